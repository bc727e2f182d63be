/*
 * Picks a location source: the network provider when internet is available and that provider is
 * enabled, otherwise GPS. It can show a cancellable spinner while it waits. The caller invokes
 * onRequestCurrentLocation; the platform then calls onLocationChanged, which passes the fix to two
 * geocoding helpers that each ask the Geocoder for one result. Each helper removes the updates and
 * closes the dialog when done. The dialog and the cancel flag are fields shared between the UI
 * thread and the geocoding thread.
 */
package com.selvimex.androidutils.mzlocationhandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.androidutils.networkconnection.ConnectionManager;

import java.util.List;
import java.util.Locale;

/**
 * Requests location updates, stops them at the first fix it gets, reverse-geocodes that fix off
 * the main thread and reports the result to the listener on the main thread.
 */
public class MZLocaionManager implements LocationListener {
    Activity activity;
    Bundle bundle;
    /**
     * Obtained afresh on each request. onLocationChanged and both geocoding helpers call
     * removeUpdates on it, so they rely on a request having run first.
     */
    LocationManager locationManager;
    MZLocationListener mzLocationListener;
    /**
     * Set by the one-argument request and kept for later calls of the no-argument one.
     */
    boolean showProgressDialog = false;
    /**
     * Set to true when the user cancels the dialog and passed to the listener with the geocoded
     * addresses. Nothing resets it, so it stays true for the life of this instance.
     */
    boolean isForceFullCancel = false;
    /**
     * Cleared by closeProgressDialog whether or not the dismiss succeeded.
     */
    ProgressDialog progressDialog;
    public MZLocaionManager(Activity activity, Bundle bundle, MZLocationListener mzLocationListener){
        this.activity = activity;
        this.bundle = bundle;
        this.mzLocationListener = mzLocationListener;
    }
    public void onRequestCurrentLocation(boolean showProgressDialog){
        this.showProgressDialog = showProgressDialog;
        onRequestCurrentLocation();
    }
    public void onRequestCurrentLocation(){
        locationManager = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
        if(locationManager != null) {
            // The GPS branch is tried only when the network branch fails, and then only if
            // isGpsEnableDialog returns true and GPS is enabled. When neither branch holds, no
            // updates are requested, but the dialog below is still shown if asked for.
            if (ConnectionManager.getInstance().isInternetAvailable(activity) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // A minimum time and distance of 0 deliver fixes as fast as the provider can; the
                // updates are removed once the first fix arrives.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            } else if (ConnectionManager.getInstance().isGpsEnableDialog(activity, bundle) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            }
            if (showProgressDialog) {
                showProgressDialog(activity);
            }
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Geocodes twice per fix, once for the string and once for the list. isForceFullCancel
        // tells the listener whether the user dismissed the progress dialog. Geocoding waits on
        // the network, so it runs off the main thread, and the listener is told on the main
        // thread. The updates stop at the first fix, so later fixes start no second lookup.
        locationManager.removeUpdates(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String address = getAddreessByUsinglocation(location);
                final List<Address> addresses = getAddreessesByUsinglocation(location);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mzLocationListener.onRecieveCurrentLocation(address, location);
                        mzLocationListener.onRecieveCurrentAdrdressLocation(addresses, location, isForceFullCancel);
                    }
                });
            }
        }).start();

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    /**
     * Returns the one-result Geocoder list. It returns null when the location is null, when no
     * Geocoder is present or when the lookup throws. Every path with a non-null location removes
     * the updates and closes the dialog.
     */
    public List<Address> getAddreessesByUsinglocation(Location location) {
        List<Address> stringBuilder = null;

        if (location != null) {
            Double lattitude = location.getLatitude();
            Double longitude = location.getLongitude();

            // Querying the address
            Geocoder geocoder;
            geocoder = new Geocoder(activity, Locale.getDefault());
            if (Geocoder.isPresent()) {
                List<Address> addresses = null;
                try {
                    // getFromLocation is synchronous and runs on the caller's thread, the
                    // background thread that onLocationChanged starts.
                    addresses = geocoder.getFromLocation(
                            lattitude,
                            longitude,
                            1);
                    stringBuilder = addresses;
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    locationManager.removeUpdates(MZLocaionManager.this);
                    closeProgressDialog();
                }
            }else{
                locationManager.removeUpdates(MZLocaionManager.this);
                closeProgressDialog();

            }
        }

        return stringBuilder;
    }

    /**
     * Joins the first result's address line, locality, admin area, country, postal code and
     * feature name. Each non-null part is followed by ", ", so a locality "Rome" and a country
     * "Italy" alone give "Rome, Italy, ". The result is an empty string when the location is null,
     * nothing is found or the lookup throws.
     */
    public String getAddreessByUsinglocation(Location location) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder sb = new StringBuilder();

        if (location != null) {
            Double lattitude = location.getLatitude();
            Double longitude = location.getLongitude();
            // The coordinate pair is built only for the debug log line below.
            sb.append(lattitude);
            sb.append("," + longitude);
            Log.d("CC#" + MZLocaionManager.class, " lattitude, longitude:" + sb.toString());

            // Querying the address
            Geocoder geocoder;
            geocoder = new Geocoder(activity, Locale.getDefault());
            if (Geocoder.isPresent()) {
                try {
                    List<Address> addresses = geocoder.getFromLocation(
                            lattitude,
                            longitude,
                            1);

                    // Only the first result is used; a null list, an empty list or a null first
                    // entry leaves the string empty.
                    if (addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
                        stringBuilder.append(addresses.get(0).getAddressLine(0) != null ? addresses.get(0).getAddressLine(0) + ", " : "");
                        stringBuilder.append(addresses.get(0).getLocality() != null ? addresses.get(0).getLocality() + ", " : "");
                        stringBuilder.append(addresses.get(0).getAdminArea() != null ? addresses.get(0).getAdminArea() + ", " : "");
                        stringBuilder.append(addresses.get(0).getCountryName() != null ? addresses.get(0).getCountryName() + ", " : "");
                        stringBuilder.append(addresses.get(0).getPostalCode() != null ? addresses.get(0).getPostalCode() + ", " : "");
                        stringBuilder.append(addresses.get(0).getFeatureName() != null ? addresses.get(0).getFeatureName() + ", " : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(stringBuilder!=null){

                        locationManager.removeUpdates(MZLocaionManager.this);
                        closeProgressDialog();
                    }
                }
            }else{
                if(stringBuilder!=null){
                    locationManager.removeUpdates(MZLocaionManager.this);
                    closeProgressDialog();
                }
            }
        }

        return stringBuilder.toString();
    }


    private void showProgressDialog(Activity activity) {
        // A new dialog is created on each call and replaces any reference to an earlier one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Fetching Address Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so the user can dismiss it. The cancel listener only records the flag; the
        // location request and the geocoding still go on.
        progressDialog.setCancelable(true);
        progressDialog.show();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isForceFullCancel = true;
            }});
    }
    /** Checks if the progress dialog is initialized and is showing, if yes, hide and destroy it **/
    private void closeProgressDialog() {
        // Both exception branches just return. The finally block clears the field, so a second
        // call, such as the one from the other geocoding helper, finds no dialog and does nothing.
        try {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (final IllegalArgumentException e) {
            return;
        } catch (final Exception e) {
            return;
        } finally {
            progressDialog = null;
        }
    }
}
