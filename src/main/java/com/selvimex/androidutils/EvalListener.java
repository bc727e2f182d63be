package com.selvimex.androidutils;

/**
 * Receives the outcome of evaluating a formula or script expression.
 */
public interface EvalListener {

    void onResult(String result);

    void onError(String error);
}
