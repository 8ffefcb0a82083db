package net.ixvetor.app.base;

import android.support.v4.app.FragmentActivity;

/**
 * 带 support Fragment 的页面基类（BaseListFragmentActivity、BaseImageChooseActivity、
 * BaseShareFragmentActivity 继承它）。子类用 getSupportFragmentManager() 管理 Fragment。
 */
public class BaseFragmentActivity extends FragmentActivity {
}
