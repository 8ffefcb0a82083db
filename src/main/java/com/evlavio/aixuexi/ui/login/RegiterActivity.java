/*
 * Registers a new account and then signs it in straight away. The form takes an account, a
 * verification code, a password typed twice, a grade, a city and acceptance of the service
 * agreement. The grade comes from a GradeSelectFragment dialog fed by the shared
 * AppContext.gradeList, which is fetched from the server only when the list is empty. The city
 * comes back from a city picker through onActivityResult. The register tap goes ahead only while
 * the agreement toggle is selected. submitRegister then checks the fields and calls
 * AppContext.registerUser, and on success calls login with the same account and password.
 */
package com.evlavio.aixuexi.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;
import com.evlavio.aixuexi.ui.ServiceAgreementActivity;
import com.evlavio.aixuexi.widget.VerifyCodeInputView;


import app.update.StringUtils;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.bean.LoginActionEvent;
import net.ixvetor.app.widget.AllClearEditText;

import de.greenrobot.event.EventBus;

/**
 * 新用户注册
 */

public class RegiterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private AllClearEditText accountInput;
    private VerifyCodeInputView verifyCodeInput;
    private AllClearEditText passwordInput;
    private AllClearEditText confirmPasswordInput;
    private TextView gradeText;
    private TextView cityText;
    private View agreementView;
    private View agreementInfoView;
    private Button registerButton;

    /**
     * This holds the value of the chosen GradeInfo, while gradeText shows its name. It stays null
     * until a grade is picked, and submitRegister refuses to send until then.
     */
    private String gradeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiter);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_regiter);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        initViews();

    }


    private void initViews() {
        accountInput = (AllClearEditText) findViewById(R.id.edit_account);
        verifyCodeInput = (VerifyCodeInputView) findViewById(R.id.edit_verifycode);
        passwordInput = (AllClearEditText) findViewById(R.id.edit_passwd);
        confirmPasswordInput = (AllClearEditText) findViewById(R.id.edit_affirm_passwd);

        gradeText = (TextView) findViewById(R.id.tv_grade);
        cityText = (TextView) findViewById(R.id.tv_city);
        agreementView = findViewById(R.id.tv_agreement);
        agreementInfoView = findViewById(R.id.tv_agreement_info);
        // The agreement toggle starts selected, so registration is blocked only if the user
        // unticks it.
        agreementView.setSelected(true);

        registerButton = (Button) findViewById(R.id.btn_regiter);

        registerButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        agreementInfoView.setOnClickListener(this);

        // This works the same way as on the reset screen: getAccount reads the account field when
        // asked, and the code request's onSuccess does nothing.
        verifyCodeInput.setOnGetVerifyCode(new VerifyCodeInputView.VerifyCodeListener() {
            @Override
            public String getAccount() {
                return accountInput.getText().toString();
            }

            @Override
            public void requestVerifyCode(String account) {
                //请求验证码
                AppContext.getInstance().getVerifyCode(account, new ApiCallback(RegiterActivity.this, false) {
                    @Override
                    public void onSuccess(int code, String result) throws Exception {

                    }
                });
            }
        });


    }


    /**
     * 选择年级
     */

    private void chooseGrade() {

        // AppContext.gradeList is static and shared, so a list fetched once is reused later
        // without another request. For example, the first tap fetches the list and then shows the
        // dialog, and the next tap shows it at once.
        if (AppContext.gradeList.size() == 0) {

            AppContext.getInstance().getGradeList(new ApiCallback(this, true) {
                @Override
                public void onSuccess(int code, String result) throws Exception {

                    // Clearing before addAll means a repeated fetch replaces the list instead of
                    // adding duplicate grades. If the server returns an empty array, the list
                    // stays empty and the next tap fetches again.
                    AppContext.gradeList.clear();
                    AppContext.gradeList.addAll(JSON.parseArray(result, GradeInfo.class));

                    showGradeDialog();
                }
            });

        } else {

            showGradeDialog();
        }

    }


    private void showGradeDialog() {
        // The fragment is kept in a final local so the selection listener can dismiss the same
        // dialog it belongs to.
        final GradeSelectFragment fragment = GradeSelectFragment.newInstance(AppContext.gradeList);
        fragment.setListener(new GradeSelectFragment.GradeSelectListener() {
            @Override
            public void onGradeSelected(GradeInfo info) {
                // The value that is sent and the name that is shown are set together, so they
                // always refer to the same GradeInfo.
                gradeValue = info.value;
                gradeText.setText(info.name);
                fragment.dismiss();
            }
        });

        fragment.show(getSupportFragmentManager(), "SelectGradeFragment");
    }


    private void submitRegister() {
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String confirmPassword = confirmPasswordInput.getText().toString();
        final String verifyCode = verifyCodeInput.getText().toString();
        // The city is read from the shown text, which onActivityResult sets from the picker's
        // result.
        final String city = cityText.getText().toString();

        // The order is: account, password through StringUtils.isValidPassword, match with the
        // confirmation, verification code, grade, city. The first failure shows its toast and
        // returns, so only one message appears per tap.
        if (TextUtils.isEmpty(account)) {

            Navigator.showToast(this, "帐号不能为空！");
            return;
        }

        // This screen checks the password with StringUtils.isValidPassword, where the reset screen
        // only checks that it is not empty.
        if (!StringUtils.isValidPassword(password)) {
            Navigator.showToast(this, "请输入6-16位密码！");
            return;
        }

        if (!TextUtils.equals(password, confirmPassword)) {
            Navigator.showToast(this, "密码和确认密码不相同！");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            Navigator.showToast(this, "验证码不能为空！");
            return;
        }

        if (TextUtils.isEmpty(gradeValue)) {
            Navigator.showToast(this, "请选择年级！");
            return;
        }

        if (TextUtils.isEmpty(city)) {
            Navigator.showToast(this, "请选择城市！");
            return;
        }

        AppContext.getInstance().registerUser(account, password, gradeValue, verifyCode, city, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String result) throws Exception {

                // Registration has already succeeded at this point. The nested callback is built
                // with RegiterActivity.this because inside the outer callback, this refers to that
                // callback.
                AppContext.getInstance().login(account, password, new ApiCallback(RegiterActivity.this, true) {
                    @Override
                    public void onSuccess(int code, String result) throws Exception {
                        // onSuccess does not close the screen or set a result; that happens in
                        // onFinish below.
                        AppContext.getInstance().saveLoginInfo(result);
                        onRegisterSuccess();
                        EventBus.getDefault().post(new LoginActionEvent(true));

                    }

                    /**
                     * 更改错误提示文字
                     */
                    @Override
                    public void onFailure(int code, String result) {
                        // super.onFailure is not called, so this toast takes the place of
                        // ApiCallback's own failure handling. It tells the user that the account
                        // exists and they should sign in.
                        Toast.makeText(RegiterActivity.this, "注册成功,请登录", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFinish() {
                        // Closing is done here rather than in onSuccess, so whenever ApiCallback
                        // calls onFinish the caller gets RESULT_OK. A login screen that opened
                        // this one then closes too.
                        super.onFinish();
                        setResult(RESULT_OK);
                        finish();

                    }
                });
            }
        });

    }

    private void onRegisterSuccess() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grade:
                chooseGrade();
                break;
            case R.id.tv_city:
                Navigator.openCityForResult(this);
                break;
            case R.id.btn_regiter:
                // The agreement check is done here, so submitRegister itself does not look at the
                // toggle.
                if (agreementView.isSelected()) {
                    submitRegister();
                } else {
                    Navigator.showToast(this, "请同意爱学习服务协议");
                }
                break;
            case R.id.tv_agreement:
                agreementView.setSelected(!agreementView.isSelected());
                break;
            case R.id.tv_agreement_info:
                startActivity(new Intent(this, ServiceAgreementActivity.class));
                break;
            case R.id.action_bar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case Navigator.REQUEST_CITY:

                    // The null check means a RESULT_OK with no data leaves the city text as it
                    // was.
                    if (data != null) {
                        String city = data.getStringExtra("city");
                        cityText.setText(city);
                    }

                    break;
            }
        }

    }
}
