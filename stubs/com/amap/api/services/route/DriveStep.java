/*
 * Stand-in for AMap search's DriveStep (com.amap.api.services.route): the AMap route server can't
 * be had here; a step is the straight line between the route's two points (see RouteSearch).
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private List<LatLonPoint> polyline;
    private float distance;
    private float duration;

    DriveStep(List<LatLonPoint> polyline, float distance, float duration) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }
}
