/*
 * Adds three string fields to the plugin's BannerInfo base type, with no behaviour.
 */
package com.evlavio.aixuexi.bean;

import com.ixvetor.plugin.ui.horizontalpager.BannerInfo;

/**
 * banner 信息
 * 
 */
public class LLBannerInfo extends BannerInfo {

	public String tupian;

	public String mcheng;

	public String url;
}
