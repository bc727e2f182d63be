package com.selvimex.common;

/**
 * One parameter sent to a dropdown or lookup service, and where its value comes from.
 */
public class ServiceParams {

    private String conditionKey;
    private String conditionObject;
    private String conditionValue;
    private String formula;
    private String modelKey;
    private String modelKeyType;
    private String modelObject;
    private String paramKey;
    private String resetModelKey;
    private String resetModelWithOtherDomainKey;

    public String getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    public String getConditionObject() {
        return conditionObject;
    }

    public void setConditionObject(String conditionObject) {
        this.conditionObject = conditionObject;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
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

    public String getModelKeyType() {
        return modelKeyType;
    }

    public void setModelKeyType(String modelKeyType) {
        this.modelKeyType = modelKeyType;
    }

    public String getModelObject() {
        return modelObject;
    }

    public void setModelObject(String modelObject) {
        this.modelObject = modelObject;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getResetModelKey() {
        return resetModelKey;
    }

    public void setResetModelKey(String resetModelKey) {
        this.resetModelKey = resetModelKey;
    }

    public String getResetModelWithOtherDomainKey() {
        return resetModelWithOtherDomainKey;
    }

    public void setResetModelWithOtherDomainKey(String resetModelWithOtherDomainKey) {
        this.resetModelWithOtherDomainKey = resetModelWithOtherDomainKey;
    }
}
