/*
 * Stand-in for AMap's GeoFenceClient (com.amap.api.fence): the AMap geofence SDK needs a device
 * and its location service, so this client keeps circular fences itself and works out in/out from
 * the fixes of an AMapLocationClient (stand-in, which hands on to Android's LocationManager). When a
 * fence's status changes (the first fix counts as a change) and the activate action asks for that
 * kind of change, it sends the pending intent made by createPendingIntent, with a Bundle holding
 * the fence under "fence" (a copy, as it is then). Fixes are listened to while a fence exists.
 */
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceClient {
    /** Activate action: report entering a fence. */
    public static final int GEOFENCE_IN = 1;
    /** Activate action: report leaving a fence. */
    public static final int GEOFENCE_OUT = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private int activateAction = GEOFENCE_IN;
    private PendingIntent pendingIntent;
    private GeoFenceListener geoFenceListener;
    private AMapLocationClient locationClient;
    private int nextId = 1;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public PendingIntent createPendingIntent(String action) {
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /** GEOFENCE_IN, GEOFENCE_OUT or both or-ed together. */
    public void setActivateAction(int activateAction) {
        this.activateAction = activateAction;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.geoFenceListener = listener;
    }

    /** Adds a circular fence (radius in metres); the listener hears of it on the main thread. */
    public void addGeoFence(DPoint center, float radius, final String customId) {
        final GeoFence fence = new GeoFence("fence-" + nextId++, customId,
                new DPoint(center.getLatitude(), center.getLongitude()), radius);
        fences.add(fence);
        listen();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (geoFenceListener != null) {
                    List<GeoFence> added = new ArrayList<>();
                    added.add(fence);
                    geoFenceListener.onGeoFenceCreateFinished(added, GeoFence.ADDGEOFENCE_SUCCESS, customId);
                }
            }
        });
    }

    public List<GeoFence> getAllGeoFence() {
        return new ArrayList<>(fences);
    }

    /** Removes every fence and stops listening to fixes. */
    public void removeGeoFence() {
        fences.clear();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public boolean removeGeoFence(GeoFence fence) {
        boolean removed = fences.remove(fence);
        if (fences.isEmpty()) {
            removeGeoFence();
        }
        return removed;
    }

    private void listen() {
        if (locationClient != null) {
            return;
        }
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(false);
        option.setInterval(2000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location.getErrorCode() == 0) {
                    check(location.getLatitude(), location.getLongitude());
                } else {
                    Log.e("GeoFenceClient", "no fix: " + location.getErrorInfo());
                }
            }
        });
        locationClient.startLocation();
    }

    private void check(double lat, double lon) {
        for (GeoFence fence : new ArrayList<>(fences)) {
            float distance = AMapUtils.calculateLineDistance(
                    new LatLng(fence.center.getLatitude(), fence.center.getLongitude()), new LatLng(lat, lon));
            int status = distance <= fence.radius ? GeoFence.STATUS_IN : GeoFence.STATUS_OUT;
            if (status == fence.status) {
                continue;
            }
            fence.status = status;
            int wanted = status == GeoFence.STATUS_IN ? GEOFENCE_IN : GEOFENCE_OUT;
            if ((activateAction & wanted) != 0 && pendingIntent != null) {
                send(fence.copy());
            }
        }
    }

    private void send(GeoFence fence) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("fence", fence);
        Intent fillIn = new Intent();
        fillIn.putExtras(bundle);
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.e("GeoFenceClient", "fence broadcast cancelled", e);
        }
    }
}
