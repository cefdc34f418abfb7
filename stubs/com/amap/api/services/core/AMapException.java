/*
 * Stand-in for AMap search's AMapException (com.amap.api.services.core): the AMap search SDK's
 * server can't be had here. Holds the result codes that the search stand-ins hand to callbacks.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** A search that was answered. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** A search whose input was missing or invalid. */
    public static final int CODE_AMAP_INVALID_PARAMETER = 1901;
}
