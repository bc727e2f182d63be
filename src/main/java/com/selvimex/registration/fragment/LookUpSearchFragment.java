/*
 * Shows paged search results for a keyword phrase and hands the row the user taps back to the
 * calling activity. onCreateView reads the arguments and stores a new phrase in the local
 * database. It also builds removable word chips in the action bar, wires the buttons that switch
 * to SearchKeyWordsFragment, and then calls getResultAttributes. That method loads the column
 * definitions from the database cache or the server. Only once resultAttr is set does
 * getProductSerials post the SearchRequest, and the result listener appends each page to
 * serialList and rebuilds the adapter. Scrolling to the end raises mPdiPageIndex for the next
 * page, while any changed phrase resets it to 1 so the list starts over.
 */
package com.selvimex.registration.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import com.selvimex.registration.R;
import com.selvimex.registration.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.registration.adapter.LookupProductSerialAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the list's scroll listener so that onScroll can trigger loading of further
 * result pages.
 */
public class LookUpSearchFragment extends Fragment implements AbsListView.OnScrollListener {

    ActionBar actionBar;
    ListView listViewProductSerial;
    TextView txt_no_of_records;
    public Typeface typeFace;
    /**
     * Serves both as the page size sent with every request and as the divisor onScroll uses to
     * count how many full pages are already loaded.
     */
    public final int MAX_PAGE_SIZE = 20;
    /**
     * One-based index of the page to request next. It is reset to 1 whenever the phrase changes,
     * which also tells handleSerialList to discard the old rows.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row that handleSerialList scrolls to after rebuilding the adapter, recomputed once the list
     * holds 20 or more rows.
     */
    protected int mFocusedIndex = 0;
    /**
     * Accumulates the rows of every page loaded for the current phrase, and the item click handler
     * indexes it by list position.
     */
    ArrayList<HomeList> serialList;
    ProductRegistration productRegistration = null;
    /**
     * The current search phrase. It is sent as the search_text attribute, used as the key for
     * favourite and keyword records in the database, and rebuilt whenever a chip is removed.
     */
    String mSearckKey = "";
    private MyDataBaseHelper mydbhelper;
    /**
     * Mirrors the favourite flag of the current phrase and decides which icon and colour the
     * favourite button shows.
     */
    boolean isFavourite = true;
    Button buttonFavourite;
    String entityName;
    Bundle bundle;
    /**
     * Column definitions for the result rows. While this is null, getProductSerials returns
     * without sending anything.
     */
    ResultAttribute[] resultAttr;
    /**
     * First visible row seen at the last end-of-list check. onScroll compares against it so it
     * fires at most once per forward movement.
     */
    int prevVisibleItem;
    SearchRequest searchRequest;
    String jsonFileName;

    /**
     * Leaves searchRequest and jsonFileName null, so a fragment built this way relies on the saved
     * instance state in onCreateView.
     */
    public LookUpSearchFragment(){}
    /**
     * onCreateView reads searchRequest, and asset loading reads jsonFileName. This constructor
     * sets them; after a recreation onCreateView restores them from the saved state.
     */
    public LookUpSearchFragment(SearchRequest csearchRequest, String filename){
        this.searchRequest = csearchRequest;
        this.jsonFileName = filename;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lookup_layout_product_serial_fragment, container, false);
        setHasOptionsMenu(true);

        listViewProductSerial = (ListView) view.findViewById(R.id.listViewProductSerial);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();

