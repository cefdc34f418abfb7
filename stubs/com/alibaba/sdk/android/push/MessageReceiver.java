/*
 * Stand-in for Alibaba cloud push's MessageReceiver (com.alibaba.sdk.android.push): the push
 * service isn't served by Maven Central and can't be had here. This BroadcastReceiver turns a
 * broadcast that a run sends, as the push service would, into the callbacks a subclass overrides:
 *
 *   action com.alibaba.sdk.android.push.RECEIVE_MESSAGE, extra "type":
 *     "notification": extras "title", "summary", "extraMap" (a JSON object of strings)
 *                     -> onNotification(context, title, summary, extraMap as a Map)
 *     "message":      extras "messageId", "title", "content"
 *                     -> onMessage(context, CPushMessage)
 *   action com.alibaba.push2.action.NOTIFICATION_OPENED, extras "title", "summary", "extraMap"
 *                     -> onNotificationOpened(context, title, summary, extraMap as the JSON text)
 *   action com.alibaba.push2.action.NOTIFICATION_REMOVED, extra "messageId"
 *                     -> onNotificationRemoved(context, messageId)
 *
 * e.g. adb shell am broadcast -a com.alibaba.sdk.android.push.RECEIVE_MESSAGE --es type notification
 *      --es title T --es summary S --es extraMap '{"event_type":"13"}' -n <package>/<receiver>
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE_MESSAGE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_CONTENT = "content";

    private static final String TAG = "MessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            if (TYPE_MESSAGE.equals(intent.getStringExtra(EXTRA_TYPE))) {
                CPushMessage message = new CPushMessage();
                message.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
                message.setTitle(intent.getStringExtra(EXTRA_TITLE));
                message.setContent(intent.getStringExtra(EXTRA_CONTENT));
                onMessage(context, message);
            } else {
                onNotification(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY),
                        toMap(intent.getStringExtra(EXTRA_EXTRA_MAP)));
            }
        } else if (ACTION_OPENED.equals(action)) {
            String extraMap = intent.getStringExtra(EXTRA_EXTRA_MAP);
            onNotificationOpened(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY),
                    extraMap == null ? "{}" : extraMap);
        } else if (ACTION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "extraMap is not a JSON object: " + json, e);
        }
        return map;
    }

    /** A notification arrived. */
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    /** A message (not shown as a notification) arrived. */
    protected void onMessage(Context context, CPushMessage message) {
    }

    /** The user opened a notification. */
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    /** The user opened a notification that carries no action. Not sent by any broadcast here. */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    /** A notification arrived while the app was in front. Not sent by any broadcast here. */
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType, String openActivity,
                                               String openUrl) {
    }

    /** The user removed a notification. */
    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
