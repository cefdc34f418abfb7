/*
 * Stand-in helper (not a class of the AMap search SDK): the AMap search server can't be had here,
 * so the search stand-ins (PoiSearch, GeocodeSearch, NearbySearch) and the location stand-in
 * (AMapLocationClient's address fields) answer from one small data file, places.json, which sits
 * beside this class on the class path. Distances come from the real map jar's AMapUtils.
 */
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlacesData {

    /** One entry of places.json: a place, or a car when {@link #car} is set. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final String type;
        public final String car;
        public final double lat;
        public final double lon;

        Place(String id, JSONObject o) {
            this.id = id;
            name = o.optString("name");
            address = o.optString("address");
            province = o.optString("province");
            city = o.optString("city");
            cityCode = o.optString("cityCode");
            district = o.optString("district");
            adCode = o.optString("adCode");
            type = o.optString("type");
            car = o.has("car") ? o.optString("car") : null;
            lat = o.optDouble("lat");
            lon = o.optDouble("lon");
        }

        public float distanceTo(double latitude, double longitude) {
            return PlacesData.distance(lat, lon, latitude, longitude);
        }

        /** A PoiItem for this place. */
        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, new LatLonPoint(lat, lon), name, address);
            item.setCityName(city);
            item.setCityCode(cityCode);
            item.setAdName(district);
            item.setAdCode(adCode);
            return item;
        }
    }

    private static List<Place> places;
    private static List<Place> cars;

    private PlacesData() {
    }

    private static synchronized void load() {
        if (places != null) {
            return;
        }
        places = new ArrayList<>();
        cars = new ArrayList<>();
        try {
            InputStream in = PlacesData.class.getResourceAsStream("places.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("places");
            for (int i = 0; i < array.length(); i++) {
                Place place = new Place("P" + (i + 1), array.getJSONObject(i));
                if (place.car != null) {
                    cars.add(place);
                } else {
                    places.add(place);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.json of the AMap stand-ins can't be read", e);
        }
    }

    /** The places (cars left out). */
    public static List<Place> places() {
        load();
        return places;
    }

    /** The cars that the nearby search reports. */
    public static List<Place> cars() {
        load();
        return cars;
    }

    /** Straight-line distance in metres. */
    public static float distance(double lat1, double lon1, double lat2, double lon2) {
        return AMapUtils.calculateLineDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
    }

    /** The given entries sorted by distance from the point, nearest first. */
    public static List<Place> sortByDistance(List<Place> list, final double lat, final double lon) {
        List<Place> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(a.distanceTo(lat, lon), b.distanceTo(lat, lon));
            }
        });
        return sorted;
    }

    /** The place nearest to the point. */
    public static Place nearest(double lat, double lon) {
        return sortByDistance(places(), lat, lon).get(0);
    }

    /** True if a city given as a name ("深圳" or "深圳市"), city code or ad code names the place's city. */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.length() == 0) {
            return true;
        }
        if (city.length() == 6 && city.endsWith("00") && place.adCode.startsWith(city.substring(0, 4))) {
            return true;
        }
        return city.equals(place.cityCode) || city.equals(place.adCode) || place.city.equals(city)
                || place.city.equals(city + "市");
    }
}
