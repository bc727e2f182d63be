package com.selvimex.androidutils.enhancedschematics;

import org.jsoup.nodes.Element;

/**
 * A text found in a schematic drawing and where it stands.
 */
public class SearchedTextContent {

    private Element currentElement;
    private Element parentElement;
    private String textName;
    private float x;
    private float y;

    public Element getCurrentElement() {
        return currentElement;
    }

    public void setCurrentElement(Element currentElement) {
        this.currentElement = currentElement;
    }

    public Element getParentElement() {
        return parentElement;
    }

    public void setParentElement(Element parentElement) {
        this.parentElement = parentElement;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
