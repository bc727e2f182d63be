/*
 * Shows a paged list of models returned by a registration search and lets the user pick one.
 * onCreateView parses a SearchRequest from the "postString" argument, clears the static model list
 * and selection held on RegistrationNewProductInfoFragment, and sends the first search. Each
 * successful page is appended to that shared list, and the adapter is rebuilt over the whole list.
 * Scrolling to the end of the list requests the next page. Tapping a row stores its index in the
 * shared selection field and navigates to RegistrationNewProductInfoFragment.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationModelListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

/**
 * Description : RegistrationModelListFragment is the fragment launched during Within initialize new list of sku after search
 */
public class RegistrationModelListFragment extends Fragment implements AbsListView.OnScrollListener, AsyncTaskListener {

    private ListView listView;
    /**
     * The last page requested; it starts at 1, and onScroll raises it by one for each extra page.
     */
    protected int mPdiPageIndex = 1;
    private SearchRequest searchRequest;
    /**
     * First visible position at the last handled onScroll, used to detect downward scrolling and
     * to avoid repeating a request for the same position.
     */
    int prevVisibleItem;
    RegistrationModelListAdapter adapter;
    Bundle bundle; //Used for pagination update call
    /**
     * Position the list scrolls to after each rebuild; it stays 0 until the list holds 20 or more
     * models.
     */
    protected int mFocusedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.registration_search_list, container, false);
        listView = (ListView) view.findViewById(R.id.listViewRegistration);
        // The shared list and selection are reset each time the view is created, so results from
        // an earlier search do not mix in; -1 means nothing is selected.
        RegistrationNewProductInfoFragment.mModelList = new ArrayList<>();
        RegistrationNewProductInfoFragment.mSelectedModelIndex = -1;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into mModelList, because the adapter is built
                // over that same list.
                RegistrationNewProductInfoFragment.mSelectedModelIndex = position;
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),getFragmentManager().beginTransaction(), new RegistrationNewProductInfoFragment(),null);
            }
        });

        listView.setOnScrollListener(this);
        // The arguments must exist and hold "postString"; a missing bundle fails here before any
        // request.
        bundle = getArguments();
        String json = bundle.getString("postString");
        searchRequest = new Gson().fromJson(json, SearchRequest.class);
        mPdiPageIndex = 1;
        prevVisibleItem = 0;
        mFocusedIndex = 0;
        // The first page is requested with the original arguments before the copy used for later
        // pages is made.
        getModels(bundle);
        bundle = new Bundle(bundle);
        return view;
    }


    private void getModels(Bundle bundle) {
        // A null bundle sends no request.
        if (bundle != null) {
            new RegistrationSearchAsyncTaskPost(getActivity(), bundle, this).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: with 20 rows and rows 13 to 19 visible, loadMore is true and lastpross is 2, so
        // page index 1 becomes 2 and page 2 is requested. With 25 rows, lastpross is 2 and index 3
        // requests nothing more.
        final boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        int lastpross = totalItemCount / 10;
        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            if (prevVisibleItem < firstVisibleItem) {
                if (mPdiPageIndex <= lastpross) {
                    System.out.println("Loading..." + mPdiPageIndex);
                    mPdiPageIndex++;
                    // Later pages are forced to size 10, whatever size the first request used. The
                    // updated body is written into a copy of the arguments bundle.
                    searchRequest.setPageIndex((long) mPdiPageIndex);
                    searchRequest.setPageSize(10);
                    String updatedBody = new Gson().toJson(searchRequest);
                    bundle.putString("postString", updatedBody);
                    getModels(bundle);
                }
            }
            // Updated on any change of first position at the end of the list, including upward
            // scrolls, which never request a page.
            prevVisibleItem = firstVisibleItem;
        }

    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int i) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse response) {
        Gson gson = new Gson();
        String jsonString;
        // A null response or null items is ignored. The meta status is compared to "SUCCESS"
        // ignoring case, and any other status sends the items JSON to the failure handler.
        if (response != null && response.getItems() != null) {
            jsonString = gson.toJson(response.getItems());
            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                handleModelList(jsonString);
            else
                handleFailureModelList(jsonString);
        }
    }

    private void handleFailureModelList(String jsonString) {
        try {
            // The items JSON is read as a Meta object, and only the first app message's short
            // description is shown, using the RegistrationSpecs activity. A parse error only
            // prints the stack trace.
            Meta errorList = new Gson().fromJson(jsonString, Meta.class);
            if (errorList != null && errorList.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), errorList.getAppMessages().get(0).getShortDesc(), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException jex) {
            jex.printStackTrace();
        }
    }

    private void handleModelList(String jsonString) {
        try {
            // Entries are appended in order; on a parse error the method returns before the list
            // is redisplayed.
            HomeList[] pdiList = new Gson().fromJson(jsonString, HomeList[].class);
            if (pdiList != null && pdiList.length > 0)
                for (int i = 0; i < pdiList.length; i++) {
                    RegistrationNewProductInfoFragment.mModelList.add(pdiList[i]);
                }
        } catch (JsonSyntaxException jex) {
            jex.printStackTrace();
            return;
        }
        displayModelList();
    }

    protected void displayModelList() {
        try {
            // A new adapter is built over the whole list for each page. Example: with 30 models,
            // the focus becomes 10, which is 20 rows before the end.
            adapter = new RegistrationModelListAdapter(getActivity(), RegistrationNewProductInfoFragment.mModelList);
            listView.setAdapter(adapter);
            if (RegistrationNewProductInfoFragment.mModelList.size() >= 20)
                mFocusedIndex = RegistrationNewProductInfoFragment.mModelList.size() - 20;
            listView.setSelection(mFocusedIndex);
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

    }

}
