/*
 * Shows two fragments for one unit in a two-page ViewPager: a grid first and a list second. Both
 * fragments get the "ddgid" extra, the "unit" extra (1 if it is absent) and a fixed code of their
 * own, and the unit name becomes the title. Tapping a header sets the pager page. Selecting a
 * page, by tap or by swipe, swaps which of the two indicator views is visible.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evlavio.aixuexi.adapter.FragmentListAdapter;

import app.exercise.VideoGridFragment;
import app.exercise.VideoListFragment;

import com.evlavio.aixuexi.R;

import java.util.ArrayList;

public class TBVideoActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    ViewPager viewPager;
    /**
     * Created once in onCreate in page order: index 0 is the grid, index 1 the list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    FragmentListAdapter adapter;
    View leftView, rightView;
    TextView titleView;
    /**
     * Empty until onCreate reads the extra.
     */
    String ddgId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbvideo);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.layout_right).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        ddgId = getIntent().getStringExtra("ddgid");
        leftView = findViewById(R.id.view_left);
        rightView = findViewById(R.id.view_right);
        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText(getIntent().getStringExtra("unitname"));

        fragments.add(VideoGridFragment.newInstance(ddgId, getIntent().getIntExtra("unit", 1), 3));
        fragments.add(VideoListFragment.newInstance(ddgId, getIntent().getIntExtra("unit", 1), 4));
        viewPager.setOnPageChangeListener(this);
        adapter = new FragmentListAdapter(this.getSupportFragmentManager(), fragments);
        // 为ViewPager关联Adapter
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reads the pager's current item, which matches the selected position; INVISIBLE keeps the
        // hidden indicator's layout space.
        switch (viewPager.getCurrentItem()) {
            case 0:
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                leftView.setVisibility(View.INVISIBLE);
                rightView.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:// 返回
                finish();
                break;

            case R.id.layout_left:
                // When the page changes, setCurrentItem fires onPageSelected, which moves the
                // indicator, so the header taps need not touch the indicators.
                viewPager.setCurrentItem(0);
                break;
            case R.id.layout_right:
                viewPager.setCurrentItem(1);
                break;
        }
    }


}
