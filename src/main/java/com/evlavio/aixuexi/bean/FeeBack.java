/*
 * Holds one feedback entry. imgList starts as an empty ArrayList, so items can be added without a
 * null check.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeeBack implements Serializable {

	private static final long serialVersionUID = 1L;

	public String wenti;
	public String huifu;
	public String rukusj;
	public String hfsj;
	public String list;
	
	public List<String> imgList = new ArrayList<String>();
}
