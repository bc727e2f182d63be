/*
 * Creates a CalendarView with an optional numeric id, disabled when asked. Each constructor call
 * replaces the shared instance that getInstance returns, which stays null until one is
 * constructed.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.CalendarView;

public class MZCalenderView 
{
	private static MZCalenderView instance = null;
	
	public static MZCalenderView getInstance()
	{
		return instance;
	}
	
	public MZCalenderView()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getCalenderView(Activity activity,String id,boolean enabled)
	{
		CalendarView calender_view = null;
		
		if(activity!=null)
		{
			calender_view    = new CalendarView(activity);
			
			if(id!=null)
				calender_view.setId(Integer.parseInt(id));
			if(!enabled)
				calender_view.setEnabled(false);
		}
		
		// Null when no activity was given.
		return calender_view;
	}
}
