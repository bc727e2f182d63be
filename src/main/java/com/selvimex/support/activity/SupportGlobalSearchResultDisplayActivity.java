/*
 * Shows SupportSearchKeyWordsFragment for a lookup or a global keyword search. onCreate stores
 * itself statically, opens "support.db", and registers itself and display_result as the
 * SupportSpecs container. It then swaps the custom action bar on the SupportSpecs activity and
 * passes the intent extras to the fragment with a go_to_results flag. onResume takes the container
 * back, and onPause hands it to the sub activity for a lookup search or to the main activity for a
 * global search.
 */
package com.selvimex.support.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.fragment.SupportSearchKeyWordsFragment;

/**
 * Activity class for global search and lookup search keyword screen
 */

public class SupportGlobalSearchResultDisplayActivity extends Activity {
    /**
     * The intent's extras bundle, changed in place to serve as the fragment arguments and read
     * again in onPause.
     */
    Bundle extras;
    private SupportDataBaseHelper supportDbHelper;
    public static SupportGlobalSearchResultDisplayActivity supportGlobalSearchResultDisplayActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportGlobalSearchResultDisplayActivity = this;
        setAppTheme();
        setContentView(R.layout.support_global_search_result_activity);
        supportDbHelper = new SupportDataBaseHelper(this, "support.db");

        // From here, fragments that SupportSpecs places go into this activity's display_result
        // frame.
        SupportSpecs.getInstance().setContainer_ID(this, R.id.display_result);
        // Get your own action bar layout
        ActionBar actionBar = SupportSpecs.getInstance().getActivityInstance().getActionBar();
        // The custom view is set on the action bar of the SupportSpecs activity instance, which
        // may be a different activity from this one.
        actionBar.setCustomView(R.layout.support_actionbar_in_keywords);
        extras = getIntent().getExtras();
        if (extras != null) {
            // type_of_search is read whenever extras exist. "lookup_search" sets go_to_results to
            // 1, and any other value sets it to 0.
            if ((extras.getString("type_of_search")).equals("lookup_search")) {
                extras.putInt("go_to_results", 1);
            } else {
                extras.putInt("go_to_results", 0);
            }

            if (extras.containsKey("serialNum")) {
                extras.putString("serialNum", getIntent().getStringExtra("serialNum"));
            }
            // The four selection values are copied only when all four keys are present; if any is
            // absent, none are copied.
            if (extras.containsKey("SELECTED_CUST_REF") && extras.containsKey("SELECTED_ATTR_NAME")
                    && extras.containsKey("SELECTED_ATTR_TYPE") && extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {
                extras.putString("SELECTED_CUST_REF", getIntent().getStringExtra("SELECTED_CUST_REF"));
                extras.putString("SELECTED_ATTR_NAME", getIntent().getStringExtra("SELECTED_ATTR_NAME"));
                extras.putString("SELECTED_ATTR_TYPE", getIntent().getStringExtra("SELECTED_ATTR_TYPE"));
                extras.putString("SELECTED_ATTR_TYPE_VAL", getIntent().getStringExtra("SELECTED_ATTR_TYPE_VAL"));
            }

            SupportSearchKeyWordsFragment searchKeyWordsFragment = new SupportSearchKeyWordsFragment();
            searchKeyWordsFragment.setArguments(extras);

            // When the intent carries no extras, no fragment is added and display_result stays
            // empty.
            getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
        }
    }

    // setting AppTheme from branding 
    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(this, com.selvimex.support.R.style.BlueActionBarTheme);

    }

    public static SupportGlobalSearchResultDisplayActivity getSupportGlobalSearchResultDisplayActivityInstance() {
        return supportGlobalSearchResultDisplayActivity;
    }

    // returns supportDBHelper class instance 
    public SupportDataBaseHelper getSupportDbHelper() {
        return supportDbHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The container is registered again on resume, so returning from another screen points
        // SupportSpecs back at this activity.
        SupportSpecs.getInstance().setContainer_ID(this, R.id.display_result);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (extras != null) {
            // A type_of_search other than lookup_search or global_search leaves the container as
            // it is.
            if (extras.getString("type_of_search").equals("lookup_search")) {
                SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
            } else if (extras.getString("type_of_search").equals("global_search")) {
                SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getMainActivityInstance(), SupportSpecs.getInstance().getMainContainer_ID());
            }
        }
    }
}
