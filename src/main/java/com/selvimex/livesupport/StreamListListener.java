package com.selvimex.livesupport;

/**
 * Called when the list of live streams of the conference has been loaded.
 */
public interface StreamListListener {

    void onStreamsListLoadComplete();
}
