/*
 * Drives the new service plan form. A custom action bar holds a title, an icon that finishes the
 * activity, and a dropdown of three sections (Plan, Customer, Coverage). Choosing a section swaps
 * the matching fragment into the shared container. One ServicePlan object, created with the
 * activity, is serialized to JSON and passed to each section fragment. The shared container points
 * at this activity's frame in onCreate and onResume and is handed back to the main activity in
 * onPause. onDestroy clears the static instance and view references and resets the edit-mode and
 * new-form flags.
 */
package com.selvimex.serviceplan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarParentSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanConstants;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.fragment.NewServicePlanSummeryFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewCoverageInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewCustomerInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewProductInfoFragment;

import java.util.ArrayList;

public class ServicePlanNewActivity extends Activity implements Constants,
        Access_Control_Key_Constants {
    /**
     * These statics point at the most recently created instance's action bar views until that
     * activity is destroyed.
     */
    public static LinearLayout layout_spinner;
    public static TextView text_actionbar_title, text_back_arrow_img;
    public static ActionBar actionBar;
    public static ActionBarSpinner spinnerDropdownActionbar;
    /**
     * The form model is serialized afresh on every section switch, so each fragment receives a
     * JSON snapshot of its state at that moment rather than the object itself.
     */
    ServicePlan servicePlanFormObj;
    /*
     * Local ActionBar Variables
     */
    String[] dropDownItems;
    /**
     * Dropdown positions. They must stay in step with the order of dropDownItems, because
     * goToChildFragments switches on the spinner position.
     */
    final int PARENT_POSITION_PLAN = 0;
    final int PARENT_POSITION_CUSTOMER = 1;
    final int PARENT_POSITION_COVERAGE = 2;
    /**
     * Labels fed to the spinner adapter, filled from dropDownItems in onCreate.
     */
    ArrayList<String> filteredData = new ArrayList<String>();
    /**
     * Dropdown icon, and tapping it opens the spinner.
     */
    private TextView text_spinner_img;
    /**
     * Cleared in onDestroy, so getInstance returns the most recently created activity while it
     * lives.
     */
    private static ServicePlanNewActivity activityinstance;

    public static ServicePlanNewActivity getInstance() {
        return activityinstance;
    }

    /**
     * The form model exists from construction, before onCreate, so it is never null when
     * goToChildFragments serializes it.
     */
    public ServicePlanNewActivity() {
        servicePlanFormObj = new ServicePlan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccessControlManager accessControlManager = AccessControlManager
                .getInstance();
        boolean forceEnablePortrait = accessControlManager.isFeatureIncluded(
                ServicePlanSpecs.getServicePlanSpecsInstance()
                        .getActivityInstance(),
                "FEATURE_FORCE_ENABLE_PORTRAIT");
        if (forceEnablePortrait == true) {
            // Portrait is only forced here, never released, once the feature has been seen on a
            // resume.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        /*
         * Reset the Main Container
         */
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this,
                R.id.content_frame_new_serviceplan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else in onCreate so getInstance already returns this activity while
        // setup runs.
        activityinstance = this;
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setAppTheme();
        setContentView(R.layout.activity_service_plan_new);
        CommonUtilities.getInstance().supportOptionsMenu(this);
        // Both the main and sub container ids point at this activity's frame, so fragments placed
        // through either id go into it.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this,
                R.id.content_frame_new_serviceplan);
        ServicePlanSpecs.getServicePlanSpecsInstance().setSubContainerID(this,
                R.id.content_frame_new_serviceplan);
        dropDownItems = new String[]{"Plan", "Customer",
                "Coverage"};
        // Icon font for the dropdown icon and text_back_arrow_img, while the title uses the bold
        // default face instead.
        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/ccmize.ttf");
        // Three labels, in position order 0 to 2.
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent, and it becomes the action bar's custom view below.
        View customViewActionBar = mInflater.inflate(
                R.layout.new_serviceplan_actionbar_custom, null);
        ServicePlanActionBarParentSpinnerAdapter adapterSpinner = new ServicePlanActionBarParentSpinnerAdapter(
                this, filteredData);
        text_spinner_img = (TextView) customViewActionBar
                .findViewById(R.id.sp_submodules_dropdown_img);
        text_spinner_img.setTypeface(typeFace);
        text_actionbar_title = (TextView) customViewActionBar
                .findViewById(R.id.text_new_sp_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        layout_spinner = (LinearLayout) customViewActionBar
                .findViewById(R.id.layout_spinner_sp_submodules);
        text_back_arrow_img = (TextView) customViewActionBar
                .findViewById(R.id.text_sp_cross2_Image);
        // The glyph comes from a string resource and is drawn with the icon font.
        text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
        text_back_arrow_img.setTypeface(typeFace);
        spinnerDropdownActionbar = (ActionBarSpinner) customViewActionBar
                .findViewById(R.id.new_sp_Spinner_in_actionbar);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        spinnerDropdownActionbar.setAdapter(adapterSpinner);
        // Every selection the spinner reports, at position 0 to 2, is routed to
        // goToChildFragments.
        spinnerDropdownActionbar
                .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        goToChildFragments(pos);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        text_spinner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap to the spinner so the icon opens the same dropdown.
                spinnerDropdownActionbar.performClick();
            }
        });
        // Tapping text_back_arrow_img finishes the activity.
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The summary fragment is the first screen, placed in the container set just above.
        moveToFragment(getNewServicePlanSummeryFragment());
    }

    private void setAppTheme() {
        setTheme(R.style.BlueActionBarTheme2);
    }

    /**
     * Builds a fresh bundle holding the form JSON under serviceplan_form and navigates to the
     * fragment for that position. For example, position 1 opens
     * ServicePlanNewCustomerInfoFragment. The bundle is both set as the fragment's arguments and
     * passed to navigateToFragment. Positions outside 0 to 2 do nothing.
     */
    private void goToChildFragments(int item_position_from_ACP) {
        Bundle b = new Bundle();
        switch (item_position_from_ACP) {
            case PARENT_POSITION_PLAN:
                ServicePlanNewProductInfoFragment spNewFragment = new ServicePlanNewProductInfoFragment();
                String spStr = new Gson().toJson(servicePlanFormObj);
                b.putString("serviceplan_form", spStr);
                spNewFragment.setArguments(b);
                NavigationHandler
                        .getInstance()
                        .navigateToFragment(
                                ServicePlanSpecs.getServicePlanSpecsInstance()
                                        .getContainerID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(),
                                spNewFragment, b);
                break;
            case PARENT_POSITION_CUSTOMER:
                ServicePlanNewCustomerInfoFragment spNewCustomerDetails = new ServicePlanNewCustomerInfoFragment();
                String spStr1 = new Gson().toJson(servicePlanFormObj);
                b.putString("serviceplan_form", spStr1);
                spNewCustomerDetails.setArguments(b);
                NavigationHandler
                        .getInstance()
                        .navigateToFragment(
                                ServicePlanSpecs.getServicePlanSpecsInstance()
                                        .getContainerID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(),
                                spNewCustomerDetails, b);
                break;
            case PARENT_POSITION_COVERAGE:
                ServicePlanNewCoverageInfoFragment spNewCoverageDetails = new ServicePlanNewCoverageInfoFragment();
                String spStr2 = new Gson().toJson(servicePlanFormObj);
                b.putString("serviceplan_form", spStr2);
                spNewCoverageDetails.setArguments(b);
                NavigationHandler
                        .getInstance()
                        .navigateToFragment(
                                ServicePlanSpecs.getServicePlanSpecsInstance()
                                        .getContainerID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(),
                                spNewCoverageDetails, b);
                break;
            default:
                break;
        }
    }

    /**
     * Places the fragment in the current shared container without a bundle. Any exception is
     * printed and swallowed.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler
                    .getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            navigationHandler.navigateToFragment(
                    ServicePlanSpecs.getServicePlanSpecsInstance()
                            .getContainerID(), getFragmentManager(),
                    fragmentTransaction, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NewServicePlanSummeryFragment getNewServicePlanSummeryFragment() {
        // Returns a new instance on every call, never a cached one.
        NewServicePlanSummeryFragment spNewFragment = new NewServicePlanSummeryFragment();
        return spNewFragment;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the shared container back to the main activity while this one is paused, and
        // onResume takes it back.
        ServicePlanSpecs
                .getServicePlanSpecsInstance()
                .setContainerID(
                        ServicePlanSpecs.getServicePlanSpecsInstance()
                                .getMainActivityInstance(),
                        ServicePlanSpecs.getServicePlanSpecsInstance()
                                .getMainContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics are cleared only if they still belong to this instance, so destroying an
        // older activity after a newer one started does not null the newer one's references.
        if (activityinstance == this) {
            activityinstance = null;
            layout_spinner = null;
            text_actionbar_title = null;
            text_back_arrow_img = null;
            actionBar = null;
            spinnerDropdownActionbar = null;
        }
        // These flags are reset on every destroy, whichever instance it is.
        ServicePlanConstants.IS_IN_EDIT_MODE = false;
        ServicePlanConstants.IS_IT_NEW_FORM = false;
    }
}
