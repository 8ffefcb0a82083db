/*
 * Lists tiny or excellent class videos page by page, filtered by grade, subject and sort, with
 * mIsTinyOrEx choosing the title, search key, list request and detail target. createHeaderView
 * adds a scrolling category header and requests the categories. The response feeds both that
 * header and a second copy placed in a pop-up filter bar, and when the request finishes the list
 * is refreshed. A filter change in either copy goes through setFilter, which stores the three ids
 * and reloads via onRefresh. Scrolling past the first row swaps in a collapsed label bar that can
 * open the pop-up copy, and the shared index fields keep both copies on the same choice.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlavio.aixuexi.adapter.ClassInfoAdapter;

import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ClassInfo;
import com.evlavio.aixuexi.bean.GradeInfo;
import com.evlavio.aixuexi.widget.CategoryHSLayout;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.ApiCallback;

/**
 * 微课/优课列表
 *
 */
public class TinyListClassActivity extends
        BaseListActivity<ClassInfo> implements View.OnClickListener,
        CategoryHSLayout.GridItemListener {

    /**
     * Last selected positions, shared so whichever category layout is shown next can be set to the
     * same choice.
     */
    int mGradeIndex, mSubjectIndex, mSortIndex;

    private BaseAdapter mListAdapter;
    private LinearLayout mLabelDownLayout, mLabelPopLayout;
    private TextView mLabelDownText;
    private CategoryHSLayout mGradeLayout, mSubjectLayout;
    private ImageView mSearchButton;

    /**
     * "0" matches the id of the "全部" entries added at every category level, so by default nothing
     * is filtered.
     */
    private String mGradeId = "0",mSubjectId="0",mSortId = "0";
    private int mIsTinyOrEx = 0;
    private List<GradeInfo> mGradeList = new ArrayList<GradeInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiny_list_class);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        mIsTinyOrEx = getIntent().getIntExtra("isTinyOrEx", 0);

        if (mIsTinyOrEx == 0) {
            ((TextView) findViewById(R.id.head_title)).setText(R.string.str_tiny_class);
        } else {
            ((TextView) findViewById(R.id.head_title)).setText(R.string.str_excellent_class);
        }
        initViews();
    }

    @Override
    protected void initViews() {
        mSearchButton = (ImageView) findViewById(R.id.iv_right2);
        mSearchButton.setVisibility(View.VISIBLE);
        mSearchButton.setOnClickListener(this);
        mSearchButton.setImageResource(R.drawable.ic_search_normal);

        mLabelDownLayout = (LinearLayout) findViewById(R.id.label_down);
        mLabelDownText = (TextView) findViewById(R.id.tv_label_down);
        // Both filter bars start hidden; onStateChanged and the click handlers decide later which
        // one shows.
        mLabelDownLayout.setVisibility(View.GONE);
        mLabelDownLayout.setOnClickListener(this);
        mLabelPopLayout = (LinearLayout) findViewById(R.id.label_pop);
        mLabelPopLayout.setVisibility(View.GONE);

        super.initViews();
    }

    @Override
    protected View createHeaderView() {
        // Inflated without a parent; it becomes the list header that holds the first category
        // layout.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.category_layout_heard, null, false);
        mGradeLayout = new CategoryHSLayout(this);
        mGradeLayout.setOnGridItemListener(this);
        linearLayout.addView(mGradeLayout);
        // Both category layouts are built from this one response, so the pop-up copy and its
        // collapse icon exist only after it succeeds.
        AppContext.getInstance().getYkwknjkm(new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String result) throws Exception {
                ResultList<GradeInfo> list = new ResultList<GradeInfo>();
                list.parse(JSON.parseObject(result).getString("list"), GradeInfo.class);
                mGradeList.addAll(list.getList());
                // A leading "全部" entry with id "0" goes in at index 0, so the real grades shift to
                // index 1 onward.
                mGradeList.add(0, new GradeInfo("全部", "0"));
                for (int i = 0; i < mGradeList.size(); i++) {
                    mGradeList.get(i).type = 0;
                    // Every grade, including the added one, gets type 0 and a leading "全部" entry
                    // in its nianji and kemu lists, so index 0 at each level means no filter.
                    mGradeList.get(i).nianji.add(0, new GradeInfo("全部", "0"));
                    mGradeList.get(i).kemu.add(0, new GradeInfo("全部", "0"));

                }
                mGradeLayout.setGrades(mGradeList);

                // An 18 by 12 dp icon placed after the pop-up category layout; tapping it closes
                // the pop-up bar and shows the label bar again.
                View view = createSpacerView(AppContext.dpToPx(18),
                        AppContext.dpToPx(12), R.drawable.ic_search_closeup);
                view.setClickable(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLabelDownLayout.setVisibility(View.VISIBLE);
                        mLabelPopLayout.setVisibility(View.GONE);
                    }
                });
                mSubjectLayout = new CategoryHSLayout(TinyListClassActivity.this);
                mSubjectLayout.setOnGridItemListener(new CategoryHSLayout.GridItemListener() {

                    @Override
                    public void onTitleChanged(String title) {
                        mLabelDownText.setText(title);
                    }

                    @Override
                    public void onPositionSelected(final int gradeIndex, final int subjectIndex,
                                                   final int sortIndex) {
                        // Posted to the list so it runs later on the UI thread: it jumps to the
                        // top, stores the indexes and mirrors them into the header's category
                        // layout.
                        listView.post(new Runnable() {

                            @Override
                            public void run() {
                                listView.setSelection(0);
                                mGradeIndex = gradeIndex;
                                mSubjectIndex = subjectIndex;
                                mSortIndex = sortIndex;
                                mGradeLayout.setSelection(mGradeIndex,
                                        mSubjectIndex, mSortIndex);

                            }
                        });
                    }

                    @Override
                    public void onGradeSelected(String gradeId,
                                                String subjectId, String sortId) {
                        setFilter(gradeId, subjectId, sortId);

                    }
                });
                mSubjectLayout.setGrades(mGradeList);
                mLabelPopLayout.addView(mSubjectLayout);
                mLabelPopLayout.addView(view);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Refreshing here makes the first page load wait until the category request is
                // done, using the default "0" ids.
                TinyListClassActivity.this.onRefresh();
            }
        });
        return linearLayout;

    }

    @Override
    public void onItemClick(int position, ClassInfo item) {
        Navigator.openTinyDetails(this, mIsTinyOrEx, item.gid);

    }

    @Override
    public void onPositionSelected(int gradeIndex, int subjectIndex, int sortIndex) {
        // The header copy only records the indexes; the list stays where it is, unlike the pop-up
        // copy, which scrolls to the top.
        mGradeIndex = gradeIndex;
        mSubjectIndex = subjectIndex;
        mSortIndex = sortIndex;

    }

    @Override
    public void onTitleChanged(String title) {
        mLabelDownText.setText(title);

    }

    @Override
    public void onGradeSelected(String gradeId, String subjectId,
                                String sortId) {
        setFilter(gradeId, subjectId, sortId);
    }

    private void setFilter(String grade, String subject,String teachType) {
        // Example: picking a grade with id "3" while subject and sort stay at "全部" stores "3",
        // "0", "0", and onRefresh reloads the list with them.
        mGradeId = grade;
        mSubjectId = subject;
        mSortId = teachType;

        onRefresh();

    }

    private View createSpacerView(int width, int height, int background) {
        View view = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                height);
        // These margins are in pixels, not dp.
        lp.setMargins(4, 4, 4, 4);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        view.setBackgroundResource(background);
        return view;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.iv_right2:
                // The search key follows the class kind: 0 gives "weike", any other value gives
                // "youke".
                Navigator.openSearch(this, mIsTinyOrEx == 0 ? "weike" : "youke");
                break;
            case R.id.label_down: {
                // Shows the pop-up bar in place of the label bar and sets its selection to the
                // stored indexes, so it matches the header.
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        mLabelDownLayout.setVisibility(View.GONE);
                        mLabelPopLayout.setVisibility(View.VISIBLE);
                        mSubjectLayout.setSelection(mGradeIndex, mSubjectIndex,
                                mSortIndex);

                    }
                });
                break;
            }

        }

    }

    // 0：头部筛选可见，1：头部已滚出，显示收起的筛选条
    private int mScrollState = 0;

    @Override
    protected void onScrollPosition(int firstVisibleItem) {
        // State is 0 while the first row is at the top and 1 once the list has scrolled past it.
        int state = firstVisibleItem == 0 ? 0 : 1;
        // Only a change of state updates the bars: scrolling from row 3 to row 5 does nothing,
        // while returning to row 0 switches back to state 0.
        if (state != mScrollState) {
            mScrollState = state;
            onStateChanged(state);
        }
    }

    protected void onStateChanged(int state) {
        // Any state change closes an open pop-up bar; state 1 shows the collapsed label bar and
        // state 0 hides it.
        mLabelPopLayout.setVisibility(View.GONE);
        if (state == 0) {
            mLabelDownLayout.setVisibility(View.GONE);

        } else {
            mLabelDownLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public BaseAdapter createAdapter(List<ClassInfo> list) {
        mListAdapter = new ClassInfoAdapter(this, list);
        return mListAdapter;
    }

    @Override
    public void loadPage(int page) {
        if (mIsTinyOrEx == 0) {
            // The page number is sent as a string along with the three current filter ids; both
            // branches parse the response's "list" field the same way.
            AppContext.getInstance().getWeikeVideoList(mGradeId, mSubjectId, mSortId, page+"", new ApiCallback(this, false) {
                @Override
                public void onSuccess(int code, String result) throws Exception {
                    ResultList<ClassInfo> list = new ResultList<ClassInfo>();
                    list.parse(JSON.parseObject(result).getString("list"), ClassInfo.class);
                    handleResult(list.getPageSize(), list);
                }

                @Override
                public void onFailure(int code, String result) {
                    // A failed request passes -1 and a null list to the base class handler.
                    handleResult(-1, null);
                }
            });
        } else {
            AppContext.getInstance().getYoukeVideoList(mGradeId, mSubjectId, mSortId, page+"", new ApiCallback(this, false) {
                @Override
                public void onSuccess(int code, String result) throws Exception {
                    ResultList<ClassInfo> list = new ResultList<ClassInfo>();
                    list.parse(JSON.parseObject(result).getString("list"), ClassInfo.class);
                    handleResult(list.getPageSize(), list);
                }

                @Override
                public void onFailure(int code, String result) {
                    handleResult(-1, null);
                }
            });
        }
    }

    @Override
    public boolean isSameItem(ClassInfo oldItem, ClassInfo newItem) {
        // Returning false for every pair means no two items are ever treated as the same.
        return false;
    }

}
