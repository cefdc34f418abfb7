/*
 * Stand-in for AMap search's NearbySearchResult (com.amap.api.services.nearby): the AMap nearby
 * server can't be had here; NearbySearch (stand-in) answers from the cars in the places data file.
 */
package com.amap.api.services.nearby;

import java.util.List;

public class NearbySearchResult {
    private List<NearbyInfo> nearbyInfoList;

    NearbySearchResult(List<NearbyInfo> nearbyInfoList) {
        this.nearbyInfoList = nearbyInfoList;
    }

    /** Nearest first; a list the caller may change. */
    public List<NearbyInfo> getNearbyInfoList() {
        return nearbyInfoList;
    }
}
