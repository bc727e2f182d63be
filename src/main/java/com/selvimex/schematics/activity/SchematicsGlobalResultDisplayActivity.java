/*
 * Hosts the search screen in its own container. At creation it registers that container with
 * SchematicsSpecs, brands the custom action bar, and publishes itself through a static field. When
 * started with intent extras, it opens SchematicsSearchFragment in R.id.display_result and passes
 * those extras along with an added "go_to_results" entry. onResume registers the container again
 * and may lock the screen to portrait. The back key finishes the activity once one or no fragment
 * entries remain, and onDestroy clears the shared search keyword.
 */
package com.selvimex.schematics.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.schematics.R;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.fragments.SchematicsSearchFragment;

public class SchematicsGlobalResultDisplayActivity extends Activity {

    /**
     * Holds the most recently created instance. getInstance returns null until onCreate has run at
     * least once.
     */
    public static SchematicsGlobalResultDisplayActivity schematicsGlobalResultDisplayActivity;
    Bundle extras;

    public static SchematicsGlobalResultDisplayActivity getInstance() {
        return schematicsGlobalResultDisplayActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schematicsGlobalResultDisplayActivity = this;
        // The theme is applied before setContentView so that the inflated layout and action bar
        // pick it up.
        setAppTheme();
        setContentView(R.layout.activity_schematics_global_result_display);
        SchematicsSpecs.getInstance().setContainer_ID(this, R.id.display_result);
        ActionBar actionBar = getActionBar();
        // All the buttons and the title below are looked up inside this custom view, so the layout
        // must contain every one of those ids.
        actionBar.setCustomView(R.layout.schematics_actionbar_in_keywords);
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        TextView txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        TextView btnResultSkip = (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);
        Button button_scan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
        Button button_favourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        Button button_clear_txt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        // The back-arrow colour call is reused to tint the other action bar buttons and the skip
        // text as well.
        CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_favourite);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnResultSkip);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
        CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        extras  = getIntent().getExtras();
        // if extras not null navigate to results page
        if (extras != null) {
            // The value is written into the intent's own extras bundle, and that bundle is then
            // handed to the fragment.
            extras.putInt("go_to_results",0);
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.display_result, getFragmentManager(), fragmentTransaction, new SchematicsSearchFragment(), extras);
        }
    }


    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The feature check uses the activity instance held by SchematicsSpecs rather than this
        // activity.
        if(AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Registers the container again so that fragment navigation targets this activity after it
        // returns to the foreground.
        SchematicsSpecs.getInstance().setContainer_ID(this,R.id.display_result);
    }


    /*
    Called to handle back arrow clicks from back stack
    */

    @Override
    public void onBackPressed() {

        // With zero or one back-stack entries the activity is finished instead of showing an empty
        // container. super.onBackPressed still runs afterwards.
        if(getFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared keyword so that the next search screen does not start with this
        // session's text.
        SchematicsDataHandler.getInstance().setSearchKeyWord("");
    }
}
