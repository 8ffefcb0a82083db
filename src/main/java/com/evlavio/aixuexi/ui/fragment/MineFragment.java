/*
 * Builds the "mine" tab: a header whose height follows the screen and whose avatar and background
 * follow the logged-in user, plus a set of entry rows that open other screens. initFreamView
 * connects every clickable view to this fragment's onClick and then calls setUserView. setUserView
 * reads the current login from AppContext each time it runs. onClick sends several entries to the
 * login screen when nobody is logged in. onActivityResult calls setUserView again when settings,
 * login, registration or user-info screens return, so the header follows login changes without
 * rebuilding the view.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.URLs;
import app.common.BitmapUtils;
import com.evlavio.aixuexi.common.LoveLearnSyncImg;
import com.evlavio.aixuexi.common.UIHelper;
import com.evlavio.aixuexi.ui.MineCollectActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.ixvetor.app.base.BaseUmengFragment;
import net.ixvetor.app.bean.LLUser;

public class MineFragment extends BaseUmengFragment implements LoveLearnSyncImg,
		View.OnClickListener {

	/**
	 * Header container; its height is set once while the view is built, and its background is
	 * replaced each time the avatar finishes loading.
	 */
	private View root_mine_header;
	private ImageView iv_avator;
	private TextView btn_login;
	private TextView btn_regiter;
	private TextView tv_nickname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		initFreamView(view);
		return view;
	}

	private void initFreamView(View view) {
		// Alpha 00 makes the shared action bar fully transparent.
		view.findViewById(R.id.base_action_bar_root).setBackgroundColor(
				Color.parseColor("#00000000"));
		root_mine_header = view.findViewById(R.id.root_mine_header);
		ViewGroup.LayoutParams para = root_mine_header.getLayoutParams();
		// The header takes a third of the screen height, so a 1920-pixel screen gives 640; the
		// params object is changed in place.
		para.height = AppContext.getInstance().getScreenHeight() / 3;
		ImageView action_bar_back = (ImageView) view
				.findViewById(R.id.action_bar_back);
		action_bar_back.setImageResource(R.drawable.home_heard_logo_white);

		View line_left = view.findViewById(R.id.line_left);
		line_left.setVisibility(View.VISIBLE);
		line_left.setBackgroundColor(Color.WHITE);
		TextView tv_left1 = (TextView) view.findViewById(R.id.tv_left1);
		tv_left1.setTextColor(Color.WHITE);
		tv_left1.setVisibility(View.VISIBLE);
		tv_left1.setText(getString(R.string.tab_mine));

		iv_avator = (ImageView) view.findViewById(R.id.iv_avator);
		btn_login = (TextView) view.findViewById(R.id.btn_login);
		btn_regiter = (TextView) view.findViewById(R.id.btn_regiter);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		// The header and the login button share one branch in onClick.
		root_mine_header.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_regiter.setOnClickListener(this);

		view.findViewById(R.id.btn_dubbing).setOnClickListener(this);
		view.findViewById(R.id.btn_history).setOnClickListener(this);
		view.findViewById(R.id.btn_collect).setOnClickListener(this);
		view.findViewById(R.id.ll_mine_opinion).setOnClickListener(this);
		view.findViewById(R.id.ll_mine_order).setOnClickListener(this);
		view.findViewById(R.id.ll_mine_message).setOnClickListener(this);
		view.findViewById(R.id.ll_mine_coupon).setOnClickListener(this);
		view.findViewById(R.id.ll_mine_set).setOnClickListener(this);
		view.findViewById(R.id.ll_mine_share).setOnClickListener(this);
		// Runs last because it writes to btn_login, btn_regiter, tv_nickname and iv_avator, which
		// must all be assigned first.
		setUserView();
	}

	private void setUserView() {
		// All three views are hidden first, so each call, including repeat calls from
		// onActivityResult, shows only the views for the current login state.
		btn_regiter.setVisibility(View.GONE);
		btn_login.setVisibility(View.GONE);
		tv_nickname.setVisibility(View.GONE);
		LLUser mLLUser = AppContext.getInstance().getLoginUser();
		// Fallback image, used when nobody is logged in or when the user's tupian is null or
		// empty.
		String imgUri = URLs.book_img_url;
		if (mLLUser != null) {
			tv_nickname.setVisibility(View.VISIBLE);
			tv_nickname.setText(mLLUser.nicheng);
			if (!TextUtils.isEmpty(mLLUser.tupian)) {
				imgUri = mLLUser.tupian;
			}
		} else {
			btn_login.setVisibility(View.VISIBLE);
			btn_regiter.setVisibility(View.VISIBLE);
		}
		// One load feeds both the avatar view and the header background; on failure nothing
		// changes, and the header keeps whatever background it already had.
		imageLoader.displayImage(imgUri, iv_avator, avatorOptions80,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Passes the loaded bitmap through BitmapUtils.createBackground, with the
						// current activity as context, and sets the result as the header
						// background.
						Bitmap bitmap = BitmapUtils.createBackground(getActivity(),
								imageUri, loadedImage);
						root_mine_header
								.setBackgroundDrawable(new BitmapDrawable(
										bitmap));
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Entries that need an account call getLoginUser() on every click instead of caching it,
		// so a login made on another screen takes effect at once; with no user, each of them opens
		// the login screen for a result.
		switch (v.getId()) {
		case R.id.btn_login:
		case R.id.root_mine_header:
			if (AppContext.getInstance().getLoginUser() != null) {
				UIHelper.showUserInfo(this);
			} else {
				UIHelper.showLoginForResult(this);
			}
			break;
		case R.id.btn_regiter:
			UIHelper.showRegiterForResult(this);
			break;
		case R.id.ll_mine_order:
			if (AppContext.getInstance().getLoginUser() != null) {
				UIHelper.showMineOrderActivity(getActivity());
			} else {
				UIHelper.showLoginForResult(this);
			}
			break;
		case R.id.ll_mine_coupon:
			if (AppContext.getInstance().getLoginUser() != null) {
				UIHelper.showMineCouponActivity(getActivity());
			} else {
				UIHelper.showLoginForResult(this);
			}
			break;
		case R.id.ll_mine_message:
			if (AppContext.getInstance().getLoginUser() != null) {
				UIHelper.showMineMessageActivity(getActivity());
			} else {
				UIHelper.showLoginForResult(this);
			}
			break;
		case R.id.ll_mine_opinion:
			UIHelper.showFeedbackActivity(getActivity());
			break;
		case R.id.ll_mine_set:
			UIHelper.showSetForResult(this);
			break;
		case R.id.ll_mine_share:
			// Sharing passes the app name as the title, two empty strings and a fixed download
			// page address.
			UIHelper.showShareSDKImgCallback(getActivity(),
					getString(R.string.app_name), "", "",
					"http://www.app-site.example/download.aspx");
			break;
		case R.id.btn_history:
			UIHelper.showMineHistoryActivity(getActivity());
			break;
		case R.id.btn_collect:
			if (AppContext.getInstance().getLoginUser() != null) {
				// Collections open through a direct intent with a title extra and type "1", not
				// through UIHelper.
				Intent intent = new Intent(getActivity(),
						MineCollectActivity.class);
				intent.putExtra("title", "收藏");
				intent.putExtra("type", "1");
				startActivity(intent);
			} else {
				UIHelper.showLoginForResult(this);
			}
			break;
		}
	}

	@Override
	public String getPagename() {
		// Fixed page name returned to the BaseUmengFragment base class.
		return "MineFragment";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_SET refreshes the header whatever the result code.
		switch (requestCode) {
		case UIHelper.REQUEST_SET:
			setUserView();
			break;
		}
		// REQUEST_LOGIN, REQUEST_REGITER and REQUEST_USERINFO refresh only when the result is
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case UIHelper.REQUEST_LOGIN:
			case UIHelper.REQUEST_REGITER:
			case UIHelper.REQUEST_USERINFO:
				setUserView();
				break;
			default:
				break;
			}
		}
	}
}
