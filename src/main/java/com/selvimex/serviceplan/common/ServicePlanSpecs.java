/*
 * Holds process-wide state for the service plan screens in one eagerly created singleton. This
 * state is the current activity and container id where fragments are shown, plus separate slots
 * for a main, a sub and a serial-scan screen. initServicePlanSpecs must run before the getters
 * return anything useful. It records the activity and container, loads branding and service
 * properties from assets, and builds three action bar tabs, each tied to one of three fragments
 * created with the singleton. ViewProjector reads getActivityInstance() to start its activities,
 * so it uses whichever activity last called initServicePlanSpecs or setContainerID.
 */
package com.selvimex.serviceplan.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.fragment.ServicePlanNewFragment;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.fragment.ServicePlanWorkQueueFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServicePlanSpecs {
    /**
     * Created at class load, so the three fragment fields below also exist once per process and
     * are shared by every call to initServicePlanSpecs.
     */
    private static ServicePlanSpecs servicePlanSpecsInstance = new ServicePlanSpecs();
    /**
     * Assigned only when loadPropertiesFile returns a stream; otherwise it keeps its earlier
     * value, which is null on first use.
     */
    public Properties service_plan_properties;
    /**
     * setContainerID can change container_ID and activityInstance later, while mainContainer_ID
     * and mainActivityInstance keep what initServicePlanSpecs stored.
     */
    public int container_ID = 0;
    public int mainContainer_ID = 0;
    public Activity activityInstance = null;
    public android.app.Activity mainActivityInstance = null;
    public ActionBar.Tab inboxTab, newTab, overviewTab;
    ActionBar actionBar;
    public int subContainer_ID = 0;
    public Activity subActivityInstance = null;
    public Activity serialScanActivityInstance = null;
    public int serialScanContainer_ID = 0;
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    public MZBrandCommon branding = null;


    /**
     * Each initServicePlanSpecs call hands these same fragment instances to the new tab listeners
     * rather than creating fresh ones.
     */
    Fragment firstFragmentTab = new ServicePlanWorkQueueFragment();
    Fragment secondFragmentTab = new ServicePlanNewFragment();
    Fragment thirdFragmentTab = new ServicePlanOverviewFragment();


    private ServicePlanSpecs() {
    }

    public static ServicePlanSpecs getServicePlanSpecsInstance() {
        return servicePlanSpecsInstance;
    }

    /**
     * Stores the activity and container as both the current and the main values, then loads
     * branding and properties and rebuilds the three tabs on that activity's action bar.
     */
    public void initServicePlanSpecs(Activity context, final int container_ID, DrawerLayout
            mDrawerLayout, ExpandableListView mLeftDrawerList) {

        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = context;
        this.mainActivityInstance = context;

        // getMZBranding reads assets through getActivityInstance(), so it must come after the
        // activity is stored above.
        this.branding = getMZBranding();

        actionBar = context.getActionBar();
        // Clears tabs left by an earlier call so repeated initialisation does not add a second
        // set.
        actionBar.removeAllTabs();

        CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
        actionBarSettings.setDefaultActionBarSettings(actionBar);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");


        // The activity is read back through the singleton, which at this point is the context just
        // stored.
        InputStream in = ServiceManager.getInstance().loadPropertiesFile(getServicePlanSpecsInstance
                ().getActivityInstance(), "service_plan_services");
        if (in != null) {
            service_plan_properties = ServiceManager.getInstance().getServiceProperties(in);
        }
        //Loading service properties.
        try {
            // An IOException here is only logged, so the tabs are still built when this asset
            // cannot be opened.
            CommonUtilities.getInstance().loadServiceProperties(context.getAssets().open(
                    "service_plan_services.properties"), context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // All three tabs share one layout and typeface; only the label and the icon string
        // resource differ, and the returned tab replaces the field passed in.
        inboxTab = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout
                .service_plan_tab_layout, R.id.service_plan_tab_layout, R.id
                .service_plan_tab_textView, R.id.service_plan_tab_imageView, "Inbox", context
                .getResources().getString(R.string.REGISTRATION_INBOX_IMAGE), typeFace);

        newTab = actionBarSettings.setTabTextAndIcon(context, actionBar, newTab, R.layout
                .service_plan_tab_layout, R.id.service_plan_tab_layout, R.id
                .service_plan_tab_textView, R.id.service_plan_tab_imageView, "New", context
                .getResources().getString(R.string.REGISTRATION_NEW_IMAGE), typeFace);

        overviewTab = actionBarSettings.setTabTextAndIcon(context, actionBar, overviewTab, R
                .layout.service_plan_tab_layout, R.id.service_plan_tab_layout, R.id
                .service_plan_tab_textView, R.id.service_plan_tab_imageView, "Overview", context
                .getResources().getString(R.string.REGISTRATION_DASHBOARD_IMAGE), typeFace);

        // Each listener ties its tab to one fragment and to the container_ID argument, which here
        // equals the field just set.
        inboxTab = actionBarSettings.setTabListenerForSB(inboxTab, getActivityInstance()
                        .getFragmentManager(),
                firstFragmentTab, container_ID, mDrawerLayout, mLeftDrawerList);
        newTab = actionBarSettings.setTabListenerForSB(newTab, getActivityInstance()
                        .getFragmentManager(),
                secondFragmentTab, container_ID, mDrawerLayout, mLeftDrawerList);
        overviewTab = actionBarSettings.setTabListenerForSB(overviewTab, getActivityInstance()
                        .getFragmentManager(), thirdFragmentTab, container_ID, mDrawerLayout,
                mLeftDrawerList);

        // Overview is added first, then Inbox, then New.
        actionBarSettings.addTabsToActionBar(actionBar, overviewTab);
        actionBarSettings.addTabsToActionBar(actionBar, inboxTab);
        actionBarSettings.addTabsToActionBar(actionBar, newTab);
    }

    /***
     * @param tabSrc         determines which tab of the ActionBar to be selected initially.
     * @param context        Activity context
     * @param container_ID   view container id
     * @param mDrawerLayout  nav drawer
     * @param mLeftDrawerList nav list items
     */
    public void initServicePlanSpecs(final String tabSrc, Activity context, final int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
        // Builds the tabs first, because actionBar and the tab fields are only set by that call.
        initServicePlanSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList);
        // Matching ignores case, so "inbox" selects Inbox and "New" selects New, while any other
        // value such as "dashboard" falls through to Overview; tabSrc must not be null.
        if (tabSrc.equalsIgnoreCase("INBOX"))
            actionBar.selectTab(inboxTab);
        else if (tabSrc.equalsIgnoreCase("NEW"))
            actionBar.selectTab(newTab);
        else
            actionBar.selectTab(overviewTab);
    }

    public int getContainerID() {
        return this.container_ID;
    }

    public Activity getActivityInstance() {
        return this.activityInstance;
    }

    public android.app.Activity getMainActivityInstance() {
        return this.mainActivityInstance;
    }

    public int getMainContainer() {
        return mainContainer_ID;
    }

    /**
     * Changes only the current container and activity; getMainContainer and
     * getMainActivityInstance still return the values from initServicePlanSpecs.
     */
    public void setContainerID(Activity activity, int id) {
        this.container_ID = id;
        this.activityInstance = activity;
    }

    /**
     * This slot is independent of the current and main slots and is never set by
     * initServicePlanSpecs.
     */
    public void setSubContainerID(Activity activity, int subId) {
        this.subActivityInstance = activity;
        this.subContainer_ID = subId;
    }

    public Activity getSubActivityInstance() {
        return this.subActivityInstance;
    }

    public int getSubContainer() {
        return this.subContainer_ID;
    }

    /**
     * A separate slot for the serial scan screen; like the sub slot, initServicePlanSpecs does not
     * touch it.
     */
    public void setSerialScanContainerID(Activity activity, int subId) {
        this.serialScanActivityInstance = activity;
        this.serialScanContainer_ID = subId;
    }

    public Activity getSerialScanActivityInstance() {
        return this.serialScanActivityInstance;
    }

    public int getSerialScanContainer() {
        return this.serialScanContainer_ID;
    }

    /**
     * Opens the branding asset, passes it to the branding manager, and then asks for the
     * properties keyed by MZBrandCommon's class name. A missing asset returns null. Any other
     * IOException is only logged, and the lookup still runs. The cast to T is unchecked, so a
     * mismatched T fails where the caller assigns the result.
     */
    public <T extends MZBrandCommon> T getMZBranding() {
        T service_plan_brandings = null;
        AssetManager assetManager = getActivityInstance().getAssets();
        try {
            InputStream in = assetManager.open("service_plan_brand.properties");
            brandManager.initServicePlanBranding(in);
        } catch (FileNotFoundException f) {
            return service_plan_brandings;
        } catch (IOException e) {
            e.printStackTrace();
        }
        service_plan_brandings = (T) brandManager.getBrandingProperties("com.selvimex.domain" +
                ".branding.MZBrandCommon");
        return service_plan_brandings;
    }
}
