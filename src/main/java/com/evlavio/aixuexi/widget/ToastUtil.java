/*
 * Shows short or long toasts through the application context from AppContext, so callers need no
 * Context.
 */
package com.evlavio.aixuexi.widget;

import android.widget.Toast;

import com.evlavio.aixuexi.AppContext;

/**
 * 不需要 Context 的提示，用应用的 Context 显示。
 */
public class ToastUtil {

	public static void show(String message) {
		Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	// 错误提示显示得久一些
	public static void showError(String message) {
		Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_LONG).show();
	}
}
