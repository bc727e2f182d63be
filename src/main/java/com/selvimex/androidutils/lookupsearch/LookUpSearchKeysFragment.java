/*
 * Shows paged search results for one lookup entity and lets the user change, remove or favourite
 * the search words, which appear as chips in the action bar. onCreateView reads the argument
 * bundle, stores the keyword through the lookup helper and builds one chip per
 * whitespace-separated word. It then calls getResultAttributes, which takes the result attribute
 * definitions from the helper or fetches them through Attributes. Once resultAttr is set,
 * getProductSerials fills in the search text and paging of the shared SearchRequest, serializes it
 * with Gson and posts it; the listener sends items to handleSerialList and failures to
 * handleFailureData. onScroll moves mPdiPageIndex forward to load further pages, and tapping a row
 * returns that item as JSON to the calling activity.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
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
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookUpSearchKeysFragment extends Fragment implements AbsListView.OnScrollListener {

    // limit to get the list of products
    public final int    MAX_PAGE_SIZE = 20;
    public Typeface     typeFace;
    TextView            txt_no_of_records;
    String              entityName;
    /**
     * Result column definitions for entityName; getProductSerials returns at once while this is
     * null, so no search runs until the definitions arrive.
     */
    ResultAttribute[]   resultAttr;
    /**
     * One-based page index sent with each request; every new search sets it back to 1 so that
     * handleSerialList replaces the list instead of appending to it.
     */
    protected int       mPdiPageIndex  = 1;
    /**
     * List position restored after each adapter rebuild; it keeps its last value when fewer than
     * 20 rows are loaded.
     */
    protected  int      mFocusedIndex  = 0;
    /**
     * First visible position when loading was last checked; onScroll requires a change here, so
     * staying at one scroll position cannot send repeated requests.
     */
    int prevVisibleItem;
    Button              buttonFavourite;
    /**
     * Fragment arguments, with go_to_results set to 0, handed unchanged to every
     * LookupSearchKeyWordsFragment that replaces this fragment.
     */
    Bundle              bundle;
    String   jsonFileName;
    private LookupDataBaseHelper lookupdbhelper;
    ListView listViewProductSerial;
    /**
     * Rows collected across all loaded pages; a list position is used directly as an index into it
     * when a row is tapped.
     */
    ArrayList<HomeList> serialList;
    ProductRegistration productRegistration = null;
    ActionBar actionBar;
    /**
     * Current search words joined by spaces; the chips, the favourite lookup and the search_text
     * request attribute all read it.
     */
    String mSearckKey = "";
    /**
     * Matches the icon shown on buttonFavourite; setFavourite and the chip close handler keep the
     * two in step.
     */
    boolean isFavourite = true;

    /**
     * Request template that getProductSerials changes in place on every call, so the page index
     * and result definition from the previous call stay on it; it is supplied only through the
     * two-argument constructor.
     */
    SearchRequest searchRequest;

    public LookUpSearchKeysFragment() {
    }

    /**
     * Keeps the request template and the file name that handleSerialList passes on to
     * LookupProductSerialAdapter.
     */
    public LookUpSearchKeysFragment(SearchRequest searchRequest, String jsonFileName) {
        this.searchRequest=searchRequest;
        this.jsonFileName =jsonFileName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lookup_layout_product_serial_fragment, container, false);
        setHasOptionsMenu(true);
        listViewProductSerial   = (ListView)view.findViewById(R.id.listViewProductSerial);
        txt_no_of_records       = (TextView) view.findViewById(R.id.txt_no_of_records);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Keyword, favourite and attribute-definition storage all goes through this helper, taken
        // from the LookupSearchResultDisplayActivity instance.
        lookupdbhelper = LookupSearchResultDisplayActivity.getInstance().getMydbhelper();

        bundle = getArguments();
        if (bundle !=null){
            // Written into the shared bundle before any keywords fragment receives it.
            bundle.putInt("go_to_results", 0);

            String regStr = bundle.getString("registration_form");
            productRegistration = new Gson().fromJson(regStr, ProductRegistration.class);
            mSearckKey          = bundle.getString("search_text");
            // Bundle.getInt returns 0 when the key is absent, so a missing flag means not
            // favourite.
            int favourite       = bundle.getInt("isFavourite");
            if (favourite == 1){
                isFavourite = true;
            } else {
                isFavourite = false;
            }
            // A keyword is saved only when it is non-empty and not already stored; the stored
            // favourite flag is the one from the bundle.
            if (mSearckKey != null && !mSearckKey.isEmpty() && !lookupdbhelper.isExist(mSearckKey)) {
                lookupdbhelper.saveKeyWord(mSearckKey.trim(), favourite);
            }
        }

        actionBar = LookupSearchResultDisplayActivity.getInstance().getActionBar();
        Button back_arrow               = (Button)actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchEditText   = (EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
        Button buttnClearText           = (Button)actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite                 = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        final LinearLayout mainLayout   = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        searchEditText.setHint(setLocalizationToString(R.string.LABEL_START_TYPING, R.string.START_TYPING));
        searchRequest.getAttributes();
        entityName = searchRequest.getEntityName();

        // The text field stays hidden while results are shown; typing happens only after switching
        // to the keywords fragment.
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        buttonFavourite.setTypeface(typeFace);

        // The clear and favourite buttons are hidden only for an empty key; a null key leaves them
        // visible.
        if (mSearckKey != null && mSearckKey.isEmpty()){
            buttnClearText.setVisibility(View.GONE);
            buttonFavourite.setVisibility(View.GONE);
        } else {
            buttnClearText.setVisibility(View.VISIBLE);
            buttonFavourite.setVisibility(View.VISIBLE);
        }
        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
        }

        // Each tap flips the icon and colour first and then stores the new state through
        // setFavourite.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFavourite){
                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                    setFavourite(true);
                }
            }
        });

        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(LookupSearchResultDisplayActivity.getInstance());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        final LinearLayout linearLayout = new LinearLayout(LookupSearchResultDisplayActivity.getInstance());
        // Chips are built only for a non-empty key; splitting on runs of whitespace turns "pump
        // valve" into two chips, "pump" and "valve".
        if (mSearckKey != null && !mSearckKey.isEmpty()){
            final String[] splitted = mSearckKey.split("\\s+");
            for (int i=0; i< splitted.length; i++){
                LinearLayout.LayoutParams layout1_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layout1_params.setMargins(0, 0, 20, 0);

                final LinearLayout layout1 = new LinearLayout(LookupSearchResultDisplayActivity.getInstance());
                // The chip's id is its index in splitted, which lets the close handler find which
                // word to drop.
                layout1.setId(i);
                layout1.setLayoutParams(layout1_params);
                layout1.setBackgroundColor(Color.WHITE);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                layout1.setGravity(Gravity.CENTER_VERTICAL);
                layout1.setPadding(5, 5, 5, 5);
                layout1.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

                LinearLayout.LayoutParams textview_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                textview_params.setMargins(10, 5, 5, 5);

                TextView textViewKeyword = new TextView(LookupSearchResultDisplayActivity.getInstance());
                textViewKeyword.setText(splitted[i]);
                textViewKeyword.setGravity(Gravity.CENTER);
                textViewKeyword.setTextColor(Color.BLACK);
                textViewKeyword.setLayoutParams(textview_params);

                TextView textViewClose = new TextView(LookupSearchResultDisplayActivity.getInstance());
                textViewClose.setText(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                textViewClose.setTextColor(getResources().getColor(R.color.gray));
                textViewClose.setTypeface(typeFace);
                textViewClose.setTextColor(Color.BLACK);
                textViewClose.setGravity(Gravity.CENTER);
                textViewClose.setLayoutParams(textview_params);
                textViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The word's slot is set to null and the key is rebuilt from the remaining
                        // words, each with a leading space: removing "b" from a, b, c gives " a
                        // c", which is trimmed below to "a c".
                        splitted[layout1.getId()] = null;
                        linearLayout.removeView(layout1);
                        mSearckKey = "";
                        for (int j=0; j<splitted.length; j++){
                            if (splitted[j] != null){
                                mSearckKey = mSearckKey +" " + splitted[j];
                            }
                        }
                        // When the last chip is gone, the screen returns to the keywords fragment
                        // with an empty field instead of running a search.
                        if (linearLayout.getChildCount() == 0 ){
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            LookupSearchKeyWordsFragment lookupSearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
                            lookupSearchKeyWordsFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, lookupSearchKeyWordsFragment).commit();
                        } else
                        {
                            // The reduced key takes its favourite state from storage, or is saved
                            // as not favourite (0) when new, and the button is redrawn to match.
                            if (mSearckKey != null && !mSearckKey.isEmpty()){
                                mSearckKey = mSearckKey.trim();
                                int favourite = 0;
                                if (lookupdbhelper.isExist(mSearckKey)) {
                                    favourite = lookupdbhelper.isFavourite(mSearckKey);
                                } else {
                                    lookupdbhelper.saveKeyWord(mSearckKey.trim(), favourite);
                                }
                                if (favourite == 0){
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                }
                            }
                            CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);
                            // Resetting to page 1 makes handleSerialList start a new list for the
                            // reduced key.
                            mPdiPageIndex = 1;
                            getProductSerials();
                        }
                    }
                });

                layout1.addView(textViewKeyword);
                layout1.addView(textViewClose);

                // Tapping any chip copies the whole key into the text field, puts the cursor at
                // its end and switches to the keywords fragment for editing.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());

                        mainLayout.setVisibility(View.GONE);
                        LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
                        lookupsearchKeyWordsFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
                    }
                });
                linearLayout.addView(layout1);
            }

            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);
        }

        // A tap on the chip container itself behaves the same as a tap on a chip.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());

                mainLayout.setVisibility(View.GONE);
                LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
                lookupsearchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
            }
        });

        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);

        // Clearing empties the field before the keywords fragment takes over.
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
                lookupsearchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
            }
        });

        // Back keeps the current key in the field but, unlike a chip tap, does not move the
        // cursor.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);

                mainLayout.setVisibility(View.GONE);
                LookupSearchKeyWordsFragment lookupsearchKeyWordsFragment = new LookupSearchKeyWordsFragment();
                lookupsearchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.display_result, lookupsearchKeyWordsFragment).commit();
            }
        });

        // The typed text becomes the new key and a search restarts at page 1; the chips are not
        // rebuilt and the key is not saved here, and returning false leaves the event unconsumed.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                mSearckKey = searchEditText.getText().toString();
                CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);
                mPdiPageIndex = 1;
                getProductSerials();
                return false;
            }
        });

        // Starts the first load; it must run after entityName is read from searchRequest, because
        // the definitions are looked up by that name.
        getResultAttributes();

        listViewProductSerial.setOnScrollListener(this);
        listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item is serialized with Gson under "item_selected" and the host activity
                // finishes with RESULT_OK.
                HomeList itemSelected = serialList.get(position);
                Intent returnIntent = new Intent();
                LookupSearchResultDisplayActivity.getInstance().setResult(Activity.RESULT_OK, returnIntent);
                returnIntent.putExtra("item_selected", (new Gson().toJson(itemSelected)));
                LookupSearchResultDisplayActivity.getInstance().finish();
            }
        });
        return view;
    }

    /**
     * Looks up the localized value for the label key stored in the first resource, and falls back
     * to the second resource's text when the lookup gives null.
     */
    private String setLocalizationToString(int localizationLabel, int inCaseFailureString ){
        String localizationString= "";
        if (LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(localizationLabel))!=null) {
            localizationString=LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(localizationLabel));
        } else  {
            localizationString=LookupSearchResultDisplayActivity.getInstance().getResources().getString(inCaseFailureString);
        }
        return localizationString;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // get the result attributes from the local database, or request them for the entity
    private void getResultAttributes() {
        if (lookupdbhelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = lookupdbhelper.getResultDefAttributes(entityName);
            getProductSerials();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(LookupSearchResultDisplayActivity.getInstance())) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attributes.getAttributes(LookupSearchResultDisplayActivity.getInstance(), bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }
    /**
     * On SUCCESS the first item's entity definition provides the result attributes, which are
     * stored for entityName before the first page loads; an empty item array, a missing
     * definition, a null response or null items load nothing, and any other status sets resultAttr
     * to null.
     */
    AttributesListener attributesListener=new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            String jsonString = null;

            if (mizeResponse != null && mizeResponse.getItems() != null) {
                Gson gson = new Gson();
                jsonString = gson.toJson(mizeResponse.getItems());

                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] item = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                    SearchEntityDefn definition = item.length > 0 ? item[0].getSearchEntityDefn() : null;
                    if (definition != null && definition.getResultAttributes() != null) {
                        resultAttr = definition.getResultAttributes();
                        if (resultAttr != null) {
                            lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                        }
                        getProductSerials();
                    }

                } else {
                    resultAttr = null;
                }
            }
        }
    };

    // Alert dialog for User interface
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null, LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), LookupSearchResultDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg), LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Builds and posts one page request; it sets the value of the first attribute named
     * search_text (ignoring case) to the current key and copies each result attribute field by
     * field into the response definition.
     */
    private void getProductSerials() {
        if (resultAttr == null) {
            return;
        }
        if (ConnectionManager.getInstance().isInternetAvailable(LookupSearchResultDisplayActivity.getInstance())) {
            List<SearchRequestAttribute> attributes =  searchRequest.getAttributes();
            for (int j=0; j<attributes.size(); j++)
            {
                if (attributes.get(j).getName().equalsIgnoreCase("search_text")){
                    attributes.get(j).setValue(mSearckKey);
                    break;
                }
            }

            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(MAX_PAGE_SIZE);
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();

            for (ResultAttribute item : resultAttr) {
                SearchResponseAttribute searchResponseAttribute= new SearchResponseAttribute();
                searchResponseAttribute.setName(item.getName());
                searchResponseAttribute.setType(item.getType());
                searchResponseAttribute.setLabel(item.getLabel());
                searchResponseAttribute.setHidden(item.getHidden());
                searchResponseAttribute.setActive(item.getActive());
                searchResponseAttribute.setSortable(item.getSortable());
                searchResponseAttribute.setLabelCode(item.getLabelCode());
                searchResponseAttribute.setDisplayType(item.getDisplayType());
                searchResponseAttribute.setAlignment(item.getAlignment());
                searchResponseAttribute.setSearchable(item.getSearchable());
                responseAttributes.add(searchResponseAttribute);
            }
            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);
            String jsonobj = (new Gson()).toJson(searchRequest);
            Bundle bundle = new Bundle();
            // The serialized request travels to the async task under the "postString" key.
            bundle.putString("postString", jsonobj);
            getSerials(bundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Starts one LookUpSearchAsyncTaskPost on AsyncTaskManager.THREAD_POOL for the prepared
     * bundle; a null bundle starts nothing.
     */
    private void getSerials(Bundle _bundle) {
        if(_bundle != null)
        {
            LookUpSearchAsyncTaskPost asyncTask = new LookUpSearchAsyncTaskPost(LookupSearchResultDisplayActivity.getInstance(), _bundle, getProductSerialListener);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    // Listener for the lookup search request results
    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int _progressValue) {
        }

        @Override
        public void OnTaskCompleted(MizeResponse _result) {
            String jsonStr = null;
            Gson gson = new Gson();
            if (_result != null) {
                if (String.valueOf(_result.getMeta().getTotalRecords()) != null && !String.valueOf(_result.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")) {
                    txt_no_of_records.setText("Records " + _result.getMeta().getTotalRecords());
                } else {
                    txt_no_of_records.setText("Records 0");
                }
                if (_result.getItems() != null) {
                    jsonStr = gson.toJson(_result.getItems());
                    if (_result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleSerialList(jsonStr);
                    } else {
                        String metaString = gson.toJson(_result.getMeta());
                        handleFailureData(metaString);
                    }
                } else {
                    String metaString = gson.toJson(_result.getMeta());
                    handleFailureData(metaString);
                }
            }
        }
    };

    // Handle all the product serial list
    private void handleSerialList(String jsonString) {
        HomeList[] pdiList = null;
        try {
            pdiList = new Gson().fromJson(jsonString, HomeList[].class);
            if (serialList == null || mPdiPageIndex == 1) {
                serialList = new ArrayList<HomeList>();
            }
            /** Gets the label of the attributes need to be displayed on the results page***/
            HashMap<String, String> labelsMap = new HashMap<String, String>();
            for(int i =0; i< resultAttr.length; i++) {
                labelsMap.put(resultAttr[i].getName(),resultAttr[i].getLabel());
            }
            if (pdiList != null && pdiList.length > 0) {
                for (int i = 0; i < pdiList.length; i++) {
                    serialList.add(pdiList[i]);
                }
            }
            LookupProductSerialAdapter lookupProductSerialAdapter = new LookupProductSerialAdapter(LookupSearchResultDisplayActivity.getInstance(),serialList, labelsMap, jsonFileName);
            listViewProductSerial.setAdapter(lookupProductSerialAdapter);
            if(serialList.size()>20 && serialList.size()<20) {
                listViewProductSerial.setSelection(serialList.size());
            }
            else if(serialList.size()>=20 ){
                // Focus moves to the start of the newest page minus two: with 40 rows, (39/20)*20
                // is 20 and the selection is row 18, and with 60 rows it is 40 and row 38.
                mFocusedIndex=((serialList.size()-1)/20)*20;
                listViewProductSerial.setSelection(mFocusedIndex - 2);
            }
            else listViewProductSerial.setSelection(mFocusedIndex);

            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the short description of the first app message in a dialog; a meta with no messages
     * shows nothing, and a JSON syntax error is printed.
     */
    private void handleFailureData(String metaString) {
        Meta meta;
        try {
            meta = new Gson().fromJson(metaString, Meta.class);
            if (meta != null) {
                if (meta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null, LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), meta.getAppMessages().get(0).getShortDesc(), LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    // Scroll listener to implement the infinite scroll for the lookup search
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Loads the next page when the last visible row reaches the end while scrolling down;
     * currentPageSize counts full pages, so 40 rows give 2 and page 2 moves to 3, while 45 rows at
     * page 3 give 2, so loading stops after a short page.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount;

        int availableRecords = totalItemCount;
        int currentPageSize = availableRecords / MAX_PAGE_SIZE;

        if (loadMore && totalItemCount > 0 && (prevVisibleItem != firstVisibleItem)  ) {
            if(prevVisibleItem<firstVisibleItem) {
                // Scrolled down
                if (mPdiPageIndex <= currentPageSize) {
                    mPdiPageIndex++;
                    getProductSerials();
                }
            }
            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Stores 1 or 0 for the current key and then updates isFavourite to match.
     */
    private void setFavourite(boolean isFav) {
        if (isFav){
            lookupdbhelper.setFavourite(mSearckKey, 1);
        } else {
            lookupdbhelper.setFavourite(mSearckKey, 0);
        }
        isFavourite = isFav;
    }
}
