package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import models.UserSessionInfo;

/**
 * Fragment that saves an inspection form to the server when online and to the local store in every
 * case, computes its completion percentage, and shows the closing feedback dialog that approves
 * it.
 */
public class FormDefinitionFragment extends Fragment {
    InspectionForm inspectionForm;

    public String master_id;

    private Dialog feedbackAlertDialog;

    public Activity activityInstanceFroOTP;

    /**
     * While false, saveFormData and saveFormData1 skip the local store for forms that already
     * exist.
     */
    protected boolean mOverwrite = true;
    private ImageView imgSignature;
    private float starRating;
    /**
     * When true, a save marks the form "Pending" before it is serialized.
     */
    protected boolean isButtonSubmit = false;
    public int completedCount;
    public int totalCount;
    private Typeface typeFace;

    /**
     * Builds a fresh feedback dialog on each call; the form is approved only when rating,
     * signature and remarks are all present.
     */
    private void showUserFeedbackScreen() {
        // A dialog still showing from an earlier call is dismissed first, so only one feedback
        // dialog is on screen.
        if (feedbackAlertDialog != null && feedbackAlertDialog.isShowing()) {
            feedbackAlertDialog.dismiss();
        }
        feedbackAlertDialog = null;
        feedbackAlertDialog = new Dialog(activityInstanceFroOTP, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inli = activityInstanceFroOTP.getLayoutInflater();
        View feedback = inli.inflate(com.selvimex.androidutils.R.layout.user_feedback_dialog, null);
        typeFace = Typeface.createFromAsset(activityInstanceFroOTP.getAssets(), "fonts/ccmize.ttf");
        TextView dialogCloseIcon = (TextView) feedback.findViewById(R.id.dialogCloseIcon_user_fb);
        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(getActivity().getResources().getString(R.string.icon_back_arrow_title));
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });
        final TextView txtHeading = (TextView) feedback.findViewById(R.id.txtHeading_user_fb);
        final TextView editSign = (TextView) feedback.findViewById(R.id.txt_sign_edit_user_fb);
        TextView txt_rating_clear = (TextView) feedback.findViewById(R.id.txt_rating_clear);
        final TextView view1 = (TextView) feedback.findViewById(R.id.txt_sign_error);
        editSign.setTypeface(typeFace);
        final EditText employeeId = (EditText) feedback.findViewById(R.id.et_employeeId_value_user_fb);
        final EditText employeeName = (EditText) feedback.findViewById(R.id.et_employeeName_value_user_fb);
        final TextView view2 = (TextView) feedback.findViewById(R.id.txt_rating_error);
        final RatingBar ratingBar = (RatingBar) feedback.findViewById(R.id.rt_rating_user_fb);
        final EditText et_remarks = (EditText) feedback.findViewById(R.id.et_remarks);
        Button save = (Button) feedback.findViewById(R.id.btn_save_user_fb);
        LinearLayout ll_employeeDetails = (LinearLayout) feedback.findViewById(com.selvimex.androidutils.R.id.ll_employeeDetails);
        LinearLayout ll_remarks = (LinearLayout) feedback.findViewById(com.selvimex.androidutils.R.id.ll_remarks);
        ll_remarks.setVisibility(View.VISIBLE);
        ll_employeeDetails.setVisibility(View.VISIBLE);
        imgSignature = (ImageView) feedback.findViewById(R.id.iv_sign_label_user_fb);
        txtHeading.setText("Thank You");
        save.setText("Complete");
        editSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityInstanceFroOTP, MZSignatureActivity.class);
                // The signature result comes back to whoever started it: the hosting activity's
                // onActivityResult for FormTableViewActivity, this fragment's otherwise. Both must
                // handle request code 2017.
                if (activityInstanceFroOTP instanceof FormTableViewActivity) {
                    activityInstanceFroOTP.startActivityForResult(intent, 2017);
                } else {
                    startActivityForResult(intent, 2017);
                }
            }
        });
        txt_rating_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingBar.setRating(0);
                // starRating is kept in step by hand, because the save check reads this field, not
                // the RatingBar.
                starRating =0;
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                starRating = rating;
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String remarks = et_remarks.getText().toString();
                    boolean isValidFeedBack = true;
                    StringBuilder errorMsg = new StringBuilder();
                    // Zero means no rating, whether none was picked or the clear action was used.
                    if (starRating==0) {
                        isValidFeedBack = false;
                        errorMsg.append("Rating is required");
                    }
                    if (!CommonUtilities.getInstance().isSignatureAttached(inspectionForm.getAttachments())) {
                        isValidFeedBack = false;
                        // A newline goes in only between messages, so the error text never starts
                        // with a blank line.
                        if (errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Signature cannot be empty");
                        } else {
                            errorMsg.append("\nSignature cannot be empty");
                        }
                    }
                    // Only an empty string fails this check; remarks made only of spaces pass.
                    if (remarks == null || remarks != null && remarks.isEmpty()) {
                        isValidFeedBack = false;
                        if (errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Remarks required");
                        } else {
                            errorMsg.append("\nRemarks required");
                        }
                    }
                    if (isValidFeedBack) {
                        EntityExtension entityExtension = inspectionForm.getExtension();
                        // A form without an extension gets a new one, which is attached at
                        // setExtension below.
                        if (entityExtension == null) {
                            entityExtension = new EntityExtension();
                        }
                        entityExtension.setExtn06Code(employeeName.getText().toString());
                        entityExtension.setExtn05Code(employeeId.getText().toString());
                        // The cast truncates, so a half-star rating such as 3.5 is stored as 3.
                        entityExtension.setExtn01Long((long) starRating);
                        entityExtension.setExtn09Code(remarks);
                        inspectionForm.setExtension(entityExtension);
                        changeStatus("Approved");
                    } else {
                        if (errorMsg != null && !errorMsg.toString().isEmpty()) {
                            CommonUtilities.getInstance().showDialog(activityInstanceFroOTP, null, "Error..!", errorMsg.toString().trim(), "Ok");
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        // The dialog is not cancelable, so the back key would do nothing; this listener dismisses
        // it and returns true to consume the key.
        feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean value = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    value = true;
                }
                return value;
            }
        });
        feedbackAlertDialog.setContentView(feedback);
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();
    }

    /**
     * Saves the fragment's own form: uploads it when the network rules allow, otherwise only shows
     * the saved message, then stores it locally either way.
     */
    public void saveForm1(int actionType) {

        if (isButtonSubmit) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }
        // The fragment's form replaces MainActivity's before serialization, so the JSON is built
        // from this fragment's copy.
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        String inspectionFormJsonStr = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());

        // && binds tighter than ||, so this reads: online and either (cellular notice required and
        // cellular downloads allowed) or on Wi-Fi.
        if (MainActivity.getMainActivityInstance().connectedToInternet() && (NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular || NetworkDetector.isWifi)) {
            inspectionFormJsonStr = MainActivity.getMainActivityInstance().getSupportedJson(inspectionFormJsonStr);
            new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), inspectionFormJsonStr, actionType).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        } else {
            ExpandableListFragment.isEdited = false;

            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.getInstance(), getActivity().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }

        }
        // Progress is set after the JSON was built, so it reaches only the local save, not the
        // upload.
        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        saveFormData(inspectionForm);

    }

    /**
     * Saves MainActivity's current form: copies the session locale into it, uploads it when
     * online, then stores it locally with fresh progress.
     */
    public void saveForm(int actionType) {
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        InspectionSpecs inspectionSpecs = InspectionSpecs.getInstance();
        UserSessionInfo userSessionInfo = commonUtilities.getUserSessionInfo(inspectionSpecs.getActivityInstance());
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getLocale() != null) {
            // A transient locale, when the session has one, wins over the session's default
            // locale.
            if (userSessionInfo != null && userSessionInfo.getTransientLocale() != null) {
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
        }
        AccessControlManager accessControlManager = AccessControlManager.getInstance();
        // The "Pending" status is set only for the FEATURE_AGCO_CLIENT feature on a submit.
        if (accessControlManager.isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && isButtonSubmit) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {

            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            if (inspectionForm.getInspectedBy() == null || (inspectionForm.getInspectedBy() != null && inspectionForm.getInspectedBy().isEmpty())) {
                this.inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
            }
            // A form stored locally as new is sent without an id.
            if (MainActivity.getMainActivityInstance().isCouchEnabled && inspectionForm.getId() != null) {
                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(inspectionForm.getId()), InspectionSpecs.getInstance().selectedSrc);

                Boolean isNewForm;
                if (document != null) {
                    // A missing isNewForm property counts as an existing form, and the id is kept.
                    if (document.getProperty("isNewForm") != null) {
                        isNewForm = (boolean) document.getProperty("isNewForm");
                        if (isNewForm) {
                            inspectionForm.setId(null);
                        }
                    }
                }
            }
            // Serialized after the id may have been cleared, so a locally created form goes up
            // with a null id.
            String inspectionFormJsonStr = new Gson().toJson(inspectionForm);

            inspectionFormJsonStr = MainActivity.getMainActivityInstance().getSupportedJson(inspectionFormJsonStr);
            if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance())) {
                ExpandableListFragment.isEdited = false;
                AsyncTaskListener UploadTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int Progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        // Gson turns a null response into the string "null", so this line does not
                        // throw.
                        String respose = new Gson().toJson(response);
                        // Success needs a non-null response and meta with status "SUCCESS" in any
                        // case. Only the success path passes actionType on.
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleSaveFormDefinitionResult(true, respose.toString(), actionType);
                        } else {
                            handleSaveFormDefinitionResult(false, respose);
                        }
                    }
                };
                Activity activity = InspectionSpecs.getInstance().getActivityInstance();
                new NewSaveFormDefinitionAsyncTaskPost(activity, inspectionFormJsonStr, UploadTaskListener).execute();
            }
        } else {
            ExpandableListFragment.isEdited = false;
            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(),
                        LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.getInstance(),
                        getActivity().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        }
        // The JSON string was built earlier, so this progress reaches only the local save below.
        this.inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        saveFormData(MainActivity.getMainActivityInstance().getInspectionForm());
    }

    /**
     * Stores the form locally only when a form with its id already exists and overwriting is on. A
     * null id throws here.
     */
    private void saveFormData1(InspectionForm form) {
        InspectionForm forms[] = new InspectionForm[1];
        forms[0] = form;
        boolean isNetWorkConnected = false;
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            isNetWorkConnected = true;
        }
        if (MainActivity.getMainActivityInstance().getForm(form.getId().toString()) != null &&
                mOverwrite) {
            MainActivity.getMainActivityInstance().saveFormToDB(forms, isNetWorkConnected);

            if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                MainActivity.getMainActivityInstance().saveValidationResponseToDB(forms, MainActivity.getMainActivityInstance().getValidationResponse());
            }
        }
    }

    /**
     * Writes the form to the local store; the flag passed to saveFormToDB depends on screen and
     * network.
     */
    private void saveFormData(InspectionForm form) {
        InspectionForm forms[] = new InspectionForm[1];
        forms[0] = form;
        // Offline on the new-inspection or work-queue screen, the form is stored with the flag set
        // to true even with no network.
        if (!MainActivity.getMainActivityInstance().connectedToInternet() && (ExpandableListFragment.getInstance().mScreenName.equals("NEW_INSPECTION") || ExpandableListFragment.getInstance().mScreenName.equals("WORK_QUEUE"))) {

            if (MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id) == 0) {
            }

            MainActivity.getMainActivityInstance().saveFormToDB(forms, true);
        } else {

            boolean isNetWorkConnected = false;
            // Same rule as in saveForm1: (cellular notice required and cellular allowed) or Wi-Fi.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && (NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular || NetworkDetector.isWifi)) {
                isNetWorkConnected = true;
            }
            // Forms without an id, or with overwriting off, are not stored on this path.
            if (form.getId() != null && mOverwrite) {

                MainActivity.getMainActivityInstance().saveFormToDB(forms, isNetWorkConnected);
                System.out.println("saveformtodb --> saveFormData");
                if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
                    MainActivity.getMainActivityInstance().saveValidationResponseToDB(forms, MainActivity.getMainActivityInstance().getValidationResponse());
                }

            }
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;

    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;

    }

    /**
     * Returns the completed share of all fields as a whole percent, rounded down. For example 7 of
     * 9 fields gives floor(700 / 9.0) = 77.0.
     */
    protected double getOfflineFormProgress() {

        // Both counters are reset first, so repeated calls do not add up.
        setTotalCount(0);
        setCompletedCount(0);
        int temp = 0;
        int total_comp = 0;
        FormProgressRules formProgressRules = new FormProgressRules(getActivity());
        // If any level of the form is missing, no section is counted, both counts stay 0, and 0 *
        // 100.0 / 0 gives NaN, not an exception.
        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
                inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
                FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i));
                if (formProgressResponse.isCheckSectionGroupNA()) {
                    temp = temp + formProgressResponse.getTotalCompletedSectionGroups();
                }
                for (int k = 0; k < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); k++) {
                    // A section that throws adds nothing, but the sections before and after it are
                    // still counted.
                    try {
                        FormProgressResponse formProgressResponse2 = formProgressRules.getFieldsCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(k));
                        setTotalCount(getTotalCount() + formProgressResponse2.getTotalFields());
                        total_comp = total_comp + formProgressResponse2.getCompletedFields();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        setCompletedCount(total_comp);
        return ((Math.floor((getCompletedCount() * 100.0) / getTotalCount())));
    }

    /**
     * Same percentage as getOfflineFormProgress, but completed items are counted per tenant, as
     * shown below.
     */
    protected double getOfflineFormProgress1() {

        setTotalCount(0);
        setCompletedCount(0);
        int temp = 0;
        int total_comp = 0;
        FormProgressRules formProgressRules = new FormProgressRules(InspectionFormActivity.getInstance());
        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
            // The loop bounds come from inspectionForm but the groups from
            // ExpandableListFragment.sectionGroups, so both must hold the same groups in the same
            // order and size.
            FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(ExpandableListFragment.getInstance().sectionGroups.get(i));
            if (formProgressResponse.isCheckSectionGroupNA()) {
                temp = temp + formProgressResponse.getTotalCompletedSectionGroups();
            }
            for (int k = 0; k < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); k++) {
                try {
                    FormProgressResponse formProgressResponse2 = formProgressRules.getFieldsCount(ExpandableListFragment.getInstance().sectionGroups.get(i).getSections().get(k));


                    setTotalCount(getTotalCount() + formProgressResponse2.getTotalFields());

                    // For tenant "kcma" (any case), every completed field counts. For others, a
                    // group checked as NA adds its completed section groups, and any other group
                    // adds its completed fields.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                        total_comp = total_comp + formProgressResponse2.getCompletedFields();
                    } else {

                        if (!formProgressResponse.isCheckSectionGroupNA())
                            temp = temp + formProgressResponse2.getCompletedFields();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            System.out.println("total:" + i + " :" + temp);
        }
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            setCompletedCount(total_comp);
        } else {
            setCompletedCount(temp);
        }
        System.out.println("getCompletedCount(): " + getCompletedCount());
        System.out.println("getTotalCount()(): " + getTotalCount());
        // Done in double arithmetic; a zero total yields NaN or Infinity, not an exception.
        return ((Math.floor((getCompletedCount() * 100.0) / getTotalCount())));
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }
}
