/*
 * Shows paged global search results for service plans and turns the search text into removable
 * keyword chips in the action bar. onCreateView reads the arguments, builds the chips and wires
 * the action bar buttons, most of which swap in ServicePlanSearchKeyWordsFragment. It then either
 * loads result attribute definitions cached by the database helper or requests them through
 * attributesListener, and both paths end in getSearchData. Search requests from getSearchData and
 * onScroll return to globalSearchListener1, which replaces or extends servicePlanList and rebuilds
 * the list adapter. The page counter mPdiPageIndex is shared by all of these: it is reset to 1 for
 * a new search, raised before a next-page request and lowered again when a response fails.
 */
package com.selvimex.serviceplan.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanSearchResultsDisplayAdapter;
import com.selvimex.serviceplan.common.ProductServicePlanDetails;
import com.selvimex.serviceplan.common.ServicePlanDetailsListener;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * class containing the UI events.
 *
 */

public class ServicePlanGlobalSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener, Access_Control_Key_Constants {

    /**
     * Taken from the hosting results activity's static instance; it holds the per-keyword
     * favourite flags, saved keywords and cached result attribute definitions.
     */
    private ServicePlanDataBaseHelper mydbhelper;
    public Typeface typeFace;
    /**
     * One-based page number sent as "pageIndex" with every search request; a value of 1 tells the
     * response handler to discard rows already shown.
     */
    protected int mPdiPageIndex = 1;
    /**
     * List position chosen for selection after a page loads; only reassigned once the list holds
     * ten or more rows, so below that it keeps its last value.
     */
    protected int mFocusedIndex = 0;
    ListView listViewRegistration;
    /**
     * First visible row seen at the last qualifying onScroll call; comparing against it detects
     * downward scrolling and stops repeat requests for an unchanged position.
     */
    int prevVisibleItem;
    /**
     * Current search text; after a chip is removed it is rebuilt from the remaining keywords
     * joined by single spaces.
     */
    String mSearckKey;
    LinearLayout searchResultContainer;
    /**
     * Result attribute definitions passed to every search request and used to map attribute names
     * to display labels; null until loaded from the database or the attributes response.
     */
    ResultAttribute[] resultAttr;
    TextView txt_no_of_records;
    /**
     * Rows of the most recent response page only; servicePlanList accumulates rows across pages.
     */
    HomeList[] searchList;
    ServicePlanSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    ActionBar actionBar;
    Button buttonFavourite;
    boolean isFavourite = true;
    /**
     * Original arguments, handed unchanged to each ServicePlanSearchKeyWordsFragment this screen
     * opens.
     */
    Bundle extras;
    public String registrationNumber = null;
    String planNumber = null;
    String recStatus = null;
    /**
     * Rows shown in the list across all loaded pages; list positions in the item click handler
     * index into it, and it stays null until a successful response with items.
     */
    private ArrayList<HomeList>servicePlanList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.service_plan_global_search_results_layout, container, false);
        // Relies on the hosting activity's static instance being set before this fragment builds
        // its view.
        mydbhelper = ServicePlanGlobalSearchResultDisplayActivity.
                getSPGlobalSearchResultDisplayActivityInstance().getMydbhelper();
        searchResultContainer = (LinearLayout) v.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) v.findViewById(R.id.txt_no_of_records);

        // Font used to render the icon strings placed on the favourite, close, back and clear
        // buttons.
        typeFace = Typeface.createFromAsset(ServicePlanSpecs.
                getServicePlanSpecsInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        listViewRegistration = (ListView) v.findViewById(R.id.listViewRegistration);
        mPdiPageIndex = 1;
        // Defaults to empty so the isEmpty checks below work when the fragment has no arguments.
        mSearckKey = "";
        if (getArguments() != null) {
            extras = getArguments();
            mSearckKey = getArguments().getString("search_text");
            // Bundle.getInt returns 0 for a missing key, so only an explicit value of 1 marks the
            // search as a favourite.
            if (getArguments().getInt("isFavourite") == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
        }

        actionBar = ServicePlanGlobalSearchResultDisplayActivity.
                getSPGlobalSearchResultDisplayActivityInstance().getActionBar();
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        EditText searchEditText = (EditText) actionBar.getCustomView().
                findViewById(R.id.searchfield);
        Button buttnClearText = (Button) actionBar.getCustomView().
                findViewById(R.id.button_clear_txt);

        /**
         * displays the favourite icon
         */

        buttonFavourite = (Button) actionBar.getCustomView().
                findViewById(R.id.button_favourite);

        /**
         * technique used to display the dynamic keywords in the actionBar
         */
        LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().
                findViewById(R.id.layout_dynamic_keywords_display);

        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        // While results are shown, the action bar displays keyword chips in place of the text
        // field; the field returns when a keyword fragment is opened.
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        /**
         * sets favourite as default icon
         */

        buttonFavourite.setTypeface(typeFace);

        // Favourite state is stored per search string, so the toggle is hidden when there is no
        // text to store it against.
        if (mSearckKey.isEmpty()) {
            buttonFavourite.setVisibility(View.GONE);
        } else {
            buttonFavourite.setVisibility(View.VISIBLE);
        }
        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.SP_ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources()
                    .getColor(R.color.yellow));
        } else {
            buttonFavourite.setText(getResources().getString(R.string.SP_ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources()
                    .getColor(R.color.white));
        }
        // Each click flips the icon and colour and persists the new state through setFavourite,
        // which also updates isFavourite so the next click flips back.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavourite) {
                    buttonFavourite.setText(getResources().
                            getString(R.string.SP_ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources()
                            .getColor(R.color.white));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(getResources().
                            getString(R.string.SP_ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources()
                            .getColor(R.color.yellow));
                    setFavourite(true);
                }

            }
        });


        /**
         * horizontal scroll view holding the keywords, with its scroll bar hidden
         */
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(ServicePlanSpecs.
                getServicePlanSpecsInstance().getActivityInstance());
        // Lets a long row of chips scroll sideways without showing a scroll bar.
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        final LinearLayout linearLayout = new LinearLayout(ServicePlanSpecs.
                getServicePlanSpecsInstance().getActivityInstance());
        /**
         * fetches the search key word and displays them separately in the textview
         * Textview displays the white background with rounded corners.
         */
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            // Splits on runs of whitespace, so "pump  filter" gives two chips, "pump" and
            // "filter".
            final String[] splitted = mSearckKey.split("\\s+");
            for (int i = 0; i < splitted.length; i++) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 20, 0);

                final LinearLayout layout = new LinearLayout(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getActivityInstance());

                // The chip's id is its index in splitted, which the close handler uses to blank
                // out the matching keyword.
                layout.setId(i);
                layout.setLayoutParams(params);
                layout.setBackgroundColor(Color.WHITE);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(5, 5, 5, 5);
                layout.setBackgroundResource(R.drawable.service_plan_round_corner_global_search);

                LinearLayout.LayoutParams paramsw = new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // These parameters are shared by the keyword text and its close icon, so both get
                // the same margins.
                paramsw.setMargins(10, 5, 5, 5);

                TextView textKeyWord = new TextView(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getActivityInstance());
                textKeyWord.setText(splitted[i]);
                textKeyWord.setGravity(Gravity.CENTER);
                textKeyWord.setTextColor(Color.BLACK);
                textKeyWord.setLayoutParams(paramsw);

                /**
                 * Textview displays the close icon for each key words
                 */

                TextView closeIcon = new TextView(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getActivityInstance());
                closeIcon.setText(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getActivityInstance().
                        getResources().getString(R.string.SP_ICON_CLOSE_CIRCLE));
                closeIcon.setTextColor(getResources().getColor(R.color.gray));
                closeIcon.setTypeface(typeFace);
                closeIcon.setTextColor(Color.BLACK);
                closeIcon.setGravity(Gravity.CENTER);
                closeIcon.setLayoutParams(paramsw);

                /**
                 * removes the particular keyword from the textview on clicking the close icon
                 */

                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes one keyword and rebuilds the search text from the survivors; for
                        // ["pump", null, "filter"] the loop yields " pump filter", which is
                        // trimmed below to "pump filter".
                        splitted[layout.getId()] = null;
                        linearLayout.removeView(layout);
                        mSearckKey = "";
                        for (int j = 0; j < splitted.length; j++) {
                            if (splitted[j] != null) {
                                mSearckKey = mSearckKey + " " + splitted[j];
                            }
                        }
                        // Removing the last chip leaves nothing to search, so the screen returns
                        // to keyword entry with an empty field.
                        if(linearLayout.getChildCount()==0){
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new
                                    ServicePlanSearchKeyWordsFragment();
                            searchKeyWordsFragment.setArguments(extras);
                            getFragmentManager().beginTransaction().replace(R.id.display_result,
                                    searchKeyWordsFragment).commit();
                        }else{
                            // A surviving key that is already stored takes its favourite flag from
                            // the database; a new key is saved with flag 0 and so shows as not
                            // favourite.
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                int iconStatus = 0;
                                if (mydbhelper.isExist(mSearckKey)) {
                                    iconStatus = mydbhelper.isFavourite(mSearckKey);

                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), iconStatus);
                                }
                                if (iconStatus == 0) {
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().
                                            getString(R.string.SP_ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources()
                                            .getColor(R.color.white));
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(getResources().
                                            getString(R.string.SP_ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources()
                                            .getColor(R.color.yellow));

                                }

                            }

                            // The changed key starts again at page 1, which makes the response
                            // handler replace the current rows instead of appending to them.
                            mPdiPageIndex = 1;
                            getSearchData();
                        }
                    }
                });
                layout.addView(textKeyWord);
                layout.addView(closeIcon);
                /**
                 * if we click on the
                 * textview it displays the keywordsearch layout with respect to the particular
                 * key word
                 */
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip opens keyword editing prefilled with the whole current
                        // search text and the cursor placed at its end.
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new
                                ServicePlanSearchKeyWordsFragment();
                        searchKeyWordsFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.display_result,
                                searchKeyWordsFragment).commit();
                    }
                });
                linearLayout.addView(layout);

            }
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Only built when there is search text; with no keywords the chip container gets no
            // scroll view.
            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);

        }

        /**
         * the layout contains keywords displays the key word search
         * fragment when the layout clicks
         */

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the chip area behaves like tapping a single chip: it opens
                // keyword editing with the current text.
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new
                        ServicePlanSearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result,
                        searchKeyWordsFragment).commit();
            }
        });

        /**
         * displays the keyword search page with empty contents
         */
        back_arrow.setTypeface(typeFace);

        // The clear button opens keyword entry with an emptied field, unlike a chip tap, which
        // keeps the text.
        buttnClearText.setTypeface(typeFace);
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                ServicePlanSearchKeyWordsFragment searchKeyWordsFragment2 = new
                        ServicePlanSearchKeyWordsFragment();
                searchKeyWordsFragment2.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result,
                        searchKeyWordsFragment2).commit();
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers, the back arrow replaces the fragment in the container
                // id kept by ServicePlanSpecs rather than in R.id.display_result.
                mainLayout.setVisibility(View.GONE);
                ServicePlanSearchKeyWordsFragment searchKeyWordsFragment2 = new
                        ServicePlanSearchKeyWordsFragment();
                searchKeyWordsFragment2.setArguments(extras);
                getFragmentManager().beginTransaction().replace(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getContainerID(), searchKeyWordsFragment2).commit();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action reruns the search from page 1 with the typed text; returning
                // false leaves the action unconsumed, so the default handling still runs.
                mSearckKey = searchEditText.getText().toString();

                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }
        });

        if (getArguments() != null) {
            // Cached definitions allow an immediate search; otherwise they are fetched first and
            // attributesListener starts the search once they arrive. Without a network connection
            // only the dialog is shown.
            if (mydbhelper.isEntityDefAttributesSaved("ServicePlan")) {
                /**
                 * if saved then getfrom database
                 */
                resultAttr = mydbhelper.getResultDefAttributes("ServicePlan");
                getSearchData();
            } else {
                if (ConnectionManager.getInstance().
                        isInternetAvailable(ServicePlanSpecs.
                                getServicePlanSpecsInstance().getActivityInstance())) {

                    Attributes attributes = new Attributes(attributesListener);
                    Bundle b = new Bundle();
                    b.putString("entityName", "ServicePlan");
                    attributes.getAttributes(ServicePlanSpecs.
                            getServicePlanSpecsInstance().getActivityInstance(), b);
                } else {

                    showNoInternetConnectionDialog();
                }
            }
        }
        // The fragment is its own scroll listener; onScroll requests further pages.
        listViewRegistration.setOnScrollListener(this);
        listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built over this same list, so the clicked position indexes the
                // row that was displayed.
                HomeList itemSelected = servicePlanList.get(position);
                com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();
                // Picks out the plan id and status from the row's name/value attributes; other
                // names are ignored, and a later duplicate overwrites an earlier one.
                for (int attIndex = 0;attIndex< attributes.length;attIndex++){
                    String attributeName = attributes[attIndex].getName();
                    String attributeValue = attributes[attIndex].getValue();
                    switch (attributeName){
                        case "master_Id":
                            planNumber = attributeValue;
                            break;
                        case "master_Status":
                                recStatus = attributeValue;
                            break;
                    }
                }
                // Runs once the plan details have been fetched and opens the view screen, passing
                // the plan number and status inside the "spViewBundle" extra.
                ServicePlanDetailsListener serviceplandetailsListener = new ServicePlanDetailsListener() {
                    @Override
                    public void onServicePlanDetailsReceived() {
                        Bundle bundle = new Bundle();
                        bundle.putString("planNumber", planNumber);
                        bundle.putString("recordStatus", recStatus);
                        Intent spViewInt = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanViewActivity.class);
                        spViewInt.putExtra("spViewBundle", bundle);
                        startActivity(spViewInt);
                    }
                };

                // Fetches details for the selected plan; the activity starts only from the
                // callback above.
                ProductServicePlanDetails.getServicePlanDetails(planNumber, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), serviceplandetailsListener);
            }
        });

        return v;
    }


    /**
     * Handles each search page response; it decides whether to replace or append rows and rebuilds
     * the adapter over the full accumulated list.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {

            // A null response for a later page steps the page counter back, so the next downward
            // scroll asks for the same page again.
            if (mizeResponse != null) {
                if (mizeResponse.getMeta() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        searchList = null;
                        // The total comes from the response meta and covers every page, not only
                        // the rows loaded so far.
                        txt_no_of_records.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            // Serialises the generic item list and parses it back with Gson to get
                            // typed HomeList rows.
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            searchList = gson.fromJson(jsonString, HomeList[].class);

                            if (servicePlanList == null) {
                                servicePlanList = new ArrayList<HomeList>();
                            }

                            // a search starting from the first page replaces earlier results
                            if (servicePlanList.size() >= 1
                                    && mPdiPageIndex == 1) {
                                servicePlanList = new ArrayList<HomeList>();
                            }

                            // Rows are appended in response order, so after page 3 the list holds
                            // pages 1 to 3 in sequence.
                            if (searchList != null ) {

                                if (searchList.length > 0) {
                                    for (int i = 0; i < searchList.length; i++) {
                                        servicePlanList.add(searchList[i]);
                                    }
                                }

                            }

                            if (servicePlanList != null) {

                                HashMap<String, String> labelsMap = new HashMap<String, String>();
                                // resultAttr is loaded from the database or from the attributes
                                // request; without attributes the map stays empty. The map turns
                                // each attribute name into its display label for the adapter.
                                for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {

                                    labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                                }
                                // Card layout JSON read from assets on every response; if the read
                                // fails json stays null and the adapter receives null.
                                String json = null;
                                try {
                                    InputStream is = ServicePlanSpecs.getServicePlanSpecsInstance().
                                            getActivityInstance().getAssets().open("service_plan_search_card.json");

                                    // Uses available() as the size of the whole asset and reads it
                                    // in one call before decoding it as UTF-8.
                                    int size = is.available();
                                    byte[] buffer = new byte[size];
                                    is.read(buffer);
                                    is.close();
                                    json = new String(buffer, "UTF-8");
                                } catch (IOException ex) {
                                    ex.printStackTrace();

                                }

                                // A new adapter is created on every response over the entire
                                // accumulated list, which resets the list's scroll position.
                                globalSearchResultsDisplayAdapter = new ServicePlanSearchResultsDisplayAdapter(ServicePlanGlobalSearchResultDisplayActivity.
                                        getSPGlobalSearchResultDisplayActivityInstance(), servicePlanList, labelsMap,json);

                                listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
                                searchResultContainer.setVisibility(View.VISIBLE);

                                // Repositions the list near where the new page begins; for 15 rows
                                // selection goes to 15, for 30 rows mFocusedIndex is (29/10)*10 =
                                // 20 and selection goes to 18.
                                if (servicePlanList.size() > 10 && servicePlanList.size() < 20) {
                                    listViewRegistration.setSelection(servicePlanList.size());
                                } else {
                                    if (servicePlanList.size() >= 10) {
                                        mFocusedIndex = ((servicePlanList.size() - 1) / 10) * 10;
                                        listViewRegistration.setSelection(mFocusedIndex - 2);
                                    } else {

                                        listViewRegistration
                                                .setSelection(mFocusedIndex);
                                    }
                                }


                                listViewRegistration.setDivider(null);
                                listViewRegistration.setDividerHeight(0);
                                // Registers the result list for long-press context menus.
                                registerForContextMenu(listViewRegistration);
                            }


                        } else {
                            if (mizeResponse.getMeta() != null) {
                                // A successful status with no items is passed to the failure
                                // handler, which steps the page back and may show a message.
                                handleFailureCase(mizeResponse.getMeta());
                            }
                        }
                    } else {
                        // Any status other than SUCCESS takes the same failure path.
                        handleFailureCase(mizeResponse.getMeta());
                    }

                }
            } else if (mPdiPageIndex > 1) {
                mPdiPageIndex--;
            }
        }
    };

    /**
     * Receives the result attribute definitions requested in onCreateView and starts the first
     * search once they are known.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {


            if (mizeResponse != null) {
                // An empty or item-less response leaves resultAttr unchanged and starts no search.
                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {

                    Gson gson = new Gson();
                    String jsonString = gson.toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().
                            equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] savedSearchDetailItemArray = gson.
                                fromJson(jsonString, SavedSearchDetailItem[].class);
                        // Only the first returned item's search entity definition is used.
                        SearchEntityDefn searchEntityDefn = savedSearchDetailItemArray[0].
                                getSearchEntityDefn();

                        // When the definition has no attribute list, the attributes are parsed
                        // from the JSON string held in resultDefn; the search starts only if that
                        // yields attributes.
                        if(searchEntityDefn.getResultAttributes()==null){
                            ResultDefinition resultDefinition =  gson.
                                    fromJson(searchEntityDefn.getResultDefn(),ResultDefinition.class);
                            resultAttr = resultDefinition == null ? null : resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("ServicePlan", resultAttr);
                                getSearchData();
                            }

                        }else{
                            // On this path the search starts even when the attribute list is null,
                            // and the definitions are cached only when present.
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if(resultAttr!=null){
                                mydbhelper.saveEntityDefAttributes("ServicePlan", resultAttr);
                            }
                            /**
                             * fetch search data
                             */
                            getSearchData();
                        }


                    } else {
                        // A non-SUCCESS status clears the attributes and starts no search.
                        resultAttr=null;
                    }

                }
            }


        }
    };

    /**
     * Sends one search for the current text, attributes and page index; callers set mPdiPageIndex
     * first, and the response arrives in globalSearchListener1.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().
                isInternetAvailable(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getActivityInstance())) {
            // The request runs only when a connection is available; otherwise the no-connection
            // dialog is shown.
            GloabalSearch search = new GloabalSearch(mSearckKey,
                    resultAttr,
                    globalSearchListener1);
            Bundle b = new Bundle();
            b.putString("entityName", "ServicePlan");
            b.putInt("pageIndex", mPdiPageIndex);
            search.getSearchResult(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), b);
        } else {

            showNoInternetConnectionDialog();
        }
    }

    private void showNoInternetConnectionDialog() {
        // Shows an information dialog built from the service plan string resources: title, network
        // message and OK label.
        CommonUtilities.getInstance().showDialog(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getActivityInstance(),
                null, ServicePlanSpecs.getServicePlanSpecsInstance().
                        getActivityInstance().getString(R.string.SERVICE_PLAN_INFO),
                ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
                        .getString(R.string.SERVICE_PLAN_NETWORK_MSG), ServicePlanSpecs.
                        getServicePlanSpecsInstance().getActivityInstance().
                        getString(R.string.SERVICE_PLAN_OK));
    }

    /**
     * Rolls the page counter back so a failed page can be requested again by scrolling, then shows
     * "No Results Found" only when the meta carries app messages.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (mPdiPageIndex > 1) mPdiPageIndex--;
        if (meta != null) {
            if (meta.getAppMessages().size() > 0) {

                CommonUtilities.getInstance().showDialog(ServicePlanSpecs.
                                getServicePlanSpecsInstance().activityInstance,
                        null, ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                                .getString(R.string.SERVICE_PLAN_INFO),
                        "No Results Found",
                        ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance
                                .getString(R.string.SERVICE_PLAN_OK));
            }
        }


    }

    /**
     * sets the favourite status of the keywords
     * @param isFavourite
     */

    private void setFavourite(boolean isFavourite) {
        // Stores 1 or 0 against the current search text, then mirrors the state in the field that
        // the favourite button's click handler reads.
        if (isFavourite) {
            mydbhelper.setFavourite(mSearckKey, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
        }
        this.isFavourite = isFavourite;
    }
    
    /**
     * Inflates the global search menu; its close icon navigates back to the work queue.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the close action and styles its icon text with the icon font and the branding
        // colour.
        inflater.inflate(R.menu.service_plan_menu_global_search, menu);
        LinearLayout relativeLayout = (LinearLayout) menu.findItem(R.id.close).getActionView();
        TextView imageView = (TextView) relativeLayout.findViewById(R.id.text_close_icon);
        imageView.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the work queue, switching the activity's action bar back to
                // tab navigation before the fragment is replaced.
                ServicePlanWorkQueueFragment servicePlanWorkQueue = new ServicePlanWorkQueueFragment();
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.
                        getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), servicePlanWorkQueue);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // loads the next page of results once the end of the list is reached while scrolling down
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Counts full blocks of ten rows; for 25 rows this is 2.
        int noofPages = totalItemCount / 10;
        // Acts only when the end of the list is visible, the list is not empty, and the first
        // visible row has moved since the last qualifying call.
        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            if (prevVisibleItem < firstVisibleItem) {
                // With 20 rows and page 2 loaded, 2 <= 2 so page 3 is requested; if page 3 brings
                // 5 rows the total is 25, 3 > 2, and no further page is requested.
                if (mPdiPageIndex <= noofPages) {

                    // Raised before the request; the response handler and handleFailureCase lower
                    // it again when the page fails.
                    mPdiPageIndex++;
                    GloabalSearch search = new GloabalSearch(mSearckKey,
                            resultAttr,
                            globalSearchListener1);
                    Bundle b = new Bundle();
                    b.putString("entityName", "ServicePlan");
                    b.putInt("pageIndex", mPdiPageIndex);
                    search.getSearchResult(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), b);
                }
            }
            // Recorded only when the end of the list is visible, so a fling back up and down to
            // the same row does not request a page twice.
            prevVisibleItem = firstVisibleItem;
        }

    }
}
