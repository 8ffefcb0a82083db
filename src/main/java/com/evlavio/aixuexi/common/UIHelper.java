/*
 * Static helpers that open the app's screens, show dialogs and the share panel, clear the cache
 * and size grid images. Most helpers build an explicit Intent for one activity and attach extras
 * under literal string keys. They then start it either plainly or for a result with one of the
 * REQUEST_ constants, so the caller's onActivityResult must switch on those same codes. The
 * Activity and Fragment overloads differ in who gets the result: the Fragment versions start
 * through the fragment, so the result returns to that fragment's onActivityResult. No state is
 * kept between calls, and clearAppCache is the only helper that does work off the calling thread.
 */
package com.evlavio.aixuexi.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.common.LauncherIconSaver;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.ui.LLCityActivity;
import com.evlavio.aixuexi.ui.MainActivity;
import com.evlavio.aixuexi.ui.MineHistoryActivity;
import com.evlavio.aixuexi.ui.MineMessageActivity;
import com.evlavio.aixuexi.ui.MineOrderActivity;
import com.evlavio.aixuexi.ui.MineVoucherActivity;
import com.evlavio.aixuexi.ui.NurseryListActivity;
import com.evlavio.aixuexi.ui.NurserySchoolActivity;
import com.evlavio.aixuexi.ui.SearchActivity;
import com.evlavio.aixuexi.ui.TeacherClassActivity;
import com.evlavio.aixuexi.ui.TeacherClassDetailsActivty;
import com.evlavio.aixuexi.ui.TinyListClassActivity;
import com.evlavio.aixuexi.ui.TinyDetailsActivty;
import com.evlavio.aixuexi.ui.book.BookListActivity;
import com.evlavio.aixuexi.ui.book.BookReadActivity;
import com.evlavio.aixuexi.ui.login.AboutWeActivity;
import com.evlavio.aixuexi.ui.login.ChangePasswordActivity;
import com.evlavio.aixuexi.ui.login.FeedbackActivity;
import com.evlavio.aixuexi.ui.login.FogetPassWordActivity;
import com.evlavio.aixuexi.ui.login.LoginActivity;
import com.evlavio.aixuexi.ui.login.RegiterActivity;
import com.evlavio.aixuexi.ui.login.SetActivity;
import com.evlavio.aixuexi.ui.login.UserInfoActivity;
import com.evlavio.aixuexi.ui.pay.MainPayActivity;

