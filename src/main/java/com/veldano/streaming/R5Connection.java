package com.veldano.streaming;

import android.util.Log;

import com.veldano.streaming.config.R5Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A connection to the streaming server described by its configuration; the stream built on it
 * links itself back through the stream field. Shared-object messages go out over the connection's
 * stream as calls; with no stream connected there is no server to take them, and they are dropped.
 */
public class R5Connection {
    private static final String TAG = "R5Connection";

    private final R5Configuration configuration;
    public R5Stream stream;
    private final List<String> sharedObjects = new ArrayList<String>();

    public R5Connection(R5Configuration configuration) {
        this.configuration = configuration;
    }

    public R5Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Asks the server for the shared object; its answer comes back through R5Stream.so_cb.
     */
    void connectToSharedObject(String name) {
        sharedObjects.add(name);
        sharedObjectSend("{\"sharedObjectGetRemote\":{\"name\":\"" + name + "\"}}");
    }

    void sharedObjectSend(String message) {
        if (stream == null || !stream.getNetworkIsReady()) {
            Log.d(TAG, "No connected stream, shared object message dropped: " + message);
            return;
        }
        stream.send("sharedObjectMessage", Collections.singletonMap("message", message));
    }

    List<String> getSharedObjects() {
        return sharedObjects;
    }
}
