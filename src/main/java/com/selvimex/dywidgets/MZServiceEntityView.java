/*
 * Widget for a service entity field that keeps the field, its attributes, the domain helper and a
 * font from the assets. getView only inflates the labelled edit text layout and returns it,
 * without filling in any field data.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;

public class MZServiceEntityView {

	MZDomainUtils domUtils;

    ArrayList<MZMetaAttrs> attrArr;
    MZMetaField fieldObj;
    Activity mzContext;
    LayoutInflater mzInfalter;
    Typeface typeface;

    public MZServiceEntityView(Activity context, MZMetaField field, MZDomainUtils domUtils) {
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = field;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");//setting fontfamily from the asset file.
        this.attrArr = field.getAttrs();
        this.domUtils = domUtils;
    }

    /**
     * The layout is inflated without a parent, so the returned view gets layout params only when
     * the caller adds it to a container.
     */
    public View getView(int idNum) {

        View inflatedView = mzInfalter.inflate(R.layout.mzedittxt_with_lable_layout, null);

        return inflatedView;
    }

}
