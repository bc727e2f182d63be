/*
 * Creates an ImageButton that shows one drawable resource, either as its background or as its
 * image content. Each constructor call replaces the shared instance that getInstance returns,
 * which is null before the first.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

public class MZImageButton
{
	private static MZImageButton instance = null;
	
	public static MZImageButton getInstance()
	{
		return instance;
	}
	
	public MZImageButton()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getImageButton(Activity activity,String id,int imgResId,boolean isBGImage)
	{
		ImageButton imgb = null;
		
		if(activity!=null)
		{
			imgb    = new ImageButton(activity);
			
			if(id!=null)
				imgb.setId(Integer.parseInt(id));
			
			// A background drawable is sized to the view's bounds, while image content is drawn
			// inside them.
			if(isBGImage)
			{
				imgb.setBackgroundResource(imgResId);
			}
			else
			{//shown as the button's image content
				imgb.setImageResource(imgResId);
			}
		}
		
		// Null when no activity was given.
		return imgb;
	}
}
