/*
 * Shows a paged list of search results for the entity named in an incoming search request, and
 * returns the tapped row to the caller as the activity result. onCreate reads the request JSON
 * from the launching intent, then getResultAttributes loads the result-column definitions from the
 * local lookup database or fetches them through Attributes, whose listener caches them and
 * continues. getSearchedResults puts the page index, page size and columns on the request and
 * posts it; getResultListListener updates the record count and either appends rows through
 * handleResultsList or shows a server message. onScroll raises mPageIndex and asks for the next
 * page when the bottom of the list is reached.
 */
package com.selvimex.productfilter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's scroll listener, so onScroll drives loading of further pages.
 */
public class GlobalFilterSearchListActivity extends Activity implements AbsListView.OnScrollListener {

    ListView listViewResults;

    /**
     * Every row loaded so far across all pages, in server order; list positions index straight
     * into it, which the item click handler relies on.
     */
    ArrayList<HomeList> resultsList;
    private LookupDataBaseHelper dbHelper;

    SearchRequest searchRequest;
    String entityName;
    /**
     * Result columns sent with every search request; must be set before getSearchedResults runs,
     * because that method iterates it.
     */
    ResultAttribute[] resultAttr;

    private Typeface typeFace;
    /**
     * Used for the page count and selection math; getSearchedResults sends a literal 20 as the
     * page size, so the two agree only while this stays 20.
     */
    public final int MAX_PAGE_SIZE = 20;
    /**
     * One-based page most recently requested; onScroll increments it before a request, and network
     * or status failures step it back (never below 1) so the next scroll retries the same page.
     */
    protected int mPageIndex = 1;
    protected int mFocusedIndex = 0;
    /**
     * First visible position at the last scroll that reached the bottom; onScroll fires repeatedly
     * while the bottom stays visible, and comparing against this stops duplicate page requests.
     */
    int prevVisibleItem = 0;

    Button btnClose;
    TextView titleTxt;
    TextView txt_no_of_records;
    TextView filterTextName;
    Bundle bundle;

