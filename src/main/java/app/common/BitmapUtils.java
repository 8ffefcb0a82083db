/*
 * Turns an already loaded image into a blurred background: it is scaled to an eighth of each side,
 * never below 1 pixel, then handed to BlurUtil.blur.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.evlavio.aixuexi.widget.BlurUtil;

/**
 * 由一张图片做模糊的背景图（头像、封面的背景）。
 */
public class BitmapUtils {

    /**
     * @param imageUri 图片地址
     * @param source   已加载的图片
     */
    public static Bitmap createBackground(Context context, String imageUri, Bitmap source) {
        // 先缩小到 1/8 再模糊：又快又柔和
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
                Math.max(1, source.getHeight() / 8), true);
        return BlurUtil.blur(small, 6, false);
    }
}
