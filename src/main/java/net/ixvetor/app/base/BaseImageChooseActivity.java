/*
 * The click listener offers camera or gallery and starts the matching activity for a result.
 * onActivityResult turns what comes back into a local file path, records it in imagePath and
 * passes it to onImageChosen. Cancelled or empty results, and paths that cannot be resolved, leave
 * imagePath unchanged and call nothing.
 */
package net.ixvetor.app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.update.UriPathResolver;

/**
 * 选图片的页面基类：chooseImageListener 让用户从相册或相机取一张图片，
 * 取到后记在 imagePath 并交给子类的 onImageChosen(path)。
 */
public abstract class BaseImageChooseActivity extends BaseFragmentActivity {

	/**
	 * The two request codes tell onActivityResult which source returned.
	 */
	private static final int REQUEST_CAMERA = 0x101;
	private static final int REQUEST_GALLERY = 0x102;

	// 最后选中的图片文件路径，没有选过为 null
	protected String imagePath;

	protected View.OnClickListener chooseImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(BaseImageChooseActivity.this)
					.setItems(new String[] { "拍照", "从相册选择" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
												REQUEST_CAMERA);
									} else {
										startActivityForResult(new Intent(Intent.ACTION_PICK,
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
									}
								}
							}).show();
		}
	};

	/**
	 * 用户选好了一张图片（本地文件路径）
	 */
	public abstract void onImageChosen(String path);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_GALLERY && data.getData() != null) {
			// The resolver may return null for a Uri it cannot map, and then nothing is reported.
			path = UriPathResolver.getPath(this, data.getData());
		} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			// 相机不指定输出文件时在 "data" 里返回照片，存成 jpg 再交出去
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			if (photo != null) {
				// The timestamp gives each photo its own file in the internal cache directory.
				File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					// path is set only after compress and close succeed; an IOException leaves it
					// null.
					path = file.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (path != null) {
			imagePath = path;
			onImageChosen(path);
		}
	}
}
