/*
 * Creates a DatePicker with an optional numeric id, disabled when asked. Each constructor call
 * replaces the shared instance that getInstance returns, which is null before the first one.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

public class MZDatePicker 
{
	private static MZDatePicker instance = null;
	
	public static MZDatePicker getInstance()
	{
		return instance;
	}
	
	public MZDatePicker()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getDatePicker(Activity activity,String id,boolean isEnabled)
	{
		DatePicker date_picker = null;
		
		if(activity!=null)
		{
			date_picker    = new DatePicker(activity);
			
			if(id!=null)
				date_picker.setId(Integer.parseInt(id));
			if(!isEnabled)
				date_picker.setEnabled(false);
		}
		
		// Null when no activity was given.
		return date_picker;
	}
}
