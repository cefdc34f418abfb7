/*
 * Stand-in for AMap search's NearbyInfo (com.amap.api.services.nearby): the AMap nearby server
 * can't be had here; each entry is a car of the places data file.
 */
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class NearbyInfo {
    private String userID;
    private LatLonPoint point;

    NearbyInfo(String userID, LatLonPoint point) {
        this.userID = userID;
        this.point = point;
    }

    public String getUserID() {
        return userID;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
