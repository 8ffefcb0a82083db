package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 单元下的一节视频课
 */
public class VideoPart implements Serializable {

	private static final long serialVersionUID = 1L;

	public String gid;
	// 课名
	public String mcheng;
	// 老师名
	public String zhanghao;
	// 老师照片（拼在 tupianurl 后面）
	public String lstp;
	// 时长（分钟）
	public String sj;
}
