/*
 * Resets a forgotten password using an account, a verification code, and a new password typed
 * twice. initViews wires the save button and gives the verification-code view a listener. The
 * listener supplies the current account text and, when the view asks, sends
 * AppContext.getVerifyCode for it. submitReset checks the inputs in a fixed order and stops at the
 * first failure with one toast. Otherwise it calls AppContext.getPassword, and on success it
 * returns RESULT_OK to its caller and closes.
 */
package com.evlavio.aixuexi.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.Navigator;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.widget.VerifyCodeInputView;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.widget.AllClearEditText;

/**
 * 找回密码
 */

public class FogetPassWordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private AllClearEditText accountInput;
    private VerifyCodeInputView verifyCodeInput;
    private AllClearEditText passwordInput;
    private AllClearEditText confirmPasswordInput;

    private Button submitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foget_password);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_foget_password);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        initViews();
    }


    private void initViews() {
        accountInput = (AllClearEditText) findViewById(R.id.edit_account);
        verifyCodeInput = (VerifyCodeInputView) findViewById(R.id.edit_verifycode);
        passwordInput = (AllClearEditText) findViewById(R.id.edit_passwd);
        confirmPasswordInput = (AllClearEditText) findViewById(R.id.edit_affirm_passwd);

        submitButton = (Button) findViewById(R.id.btn_save);


        submitButton.setOnClickListener(this);
        // VerifyCodeInputView reaches the account and the code request only through this listener.
        // getAccount reads the field when it is called, so the code goes to whatever account is
        // typed at that moment.
        verifyCodeInput.setOnGetVerifyCode(new VerifyCodeInputView.VerifyCodeListener() {
            @Override
            public String getAccount() {
                return accountInput.getText().toString();
            }

            @Override
            public void requestVerifyCode(String account) {
                //请求验证码
                AppContext.getInstance().getVerifyCode(account, new ApiCallback(FogetPassWordActivity.this, false) {
                    // The empty onSuccess means a successful code request changes nothing on this
                    // screen.
                    @Override
                    public void onSuccess(int code, String result) throws Exception {

                    }
                });
            }
        });
    }


    /**
     * 重置密码
     */
    private void submitReset() {
        final String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();

        // The order is: account not empty, password not empty, password equal to its confirmation,
        // code not empty. For example, password "abc" with confirmation "abd" gives the mismatch
        // toast, and an empty code is not reported until that is corrected.
        if (TextUtils.isEmpty(account)) {
            Navigator.showToast(this, "帐号不能为空！");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Navigator.showToast(this, "密码不能为空！");
            return;
        }

        // TextUtils.equals compares contents. The password is already known to be non-empty here,
        // so an empty confirmation fails this check.
        if (!TextUtils.equals(password, confirmPassword)) {
            Navigator.showToast(this, "密码和确认密码不相同！");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            Navigator.showToast(this, "验证码不能为空！");
            return;
        }

        AppContext.getInstance().getPassword(account, password, verifyCode, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String result) throws Exception {

                // RESULT_OK tells a caller that started this screen for a result that the reset
                // went through. Nothing about the new password is stored locally here.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                submitReset();
                break;
            case R.id.action_bar_back:
                finish();
                break;
        }
    }
}
