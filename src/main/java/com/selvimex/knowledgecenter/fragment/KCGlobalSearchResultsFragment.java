/*
 * Shows knowledge-center search results as a paged list and lets the user refine, reopen or
 * re-enter the search. onCreateView wires the action-bar keyword chips and buttons. Before the
 * first search it either uses result and facet attribute definitions cached in the local database
 * or fetches them through attributesListener. Each search reply arrives in globalSearchListener1,
 * which merges pages into kcResultList and rebuilds the row models and adapter through
 * makeKCListForAdapter. Scrolling to the end requests the next page, the filter screen returns a
 * replacement list through onActivityResult, and tapping a row opens a web view, a guided list or
 * a file download.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.AttributesListener;
import com.couchbase.lite.Document;
import com.couchbase.lite.util.Log;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.feedbackform.FeedbackFormActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.KCOfflineDataModel;
import com.selvimex.androidutils.webview.KCGuidedListActivity;
import com.selvimex.androidutils.webview.KcGuidedListAsyncTaskPost;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.search.KnowledgeItem;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.activity.KCResultDisplayWebViewActivity;
import com.selvimex.knowledgecenter.adapter.KCSearchResultsAdapter;
import com.selvimex.knowledgecenter.adapter.KCSearchResultsDisplayAdapter;
import com.selvimex.knowledgecenter.common.KCResultsListModel;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.OfflineSavedDataForDisplay;
import com.selvimex.knowledgecenter.common.WebPageDownLoadListener;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.knowledgecenter.services.SaveWebPageService;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

/**
 * The fragment is its own list scroll listener, so onScroll can read and change the page index,
 * filter selections and extras that the other handlers share.
 */
public class KCGlobalSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener {

    public final int MAX_NO_OF_RESULTS = 10;
    /**
     * One-based page number sent with each search request. New searches set it back to 1, which
     * also makes globalSearchListener1 start a fresh result list instead of appending; onScroll
     * raises it by one for each further page.
     */
    protected int mPdiPageIndex = 1;
    public Typeface typeFace;
    public List<OfflineSavedDataForDisplay> offlinesavedmetadata;
    List<KCOfflineDataModel> offlineList;
    View bottomBar;
    /**
     * Row index the list is scrolled to after a reply is rendered; it stays 0 until a reply with
     * many rows recomputes it in globalSearchListener1.
     */
    protected int mFocusedIndex = 0;
    Button buttonFavourite;
    /**
     * Favourite state of the current search key; onCreateView overwrites it from the isFavourite
     * argument, where only the int 1 counts as true.
     */
    boolean isFavourite = true;
    /**
     * Current search text. It is rebuilt from the remaining chips when a chip is closed and
     * replaced by the field's text on an editor action; every search request built here sends it.
     */
    String mSearckKey;
    List<OfflineDataModel> offlineDataModelList;
    TextView refineSearchIcon;
    /**
     * Items of the most recent reply only, converted to HomeList; kcResultList holds all pages
     * fetched so far.
     */
    HomeList[] searchList;
    /**
     * Total hit count reported by the server or by the filter screen; the refine handler forwards
     * it to the filter screen as TOTAL_COUNT.
     */
    Long totalNumRecors = 0L;
    ListView listViewResults;
    /**
     * Result attribute definitions for the entity, read from the local database or parsed in
     * attributesListener; they feed labelsMap and every GloabalSearch request.
     */
    ResultAttribute[] resultAttr;
    /**
     * Facet attribute names; when non-empty they let the filter screen open even if the first
     * result carries no facets.
     */
    List<String> facetAttrs;
    LinearLayout searchResultContainer;
    WebPageDownLoadListener downloadListener;
    EditText searchEditText;
    private MyDataBaseHelper myGSdbhelper;
    /**
     * Row models built from kcResultList by makeKCListForAdapter; the same list object is cleared
     * and refilled on each rebuild.
     */
    public List<KCResultsListModel> kcObjectsList;
    TextView dummyView;
    /**
     * Fragment arguments bundle. Chip and toolbar handlers write flags into it before handing this
     * same bundle to KCSearchKeyWordsFragment, and many checks read IS_IT_FROM_WORK_ITEMS and
     * search_request from it, so it must be set before onCreateView reaches those checks.
     */
    Bundle extras;
    TextView index_open_icon;
    TextView bottom_bar_search_icon;
    TextView txt_sb_name;
    TextView txt_sb_img;
    TextView txt_no_of_records;
    CheckBox hideSummary;
    FrameLayout ll_polygon;
    ActionBar actionBar;
    ProgressBar progbar_download;
    TextView imgview_download;
    private KCDataBaseHelper mydbhelper;
    /**
     * Facet chosen on the filter screen; it is sent with every further page request while
     * isFrmFacetSearch is true.
     */
    String selectedFacetName;
    String selectedFacetValue;
    /**
     * Filter selections sent to the filter screen as JSON and replaced by the JSON it returns;
     * they go into every GloabalSearch, and any non-empty one highlights the refine icon.
     */
    HashMap<String, String> selFacetMap = new HashMap<String, String>();
    HashMap<String, String> selQueryMap = new HashMap<String, String>();
    ArrayList<String> selQueryAttrList = new ArrayList<String>();
    KCSearchResultsAdapter globalSearchResultsAdapter;
    KCSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    /**
     * All result items fetched so far, in page order; list row positions index into it directly in
     * handleListViewClick.
     */
    private ArrayList<HomeList> kcResultList;
    /**
     * Keyword tokens shown as chips. Closing a chip sets its slot to null instead of removing it,
     * so the chip view ids, which equal the original token index, keep pointing at the right slot.
     */
    String[] splitted = null;
    String status = null;
    private UserSessionInfo userSessionInfo;
    private boolean isFromGlobalSearch;

    /**
     * Maps each result attribute name to its label; rebuilt on every successful reply, and built
     * by updateAdapter only if still null.
     */
    private HashMap<String, String> labelsMap;
    private boolean isproductfilter_productserial_include;

    SaveWebPageService mService;
    boolean mBound = false;
    TextView btnRateResults;

    /**
     * Becomes true once the filter screen has returned results; onScroll then pages with the facet
     * name and value instead of the plain keyword request.
     */
    boolean isFrmFacetSearch = false;
    /**
     * Last firstVisibleItem seen by onScroll in plain mode; comparing against it detects a
     * downward move so one position triggers at most one page request. prevVisibleItemFS does the
     * same in filtered mode.
     */
    int prevVisibleItem;
    int prevVisibleItemFS;
    /**
     * Static, so every instance shares it; the download listener sets it when a page save starts
     * or completes, and onPause and onDestroyView clear it.
     */
    public static boolean isDownloaded = false;

    /**
     * URL and content type of the last tapped row, stored by handleListViewClick for
     * AsynkTaskClass, which reads them on its background thread and in onPostExecute.
     */
    private String selected_accessUrl = "";
    private String selected_contentType = null;

