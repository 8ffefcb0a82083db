package com.ixvetor.plugin.ui.horizontalpager;

/**
 * One banner item; the app's banner beans extend it, and AutoPagerAdapter hands it to getView.
 */
public class BannerInfo extends PageItem {
   private static final long serialVersionUID = 1L;
}
