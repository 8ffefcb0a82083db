/*
 * Carries an image share's fields and copies them to and from a Bundle, one BundleKeys entry per
 * field, so writeToBundle followed by readFromBundle restores the same values.
 */
package app.share;

import android.os.Bundle;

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
        bundle.putString(BundleKeys.APP_ID, this.appId);
        bundle.putString(BundleKeys.PACKAGE_NAME, this.packageName);
        bundle.putString(BundleKeys.TITLE, this.title);
        bundle.putString(BundleKeys.DESCRIPTION, this.description);
        bundle.putString(BundleKeys.IMAGE_PATH, this.imagePath);

        bundle.putLong(BundleKeys.TIMESTAMP, this.timestamp);
        bundle.putInt(BundleKeys.SCENE, this.scene);
        bundle.putString(BundleKeys.EXT_INFO, this.extInfo);
    }

    @Override
    public void readFromBundle(Bundle bundle) {

        this.appId = bundle.getString(BundleKeys.APP_ID);
        this.packageName = bundle.getString(BundleKeys.PACKAGE_NAME);
        this.title = bundle.getString(BundleKeys.TITLE);
        this.description = bundle.getString(BundleKeys.DESCRIPTION);
        this.imagePath = bundle.getString(BundleKeys.IMAGE_PATH);
        // Each field has its own key, so the read order need not match the write order.
        this.extInfo = bundle.getString(BundleKeys.EXT_INFO);

        this.timestamp = bundle.getLong(BundleKeys.TIMESTAMP);
        this.scene = bundle.getInt(BundleKeys.SCENE);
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
