package com.selvimex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspNewAttachmentsFragment;
import com.selvimex.pdi.fragment.InspNewCommentsFragment;
import com.selvimex.pdi.fragment.InspNewCustomerInfoFragment;
import com.selvimex.pdi.fragment.InspNewFormNameFragment;
import com.selvimex.pdi.fragment.InspNewInspectionInfoFragment;
import com.selvimex.pdi.fragment.InspNewLocationInfoFragment;
import com.selvimex.pdi.fragment.InspNewProductInfoFragment;
import com.selvimex.pdi.fragment.InspNewRelatedInspectionsFragment;
import com.selvimex.pdi.fragment.InspRelatedEntitiesFragment;
import com.selvimex.pdi.web.CreateQuoteFromInspectionAsyncTaskPost;
import com.selvimex.pdi.web.CreateSOFromInspectionAsyncTaskPost;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskListener;
import com.selvimex.pdi.web.InspFormDownloadAsyncTaskPost;
import com.selvimex.pdi.web.InspectionFormSaveAsyncTaskPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The actions on an inspection (PDI) form: save, submit and inspect it on the server, create a
 * quote, service order or claim from it, print it as PDF, delete, copy or download it for offline
 * use, and the state the inspection screens share while one form is open (the form code and
 * version chosen, the pending comment, the server's messages and the field labels that show
 * them). The form being edited is the one held by the inspection app's main activity.
 */
public class InspectionActionHandler {

    private static InspectionActionHandler instance;

    /** A comment typed but not yet saved; it is appended to the form on the next save. */
    public static String tempComment;
    private static String tempCommentType;

    /** Form code and version of the form as loaded, and as now chosen by the user. */
    public String mainFormCode;
    public String mainFormVersion;
    public String tempFormCode;
    public String tempFormVersion;
    /** The form instance (with its full definition) as loaded. */
    public FormInstance mainFormInstance;
    /** Id under which a form created offline was stored, until the server has saved it. */
    public String tempNewOfflineFormId;
    /** Location number codes and their type codes, for the location number spinner. */
    public String[] locationNoCodes;
    public String[] locationNoTypeCodes;
    /** Entity activities (comments, attachments) of the open inspection. */
    public List entityActivityItemsList;
    public boolean isOnactivityResultCalled = false;
    public boolean isSerialSearchClicked = false;

    private EditText resetEditText;
    private HashMap<String, TextView> validationMap = new HashMap<String, TextView>();
    private List<AppMessage> serverSideAppMessagesList = new ArrayList<AppMessage>();
    private FormInstance existingFormInstance;
    private String invoiceBEId;
    private String inspectionFormJson;
    private String offlineSelectedFormDef;

    private InspectionActionHandler() {
    }

    public static synchronized InspectionActionHandler getInstance() {
        if (instance == null) {
            instance = new InspectionActionHandler();
        }
        return instance;
    }

    private Activity activity() {
        return InspectionSpecs.getActivityInstance();
    }

    private MainActivity main() {
        return MainActivity.getMainActivityInstance();
    }

    // ---- save, submit, inspect ----

    public void saveInspectionForm(InspectionForm inspectionForm) {
        saveInspectionForm(inspectionForm, false, null);
    }

    /**
     * Saves the form (with the pending comment) on the server. With isMeta and a listener, the
     * listener gets the response; otherwise the screens are updated here.
     */
    public void saveInspectionForm(InspectionForm inspectionForm, boolean isMeta, AsyncTaskListener listener) {
        if (inspectionForm == null) {
            return;
        }
        appendTempComment(inspectionForm);
        postForm(inspectionForm, new InspectionSaveTaskListener(this, isMeta, listener));
    }

    public void submitInspectionForm(InspectionForm inspectionForm) {
        submitInspectionForm(inspectionForm, false, null);
    }

    /**
     * Submits the form: its status becomes "Pending" and it is saved. When the server refuses,
     * the previous status is put back.
     */
    public void submitInspectionForm(InspectionForm inspectionForm, boolean isMeta, AsyncTaskListener listener) {
        if (inspectionForm == null) {
            return;
        }
        String previousState = inspectionForm.getInspectionStatus();
        inspectionForm.setInspectionStatus("Pending");
        appendTempComment(inspectionForm);
        postForm(inspectionForm, new InspectionSubmitTaskListener(this, isMeta, listener, previousState));
    }

