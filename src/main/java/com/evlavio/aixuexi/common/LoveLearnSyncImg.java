/*
 * Keeps the app's shared Universal Image Loader display settings as interface constants, which are
 * built once when the interface is first initialised. The radius for each RoundedBitmapDisplayer
 * is read from AppContext at that moment. The avatar and audio variants show placeholder drawables
 * while loading, for an empty URI and on failure. The list variants decode to RGB_565 and cache in
 * both memory and on disk.
 */
package com.evlavio.aixuexi.common;

import android.graphics.Bitmap;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.ixvetor.app.base.BaseSyncImg;

/**
 * app图片显示配置
 * 
 */
public interface LoveLearnSyncImg extends BaseSyncImg {

	// 选项配置
	DisplayImageOptions avatorOptions80 = new DisplayImageOptions.Builder()
			.displayer(
					new RoundedBitmapDisplayer(AppContext.getImageWidth80()))
			.showImageOnLoading(R.drawable.ic_default_avatar)
			.showImageForEmptyUri(R.drawable.ic_default_avatar)
			.showImageOnFail(R.drawable.ic_default_avatar)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	/**
	 * Uses the same placeholders as avatorOptions80 but the 60 radius. It sets no cache flags, so
	 * the library default of no memory or disk cache applies.
	 */
	DisplayImageOptions avatorOptions60 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_avatar)
			.showImageForEmptyUri(R.drawable.ic_default_avatar)
			.showImageOnFail(R.drawable.ic_default_avatar)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(AppContext.getImageWidth60()))
			.build();

	/**
	 * EXACTLY_STRETCHED lets the bitmap be scaled up as well as down to the target view size,
	 * before the 200 radius is applied.
	 */
	DisplayImageOptions bgNurOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_default_audio_icon)
			.showImageForEmptyUri(R.drawable.ic_default_avatar)
			.showImageOnFail(R.drawable.bg_default_audio_icon)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(AppContext.getImageWidth200()))
			.build();

	/**
	 * EXACTLY only scales down toward the target size. RGB_565 stores two bytes per pixel instead
	 * of four, which keeps list thumbnails small while both caches let rows reuse them.
	 */
	DisplayImageOptions itemOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_item)
			.showImageForEmptyUri(R.drawable.ic_default_item)
			.showImageOnFail(R.drawable.ic_default_item)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/**
	 * No placeholder is set. resetViewBeforeLoading empties the view first, so a recycled view
	 * does not keep showing its previous image while the new one loads.
	 */
	DisplayImageOptions resetOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/**
	 * The corner radius comes from getImageRadius5 rather than from one of the image widths used
	 * by the avatar options.
	 */
	DisplayImageOptions itemNurAudioOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_default_audio_icon)
			.showImageForEmptyUri(R.drawable.bg_default_audio_icon)
			.showImageOnFail(R.drawable.bg_default_audio_icon)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(AppContext.getImageRadius5()))
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/**
	 * Like resetOptions, it empties the view before loading and sets no placeholder, but it adds
	 * rounding with the 60 radius used for avatars.
	 */
	DisplayImageOptions itemNurCirAudioOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(AppContext.getImageWidth60()))
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

}
