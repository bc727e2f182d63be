package com.selvimex.registration.common;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

public class RegistrationBrandingHelper {
	
	/**
	 * Change brand icon for registration
	 * @param iView Image view to set brandicon
	 * @param img_Name Name of the drawable resource to set as image
	 */
	public static void changeBrandIcon(ImageView iView, String img_Name){
		// A null activity makes the overload below use the activity held by RegistrationSpecs.
		changeBrandIcon(null, iView, img_Name);
	}

	/**
	 * Change brand icon for registration
	 * @param activity Used activity instance
	 * @param iView Image view to set brandicon
	 * @param img_Name Name of the drawable resource to set as image
	 */
	public static void changeBrandIcon(Activity activity, ImageView iView, String img_Name){
		//Loads image from drawable by setting same name in branding backend
		if (activity==null) {
			activity= RegistrationSpecs.getInstance().getActivityInstance();
		}
		if (!isEmptyOrNull(  img_Name)) {
			// getIdentifier returns 0 when no drawable has that name. In that case the image is
			// left unchanged.
			int test = activity.getResources().getIdentifier(img_Name, "drawable", activity.getPackageName()); 
			if(test != 0 ){
				iView.setImageBitmap(null);
				iView.setImageDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier(img_Name,"drawable", activity.getPackageName())));
			}
		}
	}
	
	/**
	 * Used to switch brand texts
	 * @param tView Text view to set brand text
	 * @param img_Name name of the string resource
	 */
	public static void changeBrandIcon(TextView tView, String img_Name){
		// Both activities are resolved from RegistrationSpecs.
		changeBrandIcon(null, null, tView, img_Name);
	}
	
	/**
	 * Used to switch brand texts
	 * @param mainActivity Used mainactivity instance
	 * @param activity Used activity instance
	 * @param tView Text view to set brand text
	 * @param img_Name name of the string resource
	 */
	public static void changeBrandIcon(Activity mainActivity, Activity activity, TextView tView, String img_Name){
		//Loads text from string resources by setting same name in branding backend
		if (activity==null) {
			activity= RegistrationSpecs.getInstance().getActivityInstance();
		}
		if (mainActivity==null) {
			mainActivity= RegistrationSpecs.getInstance().getMainActivityInstance();
		}
		if (!isEmptyOrNull(img_Name)) {
			// This check passes activity's package name, while the fetch below passes
			// mainActivity's. A 0 leaves the text untouched.
			int test = mainActivity.getResources().getIdentifier(img_Name, "string", activity.getPackageName());
			if(test != 0 ){
				tView.setText(null);
				tView.setText(mainActivity.getResources().getText(mainActivity.getResources().getIdentifier(img_Name,"string", mainActivity.getPackageName())));
			}
		}
		
	}

	/**
	 * Used to check the input string to perform null and empty check.
	 * @param property string property
	 * @return it will return true if string property is null or empty
	 */
	public static boolean isEmptyOrNull(String property) {
		// A string of only spaces counts as not empty.
		return property == null || property.equals("")? true:false;
	}

}
