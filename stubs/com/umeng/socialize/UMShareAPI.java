/*
 * Stand-in for Umeng social's UMShareAPI (com.umeng.socialize): Umeng share/sign-in is a sign-in
 * service (and its platforms' apps aren't here), so nothing can be authorised: getPlatformInfo
 * answers onError (not authorised), deleteOauth finds no authorisation left and completes.
 * Answers come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Signs in to the platform to read the user's profile: not authorised here. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                        new Throwable("未授权：没有安装" + platform.getAppName() + "客户端"));
            }
        });
    }

    /** Drops the platform's authorisation; none is ever held here, so it completes at once. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** Hands a platform app's answer on; no platform app is started here, so there is none to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
