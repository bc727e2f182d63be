/*
 * Builds a parts-return dashboard that draws a pie chart of purchase-order counts grouped by one
 * facet, plus two legend lists, and switches grouping through tabs that rebuild the fragment with
 * new arguments. When the overview feature is on, the base overview fragment builds the view and
 * only the user's group is worked out. Otherwise onCreateView reads the entity name, group-by
 * facet and not-delivered flag from the arguments. loadPartsOrderChart then takes the result and
 * facet attributes from the local database or fetches them, and a facet search fills the chart.
 * Tapping a slice or legend row runs a filtered search and a second JSON request, then opens the
 * results fragment; the menu actions open the inbox, global search or a new-return editor.
 */
package com.selvimex.partreturns.fragments;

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
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partreturns.activity.PartsReturns_template_so;
import com.selvimex.partreturns.common.PartsReturnsLegendAdapter;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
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
 * Callbacks share mutable state here: resultAttr and facetAttrs feed every search, entityName,
 * grpByEntity and isNotDeliveredCahrt choose what is queried and drawn, and selFacetMap and
 * mBundle carry a tapped filter from the first search callback into the second request. All of
 * these are set on the main thread before the callbacks that read them run.
 */
public class PartsReturnsDashboardFragment extends SBOverviewFragment {

    /**
     * Created only in the non-feature branch of onCreateView, just before loadPartsOrderChart,
     * which is its first reader. It stores result and facet attributes keyed by entity name so
     * later loads can skip the attribute request.
     */
    private MZDatabaseHelper mydbhelper;
    MZVerticalListView legendListView, legendListViewEmpty;
    TextView byStatus, byType, byNotDelivered, byShipper;
    ProgressDialog prDialog = null;
    public Typeface typeFace;
    public TextView globalSearchIcon;
    public TextView globalFilterIcon;

    private static final int ASYNC_TOTAL = 4;
    /**
     * Result columns for the current entity. They come either from the database cache or from
     * attributesListener, and are passed into each GloabalSearch and copied into the request that
     * getPOCount builds.
     */
    ResultAttribute[] resultAttr;
    List<String> facetAttrs;

    /**
     * Names of the four tab entities. The not-delivered tab does not query its own name:
     * getFacetsData, getSearchDataForSelFacet and loadPartsOrderChart use PO_BY_TYPE_ENTITIY_NAME
     * plus a master_Status of NotDelivered instead.
     */
    public static final String PO_BY_STATUS_ENTITIY_NAME = "PurchaseOrderByStatus";
    public static final String PO_BY_TYPE_ENTITIY_NAME = "PurchaseOrderByType";
    public static final String PO_BY_NOT_DEL_TYPE_ENTITIY_NAME = "PurchaseOrderByTypeNotDelivered";
    public static final String PO_BY_SHIPPER_ENTITIY_NAME = "PurchaseOrderByShipper";
    /**
     * A value of -1 means the count for that status has not arrived yet. getPOCount sets each one
     * to the record total or to 0, and it draws the chart only once none of the four is -1.
     */
    private int DRAFT_COUNT = -1;
    private int IN_PROCESS_COUNT = -1;
    private int NEED_INFO_COUNT = -1;
    private int PENDING_COUNT = -1;

    /**
     * The facet filter from the last slice or legend tap. getSearchDataForSelFacet replaces it,
     * and searchDataListener serialises it into the bundle that goes to the results fragment.
     */
    HashMap<String, String> selFacetMap = new HashMap<String, String>();

    /**
     * JSON keys and values used by getPOCount to build its search request body.
     */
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
     * Four colours, applied by position to the entries that setPieData adds in a fixed order: Need
     * Info, Draft, Pending and In Process.
     */
    public int[] STATUS_COLORS = {Color.rgb(255, 234, 0), Color.rgb(147, 151, 154), Color.rgb(250, 11, 23), Color.rgb(239, 141, 28)};
    public InboxCardObject inboxCardObject = null;
    /**
     * Default values. onCreateView overwrites both from the ENTITY_NAME and GROUP_BY_ENTITY
     * arguments before any search runs.
     */
    public String entityName = "PurchaseOrderByStatus";
    public String grpByEntity = "master_Status";
    /**
     * When true, the attribute lookup, the facet search and the tap search all target the type
     * entity, with status restricted to NotDelivered, while the chart still groups by grpByEntity.
     */
    private boolean isNotDeliveredCahrt = false;
    private PieChart partsOrdeChart;
    private String userTypeCode;
    /**
     * Receives the attribute-definition response when no cached attributes exist, stores them,
     * then starts the facet search that draws the chart.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            // The items are turned back into JSON with Gson and parsed as SavedSearchDetailItem[].
            // Only the first element's search entity definition is read.
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] savedSearchDetailItemArr = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                    SearchEntityDefn searchEntityDefn = savedSearchDetailItemArr[0].getSearchEntityDefn();
                    // When the definition does not list its result attributes directly, they are
                    // parsed from the resultDefn JSON string into a ResultDefinition. The facet
                    // attributes come from the definition either way.
                    if (searchEntityDefn.getResultAttributes() == null) {
                        ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                        resultAttr = resultDefinition.getAttributes();
                        facetAttrs = searchEntityDefn.getFacetAttrs();
                        if (resultAttr != null) {
                            // Both attribute sets are stored under entityName only when result
                            // attributes exist. This is the key loadPartsOrderChart checks on its
                            // non-not-delivered path.
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            mydbhelper.saveFacetAttrs(entityName, searchEntityDefn.getFacetAttrs());
                        }
                        // The facet search starts even when resultAttr is null, so a definition
                        // without attributes still gets a chart attempt.
                        getStatusCountsAndLoadUI();
                    } else {
                        resultAttr = searchEntityDefn.getResultAttributes();
                        facetAttrs = searchEntityDefn.getFacetAttrs();
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            mydbhelper.saveFacetAttrs(entityName, searchEntityDefn.getFacetAttrs());
                        }
                        getStatusCountsAndLoadUI();
                    }
                } else {
                    // A non-success status clears resultAttr, and no facet search or chart load
                    // follows.
                    resultAttr = null;
                }

            }
        }
    };


    /**
     * Only forwards to getFacetsData. The chart is drawn from the facet counts of that search.
     */
    private void getStatusCountsAndLoadUI() {
        getFacetsData();
    }

