package com.selvimex.androidutils.gpstracker;

import android.location.Location;

/**
 * Receives a location fix from the GPS tracker.
 */
public interface GPSTrackerListener {

    void onLocationFetched(Location location);
}
