/*
 * Serializable holder of a single gid string, with no behaviour.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 听力实体
 * 
 */
public class ListenBook implements Serializable {

	public String gid;
}
