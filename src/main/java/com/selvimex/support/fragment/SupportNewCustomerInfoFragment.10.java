package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer information handling of a support request screen: filling the customer,
 * name and address fields, toggling their enabled and visible state, and building
 * lookup searches.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

    /**
     * Entry fields for customer code, customer reference, linked case codes and partner CRM case.
     */
    EditText et_customer_id_criteria, cusRefEditTxt, linkMTPCaseEditTxt, partnerCRMCaseValue;

    TextView cusRefSearchIcon, linkMTPCaseSearchIcon,
                                        custmrName, custmrNameValue, cusRefNoTxt, linkMTPCaseTxt, linkMTPCaseInfo,
                                        partnerCRMCaseTxt, txt_custmerid_search,
                                        partner_crm_et_close_btn, customerId, txtcustmrAddrssValue, txt_add_custmerid_icon, txt_edit_custmerid_address_icon, txt_remove_custmerid_icon, txt_remove_custmerref_icon;

    /**
     * Shared service entity. Customer code, id, name and address are written to the first product
     * of its first request.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;

    LinearLayout ll_customer_contact_details, ll_customer_contact_name;

    /**
     * Asset file whose JSON is passed to the lookup screen as json_name.
     */
    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";
    private boolean isTRIMBLE_Client = false;

    private boolean isDisabledTextColor = false;

    private boolean isCustomerCanAddEditDelete = false;

    /**
     * A null entity changes nothing. The code and reference are always copied; the name comes from
     * the first Intl entry and the address from the first address entry.
     */
    private void setBEReferenceValues(BusinessEntity beRetrieveBusinessEntity) {
        if (beRetrieveBusinessEntity != null) {
            et_customer_id_criteria.setText(beRetrieveBusinessEntity.getCode());

            // Add, edit and delete icons appear only when isCustomerCanAddEditDelete is set.
            if (isCustomerCanAddEditDelete) {
                enableAllOpertaionIcons();
            }
            cusRefEditTxt.setText(beRetrieveBusinessEntity.getBusinessEntityReference());
            if (beRetrieveBusinessEntity.getIntl() != null && beRetrieveBusinessEntity.getIntl().size() > 0 && beRetrieveBusinessEntity.getIntl().get(0) != null
                    && beRetrieveBusinessEntity.getIntl().get(0).getName() != null) {
                // With the name-with-address feature on, the separate name row is hidden. The name
                // is still saved to the service entity below.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {
                    ll_customer_contact_name.setVisibility(View.GONE);
                } else {
                    ll_customer_contact_name.setVisibility(View.VISIBLE);
                }
                custmrNameValue.setVisibility(View.VISIBLE);
                custmrNameValue.setText(beRetrieveBusinessEntity.getIntl().get(0).getName());
                setCustomerNameToGlobalObject(beRetrieveBusinessEntity.getIntl().get(0).getName());
                ll_customer_contact_details.setVisibility(View.VISIBLE);
            }

            if (beRetrieveBusinessEntity.getAddresses() != null && beRetrieveBusinessEntity.getAddresses().size() > 0
                    && beRetrieveBusinessEntity.getAddresses().get(0) != null) {
                // This call runs before the null check below, so it also receives null when the
                // first address entry has no EntityAddress.
                assignEntityAddressToGlobalReference(beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress());
                if (beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress() != null) {
                    EntityAddress tempEntityAddress = beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress();

                    enableToolBoxOfCustomerAndAddress(beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress());

                }
            }else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS") && beRetrieveBusinessEntity != null && beRetrieveBusinessEntity.getIntl() != null && beRetrieveBusinessEntity.getIntl().size() > 0 && beRetrieveBusinessEntity.getIntl().get(0) != null && beRetrieveBusinessEntity.getIntl().get(0).getName() != null){
                setCustomerNameToGlobalObject(beRetrieveBusinessEntity.getIntl().get(0).getName());
                txtcustmrAddrssValue.setText(beRetrieveBusinessEntity.getIntl().get(0).getName());
                if (isCustomerCanAddEditDelete) {
                    enableAllOpertaionIcons();
                }
            }else if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(null);
            }
        }

    }

    //on customer response will available then set the values of BErefernce and customer name
    private void setResponseBEToGlobalObject(BusinessEntity responseBE) {
        // Product lists are created and padded here so that the first product, at index 0, exists
        // before it is written below.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {
                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<ServiceEntityRequestProduct>());
            }

            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {
                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }
        }

        if (responseBE != null) {

            // A null id or code leaves the value already stored on the first product unchanged
            // instead of clearing it.
            if (responseBE.getId() != null) {
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEId(responseBE.getId());
            }
            if (responseBE.getCode() != null) {
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(responseBE.getCode());
            }


        } else {
            // No customer: reset the customer address and name
            ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
            if (serviceEntityRequest != null && serviceEntityRequest.getProduct().size() > 0) {
                ServiceEntityRequestProduct serviceProduct = serviceEntityRequest.getProduct().get(0);
                if (serviceProduct != null) {
                    // The customer address is reset to a new empty EntityAddress rather than null,
                    // while the name is set to null.
                    EntityAddress entityaddress = new EntityAddress();

                    serviceProduct.setCustomerAddress(entityaddress);

                    serviceProduct.setCustomerBEName(null);
                }
            }
        }

    }

    private void setCustomerNameToGlobalObject(String customerName) {
        // Makes sure the first request has at least one product, then writes the name to the first
        // product only.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {
                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<ServiceEntityRequestProduct>());
            }

            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {
                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }
            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(customerName);
        }

    }

    public void enableToolBoxOfCustomerAndAddress(EntityAddress tempEntityAddress) {
        RelativeLayout.LayoutParams tempParamsCusID = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams tempParamsCusAddress = (RelativeLayout.LayoutParams) txt_edit_custmerid_address_icon.getLayoutParams();
        RelativeLayout.LayoutParams tempParamsCusIcon = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        RelativeLayout.LayoutParams tempParamsCusRemoveIcon = (RelativeLayout.LayoutParams) txt_remove_custmerid_icon.getLayoutParams();


        // An empty address string leaves only the search icon active.
        if (getEntityAddressAsString(tempEntityAddress) != null && !getEntityAddressAsString(tempEntityAddress).toString().isEmpty()) {

            if (isCustomerCanAddEditDelete) {
                enableAllOpertaionIcons();
            }


            String tempAddress = getEntityAddressAsString(tempEntityAddress);
            tempAddress = supportHelper.getAddressWithCustomerName(serviceEntity, tempAddress);
            ll_customer_contact_details.setVisibility(View.VISIBLE);
            txtcustmrAddrssValue.setVisibility(View.VISIBLE);

            txtcustmrAddrssValue.setText(tempAddress);


        } else {

            enableOnlySearchIcon();

            // For this client the remove-reference icon stays visible without an address, as long
            // as a non-empty customer name is stored.
            if (isTRIMBLE_Client) {

                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName().isEmpty()) {
                    txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
                } else {
                    txt_remove_custmerref_icon.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Never returns null; a null address gives "". Example: address1 "12 Main St", city
     * "Springfield", state "IL", zip "62701", country "USA" gives "12 Main
     * St\nSpringfield,IL,62701\nUSA\n". City and state end in a comma, so they share a line with
     * the zip.
     */
    public String getEntityAddressAsString(EntityAddress tempEntityAddress) {

        StringBuilder tempAddress = new StringBuilder();

        if (tempEntityAddress != null) {
            tempAddress.append(tempEntityAddress.getAddress1() != null && !tempEntityAddress.getAddress1().isEmpty() ? tempEntityAddress.getAddress1() + "\n" : "");
            tempAddress.append(tempEntityAddress.getAddress2() != null && !tempEntityAddress.getAddress2().isEmpty() ? tempEntityAddress.getAddress2() + "\n" : "");
            tempAddress.append(tempEntityAddress.getAddress3() != null && !tempEntityAddress.getAddress3().isEmpty() ? tempEntityAddress.getAddress3() + "\n" : "");
            tempAddress.append((tempEntityAddress.getCity() != null && !tempEntityAddress.getCity().isEmpty() ? tempEntityAddress.getCity() + "," : ""));
            if (tempEntityAddress.getState() != null) {
                tempAddress.append((tempEntityAddress.getState().getName() != null && !tempEntityAddress.getState().getName().isEmpty() ? tempEntityAddress.getState().getName() + "," : ""));
            }
            tempAddress.append(tempEntityAddress.getZip() != null && !tempEntityAddress.getZip().isEmpty() ? tempEntityAddress.getZip() + "\n" : "");
            if (tempEntityAddress.getCountry() != null) {
                tempAddress.append((tempEntityAddress.getCountry().getName() != null && !tempEntityAddress.getCountry().getName().isEmpty() ? tempEntityAddress.getCountry().getName() + "\n" : ""));
            }

            tempAddress.append(tempEntityAddress.getEmail() != null && !tempEntityAddress.getEmail().isEmpty() ? tempEntityAddress.getEmail() + "\n" : "");


            if (tempEntityAddress.getAddressPhones() != null && tempEntityAddress.getAddressPhones().size() > 0) {
                String tempPhoneValue = "";
                for (int i = 0; i < tempEntityAddress.getAddressPhones().size(); i++) {
                    EntityAddressPhone tempEntityAddressPhone = tempEntityAddress.getAddressPhones().get(i);
                    if (i == 0) {
                        // A phone with no type gets no "type : " prefix; its value is still
                        // appended.
                        tempPhoneValue = tempEntityAddressPhone.getPhoneType() != null ? tempEntityAddressPhone.getPhoneType() + " : " : "";
                    } else {
                        // Phone entries are joined one after another; only an entry with an
                        // extension ends in a newline, here followed by a space.
                        tempPhoneValue = tempPhoneValue + (tempEntityAddressPhone.getPhoneType() != null ? tempEntityAddressPhone.getPhoneType() + " : " : "");
                    }

                    tempPhoneValue = tempPhoneValue + (tempEntityAddressPhone.getPhoneValue() != null && !tempEntityAddressPhone.getPhoneValue().isEmpty() ? tempEntityAddressPhone.getPhoneValue() : "");

                    // The extension is shown with a localized label, for example "555-1234  Ext :
                    // 12\n ".
                    tempPhoneValue = tempPhoneValue + (tempEntityAddressPhone.getPhoneExt() != null && !tempEntityAddressPhone.getPhoneExt().isEmpty() ? "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityAddressPhone.getPhoneExt() + "\n " : "");

                }

                // The phone block gets a closing newline only when at least one phone produced
                // text.
                tempAddress.append(!tempPhoneValue.isEmpty() ? tempPhoneValue + "\n" : "");

            }

        }

        return tempAddress.toString();
    }

    private void nonEditableCustName() {

        custmrName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        custmrNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));


    }

    /**
     * Besides locking the field, this hides every add, edit and delete operation for the customer.
     */
    private void nonEditableCustBECode() {
        customerId.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_customer_id_criteria.setEnabled(false);
        et_customer_id_criteria.setHint("");

        disableAllOperations();
    }

    private void nonEditableCustRefField() {

        // Labels and values are greyed out only when isDisabledTextColor is set; disabling the
        // field and hiding its icons happen either way.
        if (isDisabledTextColor) {
            cusRefNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            cusRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }

        // The hint is cleared so a disabled empty field shows no prompt text.
        cusRefEditTxt.setHint("");
        cusRefEditTxt.setEnabled(false);
        cusRefSearchIcon.setVisibility(View.GONE);
        txt_remove_custmerref_icon.setVisibility(View.GONE);
    }

    private void nonEditableLinkMTPCaseField() {

        if (isDisabledTextColor) {
            linkMTPCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        linkMTPCaseEditTxt.setEnabled(false);
        linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        linkMTPCaseEditTxt.setHint("");
        linkMTPCaseSearchIcon.setVisibility(View.GONE);
        linkMTPCaseInfo.setVisibility(View.GONE);
    }

    private void nonEditablePartnerCRMField() {

        if (isDisabledTextColor) {
            partnerCRMCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            partnerCRMCaseValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        partnerCRMCaseValue.setHint("");
        partnerCRMCaseValue.setEnabled(false);
        partner_crm_et_close_btn.setVisibility(View.GONE);
    }

    private void searchAccessoriesLookup() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");

            String tempSearchString = linkMTPCaseEditTxt.getText().toString();

            // Commas become spaces, so a comma-separated list of case codes is searched as
            // space-separated text under CONTAINS.
            if (tempSearchString.contains(",")) {
                tempSearchString = tempSearchString.replaceAll(",", " ");
            }

            attribute.setValue(tempSearchString);
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("master_EntityCode");
            // An empty value is sent with the IN condition for master_EntityCode.
            attribute1.setValue("");
            attribute1.setCondition("IN");
            attributes.add(attribute1);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("SupportRequestLookup");
            // The sub-container ID is set to the current container ID before the lookup activity
            // starts.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            if(SupportSpecs.getInstance().supportType==1){ // 1 - partsSupport
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            }else {
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }

            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);


            intent.putExtras(mBundle);
            // The selected rows come back under request code 1027, and any handler must use the
            // same code. Because the lookup is multi-select, several rows can return.
            startActivityForResult(intent, 1027);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLinkMTPCaseUpdate(ArrayList<HomeList> homeList) {

        try {
            String resultString = "";

            String name;
            String value;
            if (homeList != null) {
                for (int i = 0; i < homeList.size(); i++) {
                    Attributes[] attributes = homeList.get(i).getAttributes();
                    if (attributes != null) {

                        for (int j = 0; j < attributes.length; j++) {

                            name = (attributes[j].getName());
                            value = (attributes[j].getValue());

                            // Only master_EntityCode is collected; every other attribute name is
                            // ignored.
                            switch (name) {

                                case "master_EntityCode":
                                    // The separator depends on the row index, so the last row adds
                                    // no trailing ", ". Rows A1 and B2 give "A1, B2".
                                    if (i == homeList.size() - 1) {
                                        resultString = resultString + value;
                                    } else {
                                        resultString = resultString + value + ", ";
                                    }
                                    break;
                            }
                        }
                    }
                }
            }


            // Prepend the case codes already linked
            if (serviceEntity != null && serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null && !serviceEntity.getExtension().getExtn01Code().trim().isEmpty()) {

                if (serviceEntity.getExtension().getExtn01Code().endsWith(",")) {
                    resultString = serviceEntity.getExtension().getExtn01Code() + resultString;
                } else {
                    resultString = serviceEntity.getExtension().getExtn01Code() + "," + resultString;
                }
            }

            // This replaces the whole field text, so anything typed earlier survives only if it
            // was stored in the extension code.
            linkMTPCaseEditTxt.setText(resultString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
