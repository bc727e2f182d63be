/*
 * Builds a read-only header row for a form: a full-width divider on top, then a horizontal row
 * holding the display text and an empty right-aligned container. When the display text is empty,
 * the text and the divider are both hidden, while the row itself stays in the layout.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.R;

import java.util.List;

public class FormTextView extends FormWidget {

	protected TextView _label;
	private List<Field> _fieldData;
	private int _index;

	public FormTextView(Form formObj, List<Field> mFieldsData, Context context,
						String label, int container_id, String aliasId) {
		super(context, label);

		_fieldData = mFieldsData;

		// Without a break the last matching alias wins, and no match leaves _index at 0.
		for (int i = 0; i < mFieldsData.size(); i++) {
			if (aliasId.equalsIgnoreCase(mFieldsData.get(i).getAlias())) {
				_index = i;
			}
		}

		LinearLayout titlelayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = (float) 2.0;
		titlelayout.setLayoutParams(layoutParams);
		titlelayout.setOrientation(LinearLayout.HORIZONTAL);
		_label = new TextView(context);

		// The shown text comes from getDisplayText, not directly from the label argument or from
		// any field value.
		String strValue = getDisplayText();
		if (strValue != null && strValue.isEmpty()) {
			_label.setVisibility(View.GONE);
		}
		_label.setText(strValue);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.weight = (float) 0.1;
		_label.setLayoutParams(textParams);
		_label.setPadding(10, 10, 0, 10);

		_label.setTextSize(14);
		_label.setTextColor(context.getResources().getColor(R.color.form_label_color));

		LinearLayout imgLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgParams.weight = (float) 0.001;
		imgLayout.setLayoutParams(imgParams);
		imgLayout.setGravity(Gravity.RIGHT);

		View view = new View(context);
		// The divider spans the full width at a fixed height of 10 pixels.
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 10);
		view.setLayoutParams(viewParams);
		view.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));

		if (strValue != null && strValue.isEmpty()) {
			view.setVisibility(View.GONE);
		}

		// The divider is added to the layout before the row, so it appears above the text.
		_layout.addView(view);

		titlelayout.addView(_label);

		titlelayout.addView(imgLayout);

		_layout.addView(titlelayout);
	}
}
