package com.evlavio.aixuexi.bean;

/**
 * 订单信息
 *
 */
public class OrderInfo {

	// 价格
	public String rmb;
	// 价格
	public String payrmb;
	// 是否为点读模式
	public String diandu;
	// 标题
	public String mcheng;
	// 商品编号
	public String spgid;
	// 优惠券价格
	public String yhqjiage;
	public String payhao;
	// 积分
	public String jifen;
	public String xxb;
	// 订单号
	public String ddhao;
	// 订单时间
	public String rukusj;
	// 优惠券号
	public String quanhao;
	// 原价
	public String yuanjia;
	// 支付类型
	public String paylx;
	// 图片缩略图
	public String tupian;
	// 图片路径
	public String url;
	// 序号
	public String Row;
}
