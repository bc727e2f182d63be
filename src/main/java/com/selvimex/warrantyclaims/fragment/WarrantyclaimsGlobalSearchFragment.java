/*
 * Shows warranty-claim search results for a keyword as a paged list, with each keyword as a
 * removable chip in the action bar, a favourite toggle for the keyword, a refine screen for facets
 * and a detail screen per claim. onCreateView reads the arguments and settles the entity name. It
 * then either takes the result and facet attributes from the database helper or fetches them
 * through Attributes, whose listener stores them and calls getSearchData. getSearchData requests
 * page mPdiPageIndex, and globalSearchListener1 adds each page to warrantyClaimsList and rebuilds
 * the adapter; onScroll raises the page index near the list end, and onActivityResult swaps in the
 * list returned by the filter screen. A row tap requests that claim's details, and
 * WarrantyDetailsTaskListener hands the first item to loadMetaJSON, which opens the view activity;
 * resultAttr must be set before the first page arrives, because the result listener reads its
 * labels.
 */
package com.selvimex.warrantyclaims.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyClaimsViewActivity;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.adapter.WarrantyclaimsSearchResultsAdapter;
import com.selvimex.warrantyclaims.asynctask.WarrantyDetailsAsyncPost;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

/**
 * Implements the list scroll callbacks itself, so onScroll can ask for the next page when the user
 * reaches the end of the loaded rows.
 */
