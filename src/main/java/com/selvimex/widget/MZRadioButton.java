/*
 * Builds RadioButton views styled from brand properties fetched in the constructor, which also
 * needs a live activity for its asset lookup. The checkForProperty flag works as the enabled
 * state: true applies the radio button text color, false applies the disabled label color and
 * turns the button off. Text size and brand font family apply in either case.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;

import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZRadioButton 
{
	MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
	Typeface 			     typeFace 			      = null;
	
	public MZRadioButton(Activity activity)
	{
		// Fetched once per instance; when this is null, buttons keep the platform's default size,
		// color and font.
		mzWidgetsBrandProperties = WidgetSpecs.getInstance().getWidgetBrandProperties(activity);
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}
	
	//common for all widget separate id
	public View getRadioButton(Activity activity,String id,String labelCaption,boolean checkForProperty)
	{
		RadioButton rb_button = null;
		
		if(activity!=null)
		{
			rb_button    = new RadioButton(activity);
			
			// A non-numeric id throws NumberFormatException.
			if(id!=null)
				rb_button.setId(Integer.parseInt(id));
			
			rb_button.setText(labelCaption);
			
			if(mzWidgetsBrandProperties!=null)
			{
				if(mzWidgetsBrandProperties.getRadio_button_txt_size()!=null && !mzWidgetsBrandProperties.getRadio_button_txt_size().equals(""))
				{
					// Parsed as a float in scaled pixels, so "15" gives 15sp text.
					rb_button.setTextSize(Float.parseFloat(mzWidgetsBrandProperties.getRadio_button_txt_size()));
				}
				
				if(checkForProperty)
				{
					if(mzWidgetsBrandProperties.getRadio_button_txt_color()!=null && !mzWidgetsBrandProperties.getRadio_button_txt_color().equals(""))
					{
						// Color.parseColor takes forms such as "#RRGGBB" and throws
						// IllegalArgumentException on a string it cannot read.
						rb_button.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getRadio_button_txt_color()));
					}
				}
				else
				{
					if(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()!=null && !mzWidgetsBrandProperties.getTxt_label_color_is_enabled().equals(""))
					{
						rb_button.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()));
						// Disabling happens only inside this check, so without a disabled label
						// color the button stays enabled when checkForProperty is false.
						rb_button.setEnabled(false);
					}
				}
				
				if(mzWidgetsBrandProperties.getRadio_button_txt_fontfamily()!=null && !mzWidgetsBrandProperties.getRadio_button_txt_fontfamily().equals(""))
				{
					// The brand font family is the only typeface this builder applies.
					rb_button.setTypeface(Typeface.create(mzWidgetsBrandProperties.getRadio_button_txt_fontfamily(), Typeface.NORMAL));
				}
			}
		}
		
		// Null when no activity was given.
		return rb_button;
	}
}
