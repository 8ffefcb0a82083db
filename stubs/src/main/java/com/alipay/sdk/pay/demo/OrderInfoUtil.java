/*
 * Stand-in for the order string builder of the Alipay SDK demo code (com.alipay.sdk.pay.demo; no
 * registry here serves it): builds the order string PayTask.pay takes from the order's parameters.
 * There is no merchant key here, so the order carries an empty sign.
 */
package com.alipay.sdk.pay.demo;

public class OrderInfoUtil {
    public static String buildOrderInfo(String subject, String body, String price,
                                        String outTradeNo, String notifyUrl) {
        return "out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\""
                + "&sign=\"\"&sign_type=\"RSA\"";
    }
}