    private void getFacetsData() {

        // Without a connection the method does nothing, so the chart stays empty and no message is
        // shown.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

            // Not-delivered mode passes master_Status=NotDelivered as a selected query against the
            // type entity. Page index and size are both 0, and the listener reads only the facets
            // of the response.
            if (isNotDeliveredCahrt) {
                HashMap<String, String> selectedQueryList = new HashMap<>();
                selectedQueryList.put("master_Status", "NotDelivered");
                GloabalSearch gloabalSearch = new GloabalSearch("", resultAttr, facetAttrs, null, selectedQueryList, null, facetsDataListener);
                Bundle resultsBundle = new Bundle();
                resultsBundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                resultsBundle.putInt("pageIndex", 0);
                resultsBundle.putInt("pageSize", 0);
                gloabalSearch.getSearchResult(getActivity(), resultsBundle, true);
            } else {
                GloabalSearch gloabalSearch = new GloabalSearch("", resultAttr, facetAttrs, null, null, null, facetsDataListener);
                Bundle resultsBundle = new Bundle();
                resultsBundle.putString("entityName", entityName);
                resultsBundle.putInt("pageIndex", 0);
                resultsBundle.putInt("pageSize", 0);
                gloabalSearch.getSearchResult(getActivity(), resultsBundle, true);
            }

        }
    }

    /**
     * A successful status draws the chart. A failure status with meta only logs its first message.
     * A null response or missing meta is ignored.
     */
    GlobalSearchListener facetsDataListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                handleSuccessAndLoadChart(mizeResponse);
            } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleFailureCase(mizeResponse.getMeta());
            }
        }
    };

    /**
     * Only the first HomeList is read. Every facet whose name matches grpByEntity, ignoring case,
     * is drawn, so with the type tab only the master_Type facet reaches the chart.
     */
    private void handleSuccessAndLoadChart(MizeResponse mizeResponse) {
        if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
            String jsonString = new Gson().toJson(mizeResponse.getItems());
            HomeList[] searchList = new Gson().fromJson(jsonString, HomeList[].class);
            FacetResponse[] facetRespObj = searchList[0].getFacets();
            for (FacetResponse facetResp : facetRespObj) {
                if(facetResp.getName().equalsIgnoreCase(grpByEntity)){
                    loadStatusPieChart(facetResp);
                }

            }
        }

    }

    /**
     * Builds one slice per facet value above zero, and splits the values into two
     * insertion-ordered maps that feed the coloured and empty legends. For example, {Shipped=3,
     * draft=0, Cancelled=2} sorts to Cancelled, draft, Shipped. That gives slices Cancelled(2) and
     * Shipped(3), a non-zero map {Cancelled, Shipped} and a zero map {draft}.
     */
    private void loadStatusPieChart(FacetResponse facetResp) {
        Map<String, Long> facetRespValMap = facetResp.getValues();
        LinkedHashMap<String, Long> nonZerofacetRespValMap = new LinkedHashMap<String, Long>();
        LinkedHashMap<String, Long> zerofacetRespValMap = new LinkedHashMap<String, Long>();
        List<String> keyArr = new ArrayList<String>();
        List<String> statusList = new ArrayList<String>();
        List<String> nonEmptyStatusList = new ArrayList<String>();
        List<String> emptyStatusList = new ArrayList<String>();
        if (facetRespValMap != null) {
            keyArr.addAll(facetRespValMap.keySet());
        }
        // The sort fixes the order of slices, colours and legend rows alike. Because each map is a
        // LinkedHashMap filled in this order, getColorsArray yields colours that line up with the
        // entries.
        Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
        if (facetRespValMap != null) {
            ArrayList<PieEntry> entries = new ArrayList<>();
            for (String keyStr : keyArr) {
                Log.e("ERROR2448", "Status :" + keyStr + " - " + facetRespValMap.get(keyStr));
                statusList.add(keyStr);
                // Counts above zero become slices and coloured legend rows. Zero or negative
                // counts go only to the empty legend.
                if (facetRespValMap.get(keyStr) > 0) {
                    entries.add(new PieEntry(facetRespValMap.get(keyStr), keyStr));
                    nonEmptyStatusList.add(keyStr);
                    nonZerofacetRespValMap.put(keyStr, facetRespValMap.get(keyStr));
                } else {
                    zerofacetRespValMap.put(keyStr, facetRespValMap.get(keyStr));
                }

            }

            PieDataSet dataSet = new PieDataSet(entries, "Parts Order Status ");
            dataSet.setDrawIcons(false);
            // This setColors overload takes colour resource IDs and resolves them through the
            // activity. getColorsArray returns resource IDs in entry order, not colour ints.
            dataSet.setColors(getColorsArray(nonZerofacetRespValMap), getActivity());

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTextSize(18f);
            data.setValueTextColor(Color.WHITE);
            partsOrdeChart.setData(data);

            // Clears any highlight left from an earlier data set before the new data is drawn.
            partsOrdeChart.highlightValues(null);
            partsOrdeChart.setCenterText("");
            partsOrdeChart.setDrawEntryLabels(false);
            partsOrdeChart.setDrawHoleEnabled(false);

            partsOrdeChart.setContentDescription("");
            Description description = new Description();
            description.setText("");
            partsOrdeChart.setDescription(description);
            // The chart's built-in legend is turned off. The two legend lists below take its
            // place.
            partsOrdeChart.getLegend().setEnabled(false);
            partsOrdeChart.invalidate();
            partsOrdeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // The entry label is the raw facet key, such as In_Process, and it is used
                    // unchanged as the filter value.
                    if (e instanceof PieEntry) {
                        Log.e("ERROR2448", "Selected :" + ((PieEntry) e).getLabel() + " - " + ((PieEntry) e).getValue());
                        getSearchDataForSelFacet(((PieEntry) e).getLabel());
                    }

                }

                @Override
                public void onNothingSelected() {

                }
            });

            // This adapter gets the same map and the same colour IDs as the chart, so row colours
            // match the slices.
            PartsReturnsLegendAdapter adapter = new PartsReturnsLegendAdapter(getActivity(), nonZerofacetRespValMap, getColorsArray(nonZerofacetRespValMap));
            legendListView.setAdapter(adapter);
            legendListView.setExpanded(true);
            legendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Relies on the adapter tagging each row view with its Map.Entry. The key is
                    // the raw facet value used for the search.
                    Map.Entry<String, Long> entry = (Map.Entry<String, Long>) view.getTag();
                    getSearchDataForSelFacet(entry.getKey());
                }
            });

            // Values with a zero count are listed here. Tapping one only shows a toast and starts
            // no search.
            PartsReturnsLegendAdapter zeroAdapter = new PartsReturnsLegendAdapter(getActivity(), zerofacetRespValMap, getColorsArray(zerofacetRespValMap));
            legendListViewEmpty.setAdapter(zeroAdapter);
            legendListViewEmpty.setExpanded(true);
            legendListViewEmpty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Map.Entry<String, Long> entry = (Map.Entry<String, Long>) view.getTag();
                    Toast.makeText(getActivity(), "No Results for " + entry.getKey(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Turns each colour resource ID into a colour int through the activity's resources, keeping
     * the order. The result has the same length as the input.
     */
    private int[] getDecodedColorArr(int[] colorCodeArr) {
        int[] retArr = new int[colorCodeArr.length];
        for (int in = 0; in < colorCodeArr.length; in++) {
            retArr[in] = getActivity().getResources().getColor(colorCodeArr[in]);
        }
        return retArr;
    }

    /**
     * Returns one colour resource ID per map entry, in iteration order, by matching the lowercased
     * key. Every branch writes and then advances ind, so the array is always filled exactly. For
     * example, "In_Process" becomes "in_process" and gets STATUS_IN_PROCESS, while "In Process"
     * with a space falls to the yellow default. Several statuses share a colour, for example
     * delivered, stock and completed.
     */
    private int[] getColorsArray(Map<String, Long> nonZerofacetRespValMap) {
        Iterator<Map.Entry<String, Long>> entries = nonZerofacetRespValMap.entrySet().iterator();
        int[] colorArr = new int[nonZerofacetRespValMap.size()];
        int ind = 0;
        while (entries.hasNext()) {
            Map.Entry<String, Long> thisEntry = entries.next();
            String statusName = thisEntry.getKey().toString();
            switch (statusName.toLowerCase()) {
                case "draft":
                    colorArr[ind] = R.color.status_draft;
                    ind++;
                    break;
                case "paymentpending":
                    colorArr[ind] = R.color.status_draft;
                    ind++;
                    break;
                case "in_process":
                    colorArr[ind] = R.color.STATUS_IN_PROCESS;
                    ind++;
                    break;
                case "pending":
                    colorArr[ind] = R.color.status_pending;
                    ind++;
                    break;
                case "delivered":
                    colorArr[ind] = R.color.status_completed;
                    ind++;
                    break;
                case "stock":
                    colorArr[ind] = R.color.status_completed;
                    ind++;
                    break;
                case "emergency":
                    colorArr[ind] = R.color.status_deleted;
                    ind++;
                    break;
                case "completed":
                    colorArr[ind] = R.color.status_completed;
                    ind++;
                    break;
                case "shipped":
                    colorArr[ind] = R.color.yellow;
                    ind++;
                    break;
                case "cancelled":
                    colorArr[ind] = R.color.STATUS_CANCELLED;
                    ind++;
                    break;
                case "deleted":
                    colorArr[ind] = R.color.status_deleted;
                    ind++;
                    break;
                case "notdelivered":
                    colorArr[ind] = R.color.status_deleted;
                    ind++;
                    break;
                case "needinfo":
                    colorArr[ind] = R.color.status_need_info;
                    ind++;
                    break;
                case "paid":
                    colorArr[ind] = R.color.STATUS_PAID;
                    ind++;
                    break;
                case "received":
                    colorArr[ind] = R.color.STATUS_RECEIVED;
                    ind++;
                    break;
                case "partsreturn":
                    colorArr[ind] = R.color.STATUS_PAYMENT_PENDING;
                    ind++;
                    break;
                case "done":
                    colorArr[ind] = R.color.STATUS_DONE;
                    ind++;
                    break;
                default:
                    colorArr[ind] = R.color.yellow;
                    ind++;
            }
        }
        return colorArr;
    }

    /**
     * Only In_Process and NeedInfo, in any case, become spaced labels, so "NEEDINFO" gives "Need
     * Info". Any other value is returned unchanged.
     */
    private String modifyToLabel(String inLable) {
        if (inLable.equalsIgnoreCase("In_Process")) {
            inLable = "In Process";
        } else if (inLable.equalsIgnoreCase("NeedInfo")) {
            inLable = "Need Info";
        }
        return inLable;
    }

    /**
     * Replaces selFacetMap, so only the tapped status, plus NotDelivered on the not-delivered
     * chart, filters the search. The map is also
     * serialised into the results bundle later. It is passed as the selected facet map, not as the
     * query list used in getFacetsData.
     */
    private void getSearchDataForSelFacet(String selStatus) {
        selFacetMap = new HashMap<String, String>();
        selFacetMap.put(grpByEntity, selStatus);
        if (isNotDeliveredCahrt) {
            selFacetMap.put("master_Status", "NotDelivered");
        }
        GloabalSearch gloabalSearch = new GloabalSearch("", resultAttr, facetAttrs, selFacetMap, null, null, searchDataListener);
        Bundle resultsBundle = new Bundle();
        // Not-delivered mode searches the type entity, the same one getFacetsData used to build
        // the chart.
        resultsBundle.putString("entityName", isNotDeliveredCahrt ? PO_BY_TYPE_ENTITIY_NAME : entityName);
        resultsBundle.putInt("pageIndex", 0);
        resultsBundle.putInt("pageSize", 0);
        gloabalSearch.getSearchResult(getActivity(), resultsBundle, true);
    }

    /**
     * Handles the filtered search from a tap. On success it fills mBundle with the results, the
     * selected facets and the record total, then fetches one record through a second request
     * before navigating.
     */
    GlobalSearchListener searchDataListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                // The response meta's total record count is stored in the bundle as RESULT_COUNT.
                Long totalNumRecors = mizeResponse.getMeta().getTotalRecords();
                if (mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                    // A new bundle per tap keeps keys from an earlier tap out. The empty attribute
                    // list and empty map serialise to "[]" and "{}".
                    mBundle = new Bundle();
                    mBundle.putString("SEARCH_RES_JSON", jsonString);
                    mBundle.putString("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
                    mBundle.putString("SEL_QUERY_ATTR_LIST", new Gson().toJson(new ArrayList<ResultAttribute>()));
                    mBundle.putInt("RESULT_COUNT", totalNumRecors.intValue());
                    mBundle.putString("SEL_QUERY_MAP", new Gson().toJson(new HashMap<String, String>()));
                    // The second request's URL comes from the fragment's URL argument.
                    // onPostExecute runs on the main thread, so fragment navigation is allowed
                    // there.
                    new GetElasticRespAsyncTask(getActivity(), false, null) {
                        @Override
                        protected void onPostExecute(String server_response) {
                            super.onPostExecute(server_response);
                            Log.e("Response", "" + server_response);
                            JSONObject main_obj;
                            try {
                                main_obj = new JSONObject(server_response);
                                JSONObject hits_obj = main_obj.getJSONObject("hits");
                                // The total is read with optInt and a fallback of -1. A missing or
                                // non-numeric total, such as an object, therefore skips
                                // navigation.
                                int total_count = hits_obj.optInt("total", -1);
                                if (hits_obj != null && total_count > 0) {

                                    JSONArray hits_array = hits_obj.getJSONArray("hits");

                                    // Only the first hit's _source is parsed into the inbox card
                                    // that is passed on as INBOX_JSON.
                                    JSONObject hit_obj = hits_array.getJSONObject(0);
                                    JSONObject displayJSON = hit_obj.getJSONObject("_source");
                                    inboxCardObject = new Gson().fromJson(displayJSON.toString(), InboxCardObject.class);
                                    mBundle.putString("type_of_search", "global_search");
                                    mBundle.putString("entityName", entityName);
                                    mBundle.putString("sb_name", "Returns");
                                    mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
                                    PartsReturnsGlobalSearchResultsFragment partsOrderGlobalSearchResultsFragment = new PartsReturnsGlobalSearchResultsFragment();
                                    // Navigation happens only after both the filtered search and
                                    // this request have succeeded with at least one hit.
                                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, getFragmentManager(), getFragmentManager().beginTransaction(), partsOrderGlobalSearchResultsFragment, mBundle);

                                }

                            } catch (JSONException e1) {
                                // A response that is not valid JSON, or that lacks hits or
                                // _source, is logged and the dashboard stays open.
                                Log.e(e1.getClass().getName(), e1.getMessage());
                            }
                        }
                    }.execute(getArguments().getString("URL"), "");

                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    // Runs when a successful response has null items. It logs the first app
                    // message, if there is one.
                    handleFailureCase(mizeResponse.getMeta());
                }
            }

        }
    };
    /**
     * Declared after the listener but set when the fragment is constructed. searchDataListener
     * replaces it on each successful search, and the JSON callback adds keys to that new bundle.
     */
    Bundle mBundle = new Bundle();

    /**
     * Only logs the short description of the first app message. Nothing is shown to the user.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages().size() > 0) {
            Log.e("ERROR", meta.getAppMessages().get(0).getShortDesc());
        }
    }

    /**
     * Action keys are matched ignoring case. Any key other than INBOX, NEW or SEARCH is ignored.
     */
    @Override
    public void onActionItemClicked(String action_item_screen, String action_key) {
        if (action_key.equalsIgnoreCase("INBOX")) {
            PartsReturnsSpecs.getInstance().loadMetaAndMoveToInBox(null);

        } else if (action_key.equalsIgnoreCase("NEW")) {
            launchNew();
        } else if (action_key.equalsIgnoreCase("SEARCH")) {
            launchGlobalSearch();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AccessControlManager accessCtrlMgr = AccessControlManager.getInstance();
        View view_found = null;
        // With the overview feature on, selectedSB must be set before getGroupName, which reads
        // it. userTypeCode is only set in this branch, so launchNewRecord does nothing in the
        // other branch.
        if (accessCtrlMgr.isFeatureIncluded(this.getActivity(), "FEATURE_OVERVIEW")) {
            selectedSB = getArguments().getString("selected_smartBlox_src");
            userTypeCode = getGroupName();
            view_found = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            view_found = inflater.inflate(R.layout.parts_order_dash_layout, container, false);

            // The icon font is loaded here because onCreateOptionsMenu applies it. The options
            // menu is only enabled in this branch.
            typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
            byStatus = (TextView) view_found.findViewById(R.id.byStatus);
            byType = (TextView) view_found.findViewById(R.id.byType);
            byNotDelivered = (TextView) view_found.findViewById(R.id.byNotDelivered);
            byShipper = (TextView) view_found.findViewById(R.id.byShipper);
            prDialog = new ProgressDialog(getActivity());

            partsOrdeChart = (PieChart) view_found.findViewById(R.id.partsOrdeChart);
            legendListView = (MZVerticalListView) view_found.findViewById(R.id.legendListView);
            legendListViewEmpty = (MZVerticalListView) view_found.findViewById(R.id.legendListViewEmpty);

            setHasOptionsMenu(true);

            partsOrdeChart.setCenterText("");
            // Defaults select the status entity grouped by master_Status, outside not-delivered
            // mode.
            entityName = getArguments().getString("ENTITY_NAME", PO_BY_STATUS_ENTITIY_NAME);
            grpByEntity = getArguments().getString("GROUP_BY_ENTITY", "master_Status");
            isNotDeliveredCahrt = getArguments().getBoolean("IS_NOT_DEL_CHART", false);

            // Highlights the tab for the current entity. An entity name that matches none of the
            // four leaves every tab styled as in the layout.
            if (entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)) {
                setSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            } else if (entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            } else if (entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            } else if (entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setSelectedTab(byShipper);
            }


            // Each tab copies new values into this fragment's own argument Bundle and hands that
            // same Bundle to a new instance that replaces this one. onCreateView reads
            // ENTITY_NAME, GROUP_BY_ENTITY and IS_NOT_DEL_CHART from it. A tap on the current tab
            // does nothing.
            byStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)) {
                        Bundle args = getArguments();
                        args.putString("entityName", PO_BY_STATUS_ENTITIY_NAME);
                        args.putBoolean("IS_NOT_DEL_CHART", false);
                        args.putString("ENTITY_NAME", PO_BY_STATUS_ENTITIY_NAME);
                        args.putString("GROUP_BY_ENTITY", "master_Status");
                        PartsReturnsDashboardFragment partsOrderDBFragment = new PartsReturnsDashboardFragment();
                        partsOrderDBFragment.setArguments(args);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }
                }
            });

            byType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)) {
                        Bundle args = getArguments();
                        args.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                        args.putBoolean("IS_NOT_DEL_CHART", false);
                        args.putString("ENTITY_NAME", PO_BY_TYPE_ENTITIY_NAME);
                        // The type tab groups the chart by the master_Type facet.
                        args.putString("GROUP_BY_ENTITY", "master_Type");
                        PartsReturnsDashboardFragment partsOrderDBFragment = new PartsReturnsDashboardFragment();
                        partsOrderDBFragment.setArguments(args);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }
                }
            });

            byNotDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also blocked when the not-delivered flag is already set.
                    if (!entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME) && isNotDeliveredCahrt != true) {

                        Bundle args = getArguments();
                        args.putString("entityName", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
                        args.putBoolean("IS_NOT_DEL_CHART", true);
                        args.putString("ENTITY_NAME", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
                        // Not-delivered groups by master_Type as well. The NotDelivered
                        // restriction is added at search time from the IS_NOT_DEL_CHART flag.
                        args.putString("GROUP_BY_ENTITY", "master_Type");
                        PartsReturnsDashboardFragment partsOrderDBFragment = new PartsReturnsDashboardFragment();
                        partsOrderDBFragment.setArguments(args);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }
                }
            });

            byShipper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)) {
                        Bundle args = getArguments();
                        args.putString("entityName", PO_BY_SHIPPER_ENTITIY_NAME);
                        args.putBoolean("IS_NOT_DEL_CHART", false);
                        args.putString("ENTITY_NAME", PO_BY_SHIPPER_ENTITIY_NAME);
                        // The shipper tab groups by the shipmentTracking_Carrier facet.
                        args.putString("GROUP_BY_ENTITY", "shipmentTracking_Carrier");
                        PartsReturnsDashboardFragment partsOrderDBFragment = new PartsReturnsDashboardFragment();
                        partsOrderDBFragment.setArguments(args);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, partsOrderDBFragment).commit();
                    }
                }
            });

            // The helper must exist before loadPartsOrderChart, which checks its cache first.
            mydbhelper = new MZDatabaseHelper(getActivity(), "mz_inbox_database.db");
            loadPartsOrderChart();

        }
        return view_found;
    }

    /**
     * Grey text on a disabled-style background marks a tab that is not active.
     */
    private void setUnSelectedTab(TextView inTextView) {
        inTextView.setTextColor(getResources().getColor(R.color.gray));
        inTextView.setBackgroundColor(getResources().getColor(R.color.disabled_text_color));
    }

    /**
     * White text on the button colour marks the active tab.
     */
    private void setSelectedTab(TextView inTextView) {
        inTextView.setTextColor(getResources().getColor(R.color.white));
        inTextView.setBackgroundColor(getResources().getColor(R.color.btn_break));
    }

    /**
     * Uses cached attributes when the database has them, and requests them otherwise. Either path
     * ends in getStatusCountsAndLoadUI. In not-delivered mode both the lookup and the request use
     * the type entity name.
     */
    private void loadPartsOrderChart() {
        if (isNotDeliveredCahrt) {
            if (mydbhelper.isEntityDefAttributesSaved(PO_BY_TYPE_ENTITIY_NAME)) {
                resultAttr = mydbhelper.getResultDefAttributes(PO_BY_TYPE_ENTITIY_NAME);
                facetAttrs = mydbhelper.getFacetAttributes(PO_BY_TYPE_ENTITIY_NAME);
                getStatusCountsAndLoadUI();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                    attributes.getAttributes(getActivity(), bundle);
                } else {
                    // With no cached attributes and no connection, only a dialog is shown and the
                    // chart stays empty.
                    showNoInternetConnectionDialog();
                }
            }
        } else {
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
     * Shows an informational dialog with the network message and an OK button, using string
     * resources from the components module.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(com.selvimex.components.R.string.info), getActivity().getString(com.selvimex.components.R.string.MSG_NETWORK_MSG), getActivity().getString(com.selvimex.components.R.string.MSG_OK));
    }

    /**
     * Uses the shared inbox menu. The search icon gets the font loaded in onCreateView and opens
     * global search, and the product filter button is hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.selvimex.components.R.menu.mzinbox_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(com.selvimex.components.R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(com.selvimex.components.R.id.search_productfilter).getActionView();
        globalSearchIcon = (TextView) badgeLayout.findViewById(com.selvimex.components.R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                launchGlobalSearch();
            }
        });
        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(com.selvimex.components.R.id.button_filter);
        globalFilterIcon.setVisibility(View.GONE);
    }

    /**
     * Runs one background search for a single status code and stores its total record count in the
     * matching field. The chart is drawn from the fourth count to arrive, so this is called once
     * per status: Draft, Pending, Need Info and In Process.
     */
    private void getPOCount(final String statusCode) {
        final String inStatusCode = statusCode;
        AsyncTask<Void, Void, MizeResponse> asyncTask = new AsyncTask<Void, Void, MizeResponse>() {
            @Override
            protected MizeResponse doInBackground(Void... aVoid) {
                MizeResponse<HomeList> mizeDomain = null;
                try {
                    JSONObject mainObj = new JSONObject();
                    JSONArray mainattributes = new JSONArray();
                    JSONObject attributesvalue = new JSONObject();

                    // A single criterion: search_text equal to the status code, with OR as its
                    // criteria condition.
                    attributesvalue.put(NAME, SEARCH_TEXT);
                    attributesvalue.put(VALUE, statusCode);
                    attributesvalue.put(CONDITION, EQUALS);
                    attributesvalue.put(CRITERIACONDITION, OR);

                    mainattributes.put(attributesvalue);

                    JSONArray sortattributes = new JSONArray();
                    // Copies each result column's name, type, label, hidden flag and alignment
                    // into resultDefn. With resultAttr null the attribute list is sent empty.
                    if (resultAttr != null) {
                        for (int i = 0; i < resultAttr.length; i++) {
                            JSONObject obj = new JSONObject();
                            obj.put(NAME, resultAttr[i].getName());
                            obj.put(TYPE, resultAttr[i].getType());
                            obj.put(LABEL, resultAttr[i].getLabel());
                            obj.put(HIDDEN, resultAttr[i].getHidden());
                            obj.put(ALIGNMENT, resultAttr[i].getAlignment());
                            sortattributes.put(obj);
                        }
                    }
                    JSONObject resultDefn = new JSONObject();
                    resultDefn.put("attributes", sortattributes);

                    mainObj.put("entityName", entityName);
                    mainObj.put("pageIndex", 0);
                    // The page size is 10, but only the meta's total record count is used from the
                    // response.
                    mainObj.put("pageSize", 10);
                    mainObj.put("attributes", mainattributes);
                    mainObj.put("additionalAttributes", new JSONArray());
                    mainObj.put("resultDefn", resultDefn);

                    // The request JSON is encoded before sending, and the status code is also
                    // passed as the search_text query parameter.
                    String requestJson = CommonUtilities.getInstance().getEncodedJson(mainObj.toString());

                    MZSearchManager manager = SearchFactory.getMZSearchManager();
                    Map<String, String> queryParameters = new HashMap<String, String>();
                    queryParameters.put(SEARCH_TEXT, inStatusCode);

                    mizeDomain = manager.getPdiList(requestJson, queryParameters);

                } catch (Exception e) {
                    // Any failure returns null. onPostExecute matches neither status branch for
                    // null, so that count stays at -1.
                    e.printStackTrace();
                }
                return mizeDomain;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Builds or reuses the dialog and shows it if it is not already showing. It is
                // dismissed only once all four counts are set.
                prDialog = setUIForProgressDialog(prDialog);
                if (prDialog != null && !prDialog.isShowing()) {
                    prDialog.show();
                }
            }

            @Override
            protected void onPostExecute(MizeResponse mizeResponse) {
                super.onPostExecute(mizeResponse);
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    // Status codes are matched ignoring case, in their spaced forms, such as "Need
                    // Info" and "In Process". Any other code changes no count.
                    if (statusCode.equalsIgnoreCase("Draft")) {
                        try {
                            DRAFT_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception err) {
                            DRAFT_COUNT = 0;
                        }
                    } else if (statusCode.equalsIgnoreCase("Pending")) {
                        try {
                            PENDING_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception err) {
                            PENDING_COUNT = 0;
                        }
                    } else if (statusCode.equalsIgnoreCase("Need Info")) {
                        try {
                            NEED_INFO_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception err) {
                            NEED_INFO_COUNT = 0;
                        }
                    } else if (statusCode.equalsIgnoreCase("In Process")) {
                        try {
                            IN_PROCESS_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception err) {
                            IN_PROCESS_COUNT = 0;
                        }
                    }

                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    // A failed status logs the message and records 0 for that status, so it still
                    // counts as having arrived.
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

                // Draws only after all four counts are set. For example, after Draft=2, Pending=0
                // and Need Info=5 arrive, In Process is still -1 and nothing is drawn. Its
                // response then dismisses the dialog and draws the chart.
                if (DRAFT_COUNT != -1 && PENDING_COUNT != -1 && NEED_INFO_COUNT != -1 && IN_PROCESS_COUNT != -1) {
                    if (prDialog != null && prDialog.isShowing()) {
                        prDialog.dismiss();
                    }

                    Log.e("ERROR", "SUCCESS");
                    Log.e("ERROR", "IN_PROCESS_COUNT :" + IN_PROCESS_COUNT);
                    Log.e("ERROR", "NEED_INFO_COUNT :" + NEED_INFO_COUNT);
                    Log.e("ERROR", "DRAFT_COUNT :" + DRAFT_COUNT);
                    Log.e("ERROR", "PENDING_COUNT :" + PENDING_COUNT);
                    loadPieChartValues(DRAFT_COUNT, PENDING_COUNT,
                            NEED_INFO_COUNT, IN_PROCESS_COUNT);
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * The parameters share the fields' names. setPieData reads the fields, which hold the same
     * values when this is called from getPOCount.
     */
    private void loadPieChartValues(int DRAFT_COUNT, int PENDING_COUNT, int NEED_INFO_COUNT, int IN_PROCESS_COUNT) {
        setPieData();
        Legend legend = partsOrdeChart.getLegend();
        partsOrdeChart.setCenterText("");
        partsOrdeChart.setDrawHoleEnabled(false);
        // Places the legend as a vertical list at the top right, outside the chart area.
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
     * Creates the dialog if it is null, and sets the localised loading text or a fixed English
     * fallback. The dialog is a non-cancelable spinner, so the user cannot dismiss it.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        if (loadingmessage == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingmessage);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Adds the four statuses in the order that matches STATUS_COLORS by index. Zero counts are
     * added too.
     */
    private void setPieData() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry((float) (NEED_INFO_COUNT), "Need Info"));
        entries.add(new PieEntry((float) (DRAFT_COUNT), "Draft"));
        entries.add(new PieEntry((float) (PENDING_COUNT), "Pending"));
        entries.add(new PieEntry((float) (IN_PROCESS_COUNT), "In Process"));

        PieDataSet dataSet = new PieDataSet(entries, "Parts Order Status ");
        dataSet.setDrawIcons(false);
        dataSet.setColors(STATUS_COLORS);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);
        partsOrdeChart.setData(data);

        partsOrdeChart.highlightValues(null);

        partsOrdeChart.invalidate();
    }

    /**
     * Dealers get an editor prefilled from their own business entity, and company users get a
     * blank one. Technician, customer or a null group type open nothing.
     */
    protected void launchNewRecord() {
        if (userTypeCode != null) {
            if (userTypeCode.equalsIgnoreCase("dealer")) {
                launchNewForDealer();
            } else if (userTypeCode.equalsIgnoreCase("company")) {
                launchNewForAdmin();
            }
        }
    }

    /**
     * Returns the first address whose isPreferred is "Y", ignoring case, or the first address if
     * none is preferred. Returns null when there is no entity or no addresses.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {
        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
            for (BusinessEntityAddress beAddr : businessEntity.getAddresses()) {
                if ("Y".equalsIgnoreCase(beAddr.getIsPreferred())) {
                    return beAddr.getEntityAddress();
                }
            }
            return businessEntity.getAddresses().get(0).getEntityAddress();
        } else {
            return null;
        }
    }

    /**
     * Fetches the session user's business entity on the thread pool. The listener then builds a
     * draft parts return from the asset template, with that entity as requester and ship-from
     * party, and opens the editor.
     */
    private void launchNewForDealer() {
        AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Any exception in this block ends the flow without opening the editor and shows
                // a message.
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            // Only the first returned item is used as the business entity.
                            String beString = gson.toJson(mizeResponse.getItems().get(0));
                            BusinessEntity businessEntity = new Gson().fromJson(beString, BusinessEntity.class);
                            EntityAddress preferredAddress = getPreferredAddr(businessEntity);

                            String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
                            PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns, PurchaseOrder.class);
                            // This locale-format date is replaced below by the date-time string,
                            // which is the value sent to the editor.
                            String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                            purchaseOrder.setCreatedDate(dateString);

                            PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
                            purchaseOrderRequester.setBusinessEntity(businessEntity);
                            purchaseOrderRequester.setBeCode(businessEntity.getCode());
                            purchaseOrderRequester.setBeName(businessEntity.getName());
                            // With the KCMA client feature on, the requester type is forced to
                            // dealer instead of the entity's own type code.
                            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_KCMA_CLIENT")) {
                                purchaseOrderRequester.setBeTypeCode("dealer");
                            } else {
                                purchaseOrderRequester.setBeTypeCode(businessEntity.getTypeCode());
                            }
                            purchaseOrder.setRequester(purchaseOrderRequester);

                            SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                            // Falls back to the default format when no DateTime format is
                            // configured.
                            if (daeFormat == null) {
                                daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                            }
                            String currentDateAndTime = daeFormat.format(new Date());
                            purchaseOrder.setCreatedDate(currentDateAndTime);

                            PurchaseOrderShipment shipment = new PurchaseOrderShipment();
                            shipment.setFromBECode(businessEntity.getCode());
                            shipment.setFromBETypeCode(businessEntity.getTypeCode());
                            shipment.setFromBEName(businessEntity.getName());
                            // The return ships from the dealer's entity and preferred address,
                            // with the shipment's business-entity type set to warehouse.
                            shipment.setBeTypeCode("warehouse");
                            shipment.setShipmentFromAddress(getPreferredAddr(businessEntity));
                            purchaseOrder.setShipment(shipment);
                            // Fixed values that mark the new record as a draft return of type
                            // PartsReturn.
                            purchaseOrder.setStatus("Draft");
                            purchaseOrder.setType("PartsReturn");
                            purchaseOrder.setRequestType("Return");
                            String jsonString = new Gson().toJson(purchaseOrder).toString();
                            // The editor receives the domain object, the summary meta and branding
                            // from PartsReturnsSpecs, and the template JSON from assets, flagged
                            // as new.
                            Intent ita = new Intent(getActivity(), PartsReturns_template_so.class);
                            ita.putExtra("DOMAIN_OBJECT", jsonString);
                            ita.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
                            ita.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
                            ita.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
                            ita.putExtra("IS_NEW", true);
                            getActivity().startActivity(ita);
                        }
                    }
                } catch (Exception err) {
                    Log.e("ERROR", "Could not open new return", err);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Unable to create a new return", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        Bundle beBundle = new Bundle();
        // The code and type code come from the logged-in session's business entity.
        beBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        beBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        GetBusinessEntityAsyncPost asyncRequest = new GetBusinessEntityAsyncPost(getActivity(), beBundle, businessEntityTaskListener);
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        asyncRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a blank draft from the same asset template with no entity lookup. Only the requester
     * type (dealer), the shipment type (warehouse) and a locale-format created date are set.
     * Status and type stay as the template gives them.
     */
    private void launchNewForAdmin() {
        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
        PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns, PurchaseOrder.class);
        String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
        purchaseOrder.setCreatedDate(dateString);
        PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
        purchaseOrderRequester.setBeTypeCode("dealer");
        purchaseOrder.setRequester(purchaseOrderRequester);
        PurchaseOrderShipment shipment = new PurchaseOrderShipment();
        shipment.setBeTypeCode("warehouse");
        purchaseOrder.setShipment(shipment);
        String jsonString = new Gson().toJson(purchaseOrder).toString();
        Intent ita = new Intent(getActivity(), PartsReturns_template_so.class);
        ita.putExtra("DOMAIN_OBJECT", jsonString);
        ita.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
        ita.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
        ita.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "parts_return_template.json"));
        ita.putExtra("IS_NEW", true);
        getActivity().startActivity(ita);
    }

    /**
     * Opens the editor at once when the specs cache is available. Otherwise it downloads the
     * required meta first and opens the editor only if the download succeeds.
     */
    private void launchNew() {
        DownloadListener metaDownloadListener = new DownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProgress(Integer integer) {

            }

            @Override
            public boolean onDownloadCompleted(boolean b, Object o) {
                if (b == true)
                {
                    launchNewRecord();
                } else {
                    showOfflineMetaNotAvailableDialog();
                }
                // The callback always returns false after handling the result.
                return false;
            }
        };

        if (PartsReturnsSpecs.getInstance().isCacheAvailable()) {
            launchNewRecord();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("OVERVIEW_NEW", "NEW");
            PartsReturnsSpecs.getInstance().downloadRequiredMeta(getActivity(), bundle, metaDownloadListener);
        }
    }

    /**
     * Each matching role overwrites the result, so later checks win: company over technician, then
     * dealer, then the customer default. For example, a user with both the dealer and admin save
     * roles gets "company". Outside SB_RETURNS the dealer and customer role strings are the same,
     * so that role yields "dealer". selectedSB must be set before this runs.
     */
    private String getGroupName() {
        final String dealerRoleStr = "PartsReturn_User_Save";
        final String adminRoleStr = "PartsReturn_Save";
        final String customerRoleStr = "PartsReturn_User_Save";
        final String TechnicianRoleStr = "TechnicianActivity_User_Save";
        String userGroupType = "customer";
        if (selectedSB.equalsIgnoreCase("SB_RETURNS")) {
            final String dealerRoleStr_OR = "OrderReturn_User_Save";
            final String adminRoleStr_OR = "OrderReturn_Save";
            final String customerRoleStr_OR = "OrderReturn_Customer_Save";

            if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr_OR, this.getActivity())) {
                userGroupType = "customer";
            }
            if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr_OR, this.getActivity())) {
                userGroupType = "dealer";
            }
            if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, this.getActivity())) {
                userGroupType = "technician";
            }
            if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr_OR, this.getActivity())) {
                userGroupType = "company";
            }

        } else {
            if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, this.getActivity())) {
                userGroupType = "customer";
            }
            if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, this.getActivity())) {
                userGroupType = "dealer";
            }
            if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, this.getActivity())) {
                userGroupType = "technician";
            }
            if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, this.getActivity())) {
                userGroupType = "company";
            }

        }

        return userGroupType;
    }

    /**
     * Sets the static smartBlockToSearch before starting the activity, so the activity sees
     * SB_RETURNS both there and in its extras.
     */
    protected void launchGlobalSearch() {

        Intent globalSearchDisplay = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("selectedSmartBlock", "SB_RETURNS");
        mBundle.putString("type_of_search", "global_search");
        globalSearchDisplay.putExtras(mBundle);
        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_RETURNS";
        startActivity(globalSearchDisplay);
    }
}
