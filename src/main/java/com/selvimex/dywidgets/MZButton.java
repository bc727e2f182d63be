/*
 * Builds a button view from field metadata, setting its id, text, icon font, type and background
 * from the field's attributes. getView(int) does the building and the two-argument overload wraps
 * it with a click handler. That handler first tags the clicked view with action and import keys,
 * but only when the domUtils constructor was used. getButton returns whatever the last getView
 * call produced and is null before any call.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;

public class MZButton {
    Context mContext;
    Typeface mTypeface;
    LayoutInflater mzInfalter;
    View inflatedView;
    ArrayList<MZMetaAttrs> attrs;
    MZMetaField fieldObj;
    Button button;
    int btn_solid_color;
    MZDomainUtils domUtils;

    public View getButton() {
        return inflatedView;
    }

    public String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    /**
     * Set only from the "type" attribute. It stays null when that attribute is missing.
     */
    private String type;



    public MZButton(Context context, MZMetaField fieldObj, MZDomainUtils domUtils){
        mContext = context;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.attrs = fieldObj.getAttrs();
        this.fieldObj = fieldObj;
        this.domUtils = domUtils;
        // Parsed once from a string resource. Color.parseColor throws if that resource is not a
        // valid color string.
        btn_solid_color = Color.parseColor(mContext.getString(R.string.buton_solid_color));
    }

    /**
     * Leaves domUtils null, so the click wrapper in getView skips setting the action and import
     * tags.
     */
    public MZButton(Context context, MZMetaField fieldObj){
        mContext = context;
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.attrs = fieldObj.getAttrs();
        this.fieldObj = fieldObj;
        btn_solid_color = Color.parseColor(mContext.getString(R.string.buton_solid_color));
    }

    public View getView(int idNum, View.OnClickListener buttonClickListener){
        View retView = getView(idNum);
        // Replaces any listener on the inner button. The caller's listener always runs, with or
        // without the extra tags.
        retView.findViewById(R.id.mzbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(domUtils != null) {
                    String actionModalKey = domUtils.getValue(MZDomainUtils.getValueFrmAttrs("actionModalKey", fieldObj.getAttrs()));
                    String importToModalKey = MZDomainUtils.getValueFrmAttrs("importToModalKey", fieldObj.getAttrs());
                    v.setTag(R.id.mzbtn, actionModalKey);
                    v.setTag(R.id.mzbtn_parent_layout, importToModalKey);
                }
               buttonClickListener.onClick(v);
            }
        });
        return retView;
    }

    public View getView(int idNum){
        inflatedView = mzInfalter.inflate(R.layout.mzbutton_layout, null);
        inflatedView.setId(idNum);
        button = (Button) inflatedView.findViewById(R.id.mzbtn);
        button.setTextColor(Color.WHITE);

        // Text precedence runs display value first, then "textLocale", then "setIcon". Each later
        // attribute overwrites the earlier one, and only the icon case switches to the icon font.
        button.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));

        if(MZDomainUtils.getValueFrmAttrs("textLocale", attrs) !=null) {
            button.setText(MZDomainUtils.getValueFrmAttrs("textLocale", attrs));
        }

        if(MZDomainUtils.getValueFrmAttrs("setIcon", attrs) !=null) {
            button.setText(MZDomainUtils.getValueFrmAttrs("setIcon", attrs));
            button.setTypeface(mTypeface);
        }

        if(MZDomainUtils.getValueFrmAttrs("tag", attrs) !=null) {
            // This tag is overwritten by button.setTag(fieldObj) before the method returns, so
            // callers see the field metadata as the tag.
            button.setTag(MZDomainUtils.getValueFrmAttrs("tag", attrs));
        }
        if(MZDomainUtils.getValueFrmAttrs("type", attrs) !=null) {
            setType(MZDomainUtils.getValueFrmAttrs("type", attrs));
        }

        // Setting the Button Color based on requirement
        if(MZDomainUtils.getValueFrmAttrs("color", attrs) !=null) {
            String color = MZDomainUtils.getValueFrmAttrs("color", attrs);
            // A custom color gets a plain background with no pressed state. Only the default color
            // gets the gray pressed-state selector below.
            GradientDrawable grndDrawablePrimaryColor = MZSelector.getInstance().getBackgroundToView(4, Color.parseColor(color), null);
            button.setBackground(grndDrawablePrimaryColor);
        }else{
            GradientDrawable grndDrawablePrimaryColor = MZSelector.getInstance().getBackgroundToView(4, btn_solid_color, null);
            GradientDrawable grndDrawablePressed = MZSelector.getInstance().getBackgroundToView(4, Color.GRAY, null);
            Drawable selectableBackground = MZSelector.getInstance().getBackgroundDrawable(grndDrawablePrimaryColor, grndDrawablePressed);
            button.setBackground(selectableBackground);
        }
        button.setTag(fieldObj);
        return inflatedView;
    }
}
