/*
 * Stand-in for AMap location's AMapLocationClient (com.amap.api.location): the AMap location SDK
 * needs a device and its own location service, so this client hands on to Android's
 * LocationManager (under Robolectric a run sets the fix through ShadowLocationManager). It asks
 * the GPS and/or network provider (by the option's mode) for updates at the option's interval and
 * reports each fix as an AMapLocation on the main thread; on start it first reports the newest
 * last-known fix, if any. A single-fix option stops after the first report. Without location
 * permission it reports error 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        List<String> providers = providers();
        if (providers.isEmpty()) {
            deliver(new AMapLocation("lbs", 13, "no location provider on this device"));
            return;
        }
        started = true;
        Location last = null;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, providerListener,
                        Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        } catch (SecurityException e) {
            stopLocation();
            deliver(new AMapLocation("lbs", 12, "location permission missing: " + e.getMessage()));
            return;
        }
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(fix);
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(providerListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        wanted.retainAll(locationManager.getAllProviders());
        return wanted;
    }

    private void report(Location location) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        deliver(new AMapLocation(location, option.isNeedAddress()));
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
