/*
 * Stand-in for AMap search's WalkRouteResult (com.amap.api.services.route): the AMap route server
 * can't be had here. The code only names this type in RouteSearch.OnRouteSearchListener and asks
 * for drive routes alone, so none is built.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
