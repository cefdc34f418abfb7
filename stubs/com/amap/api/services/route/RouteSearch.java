/*
 * Stand-in for AMap search's RouteSearch (com.amap.api.services.route): the AMap route server
 * can't be had here, so a drive route is worked out from its two points: one straight step from
 * start to end, its length the straight-line distance (the map jar's AMapUtils) and its time that
 * length at about 30 km/h. The answer comes on the main thread, as the SDK's async search does.
 * Only drive routes are asked for by the code; the other result kinds are only named by the
 * listener.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlacesData;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    /** Metres per second at the assumed 30 km/h. */
    private static final float SPEED = 30000f / 3600f;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        private LatLonPoint from;
        private LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private FromAndTo fromAndTo;

        /** The driving strategy (mode), pass-by points, avoided areas and road don't change a straight route. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    private OnRouteSearchListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.getFromAndTo() == null || query.getFromAndTo().getFrom() == null
                        || query.getFromAndTo().getTo() == null) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_INVALID_PARAMETER);
                    return;
                }
                listener.onDriveRouteSearched(drive(query), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static DriveRouteResult drive(DriveRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        float distance = PlacesData.distance(from.getLatitude(), from.getLongitude(),
                to.getLatitude(), to.getLongitude());
        long duration = Math.round(distance / SPEED);
        List<LatLonPoint> line = new ArrayList<>();
        line.add(from);
        line.add(to);
        List<DriveStep> steps = new ArrayList<>();
        steps.add(new DriveStep(line, distance, duration));
        List<DrivePath> paths = new ArrayList<>();
        paths.add(new DrivePath(steps, distance, duration));
        return new DriveRouteResult(paths);
    }
}
