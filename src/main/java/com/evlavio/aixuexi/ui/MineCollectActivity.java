/*
 * Shows a screen titled by the "title" extra, with a back button that finishes it, and hosts a
 * MineHistoryFragment built from the "type" extra in the R.id.main container.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.exercise.MineHistoryFragment;

import com.evlavio.aixuexi.R;

import net.ixvetor.app.base.BaseFragmentActivity;

/**
 * 我的收藏：标题取 "title"，列表是按 "type"（收藏类型 sclx）取的服务器收藏列表
 */
public class MineCollectActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we);
        ((TextView) findViewById(R.id.head_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.action_bar_back).setOnClickListener(this);

        // The extra is read from the launching intent, and a missing "type" reaches newInstance as
        // null.
        MineHistoryFragment fragment = MineHistoryFragment.newInstance(getIntent().getStringExtra("type"));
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
