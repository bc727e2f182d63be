package com.selvimex.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Applies the branding properties sent by the backend to views: colours given as "#RRGGBB" (or
 * "#AARRGGBB" or a colour name), font sizes in sp given as text (e.g. "14") and icons given as
 * drawable names. An empty or invalid value leaves the view as it is.
 */
public class BrandingHelper {
    private static final String TAG = "BrandingHelper";

    private BrandingHelper() {
    }

    public static boolean isEmptyOrNull(String property) {
        return property == null || property.trim().isEmpty() || "null".equalsIgnoreCase(property.trim());
    }

    public static boolean isEmptyOrNull(Integer property) {
        return property == null;
    }

    private static Integer parseColor(String color) {
        if (isEmptyOrNull(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Not a colour: " + color);
            return null;
        }
    }

    /** Shows the drawable of that name (a resource of the app) in the image view. */
    public static void changeBrandIcon(ImageView imageView, String imageName) {
        if (imageView == null || isEmptyOrNull(imageName)) {
            return;
        }
        String name = imageName.trim();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int resId = imageView.getContext().getResources().getIdentifier(name, "drawable", imageView.getContext().getPackageName());
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }

    /** Sets the background colour of the layout, keeping the shape of a shape background. */
    public static void setColorToLayout(LinearLayout layout, String color) {
        Integer c = parseColor(color);
        if (layout == null || c == null) {
            return;
        }
        Drawable background = layout.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(c);
        } else {
            layout.setBackgroundColor(c);
        }
    }

    /** Sets the background colour of the layout. */
    public static void setLayoutBgColor(LinearLayout layout, String color) {
        Integer c = parseColor(color);
        if (layout != null && c != null) {
            layout.setBackgroundColor(c);
        }
    }

    /** Sets the text size in sp, e.g. "14" or "14sp". */
    public static void setFontSizeToTextView(TextView textView, String fontSize) {
        if (textView == null || isEmptyOrNull(fontSize)) {
            return;
        }
        try {
            float size = Float.parseFloat(fontSize.trim().replaceAll("(?i)(sp|dp|px)$", ""));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Not a font size: " + fontSize);
        }
    }

    /** Sets the text colour. */
    public static void setTextColorToTextViewText(TextView textView, String color) {
        Integer c = parseColor(color);
        if (textView != null && c != null) {
            textView.setTextColor(c);
        }
    }
}
