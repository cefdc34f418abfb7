package vellanix.ezcx.net.apublic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.fence.GeoFence;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

import vellanix.ezcx.net.apublic.model.entity.GeoFenceBean;
import vellanix.ezcx.net.apublic.presenter.GeoFencePresenter;
import vellanix.ezcx.net.apublic.utils.GDGeoFenceUtil;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * Unbound service. It registers for fence broadcasts, asks the presenter for data, and takes
 * fences in initGeoFenceService. Once every fence has reported, it posts the nearest fence whose
 * status is not STATUS_OUT on EventBus.
 */
public class GeoFenceService extends Service {
    private GeoFencePresenter mPresenter;
    private GDGeoFenceUtil mGDGeoFenceUtil;
    private List<GeoFenceBean.DataBean> data;
    /**
     * 创建一个广播接收者，通过接收者来获取接收到地理栅栏状态改变时发送的广播
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
//            做这个的目的是只接收到对应的广播
            if (action.equals(GDGeoFenceUtil.GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
//                状态改变的广播
                GeoFence fence = bundle.getParcelable("fence");
                if (fence != null) {
                    double lat = fence.getCenter().getLatitude();
                    double lon = fence.getCenter().getLongitude();
//                    当前状态
                    int status = fence.getStatus();
//                    自定id
                    String id = fence.getCustomId();
                    Log.e("mGeoFenceReceiver", id);
                    Log.e("mGeoFenceReceiver", lat + "---" + lon);
                    Log.e("mGeoFenceReceiver", status + "---");
                    setGeoFence(fence);


                    // Once every fence has reported, each change is evaluated (leaving a
                    // fence sends one broadcast only). data is set by initGeoFenceService.
                    if (fenceList.size() == data.size()) {
                        getGeoFenceState();
                    }

                }
            }else if (data == null && !isInitialStickyBroadcast()) {
                // The places did not load (no network, say): asked for again when the network changes.
                mPresenter.getPlace();
            }
        }
    };
    //   储存需要监听的地理栅栏的集合
    private List<GeoFence> fenceList = new Vector<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
//        注册一个广播，并添加action标记，用于接收地理栅栏状态改变时发出来的广播
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Must match the action compared in onReceive.
        filter.addAction(GDGeoFenceUtil.GEOFENCE_BROADCAST_ACTION);
        registerReceiver(mGeoFenceReceiver, filter);

//        初始化需要使用的类
        mGDGeoFenceUtil = GDGeoFenceUtil.getInstance();
        mPresenter = new GeoFencePresenter();
        mPresenter.attach(this);
//        去获取自己需要的数据
        mPresenter.getPlace();
    }

    public void initGeoFenceService(GeoFenceBean bean) {
//        初始化地理栅栏的client
        mGDGeoFenceUtil.initGeoFenceClient(GeoFenceService.this);
//根据服务器返回的集合添加地理栅栏监听
        data = bean.data;
//        判断集合是否为空
        if (data != null && data.size() > 0) {
            for (GeoFenceBean.DataBean geoFenceBean : data) {
//               将服务器返回的经度和维度传入工具类中
                String location = geoFenceBean.location;
                // location is "lon,lat", with longitude first. For example, "116.4,39.9" gives lat
                // 39.9 and lon 116.4.
                String[] lonLat = location.split(",");
                double lat = Double.parseDouble(lonLat[1]);
                double lon = Double.parseDouble(lonLat[0]);
                // range is scaled by 1000 and truncated to int on the next line. For example, 1.5
                // becomes 1500.
                double range = (geoFenceBean.range * 1000.0);
//                添加一个地理栅栏
                mGDGeoFenceUtil.addGeoFence(lat, lon, (int) range, geoFenceBean.formatted_address);
            }
        }
//        设置一个地理栅栏监听器
        mGDGeoFenceUtil.setGeoFenceListener();
    }

    /**
     * 在回调中将地理栅栏存入集合中
     * 判断地理栅栏是否已经存在，存在了这替换
     *
     * @param fence :地理栅栏对象
     */
    private void setGeoFence(GeoFence fence) {
        // Lookup uses GeoFence.equals. A matching entry is overwritten so it holds the latest
        // status, and the list keeps one entry per fence.
        if (fenceList.contains(fence)) {
            int index = fenceList.indexOf(fence);
            fenceList.set(index, fence);
        } else {
            fenceList.add(fence);
        }
    }

    /**
     * 获取地理栅栏状态信息，从状态不为2的栅栏中选出离当前位置最近的一个并发送出去
     */
    private void getGeoFenceState() {
        if (fenceList.size() > 0) {
            float minRange=0;
            int nearest=0;
            List<GeoFence> openFences = new ArrayList<>();
            for (GeoFence fence : fenceList) {
                // Fences with status STATUS_OUT never take part in the choice.
                if (fence.getStatus() != GeoFence.STATUS_OUT) {
                    openFences.add(fence);
                }
            }

            if (openFences.size()==0) {
                // An empty GeoFence is posted when no fence qualifies, so subscribers can tell
                // there is nothing to show.
                EventBus.getDefault().post(new GeoFence());
                Log.e("GeoFenceService","执行了隐藏");
            } else if(openFences.size()==1){
                EventBus.getDefault().post(openFences.get(0));
                Log.e("GeoFenceService","执行了只有一条数据");
            }else {
                String myLat = (String) SPUtils.get(this, "lat", "");
                String myLon = (String) SPUtils.get(this, "lon", "");
                // With no position stored yet, the first of them (nearest 0) is posted.
                for (int i = 0; !TextUtils.isEmpty(myLat) && i <openFences.size(); i++) {
                    double lat = openFences.get(i).getCenter().getLatitude();
                    double lon = openFences.get(i).getCenter().getLongitude();
                    float distance= AMapUtils.calculateLineDistance(new LatLng(lat,lon),new LatLng(Double.parseDouble(myLat)
                            ,Double.parseDouble(myLon) ));
                    // minRange 0 means no distance has been recorded yet, and nearest stays 0 for the
                    // first entry. For distances 300, 120, 200: minRange becomes 300, then 120
                    // with nearest 1, and 200 is skipped.
                    if (minRange==0){
                        minRange=distance;
                    }else if (distance<minRange){
                        minRange=distance;
                        nearest=i;
                    }
                }
                Log.e("GeoFenceService","执行了有多条数据");
                Log.e("GeoFenceService",""+openFences.get(nearest).getCustomId());
                EventBus.getDefault().post(openFences.get(nearest));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("GeoFenceService", "onDestroy");
        // Fences are removed and the receiver registered in onCreate is released.
        mGDGeoFenceUtil.removeGeoFence();
        unregisterReceiver(mGeoFenceReceiver);
    }
}
