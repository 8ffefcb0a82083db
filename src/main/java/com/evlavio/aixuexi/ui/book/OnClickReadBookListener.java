/*
 * Callbacks from a page fragment: jump to a page, play a local file, react to a tap.
 */
package com.evlavio.aixuexi.ui.book;

public interface OnClickReadBookListener {
	public void OnClickReadPage(int index);
	public void OnClickRead(String filePath);
	public void OnClickWaveToast();
}
