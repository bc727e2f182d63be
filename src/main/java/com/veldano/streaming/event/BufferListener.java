package com.veldano.streaming.event;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Receives each encoded buffer that a video encoder puts out (the local recording's copy).
 */
public interface BufferListener {
    void onEncodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);
}
