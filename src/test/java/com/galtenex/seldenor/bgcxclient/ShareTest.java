/*
 * Drives two sharing paths under Robolectric. From the signed-in main screen, the drawer's
 * recommend entry opens the share screen, and its share button only toasts that WeChat is not
 * installed. The WeChat and Weibo callbacks are then simulated: a refresh broadcast, a mini
 * program launch response sent through the SDK's own message channel, and a bare launch of the
 * Weibo screen. Results are read from the latest toast, from Robolectric's captured log, and from
 * whether each entry activity finishes.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.RecommendActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.WBShareActivity;
import com.galtenex.seldenor.bgcxclient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the app from the drawer, and the WeChat and Weibo callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The application Robolectric creates for each test. Intents are built against it so that
     * their component names this app's package.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDrawerSharesTheAppToWeChatWhichIsNotInstalledHere() throws Exception {
        Host.server();
        Host.signIn(1);
        Host.rearmClicks();
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        // Takes every intent that MainActivity started while launching, letting 50 ms of work run
        // between calls. Without this, the nextStarted() after the drawer click could return one
        // of those earlier intents instead.
        while (Host.nextStarted() != null) {
            Host.run(50);
        }
        main.findViewById(R.id.left_recommend).performClick();
        Intent next = Host.nextStarted();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        Activity recommend = Host.launch(next);
        assertEquals("我要推荐", Host.text(recommend.getWindow().getDecorView(), R.id.tv_head_title));
        recommend.findViewById(R.id.btn_share).performClick();
        // The toast is posted through the main looper. Idling the looper first makes it the latest
        // toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有安装微信客户端，无法分享：PTaxi乘客", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAndWeiboCallBackIntoTheApp() throws Exception {
        // WeChat asks the app to register again: the real SDK is asked and finds no WeChat to register with
        ShadowLog.clear();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        // The log was cleared just before the broadcast, so only a register attempt caused by this
        // broadcast can satisfy the check.
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "register app failed"));

        // WeChat answers a mini program launch through the app's entry, as the SDK's channel sends it
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // The extMsg is the marker looked for in the entry's log below.
        resp.extMsg = "{\"order_id\":11}";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.content = "launch";
        // send returns true once it has started the target activity. That started intent is then
        // taken from nextStarted().
        assertTrue(MMessageActV2.send(app, args));
        // the token WeChat marks its intents with
        Activity entry = Host.launch(Host.nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        // Finding the JSON under the entry's tag shows the bundle was read back as a launch
        // response. isFinishing then shows the entry closes itself after handling it.
        assertTrue(logged("WXEntryActivity", "{\"order_id\":11}"));
        assertTrue(entry.isFinishing());

        // Launched with no share data at all, the Weibo screen is still expected to finish
        // straight away.
        Activity weibo = Host.launch(new Intent(app, WBShareActivity.class));
        assertTrue(weibo.isFinishing());
    }

    /**
     * True if any message logged under tag contains text. A tag with no log entries gives false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
