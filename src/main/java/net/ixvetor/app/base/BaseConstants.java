/*
 * Interface fields are implicitly public static final, so every implementer shares one ImageLoader
 * reference and two option sets, built once when the interface is first initialised. Both sets
 * show the same placeholder while loading, for an empty URI and on failure, and both cache in
 * memory and on disk.
 */
package net.ixvetor.app.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.ixvetor.app.R;

/**
 * 图片加载常量：实现者直接使用 imageLoader 和默认的显示选项。
 * BaseInterface、BaseSyncImg 是它的别名子接口。
 */
public interface BaseConstants {

	ImageLoader imageLoader = ImageLoader.getInstance();

	// 普通图片：占位图，内存和磁盘缓存
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_item)
			.showImageForEmptyUri(R.drawable.ic_default_item)
			.showImageOnFail(R.drawable.ic_default_item)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	// 头像：默认头像占位，拉伸填满
	DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_avatar)
			.showImageForEmptyUri(R.drawable.ic_default_avatar)
			.showImageOnFail(R.drawable.ic_default_avatar)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
}
