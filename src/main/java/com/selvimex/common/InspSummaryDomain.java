package com.selvimex.common;

/**
 * A code and title pair shown in an inspection summary.
 */
public class InspSummaryDomain {

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
