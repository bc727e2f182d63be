/*
 * Lets the user pick a part, and for check-in also a source location, then hands the choice to
 * InventoryConfirmCheckInOutFragment through the host activity's moveToFragment. The mode comes
 * from the "INVENTORY_TYPE" argument; check-out hides the whole location section. Three
 * sub-screens start with startActivityForResult, and onActivityResult routes their results by
 * request code: 1006 for the barcode scanner, 1004 for the part lookup and 1564 for the location
 * lookup. A scanned code is resolved through an asynchronous GET to "/part/retrieveInfo". The
 * spinner position indexes the parallel mLocTypeEntryCodes/mLocTypeEntryNames arrays, which the
 * location-type filters, the location name display and the bundle passed forward all read.
 */
package com.selvimex.inventory.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.PartKit;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

public class InventoryCheckInOutFragment extends Fragment {

    TextView txt_inv_check_in_location_search;
    TextView txt_inv_check_in_part_search;
    TextView txt_inv_check_in_scan_icon;
    TextView txt_inv_check_in_from_loc;
    TextView btn_inv_check_in_loc_type;
    LinearLayout ll_inv_scan_barcode;
    LinearLayout ll_inv_check_in_loc_type;
    LinearLayout ll_loc_code;
    TextView txt_inv_check_in_loc_type_label;
    TextView txt_inv_check_in_loc_code_label;
    EditText edt_inv_check_in_loc_code;

    TextView txt_inv_check_in_loc_name_label;
    TextView txt_inv_check_in_loc_name_value;

    EditText edt_inv_check_in_part_number;

    private ActionBar actionBar;
    /**
     * Parallel arrays indexed by spinner position. Index 0 is always a blank entry, so entry i of
     * the catalog sits at i + 1.
     */
    private String[] mLocTypeEntryCodes;
    private String[] mLocTypeEntryNames;


    /**
     * Read from the "INVENTORY_TYPE" argument and compared case-insensitively with "CHECK_IN" and
     * "CHECK_OUT". It picks the search entity, the filters, the lookup layout asset and which
     * views are shown.
     */
    String inventoryType = null;
    /**
     * Id of the location last chosen in the location lookup, copied from its "master_Id" attribute
     * by setLocCodeInfo.
     */
    String fromLocationId;

