package com.selvimex.channelconnect.asynctaskpost;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of CheckProductNumberTask (and CheckProductNumber).
 */
public interface CheckProductNumberTaskListener {

    void onCheckProductNumberTaskStarted();

    void onCheckProductNumberTaskProgress(int progress);

    void onCheckProductNumberTaskCompleted(MizeResponse mizeResponse);
}
