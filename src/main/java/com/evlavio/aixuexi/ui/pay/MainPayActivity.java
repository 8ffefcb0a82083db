/*
 * Checkout screen for one item: it shows the name and price from the intent, lets the user pick
 * Alipay, WeChat, bank or a voucher, creates an order through AppContext.addDingdan, and then
 * starts the matching payment from BasePayActivity. The order response decides the path: a
 * positive rmb amount starts Alipay or WeChat, and otherwise the order is treated as paid and the
 * screen closes at once. After an Alipay success, onPayFinished waits six seconds behind a loading
 * dialog before closing. Both closing paths post a refresh event chosen from the current page,
 * which initViews stored in AppContext from the intent's type.
 */
package com.evlavio.aixuexi.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.demo.OrderInfoUtil;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.PayInfo;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.widget.LoadingDialog;

public class MainPayActivity extends BasePayActivity implements View.OnClickListener {
	private TextView orderNameView, totalPriceView, priceView, voucherView;
	private View alipayLayout, wechatLayout, bankLayout, voucherLayout;
	private View payButton;

	private String gid;
	private String subject;
	private double price;
	/**
	 * The intent's "type", or -1 if absent; values 1 and 2 choose the voucher label and which
	 * refresh event is posted.
	 */
	private int payType;
	private String voucherId = "";
	/**
	 * Amount left to pay after a voucher. Alipay and WeChat can only be selected while it is above
	 * zero.
	 */
	private double payAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainpay);
		
		TextView titleView = (TextView) findViewById(R.id.head_title);
		titleView.setText(R.string.str_mainpay);

		findViewById(R.id.action_bar_back).setOnClickListener(this);
		
		gid = getIntent().getStringExtra("gid");
		subject = getIntent().getStringExtra("subject");
		// 图书页以字符串传价格，幼儿园页以 double 传
		price = getIntent().getExtras().get("price") instanceof String
				? Double.parseDouble(getIntent().getStringExtra("price")) : getIntent().getDoubleExtra("price", 0);
		payType = getIntent().getIntExtra("type", -1);
		
		initViews();

		// Without a login, the login screen is opened for a result.
		if (AppContext.getInstance().getLoginUser() == null) {
			Navigator.openLoginForResult(this);
		}
	}

	private void initViews() {
		alipayLayout = findViewById(R.id.ll_alipay);
		// Alipay starts selected, so paying without tapping a method uses order type 1.
		alipayLayout.setSelected(true);
		
		bankLayout = findViewById(R.id.ll_bank);
		wechatLayout = findViewById(R.id.ll_wechat);
		voucherView = (TextView) findViewById(R.id.tv_voucher);
		orderNameView = (TextView) findViewById(R.id.order_name);
		totalPriceView = (TextView) findViewById(R.id.order_totalprice);
		priceView = (TextView) findViewById(R.id.order_price);
		voucherLayout = findViewById(R.id.ll_voucher);
		payButton = findViewById(R.id.btn_pay);
		
		orderNameView.setText(subject);
		totalPriceView.setText("￥" + price);
		priceView.setText("￥" + price);
		payAmount = price;
		
		switch (payType) {
			case 1:
				voucherView.setText("点读卡");
				break;
			case 2:
				voucherView.setText("朗听卡");
				break;
		}
		// Stored globally so that the refresh event posted after payment can be chosen from it.
		AppContext.getInstance().setCurrentPage(payType);
		alipayLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		voucherLayout.setOnClickListener(this);
	}

	public void requestPay(final int orderType) {
		// Disabled to block repeat orders while the request is running; onFinish enables it again.
		payButton.setEnabled(false);
		// The order type is sent as a string: 1 for Alipay, 2 for WeChat and 3 for voucher,
		// matching validateAndPay.
		AppContext.getInstance().addDingdan(gid, "", voucherId, new StringBuilder(
				String.valueOf(orderType)).toString(),
				new ApiCallback(this, true) {

					@Override
					public void onSuccess(int statusCode, String content)
							throws Exception {
						PayInfo payInfo = JSON.parseObject(content,
								PayInfo.class);
						// A positive rmb means money remains to be paid; with order type 3 and a
						// positive amount, no payment is started.
						if (payInfo.rmb > 0) {
							switch (orderType) {
							case 1:
								// The Alipay order string uses subject as both title and body,
								// with rmb as the amount, ddhao as the order number, and url.
								String orderInfo = OrderInfoUtil
										.buildOrderInfo(subject, subject,
												new StringBuilder(String
														.valueOf(payInfo.rmb))
														.toString(),
												payInfo.ddhao,
												payInfo.url);
								payWithAlipay(orderInfo);
								break;
							case 2:
								payWithDetails(subject, payInfo.ddhao,
										payInfo.url, payInfo.pay.dic.total_fee,
										payInfo.pay.dic.nonce_str,
										payInfo.pay.dic.trade_type,
										payInfo.pay.dic.spbill_create_ip,
										payInfo.pay.dic.appid, 
										payInfo.pay.dic.mch_id,
										payInfo.pay.sign);
								break;
							}
						} else {
							// 支付成功
							setResult(RESULT_OK);
							finish();
							// Page 2 posts "refreshYeyGrade2" and page 1 posts "refreshChoosexx2";
							// other pages post nothing.
							if (AppContext.getInstance().getCurrentPage() == 2 ) {
								EventBus.getDefault().post("refreshYeyGrade2");
							} else if (AppContext.getInstance().getCurrentPage() == 1) {
								EventBus.getDefault().post("refreshChoosexx2");
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						payButton.setEnabled(true);
					}
				});
	}

	@Override
	void onPayFinished(int type) {
		if (type == 200) {
			final LoadingDialog dialog = new LoadingDialog(this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// Fixed six-second wait before the screen closes.
						Thread.sleep(6000);
					} catch (Exception ex) {

					}
					// Closing the screen and posting the event happen on the UI thread, which is
					// why runOnUiThread is used.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// 支付成功
							setResult(RESULT_OK);
							finish();
							
							Log.e("resTra", "AppContext.getInstance().getPayType() = " + AppContext.getInstance().getCurrentPage());
							if (AppContext.getInstance().getCurrentPage() == 2 ) {
								EventBus.getDefault().post("refreshYeyGrade2");
							} else if (AppContext.getInstance().getCurrentPage() == 1) {
								EventBus.getDefault().post("refreshChoosexx2");
							}
						}
					});
				};
			}.start();
		}
	}

	private void validateAndPay() {
		int orderType = 0;
		// Checks selections in the order Alipay, WeChat, bank, voucher. A selected bank layout
		// yields 0, which shows the toast. The voucher only counts when no other layout is
		// selected, for example after a voucher covers the whole price.
		if (alipayLayout.isSelected()) {
			orderType = 1;
		} else if (wechatLayout.isSelected()) {
			orderType = 2;
		} else if (bankLayout.isSelected()) {

		} else if (voucherLayout.isSelected()) {
			orderType = 3;
		}

		if (orderType == 0) {
			Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
		} else {
			requestPay(orderType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_voucher:
			Navigator.openVouchersForResult(this, payType);
			break;
		case R.id.ll_alipay:
			// Ignored while a voucher has brought payAmount to zero or below.
			if (payAmount > 0 && !alipayLayout.isSelected()) {
				alipayLayout.setSelected(true);
				bankLayout.setSelected(false);
				wechatLayout.setSelected(false);
			}
			break;
		case R.id.ll_bank:
			if (!bankLayout.isSelected()) {
				bankLayout.setSelected(true);
				alipayLayout.setSelected(false);
				wechatLayout.setSelected(false);
			}
			break;
		case R.id.ll_wechat:
			if (payAmount > 0 && !wechatLayout.isSelected()) {
				wechatLayout.setSelected(true);
				bankLayout.setSelected(false);
				alipayLayout.setSelected(false);
				
			}
			break;
		case R.id.btn_pay:
			validateAndPay();
			break;
		case R.id.action_bar_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// With RESULT_OK, request 32 passes RESULT_OK on; with any other result, it finishes
			// this screen.
			case 32:
				setResult(RESULT_OK);
				break;
			// voucher picker result
			case 39:
				if (data != null) {
					voucherId = data.getStringExtra("gid");
					final String deduction = data.getStringExtra("jiage");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// For example, price 10 minus a deduction of "3.5" gives 6.5. A
							// deduction at or above the price shows ￥0 and clears every payment
							// option.
							BigDecimal totalPrice = new BigDecimal(price);
							payAmount = totalPrice.subtract(
									new BigDecimal(deduction)).doubleValue();
							if (payAmount > 0) {
								priceView.setText("￥" + payAmount);
								alipayLayout.setSelected(true);
								wechatLayout.setSelected(false);
								bankLayout.setSelected(false);
							} else {
								priceView.setText("￥0");
								alipayLayout.setSelected(false);
								wechatLayout.setSelected(false);
								bankLayout.setSelected(false);
							}
							// The voucher is marked selected in both cases, so validateAndPay
							// falls back to order type 3 when no payment layout is selected.
							voucherLayout.setSelected(true);
						}
					});
				}
				break;
			}
		} else {
			switch (requestCode) {
			case 32:
				finish();
				break;
			}
		}
	}
}
