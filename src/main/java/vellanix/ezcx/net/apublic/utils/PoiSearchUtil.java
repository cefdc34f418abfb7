/*
 * Looks up points of interest within 1000 metres of a coordinate using AMap's asynchronous POI
 * search, then hands the first hit to the caller's listener. When no city is given, the city saved
 * under "city" in SPUtils is used. The query has an empty keyword and a fixed list of category
 * codes, and asks only for page 0 with up to 10 results.
 */
package vellanix.ezcx.net.apublic.utils;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseApplication;

public class PoiSearchUtil {

    static List<PoiItem> list = new ArrayList<>();
    public static void search(String city, LatLng latLng, final PoiSearchListener listener){
        final PoiSearch.Query query = new PoiSearch.Query("", "010100|060100|060200|060300|050101|120200|130500|070300|070400|070600|150100|150300|150400|150700|150900|160100|140100|141200|141100|140400|140500|140800|090100|060700|061200",TextUtils.isEmpty(city)?(String)SPUtils.get(BaseApplication.context,"city",""):city);
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(BaseApplication.context, query);
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude,latLng.longitude),1000);
        poiSearch.setBound(bound);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int code) {
                // When there is no result or the list is empty, the listener gets no call at all,
                // so callers must not wait on it.
                if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().isEmpty()) {
                    return;
                }
                PoiItem poiItem = poiResult.getPois().get(0);
                listener.onPoiSearched(poiItem);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int code) {

            }
        });
        // Returns at once; onPoiSearched runs later, when the search completes.
        poiSearch.searchPOIAsyn();
    }

    public interface PoiSearchListener{
        void onPoiSearched(PoiItem poiItem);

        void onNearPoiItemSearched(List<PoiItem> item);
    }

}
