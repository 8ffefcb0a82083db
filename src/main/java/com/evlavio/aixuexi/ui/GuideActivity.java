/*
 * Shows a pager of four guide images with a circle indicator; on the last page an OK button opens
 * the main screen, stores is_first_run as true and closes. At start the stored flag is read. If it
 * is already true, the pager container is hidden and run opens the main screen after 2000 ms;
 * otherwise the pager is shown. onDestroy removes the posted runnable so it cannot fire after the
 * screen is gone.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.common.Navigator;
import app.exercise.GuideFragment;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseJPushFragmentActivity implements ViewPager.OnPageChangeListener, Runnable {

	private List<Integer> pageIds = new ArrayList<Integer>();
	private ViewPager pager;
	private Button okButton;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		initViews();
	}

	private void initViews() {
		pageIds.add(R.drawable.guide_pager1);
		pageIds.add(R.drawable.guide_pager2);
		pageIds.add(R.drawable.guide_pager4);
		pageIds.add(R.drawable.bg_splash_logo);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);

		pager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
		indicator.setViewPager(pager);
		// Page changes reach onPageSelected through the indicator, which was bound to the pager on
		// the line above.
		indicator.setOnPageChangeListener(this);

		okButton = (Button) findViewById(R.id.pager_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.openMainActivity(GuideActivity.this);
				// In this screen the flag is saved only here; the delayed path in run does not
				// save it.
				AppContext.saveSetting("is_first_run", true);
				finish();
			}
		});
		
		boolean isFirstRun = AppContext.getSetting("is_first_run", false);
		if(isFirstRun){
			findViewById(R.id.rl_pager).setVisibility(View.GONE);
			handler.postDelayed(this, 2000);
		}else{
			findViewById(R.id.rl_pager).setVisibility(View.VISIBLE);
		}
	}
	
	class GuidePagerAdapter extends FragmentPagerAdapter {

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a GuideFragment built from the drawable id at that position, with 0
			// passed as its first argument.
			return GuideFragment.newInstance(0, pageIds.get(position));
		}

		@Override
		public int getCount() {
			return pageIds.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// With four pages the button shows on index 3, the last one, and is hidden on indexes 0 to
		// 2.
		if (index >= pageIds.size() - 1) {
			okButton.setVisibility(View.VISIBLE);
		} else {
			okButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void run() {
		Navigator.openMainActivity(GuideActivity.this);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(this);
	}
}
