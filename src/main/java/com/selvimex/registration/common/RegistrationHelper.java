/*
 * Gathers the contact, permission and service-call steps used by the registration screens. All of
 * them work on the single ProductRegistration held by ProductRegistrationDetails and on the
 * activity, container and service URLs held by RegistrationSpecs. Contact data flows from
 * home-list attributes or the user session into EntityContact objects. These are stored back on
 * the registration, or sent as JSON in a Bundle to BEContactTask, whose results come back through
 * listener callbacks that, for an edit, open UserContactEditableFragment. The can-add checks end
 * in a lookup of the cached user organization type xref list and return false while that list is
 * absent; the remaining methods start asynchronous requests on AsyncTaskManager.THREAD_POOL or
 * look up summary items by code.
 */
package com.selvimex.registration.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.asynctaskpost.RegistrationServicePolicyAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.ValidateSerialProductAsyncTaskPost;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.UserContactEditableFragment;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

/**
 * Holds no fields; every method reads shared singletons, so any instance behaves the same as any
 * other.
 */
public class RegistrationHelper {


    /**
     * Used to bind Business Enity contact Details
     * @param _homeListItem
     * @param IS_CUSTOMER_CONTACT
     * @return
     */
    public EntityContact getContactDetails(HomeList _homeListItem,
                                    boolean IS_CUSTOMER_CONTACT){
        // Stays null if reading the attributes fails before the contact is built, and the caller
        // then receives null.
        EntityContact entityContact = null;
        try{
            // The built contact is stored on this shared registration before it is returned, so
            // later readers of the registration see it as the customer or invoice contact.
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            Attributes[] temp =_homeListItem.getAttributes();
            // Each field starts as an empty string, so an attribute that is not present leaves
            // that field empty rather than null.
            String master_Id = "";
            String master_FirstName = "";
            String master_LastName = "";
            String master_Email = "";
            String master_Phone = "";
            String master_PhoneExt = "";
            String master_ContactType = "";
            String master_PrefferedContactMethod = "";
            String  master_Department = "";
            int len = temp.length;

            for(int i=0;i<len;i++)
            {
                String tempName = temp[i].getName();
                String data = "";
                data = temp[i].getValue();
                // Matching is exact and case-sensitive; attributes with other names are ignored,
                // and if a name appears twice the later value wins.
                switch (tempName)
                {
                    case "master_Id" : {
                        master_Id = data;
                        break;
                    }
                    case "master_FirstName" : {
                        master_FirstName = data;
                        break;
                    }
                    case "master_LastName" : {
                        master_LastName = data;
                        break;
                    }
                    case "master_Email" : {
                        master_Email = data;
                        break;
                    }
                    case "master_ContactType" : {
                        master_ContactType = data;
                        break;
                    }
                    case "master_PrefferedContactMethod" : {
                        master_PrefferedContactMethod = data;
                        break;
                    }
                    case "master_Department" : {
                        master_Department = data;
                        break;
                    }
                    case "master_Phone" : {
                        master_Phone = data;
                        break;
                    }
                    case "master_PhoneExt" : {
                        master_PhoneExt = data;
                        break;
                    }

                }
            }
            entityContact = new EntityContact();

            try{
                // A non-numeric id such as "A12" fails to parse and the contact id falls back to
                // 0, while "42" gives 42.
                long id = Long.parseLong(master_Id);
                entityContact.setId(id);
            }catch (Exception e){
                e.printStackTrace();
                entityContact.setId(0L);
            }

            entityContact.setFirstName(master_FirstName);
            entityContact.setLastName(master_LastName);
            entityContact.setEmail(master_Email);
            entityContact.setContactType(master_ContactType);
            entityContact.setPreferredContactMethod(master_PrefferedContactMethod);
            entityContact.setDepartment(master_Department);
            entityContact.setPhone(master_Phone);
            entityContact.setPhoneExt(master_PhoneExt);

            // The flag decides which slot of the registration the contact replaces; the other slot
            // is left as it was.
            if (IS_CUSTOMER_CONTACT) {
                productRegistration.setCustomerBEContact(entityContact);
            } else {
                productRegistration.setInvoiceBEContact(entityContact);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return  entityContact;
    }


    /**
     *  entity retrieve call
     *  @param IS_CUSTOMER_CONTACT
     */
    public void retrieveContact(boolean IS_CUSTOMER_CONTACT) {
        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        final BusinessEntityContact reqBusinessEntityContact = new BusinessEntityContact();
        BusinessEntity businessEntity = new BusinessEntity();
        // Only the customer request carries the business entity reference; the invoice request
        // sends the type code and code alone.
        if(IS_CUSTOMER_CONTACT) {
            reqBusinessEntityContact.setEntityContact(productRegistration.getCustomerBEContact());
            businessEntity.setTypeCode(productRegistration.getCustomerBETypeCode());
            businessEntity.setCode(productRegistration.getCustomerBECode());
            businessEntity.setBusinessEntityReference(productRegistration.getCustomerBEReference());
        }
        else{
            reqBusinessEntityContact.setEntityContact(productRegistration.getInvoiceBEContact());
            businessEntity.setTypeCode(productRegistration.getInvoiceBETypeCode());
            businessEntity.setCode(productRegistration.getInvoiceBECode());
        }
        reqBusinessEntityContact.setBusinessEntity(businessEntity);

        // The completed callback does nothing; the screen change happens only when the task
        // delivers the retrieved contact.
        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle mBundle = new Bundle();
                // The fragment receives action "Edit", the retrieved contact as JSON and the same
                // customer flag the request was built with.
                mBundle.putString("action", "Edit");
                mBundle.putString("contact", new Gson().toJson(businessEntityContact));
                mBundle.putBoolean("IS_CUSTOMER_CONTACT", IS_CUSTOMER_CONTACT);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new UserContactEditableFragment(), mBundle);
            }
        };

