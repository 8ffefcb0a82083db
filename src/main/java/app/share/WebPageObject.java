/*
 * Holds a web page URL stored under BundleKeys.WEBPAGE_URL with type code 1001.
 */
package app.share;

import android.os.Bundle;
import android.util.Log;

public class WebPageObject implements MediaMessage.MediaObject {

    private String TAG = "Alipay.SDK.ZFBWebPageObject";
    public String webpageUrl;

    public WebPageObject() {
    }

    public WebPageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    @Override
    public boolean checkArgs() {
        // Valid only for 1 to 10240 characters, the same rule GoodsObject applies; failure is
        // logged and returns false rather than throwing.
        if (webpageUrl == null || webpageUrl.length() == 0 || webpageUrl.length() > 10240) {
            Log.e(TAG, "checkArgs fail, webpageUrl is invalid");
            return false;
        }

        return true;
    }

    @Override
    public void writeToBundle(Bundle bundle) {
        bundle.putString(BundleKeys.WEBPAGE_URL, webpageUrl);
    }

    @Override
    public void readFromBundle(Bundle bundle) {
        webpageUrl = bundle.getString(BundleKeys.WEBPAGE_URL);
    }

    @Override
    public int getType() {
        // 1001 separates it from GoodsObject, which writes the same key but reports 1010.
        return 1001;
    }
}
