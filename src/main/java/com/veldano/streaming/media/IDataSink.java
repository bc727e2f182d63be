package com.veldano.streaming.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the encoders' output: groups of packets that share one timestamp (one video frame or one
 * audio frame).
 */
public interface IDataSink {

    /** One packet's payload. */
    class PacketData {
        public byte[] outData;
    }

    /** The packets of one frame, the source that made them and their time in microseconds. */
    class PacketDataGroup {
        public IDataSource source;
        public long timeUS;
        public List packets = new ArrayList();
        public boolean keyFrame;

        public boolean isKeyFrame() {
            return keyFrame;
        }
    }

    void write(PacketDataGroup group);

    /** The audio encoder is set up and its packets will follow. */
    void audioCodecReady();
}
