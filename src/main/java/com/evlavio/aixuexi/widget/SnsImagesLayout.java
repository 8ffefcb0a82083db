/*
 * Fills a horizontal row with one inflated image cell per PicItem. Each image is loaded from
 * baseUrl plus its tupian with the given ImageLoader and options. The row hides itself when there
 * are no images.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.PicItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 一行图片（帖子、提问的配图）；没有图片时隐藏。
 */
public class SnsImagesLayout extends LinearLayout {

	public SnsImagesLayout(Context context) {
		this(context, null);
	}

	public SnsImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * @param baseUrl 图片地址前缀，拼上 PicItem.tupian
	 */
	public void setImages(LayoutInflater inflater, ImageLoader imageLoader, DisplayImageOptions options,
			String baseUrl, List<PicItem> images) {
		// Old cells are cleared before the empty check, so a reused row keeps no earlier images,
		// even when the new list is empty.
		removeAllViews();
		if (images == null || images.isEmpty()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		for (PicItem item : images) {
			View view = inflater.inflate(R.layout.listitem_img_grid_item, this, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageLoader.displayImage(baseUrl + item.tupian, imageView, options);
			addView(view);
		}
	}
}
