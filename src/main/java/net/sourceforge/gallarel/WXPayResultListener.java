/*
 * Callback for a payment request: the finished PayRequest, or failure.
 */
package net.sourceforge.gallarel;

import app.share.PayRequest;

public interface WXPayResultListener {
	// 请求完成，返回支付请求
	void RequestFinish(PayRequest req);

	// 错误或失败
	void RequestFailed();
}
