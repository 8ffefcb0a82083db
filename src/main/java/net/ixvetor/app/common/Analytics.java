/*
 * Static pass-throughs that forward event and page-visit tracking unchanged to Umeng's
 * MobclickAgent.
 */
package net.ixvetor.app.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计：页面访问与事件
 */
public class Analytics {

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * Pair each call with an onPageEnd that uses the same page name.
	 */
	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}
}
