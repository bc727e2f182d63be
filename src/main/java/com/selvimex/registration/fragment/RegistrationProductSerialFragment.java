/*
 * Shows a paged list of product serials returned by a search run through
 * RegistrationSearchAsyncTaskPost. The results are kept in the static
 * RegistrationNewProductInfoFragment.serialList so they outlive this fragment's view. The request
 * arrives as JSON under "postString" in the fragment arguments. Scrolling down to the end asks for
 * the next page of 20, and each successful page is appended to the shared list before the adapter
 * is rebuilt. Tapping a row stores its position in
 * RegistrationNewProductInfoFragment.mSelectedSerialIndex and navigates to that fragment.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.os.Bundle;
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
import com.selvimex.registration.adapter.RegistrationSerialListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

public class RegistrationProductSerialFragment extends Fragment implements AbsListView.OnScrollListener, AsyncTaskListener{
    private ListView listView;
    /**
     * Holds the first visible position from the last scroll change, so only downward movement can
     * trigger a page load.
     */
    int prevVisibleItem;
    RegistrationSerialListAdapter adapter;
    private SearchRequest searchRequest;
    /**
     * The 1-based number of the last page requested; the first request counts as page 1.
     */
    protected int mPdiPageIndex = 1;
    /**
     * The list position scrolled to after each redisplay.
     */
    protected int mFocusedIndex = 0;
    Bundle bundle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.registration_search_list,
                container, false);
        listView = (ListView)view.findViewById(R.id.listViewRegistration);
        // The first view starts from an empty shared list, and every view starts with no selection
        // (-1), so results of an earlier search do not linger.
        boolean recreated = searchRequest != null;
        if (!recreated) {
            RegistrationNewProductInfoFragment.serialList = new ArrayList<>();
        }
        RegistrationNewProductInfoFragment.mSelectedSerialIndex = -1;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RegistrationNewProductInfoFragment.mSelectedSerialIndex = position;
                NavigationHandler.getInstance().navigateToFragment(
                        RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewProductInfoFragment(), null);
            }
        });
        listView.setOnScrollListener(this);
        bundle = getArguments();
        if (recreated) {
            displaySerialList();
            return view;
        }
        if (bundle != null) {
            // The request is kept as an object so onScroll can change its page fields.
            searchRequest = new Gson().fromJson(bundle.getString("postString"), SearchRequest.class);
        }
        getSerials(bundle);
        return view;
    }
    private void getSerials(Bundle bundle){
        // Without arguments no task starts and the list stays empty.
        if (bundle != null) {
            new RegistrationSearchAsyncTaskPost(getActivity(), bundle, this).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // pageIndex counts full pages of 20 already loaded. After 20 rows, pageIndex is 1, so
        // mPdiPageIndex 1 passes, becomes 2, and page 2 is requested. Until rows arrive, 2 <= 1
        // fails, which blocks repeat requests. A short page, such as a total of 35, keeps
        // pageIndex at 1, and loading stops.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int pageSize = 20;
        int pageIndex = totalItemCount / pageSize;
        if (loadMore &&	totalItemCount > 0) {
            // prevVisibleItem is updated whenever the first visible row changes, whichever way the
            // list moves.
            if(prevVisibleItem != firstVisibleItem){
                if(prevVisibleItem < firstVisibleItem){
                    if(mPdiPageIndex <= pageIndex){
                        System.out.println("Loading..."+mPdiPageIndex);
                        mPdiPageIndex+=1;
                        searchRequest.setPageIndex((long)mPdiPageIndex);
                        searchRequest.setPageSize(20);
                        // The updated request replaces postString in the same arguments bundle
                        // that is passed to the task.
                        bundle.putString("postString", new Gson().toJson(searchRequest));
                        getSerials(bundle);
                    }
                }
                prevVisibleItem = firstVisibleItem;

            }
        }
    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int status) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        Gson gson = new Gson();
        // A response with no items changes nothing. The status is compared ignoring case, and any
        // status other than SUCCESS sends the items JSON to the failure path.
        if(mizeResponse != null && mizeResponse.getItems() != null){
            String jsonString = gson.toJson(mizeResponse.getItems());
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                handleSerialList(jsonString);
            } else{
                handleFailureSerialList(jsonString);
            }
        }
    }
    private void handleFailureSerialList(String string) {
        Meta mizeObj = null;
        try{
            final Gson gson = new Gson();
            mizeObj = gson.fromJson(string, Meta.class);
            // Only the first app message is shown, in a dialog on the activity held by
            // RegistrationSpecs. Malformed JSON is only printed.
            if(mizeObj != null && mizeObj.getAppMessages().size() > 0){
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), mizeObj.getAppMessages().get(0).getShortDesc(), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
    //To handle serial list
    private void handleSerialList(String string){
        HomeList[] pdiList = null;
        try {
            final Gson gson = new Gson();
            pdiList = gson.fromJson(string, HomeList[].class);
            // Each page is appended, so the shared list holds every page loaded so far. An empty
            // array still leads to a redisplay, but a parse error returns before one.
            if (pdiList != null && pdiList.length > 0) {
                for(int i=0;i<pdiList.length;i++){
                    RegistrationNewProductInfoFragment.serialList.add(pdiList[i]);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        displaySerialList();
    }
    //To display serial list
    protected void displaySerialList(){
        try{
            // The adapter is rebuilt over the whole shared list on every load.
            adapter = new RegistrationSerialListAdapter(getActivity(), RegistrationNewProductInfoFragment.serialList);
            listView.setAdapter(adapter);
            // Focus moves to the first row of the last page of 20: size 45 gives (44 / 20) * 20 =
            // 40, and size 40 gives 20. Below 20 rows, the earlier value is kept, which is 0 at
            // first.
            if(RegistrationNewProductInfoFragment.serialList.size() >= 20){
                mFocusedIndex = ((RegistrationNewProductInfoFragment.serialList.size() - 1) / 20) * 20;
            }
            listView.setSelection(mFocusedIndex);
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

}
