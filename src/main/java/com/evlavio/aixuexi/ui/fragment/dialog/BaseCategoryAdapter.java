/*
 * Supplies root and per-group child list adapters. Setting expandable to false makes
 * isListEmptyByIndex report every group as childless.
 */
package com.evlavio.aixuexi.ui.fragment.dialog;

import android.widget.ListAdapter;

public abstract class BaseCategoryAdapter {

	public abstract ListAdapter getRootAdapter();

	public abstract ListAdapter getChildAdapter(int groupId);

	public boolean expandable = true;

	public abstract boolean isListEmpty(int groupId);

	public final boolean isListEmptyByIndex(int groupId) {
		return expandable && isListEmpty(groupId);
	}

}
