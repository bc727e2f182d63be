package com.veldano.streaming.event;

/**
 * Receives each decoded (subscribed) or captured (published) video frame's bytes and size.
 */
public interface R5FrameListener {
    void onBytesReceived(byte[] data, int width, int height);
}
