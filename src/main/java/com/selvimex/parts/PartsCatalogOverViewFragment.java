/*
 * Provides the read-only catalog version of the shared get-started screen: the add and inbox
 * buttons and the horizontal scroller are hidden, so the create and inbox hooks are left empty.
 * Choosing a recent item opens the catalog result activity for that part, and global search goes
 * to the shared search activity scoped to SB_PARTS_CATALOG when the ENABLE_GLOBAL_SEARCH_IN_SB
 * feature is included, otherwise to the catalog's own result activity.
 */
package com.selvimex.parts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.components.parts.MZPartsGetStartedFragment;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

/**
 * PartsCatalogOverViewFragment class extends MZPartsGetStartedFragment.
 * Read Only SB , no creation, no edit .
 * Shares code between the Smart Block Implementations for parts catalog.
 */
public class PartsCatalogOverViewFragment extends MZPartsGetStartedFragment {

    public PartsCatalogOverViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = super.onCreateView(inflater, container, savedInstanceState);

        // Hiding these controls is what keeps the catalog read-only, since users have no way to
        // reach the empty launchNew and launchInbox hooks.
        frame_layout_fab_add.setVisibility(View.GONE);
        frame_layout_fab_inbox.setVisibility(View.GONE);
        hscrollView.setVisibility(View.GONE);

        txt_search_label.setText("Search Parts Catalog");
        return mView;
    }

    /**
     * Left empty because the add button that triggers it is hidden in onCreateView.
     */
    @Override
    protected void launchNew(String SBName) {

    }

    @Override
    public void launchInbox(String SBName) {

    }

    @Override
    public void launchInbox(String SBName, String entityName) {

    }

    @Override
    public void handleRecentsSelection(OfflineDataModel offlineDataModel) {


        // The intent is built on the activity held by PartsCatalogSpecs rather than on
        // getActivity; isFrom tells the result activity the request came from recents, and partId
        // carries the entity ID.
        Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("isFrom", "Recents");
        mBundle.putString("partId", offlineDataModel.getEntityId());
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    protected void launchGlobalSearch() {
        // The feature flag chooses between the shared global search and the catalog's own result
        // screen.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", "SB_PARTS_CATALOG");
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);


            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
            startActivity(intent);
        } else {

            // The fallback passes only the search type and no part ID, so the catalog screen opens
            // in search mode.
            Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }


}
