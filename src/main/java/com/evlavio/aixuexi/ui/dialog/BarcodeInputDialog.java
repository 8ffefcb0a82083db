/*
 * Shows a full-screen dialog where the user either types a study-card code or starts a barcode
 * scanner, and also offers a phone call and a feedback screen. Typed codes go to a
 * CodeSubmitListener that the host sets through setListener. Scan results are not handled here,
 * because the scanner is started from the host activity and its result returns there. The back
 * arrow only dismisses the dialog.
 */
package com.evlavio.aixuexi.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Navigator;
import app.update.DialUtils;

import com.evlavio.aixuexi.R;
import com.plugin.zxing.CaptureActivity;

public class BarcodeInputDialog extends DialogFragment implements View.OnClickListener {
	private Button scanButton;
	private EditText barcodeInput;
	private TextView phoneText;
	private TextView feedbackText;
	private CodeSubmitListener listener;

	/**
	 * Style 0 equals STYLE_NORMAL, paired with a no-title, non-dialog theme.
	 */
	public static BarcodeInputDialog newInstance() {
		BarcodeInputDialog dialog = new BarcodeInputDialog();

		dialog.setStyle(0, android.R.style.Theme_Black_NoTitleBar);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_dialog_barcode, null);
		((TextView) result.findViewById(R.id.head_title)).setText("添加学习卡");
		((ImageView) result.findViewById(R.id.action_bar_back))
				.setOnClickListener(this);
		initView(result);
		return result;
	}

	/**
	 * Caches the widgets that onClick reads and routes every clickable child, including the
	 * confirm button, through this fragment's single onClick.
	 */
	private void initView(View root) {
		scanButton = (Button) root.findViewById(R.id.btn_barcode);
		barcodeInput = (EditText) root.findViewById(R.id.et_barcode);
		phoneText = (TextView) root.findViewById(R.id.tv_phone);
		feedbackText = (TextView) root.findViewById(R.id.btn_feedback);

		// Only the selected state is set here, and nothing in this class clears it.
		root.findViewById(R.id.ll_input_barcode).setSelected(true);
		root.findViewById(R.id.iv_barcode).setOnClickListener(this);
		root.findViewById(R.id.btn_affirm).setOnClickListener(this);

		scanButton.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);

	}

	public interface CodeSubmitListener {
		void onSubmit(String value);
	}

	/**
	 * Must be called before confirm is pressed, because without a listener every confirm shows the
	 * prompt toast.
	 */
	public void setListener(CodeSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_phone:
			DialUtils.callPhone(getActivity(), "400-0000-000");
			break;
		case R.id.btn_barcode:
		case R.id.iv_barcode:
			// Both the scan button and the scan icon start the scanner through the host activity,
			// so the result with request code 38 arrives in the activity's onActivityResult, not
			// in this fragment's.
			intent = new Intent(getActivity(), CaptureActivity.class);
			getActivity().startActivityForResult(intent, 38);
			break;
		case R.id.btn_affirm:
			// Submits only when a listener exists and the text is non-empty, and otherwise shows
			// the prompt toast. The dialog stays open after submitting.
			if (listener != null
					&& !TextUtils.isEmpty(barcodeInput.getText().toString())) {
				listener.onSubmit(barcodeInput.getText().toString());
			} else
				Toast.makeText(getActivity(), "请输入的学习卡码", Toast.LENGTH_SHORT).show();
			break;
		case R.id.action_bar_back:
			dismiss();
			break;
		case R.id.btn_feedback:
			Navigator.openFeedback(getActivity());
			break;
		default:
			break;
		}
	}
}
