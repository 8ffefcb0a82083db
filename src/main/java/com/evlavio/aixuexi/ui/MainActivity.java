/*
 * Hosts three main tabs, each a fragment paired by index with a tab view, and switches by hiding
 * the current fragment and showing the chosen one. The selected index survives recreation through
 * the saved state. Restored fragments are found again by their "tab" plus index tags. On start it
 * also runs an update check and reads the stored grade id. With none it opens the grade chooser,
 * and with "1" on a fresh start it moves to the second tab. A result from the chooser repeats the
 * same check.
 */
package com.evlavio.aixuexi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import app.common.Navigator;

import app.exercise.CategoryFragment;
import app.exercise.MineFragment;
import app.exercise.NurseryFragment;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;

import app.update.ExitConfirmer;
import app.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.base.BaseShareFragmentActivity;

public class MainActivity extends BaseShareFragmentActivity implements
		View.OnClickListener {
	private int currentTabIndex;
	private View[] tabViews;
	private ExitConfirmer backPressHelper;
	/**
	 * Index-aligned with tabViews: entry 0 goes with tab_home, 1 with tab_category and 2 with
	 * tab_mine.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		backPressHelper = new ExitConfirmer(this);
		tabViews = new View[] { findViewById(R.id.tab_home),
				findViewById(R.id.tab_category), findViewById(R.id.tab_mine) };
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}
		fragments.add(new NurseryFragment());
		fragments.add(new CategoryFragment());
		fragments.add(new MineFragment());
		for (int i = 0; i < fragments.size(); i++) {
			// after a recreation the system has restored the tabs' fragments: they take the place of new ones
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments.set(i, restored);
			}
		}

		if (savedInstanceState == null) {
			currentTabIndex = 0;
		} else {
			currentTabIndex = savedInstanceState
					.getInt("StateCurrentTabIndex");
		}
		showTab(currentTabIndex);
		initExtras();

		UpdateManager.getInstance().checkUpdate(this, "api.ashx?functionName=appstart&gid=",false);
		String gradeid = AppContext.getInstance().getGradeId();
		if(TextUtils.isEmpty(gradeid))
		{
			Navigator.openChooseGradeForResult(MainActivity.this);			
		}
		else
		{
			if (gradeid.equals("1") && savedInstanceState == null)
			{
				// showTab must run before currentTabIndex changes, because it hides the fragment
				// at the old index. Setting the field first would leave the old tab visible.
				showTab(1);
				currentTabIndex = 1;
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Both the request and result codes must be 500. While the grade id is still empty the
		 // chooser is opened again, so it reopens each time it returns without one.
		 if (requestCode == 500 && resultCode == 500) {
			String gradeid = AppContext.getInstance().getGradeId();
			if(TextUtils.isEmpty(gradeid))
			{
				Navigator.openChooseGradeForResult(MainActivity.this);
			}
			else
			{
				if (gradeid.equals("1"))
				{
					showTab(1);
					currentTabIndex = 1;
				}
			}
		}		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("StateCurrentTabIndex", currentTabIndex);
	}

	private void showTab(int index) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// This reads the old currentTabIndex, so callers update the field only after this call.
		// When index equals it, as on the first call with 0, the same fragment is hidden and shown
		// in one transaction and ends visible.
		trans.hide(fragments.get(currentTabIndex));
		if (!fragments.get(index).isAdded()) {
			trans.add(R.id.main, fragments.get(index), "tab" + index);
		}
		trans.show(fragments.get(index)).commit();

		if (currentTabIndex >= 0) {
			tabViews[currentTabIndex].setSelected(false);
		}
		tabViews[index].setSelected(true);
	}

	@Override
	public void onClick(View view) {
		int index = 0;
		for (int i = 0; i < tabViews.length; i++) {
			if (view.getId() == tabViews[i].getId()) {
				index = i;
			}
		}
		if (index >= 0 && index <= tabViews.length - 1
				&& currentTabIndex != index) {
			showTab(index);
			currentTabIndex = index;
		}
	}

	private void initExtras() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		backPressHelper.handleBackPress();
	}
}
