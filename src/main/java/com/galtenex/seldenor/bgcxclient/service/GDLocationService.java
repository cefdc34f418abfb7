/*
 * Runs a background service that, once configuration loads, listens for AMap location fixes,
 * caches each good fix in SPUtils, and fills the shared App.mWsLocationBean with position, device
 * number and user id. When a user and bean exist and a nonzero uid is stored, a fix queues
 * LocationTask on a single-thread executor, which pushes the bean's content as JSON onto a per-uid
 * Redis list. The Jedis connection is opened, used and closed only by tasks on that executor, so
 * pushes and the close run one after another. An EventStopBean posted on EventBus stops the
 * service.
 */
package com.galtenex.seldenor.bgcxclient.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.presenter.GetConfigurationPresenter;
import com.galtenex.seldenor.bgcxclient.presenter.view.ConfigView;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.model.entity.EventStopBean;
import vellanix.ezcx.net.apublic.model.entity.WsLocationBean;
import vellanix.ezcx.net.apublic.utils.GDLocationUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import redis.clients.jedis.Jedis;

public class GDLocationService extends Service implements ConfigView {
    private GDLocationUtil mGDLocationUtil;
    /**
     * Opened lazily by LocationTask and set back to null after a failure or close, so the next
     * task reconnects; it is touched only from the executor thread.
     */
    private Jedis jedis;
    private AlertDialog.Builder builder;
    private String uid;
    /**
     * Created in getConfigSuccess, so it stays null if configuration never succeeds; closeRedis
     * and onDestroy check for that.
     */
    private ExecutorService locationService;
    private LocationTask locationTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy so that onEventStop receives stop events
        // while the service lives.
        EventBus.getDefault().register(this);
        //加载配置数据
        GetConfigurationPresenter mPresenter = new GetConfigurationPresenter(this, this);
        // Location starts only from the getConfigSuccess callback, so nothing is tracked or pushed
        // until configuration loads.
        mPresenter.getConfigInfo();
        mPresenter.getEncryptstate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void getConfigSuccess() {
        // The executor and task are built before startLocation so that the very first fix can
        // already queue a push.
        locationService = Executors.newSingleThreadExecutor();
        locationTask = new LocationTask();
        mGDLocationUtil = new GDLocationUtil(getApplicationContext());
        mGDLocationUtil.setLocationListener(new GlobalLocationListener());
        mGDLocationUtil.setLocationOptions(6000, true, false);
        mGDLocationUtil.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mGDLocationUtil != null) {
            mGDLocationUtil.destroy();
        }
        // Called before the executor is shut down: closeRedis returns at once when the executor is
        // null, and shutdown still runs queued tasks, so the close runs after any pending push.
        closeRedis();

        if (locationService != null) {
            locationService.shutdown();
            locationService = null;
        }

