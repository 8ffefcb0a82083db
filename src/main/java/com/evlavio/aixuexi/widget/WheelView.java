/*
 * Draws a vertical picker that centres the item at currentItem between two divider lines and lets
 * the user drag through the items of an ArrayWheelAdapter. Drag distance builds up in offset.
 * Whenever offset passes half an item height, currentItem steps by one and offset is pulled back
 * by a full item, so onDraw only has to paint the neighbours of currentItem shifted by offset.
 * Releasing the finger resets offset to zero, which snaps the current item back to the centre
 * without animation.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：上下拖动选择，松手后停在最近的一项；中间一项为当前项。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayWheelAdapter<?> adapter;
	private boolean cyclic;
	private int currentItem;
	private float offset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize(16);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * @param size 字号（sp）
	 */
	public void setTextSize(int size) {
		// Converts sp to pixels; e.g. 16 sp at a scaled density of 2 gives 32 px text, a 64 px
		// item height and a wanted view height of 320 px.
		paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
		// half is 3, so rows -3 to 3 are painted: the five visible ones plus one beyond each edge,
		// which comes into view while offset is non-zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				// The double modulo keeps negative indices in range: item 0 with i = -2 and 10
				// items gives 8.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h + offset;
			paint.setColor(Math.abs(y - centerY) < h / 2 ? 0xFF333333 : 0xFFAAAAAA);
			// Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
			// vertically on y instead of sitting them on it as a baseline.
			canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f,
					y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = count();
		if (count == 0) {
			return false;
		}
		float h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops scrolling parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半项就换当前项
			while (offset > h / 2 && (cyclic || currentItem > 0)) {
				currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
				// With h = 64, an offset of 70 moves to the previous item and leaves 6; the loop
				// repeats when one fast move spans several items.
				offset -= h;
			}
			while (offset < -h / 2 && (cyclic || currentItem < count - 1)) {
				currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
				offset += h;
			}
			if (!cyclic) {
				// Without wrap-around the first item cannot be dragged downwards and the last
				// cannot be dragged upwards; elsewhere offset stays within half an item either
				// way.
				offset = Math.max(Math.min(offset, currentItem > 0 ? h / 2 : 0), currentItem < count - 1 ? -h / 2 : 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
