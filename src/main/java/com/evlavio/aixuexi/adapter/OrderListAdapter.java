/*
 * Binds orders to the same listview_listen_book row used by the course lists, reusing its intro,
 * play-count and collect views for order number, amount paid and order time.
 */
package com.evlavio.aixuexi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.OrderInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

/**
 * 我的订单：商品图片、名称、订单号、实付金额、下单时间。
 */
public class OrderListAdapter extends BaseListAdapter<OrderInfo> {

	public OrderListAdapter(Activity activity, List<OrderInfo> list) {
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
			// Holder fields are named for their use here, not their layout id: item_content holds
			// the order number, item_pay_count the price, item_pay_collect the time.
			holder.orderNo = (TextView) convertView.findViewById(R.id.item_content);
			holder.price = (TextView) convertView.findViewById(R.id.item_pay_count);
			holder.time = (TextView) convertView.findViewById(R.id.item_pay_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfo item = items.get(position);
		holder.name.setText(item.mcheng);
		holder.orderNo.setText("订单号：" + item.ddhao);
		// Labels are prefixed in code, e.g. payrmb 19.9 shows as 实付：¥19.9; the amount string is
		// shown as received without formatting.
		holder.price.setText("实付：¥" + item.payrmb);
		holder.time.setText(item.rukusj);
		ImageLoader.getInstance().displayImage(URLs.book_img_url + item.tupian, holder.icon,
				ImageOptions.itemOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name, orderNo, price, time;
	}
}
