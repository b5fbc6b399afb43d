package org.n.account.wechat;

/**
 * The app's WeChat open-platform id (kept out of the source).
 */
public final class WechatConfig {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private WechatConfig() {
    }
}
