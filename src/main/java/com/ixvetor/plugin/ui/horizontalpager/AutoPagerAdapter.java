package com.ixvetor.plugin.ui.horizontalpager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The looping image adapter of AutoScrollViewPager: subclasses show one banner item on an ImageView in getView.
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
