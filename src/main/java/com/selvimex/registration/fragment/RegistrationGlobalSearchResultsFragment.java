/*
 * Shows paged registration search results for a keyword string. The keywords appear as removable
 * chips in the action bar's custom view, next to a favourite star whose state is stored through
 * MyDataBaseHelper. getSearchData, onScroll and deleteData all send GloabalSearch requests that
 * report to globalSearchListener1. That listener starts productList over on page 1 and appends to
 * it on later pages, then rebuilds the adapter. resultAttr supplies the result column labels:
 * onCreateView reads it from the local database or fetches it through attributesListener, which
 * then starts a search. Row taps open the registration view, and the long-press menu offers
 * delete, edit, copy, stolen and replace, each gated by AccessControlManager on the row's status.
 */
package com.selvimex.registration.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.GlobalSearchResultsDisplayAdapter;
import com.selvimex.registration.adapter.RegistrationWorkQueueAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.common.ProductRegistrationDetailsListener;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationProductRegistrationDetails;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements AbsListView.OnScrollListener and registers itself on the list, so onScroll can ask
 * for the next page when the bottom row comes into view.
 */
public class RegistrationGlobalSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener,Access_Control_Key_Constants {
    public Typeface typeFace;
    ListView listViewRegistration;
    SwipeRefreshLayout swipe_to_refresh;
    /**
     * Rows of the most recent page only, parsed from the response items; each successful response
     * sets it to null before parsing.
     */
    HomeList[] searchList;
    RegistrationWorkQueueAdapter adapter;
    GlobalSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    String mSearckKey;
    Button buttonFavourite;
    private TextView txt_sb_name;
    /**
     * Result column definitions. Every GloabalSearch gets them, and each response uses them to
     * build a name-to-label map for the adapter. They stay null until loaded from the database or
     * from attributesListener.
     */
    ResultAttribute[] resultAttr;
    private MyDataBaseHelper mydbhelper;
    Bundle extras;
    ActionBar actionBar;
    LinearLayout searchResultContainer;
    private ImageView img_polygon;
    /**
     * firstVisibleItem from the last onScroll call that reached the bottom. A new page is
     * requested only when this value grows, so repeated callbacks at one scroll position send no
     * duplicate requests.
     */
    int prevVisibleItem;
    /**
     * master_Id of the row last long-pressed, set in onContextItemSelected before any action runs.
     * confirmDelete, openInEditMode and openInCopyMode all read it.
     */
    public String registrationNumber=null;
    /**
     * All rows loaded so far, across pages. List positions index straight into it, both for taps
     * and for the context menu.
     */
    private ArrayList<HomeList> productList;
    /**
     * 1-based page number sent with each search. Pull-to-refresh, keyword changes, onResume and a
     * successful delete set it back to 1, and onScroll increments it.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row index the list scrolls to after a response; onResume resets it to 0.
     */
    protected int mFocusedIndex = 0;
    private TextView txt_sb_img;
    TextView txt_no_of_records;



    /**
     * Mirrors the star's state. It starts true, is overwritten from the "isFavourite" argument,
     * and setFavourite and the chip close handler change it later.
     */
    boolean isFavourite =true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the result list and the action bar keyword strip, then loads result attributes
        // and starts the first search when arguments are present.
        View view = inflater.inflate(R.layout.registration_global_search_results_layout, container, false);
        // The database helper comes from the hosting activity's singleton. It must exist before
        // any chip, favourite or attribute step below uses it.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();

