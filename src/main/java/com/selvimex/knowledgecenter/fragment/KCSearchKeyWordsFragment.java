/*
 * Shows the stored keyword search history under a search field in the action bar, narrows the list
 * as the user types, and hands the chosen keyword to a results fragment placed in the
 * display_result container. onCreateView reads the argument bundle into extras, opens the history
 * through two database helpers, and wires the shared action bar views and listeners. For global,
 * quick or post-filter launches it starts a search at once. performSearch, both goToResultsPage
 * overloads and onActivityResult all end by replacing this fragment with either
 * KCGlobalSearchResultsFragment or KCLookUpSearchFragment, depending on typeSearch. They write the
 * keyword and the saved product-filter values into the same extras bundle, which then becomes the
 * new fragment's arguments. Filter state comes from the GlobalFilterDetails singleton and is read
 * again on every onResume.
 */
package com.selvimex.knowledgecenter.fragment;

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
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.productfilter.ProductFilterSavedItems;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.adapter.KCCustomCursorAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.knowledgecenter.db.KCSQLiteHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.productfilter.common.ProductFilterHandler;

import java.util.List;

public class KCSearchKeyWordsFragment extends Fragment {
    TextView filterIcon;
    TextView clearFilterIcon;
    TextView scannerIcon;
    TextView productFilterIcon;
    TextView productFilterDetailsText;
    TextView index_open_icon;
    TextView bottom_bar_search_icon;
    LinearLayout productFilterDetailsLayout;
    LinearLayout filterLayout;
    LinearLayout scannerLayout;
    RelativeLayout historyKeywordsLayout;
    LinearLayout scannerFilterLayout;
    /**
     * Argument bundle from getArguments. The search paths write search_text, isFavourite and the
     * product-filter strings into this same object before passing it on, so values from an earlier
     * search stay in it until they are overwritten.
     */
    Bundle extras;
    Button buttonScan, buttonFavourite;
    EditText search;
    String json_name, typeSearch;
    SearchRequest searchRequest;
    /**
     * Current product filter taken from the GlobalFilterDetails singleton. A null value means no
     * filter: the details row is hidden and the icon uses the unselected colour.
     */
    GlobalFilterModel globalFilterModelObj = null;
    private KCCustomCursorAdapter adapter;
    private boolean isFromGlobalSearch;

    /**
     * History store owned by the results activity singleton. It checks whether a keyword exists,
     * reads and saves the favourite flag, and deletes all history.
     */
    private KCDataBaseHelper mydbhelper;
    public Cursor cursor;
    private ListView listViewSearchHistory;

