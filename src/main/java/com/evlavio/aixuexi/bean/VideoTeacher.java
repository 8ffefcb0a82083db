/*
 * Holds a video with its teacher; getVideoUrl returns url as stored, getTeaImgUrl prepends the
 * teacher image prefix to lstp.
 */
package com.evlavio.aixuexi.bean;

/**
 * 配套视频及其老师
 */
public class VideoTeacher {

	public String gid;
	// 视频名称
	public String mcheng;
	// "1" 已收藏
	public String sc;
	// 老师名
	public String zhanghao;
	// 老师简介
	public String jshao;
	// 播放量
	public String fwl;
	// 视频地址（完整地址）
	public String url;
	// 老师照片名
	public String lstp;

	public String getVideoUrl() {
		return url;
	}

	public String getTeaImgUrl() {
		return URLs.book_tea_img_url + lstp;
	}
}
