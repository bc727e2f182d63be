package com.selvimex.androidutils.lookupsearch;

/**
 * Receives the number of lookup results found for a condition.
 */
public interface LookUpItemCountListener {

    void onCountSetCompleted(int count, String condition);
}
