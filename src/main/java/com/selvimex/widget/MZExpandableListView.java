/*
 * Creates an ExpandableListView with an optional numeric id. Each constructor call replaces the
 * shared instance that getInstance returns, which stays null until one is constructed.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

public class MZExpandableListView 
{
	private static MZExpandableListView instance = null;
	
	public static MZExpandableListView getInstance()
	{
		return instance;
	}
	
	public MZExpandableListView()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getExapandableListView(Activity activity,String id)
	{
		ExpandableListView expandable_list_view = null;
		
		if(activity!=null)
		{
			expandable_list_view    = new ExpandableListView(activity);
			
			if(id!=null)
				expandable_list_view.setId(Integer.parseInt(id));
		}
		
		// Null when no activity was given.
		return expandable_list_view;
	}
}
