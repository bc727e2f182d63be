/*
 * Creates Switch widgets styled from the brand properties that WidgetSpecs supplies for the
 * activity. The constructor loads those properties and a font asset once. getSwitch then sets the
 * id and on/off texts. When properties exist, it applies size, color and font family from them,
 * with a separate color and disabled state for switches requested as disabled.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Switch;

import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZSwitch {

    MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
    Typeface typeFace = null;

    public MZSwitch(Activity context) {

        mzWidgetsBrandProperties = WidgetSpecs.getInstance().getWidgetBrandProperties(context);
        typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/ccmize.ttf");

    }

    public View getSwitch(Activity context, String Id, String localeStringOn, String localeStringOff, boolean isEnabled){

        Switch sw = null;

        if (context != null){//Create switch

            sw = new Switch(context);

            if (Id != null){//Is id exits

                // Id must parse as an integer, or NumberFormatException propagates.
                sw.setId(Integer.parseInt(Id));
            }

            if (localeStringOn != null){//Is text exits

                sw.setTextOn(localeStringOn);
            }

            if (localeStringOff != null){//Is text exits

                sw.setTextOff(localeStringOff);
            }


            // Skip adding font properties if the branding properties return null
            if( mzWidgetsBrandProperties == null )
                return sw;


            // Set custom font size
            if( mzWidgetsBrandProperties.getSwitch_txt_size() != null && (!mzWidgetsBrandProperties.getSwitch_txt_size().equals("")))
                sw.setTextSize(Float.parseFloat(mzWidgetsBrandProperties.getSwitch_txt_size()));

            // Set custom color
            if ( isEnabled ) {
                // Colors go through Color.parseColor and sizes through Float.parseFloat, so a
                // malformed brand value throws instead of being skipped.
                if( mzWidgetsBrandProperties.getSwitch_txt_color() != null && (!mzWidgetsBrandProperties.getSwitch_txt_color().equals("")))
                    sw.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getSwitch_txt_color()));
            }else{
                // A disabled request only disables the switch when a disabled label color is
                // configured. With no such color, or when brand properties were null and the
                // method returned early, the switch stays enabled.
                if( mzWidgetsBrandProperties.getTxt_label_color_is_enabled() != null && (!mzWidgetsBrandProperties.getTxt_label_color_is_enabled().equals(""))) {
                    sw.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()));
                    sw.setEnabled(false);
                }
            }

            // Set custom fontFamily
            if( mzWidgetsBrandProperties.getSwitch_txt_fontfamily() != null && (!mzWidgetsBrandProperties.getSwitch_txt_fontfamily().equals("")))
                sw.setTypeface(Typeface.create(mzWidgetsBrandProperties.getSwitch_txt_fontfamily(), Typeface.NORMAL));

        }
        // Null only when the activity is null.
        return sw;
    }
}
