package com.veldano.streaming;

import java.util.Date;
import java.util.Iterator;

/**
 * Polled every 50 ms during an upload check: keeps four uploads running until the time is up,
 * then, once the last one is done, reports the total bits over the elapsed time in Kbps.
 */
class UploadMonitor implements Runnable {
    final R5BandwidthDetection detection;
    final Date startTime;
    final long timeoutMs;
    final String url;

    UploadMonitor(R5BandwidthDetection detection, Date startTime, long timeoutMs, String url) {
        this.detection = detection;
        this.startTime = startTime;
        this.timeoutMs = timeoutMs;
        this.url = url;
    }

    @Override
    public void run() {
        long startedMs = new Date().getTime() - startTime.getTime();
        int activeUploads = detection.countActiveUploads();
        if (startedMs >= timeoutMs) {
            detection.logUploadDebug("checkUploadSpeed: Maybe done...");
            if (activeUploads <= 0) {
                double totalTime = startedMs / 1000.0D;
                double totalBits = 0.0D;
                for (Iterator iterator = detection.uploadResults.iterator(); iterator.hasNext(); ) {
                    totalBits += ((R5BandwidthDetection.SpeedResult) iterator.next()).speedKbps;
                }
                int finalBandwidth = (int) Math.round(totalBits / totalTime / 1024.0D);
                detection.logUploadDebug("checkUploadSpeed finished check with bandwidth of " + finalBandwidth + "Kbps");
                detection.getListener().onSuccess(finalBandwidth);
                detection.uploadExecutor.shutdown();
            } else if (activeUploads != detection.lastPendingCount) {
                detection.logUploadDebug("Waiting for " + activeUploads + " pending upload tasks to complete");
            }
        } else {
            for (; activeUploads < 4; activeUploads = detection.countActiveUploads()) {
                detection.logUploadDebug("checkUploadSpeed: Adding task");
                detection.startUpload(url);
            }
        }
        detection.lastPendingCount = activeUploads;
    }
}
