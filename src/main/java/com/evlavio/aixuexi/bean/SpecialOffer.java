package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 特价
 *
 */
public class SpecialOffer implements Serializable {

	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;

	/** 活动链接 */
	public String hdurl;

	/** 活动图片 */
	public String hdimg;

	/** 活动状态 */
	public int zt;

}
