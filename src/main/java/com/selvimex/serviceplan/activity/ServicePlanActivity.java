/*
 * Hosts the service plan screen. On creation it inflates its layout and hands itself and its root
 * container to ServicePlanSpecsMeta for setup. On every resume it forces portrait when access
 * control includes that feature.
 */
package com.selvimex.serviceplan.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;

public class ServicePlanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_plan);
        ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(this, R.id.activity_service_plan, null,null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AccessControlManager accessControlManager = AccessControlManager.getInstance();
        boolean forceEnablePortrait = accessControlManager.isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT");
        // Portrait is only ever forced here, never released, so once the feature has been seen on
        // a resume the lock stays.
        if (forceEnablePortrait == true) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_plan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything, and all other items fall
            // through to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
