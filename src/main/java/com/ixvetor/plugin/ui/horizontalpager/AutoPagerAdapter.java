package com.ixvetor.plugin.ui.horizontalpager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * AutoScrollViewPager 的循环图片适配器：子类在 getView 里把一项轮播数据显示到 ImageView 上。
 */
public abstract class AutoPagerAdapter extends LoopImagePagerAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public AutoPagerAdapter(Context context) {
		super(context);
	}

	public abstract void getView(ImageView target, BannerInfo bannerInfo);

	@Override
	public void bindImage(ImageView imageView, PageItem item) {
		getView(imageView, (BannerInfo) item);
	}
}
