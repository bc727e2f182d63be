package com.selvimex.partscatalog.asynctask;

/**
 * Told of the progress of a GetAccessTokenTask: start, progress and the access token it got.
 */
public interface GetAccessTokenTaskListener {
    void onGetAccessTokenTaskStarted();

    void onGetAccessTokenTaskProgress(int progress);

    void onGetAccessTokenTaskCompleted(String data);
}
