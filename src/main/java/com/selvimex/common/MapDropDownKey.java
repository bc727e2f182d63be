package com.selvimex.common;

/**
 * Where the response of a dropdown service maps into the domain object.
 */
public class MapDropDownKey {

    private String responseModelObj;

    public String getResponseModelObj() {
        return responseModelObj;
    }

    public void setResponseModelObj(String responseModelObj) {
        this.responseModelObj = responseModelObj;
    }
}
