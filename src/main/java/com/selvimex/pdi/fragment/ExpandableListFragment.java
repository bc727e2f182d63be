/*
 * Shows one inspection form inside InspectionFormActivity and acts as its controller. It loads the
 * form from the arguments, from a summary screen, from the server or from the local DB, and keeps
 * MainActivity's shared form, status and validation data in step with what it loaded. The first
 * section then opens at once through FormDefinitionFragment. Menu and spinner actions (save,
 * submit, approve, reject, need info, reopen) all pass through changeStatus or saveForm. These
 * post the form with NewSaveFormDefinitionAsyncTaskPost and finish in
 * handleSaveFormDefinitionResult, or they only store it locally when the network rules forbid a
 * post. Call order matters: updateAppName must set master_id and mScreenName before loadSections,
 * and onCreateOptionsMenu must fill the menu fields before the show/hide methods touch them.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionCopyActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiDetailsExpandableListAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the item listener of the more-options spinner: position 1 asks to confirm
 * Need Info, position 2 asks to confirm Reject, and position 0 does nothing. Much of its state is
 * static and is read by other screens, so the last instance created decides what those screens
 * see.
 */
public class ExpandableListFragment extends Fragment implements AdapterView.OnItemSelectedListener {


    /**
     * Read from the "TYPECODE" preference in onCreateView and compared with KCMADEALER by both
     * menu methods to choose the dealer rule set. onCreateOptionsMenu calls showOrHideMenu only
     * when this value is non-null.
     */
    public String loginUser;
    private ProgressBar progressBar;
    private TextView sectionStatus, inspectInfoTextView;
    private ImageView inspectInfoImgView;
    private LinearLayout headerLayout;
    private Button submitButton, approveButton;
    private LinearLayout mainLayout, submitLayout, approveLayout, spinnerLayout, ll_progress;
    protected Spinner moreOptionSpinner;
    /**
     * Filled from the moreSpinnerArray resource. getLocaleLabelsForCatalog then overwrites entries
     * 1 and 2 with localized status names, so the array needs at least three entries, in the same
     * order that onItemSelected uses.
     */
    private String[] moreSpinnerValues;
    /**
     * These status strings are compared with equals, so case and spacing must match exactly.
     * STATUS_NEED_INFO and STATUS_NEED_INFO1 spell the same state in two ways, and every rule that
     * allows one also allows the other.
     */
    public static final String STATUS_DELETED = "Deleted";
    public static final String STATUS_DRAFT = "Draft";
    public static final String STATUS_PENDING = "Pending";
    public static final String STATUS_IN_REVIEW = "InReview";
    public static final String STATUS_APPROVED = "Approved";
    public static final String STATUS_SUBMITTED = "Submitted";
    public static final String STATUS_REOPEN = "ReOpen";
    public static final String STATUS_NEED_INFO = "NeedInfo";
    public static final String STATUS_NEED_INFO1 = "Need Info";
    public static final String STATUS_REJECTED = "Rejected";
    public static final String MyPREFERENCES = "ErrorMessages";
    SharedPreferences sharedpreferences;
    private ExpandableListView list_exp;

    /**
     * The upload broadcast reads element 0 as the position of a field in the first section of the
     * first group, and removes that element once the form is updated. Each successful upload
     * therefore uses up one entry, oldest first.
     */
    private static ArrayList<Integer> imgIndex;
    /**
     * Set to true by handleItemClick just before it opens a section fragment.
     */
    public static boolean isProgressRequiredForAttachment;
    public Meta meta;

    /**
     * Static copy of master_id. The fallback action-bar title reads it, and onActivityResult
     * resets it from a restored form's id.
     */
    public static String mast_id = null;
    public MZSectionBrandProperties mzSectionBrandProps = new MZSectionBrandProperties();

    /**
     * Static so that other fragments can read the last loaded state. sectionGroup is the form's
     * group list, kept up to date by each load path. It is not the same field as the instance list
     * sectionGroups, which only showProgress fills.
     */
    public static ValidateResponse validationResponse;

    public static List<SectionGroup> sectionGroup;
    public InspectionForm[] formDefDataObject;
    public InspectionForm inspectionForm;
    protected String inspection_id, inspection_Date, inspection_code;
    /**
     * Option keys for showConfirmationDialog. NEED_INFO has the same text as STATUS_NEED_INFO1,
     * but here it only picks which dialog text and which handler to use.
     */
    protected String REJECT = "Reject";
    protected String NEED_INFO = "Need Info";

    /**
     * True while a status-changing action (submit, approve, reject, need info, reopen) is in
     * flight. handleSaveFormDefinitionResult clears it on success, and showAppMsgError clears it
     * on a validation failure. While it is set, the wording of the submit message changes and the
     * offline copy is deleted after a successful save.
     */
    protected boolean isButtonSubmit = false;

    protected JSONObject requestor;
    protected JSONArray inspectionequipments;

    /**
     * Static flags shared with other screens. isEdited decides whether the back key shows the save
     * prompt, and every successful or local save clears it.
     */
    public static boolean isFromSectionsScreen = false;
    public static boolean isFromExpandableScreen = false;
    public static boolean isEdited = false;
    public static boolean isTableFieldsEdited = false;
    public static boolean isNewInspect = false;

    /**
     * Starts as true. It becomes false only through pullFromDB(false), which happens when a local
     * copy is unsynced or a server fetch failed. After that, the server copy and later saves no
     * longer overwrite the stored form.
     */
    public boolean mOverwrite = true;


    protected PdiDetailsExpandableListAdapter listAdapter;
    List<SectionGroup> sectionGroups;
    protected int sectionsLen;

    /**
     * All of these stay null until onCreateOptionsMenu looks them up. showOrHideSubmitButton uses
     * a null mSaveMenu as its sign that the menu does not exist yet, because all of them are
     * looked up together.
     */
    private MenuItem mSaveMenu, mApproveMenu, mRejectMenu, mNeedInfoMenu, mReOpenMenu;
    protected MenuItem mSubmitMenu;
    public MenuItem mCompletedMenu;

    /**
     * Taken from the "product_id" argument, or from the result bundle in onActivityResult. It is
     * the key for every DB lookup in this class: getForm, getMeta, the validation response and the
     * offline sync status.
     */
    public String master_id;
    private String master_UpdatedDate;
    public String mast_stat = null;
    /**
     * Compared against the four screen-name constants below to choose the title format and the
     * offline storage table.
     */
    public String mScreenName;

    private String NEW_INSPECTION = "NEW_INSPECTION";
    private String WORK_QUEUE = "WORK_QUEUE";
    private String DOWNLOADS = "DOWNLOADS";
    private String PDI_LIST = "PDI_LIST";


    /**
     * Set at the start of onCreateView, so getInstance returns the most recently created view, not
     * necessarily one that is attached.
     */
    private static ExpandableListFragment instance;

    protected static AlertDialog device_block_alertDialog = null;
    /**
     * Log tag for the two menu show/hide methods; it is the runtime class name, so subclasses log
     * under their own names.
     */
    private String loggerTag = getClass().getName();

    public static String master_InspectionCode;
    public static final String KCMADEALER = "dealer";

    /**
     * Comes from the "isCompleted_required" argument and alone decides whether
     * setReadyToSyncStatus shows the Completed menu item.
     */
    private boolean isCompleted_required = false;
    /**
     * These titles do double duty as the state of the Completed item: formCompletion reads the
     * current title to decide which way to toggle.
     */
    private String NOT_COMPLETED = "Not Completed";
    private String COMPLETED = "Completed";
    HashMap<String, ArrayList<String>> listDataChild;
    ArrayList<String> listDataHeader;
    protected ArrayList<String> childlabel;
    /**
     * Set when a details load fails with a server message. If no menu item was used first,
     * handleTryAgain then returns to the list screen instead of repeating an action.
     */
    private boolean isPDIDetailsService = false;

    /**
     * Dispatches on the intent action string. The three main checks are independent ifs, and the
     * connectivity check is the else of the upload check. registerBR subscribes only to the upload
     * and connectivity actions.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {
                    // The success flag defaults to false, so an intent without the extra is
                    // handled as a failure.
                    handlePDIDetailsResult(intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value", false), intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object"));
                }
                if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                    handleSaveFormDefinitionResult(intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false), intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object"));
                }
                if (intent.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent")) {
                    // Upload result. When the upload succeeded, the server's file record is
                    // written into the form's pending attachment, and the form is then saved again
                    // so the server stores the new URL.
                    boolean success = intent.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value", false);
                    if (success) {
                        MainActivity.isTryAgainPressed = false;
                        String jsonString = intent.getStringExtra("com.selvimex.pdi.upload_attachment_return_object");
                        // Only element 0 of the returned array is used. Its file name becomes the
                        // attachment name and its generated name becomes the URL, which marks the
                        // attachment as uploaded for getNextAttachment.
                        MZUploadFile[] uploadResponse = new Gson().fromJson(jsonString, MZUploadFile[].class);
                        Attachments tempAttach = new Attachments();
                        tempAttach.setName(uploadResponse[0].getFileName());
                        tempAttach.setUrl(uploadResponse[0].getGeneratedFileName());
                        List<Field> _fieldData = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields();
                        // Finds the sub-field index that still holds a pending attachment. A
                        // result below zero means nothing is pending, so the upload cannot be
                        // placed and a failure dialog is shown instead.
                        int j = getNextAttachment(inspectionForm);
                        if (j < 0) {
                            MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.upload_attachment_failed));
                        } else {
                            // The field is chosen by imgIndex in the first section of the first
                            // group, and the sub-field is chosen by j. The two indexes therefore
                            // have to point at the same pending attachment.
                            List<Attachments> attachment = _fieldData.get(imgIndex.get(0)).getFieldList().get(j).getAttachments();
                            if (attachment != null) {
                                // replace the first attachment that has not been uploaded yet
                                for (int k = 0; k < attachment.size(); k++) {
                                    // Replaces the first entry that has no URL, keeping its
                                    // position in the list. If every entry already has a URL, the
                                    // list stays as it was and the upload is not recorded.
                                    if (attachment.get(k).getUrl() == null) {
                                        attachment.remove(k);
                                        attachment.add(k, tempAttach);
                                        break;
                                    }
                                }
                            } else {
                                // When the sub-field has no list yet, a new list is made that
                                // holds only the uploaded file.
                                attachment = new ArrayList<Attachments>();
                                attachment.add(0, tempAttach);
                            }
                            Form form = inspectionForm.getFormInstance().getFormDefinition().getForm();
                            // getUpdatedAttachment returns the form with this attachment list
                            // applied to the given field. The result is then written back through
                            // FormDefinition and FormInstance, so that both inspectionForm and
                            // MainActivity's copy carry it.
                            form = FormAttachmentsView.getUpdatedAttachment(form, _fieldData.get(imgIndex.get(0)), attachment);
                            FormInstance formInst = inspectionForm.getFormInstance();
                            FormDefinition formDef = formInst.getFormDefinition();
                            formDef.setForm(form);
                            formInst.setFormDefinition(formDef);
                            inspectionForm.setFormInstance(formInst);
                            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                            // Uses up the field position that this upload filled. The next upload
                            // broadcast reads the following entry.
                            imgIndex.remove(0);
                            // The request body is serialized here, before the locale lines below,
                            // so the posted JSON carries the locale the form had at this point.
                            String inspectionFormStr = new Gson().toJson(inspectionForm);
                            CommonUtilities commonUtilities = CommonUtilities.getInstance();
                            InspectionSpecs.getInstance();
                            // The transient locale, when one is set, takes priority over the
                            // session locale. getUserSessionInfo reads
                            // InspectionSpecs.activityInstance, which onResume sets.
                            UserSessionInfo userSessionInfo = commonUtilities.getUserSessionInfo(InspectionSpecs.activityInstance);
                            if (userSessionInfo.getTransientLocale() != null) {
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(userSessionInfo.getTransientLocale().getId());
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(userSessionInfo.getTransientLocale().getName());
                            } else {
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(userSessionInfo.getLocale().getId());
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(userSessionInfo.getLocale().getCountryCode());
                                MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(userSessionInfo.getLocale().getName());
                            }
                            // The follow-up save runs only when internet is available. Otherwise
                            // the attachment is recorded only in memory and in MainActivity's
                            // form.
                            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                                new NewSaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), inspectionFormStr, 0) {

                                    @Override
                                    public void onPostExecute(String result) {
                                        progress.dismiss();
                                        // Both branches pass mSuccess and mReturnString, so
                                        // handleSaveFormDefinitionResult alone decides between the
                                        // success and failure paths.
                                        if (checkForSuccess()) {
                                            handleSaveFormDefinitionResult(mSuccess, mReturnString);
                                        } else {
                                            handleSaveFormDefinitionResult(mSuccess, mReturnString);
                                        }
                                    }
                                }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                            }
                        }
                    } else if (MizeUtil.connectionAvailable(MainActivity.getInstance()) && !success) {
                        MizeUtil.showDialog(MainActivity.getInstance(), "Failed in uploading attachment. Try again.");
                        MainActivity.isTryAgainPressed = false;
                    }
                } else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                    // A connectivity broadcast only refreshes the menus, and only for the branded
                    // tenant that gotoOnline checks.
                    gotoOnline();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static ExpandableListFragment getInstance()
    {
        return instance;
    }

    /**
     * True when getNextAttachment finds any pending attachment. A top-level hit returns 1, and a
     * sub-field hit returns its index, which is zero or more.
     */
    public static boolean attachmentsInQueue(InspectionForm form)
    {
        return (getNextAttachment(form) >= 0);
    }

