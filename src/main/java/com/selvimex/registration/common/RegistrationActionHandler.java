/*
 * Runs the user-facing actions on one product registration through a single shared handler,
 * including save, submit and register, the status changes (stolen, replaced, transfer, reopen),
 * copy, delete, edit and entity locks. Most actions take one path: they finish the registration
 * object by adding the pending comment, the default customer and the lock info, then serialize it
 * to JSON and post it with an async task. The listener stores the server's reply through
 * setProductRegistrationObj, shows a dialog, and then navigates or refreshes. State is shared
 * through the static mode flags in RegistrationConstants, the registration held by
 * ProductRegistrationDetails and the static main object of RegistrationNewRelatedHomeFragment.
 * RegistrationSpecs must already hold an activity instance before any method runs. Other helpers
 * build the summary menu, move between fragments, format addresses and run the client-side field
 * validation.
 */
package com.selvimex.registration.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.asynctaskpost.RegistrationPolicyCalculateAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationServicePolicyAsyncTaskPost;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegNewEASearchResultFragment;
import com.selvimex.registration.fragment.RegNewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegViewEASearchResultFragment;
import com.selvimex.registration.fragment.RegViewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegistrationCommentFragment;
import com.selvimex.registration.fragment.RegistrationCustomerDetailsFragment;
import com.selvimex.registration.fragment.RegistrationDetailsFragment;
import com.selvimex.registration.fragment.RegistrationNewAdditionalInformation;
import com.selvimex.registration.fragment.RegistrationNewAttachmentInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewCustomerInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRegistrationInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewSignaturesFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationProductDetailsFragment;
import com.selvimex.registration.fragment.RegistrationViewAdditionalInfoFragment;
import com.selvimex.registration.fragment.RegistrationViewAttachmentDetails;
import com.selvimex.registration.fragment.RegistrationViewCommentsDetailsFragment;
import com.selvimex.registration.fragment.RegistrationViewRelatedFragment;
import com.selvimex.registration.fragment.RegistrationViewSignatureDetails;
import com.selvimex.registration.fragment.RegistrationWarrantyDetailFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActionHandler implements RegConstants{
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this one object. Calls inside the class to RegistrationActionHandler.getInstance()
     * therefore reach the same fields as a plain this.
     */
    private static RegistrationActionHandler ourInstance = new RegistrationActionHandler();
    /**
     * Holds the comment typed before a save. addComment appends it to the outgoing registration.
     * After a successful save or submit it is set to null and then rebuilt as an empty External
     * comment by saveCommentTemporarly(""). Because it is static, it lives across screens until
     * the next success.
     */
    public static  EntityComment tempProductRegistrationComment=null;
    /**
     * Holds the status a registration had before submitData or registerData changed it. It is
     * handed to submitRegistrationForm so that changeStatusInFailureCase can put that status back
     * when the server rejects the change. Statuses that no branch handles leave it unchanged from
     * the last call.
     */
    String previousState = null;
    /**
     * Filled by saveData from the server's reply messages and read only by
     * displayServerSideValidations_legacy.
     */
    List<AppMessage> appMessages = new ArrayList<>();
    private boolean isRelatedSave=false;
    /**
     * Maps a field key to the TextView that shows its error; the legacy display uses it. It starts
     * empty and is replaced as a whole by its setter.
     */
    private HashMap<String, TextView> serverValidationFieldsTextView=new HashMap<>();
    /**
     * Starts as an empty string. Only its getter and setter read or write it here.
     */
    private String invoiceBEId="";
    /**
     * Names of the JSON assets that getSummeryList chooses between. The choice depends on the
     * tenant code, the related-registration mode flags and the enabled features.
     */
    public final String REGISTRATION_SUMMERY_CSMD = "registration_summery_csmd.json";

    public final String REGISTRATION_SUMMERY = "registration_summery.json";
    public final String REGISTRATION_SUMMERY_WITH_ACTIVITY = "registration_summery_with_activity.json";
    public final String REGISTRATION_SUMMERY_WITH_PURCHASE_LOC = "registration_summery_with_purchase_location.json";
    public final String REGISTRATION_SUMMERY_WITH_PURCHASE_LOC_ACTIVITY = "registration_summery_with_prchslctn_with_activity.json";

    /**
     * Used when any related-registration mode flag is set, meaning a child registration is being
     * viewed or edited.
     */
    public final String RELATED_REGISTRATION_SUMMERY = "related_registration_summery.json";
    public final String RELATED_REGISTRATION_SUMMERY_WITH_ACTIVITY = "related_registration_summery_with_activity.json";

    /**
     * Used outside the related modes when the related-registration access right and feature are
     * both enabled.
     */
    public final String FEATURE_RELATED_REGISTRATION_SUMMERY = "feature_related_registration_summery.json";
    public final String FEATURE_RELATED_REGISTRATION_SUMMERY_WITH_PURCHASE_LOC = "feature_related_registration_summery_with_purchase_location.json";

    /**
     * Maps a field key to the error TextView used by displayServerSideValidations. It stays null
     * until a caller sets it, and the display does nothing while it is null or empty.
     */
    HashMap<String,TextView> serverSideValidationMap;
    /**
     * Messages shown on the fields. Server replies replace the whole list.
     * isClientSideValidationSuccess appends its own messages to it, at severity 5. openInEditMode
     * resets it to an empty list.
     */
    List<AppMessage> serverSideAppMessagesList;

    /**
     * Maps a field key to true when that field passed the last client-side check and to false when
     * it failed. openInEditMode replaces it with an empty map.
     */
    private HashMap<String,Boolean> clientsidevalidateMap = new HashMap<>();



    /**
     * Lock returned by the last successful acquire. saveData, submitData and registerData copy it
     * onto an outgoing registration that has an id but no lock info of its own.
     */
    public EntityLock entityLockInfo;
    /**
     * Token from the last successful acquire. openInEditMode passes it to the edit screen as the
     * extra "entityLockedToken".
     */
    public String entityLockedToken;
    /**
     * Set true when an acquire succeeds. The release listener sets both this flag and
     * isOutsideEntityLock back to false once the release call completes.
     */
    public boolean isSelfAcquiredEntityLock = false;
    public boolean isOutsideEntityLock = false;
    public boolean IS_MOVING_TO_EDIT=false;
    /**
     * Code of the registration being sent. A null code marks a record that the server has not
     * numbered yet. After a successful save, a null value here together with a code in the reply
     * sends the user to the summary screen instead of refreshing the current fragment.
     */
    private String prdRegCode=null;

    /**
     * These two flags are only ever set to true in this class, and only for the "csmd" tenant.
     * They become true when the loaded serial has a non-empty parent serial (first relation) or a
     * non-empty extension-08 value.
     */
    public boolean isParentSerialExist = false;
    public boolean isOriginalSerialExist = false;


    public static RegistrationActionHandler getInstance(){
        return ourInstance;
    }

    private RegistrationActionHandler() {
    }


    /**
     * Parses a Meta JSON, joins the short description of each app message into one text with a
     * newline after each, and shows that text in an info dialog. For example, messages "A" and "B"
     * give "A\nB\n". Malformed JSON is caught and only its stack trace is printed.
     */
    private static void handleFailureData(String jsonString) {
        Meta meta;
        try {
            meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for(int i=0;i<meta.getAppMessages().size();i++){
                metaStr= metaStr+meta.getAppMessages().get(i).getShortDesc()+"\n";
            }
            if(meta != null && meta.getAppMessages().size()>0){
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), metaStr,
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the object it is given and returns that same object. When a temporary comment
     * exists, it is added to the registration's existing list, or to a new list if there is none.
     * With no temporary comment, the registration is returned untouched.
     */
    public ProductRegistration addComment(ProductRegistration productRegistration){
        if(getTemporaryComment() != null){
            List<EntityComment> comments=null;
            if(productRegistration != null && productRegistration.getComments() != null){
                comments = productRegistration.getComments();
            }
            else{
                comments = new ArrayList<>();
            }
            comments.add(getTemporaryComment());
            productRegistration.setComments(comments);
        }
        return productRegistration;
    }

    /**
     * Posts the registration as a save without changing its status, under the bundle key
     * "REGISTRATION_SAVE". In a related mode the payload is the main registration with this child
     * merged in, not the child alone. Without a network the user sees a message and nothing is
     * posted.
     */
    public void saveData(final ProductRegistration productRegistrationValue) {
        // The registration source depends on a client feature flag. Every other path here that
        // sets the source uses the plain REGISTRATION_SOURCE.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            productRegistrationValue.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
        } else {
            productRegistrationValue.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
        }

        if(productRegistrationValue != null) {
            Bundle bundle = new Bundle();
            try {
                // Order matters here: the comment is added, the shared registration gets its
                // default customer and the code is captured, all before serialization, so that
                // each change reaches the JSON.
                ProductRegistration productRegistration = addComment(productRegistrationValue);
                // This acts on the registration held by ProductRegistrationDetails. It changes the
                // payload only when that is the same object passed in.
                setDefaultCustomerForCustomerLogin();
                prdRegCode=productRegistration.getCode();
                // The handler's lock is attached only to a registration that already exists on the
                // server (non-null id) and carries no lock info. Any lock info the registration
                // already has is kept.
                if (RegistrationActionHandler.getInstance().entityLockInfo != null && productRegistration != null && productRegistration.getId() != null && productRegistration.getEntityLockInfo() == null) {
                    productRegistration.setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
                }

                String jsonStr = null;
                // There are four cases. Edit with a related new or related edit mode sends the
                // merged main object. Edit otherwise sends the registration itself. Not in edit
                // mode, a related-new form sends the merged main object. Any other case sends the
                // registration itself. Merging appends to or replaces an entry in the static main
                // object, which the failure path later undoes.
                if (RegistrationConstants.IS_IN_EDIT_MODE) {
                    if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                        jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(productRegistration));
                    } else {
                        jsonStr = new Gson().toJson(productRegistration);
                    }
                } else {
                    if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                        jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(productRegistration));
                    } else {
                        jsonStr = new Gson().toJson(productRegistration);
                    }
                }

                bundle.putString("REGISTRATION_SAVE", jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AsyncTaskListener saveRegistrationListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {


                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    Gson gson = new Gson();

                    if (mizeResponse != null) {

                        // Server messages are written to both message lists, then shown at once on
                        // whatever error TextViews are registered. This happens for success and
                        // failure replies alike.
                        if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null)
                        {
                            setAppMessages(mizeResponse.getMeta().getAppMessages());

                            setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                            displayServerSideValidations();

                        }

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // Clearing the comment and then calling saveCommentTemporarly("")
                            // leaves a fresh External comment with empty text, not null.
                            RegistrationActionHandler.tempProductRegistrationComment=null;
                            saveCommentTemporarly("");
                            // The reply items are turned back into a JSON array.
                            // setProductRegistrationObj keeps only element 0 as the new shared
                            // registration, so later steps read the server's copy.
                            if (mizeResponse != null && mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems());
                                setProductRegistrationObj(jsonString);
                            }

                            // Outside edit mode, a successful save marks the form as created. The
                            // failure branch sets this flag back to false.
                            if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                                RegistrationConstants.IS_IT_NEW_FORM = true;
                            }

                            // The action bar spinner is refreshed on the copy activity in copy
                            // mode, otherwise on the new activity in edit or new-form mode.
                            if (RegistrationConstants.IS_IN_COPY_MODE) {
                                RegistrationCopyActivity.getInstance().setActionBarSpinnerData();
                            } else if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
                                RegistrationNewActivity.getInstance().setActionBarSpinnerData();
                            }

                            // The recents entry uses the stored server copy and the ACTION_EDIT
                            // code, keyed by the registration id as a string.
                            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                            OfflineDataHelper helper = new OfflineDataHelper();
                            helper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "" + productRegistration.getId(), "ProductRegistrationWQ",
                                    OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(), new Gson().toJson(productRegistration), productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());

                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Saved Successfully", "Info", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.save_success), "Ok");
                            RegistrationConstants.IS_COMMENT_SAVED=true;
                            // Picks where to go next. Take a new draft sent with a null code:
                            // prdRegCode is null, and if the reply has code "R1", prdRegCode
                            // becomes "R1" and the summary fragment opens. A record that already
                            // had a code just has its current fragment refreshed.
                            if (prdRegCode == null && productRegistration != null && productRegistration.getCode() != null) {
                                prdRegCode = productRegistration.getCode();
                                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new NewRegistrationSummeryFragment());
                            } else {
                                NavigationHandler.getInstance().refreshFragment(RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            }
                            // Rebuilds the options menu so that items depending on the new status
                            // or code are recomputed.
                            RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();


                        } else {

                            try {
                                // On failure, a new form goes back to uncreated, so the next
                                // success sets the flag again.
                                if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                                    RegistrationConstants.IS_IT_NEW_FORM = false;
                                }
                                // Every message's short description goes on its own line of the
                                // failure dialog.
                                String metaStr = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                // In the two modes that appended a new relation to the main object
                                // before posting, the last relation is removed again. A retry then
                                // does not send the same child twice. In related-edit mode the
                                // entry was replaced in place, so there is nothing to take out.
                                if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                               RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size()-1);
                                } else if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                               RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size()-1);
                                }


                                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to save : data missing", "Info", metaStr, "Ok");

                                // Builds a map from field key to description for
                                // FieldErrorDetails. If two messages share a key, the later one
                                // wins.
                                HashMap<String, String> serverSideValidationMap = new HashMap<>();
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    serverSideValidationMap.put(mizeResponse.getMeta().getAppMessages().get(i).getFieldKey(), mizeResponse.getMeta().getAppMessages().get(i).getShortDesc());
                                }
                            FieldErrorDetails.getInstance().setServerSideValidationMap(serverSideValidationMap);
                            }catch(Exception e){

                            }
                        }
                    }
                }
            };

            // The task is only started when a connection is reported. Otherwise the network
            // message dialog is shown and the listener never runs.
            if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                new RegistrationSaveAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, saveRegistrationListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
            } else {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }
        }



    }




    /**
     * Older field display. It writes each message's text into the matching TextView from
     * serverValidationFieldsTextView and makes it visible, without any severity colors. It needs
     * both the field map and appMessages to be non-empty.
     */
    public void displayServerSideValidations_legacy() {
        List<AppMessage> appMessages =getAppMessages();
        HashMap<String, TextView> validationTextViewFields = RegistrationActionHandler.getInstance().getServerValidationFieldsTextView();

        if (validationTextViewFields != null && validationTextViewFields.size() > 0 && appMessages != null && appMessages.size() > 0) {
            Iterator<AppMessage> iterator = appMessages.iterator();
            while (iterator.hasNext()) {
                AppMessage appMessage = iterator.next();
                if (appMessage != null) {
                    if (validationTextViewFields.containsKey(appMessage.getFieldKey())) {
                        TextView textView = validationTextViewFields.get(appMessage.getFieldKey());
                        if (textView != null && appMessage.getShortDesc() != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(appMessage.getShortDesc());
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the map's values into one sentence, with ", " between them and a final ".". For
     * example, values Model and Serial give "Please fill mandatory fields: Model, Serial.". The
     * order follows HashMap iteration, not the order of insertion.
     */
    private void displayDialog(HashMap<String, String> mandatoryFields) {
        String errorMsg = "Please fill mandatory fields: ";
        List<String> valueList = new ArrayList<>(mandatoryFields.values());
        for (int i = 0; i < valueList.size(); i++) {
            if (i == (valueList.size() - 1)) {
                errorMsg = errorMsg + valueList.get(i) + ".";
            } else {
                errorMsg = errorMsg + valueList.get(i) + ", ";
            }
        }
        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), errorMsg, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Adds an error for "invoiceBECode" unless the user is adding a related child or editing one
     * in edit mode. If a localized display value exists for the purchase-location label, the
     * resource label is used as the text. Otherwise a fixed English text chosen by the client
     * feature flag is used.
     */
    private void addInvoiceBECodeFieldError(HashMap<String, String> fieldErrorMap){
            if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)) {
            if ((LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC)) != null)) {
                fieldErrorMap.put("invoiceBECode", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC));
            } else {
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    fieldErrorMap.put("invoiceBECode", "valid distribution partner# required");
                } else {
                fieldErrorMap.put("invoiceBECode", "valid purchase location required");
                }
            }
        }
    }

    /**
     * Same rule as the code version, but for the key "invoiceBETypeCode" and the purchase-location
     * type label.
     */
    private void addInvoiceBETypeCodeFieldError(HashMap<String, String> fieldErrorMap){
            if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)) {
                if ((LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC_TYPE)) != null)) {
                    fieldErrorMap.put("invoiceBETypeCode", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC_TYPE));
                } else {
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        fieldErrorMap.put("invoiceBETypeCode", "valid distribution partner type required");
                    } else {
                        fieldErrorMap.put("invoiceBETypeCode", "valid purchase location type required");
                    }
                }
            }
    }
    
    /**
     * Parses the child JSON and merges it into
     * RegistrationNewRelatedHomeFragment.mainProductRegistrationObj, then returns the whole main
     * object as JSON. It returns null for null or empty input and for any parse error. It changes
     * that static object, so callers must undo an append when the server rejects the save.
     */
    public String setAndGetRelatedRegistrationtoMainObj(String relatedRegObj) {
        String mainString = null;
        if (relatedRegObj != null && !relatedRegObj.isEmpty()) {
            try {
                Gson gson = new Gson();
                ProductRegistration temp = gson.fromJson(relatedRegObj, ProductRegistration.class);
                // In related-new mode, and in the new-form-related branch below, the child is
                // wrapped in a new relation and appended. For example, a main object with 2
                // relations has 3 afterwards.
                if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                    ProductRegistrationRelation tempRelation = new ProductRegistrationRelation();
                    tempRelation.setRelatedProductRegistration(temp);
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().add(tempRelation);
                } else if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                    for (int i = 0; i < RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size(); i++) {
                        if (RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().get(i).getRelatedProductRegistration().getId().toString().equalsIgnoreCase(temp.getId().toString())) {
                            RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().get(i).setRelatedProductRegistration(temp);
                        }
                    }
                } else if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                    ProductRegistrationRelation tempRelation = new ProductRegistrationRelation();
                    tempRelation.setRelatedProductRegistration(temp);
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().add(tempRelation);
                }
                // The main object is serialized in every branch, including when no mode flag is
                // set and nothing was merged.
                mainString = gson.toJson(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mainString;
    }

    /**
     * Like saveData, but it first moves the status forward and then posts through
     * submitRegistrationForm, which can roll the status back on failure. In a related mode the
     * merged JSON is parsed back, so the status rules below apply to the main registration, not to
     * the child.
     */
    public void submitData(final ProductRegistration productRegistrationValue) {
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                productRegistrationValue.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
            } else {
                productRegistrationValue.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
            }
            if(productRegistrationValue != null) {
                ProductRegistration productRegistration = addComment(productRegistrationValue);
                setDefaultCustomerForCustomerLogin();
                Gson gson = new Gson();
                if (RegistrationActionHandler.getInstance().entityLockInfo != null && productRegistration != null && productRegistration.getId() != null && productRegistration.getEntityLockInfo() == null) {
                    productRegistration.setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
                }
                String jsonStr = null;
                // In edit mode without a related flag, jsonStr stays null here; the registration
                // itself is serialized again below.
                if (RegistrationConstants.IS_IN_EDIT_MODE) {
                    if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                        jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(productRegistration));
                        productRegistration = gson.fromJson(jsonStr, ProductRegistration.class);
                    }
                } else {
                    if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                        jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(productRegistration));
                        productRegistration = gson.fromJson(jsonStr, ProductRegistration.class);
                    }
                }
                Bundle bundle = new Bundle();
                if (productRegistration != null) {
                    // The status moves as follows. Draft becomes Pending for the "csmd" tenant and
                    // Registered otherwise. NeedInfo becomes Pending. Stolen and Replaced become
                    // Registered. Each branch records the old status in previousState. A Draft
                    // submitted outside edit mode also marks the form as created.
                    if (productRegistration.getStatusCode().equalsIgnoreCase("Draft")) {
                        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            productRegistration.setStatusCode("Pending");
                        } else {
                            productRegistration.setStatusCode("Registered");
                        }
                        previousState = "Draft";
                        if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                            RegistrationConstants.IS_IT_NEW_FORM = true;
                        }
                    } else if (productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                        productRegistration.setStatusCode("Pending");
                        previousState = "NeedInfo";
                    } else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
                        productRegistration.setStatusCode("Registered");
                        previousState = "Stolen";
                    } else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                        productRegistration.setStatusCode("Registered");
                        previousState = "Replaced";
                    }
                    // The code is captured from the object actually sent, so the listener can tell
                    // a first submit (null code) from a resubmit.
                    prdRegCode = productRegistration.getCode();
                    jsonStr = new Gson().toJson(productRegistration);
                    bundle.putString("REGISTRATION_SAVE", jsonStr);
                    // The JSON goes through CommonUtilities.getSupportedJson before posting. The
                    // bundle built above is not the one posted; submitRegistrationForm builds its
                    // own.
                    submitRegistrationForm(CommonUtilities.getInstance().getSupportedJson(jsonStr), previousState);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as submitData, but every listed status becomes Registered. It always uses the
     * plain registration source and leaves prdRegCode as it was.
     */
    public void registerData(ProductRegistration productRegistrationValue) {
        try {
            productRegistrationValue.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
            if(productRegistrationValue != null) {
                ProductRegistration productRegistration = addComment(productRegistrationValue);
                setDefaultCustomerForCustomerLogin();
                Gson gson = new Gson();
                if (RegistrationActionHandler.getInstance().entityLockInfo != null && productRegistration != null && productRegistration.getId() != null && productRegistration.getEntityLockInfo() == null) {
                    productRegistration.setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
                }
                String jsonStr = null;
                if (RegistrationConstants.IS_IN_EDIT_MODE) {
                    if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                        jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(productRegistration));
                        productRegistration = gson.fromJson(jsonStr, ProductRegistration.class);
                    }
                } else {
                    if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                        jsonStr = setAndGetRelatedRegistrationtoMainObj(new Gson().toJson(productRegistration));
                        productRegistration = gson.fromJson(jsonStr, ProductRegistration.class);
                    }
                }
                Bundle bundle = new Bundle();
                if (productRegistration != null) {
                    // The moves are Draft, NeedInfo, Stolen, Replaced and Pending, each to
                    // Registered, with the old value kept in previousState. Any other status is
                    // sent as it is.
                    if (productRegistration.getStatusCode().equalsIgnoreCase("Draft")) {
                        productRegistration.setStatusCode("Registered");
                        previousState = "Draft";
                        if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                            RegistrationConstants.IS_IT_NEW_FORM = true;
                        }
                    } else if (productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                        productRegistration.setStatusCode("Registered");
                        previousState = "NeedInfo";
                    } else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
                        productRegistration.setStatusCode("Registered");
                        previousState = "Stolen";
                    } else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                        productRegistration.setStatusCode("Registered");
                        previousState = "Replaced";
                    } else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                        productRegistration.setStatusCode("Registered");
                        previousState = "Pending";
                    }
                    jsonStr = new Gson().toJson(productRegistration);
                    bundle.putString("REGISTRATION_SAVE", jsonStr);
                    submitRegistrationForm(CommonUtilities.getInstance().getSupportedJson(jsonStr), previousState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the localized Stolen label and uses it as the action key. confirmAndPerformAction
     * matches on that same resource string to choose the dialog text and what the Yes button does.
     */
    public void changeStatusToStolen(final ProductRegistration productRegistration) {
        String action = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_STOLEN);
        confirmAndPerformAction(productRegistration, action);
    }


    /**
     * Same pattern, with the Replace label as the action key.
     */
    public void changeStatusToReplace(final ProductRegistration productRegistration) {
        String action = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REPLACE);
        confirmAndPerformAction(productRegistration, action);
    }

    /**
     * Transfer started from the view screen. The page code and the true flag make the
     * service-policy reply open the edit activity at that page.
     */
    public void changeStatusToTransferFromView(final ProductRegistration productRegistration, int page_code) {
        String action = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER);
        confirmAndPerformAction(productRegistration, action, page_code, true);
    }

    /**
     * Transfer started from the editor, with page 0 and no view-mode flag, so the editor is not
     * reopened.
     */
    public void changeStatusToTransfer(final ProductRegistration productRegistration) {
        String action = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER);
        confirmAndPerformAction(productRegistration, action);

    }

    /**
     * Reopen uses the same confirmation path. When confirmed, it sets the status to Pending with
     * Registered as the rollback state.
     */
    public void changeStatusToReOpen(final ProductRegistration productRegistration) {
        String action = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REOPEN);
        confirmAndPerformAction(productRegistration, action);
    }

    /**
     * Posts the ready JSON under "REGISTRATION_SAVE". The listener handles both outcomes: success
     * stores and navigates, failure restores previousState and records the field errors. Unlike
     * saveData, it does not show the messages on the fields right away.
     */
    private void submitRegistrationForm(final String jsonStr, final String previousState) {
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_SAVE", jsonStr);
        AsyncTaskListener saveRegistrationListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();

                if (mizeResponse != null) {
                    // Messages are only stored here. They appear on the fields the next time
                    // displayServerSideValidations runs.
                    if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null)
                    {
                        setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                    }

                    // A status of "SUCCESS", compared ignoring case, follows the same
                    // clear-comment, store-reply and refresh-spinner steps as saveData.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        RegistrationActionHandler.tempProductRegistrationComment=null;
                        saveCommentTemporarly("");
                        if (mizeResponse != null && mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            setProductRegistrationObj(jsonString);
                        }
                        if (RegistrationConstants.IS_IN_COPY_MODE) {
                            RegistrationCopyActivity.getInstance().setActionBarSpinnerData();
                        } else if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
                            RegistrationNewActivity.getInstance().setActionBarSpinnerData();
                        }

                        // The status checked below comes from the JSON that was sent, not from the
                        // reply. Stolen, Transferred, Replaced and ReOpen are the only statuses
                        // written to recents, and the status itself serves as the action code.
                        ProductRegistration productRegistration = new Gson().fromJson(jsonStr, ProductRegistration.class);
                        if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen") || productRegistration.getStatusCode().equalsIgnoreCase("Transferred") || productRegistration.getStatusCode().equalsIgnoreCase("Replaced") || productRegistration.getStatusCode().equalsIgnoreCase("ReOpen")) {
                            Long id = productRegistration.getId();
                            // A registration without an id is still recorded, under an empty key.
                            if (id != null) {
                                OfflineDataHelper helper = new OfflineDataHelper();
                                helper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), Long.toString(id), "ProductRegistrationWQ", productRegistration.getStatusCode(), jsonStr, productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());
                            } else {
                                OfflineDataHelper helper = new OfflineDataHelper();
                                helper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "", "ProductRegistrationWQ", productRegistration.getStatusCode(), jsonStr, productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());
                            }
                        }
                        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Saved Successfully", "Info", "Saved Successfully", "Ok");
                        // Status changes start from existing records, so prdRegCode already holds
                        // their code from an earlier save or submit, and the current fragment is
                        // refreshed. A first submit with a null code opens the summary once the
                        // code is known.
                        if (prdRegCode == null && productRegistration != null && productRegistration.getCode() != null) {
                            prdRegCode = productRegistration.getCode();
                            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new NewRegistrationSummeryFragment());
                        } else {
                            NavigationHandler.getInstance().refreshFragment(RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                        }
                        RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();


                    } else {
                        // On failure, the messages are shown one per line. The status of the
                        // affected object is then restored before the field-error map is rebuilt.
                        String metaStr = "";
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to save : data missing", "Info", metaStr, "Ok");
                        changeStatusInFailureCase(previousState);

                        HashMap<String, String> serverSideValidationMap = new HashMap<>();
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            serverSideValidationMap.put(mizeResponse.getMeta().getAppMessages().get(i).getFieldKey(), mizeResponse.getMeta().getAppMessages().get(i).getShortDesc());
                        }
                        FieldErrorDetails.getInstance().setServerSideValidationMap(serverSideValidationMap);
                    }
                }

            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationSaveAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, saveRegistrationListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Sends the given JSON under "REG_POLICY_CALCULATE". On success it replaces the shared
     * registration with the first item of the reply. It does no navigation or dialog on success.
     * On failure it lists the server messages in a dialog.
     */
    public void getRegistrationPolicyCalculate(final String jsonStr) {
        Bundle bundle = new Bundle();
        bundle.putString("REG_POLICY_CALCULATE", jsonStr);
        AsyncTaskListener RegistrationcalPolicyListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();

                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse != null && mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            setProductRegistrationObj(jsonString);
                        }
                    } else {
                        String metaStr = "";
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to getRegistrationPolicy : ", "Info", metaStr, "Ok");
                    }
                }

            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationPolicyCalculateAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, RegistrationcalPolicyListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Sends the shared registration, not a parameter, after passing its JSON through
     * getEncodedJson, under "registrationObj". On success the reply becomes the shared
     * registration and its messages are stored. When the transfer was not started from the view
     * screen, a transfer message is shown and the current fragment is refreshed.
     */
    private void getServicePolicyRegistrationObj(int page_code, boolean isTransferFromViewMode) {

        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mizeResponse.getItems());
                                setProductRegistrationObj(jsonString);
                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null)
                                    setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                // From the view screen no dialog or refresh happens here, because
                                // the finally block below replaces the whole screen.
                                if (!isTransferFromViewMode) {
                                    CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(),
                                            null,
                                            RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                                            RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_TRANSFER_MESSAGE),
                                            RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
                                    NavigationHandler.getInstance().refreshFragment(RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                                }
                            }
                        } else {

                            // Any reply status other than success is shown through
                            // handleFailureData, using the reply's meta turned into JSON.
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs after success, failure or an exception alike, so a transfer from
                    // the view screen always continues into the editor. The view activity is
                    // finished, view mode is cleared, edit mode is set and the new activity gets
                    // the page number. When the device was offline the listener never runs and
                    // nothing moves.
                    if (isTransferFromViewMode) {
                        RegistrationConstants.IS_IN_EDIT_MODE = true;
                        Intent intent_goto_NewRegSummery = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationNewActivity.class);

                        if (RegistrationViewActivity.getInstance() != null) {
                            RegistrationViewActivity.getInstance().IS_MOVING_TO_EDIT=true;
                            RegistrationViewActivity.getInstance().finish();
                            RegistrationConstants.IS_IN_VIEW_MODE = false;
                        }
                        intent_goto_NewRegSummery.putExtra("Edit_page_Number", page_code);
                        RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent_goto_NewRegSummery);
                    }
                }

            }
        };

        // Reads the registration that confirmAndPerformAction has just turned into a transfer
        // draft, provided that the caller passed this same shared object.
        ProductRegistration registration = ProductRegistrationDetails.getInstance().getProductRegistration();
        String registrationObj = new Gson().toJson(registration);
        registrationObj = CommonUtilities.getInstance().getEncodedJson(registrationObj);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", registrationObj);
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationServicePolicyAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, servicePolicyAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }

    }


    /**
     * Expects a JSON array and stores element 0 as the shared registration. An empty array or
     * malformed text is caught and only printed, which leaves the previous registration in place.
     * For the "csmd" tenant it also sets the two serial flags, but only ever to true.
     */
    private void setProductRegistrationObj(String jsonString) {
        if (jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);

                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);


                    // Only the first serial relation is checked. For example, relations
                    // [{parent:"P1"}, {parent:""}] set isParentSerialExist, while [{parent:""},
                    // {parent:"P1"}] do not.
                    if(productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial() != null
                            && productRegistration.getProductSerial().getProductSerialRelations() != null && productRegistration.getProductSerial().getProductSerialRelations().size()>0
                            && productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null
                            && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()
                    )
                    {
                       if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                       {
                            isParentSerialExist = true;
                     }
                    }

                    if(productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial()
                            .getExtension() !=null&& productRegistration.getProductSerial().getExtension().getExtn08Value() !=null
                            && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty()
                    )
                    {
                        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                        {
                            isOriginalSerialExist = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes a failed status change. Outside the related modes it acts on the shared registration;
     * inside them it acts on the static main object. The status is reset to previousState only
     * when it is currently non-null.
     */
    private void changeStatusInFailureCase(String previousState) {
        try{
            ProductRegistration productRegistration;

            if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            } else {
                productRegistration = RegistrationNewRelatedHomeFragment.mainProductRegistrationObj;
            }

            if (productRegistration != null) {
                if (productRegistration.getStatusCode() != null) {
                    productRegistration.setStatusCode(previousState);
                    // A failed Draft submit outside edit mode marks the form as not created again,
                    // which matches the flag that submitData set before posting.
                    if (previousState.equalsIgnoreCase("Draft")) {
                        if (!RegistrationConstants.IS_IN_EDIT_MODE) {
                            RegistrationConstants.IS_IT_NEW_FORM = false;
                        }
                    }
                }

                // The two append modes also drop the relation that was merged in before posting,
                // just as the failure branch of saveData does.
                if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size() - 1);
                } else if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                    RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().remove(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj.getRelatedRegistration().size() - 1);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A null argument changes nothing. Otherwise the existing comment is reused or a new one is
     * created, and the text is set with the type External. Passing "" leaves a non-null comment
     * with empty text.
     */
    public  void saveCommentTemporarly(String comments) {
        if (comments != null) {
            if (tempProductRegistrationComment != null) {
                tempProductRegistrationComment.setComments(comments);
                tempProductRegistrationComment.setCommentType("External");
            }
            else {
                tempProductRegistrationComment = new EntityComment();
                tempProductRegistrationComment.setComments(comments);
                tempProductRegistrationComment.setCommentType("External");
            }
        }
    }

    public EntityComment getTemporaryComment() {
        return tempProductRegistrationComment;
    }

    /**
     * Clears the stored messages and client check results, then asks getProductRegistrationDetails
     * to load the registration by number. The listener builds the edit intent, closes the view
     * activity, sets the serial flags for the "csmd" tenant and opens the new activity at the
     * given page.
     */
    public void openInEditMode(String registrationNumber, final int page_edit) {

        RegistrationActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<AppMessage>());
        RegistrationActionHandler.getInstance().setClientsidevalidateMap(new HashMap<String, Boolean>());

        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                Intent intent_goto_NewRegSummery = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationNewActivity.class);
                // With locks enabled and a view activity present, the token goes with the intent.
                // The view activity's lock is also copied onto the loaded registration, so later
                // saves carry it.
                if (RegistrationViewActivity.getInstance() != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                   intent_goto_NewRegSummery.putExtra("entityLockedToken", RegistrationActionHandler.getInstance().entityLockedToken);
                    ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationViewActivity.getInstance().entityLockInfo);
                }

                // IS_MOVING_TO_EDIT is set before finish so the view activity knows it is closing
                // for an edit, then view mode is cleared.
                if (RegistrationViewActivity.getInstance() != null) {
                    RegistrationViewActivity.getInstance().IS_MOVING_TO_EDIT=true;
                    RegistrationViewActivity.getInstance().finish();
                    RegistrationConstants.IS_IN_VIEW_MODE = false;
                }
                if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                {
                    if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                    {
                        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

                        if( productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial() != null
                                && productRegistration.getProductSerial().getProductSerialRelations() != null && productRegistration.getProductSerial().getProductSerialRelations().size()>0
                                && productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null
                                && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()
                                )
                        {
                            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                            {
                                RegistrationActionHandler.getInstance().isParentSerialExist = true;
                            }
                        }

                        if(productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial()
                                .getExtension() !=null&& productRegistration.getProductSerial().getExtension().getExtn08Value() !=null
                                && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty()
                                )
                        {
                            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
                            {
                                RegistrationActionHandler.getInstance().isOriginalSerialExist = true;
                            }
                        }
                    }
                }
                // "Edit_page_Number" tells the new activity which page to open.
                intent_goto_NewRegSummery.putExtra("Edit_page_Number", page_edit);
                RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent_goto_NewRegSummery);

            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }

    /**
     * Loads the registration by id and sends it into the stolen confirmation only if one was
     * stored.
     */
    public void getAndchangeStatusStolen(String regId) {
        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (productRegistration != null) {
                    changeStatusToStolen(productRegistration);
                }
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(regId, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }

    /**
     * Same as the stolen variant, but leads into the replace confirmation.
     */
    public void getAndchangeStatusReplace(String regId) {
        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (productRegistration != null) {
                    changeStatusToReplace(productRegistration);
                }
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(regId, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }

    /**
     * Copies a registration into a new draft that has no identity. The current shared registration
     * is kept in RegistrationConstants.tempProductRegistration before loading, because the load
     * replaces it.
     */
    public void openInCopyMode(String registrationNumber) {
        RegistrationConstants.tempProductRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                boolean isRegistered = false;
                ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (productRegistration != null) {
                    // The original id and status are kept in RegistrationConstants, and the
                    // recents entry stores the JSON taken before any field is cleared.
                    RegistrationConstants.REGISTRATION_COPY_MODE_ID = productRegistration.getId();
                    RegistrationConstants.REGISTRATION_COPY_MODE_STATUS = productRegistration.getStatusCode();
                    OfflineDataHelper helper = new OfflineDataHelper();
                    helper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), "" + productRegistration.getId(), "ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_COPY.getActionCode(), new Gson().toJson(productRegistration), productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());
                    // A null status counts as not registered, which later skips the transfer
                    // question.
                    if (productRegistration.getStatusCode() != null) {
                        isRegistered = productRegistration.getStatusCode().equalsIgnoreCase("Registered");
                    } else {
                        isRegistered = false;
                    }
                    // Clearing the id, code, dates, attachments and comments makes the next save
                    // create a new record rather than update the source.
                    productRegistration.setId(null);
                    productRegistration.setCode(null);
                    productRegistration.setCreatedDate(null);
                    productRegistration.setUpdatedDate(null);
                    productRegistration.setAttachments(null);
                    productRegistration.setComments(null);


                    // For the "csmd" tenant, serial extension values 01 to 06 and 08 and the first
                    // parent serial are cleared when present.
                    if( CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") && productRegistration != null && productRegistration.getProductSerial() != null ){

                        if (productRegistration.getProductSerial().getExtension() != null ) {
                            productRegistration.getProductSerial().getExtension().setExtn06Value(null);
                            productRegistration.getProductSerial().getExtension().setExtn01Value(null);
                            productRegistration.getProductSerial().getExtension().setExtn02Value(null);
                            productRegistration.getProductSerial().getExtension().setExtn03Value(null);
                            productRegistration.getProductSerial().getExtension().setExtn04Value(null);
                            productRegistration.getProductSerial().getExtension().setExtn05Value(null);
                            productRegistration.getProductSerial().getExtension().setExtn08Value(null);
                        }
                        if (productRegistration.getProductSerial().getProductSerialRelations()!= null && productRegistration.getProductSerial().getProductSerialRelations().size() > 0 && productRegistration.getProductSerial().getProductSerialRelations().get(0) != null && productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null) {
                            productRegistration.getProductSerial().getProductSerialRelations().get(0).setParentSerialNumber(null);
                        }
                    }

                    // For the "csmd" tenant, and unless the type is Transfer, the serial number
                    // and serial id are cleared too. This makes the transfer question below
                    // impossible for that tenant in that case, because it needs a serial number.
                    if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")
                            &&!productRegistration.getRegistrationType().equalsIgnoreCase("Transfer"))
                    {
                        productRegistration.getProductSerial().setSerialNumber(null);
                        productRegistration.getProductSerial().setId(null);
                    }
                    // Nested ids for the address and the purchase-location contact are cleared,
                    // along with the related list. Entitlements are cleared only under the client
                    // feature flag.
                    if (productRegistration.getCustomerAddress() != null && productRegistration.getCustomerAddress().getId() != null) {
                        productRegistration.getCustomerAddress().setId(null);
                    }
                    productRegistration.setRelatedRegistration(null);

                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                        productRegistration.setEntitlements(null);
                    }
                    if (productRegistration.getInvoiceBEContact() != null && productRegistration.getInvoiceBEContact().getId() != null) {
                        productRegistration.getInvoiceBEContact().setId(null);
                    }
                }
                // Copy mode is entered and edit mode left before either activity opens, so
                // saveData and the spinner code take the copy paths.
                RegistrationConstants.IS_IN_COPY_MODE = true;
                RegistrationConstants.IS_IN_EDIT_MODE = false;
                // The question is asked only for a source that was Registered, has a serial number
                // and has the type "New". For example, a Registered "New" record with serial "S1"
                // gets the dialog, while a Draft record goes straight to the copy screen.
                if (isRegistered && ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getRegistrationType().equalsIgnoreCase("New")) {

                    final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
                    String local_label_alert_reg_type_change;
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_alert_reg_type_change)) != null) {
                        local_label_alert_reg_type_change = LocalizationHelper.getInstance().getLabelDisplayValue(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_alert_reg_type_change)) + " " + LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.label_transfer)) + "?";
                    } else {
                        local_label_alert_reg_type_change = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.alert_reg_type_to_transfer);
                    }
                    alertDialog.setMessage(local_label_alert_reg_type_change);


                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_YES),
                            RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.yes)),new DialogInterface.OnClickListener() {
                        // Yes makes the copy a Draft with the type "Transferred", then shows the
                        // toast and opens the copy activity.
                        public void onClick(DialogInterface dialog, int which) {
                            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
                                ProductRegistrationDetails.getInstance().getProductRegistration().setStatusCode("Draft");
                                ProductRegistrationDetails.getInstance().getProductRegistration().setRegistrationType("Transferred");
                            }
                            alertDialog.dismiss();
                            Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                            Intent intent_goto_NewRegSummery = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                            RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent_goto_NewRegSummery);
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_Cancel),
                            RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                        // Cancel keeps the copied type and only sets Draft before opening the copy
                        // activity. The dialog cannot be dismissed any other way.
                        public void onClick(DialogInterface dialog, int which) {
                            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
                                ProductRegistrationDetails.getInstance().getProductRegistration().setStatusCode("Draft");
                            }
                            alertDialog.dismiss();
                            Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                            Intent intent_goto_NewRegSummery = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                            RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent_goto_NewRegSummery);
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    if (productRegistration != null) {
                        productRegistration.setStatusCode("Draft");
                    }
                    Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                    Intent intent_goto_NewRegSummery = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationCopyActivity.class);
                    RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent_goto_NewRegSummery);
                }
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
    }

    /**
     * Shortcut used by the plain status actions, with page 0 and no view-mode transfer.
     */
    public void confirmAndPerformAction(final ProductRegistration productRegistrationVal, final String action) {
        confirmAndPerformAction(productRegistrationVal, action, 0, false);
    }

    /**
     * Shows a confirmation dialog that cannot be cancelled. The action string picks its message,
     * and Yes runs the matching change. An action that matches none of the four labels gets no
     * message, and Yes then only sets the source.
     */
    public void confirmAndPerformAction(final ProductRegistration productRegistrationVal, final String action, final int page_code, boolean isTransferFromViewMode) {
        final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
        String strYes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String strCancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setTitle(RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO));
        alertDialog.setCancelable(false);

        // Each label is compared to the action ignoring case. When several labels resolve to the
        // same text, the last match sets the message.
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)))
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_TRANSFER));
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)))
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_REPLACE));
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)))
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_STOLEN));
        if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)))
            alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_REOPEN));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                productRegistrationVal.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                // Stolen, Replace and Reopen each need a non-null status. They set the new status
                // and post with "Registered" as the state to restore if the server refuses.
                if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) && productRegistrationVal != null) {
                    ProductRegistration productRegistration = productRegistrationVal;
                    if (productRegistration != null && productRegistration != null && productRegistration.getStatusCode() != null) {
                        productRegistration.setStatusCode("Stolen");
                        String previousState = "Registered";
                        String jsonString = new Gson().toJson(productRegistration);
                        if (jsonString != null) {
                            submitRegistrationForm(jsonString, previousState);
                        }
                    }
                }

                if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) && productRegistrationVal != null) {
                    ProductRegistration productRegistration = productRegistrationVal;
                    if (productRegistration != null && productRegistration != null && productRegistration.getStatusCode() != null) {
                        productRegistration.setStatusCode("Replaced");
                        String previousState = "Registered";
                        String jsonString = new Gson().toJson(productRegistration);
                        if (jsonString != null) {
                            submitRegistrationForm(jsonString, previousState);
                        }
                    }
                }

                // Transfer does not post the record directly. It turns it into a new draft of type
                // "Transfer", leaves edit mode, sets IS_IT_TRANSFERRED and then asks the
                // service-policy call for the server's version.
                if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) && productRegistrationVal != null) {
                    ProductRegistration productRegistration = productRegistrationVal;
                    if (productRegistration != null) {
                        productRegistration.setId(null);
                        productRegistration.setStatusCode("Draft");
                        productRegistration.setRegistrationType("Transfer");
                        // The registration, purchase, created and updated dates all become the
                        // current time, formatted with the locale format from DateFormatManager.
                        productRegistration.setRegistrationDate(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(new Date()));
                        productRegistration.setPurchaseDate(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(new Date()));

                        SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance);
                        String date = sdf.format(System.currentTimeMillis());
                        productRegistration.setCreatedDate(date);
                        productRegistration.setUpdatedDate(date);
                        productRegistration.setAttachments(null);
                        productRegistration.setComments(null);

                        productRegistration.setCode(null);
                        productRegistration.setId(null);

                        // Related registrations are dropped only when the transfer starts in edit
                        // mode. A transfer started elsewhere keeps them.
                        if(RegistrationConstants.IS_IN_EDIT_MODE) {
                            productRegistration.setRelatedRegistration(null);
                        }
                        RegistrationConstants.IS_IN_EDIT_MODE = false;
                        RegistrationConstants.IS_IT_TRANSFERRED=true;
                        getServicePolicyRegistrationObj(page_code, isTransferFromViewMode);
                    }
                }

                if (action.equalsIgnoreCase(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) && productRegistrationVal != null) {
                    ProductRegistration productRegistration = productRegistrationVal;
                    if (productRegistration != null && productRegistration != null && productRegistration.getStatusCode() != null) {
                        productRegistration.setStatusCode("Pending");
                        String previousState = "Registered";
                        String jsonString = new Gson().toJson(productRegistration);
                        if (jsonString != null) {
                            submitRegistrationForm(jsonString, previousState);
                        }
                    }
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens EntityActivity in new-email mode with templates hidden. The registration id is used as
     * both entityCode and entityId. Nothing happens for a registration without an id.
     */
    public void openNewEmail(final ProductRegistration productRegistration) {
        if (productRegistration != null && productRegistration.getId() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_EMAIL_REPLY", false);
            bundle.putBoolean("IS_HIDE_EMAIL_TEMPLATES", true);
            bundle.putString("activityTypeId", null);
            bundle.putString("entityCode", String.valueOf(productRegistration.getId()));
            bundle.putString("entityType", "ProductRegistration");
            bundle.putString("entityId", String.valueOf(productRegistration.getId()));
            bundle.putString("entityStatus", productRegistration.getStatusCode());
            bundle.putString("ACTIVITY_TYPE_NAME", "email");
            bundle.putString("ACTIVITY_TYPE_MODE", "new");

            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), EntityActivity.class);
            intent.putExtras(bundle);
            RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
        }

    }

    /**
     * Deletion runs only after Yes. It loads the registration by number, marks it Deleted and
     * sends it to deleteData. No confirms nothing and the dialog cannot be cancelled.
     */
    public void confirmDelete(final String registrationNumber) {
        final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
        String strYes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String strCancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
                    @Override
                    public void onProductRegistrationDetailsReceived() {
                        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                        if (productRegistration != null) {

                            productRegistration.setStatusCode("Deleted");
                            String registrationJson = new Gson().toJson(productRegistration);
                            deleteData(registrationJson);
                        }
                    }
                };

                RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(), listener);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the Deleted registration through the same save task under "REGISTRATION_SAVE". Only a
     * reply that has items can be reported as a success.
     */
    public void deleteData(final String jsonStr) {
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_SAVE", jsonStr);
        AsyncTaskListener deleteRegistrationListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {


            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                String jsonString;
                Gson gson = new Gson();

                if (mizeResponse != null) {

                    if (mizeResponse.getItems() != null) {
                        jsonString = gson.toJson(mizeResponse.getItems());
                        Log.v("Success Response : ", jsonString);

                        // On success, a recents entry with the delete action code is recorded,
                        // using the id and dates from the JSON that was sent.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            ProductRegistration prodReg = new Gson().fromJson(jsonStr, ProductRegistration.class);
                            OfflineDataHelper helper = new OfflineDataHelper();
                            // Long.toString unboxes the id, so the sent JSON must carry a non-null
                            // id for this line to work.
                            helper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(), Long.toString(prodReg.getId()), "ProductRegistrationWQ", OfflineDataConstants.ACTION_ENUM.ACTION_DELETE.getActionCode(), jsonStr, prodReg.getCreatedDate(), prodReg.getUpdatedDate());

                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Deleted Successfully", "Info", "Deleted Successfully", "Ok");
                            RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();


                        } else {
                            String metaStr = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to delete", "Info", metaStr, "Ok");

                        }
                    } else {
                        // A reply without items shows a generic failure dialog only for the status
                        // FAILURE. Any other status is just logged.
                        ResponseMeta meta = mizeResponse.getMeta();
                        jsonString = gson.toJson(mizeResponse.getMeta());
                        Log.v("Failure Response : ", jsonString);
                        if (meta.getStatus().equalsIgnoreCase("FAILURE")) {
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), "Failed to delete", "Info", "Failed to delete", "Ok");
                        }
                    }
                }
            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationSaveAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, deleteRegistrationListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[]{});
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
        }

    }

    /**
     * Read by displayServerSideValidations_legacy; the setter replaces the whole map.
     */
    public HashMap<String, TextView> getServerValidationFieldsTextView() {
        return serverValidationFieldsTextView;
    }

    public void setServerValidationFieldsTextView(
            HashMap<String, TextView> serverValidationFieldsTextView) {
        this.serverValidationFieldsTextView = serverValidationFieldsTextView;
    }

    public List<AppMessage> getAppMessages() {
        return appMessages;
    }

    public void setAppMessages(List<AppMessage> appMessages) {
        this.appMessages = appMessages;
    }

    /**
     * Loads the named catalog from the local database and uses only the first catalog's entries.
     * It returns the name of the first entry whose code matches ignoring case. For example,
     * entries (US, "United States") and the code "us" return "United States". No match or an error
     * returns null.
     */
    public String getNameBasedOnCode( String catalog, String code){
        String name = null;
        try
        {
            List<CatalogEntryCaches> entryCrashes = new ArrayList<>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB(catalog,RegistrationSpecs.getInstance().getActivityInstance());
            if(catalogListFromDB != null && catalogListFromDB.size()>0){ entryCrashes = catalogListFromDB.get(0).getCatalogEntryCaches();
            }
            if(entryCrashes != null && entryCrashes.size()>0){
                int index;
                for( index = 0 ;index< entryCrashes.size();index++) {
                    if(entryCrashes.get(index) != null && entryCrashes.get(index).getEntryCode() != null && entryCrashes.get(index).getEntryCode().equalsIgnoreCase(code)){
                        name = entryCrashes.get(index).getEntryName();
                        break;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return name;
    }

    public String getFullAddressAsTxt(EntityAddress entityAddress) {
        StringBuilder addr = new StringBuilder();
        if (entityAddress != null) {
            try {
                if (entityAddress.getAddress1() != null && entityAddress.getAddress1().toString().trim().length() > 0) {
                    addr.append(entityAddress.getAddress1() + "\n");
                }
                if (entityAddress.getAddress2() != null && entityAddress.getAddress2().toString().trim().length() > 0) {
                    addr.append(entityAddress.getAddress2() + "\n");
                }
                if (entityAddress.getAddress3() != null && entityAddress.getAddress3().toString().trim().length() > 0) {
                    addr.append(entityAddress.getAddress3() + "\n");
                }
                if (entityAddress.getCity() != null && entityAddress.getCity().toString().trim().length() > 0) {
                    addr.append(entityAddress.getCity() + ", ");
                }
                if (entityAddress.getState() != null && entityAddress.getState().getName() != null && entityAddress.getState().getName().trim().length() > 0) {
                    addr.append(entityAddress.getState().getName() + ", ");
                }
                if (entityAddress.getZip() != null && entityAddress.getZip().toString().trim().length() > 0) {
                    addr.append(entityAddress.getZip() + "\n");
                }
                if (entityAddress.getCountry() != null && entityAddress.getCountry().getName() != null && entityAddress.getCountry().getName().trim().length() > 0) {
                    addr.append(entityAddress.getCountry().getName() + "\n");
                }
                if (entityAddress.getEmail() != null && entityAddress.getEmail().toString().trim().length() > 0) {
                    addr.append(entityAddress.getEmail() + "\n");
                }
                // The type, value and extension of the phone are added on their own, as "type:
                // value X ext". A missing part drops only its own piece, so "Mobile: " can appear
                // alone.
                if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && entityAddress.getAddressPhones().get(0).getPhoneType() != null) {
                    addr.append(entityAddress.getAddressPhones().get(0).getPhoneType() + ": ");
                }
                if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && entityAddress.getAddressPhones().get(0).getPhoneValue() != null) {
                    addr.append(entityAddress.getAddressPhones().get(0).getPhoneValue() + " X ");
                }
                if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && entityAddress.getAddressPhones().get(0).getPhoneExt() != null) {
                    addr.append(entityAddress.getAddressPhones().get(0).getPhoneExt());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addr.toString();
    }

    public String getInvoiceBEId() {
        return invoiceBEId;
    }

    public void setInvoiceBEId(String invoiceBEId) {
        this.invoiceBEId = invoiceBEId;
    }
    /**
     * Reads the type code of the logged-in user's business entity from the session. The session
     * and its entity must be present.
     */
    public String getTypeOfCustomer() {
        UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
        return userSession.getBusinessEntity().getTypeCode();
    }

    /**
     * "Customer" is matched ignoring case. A null type counts as not logged in as a customer.
     */
    public boolean isCustomerLoggedIn() {
        return (getTypeOfCustomer() != null && getTypeOfCustomer().equalsIgnoreCase("Customer"));
    }

    /**
     * Only when the hide-customer-section feature is on and the user is a customer: it sets the
     * shared registration's customer to the user's own business entity, and its sub type to the
     * code of the default CustomerSubType entry. The session is read from the main activity.
     */
    public void setDefaultCustomerForCustomerLogin() {

        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR") && RegistrationActionHandler.getInstance().isCustomerLoggedIn()) {
           ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getMainActivityInstance());
            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                productRegistration.setCustomer(userSessionInfo.getBusinessEntity());
                productRegistration.setCustomerBESubTypeCode(getDefaultCustomerSubCategory().getEntryCode());
            }
        }
    }
    /**
     * Walks the CustomerSubType catalog from the first catalog in the database and returns the
     * first entry whose isDefault is "Y". It returns null when there is no such entry or when an
     * error occurs.
     */
    public CatalogEntryCaches getDefaultCustomerSubCategory() {
        CatalogEntryCaches  defaultCatalog =null;
        try {
            List<CatalogEntryCaches> catalogEntryCaches = null;
            List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),"CustomerSubType");
            if (catalogListFromDB != null && catalogListFromDB.size()!=0){
                catalogEntryCaches= catalogListFromDB.get(0).getCatalogEntryCaches();
            }
            if (catalogEntryCaches!=null ) {
                for (int i = 0; i < catalogEntryCaches.size(); i++) {
                    defaultCatalog = catalogEntryCaches.get(i);
                    if (defaultCatalog != null && defaultCatalog.getIsDefault() != null && defaultCatalog.getIsDefault().equalsIgnoreCase("Y")) {
                        return defaultCatalog;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Acquires or releases the server lock on a registration, and only when ENABLE_ENTITY_LOCK is
     * on. Acquire takes priority when both flags are set. Release needs a non-null token. With
     * neither, nothing is sent.
     */
    public void performEntityLockOperation(final boolean isAcquiring, final boolean isReleasing, final ProductRegistration productRegistration, String releaseEntityLockToken, final boolean isFinishActivityEnabled) {

        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
            AsyncTaskListener entityLockAsyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {}

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {

                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // The first reply item must contain "lockToken" and
                                // "entityLockInfo". A missing key throws a JSONException, which is
                                // caught and printed, and leaves the earlier lock fields as they
                                // were.
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                                RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock = true;
                                RegistrationActionHandler.getInstance().entityLockedToken = jsonObject.getString("lockToken");
                                // The lock is parsed anew for each holder and marked holdLock "Y".
                                // The handler, the shared registration and the active activity
                                // therefore each keep their own EntityLock object.
                                RegistrationActionHandler.getInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class); RegistrationActionHandler.getInstance().entityLockInfo.setHoldLock("Y");
                                ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
                                // Only a view or new activity gets its own copy. Other activities
                                // leave the handler's copy on the registration.
                                if (RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationViewActivity) {
                                    RegistrationViewActivity.getInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                                    RegistrationViewActivity.getInstance().entityLockInfo.setHoldLock("Y");
                                    RegistrationActionHandler.getInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class); RegistrationActionHandler.getInstance().entityLockInfo.setHoldLock("Y");
                                    ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationViewActivity.getInstance().entityLockInfo);
                                } else if (RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationNewActivity) {
                                    RegistrationNewActivity.getInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                                    RegistrationNewActivity.getInstance().entityLockInfo.setHoldLock("Y");
                                    RegistrationActionHandler.getInstance().entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class); RegistrationActionHandler.getInstance().entityLockInfo.setHoldLock("Y");
                                    ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
                                }
                            } else {
                                // A refusal is shown only when the joined messages contain
                                // "locked". The active activity then shows the message and calls
                                // updateEntityLock. Other refusals are silent.
                                String metaStr = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (metaStr.contains("locked")) {
                                    if (RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationViewActivity) {
                                        CommonUtilities.getInstance().showDialog(RegistrationViewActivity.getInstance(), "", RegistrationViewActivity.getInstance().getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                                        RegistrationViewActivity.getInstance().updateEntityLock();
                                    } else if (RegistrationSpecs.getInstance().getActivityInstance() instanceof RegistrationNewActivity) {
                                        CommonUtilities.getInstance().showDialog(RegistrationNewActivity.getInstance(), "", RegistrationNewActivity.getInstance().getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                                        RegistrationNewActivity.getInstance().updateEntityLock();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                Bundle bundle = new Bundle();
                JSONObject attributesObj = new JSONObject();
                // The request always names the type ProductRegistration and asks to hold the lock.
                attributesObj.put("entityId", productRegistration.getId());
                attributesObj.put("entityType", "ProductRegistration");
                // Adding "" to the code turns a null code into the text "null".
                attributesObj.put("entityCode", productRegistration.getCode() + "");

                JSONObject entityLockInfoAttr = new JSONObject();
                entityLockInfoAttr.put("holdLock", "Y");
                attributesObj.put("entityLockInfo", entityLockInfoAttr);

                // Acquire also sends the current status and posts to /entitylock/acquire on the
                // platform thread pool, not on AsyncTaskManager's.
                if (isAcquiring) {
                    attributesObj.put("entityStatus", productRegistration.getStatusCode());
                    bundle.putString("URL", "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), attributesObj.toString(), bundle, entityLockAsyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                } else if (isReleasing && releaseEntityLockToken != null) {
                    attributesObj.put("lockToken", releaseEntityLockToken);
                    bundle.putString("URL", "/entitylock/release");
                    new EntityLockAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), attributesObj.toString(), bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {}

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            RegistrationActionHandler.getInstance().isOutsideEntityLock = false;
                            RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock = false;
                            if (isFinishActivityEnabled) {
                                RegistrationSpecs.getInstance().getActivityInstance().finish();
                            }
                        }
                    },true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Loads the summary item list from the assets, chosen by tenant and enabled features.
     * */
    public RegistrationSummeryItemsList getSummeryList() {
        // Walks a decision tree over tenant, mode and features, and returns null if parsing fails.
        // The "csmd" tenant always gets its own file, whatever the mode.
        RegistrationSummeryItemsList registrationSummeryItemsList = null;
        try {
            Gson gson = new Gson();
            if (CXBranding.getInstance()!= null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_CSMD), RegistrationSummeryItemsList.class);
            } else if (!RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !RegistrationConstants.IS_RELATED_VIEW_MODE && !RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_RELATED", null, null) && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_RELATED")) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), FEATURE_RELATED_REGISTRATION_SUMMERY_WITH_PURCHASE_LOC), RegistrationSummeryItemsList.class);
                    } else {
                        registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), FEATURE_RELATED_REGISTRATION_SUMMERY), RegistrationSummeryItemsList.class);
                    }
                } else {
                    // With the separate purchase-location screen, the activity variant needs both
                    // a known registration code and ENABLE_REGISTRATION_ACTIVITY. For example,
                    // code "R1" with the feature on loads
                    // registration_summery_with_prchslctn_with_activity.json.
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                        String entityCode = null;
                        // The code comes from the shared registration first, then from the
                        // "productNumber" in the intent's "regViewBundle".
                        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                            entityCode = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                        } else {
                            Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
                            if (bundle != null && bundle.getString("productNumber") != null) {
                                entityCode = bundle.getString("productNumber");
                            }
                        }

                        if (entityCode != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_REGISTRATION_ACTIVITY")) {
                            registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_WITH_PURCHASE_LOC_ACTIVITY), RegistrationSummeryItemsList.class);

                        } else {
                            registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_WITH_PURCHASE_LOC), RegistrationSummeryItemsList.class);
                        }
                    } else {
                        String entityCode = null;
                        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                            entityCode = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                        } else {
                            Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
                            if (bundle != null && bundle.getString("productNumber") != null) {
                                entityCode = bundle.getString("productNumber");
                            }
                        }
                        if (entityCode != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_REGISTRATION_ACTIVITY")) {
                            registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY_WITH_ACTIVITY), RegistrationSummeryItemsList.class);
                        } else {
                            registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), REGISTRATION_SUMMERY), RegistrationSummeryItemsList.class);
                        }
                    }
                }
            } else {
                // In any related mode, one of the two related summary files is used, and the same
                // code-and-feature rule picks the activity variant.
                String entityCode = null;
                if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                    entityCode = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                } else {
                    Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
                    if (bundle != null && bundle.getString("productNumber") != null) {
                        entityCode = bundle.getString("productNumber");
                    }
                }
                if (entityCode != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_REGISTRATION_ACTIVITY")) {
                    registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), RELATED_REGISTRATION_SUMMERY_WITH_ACTIVITY), RegistrationSummeryItemsList.class);
                } else {
                    registrationSummeryItemsList = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getMainActivityInstance(), RELATED_REGISTRATION_SUMMERY), RegistrationSummeryItemsList.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registrationSummeryItemsList;
    }

    /**
     * Keeps the active ("Y") top-level items, those at item level 0, with their titles localized.
     * getSummeryList reads and parses the asset again on each call, so the list walked is a fresh
     * parse.
     */
    public ArrayList<RegistrationSummeryItem> prepareRegistrationGroupItems() {

        ArrayList<RegistrationSummeryItem> groupItemList = new ArrayList<>();
        if (getSummeryList() != null && getSummeryList().getSummeryItems() != null) {
            ArrayList<RegistrationSummeryItem> registrationSummeryItemArrayList = getSummeryList().getSummeryItems();
            Iterator<RegistrationSummeryItem> iterator = registrationSummeryItemArrayList.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    RegistrationSummeryItem registrationSummeryItem = iterator.next();
                    if (registrationSummeryItem != null && registrationSummeryItem.getItemLevel() == 0 && registrationSummeryItem.isActive() != null && registrationSummeryItem.isActive().equalsIgnoreCase("Y")) {
                        registrationSummeryItem.setTitle(LocalizationHelper.getInstance().getLocaleString(registrationSummeryItem.getLocaleCodeForTitle(), registrationSummeryItem.getTitle()));
                        groupItemList.add(registrationSummeryItem);
                    }
                }
            }
        }

        return groupItemList;
    }


    /**
     * Maps the code of every top-level item that has one to its active children, with titles
     * localized. Items are not filtered by level or active flag here. An item without children
     * maps to an empty list, and a repeated code keeps its last list.
     */
    public HashMap<String, ArrayList<RegistrationSummeryItem>> prepareRegistrationChildItems() {

        HashMap<String, ArrayList<RegistrationSummeryItem>> childItemMap = new HashMap<>();
        if (getSummeryList() != null && getSummeryList().getSummeryItems() != null) {
            ArrayList<RegistrationSummeryItem> registrationSummeryItemArrayList = getSummeryList().getSummeryItems();
            Iterator<RegistrationSummeryItem> iterator = registrationSummeryItemArrayList.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    ArrayList<RegistrationSummeryItem> childItemList = new ArrayList<>();
                    RegistrationSummeryItem registrationSummeryItem = iterator.next();
                    if (registrationSummeryItem != null && registrationSummeryItem.getCode() != null) {
                        if (registrationSummeryItem.getSummeryItems() != null && registrationSummeryItem.getSummeryItems().size() > 0) {
                            Iterator<RegistrationSummeryItem> childIterator = registrationSummeryItem.getSummeryItems().iterator();
                            if (childIterator != null) {
                                while (childIterator.hasNext()) {
                                    RegistrationSummeryItem registrationChildSummeryItem = childIterator.next();
                                    if (registrationChildSummeryItem != null && registrationChildSummeryItem.isActive() != null && registrationChildSummeryItem.isActive().equalsIgnoreCase("Y")) {
                                        registrationChildSummeryItem.setTitle(LocalizationHelper.getInstance().getLocaleString(registrationChildSummeryItem.getLocaleCodeForTitle(), registrationChildSummeryItem.getTitle()));
                                        childItemList.add(registrationChildSummeryItem);
                                    }
                                }
                            }
                        }
                        childItemMap.put(registrationSummeryItem.getCode(), childItemList);
                    }
                }
            }
        }
        return childItemMap;
    }


    /**
     * Opens the fragment named by a summary item code. View mode opens the read-only fragments
     * with the intent's "regViewBundle"; edit mode opens the editable fragments without a bundle.
     * An unknown code does nothing.
     */
    public void goToFragment(String fragmentCode, boolean isViewMode) {
        if (isViewMode) {
            switch (fragmentCode) {
                case "product_information": {
                    RegistrationProductDetailsFragment regViewproductInfo = new RegistrationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regViewproductInfo, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "registration_information": {
                    RegistrationDetailsFragment registrationInfo = new RegistrationDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationInfo, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "additional_information": {

                    RegistrationViewAdditionalInfoFragment registrationViewAdditionalInfoFragment = new RegistrationViewAdditionalInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationViewAdditionalInfoFragment, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "purchase_location_contact": {
                    RegViewPurchaseLocationContactFragment regViewPurchaseLocationContactFragment = new RegViewPurchaseLocationContactFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regViewPurchaseLocationContactFragment, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "comments": {
                    RegistrationViewCommentsDetailsFragment registrationViewCommentsDetailsFragment = new RegistrationViewCommentsDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationViewCommentsDetailsFragment, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "attachments": {
                    RegistrationViewAttachmentDetails registrationViewAttachmentDetails = new RegistrationViewAttachmentDetails();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationViewAttachmentDetails, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "signatures": {
                    RegistrationViewSignatureDetails registrationViewSignatureDetails = new RegistrationViewSignatureDetails();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationViewSignatureDetails, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "customer_infomation": {
                    RegistrationCustomerDetailsFragment registrationCustomerInfo = new RegistrationCustomerDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationCustomerInfo, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "warranty_information": {
                    RegistrationWarrantyDetailFragment registrationWarrantyDetailFragment = new RegistrationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationWarrantyDetailFragment, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                }
                break;
                case "related": {
                    RegistrationViewRelatedFragment regViewRelatedFragment = new RegistrationViewRelatedFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regViewRelatedFragment, RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle"));
                    };
                    break;
                // The activity list opens only when the shared registration has a code. A null
                // status is sent as "". Saved filters and search criteria are cleared first so the
                // list starts unfiltered.
                case "entity_activity": {
                    Bundle bundle = new Bundle();
                    String entityCode = null;

                    String entityStatus = "";
                    if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        entityCode = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                        bundle.putString("entityCode", entityCode);

                        String entityType = "ProductRegistration";

                        if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                            entityStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                            bundle.putString("entityType", entityType);
                            bundle.putString("entityType", entityType);

                            bundle.putString("entityStatus", entityStatus);

                            bundle.putBoolean("failure_alert", false);
                            EntityActivityUtils.getInstance().setSelctedFilters(null);
                            EntityActivityUtils.getInstance().setSearchCriteria(null);
                            RegViewEASearchResultFragment  regViewEASearchFragment = new RegViewEASearchResultFragment();
                            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regViewEASearchFragment, bundle);
                    }
                }
                break;

                default:
            }
        } else {
            switch (fragmentCode) {
                case "product_information": {
                    RegistrationNewProductInfoFragment productInfo = new RegistrationNewProductInfoFragment();

                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), productInfo);
                }
                break;
                case "registration_information": {
                    RegistrationNewRegistrationInfoFragment registrationInfo = new RegistrationNewRegistrationInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationInfo);
                }
                break;
                case "additional_information": {
                    RegistrationNewAdditionalInformation additional_info_edit = new RegistrationNewAdditionalInformation();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), additional_info_edit);
                }
                break;
                case "purchase_location_contact": {

                    RegNewPurchaseLocationContactFragment regNewPurchaseLocationContactFragment = new RegNewPurchaseLocationContactFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regNewPurchaseLocationContactFragment);
                }
                break;
                case "comments": {
                    RegistrationCommentFragment commentFragment = new RegistrationCommentFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), commentFragment);
                }
                break;
                case "attachments": {
                    RegistrationNewAttachmentInfoFragment registrationNewAttachmentInfoFragment = new RegistrationNewAttachmentInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationNewAttachmentInfoFragment);
                }
                break;
                case "signatures": {
                    RegistrationNewSignaturesFragment registrationNewSignaturesFragment = new RegistrationNewSignaturesFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationNewSignaturesFragment);
                }
                break;
                case "customer_infomation": {
                    RegistrationNewCustomerInfoFragment registrationNewCustomerInfoFragment = new RegistrationNewCustomerInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationNewCustomerInfoFragment);
                }
                break;
                case "warranty_information": {
                    RegistrationNewWarrantyHomeFragment warrantyHomeFragment = new RegistrationNewWarrantyHomeFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), warrantyHomeFragment);
                }
                break;
                case "related": {
                    RegistrationNewRelatedHomeFragment registrationNewRelatedHomeFragment = new RegistrationNewRelatedHomeFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationNewRelatedHomeFragment);
                }
                break;
                // Same rule as in view mode, but it opens the edit-side search result fragment.
                case "entity_activity": {
                    Bundle bundle = new Bundle();
                    String entityCode = null;

                    String entityStatus = "";
                    if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        entityCode = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                        bundle.putString("entityCode", entityCode);

                        String entityType = "ProductRegistration";

                        if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                            entityStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                        bundle.putString("entityType", entityType);
                        bundle.putString("entityType", entityType);

                        bundle.putString("entityStatus", entityStatus);

                        bundle.putBoolean("failure_alert", false);
                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        RegNewEASearchResultFragment regNewEASearchResultFragment = new RegNewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regNewEASearchResultFragment, bundle);
                    }
                }
                break;
                default:
            }
        }
    }

    /**
     * Handles only the product, warranty, related, customer and entity-activity codes. Unlike
     * goToFragment, the view fragments here get no bundle.
     */
    public void goToActionBarChildFragments(String fragmentCode, boolean isViewMode) {
        if (isViewMode) {
            switch (fragmentCode) {
                case "product_information": {
                    RegistrationProductDetailsFragment regViewproductInfo = new RegistrationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regViewproductInfo);
                }
                break;
                case "warranty_information": {
                    RegistrationWarrantyDetailFragment registrationWarrantyDetailFragment = new RegistrationWarrantyDetailFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationWarrantyDetailFragment);
                }
                break;
                case "related": {
                    RegistrationViewRelatedFragment regViewRelatedFragment = new RegistrationViewRelatedFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regViewRelatedFragment);
                }
                break;
                case "customer_infomation": {
                    RegistrationCustomerDetailsFragment registrationCustomerInfo = new RegistrationCustomerDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationCustomerInfo);
                }
                break;
                case "entity_activity": {
                    Bundle bundle = new Bundle();
                    String entityCode = null;

                    String entityStatus = "";
                    if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        entityCode = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                        bundle.putString("entityCode", entityCode);

                        String entityType = "ProductRegistration";

                        if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                            entityStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                        bundle.putString("entityType", entityType);
                        bundle.putString("entityType", entityType);

                        bundle.putString("entityStatus", entityStatus);

                        bundle.putBoolean("failure_alert", false);
                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        RegViewEASearchResultFragment  regViewEASearchFragment = new RegViewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regViewEASearchFragment, bundle);
                    }
                }
                break;

                default:
            }
        }
        else {
            // The edit side covers the same five codes and uses the editable fragments.
            switch (fragmentCode) {

                case "product_information": {
                    RegistrationNewProductInfoFragment productInfo = new RegistrationNewProductInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), productInfo);
                }
                break;

                case "warranty_information": {
                    RegistrationNewWarrantyHomeFragment warrantyHomeFragment = new RegistrationNewWarrantyHomeFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), warrantyHomeFragment);
                }
                break;

                case "related": {
                    RegistrationNewRelatedHomeFragment registrationNewRelatedHomeFragment = new RegistrationNewRelatedHomeFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationNewRelatedHomeFragment);
                }
                break;
                case "customer_infomation": {
                    RegistrationNewCustomerInfoFragment registrationNewCustomerInfoFragment = new RegistrationNewCustomerInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), registrationNewCustomerInfoFragment);
                }
                break;
                case "entity_activity": {
                    Bundle bundle = new Bundle();
                    String entityCode = null;

                    String entityStatus = "";
                    if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getCode() != null) {
                        entityCode = ProductRegistrationDetails.getInstance().getProductRegistration().getCode();
                        bundle.putString("entityCode", entityCode);

                        String entityType = "ProductRegistration";

                        if(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                            entityStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
                        }
                        bundle.putString("entityType", entityType);
                        bundle.putString("entityType", entityType);

                        bundle.putString("entityStatus", entityStatus);

                        bundle.putBoolean("failure_alert", false);
                        EntityActivityUtils.getInstance().setSelctedFilters(null);
                        EntityActivityUtils.getInstance().setSearchCriteria(null);
                        RegNewEASearchResultFragment regNewEASearchResultFragment = new RegNewEASearchResultFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager(), RegistrationSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), regNewEASearchResultFragment, bundle);
                    }
                }
                break;

                default:
            }
        }
    }

    /**
     * Read by displayServerSideValidations; null until a caller sets it.
     */
    public HashMap<String, TextView> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

    public void setServerSideValidationMap(
            HashMap<String, TextView> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }

    /**
     * Also read and extended by isClientSideValidationSuccess.
     */
    public List<AppMessage> getServerSideAppMessagesList() {
        return serverSideAppMessagesList;
    }

    public void setServerSideAppMessagesList(
            List<AppMessage> serverSideAppMessagesList) {
        this.serverSideAppMessagesList = serverSideAppMessagesList;
    }
    public HashMap<String,Boolean> getClientsidevalidateMap() {
        return clientsidevalidateMap;
    }
    public void setClientsidevalidateMap(
            HashMap<String,Boolean> clientsidevalidateMap) {this.clientsidevalidateMap = clientsidevalidateMap;
    }

    /**
     * Shows server side validation messages on their fields, colored by severity.
     * **/
    public void displayServerSideValidations() {
        // For each message whose key has a registered TextView and a non-null description, the
        // view is shown with that text. A later message for the same key overwrites an earlier
        // one.
        List<AppMessage> appMessages =getServerSideAppMessagesList();
        HashMap<String, TextView> validationTextViewFields = RegistrationActionHandler.getInstance().getServerSideValidationMap();
        if (validationTextViewFields != null && validationTextViewFields.size() > 0
                && appMessages != null && appMessages.size() > 0) {
            Iterator<AppMessage> iterator = appMessages.iterator();
            while (iterator.hasNext())
            {
                AppMessage appMessage = iterator.next();
                if (appMessage != null)
                {
                    boolean isContainsKey = validationTextViewFields.containsKey(appMessage.getFieldKey());
                    TextView textView = validationTextViewFields.get(appMessage.getFieldKey());
                    if (isContainsKey && textView != null && appMessage.getShortDesc() != null)
                    {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(appMessage.getShortDesc());
                        // Severities 2 to 5 each get their own color from the main activity's
                        // resources. Any other severity leaves the current text color.
                        if (appMessage.getSeverity()==2)
                        {
                            textView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_2_color));
                        }
                        else if (appMessage.getSeverity()==3)
                        {
                            textView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_3_color));
                        }
                        else if (appMessage.getSeverity()==4)
                        {
                            textView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_4_color));
                        }
                        else if (appMessage.getSeverity()==5)
                        {
                            textView.setTextColor(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.reg_severity_5_color));
                        }
                    }
                }
            }
        }
    }



    /**
     * Checks the required fields of the shared registration. For each field it records pass or
     * fail in clientsidevalidateMap, appends a severity-5 message for each failure and shows one
     * dialog listing them. It returns true only when all fields that decide the result pass. It
     * returns false without a dialog when there is no registration, or when there is no serial
     * outside "csmd".
     */
    public boolean isClientSideValidationSuccess()
    {
        boolean isCSMDClient = false;
        if(CXBranding.getInstance() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") )
        {
            isCSMDClient = true;
        }


        boolean flag = false;
        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // The dialog text starts with the localized please-fill header, and each missing field's
        // label is added on its own line.
        String dailogMesg =LocalizationHelper.getInstance().getLocaleString( RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGIST_MSG_LOCALE_PLS_FILL_ALL_MNDTRY_FIELD),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGIST_MSG_PLS_FILL_ALL_MNDTRY_FIELD))+ "\n";
        String dialogtitle =LocalizationHelper.getInstance().getLocaleString( RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_INFO),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_INFO));
        String textOK =LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_OK),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_OK));
        // Each flag is true when its field passed the check.
        boolean isproductSerial_brandCodeEmpty = false;
        boolean isProductSerial_modelEmpty = false;
        boolean isproductSerial_serialNumberEmpty = false;
        boolean isproductRegistration_registrationTypeEmpty = false;
        boolean isproductRegistration_invoiceBETypeCodeEmpty = false;
        boolean isproductRegistration_invoiceBECodeEmpty = false;
        boolean isproductRegistration_purchaseDateEmpty = false;

        String productSerial_brandCode=LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_brand_required),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productSerial_brand));
        String productSerial_model=LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_model_required),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productSerial_model));
        String productSerial_serialNumber=LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_productSerial_serialNumber_required),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productSerial_serialNumber));
        String productRegistration_registrationType=LocalizationHelper.getInstance().getLocaleMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.local_label_registration_type_required),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_registrationType));
        String productRegistration_invoiceBETypeCode=LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBETypeCode),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBETypeCode));
        String productRegistration_invoiceBECode=LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBECode),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_invoiceBECode));
        String productRegistration_purchaseDate=LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_purchaseDate),RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.productRegistration_purchaseDate));


        // A "csmd" registration is checked even when its serial is null. Every other tenant needs
        // a serial object.
        if( productRegistration != null && (productRegistration.getProductSerial() != null || isCSMDClient )) {

            // The serial number always passes for "csmd". Otherwise it must be non-null and not
            // blank after trimming, so " " fails.
            if(isCSMDClient || (productRegistration.getProductSerial().getSerialNumber() != null && (productRegistration.getProductSerial().getSerialNumber() == null || (productRegistration.getProductSerial().getSerialNumber() != null && !productRegistration.getProductSerial().getSerialNumber().trim().isEmpty())))) {
                isproductSerial_serialNumberEmpty = true;
                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"productSerial_serialNumber");

            }else{
                dailogMesg = dailogMesg + productSerial_serialNumber + "\n";
                // Each failure adds a message with field "REGN", the field key and the localized
                // label. A missing list is created first. A passing field instead passes its key
                // to removeAndUpdateSelectedFeildKeyFromServerSideValidation.
                AppMessage serialAppMessage  = new AppMessage();
                serialAppMessage.setField("REGN");
                serialAppMessage.setFieldKey("productSerial_serialNumber");
                serialAppMessage.setSeverity(5);
                serialAppMessage.setShortDesc(productSerial_serialNumber);
                List<AppMessage> serverAppMessages= getServerSideAppMessagesList();
                if(serverAppMessages == null)
                {
                    serverAppMessages= new ArrayList<>();
                }

                serverAppMessages.add(serialAppMessage);
                setServerSideAppMessagesList(serverAppMessages);
            }

            clientsidevalidateMap.put("productSerial_serialNumber",isproductSerial_serialNumberEmpty);
            // Brand, model and registration type must be non-null and not blank for every tenant.
            if (productRegistration.getProductSerial().getBrandCode() != null && (productRegistration.getProductSerial().getBrandCode() == null || !productRegistration.getProductSerial().getBrandCode().trim().isEmpty())) {
                isproductSerial_brandCodeEmpty =true;
                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"productSerial_brandCode");

            }else{
                dailogMesg = dailogMesg + productSerial_brandCode + "\n";
                AppMessage serialAppMessage  = new AppMessage();
                serialAppMessage.setField("REGN");
                serialAppMessage.setFieldKey("productSerial_brandCode");
                serialAppMessage.setSeverity(5);
                serialAppMessage.setShortDesc(productSerial_brandCode);
                List<AppMessage> serverAppMessages= getServerSideAppMessagesList();


                if(serverAppMessages == null)
                {
                    serverAppMessages= new ArrayList<>();
                }
                serverAppMessages.add(serialAppMessage);
                setServerSideAppMessagesList(serverAppMessages);
            }

            clientsidevalidateMap.put("productSerial_brandCode",isproductSerial_brandCodeEmpty);
            if (productRegistration.getProductSerial().getModel() != null && (productRegistration.getProductSerial().getModel() == null || !productRegistration.getProductSerial().getModel().trim().isEmpty())) {
                isProductSerial_modelEmpty =true;
                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"productSerial_model");

            }else{
                dailogMesg = dailogMesg + productSerial_model + "\n";
                AppMessage modelAppMessage  = new AppMessage();
                modelAppMessage.setField("REGN");
                modelAppMessage.setFieldKey("productSerial_model");
                modelAppMessage.setSeverity(5);
                modelAppMessage.setShortDesc(productSerial_model);
                List<AppMessage> serverAppMessages= getServerSideAppMessagesList();
                if(serverAppMessages == null)
                {
                    serverAppMessages= new ArrayList<>();
                }
                serverAppMessages.add(modelAppMessage);
                setServerSideAppMessagesList(serverAppMessages);
            }


            clientsidevalidateMap.put("productSerial_model",isProductSerial_modelEmpty);
            if (productRegistration.getRegistrationType() != null && (productRegistration.getRegistrationType() == null || !productRegistration.getRegistrationType().trim().isEmpty())) {
                isproductRegistration_registrationTypeEmpty =true;
                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"productRegistration_registrationType");

            }else{
                dailogMesg = dailogMesg + productRegistration_registrationType + "\n";
                AppMessage modelAppMessage  = new AppMessage();
                modelAppMessage.setField("REGN");
                modelAppMessage.setFieldKey("productRegistration_registrationType");
                modelAppMessage.setSeverity(5);
                modelAppMessage.setShortDesc(productRegistration_registrationType);
                List<AppMessage> serverAppMessages= getServerSideAppMessagesList();
                if(serverAppMessages == null)
                {
                    serverAppMessages= new ArrayList<>();
                }
                serverAppMessages.add(modelAppMessage);
                setServerSideAppMessagesList(serverAppMessages);
            }
            clientsidevalidateMap.put("productRegistration_registrationType", isproductRegistration_registrationTypeEmpty);
            // The purchase location type, location code and purchase date always pass for "csmd".
            // Otherwise each must be non-blank.
            if (!isCSMDClient && (productRegistration.getInvoiceBETypeCode() == null || (productRegistration.getInvoiceBETypeCode() != null && productRegistration.getInvoiceBETypeCode().trim().isEmpty())) ) {
                isproductRegistration_invoiceBETypeCodeEmpty =false;
                dailogMesg = dailogMesg + productRegistration_invoiceBETypeCode + "\n";
                AppMessage modelAppMessage  = new AppMessage();
                modelAppMessage.setField("REGN");
                modelAppMessage.setFieldKey("productRegistration_invoiceBETypeCode");
                modelAppMessage.setSeverity(5);
                modelAppMessage.setShortDesc(productRegistration_invoiceBETypeCode);
                List<AppMessage> serverAppMessages= getServerSideAppMessagesList();
                if(serverAppMessages == null)
                {
                    serverAppMessages= new ArrayList<>();
                }
                serverAppMessages.add(modelAppMessage);
                setServerSideAppMessagesList(serverAppMessages);
            }else{

                isproductRegistration_invoiceBETypeCodeEmpty =true;
                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"productRegistration_invoiceBETypeCode");
            }
            clientsidevalidateMap.put("productRegistration_invoiceBETypeCode",isproductRegistration_invoiceBETypeCodeEmpty);
            if (!isCSMDClient && (productRegistration.getInvoiceBECode() == null || (productRegistration.getInvoiceBECode() != null && productRegistration.getInvoiceBECode().trim().isEmpty()))) {
                isproductRegistration_invoiceBECodeEmpty=false ;
                dailogMesg = dailogMesg + productRegistration_invoiceBECode + "\n";
                AppMessage modelAppMessage  = new AppMessage();
                modelAppMessage.setField("REGN");
                modelAppMessage.setFieldKey("productRegistration_invoiceBECode");
                modelAppMessage.setSeverity(5);
                modelAppMessage.setShortDesc(productRegistration_invoiceBECode);

                List<AppMessage> serverAppMessages= getServerSideAppMessagesList();
                if(serverAppMessages == null)
                {
                    serverAppMessages= new ArrayList<>();
                }
                serverAppMessages.add(modelAppMessage);
                setServerSideAppMessagesList(serverAppMessages);
            }else{
                isproductRegistration_invoiceBECodeEmpty =true;
                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"productRegistration_invoiceBECode");
            }
            clientsidevalidateMap.put("productRegistration_invoiceBECode",isproductRegistration_invoiceBECodeEmpty);
            if (!isCSMDClient && (productRegistration.getPurchaseDate() == null || (productRegistration.getPurchaseDate() != null && productRegistration.getPurchaseDate().trim().isEmpty()) )) {
                isproductRegistration_purchaseDateEmpty=false ;
                dailogMesg = dailogMesg + productRegistration_purchaseDate + "\n";
                AppMessage modelAppMessage  = new AppMessage();
                modelAppMessage.setField("REGN");
                // Purchase date uses the plain key "purchaseDate" for its message, its map entry
                // and its removal, not a "productRegistration_" key.
                modelAppMessage.setFieldKey("purchaseDate");
                modelAppMessage.setSeverity(5);
                modelAppMessage.setShortDesc(productRegistration_purchaseDate);
                List<AppMessage> serverAppMessages= getServerSideAppMessagesList();
                if(serverAppMessages == null)
                {
                    serverAppMessages= new ArrayList<>();
                }
                serverAppMessages.add(modelAppMessage);
                setServerSideAppMessagesList(serverAppMessages);
            }else{
                isproductRegistration_purchaseDateEmpty =true;
                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(),"purchaseDate");
            }
            clientsidevalidateMap.put("purchaseDate",isproductRegistration_purchaseDateEmpty);
            setClientsidevalidateMap(clientsidevalidateMap);
            // The result needs the flags for model, serial number, registration type, purchase
            // date and both purchase-location codes. Any false flag shows the collected dialog,
            // with the localized info title used for both title arguments.
            if (isProductSerial_modelEmpty && isproductSerial_serialNumberEmpty && isproductRegistration_registrationTypeEmpty && isproductRegistration_purchaseDateEmpty  && isproductRegistration_invoiceBETypeCodeEmpty && isproductRegistration_invoiceBECodeEmpty) {
                flag = true;
            }
            else{
                flag = false;
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), dialogtitle, dialogtitle, dailogMesg, textOK);
            }

        }
        return flag;
    }


}
