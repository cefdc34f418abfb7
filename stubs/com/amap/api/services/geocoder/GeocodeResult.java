/*
 * Stand-in for AMap search's GeocodeResult (com.amap.api.services.geocoder): the AMap search
 * server can't be had here. The code only names this type in
 * GeocodeSearch.OnGeocodeSearchListener; no forward geocode is made, so none is built.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
