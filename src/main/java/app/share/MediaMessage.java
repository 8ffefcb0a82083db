/*
 * The app's own stand-in of the WeChat SDK media message (WXMediaMessage): title, description and
 * thumbnail of a share plus the payload object (text, image, web page or goods). MediaMessageCodec
 * writes it into a Bundle and reads it back; the payload is chosen by its type code.
 */
package app.share;

import android.os.Bundle;
import android.util.Log;

public class MediaMessage {
    private static final String TAG = "Alipay.SDK.ZFBMediaMessage";
    public String title;
    public String description;
    public byte[] thumbData;
    public MediaObject mediaObject;

    public MediaMessage() {
    }

    public MediaMessage(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** 媒体类型：取自 mediaObject，没有时为 0 */
    public final int getType() {
        return mediaObject == null ? 0 : mediaObject.getType();
    }

    final boolean checkArgs() {
        if (thumbData != null && thumbData.length > 32768) {
            Log.e(TAG, "checkArgs fail, thumbData is too large");
            return false;
        }
        if (title != null && title.length() > 512) {
            Log.e(TAG, "checkArgs fail, title is too long");
            return false;
        }
        if (description != null && description.length() > 1024) {
            Log.e(TAG, "checkArgs fail, description is too long");
            return false;
        }
        if (mediaObject == null) {
            Log.e(TAG, "checkArgs fail, mediaObject is null");
            return false;
        }
        return mediaObject.checkArgs();
    }

    /** 分享的内容：各自把字段写进 Bundle、从 Bundle 读回 */
    public interface MediaObject {
        void writeToBundle(Bundle bundle);

        void readFromBundle(Bundle bundle);

        int getType();

        boolean checkArgs();
    }

    public static class MediaMessageCodec {
        private static final String KEY_TITLE = "_share_media_title";
        private static final String KEY_DESCRIPTION = "_share_media_description";
        private static final String KEY_THUMB = "_share_media_thumbdata";
        private static final String KEY_OBJECT_TYPE = "_share_media_object_type";

        public static Bundle toBundle(MediaMessage message) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, message.title);
            bundle.putString(KEY_DESCRIPTION, message.description);
            bundle.putByteArray(KEY_THUMB, message.thumbData);
            if (message.mediaObject != null) {
                bundle.putInt(KEY_OBJECT_TYPE, message.mediaObject.getType());
                message.mediaObject.writeToBundle(bundle);
            }
            return bundle;
        }

        public static MediaMessage fromBundle(Bundle bundle) {
            MediaMessage message = new MediaMessage();
            message.title = bundle.getString(KEY_TITLE);
            message.description = bundle.getString(KEY_DESCRIPTION);
            message.thumbData = bundle.getByteArray(KEY_THUMB);
            message.mediaObject = newObject(bundle.getInt(KEY_OBJECT_TYPE));
            if (message.mediaObject != null) {
                message.mediaObject.readFromBundle(bundle);
            }
            return message;
        }

        private static MediaObject newObject(int type) {
            switch (type) {
                case 11:
                    return new TextObject();
                case 120:
                    return new ImageObject();
                case 1001:
                    return new WebPageObject();
                case 1010:
                    return new GoodsObject();
                default:
                    Log.e(TAG, "fromBundle: unknown media type " + type);
                    return null;
            }
        }
    }
}
