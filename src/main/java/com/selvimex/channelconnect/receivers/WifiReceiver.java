/*
 * Logs the Wi-Fi adapter state carried by a broadcast: onReceive reads the state extra, turns
 * three WifiManager state constants into readable names and writes the result to the debug log,
 * keeping no state and changing nothing else.
 */
package com.selvimex.channelconnect.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiReceiver extends BroadcastReceiver {
    private final String TAG = "WifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra falls back to WIFI_STATE_UNKNOWN; states not listed below, such as
        // enabling or disabling, keep the "No State" text.
        int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_UNKNOWN);
        String getState="No State";
        switch(extraWifiState){
            case WifiManager.WIFI_STATE_DISABLED:
                getState = "WIFI_STATE_DISABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                getState = "WIFI_STATE_ENABLED";
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                getState = "WIFI_STATE_UNKNOWN";
                break;
        }

        Log.d(TAG, "onReceive Broadcast > WiFiState: "+getState);


    }
}
