/*
 * Gives the app's image directory on external storage and resolves a picked image Uri to a
 * readable local path in three steps: file Uris return their own path, content Uris try the media
 * store's DATA column, and otherwise the content is copied into the cache directory.
 */
package app.update;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件的位置：应用存图片的目录，以及把选图返回的 Uri 变成本地文件路径。
 */
public class UriPathResolver {

	/**
	 * 外部存储上应用存图片的目录，以分隔符结尾
	 */
	public static String getStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ StorageUtils.APP_DIR_NAME + File.separator + "image" + File.separator;
	}

	/**
	 * Uri 对应的本地文件路径。媒体库给不出可读的文件时，把内容复制到缓存目录再返回副本的路径；
	 * 读不到内容时为 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				// A DATA path that is null or can't be read falls through to the copy below
				// instead of being returned.
				if (cursor.moveToFirst() && cursor.getString(0) != null
						&& new File(cursor.getString(0)).canRead()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		// The timestamp name gives every copy its own file; nothing here deletes it.
		File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return copy.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
