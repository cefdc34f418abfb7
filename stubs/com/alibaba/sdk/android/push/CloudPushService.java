/*
 * Stand-in for Alibaba cloud push's CloudPushService (com.alibaba.sdk.android.push): the push
 * service isn't served by Maven Central and can't be had here. The stand-in's channel is local:
 * pushes are broadcasts that a run sends (see MessageReceiver), so registering and binding an
 * account are kept on this device (see PushServiceFactory).
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
