/*
 * Shows a web page inside a fragment under a title bar. The title and the address come from the
 * launching Intent's "title" and "loadUrl" extras. onCreate reads both extras, sets the header,
 * and adds a WebFragment for the address into the R.id.main container. The back arrow finishes the
 * activity.
 */
package com.evlavio.aixuexi.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlavio.aixuexi.R;

import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.base.WebFragment;

public class CommonWebActivity extends BaseFragmentActivity implements View.OnClickListener {


    private String title;
    private String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_about_we);
        // If an extra is missing, getStringExtra returns null, and that null goes on to the header
        // and to WebFragment.newInstance.
        title = getIntent().getStringExtra("title");
        loadUrl = getIntent().getStringExtra("loadUrl");

        ((TextView) findViewById(R.id.head_title)).setText(title);
        findViewById(R.id.action_bar_back).setOnClickListener(this);


        WebFragment fragment = WebFragment.newInstance(2, loadUrl);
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
