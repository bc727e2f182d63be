/*
 * Creates a RadioGroup with an optional numeric id, disabled when asked. Each constructor call
 * replaces the shared instance that getInstance returns, which stays null until one is
 * constructed.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

public class MZRadioGroup
{
	private static MZRadioGroup instance = null;
	
	public static MZRadioGroup getInstance()
	{
		return instance;
	}
	
	public MZRadioGroup()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getRadioGroup(Activity activity,String id, boolean enabled)
	{
		RadioGroup rb_group = null;
		
		if(activity!=null)
		{
			rb_group    = new RadioGroup(activity);
			
			if(id!=null)
				rb_group.setId(Integer.parseInt(id));
			if(!enabled)
				rb_group.setEnabled(false);
		}
		
		// Null when no activity was given.
		return rb_group;
	}
}
