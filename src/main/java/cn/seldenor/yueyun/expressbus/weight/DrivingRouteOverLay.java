/*
 * Draws map overlays for one DrivePath. The constructor stores the map and the path and converts
 * the start, end and through points. The setters pick the colour mode and which markers appear,
 * and they take effect only if called before addToMap, which reads them. addToMap walks the steps,
 * adds markers and polylines to the map and records them so that removeFromMap can take them off.
 * It also fills allPoints, which zoomToSpan uses to fit the camera. Calling addToMap twice without
 * removeFromMap draws everything twice, because the marker and polyline lists only grow.
 */
package cn.seldenor.yueyun.expressbus.weight;

import android.content.Context;
import android.graphics.Color;

import cn.seldenor.yueyun.expressbus.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a planned drive route on the map: the path's steps as a polyline, start and end markers,
 * optional step-node and through-point markers.
 */
public class DrivingRouteOverLay {
    /**
     * Colours alternate by step index in colourful mode: step 0 gets the first colour, step 1 the
     * second, step 2 the first again. The single-line mode uses only the first colour.
     */
    private static final int[] STEP_COLORS = {Color.parseColor("#537edc"), Color.parseColor("#2cb56b")};

    private AMap mAMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<LatLonPoint> throughPointList;
    private boolean isColorfulline = true;
    private boolean throughPointMarkerVisible = true;
    private boolean nodeIconVisible = true;

    private List<Marker> markers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Holds the start point, then every step's polyline points in order, then the end point.
     * addToMap rebuilds it and zoomToSpan reads it.
     */
    private List<LatLng> allPoints = new ArrayList<>();

    /**
     * The context argument is not stored. Start and end are converted once here through toLatLng.
     */
    public DrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList) {
        mAMap = amap;
        drivePath = path;
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
        this.throughPointList = throughPointList;
    }

    /**
     * true: each step gets its own colour, false: the whole route is one line.
     */
    public void setIsColorfulline(boolean iscolorfulline) {
        this.isColorfulline = iscolorfulline;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        throughPointMarkerVisible = visible;
    }

    /**
     * Markers at the start of each step.
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        // Clearing this list means a repeated call rebuilds the point list instead of appending to
        // the old one. The marker and polyline lists are not cleared here.
        allPoints.clear();
        allPoints.add(startPoint);
        List<DriveStep> steps = drivePath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> stepPoints = new ArrayList<>();
            for (LatLonPoint point : steps.get(i).getPolyline()) {
                stepPoints.add(toLatLng(point));
            }
            // A step with no points draws nothing and gets no marker, but i still advances. So
            // colours follow the step index, not the count of segments actually drawn.
            if (stepPoints.isEmpty()) {
                continue;
            }
            if (nodeIconVisible) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(stepPoints.get(0)).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
            if (isColorfulline) {
                List<LatLng> line = new ArrayList<>();
                // Each coloured segment begins at the last point so far (the start point, or the
                // previous step's last point), so neighbouring segments join without a gap.
                // Example: step 0 draws start, p0 through p5, and step 1 then begins at p5.
                line.add(allPoints.get(allPoints.size() - 1));
                line.addAll(stepPoints);
                polylines.add(mAMap.addPolyline(new PolylineOptions().addAll(line).width(18)
                        .color(STEP_COLORS[i % STEP_COLORS.length])));
            }
            allPoints.addAll(stepPoints);
        }
        // The end point is added after all the steps, so both the single line and zoomToSpan reach
        // it.
        allPoints.add(endPoint);
        if (!isColorfulline) {
            // One line through allPoints, from start to end, in the first colour.
            polylines.add(mAMap.addPolyline(new PolylineOptions().addAll(allPoints).width(18).color(STEP_COLORS[0])));
        }
        // A null list means there are no through points. Otherwise each point gets an orange
        // default marker.
        if (throughPointList != null && throughPointMarkerVisible) {
            for (LatLonPoint point : throughPointList) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))));
            }
        }
        // Start and end markers are added whatever the settings, and each is centred on its point
        // by the 0.5, 0.5 anchor.
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.route_staring_point))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.route_end_point))));
    }

    /**
     * Removes every marker and polyline that addToMap recorded and empties both lists. allPoints
     * is kept, so zoomToSpan still covers the last route drawn.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Moves the camera so that the whole route fits on screen.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : allPoints) {
            builder.include(point);
        }
        // 100 is the padding around the bounds in pixels. Called before addToMap, this fits only
        // start and end, because allPoints is still empty.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        // A null point gives null instead of throwing.
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
