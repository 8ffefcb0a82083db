/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view. draw paints a white
 * rounded mask into one offscreen layer, then draws the image into a second layer. That layer's
 * SRC_IN paint keeps only the pixels where the mask is, so the corners come out empty.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
	private final RectF rect = new RectF();
	private float radius = 10.0F;
	private final Paint imagePaint = new Paint();
	private final Paint maskPaint = new Paint();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public RoundImageView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		this.imagePaint.setAntiAlias(true);
		this.imagePaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));

		this.maskPaint.setAntiAlias(true);
		this.maskPaint.setColor(Color.WHITE);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The default radius of 10 is scaled by density once, e.g. to 30 pixels at density 3;
		// setRectRadius takes raw pixels with no scaling.
		this.radius = (this.radius * metrics.density);
	}

	public void setRectRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth();
		int height = getHeight();
		// The layers and the mask follow the view's size, refreshed on each layout.
		this.rect.set(0.0F, 0.0F, width, height);
	}

	public void draw(Canvas canvas) {
		canvas.saveLayer(this.rect, this.maskPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(this.rect, this.radius, this.radius,
				this.maskPaint);
		canvas.saveLayer(this.rect, this.imagePaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		// The two restores match the two saveLayer calls; the inner restore composites the image
		// against the mask with SRC_IN.
		canvas.restore();
		canvas.restore();
	}
}
