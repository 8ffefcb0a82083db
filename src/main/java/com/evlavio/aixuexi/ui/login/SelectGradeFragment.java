/*
 * Shows a full-screen dialog listing grades grouped into sections with pinned headers, and reports
 * the grade the user taps. A caller builds it through newInstance, which stores the section list
 * in the arguments bundle. onCreate reads the list back, and initView hands it to
 * SelectGradeSectionedAdapter. Each section is one GradeInfo whose nianji list supplies its rows,
 * so a tap at (section, position) resolves to dataList.get(section).nianji.get(position) and goes
 * to the listener set by setOnItemListener. The back button dismisses the dialog.
 */
package com.evlavio.aixuexi.ui.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.adapter.SelectGradeSectionedAdapter;
import com.evlavio.aixuexi.bean.GradeInfo;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.widget.PinnedHeaderListView;

public class SelectGradeFragment extends DialogFragment implements View.OnClickListener{

    private PinnedHeaderListView pinned_listView;
    private SelectGradeSectionedAdapter mAdapter;
    private List<GradeInfo> dataList = new ArrayList<GradeInfo>();
    OnItemListener listener;

    /**
     * The list travels through setArguments rather than a field, so onCreate can read it again if
     * the system recreates the fragment. It is stored as Serializable, so its GradeInfo elements
     * must be serializable for that to work.
     */
    public static SelectGradeFragment newInstance(ArrayList<GradeInfo> dataList) {
        SelectGradeFragment f = new SelectGradeFragment();

        f.setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar);

        Bundle args = new Bundle();
        args.putSerializable("dataList", dataList);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the field keeps its empty list, so the adapter simply shows no
            // rows.
            dataList = (ArrayList<GradeInfo>) getArguments().getSerializable("dataList");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_grade, null);
        initView(view, inflater);

        return view;
    }

    private void initView(View view, LayoutInflater inflater) {
        TextView head_title = (TextView) view.findViewById(R.id.head_title);
        head_title.setText(R.string.seler_grade);

        view.findViewById(R.id.action_bar_back).setOnClickListener(this);

        mAdapter = new SelectGradeSectionedAdapter(getActivity(), dataList);

        pinned_listView = (PinnedHeaderListView) view
                .findViewById(R.id.pinned_listView);



        pinned_listView.setAdapter(mAdapter);

        pinned_listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int section, int position, long id) {
                // Taps are ignored until setOnItemListener has been called. The dialog stays open
                // after reporting a grade, so closing it is up to the listener.
                if(listener!=null)
                {
                    GradeInfo gradeInfo = dataList.get(section).nianji.get(position);
                    listener.OnItem(gradeInfo);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view,
                                       int section, long id) {

            }
        });
    }

    public interface OnItemListener{
        public void OnItem(GradeInfo gradeInfo);
    }

    public void setOnItemListener(OnItemListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                dismiss();
                break;
        }
    }
}
