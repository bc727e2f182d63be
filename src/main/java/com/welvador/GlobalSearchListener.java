package com.welvador;

import com.selvimex.domain.MizeResponse;

/**
 * Receives the result of GloabalSearch.
 */
public interface GlobalSearchListener {

    void onSearchTaskStarted();

    void onSearchTaskCompleted(MizeResponse mizeResponse);
}
