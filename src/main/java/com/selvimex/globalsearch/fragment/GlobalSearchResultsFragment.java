/*
 * Shows paged search results for one entity and lets the user edit, drop or favourite the search
 * keywords, which appear as chips in the action bar. On creation it reads the fragment arguments,
 * builds the chips, and gets the result attributes either from the local database helper or from
 * the network through an Attributes request, whose listener stores them and starts the first
 * search. getSearchData and onScroll choose the entity name and page index and hand them to a
 * GloabalSearch request, and globalSearchListener1 turns each response into HomeList rows, appends
 * them to or replaces productList, and rebuilds the adapter. mPdiPageIndex, productList and
 * resultAttr are shared by all these paths, and the page index has to be set back to 1 before any
 * new search so that the response replaces the list instead of extending it. Card actions either
 * open an entity screen or fetch a generated PDF, which DownloadAttachment downloads, saves and
 * opens.
 */
package com.selvimex.globalsearch.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.SBOfflineDownloadsFragment;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.globalsearch.adapter.GlobalSearchResultsDisplayAdapter;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener (see onScroll) so that reaching the bottom of the
 * list requests the next page.
 */
public class GlobalSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener, Access_Control_Key_Constants {

    /**
     * Result list whose positions match the indexes of productList, because the adapter is always
     * built from productList.
     */
    private ListView listViewRegistration;

    GlobalSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;

    private LinearLayout searchResultContainer;
    private SwipeRefreshLayout swipe_to_refresh;
    private ImageView img_polygon;
    /**
     * Card layout JSON from the arguments, passed unchanged to every adapter this fragment builds.
     */
    private String searchCardJson;
    /**
     * Current keywords joined by spaces; sent with every search and used as the database key,
     * together with SBTitle, for the favourite state.
     */
    private String mSearckKey;
    HomeList[] searchList;
    /**
     * Rows gathered across pages. A page 1 response starts a new list and later pages are appended
     * to it, so the item click handler can index it by list position.
     */
    private ArrayList<HomeList> productList;
    private MyDataBaseHelper mydbhelper;
    /**
     * Result attribute definitions for entityName, taken from the database cache or the attributes
     * response. They are sent with each search, and their name/label pairs label the cards.
     */
    private ResultAttribute[] resultAttr;
    private String entityName;
    private String SBTitle;
    private Typeface typeFace;
    private TextView txt_sb_name;
    private TextView txt_sb_img;
    private TextView txt_no_of_records;
    private TextView fab_icon_plus;
    private Button buttonFavourite;
    private boolean isFavourite;
    private String labelSBName;
    private String SBName;
    private FloatingActionButton fab;
    FrameLayout newFabFrameLayout;

    /**
     * One-based page number of the next or last search request. Refresh, keyword edits, editor
     * actions and onResume set it back to 1; onScroll raises it.
     */
    private int mPdiPageIndex = 1;
    /**
     * Row index that the list was last scrolled to after a page loaded. It is reused when the list
     * has fewer than ten rows and cleared in onResume.
     */
    private int mFocusedIndex = 0;
    /**
     * First visible row seen at the end of the list in the previous onScroll call, used to detect
     * downward movement and to avoid repeat requests for the same position.
     */
    private int prevVisibleItem;
    /**
     * True from view creation until the first pause. onResume searches only when it is false, so
     * the search started in onCreateView is not repeated when the fragment first appears, while
     * returning after a pause does reload.
     */
    private boolean isCallStarted = false;
    private boolean enableAMPMFormat;
    /**
     * From the arguments. When true, a failed or empty search replaces the list with an empty
     * adapter and shows zero records instead of keeping the old rows.
     */
    private boolean isClearListRequired;

    private Bundle extras;
    private BitmapManager bitmapManager;
    /**
     * Downloaded attachment bytes keyed by file name. DownloadAttachment resets it before each
     * download, and saveAttachments writes out and opens every entry.
     */
    private HashMap<String, byte[]> mMapImages;

    private ActionBar actionBar;

    /**
     * Guard against opening several items from quick repeated taps; it is set on the first tap and
     * cleared in onResume.
     */
    private boolean isListItemClicked = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has already started the first search, so onResume (which
        // follows) sees true and skips a second fetch.
        isCallStarted = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that the next onResume, after leaving and returning, fetches page 1 again.
        isCallStarted = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.global_search_results_layout, container, false);

        // Shares the display activity's database helper; keyword, favourite and attribute caching
        // in this fragment all go through it.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();

        searchResultContainer = (LinearLayout) view.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
        bitmapManager = new BitmapManager(getActivity());
        mMapImages = new HashMap<String,byte[]>();

