/*
 * Builds a title-less, transparent-background confirmation dialog from a fixed layout, with an
 * optional title, a content area and up to two buttons. The public constructor inflates the frame
 * and hides both buttons. Callers then place content through the overridden setContentView
 * methods, which add into the summary container instead of replacing the frame. Each button is
 * revealed by setButton1 or setButton2, and a null listener falls back to a shared listener that
 * dismisses the dialog.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvetor.app.R;

/**
 *确认对话框
 */
public class ConfirmDialog extends Dialog {
	private int type;
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;

	private Context context;
	private TextView titleView;
	private Button button1, button2;
	private LinearLayout summaryLayout;
	
	/**
	 * Passes straight to Dialog without inflating the frame, so context, titleView, the buttons
	 * and summaryLayout stay null; the other methods here depend on the one-argument constructor
	 * having run.
	 */
	protected ConfirmDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}


	/**
	 * usual construct.
	 * 
	 * @param context context
	 */
	public ConfirmDialog(Context context) {
		super(context);
		// Window features must be requested before any content is set, so this call precedes the
		// layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Calls the Dialog version directly because this class overrides setContentView to add
		// into the summary area instead.
		super.setContentView(R.layout.confirm_dialog_layout);
		this.context = context;
		titleView = (TextView) findViewById(R.id.confirm_dialog_title_tv);
		button2 = (Button) findViewById(R.id.confirm_dialog_btn2);
		// Both buttons start hidden and become visible only when their setter is called.
		button2.setVisibility(View.GONE);
		button1 = (Button) findViewById(R.id.confirm_dialog_btn1);
		button1.setVisibility(View.GONE);
		summaryLayout = (LinearLayout) findViewById(R.id.lLSummary);
	}

	/**
	 * @param layoutResID layout id
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflates the resource with summaryLayout as root, so the new views attach under the
		// summary area and the title and buttons stay in place.
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(layoutResID, summaryLayout);
	}
	
	/**
	 * @param view layout view
	 */
	@Override
	public void setContentView(View view) {
		summaryLayout.addView(view);
	}

	public void setSummaryGravity(int gravity) {
		summaryLayout.setGravity(gravity);
	}

	/**
	 * set title
	 * 
	 * @param title input title
	 */

	@Override
	public void setTitle(CharSequence title) {
		// Reveals both the title text and its separating line before setting the text.
		findViewById(R.id.confirm_dialog_title_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.confirm_dialog_title_line).setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}
	

	public void setButton2(int resid, View.OnClickListener listener) {
		this.setButton2(context.getResources().getString(resid), listener);
	}
	public void setButton1(int resid, View.OnClickListener listener) {
		this.setButton1(context.getResources().getString(resid), listener);
	}
	/**
	 * Shared default for buttons given a null listener: a click just closes the dialog.
	 */
	View.OnClickListener clickDismissListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	/**
	 * set button2 doing
	 * 
	 * @param buttonText button2's text
	 * @param listener listener
	 */
	public void setButton2(String buttonText, View.OnClickListener listener) {
		findViewById(R.id.lLBtnGroup).setVisibility(View.VISIBLE);//动态显示按钮布局容器
		button2.setVisibility(View.VISIBLE);
		button2.setText(buttonText);
		if(listener == null){
			listener = clickDismissListener;
		}

		button2.setOnClickListener(listener);
	}

	/**
	 * set button1 doing
	 * 
	 * @param buttonText button1's text
	 * @param listener listener
	 */
	public void setButton1(String buttonText, View.OnClickListener listener) {
		findViewById(R.id.lLBtnGroup).setVisibility(View.VISIBLE);
		button1.setVisibility(View.VISIBLE);
		button1.setText(buttonText);
		if(listener == null){
			listener = clickDismissListener;
		}

		button1.setOnClickListener(listener);
	}

	public int getType() {
		return this.type;
	}

	public void clearSummary() {
		// Does nothing when the summary area is already empty.
		if (this.summaryLayout.getChildCount() > 0)
			this.summaryLayout.removeAllViewsInLayout();
	}
	
	public LinearLayout getSummaryLayout(){
		return summaryLayout;
	}
	
	@Override
	public void dismiss() {
		// Clears the window background after the dialog closes.
		super.dismiss();
		getWindow().setBackgroundDrawable(null);
	}
}
