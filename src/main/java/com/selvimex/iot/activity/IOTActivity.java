/*
 * Hosts the IOT screens: onCreate applies the theme, inflates the layout and hands this activity
 * and its activity_main container to the IOTSpecs singleton, which then shows the first activation
 * fragment. A static field exposes the live activity and is cleared on destroy.
 */
package com.selvimex.iot.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.user.UserObject;
import com.selvimex.iot.R;
import com.selvimex.iot.common.IOTSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class IOTActivity extends Activity {

	private UserObject mUserObject = null;
	public static IOTActivity instance;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The theme is set before setContentView so the inflated views pick it up.
		setAppTheme();
		setContentView(R.layout.activity_iot);
		CommonUtilities.getInstance().supportOptionsMenu(IOTActivity.this);
		IOTSpecs.getInstance().initIOTSpecs(this,
				R.id.activity_main,null,null);
	}

	private void setAppTheme() {
		this.setTheme(R.style.BlueActionBarTheme);
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			/*
			 * Forced enable the mode to portrait
			 */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Re-registers this activity as the current IOTSpecs target on each resume, so later
		// navigate calls use this activity's fragment manager and container.
		IOTSpecs.getInstance().setContainerID(this, R.id.activity_main);
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer instance set in its own onCreate is not
		// wiped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
