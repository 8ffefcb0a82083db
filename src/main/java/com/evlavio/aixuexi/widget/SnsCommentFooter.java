/*
 * A comment bar with a text field and a send button: a click passes the typed text to the
 * OnSendCommentListener. The keyboard methods show or hide the soft input for the field. The hint
 * also carries state, since a hint containing "//@" is appended to the text that is sent.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evlavio.aixuexi.R;

public class SnsCommentFooter extends RelativeLayout {

	private Button sendButton;
	private OnSendCommentListener sendListener;
	public EditText commentInput;
	private InputMethodManager inputMethodManager;

	public SnsCommentFooter(Context context) {
		this(context, null);
	}

	public SnsCommentFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other constructors chain to this one, so the layout is inflated before initViews looks
	 * up its views.
	 */
	public SnsCommentFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.sns_comment_footer, this, true);
		initViews();
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initViews() {
		commentInput = (EditText) findViewById(R.id.album_comment_content_et);
		sendButton = (Button) findViewById(R.id.album_comment_send_btn);
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputText = commentInput.getText().toString();
				// An empty field shows a toast and sends nothing; the same toast also appears when
				// no listener is set.
				if (TextUtils.isEmpty(inputText) || sendListener == null) {
					Toast.makeText(getContext(), "评论不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}

				String hintTxt = commentInput.getHint().toString();
				// A hint containing "//@" is appended to the comment, so the sent text ends with
				// the hint; clearInput empties the hint, which stops this.
				if (hintTxt.contains("//@")) {
					inputText += hintTxt;
				}
				sendListener.onSend(inputText);
			}
		});
	}

	public void setHintText(String hint) {
		commentInput.setHint(hint);
	}

	public void clearInput() {
		commentInput.setText("");
		setHintText("");
	}

	public void showKeyboard() {
		// Makes the footer visible first, because a view that is not visible cannot take focus or
		// the soft keyboard.
		this.setVisibility(View.VISIBLE);
		commentInput.requestFocus();
		commentInput.requestFocusFromTouch();
		inputMethodManager.showSoftInput(commentInput, 0);
	}

	public void hideKeyboard() {
		// Hides the keyboard by the field's window token, wherever focus currently is in that
		// window.
		inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
	}

	public void setOnSendCommentListenner(OnSendCommentListener onSend) {
		sendListener = onSend;
	}

	public interface OnSendCommentListener {
		void onSend(String content);
	}
}
