package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * The Fragment to create a NEW REQUEST for the support Module with the following params
 * <ol type="circle">
 *  <li> Product Serial Search </li>
 *  <li> Model Search </li>
 *  <li> Scan Barcode </li>
 *  <li> Request Type </li>
 *  <li> Extension Code </li>
 * </ol>
 * </p>
 *
 * @see Fragment
 */

public class SupportNewFragment extends Fragment {

    //Declare ui elements
    EditText modelEditTxt;
    TextView modelSearchIcon, model_et_close_btn, tv_filter_icon, help_icon, clearFilterIcon, filterIcon, productFilterDetailsText, tv_close;
    TextView scan_icon, requestTypeSpinnerIcon, sprt_new_extn_ext06code_spinner_icon, scan_icon_productserial, product_mandatoryStar, globalFilterIcon;
    private TextView globalSearchIcon;

    TextView productSerialSearchIcon, support_icon;
    Button btn_scan_barcode, btn_apply, btn_filter_byProdct;
    LinearLayout ll_filterbyprdct, layout_how_do_find_barcode, ll_modelValue, ll_requestType, ll_scanbarcode, ll_extn_ext06code, productFilterDetailsLayout;
    RadioGroup radio_incident_type_group;
    Spinner requestTypeSpinner, sprt_new_extn_ext06code_spinner;
    EditText productSerialEditText;
    String tempRegionCode, tempExtn05Code;
    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;
    //Initialize variables.
    private boolean oncretealreadyCalled, isAAGCO_Client;
    private Activity _activityInsatnce;
    private Typeface _typeFace;
    private TextView txt_Instant_F_n_Q, txt_support;
    private TextView trmbl_client_validation_1, trmbl_client_validation_2;
    private int _mainContainerId, _supportType;
    String[] barCodes;
    boolean hasMultiScanItems;
    GlobalFilterModel globalFilterModelObj;

