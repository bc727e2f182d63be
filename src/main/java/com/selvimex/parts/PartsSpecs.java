/*
 * Holds one shared, eagerly created PartsSpecs that records the host activity, fragment container,
 * drawer list and module name for the parts area, and routes startup to a module. Both
 * initPartsSpecs overloads store that state first, then use the static newUI flag to either show
 * PartsLandingFragment or pick a module by case-insensitive name. Parts order and returns hand off
 * to their own spec singletons, and parts catalog goes through an overview fragment or
 * PartsCatalogSpecs; the first overload also shows InventoryLandingFragment for inventory. Later
 * code reads the stored activity and container through getActivityInstance and getContainerID, and
 * getClientMetaBundle turns a ClientMeta into inbox tab extras.
 */
package com.selvimex.parts;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.selvimex.CommonUtilities;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.inventory.fragments.InventoryLandingFragment;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.parts.common.PartsOverviewFragment;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class will maintain singleton instance to access Activity instance throughout the application.
 * This class will be used to get Parts, PartsOrder and PartsCatalog module specs and inject into corresponding modules
 * <p/>
 * 1. getInstance();
 * 2. initPartsSpecs(Activity activityInstance,int containerID, DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList,String partsModuleName);
 * 3. Activity getActivityInstance();
 * 4. int getContainerID();
 * 5. Bundle getClientMetaBundle(ClientMeta clientMetaObj)
 */
public class PartsSpecs {

    /**
     * Static switch read by both initPartsSpecs overloads; when true, routing ignores the module
     * name and PartsLandingFragment is shown.
     */
    public static boolean newUI = false;
    /**
     * container_ID and activityInstance are what the getters return; the main* fields receive the
     * same values at each init.
     */
    public int container_ID = 0;
    public Activity activityInstance = null;
    public int mainContainer_ID = 0;
    public Activity mainActivityInstance = null;
    public String moduleName = null;

    public ExpandableListView mLeftDrawerList;
    //Labels
    List<String> labelCodes = new ArrayList<String>();
    /**
     * Created at class load, so getInstance never returns null and every caller shares one mutable
     * state.
     */
    private static PartsSpecs instance = new PartsSpecs();

    public static PartsSpecs getInstance() {
        return instance;
    }

    public void initPartsSpecs(Activity activityInstance, int container_id, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String partsModuleName) {

        // All fields are set before any navigation, so the getActivityInstance call in the catalog
        // branch below already sees the new activity.
        container_ID = container_id;
        mainContainer_ID = container_id;
        this.activityInstance = activityInstance;
        mainActivityInstance = activityInstance;
        this.moduleName = partsModuleName;
        this.mLeftDrawerList = mLeftDrawerList;

        // In this mode the bundle always describes the parts-order smart block, whatever
        // partsModuleName was passed.
        if (newUI) {

            Bundle menu_title_bundle = new Bundle();
            menu_title_bundle.putString("SB_NAME", "PARTS_ORDER");
            menu_title_bundle.putString("SB_SRC", "sb_parts_order");
            menu_title_bundle.putString("TYPE_CODE", "dealer");
            menu_title_bundle.putString("META_BASE_URL", CommonUtilities.getInstance().getPropertyValueFromProperties(activityInstance, "parts_order.properties", "SMARTBLOX_BASE_URL"));
            // The same property is read twice: once raw for META_BASE_URL and once with
            // "SmartBlox-json?" appended for URL.
            menu_title_bundle.putString("URL", CommonUtilities.getInstance().getPropertyValueFromProperties(activityInstance, "parts_order.properties", "SMARTBLOX_BASE_URL") + "SmartBlox-json?");

            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = activityInstance.getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(container_id, activityInstance.getFragmentManager(), fragmentTransaction, new PartsLandingFragment(),menu_title_bundle);
        } else {

            // Names are matched case-insensitively; a null partsModuleName throws
            // NullPointerException, and a name matching no branch changes no screen while the
            // fields stay set.
            if (partsModuleName.equalsIgnoreCase("Parts Order") || partsModuleName.equalsIgnoreCase("MR")) {

                PartsOrderSpecs.getInstance().initPartsOrderSpecs(activityInstance, container_id, mDrawerLayout, mLeftDrawerList);

            } else if (partsModuleName.equalsIgnoreCase("Parts Catalog") || partsModuleName.equalsIgnoreCase("Parts")) {

                // With FEATURE_OVERVIEW the parts overview fragment is shown; without it
                // PartsCatalogSpecs starts directly with a null bundle.
                boolean isAccessAllowedToUIComponent = AccessControlManager.getInstance().isFeatureIncluded(getActivityInstance(), "FEATURE_OVERVIEW");
                if (isAccessAllowedToUIComponent) {
                    Bundle menu_title_bundle = new Bundle();
                    menu_title_bundle.putString("selected_smartBlox_src", "SB_PARTS");

                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = activityInstance.getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(container_id, activityInstance.getFragmentManager(), fragmentTransaction, new PartsOverviewFragment(), menu_title_bundle);
                } else {
                    PartsCatalogSpecs.getInstance().initPartsCatalogSpecs(activityInstance, container_id, mDrawerLayout, mLeftDrawerList, null);
                }

            } else if (partsModuleName.equalsIgnoreCase("Inventory")) {

                Bundle menu_title_bundle = new Bundle();
                menu_title_bundle.putString("selected_smartBlox_src", "SB_PARTS");
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = activityInstance.getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(container_id, activityInstance.getFragmentManager(), fragmentTransaction, new InventoryLandingFragment(), menu_title_bundle);
            }
        }
    }

