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
    @TargetApi(5)
    public static void overrideTransition(Activity activity, int enterAnim,
            int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    @TargetApi(11)
    public static void setLayerTypeCompat(View v, int layerType, Paint paint) {
        if (Build.VERSION.SDK_INT >= 11) {
            v.setLayerType(layerType, paint);
        }
    }

    @TargetApi(11)
    public static void recreateActivity(Activity act) {
        if (Build.VERSION.SDK_INT >= 11) {
            act.recreate();
        }
    }

    @TargetApi(14)
    public static void setUiOptionsCompat(Window window, int uiOptions) {
        if (Build.VERSION.SDK_INT >= 14) {
            window.setUiOptions(uiOptions);
        }
    }

    @TargetApi(7)
    public static Bitmap getImageThumbnail(ContentResolver cr, long imageId,
            int kind, BitmapFactory.Options options) {
        return MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, kind, options);
    }

    @TargetApi(8)
    public static File getExternalCacheDir(Context ctx) {
        return ctx.getExternalCacheDir();
    }
}
