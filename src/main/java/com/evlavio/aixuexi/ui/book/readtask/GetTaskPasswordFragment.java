/*
 * Recovers the parent password in a full-screen dialog. The user enters an account, requests a
 * verification code, types a new password twice and submits. VerifyCodeInputView reads the account
 * through the listener set in initView and triggers the code request itself. submit checks the
 * four fields in a fixed order, sends them together through getPwd and calls finish() on success.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.Navigator;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.widget.VerifyCodeInputView;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.widget.AllClearEditText;

public class GetTaskPasswordFragment extends DialogFragment implements View.OnClickListener {

	private AllClearEditText accountInput, passwordInput, confirmInput;
	private VerifyCodeInputView codeInput;
	private Button saveButton;

	public static GetTaskPasswordFragment newInstance() {
		GetTaskPasswordFragment f = new GetTaskPasswordFragment();
		// STYLE_NORMAL with a no-title full theme makes the dialog cover the whole screen like an
		// activity.
		f.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_get_task_password, null);
		// 设置标题
		TextView title = (TextView) view.findViewById(R.id.head_title);
		title.setText("找回家长密码");

		// 返回按钮
		ImageView back = (ImageView) view.findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);

		// 输入控件
		initView(view);

		return view;
	}

	private void initView(View view) {
		accountInput = (AllClearEditText) view.findViewById(R.id.edit_account);
		codeInput = (VerifyCodeInputView) view.findViewById(R.id.edit_verifycode);
		passwordInput = (AllClearEditText) view.findViewById(R.id.edit_passwd);
		confirmInput = (AllClearEditText) view.findViewById(R.id.edit_affirm_passwd);

		saveButton = (Button) view.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		// The account is read when the code is requested rather than at setup, so the code always
		// goes to whatever the account field holds at that moment.
		codeInput.setOnGetVerifyCode(new VerifyCodeInputView.VerifyCodeListener() {
			@Override
			public String getAccount() {
				return accountInput.getText().toString();
			}

			@Override
			public void requestVerifyCode(String account) {
				AppContext.getInstance().getVerifyCode(account, new ApiCallback(getActivity(), false) {

					@Override
					public void onSuccess(int code, String result) throws Exception {
						// nothing to do once the code has been sent
					}
				});
			}
		});
	}

	private void submit() {
		String account = accountInput.getText().toString();
		String pwd = passwordInput.getText().toString();
		String confirm = confirmInput.getText().toString();
		String code = codeInput.getText().toString();
		// The checks stop at the first problem and show a single message dialog, in the order
		// account, password, match, code.
		if (TextUtils.isEmpty(account)) {
			Navigator.showMessageDialog(getActivity(), "帐号不能为空！");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Navigator.showMessageDialog(getActivity(), "密码不能为空！");
			return;
		}
		// An empty confirmation is caught here rather than by its own emptiness check. For
		// example, password "1234" with an empty confirmation fails as a mismatch, and two empty
		// fields never get this far because the password check comes first.
		if (!TextUtils.equals(pwd, confirm)) {
			Navigator.showMessageDialog(getActivity(), "密码和确认密码不相同！");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Navigator.showMessageDialog(getActivity(), "验证码不能为空！");
			return;
		}

		// The account, the new password and the code go out in one request, and only onSuccess is
		// overridden, so the finish() call happens only after the server accepts them.
		AppContext.getInstance().getPwd(account, pwd, code, new ApiCallback(getActivity(), true) {

			@Override
			public void onSuccess(int code, String result) throws Exception {
				getActivity().finish();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			dismiss();
			break;
		case R.id.btn_save:
			submit();
			break;
		default:
			break;
		}

	}

}
