/*
 * Shows the new-record flow for a service SB: it applies the branded theme, sets a layout with one
 * content frame, and hands that frame to ServiceSpecs with SELECTED_SB_OPT "NEW" and the SB name
 * taken from the launching intent.
 */
package com.selvimex.service;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvimex.androidutils.brandingmanager.CXBranding;

public class NewServiceNavigationActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(com.selvimex.androidutils.R.layout.new_navigation_activity);
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_SB_OPT", "NEW");
        bundle.putBoolean("isFromOtherSB", true);
        // SB_NAME must be present in the intent, because initNewServiceSpecs calls
        // equalsIgnoreCase on it and a null name throws.
        ServiceSpecs.getInstance().initNewServiceSpecs(this,com.selvimex.androidutils.R.id.content_frame_new,
                getIntent().getStringExtra("SB_NAME"), bundle);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,com.selvimex.androidutils.R.style.BlueActionBarTheme);
    }
}
