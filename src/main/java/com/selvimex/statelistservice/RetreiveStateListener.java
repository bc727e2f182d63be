package com.selvimex.statelistservice;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the states that RetrieveStates loads.
 */
public interface RetreiveStateListener {

    void onRetreiveListOfStates(MizeResponse mizeResponse);
}
