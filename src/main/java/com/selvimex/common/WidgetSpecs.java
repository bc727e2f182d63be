/*
 * Reads widget branding values from the widgets_brand.properties asset through the manager that
 * BrandingFactory supplies, and returns them as typed property objects. getWidgetBrandProperties
 * first feeds the asset into the manager through getMZBranding and only then asks it for the
 * widget properties, so the manager is initialised before any lookup. Two helpers turn color and
 * size strings from those properties into int and float values.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the branding values of the supported widgets from the
 * "widgets_brand.properties" asset.
 */
public class WidgetSpecs {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static WidgetSpecs instance = new WidgetSpecs();
    public Typeface typeFace;

    private WidgetSpecs() {
    }

    /**
     * Returns the shared instance.
     */
    public static WidgetSpecs getInstance() {
        return instance;
    }

    public <T extends MZBrandCommon> T getMZBranding(Activity activity,
                                                     MZBrandingManager brandingMgr) {
        T val = null;
        AssetManager assetManager = activity.getAssets();
        InputStream ims = null;
        try {

            ims = assetManager.open("widgets_brand.properties");
            // The manager reads the properties from the open stream here; the finally block closes
            // the stream whether init succeeds or throws.
            brandingMgr.init(ims);
        } catch (FileNotFoundException fe) {
            // A missing asset returns null before any lookup. Other IO errors are only printed,
            // and the property lookup below still runs.
            return val;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cast to T is unchecked, so a wrong type only surfaces as a ClassCastException where
        // the caller uses the value.
        val  =(T) brandingMgr.getBrandingProperties(MZBrandCommon.class.getName());
        return val;
    }

    public MZWidgetsBrandProperties getWidgetBrandProperties(Activity mainActivity) {
        MZWidgetsBrandProperties widgetSpecsObj = null;
        if (mainActivity != null) {

            MZBrandingManager brandMgr = BrandingFactory.getBrandingManager();
            // SET THE THEME BEFORE PARSING ALL OTHER PROPERTIES
            if (brandMgr != null) {
                // Its return value is ignored; the call is made so that brandMgr is initialised
                // from the asset before the lookup.
                getMZBranding(mainActivity, brandMgr);
                widgetSpecsObj = (MZWidgetsBrandProperties) brandMgr.getBrandingProperties(MZWidgetsBrandProperties.class.getName());

                // Falls back to a default-constructed object, so the method returns null only when
                // the activity or the manager is null.
                if (widgetSpecsObj == null) {
                    widgetSpecsObj = new MZWidgetsBrandProperties();
                }
            }
        }

        return widgetSpecsObj;
    }

    public int getColorInInt(String color) {
        // Color.parseColor turns a string such as #FF0000 into the ARGB int 0xFFFF0000 and throws
        // IllegalArgumentException for text it cannot parse.
        int iColor = Color.parseColor(color);
        return iColor;
    }

    public float getSizeInFloat(String dimension) {
        // For example, 14.5 gives 14.5f; a null string throws NullPointerException, and other
        // non-numeric text throws NumberFormatException.
        float fDimen = Float.parseFloat(dimension);
        return fDimen;
    }
}
