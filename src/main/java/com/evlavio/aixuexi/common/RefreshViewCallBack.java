/*
 * Single-method callback whose argument is untyped, so implementors must cast it.
 */
package com.evlavio.aixuexi.common;

public interface RefreshViewCallBack {
	/** 回调刷新adapter中的数据. */
	void refreshView(Object obj);

}
