package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.activity.SupportSmartPanelActivity;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills the shared service entity's requester and provider from the logged-in business entity. It
 * then continues to the product info call, the support request, or the smart panel wizard.
 */
public class SupportNewFragment extends Fragment {

private Activity _activityInsatnce;
   EditText productSerialEditText;
ServiceEntity serviceEntity;
boolean isCustomerLogin,isAdminLogin;
private boolean isFromOtherSB;

private boolean isTRIMBLE_Client;
    private boolean isAAGCO_Client;

    private String sessionInfoBECode;
    private String sessionInfoBETypeCode;

/*method to get start smart panel*/
    private void startSmartPannelWizard(){

        // The page number goes straight onto the intent and the rest goes through the bundle. Both
        // end up in the same extras map.
        Intent intent = new Intent(_activityInsatnce, SupportSmartPanelActivity.class);
        Bundle mBundle = new Bundle();
        intent.putExtra("Edit_page_Number", 1);
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("SUPPORT_PRODUCT_SERIAL_NUMBER", productSerialEditText.getText().toString());
        intent.putExtras(mBundle);
        startActivity(intent);
        // Started from another screen, the host activity is closed so Back does not return to it.
        if (isFromOtherSB)
            getActivity().finish();
    }



    /**
     * Resolves the requester and provider before any network call. Later callbacks then change
     * these same objects rather than replacing the entity's parts.
     */
    private void doProcessForBasicBusinessEntity(){

        ServiceEntityRequester serviceEntityRequester;
        // An existing requester is reused, so only the fields set in the callback change.
        if(serviceEntity.getRequester()!=null){
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
           serviceEntityRequester = new ServiceEntityRequester();
        }
        ServiceEntityProvider serviceEntityProvider;
        if(serviceEntity.getProvider()!=null){
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }

        // With the meta feature, the business entity's basic details supply address and ids.
        // Without it, only the requester contact is filled in.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {

            final ServiceEntityRequester requester = serviceEntityRequester;
            final ServiceEntityProvider provider = serviceEntityProvider;

            AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int methodType) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                     
                    try {
                        // Anything but a case-insensitive SUCCESS status leaves requester and
                        // provider unchanged.
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            // Only the first item is read. An empty item list throws, is caught
                            // below, and the finally block still moves on.
                            String responseString = new Gson().toJson(response.getItems().get(0));
                            BusinessEntity businessEntity = new Gson().fromJson(responseString,
                                BusinessEntity.class);
                            // Requester and provider get the same address object.
                            EntityAddress preferredAddress = getPreferredAddr(businessEntity);
                            if (preferredAddress!=null) {
                                requester.setAddress(preferredAddress);
                                provider.setAddress(preferredAddress);
                            }
                            if (businessEntity!=null){
                                requester.setRequesterId(businessEntity.getId());
                                provider.setProviderId(businessEntity.getId());
                            }
                        }
                        // This runs even after a failed status, so the entity always carries a
                        // requester and provider, even if empty.
                        serviceEntity.setRequester(requester);
                        serviceEntity.setProvider(provider);

                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    } catch(Exception e){
                        e.printStackTrace();
                    } finally {
                        // The finally block makes navigation happen even when parsing threw.
                        if (trimbleClientSideValidation()){
                            productInfoServiceCall();
                        } else {
                            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                                "FEATURE_SMART_PANEL_WIZARD")) {

                                // && binds tighter than ||. The support request runs when the
                                // whole chain down to the first product's serial number holds, or
                                // when the serial field is non-empty. Otherwise the wizard opens.
                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                    serviceEntity.getServiceRequests().size() > 0 &&
                                    serviceEntity.getServiceRequests().get(0) != null &&
                                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0)
                                        .getSerialNumber() != null || (productSerialEditText.getText() != null &&
                                        productSerialEditText.getText().toString() != null &&
                                        !productSerialEditText.getText().toString().isEmpty())) {
                                    getSupportRequestObj();
                                } else {
                                    startSmartPannelWizard();
                                }
                            }
                        }        

                    }
                    
                }
            };
            
			Bundle beBundle = new Bundle();
			// The session's business entity must be non-null here. This is read for every login
			// type, even those that never send the request.
			beBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
			beBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
			beBundle.putString("URL", "/businessentity/basicDetails");
            
            // Customer and admin logins skip the fetch and go straight to the wizard decision. The
            // requester and provider resolved above are then never attached.
            if(!isCustomerLogin && !isAdminLogin){
        		 // The thread pool executor keeps this from waiting behind tasks started with
        		 // plain execute().
        		 new GetBusinessEntityAsyncPost(getActivity(), beBundle, businessEntityTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        	} else {
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce,
                    "FEATURE_SMART_PANEL_WIZARD")) {

                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                        serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0)
                            .getSerialNumber() != null || (productSerialEditText.getText() != null &&
                        productSerialEditText.getText().toString() != null &&
                        !productSerialEditText.getText().toString().isEmpty())) {
                        getSupportRequestObj();
                    } else {
                        startSmartPannelWizard();
                    }
                }
        	}

    } else {
        final ServiceEntityRequester requester = serviceEntityRequester;

        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(
                MizeResponse mizeResponse) {
                 
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        String beContactresponseString = new Gson().toJson(mizeResponse.getItems().get(0));
                        BusinessEntityContact businessEntityContactObj = new Gson().fromJson(beContactresponseString,
                            BusinessEntityContact.class);
                        if (businessEntityContactObj != null && businessEntityContactObj.getEntityContact()!=null) {
                            requester.setContact(businessEntityContactObj.getEntityContact());
                        }
                    } else {
                        // On failure an existing contact is kept. Without one, a placeholder with
                        // "N" flags and an empty type is set.
                        EntityContact requesterEntityContact;
                        if (requester.getContact() == null){
                            requesterEntityContact = new EntityContact();
                            requesterEntityContact.setIsPrimary("N");
                            requesterEntityContact.setIsActive("N");
                            requesterEntityContact.setContactType("");
                        } else {
                            requesterEntityContact = requester.getContact();
                        }
                        requester.setContact(requesterEntityContact);
                    }
                    // Only the requester is attached on this path. The provider is left as it was.
                    serviceEntity.setRequester(requester);

                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                } catch(Exception e){
                    e.printStackTrace();
                } finally {
                    if (trimbleClientSideValidation()){
                        productInfoServiceCall();
                    } else {
                        /*
                         * calling service only for non-trimble and non-AAGCO clients
                         * */

                        if (!isTRIMBLE_Client && !isAAGCO_Client) {
                            getSupportRequestObj();
                        }        
                    }        

                }
                
            }

            @Override
            public void getBEContactAfterRetrieved(
                BusinessEntityContact contactObject) {

            }
        };
        
    	assignRequesterConatcByUsingSessionInfo(businessEntityContactRetrieveTaskListener);

    }

	} 
	
	
	/* returns the preferred address, else the first one */
	private EntityAddress getPreferredAddr(BusinessEntity businessEntity){
        // Example: flags [N, y] return the second address, flags [N, N] return the first, and a
        // null or empty list returns null.
        if (businessEntity!=null && businessEntity.getAddresses()!=null && businessEntity.getAddresses().size()>0){
       for (BusinessEntityAddress beAddr : businessEntity.getAddresses() ){
            if (beAddr != null && beAddr.getIsPreferred() != null && beAddr.getIsPreferred().equalsIgnoreCase("Y")) {
            	return beAddr.getEntityAddress();
            }
        }
        // No "Y" flag was found, so the first address is used.
        return businessEntity.getAddresses().get(0).getEntityAddress();
        }
        return null;
 }


	/**
	 * Like the method above, but it asks for a list of entities by the stored session code and
	 * type code and reads addresses from every entity.
	 */
	private void doProcessForBEBasicDetails(){
		
        ServiceEntityRequester serviceEntityRequester;
        if(serviceEntity.getRequester()!=null){
            serviceEntityRequester = serviceEntity.getRequester();
        } else {
           serviceEntityRequester = new ServiceEntityRequester();
        }
        ServiceEntityProvider serviceEntityProvider;
        if(serviceEntity.getProvider()!=null){
            serviceEntityProvider = serviceEntity.getProvider();
        } else {
            serviceEntityProvider = new ServiceEntityProvider();
        }


        final ServiceEntityRequester requester = serviceEntityRequester;
        final ServiceEntityProvider provider = serviceEntityProvider;

         AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int methodType) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                     
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {


                            // The whole item list is parsed as an array, not just the first item.
                            String responseString = new Gson().toJson(mizeResponse.getItems());
                            BusinessEntity businessEntityArray[] = new Gson().fromJson(responseString,
                                BusinessEntity[].class);

                            if (businessEntityArray!=null && businessEntityArray.length> 0) {
                                // The outer loop keeps going after a match. The last entity with a
                                // preferred address decides the address set on requester and
                                // provider.
                                for(BusinessEntity businessEntity : businessEntityArray){
                                    if(businessEntity!=null && businessEntity.getAddresses()!=null && businessEntity.getAddresses().size()>0){
                                        for (BusinessEntityAddress beAddr : businessEntity.getAddresses() ){
                                            if(beAddr!=null){
                                                if (beAddr.getIsPreferred()!=null && beAddr.getIsPreferred().equalsIgnoreCase("Y")) {
                                                    requester.setAddress(beAddr.getEntityAddress());
                                                    provider.setAddress(beAddr.getEntityAddress());
                                                    if(businessEntity.getId()!=null) {
                                                        // The ids always come from the first entity in the
                                                        // response, whichever entity held the preferred
                                                        // address.
                                                        requester.setRequesterId(businessEntityArray[0].getId());
                                                        provider.setProviderId(businessEntityArray[0].getId());
                                                    }
                                                    // only the first preferred address of each entity is used
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } 
                            }
                        }
                        // Attached on every outcome, including a failed status or a thrown
                        // exception before this line.
                        serviceEntity.setProvider(provider);
                        serviceEntity.setRequester(requester);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    } catch(Exception e){
                        e.printStackTrace();
                    } finally {
                        if (trimbleClientSideValidation()){
                            productInfoServiceCall();
                        } else {
                            /*
                             * calling service only for non-trimble and non-AAGCO clients
                             * */

                            if (!isTRIMBLE_Client && !isAAGCO_Client) {
                                // With the smart panel wizard feature included, nothing further
                                // happens here. The support request runs only without it.
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                                } else {
                                    getSupportRequestObj();
                                }
                            }
                        }            

                }
                
            }
        };
        	
            Bundle beBundle = new Bundle();

            Map<String, String> mapParams = new HashMap<String, String>();
            // Sent as request parameters. The URL comes from the support properties.
            mapParams.put("typeCode", sessionInfoBETypeCode);
            mapParams.put("code", sessionInfoBECode);
		
		
			beBundle.putString("REQUEST_TYPE", "GET");

			beBundle.putString("URL", SupportSpecsMeta.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY_BASICDETAILS"));
        
        if(!isCustomerLogin && !isAdminLogin){
	        // Uses plain execute(), unlike the thread pool executor used for the basic-details
	        // post.
	        GenericAsyncTask getBEDetailUpgradedTask = new GenericAsyncTask(SupportSpecsMeta.getInstance().getActivityInstance(), beBundle , mapParams, asyncTaskListener  , false);
	        getBEDetailUpgradedTask.execute();
        } else {
            // Customer and admin logins skip the fetch and go straight to the same routing the
            // callback uses.
            if (trimbleClientSideValidation()){
                productInfoServiceCall();
            } else {
                /*
                 * calling service only for non-trimble and non-AAGCO clients
                 * */

                if (!isTRIMBLE_Client && !isAAGCO_Client) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {

                    } else {
                        getSupportRequestObj();
                    }
                }
            }
        }
	
		}

}