    /**
     * Returns an index into a field's sub-field list, or -1 when nothing is found. A top-level
     * field attachment that has a name but no URL returns 1 straight away, not a field position.
     * Otherwise the result is the index of the first sub-field under the current field that holds
     * an attachment with a name but no URL.
     */
    public static int getNextAttachment(InspectionForm form)
    {
        // Holds the URL first, and then the name, of the attachment being checked; only a null URL
        // together with a non-null name counts as pending.
        String genFileName = "";

        // look for attachments that have a name but have not been uploaded yet
        for (int g = 0; g < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); g++) {

            for (int h = 0; h < form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().size(); h++) {

                final List<Field> _fieldData = form.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(g).getSections().get(h).getFields();

                try {
                    // The outer index picks which field's sub-fields are scanned. The inner
                    // for-each repeats the top-level check for every field of the section on each
                    // pass. Example: with fields f0 and f1, where only sub-field 3 of f1 is
                    // pending, the pass for index 0 scans f0's sub-fields twice and finds nothing.
                    // The pass for index 1 then returns 3.
                    for (int _index = 0; _index < _fieldData.size(); _index++) {

                        for (Field fieldobj : _fieldData) {

                            if (fieldobj.getAttachments() != null) {

                                List<Attachments> attachment = fieldobj.getAttachments();
                                if (attachment != null && attachment.size() > 0) {
                                    for (Attachments attachments : attachment) {
                                        if (attachments.getName() != null && attachments.getUrl() == null) {
                                            return 1;
                                        }
                                    }
                                }

                            }
                            // This loop reads the sub-fields of the field at _index, not of
                            // fieldobj, so the for-each above does not decide which sub-fields are
                            // searched.
                            for (int i = 0; i < _fieldData.get(_index).getFieldList().size(); i++) {
                                // The null check sits in the loop condition, so a sub-field
                                // without an attachment list is skipped instead of throwing.
                                for (int k = 0; _fieldData.get(_index).getFieldList().get(i).getAttachments() != null && k < _fieldData.get(_index).getFieldList().get(i).getAttachments().size(); k++) {
                                    genFileName = _fieldData.get(_index).getFieldList().get(i).getAttachments().get(k).getUrl();
                                    // An attachment with a URL is treated as uploaded. One with
                                    // neither URL nor name is passed over, and the search
                                    // continues with the next attachment.
                                    if (genFileName == null) {
                                        genFileName = _fieldData.get(_index).getFieldList().get(i).getAttachments().get(k).getName();
                                        System.out.println("Offline Image" + genFileName);
                                        if (genFileName != null) {
                                            return i;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any exception, for example a field with a null field list, ends the whole
                    // search with -1. Sections after this one are then never checked.
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Filled by getOfflineFormProgress, which resets both to zero before it counts. The public
     * getters expose the numbers from the last progress calculation.
     */
    public int totalCount;
    public int completedCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    /**
     * Called by the connectivity broadcast. Only a branded tenant whose code matches refreshes its
     * menus here, and other tenants ignore the event.
     */
    public void gotoOnline()
     {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            showOrHideMenu();
        }
    }

    /**
     * Handles a details response envelope whose "meta" and "items" keys carry the form. On success
     * it makes the first item the current form and pushes it to MainActivity,
     * InspectionActionHandler and the DB. It then opens the first section. On failure it shows the
     * server message through handleDeviceBlockForSave.
     */
    public void handlePDIDetailsResult(boolean isSuccess, String jsonString) {
        if (isSuccess) {
            MainActivity.isTryAgainPressed = false;
            // Local progress dialog; it hides the ProgressBar field of the same name for the rest
            // of this method.
            ProgressDialog progressBar = null;
            try {
                if(InspectionSpecs.getActivityInstance()!= null) {
                    // Indeterminate and not cancelable; it is shown only when InspectionSpecs has
                    // an activity, so every dismiss below is null-checked.
                    progressBar = ProgressDialog.show(InspectionSpecs.getActivityInstance(), null, null, true, false);
                    progressBar.setContentView(R.layout.progress);

                    TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
                    if (LocalizationHelper.getMessageDisplayValue(InspectionSpecs.getActivityInstance().getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
                        bar.setText(LocalizationHelper.getMessageDisplayValue(InspectionSpecs.getActivityInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
                    }
                }
                // A plain substring test. A string with no "items" text anywhere skips parsing,
                // and the method then falls back to MainActivity's current form.
                if (jsonString.contains("items")) {
                    meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                    formDefDataObject = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
                    if (formDefDataObject != null && formDefDataObject.length > 0) {
                        try{
                            // The recents category depends on the source: "PDIWQ" when the source
                            // is SB_FORMS, "InspectionFormWQ" otherwise. A failure to save to
                            // recents is only printed.
                            if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                                new OfflineDataHelper().saveOrUpdateToRecents(InspectionSpecs.getActivityInstance(), "" + formDefDataObject[0].getId(), "PDIWQ",
                                        OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                            }
                            else
                            {
                                new OfflineDataHelper().saveOrUpdateToRecents(InspectionSpecs.getActivityInstance(), "" + formDefDataObject[0].getId(), "InspectionFormWQ",
                                        OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    MainActivity.getMainActivityInstance().setMetaData(meta);
                    // When cellular use needs a prompt that has not been approved, the downloaded
                    // form and meta are stored right away, so the DB holds this copy even when a
                    // local copy did not exist before.
                    if (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) {
                        MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
                        MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
                        System.out.println("saveFormToDB --> cellular");
                    }

                    // The entity activity list is requested only when the ENTITY_ACTIVITY feature
                    // is enabled for this user.
                    if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")) {
                        InspectionActionHandler.getInstance().retrieveEntityActivtyList(MainActivity.getInstance(), formDefDataObject[0].getInspectionCode(), "", null);
                    }

                    // A Gson round trip makes a deep copy, so inspectionForm is a separate object
                    // from formDefDataObject[0]. Edits to the current form do not change the array
                    // that the overwrite step below stores.
                    inspectionForm = new Gson().fromJson(new Gson().toJson(formDefDataObject[0]).toString(), InspectionForm.class);
                    if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                        // The temp form code and version start with the current values, so later
                        // code that reads the temp fields sees this form's own definition.
                        inspectionForm.getFormInstance().getFormDefinition().setTempFormCode(inspectionForm.getFormInstance().getFormDefinition().getFormCode());
                        inspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                    }
                    MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }

            // MainActivity's form is used only when nothing was parsed and nothing was loaded
            // earlier.
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && inspectionForm == null) {
                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            }
            // Nothing to show: the dialog is closed and the method returns without navigating or
            // locking anything.
            if (inspectionForm == null) {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                return;
            }
            // The status is pushed before the menu refresh, because showOrHideSubmitButton reads
            // it when the form has no status of its own.
            MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
            showOrHideSubmitButton();

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }

            if (inspectionForm != null) {
                MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                // The title is refreshed only when the form has an inspection code, since the
                // title formats below print that code.
                if(inspectionForm.getInspectionCode() != null) {
                    master_InspectionCode = inspectionForm.getInspectionCode();
                    displayActionBarTitle(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                }
                // get form definition data
                if(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm() != null) {
                    sectionGroup = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
                    MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getFields());
                }
                // InspectionActionHandler's main form code and instance are set only when the form
                // code is non-empty, and the version only when it is non-empty too. Otherwise they
                // keep the values from an earlier form.
                if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
                    InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();

                    if(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber().isEmpty()) {
                        InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
                    }
                    InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
                }
            }

            // Asks the activity to lock the entity for this form after each successful details
            // load.
            InspectionFormActivity.getInstance().performEntityLockOperation(true, false, MainActivity.getMainActivityInstance().getInspectionForm(), null, true);

            displaySectionGroups();

            // The server copy is stored only when a local copy already exists and overwriting is
            // allowed. When the form came from the fallback, formDefDataObject may be null and the
            // write fails inside the try.
            boolean fileExists = false;
            if (MainActivity.getMainActivityInstance().getForm(master_id) != null)
                fileExists = true;

            if (fileExists && mOverwrite) {
                try {
                    MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
                    System.out.println("saveFormToDB --> fileExists && mOverwrite");
                    MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Opens the first section of the first group right away, so this fragment works as a
            // step that leads into FormDefinitionFragment.
            handleItemClick(0, 0);
        } else {
            // Failure path: the form's status returns to the one MainActivity holds. Then, when a
            // body exists, it is parsed as Meta and shown. A null body shows nothing.
            if (inspectionForm != null) {
                inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
            }
            Meta mResponse = null;
            if (jsonString != null) {
                try {
                    // The round trip through JSONObject rejects a body that is not a JSON object
                    // before Gson maps it. A rejected body leaves mResponse null, and
                    // handleDeviceBlockForSave then parses the raw string itself.
                    mResponse = new Gson().fromJson(new JSONObject(jsonString).toString(), Meta.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Marks that the failure came from loading details, so handleTryAgain returns to
                // the list screen.
                isPDIDetailsService = true;
                handleDeviceBlockForSave(mResponse, jsonString);
            }
        }
    }


    /**
     * Variant of handlePDIDetailsResult for a form object already in memory. It wraps the form as
     * a one-element formDefDataObject. It skips parsing, recents, DB writes and the entity lock,
     * and does nothing at all when isSuccess is false.
     */
    public void handlePDIDetailsResultFromSummary(boolean isSuccess, InspectionForm inspForm) {
        if (isSuccess) {
            MainActivity.isTryAgainPressed = false;

            ProgressDialog progressBar = null;
            try {
                if(InspectionSpecs.getActivityInstance()!= null) {
                    progressBar = ProgressDialog.show(InspectionSpecs.getActivityInstance(), null, null, true, false);
                    progressBar.setContentView(R.layout.progress);

                    TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);
                    if (LocalizationHelper.getMessageDisplayValue(InspectionSpecs.getActivityInstance().getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
                        bar.setText(LocalizationHelper.getMessageDisplayValue(InspectionSpecs.getActivityInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
                    }
                }
                inspectionForm = inspForm;
                formDefDataObject = new InspectionForm[1];
                formDefDataObject[0] = inspectionForm;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs outside the try, so a null inspForm stops the method here with an exception.
            MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
            showOrHideSubmitButton();

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }

            if (inspectionForm != null) {
                MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                if (inspectionForm.getInspectionCode() != null) {
                    master_InspectionCode = inspectionForm.getInspectionCode();
                    displayActionBarTitle(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                }
                // get form definition data
                if (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm() != null) {
                    sectionGroup = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
                    MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getFields());
                }

                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode().isEmpty()) {
                    InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getFormCode();

                    if (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber() != null && !MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber().isEmpty()) {
                        InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
                    }
                    InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance();
                }
            }

            displaySectionGroups();
            handleItemClick(0, 0);
        }
    }

    /**
     * The first entry of "items" is the saved form. Every exception in this method, including a
     * missing "items" or "meta", is logged and reported in a dialog, and the form's status is set
     * back to MainActivity's.
     */
    public void handleSaveFormDefinitionResult(boolean isSuccess, String jsonString) {
        try {
            if (isSuccess) {
                MainActivity.isTryAgainPressed = false;
                // Only element 0 of "items" is used; it is the form as the server stored it, with
                // the status the server assigned.
                InspectionForm[] formItem = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);

                MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
                // A status name that is null, or that is the literal text "null", is replaced by
                // the localized label of the status code, or by the code itself. Example: name
                // "null" and status "Draft" with no label gives the name "Draft".
                if(formItem[0].getInspectionStatusName() != null && !formItem[0].getInspectionStatusName().equals("null")) {
                    MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatusName());
                } else {
                    String statusName = formItem[0].getInspectionStatus();
                    if(LocalizationHelper.getLabelDisplayValue(statusName)!= null)
                    {
                        statusName =  LocalizationHelper.getLabelDisplayValue(statusName);
                    }
                    MainActivity.getMainActivityInstance().setFormStatusName(statusName);
                }

                // FormDefinitionFragment reads this static mirror of the status name.
                FormDefinitionFragment.master_status = MainActivity.getMainActivityInstance().getFormStatusName();
                mast_stat = formItem[0].getInspectionStatusName();
                displayActionBarTitle(MainActivity.getMainActivityInstance().getFormStatus());

                // These refreshes run before the saved form replaces MainActivity's form.
                // showOrHideSubmitButton therefore reads the status held by the previous form
                // object, which changeStatus has already set for status actions.
                showOrHideSubmitButton();
                displaySectionGroups();
                MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
                // The local DB is updated only when it already holds this form id, so forms that
                // were never stored locally stay online only.
                if (formItem != null && formItem[0] != null && MainActivity.getMainActivityInstance().getForm(formItem[0].getId().toString()) != null) {
                    MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);
                    System.out.println("saveformtodb --> handleSaveFormDefinitionResult");
                    Meta meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                    if (meta != null && formItem[0].getId() != null)
                        MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
                }

                // After a status action the edit flag is cleared, the spinner returns to its first
                // entry and the local copy is deleted. The delete runs after the write above, so
                // the local copy ends up removed.
                if (isButtonSubmit) {
                    isButtonSubmit = false;
                    displayActionBarTitle(MainActivity.getMainActivityInstance().getFormStatus());
                    isEdited = false;
                    NewInspectionFormFragment.isNewFormCreated = true;
                    moreOptionSpinner.setSelection(0);
                    // delete from offline DB
                    MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());
                } else {
                    isEdited = false;
                }

                showSuccessAlert();

            } else {
                // Failure: the server's meta messages go to showAppMsgError, and the status
                // returns to the one MainActivity held before the attempt.
                Meta mResponse = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                mast_stat = inspectionForm.getInspectionStatusName();
                showAppMsgError(mResponse, jsonString);
            }
        } catch(Exception ex){
            ex.printStackTrace();
            if (inspectionForm != null) {
                inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
            }
            MizeUtil.showDialog(MainActivity.getInstance(), "Failed in saving the form. Try again.");
        }
    }

    /**
     * Shows an info dialog with one OK button. Localized texts are used only when they are
     * non-empty, and otherwise the resource defaults are used.
     */
    protected void showSuccessAlert() {

        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();

        String strYes = getResources().getString(R.string.Label_OK);

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)) != null && !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK)).equals("")){
            strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK));
        }
        alertDialog.setTitle("Info");

        // isButtonSubmit picks the submitted message over the saved message.
        if (isButtonSubmit) {
            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)).equals("")) {
                alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
            } else {
                alertDialog.setMessage(getResources().getString(R.string.submitted_success));
            }
        } else {
            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")){
                alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)));
            }
            else{
                alertDialog.setMessage(getResources().getString(R.string.save_success));
            }
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    public  void navigateToLandingScreen() {
    }

