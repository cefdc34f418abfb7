/*
 * Wraps an AMap GeoFenceClient in a process-wide singleton that adds circular fences keyed by a
 * custom id, removes them and logs creation results. initGeoFenceClient must run first. It creates
 * the client, registers a PendingIntent for the fixed broadcast action and enables both enter and
 * exit alerts. The other methods use the client field directly. removeGeoFence() with no argument
 * clears every fence and drops the client, after which initGeoFenceClient is needed again.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.DPoint;

import java.util.List;

/**
 * 高德地图电子围栏管理类
 */

public class GDGeoFenceUtil {
    /**
     * Null until initGeoFenceClient runs and again after removeGeoFence(); only the two
     * null-checked removals tolerate that state.
     */
    private GeoFenceClient geoFenceClient;
    /**
     * Action of the broadcast the client sends on fence events; receivers must filter on this same
     * string.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
    /**
     * 唯一单例
     */
    volatile static GDGeoFenceUtil instance = null;
    private GDGeoFenceUtil() {
    }

    /**
     * Double-checked locking on a volatile field, so at most one instance is created across
     * threads.
     */
    public static GDGeoFenceUtil getInstance() {
        if (instance == null) {
            synchronized (GDGeoFenceUtil.class) {
                if (instance == null) {
                    instance = new GDGeoFenceUtil();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化围栏类
     * @param context
     */
    public void initGeoFenceClient(Context context) {
        // 初始化围栏客户端
        geoFenceClient = new GeoFenceClient(context.getApplicationContext());
        geoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);

        //设置地理围栏的触发行为,进入和退出都提醒
        setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT);
    }

    /**
     * 设置围栏触发的行为,默认为进入提醒
     * @param activateAction 取值如下：<li>GEOFENCE_IN 进入提醒
     *                                    <li>GEOFENCE_OUT 退出提醒
     *                                    <li>GEOFENCE_IN | GEOFENCE_OUT 进入退出都提醒
     */
    public void setActivateAction(int activateAction){
        geoFenceClient.setActivateAction(activateAction);
    }

    /**
     * 添加围栏
     *
     * @param latitude   纬度
     * @param longtitude 经度
     * @param radius     半径
     */
    public void addGeoFence(double latitude, double longtitude, int radius, String customId) {
        // Adding is skipped when a fence with the same customId already exists, so repeated calls
        // with one id add it once; the check scans every fence.
        boolean isAdded = false;

        // 判断是否已经存在
        List<GeoFence> geoFenceList = geoFenceClient.getAllGeoFence();
        for (int i = 0; i < geoFenceList.size(); i++) {
            if (customId.equals(geoFenceList.get(i).getCustomId())) {
                isAdded = true; // 手动实现的ID判断，返回true代表已经添加过了
                break;
            }
        }
        if (!isAdded) {
            DPoint centerPoint = new DPoint();
            centerPoint.setLatitude(latitude);
            centerPoint.setLongitude(longtitude);
            //传入中心点坐标，和半径，内部会根据中心点坐标和半径构建围栏的外接正方形，int = radius,string = customId
            geoFenceClient.addGeoFence(centerPoint, radius, customId);
        }
    }

    /**
     * 取消所有的围栏
     */
    public void removeGeoFence(){
        if(geoFenceClient !=null){
            geoFenceClient.removeGeoFence();
            geoFenceClient = null;
        }
    }

    /**
     * 取消CustomID的围栏
     */
    public void removeGeoFence(String customId) {
        // Requires an initialized client. Removes only the first fence whose customId matches; an
        // unknown id does nothing.
        List<GeoFence> geoFenceList = geoFenceClient.getAllGeoFence();
        for (int i = 0; i < geoFenceList.size(); i++) {
            if (customId.equals(geoFenceList.get(i).getCustomId())) {
                removeGeoFence(geoFenceList.get(i));
                break;
            }
        }
    }

    /**
     * 取消传入的围栏
     * @param geoFence
     */
    public void removeGeoFence(GeoFence geoFence) {
        if(geoFenceClient !=null){
            geoFenceClient.removeGeoFence(geoFence);
        }
    }

    /**
     * 监听围栏是否创建成功
     */
    public void setGeoFenceListener() {

        // Only logs: each created fence's id on success, or a failure message otherwise; no caller
        // is notified.
        GeoFenceListener fenceListenter = new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> list, int errorCode, String customId) {
                if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {//判断围栏是否创建成功
                    for (GeoFence fence : list) {
                        Log.e("GeoFenceListener","CustomId:"+fence.getCustomId());
                    }
                } else {
                    Log.e("GeoFenceListener", "添加围栏失败");
                }
            }
        };
        geoFenceClient.setGeoFenceListener(fenceListenter);
    }
}