    public void doInspection(InspectionForm inspectionForm) {
        doInspection(inspectionForm, false, null);
    }

    /** Saves the form and then opens its questions (the form screen) for inspecting. */
    public void doInspection(InspectionForm inspectionForm, boolean isMeta, AsyncTaskListener listener) {
        if (inspectionForm == null) {
            return;
        }
        appendTempComment(inspectionForm);
        postForm(inspectionForm, new InspectionInspectTaskListener(this, isMeta, listener));
    }

    private void postForm(InspectionForm inspectionForm, AsyncTaskListener listener) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        if (main() != null) {
            main().setInspectionForm(inspectionForm);
        }
        Bundle bundle = new Bundle();
        bundle.putString(InspConstants.INSPECTION_FORM_OBJ, new Gson().toJson(removeTemporaryValuesOfFormDef(inspectionForm)));
        new InspectionFormSaveAsyncTaskPost(activity, bundle, listener).execute();
    }

    /** Keeps a comment until the next save, which adds it to the form's comments. */
    public void saveCommentTemporarly(String comment, String commentType) {
        tempComment = comment != null && !comment.trim().isEmpty() ? comment.trim() : null;
        tempCommentType = commentType;
    }

    private void appendTempComment(InspectionForm inspectionForm) {
        if (tempComment == null) {
            return;
        }
        EntityComment comment = new EntityComment();
        comment.setComments(tempComment);
        comment.setCommentType(tempCommentType != null ? tempCommentType : "External");
        comment.setCreatedDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        if (inspectionForm.getComments() == null) {
            inspectionForm.setComments(new ArrayList<EntityComment>());
        }
        inspectionForm.getComments().add(comment);
    }

    /** Puts back the status the form had before a submit that the server refused. */
    public void changeStatusInFailureCase(String previousState) {
        if (main() != null && main().getInspectionForm() != null) {
            main().getInspectionForm().setInspectionStatus(previousState);
        }
    }

    /** The forms of a server response (the JSON of its items) become the open form. */
    public void setInspectionFormObj(String itemsJson) {
        if (itemsJson == null || main() == null) {
            return;
        }
        try {
            InspectionForm[] forms = new Gson().fromJson(itemsJson, InspectionForm[].class);
            if (forms != null && forms.length > 0 && forms[0] != null) {
                main().setInspectionForm(forms[0]);
                main().setTempInspectionForm(forms[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The form code and version of the open form become the loaded ones. */
    public void updateMainFormCodeValue() {
        if (main() == null) {
            return;
        }
        InspectionForm form = main().getInspectionForm();
        if (form != null && form.getFormInstance() != null && form.getFormInstance().getFormDefinition() != null) {
            FormDefinition definition = form.getFormInstance().getFormDefinition();
            mainFormCode = definition.getFormCode();
            mainFormVersion = definition.getVersionNumber();
            tempFormCode = mainFormCode;
            tempFormVersion = mainFormVersion;
            mainFormInstance = form.getFormInstance();
        }
    }

    /** After inspect: opens the form's questions. */
    public void moveToFormActivity(InspectionForm inspectionForm, boolean isMeta) {
        Activity activity = activity();
        if (activity == null || inspectionForm == null) {
            return;
        }
        Intent intent = new Intent(activity, InspectionFormActivity.class);
        if (inspectionForm.getId() != null) {
            intent.putExtra(InspConstants.PRODUCT_ID, inspectionForm.getId().toString());
        }
        intent.putExtra(InspConstants.SCREEN_NAME, "PDI_LIST");
        intent.putExtra("isMeta", isMeta);
        if (InspectionSpecs.getInstance().selectedSrc != null) {
            intent.putExtra("sb_name", InspectionSpecs.getInstance().selectedSrc);
        }
        activity.startActivity(intent);
    }

    // ---- form definition versions ----

    /**
     * Applies the form code and version that the user chose (the temporary values) to the form
     * definition, so that the form is saved with them.
     */
    public InspectionForm getChangedInspectionForm(InspectionForm inspectionForm) {
        if (inspectionForm != null && inspectionForm.getFormInstance() != null
                && inspectionForm.getFormInstance().getFormDefinition() != null) {
            FormDefinition definition = inspectionForm.getFormInstance().getFormDefinition();
            if (tempFormCode != null && !tempFormCode.isEmpty()) {
                definition.setFormCode(tempFormCode);
            }
            if (tempFormVersion != null && !tempFormVersion.isEmpty()) {
                definition.setVersionNumber(tempFormVersion);
            }
        }
        return inspectionForm;
    }

    /** Drops the client-only temporary form code and version before the form is sent. */
    public InspectionForm removeTemporaryValuesOfFormDef(InspectionForm inspectionForm) {
        if (inspectionForm != null && inspectionForm.getFormInstance() != null
                && inspectionForm.getFormInstance().getFormDefinition() != null) {
            inspectionForm.getFormInstance().getFormDefinition().setTempFormCode(null);
            inspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(null);
        }
        return inspectionForm;
    }

    /**
     * Sets the temporary form code and version to the current ones, so that the form counts as
     * unchanged until the user picks another form or version.
     */
    public InspectionForm setTemporaryValuesForPreviousVersion(InspectionForm inspectionForm) {
        if (inspectionForm != null && inspectionForm.getFormInstance() != null
                && inspectionForm.getFormInstance().getFormDefinition() != null) {
            FormDefinition definition = inspectionForm.getFormInstance().getFormDefinition();
            definition.setTempFormCode(definition.getFormCode());
            definition.setTempVersionNumber(definition.getVersionNumber());
        }
        return inspectionForm;
    }

    public FormInstance getExistingFormInstance() {
        return existingFormInstance;
    }

    public void setExistingFormInstance(FormInstance existingFormInstance) {
        this.existingFormInstance = existingFormInstance;
    }

    public void setTempFormCode(String tempFormCode) {
        this.tempFormCode = tempFormCode;
    }

    public void setTempFormVersion(String tempFormVersion) {
        this.tempFormVersion = tempFormVersion;
    }

    public void setOfflineSelectedFormDef(String formDefId) {
        this.offlineSelectedFormDef = formDefId;
    }

    public String getOfflineSelectedFormDef() {
        return offlineSelectedFormDef;
    }

    /** The form definitions downloaded for offline use. */
    public List<Document> getofflineFormsDefAssets() {
        List<Document> documents = CouchbaseHandler.getInstance().getOfflineDocuments("FormDefinitionAssets");
        return documents != null ? documents : new ArrayList<Document>();
    }

    // ---- messages ----

    /** Shows the messages of a failed response and, under their fields, the validation ones. */
    public void handleFailureData(ResponseMeta meta) {
        Activity activity = activity();
        if (meta == null || activity == null) {
            return;
        }
        if (meta.getAppMessages() != null) {
            List<AppMessage> messages = new ArrayList<AppMessage>();
            StringBuilder text = new StringBuilder();
            for (Object item : meta.getAppMessages()) {
                if (item instanceof AppMessage) {
                    AppMessage message = (AppMessage) item;
                    messages.add(message);
                    if (message.getShortDesc() != null) {
                        text.append(message.getShortDesc()).append("\n");
                    }
                }
            }
            setServerSideAppMessagesList(messages);
            displayServerSideValidationsAtFieldLevel();
            if (text.length() > 0) {
                CommonUtilities.getInstance().showDialog(activity, null, "Info", text.toString().trim(),
                        activity.getString(android.R.string.ok));
            }
        }
    }

    public void setServerSideAppMessagesList(List<AppMessage> messages) {
        this.serverSideAppMessagesList = messages != null ? messages : new ArrayList<AppMessage>();
    }

    public List<AppMessage> getServerSideAppMessagesList() {
        return serverSideAppMessagesList;
    }

    /** The labels under the fields, by field name, that show the server's validation messages. */
    public void setValidationMap(HashMap<String, TextView> validationMap) {
        this.validationMap = validationMap != null ? validationMap : new HashMap<String, TextView>();
    }

    /** Shows each server message that names a field under that field; hides the other labels. */
    public void displayServerSideValidationsAtFieldLevel() {
        for (TextView label : validationMap.values()) {
            if (label != null) {
                label.setVisibility(View.GONE);
            }
        }
        for (AppMessage message : serverSideAppMessagesList) {
            if (message == null) {
                continue;
            }
            String field = message.getField() != null ? message.getField() : message.getFieldKey();
            TextView label = field != null ? validationMap.get(field) : null;
            if (label != null) {
                label.setText(message.getShortDesc());
                label.setVisibility(View.VISIBLE);
            }
        }
    }

    public EditText getResetEditText() {
        return resetEditText;
    }

    /** The comment field to empty once the comment has been saved. */
    public void setResetEditText(EditText resetEditText) {
        this.resetEditText = resetEditText;
    }

    // ---- create quote, service order, claim ----

    public void createQuote(InspectionForm inspectionForm) {
        createQuote(activity(), inspectionForm, null);
    }

    /** Creates a service quote from the inspection on the server. */
    public void createQuote(Activity activity, InspectionForm inspectionForm, AsyncTaskListener listener) {
        if (activity == null || inspectionForm == null) {
            return;
        }
        new CreateQuoteFromInspectionAsyncTaskPost(activity, formBundle(inspectionForm, null),
                listener != null ? listener : resultListener("Service quote created")).execute();
    }

    public void createSO(InspectionForm inspectionForm, boolean openCreated) {
        createSO(activity(), inspectionForm, openCreated, null);
    }

    /** Creates a service order from the inspection on the server. */
    public void createSO(Activity activity, InspectionForm inspectionForm, boolean openCreated, AsyncTaskListener listener) {
        if (activity == null || inspectionForm == null) {
            return;
        }
        AsyncTaskListener callback = listener != null ? listener
                : (openCreated ? openListener(activity, "SERVICE_ORDER") : resultListener("Service order created"));
        new CreateSOFromInspectionAsyncTaskPost(activity, formBundle(inspectionForm, null), callback).execute();
    }

    public void createClaim(InspectionForm inspectionForm, boolean openCreated) {
        createClaim(activity(), inspectionForm, openCreated, null);
    }

    /** Creates a warranty claim from the inspection on the server. */
    public void createClaim(Activity activity, InspectionForm inspectionForm, boolean openCreated, AsyncTaskListener listener) {
        if (activity == null || inspectionForm == null) {
            return;
        }
        AsyncTaskListener callback = listener != null ? listener
                : (openCreated ? openListener(activity, "SB_WARRANTY") : resultListener("Claim created"));
        new CreateSOFromInspectionAsyncTaskPost(activity, formBundle(inspectionForm, "/inspectionForm/createClaim"), callback).execute();
    }

    private Bundle formBundle(InspectionForm inspectionForm, String serviceUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(InspConstants.INSPECTION_FORM_OBJ, new Gson().toJson(inspectionForm));
        if (serviceUrl != null) {
            bundle.putString("SERVICE_URL", serviceUrl);
        }
        return bundle;
    }

    private AsyncTaskListener resultListener(final String successText) {
        return new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Activity activity = activity();
                if (activity == null || mizeResponse == null || mizeResponse.getMeta() == null) {
                    return;
                }
                if ("SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
                    Toast.makeText(activity, successText, Toast.LENGTH_LONG).show();
                } else {
                    handleFailureData(mizeResponse.getMeta());
                }
            }
        };
    }

    private AsyncTaskListener openListener(final Activity activity, final String sbName) {
        return new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse == null || mizeResponse.getMeta() == null) {
                    return;
                }
                if (!"SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
                    handleFailureData(mizeResponse.getMeta());
                    return;
                }
                try {
                    if (mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty()) {
                        com.google.gson.JsonElement id = new Gson().toJsonTree(mizeResponse.getItems().get(0)).getAsJsonObject().get("id");
                        if (id != null) {
                            new SBNavUtils().openItemFromSB(activity, sbName, id.getAsString(), 3, "");
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    // ---- print, delete, copy, offline ----

    /**
     * Downloads the PDF of the form (bundle: "formId", "serviceUrl" and the flags
     * "printBlankPdf", "filterPdf", "fullPdf"), saves it in the app's files and opens it. The
     * download shows its own progress dialog.
     */
    public void formPrintPdf(final Activity activity, Bundle bundle, boolean hideProgress) {
        if (activity == null || bundle == null) {
            return;
        }
        InspFormDownloadAsyncTaskPost task = new InspFormDownloadAsyncTaskPost(activity, bundle, new InspFormDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(FileAttachment attachment) {
                if (attachment == null || attachment.getInputStream() == null || attachment.getFileName() == null) {
                    Toast.makeText(activity, "The PDF could not be downloaded", Toast.LENGTH_LONG).show();
                    return;
                }
                new BitmapManager(activity).copyInputStreamToFile(activity, attachment.getInputStream(), attachment.getFileName());
                ViewProjector.getInstance().openFile(attachment.getFileName(), activity);
            }
        });
        task.execute();
    }

    /** Asks for confirmation, then marks the form deleted and saves it. */
    public void confirmDelete(final InspectionForm inspectionForm) {
        Activity activity = activity();
        if (activity == null || inspectionForm == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to delete this inspection?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inspectionForm.setInspectionStatus("Deleted");
                        saveInspectionForm(inspectionForm);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Opens a new inspection that copies this one: no id, status "Draft", the same product,
     * customer and form.
     */
    public void openInCopyMode(InspectionForm inspectionForm) {
        Activity activity = activity();
        if (activity == null || inspectionForm == null || main() == null) {
            return;
        }
        InspectionForm copy = new Gson().fromJson(new Gson().toJson(inspectionForm), InspectionForm.class);
        copy.setId(null);
        copy.setInspectionStatus("Draft");
        copy.setComments(null);
        main().setInspectionForm(copy);
        main().setTempInspectionForm(copy);
        InspConstants.IS_IT_IN_COPY_MODE = true;
        InspConstants.IS_IT_NEW_INSPECTION = true;
        InspConstants.IS_IT_IN_EDIT_MODE = false;
        Intent intent = new Intent(activity, com.selvimex.pdi.activity.InspectionCopyActivity.class);
        intent.putExtra(InspConstants.SCREEN_NAME, "PDI_LIST");
        if (InspectionSpecs.getInstance().selectedSrc != null) {
            intent.putExtra("sb_name", InspectionSpecs.getInstance().selectedSrc);
        }
        activity.startActivity(intent);
    }

    /** Downloads the inspection with its related records for offline use. */
    public void downloadFormOffline(final Activity activity, InspectionForm inspectionForm) {
        if (activity == null || inspectionForm == null || inspectionForm.getId() == null) {
            return;
        }
        String sbName = InspectionSpecs.getInstance().selectedSrc != null ? InspectionSpecs.getInstance().selectedSrc : "SB_INSPECTION";
        MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, inspectionForm.getId().toString(), sbName, new DownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProgress(Integer progress) {
            }

            @Override
            public boolean onDownloadCompleted(boolean status, Object object) {
                Toast.makeText(activity, status ? "Downloaded for offline use" : "The download failed", Toast.LENGTH_SHORT).show();
                return true;
            }
        }, false);
    }

    // ---- locks, invoice, JSON copy ----

    /**
     * Takes (acquire) or gives back (release, with the lock token) the edit lock of the form,
     * through the form screen's own lock handling; finishFormActivity lets that screen close when
     * the lock is refused, finishAfter closes the calling screen.
     */
    public void performEntityLockOperation(Activity activity, boolean acquire, boolean release, InspectionForm inspectionForm,
                                           String lockToken, boolean finishFormActivity, boolean finishAfter) {
        if (inspectionForm == null || inspectionForm.getId() == null) {
            return;
        }
        InspectionFormActivity formActivity = InspectionFormActivity.getInstance();
        if (formActivity != null) {
            formActivity.performEntityLockOperation(acquire, release, inspectionForm, lockToken, finishFormActivity);
        }
        if (finishAfter && activity != null) {
            activity.finish();
        }
    }

    public String getInvoiceBEId() {
        return invoiceBEId;
    }

    public void setInvoiceBEId(String invoiceBEId) {
        this.invoiceBEId = invoiceBEId;
    }

    public String getInspectionFormJson() {
        return inspectionFormJson;
    }

    /** A copy of a new (unsaved) form as JSON, to restore it when its screen is rebuilt. */
    public void setInspectionFormJson(String inspectionFormJson) {
        this.inspectionFormJson = inspectionFormJson;
    }

    /** The default entry code of a catalog (the entry flagged "Y"), or null. */
    public String getCatalogDefaultValue(String catalogName) {
        Activity activity = activity();
        if (activity == null || catalogName == null) {
            return null;
        }
        List<CatalogItem> catalogs = com.selvimex.androidutils.localization.LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogName);
        if (catalogs == null) {
            return null;
        }
        for (CatalogItem item : catalogs) {
            if (item == null || item.getCatalogEntryCaches() == null) {
                continue;
            }
            for (CatalogEntryCaches entry : item.getCatalogEntryCaches()) {
                if (entry != null && "Y".equalsIgnoreCase(entry.getIsDefault())) {
                    return entry.getEntryCode();
                }
            }
        }
        return null;
    }

    // ---- summary and its sections ----

    /**
     * The sections in the order of their pages (the page labels and the arrows of the section
     * screens): the related entities and inspections follow the form once the inspection is saved,
     * the related entities only for inspections in edit mode (9 pages; 8 otherwise, 7 when new).
     * The titles are the ones the summary's error marks look for.
     */
    private static final String[][] SECTIONS = {
            {InspConstants.LOCATION_INFORMATION_CODE, "Location Information"},
            {InspConstants.INSP_INFORMATION_CODE, "Inspection Information"},
            {InspConstants.PRODUCT_INFORMATION_CODE, "Product Information"},
            {InspConstants.CUSTOMER_INFORMATION_CODE, "Customer Information"},
            {InspConstants.FORM_NAME_CODE, "Form Name"},
            {InspConstants.RELATED_ENTITIES_CODE, "Related Entities"},
            {InspConstants.RELATED_INSPECTION_CODE, "Related Inspections"},
            {InspConstants.COMMENTS_CODE, "Comments"},
            {InspConstants.ATTACHMENTS_CODE, "Attachments"},
    };

    /** The sections of an inspection, in the order the summary lists them. */
    public ArrayList<InspSummaryDomain> getGroupList() {
        ArrayList<InspSummaryDomain> groups = new ArrayList<InspSummaryDomain>();
        InspectionForm form = main() != null ? main().getInspectionForm() : null;
        boolean saved = form != null && form.getId() != null;
        boolean inspectionEdit = "SB_INSPECTION".equalsIgnoreCase(InspectionSpecs.getInstance().selectedSrc) && InspConstants.IS_IT_IN_EDIT_MODE;
        for (String[] section : SECTIONS) {
            if ((section[0].equals(InspConstants.RELATED_INSPECTION_CODE) && !saved)
                    || (section[0].equals(InspConstants.RELATED_ENTITIES_CODE) && !(saved && inspectionEdit))) {
                continue;
            }
            InspSummaryDomain item = new InspSummaryDomain();
            item.setCode(section[0]);
            item.setTitle(section[1]);
            groups.add(item);
        }
        return groups;
    }

    /**
     * The entries under each section: the values of the open inspection's key fields (those the
     * summary's error marks name: type, date and inspector; the equipment's brand, category, model
     * and serial; the owner; the form), by field key.
     */
    public HashMap<String, ArrayList<InspSummaryDomain>> getChildList() {
        HashMap<String, ArrayList<InspSummaryDomain>> children = new HashMap<String, ArrayList<InspSummaryDomain>>();
        for (String[] section : SECTIONS) {
            children.put(section[0], new ArrayList<InspSummaryDomain>());
        }
        InspectionForm form = main() != null ? main().getInspectionForm() : null;
        if (form == null) {
            return children;
        }
        addChild(children, InspConstants.INSP_INFORMATION_CODE, "inspectionType", form.getInspectionType());
        addChild(children, InspConstants.INSP_INFORMATION_CODE, "inspectionDate", form.getInspectionDate());
        addChild(children, InspConstants.INSP_INFORMATION_CODE, "inspectedBy", form.getInspectedBy());
        if (form.getInspectionEquipments() != null && !form.getInspectionEquipments().isEmpty() && form.getInspectionEquipments().get(0) != null) {
            com.selvimex.domain.inspection.InspectionFormEquipment equipment = form.getInspectionEquipments().get(0);
            addChild(children, InspConstants.PRODUCT_INFORMATION_CODE, "inspectionEquipments_0_equipmentBrand", equipment.getEquipmentBrand());
            addChild(children, InspConstants.PRODUCT_INFORMATION_CODE, "inspectionEquipments_0_equipmentCategory", equipment.getEquipmentCategory());
            addChild(children, InspConstants.PRODUCT_INFORMATION_CODE, "inspectionEquipments_0_equipmentModel", equipment.getEquipmentModel());
            addChild(children, InspConstants.PRODUCT_INFORMATION_CODE, "inspectionEquipments_0_equipmentSerial", equipment.getEquipmentSerial());
        }
        if (form.getEquipmentOwner() != null) {
            addChild(children, InspConstants.CUSTOMER_INFORMATION_CODE, "inspectionEquipments_0_equipmentOwner_code",
                    form.getEquipmentOwner().getName() != null && !form.getEquipmentOwner().getName().isEmpty() ? form.getEquipmentOwner().getName() : form.getEquipmentOwner().getCode());
        }
        if (form.getFormInstance() != null && form.getFormInstance().getFormDefinition() != null) {
            addChild(children, InspConstants.FORM_NAME_CODE, InspConstants.INSP_FORM_INSTANCE_FORM_DEFN_FORM_CODE, form.getFormInstance().getFormDefinition().getFormCode());
        }
        return children;
    }

    private static void addChild(HashMap<String, ArrayList<InspSummaryDomain>> children, String section, String fieldKey, String value) {
        if (value != null && !value.trim().isEmpty()) {
            InspSummaryDomain item = new InspSummaryDomain();
            item.setCode(fieldKey);
            item.setTitle(value);
            children.get(section).add(item);
        }
    }

    /** Opens the screen of a section of the inspection. */
    public void goToFragment(String code) {
        Activity activity = activity();
        if (activity == null || code == null) {
            return;
        }
        Fragment fragment;
        switch (code) {
            case InspConstants.INSP_INFORMATION_CODE:
                fragment = new InspNewInspectionInfoFragment();
                break;
            case InspConstants.CUSTOMER_INFORMATION_CODE:
                fragment = new InspNewCustomerInfoFragment();
                break;
            case InspConstants.LOCATION_INFORMATION_CODE:
                fragment = new InspNewLocationInfoFragment();
                break;
            case InspConstants.PRODUCT_INFORMATION_CODE:
                fragment = new InspNewProductInfoFragment();
                break;
            case InspConstants.FORM_NAME_CODE:
                fragment = new InspNewFormNameFragment();
                break;
            case InspConstants.ATTACHMENTS_CODE:
                fragment = new InspNewAttachmentsFragment();
                break;
            case InspConstants.COMMENTS_CODE:
                fragment = new InspNewCommentsFragment();
                break;
            case InspConstants.RELATED_ENTITIES_CODE:
                fragment = new InspRelatedEntitiesFragment();
                break;
            case InspConstants.RELATED_INSPECTION_CODE:
                fragment = new InspNewRelatedInspectionsFragment();
                break;
            default:
                return;
        }
        NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().container_ID,
                activity.getFragmentManager(), activity.getFragmentManager().beginTransaction(), fragment);
    }

    // ---- entity activities ----

    /**
     * Fetches the entity activities (comments, attachments) of the inspection and keeps them in
     * entityActivityItemsList; the listener, if any, gets the response.
     */
    public void retrieveEntityActivtyList(Activity activity, String entityCode, String searchEntityType, final UpdateListener listener) {
        if (activity == null || entityCode == null) {
            return;
        }
        EntityActivityHandler.getInstance().retrieveEntityActivityList(activity, entityCode, searchEntityType, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null
                        && "SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
                    entityActivityItemsList = mizeResponse.getItems();
                }
                if (listener != null) {
                    listener.updateFinished(mizeResponse);
                }
            }
        }, true);
    }

    /** Fetches the entity activities again and rebuilds the screen shown. */
    public void refreshEntityActivityList(String entityCode) {
        final Activity activity = activity();
        retrieveEntityActivtyList(activity, entityCode, "", new UpdateListener() {
            @Override
            public void updateFinished(Object obj) {
                if (activity != null) {
                    NavigationHandler.getInstance().refreshFragment(activity.getFragmentManager(),
                            activity.getFragmentManager().beginTransaction());
                }
            }
        });
    }
}