    /**
     * Receives every search reply, from GloabalSearch directly and from getSearchData(String)
     * through its task listener, so all request kinds render through this one path.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse validResponse) {
            // Only a reply whose meta status equals SUCCESS, ignoring case, is rendered. A reply
            // with meta but another status goes to handleFailureCase, and a null reply or null
            // meta does nothing; once meta exists its status is expected to be non-null.
            if (validResponse != null && validResponse.getMeta() != null
                    && validResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                searchList = null;
                // The count label uses the localized text for KC_LABEL_RECORDS and falls back to
                // the English word when the lookup is null or blank; 37 hits shows as the label, a
                // space and 37.
                String totalRecordsTxt = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_RECORDS));
                if (totalRecordsTxt != null && totalRecordsTxt.trim().length() != 0) {
                    txt_no_of_records.setText(totalRecordsTxt + " " + validResponse.getMeta().getTotalRecords());
                } else {
                    txt_no_of_records.setText("Records" + " " + validResponse.getMeta().getTotalRecords());
                }
                // Under this client flag, service manuals show a fixed count of 5, the page size
                // getSearchData requests for that source, whatever total the server reports.
                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT") && KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS")) {
                    if (totalRecordsTxt != null && totalRecordsTxt.trim().length() != 0) {
                        txt_no_of_records.setText(totalRecordsTxt + " " + 5);
                    } else {
                        txt_no_of_records.setText("Records " + 5);
                    }
                }
                totalNumRecors = validResponse.getMeta().getTotalRecords();
                if (validResponse.getItems() != null) {
                    // Items are serialized back to JSON and parsed as HomeList[], which turns the
                    // generic reply objects into typed ones.
                    String jsonString = new Gson().toJson(validResponse.getItems());
                    searchList = new Gson().fromJson(jsonString, HomeList[].class);
                    if (kcResultList == null) {
                        kcResultList = new ArrayList<HomeList>();
                    }
                    // A page-1 reply replaces the accumulated list, so a new keyword or a closed
                    // chip starts over; any other page appends. With 20 rows held, a page-2 reply
                    // of 20 grows the list to 40, while a page-1 reply leaves only its own 20.
                    if (kcResultList.size() >= 1 && mPdiPageIndex == 1) {
                        kcResultList = new ArrayList<HomeList>();
                    }
                    if (searchList != null && searchList.length > 0) {
                        for (int i = 0; i < searchList.length; i++) {
                            kcResultList.add(searchList[i]);
                        }
                    }
                    if (mPdiPageIndex == 0) {
                        if (kcResultList.get(0).getFacets() != null && kcResultList.get(0).getFacets().length > 0) {
                            refineSearchIcon.setEnabled(true);
                            refineSearchIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                        } else {
                            refineSearchIcon.setEnabled(false);
                            refineSearchIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.kc_action_bar_fields_color));
                        }
                    }

                    if (kcResultList != null) {
                        // Labels are rebuilt from resultAttr on every reply; with a null
                        // resultAttr the map stays empty but non-null, so makeKCListForAdapter
                        // still builds rows.
                        labelsMap = new HashMap<String, String>();
                        if (resultAttr != null) {
                            for (int i = 0; i < resultAttr.length; i++) {
                                labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                            }
                        }
                        String json = null;
                        try {
                            // Reads the card definition asset that names which attribute keys fill
                            // each card's header, body and footer. On IOException json stays null,
                            // Gson returns null for it, and makeKCListForAdapter then builds no
                            // rows.
                            InputStream is = KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets().open("kc_result_card.json");
                            int size = is.available();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            json = new String(buffer, "UTF-8");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        DisplayKeys displayKeys = new Gson().fromJson(json, DisplayKeys.class);
                        // The smart-block name for the current entity is stored in the shared
                        // holder before rows are built; isRecordDownloaded and the adapter receive
                        // the same name.
                        String selectedSB = CouchbaseHandler.getInstance().getSBNameFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
                        CDBOfflineDataHolder.getInstance().setSelectedSBName(selectedSB);
                        makeKCListForAdapter(labelsMap, selectedSB, displayKeys);

                        searchResultContainer.setVisibility(View.VISIBLE);

                        // Restores a scroll position after the adapter is replaced. The manual
                        // sources fetch 50 rows per page: with 70 rows the list jumps to the end,
                        // and with 150 rows mFocusedIndex becomes 100 and the selection 98, just
                        // above where the newest page starts.
                        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
                            if (kcResultList.size() > 50 && kcResultList.size() < 100) {
                                listViewResults.setSelection(kcResultList.size());
                            } else if (kcResultList.size() >= 50) {
                                mFocusedIndex = kcResultList.size() - 50;
                                listViewResults.setSelection(mFocusedIndex - 2);
                            } else {
                                listViewResults.setSelection(mFocusedIndex);
                            }
                        } else {
                            // Other sources use pages of 20. With 30 rows the list jumps to the
                            // end; with 60 rows mFocusedIndex becomes ((60 - 1) / 20) * 20 = 40
                            // and the selection 38; below 20 rows the list keeps mFocusedIndex.
                            if (kcResultList.size() > 20 && kcResultList.size() < 40) {
                                listViewResults.setSelection(kcResultList.size());
                            } else if (kcResultList.size() >= 20) {
                                mFocusedIndex = ((kcResultList.size() - 1) / 20) * 20;
                                listViewResults.setSelection(mFocusedIndex - 2);
                            } else {
                                listViewResults.setSelection(mFocusedIndex);
                            }
                        }
                        listViewResults.setDivider(null);
                        listViewResults.setDividerHeight(0);
                        registerForContextMenu(listViewResults);


                    }
                } else if (validResponse.getMeta() != null) {
                    // A successful reply without items is handled like a failure: the refine icon
                    // is disabled and the first server message, if any, is shown.
                    handleFailureCase(validResponse.getMeta());
                }
            } else if (validResponse != null && validResponse.getMeta() != null) {
                handleFailureCase(validResponse.getMeta());
            }
        }


    };

    /**
     * Handles the entity-definition reply requested in onCreateView. It extracts result and facet
     * attributes and caches them in the local database under the entity name, so the cached path
     * in onCreateView can skip this request later. Then it starts the first search.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            // Manual sources and searches opened with isFromMyProducts ignore the definition reply
            // and run the prepared search_request JSON instead; toString() needs that extra to be
            // present.
            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
                getSearchData(extras.get("search_request").toString());
            } else if (extras.getBoolean("isFromMyProducts", false)) {
                getSearchData(extras.get("search_request").toString());
            } else if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                        // Only the first item is examined. The branches accept three shapes: a
                        // resultDefn JSON string to parse when the definition has no
                        // resultAttributes, attributes on the item itself, or attributes on the
                        // definition. A reply matching none of them starts no search.
                        SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                        if (definition != null && definition.getResultAttributes() == null) {
                            // resultDefn holds JSON text that Gson parses into a ResultDefinition;
                            // its attributes become resultAttr.
                            ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(KnowledgeCenterSpecs.getInstance().getEntiityName(), resultAttr);
                            }
                            // Facet names are stored and cached only when the list is non-empty,
                            // so an empty list leaves any earlier facetAttrs in place.
                            if (definition.getFacetAttrs() != null && definition.getFacetAttrs().size() > 0) {
                                facetAttrs = definition.getFacetAttrs();
                                mydbhelper.saveFacetAttrs(KnowledgeCenterSpecs.getInstance().getEntiityName(), definition.getFacetAttrs());
                            }
                            getSearchData();
                        } else if (searchAttributes[0] != null && searchAttributes[0].getResultAttributes() != null
                                && searchAttributes[0].getResultAttributes().length > 0) {
                            resultAttr = searchAttributes[0].getResultAttributes();
                            // In this shape the facet names are taken as they are and, unlike the
                            // other two branches, are not written to the database.
                            facetAttrs = searchAttributes[0].getFacetAttrs();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(KnowledgeCenterSpecs.getInstance().getEntiityName(), resultAttr);
                            }
                            getSearchData();
                        } else if (definition != null && definition.getResultAttributes() != null) {
                            resultAttr = definition.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(KnowledgeCenterSpecs.getInstance().getEntiityName(), resultAttr);
                            }
                            if (definition.getFacetAttrs() != null && definition.getFacetAttrs().size() > 0) {
                                facetAttrs = definition.getFacetAttrs();
                                mydbhelper.saveFacetAttrs(KnowledgeCenterSpecs.getInstance().getEntiityName(), definition.getFacetAttrs());
                            }
                            getSearchData();
                        }
                    } else {
                        // A non-success status clears resultAttr and starts no search.
                        resultAttr = null;
                    }
                }
            } else {
                // With a null reply the search still runs, using whatever definitions are already
                // in the fields.
                getSearchData();
            }
        }
    };

    /**
     * Turns each HomeList in kcResultList into a KCResultsListModel and installs a new
     * KCSearchResultsAdapter. Id, content type, URL and brand come from named attributes, while
     * title, summary and details text come from the header, body and footer keys of the card
     * definition. It does nothing when the list, the card keys or the label map is null; the label
     * map is only checked here, not read.
     */
    private void makeKCListForAdapter(HashMap<String, String> labelsMap, String selectedSB, DisplayKeys displayKeys) {

        if (kcResultList != null && displayKeys != null && labelsMap != null) {
            // The existing list object is cleared rather than replaced, so anything holding this
            // reference sees the rebuilt rows.
            if (kcObjectsList != null) {
                kcObjectsList.clear();
            } else {
                kcObjectsList = new ArrayList<>();
            }

            List<Key> headerList = displayKeys.getHeader();
            List<Key> bodyList = displayKeys.getBody();
            List<Key> footerList = displayKeys.getFooter();
            // Offline documents are fetched once per rebuild and shared by every row's download
            // check.
            List<Document> offlineDocList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);

            for (int i = 0; i < kcResultList.size(); i++) {
                if (kcResultList.get(i) != null) {
                    Attributes[] attributes = kcResultList.get(i).getAttributes();

                    KCResultsListModel kcDetails = new KCResultsListModel();
                    // Attribute names are matched ignoring case, and a later attribute of the same
                    // kind overwrites an earlier one.
                    for (int j = 0; j < attributes.length; j++) {
                        if (attributes[j].getName().equalsIgnoreCase("contentType")) {
                            kcDetails.setContentType(attributes[j].getValue());
                        } else if (attributes[j].getName().equalsIgnoreCase("displayContent_strings")) {
                            // For this attribute the attribute name itself, not its value, is
                            // stored as the content type.
                            kcDetails.setContentType(attributes[j].getName());
                        } else if (attributes[j].getName().equalsIgnoreCase("id")) {
                            kcDetails.setId(attributes[j].getValue());

                            // Download status is 1 when a stored offline document with the same id
                            // reports as downloaded, otherwise 0.
                            boolean isDownloded = isRecordDownloaded(offlineDocList, attributes[j].getValue(), selectedSB);
                            if (isDownloded) {
                                kcDetails.setDownloadStatus(1);
                            } else {
                                kcDetails.setDownloadStatus(0);
                            }
                        } else if (attributes[j].getName().equalsIgnoreCase("accessURL")) {
                            kcDetails.setAccessUrl(attributes[j].getValue());

                            // Rows whose accessURL contains the guided-map retrieve path are
                            // flagged, the same test handleListViewClick uses to open a guided
                            // list; a null URL leaves the flag at its default.
                            if (attributes[j].getValue()!=null){
                                if (attributes[j].getValue().contains("/guidedMap/retrieve")) {
                                    kcDetails.setGuidedMap(true);
                                } else {
                                    kcDetails.setGuidedMap(false);
                                }
                            }


                        } else if (attributes[j].getName().equalsIgnoreCase("brand_strings")) {
                            kcDetails.setBrand(attributes[j].getValue());
                        } else if (attributes[j].getName().equalsIgnoreCase("addlTitle_string")) {
                            if (attributes[j].getValue() != null) {
                                // Html.fromHtml strips the markup, so the model keeps plain text
                                // only.
                                kcDetails.setAdditionalTitle(String.valueOf(Html.fromHtml(attributes[j].getValue())));
                            }

                        }

                    }

                    /***
                     * GET result details from Display Keys
                     ***/
                    String txtResult = "";

                    // Footer values are joined with a bar between spaces in card-definition order,
                    // skipping null values and values that are exactly one space. After each value
                    // the text is trimmed and its last character dropped: values A then B give "A
                    // " and then "A | B ". A row with no footer values keeps its default details.
                    for (int footerIndex = 0; footerIndex < footerList.size(); footerIndex++) {
                        for (int j = 0; j < attributes.length; j++) {
                            if (footerList.get(footerIndex).getKey().equalsIgnoreCase(attributes[j].getName())) {
                                if (attributes[j].getValue() != null && !attributes[j].getValue().equalsIgnoreCase(" ")) {
                                    txtResult = txtResult + attributes[j].getValue() + " | ";
                                    String txtResult1 = txtResult.trim().substring(0, txtResult.trim().length() - 1);
                                    kcDetails.setResultDetails(txtResult1);
                                }
                            }
                        }
                    }

                    /***
                     * GET Body Display Keys
                     ***/
                    for (int body = 0; body < bodyList.size(); body++) {
                        // When several body keys match, the last matching key with a non-null
                        // value supplies the summary.
                        for (int j = 0; j < attributes.length; j++) {
                            if (bodyList.get(body).getKey().equalsIgnoreCase(attributes[j].getName())) {
                                if (attributes[j].getValue() != null) {
                                    Spanned spannedText = Html.fromHtml(attributes[j].getValue());
                                    kcDetails.setResultSummary(spannedText.toString());
                                }
                            }
                        }
                    }


                    /***
                     * GET title from the display keys
                     ***/
                    String hdrTitle = null;
                    String hdrAccessurl = null;
                    // For the client matched by isAClient, the loop ignores the header keys and
                    // picks up the title and accessURL attributes by exact name; for every other
                    // client, the last matching header key with a non-null value sets the title.
                    for (int head = 0; head < headerList.size(); head++) {
                        for (int j = 0; j < attributes.length; j++) {
                            if (Utils.getInstance().isAClient("KEA")) {
                                switch (attributes[j].getName()) {
                                    case "title":
                                            hdrTitle = attributes[j].getValue();
                                            break;
                                    case "accessURL":
                                            hdrAccessurl = attributes[j].getValue();
                                            break;
                                    default:
                                            break;
                                }
                            } else {
                                if (headerList.get(head).getKey().equalsIgnoreCase(attributes[j].getName())) {
                                    if (attributes[j].getValue() != null) {
                                        Spanned spannedText = Html.fromHtml(attributes[j].getValue());
                                        kcDetails.setTitle(spannedText.toString());
                                    }
                                }
                            }
                        }
                    }
                    // A blank or missing title falls back to the last path segment of accessURL,
                    // so "/files/guide/pump.pdf" yields "pump.pdf"; a URL without a slash leaves
                    // the title unset.
                    if (Utils.getInstance().isAClient("KEA")) {
                        if ((hdrTitle == null || (hdrTitle != null && hdrTitle.trim().isEmpty())) && hdrAccessurl != null && !hdrAccessurl.isEmpty()) {
                            if (hdrAccessurl.contains("/")) {
                                String[] urlPath = hdrAccessurl.split("/");
                                if (urlPath != null && urlPath.length > 0) {
                                    hdrTitle = urlPath[urlPath.length-1];
                                }
                            }
                        }
                        if (hdrTitle != null) {
                            Spanned spannedText = Html.fromHtml(hdrTitle);
                            kcDetails.setTitle(spannedText.toString());
                        }
                    }

                    kcObjectsList.add(kcDetails);
                }
            }
            // A new adapter is built on every rebuild, which resets the list's scroll;
            // globalSearchListener1 sets the position again afterwards.
            globalSearchResultsAdapter = new KCSearchResultsAdapter(getActivity(), typeFace, kcObjectsList, selectedSB);
            listViewResults.setAdapter(globalSearchResultsAdapter);
        }

    }

    /**
     * Linear scan over the offline documents. It returns the download status of the first document
     * whose id equals rowId ignoring case, and false when none match or the list is null or empty.
     * Each document's status is computed before its id is compared.
     */
    private boolean isRecordDownloaded(List<Document> offlineDocList, String rowId, String selectedSB) {
        if (offlineDocList != null && offlineDocList.size() > 0) {
            for (int i = 0; i < offlineDocList.size(); i++) {
                String docId = offlineDocList.get(i).getProperty("id").toString();
                boolean dwnldStatus = CouchbaseHandler.getInstance().isSBDocumentDownloaded(offlineDocList.get(i), selectedSB);
                if (docId.equalsIgnoreCase(rowId)) {
                    return dwnldStatus;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    private void disableView(Button view) {
        view.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.kc_action_bar_fields_color));
    }

    /**
     * Builds the results screen and starts loading. It finds the views, applies the icon typeface
     * and stored preferences, and sets up the action-bar chips, favourite, clear and back buttons.
     * Then it chooses how to get attribute definitions before the first search. The search key,
     * favourite flag and extras come from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.kc_global_search_results_layout, container, false);
        // Icons on this screen are glyphs from a font asset, so each icon view needs this
        // typeface.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        // The database helper comes from the hosting activity's singleton, which must exist before
        // this fragment's view is created.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMyDBHelper();
        searchResultContainer = (LinearLayout) view.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
        hideSummary = (CheckBox) view.findViewById(R.id.hideSummary);

        index_open_icon = (TextView) view.findViewById(R.id.kc_index_open_icon);
        index_open_icon.setTypeface(typeFace);

        bottom_bar_search_icon = (TextView) view.findViewById(R.id.kc_bottom_bar_search_icon);
        bottom_bar_search_icon.setTypeface(typeFace);

        bottomBar = view.findViewById(R.id.bottomBar);

        ll_polygon = (FrameLayout) view.findViewById(R.id.ll_polygon);

        // Goes back in the activity and, if the fragment is still attached afterwards, plays a
        // left-to-right slide.
        index_open_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
            }
        });

        index_open_icon.setTextColor(getResources().getColor(R.color.bottom_bar_disable_color));
        bottom_bar_search_icon.setTextColor(getResources().getColor(R.color.bottom_bar_selected_color));
        bottom_bar_search_icon.setSelected(true);

        // Loads the recent offline entries for this block into a field.
        offlineDataModelList = new OfflineDataHelper().getRecentsForSB(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "Knowledge_offline");
        SharedPreferences user_preferences = KnowledgeCenterSpecs.getInstance().getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        // Hide-summary starts from the stored preference, unchecked when never saved. Under the
        // Electrolux-style client flag checked next, a missing preference defaults to checked
        // instead; the other flag keeps the unchecked default.
        boolean result = user_preferences.getBoolean("IS_HIDE_SUMMARY", false);

        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            result = user_preferences.getBoolean("IS_HIDE_SUMMARY", false);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT")) {
            result = user_preferences.getBoolean("IS_HIDE_SUMMARY", true);
        }
        hideSummary.setChecked(result);
        // Toggling saves the choice and pushes it to the adapter, so a search must already have
        // created globalSearchResultsAdapter.
        hideSummary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CommonUtilities.getInstance().savePreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "IS_HIDE_SUMMARY", isChecked);
                globalSearchResultsAdapter.updateShowSummary(isChecked);
                listViewResults.invalidate();
            }
        });
        refineSearchIcon = (TextView) view.findViewById(R.id.txt_refine_search_icon);
        refineSearchIcon.setTypeface(typeFace);

        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            refineSearchIcon.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_SEARCH_RESULTS_FILTER_IMAGE));
        }
        btnRateResults = (TextView) view.findViewById(R.id.btnRateResults);
        isFrmFacetSearch = false;

        listViewResults = (ListView) view.findViewById(R.id.listViewResults);
        // A newly created view always starts at page 1 with an empty key; the arguments read next
        // may replace the key.
        mPdiPageIndex = 1;
        btnRateResults.setTypeface(typeFace);
        mSearckKey = "";
        // The arguments supply the key, the favourite flag and extras. The global-search database
        // helper is only created when the search came from global search, and only the paths
        // guarded by isFromGlobalSearch use it.
        if (getArguments() != null) {
            extras = getArguments();
            mSearckKey = getArguments().getString("search_text");
            isFromGlobalSearch = getArguments().getBoolean("isFromGlobalSearch");
            int favourite = getArguments().getInt("isFavourite");
            if (favourite == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
            if (isFromGlobalSearch) {
                myGSdbhelper = new MyDataBaseHelper(getActivity());
            }
        }
        // The bottom bar shows only for operator and workshop manuals under KC_SUMMERY_START_UP
        // when the screen was not opened from work items. The same combination selects the
        // 50-per-page manual search mode used throughout the class.
        if (!extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
        txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);
        // The header name uses the localized label and falls back to English when the lookup
        // returns null.
        if (LocalizationHelper.getInstance().getLabelDisplayValue("KNOWLEDGE_CNTR") != null) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue("KNOWLEDGE_CNTR"));
        } else {
            txt_sb_name.setText("Knowledge Center");
        }
        // The search field, chip area and buttons belong to the hosting activity's custom
        // action-bar view rather than to this fragment's layout.
        actionBar = GlobalSearchResultDisplayActivity.getInstance().getActionBar();

        final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        dummyView = (TextView) actionBar.getCustomView().findViewById(R.id.dummyView);

        searchEditText.setTextColor(getResources().getColor(R.color.search_edittext_color));

        final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);

        back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
        buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));

        if (!mSearckKey.isEmpty()) {
            buttnClearText.setVisibility(View.VISIBLE);
        }

        // The filter maps are instance fields, so if the view is created again for the same
        // fragment after filtering, the refine icon comes back highlighted.
        if ((selFacetMap != null && selFacetMap.size() > 0)
                || (selQueryMap != null && selQueryMap.size() > 0)
                || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
            refineSearchIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
        } else {
            refineSearchIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
        }

        // Opens the filter screen with the current facets, attribute definitions, selections,
        // total count and first result. Facets come from the first result only. The screen opens
        // if those facets or facetAttrs exist; otherwise, as with an empty list, a toast appears.
        refineSearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (kcResultList == null || kcResultList.isEmpty()) {
                    Toast.makeText(getActivity(), " Cannot load Filter !", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean facetJsonisAvailable;
                if (kcResultList.get(0).getFacets() != null && kcResultList.get(0).getFacets().length > 0) {
                    facetJsonisAvailable = true;
                } else {
                    facetJsonisAvailable = false;
                }


                if ((facetAttrs != null && facetAttrs.size() > 0) || facetJsonisAvailable) {
                    Intent filterSearchIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), FilterResultsActivity.class);
                    String facetJson = new Gson().toJson(kcResultList.get(0).getFacets()).toString();
                    filterSearchIntent.putExtra("FACET_RES_JSON", facetJson);
                    filterSearchIntent.putExtra("SEARCH_KEY", mSearckKey);
                    filterSearchIntent.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
                    filterSearchIntent.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
                    filterSearchIntent.putExtra("KEY_WORD", mSearckKey);

                    filterSearchIntent.putExtra("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
                    filterSearchIntent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selQueryMap));
                    filterSearchIntent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));

                    // The count is sent as a string; onActivityResult parses the returned
                    // RESULT_COUNT back into a long.
                    filterSearchIntent.putExtra("TOTAL_COUNT", "" + totalNumRecors);
                    filterSearchIntent.putExtra("ZEROTH_HOME_LIST", new Gson().toJson(kcResultList.get(0)));
                    filterSearchIntent.putExtra("ENTITY_NAME", KnowledgeCenterSpecs.getInstance().getEntiityName());
                    // Guests of the client matched by isAClient who have the locator-without-login
                    // feature get the same guest flags that getSearchData puts into the search
                    // bundle.
                    if (!CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance()) && AccessControlManager.getInstance().isFeatureIncluded
                            (KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && Utils.getInstance().isAClient("KEA")) {
                        filterSearchIntent.putExtra("isSearchEntityResults", true);
                        filterSearchIntent.putExtra("isNotLogedIn", true);
                    }
                    // Request code 2448 routes the filter screen's reply to onActivityResult.
                    startActivityForResult(filterSearchIntent, 2448);
                } else {
                    Toast.makeText(getActivity(), " Cannot load Filter !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);

        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);


        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setDynamicLayoutBGColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), mainLayout);
        buttonFavourite.setTypeface(typeFace);
        // With a keyword, the chip area gets a layout weight of 0.80 beside the favourite button.
        // Without one, the placeholder view is shown and the chip area and favourite button are
        // hidden.
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            dummyView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            buttonFavourite.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 0.80f);
            mainLayout.setLayoutParams(layoutParams);
        } else {
            dummyView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            buttonFavourite.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            mainLayout.setLayoutParams(layoutParams);
        }


        // The icon glyph and colour follow the favourite flag read from the arguments.
        if (isFavourite) {
            buttonFavourite.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_ICON_FAVOURITE));
            buttonFavourite.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.favorite_icon_selected_color));
        } else {
            buttonFavourite.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.favorite_icon_color));
        }

        // Toggles the favourite. It updates the icon and stores the flag for the key in the local
        // keyword table. For searches from global search it also stores the flag in the
        // global-search database under the Knowledge Center label.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFavourite) {
                    buttonFavourite.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.favorite_icon_color));
                    setFavourite(false);
                    if (isFromGlobalSearch) {
                        myGSdbhelper.setFavourite(mSearckKey, "Knowledge Center", 0);
                    }

                } else {
                    buttonFavourite.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_ICON_FAVOURITE));
                    buttonFavourite.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.favorite_icon_selected_color));
                    setFavourite(true);
                    if (isFromGlobalSearch) {
                        myGSdbhelper.setFavourite(mSearckKey, "Knowledge Center", 1);
                    }
                }

            }
        });

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        final LinearLayout linearLayout = new LinearLayout(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        // Splitting into chips: under one client flag the whole key is a single chip. Otherwise a
        // key containing a double quote goes through the shared tokenizer, and any other key is
        // split on runs of whitespace, so "pump  seal" gives two chips.
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                splitted = new String[]{mSearckKey};
            } else {
                if (mSearckKey.contains("\"")) {
                    splitted = CommonUtilities.getInstance().getSearchKeyTokensArray(mSearckKey);
                } else {
                    splitted = mSearckKey.split("\\s+"); // match all one or more spaces
                }
            }

            for (int i = 0; i < splitted.length; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(5, 0, 20, 0);
                final LinearLayout layout = new LinearLayout(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                // The chip's view id is its token index; the close handler uses it to clear the
                // matching slot in splitted.
                layout.setId(i);
                layout.setLayoutParams(layoutParams);
                layout.setBackgroundColor(getResources().getColor(R.color.search_keyword_bg_color));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(5, 5, 5, 5);
                layout.setBackgroundResource(R.drawable.kc_round_corner_global_search);

                CXBranding.getInstance().setDynamicKeyWordsBGColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), layout);
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(10, 5, 5, 5);
                TextView textView1 = new TextView(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                textView1.setText(splitted[i]);
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), textView1);
                textView1.setLayoutParams(textViewParams);

                TextView textView2 = new TextView(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                textView2.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_ICON_CLOSE_CIRCLE));
                textView2.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                textView2.setTypeface(typeFace);
                textView2.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), textView2);
                textView2.setGravity(Gravity.CENTER);
                textView2.setLayoutParams(textViewParams);
                // Closing a chip removes it and rebuilds the key from the remaining non-null
                // tokens, each with a leading space. Closing "seal" in "pump seal leak" gives "
                // pump leak", which is trimmed below to "pump leak". Both extras flags are cleared
                // first because this bundle may be handed to KCSearchKeyWordsFragment.
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        extras.putBoolean("PRODUCTFILTER_DONE", false);
                        extras.putBoolean("IS_QUICK_SEARCH", false);
                        splitted[layout.getId()] = null;
                        linearLayout.removeView(layout);
                        mSearckKey = "";
                        for (int j = 0; j < splitted.length; j++) {
                            if (null != splitted[j])
                                mSearckKey = mSearckKey + " " + splitted[j];

                        }
                        // With no chips left the search ends: global-search users return to that
                        // activity, and others get the keyword entry fragment in place of this
                        // one.
                        if (linearLayout.getChildCount() == 0) {
                            if (isFromGlobalSearch) {

                                // The finally block finishes the activity even if startActivity
                                // throws.
                                try {
                                    Intent intent = new Intent(getActivity(), com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("type_of_search", "global_search");
                                    intent.putExtras(mBundle);
                                    startActivity(intent);
                                } finally {
                                    getActivity().finish();
                                }
                            } else {
                                searchEditText.setText("");
                                mainLayout.setVisibility(View.GONE);
                                dummyView.setVisibility(View.GONE);
                                KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
                                searchKeyWordsFragment.setArguments(extras);
                                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                            }
                        } else {
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();

                                // Reads the favourite state of the new key; an unknown key is
                                // saved with favourite 0 and so shows as not favourite.
                                int favourite = 0;
                                if (mydbhelper.isExist(mSearckKey)) {
                                    favourite = mydbhelper.isFavourite(mSearckKey);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), favourite);
                                }
                                if (favourite == 0) {
                                    isFavourite = false;
                                    buttonFavourite.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.favorite_icon_color));
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.favorite_icon_selected_color));
                                }
                            }
                            // Page 1 makes the reply replace the current list instead of appending
                            // to it.
                            mPdiPageIndex = 1;
                            getSearchData();
                        }
                    }
                });
                layout.addView(textView1);
                layout.addView(textView2);
                // Tapping a chip opens keyword entry with the whole current key pre-filled and the
                // cursor at its end.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFromGlobalSearch) {
                            try {
                                Intent intent = new Intent(getActivity(), com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("type_of_search", "global_search");
                                mBundle.putString("mSearckKey", mSearckKey);
                                intent.putExtras(mBundle);
                                startActivity(intent);
                            } finally {
                                getActivity().finish();
                            }
                        } else {
                            searchEditText.setText(mSearckKey);
                            searchEditText.setSelection(mSearckKey.length());
                            mainLayout.setVisibility(View.GONE);
                            dummyView.setVisibility(View.GONE);
                            KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
                            extras.putBoolean("IS_QUICK_SEARCH", false);
                            extras.putBoolean("IS_QUICK_SEARCH", false);
                            searchKeyWordsFragment.setArguments(extras);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                        }
                    }
                });
                linearLayout.addView(layout);
            }
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);
        } else {
            // Without a key, an empty padded layout fills the chip area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            final LinearLayout layout = new LinearLayout(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(35, 35, 35, 35);
            linearLayout.addView(layout);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            mainLayout.addView(linearLayout);
        }

        // The chip area, like the placeholder view below, leads back to keyword entry with the
        // current key and clears both extras flags first.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromGlobalSearch) {
                    try {
                        Intent intent = new Intent(getActivity(), com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("type_of_search", "global_search");
                        mBundle.putString("mSearckKey", mSearckKey);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } finally {
                        getActivity().finish();
                    }
                } else {
                    extras.putBoolean("PRODUCTFILTER_DONE", false);
                    extras.putBoolean("IS_QUICK_SEARCH", false);
                    if (mSearckKey != null) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                    }
                    mainLayout.setVisibility(View.GONE);
                    dummyView.setVisibility(View.GONE);
                    KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
                    searchKeyWordsFragment.setArguments(extras);
                    getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                }
            }
        });


        dummyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFromGlobalSearch) {
                    try {
                        Intent intent = new Intent(getActivity(), com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("type_of_search", "global_search");
                        mBundle.putString("mSearckKey", mSearckKey);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } finally {
                        getActivity().finish();
                    }
                } else {
                    extras.putBoolean("PRODUCTFILTER_DONE", false);
                    extras.putBoolean("IS_QUICK_SEARCH", false);
                    if (mSearckKey != null) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                    }
                    mainLayout.setVisibility(View.GONE);
                    dummyView.setVisibility(View.GONE);
                    KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
                    searchKeyWordsFragment.setArguments(extras);
                    getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                }
            }
        });


        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        // Clears the field and swaps in the keyword entry fragment with quick search turned off.
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                dummyView.setVisibility(View.GONE);
                KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
                extras.putBoolean("IS_QUICK_SEARCH", false);
                searchKeyWordsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });


        // Clears the global filter model before finishing, so nothing of it is left for the next
        // screen that reads it.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalFilterDetails.getInstance().setGlobalFilterModel(null);
                KnowledgeCenterSpecs.getInstance().getActivityInstance().finish();
            }
        });


        // Opens the feedback form with the keyword; request code 9001 lets onActivityResult hide
        // this button after a form is submitted.
        btnRateResults.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("SEARCH_KEYWORD", mSearckKey);
                Intent feedbackActivity = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), FeedbackFormActivity.class);
                feedbackActivity.putExtras(b);
                startActivityForResult(feedbackActivity, 9001);
            }
        });

        // Any editor action takes the field's text as the key and restarts at page 1; returning
        // false leaves the event unconsumed.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();
                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }
        });


        // Chooses how to get attribute definitions. When the client flag is off and both caches
        // exist for this entity, the cached ones are used and the search starts at once. Otherwise
        // guests with the locator feature outside the isAClient client search without fetching
        // definitions. Other guests and online users fetch them first through attributesListener,
        // and offline users get the network dialog.
        if (getArguments() != null) {
            if (!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")
                    && mydbhelper.isEntityDefAttributesSaved(KnowledgeCenterSpecs.getInstance().getEntiityName()) && mydbhelper.isFacetAttrSaved(KnowledgeCenterSpecs.getInstance().getEntiityName())) {
                resultAttr = mydbhelper.getResultDefAttributes(KnowledgeCenterSpecs.getInstance().getEntiityName());
                facetAttrs = mydbhelper.getFacetAttributes(KnowledgeCenterSpecs.getInstance().getEntiityName());
                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
                    getSearchData(extras.get("search_request").toString());
                } else {
                    getSearchData();
                }
            } else if (!CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance())) {
                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && !Utils.getInstance().isAClient("KEA")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", CommonUtilities.getInstance().getPropertyValueFromProperties(KnowledgeCenterSpecs.getInstance().getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity"));
                    bundle.putBoolean("with_out_login", false);
                    getSearchData();
                } else {
                    // The guest definition request sends with_out_login as false and, for the
                    // client matched by isAClient, also sets useEntityDefination.
                    com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                    bundle.putBoolean("with_out_login", false);
                    if(Utils.getInstance().isAClient("KEA")) {
                        bundle.putBoolean("useEntityDefination", true);
                    }
                    attributes.getAttributes(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle);
                }

            } else if (ConnectionManager.getInstance().isInternetAvailable(KnowledgeCenterSpecs.getInstance().getActivityInstance())) {
                com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                attributes.getAttributes(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
        // onScroll does the paging; item taps go to handleListViewClick.
        listViewResults.setOnScrollListener(this);
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleListViewClick(view, position);
            }
        });

        // Visibility rules run after the first request has started. Refine is hidden without
        // FEATURE_REFINE_SEARCH. Under KC_SUMMERY_START_UP, refine and rate are both hidden for
        // manuals and guided solutions unless the screen was opened from work items.
        if (!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_REFINE_SEARCH")) {
            refineSearchIcon.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")
                && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")
                || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")
                || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_GUIDED_SOLUTIONS"))
                && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
            refineSearchIcon.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")
                && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)
                && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")
                || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")
                || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_GUIDED_SOLUTIONS"))) {
            btnRateResults.setVisibility(View.GONE);
        }
        // This client flag hides rating everywhere and hides refine for service manuals.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT")) {
            btnRateResults.setVisibility(View.GONE);
            if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS")) {
                refineSearchIcon.setVisibility(View.GONE);
            }
        }
        displayLocaleLabels(view);
        // The download listener is registered last; onDestroyView removes it.
        adddownloadPageListener();
        return view;
    }


    /**
     * Opens the tapped result. position indexes kcResultList directly, so adapter rows must stay
     * aligned with it. In manual mode the record opens in the result web view. Otherwise the
     * offline status is looked up and the view is logged in recents. The record then goes to a
     * file download, a guided list or the generic web view.
     */
    private void handleListViewClick(View view, int position) {
        TextView resultsSummaryTxt = (TextView) view.findViewById(R.id.kcResultSummary);
        TextView resultsDetailsTxt = (TextView) view.findViewById(R.id.kcResultDetails);
        TextView title = (TextView) view.findViewById(R.id.kcResultTitle);
        String accessURL = null;
        String downloadedStatus = "0";
        String contentType = null;
        String sourceType = null;
        HomeList itemSelected = kcResultList.get(position);
        String selcted_id = null;
        Attributes[] attributes = itemSelected.getAttributes();
        // Reads accessURL, contentType, id and source by exact attribute name; any that are
        // missing stay null.
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name) {
                case "accessURL":
                    accessURL = value;
                    break;
                case "contentType":
                    contentType = value;
                    break;
                case "id":
                    selcted_id = value;
                    break;
                case "source":
                    sourceType = value;
                    break;
                default:
                    break;
            }
        }
        // Manual mode here means operator or workshop manuals not opened from work items; a null
        // extras skips it.
        if (extras != null && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)
                && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")
                || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))) {
            try {
                if (accessURL != null && !accessURL.isEmpty()) {
                    Intent intent = new Intent(getActivity(), KCResultDisplayWebViewActivity.class);
                    String inner_url = CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance()) + accessURL;
                    // The result web view starts only while the index web view activity exists,
                    // because the current position is computed from it and stored in its static
                    // fields before launch.
                    if (KCIndexWebViewActivity.kcIndexWebViewActivity != null) {
                        KCIndexWebViewActivity.currentPosition = KCIndexWebViewActivity.kcIndexWebViewActivity.getCurrentPositionFromSearchResults(inner_url);
                        KCIndexWebViewActivity.inner_url = inner_url + "_balu_" + KCIndexWebViewActivity.currentPosition;
                        intent.putExtra("inner_url", inner_url);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With the Couchbase feature, downloadedStatus becomes "1" when the matching stored
            // document's downloadStatus is Success ignoring case, "2" when it exists with any
            // other status, and "0" when no document has this id.
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")) {
                List<Document> kcdocs = CouchbaseHandler.getInstance().getSBDocuments(CouchbaseHandler.getInstance().getSBNameFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName()));

                String status = null;
                if (selcted_id != null && kcdocs != null) {
                    for (int i = 0; i < kcdocs.size(); i++) {
                        status = null;
                        String docId = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "id").toString();
                        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "downloadStatus") != null) {
                            status = CouchbaseHandler.getInstance().getCouchDBManager().getRecord(kcdocs.get(i), "downloadStatus").toString();
                        }

                        // The id comparison here is exact, unlike the case-insensitive match in
                        // isRecordDownloaded, and the loop stops at the first match.
                        if (docId.equals(selcted_id)) {
                            System.out.println("saved Id  IF------------> " + docId);
                            if ("Success".equalsIgnoreCase(status)) {
                                downloadedStatus = "1";
                            } else {
                                downloadedStatus = "2";
                            }
                            break;
                        } else {
                            downloadedStatus = "0";
                        }
                    }
                }
            }
            // The tapped item is saved or updated in recents as a view action with its access URL,
            // entity name and the whole item as JSON.
            new OfflineDataHelper().saveOrUpdateToRecents(KnowledgeCenterSpecs.getInstance().getActivityInstance(), accessURL, KnowledgeCenterSpecs.getInstance().getEntiityName()
                    , OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(itemSelected), "", "");
            // Stored in fields because AsynkTaskClass reads them after this method returns.
            selected_contentType = contentType;
            selected_accessUrl = accessURL;
            // Summary, details and title are read from the tapped row's views, so they are the
            // text as displayed.
            String resultsummaryText = resultsSummaryTxt.getText().toString();
            String resultDetailsTxt = resultsDetailsTxt.getText().toString();
            String titleTxt = title.getText().toString();
            // With this feature, items from the document-share source are downloaded unless their
            // content type is missing or a generic octet stream, which shows the unsupported
            // dialog. Other sources follow the guided-map or web-view route. This branch expects
            // source and accessURL to be non-null.
            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW")) {
                if (sourceType.equalsIgnoreCase("docushare")) {
                    if (selected_contentType != null && !selected_contentType.equalsIgnoreCase("application/octet-stream")) {
                        new AsynkTaskClass(KnowledgeCenterSpecs.getInstance().getActivityInstance()).execute();
                    } else {
                        showDialog_fileNotSupported();
                    }
                } else {
                    if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ENABLE_GUIDED_MAP") && accessURL.contains("/guidedMap/retrieve")) {
                        getGuidedList(selcted_id, titleTxt);
                    } else {
                        openInWebView(titleTxt, accessURL, contentType, sourceType, selcted_id, downloadedStatus, resultsummaryText, resultDetailsTxt);
                    }
                }
            } else {
                // Guided-map records open as a guided list when ENABLE_GUIDED_MAP is on; all
                // others open in the web view.
                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ENABLE_GUIDED_MAP") && accessURL != null && accessURL.contains("/guidedMap/retrieve")) {
                    getGuidedList(selcted_id, titleTxt);
                } else {

                    openInWebView(titleTxt, accessURL, contentType, sourceType, selcted_id, downloadedStatus, resultsummaryText, resultDetailsTxt);
                }
            }


        }
    }

    /**
     * Launches WebViewActivity for a knowledge object. The download status goes into the
     * SELECTED_KO_STATUS preference rather than the bundle, and a null content type is sent as an
     * empty string.
     */
    private void openInWebView(String titleTxt, String selected_accessUrl, String contentType, String sourceType, String selcted_id, String downloadedStatus, String resultsummaryText, String resultDetailsTxt) {
        Bundle bundle;
        CommonUtilities.getInstance().savePreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "SELECTED_KO_STATUS", downloadedStatus);
        String baseurl = CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        bundle = new Bundle();
        String sb_type = "KO";
        bundle.putString("ACCESS_URL", selected_accessUrl);
        bundle.putString("KC_RECORD_TITLE", titleTxt);
        if (contentType != null) {
            bundle.putString("CONTENT_TYPE", contentType);
        } else {
            bundle.putString("CONTENT_TYPE", "");
        }
        bundle.putString("SOURCE_TYPE", sourceType);
        bundle.putString("KC_SB_TYPE", sb_type);
        bundle.putString("BASE_URL", baseurl);
        bundle.putString("SELECTED_RECORD_ID", selcted_id);
        bundle.putString("SUMMARY_TEXT", resultsummaryText);
        bundle.putString("RESULTS_DETAILS", resultDetailsTxt);

        // The web view title is the record title under the client flag, otherwise the localized
        // smart-block name.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT")) {
            bundle.putString("WEBVIEW_TITLE", titleTxt);
        } else {
            String temp_SmartBlock_Name = LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(),
                    KnowledgeCenterSpecs.getInstance().getSmartBlockName());
            bundle.putString("WEBVIEW_TITLE", temp_SmartBlock_Name);
        }
        bundle.putBoolean("IS_KO", true);

        Intent webViewActivity = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), WebViewActivity.class);
        webViewActivity.putExtras(bundle);
        startActivity(webViewActivity);
    }

    private void showDialog_fileNotSupported() {
        CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null, KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_INFO),
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_FILE_NOT_SUPPORTED), KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_OK));
    }

    /**
     * Rebuilding the rows on return refreshes each row's download status from the offline store;
     * before the first reply there is no adapter and nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (globalSearchResultsAdapter != null) {
            updateAdapter(kcResultList);
        }

    }

    /**
     * The listener is registered on SaveWebPageService statically. Completion sets the static
     * isDownloaded flag and redraws the current rows without rebuilding them.
     */
    private void adddownloadPageListener() {
        downloadListener = new WebPageDownLoadListener() {
            @Override
            public void onWebPageDownloadStarted() {
                isDownloaded = false;
                System.out.println("\"Download Started, Please wait a while ...");
            }

            @Override
            public void onWebPageDownloadProgress(Integer progress) {
            }

            @Override
            public void onWebPageDownloadCompleted(boolean downloadstatusflag) {
                System.out.println("Download Completed, and Saved Web Page.");
                isDownloaded = true;
                if (globalSearchResultsAdapter != null) {
                    globalSearchResultsAdapter.notifyDataSetChanged();
                }
            }
        };
        SaveWebPageService.addListener(downloadListener);
    }


    /**
     * Writes 1 or 0 for the current key into the local keyword table, then keeps the same value in
     * the field.
     */
    private void setFavourite(boolean isFavourite) {

        if (isFavourite) {
            mydbhelper.setFavourite(mSearckKey, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
        }
        this.isFavourite = isFavourite;
    }


    public void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null, KnowledgeCenterSpecs.
                        getInstance().getActivityInstance().getString(R.string.KC_INFO), KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_NETWORK_MSG),
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_OK));
    }

    /**
     * Requests one page of plain search results for the current key, attribute definitions and
     * filter selections; the reply goes to globalSearchListener1. The bundle carries the entity
     * name, page index and the product filter strings from the arguments, plus flags that depend
     * on login state, features and tenant. Offline, only the network dialog is shown.
     */
    private void getSearchData() {


        if (ConnectionManager.getInstance().isInternetAvailable(KnowledgeCenterSpecs.getInstance().getActivityInstance())) {
            GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs, selFacetMap, selQueryMap, selQueryAttrList, globalSearchListener1);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
            bundle.putInt("pageIndex", mPdiPageIndex);
            // getArguments() must be non-null here; missing strings are passed on as null.
            bundle.putString("brandString", getArguments().getString("brandString"));
            bundle.putString("categoryString", getArguments().getString("categoryString"));
            bundle.putString("modelString", getArguments().getString("modelString"));
            bundle.putString("productserialnumberString", getArguments().getString("productserialnumberString"));
            // Guests with the locator feature get either the entity-results flags, for the client
            // matched by isAClient, or the guest search service path.
            if (!CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance()) && AccessControlManager.getInstance()
                    .isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                if (Utils.getInstance().isAClient("KEA")) {
                    bundle.putBoolean("isSearchEntityResults", true);
                    bundle.putBoolean("isNotLogedIn", true);
                } else {
                    bundle.putBoolean("isFeatureFlag", true);
                    bundle.putString("offlineServiceURL", "/generic/guestSearch");
                }
            }

            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                    "FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE")) {
                isproductfilter_productserial_include = true;
                bundle.putBoolean("productfilter_product_serial_include", isproductfilter_productserial_include);
            }

            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                    "FEATURE_AGCO_CLIENT")) {
                bundle.putBoolean("isAGCOFeatureFlag", true);
            }

            // For one tenant code, the search attribute name is set to title.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                bundle.putString("ATT_SEARCH_NAME", "title");
            }
            // Under the client flag, service manuals are fetched five per page and limited by
            // document type: members of the internal group get three types, all others one.
            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT") &&
                    KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS")) {
                bundle.putInt("pageSize", 5);
                if (AccessControlManager.getInstance().isAccessAllowed(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "INTERNAL_GROUP", null, null)) {
                    bundle.putString("documentTypes", "SF,ISF,ITT");
                } else {
                    bundle.putString("documentTypes", "SF");
                }
            }
            gloabalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle, true);
        } else {
            showNoInternetConnectionDialog();
        }

    }

    /**
     * Maps the item source, ignoring case, to a short document-type code; SB_VIDEOS gives "VI" and
     * SB_SERVICE_MANUALS gives "WSM", and any source not listed gives null.
     */
    private String getDocumentTypeValue() {
        String docTypeValue = null;

        docTypeValue = (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_ENERGY_GUIDES")) ? "EG"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES")) ? "ISF"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OWNER_GUIDE")) ? "OG"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS")) ? "PS"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_FLASH")) ? "SF"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_FLASH")) ? "SF"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_NEWS")) ? "SN"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_TIPS")) ? "ST"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TECH_DATA_SHEET")) ? "TD"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TRAINING")) ? "TR"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_USER_INTERFACE_GUIDES")) ? "UIG"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS")) ? "UII"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WIRE_DIAGRAMS")) ? "WD"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_VIDEOS")) ? "VI"
                : (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS"))? "WSM": null;

        return docTypeValue;
    }

    /**
     * Disables and greys the refine icon, then shows only the first server message; meta must have
     * a non-null message list.
     */
    public void handleFailureCase(ResponseMeta meta) {
        refineSearchIcon.setEnabled(false);
        refineSearchIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
        if (meta != null && meta.getAppMessages().size() > 0) {
            CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null, KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_INFO),
                    meta.getAppMessages().get(0).getShortDesc(), KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_OK));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Endless scrolling. When the last visible row reaches the end and the first visible row has
     * moved down since the last check, the next page is requested while mPdiPageIndex does not
     * exceed the whole pages loaded. With 20-row pages, 20 rows at page 1 give totalPages 1, so
     * page 2 is fetched; 35 rows at page 2 give totalPages 1, so paging stops.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int VisibleItemCount, int totalItemCount) {
        if (isFrmFacetSearch) {
            // loadMore is true once the last loaded row is visible; an empty list never loads
            // more.
            boolean loadMore = firstVisibleItem + VisibleItemCount >= totalItemCount;
            int totalPages;
            // Manual mode counts 50-row pages, the size set in getSearchData(String); other
            // sources count 20-row pages.
            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
                totalPages = totalItemCount / 50;
            } else {
                totalPages = totalItemCount / 20;
            }
            if (loadMore && totalItemCount > 0) {
                // The previous position is updated whenever it changes while the end is visible,
                // so only a new downward move at the end sends another request.
                if (prevVisibleItemFS != firstVisibleItem) {
                    if (prevVisibleItemFS < firstVisibleItem) {
                        if (mPdiPageIndex <= (totalPages)) {
                            mPdiPageIndex = mPdiPageIndex + 1;
                            if (ConnectionManager.getInstance().isInternetAvailable(KnowledgeCenterSpecs.getInstance().getActivityInstance())) {
                                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
                                    getSearchData(extras.get("search_request").toString());
                                } else {
                                    // Filtered pages carry the chosen facet name and value but not
                                    // the product filter strings that getSearchData() sends.
                                    GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs, selFacetMap, selQueryMap, selQueryAttrList, globalSearchListener1);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                                    bundle.putInt("pageIndex", mPdiPageIndex);
                                    bundle.putString("FACET_NAME", selectedFacetName);
                                    bundle.putString("FACET_VALUE", selectedFacetValue);

                                    if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                            "FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE")) {
                                        boolean isproductfilter_productserial_include = true;
                                        bundle.putBoolean("productfilter_product_serial_include", isproductfilter_productserial_include);
                                    }

                                    if (!CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance()) && AccessControlManager.getInstance()
                                            .isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                                        bundle.putBoolean("isFeatureFlag", true);
                                        bundle.putString("offlineServiceURL", "/generic/guestSearch");
                                    }

                                    if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                            "FEATURE_AGCO_CLIENT")) {
                                        bundle.putBoolean("isAGCOFeatureFlag", true);
                                    }

                                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                                        bundle.putString("ATT_SEARCH_NAME", "title");
                                    }
                                    if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                            "FEATURE_ELECTROLUX_CLIENT") && KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS")) {
                                        if (AccessControlManager.getInstance().isAccessAllowed(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "INTERNAL_GROUP", null, null)) {
                                            bundle.putString("documentTypes", "SF,ISF,ITT");
                                        } else {
                                            bundle.putString("documentTypes", "SF");
                                        }
                                        bundle.putInt("pageSize", 5);
                                    }

                                    // This request passes true as its third argument, while the
                                    // plain paging request below passes false.
                                    gloabalSearch.getSearchResult(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle, true);
                                }
                            } else {
                                showNoInternetConnectionDialog();
                            }
                        }
                    }
                    prevVisibleItemFS = firstVisibleItem;
                }
            }
        } else {
            // Plain paging uses the same trigger with its own previous-position field, so
            // switching to filtered mode starts with a separate tracker.
            boolean loadMore = firstVisibleItem + VisibleItemCount >= totalItemCount;
            int totalPages;
            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
                totalPages = totalItemCount / 50;
            } else {
                totalPages = totalItemCount / 20;
            }
            if (loadMore && totalItemCount > 0) {
                if (prevVisibleItem != firstVisibleItem) {
                    if (prevVisibleItem < firstVisibleItem) {
                        if (mPdiPageIndex <= (totalPages)) {
                            mPdiPageIndex = mPdiPageIndex + 1;
                            if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
                                getSearchData(extras.get("search_request").toString());
                            } else {
                                GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs, selFacetMap, selQueryMap, selQueryAttrList, globalSearchListener1);
                                Bundle bundle = new Bundle();
                                // Guests under one client flag get the guest service path; the
                                // locator-feature block below may set the same keys again.
                                if (!CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance()) && AccessControlManager.getInstance()
                                        .isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                                    bundle.putBoolean("isFeatureFlag", true);
                                    bundle.putString("offlineServiceURL", "/generic/guestSearch");
                                }
                                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                        "FEATURE_AGCO_CLIENT")) {
                                    bundle.putBoolean("isAGCOFeatureFlag", true);
                                }
                                if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                        "FEATURE_ELECTROLUX_CLIENT") && KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS")) {
                                    if (AccessControlManager.getInstance().isAccessAllowed(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "INTERNAL_GROUP", null, null)) {
                                        bundle.putString("documentTypes", "SF,ISF,ITT");
                                    } else {
                                        bundle.putString("documentTypes", "SF");
                                    }
                                    bundle.putInt("pageSize", 5);
                                }
                                if (!CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance()) && AccessControlManager.getInstance()
                                        .isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                                    if (Utils.getInstance().isAClient("KEA")) {
                                        bundle.putBoolean("isSearchEntityResults", true);
                                        bundle.putBoolean("isNotLogedIn", true);
                                    } else {
                                        bundle.putBoolean("isFeatureFlag", true);
                                        bundle.putString("offlineServiceURL", "/generic/guestSearch");
                                    }
                                }

                                // Entity, page and product filter strings are added last, so every
                                // plain paging request carries them.
                                bundle.putString("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                                bundle.putInt("pageIndex", mPdiPageIndex);
                                bundle.putString("brandString", getArguments().getString("brandString"));
                                bundle.putString("categoryString", getArguments().getString("categoryString"));
                                bundle.putString("modelString", getArguments().getString("modelString"));
                                bundle.putString("productserialnumberString", getArguments().getString("productserialnumberString"));
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                                    bundle.putString("ATT_SEARCH_NAME", "title");
                                }
                                gloabalSearch.getSearchResult(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle, false);
                            }
                        }
                    }
                    prevVisibleItem = firstVisibleItem;
                }
            }
        }
    }

    /**
     * Handles the filter screen and the feedback form. A filter reply with all four required
     * extras replaces the result list, count and selections, rebuilds the rows, scrolls to the top
     * and resets the icon colour. isFrmFacetSearch is set even when those extras are incomplete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2448) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                isFrmFacetSearch = true;
                if (data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT") && data.hasExtra("SEL_FACET_MAP")
                        && data.hasExtra("SEL_QUERY_MAP")) {
                    // Gson parses the returned JSON into the list that later filtered pages append
                    // to.
                    kcResultList = (ArrayList<HomeList>) new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
                    }.getType());
                    searchList = new HomeList[kcResultList.size()];
                    searchList = kcResultList.toArray(searchList);

                    selectedFacetName = data.getExtras().getString("FACET_NAME");
                    selectedFacetValue = data.getExtras().getString("FACET_VALUE");
                    // This label always uses the English word. A count that does not parse as a
                    // long keeps the previous total.
                    txt_no_of_records.setText("Records " + data.getExtras().getString("RESULT_COUNT"));
                    try {
                        totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Gson is given raw map and list classes, so the elements are whatever JSON
                    // parsing yields, such as strings for JSON strings.
                    selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
                    selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
                    selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), ArrayList.class);

                    updateAdapter(kcResultList);
                    // The filter results count as page 1, so the next scroll requests page 2
                    // and the callback appends it.
                    mPdiPageIndex = 1;
                    listViewResults.smoothScrollToPosition(0);
                    if ((selFacetMap != null && selFacetMap.size() > 0)
                            || (selQueryMap != null && selQueryMap.size() > 0)
                            || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
                        refineSearchIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
                    } else {
                        refineSearchIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                    }
                }
            }
        } else if (requestCode == 9001 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("IS_FORM_SUBMITTED")
                && data.getExtras().getBoolean("IS_FORM_SUBMITTED")) {
            // After a submitted feedback form the rate button becomes invisible but keeps its
            // space in the layout.
            btnRateResults.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Rebuilds rows from the given list with the card definition loaded through CommonUtilities.
     * Labels are built only if none exist yet. Any exception is logged and the current adapter
     * stays in place.
     */
    private void updateAdapter(ArrayList<HomeList> kcResultList) {

        if (kcResultList != null) {
            try {
                String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "kc_result_card.json");
                DisplayKeys displayKeys = new Gson().fromJson(json, DisplayKeys.class);
                String selectedSB = CouchbaseHandler.getInstance().getSBNameFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
                CDBOfflineDataHolder.getInstance().setSelectedSBName(selectedSB);

                if (labelsMap == null && resultAttr != null) {
                    labelsMap = new HashMap<String, String>();
                    for (int i = 0; i < resultAttr.length; i++) {
                        labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                    }
                }
                makeKCListForAdapter(labelsMap, selectedSB, displayKeys);

            } catch (Exception ae) {
                Log.e("ERROR - AE", "" + ae.toString());
            }

        }
    }

    /**
     * Applies the localized hide-summary caption when one exists; otherwise the layout's text
     * stays.
     */
    private void displayLocaleLabels(View view) {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_HIDE_SUMMARY)) != null) {
            hideSummary.setText(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_HIDE_SUMMARY)));
        }
    }


    /**
     * Leaving the screen clears the shared isDownloaded flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        isDownloaded = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removing the listener pairs with its registration in onCreateView, so a destroyed view gets
     * no download callbacks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDownloaded = false;
        SaveWebPageService.removeListener(downloadListener);
    }

    /**
     * Runs the manual-mode search from a serialized SearchRequest. The page index is set to
     * mPdiPageIndex, the page size to 50 and the first attribute's value to the search_text
     * argument, and the request is serialized again. A null request is posted as a null
     * postString. The reply goes to globalSearchListener1, so it renders like any other page.
     */
    public void getSearchData(String searchRequestObj) {
        if(searchRequestObj != null) {
            Gson gson = new Gson();
            SearchRequest searchRequest = gson.fromJson(searchRequestObj, SearchRequest.class);
            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(50);
            if (searchRequest.getAttributes() != null && searchRequest.getAttributes().size() > 0 && searchRequest.getAttributes().get(0) != null) {
                // The request is serialized again only when a first attribute exists; otherwise
                // the original string is sent, and the new page index and size travel only in the
                // bundle.
                searchRequest.getAttributes().get(0).setValue(extras.getString("search_text", ""));
                searchRequestObj = gson.toJson(searchRequest);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("postString", searchRequestObj);
        bundle.putInt("pageIndex", mPdiPageIndex);
        bundle.putInt("pageSize", 50);
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                globalSearchListener1.onSearchTaskCompleted(mizeResponse);
            }
        };
        new GlobalSearchAsyncTaskManager(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle, listener).execute();

    }


    /**
     * Downloads the selected record's file into app external storage and then offers to open it.
     * doInBackground uses selected_accessUrl and onPostExecute uses selected_contentType;
     * handleListViewClick sets both before execute().
     */
    private class AsynkTaskClass extends AsyncTask<String, Void, String> {
        String contentAsString;
        private ProgressDialog dialog;
        private boolean downloadFailed = false;

        /**
         * The progress dialog is tied to the given activity and cannot be cancelled, so it stays
         * until onPostExecute dismisses it.
         */
        public AsynkTaskClass(Activity activityInstance) {
            this.dialog = new ProgressDialog(activityInstance);
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Downloading file, please wait...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String fName = "docusharefile";
                InputStream is = null;
                // The file URL is the base.url service property plus the access URL, not the base
                // URL that openInWebView sends.
                String baseurl = KnowledgeCenterSpecs.getInstance().kc_service_properties.getProperty("base.url");
                HttpURLConnection conn;
                conn = (HttpURLConnection) new URL(baseurl + selected_accessUrl).openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                conn.getResponseCode();
                is = conn.getInputStream();

                // Every download goes to the same file name under download/Files in external app
                // storage and replaces the previous file; onPostExecute rebuilds the same path.
                File folderDir = new File(KnowledgeCenterSpecs.getInstance().activityInstance
                        .getExternalFilesDir("/download") + "/Files");

                File file = new File(folderDir, fName);

                // If file is already exists delete the file
                if (file.exists()) {
                    file.delete();
                }
                // Writing happens if the folder is created now or already exists; otherwise
                // nothing is written and no failure is flagged.
                if (folderDir.mkdirs() || folderDir.isDirectory()) {
                    InputStream inputStream = null;
                    BufferedInputStream bufferedInputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = conn.getInputStream();
                        final int BUFFER_SIZE = 5 * 1024;
                        bufferedInputStream = new BufferedInputStream(inputStream,
                                BUFFER_SIZE);
                        fileOutputStream = new FileOutputStream(folderDir + "/" + fName);
                        byte[] bytes = new byte[1024];
                        int len;
                        // Copies 1 KB chunks until read returns -1 at the end of the stream.
                        while ((len = inputStream.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, len);
                        }
                        bufferedInputStream.close();
                        fileOutputStream.close();
                        inputStream.close();
                        conn.disconnect();
                    } catch (Exception e) {
                        downloadFailed = true;
                        e.printStackTrace();
                    } finally {
                        // The finally block quietly closes each stream and disconnects again after
                        // the explicit closes, so an exception part-way through still releases
                        // them.
                        IOUtils.closeQuietly(fileOutputStream);
                        IOUtils.closeQuietly(bufferedInputStream);
                        IOUtils.closeQuietly(inputStream);
                        conn.disconnect();
                    }
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                downloadFailed = true;
                e.printStackTrace();
            }

            // onPostExecute decides by downloadFailed, not by this return value.
            return contentAsString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On failure only a toast is shown and no file is opened.
            if (downloadFailed) {
                Toast.makeText(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "Unable to download the file", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(KnowledgeCenterSpecs.getInstance().getActivityInstance().getExternalFilesDir("/download") + "/Files/docusharefile");

            try {
                // Opens the file with the stored content type through a chooser, and
                // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack. When no app
                // handles the type, a chooser titled No App found is shown instead. An
                // ActivityNotFoundException is caught, and then nothing more happens.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), selected_contentType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent j = Intent.createChooser(intent, "Choose to open");
                if (intent.resolveActivity(KnowledgeCenterSpecs.getInstance().getActivityInstance().getPackageManager()) != null) {
                    startActivity(j);
                } else {
                    startActivity(Intent.createChooser(intent, "No App found"));
                }
            } catch (ActivityNotFoundException anfe) {
            }
        }
    }

    /**
     * Fetches a guided map's child list for a record id on the shared thread pool. A successful
     * reply whose first item has children opens KCGuidedListActivity with them and the parent
     * title. A null id sends nothing, empty children open nothing, and a non-success status shows
     * all server messages.
     */
    public void getGuidedList(String id, final String parentTitleTxt) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                Gson gson = new Gson();
                                String response = gson.toJson(mizeResponse.getItems());
                                KnowledgeItem[] knowledgeItem = gson.fromJson(response, KnowledgeItem[].class);
                                if (knowledgeItem != null && knowledgeItem.length > 0) {
                                    List<KnowledgeItem> childrenList = knowledgeItem[0].getChildren();
                                    if (childrenList != null && childrenList.size() > 0) {
                                        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KCGuidedListActivity.class);
                                        intent.putExtra("GUIDED_LIST", gson.toJson(knowledgeItem[0].getChildren()));
                                        intent.putExtra("IS_IT_FROM_GUIDED_MAP", true);
                                        intent.putExtra("entityName", KnowledgeCenterSpecs.getInstance().getEntiityName());
                                        if (parentTitleTxt != null) {
                                            intent.putExtra("PARENT_GUIDED_LIST_TITLE", parentTitleTxt);
                                        }
                                        startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_RECORD_ID", id);
            new KcGuidedListAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
        }
    }

    /**
     * Shows every server message in one dialog, each followed by a newline, so messages A and B
     * give A, newline, B, newline; with no messages nothing is shown.
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                if (meta != null && meta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null, KnowledgeCenterSpecs.getInstance().getActivityInstance().
                                    getString(com.selvimex.androidutils.R.string.MSG_INFO), metaStr,
                            KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(com.selvimex.androidutils.R.string.MSG_OK));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
