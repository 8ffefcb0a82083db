/*
 * Asks for the parent password in a full-screen dialog, using the same keypad layout as
 * SetReadTaskPwd, and checks it with pwdLogin. A correct entry calls the listener's
 * onPasswordVerified and then dismiss(). When no password exists it opens the set-password screen; a
 * wrong password shows a hint, and the field is cleared on every failure. setListener must be
 * called before any entry can complete, because success calls the listener directly.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.Navigator;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.plugin.setpassword.ui.MyKeyboardWindow;
import com.plugin.setpassword.ui.PasswordInputListener;
import com.plugin.setpassword.ui.TenpaySecureEditText;

import net.ixvetor.app.ApiCallback;

import app.update.UiUtils;

/**
 * 输入家长密码
 */
public class InputParentPwdFragment extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Package-private, set only through setListener and read only on a successful check.
	 */
	OnPasswordVerifiedListener listener;
	private TextView titleView;
	private TextView hintView;
	private TenpaySecureEditText passwordInput;
	private MyKeyboardWindow keyboard;

	public static InputParentPwdFragment newInstance() {
		InputParentPwdFragment f = new InputParentPwdFragment();
		f.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the activity_readtask_pwd layout, so the hint, keypad and forgot-password views
		// have the same IDs as in SetReadTaskPwd.
		View view = inflater.inflate(R.layout.activity_readtask_pwd, null);
		// 设置标题
		TextView title = (TextView) view.findViewById(R.id.head_title);
		title.setText("输入家长密码");

		// 返回按钮
		ImageView back = (ImageView) view.findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);

		// 输入控件
		initView(view);

		return view;
	}


	private void initView(View view) {
		
		hintView = (TextView) view.findViewById(R.id.wallet_set_password_hint);
		passwordInput = (TenpaySecureEditText) view.findViewById(R.id.input_et);
		passwordInput.setIsPasswordFormat(true);
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The soft keyboard is suppressed, so digits only come from the keypad linked on the next
		// two lines.
		UiUtils.disableSoftInput(passwordInput);
		keyboard = (MyKeyboardWindow) view.findViewById(R.id.tenpay_num_keyboard);
		keyboard.setInputEditText(passwordInput);
		passwordInput.setOnPasswdInputListener(new PasswordInputListener() {

			@Override
			public void onComplete() {
				String password = passwordInput.getText().toString();
				verifyPassword(password);
			}
		});
		view.findViewById(R.id.tv_foget_passwd).setOnClickListener(this);
	}

	public void setListener(OnPasswordVerifiedListener listener) {
		this.listener = listener;
	}

	private void verifyPassword(String password) {
		// Each completed entry is sent to the server exactly as typed.
		AppContext.getInstance().pwdLogin(password, new ApiCallback(getActivity(), true, false) {

			@Override
			public void onSuccess(int code, String result) throws Exception {
				listener.onPasswordVerified();
				dismiss();
			}

			@Override
			public void onFailure(int code, String message) {
				// The field is emptied on every failure so the next attempt starts clean, and
				// codes other than the two handled ones do nothing more.
				passwordInput.setText("");
				if (code == 301) {// 未设置密码（该用户）
					Navigator.openSetReadTaskPassword(InputParentPwdFragment.this);
				} else if (code == 500) {// 密码错误
					hintView.setText("请输入密码错误");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_foget_passwd:
			// Opens the same recovery dialog, with the same tag, as the forgot-password link in
			// SetReadTaskPwd.
			GetTaskPasswordFragment.newInstance()
			.show(getFragmentManager(), "GetVerifyDialogFragment");
			break;
		case R.id.action_bar_back:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Implemented by the code that shows this dialog, so it can continue once the password has
	 * been accepted.
	 */
	public interface OnPasswordVerifiedListener{
		void onPasswordVerified();
	}
}
