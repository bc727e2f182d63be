package com.selvimex.common;

/**
 * A model key to reset, and the value it is reset to.
 */
public class ResetMapModalObj {

    private String mapModalKey;
    private String value;

    public String getMapModalKey() {
        return mapModalKey;
    }

    public void setMapModalKey(String mapModalKey) {
        this.mapModalKey = mapModalKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
