package com.selvimex.knowledgecenter.common;

/**
 * Told of the progress of SaveWebPageService while it saves knowledge web pages for offline use.
 */
public interface WebPageDownLoadListener {

    void onWebPageDownloadStarted();

    void onWebPageDownloadProgress(Integer progress);

    void onWebPageDownloadCompleted(boolean downloadStatusFlag);
}
