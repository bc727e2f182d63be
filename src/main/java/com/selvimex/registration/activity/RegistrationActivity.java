/*
 * Entry screen for registration. It applies the theme and layout, enables options menu support,
 * and initialises RegistrationSpecs with this activity and its activity_main container. onResume
 * forces portrait when the feature is enabled and registers activity_main again, so it is the
 * current container after another screen has changed it.
 */
package com.selvimex.registration.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_registration);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        RegistrationSpecs.getInstance().initRegistrationSpecs(this, R.id.activity_main, null, null);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feature is checked against the activity that RegistrationSpecs holds, not
        // necessarily this one.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        RegistrationSpecs.getInstance().setContainerID(this, R.id.activity_main);
    }

}
