/*
 * Overview screen for the parts module that maps action item descriptions to other modules. "Parts
 * Catalog" and "Enhanced Schematics" initialise their specs singletons with the main container ID
 * held by PartsSpecs. "Search" opens the global search activity, but only when the access control
 * feature allows it.
 */
package com.selvimex.parts.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.schematics.common.SchematicsSpecs;

public class PartsOverviewFragment extends SBOverviewFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments that carry "selected_smartBlox_src". The inherited selectedSB field
        // is set before super.onCreateView builds the view.
        selectedSB = getArguments().getString("selected_smartBlox_src");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActionItemClicked(String selectedSB, String desc) {
        // Descriptions are compared case-insensitively, and a description that matches none of the
        // three does nothing.
        if (desc.equalsIgnoreCase("Parts Catalog")) {
            PartsCatalogSpecs specs = PartsCatalogSpecs.getInstance();
            specs.initPartsCatalogSpecs(getActivity(), PartsSpecs.getInstance().mainContainer_ID, null, null, null);
        }else if(desc.equalsIgnoreCase("Search")){
            launchGlobalSearch(selectedSB);
        }else if(desc.equalsIgnoreCase("Enhanced Schematics")) {
            SchematicsSpecs specs = SchematicsSpecs.getInstance();
            specs.initSchematicsSpecs(getActivity(), PartsSpecs.getInstance().mainContainer_ID, null, null);
        }
    }

    private void launchGlobalSearch(String selectedSB){

        // Without the ENABLE_GLOBAL_SEARCH_IN_SB feature this returns without opening anything.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {

            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            // The search target is "SB_PARTS_CATALOG" both in the intent extras and in the static
            // smartBlockToSearch field set before the activity starts.
            mBundle.putString("selectedSmartBlock", "SB_PARTS_CATALOG");
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";

            startActivity(intent);
        }
    }

}
