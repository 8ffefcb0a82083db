/*
 * Stand-in for com.alipay.sdk.pay.demo.PayResult of the Alipay SDK demo code (no registry here
 * serves it): reads the resultStatus out of PayTask's answer "resultStatus={..};memo={..};result={..}".
 */
package com.alipay.sdk.pay.demo;

import java.util.HashMap;
import java.util.Map;

public class PayResult {
    private final Map<String, String> values = new HashMap<String, String>();

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            int open = part.indexOf("={");
            if (open > 0 && part.endsWith("}")) {
                values.put(part.substring(0, open), part.substring(open + 2, part.length() - 1));
            }
        }
    }

    public String getResultStatus() {
        return values.get("resultStatus");
    }
}
