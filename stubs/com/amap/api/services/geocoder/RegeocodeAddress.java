/*
 * Stand-in for AMap search's RegeocodeAddress (com.amap.api.services.geocoder): the AMap search
 * server can't be had here; the address is that of the nearest place in the places data file.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlacesData;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private PlacesData.Place place;
    private List<PoiItem> pois;

    RegeocodeAddress(PlacesData.Place place, List<PoiItem> pois) {
        this.place = place;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return place.province + place.city + place.address;
    }

    public String getCity() {
        return place.city;
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getAdCode() {
        return place.adCode;
    }

    /** Places within the query's radius, nearest first; never empty. */
    public List<PoiItem> getPois() {
        return pois;
    }
}
