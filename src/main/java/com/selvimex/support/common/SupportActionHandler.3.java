package com.selvimex.support.common;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.domainhandler.SupportProductDetails;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Saves support records to the offline Couchbase store, refreshes the entity activity list and
 * shows server validation messages on input fields.
 */
public class SupportActionHandler {
    public static EntityComment tempSupportRequestComment = null;
    public List entityActivityItemsList;

    private String getSupportType(ServiceEntity serviceEntity) {
        // A category of "ProductSupport" in any letter case gives SB_SUPPORT, and any other
        // category gives SB_PARTS_SUPPORT. A null entity or null category gives null.
        return serviceEntity != null && serviceEntity.getEntityCategory() != null ?
                (serviceEntity.getEntityCategory().equalsIgnoreCase("ProductSupport") ? "SB_SUPPORT" : "SB_PARTS_SUPPORT") : null;
    }

    /**
     * A null entity is ignored. Otherwise the record is updated if one with the same id is stored,
     * or created if not.
     */
    private void saveToCouchDb(ServiceEntity serviceEntityObj) {
        if(serviceEntityObj != null) {
            List<Document> offlineDocList = getSupportOfflineDocuments();
            saveOrUpdateRecord(offlineDocList, serviceEntityObj);
        }
    }

    public List<Document> getSupportOfflineDocuments() {
        String supportType = SupportSpecs.getInstance().supportTypeSrc;
        // A null or empty supportTypeSrc returns null without querying, and callers treat that as
        // having no stored documents.
        return supportType != null && !supportType.isEmpty() ? CouchbaseHandler.getInstance().getSBDocuments(SupportSpecs.getInstance().supportTypeSrc) : null;
    }

    /**
     * Every branch calls checkCompleteNDisplay after the write, so the screen updates whether the
     * record was edited or created.
     */
    private void saveOrUpdateRecord(List<Document> offlineDocList, ServiceEntity serviceEntity) {
        if(offlineDocList != null) {
           Document existedDoc =  getDocumentIfExist(offlineDocList, serviceEntity);
            if(existedDoc != null)  {//edit
                UpdateRecord(existedDoc,serviceEntity);
                SupportNewActivity.getInstance().checkCompleteNDisplay();
            } else { //new
                createNewOfflineRecord(serviceEntity);
                SupportNewActivity.getInstance().checkCompleteNDisplay();
            }
        } else { //new
            createNewOfflineRecord(serviceEntity);
            SupportNewActivity.getInstance().checkCompleteNDisplay();
        }
    }

    private void createNewOfflineRecord(ServiceEntity serviceEntityObj) {
        // The current time in milliseconds becomes both the document id and the entity code.
        String id = String.valueOf(System.currentTimeMillis());
        // This must happen before serializing, so that the stored entityData carries the same code
        // as the document id. Later saves find this document by matching the entity code against
        // "id".
        serviceEntityObj.setEntityCode(id);
        String serviceEntityJson = new Gson().toJson(serviceEntityObj);
        Map<String,Object> property = new HashMap<String,Object>();
        property.put("id", id);
        property.put("entityData", serviceEntityJson);
        property.put("entityMeta", "");
        // A new record starts as a new form and is not ready to sync. UpdateRecordReadyToSync is
        // what changes syncReady.
        property.put("isNewForm", true);
        property.put("syncReady", false);
        CouchbaseHandler.getInstance().createOfflineDocument(SupportSpecs.getInstance().activityInstance, SupportSpecs.getInstance().getSupportType(), property);
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
        showSavedSuccessfullyMsg();
    }

