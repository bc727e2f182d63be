package com.selvimex.savedsearch;

/**
 * One saved search of the user, as /generic/entity/templatesByEntity lists it: its id (used to
 * load it through /generic/entity/template) and its name.
 */
public class UserTemplate {

    private String id;
    private String reportName;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return reportName;
    }
}
