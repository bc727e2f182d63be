/*
 * Creates a ListView with an optional numeric id. Each constructor call replaces the shared
 * instance that getInstance returns, which stays null until one is made.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

public class MZListView 
{
	private static MZListView instance = null;
	
	public static MZListView getInstance()
	{
		return instance;
	}
	
	public MZListView()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getListView(Activity activity,String id)
	{
		ListView list_view   = null;
		
		if(activity!=null)
		{
			list_view    = new ListView(activity);
			
			if(id!=null)
				list_view.setId(Integer.parseInt(id));
		}
		
		// Null when no activity was given.
		return list_view;
	}
}
