package app.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ixvetor.app.BaseAppContext;

/** The update's install step: when the download that UpdateManager saved completes, its APK opens in the installer. */
public class ApkDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id != -1 && id == BaseAppContext.getPreferences(context).getLong(UpdateManager.DOWNLOAD_ID_KEY, -1)) {
			UpdateManager.installApk(context);
		}
	}
}