    /**
     * <p>
     * <b>initializeViews</b>: Initializes the views of this fragment.
     * </p>
     *
     * @param view - The fragment's root view
     */
    private void initializeViews(View view) {

        support_icon = (TextView) view.findViewById(R.id.support_icon);
        // _typeFace must be assigned before initializeViews runs; the icon TextViews render their
        // text with it.
        support_icon.setTypeface(_typeFace);
        scan_icon = (TextView) view.findViewById(R.id.scan_icon);
        scan_icon.setTypeface(_typeFace);
        scan_icon_productserial = (TextView) view.findViewById(R.id.scan_icon_productserial);
        scan_icon_productserial.setTypeface(_typeFace);
        help_icon = (TextView) view.findViewById(R.id.help_icon);
        help_icon.setTypeface(_typeFace);
        btn_apply = (Button) view.findViewById(R.id.btn_apply);
        productSerialSearchIcon = (TextView) view.findViewById(R.id.productSerialSearch);
        productSerialSearchIcon.setTypeface(_typeFace);
        productSerialEditText = (EditText) view.findViewById(R.id.productSerialEditText);
        btn_scan_barcode = (Button) view.findViewById(R.id.text_scan_barcode);
        radio_incident_type_group = (RadioGroup) view.findViewById(R.id.radio_incident_type_group);
        layout_how_do_find_barcode = (LinearLayout) view.findViewById(R.id.layout_how_do_find_barcode);
        ll_filterbyprdct = (LinearLayout)view.findViewById(R.id.ll_filterbyprdct);
        tv_filter_icon = (TextView) view.findViewById(R.id.tv_filter_icon);
        tv_filter_icon.setTypeface(_typeFace);
        btn_filter_byProdct = (Button) view.findViewById(R.id.text_filter_byProdct);
        productFilterDetailsLayout = (LinearLayout) view.findViewById(R.id.sp_getstarted_product_filter_details_layout);
        productFilterDetailsText = (TextView) view.findViewById(R.id.sp_getstarted_product_filter_details_text);
        filterIcon = (TextView) view.findViewById(R.id.sp_getstarted_filter_icon);
        filterIcon.setTypeface(_typeFace);
        clearFilterIcon = (TextView) view.findViewById(R.id.sp_getstarted_clear_filter_icon);
        clearFilterIcon.setTypeface(_typeFace);
        tv_close = (TextView) view.findViewById(R.id.et_close_btn);
        // This is the same Typeface object, reused for the close buttons and the remaining icons.
        Typeface typeface = _typeFace;
        // The serial field is paired with its own close button, like the model field below.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialEditText, tv_close, typeface);
        txt_support = (TextView) view.findViewById(R.id.txt_support);
        //Link with Instant F&Q Textview
        txt_Instant_F_n_Q = (TextView) view.findViewById(R.id.text_instant_F_n_Q);
        //Model Edit text
        modelEditTxt = (EditText) view.findViewById(R.id.modelEditTxt);
        //Model Search Close button
        model_et_close_btn = (TextView) view.findViewById(R.id.model_et_close_btn);
        //Model Search Icon
        modelSearchIcon = (TextView) view.findViewById(R.id.modelSearchIcon);
        modelSearchIcon.setTypeface(typeface);
        //Clear the model text with the close button
        EditTextClearWatcher.getInstance().clearEditTextWithButton(modelEditTxt, model_et_close_btn, typeface);
        //Layout for the model value
        ll_modelValue = (LinearLayout) view.findViewById(R.id.ll_modelValue);
        //Linear Layout with Scan Barcode
        ll_scanbarcode = (LinearLayout) view.findViewById(R.id.ll_scanbarcode);
        //Linear Layout with extension code
        ll_extn_ext06code = (LinearLayout) view.findViewById(R.id.ll_extn_ext06code);
        //Layout for Request Type
        ll_requestType = (LinearLayout) view.findViewById(R.id.ll_requestType);
        //Request Type Spinner
        requestTypeSpinner = (Spinner) view.findViewById(R.id.su_new_requestTypeSpinner);
        //Request type Spinner Icon
        requestTypeSpinnerIcon = (TextView) view.findViewById(R.id.su_new_requestTypeSpinnerIcon);
        requestTypeSpinnerIcon.setTypeface(typeface);
        //Extn ext06code Spinner
        sprt_new_extn_ext06code_spinner = (Spinner) view.findViewById(R.id.sprt_new_extn_ext06code_spinner);
        //Extn ext06code Spinner Icon
        sprt_new_extn_ext06code_spinner_icon = (TextView) view.findViewById(R.id.sprt_new_extn_ext06code_spinner_icon);
        sprt_new_extn_ext06code_spinner_icon.setTypeface(typeface);
        trmbl_client_validation_1 = (TextView) view.findViewById(R.id.trmbl_client_validation_1);
        trmbl_client_validation_2 = (TextView) view.findViewById(R.id.trmbl_client_validation_2);

        //Support
        if (_supportType == 0) {
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce, R.string.SUPPORT_LABEL_NEW_REQUEST,
                    R.string.SMARTPANEL_NEW_REQUEST));
        } else if (_supportType == 1) {
            //Parts
            txt_support.setText(LocalizationHelper.getInstance().getLocaleString(_activityInsatnce, R.string.SUPPORT_LABEL_NEW_REQUEST,
                    R.string.SMARTPANEL_NEW_REQUEST));
        }

        product_mandatoryStar = (TextView) view.findViewById(R.id.product_mandatoryStar);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.support_inbox_menu, menu);
        // Both menu items need an action layout whose root is a LinearLayout; any other root makes
        // these casts fail.
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(_typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Reset the client and server side validation state
                SupportActionHandler.getInstance().initClientSideValidMap();
                // Validation state from the request being edited is cleared before leaving for
                // search, so no stale errors are carried into it.
                SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());

                // This feature flag chooses between the shared global search screen and the
                // support-specific search screen.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    // Only support types 0 and 1 set a smart block. For any other value no
                    // "selectedSmartBlock" extra is sent, and the static smartBlockToSearch keeps
                    // whatever an earlier launch left in it.
                    if(_supportType == 0){
                        mBundle.putString("selectedSmartBlock", "SB_SUPPORT");
                        // This is a static field, so it is shared by every instance and survives
                        // this fragment.
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
                    }
                    else if(_supportType == 1){
                        mBundle.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
                    }
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(_typeFace);
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                startActivity(intent);
            }


        });

        //setting global filter button based in product filter applied product filter
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // An applied product filter changes both icons: the filter icon takes the selected colour,
        // and the search icon switches to the filtered-search glyph.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.product_filter_applied_search_icon));
            //The applied filter search icon uses a 22sp font size
            globalSearchIcon.setTextSize(22);

        } else {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
            //The font size is 18sp for the magnifier search icon.
            globalSearchIcon.setTextSize(18);
        }

        // Without the global product filter feature the icon stays hidden. It was already set to
        // GONE above.
        if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        // This records that the options menu has been built.
        oncretealreadyCalled = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after the framework has put back saved view state, so clearing here discards
        // any restored serial and model text. productSerialEditText must already be bound by
        // initializeViews when this runs.
        productSerialEditText.setText("");
        if (modelEditTxt != null) {
            modelEditTxt.setText("");
        }
        if (requestTypeSpinner != null && requestTypeCatalogEntryCacheses != null) {
            // The spinner returns to the catalog's default entry, not to the selection that was
            // saved. This is skipped while the catalog list has not been loaded.
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
        }
    }


    /**
     * <p>
     * <b>getProductSerialNumber</b>: This method will be called to get the Request object ready for
     * Product Serial search request
     * </p>
     */
    private void getProductSerialNumber( int pageIndex) {
        //Call the generic list module with Model Serial Search Action
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        // There are two request shapes. This branch sends eleven fixed attributes to the
        // web-service lookup; several are sent with a null or empty value rather than left out.
        // The other branch sends three attributes with match conditions.
        if(isAAGCO_Client){
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("serialNumber");
            attribute.setValue(productSerialEditText.getText().toString());
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("regionCode");
            attribute1.setValue(tempRegionCode);
            attributes.add(attribute1);

            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("contractCode");
            attribute2.setValue("");
            attributes.add(attribute2);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("dealerCode");
            attribute3.setValue(null);
            attributes.add(attribute3);

            SearchRequestAttribute attribute4 = new SearchRequestAttribute();
            attribute4.setName("warrantyProductCode");
            attribute4.setValue(null);
            attributes.add(attribute4);

            SearchRequestAttribute attribute5 = new SearchRequestAttribute();
            attribute5.setName("warrantyModelCode");
            attribute5.setValue(null);
            attributes.add(attribute5);

            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("customerName");
            attribute6.setValue(null);
            attributes.add(attribute6);

            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("customerCity");
            attribute7.setValue(null);
            attributes.add(attribute7);

            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("customerState");
            attribute8.setValue(null);
            attributes.add(attribute8);

            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("requestorTypeX0020");
            attribute9.setValue(null);
            attributes.add(attribute9);

            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            attribute10.setName("supportLocation");
            attribute10.setValue(tempExtn05Code);
            attributes.add(attribute10);
        }else {
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(productSerialEditText.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            //Brand Code as a summary parameter
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("master_BrandCode");
            String default_brand_code = "";
            try {
                default_brand_code = CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE");
                // If no brand preference is stored, the user's default brand code is used, or ""
                // when there is no default brand. If an exception is thrown after the preference
                // read, the value stays as read, which may be null or blank.
                if (default_brand_code == null || default_brand_code.trim().isEmpty()) {
                    if (CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce) != null) {
                        default_brand_code = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce).getCode();
                    }else{
                        default_brand_code = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            attribute1.setValue(default_brand_code);
            attribute1.setCondition("IN");
            attributes.add(attribute1);

            //Model Name as a summary parameter
            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("master_Model");
            if(modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")){
                attribute2.setValue(modelEditTxt.getText().toString());
            }else{
                attribute2.setValue("");
            }

            attribute2.setCondition("IN");
            attributes.add(attribute2);
        }

        searchRequest.setAttributes(attributes);
        if(isAAGCO_Client){
            // The web-service client always searches this entity. Other clients use the product
            // serial lookup entity.
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        }else {
            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
                searchRequest.setEntityName("ProductSerialLookup");
            } else {
                searchRequest.setEntityName("ProductSerialLookup");
            }
        }

        Intent intent = new Intent(_activityInsatnce,
                LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();

        //Restrict the serial lookup search to 50 items
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            // The limit is passed as a string, not an int. Without this feature the extra is
            // absent and the count is not restricted.
            mBundle.putString("totalCountRestricted", "50");
        }

        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        // The result screen's layout description is read from a bundled asset and passed as text.
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_product_serial.json"));
        // Lookup results are tied to the support database.
        mBundle.putString("dbName", "support.db");
        mBundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        if(isAAGCO_Client){
            // In this branch the serial text travels as "serialNumber" rather than "search_text",
            // so the result screen is told which attribute to update.
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        }
        // Type 1 shows the parts module name; every other type, including 0, shows the support
        // module name.
        if (_supportType == 1) {
            mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        } else {
            mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
        }

        intent.putExtras(mBundle);
        // The result comes back to onActivityResult under request code 1001.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before the request code is checked, so the container id is set again for every
        // returning activity, including codes this method does not handle.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        } else {
            SupportSpecs.getInstance().setContainer_ID(_activityInsatnce, _mainContainerId);
        }
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // Both lookup results are read from the "item_selected" extra as HomeList JSON.
                // data is used without a null check here, unlike the barcode branch.
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                if(isAAGCO_Client){
                    setSerialSelectionUpdateForWebServiceLookup(homeListItem);
                }else {
                    setSerialSelectionUpdate(homeListItem);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // The model lookup result comes back under 1003 and updates the model selection.
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setModelSelectionUpdate(homeListItem);
            }
        }
        //Scan Barcode Activity
        else if (requestCode == 1006) {
            // A barcode result with no data intent is ignored, whatever its result code.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    if (hasMultiScanItems) {
                        // With multi-scan items the first 10 characters are split off and only the
                        // remainder goes into the serial field. For example, "ABCDEFGHIJ12345"
                        // gives barCodes[0] = "ABCDEFGHIJ" and barCodes[1] = "12345", so the field
                        // shows "12345". A code of 10 characters or fewer is shown whole, and
                        // barCodes keeps its earlier contents.
                        int splitPos = 10;
                        if (barcodeString.length() > splitPos) {
                            barCodes = new String[2];
                            barCodes[0] = barcodeString.substring(0, splitPos);
                            barCodes[1] = barcodeString.substring(splitPos);
                            productSerialEditText.setText(barCodes[1]);
                        } else {
                            productSerialEditText.setText(barcodeString);
                        }
                    } else {
                        productSerialEditText.setText(barcodeString);
                    }

                }else if(resultCode == Activity.RESULT_CANCELED){
                    // On cancel the scanner may pass a "failure" message, which is shown as a
                    // short toast.
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(_activityInsatnce, msg, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == 31014) {
            // Any result code for 31014 triggers the reset.
            resetValues();
        }
    }
}
