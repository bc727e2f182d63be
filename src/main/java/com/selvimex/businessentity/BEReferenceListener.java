package com.selvimex.businessentity;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of RetrieveBEReference.
 */
public interface BEReferenceListener {

    void onBEReferenceTaskStarted();

    void onBEReferenceTaskCompleted(MizeResponse response);
}
