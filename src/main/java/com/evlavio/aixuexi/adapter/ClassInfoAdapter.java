/*
 * Binds course items to rows of listview_listen_book: text fields go straight into the holder's
 * views and the cover is loaded by ImageLoader from the book image prefix.
 */
package com.evlavio.aixuexi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ClassInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

/**
 * 课程列表：封面、名称、简介、播放量、收藏数。
 */
public class ClassInfoAdapter extends BaseListAdapter<ClassInfo> {

	public ClassInfoAdapter(Activity activity, List<ClassInfo> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once; recycled rows get the holder back
		// from the tag, so findViewById runs only on creation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_listen_book, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.content = (TextView) convertView.findViewById(R.id.item_content);
			holder.play = (TextView) convertView.findViewById(R.id.item_pay_count);
			holder.collect = (TextView) convertView.findViewById(R.id.item_pay_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassInfo item = items.get(position);
		holder.name.setText(item.mcheng);
		holder.content.setText(item.jshao);
		holder.play.setText(item.fwl);
		holder.collect.setText(item.sc);
		// The URL is URLs.book_img_url plus tupian, e.g. prefix …/uploadfiles/book/ and tupian
		// a.jpg give …/uploadfiles/book/a.jpg; the prefix is read at each bind, so a later
		// URLs.init change applies to rows bound afterwards.
		ImageLoader.getInstance().displayImage(URLs.book_img_url + item.tupian, holder.icon,
				ImageOptions.itemOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, content, play, collect;
	}
}
