/*
 * Shows the keyword screen of a lookup search: a history list of earlier keywords that narrows as
 * the user types, a search box and buttons in the action bar's custom view, and a summary of the
 * global product filter. onCreateView reads the fragment arguments, binds the history cursor to a
 * CustomCursorAdapter whose filter calls getSearchList, and wires the click, text and editor
 * listeners. A search from the keyboard or a scanned barcode ends by writing keys into the shared
 * extras bundle and replacing the display_result container with a LookUpSearchResultsFragment.
 * When the go_to_results argument is 1, that replacement happens at once inside onCreateView.
 * onResume re-reads the global filter singleton so changes made in GlobalFilterActivity show on
 * return, and onDestroyView closes the database opened for dbName.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.view.WindowManager;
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
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

import java.util.List;

public class LookupSearchKeyWordsFragment extends Fragment {

    /**
     * History cursor first bound to the adapter; refreshList replaces it with a fresh full-history
     * query after the history is cleared.
     */
    public Cursor cursor;
    Button buttonScan;
    RelativeLayout historyKeywordsLayout;
    LinearLayout scannerFilterLayout, productFilterDetailsLayout, filterLayout, scannerLayout;
    TextView filterIcon, scannerIcon, productFilterIcon, productFilterDetailsText, clearFilterIcon;
    TextView filter_text;
    EditText search;
    Button buttonFavourite;
    /**
     * The fragment's own arguments bundle. The search paths add keys to this same object and hand
     * it to each new results fragment, so keys written by an earlier search stay in it.
     */
    Bundle extras;
    SearchRequest searchRequest;
    /**
     * A search opens a results fragment only when this equals lookup_search; with any other value
     * a search only reads or updates the keyword history.
     */
    String typeSearch;
    String json_name;
    private String db_name;
    GlobalFilterModel globalFilterModelObj;
    private LookupDataBaseHelper lookupdbhelper;
    private CustomCursorAdapter adapter;
    private ListView listViewSearchHistory;
    /**
     * Attribute name under which the keyword is passed on and matched in the request; when the
     * argument is absent, the key search_text is used in its place.
     */
    private String str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE;
    /**
     * Opened readable from dbName in onCreateView and closed in onDestroyView; it stays null when
     * no dbName was passed, and getSearchList queries it.
     */
    private SQLiteDatabase database;
    private LookupSQLiteHelper lookupSqldbHelper;
    private Typeface typeFace;
    private boolean isImportLookup;
    /**
     * When true, the search box takes focus and the soft keyboard is forced visible, both on
     * creation and again on each resume.
     */
    private boolean isKeyBoardEnable;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.lookup_search_keywords_layout, container, false);
        extras = getArguments();
        int navigation = 0;
        if (extras != null) {
            str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE = extras.getString("changed_serial_search_attribute", null);
            typeSearch = extras.getString("type_of_search");
            // Gson returns null for a null string, so searchRequest is null when no search_request
            // argument was given.
            searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
            json_name = extras.getString("json_name");
            // Bundle.getInt yields 0 for a missing key, so only an explicit 1 jumps straight to
            // the results further down.
            navigation = extras.getInt("go_to_results");
            db_name = extras.getString("dbName");
            isImportLookup = extras.getBoolean("isImportLookup", false);
            isKeyBoardEnable = extras.getBoolean("isKeyBoardEnable", false);
        }
        // To retrieve system default DBHelper
        lookupdbhelper = LookupSearchResultDisplayActivity.getInstance().getMydbhelper();

        // The filter model comes from a shared singleton and may be null, which every use in this
        // class checks before reading it.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        if (db_name != null) {
            lookupSqldbHelper = new LookupSQLiteHelper(getActivity(), db_name);
            database = lookupSqldbHelper.getReadableDatabase();
        }
        // To retrieve default data
        cursor = lookupdbhelper.getEntireHistory();

        typeFace = Typeface.createFromAsset(LookupSearchResultDisplayActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listViewSearchHistory = (ListView) view.findViewById(R.id.list_history);
        scannerFilterLayout = (LinearLayout) view.findViewById(R.id.scanner_filter_layout);
        historyKeywordsLayout = (RelativeLayout) view.findViewById(R.id.history_keywords_layout);
        productFilterDetailsLayout = (LinearLayout) view.findViewById(R.id.product_filter_details_layout);
        filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
        scannerLayout = (LinearLayout) view.findViewById(R.id.scanner_layout);

        filterIcon = (TextView) view.findViewById(R.id.filter_icon);
        filterIcon.setTypeface(typeFace);

        clearFilterIcon = (TextView) view.findViewById(R.id.clear_filter_icon);
        clearFilterIcon.setTypeface(typeFace);

        scannerIcon = (TextView) view.findViewById(R.id.scanner_icon);
        scannerIcon.setTypeface(typeFace);

        productFilterIcon = (TextView) view.findViewById(R.id.product_filter_icon);
        productFilterIcon.setTypeface(typeFace);

        productFilterDetailsText = (TextView) view.findViewById(R.id.product_filter_details_text);
        filter_text = (TextView) view.findViewById(R.id.filter_text);
        // Runs before the feature checks below, which can still hide the scannerFilterLayout that
        // this call makes visible.
        setFilterDetailsText();

        // With the scanner entry hidden, the row's weight sum is lowered to 0.5 for the children
        // still shown.
        if (AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "FORCE_HIDE_SCAN_ICON")) {
            scannerLayout.setVisibility(View.GONE);
            scannerFilterLayout.setWeightSum(0.5f);
        }

        filterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LookupSearchResultDisplayActivity.getInstance(), GlobalFilterActivity.class);
                startActivity(intent);

            }
        });
        // The result comes back in onActivityResult under request code 1011, the same code the
        // action bar scan button uses.
        scannerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LookupSearchResultDisplayActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1011);
            }
        });


        // The icon color marks whether a global filter is applied; onResume and confirmClearAll
        // set it again so the color follows later changes.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
           productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
        else
            productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));

        clearFilterIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                confirmClearAll();
            }
        });

        TextView txtClearHistory = (TextView) view.findViewById(R.id.txt_clear_history);
        TextView txt_history = (TextView) view.findViewById(R.id.txt_history);
        txtClearHistory.setTextColor(getResources().getColor(R.color.history_clear_text_color));
        SpannableString content = new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));
        txtClearHistory.setText(content);

        // The search box, back arrow, clear and scan buttons belong to the activity's custom
        // action bar view, not to this fragment's inflated layout.
        final ActionBar actionBar = getActivity().getActionBar();
        final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        back_arrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
        final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
        search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        search.setTextColor(getResources().getColor(R.color.search_edittext_color));
        search.setHintTextColor(getResources().getColor(R.color.actionBarHintColr));

        if (isKeyBoardEnable) {
            search.requestFocus();
            LookupSearchResultDisplayActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager mgr = (InputMethodManager) LookupSearchResultDisplayActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        }

        CXBranding.getInstance().setSearchEditTxtColor(LookupSearchResultDisplayActivity.getInstance(), search);
        CXBranding.getInstance().setActionBarBackArrowColor(LookupSearchResultDisplayActivity.getInstance(), buttnClearText);
        CXBranding.getInstance().setActionBarBackArrowColor(LookupSearchResultDisplayActivity.getInstance(), back_arrow);
        buttonScan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
        buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
        CXBranding.getInstance().setActionBarBackArrowColor(LookupSearchResultDisplayActivity.getInstance(), buttonScan);

        buttonScan.setTypeface(typeFace);

        // Together with the FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR check at the end of this method,
        // the scan button ends up visible only when this flag is absent, that flag is present and
        // go_to_results is not 1; in every other case it is GONE or INVISIBLE.
        if (AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "REMOVE_LOOKUP_SCAN_ICON_IN_ACTIONBAR"))
            buttonScan.setVisibility(View.GONE);
        else
            buttonScan.setVisibility(View.VISIBLE);

        search.setHint(setLocalizationToString(R.string.LABEL_START_TYPING, R.string.START_TYPING));
        filter_text.setText(setLocalizationToString(R.string.PF_LABEL_PRODUCT_FILTER, R.string.Product_filter));
        txtClearHistory.setText(setLocalizationToString(R.string.PF_LABEL_CLEAR, R.string.LABEL_CLEAR_HISTORY));
        txt_history.setText(setLocalizationToString(R.string.LOCALE_LABEL_HISTORY, R.string.LABEL_HISTORY));
        search.setVisibility(View.VISIBLE);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        buttonFavourite.setVisibility(View.GONE);
        // Focus is requested here whatever isKeyBoardEnable holds, but the keyboard is shown
        // explicitly only in the branch above.
        search.requestFocus();
        final InputMethodManager imm = (InputMethodManager) LookupSearchResultDisplayActivity.getInstance()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        // Empties the keyword strip in the action bar; it is made visible only when go_to_results
        // is 1.
        mainLayout.removeAllViews();
        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back closes the whole host activity, not only this fragment.
                LookupSearchResultDisplayActivity.getInstance().finish();
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

            }
        });

        // show the clear button only while the search box has text
        search.addTextChangedListener(new TextWatcher() {

            // Checks the box's full text rather than the edit, so emptying it by any means,
            // including setText("") from the clear button, hides the button.
            public void afterTextChanged(Editable arg0) {
                if (search.getText().toString().length() == 0) {
                    buttnClearText.setVisibility(View.GONE);
                } else {
                    buttnClearText.setVisibility(View.VISIBLE);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        buttnClearText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Setting empty text also fires the filter watcher below, which reloads the
                // unfiltered history.
                search.setText("");
                buttnClearText.setVisibility(View.GONE);

            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the keyboard's search action starts a search; other actions fall
                    // through, and returning false leaves the default editor handling in place.
                    case EditorInfo.IME_ACTION_SEARCH:
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                        performSearch();
                        break;

                    default:
                        break;
                }

                return false;

            }
        });

        // setDisplayOptions replaces every option at once, so the action bar shows only the custom
        // view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        if (cursor != null) {
            System.out.println("dev aaaaaaaaaaaaa");
            // The adapter is given this fragment and dbName. It is built only when a cursor
            // exists, so adapter stays null otherwise, and every later use checks for that.
            adapter = new CustomCursorAdapter(LookupSearchResultDisplayActivity.getInstance(), this, cursor, db_name);
            listViewSearchHistory.setAdapter(adapter);
            registerForContextMenu(listViewSearchHistory);

            listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    System.out.println("dev Item Position: " + position);
                }

            });
            System.out.println("dev bbbbbbbbbbbbbb");
        }

        if (adapter != null) {
            // Setup what to do when the user performs a search
            adapter.setFilterQueryProvider(new FilterQueryProvider() {

                public Cursor runQuery(CharSequence constraint) {
                    // Search for history keywords containing the specified
                    // letters.
                    System.out.println("dev " + constraint.toString());
                    Cursor c = getSearchList(constraint);
                    return c;
                }
            });
        }
        search.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // here before and count are used to track character removing
                // and adding respectively

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // here start and after is used to track the cursor movement and
                // selection of text
            }

            // Every text change, whether typed, scanned or copied from a history tap, refilters
            // the history list.
            public void afterTextChanged(Editable s) {
                System.out.println("dev  " + s.toString());
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }

            }
        });

        // Tapping a row only copies its keyword into the search box through goToResultsPage(int);
        // the search itself still needs the keyboard's search action.
        listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                goToResultsPage(i);
            }
        });

        txtClearHistory.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Yes deletes the stored history through lookupdbhelper, then refreshList binds
                // the list to a fresh query; No only closes the dialog, which cannot be dismissed
                // any other way.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to clear History?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                lookupdbhelper.deleteEntireHistory();
                                refreshList();
                                dialog.cancel();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // go_to_results 1 opens results straight away for the passed searchRequest, so that
        // argument must be present in this case.
        if (navigation == 1) {
            buttonScan.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            mainLayout.setClickable(true);
            int fav = 0;
            // The loop takes the first attribute whose name matches any of the four names, in list
            // order, not by name priority. Example: attributes [master_Model=M1, search_text=K1]
            // give keyword M1; with no match the keyword stays empty.
            List<SearchRequestAttribute> attributes = searchRequest.getAttributes();
            String keyword = "";
            String search_attribute;
            if (str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null) {
                search_attribute = str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE;
            } else {
                search_attribute = "search_text";
            }
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getName().equalsIgnoreCase(search_attribute)) {
                    keyword = attributes.get(i).getValue();
                    break;
                } else if (attributes.get(i).getName().equalsIgnoreCase("master_Serial_Extn08Value")) {
                    keyword = attributes.get(i).getValue();
                    break;
                } else if (attributes.get(i).getName().equalsIgnoreCase("master_ProductSerialNumber")) {
                    keyword = attributes.get(i).getValue();
                    break;
                } else if (attributes.get(i).getName().equalsIgnoreCase("master_Model")) {
                    keyword = attributes.get(i).getValue();
                    break;
                }
            }

            // The favourite flag is read only for a keyword already in history; this path does not
            // save a new keyword, unlike performSearch.
            if (lookupdbhelper.isExist(keyword)) {
                fav = lookupdbhelper.isFavourite(keyword);
            }
            final LookUpSearchResultsFragment lookUpSearchFragment = new LookUpSearchResultsFragment(searchRequest, json_name);
            extras.putInt("isFavourite", fav);
            extras.putString("searchRequest", new Gson().toJson(searchRequest));
            extras.putString("json_name", json_name);
            if (str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null) {
                // Stored under the changed attribute name when one was given, else under
                // search_text.
                extras.putString(str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE, keyword);
            } else {
                extras.putString("search_text", keyword);
            }
            extras.putBoolean("isImportLookup", isImportLookup);
            lookUpSearchFragment.setArguments(extras);
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
        }

        buttonScan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                final Intent i = new Intent(LookupSearchResultDisplayActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(i, 1011);
            }
        });

        // In action bar scanning mode, the in-screen scanner/filter row and the filter summary are
        // hidden, and the history layout fills its parent with zero margins.
        if (AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));

            //Adjust layout
            LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            layout1.setMargins(0, 0, 0, 0);
            historyKeywordsLayout.setLayoutParams(layout1);

        } else {
            // Without that feature, the action bar scan button is kept INVISIBLE, so it still
            // takes its place in the bar.
            buttonScan.setVisibility(View.INVISIBLE);
        }

        return view;

    }

    /**
     * Trims the box text, then records it: a keyword already in history supplies its favourite
     * flag, a new non-empty one is saved with flag 0, and an empty one is neither saved nor marked
     * favourite. Example: "  ab " becomes "ab"; if "ab" is new, it is saved and fav stays 0.
     */
    private void performSearch() {
        buttonScan.setVisibility(View.GONE);
        int fav = 0;
        String keyword = search.getText().toString().trim();
        if (lookupdbhelper.isExist(keyword)) {
            fav = lookupdbhelper.isFavourite(keyword);
        } else if (keyword != null && !keyword.isEmpty()) {
            lookupdbhelper.saveKeyWord(keyword, 0);
        }

        // The keyword is written under the search key and also under master_ProductSerialNumber
        // and master_Model before the results fragment replaces this one.
        if (typeSearch.equalsIgnoreCase("lookup_search")) {

            final LookUpSearchResultsFragment lookUpSearchFragment = new LookUpSearchResultsFragment(searchRequest, json_name);
            extras.putString("searchRequest", new Gson().toJson(searchRequest));
            extras.putString("json_name", json_name);
            extras.putInt("isFavourite", fav);
            if (str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null) {
                extras.putString(str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE, keyword);
            } else {
                extras.putString("search_text", keyword);
            }
            extras.putString("master_ProductSerialNumber", keyword);
            extras.putString("master_Model", keyword);
            extras.putBoolean("isImportLookup", isImportLookup);
            lookUpSearchFragment.setArguments(extras);
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();

        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg;
        String barcodeString;
        // Code 1011 matches both scanner launches; a null data intent is ignored whatever the
        // result code.
        if (requestCode == 1011 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                barcodeString = data.getStringExtra("barcodeString");

                // For the KEA client, keep only the part of the barcode after the first 10 characters
                if (Utils.getInstance().isAClient("KEA")) {
                    // Example: the 13-character code ABCDEFGHIJ123 becomes 123; a code of 10
                    // characters or fewer, or null, is used as received.
                    int splitPos = 10;
                    if (barcodeString != null && barcodeString.length() > splitPos) {
                        String[] barCodes = new String[2];  //Array with size 2
                        barCodes[0] = barcodeString.substring(0, splitPos); //barCodes[0] stores first 10 digits
                        barCodes[1] = barcodeString.substring(splitPos); //barCodes[1] stores rest of the digits
                        barcodeString = barCodes[1];
                    } else {
                        barcodeString = data.getStringExtra("barcodeString");
                    }
                }

                // Setting the text runs both watchers, updating the clear button and refiltering
                // history, before performSearch reads the box.
                search.setText(barcodeString);
                performSearch();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled scan carries its reason in the failure extra, which is shown as a
                // short toast.
                msg = data.getStringExtra("failure");
                Toast.makeText(LookupSearchResultDisplayActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Uses the resource text of localizationLabel as the lookup key and falls back to the resource
     * text of inCaseFailureString when the lookup yields null; the lookup runs once to test and
     * once to read.
     */
    private String setLocalizationToString(int localizationLabel, int inCaseFailureString) {
        String localizationString;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(localizationLabel)) != null) {
            localizationString = LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(localizationLabel));
        } else {
            localizationString = LookupSearchResultDisplayActivity.getInstance().getResources().getString(inCaseFailureString);
        }
        return localizationString;
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including after GlobalFilterActivity, so the filter
        // summary and icon color are rebuilt from the singleton each time.
        super.onResume();

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();

        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
            productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
        else
            productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));


        // Repeats the layout rule from onCreateView because setFilterDetailsText has just made
        // scannerFilterLayout visible again.
        if (AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }

        // Re-setting the same text fires the text watchers, which reapply the history filter and
        // the clear-button state; the caret is then moved to the end.
        search.setText(search.getText());
        search.setSelection(search.getText().length());
        if (getArguments() != null && getArguments().getBoolean("isKeyBoardEnable", false)) {
            search.requestFocus();
            LookupSearchResultDisplayActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager mgr = (InputMethodManager) LookupSearchResultDisplayActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // database is null when no dbName was passed, so there is nothing to close in that case.
        if (database != null) {
            database.close();
        }
    }

    /**
     * Position i is looked up in the adapter's current cursor, so it names the tapped row whether
     * or not the list is filtered. This overload only fills
     * the search box; the filter watcher then re-queries the list, and no search is started.
     */
    public void goToResultsPage(int i) {

        Cursor historyCursor = adapter.getCursor();
        historyCursor.moveToPosition(i);
        // The keyword column is found by name, so this works for the initial history cursor and
        // for getSearchList's results, as both select keyword.
        String keyword = historyCursor.getString(historyCursor.getColumnIndex("keyword"));
        search.setText(keyword);

    }

    /**
     * Fills the box, hides the keyboard and, when typeSearch equals lookup_search exactly, opens
     * the results fragment with the given favourite flag. It does not save the keyword or write
     * the master_ keys or isImportLookup, so any such values already in extras are passed on
     * unchanged.
     */
    public void goToResultsPage(String keyword, int fav) {
        buttonScan.setVisibility(View.GONE);
        search.setText(keyword);
        CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);

        if (typeSearch.equals("lookup_search")) {

            final LookUpSearchResultsFragment lookUpSearchFragment = new LookUpSearchResultsFragment(searchRequest, json_name);
            extras.putString("searchRequest", new Gson().toJson(searchRequest));
            extras.putString("json_name", json_name);
            extras.putInt("isFavourite", fav);
            if (str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null) {
                extras.putString(str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE, keyword);
            } else {
                extras.putString("search_text", keyword);
            }
            lookUpSearchFragment.setArguments(extras);
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();

        }
    }

    /**
     * Returns history rows for the adapter filter: all rows when the constraint is null or empty,
     * otherwise distinct rows whose keyword contains the constraint anywhere; both are sorted by
     * favourite descending, then keyword ascending. Example: "12" matches "A123" and "120". The
     * query runs on database, which is open only when dbName was passed.
     */
    public Cursor getSearchList(CharSequence constraint) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("searchhistory");
        // The three columns are given as one comma-separated string, which is placed into the
        // SELECT list as written.
        String[] columnsToReturn = {"searchhistory.keyword,searchhistory._id,searchhistory.favourite"};
        Cursor mCursor;
        if (constraint == null || constraint.length() == 0) {
            mCursor = queryBuilder.query(database, columnsToReturn, null, null, null, null,
                    "favourite COLLATE NOCASE DESC, keyword ASC");
        } else {
            // The typed text is bound through the ? argument rather than pasted into the SQL, but
            // any % or _ it contains still acts as a LIKE wildcard.
            mCursor = database
                    .query(true, "searchhistory", columnsToReturn, "keyword LIKE ?",
                            new String[]{"%" + constraint.toString() + "%"}, null, null,
                            "favourite COLLATE NOCASE DESC, keyword ASC", null);
        }

        return mCursor;
    }


    /**
     * Requeries the full history through lookupdbhelper and swaps it into the adapter, where
     * changeCursor closes the previous cursor; the adapter is then set on the list again.
     */
    public void refreshList() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            cursor = lookupdbhelper.getEntireHistory();
            adapter.changeCursor(cursor);
        }

        if (listViewSearchHistory != null && adapter != null) {
            listViewSearchHistory.setAdapter(adapter);
        }


    }

    /**
     * Builds the filter summary by joining the non-empty brand, category, series and model names
     * with " / " in that order; for example, brand Acme and series S1 with no category give "Acme
     * / S1". The layout is hidden when there is no model or all four names are empty.
     */
    private void setFilterDetailsText() {

        if (globalFilterModelObj != null) {
            productFilterDetailsLayout.setVisibility(View.VISIBLE);

            String filterText = "";

            if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
                filterText = globalFilterModelObj.getBrandItem().getBrandName();
            }

            if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
                if (filterText != null && !filterText.equalsIgnoreCase(""))
                    filterText = filterText + " / ";
                filterText = filterText + globalFilterModelObj.getCategoryItem().getName();
            }

            if (globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
                if (filterText != null && !filterText.equalsIgnoreCase(""))
                    filterText = filterText + " / ";
                filterText = filterText + globalFilterModelObj.getSeriesItem().getSeriesName();
            }

            if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
                if (filterText != null && !filterText.equalsIgnoreCase(""))
                    filterText = filterText + " / ";
                filterText = filterText + globalFilterModelObj.getModelItem().getName();
            }

            if (filterText != null && filterText.length() != 0)
                productFilterDetailsText.setText(filterText);
            else
                productFilterDetailsLayout.setVisibility(View.GONE);


        } else {
            productFilterDetailsLayout.setVisibility(View.GONE);
        }

        // scannerFilterLayout is hidden when the sb_name argument matches the name checked here,
        // ignoring case, and is shown in every other case.
        if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("PDI")) {
            scannerFilterLayout.setVisibility(View.GONE);

        } else {
            scannerFilterLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Asks before clearing. Yes removes the model from GlobalFilterDetails, stores an empty
     * GLOBAL_FILTER_MODEL preference, hides the summary and sets the icon to the unselected color;
     * Cancel only dismisses, and the dialog cannot be closed without a button.
     */
    public void confirmClearAll() {
        final AlertDialog alertDialog = new AlertDialog.Builder(LookupSearchResultDisplayActivity.getInstance()).create();
        String strYes = LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.PF_YES);
        String strCancel = LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.PF_CANCEL);
        alertDialog.setCancelable(false);
        // Uses the localized message when one exists, else the bundled resource string.
        if (LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.CLEAR_ALL_FILTER)) != null) {
            alertDialog.setMessage(LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.CLEAR_ALL_FILTER)));
        } else {
            alertDialog.setMessage(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.CLEAR_ALL_FILTERS));
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // With the field null, a later setFilterDetailsText or onResume treats the filter
                // as absent until the singleton holds a new model.
                globalFilterModelObj = null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                CommonUtilities.getInstance().savePreference(LookupSearchResultDisplayActivity.getInstance(), "GLOBAL_FILTER_MODEL",
                        "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));


            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