        searchResultContainer = (LinearLayout)view.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView)view.findViewById(R.id.txt_no_of_records);


        // Icon font for glyph strings such as ICON_FAVOURITE and ICON_CLOSE_CIRCLE; the buttons
        // and chips that use those strings set this typeface.
        typeFace = Typeface.createFromAsset(RegistrationSpecs.getInstance().getActivityInstance().getAssets(),"fonts/ccmize.ttf");

        listViewRegistration = (ListView)view.findViewById(R.id.listViewRegistration);

        swipe_to_refresh = (SwipeRefreshLayout) view.findViewById(R.id.reg_gbl_srch_swipe_to_refresh);
        // A pull restarts at page 1 and sets the shared hideProgressBar flag. The list stays
        // disabled until handleSwipeToRefresh clears the flag and re-enables it once a response,
        // failure or offline check finishes.
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CommonUtilities.getInstance().hideProgressBar = true;
                mPdiPageIndex = 1;
                getSearchData();
                listViewRegistration.setEnabled(false);

            }
        });
        // To set colors for SwipeRefresh
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());

        // Every new view starts paging at page 1.
        mPdiPageIndex = 1;
        txt_sb_img = (TextView)view.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);

        img_polygon= (ImageView)view.findViewById(R.id.reg_global_search_img_polygon);

        // With this client feature on, the polygon image is swapped for a drawable looked up by
        // the name "ployon_gray" at run time.
        if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            img_polygon.setImageDrawable(RegistrationSpecs.getInstance().getActivityInstance().getResources().getDrawable(RegistrationSpecs.getInstance().getActivityInstance().getResources().getIdentifier("ployon_gray", "drawable", RegistrationSpecs.getInstance().getActivityInstance().getPackageName())));
         }
        // Defaults to an empty key so the isEmpty checks below work when the fragment has no
        // arguments.
        mSearckKey = "";

        if(getArguments()!=null){
            extras = getArguments();
            // "search_text" holds the keywords separated by whitespace; each one becomes a chip
            // below.
            mSearckKey =  getArguments().getString("search_text");
            // Only the value 1 marks the key as a favourite. Any other value means not a
            // favourite, including a missing key, for which Bundle.getInt returns 0.
            if(getArguments().getInt("isFavourite")==1){
                isFavourite = true;
            }else{
                isFavourite = false;
            }
        }
        txt_sb_name = (TextView)view.findViewById(R.id.txt_sb_name);
        // Uses the localized "REGIST" label when one exists, else the English fallback.
        if(LocalizationHelper.getInstance().getLabelDisplayValue("REGIST")!=null){
            txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue("REGIST"));
        }else{
            txt_sb_name.setText("Registration");
        }

        // All of these controls come from the custom view the hosting activity installed in its
        // action bar, so this fragment depends on that layout.
        actionBar = GlobalSearchResultDisplayActivity.getInstance().getActionBar();
        Button back_arrow = (Button)actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchEditText = (EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
        final Button buttnClearText = (Button)actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button)actionBar.getCustomView().findViewById(R.id.button_favourite);

        final LinearLayout mainLayout = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        // While results are shown, the keyword strip takes the place of the text field; the
        // handlers below reverse this before switching to SearchKeyWordsFragment.
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setDynamicLayoutBGColor(RegistrationSpecs.getInstance().getActivityInstance(), mainLayout);
        buttonFavourite.setTypeface(typeFace);


        // With no keywords the star is hidden and the strip takes the whole weight of 1.0. With
        // keywords the strip gets 0.80, which leaves room for the star.
        if(mSearckKey.isEmpty()){
            buttonFavourite.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
            );
            mainLayout.setLayoutParams(layoutParams);
        }else{
            buttonFavourite.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    .80f);
            mainLayout.setLayoutParams(layoutParams);
        }

        // Sets the star from the incoming flag: the favourite glyph in yellow, or the empty glyph
        // in white.
        if(isFavourite){
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
        }else{
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
        }

        // Each click flips the glyph and colour, then setFavourite stores the new state for the
        // current key and updates isFavourite.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isFavourite){
                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                    setFavourite(false);
                }else{
                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                    setFavourite(true);
                }

            }
        });



        // Chips go into a horizontal scroller without a scroll bar, so a long key stays on one
        // line in the action bar.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(RegistrationSpecs.getInstance().getActivityInstance());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        final LinearLayout linearLayout = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());

        if(mSearckKey != null && !mSearckKey.isEmpty()){
            // Splits on runs of whitespace, so "red  pump" gives the two chips "red" and "pump".
            // splitted is shared by every chip's close handler and keeps its length.
            final String[] splitted = mSearckKey.split("\\s+");
            // one removable chip per keyword
            for (int i = 0; i < splitted.length; i++) {

                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(5, 0, 20, 0);

                final LinearLayout layout1 = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());
                // The chip's id is its token index, so the close handler can find the matching
                // slot in splitted. The index stays valid after other chips are removed because
                // entries are nulled, not shifted out.
                layout1.setId(i);
                layout1.setLayoutParams(layoutParams);
                layout1.setBackgroundColor(Color.WHITE);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                layout1.setGravity(Gravity.CENTER_VERTICAL);
                layout1.setPadding( 5, 5, 5, 5);
                layout1.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
                CXBranding.getInstance().setDynamicKeyWordsBGColor(RegistrationSpecs.getInstance().getActivityInstance(), layout1);

                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                textViewParams.setMargins(10, 5, 5, 5);
                final TextView textView1 = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
                textView1.setText(splitted[i]);
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextColor(getResources().getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(RegistrationSpecs.getInstance().getActivityInstance(), textView1);
                textView1.setLayoutParams(textViewParams);


                TextView textView2 = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
                textView2.setText(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                textView2.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(RegistrationSpecs.getInstance().getActivityInstance(), textView2);
                textView2.setTypeface(typeFace);
                textView2.setGravity(Gravity.CENTER);
                textView2.setLayoutParams(textViewParams);
                textView2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Removing a chip nulls its token and rebuilds mSearckKey from the tokens
                        // left, each with a leading space. For example, ["red","pump","x"] with
                        // "pump" removed gives " red x", which is trimmed to "red x" below.
                        splitted[layout1.getId()] = null;
                        linearLayout.removeView(layout1);

                        mSearckKey = "";
                        for(int j = 0; j < splitted.length; j++){
                            if(splitted[j] != null) {
                                mSearckKey  +=" " + splitted[j];
                            }
                        }
                        // When the last chip goes, the search field is cleared, the strip hidden,
                        // and SearchKeyWordsFragment replaces these results with the original
                        // extras.
                        if(linearLayout.getChildCount() == 0){
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                            searchKeyWordsFragment.setArguments(extras);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                        }else{
                            // A chip remains here, so the reduced key is looked up. A known key
                            // takes its stored favourite flag; a new key is saved with 0, so the
                            // star shows as not favourite.
                            if(mSearckKey != null && !mSearckKey.isEmpty()){
                                mSearckKey = mSearckKey.trim();
                                int favourite =0;
                                if(mydbhelper.isExist(mSearckKey)){
                                    favourite = mydbhelper.isFavourite(mSearckKey);
                                }else{
                                    mydbhelper.saveKeyWord(mSearckKey.trim(),favourite);
                                }

                                if(favourite ==0){
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                }else{
                                    isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                }

                            }

                            // Hides the keyboard and searches the reduced key again from page 1.
                            CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
                            mPdiPageIndex = 1;
                            getSearchData();
                        }
                    }
                });
                layout1.addView(textView1);
                layout1.addView(textView2);

                // Tapping a chip's text rather than its close icon opens keyword editing. The
                // field is filled with the whole current key and the cursor is placed at its end.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        searchEditText.setText(mSearckKey);

                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                        searchKeyWordsFragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();

                    }
                });
                linearLayout.addView(layout1);
            }

            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);

        }else{
            // With no keywords, one empty padded layout gives the strip some height and an area to
            // tap.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);

            final LinearLayout layout1 = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());

            layout1.setLayoutParams(layoutParams);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setGravity(Gravity.CENTER_VERTICAL);
            layout1.setPadding( 35, 35, 35, 35);

            linearLayout.addView(layout1);

            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            mainLayout.addView(linearLayout);
        }


        // Tapping anywhere on the strip does the same as tapping a chip: it edits the current key
        // in SearchKeyWordsFragment.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);

                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });
        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);



        // Clear empties the field and goes back to SearchKeyWordsFragment without searching.
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });



        // Back closes the whole activity held by RegistrationSpecs, not just this fragment.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationSpecs.getInstance().getActivityInstance().finish();
            }
        });

        // Any editor action takes the typed text as the new key and searches it from page 1. It
        // returns false, so the platform's default handling for the action still runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();

                CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }
        });
        // Cached definitions are loaded and searched at once. When none are cached and the device
        // is online, attributesListener fetches them and starts the search itself. Offline, only
        // the notice is shown. Any exception thrown here is caught and dropped, so the view is
        // still returned.
        try {
            if (getArguments() != null) {

                if (mydbhelper.isEntityDefAttributesSaved("ProductRegistration")) {
                    resultAttr = mydbhelper.getResultDefAttributes("ProductRegistration");
                    getSearchData();
                } else if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", "ProductRegistration");
                    attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        }catch(Exception e){

        }

        listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The position indexes productList directly. The attribute scan keeps master_Id as
                // the record number and the status from whichever of master_StatusCode or
                // master_StatusCodeName comes later with a non-null value; null values are
                // skipped.
                HomeList itemSelected = productList.get(position);
                String productNumber = null, recStatus=null;
                com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();
                for (int i = 0; i < attributes.length; i++) {
                    String name = attributes[i].getName();
                    String value = attributes[i].getValue();
                    if (value != null) {

                        switch (name) {
                            case "master_Id":
                                productNumber = value;
                                break;
                            case "master_StatusCode":
                                recStatus = value;
                                break;
                            case "master_StatusCodeName":
                                recStatus = value;
                                break;

                        }
                    }
                }


                // Sets the shared global-search flag and points the sub-container at the main
                // container before RegistrationViewActivity opens. The id and status travel in the
                // "regViewBundle" extra with tab index 1.
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH = true;
                RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getContainerID());
                Bundle bundle = new Bundle();
                bundle.putString("productNumber", productNumber);
                bundle.putString("recordStatus", recStatus);
                bundle.putInt("tabIndex", 1);

                Intent regViewInt = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationViewActivity.class);
                regViewInt.putExtra("regViewBundle", bundle);
                startActivity(regViewInt);
            }
        });

        listViewRegistration.setOnScrollListener(this);
        return view;

    }

    /**
     * One listener serves every search request in this fragment, from first load, refresh, chip
     * edits, paging and deletion alike.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {


            try {
                if (mizeResponse != null) {
                    // Only a SUCCESS status, compared without regard to case, is treated as
                    // results; any other status with meta goes to handleFailureCase.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        searchList = null;
                        // Shows the server's total match count, not the number of rows loaded so
                        // far.
                        txt_no_of_records.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                        if (mizeResponse.getItems() != null) {
                            // A Gson round trip turns whatever getItems returns into typed
                            // HomeList rows.
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            searchList = new Gson().fromJson(jsonString, HomeList[].class);


                            if (productList == null)
                                productList = new ArrayList<>();
                            // Page 1 starts a new list, so a refresh or a new key drops the old
                            // rows. Later pages append: page 2 after 10 rows gives 20.
                            if ((productList.size() >= 1) && mPdiPageIndex == 1) {
                                productList = new ArrayList<>();
                            }
                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }

                            if (productList != null) {

                                // Maps each result attribute name to its display label for the
                                // adapter.
                                HashMap<String, String> labelsMap = new HashMap<>();
                                // resultAttr may still be null when a result arrives before the
                                // attributes are loaded. The labels map then stays empty.
                                for(int i=0; resultAttr != null && i<resultAttr.length; i++) {
                                    labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                                }

                                String json = null;
                                try {
                                    // The card layout JSON is read from the assets file
                                    // "search_card.json". On an IOException json stays null and is
                                    // passed to the adapter as null.
                                    InputStream is = RegistrationSpecs.getInstance().getActivityInstance().getAssets().open("search_card.json");

                                    int size = is.available();

                                    byte[] buffer = new byte[size];

                                    is.read(buffer);

                                    is.close();

                                    json = new String(buffer, "UTF-8");

                                } catch (IOException ex) {
                                    ex.printStackTrace();

                                }
                                // A new adapter is built on every response, which resets the
                                // list's scroll position; the setSelection call below moves it
                                // back near the new rows.
                                globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(GlobalSearchResultDisplayActivity.getInstance(), productList, labelsMap,json);
                                listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
                                searchResultContainer.setVisibility(View.VISIBLE);

                                // Stops the refresh spinner and re-enables the list when this
                                // response came from a pull-to-refresh.
                                handleSwipeToRefresh();

                                // For 11 to 19 rows the list jumps to the end. From 10 rows on it
                                // jumps two rows above the newest page's start, so 30 rows give
                                // mFocusedIndex 20 and selection 18. Below 10 rows the last
                                // mFocusedIndex is reused, which is 0 after a reset.
                                if (productList.size() > 10 && productList.size() < 20) {
                                    listViewRegistration.setSelection(productList.size());

                                } else if (productList.size() >= 10) {
                                    mFocusedIndex = ((productList.size() - 1) / 10) * 10;
                                    listViewRegistration.setSelection(mFocusedIndex - 2);
                                } else {
                                    listViewRegistration.setSelection(mFocusedIndex);
                                }


                                listViewRegistration.setDivider(null);
                                listViewRegistration.setDividerHeight(0);
                                // Dividers are removed, and the list is registered for the
                                // long-press menu each time results arrive.
                                registerForContextMenu(listViewRegistration);
                            }
                        } else {
                            // A SUCCESS response without items is reported the same way as a
                            // failed one.
                            if (mizeResponse.getMeta() != null) {
                                handleFailureCase(mizeResponse.getMeta());
                            }
                        }

                    } else if (mizeResponse.getMeta() != null) {
                        handleFailureCase(mizeResponse.getMeta());
                    }
                } else {
                    // A null response only stops the refresh spinner; no dialog is shown.
                    handleSwipeToRefresh();
                }
            } catch (Exception e) {
                // Any parsing or view error is printed and the spinner is stopped, so the list
                // does not stay disabled.
                e.printStackTrace();
                handleSwipeToRefresh();
            }

        }


    };
    /**
     * Shows a fixed "No Results Found" dialog only when the meta carries at least one app message;
     * the message text itself is not shown. The spinner is stopped in every case.
     */
    public void handleFailureCase(final ResponseMeta meta) {
        if (meta != null) {
            if (meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), "No Results Found", RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

            }
        }
        handleSwipeToRefresh();
    }




    /**
     * Loads result attributes from the first item of the response and then searches. It tries the
     * definition's resultAttributes, then the definition's resultDefn JSON; without a definition,
     * it tries the item's own resultAttributes, then its resultDefn.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                // A non-SUCCESS status clears resultAttr and starts no search.
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                    SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                    if (definition != null) {

                        if (definition.getResultAttributes() == null) {
                            // resultDefn is a JSON string, parsed separately into a
                            // ResultDefinition to get its attributes.
                            ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                            if (resultAttr != null) {
                                // Only the definition-based paths save attributes under
                                // "ProductRegistration", so later views can skip this fetch
                                // through isEntityDefAttributesSaved.
                                mydbhelper.saveEntityDefAttributes("ProductRegistration", resultAttr, null);

                            }
                            getSearchData();
                        } else {
                            resultAttr = definition.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("ProductRegistration", resultAttr, null);

                            }
                            getSearchData();
                        }
                    } else {
                        // Item-level attributes are used without being saved. When the item has
                        // neither non-empty attributes nor resultDefn, no search is started.
                        if (searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                            resultAttr = searchAttributes[0].getResultAttributes();
                            getSearchData();
                        } else if (searchAttributes[0].getResultDefn() != null) {
                            ResultDefinition resultDefinition = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();

                            }
                            getSearchData();
                        }
                    }


                } else {
                    resultAttr = null;
                }
            }


        }

    };


    /**
     * Searches the entity that getSearchEntityName picks.
     */
    private void getSearchData() {
        // Online, a GloabalSearch is built with the current key, resultAttr and the shared
        // listener, and the entity name and page go in the bundle. Each call sends only one page,
        // mPdiPageIndex.
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
            Bundle bundle = new Bundle();

            bundle.putString("entityName", getSearchEntityName());
            bundle.putInt("pageIndex", mPdiPageIndex);
            gloabalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle);


        } else {
            // Offline, no request is sent; a notice is shown and an active refresh spinner stops.
            handleSwipeToRefresh();
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Without the client feature the entity is always ProductRegistration. With it, privileges are
     * checked in order: customer serial lookup gives ProductRegistrationCustomer, global-search
     * product registration access gives ProductRegistration, and otherwise
     * ProductRegistrationUser.
     */
    private String getSearchEntityName() {
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
                return "ProductRegistrationCustomer";
            } else if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION", null, null)) {
                return "ProductRegistration";
            }
            return "ProductRegistrationUser";
        }
        return "ProductRegistration";
    }

    /**
     * Shows the localized no-network message with an OK button.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The row's status is read first because each menu entry's access check depends on it; the
        // scan keeps the later non-null of the two status attributes, as in the row tap.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;


        String statusCode=null;
        HomeList itemSelected = productList.get(info.position);

        com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            if (value != null) {
                switch (name) {

                    case "master_StatusCode":
                        statusCode = value;
                        break;
                    case "master_StatusCodeName":
                        statusCode = value;
                        break;
                }
            }
        }

        // Entries of R.array.menu are added with item id equal to their index, each only when
        // AccessControlManager allows it for the row's status. Index 0 is delete, 1 edit, 2 copy,
        // 3 stolen and 4 replace, matching the switch in onContextItemSelected.
        if (v.getId() ==R.id.listViewRegistration){
            String [] menuItems=getResources().getStringArray(R.array.menu);
            for (int i=0;i<menuItems.length;i++){
                if(i==0 && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_DELETE","REGISTRATION_DELETE_STATUS",statusCode)) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);

                }
                if(i==1 && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT","REGISTRATION_EDIT_STATUS",statusCode)){
                    menu.add(Menu.NONE, i, i, menuItems[i]);

                    // Edit is added first and then removed again for Registered rows, compared
                    // without regard to case, unless the user also holds
                    // REGISTRATION_EDIT_REGISTERED.
                    if("Registered".equalsIgnoreCase(statusCode) && !AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_EDIT_REGISTERED",null,null )){
                        menu.removeItem(i);
                    }
                }
                if(i==2 && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE","REGISTRATION_COPY_STATUS",statusCode)){
                    menu.add(Menu.NONE, i, i, menuItems[i]);

                }
                if(i==4 && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REPLACE","REGISTRATION_REPLACED_STATUS",statusCode)){
                    menu.add(Menu.NONE, i, i, menuItems[i]);

                }
                if(i==3 && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_STOLEN","REGISTRATION_STOLEN_STATUS",statusCode)){
                    menu.add(Menu.NONE, i, i, menuItems[i]);

                }
            }
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The menu info gives the pressed row's position, which indexes productList the same way
        // the row tap does.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        HomeList itemSelected = productList.get(info.position);


        com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();
        // Stores the row's master_Id in registrationNumber for the action methods; unlike the
        // other scans, null values are not skipped here.
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String val = attributes[i].getValue();
            switch (name) {

                case "master_Id":
                    registrationNumber = val;
                    break;

            }
        }
        int menuItemIndex =item.getItemId();
        // The item id is the menu index given in onCreateContextMenu.
        switch (menuItemIndex) {
            case 0:
                confirmDelete();
                break;
            case 1:
                // Edit and copy set shared RegistrationConstants flags before the record is
                // fetched, so the opened activity sees them.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH = true;
                openInEditMode();

                break;
            case 2:
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH = true;

                openInCopyMode();
                break;

            case 3:
                // Stolen and replace pass the stored registration number to
                // RegistrationActionHandler and do not search again here.
                RegistrationActionHandler.getInstance().getAndchangeStatusStolen(registrationNumber);

                break;
            case 4:
                RegistrationActionHandler.getInstance().getAndchangeStatusReplace(registrationNumber);

                break;
        }
        return true;
    }
    /**
     * Fetches the record's details asynchronously and opens RegistrationNewActivity only once the
     * details callback fires.
     */
    public void openInEditMode() {
        ProductRegistrationDetailsListener productRegistrationDetailsListener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                Intent intent_goto_NewRegSummery = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationNewActivity.class);
                startActivity(intent_goto_NewRegSummery);


            }
        };

        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), productRegistrationDetailsListener);


    }
    /**
     * Fetches the record, then marks the fetched copy as a Draft with no id and sets copy mode
     * before RegistrationCopyActivity opens. A null record skips the reset, but the activity still
     * opens.
     */
    public void openInCopyMode() {

        ProductRegistrationDetailsListener productRegistrationDetailsListener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                ProductRegistration record = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (record != null) {
                    record.setStatusCode("Draft");
                    System.out.println("abcd : "+record.getId());
                    record.setId(null);
                }

                RegistrationConstants.IS_IN_COPY_MODE = true;
                Intent intent_goto_NewRegSummery = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                startActivity(intent_goto_NewRegSummery);
            }
        };

        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), productRegistrationDetailsListener);

    }
    /**
     * Stores 1 or 0 for whatever mSearckKey holds now, which after a chip removal is the reduced
     * key, then updates isFavourite to match.
     */
    private void setFavourite(boolean favourite){
        if(favourite){
            mydbhelper.setFavourite(mSearckKey,1);
        }else{
            mydbhelper.setFavourite(mSearckKey,0);
        }

        isFavourite = favourite;
    }
    /**
     * The close icon in the menu replaces these results with RegistrationWorkQueueFragment in the
     * main container and restores tab navigation mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_global_search, menu);

        MenuItem item = menu.findItem(R.id.close);
        LinearLayout badgeLayout = (LinearLayout) item.getActionView();
        TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_close_icon);
        imageView.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RegistrationWorkQueueFragment registrationWorkQueueFragment = new RegistrationWorkQueueFragment();
                RegistrationSpecs.getInstance().activityInstance.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationWorkQueueFragment);


            }
        });
    }
    /**
     * Each resume searches again from page 1 with focus at the top. Because this follows
     * onCreateView, the first display can send two page-1 requests when attributes are already
     * cached.
     */
    @Override
    public void onResume() {
        super.onResume();


        mPdiPageIndex = 1;
        mFocusedIndex = 0;
        getSearchData();



    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Acts only while the spinner is refreshing: it stops it, clears hideProgressBar and
     * re-enables the list. It has no effect otherwise, so every completion path can call it.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            listViewRegistration.setEnabled(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Pages ten rows at a time. For example, with 20 rows, firstVisibleItem 14 and 6 visible,
     * loadMore is true and totalPages is 2, so page 2 moves on to page 3. If page 3 brings back 5
     * rows, the total is 25 and totalPages stays 2, so page 3 is above it and paging stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int itemCount = 10;
        int totalPages = (totalItemCount / itemCount);
        if (loadMore && totalItemCount > 0) {

            if (prevVisibleItem != firstVisibleItem) {
                // A request is sent only when the list has scrolled down since the last check and
                // the page number is within totalPages + 1.
                if ((prevVisibleItem < firstVisibleItem) && (mPdiPageIndex <= totalPages)) {
                    mPdiPageIndex = mPdiPageIndex + 1;
                    GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
                    Bundle bundle = new Bundle();
                    // Trimble clients search the product registration entity allowed for the user
                    bundle.putString("entityName", getSearchEntityName());
                    bundle.putInt("pageIndex", mPdiPageIndex);
                    gloabalSearch.getSearchResult(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
                }
                prevVisibleItem = firstVisibleItem;
            }

        }
    }  public void confirmDelete() {

        // Delete runs only after a dialog that cannot be dismissed by tapping outside it. On Yes,
        // the record is fetched, its status set to "Deleted", and the whole record sent as JSON
        // through deleteData. Cancel only dismisses the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
        String strYes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String strCancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                ProductRegistrationDetailsListener productRegistrationDetailsListener = new ProductRegistrationDetailsListener() {
                    @Override
                    public void onProductRegistrationDetailsReceived() {

                        ProductRegistration record = ProductRegistrationDetails.getInstance().getProductRegistration();
                        if (record != null) {
                            record.setStatusCode("Deleted");
                            String registrationJson = new Gson().toJson(record);
                            deleteData(registrationJson);
                        }
                    }
                };

                RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), productRegistrationDetailsListener);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }
    public void deleteData(String jsonStr) {

        Bundle bundle = new Bundle();
        // The delete is posted as a save of the record with status Deleted, under the
        // "REGISTRATION_SAVE" key.
        bundle.putString("REGISTRATION_SAVE", jsonStr);
        AsyncTaskListener deleteRegistrationListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int i) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeRespone) {
                Gson gson = new Gson();
                String jsonString;

                // A null response does nothing.
                if (mizeRespone != null) {
                    if (mizeRespone.getItems() != null) {
                        jsonString = gson.toJson(mizeRespone.getItems());
                        Log.v("Success Response : ", jsonString);
                        // On success, a confirmation is shown and page 1 is searched again inline,
                        // the same request getSearchData sends but without its connectivity check.
                        if (mizeRespone.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Deleted Successfully", "Info", "Deleted Successfully", "Ok");
                            mPdiPageIndex = 1;
                            GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey,resultAttr,globalSearchListener1);
                            Bundle bundle = new Bundle();
                            bundle.putString("entityName", getSearchEntityName());
                            bundle.putInt("pageIndex", mPdiPageIndex);
                            gloabalSearch.getSearchResult(RegistrationSpecs.getInstance().getActivityInstance(), bundle);

                        } else {
                            // Joins each app message's short description with a trailing newline;
                            // for example, messages "A" and "B" give "A\nB\n".
                            String metaStr = "";
                            for (int i = 0; i < mizeRespone.getMeta().getAppMessages().size(); i++) {

                                metaStr = metaStr + mizeRespone.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to delete", "Info", metaStr, "Ok");
                        }
                    } else {
                        // Without items, a dialog appears only when the status is FAILURE,
                        // compared without regard to case; any other status only logs the meta.
                        ResponseMeta meta = mizeRespone.getMeta();
                        jsonString = gson.toJson(mizeRespone.getMeta());
                        Log.v("Failure Response : ", jsonString);
                        if (meta.getStatus().equalsIgnoreCase("FAILURE")) {
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to delete", "Info", "Failed to delete", "Ok");
                        }
                    }

                }

            }
        };
        // Runs the save task on AsyncTaskManager's shared pool, not the default serial executor.
        RegistrationSaveAsyncTaskPost mTask = new RegistrationSaveAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, deleteRegistrationListener);
        mTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
}
