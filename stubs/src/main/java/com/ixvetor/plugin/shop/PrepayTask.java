/*
 * Stand-in for the WeChat pay demo's prepay task (the shop plug-in's pay code, not in the tree). The
 * real task places the order with WeChat's pay server to get a prepay id; that server is not here,
 * so no prepay id is had: the pay request is built from the merchant values given (appId, mchId,
 * nonceStr, sign; the sign stays empty when none is given) and handed to the listener (the tree's
 * net.sourceforge.gallarel.WXPayResultListener) on the main thread, and the WeChat stand-in answers
 * it as cancelled.
 */
package com.ixvetor.plugin.shop;

import android.content.Context;
import android.os.Handler;

import app.share.PayRequest;
import net.sourceforge.gallarel.WXPayResultListener;

import java.util.UUID;

public class PrepayTask {
    private final Handler handler;
    private final PayRequest request = new PayRequest();
    private final WXPayResultListener listener;

    public PrepayTask(Context context, String body, String outTradeNo, String notifyUrl,
                      String totalFee, WXPayResultListener listener) {
        this(context, body, outTradeNo, notifyUrl, totalFee, UUID.randomUUID().toString().replace("-", ""),
                "APP", "127.0.0.1", null, null, "", listener);
    }

    public PrepayTask(Context context, String body, String outTradeNo, String notifyUrl,
                      String totalFee, String nonceStr, String tradeType, String spbillCreateIp,
                      String appId, String mchId, String sign, WXPayResultListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
        request.appId = appId;
        request.partnerId = mchId;
        request.nonceStr = nonceStr;
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        request.packageValue = "Sign=WXPay";
        request.sign = sign == null ? "" : sign;
    }

    public void execute() {
        handler.post(() -> listener.RequestFinish(request));
    }
}
