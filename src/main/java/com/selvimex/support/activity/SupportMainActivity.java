/*
 * Sets up the main support screen. It applies the branded theme before the layout is inflated,
 * installs the support options menu, and registers this activity and its main container with the
 * shared SupportSpecs singleton so support fragments know where to be placed. On each resume it
 * may lock the screen to portrait, and it registers the container again so the singleton refers to
 * this activity whenever it returns to the foreground.
 */
package com.selvimex.support.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

public class SupportMainActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setAppTheme();
		setContentView(R.layout.activity_support_main);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        SupportSpecs.getInstance().initSupportSpecs(this, R.id.su_activity_main, null, null, 0);
	}


    @Override
    protected  void onResume(){
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SupportSpecs.getInstance().setContainer_ID(this, R.id.su_activity_main);
     }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }


}
