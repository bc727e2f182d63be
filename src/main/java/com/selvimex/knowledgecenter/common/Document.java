package com.selvimex.knowledgecenter.common;

/**
 * One owner-support document of a product model (manual, guide, ...), as /productSupport/retrieve
 * answers it: its name, description, type and the url it opens from.
 */
public class Document {

    private String name;
    private String description;
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
