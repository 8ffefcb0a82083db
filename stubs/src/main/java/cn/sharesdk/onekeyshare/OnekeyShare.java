/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare of ShareSDK (no registry here serves it): holds
 * what is to be shared. No share service or target app is here, so show() opens nothing and the
 * share ends as cancelled: onCancel is called with the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class OnekeyShare {
    private Context context;
    private String text, title, titleUrl, url, imagePath, filePath, imageUrl, platform;
    private boolean silent;

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** true: share straight to the set platform without the editing page */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(Context context) {
        this.context = context;
        onCancel(new Platform(platform), Platform.ACTION_SHARE);
    }

    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    public void onError(Platform platform, int action, Throwable throwable) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }

    public void onCancel(Platform platform, int action) {
        Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
    }
}
