/*
 * Stand-in for AMap search's NearbySearchFunctionType (com.amap.api.services.nearby): the AMap
 * nearby server can't be had here (see NearbySearch).
 */
package com.amap.api.services.nearby;

public enum NearbySearchFunctionType {
    DISTANCE_SEARCH,
    DRIVING_DISTANCE_SEARCH
}