        // The arguments carry the registration form as JSON, the search phrase, and a favourite
        // flag where 1 means favourite and anything else means not.
        bundle = getArguments();
        if (bundle != null) {
            // Writes into the argument bundle itself, and that same bundle is later handed to
            // every SearchKeyWordsFragment this screen opens.
            bundle.putInt("go_to_results", 0);
            String regStr = bundle.getString("registration_form");
            productRegistration = new Gson().fromJson(regStr, ProductRegistration.class);
            mSearckKey = bundle.getString("search_text");
            int favourite = bundle.getInt("isFavourite");
            if (favourite == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
            // Records a non-empty phrase in the keyword table only the first time it is seen,
            // storing it trimmed with the favourite flag from the arguments.
            if (!mSearckKey.isEmpty()) {
                if(!mydbhelper.isExist(mSearckKey)) {
                    mydbhelper.saveKeyWord(mSearckKey.trim(), favourite);
                }
            }
        }
        // The search controls belong to the host activity's action bar custom view and not to this
        // fragment's layout, so they are looked up there.
        actionBar = GlobalSearchResultDisplayActivity.getInstance().getActionBar();
        final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        // After a recreation the no-argument constructor has left searchRequest null, so the
        // request and the asset file name are read back from the keys written in
        // onSaveInstanceState.
        if (searchRequest == null && savedInstanceState != null) {
            searchRequest = new Gson().fromJson(savedInstanceState.getString("search_request"), SearchRequest.class);
            jsonFileName = savedInstanceState.getString("json_file_name");
        }
        searchRequest.getAttributes();
        entityName = searchRequest.getEntityName();

        // The text field is hidden while results are shown, and the phrase is displayed as chips
        // in mainLayout instead.
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        buttonFavourite.setTypeface(typeFace);
        // The clear and favourite buttons only make sense when a phrase exists, so an empty phrase
        // hides both.
        if (mSearckKey != null && mSearckKey.isEmpty()) {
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
        // Toggles the icon first and then persists the opposite of the current flag through
        // setFavourite, which also updates the field.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavourite) {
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
        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(RegistrationSpecs.getInstance().getActivityInstance());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        final LinearLayout linearLayout = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());

        // Builds one chip per whitespace-separated word. For example, "red pump 40" yields three
        // chips inside a horizontal scroll view so that long phrases stay on one row.
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            final String[] splitted = mSearckKey.split("\\s+");
            for (int i = 0; i < splitted.length; i++) {
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 20, 0);
                final LinearLayout layout1 = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());
                // The chip's view id is its word index, which lets the close handler find and null
                // the matching entry in splitted.
                layout1.setId(i);
                layout1.setLayoutParams(layoutParams);
                layout1.setBackgroundColor(Color.WHITE);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                layout1.setGravity(Gravity.CENTER_VERTICAL);
                layout1.setPadding(5, 5, 5, 5);
                layout1.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
                final LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(10, 5, 5, 5);
                final TextView textView1 = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
                textView1.setText(splitted[i]);
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextColor(Color.BLACK);
                textView1.setLayoutParams(textViewParams);
                final TextView textView2 = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
                textView2.setText(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                textView2.setTextColor(getResources().getColor(R.color.gray));
                textView2.setTypeface(typeFace);
                textView2.setTextColor(Color.BLACK);
                textView2.setGravity(Gravity.CENTER);
                textView2.setLayoutParams(textViewParams);
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds the phrase from the words that remain, each with a leading
                        // space. For example, removing "pump" from "red pump 40" gives " red 40",
                        // which is later trimmed to "red 40".
                        splitted[layout1.getId()] = null;
                        linearLayout.removeView(layout1);
                        mSearckKey = "";
                        for (int j = 0; j < splitted.length; j++) {
                            if (splitted[j] != null) {
                                mSearckKey = mSearckKey + " " + splitted[j];
                            }
                        }
                        // Removing the last chip leaves no phrase, so the screen switches to
                        // SearchKeyWordsFragment instead of searching.
                        if (linearLayout.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                            searchKeyWordsFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                        } else {
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                // A shortened phrase is looked up in the keyword table. If it is
                                // known, its stored favourite flag is used; if not, it is saved
                                // with flag 0, and the button then reflects whichever value
                                // applies.
                                int favourite = 0;
                                mSearckKey = mSearckKey.trim();
                                if (mydbhelper.isExist(mSearckKey)) {
                                    favourite = mydbhelper.isFavourite(mSearckKey);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), favourite);
                                }
                                if (favourite == 0) {
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                }
                            }
                            CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
                            // The shortened phrase is a new search, so paging restarts from the
                            // first page and handleSerialList replaces the list.
                            mPdiPageIndex = 1;
                            getProductSerials();
                        }
                    }
                });
                layout1.addView(textView1);
                layout1.addView(textView2);
                // Tapping a chip body, as opposed to its close icon, puts the whole phrase back
                // into the text field for editing on SearchKeyWordsFragment.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                        searchKeyWordsFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                    }
                });
                linearLayout.addView(layout1);
            }
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);
        }
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });
        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        // Clears the phrase and returns to keyword entry, passing along the same argument bundle.
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });
        // Unlike the other switches, this one keeps the current phrase in the field and replaces
        // into the container id held by RegistrationSpecs.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(RegistrationSpecs.getInstance().getContainerID(), searchKeyWordsFragment).commit();
            }
        });
        // Every editor action, whatever its action id, reruns the search from page 1 with the
        // typed text. Returning false leaves the default handling of the action in place.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                mSearckKey = searchEditText.getText().toString();
                CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
                mPdiPageIndex = 1;
                getProductSerials();
                return false;
            }
        });
        // Starts loading only after every listener is wired, because the first page can arrive
        // through a callback and must find the list and its views ready.
        getResultAttributes();
        listViewProductSerial.setOnScrollListener(this);
        // Selecting a row ends the host activity with RESULT_OK, and the chosen row goes back as
        // JSON under "item_selected".
        listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeList itemSelected = serialList.get(position);
                new RegistrationNewProductInfoFragment();
                Intent returnIntent = new Intent();
                RegistrationSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, returnIntent);
                returnIntent.putExtra("item_selected", new Gson().toJson(itemSelected));
                RegistrationSpecs.getInstance().getActivityInstance().finish();
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the request as JSON together with the asset file name, under the keys
        // onCreateView reads back after a recreation.
        outState.putString("search_request", new Gson().toJson(searchRequest));
        outState.putString("json_file_name", jsonFileName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the host activity's title to the registration title whenever this screen is
        // paused.
        RegistrationSpecs.getInstance().getActivityInstance().setTitle(R.string.title_activity_registration);
    }

    /**
     * Chooses where the column definitions come from: the database cache first, then the server
     * when online, and otherwise a no-connection dialog with no request sent. Only the cached path
     * starts the first page directly; the server path starts it from attributesListener.
     */
    private void getResultAttributes() {
        if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = mydbhelper.getResultDefAttributes(entityName);
            getProductSerials();
        } else if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            Attributes attributes = new Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", entityName);
            attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Handles the server answer for the entity definition requested by getResultAttributes.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(mizeResponse.getItems());
                // Only the first returned item's entity definition is used. Its result attributes
                // are cached under entityName so later screens skip the network call, and then the
                // first page is requested.
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] detailItems = gson.fromJson(jsonString, SavedSearchDetailItem[].class);
                    SearchEntityDefn definition = detailItems.length > 0 ? detailItems[0].getSearchEntityDefn() : null;
                    if (definition != null && definition.getResultAttributes() != null) {
                        resultAttr = definition.getResultAttributes();
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                        }
                        getProductSerials();
                    }
                } else {
                    // On a non-SUCCESS status the columns are cleared, so getProductSerials stays
                    // inert until the definitions are loaded again.
                    resultAttr = null;
                }
            }
        }
    };

    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(),
                null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Each call sends a single page request, and a response can only land in the list once
     * resultAttr is known.
     */
    private void getProductSerials() {
        if (resultAttr == null) {
            return;
        }
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            // Writes the current phrase into the first attribute named search_text, compared
            // case-insensitively. If the request has no such attribute, the phrase is not sent.
            List<SearchRequestAttribute> attributes = searchRequest.getAttributes();
            for(int i = 0; i < attributes.size(); i++){
                if(attributes.get(i).getName().equalsIgnoreCase("search_text")){
                    attributes.get(i).setValue(mSearckKey);
                    break;
                }
            }
            // Page index and page size are overwritten on the shared searchRequest each time, so
            // later saves of the instance state also carry the latest page.
            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(MAX_PAGE_SIZE);
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();
            // Copies name, type, label, hidden flag and alignment from each column definition into
            // the result definition, telling the server which columns to return.
            for (ResultAttribute item : resultAttr) {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(item.getName());
                searchResponseAttribute.setType(item.getType());
                searchResponseAttribute.setLabel(item.getLabel());
                searchResponseAttribute.setHidden(item.getHidden());
                searchResponseAttribute.setAlignment(item.getAlignment());
                responseAttributes.add(searchResponseAttribute);
            }
            meta.setAttributes(responseAttributes);

            searchRequest.setResultDefn(meta);
            // The whole request travels as one JSON string under "postString" to the asynchronous
            // post task, which runs on the AsyncTaskManager thread pool.
            String jsonobj = new Gson().toJson(searchRequest);
            Bundle bundle = new Bundle();
            bundle.putString("postString", jsonobj);
            getSerials(bundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    private void getSerials(Bundle bundle) {
        if (bundle != null) {
            new RegistrationSearchAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, getProductSerialListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Receives each page response: it sets the record count text, then routes SUCCESS items to
     * handleSerialList and anything else to handleFailureData.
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
                // String.valueOf never returns null, so only the comparison with the text "null"
                // can send a missing total down the "Records 0" branch.
                if (String.valueOf(mizeResponse.getMeta().getTotalRecords()) != null &&
                        !String.valueOf(mizeResponse.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")) {
                    txt_no_of_records.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                } else {
                    txt_no_of_records.setText("Records 0");
                }
                // A response without items is treated as a failure, even when its status is
                // SUCCESS, so that any server message is shown.
                if (mizeResponse.getItems() != null) {
                    String jsonString = gson.toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleSerialList(jsonString);
                    } else {
                        String jsonMetaString = gson.toJson(mizeResponse.getMeta());
                        handleFailureData(jsonMetaString);
                    }
                } else {
                    String jsonMetaString = gson.toJson(mizeResponse.getMeta());
                    handleFailureData(jsonMetaString);
                }
            }
        }
    };

    private void handleSerialList(String jsonString) {
        try {
            HomeList[] pdiList = new Gson().fromJson(jsonString, HomeList[].class);
            // The first page, or a first response, starts a fresh list, and later pages append to
            // what was already loaded.
            if (serialList == null || mPdiPageIndex == 1) {
                serialList = new ArrayList<>();
            }
            // Maps each column name to its display label so the adapter can label row values.
            final HashMap<String, String> labelsMap = new HashMap<>();
            for(int i = 0; i < resultAttr.length; i++){
                labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }
            if(pdiList != null && pdiList.length > 0){
                for(int i = 0; i < pdiList.length; i++){
                    serialList.add(pdiList[i]);
                }
            }
            // Reads the named asset fully into memory and decodes it as UTF-8 for the adapter. If
            // reading fails, the stack trace is printed and the adapter receives null.
            String jsonData = null;
            try {
                InputStream is = RegistrationSpecs.getInstance().getActivityInstance().getAssets().open(jsonFileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                jsonData = new String(buffer, "UTF-8");
            }catch (IOException ex){
                ex.printStackTrace();
            }
            // A new adapter is built over the complete accumulated list on every page, so the
            // scroll position is restored explicitly afterwards.
            LookupProductSerialAdapter lookupProductSerialAdapter = new LookupProductSerialAdapter(RegistrationSpecs.getInstance().getActivityInstance(), serialList, labelsMap, jsonData);
            listViewProductSerial.setAdapter(lookupProductSerialAdapter);
            if (serialList.size() > 20 && serialList.size() < MAX_PAGE_SIZE) {
                listViewProductSerial.setSelection(serialList.size());
            } else if (serialList.size() >= 20) {
                mFocusedIndex = ((serialList.size() - 1) / 20) * 20;
                listViewProductSerial.setSelection(mFocusedIndex - 2);
            } else {
                listViewProductSerial.setSelection(mFocusedIndex);
            }
            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the short description of the first application message in the response meta; no dialog
     * appears when there are no messages.
     */
    private void handleFailureData(String jsonString) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(jsonString, Meta.class);
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,
                        null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                        meta.getAppMessages().get(0).getShortDesc(),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Request the next page once the user scrolls down to the end of the list
        boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        // Counts only full pages. For example, 40 rows give 2, while 25 rows give 1, so a final
        // short page stops further loading.
        int totalPages = totalItemCount / MAX_PAGE_SIZE;
        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            // Only a downward move past the previous position requests more, and mPdiPageIndex <=
            // totalPages holds only while every loaded page was full. For example, with 40 rows
            // the index goes from 2 to 3; with 25 rows index 2 exceeds 1 and nothing is sent.
            if (prevVisibleItem < firstVisibleItem) {
                if (mPdiPageIndex <= totalPages) {
                    mPdiPageIndex++;
                    getProductSerials();
                }
            }
            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Persists the flag as 1 or 0 under the current phrase and keeps the field in step with it, so
     * the next button tap toggles correctly.
     */
    private void setFavourite(boolean isFavourite) {
        if (isFavourite) {
            mydbhelper.setFavourite(mSearckKey, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
        }
        this.isFavourite = isFavourite;
    }
}
