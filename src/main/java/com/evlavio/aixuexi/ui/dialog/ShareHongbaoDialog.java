/*
 * Shows a non-cancelable popup that offers to share an offer link to WeChat Moments, with a toggle
 * to stop showing the popup. Share results and the opt-out go to a CustomShare.ShareResultListener
 * given through setListener. Logged-out users who tap share are sent to login, and the popup stays
 * open.
 */
package com.evlavio.aixuexi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.common.Navigator;
import app.common.CustomShare;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;

public class ShareHongbaoDialog extends DialogFragment implements View.OnClickListener {
	private View divider;
	private View shareView;
	private View showToggle;
	private CustomShare.ShareResultListener listener;

	public static ShareHongbaoDialog newInstance() {
		return new ShareHongbaoDialog();
	}

	public void setListener(CustomShare.ShareResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style is in place before the fragment creates its dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.takeout_share_hong_bao_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		// Together these leave dismissal to the click handlers, so back and outside taps do
		// nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		View view = inflater.inflate(R.layout.dialog_banner_alert, container,
				false);

		initView(view);
		return view;
	}

	private void initView(View root) {
		root.findViewById(R.id.iv_hongbao_cancel).setOnClickListener(this);
		shareView = root.findViewById(R.id.tv_share);
		showToggle = root.findViewById(R.id.tv_is_show);
		divider = root.findViewById(R.id.v_line);

		shareView.setOnClickListener(this);
		showToggle.setOnClickListener(this);

	}

	/**
	 * Before the view is created the fields are null, and the NullPointerException is swallowed,
	 * so such a call does nothing.
	 */
	public void setContentVisible(boolean visibility) {
		try {
			if (visibility) {
				divider.setVisibility(View.VISIBLE);
				showToggle.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
				showToggle.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			Dialog dialog = getDialog();
			if (dialog != null) {
				Window dialogWindow = dialog.getWindow();
				// Sets the window to 290 by 340 dp on every resume. Any error here, including one
				// from super.onResume, is swallowed.
				dialogWindow.setLayout(dpToPx(getActivity(), 290),
						dpToPx(getActivity(), 340));
				dialogWindow.setGravity(Gravity.CENTER);
			}

		} catch (Throwable e) {
		}
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share:
			if (AppContext.getInstance().getLoginUser() != null) {
				Navigator.shareWithCallback(getActivity(), WechatMoments.NAME,
						getString(R.string.app_name),
						getString(R.string.share_hongbao_title), "",
						AppContext.getSpecialOffer().hdurl, listener);
				dismiss();
			} else {
				Navigator.openLoginForResult(this);
			}
			break;
		case R.id.iv_hongbao_cancel:
			// The toggle's selected state is the opt-out. Only when it is on is the preference
			// stored as false and the listener told, before dismissing.
			if (showToggle.isSelected()) {
				AppContext.setPreference("is_show_hongbao", false);
				if (listener != null) {
					listener.onDismiss();
				}
			}
			dismiss();
			break;
		case R.id.tv_is_show:
			// Flips the selection on each tap; nothing is saved until cancel is pressed.
			showToggle.setSelected(!showToggle.isSelected());
			break;
		}
	}
}
