/*
 * Builds a two-button modal alert from the dialog_simple_alert layout and routes confirm and
 * cancel taps to a callback. Each constructor stores the message, the optional button labels and
 * one of two listener kinds, then inflates the view at once. Because the view already exists, the
 * setters can change the TextViews at any time. A tap on either button calls the matching listener
 * method and then dismisses the dialog.
 */
package net.ixvetor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.ixvetor.app.R;

/**
 * 简单弹出框提示
 *
 */
public class SimpleAlertDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private View vRoot;
    private onButtonClick buttonClick;
    /**
     * Only the uid constructor sets this. It is used only when buttonClick is null, and then it
     * receives uid on confirm.
     */
    private onButtonClickDelAttention attentionClick;
    private String content, confirm, cancel;
    /**
     * A color of 0 counts as unset in initDialog, so a fully transparent color can't be applied
     * there.
     */
    private int posTextColorid, negTextColorid, uid;

    public SimpleAlertDialog(Context context, onButtonClick buttonClick, String content) {
        this.context = context;
        this.buttonClick = buttonClick;
        this.content = content;
        initDialog();
    }

    public SimpleAlertDialog(Context context, onButtonClick buttonClick, String content, String confirm, String cancel) {
        this.context = context;
        this.buttonClick = buttonClick;
        this.confirm = confirm;
        this.cancel = cancel;
        this.content = content;
        initDialog();
    }

    public SimpleAlertDialog(Context context, onButtonClickDelAttention attentionClick, String content, int uid) {
        this.context = context;
        this.attentionClick = attentionClick;
        this.content = content;
        this.uid = uid;
        initDialog();
    }

    public void setPosBtnText(String text) {
        this.confirm = text;
        ((TextView) vRoot.findViewById(R.id.confirm)).setText(text);
    }

    /**
     * The value goes to setTextColor unchanged, so it must be a packed ARGB color and not a color
     * resource id.
     */
    public void setPosBtnTextColor(int id) {
        this.posTextColorid = id;
        ((TextView) vRoot.findViewById(R.id.confirm)).setTextColor(id);
    }

    public void setNegBtnText(String text) {
        this.cancel = text;
        ((TextView) vRoot.findViewById(R.id.cancel)).setText(text);
    }

    public void setNegBtnTextColor(int id) {
        this.negTextColorid = id;
        ((TextView) vRoot.findViewById(R.id.cancel)).setTextColor(id);
    }

    public void setContent(String content) {
        this.content = content;
        ((TextView) vRoot.findViewById(R.id.content)).setText(content);
    }

    /**
     * A null label or a zero color leaves the layout's own text and color in place. Both buttons
     * share this object as their click listener, so onClick tells them apart by view id.
     */
    private void initDialog() {

        dialog = new Dialog(context, R.style.simpleAlertDialog);
        vRoot = LayoutInflater.from(context).inflate(R.layout.dialog_simple_alert, null);
        if (content != null)
            ((TextView) vRoot.findViewById(R.id.content)).setText(content);

        if (confirm != null)
            ((TextView) vRoot.findViewById(R.id.confirm)).setText(confirm);

        if (posTextColorid != 0)
            ((TextView) vRoot.findViewById(R.id.confirm)).setTextColor(posTextColorid);

        if (cancel != null)
            ((TextView) vRoot.findViewById(R.id.cancel)).setText(cancel);

        if (negTextColorid != 0)
            ((TextView) vRoot.findViewById(R.id.cancel)).setTextColor(negTextColorid);

        vRoot.findViewById(R.id.confirm).setOnClickListener(this);
        vRoot.findViewById(R.id.cancel).setOnClickListener(this);

        dialog.setContentView(vRoot);
    }

    public void setCancelable(boolean flag) {
        if (dialog != null)
            dialog.setCancelable(flag);
    }

    public void hideCancelButton() {
        vRoot.findViewById(R.id.cancel).setVisibility(View.GONE);
    }

    /**
     * This rebuild runs only if no dialog was created, and every constructor creates one first.
     */
    public void show() {
        if (dialog == null)
            initDialog();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // If both listeners are set, buttonClick takes precedence. The dialog is dismissed after
        // the callback, and also when no listener is set.
        if (v.getId() == R.id.cancel) {
            if (buttonClick != null)
                buttonClick.onNegBtnClick();
            else if (attentionClick != null)
                attentionClick.onNegBtnClick();
            dialog.dismiss();
        } else if (v.getId() == R.id.confirm) {
            if (buttonClick != null)
                buttonClick.onPosBtnClick();
            else if (attentionClick != null)
                attentionClick.onPosBtnClick(uid);
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false while no dialog exists.
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setCanceledOnTouchOutside(boolean b) {
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(b);
    }

    public interface onButtonClick {
        void onPosBtnClick();

        void onNegBtnClick();
    }

    /**
     * Works like onButtonClick, but confirm passes back the uid given to the constructor.
     */
    public interface onButtonClickDelAttention {
        void onPosBtnClick(int uid);

        void onNegBtnClick();
    }
}
