package com.veldano.streaming;

/**
 * The listener of checkSpeeds: the first result is the download speed, after which the upload
 * check runs for the same time; the second is the upload speed. Both go to the caller's listener
 * together, and a failure goes to it at once; either way the caller's listener is restored.
 */
class SpeedCheckCallback implements R5BandwidthDetection.CallbackListener {
    final R5BandwidthDetection detection;
    final String serverIP;
    final double leastNumSeconds;

    SpeedCheckCallback(R5BandwidthDetection detection, String serverIP, double leastNumSeconds) {
        this.detection = detection;
        this.serverIP = serverIP;
        this.leastNumSeconds = leastNumSeconds;
    }

    public void onSuccess(int speedKbps) {
        if (detection.downloadSpeed < 0) {
            detection.downloadSpeed = speedKbps;
            detection.logSpeedDebug("checkSpeeds download " + speedKbps + "Kbps, starting checkUploadSpeed");
            try {
                detection.checkUploadSpeed(serverIP, leastNumSeconds);
            } catch (Exception e) {
                onFailure(new Error(e.getMessage()));
            }
        } else {
            detection.uploadSpeed = speedKbps;
            detection.logSpeedDebug("checkSpeeds upload " + speedKbps + "Kbps");
            R5BandwidthDetection.CallbackListener pending = detection.pendingListener;
            detection.setListener(pending);
            detection.pendingListener = null;
            if (pending != null) {
                pending.onSuccess(detection.downloadSpeed, detection.uploadSpeed);
            }
        }
    }

    public void onFailure(Error error) {
        detection.logSpeedError("checkSpeeds failed: " + error.getMessage());
        R5BandwidthDetection.CallbackListener pending = detection.pendingListener;
        detection.setListener(pending);
        detection.pendingListener = null;
        if (pending != null) {
            pending.onFailure(error);
        }
    }

    public void onSuccess(int downloadSpeedKbps, int uploadSpeedKbps) {
    }
}
