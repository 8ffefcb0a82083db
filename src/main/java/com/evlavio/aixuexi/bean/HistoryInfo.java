/*
 * Maps one history record to the xUtils HistoryInfo table. lygid is the id column, and each other
 * field is stored in a column of its own name.
 */
package com.evlavio.aixuexi.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 点读历史记录信息
 * 
 */
@Table(name = "HistoryInfo")
public class HistoryInfo {

	// 历史id
	@Column(isId = true, name = "lygid")
	public String lygid;

	@Column(name = "url")
	public String url;

	@Column(name = "lx")
	public int lx;

	@Column(name = "mcheng")
	public String mcheng;

	@Column(name = "jshao")
	public String jshao;

	@Column(name = "tupian")
	public String tupian;

	@Column(name = "fwl")
	public String fwl;

	@Column(name = "Row")
	public String Row;
}
