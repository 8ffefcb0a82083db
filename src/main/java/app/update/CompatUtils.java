/*
 * Wraps a few Android calls that exist only from certain API levels behind static helpers. Layer
 * type, activity recreation and window UI options are guarded by a run-time SDK_INT check and do
 * nothing on older devices. The transition, thumbnail and external cache helpers call straight
 * through with no check.
 */
package app.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

public class CompatUtils {
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void overrideTransition(Activity activity, int enterAnim,
            int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setLayerTypeCompat(View v, int layerType, Paint paint) {
        // Below Honeycomb the call is skipped, so callers get no layer change and no error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(layerType, paint);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void recreateActivity(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            act.recreate();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void setUiOptionsCompat(Window window, int uiOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            window.setUiOptions(uiOptions);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    public static Bitmap getImageThumbnail(ContentResolver cr, long imageId,
            int kind, BitmapFactory.Options options) {
        // Both imageId and kind, along with the decode options, are passed unchanged to
        // MediaStore.
        return MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, kind, options);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context ctx) {
        // The directory comes straight from the Context, and no mount check happens here.
        return ctx.getExternalCacheDir();
    }
}
