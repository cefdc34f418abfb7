/*
 * Stand-in for the Tencent IM demo layer's LoginBusiness (com.tencent.qcloud.tim.business): the layer over the
 * Tencent IM SDK, a messaging/sign-in service that isn't served by Maven Central and can't be had
 * here; a plain stand-in that lets the code run.
 */
package com.tencent.qcloud.tim.business;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;

public class LoginBusiness {
    /**
     * The code a sign-in fails with here: a local code, not one of the SDK's (the app signs in
     * again on 6208 and 6200, which would loop with no service to answer).
     */
    public static final int ERR_IM_NOT_AVAILABLE = -1;

    private LoginBusiness() {
    }

    /** Signs in to IM: no IM service is here, so the callback gets onError on the main thread. */
    public static void loginIm(String identify, String userSig, final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(ERR_IM_NOT_AVAILABLE, "IM service not available here");
            }
        });
    }
}
