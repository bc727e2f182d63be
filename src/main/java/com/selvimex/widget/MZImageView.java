/*
 * Creates ImageView instances from either a drawable resource, placed as background or content, or
 * a Bitmap. Both builders give an optional numeric id and return null without an activity. Each
 * constructor call replaces the shared instance that getInstance returns.
 */
package com.selvimex.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class MZImageView {
	private static MZImageView instance = null;
	
	public static MZImageView getInstance()
	{
		return instance;
	}
	
	public MZImageView()
	{
		instance = this;
	}
	
	//common for all widget separate id
	public View getImageView(Activity activity,String id,int imgResId,boolean isBGImage)
	{
		ImageView img = null;
		
		if(activity!=null)
		{
			img    = new ImageView(activity);
			
			if(id!=null)
				img.setId(Integer.parseInt(id));
			
			if(isBGImage)
			{
				// A background drawable is sized to the view's bounds, while image content is
				// drawn inside them.
				img.setBackgroundResource(imgResId);
			}
			else
			{//shown as the view's image content
				img.setImageResource(imgResId);
			}
		}
		
		return img;
	}	
	
	public View getImageView(Activity activity,String id,Bitmap imgBitmap)
	{
		ImageView img = null;
		
		if(activity!=null)
		{
			img    = new ImageView(activity);
			
			if(id!=null)
				img.setId(Integer.parseInt(id));
			
			// A null bitmap leaves the view with no image rather than failing.
			if(imgBitmap!=null)
			{
				img.setImageBitmap(imgBitmap);
			}
		}
		
		return img;
	}
}
