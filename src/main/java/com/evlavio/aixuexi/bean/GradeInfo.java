/*
 * Serves both as a single name/value option and as a container of nested nianji and kemu option
 * lists, which start empty.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public GradeInfo() {

	}

	public GradeInfo(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public List<GradeInfo> nianji = new ArrayList<GradeInfo>();

	public List<GradeInfo> kemu = new ArrayList<GradeInfo>();

	public String name;

	public String value;

	// 是否被选中
	public boolean isSelect = false;

	/**
	 * Returns the live nianji list, not a copy, so changes made through it affect this object.
	 */
	public List<GradeInfo> getGradeList() {
		return nianji;
	}

	public int type;
}
