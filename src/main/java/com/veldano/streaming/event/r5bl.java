package com.veldano.streaming.event;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Audio buffer listener: receives each encoded audio buffer (ob: "output buffer") the audio
 * controller's encoder puts out.
 */
public interface r5bl {
    void ob(ByteBuffer buffer, MediaCodec.BufferInfo info);
}
