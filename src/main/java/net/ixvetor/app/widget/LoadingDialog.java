/*
 * Dialog that shows a single loading text line, built in the constructor from the loadingdialog
 * layout with the Dialog style. The window is centered, with no background dim and full opacity.
 */
package net.ixvetor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.ixvetor.app.R;

public class LoadingDialog extends Dialog{
    private Context context;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams layoutParams;
    private TextView messageView;
    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loadingdialog, null);
        messageView = (TextView)view.findViewById(R.id.loading_text);
        setContentView(view);
        this.layoutParams = this.getWindow().getAttributes();
        this.layoutParams.gravity = Gravity.CENTER;
        // A zero dim keeps the content behind the dialog at its normal brightness.
        this.layoutParams.dimAmount = 0.0F;
        this.layoutParams.alpha = 1.0F;
        this.getWindow().setAttributes(this.layoutParams);
    }

    public void setMessage(String msg) {
		// Only replaces the text of the view inflated in the constructor.
		this.messageView.setText(msg);
	}
}
