/*
 * Stand-in for AMap search's RegeocodeQuery (com.amap.api.services.geocoder): the AMap search
 * server can't be had here; GeocodeSearch (stand-in) answers from the places data file.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private LatLonPoint point;
    private float radius;

    /** radius in metres; latLonType "autonavi" (AMap coordinates, the only kind the data file holds). */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