        // Icon font used to draw glyph strings such as the module image, plus sign, favourite star
        // and chip close icon.
        typeFace = Typeface.createFromAsset(GlobalSearchResultDisplayActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        listViewRegistration = (ListView) view.findViewById(R.id.listViewResults);
        swipe_to_refresh = (SwipeRefreshLayout) view.findViewById(R.id.gbl_srch_swipe_to_refresh);

        // Pull-to-refresh restarts at page 1 so the response replaces productList. The list stays
        // disabled until handleSwipeToRefresh sees the spinner still running and turns it back on.
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set while a swipe refresh is running and cleared again in handleSwipeToRefresh.
                CommonUtilities.getInstance().hideProgressBar = true;
                mPdiPageIndex = 1;
                getSearchData();
                listViewRegistration.setEnabled(false);
            }
        });
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());

        mPdiPageIndex = 1;

        txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);

        img_polygon = (ImageView) view.findViewById(R.id.global_search_img_polygon);
        fab = (FloatingActionButton)view.findViewById(R.id.fab);
        fab_icon_plus = (TextView) view.findViewById(R.id.fab_icon_plus);
        newFabFrameLayout = (FrameLayout) view.findViewById(R.id.newFabFrameLayout);
        fab_icon_plus.setTypeface(typeFace);


        // Defaults to an empty key so the emptiness checks below have a value when there are no
        // arguments.
        mSearckKey = "";
        if (getArguments() != null) {
            extras = getArguments();
            entityName = extras.getString("entityName");
            mSearckKey = extras.getString("search_text");
            searchCardJson = extras.getString("search_card_json");
            labelSBName = extras.getString("LABEL_SB_NAME");
            SBName = extras.getString("sb_name");
            SBTitle = extras.getString("SB_TITLE");
            enableAMPMFormat = extras.getBoolean("enableAMPMFormat");
            isClearListRequired = extras.getBoolean("isClearListRequired");
            // A missing "isFavourite" key reads as 0 from the Bundle, so only an explicit 1 marks
            // the search as a favourite.
            if (getArguments().getInt("isFavourite")==1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
        }

        // The floating add button is shown only for the IndirectTime module, compared ignoring
        // case; its click handler is set at the end of this method.
        if (SBName!=null && SBName.equalsIgnoreCase("IndirectTime")){
            newFabFrameLayout.setVisibility(View.VISIBLE);
        } else {
            newFabFrameLayout.setVisibility(View.GONE);
        }
        txt_sb_name = (TextView)view.findViewById(R.id.txt_sb_name);

        // Prefers the localized label for labelSBName and falls back to the plain SB_TITLE
        // argument when no localized value exists.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(labelSBName) != null) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(labelSBName));
        } else {
            txt_sb_name.setText(extras.getString("SB_TITLE"));
        }
        if (extras != null && extras.containsKey("IMG_FONT")) {
            if (extras.getString("IMG_FONT") != null) {
                txt_sb_img.setText(extras.getString("IMG_FONT"));
            }
        }
        // The action bar's custom view belongs to the activity and is reused here. While results
        // are shown, the text field is hidden and the keyword strip is shown in its place; every
        // path back to SearchKeyWordsFragment hides the strip again.
        actionBar = GlobalSearchResultDisplayActivity.getInstance().getActionBar();
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite =(Button)actionBar.getCustomView().findViewById(R.id.button_favourite);

        final LinearLayout mainLayout = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setDynamicLayoutBGColor(GlobalSearchResultDisplayActivity.getInstance(),mainLayout);


        buttonFavourite.setTypeface(typeFace);
        // With no keyword the favourite button is hidden and the strip takes the full width
        // (weight 1); otherwise the strip gets width 0 with weight 0.8, leaving room for the
        // button.
        if (mSearckKey.isEmpty()){
            buttonFavourite.setVisibility(View.GONE);
            LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,(float)1);
            mainLayout.setLayoutParams(mainLayoutParam);
        } else {
            buttonFavourite.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,0.8F);
            mainLayout.setLayoutParams(mainLayoutParam);
        }

        // Initial icon and colour follow the favourite flag from the arguments; the click handler
        // below toggles both the look and the stored flag.
        if (isFavourite){
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
            CXBranding.getInstance().setFavouriteIconSelectedColor(getActivity(),buttonFavourite);
        } else {
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
            CXBranding.getInstance().setFavouriteIconUnSelectedColor(getActivity(),buttonFavourite);
        }
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Switches the look first and then stores the opposite state through
                    // setFavourite, which also flips isFavourite for the next click.
                    if (isFavourite) {
                        buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                        buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                        CXBranding.getInstance().setFavouriteIconUnSelectedColor(getActivity(), buttonFavourite);
                        setFavourite(false);
                    } else {
                        buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                        buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                        CXBranding.getInstance().setFavouriteIconSelectedColor(getActivity(), buttonFavourite);
                        setFavourite(true);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Chips go into a horizontal scroller without a scroll bar, so many keywords stay on one
        // row.
        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(GlobalSearchResultDisplayActivity.getInstance());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);




        final LinearLayout linearLayout = new LinearLayout(GlobalSearchResultDisplayActivity.getInstance());
        if (mSearckKey !=null && !mSearckKey.isEmpty()) {

            // One removable chip per search keyword
            final String[] splitted = mSearckKey.split("\\s+");
            for (int i=0;i<splitted.length;i++) {
                LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mainParams.setMargins(5, 0, 20, 0);
                final LinearLayout layout1 = new LinearLayout(GlobalSearchResultDisplayActivity.getInstance());
                // The view id is the keyword's index in splitted; the close handler uses it to
                // blank that exact slot.
                layout1.setId(i);
                layout1.setLayoutParams(mainParams);
                layout1.setBackgroundColor(Color.WHITE );
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                layout1.setGravity(Gravity.CENTER_VERTICAL);
                layout1.setPadding(5, 5, 5, 5);

                layout1.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
                CXBranding.getInstance().setDynamicKeyWordsBGColor(GlobalSearchResultDisplayActivity.getInstance(), layout1);

                LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                plp.setMargins(10,5,5,5);
                TextView textviewKeyWordsDisplay = new TextView(GlobalSearchResultDisplayActivity.getInstance());
                textviewKeyWordsDisplay.setText(splitted[i]);
                textviewKeyWordsDisplay.setGravity(Gravity.CENTER);
                textviewKeyWordsDisplay.setTextColor(getResources().getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(GlobalSearchResultDisplayActivity.getInstance(), textviewKeyWordsDisplay);
                textviewKeyWordsDisplay.setLayoutParams(plp);


                final TextView textViewCloseCircle = new TextView(GlobalSearchResultDisplayActivity.getInstance());
                textViewCloseCircle.setText(GlobalSearchResultDisplayActivity.getInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                textViewCloseCircle.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(GlobalSearchResultDisplayActivity.getInstance(), textViewCloseCircle);
                textViewCloseCircle.setTypeface(typeFace);
                textViewCloseCircle.setGravity(Gravity.CENTER);
                textViewCloseCircle.setLayoutParams(plp);

                textViewCloseCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blanks the removed keyword and rebuilds the key from the remaining slots
                        // in order. For "red car fast", removing "car" gives " red fast", which is
                        // trimmed to "red fast" below.
                        splitted[layout1.getId()] = null;
                        linearLayout.removeView(layout1);

                            mSearckKey = "";
                            for (int j = 0; j < splitted.length; j++) {
                                if (splitted[j] != null) {
                                    mSearckKey = mSearckKey + " " + splitted[j];
                                }
                            }

                            // When the last chip is removed, the results are abandoned and the
                            // keyword entry fragment takes over with the same arguments and an
                            // empty text field.
                            if (linearLayout.getChildCount() == 0) {
                                searchEditText.setText("");
                                mainLayout.setVisibility(View.GONE);
                                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                                searchKeyWordsFragment.setArguments(extras);
                                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
                            } else {
                                // Each reduced keyword set is saved as a search with favourite
                                // status 0 if it is new; if it exists, its stored status drives
                                // the favourite button so it matches the new key.
                                if (mSearckKey !=null && !mSearckKey.isEmpty()) {
                                    mSearckKey = mSearckKey.trim();
                                    int status = 0;
                                    if (mydbhelper.isExist(mSearckKey, SBTitle)) {
                                        status = mydbhelper.isFavourite(mSearckKey, SBTitle);
                                    } else {
                                        mydbhelper.saveKeyWord(mSearckKey.trim(), SBTitle, status);
                                    }
                                    if (status == 0) {
                                        isFavourite = false;
                                        buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                        buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                        CXBranding.getInstance().setFavouriteIconUnSelectedColor(getActivity(), buttonFavourite);
                                    } else {
                                        isFavourite = true;
                                        buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                        buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                        CXBranding.getInstance().setFavouriteIconSelectedColor(getActivity(), buttonFavourite);
                                    }
                                }
                                // The reduced key starts again from page 1 so its results replace
                                // the current list.
                                mPdiPageIndex = 1;
                                getSearchData();
                            }
                        }
                });
                layout1.addView(textviewKeyWordsDisplay);
                layout1.addView(textViewCloseCircle);
                // Tapping a chip's body, as opposed to its close icon, returns to keyword entry
                // with the full current key filled in and the cursor at its end.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        } else {
            // With no keyword, a single "Tap to search" hint fills the strip instead of chips.
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mainParams.setMargins(0, 0, 0, 0);

            LinearLayout layout1 = new LinearLayout(GlobalSearchResultDisplayActivity.getInstance());
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            plp.setMargins(10,5,5,5);
            TextView textView = new TextView(GlobalSearchResultDisplayActivity.getInstance());
            textView.setText("Tap to search");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColor(R.color.actionBarHintColr));
            CXBranding.getInstance().setSearchTxtHintColor(GlobalSearchResultDisplayActivity.getInstance(), textView);

            textView.setLayoutParams(plp);
            layout1.addView(textView);
            layout1.setLayoutParams(mainParams);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(layout1);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            mainLayout.addView(linearLayout);
        }
        // Tapping anywhere else on the strip also returns to keyword entry with the current key.
        // This one goes through the activity's fragment manager, the chip handlers through the
        // fragment's own.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                getActivity().getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });

        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);

        // Clearing the text drops the whole search and goes back to keyword entry with an empty
        // field.
        buttnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
            }
        });

        // Back closes the whole results activity, not just this fragment.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchResultDisplayActivity.getInstance().finish();
            }
        });


        // Any editor action on the hidden text field runs a new search from page 1 with the typed
        // text; returning false leaves the event unconsumed.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();
                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }
        });


        // Uses the cached result attributes when the database has them; otherwise it asks for them
        // over the network, and attributesListener starts the search once they arrive. With
        // neither cache nor connection, only the no-connection dialog appears. Exceptions here are
        // swallowed.
        try {
            if (getArguments() != null) {
                if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
                    resultAttr = mydbhelper.getResultDefAttributes(entityName);
                    getSearchData();

                } else {
                    if (ConnectionManager.getInstance().isInternetAvailable(GlobalSearchResultDisplayActivity.getInstance())) {
                        Attributes attributes = new Attributes(attributesListener);
                        Bundle b1 = new Bundle();
                        b1.putString("entityName", entityName);
                        attributes.getAttributes(GlobalSearchResultDisplayActivity.getInstance(), b1);
                    } else {

                        showNoInternetConnectionDialog();
                    }
                }


            }
        } catch (Exception e) {
        }


        // The tapped position indexes productList directly. Null attribute values are skipped, and
        // for the status the last non-null match among the three status names wins in array order.
        listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HomeList itemSelected = productList.get(i);
                String entityId = null;
                String status = null;
                String referenceNumber = null;
                com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();
                for (int j = 0; j < attributes.length; j++) {

                    String name = attributes[j].getName();
                    String value = attributes[j].getValue();
                    if(value!=null){
                        switch (name) {
                            case "master_Reference":
                                break;
                            case "master_Id":
                                entityId = value;
                                break;
                            case "master_StatusCodeName":
                                status = value;
                                break;
                            case "master_Code":
                                referenceNumber = value;
                                break;
                            case "master_StatusCode":
                                status = value;
                                break;
                            case "master_Status":
                                status = value;
                                break;
                        }
                    }
                }
                // The reference, which may be null when no master_Code is present, is written into
                // this fragment's own arguments, and those arguments are passed on to the
                // navigation call.
                getArguments().putString("Customer Reference",referenceNumber);
                // Only the first tap opens an item; later taps are ignored until onResume clears
                // the guard.
                if(!isListItemClicked){
                    isListItemClicked = true;
                    new SBNavUtils().openItemFromSB(getActivity(), SBName, entityId, -1, status, getArguments());
                }
            }
        });
        listViewRegistration.setOnScrollListener(this);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SBNavUtils().openIndirectTime(GlobalSearchResultDisplayActivity.getInstance(),null,5,"IndirectTime",new Bundle());
            }
        });
        return view;
    }

    /**
     * Shows only the first app message, and only when one exists. The refresh state is reset in
     * every case, including a null meta.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if(meta !=null){
            if(meta.getAppMessages().size()>0){
                showFailureDialog(GlobalSearchResultDisplayActivity.getInstance(), null, GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), meta.getAppMessages().get(0).getShortDesc(), GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
            }
        }
        handleSwipeToRefresh();
    }


    /**
     * Receives the attribute definition response. Its first item is read, and the attributes come
     * from the item's search entity definition (its result attributes, or else its parsed
     * resultDefn JSON) or, without that definition, from the item's own non-empty result
     * attributes or parsed resultDefn. Whichever is found is cached in the database for entityName
     * before the search starts.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems()!=null) {
                Gson gson = new Gson();
                // Serializes the untyped items to JSON and parses them back as
                // SavedSearchDetailItem objects to get typed access.
                String responseString = gson.toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    SavedSearchDetailItem[] attributesList = gson.fromJson(responseString, SavedSearchDetailItem[].class);
                    SearchEntityDefn searchEntityDefn = attributesList[0].getSearchEntityDefn();
                    if (searchEntityDefn != null) {
                        // With no ready-made attribute list, the definition carries the attributes
                        // as a JSON string that is parsed into a ResultDefinition.
                        if (searchEntityDefn.getResultAttributes() == null) {
                            ResultDefinition resultDefinition = gson.fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        } else {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        }

                    } else {
                        if (attributesList[0].getResultAttributes() != null && attributesList[0].getResultAttributes().length > 0) {
                            resultAttr = attributesList[0].getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        } else {
                            // When neither the attributes nor the resultDefn string are present,
                            // no search is started.
                            if (attributesList[0].getResultDefn() != null) {
                                ResultDefinition resultDefinition = gson.fromJson(attributesList[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefinition != null) {
                                    resultAttr = resultDefinition.getAttributes();
                                    if (resultAttr != null) {
                                        mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                                    }
                                    getSearchData();
                                }
                            }
                        }
                    }

                } else {
                    // A non-success status clears the attributes and starts no search.
                    resultAttr = null;
                }
            }
        }
    };


    /**
     * Acts only while the swipe spinner is running: it stops it, clears the shared hideProgressBar
     * flag and re-enables the list disabled in onRefresh. In every other case it does nothing,
     * which is why the result paths can call it freely.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null) {
            if (swipe_to_refresh.isRefreshing()) {
                swipe_to_refresh.setRefreshing(false);
                CommonUtilities.getInstance().hideProgressBar = false;
                listViewRegistration.setEnabled(true);
            }
        }
    }

    /**
     * Starts a search for page mPdiPageIndex with the current key and attributes, and the response
     * goes to globalSearchListener1. The entity name is entityName, except that one client feature
     * substitutes a product registration entity chosen by access rights, and partner entities
     * under another feature use the filtered request. Without a connection it stops the refresh
     * spinner and either opens the offline downloads screen for partner entities or shows the
     * no-connection dialog.
     */
    private void getSearchData() {
        boolean isWeberClient = AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "FEATURE_WEBER_CLIENT");
        if (ConnectionManager.getInstance().isInternetAvailable(GlobalSearchResultDisplayActivity.getInstance())) {
            GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
            Bundle bundle = new Bundle();
            // This path builds its own bundle, including the page index, so the bundle prepared
            // here is left unused.
            if(isWeberClient && entityName.contains("Partner")){
              loadWeberChanges(gloabalSearch);
            } else {
                // Trimble clients search the product registration entity allowed for the user
                if (AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    // The customer serial lookup right takes precedence; next comes the product
                    // registration right, and without either the user entity is searched.
                    boolean isGlobalSearchQueryLookup = AccessControlManager.getInstance().isAccessAllowed(GlobalSearchResultDisplayActivity.getInstance(), "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null);
                    if (isGlobalSearchQueryLookup) {
                        bundle.putString("entityName", "ProductRegistrationCustomer");
                    } else {
                        boolean isGlobalSearchEntityProdRegistration = AccessControlManager.getInstance().isAccessAllowed(GlobalSearchResultDisplayActivity.getInstance(), "REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION", null, null);
                        if (isGlobalSearchEntityProdRegistration) {
                            bundle.putString("entityName", "ProductRegistration");
                        } else {
                            bundle.putString("entityName", "ProductRegistrationUser");
                        }
                    }
                } else {
                    bundle.putString("entityName", entityName);
                }
                bundle.putInt("pageIndex", mPdiPageIndex);
                gloabalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle);
            }

        } else {
            // Stopped before any dialog or fragment change so the spinner does not keep running
            // without a request behind it.
            handleSwipeToRefresh();
            if (isWeberClient && entityName.contains("Partner")) {
                CDBOfflineDataHolder.getInstance().setSelectedSBName("SB_PARTNER360");
                NavMenu navmenu = new NavMenu();
                navmenu.setItemName(LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360), getActivity().getResources().getString(R.string.channel360)));
                navmenu.setItemSrc("SB_PARTNER360");
                moveToFragment(new SBOfflineDownloadsFragment());
            }else{
                showNoInternetConnectionDialog();
            }
        }
    }
    /**
     * Swaps the shared display_result container. Exceptions, for example from committing after the
     * activity saved its state, are printed instead of thrown.
     */
    public void moveToFragment(Fragment fragment){
        try {
            getFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the search with one filter condition, master_StatusCode IN Active, as a JSON array
     * beside the bundle. It always uses entityName and the current mPdiPageIndex, never a
     * substituted entity.
     */
    private void loadWeberChanges(GloabalSearch gloabalSearch){
        // Restricts the search to records whose status code is Active
        try{
            Bundle bundle = new Bundle();
            JSONArray mainattributes = new JSONArray();
            JSONObject attributesvalue = new JSONObject();
            attributesvalue.put("name", "master_StatusCode");
            attributesvalue.put("value", "Active");
            attributesvalue.put("condition", "IN");
            mainattributes.put(attributesvalue);
            bundle.putString("entityName", entityName);
            bundle.putInt("pageIndex", mPdiPageIndex);
            gloabalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle, mainattributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), GlobalSearchResultDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg), GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Stores 1 or 0 for the current key and SBTitle, then updates the in-memory flag that the
     * favourite button reads on its next click.
     */
    private void setFavourite(boolean flag)
    {
        if(flag ) {
            mydbhelper.setFavourite(mSearckKey, SBTitle, 1);
        }else {
            mydbhelper.setFavourite(mSearckKey, SBTitle, 0);
        }
        isFavourite = flag;
    }


    /**
     * Handles every search response, whether page 1 or a later page. On success it converts items
     * to HomeList rows, starts a new productList for page 1 or appends for later pages, and
     * rebuilds the adapter over the whole list. On failure or success without items it can clear
     * the list and shows the first app message.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse)
        {
            try {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Cleared before parsing so that a response without items leaves no rows
                        // from the previous page.
                        searchList = null;
                        // The label shows the server's total, not the number of rows loaded so
                        // far.
                        txt_no_of_records.setText("Records "+mizeResponse.getMeta().getTotalRecords());
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String responseString = gson.toJson(mizeResponse.getItems());
                            searchList = gson.fromJson(responseString, HomeList[].class);
                            if (productList == null) {
                                productList = new ArrayList<>();
                            }
                            // A page 1 response replaces whatever was loaded: with 30 rows already
                            // shown and mPdiPageIndex 1, the list is replaced; with mPdiPageIndex
                            // 2, the new rows are appended.
                            if (productList.size() >= 1 && mPdiPageIndex == 1) {
                                productList = new ArrayList<>();
                            }
                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }


                            if (productList != null) {
                                HashMap<String, String> labelsMap = new HashMap<String, String>();
                                // resultAttr has to be set before a successful response arrives;
                                // without it this loop throws, and the catch at the end only
                                // resets the refresh state.
                                for (int i = 0; i < resultAttr.length; i++) {
                                    labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                                }
                                // Adds a label key for the locking user so cards can show who
                                // holds the lock.
                                if (AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
                                    labelsMap.put("master_Lock_LockedByUser", "lockedBy");
                                }
                                String searchCardJsonString = searchCardJson;
                                // Both footer buttons go to the same handler: the plain view tag
                                // gives the action name, and the two keyed tags give the item id
                                // and the status.
                                View.OnClickListener c1 = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onInboxCardActionButtonClicked((String) v.getTag(), (String) v.getTag(R.id.new_card_footer_action1), (String) v.getTag(R.id.new_card_footer_action2));
                                    }
                                };
                                View.OnClickListener c2 = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onInboxCardActionButtonClicked((String) v.getTag(), (String) v.getTag(R.id.new_card_footer_action1), (String) v.getTag(R.id.new_card_footer_action2));
                                    }
                                };

                                // A new adapter over the whole accumulated list is set on each
                                // page, which is why the selection is restored below.
                                globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(SBName,GlobalSearchResultDisplayActivity.getInstance(), productList, labelsMap, searchCardJsonString,c1,c2,enableAMPMFormat,isClearListRequired
                                );

                                listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
                                searchResultContainer.setVisibility(View.VISIBLE);
                                handleSwipeToRefresh();

                                // Keeps the user near the rows just added. With 11 to 19 rows the
                                // selection goes to the end. With 20 or more, the focus goes to the
                                // newest page's start and the selection two rows above it, e.g. 30
                                // rows gives mFocusedIndex 20 and selection 18. Below 10 rows, the
                                // last mFocusedIndex is reused.
                                if(productList.size()>10 && productList.size()<20){
                                    listViewRegistration.setSelection(productList.size());
                                } else if(productList.size()>=10) {
                                    mFocusedIndex = ((productList.size() - 1) / 10) * 10;
                                    listViewRegistration.setSelection(mFocusedIndex - 2);
                                } else {
                                    listViewRegistration.setSelection(mFocusedIndex);
                                }

                                listViewRegistration.setDivider(null);
                                listViewRegistration.setDividerHeight(0);
                                // Registers the list for long-press context menus.
                                registerForContextMenu(listViewRegistration);
                            }
                        } else {
                            if (mizeResponse.getMeta() != null) {
                                // Successful response without items: the empty list is shown only
                                // when clearing was requested, and the first app message is shown
                                // in either case.
                                if(isClearListRequired){
                                    txt_no_of_records.setText("Records 0");
                                    globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(GlobalSearchResultDisplayActivity.getInstance(), new ArrayList<HomeList>(), new HashMap<String, String>(), searchCardJson, null, null,enableAMPMFormat,isClearListRequired);
                                    listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
                                }
                                handleFailureCase(mizeResponse.getMeta());
                            }
                        }

                    } else {
                        // Non-success status is treated like the no-items case above.
                        if (mizeResponse.getMeta() != null) {
                            if(isClearListRequired){
                                txt_no_of_records.setText("Records 0");
                                globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(GlobalSearchResultDisplayActivity.getInstance(), new ArrayList<HomeList>(), new HashMap<String, String>(), searchCardJson, null, null,enableAMPMFormat,isClearListRequired);
                                listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
                            }
                            handleFailureCase(mizeResponse.getMeta());
                        }
                    }
                } else {
                    handleSwipeToRefresh();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                handleSwipeToRefresh();
            }
        }
    };


    /**
     * One AlertDialog is reused across failures while it exists; isFailureDialogShowing tracks
     * whether it is on screen.
     */
    boolean isFailureDialogShowing = false;
    AlertDialog dialog = null;

    /**
     * Shows a non-cancelable information dialog with a single OK button. The message is stringMsg,
     * or alternateMsg when stringMsg is null. If showing fails, the message is shown as a short
     * toast instead.
     */
    public void showFailureDialog(Activity activity, String alternateMsg, String title, String stringMsg, String button_ok) {

        String strInfo = title;
        String strOk = button_ok;

        // The localized title replaces the given title only when a title was given; a null title
        // stays null.
        if (title != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null) {
            strInfo = LocalizationCommonMessages.getInstance().getLocalised_info_text();
        } else {
            strInfo = title;
        }
        // The button label is always "OK" unless a label was given and a localized OK text exists.
        if (button_ok != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null) {
            strOk = LocalizationCommonMessages.getInstance().getLocalised_ok();
        } else {
            strOk = "OK";
        }

        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        // The dismiss listener is set again on every call, so the flag is cleared however the
        // reused dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isFailureDialogShowing = false;
            }
        });
        dialog.setTitle(strInfo);
        if (stringMsg != null) {
            dialog.setMessage(stringMsg);
        } else {
            dialog.setMessage(alternateMsg);
        }
        // Pressing OK dismisses the dialog and drops the field, so the next failure builds a fresh
        // dialog for whichever activity it is given.
        dialog.setButton(strOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
        // Not shown again while it is already visible, or when the activity is finishing.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.show();
                isFailureDialogShowing = true;
            } catch (Exception ex) {
                System.out.println("com.selvimex.CommonUtilities.java exception: " + ex.toString());
                ex.printStackTrace();
                Toast.makeText(activity, stringMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Paging reacts only to positions in onScroll; scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Requests the next page when the end of the list is reached while scrolling down
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
             int totalPages = (totalItemCount/10);
            if(loadMore){
                // Ignores an empty list and repeated calls at the same first row, which happen
                // often while the list settles.
                if(totalItemCount > 0 && prevVisibleItem != firstVisibleItem)
                {
                    // Only downward movement loads more; scrolling up to the bottom row from below
                    // does not.
                    if(prevVisibleItem < firstVisibleItem)
                    {
                        if(mPdiPageIndex <= totalPages){
                            mPdiPageIndex++;
                            GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
                            Bundle bundle = new Bundle();
                            // Default entity; the client feature below may replace it, in the same
                            // order of access rights as in getSearchData.
                            bundle.putString("entityName", entityName);
                            // Trimble clients search the product registration entity allowed for the user
                            if (AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                                if (AccessControlManager.getInstance().isAccessAllowed(GlobalSearchResultDisplayActivity.getInstance(), "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
                                    bundle.putString("entityName", "ProductRegistrationCustomer");
                                } else if (AccessControlManager.getInstance().isAccessAllowed(GlobalSearchResultDisplayActivity.getInstance(), "REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION", null, null)) {
                                    bundle.putString("entityName", "ProductRegistration");
                                } else {
                                    bundle.putString("entityName", "ProductRegistrationUser");
                                }
                            }
                            bundle.putInt("pageIndex", mPdiPageIndex);
                            // Partner entities under this feature use the filtered request, which
                            // builds its own bundle from entityName and the raised page index.
                            if(AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "FEATURE_WEBER_CLIENT") && entityName.contains("Partner")){
                                loadWeberChanges(gloabalSearch);
                            }else {
                                gloabalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle);
                            }
                        }
                    }
                    // Updated whenever the first row changes at the end of the list, including
                    // upward moves, so the next comparison uses the latest position.
                    prevVisibleItem = firstVisibleItem;
                }
        }
    }

    /**
     * Each return to the fragment reopens item taps and resets paging and focus to the start.
     */
    @Override
    public void onResume() {
        super.onResume();
        isListItemClicked = false;
        System.out.println("dev1234:on resume called");
        mPdiPageIndex = 1;
        mFocusedIndex = 0;
                // Reloads page 1 only after a pause, because onCreateView already searched on the
                // first show.
                if (!isCallStarted) {
                    getSearchData();
                }

    }

    /**
     * Handles the card footer actions. Nothing happens unless a side-bar module with a name is
     * selected; "Activity" opens EntityActivity for the item, and "print pdf" requests its PDF.
     * Action names are compared ignoring case.
     */
    public void onInboxCardActionButtonClicked(String actionTaken, String item_id, String status) {
        // Card actions are handled only when a side-bar module is selected
        NavMenu currSelObject = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if (currSelObject == null || (currSelObject.getItemName() == null)) {
            return;
        }
        // The entity type sent to both actions is always empty here.
        String entityType = "";
        if (actionTaken.equalsIgnoreCase("Activity")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_INBOX", true);
            bundle.putString("entityCode", item_id);
            bundle.putString("entityType", entityType);
            bundle.putString("entityStatus", status);
            Intent intent = new Intent(getActivity(), EntityActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        if (actionTaken.equalsIgnoreCase("print pdf")) {
            printPdf(item_id, entityType);
        }
    }

    /**
     * Asks the server to generate a PDF for the item through the "/generate/pdf" service URL. On
     * success, the generated and display names from the first item start a DownloadAttachment; on
     * failure, all app messages are joined line by line in a dialog.
     */
    private void printPdf(final String item_id, final String item_type) {
        Bundle args = new Bundle();
        args.putString("entityId", item_id);
        args.putString("entityType", item_type);
        args.putString("serviceUrl", "/generate/pdf");


        new PdfDownloadAsyncTaskPost(getActivity(), args, new PdfDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse == null) {
                        return;
                    }
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        String itemsString = "";
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first returned item is read; it is turned into JSON
                                // text so org.json can pull out the two file names.
                                itemsString = gson.toJson(mizeResponse.getItems().get(0));
                                JSONObject jsonObject = new JSONObject(itemsString);
                                if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                    String pdfName = jsonObject.getString("generatedPdfName");
                                    String pdfName1 = jsonObject.getString("pdfName");
                                    new DownloadAttachment(pdfName, pdfName1).execute();
                                }
                            }

                        } else {
                            // Each short description ends with a newline, so two messages give
                            // "first\nsecond\n".
                            String failureMessage = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                failureMessage = failureMessage + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(getActivity(), "", "Failed to Save", failureMessage, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }


    /**
     * Runs on the background thread of DownloadAttachment. The downloaded bytes are stored under
     * the file name with "%20" replaced by spaces, so "My%20File.pdf" is stored as "My File.pdf".
     * Errors are printed and leave the map empty.
     */
    public void downloadAttachment(String generatedFileName, String fileName) {
            try {
                FileAttachment fileAttachment = null;
                    fileAttachment = bitmapManager.downloadBitmap(generatedFileName,fileName);
                if (fileAttachment != null) {

                    mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "), fileAttachment.getInputStream());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    /**
     * Runs on the UI thread after the download. Each entry is written to a file named by its key,
     * which is then opened for viewing; an error stops the loop for the remaining entries.
     */
    public void saveAttachments() {
        try {
            for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
                bitmapManager.copyInputStreamToFile(getActivity(), entry.getValue(), entry.getKey());
                System.out.println("##entryValue:"+entry.getValue()+","+entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), getActivity());
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Downloads one attachment behind a blocking spinner and then saves and opens it. The steps
     * run in a fixed order: onPreExecute clears mMapImages so only this file is saved,
     * doInBackground fills it, and onPostExecute writes and opens it.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;
        String generatedFileName;
        String fileName;
        public DownloadAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {

            // Replaces the shared map before the download starts, so files from earlier downloads
            // are not opened again.
            mMapImages = new HashMap<String,byte[]>();
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user waits until the download finishes or fails.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The spinner is dismissed before saving, whether or not the download produced a file.
            progress.dismiss();
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... voids) {
                try{
                    // Exceptions are caught again here so a failed download still reaches
                    // onPostExecute and closes the spinner.
                    downloadAttachment(generatedFileName,fileName);
                }catch(Exception e){
                    e.printStackTrace();
                }
                return null;
        }
    }
}
