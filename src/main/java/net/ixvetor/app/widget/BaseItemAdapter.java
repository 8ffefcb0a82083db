/*
 * Base adapter whose subclasses build a fresh cell for each position: the framework's getView is
 * routed to getView(int) and convertView is ignored, so nothing is recycled.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 不复用 convertView 的适配器（用在 MtGridLayout 这类一次建好全部格子的布局里）：
 * 子类给 dataList 赋值并写 getView(int)。
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> dataList;

	public BaseItemAdapter(Context context) {
		this.context = context;
	}

	public abstract View getView(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position);
	}

	@Override
	public int getCount() {
		// Zero until a subclass assigns dataList; getItem, by contrast, needs dataList to be set.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
