/*
 * Stand-in for AMap search's PoiSearch (com.amap.api.services.poisearch): the AMap search server
 * can't be had here, so a search is answered from the places data file (PlacesData): keyword
 * (name or address) and type match, inside the city or inside the search bound (nearest first),
 * one page of the query's size. The answer comes on the main thread, as the SDK's async search does.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlacesData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private String keyword;
        private String type;
        private String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** The page, counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private LatLonPoint center;
        private int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(q, search(q, b)), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound b) {
        List<PlacesData.Place> found = new ArrayList<>();
        List<PlacesData.Place> all = PlacesData.places();
        if (b != null) {
            all = PlacesData.sortByDistance(all, b.center.getLatitude(), b.center.getLongitude());
        }
        for (PlacesData.Place place : all) {
            if (b != null && place.distanceTo(b.center.getLatitude(), b.center.getLongitude()) > b.radius) {
                continue;
            }
            // Without a bound the city narrows the search; a bound alone decides where otherwise.
            if ((b == null || q.cityLimit) && !PlacesData.inCity(place, q.city)) {
                continue;
            }
            if (matchesKeyword(place, q.keyword) && matchesType(place, q.type)) {
                found.add(place);
            }
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(q.pageNum, 0) * q.pageSize;
        for (int i = from; i < found.size() && i < from + q.pageSize; i++) {
            page.add(found.get(i).toPoiItem());
        }
        return page;
    }

    private static boolean matchesKeyword(PlacesData.Place place, String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return true;
        }
        String k = keyword.trim();
        return place.name.contains(k) || place.address.contains(k) || place.district.contains(k);
    }

    /** Types are "|"-separated 6-digit codes; a code ending in 00 or 0000 names its whole group. */
    private static boolean matchesType(PlacesData.Place place, String types) {
        if (types == null || types.length() == 0) {
            return true;
        }
        for (String code : types.split("\\|")) {
            String prefix = code.trim();
            while (prefix.endsWith("00")) {
                prefix = prefix.substring(0, prefix.length() - 2);
            }
            if (prefix.length() > 0 && place.type.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