import net.ixvetor.app.common.BaseUIHelper;
import net.ixvetor.app.widget.LoadingDialog;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper extends BaseUIHelper {
	/** 跳转到登陆界面request. */
	public static final int REQUEST_LOGIN = 0x20;
	/** 跳转到注册界面request. */
	public static final int REQUEST_REGITER = 0x21;
	/** 跳转到设置界面request. */
	public static final int REQUEST_SET = 0x22;
	/** 跳转到用户信息界面request. */
	public static final int REQUEST_USERINFO = 0x23;

	/** 跳转到图书阅读request. */
	public static final int REQUEST_BOOKRRAD = 0x24;
	/** 跳转到购买页面request. */
	public static final int REQUEST_MAINPAY = 0x25;
	/** 跳转到二维码页面request. */
	public static final int REQUEST_CAPTURE = 0x26;
	/** 跳转到代金券页面request. */
	public static final int REQUEST_MINEVOUCHER = 0x27;
	/** 跳转到选择城市request. */
	public static final int REQUEST_CITY = 0x28;
	/** 跳转到选择幼儿园request. */
	public static final int REQUEST_NURSERY = 0x29;
	/** 跳转到booklist request. */
	public static final int REQUEST_BOOKLIST = 0x30;

	/**
	 *  跳转到设置
	 * @param  f 当前Fragment
	 */
	public static void showSetForResult(Fragment f) {
		// getActivity() supplies the package context, so this must run while the fragment is
		// attached; a detached fragment gives null here.
		Intent intent = new Intent(f.getActivity(), SetActivity.class);
		f.startActivityForResult(intent, REQUEST_SET);
	}

	/**
	 *  跳转到选择城市
	 * @param  activity 当前Activity
	 */
	public static void showLLCityActivitytForResult(Activity activity) {
		Intent intent = new Intent(activity, LLCityActivity.class);
		activity.startActivityForResult(intent, REQUEST_CITY);
	}

	/**
	 *  跳转到主界面
	 * @param  activity 当前activity
	 */
	public static void showMainActivity(Activity activity) {
		// No flags are added, so the calling activity stays on the back stack beneath the new
		// MainActivity.
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}

	/**
	 *  跳转到登陆界面
	 * @param  activity 当前activity
	 */
	public static void showLoginForResult(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 *  跳转到登陆界面
	 * @param  f 当前Fragment
	 */
	public static void showLoginForResult(Fragment f) {
		// Starting through the fragment instead of its activity sends the REQUEST_LOGIN result to
		// this fragment rather than only to the host activity.
		Intent intent = new Intent(f.getActivity(), LoginActivity.class);
		f.startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 *  跳转到注册
	 * @param  activity 当前activity
	 */
	public static void showRegiterForResult(Activity activity) {
		Intent intent = new Intent(activity, RegiterActivity.class);
		activity.startActivityForResult(intent, REQUEST_REGITER);
	}

	/**
	 *  跳转到注册
	 * @param  f 当前Fragment
	 */
	public static void showRegiterForResult(Fragment f) {
		Intent intent = new Intent(f.getActivity(), RegiterActivity.class);
		f.startActivityForResult(intent, REQUEST_REGITER);
	}

	/**
	 *  跳转到忘记密码
	 * @param  activity 当前activity
	 */
	public static void showFogetPassWord(Activity activity) {
		Intent intent = new Intent(activity, FogetPassWordActivity.class);
		activity.startActivity(intent);
	}

	/**
	 *  跳转到用户信息
	 * @param  activity 当前activity
	 */
	public static void showUserInfo(Activity activity) {
		// Unlike the Fragment overload below, this starts UserInfoActivity plainly, so no
		// REQUEST_USERINFO result comes back to an Activity caller.
		Intent intent = new Intent(activity, UserInfoActivity.class);
		activity.startActivity(intent);
	}

	/**
	 *  跳转到修改密码
	 * @param  activity 当前activity
	 */
	public static void showChangePasswordActivity(Activity activity) {
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		activity.startActivity(intent);
	}

	/**
	 *  跳转到journey类表
	 * @param  activity 当前activity
	 */
	public static void showTeacherClassActivity(Activity activity) {
		Intent intent = new Intent(activity, TeacherClassActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * journey 详细信息
	 * @param activity 当前activity
	 * @param gid 游学Id
	 * @param content
	 */
	public static void showTeacherClassDetailsActivty(Activity activity,
			String gid, String content) {
		Intent intent = new Intent(activity, TeacherClassDetailsActivty.class);
		// The keys "gid" and "content" are bare literals. Renaming one here means renaming it
		// wherever the extras are read.
		intent.putExtra("gid", gid);
		intent.putExtra("content", content);
		activity.startActivity(intent);
	}

	/**
	 * journey 详细信息
	 * @param f 当前Fragment
	 * @param gid 游学Id
	 * @param content
	 */
	public static void showTeacherClassDetailsActivty(Fragment f, String gid,
			String content) {
		Intent intent = new Intent(f.getActivity(),
				TeacherClassDetailsActivty.class);
		intent.putExtra("gid", gid);
		intent.putExtra("content", content);
		f.startActivity(intent);
	}

	/**
	 * Tiny详细信息
	 * @param f 当前Fragment
	 * @param gid 游学Id
	 */
	public static void showTinyDetailsActivty(Fragment f, String gid) {
		Intent intent = new Intent(f.getActivity(), TinyDetailsActivty.class);
		// Only the id is passed here; the detail screen gets no content extra, unlike the
		// TeacherClassDetailsActivty helpers.
		intent.putExtra("gid", gid);
		f.startActivity(intent);
	}

	/**
	 * Tiny详细信息
	 * @param  activity 当前activity
	 * @param  gid 游学Id
	 */
	public static void showTinyDetailsActivty(Activity activity, String gid) {
		Intent intent = new Intent(activity, TinyDetailsActivty.class);
		intent.putExtra("gid", gid);
		activity.startActivity(intent);
	}

	/**
	 *  跳转到天马行空
	 * @param  activity 当前activity
	 */
	public static void showTinyClassActivity(Activity activity, int isTinyOrEx) {
		Intent intent = new Intent(activity, TinyListClassActivity.class);
		// isTinyOrEx is passed through unchanged as an int extra; this helper applies no range
		// check.
		intent.putExtra("isTinyOrEx", isTinyOrEx);
		activity.startActivity(intent);
	}

	/**
	 *  跳转到用户信息
	 * @param  f 当前Fragment
	 */
	public static void showUserInfo(Fragment f) {
		Intent intent = new Intent(f.getActivity(), UserInfoActivity.class);
		// The result is delivered to this fragment's onActivityResult with REQUEST_USERINFO.
		f.startActivityForResult(intent, REQUEST_USERINFO);
	}

	/**
	 *  跳转到图书列表
	 * @param  f 当前Fragment
	 */
	public static void showBookList(Fragment f) {
		Intent intent = new Intent(f.getActivity(), BookListActivity.class);
		// REQUEST_BOOKLIST is 0x30, which is 48, so it does not follow 0x29 (41) numerically.
		// Compare against the constant, never against a computed offset.
		f.startActivityForResult(intent, REQUEST_BOOKLIST);
	}

	/**
	 *  跳转到search
	 * @param  f 当前Fragment
	 */
	public static void showSearchActivity(Fragment f) {
		Intent intent = new Intent(f.getActivity(), SearchActivity.class);
		f.startActivity(intent);
	}

	/**
	 *  跳转到幼儿园
	 * @param  activity 当前activity
	 */
	public static void showNurserySchoolActivity(Activity activity) {
		Intent intent = new Intent(activity, NurserySchoolActivity.class);
		// The Activity overload only shows the screen. The Fragment overload below starts it for
		// REQUEST_NURSERY and expects a result back.
		activity.startActivity(intent);
	}

	/**
	 *  选择幼儿园
	 * @param  f 当前Fragment
	 */
	public static void showNurserySchoolActivity(Fragment f) {
		Intent intent = new Intent(f.getActivity(), NurserySchoolActivity.class);
		f.startActivityForResult(intent, REQUEST_NURSERY);
	}

	/**
	 *  跳转到幼儿园列表
	 * @param  activity 当前activity
	 * @param  gradeType 区域类型
	 */
	public static void showNurseryListActivity(Activity activity,
			int gradeType) {
		Intent intent = new Intent(activity, NurseryListActivity.class);
		// gradeType travels as an int extra under "gradeType".
		intent.putExtra("gradeType", gradeType);
		activity.startActivity(intent);
	}

	/**
	 * 显示Items列表对话框
	 * @param context
	 * @param title
	 * @param repairTypes
	 * @param listener
	 */
	public static void showItemsAlertDialog(Activity context, String title,
			String[] repairTypes, DialogInterface.OnClickListener listener) {
		// The listener's which argument is the index of the tapped entry in repairTypes. An
		// AlertDialog built with setItems dismisses itself after a selection.
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(repairTypes, listener)
				.create().show();
	}

	/**
	 * 跳转到意见反馈
	 * @param activity
	 */
	public static void showFeedbackActivity(Activity activity) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到上课历史
	 * @param activity
	 */
	public static void showMineHistoryActivity(Activity activity) {
		Intent intent = new Intent(activity, MineHistoryActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到我的订单
	 * @param activity
	 */
	public static void showMineOrderActivity(Activity activity) {
		Intent intent = new Intent(activity, MineOrderActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到消息
	 * @param activity
	 */
	public static void showMineMessageActivity(Activity activity) {
		Intent intent = new Intent(activity, MineMessageActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到代金券
	 * @param activity
	 */
	public static void showMineCouponActivity(Activity activity) {
		// Opens the same MineVoucherActivity as showMineVoucherActivity, but with no "type" extra
		// and without waiting for a result.
		Intent intent = new Intent(activity, MineVoucherActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到关于我们
	 * @param activity
	 */
	public static void showAboutWeActivity(Activity activity) {
		Intent intent = new Intent(activity, AboutWeActivity.class);
		activity.startActivity(intent);
	}

	/**
	 *  跳转到支付
	 * @param  activity 当前activity
	 * @param  type 类别
	 * @param  gid 游学Id
	 * @param  subject
	 * @param  price
	 */
	public static void showMainPayActivity(Activity activity, int type,
			String gid, String subject, String price) {
		Intent intent = new Intent(activity, MainPayActivity.class);
		// The extras carry type, gid, subject and price exactly as given; price stays a String and
		// is not parsed here. The outcome returns under REQUEST_MAINPAY.
		intent.putExtra("type", type);
		intent.putExtra("gid", gid);
		intent.putExtra("subject", subject);
		intent.putExtra("price", price);
		activity.startActivityForResult(intent, REQUEST_MAINPAY);
	}

	/**
	 *  跳转到优惠代金券
	 * @param  activity 当前activity
	 * @param type 类别
	 */
	public static void showMineVoucherActivity(Activity activity, int type) {
		Intent intent = new Intent(activity, MineVoucherActivity.class);
		// The same activity as showMineCouponActivity, here given a type and started for
		// REQUEST_MINEVOUCHER so the caller receives the chosen voucher result.
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, REQUEST_MINEVOUCHER);
	}

	/**
	 *  跳转到图书阅读
	 * @param  activity 当前activity
	 * @param  item BookInfo
	 */
	public static void showBookReadActivity(Activity activity, BookInfo item) {
		Intent intent = new Intent(activity, BookReadActivity.class);
		// item must be non-null, since both fields are read directly; its lujing field travels
		// under the key "BookPath".
		intent.putExtra("gid", item.gid);
		intent.putExtra("BookPath", item.lujing);
		activity.startActivityForResult(intent, REQUEST_BOOKRRAD);
	}

	/**
	 *  跳转到图书阅读
	 * @param  f 当前Fragment
	 * @param item BookInfo
	 */
	public static void showBookReadActivity(Fragment f, BookInfo item) {
		Intent intent = new Intent(f.getActivity(), BookReadActivity.class);
		// This mirrors the Activity overload, but the REQUEST_BOOKRRAD result returns to the
		// fragment.
		intent.putExtra("gid", item.gid);
		intent.putExtra("BookPath", item.lujing);
		f.startActivityForResult(intent, REQUEST_BOOKRRAD);
	}

	/**
	 * 清除app缓存
	 * @param activity
	 */
	public static void clearAppCache(Activity activity) {
		// Casting requires the host Application to be AppContext; any other Application class
		// throws ClassCastException.
		final AppContext ac = (AppContext) activity.getApplication();
		// A Handler built with no Looper binds to the calling thread's looper, so clearAppCache
		// must be called from a thread with a looper, normally the main thread. The toast then
		// appears there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					showToast(ac, "缓存清除成功");
				} else {
					showToast(ac, "缓存清除失败");
				}
			}
		};
		// clearAppCache runs on a new background thread, and only its outcome is sent back: what =
		// 1 on success, -1 if it threw.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					ac.clearAppCache();
					msg.what = 1;
				} catch (Exception e) {
					// The exception is printed and otherwise swallowed; the user only sees the
					// failure toast.
					e.printStackTrace();
					msg.what = -1;
				}
				// The message is sent on both paths, so exactly one toast follows each call.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示ShareSDK共享弹窗
	 * @param context
	 * @param title 标题
	 * @param content 内容
	 * @param imageUrl url地址
	 * @param weburl
	 */
	public static void showShareSDKImgCallback(final Activity context,
			String title, String content, String imageUrl, String weburl) {
		OnekeyShare oks = new OnekeyShare();
		oks.setText(content);
		oks.setTitle(title);
		// The same weburl serves as both the title link and the shared link.
		oks.setTitleUrl(weburl);
		oks.setUrl(weburl);
		oks.setSilent(false);
		// TextUtils.isEmpty treats null and "" alike. Either way, the launcher icon is saved
		// locally and used as both the image and the file path instead of a remote image.
		if (TextUtils.isEmpty(imageUrl)) {
			oks.setImagePath(LauncherIconSaver.saveLauncherIcon(context));
			oks.setFilePath(LauncherIconSaver.saveLauncherIcon(context));
		} else
			oks.setImageUrl(imageUrl);
		oks.show(context);
	}

	/**
	 * 显示加载对话框
	 * @param mActivity
	 * @param title 标题
	 */
	public static LoadingDialog showLoadingDialog(final Activity mActivity,
			final String title) {
		// Back and outside touches cannot close this dialog, so the caller must keep the returned
		// instance and dismiss it itself.
		LoadingDialog mDialog = new LoadingDialog(mActivity);
		mDialog.setMessage(title);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		return mDialog;
	}

	/**
	 *    获取图片宽高大小
	 * @param mContext
	 */
	public static int[] getImagesPixels(Context mContext) {
		Resources r = mContext.getResources();
		int w = r.getDisplayMetrics().widthPixels;
		int p = r.getDimensionPixelOffset(R.dimen.item_image_total_padding);
		// Screen width minus the total item padding is split into three columns. For example, 1080
		// px wide with 60 px padding gives (1080 - 60) / 3 = 340.
		int itemWidth = (w - p) / 3;
		// Height is 1.5 times the width. Multiplying before dividing keeps integer truncation to
		// one step: 340 * 6 / 4 = 510, and 341 * 6 / 4 = 2046 / 4 = 511.
		return new int[] { itemWidth, itemWidth * 6 / 4 };
	}

}
