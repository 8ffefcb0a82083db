/*
 * Reads a version number from a content provider at a fixed URI, falling back to the caller's
 * default.
 */
package app.version;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class VersionProvider {

    private final ContentResolver contentResolver;

    public VersionProvider(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public int querySdkVersion(int defaultVersion) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.alipay.sharesdk/sdk_version"), null, 
                    null, null, null);
            if (cursor != null) {
                // The first column of the first row is parsed as an integer; an empty cursor gives
                // the default, and a non-numeric value throws, is caught, and also gives the
                // default.
                int result = cursor.moveToFirst() ? Integer.valueOf(cursor.getString(0)) : defaultVersion;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultVersion;
    }
}
