/*
 * Builds a heading widget for a form: a bold label of size 18 with 10-pixel padding, showing the
 * widget's display text, wrapped in a framed RelativeLayout that is appended to the inherited
 * _layout.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.pdi.R;

public class FormLegendView extends FormWidget {

    protected TextView _label;

    public FormLegendView(Context context, String property) {
        super(context, property);
        _label = new TextView(context);
        _label.setText(getDisplayText());
        _label.setLayoutParams(FormFragment.defaultLayoutParams);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setPadding(10, 10, 10, 10);
        _label.setTextSize(18f);
        RelativeLayout relLayout = new RelativeLayout(context);
        // The wrapper fills its parent in both directions, so the frame drawable surrounds the
        // label across the full row.
        relLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        relLayout.setBackground(context.getResources().getDrawable(R.drawable.frame));
        relLayout.addView(_label);
        _layout.addView(relLayout);
    }
}
