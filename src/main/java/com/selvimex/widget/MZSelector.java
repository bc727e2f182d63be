/*
 * Builds Android drawables and color lists for widget states: flat color and image selectors that
 * show one value when pressed, focused or selected and another otherwise, rounded or oval shapes
 * with fill and stroke, and an underline background recolored from a layer resource. Each method
 * creates new objects and keeps no state, so the one shared instance can serve every caller.
 * Shapes from getBackgroundToView can be passed to getBackgroundDrawable to form a pressed and
 * normal pair.
 */
package com.selvimex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.selvimex.androidutils.R;

public class MZSelector {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static MZSelector ourInstance = new MZSelector();

    public static MZSelector getInstance() {
        return ourInstance;
    }

    /* Returns background selector based on state */
    public StateListDrawable getBackgroundSelector(int normal, int pressed) {
        // Android uses the first state set that matches the view's current states. The empty set
        // matches anything, so it is added last as the fallback; added earlier, it would hide the
        // pressed color.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_focused},
                new ColorDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(pressed));
        states.addState(new int[]{}, new ColorDrawable(normal));
        return states;
    }


    /* Returns text selector based on state */
    public ColorStateList textSelector(int normal, int pressed) {
        // Rows pair with the colors array by index, and the first matching row wins. A checked
        // view, for example, gets the pressed color, while the empty last row gives normal to
        // every other state.
        ColorStateList colorStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        pressed, pressed, pressed, pressed, normal
                }
        );
        return colorStates;
    }

    /**
     * A null argument leaves that property at the GradientDrawable default, and the stroke is
     * always 3 pixels wide.
     */
    public GradientDrawable getBackgroundToView(Integer radius, Integer solidColor, Integer strokeColor, Integer width, Integer height) {

        GradientDrawable bg = new GradientDrawable();
        if (radius != null) {
            bg.setCornerRadius(radius.intValue());
        }
        if (solidColor != null) {
            bg.setColor(solidColor.intValue());
        }
        if (strokeColor != null) {
            bg.setStroke(3, strokeColor.intValue());
        }

        // Each setSize call replaces both dimensions. A lone width gives width by 0 and a lone
        // height gives 0 by height. When both are given, the third call overrides the first two,
        // so 40 and 20 ends as 40 by 20.
        if (width != null) {
            bg.setSize(width, 0);
        }
        if (height != null) {
            bg.setSize(0, height);
        }
        if (width != null && height != null) {
            bg.setSize(width, height);
        }
        return bg;
    }

    /**
     * Works like the five-argument form without sizing, but draws a 2-pixel stroke.
     */
    public GradientDrawable getBackgroundToView(Integer radius, Integer solidColor, Integer strokeColor) {
        GradientDrawable bg = new GradientDrawable();
        if (radius != null) {
            bg.setCornerRadius(radius.intValue());
        }
        if (solidColor != null) {
            bg.setColor(solidColor.intValue());
        }
        if (strokeColor != null) {
            bg.setStroke(2, strokeColor.intValue());
        }
        return bg;
    }


    /**
     * Unlike the other overloads, a null fill becomes transparent, and the stroke is drawn only
     * when both its width and color are given. shape must not be null; any value other than oval
     * or circle, matched case-insensitively, yields a rectangle.
     */
    public GradientDrawable getBackgroundToView(Integer radius, Integer solidColor, String shape, Integer strokeWidth, Integer strokeColor) {
        GradientDrawable bg = new GradientDrawable();
        if (radius != null) {
            bg.setCornerRadius(radius);
        }
        if (solidColor != null) {
            bg.setColor(solidColor);
        } else {
            bg.setColor(Color.TRANSPARENT);
        }

        if (strokeColor != null && strokeWidth != null) {
            bg.setStroke(strokeWidth, strokeColor);
        }

        if (shape.equalsIgnoreCase("oval") || shape.equalsIgnoreCase("circle")) {
            bg.setShape(GradientDrawable.OVAL);
        } else {
            bg.setShape(GradientDrawable.RECTANGLE);
        }
        return bg;
    }


    /**
     * Focused and selected reuse the pressed drawable, but only the pressed entry is guarded
     * against null. normal goes last as the catch-all.
     */
    public StateListDrawable getBackgroundDrawable(GradientDrawable normal, GradientDrawable pressed) {
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        states.addState(new int[]{android.R.attr.state_focused}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    public LayerDrawable getUnderLineBackground(Context context, Integer color) {


        // mutate gives this drawable its own state, so the stroke change below does not recolor
        // other users of the same resource. The cast needs the layer with that id to be a
        // GradientDrawable, and color must not be null.
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.bottom_line).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.MZEditTextUnderLine);
        gradientDrawable.setStroke(3, color.intValue());
        return layerDrawable;
    }

    public int[] getSwipeToRefreshColors(){

        // Holds color resource ids, not ARGB values, so the receiver must accept resource ids or
        // resolve them first.
        int[] colors = new int[]{
                R.color.blue,
                R.color.holo_green_light,
                R.color.register_blue,
                R.color.red,
        };
        return colors;
    }

    /**
     * Drawables are found by name in the calling app's package each time this runs. The pressed
     * name is looked up once for each of the three active states, and the normal drawable is added
     * last as the fallback.
     */
    public StateListDrawable getImageSelector(Context context, String normalDrawableName, String pressedDrawableName) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(context.getResources().getIdentifier(pressedDrawableName, "drawable", context.getPackageName())));
        states.addState(new int[]{android.R.attr.state_focused},
                context.getResources().getDrawable(context.getResources().getIdentifier(pressedDrawableName, "drawable", context.getPackageName())));
        states.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(context.getResources().getIdentifier(pressedDrawableName, "drawable", context.getPackageName())));
        states.addState(new int[]{},
                context.getResources().getDrawable(context.getResources().getIdentifier(normalDrawableName, "drawable", context.getPackageName())));
        return states;
    }
}
