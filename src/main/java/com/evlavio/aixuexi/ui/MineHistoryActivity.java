/*
 * Lists the viewing history kept in the local database, newest first, and opens the matching
 * detail screen when a row is tapped. onCreate sets the layout and title, builds the list views
 * through initViews and then calls onRefresh to start loading. loadPage hands the whole history to
 * handleResult in one batch. Two rows count as the same item when their lygid values are equal.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.Navigator;
import app.history.LocalDbManager;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.adapter.HistoryInfoAdapter;
import com.evlavio.aixuexi.bean.HistoryInfo;

import java.util.Collections;
import java.util.List;

import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;

/**
 * 观看历史：微课详情（lx 1）和名师讲堂（lx 2）看过时写进本地库的记录，最近看过的在前
 */
public class MineHistoryActivity extends BaseListActivity<HistoryInfo> implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order2);
		((TextView) findViewById(R.id.head_title)).setText("观看历史");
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
	public BaseAdapter createAdapter(List<HistoryInfo> list) {
		return new HistoryInfoAdapter(this, list);
	}

	@Override
	public void loadPage(int page) {
		// 记录一次全部取出，页条数留 0，不再加载下一页；saveOrUpdate 以 REPLACE 写入，最近看过的在最后
		ResultList<HistoryInfo> result = new ResultList<HistoryInfo>();
		result.getList().addAll(LocalDbManager.getInstance().getHistoryList());
		// For example, stored rows [A, B, C] with C watched last become [C, B, A].
		Collections.reverse(result.getList());
		handleResult(result.getPageSize(), result);
	}

	@Override
	public boolean isSameItem(HistoryInfo s1, HistoryInfo s2) {
		return TextUtils.equals(s1.lygid, s2.lygid);
	}

	@Override
	public void onItemClick(int position, HistoryInfo item) {
		// Only lx 1 goes to the micro-lesson details, with 0 as the second argument. Every other
		// lx value goes to the teacher-class details, which also gets jshao and tupian.
		if (item.lx == 1) {
			Navigator.openTinyDetails(this, 0, item.lygid);
		} else {
			Navigator.openTeacherClassDetails(this, item.lygid, item.jshao, item.tupian);
		}
	}
}
