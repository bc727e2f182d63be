/*
 * Lets the user tick up to five inspection checklists in an inbox list and approve them all in one
 * request. Checkbox clicks from the custom list view add items to or remove them from
 * selectedCheckList. The approve menu item checks that every selected item has the same equipment
 * owner code, then starts an OTP activity with that owner's phone numbers. A verified OTP opens a
 * feedback dialog, where a signature is captured, uploaded and attached to the shared
 * serviceEntity. Submitting a valid rating, signature and remarks posts the selected master ids to
 * the sync service, and on success clears the selection and reruns onResume.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZInboxListView;
import com.selvimex.parser.JSONParser;
import com.selvimex.pdi.R;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;

public class BulkCheckListFragment extends MZInboxFragment {

    /**
     * Selected inbox rows in tick order, capped at five by pmsaction1Listener; the same list
     * instance is handed to MZCustomListView.
     */
    private List<HomeList> selectedCheckList;
    /**
     * Created lazily in approveSelected and dismissed when the sync service reports back.
     */
    ProgressDialog progressDialog;
    /**
     * Request payload for the bulk update. It is created in onResume and reused across approvals,
     * so each approval overwrites its type, status, extension and ids.
     */
    private ServiceEntity serviceEntity;
    /**
     * Rating from the feedback dialog; 0 means no rating yet, which blocks submit.
     */
    private float starRating;
    private Dialog feedbackAlertDialog;
    /**
     * Set each time the feedback dialog is built; both updateSignature and the Glide load after
     * upload draw into it.
     */
    private ImageView imgSignature;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new empty selection each time the view is created; every other method reads this list.
        selectedCheckList = new ArrayList<>();
    }

    /**
     * No-op override: this screen shows no per-entity options.
     */
    @Override
    protected void showEntityOptions(HomeList homeList, int pos) {

    }

    @Override
    protected void launchNew() {

    }

    @Override
    protected void launchGlobalSearch() {

    }


    @Override
    public MZInboxListView getMzInboxListView(String xmlOrJSonMetaData, DownloadIconClickListener downloadIconClickListener, View.OnClickListener listener1, View.OnClickListener listener2) {
        // pmsaction1Listener goes where listener1 would go, so the checkbox clicks from the rows
        // reach this fragment's selection logic; the selection list and the "id" argument are
        // passed along with it.
        MZCustomListView mzCustomListView = new MZCustomListView(getActivity(), xmlOrJSonMetaData, entityNameFromBundle, getAttributes().toString(), "mz_inbox_database.db", false, downloadIconClickListener, pmsaction1Listener, listener2, selectedCheckList, getArguments().getString("id"));
        return mzCustomListView;
    }

    @Override
    public void getDetails(HomeList homeList) {
        System.out.println("check");
    }


    @Override
    public void onResume() {
        super.onResume();

        // Created lazily here because approveSelected, showUserFeedbackScreen and the signature
        // upload all write into serviceEntity without a null check.
        if(serviceEntity==null)
            serviceEntity = new ServiceEntity();

        if (textView_inboxTitle != null) {
            textView_inboxTitle.setText("Bulk CheckList Complete");
        }

        if (textView_smartBloxIcon != null) {
            textView_smartBloxIcon.setText(getResources().getString(R.string.bulk_checklist_icon));
        }

    }

    /**
     * Each checkbox carries its inspection code under the R.string.check_box_id tag; getItem turns
     * that code back into the row. On a tick with five already selected, the box is unticked again
     * and a toast is shown. For example, the sixth tick fails while selectedCheckList.size() is 5.
     */
    View.OnClickListener pmsaction1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                CheckBox chkbox = ((CheckBox) v);

                if (chkbox.isChecked()) {
                    if (selectedCheckList.size() < 5) {
                        String inspectionCode = chkbox.getTag(R.string.check_box_id).toString();
                        HomeList homeListItem = getItem(inspectionCode);
                        // The contains check keeps a row from being added twice when its box is
                        // ticked again.
                        if (homeListItem != null && !selectedCheckList.contains(homeListItem)) {
                            selectedCheckList.add(homeListItem);
                        }
                        chkbox.setChecked(true);
                    } else {
                        chkbox.setChecked(false);
                        Toast.makeText(getActivity(), "Reached max limit", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Unticking removes by master_id, not by list position.
                    String inspectionCode = chkbox.getTag(R.string.check_box_id).toString();
                    HomeList homeListItem = getItem(inspectionCode);
                    if (homeListItem != null) {
                        removeItemFromCheckedList(homeListItem);
                    }
                }
            }

        }
    };

    /**
     * Reads the row's master_id and removes the first selected row whose master_id matches it,
     * ignoring case on both name and value. It stops after one removal, so at most one entry
     * leaves the list per call. It does nothing on an empty selection, a null row or a row with no
     * attributes.
     */
    private void removeItemFromCheckedList(HomeList homeListItem) {
        if (selectedCheckList != null && selectedCheckList.size() > 0 && homeListItem != null &&
                homeListItem.getAttributes() != null && homeListItem.getAttributes().length > 0) {

            for (int i=0;i<homeListItem.getAttributes().length;i++) {
                if (homeListItem.getAttributes()[i].getName() != null && homeListItem.getAttributes()[i].getName().equalsIgnoreCase("master_id")) {
                    String entityCode = homeListItem.getAttributes()[i].getValue();

                    for (int j=0;j<selectedCheckList.size();j++) {
                        HomeList hlItem = selectedCheckList.get(j);
                        if (hlItem != null && hlItem.getAttributes() != null && hlItem.getAttributes().length > 0) {
                            for (int k=0;k<hlItem.getAttributes().length;k++) {
                                if (hlItem.getAttributes()[k].getName() != null && hlItem.getAttributes()[k].getName().equalsIgnoreCase("master_id")
                                        && entityCode != null && hlItem.getAttributes()[k].getValue() != null && entityCode.equalsIgnoreCase(hlItem.getAttributes()[k].getValue())) {
                                    selectedCheckList.remove(j);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bulk_checklist_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the approve item; any other item gives false, whatever the
        // superclass returned.
        super.onOptionsItemSelected(item);
        boolean status = false;

        int id = item.getItemId();

        if (id == R.id.bulk_checklist_approve) {
            // The size check must come first, because isSimilarCheckList reads
            // selectedCheckList.get(0) when more than one row is selected.
            if (selectedCheckList != null && selectedCheckList.size() > 0) {
                if(isSimilarCheckList()){
                    startOTPActivity();
                }else{
                    Toast.makeText(getActivity(), "Criteria not matched", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Please select at least one record", Toast.LENGTH_LONG).show();
            }
            status = true;

        }

        return status;
    }

    /**
     * Linear search over the list view's loaded rows for the first one whose master_InspectionCode
     * attribute equals the code, ignoring case. It returns null when the rows are not loaded or no
     * row matches.
     */
    private HomeList getItem(String inspectionCode) {

        if (mzInboxListView.inboxHomeList != null) {
            for (int i = 0; i < mzInboxListView.inboxHomeList.size(); i++) {
                if (mzInboxListView.inboxHomeList.get(i) != null && mzInboxListView.inboxHomeList.get(i).getAttributes() != null
                        && mzInboxListView.inboxHomeList.get(i).getAttributes().length > 0) {
                    for (int attrcount = 0; attrcount < mzInboxListView.inboxHomeList.get(i).getAttributes().length; attrcount++) {

                        if (mzInboxListView.inboxHomeList.get(i).getAttributes()[attrcount] != null && mzInboxListView.inboxHomeList.get(i).getAttributes()[attrcount].getName() != null
                                && mzInboxListView.inboxHomeList.get(i).getAttributes()[attrcount].getName().toString().equalsIgnoreCase("master_InspectionCode")
                                && mzInboxListView.inboxHomeList.get(i).getAttributes()[attrcount].getValue() != null
                                && mzInboxListView.inboxHomeList.get(i).getAttributes()[attrcount].getValue().equalsIgnoreCase(inspectionCode)) {

                            return mzInboxListView.inboxHomeList.get(i);
                        }

                    }
                }

            }
        }
        return null;
    }

    /**
     * Fills serviceEntity and sends it to OfflineSyncIntentService as a POST to /bulkUpdate/save.
     * The result comes back through a ResultReceiver. Any exception thrown while building the
     * request is printed and dropped, so nothing is sent.
     */
    private void approveSelected(String employeeName,String employeeCode,float rating,String remarks) {

        try{
            Gson gson = new Gson();
            serviceEntity.setEntityType("InspectionForm");
            serviceEntity.setEntityStatus("Approved");

            EntityExtension extension = serviceEntity.getExtension();
            if (extension == null)
                extension = new EntityExtension();

            extension.setExtn06Code(employeeName);
            extension.setExtn05Code(employeeCode);
            // The float rating is cut down to a whole number, so 3.5 stars is stored as 3.
            extension.setExtn01Long(Long.valueOf((long)rating));
            extension.setExtn09Code(remarks);

            serviceEntity.setExtension(extension);

            // getEntityIdJsonArray never returns null, so this branch always runs; an empty
            // selection gives an empty id list.
            if (getEntityIdJsonArray(selectedCheckList) != null) {
                serviceEntity.setEntityIds(getEntityIdJsonArray(selectedCheckList));
            }

            if (progressDialog == null)
                progressDialog = new ProgressDialog(getActivity());

            // Uses the localised loading text when one is available and falls back to the string
            // resource otherwise.
            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if (loadingmessage == null)
                progressDialog.setMessage(getString(R.string.msg_loading));
            else
                progressDialog.setMessage(loadingmessage);
            progressDialog.show();

            Intent checkListIntentService = new Intent(getActivity(), OfflineSyncIntentService.class);

            Bundle bundleClientMeta = new Bundle();
            bundleClientMeta.putString("URL", "/bulkUpdate/save");
            bundleClientMeta.putString("ServiceRequestType", "POST");
            bundleClientMeta.putString("postString", gson.toJson(serviceEntity));
            // save_to_realm false asks the service only to make the call, not to store the result.
            bundleClientMeta.putBoolean("save_to_realm", false);

            // The Handler is made on the thread that runs approveSelected, here the UI thread
            // behind the submit button, so onReceiveResult can touch dialogs and views.
            ResultReceiver checkListReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    progressDialog.dismiss();
                    // If there is no result bundle or no result string, only the progress dialog
                    // is dismissed and no message is shown.
                    if (resultData != null) {

                        String checkListsuccesResultData = resultData.getString("intent_service_result");
                        if (checkListsuccesResultData != null) {

                            JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
                            MizeResponse<ServiceEntity> mizeResponse = jsonParser.covertJsonToDomain(checkListsuccesResultData);

                            // Only a meta status of SUCCESS, in any case, counts as success; any
                            // other status goes to the shared failure dialog.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                System.out.println("alex_create_check_list Success");

                                String SuccessMsg = LocalizationHelper.getInstance().
                                        getLocaleMessageString(getActivity().getResources().getString(R.string.msg_label_bulk_update_success), getActivity().getResources().getString(R.string.msg_bulk_update_success));

                                CommonUtilities.getInstance().showDialog(getActivity(), null, "Info", ""+ SuccessMsg, "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if(feedbackAlertDialog != null && feedbackAlertDialog.isShowing())
                                            feedbackAlertDialog.dismiss();

                                        // Clearing isInboxLoaded and the selection before calling
                                        // onResume lets the inbox refresh without the approved
                                        // rows still counted as selected.
                                        isInboxLoaded = false;
                                        if(selectedCheckList != null)
                                            selectedCheckList.clear();
                                        onResume();
                                    }
                                });
                            } else {
                                CommonUtilities.getInstance().showFailureDialog(mizeResponse, getActivity());
                            }
                        }
                    }
                }
            };

            bundleClientMeta.putParcelable("intent_service_listener", checkListReceiver);
            checkListIntentService.putExtras(bundleClientMeta);
            getActivity().startService(checkListIntentService);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Converts the first element into a ServiceEntity by a Gson round trip, then opens its first
     * entity id through SBNavUtils as an SB_INSPECTION item with its status. The list and its
     * entity ids must both be non-empty, or get(0) throws.
     */
    private void openChecklist(List checklists) {

        if (checklists != null) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(checklists.get(0));
            ServiceEntity entity = gson.fromJson(jsonString, ServiceEntity.class);
            List<String> listIds = entity.getEntityIds();
            String checklistId = listIds.get(0);
            SBNavUtils navUtils = new SBNavUtils();
            navUtils.openItemFromSB(getActivity(), "SB_INSPECTION", checklistId, 3, entity.getEntityStatus());
        }

    }


    /**
     * Removes selected rows whose master_Id attribute equals chkId, ignoring case. It matches on
     * the id string alone, with no row lookup.
     */
    private void removeItemFromCheckedList(String chkId) {

        if (selectedCheckList != null && selectedCheckList.size() > 0) {

            for(int index=0; index< selectedCheckList.size(); index++){

                HomeList homeList = selectedCheckList.get(index);
                if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {

                    for (int i = 0; i < homeList.getAttributes().length; i++) {
                        if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_Id") &&
                                homeList.getAttributes()[i].getValue().equalsIgnoreCase(chkId)) {
                            selectedCheckList.remove(index);
                            break;
                        }
                    }

                }

            }


        }
    }

    /**
     * Collects the first master_Id value of each row, in selection order. Rows without one are
     * skipped, and null or empty input gives an empty list. For example, rows with master_Id X1
     * and X2 give [X1, X2], which becomes the request's entity ids.
     */
    private List<String> getEntityIdJsonArray(List chkLists) {
        List<String> masterIdList = new ArrayList<>();

        if (chkLists != null && chkLists.size() > 0) {

            for(int index=0; index< chkLists.size(); index++){
                HomeList checkList = (HomeList)chkLists.get(index);

                if (checkList != null && checkList.getAttributes() != null && checkList.getAttributes().length > 0) {

                    for (int i = 0; i < checkList.getAttributes().length; i++) {
                        if (checkList.getAttributes()[i] != null && checkList.getAttributes()[i].getName() != null && checkList.getAttributes()[i].getName().equalsIgnoreCase("master_Id")) {
                            String masterId = checkList.getAttributes()[i].getValue();
                            masterIdList.add(masterId);
                            break;
                        }
                    }
                }

            }
        }

        return masterIdList;
    }


    /**
     * Builds the full-screen feedback dialog that collects the employee name and id, a star
     * rating, remarks and a signature. It resets starRating and the attachments first, so each new
     * dialog needs a fresh rating and signature before submit passes.
     */
    private void showUserFeedbackScreen() {
        feedbackAlertDialog = new Dialog(getActivity(), com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        starRating = 0;
        serviceEntity.setAttachments(null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customDialogView = inflater.inflate(com.selvimex.androidutils.R.layout.user_feedback_dialog, null);
        // typeFace is an inherited field; the icon font loaded here draws the close and
        // edit-signature glyphs.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        TextView dialogCloseIcon = (TextView) customDialogView.findViewById(R.id.dialogCloseIcon_user_fb);
        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });

        final TextView txtHeading = (TextView) customDialogView.findViewById(R.id.txtHeading_user_fb);
        final TextView txt_rating_clear = (TextView) customDialogView.findViewById(R.id.txt_rating_clear);
        final TextView txtSignError = (TextView) customDialogView.findViewById(R.id.txt_sign_error);
        TextView editSign = (TextView) customDialogView.findViewById(R.id.txt_sign_edit_user_fb);
        editSign.setTypeface(typeFace);
        final EditText employeeId = (EditText) customDialogView.findViewById(R.id.et_employeeId_value_user_fb);
        final EditText employeeName = (EditText) customDialogView.findViewById(R.id.et_employeeName_value_user_fb);
        final RatingBar ratingBar = (RatingBar) customDialogView.findViewById(R.id.rt_rating_user_fb);
        final EditText et_remarks = (EditText) customDialogView.findViewById(R.id.et_remarks);
        Button submit = (Button) customDialogView.findViewById(R.id.btn_save_user_fb);
        imgSignature = (ImageView) customDialogView.findViewById(R.id.iv_sign_label_user_fb);
        LinearLayout ll_employeeDetails = (LinearLayout) customDialogView.findViewById(com.selvimex.androidutils.R.id.ll_employeeDetails);
        LinearLayout ll_remarks = (LinearLayout) customDialogView.findViewById(com.selvimex.androidutils.R.id.ll_remarks);
        ll_employeeDetails.setVisibility(View.VISIBLE);

        ll_remarks.setVisibility(View.VISIBLE);

        submit.setText("Complete");
        txtHeading.setText("Thank You");

        editSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MZSignatureActivity.class);
                // The signature activity returns through onActivityResult with request code 2017.
                startActivityForResult(intent, 2017);

            }
        });

        txt_rating_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingBar.setRating(0);
                starRating=0;
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                starRating = rating;
            }
        });

        // Checks rating, signature and remarks, and joins the errors with line breaks. For
        // example, no rating and no remarks gives "Rating is required\nRemarks required". Employee
        // id and name are sent as typed, without checks. Only a fully valid form calls
        // approveSelected.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String employeId = employeeId.getText().toString();
                    String employeName = employeeName.getText().toString();
                    boolean isValidFeedBack = true;
                    String errorMsg = "";

                    if (starRating == 0) {
                        isValidFeedBack = false;
                        errorMsg =  errorMsg + "Rating is required";
                    }

                    // The signature counts only after its upload has succeeded and added an
                    // attachment to serviceEntity; a signature drawn but not yet uploaded fails
                    // this check.
                    if (!CommonUtilities.getInstance().isSignatureAttached(serviceEntity.getAttachments())) {
                        isValidFeedBack = false;
                        if(errorMsg.trim().isEmpty())
                            errorMsg =  errorMsg + "Signature cannot be empty";
                        else
                            errorMsg =  errorMsg + "\nSignature cannot be empty";
                    }

                    String remarks = et_remarks.getText().toString();
                    if (remarks != null && remarks.isEmpty()) {
                        isValidFeedBack = false;
                        if(errorMsg.trim().isEmpty())
                            errorMsg =  errorMsg + "Remarks required";
                        else
                            errorMsg =  errorMsg + "\nRemarks required";
                    }

                    if (isValidFeedBack) {
                        approveSelected(employeName, employeId, starRating, remarks);
                    } else {
                        if(errorMsg != null && !errorMsg.isEmpty()) {
                            CommonUtilities.getInstance().showDialog(getActivity(), "", "Error..!",
                                    errorMsg.trim(), "Ok");
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        feedbackAlertDialog.setContentView(customDialogView);
        // Touches outside the dialog and normal cancel do not close it; only the close icon, the
        // back key below or a successful approval do.
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();

        feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                boolean status = false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    status = true;
                }
                return status;
            }
        });

    }

    /**
     * Returns the value of the first attribute whose name matches, ignoring case, or null when the
     * row is null, has no attributes or has no such attribute.
     */
    private String getAttributeValue(HomeList selectedChckList, String attrName) {

        String attrValue = null;
        if (selectedChckList != null && selectedChckList.getAttributes() != null && selectedChckList.getAttributes().length > 0) {

            for (int i = 0; i < selectedChckList.getAttributes().length; i++) {
                if (selectedChckList.getAttributes()[i].getName() != null && selectedChckList.getAttributes()[i].getName().equalsIgnoreCase(attrName)) {
                    attrValue =selectedChckList.getAttributes()[i].getValue();
                    break;
                }
            }

        }
        return attrValue;
    }


    // All selected checklists must belong to the same equipment owner.
    private boolean isSimilarCheckList() {

        // Two or more rows pass only if the first row has an owner code and every later row has
        // the same code, ignoring case. For example, codes A, a, B fail at the third row. A
        // missing code on any row also fails. The single-row case returns before get(0) compares
        // anything, but an empty list would reach get(0) and fail, so callers must check for at
        // least one row first.
        boolean isSuccess = true;

        if (selectedCheckList.size() == 1) {
            return isSuccess;
        }

        HomeList selectedChckList = selectedCheckList.get(0);
        String equipownercod = getAttributeValue(selectedChckList,"master_EquipmentOwner_OwnerCode");

        if (equipownercod!= null) {
            for (int m=1;m<selectedCheckList.size();m++) {

                HomeList selectedChckList1 = selectedCheckList.get(m);
                String equipownercod1 = getAttributeValue(selectedChckList1,"master_EquipmentOwner_OwnerCode");

                if (equipownercod1!= null) {
                    if (equipownercod.equalsIgnoreCase(equipownercod1)) {
                        // Breaking on the last index ends the loop just where the loop condition
                        // would.
                        if(m == selectedCheckList.size()-1)
                            break;
                    }
                    else {
                        isSuccess = false;
                        break;
                    }
                } else {
                    isSuccess = false;
                    break;
                }
            }
        } else {
            isSuccess = false;
        }

        return isSuccess;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2017: signature captured, 24449: OTP verified
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // updateSignature shows the local image at once, before the upload finishes.
                final byte[] byteArray = data.getByteArrayExtra("imageBytes");
                updateSignature(byteArray);
                final List<EntityAttachment> attachmentList = new ArrayList<>();

                // On a successful upload only the first returned file is used. Its generated name
                // becomes the attachment url, and its extension becomes part of the attachment
                // name. The attachment is added to any attachments already on serviceEntity, so
                // several signatures in one dialog all pile up.
                bitmapManager.uploadBitmap(getActivity(), byteArray, "CustomerSignatureImage", "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {

                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                        Gson gson = new Gson();
                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {

                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")  ) {
                                        if (mizeResponse.getItems() != null) {
                                            String dataString = gson.toJson(mizeResponse.getItems());
                                            dataString = new JSONArray(dataString).getJSONObject(0).toString();
                                            MZUploadFile uploadFile = gson.fromJson(dataString, MZUploadFile.class);
                                            EntityAttachment entityAttachment = new EntityAttachment();
                                            entityAttachment.setUrl(uploadFile.getGeneratedFileName());
                                            String fileExtension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
                                            entityAttachment.setName("CustomerSignatureImage" + "." + fileExtension);
                                            entityAttachment.setType("CustomerSignature");
                                            attachmentList.add(entityAttachment);

                                            if(serviceEntity.getAttachments() != null) {
                                                serviceEntity.getAttachments().add(entityAttachment);
                                            } else {
                                                serviceEntity.setAttachments(attachmentList);
                                            }

                                            String encodesattachmenturl = CommonUtilities.getInstance().getEncodedFileName(uploadFile.getGeneratedFileName());
                                            // The image bytes are also written to a local file
                                            // under the encoded name.
                                            bitmapManager.copyInputStreamToFile(getActivity(), byteArray, encodesattachmenturl);

                                            // Builds the download URL from the base URL, the
                                            // attachment name and the encoded generated name, so
                                            // Glide can redraw the uploaded copy in imgSignature.
                                            String urlstr = CommonUtilities.getInstance().getBaseURL(getActivity()) + "/attachment/file?fileName=" +
                                                    entityAttachment.getName() + "&generatedFileName=" + encodesattachmenturl;

                                            Glide.with(getActivity())
                                                    .load(urlstr)
                                                    .into(imgSignature);
                                        }
                                    }
                                    else
                                    {
                                        // A non-SUCCESS status or a missing status both show the
                                        // same retry toast; a null response shows nothing.
                                        Toast.makeText(getActivity(), "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } else if (requestCode == 24449 && resultCode == Activity.RESULT_OK) {
            try {
                // A verified OTP is the only path to the feedback dialog, so approval needs both
                // the OTP and the feedback form.
                showUserFeedbackScreen();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the primary and then the alternate owner phone from the first selected row only. That
     * is enough because isSimilarCheckList has already made sure every row has the same owner
     * code. It returns zero to two numbers and skips any that are missing.
     */
    private ArrayList<String> getCustomerPhoneNumbers() {
        ArrayList<String> updPhneNumList = new ArrayList<>();

        if(selectedCheckList != null && selectedCheckList.size() > 0) {
            HomeList slecHomeList = selectedCheckList.get(0);
            String phone_num = getAttributeValue(slecHomeList, "master_EquipmentOwner_cnt_Phone");
            String alt_phone_num = getAttributeValue(slecHomeList, "master_EquipmentOwner_cnt_AltrPhone");

            if(phone_num != null)
                updPhneNumList.add(phone_num);
            if(alt_phone_num != null)
                updPhneNumList.add(alt_phone_num);

        }

        return updPhneNumList;
    }

    /**
     * The OTP screen is given the phone list, the ChecklistComplete function code and the
     * InspectionForm entity name; its result returns with request code 24449.
     */
    private void startOTPActivity() {
        Bundle otpBundle = new Bundle();
        otpBundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        otpBundle.putString("functionCode", "ChecklistComplete");
        otpBundle.putString("entityName", "InspectionForm");

        Intent otpIntent  = new Intent(getActivity(), OTPNewActivity.class);

        otpIntent.putExtras(otpBundle);
        startActivityForResult(otpIntent, 24449);
    }

    /**
     * If the view has been measured, the bitmap is stretched to its exact width and height without
     * keeping the aspect ratio; otherwise the decoded bitmap is set unscaled. imgSignature must
     * already be set by showUserFeedbackScreen.
     */
    private void updateSignature(byte[] imageBytes) {
        Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0) {
            Bitmap scaledBitmap = bmp.createScaledBitmap(bmp, imgSignature.getMeasuredWidth(), imgSignature.getMeasuredHeight(), false);
            imgSignature.setImageBitmap(scaledBitmap);
        } else {
            imgSignature.setImageBitmap(bmp);
        }
    }
}
