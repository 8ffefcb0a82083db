/*
 * Shows the capture layout, tells the user by toast to type the card number, and finishes at once
 * with RESULT_CANCELED and no result Intent.
 */
package com.plugin.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.evlavio.aixuexi.R;

/**
 * 扫码界面。这里没有可用的相机：显示扫码布局，提示手动输入，随即以 RESULT_CANCELED
 * （不带 CAPTURE_CODE）结束，由用户在输入框中填写卡号。
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        Toast.makeText(this, "无法使用相机扫码，请手动输入卡号", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
