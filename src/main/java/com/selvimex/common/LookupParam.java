package com.selvimex.common;

/**
 * One parameter of a lookup search: where its value comes from in the domain object and how it is sent.
 */
public class LookupParam {

    private String appendFormula;
    private String appendValue;
    private String defaultParamValue;
    private String defaultParamWithKey;
    private String defaultValue;
    private String filterKey;
    private String formula;
    private String modelKey;
    private String modelObject;
    private String multipleMapModelKeys;
    private String paramCondition;
    private String paramName;
    private String type;

    public String getAppendFormula() {
        return appendFormula;
    }

    public void setAppendFormula(String appendFormula) {
        this.appendFormula = appendFormula;
    }

    public String getAppendValue() {
        return appendValue;
    }

    public void setAppendValue(String appendValue) {
        this.appendValue = appendValue;
    }

    public String getDefaultParamValue() {
        return defaultParamValue;
    }

    public void setDefaultParamValue(String defaultParamValue) {
        this.defaultParamValue = defaultParamValue;
    }

    public String getDefaultParamWithKey() {
        return defaultParamWithKey;
    }

    public void setDefaultParamWithKey(String defaultParamWithKey) {
        this.defaultParamWithKey = defaultParamWithKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getModelObject() {
        return modelObject;
    }

    public void setModelObject(String modelObject) {
        this.modelObject = modelObject;
    }

    public String getMultipleMapModelKeys() {
        return multipleMapModelKeys;
    }

    public void setMultipleMapModelKeys(String multipleMapModelKeys) {
        this.multipleMapModelKeys = multipleMapModelKeys;
    }

    public String getParamCondition() {
        return paramCondition;
    }

    public void setParamCondition(String paramCondition) {
        this.paramCondition = paramCondition;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
