/*
 * Static UI helpers for short and long toasts, a non-cancelable loading dialog, saving a remote
 * image to the device gallery after the user confirms, and stopping an EditText from opening the
 * soft keyboard. Each method acts only on the context or view passed in and keeps no state of its
 * own.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ixvetor.app.R;
import net.ixvetor.app.widget.LoadingDialog;

import org.apache.http.message.BasicNameValuePair;


/**
 * UI操作共用工具类
 */
public class UiUtils {

	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	
	/**
	 * 显示Toast
	 * @param text
	 */ 
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示Toast
	 * @param text
	 */ 
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示正在上传日志对话框
	 * @param activity 当前Activity
	 * @param nameValuePairs 
	 */
	public static void showUploadingLogDialog(final Activity activity,List<BasicNameValuePair> nameValuePairs){
		// The user cannot cancel this dialog. It is closed from the handler below when a message
		// reaches that handler, and any error from dismiss is ignored.
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage("正在上传错误日志！");
		dialog.show();

		new Handler (){
			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		};
	}

	public static void saveImageToGallery(final Activity activity, final String imageUrl) {
		new AlertDialog.Builder(activity)
				.setTitle("图片")
				.setMessage(R.string.store_to_phone)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The image is loaded only after the user confirms, and the loader calls
						// back with the bitmap once loading completes.
						ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								try {
									// The fourteen-digit yyyyMMddHHmmss timestamp serves as both
									// the title and the description of the gallery entry.
									String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
									String imgUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), loadedImage, timestamp, timestamp);
									// insertImage returns the new entry's URI string, which is
									// shown to the user; exceptions and out-of-memory errors
									// during saving are silently dropped.
									showLongToast(activity, "图片保存至：" + imgUrl);
								} catch (Exception | OutOfMemoryError e) {
								}
							}
						});
					}
				})
				.setNegativeButton(R.string.not, null)
				.show();
	}
	
	public static void disableSoftInput(EditText et) {
		// Before API 11 the input type is set to TYPE_NULL, which blocks the keyboard by removing
		// text input altogether.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {// setShowSoftInputOnFocus is not available before 3.0
			et.setInputType(InputType.TYPE_NULL);
		} else {

			try {
				// Looked up by name at runtime. If this method is absent, the older name
				// setSoftInputShownOnFocus is tried, and if that lookup or call fails too, the
				// input type falls back to TYPE_NULL.
				Method setShowSoftInputOnFocus = EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(false);
				setShowSoftInputOnFocus.invoke(et, false);

			} catch (NoSuchMethodException e) {
				try {
					Method setSoftInputShownOnFocus=EditText.class.getMethod(
							"setSoftInputShownOnFocus", boolean.class);
					setSoftInputShownOnFocus.setAccessible(false);
					setSoftInputShownOnFocus.invoke(et, false);
				} catch (Exception e2) {
					et.setInputType(InputType.TYPE_NULL);
				}
			} catch (Exception e) {
			}
		}
	}
}
