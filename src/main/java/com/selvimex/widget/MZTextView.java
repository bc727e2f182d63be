/*
 * Builds TextViews and a required-field marker row styled from the brand properties that
 * WidgetSpecs supplies for the activity. The shorter getTextView overloads fill in a missing size,
 * color or font family from those properties, converting them through WidgetSpecs. They then
 * delegate to the seven-argument form, which creates and styles the view. These overloads return
 * null instead of a view when the brand label size or color is missing or empty.
 * getManditoryTextView lays out a star and a required label in a horizontal row, using the
 * mandatory size and color.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZTextView {

    MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
    Typeface typeFace = null;

    /**
     * Brand properties may be null. The font asset is loaded once per instance and applied to
     * every text view built here.
     */
    public MZTextView(Activity context) {

        mzWidgetsBrandProperties = WidgetSpecs.getInstance().getWidgetBrandProperties(context);
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

    }


    /**
     * Returns null only for a null activity. A null fontFamily falls back to the brand label
     * family.
     */
    public View getTextView(Activity context, String Id, String localeString, float fontSize, int fontColor, String fontFamily, boolean isEnabled){

        TextView textView = null;

        if(context != null){

            textView = new TextView(context);

            if(Id != null){

                // Id must parse as an integer, or NumberFormatException propagates.
                textView.setId(Integer.parseInt(Id));
            }

            if(localeString != null){

                textView.setText(localeString);
            }

            if(fontFamily == null){

                if( mzWidgetsBrandProperties != null && mzWidgetsBrandProperties.getTxt_label_fontfamily() != null && (!mzWidgetsBrandProperties.getTxt_label_fontfamily().equals("")))
                    textView.setTypeface(Typeface.create(mzWidgetsBrandProperties.getTxt_label_fontfamily(), Typeface.NORMAL));
            }else{

                textView.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
            }

            if(isEnabled == true){

                textView.setTextColor(fontColor);
            }else{

                // When disabled, fontColor is ignored and the brand disabled color is used if set,
                // otherwise the default color stays; the view itself is not disabled. This branch
                // requires brand properties to be non-null.
                if( mzWidgetsBrandProperties.getTxt_label_color_is_enabled() != null && (!mzWidgetsBrandProperties.getTxt_label_color_is_enabled().equals("")))
                    textView.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()));
            }

            // Sizes below 1 keep the default size, so 0.5, for example, is ignored.
            if(fontSize >= 1){

                textView.setTextSize(fontSize);
            }

            // Set last, so the asset font replaces whichever family was chosen above.
            textView.setTypeface(typeFace);
        }
        return textView;
    }

    /**
     * Uses the brand size, color and family, and returns null when the brand size or color is
     * missing or empty.
     */
    public View getTextView(Activity context, String Id, String localeString, boolean isEnabled){

        if( mzWidgetsBrandProperties != null &&
                mzWidgetsBrandProperties.getTxt_label_size() != null
                && (!mzWidgetsBrandProperties.getTxt_label_size().equals(""))
                && mzWidgetsBrandProperties.getTxt_label_color() != null
                && (!mzWidgetsBrandProperties.getTxt_label_color().equals(""))
                ){
            return getTextView(context, Id, localeString,
                    WidgetSpecs.getInstance().getSizeInFloat(mzWidgetsBrandProperties.getTxt_label_size()),
                    WidgetSpecs.getInstance().getColorInInt(mzWidgetsBrandProperties.getTxt_label_color()),
                    mzWidgetsBrandProperties.getTxt_label_fontfamily(),
                    isEnabled);
        }
        return null;
    }

    /**
     * Same as the four-argument form with isEnabled true.
     */
    public View getTextView(Activity context, String Id, String localeString){

        if( mzWidgetsBrandProperties != null &&
                mzWidgetsBrandProperties.getTxt_label_size() != null
                && (!mzWidgetsBrandProperties.getTxt_label_size().equals(""))
                && mzWidgetsBrandProperties.getTxt_label_color() != null
                && (!mzWidgetsBrandProperties.getTxt_label_color().equals(""))
                ){
            return getTextView(context, Id, localeString,
                    WidgetSpecs.getInstance().getSizeInFloat(mzWidgetsBrandProperties.getTxt_label_size()),
                    WidgetSpecs.getInstance().getColorInInt(mzWidgetsBrandProperties.getTxt_label_color()),
                    mzWidgetsBrandProperties.getTxt_label_fontfamily(),
                    true);
        }
        return null;
    }

    public View getTextView(Activity context, String Id, String localeString, float fontSize, int fontColor){

        // Stricter than the other overloads: it also returns null for a null text or id or a size
        // below 1, even though it uses the caller's size and color rather than the brand ones.
        if( mzWidgetsBrandProperties != null && mzWidgetsBrandProperties.getTxt_label_size() != null
                && (!mzWidgetsBrandProperties.getTxt_label_size().equals(""))
                && mzWidgetsBrandProperties.getTxt_label_color() != null
                && (!mzWidgetsBrandProperties.getTxt_label_color().equals(""))
                && localeString != null
                && Id != null
                && fontSize >= 1
                ){
            return getTextView(context, Id, localeString, fontSize, fontColor,
                    mzWidgetsBrandProperties.getTxt_label_fontfamily(),
                    true);
        }
        return null;
    }


    /**
     * Passes straight through with no brand checks, so it returns a view whenever the activity is
     * non-null.
     */
    public View getTextView(Activity context, String Id, String localeString, float fontSize, int fontColor, String fontFamily){

        return getTextView(context, Id, localeString, fontSize, fontColor, fontFamily, true);
    }

    /**
     * The caller gives the size, and the brand color and family fill the rest. It returns null
     * under the same brand conditions.
     */
    public View getTextView(Activity context, String Id, String localeString, float fontSize){

        if( mzWidgetsBrandProperties != null &&
                mzWidgetsBrandProperties.getTxt_label_size() != null
                && (!mzWidgetsBrandProperties.getTxt_label_size().equals(""))
                && mzWidgetsBrandProperties.getTxt_label_color() != null
                && (!mzWidgetsBrandProperties.getTxt_label_color().equals(""))
                ){
            return getTextView(context, Id, localeString, fontSize,
                    WidgetSpecs.getInstance().getColorInInt(mzWidgetsBrandProperties.getTxt_label_color()),
                    mzWidgetsBrandProperties.getTxt_label_fontfamily(),
                    true);
        }
        return null;
    }

    public View getManditoryTextView(Activity context){
        LinearLayout linearLayout = null;
        if(context != null){

            new MZTextView(context);
            // Weight 1 lets the row share leftover space in its parent, and the 15-pixel margins
            // space it above and below.
            LinearLayout.LayoutParams linearLayoutParamsForManditary = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
            );
            linearLayout = new LinearLayout(context);
            linearLayoutParamsForManditary.setMargins(0,15,0,15);
            linearLayout.setLayoutParams(linearLayoutParamsForManditary);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);


            String txt_color = null;
            String txt_size = null;

            if(mzWidgetsBrandProperties != null){

                if(mzWidgetsBrandProperties.getTxt_mandatory_color() != null
                        && !mzWidgetsBrandProperties.getTxt_mandatory_color().equals("")){
                    txt_color = mzWidgetsBrandProperties.getTxt_mandatory_color();
                }
                if(mzWidgetsBrandProperties.getTxt_mandatory_size() != null
                        && !mzWidgetsBrandProperties.getTxt_mandatory_size().equals("")){
                    txt_size = mzWidgetsBrandProperties.getTxt_mandatory_size();
                }
            }

            // Both the mandatory color and size must be set, otherwise the row comes back empty.
            if (txt_color != null && txt_size != null) {

                // Goes through the five-argument overload. If the brand label size or color is
                // missing, the star is null and the row comes back empty, even when mandatory
                // values exist.
                TextView txtView_star =
                        (TextView) getTextView(context, "1400",
                                context.getString(R.string.STAR),
                                WidgetSpecs.getInstance().getSizeInFloat(txt_size),
                                WidgetSpecs.getInstance().getColorInInt(txt_color));
                if (txtView_star == null) return linearLayout;

                // With weight 1 and right gravity, the star takes the spare width and sits at its
                // right edge beside the label that follows. The 5-pixel right margin separates the
                // two.
                LinearLayout.LayoutParams layoutParams_star = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f);
                layoutParams_star.setMargins(0, 0, 5, 0);
                txtView_star.setLayoutParams(layoutParams_star);
                txtView_star.setGravity(Gravity.RIGHT);

                txtView_star.setTypeface(typeFace);
                linearLayout.addView(txtView_star);

                // Built through the same checks as the star. The ids 1400 and 1401 are fixed, so
                // two rows in one layout share them.
                TextView txtView_required = (TextView)
                        getTextView(context, "1401", context.getString(R.string.REQUIRED),
                        WidgetSpecs.getInstance().getSizeInFloat(txt_size),
                        WidgetSpecs.getInstance().getColorInInt(txt_color));

                LinearLayout.LayoutParams layoutParams_required = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                txtView_required.setLayoutParams(layoutParams_required);

                txtView_required.setTypeface(typeFace);
                linearLayout.addView(txtView_required);
            }

            return linearLayout;
        }
        // Null only when the activity is null.
        return linearLayout;
    }
}