    /**
     * Merges the server messages into MainActivity's validation response, keyed by field, and then
     * shows the single most relevant message. Priority goes to SAVE_NOT_ALLOWED, then the first
     * Validation or Application message, then other types.
     */
    protected void showAppMsgError(Meta mResponse, String jsoString) {
        ValidateResponse valid = MainActivity.getMainActivityInstance().getValidationResponse();

        Map<String, String> tempList = valid.getAppErrorMessages();

        // mResponse is used here before the null check further down, so a null mResponse throws at
        // this line.
        for (int i = 0; i < mResponse.getAppMessages().size(); i++) {

            String fieldKey = mResponse.getAppMessages().get(i).getFieldKey();
            // Keys that contain "-" are shortened to the part after the last dash, to match field
            // keys. Example: "grp-sec-field12" becomes "field12". A null key is stored as the text
            // "null".
            if (mResponse.getAppMessages().get(i).getFieldKey() != null && mResponse.getAppMessages().get(i).getFieldKey().contains("-")) {
                String strKeys[] = mResponse.getAppMessages().get(i).getFieldKey().split("-");
                fieldKey = strKeys[strKeys.length - 1];
            }
            tempList.put("" + fieldKey, mResponse.getAppMessages().get(i).getShortDesc());
        }

        // The merged map and the raw message list are both stored back, so the section screens can
        // mark fields with errors.
        valid.setAppErrorMessages(tempList);
        valid.setAppMessages(mResponse.getAppMessages());
        MainActivity.getMainActivityInstance().setValidationResponse(valid);
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        if (mResponse != null && mResponse.getAppMessages() != null) {
            boolean isValidation = false;
            String errorString = "";
            for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
                // SAVE_NOT_ALLOWED beats every other message. During a status action the server
                // text is replaced by a fixed message telling the user that submit is blocked.
                if(mResponse.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")){
                    isValidation = true;
                    if(isButtonSubmit){
                        errorString = "Validation errors exist. Submit is not allowed. Please review and make changes.";
                    }
                    else {
                        errorString = mResponse.getAppMessages().get(i).getShortDesc().toString();
                    }
                    MainActivity.isTryAgainPressed = false;
                    break;
                }
            }

            // Runs only when no SAVE_NOT_ALLOWED message was found. The first message with a
            // Validation or Application type ends the loop. Untyped messages either show one
            // dialog, or, when the first message is DEVICE_BLOCKED, call the device-block handler
            // once per such message.
            if(errorString.equals("")) {
                for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
                    if (mResponse.getAppMessages().get(i).getMessageType().getType() != null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Validation")) {
                        isValidation = true;
                        errorString = mResponse.getAppMessages().get(i).getShortDesc().toString();
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (mResponse.getAppMessages().get(i).getMessageType().getType() != null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Application")) {
                        MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(i).getShortDesc().toString());
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else {
                        // This tests message 0 on every pass, not message i, so a device block in
                        // the first message routes every untyped message to
                        // handleDeviceBlockForSave.
                        if (!mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                            MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(i).getShortDesc().toString());
                            break;
                        }
                        handleDeviceBlockForSave(mResponse, jsoString);
                    }
                }
            }
            // A validation failure shows its dialog, cancels the pending status action and
            // refreshes the group state.
            if(isValidation){
                MizeUtil.showDialog(MainActivity.getInstance(), errorString);
                isButtonSubmit = false;
                displaySectionGroups();
            }
        }
    }


    /********* Display Action Bar Title starts********/
    public void displayActionBarTitle(String status){
        try{
        if(!MainActivity.jumpToOtherSB) {
            if (InspectionSpecs.getInstance().selectedSrc.equals("SB_FORMS") || ApplicationContext.formCategory.equalsIgnoreCase("MyBranchPDI")) {
                showHeader(ApplicationContext.formCategory, getHeaderStatus(status));
            } else if (InspectionSpecs.getInstance().selectedSrc.equals("SB_INSPECTION")) {
                if (LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection)) != null && !LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection)).equals("")) {
                    showHeader(LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection)), getHeaderStatus(status));
                } else {
                    showHeader("Inspection", getHeaderStatus(status));
                }
            }
        }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the catalog display text of the status when one exists, and the status unchanged
     * otherwise. Example: "Draft" with a catalog entry returns that entry, and "Draft" without one
     * returns "Draft". Null returns null.
     */
    public String getHeaderStatus(String status){
        String inspStatus = status;
        String title = MainActivity.getInstance().getResources().getString(R.string.app_name);
        String inspectionName = null;

        if(LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection)) != null){
            inspectionName = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection));
        }

        if(status != null && LocalizationHelper.getCatalogDisplayValue(status) != null){
            inspStatus = LocalizationHelper.getCatalogDisplayValue(status);
        }
        else if(status != null && LocalizationHelper.getCatalogDisplayValue(status) == null){
            if(status.toLowerCase().equals("pending")){

            }
        }

        return inspStatus;
    }

    /**
     * The branded tenant ignores both arguments and shows "Form # <master_id> <status name>". For
     * everyone else the title depends on mScreenName, and a null screen name sets no title.
     */
    public void showHeader(String formName,String inspStatus){
        if(CXBranding.getInstance().getCxCloudConfigSource() != null &&  CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            InspectionFormActivity.getInstance().setActionBarTitle("Form # "+master_id + " " +  MainActivity.getMainActivityInstance().getFormStatusName());
        }else{
            // The draft status is compared with the resource draft string, and replaced by the
            // catalog text of Label_DRAFT when there is one.
            if(inspStatus != null && inspStatus.equals(MainActivity.getInstance().getResources().getString(R.string.draft))){
                if(LocalizationHelper.getCatalogDisplayValue(MainActivity.getInstance().getString(R.string.Label_DRAFT)) != null){
                    inspStatus = LocalizationHelper.getCatalogDisplayValue(MainActivity.getInstance().getString(R.string.Label_DRAFT));
                }
            }

            if(mScreenName != null){
                // Example: PDI_LIST with formName "PDI", code "X12" and status "Draft" gives "PDI
                // # X12 Draft". WORK_QUEUE and DOWNLOADS use the code only for the client that
                // isAClient checks here, and the numeric id otherwise.
                if(mScreenName.equals(PDI_LIST)){
                    InspectionFormActivity.getInstance().setActionBarTitle(formName + " # "+master_InspectionCode + " " +  inspStatus);
                }else if(mScreenName.equals(WORK_QUEUE) || mScreenName.equals(DOWNLOADS)){
                    if(Utils.getInstance().isAClient("lp")) {
                        InspectionFormActivity.getInstance().setActionBarTitle(formName + " # " + master_InspectionCode + " " + inspStatus);
                    } else {
                        InspectionFormActivity.getInstance().setActionBarTitle(formName + " # " + master_id + " " + inspStatus);
                    }
                }else if(mScreenName.equals(NEW_INSPECTION)){
                    // A new inspection shows its code while NetworkDetector reports online, and
                    // its id while offline.
                    if(NetworkDetector.isOnline){
                        InspectionFormActivity.getInstance().setActionBarTitle(formName + " # " + master_InspectionCode + " " + inspStatus);
                    }else{
                        InspectionFormActivity.getInstance().setActionBarTitle(formName + " # " + master_id + " " + inspStatus);
                    }
                }
            }
        }
    }
