package com.veldano.streaming.source;

/**
 * The stream's audio input: its encoding bitrate (kbps) and a hook that sees every recorded frame
 * (16-bit little-endian PCM) with the stream time, before it is encoded.
 */
public class R5Microphone {
    private int bitRate = 32;

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Called for each recorded frame; does nothing here. Subclasses override it to look at the
     * audio (for example a level meter).
     */
    public void processData(byte[] samples, double streamTime) {
    }
}
