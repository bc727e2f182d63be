package com.selvimex.androidutils.gpstracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Location for the app: a one-time fix for a screen, the technician tracking service (started
 * and stopped here), the last location known, and turning an address into a latitude and
 * longitude.
 */
public class GPSHandler {
    private static GPSHandler instance;

    private Location currentLocation;

    private GPSHandler() {
    }

    public static synchronized GPSHandler getInstance() {
        if (instance == null) {
            instance = new GPSHandler();
        }
        return instance;
    }

    /** The last location fetched (by a screen or the tracking service), or null. */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location location) {
        this.currentLocation = location;
    }

    /** Fetches one location fix, keeps it as the current location and hands it to the listener. */
    public void getCurrentLocation(Context context, final GPSTrackerListener listener) {
        GPSTracker tracker = new GPSTracker(context, new GPSTrackerListener() {
            @Override
            public void onLocationFetched(Location location) {
                currentLocation = location;
                if (listener != null) {
                    listener.onLocationFetched(location);
                }
            }
        }, 0, 0, false);
        tracker.startTracking();
    }

    /**
     * Starts the tracking service, which reports the location whenever it moved at least
     * minDistance metres after at least minTime milliseconds.
     */
    public void startGPSTracker(Context context, long minDistance, long minTime) {
        Intent intent = new Intent(context, GPSTrackerService.class);
        intent.putExtra("MIN_DISTANCE_CHANGE_FOR_UPDATES", minDistance);
        intent.putExtra("MIN_TIME_BW_UPDATES", minTime);
        context.startService(intent);
    }

    public void stopGPSTracker(Context context) {
        context.stopService(new Intent(context, GPSTrackerService.class));
    }

    /** The position of an address (geocoded on the calling thread), or null when not found. */
    public LatLong getlatLong(Context context, String address) {
        if (context == null || address == null || address.trim().isEmpty() || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address found = addresses.get(0);
                return new LatLong(found.getLatitude(), found.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Geocodes the address on a background thread and hands the result (or null) to the listener on the main thread. */
    public void fetchLatLong(final Context context, final String address, final LocationFetchListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LatLong latLong = getlatLong(context, address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationFetched(latLong);
                        }
                    }
                });
            }
        }, "fetchLatLong").start();
    }
}
