package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Applies the channel connect branding properties to views: drawables or string text by resource
 * name, resolved at runtime in the host activity's package, colours ("#RRGGBB") and font sizes.
 * An empty name or value leaves the view unchanged.
 */
public class BrandingHelper {

	private static Activity getActivity() {
		return ChannelConnectActivity.getInstance();
	}

	public static void changeBrandIcon(ImageView iView, String img_Name) {
		Activity activity = getActivity();
		if (iView == null || activity == null || isEmptyOrNull(img_Name)) {
			return;
		}
		int test = activity.getResources().getIdentifier(img_Name.trim(), "drawable", activity.getPackageName());
		// getIdentifier returns 0 when no resource of that name and type exists. The view is then
		// left unchanged.
		if (test != 0) {
			iView.setImageBitmap(null);
			iView.setImageDrawable(activity.getResources().getDrawable(test));
		}
	}

	public static void changeBrandIcon(TextView tView, String img_Name) {
		Activity activity = getActivity();
		if (tView == null || activity == null || isEmptyOrNull(img_Name)) {
			return;
		}
		// Resolves a string resource (a font icon), not a drawable, with the given name.
		int test = activity.getResources().getIdentifier(img_Name.trim(), "string", activity.getPackageName());
		if (test != 0) {
			tView.setText(null);
			tView.setText(activity.getResources().getText(test));
		}
	}

	public static void setFontSizeToTextView(TextView tView, String fontSize) {
		if (tView == null || isEmptyOrNull(fontSize)) {
			return;
		}
		try {
			tView.setTextSize(Float.parseFloat(fontSize.trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public static void setTextColorToTextViewText(TextView tView, String color) {
		if (tView == null || isEmptyOrNull(color)) {
			return;
		}
		try {
			tView.setTextColor(Color.parseColor(color.trim()));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public static void setLayoutBgColor(LinearLayout layout, String color) {
		if (layout == null || isEmptyOrNull(color)) {
			return;
		}
		try {
			layout.setBackgroundColor(Color.parseColor(color.trim()));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only null and "" count as empty.
	 */
	public static boolean isEmptyOrNull(String property) {
		return (property == null || property.equals(""));
	}
}
