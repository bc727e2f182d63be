package com.selvimex.common;

/**
 * Told that an update finished, with its result (a response, a list, a flag, ...).
 */
public interface UpdateListener {

    void updateFinished(Object obj);
}
