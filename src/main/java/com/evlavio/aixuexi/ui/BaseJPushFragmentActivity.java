package com.evlavio.aixuexi.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 启动页（GuideActivity）的基类。推送 SDK 不在应用里，这里只是普通的 FragmentActivity：
 * 子类用到的 onCreate/onDestroy/getSupportFragmentManager 都来自 FragmentActivity。
 */
public class BaseJPushFragmentActivity extends FragmentActivity {
}
