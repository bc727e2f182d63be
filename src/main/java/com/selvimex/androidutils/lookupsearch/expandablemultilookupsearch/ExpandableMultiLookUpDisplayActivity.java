/*
 * Hosts the expandable multi lookup display fragment and hands it this activity's intent extras.
 * It also owns a LookupDataBaseHelper for the import lookup database, which other code reaches
 * through getInstance and getMydbhelper. getInstance gives null before onCreate runs and after
 * onDestroy.
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;

public class ExpandableMultiLookUpDisplayActivity extends Activity implements Constants {

    /**
     * Holds the most recently created instance for getInstance; it is set in onCreate and
     * cleared in onDestroy.
     */
    public static ExpandableMultiLookUpDisplayActivity expandableMultiLookUpDisplayActivity;
    private LookupDataBaseHelper lookupdbhelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setAppTheme();
        setContentView(R.layout.activity_expandable_multilookup_display);
        getActionBar().hide();
        expandableMultiLookUpDisplayActivity = this;
        lookupdbhelper = new LookupDataBaseHelper(this, "importlookup.db");
        Bundle bundle = getIntent().getExtras();
        // With no extras, no fragment is added and the result container stays empty.
        if (bundle != null) {
            ExpandableMultiLookUpDisplayFragment multiLookUpDisplayFragment = new ExpandableMultiLookUpDisplayFragment();
            multiLookUpDisplayFragment.setArguments(bundle);
            NavigationHandler.getInstance().navigateToFragment(R.id.displayResult, getFragmentManager(),
                    getFragmentManager().beginTransaction(), multiLookUpDisplayFragment);

        }

    }

    public static ExpandableMultiLookUpDisplayActivity getInstance() {
        return expandableMultiLookUpDisplayActivity;
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(ExpandableMultiLookUpDisplayActivity.this, R.style.BlueActionBarTheme);
    }

    public LookupDataBaseHelper getMydbhelper() {
        return lookupdbhelper;
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points here, so a newer instance created
        // before this one is destroyed keeps its entry.
        if (expandableMultiLookUpDisplayActivity == this) {
            expandableMultiLookUpDisplayActivity = null;
        }
        super.onDestroy();
    }

    /**
     * <p>
     * Finishes the activity when the display fragment is visible, otherwise falls back to the default back handling.
     * </p>
     */
    @Override
    public void onBackPressed() {

        // The fragment is found by its class name used as tag, and both the lookup and the
        // visibility check must pass before finish is called.
        if (getFragmentManager().findFragmentByTag(ExpandableMultiLookUpDisplayFragment.class.getName()) != null &&
                getFragmentManager().findFragmentByTag(ExpandableMultiLookUpDisplayFragment.class.getName()).isVisible()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
