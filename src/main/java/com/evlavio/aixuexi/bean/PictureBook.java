/*
 * Serializable holder of one picture book's string fields, with no behaviour.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

public class PictureBook implements Serializable {
	/** 序列化版本号 */
	private static final long serialVersionUID = 1L;
	// 顺序
	public String px;
	// 课程编号
	public String gid;
	// 名称
	public String mcheng;
	// 简介
	public String jshao;
	// 路径
	public String tupian;
	public String fwl;
	public String fwq;
	public String Row;
}
