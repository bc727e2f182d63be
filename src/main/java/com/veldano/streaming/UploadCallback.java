/*
 * Records the outcome of one UploadTask in the shared detection state. On success it marks the
 * matching SpeedResult completed with the value the task reports, which UploadTask gives as the
 * fixed payload bit count. On failure it marks the result failed and passes the error on. In both
 * cases it clears the task's slot in uploadTasks so the active-upload count drops.
 */
package com.veldano.streaming;

import java.util.Date;

class UploadCallback implements R5BandwidthDetection.CallbackListener {
    final R5BandwidthDetection detection;
    /**
     * resultIndex points into uploadResults and taskIndex into uploadTasks. startUpload takes both
     * from the list sizes just before appending, so each points at this task's own entry.
     */
    final int resultIndex;
    final int taskIndex;

    UploadCallback(R5BandwidthDetection detection, int resultIndex, int taskIndex) {
        this.detection = detection;
        this.resultIndex = resultIndex;
        this.taskIndex = taskIndex;
    }

    public void onSuccess(int downloadSpeedKbps, int uploadSpeedKbps){
        // noop
    }

    public void onSuccess(int speedInKbitsPerSecond) {
        this.detection.logUploadDebug("Upload callback: Success (single) " + speedInKbitsPerSecond);
        R5BandwidthDetection.SpeedResult result = (R5BandwidthDetection.SpeedResult) detection.uploadResults.get(resultIndex);
        if (result != null) {
            this.detection.logUploadDebug("Upload callback: Result not null, will set state, bits, and completed");
            result.status = R5BandwidthDetection.TaskStatus.COMPLETED;
            result.speedKbps = speedInKbitsPerSecond;
            result.completedAt = new Date();
        }
        this.detection.logUploadDebug("Upload callback: Success nullifying pending upload task at index " + taskIndex);

        detection.uploadTasks.set(taskIndex, null);
    }

    public void onFailure(Error error) {
        this.detection.logUploadError("Error in checkUploadSpeed upload callback: " + error.getMessage());
        R5BandwidthDetection.SpeedResult result = (R5BandwidthDetection.SpeedResult) detection.uploadResults.get(resultIndex);
        if (result != null) {
            this.detection.logUploadDebug("Upload callback: Result not null, will set state");
            result.status = R5BandwidthDetection.TaskStatus.FAILED;
        }
        this.detection.logUploadDebug("Upload callback: Failure passing this up to mListener");
        // The error goes to whichever listener is active at this moment, which can be the
        // speed-check callback installed by checkSpeeds.
        detection.getListener().onFailure(error);
        this.detection.logUploadDebug("Upload callback: Failure nullifying pending upload task at index " + taskIndex);

        //null off so that we know it failed
        detection.uploadTasks.set(taskIndex, null);
    }
}
