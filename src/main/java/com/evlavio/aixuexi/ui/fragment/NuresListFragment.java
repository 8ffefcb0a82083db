/*
 * Lists audio items for one grade and class type, page by page, and keeps at most one item marked
 * selected. loadPage fetches a page through AppContext.getYouryuanAudioList and passes the parsed
 * "list" to the base class, which holds items and the adapter made in createAdapter. A click runs
 * refreshListView, which rewrites the isSelect flags and reports whether the selection moved. Only
 * when it moved does the listener receive the position and the whole list. The parameterless
 * refreshListView clears every flag.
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
import com.evlavio.aixuexi.adapter.AudioAdapter;
import com.evlavio.aixuexi.bean.AudioData;

import java.util.List;

import net.ixvetor.app.OperationResponseHandler;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

public class NuresListFragment extends BaseListFragment<AudioData> {
	private String gradeType;
	private String classType;
	/**
	 * Kept only in this field, not in the arguments bundle, so it is set only when the fragment
	 * comes from newInstance.
	 */
	private OnItemAudioListenner listenner;
	private BaseAdapter mInfoAdapter;

	public static NuresListFragment newInstance(String gradeType,
			String classType, OnItemAudioListenner listenner) {
		NuresListFragment fragment = new NuresListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gradeType", gradeType);
		bundle.putString("classType", classType);
		// Start page 1 travels in the arguments and is copied into the inherited page field in
		// onCreate.
		bundle.putInt("mCurrentPage", 1);
		fragment.setArguments(bundle);
		fragment.listenner = listenner;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			gradeType = bundle.getString("gradeType");
			classType = bundle.getString("classType");
			page = bundle.getInt("mCurrentPage");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nur_list, null);
	}

	@Override
	public void loadPage(int mCurrentPage) {
		AppContext.getInstance().getYouryuanAudioList(gradeType, classType,
				String.valueOf(mCurrentPage), "",
				new OperationResponseHandler(getActivity(), false) {
					@Override
					public void onSuccess(int code, String result)
							throws Exception {
						ResultList<AudioData> list = new ResultList<AudioData>();
						list.parse(JSON.parseObject(result).getString("list"),
								AudioData.class);
						handleResult(list.getPageSize(), list);

					}

					@Override
					public void onFailure(int code, String errorMessage) {
						handleResult(-1, null);
					}
				});
	}

	@Override
	public BaseAdapter createAdapter(List<AudioData> list) {
		mInfoAdapter = new AudioAdapter(getActivity(), list);
		return mInfoAdapter;
	}

	@Override
	public void onItemClick(int position, AudioData data) {
		// false means the list is empty or the clicked item was already selected, so repeated
		// clicks on one item do not notify the listener again.
		boolean isdifferent = refreshListView(position, false);
		if (isdifferent) {
			listenner.OnCheckItem(position, items);
		}
	}

	@Override
	public boolean areItemsTheSame(AudioData item1, AudioData item2) {
		return false;
	}

	/**
	 * Returns true only when the selection moves to position. For example, with items 0 to 4 and
	 * item 2 selected, position 4 clears every flag, sets item 4 and returns true. When
	 * isSelection is true, the list also scrolls to position through a posted call.
	 */
	public boolean refreshListView(final int position, boolean isSelection) {
		if (items == null || items.size() == 0) {
			return false;
		}
		// Position must be within items, or get throws.
		AudioData item = items.get(position);
		if (item.isSelect) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			items.get(i).isSelect = false;
			if (i == position) {
				items.get(i).isSelect = true;
			}
		}
		// Relies on createAdapter having already set mInfoAdapter.
		mInfoAdapter.notifyDataSetChanged();
		if (isSelection) {
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(position);
				}
			});
		}
		return true;
	}

	/**
	 * Clears every selection; returns false only when there are no items.
	 */
	public boolean refreshListView() {
		if (items == null || items.size() == 0) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			items.get(i).isSelect = false;
		}
		mInfoAdapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * No bounds check: a position outside items throws.
	 */
	public AudioData getAudioData(int position) {
		return items.get(position);
	}

	public interface OnItemAudioListenner {
		void OnCheckItem(int position, List<AudioData> list);
	}

	@Override
	public String getPageName() {
		return "NuresListFragment";
	}

}
