package com.selvimex.common;

import android.app.ProgressDialog;
import com.selvimex.domain.MizeResponse;

/**
 * Follows a backend request that shows a progress dialog; the dialog is handed back with the response so the listener can dismiss it.
 */
public interface ProgressAsyncTaskListener {

    void OnTaskStarted();

    void OnTaskInProgress(int progress);

    void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog mPrgDialog);
}
