/*
 * The app's own stand-in of the share SDK's media message: the payload object of a share (text,
 * image, web page or goods). MediaMessageCodec writes it into a Bundle and reads it back by its type code.
 */
package app.share;

import android.os.Bundle;

public class MediaMessage {
    private static final String KEY_OBJECT_TYPE = "_share_media_object_type";
    public MediaObject mediaObject;

    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }

    public interface MediaObject {
        void writeToBundle(Bundle bundle);

        void readFromBundle(Bundle bundle);

        int getType();

        boolean checkArgs();
    }

    public static class MediaMessageCodec {
        public static Bundle toBundle(MediaMessage message) {
            Bundle bundle = new Bundle();
            if (message.mediaObject != null) {
                bundle.putInt(KEY_OBJECT_TYPE, message.mediaObject.getType());
                message.mediaObject.writeToBundle(bundle);
            }
            return bundle;
        }

        public static MediaMessage fromBundle(Bundle bundle) {
            MediaMessage message = new MediaMessage();
            int type = bundle.getInt(KEY_OBJECT_TYPE);
            message.mediaObject = type == 11 ? new TextObject() : type == 120 ? new ImageObject()
                    : type == 1001 ? new WebPageObject() : type == 1010 ? new GoodsObject() : null;
            if (message.mediaObject != null) {
                message.mediaObject.readFromBundle(bundle);
            }
            return message;
        }
    }
}
