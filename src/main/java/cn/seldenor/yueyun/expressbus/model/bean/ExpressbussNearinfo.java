package cn.seldenor.yueyun.expressbus.model.bean;

import com.amap.api.maps.utils.overlay.SmoothMoveMarker;

/**
 * A nearby car shown on the map: its moving marker, the driver's user id and its last position.
 */
public class ExpressbussNearinfo {

    private SmoothMoveMarker marker;
    private String user_id;
    private double lat;
    private double lon;

    public SmoothMoveMarker getMarker() {
        return marker;
    }

    public void setMarker(SmoothMoveMarker marker) {
        this.marker = marker;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
