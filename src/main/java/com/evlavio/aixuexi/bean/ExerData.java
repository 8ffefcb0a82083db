/*
 * Holds one exercise question and its answer options in list, which starts empty rather than null.
 * isAnswerTrue defaults to false.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerData implements Serializable {

	private static final long serialVersionUID = 1L;

	// 题目
	public String gid;
	public String timu;
	public String lx;
	public String px;
	public String beizhu;
	public String url;
	// 题目类型
	public int dalx;
	// 是否回答正确
	public boolean isAnswerTrue;

	public List<ExerAnswer> list = new ArrayList<ExerAnswer>();

}
