/*
 * Stand-in for the Tencent IM SDK's TIMUserConfig (com.tencent.imsdk): a messaging/sign-in service that
 * isn't served by Maven Central and can't be had here; a plain stand-in that lets the code run
 * (no IM sign-in succeeds, see com.tencent.qcloud.tim.business.LoginBusiness).
 */
package com.tencent.imsdk;

/** The listeners a signed-in user would get IM events through. */
public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }
}
