/*
 * Applies the brand theme and layout, then passes new-inspection setup to InspectionSpecs with the
 * content frame and the "SB_NAME" extra.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;

public class NewInspectionNavigationActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.new_navigation_activity);
        InspectionSpecs.getInstance().initNewInspectionSpecs(this, R.id.content_frame_new,getIntent().getStringExtra("SB_NAME"));
        // Finishes right after setup, so this activity does not stay on screen.
        finish();
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }
}
