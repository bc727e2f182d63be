/*
 * Shows a pie chart of purchase-order counts grouped by one facet (status, type, undelivered
 * orders by type, or shipper), with tapping a slice opening the matching orders, plus action items
 * for the inbox, a new order and global search. The grouping comes from the fragment arguments,
 * and each tab swaps in a new instance of the fragment with rewritten arguments. On load,
 * loadPartsOrderChart takes the entity's result and facet attributes from the local database, or
 * requests them and caches them in attributesListener. It then runs getFacetsData, whose reply
 * reaches loadStatusPieChart through facetsDataListener and handleSuccessAndLoadChart; the chart
 * and the two legend lists are built there. A tap on a slice or legend row goes through
 * getSearchDataForSelFacet and searchDataListener, then an Elasticsearch request, and finally
 * navigates to the results fragment.
 */
package com.selvimex.partsorder.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.common.GetElasticRespAsyncTask;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrderGlobalSearchResultsActivity;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.common.PartsOrderLegendAdapter;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.widget.MZVerticalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overview fragment for the parts-order module. When the FEATURE_OVERVIEW feature is included, the
 * superclass builds the whole view and only onActionItemClicked and the launch helpers here take
 * part; otherwise this class inflates and drives its own chart layout.
 */
public class PartsOrderDashboardFragment extends SBOverviewFragment {

    /**
     * Entity names are sent as "entityName" in search and attribute requests and also serve as
     * keys for the cached definitions in the local database; onCreateView compares the current one
     * against them to highlight a tab.
     */
    public static final String PO_BY_STATUS_ENTITIY_NAME = "PurchaseOrderByStatus";
    public static final String PO_BY_TYPE_ENTITIY_NAME = "PurchaseOrderByType";
    /**
     * The undelivered chart never queries this name: loading, facet search and tap search all use
     * PO_BY_TYPE_ENTITIY_NAME with a master_Status of NotDelivered, so this value only selects the
     * tab and is passed on to the results screen.
     */
    public static final String PO_BY_NOT_DEL_TYPE_ENTITIY_NAME = "PurchaseOrderByTypeNotDelivered";
    public static final String PO_BY_SHIPPER_ENTITIY_NAME = "PurchaseOrderByShipper";

    /**
     * Colours used by setPieData, matched to its entries by position: Need Info, Draft, Pending,
     * In Process. Keep the count and order in step with those four entries.
     */
    public int[] STATUS_COLORS = new int[]{Color.rgb(255, 234, 0), Color.rgb(147, 151, 154),
            Color.rgb(250, 11, 23), Color.rgb(239, 141, 28)};

    private static final int ASYNC_TOTAL =4;

    public final String VALUE = "value";
    public final String CRITERIACONDITION = "criteriaCondition";
    public final String DESCRIPTION = "description";
    public final String SEARCH_TEXT = "search_text";
    public final String CONDITION = "condition";
    public final String CONTAINS = "CONTAINS";
    public final String EQUALS = "EQ";
    public final String OR = "OR";
    public final String AND = "AND";
    public final String NAME = "name";
    public final String TYPE = "type";
    public final String KEY = "key";
    public final String ORDER = "order";
    public final String TYPE_STRING = "STRING";
    public final String LABEL = "label";
    public final String HIDDEN = "hidden";
    public final String ALIGNMENT = "alignment";

    /**
     * Spinner shown by getPOCount while a count request runs; setUIForProgressDialog creates one
     * if it is still null.
     */
    ProgressDialog prDialog = null;
    private MZDatabaseHelper mydbhelper;
    private PieChart partsOrdeChart;

    /**
     * Per-status counts filled by getPOCount. A value of -1 means the reply has not come yet, and
     * the chart is drawn only once none is -1. A failed reply sets 0 so the set can still
     * complete.
     */
    private int DRAFT_COUNT = -1;
    private int IN_PROCESS_COUNT = -1;
    private int NEED_INFO_COUNT = -1;
    private int PENDING_COUNT = -1;

    /**
     * Set only on the FEATURE_OVERVIEW path from getGroupName; while it is null, launchNew does
     * nothing.
     */
    private String userTypeCode;
    TextView byStatus, byType, byNotDelivered, byShipper;
    MZVerticalListView legendListView, legendListViewEmpty;

    /**
     * Card parsed from the first Elasticsearch hit of a facet search and passed on as INBOX_JSON;
     * it stays null until such a search returns hits, and Gson then serializes it as "null".
     */
    public InboxCardObject inboxCardObject = null;

    public TextView globalFilterIcon;
    public TextView globalSearchIcon;
    /**
     * Result attributes of the entity definition, filled from the local database or from
     * attributesListener and handed to every GloabalSearch built here.
     */
    ResultAttribute[] resultAttr;
    public Typeface typeFace;
    /**
     * Facet attribute names from the same definition; they go with resultAttr into each search.
     */
    List<String> facetAttrs;
    /**
     * Current chart entity, overwritten from the ENTITY_NAME argument in onCreateView.
     */
    public String entityName = PO_BY_STATUS_ENTITIY_NAME;
    /**
     * Facet whose values become the slices; it is also the key under which a tapped value is put
     * into selFacetMap.
     */
    public String grpByEntity = "master_Status";
    /**
     * True only for the undelivered tab, read from IS_NOT_DEL_CHART; it switches every query to
     * the type entity with a NotDelivered status filter.
     */
    private boolean isNotDeliveredCahrt = false;
    /**
     * Facet filter of the latest tap search; searchDataListener serializes it as SEL_FACET_MAP.
     */
    HashMap<String, String> selFacetMap = new HashMap<>();

    /**
     * Android recreates fragments through this public no-argument constructor, so all input must
     * come from the arguments bundle.
     */
    public PartsOrderDashboardFragment() {

    }

