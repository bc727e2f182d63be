/*
 * Runs a search screen for schematics: it reads launch options from the fragment arguments, wires
 * the action-bar search field, scan and clear buttons, lists the keyword history from SQLite, and
 * shows a summary of the active product filter. Searches can be typed, scanned, picked from
 * history, or passed in the arguments, and they lead to performSearch or goToResultsPage. Those
 * methods put the keyword into the shared extras bundle and hand SchematicsGlobalResultFragment to
 * NavigationHandler for the display_result container. The history helper mydbhelper reads, saves
 * and clears keywords, while dbHelper's readable database serves the as-you-type filter queries in
 * getSearchList. The global filter model is read at creation and on every resume, and
 * confirmClearAll removes it.
 */
package com.selvimex.schematics.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.schematics.R;
import com.selvimex.schematics.adapter.SchematicsCustomCursorAdapter;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;
import com.selvimex.schematics.db.SchematicsSQLiteHelper;

/**
 * SearchFragment - Contains search layout
 */
public class SchematicsSearchFragment extends Fragment {
    EditText search;
    Button buttonScan;
    Button buttonFavourite;
    TextView filterIcon;
    TextView clearFilterIcon;
    TextView productFilterIcon;
    TextView scannerIcon;
    /**
     * Opened in onCreateView from dbHelper and read only by getSearchList; it stays open until
     * onDestroyView closes dbHelper.
     */
    private SQLiteDatabase database;
    private SchematicsSQLiteHelper dbHelper;
    /**
     * History store used for isExist, isFavourite, saveKeyWord, getEntireHistory and
     * deleteEntireHistory; a launch from global search gets its own instance, any other launch
     * reuses the one held by SchematicsSpecs.
     */
    private SchematicsDataBaseHelper mydbhelper;
    /**
     * Created only when the first history cursor is non-null, so refreshList and the filter hooks
     * test it for null before use.
     */
    private SchematicsCustomCursorAdapter adapter;
    private ListView listViewSearchHistory;
    private String searchText;
    /**
     * The current history cursor; refreshList replaces it with a fresh one from mydbhelper.
     */
    public Cursor cursor;
    /**
     * When true at view creation, a search on the argument text runs immediately and the flag is
     * then cleared for this instance.
     */
    private boolean is_quick_search;
    String json_name;
    /**
     * The argument bundle itself; performSearch and goToResultsPage write search_text and
     * isFavourite into it and pass the same object on as the result fragment's arguments.
     */
    Bundle extras;
    LinearLayout filterLayout;
    LinearLayout scannerLayout;
    LinearLayout scannerFilterLayout;
    RelativeLayout historyKeywordsLayout;
    LinearLayout productFilterDetailsLayout;
    TextView productFilterDetailsText;
    SearchRequest searchRequest;
    /**
     * performSearch compares this value with "global_search" ignoring case, and
     * goToResultsPage(String, int) compares it exactly; each navigates only on a match.
     */
    String typeSearch;
    private boolean isFromGlobalSearch;
    /**
     * A null value means no product filter is set; it is refreshed from GlobalFilterDetails on
     * every resume and set to null by confirmClearAll.
     */
    GlobalFilterModel globalFilterModelObj;
    /**
     * Icon font from the app assets, applied to the filter, scanner and action-bar icon views so
     * their glyph characters render.
     */
    private Typeface typeFace;

