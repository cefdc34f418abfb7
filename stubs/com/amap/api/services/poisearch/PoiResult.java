/*
 * Stand-in for AMap search's PoiResult (com.amap.api.services.poisearch): the AMap search server
 * can't be had here; PoiSearch (stand-in) answers from the places data file.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private PoiSearch.Query query;
    private ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    /** The query this result answers (the same object the search was made with). */
    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
