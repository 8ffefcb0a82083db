/*
 * Extends OnekeyShare so that each share outcome first reaches an optional listener and then the
 * superclass handler. The listener gets a fixed code for the outcome (1 complete, 2 error, 3
 * cancel) together with the platform used.
 */
package app.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

/**
 * 自定义分享类
 */
public class CustomShare extends OnekeyShare {

    /**
     * May stay null, so each callback checks it before use.
     */
    ShareResultListener listener;

    /**
     * 分享成功
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (listener != null) {
            listener.onResult(1, platform);
        }
        // The listener is notified first, then the normal OnekeyShare handling still runs.
        super.onComplete(platform, i, hashMap);
    }

    /**
     * 分享失败
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (listener != null) {
            listener.onResult(2, platform);
        }
        super.onError(platform, i, throwable);
    }

    /**
     * 取消分享
     */
    @Override
    public void onCancel(Platform platform, int i) {
        if (listener != null) {
            listener.onResult(3, platform);
        }
        super.onCancel(platform, i);
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    public interface ShareResultListener {
        void onResult(int resultCode, Platform platform);

        void onDismiss();
    }
}