public class WarrantyclaimsGlobalSearchFragment extends Fragment implements
        AbsListView.OnScrollListener, Access_Control_Key_Constants {

    /**
     * Parsed from the BRANDING_JSON argument and later serialized again into the intent that opens
     * the claim view screen.
     */
    public ComponentStyle compStyle;
    public Typeface typeFace;
    /**
     * First visible row at the last scroll-to-end; onScroll compares against it to detect a
     * downward scroll, and the result listener restores it as the selection for longer lists.
     */
    int prevVisibleItem;
    /**
     * Rows of the latest page only, decoded from the response; cleared on every successful
     * response and rebuilt from the filter screen's result in onActivityResult.
     */
    HomeList[] searchList;
    /**
     * Facet choices made on the filter screen; passed into every GloabalSearch request and sent
     * back to the filter screen, so later pages keep the refinement.
     */
    HashMap<String, String> selFacetMap = new HashMap<String, String>();
    /**
     * Query choices from the filter screen, kept and forwarded the same way as selFacetMap.
     */
    HashMap<String, String> selQueryMap = new HashMap<String, String>();
    /**
     * Attribute names chosen on the filter screen, forwarded with every request and to the filter
     * screen.
     */
    ArrayList<String> selQueryAttrList = new ArrayList<String>();
    /**
     * Total match count reported by the server, or parsed from the filter screen's RESULT_COUNT;
     * sent to the filter screen as TOTAL_COUNT.
     */
    Long totalNumRecors = 0L;
    /**
     * Current keywords as one space-separated string, taken from the search_text argument and
     * rebuilt when a chip is closed or the edit field is submitted.
     */
    String mSearckKey;
    /**
     * Holds the fragment arguments; getSearchData forwards the SELECTED_ATTR_* entries from it,
     * and it becomes the arguments of every WarrantyclaimsSearchKeyWordFragment opened from here.
     */
    Bundle extras;
    /**
     * Mirrors the stored favourite flag of the current keyword and picks the icon and colour of
     * buttonFavourite.
     */
    boolean isFavourite = true;
    Button buttonFavourite;
    ActionBar actionBar;
    /**
     * Facet attribute names for the entity, from the database cache or the attributes response;
     * passed to GloabalSearch and to the filter screen.
     */
    List<String> facetAttrs;
    TextView txt_no_of_records, txt_refine_search_icon;
    /**
     * Page number sent as pageIndex, starting at 1; every fresh search resets it to 1, which also
     * makes the result listener drop the rows gathered so far.
     */
    protected int mPdiPageIndex = 0;
    protected int mFocusedIndex = 0;
    LinearLayout searchResultContainer;
    /**
     * Result column definitions for the entity; the success listener builds its name-to-label map
     * from them, so they must be assigned before a page arrives.
     */
    ResultAttribute[] resultAttr;
    ListView lictView_Warrantyclaims;
    /**
     * Rebuilt on every page from the full accumulated list; onActivityResult calls updateResults
     * on it, which needs a first page to have created it.
     */
    WarrantyclaimsSearchResultsAdapter globalSearchResultsDisplayAdapter;
    /**
     * Taken from the hosting results activity; caches entity definitions and facet names, and
     * stores searched keywords with their favourite flag.
     */
    private WarrantyclaimsDatabaseHelper mydbhelper;
    private TextView txt_sb_img, txt_sb_name;
    /**
     * All rows gathered across pages; row taps index into it and the refine screen reads facets
     * and the first row from it.
     */
    private ArrayList<HomeList> warrantyClaimsList;
    /**
     * Parsed from INBOX_JSON or the bundled asset; its first card display format names the search
     * entity, and the whole object goes to the adapter.
     */
    private InboxCardObject inboxCardObject;
    private String inboxJsonStr = null;
    /**
     * The pageSize.
     */
    private int pageSize = 10;
    /**
     * Defaults to "Claim" and is replaced in onCreateView by the search entity name from the card
     * definition; it keys every cache lookup and request.
     */
    String entityNameFromMeta = "Claim";
    public String registrationNumber = null;
    /**
     * Receives each search page; on success it updates the count label, merges the page into
     * warrantyClaimsList and rebuilds the list, otherwise it shows the server's first message or
     * the network dialog.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse responseObj) {
            // Status is compared case-insensitively with SUCCESS; a null response, missing meta or
            // any other status goes to the failure branch at the end.
            if (responseObj != null
                    && responseObj.getMeta() != null
                    && responseObj.getMeta().getStatus()
                    .equalsIgnoreCase("SUCCESS")) {

                // Stored so the refine screen can be told the full count, not only the rows loaded
                // so far.
                totalNumRecors = responseObj.getMeta().getTotalRecords();
                // Cleared first so a response without items leaves no rows from an earlier page
                // behind.
                searchList = null;

                // The label text comes from the localization helper keyed by a string resource;
                // when it is null or blank the hard-coded "Records" prefix is used instead, e.g.
                // "Records 57".
                String localizedRecordLablel = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_RECORDS));

                if (localizedRecordLablel != null && localizedRecordLablel.trim().length() != 0) {
                    txt_no_of_records.setText(localizedRecordLablel + " " + responseObj.getMeta().getTotalRecords());

                } else {
                    txt_no_of_records.setText("Records " + responseObj.getMeta().getTotalRecords());

                }
                if (responseObj.getItems() != null) {
                    // Serializing the generic items and reading them back as HomeList[] converts
                    // the loosely typed payload into the app's row model.
                    String jsonStrSearchList = new Gson().toJson(responseObj.getItems());
                    searchList = new Gson().fromJson(jsonStrSearchList, HomeList[].class);

                    if (warrantyClaimsList == null) {
                        warrantyClaimsList = new ArrayList<HomeList>();
                    }
                    // Page 1 starts a new list when rows already exist, while later pages append.
                    // Example with a page size of 10: page 3 adds its 10 rows to the 20 held,
                    // giving 30; a new search resets to page 1 and the list holds only those 10.
                    if (warrantyClaimsList.size() >= 1) {

                        if (mPdiPageIndex == 1) {
                            warrantyClaimsList = new ArrayList<HomeList>();
                        }
                    }
                    if (searchList != null && searchList.length > 0) {
                        for (int i = 0; i < searchList.length; i++) {
                            warrantyClaimsList.add(searchList[i]);
                        }

                    }

                    if (warrantyClaimsList != null) {
                        // Maps each result attribute name to its display label so the adapter can
                        // title the values it shows per row.
                        HashMap<String, String> displatLabelsKeyValue = new HashMap<String, String>();
                        for (int k = 0; k < resultAttr.length; k++) {
                            displatLabelsKeyValue.put(resultAttr[k].getName(), resultAttr[k].getLabel());
                        }

                        // A new adapter over the whole accumulated list is set on each page;
                        // swapping it returns the list to the top, which is why a selection is set
                        // just after.
                        globalSearchResultsDisplayAdapter = new WarrantyclaimsSearchResultsAdapter(WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance(),
                                warrantyClaimsList, displatLabelsKeyValue, inboxCardObject);
                        lictView_Warrantyclaims
                                .setAdapter(globalSearchResultsDisplayAdapter);
                        // The results area becomes visible only once a successful page with items
                        // has been bound.
                        searchResultContainer.setVisibility(View.VISIBLE);
                        // Repositions the list after the adapter swap. Example: 50 rows fall
                        // through to the else branch, which restores the first visible row
                        // recorded while scrolling.
                        // With 21 to 39 rows, the selection is the row count itself.
                        if ((warrantyClaimsList.size() > 20)
                                && (warrantyClaimsList.size() < 40)) {

                            lictView_Warrantyclaims
                                    .setSelection(warrantyClaimsList.size());
                        } else {

                            // Reached with exactly 20 rows or with 40 rows or more.
                            if (warrantyClaimsList.size() >= 20) {
                                lictView_Warrantyclaims
                                        .setSelection(prevVisibleItem);

                            } else if (warrantyClaimsList.size() < 20) {

                                // Below 20 rows, mFocusedIndex stays 0, the list's top.
                                lictView_Warrantyclaims
                                        .setSelection(mFocusedIndex);
                            }

                        }

                        // Dividers are removed, leaving the row layouts to separate themselves.
                        lictView_Warrantyclaims.setDivider(null);
                        lictView_Warrantyclaims.setDividerHeight(0);
                        // Registration for the context menu is repeated after every adapter swap,
                        // as well as once in onCreateView.
                        registerForContextMenu(lictView_Warrantyclaims);
                    }

                } else {
                    // Here the status was SUCCESS but the items list was null, so the meta's first
                    // message is shown if there is one.
                    if (responseObj != null
                            && responseObj.getMeta() != null) {
                        handleFailureCase(responseObj.getMeta());
                    } else {
                        showServerConnectionFailedDialog();
                    }
                }

            } else {
                // Handle failure case
                if (responseObj != null
                        && responseObj.getMeta() != null) {
                    // handleFailureCase shows only the first app message and shows nothing when
                    // the meta carries no messages.
                    handleFailureCase(responseObj.getMeta());
                } else {
                    showServerConnectionFailedDialog();
                }
            }
        }

    };
    /**
     * Fetches the entity's search definition when it is not cached; on success it stores the
     * result and facet attributes in the database and then starts the first page search.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse responseObj) {
            // A null response or missing items ends here with no dialog and no search.
            if (responseObj != null && responseObj.getItems() != null) {
                String jsonStrSearchList = new Gson().toJson(responseObj
                        .getItems());

                // Only a SUCCESS status, compared case-insensitively, uses the definition; any
                // other status clears resultAttr and no search is sent.
                if (responseObj.getMeta().getStatus()
                        .equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] savedSearchItem = new Gson()
                            .fromJson(jsonStrSearchList,
                                    SavedSearchDetailItem[].class);
                    // Only the first returned item's entity definition is read.
                    SearchEntityDefn searchEntityDefn = savedSearchItem[0]
                            .getSearchEntityDefn();

                    // When the definition has no attribute objects, the attributes come as a JSON
                    // string in resultDefn and are parsed into a ResultDefinition.
                    if (searchEntityDefn.getResultAttributes() == null) {

                        ResultDefinition result = new Gson().fromJson(
                                searchEntityDefn.getResultDefn(),
                                ResultDefinition.class);
                        resultAttr = result.getAttributes();

                        if (resultAttr != null) {

                            // Caching here lets the next opening skip this request; onCreateView
                            // needs both the attribute cache and the facet cache present before it
                            // uses them.
                            mydbhelper.saveEntityDefAttributes(
                                    entityNameFromMeta,
                                    resultAttr);

                            // Facets are stored only when the list is non-empty, so an entity with
                            // no facets leaves facetAttrs unset.
                            if (searchEntityDefn.getFacetAttrs() != null
                                    && searchEntityDefn.getFacetAttrs().size() > 0) {

                                facetAttrs = searchEntityDefn.getFacetAttrs();
                                mydbhelper.saveFacetAttrs(entityNameFromMeta,
                                        searchEntityDefn.getFacetAttrs());
                            }

                        }
                        // Starts page mPdiPageIndex, which onCreateView set to 1, now that
                        // resultAttr has been assigned.
                        getSearchData();
                    } else {
                        // This branch takes the ready attribute objects directly instead of
                        // parsing a JSON definition.
                        resultAttr = searchEntityDefn.getResultAttributes();


                        if (resultAttr != null) {

                            mydbhelper.saveEntityDefAttributes(
                                    entityNameFromMeta,
                                    resultAttr);

                            if (searchEntityDefn.getFacetAttrs() != null
                                    && searchEntityDefn.getFacetAttrs().size() > 0) {

                                facetAttrs = searchEntityDefn.getFacetAttrs();
                                mydbhelper.saveFacetAttrs(entityNameFromMeta,
                                        searchEntityDefn.getFacetAttrs());
                            }

                        }
                        getSearchData();
                    }
                } else {
                    // Clearing resultAttr on a non-success status means no search is started from
                    // this response.
                    resultAttr = null;
                }

            }
        }
    };
    /**
     * Receives the detail response for a tapped row; success opens the view screen through
     * loadMetaJSON, and any other status shows the server's messages.
     */
    AsyncTaskListener WarrantyDetailsTaskListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            // Logs the whole response at error level with the tag DONE.
            Log.e("DONE", String.valueOf(mizeResponse));

            if (mizeResponse != null) {
                try {
                    if (mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        String jsonStringMeta = null;
                        // On SUCCESS only the first item is serialized and passed on; on other
                        // statuses the meta is serialized so handleFailureData can show every
                        // message in it.
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            // get all items
                            if (mizeResponse.getItems() != null) {
                                jsonStringMeta = gson.toJson(mizeResponse.getItems().get(0));
                                loadMetaJSON(jsonStringMeta);
                            }
                        } else {
                            jsonStringMeta = gson.toJson(mizeResponse.getMeta());
                            handleFailureData(jsonStringMeta);
                        }

                    }
                } catch (Exception e1) {
                    // Any exception while reading the response is printed and swallowed, so the
                    // user sees no dialog.
                    e1.printStackTrace();
                }
            }
        }
    };
    boolean isFrmFacetSearch = false;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must
     * remain.
     */
    public WarrantyclaimsGlobalSearchFragment() {
    }

    /**
     * Shows the network message dialog; used when a search response arrives with no response
     * object or no meta.
     */
    private void showServerConnectionFailedDialog() {
        CommonUtilities
                .getInstance()
                .showDialog(
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance,
                        null,
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance
                                .getString(R.string.MSG_INFO),
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance
                                .getString(R.string.MSG_NETWORK_MSG),
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance
                                .getString(R.string.MSG_OK));
    }

    /**
     * Sends one search request for the current page, or shows the network dialog when offline; the
     * result arrives in globalSearchListener1.
     */
    private void getSearchData() {

        if (ConnectionManager.getInstance().isInternetAvailable(
                WarrantyClaimsSpecs
                        .getInstance().activityInstance)) {

            // The selection maps and lists are passed in as they stand at call time, so filter
            // choices apply to every later page request.
            GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs, selFacetMap,
                    selQueryMap, selQueryAttrList, globalSearchListener1);
            // The request bundle carries the entity name, page size and page index, e.g. entity
            // "Claim", size 10, index 2 for the second page.
            Bundle bundle = new Bundle();

            bundle.putString("entityName", entityNameFromMeta);
            bundle.putInt("pageSize", pageSize);
            bundle.putInt("pageIndex", mPdiPageIndex);

            // The selected-attribute entries are forwarded only when all three are present in the
            // arguments; with one missing, none is sent.
            if (extras != null && extras.containsKey("SELECTED_ATTR_NAME") && extras.containsKey("SELECTED_ATTR_TYPE")
                    && extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {
                bundle.putString("SELECTED_ATTR_NAME", extras.getString("SELECTED_ATTR_NAME"));
                bundle.putString("SELECTED_ATTR_TYPE", extras.getString("SELECTED_ATTR_TYPE"));
                bundle.putString("SELECTED_ATTR_TYPE_VAL", extras.getString("SELECTED_ATTR_TYPE_VAL"));
            }
            globalSearch.getSearchResult(
                    WarrantyClaimsSpecs
                            .getInstance().activityInstance, bundle, false);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Builds the results screen and the action-bar keyword chips, wires every click handler, and
     * starts the first search from cached or freshly fetched definitions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wc_global_search_results_layout,
                container, false);

        // The database helper comes from the hosting activity's static instance, so that activity
        // must already exist when this view is created.
        mydbhelper = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getWarrantyDbHelper();

        // Created here so loadMetaJSON can show it while a claim's view screen is prepared.
        prDialog = new ProgressDialog(getActivity());


        // BRANDING_JSON falls back to an empty string when the argument is absent.
        compStyle = new Gson().fromJson(
                getArguments().getString("BRANDING_JSON", ""),
                ComponentStyle.class);

        // INBOX_JSON holds the card definition that names the search entity.
        inboxJsonStr = getArguments().getString("INBOX_JSON");

        // Fall back to the bundled search definition when none is passed
        if (inboxJsonStr == null || inboxJsonStr.trim().length() == 0) {
            // The bundled warrantyclaims_search.json is read from the app's assets as the fallback
            // definition.
            inboxJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(WarrantyClaimsSpecs.getInstance().activityInstance, "warrantyclaims_search.json");

        }

        inboxCardObject = new Gson().fromJson(inboxJsonStr, InboxCardObject.class);
        // Takes the search entity name from the first card display format, trimmed, and keeps
        // "Claim" when that name is null; e.g. " Claim " becomes "Claim".
        entityNameFromMeta = inboxCardObject.getCardDisplayFormat()[0].getSearchEntityName() != null ? inboxCardObject.getCardDisplayFormat()[0].getSearchEntityName().trim() : "Claim";


        searchResultContainer = (LinearLayout) rootView
                .findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) rootView
                .findViewById(R.id.txt_no_of_records);
        // The icon font is loaded from assets and used for the favourite button, chip close icons,
        // back arrow, clear button and refine icon.
        typeFace = Typeface.createFromAsset(
                WarrantyClaimsSpecs.getInstance().activityInstance.getAssets(),
                "fonts/ccmize.ttf");
        lictView_Warrantyclaims = (ListView) rootView
                .findViewById(R.id.lictView_Warrantyclaims);

        // Starting at page 1 makes the first response replace, rather than extend, any rows.
        mPdiPageIndex = 1;
        mSearckKey = "";

        if (getArguments() != null) {
            extras = getArguments();
            // The keywords typed on the previous screen arrive under search_text.
            mSearckKey = getArguments().getString("search_text");


            // Bundle.getInt returns 0 for a missing key, so the flag is true only when isFavourite
            // is explicitly 1.
            if (getArguments().getInt("isFavourite") == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
        }
        txt_sb_name = (TextView) rootView.findViewById(R.id.txt_sb_name);
        txt_sb_img = (TextView) rootView.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);
        // The WARRANTY label is localized when available and otherwise shown as "Warranty".
        if (LocalizationHelper.getInstance().getLabelDisplayValue("WARRANTY") != null) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue("WARRANTY"));
        } else {
            txt_sb_name.setText("Warranty");
        }

        // The action bar's custom view must hold the back arrow, search field, clear button,
        // favourite button and keyword row that are looked up below.
        actionBar = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getActionBar();


        final Button back_arrow;
        final EditText searchEditText;

        final Button buttnClearText;
        final LinearLayout mainLayout;

        back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        back_arrow.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));

        buttnClearText.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));

        // While results show, the edit field is hidden and the chip row is shown; the handlers
        // below reverse this before opening the keyword fragment.
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        buttonFavourite.setTypeface(typeFace);
        // With no keyword there is nothing to store a favourite for, so the toggle is hidden.
        if (mSearckKey.isEmpty()) {
            buttonFavourite.setVisibility(View.GONE);
        } else {
            buttonFavourite.setVisibility(View.VISIBLE);
        }
        if (isFavourite) {
            buttonFavourite
                    .setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));

        } else {
            buttonFavourite
                    .setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));

        }
        // Each tap flips the icon and colour first, then setFavourite writes the new flag for the
        // current keyword and updates isFavourite.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFavourite) {
                    buttonFavourite
                            .setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));

                    setFavourite(false);
                } else {
                    buttonFavourite
                            .setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
                    setFavourite(true);
                }

            }
        });


        // The chips sit in a horizontal scroller so a long keyword list can scroll sideways
        // without the scroll bar showing.
        HorizontalScrollView hscrllView = new HorizontalScrollView(WarrantyClaimsSpecs.getInstance().activityInstance);
        hscrllView.setHorizontalScrollBarEnabled(false);
        final LinearLayout linearLayout = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);

        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            // The keywords are split on runs of whitespace, so "brake  pad" gives two chips,
            // "brake" and "pad".
            final String[] splitted = mSearckKey.split("\\s+");

            // One removable chip per keyword
            for (int i = 0; i < splitted.length; i++) {

                LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rootParam.setMargins(0, 0, 20, 0);
                final LinearLayout contentLayout = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);

                // Each chip's id is its index in splitted, which lets its close handler clear the
                // matching keyword.
                contentLayout.setId(i);

                contentLayout.setLayoutParams(rootParam);
                contentLayout.setBackgroundColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_bg_color));
                contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                contentLayout.setGravity(Gravity.CENTER_VERTICAL);
                contentLayout.setPadding(5, 10, 5, 10);
                contentLayout.setBackgroundResource(R.drawable.round_corner_global_search);
                LinearLayout.LayoutParams mContentParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mContentParam.setMargins(10, 5, 5, 5);
                TextView searchTextView = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
                searchTextView.setText(splitted[i]);
                searchTextView.setGravity(Gravity.CENTER);
                searchTextView.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_color));

                searchTextView.setLayoutParams(mContentParam);

                TextView closeTextView = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
                closeTextView.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                closeTextView.setTypeface(typeFace);

                closeTextView.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_cross_color));
                closeTextView.setGravity(Gravity.CENTER);
                closeTextView.setLayoutParams(mContentParam);
                closeTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing a chip clears its keyword and rebuilds mSearckKey from the rest,
                        // e.g. "brake pad kit" without "pad" becomes " brake kit", trimmed below
                        // to "brake kit".
                        splitted[contentLayout.getId()] = null;
                        linearLayout.removeView(contentLayout);
                        mSearckKey = "";
                        for (int j = 0; j < splitted.length; j++) {
                            if (splitted[j] != null) {
                                mSearckKey = mSearckKey + " " + (splitted[j]);
                            }
                        }


                        // Removing the last chip leaves no keywords, so the keyword entry fragment
                        // replaces the results.
                        if (linearLayout.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            WarrantyclaimsSearchKeyWordFragment fragment = new WarrantyclaimsSearchKeyWordFragment();
                            fragment.setArguments(extras);
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.display_result, fragment)
                                    .commit();
                        } else {

                            if (mSearckKey != null && !mSearckKey.isEmpty()) {

                                mSearckKey = mSearckKey.trim();

                                int favourite = 0;
                                // A keyword already stored keeps its favourite flag; a new one is
                                // saved with the flag 0 and therefore shown as not favourite.
                                if (mydbhelper.isExist(mSearckKey)) {
                                    favourite = mydbhelper
                                            .isFavourite(mSearckKey);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(),
                                            favourite);
                                }
                                if (favourite == 0) {
                                    isFavourite = false;
                                    buttonFavourite
                                            .setText(WarrantyClaimsSpecs
                                                    .getInstance().activityInstance
                                                    .getResources()
                                                    .getString(
                                                            R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(WarrantyClaimsSpecs
                                            .getInstance().activityInstance
                                            .getResources().getColor(
                                                    R.color.favorite_icon_color));

                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(WarrantyClaimsSpecs
                                            .getInstance().activityInstance
                                            .getResources().getColor(
                                                    R.color.favorite_icon_selected_color));
                                }
                            }

                            // The shortened keyword starts again from page 1, so the next response
                            // replaces the list.
                            mPdiPageIndex = 1;


                            getSearchData();
                        }
                    }
                });

                contentLayout.addView(searchTextView);
                contentLayout.addView(closeTextView);
                // Tapping a chip's text opens the keyword entry fragment with the full current
                // keyword string filled in and the cursor at its end.
                contentLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        WarrantyclaimsSearchKeyWordFragment fragment = new WarrantyclaimsSearchKeyWordFragment();
                        fragment.setArguments(extras);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.display_result, fragment)
                                .commit();

                    }
                });
                linearLayout.addView(contentLayout);
            }
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            hscrllView.addView(linearLayout);

            mainLayout.addView(hscrllView);
        }
        // Tapping anywhere on the keyword row does the same as tapping a chip: edit the keywords
        // in the keyword fragment.
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment fragment = new WarrantyclaimsSearchKeyWordFragment();

                fragment.setArguments(extras);
                getFragmentManager().beginTransaction()
                        .replace(R.id.display_result, fragment).commit();

            }
        });

        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        // Clearing empties the field and returns to the keyword entry fragment.
        buttnClearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment fragment = new WarrantyclaimsSearchKeyWordFragment();

                fragment.setArguments(extras);
                getFragmentManager().beginTransaction()
                        .replace(R.id.display_result, fragment).commit();
            }
        });
        // The back arrow closes the whole hosting activity, not just this fragment.
        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WarrantyClaimsSpecs.getInstance().activityInstance.finish();
            }
        });
        // Any editor action searches the typed text from page 1; returning false leaves the event
        // for the default handling as well.
        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;

                        mSearckKey = searchEditText.getText().toString();
                        mPdiPageIndex = 1;


                        getSearchData();

                        return handled;
                    }
                });


        // Without arguments no definition is loaded and no search starts.
        if (getArguments() != null) {

            // Use cached entity definition when available, otherwise fetch it first
            if (mydbhelper.isEntityDefAttributesSaved(entityNameFromMeta) && mydbhelper.isFacetAttrSaved(entityNameFromMeta)) {
                // Both caches are present, so the search can run at once without fetching the
                // definition.
                resultAttr = mydbhelper.getResultDefAttributes(entityNameFromMeta);
                facetAttrs = mydbhelper.getFacetAttributes(entityNameFromMeta);
                getSearchData();
            } else {
                if (ConnectionManager.getInstance()
                        .isInternetAvailable(
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance)) {

                    // The definition request reports to attributesListener, which stores it and
                    // then calls getSearchData.
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle attrbExtras = new Bundle();
                    attrbExtras.putString("entityName", entityNameFromMeta);

                    attributes
                            .getAttributes(
                                    WarrantyClaimsSpecs.getInstance().activityInstance,
                                    attrbExtras);
                } else {
                    showNoInternetConnectionDialog();
                }
            }

        }


        // Tapping a row asks the server for that claim's details using its entity code.
        lictView_Warrantyclaims.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    final int position, long id) {


                // The position indexes warrantyClaimsList directly, which holds because the
                // adapter is built on, or updated with, that same list.
                final HomeList itemclicked = warrantyClaimsList.get(position);

                // getWarrantyId yields an empty string when the row has no master_EntityCode
                // attribute, and the request is sent with it anyway.
                getWarrantyClaimDetails(getWarrantyId(itemclicked));


                final com.selvimex.domain.home.Attributes[] attributes = itemclicked.getAttributes();

                for (int i = 0; i < attributes.length; i++) {

                    String attName = attributes[i].getName();
                    String attValue = attributes[i].getValue();
                    switch (attName) {
                        case "registartionNumber":
                            break;

                        default:
                            break;
                    }
                }

            }
        });
        // Scroll events drive the paging in onScroll.
        lictView_Warrantyclaims.setOnScrollListener(this);


        // Registers the list for a context menu, whose callbacks below add no entries.
        registerForContextMenu(lictView_Warrantyclaims);


        // The refine icon opens the filter screen with the current search state and results.
        txt_refine_search_icon = (TextView) rootView.findViewById(R.id.txt_refine_search_icon);
        txt_refine_search_icon.setVisibility(View.VISIBLE);
        txt_refine_search_icon.setTypeface(typeFace);
        txt_refine_search_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openFacetListIntent = new Intent(WarrantyClaimsSpecs.getInstance().activityInstance, FilterResultsActivity.class);

                // With no rows there are no facets to refine, so the tap does nothing.
                if (warrantyClaimsList == null || warrantyClaimsList.isEmpty()) {
                    return;
                }
                // Facet data is read from the first row only.
                String facetResJSON = new Gson().toJson(warrantyClaimsList.get(0).getFacets()).toString();
                openFacetListIntent.putExtra("FACET_RES_JSON", facetResJSON);
                openFacetListIntent.putExtra("SEARCH_KEY", mSearckKey);
                openFacetListIntent.putExtra("PAGE_SIZE", pageSize);
                openFacetListIntent.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
                openFacetListIntent.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
                openFacetListIntent.putExtra("KEY_WORD", mSearckKey);
                //send selected data
                openFacetListIntent.putExtra("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
                openFacetListIntent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selQueryMap));
                openFacetListIntent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
                openFacetListIntent.putExtra("TOTAL_COUNT", "" + totalNumRecors);
                openFacetListIntent.putExtra("ENTITY_NAME", entityNameFromMeta);
                openFacetListIntent.putExtra("ZEROTH_HOME_LIST", new Gson().toJson(warrantyClaimsList.get(0)));
                // Request code 2448 is the one onActivityResult waits for.
                startActivityForResult(openFacetListIntent, 2448);

            }
        });
        return rootView;
    }


    /**
     * Runs the detail request on MizeAsyncTask's shared thread pool through executeOnExecutor; the
     * response is handled by WarrantyDetailsTaskListener.
     */
    private void getWarrantyClaimDetails(String enityNo) {


        WarrantyDetailsAsyncPost warrantyCallTask = new WarrantyDetailsAsyncPost(getActivity(), enityNo, new Bundle(), WarrantyDetailsTaskListener);
        warrantyCallTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[]{});
    }

    /**
     * Returns the value of the first attribute whose name equals master_EntityCode ignoring case,
     * or an empty string when there is none or the attributes are null.
     */
    private String getWarrantyId(HomeList homeListObj) {
        String registationNumberValue = "";
        com.selvimex.domain.home.Attributes[] attrib = homeListObj.getAttributes();

        if (attrib != null) {
            for (com.selvimex.domain.home.Attributes att : attrib) {
                if (att.getName().equalsIgnoreCase("master_EntityCode")) {
                    return att.getValue();
                }
            }
        }


        return registationNumberValue;
    }

    /**
     * Created in onCreateView; loadMetaJSON shows it and its dismissal decides whether the view
     * screen opens.
     */
    ProgressDialog prDialog = null;

    /**
     * Shows the progress dialog, reads the shared summary meta on a worker thread, then dismisses
     * the dialog and opens the claim view screen with the claim JSON, meta, branding and the
     * bundled warranty_domain.json template.
     */
    private void loadMetaJSON(final String jsonStringMeta) {
        new AsyncTask<Void, Void, Void>() {

            MZMetaSummary warrantySumamryMetaObj;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (prDialog != null) {
                    prDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The view screen opens only if the dialog is still showing when the task ends; if
                // it was already dismissed, nothing opens.
                if (prDialog != null && prDialog.isShowing()) {

                    prDialog.dismiss();


                    Intent warrantyViewIntent = new Intent(getActivity(), WarrantyClaimsViewActivity.class);
                    warrantyViewIntent.putExtra("DOMAIN_OBJECT", jsonStringMeta);
                    warrantyViewIntent.putExtra("META_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj));
                    warrantyViewIntent.putExtra("BRANDING_JSON", new Gson().toJson(compStyle));
                    warrantyViewIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "warranty_domain.json"));

                    warrantyViewIntent.putExtra("IS_NEW", false);


                    getActivity().startActivity(warrantyViewIntent);

                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The summary meta is read from the shared specs singleton; the intent reads it
                // again from there when it is built.
                warrantySumamryMetaObj = WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj;

                return null;
            }
        }.execute();

    }

    /**
     * Parses the failure meta and shows all app message short descriptions in one dialog, each
     * followed by a newline, e.g. "A" and "B" give "A\nB\n"; no dialog appears when there are no
     * messages.
     */
    private void handleFailureData(String jsonMetaString) {
        try {
            Meta metaOfSeldTask = new Gson().fromJson(jsonMetaString,
                    Meta.class);
            String appMsg = "";

            // The messages are joined before the null and size checks below, so this loop needs a
            // parsed meta with a message list.
            for (int i = 0; i < metaOfSeldTask.getAppMessages().size(); i++) {

                appMsg += metaOfSeldTask.getAppMessages().get(i).getShortDesc() + "\n";

            }
            if (metaOfSeldTask != null
                    && metaOfSeldTask.getAppMessages().size() > 0) {

                CommonUtilities
                        .getInstance()
                        .showDialog(
                                getActivity(),
                                null,
                                getString(R.string.MSG_INFO),
                                appMsg, getString(R.string.MSG_OK));
            }

        } catch (JsonSyntaxException e) {
            // Only a JSON syntax error is caught and printed here.
            e.printStackTrace();
        }
    }

    /**
     * Shows the first app message from a failed response, or "No Results Found" when the response,
     * its meta or its messages are missing.
     */
    private void handleRequestedIdFailureData(MizeResponse mizeResponse) {
        Gson gson = new Gson();
        String jsonStringMeta;
        if (mizeResponse != null) {
            jsonStringMeta = gson.toJson(mizeResponse.getMeta());
            Meta metaOfSeldTask = new Gson().fromJson(jsonStringMeta,
                    Meta.class);
            if (metaOfSeldTask != null
                    && metaOfSeldTask.getAppMessages() != null
                    && metaOfSeldTask.getAppMessages().size() > 0) {

                CommonUtilities
                        .getInstance()
                        .showDialog(
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance,
                                null,
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_INFO),
                                metaOfSeldTask.getAppMessages().get(0)
                                        .getShortDesc(),
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_OK));
            } else {
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance,
                                null,
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_INFO),
                                "No Results Found",
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_OK));
            }
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            WarrantyClaimsSpecs
                                    .getInstance().activityInstance,
                            null,
                            WarrantyClaimsSpecs
                                    .getInstance().activityInstance
                                    .getString(R.string.MSG_INFO),
                            "No Results Found",
                            WarrantyClaimsSpecs
                                    .getInstance().activityInstance
                                    .getString(R.string.MSG_OK));
        }

    }

    /**
     * Shows the technical-error dialog when the status is not SUCCESS, the items are null, or the
     * meta or status is missing; a successful response with items shows nothing.
     */
    private void handleRequestedIdSuccessData(MizeResponse mizeResponse,
                                              Bundle extras) {
        if (mizeResponse != null && mizeResponse.getMeta() != null &&
                mizeResponse.getMeta().getStatus() != null) {
            if (!mizeResponse.getMeta().getStatus()
                    .equalsIgnoreCase("SUCCESS")
                    || mizeResponse.getItems() == null) {
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance,
                                null,
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_INFO),
                                WarrantyClaimsSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getResources()
                                        .getString(
                                                R.string.TECHNICAL_ERROR_OCCURED),
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_OK));

            }
        } else {

            CommonUtilities
                    .getInstance()
                    .showDialog(
                            WarrantyClaimsSpecs
                                    .getInstance().activityInstance,
                            null,
                            WarrantyClaimsSpecs
                                    .getInstance().activityInstance
                                    .getString(R.string.MSG_INFO),
                            WarrantyClaimsSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getResources()
                                    .getString(
                                            R.string.TECHNICAL_ERROR_OCCURED),
                            WarrantyClaimsSpecs
                                    .getInstance().activityInstance
                                    .getString(R.string.MSG_OK));

        }

    }

    /**
     * Shows the network message when no connection is found before a request is sent; the text
     * matches showServerConnectionFailedDialog.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities
                .getInstance()
                .showDialog(
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance,
                        null,
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance
                                .getString(R.string.MSG_INFO),
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance
                                .getString(R.string.MSG_NETWORK_MSG),
                        WarrantyClaimsSpecs
                                .getInstance().activityInstance
                                .getString(R.string.MSG_OK));

    }



    /*
     * Context Menu Creation
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Passes the event on without adding any menu entries.
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    /*
     * Context Menu Event
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context item selection is reported as handled.
        return true;
    }


    /**
     * Writes 1 or 0 as the stored favourite flag for the current keyword and keeps isFavourite in
     * step with it.
     */
    private void setFavourite(final boolean isFavorite) {

        if (isFavorite) {
            mydbhelper.setFavourite(mSearckKey, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
        }
        isFavourite = isFavorite;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onResume() {
        // Registers this fragment with the navigation handler as the current one each time it
        // resumes.
        NavigationHandler.getInstance().setCurrentFragment(this);


        super.onResume();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Requests the next page when the last loaded row is visible after a downward scroll. Example
     * with a page size of 10: with 10 rows at page 1, noOfPages is 1, so index 1 becomes 2 and
     * page 2 loads; with 25 rows after a short third page, noOfPages is 2 and index 3 stops
     * further requests.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //Get current visible index.
        boolean isScrollToEnd = ((firstVisibleItem + visibleItemCount) >= totalItemCount)
                ? true : false;

        // Integer division, so a partial last page is not counted; 25 rows give 2.
        int noOfPages = (totalItemCount / pageSize);
        //at the end
        if (isScrollToEnd && totalItemCount > 0) {
            // A repeated callback for the same first visible row sends nothing, which keeps one
            // scroll position from requesting the same page twice.
            if (prevVisibleItem != firstVisibleItem) {
                // The position is remembered whenever the list is at its end, even when no page is
                // requested.
                if (prevVisibleItem < firstVisibleItem) {
                    //Index has incremented, user scrolled down
                    if (mPdiPageIndex <= noOfPages) {
                        mPdiPageIndex = mPdiPageIndex + 1;
                        // Load the next page
                        getSearchData();
                    }
                }
                prevVisibleItem = firstVisibleItem;

            }
        }

    }

    /**
     * Takes the results of the filter screen opened with code 2448; the list and selections are
     * replaced only on RESULT_OK with all four expected extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2448) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    isFrmFacetSearch = true;
                    if (data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT")
                            && data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP")) {
                        String jsonStr = data.getExtras().getString("SEARCH_RES_JSON");

                        // The filter screen's rows replace warrantyClaimsList outright instead of
                        // being merged with loaded pages.
                        warrantyClaimsList = new Gson().fromJson(jsonStr, new TypeToken<List<HomeList>>() {
                        }.getType());
                        searchList = new HomeList[warrantyClaimsList.size()];
                        searchList = warrantyClaimsList.toArray(searchList);
                        // This count label always uses the fixed "Records" prefix, without the
                        // localized label used by the search listener.
                        txt_no_of_records.setText("Records " + data.getExtras().getString("RESULT_COUNT"));
                        try {
                            totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
                        } catch (Exception e) {
                            // count not parseable, keep previous total
                        }
                        // The returned selections replace the current ones and are sent with every
                        // later page request.
                        selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
                        selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());

                        selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), ArrayList.class);

                        // The adapter exists here because the refine icon opens the filter screen
                        // only when rows are loaded, and rows are loaded only after the search
                        // listener has built an adapter.
                        globalSearchResultsDisplayAdapter.updateResults(warrantyClaimsList);

                        // Paging restarts from page 1, so the next scroll to the end requests page
                        // 2 with the new selections and appends it.
                        mPdiPageIndex = 1;
                        lictView_Warrantyclaims.smoothScrollToPosition(0);

                        // The refine icon is highlighted while any facet, query or attribute
                        // selection is active, and grey once all are empty.
                        if ((selFacetMap != null && selFacetMap.size() > 0) || (selQueryMap != null && selQueryMap.size() > 0)
                                || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
                            txt_refine_search_icon.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.CC_selected_tab_Color));
                        } else {
                            txt_refine_search_icon.setTextColor(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getColor(R.color.gray));
                        }


                    }
                }
            }

        }
    }

    /**
     * Shows the first app message of a failed search meta; a null meta or an empty message list
     * shows nothing.
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        if (responseMeta != null) {
            if (responseMeta.getAppMessages().size() > 0) {
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance,
                                null,
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_INFO),
                                responseMeta.getAppMessages().get(0)
                                        .getShortDesc(),
                                WarrantyClaimsSpecs
                                        .getInstance().activityInstance
                                        .getString(R.string.MSG_OK));

            }
        }
    }
}
