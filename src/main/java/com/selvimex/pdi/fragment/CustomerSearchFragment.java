/*
 * Lets the user pick a customer from a paged location-details search and hands the chosen row
 * index back to the inspection form. Creating the view parses a SearchRequest from the "location"
 * argument, puts four fixed result columns at the front of its result definition, and posts it.
 * The broadcast receiver appends each page of results to the static list and rebuilds the view,
 * while scrolling to the bottom asks for the next 20-row page. Replies are handled only between
 * onResume and onPause, the span in which the receiver is registered with the hosting activity.
 */
package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.CustomerListAdapter;
import com.selvimex.pdi.web.LocationDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerSearchFragment extends Fragment implements AbsListView.OnScrollListener {
    protected static Logger logger = LoggerFactory.getLogger(CustomerSearchFragment.class);
    private MizeUtil.NavigateToTabFragmentListener mCallback = null;
    public ArrayList<HomeList> mPdiList = null;
    /**
     * One-based number of the last page requested; onScroll raises it before each next-page post.
     */
    protected int mPdiPageIndex = 1;
    /**
     * List position selected after each rebuild; it stays 0 until at least 20 rows are loaded.
     */
    protected int mFocusedIndex = 0;
    protected ListView list_pdi;
    protected CustomerListAdapter adapter;
    /**
     * Collects every page of customers; it is static, and each run of onCreateView replaces it
     * with an empty list.
     */
    public static ArrayList<HomeList> mCustomersList;
    protected SearchRequest searchRequest;
    /**
     * First visible row recorded the last time the end of the list was visible; it tells a
     * downward scroll apart from repeated callbacks.
     */
    int prevVisibleItem;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selvimex.kcma.get_location_details_return_intent")) {

                // A missing extra counts as failure and sends the reply to the else branch.
                boolean success = intent.getBooleanExtra(
                        "com.selvimex.kcma.get_location_details_success_value", false);

                String jsonString = intent
                        .getStringExtra("com.selvimex.kcma.get_location_details_return_object");
                if (success) {
				/*********************************************************************
				 * 1.Populate the data in the screen
				 *********************************************************************/

                    try {
                        Gson gson = new Gson();
                        // A reply that parses to null or to an empty array adds nothing, but the
                        // list is still rebuilt below.
                        HomeList[] pdiList = gson.fromJson(jsonString, HomeList[].class);
                        if (pdiList != null && pdiList.length > 0) {
                            for (int i = 0; i < pdiList.length; i++) {
                                mCustomersList.add(pdiList[i]);
                            }

                        }
                    } catch (Exception e) {
                        // A parse failure shows the network error and returns before the list is
                        // redrawn.
                        MizeUtil.displayNetworkError(getActivity());
                        return;
                    }
                    displayPDIList();
                } else {
				/*********************************************************************
				 * 1. Get Error Messages from the server response and show messages
				 * to user
				 *********************************************************************/
                    Gson gson = new Gson();
                    Meta mResponse = gson.fromJson(jsonString, Meta.class);
                    // If we are getting error message from web portal then show to end user
                    if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
                        // Only the first server message is shown.
                        AppMessage appMessageObj = mResponse.getAppMessages().get(0);
                        MizeUtil.showDialog(getActivity(), appMessageObj.getShortDesc());
                    } else
                        MizeUtil.displayNetworkError(getActivity());

                    // Leaves the screen with -1 as the selected position after any failed page
                    // reply, later pages included.
                    goToInspectionForm(-1);
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Hides the new-item action and rebuilds the options menu, so the change shows while this
        // screen is active.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        getActivity().invalidateOptionsMenu();
        super.onResume();
        registerBR();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pdi_tab, container, false);
        setHasOptionsMenu(true);
        mCustomersList = new ArrayList<HomeList>();

        list_pdi = (ListView) v.findViewById(R.id.lv_pdi);
        list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                goToInspectionForm(position);
            }
        });
        list_pdi.setOnScrollListener(this);
        Bundle b = getArguments();
        // Requires arguments that carry the SearchRequest as JSON under the "location" key.
        String str = b.getString("location");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        searchRequest = gson.fromJson(str, SearchRequest.class);

        getSearchInfo(null);

        return v;

    }

    /**
     * Common method to get CustomerSearch
     *
     * @param resultAttributes
     */
    protected void getSearchInfo(ResultAttribute[] resultAttributes) {
        // Creates the result definition and its attribute list when the request lacks them, then
        // inserts four fixed columns at positions 0 to 3, ahead of any existing ones.
        SearchMeta reultDef = searchRequest.getResultDefn();
        List<SearchResponseAttribute> attribs = null;
        if (reultDef != null)
            attribs = reultDef.getAttributes();
        if (reultDef == null)
            reultDef = new SearchMeta();
        if (attribs == null)
            attribs = new ArrayList<SearchResponseAttribute>();
        // Of the four columns, only intl_Name is marked not hidden; the ID, code and type code
        // columns carry hidden "Y".
        SearchResponseAttribute attrib1 = new SearchResponseAttribute();
        attrib1.setName("master_Id");
        attrib1.setType("NUMBER");
        attrib1.setLabel("ID");
        attrib1.setHidden("Y");
        attrib1.setAlignment("left");


        SearchResponseAttribute attrib2 = new SearchResponseAttribute();
        attrib2.setName("master_Code");
        attrib2.setType("STRING");
        attrib2.setLabel("Business Entity #");
        attrib2.setHidden("Y");
        attrib2.setAlignment("left");
        attrib2.setLabelCode("BE_NO");


        SearchResponseAttribute attrib3 = new SearchResponseAttribute();
        attrib3.setName("intl_Name");
        attrib3.setType("STRING");
        attrib3.setLabel("Business Entity Name");
        attrib3.setHidden("N");
        attrib3.setAlignment("left");
        attrib3.setLabelCode("BE_NM");

        SearchResponseAttribute attrib4 = new SearchResponseAttribute();
        attrib4.setName("master_TypeCode");
        attrib4.setType("STRING");
        attrib4.setHidden("Y");

        // Inserting at fixed indexes keeps these four in this order at the front of the list.
        attribs.add(0, attrib1);
        attribs.add(1, attrib2);
        attribs.add(2, attrib3);
        attribs.add(3, attrib4);
        reultDef.setAttributes(attribs);
        searchRequest.setResultDefn(reultDef);


        // Serializes the request with the added columns and runs it on MizeAsyncTask's shared
        // pool.
        LocationDetailsAsyncTaskPost locationDetailsAsync = new LocationDetailsAsyncTaskPost(getActivity(), new Gson().toJson(searchRequest));
        locationDetailsAsync.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
    }

    private void registerBR() {
        // From API 33 a receiver registered at run time must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        IntentFilter filter = new IntentFilter("com.selvimex.kcma.get_location_details_return_intent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void unregisterBR() {
        try {
            // The catch turns a receiver that is not registered into a logged stack trace.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The next page is requested only when the end is visible, the first row has moved down
        // and the row count fills whole pages. For example, 40 rows make 2 pages, so index 2
        // passes and page 3 is requested; 35 rows make 1 page, so index 2 stops loading.
        boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        int mPdiPages = totalItemCount / 20;
        if (lastItem && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= mPdiPages) {
                System.out.println("Loading..." + mPdiPageIndex);
                mPdiPageIndex++;
                searchRequest.setPageIndex((long) mPdiPageIndex);
                searchRequest.setPageSize(20);
                String requestObject = new com.google.gson.Gson().toJson(searchRequest);
                LocationDetailsAsyncTaskPost locationDetailsAsyncTaskPost = new LocationDetailsAsyncTaskPost(
                        getActivity(), requestObject);
                locationDetailsAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

            }
            // Updated only while the end is visible, so a repeated callback with the same first
            // row posts nothing.
            prevVisibleItem = firstVisibleItem;
        }
    }

    private void displayPDIList() {
        try {
            // A new adapter over the whole list is set for every page, which resets the scroll;
            // the selection below restores the position.
            adapter = new CustomerListAdapter(getActivity(), mCustomersList);
            list_pdi.setAdapter(adapter);

            // With 20-row pages, size minus 20 is the first row of the newest page; for example,
            // 60 rows select row 40.
            if (mCustomersList.size() >= 20)
                mFocusedIndex = mCustomersList.size() - 20;
            list_pdi.setSelection(mFocusedIndex);
            list_pdi.setDivider(null);
            list_pdi.setDividerHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common method go to NewInspectionForm Fragment
     */
    protected void goToInspectionForm(int position) {
        // When a target fragment exists, the position reaches it as the request code of its own
        // target; otherwise it goes into a static field on NewInspectionFormFragment.
        Fragment f = getTargetFragment();
        if (f != null) {
            f.setTargetFragment(this, position);
        } else {
            NewInspectionFormFragment.mSelectedCustomerIndex = position;
        }
        // Clears the sections-screen flag before popping back to the previous screen.
        ExpandableListFragment.isFromSectionsScreen = false;
        MainActivity.getInstance().onBackPressed();
    }
}
