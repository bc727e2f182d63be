/*
 * Runs a paged keyword search over a schematics entity, shows the hits in a list, and routes the
 * user on to a result's display or back to search entry. onCreateView reads the arguments
 * (keyword, origin flag, favourite flag) and picks a database helper. It turns the action bar into
 * removable keyword chips, then either loads cached result attributes and searches, or fetches the
 * attributes through attributesListener, which stores them and then searches. getSearchData sends
 * the keyword, result attributes, facet/query selections and mPdiPageIndex, and
 * globalSearchListener1 merges each returned page into partsCatalogList and rebuilds the adapter.
 * onScroll requests further pages, and the filter screen's results come back through
 * onActivityResult under request code 2448.
 */
package com.selvimex.schematics.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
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
import android.widget.Toast;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.schematics.R;
import com.selvimex.schematics.adapter.SchematicsSearchResultsDisplayAdapter;
import com.selvimex.schematics.common.SchematicsConstants;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own list scroll listener; onCreateView registers it on listViewSchematics so that
 * onScroll can drive paging.
 */
public class SchematicsGlobalResultFragment extends Fragment implements AbsListView.OnScrollListener,Access_Control_Key_Constants {
    ListView listViewSchematics;
    /**
     * Typed array of the latest page, or of the filter screen's result; partsCatalogList is the
     * running total that backs the list.
     */
    HomeList[] searchList;

    /**
     * Rows behind the adapter, item clicks and the filter button. It stays null until a successful
     * response carries items, is replaced on page 1 and appended to on later pages.
     */
    private ArrayList<HomeList> partsCatalogList;

    public String registrationNumber = null;
    /**
     * Result attribute names and labels, from the database cache or the attributes service. Every
     * search sends them, and globalSearchListener1 reads their length to build the label map, so
     * they must be set before a response with items arrives.
     */
    ResultAttribute[] resultAttr;
    List<String> facetAttrs;

    /**
     * One-based page number sent as "pageIndex". Resetting it to 1 makes the next response replace
     * the list rather than extend it.
     */
    protected int mPdiPageIndex = 0;
    /**
     * Position reselected after the adapter is rebuilt; it is recomputed only once the list holds
     * 20 or more rows.
     */
    protected int mFocusedIndex = 0;
    /**
     * True when launched from global search. It selects a standalone database helper, a second
     * favourites store, and activity-based navigation in place of fragment navigation.
     */
    private boolean isFromGlobalSearch;


    /**
     * Arguments bundle kept for two uses: forwarding the selected-attribute keys on every search,
     * and handing back to SchematicsSearchFragment when navigating there.
     */
    Bundle extras;
    /**
     * Current keyword text, words separated by spaces; the chip cross handlers rebuild it as chips
     * are removed.
     */
    String mSearckKey;
    /**
     * Mirrors the stored favourite flag of the current keyword. The true default applies only when
     * there are no arguments, because onCreateView otherwise sets it from the "isFavourite"
     * argument.
     */
    boolean isFavourite =true;
    Button buttonFavourite;
    TextView txt_no_of_records, txt_refine_search_icon;
    private TextView txt_sb_img, txt_sb_name;
    public Typeface typeFace;
    /**
     * First visible position at the last paging check; onScroll acts only when the first visible
     * row differs from this.
     */
    int prevVisibleItem;

    LinearLayout searchResultContainer;
    SchematicsSearchResultsDisplayAdapter schematicsSearchResultsDisplayAdapter;
    /**
     * Filter selections returned by the filter screen and sent with every search; all three start
     * empty, so the first search is unfiltered.
     */
    HashMap<String, String> selFacetMap = new HashMap<>();
    HashMap<String, String> selQueryMap = new HashMap<>();
    ArrayList<String> selQueryAttrList = new ArrayList<>();
    /**
     * Total record count from the last response meta or from the filter result; the filter screen
     * receives it as a string.
     */
    Long totalNumRecors = 0L;
    boolean isFrmFacetSearch = false;
    ActionBar actionBar;

