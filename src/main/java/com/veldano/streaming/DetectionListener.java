package com.veldano.streaming;

/**
 * The detection's own listener: logs the measured speeds and failures.
 */
class DetectionListener implements R5BandwidthDetection.CallbackListener {
    final R5BandwidthDetection detection;

    DetectionListener(R5BandwidthDetection detection) {
        this.detection = detection;
    }

    public void onSuccess(int speedKbps) {
        detection.logSpeedDebug("Bandwidth detection: " + speedKbps + "Kbps");
    }

    public void onFailure(Error error) {
        detection.logSpeedError("Bandwidth detection failed: " + error.getMessage());
    }

    public void onSuccess(int downloadSpeedKbps, int uploadSpeedKbps) {
        detection.logSpeedDebug("Bandwidth detection: download " + downloadSpeedKbps + "Kbps, upload " + uploadSpeedKbps + "Kbps");
    }
}
