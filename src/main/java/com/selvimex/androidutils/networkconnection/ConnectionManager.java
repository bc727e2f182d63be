package com.selvimex.androidutils.networkconnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Answers whether the device is online, on Wi-Fi or on cellular data, and whether location
 * (GPS) is on, offering to open the location settings when it is off.
 */
public class ConnectionManager {
    private static ConnectionManager instance;

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    private NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /** True when a network connection is up (or coming up). */
    public boolean isInternetAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /** True when the active connection is Wi-Fi. */
    public boolean isWifiEnabled(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the active connection is cellular data, so the user is to be told before large
     * transfers use it.
     */
    public boolean isCellularNetworkNotificationRequired(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when the GPS or network location provider is on. */
    public boolean isGpsEnable(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when location is on. Otherwise shows a dialog whose texts come from the bundle
     * ("title", "message", "button_one" opens the location settings, "button_two" cancels) and
     * returns false.
     */
    public boolean isGpsEnableDialog(final Activity activity, Bundle bundle) {
        if (isGpsEnable(activity)) {
            return true;
        }
        Bundle b = bundle != null ? bundle : new Bundle();
        showSettingsDialog(activity,
                b.getString("title", "GPS settings"),
                b.getString("message", "GPS is not enabled. Do you want to go to settings menu?"),
                b.getString("button_one", "Settings"),
                b.getString("button_two", "Cancel"));
        return false;
    }

    /** Offers to open the location settings when location is off. */
    public void displayLocationSettingsRequest(Activity activity) {
        if (!isGpsEnable(activity)) {
            showSettingsDialog(activity, "Location settings",
                    "Location is turned off. Turn it on to record where this is done.", "Settings", "Cancel");
        }
    }

    private void showSettingsDialog(final Activity activity, String title, String message, String settingsLabel, String cancelLabel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(settingsLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
