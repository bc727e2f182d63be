package com.selvimex.registration.common;

import java.util.HashMap;

/**
 * Keeps the field errors of the last registration save: the server's validation messages by field
 * key, and the field that failed the client-side check. Cleared when the new-registration screen
 * closes.
 */
public class FieldErrorDetails {

    private static FieldErrorDetails instance = new FieldErrorDetails();

    private String fieldError;
    private HashMap<String, String> serverSideValidationMap;

    private FieldErrorDetails() {
    }

    public static FieldErrorDetails getInstance() {
        return instance;
    }

    public String getFieldError() {
        return fieldError;
    }

    public void setFieldError(String fieldError) {
        this.fieldError = fieldError;
    }

    public HashMap<String, String> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

    public void setServerSideValidationMap(HashMap<String, String> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }
}
