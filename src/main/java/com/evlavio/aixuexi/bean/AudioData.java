/*
 * Holds one audio entry's public fields, mostly strings, with no logic. Being Serializable, an
 * instance can be passed as one serialized object.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 音频
 * 
 */
public class AudioData implements Serializable{

	/**
	 * A fixed serial version keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String Row;

	public String gid;

	public String url;

	public String zan;

	public String sc;

	public String mcheng;

	// 图片名
	public String tupian;

	public String ddgid;

	public String diandu;

	public String xxmc;

	public String fwl;

	public String jibie;

	public String jshao;

	public String nianji;

	// 课程名称
	public String kemu;

	// 价格
	public String jiage;

	public String lsmc;

	public String lujing;

	public String yuanjia;

	// 是否被选中
	public boolean isSelect = false;

	// 是否付费 0免费 1付费
	public int payzt;

	// 主题标题
	public String themetitle;

	public String titlemusic;

	// 使用者类型
	public int usertype;
}
