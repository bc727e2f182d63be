/*
 * Builds EditText views with a hint, styled from brand properties and a bundled font, and swaps
 * the background drawable as focus comes and goes. The constructor reads assets, so it needs a
 * live activity. The enabled flag chooses between the edit text color and the disabled label
 * color, and the focus listener is attached only when brand properties were found.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import com.selvimex.androidutils.R;
import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZEditText
{
	MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
	Typeface 			        typeFace 			  = null;
	
	public MZEditText(Activity activity)
	{
		// Fetched once per instance and reused for every field this instance builds.
		mzWidgetsBrandProperties = WidgetSpecs.getInstance().getWidgetBrandProperties(activity);
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}
	
	//common for all widget separate id
	public View getEditText(Activity activity,String Id,String hint,boolean isEnabled)
	{
		EditText edit_text = null;
		
		if(activity!=null)
		{
			edit_text = new EditText(activity);
			
			if(Id!=null)
			{
				// A non-numeric Id throws NumberFormatException.
				edit_text.setId(Integer.parseInt(Id));
			}
			
			if(hint!=null)
			{  
				// The hint shows only while the field is empty.
				edit_text.setHint(hint);
			}
			
			edit_text.setTypeface(typeFace);
			
			if(mzWidgetsBrandProperties!=null)
			{
				if(mzWidgetsBrandProperties.getEdit_txt_size()!=null && !mzWidgetsBrandProperties.getEdit_txt_size().equals(""))
				{
					// Parsed as a float in scaled pixels, so "14" gives 14sp.
					edit_text.setTextSize(Float.parseFloat(mzWidgetsBrandProperties.getEdit_txt_size()));
				}
				
				if(isEnabled)
				{
					if(mzWidgetsBrandProperties.getEdit_txt_color()!=null && !mzWidgetsBrandProperties.getEdit_txt_color().equals(""))
					{
						edit_text.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getEdit_txt_color()));
					}
				}
				else
				{
					if(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()!=null && !mzWidgetsBrandProperties.getTxt_label_color_is_enabled().equals(""))
					{
						edit_text.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getTxt_label_color_is_enabled()));
						// Disabling happens only inside this check, so with no disabled label
						// color the field stays editable even though isEnabled is false.
						edit_text.setEnabled(false);
					}
				}
				
				if(mzWidgetsBrandProperties.getEdit_txt_fontfamily()!=null && !mzWidgetsBrandProperties.getEdit_txt_fontfamily().equals(""))
				{
					// Replaces the bundled typeface set earlier.
					edit_text.setTypeface(Typeface.create(mzWidgetsBrandProperties.getEdit_txt_fontfamily(), Typeface.NORMAL));
				}
				
				// The background changes only inside this listener, so the field keeps the
				// platform's default background until its first focus change, and keeps it for
				// good when brand properties are null.
				edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() 
				{
			        @Override
			        public void onFocusChange(View v, boolean hasFocus) 
			        {
			            if (hasFocus) 
			            {
			            	v.setBackgroundResource(R.drawable.edittext_bottomline_focus);
			            } 
			            else 
			            {
			            	v.setBackgroundResource(R.drawable.edittext_bottomline_not_focus);
			            }
			        }
				});
			}
		}
		
		// Null when no activity was given.
		return edit_text;
	}
}
