/*
 * Carries an image share's fields and copies them to and from a Bundle, one BundleKeys entry per
 * field, so writeToBundle followed by readFromBundle restores the same values.
 */
package app.share;

import android.os.Bundle;
import au.BundleKeys;

public class ImageObject implements MediaMessage.MediaObject {
    private static final String TAG = "Alipay.SDK.ZFBImageObject";
    public String appId;
    public String packageName;
    public String title;
    public String description;
    public String imagePath;
    /**
     * Defaults to the creation time in milliseconds; readFromBundle replaces it, and
     * Bundle.getLong yields 0 when the key is absent.
     */
    public long timestamp = System.currentTimeMillis();
    public int scene;
    public String extInfo;

    @Override
    public void writeToBundle(Bundle bundle) {
        bundle.putString(BundleKeys.n, this.appId);
        bundle.putString(BundleKeys.o, this.packageName);
        bundle.putString(BundleKeys.p, this.title);
        bundle.putString(BundleKeys.q, this.description);
        bundle.putString(BundleKeys.r, this.imagePath);

        bundle.putLong(BundleKeys.s, this.timestamp);
        bundle.putInt(BundleKeys.t, this.scene);
        bundle.putString(BundleKeys.u, this.extInfo);
    }

    @Override
    public void readFromBundle(Bundle bundle) {

        this.appId = bundle.getString(BundleKeys.n);
        this.packageName = bundle.getString(BundleKeys.o);
        this.title = bundle.getString(BundleKeys.p);
        this.description = bundle.getString(BundleKeys.q);
        this.imagePath = bundle.getString(BundleKeys.r);
        // Each field has its own key, so the read order need not match the write order.
        this.extInfo = bundle.getString(BundleKeys.u);

        this.timestamp = bundle.getLong(BundleKeys.s);
        this.scene = bundle.getInt(BundleKeys.t);
    }

    @Override
    public int getType() {
        // Type code 120 marks image payloads; checkArgs below accepts any field values, nulls
        // included.
        return 120;
    }

    @Override
    public boolean checkArgs() {
        return true;
    }

}
