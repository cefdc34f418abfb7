/*
 * Shows an incoming message on a page that can wake the device and appear over the lock screen,
 * and also posts the text as a system notification. The text arrives as the "msg" string extra,
 * either when the activity is created or when the running instance receives a new intent. Both
 * paths first hold a screen wake lock, then update the single TextView. The wake lock is the
 * shared state: keepScreenOn(true) replaces any held lock, and onDestroy releases it. Tapping the
 * text finishes the activity, which leads to that release.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;

public class TestActivity extends Activity implements View.OnClickListener {


    /**
     * 保持屏幕焦点
     */
    private PowerManager.WakeLock wakeLock;

    private TextView tx;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let the window show above the keyguard, dismiss a non-secure keyguard,
        // switch the screen on and keep it on while the window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        keepScreenOn(TestActivity.this,true);
        setContentView(R.layout.activity_test);
        tx = (TextView) findViewById(R.id.tv);
        tx.setOnClickListener(this);
        tx.setBackgroundColor(Color.WHITE);

        // An absent or empty extra leaves the text unset and posts no notification.
        String msg = getIntent().getStringExtra("msg");
        if(!TextUtils.isEmpty(msg)) {

            sendSubscribeMsg(msg);
            tx.setText(msg);
        }

    }


    public void sendSubscribeMsg(String msg){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("收到一条订阅消息")
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.icon)
                .setAutoCancel(true)
                .build();
        // Because the id is always 2, each new message replaces the previous notification instead
        // of adding another one, and auto-cancel removes it once it is tapped.
        notificationManager.notify(2, notification);
    }


    @Override
    protected void onNewIntent(Intent intent) {

        keepScreenOn(this, true);
        String msg = intent.getStringExtra("msg");
        if(!TextUtils.isEmpty(msg)) {
            Log.e("web---", msg);
            sendSubscribeMsg(msg);
            // Unlike onCreate, the text here is prefixed so a repeat message is told apart from
            // the first one.
            tx.setText("又收到消息:" + msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keepScreenOn(this,false);
    }

    public void keepScreenOn(Context context, boolean on) {
        if (on) {
            // release a lock still held from an earlier call before replacing it
            if (wakeLock != null) {
                wakeLock.release();
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // acquire() with no timeout holds the lock until release; ON_AFTER_RELEASE resets the
            // user-activity timer at release, so the screen stays on a little longer afterwards.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
            wakeLock.acquire();
        } else {
            // With no lock held this branch does nothing; clearing the field lets a later call
            // with on=true start fresh.
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
