/*
 * Holds one parsed page of items: parse replaces the whole list and sets pageSize to its length,
 * which setPageSize can later override.
 */
package net.ixvetor.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表：parse 把一页的 JSON 数组解析进列表，pageSize 为这一页的条数（列表页据此判断是否还有下一页）。
 */
public class ResultList<T> {
	private List<T> list = new ArrayList<T>();
	private int pageSize;

	public void parse(String json, Class<T> clazz) {
		List<T> items = JSON.parseArray(json, clazz);
		// A null parse result becomes an empty list, so getList never returns null and pageSize is
		// then 0.
		list = items == null ? new ArrayList<T>() : items;
		pageSize = list.size();
	}

	public List<T> getList() {
		return list;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
