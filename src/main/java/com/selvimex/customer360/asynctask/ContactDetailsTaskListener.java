package com.selvimex.customer360.asynctask;

import com.selvimex.domain.MizeResponse;

/**
 * Told of the progress of a ContactDetailsTask: start, progress and the service's response.
 */
public interface ContactDetailsTaskListener {
    void onContactDetailsTaskStarted();

    void onContactDetailsTaskProgress(int progress);

    void onContactDetailsTaskCompleted(MizeResponse mizeResponse);
}
