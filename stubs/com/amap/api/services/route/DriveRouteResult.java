/*
 * Stand-in for AMap search's DriveRouteResult (com.amap.api.services.route): the AMap route
 * server can't be had here; RouteSearch (stand-in) works the route out from its two points.
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
