/*
 * Builds a read-only text view for a dynamic form field. The constructor stores the field's attrs
 * and an inflater. getView inflates dummylayout, hides its dummy LinearLayout, shows the mz_tv
 * TextView, gives the root view the caller's id and sets the text from the field's textLocale
 * attribute.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZText{

    LayoutInflater mzInfalter;
    Typeface mTypeface;

    MZMetaField fieldObj;
    Context context;

    ArrayList<MZMetaAttrs> attrs;

    public MZText(Context context, MZMetaField fieldObj) {
        this.context = context;
        this.fieldObj = fieldObj;
        // Loads the font from assets on every construction; if the file is missing from assets,
        // Typeface.createFromAsset throws and construction fails.
        mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        attrs = fieldObj.getAttrs();
    }

    public View getView(int idNum) {
        View v = mzInfalter.inflate(R.layout.dummylayout, null);
        TextView tv = (TextView) v.findViewById(R.id.mz_tv);
        LinearLayout dummyLayout = (LinearLayout)v.findViewById(R.id.dummy);
        dummyLayout.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
        v.setId(idNum);

        // Without a textLocale attribute the TextView keeps whatever text the layout gives it.
        if(MZDomainUtils.getValueFrmAttrs("textLocale", attrs) != null){
            tv.setText(MZDomainUtils.getValueFrmAttrs("textLocale", attrs));

        }
        return v;
    }
}
