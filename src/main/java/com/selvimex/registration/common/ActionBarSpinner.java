package com.selvimex.registration.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The section spinner of the registration screens' action bars (named so in their layouts); it is
 * the app's common ActionBarSpinner, which also reports a re-selection of the current section.
 */
public class ActionBarSpinner extends com.selvimex.common.ActionBarSpinner {

    public ActionBarSpinner(Context context) {
        super(context);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
