/*
 * Flattens sections into one list in which each section takes one header position followed by its
 * items, and maps every flat position back to a section and an index within it. Subclasses supply
 * the counts, items and views for each section. This class caches section sizes, the section
 * count, the total and per-position lookups, and clears them all in the notify methods, so those
 * must be called whenever the data changes. Example with section sizes 2 and 3: position 0 is
 * header 0, 1–2 are items 0–1, 3 is header 1, 4–6 are items 0–2, and the count is 7.
 */
package net.ixvetor.app.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListAdapter which arranges its items into sections, provides corresponding
 * views for section headers and allows for the list of items to be composed of
 * more than a single view type.
 * 
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedSectionAdapter {

	private static int headerViewType = 0;
	private static int itemViewType = 0;

	private SparseArray<Integer> sectionForPosition = new SparseArray<Integer>();

	private SparseArray<Integer> itemPositionCache = new SparseArray<Integer>();

	private SparseArray<Integer> sizeCache = new SparseArray<Integer>();

	/**
	 * A negative value means the count has not been computed yet; the notify methods reset it to
	 * that.
	 */
	private int cachedCount = -1;

	private int sectionCount = -1;

	@Override
	public void notifyDataSetChanged() {
		sectionForPosition.clear();
		itemPositionCache.clear();
		sizeCache.clear();
		cachedCount = -1;
		sectionCount = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		sectionForPosition.clear();
		itemPositionCache.clear();
		sizeCache.clear();
		cachedCount = -1;
		sectionCount = -1;
		super.notifyDataSetInvalidated();
	}

	public final int getCount() {
		if (cachedCount < 0) {
			int count = 0;
			for (int i = 0; i < getSectionCount(); i++) {
				// The +1 counts each section's header row.
				count += getCachedSectionSize(i) + 1;
			}
			cachedCount = count;
			return count;
		} else {
			return cachedCount;
		}
	}

	public final Object getItem(int position) {
		// For a header position the index within its section is -1, so getSectionItem and
		// getSectionItemId must accept -1.
		return getSectionItem(getSectionForPosition(position),
				getPositionInSection(position));
	}

	public final long getItemId(int position) {
		return getSectionItemId(getSectionForPosition(position),
				getPositionInSection(position));
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return isSectionHeader(position) ? getSectionHeaderView(
				getSectionForPosition(position), convertView, parent)
				: getItemView(getSectionForPosition(position),
						getPositionInSection(position), convertView, parent);
	}

	public final int getItemViewType(int position) {
		// Header types are offset by getItemTypeCount, so with the defaults headers report type
		// 1 and items report type 0, out of 2 types.
		return isSectionHeader(position) ? getItemTypeCount()
				+ getPinnedHeaderType(getSectionForPosition(position))
				: getSectionItemType(getSectionForPosition(position),
						getPositionInSection(position));
	}

	public final int getViewTypeCount() {
		return getHeaderTypeCount() + getItemTypeCount();
	}

	/*
	 * List section methods:
	 */

	@Override
	public final int getSectionForPosition(int position) {
		Integer cachedSection = sectionForPosition.get(position);
		if (cachedSection == null) {
			int sectionStart = 0;
			for (int i = 0; i < getSectionCount(); i++) {
				int sectionSize = getCachedSectionSize(i);
				// sectionEnd is exclusive and includes the header slot.
				int sectionEnd = sectionStart + sectionSize + 1;
				if (position >= sectionStart && position < sectionEnd) {
					sectionForPosition.put(position, i);
					return i;
				}
				sectionStart = sectionEnd;
			}
			// Positions beyond the last section map to section 0.
			return 0;
		} else {
			return cachedSection;
		}

	}

	public int getPositionInSection(int position) {
		Integer cachedPosition = itemPositionCache.get(position);
		if (cachedPosition == null) {
			int sectionStart = 0;
			for (int i = 0; i < getSectionCount(); i++) {
				int sectionSize = getCachedSectionSize(i);
				int sectionEnd = sectionStart + sectionSize + 1;
				if (position >= sectionStart && position < sectionEnd) {
					// A header position gives -1 here, and the first item gives 0.
					int sectionPosition = position - sectionStart - 1;
					itemPositionCache.put(position, sectionPosition);
					return sectionPosition;
				}
				sectionStart = sectionEnd;
			}
			// Out-of-range positions give 0.
			return 0;
		} else {
			return cachedPosition;
		}
	}

	@Override
	public final boolean isSectionHeader(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			if (position == sectionStart) {
				return true;
			} else if (position < sectionStart) {
				return false;
			}
			sectionStart = sectionStart + getCachedSectionSize(i) + 1;
		}
		return false;
	}

	/*
	 * View type methods:
	 */

	public int getSectionItemType(int section, int position) {
		return itemViewType;
	}

	public int getHeaderTypeCount() {
		return 1;
	}

	@Override
	public int getPinnedHeaderType(int section) {
		return headerViewType;
	}

	public int getItemTypeCount() {
		return 1;
	}

	/*
	 * Cached methods:
	 */

	private int getCachedSectionSize(int section) {
		// Each size comes from getSectionItemCount once per section, until the notify methods
		// clear the cache.
		Integer cachedSize = sizeCache.get(section);
		if (cachedSize != null) {
			return cachedSize;
		} else {
			int size = getSectionItemCount(section);
			sizeCache.put(section, size);
			return size;
		}
	}

	private int getSectionCount() {
		if (sectionCount >= 0) {
			return sectionCount;
		} else {
			sectionCount = computeSectionCount();
			return sectionCount;
		}
	}

	/*
	 * Abstract methods:
	 */

	public abstract int getSectionItemCount(int section);

	public abstract int computeSectionCount();

	public abstract Object getSectionItem(int section, int position);

	@Override
	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	public abstract View getItemView(int section, int position,
			View convertView, ViewGroup parent);
	
	public abstract long getSectionItemId(int section, int position);
}
