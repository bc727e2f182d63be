package com.selvimex.androidutils.placesAPI;

/**
 * Receives the geocoding response (JSON) for an address lookup.
 */
public interface FetchAddressListener {

    void onAddressFetched(String response);
}
