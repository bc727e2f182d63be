/*
 * Static helpers that replace a view's image or text with a resource looked up by name at runtime.
 * Names are resolved against the resources and package of the single
 * ProductInformationViewActivity instance, and null or empty names leave the view untouched.
 */
package com.selvimex.productinformation.common;

import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.productinformation.activity.ProductInformationViewActivity;

public class ProductInformationBrandingHelper {

	
	public static void changeBrandIcon(ImageView iView,String img_Name){
		if(!ProductInformationBrandingHelper.isEmptyOrNull(img_Name)){
			// getIdentifier returns 0 when no drawable has that name, so an unknown name keeps the
			// current image.
			int test    = ProductInformationViewActivity.getInstance().getResources().getIdentifier(img_Name, "drawable", ProductInformationViewActivity.getInstance().getPackageName());
			if(test  != 0){
			    // Clears any bitmap first, so the drawable fully replaces it.
			    iView.setImageBitmap(null);
				iView.setImageDrawable(ProductInformationViewActivity.getInstance().getResources().getDrawable(ProductInformationViewActivity.getInstance().getResources().getIdentifier(img_Name, "drawable", ProductInformationViewActivity.getInstance().getPackageName())));
			}
		}
				
		
	}
	
	/**
	 * Despite sharing the name, this overload resolves a string resource by name and sets it as
	 * the text.
	 */
	public static void changeBrandIcon(TextView tView,String img_Name){
		if(!ProductInformationBrandingHelper.isEmptyOrNull(img_Name)){
			int test    = ProductInformationViewActivity.getInstance().getResources().getIdentifier(img_Name, "string", ProductInformationViewActivity.getInstance().getPackageName());
			if(test  != 0){
				tView.setText(null);
				tView.setText(ProductInformationViewActivity.getInstance().getResources().getText(ProductInformationViewActivity.getInstance().getResources().getIdentifier(img_Name, "string", ProductInformationViewActivity.getInstance().getPackageName())));
			}
		}
	}

	/**
	 * Returns true only for null or the exact empty string; text made of spaces counts as present.
	 */
	public static boolean isEmptyOrNull(String property){
		if(property==null || property.equals("")){
			return true;
		}
		return false;
	}


	
}
