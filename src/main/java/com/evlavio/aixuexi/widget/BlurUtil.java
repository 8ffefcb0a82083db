/*
 * Blurs a bitmap by running a box filter horizontally and then vertically over an ARGB int array,
 * then writes the result back into the bitmap.
 */
package com.evlavio.aixuexi.widget;

import android.graphics.Bitmap;

/**
 * 图片模糊（横竖两遍均值模糊）。
 */
public class BlurUtil {

	/**
	 * @param radius 模糊半径（像素）
	 * @param canReuseInBitmap true 时直接改写传入的图（须可改写），否则在副本上模糊
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the copy, or the source itself, unblurred.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, radius, 1, w);
		// In the vertical pass, columns act as lines: len is h, lines is w, step is w and lineStep
		// is 1.
		boxBlur(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// 沿一个方向做滑动均值：len 为每行长度，lines 为行数，step 为行内相邻像素的下标差，lineStep 为相邻行的下标差
	private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			// Indices are clamped, so the edge pixel repeats. With r = 2, the first window is
			// in[0] three times plus in[1] and in[2].
			for (int i = -r; i <= r; i++) {
				int c = in[base + Math.min(Math.max(i, 0), len - 1) * step];
				a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			int n = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
				// The window slides by adding the pixel that enters at i+r+1 and dropping the one
				// that leaves at i-r, both clamped to the edges.
				int c1 = in[base + Math.min(i + r + 1, len - 1) * step];
				int c0 = in[base + Math.max(i - r, 0) * step];
				a += (c1 >>> 24) - (c0 >>> 24);
				red += ((c1 >> 16) & 0xff) - ((c0 >> 16) & 0xff);
				g += ((c1 >> 8) & 0xff) - ((c0 >> 8) & 0xff);
				b += (c1 & 0xff) - (c0 & 0xff);
			}
		}
	}
}
