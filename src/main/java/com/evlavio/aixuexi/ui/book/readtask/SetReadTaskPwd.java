/*
 * Lets a parent either set a read-task password for the first time or change an existing one,
 * using an on-screen numeric keypad instead of the system keyboard. On creation it probes the
 * server with a fixed password and stores the outcome in step. Each completed keypad entry then
 * goes to handlePassword. In set mode it sends the password at once; in change mode it collects
 * the old and new entries in two passes before calling modifyPwd. A forgot-password link opens
 * GetTaskPasswordFragment as a dialog.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import app.update.UiUtils;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.plugin.setpassword.ui.MyKeyboardWindow;
import com.plugin.setpassword.ui.PasswordInputListener;
import com.plugin.setpassword.ui.TenpaySecureEditText;

import net.ixvetor.app.ApiCallback;

public class SetReadTaskPwd extends FragmentActivity implements View.OnClickListener {

	/**
	 * Both views are rewritten by the probe and by every step, so the title and hint always name
	 * the entry that is expected next.
	 */
	TextView titleView, hintView;

	TenpaySecureEditText passwordInput;
	MyKeyboardWindow keyboard;
	// old password entered in the first step of a change
	private String firstInput;
	// 0: set a new password, 1: change the existing password
	private int step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readtask_pwd);
		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setText(R.string.str_readtaskpwd);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		initViews();
	}

	private void initViews() {
		hintView = (TextView) findViewById(R.id.wallet_set_password_hint);
		passwordInput = (TenpaySecureEditText) findViewById(R.id.input_et);
		passwordInput.setIsPasswordFormat(true);
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		findViewById(R.id.tv_foget_passwd).setOnClickListener(this);
		// The soft keyboard is suppressed, so digits can only come from the keypad bound to this
		// field on the next two lines.
		UiUtils.disableSoftInput(passwordInput);
		keyboard = (MyKeyboardWindow) findViewById(R.id.tenpay_num_keyboard);
		keyboard.setInputEditText(passwordInput);
		// onComplete fires once the widget reports a full entry, so each entry is read whole and
		// handled exactly once.
		passwordInput.setOnPasswdInputListener(new PasswordInputListener() {

			@Override
			public void onComplete() {
				String password = passwordInput.getText().toString();
				handlePassword(password);
			}
		});
		// probe with a dummy password to find out whether a password is already set
		AppContext.getInstance().pwdLogin("1", new ApiCallback(SetReadTaskPwd.this, true, false) {

			@Override
			public void onSuccess(int code, String result) throws Exception {
				titleView.setText("修改密码");
				hintView.setText("请输入旧密码");
				step = 1;
			}

			@Override
			public void onFailure(int code, String message) {
				passwordInput.setText("");
				if (code == 301) {// 未设置密码（该用户）
					step = 0;
					hintView.setText("未设置家长密码");
				} else if (code == 500) {// 密码错误
					titleView.setText("修改密码");
					hintView.setText("请输入旧密码");
					step = 1;
				}
			}
		});
	}

	private void handlePassword(String password) {
		// In set mode the entry is sent without a confirmation pass, and because only onSuccess is
		// overridden, the activity closes only after the server accepts it.
		if (step == 0) {
			AppContext.getInstance().setPwd(password, new ApiCallback(SetReadTaskPwd.this, true) {

				@Override
				public void onSuccess(int code, String result) throws Exception {
					finish();
				}
			});
		} else if (step == 1) {
			// An empty firstInput marks the first of two passes, so the entry is kept as the old
			// password and the field is cleared for the new one.
			if (TextUtils.isEmpty(firstInput)) {
				firstInput = password;
				hintView.setText("请输入新密码");
				passwordInput.setText("");
			} else {
				// A new password equal to the old one is rejected here before any request, and
				// firstInput is kept so only the new password has to be retyped.
				if (TextUtils.equals(password, firstInput)) {
					hintView.setText("新密码和旧密码不能相同，请重新输入新密码");
					passwordInput.setText("");
				} else {
					AppContext.getInstance().modifyPwd(password, firstInput, new ApiCallback(SetReadTaskPwd.this, true) {

						@Override
						public void onSuccess(int code, String result) throws Exception {
							Toast.makeText(SetReadTaskPwd.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onFailure(int code, String message) {
							// Emptying firstInput sends the next entry back through the first
							// pass, so after a failed change the user re-enters both the old and
							// the new password.
							hintView.setText(message + "，请重新输入旧密码");
							firstInput = "";
							passwordInput.setText("");
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_foget_passwd:
			GetTaskPasswordFragment.newInstance()
					.show(getSupportFragmentManager(), "GetVerifyDialogFragment");
			break;
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
