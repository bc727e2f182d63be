/*
 * Builds a heading row for a form. A 10-pixel-high bar filled with the form detail background
 * color comes first, then a horizontal row holding the field's display text at size 14 in the
 * label color and an empty right-aligned layout. The field list is kept, and the field's position
 * is looked up by alias.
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

public class RowTitleView extends FormWidget
{
	protected TextView _label;
	private List<Field> _fieldData;
	private int _index;
	public RowTitleView(Form form,final List<Field> fieldData, final Context context, String title, int atype, String alias) 
	{
		super(context, title);
	
		_fieldData = fieldData;

		// Stops at the first alias match, ignoring case; with no match, _index stays 0.
		for (int i = 0; i < fieldData.size(); i++)
		{
			if(alias.equalsIgnoreCase(fieldData.get(i).getAlias()))
			{
				_index = i;
				break;
			}
		}
		
		LinearLayout titlelayout = new LinearLayout(context);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pm.weight = 2;
		titlelayout.setLayoutParams(pm);
		titlelayout.setOrientation(LinearLayout.HORIZONTAL);

		_label = new TextView(context);
		_label.setText(getDisplayText());
		LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	 pm1.weight = (float) 0.1;
		_label.setLayoutParams(pm1);
		_label.setPadding(10, 10, 0, 10);
		_label.setTextSize(14);
		
		_label.setTextColor(context.getResources().getColor(
				R.color.form_label_color));
		
		LinearLayout imgLayout = new LinearLayout(context);
	    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    // The tiny weight, against the label's 0.1, gives this layout almost none of the row's
	    // spare width.
	    imgParams.weight = (float)0.001;
	    imgLayout.setLayoutParams(imgParams);
	    imgLayout.setGravity(Gravity.RIGHT);
		
		View view = new View(context);
		// Full width and 10 pixels high; it is added to _layout before the title row, so it comes
		// first.
		LinearLayout.LayoutParams pm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
		view.setLayoutParams(pm2);
		view.setBackground(context.getResources().getDrawable(R.color.form_detials_bg));
		_layout.addView(view);
		titlelayout.addView(_label);
		titlelayout.addView(imgLayout);
		_layout.addView(titlelayout);
		
	}



}
