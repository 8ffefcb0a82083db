/*
 * An EditText whose right compound drawable acts as a clear button. init picks the icon once,
 * updateClearIcon shows or hides it on each focus and text change, and onTouchEvent treats an
 * up-event over the icon's strip as a clear.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右边显示清除图标，点图标清空内容。
 * 图标用布局里的 drawableRight，没有设时用系统的清除图标。
 */
public class AllClearEditText extends EditText {

	private Drawable clearDrawable;

	public AllClearEditText(Context context) {
		super(context);
		init();
	}

	public AllClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AllClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of the compound drawables is the right-hand one.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables, unlike its WithIntrinsicBounds variant, needs the bounds set
		// beforehand.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean visible = hasFocus() && length() > 0;
		// Left, top and bottom drawables are kept; only the right slot is swapped.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After init the right slot is non-null only while the icon is shown. The hit strip is the
		// icon width inside the right padding: width 400, padding 10 and icon 48 give x from 342.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
			// Clearing runs onTextChanged, which hides the icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造时 TextView 已经会回调这里，那时图标还没准备好
		if (clearDrawable != null) {
			updateClearIcon();
		}
	}
}
