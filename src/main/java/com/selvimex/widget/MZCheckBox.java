/*
 * Builds CheckBox views styled from brand properties and a bundled font loaded once in the
 * constructor, which needs a live activity for its assets. Text size and font family apply in
 * either state. The enabled flag chooses between the check box text color and the disabled label
 * color, and only the disabled path turns the box off.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;

import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZCheckBox
{
	MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
	Typeface 			 typeFace 			  = null;
	
	public MZCheckBox(Activity activity)
	{
		mzWidgetsBrandProperties = WidgetSpecs.getInstance().getWidgetBrandProperties(activity);
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}
	
	//common for all widget separate id
	public View getCheckBox(Activity activity,String Id,String checkBoxText,boolean  isEnabled)
	{
		CheckBox check_box = null;
		
		if(activity!=null)
		{
			check_box = new CheckBox(activity);
			
			// A non-numeric Id throws NumberFormatException.
			if(Id!=null)
				check_box.setId(Integer.parseInt(Id));
			
			if(checkBoxText!=null)
				check_box.setText(checkBoxText);
		
			// Applied before the brand checks, so it stays in effect when no brand font family is
			// set.
			check_box.setTypeface(typeFace);
			
			if(mzWidgetsBrandProperties!=null)
			{
				if(mzWidgetsBrandProperties.getCheck_box_txt_size()!=null && !mzWidgetsBrandProperties.getCheck_box_txt_size().equals(""))
				{
					check_box.setTextSize(Float.parseFloat(mzWidgetsBrandProperties.getCheck_box_txt_size()));
				}
				
				//enabled
				if(isEnabled)
				{
					// Color.parseColor takes forms such as "#RRGGBB" and throws
					// IllegalArgumentException on a string it cannot read.
					if(mzWidgetsBrandProperties.getCheck_box_txt_color()!=null && !mzWidgetsBrandProperties.getCheck_box_txt_color().equals(""))
					{
						check_box.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getCheck_box_txt_color()));
					}
				}
				else
				{
					if(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()!=null && !mzWidgetsBrandProperties.getTxt_label_color_is_enabled().equals(""))
					{
						check_box.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()));
						// Disabling happens only inside this check, so when the disabled label
						// color is missing or empty the box stays enabled even though isEnabled is
						// false.
						check_box.setEnabled(false);
					}
				}
				
				if(mzWidgetsBrandProperties.getCheck_box_txt_fontfamily()!=null && !mzWidgetsBrandProperties.getCheck_box_txt_fontfamily().equals(""))
				{
					// Replaces the bundled typeface set earlier.
					check_box.setTypeface(Typeface.create(mzWidgetsBrandProperties.getCheck_box_txt_fontfamily(), Typeface.NORMAL));
				}
			}
		}
		
		// Null when no activity was given.
		return check_box;
	}
}
