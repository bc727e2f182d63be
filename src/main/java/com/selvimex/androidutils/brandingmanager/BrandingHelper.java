package com.selvimex.androidutils.brandingmanager;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Swaps a view's content for a resource looked up by name at runtime. An unknown name leaves the
 * view unchanged.
 */
public class BrandingHelper {
    private static BrandingHelper ourInstance = new BrandingHelper();

    /**
     * Instantiates a new helper.
     */
    private BrandingHelper() {
    }

    /**
     * Gets the single instance of Helper.
     *
     * @return single instance of Helper
     */
    public static BrandingHelper getInstance() {
        return ourInstance;
    }

    /**
     * Change brand icon.
     *
     * @param iView
     *            the i view
     * @param img_Name
     *            the img_ name
     * @param context
     *            the context
     */
    public static void changeBrandIcon(ImageView iView, String img_Name, Context context) {
        int test;

        if (!isEmptyOrNull(img_Name)) {
            // getIdentifier returns 0 when no resource of this name and type exists in the app's
            // package.
            test = context.getResources().getIdentifier(img_Name, "drawable", context.getPackageName());
            if (test != 0) {
                // Clears any bitmap set earlier before the drawable is applied.
                iView.setImageBitmap(null);
                iView.setImageDrawable(context.getResources().getDrawable(
                        context.getResources().getIdentifier(img_Name, "drawable", context.getPackageName())));
            }
        }
    }
    public static void changeBrandIcon(TextView tView, String txt, Context context) {
        int test;

        if (!isEmptyOrNull(txt)) {
            test = context.getResources().getIdentifier(txt, "string", context.getPackageName());
            if (test != 0) {
                tView.setText(null);
                tView.setText(context.getResources().getText(
                        context.getResources().getIdentifier(txt, "string", context.getPackageName())));
            }
        }

    }
    /**
     * Checks if is empty or null.
     *
     * @param property
     *            the property
     * @return true, if is empty or null
     */
    public static boolean isEmptyOrNull(String property){
        // Only null and "" count as empty. Whitespace-only names are still looked up.
        return property == null || property.equals("");
    }
}
