/*
 * Single callback through which a selector dialog reports its tag string.
 */
package com.evlavio.aixuexi.ui.fragment.dialog;

public interface OnCloseDialogListener {
	void OnItemSelect(String tag);
}
