package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.evlavio.aixuexi.widget.BlurUtil;

/**
 * 由一张图片做模糊的背景图（头像、封面的背景）。同一地址的结果留在内存里，不重复计算。
 */
public class BitmapUtils {

    private static final LruCache<String, Bitmap> backgrounds = new LruCache<String, Bitmap>(4);

    /**
     * @param imageUri 图片地址，作缓存的键
     * @param source   已加载的图片
     */
    public static Bitmap createBackground(Context context, String imageUri, Bitmap source) {
        Bitmap background = backgrounds.get(imageUri);
        if (background == null) {
            // 先缩小到 1/8 再模糊：又快又柔和
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
                    Math.max(1, source.getHeight() / 8), true);
            background = BlurUtil.blur(small, 6, false);
            backgrounds.put(imageUri, background);
        }
        return background;
    }
}
