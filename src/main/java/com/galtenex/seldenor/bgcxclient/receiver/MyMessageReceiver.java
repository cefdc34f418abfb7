/*
 * Handles Alibaba push callbacks. onNotification logs each push and, on Android 8.0 and later,
 * reposts it through a local channel under one fixed notification ID. For event type 13 it sends
 * an explicit broadcast to ForceOfflineReceiver. onNotificationOpened reads event_type and
 * service_type from the JSON extras. For service type 11 only, it opens the message list, the
 * stroke detail or the driver route detail, or it asks ObtainOrderPresenter for an order detail,
 * which comes back through onGetOrderDetailSuccess as a nearby-order popup. The remaining
 * callbacks only log. Screen checks and the popup use ActivityController's current activity.
 */
package com.galtenex.seldenor.bgcxclient.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.bean.FellowtravelerBean;
import cn.seldenor.yueyun.ridesharing.ui.activity.DriverRouteDatailedAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.PassengerRouteDetailedAty;
import cn.seldenor.yueyun.ridesharing.ui.activity.StrokeDetailActivity;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.ObtainOrderPresenter;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;
import com.galtenex.seldenor.bgcxclient.ui.activity.MyMessageAty;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.LUtil;
import vellanix.ezcx.net.apublic.utils.TTSController;
import vellanix.ezcx.net.apublic.utils.TimeUtil;
import vellanix.ezcx.net.apublic.widget.CustomPopupWindow;

