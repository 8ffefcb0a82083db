/*
 * Draws a ring progress indicator sized from the smaller side of the view. It paints a translucent
 * white base circle, an arc clockwise from twelve o'clock for progress/max, and either the
 * percentage or a pause icon. The setters use postInvalidate, which works from any thread, and
 * setMax and setProgress share a lock with onDraw.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画进度弧，中间写百分比；下载暂停时进度弧变灰并画暂停符号。
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private boolean downPause;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Capped at max only; a lower bound is not applied.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public void setDownPause(boolean downPause) {
		this.downPause = downPause;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float ring = size / 10;
		// For example, a 200×100 view gives size 100, a ring width of 10, r of 40 and a centre of
		// (100, 50).
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - ring;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		paint.setColor(0x66FFFFFF);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(downPause ? Color.GRAY : 0xFF4CC36E);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// A max of 0 or less draws no arc instead of dividing by zero.
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		if (downPause) {
			float bw = r / 4, bh = r / 2;
			canvas.drawRect(cx - bw * 1.5f, cy - bh, cx - bw * 0.5f, cy + bh, paint);
			canvas.drawRect(cx + bw * 0.5f, cy - bh, cx + bw * 1.5f, cy + bh, paint);
		} else {
			paint.setTextSize(r * 0.6f);
			paint.setTextAlign(Paint.Align.CENTER);
			// The long arithmetic keeps 100 × progress from overflowing. For example, 37 of 50
			// gives 74%.
			int percent = max > 0 ? (int) (100L * progress / max) : 0;
			canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
