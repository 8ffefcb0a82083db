/*
 * Lists classes page by page, filtered by school, grade and class type, from one of two server
 * lists chosen by isTinyOrEx. Both branches parse the "list" field of the response into ClassInfo
 * objects and pass it to the base class in the same way; only the AppContext call differs. Every
 * item click opens the tiny-class detail screen with the item's gid, whichever list the item came
 * from.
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
import com.evlavio.aixuexi.adapter.ClassInfoAdapter;
import com.evlavio.aixuexi.bean.ClassInfo;
import com.evlavio.aixuexi.common.UIHelper;

import java.util.List;

import net.ixvetor.app.OperationResponseHandler;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

public class TinyClassFragment extends BaseListFragment<ClassInfo> {

	/**
	 * 0 selects getWeikeVideoList and any other value selects getYoukeVideoList; when the key is
	 * missing from the bundle, onCreate defaults it to 0.
	 */
	private int isTinyOrEx;
	private String classType;
	private String schoolType;
	private String gradeType;
	private BaseAdapter mInfoAdapter;

	public static TinyClassFragment newInstance(int isTinyOrEx,
			String schoolType, String gradeType, String classType) {
		TinyClassFragment fragment = new TinyClassFragment();

		Bundle bundle = new Bundle();
		bundle.putString("schoolType", schoolType);
		bundle.putString("gradeType", gradeType);
		bundle.putString("classType", classType);
		bundle.putInt("isTinyOrEx", isTinyOrEx);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			schoolType = bundle.getString("schoolType");
			gradeType = bundle.getString("gradeType");
			classType = bundle.getString("classType");
			isTinyOrEx = bundle.getInt("isTinyOrEx", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_list_layout, null);
	}

	@Override
	public void loadPage(int mCurrentPage) {
		// For example, newInstance(1, ...) takes the else branch and loads from getYoukeVideoList.
		if (isTinyOrEx == 0) {
			AppContext.getInstance().getWeikeVideoList(schoolType, gradeType,
					classType, String.valueOf(mCurrentPage),
					new OperationResponseHandler(getActivity(), false) {
						@Override
						public void onSuccess(int code, String result)
								throws Exception {
							ResultList<ClassInfo> list = new ResultList<ClassInfo>();
							list.parse(JSON.parseObject(result)
									.getString("list"), ClassInfo.class);
							// On success, the page size and items go to the base class; on
							// failure, -1 and null are passed, the same as in the other branch.
							handleResult(list.getPageSize(), list);
						}

						@Override
						public void onFailure(int code, String errorMessage) {
							handleResult(-1, null);
						}
					});
		} else {
			AppContext.getInstance().getYoukeVideoList(schoolType, gradeType,
					classType, String.valueOf(mCurrentPage),
					new OperationResponseHandler(getActivity(), false) {
						@Override
						public void onSuccess(int code, String result)
								throws Exception {
							ResultList<ClassInfo> list = new ResultList<ClassInfo>();
							list.parse(JSON.parseObject(result)
									.getString("list"), ClassInfo.class);
							handleResult(list.getPageSize(), list);
						}

						@Override
						public void onFailure(int code, String errorMessage) {
							handleResult(-1, null);
						}
					});
		}
	}

	@Override
	public BaseAdapter createAdapter(List<ClassInfo> list) {
		mInfoAdapter = new ClassInfoAdapter(getActivity(), list);
		return mInfoAdapter;
	}

	@Override
	public void onItemClick(int position, ClassInfo data) {
		// Unlike TeacherClassFragment, no history entry is saved on click.
		UIHelper.showTinyDetailsActivty(this, data.gid);
	}

	@Override
	public boolean areItemsTheSame(ClassInfo item1, ClassInfo item2) {
		return false;
	}

	@Override
	public String getPageName() {
		return "TinyClassFragment";
	}

}
