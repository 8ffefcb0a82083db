/*
 * Binds audio items to list rows, reusing each row's ViewHolder through the view tag. The payzt
 * passed in decides locking: with 1 every row plays freely, with any other value rows from
 * position 10 on show a lock icon.
 */
package com.evlavio.aixuexi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

/**
 * 音频列表：选中项高亮；未付费（payzt 不为 1）时只有前 10 项可听，其余显示锁。
 */
public class AudioAdapter extends BaseListAdapter<AudioData> {

	// 免费可听的条数
	private static final int FREE_COUNT = 10;

	private final int payzt;

	public AudioAdapter(Activity activity, List<AudioData> list) {
		// Without a payzt the list is treated as paid, so no row shows a lock.
		this(activity, 1, list);
	}

	public AudioAdapter(Activity activity, int payzt, List<AudioData> list) {
		super(activity, list);
		this.payzt = payzt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_listenbook_layout, parent, false);
			holder.root = convertView.findViewById(R.id.ll_root);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.play = (TextView) convertView.findViewById(R.id.item_play);
			holder.collect = (TextView) convertView.findViewById(R.id.item_collect);
			holder.praise = (TextView) convertView.findViewById(R.id.item_praise);
			holder.lock = (ImageView) convertView.findViewById(R.id.iv_lock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AudioData item = items.get(position);
		// Every field, the selected state and the lock visibility are set on each bind, since a
		// recycled row still shows whatever its previous item left.
		holder.root.setSelected(item.isSelect);
		holder.name.setText(item.mcheng);
		holder.play.setText(item.fwl);
		holder.collect.setText(item.sc);
		holder.praise.setText(item.zan);
		// With payzt 0, positions 0 to 9 hide the lock and position 10, the eleventh item, shows
		// it.
		holder.lock.setVisibility(payzt != 1 && position >= FREE_COUNT ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		View root;
		TextView name, play, collect, praise;
		ImageView lock;
	}
}
