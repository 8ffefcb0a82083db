/*
 * Checks a server for a newer app build, offers it in a dialog, hands the APK download to the
 * system DownloadManager and later launches the installer. checkUpdate first reads the installed
 * versionCode, then calls ApiClient; the callback compares that code with the server's value and
 * opens either the update dialog or a result dialog. Choosing "后台下载" clears a previously failed
 * download and enqueues a new one. It also saves the APK path and download id in BaseAppContext
 * preferences, which clearFailedDownload and installApk read back later. The context from the
 * latest checkUpdate call is kept in a field and used by every dialog.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.ApiClient;
import net.ixvetor.app.BaseAppContext;
import net.ixvetor.app.R;
import net.ixvetor.app.bean.Update;

/**
 * 应用程序更新工具包
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class UpdateManager {

	// Created lazily on the first getInstance call and reused afterwards, so dialog and version
	// state carry over between checks.
	private static UpdateManager instance;

	/* 保存下载的apk路径 */
	private static String apkPath = "";
	// Preference keys. The download id lets the next download attempt find and remove a failed
	// request, and the path lets installApk locate the finished file.
	public static final String DOWNLOAD_ID_KEY = "downloadId";
	public static final String APK_PATH_KEY = "DOWNAPKPATH";
	// Subfolder of the public Downloads directory. It is used both to build apkPath and as the
	// DownloadManager destination, so the saved path points at the file actually downloaded.
	public static final String APP_DIR = "LoveLearn";

	// Non-null only while a user-visible check is in progress; onFinish nulls it after dismissing
	// it.
	private ProgressDialog progressDialog;

	private Dialog updateDialog;
	private Dialog messageDialog;
	// Stays 0 if the package lookup fails, so any positive server version then counts as newer.
	private int currentVersionCode;
	private String currentVersionName = "";
	private String updateNotes = "", downloadUrl = "";
	private Update updateInfo;
	private String downloadDir = "";
	private Context context;
	// Select the message shown by showResultDialog.
	private static final int TYPE_UP_TO_DATE = 0;
	private static final int TYPE_CHECK_FAILED = 1;

	public static UpdateManager getInstance() {
		if (null == instance) {
			instance = new UpdateManager();
		}
		return instance;
	}

	// With showTip false the check runs silently, with no progress dialog and no result dialog,
	// and only the update dialog can appear.
	public void checkUpdate(Context context, String getUrl, final boolean showTip) {
		this.context = context;
		loadCurrentVersion();
		if (showTip) {
			// A leftover progress dialog or a visible result dialog means a check is already
			// running or its answer is on screen, so the call returns without requesting again.
			if (null == progressDialog) {
				progressDialog = ProgressDialog.show(this.context, null, "正在检测，请稍后...", true, true);
			} else {
				if (progressDialog.isShowing() || (messageDialog != null && messageDialog.isShowing())) {
					return;
				}
			}
		}

		ApiClient.get(BaseAppContext.getInstance(), getUrl, null, new ApiCallback(context, false, false) {

			@Override
			public void onSuccess(int code, String json) throws Exception {
				JSONObject result = JSON.parseObject(json);
				// The response must be a JSON object whose "app" member holds the update record; a
				// missing member yields null and ends handling silently.
				updateInfo = JSON.parseObject(result.getString("app"), Update.class);
				if (updateInfo == null) {
					return;
				}
				// Example: installed code 5 and nbbbh 6 opens the update dialog, while nbbbh 5
				// shows "已是最新版本" only if showTip is set.
				if (currentVersionCode < updateInfo.nbbbh) {
					downloadUrl = updateInfo.url;
					updateNotes = updateInfo.gxnr;
					showUpdateDialog(updateInfo);
				} else {
					if (showTip) {
						showResultDialog(TYPE_UP_TO_DATE);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String json) {
				super.onFailure(statusCode, json);
				if (showTip) {
					showResultDialog(TYPE_CHECK_FAILED);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This reduces to showTip set, a progress dialog present and that dialog showing,
				// and it runs after success or failure.
				if ((progressDialog == null || progressDialog.isShowing()) && showTip && progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

		});

	}

	// Any earlier result dialog is dismissed first, so at most one is tracked at a time.
	private void showResultDialog(int type) {
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示");
		if (type == TYPE_UP_TO_DATE) {
			builder.setMessage("您当前已经是最新版本");
		} else if (type == TYPE_CHECK_FAILED) {
			builder.setMessage("无法获取版本更新信息");
		}
		builder.setPositiveButton("确定", null);
		messageDialog = builder.create();
		messageDialog.show();
		return;
	}

	private void loadCurrentVersion() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			currentVersionName = packageInfo.versionName;
			currentVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	private void showUpdateDialog(Update updateInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现软件有新版本");
		builder.setMessage(updateNotes);
		builder.setPositiveButton("后台下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs before the new request so that a failed request under the stored id does
				// not remain in DownloadManager.
				clearFailedDownload();
				// The timestamp gives each attempt a distinct name of the form app<millis>.apk.
				String fileName = "app" + System.currentTimeMillis() + ".apk";
				// SD卡存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File sdDirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), APP_DIR);
					if (!sdDirFile.exists())
						sdDirFile.mkdirs();
					downloadDir = sdDirFile.getAbsolutePath() + "/";
					// 保存apk全路径
					apkPath = downloadDir + fileName;
				}
				// If storage was not mounted, apkPath keeps the value from the last call, which is
				// empty at start, and that value decides this branch.
				if (apkPath != null && apkPath != "") {
					// The path is saved before enqueueing so installApk can find the file once the
					// download completes.
					BaseAppContext.getPreferences(context).edit().putString(APK_PATH_KEY, apkPath).commit();
					try {
						Uri uri = Uri.parse(downloadUrl);
						DownloadManager.Request request = new DownloadManager.Request(uri);
						// Same directory and name as apkPath, so the saved path and the downloaded
						// file match.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, UpdateManager.APP_DIR + "/" + fileName);
						request.setTitle(String.format("%s版本更新…", context.getString(R.string.app_name)));
						request.setDescription("PS：下载完成会自动跳出安装界面！");
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
						}
						// MimeTypeMap returns null when the URL's extension is unknown.
						request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
						long downloadId = BaseAppContext.getDownloadManager(context).enqueue(request);
						// This id is what clearFailedDownload queries on the next attempt.
						BaseAppContext.getPreferences(context).edit().putLong(DOWNLOAD_ID_KEY, downloadId).commit();
					} catch (Exception e) {
						Toast.makeText(context, String.format("请允许%s进行后台下载！", context.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					// The dialog closes whether or not enqueueing succeeded.
					dialog.dismiss();
				} else
					Toast.makeText(context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();

			}
		});
		// When sfgx is 2 there is no "以后再说" button and Back cannot close the dialog, leaving only
		// the download choice.
		if (updateInfo.sfgx == 2) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		updateDialog = builder.create();
		updateDialog.show();
	}

	// Dismisses on the positive button only and ignores other buttons.
	class DismissListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * 清除下载失败的apk下载请求
	 */
	private void clearFailedDownload() {
		try {
			DownloadManager.Query query = new DownloadManager.Query();
			// Uses 0 when no id has been stored.
			query.setFilterById(BaseAppContext.getPreferences(context).getLong(DOWNLOAD_ID_KEY, 0));
			Cursor cur = BaseAppContext.getDownloadManager(context).query(query);
			if (cur.moveToFirst()) {
				switch (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
				case DownloadManager.STATUS_FAILED:
					BaseAppContext.getDownloadManager(context).remove(BaseAppContext.getPreferences(context).getLong(DOWNLOAD_ID_KEY, 0));
					// Clears every entry in these preferences, including the saved APK path, not
					// only the download id.
					BaseAppContext.getPreferences(context).edit().clear().commit();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Does nothing when the saved path names a missing file and shows a toast only when no path is
	// saved. FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
	public static void installApk(final Context context) {
		String apkPath = BaseAppContext.getPreferences(context).getString(APK_PATH_KEY, "");
		if (!StringUtils.isEmpty(apkPath)) {
			File file = new File(apkPath);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			Toast.makeText(context, "apk安装路径为空！", Toast.LENGTH_LONG).show();
		}
	}

}
