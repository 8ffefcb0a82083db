/*
 * Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (no registry here serves it). Alipay's
 * cashier is not here, so every payment ends as one the user cancelled: resultStatus 6001, nothing
 * paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Runs the payment of the order string; the answer is in Alipay's "key={value};" form. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
