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
            switch (bundle.getInt(KEY_OBJECT_TYPE)) {
                case 11:
                    message.mediaObject = new TextObject();
                    break;
                case 120:
                    message.mediaObject = new ImageObject();
                    break;
                case 1001:
                    message.mediaObject = new WebPageObject();
                    break;
                case 1010:
                    message.mediaObject = new GoodsObject();
                    break;
                default:
                    break;
            }
            if (message.mediaObject != null) {
                message.mediaObject.readFromBundle(bundle);
            }
            return message;
        }
    }
}
