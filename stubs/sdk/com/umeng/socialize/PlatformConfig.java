// Stand-in for Umeng social's PlatformConfig (com.umeng.socialize), which no registry here
// serves: it keeps the WeChat app id and secret the app registers.
package com.umeng.socialize;

/**
 * Per-platform keys for sharing.
 */
public final class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
