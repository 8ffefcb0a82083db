/*
 * Callbacks from a book page fragment to its host for ready files, tzym selection and taps.
 */
package com.evlavio.aixuexi.ui.book;

public interface PageItemListener {
	void onPageFileReady(int pageNum, String zuobiao, String filePath);
	void onPageFilesReady(int pageNum, String zuobiao, String filePath, String filePath2);
	void onTzymSelected(int tzym);
	void onPageTap();
}
