// Stand-in for Umeng share's SHARE_MEDIA: the platforms the app shares to, with the app each needs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信朋友圈");

    private final String packageName;
    private final String showName;

    SHARE_MEDIA(String packageName, String showName) {
        this.packageName = packageName;
        this.showName = showName;
    }

    /** Package of the app that must be installed to share to this platform. */
    public String getPackageName() {
        return packageName;
    }

    public String getShowName() {
        return showName;
    }
}
