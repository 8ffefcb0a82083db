/*
 * A grid that does not scroll, built from plain LinearLayouts. Each setter stores its value and
 * calls fillCells, which throws away every row and rebuilds: ceil(count/columnCount) horizontal
 * rows, each with columnCount cells taken from the adapter or filled with invisible views, and
 * spacing added as margins. A DataSetObserver on the current adapter starts the same rebuild, and
 * each real cell gets its position as tag plus the shared click listener.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的网格：把适配器的全部格子按 columnCount 列一行行排好（每行是一个横向 LinearLayout）。
 * 每个格子的 tag 是它的位置（Integer），点击格子时把格子交给 setOnItemClickListener 设的监听。
 */
public class MtGridLayout extends LinearLayout {

	private BaseAdapter adapter;
	private int columnCount = 1;
	private int columnSpace;
	private int rowSpace;
	private LinearLayout.LayoutParams cellLayoutParams;
	private LinearLayout.LayoutParams rowLayoutParams;
	private OnClickListener onItemClickListener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillCells();
		}

		@Override
		public void onInvalidated() {
			fillCells();
		}
	};

	public MtGridLayout(Context context) {
		super(context);
	}

	public MtGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColumnCount(int columnCount) {
		// Clamped to at least 1 so the row-count division is defined.
		this.columnCount = Math.max(1, columnCount);
		fillCells();
	}

	public void setColumnSpace(int columnSpace) {
		this.columnSpace = columnSpace;
		fillCells();
	}

	public void setRowSpace(int rowSpace) {
		this.rowSpace = rowSpace;
		fillCells();
	}

	public void setCellLayoutParams(LinearLayout.LayoutParams params) {
		this.cellLayoutParams = params;
		fillCells();
	}

	public void setRowLayoutParams(LinearLayout.LayoutParams params) {
		this.rowLayoutParams = params;
		fillCells();
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.onItemClickListener = listener;
		// The rebuild attaches the listener to cells that already exist.
		fillCells();
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillCells();
	}

	private void fillCells() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// Ceiling division: 7 items in 3 columns give 3 rows, with positions 7 and 8 as fillers.
		int rows = (count + columnCount - 1) / columnCount;
		for (int r = 0; r < rows; r++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			// Each row gets its own copy, so the added top margin does not pile up in the shared
			// rowLayoutParams.
			LinearLayout.LayoutParams rowParams = rowLayoutParams != null ? new LinearLayout.LayoutParams(
					rowLayoutParams) : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The first row gets no extra gap; later rows add rowSpace on top of any margin from
			// the template.
			if (r > 0) {
				rowParams.topMargin += rowSpace;
			}
			addView(row, rowParams);
			for (int c = 0; c < columnCount; c++) {
				int position = r * columnCount + c;
				// 最后一行不满时用看不见的空格子占位，保持列宽一致
				View cell = position < count ? adapter.getView(position, null, row) : new View(getContext());
				if (position < count) {
					cell.setTag(position);
					if (onItemClickListener != null) {
						cell.setOnClickListener(onItemClickListener);
					}
				} else {
					cell.setVisibility(INVISIBLE);
				}
				// Default cells have width 0 and weight 1, so the columns share the row width
				// equally.
				LinearLayout.LayoutParams cellParams = cellLayoutParams != null ? new LinearLayout.LayoutParams(
						cellLayoutParams) : new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
				if (c > 0) {
					cellParams.leftMargin += columnSpace;
				}
				row.addView(cell, cellParams);
			}
		}
	}
}
