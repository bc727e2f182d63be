package com.selvimex.common;

/**
 * Told that a count shown on screen has changed.
 */
public interface CountUpdateListener {

    void onUpdate();
}
