package net.ixvetor.app.base;

import android.support.v4.app.Fragment;

import net.ixvetor.app.common.Analytics;

/**
 * 基础的Fragment类
 */
public abstract class BasePageFragment extends Fragment {
	
	// Reports the end of the page view; failures are ignored.
	@Override
	public void onPause() {
		super.onPause();
		try {
			Analytics.onPageEnd(getPageName());
		} catch (Exception e) {
		}
	}
	
	// Reports the start of the page view; failures are ignored.
	@Override
	public void onResume() {
		super.onResume();
		try {
			Analytics.onPageStart(getPageName());
		} catch (Exception e) {
		}
	}
	
	public abstract String getPageName();
}
