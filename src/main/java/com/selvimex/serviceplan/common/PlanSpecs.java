/*
 * Holds the shared state of the Plan module in one eagerly created instance and starts the module.
 * initPlanSpecs records the host activity, container ID, drawer list and module name, and clears
 * the action bar tabs. It then shows the overview fragment or hands off to the Service Plan or
 * Plan Registration setup. The six-argument overload does the same but skips the overview check.
 * The public fields and getContainerID hold their defaults of 0 and null until an initPlanSpecs
 * overload has run.
 */
package com.selvimex.serviceplan.common;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.meta.common.PlanRegistrationSpecsMeta;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;

/**
 * This Singleton sets up the Plan view. It shows the overview fragment when
 * that feature is included, otherwise it starts the selected plan module.
 */
public class PlanSpecs
{

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static PlanSpecs instance = new PlanSpecs();

    // Container ID used to place the fragments of the Plan module.
    public int container_ID = 0;
    public Activity activityInstance = null;

    // Container ID of the main screen the Plan module was started in.
    public int mainContainer_ID = 0;
    /**
     * Both overloads set this to the same activity as activityInstance, just as mainContainer_ID
     * always receives the same value as container_ID.
     */
    public Activity mainActivityInstance = null;

    /**
     * Matched case-insensitively against a display name and an SB_ key, so for example "service
     * plan" and "SB_SERVICE_PLAN" both select the Service Plan module, while any other value
     * starts no module.
     */
    public String moduleName = null;

    public ExpandableListView mLeftDrawerList;
    ActionBar actionBar = null;

    private PlanSpecs()
    {

    }

    public static PlanSpecs getInstance()
    {
        return instance;

    }

    /**
     * @param c
     *            The Activity which calls the PlanSpecs
     * @param cont_ID
     *            container_ID
     */
    public void initPlanSpecs(Activity c, int cont_ID,
            DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
            String moduleNameView)
    {

        this.container_ID = cont_ID;
        mainContainer_ID = cont_ID;
        this.activityInstance = c;
        mainActivityInstance = c;
        moduleName = moduleNameView;
        this.mLeftDrawerList = mLeftDrawerList;
        // Tabs left by the previous screen are removed and standard navigation mode is set before
        // any plan fragment or module is shown.
        actionBar = c.getActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // When FEATURE_OVERVIEW is included for this activity, the overview fragment is placed in
        // the container with selected_smartBlox_src set to SB_PLAN, and neither module is started
        // here.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                activityInstance, "FEATURE_OVERVIEW"))
        {
            Bundle selectedSB = new Bundle();
            selectedSB.putString("selected_smartBlox_src", "SB_PLAN");
            NavigationHandler.getInstance().navigateToFragment(container_ID,
                    activityInstance.getFragmentManager(),
                    activityInstance.getFragmentManager().beginTransaction(),
                    new ServicePlanOverviewFragment(), selectedSB);
        }
        else
        {

            // The two checks are separate ifs, but no name matches both pairs, so at most one
            // module starts.
            if (moduleName.equalsIgnoreCase("Service Plan")
                    || moduleName.equalsIgnoreCase("SB_SERVICE_PLAN"))
            {
                ServicePlanSpecsMeta.getServicePlanSpecsInstance()
                        .initServicePlanSpecs(activityInstance, container_ID,
                                mDrawerLayout, mLeftDrawerList);
            }

            if (moduleName.equalsIgnoreCase("Plan Registration")
                    || moduleName.equalsIgnoreCase("SB_PLAN_REGISTRATION"))
            {

                PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance()
                        .initPlanRegistrationSpecs(activityInstance,
                                container_ID, mDrawerLayout, mLeftDrawerList);

            }
        }

    }

    /**
     * Same setup as the five-argument overload without the FEATURE_OVERVIEW check, so a matching
     * module always starts directly.
     */
    public void initPlanSpecs(Activity c, int cont_ID,
            DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
            String moduleNameView, final Bundle progressBundle)
    {

        this.container_ID = cont_ID;
        mainContainer_ID = cont_ID;
        this.activityInstance = c;
        mainActivityInstance = c;
        moduleName = moduleNameView;
        this.mLeftDrawerList = mLeftDrawerList;
        actionBar = c.getActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        if (moduleName.equalsIgnoreCase("Service Plan")
                || moduleName.equalsIgnoreCase("SB_SERVICE_PLAN"))
        {
            ServicePlanSpecsMeta.getServicePlanSpecsInstance()
                    .initServicePlanSpecs(activityInstance, container_ID,
                            mDrawerLayout, mLeftDrawerList);
        }

        if (moduleName.equalsIgnoreCase("Plan Registration")
                || moduleName.equalsIgnoreCase("SB_PLAN_REGISTRATION"))
        {

            PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance()
                    .initPlanRegistrationSpecs(activityInstance, container_ID,
                            mDrawerLayout, mLeftDrawerList);

        }

    }

    /**
     * Return container ID of the Plan module
     * 
     * @return container_ID
     */
    public int getContainerID()
    {
        // Returns 0 until initPlanSpecs has run.
        return this.container_ID;
    }

}
