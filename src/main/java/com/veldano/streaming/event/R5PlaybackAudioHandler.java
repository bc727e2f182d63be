package com.veldano.streaming.event;

/**
 * Sees the subscribed audio samples before they are played; it may change them in place.
 */
public interface R5PlaybackAudioHandler {
    void processAudioPlayback(short[] data, int numberOfSamples, double timeStamp);
}
