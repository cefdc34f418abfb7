/*
 * Stand-in for AMap location's DPoint (com.amap.api.location): a latitude/longitude pair, used
 * here as the centre of a geofence (the AMap location SDK needs a device, see AMapLocationClient).
 */
package com.amap.api.location;

public class DPoint {
    private double latitude;
    private double longitude;

    public DPoint() {
    }

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