        // The request is only started here; navigation happens later, inside the listener
        // callback.
        doBusinessEntityContactRetrieveCall(businessEntityContactRetrieveTaskListener, reqBusinessEntityContact);

    }


    /*
     * BEcontact retrieve call
     * @param businessEntityContactRetrieveTaskListener
     * @param reqBusinessEntityContact
     */
    public void doBusinessEntityContactRetrieveCall(BEContactTaskListener businessEntityContactRetrieveTaskListener, BusinessEntityContact reqBusinessEntityContact) {
        Bundle eaasyServiceBundle = new Bundle();
        // The request travels as JSON under "contact", and the endpoint is looked up in the
        // registration service properties under BUSSINESS_CONTACT_RETRIEVE.
        eaasyServiceBundle.putString("contact", new Gson().toJson(reqBusinessEntityContact));
        eaasyServiceBundle.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        BEContactTask businessEntityContactRetrieveTaskPost = new BEContactTask(businessEntityContactRetrieveTaskListener);
        businessEntityContactRetrieveTaskPost.retrieveBEContactDetails(RegistrationSpecs.getInstance().getActivityInstance(), eaasyServiceBundle);
    }


    /*
 *BEcontact retrieve call based on logintype
 * @param businessEntityContactRetrieveTaskListener
 * @param reqBusinessEntityContact
 */
    public void doBEContactRetrieveCallBaseOnLoginUser(BEContactTaskListener businessEntityContactRetrieveTaskListener, BusinessEntityContact reqBusinessEntityContact) {
        Bundle eaasyServiceBundle = new Bundle();
        eaasyServiceBundle.putString("contact", new Gson().toJson(reqBusinessEntityContact));
        // Same request shape as doBusinessEntityContactRetrieveCall, but the endpoint comes from
        // the LOGIN_BECONTACT_DETAILS property; assignInvoceBEConatcByUsingSessionInfo sends
        // through this method.
        eaasyServiceBundle.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties.getProperty("LOGIN_BECONTACT_DETAILS"));
        BEContactTask businessEntityContactRetrieveTaskPost = new BEContactTask(businessEntityContactRetrieveTaskListener);
        businessEntityContactRetrieveTaskPost.retrieveBEContactDetails(RegistrationSpecs.getInstance().getActivityInstance(), eaasyServiceBundle);
    }

    /**
     * Lets user add new invoce Business Entity Contact
     */
    public void createNewContact() {
        Bundle mBundle = new Bundle();
        // Opens an empty contact form: action "add" with no contact payload, marked as an invoice
        // contact.
        mBundle.putString("action", "add");
        mBundle.putBoolean("IS_CUSTOMER_CONTACT", false);
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new UserContactEditableFragment(), mBundle);
    }

    /**
     * Lets user add new customer Business Entity Contact
     */
    public void createNewCustomerContact() {
        Bundle mBundle = new Bundle();
        mBundle.putString("action", "add");
        // Same as createNewContact except that the form is marked as a customer contact.
        mBundle.putBoolean("IS_CUSTOMER_CONTACT", true);

        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new UserContactEditableFragment(), mBundle);
    }


    /**
     * checks whether a customer can be added for the logged in User
     *
     * @return true if single customer mode is on, the invoice business entity exists and the
     * customer code (or the registration's customer code if none is passed) is one of the
     * user organization type values, else false
     */
    public boolean isCustomerCanAdd(String CustomerID) {
        boolean flag = false;
        // All four conditions must hold: the isSingleCustomer property is present and, trimmed,
        // equals "yes" in any case, and the registration has a non-null invoice type code and
        // code. The property is read twice, once for the null check and once for the comparison.
        if ((CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(RegistrationSpecs.getInstance().getActivityInstance(), "isSingleCustomer") != null) && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(RegistrationSpecs.getInstance().getActivityInstance(), "isSingleCustomer").trim().equalsIgnoreCase("yes") && isInvoiceBETypeCodeExist() && isInvoiceBECodeExist()) {

            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

            String customerCode = CustomerID;

            // A null or blank argument falls back to the registration's customer code: an argument
            // of " " with registration customer "C1" checks "C1". If neither gives a code, the
            // lookup below returns false.
            if ((customerCode == null || (customerCode != null && customerCode.trim().isEmpty())) && productRegistration != null) {
                if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getCode() != null) {
                    customerCode = productRegistration.getCustomer().getCode();
                }
            }
            flag = isCodeExistedInUserOrganizationTypeValues(customerCode);
        }

        return flag;
    }


    /*
     * checks the passed code is there in gloable UserOrganizationTypeXrefResultList
     * @param code
     */
    public boolean isCodeExistedInUserOrganizationTypeValues(String code) {
        boolean flag = false;

        // A missing list or a null or blank code returns false without scanning.
        if (RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList() != null && code != null && !code.trim().isEmpty()) {
            Iterator<EntityXRefResult> tempListItr = RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList().iterator();
            if (tempListItr != null) {
                while (tempListItr.hasNext()) {
                    EntityXRefResult tempListObj = tempListItr.next();
                    // The argument is trimmed but list codes are not, and case is ignored: " abc "
                    // matches an entry "ABC", while an entry " ABC" would not. The first match
                    // ends the scan.
                    if (tempListObj != null && tempListObj.getCode() != null
                            && (code.trim().equalsIgnoreCase(tempListObj.getCode()))) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Make xref call for UserOrganizationtype values
     * @param entityXrefListener
     */
    public void doXrefServiceforUserOrganizationTypeValues(EntityXrefListener entityXrefListener) {
        Bundle mBundle = new Bundle();
        RegistrationXRefHelper registrationXRefHelper = new RegistrationXRefHelper();
        // The request body comes from RegistrationXRefHelper and is sent as JSON under
        // "entityXRef"; this method keeps no result, which reaches only the given listener.
        String param = new Gson().toJson(registrationXRefHelper.prepareXRefRequestforUserOrganizationType());
        mBundle.putString("entityXRef", param);
        mBundle.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties.getProperty("entityXRef.retrievexref"));
        EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(entityXrefListener);
        entityXrefAsynchTask.processEntityXrefRequest(RegistrationSpecs.getInstance().getActivityInstance(), mBundle);
    }


    /**
     *checks is there is invoce Business Entity TypeCode exist for the logged in User
     * @return
     */
    public boolean isInvoiceBETypeCodeExist(){
        boolean flag = false;
        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // Only null counts as absent, so an empty type code still returns true.
        if(productRegistration!=null && productRegistration.getInvoiceBETypeCode()!=null){
            flag = true;
        }
        return flag;
    }

    /**
     * checks is there is invoce Business Entity code exist for the logged in User
     * @return
     */
    public boolean isInvoiceBECodeExist(){
        boolean flag = false;
        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // As with the type code, only null counts as absent.
        if(productRegistration!=null && productRegistration.getInvoiceBECode()!=null){
            flag = true;
        }
        return flag;
    }

    /**
     * checks the user has Eligible to save the BuissnessContact
     * @return
     */
    public boolean isBEContactSaveElgible(){
        boolean flag = false;
        // Asks AccessControlManager for the BE_CONTACT_EDIT privilege with no further qualifiers.
        if ((AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "BE_CONTACT_EDIT", null, null))) {
            flag = true;
        }
        return flag;
    }

    /**
     * checks user  eligible to add Invoce BusinessEntity Contact
     * @param CustomerID
     * @return
     */
    public boolean isInvoicBECustomerCanAdd(String CustomerID) {
        boolean flag = false;
        // Unlike isCustomerCanAdd, this needs the edit privilege and a non-empty invoice business
        // entity id from RegistrationActionHandler. It does not fall back to the registration's
        // customer code when the argument is blank.
        if (isBEContactSaveElgible() && (RegistrationActionHandler.getInstance().getInvoiceBEId()!= null && !RegistrationActionHandler.getInstance().getInvoiceBEId().equalsIgnoreCase(""))) {

            String customerCode = CustomerID;

            flag = isCodeExistedInUserOrganizationTypeValues(customerCode);
        }
        return flag;
    }

    /**
     * Make serial number validation
     * @param validateProductSerialAsyncTask
     * @param serialNumber
     */
    public void doProductSerialServiceCall(AsyncTaskListener validateProductSerialAsyncTask, String serialNumber) {
        Bundle productSerialBundle =  new Bundle();
        // The serial number is the only input; the task runs on the shared pool and reports to the
        // given listener.
        productSerialBundle.putString("serialNumber", serialNumber);
        ValidateSerialProductAsyncTaskPost validateSerialProductAsyncTaskPost = new ValidateSerialProductAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), productSerialBundle,validateProductSerialAsyncTask);
        validateSerialProductAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * stores the locNumbers based on orgTypes
     *
     * @param locNumbers
     * @param locType
     */
    public LinkedHashMap getLocTypeRelatedLocNumbersMap(String[] locNumbers, String[] locType) {
        // LinkedHashMap keeps the types in the order they first appear: types [A, B, A] with
        // numbers [1, 2, 3] give {A=[1, 3], B=[2]}.
        LinkedHashMap<String, ArrayList<String>> locNumbersMap = new LinkedHashMap<>();
        ArrayList<String> codeList = null;

        String code = "";

        // The loop runs over locType and reads locNumbers at the same index, so locNumbers must be
        // at least as long as locType.
        for (int i = 0; i < locType.length; i++) {
            code = locType[i];
            codeList = locNumbersMap.get(code);

            // A list is created only at the first occurrence of a type, so a list found in the map
            // already holds at least one number.
            if (codeList != null && codeList.size() > 0) {
                codeList.add(locNumbers[i]);
            } else {
                codeList = new ArrayList<String>();
                codeList.add(locNumbers[i]);
            }
            locNumbersMap.put(code, codeList); // groups the loc numbers by their type
        }

        return locNumbersMap;
    }


    /**
     * Used to fetch latest registration policy
     */
    public void doRegistrationPolicyRetrieveServiceCall(final Activity _activityInsatnce, AsyncTaskListener registrationPolicyRetrieveListener) {
        // Without a registration nothing is sent and the listener is never called.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
            ProductRegistration tempProductRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (tempProductRegistration != null) {
                // The whole current registration is sent as JSON under "registrationObj".
                String tempRequest = new Gson().toJson(tempProductRegistration);
                Bundle mBundle = new Bundle();

                mBundle.putString("registrationObj", tempRequest);
                // Prefer the passed activity, then the meta specs activity, then the registration specs activity
                if (_activityInsatnce != null) {
                    RegistrationServicePolicyAsyncTaskPost registrationProductDetailsAsyncTaskPost = new RegistrationServicePolicyAsyncTaskPost(_activityInsatnce, mBundle, registrationPolicyRetrieveListener);
                    registrationProductDetailsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else if (RegistrationSpecsMeta.getInstance() != null) {
                    if (RegistrationSpecsMeta.getInstance().activityInstance != null) {
                        RegistrationServicePolicyAsyncTaskPost registrationProductDetailsAsyncTaskPost =
                                new RegistrationServicePolicyAsyncTaskPost(RegistrationSpecsMeta.getInstance().activityInstance, mBundle, registrationPolicyRetrieveListener);
                        registrationProductDetailsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                    } else {
                        // Reached when the meta singleton exists but holds no activity; the
                        // activity field of RegistrationSpecs is used instead.
                        RegistrationServicePolicyAsyncTaskPost registrationProductDetailsAsyncTaskPost =
                                new RegistrationServicePolicyAsyncTaskPost(RegistrationSpecs.getInstance().activityInstance, mBundle, registrationPolicyRetrieveListener);
                        registrationProductDetailsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                    }

                } else {
                    RegistrationServicePolicyAsyncTaskPost registrationProductDetailsAsyncTaskPost =
                            new RegistrationServicePolicyAsyncTaskPost(RegistrationSpecs.getInstance().activityInstance, mBundle, registrationPolicyRetrieveListener);
                    registrationProductDetailsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                }
            }

        }

    }

    /**
     * Assign loged in user Business Entity Contact Details.
     * And make server Call
     *
     * @param beContactRetrieveListener
     */
    public void assignInvoceBEConatcByUsingSessionInfo(BEContactTaskListener beContactRetrieveListener) {

        // An exception anywhere in this block, including while starting the call, is printed and
        // otherwise ignored.
        try {
            EntityContact entityContact = new EntityContact();
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
            BusinessEntityContact reqBusinessEntityContact = new BusinessEntityContact();
            BusinessEntity businessEntity = new BusinessEntity();
            // If no session is found, the request is still sent, with neither a business entity
            // nor an entity contact set.
            if (userSessionInfo != null) {

                // A session without a business entity sends the request with no business entity set.
                if (userSessionInfo.getBusinessEntity() != null) {
                    businessEntity.setCode(userSessionInfo.getBusinessEntity().getCode());
                    businessEntity.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                    businessEntity.setName(userSessionInfo.getBusinessEntity().getName());

                    reqBusinessEntityContact.setBusinessEntity(businessEntity);
                }

                // A missing session email is sent as an empty string.
                entityContact.setEmail(userSessionInfo.getEmail() != null ? userSessionInfo.getEmail() : "");
                // The contact is always sent as non-primary with contact type "Primary".
                entityContact.setIsPrimary("N");
                entityContact.setContactType("Primary");
                if (userSessionInfo.getBusinessEntity() != null) {
                    // Only an isActive value of "0" marks the contact inactive; null or any other
                    // value gives "Y". Without a business entity the active flag is left unset.
                    if (userSessionInfo.getBusinessEntity().getIsActive() != null && userSessionInfo.getBusinessEntity().getIsActive().equalsIgnoreCase("0")) {
                        entityContact.setIsActive("N");
                    } else {
                        entityContact.setIsActive("Y");
                    }
                }
                reqBusinessEntityContact.setEntityContact(entityContact);

            }
            doBEContactRetrieveCallBaseOnLoginUser(beContactRetrieveListener, reqBusinessEntityContact);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Template method -- for finding the perticuar parent code or child code for the response
     *
     * @param groupCode
     * @param childCode
     * @return
     */
    public RegistrationSummeryItem getSectionHeaderObject(String groupCode, String childCode) {
        RegistrationSummeryItem registrationSummeryItem = null;
        RegistrationSummeryItem groupHeaderObject = null;
        try {
            // The group item is looked up first but is returned only when no child code is given.
            if (groupCode != null) {
                groupHeaderObject = getRegistrationSummeryItem(RegistrationActionHandler
                        .getInstance().prepareRegistrationGroupItems(), groupCode);
            }
            if (childCode != null) {
                // Children come from the map returned by prepareRegistrationChildItems, keyed by
                // group code, and that method is called again for each use here. A missing or
                // empty group leaves the result null.
                if (RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(groupCode) != null && ((ArrayList) RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(groupCode)).size() > 0) {
                    registrationSummeryItem = getRegistrationSummeryItem(
                            (List) RegistrationActionHandler.getInstance()
                                    .prepareRegistrationChildItems()
                                    .get(groupCode), childCode);
                }
            } else {
                // With no child code the result is the group item itself, or null if the group
                // code was null or not found.
                registrationSummeryItem = groupHeaderObject;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return registrationSummeryItem;
    }

    /**
     * Template method -- this is used to find the child details for the particular support code
     *
     * @param supportSummaryDomainList
     * @param code
     * @return
     */

    public RegistrationSummeryItem getRegistrationSummeryItem(List<RegistrationSummeryItem> supportSummaryDomainList, String code) {
        RegistrationSummeryItem registrationSummeryItem = null;

        // A null or empty list, or a list with no matching code, returns null.
        if (supportSummaryDomainList != null) {
            try {
                if (supportSummaryDomainList.size() > 0) {
                    RegistrationSummeryItem tempSupportSummaryDomain = null;
                    for (int i = 0; i < supportSummaryDomainList.size(); i++) {
                        tempSupportSummaryDomain = supportSummaryDomainList.get(i);
                        // Case is ignored and the first match wins; a null code argument never
                        // matches.
                        if (tempSupportSummaryDomain != null && tempSupportSummaryDomain.getCode().equalsIgnoreCase(code)) {
                            registrationSummeryItem = tempSupportSummaryDomain;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return registrationSummeryItem;
    }

}
