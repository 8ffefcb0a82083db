/*
 * Wraps a request or parsing exception; makeToast shows the network message when the cause is an
 * IOException and the parse message for anything else.
 */
package net.ixvetor.app;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

/**
 * 请求、解析应答时出的异常，makeToast 向用户提示
 */
public class AppException extends Exception {

	private AppException(Exception cause) {
		super(cause);
	}

	public static AppException network(Exception e) {
		return new AppException(e);
	}

	public void makeToast(Context ctx) {
		Toast.makeText(ctx, getCause() instanceof IOException ? "网络连接异常，请检查网络" : "数据解析异常",
				Toast.LENGTH_SHORT).show();
	}
}
