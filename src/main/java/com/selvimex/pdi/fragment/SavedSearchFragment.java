/*
 * Shows the rows matched by one saved search and pages through them as the user scrolls.
 * onCreateView reads the search id and report title from the arguments and starts a task that
 * fetches the saved search definition. The definition reply is turned into result columns (plus
 * master_Id) and a sort order, which get_data sends with the current search text and page index as
 * a ten-row InspectionForm query. Each list reply is appended to mPdiList, the adapter is rebuilt
 * and isPdiListCalled, the guard onScroll sets before asking for the next page, is cleared. The
 * receiver is registered in onResume and removed in onPause, and submitting text in the search box
 * resets paging and queries again from page one.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SortAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SavedSearchItemAsyncTaskPost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class SavedSearchFragment extends Fragment implements AbsListView.OnScrollListener {
    
    /**
     * Passed as the screenName extra to the detail fragment opened when a row is tapped.
     */
    protected static String mScreenName = "WORK_QUEUE";
    private MizeUtil.NavigateToTabFragmentListener mCallback;
    protected PdiListAdapter adapter;
    private ListView list_savedsearch;
    private EditText et_saved_search;
    private TextView tv_saved_search;
    private TextView tv_result_count;
    /**
     * Holds every row received since the last search submission; a new search sets it to null so
     * the next reply starts a fresh list.
     */
    private ArrayList<HomeList> mPdiList = null;
    protected JSONArray resultAttributes;
    protected JSONArray sortAttributes;
    /**
     * Built from the saved search definition reply; get_data sends resultarray as the resultDefn
     * attributes and sortarray as sortAttributes, so both are null until that reply has been
     * handled.
     */
    private JsonArray resultarray = null;
    private JsonArray sortarray = null;
    /**
     * Gets one entry per result column on every definition reply and is never cleared in this
     * class.
     */
    private ArrayList<String> mlabellist = null;
    protected boolean flag_savedsearch = false;
    /**
     * Page number of the next request, starting at 1; onScroll increments it and a search
     * submission resets it.
     */
    private int mPdiPageIndex = 1;
    /**
     * Row the list is scrolled to after each page is shown; stays 0 until at least 10 rows are
     * loaded.
     */
    private int mFocusedIndex = 0;
    private long searchResultCount = 0;
    /**
     * Set before a page request and cleared when a non-empty page arrives, so onScroll never sends
     * a second request while one is outstanding.
     */
    private boolean isPdiListCalled = false;
    private String search_id;
    private String report;
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onResume() {
        // On every resume the activity is asked to show its new-item action and the app name as
        // title, then the receiver is registered again and the paging guard cleared.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
        MainActivity.getInstance().invalidateOptionsMenu();
        MainActivity.getInstance().setTitle(
            MainActivity.getInstance().getResources().getString(R.string.app_name));
        super.onResume();
        
        registerBR();
        isPdiListCalled = false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Blocks onScroll from requesting more pages while paused. It is cleared again in
        // onResume or by the next successful list response.
        isPdiListCalled = true;
        unregisterBR();
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
        
    }
    
    /**
     * The same receiver instance is registered under both reply actions; the single
     * unregisterReceiver call in unregisterBR removes both registrations.
     */
    private void registerBR() {
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.save_search_item_return_intent"));
        MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_pdi_home_list_return_intent"));
    }
    
    private void unregisterBR() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // failure is only logged and onPause completes.
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Handles the two replies: the saved search definition, which triggers the first list query,
     * and a list page, which is appended and shown. Receivers registered this way run on the main
     * thread, so they update views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvimex.pdi.save_search_item_return_intent")) {
                
                boolean success =
                    intent.getBooleanExtra("com.selvimex.pdi.save_search_item_success_value", false);
                // A failed definition reply is ignored and no list query is made.
                if (success) {
                    String jsonString =
                        intent.getStringExtra("com.selvimex.pdi.save_search_item_return_object");
                    System.out.println("Json String in the BroadCaseReceiver " + jsonString);
                    
                    SavedSearchDetailItem[] savedSearchDetailItemList =
                        new Gson().fromJson(jsonString,
                            SavedSearchDetailItem[].class);
                    // Only the first definition in the returned array is read.
                    ResultAttribute[] resultAttributeList =
                        savedSearchDetailItemList[0].getSearchTemplate().getSearchEntityDefn()
                            .getResultAttributes();
                    List<SortAttribute> sortAttributeList =
                        savedSearchDetailItemList[0].getSearchTemplate().getSearchEntityDefn()
                            .getSortAttributes();
                    
                    if (mlabellist == null) {
                        mlabellist = new ArrayList<String>();
                    }
                    
                    // New arrays on each definition reply, so columns do not accumulate the way
                    // mlabellist entries do.
                    resultarray = new JsonArray();
                    sortarray = new JsonArray();
                    
                    for (int i = 0; i < resultAttributeList.length; i++) {
                        String name = resultAttributeList[i].getName();
                        System.out.println("Name in resultAttributeList " + name);
                        mlabellist.add(name);
                        JsonObject result = new JsonObject();
                        result.addProperty("name", name);
                        resultarray.add(result);
                        
                    }
                    
                    // master_Id is always added as an extra column because changeTitle reads it
                    // from each row to open the detail screen.
                    JsonObject result = new JsonObject();
                    result.addProperty("name", "master_Id");
                    resultarray.add(result);
                    
                    for (int k = 0; k < sortAttributeList.size(); k++) {
                        String name = sortAttributeList.get(k).getName();
                        String order = sortAttributeList.get(k).getOrder();
                        System.out.println("Name in sortAttributeList " + name);
                        System.out.println("Name in sortAttributeList " + order);
                        JsonObject sorting = new JsonObject();
                        sorting.addProperty("name", name);
                        sorting.addProperty("order", order);
                        sortarray.add(sorting);
                        
                        
                    }
                    
                    // Queries with the last submitted search text, which is empty until the user
                    // submits one.
                    get_data(saved_search_value, mPdiPageIndex);
                    
                    
                }
            } else if (intent.getAction()
                .equals("com.selvimex.pdi.get_pdi_home_list_return_intent")) {
                boolean success =
                    intent.getBooleanExtra("com.selvimex.pdi.get_pdi_home_list_success_value", false);
                
                // Total match count from the reply; it is shown even when the reply failed and
                // defaults to 0 if the extra is absent.
                long searchResultCount =
                    intent.getLongExtra("com.selvimex.pdi.get_pdi_home_list_count_value", 0);
                
                tv_result_count.setText(String.valueOf(searchResultCount));
                
                if (success) {
                    flag_savedsearch = false;
                    String jsonString =
                        intent.getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");
                    
                    Log.v("response", jsonString);
                    try {
                        
                        HomeList[] HomeListresponse =
                            new Gson().fromJson(jsonString, HomeList[].class);
                        
                        
                        if (mPdiList == null) {
                            mPdiList = new ArrayList<HomeList>();
                        }
                        
                        // This local shadows the field of the same name; adding the page length
                        // means rows are appended whenever either the server count or the page
                        // itself is non-zero.
                        searchResultCount = searchResultCount + HomeListresponse.length;
                        
                        if (HomeListresponse != null && searchResultCount > 0) {
                            
                            Collections.addAll(mPdiList, HomeListresponse);
                            
                        }
                        
                        // The adapter is rebuilt over the whole accumulated list on every page,
                        // which puts the list back at the top; setSelection below restores a
                        // position.
                        adapter =
                            new PdiListAdapter(MainActivity.getInstance(), mPdiList,
                                SavedSearchFragment.this);
                        
                        list_savedsearch.setAdapter(adapter);
                        
                        // Clears the guard so onScroll can request the next page, unless this page
                        // was empty and there is nothing more to load.
                        if (HomeListresponse.length > 0) {
                            isPdiListCalled = false;
                        }
                        // Points at the last row of the previous page so the user keeps their
                        // place; for example with 20 rows the index is 20 - 10 - 1 = 9, the tenth
                        // row.
                        if (mPdiList.size() >= 10) {
                            mFocusedIndex = mPdiList.size() - 10 - 1;
                        }
                        
                        list_savedsearch.setSelection(mFocusedIndex);
                        
                    } catch (Exception e) {
                        // On a parse or display failure the guard is cleared so onScroll can issue
                        // a further request.
                        Log.e("response", "Could not show list page", e);
                        isPdiListCalled = false;
                        
                    }
                    
                }
            }
        }
        
    };
    
    
    /**
     * Last submitted search text, reused by the definition reply and by onScroll so every page of
     * one query uses the same term.
     */
    String saved_search_value = "";
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        super.onCreateView(inflater, container, savedInstanceState);
        
        
        View v = inflater.inflate(R.layout.savedsearch, container, false);
        list_savedsearch = (ListView) v.findViewById(R.id.lv_pdi);
        et_saved_search = (EditText) v.findViewById(R.id.et_searchview);
        tv_saved_search = (TextView) v.findViewById(R.id.saved_search);
        tv_result_count = (TextView) v.findViewById(R.id.result_count);
        
        
        // Without arguments, search_id and report stay null and the definition task is started
        // with a null id.
        if (getArguments() != null) {
            search_id = getArguments().getString("search_id");
            
            report = getArguments().getString("report");
        }
        
        tv_saved_search.setText(report);
        
        
        // Fetches the saved search definition in the background; the list query only starts once
        // the receiver handles the definition reply.
        new SavedSearchItemAsyncTaskPost(MainActivity.getInstance(), search_id)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        
        
        
        et_saved_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A search submission discards loaded rows and paging state; the guard is set so
                // scroll events while the list is empty cannot request page 2 before page 1
                // arrives.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPdiPageIndex = 1;
                    mPdiList = null;
                    mFocusedIndex = 0;
                    isPdiListCalled = true;
                    if ((v.getText().toString() != null)
                        && (v.getText().toString().length() > 0)) {
                        saved_search_value = v.getText().toString();
                        System.out.println("saved_search_value " + saved_search_value);
                        // Starts again from the first page of the new search.
                        get_data(saved_search_value, mPdiPageIndex);
                        handled = true;
                        hide_keyboard();
                    } else {
                        // Empty text still sends a query with an empty CONTAINS value, but returns
                        // false so the editor's default action handling also runs.
                        saved_search_value = "";
                        get_data("", mPdiPageIndex);
                        
                        hide_keyboard();
                    }
                    
                }
                
                return handled;
            }
        });
        
        
        
        list_savedsearch.setOnScrollListener(this);
        
        list_savedsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is expected to be a HomeList row from
                // mPdiList.
                HomeList item_selected = (HomeList) parent.getItemAtPosition(position);
                Bundle bundle = changeTitle(item_selected);
                ExpandableListFragment newFragment =
                    MainActivity.getMainActivityInstance().getExpandableListFragment();
                
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
                
            }
            
            // Scans the row's attributes for master_Id and master_InspectionStatusName; both
            // status extras receive the same status name value, the scan stops once all three are
            // found, and any attribute not present leaves its extra null.
            private Bundle changeTitle(HomeList item_selected) {
                String item_id = null;
                String item_status = null;
                String item_status_name = null;
                for (int i = 0; i < item_selected.getAttributes().length; i++) {
                    if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                        item_id = item_selected.getAttributes()[i].getValue();
                    }
                    if (item_selected.getAttributes()[i].getName()
                        .equals("master_InspectionStatusName")) {
                        item_status = item_selected.getAttributes()[i].getValue();
                    }
                    if (item_selected.getAttributes()[i].getName()
                        .equals("master_InspectionStatusName")) {
                        item_status_name = item_selected.getAttributes()[i].getValue();
                    }
                    if (item_id != null && item_status != null && item_status_name != null) {
                        break;
                    }
                }
                
                Bundle bundle = new Bundle();
                bundle.putString("product_id", item_id);
                bundle.putString("item_status", item_status);
                bundle.putString("item_status_name", item_status_name);
                bundle.putBoolean("isCompleted_required", false);
                bundle.putString("screenName", mScreenName);
                return bundle;
            }
            
        });
        
        return v;
        
    }
    
    
    
    
    /**
     * Builds the list query as JSON: one CONTAINS filter on the search text, result and sort
     * columns from the saved definition, and a page of 10 rows at pageIndex, the same page size
     * the focus index in the receiver assumes. Example: page 2 with text abc sends pageIndex 2,
     * pageSize 10 and a filter value of abc.
     */
    protected void get_data(String search, int pageIndex) {
        
        JsonObject mainObj = new JsonObject();
        JsonArray mainattributes = new JsonArray();
        
        JsonObject attributesvalue = new JsonObject();
        attributesvalue.addProperty("value", search);
        attributesvalue.addProperty("condition", "CONTAINS");
        
        mainattributes.add(attributesvalue);
        JsonObject resultdef = new JsonObject();
        
        resultdef.add("attributes", resultarray);
        
        mainObj.addProperty("entityName", "InspectionForm");
        mainObj.addProperty("pageIndex", pageIndex);
        mainObj.addProperty("pageSize", 10);
        mainObj.add("attributes", mainattributes);
        mainObj.add("resultDefn", resultdef);
        mainObj.add("sortAttributes", sortarray);
        
        String jsonobj = mainObj.toString();
        
        new PdiListAsyncTaskPost(MainActivity.getInstance(), jsonobj, pageIndex)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                (Void[]) null);
        
        
    }
    
    
    
    
    protected void hide_keyboard() {
        InputMethodManager imm =
            (InputMethodManager) MainActivity.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so it works only while the view is attached.
        imm.hideSoftInputFromWindow(et_saved_search.getWindowToken(), 0);
    }
    
    
    
    /**
     * Scroll state changes are not used; paging is driven entirely by onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
        System.out.println("Scrolling.........");
        // Request the next page once the end of the list is visible
        boolean loadMore =
            firstVisibleItem + visibleItemCount >= totalItemCount;
        
        // totalItemCount > 0 keeps an empty or adapter-less list from requesting, and setting the
        // guard before the call turns repeated scroll callbacks at the end into a single request.
        if (loadMore && (totalItemCount > 0) && !isPdiListCalled) {
            isPdiListCalled = true;
            mPdiPageIndex++;
            get_data(saved_search_value, mPdiPageIndex);
        }
        
    }
    
}
