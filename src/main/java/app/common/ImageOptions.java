/*
 * Shared Universal Image Loader display settings, held as interface constants. The fields are
 * implicitly public static final and are built once, when the interface is first initialized. The
 * AppContext sizes passed to RoundedBitmapDisplayer as corner radii are therefore read only at
 * that moment. Avatar, item and audio-icon settings each show their own placeholder while loading,
 * for an empty URI and on failure; the other sets show none.
 */
package app.common;

import android.graphics.Bitmap;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片设置接口
 *
 */
public interface ImageOptions extends net.ixvetor.app.base.BaseConstants {

    /**
     * Rounded avatar whose radius comes from getImageWidth80. EXACTLY_STRETCHED also scales small
     * images up to the view size. No caching is set.
     */
    DisplayImageOptions roundedAvatarOptions = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(AppContext.getImageWidth80()))
            .showImageOnLoading(R.drawable.ic_default_avatar)
            .showImageForEmptyUri(R.drawable.ic_default_avatar)
            .showImageOnFail(R.drawable.ic_default_avatar)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    DisplayImageOptions roundedAvatarStretchOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_avatar)
            .showImageForEmptyUri(R.drawable.ic_default_avatar)
            .showImageOnFail(R.drawable.ic_default_avatar)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .displayer(new RoundedBitmapDisplayer(AppContext.getImageWidth60()))
            .build();

    /**
     * No placeholder and no caching, so nothing is shown until the image arrives and each load is
     * fetched again.
     */
    DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .displayer(new RoundedBitmapDisplayer(AppContext.getImageWidth200()))
            .build();

    /**
     * RGB_565 stores no alpha and takes half the memory of ARGB_8888. EXACTLY only scales down.
     * Results are cached in memory and on disc.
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
     * resetViewBeforeLoading clears a recycled view, so it does not show its previous image while
     * the new one loads.
     */
    DisplayImageOptions resetItemOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    /**
     * Audio icon with corners rounded by getImageRadius5, cached in memory and on disc.
     */
    DisplayImageOptions audioIconOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_default_audio_icon)
            .showImageForEmptyUri(R.drawable.bg_default_audio_icon)
            .showImageOnFail(R.drawable.bg_default_audio_icon)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .displayer(new RoundedBitmapDisplayer(AppContext.getImageRadius5()))
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    /**
     * Combines the view reset with caching and a getImageWidth60 corner radius.
     */
    DisplayImageOptions roundedStretchOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .displayer(new RoundedBitmapDisplayer(AppContext.getImageWidth60()))
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
}
