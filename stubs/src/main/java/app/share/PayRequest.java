/*
 * Stand-in for WeChat's pay request com.tencent.mm.sdk.modelpay.PayReq (the WeChat SDK is served by
 * no registry here), as a message of the app's own WeChat client stand-in app.share, so that
 * ShareApi.sendRequest takes it: the signed order WeChat is asked to pay.
 */
package app.share;

import android.text.TextUtils;

public class PayRequest extends BaseMessage {
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    boolean checkArgs() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp)
                && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign);
    }
}
