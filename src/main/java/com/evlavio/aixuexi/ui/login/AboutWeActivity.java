/*
 * Shows the About Us page in CommonWebActivity by filling in the intent's "title" and "loadUrl"
 * extras before super.onCreate runs. The address is an image under ApiClient.getHost().
 */
package com.evlavio.aixuexi.ui.login;

import android.os.Bundle;

import com.evlavio.aixuexi.R;

import net.ixvetor.app.ApiClient;

/**
 * 关于我们：与设置页“关于我们”相同的网页
 */
public class AboutWeActivity extends CommonWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getString(R.string.str_aboutwe));
        getIntent().putExtra("loadUrl", ApiClient.getHost() + "uploadfiles/app/gywm.png");
        super.onCreate(savedInstanceState);
    }
}
