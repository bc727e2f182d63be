/*
 * Clickable text span that styles a link and keeps its URL for getUrl; onClick is empty, so
 * tapping the span itself has no effect.
 */
package com.selvimex.androidutils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CustomTextHyperlinkSpannable extends ClickableSpan {
	
	Context context;
	String Url;
	int hyperlink_color;
	public CustomTextHyperlinkSpannable(Context context, String Url, int hyperlink_color) {
		this.context = context;
		this.Url = Url;
		this.hyperlink_color = hyperlink_color;

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		
		// The feature check wins over the given color: when it is included, a fixed resource color
		// is used and the logged-in left-nav branding is skipped.
		if (AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_TRIMBLE_CLIENT")) {

			ds.setColor(context.getResources()
					.getColor(R.color.trimble_mize_hyperlink_color));

		} else {
			
			// hyperlink_color is a color resource id, not a color value, since it is passed to
			// getColor.
			ds.setColor(context.getResources()
					.getColor(hyperlink_color));

			//Change text color for leftnav
			if (CommonUtilities.getInstance().isLogeedin(context)) {

				CXBranding.getInstance().setLeftNavItemTextColor(context, ds);
			}

		}

		ds.setFakeBoldText(false);
		ds.setStrikeThruText(false);

		ds.setUnderlineText(true);

	}

	@Override
	public void onClick(View widget) {
		
	}

	public String getUrl() {
		return Url;
	}
}
