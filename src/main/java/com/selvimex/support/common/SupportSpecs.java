/*
 * Keeps one shared setup state for the support screens and drives their start-up. An activity
 * calls one of the initSupportSpecs overloads, which records the activity and its fragment
 * container and runs initCommonFeatures. That step loads branding, the service and entity property
 * files chosen by the numeric support type, catalogs, label and message texts, the common dialog
 * texts and the icon typeface. When the meta-inbox feature is included the code navigates straight
 * to a fragment; otherwise it builds the overview, inbox and new tabs, gated by access checks, and
 * the tab-source overloads then pick a tab and hand it arguments. The activity must be stored
 * before any loading runs, because every loader reads it back through getActivityInstance.
 */
package com.selvimex.support.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.R;
import com.selvimex.support.fragment.OverViewFragment;
import com.selvimex.support.fragment.SupportInboxFragmentMeta;
import com.selvimex.support.fragment.SupportNewFragment;
import com.selvimex.support.fragment.SupportWorkQueueFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SupportSpecs {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same fields; state from an earlier screen stays until a later init call
     * overwrites it.
     */
    private static SupportSpecs ourInstance = new SupportSpecs();
    public MZBrandingManager brandManager;
    public MZBrandCommon branding;
    public Fragment overViewFragment;
    public Fragment inboxFragment;
    /**
     * Display form of the support type, such as "ProductSupport" or "PartsSupport", filled by
     * setSupportType and put into inbox URLs and bundles; distinct from the int field below that
     * differs only in case.
     */
    public String SupportType;
    public Fragment newFragment;
    public DrawerLayout mDrawerLayout;
    public ExpandableListView mLeftDrawerList;
    /**
     * Numeric support type as given by the caller: 0 and 1 choose which entity properties file is
     * loaded, and any other value is stored unchanged while product support files and names are
     * used.
     */
    public int supportType;
    /**
     * Support code matching the numeric type ("SB_SUPPORT" or "SB_PARTS_SUPPORT"); only
     * initCommonFeatures assigns it, initNewSupportSpecs does not.
     */
    public String supportTypeSrc;
    /**
     * Container that fragments are placed in now; setContainer_ID may repoint it, while
     * mainContainer_ID keeps the value from the last init call.
     */
    public int container_ID;
    public int mainContainer_ID;
    public int subContainer_ID;
    public int serialScanContainer_ID;
    /**
     * Tabs built in the tab path of initSupportSpecs; the tab-source overloads select them after
     * that path has run.
     */
    public ActionBar.Tab overView;
    public ActionBar.Tab inbox;
    public ActionBar.Tab newTab;
    ActionBar actionBar;
    public Typeface typeFace;
    List<String> labelCodes;
    List<String> msgCodes;
    private boolean loadMetaInbox;
    /**
     * Records whether the inbox tab actually went into the action bar, so selectInboxTab can avoid
     * selecting a tab that is absent.
     */
    private boolean inboxTabAdded;
    /**
     * Filled by initElasticURLS from the properties asset; getInboxMetaUrl needs the base and
     * inbox service values set before it is called.
     */
    private String ELASTIC_INBOX_SERVICE_URL;
    private String ELASTIC_META_SERVICE_URL;
    private String ELASTIC_BRANDING_URL;
    private String ELASTIC_BASE_URL;
    /**
     * Last inbox URL built, with placeholders already replaced; passed to the meta inbox fragment
     * under the "URL" key.
     */
    private String elasticInboxURL;
    /**
     * Created once and loaded again on every initElasticURLS call, so keys from a later load
     * overwrite earlier values, and keys missing from it stay from the previous load.
     */
    private Properties SUPPORT_META_PROPERTIES;
    /**
     * Loaded from the "support_services" properties through ServiceManager; left unchanged when
     * the stream comes back null or loading throws.
     */
    public Properties support_service_properties;
    public Properties support_entities_properties;
    /**
     * The current activity is read by every loader and by fragment navigation, so it must be set
     * before initCommonFeatures runs.
     */
    public Activity activityInstance;
    public Activity mainActivityInstance;
    public Activity subActivityInstance;
    public Activity serialScanActivityInstance;
    private Object defaultCatalogNames;

    /**
     * Only getInstance can reach this; the branding manager is fetched once here and reused by
     * every later getMZBranding call, while the lists and ids start empty or zero until an init
     * call fills them.
     */
    private SupportSpecs() {
        labelCodes = new ArrayList();
        msgCodes = new ArrayList();
        brandManager = BrandingFactory.getBrandingManager();
        branding = null;
        container_ID = 0;
        mainContainer_ID = 0;
        activityInstance = null;
        mainActivityInstance = null;
        subContainer_ID = 0;
        subActivityInstance = null;
        serialScanActivityInstance = null;
        serialScanContainer_ID = 0;
        this.loadMetaInbox = false;
        SUPPORT_META_PROPERTIES = new Properties();
    }

    public static SupportSpecs getInstance() {
        return ourInstance;
    }

    public String getSupportType() {
        return SupportType;
    }

    /**
     * Maps the two support codes to display names and numeric types, for example
     * "sb_parts_support" gives "PartsSupport" and 1. Any other string is stored as given and
     * leaves the int field alone, which is how initCommonFeatures passes "ProductSupport"
     * directly; a null argument throws when equalsIgnoreCase is called on it.
     */
    public void setSupportType(String supportType) {

        if (supportType.equalsIgnoreCase("SB_SUPPORT")) {
            SupportType = "ProductSupport";
            this.supportType = 0;
        } else if (supportType.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            SupportType = "PartsSupport";
            this.supportType = 1;
        } else {
            SupportType = supportType;
        }
    }

    /**
     * Same as the full form with no tab name, so in the meta-inbox path moveToMetaInbox takes its
     * non-inbox branch.
     */
    public void initSupportSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
                                 int support_type) {
        initSupportSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, support_type, null);
    }

    /**
     * Base set-up used by every other overload: stores the activity and container, loads common
     * resources, then either opens a meta inbox fragment or builds the action bar tabs depending
     * on the feature check below.
     */
    public void initSupportSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, int support_type, String tabName) {

        // The numeric type is stored before initCommonFeatures reads it; both current and main
        // container and activity are reset here, undoing any earlier setContainer_ID call.
        supportType = support_type;
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = context;
        this.mainActivityInstance = context;

        // Must run before the tab set-up, since it loads the typeface the tabs are drawn with and
        // sets the display support type that initElasticURLS puts into the inbox URL.
        initCommonFeatures(supportType);

        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;

        /** Action Bar Setup*/
        actionBar = context.getActionBar();
        // Because the singleton is reused across screens, tabs from an earlier call are still on
        // the bar and are cleared before new ones are added.
        actionBar.removeAllTabs();

        // With SUPPORT_META_BASED_INBOX included, no tabs are built at all; the tab fields and
        // fragments keep whatever an earlier call left in them.
        if (AccessControlManager.getInstance().isFeatureIncluded(context, "SUPPORT_META_BASED_INBOX")) {
            actionBar.removeAllTabs();
            // Standard mode hides tab navigation; selectInboxTab checks this mode to decide how to
            // pick a tab.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

            // Reads the URL properties and builds elasticInboxURL with the display support type
            // just set, for example "ProductSupport" replacing the %SBN% placeholder.
            initElasticURLS(context);

            // The meta inbox fragment gets the finished inbox URL and the display support type as
            // "sb_name".
            Bundle extras = new Bundle();
            extras.putString("URL", elasticInboxURL);
            extras.putString("sb_name", getSupportType());

            moveToMetaInbox(extras, tabName);

        } else {
            // New fragment instances are created on every call, so arguments set by the tab-source
            // overloads go to these fresh objects before any of them is shown.
            overViewFragment = new OverViewFragment();
            Bundle overviewArgs = new Bundle();
            overviewArgs.putString("selected_smartBlox_src", "sb_support_main");
            overViewFragment.setArguments(overviewArgs);
            initElasticURLS(context); // the overview's Inbox opens the meta inbox (getInboxMetaUrl)
            inboxFragment = new SupportWorkQueueFragment();
            newFragment = new SupportNewFragment();


            // Applies the default bar settings before tabs are built, so the tabs created below
            // use them.
            CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
            actionBarSettings.setDefaultActionBarSettings(actionBar);

            // Each tab is built from the shared tab layout with a localized label looked up by its
            // label-code resource, a glyph string for the icon and the typeface loaded in
            // initCommonFeatures; the returned tab replaces the field.
            overView = actionBarSettings.setTabTextAndIcon(context, actionBar, overView, R.layout.service_tab_layout, R.id.service_tab_layout
                    , R.id.service_tab_textView, R.id.service_tab_imageView, LocalizationHelper.getInstance().getLocaleString(context,
                            R.string.SUPPORT_LOCAL_LABEL_OVERVIEW, R.string.service_tab_over_view_name), context.getResources().getString(R.string.icon_over_view), typeFace);

            inbox = actionBarSettings.setTabTextAndIcon(context, actionBar, inbox, R.layout.service_tab_layout, R.id.service_tab_layout
                    , R.id.service_tab_textView, R.id.service_tab_imageView, LocalizationHelper.getInstance().getLocaleString(context,
                            R.string.SUPPORT_LOCAL_LABEL_INBOX, R.string.service_tab_inbox_name), context.getResources().getString(R.string.icon_drawer3), typeFace);

            newTab = actionBarSettings.setTabTextAndIcon(context, actionBar, newTab, R.layout.service_tab_layout, R.id.service_tab_layout
                    , R.id.service_tab_textView, R.id.service_tab_imageView, LocalizationHelper.getInstance().getLocaleString(context,
                            R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW, R.string.service_tab_name_new), context.getResources().getString(R.string.icon_plus_circle), typeFace);

            // The overview tab always gets its listener and is always added, so it is the one tab
            // every later selection can fall back on.
            overView = actionBarSettings.setTabListenerForSB(overView, getActivityInstance().getFragmentManager(), overViewFragment, container_ID, mDrawerLayout, mLeftDrawerList);

            // The listener depends on isInboxEnabled for INBOX-PRD_SPRT. The tab is added below
            // only with its listener (a tab without one cannot be added) and SUPPORT_WORK_QUEUE access.
            if (ActionsHelper.getInstance().isInboxEnabled(context, "INBOX-PRD_SPRT")) {
                inbox = actionBarSettings.setTabListenerForSB(inbox, getActivityInstance().getFragmentManager(), inboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
            }
            // The new tab only gets a listener when SUPPORT_NEW access is allowed, the same check
            // used when adding it below.
            if (AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_NEW", null, null)) {
                newTab = actionBarSettings.setTabListenerForSB(newTab, getActivityInstance().getFragmentManager(), newFragment, container_ID, mDrawerLayout, mLeftDrawerList);
            }

            // Add order sets the visible order on the bar: overview first, then inbox, then new,
            // each only when its checks pass.
            actionBarSettings.addTabsToActionBar(actionBar, overView);
            // Stored so selectInboxTab can redirect to the overview; both the inbox flag and
            // SUPPORT_WORK_QUEUE access must hold, for example inbox enabled but no work-queue
            // access gives false.
            inboxTabAdded = ActionsHelper.getInstance().isInboxEnabled(context, "INBOX-PRD_SPRT") && AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_WORK_QUEUE", null, null);
            if (inboxTabAdded) {
                actionBarSettings.addTabsToActionBar(actionBar, inbox);
            }
            // Same access check as the listener step above, so the new tab is only added when it
            // also has a listener.
            if (AccessControlManager.getInstance().isAccessAllowed(context, "SUPPORT_NEW", null, null)) {
                actionBarSettings.addTabsToActionBar(actionBar, newTab);
            }
        }
    }

    /**
     * Chooses which fragment fills the container in meta-inbox mode. A tab name equal to "inbox"
     * in any letter case opens the meta inbox. Otherwise the overview opens when FEATURE_OVERVIEW
     * is included, and failing that the meta inbox is refreshed if it is already showing or opened
     * if not.
     */
    private void moveToMetaInbox(Bundle extras, String tabname) {

        // A null or empty name fails these checks without throwing and falls through to the
        // feature-based choice.
        if (tabname != null && !tabname.isEmpty() && tabname.equalsIgnoreCase("inbox")) {
            NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), extras);
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
                // The overview gets the same "selected_smartBlox_src" value the tab path gives it,
                // added to the URL and support name already in the bundle.
                extras.putString("selected_smartBlox_src", "sb_support_main");
                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new OverViewFragment(), extras);
            } else {
                // The inbox is found by the tag equal to its class name; when it is present and
                // visible the current screen is refreshed instead of a second copy being placed on
                // top.
                if (activityInstance.getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta") != null && activityInstance.getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta").isVisible()) {
                    NavigationHandler.getInstance().refreshFragment(activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction());
                } else {
                    NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), extras);
                }

            }
        }
    }

    /**
     * Selects the inbox tab. In tab mode the overview is selected instead when the inbox tab was
     * not added, since a tab that is not in the bar has no usable listener.
     */
    private void selectInboxTab() {
        // Outside tab mode, as in the meta-inbox path, this check is skipped and the inbox tab
        // field is selected directly.
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS && !inboxTabAdded) {
            actionBar.selectTab(overView);
        } else {
            actionBar.selectTab(inbox);
        }
    }

    /**
     * Tab-source form with no tab name; see the full form below.
     */
    public void initSupportSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
                                 int support_type) {
        initSupportSpecs(tabSrc, context, container_ID, mDrawerLayout, mLeftDrawerList, support_type, null);
    }

    /**
     * Runs the base set-up, then selects a tab by source name in any letter case. MY_INCIDENTS and
     * MY_BRANCH_INCIDENTS set the shared SupportConstants flags and go to the inbox, INBOX goes to
     * the inbox with flags unchanged, NEW picks the new tab, and anything else, including an empty
     * string, picks the overview. tabSrc must not be null.
     */
    public void initSupportSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
                                 int support_type, String tabName) {

        initSupportSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, support_type, tabName);
        if (tabSrc.equalsIgnoreCase("MY_INCIDENTS")) {
            // The flags are written before the tab is selected, so they are already set when
            // selection runs the tab's listener.
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = true;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = false;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("INBOX")) {
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("NEW")) {
            // Selected without a listener check; that tab only has one when SUPPORT_NEW access is
            // allowed.
            actionBar.selectTab(newTab);
        } else {
            actionBar.selectTab(overView);
        }

    }

    /**
     * Serial-number form; it always starts as support type 0, product support, whatever the
     * screen, and passes the serial number to the inbox or new fragment before the tab is
     * selected.
     */
    public void initSupportSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String serialNum) {

        initSupportSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, 0);

        if (tabSrc.equalsIgnoreCase("MY_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = true;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = false;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("INBOX")) {

            // Arguments are attached before the tab is selected, so they are in place by the time
            // the tab's listener places the fragment; setArguments on a fragment already added
            // with saved state would throw.
            Bundle bundle = new Bundle();
            bundle.putString("serialNum", serialNum);
            // inboxFragment is only assigned in the tab path, so it stays null when that path has
            // never run.
            if (inboxFragment != null) {
                inboxFragment.setArguments(bundle);
            }
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("NEW")) {
            // NEW only selects its tab when the new fragment exists; otherwise no tab is selected
            // by this call.
            if (newFragment != null && newFragment instanceof SupportNewFragment) {
                Bundle bundle = new Bundle();
                bundle.putString("serialNum", serialNum);
                newFragment.setArguments(bundle);
                actionBar.selectTab(newTab);
            }
        } else {
            actionBar.selectTab(overView);
        }

    }

    /**
     * Like the serial-number form but with a caller-chosen support type, and the serial number is
     * also sent as "SELECTED_CUST_REF", so for serial "A1" both keys hold "A1".
     */
    public void initSupportSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String serialNum,
                                 int support_type) {

        initSupportSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, support_type);

        if (tabSrc.equalsIgnoreCase("MY_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = true;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = false;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("INBOX")) {

            Bundle bundle = new Bundle();
            bundle.putString("serialNum", serialNum);
            // The same value under both keys lets the receiving fragment read it by either name.
            bundle.putString("SELECTED_CUST_REF", serialNum);
            if (inboxFragment != null) {
                inboxFragment.setArguments(bundle);
            }
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("NEW")) {
            if (newFragment != null && newFragment instanceof SupportNewFragment) {
                Bundle bundle = new Bundle();
                bundle.putString("serialNum", serialNum);
                bundle.putString("SELECTED_CUST_REF", serialNum);
                newFragment.setArguments(bundle);
                actionBar.selectTab(newTab);
            }
        } else {
            actionBar.selectTab(overView);
        }

    }

    /**
     * Customer and attribute form: the inbox gets the customer reference and three attribute
     * values, and the new fragment gets those plus the JSON string under "BUSINESS_ENTITY_OBJ".
     * Null values are stored as null in the bundle.
     */
    public void initSupportSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String custRef,
                                 String attrName, String attrType, String attrTypeVal, String jsonString, int support_type) {

        initSupportSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, support_type);

        if (tabSrc.equalsIgnoreCase("MY_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = true;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;
            SupportConstants.isMyIncidentsSlected = false;
            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("INBOX")) {

            // The JSON string is not put into the inbox bundle; only the new fragment receives it.
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_CUST_REF", custRef);
            bundle.putString("SELECTED_ATTR_NAME", attrName);
            bundle.putString("SELECTED_ATTR_TYPE", attrType);
            bundle.putString("SELECTED_ATTR_TYPE_VAL", attrTypeVal);
            if (inboxFragment != null) {
                inboxFragment.setArguments(bundle);
            }

            selectInboxTab();
        } else if (tabSrc.equalsIgnoreCase("NEW")) {
            if (newFragment != null && newFragment instanceof SupportNewFragment) {
                Bundle bundle = new Bundle();
                bundle.putString("SELECTED_CUST_REF", custRef);
                bundle.putString("SELECTED_ATTR_NAME", attrName);
                bundle.putString("SELECTED_ATTR_TYPE", attrType);
                bundle.putString("SELECTED_ATTR_TYPE_VAL", attrTypeVal);
                bundle.putString("BUSINESS_ENTITY_OBJ", jsonString);
                newFragment.setArguments(bundle);
                actionBar.selectTab(newTab);
            }
        } else {
            actionBar.selectTab(overView);
        }

    }

    /**
     * Takes a support code, not a display name: "SB_SUPPORT" in any case gives the product inbox
     * URL and every other value, including "SB_PARTS_SUPPORT", the parts one. The result is also
     * stored in elasticInboxURL, and initElasticURLS must have run first so the base and service
     * strings are set.
     */
    public String getInboxMetaUrl(String supportType) {

        if (supportType.equalsIgnoreCase("SB_SUPPORT")) {
            // For installation code IC1, tenant 7 and "ProductSupport", each %IC%, %TID% and %SBN%
            // in the service string is replaced by those values and the result is appended to the
            // trimmed base.
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "ProductSupport").trim();
        } else {
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "PartsSupport").trim();
        }
        return elasticInboxURL;
    }


    /**
     * Fills the URL fields from the "elastic_meta_urls.properties" asset and builds
     * elasticInboxURL. Only IOException is caught: a missing asset switches to built-in values for
     * the base and inbox service strings, while the meta and branding URLs keep what they held
     * before.
     */
    private void initElasticURLS(Activity context) {
        //Loading meta service urls from properties file
        try {
            InputStream is = context.getAssets().open("elastic_meta_urls.properties");
            // getProperty returns null for a key absent from the file, so each field below holds
            // null when its key is missing.
            SUPPORT_META_PROPERTIES.load(is);
            ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

            // When the display support type is null or empty, updateElasticInboxUrl returns an
            // empty string and the URL is just the trimmed base.
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, getSupportType()).trim();
            is.close();
        } catch (final IOException e) {
            // Fall back to built-in defaults when the properties file cannot be read
            ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, getSupportType()).trim();
        }
    }

    /**
     * Loads everything the support screens share, in this order: branding, service properties,
     * entity properties and support names for the numeric type, catalogs, label and message texts,
     * common dialog texts, and the typeface. Each step reads the stored activity, so
     * activityInstance must be set before the call.
     */
    public void initCommonFeatures(int supportType) {

        branding = getMZBranding();

        // The instance is not kept; only its construction runs here.
        new CatalogUtils();

        try {
            // A null stream leaves the earlier service properties in place; an exception is
            // printed and the remaining steps still run.
            InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(getInstance().getActivityInstance(), "support_services");
            if (inputStream != null) {
                support_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 0 loads product files, 1 parts files, and any other value product files; for example 5
        // gives product support names while the int field still holds 5.
        switch (supportType) {
            case 0:
                loadEntitiesPropertyFile("product_support_entities");
                // This string matches neither support code, so setSupportType stores it as given
                // without changing the numeric type.
                setSupportType("ProductSupport");
                supportTypeSrc = "SB_SUPPORT";
                break;
            case 1:
                loadEntitiesPropertyFile("parts_support_entities");
                setSupportType("PartsSupport");
                supportTypeSrc = "SB_PARTS_SUPPORT";
                break;
            default:
                loadEntitiesPropertyFile("product_support_entities");
                setSupportType("ProductSupport");
                supportTypeSrc = "SB_SUPPORT";
                break;

        }
        // Requests the catalogs listed by getDefaultCatalogNames for the stored activity.
        LocalizationHelper.getInstance().getAppCatalogs(getInstance().getActivityInstance(), getDefaultCatalogNames());
        // Both code lists are rebuilt into their fields before they are passed to
        // getApplicationLabels below; the returned lists are not used.
        getLabelCodes(getInstance().getActivityInstance());
        getMessageCodes(getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(getInstance().getActivityInstance(), "messages", msgCodes);
        // Runs after the label texts are requested, since it reads display values for label codes
        // and uses fallback resources when a lookup gives null.
        getInstance().getAllCommonLocalizedText();

        // The tab set-up draws its icons with this typeface, so this step must finish before tabs
        // are built.
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Fills the three placeholders in a URL template; for a null or empty support type it returns
     * an empty string and does not touch the template. String.replace swaps every occurrence
     * literally, so a template with %TID% twice gets the tenant id in both places.
     */
    private String updateElasticInboxUrl(String inURL, String supportType) {
        String inboxURL = "";
        if (supportType != null && !supportType.isEmpty()) {
            // Appending an empty string turns the tenant id into text whatever its type.
            String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
            String installationCode = Utils.geteInstallationCode(activityInstance);
            inboxURL = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", supportType);
        }
        return inboxURL;
    }

    /**
     * Same loading as initCommonFeatures, without the action bar and without assigning
     * supportTypeSrc, which therefore keeps the value from an earlier call. The activity and
     * container are stored first because each loader reads the activity back.
     */
    public void initNewSupportSpecs(int support_type, int container_ID, Activity context) {

        supportType = support_type;
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = context;
        this.mainActivityInstance = context;

        // Runs after the activity is stored, as getMZBranding reads its assets.
        branding = getMZBranding();

        new CatalogUtils();


        try {
            InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(getInstance().getActivityInstance(), "support_services");
            if (inputStream != null) {
                support_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Same numeric mapping as initCommonFeatures: 1 means parts, every other value product.
        switch (supportType) {
            case 0:
                loadEntitiesPropertyFile("product_support_entities");
                setSupportType("ProductSupport");
                break;
            case 1:
                loadEntitiesPropertyFile("parts_support_entities");
                setSupportType("PartsSupport");
                break;
            default:
                loadEntitiesPropertyFile("product_support_entities");
                setSupportType("ProductSupport");
                break;

        }
        // Catalogs, labels and common texts follow the same order as initCommonFeatures, for the
        // same reasons.
        LocalizationHelper.getInstance().getAppCatalogs(getInstance().getActivityInstance(), getDefaultCatalogNames());
        getLabelCodes(getInstance().getActivityInstance());
        getMessageCodes(getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(getInstance().getActivityInstance(), "messages", msgCodes);
        getInstance().getAllCommonLocalizedText();

        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Builds a new list of label-code strings read from resources; these are lookup keys, not
     * display text, and are sent under the "labels" category. The list replaces the field each
     * call and is also returned; its order follows the order of the add calls.
     */
    private List<String> getLabelCodes(Activity activityInstance) {

        labelCodes = new ArrayList<String>();

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT));


        ///auto complete labels
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CATEGORY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PURCHASE_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXTERNAL_COMMENTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FAILURE_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE));


        //labels for address screen
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADRS_INFON));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER));


        //labels for contact screen
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DPMT));

        //labels for parts Instance
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER));
        // One code here uses a different naming pattern from its neighbours; it is still read from
        // resources and sent with the rest.
        labelCodes.add(activityInstance.getResources().getString(R.string.Label_startSearching));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_NEW_REQUEST));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_WHAT_TYPE_OF_SUPPORT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_SKIP));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_NEXT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_APPLY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_SUPPORT_RELATED_REQUEST));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_REASON));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_CAUSE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_HIDE_SUMMARY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_RECORDS));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT));
        //labels for create screen
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR));


        //Label for attach screen
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE));

        // label for request information screen
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_REQUESTOR));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT));

        //Label for edit overview
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT));


        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS));
        // getAllCommonLocalizedText looks up this code's display value for the info text and uses
        // a fallback resource when the lookup gives null.
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));



        //Common Locales
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK));
        // These common codes are the ones getAllCommonLocalizedText reads back; if a lookup for
        // one of them gives null, that method uses its fallback resource instead.
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY_HEADING));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_CERTIFICATION_INFO));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_USER_EXISTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_YES));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_REQUESTOR_LOCALE_LABEL_Contact));


        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_MESG_VALID_CONTACT));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_REASON_FOR_RETURN));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PORDUCTION_DESCRIPTION));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SALES_ORDER));

        // The same resource is also added to the message codes, so it is requested under both
        // categories.
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));

        labelCodes.add(activityInstance.getResources().getString(R.string.Local_Label_Link_MTP_Case_Info));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MOBILE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PREFERED_METHOD_OF_CONTACT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_PART_LOCAL_LABEL_UNIT_PRICE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_PART_LOCAL_LABEL_EXT_PRICE));

        labelCodes.add(activityInstance.getResources().getString(R.string.LOCAL_LABEL_SAVE));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_RESOLVED_BY));

        labelCodes.add(activityInstance.getResources().getString(R.string.SPRT_LOCALE_LABEL_SEARCH_ALL_PARTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.SPRT_LOCALE_LABEL_SERVICE_BOM_PARTS));

        labelCodes.add(activityInstance.getResources().getString(R.string.support_extnlist_0_extn14code_locale_label));
        labelCodes.add(activityInstance.getResources().getString(R.string.support_heading_details_locale_label));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_SERIES));


        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LABEL_SRL_NO_INVALID));

        labelCodes.add(activityInstance.getResources().getString(R.string.SPRT_LABEL_MODEL_OR_PRODUCT_DESC_OR_VERSION));

        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_AMT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF));

        labelCodes.add(activityInstance.getResources().getString(R.string.LABEL_PART_SUPPORT));
        labelCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_PARTS_LOCAL_LABEL_TYPE));



        //labels for add part & import from
        labelCodes.add(activityInstance.getResources().getString(R.string.locale_sprt_add_part));
        // Last code added; the list returned to the caller is the same object now stored in the
        // field.
        labelCodes.add(activityInstance.getResources().getString(R.string.locale_sprt_import_from));



        return labelCodes;
    }

    /**
     * Builds a new list of message-code strings from resources, sent under the "messages"
     * category; like the label list, it replaces the field on each call.
     */
    private List<String> getMessageCodes(Activity activityInstance) {

        msgCodes = new ArrayList<String>();

        //PRODUCT SUPPORT
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SERIAL_IS_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOCTYPE_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED));

        // This code is also in the label list, so its text can be found under either category.
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));

        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE));

        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD));

        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED));
        msgCodes.add(activityInstance.getResources().getString(R.string.sprt_extn_ext06code_locale_validation_mesg));
        msgCodes.add(activityInstance.getResources().getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ));


        return msgCodes;
    }

    /**
     * Current container, which setContainer_ID can change; getMainContainer_ID keeps the one from
     * the last init call.
     */
    public int getContainer_ID() {
        return container_ID;
    }

    /**
     * Repoints the current container and activity together, so later navigation and loading use
     * the new pair while the main container and activity stay as they were.
     */
    public void setContainer_ID(Activity context, int container_ID) {
        this.container_ID = container_ID;
        this.activityInstance = context;
    }

    /**
     * Set only by the init methods; later setContainer_ID calls do not change it.
     */
    public int getMainContainer_ID() {
        return mainContainer_ID;
    }

    /**
     * Read by every loader and by meta-inbox navigation; null until an init call or
     * setContainer_ID stores an activity.
     */
    public Activity getActivityInstance() {
        return activityInstance;
    }

    public Activity getMainActivityInstance() {
        return mainActivityInstance;
    }

    public int getSubContainer_ID() {
        return subContainer_ID;
    }

    /**
     * Records the sub screen's activity and container as a pair; nothing else in this class
     * changes them after the constructor zeroes them.
     */
    public void setSubContainer_ID(Activity activity, int subContainerID) {
        this.subActivityInstance = activity;
        this.subContainer_ID = subContainerID;
    }

    public Activity getSubActivityInstance() {
        return subActivityInstance;
    }

    public int getSerialScanContainer_ID() {
        return serialScanContainer_ID;
    }

    /**
     * Same pairing for the serial-scan screen; the parameter name matches the sub-container
     * setter, but the value goes to the serial-scan fields.
     */
    public void setSerialScanContainer_ID(Activity activity, int subContainerID) {
        this.serialScanActivityInstance = activity;
        this.serialScanContainer_ID = subContainerID;
    }

    public Activity getSerialScanActivityInstance() {
        return serialScanActivityInstance;
    }


    /**
     * Loads "support_brand.properties" into the shared branding manager and returns its properties
     * for MZBrandCommon. A missing asset returns null; any other read error is printed and the
     * manager is still queried for what it already holds. The unchecked cast lets the caller
     * choose T, so a mismatched type only fails where the result is used.
     */
    public <T extends MZBrandCommon> T getMZBranding() {
        AssetManager assetManager = getActivityInstance().getAssets();
        InputStream inputStream;
        try {

            inputStream = assetManager.open("support_brand.properties");
            brandManager.initSupportBranding(inputStream);

        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The canonical class name is the key the branding manager is queried with.
        return (T) brandManager.getBrandingProperties(MZBrandCommon.class.getCanonicalName());
    }


    /**
     * Loads one entity properties file by name; on a null stream or an exception the earlier
     * entity properties stay, so switching support type with a missing file keeps the old type's
     * values.
     */
    private void loadEntitiesPropertyFile(String properties_file_name) {
        try {
            InputStream inputStreamEntities = ServiceManager.getInstance().loadPropertiesFile(getInstance().getActivityInstance(), properties_file_name);
            if (inputStreamEntities != null) {
                support_entities_properties = ServiceManager.getInstance().getServiceProperties(inputStreamEntities);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a new list of catalog names on each call, in this order, for getAppCatalogs to
     * request.
     */
    private List<String> getDefaultCatalogNames() {
        List<String> catalogNames = new ArrayList<String>();

        //Transaction Catalogs
        catalogNames.add("Complaint");
        catalogNames.add("ReasonForRepair");
        catalogNames.add("Cause");
        catalogNames.add("CorrectiveAction");
        catalogNames.add("CustomerSubType");

        catalogNames.add("SRCustomerType");
        catalogNames.add("AddressType");

        catalogNames.add("ServiceRequestType");

        catalogNames.add("SRSource");

        catalogNames.add("SRPriority");

        catalogNames.add("SRRequesterType");

        catalogNames.add("TreadComponentCode");

        catalogNames.add("ClaimRequesterType");

        catalogNames.add("PartType");

        catalogNames.add("PartUOM");

        catalogNames.add("UsageUOM");

        catalogNames.add("MAIN_AREA");

        catalogNames.add("SUB_AREA");
        catalogNames.add("PhoneType");
        catalogNames.add("UOM_Odometer");

        catalogNames.add("SRStatus");

        catalogNames.add("SRProviderType");

        catalogNames.add("TechnicianFailureCode");
        catalogNames.add("ProductSource");
        catalogNames.add("PartRequestType");

        catalogNames.add("Resolution");

        catalogNames.add("ChargeUOM");

        catalogNames.add("ProductOrigin");

        catalogNames.add("TClaimType");
        catalogNames.add("T_RETURN_REASON");
        catalogNames.add("TShippingMethod");
        catalogNames.add("TFormOfPayment");
        catalogNames.add("TAccCondition");
        catalogNames.add("TCurrency");
        catalogNames.add("Analysis");

        catalogNames.add("Failure");
        catalogNames.add("Reason");
        catalogNames.add("Symptom");
        catalogNames.add("ProformaInvoiceCountry");


        catalogNames.add("SRUsecase");
        catalogNames.add("SRMachineType");

        return catalogNames;
    }

    /**
     * Works out five common texts: loading, info, check connection, OK and cannot connect. Each
     * one uses the display value for its label code when the lookup gives non-null, otherwise a
     * fallback resource, and the results go to the shared LocalizationCommonMessages holder. It
     * needs the label texts requested first and a stored activity.
     */
    public void getAllCommonLocalizedText() {

        String pleasewait_text = null;
        // The lookup runs twice per text, once to test for null and once to read the value.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT)) != null) {
            pleasewait_text = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT));
        } else {
            pleasewait_text = getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_TXT_LOADING_PLS_WAIT);
        }

        String Label_info_text = null;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO)) != null) {
            Label_info_text = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
        } else {
            Label_info_text = getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_INFO_TXT);
        }

        String plzcheck_inet_con_text = null;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN)) != null) {
            plzcheck_inet_con_text = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN));
        } else {
            plzcheck_inet_con_text = getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN_TXT);
        }

        String ok_text = null;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK)) != null) {
            ok_text = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK));
        } else {
            // The OK fallback is the same resource as its label code, so without a display value
            // the code string itself is used.
            ok_text = getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK);
        }

        String cant_connect_server_text = null;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER)) != null) {
            cant_connect_server_text = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER));
        } else {
            cant_connect_server_text = getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_TXT_CANT_CONNECT_TO_SERVER);
        }
        // The five setters run only after every text is chosen, so each value is either a display
        // value or a fallback resource string.
        LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(pleasewait_text);
        LocalizationCommonMessages.getInstance().setLocalised_info_text(Label_info_text);
        LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(plzcheck_inet_con_text);
        LocalizationCommonMessages.getInstance().setLocalised_ok(ok_text);
        LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(cant_connect_server_text);

    }


}
