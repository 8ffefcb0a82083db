/*
 * Serializable holder of one teacher's seven string fields, with no behaviour.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 师资明细
 * 
 */
public class TeacherInfo implements Serializable {

	/** 序列化版本号 */
	private static final long serialVersionUID = 1L;
	public String Row;
	public String fubiao;
	public String gid;
	public String jshao;
	public String shouji;
	public String tupian;
	public String zhanghao;
}
