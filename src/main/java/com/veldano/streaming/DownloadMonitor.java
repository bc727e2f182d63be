/*
 * Runs every 50 ms on the download executor to drive one download measurement. Before the time
 * limit it keeps four downloads in flight. After the limit it waits until none are active, then
 * turns the recorded bits into one bandwidth figure for the listener and shuts its executor down.
 * It stores the active count in lastPendingCount so the waiting message is logged only when that
 * count changes.
 */
package com.veldano.streaming;

import java.util.Date;
import java.util.Iterator;

class DownloadMonitor implements Runnable {
    final R5BandwidthDetection detection;
    final Date startTime;
    final long timeoutMs;
    final String url;

    DownloadMonitor(R5BandwidthDetection detection, Date startTime, long timeoutMs, String url){
        this.detection = detection;
        this.startTime = startTime;
        this.timeoutMs = timeoutMs;
        this.url = url;
    }

    @Override
    public void run(){
        long startedMs = new Date().getTime() - startTime.getTime();
        int activeDownloads = detection.countActiveDownloads();

        if (startedMs >= timeoutMs) {
            detection.logDownloadDebug("checkDownloadSpeed: Maybe done...");
            if (activeDownloads <= 0) {
                detection.logDownloadDebug("checkDownloadSpeed: Done...");
                double totalTime = startedMs / 1000.0D;
                Iterator iterator = detection.downloadResults.iterator();
                detection.logDownloadDebug("checkDownloadSpeed: Have " + detection.downloadResults.size() + " results");
                double totalBits = 0.0D;
                int i;
                // Failed results keep speedKbps at its default 0, so they add nothing to the
                // total.
                for (; iterator.hasNext(); totalBits += i) {
                    R5BandwidthDetection.SpeedResult current = (R5BandwidthDetection.SpeedResult) iterator.next();
                    i = current.speedKbps;
                }
                detection.logDownloadDebug("checkDownloadSpeed: totalBits: " + totalBits + " and totalTime: " + totalTime);
                // Example: four results of 327680 bits each over 5.0 s give 1310720 / 5.0 / 1024 =
                // 256.
                int finalBandwidth = (int) Math.round(totalBits / totalTime / 1024.0D);
                detection.logDownloadDebug("checkDownloadSpeed finished check with bandwidth of " + finalBandwidth + "Kbps");
                detection.getListener().onSuccess(finalBandwidth);
                detection.downloadExecutor.shutdown();
            } else if (activeDownloads != detection.lastPendingCount) {
                detection.logDownloadDebug("Waiting for " + activeDownloads + " pending download tasks to complete");
            }
        } else {
            detection.logDownloadDebug("checkDownloadSpeed: Not done, will attempt to add more");
            // Starts tasks until four are active. Each new task appends to the lists, so indices
            // keep growing across ticks.
            for (; activeDownloads < 4; activeDownloads = detection.countActiveDownloads()) {
                detection.logDownloadDebug("checkDownloadSpeed: Adding task");
                detection.startDownload(url);
            }
        }

        detection.lastPendingCount = activeDownloads;
    }
}
