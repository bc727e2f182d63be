/*
 * Lets the user pick a customer reference from a paged server search and hands the chosen row
 * index back to the inspection form. Creating the view parses a SearchRequest from the arguments
 * and starts a search-attributes request. The broadcast receiver takes that reply, puts the
 * returned result attributes at the front of the request's result definition, and posts the
 * customer reference search. Each page of results is appended to the static list and the list view
 * is rebuilt, while scrolling to the bottom asks for the next 20-row page. The receiver is
 * registered only between onResume and onPause, so replies that arrive while paused are not
 * handled.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.CustomerRefAdapter;
import com.selvimex.pdi.web.CustomerRefListAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;

import java.util.ArrayList;
import java.util.List;

public class CustomerRefFragment extends Fragment implements AbsListView.OnScrollListener {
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
    /******************************
     * Data Items
     ******************************/

    private String loggerTag = getClass().getName();

    private ListView list_pdi;
    /**
     * Collects every page of customer references; it is static, and each run of onCreateView
     * replaces it with an empty list.
     */
    public static ArrayList<HomeList> mCustomerRefList;
    protected CustomerRefAdapter adapter;
    /**
     * Parsed from the fragment arguments; its result definition gains the server's attributes, and
     * its page index and size change before each next-page post.
     */
    private SearchRequest searchRequest;

    /**
     * Handles both server replies: the search-attributes reply starts the customer reference
     * search, and the customer reference reply fills the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.selvimex.pdi.get_customer_ref_return_intent")) {

                // A missing extra counts as failure and sends the reply to the else branch.
                boolean success = intent.getBooleanExtra(
                        "com.selvimex.pdi.get_customer_ref_success_value", false);

                String jsonString = intent
                        .getStringExtra("com.selvimex.pdi.get_customer_ref_return_object");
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
                                mCustomerRefList.add(pdiList[i]);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure shows the network error and returns before the list is
                        // redrawn.
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                        return;
                    }
                    displayPDIList();
                } else {
				/*********************************************************************
				 * 1. Get Error Messages from the server response and show messages
				 * to user
				 *********************************************************************/
                    Gson gson = new Gson();
                    // On failure the payload is read as a Meta that carries server messages.
                    Meta mResponse = gson.fromJson(jsonString, Meta.class);

                    // If we are getting error message from web portal then show to end user
                    if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
                        // Only the first server message is shown.
                        AppMessage appMessageObj = mResponse.getAppMessages().get(0);
                        MizeUtil.showDialog(MainActivity.getInstance(), appMessageObj.getShortDesc());
                    } else
                        MizeUtil.displayNetworkError(MainActivity.getInstance());

                    // Leaves the screen with -1 as the selected position after any failed page
                    // reply, later pages included.
                    goToInspectionForm(-1);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.get_search_atributes_return_intent")) {
                boolean success = intent
                        .getBooleanExtra(
                                "com.selvimex.pdi.get_search_atributes_success_value",
                                false);

                String jsonString = intent
                        .getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");

                if (success) {
                    try {
                        Gson gson = new Gson();
                        SavedSearchDetailItem[] searchAttributes = gson
                                .fromJson(
                                        jsonString,
                                        SavedSearchDetailItem[].class);
                        // Only the first returned search definition is used; an empty array throws
                        // here and ends in the network error below.
                        SearchEntityDefn resultDefn = searchAttributes[0]
                                .getSearchEntityDefn();
                        ResultAttribute[] resultAttributes = resultDefn
                                .getResultAttributes();
                        getCustomerRef(resultAttributes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MizeUtil.displayNetworkError(MainActivity.getInstance());
                    }
                } else {
                    Gson gson = new Gson();
                    Meta mResponse = gson.fromJson(jsonString, Meta.class);
                    // A failed attributes reply is logged only when its first message code is
                    // NO_RESULTS_FOUND_001; in every failure case no dialog is shown and no search
                    // is posted.
                    if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0)
                        if (mResponse.getAppMessages().get(0).getCode() != null
                                && mResponse.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001")) {
                            Log.i(loggerTag, "No Search Attributes");
                        }
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Hides the new-item action and rebuilds the options menu, so the change shows while this
        // screen is active.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
        // Registering on each resume pairs with the unregistering in onPause.
        registerBR();
    }

    /**
     * Common method to get CustomerRef
     *
     * @param customerref
     */
    protected void getCustomerRef(ResultAttribute[] customerref) {
        // Inserts each server attribute at index i, so the server's attributes come first in their
        // returned order and the request's existing attributes follow. For example, server [a, b]
        // and existing [x] give [a, b, x]. The list is the one held by the request's result
        // definition and is changed in place.
        SearchMeta reultDef = searchRequest.getResultDefn();
        List<SearchResponseAttribute> attribs = null;
        if (reultDef != null)
            attribs = reultDef.getAttributes();
        if (customerref != null) {
            for (int i = 0; i < customerref.length; i++) {
                SearchResponseAttribute attrib = new SearchResponseAttribute();
                attrib.setName(customerref[i].getName());
                attrib.setType(customerref[i].getType());
                attrib.setLabel(customerref[i].getLabel());
                attrib.setHidden(customerref[i].getHidden());
                attrib.setAlignment(customerref[i].getAlignment());
                attribs.add(i, attrib);
            }
        }

        // Writes the merged definition back before the request is serialized.
        reultDef.setAttributes(attribs);
        searchRequest.setResultDefn(reultDef);

        // Serializes the updated request to JSON and runs it on the thread pool executor, so it
        // can run in parallel with other AsyncTasks rather than waiting in the serial queue.
        CustomerRefListAsyncTaskPost getPDIListAsyncTaskPost = new CustomerRefListAsyncTaskPost(
                MainActivity.getInstance(),
                new Gson().toJson(searchRequest));
        getPDIListAsyncTaskPost
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the activity from delivering replies to this fragment while it is paused.
        unregisterBR();
    }

    /**
     * Registers the same receiver twice, once for each action, against the activity context.
     */
    private void registerBR() {
        registerAppReceiver(MainActivity.getInstance(),
                new IntentFilter(
                        "com.selvimex.pdi.get_search_atributes_return_intent"));
        registerAppReceiver(MainActivity.getInstance(),
                new IntentFilter(
                        "com.selvimex.pdi.get_customer_ref_return_intent"));
    }

    private void registerAppReceiver(Context context, IntentFilter filter) {
        // From API 33 a receiver registered at run time must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void unregisterBR() {
        try {
            // One call removes both filter registrations; the catch turns a receiver that is not
            // registered into a logged stack trace.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The callback comes from the MainActivity singleton and not from the activity passed
            // in; the catch rethrows a cast failure with a clearer message.
            mCallback = MainActivity.getMainActivityInstance();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.pdi_tab, container, false);
        setHasOptionsMenu(true);
        // Because a new list is made here, a recreated view reloads from empty.
        mCustomerRefList = new ArrayList<HomeList>();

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
        // Requires arguments that carry the SearchRequest as JSON under this key.
        String str = b.getString("com.selvimex.pdi.get_customer_ref_return_object");
        Gson gson = new Gson();
        searchRequest = gson.fromJson(str, SearchRequest.class);
        // Fetches the result attributes for the RelationalBusinessEntity search first; the list
        // search starts only after that reply arrives.
        SearchAttributesAsyncTaskPost getSearchAttribuesAsyncTaskPost = new SearchAttributesAsyncTaskPost(
                MainActivity.getInstance(), "RelationalBusinessEntity");
        getSearchAttribuesAsyncTaskPost
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        return v;
    }

    /**
     * First visible row recorded the last time the end of the list was visible; it tells a
     * downward scroll apart from repeated callbacks.
     */
    int prevVisibleItem;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The next page is requested only when the end is visible, the first row has moved down
        // since the last check, and the row count fills whole pages. For example, 20 rows make 1
        // page, so index 1 passes and page 2 is requested. A short page of 15 more makes 35 rows,
        // still 1 page, so index 2 fails and loading stops.
        boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        int mPdiPages = totalItemCount / 20;
        if (lastItem && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= mPdiPages) {
                System.out.println("Loading..." + mPdiPageIndex);
                mPdiPageIndex++;
                searchRequest.setPageIndex((long) mPdiPageIndex);
                // The page size is set to 20 here, which matches the divisor used for the page
                // count above.
                searchRequest.setPageSize(20);
                CustomerRefListAsyncTaskPost getCustomerRefAsyncTaskPost = new CustomerRefListAsyncTaskPost(
                        MainActivity.getInstance(), new Gson().toJson(searchRequest));
                getCustomerRefAsyncTaskPost
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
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
            adapter = new CustomerRefAdapter(MainActivity.getInstance(), mCustomerRefList);
            list_pdi.setAdapter(adapter);

            // With 20-row pages, size minus 20 is the first row of the newest page; for example,
            // 40 rows select row 20.
            if (mCustomerRefList.size() >= 20)
                mFocusedIndex = mCustomerRefList.size() - 20;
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
    private void goToInspectionForm(int position) {
        // When a target fragment exists, the position reaches it as the request code of its own
        // target; otherwise it goes into a static field on NewInspectionFormFragment.
        Fragment f = getTargetFragment();
        if (f != null) {
            f.setTargetFragment(this, position);
        } else {
            NewInspectionFormFragment.mSelectedCustomerRefIndex = position;
        }
        // Pops back to the previous screen once the choice is stored.
        MainActivity.getInstance().onBackPressed();
    }
}
