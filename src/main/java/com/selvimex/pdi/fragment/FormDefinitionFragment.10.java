package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.FormSignatureViewInsp;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts an inspection form: routes activity results back to the lookup, signature and device views
 * that started them, uploads customer signatures, and sets menu visibility from tenant, user type,
 * form status and connectivity.
 */
public class FormDefinitionFragment extends Fragment {
    /**
     * Static handle to the fragment; the 1950 result calls onResume through it rather than through
     * this.
     */
    public static FormDefinitionFragment instance;

    public MenuItem mCompletedMenu;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;
    private MenuItem mApproveMenu;
    private MenuItem mNeedInfoMenu;
    private MenuItem mRejectMenu;
    private MenuItem mReOpenMenu;
    public String master_id;
    /**
     * Context for the signature upload, its local file copy and the Glide load; it must be set
     * before a 2017 result arrives.
     */
    public Activity activityInstanceFroOTP;
    private ImageView imgSignature;
    private FormSignatureViewInsp currentSignView;
    private FormLookupSearch curLookupClassObj;
    /**
     * Must still hold the position that was open when the 1948 request was launched, because that
     * result rebuilds questions and fields from them.
     */
    public int groupIndex, childIndex;
    DeviceSelectionListener deviceSelectionListener;
    protected boolean isButtonSubmit = false;

    private BitmapManager bitmapManager;
    public String inspFormStatus;
    private String loginUser;

