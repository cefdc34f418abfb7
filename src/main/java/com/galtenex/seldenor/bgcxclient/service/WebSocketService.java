/*
 * Keeps a socket session alive as a foreground service: onCreate shows a persistent notification,
 * attaches the order presenter, opens the connection through WebSocketUtils and listens for
 * connectivity broadcasts. After each successful connect, SokectThread sends a token and uid
 * message every 20 seconds. Incoming EventData sets the shared NetConfig.receiveData flag and goes
 * to the presenter, while SocketDateTask checks that flag every 20 seconds and reconnects when
 * nothing arrived and the network is neither 2g nor disconnected. All timed work runs on
 * mSocketHander, so onDestroy cancels it with one call.
 */
package com.galtenex.seldenor.bgcxclient.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.seldenor.yueyun.expressbus.activity.WaitAnswerActivity;
import cn.seldenor.yueyun.ridesharing.presenter.RidesharingOrderDataPresenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.model.entity.EventData;
import vellanix.ezcx.net.apublic.model.entity.NetWorkChangeBean;
import vellanix.ezcx.net.apublic.model.entity.SocketConncetBean;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.NetWorkUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.WebSocketUtils;

/**
 * 关于socket的连接和断开和长连接
 */
public class WebSocketService extends Service implements WebSocketUtils.WebSocketConnectListener {

