/*
 * Wraps a single URL for a goods share, stored under BundleKeys.WEBPAGE_URL with type code 1010; checkArgs
 * accepts it only if it holds 1 to 10240 characters.
 */
package app.share;

import android.os.Bundle;
import android.util.Log;

public class GoodsObject implements MediaMessage.MediaObject {
    private static final String TAG = "Alipay.SDK.APTaobaoGoodsObject";
    public String webpageUrl;

    public GoodsObject() {
    }

    public GoodsObject(String url) {
        this.webpageUrl = url;
    }

    @Override
    public void writeToBundle(Bundle bundle) {
        bundle.putString(BundleKeys.WEBPAGE_URL, this.webpageUrl);
    }

    @Override
    public void readFromBundle(Bundle bundle) {
        // WebPageObject stores its URL under the same key WEBPAGE_URL; only getType differs between the two.
        this.webpageUrl = bundle.getString(BundleKeys.WEBPAGE_URL);
    }

    @Override
    public int getType() {
        return 1010;
    }

    @Override
    public boolean checkArgs() {
        if (this.webpageUrl == null || this.webpageUrl.length() == 0
                || this.webpageUrl.length() > 10240) {
            Log.e(TAG, "checkArgs fail, webpageUrl is invalid");
            return false;
        }
        return true;
    }

}
