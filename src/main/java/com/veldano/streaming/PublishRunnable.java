package com.veldano.streaming;

import android.util.Log;

import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.core.SessionDescription;
import com.veldano.streaming.event.R5ConnectionEvent;

/**
 * The publish worker: describes the attached tracks, hands the connection settings to the
 * streaming engine, starts publishing under the stream name and starts capture. If the engine
 * cannot be reached (or is missing), the stream reports an ERROR event and stays idle.
 */
class PublishRunnable implements Runnable {
    private static final String TAG = "R5Stream";

    final R5Stream stream;
    final R5Configuration config;
    final R5Stream.RecordType recordType;
    final String streamName;
    final R5Stream owner;

    PublishRunnable(R5Stream stream, R5Configuration config, R5Stream.RecordType recordType, String streamName, R5Stream owner) {
        this.stream = stream;
        this.config = config;
        this.recordType = recordType;
        this.streamName = streamName;
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            SessionDescription sdp = stream.publisher.prepareTracks();
            R5Stream.StreamConfiguration configuration = new R5Stream.StreamConfiguration(sdp, stream);
            configuration.record_type = stream.publisher.record_type;
            stream.startStream(configuration);
            stream.startPublish(streamName);
            stream.publisher.startCapture();
            owner.updateStreamMeta();
        } catch (Throwable e) {
            Log.e(TAG, "Publishing " + streamName + " failed: " + e);
            stream._streamInUse = false;
            owner.onConfigurationStatus(R5ConnectionEvent.ERROR.value(), "Publish failed: " + e.getMessage());
        }
    }
}
