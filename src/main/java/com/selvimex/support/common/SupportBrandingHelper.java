/*
 * Swaps a view's image or text for a branded resource chosen by name at run time. Each overload
 * resolves the current activity, preferring SupportSpecsMeta's and falling back to SupportSpecs',
 * then looks the name up among the package's drawable or string resources and applies it only when
 * it exists.
 */
package com.selvimex.support.common;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportBrandingHelper {

	public static void changeBrandIcon(ImageView iView, String img_Name){
		Activity activity;
		if(SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null){
			activity = SupportSpecsMeta.getInstance().getActivityInstance();
		}else{
			activity  = SupportSpecs.getInstance().getActivityInstance();
		}
		if(!isEmptyOrNull(img_Name))
		{
			// getIdentifier returns 0 for an unknown name, so a missing drawable leaves the view
			// unchanged; a null or empty name does the same.
			int test = activity.getResources().getIdentifier(img_Name, "drawable", activity.getPackageName());
			  if(test!=0){
				  iView.setImageBitmap(null);
				  iView.setImageDrawable(activity.getResources().getDrawable(
							activity.getResources().getIdentifier(img_Name, "drawable", activity.getPackageName())));
			  }
		}
		
	}
	
	public static void changeBrandIcon(TextView tView, String img_Name){
		Activity activity;
		if(SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() != null){
			activity = SupportSpecsMeta.getInstance().getActivityInstance();
		}else{
			activity  = SupportSpecs.getInstance().getActivityInstance();
		}
		if(!isEmptyOrNull(img_Name))
		{
			// Same lookup, but among string resources, so the name must match a string entry.
			int test = activity.getResources().getIdentifier(img_Name, "string", activity.getPackageName());
			  if(test!=0){
				  tView.setText(null);
				  tView.setText(activity.getResources().getText(
						activity.getResources().getIdentifier(img_Name, "string", activity.getPackageName())));
			  }
		}
	}
	 
	 public static boolean isEmptyOrNull(String property)
	 {
	      return (property == null || property.equals(""));
	 }
}
