package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 班级明细
 * 
 */
public class ClassInfo implements Serializable {

	/** 序列化版本号 */
	private static final long serialVersionUID = 1L;
	
	// 课程编号
	public String gid;
	// 名称
	public String mcheng;
	// 图片
	public String tupian;
	// 阅读课件
	public String url;
	// 文字课件
	public String wnurl;
	// 点读课件
	public String diandu;
	// 课程编号
	public String ddgid;
	// 定价
	public String jiage;
	// 原价
	public String yuanjia;
	// 年级
	public String nianji;
	// 简介
	public String jshao;
	public String fwl;
	// 课程类别
	public String kemu;
	public String lsmc;
	public String Row;

	public String sc;
	
	public String lujing;
	
	public String zan;
	
	public String fubiao;
	
	public String payzt;
	
	// 难度
	public String jibie;
	
	public String xxmc;
}
