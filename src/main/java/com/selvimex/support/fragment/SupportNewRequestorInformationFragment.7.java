package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewRequestorInformationFragment extends Fragment {

    Spinner requestorTypeSpinner;
    TextView nameValue, addressValue;
    private LinearLayout ll_contact_details;
    Spinner requestorNoSpinner;
    EditText requestorNoEditTxt, et_requester_contact_extn02Code_value,et_shipping_address_criteria;

    private SupportHelper supportHelper;
    private ServiceEntity serviceEntity;

    private String[] childBusinessEntityCodes;
    private String[] childBusinessEntityTypesCodes;



    private LinearLayout ll_shippingAddress;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;



    /**
     * Looks up the basic details of the chosen requestor. The type code comes from the requestor
     * type spinner. With SUPPORT_REQUESTOR_CODE_LOOKUP the code is read from the edit text;
     * without it, the code comes from the child spinner. The service is called only when both type
     * and code are resolved.
     */
    private void getRequestorDetails() {
        try {


            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int count) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    Gson mGson = new Gson();
                    if (result != null && result.getItems() != null) {
                        String json = mGson.toJson(result.getItems());
                        // A non-success status resets the requester address to an empty
                        // EntityAddress and clears the name and address text. This happens only
                        // when serviceEntity exists; a null result or null items changes nothing.
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestorDetailsSuccess(json);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                            if(serviceEntity!=null) {
                                ServiceEntityRequester requesterObj = null;
                                if (serviceEntity.getRequester() != null) {
                                    requesterObj = serviceEntity.getRequester();
                                } else {
                                    requesterObj = new ServiceEntityRequester();
                                }
                                requesterObj.setAddress(new EntityAddress());
                                serviceEntity.setRequester(requesterObj);
                                addressValue.setText("");
                                nameValue.setText("");
                            }
                        }
                    }
                }
            };

            String typeId = null, code = null;
            if (requestorTypeSpinner.getSelectedItem() != null && requestorTypeSpinner.getSelectedItem() != ""
                    && reqTypeCatalogEntryCacheses != null) {
                // The spinner position indexes straight into reqTypeCatalogEntryCacheses, so the
                // list must hold its entries in the same order as the spinner adapter.
                typeId = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    code = requestorNoEditTxt.getText().toString();
                }
            } else {
                // Positions above 0 index childBusinessEntityCodes at the same position, so the
                // array must line up with the spinner entries. Position 0 is used only when
                // exactly one code exists. Otherwise the code already on the requester is reused.
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0){
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }

                }else {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length==1
                            && requestorNoSpinner.getSelectedItemPosition() == 0){
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }else{
                        if(serviceEntity!=null && serviceEntity.getRequester()!=null
                                && serviceEntity.getRequester().getCode()!=null){
                            code = serviceEntity.getRequester().getCode();
                        }
                    }

                }
            }
            if (typeId != null && code != null) {
                Bundle detailsBundle = new Bundle();
                detailsBundle.putString("code", code);
                detailsBundle.putString("typeCode", typeId);
                String serviceUrl = null;
                if(SupportSpecs.getInstance().support_service_properties!=null){
                    serviceUrl = SupportSpecs.getInstance().support_service_properties
                            .getProperty("GET_BUSINESS_ENTITY_BASICDETAILS");
                }
                detailsBundle.putString("serviceUrl", serviceUrl);
                // Without a connection no request is sent and only an info dialog is shown, so the
                // current name and address stay as they are.
                boolean network_connection = ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance());
                if (network_connection) {
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            detailsBundle, listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    String msg = SupportSpecs.getInstance().activityInstance.
                            getString(R.string.Label_netWorkMsg);
                    String title = SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO);
                    String button_text = SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK);
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            title, msg, button_text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the chosen type and code on the requester and reloads the full requester info. In the
     * non-lookup branch the type code is read from childBusinessEntityTypesCodes at the same index
     * as the code, so the two arrays must be parallel. Unlike getRequestorDetails, there is no
     * fallback to the code already on the requester, so no call is made when nothing is selected.
     */
    private void doRequesterInfoServiceCallForRequesterdetails() {
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int count) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Only a success status with items replaces the service entity; any other
                    // response leaves the fragment unchanged.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null
                            && mizeResponse.getItems() != null) {
                        Gson mGson = new Gson();
                        // The items are serialised back to JSON and handed to
                        // SupportActionHandler. serviceEntity is then re-read from
                        // SupportProductDetails before setData refreshes the views.
                        String serviceEntityObj = mGson.toJson(mizeResponse.getItems());
                        SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        setData();
                    }
                }
            };

            String typeCode = null, code = null;
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    code = requestorNoEditTxt.getText().toString();
                    if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0
                            && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()) {
                        typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())
                                .getEntryCode();
                    }
                }
            } else {
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0){
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                        typeCode = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }

                }else {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length==1
                            && requestorNoSpinner.getSelectedItemPosition() == 0) {
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                        typeCode = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }
                }
            }

            // The address is reset before the call, and the requester is stored back into
            // SupportProductDetails so the helper call sees the new code. Nothing happens when
            // serviceEntity is null.
            if (typeCode != null && code != null) {
                if (serviceEntity != null) {
                    ServiceEntityRequester requesterObj = null;
                    if (serviceEntity.getRequester() != null) {
                        requesterObj = serviceEntity.getRequester();
                    } else {
                        requesterObj = new ServiceEntityRequester();
                    }
                    requesterObj.setTypeCode(typeCode);
                    requesterObj.setCode(code);
                    requesterObj.setAddress(new EntityAddress());
                    serviceEntity.setRequester(requesterObj);
                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    supportHelper.doServiceCallForRequesterInfo(listener,
                            AccessControlManager.getInstance().isFeatureIncluded(
                                    getActivity(),"SUPPORT_WITH_META"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the lookup response and updates icons, the name and the requester address. Only the
     * first element of the array is used.
     */
    private void handleRequestorDetailsSuccess(String json) {
        try {
            JSONArray businessJsonarray = new JSONArray(json);
            if (businessJsonarray.length() > 0) {
                JSONObject businessJsonObject = businessJsonarray.getJSONObject(0);
                if (businessJsonObject != null) {
                    Gson gson = new Gson();
                    BusinessEntity businessEntity = gson.fromJson(businessJsonObject.toString(),
                            BusinessEntity.class);
                    if (businessEntity != null) {
                        // If a contact may be added for this type and entity id, all icons are
                        // shown when the requester already has a contact with a first name, and
                        // add and search otherwise. In every other case only search is shown.
                        if (requestorTypeSpinner != null && reqTypeCatalogEntryCacheses!=null &&
                                reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null &&
                                ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().
                                        getActivityInstance(),reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.
                                        getSelectedItemPosition()).getEntryCode(), ""+businessEntity.getId())) {

                            if ( serviceEntity != null && serviceEntity.getRequester() != null
                                    && serviceEntity.getRequester().getContact()!= null
                                    && serviceEntity.getRequester().getContact().getFirstName() != null
                                    && !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()) {
                                enableAllOpertaionIcons();
                            }else {
                                enableAddSearchOpertaionIcons();
                            }

                        }else{
                            enableOnlySearchIcon();
                        }
                        // The name is taken from the first intl entry only, and is left unchanged
                        // when that name is null.
                        if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
                            if(((BusinessEntityIntl) businessEntity.getIntl().get(0)).getName()!=null)
                            nameValue.setText(((BusinessEntityIntl) businessEntity.getIntl().get(0)).getName());
                        }
                        if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                          int i=0;
                            // Every address flagged preferred with "Y" overwrites the requester
                            // address, so the last preferred one wins. If none is preferred, the
                            // requester address and the address text keep their earlier values.
                            for ( i=0;i<businessEntity.getAddresses().size();i++){
                                if("Y".equalsIgnoreCase(((BusinessEntityAddress) businessEntity.getAddresses().get(i)).getIsPreferred())){
                                    if (businessEntity.getAddresses().get(i) != null
                                            && ((BusinessEntityAddress) businessEntity.getAddresses().get(i)).getEntityAddress() != null) {
                                        EntityAddress customerAddress = ((BusinessEntityAddress) businessEntity.getAddresses().get(i)).getEntityAddress();
                                        if (serviceEntity != null) {
                                            ServiceEntityRequester requesterObj = null;
                                            if (serviceEntity.getRequester() != null) {
                                                requesterObj = serviceEntity.getRequester();
                                            } else {
                                                requesterObj = new ServiceEntityRequester();
                                            }
                                            requesterObj.setAddress(customerAddress);
                                            serviceEntity.setRequester(requesterObj);
                                            String address = getFullAddressAsTxt(customerAddress);
                                            addressValue.setText(addRequestorNameToAddress(address));
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no addresses at all, the requester address becomes null,
                            // whereas a failed lookup sets an empty EntityAddress.
                            if(serviceEntity!=null) {
                                ServiceEntityRequester requesterObj = null;
                                if (serviceEntity.getRequester() != null) {
                                    requesterObj = serviceEntity.getRequester();
                                } else {
                                    requesterObj = new ServiceEntityRequester();
                                }
                                requesterObj.setAddress(null);
                                serviceEntity.setRequester(requesterObj);
                                addressValue.setText("");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the code field and the type spinner from a selected list item. When master_Code or
     * master_TypeCode appears more than once, the later value wins; a missing one stays an empty
     * string.
     */
    public void setLocationNoSelectionUpdate(HomeList item) {
        try {
            String location_code = "";
            String location_category_code = "";
            Attributes[] attrib = item.getAttributes();
            for (int i = 0; i < attrib.length; i++) {
                String attribName = attrib[i].getName();
                String attribValue = attrib[i].getValue();
                switch (attribName) {
                    case "master_Code":
                        location_code = attribValue;
                        break;
                    case "master_TypeCode":
                        location_category_code = attribValue;
                        break;
                }
            }
            // The edit text is set even when no master_Code attribute was found, which clears any
            // previous code.
            requestorNoEditTxt.setText(location_code);
            if(reqTypeCatalogEntryCacheses!=null && reqTypeCatalogEntryCacheses.size()>0) {
                // The search starts at index 1, so entry 0 is never selected here. With no
                // matching entry code the spinner keeps its current selection.
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (location_category_code.equals(reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        requestorTypeSpinner.setSelection(i);
                        break;

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Copies the requester and the alternate party of serviceEntity into the views and picks which
     * contact icons are shown.
     */
    private void setData() {
        try {
            if (serviceEntity != null) {
                ServiceEntityRequester requesterObj = serviceEntity.getRequester();
                if (requesterObj != null) {
                    if (AccessControlManager.getInstance()
                            .isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                                    "SUPPORT_REQUESTOR_CODE_LOOKUP",
                                    null, null)) {

                        if(requesterObj.getCode()!=null)
                            requestorNoEditTxt.setText(requesterObj.getCode());
                    } else {
                        // Codes are matched case-insensitively. With no match, the spinner keeps
                        // its current selection.
                        if(childBusinessEntityCodes != null && requesterObj.getCode() != null){
                            for (int i = 0; i < childBusinessEntityCodes.length; i++) {
                                if (requesterObj.getCode().equalsIgnoreCase(childBusinessEntityCodes[i])) {
                                    requestorNoSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }

                    }

                    // The clear icon is shown only when the feature is on, the lookup privilege is
                    // granted, and the entity has no code yet.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                            getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON")
                            &&AccessControlManager.getInstance().
                            isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                                    "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null) &&
                            serviceEntity != null && serviceEntity.getEntityCode()==null) {
                        enableRequestorCodeClearIcon();
                    }

                    if (requesterObj.getName() != null) {
                        nameValue.setText(requesterObj.getName());
                    }
                    if (requesterObj.getAddress() != null) {
                        String address = getFullAddressAsTxt(requesterObj.getAddress());
                        addressValue.setText((addRequestorNameToAddress(address)));
                    } else {

                        // A null result from addRequestorNameToAddress is shown as an empty
                        // string.
                        addressValue.setText((addRequestorNameToAddress(null) != null ? addRequestorNameToAddress(null) : ""));
                    }
                    // A contact with a non-empty first name shows the selected address, then all
                    // icons or search only depending on whether a contact may be added. An empty
                    // first name hides the contact details.
                    if(requesterObj.getContact()!=null){
                        if(requesterObj.getContact().getFirstName()!=null && !requesterObj.getContact().getFirstName().toString().isEmpty()) {
                            enableSelectedAddress();

                            if(ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().
                                    getActivityInstance(),requesterObj.getTypeCode(), ""+requesterObj.getId())){
                                enableAllOpertaionIcons();
                            }else{
                                enableOnlySearchIcon();
                            }
                        }else{
                            ll_contact_details.setVisibility(View.GONE);
                            enableOnlySearchIcon();
                        }
                    }
                    else{
                        enableOnlySearchIcon();
                    }

                    //request requester contact extn02 code
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                            getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE")
                        && serviceEntity != null && serviceEntity.getEntityCategory() !=null) {
                        // Only DealerWarrantyClaimRequest entities show extn02; other categories
                        // leave the field untouched.
                        switch (serviceEntity.getEntityCategory()) {
                            case "DealerWarrantyClaimRequest":
                              if(serviceEntity != null && serviceEntity.getRequester() != null &&
                                      serviceEntity.getRequester().getContact() != null &&
                                      serviceEntity.getRequester().getContact().getExtension() != null &&
                                      serviceEntity.getRequester().getContact().getExtension().getExtn02Code() != null )
                              {
                                  et_requester_contact_extn02Code_value.setText(serviceEntity.getRequester().getContact().getExtension().getExtn02Code());
                              }
                                break;
                        }
                    }

                    //requester extn01 value as shipping address criteria
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                            getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS")
                            && serviceEntity != null && serviceEntity.getEntityCategory() !=null) {
                        switch (serviceEntity.getEntityCategory()) {
                            // For RMA the shipping address views are shown even when there is no
                            // extension. The field keeps its previous text when extn01 is null or
                            // empty.
                            case "RMA":
                                ll_shippingAddress.setVisibility(View.VISIBLE);
                                et_shipping_address_criteria.setVisibility(View.VISIBLE);
                                if(serviceEntity != null && serviceEntity.getRequester() != null &&
                                        serviceEntity.getRequester().getExtension() != null){
                                    EntityAddress entityAddress = new EntityAddress();
                                    if(serviceEntity.getRequester().getExtension().getExtn01Value() != null &&
                                            !serviceEntity.getRequester().getExtension().getExtn01Value().isEmpty()){
                                        et_shipping_address_criteria.setText(serviceEntity.getRequester().getExtension().getExtn01Value());
                                    }
                                }
                                break;
                        }
                    }

                }

                // Parties are checked even when the requester is null, but only the first party is
                // considered.
                List<ServiceEntityParty> partiesList = serviceEntity.getParties();


                if(partiesList != null && partiesList.size()>0)
                {
                    ServiceEntityParty alternateParty = partiesList.get(0);

                    // Both the party category and the party type must match, ignoring case, and
                    // the contact first name must be non-empty before the alternate address is
                    // shown.
                    if(alternateParty != null && alternateParty.getPartyCategory().equalsIgnoreCase("SRRequesterAlternateContact") &&
                            alternateParty.getPartyType().equalsIgnoreCase("SREdaxRequestorAlternateContact") &&
                            alternateParty.getPartyContact() != null && !alternateParty.getPartyContact().getFirstName().isEmpty()){

                        enableSelectedAltenateAddress();

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
