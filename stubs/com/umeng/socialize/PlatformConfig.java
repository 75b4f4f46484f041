// Stand-in for Umeng share's PlatformConfig: keeps the WeChat app id/secret it is given.
package com.umeng.socialize;

public class PlatformConfig {

    static String weixinId;
    static String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
