/*
 * Shows stock items in a two-column grid with three figures: units on hand, the number of low
 * parts and the total stock value. Result-column definitions for StockItem come from the local
 * database, or are fetched and cached when online. A search then runs, and its reply flows through
 * productListAsyncTask into setPartsListAdapter. That method sums quantities per part code into
 * codeQtyMap and calls getPartsPrice, which asks PartLookup for net prices and writes the value
 * when the reply arrives. A part picked in the lookup screen returns through onActivityResult and
 * becomes the only row, shown as a removable chip.
 */
package com.selvimex.inventory.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchCriteria;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.inventory.adapters.InventoryRecyclerAdapter;
import com.selvimex.partscatalog.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes most of its context, and the action bar title and keyword strip it toggles, from
 * InventoryAllPartsActivity.getInstance() rather than from getActivity().
 */
public class InventoryAllPartsFragment extends Fragment {

    /**
     * Downloads attachment images for downloadAttachment, which runs on a background thread.
     */
    private BitmapManager bitmapManager;
    private Bundle extras;
    /**
     * Column definitions sent as resultDefn in getSearchData; while null, that request carries an
     * empty attribute array.
     */
    private ResultAttribute[] resultAttr;
    /**
     * Caches result definitions per entity name, so the network fetch in onCreateView happens only
     * while nothing is stored for StockItem.
     */
    private MyDataBaseHelper mydbhelper;
    private ActionBar actionBar;
    /**
     * Serves as both the database cache key and the search entity for the main list.
     */
    private String entityName;
    /**
     * Entity queried by getPartsPrice for net prices.
     */
    private String entityNamePartLookUp;
    /**
     * Rows currently shown; each successful search reply replaces it with a new list, and
     * setCheckInOutInfo cuts it down to one item.
     */
    private ArrayList<HomeList> productList;
    /**
     * Attachment bytes filled by downloadAttachment, keyed by the file name the download reports.
     */
    private Map<String, byte[]> mMapImages = new HashMap<>();
    /**
     * Read from the "search_text" argument; stays null when the fragment has no arguments, and is
     * passed to the price lookup as its search key.
     */
    private String mSearckKey;
    RecyclerView recyclerView;
    ProgressDialog progress;
    Typeface typeFace;
    RecyclerView.LayoutManager linearLayoutManager;
    RecyclerView.LayoutManager gridLayoutManager;
    TextView txt_inv_all_parts_check_in, txt_inv_all_parts_low, txt_inv_all_parts_check_out, txt_inv_all_parts_truck_count, txt_inv_all_parts_truck_value;
    TextView globalSearchIcon;
    HomeList[] searchList;
    /**
     * Set by setPartsListAdapter so that onResume can restore the title or chip view after the
     * activity's views were changed elsewhere.
     */
    boolean isFilterApplied = false;
    /**
     * Maps part code to summed available quantity; it is rebuilt on every setPartsListAdapter
     * call, and its keys become the IN values of the price query.
     */
    Map<String, Integer> codeQtyMap = new HashMap<>();

