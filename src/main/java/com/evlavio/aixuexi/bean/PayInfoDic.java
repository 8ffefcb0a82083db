/*
 * Plain holder of payment parameters, every one kept as a String.
 */
package com.evlavio.aixuexi.bean;

/**
 * 微信支付参数
 */
public class PayInfoDic {

	public String appid;

	public String mch_id;

	public String nonce_str;

	public String total_fee;

	public String trade_type;

	public String spbill_create_ip;
}
