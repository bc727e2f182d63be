/*
 * Displays one inspection form on the inherited edit screen and runs its menu actions: save,
 * submit, inspect, copy, approve, delete, create quote, sales order or claim, and print. onCreate
 * parses the inspection JSON held by MZDataController, picks MODE from the intent extras, the
 * status and the lock flag, and may acquire an entity lock through PerformEntityLock. The options
 * menu is rebuilt in layered passes, each able to hide what an earlier pass showed: roles JSON or
 * access privileges, then the lock state, the print feature, the tenant code and the connection.
 * Action listeners reload the view from the response on error, or push the result back to
 * MZDataController and restart this activity on success. Several kinds of state are shared:
 * domObjJSonString and inspectionForm here, fields on the MainActivity and InspectionActionHandler
 * singletons, and static flags in InspConstants and ExpandableListFragment.
 */
package com.selvimex.pdi.meta.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.meta.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on MZActivity_Edit_SO and uses inherited members that are not declared here: SB_NAME,
 * domObjJSonString, MODE, isDataChangeDetected, the entity lock fields, left_nav_form_section,
 * typeFace, bitmapManager, updateAndReloadUI and the error map helpers. Their values must be in
 * place before the calls that read them, which is why onCreate sets several of them before calling
 * super.onCreate.
 */
public class InspectionEditActivity extends MZActivity_Edit_SO {

    public TextView entityLockIconText;
    /**
     * Assigned only when the feedback dialog is built in showUserFeedbackScreen. The signature
     * result for request code 2017 draws into it both directly and through Glide, so the dialog
     * must have been built before that result arrives.
     */
    private ImageView imgSignature;
    /**
     * Holds the full form definition while the form objects carry a trimmed copy holding only
     * code, version and temp values. It is loaded from MZDataController when
     * EXCLUDE_FORMDEF_FORNAV is on and replaced in excludeFormDefAndUdateRequiredValuesForSummary.
     * The navigation and back paths copy the current code and version into it and attach it to the
     * form again.
     */
    private FormDefinition formDefinition;
    /**
     * Working copy of the inspection. Many paths re-parse it from domObjJSonString before use, so
     * edits made to this object alone can be lost at the next re-parse. The approve and feedback
     * paths instead mutate it directly and send it as it stands.
     */
    private InspectionForm inspectionForm;

    /**
     * Section groups produced by updateMetaTemplate. They are serialized into
     * MZDataController.setSectionGroupArr right after each rebuild, so the two calls must stay in
     * that order.
     */
    MZMetaSectionGroup[] updSGArr = null;
    /**
     * Read from the REFRESH extra. Every success path restarts this activity with REFRESH true,
     * which skips lock acquisition in onCreate for the restarted screen.
     */
    private boolean isRefreshed = false;
    /**
     * Progress spinner shared by all actions. showProcessDialog replaces it and closeProcessDialog
     * dismisses it and sets it to null.
     */
    ProgressDialog optionProcessDialog = null;
    private Gson gson = new Gson();
    private FormInstance existinFormInstance;

    /**
     * Request code for OTPNewActivity. onActivityResult matches it to open the feedback dialog
     * after a successful OTP check.
     */
    final int OTP_REQUEST_INTENT_ID = 2448;
    /**
     * Copy of the isEntityLocked extra. It is false when the extra is absent and is mirrored into
     * the inherited isOutsideEntityLock for every MODE other than 5.
     */
    private boolean isEntityLocked = false;

