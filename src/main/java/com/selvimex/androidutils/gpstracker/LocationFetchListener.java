package com.selvimex.androidutils.gpstracker;

/**
 * Receives the latitude and longitude looked up for an address.
 */
public interface LocationFetchListener {

    void onLocationFetched(LatLong latLong);
}
