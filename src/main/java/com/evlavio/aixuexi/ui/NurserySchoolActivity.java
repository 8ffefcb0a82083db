/*
 * Shows the nursery intro screen. Small, middle and big book entries (grades 1, 2, 3) open the
 * matching section of a NurseryDirectoryView, and a two-page ViewPager of GuideFragment pages is
 * linked to a circle indicator. refreshPages wires the entries, fetches banner data of type 1 and
 * passes the parsed NurseryInfo list to a static RefreshNurCallBack if one is registered. It then
 * rebuilds the pager with the first item's price. The back key is routed through the directory's
 * hide method.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.exercise.GuideFragment;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.NurseryInfo;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.bean.ResultList;

/**
 * 幼儿园介绍页面
 */
public class NurserySchoolActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private Button smallBookButton;
	private Button centreBookButton;
	private Button bigBookButton;
	private ImageView rightImage;
	private NurseryDirectoryView directory;
	private View smallBookView;
	private View centreBookView;
	private View bigBookView;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	/**
	 * Drawable ids of the guide pages; SchoolPagerAdapter makes one page per entry, so adding an
	 * id adds a page.
	 */
	private List<Integer> pageImageIds = new ArrayList<Integer>();
	/**
	 * Static, so a listener set through setRefreshNurCallBack is shared by every instance and
	 * stays registered after this screen closes.
	 */
	private static RefreshNurCallBack mCallBack;

	public interface RefreshNurCallBack {
		void refreshView(List<NurseryInfo> list);
	}

	public static void setRefreshNurCallBack(RefreshNurCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nursery);
		((TextView)findViewById(R.id.head_title)).setBackgroundResource(R.drawable.ic_nur_title);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		rightImage = (ImageView) findViewById(R.id.iv_right2);
		rightImage.setImageResource(R.drawable.nur_right);
		rightImage.setVisibility(View.VISIBLE);
		
		smallBookButton = (Button) findViewById(R.id.btn_small_book);
		centreBookButton = (Button) findViewById(R.id.btn_centre_book);
		bigBookButton = (Button) findViewById(R.id.btn_big_book);
		directory = (NurseryDirectoryView)findViewById(R.id.nd_directory);
		directory.init(this);
		smallBookView = findViewById(R.id.iv_small_book) ;
		centreBookView = findViewById(R.id.iv_centre_book);
		bigBookView = findViewById(R.id.iv_big_book);
		findViewById(R.id.iv_small_directory).setOnClickListener(this);
		findViewById(R.id.iv_centre_directory).setOnClickListener(this);
		findViewById(R.id.iv_big_directory).setOnClickListener(this);
		smallBookButton.setSelected(true);
		centreBookButton.setSelected(true);
		bigBookButton.setSelected(true);
		pageImageIds.add(R.drawable.nursery_page1);
		pageImageIds.add(R.drawable.nursery_page2);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		// The pager starts with price 0 so pages appear before the banner request answers;
		// refreshPages replaces this adapter once data arrives.
		pager.setAdapter(new SchoolPagerAdapter(0, this.getSupportFragmentManager()));
		indicator.setViewPager(pager);
		refreshPages();
	}
	
	public void refreshPages(){
		// Each grade is bound twice, to its button and to its book image, so either one opens the
		// same directory section.
		setupEntryButton(smallBookButton, 1);
		setupEntryButton(smallBookView, 1);
		setupEntryButton(centreBookButton, 2);
		setupEntryButton(centreBookView, 2);
		setupEntryButton(bigBookButton, 3);
		setupEntryButton(bigBookView, 3);
		
		AppContext.getInstance().getBannerInfo(1, new ApiCallback(this,true) {
			
			@Override
			public void onFailure(int code, String msg) {
			}
			
			@Override
			public void onSuccess(int code, String msg) throws Exception {
				// The body is parsed as BaseDataList, and its list field is then parsed into
				// NurseryInfo objects.
				BaseDataList list = JSON.parseObject(msg,BaseDataList.class);
				ResultList<NurseryInfo> rlist = new ResultList<NurseryInfo>();
				rlist.parse(list.list, NurseryInfo.class);
				if (mCallBack != null)
					mCallBack.refreshView(rlist.getList());
				// With an empty list the pager keeps its current adapter. Otherwise a new adapter
				// carrying the first item's jiage replaces it, and the indicator is re-bound to
				// follow the new adapter.
				if(rlist.getList().size()>0){
					
					NurseryInfo info = rlist.getList().get(0);
					pager.setAdapter(new SchoolPagerAdapter(info.jiage ,NurserySchoolActivity.this.getSupportFragmentManager()));
					indicator.setViewPager(pager);
				}
			}
		});
	}
	
	/**
	 * Buttons are deselected and relabelled "点击进入" (tap to enter), which undoes the selected state
	 * set in onCreate. Any view, button or not, gets a click handler for its grade.
	 */
	private void setupEntryButton(View entry, final int grade){
		if(entry instanceof Button){
			entry.setSelected(false);
			((Button)entry).setText("点击进入");
		}
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				directory.showDirectory(grade);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_small_directory:
			directory.showDirectory(1);
			break;
		case R.id.iv_centre_directory:
			directory.showDirectory(2);
			break;
		case R.id.iv_big_directory:
			directory.showDirectory(3);
			break;
		case R.id.action_bar_back:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key goes to the default handling when it is not back, or when directory.hide()
		// returns true. A back press for which hide returns false is consumed here.
		if(keyCode != KeyEvent.KEYCODE_BACK || directory.hide()){
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	class SchoolPagerAdapter extends FragmentStatePagerAdapter{
		
		private double price;
		public SchoolPagerAdapter(double price ,FragmentManager fm) {
			super(fm);
			this.price = price;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Every page gets the same price together with the image id at its own position.
			return GuideFragment.newInstance(price, pageImageIds.get(position));
		}

		@Override
		public int getCount() {
			return pageImageIds.size();
		}

	}
	
}
