/*
 * Handles press-back-twice-to-exit. The first press shows a tip toast and records the time, and a
 * second press within 2000 ms finishes the activity. A main-looper handler cancels the toast after
 * the same window unless the exit comes first.
 */
package net.ixvetor.app.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.ixvetor.app.R;

public class DoubleClickExitHelper {
	private final Activity mActivity;

	private Toast mBackToast;
	private long currentTime;
	private Handler mHandler;
	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}
	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};

	public void onBackPressed() {
		if (mBackToast == null) {
			mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips,Toast.LENGTH_SHORT);		
		}
		// currentTime starts at 0, so the first press gives a huge gap and takes the show branch.
		long time = System.currentTimeMillis()-currentTime;
        if (time<2000) {
            mBackToast.cancel();
            mHandler.removeCallbacks(onBackTimeRunnable);
			mActivity.finish();
		}else {
			mBackToast.show();
            currentTime=System.currentTimeMillis();
            mHandler.postDelayed(onBackTimeRunnable, 2000);
		}
	}
}
