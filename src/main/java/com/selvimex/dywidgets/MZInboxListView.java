/*
 * Builds and drives a paged inbox list: it inflates a ListView inside a SwipeRefreshLayout, posts
 * search requests for one entity and feeds the returned rows into an MZInboxListAdapter. Before
 * the first search it needs the entity's result attributes, which come from MZInboxDatabaseHelper
 * when cached or from the Attributes service, whose listener saves them and then starts the
 * search. Search replies reach partsOrderListAsyncTaskListner, which either appends a page through
 * loadInboxListItems or shows the service's messages. Scrolling to the bottom raises mPdiPageIndex
 * and requests the next page, and a swipe resets to page 1. Entities whose name contains
 * PMSTickets or BulkInspectionForm are fetched as a single 1000-row page and never paged.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.common.MZInboxDatabaseHelper;
import com.selvimex.common.MZInboxListAsynctaskPost;
import com.selvimex.common.MZInboxListCountlistener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.dyadapters.MZInboxListAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZInboxListView implements AbsListView.OnScrollListener {
    public Activity mzContext;
    LayoutInflater mzInfalter;
   public InboxCardObject inboxCardObject;

    ListView listView;
    /**
     * Result columns for the entity, taken from the database cache or the attributes reply; they
     * go into each request's resultDefn and become the adapter's label map.
     */
    ResultAttribute[] resultAttr;
    private MZInboxDatabaseHelper dbHelper;
    public ArrayList<HomeList> inboxHomeList;
    /**
     * Last total record count reported by a search reply's meta.
     */
    private long inboxRecordsCount;
    /**
     * One-based index of the newest page requested; onScroll raises it before posting, so when a
     * reply arrives it names that reply's page.
     */
    public int mPdiPageIndex = 1;

    /**
     * Rows per page for paged entities; onScroll and loadInboxListItems also assume pages of 10.
     */
    private int pageSize = 10;
    /**
     * Row to select after a reload; only the 20-and-more branch of loadInboxListItems changes it.
     */
    protected int mFocusedIndex = 0;
    /**
     * Search key that onScroll passes to getInboxList for later pages.
     */
    protected String mSearckKey = "";
    /**
     * JSON keys used when writing criteria and result attributes into the request body.
     */
    public final String NAME = "name";
    public final String TYPE = "type";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";
    public final String LABELCODE = "labelCode";
    public final String DOMAINPATH = "domainPath";
    public final String DISPLAYTYPE = "displayType";
    public final String DISPLAYREFERENCE = "displayReference";
    public final String TYPE_STRING = "String";


    /**
     * First visible row at the last paging check; onScroll only acts when this changes, so one
     * scroll position triggers at most one page request.
     */
    int prevVisibleItem;
    /**
     * Set by a swipe so the next loaded reply replaces the list rather than extending it.
     */
    private boolean isSwipeRefresh = false;

    /**
     * Facet attribute names, filled from the cache or from the attributes reply alongside
     * resultAttr.
     */
    List<String> facetAttrs;
    public MZInboxListAdapter adapter;
    String entityName;
    String attributesObj;
    String displayFormatJson;
    String dataBaseName;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Receives the total record count as a string; no constructor sets it, so it must be assigned
     * on the public field.
     */
    public MZInboxListCountlistener mzInboxListCountlistener;
    private boolean isMyproducts;
    public DownloadIconClickListener downloadClickListener;
    public View.OnClickListener action1ClickListner;
    public View.OnClickListener action2ClickListner;
    /**
     * Record id used as an EQUALS search_text value when the entity name contains
     * BulkInspectionForm.
     */
    public String selectedId;
    /**
     * Optional search criteria; when non-empty they replace every built-in default condition in
     * getInboxList.
     */
    List<SearchRequestAttribute> criteriaAttributes;


    /**
     * Copies the arguments into fields and then calls initValues, which already starts the first
     * load, so everything the load reads has to be set before that call.
     */
    public MZInboxListView(Activity context, String displayFormatJson, String entityName, String attributesObj, String dataBaseName, boolean ismyProds
            , DownloadIconClickListener listener) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entityName = entityName;
        this.attributesObj = attributesObj;
        this.displayFormatJson = displayFormatJson;
        this.dataBaseName = dataBaseName;
        this.isMyproducts = ismyProds;
        if (listener != null) {
            downloadClickListener = listener;
        }
        // Must stay last: initValues inflates the views and issues the first request using the
        // fields set above.
        initValues();
    }

    /**
     * Same as the first constructor, plus click listeners for the two row actions that getAdapter
     * hands to each adapter it creates.
     */
    public MZInboxListView(Activity context, String displayFormatJson, String entityName, String attributesObj, String dataBaseName, boolean ismyProds
            , DownloadIconClickListener listener, View.OnClickListener action1Listener, View.OnClickListener action2Listener) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entityName = entityName;
        this.attributesObj = attributesObj;
        this.displayFormatJson = displayFormatJson;
        this.dataBaseName = dataBaseName;
        this.isMyproducts = ismyProds;
        if (listener != null) {
            downloadClickListener = listener;
        }
        if (action1Listener != null) {
            action1ClickListner = action1Listener;
        }
        if (action2Listener != null) {
            action2ClickListner = action2Listener;
        }
        initValues();
    }

    /**
     * Same as the second constructor, plus selectedId, which is stored before initValues so the
     * first BulkInspectionForm request can filter on it.
     */
    public MZInboxListView(Activity context, String displayFormatJson, String entityName, String attributesObj, String dataBaseName, boolean ismyProds
            , DownloadIconClickListener listener, View.OnClickListener action1Listener, View.OnClickListener action2Listener, String selectedId) {
        mzContext = context;
        mzInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entityName = entityName;
        this.attributesObj = attributesObj;
        this.displayFormatJson = displayFormatJson;
        this.dataBaseName = dataBaseName;
        this.selectedId = selectedId;
        this.isMyproducts = ismyProds;
        if (listener != null) {
            downloadClickListener = listener;
        }
        if (action1Listener != null) {
            action1ClickListner = action1Listener;
        }
        if (action2Listener != null) {
            action2ClickListner = action2Listener;
        }
        initValues();
    }

    private void initValues() {
        // Card layout parsed from displayFormatJson with Gson; it goes to every adapter built
        // later.
        inboxCardObject = new Gson().fromJson(displayFormatJson, InboxCardObject.class);
        dbHelper = new MZInboxDatabaseHelper(mzContext, dataBaseName);
        View inboxListLayout = mzInfalter.inflate(R.layout.mzinboxlist_layout, null);
        listView = (ListView) inboxListLayout.findViewById(R.id.listviewInbox);
        // This object is the scroll listener, so onScroll drives paging for this list.
        listView.setOnScrollListener(this);

        //swipe state listener
        swiperefresh = (SwipeRefreshLayout) inboxListLayout.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the reload then starts from page 1 with
                // prevVisibleItem cleared so paging can trigger again from the top.
                swiperefresh.setRefreshing(false);
                mPdiPageIndex = 1;
                isSwipeRefresh = true;
                prevVisibleItem = 0;
                updateInboxList();

            }
        });

        //swipe indicator colors
        swiperefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // First load, run from the constructors; the views above must exist because a reply writes
        // into listView and swiperefresh.
        updateInboxList();

    }

    /**
     * Loads page mPdiPageIndex: with cached attributes it searches straight away, otherwise it
     * fetches the attributes online and attributesListener starts the search once they arrive.
     * Offline with no cache, no request is made.
     */
    public void updateInboxList() {
        if (dbHelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = dbHelper.getResultDefAttributes(entityName);
            if (dbHelper.isFacetAttrSaved(entityName)) {
                facetAttrs = dbHelper.getFacetAttributes(entityName);
            }
            // Facets are read only when saved, so facetAttrs may stay null even with result
            // attributes cached.
            getInboxList("", mPdiPageIndex);
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attributes.getAttributes(mzContext, bundle);
            }
        }
    }

    /**
     * Each of these getters returns its field as it is, which is null until that field is set.
     */
    public ListView getInboxListView() {
        if (listView != null) {
            return listView;
        } else {
            return null;
        }

    }

    public SwipeRefreshLayout getSwiperefresh() {
        return swiperefresh;
    }

    public MZInboxListAdapter getMZlistAdaper() {
        if (adapter != null) {
            return adapter;
        } else {
            return null;
        }

    }

    public ArrayList<HomeList> getHomeList() {
        if (inboxHomeList != null) {
            return inboxHomeList;
        } else {
            return null;
        }
    }

    /***
     * Listener that is called when the inbox list search task is completed.
     */
    AsyncTaskListener partsOrderListAsyncTaskListner = new AsyncTaskListener() {
        public void OnTaskStarted() {
        }

        public void OnTaskInProgress(int progress) {
        }

        // A null response is ignored. With a status, SUCCESS loads the items and any other status
        // shows the service messages; with no status, messages are shown only when the list shows
        // no rows yet.
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Gson gson = new Gson();
            if (mizeResponse != null) {
                // The count is stored whatever the status.
                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getTotalRecords() != null) {
                    String out = " Records - "
                            + mizeResponse.getMeta().getTotalRecords().toString();
                    inboxRecordsCount = mizeResponse.getMeta().getTotalRecords();
                }

                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String responseItems = gson.toJson(mizeResponse
                                    .getItems());
                            // The empty catch discards any exception from the listener, including
                            // a NullPointerException while the field is unset, so the rows below
                            // still load.
                            if (mizeResponse.getMeta().getTotalRecords() != null) {
                                try {
                                    mzInboxListCountlistener.updateCount(Long.toString(mizeResponse.getMeta().getTotalRecords()));
                                } catch (Exception e) {
                                }
                            }
                            // Stops a spinner started by the user's swipe once real data has
                            // arrived.
                            if (swiperefresh.isRefreshing()) {
                                swiperefresh.setRefreshing(false);
                            }
                            loadInboxListItems(responseItems);
                        }
                    } else {
                        // A failed reply with an empty item list clears the rows and reports a
                        // count of 0, but only for the first page, so a failure on a later page
                        // keeps what is already shown.
                        if (mizeResponse.getItems() != null && mizeResponse.getItems().size() == 0) {
                            if (mPdiPageIndex <= 1 && inboxHomeList != null) {
                                inboxHomeList.clear();
                                try {
                                    mzInboxListCountlistener.updateCount("0");
                                } catch (Exception e) {
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Runs for every non-SUCCESS status, after any clearing above.
                        handleServiceFailure(mizeResponse.getMeta());
                    }
                } else {
                    // Without a status, a dialog is shown only if the list has no adapter or an
                    // empty one, so rows on screen suppress the message.
                    if (listView.getAdapter() != null) {
                        if (listView.getAdapter().getCount() <= 0) {
                            handleServiceFailure(mizeResponse.getMeta());
                        }
                    } else {
                        handleServiceFailure(mizeResponse.getMeta());
                    }
                }
            }
        }
    };


    /***
     * Listener that is called when entity attributes task is completed.
     */
    AttributesListener attributesListener = new AttributesListener() {
        public void onAttributesTaskStarted() {
        }

        // Reads the first saved-search item and takes its result attributes from one of four
        // places, in this order: the entity definition's resultDefn JSON, the definition's
        // resultAttributes, the item's resultDefn JSON, then the item's resultAttributes. Each
        // branch caches what it finds and then runs the first search.
        public void onAttributesTaskCompleted(
                MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String responseItems = new Gson().toJson(mizeResponse
                        .getItems());
                // On any non-SUCCESS status resultAttr is cleared and no search is issued.
                if (mizeResponse.getMeta().getStatus()
                        .equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] savedSearchDetailArray = new Gson()
                            .fromJson(responseItems,
                                    SavedSearchDetailItem[].class);
                    // Example: an empty array or a null first element gives no definition, and the
                    // item-level branches also fail, so nothing is saved and no search is posted.
                    SearchEntityDefn searchEntityDefn = savedSearchDetailArray != null && savedSearchDetailArray.length > 0
                            && savedSearchDetailArray[0] != null ? savedSearchDetailArray[0]
                            .getSearchEntityDefn() : null;
                    // resultDefn is a JSON string of its own, so it is parsed a second time into a
                    // ResultDefinition.
                    if (searchEntityDefn != null
                            && searchEntityDefn.getResultDefn() != null) {
                        ResultDefinition res = new Gson().fromJson(
                                searchEntityDefn.getResultDefn(),
                                ResultDefinition.class);
                        resultAttr = res.getAttributes();
                        if (resultAttr != null) {
                            dbHelper.saveEntityDefAttributes(entityName,
                                    resultAttr);
                            // In this branch facets are saved only when the parsed attributes are
                            // non-null, but the search below runs either way.
                            if (searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0) {
                                facetAttrs = searchEntityDefn.getFacetAttrs();
                                dbHelper.saveFacetAttrs(entityName, searchEntityDefn.getFacetAttrs());
                            }
                        }
                        getInboxList("", mPdiPageIndex);
                    } else if (searchEntityDefn != null) {
                        // In this branch the facets are saved whether or not result attributes
                        // were present.
                        if (searchEntityDefn.getResultAttributes() != null) {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if (resultAttr != null) {
                                dbHelper.saveEntityDefAttributes(entityName,
                                        resultAttr);
                            }
                        }
                        if (searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0) {
                            facetAttrs = searchEntityDefn.getFacetAttrs();
                            dbHelper.saveFacetAttrs(entityName, searchEntityDefn.getFacetAttrs());
                        }
                        getInboxList("", mPdiPageIndex);
                    } else if (savedSearchDetailArray != null && savedSearchDetailArray.length > 0
                            && savedSearchDetailArray[0] != null) {

                        // Same parsing as the definition-level resultDefn, applied to the item
                        // itself.
                        if (savedSearchDetailArray[0].getResultDefn() != null) {
                            ResultDefinition res = new Gson().fromJson(
                                    savedSearchDetailArray[0].getResultDefn(),
                                    ResultDefinition.class);
                            resultAttr = res.getAttributes();
                            if (resultAttr != null) {
                                dbHelper.saveEntityDefAttributes(entityName,
                                        resultAttr);
                                if (savedSearchDetailArray[0].getFacetAttrs() != null && savedSearchDetailArray[0].getFacetAttrs().size() > 0) {
                                    facetAttrs = savedSearchDetailArray[0].getFacetAttrs();
                                    dbHelper.saveFacetAttrs(entityName, savedSearchDetailArray[0].getFacetAttrs());
                                }
                            }
                            getInboxList("", mPdiPageIndex);
                        } else {
                            // Only in this last branch does a null resultAttributes mean no search
                            // is issued.
                            if (savedSearchDetailArray[0].getResultAttributes() != null) {
                                resultAttr = savedSearchDetailArray[0].getResultAttributes();
                                if (resultAttr != null) {
                                    dbHelper.saveEntityDefAttributes(entityName,
                                            resultAttr);
                                }
                                if (savedSearchDetailArray[0].getFacetAttrs() != null && savedSearchDetailArray[0].getFacetAttrs().size() > 0) {
                                    facetAttrs = savedSearchDetailArray[0].getFacetAttrs();
                                    dbHelper.saveFacetAttrs(entityName, savedSearchDetailArray[0].getFacetAttrs());
                                }
                                getInboxList("", mPdiPageIndex);
                            }
                        }

                    }

                } else {
                    // Forgets any earlier attributes, so a later request carries an empty
                    // resultDefn unless updateInboxList loads them from the cache again.
                    resultAttr = null;
                }
            }
        }
    };

    /***
     * Builds the search request for the inbox list and posts it
     */
    private void getInboxList(String searchKey, int pageIndex) {
        // Builds a JSON body of entityName, pageIndex, pageSize, criteria attributes and a
        // resultDefn listing the result columns, then posts it when online. The searchKey argument
        // is not written into the body.
        String jsonobj = null;
        JSONObject mainObj;
        try {
            mainObj = new JSONObject();
            JSONArray jsArrattributes = new JSONArray();
            JSONObject o;
            // Criteria come from exactly one source: caller criteria if any, else a CONTAINS
            // search_text "" for PMSTickets, else an EQUALS search_text selectedId for
            // BulkInspectionForm with a non-empty id, else a lone criteriaCondition "and" object.
            if (criteriaAttributes != null && criteriaAttributes.size() > 0) {
                for (int i = 0; i < criteriaAttributes.size(); i++) {
                    o = new JSONObject();
                    o.put(NAME, criteriaAttributes.get(i).getName());
                    o.put(TYPE, criteriaAttributes.get(i).getType());
                    o.put(DISPLAYTYPE, criteriaAttributes.get(i).getDisplayType());
                    o.put(DISPLAYREFERENCE, criteriaAttributes.get(i).getDisplayReference());
                    jsArrattributes.put(o);
                }
            } else if (entityName.contains("PMSTickets")) {
                JSONObject jsMainConditionObj = new JSONObject();
                jsMainConditionObj.put("condition", "CONTAINS");
                jsMainConditionObj.put("name", "search_text");
                jsMainConditionObj.put("value", "");
                jsMainConditionObj.put("isRequiredForUpdate","N");
                jsMainConditionObj.put("isRequired","N");
                jsArrattributes.put(jsMainConditionObj);
            }else if(entityName.contains("BulkInspectionForm") && selectedId!=null && !selectedId.isEmpty()){
                JSONObject jsMainConditionObj = new JSONObject();
                jsMainConditionObj.put("condition", "EQUALS");
                jsMainConditionObj.put("name", "search_text");
                jsMainConditionObj.put("value",selectedId);
                jsMainConditionObj.put("isRequiredForUpdate","N");
                jsMainConditionObj.put("isRequired","N");
                jsArrattributes.put(jsMainConditionObj);
            } else {
                JSONObject jsMainObj = new JSONObject();
                jsMainObj.put("criteriaCondition", "and");
                jsMainObj.put("isRequired","N");
                jsMainObj.put("isRequiredForUpdate","N");
                jsArrattributes.put(jsMainObj);
            }
            JSONObject jsObj;
            JSONArray jsArrAttributes = new JSONArray();
            try {
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        jsObj = new JSONObject();
                        jsObj.put(NAME, resultAttr[i].getName());
                        jsObj.put(TYPE, resultAttr[i].getType());
                        jsObj.put(LABEL, resultAttr[i].getLabel());
                        jsObj.put(HIDDEN, resultAttr[i].getHidden());
                        jsObj.put(ALIGNMENT, resultAttr[i].getAlignment());
                        jsObj.put(LABELCODE, resultAttr[i].getLabelCode());
                        jsObj.put(DOMAINPATH, resultAttr[i].getDomainPath());
                        jsObj.put(DISPLAYTYPE, resultAttr[i].getDisplayType());
                        jsArrAttributes.put(jsObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // For my-products lists one "or" condition on master_StatusCode is appended per
            // allowed status. Example: statuses A and B add two objects after the default
            // criterion.
            if (isMyproducts) {
                List<String> status_list = AccessControlManager.getInstance()
                        .getListOfSearchStatus(mzContext,
                                "MY_PRODUCTS_SEARCH_STATUS");
                JSONObject o1;
                for (int i = 0; i < status_list.size(); i++) {
                    o1 = new JSONObject();
                    o1.put("name", "master_StatusCode");
                    o1.put("criteriaCondition", "or");
                    o1.put("value", status_list.get(i));
                    jsArrattributes.put(o1);
                }
            }

            JSONObject jsObjResDefn = new JSONObject();
            jsObjResDefn.put("attributes", jsArrAttributes);
            mainObj.put("entityName", entityName);
            mainObj.put("pageIndex", pageIndex);
            // These two entity types ask for 1000 rows at once; onScroll and loadInboxListItems
            // skip paging for them.
            if (entityName.contains("PMSTickets") || entityName.contains("BulkInspectionForm")) {
                mainObj.put("pageSize", 1000);
            } else {
                mainObj.put("pageSize", pageSize);
            }
            mainObj.put("attributes", jsArrattributes);
            mainObj.put("resultDefn", jsObjResDefn);

            jsonobj = mainObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Offline, nothing is sent and the list keeps its current rows.
        if (ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
            Bundle inboxListParam = new Bundle();
            inboxListParam.putInt("PAGE_INDEX", pageIndex);
            // The bundle always carries the field value 10 as PAGE_SIZE, even when the JSON body
            // asks for 1000.
            inboxListParam.putInt("PAGE_SIZE", pageSize);
            inboxListParam.putString("LIST_REQ_JSON", jsonobj);
            inboxListParam.putString("SERVICE_URL", "/generic/searchResults");
            MZInboxListAsynctaskPost postRequest = new MZInboxListAsynctaskPost(
                    mzContext, inboxListParam, partsOrderListAsyncTaskListner);
            postRequest.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }

    }

    /***
     * Update the inbox list view
     *
     * @param jsnResponse
     */
    private void loadInboxListItems(String jsnResponse) {
        // Replaces or extends inboxHomeList with one page of rows, then builds a new adapter and
        // restores a scroll position, since setting an adapter moves the list back to the top.
        HomeList[] pdiListItems = new Gson().fromJson(jsnResponse,
                HomeList[].class);
        if (inboxHomeList == null) {
            inboxHomeList = new ArrayList<HomeList>();
        }
        // Together these checks keep the old rows only when there are at least 10 of them and the
        // page is not 1. Example: page 2 after 10 rows appends to make 20, but a reply after 7
        // rows starts a fresh list.
        if (inboxHomeList.size() >= 1 && mPdiPageIndex == 1) {
            inboxHomeList = new ArrayList<HomeList>();
        }
        // A list of fewer than 10 rows means the previous page was short, so this reply replaces
        // it.
        if (inboxHomeList.size() < 10) {
            inboxHomeList = new ArrayList<HomeList>();
        }

        // After a swipe the list always starts fresh and the flag is reset, so only the first
        // reply after the swipe replaces rows this way.
        if (isSwipeRefresh) {
            isSwipeRefresh = false;
            inboxHomeList.clear();
            inboxHomeList = new ArrayList<HomeList>();
        }

        // A null or empty parse appends nothing, leaving a fresh empty list when one of the resets
        // above ran.
        if (pdiListItems != null && pdiListItems.length > 0) {
            for (int i = 0; i < pdiListItems.length; i++) {
                inboxHomeList.add(pdiListItems[i]);
            }
        }

        if (inboxHomeList != null) {
            HashMap<String, String> labelDict = new HashMap<String, String>();

            // This loop uses resultAttr as set by updateInboxList or attributesListener; when it is
            // null, no labels are added. The map goes from attribute
            // name to display label.
            for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
                labelDict.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }
            // With entity locking enabled, an extra label key for the lock owner is added to the
            // map.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    mzContext, "ENABLE_ENTITY_LOCK")) {
                labelDict.put("master_Lock_LockedByUser", "lockedBy");
            }

            // A new adapter is made on every load and holds the current inboxHomeList.
            adapter = getAdapter(labelDict);

            listView.setAdapter(adapter);

            // The selection keeps the user near the rows just loaded. Example: 15 rows selects row
            // 15. 20 rows sets mFocusedIndex to 10 and selects row 8. 25 rows selects row 18.
            // Under 10 rows selects the stored mFocusedIndex.
            if (mPdiPageIndex == 0) {
                listView.setSelection(0);
            } else if (inboxHomeList.size() > 10
                    && inboxHomeList.size() < 20) {

                listView.setSelection(inboxHomeList.size());
            } else if (inboxHomeList.size() >= 10) {
                mFocusedIndex = ((inboxHomeList.size() - 1) / 10) * 10;

                listView.setSelection(mFocusedIndex - 2);
            } else {
                listView.setSelection(mFocusedIndex);
            }

            // Single-page entities always return to the top, overriding the selection chosen
            // above.
            if (entityName.contains("PMSTickets") || entityName.contains("BulkInspectionForm")) {
                listView.setSelection(0);
            }
            // Dividers are removed after the adapter is set, so every reload applies them again.
            listView.setDivider(null);
            listView.setDividerHeight(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the adapter, stores it in the adapter field and returns it, so getMZlistAdaper then
     * returns this same instance.
     */
    public MZInboxListAdapter getAdapter(HashMap labelDict) {
        adapter = new MZInboxListAdapter(
                mzContext, inboxHomeList, labelDict, inboxCardObject
                , downloadClickListener, action1ClickListner, action2ClickListner);

        return adapter;
    }

    /**
     * Requests the next page when the last row comes into view while scrolling down, as long as
     * the rows fill every page so far.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // True once the last visible row reaches the end. Example: rows 12 to 19 visible of 20
        // gives 12 + 8 >= 20.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Integer division counts only full pages. Example: 17 rows gives 1, 20 rows gives 2.
        int totalPages = totalItemCount / 10;
        // Single-page entities are never paged.
        if (!entityName.contains("PMSTickets") && !entityName.contains("BulkInspectionForm")) {
            // Upward scrolls still update prevVisibleItem below, but only a larger first visible
            // row can request a page.
            if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    // With 20 rows and page index 2, 2 <= 2 requests page 3. With 17 rows the
                    // short page 2 gives 2 > 1 and paging stops.
                    if (mPdiPageIndex <= totalPages && ConnectionManager.getInstance().isInternetAvailable(mzContext)) {
                        mPdiPageIndex = mPdiPageIndex + 1;
                        getInboxList(mSearckKey, mPdiPageIndex);
                    }

                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Shows an Info dialog with the short descriptions of the meta's application messages; a null
     * meta or an empty message list shows nothing.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        String dialogMessage;
        if (meta != null) {
            if (meta != null && meta.getAppMessages() != null) {
                if (meta.getAppMessages().size() > 0) {
                    String metaStr = "";
                    // Each description ends with a newline, including the last, so every message
                    // sits on its own line.
                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    dialogMessage = metaStr;
                    CommonUtilities.getInstance().showDialog(mzContext, null,
                            "Info", dialogMessage, "Ok");
                }
            }
        }

    }

    /**
     * Empty body required by AbsListView.OnScrollListener; all paging is done in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
