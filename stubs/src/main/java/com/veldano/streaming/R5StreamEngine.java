// Stand-in for the streaming SDK's native library (red5streaming) and its streaming server, not the
// real ones: the library can't load on this JVM and no streaming server runs here. R5Stream's
// natives that a session reaches come here. It reports the connection events a server would, on
// the app's main thread: a subscribe connects and starts playing, a publish connects and starts
// streaming, a stop disconnects. The media handed to it goes nowhere, and none comes back.
package com.veldano.streaming;

import android.os.Handler;
import android.os.Looper;

import com.veldano.streaming.event.R5ConnectionEvent;

final class R5StreamEngine {

    private R5StreamEngine() {
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    private static void report(final R5Stream stream, final R5ConnectionEvent event, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                stream.onConfigurationStatus(event.value(), message);
            }
        });
    }

    static void setLogLevel(R5Stream stream, int level) {
    }

    static void configureConnection(R5Stream stream, R5Stream.StreamConfiguration config, String url) {
    }

    static void startStream(R5Stream stream, R5Stream.StreamConfiguration config) {
        report(stream, R5ConnectionEvent.CONNECTED, "Connected to " + config.domain + ":" + config.port);
        if (stream.getStreamMode() == R5Stream.StreamMode.Susbscribe) {
            report(stream, R5ConnectionEvent.START_STREAMING, "NetStream.Play.Start " + config.stream_name);
        }
    }

    static void startPublish(R5Stream stream, String streamName) {
        report(stream, R5ConnectionEvent.START_STREAMING, "NetStream.Publish.Start " + streamName);
    }

    static void queue(R5Stream stream, byte[] packet, int index) {
    }

    static void stop(R5Stream stream) {
        report(stream, R5ConnectionEvent.DISCONNECTED, "NetConnection.Connect.Closed");
    }

    static double bufferedTime(R5Stream stream) {
        return 0;
    }

    static int audioSamples(R5Stream stream, short[] samples, int from) {
        return 0;
    }

    static int requiresLicense(R5Stream stream) {
        return 1;
    }

    /** The stand-in of the license server: it refuses every key. */
    static int validateLicense(final R5Stream stream, String licenseKey, final String streamName) {
        final int valid = 0;
        post(new Runnable() {
            @Override
            public void run() {
                stream.onSdkLicenseVerificationSubscriber(valid, streamName);
            }
        });
        return 0;
    }

    static int cancelLicenseValidation(R5Stream stream) {
        return 0;
    }
}
