package com.veldano.streaming.source;

import android.media.MediaCodec;

import com.veldano.streaming.event.BufferListener;

import java.nio.ByteBuffer;

class EncodedDataListener implements BufferListener {

    final R5Publisher publisher;
    EncodedDataListener(R5Publisher publisher) {
        this.publisher = publisher;
    }
    @Override
    public void onEncodedBuffer(ByteBuffer mBuffer, MediaCodec.BufferInfo info) {
        byte[] tmp;
        // A heap buffer passes its whole backing array. A direct buffer is copied, info.size bytes
        // from index 0.
        if (mBuffer.hasArray()) {
            tmp = mBuffer.array();
        } else {
            tmp = new byte[info.size];
            ByteBuffer dup = mBuffer.duplicate();
            dup.position(0);
            dup.get(tmp, 0, info.size);
        }
        //Inject video frame directly
        boolean keyframe = info.flags == 1;
        // whether key frame
        publisher.fileWriter.writeVideoData(tmp, keyframe);
    }
};
