package com.evlavio.aixuexi.bean;

import com.ixvetor.plugin.ui.horizontalpager.PagerItem;

/**
 * banner 信息
 * 
 */
public class LLBannerInfo extends PagerItem {

	public String tupian;

	public String mcheng;

	public String url;
}
