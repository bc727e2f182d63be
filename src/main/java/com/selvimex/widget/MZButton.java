/*
 * Builds Android Button views at run time, styled from brand properties and a bundled font that
 * the constructor loads once and getButton reuses for each button. The constructor reads the
 * activity's assets, so it needs a live activity. Each brand value applies only when it is present
 * and non-empty, and a brand font family replaces the bundled typeface.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import com.selvimex.common.WidgetSpecs;
import com.selvimex.domain.branding.MZWidgetsBrandProperties;

public class MZButton
{
	MZWidgetsBrandProperties mzWidgetsBrandProperties = null;
	Typeface 			     typeFace 			      = null;
	
	public MZButton(Activity activity)
	{
		// Looked up once per instance; when this is null, buttons get only the bundled font and
		// the platform's default size and color.
		mzWidgetsBrandProperties = WidgetSpecs.getInstance().getWidgetBrandProperties(activity);
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}
	
	//common for all widget separate id
	public View getButton(Activity activity,String id,String buttonText)
	{	
		Button btn =null;
		
		if(activity!=null)
		{
			btn = new Button(activity);
			
			if(id!=null)
			{
				// The id must be a decimal integer string, so "12" gives view id 12, while a value
				// such as "btn1" throws NumberFormatException.
				btn.setId(Integer.parseInt(id));
			}
			
			if(buttonText!=null)
			{
				btn.setText(buttonText);
			}
			
			btn.setTypeface(typeFace);
			
			if(mzWidgetsBrandProperties!=null)
			{
				if(mzWidgetsBrandProperties.getButton_txt_size()!=null && !mzWidgetsBrandProperties.getButton_txt_size().equals(""))
				{
					// The size string is parsed as a float in scaled pixels, so "16" gives 16sp
					// text.
					btn.setTextSize(Float.parseFloat(mzWidgetsBrandProperties.getButton_txt_size()));
				}
				
				if(mzWidgetsBrandProperties.getButton_txt_color()!=null && !mzWidgetsBrandProperties.getButton_txt_color().equals(""))
				{
					btn.setTextColor(Color.parseColor(mzWidgetsBrandProperties.getButton_txt_color()));
				}
				
				if(mzWidgetsBrandProperties.getButton_txt_fontfamily()!=null && !mzWidgetsBrandProperties.getButton_txt_fontfamily().equals(""))
				{
					// Overrides the bundled typeface set above.
					btn.setTypeface(Typeface.create(mzWidgetsBrandProperties.getButton_txt_fontfamily(), Typeface.NORMAL));
				}
			}
		}
		
		// Null when no activity was given.
		return btn;
	}
}
