/*
 * Shows a fixed list of ClassInfo items that is passed in already loaded, in a plain list view
 * with no paging or network call. The list travels in the arguments bundle as a serializable value
 * and is read back in onCreate. The item click listener is kept in a field and attached when the
 * view is built.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.adapter.ClassInfoAdapter;
import com.evlavio.aixuexi.bean.ClassInfo;
import com.evlavio.aixuexi.common.LoveLearnSyncImg;

import java.util.ArrayList;
import java.util.List;

public class TeacherSectionFrament extends Fragment implements
		LoveLearnSyncImg {
	private List<ClassInfo> mList;
	private AdapterView.OnItemClickListener mListener;
	private ListView base_list;

	public static TeacherSectionFrament newInstance(List<ClassInfo> mlist,
			AdapterView.OnItemClickListener listener) {
		TeacherSectionFrament fragment = new TeacherSectionFrament();
		Bundle bundle = new Bundle();
		// mlist must be an ArrayList, or this cast throws ClassCastException.
		bundle.putSerializable("TeacherClassList", (ArrayList<ClassInfo>) mlist);
		fragment.setArguments(bundle);
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Unchecked cast back to a List; mList stays null when there are no arguments.
			mList = (List<ClassInfo>) bundle.getSerializable("TeacherClassList");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_list_layout, null);
		initFreamView(view);
		return view;
	}

	private void initFreamView(View view) {
		base_list = (ListView) view.findViewById(R.id.base_list);
		base_list.setAdapter(new ClassInfoAdapter(getActivity(), mList));
		// Clicks go straight to the caller's listener, which receives the list view's position and
		// row id.
		base_list.setOnItemClickListener(mListener);
	}
}
