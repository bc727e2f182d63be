package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewComplaintInfoFragment extends Fragment {

    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;

    /**
     * For Trimble, its result list is indexed by the reason for repair spinner position.
     */
    EntityXRef reasonEntityXRefs;

    /**
     * Indexed by incident type spinner position. For Trimble its entry codes become the entity
     * category.
     */
    ArrayList<CatalogEntryCaches> requestCatalogEntryCacheses;


    /**
     * Assign values to global reference
     */
    private void assignValuesToGlobalReference(){
        // Any exception is only logged. Fields set before the failure stay on serviceEntity, and
        // the later ones are skipped.
        try{
        if(serviceEntity != null){
            List<ServiceEntityRequest> serviceRequest = null;
            if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
                serviceRequest  = serviceEntity.getServiceRequests();
            }else{
                serviceRequest = new ArrayList<>();
            }
            ServiceEntityRequest request=null;
            // The existing first request is edited in place. A new one is created only when the
            // list is empty or its first element is null.
            if(serviceRequest.size() > 0 && serviceRequest.get(0) != null){
                request= serviceRequest.get(0);
            }else{
                request = new ServiceEntityRequest();
            }
            // Incident type position 0 is never written. Code arrays and catalog lists are indexed
            // by spinner position, so they must stay aligned with the spinner entries.
            if(isAAGCO_Client && incidentTypeSpinner.getSelectedItemPosition() > 0 && mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0)
                request.setRequestType(mRequestIncidentTypeCodes[incidentTypeSpinner.getSelectedItemPosition()]);
            if(isTRIMBLE_Client) {

               if (incidentTypeSpinner.getSelectedItemPosition() > 0 && requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0){
                   if(requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()) != null &&
                           requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode() != null){
                       if(mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0)
                            serviceEntity.setEntityCategory(requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode());
                   }
               }

                // The entity extension is created on first use, so Extn01Code can be written onto
                // an entity that had none.
                if(linkMTPCaseEditTxt.getText() != null){
                    if(serviceEntity.getExtension() == null)
                        serviceEntity.setExtension(new EntityExtension());
                    serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
                }

                // Unlike incident type, position 0 of reason for return is accepted and its entry
                // code is stored in the request's Extn07Code.
                if(reasonForReturnSpinner.getSelectedItemPosition() >= 0 && reasonForReturnEntryCaches != null && reasonForReturnEntryCaches.size() > 0 && reasonForReturnEntryCaches.size() >= reasonForReturnSpinner.getSelectedItemPosition()){
                    if(request.getExtension() == null)
                        request.setExtension(new EntityExtension());
                    request.getExtension().setExtn07Code(reasonForReturnEntryCaches.get(reasonForReturnSpinner.getSelectedItemPosition()).getEntryCode());
                }

                // The failure verified flag and the steps taken are stored only for RMA entities
                // whose sub-category is "ServiceWorkOrder" or "Service Work Order", compared
                // case-insensitively.
                if ("RMA".equalsIgnoreCase(serviceEntity.getEntityCategory()) && serviceEntity.getEntitySubCategory() != null && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {
                    if(isFailureVerified != null){
                        if(request.getExtension() == null)
                            request.setExtension(new EntityExtension());
                        request.getExtension().setExtn01Code(isFailureVerified);
                    }

                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_SREQUEST_EXTENSION_EXTN13CODE")){
                        if (et_steps_taken_toverify_the_failure.getText() != null) {
                            if(request.getExtension() == null)
                                request.setExtension(new EntityExtension());
                            request.getExtension().setExtn13Code(et_steps_taken_toverify_the_failure.getText().toString());
                        }
                    }
                }
            }
            // This block runs for every client once the feature is on. The extension is stored
            // back even when Extn06Code is not set, so a missing extension becomes an empty one.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE") && extn_ext06code_CatalogEntryCacheses != null) {
                EntityExtension extension = serviceEntity.getExtension();
                if(serviceEntity.getExtension() == null)
                    extension = new EntityExtension();

                // Extn06Code is taken from its own spinner only when the selected incident type's
                // entry code is "ReturnOrderShipping".
                if(requestCatalogEntryCacheses != null && incidentTypeSpinner.getSelectedItemPosition() > 0 && requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                    extension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get(sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                }
                serviceEntity.setExtension(extension);
            }


            // Trimble clients change the complaint code only while the entity is "Draft" or
            // "Additional Info Required". Other clients always overwrite it. Both accept position
            // 0.
            if(isTRIMBLE_Client){
                if(serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
                    if(complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0){
                        request.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
                    }
                }
            }else if(complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0){
                request.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
            }
            // Trimble reads the reason code from the cross reference results, and others from the
            // catalog entries. Both are indexed by the same spinner position, and position 0 is
            // skipped.
            if(reasonForRepairSpinner.getSelectedItemPosition() > 0) {
            	if(isTRIMBLE_Client){
            		if(reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0){
                        request.setReasonRepairCode(reasonEntityXRefs.getResultList().get(reasonForRepairSpinner.getSelectedItemPosition()).getCode());
                	}
            	}else if(reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() >0){
                    if(reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null &&
                            reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode() != null){
                        request.setReasonRepairCode(reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode());
                    }
            	}
            }
            if(causeSpinner.getSelectedItemPosition() > 0 && mCauseCodes != null && mCauseCodes.length > 0){
                request.setCauseCode(mCauseCodes[causeSpinner.getSelectedItemPosition()]);
            }
            if(correctiveActionSpinner.getSelectedItemPosition() > 0 && mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0){
                request.setCorrectiveActionCode(mCorrectiveActionCodes[correctiveActionSpinner.getSelectedItemPosition()]);
            }
            if(complaintDescEditTxt.getText() != null ){
                request.setComplaintDescription(complaintDescEditTxt.getText().toString());
            }
            if(reasonForRepairDescEditTxt.getText() != null ){
                request.setReasonRepairDescription(reasonForRepairDescEditTxt.getText().toString());
            }

            // With this feature on, the cause description is always "NA" and the text field is
            // ignored.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REMOVE_CAUSE_DESCRIPTION")){
                request.setCauseDescription("NA");
            } else {
                if (causeDescEditTxt.getText() != null) {
                    request.setCauseDescription(causeDescEditTxt.getText().toString());
                }
            }

            if(correctiveActionDescEditTxt.getText() != null ){
                request.setCorrectiveActionDescription(correctiveActionDescEditTxt.getText().toString());
            }
            // The edited request always goes back into slot 0, so only the first service request
            // is ever filled from this screen.
            if(serviceRequest.size()> 0) {
                serviceRequest.set(0, request);
            } else {
                serviceRequest.add(request);
            }
            serviceEntity.setServiceRequests(serviceRequest);
        }
        }catch(Exception e){
            Log.d("CC#"+SupportNewComplaintInfoFragment.class," Exception in assigning " +e.toString());
            e.printStackTrace();
        }
    }


    // Reason for return
    Spinner reasonForReturnSpinner;
    EditText reasonForRepairDescEditTxt;
    EditText complaintDescEditTxt;
    EditText causeDescEditTxt;
    EditText correctiveActionDescEditTxt;
    EditText  linkMTPCaseEditTxt;
    EditText partnerCRMCaseValue;
    // Failure verified
    TextView  failureVerifiedValue;

    /**
     * When false, a failed complaint lookup for Trimble still shows the stored complaint code.
     */
    boolean isReasonForRepairSelectionChanged = false;
    /**
     * Defaults to "N". It is written to the request's Extn01Code for RMA service work orders, and
     * setData sets it to "Y" or "N" from the stored value.
     */
    private String isFailureVerified = "N";


    private String[] mRequestIncidentTypeCodes;

    Spinner sprt_new_extn_ext06code_spinner;

    EditText et_steps_taken_toverify_the_failure;



    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;
    ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches = null;
    
    /**
     * This method is used to populate values to the controls in Complaint Information fragment and to set the
     * spinner values for control
     */
    private void setData() {
        // Errors are printed and swallowed, so a failure leaves the remaining controls unfilled.
        try {
            if (serviceEntity != null) {

                if (serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0) {

                    // Only the first service request is shown, matching the slot that
                    // assignValuesToGlobalReference writes.
                    ServiceEntityRequest request = serviceEntity
                            .getServiceRequests().get(0);
                    if (request != null
                            && request.getComplaintDescription() != null) {
                        complaintDescEditTxt.setText(request
                                .getComplaintDescription());
                    }
                    if (request != null
                            && request.getReasonRepairDescription() != null) {
                        reasonForRepairDescEditTxt.setText(request
                                .getReasonRepairDescription());
                    }
                    if (request != null
                            && request.getCauseDescription() != null) {
                        causeDescEditTxt.setText(request.getCauseDescription());
                    }
                    if (request != null
                            && request.getCorrectiveActionDescription() != null) {
                        correctiveActionDescEditTxt.setText(request
                                .getCorrectiveActionDescription());
                    }


                     // Selects the incident type whose entry code matches the entity category,
                     // ignoring case. The first match wins, and without a match the spinner keeps
                     // its selection.
                     if(isTRIMBLE_Client){
                         if(serviceEntity != null && serviceEntity.getEntityCategory() != null && requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0) {
                             for (int i = 0; i < requestCatalogEntryCacheses.size(); i++) {
                                 if (requestCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getEntityCategory())) {
                                     incidentTypeSpinner.setSelection(i);
                                     break;
                                 }
                             }
                         }

                         if(serviceEntity.getEntityReference() != null){
                             partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                         }
                         if(serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                             linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                         }
                         // Restores the reason for return from Extn07Code, the reverse of what
                         // assignValuesToGlobalReference stores.
                         if(request.getExtension() != null && request.getExtension().getExtn07Code() != null && reasonForReturnEntryCaches != null && reasonForReturnEntryCaches.size() > 0){
                             for(int i = 0; i < reasonForReturnEntryCaches.size(); i++){
                                if(request.getExtension().getExtn07Code().equalsIgnoreCase(reasonForReturnEntryCaches.get(i).getEntryCode())){
                                    reasonForReturnSpinner.setSelection(i);
                                    break;
                                }
                             }
                         }

                        // Only "Y", in any case, marks the failure as verified. Any other stored
                        // value resets it to "N". Without a stored value, the current flag is
                        // kept.
                        if (serviceEntity.getEntitySubCategory() != null && "RMA".equalsIgnoreCase(serviceEntity.getEntityCategory()) && serviceEntity.getEntitySubCategory() != null && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {

                            if(request != null && request.getExtension() != null && request.getExtension().getExtn01Code() != null) {
                                if(request.getExtension().getExtn01Code().equalsIgnoreCase("Y")){
                                    isFailureVerified = "Y";
                                    failureVerifiedValue.setText(getString(R.string.sb_toggle_on));
                                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                }else{
                                    isFailureVerified = "N";
                                    failureVerifiedValue.setText(getString(R.string.sb_toggle_off));
                                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }
                        }

                         if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_SREQUEST_EXTENSION_EXTN13CODE")){
                             if(request != null && request.getExtension() != null &&
                                     request.getExtension().getExtn13Code() != null) {
                                 et_steps_taken_toverify_the_failure.setText(request.getExtension().getExtn13Code());
                             }
                         }
                     }
                }


                // Not limited to Trimble. The Extn06Code spinner is matched by entry code, and
                // count tracks the list position because the loop has no index.
                if(serviceEntity.getExtension()!= null && serviceEntity.getExtension().getExtn06Code() != null) {
                 try{
                     if(extn_ext06code_CatalogEntryCacheses != null && extn_ext06code_CatalogEntryCacheses.size() > 0) {
                         int count = 0;
                         for(CatalogEntryCaches cConfig : extn_ext06code_CatalogEntryCacheses){
                             if(serviceEntity.getExtension().getExtn06Code().equalsIgnoreCase(cConfig.getEntryCode())){
                                 sprt_new_extn_ext06code_spinner.setSelection(count);
                                 break;
                             }
                             count ++;
                         }
                     }

                  }catch(Exception e){
                      e.printStackTrace();
                   }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String[] mComplaintCodes;
    private String[] mComplaintNames;
    private String[] mCauseCodes;
    private String[] mCorrectiveActionCodes;

    Spinner incidentTypeSpinner;
    Spinner complaintSpinner;
    Spinner causeSpinner;
    Spinner correctiveActionSpinner;
    Spinner reasonForRepairSpinner;

    private boolean isOnline;

    OfflineDataHelper offlineDataHelper;

    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses ;

    private  ServiceEntity serviceEntity;


 /**
     * This method is used for sending the complaint (or symptom) cross reference request
     * to the server, or reading it from the offline cache, and populates the complaint
     * spinner from the result
     *
     * @param entityXRefCriteriaList criteria for the cross reference lookup
     */
    public void getComplaintCatalogValues(
            List<EntityXRefCriteria> entityXRefCriteriaList) {
        EntityXRef entityXRef = null;

        entityXRef = new EntityXRef();
        // Trimble looks up "Symptom" cross references, others "Complaint". The type is also part
        // of the offline cache key, so each type is stored and read under its own entry.
        if(isTRIMBLE_Client) {
            entityXRef
                    .setType("Symptom");
            entityXRef.setAllCatalog(false);
        }else
            entityXRef
                    .setType("Complaint");
        entityXRef.setCriteriaList(entityXRefCriteriaList);
        // An empty result list is sent along with the criteria.
        List<EntityXRefResult> entityXRefResultList = new ArrayList<EntityXRefResult>();
        entityXRef.setResultList(entityXRefResultList);

        Bundle bundleExpertise = new Bundle();
        Gson gson = new Gson();
        String extracted_xref = gson.toJson(entityXRef);
        bundleExpertise.putString("entityXRef", extracted_xref);

        // Final copy so the listener can build the same cache key that the request used.
        final EntityXRef xRef = entityXRef;
        /**
         * Complaint cross reference
         * Async Task listener to get the response from the server
         */
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressCount) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                // A null response, meta or status is ignored entirely, so the spinner keeps
                // whatever it held before.
                if (response != null && response.getMeta() != null
                        && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            // The items are serialized back to JSON and only the first element is
                            // parsed as the cross reference.
                            String strRole = new Gson().toJson(response
                                    .getItems());

                            if (strRole != null) {
                                try {
                                    JSONArray jsonRoleArray = new JSONArray(
                                            strRole);
                                    if (jsonRoleArray.length() > 0) {
                                        JSONObject supportObj = jsonRoleArray
                                                .getJSONObject(0);
                                        if (supportObj != null) {
                                            EntityXRef entityXRef = new Gson().fromJson(
                                                    supportObj.toString(),
                                                    EntityXRef.class);

                                            // Store data to DB
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),
                                                    SupportSpecs.getInstance().supportTypeSrc
                                                    +xRef.getType(), supportObj.toString());

                                            setComplaintCatalogValues(entityXRef);

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // On any status other than SUCCESS the complaint spinner gets a single
                        // blank entry, so position 0 maps to an empty code rather than an earlier
                        // list.
                        mComplaintCodes = new String[]{""};
                        mComplaintNames = new String[]{""};
                        setAdapterForComplaintSpinner();
                        // For Trimble, while the user has not changed the reason for repair, the
                        // complaint code already stored on the first request is shown again.
                        if (isTRIMBLE_Client && !isReasonForRepairSelectionChanged && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                            ServiceEntityRequest request = serviceEntity
                                    .getServiceRequests().get(0);
                            if (request != null
                                    && request.getComplaintCode() != null) {
                                displayComplaintCodeValueOrCodefromCatalogEntryCache();
                            }
                        }
                    }
                }
            }

        };

        // Execute the AsyncTask
        if (isAAGCO_Client) {
            // AAGCO clients always send the request, whatever isOnline says, and keep the default
            // service URL.
            new SupportEntityXRefAsyncTaskPost(SupportSpecs
                    .getInstance().getActivityInstance(), bundleExpertise, complaintXRefListener)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            // Only Trimble clients redirect the lookup to the URL configured under
            // SUPPORT_ENTITY_XREF_DATA_XREF.
            if (isTRIMBLE_Client)
                bundleExpertise.putString(
                        "service_url",
                        SupportSpecs
                                .getInstance().support_service_properties
                                .getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));

            // Offline, the last successful response saved for this type is read back. If the
            // stored string is null, Gson returns null, and that null is passed on as is.
            if (isOnline) {
                // ExecuteAsync Task
                new SupportEntityXRefAsyncTaskPost(SupportSpecs
                        .getInstance().getActivityInstance(), bundleExpertise, complaintXRefListener)
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                // Get data from Cache DB
                String strRole = offlineDataHelper.getEntityFromDB(getActivity(),
                        SupportSpecs.getInstance().supportTypeSrc
                                +xRef.getType());
                EntityXRef cachedXRef = new Gson().fromJson(strRole,
                        EntityXRef.class);
                setComplaintCatalogValues(cachedXRef);
            }

        }
    }
}
