/*
 * Creates a SeekBar with an optional numeric id. Each constructor call replaces the shared
 * instance that getInstance returns, null before the first.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

public class MZSeekBar 
{
	private static MZSeekBar instance = null;
	
	public static MZSeekBar getInstance()
	{
		return instance;
	}
	
	public MZSeekBar()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getSeekBar(Activity activity,String id)
	{
		SeekBar seek_bar = null;
		
		if(activity!=null)
		{
			seek_bar    = new SeekBar(activity);
			
			if(id!=null)
				seek_bar.setId(Integer.parseInt(id));
		}
		
		// Null when no activity was given.
		return seek_bar;
	}
}
