/*
 * Holds one answer option of an exercise. isSelect starts false and, like isnot, has no logic
 * here.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

public class ExerAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	// 选项编号
	public String gid;
	// 选项名称
	public String daan;

	public String tkgid;

	public String url;

	public String px;

	public String rukusj;

	// 是否选中
	public boolean isSelect;

	public int isnot;
}