    /**
     * The order of steps matters here. SB_NAME, domObjJSonString, MODE, the lock flags, entityId
     * and entityStatus are all set before super.onCreate runs, and left_nav_form_section and the
     * lock acquisition are handled only after it. getIntent().getExtras() must be non-null,
     * because MODE and REFRESH are read from it without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Key for this screen's storage. getMetaStorageName(this, SB_NAME) plus "_META_JSON" names
        // the stored meta summary that every reload reads, and the same value tags the recents
        // entry.
        SB_NAME = "SB_INSPECTION";

        // The domain JSON comes from the MZDataController singleton, not from the intent. The
        // launching screen must therefore have stored it there before starting this activity.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        try {
            inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
            // Temporary version values are applied only when the form has a non-blank form code; a
            // form code of "   " is skipped. The processed form is written back to
            // MZDataController and read again, so the local string and the controller hold the
            // same text.
            if(inspectionForm!=null && inspectionForm.getFormInstance()!=null && inspectionForm.getFormInstance().getFormDefinition()!=null
                    && inspectionForm.getFormInstance().getFormDefinition().getFormCode()!=null && !inspectionForm.getFormInstance().getFormDefinition().getFormCode().trim().isEmpty()){
                inspectionForm = InspectionActionHandler.getInstance().setTemporaryValuesForPreviousVersion(inspectionForm);
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            }
        }catch (Exception e){
            // A parse failure is only printed. If fromJson itself threw, inspectionForm keeps its
            // initial null, and every later null check in onCreate then skips its form-dependent
            // step.
            e.printStackTrace();
        }
        //Custom code
        isDataChangeDetected = ExpandableListFragment.isEdited;

        // getInt returns 0 when the MODE extra is missing, so a caller that sends no MODE lands in
        // the edit branch below.
        MODE = getIntent().getExtras().getInt("MODE");
        isRefreshed = getIntent().getExtras().getBoolean("REFRESH");
        //Custom code to support add new button
        if(getIntent().getBooleanExtra("IS_NEW", false)) {
            // IS_NEW wins over any MODE extra. MODE 5 skips the whole lock and status decision
            // below, so isOutsideEntityLock keeps its inherited value.
            MODE = 5;
        }

        // Decision table for existing forms. Status Draft or NeedInfo gives MODE 3 when the lock
        // flag is set and 4 otherwise; any other non-null status gives 3; a null form or null
        // status falls back to the lock flag alone. Example: "Pending" with no lock gives 3, and
        // "draft" with isEntityLocked false gives 4, since the match ignores case.
        if(MODE!=5) {// to edit existing
            if(inspectionForm!=null && inspectionForm.getInspectionStatus()!=null) {
                if (inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft") || inspectionForm.getInspectionStatus().equalsIgnoreCase("NeedInfo")) {
                    // True only when the extra exists and holds true. A missing key gives false,
                    // just as an explicit false does.
                    isEntityLocked = (getIntent().getExtras().containsKey("isEntityLocked")) && getIntent().getExtras().getBoolean("isEntityLocked");
                    if (isEntityLocked) {
                        MODE = 3;
                    } else {
                        MODE = 4;
                    }
                } else {
                    MODE = 3;
                }
            } else {
                isEntityLocked = (getIntent().getExtras().containsKey("isEntityLocked")) && getIntent().getExtras().getBoolean("isEntityLocked");
                if(isEntityLocked) {
                    MODE = 3;
                } else {
                    MODE = 4;
                }
            }

            // Only MODE 4 with no refresh goes on to acquire the lock below, and onLockSuccess
            // resets this flag to false.
            isOutsideEntityLock = isEntityLocked;
        }
        if(inspectionForm!=null) {
            // entityId is the inspection code, not the numeric id. entityStatus is the display
            // name that the InspectionStatus catalog returns for the raw status.
            entityId = inspectionForm.getInspectionCode();
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "InspectionStatus", inspectionForm.getInspectionStatus());
            //Record the view in recents only for inspections that have a code
            if(inspectionForm.getInspectionCode()!=null && !inspectionForm.getInspectionCode().isEmpty()) {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                // The code is turned into a String by the "" + concatenation. The full domain JSON
                // is saved together with the created and updated dates under the view action code.
                offlineDataHelper.saveOrUpdateToRecents(this, ""+inspectionForm.getInspectionCode(), SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, inspectionForm.getCreatedDate(), inspectionForm.getUpdatedDate());
            }
        }

        // The organization type cross-reference is requested only while ContactHandler's cached
        // list is null. Only the list overload stores a result; the MizeResponse overload does
        // nothing, so the cache stays null and the next onCreate asks again.
        if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList()==null){
            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {}

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);

        }
        // Runs after all inherited fields above are set, and before the code below that uses
        // left_nav_form_section.
        super.onCreate(savedInstanceState);

        // The full definition is kept apart from the form because the form is later given a
        // trimmed copy. It stays null here when the feature is off, which matters to the code that
        // writes into it without a null check.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")) {
            formDefinition = gson.fromJson(MZDataController.getInstance().getFormDefn(), FormDefinition.class);
        }

        // With FEATURE_INSP_LAUNCH_SUMMARY the left navigation entry is shown and the static flags
        // mark edit mode, not a new inspection. The complete form from MZDataController is copied
        // into MainActivity, and its form code, version and instance are recorded as the main
        // values that handleInspectMenuItem compares against the temp values.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_INSP_LAUNCH_SUMMARY")){
            left_nav_form_section.setVisibility(View.VISIBLE);
            InspConstants.IS_IT_IN_EDIT_MODE = true;
            InspConstants.IS_IT_NEW_INSPECTION = false;
            String meatStr = getIntent().getStringExtra("APP_MSG_META");
            // When APP_MSG_META is absent, getStringExtra returns null and Gson.fromJson(null)
            // returns null, so MainActivity receives null meta data.
            MainActivity.getMainActivityInstance().setMetaData(new Gson().fromJson(meatStr, Meta.class));

            if(inspectionForm!=null){
                MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
                if (MZDataController.getInstance().getCompleteInspForm() != null) {
                    MainActivity.getMainActivityInstance().setInspectionForm(MZDataController.getInstance().getCompleteInspForm());
                    if(MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()!=null
                            && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition()!=null
                            && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode()!=null
                            && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
                        // mainFormCode is set only when the complete form carries a non-empty form
                        // code. Nothing here clears it otherwise, so a value from an earlier form
                        // can remain.
                        InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();
                        // The version is copied only when it is non-empty. An empty version leaves
                        // the previous mainFormVersion in place, which the version comparison in
                        // handleInspectMenuItem then uses.
                        if (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber()!=null
                                && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber().isEmpty()) {
                            InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
                        }
                        InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
                    }
                }
            }
        }

        //Custom code to perform entity lock operation
        if(inspectionForm!=null && (MODE == 4) && !isRefreshed && !AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_INSP_LAUNCH_SUMMARY")) {
            // The lock is acquired only when MODE is 4, the activity is not a refresh restart, and
            // the launch-summary feature is off. A lock token already carried by the form is
            // reused without a server call. Example: a form whose lock info has token "t" sets
            // isSelfAcquiredEntityLock and stores "t" directly.
            if (inspectionForm.getEntityLockInfo() != null && inspectionForm.getEntityLockInfo().getLockToken() != null && !inspectionForm.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = inspectionForm.getEntityLockInfo().getLockToken();
                entityLockInfo = inspectionForm.getEntityLockInfo();
            } else {
                // The id is passed as a String through "" + concatenation, along with form
                // category, inspection code and status. Only the listener below updates the lock
                // state.
                PerformEntityLock.getInstance().acquireLock(this, "" + inspectionForm.getId(), inspectionForm.getFormCategory(), inspectionForm.getInspectionCode(), inspectionForm.getInspectionStatus(), new EntityLockListener() {
                    @Override
                    public void onLockSuccess(EntityLock entityLockInfo) {
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();
                        InspectionForm tempInspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                        tempInspectionForm.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(tempInspectionForm);
                        MainActivity.getMainActivityInstance().entityLockedToken = entityLockInfo.getLockToken();
                        MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                        MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = true;
                        MainActivity.getMainActivityInstance().entityLockInfo = entityLockInfo;
                        MainActivity.getMainActivityInstance().entityLockInfo.setHoldLock("Y");
                        // Requires MainActivity to already hold an inspection form; a null
                        // getInspectionForm() would throw inside the callback.
                        MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                        inspectionForm = tempInspectionForm;
                        isOutsideEntityLock = false;
                        updateEntityLockIcon();
                    }

                    @Override
                    public void onLockFailure(String resp) {
                        CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, "", getResources().getString(R.string.lock_failed_heading), resp, "OK");
                        isOutsideEntityLock = true;
                        MODE = 3;
                        MainActivity.getMainActivityInstance().isOutsideEntityLock = true;
                        // Reloads the unchanged domObjJSonString with the meta summary stored
                        // under the screen's storage name plus "_META_JSON". The final argument 0
                        // is passed through to the inherited updateAndReloadUI.
                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        invalidateOptionsMenu();
                        updateEntityLockIcon();
                    }
                });
            }
        }
        //Custom code
        left_nav_form_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation is allowed with a form or while the static copy-mode flag is set. The
                // form is re-parsed from domObjJSonString first, so edits already serialized by
                // the base screen are included.
                if(inspectionForm!=null || InspConstants.IS_IT_IN_COPY_MODE){
                    try {
                        if (domObjJSonString != null) {
                            inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With EXCLUDE_FORMDEF_FORNAV the full definition held in formDefinition is
                    // reattached with the form's current code and version. This step relies on
                    // formDefinition having been loaded in onCreate under the same feature.
                    if(AccessControlManager.getInstance().isFeatureIncluded(InspectionEditActivity.this, "EXCLUDE_FORMDEF_FORNAV")){
                        if(inspectionForm!=null && inspectionForm.getFormInstance()!=null && inspectionForm.getFormInstance().getFormDefinition()!=null) {
                            formDefinition.setFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            formDefinition.setVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                            inspectionForm.getFormInstance().setFormDefinition(formDefinition);
                        }
                    }
                    // A changed form code or version sends a trimmed definition (code, version and
                    // the two temp values) to MainActivity. An unchanged form gets back the
                    // FormInstance cached by excludeFormDefAndUdateRequiredValuesForSummary.
                    if(isFormChanged(inspectionForm)){
                        MainActivity.getMainActivityInstance().setTempInspectionForm(getUpdatedInspectionFormIfFromValuesAreUpdate(setFormCodeAndVersionValues(inspectionForm)));
                    }else{
                        if(inspectionForm!=null) {
                            inspectionForm.setFormInstance(InspectionActionHandler.getInstance().getExistingFormInstance());
                            MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
                        }
                    }

                    Bundle bundle = new Bundle();
                    // Meta from the launching intent is restored only when MainActivity holds no
                    // validation response, so validation results already present are not
                    // overwritten.
                    if(MainActivity.getMainActivityInstance().getValidationResponse()==null  && getIntent().getStringExtra("APP_MSG_META")!=null){
                        String meatStr = getIntent().getStringExtra("APP_MSG_META");
                        MainActivity.getMainActivityInstance().setMetaData(new Gson().fromJson(meatStr, Meta.class));
                    }

                    // InspectionFormActivity reads the form from MZDataController. Request code
                    // 1452 brings control back to onActivityResult, which re-reads the controller
                    // and reloads this screen.
                    MZDataController.getInstance().setCompleteInspForm(MainActivity.getMainActivityInstance().getTempInspectionForm());
                    bundle.putBoolean("jsonStringDataFromSummary",true);
                    bundle.putString("screenName","PDI_LIST");
                    if(inspectionForm.getId()!=null) {
                        bundle.putString("product_id", inspectionForm.getId().toString());
                    }
                    Intent intent = new Intent(InspectionEditActivity.this, InspectionFormActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1452);
                }
            }
        });
    }

    public void updateEntityLockIcon(){
    }

    /**
     * Sets each action title from LocalizationHelper with a locale key and a fallback string
     * resource. Every item looked up must exist in the menu, which holds for
     * inspection_action_menu, the only menu this is called with.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(R.id.insp_submit);
        MenuItem item_copy = menu.findItem(R.id.insp_copy);
        MenuItem item_delete = menu.findItem(R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        MenuItem insp_printPdf = menu.findItem(R.id.insp_printPdf);

        item_save.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Save, R.string.Save));
        item_submit.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Submit, R.string.submit));
        item_copy.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.LOCALE_LABEL_COPY, R.string.copy));
        item_delete.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.LOCALE_LABEL_DELETE, R.string.delete));
        item_approve.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Approve, R.string.approved));
        item_needInfo.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.LOCALE_LABEL_NEED_INFO, R.string.needinfo));
        item_reject.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Reject, R.string.reject));
        item_completed.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Completed, R.string.completed));
        insp_printPdf.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.local_label_print_pdf, R.string.label_print_pdf));
    }

    /**
     * Two menus exist. The isAClient branch inflates bs_insp_menu, whose ids (saveItem, submit,
     * approve, printPdf) onOptionsItemSelected also handles, and returns true without calling
     * super. The other branch runs visibility passes in a fixed order, and a later pass can hide
     * what an earlier one showed: roles or privileges, then lock, print and tenant rules, then
     * offline hiding, then the lock hook, then a final tenant override.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if(Utils.getInstance().isAClient("bluestar")){
            getMenuInflater().inflate(R.menu.bs_insp_menu, menu);
            enableBlueStarMenuOptions(menu);
            return true;
        }else {

            // Starts from an empty menu before inflating, so the items are not present twice when
            // this runs again after invalidateOptionsMenu.
            menu.clear();
            MenuInflater inflater = getMenuInflater();

            inflater.inflate(R.menu.inspection_action_menu, menu);
            MenuItem item_download = menu.findItem(R.id.insp_download);
            MenuItem printFilterForm = menu.findItem(R.id.insp_printFilterForm);
            MenuItem printFullForm = menu.findItem(R.id.insp_printFullForm);
            MenuItem item_print_pdf = menu.findItem(R.id.insp_printPdf);
            MenuItem item_print_blank_pdf = menu.findItem(R.id.insp_printBlankPdf);
            MenuItem item_createQuote = menu.findItem(R.id.insp_createQuote);
            MenuItem item_createSO = menu.findItem(R.id.insp_createSO);
            MenuItem item_createClaim = menu.findItem(R.id.insp_createClaim);
            MenuItem item_save = menu.findItem(R.id.insp_saveItem);
            MenuItem item_submit = menu.findItem(R.id.insp_submit);
            MenuItem item_delete = menu.findItem(R.id.insp_delete);
            MenuItem item_copy = menu.findItem(R.id.insp_copy);
            MenuItem item_inspectItem = menu.findItem(R.id.insp_inspectItem);
            MenuItem item_reject = menu.findItem(R.id.insp_reject);
            MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
            menu.findItem(R.id.insp_form);
            displayLocaleLabelsForOptionsMenu(menu);


            // A roles JSON switches from access privileges to function-based rules. SB_FORMS
            // selects the PDI rules and any other value the inspection rules; onCreate sets
            // SB_NAME to SB_INSPECTION.
            String rolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionEditActivity.this);
            if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
                if(rolesJson!=null){
                    enablePDIOptionMenusBasedOnFunctions(menu);
                }else{
                    checkPrivilegesForPDI(menu);
                }

            } else {
                if(rolesJson!=null){
                    enableInspOptionMenusBasedOnFunctions(menu);
                }else{
                    checkPrivilegesForInspection(menu);
                }
            }

            // The lock, print and tenant rules in this block apply only on the privilege path.
            // With roles JSON present, the functions-based methods above have already decided
            // these items.
            if(rolesJson==null) {
                if (inspectionForm != null && inspectionForm.getId() != null && inspectionForm.getId() != null) {
                    // A form locked by someone else loses delete, save and submit while
                    // ENABLE_ENTITY_LOCK is on.
                    if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK") && isOutsideEntityLock) {
                        item_delete.setVisible(false);
                        item_save.setVisible(false);
                        item_submit.setVisible(false);
                    }
                }

                // For a saved form, the PDF items appear only with FEATURE_PRINT_PDF and a
                // connection. Download is hidden in both branches.
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_PRINT_PDF") && ConnectionManager.getInstance().isInternetAvailable(this)) {
                        item_download.setVisible(false);
                        item_print_pdf.setVisible(true);
                        printFullForm.setVisible(true);
                        item_print_blank_pdf.setVisible(true);

                    } else {
                        item_download.setVisible(false);
                        item_print_pdf.setVisible(false);
                        printFullForm.setVisible(false);
                        item_print_blank_pdf.setVisible(false);
                    }

                    // Quote, sales order and claim are considered only for the SB_INSPECTION
                    // source in edit mode. Each of the three tenant codes checked here hides its
                    // own set, and a missing tenant config shows all three create items.
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {
                        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null){
                            if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                                item_createQuote.setVisible(false);
                                item_createSO.setVisible(false);
                                item_createClaim.setVisible(false);
                            }else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                                item_delete.setVisible(false);
                                item_download.setVisible(false);
                                item_copy.setVisible(false);
                                item_createQuote.setVisible(false);
                                item_createSO.setVisible(false);
                                item_createClaim.setVisible(false);
                                printFullForm.setVisible(false);
                            }else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
                                item_delete.setVisible(false);
                                item_download.setVisible(false);
                                item_copy.setVisible(false);
                                item_createQuote.setVisible(false);
                                item_createSO.setVisible(false);
                                item_createClaim.setVisible(false);
                                printFullForm.setVisible(false);
                                item_print_blank_pdf.setVisible(false);
                                printFilterForm.setVisible(false);
                                item_reject.setVisible(false);
                                item_needInfo.setVisible(false);
                            }
                        }else{
                            // With no tenant config or tenant code, all three create actions are
                            // shown.
                            item_createQuote.setVisible(true);
                            item_createSO.setVisible(true);
                            item_createClaim.setVisible(true);
                        }

                    } else {
                        item_createQuote.setVisible(false);
                        item_createSO.setVisible(false);
                        item_createClaim.setVisible(false);
                    }

                    // This can show the filter print item again for the tenant that hid it above;
                    // the final tenant block at the end of the method hides it once more.
                    if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                        printFilterForm.setVisible(true);
                    }

                } else {
                    // An unsaved form has nothing to print or convert, so all print and create
                    // items are hidden. Two of the tenant codes also lose submit, copy and
                    // inspect.
                    item_download.setVisible(false);
                    printFilterForm.setVisible(false);
                    printFullForm.setVisible(false);
                    item_print_pdf.setVisible(false);
                    item_print_blank_pdf.setVisible(false);
                    item_createQuote.setVisible(false);
                    item_createSO.setVisible(false);
                    item_createClaim.setVisible(false);
                    // Both tenant checks run one after the other, without else, but the two codes
                    // differ, so at most one of them matches.
                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null){
                        if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                            item_submit.setVisible(false);
                            item_copy.setVisible(false);
                            item_inspectItem.setVisible(false);
                            printFullForm.setVisible(false);
                        }
                        if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
                            item_submit.setVisible(false);
                            item_copy.setVisible(false);
                            item_inspectItem.setVisible(false);
                        }
                    }
                }

            }

            // Without a connection every network action is hidden, whatever the earlier passes
            // decided. Save is left as decided earlier, since the save path also handles offline
            // forms.
            if(!ConnectionManager.getInstance().isInternetAvailable(this)){
                item_download.setVisible(false);
                printFilterForm.setVisible(false);
                printFullForm.setVisible(false);
                item_print_pdf.setVisible(false);
                item_print_blank_pdf.setVisible(false);
                item_createQuote.setVisible(false);
                item_createSO.setVisible(false);
                item_createClaim.setVisible(false);
                item_submit.setVisible(false);
                item_delete.setVisible(false);
                item_delete.setVisible(false);
                item_copy.setVisible(false);

            }

            // Called only when ENABLE_ENTITY_LOCK is on, after the offline pass.
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
                hideMenuItemsForLockedEntity(menu);
            }

            // Applied last so that no earlier pass can show these items again for this tenant
            // code.
            if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
                    item_delete.setVisible(false);
                    item_download.setVisible(false);
                    item_copy.setVisible(false);
                    item_createQuote.setVisible(false);
                    item_createSO.setVisible(false);
                    item_createClaim.setVisible(false);
                    printFullForm.setVisible(false);
                    item_print_blank_pdf.setVisible(false);
                    printFilterForm.setVisible(false);
                    item_reject.setVisible(false);
                    item_needInfo.setVisible(false);
                    item_inspectItem.setVisible(false);
                }
            }
            return super.onCreateOptionsMenu(menu);
        }
    }

    /**
     * Works on the client menu, where items keep their resource-defined visibility unless set
     * here. The lock flag is read from MainActivity, not this activity. Draft shows save and
     * submit. Pending shows the approve item and, for users in the "company" group, save. The
     * print item is shown whenever the status is known.
     */
    private void enableBlueStarMenuOptions(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_completed = menu.findItem(R.id.approve);
        MenuItem item_print_checklist = menu.findItem(R.id.printPdf);

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {

            if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft")) {
                item_save.setVisible(true);
                item_submit.setVisible(true);
            }

            if (!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending") ) {
                if(isAdmin()) {
                    item_save.setVisible(true);
                }
                item_completed.setVisible(true);
            }

            item_print_checklist.setVisible(true);
        }
    }

    /**
     * True when the group name for SB_INSPECTION equals "company", ignoring case. getGroupName
     * must not return null.
     */
    private boolean isAdmin() {
        if(Utils.getInstance().getGroupName(InspectionEditActivity.this, "SB_INSPECTION").equalsIgnoreCase("company")){
            return true;
        } else {
            return false;
        }
    }

    private void hideMenuItemsForLockedEntity(Menu menu) {


    }

    /**
     * super.onOptionsItemSelected runs first and its result is ignored. domObjJSonString is then
     * passed through the inherited removeObjectFromJson with an empty key before any action reads
     * it. Each handled id returns true, and unknown ids return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass handler runs even for items handled below.
        super.onOptionsItemSelected(item);
        try {
            // A JSONException leaves domObjJSonString as it was.
            domObjJSonString = removeObjectFromJson(new JSONObject(domObjJSonString), "").toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Two ids reach this branch, one from each of the two menu resources.
        if (item.getItemId() == R.id.insp_saveItem || item.getItemId()==R.id.saveItem) {
            setSKUEquipmentSerial();
            if (domObjJSonString != null) {
                // The error path joins each message's short description with a newline, stores the
                // meta in MainActivity and shows it. If the response carries the form, the screen
                // is rebuilt from it with its temp code and version set to the current ones. The
                // finally block closes the spinner on every path.
                AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {}
                    @Override
                    public void OnTaskInProgress(int progress) {}

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                // getStatus() is compared without a null check, so the response
                                // meta must carry a status.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success
                                    ExpandableListFragment.isEdited = false;
                                    isDataChangeDetected = false;
                                    if (mizeResponse.getItems() != null) {
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        InspectionForm resInspectionForm = new Gson().fromJson(jsonString, InspectionForm.class);
                                        handleOnSaveSuccess(mizeResponse, resInspectionForm);
                                    }
                                } else {//error
                                    String metaStr = "";
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    // Example: messages "Missing rating" and "Bad serial" become
                                    // "Missing rating\nBad serial\n", with a trailing newline
                                    // after each.
                                    for(int i=0; i< mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr += (mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                                    }
                                    MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class));
                                    CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                    //Custom code
                                    if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0)!=null){

                                        String failureInspectionJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                if(failureSvcPlan!=null && failureSvcPlan.getFormInstance()!=null && failureSvcPlan.getFormInstance().getFormDefinition()!=null) {
                                                    // Setting the temp values equal to the current ones
                                                    // makes isFormChanged return false for the reloaded
                                                    // form.
                                                    failureSvcPlan.getFormInstance().getFormDefinition().setTempVersionNumber(failureSvcPlan.getFormInstance().getFormDefinition().getVersionNumber());
                                                    failureSvcPlan.getFormInstance().getFormDefinition().setTempFormCode(failureSvcPlan.getFormInstance().getFormDefinition().getFormCode());
                                                }
                                                // The full definition is stored before the trimming
                                                // step below replaces it on the form, so
                                                // MZDataController keeps the complete copy.
                                                MZDataController.getInstance().setFormDefn(gson.toJson(failureSvcPlan.getFormInstance().getFormDefinition()));
                                                failureSvcPlan = excludeFormDefAndUdateRequiredValuesForSummary(failureSvcPlan);
                                                updateAndReloadUI(new Gson().toJson(failureSvcPlan), new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            closeProcessDialog();
                        }
                    }
                };

                try {
                    // The payload is built in three steps. The full definition is grafted back
                    // when the feature is on, the definition is trimmed to code, version and temp
                    // values if the form code or version changed, and InspectionActionHandler
                    // removes the temp values before sending.
                    InspectionForm tempForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                    tempForm = InspectionActionHandler.getInstance().removeTemporaryValuesOfFormDef(getUpdatedInspectionFormIfFromValuesAreUpdate(setFormCodeAndVersionValues(tempForm)));
                    // Both branches send the same save. For a form that already has an id and no
                    // connection, handleOnSaveSuccess runs at once with a null response, so the
                    // user gets the saved dialog and a restart without waiting for the listener.
                    if(tempForm!=null && tempForm.getId()!=null){
                        if(ConnectionManager.getInstance().isInternetAvailable(this)) {
                            showProcessDialog();
                        }
                        InspectionActionHandler.getInstance().saveInspectionForm(tempForm, true, saveTaskListener);
                        // This check uses MainActivity.connectedToInternet, while the spinner
                        // decision uses ConnectionManager; the two are separate calls.
                        if(!MainActivity.getMainActivityInstance().connectedToInternet()) {
                            ExpandableListFragment.isEdited = false;
                            handleOnSaveSuccess(null, tempForm);
                        }
                    }else{
                        if(ConnectionManager.getInstance().isInternetAvailable(this)) {
                            showProcessDialog();
                        }
                        InspectionActionHandler.getInstance().saveInspectionForm(tempForm, true, saveTaskListener);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            return true;

        }  else if (item.getItemId() == R.id.insp_inspectItem) {
            // The inspect action sends the form as parsed, without the definition grafting and
            // trimming that save and submit apply. Both branches below make the same doInspection
            // call, so an id does not change the request.
            setSKUEquipmentSerial();
            if (domObjJSonString != null) {
                AsyncTaskListener inspectListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {}

                    @Override
                    public void OnTaskInProgress(int progress) {}

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success
                                ExpandableListFragment.isEdited = false;
                                isDataChangeDetected = false;
                                // The success dialog reads " Saved successfully", and the response
                                // meta is stored in MainActivity after the restart dialog has been
                                // shown.
                                updateSuccessResponse(mizeResponse, " Saved successfully");
                                MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class));
                            } else {//error
                                String metaStr = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                for(int i=0; i< mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += (mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                                }
                                MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class));
                                CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                //Custom code
                                if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0)!=null){

                                    String failureInspectionJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                    if (failureInspectionJson != null) {
                                        InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                        if (failureSvcPlan != null) {
                                            // Unlike save and submit, this rebuilds from the raw
                                            // response JSON without setting temp code and version
                                            // first.
                                            updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                        }
                                    }
                                }
                            }
                        }
                        closeProcessDialog();
                    }
                };

                try {
                    InspectionForm tempForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                    if(tempForm!=null && tempForm.getId()!=null){
                        if(ConnectionManager.getInstance().isInternetAvailable(this)) {
                            showProcessDialog();
                        }
                        InspectionActionHandler.getInstance().doInspection(tempForm, true, inspectListener);
                    }else{
                        if(ConnectionManager.getInstance().isInternetAvailable(this)) {
                            showProcessDialog();
                        }
                        InspectionActionHandler.getInstance().doInspection(tempForm, true, inspectListener);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            return true;

        } else if (item.getItemId() == R.id.insp_submit || item.getItemId()==R.id.submit) {
            // Submit builds its payload exactly as save does. On success it goes through
            // updateSuccessResponse, which restarts this activity, and it never goes through
            // handleOnSaveSuccess.
            setSKUEquipmentSerial();
            if (domObjJSonString != null) {
                AsyncTaskListener submitTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {}

                    @Override
                    public void OnTaskInProgress(int progress) {}

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success
                                    ExpandableListFragment.isEdited = false;
                                    isDataChangeDetected = false;
                                    if (mizeResponse.getItems() != null) {
                                        // updateSuccessResponse is reached only when items are
                                        // present; a success response with null items only clears
                                        // the edited flags.
                                        updateSuccessResponse(mizeResponse, " Submitted successfully");
                                    }
                                } else {//error
                                    String metaStr = "";
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    for(int i=0; i< mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr += (mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                                    }
                                    MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(mizeResponse.getMeta()), Meta.class));
                                    CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                    //Custom code
                                    if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0)!=null){

                                        String failureInspectionJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                if(failureSvcPlan!=null && failureSvcPlan.getFormInstance()!=null && failureSvcPlan.getFormInstance().getFormDefinition()!=null) {
                                                    failureSvcPlan.getFormInstance().getFormDefinition().setTempVersionNumber(failureSvcPlan.getFormInstance().getFormDefinition().getVersionNumber());
                                                    failureSvcPlan.getFormInstance().getFormDefinition().setTempFormCode(failureSvcPlan.getFormInstance().getFormDefinition().getFormCode());
                                                }
                                                MZDataController.getInstance().setFormDefn(gson.toJson(failureSvcPlan.getFormInstance().getFormDefinition()));
                                                failureSvcPlan = excludeFormDefAndUdateRequiredValuesForSummary(failureSvcPlan);
                                                updateAndReloadUI(new Gson().toJson(failureSvcPlan), new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            closeProcessDialog();
                        }
                    }
                };

                try {
                    InspectionForm tempForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                    tempForm = InspectionActionHandler.getInstance().removeTemporaryValuesOfFormDef(getUpdatedInspectionFormIfFromValuesAreUpdate(setFormCodeAndVersionValues(tempForm)));
                    if(tempForm!=null && tempForm.getId()!=null){
                        if(ConnectionManager.getInstance().isInternetAvailable(this)) {
                            showProcessDialog();
                        }
                        InspectionActionHandler.getInstance().submitInspectionForm(tempForm, true, submitTaskListener);
                    }else{
                        if(ConnectionManager.getInstance().isInternetAvailable(this)) {
                            showProcessDialog();
                        }
                        InspectionActionHandler.getInstance().submitInspectionForm(tempForm, true, submitTaskListener);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            return true;

        } else if (item.getItemId() == R.id.insp_copy) {

            // Static flags switch the app into copy mode for a new inspection and clear edit mode.
            // Other screens read these flags, so they change state beyond this activity.
            InspConstants.IS_IT_IN_COPY_MODE = true;
            InspConstants.IS_IT_NEW_INSPECTION = true;
            if(InspConstants.IS_IT_IN_EDIT_MODE){
                InspConstants.IS_IT_IN_EDIT_MODE = false;
            }

            // The JSON is taken from inspectionForm as it stands, before the re-parse below.
            String inspectionFormJson = new Gson().toJson(inspectionForm);
            if (inspectionFormJson != null) {
                InspectionActionHandler.getInstance().setInspectionFormJson(inspectionFormJson);
            }
            // While InspectionFormActivity is alive, it handles the lock using MainActivity's
            // token. Otherwise this activity releases the lock it holds.
            if(InspConstants.IS_IT_IN_COPY_MODE && InspectionFormActivity.getInstance()!=null && inspectionFormJson!=null){
                InspectionForm tempForm = new Gson().fromJson(inspectionFormJson, InspectionForm.class);
                InspectionFormActivity.getInstance().performEntityLockOperation(false, true, tempForm, MainActivity.getMainActivityInstance().entityLockedToken, true);
            } else {
                releaseLock();
            }

            // The copy starts from domObjJSonString, so edits already serialized are kept. The
            // definition goes through the same graft, trim and cleanup steps as save.
            inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
            inspectionForm = InspectionActionHandler.getInstance().removeTemporaryValuesOfFormDef(getUpdatedInspectionFormIfFromValuesAreUpdate(setFormCodeAndVersionValues(inspectionForm)));

            if (inspectionForm != null) {
                // The fields cleared here give the copy no server identity: id, comments,
                // attachments, inspection code, requestor ids and address, owner id and owner
                // address id, and audits. The status is reset to Draft.
                inspectionForm.setId(null);
                inspectionForm.setComments(null);
                inspectionForm.setAttachments(null);
                inspectionForm.setInspectionCode(null);
                if(inspectionForm.getRequestor()!=null) {
                    inspectionForm.getRequestor().setId(null);
                    inspectionForm.getRequestor().setRequestorAddress(null);
                    inspectionForm.getRequestor().setRequestorId(null);
                }
                if(inspectionForm.getEquipmentOwner()!=null) {
                    inspectionForm.getEquipmentOwner().setId(null);
                    if (inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
                        inspectionForm.getEquipmentOwner().getOwnerAddress().setId(null);
                    }
                }
                inspectionForm.setAudits(null);
                inspectionForm.setInspectionStatus("Draft");
            }
            InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
            // Uses the meta stored for SB_INSPECTION explicitly, instead of the screen's SB_NAME.
            String tempMeta = new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,"SB_INSPECTION") + "_META_JSON");
            MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
            // The section groups are built by InspectionMetaUtils, not by this class's
            // updateMetaTemplate, and the result is read back through getUpdSGArr.
            inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(inspectionForm), mzMetaSummary);
            // InspectionSummaryActivity is started after this, so it reads the copy and its
            // section groups from MZDataController.
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));

            Intent intent = new Intent(InspectionEditActivity.this, InspectionSummaryActivity.class);
            intent.putExtra("META_JSON", new Gson().toJson(mzMetaSummary));
            intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionEditActivity.this, "inspection_summary_domain.json"));
            intent.putExtra("IS_NEW", true);
            // FLAG_ACTIVITY_CLEAR_TOP is set on the intent for the summary screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // STATUS_CODE comes from MainActivity's form, which keeps the original status and not
            // Draft. MainActivity must hold a form here.
            intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
            startActivity(intent);
            if (InspectionFormActivity.getInstance() != null) {
                InspectionFormActivity.getInstance().finish();
            }

            return true;

        } else if (item.getItemId() == R.id.insp_delete) {
            // Deletion, including confirmation, is delegated to InspectionActionHandler with the
            // current in-memory form.
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.insp_createQuote) {
            // Runs only for a saved form and shows no spinner. A successful response goes through
            // updateSuccessResponse, and an error rebuilds the screen from the returned form.
            if (inspectionForm != null) {
                if (inspectionForm.getId() != null) {

                    InspectionActionHandler.getInstance().createQuote(this, inspectionForm, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success
                                    updateSuccessResponse(mizeResponse, " Quote created successfully");
                                } else {//error
                                    String metaStr = "";
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    for(int i=0; i< mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr += (mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                    //Custom code
                                    if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0)!=null){

                                        String failureInspectionJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

            return true;

        } else if (item.getItemId() == R.id.insp_approve || item.getItemId() ==R.id.approve) {

            // The status is set to Approved on the in-memory form before branching. On the
            // isAClient path, OTP and then the feedback dialog follow, and the feedback save sends
            // the same object with Approved set again.
            if (inspectionForm != null) {
                if (inspectionForm.getId() != null) {
                    inspectionForm.setInspectionStatus("Approved");

                    // The null and id checks repeat the enclosing ones, so only the first two
                    // branches can run; both non-client branches make the same single-argument
                    // save.
                    if(Utils.getInstance().isAClient("bluestar") && inspectionForm!=null && inspectionForm.getId()!=null) {
                        startOTPActivity();
                    }else if(inspectionForm!=null && inspectionForm.getId()!=null){
                        InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                    }else{
                        InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                    }
                }
            }

            return true;

        } else if (item.getItemId() == R.id.insp_createSO) {
            // Same pattern as create quote. The false argument is passed through to
            // InspectionActionHandler.createSO.
            if (inspectionForm != null) {
                if (inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().createSO(this, inspectionForm, false, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {

                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success
                                    updateSuccessResponse(mizeResponse, " SO created successfully");
                                } else {//error
                                    String metaStr = "";
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    for(int i=0; i< mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr += (mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                    //Custom code
                                    if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0)!=null){

                                        String failureInspectionJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    });
                }
            }

            return true;

        } else if (item.getItemId() == R.id.insp_createClaim) {
            // Same pattern as create quote, with the false argument passed through to createClaim.
            if (inspectionForm != null) {
                if (inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().createClaim(this, inspectionForm, false, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {

                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success
                                    updateSuccessResponse(mizeResponse, " Claim created successfully");
                                } else {//error
                                    String metaStr = "";
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    for(int i=0; i< mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr += (mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc()+"\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                    //Custom code
                                    if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0)!=null){

                                        String failureInspectionJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    });
                }
            }

            return true;
        } else if (item.getItemId() == R.id.insp_download) {

            // Hands the current in-memory form to InspectionActionHandler for offline download.
            InspectionActionHandler.getInstance().downloadFormOffline(this, inspectionForm);

            return true;
        } else if (item.getItemId() == R.id.insp_printPdf || item.getItemId()==R.id.printPdf) {

            // All four print variants post the form id to the same service path and differ only in
            // their flags: none here, printBlankPdf for blank, filterPdf for filtered, fullPdf for
            // full. inspectionForm must be non-null, since getId() is called without a check.
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");

                InspectionActionHandler.getInstance().formPrintPdf(this, bundle, false);
            }

            return true;

        } else if (item.getItemId() == R.id.insp_printBlankPdf) {

            // Blank variant: only printBlankPdf is set to true.
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(this, bundle, false);
            }

            return true;

        } else if (item.getItemId() == R.id.insp_printFilterForm) {

            // Filtered variant: printBlankPdf is false and filterPdf is true.
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", false);
                bundle.putBoolean("filterPdf", true);

                InspectionActionHandler.getInstance().formPrintPdf(this, bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.insp_printFullForm) {

            // Full variant: both other flags are false and fullPdf is true.
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", false);
                bundle.putBoolean("filterPdf", false);
                bundle.putBoolean("fullPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(this, bundle, false);
            }
            return true;
        }else if(item.getItemId() == R.id.insp_form){

            // Opens the form screen like the left navigation entry, but always passes the current
            // form to MainActivity without the isFormChanged handling. It also sends no screenName
            // extra. An unsaved form returns true with nothing done.
            if(inspectionForm.getId()!=null){
                try {
                    if (domObjJSonString != null) {
                        inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if(AccessControlManager.getInstance().isFeatureIncluded(InspectionEditActivity.this, "EXCLUDE_FORMDEF_FORNAV")){
                    if(inspectionForm!=null && inspectionForm.getFormInstance()!=null && inspectionForm.getFormInstance().getFormDefinition()!=null) {
                        formDefinition.setFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
                        formDefinition.setVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                        inspectionForm.getFormInstance().setFormDefinition(formDefinition);
                    }
                }
                MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
                Bundle bundle = new Bundle();
                if(MainActivity.getMainActivityInstance().getValidationResponse()==null  && getIntent().getStringExtra("APP_MSG_META")!=null){
                    String meatStr = getIntent().getStringExtra("APP_MSG_META");
                    MainActivity.getMainActivityInstance().setMetaData(new Gson().fromJson(meatStr, Meta.class));
                }
                MZDataController.getInstance().setCompleteInspForm(MainActivity.getMainActivityInstance().getTempInspectionForm());
                bundle.putBoolean("jsonStringDataFromSummary",true);
                bundle.putString("product_id", inspectionForm.getId().toString());
                Intent intent = new Intent(InspectionEditActivity.this, InspectionFormActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1452);
                return true;
            }


            return true;
        }else {

            // Returning false lets other handlers in the activity chain process the item.
            return false;
        }
    }

    /**
     * A form counts as changed when its form code differs from tempFormCode, ignoring case, or
     * when the codes match and the version differs from tempVersionNumber. Example: code "F1",
     * temp "F1", version "2", temp "1" gives true. A null temp code also gives true. A null form,
     * instance, definition or code gives false.
     */
    private boolean isFormChanged(InspectionForm tempInspFom) {
        boolean isFormChanged = false;
        if(tempInspFom!=null && tempInspFom.getFormInstance()!=null && tempInspFom.getFormInstance().getFormDefinition()!=null && tempInspFom.getFormInstance().getFormDefinition().getFormCode()!=null){
            if(tempInspFom.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(tempInspFom.getFormInstance().getFormDefinition().getTempFormCode())){
                // With matching codes, getVersionNumber() must be non-null, since it is
                // dereferenced directly.
                if(!tempInspFom.getFormInstance().getFormDefinition().getVersionNumber().equalsIgnoreCase(tempInspFom.getFormInstance().getFormDefinition().getTempVersionNumber())){
                    isFormChanged = true;
                }
            }else{
                isFormChanged = true;
            }
        }
        return isFormChanged;
    }

    /**
     * Replaces the definition on the given form with a new one holding only code, version and the
     * two temp values, and only when isFormChanged is true. The form is changed in place and
     * returned. An unchanged form is returned untouched.
     */
    private InspectionForm getUpdatedInspectionFormIfFromValuesAreUpdate(InspectionForm tempInspFom) {
        if(isFormChanged(tempInspFom)){
            FormDefinition updatedFormDefinition = new FormDefinition();
            updatedFormDefinition.setFormCode(tempInspFom.getFormInstance().getFormDefinition().getFormCode());
            updatedFormDefinition.setVersionNumber(tempInspFom.getFormInstance().getFormDefinition().getVersionNumber());
            updatedFormDefinition.setTempFormCode(tempInspFom.getFormInstance().getFormDefinition().getTempFormCode());
            updatedFormDefinition.setTempVersionNumber(tempInspFom.getFormInstance().getFormDefinition().getTempVersionNumber());
            tempInspFom.getFormInstance().setFormDefinition(updatedFormDefinition);
        }
        return tempInspFom;
    }

    /**
     * The OTP screen receives the owner's phone numbers, the function code, and the entity name
     * and id. The id comes from MainActivity's form and is unboxed by putLong, so that form must
     * have a non-null id.
     */
    private void startOTPActivity() {
        Bundle otpBundle = new Bundle();
        otpBundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        otpBundle.putString("functionCode", "ChecklistComplete");
        otpBundle.putLong("entityId", MainActivity.getMainActivityInstance().getInspectionForm().getId());
        otpBundle.putString("entityName", "InspectionForm");

        Intent otpIntent = new Intent(this, OTPNewActivity.class);
        otpIntent.putExtras(otpBundle);
        startActivityForResult(otpIntent, OTP_REQUEST_INTENT_ID);
    }

    /**
     * Lists the primary phone and then the alternate one, each passed through updatedMobileNumber.
     * A missing owner or contact gives an empty list, and a null phone is skipped.
     */
    private ArrayList<String> getCustomerPhoneNumbers() {
        ArrayList<String> updPhneNumList = new ArrayList<>();
        if(inspectionForm!=null && inspectionForm.getEquipmentOwner()!=null && inspectionForm.getEquipmentOwner().getOwnerContact()!=null){
            if(inspectionForm.getEquipmentOwner().getOwnerContact().getPhone() != null){
                updPhneNumList.add(CommonUtilities.getInstance().updatedMobileNumber(inspectionForm.getEquipmentOwner().getOwnerContact().getPhone()));
            }
            if(inspectionForm.getEquipmentOwner().getOwnerContact().getAlternatePhone() != null){
                updPhneNumList.add(CommonUtilities.getInstance().updatedMobileNumber(inspectionForm.getEquipmentOwner().getOwnerContact().getAlternatePhone()));
            }
        }
        return updPhneNumList;
    }
    /**
     * Created once and reused; each call to showUserFeedbackScreen inflates a fresh view and sets
     * it as the content.
     */
    private Dialog feedbackAlertDialog;
    /**
     * Set by the rating listener and reset to 0 by the clear action. As a field it keeps its value
     * between showings of the dialog.
     */
    public float starRating;

    /**
     * Builds the full-screen feedback dialog. Complete requires a rating of at least 1, a
     * signature attachment on the form and non-empty remarks. When all three hold, the answers are
     * written into the form extension, the form is saved as Approved, and on success the activity
     * restarts in MODE 3.
     */
    private void showUserFeedbackScreen() {

        if (feedbackAlertDialog == null) {
            feedbackAlertDialog = new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        }
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.user_feedback_dialog, null);
        // The icon font is loaded from assets into the inherited typeFace on every call.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        TextView dialogCloseIcon = (TextView) dialogView.findViewById(R.id.dialogCloseIcon_user_fb);
        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackAlertDialog.dismiss();
            }
        });

        // The dialog is not cancelable, so this key listener is the way back: it dismisses on the
        // back key and consumes it, and passes other keys on.
        feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        TextView txtHeading = (TextView) dialogView.findViewById(R.id.txtHeading_user_fb);
        final TextView editSign = (TextView) dialogView.findViewById(R.id.txt_sign_edit_user_fb);
        final TextView txt_rating_clear= (TextView) dialogView.findViewById(R.id.txt_rating_clear);
        final TextView txt_rating_error= (TextView) dialogView.findViewById(R.id.txt_rating_error);
        final TextView txtSignError= (TextView) dialogView.findViewById(R.id.txt_sign_error);
        editSign.setTypeface(typeFace);
        final EditText employeeId = (EditText) dialogView.findViewById(R.id.et_employeeId_value_user_fb);
        final EditText employeeName = (EditText) dialogView.findViewById(R.id.et_employeeName_value_user_fb);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rt_rating_user_fb);
        final EditText et_remarks = (EditText) dialogView.findViewById(R.id.et_remarks);
        Button save = (Button) dialogView.findViewById(R.id.btn_save_user_fb);

        LinearLayout ll_employeeDetails = (LinearLayout) dialogView.findViewById(com.selvimex.androidutils.R.id.ll_employeeDetails);
        LinearLayout ll_remarks = (LinearLayout) dialogView.findViewById(com.selvimex.androidutils.R.id.ll_remarks);

        ll_employeeDetails.setVisibility(View.VISIBLE);
        ll_remarks.setVisibility(View.VISIBLE);

        // The signature result handler draws into this view, so it must be assigned before the
        // signature screen returns.
        imgSignature = (ImageView) dialogView.findViewById(R.id.iv_sign_label_user_fb);

        txtHeading.setText("Thank You");
        save.setText("Complete");

        // Request code 2017 routes the captured signature to onActivityResult, which shows it and
        // uploads it.
        editSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionEditActivity.this, MZSignatureActivity.class);
                startActivityForResult(intent, 2017);

            }
        });
        txt_rating_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingBar.setRating(0.0f);
                starRating = 0.0f;
            }
        });

        // Moving the stars stores the rating and hides the rating error line.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                starRating = rating;
                txt_rating_error.setVisibility(View.GONE);
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String remarks = et_remarks.getText().toString();
                    boolean isValidFeedBack = true;
                    StringBuilder errorMsg = new StringBuilder();

                    // Half a star fails this check: a rating of 0.5 gives "Rating is required".
                    if (starRating < 1.0f) {
                        isValidFeedBack = false;
                        errorMsg.append("Rating is required");
                    }

                    // Passes only after the upload triggered by request 2017 has added the
                    // signature attachment to inspectionForm.
                    if (!CommonUtilities.getInstance().isSignatureAttached(inspectionForm.getAttachments())) {
                        isValidFeedBack = false;
                        // Messages after the first are prefixed with a newline. Example: a missing
                        // rating and missing remarks give "Rating is required\nRemarks required".
                        if(errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Signature cannot be empty");
                        } else {
                            errorMsg.append("\nSignature cannot be empty");
                        }
                    }

                    // getText().toString() does not return null here, so in practice only empty
                    // remarks fail.
                    if (remarks == null || (remarks != null && remarks.isEmpty())) {
                        isValidFeedBack = false;
                        if(errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Remarks required");
                        } else {
                            errorMsg.append("\nRemarks required");
                        }
                    }

                    if(isValidFeedBack) {

                        // The cast to long truncates the rating, so 3.5 stars are stored as 3.
                        // Employee name goes to Extn06, employee id to Extn05 and remarks to
                        // Extn09.
                        EntityExtension extension = inspectionForm.getExtension();
                        if (extension == null) {
                            extension = new EntityExtension();
                        }
                        extension.setExtn06Code(employeeName.getText().toString());
                        extension.setExtn05Code(employeeId.getText().toString());
                        extension.setExtn01Long((long) starRating);
                        extension.setExtn09Code(remarks);

                        inspectionForm.setExtension(extension);
                        inspectionForm.setInspectionStatus("Approved");

                        // The spinner is shown without a connection check, unlike the save and
                        // submit paths.
                        showProcessDialog();
                        InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm, true, new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                // Closing the spinner at the start and again in finally is
                                // harmless, because closeProcessDialog sets the field to null
                                // after dismissing.
                                closeProcessDialog();
                                // mizeResponse and its meta are dereferenced before the null
                                // checks inside, so the save must return a response with meta.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    try {
                                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                            Gson gson = new Gson();
                                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success
                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                    InspectionForm resInspectionForm = new Gson().fromJson(jsonString, InspectionForm.class);

                                                    if (resInspectionForm != null && resInspectionForm.getFormInstance() != null && resInspectionForm.getFormInstance().getFormDefinition() != null) {
                                                        resInspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(resInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                                                        resInspectionForm.getFormInstance().getFormDefinition().setTempFormCode(resInspectionForm.getFormInstance().getFormDefinition().getFormCode());
                                                    }
                                                    // Stores the full definition, then trims it for the
                                                    // summary. The order matches the other success
                                                    // paths.
                                                    MZDataController.getInstance().setFormDefn(gson.toJson(resInspectionForm.getFormInstance().getFormDefinition()));
                                                    resInspectionForm = excludeFormDefAndUdateRequiredValuesForSummary(resInspectionForm);
                                                    String tempMeta = new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(),"SB_INSPECTION") + "_META_JSON");
                                                    MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                                                    // Rebuilds updSGArr from the stored SB_INSPECTION
                                                    // meta. The two MZDataController writes below must
                                                    // follow it so the stored sections match the saved
                                                    // form.
                                                    InspectionEditActivity.this.updateMetaTemplate(new Gson().toJson(resInspectionForm), mzMetaSummary);
                                                    MZDataController.getInstance().setDomObjJSonString(gson.toJson(resInspectionForm));
                                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                                    final InspectionForm finalResInspectionForm = resInspectionForm;
                                                    CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, null, "Info", "Completed Successfully", "Ok",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // The restart copies the current extras and then
                                                                    // overrides IS_NEW, MODE, STATUS_CODE, ERR_MAP and
                                                                    // REFRESH, so the new instance skips lock
                                                                    // acquisition.
                                                                    Intent refreshIntent = new Intent(InspectionEditActivity.this, InspectionEditActivity.class);
                                                                    refreshIntent.putExtras(getIntent().getExtras());
                                                                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionEditActivity.this, "inspection_summary_domain.json"));
                                                                    refreshIntent.putExtra("IS_NEW", false);
                                                                    // MODE is set on this instance before being passed
                                                                    // on; the new instance picks its own MODE in
                                                                    // onCreate from status and lock.
                                                                    MODE = 3;
                                                                    refreshIntent.putExtra("MODE", MODE);
                                                                    refreshIntent.putExtra("STATUS_CODE", finalResInspectionForm.getInspectionStatus());
                                                                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                                                    refreshIntent.putExtra("REFRESH", true);
                                                                    startActivity(refreshIntent);
                                                                    finish();
                                                                }
                                                            });
                                                }
                                            } else {//error
                                                CommonUtilities.getInstance().showFailureDialog(mizeResponse, InspectionEditActivity.this);
                                                //Custom code
                                                if(mizeResponse!=null && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0 && mizeResponse.getItems().get(0)!=null){

                                                    String failureInspectionJson = new Gson().toJson(mizeResponse.getItems().get(0));
                                                    if (failureInspectionJson != null) {
                                                        InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                                        if (failureSvcPlan != null) {
                                                            updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        closeProcessDialog();
                                    }
                                } else {
                                    CommonUtilities.getInstance().showFailureDialog(mizeResponse, InspectionEditActivity.this);
                                }
                            }
                        });
                    } else {
                        // Shows the combined messages gathered by the three checks, trimmed.
                        if(errorMsg!=null && !errorMsg.toString().isEmpty()){
                            CommonUtilities.getInstance().showDialog(InspectionEditActivity.this,null, "Error..!", errorMsg.toString().trim(), "Ok");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Neither outside touches nor the default back handling close the dialog; only the close
        // icon, the key listener and a successful restart end it.
        feedbackAlertDialog.setContentView(dialogView);
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();

    }

    /**
     * Shared success handler for inspect, submit, quote, sales order and claim. The first returned
     * item is given matching temp values and its full definition is stored, then it is trimmed.
     * Section groups are rebuilt, and an info dialog restarts the activity. The items list must
     * hold at least one element.
     */
    private void updateSuccessResponse(MizeResponse mizeResponse, String toastMessage) {
        // A null items list skips the whole refresh, including the dialog.
        if (mizeResponse.getItems() != null) {
            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
            InspectionForm resInspectionForm = new Gson().fromJson(jsonString, InspectionForm.class);
            if(resInspectionForm!=null && resInspectionForm.getFormInstance()!=null && resInspectionForm.getFormInstance().getFormDefinition()!=null){
                resInspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(resInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                resInspectionForm.getFormInstance().getFormDefinition().setTempFormCode(resInspectionForm.getFormInstance().getFormDefinition().getFormCode());
            }
            // resInspectionForm must have a form instance here; the check above guards only the
            // temp value copy.
            MZDataController.getInstance().setFormDefn(gson.toJson(resInspectionForm.getFormInstance().getFormDefinition()));
            resInspectionForm = excludeFormDefAndUdateRequiredValuesForSummary(resInspectionForm);
            // This parse is used only to seed InspectionSpecs when it has no meta summary yet.
            MZMetaSummary inspSummMetaObj = gson.fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this,SB_NAME) + "_META_JSON"), MZMetaSummary.class);
            if (InspectionSpecs.getInstance().inspectionMetaSummaryObj == null) {
                InspectionSpecs.getInstance().inspectionMetaSummaryObj = inspSummMetaObj;
            }
            // The section groups are rebuilt from the SB_INSPECTION meta read through
            // MainActivity's context, not from the parse above.
            String tempMeta = new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(),"SB_INSPECTION") + "_META_JSON");
            MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);

            updateMetaTemplate(new Gson().toJson(resInspectionForm), mzMetaSummary);
            MZDataController.getInstance().setDomObjJSonString(gson.toJson(resInspectionForm));
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

            //Custom code
            String msg = "";
            // The loop keeps the last message whose code matches and needs getCode() to be
            // non-null for every message.
            if(mizeResponse.getMeta().getAppMessages()!=null) {
                List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                for (AppMessage cuMsg : appMsgList) {
                    if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                        msg = cuMsg.getShortDesc();
                    }
                }
            } if(msg!=null && msg.trim().length()>0) {
                // Example: a matched message "Posting failed" with " Submitted successfully" gives
                // "Posting failed\n Submitted successfully".
                toastMessage = msg + "\n"+toastMessage;
            }
            final InspectionForm finalResInspectionForm = resInspectionForm;
            CommonUtilities.getInstance().showDialog(this, null, "Info", toastMessage, "Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent refreshIntent = new Intent(InspectionEditActivity.this, InspectionEditActivity.class);
                    refreshIntent.putExtras(getIntent().getExtras());
                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionEditActivity.this, "inspection_summary_domain.json"));
                    refreshIntent.putExtra("IS_NEW", false);
                    // A Pending result restarts in MODE 3 and passes no CUR_SEL_IND. Any other
                    // status restarts in MODE 4 with the current selection index.
                    if(finalResInspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
                        MODE = 3;
                    } else {
                        if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                            // For a new form, indexes up to 4 pass through unchanged and higher
                            // ones are lowered by 2. Example: 6 becomes 4 and 3 stays 3.
                            if(getCurSelectedItem()<=4) {
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                            } else {
                                refreshIntent.putExtra("CUR_SEL_IND", (getCurSelectedItem() - 2));
                            }
                        } else {
                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                        }
                        MODE = 4;
                    }
                    refreshIntent.putExtra("MODE", MODE);
                    refreshIntent.putExtra("STATUS_CODE", finalResInspectionForm.getInspectionStatus());
                    // createErrorMsgMap is called again with the same app messages, so the
                    // restarted screen receives the same error map.
                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                    refreshIntent.putExtra("REFRESH", true);
                    startActivity(refreshIntent);
                    finish();
                }
            });
        }
    }

    private void setSKUEquipmentSerial() {
    }

    /**
     * Only a saved form releases its lock. Both outcomes clear the same local state, so this
     * activity ends up with no lock token whether or not the server release worked.
     */
    private void releaseLock() {
        if(inspectionForm!=null && inspectionForm.getId()!=null){
            PerformEntityLock.getInstance().releaseLock(InspectionEditActivity.this, ""+inspectionForm.getId(), inspectionForm.getFormCategory(), inspectionForm.getInspectionCode(), entityLockedToken,
                    new EntityLockListener() {
                        @Override
                        public void onLockSuccess(EntityLock entityLockInfo) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            // The qualifier is needed because the callback parameter has the same
                            // name as the inherited field. The failure callback has no such
                            // parameter, so its bare name already refers to the field.
                            InspectionEditActivity.this.entityLockInfo = null;
                            entityLockedToken = null;
                        }

                        @Override
                        public void onLockFailure(String resp) {
                            isOutsideEntityLock = false;
                            isSelfAcquiredEntityLock = false;
                            entityLockInfo = null;
                            entityLockedToken = null;
                        }
                    });
        }
    }

    /**
     * MZDomainUtils.getInstance is called with the domain JSON before the meta is walked. The
     * section groups are read before and after updateMetaObject so updSGArr holds the expanded
     * result. supportSummaryMetaObj must be non-null, because the first read happens outside the
     * try.
     */
    public void updateMetaTemplate(String domObjJSonString, MZMetaSummary supportSummaryMetaObj) {

        MZDomainUtils.getInstance(domObjJSonString);
        updSGArr = supportSummaryMetaObj.getSectionGroups();
        try {
            // An exception part way through is only printed, and updSGArr then holds groups
            // expanded up to that point.
            updateMetaObject(supportSummaryMetaObj, domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (supportSummaryMetaObj != null) {
            updSGArr = supportSummaryMetaObj.getSectionGroups();
        }
    }

    /**
     * Both counters are fields reset inside updateMetaObject. They are 1-based group and section
     * positions copied onto each processed section.
     */
    int sgInd = 0;
    int secIndex = 0;

    /**
     * Expands repeatable sections in place. For each section whose attrs say repeatable "Y" and
     * that has a mapModalKey, the matching array is counted in the domain JSON. Zero leaves a
     * single annotated section. N replaces the section with N copies whose "[index]" markers
     * become 0 to N-1. Example: key "lines[index].qty" and three lines give sections using
     * lines[0], lines[1] and lines[2].
     */
    private void updateMetaObject(MZMetaSummary m_support_SummaryMetaObj, String m_domObjJSonString)
            throws Exception {
        // A null meta or null section groups is thrown as UIException, which updateMetaTemplate
        // catches and prints.
        if (m_support_SummaryMetaObj == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (m_support_SummaryMetaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0;
        for (MZMetaSectionGroup curSecGroup : m_support_SummaryMetaObj
                .getSectionGroups()) {//loop SG objects
            sgInd++;
            if (curSecGroup.getSections() != null) {
                // Groups without sections are skipped and keep secIndex from the previous group,
                // although nothing is annotated for them.
                secIndex = 0;
            } else {
                continue;
            }
            // The loop runs over the group's original section list. Positions therefore count
            // original sections, and all copies of one expanded section share its secIndex.
            for (MZMetaSection curSection : curSecGroup.getSections()) {//loop section group sections objects
                secIndex++;
                if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {

                    HashMap<String, String> attrMap = MZDomainUtils
                            .getAttrMap(curSection.getAttrs());

                    if (attrMap.containsKey("repeatable")
                            && attrMap.get("repeatable") != null
                            && attrMap.get("repeatable")
                            .equalsIgnoreCase("Y")) {
                        if (attrMap.containsKey("mapModalKey")) {
                            // The count is taken from the whole domain JSON string passed in, not
                            // from the form object.
                            int repeatCount = getRepeatableCountFromDomain(
                                    attrMap.get("mapModalKey"), m_domObjJSonString);
                            // A zero count keeps the section unexpanded but still sets its group
                            // name and positions, so an empty repeatable section stays visible.
                            if (repeatCount == 0) {
                                curSection
                                        .setSectionGroupName(MZDomainUtils
                                                .getDispValue(curSecGroup
                                                        .getLabel()
                                                        .getIntl(), 1));
                                curSection.setSgIndex(sgInd);
                                curSection.setSectionIndex(secIndex);
                            } else {
                                ArrayList<MZMetaSection> updSectionArr = new ArrayList<MZMetaSection>(
                                        repeatCount);
                                MZMetaSection curIndexModifiedSection;
                                for (int in = 0; in < repeatCount; in++) {
                                    curIndexModifiedSection = updateMapModelKey(
                                            curSection, in, m_domObjJSonString);
                                    curIndexModifiedSection
                                            .setSectionGroupName(MZDomainUtils
                                                    .getDispValue(
                                                            curSecGroup
                                                                    .getLabel()
                                                                    .getIntl(),
                                                            1));

                                    // Each copy records its 0-based position and the total count.
                                    // Example: the second of three copies gets curInd 1 and
                                    // repeatLength 3.
                                    curIndexModifiedSection.setCurInd(in);
                                    curIndexModifiedSection
                                            .setRepeatLength(repeatCount);
                                    curIndexModifiedSection
                                            .setSgIndex(sgInd);
                                    curIndexModifiedSection
                                            .setSectionIndex(secIndex);
                                    updSectionArr.add(curIndexModifiedSection);
                                }
                                // A new list is built so the list being iterated is not modified,
                                // and the copies take the original section's place. Example:
                                // sections [A, R, B] with R repeated twice become [A, R0, R1, B].
                                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                                int curSecPos = groupSections.indexOf(curSection);
                                groupSections.remove(curSecPos);
                                groupSections.addAll(curSecPos, updSectionArr);
                                curSecGroup.setSections(groupSections);
                            }

                        }
                    }

                }
            }

        }
    }

    /**
     * Counts the array a mapModalKey points to in the domain JSON. The forms handled are a plain
     * key, a key with "[index]" summed across the parent array, a key with a numeric index such as
     * "lines[1].parts", and a dotted object path. A null key, a missing path, a non-array value or
     * malformed JSON gives 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey,
                                             String jsObjStr) {

        int retVal = 0;
        JSONObject jsObj;
        try {
            jsObj = new JSONObject(jsObjStr);

            if (mapModelKey == null) {
                return retVal;
            }
            // A key present at this level must name an array. A non-array value throws
            // JSONException inside, which is caught and leads to the final return of 0.
            if (jsObj.has(mapModelKey)) {
                JSONArray jsArr;
                try {
                    jsArr = jsObj.getJSONArray(mapModelKey);
                    if (jsArr != null) {
                        return jsArr.length();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } else if (mapModelKey.contains("[index]")) {
                // primKey is the text before "[index]". Example: "lines[index].parts" gives
                // "lines". Each element's count is added, so lines holding parts of sizes 2 and 1
                // give 3.
                String primKey = mapModelKey.substring(0,
                        mapModelKey.indexOf("[index]"));
                Log.e("primKey", primKey);

                int i = 0;
                // getJSONArray throws when primKey is missing, and the outer catch then returns 0.
                JSONArray primArr = jsObj.getJSONArray(primKey);
                int priArrCount = primArr.length();
                for (int prIn = 0; prIn < priArrCount; prIn++) {
                    JSONObject secJSObj = primArr.getJSONObject(prIn);
                    // secKey is everything after "[index].", so "lines[index].parts" gives
                    // "parts". An element of primKey without that array adds 0.
                    String secKey = mapModelKey.substring(mapModelKey
                            .indexOf("[index].") + "[index].".length());
                    Log.e("secKey", secKey);
                    i += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                }
                return (i == 0) ? 0 : i;
            } else if (mapModelKey.contains("[") && mapModelKey.contains("]")
                    && mapModelKey.contains(".")) {

                // Handles a literal index. Example: "lines[1].parts" gives primKey "lines", index
                // 1, and secKey "parts", which starts two characters past "]" to skip "].".
                int firstArrStartIndex = mapModelKey.indexOf("[");
                int firstArrEndIndex = mapModelKey.indexOf("]");
                String primKey = mapModelKey.substring(0,
                        mapModelKey.indexOf("["));
                if (jsObj.has(primKey)) {
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    if (primArr.length() > 0) {
                        JSONObject curJSObj = null;
                        int mapModelIndex = 0;
                        String secKey = mapModelKey.substring(
                                firstArrEndIndex + 2, mapModelKey.length());
                        try {
                            mapModelIndex = Integer
                                    .parseInt(mapModelKey
                                            .substring(
                                                    firstArrStartIndex + 1,
                                                    firstArrEndIndex)
                                            .trim());
                            Log.e("mapModelIndex ", mapModelIndex
                                    + " - getRepeatableCountFromDomain");
                        } catch (Exception e) {
                            // A non-numeric index is only logged, and mapModelIndex stays 0, so
                            // the first element is used.
                            Log.e("ERR3",
                                    "failed to convert "
                                            + mapModelKey.substring(
                                            firstArrStartIndex + 1,
                                            firstArrEndIndex).trim()
                                            + " to int");
                        }

                        // An index beyond the array's length makes getJSONObject throw, and the
                        // outer catch returns 0.
                        curJSObj = primArr.getJSONObject(mapModelIndex);

                        // A secKey found directly on the element is counted as an array. Otherwise
                        // secKey is resolved by a recursive call against that element.
                        if (curJSObj.has(secKey)) {
                            return curJSObj.getJSONArray(secKey).length();
                        } else {
                            return getRepeatableCountFromDomain(secKey,
                                    curJSObj.toString());
                        }
                    }
                }
            }else if(mapModelKey.contains(".")){
                // Object path. Example: "owner.items" gives primKey "owner" and secKey "items". An
                // array value is counted, a non-array value gives 0, and a key absent from "owner"
                // is resolved recursively inside it.
                String primKey = mapModelKey.substring(0,
                        mapModelKey.indexOf("."));
                Log.e("primKey for . ", primKey);

                String secKey = mapModelKey.substring(mapModelKey
                        .indexOf(".") + ".".length());

                JSONObject primaryObj = jsObj.getJSONObject(primKey);
                if(primaryObj.has(secKey)){
                    if(primaryObj.get(secKey) instanceof JSONArray) {
                        return primaryObj.getJSONArray(secKey).length();
                    }
                } else {
                    return getRepeatableCountFromDomain(secKey,
                            primaryObj.toString());
                }
            }


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Reached for every case that returns nothing earlier, so the count defaults to 0.
        return retVal;
    }

    /**
     * Deep-copies the section through a Gson round trip and replaces every "[index]" in the
     * serialized text, not only in the map key. Example: in = 2 turns "lines[index].qty" into
     * "lines[2].qty" in every field that contains it.
     */
    private MZMetaSection updateMapModelKey(
            MZMetaSection curSection, int in, String domObjJSonString) {
        String jsStr = new Gson().toJson(curSection);
        MZMetaSection retSec = new Gson().fromJson(
                jsStr.replace("[index]", "[" + in + "]"),
                MZMetaSection.class);
        return retSec;
    }

    //Custom code
    @Override
    public void onBackPressed() {
        // The domain JSON is cleaned with CommonUtilities.removeObjectFromJson and re-parsed, so
        // the form handed back holds the screen's latest serialized edits.
        try {
            if (domObjJSonString != null) {
                domObjJSonString = CommonUtilities.getInstance().removeObjectFromJson(new JSONObject(domObjJSonString), "").toString();
                inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // With EXCLUDE_FORMDEF_FORNAV the full definition is reattached with the current code,
        // version and both temp values. This path checks formDefinition for null, unlike the
        // navigation paths.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")){
            if(inspectionForm!=null && inspectionForm.getFormInstance()!=null && inspectionForm.getFormInstance().getFormDefinition()!=null && formDefinition!=null) {
                formDefinition.setFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
                formDefinition.setVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                formDefinition.setTempFormCode(inspectionForm.getFormInstance().getFormDefinition().getTempFormCode());
                formDefinition.setTempVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getTempVersionNumber());
                inspectionForm.getFormInstance().setFormDefinition(formDefinition);
                // Only with ENABLE_INSP_SUMMARY_TEMPLATE is the regrafted form also written back
                // to MZDataController.
                if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                    MZDataController.getInstance().setDomObjJSonString(getGson().toJson(inspectionForm));
                }
            }
        }

        //Custom code
        ExpandableListFragment.isEdited = isDataChangeDetected;
        // The same changed or unchanged split as left navigation decides what MainActivity
        // receives as its temp form.
        if(isFormChanged(inspectionForm)){
            MainActivity.getMainActivityInstance().setTempInspectionForm(getUpdatedInspectionFormIfFromValuesAreUpdate(setFormCodeAndVersionValues(inspectionForm)));
        }else{
            if(inspectionForm!=null) {
                inspectionForm.setFormInstance(InspectionActionHandler.getInstance().getExistingFormInstance());
                MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
            }else{
                // With no form, the activity finishes, and execution still continues to the
                // MainActivity update and super.onBackPressed below. In that case MainActivity
                // keeps its previous temp form.
                finish();
            }
        }
        // MainActivity's main form becomes the temp form set above.
        MainActivity.getMainActivityInstance().setInspectionForm(MainActivity.getMainActivityInstance().getTempInspectionForm());

        super.onBackPressed();
    }

    @Override
    public void performButtonClick(View bv) {
        if (bv.getTag() != null && bv.getTag() instanceof MZMetaField) {
            MZMetaField buttonField = (MZMetaField) bv.getTag();
            if(bv.getTag(com.selvimex.androidutils.R.id.mzbtn)!=null && bv.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String){
            }

            if (MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0).equalsIgnoreCase("go")) {
            }
        }
    }

    /**
     * Parses the integer between the first '[' and the first ']'. Example: "parts[3]" gives 3. A
     * missing bracket, null input or a non-numeric index such as "parts[x]" gives 0.
     */
    private int getIndex(String checkOutTo) {
        int retInd = 0;
        if(checkOutTo!=null && checkOutTo.indexOf('[')!=-1 && checkOutTo.indexOf(']')!=-1){
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", ""+checkOutTo.indexOf('['));
            Log.e("checkOutTo - ] index   ", ""+checkOutTo.indexOf(']'));
            // Assumes ']' comes after '[', since substring is given the two positions in that
            // order.
            String intString = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try{
                retInd = Integer.parseInt(intString);
            }catch (Exception e){
            }

            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));

        }
        return retInd;
    }


    /**
     * Handles three request codes: 2017 for the signature, 1452 for the form screen and the OTP
     * code. super.onActivityResult runs afterwards in every case, including unknown codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,   Intent data) {
        switch (requestCode) {

            // Signature captured for the feedback dialog
            case 2017:
                // Needs RESULT_OK and data. The signature is drawn locally right away and then
                // uploaded. On a successful upload it is attached to the form, stored as a local
                // file and loaded again from its server URL.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final byte[] bytes = data.getByteArrayExtra("imageBytes");
                        bitmapManager = new BitmapManager(InspectionEditActivity.this);
                        updateSignature(bytes);
                        final List<EntityAttachment> attachments = new ArrayList<>();
                        // Requires inspectionForm and imgSignature to be non-null when the
                        // callback runs, since both are used without checks.
                        bitmapManager.uploadBitmap(InspectionEditActivity.this, bytes, "CustomerSignatureImage", "jpg", new BitmapUploadListener() {
                            @Override
                            public void onBitmapUploadTaskStarted() {

                            }

                            @Override
                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                                Gson gson = new Gson();
                                try {
                                    if (mizeResponse != null) {
                                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {//
                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {//success

                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems());
                                                    // Only the first uploaded file is used; the items
                                                    // are serialized and its first element is taken.
                                                    jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                                    MZUploadFile uploadFile = gson.fromJson(jsonString, MZUploadFile.class);
                                                    EntityAttachment entityAttachment = new EntityAttachment();
                                                    entityAttachment.setUrl(uploadFile.getGeneratedFileName());
                                                    // FilenameUtils.getExtension takes the text after
                                                    // the last dot. Example: "a1b2.jpg" gives "jpg", and
                                                    // the name becomes "CustomerSignatureImage.jpg".
                                                    String fileExtension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
                                                    entityAttachment.setName("CustomerSignatureImage" + "." + fileExtension);
                                                    entityAttachment.setType("CustomerSignature");
                                                    attachments.add(entityAttachment);
                                                    // Appends to an existing attachment list, or creates
                                                    // a list holding just this attachment, which the
                                                    // feedback signature check then finds.
                                                    if (inspectionForm.getAttachments() != null) {
                                                        inspectionForm.getAttachments().add(entityAttachment);
                                                    } else {
                                                        inspectionForm.setAttachments(attachments);
                                                    }
                                                    String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                                    bitmapManager.copyInputStreamToFile(InspectionEditActivity.this, bytes, uploadGenFile);
                                                    // The URL combines the base URL with the attachment
                                                    // name and the encoded generated file name, the same
                                                    // name used for the local copy above.
                                                    String loadURL = CommonUtilities.getInstance().getBaseURL(InspectionEditActivity.this) + "/attachment/file?fileName=" + entityAttachment.getName()
                                                            + "&generatedFileName=" + uploadGenFile;

                                                    Glide.with(InspectionEditActivity.this).load(loadURL).into(imgSignature);
                                                }

                                            } else {
                                                // A non-success status or missing meta shows a
                                                // toast, while a null response is ignored with no
                                                // message.
                                                Toast.makeText(InspectionEditActivity.this, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(InspectionEditActivity.this, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    }
                }
                break;
            case 1452 :
                // Runs whatever the resultCode is. Like onCreate, it re-reads MZDataController and
                // reapplies the temp version values, then reloads the view and the menu.
                domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                try {
                    inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                    if(inspectionForm!=null && inspectionForm.getFormInstance()!=null && inspectionForm.getFormInstance().getFormDefinition()!=null
                            && inspectionForm.getFormInstance().getFormDefinition().getFormCode()!=null && !inspectionForm.getFormInstance().getFormDefinition().getFormCode().trim().isEmpty()){
                        // formDefinition is reloaded here only when the form has a non-blank form
                        // code and the feature is on.
                        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionEditActivity.this, "EXCLUDE_FORMDEF_FORNAV")) {
                            formDefinition = gson.fromJson(MZDataController.getInstance().getFormDefn(), FormDefinition.class);
                        }
                        inspectionForm = InspectionActionHandler.getInstance().setTemporaryValuesForPreviousVersion(inspectionForm);
                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionEditActivity.this, Utils.getInstance().getMetaStorageName(InspectionEditActivity.this,SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                // Rebuilds the menu, since the form's status, id or codes may have changed on the
                // form screen.
                invalidateOptionsMenu();

                break;
            case OTP_REQUEST_INTENT_ID:
                // Only a successful OTP on the isAClient path opens the feedback dialog; other
                // results do nothing.
                if(resultCode == RESULT_OK && Utils.getInstance().isAClient("bluestar")) {
                    try {
                        showUserFeedbackScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scales the decoded image to the view's measured size once it has been laid out, and uses the
     * raw bitmap otherwise. bytes and imgSignature must be non-null.
     */
    private void updateSignature(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if(imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0) {
            imgSignature.setImageBitmap(Bitmap.createScaledBitmap(bitmap, imgSignature.getMeasuredWidth(), imgSignature.getMeasuredHeight(), false));
        } else {
            imgSignature.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the inherited flag. onBackPressed has already copied its value to
        // ExpandableListFragment.isEdited before this runs.
        isDataChangeDetected = false;
        // With the launch-summary feature, MainActivity's stored validation response is cleared
        // when this screen is destroyed.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_INSP_LAUNCH_SUMMARY")){
            MainActivity.getMainActivityInstance().setValidationResponse(null);
        }
    }

    /**
     * PDI rules from the roles JSON. Every item starts hidden and is then shown per function code
     * and status. inspectionForm and its status must be non-null at the top, where they are read
     * before the null check below.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(InspectionEditActivity.this);
        String rolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionEditActivity.this);
        boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "IS_ADMIN", inspectionForm.getInspectionStatus());
        // The view-only check uses the PDI admin flag but reads IS_USER from the Inspection
        // module.
        boolean isViewOnly = determineIsViewOnly(rolesJson, inspectionForm.getInspectionStatus(), isAdmin);
        boolean isSaveEnabledForStatus = Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "SAVE", inspectionForm.getInspectionStatus());

        MenuItem item_save = menu.findItem(R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(R.id.insp_submit);
        MenuItem item_copy = menu.findItem(R.id.insp_copy);
        MenuItem item_delete = menu.findItem(R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        MenuItem item_download = menu.findItem(R.id.insp_download);
        MenuItem item_print_pdf = menu.findItem(R.id.insp_printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.insp_printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.insp_createQuote);
        MenuItem item_createSO = menu.findItem(R.id.insp_createSO);
        MenuItem item_createClaim = menu.findItem(R.id.insp_createClaim);

        item_createSO.setVisible(false);
        item_createClaim.setVisible(false);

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

        if(inspectionForm != null && inspectionForm.getInspectionStatus()!=null){
            handleInspectMenuItem(menu);
            // Actions that need an existing record require an id greater than 0, so an id of 0 is
            // treated like an unsaved form.
            if(inspectionForm.getId()!=null && inspectionForm.getId() > 0) {
                // Copy and create quote need only a connection and their function. Need info,
                // reject, delete, approve and submit also require that the form is not view-only.
                if(isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "COPY", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "NEED_INFO", inspectionForm.getInspectionStatus())) {
                    item_needInfo.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "RJCT", inspectionForm.getInspectionStatus())) {
                    item_reject.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "DELETE", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                }
                if(isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "APPR", inspectionForm.getInspectionStatus())) {
                    item_approve.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "SUBMIT", inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                }
                if(isInternetAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);

                }
            }
            // Save does not depend on the id or the connection. It needs a form that is not
            // view-only and either the SAVE function for this status or an admin on a Pending
            // form.
            if(!isViewOnly && (isSaveEnabledForStatus || (isAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }
            // The completed item appears only offline. Example: offline with CMPLTD enabled for
            // the status shows it, and any connection hides it.
            if(!isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"PDI", "CMPLTD", inspectionForm.getInspectionStatus())) {
                item_completed.setVisible(true);
            }
        }
    }

    /**
     * Privilege path for PDI. Approve, need info, reject and completed start hidden. Save, submit,
     * copy and delete follow their PDI privilege for the status, and the last four require an id.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(R.id.insp_submit);
        MenuItem item_copy = menu.findItem(R.id.insp_copy);
        MenuItem item_delete = menu.findItem(R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);

        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            //Save operation
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "PDI_SAVE", "PDI_SAVE_STATUS",
                    inspectionForm.getInspectionStatus())) {
                item_save.setVisible(true);
            } else {
                item_save.setVisible(false);
            }
            if (inspectionForm.getId() != null) {//Submit operation
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "PDI_SUBMIT", "PDI_SUBMIT_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                } else {
                    item_submit.setVisible(false);
                }
            } else {
                item_submit.setVisible(false);
            }
            handleInspectMenuItem(menu);
            if (inspectionForm.getId() != null) {//Copy operation
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "PDI_COPY", "PDI_COPY_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }

            if (inspectionForm.getId() != null) {//Delete operation
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "PDI_DELETE", "PDI_DELETE_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else {
                item_delete.setVisible(false);
            }

            if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                String curStatus = inspectionForm.getInspectionStatus();
            }
            // For a saved form, this final step hides save, submit, approve, need info and reject
            // again, and no later pass in onCreateOptionsMenu shows save or submit.
            if (inspectionForm.getId() != null) {
                item_save.setVisible(false);
                item_submit.setVisible(false);
                item_approve.setVisible(false);
                item_needInfo.setVisible(false);
                item_reject.setVisible(false);

            }
        }
    }

    /**
     * Approved, Deleted and Rejected are always view-only. Otherwise a user is view-only except on
     * NeedInfo or Draft, and anyone who is neither admin nor user is view-only. Example: a user on
     * Draft gets false, a user on Pending gets true, and an admin on Pending gets false. status
     * must be non-null.
     */
    private boolean determineIsViewOnly(String rolesJson, String status, boolean isAdmin) {
        boolean viewOnly = false;
        // IS_USER is read from the Inspection module for both the PDI and inspection callers.
        boolean isUser = Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson,"Inspection", "IS_USER", status);
        if(status.equalsIgnoreCase("Approved") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Rejected")) {
            viewOnly = true;
        }else{
            if(isUser && !status.equalsIgnoreCase("NeedInfo") && !status.equalsIgnoreCase("Draft")) {
                viewOnly = true;
            }else if(!isAdmin && !isUser){
                viewOnly = true;
            }
        }
        return viewOnly;
    }

    /**
     * Looks up R.id.insp_inspectItem; when the menu has no such item, nothing changes. For a
     * saved form, the item is shown when the main and temp form codes differ. With equal or
     * missing codes, it is shown when both versions are present and differ. Main "A" v1 against
     * temp "A" v2 shows it; the same code and version hide it. For an unsaved form, it is shown
     * when a temp code or temp version is present.
     */
    public void handleInspectMenuItem(Menu menu){
        // A null menu or a menu without the inspect item leaves everything unchanged.
        MenuItem item_inspect = null;
        if(menu!=null){
            item_inspect = menu.findItem(R.id.insp_inspectItem);
        }
        if(item_inspect!=null) {
            // Access is checked first. When isInspectMenuAccessAllowed denies it, the item is
            // hidden whatever the stored form codes and versions say.
            if (isInspectMenuAccessAllowed()) {
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    // All four values are read from the InspectionActionHandler singleton. The
                    // main values are set in onCreate under the launch-summary feature; the temp
                    // values are set elsewhere.
                    if (InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode.isEmpty() && InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        if (InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormCode)) {
                            item_inspect.setVisible(false);
                            if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty()) {
                                if (!InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                                    item_inspect.setVisible(true);
                                }
                            }
                        } else {
                            item_inspect.setVisible(true);
                        }
                    } else {
                        item_inspect.setVisible(false);
                        if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty()) {
                            if (!InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                                item_inspect.setVisible(true);
                            }
                        }
                    }
                } else {
                    // For an unsaved form the main values are not consulted, so any non-empty temp
                    // code or temp version shows the item.
                    if (InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        item_inspect.setVisible(true);
                    } else {
                        item_inspect.setVisible(false);
                        if (InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty()) {
                            item_inspect.setVisible(true);
                        }
                    }
                }
            } else {
                item_inspect.setVisible(false);
            }
        }
    }

    /**
     * Inspection rules from the roles JSON. They match the PDI rules with these differences: the
     * Inspection module is used, copy does not need a connection, and create quote is decided
     * again by source and tenant. inspectionForm and its status must be non-null at the top.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(InspectionEditActivity.this);
        String rolesJson = Utils.getInstance().getMenuOptionsRolesJson(InspectionEditActivity.this);
        boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "IS_ADMIN", inspectionForm.getInspectionStatus());
        boolean isViewOnly = determineIsViewOnly(rolesJson, inspectionForm.getInspectionStatus(), isAdmin);
        boolean isSaveEnabledForStatus = Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "SAVE", inspectionForm.getInspectionStatus());

        MenuItem item_save = menu.findItem(R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(R.id.insp_submit);
        MenuItem item_copy = menu.findItem(R.id.insp_copy);
        MenuItem item_delete = menu.findItem(R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        MenuItem item_download = menu.findItem(R.id.insp_download);
        MenuItem item_print_pdf = menu.findItem(R.id.insp_printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.insp_printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.insp_createQuote);
        MenuItem item_createSO = menu.findItem(R.id.insp_createSO);
        MenuItem item_createClaim = menu.findItem(R.id.insp_createClaim);

        item_createSO.setVisible(false);
        item_createClaim.setVisible(false);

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


        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            handleInspectMenuItem(menu);
            if(inspectionForm.getId()!=null && inspectionForm.getId() > 0) {
                if(Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "COPY", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }

                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "NEED_INFO", inspectionForm.getInspectionStatus())) {
                    item_needInfo.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "RJCT", inspectionForm.getInspectionStatus())) {
                    item_reject.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "DELETE", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                }
                if(isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "CREATE_QUOTE", inspectionForm.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }

                // This overrides the CREATE_QUOTE result above. For the SB_INSPECTION source in
                // edit mode, the item is shown unless the tenant code matches the one checked, and
                // any other source hides it.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {
                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                            && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                        item_createQuote.setVisible(false);
                    }else{
                        item_createQuote.setVisible(true);
                    }
                } else {
                    item_createQuote.setVisible(false);
                }

                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "APPR", inspectionForm.getInspectionStatus())) {
                    item_approve.setVisible(true);
                }
                if(isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "SUBMIT", inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                }
                if(isInternetAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }
            }
            // Same save rule as the PDI path: a form that is not view-only and either SAVE for the
            // status or an admin on a Pending form.
            if(!isViewOnly && (isSaveEnabledForStatus || (isAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }
            if(!isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionEditActivity.this, rolesJson, "Inspection", "CMPLTD", inspectionForm.getInspectionStatus())) {
                item_completed.setVisible(true);
            }
        }
    }

    /**
     * Privilege path for inspections. Save follows INSP_SAVE, with the company-group exception for
     * Pending forms. Submit, copy, delete and approve follow their privileges only for saved
     * forms, and unsaved forms hide them. The inspect item menu.findItem returns must exist,
     * because one tenant code hides it below without a check.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(R.id.insp_submit);
        MenuItem item_copy = menu.findItem(R.id.insp_copy);
        MenuItem item_delete = menu.findItem(R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        MenuItem item_inspectItem = menu.findItem(R.id.insp_inspectItem);

        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            //Save operation
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "INSP_SAVE", "INSP_SAVE_STATUS",
                    inspectionForm.getInspectionStatus())) {
                // The save privilege is checked against the current status through the
                // INSP_SAVE_STATUS list.
                item_save.setVisible(true);
            } else {
                //Company users may still save Pending inspections
                if(Utils.getInstance().getGroupName(InspectionEditActivity.this, "SB_INSPECTION").equalsIgnoreCase("company") && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
                    item_save.setVisible(true);
                } else {
                    item_save.setVisible(false);
                }
            }
            // An unsaved form has nothing to submit, copy, delete or approve on the server, so
            // each of these checks first requires an id.
            if (inspectionForm.getId() != null) {//Submit operation
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "INSP_SUBMIT", "INSP_SUBMIT_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                } else {
                    item_submit.setVisible(false);
                }
            } else {
                item_submit.setVisible(false);
            }
            handleInspectMenuItem(menu);
            if (inspectionForm.getId() != null) {//Copy operation
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "INSP_COPY", "INSP_COPY_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }

            if (inspectionForm.getId() != null) {//Delete operation
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "INSP_DELETE", "INSP_DELETE_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else {
                item_delete.setVisible(false);
            }

            if (inspectionForm.getId() != null) {//Approve operation
                if (AccessControlManager.getInstance().isAccessAllowed(InspectionEditActivity.this, "INSP_APPROVE", "INSP_APPROVE_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    item_approve.setVisible(true);
                } else {
                    item_approve.setVisible(false);
                }
            } else {
                item_approve.setVisible(false);
            }

            if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                String curStatus = inspectionForm.getInspectionStatus();
            }
            if (inspectionForm.getId() != null) {
            }

            // For this tenant code, inspect, copy and delete are hidden even after the privilege
            // checks above showed them.
            if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                item_inspectItem.setVisible(false);
                item_copy.setVisible(false);
                item_delete.setVisible(false);
            }
        }
    }

    /**
     * Chooses the privilege by source. SB_FORMS checks PDI_INSPECT against the PDI_SUBMIT_STATUS
     * list, and any other source checks INSP_INSPECT against INSP_INSPECT_STATUS. A null form
     * gives false.
     */
    private boolean isInspectMenuAccessAllowed() {
        boolean allowed = true;
        if(inspectionForm!=null){
            // selectedSrc must be non-null, since equalsIgnoreCase is called on it directly.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                if (!AccessControlManager.getInstance().isAccessAllowed(this, "PDI_INSPECT", "PDI_SUBMIT_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    allowed = false;
                }
            } else {
                if (!AccessControlManager.getInstance().isAccessAllowed(this, "INSP_INSPECT", "INSP_INSPECT_STATUS",
                        inspectionForm.getInspectionStatus())) {
                    allowed = false;
                }
            }
        } else {
            allowed = false;
        }
        return allowed;
    }

    /**
     * Dismisses only a dialog that is showing while the activity is not finishing, and only then
     * sets the field to null. Once the field is null, further calls do nothing.
     */
    public void closeProcessDialog() {
        if (optionProcessDialog != null && optionProcessDialog.isShowing() && !this.isFinishing()) {
            try {
                optionProcessDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                optionProcessDialog = null;
            }

        }
    }

    /**
     * Replaces the shared field with a new non-cancelable spinner; the old reference is dropped
     * without being dismissed here. Each call should therefore be paired with one
     * closeProcessDialog.
     */
    public void showProcessDialog() {
        optionProcessDialog = null;
        optionProcessDialog = new ProgressDialog(this);
        optionProcessDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        optionProcessDialog.setMessage("Loading Please wait...");
        optionProcessDialog.setIndeterminate(false);
        // setCancelable(false) stops the back key from dismissing the spinner, so only
        // closeProcessDialog removes it.
        optionProcessDialog.setCancelable(false);
        optionProcessDialog.show();
    }

    /**
     * Caches a deep copy of the FormInstance on InspectionActionHandler, which the navigation and
     * back paths restore later. With the feature on, the full definition is kept in formDefinition
     * and the form receives a trimmed one whose temp code and version equal the current ones, so
     * isFormChanged then returns false. The same form object is returned, changed in place.
     */
    private InspectionForm excludeFormDefAndUdateRequiredValuesForSummary(InspectionForm form){
        if(form!=null && form.getFormInstance()!=null){
            final Gson gson = new Gson();
            // The Gson round trip gives the cached copy its own objects, so trimming the
            // definition below does not affect the cache.
            InspectionActionHandler.getInstance().setExistingFormInstance(gson.fromJson(gson.toJson(form.getFormInstance()), FormInstance.class));
            if(AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")) {
                try {
                    if (form.getFormInstance().getFormDefinition() != null) {
                        formDefinition = form.getFormInstance().getFormDefinition();
                        FormDefinition definition = new FormDefinition();
                        definition.setFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                        definition.setVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                        definition.setTempFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                        definition.setTempVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                        form.getFormInstance().setFormDefinition(definition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return form;
    }

    /**
     * With the feature on, the form's code and version are copied into formDefinition and that
     * shared object is attached to the form. Every form passed here then holds the same definition
     * instance. A null form, instance or formDefinition throws inside the try, and the exception
     * is only printed.
     */
    private InspectionForm setFormCodeAndVersionValues(InspectionForm form){
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")) {
            try {
                if(form!=null && form.getFormInstance()!=null && form.getFormInstance().getFormDefinition()!=null){
                    formDefinition.setFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                    formDefinition.setVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                }
                // This runs even when the form's definition was null, so such a form still
                // receives formDefinition as long as it has an instance.
                form.getFormInstance().setFormDefinition(formDefinition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return form;
    }

    /**
     * Returns true at the first attribute named "isdynamic" with the value "Y", both compared
     * without case. An empty list gives false. Null names or values in the list throw.
     */
    private boolean isDynamicEnabled(List<FieldProperties> attributesList) {
        boolean isDynamic = false;
        for(int att = 0; att<attributesList.size(); att++){
            if(attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y")){
                isDynamic = true;
                break;
            }
        }
        return isDynamic;
    }

    /**
     * Called from the save listener and directly for an offline save, where mizeResponse is null.
     * resInspectionForm must have a form instance, because the definition is read at the
     * MZDataController write without a check.
     */
    private void handleOnSaveSuccess(final MizeResponse mizeResponse, InspectionForm resInspectionForm) {
        if(resInspectionForm!=null && resInspectionForm.getFormInstance()!=null && resInspectionForm.getFormInstance().getFormDefinition()!=null){
            resInspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(resInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
            resInspectionForm.getFormInstance().getFormDefinition().setTempFormCode(resInspectionForm.getFormInstance().getFormDefinition().getFormCode());
            // The field list is registered with MainActivity under alias names only when the
            // definition carries a non-empty form field list.
            if(resInspectionForm.getFormInstance().getFormDefinition().getForm()!=null && resInspectionForm.getFormInstance().getFormDefinition().getForm().getFields()!=null && resInspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size()>0) {
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(resInspectionForm.getFormInstance().getFormDefinition().getForm().getFields());
            }
        }
        MZDataController.getInstance().setFormDefn(gson.toJson(resInspectionForm.getFormInstance().getFormDefinition()));
        // The trimmed form is final because the restart listener below reads its status.
        final InspectionForm form = excludeFormDefAndUdateRequiredValuesForSummary(resInspectionForm);
        String tempMeta = new OfflineDataHelper().getEntityFromDB(MainActivity.getInstance(), Utils.getInstance().getMetaStorageName(MainActivity.getInstance(),"SB_INSPECTION") + "_META_JSON");
        MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
        updateMetaTemplate(new Gson().toJson(form), mzMetaSummary);
        MZDataController.getInstance().setDomObjJSonString(gson.toJson(form));
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

        String msg = "";
        // Every step is null-checked, so the offline call with a null response simply gets the
        // plain message.
        if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getAppMessages()!=null) {
            List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
            for (AppMessage cuMsg : appMsgList) {
                if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                    msg = cuMsg.getShortDesc();
                }
            }
        }
        // Example: a matched message "Posting failed" gives "Posting failed\n Saved successfully",
        // and no match gives " Saved successfully".
        if(msg!=null && msg.trim().length()>0) {
            msg += "\n Saved successfully";
        } else {
            msg = " Saved successfully";
        }

        // The same restart rules as updateSuccessResponse apply, with one difference: the response
        // meta is also passed as APP_MSG_META, so the restarted screen can seed MainActivity's
        // meta from it.
        CommonUtilities.getInstance().showDialog(InspectionEditActivity.this, null, "Info", msg , "Ok",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent refreshIntent = new Intent(InspectionEditActivity.this, InspectionEditActivity.class);
                        refreshIntent.putExtras(getIntent().getExtras());
                        refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionEditActivity.this, "inspection_summary_domain.json"));
                        refreshIntent.putExtra("IS_NEW", false);
                        // A Pending result restarts in MODE 3 without a selection index, and other
                        // statuses restart in MODE 4.
                        if(form.getInspectionStatus().equalsIgnoreCase("Pending")) {
                            MODE = 3;
                        } else {
                            // For new forms, selection indexes above 4 are lowered by 2, as in
                            // updateSuccessResponse. Example: 5 becomes 3.
                            if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                                if(getCurSelectedItem()<=4) {
                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                } else {
                                    refreshIntent.putExtra("CUR_SEL_IND", (getCurSelectedItem() - 2));
                                }
                            } else {
                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                            }
                            MODE = 4;
                        }
                        refreshIntent.putExtra("MODE", MODE);
                        refreshIntent.putExtra("STATUS_CODE", form.getInspectionStatus());
                        if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getAppMessages()!=null) {
                            refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                            // ERR_MAP and APP_MSG_META are added only when a response exists, so
                            // an offline save restarts with the extras the launching intent
                            // carried.
                            refreshIntent.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                        }
                        // REFRESH true makes the restarted instance skip lock acquisition in
                        // onCreate.
                        refreshIntent.putExtra("REFRESH", true);
                        startActivity(refreshIntent);
                        finish();
                    }
                });
    }
}