    /**
     * Sets the same fields as the five-argument overload, but passes the caller's bundle on to the
     * chosen module or landing fragment.
     */
    public void initPartsSpecs(Activity activityInstance, int container_id, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String partsModuleName, Bundle menu_title_bundle) {

        container_ID = container_id;
        mainContainer_ID = container_id;
        this.activityInstance = activityInstance;
        mainActivityInstance = activityInstance;
        this.moduleName = partsModuleName;
        this.mLeftDrawerList = mLeftDrawerList;

        if (newUI) {

            // Only "Parts Order" replaces the caller's bundle here, and "MR" is not matched,
            // unlike in the other overload.
            if (partsModuleName.equalsIgnoreCase("Parts Order")) {
                menu_title_bundle = new Bundle();
                menu_title_bundle.putString("SB_NAME", "PARTS_ORDER");
                menu_title_bundle.putString("SB_SRC", "sb_parts_order");
                menu_title_bundle.putString("TYPE_CODE", "dealer");
                menu_title_bundle.putString("META_BASE_URL", CommonUtilities.getInstance().getPropertyValueFromProperties(activityInstance, "parts_order.properties", "SMARTBLOX_BASE_URL"));
                menu_title_bundle.putString("URL", CommonUtilities.getInstance().getPropertyValueFromProperties(activityInstance, "parts_order.properties", "SMARTBLOX_BASE_URL") + "SmartBlox-json?");
            }

            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = activityInstance.getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(container_id, activityInstance.getFragmentManager(), fragmentTransaction, new PartsLandingFragment(),menu_title_bundle);
        } else {

            // This overload has no inventory branch and no FEATURE_OVERVIEW check, so "Parts
            // Catalog" always goes straight to PartsCatalogSpecs.
            if (partsModuleName.equalsIgnoreCase("Parts Order")) {

                PartsOrderSpecs.getInstance().initPartsOrderSpecs(activityInstance, container_id, mDrawerLayout, mLeftDrawerList, menu_title_bundle);

            } else if (partsModuleName.equalsIgnoreCase("Parts Catalog")) {

                PartsCatalogSpecs.getInstance().initPartsCatalogSpecs(activityInstance, container_id, mDrawerLayout, mLeftDrawerList, null);

            } else if (partsModuleName.equalsIgnoreCase("Returns")) {

                // Returns are started through the initPartsOrderSpecs method of PartsReturnsSpecs,
                // with the caller's bundle.
                PartsReturnsSpecs.getInstance().initPartsOrderSpecs(activityInstance, container_id, mDrawerLayout, mLeftDrawerList, menu_title_bundle);

            } else if (partsModuleName.equalsIgnoreCase("Enhanced Schematics")) {

            }
        }
    }

    /* This method will return the Activity instance passed to initPartsSpecs */
    public Activity getActivityInstance() {
        return activityInstance;
    }


    /*This method return FragmentContainer ID */
    public int getContainerID() {
        return container_ID;
    }

    /*
 * This method resets and returns the label codes
 */


    protected List<String> getLabelCodes(Activity activityInstance) {
        // Each call replaces the list with a new empty one, so any earlier codes are dropped.
        labelCodes = new ArrayList<String>();
        return labelCodes;
    }

    /**
     * Builds inbox extras from a ClientMeta: its entity key, plus tab entity and label names from
     * the first two children; a null meta yields an empty Bundle.
     */
    public Bundle getClientMetaBundle(ClientMeta clientMetaObj) {
        Bundle bundleSQ = new Bundle();

        if (clientMetaObj != null) {
            if (clientMetaObj.getEntityKey() != null) {
                bundleSQ.putString("entityName", clientMetaObj.getEntityKey());
            }
            // Children after the second are ignored; a null first child skips only tab 1, because
            // tab 2 is checked on its own.
            if (clientMetaObj.getChildrens() != null && clientMetaObj.getChildrens().size() > 0) {


                if (clientMetaObj.getChildrens().get(0) != null && clientMetaObj.getChildrens().get(0).getEntityKey() != null) {

                    bundleSQ.putString("ENTITY_NAME_TAB1", clientMetaObj.getChildrens().get(0).getEntityKey());
                    if (clientMetaObj.getChildrens().get(0).getLabelName() != null) {

                        bundleSQ.putString("LABEL_NAME_TAB1", clientMetaObj.getChildrens().get(0).getLabelName());
                    }
                }

                // The size check guards get(1) when there is only one child.
                if (clientMetaObj.getChildrens().size() > 1 && clientMetaObj.getChildrens().get(1) != null && clientMetaObj.getChildrens().get(1).getEntityKey() != null) {

                    bundleSQ.putString("ENTITY_NAME_TAB2", clientMetaObj.getChildrens().get(1).getEntityKey());
                    if (clientMetaObj.getChildrens().get(1).getLabelName() != null) {

                        bundleSQ.putString("LABEL_NAME_TAB2", clientMetaObj.getChildrens().get(1).getLabelName());
                    }
                }

                // Set whenever the children list is non-empty, even if neither tab was added; for
                // example, a single child with a null entity key still yields MY_QUEUE.
                bundleSQ.putString("SELECTED_INBOX", "MY_QUEUE");

            }
        }
        return bundleSQ;
    }
}
