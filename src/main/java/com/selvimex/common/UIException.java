package com.selvimex.common;

/**
 * A screen-level failure whose message is meant to be shown to the user.
 */
public class UIException extends Exception {

    public UIException(String message) {
        super(message);
    }
}