    /**
     * Reused on every heartbeat; connectData overwrites its token and uid each time.
     */
    SocketConncetBean bean = new SocketConncetBean();
    /**
     * Cleared and refilled by connectData, so it holds only the current message.
     */
    Map<String, Object> map = new HashMap<>();
    /**
     * Created with the service on the main thread, so heartbeats, watchdog checks and delayed
     * reconnects all run there, one after another.
     */
    Handler mSocketHander = new Handler();
    private SokectThread sokectThread;
    private NetWorkBroadcastReceiver receiver;
    /**
     * Last connectivity type seen by the receiver; it stays null until the first broadcast, and
     * the watchdog treats null as usable.
     */
    private String netWorkTypeName;
    private final String TAG = getClass().getSimpleName();
    private SocketDateTask socketDateTask;
    private RidesharingOrderDataPresenter mPresenter;
    private Notification.Builder builder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Android O and later need a channel for the notification; earlier versions build it
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(WebSocketService.this, mChannel.getId());
        } else {
            builder = new Notification.Builder(WebSocketService.this);
        }
        builder.setContentInfo("");
        builder.setContentText(getString(R.string.running_now));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setSmallIcon(R.mipmap.icon);
        builder.setTicker(getString(R.string.app_name) + getString(R.string.start_backgroundservice));// 第一次出现在状态栏时的文字
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());  // 设置状态栏中的时间显示
        Intent notificationIntent = new Intent(WebSocketService.this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(WebSocketService.this, 0, notificationIntent, 0);
        builder.setContentIntent(pendingIntent);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        // Running in the foreground with this notification makes the system less ready to stop the
        // service than a plain background one.
        startForeground(1, notification);

        mPresenter = new RidesharingOrderDataPresenter(this);
        mPresenter.attach(this);

        EventBus.getDefault().register(this);

        sokectThread = new SokectThread();
        // connectSuccess is called back on this service once the socket opens.
        WebSocketUtils.getInstance().connect(this);
        IntentFilter filter = new IntentFilter();
        //添加网络变化广播接收
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetWorkBroadcastReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * 连接socket成功
     */
    @Override
    public void connectSuccess() {
        // Removing before posting keeps only one heartbeat chain alive after repeated reconnects.
        mSocketHander.removeCallbacks(sokectThread);
        mSocketHander.post(sokectThread);
    }

    /**
     * True until the first broadcast with a usable network; that broadcast only clears it, since
     * onCreate has already connected.
     */
    boolean isFirst = true;

    /**
     * 发送消息
     */
    private void sendMsg(String data) {
        // A heartbeat is skipped when isLogin is false or WaitAnswerActivity is held by
        // ActivityController, but the 20-second schedule carries on.
        if ((Boolean) SPUtils.get(WebSocketService.this, "isLogin", false) && !ActivityController.hasAdded(WaitAnswerActivity.class.getName())) {
            WebSocketUtils.getInstance().sendMsg(data);
        }
    }

    private String connectData() {
        bean.token = (String) SPUtils.get(WebSocketService.this, "token", "");
        bean.uid = (int) SPUtils.get(WebSocketService.this, "uid", 0);
        // Cleared first so only content and method are sent, with content holding the token and
        // uid just read.
        map.clear();
        map.put("content", bean);
        map.put("method", "hitchhiking");
        return JsonUtils.parseMapToJson(map);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketData(EventData eventData) {
        // Marks that data arrived since the last watchdog check.
        NetConfig.receiveData = true;
        // socketDateTask is never reset, so the watchdog chain starts once, on the first message,
        // and then reschedules itself.
        if (socketDateTask == null) {
            socketDateTask = new SocketDateTask();
            mSocketHander.post(socketDateTask);
        }
        if (mPresenter != null)
            mPresenter.receiverData(eventData.data);
    }

    /**
     * 收数据检查
     */
    class SocketDateTask implements Runnable {
        @Override
        public void run() {
            // Example: a message between two checks leaves the flag true, so this check just
            // clears it; if the next 20 seconds bring none, the flag is still false and the socket
            // is reconnected.
            if (NetConfig.receiveData) {
                NetConfig.receiveData = false;
                Log.e(TAG, "sokect运行中");
            } else {
                if (!("2g".equals(netWorkTypeName) || "disconnect".equals(netWorkTypeName))) {
                    conncetSocket();
                    Log.e(TAG, "sokect重连了");
                } else {
                    Log.e(TAG, "sokect断开中");
                }
            }
            // Reschedules itself in every branch, so checks go on until onDestroy removes all
            // callbacks.
            mSocketHander.postDelayed(this, 20000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "关闭了");
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);

        if (mPresenter != null) {
            mPresenter.detach();
            mPresenter = null;
        }
        // Drops pending heartbeats, watchdog checks and delayed reconnects in one call.
        mSocketHander.removeCallbacksAndMessages(null);
        if (sokectThread != null)
            sokectThread = null;
        // The flag is static, so it is reset for the next service instance.
        NetConfig.receiveData = false;
        WebSocketUtils.getInstance().close();
    }

    /***
     * 监听网络变化状态改变
     */
    class NetWorkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Recorded even for 2g or disconnect, so the watchdog also holds off reconnecting
                // on such networks.
                netWorkTypeName = NetWorkUtils.getNetWorkTypeName(context);
                if (!("2g".equals(netWorkTypeName) || "disconnect".equals(netWorkTypeName))) {
                    Log.e(TAG, netWorkTypeName);
                    if (!isFirst) {
                        conncetSocket();
                    }
                    isFirst = false;
                }
            }
        }

    }

    /**
     * socket检测连接线程
     */
    private class SokectThread implements Runnable {
        @Override
        public void run() {
            // Ends the chain once onDestroy has nulled the field, even if a run was already due.
            if (sokectThread != null) {
                sendMsg(connectData());
                mSocketHander.postDelayed(sokectThread, 20000);
            }
        }
    }

    /**
     * 重连socket
     */
    private void conncetSocket() {
        WebSocketUtils.getInstance().close();
        // The new connect waits 3000 ms after the close; being posted on mSocketHander, it is
        // cancelled if the service is destroyed first.
        mSocketHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebSocketUtils.getInstance().connect(WebSocketService.this);
                // Listeners are told of the network change each time a reconnect is started.
                EventBus.getDefault().post(new NetWorkChangeBean());
            }
        }, 3000);
    }
}
