/*
 * Shows a purchase-location name lookup fragment under a branded custom action bar. onCreate sets
 * the theme and layout, then builds the bar, hides its map/list view and places a
 * RegPurLocationNameLookupFragment in container_reg_purlocation. The bar's back text finishes the
 * activity, and onResume forces portrait when the feature is enabled.
 */
package com.selvimex.registration.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegPurLocationNameLookupFragment;

public class RegPurLocationNameActivity extends Activity {

    /**
     * Views of the custom action bar; they are assigned in setUpActionBar, so onCreate must call
     * it before using txt_actionbar_maplist.
     */
    private TextView txt_actionbar_back, txt_actionbar_title, txt_actionbar_maplist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_reg_pur_location_name);
        setUpActionBar();
        txt_actionbar_maplist.setVisibility(View.GONE);
        moveToFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Method for implementing Action Bar
     */
    public void setUpActionBar() {
        ActionBar actionBar = getActionBar();
        // The built-in home, title and up parts are switched off so only the custom view is
        // displayed.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // One typeface loaded from assets is applied to all three bar text views.
        final Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // Inflated with no parent; it is attached to the bar by setCustomView below.
        View mCustomView = mInflater.inflate(R.layout.reg_pur_locationname_actionbar_custom, null);
        txt_actionbar_back = (TextView) mCustomView.findViewById(R.id.txt_actionbar_back);
        txt_actionbar_back.setTypeface(typeFace);
        txt_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_actionbar_title = (TextView) mCustomView.findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setTypeface(typeFace);
        txt_actionbar_maplist = (TextView) mCustomView.findViewById(R.id.txt_actionbar_maplist);
        txt_actionbar_maplist.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarTitleColor(this, txt_actionbar_title);
        // The map/list and back views get the back-arrow colour, the title gets the title colour.
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_actionbar_maplist);
        CXBranding.getInstance().setActionBarBackArrowColor(this, txt_actionbar_back);
        CXBranding.getInstance().setActionBarColor(this, mCustomView);

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    /**
     * Method for moving to fragment
     */
    private void moveToFragment() {
        // Not added to the back stack, so pressing back leaves the activity rather than removing
        // the fragment.
        getFragmentManager().beginTransaction().replace(R.id.container_reg_purlocation, new RegPurLocationNameLookupFragment()).commit();
    }

}
