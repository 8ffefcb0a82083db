/*
 * Holds one part of a book unit. isSelect and isEnTask are left out when the object is serialized
 * to JSON by fastjson.
 */
package com.evlavio.aixuexi.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BookPart implements Serializable {

	private static final long serialVersionUID = 1L;

	// 页码
	public String yema;

	public String pmcheng;

	public String part;

	// 是否被选中
	@JSONField(serialize = false)
	public boolean isSelect;

	/**
	 * isEnTask starts true, and isSelect starts false.
	 */
	@JSONField(serialize = false)
	public boolean isEnTask = true;
}
