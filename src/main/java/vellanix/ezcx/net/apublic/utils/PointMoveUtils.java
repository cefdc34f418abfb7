/*
 * Animates one map marker along successive batches of track points, through a single shared
 * instance. initMarker must run first to create the SmoothMoveMarker. Each Move call puts the
 * unfinished tail of the previous track in front of the new points. It then cuts the path at the
 * point nearest its first point and restarts the animation.
 */
package vellanix.ezcx.net.apublic.utils;

import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PointMoveUtils {

    private static PointMoveUtils utils = new PointMoveUtils();
    AMap aMap;
    SmoothMoveMarker smoothMoveMarker;

    int time = 6;

    public static  PointMoveUtils getInstace(){
        return utils;
    }

    public  void initMarker(AMap aMap, int res){
        this.aMap = aMap;
        smoothMoveMarker = new SmoothMoveMarker(this.aMap);
        smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(res));
        smoothMoveMarker.setTotalDuration(6);
    }

    List<LatLng> lastData = new Vector<>();
    List<LatLng> lastDataPoint = new ArrayList<>();
    List<LatLng> points = new ArrayList<>();
    /**
     * Synchronized because the shared lists are cleared and refilled here. point must not be empty
     * when there is no earlier track, or get(0) throws.
     */
    public synchronized void Move(List<LatLng> point){

        points.clear();
        points.addAll(point);

        if(lastData.size()>0){

            //上一次轨迹中从当前移动位置起尚未走完的点，添加到points前面
            int moveIndex = smoothMoveMarker.getIndex();
            lastDataPoint.clear();
            for(int j=0;j<lastData.size();j++){
                if(j>=moveIndex){
                    lastDataPoint.add(lastData.get(j));
                }
            }
            points.addAll(0,lastDataPoint);

        }

        LatLng start=points.get(0);
        Pair<Integer, LatLng> pair= SpatialRelationUtil.calShortestDistancePoint(points, start);
        points.set(pair.first, start);
        // subList is a view of points, so lastData copies it before the next call clears points.
        List<LatLng> lastPointData=points.subList(pair.first, points.size());
        lastData.clear();
        lastData.addAll(lastPointData);
        smoothMoveMarker.setPoints(lastPointData);
        // The duration is in seconds, so every batch plays over 6 seconds whatever its length.
        smoothMoveMarker.setTotalDuration(6);
        if(!smoothMoveMarker.getMarker().isInfoWindowShown()) {
            smoothMoveMarker.getMarker().showInfoWindow();
        }
        smoothMoveMarker.startSmoothMove();

    }

}