    InspectionForm inspectionForm;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "item_selected" extra carries a HomeList as JSON; only its "master_EntityCode"
        // attribute is written into the pending lookup.
        if (requestCode == 3567) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String type = data.getStringExtra("item_selected");
                    Gson gson = new Gson();
                    HomeList homeList = gson.fromJson(type, HomeList.class);
                    if (homeList != null && curLookupClassObj != null) {
                        Attributes[] attributes = homeList.getAttributes();
                        String Code = null;
                        // The switch sits inside the loop, so if several attributes share that
                        // name, the last one wins.
                        for (int i = 0; i < attributes.length; i++) {
                            String name = attributes[i].getName();
                            String value = attributes[i].getValue();
                            switch (name) {
                                case "master_EntityCode":
                                    Code = value;
                                    break;
                            }
                        }
                        // If no code attribute is found, the lookup keeps its old value but is
                        // still released below.
                        if (Code != null) {
                            curLookupClassObj.setValue(Code);
                        }
                        // Released after one result so a later result cannot write into a lookup
                        // that is no longer active; a null HomeList leaves it pending.
                        curLookupClassObj = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 1947) {
            // On a cancelled result the signature view stays pending and is not told of the
            // cancel.
            if (resultCode == Activity.RESULT_OK && currentSignView != null) {
                currentSignView.onActivityResult(requestCode, resultCode, data);
                currentSignView = null;
            }
        } else if (requestCode == 1948) {
            try {
                // Questions are set before fields for the same group and child.
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else if(requestCode == 1950)
        {
            try {
                instance.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       else if (requestCode == 24449) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    showUserFeedbackScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
       else if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    byte[] bytesFile = data.getByteArrayExtra("imageBytes");
                    // A new BitmapManager is made for each signature result.
                    bitmapManager = new BitmapManager(activityInstanceFroOTP);
                    // Shows the captured bytes at once; the server copy loaded by Glide below
                    // replaces them only after a successful upload.
                    updateSignature(bytesFile);
                    final List<EntityAttachment> entityAttachmentList = new ArrayList<EntityAttachment>();
                    bitmapManager.uploadBitmap(activityInstanceFroOTP, bytesFile, "CustomerSignatureImage", "jpg", new BitmapUploadListener() {
                        @Override
                        public void onBitmapUploadTaskStarted() {
                        }

                        @Override
                        public void OnBitmapUploadTaskCompleted(MizeResponse response) {
                            String jsonValue;
                            Gson gson = new Gson();
                            try {
                                if (response != null) {
                                    if (response.getMeta() != null && response.getMeta().getStatus() != null) {
                                        // Any status other than SUCCESS shows the toast. A SUCCESS
                                        // with null items does nothing, so the local preview stays
                                        // and no attachment is recorded.
                                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            if (response.getItems() != null) {
                                                jsonValue = gson.toJson(response.getItems());
                                                JSONArray Jarray = new JSONArray(jsonValue);
                                                // Only the first uploaded item is used.
                                                JSONObject jobject = Jarray.getJSONObject(0);
                                                jsonValue = jobject.toString();
                                                MZUploadFile mzUploadFile = gson.fromJson(jsonValue, MZUploadFile.class);
                                                EntityAttachment entityAttachment = new EntityAttachment();
                                                entityAttachment.setUrl(mzUploadFile.getGeneratedFileName());
                                                String ext = FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName());
                                                // The stored name keeps the fixed prefix and takes
                                                // its extension from the server name, e.g. generated
                                                // "a1b2.jpg" gives "CustomerSignatureImage.jpg".
                                                entityAttachment.setName("CustomerSignatureImage" + "." + ext);
                                                entityAttachment.setType("CustomerSignature");
                                                entityAttachmentList.add(entityAttachment);
                                                // Appends to the form's existing list if it has one;
                                                // otherwise the one-element list made above becomes
                                                // the form's list.
                                                if(inspectionForm.getAttachments()!=null)
                                                {
                                                    inspectionForm.getAttachments().add(entityAttachment);
                                                }
                                                else
                                                {
                                                    inspectionForm.setAttachments(entityAttachmentList);
                                                }
                                                // The local copy and the display URL both use the
                                                // encoded name, so the file saved on the device and
                                                // the one requested share one name.
                                                String indirect = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
                                                bitmapManager.copyInputStreamToFile(activityInstanceFroOTP, bytesFile, indirect);
                                                String fileDisplayUrl = CommonUtilities.getInstance().getBaseURL(activityInstanceFroOTP) + "/attachment/file";
                                                // Example: base +
                                                // "/attachment/file?fileName=CustomerSignatureImage.jpg&generatedFileName="
                                                // + the encoded name.
                                                fileDisplayUrl = fileDisplayUrl + "?fileName=" + entityAttachment.getName() + "&generatedFileName=" + indirect;
                                                Glide.with(activityInstanceFroOTP).load(fileDisplayUrl).into(imgSignature);
                                            }
                                        } else
                                            Toast.makeText(activityInstanceFroOTP, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(activityInstanceFroOTP, "Upload failed, please try again..", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
        } else if (requestCode == 20021 && resultCode == Activity.RESULT_OK) {
            if(data !=null)
            {
                if(deviceSelectionListener!=null)
                {
                    // On a cancelled 20021 result the listener is not called.
                    deviceSelectionListener.OnResponseUpdate(data);
                }
                System.out.println(" seek on activity result " +
                        "  spot : " + data.getStringExtra("spottemp") +
                        " |max temp : " + data.getStringExtra("maxtemp") +
                        " |min temp : " + data.getStringExtra("mintemp")+
                        " |path :"+data.getStringExtra("thermal_attachment"));
            }
        } else if (requestCode == 8991) {
            if (resultCode == Activity.RESULT_OK) {


                if (data != null) {
                    if (deviceSelectionListener != null) {
                        deviceSelectionListener.OnResponseUpdate(data);
                    }
                }
            } else {
                // For 8991, 8993 and 8994, any non-OK result reaches the listener as null, so the
                // listener has to handle null data.
                if (deviceSelectionListener != null) {
                    deviceSelectionListener.OnResponseUpdate(null);

                }

            }
        } else if (requestCode == 8993) {
            if (resultCode == Activity.RESULT_OK) {


                if (data != null) {
                    if (deviceSelectionListener != null) {
                        deviceSelectionListener.OnResponseUpdate(data);
                    }
                }
            } else {
                if (deviceSelectionListener != null) {
                    deviceSelectionListener.OnResponseUpdate(null);

                }

            }

        } else if (requestCode == 8994) {
            if (resultCode == Activity.RESULT_OK) {


                if (data != null) {
                    if (deviceSelectionListener != null) {
                        deviceSelectionListener.OnResponseUpdate(data);
                    }
                }
            } else {
                if (deviceSelectionListener != null) {
                    deviceSelectionListener.OnResponseUpdate(null);

                }

            }

        } else {
            // Every other request code is forwarded, so the ExpandableListFragment instance must
            // exist when such a result arrives.
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    private void updateSignature(byte[] bytesFile) {
        Bitmap mBitmap = BitmapFactory.decodeByteArray(bytesFile, 0, bytesFile.length);
        // Before layout the measured size is 0, and createScaledBitmap rejects zero sizes, so the
        // unscaled bitmap is used until then.
        if (imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0)
            imgSignature.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, imgSignature.getMeasuredWidth(), imgSignature.getMeasuredHeight(), false));
        else
            imgSignature.setImageBitmap(mBitmap);
    }

    /**
     * True whenever getNextAttachment returns 0 or more; a typeIndex of 0 still counts as queued.
     */
    public static boolean attachmentsInQueue(InspectionForm formInstance) {
        boolean haveClicks = false;
        if (FormDefinitionFragment.getNextAttachment(formInstance) >= 0) {
            haveClicks = true;
        }
        return haveClicks;
    }

    /**
     * Returns 1 when a field attachment has a name but no URL, the typeIndex of the first nested
     * attachment with no URL and a non-null name, and -1 if none is found. Any exception, such as
     * a null list on the way down, also gives -1.
     */
    public static int getNextAttachment(InspectionForm formInstance) {
                        /* If we've gone through all fields, return -1 */
        try {
            for (int i = 0; i < formInstance.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
                for (int subIdx = 0; subIdx < formInstance.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); subIdx++) {
                    List<Field> fields = formInstance.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(subIdx).getFields();
                    for (int fieldIdx = 0; fieldIdx < fields.size(); fieldIdx++) {
                        // Each fieldIdx pass checks every field's own attachments again, but only
                        // the field at fieldIdx has its nested lists checked.
                        for (Field cfield : fields) {
                            if (cfield.getAttachments() != null) {
                                List<Attachments> attachment = cfield.getAttachments();
                                for (com.selvimex.domain.form.Attachments attachments : attachment) {
                                    if (attachments.getName() != null && attachments.getUrl() == null) {
                                        return 1;
                                    }
                                }
                            }
                            for (int typeIndex = 0; typeIndex < fields.get(fieldIdx).getFieldList().size(); typeIndex++) {
                                for (int urlIndex = 0; urlIndex < fields.get(fieldIdx).getFieldList().get(typeIndex).getAttachments().size(); urlIndex++) {

                                    if (fields.get(fieldIdx).getFieldList().get(typeIndex).getAttachments().get(urlIndex).getUrl() == null) {

                                        String genfileName = fields.get(fieldIdx).getFieldList().get(typeIndex).getAttachments().get(urlIndex).getName();
                                        System.out.println("Offline Image" + genfileName);
                                        if (genfileName != null) {
                                            return typeIndex;
                                        }
                                    }

                                }

                            }
                        }
                    }
                }

            }
        } catch (
                Exception e
                )

        {
        }
        return -1;
    }

   /**
    * Sets each menu item's visibility for the current form. The connectivity step runs last and
    * overrides the status rules. Any exception, such as a menu item that is not yet inflated or a
    * null TYPECODE preference, stops partway and leaves some items as they were.
    */
   protected void showOrHideMenu()
   {
        try{
        loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        // This local shadows the field inspFormStatus, so the field is never updated here.
        String inspFormStatus = "";
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
        {
            // For the "kcma" tenant the status always comes from MainActivity.getFormStatus and
            // never from the loaded inspection form.
            inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
            if(loginUser.equals("dealer")) {
                // Both spellings, "NeedInfo" and "Need Info", are accepted. In this branch a
                // dealer may also edit a form in ReOpen.
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info") || inspFormStatus.equals("ReOpen")) {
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
            }
            else
            {
                if (inspFormStatus.equals("Draft")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                    mReOpenMenu.setVisible(false);
                } else if (inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                    mApproveMenu.setVisible(true);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                    mReOpenMenu.setVisible(false);
                }
                else if (inspFormStatus.equals("Pending")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(true);
                    mNeedInfoMenu.setVisible(true);
                    mRejectMenu.setVisible(true);
                    mReOpenMenu.setVisible(false);
                }
                else if (inspFormStatus.equals("Approved")) {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(true);
                    mRejectMenu.setVisible(false);
                    mReOpenMenu.setVisible(true);
                }
                else if (inspFormStatus.equals("ReOpen")) {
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
            // Here the Completed item is hidden whether online or not. Offline, only Save can stay
            // visible.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                mCompletedMenu.setVisible(false);
            } else {
                mCompletedMenu.setVisible(false);
                mSubmitMenu.setVisible(false);
                mApproveMenu.setVisible(false);
                mNeedInfoMenu.setVisible(false);
                mRejectMenu.setVisible(false);
                mReOpenMenu.setVisible(false);
            }
        }
        else {
            // The loaded form's own status is preferred; the activity's form status is the
            // fallback.
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            } else {
                inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
            }
            // This branch never touches mReOpenMenu, so it keeps whatever visibility it had
            // before.
            if(loginUser.equals("dealer")) {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {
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
            }
            else
            {
                if (inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                    mApproveMenu.setVisible(false);
                    mNeedInfoMenu.setVisible(false);
                    mRejectMenu.setVisible(false);
                } else if (inspFormStatus.equals("Pending")) {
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
            // For client "lp", access-control rules replace the status result for Save and
            // Approve. Company-group users also keep Save on Pending forms.
            if( com.selvimex.androidutils. Utils.getInstance().isAClient("lp")){
                if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SAVE", "INSP_SAVE_STATUS", inspectionForm.getInspectionStatus())){
                    mSaveMenu.setVisible(true);
                }
                else if((com.selvimex.androidutils.Utils.getInstance().getGroupName(InspectionSpecs.getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company"))&&inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")){
                    mSaveMenu.setVisible(true);
                }
                else{
                    mSaveMenu.setVisible(false);
                }
                // Approve needs a form that already has an id, whatever the access rules say.
                if(inspectionForm.getId()!=null) {
                    if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
                        mApproveMenu.setVisible(true);
                    } else {
                        mApproveMenu.setVisible(false);
                    }
                }else{
                    mApproveMenu.setVisible(false);
                }
            }
            // Online counts only when cellular needs no notice or the user has allowed downloads
            // over cellular. Otherwise Completed shows and all server actions are hidden.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular)) {
                mCompletedMenu.setVisible(false);
            } else {
                mCompletedMenu.setVisible(true);
                mSubmitMenu.setVisible(false);
                mApproveMenu.setVisible(false);
                mNeedInfoMenu.setVisible(false);
                mRejectMenu.setVisible(false);
            }
        }
   }

    catch (Exception e)

    {
        e.printStackTrace();
    }
    }

    /**
     * Only "Reject" and "Need Info" have messages and actions; any other option shows an empty
     * message, and Yes only closes the dialog.
     */
    protected void showConfirmationDialog(String option) {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String msg = "";
        String yes = getActivity().getResources().getString(R.string.yes);
        String no = getActivity().getResources().getString(R.string.no);

        if (option.equals("Reject")) {
            // A localized label takes precedence; the string resource is used only when
            // LocalizationHelper returns null.
            if(LocalizationHelper.getLabelDisplayValue(
                    getActivity().getResources().getString(R.string.Msg_Reject_Confirmation)) !=null) {
                 msg = LocalizationHelper.getLabelDisplayValue(
                        getActivity().getResources().getString(R.string.Msg_Reject_Confirmation));
            }
            else {
                 msg = getActivity().getResources().getString(R.string.dialog_confirm_reject);
            }
        } else if (option.equals("Need Info")) {
            if(LocalizationHelper.getLabelDisplayValue(
                    getActivity().getResources().getString(R.string.Msg_NeedInfo_Confirmation)) !=null) {
                 msg = LocalizationHelper.getLabelDisplayValue(
                        getActivity().getResources().getString(R.string.Msg_NeedInfo_Confirmation));
            }
             else {
                 msg = getActivity().getResources().getString(R.string.dialog_confirm_needinfo);
            }
        }

        if ((LocalizationHelper
                .getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES))) != null) {
            yes = LocalizationHelper
                    .getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES));
        }
        if ((LocalizationHelper
                .getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NO))) != null) {
            no = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NO));

        }
        alertDialog.setTitle("");
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        if (option.equals("Reject")) {

                            handleRejectButton();
                        } else if (option.equals("Need Info")) {
                            handleNeedInfoButton();
                        }
                    }

                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }

                });
        alertDialog.show();
    }
    protected void handleRejectButton() {
        // The flag is set before changeStatus, so it is already true while the status change runs.
        isButtonSubmit = true;
        changeStatus("Rejected");
    }

    protected void handleNeedInfoButton() {
        isButtonSubmit = true;
        changeStatus("NeedInfo");
    }

    private void handleReOpenButton() {
        isButtonSubmit = true;
        changeStatus("ReOpen");
    }

    /**
     * Toggles the item title and saves the form offline. readyToSync is true only when the title
     * was exactly "Completed" and is now "Not Completed".
     */
    protected void formCompletion(MenuItem item) {
        boolean readyToSync = false;
        // The form is wrapped in a one-element array to pass it to saveOfflineInspectionFormToDB.
        InspectionForm inspectionForm[] = new InspectionForm[1];
        inspectionForm[0] = this.inspectionForm;
        if (item.getTitle().equals("Completed")) {
            item.setTitle("Not Completed");
            readyToSync = true;
        } else {
            item.setTitle("Completed");
        }
        MainActivity.getMainActivityInstance().saveOfflineInspectionFormToDB(master_id, inspectionForm, true, readyToSync);

    }


}
