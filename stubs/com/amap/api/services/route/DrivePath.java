/*
 * Stand-in for AMap search's DrivePath (com.amap.api.services.route): the AMap route server can't
 * be had here; a path is one straight step (see RouteSearch).
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private List<DriveStep> steps;
    private float distance;
    private long duration;

    DrivePath(List<DriveStep> steps, float distance, long duration) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }
}
