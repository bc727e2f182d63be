package com.selvimex.service.serviceorder.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    /**
     * Picks the service request that an imported parts file is attached to.
     */
    private String importToModalKey;
    Dialog feedbackAlertDialog = null;
    LinearLayout feedbackContainer = null;

    /**
     * Shows a full-screen feedback dialog whose rating, signature and button widgets are built
     * from a bundled meta JSON asset.
     */
    private void showUserFeedbackScreen() throws UIException {

        feedbackAlertDialog = new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.details_dailog, null);

        TextView dialogCloseIcon = (TextView) dialogView.findViewById(R.id.dialogCloseIcon);
        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(this.getResources().getString(R.string.icon_back_arrow_title));
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });

        // The dialog cannot be cancelled by touch or by cancel, so this listener is the only way
        // BACK closes it. It consumes BACK and lets every other key pass through.
        feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    return true;
                }

                return false;
            }
        });

        TextView txtHeading = (TextView) dialogView.findViewById(R.id.txtHeading);
        txtHeading.setText("Thank You");
        feedbackAlertDialog.setContentView(dialogView);

        // This must follow setContentView, because the dialog can only find the container once its
        // content view is set.
        feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);

        // Feedback form layout is described by a bundled meta JSON asset
        String userFeedBackMetaStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "customer_feedback_meta_service.json");
        // Helpers are rebuilt from the current order JSON, so the feedback widgets bind to the
        // latest order state.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);

        try {
            JSONObject feedbackMetaJObject = new JSONObject(userFeedBackMetaStr);

            JSONArray fieldListArr = feedbackMetaJObject.getJSONArray("fieldList");
            ArrayList<MZMetaField> feedbackFieldList = getGson().fromJson(fieldListArr.toString(),
                    new TypeToken<List<MZMetaField>>() {
                    }.getType());

            for (MZMetaField mField : feedbackFieldList) {
                View curView = null;
                // Field types are matched case-insensitively. Any other type yields a null view
                // and is skipped below.
                switch (mField.getType().toLowerCase()) {
                    case "rating":
                        curView = new MZRatingView(this, mField, domUtils).getView(27);
                        curView.setTag(mField);
                        break;
                    case "signature":
                        curView = new MZMetaSignatureView(this, mField, domUtils).getView(13);
                        curView.setTag(mField);
                        break;
                    case "button":
                        curView = new MZButton(this, mField, domUtils).getView(26, buttonClickListener);
                        // Unlike the rating and signature views, the button is tagged with the
                        // string "Complete" rather than with its field.
                        curView.setTag("Complete");
                        break;

                }

                if (curView != null)
                    feedbackContainer.addView(curView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();


    }

    /**
     * Returns the index of the first schedule whose code matches ignoring case, or -1. It also
     * returns -1 when the schedule is null or its code is null. Null entries and entries with a
     * null code are skipped. The list must be non-null whenever the schedule is non-null.
     */
    private int getPosIfScheduleExits(EntitySchedule schedule, List<EntitySchedule> schedulesList) {

        if (schedule != null) {
            for (int i = 0; i < schedulesList.size(); i++) {
                EntitySchedule temp = schedulesList.get(i);

                if (temp == null || schedule.getCode() == null || temp.getCode() == null) {
                    continue;
                }

                if (temp.getCode().equalsIgnoreCase(schedule.getCode())) {
                    return i;
                }
            }
        } else {

            return -1;
        }

        return -1;
    }

    /**
     * The file flow runs in steps: fetch the picked file, upload it, mark the chosen service
     * request for a part import, then POST the order and reload the UI from the response.
     */
    private void importPartsFromExcelCSV(Intent data) {

        // Nothing happens unless the result intent carries a URI.
        if (data.getData() != null) {
            try {
                // The extension is read from the picked URI up front, so the upload callback can
                // choose between CSV and Excel.
                final String temp_extension = FileUtils.getFileExtension(ServiceOrderEditActivity.this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(ServiceOrderEditActivity.this, data, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                        bitmapManager.uploadImportFile(ServiceOrderEditActivity.this, attachmentDetails.getFile_path(),
                                attachmentDetails.getFileName(), attachmentDetails.getFileExtension(), new BitmapUploadListener() {
                                    @Override
                                    public void onBitmapUploadTaskStarted() {

                                    }

                                    @Override
                                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {

                                        // Only a SUCCESS upload continues. Any other upload result
                                        // ends the import silently.
                                        if (mizeResponse != null && mizeResponse.getMeta() != null &&
                                                mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                            MZUploadFile uploadFile = null;
                                            try {
                                                String jsonString = getGson().toJson(mizeResponse.getItems());
                                                // Only the first uploaded item is used. An empty
                                                // item array throws a JSONException, so the import
                                                // is dropped and no progress dialog appears.
                                                jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                                uploadFile = getGson().fromJson(jsonString, MZUploadFile.class);
                                                // The service request that receives the parts is
                                                // chosen by importToModalKey.
                                                int srIndex = getIndex(importToModalKey);
                                                // The order is re-parsed from the current JSON
                                                // string, so the import request carries the latest
                                                // edits.
                                                serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                                                List<ServiceEntityRequest> serviceRequests = serviceOrder.getServiceRequests();
                                                ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);

                                                // Mark the service request for the server-side part import job
                                                curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
                                                curServiceEntityReq.setImportFileName(uploadFile.getGeneratedFileName());
                                                // Any extension not containing "csv" is sent as an
                                                // Excel import.
                                                if (temp_extension.toLowerCase().contains("csv")) {
                                                    curServiceEntityReq.setImportFrom("CSV");
                                                    curServiceEntityReq.setImportFileType("CSV");
                                                } else {
                                                    curServiceEntityReq.setImportFrom("Excel");
                                                    curServiceEntityReq.setImportFileType("Excel");
                                                }
                                                serviceOrder.getServiceRequests().set(srIndex, curServiceEntityReq);

                                                final ProgressDialog progressBar = new ProgressDialog(ServiceOrderEditActivity.this);
                                                progressBar.setMessage("Please wait...");
                                                progressBar.setCancelable(false);
                                                progressBar.setCanceledOnTouchOutside(false);
                                                progressBar.show();
                                                // The JSON string is refreshed before the POST, so
                                                // the request body holds the job code and import
                                                // file name set above.
                                                domObjJSonString = getGson().toJson(serviceOrder);
                                                ResultReceiver importPartRR = new ResultReceiver(new Handler()) {
                                                    @Override
                                                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                        super.onReceiveResult(resultCode, resultData);
                                                        // The progress dialog is dismissed first, whatever
                                                        // the outcome or content of the result.
                                                        progressBar.dismiss();
                                                        if (resultData != null && resultData.containsKey("intent_service_result")) {
                                                            String mizeResponseString = resultData.getString("intent_service_result");
                                                            if (mizeResponseString != null) {
                                                                MizeResponse mizeResponse = getGson().fromJson(mizeResponseString, MizeResponse.class);
                                                                if (mizeResponse != null) {
                                                                    try {
                                                                        if (null != mizeResponse.getMeta()) {
                                                                            Gson gson = getGson();
                                                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                                if (null != mizeResponse.getItems()) {
                                                                                    // Only the first returned item replaces the order
                                                                                    // JSON. The UI reloads with the meta stored under
                                                                                    // the storage name plus "_META_JSON_UPDATED".
                                                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                                    domObjJSonString = jsonString;
                                                                                    updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper()
                                                                                            .getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance()
                                                                                                    .getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) +
                                                                                                    "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                                                                }
                                                                            } else {
                                                                                // On failure the error map is stored and the dialog
                                                                                // lists each message's short description on its own
                                                                                // line.
                                                                                String metaStr = "";
                                                                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                                    metaStr += ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                                                                }
                                                                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                };
                                                // The response comes back through the ResultReceiver
                                                // above, on the Handler created with it.
                                                SyncHandler.getInstance().processPostRequest(
                                                        ServiceOrderEditActivity.this, "/serviceorder/importParts",
                                                        "POST", domObjJSonString, importPartRR, false);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    }
                                });
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }
    }

    @Override
    public void performSave(View view) {
        // The base save runs first, then the current order JSON is sent.
        super.performSave(view);
        sendAndSaveInfo(domObjJSonString);

    }
}
