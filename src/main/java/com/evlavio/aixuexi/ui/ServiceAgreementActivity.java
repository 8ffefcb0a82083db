/*
 * Displays the service agreement from the AGREEMENT constant inside a WebFragment added to the
 * R.id.main container. The title is fixed and the back button finishes the activity. Nothing is
 * fetched, because the text lives in the constant.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlavio.aixuexi.R;

import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.base.WebFragment;

/**
 * 注册页的《爱学习服务协议》，以 WebFragment 显示协议文本
 */
public class ServiceAgreementActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * This is a complete HTML document that uses inline styles only, so to change the agreement
     * you edit this string.
     */
    private static final String AGREEMENT = "<html><body style=\"padding:8px;color:#333333;line-height:1.6\">"
            + "<h3 style=\"text-align:center\">爱学习服务协议</h3>"
            + "<p>欢迎使用爱学习。注册并使用本应用即表示您已阅读并同意本协议。</p>"
            + "<p>一、帐号：您应使用本人手机号注册并妥善保管密码，帐号下的一切行为由您负责。</p>"
            + "<p>二、内容：应用中的课程、点读书、音频、视频等内容仅供您个人学习使用，未经许可不得复制、传播或用于商业用途。</p>"
            + "<p>三、付费：付费内容与学习卡按页面所示价格购买，购买成功后即在您的帐号中开通。</p>"
            + "<p>四、个人信息：我们仅为提供服务收集必要的信息（手机号、昵称、年级、城市等），不会向第三方出售。</p>"
            + "<p>五、行为规范：您在评论、提问、反馈中发布的内容应遵守法律法规，不得含有违法或不良信息。</p>"
            + "<p>六、协议变更：我们可能修订本协议，修订后继续使用即视为同意修订后的协议。</p>"
            + "</body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we);
        ((TextView) findViewById(R.id.head_title)).setText("服务协议");
        findViewById(R.id.action_bar_back).setOnClickListener(this);

        // The fragment is given the HTML text itself, not an address to load.
        WebFragment fragment = WebFragment.newInstance(1, AGREEMENT);
        getSupportFragmentManager().beginTransaction().add(R.id.main, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
        }
    }
}
