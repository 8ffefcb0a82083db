/*
 * A horizontally scrolling strip of text tabs, built from a GradeInfo list, with one tab marked
 * selected and scrolled toward the centre. setItems rebuilds the tabs and selects the first. A
 * click on a different tab calls setCurrentItem, which updates the selected states and posts a
 * centring scroll, then hands the tab's index and GradeInfo to the OnTabReselectedListener.
 * Outside callers can use setCurrentItem to select a tab without notifying the listener.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;

import java.util.List;

public class ListHorizontalScrollView extends HorizontalScrollView {
	OnTabReselectedListener reselectedListener;
	private Runnable scrollRunnable;
	private static final CharSequence EMPTY_TEXT = "";
	/**
	 * Index of the selected tab; clicks on this tab are ignored.
	 */
	private int selectedIndex;

	public void setOnTabReselectedListener(
			OnTabReselectedListener onTabReselectedListener) {
		this.reselectedListener = onTabReselectedListener;
	}

	public static interface OnTabReselectedListener {
		void onTabReselected(int position, Object obj);
	}

	private class TabItemView extends RelativeLayout {
		private TextView nameView;
		private int index;
		private Object data;

		public TabItemView(Context context) {
			super(context);
			initView();
		}

		public TabItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView();
		}

		public TabItemView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView();
		}

		private void setName(CharSequence name) {
			nameView.setText(name);
		}

		protected void initView() {
			LayoutInflater.from(getContext()).inflate(
					R.layout.grid_tv_list_item, this);
			nameView = (TextView) findViewById(R.id.name);
		}

		public int getIndex() {
			return index;
		}
	}

	private final View.OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final TabItemView tabView = (TabItemView) v;
			int newSelected = tabView.getIndex();
			// Clicking the selected tab, or any tab while no listener is set, changes nothing, so
			// a listener must be set before clicks can select.
			if (selectedIndex != newSelected && reselectedListener != null) {
				setCurrentItem(newSelected);
				reselectedListener.onTabReselected(newSelected, tabView.data);
			}
		}

	};

	public ListHorizontalScrollView(Context context) {
		this(context, null);
	}

	public ListHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabContainer = new LinearLayout(context);
		addView(tabContainer, new ViewGroup.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Sole child of the scroll view. It holds the tabs in order, so a tab's child index equals its
	 * item index.
	 */
	private final LinearLayout tabContainer;

	private void scrollToTab(int tabIndex) {
		final View tabView = tabContainer.getChildAt(tabIndex);
		// Only the latest request counts: a pending scroll is cancelled before the new one is
		// posted.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}

		scrollRunnable = new Runnable() {

			@Override
			public void run() {
				// Centres the tab in the visible width. Example: a tab at left 300 and 100 wide,
				// in a view 500 wide, gives 300 − 200 = 100. Posting defers this until after
				// layout, when getLeft and getWidth hold measured values.
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	public void setItems(List<GradeInfo> list) {
		tabContainer.removeAllViews();
		CharSequence name;
		for (int i = 0; i < list.size(); i++) {
			GradeInfo item = list.get(i);
			// Null names are shown as empty text rather than passed to setText.
			name = item.name == null ? EMPTY_TEXT : item.name;
			addTab(i, name, 0, item);
		}
		// Every rebuild resets the selection to the first tab, so callers restoring a selection
		// must call setCurrentItem afterwards.
		selectedIndex = 0;
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	private void addTab(int index, CharSequence text, int iconResId,
			Object object) {
		final TabItemView tabView = new TabItemView(getContext());
		tabView.index = index;
		tabView.data = object;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setName(text);
		tabContainer.addView(tabView);
	}

	public void setCurrentItem(int item) {
		selectedIndex = item;
		final int tabCount = tabContainer.getChildCount();
		// Marks only the tab at item as selected and clears the rest; an item outside the tab
		// range leaves no tab selected and triggers no scroll.
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}
		}
	}
}
