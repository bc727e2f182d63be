package com.veldano.streaming.media;

import com.veldano.streaming.core.SDPTrack;

/**
 * An encoder whose packets go out on one track of the stream.
 */
public interface IDataSource {
    String getName();

    SDPTrack getSDPTrack();

    void setSDPTrack(SDPTrack track);
}