    /**
     * Android recreates fragments through a public no-argument constructor, so all setup happens
     * in onCreateView from the arguments instead.
     */
    public SchematicsSearchFragment() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scematcs_search,
                container, false);
        // Without arguments every launch option keeps its default of null or false, so no search
        // runs automatically.
        extras = getArguments();
        if (extras != null) {
            typeSearch = extras.getString("type_of_search");
            Gson gson = new Gson();
            // The search_request entry is a JSON string that Gson turns back into a SearchRequest
            // object.
            searchRequest = gson.fromJson(
                    extras.getString("search_request"),
                    SearchRequest.class);
            json_name = extras.getString("json_name");
            extras.getInt("go_to_results");
            is_quick_search = extras.getBoolean("IS_QUICK_SEARCH");
            searchText = extras.getString("search_text");
            isFromGlobalSearch = extras.getBoolean("isFromGlobalSearch");
        }
        if (isFromGlobalSearch) {
            mydbhelper = new SchematicsDataBaseHelper(getActivity(),
                    "schematics.db");
        } else {
            mydbhelper = SchematicsSpecs.getInstance().getSchematicsDataBaseHelper();
        }
        // Built on the activity held by SchematicsSpecs rather than getActivity(); the database it
        // opens is the one getSearchList queries.
        dbHelper = new SchematicsSQLiteHelper(SchematicsSpecs.getInstance()
                .getActivityInstance(), "schematics.db");

        database = dbHelper.getReadableDatabase();
        // This may be null, and then no adapter, history click handling or filtering is set up
        // below.
        cursor = mydbhelper.getEntireHistory();
        globalFilterModelObj = GlobalFilterDetails.getInstance()
                .getGlobalFilterModel();
        typeFace = Typeface.createFromAsset(
                SchematicsSpecs.getInstance().getActivityInstance().getAssets(),
                "fonts/ccmize.ttf");
        // ================new filter layout==============================//
        listViewSearchHistory = (ListView) rootView
                .findViewById(R.id.list_history);
        TextView txtClearHistory = (TextView) rootView
                .findViewById(R.id.sp_txt_clear_history);
        historyKeywordsLayout = (RelativeLayout) rootView
                .findViewById(R.id.sp_history_keywords_layout);
        productFilterDetailsLayout = (LinearLayout) rootView
                .findViewById(R.id.sp_product_filter_details_layout);
        scannerFilterLayout = (LinearLayout) rootView.findViewById(R.id.sp_scanner_filter_layout);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.sp_filter_layout);
        scannerLayout = (LinearLayout) rootView.findViewById(R.id.sp_scanner_layout);
        filterIcon = (TextView) rootView.findViewById(R.id.sp_filter_icon);
        filterIcon.setTypeface(typeFace);
        clearFilterIcon = (TextView) rootView.findViewById(R.id.sp_clear_filter_icon);
        clearFilterIcon.setTypeface(typeFace);
        scannerIcon = (TextView) rootView.findViewById(R.id.sp_scanner_icon);
        scannerIcon.setTypeface(typeFace);
        productFilterIcon = (TextView) rootView.findViewById(R.id.sp_product_filter_icon);
        productFilterIcon.setTypeface(typeFace);
        productFilterDetailsText = (TextView) rootView.findViewById(R.id.sp_product_filter_details_text);
        // This must run after productFilterDetailsLayout and productFilterDetailsText are looked
        // up, because it writes to both.
        setFilterDetailsText();
        // ================================================================//
        if (AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")) {
            scannerLayout.setVisibility(View.GONE);
            scannerFilterLayout.setWeightSum(0.5f);
        }
        scannerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Records display_result as the container for the scan flow before the scanner
                // starts; onActivityResult passes it back to SchematicsSpecs through
                // getSerialScanContainer_ID.
                SchematicsSpecs.getInstance().setSerialScanContainer_ID(
                        SchematicsSpecs.getInstance().getActivityInstance(),
                        R.id.display_result);
                Intent cameraScannerIntent = new Intent(SchematicsSpecs
                        .getInstance().getActivityInstance(),
                        CameraTestActivity.class);
                // onActivityResult handles only results that carry this request code and a
                // non-null intent.
                startActivityForResult(cameraScannerIntent,
                        1011);
            }
        });
        // Starts the filter screen without waiting for a result; any filter chosen there is picked
        // up when onResume rereads GlobalFilterDetails.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent clearFilterIntent = new Intent(SchematicsSpecs
                        .getInstance().getActivityInstance(),
                        GlobalFilterActivity.class);
                startActivity(clearFilterIntent);
            }
        });
        // The icon colour shows whether a filter is applied; onResume repeats this check and
        // confirmClearAll resets the colour.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
        }
        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmClearAll();
            }
        });
        SpannableString content = new SpannableString(getResources().getString(R.string.pc_clear_history));
        txtClearHistory.setText(content);

        int actionBarOptions = ActionBar.DISPLAY_SHOW_CUSTOM;
        // These views belong to the host activity's action-bar custom view, not to rootView, so
        // they are shared with whatever else uses that bar.
        ActionBar actionBar = SchematicsSpecs.getInstance().activityInstance.getActionBar();

        final Button back_arrow = (Button) actionBar.getCustomView()
                .findViewById(R.id.back_arrow);
        final Button buttnClearText = (Button) actionBar.getCustomView()
                .findViewById(R.id.button_clear_txt);
        search = (EditText) actionBar.getCustomView().findViewById(
                R.id.searchfield);
        // Shows the localized "start typing" hint when one exists, otherwise the START_TYPING
        // resource string.
        setLocalizationForEditText(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING,search, R.string.START_TYPING);
        buttonScan = (Button) actionBar.getCustomView().findViewById(
                R.id.button_scan);

        // A view keeps only its last click listener, so the later listener that also hides the
        // keyboard is the one that runs.
        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SchematicsSpecs.getInstance().activityInstance.finish();
            }
        });
        TextView title = (TextView) actionBar.getCustomView().findViewById(
                R.id.txt_actionbar_title);
        // The title is hidden so the search field takes its place in the bar.
        title.setVisibility(View.GONE);
        back_arrow.setTextColor(getResources().getColor(
                R.color.action_bar_back_arrow_color));
        buttnClearText.setTextColor(getResources().getColor(
                R.color.action_bar_clear_text_color));
        buttonScan.setTextColor(getResources().getColor(
                R.color.action_bar_scan_icon_color));
        search.setTextColor(getResources().getColor(
                R.color.search_edittext_color));
        //setting scan icon typeface
        buttonScan.setTypeface(typeFace);

        buttonScan.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(
                R.id.button_favourite);
        buttonFavourite.setVisibility(View.GONE);
        CXBranding.getInstance().setSearchEditTxtColor(
                SchematicsSpecs.getInstance().getActivityInstance(), search);
        search.requestFocus();

        final Activity activityInstance = SchematicsSpecs.getInstance()
                .getActivityInstance();
        final InputMethodManager imm = (InputMethodManager) activityInstance
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.layout_dynamic_keywords_display);
        // Clears any keyword views left in the shared action bar and hides their container.
        mainLayout.removeAllViews();
        mainLayout.setVisibility(View.GONE);
        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SchematicsSpecs.getInstance().activityInstance.finish();
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });

        // Restores search text passed in the arguments; the text watchers are added afterwards, so
        // this assignment does not filter the history.
        if (searchText != null) {
            search.setText(searchText);
        }

        // A launch from global search runs a search on the restored text straight away.
        if (isFromGlobalSearch) {
            performSearch();
        }
        // Keeps the clear button in step with the field: an empty field hides it and any text
        // shows it.
        search.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                if (search.getText().toString().length() == 0) {
                    buttnClearText.setVisibility(View.GONE);
                } else {
                    buttnClearText.setVisibility(View.VISIBLE);
                }
            }
        });

        buttnClearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the field fires both text watchers, which hide the button and re-filter
                // with "", so the full history appears again.
                search.setText("");
                buttnClearText.setVisibility(View.GONE);
            }
        });
        // Returning false leaves the editor action to the default handling once the keyboard is
        // hidden and the search has run.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    performSearch();
                }
                return false;
            }
        });
        // setDisplayOptions replaces all current display flags, so only the custom view stays on
        // the bar.
        actionBar.setDisplayOptions(actionBarOptions);
        if (cursor != null) {
            adapter = new SchematicsCustomCursorAdapter(SchematicsSpecs.getInstance()
                    .getActivityInstance(), this, cursor);
            listViewSearchHistory.setAdapter(adapter);
            // Registering context menu on search history
            registerForContextMenu(listViewSearchHistory);
            listViewSearchHistory
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> av, View v,
                                                int position, long id) {
                            System.out.println("alex Item Position: " + position);
                        }
                    });
        }
        if (adapter != null) {
            // The adapter's filter passes the typed text to runQuery, and the cursor from
            // getSearchList becomes the list's data.
            adapter.setFilterQueryProvider(new FilterQueryProvider() {
                public Cursor runQuery(CharSequence constraint) {
                    System.out.println("alex " + constraint.toString());
                    return getSearchList(constraint);
                }
            });
        }
        // Every change to the field re-filters the history, including programmatic setText calls
        // in onResume and the search methods.
        search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                System.out.println("alex  " + s.toString());
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }
        });

        // This replaces the item listener set above. The position is applied to the adapter's
        // current cursor, so it picks the row shown in the list.
        listViewSearchHistory
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        goToResultsPage(position);
                    }
                });

        // Asks for confirmation before the whole keyword history is removed.
        txtClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to clear History?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // After the rows are deleted, refreshList swaps in a fresh
                                        // history cursor so the list empties on screen.
                                        mydbhelper.deleteEntireHistory();
                                        refreshList();
                                        dialog.cancel();

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        // Same scan flow as the scanner layout above, started from the action-bar button instead.
        buttonScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SchematicsSpecs.getInstance().setSerialScanContainer_ID(
                        SchematicsSpecs.getInstance().getActivityInstance(),
                        R.id.display_result);
                Intent cameraScannerIntent = new Intent(
                        SchematicsSpecs.getInstance().getActivityInstance(),
                        CameraTestActivity.class);
                startActivityForResult(cameraScannerIntent, 1011);

            }
        });
        // With the scan icon in the action bar, the in-page scanner and filter row and the filter
        // summary are hidden and the history area fills its parent. Otherwise the action-bar scan
        // button is made INVISIBLE, so it keeps its space but cannot be seen.
        if (AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setMargins(0, 0, 0, 0);
            historyKeywordsLayout.setLayoutParams(layout);
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }
        /**
         * Localization for scan_text, product filter_text, History text,
         * ScrearchField hint for searchfield,clear
         */
        displayLocaleLabels(rootView);
        /* Quick search */
        if (is_quick_search == true) {
            // Setting the text fires the watchers and filters the history before the search runs
            // on that same text.
            buttnClearText.setVisibility(View.VISIBLE);
            search.setText(extras.getString("search_text"));
            performSearch();
            is_quick_search = false; //Hard reset
        }
        return rootView;
    }

    /**
     * Resolves the label key through the SchematicsSpecs activity's resources and uses the
     * localized value as the hint. If no localized value exists, the hint comes from the fallback
     * string resource.
     */
    private void setLocalizationForEditText(int localizationLabel,EditText edittext,int inCaseFailureString){
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                SchematicsSpecs.getInstance().activityInstance.getResources()
                        .getString(localizationLabel)) != null) {
            edittext.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(localizationLabel)));
        } else {
            edittext.setHint(SchematicsSpecs.getInstance().activityInstance.getResources()
                    .getString(inCaseFailureString));
        }
    }

    /**
     * Hides the scan button and runs a search on the trimmed field text. A keyword already in
     * history keeps its stored favourite value, while a new non-empty keyword is saved with
     * favourite 0. For example, "  ABC " becomes "ABC"; if it is new it is saved and passed on
     * with isFavourite 0.
     */
    private void performSearch() {
        this.buttonScan.setVisibility(View.GONE);
        String keyword = search.getText().toString().trim();

        int favourite = 0;

        if (mydbhelper.isExist(keyword)) {
            favourite = mydbhelper.isFavourite(keyword);
        } else {
            // The trimmed text from toString() is never null, so this test only keeps empty
            // keywords out of the history.
            if (keyword != null && !keyword.isEmpty()) {

                mydbhelper.saveKeyWord(keyword, 0);

            }
        }

        if (typeSearch.equalsIgnoreCase("global_search")) {
            CommonUtilities.hideSoftKeyboard(SchematicsSpecs.getInstance()
                    .getActivityInstance(), R.id.searchfield);

            // These keys go into the argument bundle itself, which becomes the result fragment's
            // arguments below.
            extras.putInt("isFavourite", favourite);
            extras.putString("search_text", keyword);
            if (isFromGlobalSearch) {
                extras.putBoolean("isFromGlobalSearch", isFromGlobalSearch);
            }
            NavigationHandler navigationHandler = NavigationHandler
                    .getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            // NavigationHandler receives the display_result container, the fragment manager, a new
            // transaction and the result fragment with extras.
            navigationHandler.navigateToFragment(R.id.display_result,
                    getFragmentManager(), fragmentTransaction,
                    new SchematicsGlobalResultFragment(), extras);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every result, whatever the request code, and applies the stored scan
        // container ID to the scan activity instance.
        SchematicsSpecs.getInstance().setContainer_ID(
                SchematicsSpecs.getInstance().getSerialScanActivityInstance(),
                SchematicsSpecs.getInstance().getSerialScanContainer_ID());
        // A result without an intent is ignored, so a cancelled scan with no data shows no toast.
        if (requestCode == 1011 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful scan puts the barcode into the field, which filters the history,
                // and then searches on it.
                String result = data.getStringExtra("barcodeString");

                search.setText(result);
                performSearch();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled scan that carries data shows the failure text from its extras as a
                // short toast.
                String failure = data.getStringExtra("failure");
                Toast.makeText(
                        SchematicsSpecs.getInstance().getActivityInstance(),
                        failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter screen may have changed the shared model while this fragment was paused, so
        // it is reread before the summary and icon colour are updated.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();

        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
        }
        /**
         * When the scan icon is shown in the action bar, the scanner and filter layouts are hidden.
         */
        if (AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }
        // Assigning the same text again fires both watchers, so the clear button and the filtered
        // history match the field after a resume.
        search.setText(search.getText());
        // A keyword held by SchematicsDataHandler replaces the field text when one is set.
        if (SchematicsDataHandler.getInstance().getSearchKeyWord() != null) {
            search.setText(SchematicsDataHandler.getInstance()
                    .getSearchKeyWord());
        }
        // Places the cursor after the last character so typing continues at the end.
        search.setSelection(search.getText().length());
    }

    /**
     * Opens results for the history row at the given list position. Example: if the filter "ab"
     * shows ABC then XAB (both not favourites, sorted by keyword), position 1 gives XAB. Unlike
     * performSearch, this method does not check typeSearch, does not save the keyword, and leaves
     * whatever isFavourite the extras already hold.
     */
    public void goToResultsPage(int position) {
        // The adapter's current cursor is used, so the row matches the filtered and sorted list.
        Cursor cursor = adapter.getCursor();
        // The click listener passes a position within the list, so the move succeeds for visible
        // rows.
        cursor.moveToPosition(position);
        String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        search.setText(keyword);

        CommonUtilities.hideSoftKeyboard(SchematicsSpecs.getInstance()
                .getActivityInstance(), R.id.searchfield);

        // The keyword goes into the shared extras, which become the result fragment's arguments.
        extras.putString("search_text", keyword);

        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        navigationHandler.navigateToFragment(R.id.display_result,
                getFragmentManager(), fragmentTransaction,
                new SchematicsGlobalResultFragment(), extras);

    }

    /**
     * Opens results for a keyword whose favourite value the caller already knows. It does not save
     * to history, and it navigates only when typeSearch exactly equals "global_search".
     */
    public void goToResultsPage(String keyWord, int favourite) {
        this.buttonScan.setVisibility(View.GONE);
        search.setText(keyWord);
        CommonUtilities.hideSoftKeyboard(SchematicsSpecs.getInstance()
                .getActivityInstance(), R.id.searchfield);

        if (typeSearch.equals("global_search")) {

            extras.putString("search_text", keyWord);
            extras.putInt("isFavourite", favourite);

            NavigationHandler navigationHandler = NavigationHandler
                    .getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            navigationHandler.navigateToFragment(R.id.display_result,
                    getFragmentManager(), fragmentTransaction,
                    new SchematicsGlobalResultFragment(), extras);
        }
    }

    /**
     * Returns history rows for the filter text. Empty or null text returns every row; otherwise a
     * distinct query matches keywords containing the text. Rows are ordered with favourite
     * descending first, then by keyword ascending.
     */
    public Cursor getSearchList(CharSequence constraint) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        String table = "searchhistory";

        builder.setTables(table);

        // The three columns are written as one comma-separated string, which SQLite reads as a
        // three-column projection inside the generated SELECT.
        String[] asColumnsToReturn = { table + ".keyword," + table + "._id,"
                + table + ".favourite" };

        if (constraint == null || constraint.length() == 0) {

            return builder.query(database, asColumnsToReturn, null, null,
                    null, null, "favourite COLLATE NOCASE DESC, keyword ASC");

        } else {
            // The text is wrapped as "%text%" and bound as an argument. SQLite's default LIKE
            // ignores ASCII case, so "ab" matches "XAB", and a % or _ typed by the user still
            // works as a wildcard.
            return database.query(true, table, asColumnsToReturn, "keyword"
                    + " LIKE ?", new String[] { "%" + constraint.toString() + "%" }, null,
                    null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
        }

    }

    /**
     * Replaces the adapter's data with the full history from mydbhelper, whatever the search field
     * currently holds.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.cursor = mydbhelper.getEntireHistory();
            // changeCursor puts the fresh history in place. Nothing happens when no adapter exists
            // because the first history cursor was null.
            adapter.changeCursor(cursor);
        }
        if (listViewSearchHistory != null && adapter != null) {
            // Setting the adapter again makes the list rebind all of its rows from the new cursor.
            listViewSearchHistory.setAdapter(adapter);
        }
    }

    // ===================Filter Details
    private void setFilterDetailsText() {
        if (globalFilterModelObj != null) {
            productFilterDetailsLayout.setVisibility(View.VISIBLE);
            String globalFilterDetailsText = "";
            if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
                globalFilterDetailsText = globalFilterModelObj.getBrandItem().getBrandName();
            }
            if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
                // The separator is added only once some text is already present, so the summary
                // never starts with " / ".
                if (globalFilterDetailsText == null || globalFilterDetailsText.equalsIgnoreCase("")) {
                    // No need to append separator
                } else {
                    globalFilterDetailsText = globalFilterDetailsText + " / ";
                }
                globalFilterDetailsText = globalFilterDetailsText + globalFilterModelObj.getCategoryItem().getName();
            }
            if (globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
                if (globalFilterDetailsText == null || globalFilterDetailsText.equalsIgnoreCase("")) {
                    // No need to append separator
                } else {
                    globalFilterDetailsText = globalFilterDetailsText + " / ";
                }
                globalFilterDetailsText = globalFilterDetailsText + globalFilterModelObj.getSeriesItem().getSeriesName();
            }
            if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
                if (globalFilterDetailsText == null || globalFilterDetailsText.equalsIgnoreCase("")) {
                    // No need to append separator
                } else {
                    globalFilterDetailsText = globalFilterDetailsText + " / ";
                }
                globalFilterDetailsText = globalFilterDetailsText + globalFilterModelObj.getModelItem().getName();
            }

            if (globalFilterDetailsText != null && globalFilterDetailsText.length() != 0) {
                productFilterDetailsText.setText(globalFilterDetailsText);
            } else {
                productFilterDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            productFilterDetailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation and then removes the global filter. The shared model is set to null
     * and the saved GLOBAL_FILTER_MODEL preference is set to an empty string. The summary is
     * hidden and the icon returns to the unselected colour. The dialog cannot be cancelled by
     * touching outside it, so the user must pick one of the two buttons.
     */
    public void confirmClearAll() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                SchematicsSpecs.getInstance().getActivityInstance()).create();

        String strYes = "Yes";
        String strCancel = "Cancel";

        alertDialog.setCancelable(false);
        alertDialog.setMessage(getResources().getString(
                R.string.clear_filter_msg));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, then the in-memory model and the stored
                        // preference are cleared, so the two stay consistent.
                        alertDialog.dismiss();
                        globalFilterModelObj = null;
                        GlobalFilterDetails.getInstance().setGlobalFilterModel(
                                globalFilterModelObj);
                        CommonUtilities.getInstance().savePreference(
                                SchematicsSpecs.getInstance()
                                        .getActivityInstance(),
                                "GLOBAL_FILTER_MODEL",
                                "");
                        productFilterDetailsLayout.setVisibility(View.GONE);
                        productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    // ===================Filter Details****End****//
    private void displayLocaleLabels(View rootView) {

        TextView barcodeScanText = (TextView) rootView.findViewById(R.id.sp_scanner_text);
        TextView productFilterText = (TextView) rootView.findViewById(R.id.sp_filter_text);
        TextView historyText = (TextView) rootView.findViewById(R.id.sp_txt_history);
        TextView textClearHistory = (TextView) rootView.findViewById(R.id.sp_txt_clear_history);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                SchematicsSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING)) != null) {
            search.setHint(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            SchematicsSpecs.getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                SchematicsSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.LABEL_SCAN_BARCODE)) != null) {
            barcodeScanText.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            SchematicsSpecs.getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.LABEL_SCAN_BARCODE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                SchematicsSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.PF_LABEL_PRODUCT_FILTER)) != null) {
            productFilterText.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            SchematicsSpecs.getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.PF_LABEL_PRODUCT_FILTER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                SchematicsSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.LABEL_RECENTS_HISTORY)) != null) {
            historyText.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            SchematicsSpecs.getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.LABEL_RECENTS_HISTORY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                SchematicsSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.LOCAL_LABEL_CLEAR)) != null) {
            textClearHistory.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(
                            SchematicsSpecs.getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                    R.string.LOCAL_LABEL_CLEAR)));
        }
    }

    @Override
    public void onDestroyView() {
        // Closing dbHelper closes the database that getSearchList queries; onCreateView opens a
        // new one when the view is built again.
        super.onDestroyView();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This runs after onCreateView, so the search field and extras are ready before any
        // argument-driven search.
        super.onViewCreated(view, savedInstanceState);

        /* Code to get serial num from received bundle */
        Bundle bundle = getArguments();
        // A non-blank serialNum argument is searched for once. The key is then set to null, so the
        // blank check skips it if the view is built again from the same arguments.
        if (bundle != null && bundle.containsKey("serialNum")) {
            if (bundle.getString("serialNum") != null && bundle.getString("serialNum").trim().length() > 0) {
                search.setText(bundle.getString("serialNum").trim());
                performSearch();
                bundle.putString("serialNum", null);
            }
        }
        /* Code to receive a selected customer reference search */
        if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") && bundle.containsKey("SELECTED_ATTR_NAME") && bundle.containsKey("SELECTED_ATTR_TYPE") && bundle.containsKey("SELECTED_ATTR_TYPE_VAL")) {
            if (bundle.getString("SELECTED_CUST_REF") != null && bundle.getString("SELECTED_CUST_REF").trim().length() > 0) {
                search.setText(bundle.getString("SELECTED_CUST_REF").trim());
                performSearch();
                bundle.putString("SELECTED_CUST_REF", null);
            }
        }

    }
}
