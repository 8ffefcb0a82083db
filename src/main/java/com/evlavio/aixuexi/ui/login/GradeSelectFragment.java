/*
 * Full-screen dialog that lists grade groups from a serialized list and reports the tapped grade
 * to a registered listener. newInstance packs the list into the arguments bundle, onCreate
 * restores it, and onCreateView builds the title, back button and a sectioned pinned-header list
 * backed by that list. A tap on an item looks up the nested grade by section and position, passes
 * it to the listener, and records in AppContext whether the tap came from the first section. Taps
 * do nothing until setListener has been called.
 */
package com.evlavio.aixuexi.ui.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlavio.aixuexi.adapter.SelectGradeSectionedAdapter;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.widget.PinnedHeaderListView;

public class GradeSelectFragment extends DialogFragment implements View.OnClickListener {
	GradeSelectListener listener;
	private PinnedHeaderListView listView;
	private SelectGradeSectionedAdapter adapter;
	/**
	 * Starts empty so the adapter still gets a list when no arguments were supplied; onCreate
	 * replaces it with the deserialized argument.
	 */
	private List<GradeInfo> grades = new ArrayList<GradeInfo>();
	
	public static GradeSelectFragment newInstance(ArrayList<GradeInfo> grades) {
		GradeSelectFragment fragment = new GradeSelectFragment();
		// Set on the new instance before it is shown, so the no-title black theme applies to the
		// dialog window.
		fragment.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		Bundle args = new Bundle();
		// Stored under "dataList", the key onCreate reads back; keeping it in the arguments lets
		// the list survive re-creation of the fragment.
		args.putSerializable("dataList", grades);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			grades = (ArrayList<GradeInfo>) getArguments().getSerializable("dataList"); 
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_grade, null);
		initViews(view, inflater);
		return view;
	}

	private void initViews(View view, LayoutInflater inflater) {
		TextView titleView = (TextView) view.findViewById(R.id.head_title);
		titleView.setText(R.string.seler_grade);

		view.findViewById(R.id.action_bar_back).setOnClickListener(this);
    
		adapter = new SelectGradeSectionedAdapter(getActivity(), grades);
		listView = (PinnedHeaderListView) view.findViewById(R.id.pinned_listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int section, int position, long id) {
						if (listener != null) {
							// Sections are the top-level entries and rows are their nianji
							// children, so section 1, position 2 selects
							// grades.get(1).nianji.get(2).
							GradeInfo grade = grades.get(section).nianji.get(position);
							listener.onGradeSelected(grade);
							// The first section stores 0 and every other section stores 1; this
							// runs only when a listener is set.
							if (section == 0) {
								AppContext.getInstance().setGradeId(0);
							} else {
								AppContext.getInstance().setGradeId(1);
							}
						}
					}

					@Override
					public void onSectionClick(AdapterView<?> parent, View view,
							int section, long id) {
						
					}
				});
	}

	public void setListener(GradeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			// The back button in the dialog's own header closes the dialog.
			dismiss();
			break;
		}
	}

	public interface GradeSelectListener {
		void onGradeSelected(GradeInfo grade);
	}

}
