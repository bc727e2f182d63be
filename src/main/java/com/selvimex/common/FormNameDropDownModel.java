package com.selvimex.common;

import java.util.ArrayList;

/**
 * One form template in the form-name dropdown, with the versions available.
 */
public class FormNameDropDownModel {

    private String code;
    private String id;
    private String name;
    private ArrayList<Integer> versionNumbers;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Integer> getVersionNumbers() {
        return versionNumbers;
    }

    public void setVersionNumbers(ArrayList<Integer> versionNumbers) {
        this.versionNumbers = versionNumbers;
    }
}
