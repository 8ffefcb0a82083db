/*
 * Shows a paged list of history entries of one type, loaded through AppContext.getCollectList. The
 * base list class calls loadPage with a page number. This fragment parses the "list" field of the
 * response and returns it through handleResult. A click opens one of two detail screens, chosen by
 * the entry's lx value.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.adapter.HistoryInfoAdapter;
import com.evlavio.aixuexi.bean.HistoryInfo;
import com.evlavio.aixuexi.common.UIHelper;

import java.util.List;

import net.ixvetor.app.OperationResponseHandler;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

public class MineHistoryFragment extends BaseListFragment<HistoryInfo> {

	private String type;
	private BaseAdapter mInfoAdapter;

	/**
	 * type travels in the arguments bundle, so it survives recreation; onCreate reads it back and
	 * leaves it null when no arguments are set.
	 */
	public static MineHistoryFragment newInstance(String type) {
		MineHistoryFragment fragment = new MineHistoryFragment();

		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_list_layout, null);
	}

	@Override
	public void loadPage(int mCurrentPage) {
		AppContext.getInstance().getCollectList(type,
				String.valueOf(mCurrentPage),
				new OperationResponseHandler(getActivity(), false) {
					@Override
					public void onSuccess(int code, String result)
							throws Exception {
						ResultList<HistoryInfo> list = new ResultList<HistoryInfo>();
						list.parse(JSON.parseObject(result).getString("list"),
								HistoryInfo.class);
						// On success, the parsed page size and items go to the base class; on
						// failure, -1 and null are passed instead.
						handleResult(list.getPageSize(), list);

					}

					@Override
					public void onFailure(int code, String errorMessage) {
						handleResult(-1, null);
					}
				});
	}

	@Override
	public void onItemClick(int position, HistoryInfo data) {
		// lx 1 opens the tiny-class detail screen with lygid alone; any other value, such as the 2
		// stored by TeacherClassFragment, opens the teacher-class screen with lygid and jshao.
		if (data.lx == 1) {
			UIHelper.showTinyDetailsActivty(this, data.lygid);
		} else {
			UIHelper.showTeacherClassDetailsActivty(this, data.lygid,
					data.jshao);
		}
	}

	@Override
	public BaseAdapter createAdapter(List<HistoryInfo> list) {
		mInfoAdapter = new HistoryInfoAdapter(getActivity(), list);
		return mInfoAdapter;
	}

	@Override
	public boolean areItemsTheSame(HistoryInfo item1, HistoryInfo item2) {
		return false;
	}

	@Override
	public String getPageName() {
		return "MineHistoryFragment";
	}

}
