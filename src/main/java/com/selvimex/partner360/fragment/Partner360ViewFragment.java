/*
 * Adapts Customer360ViewFragment for partners by supplying the layout, the grid JSON asset and a
 * Partner360ListAdapter for the section menu. A group tap on an enabled section moves the pager to
 * the same index and shows it, and it records the move in isFromMainList. onResume rebuilds the
 * adapter, then decides whether the pager should be visible by combining that flag with the
 * adapter's own isFromList flag. onPause clears the fragment's flag.
 */
package com.selvimex.partner360.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvimex.CommonUtilities;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.common.Customer360Section;
import com.selvimex.customer360.fragment.Customer360ViewFragment;
import com.selvimex.partner360.R;
import com.selvimex.partner360.activity.Partner360ViewActivity;
import com.selvimex.partner360.adapter.Partner360ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for showing the Partner 360 View screen
 * <p/>
 * This class also handles the item click events and expand collapse of view
 */
public class Partner360ViewFragment extends Customer360ViewFragment {

    /**
     * Replaced with a new instance on each initAdapter call, so any state held in the old adapter
     * is lost unless it is read first.
     */
    Partner360ListAdapter partner360ListAdapter;
    /**
     * Set by group and child taps, consumed and cleared in onResume, and also cleared in onPause.
     */
    private boolean isFromMainList;

    public Partner360ViewFragment() {
        // Required empty public constructor
    }
    @Override
    public int getLayout() {
        return R.layout.partner360_view_fragment;
    }
    @Override
    public String getGridJSONString() {
        return CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "channel360grid.json");
    }
    @Override
    public void setAdapter(ArrayList<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        // initAdapter binds the new adapter to expListView; this line also binds the same instance
        // to the left navigation menu.
        initAdapter();
        leftNavMenu.setAdapter(partner360ListAdapter);

    }

    /**
     * Builds a fresh adapter from the activity's current Customer360Obj, binds it, and expands
     * every group. Any exception is swallowed, which leaves the previous adapter in place.
     */
    private void initAdapter() {
        try {
            partner360ListAdapter = new Partner360ListAdapter(getActivity(), Customer360ViewActivity.getInstance().getCustomer360Obj());
            expListView.setAdapter(partner360ListAdapter);
            // Expand all groups
            for (int i = 0; i < expListView.getExpandableListAdapter().getGroupCount(); i++)
                expListView.expandGroup(i);
        } catch (Exception ex){

        }


    }

    @Override
    public void goToParentFragments(ExpandableListView parent, View v,
                                 int groupPosition) {
        try {

            ViewPager pager = Partner360ViewActivity.getInstance().customer_360_pager;

            if (parent.getExpandableListAdapter().getGroup(groupPosition) instanceof Customer360Section) {
                Customer360Section customer360Section = (Customer360Section) parent.getExpandableListAdapter().getGroup(groupPosition);
                if (customer360Section != null && customer360Section.isEnable()) {
                    // The group index is used directly as the page index, so the section order
                    // must match the pager's page order.
                    pager.setCurrentItem(groupPosition);

                    ///show the view pager
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
                    isFromMainList = true;

                }
            }

            // The drawer is closed for every group tap, including taps on disabled sections.
            Customer360ViewActivity.getInstance().drawerlayout.closeDrawers();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void goToChildFragments(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        isFromMainList = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's flag is read before initAdapter replaces the adapter, because the new
        // instance starts with the flag false.
        boolean isFromList = false;
        if(partner360ListAdapter != null)
            isFromList = partner360ListAdapter.isFromList();
        //updating the value of the contact in the list view

        getContactInformation();

        initAdapter();


        if(Partner360ViewActivity.getInstance().businessEntityObj != null) {

            // Once the view exists, three cases apply. A list-driven action hides the pager and
            // clears the adapter flag; a group tap shows the pager and clears the fragment flag;
            // any other resume hides the pager. Before the view is created, the pager is shown.
            if (isViewCreated) {
                if(isFromList){
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                    partner360ListAdapter.isFromMainList(false);
                } else if(isFromMainList) {

                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);
                    isFromMainList = false;
                } else {
                    Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                }

                if(Customer360ViewActivity.getInstance().getBusinessEntityObj() != null)
                    updateAdapter();
            } else {
                Customer360ViewActivity.getInstance().handlePageViewerVisibility(true);

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFromMainList = false;
    }
}
