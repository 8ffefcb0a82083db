/*
 * Passes every successful response through onResponse, whose default hands it back to
 * OperationResponseHandler.onSuccess for decryption and parsing. A subclass that overrides
 * onResponse gets the raw bytes and skips that step unless it calls super.
 */
package net.ixvetor.app;

import android.content.Context;

import org.apache.http.Header;

/**
 * 界面使用的接口回调。应答由 OperationResponseHandler 解密、解析后回调 onSuccess(int,String) 或
 * onFailure(int,String)；要原始应答的（上传图片）覆盖 onResponse。
 */
public class ApiCallback extends OperationResponseHandler {

	public ApiCallback(Context context, boolean isLoading) {
		super(context, isLoading);
	}

	/**
	 * @param showToast false 时失败不弹提示，由调用者自己处理
	 */
	public ApiCallback(Context context, boolean isLoading, boolean showToast) {
		super(context, isLoading);
		this.showToast = showToast;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onResponse(statusCode, headers, responseBody);
	}

	/** 原始应答，默认解密、解析 */
	public void onResponse(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
	}
}