    public InventoryAllPartsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inventory_all_parts, container, false);
        // Icon font used to draw the chip close glyph and the search icon as text.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        mydbhelper = new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());
        entityName = "StockItem";
        entityNamePartLookUp = "PartLookup";
        bitmapManager = new BitmapManager(InventoryAllPartsActivity.getInstance());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_inv_all_parts);
        txt_inv_all_parts_check_in = (TextView) rootView.findViewById(R.id.txt_inv_all_parts_check_in);
        txt_inv_all_parts_check_out = (TextView) rootView.findViewById(R.id.txt_inv_all_parts_check_out);
        txt_inv_all_parts_low = (TextView) rootView.findViewById(R.id.txt_inv_all_parts_low);
        txt_inv_all_parts_truck_value = (TextView) rootView.findViewById(R.id.txt_inv_all_parts_truck_value);
        txt_inv_all_parts_truck_count = (TextView) rootView.findViewById(R.id.txt_inv_all_parts_truck_count);
        // Two spans per row, so items are laid out in two columns.
        gridLayoutManager = new GridLayoutManager(InventoryAllPartsActivity.getInstance(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Without this, onCreateOptionsMenu would not be called and the search icon would not
        // appear.
        setHasOptionsMenu(true);
        InventoryAllPartsActivity.getInstance().txt_actionbar_title.setText("Inventory               ");
        // Only present when the fragment was created with arguments; otherwise mSearckKey stays
        // null.
        if (getArguments() != null) {
            extras = getArguments();
            mSearckKey = extras.getString("search_text");
        }
        actionBar = InventoryAllPartsActivity.getInstance().getActionBar();
        // The back arrow lives in the activity's custom action bar view, so this throws if no
        // custom view is set; tapping it closes the whole activity, not just this fragment.
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryAllPartsActivity.getInstance().finish();
            }
        });
        // Check-in and check-out open the same fragment and differ only in the INVENTORY_TYPE
        // value it receives.
        txt_inv_all_parts_check_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("INVENTORY_TYPE", "CHECK_IN");
                InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryCheckInOutFragment(), args);
            }
        });
        txt_inv_all_parts_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("INVENTORY_TYPE", "CHECK_OUT");
                InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryCheckInOutFragment(), args);
            }
        });
        // Cached definitions skip the network and search at once; otherwise attributesListener
        // stores the fetched definitions and then starts the search. Offline with no cache, only a
        // dialog is shown and the list stays empty.
        try {
            if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
                resultAttr = mydbhelper.getResultDefAttributes(entityName);
                getSearchData();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle input = new Bundle();
                    input.putString("entityName", entityName);
                    attributes.getAttributes(InventoryAllPartsActivity.getInstance(), input);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Shows the shared information dialog with the network message and an OK label.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), InventoryAllPartsActivity.getInstance().getString(R.string.Label_netWorkMsg), InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Accepts four reply shapes for the result definitions: a search entity definition with a
     * ready attribute array, the same definition holding a JSON resultDefn string, or either form
     * directly on the first item. Each shape saves the attributes to the database when present and
     * then runs getSearchData.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                // Status is read only after items were found non-null, so a reply without items
                // reaches neither branch.
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
                    // Only the first returned item is examined; any further items are ignored.
                    SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();
                    if (definition != null) {
                        if (definition.getResultAttributes() == null) {
                            // resultDefn is a JSON string here and is parsed into a
                            // ResultDefinition to get its attributes.
                            ResultDefinition resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition.getAttributes();
                            if (resultAttr != null)
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            getSearchData();
                        } else {
                            resultAttr = definition.getResultAttributes();
                            if (resultAttr != null)
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            getSearchData();
                        }
                    } else {
                        // A zero-length attribute array falls through to the resultDefn string on
                        // the same item.
                        if (searchAttributes[0].getResultAttributes() != null && searchAttributes[0].getResultAttributes().length > 0) {
                            resultAttr = searchAttributes[0].getResultAttributes();
                            if (resultAttr != null)
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            getSearchData();
                        } else if (searchAttributes[0].getResultDefn() != null) {
                            ResultDefinition resultDefinition = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                            // If the string does not parse to an object, no search is started.
                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();
                                if (resultAttr != null)
                                    mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                                getSearchData();
                            }
                        }
                    }

                } else {
                    // A non-success reply clears the definitions and starts no search, so the grid
                    // stays empty.
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * Shows only the first app message's short description; nothing is shown when meta is null or
     * has no messages.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages().size() > 0) {
            String presMessage = meta.getAppMessages().get(0).getShortDesc();
            InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null, (InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO)), presMessage, InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), true);
        }
    }

    /**
     * Works out all summary figures in one pass over the rows, then binds a new adapter. When
     * isPartSelected is true, the action bar title is swapped for a keyword chip with the part
     * code. The progress dialog is shown and dismissed inside this same call.
     */
    private void setPartsListAdapter(ArrayList<HomeList> productList, boolean isPartSelected) {
        isFilterApplied = isPartSelected;
        progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null, null, true, false);
        progress.setContentView(R.layout.progress);
        // Resets the image counters and the completion flag that displayAttachments checks before
        // it rebinds the adapter.
        imageUrlsMap = new HashMap<>();
        imgTotalCount = 0;
        imgDownloadedCount = 0;
        int txt_inv_all_parts_low_count = 0, txt_inv_all_parts_truck_count_count = 0;
        isHomeListCompleted = false;
        // A fresh map each call, so totals from an earlier list never carry over.
        codeQtyMap = new HashMap<>();
        for (final HomeList item : productList) {
            String imageUrl = null, imageName = null, partCode = "";
            if (item != null && item.getAttributes() != null) {
                int qtyCount = 0;
                // Every attribute is checked against all four names; if a name repeats, the last
                // value wins.
                for (int i = 0; i < item.getAttributes().length; i++) {

                    if (item != null && item.getAttributes()[i] != null
                            && item.getAttributes()[i].getName() != null
                            && item.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentUrl")) {
                        imageUrl = item.getAttributes()[i].getValue();
                    }

                    if (item != null && item.getAttributes()[i] != null
                            && item.getAttributes()[i].getName() != null
                            && item.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentName")) {
                        imageName = item.getAttributes()[i].getValue();
                    }

                    if (item != null && item.getAttributes()[i] != null
                            && item.getAttributes()[i].getName() != null
                            && item.getAttributes()[i].getName().equalsIgnoreCase("master_ItemCode")) {
                        partCode = item.getAttributes()[i].getValue();
                    }

                    if (item != null && item.getAttributes()[i] != null
                            && item.getAttributes()[i].getName() != null
                            && item.getAttributes()[i].getName().equalsIgnoreCase("master_AvailableQty")) {
                        if (item.getAttributes()[i].getValue() != null && !item.getAttributes()[i].getValue().isEmpty()) {
                            try {
                                // Commas are stripped and the float is truncated, so "1,200.75"
                                // becomes 1200. Text that does not parse counts as 0.
                                qtyCount = (int) Float.parseFloat(item.getAttributes()[i].getValue().replace(",", ""));
                            } catch (NumberFormatException e) {
                                qtyCount = 0;
                            }
                            // Only positive quantities add to the truck count, so negative stock
                            // does not lower it.
                            if (qtyCount > 0)
                                txt_inv_all_parts_truck_count_count += qtyCount;
                        }
                        // fewer than 5 available counts as low stock
                        if (qtyCount < 5)
                            txt_inv_all_parts_low_count++;
                    }
                }
                // Rows with the same code add up: two rows for "A1" with 3 and 4 give A1 → 7. A
                // row without master_ItemCode is stored under the empty-string key with its
                // quantity.
                if (partCode != null) {
                    if (codeQtyMap != null && codeQtyMap.size() > 0 && codeQtyMap.get(partCode) != null) {
                        codeQtyMap.put(partCode, codeQtyMap.get(partCode) + qtyCount);
                    } else {
                        codeQtyMap.put(partCode, qtyCount);
                    }
                }
                // Each row clears the keyword strip before adding its chip, so only the last row's
                // code stays shown.
                if (isPartSelected) {

                    InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.GONE);
                    InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.VISIBLE);
                    InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.removeAllViews();
                    addDynamicLayout(partCode);
                } else {
                    InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
                    InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
                }
            }
        }
        // Marked complete before the price request, and getPartsPrice sends its request before the
        // labels are set. The truck value label updates later, when the asynchronous price reply
        // arrives.
        isHomeListCompleted = true;
        getPartsPrice();
        txt_inv_all_parts_low.setText("You have " + txt_inv_all_parts_low_count + " Parts thar are low");
        txt_inv_all_parts_truck_count.setText(txt_inv_all_parts_truck_count_count + "");
        if (imageUrlsMap != null && imageUrlsMap.size() > 0) {
        }
        progress.dismiss();
        // Binds the same list instance the close chip later clears and notifies.
        recyclerView.setAdapter(new InventoryRecyclerAdapter(InventoryAllPartsActivity.getInstance(), productList));
    }

    /**
     * The title and keyword strip belong to the activity, so their visibility is restored here
     * from the last state setPartsListAdapter recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFilterApplied) {
            InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.GONE);
            InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.VISIBLE);
        } else {
            InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
            InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the chip: a white-text label with the part code and a close glyph drawn in the icon
     * font, added to the activity's keyword strip.
     */
    private void addDynamicLayout(String value) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(5, 0, 0, 0);
        LinearLayout childLayout = new LinearLayout(InventoryAllPartsActivity.getInstance());
        childLayout.setLayoutParams(params);
        childLayout.setBackgroundColor(Color.WHITE);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.setGravity(Gravity.CENTER_VERTICAL);
        childLayout.setPadding(5, 5, 5, 5);
        // The setBackground call after it replaces this drawable with the branding gradient.
        childLayout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
        childLayout.setBackground(CXBranding.getInstance().getGradientDrawable(InventoryAllPartsActivity.getInstance(), "#2196f3", 1.0f));

        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLP.setMargins(5, 5, 5, 5);
        TextView valueTV = new TextView(InventoryAllPartsActivity.getInstance());
        String text = value;
        valueTV.setText(text);
        valueTV.setGravity(Gravity.CENTER);
        valueTV.setTextColor(getResources().getColor(R.color.white));
        // Branding is applied after the white default, so it has the last word on the text color.
        CXBranding.getInstance().setDynamicKeyWordsTextColor(InventoryAllPartsActivity.getInstance(), valueTV);
        valueTV.setLayoutParams(textViewLP);

        TextView actionCloseTV = new TextView(InventoryAllPartsActivity.getInstance());
        actionCloseTV.setText(InventoryAllPartsActivity.getInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
        actionCloseTV.setTextColor(getResources().getColor(R.color.white));
        CXBranding.getInstance().setDynamicKeyWordsTextColor(InventoryAllPartsActivity.getInstance(), actionCloseTV);
        actionCloseTV.setTypeface(typeFace);
        actionCloseTV.setGravity(Gravity.CENTER);
        actionCloseTV.setLayoutParams(textViewLP);
        // Closing the chip restores the title, empties the current rows and reloads the full
        // unfiltered list from the server.
        actionCloseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
                InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
                productList.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                getSearchData();
            }
        });
        childLayout.addView(valueTV);
        childLayout.addView(actionCloseTV);
        InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.addView(childLayout);
    }

    /**
     * Posts a search for every StockItem in one page of up to 10000 rows, asking for the columns
     * in resultAttr. The reply goes to productListAsyncTask. Offline, only the no-connection
     * dialog is shown.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
            Bundle data = new Bundle();
            try {
                JSONObject mainObj = new JSONObject();
                JSONArray attributes = new JSONArray();
                JSONObject attributesObj = new JSONObject();
                // The first search attribute carries no name and an empty CONTAINS value.
                attributesObj.put("value", "");
                attributesObj.put("condition", "CONTAINS");
                attributes.put(attributesObj);

                // For this client a location filter is added: a technician matches on their email,
                // anyone else on their business entity code. If neither is available, the
                // attribute is sent with only its name and condition.
                if (Utils.getInstance().isAClient("hp")) {
                    JSONObject attributesObj2 = new JSONObject();
                    attributesObj2.put("name", "master_LocationCd");
                    UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                    if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equals("technician")) {
                        attributesObj2.put("value", userSessionInfo.getEmail());
                    } else if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                        attributesObj2.put("value", userSessionInfo.getBusinessEntity().getCode());
                    }
                    attributesObj2.put("condition", "CONTAINS");
                    attributes.put(attributesObj2);
                }

                JSONObject resultDefn = new JSONObject();
                JSONArray resultDefAttributes = new JSONArray();

                // Copies each cached definition field by field into the request's resultDefn
                // array.
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", resultAttr[i].getName());
                        obj.put("type", resultAttr[i].getType());
                        obj.put("label", resultAttr[i].getLabel());
                        obj.put("hidden", resultAttr[i].getHidden());
                        obj.put("alignment", resultAttr[i].getAlignment());
                        obj.put("labelCode", resultAttr[i].getLabelCode());
                        obj.put("displayType", resultAttr[i].getDisplayType());
                        resultDefAttributes.put(obj);
                    }
                }

                resultDefn.put("attributes", resultDefAttributes);
                mainObj.put("entityName", entityName);
                // Paging goes as strings in the JSON body but as ints in the Bundle.
                mainObj.put("pageIndex", "0");
                mainObj.put("pageSize", "10000");
                mainObj.put("attributes", attributes);
                mainObj.put("resultDefn", resultDefn);
                String jsonObj = mainObj.toString();

                // serviceUrl is only set for a logged-in user; otherwise the task receives the
                // Bundle without it.
                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    data.putString("serviceUrl", "/generic/searchResults");
                }
                data.putString("JSON_POST_DATA", jsonObj);
                data.putInt("pageIndex", 0);
                data.putInt("pageSize", 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GenericSearchEntityResultsAsyncTaskPost(getActivity(), data, productListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Handles a search reply exactly as productListAsyncTask does: on success the items become
     * productList and are shown without the filter chip.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        searchList = null;
                        if (mizeResponse.getItems() != null) {
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            searchList = new Gson().fromJson(jsonString, HomeList[].class);
                            productList = new ArrayList<>();
                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }
                            if (productList != null) {
                                setPartsListAdapter(productList, false);
                            }
                        } else if (mizeResponse.getMeta() != null) {
                            handleFailureCase(mizeResponse.getMeta());
                        }
                    } else if (mizeResponse.getMeta() != null) {
                        handleFailureCase(mizeResponse.getMeta());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //Search Task Completed or Not
    final AsyncTaskListener productListAsyncTask = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        // On SUCCESS with items, the items are converted to HomeList rows through a Gson round
        // trip and passed to setPartsListAdapter without the filter. A missing items list, or a
        // non-success status with meta, goes to handleFailureCase. Exceptions, including any from
        // setPartsListAdapter, are only printed.
        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        searchList = null;
                        if (mizeResponse.getItems() != null) {
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            searchList = new Gson().fromJson(jsonString, HomeList[].class);
                            productList = new ArrayList<>();
                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }
                            if (productList != null) {
                                setPartsListAdapter(productList, false);
                            }
                        } else if (mizeResponse.getMeta() != null) {
                            handleFailureCase(mizeResponse.getMeta());
                        }
                    } else if (mizeResponse.getMeta() != null) {
                        handleFailureCase(mizeResponse.getMeta());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so the activity's own items are replaced by the parts catalog menu rather
        // than added to it.
        menu.clear();
        inflater.inflate(R.menu.parts_catalog_menu, menu);
        MenuItem globalSearch = menu.findItem(R.id.global_search);
        // The search item uses a custom action view, and the click handler is attached to the icon
        // text inside it.
        LinearLayout badgeLayout = (LinearLayout) globalSearch.getActionView();
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInventoryPartsList();
            }
        });
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
    }

    /**
     * Counters compared in displayAttachments; both are reset to 0 by setPartsListAdapter.
     */
    int imgTotalCount = 0;
    int imgDownloadedCount = 0;
    Map<String, String> imageUrlsMap = null;

    /**
     * True once setPartsListAdapter has finished its loop over the rows.
     */
    boolean isHomeListCompleted = false;

    /**
     * Shows a progress dialog on the UI thread, downloads in the background, then dismisses the
     * dialog and hands the file to displayAttachments on the UI thread.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {

        ProgressDialog progress;
        String url;
        String fileName;

        public DownloadAttachment(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null, null, true, false);
            progress.setContentView(R.layout.progress);
            TextView progressText = (TextView) progress
                    .findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            displayAttachments(fileName, url);
        }

        @Override
        protected Void doInBackground(Void... params) {
            downloadAttachment(url, fileName);
            return null;
        }
    }

    /**
     * Stores the downloaded bytes under the attachment's own file name; any exception is only
     * printed, so no entry is added for that file.
     */
    public void downloadAttachment(String imagePath, String fileName) {
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(imagePath, fileName);
            if (fileAttachment != null) {
                mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
            }
        } catch (Exception e) {
            System.out.println("Exception in downloading the images");
        }
    }

    /**
     * Writes the stored bytes for filePath to a private file of the same name, then counts this
     * download as done whether or not an entry was found.
     */
    public void displayAttachments(String fileName, String filePath) {
        if (mMapImages != null && mMapImages.size() > 0 && mMapImages.containsKey(filePath)) {
            copyInputStreamToFile(InventoryAllPartsActivity.getInstance(), mMapImages.get(filePath), filePath);
        }

        imgDownloadedCount++;
        // The grid is rebuilt only once the downloaded count matches the expected count and the
        // row pass in setPartsListAdapter has finished.
        if (imgDownloadedCount == imgTotalCount && isHomeListCompleted) {

            recyclerView.setAdapter(new InventoryRecyclerAdapter(InventoryAllPartsActivity.getInstance(), productList));
        }
    }

    /**
     * MODE_PRIVATE replaces an existing file of the same name; the stream is closed in finally,
     * and errors are only printed.
     */
    public void copyInputStreamToFile(Context context, byte[] fileAttachment, String fileName) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(fileAttachment, 0, fileAttachment.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the lookup search screen for StockItem, passing the search request as JSON along with
     * display settings from the assets and resources. The picked row returns through
     * onActivityResult under request code 1004.
     */
    private void getInventoryPartsList() {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<>();
        requestAttribute.setName("search_text");
        requestAttribute.setValue("");
        requestAttribute.setCondition("CONTAINS");
        searchRequestAttributeList.add(requestAttribute);

        // Uses the same location filter rule as getSearchData, built here as a
        // SearchRequestAttribute.
        if (Utils.getInstance().isAClient("hp")) {
            SearchRequestAttribute requestAttribute2 = new SearchRequestAttribute();
            requestAttribute2.setName("master_LocationCd");
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equals("technician")) {
                requestAttribute2.setValue(userSessionInfo.getEmail());
            } else if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                requestAttribute2.setValue(userSessionInfo.getBusinessEntity().getCode());
            }
            requestAttribute2.setCondition("CONTAINS");
            searchRequestAttributeList.add(requestAttribute2);
        }

        searchRequest.setEntityName("StockItem");
        searchRequest.setAttributes(searchRequestAttributeList);
        Intent searchResultsIntent = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_parts.json"));
        mBundle.putString("dbName", "inventory.db");
        mBundle.putString("sb_img_font", InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image));
        mBundle.putString("sb_name", "Inventory");
        searchResultsIntent.putExtras(mBundle);
        // 1004 must match the request code checked in onActivityResult.
        startActivityForResult(searchResultsIntent, 1004);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored; the "item_selected" extra holds
        // the picked row as JSON.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            HomeList changeExtensionItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setCheckInOutInfo(changeExtensionItem);
        }
    }

    /**
     * Replaces the rows with the one picked item and shows it with the filter chip, so the figures
     * then describe only that part.
     */
    public void setCheckInOutInfo(HomeList homeListItem) {
        if (productList == null) {
            productList = new ArrayList<>();
        }
        productList.clear();
        productList.add(homeListItem);
        setPartsListAdapter(productList, true);
    }

    /**
     * Skipped when no part codes were collected. Otherwise asks PartLookup for name, part number
     * and net price of every collected code in one IN query, and fills the truck value label when
     * the reply arrives.
     */
    private void getPartsPrice() {
        if (codeQtyMap != null && codeQtyMap.size() > 0) {
            // This local listener shadows the field of the same name.
            GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
                @Override
                public void onSearchTaskStarted() {

                }

                @Override
                public void onSearchTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null) {
                            if (mizeResponse != null && mizeResponse.getMeta() != null
                                    && mizeResponse.getMeta().getStatus() != null
                                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                                    HomeList[] searchList = new Gson().fromJson(jsonString, HomeList[].class);
                                    float totalAmount = 0;
                                    if (searchList != null && searchList.length > 0) {
                                        for (int i = 0; i < searchList.length; i++) {
                                            String partCode = "";
                                            float partPrice = 0;
                                            if (searchList[i] != null && searchList[i].getAttributes() != null) {
                                                for (int k = 0; k < searchList[i].getAttributes().length; k++) {
                                                    // Each returned row is matched by master_Code; a
                                                    // price of 0 or below, or a code not in codeQtyMap,
                                                    // adds nothing.
                                                    String attrName = searchList[i].getAttributes()[k].getName();
                                                    if (searchList[i].getAttributes()[k] != null && attrName != null && attrName.equalsIgnoreCase("master_Code")) {
                                                        partCode = searchList[i].getAttributes()[k].getValue();
                                                    }
                                                    if (searchList[i].getAttributes()[k] != null && attrName != null && attrName.equalsIgnoreCase("price_NetPrice") && searchList[i].getAttributes()[k].getValue() != null) {
                                                        // An unparsable price throws out of the loop to the
                                                        // outer catch, so the label keeps its earlier text.
                                                        partPrice = Float.parseFloat(searchList[i].getAttributes()[k].getValue().replace(",", ""));
                                                    }
                                                }

                                                if (codeQtyMap != null && codeQtyMap.get(partCode) != null && partPrice > 0) {
                                                    // For A1 → 7 at a net price of 12.50, this adds 87.5
                                                    // to the total.
                                                    totalAmount = totalAmount + (codeQtyMap.get(partCode) * partPrice);
                                                }
                                            }
                                        }
                                    }
                                    // The float is joined as is, so 87.5 shows as the symbol
                                    // followed by "87.5", with no fixed decimals.
                                    txt_inv_all_parts_truck_value.setText(getActivity().getResources().getString(R.string.inventory_price_symbol) + " " + totalAmount);
                                }
                            } else {
                                // A non-success reply shows a zero value; a success reply with no
                                // items leaves the label unchanged.
                                txt_inv_all_parts_truck_value.setText(getActivity().getResources().getString(R.string.inventory_price_symbol) + " " + "0.00");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The three columns requested from the lookup: part name, part number and unit price.
            resultAttrPartLookUp = new ResultAttribute[3];
            ResultAttribute resultAttribute = new ResultAttribute();
            resultAttribute.setName("intl_Name");
            resultAttribute.setType("STRING");
            resultAttribute.setLabel("Part Name");
            resultAttribute.setHidden("N");
            resultAttribute.setAlignment("left");
            resultAttribute.setLabelCode("PRT_NM");
            ResultAttribute resultAttribute2 = new ResultAttribute();
            resultAttribute2.setName("master_Code");
            resultAttribute2.setType("STRING");
            resultAttribute2.setLabel("Part #");
            resultAttribute2.setHidden("N");
            resultAttribute2.setAlignment("left");
            resultAttribute2.setLabelCode("PRT_NO");
            ResultAttribute resultAttribute3 = new ResultAttribute();
            resultAttribute3.setName("price_NetPrice");
            resultAttribute3.setType("NUMBER_2");
            resultAttribute3.setLabel("Unit Price");
            resultAttribute3.setHidden("N");
            resultAttribute3.setAlignment("right");
            resultAttribute3.setLabelCode("UNIT_PRC");
            resultAttrPartLookUp[0] = resultAttribute;
            resultAttrPartLookUp[1] = resultAttribute2;
            resultAttrPartLookUp[2] = resultAttribute3;

            List<SearchCriteria> valuesSearchCriterias = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setCondition("IN");
            searchRequestAttribute.setCriteriaCondition("and");
            searchRequestAttribute.setName("master_Code");
            searchRequestAttribute.setType("STRING");

            try {
                // One criterion per distinct code in codeQtyMap, each on the master_Code field.
                Iterator it = codeQtyMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    SearchCriteria searchCriteria = new SearchCriteria();
                    searchCriteria.setField("master_Code");
                    searchCriteria.setValue((String) pairs.getKey());
                    valuesSearchCriterias.add(searchCriteria);
                }
                searchRequestAttribute.setValues(valuesSearchCriterias);
                // Serialized with Gson and then parsed into a JSONObject, because the search call
                // takes a JSONArray of request attributes.
                JSONObject requestParameters = new JSONObject(new Gson().toJson(searchRequestAttribute));
                JSONArray mArray = new JSONArray();
                mArray.put(requestParameters);
                if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
                    GloabalSearch gloabalSearch = new GloabalSearch(mSearckKey, resultAttrPartLookUp, globalSearchListener1);
                    Bundle data = new Bundle();
                    data.putString("entityName", entityNamePartLookUp);
                    data.putInt("pageSize", 10000);
                    data.putInt("pageIndex", 0);
                    gloabalSearch.getSearchResult(InventoryAllPartsActivity.getInstance(), data, mArray);
                } else {
                    showNoInternetConnectionDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Filled by getPartsPrice just before each price request.
     */
    private ResultAttribute[] resultAttrPartLookUp;

}
