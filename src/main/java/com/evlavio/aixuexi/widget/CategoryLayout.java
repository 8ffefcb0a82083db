/*
 * Provides a filter panel with three stacked grids, for schools, grades and subjects, each laid
 * out four cells per row. initData must run first: it prepends a "全部" entry with value "0" to the
 * school list and to every school's nianji and kemu lists, tags every entry's type and builds the
 * school grid. Selection lives in each GradeInfo's isSelect flag, which the grid adapter reads to
 * highlight the chosen cell.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;

import java.util.List;

import net.ixvetor.app.widget.BasicGridLayoutAdapter;
import net.ixvetor.app.widget.MtGridLayout;

public class CategoryLayout extends LinearLayout {

    LinearLayout grid_school, grid_grade,grid_class;
    LinearLayout root_school, root_grade, root_class;
    OnGridItemListener mListener;

    public CategoryLayout(Context context) {
        super(context);
        initView();
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Call this method to initialize the widget
     */
    protected void initView() {
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.category_layout,
                this);

        root_school = (LinearLayout) findViewById(R.id.root_school);
        root_grade = (LinearLayout) findViewById(R.id.root_grade);
        root_class = (LinearLayout) findViewById(R.id.root_class);
        grid_school = (LinearLayout) findViewById(R.id.grid_school);
        grid_grade = (LinearLayout) findViewById(R.id.grid_grade);
        grid_class = (LinearLayout) findViewById(R.id.grid_class);

        findViewById(R.id.foot_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * The list passed in is changed in place, and each call inserts another "全部" entry at the
     * front of every list, so call this once per list. The top-level "全部" entry is added before
     * the loop, so it also receives its own nianji and kemu entries and types.
     */
    public void initData(List<GradeInfo> gradeInfoList) {

        gradeInfoList.add(0, new GradeInfo("全部", "0"));

        // type: 0 school, 1 grade, 2 subject
        for (GradeInfo schoolInfo :gradeInfoList) {
            schoolInfo.type = 0;
            schoolInfo.nianji.add(0, new GradeInfo("全部", "0"));
            schoolInfo.kemu.add(0, new GradeInfo("全部", "0"));
            for(GradeInfo gradeInfo :schoolInfo.nianji)
                gradeInfo.type = 1;
            for(GradeInfo classInfo :schoolInfo.kemu)
                classInfo.type = 2;
        }
        initSchoolGrid(0,gradeInfoList);
    }

    /**
     * Marks only the entry at position as selected, then replaces the school grid. The grade row
     * is shown only when the chosen school has more grades than the inserted "全部". For example, a
     * school whose nianji holds just that entry has size 1, so both the grade and subject rows are
     * hidden. Otherwise the grade grid is rebuilt with its first entry, "全部", preselected.
     */
    private void initSchoolGrid(int position ,final List<GradeInfo> gradeInfoList) {
        for (int i = 0; i < gradeInfoList.size(); i++) {
            if(i==position) gradeInfoList.get(i).isSelect = true;
            else gradeInfoList.get(i).isSelect = false;

        }
        GradeInfo schoolInfo = gradeInfoList.get(position);

        grid_school.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        grid_school.setLayoutParams(layoutParams);

        grid_school.addView(initGridLayout(schoolInfo, gradeInfoList));
        if (schoolInfo.nianji.size() > 1) {
            root_grade.setVisibility(LinearLayout.VISIBLE);
            initGradeGrid(0, schoolInfo);
        } else {
            root_grade.setVisibility(LinearLayout.GONE);
            root_class.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Receives the school, not a grade. Its nianji list fills the grade grid, and the school is
     * kept so that a later grade tap can report both.
     */
    private void initGradeGrid(int position, GradeInfo gradeInfo) {
        List<GradeInfo> gradeInfoList = gradeInfo.nianji;
        List<GradeInfo> classInfoList = gradeInfo.kemu;

        for (int i = 0; i < gradeInfoList.size(); i++) {
            if(i==position) gradeInfoList.get(i).isSelect = true;
            else gradeInfoList.get(i).isSelect = false;

        }

        grid_grade.removeAllViews();
        grid_grade.addView(initGridLayout(gradeInfo, gradeInfoList));
    }

    private void initClassGrid(int position, GradeInfo gradeInfo) {
        List<GradeInfo> classInfoList = gradeInfo.kemu;

        for (int i = 0; i < classInfoList.size(); i++) {
            if(i==position) classInfoList.get(i).isSelect = true;
            else classInfoList.get(i).isSelect = false;

        }

        grid_class.removeAllViews();
        grid_class.addView(initGridLayout(gradeInfo, classInfoList));


    }

    /**
     * Builds one grid bound to gradeInfoList. gradeInfo is the owning school, which the click
     * handler needs in order to report a grade together with its school.
     */
    private MtGridLayout initGridLayout(final GradeInfo gradeInfo,final List<GradeInfo> gradeInfoList) {
        MtGridLayout mtGridLayout = new MtGridLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        mtGridLayout.setLayoutParams(layoutParams);
        mtGridLayout.setOrientation(LinearLayout.VERTICAL);
        mtGridLayout.setColumnCount(4);
        mtGridLayout.setColumnSpace(0);
        mtGridLayout.setRowSpace(0);
        mtGridLayout.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell's Integer tag serves as its index into gradeInfoList, and the entry's
                // type, set by initData, decides what happens. A school tap keeps the panel open
                // so a grade can be picked, except for the value "0" entry, which with a listener
                // set hides the panel and calls OnGridAllItem. A grade tap, including its "全部",
                // hides the panel and reports the school and grade. Subject taps do nothing.
                if (v.getTag() instanceof Integer) {
                    Integer position = (Integer) v.getTag();
                    GradeInfo item = gradeInfoList.get(position);
                    if(item.type==0) {
                        initSchoolGrid(position,gradeInfoList);
                        if(mListener!=null && TextUtils.equals(item.value,"0"))
                        {
                            setVisibility(GONE);
                            mListener.OnGridAllItem();
                        }
                    }else if(item.type==1)
                    {
                        initGradeGrid(position,gradeInfo);
                        if(mListener!=null )
                        {
                            setVisibility(GONE);
                            mListener.OnGridItem(gradeInfo,item);
                        }
                    }else if(item.type==2)
                    {
                    }
                }
            }
        });
        GridLayoutAdapter mGridLayoutAdapter = new GridLayoutAdapter(getContext(), gradeInfoList);
        mtGridLayout.setAdapter(mGridLayoutAdapter);
        return mtGridLayout;
    }

    class GridLayoutAdapter extends BasicGridLayoutAdapter<GradeInfo> {
        private LayoutInflater inflater;

        public GridLayoutAdapter(Context context,
                                 List<GradeInfo> gradeInfos) {
            super(context);
            this.resource = gradeInfos;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final View getView(int position) {
            View view = inflater.inflate(R.layout.grid_tv_list_item, null);
            TextView tv_title = (TextView) view.findViewById(R.id.name);
            GradeInfo gradeInfo = (GradeInfo) getItem(position);
            tv_title.setText(gradeInfo.name);
            tv_title.setSelected(gradeInfo.isSelect);

            return view;
        }
    }
    public interface OnGridItemListener{
        public void OnGridItem(GradeInfo school,GradeInfo grade);
        public void OnGridAllItem();
    }

    public void setOnGridItemListener(OnGridItemListener listener){
        this.mListener = listener;
    }
}
