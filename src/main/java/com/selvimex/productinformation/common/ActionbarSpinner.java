package com.selvimex.productinformation.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The section spinner of the product information screens' action bars (named so in their layouts and files); it
 * is the app's common ActionBarSpinner, which also reports a re-selection of the current section.
 */
public class ActionbarSpinner extends com.selvimex.common.ActionBarSpinner {

    public ActionbarSpinner(Context context) {
        super(context);
    }

    public ActionbarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionbarSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
