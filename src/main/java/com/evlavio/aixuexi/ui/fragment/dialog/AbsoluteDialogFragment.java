/*
 * Shows its content as a dialog window placed at absolute coordinates over the activity. init
 * reads the optional arguments "x", "y", "width", "height" and "gravity" while the dialog is
 * built. Missing values fall back to full width, a height of at most 60% of the activity's decor
 * view, and top-left gravity. Subclasses inherit the transparent, dimmed, cancelable window.
 */
package com.evlavio.aixuexi.ui.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlavio.aixuexi.R;

public class AbsoluteDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog runs, or it would not apply to the
        // dialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getShowsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        init(dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void init(Dialog dialog) {
        Window window = dialog.getWindow();
        dialog.getWindow().setWindowAnimations(R.style.push_top);

        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = getArguments() == null ? 0 : getArguments().getInt("x");
        params.y = getArguments() == null ? 0 : getArguments().getInt("y");
        int height = getActivity().getWindow().getDecorView().getHeight();
        params.width = getArguments() == null || !getArguments().containsKey("width") ? WindowManager.LayoutParams.MATCH_PARENT : getArguments().getInt("width");
        // Default height is the smaller of the space below y and 60% of the decor height: a decor
        // height of 1000 with y of 300 gives min(700, 600) = 600, and y of 500 gives 500.
        params.height = getArguments() == null || !getArguments().containsKey("height") ? Math.min(height - params.y, (int) (0.6 * height)) : getArguments().getInt("height");
        params.gravity = getArguments() == null || !getArguments().containsKey("gravity") ? Gravity.LEFT | Gravity.TOP : getArguments().getInt("gravity");

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.6f; //设置对话框背景为半透明
        window.setAttributes(params);
    }
}
