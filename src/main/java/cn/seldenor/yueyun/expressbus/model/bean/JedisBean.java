package cn.seldenor.yueyun.expressbus.model.bean;

/**
 * One point of the driver's track as kept in Redis, with the distance and time left as shown text.
 */
public class JedisBean {
    public double lat;
    public double lon;
    public String tvDistance;
    public String tvDuration;
}
