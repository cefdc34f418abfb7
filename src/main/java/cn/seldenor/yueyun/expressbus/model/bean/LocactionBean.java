package cn.seldenor.yueyun.expressbus.model.bean;

/**
 * Content of the websocket "strokeData" request: the passenger's start point and the order.
 */
public class LocactionBean {

    public String lat;
    public String lon;
    public int order_id;
    public String token;
    public int uid;

    public LocactionBean(String lat, String lon, int order_id, String token, int uid) {
        this.lat = lat;
        this.lon = lon;
        this.order_id = order_id;
        this.token = token;
        this.uid = uid;
    }
}
