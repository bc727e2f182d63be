package com.selvimex.locator.common;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Swaps view content for resources looked up by name in the activity's own package, so branding is
 * chosen by a string at runtime.
 */
public class LocatorBrandingHelper {

    /**
     * Change the image icon
     *
     * @param iView view whose image is replaced
     * @param img_Name name of the drawable resource
     */
    public static void changeBrandIcon(final ImageView iView, String img_Name) {
        if (!isEmptyOrNull(img_Name)) {
            int test=LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(img_Name, "drawable",
                    LocatorSpecs.getInstance().getActivityInstance().getPackageName());
            // getIdentifier returns 0 when no drawable has that name; the view then keeps its
            // current image.
            if (test!=0) {
                iView.setImageBitmap(null);
                iView.setImageDrawable(LocatorSpecs.getInstance().getActivityInstance().getResources().getDrawable(
                        LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(img_Name, "drawable",
                                LocatorSpecs.getInstance().getActivityInstance().getPackageName())));

            }
        }
    }

    /**
     * Change the text
     *
     * @param tView view whose text is replaced
     * @param img_Name name of the string resource
     */
    public static void changeBrandIcon(final TextView tView, String img_Name) {
        if (!isEmptyOrNull(img_Name)) {
            int test=LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(img_Name, "string",
                    LocatorSpecs.getInstance().getActivityInstance().getPackageName());
            // A name with no matching string resource leaves the current text as it is.
            if (test!=0) {
                tView.setText(null);
                tView.setText(LocatorSpecs.getInstance().getActivityInstance().getResources().getText(
                        LocatorSpecs.getInstance().getActivityInstance().getResources().getIdentifier(img_Name, "string",
                                LocatorSpecs.getInstance().getActivityInstance().getPackageName())));
            }
        }
    }

    /**
     * checks for null or empty string
     */
    public static boolean isEmptyOrNull(final String property) {
        // Only the exact empty string counts as empty; a blank name such as " " still goes to the
        // resource lookup.
        return property == null || (property.equals("")) ? true : false;
    }

}
