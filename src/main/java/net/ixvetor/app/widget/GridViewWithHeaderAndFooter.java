/*
 * Lets a GridView show full-row headers above the data and full-row footers below it. When any
 * header or footer exists, setAdapter wraps the given adapter in FixedViewsAdapter, which lays out
 * headers.size()×columns cells, then the data padded up to a full row, then footers.size()×columns
 * cells. onMeasure keeps rowWidth and columns current: the header and footer containers stretch to
 * rowWidth, and a change in column count refreshes the wrapper.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部和尾部的 GridView：每个头部/尾部占满一整行（第一格是撑满整行宽度的容器，
 * 同一行其余格子是看不见的占位），数据最后一行不满时也用占位补齐，尾部总是从新的一行开始。
 * 头部和尾部要在 setAdapter 之前加入。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * One header or footer: its view inside a full-row container, plus the item data and the
	 * selectability reported for its row.
	 */
	private static class FixedView {
		FrameLayout container;
		Object data;
		boolean selectable;
	}

	private final List<FixedView> headers = new ArrayList<FixedView>();
	private final List<FixedView> footers = new ArrayList<FixedView>();
	private FixedViewsAdapter fixedAdapter;
	/**
	 * Starts at 1 and only takes positive values from getNumColumns, so the position arithmetic
	 * never divides by zero.
	 */
	private int columns = 1;
	private int rowWidth;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		headers.add(fixedView(v, data, isSelectable));
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		footers.add(fixedView(v, data, isSelectable));
	}

	private FixedView fixedView(View v, Object data, boolean isSelectable) {
		FixedView fixed = new FixedView();
		fixed.container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// 撑满 GridView 的整行宽度，而不是一格的宽度
				super.onMeasure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		fixed.container.addView(v);
		fixed.data = data;
		fixed.selectable = isSelectable;
		return fixed;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (fixedAdapter != null) {
			fixedAdapter.release();
			fixedAdapter = null;
		}
		// Without headers or footers the adapter is used directly, so views added after this call
		// stay hidden until setAdapter runs again.
		if (adapter != null && (!headers.isEmpty() || !footers.isEmpty())) {
			fixedAdapter = new FixedViewsAdapter(adapter);
			super.setAdapter(fixedAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int numColumns = getNumColumns();
		// getNumColumns can be non-positive before layout, so only a positive, changed value is
		// taken; every position in the wrapper depends on it.
		if (numColumns > 0 && numColumns != columns) {
			columns = numColumns;
			if (fixedAdapter != null) {
				fixedAdapter.notifyDataSetChanged();
			}
		}
	}

	private class FixedViewsAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		FixedViewsAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(observer);
		}

		void release() {
			adapter.unregisterDataSetObserver(observer);
		}

		private int headerCount() {
			return headers.size() * columns;
		}

		private int paddedDataCount() {
			// Rounds the data count up to whole rows: 7 items in 3 columns give (7+2)/3*3 = 9
			// cells.
			return (adapter.getCount() + columns - 1) / columns * columns;
		}

		// 头部/尾部所在的格子（占位格返回其所在行的 FixedView），数据格返回 null
		private FixedView fixedAt(int position) {
			if (position < headerCount()) {
				return headers.get(position / columns);
			}
			// Example: 3 columns, 1 header, 7 items and 1 footer make 15 cells. Position 12 gives
			// 0 here, so footer 0; position 10 gives -2, a data slot.
			int footerPosition = position - headerCount() - paddedDataCount();
			return footerPosition >= 0 ? footers.get(footerPosition / columns) : null;
		}

		private int dataPosition(int position) {
			int dataPosition = position - headerCount();
			// Padding cells in the last data row also get -1: in the example, position 10 gives 7,
			// which is not below 7 items.
			return fixedAt(position) == null && dataPosition < adapter.getCount() ? dataPosition : -1;
		}

		@Override
		public int getCount() {
			return headerCount() + paddedDataCount() + footers.size() * columns;
		}

		@Override
		public Object getItem(int position) {
			int dataPosition = dataPosition(position);
			FixedView fixed = fixedAt(position);
			return dataPosition >= 0 ? adapter.getItem(dataPosition) : fixed != null ? fixed.data : null;
		}

		@Override
		public long getItemId(int position) {
			int dataPosition = dataPosition(position);
			return dataPosition >= 0 ? adapter.getItemId(dataPosition) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int dataPosition = dataPosition(position);
			FixedView fixed = fixedAt(position);
			if (dataPosition >= 0) {
				return adapter.isEnabled(dataPosition);
			}
			// Only the first cell of a selectable header or footer row can be clicked; the row's
			// placeholders and the padding cells never can.
			return fixed != null && fixed.selectable && position % columns == 0;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int dataPosition = dataPosition(position);
			// Fixed and placeholder cells get the IGNORE type, so the grid does not recycle them
			// into data rows.
			return dataPosition >= 0 ? adapter.getItemViewType(dataPosition) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int dataPosition = dataPosition(position);
			if (dataPosition >= 0) {
				return adapter.getView(dataPosition, convertView, parent);
			}
			FixedView fixed = fixedAt(position);
			// The container is returned only in column 0; the rest of the row and the padding
			// slots get a new invisible view.
			if (fixed != null && position % columns == 0) {
				return fixed.container;
			}
			View placeholder = new View(getContext());
			placeholder.setVisibility(View.INVISIBLE);
			return placeholder;
		}
	}
}
