package com.selvimex.channelconnect.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Applies the channel connect branding properties to views: drawables (image views) or string
 * text (font icons in text views) by resource name, resolved at runtime in the app's package.
 * Colours, font sizes and the empty check are those of com.selvimex.common.BrandingHelper. An
 * empty name or value leaves the view unchanged.
 */
public class BrandingHelper {

	public static void changeBrandIcon(ImageView iView, String img_Name) {
		com.selvimex.common.BrandingHelper.changeBrandIcon(iView, img_Name);
	}

	public static void changeBrandIcon(TextView tView, String img_Name) {
		if (tView == null || isEmptyOrNull(img_Name)) {
			return;
		}
		Context context = tView.getContext();
		// Resolves a string resource (a font icon), not a drawable, with the given name.
		// getIdentifier returns 0 when there is none, and the view is then left unchanged.
		int test = context.getResources().getIdentifier(img_Name.trim(), "string", context.getPackageName());
		if (test != 0) {
			tView.setText(null);
			tView.setText(context.getResources().getText(test));
		}
	}

	public static void setFontSizeToTextView(TextView tView, String fontSize) {
		com.selvimex.common.BrandingHelper.setFontSizeToTextView(tView, fontSize);
	}

	public static void setTextColorToTextViewText(TextView tView, String color) {
		com.selvimex.common.BrandingHelper.setTextColorToTextViewText(tView, color);
	}

	public static void setLayoutBgColor(LinearLayout layout, String color) {
		com.selvimex.common.BrandingHelper.setLayoutBgColor(layout, color);
	}

	public static boolean isEmptyOrNull(String property) {
		return com.selvimex.common.BrandingHelper.isEmptyOrNull(property);
	}
}
