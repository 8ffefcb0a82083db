/*
 * Base of the static UI helpers, giving subclasses a short-duration toast.
 */
package net.ixvetor.app.common;

import android.content.Context;
import android.widget.Toast;

/**
 * UI 工具基类（app.common.Navigator、com.evlavio.aixuexi.common.UIHelper 继承）
 */
public class BaseUIHelper {

	/** 短时提示 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
