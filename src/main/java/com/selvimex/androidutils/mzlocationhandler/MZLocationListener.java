package com.selvimex.androidutils.mzlocationhandler;

import android.location.Address;
import android.location.Location;
import java.util.List;

/**
 * Receives the device location, as a readable address string or as the geocoded address list.
 */
public interface MZLocationListener {

    void onRecieveCurrentLocation(String currentLocation, Location location);

    void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isForceFullCancel);
}
