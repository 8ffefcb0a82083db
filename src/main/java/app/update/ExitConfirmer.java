/*
 * Requires a second back press within two seconds of the first to finish the activity. The first
 * press shows a hint toast, which a main-thread handler cancels after two seconds.
 */
package app.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.ixvetor.app.R;

/**
 * 退出确认
 */
public class ExitConfirmer {
	private final Activity activity;
	private Toast toast;
	private Handler handler;
	private long lastBackTime;

	public ExitConfirmer(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 处理返回按钮监听事件
	 */
	public void handleBackPress() {
		if (toast == null) {
			toast = Toast.makeText(activity, R.string.back_exit_tips, Toast.LENGTH_SHORT);
		}
		long now = System.currentTimeMillis();
		// lastBackTime starts at 0, so the first press always takes the else branch. Presses at 0
		// ms and 1500 ms exit. Presses at 0 ms and 2500 ms show the hint again and restart the
		// window.
		if (now - lastBackTime < 2000) { // press two times in 2 seconds
			toast.cancel();
			handler.removeCallbacks(hideToastTask);
			activity.finish();
		} else {
			toast.show();
			lastBackTime = now;
			handler.postDelayed(hideToastTask, 2000);
		}
	}

	private Runnable hideToastTask = new Runnable() {
		public void run() {
			if (toast != null) {
				toast.cancel();
			}
		}
	};
}
