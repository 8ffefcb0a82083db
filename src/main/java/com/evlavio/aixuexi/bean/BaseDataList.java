/*
 * Plain holder of four string fields, with no methods or behaviour.
 */
package com.evlavio.aixuexi.bean;

public class BaseDataList {

	public String list;

	public String tupianurl;

	public String themetitle;

	public String titlemusic;
	
}
