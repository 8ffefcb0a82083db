/*
 * Plain holder of a single mcheng string, with no behaviour.
 */
package com.evlavio.aixuexi.bean;

/**
 * 幼师列表
 * 
 */
public class NuresDirectory {

	public String mcheng;
}
