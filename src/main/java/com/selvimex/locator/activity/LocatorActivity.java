/*
 * Entry screen of the locator that, after theming and loading its layout, enables the shared
 * options menu. It then initialises LocatorSpecs with itself as the activity and activity_main as
 * the fragment container, passing null for the last two arguments. onResume applies the portrait
 * lock when the access control feature is included and reclaims activity_main. A container that
 * another screen changed therefore points back here each time this activity returns.
 */
package com.selvimex.locator.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class LocatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout is inflated with it.
		this.setAppTheme();
		setContentView(R.layout.activity_locator);
		CommonUtilities.getInstance().supportOptionsMenu(this);
		LocatorSpecs.getInstance().initLocatorSpecs(LocatorActivity.this,
				R.id.activity_main, null,null);
	}

	private void setAppTheme() {
		// Apply the app specific theme
		CXBranding.getInstance().setAppTheme(this,
				R.style.BlueActionBarTheme);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// force portrait based on access control
		if (AccessControlManager.getInstance().isFeatureIncluded(
				LocatorSpecs.getInstance().getActivityInstance(),
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			// Portrait is forced only when the feature is included; otherwise the orientation
			// request is left untouched.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		LocatorSpecs.getInstance().setContainerID(this,
				R.id.activity_main);
	}
}
