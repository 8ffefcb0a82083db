/*
 * Signs the user in with an account and password, and can remember the password between visits.
 * initViews fills both fields from the stored "account" and "password" properties, the password
 * passing through DesUtils. It also sets the remember toggle from "remember_password", which
 * defaults to on. login checks that both fields are filled and calls AppContext.login. On success
 * it saves the login info and preferences, posts LoginActionEvent(true) on the EventBus, returns
 * RESULT_OK and closes. A registration screen that returns RESULT_OK also closes this screen with
 * RESULT_OK.
 */
package com.evlavio.aixuexi.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.Navigator;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;

import app.update.DesUtils;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.LoginActionEvent;
import net.ixvetor.app.widget.AllClearEditText;

import de.greenrobot.event.EventBus;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private AllClearEditText accountInput;
    private AllClearEditText passwordInput;
    /**
     * This view's selected state is the remember-password flag: onClick flips it, and the login
     * callback reads it to decide what to store.
     */
    private View rememberPasswordView;
    private Button loginButton;
    private TextView fogetPasswordView;
    private TextView registerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_login);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        initViews();
    }


    private void initViews() {
        accountInput = (AllClearEditText) findViewById(R.id.edit_account);
        passwordInput = (AllClearEditText) findViewById(R.id.edit_passwd);
        rememberPasswordView = findViewById(R.id.tv_remember_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        fogetPasswordView = (TextView) findViewById(R.id.tv_foget_passwd);
        registerView = (TextView) findViewById(R.id.tv_regiter);

        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        rememberPasswordView.setOnClickListener(this);
        fogetPasswordView.setOnClickListener(this);

        rememberPasswordView.setSelected(AppContext.getBooleanProperty("remember_password", true));
        String account = AppContext.getStringProperty("account", "");
        String password = AppContext.getStringProperty("password", "");
        accountInput.setText(account);
        // The password is stored through DesUtils.encrypt, so it is passed through
        // DesUtils.decrypt before it is shown. When the last login did not remember it, the stored
        // value is the empty string that login writes.
        passwordInput.setText(DesUtils.decrypt(password));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remember_password:
                rememberPasswordView.setSelected(!rememberPasswordView.isSelected());
                break;
            case R.id.btn_login:

                login();

                break;
            case R.id.tv_foget_passwd:

                Navigator.openForgetPassword(this);

                break;
            case R.id.tv_regiter:

                Navigator.openRegisterForResult(this);

                break;
            case R.id.action_bar_back:
                finish();
                break;
        }
    }


    private void login() {
        // These are final so the login callback can still read them after the request returns.
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Navigator.showToast(this, "帐号不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Navigator.showToast(this, "密码不能为空");
            return;
        }

        AppContext.getInstance().login(account, password, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String result) throws Exception {

                // The server's login result is saved before the event is posted and before
                // finish(), so the new session is already stored when other code hears about it.
                AppContext.getInstance().saveLoginInfo(result);
                // The account and the toggle state are saved whatever the toggle says; only the
                // password depends on it.
                AppContext.setProperty("remember_password", rememberPasswordView.isSelected());
                AppContext.setProperty("account", account);
                // With the toggle off, "" overwrites any earlier saved password, so an old
                // password is not filled in on the next visit.
                if (rememberPasswordView.isSelected()) {
                    AppContext.setProperty("password", DesUtils.encrypt(password));
                } else {
                    AppContext.setProperty("password", "");
                }

                onLoginSuccess();

                EventBus.getDefault().post(new LoginActionEvent(true));
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    private void onLoginSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only REQUEST_REGISTER with RESULT_OK is handled. This screen then passes RESULT_OK on to
        // its own caller, so a successful registration counts as a finished login flow.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Navigator.REQUEST_REGISTER:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

    }
}
