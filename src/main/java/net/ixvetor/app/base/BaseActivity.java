package net.ixvetor.app.base;

import android.app.Activity;

/**
 * 不带 Fragment 的页面基类（列表基类 BaseListActivity、BasePullGridActivity 也继承它）。
 * 子类只用到 Activity 自身的接口，图片加载常量由 ImageOptions 提供。
 */
public class BaseActivity extends Activity {
}
