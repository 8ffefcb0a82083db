package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 同步动画/同步课堂视频
 */
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String gid;
	// 视频地址
	public String path;
	// 1~3 对应 Part A~C
	public int part;
	public String partname;
	// 封面图片名（不含 .png）
	public String cover;
}
