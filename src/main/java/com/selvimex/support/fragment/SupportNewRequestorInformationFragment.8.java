package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

/**
 * Form fragment for the requester of a service entity. It writes the form values into
 * serviceEntity's requester and first party, and opens the contact editor for either one.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

    private ServiceEntity serviceEntity;
    private LinearLayout ll_contact_details;
    private LinearLayout ll_contact_details_alt;
    boolean isTRIMBLE_Client;
    EditText et_requester_contact_extn02Code_value;
    private TextView txtPhoneValue_alt;
    private TextView txtEmailValue_alt;
    private TextView txtFirstNameValue_alt;
    private TextView txtLastNameValue_alt;
    EditText et_shipping_address_criteria ;
    EditText requestorNoEditTxt;
    Spinner requestorNoSpinner;
    private String[] childBusinessEntityCodes;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    Spinner requestorTypeSpinner;
    TextView nameValue;
    TextView txtPhoneValue;
    TextView txtEmailValue;
    TextView txtFirstNameValue;
    TextView txtLastNameValue;

    /**
     * Copies the current form values into serviceEntity's requester, creating the requester,
     * address and contact when they are missing. Nothing happens when serviceEntity is null. An
     * exception is logged and not rethrown.
     */
    private void assignValuesToGlobalReference(){
        ServiceEntityRequester requester = null;
        try{
            if(serviceEntity!=null){
                if(serviceEntity.getRequester()!=null) requester = serviceEntity.getRequester();
                else{
                    requester = new ServiceEntityRequester();
                }

                EntityAddress address;
                if(requester.getAddress()!=null) {
                    address = serviceEntity.getRequester().getAddress();
                }
                else address = new EntityAddress();
                // A spinner position of -1 (nothing selected) skips this step, so the requester
                // keeps its earlier type code.
                if(requestorTypeSpinner.getSelectedItemPosition()>=0&&reqTypeCatalogEntryCacheses!=null&&reqTypeCatalogEntryCacheses.size()>0&&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null
                        &&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {
                    requester.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }
                // With the lookup privilege the code is free text. Without it, the code comes from
                // childBusinessEntityCodes at the spinner position, so the spinner items must be
                // in the same order as that array.
                if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,"SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)){

                    if(requestorNoEditTxt.getText()!=null) {
                        requester.setCode(requestorNoEditTxt.getText().toString());
                    }


                }
                else{
                    if (requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {

                        requester.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);
                    }
                }
                if(nameValue.getText()!=null) {
                    requester.setName(nameValue.getText().toString());
                }
                // Requesters saved from this form are always marked as non-customers.
                requester.setIsCustomer("N");
                // Clear stored ids so the address and its phones are saved as new records
                if(address!=null&&address.getAddressPhones()!=null&&address.getAddressPhones().size()>0&& address.getAddressPhones().get(0)!=null&&address.getAddressPhones().get(0).getId()!=null
                        &&!address.getAddressPhones().get(0).getId().equals("")){
                    // Only the first phone's id is checked. When that id is null or empty, no
                    // phone ids are cleared.
                    for(int tempId=0;tempId<address.getAddressPhones().size();tempId++){
                        address.getAddressPhones().get(tempId).setId(null);
                    }

                }
                if(address!=null&&address.getId()!=null
                        &&!address.getId().equals("")){
                    address.setId(null);
                }
                requester.setAddress(address);
                // A contact with no first name counts as absent. It is replaced by an inactive,
                // non-primary placeholder, which drops any fields and extension it had.
                if(requester.getContact()==null||(requester.getContact()!=null&&requester.getContact().getFirstName()==null)){
                    EntityContact entityContact = new EntityContact();
                    entityContact.setIsPrimary("N");
                    entityContact.setIsActive("N");
                    entityContact.setContactType("");
                    requester.setContact(entityContact);
                }

                // The extension is reused when present, so only extn01 is overwritten and the
                // other extension values stay. This applies only to the RMA category.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS"))
                {
                   if(serviceEntity!=null&&serviceEntity.getEntityCategory()!=null){
                        switch (serviceEntity.getEntityCategory())
                        {
                            case "RMA":
                                EntityExtension requestorExtension;
                                if(requester.getExtension()!=null){
                                    requestorExtension = requester.getExtension();
                                }
                                else requestorExtension = new EntityExtension();
                                if ( et_shipping_address_criteria != null  && et_shipping_address_criteria.getText()!=null)
                                {
                                    requestorExtension.setExtn01Value(et_shipping_address_criteria.getText().toString());
                                }
                                requester.setExtension(requestorExtension);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Runs after the placeholder step above, so a new placeholder contact gets the
                // extension too. The code is trimmed and applies only to
                // DealerWarrantyClaimRequest.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE"))
                {
                    if(serviceEntity!=null&&serviceEntity.getEntityCategory()!=null){
                        switch (serviceEntity.getEntityCategory())
                        {
                            case "DealerWarrantyClaimRequest":
                                EntityContact tempEntityContact;
                                if(requester.getContact()!=null){
                                    tempEntityContact = requester.getContact();
                                }
                                else tempEntityContact = new EntityContact();
                                EntityExtension requestorContactExtension;
                                if(tempEntityContact.getExtension()!=null){
                                    requestorContactExtension = tempEntityContact.getExtension();
                                }
                                else requestorContactExtension = new EntityExtension();
                                if ( et_requester_contact_extn02Code_value != null  && et_requester_contact_extn02Code_value.getText()!=null)
                                {
                                    requestorContactExtension.setExtn02Code(et_requester_contact_extn02Code_value.getText().toString().trim());
                                }
                                tempEntityContact.setExtension(requestorContactExtension);
                                requester.setContact(tempEntityContact);
                                break;
                            default:
                                break;
                        }
                    }
                }
                serviceEntity.setRequester(requester);
            }
        }
        catch(Exception exception){
            Log.d("CC#"+String.valueOf(SupportNewRequestorInformationFragment.class), " Exception in assigning "+exception.toString());
            exception.printStackTrace();
        }
        finally{
            // requester is non-null only when serviceEntity is non-null. Values applied before an
            // exception are still stored here.
            if(requester!=null) serviceEntity.setRequester(requester);
        }
    }




    /**
     * Puts the requester name on its own line in front of the address. Example: name "A" and
     * address "B" give "A\nB", and a null address gives "A". This needs both the privilege and the
     * feature flag, plus a non-empty name. Otherwise the address is returned unchanged, including
     * null.
     */
    private String addRequestorNameToAddress(String address){
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,"SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS",null,null)
                && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME")
                && serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getName() != null && !serviceEntity.getRequester().getName().isEmpty()) {
            if (address != null)
                address = serviceEntity.getRequester().getName() + "\n" + address;
            else address = serviceEntity.getRequester().getName();
        }
        return address;
    }


    /**
     * Builds a multi-line display text. The street lines and the zip end with a newline, while
     * city and state end with ", ". Example: city "X", state "Y", zip "1" give "X, Y, 1\n". item
     * must not be null.
     */
    private String getFullAddressAsTxt(EntityAddress item) {

        EntityAddress customerAddress = item;
        StringBuilder addr = new StringBuilder();

        if (customerAddress.getAddress1() != null && customerAddress.getAddress1().toString().trim().length() > 0)
            addr.append(customerAddress.getAddress1()+ ("\n" ));
        if (customerAddress.getAddress2() != null && customerAddress.getAddress2().toString().trim().length() > 0)
            addr.append(customerAddress.getAddress2()+ ("\n" ));
        if (customerAddress.getAddress3() != null && customerAddress.getAddress3().toString().trim().length() > 0)
            addr.append(customerAddress.getAddress3()+ ("\n" ));
        if (customerAddress.getCity() != null && customerAddress.getCity().toString().trim().length() > 0)
            addr.append( customerAddress.getCity() + ", ");
        if (customerAddress.getState() != null && customerAddress.getState().getName() != null && customerAddress.getState().getName().trim().length() > 0)
            addr.append( customerAddress.getState().getName()+ ", ");
        if (customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0)
            addr.append(customerAddress.getZip()+ ("\n" ));
        if (customerAddress.getCountry() != null && customerAddress.getCountry().getName() != null && customerAddress.getCountry().getName().trim().length() > 0)
            addr.append(( customerAddress.getCountry().getName() + ("\n") ));
        if (customerAddress.getEmail() != null && customerAddress.getEmail().toString().trim().length() > 0)
            addr.append(( customerAddress.getEmail() + ("\n") ));

        // Each phone adds one line, "type : value", with the extension appended when it is
        // non-empty. The line still ends with a newline when type and value are both null.
        if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0) {

            for (int i = 0; i < customerAddress.getAddressPhones().size(); i++) {
                if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(i).getPhoneType() != null)
                    if (customerAddress.getAddressPhones().get(i).getPhoneType().equalsIgnoreCase("toll")) {
                        addr.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.label_toll_number, R.string.toll_number) + " : ");
                    } else {
                        addr.append(customerAddress.getAddressPhones().get(i).getPhoneType() + " : ");
                    }
                if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(i).getPhoneValue() != null) {
                    addr.append(customerAddress.getAddressPhones().get(i).getPhoneValue());
                }

                if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(i).getPhoneExt() != null && !customerAddress.getAddressPhones().get(i).getPhoneExt().isEmpty()) {
                    addr.append("  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + customerAddress.getAddressPhones().get(i).getPhoneExt());
                }

                addr.append('\n');
            }
        }
        // Only a single trailing "," is removed. Text ending in ", " or a newline is returned as
        // built.
        return ((addr.toString() != null && addr.toString().endsWith(",")) ? addr.toString().substring(0, addr.toString().length() - 1) : addr.toString());
    }



    /**
     * Asks the server for the requester's contact, matched by the business entity code and type
     * taken from the form. The result then opens the contact editor. The call is asynchronous, so
     * nothing after it waits for the result.
     */
    public void retrieveContact() {
        BusinessEntityContact businessEntityContact =new BusinessEntityContact();

        if(serviceEntity!=null&&serviceEntity.getRequester()!=null){
            businessEntityContact.setEntityContact(serviceEntity.getRequester().getContact());
	        BusinessEntity businessEntity;
	        if(serviceEntity.getRequester().getBusinessEntity()!=null) {
		        businessEntity = serviceEntity.getRequester().getBusinessEntity();
	        }
	        else {
		        businessEntity = new BusinessEntity();
	        }
	        // Same selection rules as in assignValuesToGlobalReference. The form values decide the
	        // lookup even when the requester already holds other ones.
	        if(requestorTypeSpinner.getSelectedItemPosition()>=0&&reqTypeCatalogEntryCacheses!=null&&reqTypeCatalogEntryCacheses.size()>0&&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null
			        &&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {
		        businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
	        }
	        if ( AccessControlManager.getInstance().
			        isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)){
		        if(requestorNoEditTxt.getText()!=null) {
			        businessEntity.setCode(requestorNoEditTxt.getText().toString());
		        }
	        } else {
		        if(requestorNoSpinner.getSelectedItemPosition()>=0&&childBusinessEntityCodes!=null&&childBusinessEntityCodes.length>0){
			        businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);
		        }
	        }
	        businessEntityContact.setBusinessEntity(businessEntity);
        }

        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(
                    MizeResponse mizeResponse) {

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                // These come from the stored requester, not the form. They show the form only
                // after assignValuesToGlobalReference has run.
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
	            // The flags are put in the bundle only for this client. Otherwise the editor sees
	            // no value for them.
	            if(isTRIMBLE_Client) {
		            bundle.putBoolean("IS_EMAIL_EDITABLE", true);
		            bundle.putBoolean("HIDE_CERTIFICATE", true);
	            }
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                // Request code 31013 marks the primary contact and 31113 the alternate. The result
                // handler must tell them apart by these numbers.
                startActivityForResult(intent, 31013);

            }
        };

        Bundle contactBundle = new Bundle();
        contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
        contactBundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), contactBundle);
    }

    /**
     * The contact is set to an empty EntityContact rather than null. Since its first name is null,
     * assignValuesToGlobalReference later replaces it with the placeholder. Clears the fields,
     * hides the details and brings back the add/search icons.
     */
    private void removeSelectedContact() {

        if(serviceEntity!=null&&serviceEntity.getRequester()!=null&&serviceEntity.getRequester().getContact()!=null) {
            serviceEntity.getRequester().setContact(new EntityContact());
            txtEmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            ll_contact_details.setVisibility(View.GONE);
            enableAddSearchOpertaionIcons();
        }

    }

    /**
     * Same flow as retrieveContact, but for the contact of the first party. The lookup still uses
     * the requester's business entity together with the form's type and code.
     */
    public void retrieveAlternateContact() {
        BusinessEntityContact businessEntityContact =new BusinessEntityContact();

        if(serviceEntity!=null&&serviceEntity.getParties()!=null&&serviceEntity.getParties().size()>0){
            businessEntityContact.setEntityContact(serviceEntity.getParties().get(0).getPartyContact());
            BusinessEntity businessEntity;
            if(serviceEntity.getRequester().getBusinessEntity()!=null) {
                businessEntity = serviceEntity.getRequester().getBusinessEntity();
            }
            else {
                businessEntity = new BusinessEntity();
            }

            if(requestorTypeSpinner.getSelectedItemPosition()>=0&&reqTypeCatalogEntryCacheses!=null&&reqTypeCatalogEntryCacheses.size()>0&&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null
                    &&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {
                businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }
            if ( AccessControlManager.getInstance().
                    isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)){
                if(requestorNoEditTxt.getText()!=null) {
                    businessEntity.setCode(requestorNoEditTxt.getText().toString());
                }
            } else {
                if(requestorNoSpinner.getSelectedItemPosition()>=0&&childBusinessEntityCodes!=null&&childBusinessEntityCodes.length>0){
                    businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);
                }
            }
            businessEntityContact.setBusinessEntity(businessEntity);
        }

        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(
                    MizeResponse mizeResponse) {

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                // This request code must stay different from the one for the primary contact.
                startActivityForResult(intent, 31113);

            }
        };

        Bundle contactBundle = new Bundle();
        contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
        contactBundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), contactBundle);
    }
    /**
     * Only the first party is treated as the alternate contact. Its contact is set to an empty
     * EntityContact rather than null, and the fields are cleared.
     */
    private void removeSelectedAlternateContact(){
        if(serviceEntity!=null&&serviceEntity.getParties()!=null&&serviceEntity.getParties().size()>0&&serviceEntity.getParties().get(0)!=null&&serviceEntity.getParties().get(0).getPartyContact()!=null) {
            serviceEntity.getParties().get(0).setPartyContact(new EntityContact());
            txtEmailValue_alt.setText("");
            txtFirstNameValue_alt.setText("");
            txtLastNameValue_alt.setText("");
            txtPhoneValue_alt.setText("");
            ll_contact_details_alt.setVisibility(View.GONE);
            enableAddSearchOpertaionIconsForAltContact();
        }

    }

    /**
     * Runs the overload with false.
     */
    public void getRequesterContacts(){
        getRequesterContacts(false);
    }

}
