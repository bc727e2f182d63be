package com.selvimex.support.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support screens' name for the section spinner of the action bar and section headers
 * (layouts and support files refer to it under this name). Its behaviour, also reporting a
 * selection of the item already selected, is that of com.selvimex.common.ActionBarSpinner.
 */
public class ActionBarSpinner extends com.selvimex.common.ActionBarSpinner {

	public ActionBarSpinner(Context context) {
		super(context);
	}

	public ActionBarSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionBarSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
