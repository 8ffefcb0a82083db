/*
 * Holds payment data. pay and its dic are created eagerly, so neither starts null. Pay is a
 * non-static inner class tied to its enclosing PayInfo.
 */
package com.evlavio.aixuexi.bean;

/**
 * 支付实体类
 *
 */
public class PayInfo {

	public double rmb;

	public String ddhao;

	public String url;

	public Pay pay = new Pay();

	public class Pay {

		public PayInfoDic dic = new PayInfoDic();

		public String sign;

		public String api_key;
	}
}
