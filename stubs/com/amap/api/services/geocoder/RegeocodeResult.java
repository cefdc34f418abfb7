/*
 * Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder): the AMap search
 * server can't be had here; GeocodeSearch (stand-in) answers from the places data file.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeQuery query;
    private RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
