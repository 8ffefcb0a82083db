/*
 * Holds plain text for a share, kept in the Bundle under BundleKeys.TEXT, with type code 11.
 */
package app.share;

import android.os.Bundle;
import android.util.Log;

public class TextObject implements MediaMessage.MediaObject {
    private static final String TAG = "Alipay.SDK.ZFBTextObject";
    public String text;

    public TextObject() {
    }
    public TextObject(String text) {
        this.text = text;
    }

    @Override
    public void writeToBundle(Bundle bundle) {
        bundle.putString(BundleKeys.TEXT, text);

    }

    @Override
    public void readFromBundle(Bundle bundle) {
        this.text = bundle.getString(BundleKeys.TEXT);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public boolean checkArgs() {
        // Rejects null, empty and over-long text, logging before returning false; a
        // 10240-character string passes, 10241 fails.
        if (this.text == null || this.text.length() == 0
                || this.text.length() > 10240) {
            Log.e(TAG, "checkArgs fail, text is invalid");
            return false;
        }
        return true;
    }
}
