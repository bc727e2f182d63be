package com.selvimex.androidutils.gpstracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Listens to the device's location providers and hands each fix to its listener. A tracker made
 * for continuous updates keeps listening until {@link #stopUsingGPS()}; otherwise it stops after
 * the first fix. The last known location is handed over at once when there is one.
 */
public class GPSTracker implements LocationListener {
    private static final String TAG = "GPSTracker";

    private final Context context;
    private final GPSTrackerListener listener;
    private final long minDistanceChangeForUpdates;
    private final long minTimeBetweenUpdates;
    private final boolean continuous;
    private LocationManager locationManager;
    private Location location;
    private boolean tracking = false;

    public GPSTracker(Context context, GPSTrackerListener listener, long minDistanceChangeForUpdates, long minTimeBetweenUpdates, boolean continuous) {
        this.context = context;
        this.listener = listener;
        this.minDistanceChangeForUpdates = minDistanceChangeForUpdates;
        this.minTimeBetweenUpdates = minTimeBetweenUpdates;
        this.continuous = continuous;
    }

    /** Starts listening on the GPS and network providers that are on. */
    @SuppressLint("MissingPermission")
    public void startTracking() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, minTimeBetweenUpdates, minDistanceChangeForUpdates, this, Looper.getMainLooper());
                    tracking = true;
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getAccuracy() < location.getAccuracy())) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No location permission", e);
        }
        if (location != null) {
            onLocationChanged(location);
        }
    }

    /** Stops listening. */
    public void stopUsingGPS() {
        if (locationManager != null && tracking) {
            locationManager.removeUpdates(this);
        }
        tracking = false;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isTracking() {
        return tracking;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        if (newLocation == null) {
            return;
        }
        location = newLocation;
        if (!continuous) {
            stopUsingGPS();
        }
        if (listener != null) {
            listener.onLocationFetched(newLocation);
        }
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
}
