/*
 * Creates a ScrollView with an optional numeric id. Each constructor call replaces the shared
 * instance that getInstance returns, null before the first.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

public class MZScrollView 
{
	private static MZScrollView instance = null;
	
	public static MZScrollView getInstance()
	{
		return instance;
	}
	
	public MZScrollView()
	{
		instance = this;
	}
	
	public View getScrollView(Activity activity,String id)
	{
		ScrollView scroll_view = null;
		
		if(activity!=null)
		{
			scroll_view    = new ScrollView(activity);
			
			if(id!=null)
					scroll_view.setId(Integer.parseInt(id));
			
		}
		
		// Null when no activity was given.
		return scroll_view;
	}
}
