package com.selvimex.knowledgecenter.common;

/**
 * Told when KCGetIndexFileAsyncTaskPost has asked the server for a knowledge record's index page:
 * gets the index URL, or null or empty when there is none.
 */
public interface KCHtmlListener {

    void onTaskCompleted(String indexUrl);
}
