/*
 * Spinner whose three-argument setSelection skips a position equal to the last one it applied,
 * keeping that position as a string in the view tag.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * MZTouchSpinner to prevent firing onItemSelected twice only;
 **/
public class MZTouchSpinner extends Spinner {
    public MZTouchSpinner(Context context) {
        super(context);
    }

    public MZTouchSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MZTouchSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Position 0 is never applied through this method. For any other position the tag is checked
     * first: with tag "3", setSelection(3, ...) does nothing, while setSelection(5, ...) stores
     * "5" and selects that position.
     */
    public void setSelection(int position, boolean animate, boolean ceaseFireOnItemClickEvent) {
        if(position != 0){
            if (getTag() != null) {//tag saves old position
                if (!getTag().toString().trim().equalsIgnoreCase(position+"")) {
                    setTag(position + "");
                    setSelection(position, animate);
                }
            } else {
                setTag(position + "");
                setSelection(position, animate);
            }
        }
    }
}
