package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

/**
 * Fragment for the registration info form. It locks fields according to the registration status
 * and feeds the UOM and purchase location spinners.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment
        implements RegConstants {

    private TextView purLocSpinnerIcon;
    private TextView registrationDateImageView;
    private TextView purchaseDateCalanderIcon;
    ProductRegistration productRegistration;
    private TextView purchaseLocationSearch;
    private TextView registrationTpyesImageView;
    private CatalogItem[] catalogItems;
    private EditText edit_name;
    /**
     * This array and uomNames are parallel, with a blank at index 0. Names are shown in the
     * spinner and codes are matched.
     */
    private String[] uomCodes;
    private Spinner uomSpinner;
    private TextView uomSpinnerArrow;
    /**
     * Maps a purchase location type to its list of child business entity codes, read in
     * setAdapterForChildBusinessEntity.
     */
    LinkedHashMap linkedHashMap;
    /**
     * Aligned with the purchase location type spinner, with index 0 skipped when joining all
     * types.
     */
    private String[] purchaseLocationTypeCodes;

    /**
     * This array and childBusinessEntityTypesCodes are parallel to the purchase location spinner
     * items, with a blank at index 0.
     */
    private String[] childBusinessEntityCodes;


    private String[] childBusinessEntityTypesCodes;
    private String[] uomNames;
    private EditText usageValue;
    private EditText cusDeliveryDate;
    private TextView customerDeliveryDateIcon;
    private EditText purchaseOrderValue;
    private EditText purchasePriceValue;
    private EditText purchaseDate;
    private TextView purchaseLocNameValue;
    private TextView purchaseLoactionTypesIcon;
    private EditText purchaseLocationEditText;
    private Spinner purchaseLocationTypesSpinner;
    private EditText registrationDateEditText;
    private Spinner registrationTypesSpinner;
    private Button btnSaveForm;
    private LinearLayout registarion_newstatus_ll;


    private TextView relatedStatusValue;


    private UserSessionInfo userSessionInfo;

    private Spinner purLocSpinner;



    // add values to sppinner
    private void setAdapterForChildBusinessEntity(String locType) {
        try {

            // The child lists are rebuilt from the map only when the arrays already hold at least
            // one entry. Otherwise, or when the type has no list, they are reset to a single blank
            // entry.
            if(childBusinessEntityCodes!=null&&childBusinessEntityCodes.length!=0){

            if (locType != null && linkedHashMap != null&&linkedHashMap.size()>0) {


                ArrayList<String> listItems = (ArrayList) linkedHashMap.get(locType);
                if (listItems != null&&listItems.size()>0) {
                    // Both arrays reserve slot 0 for a blank choice, so codes shift up by one. For
                    // example, a list of 3 codes gives arrays of length 4, with the codes at
                    // positions 1 to 3.
                    childBusinessEntityCodes = new String[listItems.size()+1];
                    childBusinessEntityTypesCodes = new String[listItems.size()+1];
                 childBusinessEntityCodes[0]="";
                    childBusinessEntityTypesCodes[0]="";

                    for (int i = 0; i < listItems.size(); i++) {
                        childBusinessEntityCodes[i+1] = listItems.get(i);
                        childBusinessEntityTypesCodes[i+1] = locType;

                    }

                } else {
                    childBusinessEntityCodes = new String[1];
                    childBusinessEntityTypesCodes = new String[1];
                    childBusinessEntityCodes[0]="";
                    childBusinessEntityTypesCodes[0]="";

                }

            }}else{
                childBusinessEntityCodes = new String[1];
                childBusinessEntityTypesCodes = new String[1];
                childBusinessEntityCodes[0]="";
                childBusinessEntityTypesCodes[0]="";

            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(getActivity(),
                            R.layout.registration_custom_spinner, childBusinessEntityCodes);
            purLocSpinner.setAdapter(adapter);

            if(productRegistration!=null&&productRegistration.getInvoiceBECode()==null&&userSessionInfo!=null){
                BusinessEntity businessEntity=userSessionInfo.getCompany();
                if(businessEntity!=null&&businessEntity.getTypeCode()!=null &&businessEntity.getCode()!= null)
                {


                    // The loop starts at 1 to skip the blank slot. The company is preselected only
                    // when the registration has no saved invoice code.
                    for (int i = 1; i < childBusinessEntityCodes.length; i++) {
                        if (businessEntity.getCode().equals(childBusinessEntityCodes[i])) {
                            purLocSpinner.setSelection(i);
                            break;
                        }
                    }
                }

            }

            // A saved invoice code takes the selection. Because the two conditions exclude each
            // other, only one preselection runs.
            if(productRegistration!=null&&productRegistration.getInvoiceBECode()!=null && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {

                for (int i = 1; i < childBusinessEntityCodes.length; i++) {
                    if (productRegistration.getInvoiceBECode().equals(childBusinessEntityCodes[i])) {
                        purLocSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkForEditMode(View v) {
        // Status codes are compared case-insensitively, and Draft and NeedInfo share one handling.
        // Any other status leaves the fields as laid out.
        if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
             // The related-form fields are hidden before the status rules run, so the status
             // handlers act on the reduced layout.
             if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                hideTheFieldsInRelated(v);
        }
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (productRegistration != null && productRegistration.getStatusCode() != null) {
                if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") ||
                    productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                    handleFieldsInDraftMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
                    handleFieldsInStolenMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                    handleFieldsInReplaceMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
                    handleFieldsInRegisteredMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    handleFieldsInPendingMode(v);
                }
            }
        }
    }

    private void handleFieldsInTransferredMode(View v) {
        handleFieldsInRegisteredMode(v);
    }

    private void handleFieldsInRejectedMode(View v) {
        handleFieldsInPendingMode(v);
    }

    private void handleFieldsInPendingMode(View v) {
        setRegTypeSpinnerFieldsDisabled(v);
        setRegDateFieldsDisabled(v);
        setPurLocTypeFieldsDisabled(v);
        setPurLocNoFieldsDisabled(v);
        setPurLocNameFieldsDisabled(v);
        setPurLocDateFieldsDisabled(v);
        setPurPriceFieldsDisabled(v);
        setPurOrderFieldsDisabled(v);
        setCusDeliveryDateFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
        registarion_newstatus_ll.setVisibility(View.GONE);

        // The save button is hidden first and shown again only when access is allowed for the
        // current status. It stays hidden when there is no status.
        btnSaveForm.setVisibility(View.GONE);


        String record_status = null;



        if(ProductRegistrationDetails.getInstance().getProductRegistration()!=null&&ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!=null)
        {
            record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (record_status != null)
        {
            if(AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
                    record_status))
            {
                btnSaveForm.setVisibility(View.VISIBLE);
            }
            else
            {
                btnSaveForm.setVisibility(View.GONE);
            }
        }

        handlePurLocContactFields();
    }

    private void handlePurLocContactFields() {

        // The location contact fields are locked only when the feature flag is absent. With it,
        // they stay editable in every mode that calls this.
        if (!AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            edit_name.setEnabled(false);
            edit_name.setHint("");
            disableAllOpertaionIcons();
            txt_search_icon.setEnabled(false);
            txt_add_icon.setEnabled(false);
            txt_edit_icon.setEnabled(false);
            txt_remove_icon.setEnabled(false);
        }
    }


    private void setRelatedStatusSpinnerFieldsDisabled(View v) {

        relatedStatusValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
    }

    private void setUsageFieldsDisabled(View v) {
        usageValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        usageValue.setEnabled(false);
    }

    private void setUomFieldsDisabled(View v) {
        uomSpinner.setEnabled(false);
        uomSpinnerArrow.setVisibility(View.INVISIBLE);
    }

    private void setCusDeliveryDateFieldsDisabled(View v) {
        cusDeliveryDate.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        cusDeliveryDate.setEnabled(false);
        customerDeliveryDateIcon.setVisibility(View.INVISIBLE);
    }

    private void setPurOrderFieldsDisabled(View v) {
        purchaseOrderValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchaseOrderValue.setEnabled(false);
    }

    private void setPurPriceFieldsDisabled(View v) {
        purchasePriceValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchasePriceValue.setEnabled(false);
    }

    private void setPurLocDateFieldsDisabled(View v) {
        purchaseDate.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchaseDate.setEnabled(false);
        purchaseDateCalanderIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * This changes only the text colour; the field's enabled state is untouched.
     */
    private void setPurLocNameFieldsDisabled(View v) {
        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
    }

    private void setPurLocNoFieldsDisabled(View v) {
        purchaseLocationEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        purchaseLocationEditText.setEnabled(false);
        purchaseLocationSearch.setVisibility(View.INVISIBLE);
        // The spinner is null-checked here, and its icon is only disabled, not hidden.
        if (purLocSpinner != null) {
            purLocSpinner.setEnabled(false);
            purLocSpinnerIcon.setEnabled(false);
        }
    }

    private void setPurLocTypeFieldsDisabled(View v) {
        purchaseLocationTypesSpinner.setEnabled(false);
        purchaseLoactionTypesIcon.setVisibility(View.INVISIBLE);
    }

    private void setRegDateFieldsDisabled(View v) {
        registrationDateEditText.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        registrationDateEditText.setEnabled(false);
        registrationDateImageView.setVisibility(View.INVISIBLE);
    }

    private void setRegTypeSpinnerFieldsDisabled(View v) {
        registrationTypesSpinner.setEnabled(false);
        registrationTpyesImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Registered mode locks every field, including the location spinner icon, but leaves the save
     * button's visibility untouched.
     */
    private void handleFieldsInRegisteredMode(View v) {
        setRegTypeSpinnerFieldsDisabled(v);
        setRegDateFieldsDisabled(v);
        setPurLocDateFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setCusDeliveryDateFieldsDisabled(v);
        setPurOrderFieldsDisabled(v);
        setPurPriceFieldsDisabled(v);
        setPurLocTypeFieldsDisabled(v);
        setPurLocNoFieldsDisabled(v);
        setPurLocNameFieldsDisabled(v);
        setPurLocSpinnerGone();
        setRelatedStatusSpinnerFieldsDisabled(v);
        handlePurLocContactFields();
    }

    /**
     * Unlike setPurLocNoFieldsDisabled, this does not null-check purLocSpinner, and it removes the
     * icon from layout.
     */
    private void setPurLocSpinnerGone() {
        purLocSpinner.setEnabled(false);
        purLocSpinnerIcon.setVisibility(View.GONE);


    }

    /**
     * Replaced records keep purchase fields editable and show the new-status section for the
     * replacement.
     */
    private void handleFieldsInReplaceMode(View v) {
        setRegTypeSpinnerFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
        registarion_newstatus_ll.setVisibility(View.VISIBLE);

    }

    /**
     * Stolen records keep purchase location, price, order and delivery date editable.
     */
    private void handleFieldsInStolenMode(View v) {
        setRegTypeSpinnerFieldsDisabled(v);
        setUomFieldsDisabled(v);
        setRegDateFieldsDisabled(v);
        setPurLocDateFieldsDisabled(v);
        setUsageFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
    }

    /**
     * Draft and NeedInfo records lock only the registration type and the related-status colour.
     */
    private void handleFieldsInDraftMode(View v) {
        setRegTypeSpinnerFieldsDisabled(v);
        setRelatedStatusSpinnerFieldsDisabled(v);
    }


    private void getUOMCatalogValues() {

        AsyncTaskListener uomCatalogListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int completed) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response or meta is ignored silently. Any status other than SUCCESS
                // (matched case-insensitively) goes to the failure handler.
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null) {
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = new Gson().toJson(mizeResponse
                                        .getItems());
                                populateUOMValues(jsonString);
                            }
                        } else {
                            handleFailureData(new Gson().toJson(mizeResponse
                                    .getMeta()));
                        }
                    }
                }

            }
        };
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
        List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
        CatalogNames catalog = new CatalogNames();
        // Only the UsageUOM catalog is requested.
        catalog.setCatalogName("UsageUOM");
        catalogNames.add(catalog);
        catalogNamesArray.setCatalogNames(catalogNames);
        String jsonobj = new Gson().toJson(catalogNamesArray);

        Bundle bundle = new Bundle();
        bundle.putString(RegistrationConstants.REGISTRATION_CATALOGS, jsonobj);
        // When offline, no request is sent and only a dialog is shown, so the UOM spinner keeps
        // its previous adapter.
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationCatalogsAsyncTaskPost(
                    getActivity(), bundle, uomCatalogListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);
        } else {
            CommonUtilities.getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.REGISTRATION_INFO),
                            RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.Label_netWorkMsg),
                            RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.REGISTRATION_OK));
        }

    }

    /**
     * populateUOMValues for populating UOM list
     *
     * @param jsonString catalog items as JSON
     */

    private void populateUOMValues(String jsonString) {
        try {
            catalogItems = new Gson().fromJson(jsonString,
                    CatalogItem[].class);
            if (catalogItems != null) {
                // Only the first catalog item is used, since the request asks for the single
                // UsageUOM catalog. An empty array throws and is caught, leaving the spinner
                // unchanged.
                setAdapterForUOMSpinner(catalogItems[0].getCatalogEntryCaches());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * setAdapterForUOMSpinner for setting list to spinner.
     *
     * @param catalogEntry catalog entries to show
     */

    private void setAdapterForUOMSpinner(List<CatalogEntryCaches> catalogEntry) {
        if (catalogEntry != null) {
            try {
                // Slot 0 of both arrays is a blank choice, so each entry i goes to i + 1.
                uomCodes = new String[catalogEntry.size() + 1];
                uomNames = new String[catalogEntry.size() + 1];
                uomCodes[0] = "";
                uomNames[0] = "";
                for (int i = 0; i < catalogEntry.size(); i++) {
                    uomCodes[i + 1] = catalogEntry.get(i).getEntryCode();
                    uomNames[i + 1] = catalogEntry.get(i).getEntryName();


                }

                if(uomNames==null||uomNames.length==0){
                    uomNames = new String[1];
                    uomNames[0] = "";
                }
                ArrayAdapter<String> uomSpinner_adapter =
                        new ArrayAdapter<String>(getActivity(),
                                R.layout.registration_custom_spinner, uomNames);
                uomSpinner.setAdapter(uomSpinner_adapter);

                if(productRegistration!=null&&uomCodes!=null)
                {

                    // The spinner shows names but selection is matched on codes. The arrays are
                    // parallel, so the index found in uomCodes is the spinner position. For
                    // example, a saved code equal to the second entry selects position 2.
                    for (int i = 0; i < uomCodes.length; i++) {
                        if (productRegistration.getUsageUOM1()!=null&&productRegistration.getUsageUOM1().equalsIgnoreCase(uomCodes[i])) {
                            uomSpinner.setSelection(i);
                            break;
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    private TextView txt_search_icon;
    private TextView txt_add_icon;
    private TextView txt_edit_icon;
    private TextView txt_remove_icon;

    @Override
    public void onResume() {
        super.onResume();
        // This fragment is registered as current on every resume, and server-side validation
        // messages are shown again.
        NavigationHandler.getInstance().setCurrentFragment(this);
        RegistrationActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Data is saved every time the fragment leaves the foreground, before the keyboard is
        // hidden.
        saveRegistrationData();
        CommonUtilities.getInstance().hideSoftKeyboard(
                RegistrationSpecs.getInstance().getActivityInstance());

    }



    private void getProductPurchaseLocations(final int curPageNo) {

        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();

            // adding search text for smart search

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(purchaseLocationEditText.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributeList.add(searchRequestAttribute);

            SearchRequestAttribute masterVendorAttribute = new SearchRequestAttribute();

            masterVendorAttribute.setName("master_TypeCode");
            // A selected type is sent as the code at the same spinner position, so
            // purchaseLocationTypeCodes must stay aligned with the spinner items.
            if (purchaseLocationTypesSpinner.getSelectedItem() != null && purchaseLocationTypesSpinner.getSelectedItem() != "") {
                masterVendorAttribute.setValue(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
            } else {
                // With no selection, all codes after the blank are joined and the trailing comma
                // is trimmed. For example, "", "A", "B" gives "A,B". This needs at least one code
                // after the blank, or the trim gets a negative end index and throws.
                String purchaseLocsString = "";
                for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                    purchaseLocsString += purchaseLocationTypeCodes[i] + ",";
                }
                purchaseLocsString = purchaseLocsString.
                        substring(0, purchaseLocsString.length() - 1);
                masterVendorAttribute.setValue(purchaseLocsString);
            }

            // Under this feature flag, a Customer company always searches all location types,
            // replacing any single selected type.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                if (userSessionInfo != null) {
                    BusinessEntity businessEntity = userSessionInfo.getCompany();
                    if (businessEntity != null && businessEntity.getTypeCode() != null &&
                            businessEntity.getTypeCode().equalsIgnoreCase("Customer")) {
                        String purchaseLocsString = "";
                        for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                            purchaseLocsString += purchaseLocationTypeCodes[i] + ",";
                        }
                        purchaseLocsString = purchaseLocsString.
                                substring(0, purchaseLocsString.length() - 1);
                        masterVendorAttribute.setValue(purchaseLocsString);
                    }
                }
            }


            masterVendorAttribute.setCondition("IN");
            searchRequestAttributeList.add(masterVendorAttribute);


            searchRequest.setAttributes(searchRequestAttributeList);
            // Under the feature flag, only the admin privilege gets the business entity lookup,
            // and everyone else gets the distribution partner lookup. Without the flag, the
            // business entity lookup is always used.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                if (AccessControlManager
                        .getInstance()
                        .isAccessAllowed(
                                RegistrationSpecs.getInstance().getActivityInstance(),
                                "REGISTRATION_EDIT_REGISTERED_ADMIN",
                                null, null)) {
                    searchRequest.setEntityName(RegistrationSpecs.getInstance().
                            registration_entities_properties.getProperty("business_entity_lookup"));
                } else {
                    searchRequest.setEntityName(RegistrationSpecs.getInstance().
                            registration_entities_properties.getProperty("distribution_partner_lookup"));
                }



            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().
                        registration_entities_properties.getProperty("business_entity_lookup"));
            }

            String jsonobj = new Gson().toJson(searchRequest);

            Intent lookupSearch = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();

            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("search_request", jsonobj);
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().
                    getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_TYPE_JSON));
            mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name", "REGISTRATION");

            lookupSearch.putExtras(mBundle);

            // The chosen location comes back through this fragment's onActivityResult with request
            // code 1005.
            startActivityForResult(lookupSearch, 1005);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
