package net.ixvetor.app.base;

/**
 * 主页面的基类：分享由 Navigator.shareContent 在任意 Activity 上发起，
 * 这里不需要额外的成员，子类（MainActivity）只用 BaseFragmentActivity 的接口。
 */
public class BaseShareFragmentActivity extends BaseFragmentActivity {
}
