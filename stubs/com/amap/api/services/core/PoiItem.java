/*
 * Stand-in for AMap search's PoiItem (com.amap.api.services.core): the AMap search SDK's server
 * can't be had here; the search stand-ins fill PoiItems from places.json (see PlacesData).
 */
package com.amap.api.services.core;

/**
 * Plain holder of a place's point, title, snippet and city and area fields.
 */
public class PoiItem {
    private LatLonPoint latLonPoint;
    private String title;
    private String snippet;
    private String cityName;
    private String cityCode;
    private String adName;
    private String adCode;

    /**
     * This stub drops poiId; AMap keeps it for getPoiId.
     */
    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public String toString() {
        return title;
    }
}
