package com.ixvetor.plugin.ui.horizontalpager;

/**
 * 轮播图的一项；应用的轮播数据类继承它，AutoPagerAdapter 把它交给 getView 显示。
 */
public class BannerInfo extends PageItem {
	private static final long serialVersionUID = 1L;
}
