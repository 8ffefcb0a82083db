/*
 * Settings screen: edit profile, change password, a reset_net toggle kept as a boolean property,
 * cache clearing, update check, an about page and sign-out. The profile and password rows open the
 * login screen instead when AppContext.getLoginUser() is null. initViews wires the rows and fills
 * the toggle, the cache size and the version label from AppContext, and onClick handles each row.
 * Sign-out asks for confirmation first. It then overwrites the stored login info with an empty
 * string, posts LoginActionEvent(false) on the EventBus and closes.
 */
package com.evlavio.aixuexi.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.Navigator;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;

import app.update.UpdateManager;

import net.ixvetor.app.ApiClient;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.bean.LoginActionEvent;

import de.greenrobot.event.EventBus;

/**
 * 设置
 */

public class SetActivity extends BaseFragmentActivity implements View.OnClickListener {


    private TextView cleanCacheText;
    private TextView versionText;
    private View resetNetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_set);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        initViews();
    }


    private void initViews() {


        findViewById(R.id.reset_user_info).setOnClickListener(this);
        findViewById(R.id.reset_password).setOnClickListener(this);
        resetNetView = findViewById(R.id.reset_net);
        resetNetView.setOnClickListener(this);
        findViewById(R.id.check_updata).setOnClickListener(this);

        findViewById(R.id.about_we).setOnClickListener(this);
        findViewById(R.id.quit_login).setOnClickListener(this);
        findViewById(R.id.ll_clean_cache).setOnClickListener(this);

        // The row's selected state mirrors the stored "reset_net" flag, which is off by default.
        resetNetView.setSelected(AppContext.getBooleanProperty("reset_net", false));
        cleanCacheText = (TextView) findViewById(R.id.tv_clean_cache);
        cleanCacheText.setText(AppContext.getCacheSize(this));
        versionText = (TextView) findViewById(R.id.tv_version);
        // The label is the package's versionName with a "v" in front.
        versionText.setText("v" + AppContext.getInstance().getPackageInfo().versionName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_user_info:

                // A null login user is taken to mean no one is signed in, so the login screen
                // opens in place of the profile screen.
                if (AppContext.getInstance().getLoginUser() != null) {
                    Navigator.openUserInfo(this);
                } else {
                    Navigator.openLoginForResult(this);
                }

                break;

            case R.id.reset_password:
                if (AppContext.getInstance().getLoginUser() != null) {
                    Navigator.openChangePassword(this);
                } else {
                    Navigator.openLoginForResult(this);
                }

                break;
            case R.id.reset_net:
                // The view is flipped first and the new state is then stored, so the saved flag
                // always matches what is shown.
                resetNetView.setSelected(!resetNetView.isSelected());
                AppContext.setProperty("reset_net", resetNetView.isSelected());
                break;
            case R.id.ll_clean_cache:
                Navigator.clearCache(this);
                // After clearCache the label is set to fixed text rather than read again through
                // getCacheSize.
                cleanCacheText.setText("清除缓存(0KB)");
                break;
            case R.id.check_updata:
                UpdateManager.getInstance().checkUpdate(this, "api.ashx?functionName=appstart&gid=", true);
                break;

            case R.id.about_we:
                // The about page is an image file under ApiClient's host, opened through
                // Navigator.openCommonWeb with the about title.
                Navigator.openCommonWeb(this, getString(R.string.str_aboutwe), ApiClient.getHost() + "uploadfiles/app/gywm.png");
                break;
            case R.id.quit_login:

                // The negative button has a null listener, so it only dismisses the dialog and
                // nothing changes.
                new AlertDialog.Builder(this).setTitle(R.string.str_tips)
                        .setMessage(R.string.member_quit_confirm)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(R.string.member_quit_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The stored login info is blanked before the event is posted and
                                // the screen finishes, so the session is already gone when other
                                // code hears of the sign-out.
                                AppContext.getInstance().saveLoginInfo("");

                                EventBus.getDefault().post(new LoginActionEvent(false));//退出登录

                                finish();
                            }
                        }).show();

                break;
            case R.id.action_bar_back:
                finish();
                break;
        }

    }

}
