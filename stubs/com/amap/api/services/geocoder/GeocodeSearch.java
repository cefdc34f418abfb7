/*
 * Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder): the AMap search
 * server can't be had here, so a reverse geocode is answered from the places data file
 * (PlacesData): the address of the nearest place, and as POIs the places within the query's
 * radius, nearest first (the nearest place alone when none is that close). The answer comes on
 * the main thread, as the SDK's async search does.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlacesData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.getPoint() == null) {
                    listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_INVALID_PARAMETER);
                    return;
                }
                listener.onRegeocodeSearched(new RegeocodeResult(regeocode(query)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static RegeocodeAddress regeocode(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        List<PlacesData.Place> sorted = PlacesData.sortByDistance(PlacesData.places(),
                point.getLatitude(), point.getLongitude());
        List<PoiItem> pois = new ArrayList<>();
        for (PlacesData.Place place : sorted) {
            if (place.distanceTo(point.getLatitude(), point.getLongitude()) > query.getRadius()) {
                break;
            }
            pois.add(place.toPoiItem());
        }
        PlacesData.Place nearest = sorted.get(0);
        if (pois.isEmpty()) {
            pois.add(nearest.toPoiItem());
        }
        return new RegeocodeAddress(nearest, pois);
    }
}
