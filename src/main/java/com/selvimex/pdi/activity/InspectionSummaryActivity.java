/*
 * Drives the summary screen for one inspection form on top of MZDyTemplateActivity. onCreate picks
 * a mode from the intent and the form status, loads the summary template, fills shared singletons
 * (the MainActivity instance, MZDataController, InspectionActionHandler, InspectionSpecs) and
 * reuses or acquires an entity lock. The options menu is built in layered passes from role JSON or
 * privileges, tenant codes and connectivity. Each menu action turns the domObjJSonString working
 * copy into an InspectionForm and sends it through InspectionActionHandler. Results either rebuild
 * the screen or relaunch this activity with refresh extras, and child screens return through
 * onActivityResult, which rereads that JSON from MZDataController.
 */
package com.selvimex.pdi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZDyTemplateActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.pdi.meta.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as MODE, SB_NAME, inspectionForm, domObjJSonString, sectionGroupArr, domUtils,
 * intentProgress, summaryProgress, left_nav_form_section and the entity lock flags are not
 * declared in this class. They are inherited from MZDyTemplateActivity, and this class reads and
 * rewrites them directly, so their meaning is shared with the base class's own loading code
 * (loadHeaderSummary, loadGridCards, updateAndReloadUI and so on).
 */
public class InspectionSummaryActivity extends MZDyTemplateActivity {

    /**
     * Spinner shown while a menu action waits for its AsyncTaskListener. showProcessDialog always
     * creates a new dialog and stores it here, and closeProcessDialog dismisses it and nulls the
     * field. The field therefore refers only to the most recently shown dialog.
     */
    ProgressDialog optionProcessDialog = null;
    /**
     * Full form definition, kept when the EXCLUDE_FORMDEF_FORNAV feature is on. It is assigned in
     * onCreate, in excludeFormDefAndUdateRequiredValuesForSummary and in the 1452 result branch.
     * The navigation paths and setFormCodeAndVersionValues write the current code and version into
     * it and attach it to a form, so one of those assignments must have run before them.
     */
    private FormDefinition formDefinition;
    /**
     * Shared Gson instance. Several methods serialize an object and parse it straight back, which
     * yields a new object graph, so the result can be changed without touching the original.
     */
    private Gson gson = new Gson();