public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";
    protected TTSController mTtsManager;
    /**
     * Created lazily in showNearbyOrderWindow and kept for the lifetime of this receiver object.
     */
    private CustomPopupWindow mShowWindow;
    /**
     * Set in onNotification and, if still null, in onNotificationOpened just before an event-20
     * order-detail request.
     */
    private ObtainOrderPresenter mPresenter;

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        super.onNotification(context, title, summary, extraMap);

        // Recreated on every notification, replacing any presenter from an earlier call on this
        // same instance.
        mPresenter = new ObtainOrderPresenter();
        mPresenter.attach(this);
        mTtsManager = TTSController.getInstance(context.getApplicationContext());
        LUtil.e("MyMessageReceiver", "Receive notification, "
                + "title: " + title
                + ", summary: " + summary
                + ", extraMap: " + extraMap);
        // Below Android 8.0 nothing is posted here. On 8.0 and later a channel is mandatory, and
        // creating channel "1" again with the same ID leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "1";
            String name = "Channel1";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mNotificationManager.createNotificationChannel(mChannel);
            // A fixed ID means each new push replaces the previously posted one instead of
            // stacking.
            int notificationId = 0x1234;
            Notification.Builder builder = new Notification.Builder(context, id);
            builder.setSmallIcon(R.mipmap.icon)
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setNumber(3);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        }
        try {
            // If a key is missing, getInt throws JSONException, which is caught below. optInt
            // yields 0 instead, so a push without service_type still reaches the event check.
            JSONObject jsonObject = new JSONObject(extraMap);
            int event_type = jsonObject.getInt("event_type");
            int service_type = jsonObject.optInt("service_type");
            Log.e("event_type", event_type + "");
            Log.e("service_type", service_type + "");
            // setComponent makes the broadcast explicit, so it reaches ForceOfflineReceiver even
            // if that receiver is only declared in the manifest, where Android 8.0 and later drop
            // most implicit broadcasts.
            if (event_type == 13) {
                Intent mIntent = new Intent("com.galtenex.seldenor.bgcxclient.FORCE_OFFLINE");
                mIntent.setComponent(new ComponentName("com.galtenex.seldenor.bgcxclient", "com.galtenex.seldenor.bgcxclient.receiver.ForceOfflineReceiver"));
                context.sendBroadcast(mIntent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onMessage:推送消息到达回调。推送的消息到达客户端时触发。
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);
        // Custom messages are only logged; they produce no notification or navigation.
        LUtil.e("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId()
                + ", title: " + cPushMessage.getTitle()
                + ", content:" + cPushMessage.getContent());
    }

    /**
     * 推送通知被打开回调。
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        super.onNotificationOpened(context, title, summary, extraMap);
        LUtil.e("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        try {

            // Here service_type is read with getInt, so a push lacking either key throws, is
            // logged below, and opens nothing.
            JSONObject jsonObject = new JSONObject(extraMap);
            int event_type = jsonObject.getInt("event_type");
            int service_type = jsonObject.getInt("service_type");

            // Only service type 11 is routed, and event types not listed in any branch do nothing.
            // Events 15 and 16 take the outer else branch.
            if (service_type == 11) {
                if (event_type != 16 && event_type != 15) {
                    if (event_type == 4 || event_type == 5 || event_type == 12 || event_type == 14
                            || event_type == 17
                            || event_type == 21

                            || event_type == 22) {
                        // Only the front activity is checked. This avoids a second MyMessageAty
                        // when one is already in front, but not when one sits further back.
                        if (!MyMessageAty.class.getName().equals(ActivityController.getCurrActivity().getClass().getName())) {
                            Intent intent = new Intent(context, MyMessageAty.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (event_type == 7 || event_type == 10 || event_type == 3 || event_type == 11) {
                        // Example: event 7 with order_id 42 opens StrokeDetailActivity for order
                        // 42 unless ActivityController already lists that activity.
                        if (!ActivityController.hasAdded(StrokeDetailActivity.class.getName())) {
                            StrokeDetailActivity.actionStart(ActivityController.getCurrActivity(),
                                    jsonObject.getInt("order_id"));
                        }
                    } else if (event_type == 20) {
                        // The result arrives in onGetOrderDetailSuccess, which shows the
                        // nearby-order popup. Each broadcast gets a new receiver instance.
                        if (mPresenter == null) {
                            mPresenter = new ObtainOrderPresenter();
                            mPresenter.attach(this);
                        }
                        // If stroke_id is missing, getInt throws before any request is made.
                        mPresenter.getOrderDetail(context, jsonObject.getInt("stroke_id"));
                    }
                } else {
                    // Events 15 and 16: when the driver route screen is not in front, it is opened
                    // with stroke_id as driver_store_id. For example, stroke_id 42 is passed under
                    // driver_store_id as 42.
                    if (!DriverRouteDatailedAty.class.getName().equals(ActivityController.getCurrActivity().getClass().getName())) {
                        Intent intent = new Intent(context, DriverRouteDatailedAty.class);
                        intent.putExtra("driver_store_id", jsonObject.getInt("stroke_id"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // When that screen is already in front, it gets a broadcast instead,
                        // carrying order_id and event_type. This path needs order_id in the extras
                        // rather than stroke_id.
                        Intent intent = new Intent("com.galtenex.seldenor.bgcxclient.PASSENGER_GET_ON");
                        intent.putExtra("order_id", jsonObject.getInt("order_id"));
                        intent.putExtra("event_type", event_type);
                        context.sendBroadcast(intent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; a notification clicked with no action opens nothing here.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        super.onNotificationClickedWithNoAction(context, title, summary, extraMap);

        LUtil.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * 应用处于前台时通知到达回调。
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Only logs; notifications arriving while the app is in front get no extra handling.
        super.onNotificationReceivedInApp(context, title, summary, extraMap, openType, openActivity, openUrl);
        LUtil.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity
                + ", openUrl:" + openUrl);


    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        super.onNotificationRemoved(context, messageId);
        LUtil.e("MyMessageReceiver", "onNotificationRemoved");
    }

    private void showCancelOrderDialog() {
        Activity context = ActivityController.getCurrActivity();
        View view = View.inflate(context, R.layout.dialog_driver_cancel_order, null);
        AlertDialog cancelDialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                ActivityController.finishIgnoreTag(MainActivity.class.getName());
            }
        });
        cancelDialog.show();
    }

    /**
     * The popup is built once per receiver object, from the first strokeBean and the activity in
     * front at that time. Later calls on the same object only call show, so the texts set here are
     * not refreshed.
     */
    private void showNearbyOrderWindow(final FellowtravelerBean.DataBean.StrokeBean strokeBean) {
        final Activity context = ActivityController.getCurrActivity();
        if (mShowWindow == null) {
            mShowWindow = new CustomPopupWindow(context).setPopLayoutId(R.layout.pop_ride_nearby_order).create();
            View view = mShowWindow.getContentView();

            TextView tv_time = view.findViewById(R.id.tv_time);
            tv_time.setText(TimeUtil.formatDate2(strokeBean.getStart_time()));
            TextView tv_start = view.findViewById(R.id.tv_start);
            tv_start.setText(strokeBean.getOrigin());
            TextView tv_end = view.findViewById(R.id.tv_end);
            tv_end.setText(strokeBean.getDestination());
            TextView tv_seat_number = view.findViewById(R.id.tv_seat_number);
            // The seat count is shown with the 人 suffix, e.g. 3 becomes "3人".
            tv_seat_number.setText(strokeBean.getSeat_num() + "人");

            // If PassengerRouteDetailedAty is not tracked, start it with the stroke and
            // from=nearby, then close the popup. Otherwise broadcast SEND_ORDERS with the same
            // extras to the open screen and leave the popup showing.
            view.findViewById(R.id.iv_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ActivityController.hasAdded(PassengerRouteDetailedAty.class.getName())) {
                        Intent intent = new Intent(context, PassengerRouteDetailedAty.class);
                        intent.putExtra("stroke", strokeBean);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", "nearby");
                        context.startActivity(intent);
                        mShowWindow.dismiss();
                    } else {
                        Intent intent = new Intent("com.galtenex.seldenor.bgcxclient.SEND_ORDERS");
                        intent.putExtra("stroke", strokeBean);
                        intent.putExtra("from", "nearby");
                        context.sendBroadcast(intent);
                    }
                }
            });
            // Close only hides the popup; mShowWindow stays built, so the next call just shows it
            // again.
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mShowWindow.dismiss();
                }
            });
        }
        mShowWindow.show();

    }

    /**
     * Receives the order-detail result; only the first stroke in the list is used for the popup.
     */
    public void onGetOrderDetailSuccess(List<FellowtravelerBean.DataBean.StrokeBean> strokeBean) {
        showNearbyOrderWindow(strokeBean.get(0));
    }
}
