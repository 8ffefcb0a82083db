/*
 * Builds its own row in code: a numeric single-line EditText that takes the spare width, plus a
 * button. Clicking the button asks the listener for the account and rejects an empty one with a
 * toast. Otherwise it asks the listener to request a code, disables the button and runs a
 * 60-second countdown that shows the seconds left and re-enables the button at the end. The timer
 * is cancelled when the view leaves the window.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 验证码输入框：左边输入验证码，右边的按钮向监听者要帐号并请求发送验证码，之后 60 秒内不能再点。
 */
public class VerifyCodeInputView extends LinearLayout implements View.OnClickListener {

	private final EditText codeInput;
	private final Button sendButton;
	private VerifyCodeListener listener;

	private final CountDownTimer countDown = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the value, so about 59.9 seconds left shows 59.
			sendButton.setText((millisUntilFinished / 1000) + "秒后重发");
		}

		@Override
		public void onFinish() {
			sendButton.setEnabled(true);
			sendButton.setText("获取验证码");
		}
	};

	public VerifyCodeInputView(Context context) {
		this(context, null);
	}

	public VerifyCodeInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		codeInput = new EditText(context);
		codeInput.setHint("请输入验证码");
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setSingleLine(true);
		addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(context);
		sendButton.setText("获取验证码");
		sendButton.setOnClickListener(this);
		addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnGetVerifyCode(VerifyCodeListener listener) {
		this.listener = listener;
	}

	public Editable getText() {
		return codeInput.getText();
	}

	@Override
	public void onClick(View v) {
		// With no listener, a click does nothing and the button stays enabled.
		if (listener == null) {
			return;
		}
		String account = listener.getAccount();
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(getContext(), "帐号不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		listener.requestVerifyCode(account);
		sendButton.setEnabled(false);
		countDown.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticks once the view is detached, but the button is not re-enabled here.
		countDown.cancel();
		super.onDetachedFromWindow();
	}

	public interface VerifyCodeListener {
		String getAccount();

		void requestVerifyCode(String account);
	}
}
