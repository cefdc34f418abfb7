/*
 * A serializable value object for one driver's stroke: id, start time, seat count, and city plus
 * place for each end, with a getter and setter for every field. Being Serializable lets it travel
 * as an Intent extra. RideLineAdapter turns it into three lines: time, route, and seats.
 */
package cn.seldenor.yueyun.ridesharing.bean;

import java.io.Serializable;

/**
 * A driver's published stroke (trip offer); passed between screens as an Intent extra.
 */
public class StrokeBean implements Serializable {

    private int stroke_id;
    /** Epoch seconds. */
    private int start_time;
    private int seat_num;
    private String origin_city;
    private String origin;
    private String destination_city;
    private String destination;

    public int getStroke_id() {
        return stroke_id;
    }

    public void setStroke_id(int stroke_id) {
        this.stroke_id = stroke_id;
    }

    /**
     * As an int the seconds top out at 2147483647, unlike the long start_time in
     * CommonrouteBean.RouteBean.
     */
    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    /**
     * RideLineAdapter shows this number with 人 appended.
     */
    public int getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(int seat_num) {
        this.seat_num = seat_num;
    }

    public String getOrigin_city() {
        return origin_city;
    }

    public void setOrigin_city(String origin_city) {
        this.origin_city = origin_city;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination_city() {
        return destination_city;
    }

    public void setDestination_city(String destination_city) {
        this.destination_city = destination_city;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
