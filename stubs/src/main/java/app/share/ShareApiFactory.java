/*
 * Stand-in for WeChat's WXAPIFactory (the WeChat SDK is served by no registry here): creates the
 * app's WeChat client app.share.ShareApi. WeChat is not installed here, so every request sent is
 * answered as one the user cancelled (errCode USER_CANCEL, -2); the answers are handed to the
 * ApiEventHandler given to handleIntent.
 */
package app.share;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ShareApiFactory {
    public static ShareApi createApi(Context context, String appId) {
        return new LocalShareApi(appId);
    }

    /** WeChat's answer to a request: the user cancelled. */
    static class CancelResponse extends BaseResponse {
        private final int type;

        CancelResponse(int type) {
            this.type = type;
            errCode = ErrorCode.USER_CANCEL;
            errStr = "用户取消";
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        boolean checkArgs() {
            return true;
        }
    }

    private static class LocalShareApi implements ShareApi {
        private String appId;
        private final List<BaseResponse> answers = new ArrayList<BaseResponse>();

        LocalShareApi(String appId) {
            this.appId = appId;
        }

        public boolean registerApp(String id) {
            appId = id;
            return true;
        }

        public boolean handleIntent(Intent intent, ApiEventHandler handler) {
            if (answers.isEmpty()) {
                return false;
            }
            handler.onResponse(answers.remove(0));
            return true;
        }

        public boolean sendRequest(BaseMessage request) {
            answers.add(new CancelResponse(request.getType()));
            return true;
        }

        public void detach() {
            answers.clear();
        }

        public boolean isSupported() {
            return false;
        }

        public boolean isShareable() {
            return false;
        }

        public boolean isAppInstalled() {
            return false;
        }

        public int getSdkVersion() {
            return 0;
        }
    }
}
