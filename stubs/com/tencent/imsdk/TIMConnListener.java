/*
 * Stand-in for the Tencent IM SDK's TIMConnListener (com.tencent.imsdk): a messaging/sign-in service that
 * isn't served by Maven Central and can't be had here; a plain stand-in that lets the code run
 * (no IM sign-in succeeds, see com.tencent.qcloud.tim.business.LoginBusiness).
 */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
