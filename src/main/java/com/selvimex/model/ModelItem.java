package com.selvimex.model;

/**
 * A product model chosen in a filter: its name and model code.
 */
public class ModelItem {

    private String name;
    private String modelCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }
}
