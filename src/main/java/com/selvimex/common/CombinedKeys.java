package com.selvimex.common;

/**
 * Several attributes shown as one value, joined by a separator, and the model key that receives the result.
 */
public class CombinedKeys {

    private String combinedAttributes;
    private String mapModlKey;
    private String seperationCharacter;

    public String getCombinedAttributes() {
        return combinedAttributes;
    }

    public void setCombinedAttributes(String combinedAttributes) {
        this.combinedAttributes = combinedAttributes;
    }

    public String getMapModlKey() {
        return mapModlKey;
    }

    public void setMapModlKey(String mapModlKey) {
        this.mapModlKey = mapModlKey;
    }

    public String getSeperationCharacter() {
        return seperationCharacter;
    }

    public void setSeperationCharacter(String seperationCharacter) {
        this.seperationCharacter = seperationCharacter;
    }
}