/********* Display Action Bar Title ends ********/


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Each resume subscribes the receivers, registers this fragment with NavigationHandler and
     * points InspectionSpecs at MainActivity. getUserSessionInfo in the receiver and in saveForm
     * depends on that last step.
     */
    @Override
    public void onResume() {
        super.onResume();

        registerBR();

        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionSpecs.activityInstance = MainActivity.getInstance();

        // The root view must be focusable and focused, or it does not get the key events the
        // listener below handles.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // Handle the back key
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event)
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // With unsaved edits the save prompt consumes the back key. It is skipped, and
                    // default back handling runs, when the status is Submitted, Pending or
                    // InReview.
                    if(isEdited) {
                        if(MainActivity.getMainActivityInstance().getFormStatus().equals(STATUS_SUBMITTED) || MainActivity.getMainActivityInstance().getFormStatus().equals(STATUS_PENDING) || MainActivity.getMainActivityInstance().getFormStatus().equals(STATUS_IN_REVIEW)){
                            return false;
                        }

                        showTwoButtonDialog();
                        return true;
                    } else if(NewInspectionFormFragment.isNewFormCreated && InspectionSpecs.getInstance().actionBar.getSelectedTab() != null){

                        if(InspectionSpecs.getInstance().actionBar.getSelectedTab().getPosition() == 0){
                            MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getBasePdiListFragment());
                            clearBackStack();
                            return true;
                        }else if(InspectionSpecs.getInstance().actionBar.getSelectedTab().getPosition() == 1){
                            MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getPdiListFragment());
                            clearBackStack();
                            return true;
                        }else if(InspectionSpecs.getInstance().actionBar.getSelectedTab().getPosition() == 2){
                            MainActivity.getMainActivityInstance().navigateToTabFragment(2);
                            clearBackStack();
                            return true;
                        }
                    }

                }
                return false;
            }
        });

        // The "new" action is hidden while this screen is resumed, and onPause hides it again.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;

        updateFormDefFragmentStatus();

        setIsSingleQuestion();
        // mainLayout is hidden on every resume as well as in onCreateView, so that container never
        // shows.
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Sets MainActivity.isSingleQuestion to the text "true" when the display type, trimmed and
     * compared case-insensitively, is "single". Otherwise, or on any error, it is "false".
     */
    public void setIsSingleQuestion() {
        try {
            if(inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getDisplayType() != null && inspectionForm.getFormInstance().getFormDefinition().getDisplayType().trim().equalsIgnoreCase("single")) {
                MainActivity.getMainActivityInstance().isSingleQuestion = "true";
            } else {
                MainActivity.getMainActivityInstance().isSingleQuestion = "false";
            }
        }catch(Exception e){
            e.printStackTrace();
            MainActivity.getMainActivityInstance().isSingleQuestion = "false";
        }
    }

    /**
     * Popping the first entry with POP_BACK_STACK_INCLUSIVE removes that entry and everything
     * above it, so the whole back stack is emptied.
     */
    public  void clearBackStack(){
        try {
            FragmentManager manager = getFragmentManager();
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A newly created form takes its title from MainActivity's status. Otherwise the status comes
     * from MainActivity's form, and no title is set when that form is null.
     */
    protected void updateFormDefFragmentStatus() {
        if (NewInspectionFormFragment.isNewFormCreated) {
            displayActionBarTitle(MainActivity.getMainActivityInstance().getFormStatus());
        } else {
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                displayActionBarTitle(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        // Paired with registerBR in onResume, so broadcasts are handled only while the fragment is
        // resumed.
        unregisterBR();

        // Clears the shared fragment name, so it no longer names a screen once this one pauses.
        ApplicationContext.mFragmentName = "";
    }

    /**
     * The same receiver instance is registered for two filters, and one unregisterReceiver call in
     * onPause removes both.
     */
    private void registerBR() {
        registerAppReceiver(new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent"));
        registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
    }

    private void registerAppReceiver(IntentFilter filter) {
        // From TIRAMISU on, the flag overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainActivity.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MainActivity.getInstance().registerReceiver(receiver, filter);
        }
    }

    private void unregisterBR() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is printed, so onPause never fails for that reason.
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Set first, so that code reached through getInstance() during the loads below, such as
        // loadSections, sees this fragment.
        instance = this;

        View v = inflater.inflate(R.layout.pdi_details_expandable_list, container, false);
        SyncHelper.IS_FORMDOWNLOAD = false;
        // Falls back to a default properties object when branding has none, so later branding
        // reads never see null.
        mzSectionBrandProps = (MZSectionBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZSectionBrandProperties.class.getName());
        if (mzSectionBrandProps == null) {
            mzSectionBrandProps = new MZSectionBrandProperties();
        }

        // The static catalog caches on FormFragment are emptied each time this view is built.
        FormFragment.catalogs.clear();
        FormFragment.catalogEntrys.clear();

        loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");

        inspectInfoTextView = (TextView) v.findViewById(R.id.inspectInfoTextView);
        displayLocaleLabelForTilte();

        submitButton = (Button) v.findViewById(R.id.submitButton);
        submitLayout = (LinearLayout) v.findViewById(R.id.laySubmit);
        approveButton = (Button) v.findViewById(R.id.approveButton);
        approveLayout = (LinearLayout) v.findViewById(R.id.layApprove);
        spinnerLayout = (LinearLayout) v.findViewById(R.id.laySpinner);
        moreOptionSpinner = (Spinner) v.findViewById(R.id.moreSpinner);
        // The values are localized before the adapter is created, so the spinner shows the
        // localized names from the start.
        moreSpinnerValues = getResources().getStringArray(R.array.moreSpinnerArray);

        getLocaleLabelsForCatalog();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.spinner_item,
                moreSpinnerValues);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        moreOptionSpinner.setAdapter(dataAdapter);
        // Selection 0 is set before the listener is attached. Even if the spinner later reports
        // position 0, onItemSelected ignores it.
        moreOptionSpinner.setSelection(0);
        moreOptionSpinner.setOnItemSelectedListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleSubmitButton();
            }
        });

        approveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleApproveButton();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;

        View footer = inflater.inflate(R.layout.expandablelist_footer, null);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        sectionStatus = (TextView) v.findViewById(R.id.tv_inspect_status);

        list_exp = (ExpandableListView) v.findViewById(R.id.expandableListView1);
        // The default group indicator is removed and its bounds are zeroed.
        list_exp.setIndicatorBounds(0, 0);
        list_exp.setGroupIndicator(null);
        list_exp.setClickable(true);
        list_exp.addFooterView(footer);

        // Stops the parent from taking touch events while a finger is down, so the list can scroll
        // inside a scrolling parent. The event is then passed to the list and reported as
        // consumed.
        list_exp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });
        sharedpreferences = MainActivity.getInstance().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        // Asks for onCreateOptionsMenu, which fills the menu fields that the show/hide methods
        // need.
        setHasOptionsMenu(true);

        // Must run before the loads below, because it sets master_id, mScreenName, the status and
        // the inspection code that they read.
        updateAppName(getArguments());

        inspectInfoImgView = (ImageView) v.findViewById(R.id.inspectInfoImgView);
        headerLayout = (LinearLayout) v.findViewById(R.id.headerLayout);
        ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);

        // record the opened form in the recents list
        if(getArguments() != null && getArguments().getString("master_InspectionCode") != null && getArguments().getString("jsonStringData") != null ){
            try {
                // Only JSONException is caught here, which covers malformed JSON or a missing
                // "items" key. The parsed array is used only for its created and updated dates.
                InspectionForm[] formDefDataObject = new Gson().fromJson(new JSONObject(getArguments().getString("jsonStringData")).get("items").toString(), InspectionForm[].class);
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                    new OfflineDataHelper().saveOrUpdateToRecents(InspectionSpecs.getActivityInstance(), "" + getArguments().getString("master_InspectionCode"), "PDIWQ",
                            OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), getArguments().getString("jsonStringData"), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                }
                else
                {
                    new OfflineDataHelper().saveOrUpdateToRecents(InspectionSpecs.getActivityInstance(), "" + getArguments().getString("master_InspectionCode"), "InspectionFormWQ",
                            OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), getArguments().getString("jsonStringData"), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Entry from the inspect screen: the form comes from MainActivity, its meta is read
            // from the DB by id, and the first section opens. Both branches below open section 0;
            // the only difference is that the new-inspection flag is cleared.
            if (getArguments() != null && getArguments().getBoolean("IS_IT_FROM_INSPECT")) {
                formDefDataObject = new InspectionForm[1];
                formDefDataObject[0] = MainActivity.getMainActivityInstance().getInspectionForm();
                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                if(inspectionForm != null && inspectionForm.getId() != null){
                    meta = MainActivity.getMainActivityInstance().getMeta(inspectionForm.getId().toString());
                    if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
                        sectionGroup = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
                    }
                }

                displaySectionGroups();

                if (InspConstants.IS_IT_NEW_INSPECTION) {
                    InspConstants.IS_IT_NEW_INSPECTION = false;
                    handleItemClick(0, 0);
                } else {
                    handleItemClick(0, 0);
                }

                // lock the entity when the form has no lock yet
                if(inspectionForm != null && inspectionForm.getEntityLockInfo() == null && MainActivity.getMainActivityInstance().entityLockedToken == null) {
                    InspectionFormActivity.getInstance().performEntityLockOperation(true, false, MainActivity.getMainActivityInstance().getInspectionForm(), null, false);
                }

            } else {
                loadSections();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The branded tenant, or users with either client feature, get the info screen.
                // Everyone else opens InspectionNewActivity in edit mode with request 3000, which
                // onActivityResult handles.
                if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
                    showInspectionInfo();
                }else {
                    AccessControlManager instance = AccessControlManager.getInstance();
                    InspectionSpecs.getInstance();
                    if (instance.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT") || AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_KCMA_CLIENT")) {
                        showInspectionInfo();
                    } else {
                        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
                            InspConstants.IS_IT_IN_EDIT_MODE = true;
                            InspConstants.IS_IT_NEW_INSPECTION = false;
                            InspectionSpecs.getInstance();
                            Activity activityInstance = InspectionSpecs.getActivityInstance();
                            Intent inspNewIntent = new Intent(activityInstance, InspectionNewActivity.class);
                            startActivityForResult(inspNewIntent, 3000);
                        }
                    }
                }
            }
        });

        list_exp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the default expand and collapse of groups.
                return false;
            }
        });

        list_exp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // sectionGroups is the instance list that only showProgress fills, so before that
                // has run a tap shows a toast instead of opening a section.
                if (sectionGroups == null) {
                    Toast.makeText(MainActivity.getInstance(), "Form elements not integrated", Toast.LENGTH_SHORT).show();
                } else {
                    handleItemClick(groupPosition, childPosition);
                }
                return false;
            }
        });

        mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
        mainLayout.setVisibility(View.GONE);
        return v;
    }

    /**
     * Uses the localized Inspection Information label when it is non-empty, and the resource
     * default otherwise.
     */
    private void displayLocaleLabelForTilte() {
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionInformation)) != null && !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionInformation)).equals("")) {
            inspectInfoTextView.setText((LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionInformation))));
        } else {
            inspectInfoTextView.setText(getResources().getString(R.string.inspectionInformation));
        }

    }

    /**
     * Indexes 1 and 2 must stay in step with the positions handled in onItemSelected.
     */
    private void getLocaleLabelsForCatalog() {
        if(LocalizationHelper.getCatalogDisplayValue(STATUS_NEED_INFO) != null){
            moreSpinnerValues[1] = LocalizationHelper.getCatalogDisplayValue(STATUS_NEED_INFO);
        }
        if(LocalizationHelper.getCatalogDisplayValue(STATUS_REJECTED) != null){
            moreSpinnerValues[2] = LocalizationHelper.getCatalogDisplayValue(STATUS_REJECTED);
        }
    }

    /**
     * Must run after the menu fields are filled. A null mSaveMenu, mSubmitMenu, mApproveMenu,
     * mNeedInfoMenu or mRejectMenu throws as soon as its label lookup succeeds.
     */
    protected void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null) {
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Approve)) != null) {
            mApproveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Approve)));
        }
        if (LocalizationHelper.getCatalogDisplayValue(STATUS_NEED_INFO) != null) {
            mNeedInfoMenu.setTitle(LocalizationHelper.getCatalogDisplayValue(STATUS_NEED_INFO));
        }
        if (LocalizationHelper.getCatalogDisplayValue(STATUS_REJECTED) != null) {
            mRejectMenu.setTitle(LocalizationHelper.getCatalogDisplayValue(STATUS_REJECTED));
        }
        // The branded tenant labels Reject with the catalog value of "Reject", which overrides the
        // STATUS_REJECTED label set just above, and labels ReOpen too. Other tenants localize the
        // on-screen buttons instead.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            if (LocalizationHelper.getCatalogDisplayValue("Reject") != null) {
                mRejectMenu.setTitle(LocalizationHelper.getCatalogDisplayValue("Reject"));
            }
            if (LocalizationHelper.getCatalogDisplayValue(STATUS_REOPEN) != null) {
                mReOpenMenu.setTitle(LocalizationHelper.getCatalogDisplayValue(STATUS_REOPEN));
            }
        }else {
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null) {
                submitButton.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
            }
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Approve)) != null) {
                approveButton.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Approve)));
            }
        }
    }


    /**
     * Chooses where the form comes from. When online and nothing is loaded yet, it chooses between
     * the stored copy, data passed in and a server fetch. Otherwise it uses what is already in
     * memory or falls back to the DB.
     */
    public void loadSections() {

        if (MainActivity.getMainActivityInstance().connectedToInternet() && formDefDataObject == null) {

            // decide between the stored copy and the server data
            if ((NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) &&
                    MainActivity.getMainActivityInstance().getForm(master_id) != null && !NewInspectionFormFragment.isNewFormCreated) {
                pullFromDB(true);
            } else if (MainActivity.getMainActivityInstance().getForm(master_id) != null && !MainActivity.getMainActivityInstance().getSyncedForm(master_id) && !NetworkDetector.isWifi) {
                pullFromDB(false);
            } else {

                // Priority order: the summary screen's form, then the JSON passed as an argument,
                // then MainActivity's form when there is no master id, then a server fetch.
                if(getArguments().getBoolean("jsonStringDataFromSummary")){
                    handlePDIDetailsResultFromSummary(true, MZDataController.getInstance().getCompleteInspForm());
                }else if(getArguments().getString("jsonStringData") != null && !getArguments().getString("jsonStringData").equals("")) {
                    handlePDIDetailsResult(true, getArguments().getString("jsonStringData"));
                }
                else if(MainActivity.getMainActivityInstance().getInspectionForm() != null && master_id == null){
                    // The re-serialized form goes through the envelope parser only if its JSON
                    // contains the text "items". Otherwise handlePDIDetailsResult skips parsing
                    // and uses MainActivity's form directly.
                    handlePDIDetailsResult(true, new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm()));
                }
                else {
                    if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                        new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), master_id, new AsyncTaskListener() {

                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse response) {
                                // A null response skips the status check and goes to the failure
                                // branch. Success means a meta status of "SUCCESS", compared
                                // without case, and the response is re-serialized as an envelope.
                                if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    try {
                                        handlePDIDetailsResult(true, new Gson().toJson(response));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    CommonUtilities.getInstance().showFailureDialog(response, MainActivity.getInstance());
                                    // After a failed fetch, the stored copy is loaded without
                                    // overwrite, so the failed attempt cannot replace it. When no
                                    // local copy exists, nothing opens.
                                    pullFromDB(false);
                                }
                            }
                        }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    } else {
                        pullFromDB(false);
                    }
                }
            }
        }
        else if(getArguments().getBoolean("jsonStringDataFromSummary")){
            handlePDIDetailsResultFromSummary(true, MZDataController.getInstance().getCompleteInspForm());
        }
        else if (formDefDataObject != null) {
            MainActivity.getMainActivityInstance().setFormStatus(formDefDataObject[0].getInspectionStatus());
            if(MainActivity.getMainActivityInstance().getFormStatus() != null) {
                showOrHideSubmitButton();
            }
            displaySectionGroups();
        }
        else if( getArguments().getString("InspectionForm") != null) {
            // Shows MainActivity's form and then sets the screen name to NEW_INSPECTION, after the
            // title for this pass has already been built.
            handlePDIDetailsResultFromSummary(true,MainActivity.getMainActivityInstance().getInspectionForm());
            getInstance().mScreenName = NEW_INSPECTION;
        }
        else {
            // Offline with nothing in memory: the stored copy is loaded with overwrite allowed.
            pullFromDB(true);
        }
    }

    /**
     * Follows the same source order as loadSections, for a bundle delivered by onActivityResult.
     * The presence of the JSON is checked in jsonData, and its value is read from jsonData as
     * well. When internet is unavailable nothing is loaded here; a failed download is handed to
     * handlePDIDetailsResult as a failure.
     */
    public void loadData(Bundle jsonData) {

        // onActivityResult nulls formDefDataObject before calling this, so while online the first
        // branch always runs.
        if (MainActivity.getMainActivityInstance().connectedToInternet() && formDefDataObject == null) {
            // decide between the stored copy and the server data
            if ((NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) &&
                    MainActivity.getMainActivityInstance().getForm(master_id) != null && !NewInspectionFormFragment.isNewFormCreated) {
                pullFromDB(true);
            } else if (MainActivity.getMainActivityInstance().getForm(master_id) != null && !MainActivity.getMainActivityInstance().getSyncedForm(master_id) && !NetworkDetector.isWifi) {
                pullFromDB(false);
            } else {
                if(getArguments().getBoolean("jsonStringDataFromSummary")){
                    handlePDIDetailsResultFromSummary(true, MZDataController.getInstance().getCompleteInspForm());
                }else if(jsonData.containsKey("jsonStringData") && jsonData.getString("jsonStringData") != null && !jsonData.getString("jsonStringData").equals("")) {
                    handlePDIDetailsResult(true, jsonData.getString("jsonStringData"));
                }
                else {
                       if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {

                        // network call only when no JSON string was passed in
                           new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), master_id, "download_type") {

                               @Override
                               public void onPostExecute(String result) {
                                   progress.dismiss();
                                   if (checkForSuccess()) {
                                       Log.e("onPostExecute", "onPostExecute method");
                                       try {
                                           handlePDIDetailsResult(mSuccess, mReturnString);
                                       } catch (Exception e1) {
                                           Log.e("onPostExecute", e1.getMessage());
                                       }
                                   } else {
                                       // On failure the raw result string is passed on, not
                                       // mReturnString, so handleDeviceBlockForSave parses
                                       // whatever text the task returned.
                                       handlePDIDetailsResult(mSuccess, result);
                                   }
                               }
                           }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                       }
                }
            }
        }
        else if (formDefDataObject != null) {
            MainActivity.getMainActivityInstance().setFormStatus(formDefDataObject[0].getInspectionStatus());
            if(MainActivity.getMainActivityInstance().getFormStatus() != null) {
                showOrHideSubmitButton();
            }

            displaySectionGroups();
        }
        else {
            pullFromDB(true);
        }
    }

    /**
     * Creates a new fragment on each call. showInspectionInfo goes through this method, so a
     * subclass can override it to change the info screen.
     */
    public InspectionInfoFragment getInspectionInfoFragment() {
        return new InspectionInfoFragment();
    }

    protected void showInspectionInfo() {
        try {
            // The branded tenant opens the new-inspection screen and sets both static flags, so
            // that screen knows it was opened from here. Others pass the form JSON, inspection
            // code and meta JSON to the info fragment.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                NewInspectionFormFragment infoFragment = new NewInspectionFormFragment();
                isFromExpandableScreen = true;
                isFromSectionsScreen = true;
                MainActivity.getMainActivityInstance().navigateToTabFragment(infoFragment);
            } else {
                InspectionInfoFragment infoFragment = getInspectionInfoFragment();
                Bundle b = new Bundle();
                String inspectionFormJsonString = null;
                if (formDefDataObject != null) {
                    inspectionFormJsonString = new Gson().toJson(formDefDataObject[0]);
                }
                // A null form JSON is stored as is. For a null meta, Gson writes the text "null"
                // instead of leaving the value out.
                b.putString("inspectionForm", inspectionFormJsonString);
                b.putString("master_InspectionCode", master_InspectionCode);
                String metaJsonString = new Gson().toJson(meta);
                b.putString("form_meta", metaJsonString);
                MainActivity.getMainActivityInstance().navigateToTabFragment(infoFragment, b);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads its values through getArguments even though extras is passed in. onCreateView passes
     * the same arguments, so for that caller the two are the same bundle.
     */
    public void updateAppName(Bundle extras) {
        if (extras != null) {

            mScreenName = getArguments().getString("screenName");

            if (getArguments() != null && mScreenName != null && mScreenName.equals("NEW_INSPECTION")) {
                isNewInspect = true;
            } else {
                isNewInspect = false;
            }

            isCompleted_required = getArguments().getBoolean("isCompleted_required");

            master_id = getArguments().getString("product_id");

            // Argument values fill the status and status name only when MainActivity has none yet,
            // so a status that is already known wins over stale arguments.
            if(MainActivity.getMainActivityInstance().getFormStatus() == null || MainActivity.getMainActivityInstance().getFormStatus().equals("")){
                MainActivity.getMainActivityInstance().setFormStatus(getArguments().getString("item_status_name"));
            }

            if(MainActivity.getMainActivityInstance().getFormStatusName() == null || MainActivity.getMainActivityInstance().getFormStatusName().equals("")){
                MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getFormStatus());
            }

            master_UpdatedDate = getArguments().getString("master_UpdatedDate");
            master_InspectionCode = getArguments().getString("master_InspectionCode");

            mast_id = master_id;
            // The status is then set to the status name. Example: status "NeedInfo" with name
            // "Need Info" leaves "Need Info" as the status, which is why the menu rules accept
            // both spellings.
            mast_stat = MainActivity.getMainActivityInstance().getFormStatusName();
            MainActivity.getMainActivityInstance().setFormStatus(mast_stat);

            // An empty code instead of null, so the title formats never print "null".
            if (master_InspectionCode == null) {
                master_InspectionCode = "";
            }

            displayActionBarTitle(mast_stat);

        }
        else {
            // With no arguments, the title falls back to the getAppName prefix followed by mast_id
            // and the current status.
            InspectionFormActivity.getInstance().setActionBarTitle(getAppName()+mast_id + " " + MainActivity.getMainActivityInstance().getFormStatus());
        }
    }

    /**
     * Prefix for the fallback title. It is a separate method so that a subclass can change it.
     */
    protected String getAppName(){
        String inspectionName = "Inspection # ";
        return inspectionName;
    }

    /**
     * Same steps as updateAppName, but the values come from the given bundle. The screen name
     * still comes from the fragment's own arguments. onActivityResult uses it to apply result
     * bundles.
     */
    public void setAppName(Bundle extras) {
        if (extras != null) {
            mScreenName = getArguments().getString("screenName");
            if (extras != null && mScreenName != null && mScreenName.equals("NEW_INSPECTION")) {
                isNewInspect = true;
            } else {
                isNewInspect = false;
            }

            isCompleted_required = extras.getBoolean("isCompleted_required");

            master_id = extras.getString("product_id");

            if(MainActivity.getMainActivityInstance().getFormStatus() == null || MainActivity.getMainActivityInstance().getFormStatus().equals("")){
                MainActivity.getMainActivityInstance().setFormStatus(extras.getString("item_status_name"));
            }

            if(MainActivity.getMainActivityInstance().getFormStatusName() == null || MainActivity.getMainActivityInstance().getFormStatusName().equals("")){
                MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getFormStatus());
            }

            master_UpdatedDate = extras.getString("master_UpdatedDate");
            master_InspectionCode = extras.getString("master_InspectionCode");

            mast_id = master_id;
            mast_stat = MainActivity.getMainActivityInstance().getFormStatusName();
            MainActivity.getMainActivityInstance().setFormStatus(mast_stat);

            if (master_InspectionCode == null) {
                master_InspectionCode = "";
            }

            displayActionBarTitle(mast_stat);

        }
        else {
            InspectionFormActivity.getInstance().setActionBarTitle(getAppName()+mast_id + " " + MainActivity.getMainActivityInstance().getFormStatus());
        }
    }

    /**
     * Each status button marks the save as a status action and then saves with the new status.
     * Submit moves the form to Pending.
     */
    public void handleSubmitButton() {
        isButtonSubmit = true;
        changeStatus(STATUS_PENDING);
    }

    protected void handleApproveButton() {
        isButtonSubmit = true;
        changeStatus(STATUS_APPROVED);
    }

    protected void handleNeedInfoButton(){
        isButtonSubmit = true;
        changeStatus(STATUS_NEED_INFO);
    }

    protected void handleRejectButton() {
        isButtonSubmit = true;
        changeStatus(STATUS_REJECTED);
    }

    /**
     * Builds the bundle that FormDefinitionFragment reads and navigates to it. inspectionForm and
     * MainActivity's form must both be non-null at this point.
     */
    private void handleItemClick(int groupPosition, int childPosition) {

        isProgressRequiredForAttachment = true;
        FormDefinitionFragment newFragment = MainActivity.getMainActivityInstance().getFormDefinitionFragment();
        Bundle b = new Bundle();

        String metaJsonString = new Gson().toJson(meta);
        b.putString("form_meta", metaJsonString);

        b.putInt("groupPosition", groupPosition);
        b.putInt("childPosition", childPosition);

        // An empty string instead of a missing key, so the receiver always finds a requestor
        // value.
        if (requestor != null) {
            b.putString("requestor", requestor.toString());
        } else {
            b.putString("requestor", "");
        }
        b.putBoolean("overwrite", mOverwrite);
        // The ids and the code are passed only for forms that have a server id, so a form that was
        // never saved opens without them.
        if (inspectionForm.getId() != null) {
            b.putString("id", inspectionForm.getId().toString());
            b.putString("master_InspectionCode", master_InspectionCode);
            b.putString("master_id", master_id);
        }

        b.putString("inspFormStatus", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
        b.putString("inspFormStatusName", MainActivity.getMainActivityInstance().getFormStatusName());

        moveToFragment(newFragment, b);

    }

    public void moveToFragment(Fragment fragment, Bundle bundle)
    {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            // Replaces the content of InspectionSpecs' container through NavigationHandler.
            // Failures are printed and the screen stays where it is.
            navigationHandler.navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment, bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets which menu actions appear for the current status. The branded tenant uses
     * showOrHideMenu. For others, the status comes from MainActivity's form, or from
     * MainActivity's stored status when the form has none.
     */
    public void showOrHideSubmitButton() {

      try {
          if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
              showOrHideMenu();
          } else {

              String inspFormStatus;
              if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                  inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
              } else {
                  inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
              }

              // Dealers may only save and submit, and only in Draft or a need-info status.
              // Example: a dealer whose form is Pending sees no action.
              if (loginUser.equals(KCMADEALER)) {
                  if ((inspFormStatus.equals(STATUS_DRAFT) || inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) && mSaveMenu != null) {
                      mSaveMenu.setVisible(true);
                      mSubmitMenu.setVisible(true);
                      mApproveMenu.setVisible(false);
                      mNeedInfoMenu.setVisible(false);
                      mRejectMenu.setVisible(false);
                  } else {
                      if (mSaveMenu != null) {
                          mSaveMenu.setVisible(false);
                          mSubmitMenu.setVisible(false);
                          mApproveMenu.setVisible(false);
                          mNeedInfoMenu.setVisible(false);
                          mRejectMenu.setVisible(false);
                      }
                  }
              } else {
                  // Non-dealers also review: Pending shows Save, Approve, Need Info and Reject,
                  // and hides Submit.
                  if ((inspFormStatus.equals(STATUS_DRAFT) || inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1)) && mSaveMenu != null) {
                      mSaveMenu.setVisible(true);
                      mSubmitMenu.setVisible(true);
                      mApproveMenu.setVisible(false);
                      mNeedInfoMenu.setVisible(false);
                      mRejectMenu.setVisible(false);
                  } else if (inspFormStatus.equals(STATUS_PENDING) && mSaveMenu != null) {
                      mSaveMenu.setVisible(true);
                      mSubmitMenu.setVisible(false);
                      mApproveMenu.setVisible(true);
                      mNeedInfoMenu.setVisible(true);
                      mRejectMenu.setVisible(true);
                  } else {
                      if (mSaveMenu != null) {
                          mSaveMenu.setVisible(false);
                          mSubmitMenu.setVisible(false);
                          mApproveMenu.setVisible(false);
                          mNeedInfoMenu.setVisible(false);
                          mRejectMenu.setVisible(false);
                      }
                  }
              }
              // now hide for offline mode
              if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                  if (mSaveMenu != null) {
                      mSubmitMenu.setVisible(false);
                      mApproveMenu.setVisible(false);
                      mNeedInfoMenu.setVisible(false);
                      mRejectMenu.setVisible(false);
                  }
              }
          }
      } catch(Exception e){
              Log.e(loggerTag, e.getMessage(), e);
      }
    }

    /**
     * Converts dp to pixels with rounding. Example: 3 dp at density 1.5 gives 3 × 1.5 + 0.5 = 5.0,
     * which becomes 5 px.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Its only effect is to refresh MainActivity.isSingleQuestion. Callers run it after each
     * change to the form.
     */
    public void displaySectionGroups() {
        setIsSingleQuestion();
    }

    /**
     * Counts completed groups and shows the result as "done/total" plus a progress bar. A group
     * counts when it is unedited and its done count equals its total, or when it is skipped, or
     * when its section checks pass.
     */
    public void showProgress() {

        int completedSectionCount = 0;
        // Declared once for all groups: a group with no sections keeps the value left by the
        // previous group.
        boolean allDone = false;
        sectionGroups = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();

        for (int j = 0; j < sectionGroups.size(); j++) {

            if (!isEdited && sectionGroups.get(j).getDoneCount() == sectionGroups.get(j).getTotalCount()) {
                completedSectionCount += 1;
            } else if (sectionGroups.get(j).getSkiprules() != null && sectionGroups.get(j).getSkiprules().equals("Y")) {

                completedSectionCount += 1;
            } else {
                for (int i = 0; i < sectionGroups.get(j).getSections().size(); i++) {
                    // check for section skip rules
                    if (sectionGroups.get(j).getSections().get(i).getSkiprules() != null && sectionGroups.get(j).getSections().get(i).getSkiprules().equals("Y")) {
                        // One skipped section hands the decision for the whole group to
                        // checkForSectionNA.
                        allDone = checkForSectionNA(allDone, j);

                    } else {
                        for (int m = 0; m < sectionGroups.get(j).getSections().get(i).getFields().size(); m++) {
                            // checking for fieldgroup skip rules
                            if (sectionGroups.get(j).getSections().get(i).getFields().get(m).getType().equals("fieldGroup") && sectionGroups.get(j).getSections().get(i).getFields().get(m).getSkiprules() != null && sectionGroups.get(j).getSections().get(i).getFields().get(m).getSkiprules().equals("Y")) {
                                allDone = checkForFieldGroupNA(allDone, j, i);

                            } else { //code for field completion
                                FormProgressRules progress = new FormProgressRules(MainActivity.getInstance());
                                // Counts the whole section on each pass of the field loop. The
                                // result does not depend on m, and the loop stops at the first
                                // pass where the section is incomplete or has no fields.
                                FormProgressResponse response = progress.getFieldsCount(sectionGroups.get(j).getSections().get(i));
                                if (response.getTotalFields() > 0 && response.getCompletedFields() == response.getTotalFields())
                                    allDone = true;
                                else {
                                    allDone = false;
                                    break;
                                }
                            }
                        }
                        // check for Error groups  status
                        if (!allDone) {
                            FormProgressRules progress = MainActivity.getMainActivityInstance().getFormProgressRules();
                            allDone = getGroupErrorStatus(j, progress, false);
                        }
                    }
                }
                if (allDone)
                    completedSectionCount += 1;
            }
        }
        // Example: 4 groups of which 3 count gives "3/4", with the bar set to max 4 and progress
        // 3.
        sectionStatus.setText(completedSectionCount + "/" + sectionGroups.size());
        final int progress = completedSectionCount;
        {
            // The bar update is posted to the Looper of the calling thread, which must therefore
            // have one.
            Handler progressBarHandler = new Handler();
            progressBarHandler.post(new Runnable() {
                public void run() {
                    progressBar.setMax(sectionGroups.size());
                    progressBar.setProgress(progress);
                }
            });
        }

    }

    /**
     * Returns whether group j counts as valid. It is invalid when a stored validation error key
     * matches one of its sections, and valid anyway when every section is skipped. The isErroExist
     * argument matters only when the error map or the section list is empty.
     */
    public boolean getGroupErrorStatus(int j, FormProgressRules progress, boolean isErroExist) {
        for (int i = 0; i < sectionGroups.get(j).getSections().size(); i++) {
            for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String fieldkey = entry.getKey();
                // check for the field in form definition
                if (progress.getSectionStatus(sectionGroups.get(j).getSections().get(i), fieldkey)) {
                    isErroExist = true;
                    break;
                } else
                    isErroExist = false;
            }

            if (isErroExist)
                break;

        }

        boolean isValid;
        if (isErroExist)
            isValid = false;
        else
            isValid = true;

        // a group whose sections are all skipped counts as valid
        if (sectionGroups.get(j).getSections() != null) {
            // An empty section list leaves allDone false, so an empty group does not get the
            // skipped override.
            boolean allDone = false;
            for (int k = 0; k < sectionGroups.get(j).getSections().size(); k++) {
                if (sectionGroups.get(j).getSections().get(k).getSkiprules() != null && sectionGroups.get(j).getSections().get(k).getSkiprules().equals("Y"))
                    allDone = true;
                else {
                    allDone = false;
                    break;
                }
            }
            if (allDone)
                isValid = true;
        }
        return isValid;
    }

    /**
     * Sum of the per-group totals stored on the form, not a count of sections.
     */
    private int getTotalSectionCount()
    {
        int totalSectionCount = 0;
        for (int j = 0; j < sectionGroups.size(); j++)
        {
            totalSectionCount = totalSectionCount + sectionGroups.get(j).getTotalCount();
        }
        return totalSectionCount;
    }

    /**
     * Returns true only when every field of section i is skipped: the first field not skipped
     * stops the scan. An empty field list returns the allDone passed in.
     */
    private boolean checkForFieldGroupNA(boolean allDone, int j, int i)
    {
        for(int k = 0; k < sectionGroups.get(j).getSections().get(i).getFields().size(); k++)
        {
            if(sectionGroups.get(j).getSections().get(i).getFields().get(k).getSkiprules() != null && sectionGroups.get(j).getSections().get(i).getFields().get(k).getSkiprules().equals("Y")) {
                allDone = true;
            }
            else {
                allDone = false;
                break;
            }
        }
        return allDone;
    }

    /**
     * Passes when every section of group j is either skipped or has all its fields complete.
     * Unlike showProgress, a section with no fields counts as complete here, since 0 equals 0. An
     * empty group returns the allDone passed in.
     */
    private boolean checkForSectionNA(boolean allDone, int j)
    {
        for (int k = 0; k < sectionGroups.get(j).getSections().size(); k++) {
            if (sectionGroups.get(j).getSections().get(k).getSkiprules() != null && sectionGroups.get(j).getSections().get(k).getSkiprules().equals("Y")) {
                allDone = true;
            } else {
                FormProgressRules progress = new FormProgressRules(MainActivity.getInstance());
                FormProgressResponse response = progress.getFieldsCount(sectionGroups.get(j).getSections().get(k));
                if (response.getCompletedFields() == response.getTotalFields())
                    allDone = true;
                else {
                    allDone = false;
                    break;
                }
            }

        }
        if (!allDone)
            return false;

        return allDone;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Asks for the options menu again once the activity exists.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Handles returns from the edit screen (3000), from request 3330 and from the copy screen
     * (3638). The section positions stay at 0, so any reopen starts at the first section.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        int groupPosition = 0, childPosition = 0;

        switch (requestCode) {

            case 3000:
            case 3330:

                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                // restore the form kept before opening the create/edit screen
                if(inspectionForm != null && inspectionForm.getId() == null && InspectionActionHandler.getInstance().getInspectionFormJson() != null){
                    MainActivity.getMainActivityInstance().setInspectionForm(new Gson().fromJson(InspectionActionHandler.getInstance().getInspectionFormJson(), InspectionForm.class));
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    // mast_id follows the restored form, so the fallback title shows its id.
                    mast_id = inspectionForm.getId().toString();
                    InspectionActionHandler.getInstance().setInspectionFormJson(null);

                }

                // Request 3330 takes this path whatever its result code is.
                if (resultCode == Activity.RESULT_OK || requestCode == 3330) {

                    if (InspConstants.IS_IT_FROM_OTHER_INSPECTION) {
                        InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
                        Bundle bundle = data.getExtras();

                        if (bundle != null) {

                            // Clearing the loaded form makes loadData fetch the other inspection
                            // instead of showing the current one. Its ids are then written into
                            // the arguments so that later loads use them.
                            formDefDataObject = null;
                            setAppName(bundle);
                            loadData(bundle);

                            Bundle b = getArguments();
                            b.putString("product_id", bundle.getString("product_id"));
                            b.putString("master_InspectionCode", bundle.getString("master_InspectionCode"));
                            b.putString("item_status_name", bundle.getString("item_status_name"));

                            // loadData may finish asynchronously, so the status copied here comes
                            // from whichever form inspectionForm holds at this moment.
                            MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
                            MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
                            FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();

                        }

                    } else {

                        //getting data around InspectionFormDef from MainActivity.
                        setData();

                        Bundle b = getArguments();
                        if (inspectionForm.getId() != null) {
                            b.putString("product_id", inspectionForm.getId().toString());
                        }
                        b.putString("master_InspectionCode", inspectionForm.getInspectionCode());
                        b.putString("item_status_name", inspectionForm.getInspectionStatusName());

                        MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
                        MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
                        FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();

                        // reflect the attributes changed on the edit screen
                        setAppName(b);

                        // A newly created inspection clears the flag and stays here. An edited one
                        // reopens its first section.
                        if (InspConstants.IS_IT_NEW_INSPECTION) {
                            InspConstants.IS_IT_NEW_INSPECTION = false;
                        } else {
                            handleItemClick(groupPosition, childPosition);
                        }
                    }

                    // refresh the options menu
                    if (FormDefinitionFragment.getInstance() != null) {
                        // Only request 3330 rebuilds the options menu, and only while
                        // FormDefinitionFragment has an instance.
                        if (requestCode == 3330) {
                            InspectionFormActivity.getInstance().invalidateOptionsMenu();
                        }
                    }
                } else if (InspConstants.IS_IT_FROM_OTHER_INSPECTION) {
                    InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
                    // Writes element 0 of the array, so formDefDataObject must already exist on
                    // this path.
                    formDefDataObject[0] = MainActivity.getMainActivityInstance().getInspectionForm();
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                    // fall back to the form string kept by MainActivity
                    if(inspectionForm != null && inspectionForm.getId() == null && MainActivity.tempInspectionFormString != null){
                        formDefDataObject[0] = new Gson().fromJson(MainActivity.tempInspectionFormString, InspectionForm.class);
                        inspectionForm = new Gson().fromJson(MainActivity.tempInspectionFormString, InspectionForm.class);
                        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                        MainActivity.tempInspectionFormString = null;
                    }

                    if (inspectionForm != null && inspectionForm.getId() != null) {
                        master_id = inspectionForm.getId().toString();
                        master_InspectionCode = inspectionForm.getInspectionCode();
                        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                            showHeader(getString(R.string.pdi), inspectionForm.getInspectionStatus());
                        } else {
                            showHeader(getString(R.string.inspection), inspectionForm.getInspectionStatus());
                        }

                        meta = MainActivity.getMainActivityInstance().getMeta(inspectionForm.getId().toString());
                        if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
                            sectionGroup = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
                        }
                    }

                    displaySectionGroups();

                    Bundle b = new Bundle();
                    // The new Bundle is replaced at once. The values below are written into the
                    // fragment's own arguments.
                    b = getArguments();

                    if (inspectionForm.getId() != null) {
                        b.putString("product_id", inspectionForm.getId().toString());
                    }

                    b.putString("master_InspectionCode", inspectionForm.getInspectionCode());
                    b.putString("item_status_name", inspectionForm.getInspectionStatusName());

                    MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
                    MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
                    FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();

                    setAppName(b);
                }
                else if(InspConstants.IS_IT_IN_COPY_MODE){
                    // Copy mode relaunches InspectionFormActivity with the current form as a
                    // work-queue item opened from inspect, then finishes the current activity.
                    InspConstants.IS_IT_IN_COPY_MODE = false;
                    Bundle b = new Bundle();
                    b.putBoolean("IS_IT_FROM_INSPECT", true);
                    b.putBoolean("isCompleted_required", false); // default false
                    b.putString("screenName", "WORK_QUEUE");
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                        if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                            b.putString("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
                        }
                        b.putString("item_status_name", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                        b.putString("master_UpdatedDate", MainActivity.getMainActivityInstance().getInspectionForm().getUpdatedDate());
                        b.putString("master_InspectionCode", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionCode());

                        MainActivity.getMainActivityInstance().setFormStatus(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                        MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    }

                    InspectionSpecs.getInstance();
                    Activity activityInstance = InspectionSpecs.getActivityInstance();
                    Intent intent = new Intent(activityInstance, InspectionFormActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    InspectionSpecs.getInstance().getActivityInstance().finish();
                }
                else {
                    InspConstants.IS_IT_FROM_OTHER_INSPECTION = false;
                    if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() !=  null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null){
                        // A definition without a form body gets an empty adapter on the list. With
                        // a body, only the group state is refreshed.
                        if(MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm() == null) {
                            List<SectionGroup> sectionGroups = new ArrayList<SectionGroup>();
                            Activity activityInstance = InspectionSpecs.getActivityInstance();
                            ExpandableListView list_exp = this.list_exp;
                            String formStatus = MainActivity.getMainActivityInstance().getFormStatus();
                            String loginUser = this.loginUser;
                            MZSectionBrandProperties mzSectionBrandProps = this.mzSectionBrandProps;
                            listAdapter = new PdiDetailsExpandableListAdapter(activityInstance, sectionGroups, list_exp, this, formStatus, loginUser, mzSectionBrandProps);
                            list_exp.setAdapter(listAdapter);
                        } else {
                            displaySectionGroups();
                        }

                        Bundle b = new Bundle();
                        b = getArguments();

                        if (inspectionForm.getId() != null) {
                            b.putString("product_id", inspectionForm.getId().toString());
                        }
                        b.putString("master_InspectionCode", inspectionForm.getInspectionCode());
                        b.putString("item_status_name", inspectionForm.getInspectionStatusName());

                        MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
                        MainActivity.getMainActivityInstance().setFormStatusName(inspectionForm.getInspectionStatusName());
                        FormDefinitionFragment.master_status = inspectionForm.getInspectionStatus();

                        setAppName(b);
                    }
                }
                break;
            case 3638:
            {
                // A copy result replaces the shown form. When the new form has no id, the JSON
                // kept before the copy screen opened is restored and then cleared.
                formDefDataObject[0] = MainActivity.getMainActivityInstance().getInspectionForm();
                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                // fall back to the form kept before opening the copy screen
                if(inspectionForm.getId() == null && InspectionActionHandler.getInstance().getInspectionFormJson() != null){
                    MainActivity.getMainActivityInstance().setInspectionForm(new Gson().fromJson(InspectionActionHandler.getInstance().getInspectionFormJson(), InspectionForm.class));
                    formDefDataObject[0] = MainActivity.getMainActivityInstance().getInspectionForm();
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    InspectionActionHandler.getInstance().setInspectionFormJson(null);
                }
                // After a copy or a new inspection, InspectionFormActivity is relaunched with the
                // resulting form in the same way as the copy-mode branch above, and the current
                // activity is finished.
                if(InspConstants.IS_IT_IN_COPY_MODE || InspConstants.IS_IT_NEW_INSPECTION){
                    InspConstants.IS_IT_NEW_INSPECTION = false;
                    InspConstants.IS_IT_IN_COPY_MODE = false;
                    Bundle b = new Bundle();
                    b.putBoolean("IS_IT_FROM_INSPECT", true);
                    b.putBoolean("isCompleted_required", false); // default false
                    b.putString("screenName", "WORK_QUEUE");
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                        if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                            b.putString("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
                        }
                        b.putString("item_status_name", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                        b.putString("master_UpdatedDate", MainActivity.getMainActivityInstance().getInspectionForm().getUpdatedDate());
                        b.putString("master_InspectionCode", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionCode());

                        MainActivity.getMainActivityInstance().setFormStatus(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                        MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    }
                    InspectionSpecs.getInstance();
                    Activity activityInstance = InspectionSpecs.getActivityInstance();
                    Intent intent = new Intent(activityInstance, InspectionFormActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    InspectionSpecs.getInstance().getActivityInstance().finish();
                }
            }
            break;
            default:
                break;
        }
    }



    /**
     * Adopts MainActivity's form as the current one. When it has an id, the ids, title, meta and
     * static sectionGroup are updated from it. formDefDataObject must already exist.
     */
    public void setData() {
        formDefDataObject[0] = MainActivity.getMainActivityInstance().getInspectionForm();
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (inspectionForm != null && inspectionForm.getId() != null) {
            master_id = inspectionForm.getId().toString();
            master_InspectionCode = inspectionForm.getInspectionCode();
            // PDI forms are titled with the pdi string, and other sources with the inspection
            // string.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                showHeader(getString(R.string.pdi), inspectionForm.getInspectionStatus());
            }else{
                showHeader(getString(R.string.inspection), inspectionForm.getInspectionStatus());
            }

            meta = MainActivity.getMainActivityInstance().getMeta(inspectionForm.getId().toString());
            if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null && inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
                sectionGroup = inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups();
            }
        }
        displaySectionGroups();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The branded tenant inflates its own menu through the activity's inflater without
        // clearing the menu, and is the only branch that looks up the ReOpen item.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            getActivity().getMenuInflater().inflate(R.menu.save_menu_new, menu);
            mReOpenMenu = menu.findItem(R.id.reopen);
        } else {
            // Other tenants clear the menu before inflating the inspection menu. Copy and delete
            // follow the privilege checks, except for users with the client feature, who never see
            // them.
            menu.clear();
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
            MenuItem item_inspect = menu.findItem(R.id.inspectItem);
            MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);

            CXBranding instance1 = CXBranding.getInstance();
            InspectionSpecs.getInstance();
            instance1.setOverFlowMenuIcon(InspectionSpecs.getActivityInstance(), item_overflow_menu_icon);
            item_inspect.setVisible(false);
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                MenuItem item_copy1 = menu.findItem(R.id.copy);
                MenuItem item_delete1 = menu.findItem(R.id.delete);
                item_inspect.setVisible(false);
                item_copy1.setVisible(false);
                item_delete1.setVisible(false);
            } else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                checkPrivilegesForPDI(menu);
            } else {
                checkPrivilegesForInspection(menu);
            }
            MenuItem item_download = menu.findItem(R.id.download);
            MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
            MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
            MenuItem item_createQuote = menu.findItem(R.id.createQuote);
            MenuItem item_createSO = menu.findItem(R.id.createSO);
            MenuItem item_createClaim = menu.findItem(R.id.createClaim);


            // Print and blank print depend on the FEATURE_PRINT_PDF feature, and the download item
            // is hidden either way.
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")) {
                item_download.setVisible(false);
                item_print_pdf.setVisible(true);
                item_print_blank_pdf.setVisible(true);
            } else {
                item_download.setVisible(false);
                item_print_pdf.setVisible(false);
                item_print_blank_pdf.setVisible(false);
            }


            // Quote, sales order and claim appear only for SB_INSPECTION, and are hidden again for
            // the second tenant code checked here.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    MenuItem item_createQuote1 = menu.findItem(R.id.createQuote);
                    MenuItem item_createSO1 = menu.findItem(R.id.createSO);
                    MenuItem item_createClaim1 = menu.findItem(R.id.createClaim);
                    item_createQuote1.setVisible(false);
                    item_createSO1.setVisible(false);
                    item_createClaim1.setVisible(false);
                }else {
                    item_createQuote.setVisible(true);
                    item_createSO.setVisible(true);
                    item_createClaim.setVisible(true);
                }
            } else {
                item_createQuote.setVisible(false);
                item_createSO.setVisible(false);
                item_createClaim.setVisible(false);
            }
        }

        // These lookups run on every menu build. In the branch that does not inflate a ReOpen
        // item, mReOpenMenu keeps whatever it held before.
        mSaveMenu = menu.findItem(R.id.saveItem);
        mSubmitMenu = menu.findItem(R.id.submit);
        mApproveMenu = menu.findItem(R.id.approve);
        mRejectMenu = menu.findItem(R.id.reject);
        mNeedInfoMenu = menu.findItem(R.id.needInfo);
        mCompletedMenu = menu.findItem(R.id.completed);

        displayLocaleLabels();

        // The status is checked twice. The refresh is skipped until both the user type and a
        // status are known.
        if(loginUser!=null && MainActivity.getMainActivityInstance().getFormStatus() != null && MainActivity.getMainActivityInstance().getFormStatus() != null){
            showOrHideMenu();
        }
        setReadyToSyncStatus(mCompletedMenu);
    }

    // add copy and delete options
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_copy1 = menu.findItem(R.id.copy);
        MenuItem item_delete1 = menu.findItem(R.id.delete);
        if (master_id != null && mast_stat != null) {
            AccessControlManager instance6 = AccessControlManager.getInstance();
            InspectionSpecs.getInstance();
            if (instance6.isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", mast_stat))
                item_copy1.setVisible(true);
            else
                item_copy1.setVisible(false);
        } else {
            item_copy1.setVisible(false);
        }
        if (master_id != null && mast_stat != null) {
            AccessControlManager instance7 = AccessControlManager.getInstance();
            InspectionSpecs.getInstance();
            if (instance7.isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", mast_stat))
                item_delete1.setVisible(true);
            else
                item_delete1.setVisible(false);
        } else {
            item_delete1.setVisible(false);
        }
    }

    /**
     * Same rules as the PDI check, using the inspection privilege keys.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_copy1 = menu.findItem(R.id.copy);
        MenuItem item_delete1 = menu.findItem(R.id.delete);

        if (master_id != null && mast_stat != null) {
            AccessControlManager instance6 = AccessControlManager.getInstance();
            InspectionSpecs.getInstance();
            if (instance6.isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", mast_stat))
                item_copy1.setVisible(true);
            else
                item_copy1.setVisible(false);
        } else {
            item_copy1.setVisible(false);
        }
        if (master_id != null && mast_stat != null) {
            AccessControlManager instance7 = AccessControlManager.getInstance();
            InspectionSpecs.getInstance();
            if (instance7.isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", mast_stat))
                item_delete1.setVisible(true);
            else
                item_delete1.setVisible(false);
        } else {
            item_delete1.setVisible(false);
        }
    }

    /**
     * Sync status 1 shows the title NOT_COMPLETED, meaning the form is already marked ready.
     * formCompletion then toggles it, saving true when the title was COMPLETED. A form that does
     * not need completion hides the item.
     */
    public void setReadyToSyncStatus(final MenuItem mCompletedMenu) {

        if (isCompleted_required) {
            int readyToSyncStatus = MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id);
            mCompletedMenu.setVisible(true);
            if (readyToSyncStatus == 1) {
                mCompletedMenu.setTitle(NOT_COMPLETED);
            } else {
                mCompletedMenu.setTitle(COMPLETED);
            }
        } else {
            mCompletedMenu.setVisible(false);
        }
    }

    private MenuItem menuItem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The superclass result is ignored: handled stays true unless no branch below matches.
        super.onOptionsItemSelected(item);

        // Remembers the last action so that handleTryAgain can repeat it after a failed request.
        menuItem = item;

        if (item.getItemId() == R.id.saveItem) {
            FloatingMenuHelper.closeNavigationDrawer();
            isNewInspect = false;
            saveForm(0);
        } else if (item.getItemId() == R.id.submit) {
            handleSubmitButton();
        } else if (item.getItemId() == R.id.approve) {
            handleApproveButton();
        } else if (item.getItemId() == R.id.reject) {
            showConfirmationDialog(REJECT);
        } else if (item.getItemId() == R.id.needInfo) {
            showConfirmationDialog(NEED_INFO);
        } else if (item.getItemId() == R.id.completed) {
            formCompletion(item);
        } else if (item.getItemId() == R.id.reopen) {
            handleReOpenButton();
        } else if (item.getItemId() == R.id.copy) {
            // Copy mode is set before the copy screen opens. The current form is kept as JSON so
            // the 3638 result can restore it, and its updated date is cleared.
            InspConstants.IS_IT_IN_COPY_MODE = true;
            if(InspectionNewActivity.getInstance() != null) {
                InspectionNewActivity.getInstance().finish();
            }
            // keep the form so onActivityResult can restore it
            String inspectionFormJson = new Gson().toJson(inspectionForm);
            if(inspectionFormJson != null) {
                InspectionActionHandler.getInstance().setInspectionFormJson(inspectionFormJson);
            }
            InspectionSpecs.getInstance();
            Activity activityInstance = InspectionSpecs.getActivityInstance();
            Intent inspCopyIntent = new Intent(activityInstance, InspectionCopyActivity.class);
            MainActivity.getMainActivityInstance().getInspectionForm().setUpdatedDate(null);
            startActivityForResult(inspCopyIntent, 3638);
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
        } else if (item.getItemId() == R.id.printPdf) {
            // Both print actions need a server id. They post to the same service path, and the
            // blank variant only adds its flag.
            if(inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
            }
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if(inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
            }
        } else if(item.getItemId() == R.id.createQuote) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
        } else if(item.getItemId() == R.id.createSO) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(inspectionForm, false);
            }
        } else if (item.getItemId() == R.id.createClaim) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Reopen is sent as a status action like the others.
     */
    private void handleReOpenButton() {
        isButtonSubmit = true;
        changeStatus(STATUS_REOPEN);
    }

    /**
     * Flips the title and saves the form in the offline table with the new ready flag. Example:
     * the title COMPLETED becomes NOT_COMPLETED and saves with status true.
     */
    protected void formCompletion(MenuItem item) {
        boolean status;
        InspectionForm[] inspectionFormArray = new InspectionForm[1];
        inspectionFormArray[0] = inspectionForm;
        if (item.getTitle().equals(COMPLETED)) {
            item.setTitle(NOT_COMPLETED);
            status = true;
        } else {
            item.setTitle(COMPLETED);
            status = false;
        }
        MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, inspectionFormArray, true, status);
    }


    /**
     * actionType 0 is a plain save and 1 is a status change from changeStatus. The server is used
     * only when online over wifi, or cellular that needs no prompt or is approved. Otherwise only
     * a success toast is shown, and the local DB is the sole store.
     */
    public void saveForm(int actionType) {

        // The chosen locale is copied onto MainActivity's form before it is serialized, so the
        // server receives it with the save.
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        InspectionSpecs.getInstance();
        UserSessionInfo transientUserSessionInfo = commonUtilities.getUserSessionInfo(InspectionSpecs.activityInstance);
        if (transientUserSessionInfo != null && transientUserSessionInfo.getTransientLocale() != null) {
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(transientUserSessionInfo.getTransientLocale().getId());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(transientUserSessionInfo.getTransientLocale().getLanguageCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(transientUserSessionInfo.getTransientLocale().getCountryCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(transientUserSessionInfo.getTransientLocale().getName());
        } else {
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setId(transientUserSessionInfo.getLocale().getId());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setLanguageCode(transientUserSessionInfo.getLocale().getLanguageCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setCountryCode(transientUserSessionInfo.getLocale().getCountryCode());
            MainActivity.getMainActivityInstance().getInspectionForm().getLocale().setName(transientUserSessionInfo.getLocale().getName());
        }

        // AGCO submit sets the status to Pending
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT") && isButtonSubmit) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }

        String inspectionFormStr = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());

        // A server post needs a connection plus either wifi, or cellular that needs no prompt, or
        // cellular the user has approved. getSupportedJson adjusts the string before posting.
        if (MainActivity.getMainActivityInstance().connectedToInternet() &&
                ((!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) ||
                        NetworkDetector.isWifi)) {
            inspectionFormStr = MainActivity.getMainActivityInstance().getSupportedJson(inspectionFormStr);
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
                new NewSaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), inspectionFormStr, actionType) {

                    @Override
                    public void onPostExecute(String result) {
                        progress.dismiss();
                        if (checkForSuccess()) {
                            handleSaveFormDefinitionResult(mSuccess, mReturnString);
                        } else {
                            handleSaveFormDefinitionResult(mSuccess, mReturnString);
                        }
                    }
                }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } else {
            // The local-only path clears the edit flag and shows the saved message as a toast,
            // since no server reply will come.
            isEdited = false;
            if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(),  LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        }

        // Runs on both paths after the request body was serialized, so the computed progress is
        // stored locally but is not in the posted JSON.
        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        saveFormData(inspectionForm);
    }


    /**
     * Returns the floored percentage of completed fields. The total counts every field. The
     * completed count includes all completed fields for the branded tenant. For others it counts
     * whole not-applicable groups through their group totals, and fields of the remaining groups
     * one by one.
     */
    protected double getOfflineFormProgress() {

        setTotalCount(0);
        setCompletedCount(0);

        int totalCompletedSectionFields = 0;
        int totalCompletedFields = 0;

        FormProgressRules progress = new FormProgressRules(getActivity());
        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
            // Reads the instance list sectionGroups, filled by showProgress, in step with the
            // form's own group list, so both must have the same size and order.
            FormProgressResponse response = progress.getSectionGroupCount(sectionGroups.get(i));
            if (response.isCheckSectionGroupNA())
                totalCompletedSectionFields = totalCompletedSectionFields + response.getTotalCompletedSectionGroups();

            for (int j = 0; j < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); j++) {
                try {
                    FormProgressResponse response1 = progress.getFieldsCount(sectionGroups.get(i).getSections().get(j));
                    setTotalCount(getTotalCount() + response1.getTotalFields());
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        totalCompletedFields = totalCompletedFields + response1.getCompletedFields();
                    }
                    else if (!response.isCheckSectionGroupNA()) {
                        totalCompletedSectionFields = totalCompletedSectionFields + response1.getCompletedFields();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            System.out.println("total:" + i + " :" + totalCompletedSectionFields);
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
            setCompletedCount(totalCompletedFields);
        }else{
            setCompletedCount(totalCompletedSectionFields);
        }
        System.out.println("getCompletedCount(): " + getCompletedCount());
        System.out.println("getTotalCount()(): "+getTotalCount());

        // Example: 7 of 9 fields gives 700 / 9 = 77.7…, floored to 77.0. Because this is double
        // arithmetic, a total of zero gives NaN or Infinity, not an exception.
        return Math.floor((((double)getCompletedCount()*100) / getTotalCount()));
    }

    /**
     * Sets the status on MainActivity's form and on mast_stat, then saves as a status action
     * (actionType 1). The server reply decides the final status.
     */
    protected void changeStatus(String status) {
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);
        }
        mast_stat = status;
        saveForm(1);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // Positions 1 and 2 match the localized entries that getLocaleLabelsForCatalog writes.
        if (position == 1) {
            showConfirmationDialog(NEED_INFO);
        } else if (position == 2) {
            showConfirmationDialog(REJECT);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(MainActivity.getInstance(), "Nothing selected", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation of Reject or Need Info using localized texts when they exist. Yes runs
     * the status handler. No resets the spinner to its first entry, so picking the same option
     * again raises a new event.
     */
    protected void showConfirmationDialog(final String option) {
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String strYes = getResources().getString(R.string.yes);
        String strNo = getResources().getString(R.string.no);
        String strConfirm = "";
        if (option.equals(REJECT)) {
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Reject_Confirmation)) != null) {
                strConfirm = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Reject_Confirmation));
            }
            else{
                strConfirm = getResources().getString(R.string.dialog_confirm_reject);
            }
        } else if (option.equals(NEED_INFO)) {
            if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_NeedInfo_Confirmation)) != null) {
                strConfirm = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_NeedInfo_Confirmation));
            }
            else{
                strConfirm = getResources().getString(R.string.dialog_confirm_needinfo);
            }
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null){
            strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO)) != null) {
            strNo = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NO));
        }

        alertDialog.setTitle("");
        alertDialog.setMessage(strConfirm);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        if (option.equals(REJECT)) {
                            handleRejectButton();
                        } else if (option.equals(NEED_INFO)) {
                            handleNeedInfoButton();
                        }
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                strNo,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        moreOptionSpinner.setSelection(0);
                    }
                });
        alertDialog.show();
    }


    /**
     * Loads the stored form. Offline new or work-queue forms come from the offline new-inspection
     * table, and all others from the forms table. A null result leaves the screen empty, and
     * nothing opens.
     */
    private void pullFromDB(boolean overwrite) {
        if (!MainActivity.getMainActivityInstance().connectedToInternet() &&
                (mScreenName != null && (mScreenName.equals(NEW_INSPECTION) || mScreenName.equals(WORK_QUEUE))))
            formDefDataObject = MainActivity.getMainActivityInstance().getOfflineNewInspectionFormById(master_id);
        else
            formDefDataObject = MainActivity.getMainActivityInstance().getForm(master_id);

        if (formDefDataObject != null) {
            inspectionForm = formDefDataObject[0];
            MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(inspectionForm.getFormInstance().getFormDefinition().getForm().getFields());
            MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());

            showOrHideSubmitButton();
            if (inspectionForm != null) {
                MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                sectionGroup = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
            }

            // A stored validation response is restored when there is one. Otherwise the stored
            // meta is used.
            ValidateResponse response = MainActivity.getMainActivityInstance().getValidationResponseFromDB(master_id);
            if(response != null){
                MainActivity.getMainActivityInstance().setValidationResponse(response);
            } else {
                Meta meta = MainActivity.getMainActivityInstance().getMeta(master_id);
                MainActivity.getMainActivityInstance().setMetaData(meta);
            }

            // Passing false turns overwriting off, while passing true leaves mOverwrite as it was.
            if (!overwrite) {
                mOverwrite = false;
            }
            displaySectionGroups();
            handleItemClick(0, 0);
        }
    }

    /**
     * Stores the form locally after each save. Offline new or work-queue forms go to the offline
     * table and keep their current ready flag: 0 means false and any other value means true.
     */
    private void saveFormData(InspectionForm inspectionForm) {
        boolean status = false;

        InspectionForm[] array = new InspectionForm[1];
        array[0] = inspectionForm;

        if (!MainActivity.getMainActivityInstance().connectedToInternet() &&
                (mScreenName.equals(NEW_INSPECTION) || mScreenName.equals(WORK_QUEUE))) {
            // new inspection is being tracked here
            if (MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id) == 0)
                status = false;
            else
                status = true;

            MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, array, true, status);
        } else {
            status = false;
            // The synced flag is true under the same network rule that lets saveForm post to the
            // server.
            if (MainActivity.getMainActivityInstance().connectedToInternet() &&
                    ((!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular) ||
                            NetworkDetector.isWifi))
                status = true;


            // Only a form that is already stored is updated, and only while overwriting is
            // allowed. Its validation response is stored with it.
            if (MainActivity.getMainActivityInstance().getForm(inspectionForm.getId().toString()) != null && mOverwrite) {
                MainActivity.getMainActivityInstance().saveFormToDB(array, status);
                System.out.println("saveformtodb --> saveFormData");

                //saving validateResponse
                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(array, MainActivity.getMainActivityInstance().getValidationResponse());
                }
            }

        }
    }

    AlertDialog exitConfirmDailouge;
    /**
     * The leave-without-saving prompt from the back key. Yes saves and stays on the screen. No
     * drops the edits and goes back. The client that isAClient checks here also gets a themed
     * dialog and a Cancel button.
     */
    public void showTwoButtonDialog() {
        if (Utils.getInstance().isAClient("HP")) {
            exitConfirmDailouge = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getInstance(), R.style.customizedDailouge)).create();
        } else
            exitConfirmDailouge = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String strFormModified = getResources().getString(R.string.frm_modified);
        String strWntToSave = getResources().getString(R.string.wntToSave);
        String strYes = getResources().getString(R.string.yes);
        String strCancel = getResources().getString(R.string.cancel);
        String strNo = getResources().getString(R.string.No);

        if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Modified)) != null) {
            strFormModified = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Modified));
        }
        if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_WntToSave)) != null) {
            strWntToSave = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_WntToSave));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES)) != null){
            strYes = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_YES));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel)) != null){
            strCancel = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Cancel));
        }
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Locale_Label_No)) != null) {
            strNo = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Locale_Label_No));
        }

        exitConfirmDailouge.setTitle(strFormModified);
        exitConfirmDailouge.setMessage(strWntToSave);
        exitConfirmDailouge.setButton(AlertDialog.BUTTON_POSITIVE,
                strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitConfirmDailouge.dismiss();
                        saveForm(0);
                    }
                });
        exitConfirmDailouge.setButton(AlertDialog.BUTTON_NEGATIVE,
                strNo,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            exitConfirmDailouge.dismiss();
                            isEdited = false;
                            InspectionFormActivity.getInstance().onBackPressed();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
        if (Utils.getInstance().isAClient("HP")) {
            exitConfirmDailouge.setButton(AlertDialog.BUTTON_NEUTRAL,
                    strCancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitConfirmDailouge.dismiss();
                        }
                    });
        }

        exitConfirmDailouge.show();
    }

    /**
     * Sets menu visibility by status and user type. Unlike showOrHideSubmitButton, it does not
     * null-check the menu items, so a missing item throws and the error is only logged.
     */
    protected void showOrHideMenu() {
        try {
            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                String inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
                if (loginUser.equals(KCMADEALER)) {
                    // Branded-tenant dealers may also save and submit a reopened form. Other
                    // statuses hide every action.
                    if ((inspFormStatus.equals(STATUS_DRAFT) || inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1) || inspFormStatus.equals(STATUS_REOPEN))) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                } else {
                    if (inspFormStatus.equals(STATUS_DRAFT)) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    } else if ((inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1))) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                    else if (inspFormStatus.equals(STATUS_PENDING)) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(true);
                        mReOpenMenu.setVisible(false);
                    }
                    else if (inspFormStatus.equals(STATUS_APPROVED)) {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(true);
                    }
                    else if (inspFormStatus.equals(STATUS_REOPEN)) {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                    else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                        mReOpenMenu.setVisible(false);
                    }
                }
                // now hide for offline mode
                if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    mCompletedMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                    mReOpenMenu.setVisible(false);
                } else {
                    mCompletedMenu.setVisible(false);
                }

            }
            else{
                String inspFormStatus;
                if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                    inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
                } else {
                    inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
                }

                if (loginUser.equals(KCMADEALER)) {
                    if ((inspFormStatus.equals(STATUS_DRAFT) || inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1))) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }
                } else {
                    if ((inspFormStatus.equals(STATUS_DRAFT) || inspFormStatus.equals(STATUS_NEED_INFO) || inspFormStatus.equals(STATUS_NEED_INFO1))) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(true);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    } else if (inspFormStatus.equals(STATUS_PENDING)) {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(true);
                        mNeedInfoMenu.setVisible(true);
                        mRejectMenu.setVisible(true);
                    } else {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);
                        mApproveMenu.setVisible(false);
                        mNeedInfoMenu.setVisible(false);
                        mRejectMenu.setVisible(false);
                    }
                }
                // offline, or cellular download not allowed: show completion, hide server actions
                if (!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
                    mCompletedMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                } else {
                    mCompletedMenu.setVisible(false);
                }
            }

        } catch(Exception e){
            Log.e(loggerTag, e.getMessage(), e);
        }

    }
    /**
     * When the given mResponse is null or has no messages, it is replaced by parsing jsoString as
     * Meta, unless that parse fails. A first message with code DEVICE_BLOCKED shows the block alert, with the localized
     * text followed by the server text. Any other first message is shown in a plain dialog.
     */
    public void handleDeviceBlockForSave(Meta mResponse, String jsoString) {
        if (mResponse == null || mResponse.getAppMessages() == null) {
            try {
                mResponse = new Gson().fromJson(jsoString, Meta.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // Nothing is shown unless there is at least one message and the first one has a short
        // description.
        if (mResponse != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {
            if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                if (mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {
                    String title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                    if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null){
                        title = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
                    }
                    String msg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                    if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null){
                        msg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
                    }
                    String strOk = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                    if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null){
                        strOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
                    }
                    // The localized block text and the server's text are joined by a newline. The
                    // result is passed as both message arguments of the alert.
                    String blockMsg = msg+"\n"+mResponse.getAppMessages().get(0).getShortDesc();
                    CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);
                }
            }
            else{
                MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
                MainActivity.isTryAgainPressed = false;
            }
        }
    }
    /**
     * Repeats the last menu action after a failed request. Reopen, copy and the other menu items
     * are not repeated. When no menu item was used and the failure came from loading details, it
     * goes to tab 0 for WORK_QUEUE or tab 1 for PDI_LIST.
     */
    public void handleTryAgain(){
        if(menuItem != null){
            if (menuItem.getItemId() == R.id.saveItem) {
                FloatingMenuHelper.closeNavigationDrawer();
                isNewInspect = false;
                saveForm(0);
            } else if (menuItem.getItemId() == R.id.submit) {
                handleSubmitButton();
            } else if (menuItem.getItemId() == R.id.approve) {
                handleApproveButton();
            } else if (menuItem.getItemId() == R.id.reject) {
                showConfirmationDialog(REJECT);
            } else if (menuItem.getItemId() == R.id.needInfo) {
                showConfirmationDialog(NEED_INFO);
            } else if (menuItem.getItemId() == R.id.completed) {
                formCompletion(menuItem);
            }
        } else if (isPDIDetailsService){
            // mScreenName must be set on this path; any other screen name leaves the user where
            // they are but still clears the flag.
            if (mScreenName.equalsIgnoreCase(WORK_QUEUE)) {
                MainActivity.getMainActivityInstance().navigateToTabFragment(0);
            } else if(mScreenName.equalsIgnoreCase(PDI_LIST)){
                MainActivity.getMainActivityInstance().navigateToTabFragment(1);
            }
            isPDIDetailsService = false;
        }
    }

    public  void navigateToFormDefinationFragment(){
    }
}
