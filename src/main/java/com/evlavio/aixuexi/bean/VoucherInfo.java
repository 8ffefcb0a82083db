package com.evlavio.aixuexi.bean;

/**
 * 优惠券/学习卡
 */
public class VoucherInfo {

	public String gid;
	// 券号
	public String quanhao;
	// 面值
	public String jiage;
	// 类型：1 点读卡，2 朗听卡，0 和 7 通用
	public int yhqlx;
	// 状态：2 可用，1、3 不可用
	public int zt;
}
