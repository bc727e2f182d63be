package com.selvimex.common;

/**
 * Maps a key of a service response into a model key of the domain object, optionally under a condition.
 */
public class MapModelKeyObj {

    private String attrKey;
    private String conditionKey;
    private String conditionResponseKey;
    private String conditionValue;
    private String modelKey;
    private String modelValue;
    private String responseKey;

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    public String getConditionResponseKey() {
        return conditionResponseKey;
    }

    public void setConditionResponseKey(String conditionResponseKey) {
        this.conditionResponseKey = conditionResponseKey;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getModelValue() {
        return modelValue;
    }

    public void setModelValue(String modelValue) {
        this.modelValue = modelValue;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }
}
