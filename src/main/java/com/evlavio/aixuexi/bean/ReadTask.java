/*
 * Holds one reading assignment with its week tasks in list. headType starts at 1, and nothing here
 * changes it.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadTask implements Serializable {

	public int headType = 1;

	// 作业编号
	public String gid;
	// 图片
	public String tupian;

	public String ksrq;

	public String jsrq;

	public ArrayList<ReadWeekTask> list = new ArrayList<ReadWeekTask>();

}
