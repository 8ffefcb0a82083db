/*
 * Builds one titled section with an icon, a "more" button and a non-scrolling grid of items, in
 * the order create, set listeners, getView, then setAdapter. getView inflates a new root on each
 * call and returns null when there is no context. setAdapter does nothing before a root view
 * exists or when the adapter is null.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;

import net.ixvetor.app.widget.NoScrollGridView;

public class CourseViewHelper {

	private Context mContext = null;
	private View mRootView = null;

	private ImageView ivIcon;
	private int iconResId;
	private String title;
	private View.OnClickListener mMoreListener;
	private AdapterView.OnItemClickListener mItemClickListener;

	public static CourseViewHelper createInstance(Context context, int icon, String title) {
		CourseViewHelper courseViewHelper = new CourseViewHelper();
		courseViewHelper.mContext = context;
		courseViewHelper.title = title;
		courseViewHelper.iconResId = icon;
		return courseViewHelper;
	}

	public void setMoreCourseBtnListener(View.OnClickListener listener) {
		mMoreListener = listener;
	}

	/**
	 * Read only when setAdapter runs, so a listener set after setAdapter has no effect until
	 * setAdapter is called again.
	 */
	public void setItemCourseBtnListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public View getView() {
		View view = null;
		if (null != mContext) {
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_layout, null);
			setIco();
			setTitle();
			setBtn();
			view = mRootView;
		}
		return view;
	}

	private void setIco() {
		ivIcon = (ImageView) mRootView.findViewById(R.id.ico);
		ivIcon.setImageResource(iconResId);
	}

	private void setTitle() {
		TextView tvTitle = (TextView) mRootView.findViewById(R.id.title);
		tvTitle.setText(title);
	}

	/**
	 * Reads mMoreListener when the view is inflated, so setting it after getView leaves the button
	 * with the earlier or null listener.
	 */
	private void setBtn() {
		mRootView.findViewById(R.id.more_layout).setOnClickListener(mMoreListener);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (null != mRootView && adapter != null) {
			NoScrollGridView gridView = (NoScrollGridView) mRootView.findViewById(R.id.course_view);

			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(mItemClickListener);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Works like the single-argument form but first sets the column count; the other form keeps
	 * the grid's current column count.
	 */
	public void setAdapter(BaseAdapter adapter, int numColumns) {
		if (null != mRootView && adapter != null) {
			NoScrollGridView gridView = (NoScrollGridView) mRootView.findViewById(R.id.course_view);

			gridView.setNumColumns(numColumns);

			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(mItemClickListener);
			adapter.notifyDataSetChanged();
		}
	}

}
