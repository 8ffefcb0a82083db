/*
 * Plain holder of four strings, with islock kept as text rather than a boolean.
 */
package com.evlavio.aixuexi.bean;

public class KnowLedge {

	public String gid;

	public String px;

	public String zsd;

	// 是否锁定
	public String islock;
}
