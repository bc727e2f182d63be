/*
 * Shows a paged list of search results for a lookup request and returns the row the user picks to
 * the calling activity. The search keyword arrives in the fragment arguments, is recorded with its
 * favourite flag in WarrantyclaimsDatabaseHelper, and is shown as removable chips in the action
 * bar. onCreateView ends by calling getResultAttributes, which loads the result column definitions
 * from the database or over the network before getProductSerials serializes searchRequest with the
 * current keyword, page index and page size. Responses reach getProductSerialListener, which
 * routes them to handleSerialList or handleFailureData, and onScroll raises mPdiPageIndex to
 * request the next page. Tapping a chip, the clear button or the back arrow swaps in
 * WarrantyclaimsSearchKeyWordFragment with the same argument bundle.
 */
package com.selvimex.warrantyclaims.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarrantyclaimsLookupSearchFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Used both as the page size sent with each request and as the divisor in the paging and list
     * positioning arithmetic.
     */
    public final int MAX_PAGE_SIZE = 20;
    /**
     * One-based page number sent with the request; set back to 1 for every new keyword and raised
     * by onScroll.
     */
    protected int mPdiPageIndex = 1;
    /**
     * List position selected after a page is added; only recomputed once the list holds at least
     * MAX_PAGE_SIZE rows.
     */
    protected int mFocusedIndex = 0;
    /**
     * First visible row at the last bottom-of-list check, so that repeated onScroll calls at the
     * same position do not request the same page again.
     */
    int prevVisibleItem;
    ListView listViewProductSerial;
    /**
     * Rows from every page loaded so far; replaced with an empty list when page 1 is handled.
     */
    ArrayList<HomeList> serialList;
    TextView txt_no_of_records;
    /**
     * Result column definitions, copied into the request's result definition by getProductSerials
     * and mapped name to label in handleSerialList.
     */
    ResultAttribute[] resultAttr;
    /**
     * Current search text, written into the request's search_text attribute and used as the
     * database key for favourites.
     */
    String mSearckKey = "";
    Button buttonFavourite;
    boolean isFavourite = true;
    public Typeface typeFace;
    ActionBar actionBar;
    Bundle bundle;
    SearchRequest searchRequest;
    private WarrantyclaimsDatabaseHelper mydbhelper;
    String entityName;
    /**
     * Asset file name opened in handleSerialList.
     */
    String jsonFileName;

    public WarrantyclaimsLookupSearchFragment() {
        // this is empty constructor
    }

    /**
     * The given request object is kept and changed in place on every fetch (search text, page
     * index, page size, result definition).
     */
    public WarrantyclaimsLookupSearchFragment(SearchRequest searchRequest, String fileName) {
        this.searchRequest = searchRequest;
        this.jsonFileName = fileName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wc_lookup_product_serial_fragment, container, false);

        setHasOptionsMenu(true);
        listViewProductSerial = (ListView) view.findViewById(R.id.listViewProductSerial);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);

        // Icon font for the favourite, close, back and clear buttons, whose text is a glyph string
        // resource.
        typeFace = Typeface.createFromAsset(WarrantyClaimsSpecs.getInstance().activityInstance.getAssets(), "fonts/ccmize.ttf");

        // The helper comes from the hosting results activity's static instance, so that activity
        // must exist when this view is created.
        mydbhelper = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getWarrantyDbHelper();

        bundle = getArguments();
        if (bundle != null) {
            // The same bundle is later handed to WarrantyclaimsSearchKeyWordFragment, so this
            // value travels with it.
            bundle.putInt("go_to_results", 0);
            mSearckKey = bundle.getString("search_text");
            // Only the value 1 counts as favourite; a missing key gives 0 and so false.
            int iFav = bundle.getInt("isFavourite");
            if (iFav == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
            // Trimming before the lookup keeps one stored entry per keyword, e.g. " pump A12 " is
            // looked up and saved as "pump A12".
            mSearckKey = mSearckKey.trim();
            // A keyword is saved only when non-empty and not yet stored, so an existing favourite
            // flag is never overwritten here.
            if (!mSearckKey.isEmpty() && !mydbhelper.isExist(mSearckKey)) {
                mydbhelper.saveKeyWord(mSearckKey, iFav);
            }
        }
        // The action bar custom view must contain every id looked up below, since each result is
        // used without a null check.
        actionBar = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getActionBar();

        final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);

        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);

        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);

        back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
        buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);


        searchRequest.getAttributes();
        entityName = searchRequest.getEntityName();

        // In results mode the action bar shows the keyword chips instead of the text field; the
        // text field returns when the keyword fragment takes over.
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        buttonFavourite.setTypeface(typeFace);

        // With no keyword there is nothing to clear or mark, so both buttons are hidden.
        if (mSearckKey != null && mSearckKey.isEmpty()) {

            buttnClearText.setVisibility(View.GONE);
            buttonFavourite.setVisibility(View.GONE);
        } else {
            buttnClearText.setVisibility(View.VISIBLE);
            buttonFavourite.setVisibility(View.VISIBLE);
        }

        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
        } else {
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
        }

        // Toggles the icon and colour and stores the new state for the current keyword through
        // setFavourite.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFavourite) {
                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
                    setFavourite(true);
                }
            }
        });

        // create dynamic content
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(WarrantyClaimsSpecs.getInstance().activityInstance);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        final LinearLayout linearLayout = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);

        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            // Each whitespace run separates chips, e.g. "pump  A12" gives the two chips "pump" and
            // "A12".
            final String[] splitted = mSearckKey.split("\\s+");

            for (int index = 0; index < splitted.length; index++) {
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lParams.setMargins(0, 0, 20, 0);


                final LinearLayout layout = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);
                // The chip's id is its index in splitted, which lets the cancel handler find and
                // null out its own word.
                layout.setId(index);
                layout.setLayoutParams(lParams);
                layout.setBackgroundColor(getResources().getColor(R.color.search_keyword_bg_color));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(5, 5, 5, 5);
                layout.setBackgroundResource(R.drawable.round_corner_global_search);

                LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lParams2.setMargins(10, 5, 5, 5);

                TextView textViewTitle = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
                textViewTitle.setText(splitted[index]);
                textViewTitle.setGravity(Gravity.CENTER);
                textViewTitle.setTextColor(getResources().getColor(R.color.search_keyword_color));
                textViewTitle.setLayoutParams(lParams2);

                TextView iconCancel = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
                iconCancel.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                iconCancel.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
                iconCancel.setTypeface(typeFace);
                iconCancel.setGravity(Gravity.CENTER);
                iconCancel.setLayoutParams(lParams2);

                // Removing a chip rebuilds the keyword from the words left, joined by single
                // spaces; e.g. removing "A12" from "pump A12 x" yields " pump x", which is then
                // trimmed to "pump x".
                iconCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // delete this key and refresh list
                        splitted[layout.getId()] = null;
                        linearLayout.removeView(layout);
                        mSearckKey = "";
                        for (int i = 0; i < splitted.length; i++) {
                            if (splitted[i] != null) {
                                mSearckKey = mSearckKey + " " + splitted[i];
                            }
                        }
                        // With no chips left the screen goes back to keyword entry with an empty
                        // field.
                        if (linearLayout.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            WarrantyclaimsSearchKeyWordFragment searchKeyWordsFragment = new WarrantyclaimsSearchKeyWordFragment();
                            searchKeyWordsFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                        } else {
                            // get Search Results
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                int iFav = 0;
                                // A known keyword keeps its stored favourite flag; a new one is
                                // saved as not favourite, and the button is redrawn to match.
                                if (mydbhelper.isExist(mSearckKey)) {
                                    iFav = mydbhelper.isFavourite(mSearckKey);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), iFav);
                                }
                                if (iFav == 0) {
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
                                }
                            }
                            // A changed keyword starts again from the first page, which also makes
                            // handleSerialList discard the old rows.
                            mPdiPageIndex = 1;
                            getProductSerials();

                        }
                    }
                });
                layout.addView(textViewTitle);
                layout.addView(iconCancel);

                // Tapping a chip reopens keyword entry with the full current keyword and the
                // cursor at its end.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        WarrantyclaimsSearchKeyWordFragment searchKeyWordsFragment = new WarrantyclaimsSearchKeyWordFragment();
                        searchKeyWordsFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                    }
                });
                linearLayout.addView(layout);
            }

            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);
        }

        // attach on click listener for the layout.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment searchKeyWordsFragment = new WarrantyclaimsSearchKeyWordFragment();
                searchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });


        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);

        // Unlike the chip and back handlers, this one opens keyword entry with an empty field.
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment searchKeyWordsFragment = new WarrantyclaimsSearchKeyWordFragment();
                searchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });

        // This handler replaces the fragment in the container id held by WarrantyClaimsSpecs,
        // whereas the others use R.id.display_result.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);
                mainLayout.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment searchKeyWordsFragment = new WarrantyclaimsSearchKeyWordFragment();
                searchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(WarrantyClaimsSpecs.getInstance().getContainer_ID(), searchKeyWordsFragment).commit();
            }
        });

        // listener to listen when search complete
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();
                mPdiPageIndex = 1;

                getProductSerials();
                return false;
            }
        });

        // Starts the first load: result definitions first, then the first page of results.
        getResultAttributes();

        // The fragment itself handles scrolling so it can request further pages.
        listViewProductSerial.setOnScrollListener(this);

        // call on item click listener and sending data
        listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // here we fetch item.
                HomeList itemSelected = serialList.get(position);
                Intent returnIntent = new Intent();
                WarrantyClaimsSpecs.getInstance().activityInstance.setResult(Activity.RESULT_OK, returnIntent);
                returnIntent.putExtra("item_selected", new Gson().toJson(itemSelected));
                WarrantyClaimsSpecs.getInstance().activityInstance.finish();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the app name as the activity title whenever the fragment leaves the foreground.
        WarrantyClaimsSpecs.getInstance().activityInstance.setTitle(R.string.app_name);
    }

    /**
     * Cached definitions let the search start at once; otherwise, if online, Attributes requests
     * them by entity name and attributesListener runs the search when they arrive, and if offline
     * only the dialog is shown and no search is made.
     */
    private void getResultAttributes() {
        if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = mydbhelper.getResultDefAttributes(entityName);
            getProductSerials();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(WarrantyClaimsSpecs.getInstance().activityInstance)) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attributes.getAttributes(WarrantyClaimsSpecs.getInstance().activityInstance, bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Receives the entity definition response; the items are turned back into JSON so Gson can
     * parse them as a SavedSearchDetailItem array.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String jsonResponse = new Gson().toJson(mizeResponse.getItems());
                Meta meta = mizeResponse.getMeta();

                if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {

                    SavedSearchDetailItem[] savedSearchDetailItems = new Gson().fromJson(jsonResponse, SavedSearchDetailItem[].class);
                    // Only the first item's entity definition is used.
                    SearchEntityDefn searchEntityDefn = savedSearchDetailItems[0].getSearchEntityDefn();
                    if (searchEntityDefn.getResultAttributes() != null) {
                        resultAttr = searchEntityDefn.getResultAttributes();
                        if (resultAttr != null) {
                            // Caching the definitions lets later openings of this entity skip the
                            // network request in getResultAttributes.
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                        }
                        getProductSerials();
                    }
                } else {
                    // A non-success status clears the definitions and no search is started.
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * Informational dialog with the network message and an OK button.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null,
                WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO),
                WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
    }

    /**
     * Every request needs the network; offline, the dialog is shown and the page index is left as
     * it is.
     */
    private void getProductSerials() {

        if (ConnectionManager.getInstance().isInternetAvailable(WarrantyClaimsSpecs.getInstance().activityInstance)) {
            List<SearchRequestAttribute> idMap = searchRequest.getAttributes();

            // Only the first attribute named search_text (case-insensitive) receives the keyword.
            for (int i = 0; i < idMap.size(); i++) {
                if (idMap.get(i).getName().equalsIgnoreCase("search_text")) {
                    idMap.get(i).setValue(mSearckKey);
                    break;
                }
            }
            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(MAX_PAGE_SIZE);

            SearchMeta searchMeta = new SearchMeta();
            List<SearchResponseAttribute> searchResponseAttributes = new ArrayList<SearchResponseAttribute>();
            // Each result definition is copied field by field (name, type, label, hidden,
            // alignment) into the response definition sent with the request.
            for (ResultAttribute resultAttribute : resultAttr) {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(resultAttribute.getName());
                searchResponseAttribute.setType(resultAttribute.getType());
                searchResponseAttribute.setLabel(resultAttribute.getLabel());
                searchResponseAttribute.setHidden(resultAttribute.getHidden());
                searchResponseAttribute.setAlignment(resultAttribute.getAlignment());
                searchResponseAttributes.add(searchResponseAttribute);
            }

            searchMeta.setAttributes(searchResponseAttributes);
            searchRequest.setResultDefn(searchMeta);

            // The whole request, with page index and result definition, is sent as JSON under the
            // "postString" key.
            String jsonobj = new Gson().toJson(searchRequest);
            Bundle bundle = new Bundle();
            bundle.putString("postString", jsonobj);

            getSerials(bundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    private void getSerials(Bundle bundle) {
    }

    /**
     * Handles one page of search results: updates the record count, then passes a successful item
     * list to handleSerialList and anything else to handleFailureData.
     */
    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int i) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Gson gson = new Gson();
            if (mizeResponse != null) {
                // The count shown is the server's total for the query, not the number of rows
                // loaded; when the total reads as "null" it shows 0.
                if (String.valueOf(mizeResponse.getMeta().getTotalRecords()) != null && !String.valueOf(mizeResponse.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null"))
                    txt_no_of_records.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                else txt_no_of_records.setText("Records " + 0);

                // check items
                if (mizeResponse.getItems() != null) {
                    String jsonSerial = gson.toJson(mizeResponse.getItems());
                    Meta meta = mizeResponse.getMeta();

                    // A status other than SUCCESS, or a response with no items, goes to
                    // handleFailureData, which shows only the first app message if any.
                    if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleSerialList(jsonSerial);
                    } else {
                        // handle status attributes as failure
                        String jsonMeta = gson.toJson(mizeResponse.getMeta());
                        handleFailureData(jsonMeta);
                    }
                } else {
                    String jsonMeta = gson.toJson(mizeResponse.getMeta());
                    handleFailureData(jsonMeta);
                }
           }
        }
    };

    /**
     * Parses one page of rows, appends them to serialList and scrolls the list toward the start of
     * the newest page.
     */
    private void handleSerialList(String jsonString) {
        try {
            HomeList[] serialItems = new Gson().fromJson(jsonString, HomeList[].class);
            // Page 1 always starts a new list, so a new keyword never mixes with rows from the
            // previous one.
            if (serialList == null || mPdiPageIndex == 1) {
                serialList = new ArrayList<HomeList>();
            }
            // Maps each result column name to its label.
            HashMap<String, String> resultDefMap = new HashMap<String, String>();
            ResultAttribute resultAttribute;
            for (int i = 0; i < resultAttr.length; i++) {
                resultAttribute = resultAttr[i];
                resultDefMap.put(resultAttribute.getName(), resultAttribute.getLabel());
            }

            if (serialItems != null && serialItems.length > 0) {
                for (int i = 0; i < serialItems.length; i++) {
                    serialList.add(serialItems[i]);
                }
            }
            String json;
            try {
                // Reads the whole asset into a UTF-8 string using available() as its size; an
                // IOException is printed and handling goes on.
                InputStream is = WarrantyClaimsSpecs.getInstance().activityInstance.getAssets().open(jsonFileName);
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // set the list to position
            if (serialList.size() > MAX_PAGE_SIZE && serialList.size() < MAX_PAGE_SIZE) {
                listViewProductSerial.setSelection(serialList.size());
            } else if (serialList.size() >= MAX_PAGE_SIZE) {
                mFocusedIndex = ((serialList.size() - 1) / MAX_PAGE_SIZE) * MAX_PAGE_SIZE;
                listViewProductSerial.setSelection(mFocusedIndex - 2);
            } else {
                // Below one full page the selection stays at the previous mFocusedIndex, which
                // starts at 0.
                listViewProductSerial.setSelection(mFocusedIndex);
            }
            // Rows are drawn without dividers.
            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);
        } catch (JsonSyntaxException jsonObject) {
            jsonObject.printStackTrace();
        }
    }

    /**
     * Shows the first app message's short description in a dialog only when the meta lists at
     * least one message.
     */
    private void handleFailureData(String jsonMeta) {
        try {
            Meta meta = new Gson().fromJson(jsonMeta, Meta.class);

            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null,
                        WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO),
                        meta.getAppMessages().get(0).getShortDesc(),
                        WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException f) {
            f.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // do nothing with scroll state change.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load is considered when the last visible row reaches the end of the list; e.g. 40 rows
        // with the first visible at 25 and 15 visible gives 40 >= 40, and totalPages is 40 / 20 =
        // 2.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int totalPages = totalItemCount / MAX_PAGE_SIZE;

        // Only a move of the first visible row counts, and only a downward one requests a page;
        // with page index 2 and 2 full pages above, page 3 is requested.
        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            if (prevVisibleItem < firstVisibleItem && mPdiPageIndex <= totalPages) {
                ++mPdiPageIndex;
                getProductSerials();
            }
            // Updated on any movement at the bottom of the list, including upward, so the next
            // downward step is compared with it.
            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Stores 1 or 0 for the current keyword and keeps isFavourite in step so the next button tap
     * toggles correctly.
     */
    private void setFavourite(boolean isFav) {
        if (isFav)
            mydbhelper.setFavourite(mSearckKey, 1);
        else
            mydbhelper.setFavourite(mSearckKey, 0);
        isFavourite = isFav;
    }
}
