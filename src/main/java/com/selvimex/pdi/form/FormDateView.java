/*
 * Builds a form row for a date field: a bold label with the widget's display text, then a bordered
 * full-width button whose caption is the value of the field at the given index in the shared field
 * list. Both views go into the layout inherited from FormWidget, label first.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.pdi.R;

import java.util.List;

public class FormDateView extends FormWidget {

    protected Context _context;
    protected TextView _label;
    protected List<Field> _fieldData;
    /**
     * Position in _fieldData of the field this row shows; it must be a valid index, because the
     * constructor reads it with get.
     */
    protected int _index;

    public FormDateView(List<Field> fieldData, Context c, String name, int index) {
        super(c, name);

        _context = c;
        _fieldData = fieldData;
        _index = index;

        _label = new TextView(c);
        _label.setText(getDisplayText());
        _label.setLayoutParams(FormFragment.defaultLayoutParams);
        _label.setTypeface(null, Typeface.BOLD);
        _label.setPadding(10, 10, 10, 10);
        _label.setTextSize(18);

        final Button btnDate = new Button(_context);

        // Set layout parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 75);
        // The button fills the parent's width but is a fixed 75 pixels tall, since LayoutParams
        // take raw pixels rather than density-independent units.
        params.setMargins(10, 10, 10, 10);
        btnDate.setLayoutParams(params);
        btnDate.setBackground(_context.getResources().getDrawable(R.drawable.background_border));
        // The caption is read once here, so later changes to the field's value do not show on the
        // button.
        btnDate.setText(_fieldData.get(_index).getValue());
        btnDate.setPadding(15, 15, 5, 15);

        // Set OnClickListener
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        _layout.addView(_label);
        _layout.addView(btnDate);
    }

}
