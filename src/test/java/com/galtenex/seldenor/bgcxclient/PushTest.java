/*
 * Robolectric tests deliver broadcasts shaped like those of the Alibaba push SDK to the app's
 * receiver and check what follows: notifications, preference changes, started activities and a
 * popup. deliver builds each broadcast with a title and a JSON extra map and idles the main
 * looper, so its effects can be checked as soon as it returns. The first two tests sign in and
 * open MainActivity first, draining whatever it starts so that later nextStarted checks see only
 * what the push started. The third test drives the subscription screen directly through an
 * ActivityController.
 */
package com.galtenex.seldenor.bgcxclient;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.receiver.MyMessageReceiver;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyMessageAty;
import com.galtenex.seldenor.bgcxclient.ui.activity.TestActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import cn.seldenor.yueyun.ridesharing.bean.FellowtravelerBean;
import cn.seldenor.yueyun.ridesharing.ui.activity.PassengerRouteDetailedAty;
import standin.StandInServer;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes delivered and opened as the push service would, and the subscription message screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushIsShownAndEvent13ForcesTheUserOffline() throws Exception {
        Host.server();
        Host.signIn(1);
        // Idled so that work queued by sign-in, including the DeviceId preference checked next,
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        String device = (String) SPUtils.get(app, "DeviceId", "");
        assertFalse(device.isEmpty());
        App.getInstance().setAlibabaAlias(device);
        shadowOf(Looper.getMainLooper()).idle();
        // The push channel's preferences record the bound account, which after setAlibabaAlias
        // equals the device id.
        SharedPreferences channel = app.getSharedPreferences("cloud_push_stub", Context.MODE_PRIVATE);
        assertEquals(device, channel.getString("account", null));
        Host.launch(new Intent(app, MainActivity.class));
        // Drains the activities MainActivity starts on launch, each given 50 ms, until none is
        // pending.
        while (Host.nextStarted() != null) {
            Host.run(50);
        }

        // a push that names no event (a mistake the code checks for) is only shown
        deliver(MessageReceiver.ACTION_RECEIVE, "行程提醒", "{\"service_type\":\"2\"}");
        assertEquals("行程提醒", shown().extras.getString(Notification.EXTRA_TITLE));
        assertTrue((Boolean) SPUtils.get(app, "isLogin", false));

        // Event 13 signs the user out: isLogin becomes false, the token blank and the bound
        // account removed, and MainActivity is started again.
        deliver(MessageReceiver.ACTION_RECEIVE, "下线通知", "{\"event_type\":\"13\"}");
        assertEquals("下线通知", shown().extras.getString(Notification.EXTRA_TITLE));
        assertFalse((Boolean) SPUtils.get(app, "isLogin", true));
        assertEquals("", SPUtils.get(app, "token", "x"));
        assertNull(channel.getString("account", null));
        Intent next = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required for an activity started from a receiver's context
        // rather than from an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openingAPushGoesWhereItsEventSays() throws Exception {
        StandInServer server = Host.server();
        Host.signIn(1);
        // The driver's location equals the inserted passenger's origin, so that passenger is
        // nearest.
        SPUtils.put(app, "lat", "22.6085");
        SPUtils.put(app, "lon", "114.0300");
        JsonObject passenger = JsonParser.parseString("{\"stroke_id\":990,\"uid\":2,\"is_driver\":0,\"origin\":\"深圳北站西广场\","
                + "\"origin_lat\":22.6085,\"origin_lon\":114.0300,\"destination\":\"深圳大学\",\"destination_lat\":22.53333,"
                + "\"destination_lon\":113.93602,\"start_time\":1893463200,\"seat_num\":1,\"status\":0}").getAsJsonObject();
        JsonArray strokes = server.state.getAsJsonObject("ride").getAsJsonArray("strokes");
        synchronized (server.state) {
            // Stroke 990 is added under the lock and removed in finally, so other tests never see
            // it.
            strokes.add(passenger);
        }
        try {
            Host.launch(new Intent(app, MainActivity.class));
            while (Host.nextStarted() != null) {
                Host.run(50);
            }
            deliver(MessageReceiver.ACTION_OPENED, "新消息", "{\"event_type\":12,\"service_type\":11}");
            // Event 12 with service type 11 opens the message list.
            assertEquals(MyMessageAty.class.getName(), Host.nextStarted().getComponent().getClassName());

            // a push opened without its service type is not routed
            deliver(MessageReceiver.ACTION_OPENED, "新消息", "{\"event_type\":12}");
            assertNull(Host.nextStarted());

            // a nearby order: the passengers along the driver's stroke 6, nearest first, in a popup
            deliver(MessageReceiver.ACTION_OPENED, "附近订单", "{\"event_type\":20,\"service_type\":11,\"stroke_id\":6}");
            // Waits for a popup whose content has the seat number view, so the order card is what
            // is showing rather than some other popup.
            assertTrue(Host.runUntil(5000, () -> popup() != null && popup().isShowing()
                    && popup().getContentView().findViewById(R.id.tv_seat_number) != null));
            assertEquals("深圳北站西广场", Host.text(popup().getContentView(), R.id.tv_start));
            assertEquals("深圳大学", Host.text(popup().getContentView(), R.id.tv_end));
            popup().getContentView().findViewById(R.id.iv_commit).performClick();
            Intent grab = Host.nextStarted();
            assertEquals(PassengerRouteDetailedAty.class.getName(), grab.getComponent().getClassName());
            // The grab screen is told it came from the nearby popup and receives the passenger's
            // stroke as a serializable bean.
            assertEquals("nearby", grab.getStringExtra("from"));
            assertEquals(990, ((FellowtravelerBean.DataBean.StrokeBean) grab.getSerializableExtra("stroke")).getStroke_id());
        } finally {
            synchronized (server.state) {
                strokes.remove(passenger);
            }
        }
    }

    @Test
    public void aSubscriptionMessageWakesTheScreenAndShowsEachNewText() {
        Intent message = new Intent(app, TestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("msg", "您订阅的行程已出发");
        // The activity is declared singleTask, so a second message reaches the running instance
        // through newIntent.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().resolveActivity(message, 0).activityInfo.launchMode);
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class, message).setup();
        Activity shown = screen.get();
        assertEquals("您订阅的行程已出发", Host.text(shown.getWindow().getDecorView(), R.id.tv));
        // The window shows over the lock screen, and a wake lock is held while the activity lives.
        assertTrue((shown.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The message text is also posted as notification id 2.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("您订阅的行程已出发", posted.extras.getString(Notification.EXTRA_TEXT));

        screen.newIntent(new Intent(app, TestActivity.class).putExtra("msg", "司机已到达上车点"));
        // A message arriving at the running screen is shown with a prefix instead of replacing the
        // text as it is.
        assertEquals("又收到消息:司机已到达上车点", Host.text(shown.getWindow().getDecorView(), R.id.tv));
        shown.findViewById(R.id.tv).performClick();
        assertTrue(shown.isFinishing());
        screen.destroy();
        // Destroying the activity releases its wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Sends the broadcast the push service sends to the app's receiver, and lets it run. */
    private void deliver(String action, String title, String extraMap) {
        // Targets MyMessageReceiver explicitly with the notification type and uses the title as
        // both title and summary.
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, MyMessageReceiver.class))
                .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_NOTIFICATION).putExtra(MessageReceiver.EXTRA_TITLE, title)
                .putExtra(MessageReceiver.EXTRA_SUMMARY, title).putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extraMap));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown() {
        // Reads the notification posted under id 0x1234, where the receiver shows pushes.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0x1234);
    }

    private PopupWindow popup() {
        // The popup most recently shown in the app.
        return shadowOf(app).getLatestPopupWindow();
    }
}