    /**
     * Second helper whose readable database serves only getSearchList, the filter queries behind
     * the history adapter. onDestroyView closes that database.
     */
    private KCSQLiteHelper dbHelper;
    private SQLiteDatabase database;
    private Typeface typeFace;
    private String kc_brandString, kc_categoryString, kc_modelString, kc_productSerialString;
    private boolean isProductFilterDataSaved;
    View bottomBar;
    /**
     * isoncreatedone is set near the end of onCreateView and lets onResume re-read the
     * ISPRODUCTFILTERDATASAVED preference. is_productFilterSavedDataDone triggers one search right
     * after the view is built, then is cleared.
     */
    private boolean is_productFilterSavedDataDone, isoncreatedone;
    /**
     * When true, performSearch uses quickSearchText as given, without trimming. onCreateView
     * resets it after the first search, so later searches read the field instead.
     */
    private boolean is_quick_search;
    String quickSearchText;
    /**
     * Both watchers are kept in fields because the search field sits in the activity's action bar,
     * not in this fragment's view. onDestroyView must detach them, or a later instance would add
     * another pair to the same field.
     */
    private TextWatcher clearButtonWatcher, filterWatcher;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing both watchers stops text changes in the shared field from reaching this
        // fragment's adapter and clear button once its view is gone.
        search.removeTextChangedListener(clearButtonWatcher);
        search.removeTextChangedListener(filterWatcher);
        // Cursors returned by getSearchList read from this database, so it is closed only when the
        // view is torn down.
        if (database != null) {
            database.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.global_search_keywords_layout, container, false);
        // Every key is optional. When a key is missing, getInt gives 0, getBoolean gives false and
        // getString gives null. A null bundle leaves all of these fields at their defaults.
        extras = getArguments();
        int navigation = 0;
        if (extras != null) {
            typeSearch = extras.getString("type_of_search");
            Gson gson = new Gson();
            // search_request holds a JSON-encoded SearchRequest. It is read only by the navigation
            // == 1 block further down, which looks through its attributes.
            searchRequest = gson.fromJson(extras.getString("search_request"), SearchRequest.class);
            json_name = extras.getString("json_name");
            // A value of 1 means the screen was opened to show results, which hides the scan
            // button and shows the keyword layout below.
            navigation = extras.getInt("go_to_results");
            is_productFilterSavedDataDone = extras.getBoolean("PRODUCTFILTER_DONE");
            is_quick_search = extras.getBoolean("IS_QUICK_SEARCH");
            quickSearchText = extras.getString("search_text");
            isFromGlobalSearch = extras.getBoolean("isFromGlobalSearch");
        }
        // Needs the results activity singleton to exist already, because every history read and
        // write in this fragment goes through it.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMyDBHelper();
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        dbHelper = new KCSQLiteHelper(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        database = dbHelper.getReadableDatabase();

        // The full history is the first content of the list. Later the adapter's filter swaps in
        // narrowed cursors from getSearchList.
        cursor = mydbhelper.getEntireHistory();
        // The icon font from assets is applied to each icon text view and action bar button, so
        // their text shows as glyphs.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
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
        index_open_icon = (TextView) view.findViewById(R.id.kc_index_open_icon);
        index_open_icon.setTypeface(typeFace);
        bottom_bar_search_icon = (TextView) view.findViewById(R.id.kc_bottom_bar_search_icon);
        bottom_bar_search_icon.setTypeface(typeFace);
        // The bottom bar marks the search tab as selected and greys out the index tab.
        index_open_icon.setTextColor(getResources().getColor(R.color.bottom_bar_disable_color));
        bottom_bar_search_icon.setTextColor(getResources().getColor(R.color.bottom_bar_selected_color));
        bottom_bar_search_icon.setSelected(true);
        bottomBar = view.findViewById(R.id.bottomBar);

        // The bottom bar appears only when the KC_SUMMERY_START_UP feature is on and the item
        // source is SB_OPERATORMANUALS or SB_WORKSHOPMANUALS, compared without case. The editor
        // action and the filter-row hiding at the end use the same test.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") &&
                (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        index_open_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back press can remove this fragment, and then getActivity returns null. The
                // second call is checked for null before the slide animation is applied.
                getActivity().onBackPressed();
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
            }
        });
        // Runs after globalFilterModelObj has been fetched, because the details text is built from
        // it.
        setFilterDetailsText();
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")) {
            scannerLayout.setVisibility(View.GONE);
            scannerFilterLayout.setWeightSum(0.5f);
        }

        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnowledgeCenterSpecs.getInstance().setSerialScanContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.display_result);
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                // Request code 1011 is handled in onActivityResult: a returned barcodeString
                // becomes the search text and a search starts.
                startActivityForResult(intent, 1011);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
                // Started without a result request. Filter changes made there are picked up in
                // onResume, which re-reads the GlobalFilterDetails singleton.
                startActivity(intent);
            }
        });

        // The icon colour shows whether a filter is applied. onResume repeats this, because the
        // filter may have changed while the filter screen was open.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
            productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
        else
            productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));

        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearAll();
            }
        });

        TextView txtClearHistory = (TextView) view.findViewById(R.id.txt_clear_history);
        SpannableString Str = new SpannableString(getResources().getString(R.string.KC_LABEL_CLEAR_HISTORY));
        txtClearHistory.setText(Str);

        // Set before onResume can run, so every resume re-reads the product-filter preference.
        isoncreatedone = true;
        // Every view from here on belongs to the action bar's custom view, which the activity
        // shares, so each one is reconfigured for this screen.
        ActionBar actionBar = KnowledgeCenterSpecs.getInstance().getActivityInstance().getActionBar();
        final Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);

        search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        setLocalizationForEditText(R.string.LABEL_START_TYPING, search, R.string.START_TYPING);

        buttonScan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
        buttonScan.setTypeface(typeFace);
        buttonScan.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        buttonFavourite.setVisibility(View.GONE);
        CXBranding.getInstance().setSearchEditTxtColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), search);
        search.requestFocus();
        final InputMethodManager imm = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        // Clears any views left in this action bar container by an earlier screen.
        mainLayout.removeAllViews();
        back_arrow.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing the screen also drops the shared filter model, so that state is not
                // carried into the next search session. The keyboard is then hidden.
                KnowledgeCenterSpecs.getInstance().getActivityInstance().finish();
                if (globalFilterModelObj != null) {
                    GlobalFilterDetails.getInstance().setGlobalFilterModel(null);
                }
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });

        Button btnRefineSearch = (Button) actionBar.getCustomView().findViewById(R.id.button_refine_search_icon);
        btnRefineSearch.setTypeface(typeFace);
        // The refine-search button is hidden on this screen.
        btnRefineSearch.setVisibility(View.GONE);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Shows the clear button only while the field holds text. The watcher is stored as it is
        // added so that it can be removed later.
        search.addTextChangedListener(clearButtonWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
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
            public void onClick(View view) {
                // Emptying the field also fires filterWatcher, once it is attached. An empty
                // constraint makes getSearchList return the whole history again.
                search.setText("");
                buttnClearText.setVisibility(View.GONE);
            }
        });
        // Set before filterWatcher is attached, so this text does not narrow the history list.
        // clearButtonWatcher still reacts and shows the clear button.
        if (quickSearchText != null)
            search.setText(quickSearchText);

        // A launch from global search starts a search at once, before the editor listener and the
        // history adapter are set up.
        if (isFromGlobalSearch) {
            performSearch();
        }

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false lets the
                // editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                    // The condition uses the same feature and source test as the bottom bar, plus
                    // a check that the screen was not opened from work items.
                    if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {

                        if (search.getText() != null)
                            performSearch();

                    } else {
                        performSearch();
                    }
                }

                return false;
            }
        });

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The adapter exists only when the history query returned a cursor. Without it, the filter
        // provider, filterWatcher and refreshList do nothing. The empty click listener here is
        // replaced further down.
        if (cursor != null) {
            adapter = new KCCustomCursorAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), this, cursor);
            listViewSearchHistory.setAdapter(adapter);
            registerForContextMenu(listViewSearchHistory);
            listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
        if (adapter != null) {
            // Text passed to the adapter's filter comes back here, and the cursor from
            // getSearchList replaces the list contents.
            adapter.setFilterQueryProvider(new FilterQueryProvider() {

                @Override
                public Cursor runQuery(CharSequence constraint) {
                    return getSearchList(constraint);
                }
            });
        }
        search.addTextChangedListener(filterWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the history, so the list shows only keywords that contain
                // the typed text.
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
            }
        });
        listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position is resolved against the adapter's current filtered cursor,
                // not the full history cursor.
                goToResultsPage(position);
            }
        });

        txtClearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to clear History?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // Deletes every stored keyword, then reloads the list so the now-empty
                        // history shows at once.
                        mydbhelper.deleteEntireHistory();
                        refreshList();
                        dialog.cancel();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

                // Create the alert dialog using alert dialog builder
                AlertDialog alert = builder.create();

                alert.show();
            }
        });


        // Requires searchRequest to be present. The loop takes the value of the first attribute
        // named search_text, compared without case. If none matches, keyword stays an empty
        // string.
        if (navigation == 1) {
            buttonScan.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            mainLayout.setClickable(true);
            List<SearchRequestAttribute> attributes = searchRequest.getAttributes();
            String keyword = "";
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getName().equalsIgnoreCase("search_text")) {
                    keyword = attributes.get(i).getValue();
                    break;
                }
            }

            if (mydbhelper.isExist(keyword)) {
                mydbhelper.isFavourite(keyword);
            }
        }

        buttonScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                KnowledgeCenterSpecs.getInstance().setSerialScanContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.display_result);
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1011);
            }
        });

        // After product-filter data has been saved, one search runs with the current field text,
        // and the flag is cleared so it does not run again.
        if (is_productFilterSavedDataDone) {
            performSearch();
            is_productFilterSavedDataDone = false;
        }

        if (is_quick_search) {
            // The clear button is shown directly because the field was filled from
            // quickSearchText. The search then uses that text, and the flag is reset so later
            // searches read the field.
            buttnClearText.setVisibility(View.VISIBLE);
            performSearch();
            is_quick_search = false;
        }

        if (!CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance())) {
        }

        // With the scan icon in the action bar, the in-page scanner and filter row and the filter
        // details are hidden, and the history fills the whole area with no margins. Otherwise the
        // action bar scan button is made INVISIBLE, which keeps its space.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            layout1.setMargins(0, 0, 0, 0);
            historyKeywordsLayout.setLayoutParams(layout1);
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }

        // Localized labels are applied last, so they override the hint set earlier whenever a
        // localized value exists.
        displayLocaleLabels(view);

        // For manual sources opened through the summary start-up feature, and not from work items,
        // the filter and scanner rows are hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") &&
                (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false)) {
            filterLayout.setVisibility(View.GONE);
            scannerFilterLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes need a non-null data intent. With RESULT_OK and no data, nothing
        // happens.
        if (requestCode == 1016 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                // The saved product-filter values are read into the fields, then a search runs
                // with the current field text.
                isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
                ProductFilterSavedItems productfiltersaveditems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
                kc_brandString = productfiltersaveditems.getBrand_value();
                kc_categoryString = productfiltersaveditems.getCategory_value();
                kc_modelString = productfiltersaveditems.getModel_value();
                kc_productSerialString = productfiltersaveditems.getProductSerial_value();
                performSearch();
            }
        }

        if (requestCode == 1011 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                // For this client, a code longer than 10 characters loses its first 10. For
                // example, "ABCDEFGHIJ1234" becomes "1234". A code of 10 characters or fewer is
                // kept whole.
                if (Utils.getInstance().isAClient("KEA")) {
                    if (barcodeString != null && barcodeString.length() > 10) {
                        String[] splitBarcode = {barcodeString.substring(0, 10), barcodeString.substring(10)};
                        barcodeString = splitBarcode[1];
                    } else {
                        barcodeString = data.getStringExtra("barcodeString");
                    }
                }
                // Setting the text fires both watchers, so the history filters to the code before
                // performSearch reads the field.
                search.setText(barcodeString);
                performSearch();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, the scanner's failure message is shown as a short toast.
                String msg = data.getStringExtra("failure");
                Toast.makeText(KnowledgeCenterSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the label key string with LocalizationHelper. If a display value exists it becomes
     * the hint; otherwise the fallback string resource is used.
     */
    private void setLocalizationForEditText(int localizationLabel, EditText edittext, int inCaseFailureString) {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getString(localizationLabel)) != null) {
            edittext.setHint(LocalizationHelper.getInstance().getLabelDisplayValue((getResources().getString(localizationLabel))));
        } else {
            edittext.setHint(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getString(inCaseFailureString));
        }
    }

    /**
     * Resolves the keyword, updates the history store, and replaces this fragment with the results
     * or look-up fragment.
     */
    private void performSearch() {

        // The scan button is hidden for the rest of this search.
        buttonScan.setVisibility(View.GONE);
        // By default the trimmed field text is the keyword.
        String keyword = search.getText().toString().trim();

        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") &&
                !KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER") && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS", false) && !KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") &&
                !KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {

            keyword = search.getText().toString().trim();

        } else {
            // In the other branch a quick-search launch uses quickSearchText untrimmed. For
            // example, with KC_SUMMERY_START_UP off and is_quick_search true, the keyword is
            // quickSearchText even if the field text differs.
            if (is_quick_search)
                keyword = quickSearchText;
        }
        // favourite stays 0 for a new keyword. A stored keyword returns its saved flag, and a new
        // non-empty keyword is saved with flag 0. An empty keyword is never added to history.
        int favourite = 0;
        if (mydbhelper.isExist(keyword)) {
            favourite = mydbhelper.isFavourite(keyword);
        } else {
            if (keyword != null && !keyword.isEmpty())
                mydbhelper.saveKeyWord(keyword, 0);
        }

        // A static field keeps the last keyword for the index web view activity.
        KCIndexWebViewActivity.searchKeyword = keyword;

        // typeSearch is compared without case. Any value other than global_search goes to the
        // look-up fragment.
        if (typeSearch.equalsIgnoreCase("global_search")) {
            CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.searchfield);
            KCGlobalSearchResultsFragment spGlobalSearchResultsFragment = new KCGlobalSearchResultsFragment();
            // The product-filter values are re-read from storage on every search, so the latest
            // saved filter travels with the keyword.
            isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
            ProductFilterSavedItems productfiltersaveditems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            kc_brandString = productfiltersaveditems.getBrand_value();
            kc_categoryString = productfiltersaveditems.getCategory_value();
            kc_modelString = productfiltersaveditems.getModel_value();
            kc_productSerialString = productfiltersaveditems.getProductSerial_value();

            extras.putInt("isFavourite", favourite);
            extras.putString("search_text", keyword);

            extras.putString("brandString", kc_brandString);
            extras.putString("categoryString", kc_categoryString);
            extras.putString("modelString", kc_modelString);
            extras.putString("productserialnumberString", kc_productSerialString);

            if (isFromGlobalSearch) {
                extras.putBoolean("isFromGlobalSearch", isFromGlobalSearch);
            }

            // The same extras bundle, now holding the keyword, favourite flag and filter strings,
            // becomes the results fragment's arguments.
            spGlobalSearchResultsFragment.setArguments(extras);
            // Replaces whatever occupies display_result, which is this fragment when it sits
            // there. Commit is asynchronous.
            getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
        } else
            moveToLookUpFragment();
    }

    /**
     * Opens the look-up fragment with the untrimmed field text, not the trimmed keyword that
     * performSearch resolved.
     */
    private void moveToLookUpFragment() {
        KCLookUpSearchFragment lookUpSearchFragment = new KCLookUpSearchFragment();
        // getArguments returns the bundle that extras also refers to, so these puts change extras
        // as well.
        Bundle bundle = getArguments();
        bundle.putString("search_text", search.getText().toString());
        // Flags the look-up fragment that it was opened from this product-serial search path.
        bundle.putBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP", true);
        lookUpSearchFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
    }

    /**
     * The position is applied to the adapter's current cursor, so a filtered list gives the
     * tapped row. This path always opens global results, whatever typeSearch holds, and does
     * not pass isFavourite.
     */
    public void goToResultsPage(int position) {
        Cursor cursor1 = adapter.getCursor();
        cursor1.moveToPosition(position);
        // The keyword comes from the "keyword" column of the cursor row that was moved to.
        String keyword = cursor1.getString(cursor1.getColumnIndex("keyword"));

        // Setting the text also runs filterWatcher, which narrows the history to this keyword in
        // the background before the fragment is replaced.
        search.setText(keyword);
        KCIndexWebViewActivity.searchKeyword = keyword;
        CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.searchfield);
        KCGlobalSearchResultsFragment spGlobalSearchResultsFragment = new KCGlobalSearchResultsFragment();
        isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
        ProductFilterSavedItems productfiltersaveditems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        kc_brandString = productfiltersaveditems.getBrand_value();
        kc_categoryString = productfiltersaveditems.getCategory_value();
        kc_modelString = productfiltersaveditems.getModel_value();
        kc_productSerialString = productfiltersaveditems.getProductSerial_value();

        extras.putString("search_text", keyword);
        spGlobalSearchResultsFragment.setArguments(extras);

        extras.putString("brandString", kc_brandString);
        extras.putString("categoryString", kc_categoryString);
        extras.putString("modelString", kc_modelString);
        extras.putString("productserialnumberString", kc_productSerialString);

        getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
    }

    /**
     * Builds the cursor for the history list from the searchhistory table. An empty or null
     * constraint returns every row; otherwise it returns distinct rows whose keyword contains the
     * constraint.
     */
    public Cursor getSearchList(CharSequence constraint) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String tables = "searchhistory";
        queryBuilder.setTables(tables);

        // The three columns are given as one comma-joined string inside a single-element array,
        // which SQLite reads as three result columns.
        String argument = "searchhistory.keyword,searchhistory._id,searchhistory.favourite";
        String[] asColumnsToReturn = {argument};
        if (constraint != null && constraint.length() != 0) {
            // The constraint is wrapped as a bound LIKE pattern. For example, "pump" becomes
            // "%pump%" and matches "hydraulic pump". A typed % or _ still acts as a wildcard.
            // Favourites sort first, then keywords alphabetically.
            return database.query(true, tables, asColumnsToReturn, "keyword LIKE ?", new String[]{"%" + constraint.toString() + "%"}, null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
        } else
            return queryBuilder.query(database, asColumnsToReturn, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
    }

    /**
     * Reloads the full history whatever text is in the field, so a clear-all shows the empty list
     * at once. changeCursor closes the cursor it replaces.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            cursor = mydbhelper.getEntireHistory();
            adapter.changeCursor(cursor);
        }
        // Resetting the adapter on the list forces the ListView to rebuild its rows from the new
        // cursor.
        if (listViewSearchHistory != null && adapter != null)
            listViewSearchHistory.setAdapter(adapter);
    }

    /**
     * Opens results for a keyword whose favourite flag the caller already knows. Unlike
     * performSearch, it does not save the keyword to history.
     */
    public void goToResultsPage(String keyword, int favourite) {
        buttonScan.setVisibility(View.GONE);
        search.setText(keyword);
        CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.searchfield);
        // Here the match is case-sensitive, so only exactly "global_search" opens results.
        // performSearch accepts any case.
        if (typeSearch.equals("global_search")) {
            KCGlobalSearchResultsFragment spGlobalSearchResultsFragment = new KCGlobalSearchResultsFragment();
            isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
            ProductFilterSavedItems productfiltersaveditems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
            kc_brandString = productfiltersaveditems.getBrand_value();
            kc_categoryString = productfiltersaveditems.getCategory_value();
            kc_modelString = productfiltersaveditems.getModel_value();
            kc_productSerialString = productfiltersaveditems.getProductSerial_value();

            extras.putString("search_text", keyword);
            extras.putInt("isFavourite", favourite);

            extras.putString("brandString", kc_brandString);
            extras.putString("categoryString", kc_categoryString);
            extras.putString("modelString", kc_modelString);
            extras.putString("productserialnumberString", kc_productSerialString);

            spGlobalSearchResultsFragment.setArguments(extras);
            getFragmentManager().beginTransaction().replace(R.id.display_result, spGlobalSearchResultsFragment).commit();
        } else {
            moveToLookUpFragment();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The filter screen may have replaced or cleared the shared model while this fragment was
        // paused, so the model, details text and icon colour are refreshed on every resume.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();
        if (isoncreatedone) {
            isProductFilterDataSaved = CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
        }
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied())
            productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
        else
            productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));

        // The feature visibility from onCreateView is applied again on resume, except for the
        // layout params change.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Joins the non-empty brand, category, series and model names with " / ". For example, brand
     * "A", no category, series "S1" and model "M2" give "A / S1 / M2". The details row is hidden
     * when the result is empty or there is no model.
     */
    private void setFilterDetailsText() {
        if (globalFilterModelObj != null) {
            productFilterDetailsLayout.setVisibility(View.VISIBLE);
            String filterText = "";
            if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0)
                filterText = globalFilterModelObj.getBrandItem().getBrandName();

            if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
                if (filterText != null && !filterText.equalsIgnoreCase(""))
                    filterText += " / ";
                filterText += globalFilterModelObj.getCategoryItem().getName();
            }
            if (globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
                if (filterText != null && !filterText.equalsIgnoreCase(""))
                    filterText += " / ";
                filterText += globalFilterModelObj.getSeriesItem().getSeriesName();
            }

            if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
                if (filterText != null && !filterText.equalsIgnoreCase(""))
                    filterText += " / ";
                filterText += globalFilterModelObj.getModelItem().getName();
            }

            if (filterText != null && filterText.length() != 0)
                productFilterDetailsText.setText(filterText);
            else
                productFilterDetailsLayout.setVisibility(View.GONE);
        } else
            productFilterDetailsLayout.setVisibility(View.GONE);
    }

    /**
     * Asks before clearing the product filter. Confirming clears the local field, the singleton
     * and the GLOBAL_FILTER_MODEL preference, then hides the details and resets the icon. No new
     * search is started.
     */
    public void confirmClearAll() {
        final AlertDialog alertDialog = new AlertDialog.Builder(KnowledgeCenterSpecs.getInstance().getActivityInstance()).create();
        final String strYes = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_YES);
        final String strCancel = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_CANCEL);

        alertDialog.setCancelable(false);
        alertDialog.setMessage(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CLEAR_FILTER));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        globalFilterModelObj = null;
                        GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                        CommonUtilities.getInstance().savePreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
                        productFilterDetailsLayout.setVisibility(View.GONE);
                        KCSearchKeyWordsFragment.this.productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Replaces the hint and four labels with their localized values. A label without a value keeps
     * the text from the layout, or the hint set earlier.
     */
    private void displayLocaleLabels(View view) {
        TextView barcodeScanText = (TextView) view.findViewById(R.id.scanner_text);
        TextView productFilterText = (TextView) view.findViewById(R.id.filter_text);
        TextView historyText = (TextView) view.findViewById(R.id.txt_history);
        TextView textClearHistory = (TextView) view.findViewById(R.id.txt_clear_history);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_START_TYPING)) != null) {
            search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue((KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_START_TYPING))));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_SCAN_BARCODE)) != null) {
            barcodeScanText.setText(LocalizationHelper.getInstance().getLabelDisplayValue((KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_SCAN_BARCODE))));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER)) != null) {
            productFilterText.setText(LocalizationHelper.getInstance().getLabelDisplayValue((KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER))));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY)) != null) {
            historyText.setText(LocalizationHelper.getInstance().getLabelDisplayValue((KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY))));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_CLEAR)) != null) {
            textClearHistory.setText(LocalizationHelper.getInstance().getLabelDisplayValue((KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_CLEAR))));
        }
    }

}
