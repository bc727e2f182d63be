/*
 * Shows a searchable, paged list of lookup results inside ExpandableMultiLookUpDisplayActivity and
 * returns the rows the user picks to the calling screen. onCreateView reads the arguments and
 * calls performSearch. That method either takes result attributes cached in the activity's
 * LookupDataBaseHelper or fetches them through Attributes and attributesListener, and
 * getSearchData then posts the SearchRequest and shows the results 20 rows per page. Tapping a row
 * fetches that item's details according to importType and opens a bottom sheet, and the static
 * selectedSRCount is stored per row in srCountMap when the sheet closes. The add button turns the
 * static importRelations or orderItemsMap contents into the activity result and finishes; these
 * static collections are shared across instances and cleared on import, on destroy and on detach.
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.lookupsearch.LookupSQLiteHelper;
import com.selvimex.androidutils.lookupsearch.PurchaseOrderAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AbsListView.OnScrollListener so that onScroll can load the next page when the list is
 * scrolled down to its last row.
 */
public class ExpandableMultiLookUpDisplayFragment extends Fragment implements Constants, AbsListView.OnScrollListener {

    ListView resultsListView;
    TextView txtSbImage, txtSbName, txtNoOfRecords, txtSearchIcon;
    private TextView titleTextView;
    private Typeface typeface;
    EditText etSearchText;
    Button btnAddRequests;
    private Bundle extras;
    private String importType;
    private String displayJson;
    private String db_name;
    private SQLiteDatabase database;
    private LookupSQLiteHelper lookupSqldbHelper;
    private LookupDataBaseHelper lookupdbhelper;
    private String entityName;
    private String entityType;
    private String onClickURL;
    private HomeList[] searchList;
    private ArrayList<HomeList> jobsList;
    /**
     * Trimmed search text. getSearchData reads it again from etSearchText before every request, so
     * the text in the field is always the one sent.
     */
    private String mSearckKey = "";
    /**
     * One-based page number sent as the request's page index. A new search sets it to 1 and
     * onScroll raises it; a page-1 response replaces the list, while later pages are added to its
     * end.
     */
    private int mPdiPageIndex = 1;
    private SearchRequest searchRequest;
    private ExpandableMultiLookUpAdapter expandableMultiLookUpAdapter;

    private TextView txtAddRequest, txtCloseImport;
    /**
     * Static, so it is shared with other classes in this package. It is loaded from srCountMap
     * when a sheet opens and written back to that map when the sheet is closed.
     */
    static int selectedSRCount = 0;

    /**
     * These three collections are static, so what they hold outlives a single fragment instance
     * until an import, onDestroy or onDetach clears them. orderItemsMap groups items by a Long id,
     * and importOrders or importReturns flattens it into orderItems.
     */
    static List<Relation> importRelations = new ArrayList<>();
    static List<PurchaseOrderItem> orderItems = new ArrayList<>();
    static HashMap<Long, List<PurchaseOrderItem>> orderItemsMap = new HashMap<Long, List<PurchaseOrderItem>>();

    /**
     * Maps a list row position to the selection count shown for that row; it is passed to every
     * new ExpandableMultiLookUpAdapter. It is cleared when page 1 is reloaded, because the old
     * positions no longer point at the same rows.
     */
    private LinkedHashMap<Integer, Integer> srCountMap = new LinkedHashMap<>();
    private LinkedHashMap<String, ServiceEntityRequest> selectedServiceRequestsMap = new LinkedHashMap<>();
    /**
     * Result attribute name to display label, filled by getSearchData and handed to the adapter.
     * It is only ever added to, never cleared.
     */
    private HashMap<String, String> labelsMap = new HashMap<>();
    private ArrayList<String> selectedServiceRequests = new ArrayList<>();

