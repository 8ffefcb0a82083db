/*
 * Draws its bitmap drawable as a circle centered in the view, with up to two concentric ring
 * borders whose colors and thickness come from the border styleable attributes. onDraw picks the
 * radius from the smaller side and from which borders are set, strokes the rings onto the canvas,
 * then draws a circle-masked square copy of the image made by imgCircle. The default ImageView
 * drawing is never invoked.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.ixvetor.app.R;

public class RoundBoderImageView extends ImageView {

	/**
	 * 圆形边框的厚度
	 */
	private int borderThickness = 0;
	/**
	 * Activity
	 */
	private Context context;
	/**
	 * 未设置边框颜色时的默认值
	 */
	private int noColor = 0xFFFFFFFF;
	/**
	 * 外圆边框颜色
	 */
	private int outsideColor = 0;
	/**
	 * 内圆边框颜色
	 */
	private int insideColor = 0;
	/**
	 * 控件默认长、宽
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	public RoundBoderImageView(Context context) {
		super(context);
		this.context = context;
	}

	public RoundBoderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
	}

	public RoundBoderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttrs(attrs);
	}

	/**
	 * 根据传入的半径和颜色绘制圆形边框
	 */
	private void drawBorder(Canvas canvas, int radius, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
	}

	/**
	 * 初始化属性 获取到界面上设置的边框颜色、边框宽度属性
	 */
	private void initAttrs(AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.border);
		borderThickness = typedArray.getDimensionPixelSize(R.styleable.border_thickness, 0);
		outsideColor = (typedArray.getColor(R.styleable.border_outside_color, noColor));
		insideColor = typedArray.getColor(R.styleable.border_inside_color, noColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable drawable = getDrawable();

		if (drawable == null) {
			return;
		}

		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}

		this.measure(0, 0);

		// Drawables that are not a BitmapDrawable (nine-patch, vector, shape, color) are skipped.
		if (!(drawable instanceof BitmapDrawable)) {
			return;
		}
		Bitmap image = ((BitmapDrawable) drawable).getBitmap();

		if (null != image) {
			// Works on a mutable ARGB_8888 copy, so the drawable's own bitmap is left untouched.
			Bitmap b = image.copy(Bitmap.Config.ARGB_8888, true);
			if (viewWidth == 0) {
				viewWidth = getWidth();
			}
			if (viewHeight == 0) {
				viewHeight = getHeight();
			}

			int hw = viewWidth < viewHeight ? viewWidth : viewHeight;
			int radius;
			if (insideColor != noColor && outsideColor != noColor) {
				// 两边都有画边框
				radius = hw / 2 - 2 * borderThickness;
				drawBorder(canvas, radius + borderThickness / 2, insideColor);
				drawBorder(canvas, radius + borderThickness + borderThickness / 2,
						outsideColor);
			} else if (insideColor != noColor && outsideColor == noColor) {
				// 内圆画边框
				radius = (hw / 2 - borderThickness);
				drawBorder(canvas, radius + borderThickness / 2, insideColor);
			} else if (insideColor == noColor && outsideColor != noColor) {
				// 外圆画边框
				radius = (hw / 2 - borderThickness);
				drawBorder(canvas, radius + borderThickness / 2, outsideColor);
			} else {
				// 不画边框
				radius = hw / 2;
			}

			image = imgCircle(b, radius);
			canvas.drawBitmap(image, viewWidth / 2 - radius,
					viewHeight / 2 - radius, null);
		}
	}

	private Bitmap imgCircle(Bitmap b, float radius) {
		if (b == null) {
			return null;
		}
		int square = (int) (2 * radius);
		int w = b.getWidth();
		int h = b.getHeight();
		// Center-crops to a square on the shorter side, so 200x300 becomes the 200x200 block
		// starting at y=50, and then scales it to 2*radius.
		if (h > w) {
			b = Bitmap.createBitmap(b, 0, (h - w) / 2, w, w);
		} else if (h < w) {
			b = Bitmap.createBitmap(b, (w - h) / 2, 0, h, h);
		}
		if (b.getWidth() != square || b.getHeight() != square) {
			b = Bitmap.createScaledBitmap(b, square, square, true);
		}

		Bitmap dstBmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBmp);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// Clears to transparent and paints an opaque circle, and then SRC_IN keeps image pixels
		// only where the circle was drawn.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(b.getWidth() / 2, b.getHeight() / 2, b.getWidth() / 2,
				paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(b, rect, rect, paint);
		return dstBmp;
	}
}
