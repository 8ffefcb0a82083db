/*
 * Floats a list of text messages across the view from right to left, each in a random colour and
 * size on one of five lanes. showMessages stores the list and request id and starts a background
 * thread. Every two seconds that thread posts the next index to the handler, which builds and
 * animates the TextView on the handler's thread. The view's tag must hold the current request id
 * as an integer string: the thread, the handler and the animation listener each compare it with
 * currentRequest and clear all views on a mismatch. When the last message ends and no views
 * remain, the loop starts again.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class PopTxtContain extends RelativeLayout implements Runnable {
	/**
	 * Message 0 carries a message index in arg1 and shows that message; message 1 clears all
	 * floating views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				int num = message.arg1;
				int requestIndex=Integer.valueOf(PopTxtContain.this.getTag().toString());
				if (requestIndex != currentRequest) {
					clearViews();
					return;
				}

				// An index still on screen is not added a second time.
				if (findViewWithTag(Integer.valueOf(num)) == null)
					showMessage(num);
				return;
			case 1:
				clearViews();
			}
		}
	};
	private ArrayList<CharSequence> messages = null;
	/**
	 * Id of the active message list; it is -1 until showMessages runs.
	 */
	private int currentRequest = -1;

	public PopTxtContain(Context context) {
		super(context);
	}

	public PopTxtContain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopTxtContain(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void startLoop() {
		new Thread(this).start();
	}

	public final void showMessage(int index) {
		if (findViewWithTag(Integer.valueOf(index)) != null) {
			return;
		}
		try {
			// An index past the end of the list throws IndexOutOfBoundsException, which is caught
			// below, and nothing is shown.
			CharSequence text = this.messages
					.get(index);
			if (text != null) {
				TextView textView = new TextView(getContext());
				// randomInt(6) adds 1 to 6 here, giving sizes from 11 to 16; text longer than 18
				// characters is fixed at 12 instead.
				float textSize = randomInt(6) + 10;
				if (text.length() > 18)
					textSize = 12.0F;
				textView.setTextSize(textSize);
				textView.setText(text);
				textView.setSingleLine();
				textView.setTextColor(Color.parseColor(getRandomColor()));
				int startX = getRight() - getLeft() - getPaddingLeft();
				// Five lanes, cycling with the index, at 0, 25, 50, 75 and 100 pixels; index 7
				// goes to the lane at 50.
				int topMargin = index % 5 * 25;
				textView.setTag(Integer.valueOf(index));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.topMargin = topMargin;
				textView.setLayoutParams(params);
				// Ends one screen width left of the start of the view, so the text leaves the view
				// completely.
				float endX = -getScreenWidth(getContext());
				TranslateAnimation animation = new TranslateAnimation(
						startX, endX, 0.0F, 0.0F);
				animation
						.setDuration((long) (Math.abs(endX - startX) * 1.0F / getScreenWidth(getContext()) * 4000.0F));
				animation.setInterpolator(new TanInterpolator());
				// Holds the final position until onAnimationEnd removes the view.
				animation.setFillAfter(true);
				animation.setAnimationListener(new TextAnimationListener(this,
						textView, index));
				textView.startAnimation(animation);
				addView(textView);
				return;
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public static int randomInt(int bound) {
		if (bound == 0)
			return 0;
		// For a bound of 8 this gives 1 to 8, and getRandomColor subtracts 1 from it to index its
		// eight colours.
		return 1 + Math.abs(new Random().nextInt()) % bound;
	}

	public static String getRandomColor() {
		return (new String[] { "#00fcf3", "#ed0000", "#ff35ad",
				"#00c6ff", "#b3ff07", "#ff3d74", "#00ff12", "#ffffff" })[(-1 + randomInt(8))];
	}

	public static float getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}

	public final void showMessages(ArrayList<CharSequence> list,
			int requestId) {
		clearViews();
		this.messages = list;
		this.currentRequest = requestId;
		startLoop();
	}

	public final void clearViews() {
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			child.clearAnimation();
			removeView(child);
		}
	}

	@Override
	public void run() {
		// An empty or missing list clears the view instead of looping.
		if ((this.messages == null) || (this.messages.size() <= 0)) {
			this.handler.sendEmptyMessage(1);
			return;
		}
		int i = 0;
		while (i < this.messages.size()) {
			if (Integer.valueOf(getTag().toString()).intValue() != this.currentRequest) {
				this.handler.sendEmptyMessage(1);
				return;
			}
			this.handler.obtainMessage(0, i, 0).sendToTarget();
			// Runs on the thread started by startLoop, so this sleep spaces the messages out
			// without blocking the handler's thread.
			SystemClock.sleep(2000L);

			i++;
		}
	}

	class TanInterpolator implements Interpolator {
		public final float getInterpolation(float input) {
			// Maps 0 to 0, 0.5 to 0.5 and 1 to 1. The tangent is steepest at the ends, so text
			// moves fast when entering and leaving and slower in the middle.
			return 0.5F + (float) Math.tan(Math.PI
					* (2.0F * input - 1.0F) / 4.0D) / 2.0F;
		}
	}

	class TextAnimationListener implements Animation.AnimationListener {
		PopTxtContain owner;
		private TextView textView;
		private int index;

		TextAnimationListener(PopTxtContain owner, TextView textView, int index) {
			this.owner = owner;
			this.textView = textView;
			this.index = index;
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			this.textView.clearAnimation();
			this.owner.removeView(this.textView);
			// A stale request clears everything. Otherwise, once the last index has ended and
			// nothing is left on screen, the list restarts from index 0.
			if (Integer.valueOf(this.owner.getTag().toString()).intValue() != this.owner.currentRequest)
				this.owner.handler.sendEmptyMessage(1);
			else if ((this.owner.messages != null)
					&& (this.index == this.owner.messages.size() - 1)
					&& (this.owner.getChildCount() == 0)) {
				this.owner.clearViews();
				this.owner.startLoop();
			}
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		public final void onAnimationStart(Animation animation) {
		}
	}
}
