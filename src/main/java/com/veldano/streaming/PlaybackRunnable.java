package com.veldano.streaming;

import android.util.Log;

import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.event.R5ConnectionEvent;

/**
 * The subscribe worker: hands the connection settings and the stream's RTSP address to the
 * streaming engine and starts it. If the engine cannot be reached (or is missing), the stream
 * reports an ERROR event.
 */
class PlaybackRunnable implements Runnable {
    private static final String TAG = "R5Stream";

    final R5Stream stream;
    final R5Stream owner;

    PlaybackRunnable(R5Stream stream, R5Stream owner) {
        this.stream = stream;
        this.owner = owner;
    }

    @Override
    public void run() {
        R5Configuration config = stream.connection.getConfiguration();
        String url = "rtsp://" + config.getHost() + ":" + config.getPort() + "/" + config.getContextName() + "/" + config.getStreamName();
        try {
            R5Stream.StreamConfiguration configuration = new R5Stream.StreamConfiguration(null, stream);
            stream.configureConnection(configuration, url);
            stream.startStream(configuration);
        } catch (Throwable e) {
            Log.e(TAG, "Subscribing to " + url + " failed: " + e);
            stream._streamInUse = false;
            owner.onConfigurationStatus(R5ConnectionEvent.ERROR.value(), "Subscribe failed: " + e.getMessage());
        }
    }
}
