package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;

import cn.seldenor.yueyun.expressbus.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the express cars near a point on a map: queries AMap's nearby search and keeps one car
 * marker per driver, moving known cars smoothly, adding new ones and removing vanished ones.
 */
public class NearbyQueryPresenterImpl {
    private Context context;
    private AMap aMap;
    /**
     * Car markers by nearby user id ("<id>-2").
     */
    private Map<String, SmoothMoveMarker> cars = new HashMap<>();

    public NearbyQueryPresenterImpl(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
    }

    /**
     * Searches within 3000 m (driving distance) of latLng for cars seen in the last 20 s; the
     * result comes back to the NearbySearch listener.
     */
    public void initNearbyQuery(LatLng latLng) {
        NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
        query.setCenterPoint(new LatLonPoint(latLng.latitude, latLng.longitude));
        query.setCoordType(1);
        query.setRadius(3000);
        query.setTimeRange(20);
        query.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
        NearbySearch.getInstance(context.getApplicationContext()).searchNearbyInfoAsyn(query);
    }

    public void nearbyInfoSearch(NearbySearchResult nearbySearchResult, int code) {
        if (code != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        Map<String, SmoothMoveMarker> found = new HashMap<>();
        if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null) {
            for (NearbyInfo info : nearbySearchResult.getNearbyInfoList()) {
                // Only express drivers: user ids of the form "<id>-2"
                String[] split = info.getUserID().split("-");
                if (split.length != 2 || !split[1].equals("2")) {
                    continue;
                }
                LatLng point = new LatLng(info.getPoint().getLatitude(), info.getPoint().getLongitude());
                SmoothMoveMarker marker = cars.remove(info.getUserID());
                if (marker == null) {
                    marker = new SmoothMoveMarker(aMap);
                    marker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.seldenor_express));
                    marker.setPoints(Collections.singletonList(point));
                } else {
                    marker.setPoints(Arrays.asList(marker.getPosition(), point));
                    marker.setTotalDuration(3);
                    marker.startSmoothMove();
                }
                found.put(info.getUserID(), marker);
            }
        }
        removeAllCar();
        cars = found;
    }

    public void removeAllCar() {
        for (SmoothMoveMarker marker : cars.values()) {
            marker.stopMove();
            marker.removeMarker();
        }
        cars.clear();
    }
}
