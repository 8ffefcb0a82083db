/*
 * A ViewPager whose touch handling can be switched off with setScrollable(false). An
 * IllegalArgumentException thrown while handling a touch is treated as "not handled".
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势翻页的 ViewPager；页内的缩放图片（PhotoView）多指操作时 ViewPager 可能抛出
 * IllegalArgumentException，这里吞掉。
 */
public class HackyViewPager extends ViewPager {

	private boolean scrollable = true;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			// Returning false passes touches on to the pages, so the pager neither intercepts nor
			// swipes.
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
