/*
 * Shows a non-cancelable confirmation popup whose content and button text come from the fragment
 * arguments, and calls a TaskConfirmListener when the button is tapped. newInstance stores the
 * texts in the arguments, onCreate reads them back, and initView then puts them on screen. The
 * listener is kept on the instance field.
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
import android.widget.TextView;

import com.evlavio.aixuexi.R;

public class TaskScheduleDialog extends DialogFragment {
	private TextView titleText, contentText, confirmText;
	private String title, content, confirm;
	private TaskConfirmListener listener;

	public static TaskScheduleDialog newInstance(String title, String content,
			String confirm, TaskConfirmListener listener) {
		TaskScheduleDialog dialog = new TaskScheduleDialog();
		dialog.listener = listener;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("confirm", confirm);

		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the strings stay null, and the text views are set to null.
		if (bundle != null) {
			title = bundle.getString("title");
			content = bundle.getString("content");
			confirm = bundle.getString("confirm");
		}
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.takeout_share_hong_bao_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The fragment-level flag is set as well, so back cannot dismiss the dialog and the
		// confirm button is the only way out.
		setCancelable(false);
		View view = inflater.inflate(R.layout.dialog_task_schedule, container,
				false);

		initView(view);
		return view;
	}

	private void initView(View root) {
		titleText = (TextView) root.findViewById(R.id.txt_task_title);
		contentText = (TextView) root.findViewById(R.id.txt_task_content);
		confirmText = (TextView) root.findViewById(R.id.txt_task_confirm);

		contentText.setText(content);
		confirmText.setText(confirm);
		// Runs the listener first and then dismisses, so the callback runs while the dialog is
		// still showing.
		confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onConfirm();
				dismiss();
			}
		});

	}

	public interface TaskConfirmListener {
		void onConfirm();
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			Dialog dialog = getDialog();
			if (dialog != null) {
				Window dialogWindow = dialog.getWindow();
				// 277 by 200 dp; at density 2.0 this gives (int)554.5 = 554 by (int)400.5 = 400
				// pixels.
				dialogWindow.setLayout(dpToPx(getActivity(), 277),
						dpToPx(getActivity(), 200));
				dialogWindow.setGravity(Gravity.CENTER);
			}

		} catch (Throwable e) {
		}
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
