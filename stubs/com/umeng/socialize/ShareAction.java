/*
 * Stand-in for Umeng social's ShareAction (com.umeng.socialize): Umeng share isn't served by Maven
 * Central and the platforms' apps aren't here, so share() tells the user that no app to share
 * with is installed (a toast on the main thread), and nothing is shared.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        final String message = platform == null ? "请选择分享平台"
                : "没有安装" + platform.getAppName() + "客户端，无法分享" + (web == null ? "" : "：" + web.getTitle());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
