/*
 * Base activity that gives subclasses three payment routes and reports Alipay results back through
 * onPayFinished. onCreate creates and registers the WeChat API object, which both WeChat methods
 * use to send the prepared request. Each WeChat method builds a PrepayTask, runs it, and on
 * completion forwards the resulting PayRequest to that API; failures are ignored. payWithAlipay
 * runs the Alipay SDK call on a worker thread and hands the result string back through a Handler,
 * which maps the status to a toast and to onPayFinished.
 */
package com.evlavio.aixuexi.ui.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.evlavio.aixuexi.widget.ToastUtil;

import app.share.PayRequest;

import app.share.ShareApi;
import app.share.ShareApiFactory;

import net.sourceforge.gallarel.WXPayResultListener;
import com.ixvetor.plugin.shop.PrepayTask;

import java.math.BigDecimal;

import net.ixvetor.app.base.BaseFragmentActivity;

public abstract class BasePayActivity extends BaseFragmentActivity {
	private ShareApi wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any pay call, because both WeChat routes use wxApi.
		wxApi = ShareApiFactory.createApi(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	// //////////////////////
	// 支付
	// //////////////////////
	protected void payWithAmount(String body, String total_fee,
			String notify_url, String price) {
		try {
			// Converts a decimal price string to whole cents, so "12.34" becomes 1234. intValue
			// truncates anything below a cent, so "0.015" becomes 1.
			int amount = new BigDecimal(price).multiply(new BigDecimal(100))
					.intValue();
			PrepayTask task = new PrepayTask(this,
					body, total_fee, notify_url,
					new StringBuilder(String.valueOf(amount)).toString(),
					new WXPayResultListener() {
						@Override
						public void RequestFailed() {
						}

						@Override
						public void RequestFinish(PayRequest payRequest) {
							wxApi.sendRequest(payRequest);
						}
					});
			task.execute();
		} catch (Exception ex) {

		}
	}

	// //////////////////////
	// 微信支付
	// //////////////////////
	protected void payWithDetails(String body, String out_trade_no,
			String notify_url, String total_fee, String nonce_str,
			String trade_type, String spbill_create_ip, String appid,
			String mch_id, String sign) {
		try {
			PrepayTask task = new PrepayTask(this, body, out_trade_no,
					notify_url, total_fee, nonce_str, trade_type, spbill_create_ip, appid, mch_id, sign,
					new WXPayResultListener() {
						@Override
						public void RequestFailed() {

						}

						@Override
						public void RequestFinish(PayRequest payRequest) {
							wxApi.sendRequest(payRequest);
						}
					});
			task.execute();
		} catch (Exception ex) {

		}
	}

	// //////////////////////
	// 支付宝支付
	// //////////////////////
	protected void payWithAlipay(String prepay) {
		// Created on the calling thread, so handleMessage runs there (normally the UI thread),
		// where it can show toasts and call onPayFinished.
		Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				int what = msg.what;
				try {
					// Only messages with what == 1, sent after the SDK call returns, are handled.
					if (what == 1) {
						@SuppressWarnings("all")
						String resultInfo = (String) msg.obj;
						PayResult payResult = new PayResult(resultInfo);
						@SuppressWarnings("all")
						String resultStatus = payResult.getResultStatus();
						if (TextUtils.equals(resultStatus, "9000")) {
							// “9000”代表支付成功
							ToastUtil.show("支付成功");

							onPayFinished(200);
						} else if (TextUtils.equals(resultStatus, "8000")) {
							ToastUtil.show("支付结果确认中");
						} else if (TextUtils.equals(resultStatus, "6001")) {
							ToastUtil.show("用户取消");
							onPayFinished(-1);
						} else {
							// 其他值判断为支付失败
							ToastUtil.showError("支付失败");
							onPayFinished(-1);
						}
					}
				} catch (Exception e) {

				}
			};
		};
		Thread requestTask = new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					PayTask alipay = new PayTask(BasePayActivity.this);
					// The SDK pay call blocks until it returns, which is why it runs off the UI
					// thread.
					String result = alipay.pay(prepay);
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = "支付宝异常，请联系支付宝客服";
				}
			}
		};
		requestTask.start();
	}

	/**
	 * Receives 200 for success and -1 for cancel or failure from the Alipay route.
	 */
	abstract void onPayFinished(int type);
}
