/*
 * Provides a full-screen overlay panel that lists nursery audio by grade and category. init()
 * inflates the layout, loads the slide animations and attaches a fragment pager to the icon tab
 * indicator, so it must run before showDirectory or hide. showDirectory sets the header, the tab
 * icons and gradeType for a grade, refreshes indicator and adapter, and slides the panel in. Each
 * tab is a list fragment that loads paged items for its grade and category pair. The panel becomes
 * GONE only when the slide-out animation ends.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.NuresDirectory;
import com.viewpagerindicator.TabIconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

public class NurseryDirectoryView extends RelativeLayout {

    private TabIconPageIndicator indicator;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Read each time the pager builds a page. A grade outside 1 to 3 leaves the previous value in
     * place.
     */
    private String gradeType;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private View llView;
    private ImageView ivHeader;

    /**
     * One icon per tab, filled by showDirectory. Its size is the page count, so the pager has no
     * pages until a grade is shown.
     */
    private List<Integer> directoryIcons = new ArrayList<>();

    public NurseryDirectoryView(Context context) {
        super(context);
    }

    public NurseryDirectoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NurseryDirectoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(final BaseFragmentActivity act) {

        // Starts hidden over a half-transparent background; showDirectory makes it visible.
        setBackgroundResource(R.color.half_alpha_black);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.nursery_directory_layout, this, true);

        llView = findViewById(R.id.ll_view);
        ivHeader = (ImageView) findViewById(R.id.iv_header);

        // A tap on the area outside the panel only starts the slide-out; visibility changes when
        // the animation ends.
        findViewById(R.id.v_hidden).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llView.startAnimation(slideOutAnimation);
            }
        });

        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        // Hiding waits for the end of the slide-out, so the panel stays on screen while it moves
        // away.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        pagerAdapter = new DirectoryPagerAdapter(act.getSupportFragmentManager());
        indicator = (TabIconPageIndicator) findViewById(R.id.base_indicator);
        viewPager = (ViewPager) findViewById(R.id.base_pager);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Grades 1, 2 and 3 choose small, centre or big artwork. Each adds its icons in the same
     * story, rhyme, song order. Any other value leaves the icon list empty and gradeType
     * unchanged, yet the panel still becomes visible.
     */
    public void showDirectory(int grade) {
        setVisibility(VISIBLE);
        directoryIcons.clear();
        switch (grade) {
            case 1:
                gradeType = "1";
                ivHeader.setImageResource(R.drawable.nur_dir_small_header);
                directoryIcons.add(R.drawable.nur_story_small);
                directoryIcons.add(R.drawable.nur_rhyme_small);
                directoryIcons.add(R.drawable.nur_song_small);
                break;
            case 2:
                gradeType = "2";
                ivHeader.setImageResource(R.drawable.nur_dir_centre_header);
                directoryIcons.add(R.drawable.nur_story_centre);
                directoryIcons.add(R.drawable.nur_rhyme_centre);
                directoryIcons.add(R.drawable.nur_song_centre);
                break;
            case 3:
                gradeType = "3";
                ivHeader.setImageResource(R.drawable.nur_dir_big_header);
                directoryIcons.add(R.drawable.nur_story_big);
                directoryIcons.add(R.drawable.nur_rhyme_big);
                directoryIcons.add(R.drawable.nur_song_big);
                break;
        }

        // The icon list is refilled before these refresh calls, so they see the new tab count.
        indicator.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        llView.startAnimation(slideInAnimation);
    }

    /**
     * Returns false when the panel was visible and a slide-out has begun; the panel stays visible
     * until that animation ends. Returns true when it was already hidden.
     */
    public boolean hide() {
        if (getVisibility() == VISIBLE) {
            llView.startAnimation(slideOutAnimation);
            return false;
        }
        return true;
    }

    /**
     * Page count and icons come from directoryIcons. Titles are empty, so the tabs show icons
     * only.
     */
    class DirectoryPagerAdapter extends FragmentStatePagerAdapter implements com.viewpagerindicator.IconPagerAdapter {

        public DirectoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position maps to a category code by adding 90, e.g. 0 to "90", 1 to "91" and 2 to "92".
         * A new fragment is built on every call with the current gradeType.
         */
        @Override
        public Fragment getItem(int position) {
            // 分类编号从 90 开始
            return new DirectoryFragment().newInstance(gradeType, (position + 90) + "");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return directoryIcons.size();
        }

        /**
         * The icon resource for the tab at this position, in story, rhyme, song order.
         */
        @Override
        public int getIconResId(int position) {
            return directoryIcons.get(position);
        }

        /**
         * Returning POSITION_NONE for every page marks all existing pages as changed. The pager
         * rebuilds them on refresh, so a new grade reaches every tab.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public static class DirectoryFragment extends BaseListFragment<NuresDirectory> {

        private String gradeType;
        private String classType;

        private BaseAdapter adapter;

        /**
         * Called on a throwaway instance and returns a different fragment. The two codes travel in
         * its argument Bundle and are read back in onCreate.
         */
        public DirectoryFragment newInstance(String gradeType, String classType) {
            DirectoryFragment fragment = new DirectoryFragment();
            Bundle args = new Bundle();
            args.putString("gradeType", gradeType);
            args.putString("classType", classType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle b = getArguments();
            // Without arguments both codes stay null and are sent as null in the request.
            if (b != null) {
                gradeType = b.getString("gradeType");
                classType = b.getString("classType");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.base_pull_list_tran_layout, null);
        }

        @Override
        public void loadPage(int pageNo) {
            // Requests page pageNo for this grade and category, with an empty fourth argument. The
            // response's "list" field is parsed again as a ResultList, and its page size goes to
            // handleResult. On failure -1 and null are passed instead.
            AppContext.getInstance().getYouryuanAudioList(gradeType, classType, pageNo + "", "", new ApiCallback(getActivity(), false) {
                @Override
                public void onSuccess(int what, String result) throws Exception {
                    ResultList<NuresDirectory> resultList = new ResultList<>();
                    resultList.parse(JSON.parseObject(result).getString("list"), NuresDirectory.class);
                    handleResult(resultList.getPageSize(), resultList);
                }

                @Override
                public void onFailure(int what, String error) {
                    handleResult(-1, null);
                }
            });
        }

        @Override
        public BaseAdapter createAdapter(List<NuresDirectory> beans) {
            adapter = new NuresDirectoryAdapter(getActivity(), beans);
            return adapter;
        }

        @Override
        public boolean areItemsTheSame(NuresDirectory t1, NuresDirectory t2) {
            // Always false, so no two items are ever treated as the same.
            return false;
        }

        @Override
        public String getPageName() {
            return "NuresDirectoryFragment";
        }
    }


    static class NuresDirectoryAdapter extends BaseListAdapter<NuresDirectory> {

        public NuresDirectoryAdapter(Activity context, List<NuresDirectory> beans) {
            super(context, beans);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_dir_layout, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NuresDirectory directory = items.get(position);
            // The 1-based position is joined directly to the name with no separator; for example,
            // position 0 with the name "X" shows "1X".
            holder.tvName.setText((position + 1) + directory.mcheng);
            return convertView;
        }

        class ViewHolder {
            TextView tvName;

        }

    }
}
