/*
 * Shows the category tab. It inflates the category layout, sets the action bar's logo, title and
 * search icon, and sends taps on the search icon and six category tiles through onClick to
 * UIHelper screens. The dubbing tile opens only a notice dialog, not a screen.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.common.UIHelper;

import net.ixvetor.app.base.BaseUmengFragment;
import net.ixvetor.app.dialog.SimpleAlertDialog;

public class CategoryFragment extends BaseUmengFragment implements
		View.OnClickListener {

	private ImageView iv_right2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, null);
		initFreamView(view);
		return view;
	}

	/**
	 * Every clickable view here registers this fragment as its listener, so onClick needs a case
	 * for each id set here; an id without a case is ignored.
	 */
	private void initFreamView(View view) {
		ImageView ivLeft = (ImageView) view.findViewById(R.id.action_bar_back);
		ivLeft.setImageResource(R.drawable.home_heard_logo);

		view.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
		TextView tv_left = (TextView) view.findViewById(R.id.tv_left1);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.tab_category));

		iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);
		iv_right2.setVisibility(View.VISIBLE);
		iv_right2.setOnClickListener(this);
		iv_right2.setImageResource(R.drawable.ic_search_normal);

		view.findViewById(R.id.fl_touch_read).setOnClickListener(this);
		view.findViewById(R.id.fl_nursery_school).setOnClickListener(this);
		view.findViewById(R.id.fl_tiny_class).setOnClickListener(this);
		view.findViewById(R.id.fl_dubbing).setOnClickListener(this);
		view.findViewById(R.id.fl_excellent_class).setOnClickListener(this);
		view.findViewById(R.id.fl_classroom).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_right2:
			UIHelper.showSearchActivity(this);
			break;
		case R.id.fl_touch_read:
			UIHelper.showBookList(this);
			break;
		case R.id.fl_excellent_class:
			// The excellent-class and tiny-class tiles open the same activity and differ only in
			// the second argument: 1 here, 0 for the tiny-class tile.
			UIHelper.showTinyClassActivity(getActivity(), 1);
			break;
		case R.id.fl_classroom:
			UIHelper.showTeacherClassActivity(getActivity());
			break;
		case R.id.fl_nursery_school:
			UIHelper.showNurserySchoolActivity(getActivity());
			break;
		case R.id.fl_tiny_class:
			UIHelper.showTinyClassActivity(getActivity(), 0);
			break;
		case R.id.fl_dubbing:
			showAlertDialog();
			break;
		}

	}

	/**
	 * Builds a single-button notice with the cancel button hidden and both back-press and
	 * outside-touch dismissal turned off. The positive button is then the only way to close it,
	 * and its callback does nothing else.
	 */
	private void showAlertDialog() {
		SimpleAlertDialog exitAppDialog = new SimpleAlertDialog(getActivity(),
				new SimpleAlertDialog.onButtonClick() {
					@Override
					public void onPosBtnClick() {

					}

					@Override
					public void onNegBtnClick() {

					}
				}, "爱配音功能很快开放给你使用，敬请期待。", "好的", "");
		exitAppDialog.hideCancelButton();
		exitAppDialog.setCancelable(false);
		exitAppDialog.setCanceledOnTouchOutside(false);
		exitAppDialog.show();
	}

	@Override
	public String getPagename() {
		return "CategoryFragment";
	}

}
