package com.selvimex.businessentity;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of RetrieveChildBusinessEntity.
 */
public interface ChildBEListener {

    void onChildBETaskStarted();

    void onChildBETaskCompleted(MizeResponse response);
}
