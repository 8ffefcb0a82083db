/*
 * Wraps a title-less Dialog built from dialog_simple_alert, with a message, a confirm view and a
 * cancel view. Each constructor stores its values and then calls initView, which inflates the
 * layout, applies any non-null text and sets this object as the click handler for both buttons.
 * The setters update the field and the inflated view together, so they can be called at any point
 * after construction. A click calls whichever listener the constructor supplied and then
 * dismisses.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvetor.app.R;

public class SimpleAlertDialog implements View.OnClickListener {
	private Context context;
	private String confirmText;
	private String message;
	private String cancelText;
	private Dialog dialog;
	private View contentView;
	private ButtonListener listener;
	/**
	 * A value of 0 means the layout's own color is left in place.
	 */
	private int confirmColor;
	private int cancelColor;
	private IndexedButtonListener indexedListener;
	/**
	 * Passed back unchanged to IndexedButtonListener.onPosBtnClick, so callers can tell which item
	 * was confirmed.
	 */
	private int confirmValue;

	public static interface ButtonListener {
		public void onPosBtnClick();

		public void onNegBtnClick();
	}

	public static interface IndexedButtonListener {
		public void onPosBtnClick(int confirmValue);

		public void onNegBtnClick();
	}

	/**
	 * Without confirmText and cancelText, the button labels come from the layout.
	 */
	public SimpleAlertDialog(Context context, ButtonListener listener,
			String message) {
		this.context = context;
		this.listener = listener;
		this.message = message;
		initView();
	}

	public SimpleAlertDialog(Context context, ButtonListener listener,
			String message, String confirmText, String cancelText) {
		this.context = context;
		this.listener = listener;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.message = message;
		initView();
	}

	/**
	 * Sets only the indexed listener, so clicks report confirmValue through it.
	 */
	public SimpleAlertDialog(Context context,
			IndexedButtonListener indexedListener, String message,
			int confirmValue) {
		this.context = context;
		this.indexedListener = indexedListener;
		this.message = message;
		this.confirmValue = confirmValue;
		initView();
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
		((TextView) contentView.findViewById(R.id.confirm)).setText(confirmText);
	}

	public void setConfirmColor(int confirmColor) {
		this.confirmColor = confirmColor;
		((TextView) contentView.findViewById(R.id.confirm)).setTextColor(confirmColor);
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
		((TextView) contentView.findViewById(R.id.cancel)).setText(cancelText);
	}

	public void setCancelColor(int cancelColor) {
		this.cancelColor = cancelColor;
		((TextView) contentView.findViewById(R.id.cancel)).setTextColor(cancelColor);
	}

	public void setMessage(String message) {
		this.message = message;
		((TextView) contentView.findViewById(R.id.content)).setText(message);
	}

	/**
	 * Null texts and zero colors leave the layout's defaults.
	 */
	private void initView() {
		dialog = new Dialog(context, R.style.simpleAlertDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_simple_alert, null);
		if (message != null) {
			((TextView) contentView.findViewById(R.id.content)).setText(message);
		}
		if (confirmText != null) {
			((TextView) contentView.findViewById(R.id.confirm))
					.setText(confirmText);
		}
		if (confirmColor != 0) {
			((TextView) contentView.findViewById(R.id.confirm))
					.setTextColor(confirmColor);
		}
		if (cancelText != null) {
			((TextView) contentView.findViewById(R.id.cancel))
					.setText(cancelText);
		}
		if (cancelColor != 0) {
			((TextView) contentView.findViewById(R.id.cancel))
					.setTextColor(cancelColor);
		}
		contentView.findViewById(R.id.confirm)
				.setOnClickListener(this);
		contentView.findViewById(R.id.cancel)
				.setOnClickListener(this);
		dialog.setContentView(contentView);
	}

	/**
	 * The title replaces the message text, and the ll_custom container is emptied and made
	 * visible, so it then holds only the given view.
	 */
	public void setCustomView(String title, View view) {
		((TextView) contentView.findViewById(R.id.content)).setText(title);
		LinearLayout contentLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_custom);
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	public void setCancelable(boolean cancelable) {
		if (this.dialog != null) {
			this.dialog.setCancelable(cancelable);
		}
	}

	public void hideCancelButton() {
		contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
	}

	public void hideFooter() {
		contentView.findViewById(R.id.ll_foot_view).setVisibility(View.GONE);

	}

	/**
	 * Every constructor runs initView, so the null check only covers a dialog field that is
	 * missing.
	 */
	public void show() {
		if (dialog == null)
			initView();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// No constructor sets both listeners; the plain listener is checked first, and each
		// callback runs before dismissal.
		if (v.getId() == R.id.cancel) {
			if (listener != null) {
				listener.onNegBtnClick();
			} else if (indexedListener != null) {
				indexedListener.onNegBtnClick();
			}
			dialog.dismiss();
		} else if (v.getId() == R.id.confirm) {
			if (listener != null) {
				listener.onPosBtnClick();
			} else if (indexedListener != null) {
				indexedListener.onPosBtnClick(confirmValue);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Reports false instead of failing when the dialog is absent.
	 */
	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		if (this.dialog != null) {
			this.dialog.setCanceledOnTouchOutside(cancel);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
