/*
 * Stand-in for the Tencent IM demo layer's UserInfoPresenter (com.tencent.qcloud.tim.presenter): the layer over the
 * Tencent IM SDK, a messaging/sign-in service that isn't served by Maven Central and can't be had
 * here; a plain stand-in that lets the code run.
 */
package com.tencent.qcloud.tim.presenter;

import android.util.Log;

/** Changes the signed-in IM user's profile; with no IM service nobody is signed in, so nothing changes. */
public class UserInfoPresenter {

    public void updateSelfNick(String nick) {
        Log.w("UserInfoPresenter", "IM service not available here: nick not changed");
    }

    public void updateSelfAvatar(String avatar) {
        Log.w("UserInfoPresenter", "IM service not available here: avatar not changed");
    }
}
