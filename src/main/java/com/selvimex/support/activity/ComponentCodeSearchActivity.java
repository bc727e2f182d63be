/*
 * Hosts the component code search fragment under a branded custom action bar. onCreate applies the
 * theme, sets the layout, stores itself in a static field, and builds the action bar, which
 * assigns the static back arrow. It then places a ComponentCodeSearchFragment in the content
 * frame, and the back arrow finishes the screen. onResume may lock portrait orientation, and
 * onPause hands the SupportSpecs container back to its sub activity.
 */
package com.selvimex.support.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.ComponentCodeSearchFragment;

/**
 * This class represents the instance of component code search activity
 */
public class ComponentCodeSearchActivity extends Activity {
    /**
     * Holds the most recently created instance, set in onCreate; getInstance returns null until
     * one has been created.
     */
    public static ComponentCodeSearchActivity componentCodeSearchActivity;
    public static TextView backArrowIcon;

    public static ComponentCodeSearchActivity getInstance() {
        return componentCodeSearchActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        setAppTheme();
        setContentView(R.layout.component_code_search_activity);
        componentCodeSearchActivity = this;
        setUpActionBar();
        ComponentCodeSearchFragment componentCodeSearchFragment = new ComponentCodeSearchFragment();
        getFragmentManager().beginTransaction().replace(R.id.content_frame_component_code_search, componentCodeSearchFragment).commit();

        // backArrowIcon is assigned only inside setUpActionBar, so this listener must stay after
        // that call.
        backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feature check is made against the SupportSpecs activity instance, not against this
        // activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setUpActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.support_component_code_search_actionbar, null);
        initializeActionBarView(customViewActionBar);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    private void initializeActionBarView(View customViewActionBar) {


        backArrowIcon = (TextView) customViewActionBar.findViewById(R.id.text_ccs_cross_Image);
        backArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        backArrowIcon.bringToFront();
        CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowIcon);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, com.selvimex.support.R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When this screen leaves the foreground, fragments placed through SupportSpecs go to the
        // sub activity and its sub container again.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
    }
}
