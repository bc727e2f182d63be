package com.veldano.streaming.event;

import android.media.MediaFormat;

/**
 * Audio format listener: told once of the audio encoder's output format (omf: "output media
 * format").
 */
public interface r5fl {
    void omf(MediaFormat format);
}
