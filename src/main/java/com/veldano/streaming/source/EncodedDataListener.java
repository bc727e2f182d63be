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
        // A heap buffer copies info.size bytes of its backing array from info.offset. A direct buffer
        // is copied, info.size bytes from info.offset.
        if (mBuffer.hasArray()) {
            tmp = new byte[info.size];
            System.arraycopy(mBuffer.array(), mBuffer.arrayOffset() + info.offset, tmp, 0, info.size);
        } else {
            tmp = new byte[info.size];
            ByteBuffer dup = mBuffer.duplicate();
            dup.position(info.offset);
            dup.get(tmp, 0, info.size);
        }
        //Inject video frame directly
        boolean keyframe = info.flags == 1;
        // whether key frame
        publisher.fileWriter.writeVideoData(tmp, keyframe);
    }
};