    /**
     * Runs only when the activity was started with FROM_NAV_UTILS set to true and a non-null
     * SELECTED_SRC. In that case it registers content_frame_form as the form container and
     * initializes common features for that source in InspectionSpecs. Otherwise nothing is
     * initialized here, and later reads of InspectionSpecs, such as selectedSrc in the menu code,
     * see values that were set before this screen opened.
     */
    private void checkAndInitializeCommonProps() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("FROM_NAV_UTILS", false) && bundle.getString("SELECTED_SRC") != null) {
            InspectionSpecs.getInstance().setFormContainerID(this, com.selvimex.pdi.R.id.content_frame_form);
            InspectionSpecs.getInstance().initCommonFeatures(this, com.selvimex.pdi.R.id.content_frame_form, bundle.getString("SELECTED_SRC"));
        }
    }

    /**
     * The order of steps matters. SB_NAME, the common props, MODE and summaryTemplateConfigJson
     * are all assigned before super.onCreate, while view fields such as left_nav_form_section are
     * used only after it. When FEATURE_INSP_LAUNCH_SUMMARY is on, this method also pushes meta,
     * status and the complete form into MainActivity and InspectionActionHandler, and secures the
     * entity lock for MODE 4.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // SB_NAME selects the stored meta record: getMetaStorageName(this, SB_NAME) + "_META_JSON"
        // is the entity read back every time the UI is reloaded. onCreateOptionsMenu also branches
        // on it (SB_FORMS against everything else), so with this value the Inspection menu rules
        // apply.
        SB_NAME = "SB_INSPECTION";

        checkAndInitializeCommonProps();

        // getExtras() is dereferenced directly, so this activity must be started with extras.
        // getInt returns 0 when the MODE key is absent.
        MODE = this.getIntent().getExtras().getInt("MODE");
        // IS_NEW overrides whatever MODE was passed in, including the MODE put by the refresh and
        // copy intents.
        if (this.getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;          // 5 marks a new inspection
        }
        // Every launch that is not new is narrowed to 3 or 4 from the form status, and the MODE
        // extra passed in is not kept. Example: status "Pending" gives 3. "draft" in any letter
        // case, "NeedInfo", a null status or a null inspectionForm all give 4. Only MODE 4 tries
        // to take the entity lock further down.
        if (MODE != 5) {
            if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && !inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft") && !inspectionForm.getInspectionStatus().equalsIgnoreCase("NeedInfo")) {
                MODE = 3;
            } else {
                MODE = 4;
            }
        }

        // A caller may supply its own summary layout JSON in SUMMARY_TEMPLATE_JSON. Without it,
        // the bundled asset inspection_summary_template_config.json is loaded.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON")) {
            summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
        } else {
            summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "inspection_summary_template_config.json");
        }

        super.onCreate(savedInstanceState);

        // All of this block depends on FEATURE_INSP_LAUNCH_SUMMARY. Without that feature no lock
        // is taken here, MainActivity's meta, status and form are not refreshed from this screen,
        // and InspectionActionHandler's main form values keep whatever they held before.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_INSP_LAUNCH_SUMMARY")) {
            left_nav_form_section.setVisibility(View.VISIBLE);
            // These InspConstants flags are static and shared with other screens.
            // IS_IT_IN_EDIT_MODE being true is one of the conditions onCreateOptionsMenu and
            // enableInspOptionMenusBasedOnFunctions check before offering the quote, SO and claim
            // items.
            InspConstants.IS_IT_IN_EDIT_MODE = true;
            InspConstants.IS_IT_NEW_INSPECTION = false;
            String meatStr = getIntent().getStringExtra("APP_MSG_META");
            // APP_MSG_META is optional. Gson.fromJson returns null for a null string, so
            // MainActivity is then given a null meta.
            MainActivity.getMainActivityInstance().setMetaData(new Gson().fromJson(meatStr, Meta.class));
            MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());

            // With EXCLUDE_FORMDEF_FORNAV, the summary works on a trimmed definition. The full one
            // held by MZDataController is parsed here so the navigation paths can put it back
            // before opening the form screen.
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")) {
                formDefinition = gson.fromJson(MZDataController.getInstance().getFormDefn(), FormDefinition.class);
            }
            if (inspectionForm != null) {
                // The complete form from MZDataController becomes MainActivity's form. Its
                // formCode, versionNumber and formInstance are copied into
                // InspectionActionHandler's main fields, which handleInspectMenuItem later
                // compares with the temp fields. An empty code leaves all three main fields
                // unchanged, and an empty version leaves only mainFormVersion unchanged.
                if (MZDataController.getInstance().getCompleteInspForm() != null) {

                    MainActivity.getMainActivityInstance().setInspectionForm(MZDataController.getInstance().getCompleteInspForm());
                    if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null) {
                        if (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
                            InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();
                            if (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber().isEmpty()) {
                                InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
                            }
                            InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
                        }
                    }
                }
                // A separate copy of the form instance, made by a Gson round trip, is kept as the
                // existing instance, so later edits to the live form do not reach it. The left
                // navigation click puts this copy back when isFormChanged reports no change.
                InspectionActionHandler.getInstance().setExistingFormInstance(gson.fromJson(gson.toJson(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()), FormInstance.class));
                // Reuse an existing lock token, otherwise acquire the lock
                if (inspectionForm != null && MODE == 4) {
                    // A token that is only whitespace counts as missing and leads to a fresh
                    // acquire. A reused token marks the lock as self-acquired, without asking the
                    // lock service again.
                    if (inspectionForm.getEntityLockInfo() != null && inspectionForm.getEntityLockInfo().getLockToken() != null && !inspectionForm.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = inspectionForm.getEntityLockInfo().getLockToken();
                        entityLockInfo = inspectionForm.getEntityLockInfo();
                    } else {
                        // The form id, category, inspection code and status identify the entity to
                        // PerformEntityLock. The outcome arrives through the listener: success
                        // takes ownership, and failure drops the screen to MODE 3.
                        PerformEntityLock.getInstance().acquireLock(this, inspectionForm.getId() + "", inspectionForm.getFormCategory(), inspectionForm.getInspectionCode(), inspectionForm.getInspectionStatus(), new EntityLockListener() {
                            @Override
                            public void onLockSuccess(EntityLock entityLockInfo) {
                                // The new lock has to be recorded in three places that must agree:
                                // this activity's fields, the domain JSON string (parsed, given
                                // the lock, then serialized again) and MainActivity's fields and
                                // form, with holdLock set to "Y". inspectionForm is replaced by
                                // the updated copy because onBackPressed reads the token from it
                                // when releasing.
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
                                MainActivity.getMainActivityInstance().getInspectionForm().setEntityLockInfo(MainActivity.getMainActivityInstance().entityLockInfo);
                                inspectionForm = tempInspectionForm;
                                isOutsideEntityLock = false;
                                updateEntityLockIcon();
                            }

                            @Override
                            public void onLockFailure(String resp) {
                                // When the lock can't be obtained, the service message is shown
                                // and the screen switches to MODE 3. MainActivity is told the
                                // entity is locked outside, and the UI is rebuilt from the current
                                // domain JSON and the stored meta. invalidateOptionsMenu reruns
                                // onCreateOptionsMenu so that lock-dependent items such as delete,
                                // save and submit are evaluated again.
                                CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, "", getResources().getString(R.string.lock_failed_heading), resp, "OK");
                                isOutsideEntityLock = true;
                                MODE = 3;
                                MainActivity.getMainActivityInstance().isOutsideEntityLock = isOutsideEntityLock;
                                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                invalidateOptionsMenu();
                                updateEntityLockIcon();
                            }
                        });
                    }
                }
            }
        }

        // Opens the full form screen, but only for a saved form, because a null id does nothing.
        // inspectionForm is first refreshed from domObjJSonString so edits made on detail screens
        // are included, and a trimmed definition is expanded when needed. Then the handover is
        // chosen: a changed code or version sends a definition reduced to code, version and temp
        // values, while an unchanged form gets the untouched existing instance back.
        left_nav_form_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectionForm.getId() != null) {
                    try {
                        if (domObjJSonString != null) {
                            inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // formDefinition must already hold the full definition from onCreate or a
                    // later reload. Only its code and version are overwritten from the current
                    // form before it is attached.
                    if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSummaryActivity.this, "EXCLUDE_FORMDEF_FORNAV")) {
                        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                            formDefinition.setFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            formDefinition.setVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                            inspectionForm.getFormInstance().setFormDefinition(formDefinition);
                        }
                    }
                    // Example: code F1 with temp code F1, and version 2 against temp version 1,
                    // counts as changed. getUpdatedInspectionFormIfFromValuesAreUpdate then
                    // reduces the definition to the four code and version values before the form
                    // is parked in MainActivity.
                    if (isFormChanged(inspectionForm)) {
                        MainActivity.getMainActivityInstance().setTempInspectionForm(getUpdatedInspectionFormIfFromValuesAreUpdate(setFormCodeAndVersionValues(inspectionForm)));
                    } else if (inspectionForm != null) {
                        inspectionForm.setFormInstance(InspectionActionHandler.getInstance().getExistingFormInstance());
                        MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm);
                    }
                    Bundle bundle = new Bundle();
                    // Launch meta is put back into MainActivity only while no validation response
                    // is held there. onDestroy clears that response, so a later summary launch can
                    // restore meta again.
                    if (MainActivity.getMainActivityInstance().getValidationResponse() == null && getIntent().getStringExtra("APP_MSG_META") != null) {
                        String meatStr = getIntent().getStringExtra("APP_MSG_META");
                        MainActivity.getMainActivityInstance().setMetaData(new Gson().fromJson(meatStr, Meta.class));
                    }
                    // The temp form is parked in MZDataController before launch. The form screen
                    // returns under request code 1452, and onActivityResult then rereads the
                    // domain JSON from MZDataController and rebuilds the summary.
                    MZDataController.getInstance().setCompleteInspForm(MainActivity.getMainActivityInstance().getTempInspectionForm());
                    bundle.putBoolean("jsonStringDataFromSummary", true);
                    bundle.putString("product_id", inspectionForm.getId().toString());
                    bundle.putString("screenName", "PDI_LIST");
                    Intent i = new Intent(InspectionSummaryActivity.this, InspectionFormActivity.class);
                    i.putExtras(bundle);
                    InspectionSummaryActivity.this.startActivityForResult(i, 1452);
                }
            }
        });
    }

    /**
     * Shows the lock marker only while isOutsideEntityLock is true. It is called after each lock
     * outcome so the marker follows the current flag.
     */
    private void updateEntityLockIcon() {
        if (isOutsideEntityLock) {
            entityLockIconText.setVisibility(View.VISIBLE);

        } else {
            entityLockIconText.setVisibility(View.GONE);

        }
    }

    /**
     * Under the same feature flag that set meta in onCreate, clears the validation response held
     * by MainActivity when this screen is destroyed. Later meta-restore checks then see null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_INSP_LAUNCH_SUMMARY")) {
            MainActivity.getMainActivityInstance().setValidationResponse(null);
        }
    }

    /**
     * The bar runs from 0 to 100. The instance's progress is rounded to the nearest whole number:
     * 66.5 becomes 67 and 33.4 becomes 33. Without a form or form instance, the bar keeps its
     * previous value.
     */
    @Override
    protected void updateSummaryProgress() {
        summaryProgress.setMax(100);
        if (inspectionForm != null && inspectionForm.getFormInstance() != null) {
            summaryProgress.setProgress((int) Math.round(inspectionForm.getFormInstance().getProgress().doubleValue()));
        }
    }

    /**
     * Handles the record actions defined in the template JSON. "add" opens the detail editor, and
     * "Call" dials a number read from the domain model. The switch on the action string is
     * case-sensitive, and any other action value is ignored.
     */
    @Override
    protected void handleRecordActions(JSONObject objRecAction, TextView txtRecAction) {
        if (objRecAction != null && objRecAction.optString("action") != null) {
            switch (objRecAction.optString("action")) {
                case "add": {
                    String viewTag = objRecAction.optString("actionTag");
                    if (viewTag != null && !viewTag.isEmpty()) {
                        // getScreenPosition maps a view tag to groupPosition and childPosition.
                        // Both keys must be present, because the Integers are unboxed for
                        // loadDetailsScreen. Without a tag, the editor opens at group 0, child 0.
                        Map<String, Integer> positionMap = getScreenPosition(viewTag);
                        loadDetailsScreen(positionMap.get("groupPosition"), positionMap.get("childPosition"), true);
                    } else {
                        loadDetailsScreen(0, 0, false);
                    }

                    break;
                }

                case "Call": {
                    String phoneKey = objRecAction.optString("mapModelKey");
                    if (phoneKey != null && !phoneKey.isEmpty()) {
                        // The phone number is looked up in the current domain model through
                        // domUtils under the template's mapModelKey. domUtils is replaced in
                        // onActivityResult after a detail edit, so it reflects the latest edits.
                        String rawPhoneNumber = domUtils.getValue(phoneKey);
                        // A blank number dims the action to 40% opacity instead of dialing.
                        // ACTION_DIAL only opens the dialer with the number filled in and needs no
                        // call permission. resolveActivity returns null when no app can handle it,
                        // so nothing is started then.
                        if (rawPhoneNumber != null && rawPhoneNumber.trim().length() > 0) {

                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + rawPhoneNumber));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } else {
                            txtRecAction.setAlpha(0.4f);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Opens InspectionEditActivity for one section. Bulk data travels through MZDataController
     * (section groups and domain JSON), while positions, the error map, the lock flag and the
     * template string go as extras. The non-cancelable spinner stays up until onActivityResult
     * dismisses it when the child returns.
     */
    @Override
    public void loadDetailsScreen(int gPos, int cPos, boolean ref_add) {
        try {
            intentProgress = new ProgressDialog(this);
            intentProgress.setMessage("Loading Please wait...");
            intentProgress.setIndeterminate(false);
            intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            intentProgress.setCancelable(false); // cannot be dismissed with the back button
            if (!this.isFinishing()) //check if activity not finished
            {
                intentProgress.show(); //display the modal with message
            }
            // Writing to MZDataController before startActivityForResult lets the edit screen work
            // on current data. Request code 225 is matched in onActivityResult, which reads the
            // domain JSON back from MZDataController and reloads the cards in place.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

            Intent intent = new Intent(this, InspectionEditActivity.class);
            // Only new inspections pass MODE and IS_NEW. For any other mode, the edit screen
            // receives neither extra.
            if (MODE == 5) {
                intent.putExtra("MODE", MODE);
                intent.putExtra("IS_NEW", true);
            }
            intent.putExtra("GROUP_POS", gPos);
            intent.putExtra("CHILD_POS", cPos);
            intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
            // The edit screen is told whether the entity is locked outside this session, using the
            // same flag that hides save, submit and delete in the menu.
            intent.putExtra("isEntityLocked", isOutsideEntityLock);
            intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            startActivityForResult(intent, 225);
        } catch (Exception ex) {
            Log.e("ERROR1", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * A grid card carries its target section in viewTag, and a card without one is ignored. Grid
     * cards always open the editor with ref_add false. Any failure in the lookup or the launch is
     * printed and swallowed.
     */
    @Override
    protected void handleGridCardsClick(JSONObject objViewTag) {
        try {
            if (objViewTag != null && objViewTag.optString("viewTag") != null && !objViewTag.optString("viewTag").isEmpty()) {
                String viewTag = objViewTag.optString("viewTag");
                Map<String, Integer> positionMap = getScreenPosition(viewTag);
                loadDetailsScreen(positionMap.get("groupPosition"), positionMap.get("childPosition"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility is decided in passes, and later passes win. First come localized titles, then
     * role-JSON rules or privilege rules, split by SB_NAME. Next, only when there is no role JSON,
     * come lock, print and tenant rules, then offline hiding, then the lock hook, and finally a
     * per-tenant override. Every invalidateOptionsMenu call reruns this whole sequence.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating prevents duplicate items when the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.inspection_action_menu, menu);
        MenuItem item_save = menu.findItem(com.selvimex.pdi.R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(com.selvimex.pdi.R.id.insp_submit);
        MenuItem item_copy = menu.findItem(com.selvimex.pdi.R.id.insp_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.pdi.R.id.insp_delete);
        MenuItem item_inspectItem = menu.findItem(com.selvimex.pdi.R.id.insp_inspectItem);
        MenuItem item_reject = menu.findItem(com.selvimex.pdi.R.id.insp_reject);
        MenuItem item_needInfo = menu.findItem(com.selvimex.pdi.R.id.insp_needInfo);
        menu.findItem(com.selvimex.pdi.R.id.insp_form);
        MenuItem item_download = menu.findItem(com.selvimex.pdi.R.id.insp_download);
        MenuItem printFilterForm = menu.findItem(R.id.insp_printFilterForm);
        MenuItem printFullForm = menu.findItem(R.id.insp_printFullForm);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.pdi.R.id.insp_printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(com.selvimex.pdi.R.id.insp_printBlankPdf);
        MenuItem item_createQuote = menu.findItem(com.selvimex.pdi.R.id.insp_createQuote);
        MenuItem item_createSO = menu.findItem(com.selvimex.pdi.R.id.insp_createSO);
        MenuItem item_createClaim = menu.findItem(com.selvimex.pdi.R.id.insp_createClaim);
        displayLocaleLabelsForOptionsMenu(menu);
        // A non-null roles JSON means menu options are configured per role and status through
        // Utils.isMenuOptionEnabled. A null value falls back to AccessControlManager privileges.
        String strRoles = Utils.getInstance().getMenuOptionsRolesJson(this);
        // onCreate sets SB_NAME to SB_INSPECTION, so a launch through it reaches the Inspection
        // branch. The SB_FORMS branch applies only if SB_NAME holds that value when the menu is
        // built.
        if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
            if (strRoles != null) {
                enablePDIOptionMenusBasedOnFunctions(menu);
            } else {
                checkPrivilegesForPDI(menu);
            }
        } else {
            if (strRoles != null) {
                enableInspOptionMenusBasedOnFunctions(menu);
            } else {
                checkPrivilegesForInspection(menu);
            }
        }
        // This block applies only on the privilege path. With role JSON, these rules are skipped
        // and the visibility chosen by the enable methods stands until the offline and tenant
        // passes below.
        if (strRoles == null) {
            if (inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null) {
                // With entity locking enabled and the record locked outside this session, the
                // changing actions delete, save and submit are hidden.
                if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK") && isOutsideEntityLock) {
                    item_delete.setVisible(false);
                    item_save.setVisible(false);
                    item_submit.setVisible(false);
                }
            }
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // Printing needs both the FEATURE_PRINT_PDF feature and a connection. Download is
                // hidden in both cases.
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
                // Quote, SO and claim are considered only on the inspection source in edit mode.
                // With a tenant code present, three listed codes each hide their own set of items,
                // and any other code leaves the earlier visibility unchanged. A missing config
                // source or tenant code shows all three.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {

                    // The third listed code hides nearly every action, and the final tenant pass
                    // at the end of this method hides the same items again, plus inspect.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            item_createQuote.setVisible(false);
                            item_createSO.setVisible(false);
                            item_createClaim.setVisible(false);
                        } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
                            item_delete.setVisible(false);
                            item_download.setVisible(false);
                            item_copy.setVisible(false);
                            item_createQuote.setVisible(false);
                            item_createSO.setVisible(false);
                            item_createClaim.setVisible(false);
                        } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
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
                    } else {
                        item_createQuote.setVisible(true);
                        item_createSO.setVisible(true);
                        item_createClaim.setVisible(true);
                    }
                } else {
                    item_createQuote.setVisible(false);
                    item_createSO.setVisible(false);
                    item_createClaim.setVisible(false);
                }
                // For inspection only, print Filtered Form Version
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    printFilterForm.setVisible(true);
                }
                // isAClient is a separate client check. For it, the full-form print is hidden even
                // when it was shown just above.
                if (Utils.getInstance().isAClient("lp")) {
                    printFullForm.setVisible(false);
                }
            } else {
                // Every action hidden here uses the form id in onOptionsItemSelected, so none is
                // offered for an unsaved form. Two tenant codes also lose submit, copy and inspect
                // on a new form.
                item_download.setVisible(false);
                printFilterForm.setVisible(false);
                printFullForm.setVisible(false);
                item_print_pdf.setVisible(false);
                item_print_blank_pdf.setVisible(false);
                item_createQuote.setVisible(false);
                item_createSO.setVisible(false);
                item_createClaim.setVisible(false);
                // Hide submit, copy and inspect for these tenants
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                    if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
                        item_submit.setVisible(false);
                        item_copy.setVisible(false);
                        item_inspectItem.setVisible(false);
                    }
                    if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
                        item_submit.setVisible(false);
                        item_copy.setVisible(false);
                        item_inspectItem.setVisible(false);
                    }
                }
            }
        }

        // Offline, print, download, quote, SO, claim, submit, delete and copy are hidden
        // regardless of earlier passes. Save, approve and inspect are not touched here.
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {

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
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
            hideMenuItemsForLockedEntity(menu);
        }
        // This override runs after every other pass, so for this tenant code the listed items stay
        // hidden whatever the role, privilege or connectivity rules decided.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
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

    /**
     * super is called first and its result is ignored. Next, domObjJSonString is passed through
     * removeObjectFromJson, and then the item id is dispatched. Save, submit and approve each
     * accept two ids. Save, submit, inspect, copy and form rebuild the form from the JSON, while
     * delete, quote, SO, claim, approve, download and print use the inspectionForm field.
     * Unmatched ids return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        try {
            // A JSONException leaves domObjJSonString as it was.
            domObjJSonString = CommonUtilities.getInstance().removeObjectFromJson(new JSONObject(domObjJSonString), "").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_saveItem || item.getItemId() == com.selvimex.pdi.R.id.saveItem) {
            setSKUEquipmentSerial();
            if (domObjJSonString != null) {
                final AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        try {
                            if (response != null && response.getMeta() != null) {
                                Gson gson = new Gson();
                                // The error map is replaced on every response, success included,
                                // so stale errors from a previous attempt do not remain.
                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    ExpandableListFragment.isEdited = false;
                                    if (response.getItems() != null) {
                                        String jsonString = gson.toJson(response.getItems().get(0));
                                        InspectionForm resInspectionForm = new Gson().fromJson(jsonString, InspectionForm.class);
                                        handleOnSaveSuccess(response, resInspectionForm);
                                    }

                                } else {
                                    String msg = "";
                                    setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                    for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                        msg += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n"; //Display Error response
                                    }
                                    MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(response.getMeta()), Meta.class));
                                    CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, "", "Failed to Save", msg, "OK");

                                    if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                        if (response.getItems().get(0) != null) {
                                            String failureInspectionJson = new Gson().toJson(response.getItems().get(0));
                                            if (failureInspectionJson != null) {
                                                InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                                if (failureSvcPlan != null) {
                                                    // Temp code and version are set equal to the
                                                    // returned values. isFormChanged therefore reports
                                                    // no change for this form until the user picks
                                                    // another code or version.
                                                    if (failureSvcPlan != null && failureSvcPlan.getFormInstance() != null && failureSvcPlan.getFormInstance().getFormDefinition() != null) {
                                                        failureSvcPlan.getFormInstance().getFormDefinition().setTempVersionNumber(failureSvcPlan.getFormInstance().getFormDefinition().getVersionNumber());
                                                        failureSvcPlan.getFormInstance().getFormDefinition().setTempFormCode(failureSvcPlan.getFormInstance().getFormDefinition().getFormCode());
                                                    }
                                                    // The full definition is stored in MZDataController
                                                    // before
                                                    // excludeFormDefAndUdateRequiredValuesForSummary
                                                    // trims it, so the navigation paths can restore it
                                                    // later.
                                                    MZDataController.getInstance().setFormDefn(gson.toJson(failureSvcPlan.getFormInstance().getFormDefinition()));
                                                    failureSvcPlan = excludeFormDefAndUdateRequiredValuesForSummary(failureSvcPlan);
                                                    updateAndReloadUI(new Gson().toJson(failureSvcPlan), new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                }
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
                    tempForm = setFormCodeAndVersionValues(tempForm);
                    tempForm = InspectionActionHandler.getInstance().removeTemporaryValuesOfFormDef(getUpdatedInspectionFormIfFromValuesAreUpdate(tempForm));
                    // For a saved form, the spinner is shown only when online. A form without an
                    // id always shows it. Both paths call the same save method.
                    if (tempForm != null && tempForm.getId() != null) {
                        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                            //display the modal with message
                            showProcessDialog();
                        }
                        InspectionActionHandler.getInstance().saveInspectionForm(tempForm, true, saveTaskListener);
                        // Offline, the local form is treated as saved straight away:
                        // handleOnSaveSuccess runs with a null response. The message is then just
                        // " Saved successfully", and the refresh intent carries no new ERR_MAP or
                        // APP_MSG_META.
                        if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                            ExpandableListFragment.isEdited = false;
                            handleOnSaveSuccess(null, tempForm);
                        }
                    } else {
                        //display the modal with message
                        showProcessDialog();
                        InspectionActionHandler.getInstance().saveInspectionForm(tempForm, true, saveTaskListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_submit || item.getItemId() == com.selvimex.pdi.R.id.submit) {
            setSKUEquipmentSerial();
            if (domObjJSonString != null) {
                final AsyncTaskListener submitTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        try {
                            if (response != null && response.getMeta() != null) {
                                Gson gson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                // ExpandableListFragment.isEdited is reset only on a successful
                                // response. A failure leaves it as it was.
                                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    ExpandableListFragment.isEdited = false;
                                    updateSuccessResponse(response, " Submitted successfully");
                                } else {
                                    String msg = "";
                                    setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                    for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                        msg += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n"; //Display Error response
                                    }
                                    MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(response.getMeta()), Meta.class));
                                    CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, "", "Failed to Save", msg, "OK");
                                    if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                        if (response.getItems().get(0) != null) {
                                            String failureInspectionJson = new Gson().toJson(response.getItems().get(0));
                                            if (failureInspectionJson != null) {
                                                InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                                if (failureSvcPlan != null) {
                                                    if (failureSvcPlan != null && failureSvcPlan.getFormInstance() != null && failureSvcPlan.getFormInstance().getFormDefinition() != null) {
                                                        failureSvcPlan.getFormInstance().getFormDefinition().setTempVersionNumber(failureSvcPlan.getFormInstance().getFormDefinition().getVersionNumber());
                                                        failureSvcPlan.getFormInstance().getFormDefinition().setTempFormCode(failureSvcPlan.getFormInstance().getFormDefinition().getFormCode());
                                                    }
                                                    MZDataController.getInstance().setFormDefn(gson.toJson(failureSvcPlan.getFormInstance().getFormDefinition()));
                                                    failureSvcPlan = excludeFormDefAndUdateRequiredValuesForSummary(failureSvcPlan);
                                                    updateAndReloadUI(new Gson().toJson(failureSvcPlan), new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                }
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
                    tempForm = setFormCodeAndVersionValues(tempForm);
                    tempForm = InspectionActionHandler.getInstance().removeTemporaryValuesOfFormDef(getUpdatedInspectionFormIfFromValuesAreUpdate(tempForm));
                    if (tempForm != null && tempForm.getId() != null) {
                        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                            //display the modal with message
                            showProcessDialog();
                        }

                        InspectionActionHandler.getInstance().submitInspectionForm(tempForm, true, submitTaskListener);
                    } else {
                        //display the modal with message
                        showProcessDialog();
                        InspectionActionHandler.getInstance().submitInspectionForm(tempForm, true, submitTaskListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_inspectItem) {
            setSKUEquipmentSerial();
            if (domObjJSonString != null) {
                final AsyncTaskListener inspectListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        try {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();
                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                ExpandableListFragment.isEdited = false;
                                updateSuccessResponse(response, " Saved successfully");
                                // Meta from a successful inspect is stored in MainActivity after
                                // the info dialog has been shown. The relaunch happens only when
                                // the user taps Ok.
                                MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(response.getMeta()), Meta.class));

                            } else {
                                String msg = "";
                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    msg += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n"; //Display Error response
                                }
                                MainActivity.getMainActivityInstance().setMetaData(gson.fromJson(gson.toJson(response.getMeta()), Meta.class));
                                CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, "", "Failed to Save", msg, "OK");
                                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                    if (response.getItems().get(0) != null) {
                                        String failureInspectionJson = new Gson().toJson(response.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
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
                    if (tempForm != null && tempForm.getId() != null) {
                        showProcessDialog();
                        InspectionActionHandler.getInstance().doInspection(tempForm, true, inspectListener);
                    } else {
                        //display the modal with message
                        showProcessDialog();
                        InspectionActionHandler.getInstance().doInspection(tempForm, true, inspectListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_copy) {
            // Copy switches the shared flags to copy and new mode and leaves edit mode. The
            // original form's JSON goes to InspectionActionHandler, and an open
            // InspectionFormActivity is asked to run its lock operation for the original with
            // MainActivity's token.
            InspConstants.IS_IT_IN_COPY_MODE = true;
            InspConstants.IS_IT_NEW_INSPECTION = true;
            if (InspConstants.IS_IT_IN_EDIT_MODE) {
                InspConstants.IS_IT_IN_EDIT_MODE = false;
            }
            String inspectionFormJson = new Gson().toJson(inspectionForm);
            if (inspectionFormJson != null) {
                InspectionActionHandler.getInstance().setInspectionFormJson(inspectionFormJson);
            }
            if (InspConstants.IS_IT_IN_COPY_MODE && InspectionFormActivity.getInstance() != null && inspectionFormJson != null) {
                InspectionForm tempForm = new Gson().fromJson(inspectionFormJson, InspectionForm.class);
                InspectionFormActivity.getInstance().performEntityLockOperation(false, true, tempForm, MainActivity.getMainActivityInstance().entityLockedToken, true);
            }
            // The copy starts from domObjJSonString rather than the field, so unsaved edits carry
            // over. Ids, inspection code, requestor id, address and requestor id, owner ids,
            // comments, attachments and audits are cleared, and the status becomes Draft. With no
            // id, the new screen treats it as unsaved, for example in handleInspectMenuItem.
            inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
            inspectionForm = InspectionActionHandler.getInstance().removeTemporaryValuesOfFormDef(getUpdatedInspectionFormIfFromValuesAreUpdate(setFormCodeAndVersionValues(inspectionForm)));
            if (inspectionForm != null) {
                inspectionForm.setId(null);
                inspectionForm.setComments(null);
                inspectionForm.setAttachments(null);
                inspectionForm.setInspectionCode(null);
                if (inspectionForm.getRequestor() != null) {
                    inspectionForm.getRequestor().setId(null);
                    inspectionForm.getRequestor().setRequestorAddress(null);
                    inspectionForm.getRequestor().setRequestorId(null);
                }
                if (inspectionForm.getEquipmentOwner() != null) {
                    inspectionForm.getEquipmentOwner().setId(null);
                    if (inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
                        inspectionForm.getEquipmentOwner().getOwnerAddress().setId(null);
                    }
                }
                inspectionForm.setAudits(null);
                inspectionForm.setInspectionStatus("Draft");
            }
            InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
            // Meta here is always read from the SB_INSPECTION store, not from SB_NAME.
            // updateMetaTemplate builds the section groups that are stored in MZDataController
            // together with the copy's domain JSON for the new screen.
            String tempMeta = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, "SB_INSPECTION") + "_META_JSON");
            MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
            inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(inspectionForm), mzMetaSummary);
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
            // A new summary is launched with IS_NEW, so its onCreate sets MODE 5.
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of this
            // class in the task. STATUS_CODE still carries MainActivity's status for the original
            // form.
            Intent intent = new Intent(this, InspectionSummaryActivity.class);
            intent.putExtra("META_JSON", new Gson().toJson(mzMetaSummary));
            intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "inspection_summary_domain.json"));
            intent.putExtra("IS_NEW", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
            startActivity(intent);
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_delete) {
            // Delete passes the inspectionForm field, which can lag behind edits kept only in
            // domObjJSonString.
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(this, inspectionForm, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();
                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                updateSuccessResponse(response, " Quote created successfully");
                            } else {
                                String msg = "";
                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    msg += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n"; //Display Error response
                                }
                                CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, "", "Failed to Save", msg, "OK");
                                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                    if (response.getItems().get(0) != null) {
                                        String failureInspectionJson = new Gson().toJson(response.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_approve || item.getItemId() == com.selvimex.pdi.R.id.approve) {
            // Approve sets the status to Approved on the field form and saves it through the
            // one-argument saveInspectionForm. No listener is passed from here, so no result
            // handling happens in this class.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                inspectionForm.setInspectionStatus("Approved");
                if (inspectionForm != null && inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                } else {
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                }
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_createSO) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(this, inspectionForm, false, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();
                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                updateSuccessResponse(response, " SO created successfully");
                            } else {
                                String msg = "";
                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    msg += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n"; //Display Error response
                                }
                                CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, "", "Failed to Save", msg, "OK");
                                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                    if (response.getItems().get(0) != null) {
                                        String failureInspectionJson = new Gson().toJson(response.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                });
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_createClaim) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(this, inspectionForm, false, new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        if (response != null && response.getMeta() != null) {
                            Gson gson = new Gson();
                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                updateSuccessResponse(response, " Claim created successfully");
                            } else {
                                String msg = "";
                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    msg += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n"; //Display Error response
                                }
                                CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, "", "Failed to Save", msg, "OK");
                                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                                    if (response.getItems().get(0) != null) {
                                        String failureInspectionJson = new Gson().toJson(response.getItems().get(0));
                                        if (failureInspectionJson != null) {
                                            InspectionForm failureSvcPlan = new Gson().fromJson(failureInspectionJson, InspectionForm.class);
                                            if (failureSvcPlan != null) {
                                                updateAndReloadUI(failureInspectionJson, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_download) {
            // The offline download uses the inspectionForm field as it stands.
            InspectionActionHandler.getInstance().downloadFormOffline(this, inspectionForm);
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_printPdf || item.getItemId() == com.selvimex.pdi.R.id.printPdf) {
            if (inspectionForm.getId() != null) {
                Bundle printPdfActionParams = new Bundle();
                printPdfActionParams.putString("formId", String.valueOf(inspectionForm.getId()));
                printPdfActionParams.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(this, printPdfActionParams, false);
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_printBlankPdf) {
            if (inspectionForm.getId() != null) {
                Bundle printBlankPdfActionParams = new Bundle();
                printBlankPdfActionParams.putString("formId", String.valueOf(inspectionForm.getId()));
                printBlankPdfActionParams.putString("serviceUrl", "/inspectionForm/generatePdf");
                printBlankPdfActionParams.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(this, printBlankPdfActionParams, false);
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_printFilterForm) {
            if (inspectionForm.getId() != null) {
                Bundle printFilterFormActionParams = new Bundle();
                printFilterFormActionParams.putString("formId", String.valueOf(inspectionForm.getId()));
                printFilterFormActionParams.putString("serviceUrl", "/inspectionForm/generatePdf");
                printFilterFormActionParams.putBoolean("printBlankPdf", false);
                printFilterFormActionParams.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(this, printFilterFormActionParams, false);
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_printFullForm) {
            if (inspectionForm.getId() != null) {
                Bundle printFullFormActionParams = new Bundle();
                printFullFormActionParams.putString("formId", String.valueOf(inspectionForm.getId()));
                printFullFormActionParams.putString("serviceUrl", "/inspectionForm/generatePdf");
                printFullFormActionParams.putBoolean("printBlankPdf", false);
                printFullFormActionParams.putBoolean("filterPdf", false);
                printFullFormActionParams.putBoolean("fullPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(this, printFullFormActionParams, false);
            }
            return true;
        } else if (item.getItemId() == com.selvimex.pdi.R.id.insp_form) {
            if (inspectionForm.getId() != null) {
                try {
                    if (domObjJSonString != null) {
                        inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV") && inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                    formDefinition.setFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
                    formDefinition.setVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                    inspectionForm.getFormInstance().setFormDefinition(formDefinition);
                }
                MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionForm); //Set TemporaryInspectionForm
                Bundle bundle = new Bundle();
                if (MainActivity.getMainActivityInstance().getValidationResponse() == null && getIntent().getStringExtra("APP_MSG_META") != null) {
                    String meatStr = getIntent().getStringExtra("APP_MSG_META");
                    MainActivity.getMainActivityInstance().setMetaData(new Gson().fromJson(meatStr, Meta.class));
                }
                MZDataController.getInstance().setCompleteInspForm(MainActivity.getMainActivityInstance().getTempInspectionForm());
                bundle.putBoolean("jsonStringDataFromSummary", true);
                bundle.putString("product_id", inspectionForm.getId() + "");
                Intent i = new Intent(this, InspectionFormActivity.class);
                i.putExtras(bundle);
                InspectionSummaryActivity.this.startActivityForResult(i, 1452);
            }
            return true;
        }
        return false;
    }

    /**
     * When a token is present and the device is online, the lock is released before leaving. The
     * screen finishes whether the release succeeds or fails, and the local lock fields are cleared
     * either way. Offline or without a token, the default back handling runs and no release is
     * sent from here.
     */
    @Override
    public void onBackPressed() {

        if (inspectionForm != null && inspectionForm.getId() != null && inspectionForm.getEntityLockInfo() != null && inspectionForm.getEntityLockInfo().getLockToken() != null && !inspectionForm.getEntityLockInfo().getLockToken().isEmpty() && ConnectionManager.getInstance().isInternetAvailable(this)) {
            PerformEntityLock.getInstance().releaseLock(this, inspectionForm.getId() + "", inspectionForm.getFormCategory(), inspectionForm.getInspectionCode(), inspectionForm.getEntityLockInfo().getLockToken(), new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLockInfo) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    InspectionSummaryActivity.this.entityLockInfo = null;
                    InspectionSummaryActivity.this.entityLockedToken = null;
                    finish();
                }

                @Override
                public void onLockFailure(String message) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    InspectionSummaryActivity.this.entityLockInfo = null;
                    InspectionSummaryActivity.this.entityLockedToken = null;
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shared success path for submit, inspect, quote, SO and claim. The first returned item is
     * marked current (temp values equal to code and version), a complete copy and the full
     * definition are stored in MZDataController, the definition is trimmed and the section groups
     * are rebuilt. An info dialog then relaunches this activity with refresh extras when the user
     * taps Ok.
     */
    private void updateSuccessResponse(MizeResponse response, String responseMsg) {
        // When the response has no items, nothing else happens: no dialog, no stored form and no
        // relaunch.
        if (response.getItems() != null) {
            String jsonString = gson.toJson(response.getItems().get(0));
            InspectionForm resInspectionForm = new Gson().fromJson(jsonString, InspectionForm.class);

            if (resInspectionForm != null && resInspectionForm.getFormInstance() != null && resInspectionForm.getFormInstance().getFormDefinition() != null) {
                resInspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(resInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                resInspectionForm.getFormInstance().getFormDefinition().setTempFormCode(resInspectionForm.getFormInstance().getFormDefinition().getFormCode());
            }
            MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(resInspectionForm), InspectionForm.class));
            MZDataController.getInstance().setFormDefn(gson.toJson(resInspectionForm.getFormInstance().getFormDefinition()));
            resInspectionForm = excludeFormDefAndUdateRequiredValuesForSummary(resInspectionForm);
            MZMetaSummary inspSummMetaObj = gson.fromJson(new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
            // The meta is cached in InspectionSpecs the first time. After that, the cached copy is
            // reused and the freshly read one is discarded.
            if (InspectionSpecs.getInstance().inspectionMetaSummaryObj == null) {
                InspectionSpecs.getInstance().inspectionMetaSummaryObj = inspSummMetaObj;
            }
            updateMetaTemplate(gson.toJson(resInspectionForm), InspectionSpecs.getInstance().inspectionMetaSummaryObj);
            MZDataController.getInstance().setDomObjJSonString(gson.toJson(resInspectionForm));
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));

            // A message with the specific error code tested in the loop is placed before the
            // success text, and if there are several, the last one wins. Example: a matching
            // message "X" with responseMsg " Quote created successfully" gives "X\n Quote created
            // successfully".
            String msg = "";
            if (response.getMeta().getAppMessages() != null) {
                List<AppMessage> appMsgList = response.getMeta().getAppMessages();
                for (AppMessage cuMsg : appMsgList) {
                    if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                        msg = cuMsg.getShortDesc();
                    }
                }
            }

            if (msg != null && msg.trim().length() > 0) {
                msg = msg + "\n" + responseMsg;
            } else {
                msg = responseMsg;
            }

            // The anonymous listener needs a final reference, because resInspectionForm is
            // reassigned above.
            InspectionForm finalResInspectionForm = resInspectionForm;
            CommonUtilities.getInstance().showDialog(InspectionSummaryActivity.this, null, "Info", msg, "Ok", new View.OnClickListener() {
                public void onClick(View v) {
                    Intent refreshIntent = new Intent(InspectionSummaryActivity.this, InspectionSummaryActivity.class);
                    // The original launch extras are copied first, so the explicit puts that
                    // follow replace keys of the same name, such as MODE, IS_NEW and
                    // TEMPLATE_JSON_OBJ.
                    refreshIntent.putExtras(getIntent().getExtras());
                    refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSummaryActivity.this, "inspection_summary_domain.json"));
                    refreshIntent.putExtra("IS_NEW", false);
                    // MODE is 3 for Pending and 4 for any other status. It is written to this
                    // finishing instance and sent as an extra. The new instance's onCreate reads
                    // it and then, because it is not 5, recomputes it from the form status.
                    if (finalResInspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
                        MODE = 3;
                    } else {
                        MODE = 4;
                    }
                    refreshIntent.putExtra("MODE", MODE);
                    refreshIntent.putExtra("STATUS_CODE", finalResInspectionForm.getInspectionStatus());
                    // ERR_MAP is rebuilt from the same app messages, so the refreshed screen
                    // receives them.
                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
                    refreshIntent.putExtra("REFRESH", true);
                    startActivity(refreshIntent);
                    finish();
                }
            });
        }
    }

    /**
     * Compares the definition's formCode and versionNumber with its temp copies, which hold the
     * values last marked current. If the codes differ (ignoring case), the form has changed. If
     * they match, it has changed only when the versions differ. Examples: F1/F1 with 3/2 gives
     * true, F1/f1 with 2/2 gives false, F2/F1 gives true. A null temp code counts as changed. A
     * null form, instance, definition or code returns false.
     */
    private boolean isFormChanged(InspectionForm tempInspFom) {
        boolean isFormChanged = false;
        if (tempInspFom != null && tempInspFom.getFormInstance() != null && tempInspFom.getFormInstance().getFormDefinition() != null && tempInspFom.getFormInstance().getFormDefinition().getFormCode() != null) {
            if (tempInspFom.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(tempInspFom.getFormInstance().getFormDefinition().getTempFormCode())) {
                if (!tempInspFom.getFormInstance().getFormDefinition().getVersionNumber().equalsIgnoreCase(tempInspFom.getFormInstance().getFormDefinition().getTempVersionNumber())) {
                    isFormChanged = true;
                }
            } else {
                isFormChanged = true;
            }
        }
        return isFormChanged;
    }

    /**
     * When isFormChanged is true, swaps in a new FormDefinition that is given only code, version
     * and their temp values, so the rest of the old definition is no longer attached. Otherwise
     * the form is left untouched. The same object is changed and returned.
     */
    private InspectionForm getUpdatedInspectionFormIfFromValuesAreUpdate(InspectionForm tempInspFom) {
        if (isFormChanged(tempInspFom)) {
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
     * Under EXCLUDE_FORMDEF_FORNAV, attaches the shared full formDefinition with the form's
     * current code and version copied into it, which expands a trimmed definition. Because one
     * shared object is changed and attached, every form passed here refers to the same definition
     * instance. An exception, for example from a form without an instance, is printed and the form
     * is returned.
     */
    private InspectionForm setFormCodeAndVersionValues(InspectionForm form) {
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")) {
            try {
                if (form != null && form.getFormInstance() != null && form.getFormInstance().getFormDefinition() != null) {
                    formDefinition.setFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                    formDefinition.setVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                }
                form.getFormInstance().setFormDefinition(formDefinition);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return form;
    }

    /**
     * Dismisses only a dialog that is showing on an activity that is not finishing. The reference
     * is cleared in finally even if dismiss throws. When the activity is finishing, the reference
     * is kept and nothing is dismissed.
     */
    public void closeProcessDialog() {
        if (optionProcessDialog != null && optionProcessDialog.isShowing() && !this.isFinishing()) {
            try {
                optionProcessDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                optionProcessDialog = null;
            }

        }
    }

    /**
     * Builds a new spinner on every call and replaces the stored reference, so closeProcessDialog
     * acts only on the latest one.
     */
    public void showProcessDialog() {
        optionProcessDialog = null;
        optionProcessDialog = new ProgressDialog(this);
        optionProcessDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        optionProcessDialog.setMessage("Loading Please wait...");
        optionProcessDialog.setIndeterminate(false);
        optionProcessDialog.setCancelable(false); // cannot be dismissed with the back button
        optionProcessDialog.show();  //display the modal with message
    }

    /**
     * Prepares a returned form for the summary. A separate copy of its instance is stored as the
     * existing instance. Under EXCLUDE_FORMDEF_FORNAV, the full definition is kept in the
     * formDefinition field, while the form gets a minimal definition whose temp code and version
     * equal the current ones, so isFormChanged reports no change. Returns the same form object.
     */
    private InspectionForm excludeFormDefAndUdateRequiredValuesForSummary(InspectionForm form) {
        if (form != null && form.getFormInstance() != null) {
            Gson gson = new Gson();
            InspectionActionHandler.getInstance().setExistingFormInstance(gson.fromJson(gson.toJson(form.getFormInstance()), FormInstance.class));
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")) {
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

    private void setSKUEquipmentSerial() {
    }

    private void hideMenuItemsForLockedEntity(Menu menu) {
    }

    /**
     * Each item's title comes from LocalizationHelper, given a label id and a plain string id.
     * Menu.findItem returns null for an id the menu lacks, so all eight ids must exist in
     * inspection_action_menu.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.pdi.R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(com.selvimex.pdi.R.id.insp_submit);
        MenuItem item_copy = menu.findItem(com.selvimex.pdi.R.id.insp_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.pdi.R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        item_save.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Save, com.selvimex.pdi.R.string.Save));
        item_submit.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Submit, com.selvimex.pdi.R.string.submit));
        item_copy.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this, R.string.LOCALE_LABEL_COPY, com.selvimex.pdi.R.string.copy));
        item_delete.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this, R.string.LOCALE_LABEL_DELETE, com.selvimex.pdi.R.string.delete));
        item_approve.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Approve, com.selvimex.pdi.R.string.approved));
        item_needInfo.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this, R.string.LOCALE_LABEL_NEED_INFO, com.selvimex.pdi.R.string.needinfo));
        item_reject.setTitle(com.selvimex.androidutils.localization.LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Reject, com.selvimex.pdi.R.string.reject));
        item_completed.setTitle(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Completed, com.selvimex.pdi.R.string.completed));
    }

    /**
     * Every item is hidden first, and then only what the role JSON allows for the current status
     * is shown.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        // Connectivity and the role flags are read once at the start. isViewOnly is false when the
        // status is null, because determineIsViewOnly requires a non-null status.
        boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(this);
        String strRoles = Utils.getInstance().getMenuOptionsRolesJson(this);
        String status = inspectionForm.getInspectionStatus();
        boolean isPrdAdmin = Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "IS_ADMIN", status);
        // isViewOnly gates need info, reject, delete, approve, submit and save, but not copy,
        // quote, print or completed.
        boolean isViewOnly = status != null && determineIsViewOnly(strRoles, status, isPrdAdmin);
        boolean isSaveEnabled = Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "SAVE", status);
        MenuItem item_save = menu.findItem(com.selvimex.pdi.R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(com.selvimex.pdi.R.id.insp_submit);
        MenuItem item_copy = menu.findItem(com.selvimex.pdi.R.id.insp_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.pdi.R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        MenuItem item_download = menu.findItem(com.selvimex.pdi.R.id.insp_download);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.pdi.R.id.insp_printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(com.selvimex.pdi.R.id.insp_printBlankPdf);
        MenuItem item_createQuote = menu.findItem(com.selvimex.pdi.R.id.insp_createQuote);
        MenuItem item_createSO = menu.findItem(com.selvimex.pdi.R.id.insp_createSO);
        MenuItem item_createClaim = menu.findItem(com.selvimex.pdi.R.id.insp_createClaim);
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
            // Only a form with a positive id gets these actions, and each one also needs a
            // connection. Copy here requires being online, unlike the Inspection variant.
            if (inspectionForm.getId() != null && inspectionForm.getId() > 0) {
                if (isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "COPY", status)) {
                    item_copy.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "NEED_INFO", status)) {
                    item_needInfo.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "RJCT", status)) {
                    item_reject.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "DELETE", status)) {
                    item_delete.setVisible(true);
                }
                if (isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "CREATE_QUOTE", status)) {
                    item_createQuote.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "APPR", status)) {
                    item_approve.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "SUBMIT", status)) {
                    item_submit.setVisible(true);
                }
                if (isInternetAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }
            }
            // Save shows when the form is not view-only and either the SAVE option is on or an
            // admin is looking at a Pending form. Example: an admin who is not a basic user, on
            // Pending with SAVE off, still sees Save.
            if (isViewOnly == false && (isSaveEnabled || (isPrdAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }
            // Completed appears only offline and only when the CMPLTD option allows it. Online it
            // stays hidden.
            if (!isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "PDI", "CMPLTD", status)) {
                item_completed.setVisible(true);
            }
        }
    }

    /**
     * Privilege fallback for SB_FORMS. Save, submit, copy and delete each follow an
     * AccessControlManager check on the current status, and submit, copy and delete also need an
     * id. The final step hides save, submit, approve, need info and reject for any saved form,
     * whatever the checks above decided.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.pdi.R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(com.selvimex.pdi.R.id.insp_submit);
        MenuItem item_copy = menu.findItem(com.selvimex.pdi.R.id.insp_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.pdi.R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        item_approve.setVisible(false);
        item_needInfo.setVisible(false);
        item_reject.setVisible(false);
        item_completed.setVisible(false);

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(this, "PDI_SAVE", "PDI_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
                item_save.setVisible(true);
            } else {

                item_save.setVisible(false);
            }
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "PDI_SUBMIT", "PDI_SUBMIT_STATUS", inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                } else {
                    item_submit.setVisible(false);
                }
            } else {
                item_submit.setVisible(false);
            }
            // The inspect item is decided by handleInspectMenuItem from the form codes and
            // versions, not by a plain privilege check here.
            handleInspectMenuItem(menu);
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else {
                item_delete.setVisible(false);
            }
            if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                String currentStatus = inspectionForm.getInspectionStatus();
            }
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
     * Checked in order. Approved, Deleted or Rejected is always view-only. A basic user (the
     * IS_USER option, always read under the Inspection group) is view-only outside NeedInfo and
     * Draft. Anyone who is neither admin nor basic user is view-only. Examples: a basic user on
     * Pending gives true, a non-basic admin on Pending gives false, a basic user on "draft" gives
     * false. status must not be null.
     */
    private boolean determineIsViewOnly(String strRoles, String status, boolean isPrdAdmin) {
        boolean viewOnly = false;
        boolean isBasicUser = Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "IS_USER", status);
        // If approved, Deleted or Rejected then set viewOnly = true to limit the no of menu options
        if (status.equalsIgnoreCase("Approved") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Rejected")) {
            viewOnly = true;
        } else
            // Basic users can only act while the status is NeedInfo or Draft
            if (isBasicUser == true && (!status.equalsIgnoreCase("NeedInfo") && !status.equalsIgnoreCase("Draft"))) {
                viewOnly = true;
            } else
                // if Not Admin and Not User then always view only
                if (isPrdAdmin == false && isBasicUser == false) {
                    viewOnly = true;
                }
        return viewOnly;
    }

    /**
     * This looks up R.id.insp_inspectItem and does nothing when the menu lacks it. For a saved
     * form, matching main and temp codes show the item only when both versions are present and
     * differ, and different codes always show it. When either code is missing, only a version
     * difference shows it. For a new or copied form, a temp code or a temp version shows it.
     */
    public void handleInspectMenuItem(Menu menu) {
        MenuItem item_inspect = null;
        if (menu != null) {
            item_inspect = menu.findItem(R.id.insp_inspectItem);
        }
        if (item_inspect != null) {
            // Access is checked first, and without it the item is hidden whatever the codes say.
            // The main values come from the complete form copied in onCreate. The temp values are
            // InspectionActionHandler fields that this class only reads.
            if (isInspectMenuAccessAllowed()) {
                if (inspectionForm != null && inspectionForm.getId() != null)//Edit
                {
                    // Examples for a saved form: main F1 v2 with temp F1 v3 shows the item, main
                    // F1 v2 with temp F1 v2 hides it, and main F1 with temp F2 shows it whatever
                    // the versions.
                    if (InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode.isEmpty() && InspectionActionHandler.getInstance().tempFormCode != null && !InspectionActionHandler.getInstance().tempFormCode.isEmpty()) {
                        if (InspectionActionHandler.getInstance().mainFormCode.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormCode)) {
                            item_inspect.setVisible(false);
                            if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty() && !InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                                item_inspect.setVisible(true);
                            }
                        } else {
                            item_inspect.setVisible(true);
                        }
                    } else {
                        item_inspect.setVisible(false);
                        if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty() && InspectionActionHandler.getInstance().tempFormVersion != null && !InspectionActionHandler.getInstance().tempFormVersion.isEmpty() && !InspectionActionHandler.getInstance().mainFormVersion.equalsIgnoreCase(InspectionActionHandler.getInstance().tempFormVersion)) {
                            item_inspect.setVisible(true);
                        }
                    }
                } else//Copy or New
                {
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
     * Same pattern as the PDI variant, using the Inspection option group. Every item is hidden
     * first, copy does not need a connection, and quote is finally decided by source and edit mode
     * instead of the CREATE_QUOTE result.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(this);
        String strRoles = Utils.getInstance().getMenuOptionsRolesJson(this);
        String status = inspectionForm.getInspectionStatus();
        boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "IS_ADMIN", status);
        boolean isViewOnly = status != null && determineIsViewOnly(strRoles, status, isAdmin);
        boolean isSaveEnabled = Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "SAVE", status);
        MenuItem item_save = menu.findItem(com.selvimex.pdi.R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(com.selvimex.pdi.R.id.insp_submit);
        MenuItem item_copy = menu.findItem(com.selvimex.pdi.R.id.insp_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.pdi.R.id.insp_delete);
        MenuItem item_approve = menu.findItem(R.id.insp_approve);
        MenuItem item_needInfo = menu.findItem(R.id.insp_needInfo);
        MenuItem item_reject = menu.findItem(R.id.insp_reject);
        MenuItem item_completed = menu.findItem(R.id.insp_completed);
        MenuItem item_download = menu.findItem(com.selvimex.pdi.R.id.insp_download);
        MenuItem item_print_pdf = menu.findItem(com.selvimex.pdi.R.id.insp_printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(com.selvimex.pdi.R.id.insp_printBlankPdf);
        MenuItem item_createQuote = menu.findItem(com.selvimex.pdi.R.id.insp_createQuote);
        MenuItem item_createSO = menu.findItem(com.selvimex.pdi.R.id.insp_createSO);
        MenuItem item_createClaim = menu.findItem(com.selvimex.pdi.R.id.insp_createClaim);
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
            if (inspectionForm.getId() != null && inspectionForm.getId() > 0) {
                if (Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "COPY", status)) {
                    item_copy.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "NEED_INFO", status)) {
                    item_needInfo.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "RJCT", status)) {
                    item_reject.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "DELETE", status)) {
                    item_delete.setVisible(true);
                }
                if (isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "CREATE_QUOTE", status)) {
                    item_createQuote.setVisible(true);
                }
                // This overrides the CREATE_QUOTE check just above. On the inspection source in
                // edit mode, quote shows for every tenant except one code, even without the role
                // option, though the offline pass in onCreateOptionsMenu still hides it. On any
                // other source, or outside edit mode, it is hidden.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE) {

                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        item_createQuote.setVisible(false);
                    } else {
                        item_createQuote.setVisible(true);
                    }
                } else {
                    item_createQuote.setVisible(false);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "APPR", status)) {
                    item_approve.setVisible(true);
                }
                if (isInternetAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "SUBMIT", status)) {
                    item_submit.setVisible(true);
                }
                if (isInternetAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }
            }
            if (isViewOnly == false && (isSaveEnabled || (isAdmin && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }
            if (!isInternetAvailable && Utils.getInstance().isMenuOptionEnabled(this, strRoles, "Inspection", "CMPLTD", status)) {
                item_completed.setVisible(true);
            }
        }
    }

    /**
     * Privilege fallback for the Inspection path. Save needs INSP_SAVE for the status or a Pending
     * form in the company group, and submit, copy, delete and approve each need an id and their
     * privilege. Unlike the PDI fallback, nothing is hidden afterwards for saved forms. One tenant
     * code loses inspect, copy and delete.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_save = menu.findItem(com.selvimex.pdi.R.id.insp_saveItem);
        MenuItem item_submit = menu.findItem(com.selvimex.pdi.R.id.insp_submit);
        MenuItem item_copy = menu.findItem(com.selvimex.pdi.R.id.insp_copy);
        MenuItem item_delete = menu.findItem(com.selvimex.pdi.R.id.insp_delete);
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
            if (AccessControlManager.getInstance().isAccessAllowed(this, "INSP_SAVE", "INSP_SAVE_STATUS", inspectionForm.getInspectionStatus())) {
                item_save.setVisible(true);
            } else if (Utils.getInstance().getGroupName(this, "SB_INSPECTION").equalsIgnoreCase("company") && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
                item_save.setVisible(true);
            } else {

                item_save.setVisible(false);
            }
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "INSP_SUBMIT", "INSP_SUBMIT_STATUS", inspectionForm.getInspectionStatus())) {
                    item_submit.setVisible(true);
                } else {
                    item_submit.setVisible(false);
                }
            } else {
                item_submit.setVisible(false);
            }
            handleInspectMenuItem(menu);
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                    item_copy.setVisible(true);
                } else {
                    item_copy.setVisible(false);
                }
            } else {
                item_copy.setVisible(false);
            }
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }
            } else {
                item_delete.setVisible(false);
            }
            if (inspectionForm.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                    item_approve.setVisible(true);
                } else {
                    item_approve.setVisible(false);
                }
            } else {
                item_approve.setVisible(false);
            }
            if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
                String currentStatus = inspectionForm.getInspectionStatus();
            }
            if (inspectionForm.getId() != null) {
            }
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
                    item_inspectItem.setVisible(false);
                    item_copy.setVisible(false);
                    item_delete.setVisible(false);
                }
            }

        }
    }

    /**
     * The privilege pair is chosen by source: SB_FORMS uses PDI_INSPECT, and any other source uses
     * INSP_INSPECT, each with its own status key. Without a form, access is denied.
     */
    private boolean isInspectMenuAccessAllowed() {
        boolean isAccessAllowed = false;
        if (inspectionForm != null) {
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                isAccessAllowed = AccessControlManager.getInstance().isAccessAllowed(this, "PDI_INSPECT", "PDI_SUBMIT_STATUS", inspectionForm.getInspectionStatus());
            } else {
                isAccessAllowed = AccessControlManager.getInstance().isAccessAllowed(this, "INSP_INSPECT", "INSP_INSPECT_STATUS", inspectionForm.getInspectionStatus());
            }
        }
        return isAccessAllowed;
    }

    /**
     * Dismisses the spinner left by loadDetailsScreen, then reloads by request code for any
     * resultCode. For 225 (detail editor), the domain JSON is reread and the header, cards and
     * actions are rebuilt in place. For 1452 (form screen), the full definition and the
     * previous-version temp values are reset before updateAndReloadUI runs with the stored meta.
     * Both refresh the menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (intentProgress != null && intentProgress.isShowing()) {
            intentProgress.dismiss();
        }
        switch (requestCode) {
            case 225:
                domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                // domUtils must be rebuilt from the new JSON so that record actions such as Call
                // read current values.
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                loadHeaderSummary();
                loadGridCards();
                loadSummaryCards();
                loadRecordActions();
                loadSummaryActions();
                invalidateOptionsMenu();
                break;
            case 1452:
                domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                try {
                    inspectionForm = new Gson().fromJson(domObjJSonString, InspectionForm.class);
                    // The definition steps run only when the returned form has a non-blank form
                    // code. Otherwise the JSON is reloaded exactly as MZDataController returned
                    // it.
                    if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getFormCode() != null && !inspectionForm.getFormInstance().getFormDefinition().getFormCode().trim().isEmpty()) {
                        if (AccessControlManager.getInstance().isFeatureIncluded(this, "EXCLUDE_FORMDEF_FORNAV")) {
                            formDefinition = gson.fromJson(MZDataController.getInstance().getFormDefn(), FormDefinition.class);
                        }
                        inspectionForm = InspectionActionHandler.getInstance().setTemporaryValuesForPreviousVersion(inspectionForm);
                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                invalidateOptionsMenu();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Save-specific success path, also used for the offline save with a null response. Unlike
     * updateSuccessResponse, it registers the definition's fields in MainActivity by alias name.
     * It reads meta fresh instead of caching it in InspectionSpecs, and it passes APP_MSG_META so
     * the refreshed onCreate can restore meta.
     */
    private void handleOnSaveSuccess(MizeResponse response, InspectionForm resInspectionForm) {
        if (resInspectionForm != null && resInspectionForm.getFormInstance() != null && resInspectionForm.getFormInstance().getFormDefinition() != null) {
            resInspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(resInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
            resInspectionForm.getFormInstance().getFormDefinition().setTempFormCode(resInspectionForm.getFormInstance().getFormDefinition().getFormCode());
            // Alias registration happens only when the definition carries a form with at least one
            // field.
            if (resInspectionForm.getFormInstance().getFormDefinition().getForm() != null && resInspectionForm.getFormInstance().getFormDefinition().getForm().getFields() != null && resInspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0) {
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(resInspectionForm.getFormInstance().getFormDefinition().getForm().getFields());
            }
        }
        // The complete copy is stored before the definition is trimmed, so MZDataController keeps
        // the full form while the summary works on the trimmed one.
        MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(resInspectionForm), InspectionForm.class));
        MZDataController.getInstance().setFormDefn(gson.toJson(resInspectionForm.getFormInstance().getFormDefinition()));
        resInspectionForm = excludeFormDefAndUdateRequiredValuesForSummary(resInspectionForm);
        String tempMeta = new OfflineDataHelper().getEntityFromDB(InspectionSummaryActivity.this, Utils.getInstance().getMetaStorageName(InspectionSummaryActivity.this, SB_NAME) + "_META_JSON");
        MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
        updateMetaTemplate(gson.toJson(resInspectionForm), mzMetaSummary);
        MZDataController.getInstance().setDomObjJSonString(gson.toJson(resInspectionForm));
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGroupArr));
        String msg = "";
        if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null) {
            List<AppMessage> appMsgList = response.getMeta().getAppMessages();
            for (AppMessage cuMsg : appMsgList) {
                if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                    msg = cuMsg.getShortDesc();
                }
            }
        }

        if (msg != null && msg.trim().length() > 0) {
            msg = msg + "\n Saved successfully";
        } else {
            msg = " Saved successfully";
        }

        InspectionForm finalResInspectionForm = resInspectionForm;
        CommonUtilities.getInstance().showDialog(this, null, "Info", msg, "Ok", new View.OnClickListener() {
            public void onClick(View v) {
                Intent refreshIntent = new Intent(InspectionSummaryActivity.this, InspectionSummaryActivity.class);
                refreshIntent.putExtras(getIntent().getExtras());
                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSummaryActivity.this, "inspection_summary_domain.json"));
                refreshIntent.putExtra("IS_NEW", false);
                if (finalResInspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
                    MODE = 3;
                } else {
                    MODE = 4;
                }
                refreshIntent.putExtra("MODE", MODE);
                refreshIntent.putExtra("STATUS_CODE", finalResInspectionForm.getInspectionStatus());
                // With a null response, as in the offline save, neither ERR_MAP nor APP_MSG_META
                // is added. The refreshed screen then gets whatever the original intent carried,
                // because those extras were copied first.
                if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null) {
                    refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
                    refreshIntent.putExtra("APP_MSG_META", new Gson().toJson(response.getMeta()));
                }
                refreshIntent.putExtra("REFRESH", true);
                startActivity(refreshIntent);
                finish();
            }
        });
    }
}