    private ResultAttribute[] resultAttr;
    private Dialog bottomSheetDialog;
    private View bottomSheetDialogView = null;
    private ListView bottomSheetOptListView;
    private MultiLookUpBottomSheetAdapter multiLookUpBottomSheetAdapter;
    private boolean isSRChecked = false;
    private TextView closeIconTxt;
    /**
     * The firstVisibleItem at which the end of the list was last reached. Because onScroll needs a
     * new, larger value, each scroll position can ask for the next page only once.
     */
    private int prevVisibleItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multiplelookup_fragment_layout, container, false);
        // The typeface has to exist before initializeViews runs, because that method applies it to
        // the icon text views.
        typeface = Typeface.createFromAsset(ExpandableMultiLookUpDisplayActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        initializeViews(view);
        // The arguments supply the entity, the display JSON, a Gson-serialised SearchRequest, an
        // optional database name, the import type, the detail URL and the entity type. All of them
        // stay null when no arguments are given.
        extras = getArguments();
        if (extras != null) {
            entityName = extras.getString("entityName");
            displayJson = extras.getString("json_name");
            searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
            db_name = extras.getString("dbName");
            importType = extras.getString("import_type");
            onClickURL = extras.getString("import_on_click_url");
            entityType = extras.getString("entityType");
        }

        // Cache of result attributes per entity name; performSearch asks it first so that the
        // attribute request is skipped once the attributes have been saved.
        lookupdbhelper = ExpandableMultiLookUpDisplayActivity.getInstance().getMydbhelper();

        // The readable database is opened only when a dbName argument is present, and
        // onDestroyView closes it.
        if (db_name != null) {
            lookupSqldbHelper = new LookupSQLiteHelper(getActivity(), db_name);
            database = lookupSqldbHelper.getReadableDatabase();
        }
        // Captured here so that the editor action listener below can hide the keyboard.
        InputMethodManager imm = (InputMethodManager) ExpandableMultiLookUpDisplayActivity.getInstance().getSystemService(ExpandableMultiLookUpDisplayActivity.getInstance().INPUT_METHOD_SERVICE);
        mPdiPageIndex = 1;
        // With no arguments, entityName is null and this call throws; the empty catch then skips
        // both the title and the first search. An entity name not listed here keeps the title from
        // the layout.
        try {
            if (entityName.equalsIgnoreCase("ServiceQuoteLookup")) {
                titleTextView.setText("Service Quote");
            } else if (entityName.equalsIgnoreCase("StandardJob")) {
                titleTextView.setText("Standard Job");
            } else if (entityName.equalsIgnoreCase("OrderLookup")) {
                titleTextView.setText("Orders");
            } else if (entityName.equalsIgnoreCase("ReturnLookup")) {
                titleTextView.setText("Returns");
            }
            if (getArguments() != null)
                performSearch();
        } catch (Exception e) {
        }

        // Uses the adapter's item id for the tapped position as the id of the detail request.
        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + expandableMultiLookUpAdapter.getItemId(position));
                handleOnItemClick(position, expandableMultiLookUpAdapter.getItemId(position));
            }
        });

        resultsListView.setOnScrollListener(this);
        txtCloseImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpandableMultiLookUpDisplayActivity.getInstance().finish();
            }
        });

        // Resets to page 1 so that the response replaces the current rows instead of being added
        // to them.
        txtSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearckKey = etSearchText.getText().toString().trim();
                mPdiPageIndex = 1;
                performSearch();
            }
        });
        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH
                if (actionId == 3) {
                    // Hides the keyboard before searching. The listener returns false, so the
                    // editor's default handling of the action still runs.
                    imm.hideSoftInputFromWindow(etSearchText.getWindowToken(), 0);
                    mPdiPageIndex = 1;
                    performSearch();
                }
                return false;
            }
        });

        txtAddRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A switch on a null String throws NullPointerException, so importType must be set
                // in the arguments before the add button is tapped. A type not listed here does
                // nothing.
                switch (importType) {
                    case "PartsImport":
                        importOrders();
                        break;
                    case "SRImport":
                        importRequests();
                        break;
                    case "ReturnsImport":
                        importReturns();
                        break;
                }
            }
        });
        return view;
    }

    private void handleOnItemClick(int position, long itemId) {
        // Sends each import type to its own detail request. All three end in
        // openServiceRequestsBottomSheet, and as in the add button, an import type not listed is
        // ignored.
        switch (importType) {
            case "PartsImport":
                handlePartsImport(position, itemId);
                break;
            case "SRImport":
                handleServiceRequestsImport(position, itemId);
                break;
            case "ReturnsImport":
                handleReturnsImport(position, itemId);
                break;
        }
    }

    /**
     * Posts the row id and the configured onClickURL through GetDetailsAsyncPost. Only a SUCCESS
     * response with at least one item opens the sheet, and only the first item is used,
     * re-serialised to JSON for the sheet adapter.
     */
    private void handleServiceRequestsImport(final int position, long itemId) {
        final Bundle bundle = new Bundle();
        bundle.putString("id", "" + itemId);
        bundle.putString("URL", onClickURL);

        GetDetailsAsyncPost asyncPost = new GetDetailsAsyncPost(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle, new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                        openServiceRequestsBottomSheet(position, jsonString);
                    }
                }
            }
        });
        asyncPost.execute();
    }

    /**
     * Requests the row as a JSON body with both "id" and "number" set to the same row id, run on
     * the shared thread pool. On SUCCESS the first returned item is shown in the bottom sheet.
     */
    private void handleReturnsImport(final int position, long itemId) {
        try {
            Bundle b = new Bundle();
            try {
                JSONObject attributesValue = new JSONObject();
                attributesValue.put("id", itemId);
                attributesValue.put("number", itemId);
                String jsonString = attributesValue.toString();
                // If building the JSON fails, the bundle has no JSON_STRING, yet the request below
                // is still created and run.
                b.putString("JSON_STRING", jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PurchaseOrderAsyncTaskPost purchaseOrderAsyncTaskPost = null;

            purchaseOrderAsyncTaskPost = new PurchaseOrderAsyncTaskPost(ExpandableMultiLookUpDisplayActivity.getInstance(), b, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            openServiceRequestsBottomSheet(position, jsonString);
                        }
                    }
                }

            });

            purchaseOrderAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request as handleReturnsImport. The two flows differ only because the bottom
     * sheet adapter is given importType.
     */
    private void handlePartsImport(final int position, long itemId) {
        try {
            Bundle b = new Bundle();
            try {
                JSONObject attributesValue = new JSONObject();
                attributesValue.put("id", itemId);
                attributesValue.put("number", itemId);
                String jsonString = attributesValue.toString();
                b.putString("JSON_STRING", jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PurchaseOrderAsyncTaskPost purchaseOrderAsyncTaskPost = null;

            purchaseOrderAsyncTaskPost = new PurchaseOrderAsyncTaskPost(ExpandableMultiLookUpDisplayActivity.getInstance(), b, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            openServiceRequestsBottomSheet(position, jsonString);
                        }
                    }
                }

            });

            purchaseOrderAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the static relation list into the "importRelations" extra, sets RESULT_OK and
     * finishes the activity.
     */
    private void importRequests() {
        try {
            String relations = new Gson().toJson(importRelations);
            Intent intent = new Intent();
            intent.putExtra("importRelations", relations);
            ExpandableMultiLookUpDisplayActivity.getInstance().setResult(Activity.RESULT_OK, intent);
            ExpandableMultiLookUpDisplayActivity.getInstance().finish();
        } finally {
            // The finally block clears the shared selection even when serialisation throws, so the
            // next lookup starts with nothing selected. The extra already holds the JSON string,
            // so clearing afterwards does not change the result.
            importRelations.clear();
            selectedSRCount = 0;
        }
    }

    private void importOrders() {
        try {
            // Flattens every group into orderItems in HashMap key order, which is unspecified. For
            // example, {5: [a, b], 9: [c]} gives three items, with the groups in either order.
            for (Long id : orderItemsMap.keySet()) {
                orderItems.addAll(orderItemsMap.get(id));
            }
            String orders = new Gson().toJson(orderItems);
            Intent intent = new Intent();
            intent.putExtra("importOrders", orders);
            ExpandableMultiLookUpDisplayActivity.getInstance().setResult(Activity.RESULT_OK, intent);
            ExpandableMultiLookUpDisplayActivity.getInstance().finish();
        } finally {
            // Clears both the flat list and the map, so items are never added twice by a later
            // import.
            orderItems.clear();
            orderItemsMap.clear();
            selectedSRCount = 0;
        }
    }

    /**
     * Works like importOrders, but the result goes under the "importReturns" extra.
     */
    private void importReturns() {
        try {
            for (Long id : orderItemsMap.keySet()) {
                orderItems.addAll(orderItemsMap.get(id));
            }
            String orders = new Gson().toJson(orderItems);
            Intent intent = new Intent();
            intent.putExtra("importReturns", orders);
            ExpandableMultiLookUpDisplayActivity.getInstance().setResult(Activity.RESULT_OK, intent);
            ExpandableMultiLookUpDisplayActivity.getInstance().finish();
        } finally {
            orderItems.clear();
            orderItemsMap.clear();
            selectedSRCount = 0;
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the database opened in onCreateView and drops the reference, so it is not closed
        // a second time.
        if (database != null) {
            database.close();
            database = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The Fragment lifecycle calls onDestroy before onDetach; both clear the shared static
        // selection, and clearing again is harmless.
        importRelations.clear();
        orderItems.clear();
        orderItemsMap.clear();
        selectedSRCount = 0;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        importRelations.clear();
        orderItems.clear();
        orderItemsMap.clear();
        selectedSRCount = 0;
        super.onDetach();
    }

    /**
     * Builds a new BottomSheetDialog on each tap. It first sets the static selectedSRCount to the
     * count saved for this row, or 0 for a row not yet opened, so the sheet starts from that row's
     * previous selection.
     */
    private void openServiceRequestsBottomSheet(final int position, String domainJsonString) {

        if (srCountMap != null && srCountMap.size() > 0 && srCountMap.containsKey(position)) {
            selectedSRCount = srCountMap.get(position);
        } else {
            selectedSRCount = 0;
        }

        bottomSheetDialog = new BottomSheetDialog(ExpandableMultiLookUpDisplayActivity.getInstance());
        bottomSheetDialogView = ExpandableMultiLookUpDisplayActivity.getInstance().getLayoutInflater().inflate(R.layout.mzbottomsheet_list_layout, null);

        bottomSheetDialog.setContentView(bottomSheetDialogView);

        // The content view's parent exists only after setContentView, so the behavior must be
        // looked up after that call.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) bottomSheetDialogView.getParent());

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The view is measured only once the dialog is shown. Setting the peek height to
                // the full view height then makes the sheet open with all of its content visible.
                mBehavior.setPeekHeight(bottomSheetDialogView.getHeight());
            }
        });

        bottomSheetOptListView = (ListView) bottomSheetDialogView.findViewById(R.id.bottomSheetOptListView);

        // The close icon is looked up through the dialog, because it belongs to the sheet layout
        // and not to the fragment.
        closeIconTxt = (TextView) bottomSheetDialog.findViewById(R.id.closeIconTxt);
        closeIconTxt.setTypeface(typeface);

        closeIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();

                    // Stores the sheet's final count for this row, then builds a new adapter so
                    // that the row shows the updated count.
                    srCountMap.put(position, selectedSRCount);

                    expandableMultiLookUpAdapter = new ExpandableMultiLookUpAdapter(ExpandableMultiLookUpDisplayActivity.getInstance(), jobsList, srCountMap, labelsMap, displayJson);
                    expandableMultiLookUpAdapter.notifyDataSetChanged();
                    resultsListView.setAdapter(expandableMultiLookUpAdapter);
                }
            }
        });

        // The sheet adapter receives the import type, the item JSON and the entity type, and
        // builds its rows from them.
        multiLookUpBottomSheetAdapter = new MultiLookUpBottomSheetAdapter(ExpandableMultiLookUpDisplayActivity.getInstance(), importType, domainJsonString, entityType);
        bottomSheetOptListView.setAdapter(multiLookUpBottomSheetAdapter);

        // With cancel and outside touches turned off, the close icon is the only way to dismiss
        // the sheet, and that icon is what writes the count back into srCountMap.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
    }

    /**
     * If attributes are cached for entityName, they are loaded and the search runs at once.
     * Otherwise they are requested only when the network is available, and attributesListener
     * continues the search when they arrive. With no network, an error dialog is shown.
     */
    private void performSearch() {
        try {
            if (lookupdbhelper.isEntityDefAttributesSaved(entityName)) {
                resultAttr = lookupdbhelper.getResultDefAttributes(entityName);
                getSearchData();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(ExpandableMultiLookUpDisplayActivity.getInstance())) {
                    Attributes resultDefAttributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", entityName);
                    resultDefAttributes.getAttributes(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle);
                } else {
                    showErrorDialog(ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeViews(View view) {
        txtSbImage = (TextView) view.findViewById(R.id.txt_sb_img);
        txtSbName = (TextView) view.findViewById(R.id.txt_sb_name);
        txtNoOfRecords = (TextView) view.findViewById(R.id.txt_no_of_records);
        txtSearchIcon = (TextView) view.findViewById(R.id.requests_ttf_search_icon);
        etSearchText = (EditText) view.findViewById(R.id.requests_edit_text);
        btnAddRequests = (Button) view.findViewById(R.id.btnAddRequests);
        resultsListView = (ListView) view.findViewById(R.id.expandableSearchResultListView);
        txtSearchIcon.setTypeface(typeface);
        txtCloseImport = (TextView) view.findViewById(R.id.back_btn_text);
        txtAddRequest = (TextView) view.findViewById(R.id.text_add_requests);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);

        txtCloseImport.setTypeface(typeface);
        txtAddRequest.setTypeface(typeface);
        // Hides the host activity's action bar, because the layout brings its own title and close
        // controls.
        getActivity().getActionBar().hide();
    }

    private void showErrorDialog(String message) {
        // Shows a single-button information dialog with the given message.
        CommonUtilities.getInstance().showDialog(ExpandableMultiLookUpDisplayActivity.getInstance(), null, ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), message, ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Handles the attribute response by taking only the first item and trying four places in turn:
     * the entity definition's result attributes, its resultDefn JSON string, the item's own result
     * attributes, and the item's own resultDefn string. Any set found is saved under entityName so
     * that later searches skip this request.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    Gson gson = new Gson();
                    SavedSearchDetailItem[] searchAttributes = gson.fromJson(jsonString, SavedSearchDetailItem[].class);
                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                    if (definition != null) {
                        if (definition.getResultAttributes() == null) {
                            // In this branch the search runs only if the parsed definition yields
                            // attributes; the other branches call getSearchData even when none
                            // were found.
                            ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                                getSearchData();
                            }
                        } else {
                            resultAttr = definition.getResultAttributes();
                            if (resultAttr != null) {
                                lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            }
                            getSearchData();
                        }
                    } else if (searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                        resultAttr = searchAttributes[0].getResultAttributes();
                        if (resultAttr != null) {
                            lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                        }
                        getSearchData();
                    } else if (searchAttributes[0].getResultDefn() != null) {
                        ResultDefinition resultDefinition = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                        if (resultDefinition != null) {
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null) {
                                lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            }
                            getSearchData();
                        }
                    }
                } else {
                    // A non-SUCCESS status clears the attributes, and no search is made.
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * Builds and posts one page of results when the network is available. searchRequest is changed
     * in place, so the search text, page and result definition set here stay on it for the next
     * call.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(ExpandableMultiLookUpDisplayActivity.getInstance())) {
            List<SearchRequestAttribute> attributes = searchRequest.getAttributes();
            mSearckKey = etSearchText.getText().toString().trim();
            // Writes the search text into the first attribute named "search_text", ignoring case.
            // If there is no such attribute, the text is not sent.
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getName().equalsIgnoreCase("search_text")) {
                    attributes.get(i).setValue(mSearckKey);
                    break;
                }
            }
            for (int i = 0; i < resultAttr.length; i++) {
                labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }
            searchRequest.setPageIndex((long) mPdiPageIndex);
            // The page size of 20 must match the divisor in onScroll, which works out how many
            // full pages have been loaded.
            searchRequest.setPageSize(20);
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();

            // Copies each cached ResultAttribute field by field into a SearchResponseAttribute, so
            // that the request's result definition names the columns to return.
            for (ResultAttribute item : resultAttr) {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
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
            String jsonobj = new Gson().toJson(searchRequest);
            Bundle bundle = new Bundle();
            bundle.putString("postString", jsonobj);
            LookUpSearchAsyncTaskPost lookUpAsyncTaskPost = new LookUpSearchAsyncTaskPost(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            searchList = null;
                            // The record count comes from the response metadata, so it shows the
                            // server's total and not the number of rows loaded.
                            txtNoOfRecords.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                            if (mizeResponse.getItems() != null) {
                                String jsonString = new Gson().toJson(mizeResponse.getItems());
                                searchList = new Gson().fromJson(jsonString, HomeList[].class);

                                if (jobsList == null) {
                                    jobsList = new ArrayList<>();
                                }
                                // A page-1 response replaces the rows and clears the row counts;
                                // any other page adds to the end. For example, page 2 with 20 rows
                                // after a first page of 20 gives 40 rows.
                                if (jobsList.size() >= 1 && mPdiPageIndex == 1) {
                                    jobsList = new ArrayList<>();
                                    srCountMap.clear();
                                }
                                for (HomeList list : searchList) {
                                    jobsList.add(list);
                                }
                                if (jobsList != null) {
                                    // A new adapter is built for the whole list on each response,
                                    // reusing srCountMap and labelsMap.
                                    expandableMultiLookUpAdapter = new ExpandableMultiLookUpAdapter(ExpandableMultiLookUpDisplayActivity.getInstance(), jobsList, srCountMap, labelsMap, displayJson);
                                    resultsListView.setAdapter(expandableMultiLookUpAdapter);
                                }
                            } else if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                showErrorDialog("No Results Found");
                            }
                        } else if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            showErrorDialog("No Results Found");
                        }
                    }
                }
            });
            lookUpAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showErrorDialog(ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg));
        }
    }

    /**
     * Required by the listener interface; scroll state changes are not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row of the list is visible.
        boolean isLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Worked example: after the first page of 20 rows, totalItemCount is 20 and totalPages is
        // 1. Page index 1 passes the check below and advances to 2.
        int totalPages = totalItemCount / 20;
        if (isLastItem && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {
                // Only downward movement, where the first visible row has grown, loads a page. The
                // position is recorded whenever the end is reached at a new position.
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= totalPages) {
                        mPdiPageIndex++;
                        performSearch();
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }
}
