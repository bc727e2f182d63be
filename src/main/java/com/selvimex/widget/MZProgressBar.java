/*
 * Creates a ProgressBar with an optional numeric id. Each constructor call replaces the shared
 * instance that getInstance returns, which is null before the first one is constructed.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class MZProgressBar 
{
	private static MZProgressBar instance = null;
	
	public static MZProgressBar getInstance()
	{
		return instance;
	}
	
	public MZProgressBar()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getProgressBar(Activity activity,String id)
	{
		ProgressBar progress_bar = null;
		
		if(activity!=null)
		{
			progress_bar    = new ProgressBar(activity);
			
			if(id!=null)
				progress_bar.setId(Integer.parseInt(id));
		}
		
		// Null when no activity was given.
		return progress_bar;
	}
}
