/*
 * Shows the exercises of one knowledge point, one per page, in a pager that cannot be swiped.
 * getTiku returns an object whose list field holds a JSON array of ExerData; those items are
 * appended to exerList and the pager adapter is notified. Each page's fragment is chosen by the
 * item's dalx and reports back through onNextClick. onNextClick stores whether the answer was
 * right, then either opens the analysis dialog over the whole list or moves to the next page,
 * returning to the first page after the last.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.listener.StateListener;
import app.exercise.ExerciseLineFragment;
import app.exercise.ExerciseOptionFragment;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.ExerData;
import com.evlavio.aixuexi.ui.dialog.ExerciseAnalysisDialog;
import com.evlavio.aixuexi.widget.HackyViewPager;

import java.util.ArrayList;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;

public class ExerDetailsActivity extends BaseFragmentActivity
		implements View.OnClickListener, StateListener {

	private String gid = "";
	private String videoName = "";
	private String knowDes = "";
	private String pictureUrl = "";

	/**
	 * Starts at 0, matching the pager's first page; onNextClick advances it and wraps it to the
	 * list size.
	 */
	private int currentIndex;

	private HackyViewPager pager;
	private TextView partText;
	private TextView desText;

	private FragmentPagerAdapter pagerAdapter;
	private ArrayList<ExerData> exerList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exerdetail);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.str_exerdetails);
		findViewById(R.id.action_bar_back).setOnClickListener(this);

		this.gid = getIntent().getStringExtra("gid");
		this.videoName = getIntent().getStringExtra("videoName");
		this.knowDes = getIntent().getStringExtra("knowDes");

		initViews();
	}

	private void initViews() {
		partText = (TextView) findViewById(R.id.class_part);
		desText = (TextView) findViewById(R.id.know_des);
		pagerAdapter = new ExerPagerAdapter(getSupportFragmentManager());
		pager = (HackyViewPager) findViewById(R.id.base_pager);
		// Swiping is turned off, so pages change only through the setCurrentItem call in
		// onNextClick.
		pager.setScrollable(false);
		pager.setAdapter(pagerAdapter);

		partText.setText(videoName);
		desText.setText(knowDes);
		// The request starts after the adapter is attached, so the notify in its callback updates
		// the pager.
		loadExercises();
	}

	private void loadExercises() {
		AppContext.getInstance().getTiku(gid, new ApiCallback(this, true) {
			@Override
			public void onSuccess(int statusCode, String json) throws Exception {
				BaseDataList dataList = JSON
						.parseObject(json, BaseDataList.class);
				pictureUrl = dataList.tupianurl;
				// The list field is a JSON string of its own and is parsed a second time into
				// ExerData items.
				exerList.addAll(JSON.parseArray(dataList.list, ExerData.class));
				pagerAdapter.notifyDataSetChanged();
			}
		});
	}

	class ExerPagerAdapter extends FragmentPagerAdapter {
		public ExerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// dalx 1 gets the option fragment and dalx 3 the line fragment; any other value keeps
			// the empty Fragment made here. The position is passed one-based with the total, so
			// the first of five items gets 1 and 5.
			Fragment fragment = new Fragment();
			switch (exerList.get(position).dalx) {
			case 1:
				fragment = ExerciseOptionFragment.newInstance(position + 1,
						exerList.size(), exerList.get(position), ExerDetailsActivity.this);
				break;
			case 3:
				fragment = ExerciseLineFragment.newInstance(position + 1,
						exerList.size(), exerList.get(position), ExerDetailsActivity.this);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return exerList.size();
		}
	}

	/**
	 * Wraps out-of-range values to the other end: with 5 items, 5 becomes 0 and -1 becomes 4.
	 */
	private int wrapIndex(int index) {
		int count = exerList.size();
		index = index < 0 ? count - 1 : index;
		index = index >= count ? 0 : index;
		return index;
	}

	@Override
	public void onNextClick(boolean analysis, boolean answered, boolean isTrue) {
		// Without an answer the page stays and a toast asks for one; with an answer the result is
		// stored on the item the pager currently shows.
		if(answered){
			int currentItem = pager.getCurrentItem();
			exerList.get(currentItem).isAnswerTrue = isTrue;
			if(analysis){
				// The dialog receives the whole exerList, with every isAnswerTrue flag recorded so
				// far.
				ExerciseAnalysisDialog.newInstance(exerList).show(getSupportFragmentManager(), "TaskScheDialogFragment");
			}else{
				currentIndex++;
				currentIndex = wrapIndex(currentIndex);
				pager.setCurrentItem(currentIndex);
			}
		}else{
			Toast.makeText(this, "请完成习题", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
