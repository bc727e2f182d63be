package com.selvimex.support.common;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportActionHandler {
    private HashMap<String, Boolean> clientsidevalidateMap;
    /**
     * Static, so a pending comment is shared by every instance; it is cleared on a successful
     * submit and when an unsaved comment is dropped after a failure.
     */
    public static EntityComment tempSupportRequestComment = null;
    private String servicecEntityCode;
    public boolean isSaveOrSubmitAction;
    String sorce_default;

    public HashMap<String, Boolean> getClientSideValidationMessages() {
        return clientsidevalidateMap;
    }

    /**
     * Must be called before getClientSideValidationMessages, which otherwise returns null.
     */
    public void initClientSideValidMap() {
        clientsidevalidateMap = new HashMap<>();
    }

    /**
     * Submits the entity, moving Draft-like states to Pending first, and on failure restores the
     * previous status and discards the unsaved comment.
     */
    public void submitData(ServiceEntity serviceEntity) {
        try {
            String previousState = null;
            if (serviceEntity != null) {
                previousState = serviceEntity.getEntityStatus();
                // The status is captured before the Pending transition below, so a failed submit
                // can put the entity back to the state the user saw.
                serviceEntity = addComment(serviceEntity);
            }
            // previousState is reassigned above, so the listener needs this final copy to capture
            // it.
            final String finalPreviousState = previousState;
            AsyncTaskListener saveListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null) {
                            if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                // With this feature on, brand, model, series and category messages
                                // are stripped before the server messages are displayed.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                                    removeBrandModelCategoryAppMessages();
                                }
                                displayServerSideValidations();
                                // The status is compared ignoring case; any status other than
                                // SUCCESS takes the failure path, while a null response, meta or
                                // status skips both paths.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    tempSupportRequestComment = null;

                                    // Set on success; this class never clears it.
                                    isSaveOrSubmitAction = true;
                                    if (mizeResponse.getItems() != null) {
                                        SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                        String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                        setServiceEntityObj(serviceEntityObj);
                                        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                            prepareChildItemsData(prepareGroupItemsData(null), null);
                                            if(SupportProductDetails.getInstance().getServiceEntity() !=null) {
                                                // For non-AGCO clients the code is copied from the
                                                // entity before sending, so this fires only when the
                                                // submitted entity had no code and the server
                                                // assigned one; it opens the summary once rather
                                                // than on every later save.
                                                if (servicecEntityCode == null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                                                    servicecEntityCode = SupportProductDetails.getInstance().getServiceEntity().getEntityCode();
                                                    final String productOpen = "summery";
                                                    SupportActionHandler.getInstance().goToFragment(productOpen, false);
                                                }
                                            }
                                        }
                                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                            // Only "Application" messages are joined, one per
                                            // line, e.g. two of them give "A\nB\n"; if none match,
                                            // the standard success dialog is shown instead.
                                            String msg = "";
                                            for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                                                if (appMessage != null && appMessage.getMsgType() != null && appMessage.getMsgType().equalsIgnoreCase("Application")) {
                                                    msg += appMessage.getShortDesc() + "\n";
                                                }
                                            }
                                            if (msg != null && !msg.isEmpty()) {
                                                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), msg, SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
                                            } else {
                                                showSubmitSuccessMsg();
                                            }
                                        } else {
                                            showSubmitSuccessMsg();
                                        }
                                        NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                        if(getResetEditText() !=null){
                                            getResetEditText().setText("");
                                        }
                                        // AGCO records the entity in recents as a submit under a
                                        // fixed entity name; other clients record an edit under
                                        // the configured entity name.
                                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                            new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), "" + SupportProductDetails.getInstance().getServiceEntity().getId(), "WQProductSupport", OfflineDataConstants.ACTION_ENUM.ACTION_SUBMIT.getActionCode(),
                                                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()), SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());

                                        } else {
                                            new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), "" + SupportProductDetails.getInstance().getServiceEntity().getId(), SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(),
                                                    new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()), SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                                        }
                                    }

                                } else {
                                    SupportConstants.IS_IT_SUBMIT_ACTION = false;
                                    changeStatusInFailureCase(finalPreviousState);
                                    if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null && SupportProductDetails.getInstance().getServiceEntity().getComments().size() > 0) {
                                        // A trailing comment with a null id is taken to be the one
                                        // added for this submit and not yet saved; dropping it
                                        // keeps a retry from carrying it twice.
                                        int commentLastPos = SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1;
                                        if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos) != null && SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos).getId() == null) {
                                            SupportProductDetails.getInstance().getServiceEntity().getComments().remove(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1);
                                            if (getResetEditText() != null) {
                                                getResetEditText().setText("");
                                            }
                                            tempSupportRequestComment = null;
                                        }
                                    }
                                    if (mizeResponse.getItems() != null) {

                                        String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                        setServiceEntityObj(serviceEntityObj);
                                        // Applied again after setServiceEntityObj so the status
                                        // ends as the pre-submit value whatever that call left in
                                        // place.
                                        changeStatusInFailureCase(finalPreviousState);
                                        // A failed response can still leave the entity Pending
                                        // with a code; it then counts as submitted for the screens
                                        // that read this flag.
                                        if (SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Pending")) {
                                            SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                        }
                                        NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                    }

                                    handleFailureData(mizeResponse.getMeta());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, failure, a null response or an exception alike, so
                        // the call-function step follows every completed request; it does not run
                        // when offline, since no request is sent then.
                        stepsToProcessCallFunction(SupportProductDetails.getInstance().getServiceEntity());
                    }
                }
            };
            if (serviceEntity != null) {
                String serviceEntityObj;
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    // The source is overwritten only for AGCO, from sorce_default.
                    serviceEntity.setSource(sorce_default);
                }
                String serviceUrl= null;
                if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                     servicecEntityCode = serviceEntity.getEntityCode();
                }
                // Trimble requests past the editable states go to the attachments-and-comments
                // endpoint; in any other case serviceUrl stays null and is passed as null in the
                // bundle.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    servicecEntityCode = serviceEntity.getEntityCode();
                    if(serviceEntity.getEntityStatus() !=null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")
                            &&  !serviceEntity.getEntityStatus().equalsIgnoreCase("New")
                            &&  !serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized")
                            &&  !serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")
                            ) {
                        serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
                    }
                }
                // AGCO: only Draft and "Additional Info Required" move to Pending; every other
                // status is sent unchanged.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                            && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                        //Do nothing
                    } else {
                        serviceEntity.setEntityStatus("Pending");
                    }
                } else {
                    // && binds tighter than ||, so the Trimble flag only widens the rule to
                    // "Additional Info Required"; Draft and NeedInfo become Pending for every
                    // non-AGCO client.
                    if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
                            && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                        serviceEntity.setEntityStatus("Pending");
                    }
                }
                serviceEntityObj = new Gson().toJson(serviceEntity);
                Log.d("CC#" + String.valueOf(SupportActionHandler.class), "serviceEntityObj:" + serviceEntityObj);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", serviceEntityObj);
                bundle.putString("service_url", serviceUrl);
                // Offline, nothing is sent: the unsaved trailing comment is removed and a network
                // message is shown instead.
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, saveListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null && SupportProductDetails.getInstance().getServiceEntity().getComments().size() > 0) {
                        int commentLastPos = SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1;
                        if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos) != null && SupportProductDetails.getInstance().getServiceEntity().getComments().get(commentLastPos).getId() == null)
                            SupportProductDetails.getInstance().getServiceEntity().getComments().remove(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1);
                    }
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stepsToProcessCallFunction(ServiceEntity serviceEntityForCall) {

        /**
         * When SPRT_ENABLE_CALL_FUNCTION is on, requests the contact info for the call dialer
         * for support requests and defective-product RMA requests that are neither Draft nor
         * Additional Info Required.
         * */

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION")) {
            // With no entity passed, the one held by SupportProductDetails is checked.
            if (serviceEntityForCall == null) {
                serviceEntityForCall = SupportProductDetails.getInstance().getServiceEntity();
            }

            // The category null check also guards the String switch below, which would throw on
            // null.
            if (serviceEntityForCall != null && serviceEntityForCall.getEntityCategory() != null && serviceEntityForCall.getEntityStatus() != null && !serviceEntityForCall.getEntityStatus().equalsIgnoreCase("Draft")
                    && !serviceEntityForCall.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                boolean isCallFunctionElgible = false;

                switch (serviceEntityForCall.getEntityCategory()) {
                    case "SupportRequest":
                        isCallFunctionElgible = true;
                        break;
                    case "RMA":
                        if (serviceEntityForCall.getEntitySubCategory() != null) {
                            switch (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory()) {
                                case "Support Request - Defective Product":
                                case "SupportRequestDefectiveProduct":
                                    isCallFunctionElgible = true;
                                    break;
                            }
                        }
                        break;
                }

                if (isCallFunctionElgible) {
                    AsyncTaskListener dailerListener = new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse.getItems() != null) {
                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                setServiceEntityObj(serviceEntityObj);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            }
                        }
                    };
                    new SupportHelper().doSupportRequestContactInfoServiceCall(dailerListener);
                }
            }
        }

    }

    private void showSubmitSuccessMsg() {
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)) != null) {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SUBMIT_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SUBMIT_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Guarantees serviceRequests holds a non-null request at index 0 and returns the same entity;
     * null input is returned as null. A null list becomes a one-element list, and [null, x]
     * becomes [new request, x]; an existing first request is kept.
     */
    public ServiceEntity getSkeletonOfServiceEntity(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            List<ServiceEntityRequest> serviceEntityRequests=null;
            if(serviceEntity.getServiceRequests() !=null){
                serviceEntityRequests= serviceEntity.getServiceRequests();
            }else{
                serviceEntityRequests= new ArrayList<>();
            }

            ServiceEntityRequest entityRequest=null;
            if(serviceEntityRequests.size()>0 && serviceEntity.getServiceRequests().get(0)!=null){
                entityRequest= serviceEntity.getServiceRequests().get(0);
            }else{
                entityRequest= new ServiceEntityRequest();
            }
            if(serviceEntityRequests.size() >0){
                serviceEntityRequests.set(0,entityRequest);
            }else{
                serviceEntityRequests.add(entityRequest);
            }
            serviceEntity.setServiceRequests(serviceEntityRequests);
        }

        return serviceEntity;
    }

    /**
     * previousState is written as is, so a null previous status leaves the entity with a null
     * status.
     */
    private void changeStatusInFailureCase(String previousState) {
       ServiceEntity serviceEntity =  SupportProductDetails.getInstance().getServiceEntity();
        if(serviceEntity != null){
            serviceEntity.setEntityStatus(previousState);
        }
    }

    /**
     * Delegates with null as the third argument.
     */
    public void openInRequiredMode(Long supportNumber, String action) {
        openInRequiredMode(supportNumber,action,null);
    }
}