    /**
     * Both branches read getArguments(), so the fragment must be created with an arguments bundle.
     * The non-overview branch wires the four tabs and starts chart loading before returning the
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // With the overview feature, the superclass supplies the view, and the chart, tabs and
        // database helper below are never created.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_OVERVIEW")) {
            selectedSB = getArguments().getString("selected_smartBlox_src");
            userTypeCode = getGroupName();
            view = super.onCreateView(inflater, container, savedInstanceState);

        } else {

            view = inflater.inflate(R.layout.parts_order_dash_layout, container, false);
            // The icon font is applied to the search icon in onCreateOptionsMenu; on the overview
            // path it stays null.
            typeFace = Typeface
                    .createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
            byStatus = (TextView) view.findViewById(R.id.byStatus);
            byType = (TextView) view.findViewById(R.id.byType);
            byNotDelivered = (TextView) view.findViewById(R.id.byNotDelivered);
            byShipper = (TextView) view.findViewById(R.id.byShipper);
            prDialog = new ProgressDialog(getActivity());
            partsOrdeChart = (PieChart) view.findViewById(R.id.partsOrdeChart);

            legendListView = (MZVerticalListView) view.findViewById(R.id.legendListView);
            legendListViewEmpty = (MZVerticalListView) view.findViewById(R.id.legendListViewEmpty);

            // Without this call onCreateOptionsMenu would not run and the search icon would not
            // appear.
            setHasOptionsMenu(true);

            partsOrdeChart.setCenterText("");
            // The defaults give the status chart grouped by master_Status when the arguments carry
            // no chart choice.
            entityName = getArguments().getString("ENTITY_NAME", PO_BY_STATUS_ENTITIY_NAME);
            grpByEntity = getArguments().getString("GROUP_BY_ENTITY", "master_Status");
            isNotDeliveredCahrt = getArguments().getBoolean("IS_NOT_DEL_CHART", false);
            // The entity name is compared case-insensitively; a name that matches none of the four
            // leaves every tab in its default look.
            if (entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)) {
                setSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            }
            else if (entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            }
            else if (entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            }
            else if (entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setSelectedTab(byShipper);
            }
            // Tapping the tab already shown does nothing. Otherwise the current arguments bundle
            // is rewritten and given to a fresh fragment that replaces this one in content_frame,
            // so keys such as URL carry over.
            byStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)) {
                        ;
                    }
                    else {
                        Bundle bundle = getArguments();
                        // onCreateView of the new instance reads ENTITY_NAME, GROUP_BY_ENTITY and
                        // IS_NOT_DEL_CHART. IS_NOT_DEL_CHART must be reset to false, or a bundle
                        // coming from the undelivered tab would keep its filter.
                        bundle.putString("entityName", PO_BY_STATUS_ENTITIY_NAME);
                        bundle.putBoolean("IS_NOT_DEL_CHART", false);
                        bundle.putString("ENTITY_NAME", PO_BY_STATUS_ENTITIY_NAME);
                        // The group-by value must equal a facet name in the search reply, or
                        // handleSuccessAndLoadChart finds no facet and the chart stays empty.
                        bundle.putString("GROUP_BY_ENTITY", "master_Status");
                        PartsOrderDashboardFragment partsOrderDBFragment = new PartsOrderDashboardFragment();
                        partsOrderDBFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }
                }
            });
            byType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)) {
                        ;
                    }
                    else {
                        Bundle bundle = getArguments();
                        bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                        bundle.putBoolean("IS_NOT_DEL_CHART", false);
                        bundle.putString("ENTITY_NAME", PO_BY_TYPE_ENTITIY_NAME);
                        // The type chart groups by the master_Type facet of the type entity.
                        bundle.putString("GROUP_BY_ENTITY", "master_Type");
                        PartsOrderDashboardFragment partsOrderDBFragment = new PartsOrderDashboardFragment();
                        partsOrderDBFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }

                }
            });
            byNotDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The undelivered tab is also skipped when the flag is already set, because
                    // that chart may have been opened under another entity name.
                    if (entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME) || isNotDeliveredCahrt) {
                        ;
                    }
                    else {
                        Bundle bundle = getArguments();
                        bundle.putString("entityName", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
                        // Setting the flag makes the new instance load the type entity filtered to
                        // NotDelivered, while still grouping by master_Type.
                        bundle.putBoolean("IS_NOT_DEL_CHART", true);
                        bundle.putString("ENTITY_NAME", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
                        bundle.putString("GROUP_BY_ENTITY", "master_Type");
                        PartsOrderDashboardFragment partsOrderDBFragment = new PartsOrderDashboardFragment();
                        partsOrderDBFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }

                }
            });
            byShipper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)) {
                        ;
                    }
                    else {
                        Bundle bundle = getArguments();
                        bundle.putString("entityName", PO_BY_SHIPPER_ENTITIY_NAME);
                        bundle.putBoolean("IS_NOT_DEL_CHART", false);
                        bundle.putString("ENTITY_NAME", PO_BY_SHIPPER_ENTITIY_NAME);
                        // The shipper chart groups orders by the shipment carrier facet.
                        bundle.putString("GROUP_BY_ENTITY", "shipmentTracking_Carrier");
                        PartsOrderDashboardFragment partsOrderDBFragment = new PartsOrderDashboardFragment();
                        partsOrderDBFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }

                }
            });

            // Utility object for DB related operations.
            mydbhelper = new MZDatabaseHelper(getActivity(), "mz_inbox_database.db");
            // Must run after the database helper is created, since the first thing it does is look
            // up the cached entity definition.
            loadPartsOrderChart();

        }
        return view;

    }

    /**
     * Action names are matched case-insensitively; any other name is ignored.
     */
    @Override
    public void onActionItemClicked(String sbSrc, String actionItemName) {
        if (actionItemName.equalsIgnoreCase("INBOX")) {
            PartsOrderSpecs.getInstance().loadMetaAndMoveToInBox();
        }
        else if(actionItemName.equalsIgnoreCase("NEW")) {
            checkMetaNLaunchNew();
        }else if(actionItemName.equalsIgnoreCase("SEARCH")) {
            launchGlobalSearch();
        }
    }
    /**
     * A new order needs the parts-order metadata. With a cache it launches at once; otherwise it
     * downloads the metadata with an OVERVIEW_NEW marker and launches from the listener on
     * success, or shows the offline dialog on failure.
     */
    private void checkMetaNLaunchNew() {
        DownloadListener metaDownloadListener = new DownloadListener() {

            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProgress(Integer progress) {
            }

            @Override
            public boolean onDownloadCompleted(boolean isSuccess,
                                               Object responseObject) {
                if (isSuccess) {
                    launchNew();
                } else {
                    showOfflineMetaNotAvailableDialog();
                }

                return false;
            }

        };
        if (PartsOrderSpecs.getInstance().isCacheAvailable()) {
            launchNew();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("OVERVIEW_NEW", "NEW");
            PartsOrderSpecs.getInstance().downloadRequiredMetaData(getActivity(),
                    bundle, metaDownloadListener);
        }
    }
    /**
     * Gray text on the disabled colour marks a tab that is not shown.
     */
    private void setUnSelectedTab(TextView inTextView){
        inTextView.setTextColor(getResources().getColor(R.color.gray));
        inTextView.setBackgroundColor(getResources().getColor(R.color.disabled_text_color));

    }

