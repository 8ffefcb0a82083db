/*
 * Full-screen dialog where the user adds a study card code, either typed in or obtained by
 * launching a barcode scanner activity. Confirmed codes go to an OnVoucherLinstener that the host
 * registers through setOnVoucherLinstener. The other buttons open the feedback screen, dial a
 * support number, or dismiss the dialog. Every click is routed through the single onClick switch
 * on view id.
 */
package com.evlavio.aixuexi.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.common.UIHelper;
import com.plugin.zxing.CaptureActivity;

import net.ixvetor.app.common.PhoneUtils;

public class BarcodeViewFragment extends DialogFragment implements View.OnClickListener {
    private EditText et_barcode;
    private Button btn_barcode;
    private TextView tv_phone;
    private TextView btn_feedback;
    private OnVoucherLinstener mLinstener;

    public BarcodeViewFragment() {
    }

    public static BarcodeViewFragment newInstance() {
        BarcodeViewFragment fragment = new BarcodeViewFragment();
        // The style is set before the dialog exists, so the no-title theme applies from the start.
        fragment.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_barcode, null);
        ((TextView) v.findViewById(R.id.head_title)).setText("添加学习卡");
        v.findViewById(R.id.action_bar_back).setOnClickListener(this);
        initView(v);
        return v;
    }

    private void initView(View view) {
        btn_barcode = (Button) view.findViewById(R.id.btn_barcode);
        et_barcode = (EditText) view.findViewById(R.id.et_barcode);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        btn_feedback = (TextView) view.findViewById(R.id.btn_feedback);
        view.findViewById(R.id.ll_input_barcode).setSelected(true);
        view.findViewById(R.id.iv_barcode).setOnClickListener(this);
        view.findViewById(R.id.btn_affirm).setOnClickListener(this);
        btn_barcode.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        btn_feedback.setOnClickListener(this);
    }

    public void setOnVoucherLinstener(OnVoucherLinstener linstener) {
        mLinstener = linstener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_barcode:
            case R.id.btn_barcode:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The scanner is started from the activity rather than the fragment, so the result
                // goes to the activity's onActivityResult with this request code, not to this
                // fragment.
                getActivity().startActivityForResult(intent, 38);
                break;
            case R.id.btn_feedback:
                UIHelper.showFeedbackActivity(getActivity());
                break;
            case R.id.tv_phone:
                PhoneUtils.callPhone(getActivity(), "400-000-0000");
                break;
            case R.id.btn_affirm:
                // The code is handed over only when a listener is registered and the text is
                // non-empty. If either is missing, the same prompt toast is shown. This method
                // never dismisses the dialog.
                if (null != mLinstener && !TextUtils.isEmpty(et_barcode.getText().toString())) {
                    mLinstener.OnVoucher(et_barcode.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "请输入的学习卡码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_bar_back:
                dismiss();
                break;
        }
    }

    /**
     * Implemented by the host to receive the entered card code exactly as typed, without trimming.
     */
    public interface OnVoucherLinstener {
        public void OnVoucher(String voucher);
    }
}
