/*
 * Stand-in for AMap search's NearbySearch (com.amap.api.services.nearby): the AMap nearby
 * ("附近派单") server can't be had here, so a search is answered from the cars in the places data
 * file (PlacesData): those within the query's radius of its centre, nearest first, by straight-line
 * distance. Answers go to every added listener on the main thread.
 */
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlacesData;

import java.util.ArrayList;
import java.util.List;

public class NearbySearch {

    public interface NearbyListener {
        void onUserInfoCleared(int code);

        void onNearbyInfoSearched(NearbySearchResult result, int code);

        void onNearbyInfoUploaded(int code);
    }

    public static class NearbyQuery {
        private LatLonPoint centerPoint;
        private int radius = 1000;

        public void setCenterPoint(LatLonPoint centerPoint) {
            this.centerPoint = centerPoint;
        }

        /** 1: AMap coordinates, the only kind the data file holds, so nothing to convert. */
        public void setCoordType(int coordType) {
        }

        /** Metres. */
        public void setRadius(int radius) {
            this.radius = radius;
        }

        /** Seconds; the data file's cars count as just reported, so all are within any range. */
        public void setTimeRange(int timeRange) {
        }

        /** Without the road network, driving distance is taken as the straight-line distance. */
        public void setType(NearbySearchFunctionType type) {
        }
    }

    private static NearbySearch instance;

    private final List<NearbyListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NearbySearch() {
    }

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    /** Drops the instance and its listeners. */
    public static synchronized void destroy() {
        if (instance != null) {
            synchronized (instance.listeners) {
                instance.listeners.clear();
            }
            instance = null;
        }
    }

    public void addNearbyListener(NearbyListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeNearbyListener(NearbyListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void searchNearbyInfoAsyn(final NearbyQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<NearbyListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<>(listeners);
                }
                for (NearbyListener listener : targets) {
                    if (query == null || query.centerPoint == null) {
                        listener.onNearbyInfoSearched(null, AMapException.CODE_AMAP_INVALID_PARAMETER);
                    } else {
                        // Each listener gets its own result: the code edits the returned list.
                        listener.onNearbyInfoSearched(search(query), AMapException.CODE_AMAP_SUCCESS);
                    }
                }
            }
        });
    }

    private static NearbySearchResult search(NearbyQuery query) {
        double lat = query.centerPoint.getLatitude();
        double lon = query.centerPoint.getLongitude();
        List<NearbyInfo> infos = new ArrayList<>();
        for (PlacesData.Place car : PlacesData.sortByDistance(PlacesData.cars(), lat, lon)) {
            int distance = Math.round(car.distanceTo(lat, lon));
            if (distance <= query.radius) {
                infos.add(new NearbyInfo(car.car, new LatLonPoint(car.lat, car.lon)));
            }
        }
        return new NearbySearchResult(infos);
    }
}
