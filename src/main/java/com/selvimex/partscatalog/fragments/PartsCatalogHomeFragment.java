/*
 * Shows the parts catalog landing screen with a button that replaces it with the start screen,
 * plus the global search icon in the action bar. On creation it removes both navigation drawers of
 * the current result-screen activity when that activity and its drawer exist, then loads the icon
 * font and applies localized labels. The button hands a new start fragment to NavigationHandler
 * with the container id that PartsCatalogSpecs holds. The search icon opens the app-wide search
 * scoped to SB_PARTS_CATALOG when the feature flag is on, and otherwise the parts catalog's own
 * result screen.
 */
package com.selvimex.partscatalog.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class PartsCatalogHomeFragment extends Fragment {
    TextView txt_partsCatalogImage, pc_recents_title, txt_choose_service, globalSearchIcon;
    Button btn_partsCatalog;
    Typeface typeFace;
    public PartsCatalogHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_parts_catalog_home, container, false);

        // Both the static instance and its drawer are checked, so the removal is skipped when
        // either is null.
        if(PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance() != null && PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null) {
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeRightNavDrawer();
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer.removeLeftNavDrawer();
        }

        initViews(view);
        // Loaded after initViews, because the icon view it styles is only assigned there.
        typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        txt_partsCatalogImage.setTypeface(typeFace);

        btn_partsCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new start fragment is created on each tap rather than reused.
                moveToFragment(new PartsCatalogGetStartFragment());
            }
        });

        displayLocalLabels();

        // Needed so onCreateOptionsMenu runs and adds the search icon.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Only the layout views are looked up here; globalSearchIcon comes from the options menu.
     */
    private void initViews(View v) {

        txt_partsCatalogImage = v.findViewById(R.id.txt_partsCatalogImage);
        btn_partsCatalog = v.findViewById(R.id.btn_partsCatalog);

        pc_recents_title = v.findViewById(R.id.pc_recents_title);
        txt_choose_service = v.findViewById(R.id.txt_choose_service);



    }

    /**
     * Each resource string is a key into LocalizationHelper; a null lookup keeps the layout's
     * text, and every lookup runs twice.
     */
    private void displayLocalLabels() {

        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_PARTS_CATALOG))!=null)
            btn_partsCatalog.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_PARTS_CATALOG)));
        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_RECENTLY_VIEWED))!=null)
            pc_recents_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_RECENTLY_VIEWED)));
        if(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_CHOOSE_A_SERVICE))!=null)
            txt_choose_service.setText(LocalizationHelper.getInstance().getLabelDisplayValue(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_CHOOSE_A_SERVICE)));

    }
    /**
     * Any exception from the transaction or the navigation handler is printed and swallowed, so a
     * failed tap leaves this screen in place.
     */
    private void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // The target container id comes from PartsCatalogSpecs, not from this fragment's own
            // view.
            navigationHandler.navigateToFragment(PartsCatalogSpecs.getInstance().getContainerID(), getFragmentManager(), fragmentTransaction, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parts_catalog_menu, menu);
        // The global_search item's custom action view is cast to LinearLayout to reach its
        // text_search_icon child.
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        globalSearchIcon = badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);

        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feature flag chooses between the app-wide search and this catalog's own
                // result screen.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("selectedSmartBlock","SB_PARTS_CATALOG");
                    mBundle.putString("type_of_search", "global_search");
                    // Unlike the start screen's search icon, this launch also passes the parts
                    // catalog entity name for the search.
                    mBundle.putString("entityName", PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
                    intent.putExtras(mBundle);
                    // The scope is also kept in the static smartBlockToSearch field, besides the
                    // bundle extra.
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PartsCatalogSpecs.getInstance().getActivityInstance(), PartsCatalogGlobalResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        // Colors the search icon like the branded back arrow.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
    }
}
