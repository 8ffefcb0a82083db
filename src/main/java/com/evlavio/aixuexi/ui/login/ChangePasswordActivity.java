/*
 * Lets a signed-in user set a new password. onCreate inflates the layout and sends taps on the
 * back arrow and the save button to onClick, which routes save taps to submitPasswordChange. That
 * method reads both fields and stops with a toast if either one is empty. Otherwise it passes both
 * values to AppContext.modifyPassword. On success the stored login info is overwritten with an
 * empty string, the screen closes and the login screen opens, so the user signs in again.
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

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.widget.AllClearEditText;

/**
 * 密码修改
 */

public class ChangePasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private AllClearEditText passwordInput;
    private AllClearEditText confirmPasswordInput;
    private Button saveButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_change_password);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        // initViews has to run after setContentView, because findViewById can only find views in
        // the layout that is already inflated.
        initViews();
    }


    private void initViews() {
        passwordInput = (AllClearEditText) findViewById(R.id.edit_passwd);
        confirmPasswordInput = (AllClearEditText) findViewById(R.id.edit_affirm_passwd);

        saveButton = (Button) findViewById(R.id.btn_save);

        saveButton.setOnClickListener(this);

    }

    /**
     * 提交密码修改
     */
    private void submitPasswordChange() {

        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        // The checks run in order and the first one that fails shows a toast and returns. With
        // both fields empty, only the first toast appears.
        if (TextUtils.isEmpty(password)) {
            Navigator.showToast(this, "密码不能为空！");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            Navigator.showToast(this, "新密码不能为空！");
            return;
        }


        // Only onSuccess is overridden, so any other outcome of the request is left to
        // ApiCallback's own handling and this screen stays open.
        AppContext.getInstance().modifyPassword(password, confirmPassword, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String result) throws Exception {

                // An empty string replaces the saved login info, so the session tied to the old
                // password is not kept.
                AppContext.getInstance().saveLoginInfo("");
                // finish() only marks this screen for closing, so the next line still runs and
                // starts the login screen from it.
                finish();
                Navigator.openLoginForResult(ChangePasswordActivity.this);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                submitPasswordChange();
                break;
            case R.id.action_bar_back:
                finish();
                break;
        }
    }
}
