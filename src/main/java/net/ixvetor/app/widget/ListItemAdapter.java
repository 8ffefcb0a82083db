/*
 * Base list adapter over a List that may be null. getCount reports 0 for a null or empty list,
 * getItem returns null past the end, and every item id is 0. getView ignores convertView and
 * always builds a fresh view through createView.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import app.update.ListUtils;

/**
 * <code>ListItemAdapter</code> holds a {@link List} of objects.
 * 
 * @param <T> the item type
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {

	public Context context;
	public List<T> items;
	public LayoutInflater inflater;

	public ListItemAdapter(Context context) {
		this(context, null);
	}

	public ListItemAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public T getItem(int position) {
		return position < this.getCount() ? items.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position);
	}

	/**
	 * create the {@link View} for the given position
	 */
	public abstract View createView(int position);

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must do that.
	 */
	protected void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return ListUtils.isNullOrEmpty(items) ? 0 : items.size();
	}

}
