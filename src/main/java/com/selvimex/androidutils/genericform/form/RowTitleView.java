package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import java.util.List;

/**
 * Bold row header: a 10px spacer strip above a horizontal row with the label and an empty
 * right-aligned container.
 */
public class RowTitleView extends FormWidget {

	private List<Field> _fieldData;
	protected TextView _label;
	private int _index;

	public RowTitleView(Form form, List<Field> fieldData, Context context,
						String property, int id ) {

		super(context, property);

		_fieldData = fieldData;
		// The scan has no break, so the last field with this id sets _index; if none matches it
		// stays 0.
		for(int i=0;i<fieldData.size();i++) {
			if(id == fieldData.get(i).getId())
				_index = i;
		}

		LinearLayout titlelayout = new LinearLayout(context);
		LayoutParams titlelayoutparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titlelayoutparams.weight = 2.0f;

		titlelayout.setLayoutParams(titlelayoutparams);
		titlelayout.setOrientation(LinearLayout.HORIZONTAL);
		_label = new TextView(context);

		_label.setText(getDisplayText());
		android.widget.LinearLayout.LayoutParams labelparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		labelparams.weight = 0.1f;
		_label.setLayoutParams(labelparams);
		_label.setTypeface(null, Typeface.BOLD);

		_label.setPadding(10, 10, 0, 10);
		_label.setTextSize(18);

		LinearLayout imageButton = new LinearLayout(context);

		LayoutParams imgbernextparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgbernextparams.weight = 0.001f;
		imageButton.setLayoutParams(imgbernextparams);
			imageButton.setGravity(Gravity.RIGHT);


		View v = new View(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 10);
		v.setLayoutParams(lp);
		v.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));
		// The spacer goes into _layout before the title row, which places it above the title.
		_layout.addView(v);
		titlelayout.addView(_label);
		titlelayout.addView(imageButton);
		_layout.addView(titlelayout);
	}

}
