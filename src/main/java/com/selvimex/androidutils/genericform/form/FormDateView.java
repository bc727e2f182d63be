/*
 * Builds a display-only row for a date value: a bold label from getDisplayText above a bordered
 * button showing the field's current value. Unlike FormDate, the field is taken by the given list
 * position rather than looked up by id.
 */
package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.form.Field;

import java.util.List;

public class FormDateView extends FormWidget {
	
	protected TextView _label;
	protected Context _context;
	protected List<Field> _fieldData;
	protected int _index;
	
	public FormDateView(List<Field> datas, Context context, String property, int index) {
		super(context, property);
		
		_context = context;
		_fieldData = datas;
		_index = index;
		
		_label = new TextView(context);

		_label.setText(getDisplayText());
		_label.setLayoutParams(FormFragment.defaultLayoutParams);
		_label.setTypeface(null, Typeface.BOLD);

		_label.setPadding(10, 10, 10, 10);
		_label.setTextSize(18);
		
		Button btnDate = new Button(_context);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 75);
		btnParams.setMargins(10, 10, 10, 10);
		
		btnDate.setLayoutParams(btnParams);
		btnDate.setBackground(_context.getResources().getDrawable(R.drawable.background_border));
		// A null value shows an empty button; the text is set once here and not refreshed if the
		// field changes later.
		btnDate.setText(_fieldData.get(_index).getValue());
		btnDate.setPadding(15, 15, 5, 15);
		
		btnDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		_layout.addView(_label);
		_layout.addView(btnDate);
	}
	
}
