/*
 * Grid adapter base that builds each cell anew: the framework getView drops convertView and
 * delegates to the subclass's getView(int), with resource as the data list.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * MtGridLayout 的适配器：子类给 resource 赋值并写 getView(int)，每次都新建格子。
 */
public abstract class BasicGridLayoutAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> resource;

	public BasicGridLayoutAdapter(Context context) {
		this.context = context;
	}

	public abstract View getView(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position);
	}

	@Override
	public int getCount() {
		// Reports zero until a subclass assigns resource.
		return resource == null ? 0 : resource.size();
	}

	@Override
	public T getItem(int position) {
		return resource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
