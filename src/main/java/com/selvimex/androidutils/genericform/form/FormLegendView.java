/*
 * Shows a single bold heading, taken from getDisplayText, padded inside a framed RelativeLayout
 * that is added to the inherited _layout. Nothing else is set up, so the widget is display-only.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;

public class FormLegendView extends FormWidget {
	protected TextView _label;
	public FormLegendView(Context context, String screenName) {
		super(context, screenName);
		_label = new TextView(context);
		_label.setText(getDisplayText());
		// Shares FormFragment's static defaultLayoutParams object rather than creating its own, so
		// that object's settings apply to this label.
		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);    
		_label.setPadding(10,10,10,10);
		_label.setTextSize(18);
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relLayout.setBackground(context.getResources().getDrawable(R.drawable.frame));
		relLayout.addView(_label);
		_layout.addView(relLayout);
	}

}
