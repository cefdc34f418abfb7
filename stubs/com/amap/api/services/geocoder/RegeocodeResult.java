/*
 * Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder): the AMap search
 * server can't be had here; GeocodeSearch (stand-in) answers from the places data file.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
