package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDefinitionFragment extends Fragment {
    public static FormDefinitionFragment instance;

    //This the the inspection orignialForm to be displayed
    InspectionForm inspectionForm;

    /**
     * Opens a new form of the selected type, replacing the current one. Online, any held entity
     * lock is released first; offline, the form definition is read from the local store instead.
     * It needs the inspectionForm field and its requestor to be set.
     */
    private void openNewForm(final Activity activity, final String selectedForm){
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            // A non-null token means this user holds a lock on the current form. The lock is
            // released before switching, and the switch waits until the release call has finished.
            if(MainActivity.getMainActivityInstance().entityLockedToken!=null){
                // release the held entity lock before opening the new form
                Bundle args = new Bundle();
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("entityId", inspectionForm.getId());
                    jObject.put("entityType", inspectionForm.getFormCategory());
                    // Concatenating with "" turns the code into a string, so a null code is sent
                    // as the text "null".
                    jObject.put("entityCode", "" + inspectionForm.getInspectionCode());

                    JSONObject entityLockInfoAttr = new JSONObject();
                    entityLockInfoAttr.put("holdLock", "Y");

                    jObject.put("entityLockInfo", entityLockInfoAttr);
                    jObject.put("lockToken", MainActivity.getMainActivityInstance().entityLockedToken);

                    args.putString("URL", "/entitylock/release");

                    // Runs on the thread pool rather than the default serial queue, so it does not
                    // wait behind other AsyncTasks.
                    new EntityLockAsyncTaskPost(MainActivity.getInstance(), jObject.toString(), args, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            // All lock state is cleared whatever the response says, so the next
                            // form always starts without a held lock.
                            MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = false;
                            MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                            MainActivity.getMainActivityInstance().entityLockedToken = null;
                            MainActivity.getMainActivityInstance().entityLockInfo = null;

                            // Must stay inside the callback. Moving it out would finish this
                            // activity before the release request has run.
                            moveToNewForm(activity, selectedForm);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                moveToNewForm(activity, selectedForm);
            }

        }
        else {
            // offline: open the form definition cached locally
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(inspectionForm.getRequestor().getCode()+"_"+selectedForm, "channelpartner_forms");
            if(doc!=null){
                Bundle args = new Bundle();
                // This local string hides the inspectionForm field, which is left unchanged. It
                // holds the stored entity data that is handed to the new activity.
                String inspectionForm = (String) doc.getProperty("entityData");
                args.putBoolean("DOWNLOADD_FORM_DEF", true);
                // Clearing the shared form makes the new activity build its form from the bundle,
                // not from the one being replaced.
                MainActivity.getMainActivityInstance().setInspectionForm(null);
                args.putString("InspectionForm", inspectionForm);
                SBNavUtils sbWrapperManager = new SBNavUtils();
                sbWrapperManager.openNewActivity(getActivity(), "SB_INSPECTION", args);
                InspectionSpecs.getInstance();
                // Finished after the new activity is launched, so back navigation does not return
                // to the old form.
                InspectionSpecs.getActivityInstance().finish();
            }else{
                // No cached definition for this requestor and form type while offline: the user
                // only gets a message and nothing is opened.
                CommonUtilities commonUtilities = CommonUtilities.getInstance();
                InspectionSpecs.getInstance();
                Activity activityInstance = InspectionSpecs.getActivityInstance();
                com.selvimex.androidutils.localization.LocalizationHelper localizationHelper = com.selvimex.androidutils.localization.LocalizationHelper.getInstance();
                InspectionSpecs.getInstance();
                commonUtilities.showDialog(activityInstance, null, "Info", localizationHelper.getLocaleMessageString(InspectionSpecs.getActivityInstance().getResources().getString(R.string.msg_label_form_not_applicable), "Form not applicable"), "ok");
            }
        }
    }

    /**
     * Does nothing when there is no current form or the selection is null or empty.
     */
    private void moveToNewForm(Activity activity, String selectedForm){
        if(inspectionForm!=null && selectedForm!=null && !selectedForm.isEmpty()){
            // Builds a minimal Draft stub that carries only the form type, requestor and extension
            // codes. It is posted as JSON to /inspectionForm/applicableForm when the new activity
            // opens.
            InspectionForm tempInsp = new InspectionForm();
            tempInsp.setFormInstance(new FormInstance());
            tempInsp.setFormCategory("InspectionForm");
            tempInsp.setInspectionStatus("Draft");
            tempInsp.setInspectionType(selectedForm);
            InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();
            // Assumes the current form's requestor and extension are non-null; otherwise this
            // throws.
            inspectionFormRequestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            inspectionFormRequestor.setCode(inspectionForm.getRequestor().getCode());
            tempInsp.setRequestor(inspectionFormRequestor);

            EntityExtension entityExtension = new EntityExtension();
            entityExtension.setExtn02Code(inspectionForm.getExtension().getExtn02Code());
            entityExtension.setExtn01Code(inspectionForm.getExtension().getExtn01Code());
            tempInsp.setExtension(entityExtension);

            Bundle args = new Bundle();
            args.putBoolean("DOWNLOADD_FORM_DEF", true);
            args.putString("URL", "/inspectionForm/applicableForm");
            args.putString("postString", new Gson().toJson(tempInsp));
            MainActivity.getMainActivityInstance().setInspectionForm(null);
            SBNavUtils sbWrapperManager = new SBNavUtils();
            sbWrapperManager.openNewActivity(activity, "SB_INSPECTION", args);
            // Finishes the activity passed in, which may differ from this fragment's
            // getActivity().
            activity.finish();
        }
    }
    /**
     * Only ever turns items on and never hides any, so items not covered here keep their previous
     * visibility. Nothing changes when the status is null.
     */
    private void enableBlueStarMenuOptions(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_completed = menu.findItem(R.id.approve);
        MenuItem item_print_checklist = menu.findItem(R.id.printPdf);

        if(inspectionForm!=null && inspectionForm.getInspectionStatus()!=null){
            // When another holder owns the lock, neither branch shows Save, Submit or Approve.
            // Print still shows.
            if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft"))){
                item_save.setVisible(true);
                item_submit.setVisible(true);
            }

            if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending"))){
                // In Pending, only the "company" group may save, while the approve item is shown
                // to everyone who reaches this branch.
                if(isAdmin()){
                    item_save.setVisible(true);
                }
                item_completed.setVisible(true);
            }
            item_print_checklist.setVisible(true);
        }
    }
    /**
     * Group names are compared case-insensitively; a null group name would throw here.
     */
    private boolean isTechnician(){
        return (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("technician"));
    }
    private boolean isDealer(){
        return (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("dealer"));
    }
    private boolean isAdmin(){
        return (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company"));
    }
    private boolean isInEditMode(){
        // Needs the inspectionForm field to be non-null. Draft and NeedInfo are editable for
        // everyone, Pending only for the "company" group.
        if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus()!=null){
            if(inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft") || inspectionForm.getInspectionStatus().equalsIgnoreCase("NeedInfo")){
                return true;
            }
            else if(Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company") && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")){
                return true;
            }else
                return false;
        }
        return false;
    }
    /**
     * Menu rules for PDI forms. The outcome depends on network state, role permissions for the
     * current status, and whether the form has been saved.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspectionForm1 = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isNetworkAvailable = ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance());
        String featureJsonStr = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());
        // The status is read here, before the null check further down. So a null form throws at
        // this point, and that later check only guards against a null status.
        boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "IS_ADMIN", inspectionForm1.getInspectionStatus());
        boolean isViewOnly = determineIsViewOnly(featureJsonStr, inspectionForm1.getInspectionStatus(), isAdmin);
        boolean isSaveAllowed = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "SAVE", inspectionForm1.getInspectionStatus());

        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);
        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem createClaim = menu.findItem(R.id.createClaim);

        // Everything is hidden first, so each call starts from a known state and the checks below
        // only switch items on.
        item_createSO.setVisible(false);
        createClaim.setVisible(false);
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_copy.setVisible(false);
        item_delete.setVisible(false);
        item_download.setVisible(false);
        item_print_pdf.setVisible(false);
        item_print_blank_pdf.setVisible(false);
        item_createQuote.setVisible(false);
        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);

        if(inspectionForm1!=null && inspectionForm1.getInspectionStatus()!=null){
            // Server-side actions are offered only for forms with a positive id. Unsaved forms can
            // still get Save and Completed below.
            if (inspectionForm1.getId() != null && inspectionForm1.getId() > 0) {
                if (isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "COPY", inspectionForm1.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "NEED_INFO", inspectionForm1.getInspectionStatus())) {
                    item_needInfo.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "RJCT", inspectionForm1.getInspectionStatus())) {
                    item_reject.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "DELETE", inspectionForm1.getInspectionStatus())) {
                    item_delete.setVisible(true);
                }
                if (isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "CREATE_QUOTE", inspectionForm1.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "APPR", inspectionForm1.getInspectionStatus())) {
                    item_approve.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "SUBMIT", inspectionForm1.getInspectionStatus())) {
                    item_submit.setVisible(true);
                }
                // Download stays hidden whether online or not.
                if (isNetworkAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }
            }

            // Admins may save Pending forms even without the SAVE permission. A view-only user
            // never gets Save.
            if (!isViewOnly && (isSaveAllowed || (isAdmin && inspectionForm1.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }

            // Completed is offered only offline.
            if (!isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "CMPLTD", inspectionForm1.getInspectionStatus())) {
                item_completed.setVisible(true);
            }
        }
    }
    /**
     * Menu rules for general inspections, following the PDI rules with three differences: Copy
     * works offline, Create Quote is decided by source and tenant, and tenant overrides are
     * applied at the end.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspectionForm1 = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isNetworkAvailable = ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance());
        String featureJsonStr = Utils.getInstance().getMenuOptionsRolesJson(MainActivity.getInstance());
        // As in the PDI method, a null form throws here before the later null check.
        boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "IS_ADMIN", inspectionForm1.getInspectionStatus());
        boolean isViewOnly = determineIsViewOnly(featureJsonStr, inspectionForm1.getInspectionStatus(), isAdmin);
        boolean isSaveAllowed = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "SAVE", inspectionForm1.getInspectionStatus());

        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);
        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem item_createClaim = menu.findItem(R.id.createClaim);
        MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
        MenuItem printFullForm = menu.findItem(R.id.printFullForm);

        item_createSO.setVisible(false);
        item_createClaim.setVisible(false);
        // printFullForm is not reset here, so it keeps its previous visibility unless the BLUESTAR
        // branch hides it.
        printFilterForm.setVisible(false);
        item_save.setVisible(false);
        item_submit.setVisible(false);
        item_copy.setVisible(false);
        item_delete.setVisible(false);
        item_download.setVisible(false);
        item_print_pdf.setVisible(false);
        item_print_blank_pdf.setVisible(false);
        item_createQuote.setVisible(false);
        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);

        if (inspectionForm1 != null && inspectionForm1.getInspectionStatus() != null) {
            if (inspectionForm1.getId() != null && inspectionForm1.getId() > 0) {

                if(MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null){
                    printFilterForm.setVisible(true);
                }

                // Unlike PDI, Copy does not need a network connection.
                if (Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "COPY", inspectionForm1.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }

                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "NEED_INFO", inspectionForm1.getInspectionStatus())) {
                        item_needInfo.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "RJCT", inspectionForm1.getInspectionStatus())) {
                        item_reject.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "DELETE", inspectionForm1.getInspectionStatus())) {
                        item_delete.setVisible(true);
                    }

                }

                if (isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "CREATE_QUOTE", inspectionForm1.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }

                // This replaces the CREATE_QUOTE result above. The item shows only for the
                // SB_INSPECTION source in edit mode and for tenants other than "csmd", whatever
                // the network state or role. It must stay after the permission check to keep that
                // effect.
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE == true){
                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                        item_createQuote.setVisible(false);
                    }else {
                        item_createQuote.setVisible(true);
                    }
                }else {
                    item_createQuote.setVisible(false);
                }

                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "APPR", inspectionForm1.getInspectionStatus())) {
                        item_approve.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "SUBMIT", inspectionForm1.getInspectionStatus())) {
                        item_submit.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }

            }
            if (!isViewOnly && (isSaveAllowed || (isAdmin && inspectionForm1.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }

            if (!isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "CMPLTD", inspectionForm1.getInspectionStatus())) {
                item_completed.setVisible(true);
            }

            // tenant-specific overrides
            if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null){
                if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                    item_copy.setVisible(false);
                    item_delete.setVisible(false);
                }
                else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
                    item_delete.setVisible(false);
                    item_download.setVisible(false);
                    item_copy.setVisible(false);
                    item_createQuote.setVisible(false);
                    item_createSO.setVisible(false);
                    item_createClaim.setVisible(false);

                    // printFilterForm is hidden as well, even though a saved form made it visible
                    // earlier.
                    printFullForm.setVisible(false);
                    item_print_blank_pdf.setVisible(false);

                    printFilterForm.setVisible(false);
                    item_reject.setVisible(false);
                    item_needInfo.setVisible(false);
                }
            }
        }
    }

}
