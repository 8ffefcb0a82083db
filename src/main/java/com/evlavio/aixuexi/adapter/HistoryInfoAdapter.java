/*
 * Binds history or favourite entries to the shared listview_listen_book row, filling name, intro
 * and play count and loading one image whose URL prefix depends on the entry type.
 */
package com.evlavio.aixuexi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.HistoryInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

/**
 * 观看历史/收藏：lx 为 1 是微课（课程图片），其他是名师（老师照片）。
 */
public class HistoryInfoAdapter extends BaseListAdapter<HistoryInfo> {

	public HistoryInfoAdapter(Activity activity, List<HistoryInfo> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_listen_book, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.content = (TextView) convertView.findViewById(R.id.item_content);
			holder.play = (TextView) convertView.findViewById(R.id.item_pay_count);
			// The layout's item_pay_collect view is never looked up or filled here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryInfo item = items.get(position);
		holder.name.setText(item.mcheng);
		holder.content.setText(item.jshao);
		holder.play.setText(item.fwl);
		// Only lx equal to 1 picks the book prefix; 0, 2 or any other value picks the teacher
		// prefix, and the image name in tupian is appended to it.
		String base = item.lx == 1 ? URLs.book_img_url : URLs.book_tea_img_url;
		ImageLoader.getInstance().displayImage(base + item.tupian, holder.icon, ImageOptions.itemOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, content, play;
	}
}
