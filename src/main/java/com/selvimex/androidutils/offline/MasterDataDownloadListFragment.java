/*
 * Shows one page after another of search results for a chosen entity, with the search words as
 * removable keyword chips in the host activity's action bar. onCreateView reads the arguments and
 * first resolves the entity's result attributes, either from the local database or, when online,
 * from a remote attributes call whose definition is then stored locally. getSearchData then posts
 * a search for the current page of 20 items, appends the returned items to formDefList and
 * rebuilds the list adapter. onScroll asks for the next page when the list reaches its end. The
 * chips live in the activity's static dynamicKeyLayout, which must be assigned before this
 * fragment's view is created.
 */
package com.selvimex.androidutils.offline;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.DownloadsForOfflineObj;
import com.selvimex.offlinedataapi.DownloadsforOffline;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.ArrayList;
import java.util.List;

import models.CardItem;

public class MasterDataDownloadListFragment extends Fragment implements
        AbsListView.OnScrollListener {
    ListView formDefListView;

    private HomeList[] searchList;
    /**
     * Holds every item from every page loaded so far; each completed search appends to it and the
     * adapter is rebuilt over the whole list.
     */
    private ArrayList<HomeList> formDefList;
    /**
     * Space-separated search words; sent as the single search attribute value and rewritten when a
     * keyword chip is removed.
     */
    private String mSearckKey = "";
    private TextView txt_no_of_records;
    /**
     * Row to scroll to after a reload; it stays 0 until the list grows to 20 or more items.
     */
    protected int mFocusedIndex = 0;
    private String selectedEntityName;
    /**
     * Column definitions sent as the result definition of every search request; set from the local
     * database or from the attributes callback.
     */
    private ResultAttribute resultAttr[];
    private Bundle extras;
    public Typeface typeFace;
    private TextView txt_sb_name, txt_sb_img;
    OfflineDataHelper offlineDataHelper;
    private LinearLayout dynamicLayout;
    private LinearLayout searchResultContainer;
    /**
     * 1-based page number sent with each search; onScroll increments it to ask for the next page.
     */
    private int mPdiPageIndex = 1;
    /**
     * First visible row at the last end-of-list scroll event, so a new page is asked for only
     * after scrolling further down.
     */
    private int prevVisibleItem;

    public MasterDataDownloadListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Attached with attachToRoot false because the framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_master_data_download_list, container, false);
        offlineDataHelper = new OfflineDataHelper();
        searchResultContainer = (LinearLayout) rootView
                .findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) rootView
                .findViewById(R.id.txt_no_of_records);
        setHasOptionsMenu(true);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        extras = getArguments();
        // Arguments must not be null; without an "entityName" key the entity stays null and the
        // search key stays empty.
        if (extras.containsKey("entityName")) {
            selectedEntityName = (String) extras.get("entityName");
            mSearckKey = (String) extras.get("search_text");
        }
        txt_sb_name = (TextView) rootView.findViewById(R.id.txt_sb_name);
        txt_sb_img = (TextView) rootView.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);
        txt_sb_name.setText((String) extras.get("item_selected"));
        // Runs before formDefListView is found, which is still in time because search results
        // arrive later through an async callback.
        checkResultAttributes();
        formDefListView = (ListView) rootView.findViewById(R.id.lv_form_def);
        formDefListView.setOnScrollListener(this);
        // The layout belongs to the activity's action bar and is published through a static field
        // that the activity sets before adding this fragment.
        dynamicLayout = MasterDataSearchResultsActivity.dynamicKeyLayout;
        setDynamicKeywords();
        return rootView;
    }

    /**
     * Shows one chip per search word inside a horizontal scroller in the action bar, or an empty
     * padded strip when there is no search key.
     */
    private void setDynamicKeywords() {
        HorizontalScrollView hSrollView = new HorizontalScrollView(
                getActivity());
        hSrollView.setHorizontalScrollBarEnabled(false);
        dynamicLayout.setGravity(Gravity.CENTER_VERTICAL);
        final LinearLayout viewLayout = new LinearLayout(getActivity());
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            dynamicLayout.setVisibility(View.VISIBLE);
            // Splits on runs of whitespace, so "red  car" gives the two chips "red" and "car".
            String[] splited = mSearckKey.split("\\s+");
            for (int i = 0; i < splited.length; i++) {
                final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lparams.setMargins(5, 0, 20, 0);
                final LinearLayout layout = new LinearLayout(getActivity());
                // The view id records the word's index in splited, which the close handler uses to
                // clear that word.
                layout.setId(i);
                layout.setLayoutParams(lparams);
                layout.setBackgroundColor(Color.WHITE);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(5, 5, 5, 5);
                layout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
                CXBranding.getInstance().setDynamicKeyWordsBGColor(getActivity(),
                        layout);
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 5, 5, 5);
                final TextView b = new TextView(getActivity());
                b.setText(splited[i]);
                b.setGravity(Gravity.CENTER);
                b.setTextColor(getResources()
                        .getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(getActivity(), b);
                b.setLayoutParams(lp);
                final TextView b2 = new TextView(getActivity());
                b2.setText(getActivity().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                b2.setTextColor(getResources()
                        .getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(getActivity(),
                        b2);
                b2.setTypeface(typeFace);
                b2.setGravity(Gravity.CENTER);
                b2.setLayoutParams(lp);
                final String[] splited2 = splited;
                // Removes this keyword chip and rebuilds the search key from the remaining words
                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the slot rather than removing it keeps the other chips' indexes
                        // valid. For the words "a b c", closing "b" leaves {a, null, c} and
                        // rebuilds the key as " a c", with a leading space.
                        splited2[layout.getId()] = null;
                        viewLayout.removeView(layout);
                        // Only the stored key changes here; no new search is started, but later
                        // page requests send the updated key.
                        mSearckKey = "";
                        for (int i = 0; i < splited2.length; i++) {
                            if (splited2[i] != null) {
                                mSearckKey += " " + splited2[i];
                            }
                        }
                        // When the last chip is closed, the whole keyword bar is hidden.
                        if (viewLayout.getChildCount() == 0) {
                            dynamicLayout.setVisibility(View.GONE);
                        }
                    }
                });
                layout.addView(b);
                layout.addView(b2);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip closes the activity and returns to the previous screen.
                        getActivity().finish();
                    }
                });
                viewLayout.addView(layout);
            }
            viewLayout.setGravity(Gravity.CENTER_VERTICAL);
            hSrollView.addView(viewLayout);
            dynamicLayout.addView(hSrollView);
        } else {
            final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lparams.setMargins(0, 0, 0, 0);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setLayoutParams(lparams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(35, 35, 35, 35);
            viewLayout.addView(layout);
            viewLayout.setGravity(Gravity.CENTER_VERTICAL);
            dynamicLayout.addView(viewLayout);
        }
        dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Uses result attributes cached in the database when present and searches at once; otherwise
     * asks the server for them, and that callback starts the search. Offline with no cached entry,
     * it only shows the no-network dialog and no search runs.
     */
    private void checkResultAttributes() {
        String entityFromDB = offlineDataHelper.getEntityFromDB(getActivity(), selectedEntityName);
        if (entityFromDB != null) {
            // The cached string is a serialized ResultDefinition, the same form stored by the
            // attributes callback.
            ResultDefinition resultDefinition = new Gson().fromJson(entityFromDB, ResultDefinition.class);
            resultAttr = resultDefinition.getAttributes();
            getSearchData();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                Attributes attr = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", selectedEntityName);
                attr.getAttributes(getActivity(), bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Takes the first returned item's result attributes, preferring a parsed result definition
     * from its search entity definition when there is one. Where a definition string is at hand,
     * it is stored by entity name so that later visits read the database instead, and the search
     * starts only when attributes were found.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    final String jsonResponse = new Gson().toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        final SavedSearchDetailItem[] savedSrchDetailObj = new Gson()
                                .fromJson(jsonResponse, SavedSearchDetailItem[].class);
                        final SearchEntityDefn searchEntityDefnObj = savedSrchDetailObj[0]
                                .getSearchEntityDefn();

                        resultAttr = savedSrchDetailObj[0].getResultAttributes();
                        if (searchEntityDefnObj != null) {
                            if (searchEntityDefnObj.getResultDefn() != null) {
                                ResultDefinition resultdef = new Gson().fromJson(searchEntityDefnObj
                                        .getResultDefn(), ResultDefinition.class);
                                resultAttr = resultdef.getAttributes();
                                if (resultAttr != null) {
                                    // The parsed definition is serialized again before storing, so
                                    // the database always holds ResultDefinition JSON that
                                    // checkResultAttributes can read back.
                                    String json = new Gson().toJson(resultdef, ResultDefinition.class);
                                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), selectedEntityName, json);
                                    getSearchData();
                                }
                            } else if (resultAttr != null) {
                                getSearchData();
                            }
                        } else {
                            if (resultAttr != null) {
                                // Here the item's raw result-definition string is cached as is.
                                String json = savedSrchDetailObj[0].getResultDefn();
                                offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), selectedEntityName, json);
                                getSearchData();
                            }
                        }
                    } else {
                        handleFailure(mizeResponse);
                        // Clearing the attributes means nothing is searched until they are loaded
                        // again.
                        resultAttr = null;
                    }
                }

            }
        }
    };

    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance()
                .showDialog(
                        getActivity(),
                        null,
                        getActivity().getString(
                                R.string.info),
                        "No network",
                        getActivity().getString(
                                R.string.ok));
    }


    /**
     * Builds a JSON search request for page mPdiPageIndex with 20 items per page and one "and"
     * criterion holding the whole search key, then runs it asynchronously. The completed callback
     * updates the record count, appends the items and rebuilds the adapter. resultAttr must be
     * non-null, since its length is read.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            SearchRequest searchRequest = new SearchRequest();
            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(20);
            ArrayList<SearchRequestAttribute> attrs = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setValue(mSearckKey);
            attr.setCriteriaCondition("and");
            attr.setIsRequired("");
            attr.setIsRequiredForUpdate("N");
            attrs.add(attr);
            searchRequest.setAttributes(attrs);
            searchRequest.setEntityName(selectedEntityName);
            if (searchRequest.getResultDefn() == null) {
                SearchMeta searchMeta = new SearchMeta();
                searchRequest.setResultDefn(searchMeta);
                List<SearchResponseAttribute> searchResAttrs = new ArrayList<SearchResponseAttribute>();
                // Copies name, label code, hidden flag, label and type of each result attribute
                // into the requested result columns.
                for (int i = 0; i < resultAttr.length; i++) {
                    SearchResponseAttribute searchAttr = new SearchResponseAttribute();
                    searchAttr.setName(resultAttr[i].getName());
                    searchAttr.setLabelCode(resultAttr[i].getLabelCode());
                    searchAttr.setHidden(resultAttr[i].getHidden());
                    searchAttr.setLabel(resultAttr[i].getLabel());
                    searchAttr.setType(resultAttr[i].getType());
                    searchResAttrs.add(searchAttr);
                }
                searchRequest.getResultDefn().setAttributes(searchResAttrs);
            }
            String postString = new Gson().toJson(searchRequest,
                    SearchRequest.class);
            Bundle bundle = new Bundle();
            // Page index and size go into the bundle along with the JSON body that already holds
            // them.
            bundle.putInt("pageIndex", mPdiPageIndex);
            bundle.putInt("pageSize", 20);
            bundle.putString("postString", postString);
            new GlobalSearchAsyncTaskManager(getActivity(), bundle,
                    new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskInProgress(int currentPercentage) {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse != null
                                    && mizeResponse.getMeta() != null
                                    && mizeResponse.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {
                                // No localized label is available, so the default "Results" text is used
                                String searchRes = null;
                                if (searchRes != null
                                        && searchRes.trim().length() != 0) {
                                    txt_no_of_records.setText(searchRes + " "
                                            + mizeResponse.getMeta()
                                            .getTotalRecords());
                                } else {
                                    // Shows the server's total record count for the whole search,
                                    // not only the items loaded so far.
                                    txt_no_of_records.setText("Results "
                                            + mizeResponse.getMeta()
                                            .getTotalRecords());
                                }
                                if (mizeResponse.getItems() != null) {

                                    String items = new Gson()
                                            .toJson(mizeResponse.getItems());
                                    searchList = new Gson().fromJson(items,
                                            HomeList[].class);
                                    if (formDefList == null) {
                                        formDefList = new ArrayList<HomeList>();
                                    }
                                    if (searchList != null
                                            && searchList.length > 0) {
                                        for (int i = 0; i < searchList.length; i++) {
                                            formDefList.add(searchList[i]);
                                        }
                                    }
                                    // Reads the bundled downloads-for-offline configuration, using
                                    // the global search activity's instance as context.
                                    String prefDownloadType = CommonUtilities.getInstance().getJsonFromLoaddedAssets
                                            (GlobalSearchResultDisplayActivity.getInstance(),
                                                    "downloads_for_offline_list.json");
                                    ArrayList<CardItem> cardItemArrayList = null;
                                    if (prefDownloadType != null) {
                                        DownloadsForOfflineObj downloadsForOfflineObj = new Gson().fromJson
                                                (prefDownloadType, DownloadsForOfflineObj.class);
                                        ArrayList<DownloadsforOffline> downloadsforOfflineList = downloadsForOfflineObj.getDownloadsForOffline();
                                        // Keeps the display keys of the entry whose entity type
                                        // matches the selected entity, ignoring case. When several
                                        // match, the last one wins; with no match the adapter gets
                                        // null.
                                        for (int i = 0; i < downloadsforOfflineList.size(); i++) {
                                            if (selectedEntityName.equalsIgnoreCase(downloadsforOfflineList.get(i).getEntityType())) {
                                                cardItemArrayList = downloadsforOfflineList.get(i).getDisplayKeysList();
                                            }
                                        }
                                    }
                                    MasterDataDownloadListAdapter adapter = new MasterDataDownloadListAdapter(getActivity(),
                                            formDefList, cardItemArrayList,selectedEntityName);
                                    formDefListView.setAdapter(adapter);
                                    // With 21 to 39 items the list jumps to the end. With 40 or
                                    // more it jumps to two rows before the start of the last page:
                                    // 60 items gives mFocusedIndex ((59 / 20) * 20) = 40 and a
                                    // selection of 38. Below 20 items it keeps mFocusedIndex.
                                    if (formDefList.size() > 20 && formDefList.size() < 40) {
                                        formDefListView.setSelection(formDefList.size());
                                    } else if (formDefList.size() >= 20) {
                                        mFocusedIndex = ((formDefList.size() - 1) / 20) * 20;
                                        formDefListView.setSelection(mFocusedIndex - 2);
                                    } else {
                                        formDefListView.setSelection(mFocusedIndex);
                                    }
                                }
                            } else {
                                handleFailure(mizeResponse);

                            }
                        }


                    }).execute();
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Shows each app message's short description on its own line, or "No Response" when there are
     * none or the response has no meta.
     */
    private void handleFailure(MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getMeta() != null
                && mizeResponse.getMeta().getAppMessages().size() > 0) {
            // Each message goes on its own line in a single dialog.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                sb.append(mizeResponse.getMeta().getAppMessages().get(i)
                        .getShortDesc().toString()
                        + "\n");
            }
            CommonUtilities.getInstance().showDialog(getActivity(), null,
                    "Error!", sb.toString(), "ok");
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null,
                    "Error!", "No Response", "ok");
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Loads the next page once the list is scrolled down to its last item
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // True once the last visible row reaches the final item. TotalPage counts only full pages
        // of 20, so a short last page stops further loads.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int TotalPage = totalItemCount / 20;
        if (loadMore && totalItemCount > 0) {
            // Loads only when scrolling down since the last end-of-list event, and while the
            // current page is within the full pages loaded. With 40 items TotalPage is 2, so page
            // 2 moves to 3. With 35 items TotalPage is 1, so page 2 asks for nothing more.
            if (prevVisibleItem != firstVisibleItem
                    && prevVisibleItem < firstVisibleItem && mPdiPageIndex <= TotalPage) {
                mPdiPageIndex = mPdiPageIndex + 1;
                getSearchData();
            }
            // Updated only at the end of the list, so a later event at the same position cannot
            // ask for the same page twice.
            prevVisibleItem = firstVisibleItem;
        }
    }
}
