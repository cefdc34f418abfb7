/*
 * Stand-in for the Tencent IM SDK's TIMManager (com.tencent.imsdk): a messaging/sign-in service that
 * isn't served by Maven Central and can't be had here; a plain stand-in that lets the code run
 * (no IM sign-in succeeds, see com.tencent.qcloud.tim.business.LoginBusiness).
 */
package com.tencent.imsdk;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public void setUserConfig(TIMUserConfig userConfig) {
    }
}
