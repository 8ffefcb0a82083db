/*
 * Adapts a List for list views through public fields that subclasses read directly, leaving only
 * getView to them. A null list counts as empty, and each item id equals its position.
 */
package net.ixvetor.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

import net.ixvetor.app.base.BaseConstants;

/**
 * 列表适配器基类（旧的字段名）：listItems 是数据，listContainer 是 LayoutInflater，
 * 子类只写 getView(int, View, ViewGroup)，imageLoader 来自 BaseConstants。
 */
public abstract class CBaseAdapter<T> extends BaseAdapter implements BaseConstants {

	public Activity activity;
	public List<T> listItems;
	public LayoutInflater listContainer;

	public CBaseAdapter(Activity activity, List<T> listItems) {
		this.activity = activity;
		this.listItems = listItems;
		this.listContainer = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public T getItem(int position) {
		// Delegates to List.get, so a position outside the list throws.
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
