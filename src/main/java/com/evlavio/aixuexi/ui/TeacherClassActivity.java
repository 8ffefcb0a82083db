/*
 * Shows a swipeable two-tab screen whose tab strip and pager are bound together in initViews, with
 * each page a TeacherClassFragment made by the nested adapter. onCreate must set the layout before
 * initViews, since every view lookup there depends on it. The activity listens to both the back
 * view, which finishes it, and the search icon, which opens search with the "msjt" key.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.Navigator;

import app.exercise.TeacherClassFragment;

import com.evlavio.aixuexi.R;
import com.viewpagerindicator.TabPageIndicator;

import net.ixvetor.app.base.BaseFragmentActivity;

/**
 * 名师精讲
 *
 */
public class TeacherClassActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab titles; the array length fixes the page count, and page i gets the fragment argument
     * i+1.
     */
    private static final String[] TAB_TITLES = new String[]
            {
                    "语文",
                    "数学"
            };
    private FragmentPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabPageIndicator mTabIndicator;

    private ImageView mSearchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_teacher_class);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        mSearchButton = (ImageView) findViewById(R.id.iv_right2);
        mSearchButton.setVisibility(View.VISIBLE);
        mSearchButton.setOnClickListener(this);
        mSearchButton.setImageResource(R.drawable.ic_search_normal);
        // FragmentPagerAdapter keeps each created page fragment in the fragment manager, so
        // getItem is called once per tab rather than on every swipe.
        mPagerAdapter = new TeacherClassPagerAdapter(getSupportFragmentManager());
        mTabIndicator = (TabPageIndicator) findViewById(R.id.base_indicator);
        mViewPager = (ViewPager) findViewById(R.id.base_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // The indicator reads titles and count from the pager's adapter, so the adapter must be
        // set on the pager first.
        mTabIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.iv_right2:
                Navigator.openSearch(this, "msjt");
                break;
            default:
                break;
        }
    }

    class TeacherClassPagerAdapter extends FragmentPagerAdapter {

        public TeacherClassPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Turns the zero-based tab index into a one-based string: tab 0 ("语文") gets "1" and
            // tab 1 ("数学") gets "2".
            return TeacherClassFragment.newInstance(String.valueOf(i+1));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the array; for positions 0 and 1 it returns the
            // title unchanged.
            return TAB_TITLES[position % TAB_TITLES.length];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }


    }
}