    Spinner spn_inv_check_in_loc_type;

    Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_inventory_check_in,
                container, false);

        // Icon font from the app assets, applied below to the search, scan and dropdown text views
        // so their text draws as glyphs.
        typeFace =  Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");

        edt_inv_check_in_part_number = (EditText) view.findViewById(R.id.edt_inv_check_in_part_number);
        edt_inv_check_in_loc_code = (EditText) view.findViewById(R.id.edt_inv_check_in_loc_code);
        txt_inv_check_in_part_search = (TextView) view.findViewById(R.id.txt_inv_check_in_part_search);
        txt_inv_check_in_scan_icon = (TextView) view.findViewById(R.id.txt_inv_check_in_scan_icon);
        txt_inv_check_in_from_loc = (TextView) view.findViewById(R.id.txt_inv_check_in_from_loc);
        txt_inv_check_in_loc_type_label = (TextView) view.findViewById(R.id.txt_inv_check_in_loc_type_label);
        txt_inv_check_in_loc_code_label = (TextView) view.findViewById(R.id.txt_inv_check_in_loc_code_label);
        txt_inv_check_in_location_search = (TextView) view.findViewById(R.id.txt_inv_check_in_location_search);
        txt_inv_check_in_loc_name_label = (TextView) view.findViewById(R.id.txt_inv_check_in_loc_name_label);
        txt_inv_check_in_loc_name_value = (TextView) view.findViewById(R.id.txt_inv_check_in_loc_name_value);

        Button text_scan_barcode = (Button) view.findViewById(R.id.text_scan_barcode);

        btn_inv_check_in_loc_type = (TextView) view.findViewById(R.id.btn_inv_check_in_loc_type);
        spn_inv_check_in_loc_type = (Spinner) view.findViewById(R.id.spn_inv_check_in_loc_type);

        ll_inv_scan_barcode = (LinearLayout) view.findViewById(R.id.ll_inv_scan_barcode);
        ll_inv_check_in_loc_type = (LinearLayout) view.findViewById(R.id.ll_inv_check_in_loc_type);
        ll_loc_code = (LinearLayout) view.findViewById(R.id.ll_loc_code);

        btn_inv_check_in_loc_type.setTypeface(typeFace);

        txt_inv_check_in_location_search.setTypeface(typeFace);
        txt_inv_check_in_part_search.setTypeface(typeFace);
        txt_inv_check_in_scan_icon.setTypeface(typeFace);

        // The host activity is reached through its static instance: its title is shown and its
        // keyword bar is hidden while this screen is open.
        InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
        InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);

        if(getArguments() != null){
            inventoryType = getArguments().getString("INVENTORY_TYPE");
            if (inventoryType.equalsIgnoreCase("CHECK_IN")) {
                InventoryAllPartsActivity.getInstance().txt_actionbar_title.setText("Check-In          ");
            } else if (inventoryType.equalsIgnoreCase("CHECK_OUT")) {
                InventoryAllPartsActivity.getInstance().txt_actionbar_title.setText("Check-Out         ");
                // Check-out searches stock without a source location, so the location-type,
                // location-code and location-name views are hidden.
                txt_inv_check_in_from_loc.setVisibility(View.GONE);
                txt_inv_check_in_loc_type_label.setVisibility(View.GONE);
                ll_inv_check_in_loc_type.setVisibility(View.GONE);
                txt_inv_check_in_loc_code_label.setVisibility(View.GONE);
                ll_loc_code.setVisibility(View.GONE);
                txt_inv_check_in_loc_name_label.setVisibility(View.GONE);
                txt_inv_check_in_loc_name_value.setVisibility(View.GONE);
            }
        }

        //Getting the instance of ActionBar
        actionBar = InventoryAllPartsActivity.getInstance().getActionBar();
        // The back arrow lives in the action bar's custom view, so it must be looked up there. Its
        // click runs the activity's normal back handling.
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        //Click on back button
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryAllPartsActivity.getInstance().onBackPressed();
            }
        });

        text_scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), CameraTestActivity.class);
                // Request code 1006 marks scanner results in onActivityResult.
                startActivityForResult(intent,1006);
            }
        });

        ll_inv_scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole scan row opens the same scanner as the button, with the same request
                // code.
                Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(intent,1006);
            }
        });

        txt_inv_check_in_part_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches with whatever is typed in the part field, even if it is empty. The
                // filters added depend on the mode and on the selected location type.
                getInventoryPartsList(edt_inv_check_in_part_number.getText().toString());
            }
        });

        txt_inv_check_in_location_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocationCodeList(edt_inv_check_in_loc_code.getText().toString());
            }
        });

        btn_inv_check_in_loc_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon text view acts as the dropdown trigger by forwarding its click to the
                // spinner, which opens the spinner's list.
                spn_inv_check_in_loc_type.performClick();
            }
        });

        // Filled after every view is found, because the method sets the spinner's adapter and
        // selection.
        setLocationTypeSpinnerValues();

        return view;
    }

    /**
     * Builds the location-type choices from the first catalog named "StockLocationType". Example:
     * entries A, B (default "Y"), C give codes ["", A, B, C] and select position 2. If several
     * entries are flagged "Y", the last one wins because the loop overwrites defaultPosition. With
     * no flag, the blank entry at 0 is selected.
     */
    private void setLocationTypeSpinnerValues() {

        List<CatalogItem> catalogList = null;
        List<CatalogEntryCaches> catalogEntryCachesList = null;

        try {
            catalogList = LocalizationHelper.getInstance().datasource.getCatalogs(InventoryAllPartsActivity.getInstance(), "StockLocationType");

            if (catalogList != null && catalogList.size() != 0) {
                catalogEntryCachesList = catalogList.get(0).getCatalogEntryCaches();
            }
            // A missing catalog or missing entries leave arrays of length 1 that hold only the
            // blank entry, so the spinner still shows one row.
            if (catalogEntryCachesList == null) {
                catalogEntryCachesList = new ArrayList<>();
            }

            //Generating location type dropdown, with an empty first entry
            mLocTypeEntryCodes = new String[catalogEntryCachesList.size() + 1];
            mLocTypeEntryNames = new String[catalogEntryCachesList.size() + 1];

            mLocTypeEntryCodes[0] = "";
            mLocTypeEntryNames[0] = "";

            int defaultPosition = -1;
            for (int index = 0; index < catalogEntryCachesList.size(); index++) {
                mLocTypeEntryCodes[index + 1] = catalogEntryCachesList.get(index).getEntryCode();
                mLocTypeEntryNames[index + 1] = catalogEntryCachesList.get(index).getEntryName();

                if (catalogEntryCachesList.get(index).getIsDefault() != null &&
                        catalogEntryCachesList.get(index).getIsDefault().equalsIgnoreCase("Y")) {
                    defaultPosition = (index + 1);
                }
            }
            // The adapter must be in place before setSelection, or the position would have no rows
            // to point at.
            setAdapterForLocationType();
            if (defaultPosition != -1) {
                spn_inv_check_in_loc_type.setSelection(defaultPosition);
            } else {
                spn_inv_check_in_loc_type.setSelection(0);
            }


        } catch (Exception e) {
            // Any failure is only printed. The arrays may then still be null, which later readers
            // of mLocTypeEntryCodes depend on.
            e.printStackTrace();
        }
    }

    private void setAdapterForLocationType() {
        try {
            // Falls back to a single blank name so the adapter always has at least one row.
            if(mLocTypeEntryNames == null || mLocTypeEntryNames.length == 0){
                mLocTypeEntryNames=new String[1];
                mLocTypeEntryNames[0] = "";
            }
            ArrayAdapter<String> mFilterTypeSpinnerAdapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.custom_spinner_layout, mLocTypeEntryNames);
            spn_inv_check_in_loc_type.setAdapter(mFilterTypeSpinnerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to get the list of inventory parts
     */
    public void getInventoryPartsList(String searchText) {

        // Builds a lookup query as a list of name/value/condition attributes. "search_text" always
        // matches the typed text with CONTAINS, and the other filters depend on the mode.
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute  = null;
        List<SearchRequestAttribute> attribList  = new ArrayList<>();
        attribute  = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(searchText);
        attribute.setCondition("CONTAINS");
        attribList.add(attribute);

        // For the "hp" client in check-out, stock is limited to one location. A technician uses
        // their email as the location code; other users use their business entity's code. If
        // neither is available, the attribute is still added, but with no value set.
        if(Utils.getInstance().isAClient("hp") && inventoryType.equalsIgnoreCase("CHECK_OUT")) {

            attribute  = new SearchRequestAttribute();
            attribute.setName("master_LocationCd");
            UserSessionInfo mUserSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            if (mUserSessionInfo != null && mUserSessionInfo.getTypeCode() != null
                    && mUserSessionInfo.getTypeCode().equals("technician")) {
                attribute.setValue(mUserSessionInfo.getEmail());
            } else if (mUserSessionInfo != null && mUserSessionInfo.getBusinessEntity() != null && mUserSessionInfo.getBusinessEntity().getCode() != null) {
                attribute.setValue(mUserSessionInfo.getBusinessEntity().getCode());
            }
            attribute.setCondition("CONTAINS");
            attribList.add(attribute);
        }

        // Check-in filters by the selected location type code (blank when spinner position 0 is
        // chosen), by the exact location code typed, and by item type "Part", on the
        // "StockItemLookUp" entity. Check-out queries "StockItem" with only the filters above.
        if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
            attribute  = new SearchRequestAttribute();
            attribute.setName("master_LocationType");
            attribute.setValue(mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()] );
            attribute.setCondition("EQ");
            attribList.add(attribute);

            attribute  = new SearchRequestAttribute();
            attribute.setName("master_LocationCd");
            attribute.setValue(edt_inv_check_in_loc_code.getText().toString() );
            attribute.setCondition("EQ");
            attribList.add(attribute);

            attribute  = new SearchRequestAttribute();
            attribute.setName("master_ItemType");
            attribute.setValue("Part");
            attribute.setCondition("EQ");
            attribList.add(attribute);
            searchRequest.setEntityName("StockItemLookUp");
        } else if(inventoryType.equalsIgnoreCase("CHECK_OUT")) {
            searchRequest.setEntityName("StockItem");
        }
        searchRequest.setAttributes(attribList);

        Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");

        // The lookup screen receives the query as Gson JSON, plus a layout asset that depends on
        // the mode and the local "inventory.db" database name.
        mBundle.putString("search_request", new Gson().toJson(searchRequest));

        if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_checkin.json"));
        }else if(inventoryType.equalsIgnoreCase("CHECK_OUT")) {
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_parts.json"));
        }
        mBundle.putString("dbName", "inventory.db");
        mBundle.putString("sb_img_font", InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image)+"");
        mBundle.putString("sb_name", "Inventory");
        intent.putExtras(mBundle);

        // Request code 1004: the chosen row comes back to setCheckInOutInfo.
        startActivityForResult(intent, 1004);
    }

    /**
     * Searches business entities or users for the source location. When spinner position 0 (blank)
     * or no type array is present, masterTypeCode stays null. The query then asks for the fixed
     * list of types with IN.
     */
    public void getLocationCodeList(String searchText) {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attribute  = null;
        List<SearchRequestAttribute> attribList  = new ArrayList<>();
        String masterTypeCode = null;

        attribute  = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(searchText);
        attribute.setCondition("CONTAINS");
        attribList.add(attribute);

        attribute  = new SearchRequestAttribute();
        attribute.setName("master_TypeCode");
        if(mLocTypeEntryCodes != null && mLocTypeEntryCodes.length>0
                && spn_inv_check_in_loc_type.getSelectedItemPosition() > 0
                && mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()] != null) {
            masterTypeCode = mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()];
        }
        if(masterTypeCode != null) {
            attribute.setValue(masterTypeCode);
        } else {
            attribute.setValue("dealer, warehouse, user, Supplier, ServiceCenter");
        }

        // The "user" type switches to the "UserLookUp" entity, and the master_TypeCode attribute
        // is never added to the list. Only the "search_text" filter is sent, and no
        // "master_IsActive" filter is added.
        if(masterTypeCode != null && masterTypeCode.equalsIgnoreCase("user")) {
            searchRequest.setEntityName("UserLookUp");
        } else {
            // Any other type, or none, searches "BusinessEntityLookup" by type with IN and keeps
            // only rows whose "master_IsActive" is "Y".
            attribute.setCondition("IN");
            attribList.add(attribute);

            attribute  = new SearchRequestAttribute();
            attribute.setName("master_IsActive");
            attribute.setValue("Y");
            attribute.setCondition("EQ");
            attribList.add(attribute);
            searchRequest.setEntityName("BusinessEntityLookup");
        }

        searchRequest.setAttributes(attribList);

        Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");

        mBundle.putString("search_request", new Gson().toJson(searchRequest));

        // The result layout asset follows the same split: a user-specific asset for "user", and
        // the location-code asset for check-in.
        if(masterTypeCode != null && masterTypeCode.equalsIgnoreCase("user")) {
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inv_loc_code_user.json"));
        } else if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_loc_code.json"));
        }
        mBundle.putString("dbName", "inventory.db");
        mBundle.putString("sb_img_font", InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image)+"");
        mBundle.putString("sb_name", "Inventory");
        intent.putExtras(mBundle);

        // Request code 1564: the chosen row comes back to setLocCodeInfo.
        startActivityForResult(intent, 1564);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scanner result. If no data Intent is returned, the result is ignored entirely. On
        // success, the code fills the part field and is added to the fragment's own argument
        // bundle along with the mode. That bundle is then resolved and passed on by getPartInfo.
        if(requestCode == 1006) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcode = null;
                    barcode = data.getStringExtra("barcodeString");
                    edt_inv_check_in_part_number.setText(barcode);
                    // getArguments returns the bundle this fragment was created with, so the
                    // values added here also stay in its arguments.
                    Bundle mBundle = getArguments();
                    mBundle.putString("master_ItemCode", barcode);
                    mBundle.putString("INVENTORY_TYPE", inventoryType);
                    mBundle.putString("LAUNCH_FRAGMENT_TYPE", null);
                    getPartInfo(barcode, mBundle);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled scan carries a "failure" message, shown as a short toast.
                    String message = data.getStringExtra("failure");
                    Toast.makeText(InventoryAllPartsActivity.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if(requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                // The lookup screen returns the selected row as HomeList JSON under
                // "item_selected". The row's name/value attributes are read by the handler.
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setCheckInOutInfo(homeListItem);
            }
        } else if(requestCode == 1564) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setLocCodeInfo(homeListItem);
            }
        }
    }

    /**
     * Resolves a scanned code to part details before moving to the confirmation screen. A null
     * barcode does nothing. The listener's OnTaskCompleted handles both outcomes: SUCCESS with at
     * least one item navigates, a non-success status shows the failure dialog, and SUCCESS with no
     * items does nothing.
     */
    private void getPartInfo(String barcode, final Bundle bundle) {
        if(barcode != null) {
            AsyncTaskListener mUpdateTechAsyncTaskListener = new AsyncTaskListener() {
                public void OnTaskStarted() {
                }

                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    PartKit partKit = null;
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {

                                    // The first item is serialized to JSON and parsed back, which
                                    // turns the response's generic item into a typed PartKit.
                                    String partKitJsonStr = new Gson().toJson(mizeResponse.getItems().get(0));
                                    partKit = gson.fromJson(partKitJsonStr, PartKit.class);

                                    // Only the first attachment is used. Its name and URL are each
                                    // copied only when non-null.
                                    if(partKit != null && partKit.getPart() != null && partKit.getPart().getAttachments() != null
                                            && partKit.getPart().getAttachments().size() > 0) {
                                        if(partKit.getPart().getAttachments().get(0).getName() != null) {
                                            bundle.putString("part_AttachmentName", partKit.getPart().getAttachments().get(0).getName());
                                        }
                                        if(partKit.getPart().getAttachments().get(0).getUrl() != null) {
                                            bundle.putString("part_AttachmentUrl", partKit.getPart().getAttachments().get(0).getUrl());
                                        }
                                    }

                                    if(partKit != null && partKit.getPart() != null && partKit.getPart().getId() != null) {
                                        bundle.putString("master_ItemId", partKit.getPart().getId()+"");
                                    }

                                    if(partKit != null && partKit.getPart() != null && partKit.getPart().getRequestedQuantity() != null) {
                                        // Stored as a String here, while setCheckInOutInfo stores
                                        // a float under the same "availableQty" key.
                                        bundle.putString("availableQty", partKit.getPart().getRequestedQuantity()+"");
                                    }

                                    // The item name comes from the first localized entry, and only
                                    // when that list, its first element and the name are all
                                    // present.
                                    if(partKit != null && partKit.getPart() != null && partKit.getPart().getPartIntl() != null
                                            && partKit.getPart().getPartIntl().size() > 0 && partKit.getPart().getPartIntl().get(0) != null
                                            && partKit.getPart().getPartIntl().get(0).getName() != null) {
                                        bundle.putString("master_ItemName", partKit.getPart().getPartIntl().get(0).getName());
                                    }

                                    // Both modes open the same confirmation fragment. Only a null
                                    // or unrecognized mode skips navigation.
                                    if(inventoryType != null) {
                                        if (inventoryType.equalsIgnoreCase("CHECK_IN")) {
                                            InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(), bundle);
                                        } else if (inventoryType.equalsIgnoreCase("CHECK_OUT")) {
                                            InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(), bundle);
                                        }
                                    }
                                }
                            } else {
                                if(mizeResponse.getMeta() != null) {
                                    handleFailureCase(mizeResponse.getMeta());
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Request description for GenericAsyncTask: the endpoint path and the HTTP method. The
            // scanned code goes in as the "code" query parameter.
            Bundle bundle1 = new Bundle();
            bundle1.putString("URL", "/part/retrieveInfo");
            bundle1.putString("REQUEST_TYPE", "GET");
            HashMap<String, String> queryParams = new HashMap<>();
            if(barcode != null) {
                queryParams.put("code", barcode);
            }

            //Calling generic Async-Task to retrieve the part info for the scanned code
            GenericAsyncTask mgenericAsyncTask = new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), bundle1, queryParams, mUpdateTechAsyncTaskListener, false);
            // Runs on the shared AsyncTaskManager.THREAD_POOL executor rather than the default
            // serial one.
            mgenericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Shows a failure dialog with the first app message of the response.
     *
     * @param responseMeta
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        // Only the first app message's short description is shown. The dialog uses the
        // REGISTRATION_INFO title and the REGISTRATION_OK button text.
        if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {
            InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null, InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO),
                    responseMeta.getAppMessages().get(0).getShortDesc(), InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), false);
        }
    }

    /**
     * Turns a selected part-lookup row into the confirmation bundle. Attributes are read in order,
     * so a later duplicate overwrites an earlier one. "master_Code" and "master_ItemCode" both set
     * the code, and "intl_Name" and "master_ItemName" both set the name.
     */
    public void setCheckInOutInfo(final HomeList homeListItem) {
        Attributes[] attribs = homeListItem.getAttributes();
        String name = null;
        String value = null;
        String part_AttachmentUrl = null;
        String part_AttachmentName = null;
        float availableQty = 0.0f;

        String master_ItemCode = "";
        String master_ItemName = "";

        String master_BinLocation = "";

        for (int i = 0; i < attribs.length; i++) {
            name = attribs[i].getName();
            value = attribs[i].getValue();
            switch (name) {
                case "master_ItemCode":
                    master_ItemCode = value;
                    break;
                case "master_Code":
                    master_ItemCode = value;
                    break;
                case "master_AvailableQty":
                    if(value != null && !value.isEmpty()) {
                        try {
                            // Thousands separators are stripped before parsing, so "1,250.5"
                            // becomes 1250.5. Text that cannot be parsed leaves the quantity at 0.
                            availableQty = Float.parseFloat(value.replace(",", ""));
                        } catch (NumberFormatException e) {
                        }
                    }
                    break;
                case "part_AttachmentUrl":
                    part_AttachmentUrl = value;
                    break;
                case "part_AttachmentName":
                    part_AttachmentName = value;
                    break;
                case "intl_Name":
                    master_ItemName = value;
                    break;
                case "master_ItemName":
                    master_ItemName = value;
                    break;

                case "master_BinLocation":
                    master_BinLocation = value;
                    break;
                default:
            }
        }


        // Writes into the fragment's own arguments, so the bundle already carries anything the
        // caller supplied. Only the keys below are added or replaced.
        Bundle mBundle = getArguments();
        mBundle.putString("master_ItemCode", master_ItemCode);
        mBundle.putString("part_AttachmentUrl", part_AttachmentUrl);
        mBundle.putString("part_AttachmentName", part_AttachmentName);
        mBundle.putString("master_ItemName", master_ItemName);
        mBundle.putString("master_BinLocation", master_BinLocation);
        mBundle.putFloat("availableQty", availableQty);

        // The source location is taken from the current form state: the type code at the spinner
        // position (blank at 0), the code field, and the name label.
        mBundle.putString("fromLocationType", mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()]);
        mBundle.putString("fromLocationCd", edt_inv_check_in_loc_code.getText().toString());
        mBundle.putString("fromLocationBEName", txt_inv_check_in_loc_name_value.getText().toString());
        mBundle.putString("INVENTORY_TYPE", inventoryType);
        mBundle.putString("LAUNCH_FRAGMENT_TYPE", null);

        // Navigation needs a known mode. Unlike getPartInfo, any non-null value is accepted here.
        if(inventoryType != null) {
            InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(), mBundle);
        }
    }

    /**
     * Fills the location fields from a selected location row. "master_Code", "master_Email" and
     * "master_ItemCode" all feed the location code, so a user row shows its email. The last
     * matching attribute wins.
     */
    public void setLocCodeInfo(final HomeList homeListItem) {
        Attributes[] attribs = homeListItem.getAttributes();
        String name = null;
        String value = null;

        String master_ItemCode = "";
        String master_ItemName = "";

        String master_FirstName = "";
        String master_LastName = "";

        String master_Id = "";

        for (int i = 0; i < attribs.length; i++) {
            name = attribs[i].getName();
            value = attribs[i].getValue();
            switch (name) {
                case "master_Code":
                    master_ItemCode = value;
                    break;
                case "master_Email":
                    master_ItemCode = value;
                    break;
                case "master_ItemCode":
                    master_ItemCode = value;
                    break;
                case "master_AvailableQty":
                    if(value != null && !value.isEmpty()) {
                        try {
                            float availableQty = Float.parseFloat(value.replace(",", ""));
                        } catch (NumberFormatException e) {
                        }
                    }
                    break;
                case "intl_Name":
                    master_ItemName = value;
                    break;
                case "master_ItemName":
                    master_ItemName = value;
                    break;
                case "master_Id":
                    master_Id = value;
                    break;
                case "master_FirstName":
                    master_FirstName = value;
                    break;
                case "master_LastName":
                    master_LastName = value;
                    break;
                default:

            }
        }

        // The location id is kept for later use, and the name label shows the item or entity name.
        fromLocationId = master_Id;
        txt_inv_check_in_loc_name_value.setText(master_ItemName);
        edt_inv_check_in_loc_code.setText(master_ItemCode);

        // For the "user" type, the name label is replaced by the first and last names joined with
        // a space. For example, FirstName "A" and LastName "B" show "A B", and a missing last name
        // leaves a trailing space.
        if(mLocTypeEntryCodes != null && mLocTypeEntryCodes.length>0
                && spn_inv_check_in_loc_type.getSelectedItemPosition() > 0
                && mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()] != null) {
            if(mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()].equalsIgnoreCase("user")) {
                txt_inv_check_in_loc_name_value.setText(master_FirstName + " " + master_LastName);
            }
        }
    }
}
