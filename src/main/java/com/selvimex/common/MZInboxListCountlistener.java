package com.selvimex.common;

/**
 * Receives the record count of an inbox list.
 */
public interface MZInboxListCountlistener {

    void updateCount(String count);
}
