/*
 * A named unit and its lessons; the list starts empty, not null, until reassigned.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频单元
 */
public class VideoUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	// 单元名称
	public String umcheng;

	public List<VideoPart> list = new ArrayList<VideoPart>();
}
