/*
 * Groups the send-message request and response pair, both with type code 1. The request extends
 * the base Bundle format with an encoded MediaMessage and a flags integer; the response adds
 * nothing to BaseResponse. Each has a constructor that fills the object straight from a Bundle.
 */
package app.share;

import android.os.Bundle;
import android.util.Log;

public class ShareMessages {

    public static class SendMessageRequest extends BaseMessage {
        public static final int TYPE = 0;
        private static final String TAG = "Alipay.SDK.SendMessageToZFB.Req";
        public MediaMessage message;

        /**
         * Starts at 0 and is only changed by reading BundleKeys.FLAGS from a Bundle.
         */
        private int flags = 0;

        public SendMessageRequest() {

        }

        public SendMessageRequest(Bundle bundle) {
            readFromBundle(bundle);
        }

        @Override
        final boolean checkArgs() {
            if (message == null) {
                Log.e(TAG, "checkArgs fail ,message is null");
                return false;
            }

            // A null message fails here; otherwise validity rests on the media message's own
            // checkArgs.
            return message.checkArgs();
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void readFromBundle(Bundle bundle) {
            super.readFromBundle(bundle);
            // The media message is decoded by MediaMessageCodec from the same Bundle the base
            // fields came from.
            this.message = MediaMessage.MediaMessageCodec.fromBundle(bundle);
            this.flags = bundle.getInt(BundleKeys.FLAGS);
        }

        @Override
        public void writeToBundle(Bundle bundle) {
            super.writeToBundle(bundle);
            // The codec's output is merged into the caller's Bundle after the type and
            // transaction.
            bundle.putAll(MediaMessage.MediaMessageCodec.toBundle(message));
            bundle.putInt(BundleKeys.FLAGS, flags);
        }
    }

    public static class SendMessageResponse extends BaseResponse {

        public SendMessageResponse() {

        }

        public SendMessageResponse(Bundle bundle) {
            readFromBundle(bundle);
        }

        @Override
        final boolean checkArgs() {
            return true;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void readFromBundle(Bundle bundle) {
            super.readFromBundle(bundle);
        }

        @Override
        public void writeToBundle(Bundle bundle) {
            super.writeToBundle(bundle);
        }

    }

}
