package net.sourceforge.gallarel;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface WXPayResultListener {
	// 请求完成，返回支付请求
	void RequestFinish(PayReq req);

	// 错误或失败
	void RequestFailed();
}
