/*
 * Stand-in for AMap's GeoFenceListener (com.amap.api.fence): the AMap geofence SDK needs a device,
 * so GeoFenceClient (stand-in) works fences out from LocationManager fixes and tells this listener
 * the fences it has created.
 */
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
