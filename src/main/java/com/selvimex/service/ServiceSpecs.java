/*
 * Holds the shared container id and activity into which service fragments are placed. It
 * dispatches initialisation either to the service overview fragment or to the service order or
 * quote specs, based on a module name. Each init method overwrites the current and main container
 * and activity fields with the same values, and getActivityInstance and getContainerID return them
 * to later callers. The fields start as 0 and null, so an init method must run before the getters
 * return usable values. The singleton is created eagerly, so every caller shares this state.
 */
package com.selvimex.service;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;

/*This class is used to switch the fragment container*/
public class ServiceSpecs {

    private static ServiceSpecs instance = new ServiceSpecs();
    /**
     * Every init method shown sets container_ID and mainContainer_ID to the same id, and
     * activityInstance and mainActivityInstance to the same activity.
     */
    public int container_ID = 0;
    public Activity activityInstance = null;
    public int mainContainer_ID = 0;
    public Activity mainActivityInstance = null;
    public ExpandableListView mLeftDrawerList;
    public String moduleName = null;

    private ServiceSpecs() {
    }

    public static ServiceSpecs getInstance() {
        return instance;
    }

    ActionBar actionBar = null;

    /**
     * Clears action bar tabs, sets standard navigation, and shows the overview fragment when
     * FEATURE_OVERVIEW is included. Otherwise moduleName, which must be non-null, picks order or
     * quote init by display name or SB_ constant, ignoring case. A name matching neither loads
     * nothing.
     */
    public void initServiceSpecs(Activity context, int container_id, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
                                 String moduleName) {

        container_ID = container_id;
        mainContainer_ID = container_id;
        activityInstance = context;
        mainActivityInstance = context;
        this.moduleName = moduleName;
        this.mLeftDrawerList = mLeftDrawerList;
        actionBar = context.getActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")){
            /*replace the existing content frame with the service overview fragment*/
            Bundle bundle = new Bundle();
            bundle.putString("selected_smartBlox_src","sb_service");
            NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
                    activityInstance.getFragmentManager().beginTransaction(),
                    new ServiceOverviewFragment(), bundle);
        } else {
            /*
             * Initializing Service order Specs
            */
            if (moduleName.equalsIgnoreCase("Service Order") || moduleName.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                ServiceOrderSpecs.getInstance().initServiceOrderSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList);
            }
            /*
            * Initializing Service Quote Specs
            * */
            if (moduleName.equalsIgnoreCase("Service Quote") || moduleName.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
                ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList);
            }
        }

    }

    /**
     * Matches only the display names "Service Quote" and "Service Order", not the SB_ constants,
     * and passes the bundle through. FEATURE_OVERVIEW is never checked here.
     */
    public void initServiceSpecs(Activity context, int container_id, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
                                 String moduleName, Bundle bundle) {

        container_ID = container_id;
        mainContainer_ID = container_id;
        activityInstance = context;
        mainActivityInstance = context;
        this.moduleName = moduleName;
        this.mLeftDrawerList = mLeftDrawerList;

        actionBar = context.getActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                /*
            * Initializing Service Quote Specs
            * */
        if (moduleName.equalsIgnoreCase("Service Quote")) {
            ServiceQuoteSpecs.getInstance().initServiceQuoteSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, bundle);
        } else if (moduleName.equalsIgnoreCase("Service Order")) {
            ServiceOrderSpecs.getInstance().initServiceOrderSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, bundle);

        }
    }

    /**
     * The overview fragment and the order or quote init are not exclusive here. With
     * FEATURE_OVERVIEW included and sbName SB_SERVICE_ORDER, both run on the same container. The
     * caller's bundle gains the added key, sbName must be non-null, and the action bar is left
     * untouched.
     */
    public void initNewServiceSpecs(Activity context, int container_id, String sbName, Bundle bundle){

        container_ID = container_id;
        mainContainer_ID = container_id;
        activityInstance = context;
        mainActivityInstance = context;
        this.moduleName = sbName;
        if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")){
            bundle.putString("selected_smartBlox_src","sb_service");
            NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
                    activityInstance.getFragmentManager().beginTransaction(),
                    new ServiceOverviewFragment(), bundle);
        }
        if(moduleName.equalsIgnoreCase("SB_SERVICE_QUOTE")){
            ServiceQuoteSpecs.getInstance().initNewServiceQuoteSpecs(activityInstance, container_ID, bundle);
        } else if(moduleName.equalsIgnoreCase("SB_SERVICE_ORDER")){
            ServiceOrderSpecs.getInstance().initNewServiceOrderSpecs(activityInstance, container_ID, bundle);
        }
    }

    public Activity getActivityInstance() {
        return activityInstance;
    }

    public int getContainerID() {
        return container_ID;
    }

}
