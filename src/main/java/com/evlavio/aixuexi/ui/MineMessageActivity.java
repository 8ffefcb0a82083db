/*
 * Shows a paged list of ClassInfo entries fetched with getHypLsp and rendered by ClassInfoAdapter.
 * Tapping an entry opens its details screen. loadPage's callback hands the parsed page to the
 * inherited handleResult, or -1 and null when the request fails.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlavio.aixuexi.adapter.ClassInfoAdapter;

import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ClassInfo;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;

public class MineMessageActivity extends BaseListActivity<ClassInfo> implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.str_mine_message);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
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
	public BaseAdapter createAdapter(List<ClassInfo> list) {
		return new ClassInfoAdapter(this, list);
	}

	@Override
	public boolean isSameItem(ClassInfo s1, ClassInfo s2) {
		// Never reports two entries as the same.
		return false;
	}

	@Override
	public void loadPage(int page) {
		AppContext.getInstance().getHypLsp(page+"", new ApiCallback(this, false) {
			@Override
			public void onSuccess(int resultCode, String ret)
					throws Exception {
				ResultList<ClassInfo> result = new ResultList<ClassInfo>();
				// Only the response's list field is parsed. The page size passed on is the one
				// ResultList reads while parsing it.
				result.parse(JSON.parseObject(ret).getString("list"), ClassInfo.class);
				handleResult(result.getPageSize(), result);
			}

			@Override
			public void onFailure(int resultCode, String ret) {
				// A failure is reported as -1 with no data, the same way as in the other list
				// screens.
				handleResult(-1, null);
			}
		});
	}

	@Override
	public void onItemClick(int position, ClassInfo entity) {
		// Opens the details with the fixed argument 1 and the entry's gid.
		Navigator.openTinyDetails(this, 1, entity.gid);
	}

}
