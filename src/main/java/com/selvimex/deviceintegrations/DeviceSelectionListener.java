package com.selvimex.deviceintegrations;

import android.content.Intent;

/**
 * Receives what a measuring device's screen (thermal camera, air quality, noise or vibration
 * meter) returns; null when it returned nothing.
 */
public interface DeviceSelectionListener {
    void OnResponseUpdate(Intent data);
}
