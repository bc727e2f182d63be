/*
 * Declares the id and type getters and setters of a dynamic UI component; its three fields are
 * implicit static final constants, -1 and null.
 */
package com.selvimex.dywidgets;

public interface DyUIComponent
{

    //Data members
    int idNum = -1;
    String UIElementType  = null;
    String UIComponentType = null;

    //methods
    public void setIdNum(int num);

    public void setUIElementType(String elmnt_type);

    public void setUIComponentType(String cmp_type);

    public int getIdNum();

    public String getUIElementType();

    public String getUIComponentType();
}
