package com.selvimex.common;

import com.selvimex.domain.MizeResponse;

/**
 * Follows a backend request: start, progress and the response.
 */
public interface GetMizeRespListener {

    void OnTaskStarted();

    void OnTaskInProgress(int progress);

    void OnTaskCompleted(MizeResponse mizeResponse);
}
