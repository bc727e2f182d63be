package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentity.BEReferenceListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBEReference;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportNewCustomerInfoFragment extends Fragment {
    private ServiceEntity serviceEntity;

    EditText customerName;
    EditText cusRefEditTxt;
    TextView customerRefValidation;

    TextView txt_add_custmerid_icon;
    TextView txt_remove_custmerid_icon;
    TextView txt_custmerid_search;
    TextView txt_custmer_360;
    LinearLayout ll_customer_contact_details;
    LinearLayout ll_customer_contact_name;
    LinearLayout ll_linkmtpcase;

    LinearLayout ll_customre_type;
    LinearLayout ll_cutomer_reference;
    LinearLayout ll_customerId;

    TextView txt_remove_custmerref_icon;
    TextView customerTypeSpinnerIcon;
    TextView cusRefSearchIcon;
    ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
    Spinner customerTypeSpinner;
    TextView txt_edit_custmerid_address_icon;

    TextView customerIdValidation;
    EditText et_customer_id_criteria;

    TextView custmrNameValue;
    TextView txtcustmrAddrssValue;
    private boolean isTRIMBLE_Client = false;
    private boolean isCustomerCanAddEditDelete = false;


    /**
     * Each of the three customer rows is hidden first and shown again only when its labelCode
     * appears in SB_Support.Screen_Customer, so a row left out of the screen data stays hidden.
     * Any JSON error is caught and printed, and rows not yet reached stay hidden.
     */
    private void showFieldsBasedOnScreenData() {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                ll_customre_type.setVisibility(View.GONE);
                ll_customerId.setVisibility(View.GONE);
                ll_cutomer_reference.setVisibility(View.GONE);

                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString never returns null, so this check always passes. A missing SB_Support
                // key reaches getString, which throws, and then all three rows stay hidden.
                if(jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support")!= null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    if(jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_Customer") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_Customer");
                        if (jsonArrayPrdInfo != null) {
                            for (int i = 0; i < jsonArrayPrdInfo.length(); i++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(i);

                                // JSONObject.get throws when labelCode is absent, which ends the
                                // loop, so later entries in the array are not applied.
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();

                                    switch (strLabelCode) {
                                        case "CUSTOMER_TYPE":
                                            ll_customre_type.setVisibility(View.VISIBLE);

                                            // isFieldEditable gets the whole config entry plus the
                                            // entity's status and code. serviceEntity must be set
                                            // before this runs, or the outer catch swallows the
                                            // failure.
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                            jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
                                            {
                                                customerTypeSpinner.setEnabled(true);
                                                customerTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            }else {
                                                customerTypeSpinner.setEnabled(false);
                                                customerTypeSpinnerIcon.setVisibility(View.GONE);
                                            }

                                            break;
                                        case "CUSTOMER_NUM":
                                            ll_customerId.setVisibility(View.VISIBLE);

                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                            jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
                                            {
                                                et_customer_id_criteria.setEnabled(true);
                                            }else{
                                                et_customer_id_criteria.setEnabled(true);
                                                txt_custmerid_search.setVisibility(View.GONE);
                                                txt_add_custmerid_icon.setVisibility(View.GONE);
                                                txt_edit_custmerid_address_icon.setVisibility(View.GONE);
                                                txt_remove_custmerid_icon.setVisibility(View.GONE);
                                                customerIdValidation.setVisibility(View.GONE);
                                            }

                                            break;

                                        case "CUSTOMER_REF":
                                            ll_cutomer_reference.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                            jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
                                            {
                                                cusRefEditTxt.setEnabled(true);
                                            }else{
                                                cusRefEditTxt.setEnabled(false);
                                                cusRefEditTxt.setHint("");
                                                cusRefSearchIcon.setVisibility(View.GONE);
                                                txt_remove_custmerref_icon.setVisibility(View.GONE);
                                                customerRefValidation.setVisibility(View.GONE);
                                            }

                                            break;
                                    }
                                }

                            }
                        }

                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies feature and client rules after the screen data has set row visibility, then decides
     * on the customer-360 icon.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        // hide customer name when the name is shown together with the address
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {
            ll_customer_contact_name.setVisibility(View.GONE);
        }
        // The link row is hidden only when the client flag is set and the category is one of these
        // two.
        if (this.isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null) {
            switch (serviceEntity.getEntityCategory()) {
                case "SupportRequest":
                case "ReturnOrderShipping":
                    ll_linkmtpcase.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        displayCustomerInfoIcon();
    }

    /**
     * Shows the 360 icon only when the feature is enabled and the customer id is non-blank after
     * trimming. This method never hides it; removeSelectedContact does.
     */
    private void displayCustomerInfoIcon() {
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_CUSTOMER360") && et_customer_id_criteria.getText() != null && !et_customer_id_criteria.getText().toString().trim().isEmpty()) {
            txt_custmer_360.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Gets the customer details based on the customer id.
     */
    public void getCustomerNumberDetails(final String customerNumber) {

        // An empty number is ignored, and a null number throws. The code is written into the first
        // product before the lookup, so it stays stored even if the lookup fails. A repeat call
        // with the same number does nothing unless the client flag is set and the reference field
        // is empty. getServiceRequests() must hold at least one request.
        if(!customerNumber.equals("")) {
            if(serviceEntity != null && serviceEntity.getServiceRequests().get(0) != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode() == null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(customerNumber);
                    // A null reference means the lookup is keyed by the customer number field.
                    customerDetailsServiceCall(null);
                } else if(!customerNumber.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()) || (isTRIMBLE_Client && cusRefEditTxt != null && cusRefEditTxt.getText() != null && cusRefEditTxt.getText().toString().isEmpty())) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(customerNumber);
                    customerDetailsServiceCall(null);
                }
            }
        }
    }

    /**
     * Same rules as getCustomerNumberDetails, but for the reference: the reference is stored on
     * the first product and passed to the lookup, and an unchanged reference triggers no call.
     */
    private void getCustomerRefDetails(final String custRefNumber){

        if(!custRefNumber.equals("")) {
            if(serviceEntity != null && serviceEntity.getServiceRequests().get(0) != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference() == null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(custRefNumber);
                    customerDetailsServiceCall(custRefNumber);
                }else if(!custRefNumber.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference()))
                {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(custRefNumber);
                    customerDetailsServiceCall(custRefNumber);
                }
            }

        }
    }
    /**
     * The type code comes from the catalog entry at the spinner's position, so the catalog list
     * must line up with the spinner items. When no entry applies, the type defaults to "customer".
     */
    private void customerDetailsServiceCall(String custRefNumber){
        String typeCode = null;
        if(customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != ""
                && cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null){
            typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
        }

        String code= null;
        // An empty id field leaves code null rather than "".
        if(et_customer_id_criteria.getText() != null && !et_customer_id_criteria.getText().toString().isEmpty()){
            code = et_customer_id_criteria.getText().toString();
        }

        if( typeCode == null){
            typeCode = "customer";
        }
        BusinessEntity businessEntity = setBusinessEntityForBERefernce(code, typeCode, "Y", -1L, custRefNumber);


        BEReferenceListener beReferenceListener = new BEReferenceListener() {
            @Override
            public void onBEReferenceTaskStarted() {

            }

            @Override
            public void onBEReferenceTaskCompleted(MizeResponse response) {
                // Success needs status SUCCESS in any case and at least one item; only the first
                // item is used. Serializing it with Gson and parsing it back turns the item,
                // whatever its runtime type, into a BusinessEntity.
                if(response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null){

                    String beRefRespone = new Gson().toJson(response.getItems().get(0));
                    BusinessEntity beRetrieveBusinessEntity = new Gson().fromJson(beRefRespone, BusinessEntity.class);

                    txtcustmrAddrssValue.setText("");
                    setBEReferenceValues(beRetrieveBusinessEntity);
                    customerIdValidation.setVisibility(View.GONE);
                    setResponseBEToGlobalObject(beRetrieveBusinessEntity);

                    displayCustomerInfoIcon();
                }else{

                    customerIdValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED,R.string.SUPPORT_CUSTOMER_REQUIRED));
                    customerIdValidation.setVisibility(View.VISIBLE);
                    removeSelectedContact(false);
                }
            }
        };


        Bundle beRefBundle = new Bundle();
        beRefBundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntity));
        // The lookup runs asynchronously, and results arrive only through beReferenceListener.
        new RetrieveBEReference(beReferenceListener).getBEReference(SupportSpecs.getInstance().getActivityInstance(), beRefBundle);
    }

    /**
     * Opens the customer editor in new mode, passing the selected type when the catalog has
     * entries. The spinner position must be a valid index into the catalog list.
     */
    private void addNewContact() {
        Bundle bundle = new Bundle();

        if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
            String typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            if (typeCode != null) {
                bundle.putString("TYPE_CODE", typeCode);
            }
        }

        bundle.putBoolean("IS_IN_NEW_MODE", true);


        Intent customerIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
        customerIntent.putExtras(bundle);
        // Edit uses the same request code 3100, so the result code alone cannot tell an add from
        // an edit.
        startActivityForResult(customerIntent, 3100);
    }

    /**
     * Fetches the full entity by code and type, then opens the editor on the first item returned.
     * With an empty catalog, typeCode stays null and nothing is fetched. An empty id field still
     * yields "" and is sent. Exceptions are only printed.
     */
    private void editSelectedContact() {
        try {

            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {}

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {}

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {
                    // A response without meta or status is ignored silently. A non-success status
                    // shows its app messages.
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null){

                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                            Gson gson = new Gson();
                            String strResponse = gson.toJson(response.getItems());
                            if (strResponse != null) {

                                BusinessEntity[] array = gson.fromJson(strResponse, BusinessEntity[].class);
                                if (array != null && array.length > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("IS_IN_EDIT_MODE", true);
                                    bundle.putString("BUSINESS_ENTITY_OBJ", gson.toJson(array[0]));
                                    Intent customerIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
                                    customerIntent.putExtras(bundle);
                                    startActivityForResult(customerIntent, 3100);
                                }

                            }
                        }else{
                            // display error
                            handleFailureData(response.getMeta());
                        }
                    }
                }
            };

            String typeCode = null;
            String code = null;
            if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
                typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            if (et_customer_id_criteria.getText() != null) {
                code = et_customer_id_criteria.getText().toString();
            }
            if (typeCode != null && code != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("typeCode", typeCode);
                RetrieveBusinessEntity businessEntityTask = new RetrieveBusinessEntity(businessEntityListener);
                businessEntityTask.getBusinessEntity(SupportSpecs.getInstance().getActivityInstance(), bundle);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins each message's shortDesc with a trailing newline; for example, "A" and "B" give
     * "A\nB\n". The dialog appears only when there is at least one message.
     */
    public void handleFailureData(ResponseMeta meta) {

        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String strMessage = "";
                for (int index = 0; index < meta.getAppMessages().size(); index++) {
                    strMessage += ((AppMessage) meta.getAppMessages().get(index)).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_INFO),
                        strMessage, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the name, address and global customer entity and hides the details and 360 icon. true
     * also clears the id and reference text. The icons are then reset according to
     * isCustomerCanAddEditDelete.
     */
    private void removeSelectedContact(boolean isCstmrReftobeClear) {
        customerName.setText("");
        custmrNameValue.setText("");
        if(isCstmrReftobeClear){
            cusRefEditTxt.setText("");
            et_customer_id_criteria.setText("");
        }
        txtcustmrAddrssValue.setText("");
        ll_customer_contact_details.setVisibility(View.GONE);
        setResponseBEToGlobalObject(null);
        txt_custmer_360.setVisibility(View.GONE);
        if(isCustomerCanAddEditDelete)
            enableAddSearchOpertaionIcons();
        else
            enableOnlySearchIcon();
    }

    /**
     * Like the other icon methods with a status check, this acts only for Draft and NeedInfo, or
     * for "Additional Info Required" under the client flag, compared case-insensitively. Other
     * statuses leave the icons unchanged.
     */
    private void enableAddSearchOpertaionIcons(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {
            RelativeLayout.LayoutParams RelPramsforSerch = (RelativeLayout.LayoutParams)txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams RelPramsforAdd =(RelativeLayout.LayoutParams)  txt_add_custmerid_icon.getLayoutParams();
            // Only the right-most visible icon should carry ALIGN_PARENT_RIGHT. Here search gives
            // it up and add takes it. removeRule needs API level 17 or later.
            RelPramsforSerch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelPramsforAdd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);

            txt_edit_custmerid_address_icon.setVisibility(View.GONE);
            txt_remove_custmerid_icon.setVisibility(View.GONE);
            if(isTRIMBLE_Client)
                txt_remove_custmerref_icon.setVisibility(View.GONE);
        }

    }
    private void enableAllOpertaionIcons(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {

            RelativeLayout.LayoutParams RelPramsforSerch = (RelativeLayout.LayoutParams)txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams RelPramsforAdd =(RelativeLayout.LayoutParams)  txt_add_custmerid_icon.getLayoutParams();
            RelativeLayout.LayoutParams RelPramsforRemove = (RelativeLayout.LayoutParams)txt_remove_custmerid_icon.getLayoutParams();

            // With every icon shown, remove takes the right edge and search and add are released
            // from it.
            RelPramsforRemove.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelPramsforSerch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelPramsforAdd.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            txt_remove_custmerid_icon.setVisibility(View.VISIBLE);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);
            txt_edit_custmerid_address_icon.setVisibility(View.VISIBLE);
            if(isTRIMBLE_Client)
                txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs with no status check. Since all icons are hidden, the criteria field itself is aligned
     * to the right edge.
     */
    private void disableAllOperations() {


        RelativeLayout.LayoutParams RelPramsforCustomerNumCriteria = (RelativeLayout.LayoutParams) et_customer_id_criteria.getLayoutParams();

        RelPramsforCustomerNumCriteria.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_custmerid_icon.setVisibility(View.GONE);
        txt_add_custmerid_icon.setVisibility(View.GONE);
        txt_edit_custmerid_address_icon.setVisibility(View.GONE);
        txt_custmerid_search.setVisibility(View.GONE);


    }
    private void enableOnlySearchIcon(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {

            RelativeLayout.LayoutParams RelPramsforSerch = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
            // Search is the only icon left, so it takes the right edge.
            RelPramsforSerch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_custmerid_icon.setVisibility(View.GONE);
            txt_add_custmerid_icon.setVisibility(View.GONE);
            txt_edit_custmerid_address_icon.setVisibility(View.GONE);
            if (isTRIMBLE_Client)
                txt_remove_custmerref_icon.setVisibility(View.GONE);
        }

    }

}
