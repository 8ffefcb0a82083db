/*
 * A ListView that draws the current section's header over the top of the list. setAdapter records
 * whether the adapter implements PinnedSectionAdapter and resets the cached header. dispatchDraw
 * builds, measures and lays out a header view when the top section changes, then draws it after
 * the rows, shifted up as the next section header arrives. The nested OnItemClickListener maps raw
 * click positions onto the same adapter.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定画在顶部，下一个分组的标题到达时把它顶上去。
 * 适配器实现 PinnedSectionAdapter（如 PinnedHeaderAdapter）；点击用 OnItemClickListener
 * 分成标题点击和 (分组, 组内位置) 的条目点击。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedSectionAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		int getPositionInSection(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getPinnedHeaderType(int section);
	}

	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			PinnedSectionAdapter adapter = ((PinnedHeaderListView) parent).sectionAdapter;
			// The raw ListView position minus the header views is an adapter position; a click on
			// a ListView header view gives a negative value and is dropped.
			int position = rawPosition - ((ListView) parent).getHeaderViewsCount();
			if (adapter == null || position < 0) {
				return;
			}
			int section = adapter.getSectionForPosition(position);
			if (adapter.isSectionHeader(position)) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, adapter.getPositionInSection(position), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}

	private PinnedSectionAdapter sectionAdapter;
	/**
	 * Cached header view with its section and view type, rebuilt only when the section changes.
	 */
	private View pinnedHeader;
	private int pinnedSection = -1;
	private int pinnedType = -1;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionAdapter = adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		// Nothing is pinned without a section adapter, or while a ListView header view or the
		// footer region is at the top.
		if (sectionAdapter == null || getChildCount() == 0 || first < 0
				|| first >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			return;
		}
		int section = sectionAdapter.getSectionForPosition(first);
		if (pinnedHeader == null || section != pinnedSection) {
			int type = sectionAdapter.getPinnedHeaderType(section);
			// The old view is offered for reuse only when its header type matches.
			pinnedHeader = sectionAdapter.getSectionHeaderView(section, type == pinnedType ? pinnedHeader : null, this);
			pinnedSection = section;
			pinnedType = type;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			// Width is fixed to the list's inner width; the height is whatever the header asks
			// for.
			pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		}
		// 下一个分组的标题进入顶部区域时，把固定标题往上推
		int offset = 0;
		// Child 1 is the row for adapter position first + 1.
		if (getChildCount() > 1 && sectionAdapter.isSectionHeader(first + 1)) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < pinnedHeader.getMeasuredHeight()) {
				// Header height 40 and next-header top 25 give -15, so 15px of the pinned header
				// slide off the top.
				offset = nextTop - pinnedHeader.getMeasuredHeight();
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
