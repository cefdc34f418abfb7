/*
 * Turns each non-null IM message event into a system notification that opens MainActivity. The
 * first getInstance call creates the single instance, and its constructor subscribes it to
 * MessageEvent, so notifications start only after that call.
 */
package com.galtenex.seldenor.bgcxclient.tim.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.tencent.qcloud.tim.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a notification for each new IM message (chat with the driver); created once the IM login
 * succeeded.
 */
public class PushUtil implements Observer {

    /**
     * One fixed id serves all messages, so each new notification replaces the previous one instead
     * of stacking.
     */
    private static final int PUSH_ID = 3;
    private static PushUtil instance;

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            return;
        }
        Context context = App.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 a notification needs a channel; creating channel "1" again on every
        // message keeps the existing channel rather than adding a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channel.getId());
        } else {
            builder = new Notification.Builder(context);
        }
        // A tap opens MainActivity, and setAutoCancel below removes the notification after that
        // tap; the message text is the event data's toString().
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        builder.setSmallIcon(R.mipmap.icon)
                .setContentTitle(context.getString(R.string.new_im_message))
                .setContentText(data.toString())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(PUSH_ID, builder.build());
    }
}
