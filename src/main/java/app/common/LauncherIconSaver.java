/*
 * Copies the app launcher drawable to a PNG under the storage directory from the superclass, then
 * returns that path. It returns null when external storage is not mounted. An existing file is
 * reused, not rewritten. saveBitmap creates the parent folders, writes the bitmap and always
 * closes the stream.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sydevia.zxing.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LauncherIconSaver extends app.update.UriPathResolver {

    /**
     * 保存应用启动图标
     */
    public static String saveLauncherIcon(Activity activity) {
        String filePath = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File imageDir = new File(getStorageDir());
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            try {
                // The file name is appended directly, with no separator added.
                filePath = getStorageDir() + "ic_launcher_app.png";
                File imgFile = new File(filePath);
                if (!imgFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                    saveBitmap(activity, filePath, bitmap, 100);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes any partly written file.
                new File(filePath).delete();
            }
        }
        return filePath;
    }


    /**
     * Takes the parent folder as the text before the last File.separator, so a path without one
     * throws. A null image writes nothing, and PNG output ignores quality.
     */
    public static void saveBitmap(Context context, String path, Bitmap image, int quality)
            throws IOException {
        if (image != null) {
            File file = new File(path.substring(0, path.lastIndexOf(File.separator)));
            if (!file.exists())
                file.mkdirs();

            BufferedOutputStream stream = new BufferedOutputStream(
                    new FileOutputStream(path));
            try {
                image.compress(Bitmap.CompressFormat.PNG, quality, stream);

                stream.flush();
            } finally {
                stream.close();
            }

        }
    }

}
