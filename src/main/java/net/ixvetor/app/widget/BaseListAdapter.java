/*
 * Base list adapter that holds the activity, an inflater made from it and the given list under two
 * field names; subclasses supply only the row view.
 */
package net.ixvetor.app.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

import net.ixvetor.app.base.BaseConstants;

/**
 * 列表适配器基类：子类只写 getView(int, View, ViewGroup)。
 * items 和 dataList 是同一个列表（子类用哪个名字都行），imageLoader 来自 BaseConstants。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements BaseConstants {

	public Activity activity;
	public LayoutInflater inflater;
	public List<T> items;
	public List<T> dataList;

	public BaseListAdapter(Activity activity, List<T> items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		// Both fields start as the same list object; reassigning one later does not change the
		// other, and getCount and getItem read only items.
		this.dataList = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
