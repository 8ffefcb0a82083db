/*
 * Shows the user's orders as a paged list through OrderListAdapter. Each page is loaded with
 * getDingdan, and the parsed list field goes to the inherited handleResult, or -1 and null when
 * the request fails. It uses the same layout as the message list but hides its layout_top section.
 * Tapping an order does nothing.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlavio.aixuexi.adapter.OrderListAdapter;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.OrderInfo;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;

public class MineOrderActivity extends BaseListActivity<OrderInfo> implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.str_mine_order);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		findViewById(R.id.layout_top).setVisibility(View.GONE);
		initViews();
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public BaseAdapter createAdapter(List<OrderInfo> list) {
		return new OrderListAdapter(this,list);
	}

	@Override
	public boolean isSameItem(OrderInfo s1, OrderInfo s2) {
		// Never reports two orders as the same.
		return false;
	}

	@Override
	public void loadPage(int page) {
		// The page number is sent to the server as text.
		AppContext.getInstance().getDingdan(page+"", new ApiCallback(this, false) {
			@Override
			public void onSuccess(int resultCode, String ret)
					throws Exception {
				ResultList<OrderInfo> result = new ResultList<OrderInfo>();
				result.parse(JSON.parseObject(ret).getString("list"), OrderInfo.class);
				// The page size passed on is the one ResultList reads from the list field.
				handleResult(result.getPageSize(), result);
			}

			@Override
			public void onFailure(int resultCode, String ret) {
				handleResult(-1, null);
			}
		});
	}

	@Override
	public void onItemClick(int position, OrderInfo entity) {
		
	}

}
