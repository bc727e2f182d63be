package com.selvimex.schematics.common;

/**
 * Request body of /schematics/createSvg: the name of the schematic file to make and the url of its
 * source.
 */
public class CreateSvgDomain {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
