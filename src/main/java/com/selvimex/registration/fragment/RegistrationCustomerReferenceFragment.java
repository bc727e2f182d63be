/*
 * Shows customer-reference search results 20 rows at a time, starting from a SearchRequest JSON
 * string passed in the "CUSTOMER_REF_VALUES" argument. That string is posted unchanged for the
 * first load. onScroll then writes a new page number into a parsed copy, re-serializes it and
 * posts again. Each successful response is appended to the static mCustomerRefList of
 * RegistrationNewCustomerInfoFragment and the whole list is re-bound; the code here never clears
 * that list. Tapping a row stores its position there as the selected customer reference and opens
 * that fragment.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationCustomerReferenceAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationCustomerReferenceAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationCustomerReferenceFragment extends Fragment implements AsyncTaskListener,AbsListView.OnScrollListener {

    protected RegistrationCustomerReferenceAdapter adapter;
    private ListView list_customerRef;
    /**
     * Raw argument string, used as-is for the first request; scroll-triggered pages are serialized
     * from searchRequest.
     */
    protected String json;
    /**
     * Parsed copy of json whose page index and size are rewritten before each further page is
     * requested.
     */
    private SearchRequest searchRequest;
    /**
     * Starts at 1, so the first extra page asked for is page 2, regardless of the page set in the
     * argument JSON.
     */
    protected int mPageIndex = 1;
    /**
     * Row selected after each redraw; set to the start of the last 20-row block once 20 or more
     * rows exist.
     */
    protected int mFocusedIndex = 0;
    /**
     * First visible row last seen at the end of the list, used so repeated onScroll calls at one
     * position start at most one load.
     */
    int prevVisibleItem;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.registration_search_list, container, false);
        list_customerRef=(ListView)v.findViewById(R.id.listViewRegistration);
        list_customerRef.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goToNewRegistration(position, v);
			}
		});

        list_customerRef.setOnScrollListener(this);
        json = getArguments().getString("CUSTOMER_REF_VALUES");
        Gson gson = new Gson();
        // A null argument gives a null request; getCustomerRef then posts nothing, the list stays
        // empty and onScroll's totalItemCount > 0 test keeps it from using searchRequest.
        searchRequest = gson.fromJson(json,SearchRequest.class);
        getCustomerRef();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Counts full pages only: 19 rows give 0, 20 give 1, 40 give 2.
        final int totalPageCount = totalItemCount /20;

        if(loadMore && (totalItemCount >0) && prevVisibleItem != firstVisibleItem){

            if(prevVisibleItem < firstVisibleItem){
                // Page 2 follows once 20 rows are shown; a short page leaves the total under the
                // next multiple of 20, so the index outruns the page count and loading stops.
                if(mPageIndex <= totalPageCount){
                    System.out.println("Loading..."+mPageIndex);
                    mPageIndex = mPageIndex + 1;
                    searchRequest.setPageIndex((long) mPageIndex);
                    searchRequest.setPageSize(20);

                    Gson gson = new Gson();

                    // The local json shadows the field, which keeps the original argument string.
                    String json = gson.toJson(searchRequest);

                    Bundle jsonobj = new Bundle();
                    jsonobj.putString("JSON_STRING", json);
                    RegistrationCustomerReferenceAsyncTaskPost asynctaskpost = new RegistrationCustomerReferenceAsyncTaskPost(getActivity(), jsonobj,
                            this);

                    asynctaskpost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                }
            }
            // Recorded for any movement at the end of the list, so the next downward move is
            // compared against it.
            prevVisibleItem = firstVisibleItem;
        }
    }

    /***
     * Go to New Registration
     * @param position
     * @param view
     */
    protected void goToNewRegistration(int position, View view) {
        // The adapter is bound to mCustomerRefList, so the position indexes that list.
        RegistrationNewCustomerInfoFragment.mSelectedCustomerRefIndex = position;

        Fragment mFragment = new RegistrationNewCustomerInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(
                RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
                getFragmentManager().beginTransaction(), mFragment, null);
    }

    protected void getCustomerRef() {
        // Without the argument nothing is requested.
        if(json!= null){
            Bundle jsonobj = new Bundle();

            jsonobj.putString("JSON_STRING", json);

            RegistrationCustomerReferenceAsyncTaskPost asynctaskpost = new RegistrationCustomerReferenceAsyncTaskPost(getActivity(), jsonobj,
                    this);

            asynctaskpost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        }

    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {

        // The response and its meta are read without a null check; the tag is the class's string
        // form.
        Log.d(""+String.valueOf(RegistrationCustomerReferenceFragment.class)," status:"+mizeResponse.getMeta().getStatus());

        Gson gson = new Gson();
        String response = gson.toJson(mizeResponse.getItems());


        // Case-insensitive; any other status is passed to handleCustomerRefFailure.
        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            handleCustomerRefSuccess(response);
        } else {
            handleCustomerRefFailure(response);

        }
    }


    /**
     * Empty, so a failed response leaves the list unchanged and shows no message.
     */
    private void handleCustomerRefFailure(String response) {


    }

    private void handleCustomerRefSuccess(String response) {
        try{
            Gson GSON = new Gson();
            HomeList[] data = GSON.fromJson(response, HomeList[].class);

            if(data!=null && data.length >0){
                for(int i = 0 ; i < data.length ; i++){
                    RegistrationNewCustomerInfoFragment.mCustomerRefList.add(data[i]);
                }
            }
        }catch(Exception e){
            // On a parse error the list is still redrawn below with the rows it already held.
            e.printStackTrace();
        }
        displayCustomerRefList();
    }

    protected void displayCustomerRefList() {

        try{
            // A fresh adapter over the whole shared list each time a page arrives.
            adapter = new RegistrationCustomerReferenceAdapter(getActivity(), RegistrationNewCustomerInfoFragment.mCustomerRefList);

            list_customerRef.setAdapter(adapter);

            if(RegistrationNewCustomerInfoFragment.mCustomerRefList.size() >=20){
                // Example: 45 rows give (44 / 20) * 20 = 40, the first row of the last block;
                // exactly 20 rows give 0.
                mFocusedIndex = ((RegistrationNewCustomerInfoFragment.mCustomerRefList.size() - 1) / 20) * 20;
            }
            list_customerRef.setSelection(mFocusedIndex);
            list_customerRef.setDivider(null);
            list_customerRef.setDividerHeight(0);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
