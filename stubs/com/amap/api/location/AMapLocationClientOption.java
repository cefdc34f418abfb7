/*
 * Stand-in for AMap location's AMapLocationClientOption (com.amap.api.location): the AMap location
 * SDK needs a device, so AMapLocationClient (stand-in) hands on to Android's LocationManager and
 * this option picks its providers, update interval, single fix and address lookup.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** GPS and network providers. */
        Hight_Accuracy,
        /** Network provider only. */
        Battery_Saving,
        /** GPS provider only. */
        Device_Sensors
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean onceLocation;
    private boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** Milliseconds between updates. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** Report one fix, then stop. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /**
     * Report the latest fix once. The fixes here come from LocationManager as they are set, so the
     * first one reported is already the latest: this is a single fix, as setOnceLocation(true).
     */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        if (onceLocationLatest) {
            this.onceLocation = true;
        }
        return this;
    }

    /** Fill the address fields of each fix (city, district, address, POI...). */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