    public GlobalFilterSearchListActivity() {

    }
    /**
     * Set in onCreate and used throughout as the Context, so it always refers to the most recently
     * created instance.
     */
    public static GlobalFilterSearchListActivity globalFilterSearchListActivity;
    public static GlobalFilterSearchListActivity getInstance() {
        return globalFilterSearchListActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppTheme();

        setContentView(R.layout.global_filter_search_list_activity);


        // Must be assigned before the getInstance calls that follow, which would otherwise return
        // null on first launch.
        globalFilterSearchListActivity = this;

        typeFace= Typeface.createFromAsset(getInstance().getAssets(), "fonts/ccmize.ttf");

        dbHelper = new LookupDataBaseHelper(this);

        final ActionBar actionBar= this.getActionBar();
        actionBar.setCustomView(R.layout.filter_results_actionbar_layout);
        btnClose=((Button)actionBar.getCustomView().findViewById(R.id.btn_backarrow));
        btnClose.setTypeface(typeFace);

        titleTxt = (TextView)actionBar.getCustomView().findViewById(R.id.textTitle);
        // Uses the localized label when the helper has one, otherwise the bundled title string.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER))!=null) {
            titleTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER)));
        } else {
            titleTxt.setText(getInstance().getString(R.string.PF_TITLE));
        }

        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarTitleColor(this, titleTxt);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        txt_no_of_records = (TextView) findViewById(R.id.txt_no_of_records);
        listViewResults = (ListView) findViewById(R.id.searchResultsList);
        filterTextName = (TextView)findViewById(R.id.filter_txt_name);

        // The launching intent must carry "search_request" as SearchRequest JSON, because
        // entityName is read from the parsed request right after this block.
        bundle = this.getIntent().getExtras();
        if(bundle!=null) {
            String response = bundle.getString("search_request");
            searchRequest = new Gson().fromJson(response, SearchRequest.class);
            filterTextName.setText(bundle.getString("SEL_LABELNAME"));
        }

        entityName = searchRequest.getEntityName();
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        getResultAttributes();

        listViewResults.setOnScrollListener(this);

        // A tap returns the row at that position as JSON under "item_selected", echoing
        // SEL_SEARCH_INDEX and SEL_GLOBALFILTERDISPLAYFORMAT from the launch extras so the caller
        // can tell which filter the choice belongs to.
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                HomeList item = resultsList.get(position);
                Intent returnIntent = new Intent();
                String result = new Gson().toJson(item);
                returnIntent.putExtra("SEL_SEARCH_INDEX",bundle.getInt("SEL_SEARCH_INDEX"));
                returnIntent.putExtra("SEL_GLOBALFILTERDISPLAYFORMAT",bundle.getString("SEL_GLOBALFILTERDISPLAYFORMAT"));
                getInstance().setResult(Activity.RESULT_OK, returnIntent);
                returnIntent.putExtra("item_selected", result);

                finish();
            }
        });
    }

    /**
     * The portrait lock is applied on every resume while the feature is enabled for this context.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(this,  "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(this,R.style.ActionBarTheme);
    }

    /**
     * Cache first: when the entity's attributes are already stored, the search starts at once;
     * otherwise attributesListener saves them and then starts the search. With no connection a
     * dialog is shown and nothing loads.
     */
    private void getResultAttributes() {
        if(dbHelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = dbHelper.getResultDefAttributes(entityName);
            getSearchedResults();
        } else {
            if(ConnectionManager.getInstance().isInternetAvailable(getInstance())) {

                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attributes.getAttributes(getInstance(), bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Builds the request for the current page; for example, page 3 sends pageIndex 3 and pageSize
     * 20, with each ResultAttribute copied field by field into a SearchResponseAttribute inside a
     * SearchMeta.
     */
    private void getSearchedResults() {

        if(ConnectionManager.getInstance().isInternetAvailable(getInstance())) {
            searchRequest.setPageIndex((long) mPageIndex);
            searchRequest.setPageSize(20);
            SearchMeta meta = new SearchMeta();
            SearchResponseAttribute responseAttribute;
            List<SearchResponseAttribute> list = new ArrayList<SearchResponseAttribute>();

            for(ResultAttribute item : resultAttr) {
                responseAttribute = new SearchResponseAttribute();
                responseAttribute.setName(item.getName());
                responseAttribute.setType(item.getType());
                responseAttribute.setLabel(item.getLabel());
                responseAttribute.setHidden(item.getHidden());
                responseAttribute.setAlignment(item.getAlignment());
                list.add(responseAttribute);
            }
            meta.setAttributes(list);
            searchRequest.setResultDefn(meta);
            String postObj = new Gson().toJson(searchRequest);
            Bundle bundle = new Bundle();
            bundle.putString("postString", postObj);
            getResults(bundle);
        } else {
            // Offline during paging: undoes onScroll's increment so the same page is requested
            // again later.
            if (mPageIndex > 1) {
                mPageIndex--;
            }
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Runs the POST on the shared thread pool; the result arrives in getResultListListener.
     */
    private void getResults(final Bundle bundle) {

        if(bundle!=null) {
            LookUpSearchAsyncTaskPost lookUpSearchAsyncTaskPost = new LookUpSearchAsyncTaskPost(getInstance(), bundle, getResultListListener);
            lookUpSearchAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }

    }

    AsyncTaskListener getResultListListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        // A null response is ignored, leaving the list and count unchanged.
        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {

            String serializedString = null;

            Gson gson = new Gson();

            if (mizeResponse != null) {
                LocalizationHelper localizationHelper = LocalizationHelper.getInstance();
                String recordsString = localizationHelper.getLabelDisplayValue(GlobalFilterSearchListActivity.getInstance().getResources().getString(R.string.PF_LABEL_RECORDS));

                // The count label uses the localized "records" prefix when it is non-blank,
                // otherwise records_str, followed by totalRecords, or 0 when that prints as
                // "null".
                if (recordsString != null && recordsString.trim().length() != 0) {
                    if (String.valueOf(mizeResponse.getMeta().getTotalRecords()) != null && !String.valueOf(mizeResponse.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")) {
                        txt_no_of_records.setText(recordsString + " " + mizeResponse.getMeta().getTotalRecords());
                    } else {
                        txt_no_of_records.setText(recordsString + " " + 0);
                    }
                } else {
                    if (String.valueOf(mizeResponse.getMeta().getTotalRecords()) != null && !String.valueOf(mizeResponse.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")) {
                        txt_no_of_records.setText(GlobalFilterSearchListActivity.getInstance().getResources().getString(R.string.records_str) + " " + mizeResponse.getMeta().getTotalRecords());
                    } else {
                        txt_no_of_records.setText(GlobalFilterSearchListActivity.getInstance().getResources().getString(R.string.records_str) + " " + 0);
                    }
                }

                // Non-empty items with SUCCESS status are appended; non-empty items with another
                // status roll back the page and show the server message.
                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                    serializedString = gson.toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleResultsList(serializedString);
                    } else {
                        if (mPageIndex > 1) {
                            mPageIndex--;
                        }
                        serializedString = gson.toJson(mizeResponse.getMeta());
                        handleFailureData(serializedString);
                    }
                } else {
                    // An empty page rolls back the index only when the status is not SUCCESS, so
                    // an empty successful page keeps the advanced index; the meta message is shown
                    // in both cases.
                    if (!"SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus()) && mPageIndex > 1) {
                        mPageIndex--;
                    }
                    serializedString = gson.toJson(mizeResponse.getMeta());
                    serializedString = gson.toJson(mizeResponse.getMeta());
                    handleFailureData(serializedString);
                }
            }
        }
    };

    /**
     * Page 1 replaces the list, so a fresh search does not mix with earlier rows; later pages are
     * appended, and the whole adapter is rebuilt from every loaded row.
     */
    private void handleResultsList(String response) {
        try {
            HomeList[] homeTemp = new Gson().fromJson(response, HomeList[].class);
            if(resultsList == null || mPageIndex == 1) {
                resultsList = new ArrayList<HomeList>();
            }
            if(homeTemp!=null && homeTemp.length>0) {
                for(int i=0; i<homeTemp.length; i++) {
                    resultsList.add(homeTemp[i]);
                }
            }

            String[] values = new String[resultsList.size()];

            // A row's display text comes from its "name" or "code" attribute, whichever appears
            // last in attribute order; a null name is skipped, but a null code overwrites. A row
            // with neither shows null.
            for(int i=0; i<resultsList.size(); i++) {
                HomeList homeList = resultsList.get(i);
                com.selvimex.domain.home.Attributes[] attr = homeList.getAttributes();
                for(int j=0; j<attr.length; j++) {
                    String name = attr[j].getName();
                    String value = attr[j].getValue();
                    switch(name) {
                        case "name" :
                            if(value!=null)
                            values[i] = value;
                            break;
                        case "code" :
                            values[i] = value;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Setting a new adapter resets the scroll position, so the selection below restores
            // the user's place.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getInstance(),
                    android.R.layout.simple_list_item_1, values);
            listViewResults.setAdapter(adapter);

            if(resultsList.size() > MAX_PAGE_SIZE && resultsList.size() < MAX_PAGE_SIZE) {
                listViewResults.setSelection(resultsList.size());
            } else if(resultsList.size()>=MAX_PAGE_SIZE) {
                mFocusedIndex = ((resultsList.size() - 1) / MAX_PAGE_SIZE) * MAX_PAGE_SIZE;
                listViewResults.setSelection(mFocusedIndex-2);
            } else {
                // Fewer than 20 rows: keeps mFocusedIndex, which starts at 0, so the list shows
                // its top.
                listViewResults.setSelection(mFocusedIndex);
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the short description of the first app message; if there are no messages, nothing
     * is shown.
     */
    private void handleFailureData(String response) {
        try {
            Meta meta = new Gson().fromJson(response, Meta.class);
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(GlobalFilterSearchListActivity.getInstance(), null, GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_INFO), meta.getAppMessages().get(0).getShortDesc(), GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        // Continues only on SUCCESS with items. It prefers the first item's searchEntityDefn
        // result attributes, then the item's own non-empty resultAttributes; either is cached
        // under entityName before the search starts. If neither is found, no search runs.
        @Override
        public void onAttributesTaskCompleted(
                MizeResponse mizeResponse) {
            if(mizeResponse !=null && mizeResponse.getItems()!=null) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] mSavedSearcDetailItems = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                    SearchEntityDefn searchEntityDefn = mSavedSearcDetailItems.length > 0 && mSavedSearcDetailItems[0] != null ? mSavedSearcDetailItems[0].getSearchEntityDefn() : null;
                    if(searchEntityDefn!=null && searchEntityDefn.getResultAttributes()!=null) {
                        resultAttr = searchEntityDefn.getResultAttributes();
                        if(resultAttr!= null) {
                            dbHelper.saveEntityDefAttributes(entityName, resultAttr);
                        }
                        getSearchedResults();
                    } else if(mSavedSearcDetailItems.length > 0 && mSavedSearcDetailItems[0] != null) {
                        if(mSavedSearcDetailItems[0].getResultAttributes()!=null && mSavedSearcDetailItems[0].getResultAttributes().length>0) {
                            resultAttr = mSavedSearcDetailItems[0].getResultAttributes();
                            if(resultAttr!= null) {
                                dbHelper.saveEntityDefAttributes(entityName, resultAttr);
                            }
                            getSearchedResults();
                        }
                    }

                } else {
                    // On a non-success status resultAttr is cleared and no search is started.
                    resultAttr = null;
                }
            }
        }
    };

    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getInstance(), null, getInstance().getString(R.string.PF_INFO), getInstance().getString(R.string.PF_NETWORK_MSG), getInstance().getString(R.string.PF_OK));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Loads the next page when the bottom is visible and the list has moved down since the last
     * trigger.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        boolean lastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        // numOfPages counts only full pages. After one full page (20 rows) it is 1, and mPageIndex
        // 1 is not greater, so page 2 is requested. If page 2 returns 5 rows, the total is 25 and
        // numOfPages stays 1, so mPageIndex 2 stops further requests.
        int numOfPages = totalItemCount/ MAX_PAGE_SIZE;
        if (lastItem && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            if (prevVisibleItem < firstVisibleItem) {
                if(mPageIndex>numOfPages) {

                } else {
                    mPageIndex++;
                    getSearchedResults();
                }
            }
            // Updated only while the bottom is visible, so scrolling back up and down again to a
            // new position can trigger another load.
            prevVisibleItem = firstVisibleItem;
        }
    }
}
