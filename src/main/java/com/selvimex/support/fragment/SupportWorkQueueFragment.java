/*
 * Shows a paged, pull-to-refresh list of support requests, and lets the user open, edit, copy or
 * delete a request. Loading runs in two stages. updateInboxItems fetches a search definition, and
 * attributesListener stores its result columns (resultAttr) and facets before calling
 * getSupportList. getSupportList builds a JSON query and posts it; handleSupportList merges each
 * page into supportList and displaySupportList rebuilds the adapter. Scrolling to the end asks for
 * the next page, and results from the refine screen replace the list. The filter maps, the page
 * counters and the static SupportConstants segment flags are shared across these steps, so
 * resetting them in the wrong order changes which page or entity is requested.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.CriteriaDefinition;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportSearchResultsDisplayAdapter;
import com.selvimex.support.asynctaskpost.SupportListAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener so that onScroll can drive paging; onCreateView registers this
 * fragment on the list view.
 */
public class SupportWorkQueueFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * 1-based index of the last page requested. Refresh, switching segment and a refine result
     * reset it to 1, and onScroll increments it. handleSupportList treats page 1 as the start of a
     * new list rather than more rows to append.
     */
    protected int mPdiPageIndex;
    private TextView inboxHeaderTxt;
    private TextView textViewNoOfRecords;
    /**
     * Record total shown by initInbox and sent to the refine screen as TOTAL_COUNT. It is set from
     * RESULT_COUNT in onActivityResult; getSupportList writes the server total straight into the
     * label without updating this field.
     */
    private long total_records;
    private LinearLayout ll_myIncidents,ll_my_branchIncidents,ll_inbx_segments,ll_main_layout;
    private TextView tv_myIncidents,tv_my_branchIncidents,tv_su_square;
    List<String> facetAttrs;
    /**
     * tempPageIndex and tempRecordsPerPage shape one request once the options menu exists. After a
     * delete on page 3, for example, they become 1 and 3*20 = 60, so a single request reloads
     * every row already loaded. getSupportList then puts them back to 20 and to the current page.
     * mFocusedIndex is the row selected after the adapter is rebuilt.
     */
    protected int tempPageIndex = 1, mRecordsPerPage = 20, tempRecordsPerPage = 20, mFocusedIndex = 0;
    protected String mSearchKey = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * JSON keys used when each entry of resultAttr is written into the request's resultDefn in
     * getSupportList.
     */
    public final String NAME = "name", TYPE = "type", LABEL = "label", HIDDEN = "hidden", ALIGNMENT = "alignment", TYPE_STRING = "String";
    /**
     * Asset file name that initInbox and displaySupportList read and pass to the adapter together
     * with the rows.
     */
    private final String SUPPORT_SEARCCH_CARD_JSON = "support_search_card.json";
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    GlobalFilterModel globalFilterModelObj;
    /**
     * Result column definitions taken from the search definition response. They are sent back as
     * resultDefn in every list request, mapped to labels in displaySupportList, and passed to the
     * refine screen as RESULT_ATTR_ARRAY.
     */
    ResultAttribute[] resultAttr;
    /**
     * First visible position at the last paging check. onScroll only loads more once the first
     * visible row has moved past it, so repeated scroll callbacks at the same position do not
     * request the same page twice.
     */
    private int prevVisibleItem;
    /**
     * Set in onCreateView. getInstance returns the fragment whose view was created most recently,
     * and null before any view has been created.
     */
    public static SupportWorkQueueFragment instance;
    List<SearchRequestAttribute> criteriaAttribues;
    TextView globalFilterIcon;
    SupportSearchResultsDisplayAdapter adapter;
    HomeList[] searchList;
    /**
     * Latest first visible position reported by onScroll. getSupportList copies it into
     * mFocusedIndex, and displaySupportList selects it once the list holds 20 rows, or 40 or more.
     */
    private int firstVisibleItem;
    public static SupportWorkQueueFragment getInstance(){
        return instance;
    }

    TextView globalSearchIcon,txt_refine_search_icon;
    /**
     * Keyword sent to the refine screen as both SEARCH_KEY and KEY_WORD.
     */
    String mSearckKey = "";
    /**
     * selFacetMap, selQueryMap and selQueryAttrList hold the selections returned by the refine
     * screen. getSupportList turns them into query criteria, and while any of them is non-empty,
     * onResume does not reload the list.
     */
    HashMap<String, String> selFacetMap = new HashMap<>();
    HashMap<String, String> selQueryMap = new HashMap<>();
    ArrayList<String> selQueryAttrList = new ArrayList<>();
    private ListView supportListView;
    /**
     * Rows behind the adapter. A list position from a click or context menu indexes straight into
     * it, so it must stay in step with the adapter. onPause sets it to null so that the next
     * response starts a new list.
     */
    private ArrayList<HomeList> supportList;
    /**
     * Becomes true once onCreateOptionsMenu has run. onResume then recolours the filter icon, and
     * getSupportList switches to the one-shot temp paging values.
     */
    private boolean oncretealreadyCalled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Publishes this fragment before any request starts, so callers of getInstance can reach
        // it while responses arrive.
        instance = this;
        mPdiPageIndex = 1;
        View inboxView = inflater.inflate(R.layout.support_inbox_fragment, container, false);
        globalFilterModelObj    =   GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // The typeface must be set before refreshInboxRecords, which applies it to the refine
        // icon.
        typeFace = SupportSpecs.getInstance().typeFace;
        // Views must be bound before refreshInboxRecords touches the segment bar, the refine icon
        // and the list.
        initializeViews(inboxView);
        // Starts the load chain: definition fetch, then attributesListener, then getSupportList
        // for page 1.
        refreshInboxRecords();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both page indexes go back to 1 so the response replaces the list instead of
                // being appended. The list is disabled and the shared progress bar suppressed
                // until checkRefreshLayout restores them after display, failure or the offline
                // dialog.
                swipeRefreshLayout.setRefreshing(true);
                mPdiPageIndex = 1;
                tempPageIndex = 1;
                CommonUtilities.getInstance().hideProgressBar = true;
                supportListView.setEnabled(false);
                refreshInboxRecords();
            }
        });

        // without a background image, use a plain white background
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_BACKGROUND_IMAGE")) {
            ll_main_layout.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources()
                    .getColor(R.color.white));
        }
        swipeRefreshLayout.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());
        supportListView.setOnScrollListener(this);
        // Needed for onCreateOptionsMenu to be called, which is what sets oncretealreadyCalled.
        setHasOptionsMenu(true);
        supportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Scans the tapped row's attributes for id, status, entity code and complaint
                // text. Either status attribute name fills recStatus, and when several match, the
                // last one in the array wins. id_1 stays null if the row has no master_Id
                // attribute.
                SupportActionHandler.getInstance().isSaveOrSubmitAction=false;
                HomeList itemSelected = supportList.get(position);
                String id_1=null,recStatus=null,complaintdesc=null;
                String entityCode = null;
                Attributes[] attributes = itemSelected.getAttributes();
                for (int i = 0; i < attributes.length; i++) {
                    String name = attributes[i].getName();
                    String value = attributes[i].getValue();
                    switch (name) {
                        case "master_Id":
                            id_1 = value;
                            break;
                        case "master_EntityStatusName":
                        case "master_EntityStatus":
                            recStatus = value;
                            break;
                        case "master_EntityCode":
                            entityCode = value;
                            break;
                        case "service_ComplaintDesc":
                            complaintdesc=value;
                            break;
                        default:
                            break;
                    }
                }
                // This bundle only reaches the view screen on the fetch-then-view path; both edit
                // paths ignore it. tabIndex 1 is passed as is.
                Bundle bundle = new Bundle();
                bundle.putString("supportNumber", id_1);
                bundle.putString("recordStatus", recStatus);
                bundle.putInt("tabIndex", 1);
                bundle.putString("master_EntityCode", entityCode);
                // Clears server messages left from an earlier record so they are not shown against
                // this one.
                SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<AppMessage>());

                // With the remove-view-mode feature, or for one specific tenant code, a tap opens
                // the request straight in edit mode. Otherwise the entity is fetched by id and the
                // view screen is opened from the fetch's callback.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
                    //redirect to edit mode directly
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(id_1), "Edit");
                }
                else if(CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){

                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(id_1), "Edit");
                }else{
                    setServiceEntityForSelectedID(id_1,bundle);
                }
                // Runs on every path, so the smart panel search text always follows the tapped
                // row's complaint description, or null if the row has none.
                SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaintdesc);

            }
        });

        // Long-press on a row then calls onCreateContextMenu with that row's position.
        registerForContextMenu(supportListView);

        // Brand properties must be loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding(inboxView);

        displayLocaleLabels(inboxView);

        // Makes the first onResume after view creation skip a second load; onResume clears the
        // flag so later resumes do reload.
        isInboxAlreadyLoaded=true;

        // The refine listener is only attached when the refine feature is on; without it the icon
        // does nothing when tapped.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
            txt_refine_search_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // facetJsonisAvailable is true only when the first row carries a non-empty
                    // facets array; facets are never read from other rows.
                    boolean facetJsonisAvailable = true;
                    // Reads facets from the first row, when the list holds at least one row.
                    if (supportList != null && !supportList.isEmpty() && supportList.get(0).getFacets() != null && supportList.get(0).getFacets().length > 0){
                        facetJsonisAvailable = true;
                    }else {
                        facetJsonisAvailable = false;
                    }
                    // The refine screen opens when there are rows and facets are known either from
                    // the definition or from the first row; otherwise a toast is shown. Request
                    // code 2449 is the one onActivityResult matches.
                    if (supportList != null && !supportList.isEmpty() && ((facetAttrs != null && facetAttrs.size() > 0)|| facetJsonisAvailable)){
                        Intent filterSearchIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), FilterResultsActivity.class);
                        String facetJson = new Gson().toJson(supportList.get(0).getFacets()).toString();
                        filterSearchIntent.putExtra("FACET_RES_JSON",facetJson);
                        filterSearchIntent.putExtra("SEARCH_KEY",mSearckKey);
                        filterSearchIntent.putExtra("RESULT_ATTR_ARRAY",new Gson().toJson(resultAttr));
                        filterSearchIntent.putExtra("FACET_ATTR_ARRAY",new Gson().toJson(facetAttrs));
                        filterSearchIntent.putExtra("KEY_WORD",mSearckKey);
                        filterSearchIntent.putExtra("SEL_FACET_MAP",new Gson().toJson(selFacetMap));
                        filterSearchIntent.putExtra("SEL_QUERY_MAP",new Gson().toJson(selQueryMap));
                        filterSearchIntent.putExtra("SEL_QUERY_ATTR_LIST",new Gson().toJson(selQueryAttrList));
                        // The total is sent as a string, for example "37".
                        filterSearchIntent.putExtra("TOTAL_COUNT",""+total_records);
                        // The entity name for the refine search is fixed for the client feature
                        // flag and comes from the support properties otherwise.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                            filterSearchIntent.putExtra("ENTITY_NAME", "SupportRequest");
                        }else {
                            filterSearchIntent.putExtra("ENTITY_NAME",SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"));
                        }
                        // The first row is sent in full alongside its facets.
                        filterSearchIntent.putExtra("ZEROTH_HOME_LIST",new Gson().toJson(supportList.get(0)));
                        startActivityForResult(filterSearchIntent, 2449);
                    }else {
                        Toast.makeText(getActivity(), SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.SUPPORT_CAN_NOT_LOAD_FILTER), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return inboxView;
    }

    /**
     * Undoes the onRefresh state, but only while the spinner is showing. Without this call after
     * display, failure or the offline dialog, the list would stay disabled and the progress bar
     * suppressed.
     */
    private void checkRefreshLayout() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() == true) {
            swipeRefreshLayout.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            supportListView.setEnabled(true);
        }
    }

    private TextView tv_su_no_of_records;
    /**
     * Has two modes. With the client feature flag, the segment bar is shown and
     * SupportConstants.isInboxTabSelected and isMyIncidentsSlected pick the entity, SupportRequest
     * or MyOrgSupportRequestWQ, and its segment styling. Without it, the entity comes from cached
     * client meta, falling back to the support_wq_entity_name property.
     */
    private void refreshInboxRecords(){
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            ll_inbx_segments.setVisibility(View.VISIBLE);
            // Swaps in an empty adapter and refreshes the count label so stale rows are not shown
            // while the new request runs.
            initInbox();
            if (SupportConstants.isInboxTabSelected){
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                    txt_refine_search_icon.setVisibility(View.VISIBLE);
                    txt_refine_search_icon.setTypeface(typeFace);
                }
                // First branch: loads SupportRequest and leaves segment styling and listeners
                // untouched until they are wired below.
                updateInboxItems("SupportRequest");
            } else if (SupportConstants.isMyIncidentsSlected) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                    txt_refine_search_icon.setVisibility(View.VISIBLE);
                    txt_refine_search_icon.setTypeface(typeFace);
                }
                initInbox();
                ll_my_branchIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.black));
                ll_myIncidents.setBackground(null);
                tv_myIncidents.setTextColor(getResources().getColor(R.color.white));
                updateInboxItems("SupportRequest");
            } else {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                    txt_refine_search_icon.setVisibility(View.GONE);
                }
                initInbox();
                ll_myIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                tv_myIncidents.setTextColor(getResources().getColor(R.color.gray));
                ll_my_branchIncidents.setBackground(null);
                tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.white));
                updateInboxItems("MyOrgSupportRequestWQ");
            }
            // Switches to the branch segment only when the other segment is current; tapping the
            // active segment does nothing. Page, temp page and focus are reset before the
            // definition is fetched again, so the first response replaces the list.
            ll_my_branchIncidents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SupportConstants.isMyIncidentsSlected){
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                            txt_refine_search_icon.setVisibility(View.GONE);
                        }
                        initInbox();
                        SupportConstants.isMyIncidentsSlected = false;
                        mPdiPageIndex = 1;
                        mFocusedIndex = 0;
                        tempPageIndex = 1;
                        ll_myIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                        tv_myIncidents.setTextColor(getResources().getColor(R.color.gray));
                        ll_my_branchIncidents.setBackground(null);
                        tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.white));
                        updateInboxItems("MyOrgSupportRequestWQ");
                    }

                }
            });
            // Mirror of the branch handler. It marks My incidents as selected before fetching,
            // because getSupportList reads that flag to choose the entity.
            ll_myIncidents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SupportConstants.isMyIncidentsSlected){
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                            txt_refine_search_icon.setVisibility(View.VISIBLE);
                            txt_refine_search_icon.setTypeface(typeFace);
                        }
                        initInbox();
                        mPdiPageIndex = 1;
                        mFocusedIndex = 0;
                        tempPageIndex = 1;
                        SupportConstants.isMyIncidentsSlected = true;
                        ll_my_branchIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                        tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.gray));
                        ll_myIncidents.setBackground(null);
                        tv_myIncidents.setTextColor(getResources().getColor(R.color.white));
                        updateInboxItems("SupportRequest");
                    }

                }
            });
            // Set after the listeners are wired; while it stays true, a later call takes the first
            // branch.
            SupportConstants.isInboxTabSelected = true;
        } else {
            // Without the client flag, cached client meta wins over the properties file; the
            // refine icon is hidden in this mode.
            String entityName = getEntityNameFromClienmeta();
            if (entityName != null){
                updateInboxItems(entityName);
            }else {
                updateInboxItems(SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
            }
            txt_refine_search_icon.setVisibility(View.GONE);

        }


    }

    /**
     * tv_su_no_of_records and textViewNoOfRecords are bound to the same view id, so both fields
     * refer to one TextView.
     */
    private void initializeViews(View v) {
        supportListView = (ListView) v.findViewById(R.id.listView_support_inbox);
        tv_su_no_of_records = (TextView) v.findViewById(R.id.tv_su_no_of_records);
        tv_su_square = (TextView) v.findViewById(R.id.tv_su_square);
        tv_su_square.setTypeface(SupportSpecs.getInstance().typeFace);
        inboxHeaderTxt = (TextView) v.findViewById(R.id.tv_su_inbox);
        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh_layout);
        ll_inbx_segments = (LinearLayout) v.findViewById(R.id.ll_inbx_segments);
        ll_main_layout = (LinearLayout) v.findViewById(R.id.ll_main_layout);
        ll_myIncidents = (LinearLayout) v.findViewById(R.id.ll_myIncidents);
        ll_my_branchIncidents = (LinearLayout)v.findViewById(R.id.ll_my_branchIncidents);
        tv_myIncidents = (TextView) v.findViewById(R.id.tv_myIncidents);
        tv_my_branchIncidents = (TextView) v.findViewById(R.id.tv_my_branchIncidents);
        textViewNoOfRecords = (TextView)v.findViewById(R.id.tv_su_no_of_records);
        txt_refine_search_icon = (TextView)v.findViewById(R.id.txt_refine_search_icon);
    }
    public Typeface typeFace;
    private boolean isInboxAlreadyLoaded = false;
    /**
     * Shows total_records after the localized "records" label, falling back to the string resource
     * when the label is null or blank. Installs an adapter over a new empty list but leaves the
     * adapter field as it was.
     */
    public void initInbox() {
        String totalRecordsTxt = com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
        if (totalRecordsTxt == null || (totalRecordsTxt.trim().length() == 0)) {
            tv_su_no_of_records.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " " + total_records);
        } else {
            tv_su_no_of_records.setText(totalRecordsTxt + " " + total_records);
        }
        ArrayList<HomeList> tempSupportList = new ArrayList<>();
        HashMap<String ,String> labelsMap = new HashMap<>();
        String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), SUPPORT_SEARCCH_CARD_JSON);
        SupportSearchResultsDisplayAdapter tempAdapter = new SupportSearchResultsDisplayAdapter(SupportSpecs.getInstance().getActivityInstance(), tempSupportList, labelsMap, json);
        supportListView.setAdapter(tempAdapter);
    }

    /**
     * Receives the search definition. If the first item has a searchEntityDefn, its criteria and
     * result definitions are JSON strings parsed into objects. Otherwise resultAttributes is used,
     * or else the item's own resultDefn string. Facets are kept only with the refine feature. The
     * list is requested only once result columns exist, and any exception is printed and dropped,
     * so no list request follows.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    // A non-success status shows the server messages and stops the refresh
                    // spinner, with no list request.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            // Round-trips the untyped items through Gson to get a typed
                            // SavedSearchDetailItem array; only the first element is used.
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            if (jsonString != null) {
                                SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                                if (searchAttributes != null && searchAttributes.length > 0) {
                                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                                    if (definition != null) {
                                        if (definition.getCriteriaDefn() != null) {
                                            CriteriaDefinition criteriaDefinition = new Gson().fromJson(definition.getCriteriaDefn(), CriteriaDefinition.class);
                                            criteriaAttribues = criteriaDefinition.getAttributes();
                                        }
                                        if (definition.getResultDefn() != null) {
                                            ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                                            // Without result attributes in this branch,
                                            // getSupportList is not called and the list stays
                                            // empty.
                                            if (resultDefinition != null && resultDefinition.getAttributes() != null) {
                                                resultAttr = resultDefinition.getAttributes();
                                                if (resultAttr != null && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                                                    if (definition.getFacetAttrs() != null && definition.getFacetAttrs().size() > 0){
                                                        facetAttrs = definition.getFacetAttrs();
                                                    }
                                                }
                                                // Requests the current page, which is 1 after any
                                                // reset, with an empty search key.
                                                getSupportList("", mPdiPageIndex);
                                            }
                                        }
                                    } else {
                                        // Fallback when the item has no entity definition: the
                                        // direct result attribute array is preferred over the
                                        // serialized resultDefn string.
                                        if (searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                                            resultAttr = searchAttributes[0].getResultAttributes();
                                            if (searchAttributes[0].getFacetAttrs() != null && searchAttributes[0].getFacetAttrs().size() > 0 &&
                                                    AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                                    "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                                                facetAttrs = searchAttributes[0].getFacetAttrs();
                                            }
                                            getSupportList("", mPdiPageIndex);
                                        } else if (searchAttributes[0].getResultDefn() != null) { //setResult Defn
                                            ResultDefinition resultDefinition = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                                            if (resultDefinition != null) {
                                                resultAttr = resultDefinition.getAttributes();
                                                if (searchAttributes[0].getFacetAttrs() != null && searchAttributes[0].getFacetAttrs().size() > 0 &&
                                                        AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                                                "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                                                    facetAttrs = searchAttributes[0].getFacetAttrs();
                                                }
                                                getSupportList("", mPdiPageIndex);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        handleServiceFailure(mizeResponse.getMeta());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Puts an entity name in a bundle and asks Attributes to fetch its search definition; the
     * answer arrives in attributesListener. With the role-based feature, the argument is ignored
     * and four role names are tried in a fixed order, the first non-null entity winning. If all
     * four give null, the bundle carries no entityName.
     */
    private void updateInboxItems(String entityDefName){
        com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
        Bundle bundle = new Bundle();

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_GET_ENITY_NAME_BASED_ONROLE")){
            String entityNamesFromRoleName =AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MyOrgSupportRequestWQ_Retrieve");
            if(entityNamesFromRoleName != null){
                bundle.putString("entityName", entityNamesFromRoleName);

            }else{
                entityNamesFromRoleName =AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MyOrgSupportRequestAdminWQ_Retrieve");
                if(entityNamesFromRoleName != null){
                    bundle.putString("entityName", entityNamesFromRoleName);

                }else{
                    entityNamesFromRoleName =AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MySupportRequestWQ_Retrieve");
                    if(entityNamesFromRoleName != null){
                        bundle.putString("entityName", entityNamesFromRoleName);

                    }else{
                        entityNamesFromRoleName =AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MySupportRequestAdminWQ_Retrieve");
                        if(entityNamesFromRoleName != null){
                            bundle.putString("entityName", entityNamesFromRoleName);

                        }
                    }
                }
            }

        }else{
            bundle.putString("entityName", entityDefName);
        }
        attributes.getAttributes(SupportSpecs.getInstance().getActivityInstance(), bundle);
    }
    /**
     * Fetches the full request by id, then on success stores it and opens the view screen with the
     * bundle built at the tap. The error text is resolved before the task starts so the callback
     * can use it. Server validation messages are stored and shown before the status is checked, so
     * they appear on success and failure alike.
     */
    private void setServiceEntityForSelectedID(String id,final Bundle bundle) {
        Bundle supportreqbundle = new Bundle();
        supportreqbundle.putString("id", id);
        String localised_technical_err = null;
        // A localized label is preferred whenever the lookup returns non-null; otherwise the
        // packaged string is used.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED))!=null){
            localised_technical_err = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED));
        }else{
            localised_technical_err = SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED);
        }

        final String technicalErrorMsg = localised_technical_err;
        AsyncTaskListener supportRequestedIdListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus() !=null) {
                    SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                    SupportActionHandler.getInstance().displayServerSideValidations();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleRequestedIdSuccessData(mizeResponse,bundle);
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());

                    } else {
                        handleRequestedIdFailureData(mizeResponse);
                    }
                } else {
                    // Reached when the response, its items or its status is null; shows the
                    // generic technical error dialog.
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), technicalErrorMsg, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
                }
            }
        };
        new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), supportreqbundle, supportRequestedIdListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Converts the response meta to Meta by a Gson round-trip and shows only the first message's
     * short description. With no messages or no response, it shows the localized "no results" text
     * instead.
     */
    private void handleRequestedIdFailureData(MizeResponse mizeResponse) {
        Gson gson = new Gson();
        String noresult_found = null;
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND))!=null){
            noresult_found = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND));
        }else{
            noresult_found = SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_NO_RESULTS_FOUND);
        }


        if (mizeResponse != null) {
            String jsonString = gson.toJson(mizeResponse.getMeta());
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                        meta.getAppMessages().get(0).getShortDesc(), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            } else {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                        noresult_found, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            }
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                    noresult_found, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Takes the first item as the ServiceEntity and stores it in SupportProductDetails for the
     * view screen. It then records a view action in recents, under the entity name matching the
     * current segment or the properties name, and starts the view screen. If the items are empty,
     * getJSONObject(0) throws; the exception is printed and no navigation happens.
     */
    private void handleRequestedIdSuccessData(MizeResponse mizeResponse,Bundle bundle) {
        if (mizeResponse != null && mizeResponse.getItems() != null) {
            try {
                String responseItems = new Gson().toJson(mizeResponse.getItems());
                String _json = new JSONArray(responseItems).getJSONObject(0).toString();
                ServiceEntity serrviceEntity=new Gson().fromJson(_json,ServiceEntity.class);
                SupportProductDetails.getInstance().setServiceEntity(serrviceEntity);
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                    if (SupportConstants.isMyIncidentsSlected){
                        new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), serrviceEntity.getId() + "", "SupportRequest", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(serrviceEntity), serrviceEntity.getCreatedDate(), serrviceEntity.getUpdatedDate());
                    }else{
                        new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), serrviceEntity.getId() + "", "MyOrgSupportRequestWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(serrviceEntity), serrviceEntity.getCreatedDate(), serrviceEntity.getUpdatedDate());

                    }
                }else{
                    new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), serrviceEntity.getId() + "", SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(serrviceEntity), serrviceEntity.getCreatedDate(), serrviceEntity.getUpdatedDate());

                }
                // The bundle from the tap is nested under supViewBundle rather than spread into
                // the intent extras.
                Intent supViewInt=new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
                supViewInt.putExtra("supViewBundle", bundle);
                startActivity(supViewInt);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Inflates the inbox menu and wires the search and filter icons held inside the items' action
     * views. The filter icon starts hidden and is coloured by whether a global product filter is
     * applied. It sets oncretealreadyCalled last, after the icon fields exist, because onResume
     * dereferences globalFilterIcon once the flag is true.
     */
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.support_inbox_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the feature on, opens the shared global search with a smart block chosen by
                // supportType: 0 is support, 1 is parts support. Any other value puts no block and
                // leaves the static field unchanged. Without the feature, the support module's own
                // search screen opens.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
                    Intent intent = new Intent(getActivity(), com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    if (SupportSpecs.getInstance().supportType==0){
                        mBundle.putString("selectedSmartBlock", "SB_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch="SB_SUPPORT";
                    }
                    else if(SupportSpecs.getInstance().supportType==1){
                        mBundle.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch ="SB_PARTS_SUPPORT";
                    }
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });

        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
                startActivity(intent);

            }
        });
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // An applied filter switches the search glyph and enlarges it from 18 to 22; the filter
        // icon is tinted to match.
        if (globalFilterModelObj != null  && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getText(R.string.product_filter_applied_search_icon));
            globalSearchIcon.setTextSize(22);
        } else {
            globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18);

        }
        if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_GLOBAL_PRODUCT_FILTER")){
            globalFilterIcon.setVisibility(View.GONE);
        }
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        oncretealreadyCalled = true;
    }
    /**
     * Builds the long-press menu for the pressed row. Null attribute names and values become "",
     * so statusCode is null only when the row has no status attribute, and then the menu stays
     * empty. Item ids equal indexes into SUPPORT_MENU: 0 delete, 1 edit, 2 copy. Each is added
     * only when AccessControlManager allows that action for the status.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        String statusCode = null,entityLockAcquiredBy=null;
        HomeList itemSelected = supportList.get(info.position);
        Attributes[] attributes = itemSelected.getAttributes();
        int i;
        for (i = 0; i < attributes.length; i++) {
            String name = (attributes[i].getName() != null)?attributes[i].getName():"";
            String value =(attributes[i].getValue() != null)?attributes[i].getValue():"";
            switch (name) {
                case "master_EntityStatus":
                case "master_EntityStatusName":
                    statusCode = value;
                    break;
                case "master_Lock_LockedByUser":
                    entityLockAcquiredBy = value;
                    break;
                default:
                    break;
            }
        }

        if (v.getId() == R.id.listView_support_inbox) {
            if (statusCode != null) {
                // Both spellings are folded to "NeedInfo" before any privilege check, so the
                // checks see one code for that status.
                if (statusCode.equalsIgnoreCase("Need Info") || statusCode.equalsIgnoreCase("Open-Need Info")) {
                    statusCode = "NeedInfo";
                }
                String[] menuItems = SupportSpecs.getInstance().activityInstance.getResources().getStringArray(R.array.SUPPORT_MENU);
                for (i = 0; i < menuItems.length; i++) {
                    // Localized titles replace the array text whenever the lookup returns
                    // non-null.
                    if (i == 0) { // For DELETE
                        String deleteMenuTitle = menuItems[i];
                        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE))!=null){
                            deleteMenuTitle = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE));
                        }
                        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", statusCode))
                            menu.add(Menu.NONE, i, i, deleteMenuTitle);
                    }
                    if (i == 1) { // For EDIT
                        String copyMenuTitle = menuItems[i];
                        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT))!=null){
                            copyMenuTitle = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
                        }

                        // Resolved, Pending, Open and Resolved-WDF are checked against
                        // SUPPORT_PENDING_EDIT unless the client flag is on. For example, "Open"
                        // without the flag checks SUPPORT_PENDING_EDIT, while "Closed" checks
                        // SUPPORT_EDIT.
                        if (statusCode != null) {
                            if (statusCode.equalsIgnoreCase("Resolved") || statusCode.equalsIgnoreCase("Pending")
                                    || statusCode.equalsIgnoreCase("Open") || statusCode.equalsIgnoreCase("Resolved-WDF")) {
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", statusCode))
                                        menu.add(Menu.NONE, i, i, copyMenuTitle);
                                } else {
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PENDING_EDIT", "SUPPORT_EDIT_STATUS", statusCode))
                                        menu.add(Menu.NONE, i, i, copyMenuTitle);
                                }
                            } else {
                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", statusCode))
                                    menu.add(Menu.NONE, i, i, copyMenuTitle);
                            }
                        }
                        // Edit is removed again when row taps already open edit mode, or, with
                        // entity locking, when the row names a user holding the lock.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
                            menu.removeItem(i);
                        }
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                            if (entityLockAcquiredBy != null && !entityLockAcquiredBy.isEmpty())
                                menu.removeItem(i);
                        }
                    }
                    if (i == 2) { // For COPY
                        String copyMenuTitle = menuItems[i];
                        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY))!=null){
                            copyMenuTitle = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY));
                        }

                        // Copy is gated only by the copy privilege for the status; there is no
                        // lock or mode check.
                        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_COPY", "SUPPORT_COPY_STATUS", statusCode))
                            menu.add(Menu.NONE, i, i, copyMenuTitle);

                    }
                }
            }
        }
    }

    /**
     * Position of the row being deleted, remembered so the delete callback knows which row to
     * remove.
     */
    private int deleteListPosition;
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        SupportActionHandler.getInstance().isSaveOrSubmitAction = false;
        AdapterView.AdapterContextMenuInfo info;
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        HomeList itemSelected = supportList.get(info.position);
        String id=null,complaintdesc=null;
        Attributes[] attributes = itemSelected.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String name=attributes[i].getName();
            String value=attributes[i].getValue();
            switch (name) {
                case "master_Id":
                    id = value;
                    break;
                case "service_ComplaintDesc":
                    complaintdesc = value;
                    break;
                default:
                    break;
            }
        }
        int menuItemIndex = item.getItemId();
        switch(menuItemIndex) {
            case 0:
                openInRequiredMode(Long.valueOf(id), "Deleted");
                // The position is saved after the fetch has been started; the fetch completes
                // asynchronously, so it is set before its callback can run.
                deleteListPosition = info.position;
                break;

            case 1:
                if(id != null){
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(id), "Edit");
                }
                break;
            case 2:
                SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(id), "Copy");
                break;
            default:
                break;
        }
        SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaintdesc);
        return true;
    }

    /**
     * Fetches the request by id and stores the serialized items in SupportActionHandler. Only the
     * "Deleted" action goes on to the confirmation, which receives the entity
     * SupportProductDetails holds. Exceptions while starting the task are swallowed.
     */
    public void openInRequiredMode(final Long supportNumber, final String action) {
        try {
            AsyncTaskListener supportDetailsListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() !=null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                                if(action.equalsIgnoreCase("Deleted"))
                                    confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            };
            Bundle supportReqBundle = new Bundle();
            supportReqBundle.putString("id", supportNumber.toString());
            new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), supportReqBundle, supportDetailsListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e1) {}
    }

    /**
     * Shows a non-cancelable Yes/Cancel dialog. Yes marks the entity "Deleted" and saves it, so
     * deletion is a save with a changed status. A null entity shows nothing.
     */
    public void confirmDelete(final ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
            String strYes = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
            String strCancel = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    serviceEntity.setEntityStatus("Deleted");
                    deleteData(serviceEntity);
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Saves the entity if the device is online; otherwise it shows the network message. On success
     * it drops the remembered row and reloads from page 1 with a page size covering every page
     * loaded so far, choosing the entity the same way onResume does.
     */
    public void deleteData(final ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener deleteListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() !=null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                supportList.remove(deleteListPosition);
                                supportList = null;
                                adapter.notifyDataSetChanged();
                                // Example: with two pages loaded, the reload asks for page 1 with
                                // 2*20 = 40 rows, then getSupportList restores the normal size of
                                // 20.
                                tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
                                tempPageIndex = 1;
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                                    if (SupportConstants.isMyIncidentsSlected){
                                        updateInboxItems("SupportRequest");
                                    }else{
                                        updateInboxItems("MyOrgSupportRequestWQ");
                                    }
                                }else {
                                    String entityName = getEntityNameFromClienmeta();
                                    if (entityName != null){
                                        updateInboxItems(entityName);
                                    }else {
                                        updateInboxItems(SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));

                                    }
                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            };

            if (serviceEntity != null){
                String serviceEntityObj = new Gson().toJson(serviceEntity);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", serviceEntityObj);
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, deleteListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance,null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up brand properties by class name and falls back to a default instance, so
     * applyBranding works with defaults when none are configured.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }


    /**
     * Applies each brand value only when it is non-null and non-empty. The header colour is reused
     * for the record count. Colour strings go through Color.parseColor, which throws
     * IllegalArgumentException on an unknown colour, and sizes go through Float.parseFloat.
     */
    public void applyBranding(View v) {
        if (mzSupportBrandProps != null) {

            if (mzSupportBrandProps.getInboxHeaderTextColor() != null && !mzSupportBrandProps.getInboxHeaderTextColor().equals("")) {
                inboxHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInboxHeaderTextColor()));
            }

            if (mzSupportBrandProps.getInboxHeaderTextSize() != null && !mzSupportBrandProps.getInboxHeaderTextSize().equals("")) {
                inboxHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInboxHeaderTextSize()));
            }

            if (mzSupportBrandProps.getInboxHeaderTextColor() != null && !mzSupportBrandProps.getInboxHeaderTextColor().equals("")) {
                textViewNoOfRecords.setTextColor(Color.parseColor(mzSupportBrandProps.getInboxHeaderTextColor()));
            }

            if (mzSupportBrandProps.getNoOfRecordsTextSize() != null && !mzSupportBrandProps.getNoOfRecordsTextSize().equals("")) {
                textViewNoOfRecords.setTextSize(Float.parseFloat(mzSupportBrandProps.getNoOfRecordsTextSize()));
            }
            ImageView dashboardLogo = (ImageView) v.findViewById(R.id.iv_su_polygon);
            if (mzSupportBrandProps.getDashboardLogoImgName() != null && !mzSupportBrandProps.getDashboardLogoImgName().equals("")) {
                SupportBrandingHelper.changeBrandIcon(dashboardLogo, mzSupportBrandProps.getDashboardLogoImgName());
            }

            if (mzSupportBrandProps.getDashboardSquareImgFont() != null && !mzSupportBrandProps.getDashboardSquareImgFont().equals("")) {
                SupportBrandingHelper.changeBrandIcon(tv_su_square, mzSupportBrandProps.getDashboardSquareImgFont());
            }

        }
    }

    /**
     * Replaces the header and segment texts from the layout only when a localized label exists.
     */
    public void displayLocaleLabels(View v){
        if(null != LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LABEL_INBOX))){
            inboxHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LABEL_INBOX)));
        }
        if (null != LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS))){
            tv_myIncidents.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS)));
        }
        if (null != LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT))){
            tv_my_branchIncidents.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT)));
        }

    }

    /**
     * Rebuilds the options menu and registers as the current fragment. It reloads only when the
     * refine feature is off or no refine selection is active, so a filtered result delivered by
     * onActivityResult is not overwritten. The first resume after onCreateView is skipped through
     * isInboxAlreadyLoaded. A reload covers every loaded page, for example 3*20 = 60 rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getMainActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
        SupportSpecs.getInstance().activityInstance.invalidateOptionsMenu();
        NavigationHandler.getInstance().setCurrentFragment(this);

        // Only after the options menu exists, since globalFilterIcon is bound there.
        if(oncretealreadyCalled){
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
            if (globalFilterModelObj != null  && globalFilterModelObj.getIsFilterApplied()) {
                globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));

            } else {
                globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
            }

        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH") ||
                ((selFacetMap == null || selFacetMap.size()<= 0) && (selQueryMap == null || selQueryMap.size()<= 0) && (selQueryAttrList == null || selQueryAttrList.size() <= 0 ) )){
            if (!isInboxAlreadyLoaded){
                tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                    if (SupportConstants.isMyIncidentsSlected){
                        updateInboxItems("SupportRequest");
                    }else{
                        updateInboxItems("MyOrgSupportRequestWQ");
                    }
                }else{
                    String entityName = getEntityNameFromClienmeta();
                    if (entityName != null){
                        updateInboxItems(entityName);
                    }else {
                        updateInboxItems(SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
                    }

                }

            }else{
                isInboxAlreadyLoaded = false;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Loads the next page when the last visible row reaches the end while scrolling forward.
     * totalPages is the integer count of full 20-row pages. Example: 20 rows on page 1 gives 1 <=
     * 1, so page 2 is requested. A short page 2 of 15 rows makes 35 rows, and 2 > 1 stops paging.
     * A full page 2 makes 40 rows and allows page 3.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        int totalPages = totalItemCount / 20;
        if ((loadMore) && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) { // Load Next Page
            if (prevVisibleItem < firstVisibleItem) {
                if(mPdiPageIndex <= totalPages){
                    mPdiPageIndex = mPdiPageIndex + 1;
                    tempPageIndex = mPdiPageIndex;
                    getSupportList(mSearchKey, mPdiPageIndex);
                }
            }
            // Updated whenever the end is visible and the position changed, including backward
            // moves, so the next forward move is measured from here.
            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * The int parameter shadows the field of the same name, so each mPdiPageIndex read in this
     * method is the argument. It builds the query with base criteria, result columns, the entity
     * name, optional refine criteria and paging, then posts it if online. Success merges the rows;
     * failure shows messages only when nothing is displayed, so a failed later page keeps the
     * loaded rows.
     */
    private void getSupportList(String searchKey, int mPdiPageIndex) {
        AsyncTaskListener supportListAsyncTaskListner=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                if (mizeResponse != null) {
                    // The count label follows the server total whenever one is present, even on
                    // failure; total_records is not updated here.
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getTotalRecords() != null && textViewNoOfRecords != null) {
                        String totalRecordsTxt = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
                        if (totalRecordsTxt == null || (totalRecordsTxt.trim().length() == 0)) {
                            textViewNoOfRecords.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " " + mizeResponse.getMeta().getTotalRecords().toString());
                        } else {
                            textViewNoOfRecords.setText(totalRecordsTxt + " " + mizeResponse.getMeta().getTotalRecords().toString());
                        }
                    }
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            handleSupportList(jsonString);
                        }
                    } else {
                        // A failed later page is silent while rows are shown; with no rows or no
                        // adapter, the server messages are shown and the spinner is stopped.
                        if (supportListView.getAdapter() != null) {
                            if (supportListView.getAdapter().getCount() <= 0) {
                                handleServiceFailure(mizeResponse.getMeta());
                            }
                        } else {
                            handleServiceFailure(mizeResponse.getMeta());
                        }
                    }
                }
            }
        };
        String jsonobj = null;
        int refineFlag = 0;
        String searchEntries = null;
        try {
            JSONObject mainObj = new JSONObject();


            JSONArray attributes = new JSONArray();
            JSONObject attributesObj = new JSONObject();
            // The base criterion differs by mode: an empty CONTAINS value with the client flag,
            // and an optional AND placeholder otherwise.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                attributesObj.put("value", "");
                attributesObj.put("condition", "CONTAINS");
                attributes.put(attributesObj);
            } else {

                attributesObj.put("criteriaCondition", "and");
                attributesObj.put("isRequired", "N");
                attributesObj.put("isRequiredForUpdate", "N");
                attributes.put(attributesObj);
            }


            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();

            // Every result column is echoed back so the server returns those fields; with no
            // columns the array is sent empty.
            try {
                if (resultAttr != null) {
                    for (int resultIndex = 0; resultIndex < resultAttr.length; resultIndex++) {
                        JSONObject obj = new JSONObject();
                        obj.put(NAME, resultAttr[resultIndex].getName());
                        obj.put(TYPE, resultAttr[resultIndex].getType());
                        obj.put(LABEL, resultAttr[resultIndex].getLabel());
                        obj.put(HIDDEN, resultAttr[resultIndex].getHidden());
                        obj.put(ALIGNMENT, resultAttr[resultIndex].getAlignment());
                        resultDefAttributes.put(obj);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            resultDefn.put("attributes", resultDefAttributes);

            // Only the branch segment adds a status restriction, an EQ on a comma-separated status
            // list. Every other request sends an empty array.
            JSONArray additionalAttributes = new JSONArray();
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                if (SupportConstants.isMyIncidentsSlected){
                    mainObj.put("entityName", "SupportRequest");
                }else{
                    mainObj.put("entityName", "MyOrgSupportRequestWQ");
                    try {
                        additionalAttributes = new JSONArray();
                        JSONObject addobj = new JSONObject();
                        addobj.put("name", "master_EntityStatusName");
                        addobj.put("value", "Pending,NeedInfo,Resolved,Closed,Resolved-WDF");
                        addobj.put("condition", "EQ");
                        addobj.put("criteriaCondition", "and");
                        additionalAttributes.put(addobj);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {

                // Same four-role lookup as updateInboxItems; if none resolves, the request has no
                // entityName key.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_GET_ENITY_NAME_BASED_ONROLE")){
                    String entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MyOrgSupportRequestWQ_Retrieve");
                    if(entityDefName != null){
                        mainObj.put("entityName", entityDefName);
                    }else{
                        entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MyOrgSupportRequestAdminWQ_Retrieve");
                        if(entityDefName != null){
                            mainObj.put("entityName", entityDefName);
                        }else{
                            entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MySupportRequestWQ_Retrieve");
                            if(entityDefName != null){
                                mainObj.put("entityName", entityDefName);
                            }else{
                                entityDefName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(),"MySupportRequestAdminWQ_Retrieve");
                                if(entityDefName != null){
                                    mainObj.put("entityName", entityDefName);
                                }
                            }
                        }
                    }

                }else{
                    String entityName = getEntityNameFromClienmeta();
                    if (entityName != null){
                        mainObj.put("entityName", entityName);
                    }else {
                        mainObj.put("entityName", SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));

                    }
                }


            }

            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                    "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                try {
                    if (facetAttrs != null && facetAttrs.size() > 0){
                        mainObj.put("facets",new JSONArray(facetAttrs));
                    }
                    // Filters on master_UpdatedDate with a RANGE condition, START_DATE as
                    // inboundValue and END_DATE as outboundValue. Either bound may be sent alone.
                    if (selQueryMap != null && (selQueryMap.containsKey("START_DATE") || selQueryMap.containsKey("END_DATE"))) {
                        JSONObject dateRangeJSON = new JSONObject();
                        dateRangeJSON.put("name", "master_UpdatedDate");
                        dateRangeJSON.put("type", "DATETIME");
                        dateRangeJSON.put("condition", "RANGE");
                        dateRangeJSON.put("criteriaCondition", "and");

                        if (selQueryMap.containsKey("START_DATE")) {
                            dateRangeJSON.put("inboundValue", selQueryMap.get("START_DATE"));
                        }
                        if (selQueryMap.containsKey("END_DATE")) {
                            dateRangeJSON.put("outboundValue", selQueryMap.get("END_DATE"));
                        }
                        attributes.put(dateRangeJSON);
                    }
                    // Keywords are joined with ", ", so ["pump","leak"] becomes "pump, leak", sent
                    // as one unnamed value criterion.
                    if (selQueryAttrList != null && selQueryAttrList.size() > 0){
                        String updSearkKeyVal = "";
                        for (int selIndex = 0; selIndex < selQueryAttrList.size(); selIndex++) {
                            if (selIndex == 0) {
                                updSearkKeyVal = updSearkKeyVal + selQueryAttrList.get(selIndex);
                            } else {
                                updSearkKeyVal = updSearkKeyVal + ", " + selQueryAttrList.get(selIndex);
                            }
                        }
                        JSONObject selQueryJson = new JSONObject();
                        selQueryJson.put("value", updSearkKeyVal);
                        attributes.put(selQueryJson);
                    }

                    // Each selected facet becomes an EQ string criterion on that facet's name.
                    if (selFacetMap != null && selFacetMap.size() > 0){
                        for (Map.Entry<String, String> entry : selFacetMap.entrySet()) {
                            JSONObject facetvalues = new JSONObject();
                            facetvalues.put("name", entry.getKey());
                            facetvalues.put("value", entry.getValue());
                            facetvalues.put("condition", "EQ");
                            facetvalues.put("type", "String");
                            attributes.put(facetvalues);
                        }
                    }

                    // The refine icon is tinted while any refine selection is active and grey
                    // otherwise.
                    if ((selFacetMap != null && selFacetMap.size() > 0)|| (selQueryMap != null && selQueryMap.size() > 0) ||
                            (selQueryAttrList != null && selQueryAttrList.size() > 0)){
                        txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
                    }else {
                        txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            // Once the menu exists, the one-shot temp values are sent and then reset. After a
            // delete with two pages loaded, for example, the request asks for page 1 with 40 rows,
            // then the size goes back to 20 and tempPageIndex to the requested page. The first
            // visible row is kept in mFocusedIndex for restoring the position.
            if (oncretealreadyCalled) {
                mainObj.put("pageIndex", tempPageIndex);
                mainObj.put("pageSize", tempRecordsPerPage);
                tempRecordsPerPage = 20;
                tempPageIndex = mPdiPageIndex;
                mFocusedIndex = firstVisibleItem;


            } else {
                // Before the options menu exists, the requested page is sent with the fixed size
                // of 20.
                mainObj.put("pageIndex", mPdiPageIndex);
                mainObj.put("pageSize", 20);
            }
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);
            mainObj.put("additionalAttributes", additionalAttributes);

            jsonobj = mainObj.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("SUPPORT_LIST", jsonobj);
        if (refineFlag != 0) {
            bundle.putString("refineQueryParams", searchEntries);
        }

        // Offline, the network dialog is shown and the refresh spinner is stopped, since no
        // response will arrive to stop it.
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
            new SupportListAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, supportListAsyncTaskListner).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_NETWORK_MSG), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            checkRefreshLayout();
        }

    }

    /**
     * Dropping the rows here makes the next response start a fresh list, and the temp page goes
     * back to 1.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.tempPageIndex = 1;
        this.supportList = null;

    }

    /**
     * Page 1 replaces any existing rows; later pages append. Example: 20 rows plus a page 2 of 20
     * gives 40. A null or empty page adds nothing but still rebuilds the adapter.
     */
    private void handleSupportList(String jsonString) {
        HomeList[] supportHomeList = new Gson().fromJson(jsonString, HomeList[].class);
        if (supportList == null) {
            supportList = new ArrayList<HomeList>();
        }
        if (supportList.size() >= 1 && mPdiPageIndex == 1) {
            supportList = new ArrayList<HomeList>();
        }
        if (supportHomeList != null && supportHomeList.length > 0) {
            for (int i = 0; i < supportHomeList.length; i++) {
                supportList.add(supportHomeList[i]);
            }
        }

        displaySupportList();
    }
    /**
     * Applies the same merge as handleSupportList, labelling the count with totalRecords. On
     * failure, jsonString is read as Meta and every message's short description is shown, each
     * followed by a newline. Parse errors are printed and swallowed.
     */
    public void handleSupportProductList(boolean mSuccess, String jsonString, long totalRecords) {
        if (mSuccess) {
            textViewNoOfRecords.setText(getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " " + totalRecords);
            HomeList[] regProdList = new Gson().fromJson(jsonString, HomeList[].class);
            if (supportList == null) {
                supportList = new ArrayList<HomeList>();
            }
            if (supportList.size() >= 1 && mPdiPageIndex == 1) {
                supportList = new ArrayList<HomeList>();
            }
            if (regProdList != null && regProdList.length > 0) {
                for (int i = 0; i < regProdList.length; i++) {
                    supportList.add(regProdList[i]);
                }
            }
            displaySupportList();
        } else {
            if (jsonString != null) {
                try {
                    Meta meta = new Gson().fromJson(jsonString, Meta.class);
                    String metaStr = "";
                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    if (meta != null && meta.getAppMessages().size() > 0) {
                        CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                                metaStr, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds a name-to-label map from resultAttr, plus a lock column label with entity locking,
     * then installs a new adapter. For 21 to 39 rows it selects position size. For exactly 20
     * rows, or 40 or more, it sets mFocusedIndex to size minus 20 and selects firstVisibleItem; 40
     * rows gives 20. Below 20 rows it selects mFocusedIndex.
     */
    private void displaySupportList() {
        if (supportList != null) {
            HashMap<String ,String> labelsMap = new HashMap<>();
            for (int i = 0; i < resultAttr.length; i++) {
                labelsMap.put(resultAttr[i].getName(),resultAttr[i].getLabel());
            }

            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"ENABLE_ENTITY_LOCK")){
                labelsMap.put("master_Lock_LockedByUser","lockedBy");
            }
            String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), SUPPORT_SEARCCH_CARD_JSON);
            adapter = new SupportSearchResultsDisplayAdapter(SupportSpecs.getInstance().getActivityInstance(), supportList, labelsMap, json);
            supportListView.setAdapter(adapter);
            if (supportList.size() > 20 && supportList.size() < 40) {
                supportListView.setSelection(supportList.size());
            } else if (supportList.size() >= 20) {
                mFocusedIndex = supportList.size() - 20;
                supportListView.setSelection(firstVisibleItem);
            } else {
                supportListView.setSelection(mFocusedIndex);
            }
            // Removes the list dividers, presumably because the row cards carry their own spacing.
            supportListView.setDivider(null);
            supportListView.setDividerHeight(0);

            // Ends a pull-to-refresh once rows are shown.
            checkRefreshLayout();

        }
    }

    /**
     * Joins every message's short description, each followed by a newline, into one dialog. The
     * refresh spinner is stopped even when there are no messages.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, "Info", metaStr, "Ok");
        }
        checkRefreshLayout();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared segment flag so the next view starts with My incidents selected.
        SupportConstants.isMyIncidentsSlected = true;
    }

    /**
     * Forwards deep-link arguments, a serial number or a selected customer reference with its
     * attribute fields, to the support search screen. Both can fire. After launching, each key is
     * set to null, and since the checks require non-null values, recreating the view with the same
     * arguments does not launch again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("serialNum") && bundle.getString("serialNum") != null
                && bundle.getString("serialNum").trim().length() > 0) {
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            if (getArguments().containsKey("serialNum")) {
                mBundle.putString("serialNum", getArguments().getString("serialNum"));
            }
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            startActivity(intent);
            getArguments().putString("serialNum",null);
        }
        if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") && bundle.getString("SELECTED_CUST_REF") != null
                && bundle.getString("SELECTED_CUST_REF").trim().length() > 0) {
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            if (getArguments().containsKey("SELECTED_CUST_REF")) {
                mBundle.putString("SELECTED_CUST_REF", getArguments().getString("SELECTED_CUST_REF",""));
                mBundle.putString("SELECTED_ATTR_NAME", getArguments().getString("SELECTED_ATTR_NAME",""));
                mBundle.putString("SELECTED_ATTR_TYPE", getArguments().getString("SELECTED_ATTR_TYPE",""));
                mBundle.putString("SELECTED_ATTR_TYPE_VAL", getArguments().getString("SELECTED_ATTR_TYPE_VAL",""));
            }
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            startActivity(intent);
            getArguments().putString("SELECTED_CUST_REF",null);
            getArguments().putString("SELECTED_ATTR_NAME",null);
            getArguments().putString("SELECTED_ATTR_TYPE",null);
            getArguments().putString("SELECTED_ATTR_TYPE_VAL",null);

        }
    }

    /**
     * Handles the refine screen's result, request code 2449. All four checked extras must be
     * present; SEL_QUERY_ATTR_LIST is read but not required. The returned rows replace supportList
     * and are pushed into the existing adapter. The selections are restored and paging resets to
     * 1. Because the selections are non-empty, the next onResume does not reload over these rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2449 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("SEARCH_RES_JSON")
                    && data.hasExtra("RESULT_COUNT") && data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP")) {
                supportList = (ArrayList<HomeList>) new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
                }.getType());
                // searchList keeps an array copy of the filtered rows.
                searchList = new HomeList[supportList.size()];
                searchList = supportList.toArray(searchList);
                tv_su_no_of_records.setText(SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " "
                        + data.getExtras().getString("RESULT_COUNT"));
                try {
                    // Trimmed before parsing, so " 37 " gives 37; a parse failure leaves the
                    // previous total.
                    total_records = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
                } catch (Exception e) {
                }
                // getClass() yields HashMap, so Gson fills a plain map; a missing string makes the
                // field null, which the later null checks allow for.
                selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
                selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
                selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), ArrayList.class);

                adapter.updateResults(supportList);
                // Resetting paging makes the next scroll ask for page 2 and the next response
                // count as page 1.
                mPdiPageIndex = 1;
                tempPageIndex = 1;
                supportListView.smoothScrollToPosition(0);
                if ((selFacetMap != null && selFacetMap.size() > 0)|| (selQueryMap != null && selQueryMap.size() > 0) ||
                        (selQueryAttrList != null && selQueryAttrList.size() > 0)){
                    txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
                }else {
                    txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                }
            }
        }
    }

    /**
     * Reads the tenant's cached inbox client meta from SyncHandler. The first record's data is a
     * response whose items are ClientMeta entries. It returns the entity key of the first entry
     * coded INBOX-PARTS_SPRT when supportType is 1, or INBOX-PRD_SPRT otherwise. It returns null
     * when nothing is cached or nothing matches, and callers then fall back to the properties
     * entity name.
     */
    public String getEntityNameFromClienmeta(){
        String entityName = null;
        ArrayList<DataObject> dataObjectLinkedList = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(SupportSpecs.getInstance().getActivityInstance(),
                Long.toString(CommonUtilities.getInstance().getTenantId(SupportSpecs.getInstance().getActivityInstance())));
        if (dataObjectLinkedList != null && dataObjectLinkedList.size() > 0 && dataObjectLinkedList.get(0) != null) {
            MizeResponse mizeResponse = new Gson().fromJson(dataObjectLinkedList.get(0).getData(), MizeResponse.class);
            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                String json = new Gson().toJson(mizeResponse.getItems());
                ClientMeta[] clientMetaArray = new Gson().fromJson(json, ClientMeta[].class);
                // The array is copied into a LinkedList before the scan; the loop stops at the
                // first matching code.
                LinkedList<ClientMeta> clientMetaList = new LinkedList<>(Arrays.asList(clientMetaArray));
                if(clientMetaList!=null && clientMetaList.size()>0){
                    for (ClientMeta clientMetaObj : clientMetaList) {
                        if (SupportSpecs.getInstance().supportType == 1) {
                            if ( clientMetaObj != null && clientMetaObj.getCode() != null && clientMetaObj.getCode().equalsIgnoreCase("INBOX-PARTS_SPRT")) {
                                entityName = clientMetaObj.getEntityKey();
                                break;
                            }
                        } else {
                            if (clientMetaObj != null && clientMetaObj.getCode() != null && clientMetaObj.getCode().equalsIgnoreCase("INBOX-PRD_SPRT")) {
                                entityName = clientMetaObj.getEntityKey();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return entityName;
    }
}
