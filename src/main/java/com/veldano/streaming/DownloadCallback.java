/*
 * Records the outcome of one DownloadTask in the shared detection state. On success it marks the
 * matching SpeedResult completed with the value the task reports, which DownloadTask computes as
 * the bits it read. On failure it marks the result failed and passes the error on. In both cases
 * it clears the task's slot in downloadTasks, which is how countActiveDownloads and the
 * DownloadMonitor learn that the task has ended.
 */
package com.veldano.streaming;

import java.util.Date;

class DownloadCallback implements R5BandwidthDetection.CallbackListener {
    final R5BandwidthDetection detection;
    /**
     * resultIndex points into downloadResults and taskIndex into downloadTasks. startDownload
     * takes both from the list sizes just before appending, so each points at this task's own
     * entry.
     */
    final int resultIndex;
    final int taskIndex;

    DownloadCallback(R5BandwidthDetection detection, int resultIndex, int taskIndex) {
        this.detection = detection;
        this.resultIndex = resultIndex;
        this.taskIndex = taskIndex;
    }

    public void onSuccess(int downloadSpeedKbps, int uploadSpeedKbps){
        // noop
    }

    public void onSuccess(int speedInKbitsPerSecond) {
        this.detection.logDownloadDebug("Download callback: Success (single) " + speedInKbitsPerSecond);
        R5BandwidthDetection.SpeedResult result = (R5BandwidthDetection.SpeedResult) detection.downloadResults.get(resultIndex);
        if (result != null) {
            this.detection.logDownloadDebug("Download callback: Result not null, will set state, bits, and completed");
            result.status = R5BandwidthDetection.TaskStatus.COMPLETED;
            result.speedKbps = speedInKbitsPerSecond;
            result.completedAt = new Date();
        }
        this.detection.logDownloadDebug("Download callback: Success nullifying pending download task at index " + taskIndex);

        detection.downloadTasks.set(taskIndex, null);
    }

    public void onFailure(Error error) {
        this.detection.logDownloadError("Error in checkDownloadSpeed download callback: " + error.getMessage());
        R5BandwidthDetection.SpeedResult result = (R5BandwidthDetection.SpeedResult) detection.downloadResults.get(resultIndex);
        if (result != null) {
            this.detection.logDownloadDebug("Download callback: Result not null, will set state");
            result.status = R5BandwidthDetection.TaskStatus.FAILED;
        }
        this.detection.logDownloadDebug("Download callback: Failure passing this up to mListener");
        // The error goes to whichever listener is active now, which during checkSpeeds is the
        // speed-check callback rather than the caller's own listener.
        detection.getListener().onFailure(error);
        this.detection.logDownloadDebug("Download callback: Failure nullifying pending download task at index " + taskIndex);

        //null off so that we know it failed
        detection.downloadTasks.set(taskIndex, null);
    }
}
