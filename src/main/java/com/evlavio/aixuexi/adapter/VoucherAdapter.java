/*
 * Binds vouchers to rows showing type label, code, price and state, and dims any row that can't be
 * used now; couponType -1 means plain browsing, any other value is the product type being paid
 * for.
 */
package com.evlavio.aixuexi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.VoucherInfo;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

/**
 * 优惠券列表。选券支付时（couponType 不为 -1）不能用于该商品的券显示为灰色。
 */
public class VoucherAdapter extends BaseListAdapter<VoucherInfo> {

	private final int couponType;

	public VoucherAdapter(Activity activity, int couponType, List<VoucherInfo> list) {
		super(activity, list);
		this.couponType = couponType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_voucher, parent, false);
			holder.type = (TextView) convertView.findViewById(R.id.item_name);
			holder.code = (TextView) convertView.findViewById(R.id.item_content);
			holder.price = (TextView) convertView.findViewById(R.id.item_price1);
			holder.state = (TextView) convertView.findViewById(R.id.item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VoucherInfo item = items.get(position);
		// yhqlx 1 and 2 have their own labels; every other value, 0 and 7 included, shows 通用卡.
		holder.type.setText(item.yhqlx == 1 ? "点读卡" : item.yhqlx == 2 ? "朗听卡" : "通用卡");
		holder.code.setText(item.quanhao);
		holder.price.setText("¥" + item.jiage);
		holder.state.setText(item.zt == 2 ? "可使用" : "不可使用");
		// Example: couponType 2 with a zt 2 voucher of yhqlx 1 is unusable and drawn at half
		// alpha, while yhqlx 0 or 7 stays usable for any type; a zt other than 2 is always dimmed.
		boolean usable = item.zt == 2 && (couponType == -1 || item.yhqlx == couponType
				|| item.yhqlx == 0 || item.yhqlx == 7);
		convertView.setAlpha(usable ? 1f : 0.5f);
		return convertView;
	}

	static class ViewHolder {
		TextView type, code, price, state;
	}
}
