/*
 * Binds teachers to listview_listen_book rows: name from zhanghao, intro, title from fubiao, and a
 * photo whose URL is the current teacherPath plus tupian.
 */
package com.evlavio.aixuexi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.TeacherInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

/**
 * 名师列表：照片、名字、简介、头衔。照片前缀由列表接口的 tupianurl 给出。
 */
public class TeacherInfoAdapter extends BaseListAdapter<TeacherInfo> {

	/**
	 * Starts as the configured teacher image prefix, so photos have a prefix even if the list
	 * response never supplies one.
	 */
	private String teacherPath = URLs.book_tea_img_url;

	public TeacherInfoAdapter(Activity activity, List<TeacherInfo> list) {
		super(activity, list);
	}

	/**
	 * The prefix is read in getView, so only rows bound after this call use it; rows already on
	 * screen keep their photo until they are bound again.
	 */
	public void setTeacherPath(String teacherPath) {
		this.teacherPath = teacherPath;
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
			// item_pay_count holds the teacher's title here, not a play count.
			holder.title = (TextView) convertView.findViewById(R.id.item_pay_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeacherInfo item = items.get(position);
		holder.name.setText(item.zhanghao);
		holder.content.setText(item.jshao);
		holder.title.setText(item.fubiao);
		ImageLoader.getInstance().displayImage(teacherPath + item.tupian, holder.icon,
				ImageOptions.itemOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, content, title;
	}
}