    /**
     * White text on the btn_break colour marks the tab currently shown.
     */
    private void setSelectedTab(TextView inTextView){
        inTextView.setTextColor(getResources().getColor(R.color.white));
        inTextView.setBackgroundColor(getResources().getColor(R.color.btn_break));
    }

    private void loadPartsOrderChart() {
        // Uses the entity definition saved in the local DB if present, otherwise fetches it.
        if(isNotDeliveredCahrt){
            // The undelivered chart reads the cached definition stored under the type entity,
            // because its searches run against that entity.
            if (mydbhelper.isEntityDefAttributesSaved(PO_BY_TYPE_ENTITIY_NAME)) {
                resultAttr = mydbhelper.getResultDefAttributes(PO_BY_TYPE_ENTITIY_NAME);
                facetAttrs = mydbhelper.getFacetAttributes(PO_BY_TYPE_ENTITIY_NAME);
                getStatusCountsAndLoadUI();
            } else {
                // Without a cached definition the fetch needs a connection; offline, only the
                // dialog appears and the chart stays blank.
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    // The fetched definition arrives in attributesListener, which caches it and
                    // continues with the facet search.
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                    attributes.getAttributes(getActivity(), bundle);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        }
        else {
            // The other charts use their own entity name both as the cache key and in the request.
            if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
                resultAttr = mydbhelper.getResultDefAttributes(entityName);
                facetAttrs = mydbhelper.getFacetAttributes(entityName);
                getStatusCountsAndLoadUI();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", entityName);
                    attributes.getAttributes(getActivity(), bundle);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        }


    }

    /**
     * Information dialog with the shared network message and an OK button.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(com.selvimex.components.R.string.info), getActivity().getString(com.selvimex.components.R.string.MSG_NETWORK_MSG), getActivity().getString(com.selvimex.components.R.string.MSG_OK));
    }
    /**
     * Handles the entity definition reply. Only the first item is read as a SavedSearchDetailItem.
     * The result attributes come either directly from the definition or, when those are null, from
     * parsing its resultDefn JSON string into a ResultDefinition. Both are cached under entityName
     * before the facet search starts.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            // A null reply, or one without items, ends here and no facet search is made.
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(mizeResponse.getItems());
                // The items are serialized back to JSON so Gson can rebuild them as typed
                // SavedSearchDetailItem objects.
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    SearchEntityDefn definition = gson.fromJson(jsonString, SavedSearchDetailItem[].class)[0]
                            .getSearchEntityDefn();
                    if (definition.getResultAttributes() == null) {
                        ResultDefinition resultDefinition = gson.fromJson(definition.getResultDefn(), ResultDefinition.class);
                        resultAttr = resultDefinition.getAttributes();
                        facetAttrs = definition.getFacetAttrs();

                        // The definition is cached only when attributes are present, so a reply
                        // without them triggers a new fetch on the next load; the facet search
                        // runs either way.
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            mydbhelper.saveFacetAttrs(entityName, definition.getFacetAttrs());
                        }
                        getStatusCountsAndLoadUI();

                    } else {
                        resultAttr = definition.getResultAttributes();
                        facetAttrs = definition.getFacetAttrs();
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            mydbhelper.saveFacetAttrs(entityName, definition.getFacetAttrs());
                        }
                        getStatusCountsAndLoadUI();
                    }
                } else {
                    // A non-SUCCESS reply clears the attributes and stops here, so the chart is
                    // never requested.
                    resultAttr = null;
                }
            }
        }


    };

    /**
     * Kept as the single entry point after the definition is known; it only starts the facet
     * search.
     */
    private void getStatusCountsAndLoadUI(){
        getFacetsData();

    }
    /**
     * On SUCCESS the facets are drawn; a failure with meta is only logged; a null reply or missing
     * meta is ignored.
     */
    GlobalSearchListener facetsDataListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getMeta() != null
                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                handleSuccessAndLoadChart(mizeResponse);
            } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleFailureCase(mizeResponse.getMeta());
            }
        }
    };
    /**
     * Asks for page 0 with a page size of 0, and only the facet counts of the reply are read.
     * Offline it returns silently, so the chart stays blank.
     */
    private void getFacetsData(){
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

            if(isNotDeliveredCahrt) {
                HashMap<String , String> selectedQueryList = new HashMap<>();
                // This status filter goes in the selected-query position of GloabalSearch, while
                // tap searches pass their filter in the selected-facet position.
                selectedQueryList.put("master_Status", "NotDelivered");
                GloabalSearch gloabalSearch = new GloabalSearch("", resultAttr, facetAttrs, null, selectedQueryList, null, facetsDataListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                bundle.putInt("pageIndex", 0);
                bundle.putInt("pageSize", 0);
                gloabalSearch.getSearchResult(getActivity(), bundle, true);

            }
            else {
                GloabalSearch gloabalSearch = new GloabalSearch("", resultAttr, facetAttrs, null, null, null, facetsDataListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                bundle.putInt("pageIndex", 0);
                bundle.putInt("pageSize", 0);
                gloabalSearch.getSearchResult(getActivity(), bundle, true);
            }

        }
    }

    /**
     * The items are rebuilt as HomeList, and only the first one's facets are read. Each facet
     * whose name matches grpByEntity case-insensitively is drawn; if none matches, the chart is
     * left as it was.
     */
    private void handleSuccessAndLoadChart(MizeResponse mizeResponse) {
        if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
            String jsonString = new Gson().toJson(mizeResponse.getItems());

            HomeList[] searchList = new Gson()
                    .fromJson(jsonString, HomeList[].class);
            FacetResponse[] facetRespArr = searchList[0].getFacets();
            for (FacetResponse facetResp : facetRespArr) {
                if (facetResp.getName().equalsIgnoreCase(grpByEntity)) {
                    loadStatusPieChart(facetResp);
                }
            }
        }
    }
    /**
     * Splits the facet values into counts above zero, which become slices and the main legend, and
     * zero counts, which go to the empty legend. For example, {Pending: 3, draft: 0, Cancelled: 5}
     * sorts to Cancelled, draft, Pending, which gives slices Cancelled 5 and Pending 3, colours
     * STATUS_CANCELLED and status_pending, and draft in the empty list with status_draft.
     */
    private void loadStatusPieChart( FacetResponse facetResp) {
        Map<String,Long> facetRespValMap = facetResp.getValues();
        LinkedHashMap<String,Long> nonZerofacetRespValMap = new LinkedHashMap<>();
        LinkedHashMap<String,Long> zerofacetRespValMap = new LinkedHashMap<>();
        List<String> keyArr = new ArrayList<>();
        List<String> statusList = new ArrayList<>();
        List<String> nonEmptyStatusList = new ArrayList<>();
        keyArr.addAll(facetRespValMap.keySet());
        // The server's map order is not relied on; sorting makes the slice and legend order
        // alphabetical, ignoring case.
        Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);

        if(facetRespValMap != null ) {


            ArrayList<PieEntry> entries = new ArrayList<>();

            for ( String keyStr : keyArr) {
                Log.e("ERROR2448", "Status :" + keyStr + " - " + facetRespValMap.get(keyStr));

                statusList.add(keyStr);

                // Only statuses with a positive count go into the chart
                if (facetRespValMap.get(keyStr)>0){
                    // The label is the raw facet value, and later tap searches send this same
                    // string back as the filter value.
                    entries.add(new PieEntry(facetRespValMap.get(keyStr), keyStr));
                    nonEmptyStatusList.add(keyStr);
                    nonZerofacetRespValMap.put(keyStr,facetRespValMap.get(keyStr));
                }else {
                    zerofacetRespValMap.put(keyStr,facetRespValMap.get(keyStr));
                }

            }

        // Slices and colours are both built from nonZerofacetRespValMap in insertion order, which
        // a LinkedHashMap keeps, so colour i belongs to slice i.
        PieDataSet dataSet = new PieDataSet(entries, "Parts Order Status ");

        dataSet.setDrawIcons(false);
        // getColorsArray returns colour resource ids, so the overload that takes a Context is
        // needed to resolve them into colours.
        dataSet.setColors(getColorsArray(nonZerofacetRespValMap), getActivity());

        PieData data = new PieData(dataSet);
        // LargeValueFormatter shortens big counts, for example 1500 shows as 1.5k.
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);
        partsOrdeChart.setData(data);

        // undo all highlights
        partsOrdeChart.highlightValues(null);
        partsOrdeChart.setCenterText("");
        // Entry labels and the built-in legend are turned off because the two list views below act
        // as the legend.
        partsOrdeChart.setDrawEntryLabels(false);
        partsOrdeChart.setDrawHoleEnabled(false);
        partsOrdeChart.setContentDescription("");
        Description description = new Description();
        description.setText("");
        partsOrdeChart.setDescription(description);

        partsOrdeChart.getLegend().setEnabled(false);

        // Redraws the chart with the new data and settings.
        partsOrdeChart.invalidate();

        // A tapped slice starts a search filtered to its label; the same handler is reached from
        // the main legend rows.
        partsOrdeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                if (e instanceof PieEntry) {
                    Log.e("ERROR2448", "Selected :" + ((PieEntry) e).getLabel() + " - " + ((PieEntry) e).getValue());
                    getSearchDataForSelFacet(((PieEntry) e).getLabel());

                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // The legend gets the same map and colour array as the chart, so each row's colour matches
        // its slice. The click handler casts each row's tag to that row's Map.Entry, so the
        // adapter must set that tag.
        PartsOrderLegendAdapter adapter = new PartsOrderLegendAdapter(getActivity(), nonZerofacetRespValMap, getColorsArray(nonZerofacetRespValMap));
        legendListView.setAdapter(adapter);
        legendListView.setExpanded(true);
        legendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map.Entry<String,Long> entry = (Map.Entry<String,Long>)view.getTag();
                getSearchDataForSelFacet(entry.getKey());
            }
        });

        // Adapter for the statuses with a zero count
        PartsOrderLegendAdapter zeroAdapter = new PartsOrderLegendAdapter(getActivity(), zerofacetRespValMap, getColorsArray(zerofacetRespValMap));
        // Zero-count rows carry no records, so a tap shows a toast instead of starting a search.
        legendListViewEmpty.setAdapter(zeroAdapter);
        legendListViewEmpty.setExpanded(true);
        legendListViewEmpty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map.Entry<String,Long> entry = (Map.Entry<String,Long>)view.getTag();
                Toast.makeText(getActivity(),"No Results for "+entry.getKey(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    }

    /**
     * Resolves each colour resource id through the activity's resources, giving an array of the
     * same length with colour values.
     */
    private int[] getDecodedColorArr(int [] colorCodeArr){
        int [] retArr = new int[colorCodeArr.length];

        for(int i=0; i<colorCodeArr.length;i++){
            retArr[i] = getActivity().getResources().getColor(colorCodeArr[i]);
        }
        return retArr;
    }


    /**
     * Returns the color resource ids matching the status names of the given map, in map order.
     * @param nonZerofacetRespValMap status name to count map
     */
    private int [] getColorsArray(Map<String, Long> nonZerofacetRespValMap) {
        // Each entry gets exactly one colour, so the array length equals the map size and index i
        // matches the map's i-th entry. Names are lowercased before matching: "In_Process" becomes
        // "in_process" and gets STATUS_IN_PROCESS, while "In Process" with a space falls to the
        // default yellow.
        Iterator<Map.Entry<String, Long>> entries = nonZerofacetRespValMap.entrySet().iterator();
        int [] colorArr = new int[nonZerofacetRespValMap.size()];
        int ind = 0;
        while (entries.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) entries.next();
            String statusName = thisEntry.getKey().toString();

            switch (statusName.toLowerCase()) {

                case "paid":
                    colorArr[ind] = R.color.STATUS_PAID;
                    ind++;
                    break;

                case "cancelled":
                    colorArr[ind] = R.color.STATUS_CANCELLED;
                    ind++;
                    break;

                case "pending":
                    colorArr[ind] = R.color.status_pending;
                    ind++;
                    break;

                case "received":
                    colorArr[ind] = R.color.STATUS_RECEIVED;
                    ind++;
                    break;

                // Several statuses share a colour: paymentpending with draft, stock and delivered
                // with completed, and emergency and notdelivered with deleted.
                case "paymentpending":
                case "draft":
                    colorArr[ind] = R.color.status_draft;
                    ind++;
                    break;


                case "completed":
                case "stock":
                case "delivered":
                    colorArr[ind] = R.color.status_completed;
                    ind++;
                    break;
                case "emergency":
                case "deleted":
                case "notdelivered":
                    colorArr[ind] = R.color.status_deleted;
                    ind++;
                    break;

                case "needinfo":
                    colorArr[ind] = R.color.status_need_info;
                    ind++;
                    break;

                case "done":
                    colorArr[ind] = R.color.STATUS_DONE;
                    ind++;
                    break;


                case "in_process":
                    colorArr[ind] = R.color.STATUS_IN_PROCESS;
                    ind++;
                    break;

                // partsreturn takes the STATUS_PAYMENT_PENDING colour, not the one used for
                // paymentpending.
                case "partsreturn":
                    colorArr[ind] = R.color.STATUS_PAYMENT_PENDING;
                    ind++;
                    break;

                case "shipped":
                    colorArr[ind] = R.color.yellow;
                    ind++;
                    break;

                // Any status not listed, including an empty name, gets yellow, the same as
                // shipped.
                default:
                    colorArr[ind] = R.color.yellow;
                    ind++;
                    break;

            }

        }

        return colorArr;
    }
    /**
     * It will convert string like In_Process to In Process
     * @param inLable String to convert
     */

    private String modifyToLabel(String inLable){
        // Matching ignores case, so "in_process" also becomes "In Process" and "NEEDINFO" becomes
        // "Need Info"; any other label is returned unchanged.
        if(inLable.equalsIgnoreCase("In_Process")){
            inLable = "In Process";
        }else if(inLable.equalsIgnoreCase("NeedInfo")){
            inLable = "Need Info";
        }
        return inLable;
    }

    /**
     * Kept as a field because searchDataListener fills it and the Elasticsearch task's
     * onPostExecute adds more keys later, before navigating.
     */
    public Bundle mBundle = new Bundle();
    // Opens the search results screen for the selected facet value
    GlobalSearchListener searchDataListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {

        }

        // Only a SUCCESS reply with items continues. The reply is packed into mBundle with the
        // facet filter and the record count, and then the URL from the arguments is queried to get
        // the first hit as the inbox card.
        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getMeta() != null
                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                // getTotalRecords is a Long and is narrowed with intValue for RESULT_COUNT.
                Long totalNumRecors = mizeResponse.getMeta().getTotalRecords();
                if (mizeResponse.getItems() != null) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(mizeResponse.getItems());
                    mBundle = new Bundle();
                    mBundle.putString("SEARCH_RES_JSON",  jsonString);
                    mBundle.putString("SEL_FACET_MAP",  new Gson().toJson(selFacetMap));
                    // Empty query lists and maps are serialized as "[]" and "{}", so the results
                    // screen receives an explicit empty query state.
                    List<Object> queryAttr = new ArrayList<>();
                    mBundle.putString("SEL_QUERY_ATTR_LIST",  new Gson().toJson(queryAttr));
                    mBundle.putInt("RESULT_COUNT", totalNumRecors.intValue());
                    HashMap<String, String> selQueryMap = new HashMap<>();
                    mBundle.putString("SEL_QUERY_MAP",  new Gson().toJson(selQueryMap));
                    boolean isGeneralSearch = false;
                    // The Elasticsearch URL comes from the fragment arguments, which the tab
                    // switches preserve; it is null if the fragment was created without it.
                    String searchURLStr = getArguments().getString("URL");

                    GetElasticRespAsyncTask searchAelasticAsyncTask = new GetElasticRespAsyncTask(getActivity(), isGeneralSearch, null) {
                        @Override
                        protected void onPostExecute(String server_response) {
                            super.onPostExecute(server_response);
                            Log.e("Response", ""+server_response);

                            try {
                                JSONObject objema = new JSONObject(server_response);
                                JSONObject hitsJSObj = objema.getJSONObject("hits");
                                JSONArray elasticArr = null;

                                JSONObject displayJSON = null;
                                // optInt with -1 treats a missing total as no hits, and only the
                                // first hit's _source is used. A missing "hits" object makes
                                // getJSONObject throw, which the catch below logs.
                                if(hitsJSObj != null && hitsJSObj.optInt("total", -1)>0){

                                    elasticArr = hitsJSObj.getJSONArray("hits");


                                    displayJSON = elasticArr.getJSONObject( 0 ).getJSONObject("_source");
                                }


                                // With no hit there is no card, so the method returns without
                                // navigating and the tap has no visible result.
                                if(displayJSON == null){
                                    return;
                                }
                                Gson gson = new Gson();
                                inboxCardObject = gson.fromJson(displayJSON.toString(), InboxCardObject.class);

                                mBundle.putString( "type_of_search", "global_search" );
                                // For the undelivered chart this is still that tab's entity name,
                                // even though the search ran against the type entity.
                                mBundle.putString( "entityName", entityName );
                                mBundle.putString("sb_name", "Parts Order");
                                mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
                                PartsOrderGlobalSearchResultsFragment partsOrderGlobalSearchResultsFragment = new PartsOrderGlobalSearchResultsFragment();
                                // The finished bundle opens the results fragment in content_frame
                                // through the shared navigation helper.
                                NavigationHandler.getInstance().navigateToFragment( R.id.content_frame, getFragmentManager(), getFragmentManager().beginTransaction() , partsOrderGlobalSearchResultsFragment, mBundle);

                            } catch (JSONException e) {
                                Log.e(e.getClass().getName(), e.getMessage());
                            }
                        }


                    };
                    // The URL and an empty second parameter are handed to the task, whose
                    // onPostExecute above continues the flow.
                    searchAelasticAsyncTask.execute(searchURLStr, "");
                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    handleFailureCase(mizeResponse.getMeta());
                }
            }
        }

    };
    /**
     * selFacetMap is rebuilt on every tap, so only the latest facet value, plus NotDelivered on
     * the not-delivered chart, filters the search. searchDataListener serializes it into SEL_FACET_MAP.
     */
    private void getSearchDataForSelFacet(String selStatus){
        selFacetMap = new HashMap<>();
        selFacetMap.put(grpByEntity, selStatus);
        if (isNotDeliveredCahrt) {
            selFacetMap.put("master_Status", "NotDelivered");
        }
        GloabalSearch gloabalSearch = new GloabalSearch("", resultAttr, facetAttrs, selFacetMap, null, null, searchDataListener);
        Bundle bundle = new Bundle();
        // The undelivered chart searches the type entity, as getFacetsData does, so the
        // NotDelivered filter and the type value fit that entity's facets.
        bundle.putString("entityName", isNotDeliveredCahrt ? PO_BY_TYPE_ENTITIY_NAME : entityName);
        bundle.putInt("pageIndex", 0);
        bundle.putInt("pageSize", 0);
        gloabalSearch.getSearchResult(getActivity(), bundle, true);
    }


    /**
     * Only the short description of the first app message is logged; nothing is shown to the user.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages().size()>0) {
            Log.e("ERROR" , meta.getAppMessages().get(0).getShortDesc());
        }
    }



    /**
     * Inflates the shared inbox menu, wires the search icon to launchGlobalSearch and hides the
     * filter button. The icon font comes from typeFace, set in onCreateView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(com.selvimex.components.R.menu.mzinbox_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(com.selvimex.components.R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(com.selvimex.components.R.id.search_productfilter).getActionView();


        globalSearchIcon = (TextView) badgeLayout.findViewById(com.selvimex.components.R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGlobalSearch();
            }
        });

        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(com.selvimex.components.R.id.button_filter);
        globalFilterIcon.setVisibility(View.GONE);

    }



    /**
     * Counts orders for one status. It sends a search request with search_text equal to the status
     * (condition EQ, criteria OR), the cached result attributes, page 0 and size 10, and stores
     * the reply's total in the matching count field. Only "Draft", "Pending", "Need Info" and "In
     * Process" are recognised, ignoring case. Once all four counts differ from -1, the spinner is
     * dismissed and the chart is drawn.
     */
    private void getPOCount(final String statusCode) {
        final String inStatusCode = statusCode;
        AsyncTask<Void, Void, MizeResponse> asyncTask = new AsyncTask<Void, Void, MizeResponse>() {
            @Override
            protected MizeResponse doInBackground(Void... params) {
                MizeResponse<HomeList> mizeDomain = null;
                try {
                    JSONObject mainObj = new JSONObject();
                    JSONArray mainattributes = new JSONArray();
                    JSONObject attributesvalue = new JSONObject();
                    attributesvalue.put("name", "search_text");
                    attributesvalue.put("value", statusCode);
                    attributesvalue.put("condition", "EQ");
                    attributesvalue.put("criteriaCondition", "OR");
                    mainattributes.put(attributesvalue);
                    JSONArray sortattributes = new JSONArray();

                    // Without a cached definition the result attributes array is sent empty.
                    if (resultAttr != null) {

                        for (int i = 0; i < resultAttr.length; i++) {
                            JSONObject obj = new JSONObject();
                            obj.put("name", resultAttr[i].getName());
                            obj.put("type", resultAttr[i].getType());
                            obj.put("label", resultAttr[i].getLabel());
                            obj.put("hidden", resultAttr[i].getHidden());
                            obj.put("alignment", resultAttr[i].getAlignment());
                            sortattributes.put(obj);
                        }
                    }
                    JSONObject resultDefn = new JSONObject();
                    resultDefn.put("attributes", sortattributes);
                    mainObj.put("entityName", entityName);
                    mainObj.put("pageIndex", 0);
                    mainObj.put("pageSize", 10);
                    mainObj.put("attributes", mainattributes);
                    mainObj.put("additionalAttributes", new JSONArray());
                    mainObj.put("resultDefn", resultDefn);
                    // The request JSON is encoded by CommonUtilities before being passed to the
                    // search manager, with the status also sent as a query parameter.
                    String requestJson = CommonUtilities.getInstance().getEncodedJson(mainObj
                            .toString());
                    MZSearchManager manager = SearchFactory.getMZSearchManager();
                    Map<String, String> queryParameters = new HashMap<String, String>();
                    queryParameters.put("search_text", inStatusCode);
                    mizeDomain = manager.getPdiList(requestJson, queryParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mizeDomain;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is configured, or created if null, before the request so it is
                // visible while the background work runs.
                prDialog = setUIForProgressDialog(prDialog);
                if (prDialog != null && !prDialog.isShowing()) {
                    prDialog.show();
                }
            }

            @Override
            protected void onPostExecute(MizeResponse mizeResponse) {
                super.onPostExecute(mizeResponse);

                if (mizeResponse != null && mizeResponse.getMeta() != null
                        && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // A null total makes intValue throw, which the catch turns into a count of 0
                    // so the set can still complete.
                    if (statusCode.equalsIgnoreCase("Draft")) {
                        try {
                            DRAFT_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception e) {
                            DRAFT_COUNT = 0;

                        }
                    } else if (statusCode.equalsIgnoreCase("Pending")) {
                        try {
                            PENDING_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception e) {
                            PENDING_COUNT = 0;

                        }
                    } else if (statusCode.equalsIgnoreCase("Need Info")) {
                        try {
                            NEED_INFO_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception e) {
                            NEED_INFO_COUNT = 0;

                        }
                    } else if (statusCode.equalsIgnoreCase("In Process")) {
                        try {
                            IN_PROCESS_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception e) {
                            IN_PROCESS_COUNT = 0;
                        }
                    }

                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    handleFailureCase(mizeResponse.getMeta());

                    if (statusCode.equalsIgnoreCase("Draft")) {
                        DRAFT_COUNT = 0;
                    } else if (statusCode.equalsIgnoreCase("Need Info")) {
                        NEED_INFO_COUNT = 0;
                    } else if (statusCode.equalsIgnoreCase("Pending")) {
                        PENDING_COUNT = 0;

                    } else if (statusCode.equalsIgnoreCase("In Process")) {
                        IN_PROCESS_COUNT = 0;

                    }
                }
                // Draw the chart once all four counts have arrived
                if (DRAFT_COUNT != -1 && PENDING_COUNT != -1 && NEED_INFO_COUNT != -1 && IN_PROCESS_COUNT != -1) {
                    // The spinner is dismissed only when the last of the four replies arrives,
                    // whatever order they come in.
                    if (prDialog != null && prDialog.isShowing()) {
                        prDialog.dismiss();
                    }
                    Log.e("ERROR","SUCCESS");
                    Log.e("ERROR","IN_PROCESS_COUNT :"+IN_PROCESS_COUNT);
                    Log.e("ERROR","NEED_INFO_COUNT :"+NEED_INFO_COUNT);
                    Log.e("ERROR","DRAFT_COUNT :"+DRAFT_COUNT);
                    Log.e("ERROR","PENDING_COUNT :"+PENDING_COUNT);
                    loadPieChartValues(DRAFT_COUNT,PENDING_COUNT,NEED_INFO_COUNT,IN_PROCESS_COUNT);
                }


            }

        };
        asyncTask.execute();
    }


    /**
     * The parameters shadow the count fields, and setPieData reads the fields, which hold the same
     * values when called from getPOCount. The legend is then placed vertically at the top right,
     * outside the chart.
     */
    private void loadPieChartValues(int DRAFT_COUNT, int PENDING_COUNT, int NEED_INFO_COUNT, int IN_PROCESS_COUNT) {
        setPieData();

        Legend legend = partsOrdeChart.getLegend();

        partsOrdeChart.setCenterText("");
        partsOrdeChart.setDrawHoleEnabled(false);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        partsOrdeChart.invalidate();

    }
    /**
     * Uses the localised loading text and falls back to a fixed English message when none is set.
     * The dialog is made non-cancelable, so it stays until dismissed in code.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (progressDialog == null)
            progressDialog = new ProgressDialog(getActivity());
        if (loadingmessage == null)
            progressDialog.setMessage("Loading Please wait...");
        else progressDialog.setMessage(loadingmessage);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
    /**
     * Builds four slices in a fixed order whose colours come from STATUS_COLORS by position; a
     * status with a count of 0 gets a slice of zero size.
     */
    private void setPieData() {

        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(NEED_INFO_COUNT, "Need Info"));
        entries.add(new PieEntry(DRAFT_COUNT, "Draft"));
        entries.add(new PieEntry(PENDING_COUNT, "Pending"));
        entries.add(new PieEntry(IN_PROCESS_COUNT, "In Process"));

        PieDataSet dataSet = new PieDataSet(entries, "Parts Order Status ");

        dataSet.setDrawIcons(false);

        dataSet.setColors(STATUS_COLORS);


        PieData data = new PieData(dataSet);
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);
        partsOrdeChart.setData(data);

        // undo all highlights
        partsOrdeChart.highlightValues(null);
        partsOrdeChart.invalidate();
    }

    /**
     * Only dealer and company users can start a new order here; customer, technician or a null
     * group does nothing.
     */
    protected void launchNew() {
        if(userTypeCode != null){
            if (userTypeCode.equalsIgnoreCase("dealer")) {
                launchNewForDealer();
            }else if (userTypeCode.equalsIgnoreCase("company")) {
                launchNewForAdmin();
            }
        }
    }

    /**
     * Fetches the signed-in user's business entity on the thread pool. On a SUCCESS reply it
     * builds a Draft order from the newpartsorder_domain.json asset, fills requester, shipment and
     * payment from that entity, and opens the order editor.
     */
    private void launchNewForDealer(){
        AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            // Only the first returned business entity is used.
                            String beString = gson.toJson(mizeResponse.getItems().get(0));
                            BusinessEntity businessEntity = new Gson().fromJson(beString,
                                    BusinessEntity.class);

                            String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsorder_domain.json");
                            PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns, PurchaseOrder.class);
                            String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                            purchaseOrder.setCreatedDate(dateString);

                            PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();

                            purchaseOrderRequester.setBusinessEntity(businessEntity);
                            purchaseOrderRequester.setBeCode(businessEntity.getCode());
                            purchaseOrderRequester.setBeName(businessEntity.getName());

                            // With FEATURE_KCMA_CLIENT the requester type is forced to dealer;
                            // otherwise the entity's own type code is kept.
                            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
                                purchaseOrderRequester.setBeTypeCode("dealer");
                            } else {
                                purchaseOrderRequester.setBeTypeCode(businessEntity.getTypeCode());
                            }

                            purchaseOrder.setRequester(purchaseOrderRequester);
                            // The created date is set again here in the configured DateTime
                            // format, or the default format when none is configured, and this
                            // later value is the one sent to the editor.
                            SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                            if (daeFormat == null) {
                                daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                            }
                            String currentDateAndTime = daeFormat.format(new Date());
                            purchaseOrder.setCreatedDate(currentDateAndTime);

                            PurchaseOrderShipment shipment = new PurchaseOrderShipment();

                            shipment.setBeCode(businessEntity.getCode());
                            shipment.setBeTypeCode(businessEntity.getTypeCode());
                            shipment.setBeName(businessEntity.getName());
                            shipment.setBusinessEntity(businessEntity);
                            // Shipment and payment get the entity's preferred address, its first
                            // address when none is preferred, or null when it has no addresses.
                            shipment.setAddress(getPreferredAddr(businessEntity));
                            // The shipper is recorded as the bill-to party.
                            shipment.setBillTo("shipper");
                            purchaseOrder.setShipment(shipment);


                            PurchaseOrderPayment purchaseOrderPayment = new PurchaseOrderPayment();

                            purchaseOrderPayment.setBeCode(businessEntity.getCode());
                            purchaseOrderPayment.setBeTypeCode(businessEntity.getTypeCode());
                            purchaseOrderPayment.setBeName(businessEntity.getName());
                            purchaseOrderPayment.setBusinessEntity(businessEntity);
                            purchaseOrderPayment.setAddress(getPreferredAddr(businessEntity));

                            purchaseOrder.setPayment(purchaseOrderPayment);

                            purchaseOrder.setStatus("Draft");
                            String jsonString = new Gson().toJson(purchaseOrder).toString();

                            // The editor receives the order JSON, the summary metadata and
                            // branding from PartsOrderSpecs (loaded by the cache or the metadata
                            // download), the order template asset, and IS_NEW set to true.
                            Intent intent = new Intent(getActivity(), PartsOrder_template_so.class);

                            intent.putExtra("DOMAIN_OBJECT", jsonString);
                            intent.putExtra("META_JSON", new Gson().toJson(
                                    PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                            intent.putExtra("BRANDING_JSON",
                                    new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                            intent.putExtra("TEMPLATE_JSON_OBJ",
                                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json"));
                            intent.putExtra("IS_NEW", true);

                            getActivity().startActivity(intent);

                        }
                    }

                } catch (Exception ex) {
                    // Any failure while building the order is only printed, so the editor does not
                    // open and the user sees no message.
                    ex.printStackTrace();
                }

            }
        };
        // The session's business entity code and type code name the entity to fetch.
        Bundle beBundle = new Bundle();
        beBundle.putString("CODE",
                CommonUtilities.getInstance().getUserSessionInfo(getActivity())
                        .getBusinessEntity().getCode());
        beBundle.putString("TYPE_CODE",
                CommonUtilities.getInstance().getUserSessionInfo(getActivity())
                        .getBusinessEntity().getTypeCode());

        new GetBusinessEntityAsyncPost(getActivity(),
                beBundle, businessEntityTaskListener)
                .executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Builds the new order without any business-entity lookup: the requester carries only the
     * dealer type code, and shipment and payment are left as the asset template has them. The same
     * editor extras are passed as in the dealer flow.
     */
    private void launchNewForAdmin(){
        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsorder_domain.json");
        PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns, PurchaseOrder.class);

        PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();

        purchaseOrderRequester.setBeTypeCode("dealer");
        purchaseOrder.setRequester(purchaseOrderRequester);
        SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
        if (daeFormat == null) {
            daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
        }
        String currentDateAndTime = daeFormat.format(new Date());
        purchaseOrder.setCreatedDate(currentDateAndTime);

        String jsonString = new Gson().toJson(purchaseOrder).toString();

        Intent intent = new Intent(getActivity(), PartsOrder_template_so.class);

        intent.putExtra("DOMAIN_OBJECT", jsonString);
        intent.putExtra("META_JSON", new Gson().toJson(
                PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        intent.putExtra("BRANDING_JSON",
                new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        intent.putExtra("TEMPLATE_JSON_OBJ",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "purchase_order_template.json"));
        intent.putExtra("IS_NEW", true);

        getActivity().startActivity(intent);
    }


    /**
     * Each role check can overwrite the result. A user with the dealer and technician roles gets
     * technician, a dealer who also has PurchaseOrder_Save gets company, and a user with none of
     * the roles gets customer.
     */
    private String getGroupName() {
        String dealerRoleStr = "PurchaseOrder_User_Save";
        String adminRoleStr = "PurchaseOrder_Save";
        String customerRoleStr = "PurchaseOrder_Customer_Save";
        String TechnicianRoleStr = "TechnicianActivity_User_Save";
        String userGroupType = "customer";
        // Later checks override earlier ones, so the company role wins
        if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr,
                getActivity())) {
            userGroupType = "customer";
        }if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr,
                getActivity())) {
            userGroupType = "dealer";
        }if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr,
                getActivity())) {
            userGroupType = "technician";
        }if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr,
                getActivity())) {
            userGroupType = "company";
        }
        return userGroupType;
    }

    /**
     * Returns the first address flagged "Y" (ignoring case), otherwise the first address, or null
     * when the entity is null or has no addresses.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {
        if (businessEntity != null
                && businessEntity.getAddresses() != null
                && businessEntity.getAddresses().size() > 0) {
            for (BusinessEntityAddress beAddr : businessEntity
                    .getAddresses()) {
                if ("Y".equalsIgnoreCase(beAddr.getIsPreferred())) {
                    return beAddr.getEntityAddress();
                }
            }
            return businessEntity.getAddresses().get(0)
                    .getEntityAddress();
        }
        return null;
    }

    /**
     * With ENABLE_GLOBAL_SEARCH_IN_SB, the shared global search screen opens scoped to the
     * parts-order block. Otherwise the parts-order results activity opens with the current entity
     * and the last inbox card, which is "null" JSON if no tap search has found a hit.
     */
    protected void launchGlobalSearch() {
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", "SB_PARTS_ORDER");
            mBundle.putString( "type_of_search", "global_search" );
            intent.putExtras(mBundle);
            // The block to search is also set through a static field on the activity, in addition
            // to the selectedSmartBlock extra.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_ORDER";
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), PartsOrderGlobalSearchResultsActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            mBundle.putString("entityName", entityName);
            mBundle.putString("sb_name", "Parts Order");
            mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            intent.putExtras(mBundle);
            startActivity(intent);
        }

    }


}
