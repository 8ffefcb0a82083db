/*
 * Stand-in for cn.sharesdk.wechat.moments.WechatMoments of ShareSDK (no registry here serves it):
 * the WeChat Moments share target.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
