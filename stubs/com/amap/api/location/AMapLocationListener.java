/*
 * Stand-in for AMap location's AMapLocationListener (com.amap.api.location): the AMap location
 * SDK needs a device, so AMapLocationClient (stand-in) hands on to Android's LocationManager.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
