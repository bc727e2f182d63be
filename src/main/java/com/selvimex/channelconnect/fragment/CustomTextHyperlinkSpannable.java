/*
 * A clickable span that draws linked text underlined, not bold and not struck through, with its
 * color chosen from feature flags and branding. It also carries a URL that callers read through
 * getUrl; tapping the span does nothing itself.
 */
package com.selvimex.channelconnect.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CustomTextHyperlinkSpannable extends ClickableSpan {
    /**
     * Stored only to be returned by getUrl; the span never opens it.
     */
    String Url;
    /**
     * A color resource id, not a color value: updateDrawState resolves it through getColor.
     */
    int hyperlink_color;

    public CustomTextHyperlinkSpannable(String Url, int hyperlink_color) {
        this.Url = Url;
        this.hyperlink_color = hyperlink_color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // With FEATURE_TRIMBLE_CLIENT, a fixed color replaces the constructor's color. Otherwise
        // the given color is set first, and for a logged-in user the paint is then passed to
        // CXBranding's left-nav text color setter, which runs after the base color.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            ds.setColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.trimble_mize_hyperlink_color));
        } else {
            ds.setColor(ChannelConnectActivity.getInstance().getResources().getColor(hyperlink_color));
            if (CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance())) {
                CXBranding.getInstance().setLeftNavItemTextColor(ChannelConnectActivity.getInstance(), ds);
            }
        }
        ds.setFakeBoldText(false);
        ds.setStrikeThruText(false);
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        // The span performs no navigation of its own when tapped.
        return;
    }

    public String getUrl() {
        return Url;
    }
}
