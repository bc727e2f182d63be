package com.selvimex.locator.common;

/**
 * One button of the locator overview screen, read from locator_overview_buttons.json: its access
 * id, label, type, value and the text of its info icon.
 */
public class Locator_Overview_Options {

    private String id;
    private String name;
    private String type;
    private String value;
    private String info;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "Locator_Overview_Options{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

}
