/*
 * Holds one question with its PicItem images in list, which starts as an empty ArrayList.
 */
package com.evlavio.aixuexi.bean;

import java.util.ArrayList;
import java.util.List;

public class Question {

	public String gid;

	// 内容
	public String nrong;

	public List<PicItem> list = new ArrayList<PicItem>();

	// 标题
	public String biaoti;

	public String rukusj;

	public String nicheng;

	// 图片
	public String tupian;
}
