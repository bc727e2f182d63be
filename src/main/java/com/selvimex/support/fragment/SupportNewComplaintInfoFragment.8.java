package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the complaint, cause and reason-for-repair spinners of a support request. Each
 * spinner list starts with a blank entry at position 0. Saved values from the first service
 * request are matched to spinner positions by code, not by name.
 */
public class SupportNewComplaintInfoFragment extends Fragment
{
  Spinner causeSpinner;
  Spinner complaintSpinner;
  Spinner reasonForRepairSpinner;
  EditText complaintDescEditTxt;
  private ServiceEntity serviceEntity;
  EntityXRef reasonEntityXRefs;
  private String[] mCauseCodes;
  private String[] mComplaintCodes;
  private String[] mCauseNames;
  private String[] mComplaintNames;
  public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
  boolean isNonEditableCatalog = false;
  boolean isNonEditableCatalogForReasonForRepair = false;
  boolean isNonEditableComplaintSpinner = false;
  boolean isReasonForRepairSelectionChanged = false;
  int nonEditableColorCode ;
  OfflineDataHelper offlineDataHelper;
  private boolean isOnline;
  private boolean isAAGCO_Client = false;
  ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
  private boolean isTRIMBLE_Client = false;
  /**
   * Starts as "" so the AAGCO complaint criterion sends an empty value until a complaint code has
   * been matched.
   */
  private String selected_complaint_code = "";
  private String selected_complaint;
  private String selected_cause;
  private String selected_reason;
  /**
   * Builds the complaint arrays with a blank at index 0, then preselects the request's complaint
   * code. For example, 3 XRef results give arrays of length 4, with the results at 1..3. A null
   * entityXRef leaves the arrays from the previous call in place.
   */
  private void setComplaintCatalogValues(final EntityXRef entityXRef){
    try {
      if(entityXRef != null ){
        if(entityXRef!=null && entityXRef.getResultList()!=null){
          mComplaintCodes=new String[entityXRef.getResultList().size()+1];
          mComplaintNames=new String[entityXRef.getResultList().size()+1];
          mComplaintCodes[0]="";
          mComplaintNames[0]="";
          // Results shift by one so that array index equals spinner position.
          for(int index=0;index<entityXRef.getResultList().size();index++) {
            mComplaintCodes[index+1]=entityXRef.getResultList().get(index).getCode();
            mComplaintNames[index+1]=entityXRef.getResultList().get(index).getName();
          }
        } else{
          mComplaintCodes=new String[]{""};
          mComplaintNames=new String[]{""};
        }
      }
      // The adapter is rebuilt on every call, even when the arrays were not replaced.
      setAdapterForComplaintSpinner();

      // Added for SMART_PANEL_WIZARD.
      // Show the complaint based on complaint_code not name.(drop down menu in complaint)
      if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
        ServiceEntityRequest serviceEntityRequest=serviceEntity.getServiceRequests().get(0);
        if(serviceEntityRequest!=null){
          boolean isComplaintCodeExistInXREF=false;
          if(mComplaintCodes!=null && mComplaintCodes.length>0){
            // Starts at 1 so the blank entry is never matched against the request's code.
            for(int i=1;i<mComplaintCodes.length;i++) {
              // Checked on every iteration; both branches match the code case-insensitively.
              if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {
                if(serviceEntityRequest.getComplaintCode()!=null && serviceEntityRequest.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                  // The wizard branch also keeps the display name but does not set
                  // isComplaintCodeExistInXREF, so the Trimble fallback below still runs after a
                  // wizard match.
                  selected_complaint_code=mComplaintCodes[i];
                  selected_complaint=mComplaintNames[i];
                  complaintSpinner.setSelection(i);
                  break;
                }
              } else{
                if(serviceEntityRequest.getComplaintCode()!=null && serviceEntityRequest.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                  selected_complaint_code=mComplaintCodes[i];
                  complaintSpinner.setSelection(i);
                  isComplaintCodeExistInXREF=true;
                  break;
                }
              }
            }
          }
          //Code added for Trimble Usecase
          // if Complaint XREF not have complaint code, display value or code of the Complaint data should be displayed
          if(isTRIMBLE_Client && !isComplaintCodeExistInXREF && !isReasonForRepairSelectionChanged){
            if(serviceEntityRequest.getComplaintCode() != null){
              displayComplaintCodeValueOrCodefromCatalogEntryCache();
            }
          }
        }
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void setAdapterForComplaintSpinner(){
    try {
      ArrayAdapter<String> complaintAdapter = new ArrayAdapter<String>(SupportSpecs.getInstance()
          .getActivityInstance(), R.layout.custom_spinner_layout, mComplaintNames);
      BaseAdapter customAdapter=new SupportCustomBaseAdapter(SupportSpecs.getInstance()
          .getActivityInstance(),mComplaintNames,isNonEditableComplaintSpinner,nonEditableColorCode);
      complaintSpinner.setAdapter(customAdapter);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Fills the reason-for-repair spinner from the local catalog. AAGCO reads the SUB_AREA catalog
   * instead. Only the first catalog item's entries are used.
   */
  private void setReasonForRepairSpinnerValues() {
    try {
      reasonForRepairCatalogEntryCacheses = new ArrayList<>();
      List<CatalogItem> catalogItems;

      if(isAAGCO_Client) {
        // Added for AAGCO -- Fetch catalog values from SUB_AREA instead of ReasonForRepair.
        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("SUB_AREA", SupportSpecs.getInstance().getActivityInstance());
      } else{
        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ReasonForRepair", SupportSpecs.getInstance().getActivityInstance());
      }
      if (catalogItems != null && catalogItems.size() != 0) {
        reasonForRepairCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
      }
      // The returned list replaces the field, so later lookups must use the list as returned here.
      reasonForRepairCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reasonForRepairCatalogEntryCacheses);
      CatalogAdapter reasonForRepairSpinnerAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
          reasonForRepairCatalogEntryCacheses,isNonEditableCatalog,nonEditableColorCode);
      reasonForRepairSpinner.setAdapter(reasonForRepairSpinnerAdapter);
      if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")){
        // Added for Smart Panel Wizard - based on code show the values.
        if(serviceEntity != null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0) {
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if (serviceEntityRequest != null && reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0) {
            // Position 0 is skipped, as in the other spinners. Only the wizard branch records
            // selected_reason.
            for (int i = 1; i < reasonForRepairCatalogEntryCacheses.size(); i++) {
              if(serviceEntityRequest.getReasonRepairCode()!=null && serviceEntityRequest.getReasonRepairCode()
                  .equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())) {
                reasonForRepairSpinner.setSelection(i);
                selected_reason=reasonForRepairCatalogEntryCacheses.get(i).getEntryName();
                break;
              }
            }
          }
        }
      } else{
        // The catalog default is applied first; a matching request code below overrides it.
        reasonForRepairSpinner.setSelection(CatalogUtils.getInstance().
            getDefaultCatalogPosition(reasonForRepairCatalogEntryCacheses));
        if(serviceEntity != null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if(serviceEntityRequest != null && reasonForRepairCatalogEntryCacheses!=null && reasonForRepairCatalogEntryCacheses.size()>0){
            for(int i = 1;i< reasonForRepairCatalogEntryCacheses.size();i++){
              if(serviceEntityRequest.getReasonRepairCode() !=null && reasonForRepairCatalogEntryCacheses.get(i) != null && reasonForRepairCatalogEntryCacheses.get(i).getEntryCode() != null && serviceEntityRequest.getReasonRepairCode()
                  .equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())){
                reasonForRepairSpinner.setSelection(i);
                break;
              }
            }
          }
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Loads causes through the XRef service when online. When offline, it loads the copy saved by an
   * earlier online call under supportTypeSrc + "Cause".
   */
  public void getCauseCatalogValues(List<EntityXRefCriteria> criteriaList) {
    final EntityXRef entityXRef = new EntityXRef();
    entityXRef.setType("Cause");

    if (isAAGCO_Client) {
      // Added for AAGCO -- get the causes for the selected complaint,
      List<EntityXRefCriteria> cList = criteriaList;
      EntityXRefCriteria criteria = new EntityXRefCriteria();
      criteria.setType("Complaint");
      criteria.setValue(("" + selected_complaint_code).trim());
      cList.add(criteria);
      entityXRef.setCriteriaList(cList);
    } else {
      entityXRef.setCriteriaList(criteriaList);
    }

    List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
    entityXRef.setResultList(resultList);

    Bundle bundle = new Bundle();
    String entityXrefString = new Gson().toJson(entityXRef);
    bundle.putString("entityXRef", entityXrefString);

    AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
      @Override
      public void OnTaskStarted() {
      }

      @Override
      public void OnTaskInProgress(int percentage) {
      }

      @Override
      public void OnTaskCompleted(MizeResponse mizeResponse) {
        if(mizeResponse != null){
          if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ){
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
              if(mizeResponse.getItems() != null){
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (jsonString != null) {
                  try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // Only the first returned item is read.
                    if (jsonArray.length() > 0) {
                      JSONObject supportObj = jsonArray.getJSONObject(0);
                      if (supportObj != null) {
                        EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
                        // Cached under the same key that the offline branch reads, so offline mode
                        // shows the last cause list loaded online.
                        offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType(), supportObj.toString());
                        setCauseCatalogValues(xRef);
                      }
                    }
                  } catch (JSONException je){
                    je.printStackTrace();
                  }catch (Exception e){
                    e.printStackTrace();
                  }
                }
              }
            } else{
              // Non-success statuses are passed to the shared failure handler. A null response or
              // meta is ignored without notice.
              SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
            }
          }
        }

      }
    };

    if(isOnline) {
      new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
          causeXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    } else{
      // If nothing has been saved yet, Gson yields null, and setCauseCatalogValues then keeps the
      // previous arrays.
      String spinnerOfflineData = offlineDataHelper.getEntityFromDB(getActivity(),
          SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
      EntityXRef entityXRefData = new Gson().fromJson(spinnerOfflineData,EntityXRef.class);
      setCauseCatalogValues(entityXRefData);
    }
  }

  /**
   * Same flow as getCauseCatalogValues, under the type "Reason" with setAllCatalog(false). The
   * result replaces the catalog-based adapter set by setReasonForRepairSpinnerValues.
   */
  public void getReasonForRepairCatalogValues(List<EntityXRefCriteria> criteriaList){

    final EntityXRef entityXRef = new EntityXRef();
    entityXRef.setType("Reason");
    entityXRef.setAllCatalog(false);
    entityXRef.setCriteriaList(criteriaList);
    List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
    entityXRef.setResultList(resultList);

    Bundle bundle = new Bundle();
    String entityXrefString = new Gson().toJson(entityXRef);
    bundle.putString("entityXRef", entityXrefString);

    AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
      @Override
      public void OnTaskStarted() {
      }

      @Override
      public void OnTaskInProgress(int percentage) {
      }

      @Override
      public void OnTaskCompleted(MizeResponse mizeResponse) {
        if(mizeResponse != null){
          if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ){
            // Unlike the cause listener, a non-success status is dropped here without calling the
            // failure handler.
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
              if(mizeResponse.getItems() != null){
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (jsonString != null) {
                  try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    if (jsonArray.length() > 0) {
                      JSONObject supportObj = jsonArray.getJSONObject(0);
                      if (supportObj != null) {
                        EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
                        offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType(), supportObj.toString());
                        setReasonForRepairXrefCatalogs(xRef);
                      }
                    }
                  } catch (JSONException je){
                    je.printStackTrace();
                  }catch (Exception e){
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }

      }
    };

    // Trimble uses its own service url for the Reason For Repair Xref api.
    if(isTRIMBLE_Client) {
      bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
    }

    if(isOnline) {
      new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
          causeXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    } else{
      String spinnerOfflineData = offlineDataHelper.getEntityFromDB(getActivity(),
          SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
      EntityXRef entityXRefData = new Gson().fromJson(spinnerOfflineData,EntityXRef.class);
      setReasonForRepairXrefCatalogs(entityXRefData);
    }
  }
  /**
   * Rebuilds the reason list with a blank result at index 0 and keeps it in reasonEntityXRefs for
   * code lookups. For example, 2 results give 3 entries. With null data only the blank entry
   * remains and reasonForRepairArray stays null.
   */
  private void setReasonForRepairXrefCatalogs(EntityXRef entityXRefData){
    try {
      String reasonForRepairArray[] = null;
      EntityXRef newObjEntityXref = new EntityXRef();
      EntityXRefResult entityXRefResult = new EntityXRefResult();
      entityXRefResult.setCode("");
      entityXRefResult.setName("");
      ArrayList<EntityXRefResult> ResultsList = new ArrayList<>();
      ResultsList.add(entityXRefResult);
      if (entityXRefData != null && entityXRefData.getResultList() != null) {
        ResultsList.addAll(entityXRefData.getResultList());
        reasonForRepairArray = new String[ResultsList.size()];
        for (int i = 0; i < ResultsList.size(); i++) {
          reasonForRepairArray[i] = ResultsList.get(i).getName();
        }
      }
      reasonEntityXRefs = new EntityXRef();
      newObjEntityXref.setResultList(ResultsList);
      // reasonEntityXRefs always has the blank entry, so the size check below holds even without
      // data.
      reasonEntityXRefs = newObjEntityXref;
      BaseAdapter customRFRAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),reasonForRepairArray,isNonEditableCatalogForReasonForRepair, nonEditableColorCode);
      reasonForRepairSpinner.setAdapter(customRFRAdapter);

      boolean isReasonForRepairCodeExistInXREF=false;
      // Added for SMART_PANEL_WIZARD.
      // Show the reason for repair based on its code not name.(drop down menu in reason For Repair)
      if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0){
        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
        if(serviceEntityRequest != null) {
          if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList().size() > 0) {
            // Starts at 1 to skip the blank result; indices match spinner positions because the
            // names array was built from the same list.
            for (int i = 1; i < reasonEntityXRefs.getResultList().size(); i++) {
              if(serviceEntityRequest.getReasonRepairCode()!=null && serviceEntityRequest.getReasonRepairCode()
                  .equalsIgnoreCase(reasonEntityXRefs.getResultList().get(i).getCode())) {
                reasonForRepairSpinner.setSelection(i);
                isReasonForRepairCodeExistInXREF=true;
                break;
              }
            }
          }

          //Code added for Trimble Usecase
          // if ReasonForRepair XREF not have any reason for repair code, display value or code of the ReasonForRepair data should be displayed
          if(isTRIMBLE_Client && !isReasonForRepairCodeExistInXREF){
            if(serviceEntityRequest.getReasonRepairCode() != null){
              displayReasonForRepairValueOrCodefromCatalogEntryCache();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Same layout as setComplaintCatalogValues: blank at index 0, results shifted by one, and
   * previous arrays kept when entityXRef is null.
   */
  private void setCauseCatalogValues(final EntityXRef entityXRef){
    try {
      if(entityXRef != null ){
        if(entityXRef!=null && entityXRef.getResultList()!=null){
          mCauseCodes=new String[entityXRef.getResultList().size()+1];
          mCauseNames=new String[entityXRef.getResultList().size()+1];
          mCauseCodes[0]="";
          mCauseNames[0]="";
          for(int index=0;index<entityXRef.getResultList().size();index++) {
            mCauseCodes[index+1]=entityXRef.getResultList().get(index).getCode();
            mCauseNames[index+1]=entityXRef.getResultList().get(index).getName();
          }
        } else{
          mCauseCodes=new String[]{""};
          mCauseNames=new String[]{""};
        }
      }

      ArrayAdapter<String> causeAdapter = new ArrayAdapter<String>(SupportSpecs.getInstance()
          .getActivityInstance(), R.layout.custom_spinner_layout,mCauseNames);
      BaseAdapter customCauseAdapter=new SupportCustomBaseAdapter(SupportSpecs.getInstance()
          .getActivityInstance(),mCauseNames,isNonEditableCatalog,nonEditableColorCode);
      causeSpinner.setAdapter(customCauseAdapter);
      // Added for SMART_PANEL_WIZARD.
      // Show the cause based on cause_code not name.(drop down menu in cause)
      if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")){
        if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0){
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if(serviceEntityRequest != null) {
            if (mCauseNames!=null && mCauseNames.length>0) {
              // mCauseNames and mCauseCodes always have equal lengths, so either one bounds the
              // loop. Only the wizard branch records selected_cause.
              for (int i = 1; i < mCauseNames.length; i++) {
                if(serviceEntityRequest.getCauseCode()!=null && serviceEntityRequest.getCauseCode()
                    .equalsIgnoreCase(mCauseCodes[i])) {
                  causeSpinner.setSelection(i);
                  selected_cause=mCauseNames[i];
                  break;
                }
              }
            }
          }
        }
      } else{
        if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0){
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if(serviceEntityRequest != null) {
            if (mCauseCodes!=null && mCauseCodes.length>0) {
              for (int i = 1; i < mCauseCodes.length; i++) {
                if(serviceEntityRequest.getCauseCode()!=null && serviceEntityRequest.getCauseCode()
                    .equalsIgnoreCase(mCauseCodes[i])) {
                  causeSpinner.setSelection(i);
                  break;
                }
              }
            }
          }
        }
      }
      // Refresh the support count for the current complaint description.
      String descString="";
      if(complaintDescEditTxt.getText()!=null){
        // String concatenation turns the Editable into a plain String before trimming.
        descString=""+complaintDescEditTxt.getText();
      }
      // Runs after every cause reload, including offline loads. An exception thrown before this
      // point skips the update.
      updateSupportCount(descString.trim());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initBrandPropertiesObject() {
    // Falls back to default properties, so mzSupportBrandProps is never null after this method.
    mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
    if(mzSupportBrandProps == null){
      mzSupportBrandProps = new MZSupportBrandProperties();
    }
  }
}