    /**
     * Store for keywords, their favourite flags, recent items and cached result attributes.
     */
    private SchematicsDataBaseHelper mydbhelper;
    /**
     * Created only when isFromGlobalSearch is true, so every use of it sits behind that flag.
     */
    private MyDataBaseHelper myGSdbhelper;

    /**
     * Order matters here: arguments are read first, because the database helper choice, the chips
     * and the favourite icon all depend on them; the first search is started only after every
     * listener is in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scematics_global_result, container, false);
        searchResultContainer = (LinearLayout) view.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);

        // The asset font supplies the icon glyphs; every view that shows an icon string
        // (favourite, close, back arrow, filter) is given this typeface.
        typeFace = Typeface.createFromAsset(SchematicsSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        listViewSchematics = (ListView) view.findViewById(R.id.listViewSchematics);


        // Start on page 1 so the first response fills an empty list.
        mPdiPageIndex = 1;

        // Default for the no-arguments case. getString below can still leave it null when
        // "search_text" is missing, which the later null-or-empty checks allow for.
        mSearckKey = "";


        if (getArguments() != null) {

            extras = getArguments();
            mSearckKey = getArguments().getString("search_text");

            isFromGlobalSearch = getArguments().getBoolean("isFromGlobalSearch");
            // Publishes the keyword to the shared data handler so other screens can read it.
            SchematicsDataHandler.getInstance().setSearchKeyWord(mSearckKey);
            System.out.println("alex mSearckKey : " + mSearckKey);

            // The flag arrives as an int: 1 means favourite, and any other value, including 0 for
            // a missing key, means not.
            if (getArguments().getInt("isFavourite") == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
            if (isFromGlobalSearch) {
                myGSdbhelper = new com.selvimex.globalsearch.db.MyDataBaseHelper(getActivity());

            }

        }


        // In global mode a fresh helper over "schematics.db" is opened; otherwise the helper
        // shared through SchematicsSpecs is reused. Without arguments the flag is false, so the
        // shared helper is used.
        if (isFromGlobalSearch) {
            mydbhelper = new SchematicsDataBaseHelper(getActivity(), "schematics.db");
        } else {
            mydbhelper = SchematicsSpecs.getInstance().getSchematicsDataBaseHelper();
        }

        txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
        txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);

        txt_sb_name.setText("Enhanced Schematics");

        //Setting Action bar Layout
        actionBar = SchematicsSpecs.getInstance().activityInstance.getActionBar();

        // The custom view belongs to the host activity's action bar, so every view looked up here
        // is shared with other fragments that use the same bar.
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Clears chips left in the shared layout by an earlier screen before this fragment adds
        // its own.
        mainLayout.removeAllViews();
        LinearLayout ll_edit_text = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_edit_text);
        ll_edit_text.setVisibility(View.VISIBLE);
        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SchematicsSpecs.getInstance().activityInstance.finish();
            }
        });
        back_arrow.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
        buttnClearText.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));

        TextView txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        // While results are shown, the keyword appears as chips rather than editable text; the
        // edit text is refilled only when navigating back to search entry.
        txt_actionbar_title.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        CXBranding.getInstance().setDynamicLayoutBGColor(SchematicsSpecs.getInstance().getActivityInstance(), mainLayout);
        buttonFavourite.setTypeface(typeFace);


        // Favourites are keyed by keyword, so the button is hidden when there is no keyword to
        // mark.
        if (mSearckKey == null || mSearckKey.isEmpty()) {
            buttonFavourite.setVisibility(View.GONE);
        } else {
            buttonFavourite.setVisibility(View.VISIBLE);
        }

        // Icon glyph and colour show the starting favourite state: a filled icon in the selected
        // colour, or an outline in the normal colour.
        if (isFavourite) {
            buttonFavourite.setText(SchematicsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
        } else {
            buttonFavourite.setText(SchematicsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
        }


        // Each tap flips the state: it updates the icon, writes 1 or 0 for the keyword through
        // setFavourite, and in global mode records the same flag in the global store under a fixed
        // label.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (isFavourite) {
                    buttonFavourite.setText(SchematicsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
                    setFavourite(false);
                    if (isFromGlobalSearch) {
                        myGSdbhelper.setFavourite(mSearckKey, "Enhanced Schematics", 0);
                    }

                } else {
                    buttonFavourite.setText(SchematicsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
                    setFavourite(true);
                    if (isFromGlobalSearch) {
                        myGSdbhelper.setFavourite(mSearckKey, "Enhanced Schematics", 1);
                    }
                }
            }
        });

        // The chips sit in one horizontal row inside a scroll view, so a long keyword scrolls
        // sideways instead of wrapping.
        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(SchematicsSpecs.getInstance().getActivityInstance());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        final LinearLayout linearLayout = new LinearLayout(SchematicsSpecs.getInstance().getActivityInstance());


        // One chip per word. Splitting on \\s+ treats a run of spaces as one separator, so "pump
        // valve" gives ["pump", "valve"].
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            final String[] splitted = mSearckKey.split("\\s+");
            for (int i = 0; i < splitted.length; i++) {

                LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rllp.setMargins(0, 0, 20, 0);

                final LinearLayout layout = new LinearLayout(SchematicsSpecs.getInstance().getActivityInstance());
                // The chip's id is its word index (0 to n-1); the cross handler uses it to blank
                // the matching slot in splitted.
                layout.setId(i);
                layout.setLayoutParams(rllp);
                layout.setBackgroundColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_bg_color));

                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(5, 10, 5, 10);
                layout.setBackgroundResource(R.drawable.schematics_round_corner_global_search);
                CXBranding.getInstance().setDynamicKeyWordsBGColor(SchematicsSpecs.getInstance().getActivityInstance(), layout);


                LinearLayout.LayoutParams vllp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                vllp.setMargins(10, 5, 5, 5);

                final TextView textView_name = new TextView(SchematicsSpecs.getInstance().getActivityInstance());


                textView_name.setText(splitted[i]);
                textView_name.setGravity(Gravity.CENTER);
                textView_name.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(SchematicsSpecs.getInstance().getActivityInstance(), textView_name);
                textView_name.setLayoutParams(vllp);

                final TextView txt_icon_cross = new TextView(SchematicsSpecs.getInstance().getActivityInstance());
                txt_icon_cross.setText(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
                txt_icon_cross.setTypeface(typeFace);

                txt_icon_cross.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(SchematicsSpecs.getInstance().getActivityInstance(), txt_icon_cross);
                txt_icon_cross.setGravity(Gravity.CENTER);
                txt_icon_cross.setLayoutParams(vllp);
                // Removing a chip blanks its word and rebuilds the keyword from the words that
                // remain, each with a leading space. For "a b c", removing b gives " a c", which
                // is trimmed to "a c" further down.
                txt_icon_cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        splitted[layout.getId()] = null;
                        linearLayout.removeView(layout);
                        mSearckKey = "";
                        for (int i = 0; i < splitted.length; i++) {
                            if (splitted[i] != null) {
                                mSearckKey = mSearckKey + " " + splitted[i];
                            }
                        }
                        // When the last chip is gone, control returns to search entry. Global mode
                        // restarts the global search activity, and finally closes this one even if
                        // the launch throws; otherwise the edit text is cleared and the original
                        // extras go to SchematicsSearchFragment.
                        if (linearLayout.getChildCount() == 0) {
                            if (isFromGlobalSearch) {
                                try {

                                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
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
                                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                navigationHandler.navigateToFragment(R.id.display_result, getFragmentManager(), fragmentTransaction, new SchematicsSearchFragment(), extras);
                            }

                        } else {
                            // With words left, the new keyword is looked up. A keyword not yet
                            // stored is saved as a non-favourite, and the favourite icon and field
                            // follow the stored flag.
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                // This local int hides the boolean field of the same name, which
                                // is why the field is written through the qualified this below.
                                int isFavourite = 0;
                                if (mydbhelper.isExist(mSearckKey)) {
                                    isFavourite = mydbhelper.isFavourite(mSearckKey);

                                } else {
                                    isFavourite = 0;
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), isFavourite);

                                }
                                if (isFavourite == 0) {
                                    SchematicsGlobalResultFragment.this.isFavourite = false;
                                    buttonFavourite.setText(SchematicsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
                                } else {
                                    SchematicsGlobalResultFragment.this.isFavourite = true;
                                    buttonFavourite.setText(SchematicsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
                                }

                            }
                            // Page 1 so that the narrowed results replace the current list.
                            mPdiPageIndex = 1;
                            getSearchData();
                        }

                    }
                });

                layout.addView(textView_name);
                layout.addView(txt_icon_cross);

                // Tapping a chip goes back to search entry with the current keyword: global mode
                // passes it as "mSearckKey" to the search activity, and local mode puts it in the
                // edit text with the cursor at the end.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (isFromGlobalSearch) {
                            try {

                                Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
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
                            NavigationHandler navigationHandler = NavigationHandler.getInstance();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            navigationHandler.navigateToFragment(R.id.display_result, getFragmentManager(), fragmentTransaction, new SchematicsSearchFragment(), extras);
                        }

                    }
                });
                linearLayout.addView(layout);
            }
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollView.addView(linearLayout);
            mainLayout.addView(horizontalScrollView);
        }


        // Tapping the chip strip outside a chip does the same as tapping a chip.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFromGlobalSearch){
                    try{
                        Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("type_of_search", "global_search");
                        mBundle.putString("mSearckKey", mSearckKey);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }finally {
                        getActivity().finish();
                    }

                }else {
                    searchEditText.setText(mSearckKey);
                    searchEditText.setSelection(mSearckKey.length());
                    mainLayout.setVisibility(View.GONE);
                    NavigationHandler navigationHandler = NavigationHandler.getInstance();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    navigationHandler.navigateToFragment(R.id.display_result, getFragmentManager(), fragmentTransaction, new SchematicsSearchFragment(), extras);
                }

            }
        });

        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);

        // Clear returns to search entry with an empty field. Only the original extras are passed
        // on, not the current keyword.
        buttnClearText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.display_result, getFragmentManager(), fragmentTransaction, new SchematicsSearchFragment(), extras);

            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SchematicsSpecs.getInstance().getActivityInstance().finish();
            }
        });

        // Any editor action (for example the keyboard's search key) restarts the search at page 1
        // with the typed text. Returning false leaves the action to the default handling as well.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                mSearckKey = searchEditText.getText().toString();
                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }

        });

        // A first search starts only when arguments exist. Cached attributes trigger it at once;
        // otherwise, when online, the attributes request runs and attributesListener starts the
        // search after it completes; offline shows a dialog.
        if (getArguments() != null) {
            if (mydbhelper.isEntityDefAttributesSaved(SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH)) {
                resultAttr = mydbhelper.getResultDefAttributes(SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
                getSearchData();
            } else if (ConnectionManager.getInstance().isInternetAvailable(SchematicsSpecs.getInstance().getActivityInstance())) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
                attributes.getAttributes(SchematicsSpecs.getInstance().getActivityInstance(), bundle);
            } else
                showNoInternetConnectionDialog();
        }

        // Resolves the tapped row's attributes into URL, title and brand, records a recent entry,
        // then opens the display fragment.
        listViewSchematics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                HomeList itemSelected = partsCatalogList.get(position);

                String fileName = null, brandName = null;
                String accessURL=null;

                com.selvimex.domain.home.Attributes[] attributes = itemSelected.getAttributes();

                // Only three attribute names are used and any others are skipped; a name that
                // never appears leaves its value null, and null is what gets stored and passed on.
                for (int i = 0; i < attributes.length; i++) {

                    String name = attributes[i].getName();
                    String value = attributes[i].getValue();

                    switch (name) {
                        case "accessURL":
                            accessURL = value;
                            System.out.println("alex svg accessURL" + accessURL);
                            break;
                        case "title":
                            fileName = value;
                            break;
                        case "brandNames":
                            brandName = value;
                            break;
                    }
                }

                // These keys are what the display fragment receives; gotoShematicDisplayFragment
                // also stores the same bundle in the shared data handler.
                Bundle bundle = new Bundle();
                bundle.putString("ACCESS_URL", accessURL);
                bundle.putString("FILE_NAME", fileName);
                bundle.putString("SEARCHED_TEXT", mSearckKey);
                mydbhelper.saveRecents(accessURL,fileName,brandName,mSearckKey);

                if (getArguments() != null && getArguments().getBoolean("IS_SEARCH_TEXT_PROVIDED")) {
                    bundle.putString("SEARCHED_TEXT", mSearckKey);
                }

                System.out.println("alex svg fileName resultfrag " + fileName);
                System.out.println("alex svg bundle resultfrag " + bundle);

                gotoShematicDisplayFragment(bundle);
            }
        });


        // This fragment handles scroll events itself so that it can request further pages.
        listViewSchematics.setOnScrollListener(this);
        registerForContextMenu(listViewSchematics);

        txt_refine_search_icon = (TextView) view.findViewById(R.id.txt_refine_search_icon);
        txt_refine_search_icon.setTypeface(typeFace);
        // Opens the filter screen when facet attributes exist or when the first row carries
        // facets. Facets are taken from row 0 only, and the filter screen sends its results back
        // under request code 2448.
        txt_refine_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean facetJsonisAvailable;
                if (partsCatalogList != null && !partsCatalogList.isEmpty()
                        && partsCatalogList.get(0).getFacets() != null && partsCatalogList.get(0).getFacets().length > 0)
                    facetJsonisAvailable = true;
                else
                    facetJsonisAvailable = false;

                if ((facetAttrs != null && facetAttrs.size() > 0) || facetJsonisAvailable) {
                    Intent filterSearchIntent = new Intent(SchematicsSpecs.getInstance().getActivityInstance(),
                            FilterResultsActivity.class);
                    // The facets of the first row are serialised to JSON for the filter screen.
                    String facetJson = new Gson().toJson(partsCatalogList.get(0).getFacets()).toString();
                    filterSearchIntent.putExtra("FACET_RES_JSON", facetJson);
                    filterSearchIntent.putExtra("SEARCH_KEY", mSearckKey);
                    filterSearchIntent.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
                    filterSearchIntent.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
                    filterSearchIntent.putExtra("KEY_WORD", mSearckKey);
                    // The current selections go out as JSON so the filter screen can show them
                    // preselected; the screen returns updated maps under the same keys.
                    filterSearchIntent.putExtra("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
                    filterSearchIntent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selQueryMap));
                    filterSearchIntent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
                    // Sent as a decimal string, e.g. a total of 57 becomes "57".
                    filterSearchIntent.putExtra("TOTAL_COUNT", "" + totalNumRecors);
                    filterSearchIntent.putExtra("ENTITY_NAME", SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
                    filterSearchIntent.putExtra("ZEROTH_HOME_LIST", new Gson().toJson(partsCatalogList.get(0)));


                    startActivityForResult(filterSearchIntent, 2448);
                } else {
                    // Shown when neither facet source has content, so the filter screen is not
                    // opened.
                    Toast.makeText(getActivity(), " Cannot load Filter !",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Stores the bundle in the shared data handler and passes the same bundle as arguments while
     * the display fragment replaces the content of display_result.
     */
    public void gotoShematicDisplayFragment(Bundle bundle) {
        SchematicsDataHandler.getInstance().setBundle(bundle);
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.display_result, getFragmentManager(), fragmentTransaction, new SchematicsDisplayFragment(), bundle);
    }


    /**
     * Handles the attributes response, but only when the response and its items are non-null and
     * the status is SUCCESS. It resolves the result attributes, caches them so later openings skip
     * the request, and then starts the search.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            if (mizeResponse != null && mizeResponse.getItems() != null) {
                Gson gson = new Gson();
                // Items arrive untyped, so they are written to JSON and read back as
                // SavedSearchDetailItem[] to get typed objects.
                String jsonString = gson.toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] attributes = gson.fromJson(
                            jsonString, SavedSearchDetailItem[].class);

                    // The entity definition of the first item, when present, takes priority; the
                    // fields of the item itself are used only when it is absent.
                    SearchEntityDefn definition = attributes != null && attributes.length > 0 && attributes[0] != null
                            ? attributes[0].getSearchEntityDefn() : null;

                    if (definition != null) {
                        // Inside the definition, the ready-made attribute array wins; otherwise
                        // resultDefn is a JSON string parsed into ResultDefinition. In this parsed
                        // branch the search starts only if parsing produced attributes.
                        if (definition.getResultAttributes() == null) {
                            ResultDefinition resultDefinition
                                    = gson.fromJson(definition.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(
                                        SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
                                getSearchData();
                            }
                        } else {
                            resultAttr = definition.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(
                                        SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
                            }
                            getSearchData();


                        }
                    } else if (attributes != null && attributes.length > 0 && attributes[0] != null) {
                        if (attributes[0].getResultDefn() != null) {
                            ResultDefinition resultDefinition
                                    = gson.fromJson(attributes[0].getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(
                                        SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
                            }
                            getSearchData();
                        } else if (attributes[0].getResultAttributes() != null) {
                            resultAttr = attributes[0].getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(
                                        SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH, resultAttr);
                            }
                            getSearchData();
                        }
                    }
                } else
                    resultAttr = null;

            }

        }

    };


    /**
     * Used when a response lacks meta entirely, so no message details are available.
     */
    private void showServerConnectionFailedDialog() {
        CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().activityInstance, null,
                SchematicsSpecs.getInstance().activityInstance.getString(R.string.info),
                SchematicsSpecs.getInstance().activityInstance.getString(R.string.cannot_connect_server),
                SchematicsSpecs.getInstance().activityInstance.getString(R.string.ok));
    }


    /**
     * Checks connectivity on every call, including page requests from onScroll. The request
     * carries the keyword, attributes, filter state, entity name and page number; the answer
     * arrives in globalSearchListener1.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(SchematicsSpecs.getInstance().getActivityInstance())) {

            GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs
                    , selFacetMap
                    , selQueryMap, selQueryAttrList
                    , globalSearchListener1);

            Bundle bundle = new Bundle();
            bundle.putString("entityName", SchematicsConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH);
            bundle.putInt("pageIndex", mPdiPageIndex);

            // The selected-attribute values are forwarded only when all three keys are present; a
            // partial set is dropped.
            if (extras != null && extras.containsKey("SELECTED_ATTR_NAME") &&
                    extras.containsKey("SELECTED_ATTR_TYPE")
                    && extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {
                bundle.putString("SELECTED_ATTR_NAME", extras.getString("SELECTED_ATTR_NAME"));
                bundle.putString("SELECTED_ATTR_TYPE", extras.getString("SELECTED_ATTR_TYPE"));
                bundle.putString("SELECTED_ATTR_TYPE_VAL", extras.getString("SELECTED_ATTR_TYPE_VAL"));

            }
            gloabalSearch.getSearchResult(SchematicsSpecs.getInstance().getActivityInstance(), bundle, false);
        } else {
            showNoInternetConnectionDialog();
        }
    }


    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().getActivityInstance(),
                null,
                SchematicsSpecs.getInstance().getActivityInstance().getString(R.string.info),
                SchematicsSpecs.getInstance().getActivityInstance().getString(R.string.NETWORK_MSG),
                SchematicsSpecs.getInstance().getActivityInstance().getString(R.string.ok));
    }

    /**
     * Shows a fixed "No Results Found" dialog, and only when meta carries at least one app
     * message; otherwise the failure shows nothing.
     */
    public void handleFailureCase(ResponseMeta meta) {

        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().activityInstance, null,
                    SchematicsSpecs.getInstance().activityInstance.getString(R.string.info),
                    "No Results Found",
                    SchematicsSpecs.getInstance().activityInstance.getString(R.string.ok));
        }


    }

    /**
     * Handles each search page. On SUCCESS it updates the header and total; with items it merges
     * the page, rebuilds the label map and adapter, and restores the scroll position. Failures go
     * to the dialog helpers.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {

            if (mizeResponse != null && mizeResponse.getMeta() != null
                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                totalNumRecors = mizeResponse.getMeta().getTotalRecords();
                // Cleared so that a response without items leaves no stale page behind.
                searchList = null;

                String result = null;
                // The header shows the total from meta, e.g. "Results 57".
                if (result != null && result.trim().length() != 0) {
                    txt_no_of_records.setText(result + " " + mizeResponse.getMeta().getTotalRecords());
                } else {
                    txt_no_of_records.setText("Results " + mizeResponse.getMeta().getTotalRecords());
                }

                if (mizeResponse.getItems() != null) {
                    Gson gson = new Gson();
                    // Same JSON round trip as for attributes, producing typed HomeList rows.
                    String jsonString = gson.toJson(mizeResponse.getItems());
                    searchList = new Gson().fromJson(jsonString, HomeList[].class);

                    if (partsCatalogList == null) {
                        partsCatalogList = new ArrayList<HomeList>();
                    }
                    // The first page replaces whatever was listed before
                    if (partsCatalogList.size() >= 1 && (mPdiPageIndex == 1))
                        partsCatalogList = new ArrayList<HomeList>();

                    // Later pages append: page 2 with 20 rows after a first page of 20 leaves 40
                    // rows.
                    if (searchList != null && searchList.length > 0) {
                        for (int i = 0; i < searchList.length; i++) {
                            partsCatalogList.add(searchList[i]);
                        }
                    }

                    if (partsCatalogList != null) {


                        // Maps each attribute name to its display label for the adapter, so cards
                        // show labels rather than raw names.
                        HashMap<String, String> nameLabelMap = new HashMap<>();
                        for (int i = 0; i < resultAttr.length; i++) {
                            nameLabelMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                        }

                        String json = null;
                        try {
                            // The card template JSON is read whole from assets as UTF-8, sized by
                            // available(). On IOException, json stays null and the adapter
                            // receives null.
                            InputStream is = SchematicsSpecs.getInstance().getActivityInstance().getAssets().open("schematics_search_card.json");
                            int size = is.available();

                            byte[] buffer = new byte[size];

                            is.read(buffer);

                            is.close();

                            json = new String(buffer, "UTF-8");


                        } catch (IOException ex) {
                            ex.printStackTrace();

                        }

                        // The adapter is rebuilt over the whole list on every page rather than
                        // extended, which is why a scroll position is reselected below.
                        schematicsSearchResultsDisplayAdapter = new SchematicsSearchResultsDisplayAdapter(SchematicsSpecs.getInstance().activityInstance, partsCatalogList, nameLabelMap, json);
                        listViewSchematics.setAdapter(schematicsSearchResultsDisplayAdapter);
                        searchResultContainer.setVisibility(View.VISIBLE);
                        // Reselects a position near the new rows. With 30 rows the first branch
                        // selects 30. With 60 rows, mFocusedIndex = (59 / 20) * 20 = 40, and 38 is
                        // selected. With fewer than 20 rows the previous mFocusedIndex (initially
                        // 0) is used.
                        if (partsCatalogList.size() > 20 && partsCatalogList.size() < 40)
                            listViewSchematics.setSelection(partsCatalogList.size());
                        else if (partsCatalogList.size() >= 20) {
                            mFocusedIndex = ((partsCatalogList.size() - 1) / 20) * 20;
                            listViewSchematics.setSelection(mFocusedIndex - 2);
                        } else {
                            listViewSchematics.setSelection(mFocusedIndex);
                        }
                        listViewSchematics.setDivider(null);
                        listViewSchematics.setDividerHeight(0);
                        registerForContextMenu(listViewSchematics);

                    }

                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {

                    handleFailureCase(mizeResponse.getMeta());

                } else {

                    showServerConnectionFailedDialog();
                }
            } else if (mizeResponse != null && mizeResponse.getMeta() != null) {

                handleFailureCase(mizeResponse.getMeta());

            } else {

                showServerConnectionFailedDialog();
            }
        }
    };

    /**
     * Writes 1 or 0 for the current keyword in the local store and keeps the field in step;
     * callers change the icon themselves.
     */
    private void setFavourite(boolean isFavourite) {

        if (isFavourite) {
            mydbhelper.setFavourite(mSearckKey, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
        }

        this.isFavourite = isFavourite;

    }

    /**
     * Inflates the menu with a close item whose action view is an icon glyph, given the icon font
     * and the branded arrow colour.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {

        inflater.inflate(R.menu.schematics_menu_global_search, menu1);
        LinearLayout badgeLayout = (LinearLayout) menu1.findItem(R.id.close).getActionView();

        TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_close_icon);
        imageView.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Requests the next page when the last visible row reaches the end of the list and the user
     * has scrolled down.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: with 20 rows, first visible 12 and 8 visible, 12 + 8 >= 20 sets loadMore and
        // count is 1. Page 1 <= 1, so page 2 is requested. After a partial page the list holds 45
        // rows, count is 2, page 3 > 2, and no further request is made.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int count = totalItemCount / 20;//complete page count
        // Check if we have reach the end of the list.
        if (loadMore && totalItemCount > 0
                && prevVisibleItem != firstVisibleItem) {
            // Only downward movement (the first visible row increasing) loads more. The stored
            // position is updated either way, so the same position cannot trigger twice.
            if (prevVisibleItem < firstVisibleItem) {
                if (mPdiPageIndex <= count) {
                    mPdiPageIndex++;
                    getSearchData();
                }
            }
            prevVisibleItem = firstVisibleItem;
        }

    }

    /**
     * Applies the filter screen's result, but only for request 2448 with RESULT_OK and all four
     * required extras. The list is replaced wholesale, then the count, filter state and adapter
     * are updated, the page resets to 1 and the list scrolls to the top.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2448
                && resultCode == Activity.RESULT_OK
                && data != null) {
            isFrmFacetSearch = true;
            if (data.hasExtra("SEARCH_RES_JSON")
                    && data.hasExtra("RESULT_COUNT")
                    && data.hasExtra("SEL_FACET_MAP")
                    && data.hasExtra("SEL_QUERY_MAP")) {


                // TypeToken keeps the generic element type, so the rows are deserialised as
                // HomeList rather than as plain maps.
                partsCatalogList = new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"),
                        new TypeToken<List<HomeList>>() {
                        }.getType());
                searchList = new HomeList[partsCatalogList.size()];
                searchList = partsCatalogList.toArray(searchList);

                txt_no_of_records.setText("Records " + data.getExtras().getString("RESULT_COUNT"));

                try {
                    // When RESULT_COUNT is not a number, the previous total is kept.
                    totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
                } catch (Exception exception) {
                }
                // getClass() yields the raw HashMap and ArrayList types, so Gson fills them with
                // its default JSON types. SEL_QUERY_ATTR_LIST is not among the checked extras;
                // when it is absent, Gson returns null for the null string and the list becomes
                // null.
                selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP")
                        , selFacetMap.getClass());

                selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"),
                        selQueryMap.getClass());

                selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"),
                        selQueryAttrList.getClass());

                schematicsSearchResultsDisplayAdapter.updateResults(partsCatalogList);
                mPdiPageIndex = 1;
                listViewSchematics.smoothScrollToPosition(0);

                // The filter icon is highlighted while any selection is active and greyed when all
                // three are empty or null.
                if ((selFacetMap != null && selFacetMap.size() > 0)
                        || (selQueryMap != null && selQueryMap.size() > 0)
                        || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
                    txt_refine_search_icon.setTextColor(SchematicsSpecs.getInstance().getActivityInstance()
                            .getResources().getColor(R.color.CC_selected_tab_Color));
                } else {
                    txt_refine_search_icon.setTextColor(SchematicsSpecs.getInstance().getActivityInstance()
                            .getResources().getColor(R.color.gray));
                }
            }
        }

    }

    /**
     * Joins the short description of each app message, each followed by a newline; e.g. two
     * messages "A" and "B" become "A\nB\n", shown in one dialog.
     */
    private void handleServiceFailure(ResponseMeta meta) {

        if (meta != null) {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().activityInstance, null,
                        "Info", metaStr, "Ok");
            }

        }
    }
}
