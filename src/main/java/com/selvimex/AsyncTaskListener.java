package com.selvimex;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of AsyncTaskManager and NoProgressAysncTakManager, made on the UI thread: when the task
 * starts, when it reports progress, and with its MizeResponse when it ends.
 */
public interface AsyncTaskListener {

    void OnTaskStarted();

    void OnTaskInProgress(int progress);

    void OnTaskCompleted(MizeResponse mizeResponse);
}