    /**
     * This match is exact and case-sensitive, unlike getDocumentIfExist, which ignores case.
     */
    public boolean isRecordExists(String id) {
        List<Document> offlineDocList = getSupportOfflineDocuments();
        if(offlineDocList!= null && offlineDocList.size() > 0) {
            for (Document doc : offlineDocList) {
                if (doc.getProperty("id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Documents without an "id" are skipped, ids are compared ignoring case, and the first match
     * is returned.
     */
    public  Document getDocumentIfExist(String recordId){
        List<Document> offlineDocList = getSupportOfflineDocuments();
        if(offlineDocList!= null) {
            for (Document doc : offlineDocList) {
                if (doc.getProperty("id") != null
                        && doc.getProperty("id").toString().equalsIgnoreCase(recordId)) {
                    return doc;
                }
            }
        }
        return null;
    }

    private Document getDocumentIfExist(List<Document> offlineDocList, ServiceEntity serviceEntity){
        for(Document doc : offlineDocList) {
            // A null entity code never matches, so such an entity is always saved as a new record.
            if(serviceEntity.getEntityCode() != null && serviceEntity.getEntityCode().equalsIgnoreCase((String)doc.getProperty("id"))) {
                return doc;
            }
        }
        return null;
    }

    /**
     * Returns false for a null or empty id or when no document matches. Otherwise every stored
     * field is copied unchanged and only syncReady is replaced.
     */
    public boolean UpdateRecordReadyToSync(String recordId, boolean readyToSync){
        if(recordId != null && !recordId.isEmpty()) {
            Document doc = getDocumentIfExist(recordId);
            if(doc != null) {
                Map<String, Object> property = new HashMap<String, Object>();
                property.put("id", doc.getProperty("id"));
                property.put("entityData", doc.getProperty("entityData"));
                property.put("entityMeta", doc.getProperty("entityMeta"));
                property.put("isNewForm", doc.getProperty("isNewForm"));
                property.put("syncReady", readyToSync);
                CouchbaseHandler.getInstance().updateDocument(doc, property);
                return true;
            }
        }
        return false;
    }

    private void UpdateRecord(Document doc, ServiceEntity serviceEntity) {
        // Serializes with the declared type ServiceEntity, so fields that exist only on a subclass
        // are not written.
        String serviceEntityJson = new Gson().toJson(serviceEntity, ServiceEntity.class);
        Map<String,Object> property = new HashMap<String,Object>();
        // Only entityData changes; id, entityMeta, isNewForm and syncReady keep their stored
        // values.
        property.put("id", doc.getProperty("id"));
        property.put("entityData", serviceEntityJson);
        property.put("entityMeta", doc.getProperty("entityMeta"));
        property.put("isNewForm", doc.getProperty("isNewForm"));
        property.put("syncReady", doc.getProperty("syncReady"));
        CouchbaseHandler.getInstance().updateDocument(doc, property);
        showSavedSuccessfullyMsg();
        Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
    }

    public void refreshActivityEntity(){
        // Runs only when the ENTITY_ACTIVITY feature is included for this activity.
        if(AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "ENTITY_ACTIVITY")) {
            retrieveEntityActivtyList(SupportSpecs.getInstance().activityInstance,SupportProductDetails.getInstance().getServiceEntity().getEntityCode()
                    ,SupportProductDetails.getInstance().getServiceEntity().getEntityCategory(),new UpdateListener() {
                @Override
                public void updateFinished(Object obj) {
                    MizeResponse newEntityList = (MizeResponse) obj;
                    // A null response or null item list keeps the previous list. Edit mode and the
                    // fragment refresh still happen either way.
                    if (newEntityList != null) {
                        if (newEntityList.getItems() != null) {
                            entityActivityItemsList = newEntityList.getItems();
                        }
                    }
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    refreshCurrentFragment();
                    System.out.println("alex---after save refreshed.....");
                }
            });
        }
    }

    private void refreshCurrentFragment() {
        // The flag limits the refresh to one per save. It is cleared after the refresh, the reset
        // text and the temporary comment are cleared too, and later callbacks do nothing.
        if(isRefreshSavedFragment()) {
            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                    NavigationHandler.getInstance().getCurrentFragment());
            if (getResetEditText() != null) {
                getResetEditText().setText("");
            }
            tempSupportRequestComment = null;
            setRefreshSavedFragment(false);
        }
    }

    //show operation status message
    private void showSavedSuccessfullyMsg(){
        // The localized message is used when the lookup returns one. Otherwise the text falls back
        // to the SUPPORT_SAVE_SUCCESS resource.
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
                .getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)) != null) {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance()
                    , LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
                            .getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS))
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO)
                    , LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance()
                            .getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS))
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK)

            );
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance()
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS)
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO)
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS)
                    , SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK)
            );
        }
    }


    //Display ServerSide Validations For input fields
    public void displayServerSideValidations() {
        AppMessage appMessage = null;
        List<AppMessage> appMessages = getServerSideAppMessagesList();
        HashMap<String, TextView> validationTextViewFields = getServerSideValidationMap();
        // Nothing is shown if either the field map or the message list is null or empty.
        if (validationTextViewFields != null && validationTextViewFields.size() > 0 && appMessages != null && appMessages.size() > 0) {
            Iterator appMessageIterator = appMessages.iterator();
            while (appMessageIterator.hasNext()) {
                appMessage = (AppMessage) appMessageIterator.next();
                if (appMessage != null) {
                    boolean isContainsKey = false;
                    TextView textView = null;
                    if (appMessage.getFieldKey() != null && appMessage.getFieldKey().startsWith("serviceRequests_0_parts_") && appMessage.getFieldKey().endsWith("_partAmount_requestedQty")) {
                        isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                        textView = validationTextViewFields.get(appMessage.getFieldKey());
                    }
                    // For otherCharges keys, only _chargeType and _chargeAmount_requestedAmount
                    // are looked up, so other otherCharges messages are not shown. Every other
                    // key, including part quantities, is looked up directly in the else branch.
                    if (appMessage.getFieldKey() != null && appMessage.getFieldKey().startsWith("serviceRequests_0_otherCharges_")) {
                        if (appMessage.getFieldKey().endsWith("_chargeType")) {
                            isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                            textView = validationTextViewFields.get(appMessage.getFieldKey());
                        }
                        if (appMessage.getFieldKey().endsWith("_chargeAmount_requestedAmount")) {
                            isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                            textView = validationTextViewFields.get(appMessage.getFieldKey());
                        }
                    } else {
                        isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                        textView = validationTextViewFields.get(appMessage.getFieldKey());
                    }

                    // A message is shown only when its key is in the map, the view exists and a
                    // short description is present.
                    if (isContainsKey && textView != null && appMessage.getShortDesc() != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(appMessage.getShortDesc());
                        // Severities 2 to 5 each set their own color. Any other severity shows the
                        // text with the view's current color.
                        if (appMessage.getSeverity().intValue() == 2) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.severity_2_color));
                        } else if (appMessage.getSeverity().intValue() == 3) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_warning_color));
                        } else if (appMessage.getSeverity().intValue() == 4) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_4));
                        } else if (appMessage.getSeverity().intValue() == 5) {
                            textView.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_5));
                        }
                    }
                }
            }
        }
    }

}
