/*
 * Stand-in for Alibaba cloud push's CommonCallback (com.alibaba.sdk.android.push): the push
 * service isn't served by Maven Central and can't be had here (see CloudPushService).
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
