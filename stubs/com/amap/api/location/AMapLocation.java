/*
 * Stand-in for AMap location's AMapLocation (com.amap.api.location): the AMap location SDK needs a
 * device, so AMapLocationClient (stand-in) turns each android.location.Location that
 * LocationManager reports into one of these. Its address fields are those of the nearest place in
 * the AMap search stand-in's places data file (PlacesData). Error code 0 is a fix.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.PlacesData;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String address = "";
    private String poiName = "";

    /** A fix; with needAddress the address fields come from the nearest known place. */
    AMapLocation(Location fix, boolean needAddress) {
        super(fix);
        if (needAddress) {
            PlacesData.Place place = PlacesData.nearest(fix.getLatitude(), fix.getLongitude());
            province = place.province;
            city = place.city;
            cityCode = place.cityCode;
            district = place.district;
            adCode = place.adCode;
            address = place.province + place.city + place.address;
            poiName = place.name;
        }
    }

    /** A failure: no fix, errorCode says why. */
    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    @Override
    public String toString() {
        return "AMapLocation[lat=" + getLatitude() + ", lon=" + getLongitude() + ", errorCode=" + errorCode
                + ", errorInfo=" + errorInfo + ", city=" + city + ", cityCode=" + cityCode + ", district="
                + district + ", adCode=" + adCode + ", address=" + address + ", poiName=" + poiName + "]";
    }
}
