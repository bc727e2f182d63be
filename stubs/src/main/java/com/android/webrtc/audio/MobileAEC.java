// Stand-in for the WebRTC mobile echo canceller (com.android.webrtc.audio), not the real library (a
// native one): it passes the near-end signal through unchanged, with no echo removed.
package com.android.webrtc.audio;

public class MobileAEC {
    public enum AggressiveMode {
        MILD, MEDIUM, HIGH, AGGRESSIVE, MOST_AGGRESSIVE
    }

    private AggressiveMode mode = AggressiveMode.AGGRESSIVE;
    private boolean prepared;

    public MobileAEC(Object samplingFrequency) {
    }

    public MobileAEC setAecmMode(AggressiveMode mode) {
        if (mode == null) {
            throw new NullPointerException("mode");
        }
        this.mode = mode;
        return this;
    }

    public MobileAEC prepare() {
        prepared = true;
        return this;
    }

    public MobileAEC farendBuffer(short[] farendBuf, int numOfSamples) throws Exception {
        if (!prepared) {
            throw new IllegalStateException("The AECM is not prepared");
        }
        return this;
    }

    public void echoCancellation(short[] nearendNoisy, short[] nearendClean, short[] out, short numOfSamples, short delay) throws Exception {
        if (!prepared) {
            throw new IllegalStateException("The AECM is not prepared");
        }
        System.arraycopy(nearendNoisy, 0, out, 0, numOfSamples);
    }

    public void close() {
        prepared = false;
    }
}
