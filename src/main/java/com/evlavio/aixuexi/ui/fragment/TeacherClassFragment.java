/*
 * Lists teachers for one class type, page by page, and records each teacher that is opened as a
 * history entry in the local database. loadPage fetches a page through
 * AppContext.getLectureRoomTeacherList and parses the "list" field into TeacherInfo objects. It
 * gives the "tupianurl" value to the adapter, then passes the page to the base class. onItemClick
 * opens the teacher detail screen and saves a HistoryInfo with lx 2, which MineHistoryFragment
 * maps back to that screen.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.adapter.TeacherInfoAdapter;
import com.evlavio.aixuexi.bean.HistoryInfo;
import com.evlavio.aixuexi.bean.TeacherInfo;
import com.evlavio.aixuexi.common.UIHelper;
import com.evlavio.aixuexi.ui.db.LLDbManager;

import java.util.List;

import net.ixvetor.app.OperationResponseHandler;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

import org.xutils.ex.DbException;

public class TeacherClassFragment extends BaseListFragment<TeacherInfo> {

	private String classType;
	private TeacherInfoAdapter mInfoAdapter;

	public static TeacherClassFragment newInstance(String classType) {
		TeacherClassFragment fragment = new TeacherClassFragment();

		Bundle bundle = new Bundle();
		bundle.putString("classType", classType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			classType = bundle.getString("classType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_list_layout, null);
	}

	@Override
	public void loadPage(int mCurrentPage) {
		AppContext.getInstance().getLectureRoomTeacherList(
				String.valueOf(classType),
				String.valueOf(mCurrentPage),
				new OperationResponseHandler(getActivity(), false) {
					@Override
					public void onSuccess(int code, String result)
							throws Exception {
						JSONObject jobj = JSON.parseObject(result);
						ResultList<TeacherInfo> list = new ResultList<TeacherInfo>();
						list.parse(jobj.getString("list"), TeacherInfo.class);
						// The image base path comes with each page; mInfoAdapter must exist
						// before a response arrives.
						mInfoAdapter.setTeacherPath(jobj
								.getString("tupianurl"));
						handleResult(list.getPageSize(), list);
					}

					@Override
					public void onFailure(int code, String errorMessage) {
						handleResult(-1, null);
					}
				});
	}

	@Override
	public BaseAdapter createAdapter(List<TeacherInfo> list) {
		mInfoAdapter = new TeacherInfoAdapter(getActivity(), list);
		return mInfoAdapter;
	}

	@Override
	public void onItemClick(int position, TeacherInfo data) {
		// The detail screen opens first; the history save that follows catches DbException and
		// only prints it, so a failed save does not stop the click.
		UIHelper.showTeacherClassDetailsActivty(this, data.gid, data.jshao);
		HistoryInfo historyInfo = new HistoryInfo();
		historyInfo.jshao = data.jshao;
		historyInfo.lx = 2;
		historyInfo.lygid = data.gid;
		// The history mcheng takes the teacher's zhanghao; saveOrUpdate updates a matching stored
		// row instead of always inserting a new one.
		historyInfo.mcheng = data.zhanghao;
		historyInfo.tupian = data.tupian;
		try {
			LLDbManager.getInstance().db.saveOrUpdate(historyInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean areItemsTheSame(TeacherInfo item1, TeacherInfo item2) {
		return false;
	}

	@Override
	public String getPageName() {
		return "TeacherClassFragment";
	}

}
