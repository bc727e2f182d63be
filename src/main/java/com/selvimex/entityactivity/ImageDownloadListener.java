package com.selvimex.entityactivity;

/**
 * Follows the download of attachment images: its start, its progress in percent and its end.
 */
public interface ImageDownloadListener {

    void onDownloadStarted();

    void onDownloadProgress(int percentage);

    void onDownloadFinished();
}