        if (locationTask != null) {
            locationTask = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStop(EventStopBean stopBean) {
        Log.e("---", "stop");
        // Stopping the service leads to onDestroy, which releases location, Redis and the
        // executor.
        this.stopSelf();
    }

    public class GlobalLocationListener implements AMapLocationListener {

        @SuppressLint("MissingPermission")
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation && getApplicationContext() != null) {
                // Error code 0 marks a successful fix; any other code is only logged.
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    Log.i("Amap", "onLocationChanged:" + aMapLocation.toString());

                    // 缓存定位信息
                    SPUtils.put(getApplicationContext(), "lon", aMapLocation.getLongitude() + "");
                    // The cache is written for every good fix, even when the push below is skipped
                    // for lack of a user or bean.
                    SPUtils.put(getApplicationContext(), "lat", aMapLocation.getLatitude() + "");
                    SPUtils.put(getApplicationContext(), "city", aMapLocation.getCity());
                    SPUtils.put(getApplicationContext(), "citycode", aMapLocation.getCityCode());
                    SPUtils.put(getApplicationContext(), "address", aMapLocation.getAddress());
                    SPUtils.put(getApplicationContext(), "adcode", aMapLocation.getAdCode());
                    SPUtils.put(getApplicationContext(), "poiname", aMapLocation.getPoiName());
                    SPUtils.put(getApplicationContext(), "district", aMapLocation.getDistrict());

                    if (App.getCurrentUser() == null || App.mWsLocationBean == null) {
                        return;
                    }

                    WsLocationBean.ContentBean mContentBean = App.mWsLocationBean.getContent();

                    // Reuses the existing content object when present, so its fields not set below
                    // keep earlier values.
                    if (mContentBean == null) {
                        mContentBean = new WsLocationBean.ContentBean();
                    }

                    mContentBean.setCityCode(aMapLocation.getCityCode());
                    mContentBean.setLat(aMapLocation.getLatitude());
                    mContentBean.setLon(aMapLocation.getLongitude());
                    // The parts are joined with no separator, so province, city, district and POI
                    // name run together in one string.
                    mContentBean.setAddress(aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getPoiName());
                    // Seconds since the epoch: 1700000000123 ms becomes "1700000000".
                    mContentBean.setTimestamp(Long.toString(System.currentTimeMillis() / 1000));

                    App.mWsLocationBean.setContent(mContentBean);
                    App.mWsLocationBean.setDeviceno(((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                    App.mWsLocationBean.setMethod("realtime");
                    App.mWsLocationBean.setType("supervisory");
                    App.mWsLocationBean.setUid(Integer.toString(App.getCurrentUser().getId()));

                    // A stored uid of 0 means none, and then no push is queued. The task reads
                    // App.mWsLocationBean when it runs, not now, so a queued task sends the newest
                    // content.
                    if ((Integer) SPUtils.get(GDLocationService.this, "uid", 0) != 0) {
                        locationService.execute(locationTask);
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }

    /**
     * 关闭redis连接
     * It closes on the location executor, after a push still under way there, as only that thread uses it.
     */
    private void closeRedis() {
        if (locationService == null) {
            return;
        }
        locationService.execute(new Runnable() {
            @Override
            public void run() {

                if (jedis != null) {
                    jedis.close();
                    jedis = null;
                }
            }
        });

    }

    /**
     * Runs as a Runnable on the single executor thread rather than as its own started thread; the
     * same instance is queued for every push.
     */
    class LocationTask extends Thread {

        @Override
        public void run() {
            try {
                // Connects on the first push or after a failure reset jedis, then authenticates
                // and selects database 1.
                if (jedis == null) {
                    jedis = new Jedis(NetConfig.redis_host, Integer.parseInt(NetConfig.redis_port));
                    jedis.auth("REDIS_PASSWORD");
                    jedis.select(1);
                }

                if (jedis != null) {
                    String mValue = new Gson().toJson(App.mWsLocationBean.getContent());
                    // The list key ends with the stored uid, e.g. uid 42 gives the prefix plus
                    // "supervisory_42"; each push appends one JSON entry.
                    jedis.rpush(NetConfig.redis_perfix + "supervisory_" + SPUtils.get(GDLocationService.this, "uid", 0), mValue);
                    // Each push resets the key's lifetime to 10000 seconds, so the list expires
                    // only after that long with no new push.
                    jedis.expire(NetConfig.redis_perfix + "supervisory_" + SPUtils.get(GDLocationService.this, "uid", 0), 10000);
                }

            } catch (Exception e) {
                // Any failure, from connecting to pushing, drops the connection so the next run
                // opens a fresh one.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Log.e("jedisException", e.getMessage());
                }

                if (jedis != null) {
                    try {
                        jedis.close();
                    } catch (Exception ex) {

                    } finally {
                        // Cleared in finally so that even a failing close forces a reconnect next
                        // time.
                        jedis = null;
                    }
                }

            }
        }


    }
}
