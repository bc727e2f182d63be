package com.selvimex.elasticsearch;

/**
 * Callbacks of the elastic search tasks; the result is the raw JSON text of the answer.
 */
public interface ElasticRespListener {

    void OnTaskStarted();

    void OnTaskInProgress(int progress);

    void OnTaskCompleted(String response);
}
