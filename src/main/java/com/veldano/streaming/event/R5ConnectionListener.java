package com.veldano.streaming.event;

/**
 * Receives a stream's connection and stream events.
 */
public interface R5ConnectionListener {
    void onConnectionEvent(R5ConnectionEvent event);
}
