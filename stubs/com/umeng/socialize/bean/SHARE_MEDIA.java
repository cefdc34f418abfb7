/*
 * Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): Umeng share/sign-in is a
 * sign-in service and isn't served by Maven Central, so it is stood in for (see UMShareAPI).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信");

    private final String appName;

    SHARE_MEDIA(String appName) {
        this.appName = appName;
    }

    /** The platform's app, as named to the user. */
    public String getAppName() {
        return appName;
    }
}
