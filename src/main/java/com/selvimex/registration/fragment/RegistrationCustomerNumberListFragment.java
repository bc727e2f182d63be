/*
 * Shows customer-number search results 20 rows at a time, starting from a SearchRequest JSON
 * string passed in the "CUSTOMER_NO_VALUES" argument. That string is posted unchanged for the
 * first load. onScroll then sets the page number on a parsed copy of the request, re-serializes it
 * and posts it again. Each successful response is appended to the static mCustomerNoList of
 * RegistrationNewCustomerInfoFragment and the whole list is re-bound; the code here never clears
 * that list. Tapping a row stores its position there as the selected customer number and opens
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
import com.selvimex.registration.adapter.RegistrationCustomerNumberListAdapter;
import com.selvimex.registration.asynctaskpost.CustomerNumberAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationCustomerNumberListFragment extends Fragment implements AsyncTaskListener,AbsListView.OnScrollListener {

    protected RegistrationCustomerNumberListAdapter adapter;
    private ListView list_customerNo;
    /**
     * Raw argument string, posted unchanged for the first request; later pages are serialized from
     * searchRequest instead.
     */
    protected String json;
    /**
     * Parsed from json; its page index and page size are overwritten before each scroll-triggered
     * request.
     */
    private SearchRequest searchRequest;
    /**
     * Starts at 1, so the first scroll-triggered request asks for page 2, whatever page the
     * argument JSON held.
     */
    protected int mPageIndex = 1;
    /**
     * Row scrolled to after each redraw; displayCustomerNoList moves it to the start of the last
     * 20-row block.
     */
    protected int mFocusedIndex = 0;
    /**
     * First visible row last seen at the end of the list; a load starts only when this position
     * moves down.
     */
    int prevVisibleItem;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.registration_search_list, container, false);
        list_customerNo=(ListView)v.findViewById(R.id.listViewRegistration);
        list_customerNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                goToNewRegistration(position, v);
			}
		});
        list_customerNo.setOnScrollListener(this);
        json = getArguments().getString("CUSTOMER_NO_VALUES");
        Gson gson = new Gson();
        // Gson returns null for a null string; getCustomerNo then sends nothing, no rows load,
        // totalItemCount stays 0 and onScroll never reaches searchRequest.
        searchRequest = gson.fromJson(json,SearchRequest.class);
        getCustomerNo();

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
        // Full pages loaded: 20 rows give 1, 39 give 1, 40 give 2.
        final int totalPageCount = totalItemCount /20;

        if(loadMore && (totalItemCount >0) && prevVisibleItem != firstVisibleItem){

            if(prevVisibleItem < firstVisibleItem){
                // With 20 rows and index 1 the test passes and page 2 is requested; if that page
                // holds fewer than 20 rows the total stays under 40 and index 2 no longer passes.
                if(mPageIndex <= totalPageCount){
                    System.out.println("Loading..."+mPageIndex);
                    mPageIndex = mPageIndex + 1;
                    searchRequest.setPageIndex((long) mPageIndex);
                    searchRequest.setPageSize(20);

                    Gson gson = new Gson();

                    // This local json shadows the field, so the field keeps the original argument
                    // string.
                    String json = gson.toJson(searchRequest);

                    Bundle jsonobj = new Bundle();
                    jsonobj.putString("JSON_STRING", json);
                    CustomerNumberAsyncTaskPost asynctaskpost = new CustomerNumberAsyncTaskPost(getActivity(), jsonobj,
                            this);

                    asynctaskpost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                }
            }
            // Updated on any movement at the end of the list, upward too.
            prevVisibleItem = firstVisibleItem;
        }
    }

    /***
     * Go to New Registration
     * @param position
     * @param view
     */
    protected void goToNewRegistration(int position, View view) {
        // The adapter is bound to mCustomerNoList, so the position indexes that list.
        RegistrationNewCustomerInfoFragment.mSelectedCustomerNoIndex = position;

        Fragment mFragment = new RegistrationNewCustomerInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(
                RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
                getFragmentManager().beginTransaction(), mFragment, null);
    }

    protected void getCustomerNo() {
        // Without the argument no request is made and the list stays empty.
        if(json != null){
            Bundle jsonobj = new Bundle();

            jsonobj.putString("JSON_STRING", json);

            CustomerNumberAsyncTaskPost asynctaskpost = new CustomerNumberAsyncTaskPost(getActivity(), jsonobj,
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

        // The response and its meta are used without a null check here; the tag is the class's
        // string form.
        Log.d(""+String.valueOf(RegistrationCustomerNumberListFragment.class)," status:"+mizeResponse.getMeta().getStatus());

        Gson gson = new Gson();
        String response = gson.toJson(mizeResponse.getItems());


        // Case-insensitive match; any other status goes to handleCustomerNoFailure.
        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            handleCustomerNoSuccess(response);
        } else {
            handleCustomerNoFailure(response);

        }
    }


    /**
     * Left empty, so a non-success response shows nothing and leaves the list as it was.
     */
    private void handleCustomerNoFailure(String response) {


    }

    private void handleCustomerNoSuccess(String response) {
        try{
            Gson GSON = new Gson();
            HomeList[] data = GSON.fromJson(response, HomeList[].class);

            if(data!=null && data.length >0){
                for(int i = 0 ; i < data.length ; i++){
                    RegistrationNewCustomerInfoFragment.mCustomerNoList.add(data[i]);
                }
            }
        }catch(Exception e){
            // A parse failure is printed, and the list is still redrawn below with what it already
            // held.
            e.printStackTrace();
        }
        displayCustomerNoList();
    }

    protected void displayCustomerNoList() {

        try{
            // A new adapter over the whole shared list on every page.
            adapter = new RegistrationCustomerNumberListAdapter(getActivity(), RegistrationNewCustomerInfoFragment.mCustomerNoList);

            list_customerNo.setAdapter(adapter);

            // Focus moves to the first row of the last 20-row block: 40 rows give (39 / 20) * 20 =
            // 20, 45 give 40; under 20 rows the previous focus, 0 at first, is kept.
            if(RegistrationNewCustomerInfoFragment.mCustomerNoList.size() >=20){
                mFocusedIndex = ((RegistrationNewCustomerInfoFragment.mCustomerNoList.size() - 1) / 20) * 20;
            }
            list_customerNo.setSelection(mFocusedIndex);
            list_customerNo.setDivider(null);
            list_customerNo.setDividerHeight(0);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
