/*
 * Builds one titled section with an icon, a "more" button and a horizontal list of items. A
 * factory method sets the icon, the title and the list height. The listeners must be set before
 * getView, which inflates the layout and attaches the "more" listener. setAdapter must come after
 * getView, because it does nothing while no root view exists.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.common.UIHelper;

import net.ixvetor.app.widget.HorizontalListView;

public class CourseListViewHelper {

	private Context mContext = null;
	private View mRootView = null;

	private ImageView ivIcon;
	private int iconResId;
	private String title;
	private View.OnClickListener mMoreListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private int imageHeight;

	/**
	 * Uses the second value from UIHelper.getImagesPixels as the list height.
	 */
	public static CourseListViewHelper createInstance(Context context, int icon, String title) {
		CourseListViewHelper courseViewHelper = new CourseListViewHelper();
		courseViewHelper.mContext = context;
		courseViewHelper.title = title;
		courseViewHelper.iconResId = icon;
		courseViewHelper.imageHeight = UIHelper.getImagesPixels(context)[1];
		return courseViewHelper;
	}

	/**
	 * Uses the first value from getImagesPixels plus the item_txt_total_padding dimension as the
	 * list height.
	 */
	public static CourseListViewHelper createWidthInstance(Context context, int icon, String title) {
		CourseListViewHelper courseViewHelper = new CourseListViewHelper();
		courseViewHelper.mContext = context;
		courseViewHelper.title = title;
		courseViewHelper.iconResId = icon;
		courseViewHelper.imageHeight = UIHelper.getImagesPixels(context)[0]
				+ context.getResources().getDimensionPixelOffset(R.dimen.item_txt_total_padding);
		return courseViewHelper;
	}

	public void setMoreCourseBtnListener(View.OnClickListener listener) {
		mMoreListener = listener;
	}

	public void setItemCourseBtnListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Each call inflates a new root and replaces mRootView, so setAdapter affects only the most
	 * recently returned view; without a context this returns null.
	 */
	public View getView() {
		View view = null;
		if (null != mContext) {
			mRootView = LayoutInflater.from(mContext).inflate(R.layout.listitem_course_list_layout, null);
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

	private void setBtn() {
		mRootView.findViewById(R.id.more_layout).setOnClickListener(mMoreListener);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (null != mRootView && adapter != null) {
			HorizontalListView gridView = (HorizontalListView) mRootView.findViewById(R.id.horizontial_lv);

			// Sets the height on the list's existing layout params so it matches the size chosen
			// by the factory method.
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = imageHeight;

			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(mItemClickListener);
			adapter.notifyDataSetChanged();
		}
	}

}
