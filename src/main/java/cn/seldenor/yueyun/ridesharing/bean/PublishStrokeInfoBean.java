/*
 * A mutable holder that the publish form fills field by field through plain setters and getters,
 * with no validation or derived values. Origin and destination each carry a name, latitude and
 * longitude as doubles, city, city code, district and area code. The start time is text and the
 * seat count an int. Unset fields stay null, or 0 for numbers, so a reader cannot tell an unset
 * coordinate from 0.0.
 */
package cn.seldenor.yueyun.ridesharing.bean;

/**
 * What the driver fills in before publishing a stroke: start and end places, start time
 * (epoch seconds as text) and seats offered.
 */
public class PublishStrokeInfoBean {

    private String origin;
    /**
     * A double here, unlike the text coordinates in CommonrouteBean.RouteBean.
     */
    private double originLat;
    private double originLon;
    private String originCity;
    private String originCityCode;
    private String originDistrict;
    /**
     * This field and destination_adcode keep snake-case names among camel-case ones, and their
     * getters and setters do the same.
     */
    private String origin_adcode;
    private String destination;
    private double destinationLat;
    private double destinationLon;
    private String destinationCity;
    private String destinationCityCode;
    private String destinationDistrict;
    private String destination_adcode;
    /**
     * Not parsed or checked here, so any string set on it reaches whatever reads it unchanged.
     */
    private String startTime;
    /**
     * Stored exactly as given, and 0 until set.
     */
    private int seatNum;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public double getOriginLat() {
        return originLat;
    }

    public void setOriginLat(double originLat) {
        this.originLat = originLat;
    }

    public double getOriginLon() {
        return originLon;
    }

    public void setOriginLon(double originLon) {
        this.originLon = originLon;
    }

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getOriginCityCode() {
        return originCityCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public String getOriginDistrict() {
        return originDistrict;
    }

    public void setOriginDistrict(String originDistrict) {
        this.originDistrict = originDistrict;
    }

    public String getOrigin_adcode() {
        return origin_adcode;
    }

    public void setOrigin_adcode(String origin_adcode) {
        this.origin_adcode = origin_adcode;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public double getDestinationLat() {
        return destinationLat;
    }

    public void setDestinationLat(double destinationLat) {
        this.destinationLat = destinationLat;
    }

    public double getDestinationLon() {
        return destinationLon;
    }

    public void setDestinationLon(double destinationLon) {
        this.destinationLon = destinationLon;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationCityCode() {
        return destinationCityCode;
    }

    public void setDestinationCityCode(String destinationCityCode) {
        this.destinationCityCode = destinationCityCode;
    }

    public String getDestinationDistrict() {
        return destinationDistrict;
    }

    public void setDestinationDistrict(String destinationDistrict) {
        this.destinationDistrict = destinationDistrict;
    }

    public String getDestination_adcode() {
        return destination_adcode;
    }

    public void setDestination_adcode(String destination_adcode) {
        this.destination_adcode = destination_adcode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }
}
