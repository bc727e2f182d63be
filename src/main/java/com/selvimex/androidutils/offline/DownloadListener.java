package com.selvimex.androidutils.offline;

/**
 * Follows a download: its start, its progress and its result. onDownloadCompleted returns whether the listener handled the result.
 */
public interface DownloadListener {

    void onDownloadStarted();

    void onDownloadProgress(Integer progress);

    boolean onDownloadCompleted(boolean status, Object object);
}
