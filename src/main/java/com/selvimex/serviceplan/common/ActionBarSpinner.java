package com.selvimex.serviceplan.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The section spinner of the service plan screens' action bars and section headers (named so in their layouts and files); it is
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
