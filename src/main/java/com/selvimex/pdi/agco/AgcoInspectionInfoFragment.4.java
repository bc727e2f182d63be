package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.pdi.agco.web.GetModelAsyncTaskPost;
import com.selvimex.pdi.agco.web.ReportMissingSerialAsyncTaskPost;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment {
    public TextView tvModelNumberValue, tvDateOfManufacturingValue, tvManufacturingLocationValue, tvErrorSerialReportPending;

    private ModelDomain[] modelDomain = null;
    public Activity _activity;
    Dialog dialog;
    private Uri imageFileUri;
    private Uri mCropImagedUri;
    private String imageFilePath = null;
    public MZUploadFile uploadFile;
    private String resultUrl = "result.txt";
    private String manufactureLocationCode="";

    public LinearLayout layoutErrSerialReportSubmitted;
    public EditText tvSerialNumberValue;
    private TextView tvImageName;
    private InspectionForm inspectionForm;


    private String mMachineTypeCode = null;

    /**
     * The request body holds one equipment entry, three blank attribute pairs and a blank owner
     * and address. The serial sent is read from tvSerialNumberValue when this runs.
     */
    private void getModel(String lSerialNumber){

        String selectedInspectionType = inspectionForm.getInspectionType();

        JsonObject mainObj = new JsonObject();
        mainObj.addProperty("inspectionType",selectedInspectionType);
        JsonArray inspectionEquipments = new JsonArray();
        JsonObject inspectionEquimentObj = new JsonObject();
        inspectionEquimentObj.addProperty("equipmentSerial",tvSerialNumberValue.getText().toString());
        inspectionEquimentObj.addProperty("equipmentModel","");
        inspectionEquimentObj.addProperty("equipmentBrand","AGCO");
        inspectionEquimentObj.addProperty("equipmentName","");
        // With no machine type, the equipmentCategory key is left out entirely rather than sent
        // empty.
        if(mMachineTypeCode != null) {
            inspectionEquimentObj.addProperty("equipmentCategory",mMachineTypeCode);
        }
        inspectionEquimentObj.addProperty("engineSerial","");
        inspectionEquimentObj.addProperty("usage","");
        inspectionEquimentObj.addProperty("uom","");
        JsonArray equipmentAttributes = new JsonArray();
        JsonObject equipmentAttributesObj1 = new JsonObject();
        equipmentAttributesObj1.addProperty("attributeCode","");
        equipmentAttributesObj1.addProperty("attributeValue","");
        JsonObject equipmentAttributesObj2 = new JsonObject();
        equipmentAttributesObj2.addProperty("attributeCode","");
        equipmentAttributesObj2.addProperty("attributeValue","");
        JsonObject equipmentAttributesObj3 = new JsonObject();
        equipmentAttributesObj3.addProperty("attributeCode","");
        equipmentAttributesObj3.addProperty("attributeValue","");
        equipmentAttributes.add(equipmentAttributesObj1);
        equipmentAttributes.add(equipmentAttributesObj2);
        equipmentAttributes.add(equipmentAttributesObj3);
        JsonObject equipmentOwner = new JsonObject();
        equipmentOwner.addProperty("code","");
        equipmentOwner.addProperty("typeCode","");
        equipmentOwner.addProperty("name","");
        JsonObject ownerAddress = new JsonObject();
        ownerAddress.addProperty("type","");
        ownerAddress.addProperty("address1","");
        ownerAddress.addProperty("address2","");
        ownerAddress.addProperty("address3","");
        ownerAddress.addProperty("city","");
        ownerAddress.addProperty("zip","");
        JsonObject stateObj = new JsonObject();
        stateObj.addProperty("name","");
        stateObj.addProperty("code","");
        JsonObject countryObj = new JsonObject();
        countryObj.addProperty("code","");
        countryObj.addProperty("name","");
        countryObj.addProperty("code3","");
        ownerAddress.add("state",stateObj);
        ownerAddress.add("country",countryObj);
        equipmentOwner.add("ownerAddress",ownerAddress);

        inspectionEquimentObj.add("equipmentAttributes",equipmentAttributes);
        inspectionEquimentObj.add("equipmentOwner",equipmentOwner);
        inspectionEquipments.add(inspectionEquimentObj);

        mainObj.add("inspectionEquipments",inspectionEquipments);

        System.out.println("main object" + mainObj);
        // THREAD_POOL_EXECUTOR lets this lookup run alongside other AsyncTasks instead of waiting
        // on the serial default executor.
        new GetModelAsyncTaskPost(MainActivity.getInstance(),mainObj.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * Reads the "items" array into ModelDomain[]. Only the first item and its first equipment are
     * used. Any exception, such as missing items, empty arrays or a null attribute code, is
     * swallowed and skips every later step, including checkForRelatedInspection and showDialog.
     */
    private void updateData(String result) {

        try {
            String dom = null;
            modelDomain = new Gson().fromJson(new JSONObject(result).get("items").toString(), ModelDomain[].class);
            if (modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial() != null && !modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial().equals("null")) {
            }
            System.out.println("result: " + modelDomain[0].getMfgLocationName());
            // The server may send the literal string "null", so it is treated the same as a
            // missing model.
            if (modelDomain[0].getInspectionEquipments()[0].getEquipmentModel() != null && !modelDomain[0].getInspectionEquipments()[0].getEquipmentModel().equals("null")) {
                tvModelNumberValue.setText(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel());
            } else {
                tvModelNumberValue.setText("");

            }
            // The first dateOfMFG attribute wins. If there is none, dom stays null and the date
            // label is blanked below.
            for(int i=0;i<modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++) {

                if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("dateOfMFG")) {

                    dom = modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();

                    break;
                }
            }
            for(int i=0;i<modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++) {

                if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("mfgLocationCode")) {

                    // This is a field, so if the response has no mfgLocationCode attribute it
                    // keeps the code from an earlier lookup. A null attribute value is caught by
                    // the null check below.
                    manufactureLocationCode = modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();

                    break;
                }

            }

            if (manufactureLocationCode != null && (!manufactureLocationCode.equals(""))) {
                // Only the entries of the first "ManufactLocation" catalog are searched.
                List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"ManufactLocation");
                if(labelsFromDB != null && labelsFromDB.size() >0 ) {
                    int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                    for (int i = 0; i < size; i++) {
                        if (labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)) {
                            tvManufacturingLocationValue.setText(labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                            break;
                        }
                        // Each non-matching entry blanks the label before the loop moves on, so a
                        // match sets the name and stops, while no match leaves it empty. If the
                        // catalog list is null or empty, the label keeps whatever it showed
                        // before.
                        tvManufacturingLocationValue.setText("");
                    }
                }

            } else {
                tvManufacturingLocationValue.setText("");

            }
            if (dom != null) {
                tvDateOfManufacturingValue.setText(dom);
            } else {
                tvDateOfManufacturingValue.setText("");

            }
            checkForRelatedInspection(modelDomain);
            showDialog(result);

        } catch (Exception e) {
        }
    }

    /**
     * Joins the shortDesc of every app message, each followed by a newline. For example, "A" and
     * "B" give "A\nB\n". Nothing is shown when meta has no messages, and parse errors are only
     * printed.
     */
    public void showDialog(String result){
        try {

            Meta mResponse = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
            if(mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
                String metaStr = "";
                for(int i = 0 ; i < mResponse.getAppMessages().size(); i++) {
                    metaStr += mResponse.getAppMessages().get(i).getShortDesc() + "\n" ;
                }
                CommonUtilities.getInstance().showDialog(
                        InspectionSpecs.getInstance().getActivityInstance(),null,InspectionSpecs.getInstance().getActivityInstance().getString(R.string.info), metaStr,InspectionSpecs.getInstance().getActivityInstance().getString(R.string.ok));
            }


        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows either the "report pending" text or the "report submitted" layout, and keeps extn04 in
     * step with it. A null result changes nothing.
     */
    public void enableDisableOFMissingSerialErrorMsg(String result) {

        if (result != null) {
                try {

                    Meta mResponse = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
                    if(mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {

                        // The first INVALID_PRODUCT_SERIAL code (any case) decides the outcome and
                        // ends the loop. If no message has that code, the last pass hides both
                        // views and leaves extn04 as it was.
                        for(int i = 0 ; i < mResponse.getAppMessages().size(); i++) {


                        if(mResponse.getAppMessages().get(i).getCode() != null && mResponse.getAppMessages().get(i).getCode().equalsIgnoreCase("INVALID_PRODUCT_SERIAL")) {

                            if(inspectionForm != null && inspectionForm.getExtension() != null && inspectionForm.getExtension().getExtn04Value() != null) {

                                if(inspectionForm.getExtension().getExtn04Value().trim().equals("N")) {


                                    String ss = "";
                                    if(tvSerialNumberValue.getText() != null) {
                                        ss = tvSerialNumberValue.getText().toString();
                                    }

                                    // A serial counts as already reported when tempSerialNumber
                                    // matches the field, ignoring case and surrounding spaces. A
                                    // match shows the submitted layout and sets extn04 to "Y".
                                    // Anything else shows the pending text and sets "N".
                                    if(MainActivity.getMainActivityInstance().tempSerialNumber != null && MainActivity.getMainActivityInstance().tempSerialNumber.trim().equalsIgnoreCase(ss.trim())) {
                                        tvErrorSerialReportPending.setVisibility(View.GONE);
                                        layoutErrSerialReportSubmitted.setVisibility(View.VISIBLE);
                                        setExtensionVal("Y");
                                    }
                                    else {
                                        tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                                        layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                                        setExtensionVal("N");
                                    }


                                }
                                else if(inspectionForm.getExtension().getExtn04Value().trim().equals("Y")) {
                                    // Same rule as the "N" branch. If extn04 is some other
                                    // non-null value, neither branch runs, nothing changes and the
                                    // loop still breaks.
                                    String ss = "";
                                    if(tvSerialNumberValue.getText() != null) {
                                        ss = tvSerialNumberValue.getText().toString();
                                    }
                                    MainActivity.getMainActivityInstance().getInspectionForm();

                                    if(MainActivity.getMainActivityInstance().tempSerialNumber != null && MainActivity.getMainActivityInstance().tempSerialNumber.trim().equalsIgnoreCase(ss.trim())) {
                                        tvErrorSerialReportPending.setVisibility(View.GONE);
                                        layoutErrSerialReportSubmitted.setVisibility(View.VISIBLE);
                                        setExtensionVal("Y");
                                    }
                                    else {
                                        tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                                        layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                                        setExtensionVal("N");
                                    }
                                }
                            }
                            else {
                                // A form with no extn04 value is treated as not yet reported.
                                setExtensionVal("N");
                                tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                                layoutErrSerialReportSubmitted.setVisibility(View.GONE);

                            }

                            break;
                        }
                        else {
                            tvErrorSerialReportPending.setVisibility(View.GONE);
                            layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                        }

                        }


                    }
                    else {
                        // With no app messages at all, extn04 is cleared to null and both views
                        // are hidden.
                        setExtensionVal(null);
                        tvErrorSerialReportPending.setVisibility(View.GONE);
                        layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


    }

    /**
     * Creates the extension if the form has none. Passing null clears extn04. Does nothing when
     * inspectionForm is null.
     */
    public void setExtensionVal(String value) {
        if(inspectionForm != null ) {
            EntityExtension entityExtension ;
            if(inspectionForm.getExtension() != null) {
                entityExtension = inspectionForm.getExtension();
            }
            else {
                entityExtension = new EntityExtension();
            }

            entityExtension.setExtn04Value(value);
            inspectionForm.setExtension(entityExtension);
        }
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }


    /**
     * returning image
     */
    public static File getOutputMediaFile() {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Trimble");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                // Returns null when the folder cannot be created.
                return null;
            }
        }

        // Create a media file name


        File mediaFile;
        // The name is fixed, so every call returns the same path and a new capture replaces the
        // last one.
        String mImageName = "image.jpg";

        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + mImageName);


        return mediaFile;
    }
    /**
     * Request codes: 0 is a photo capture and goes to cropping, 2 is the crop result, 1004 is a
     * serial selection and 10001 is an attachment pick. Codes 0 and 2 do not look at resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0) {
            imageFileUri = getOutputMediaFileUri();
            perform_crop(imageFileUri);
        }

        else if (requestCode == 2) {
            imageFilePath = mCropImagedUri.getPath();
            try {
                // Removes the previous result.txt from the app's private files before
                // AgcoAsyncProcessTask is given the same name. A failure here is ignored.
                MainActivity.getInstance().deleteFile(resultUrl);
            } catch (Exception e) {
            }
            new AgcoAsyncProcessTask(this, "Edit")
                    .execute(imageFilePath, resultUrl);
        }
        if(requestCode == 1004) {

            String jsonString = null;


            // On OK, the picked item is applied to the form, and then the model lookup runs only
            // when FEATURE_AGCO_CLIENT is enabled.
            if (resultCode == Activity.RESULT_OK) {
                //CAll webservice

                jsonString =  data.getStringExtra("item_selected");

                HomeList homeListItem = new Gson().fromJson(jsonString, HomeList.class);

                if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

                    setSerialSelectionUpdateForWebServiceLookup(homeListItem);
                    getModel(tvSerialNumberValue.getText().toString());
                }

            } if(resultCode == Activity.RESULT_CANCELED) {

                // On cancel, the lookup is repeated for the serial already entered, but only if
                // the field is not blank. Other result codes do nothing.
                if (tvSerialNumberValue.getText() != null && tvSerialNumberValue.getText().toString().trim().length() > 0) {
                    getModel(tvSerialNumberValue.getText().toString());
                }

            }



        }
        if(requestCode == 10001 && resultCode == Activity.RESULT_OK) {

            // When no Intent comes back, the attachment is read from the URI AttachmentManager
            // supplied for photo capture.
            if(data != null) {

                AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data, new AttachmentListener(){

                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                            // Only sizes strictly below 50.0, as reported by getFileSize, are
                            // uploaded. Anything larger gets a warning instead.
                            if (attachmentDetails.getFileSize() < 50.0F) {


                                uploadAttachment(attachmentDetails.getFile_path(), attachmentDetails.getBytes(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension());

                            } else {
                                Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), attachmentDetails.getFileSize());
                            }
                    }
                });

            }

            else {

                AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), AttachmentManager.getInstance().getMakePhotoUri(), new AttachmentListener(){

                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                            if(attachmentDetails.getFileSize() < 50.0F)
                                uploadAttachment(attachmentDetails.getFile_path(),attachmentDetails.getBytes(),attachmentDetails.getFileName(),attachmentDetails.getFileExtension());

                            else {
                                Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(), attachmentDetails.getFileSize());
                            }


                    }
                });
            }


        }
    }

    /**
     * On a SUCCESS status with items, the first item becomes uploadFile. A non-success status, a
     * missing meta or status, or any exception clears both the shown name and uploadFile. A null
     * result changes nothing.
     */
    public void uploadAttachment(String filepath,byte[] bytes, String fileName, String fileExtension) {
        BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
            @Override
            public void onBitmapUploadTaskStarted() {

            }

            @Override
            public void OnBitmapUploadTaskCompleted(MizeResponse result) {
                try {
                    Gson gson = new Gson();

                    if(result != null) {
                        if(result.getMeta() != null && result.getMeta().getStatus() != null) {

                            if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (result.getItems() != null) {


                                    String res = gson.toJson(result.getItems());


                                    JSONArray jsonArray = new JSONArray(res);
                                    // Only the first uploaded item is used. An empty array throws
                                    // and is handled by the catch below, which clears the state.
                                    res = jsonArray.getJSONObject(0).toString();

                                    uploadFile = new Gson().fromJson(res, MZUploadFile.class);

                                    String fileExtension = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
                                    // Display updated image name
                                    tvImageName.setText(fileName + "." + fileExtension);

                                }
                            }
                            else {
                                tvImageName.setText("");
                                uploadFile = null;
                                InspectionActionHandler.getInstance().handleFailureData(result.getMeta());
                            }

                        }
                        else {
                            tvImageName.setText("");
                            uploadFile = null;
                            Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(),R.string.FILE_UPLOAD_FAILURE_MSG,Toast.LENGTH_LONG).show();
                        }

                    }

                }catch (Exception e) {
                    tvImageName.setText("");
                    uploadFile = null;
                    e.printStackTrace();
                }
            }
        };

        BitmapManager bitmapManager = new BitmapManager(_activity);
        bitmapManager.uploadBitmap(_activity,filepath,fileName,fileExtension,bitmapUploadListener);

    }

    /**
     * Sends the form as encoded JSON under INSPECTION_FORM_OBJ. A null form sends nothing.
     */
    public void doReportMissingSerialCall(InspectionForm inspectionFormRef) {

        try {
            AsyncTaskListener  reportMissingSerialListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {

                    if (result != null) {

                        if (result.getMeta() != null && result.getMeta().getStatus() != null) {
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();

                                try {

                                    if (result.getItems() != null) {
                                        InspectionForm[] inspForms;
                                        String tempInspForm = gson.toJson(result.getItems());
                                        inspForms = gson.fromJson(tempInspForm, InspectionForm[].class);

                                        if (inspForms != null && inspForms.length > 0) {
                                            // The form returned by the server replaces both the
                                            // local copy and the one held by MainActivity, so
                                            // later reads see the server's version.
                                            inspectionForm = inspForms[0];
                                            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                                        }

                                        String successMsg = "Missing Serial Report Mail sent successfully";
                                        // Uses the localized label when one exists, otherwise the
                                        // English default.
                                        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Missing_Serial_Report_Sent)) != null) {
                                            successMsg = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Missing_Serial_Report_Sent));
                                        }


                                        CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), successMsg, InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.info), successMsg, InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ok));
                                        // dialog must be assigned by the time the report
                                        // completes. An exception here lands in the catch below
                                        // and skips the fragment refresh.
                                        dialog.dismiss();
                                        NavigationHandler.getInstance().refreshFragment(getFragmentManager(), getFragmentManager().beginTransaction());


                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            } else {
                                // Common action for failure

                                InspectionActionHandler.getInstance().handleFailureData(result.getMeta());


                            }
                        }
                    }
                }


            };

            if (inspectionFormRef != null) {
                String inspFormObj = new Gson().toJson(inspectionFormRef);
                inspFormObj = CommonUtilities.getInstance().getEncodedJson(inspFormObj);
                Bundle bundle = new Bundle();
                bundle.putString("INSPECTION_FORM_OBJ", inspFormObj);

                ReportMissingSerialAsyncTaskPost reportMissingSerialAsyncTaskPost = new ReportMissingSerialAsyncTaskPost(_activity, bundle, reportMissingSerialListener);
                reportMissingSerialAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }





    }
}
