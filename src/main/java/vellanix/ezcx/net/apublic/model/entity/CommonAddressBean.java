/*
 * Holds one saved address as a plain mutable bean: each field has its own getter and setter, and
 * none of them checks, trims or converts a value. Implementing Serializable lets a list of these
 * travel inside the user object that carries them.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.io.Serializable;

/**
 * A saved home (address_code 0) or company address of the user; kept inside the stored user.
 */
public class CommonAddressBean implements Serializable {

    /**
     * An int, so a bean built without calling setAddress_code reads as 0.
     */
    private int address_code;
    private String address;
    private String city;
    private String city_code;
    private String district;
    /**
     * Coordinates are kept as text; a caller that needs numbers must parse lat and lon itself and
     * handle null when they were never set.
     */
    private String lat;
    private String lon;
    private String adCode;

    public int getAddress_code() {
        return address_code;
    }

    public void setAddress_code(int address_code) {
        this.address_code = address_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
