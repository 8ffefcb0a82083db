/*
 * An EditText that, once put in password format, draws one filled black dot per entered character
 * in equal slots across its width. setIsPasswordFormat(true) creates the paint and sets the left
 * padding to -500 pixels, which shifts the field's own text left. onDraw then paints the dots over
 * the normal drawing. onTextChanged notifies the registered listener whenever the length is
 * exactly four.
 */
package com.plugin.setpassword.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.EditText;

public class TenpaySecureEditText extends EditText {

	private Paint dotPaint;

	private static int leftPadding = -500;

	private static int dotRadius = 7;

	private static int passwordLength = 4;

	private PasswordInputListener passwordListener;

	private float density;

	public static final int DEFAULT_VALUE = 1;

	public TenpaySecureEditText(Context context) {
		this(context, null);
	}

	public TenpaySecureEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initDensity(context, attrs);

	}

	public TenpaySecureEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initDensity(context, attrs);
	}

	private void initDensity(Context context, AttributeSet attrs) {
		Resources res = getResources();
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		// The density scales the dot radius from dp to pixels.
		density = displayMetrics.density;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDots(canvas);
	}

	private void drawDots(Canvas canvas) {
		// No dots are drawn until setIsPasswordFormat(true) has created the paint.
		if (null != dotPaint) {
			int width = getWidth();
			int height = getHeight();
			// For width 400, span is 100, so dots are centred at x = 50, 150, 250 and 350.
			int span = width / passwordLength;
			int length = this.getText().length();
			for (int i = 0; i < length; i++) {
				canvas
						.drawCircle(span / 2 + i * span, height / 2, dotRadius
								* density, dotPaint);
			}
		}
	}

	public final void setIsPasswordFormat(boolean isPassword) {
		if (isPassword) {
			setPadding(leftPadding, this.getPaddingTop(),
					this.getPaddingRight(), this.getPaddingBottom());
			dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			dotPaint.setStyle(Paint.Style.FILL);
			dotPaint.setColor(Color.BLACK);
		} else {
			dotPaint = null;
		}
	}

	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		int length = getText().toString().length();
		// The listener fires on every change that leaves exactly four characters, including
		// deleting from five characters down to four.
		if (length == passwordLength) {
			if (null != passwordListener) {
				passwordListener.onComplete();
			}
		}
	}

	public final void setOnPasswdInputListener(
			PasswordInputListener passwordListener) {
		this.passwordListener = passwordListener;
	}

}
