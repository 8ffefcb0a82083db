/*
 * Wraps a list for WheelView. A null list reports zero items, while getItem indexes the list
 * directly.
 */
package com.evlavio.aixuexi.widget;

import java.util.List;

/**
 * WheelView 的数据：一个列表，每项以 toString() 显示。
 */
public class ArrayWheelAdapter<T> {

	private final List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	public T getItem(int index) {
		return items.get(index);
	}
}
