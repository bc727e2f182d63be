package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.deviceintegrations.DeviceSelectionListener;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormLookupSearch;
import com.selvimex.pdi.form.FormSignatureViewInsp;
import com.selvimex.pdi.form.MySpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows an inspection form and handles the results of saving, submitting and
 * approving it, including server messages and device-block retries.
 */
public class FormDefinitionFragment extends Fragment {


    static Button btnDate;

    /**
     * True while a submit or approve is in progress. The message handling and the try-again dialog
     * read it to choose between submit and save wording and actions.
     */
    protected boolean isButtonSubmit = false;

    public int childIndex;

    private LinearLayout mainLayout;

    private LinearLayout topLayout;

    public TextView textTitle;

    public TextView subTitle;

    public LinearLayout mainFormLayout;

    public LinearLayout fieldGroupsLayout;

    public int fieldGroupIndex = 0;

    public TextView tvSpinner;

    public LinearLayout fieldGroupTextLayout;

    public TextView fieldGroupSpinnerArrow;

    public TextView tvSpinnerArrow;
    private MySpinner fieldGroupSpinner;

    public String master_id;

    public String master_InspectionCode;

    protected String mID;

    public int instanceStartRepeatableId = 0;

    protected boolean mOverwrite = true;

    public MZBrandCommon mzBrandCommon = new MZBrandCommon();

    public int currQuestion = 0;
    public int totalQuestions = 0;
    public int completedCount;
    public int totalCount;
    public ProgressDialog progressBar;
    public Map<Integer, List<Field>> quesMap = new HashMap<Integer, List<Field>>();
    public static String master_status = "";
    public List<List<Field>> listItems = new ArrayList<List<Field>>();
    public int quesIndex = 0;
    public int groupIndex;
    public List<String> questionArray = new ArrayList<String>();
    public List<String> questionStatus = new ArrayList<String>();
    public SpinnerAdapter adapter;


    private FormLookupSearch curLookupClassObj;

    public static int sectionGroupIndex = -1;
    public static boolean isLeftMenuCalled = false;

    public ToggleButton notApplyBtn;

    private LinearLayout imgLeftArrow;
    public TextView imgLeftArrowIcon;
    private LinearLayout imgRightArrow;
    public TextView imgRightArrowIcon;
    private BitmapManager bitmapManager;
    private ImageView imgSignature;
    public int OPTION_RIGHT = 0;
    public int OPTION_LEFT = 1;

    private FormSignatureViewInsp currentSignView;
    public AlertDialog alertDialog;

    private float starRating;
    private FormFragment activity = new FormFragment() {
    };
    private Typeface typeFace;

    protected Form mForm;

    private MenuItem mApproveMenu;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;
    private MenuItem mRejectMenu;
    private MenuItem mNeedInfoMenu;
    public MenuItem mCompletedMenu;
    private MenuItem mReOpenMenu;

    private LinearLayout resultLayout;
    private String loginUser;

    private Dialog feedbackAlertDialog;


    public final String STATUS_REOPEN = "ReOpen";
    public final String KCMADEALER = "dealer";
    public final String STATUS_REJECTED = "Rejected";
    public final String STATUS_APPROVED = "Approved";
    public final String STATUS_DRAFT = "Draft";
    public final String STATUS_NEED_INFO = "NeedInfo";
    public final String STATUS_NEED_INFO1 = "Need Info";
    public final String STATUS_PENDING = "Pending";
    public final String STATUS_SUBMITTED = "Submitted";
    public final String STATUS_DELETED = "Deleted";
    public final String STATUS_IN_REVIEW = "InReview";


    public final String REJECT = "Reject";
    public final String NEED_INFO = "Need Info";
    public final String NOT_COMPLETED = "Not Completed";
    public final String COMPLETED = "Completed";
    public final String NEW_INSPECTION = "NEW_INSPECTION";
    public final String WORK_QUEUE = "WORK_QUEUE";
    public final String DOWNLOADS = "DOWNLOADS";


    Typeface typeface;
    DeviceSelectionListener deviceSelectionListener;
    private AlertDialog device_block_alertDialog;
    private AlertDialog exitConfirmationDialog;
    public Activity activityInstanceFroOTP;
    InspectionForm inspectionForm;

    // Reacts to the connectivity and save-result broadcasts
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                // A connectivity broadcast that arrives while the camera flag is set only clears
                // the flag, so returning from the camera does not trigger gotoOnline.
                if (!FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                    gotoOnline();
                }
                if (FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                }
            }
            // Save results are handled here only for the "kcma" tenant. Other tenants ignore this
            // broadcast.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")
                    && intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                handleSaveFormDefinitionResult(intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false),
                        intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object"));
            }
        }
    };


    public void setCurrentSignView(FormSignatureViewInsp currentSignView) {
        this.currentSignView = currentSignView;
    }


    public static FormDefinitionFragment instance;

    /**
     * Returns null until something assigns the static instance.
     */
    public static FormDefinitionFragment getInstance() {
        return instance;
    }

    /**
     * Shows the result of a save or submit. Field-level messages are first merged into the shared
     * validation response, and then at most one summary dialog is chosen.
     */
    protected void showAppMsgError(Meta mResponse, String jsonString, boolean isSuccess) {

        ValidateResponse valid = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> tempList = valid.getAppErrorMessages();

        if (mResponse != null && mResponse.getAppMessages() != null) {

            for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
                String fieldKey = mResponse.getAppMessages().get(i).getFieldKey();

                // For keys with dashes, only the last segment is kept. For example, "grp-3-Q12" is
                // stored under "Q12".
                if (mResponse.getAppMessages().get(i).getFieldKey() != null && mResponse.getAppMessages().get(i).getFieldKey().contains("-")) {
                    String[] strKeys = mResponse.getAppMessages().get(i).getFieldKey().split("-");
                    fieldKey = strKeys[strKeys.length - 1];
                }

                tempList.put("" + fieldKey, mResponse.getAppMessages().get(i).getShortDesc());

            }
            valid.setAppErrorMessages(tempList);
            valid.setAppMessages(mResponse.getAppMessages());
            MainActivity.getMainActivityInstance().setValidationResponse(valid);
        }

        // Refreshed here so that getCustomerPhoneNumbers and changeStatus later use the main
        // activity's current form.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (mResponse != null && mResponse.getAppMessages() != null) {
            boolean isValidation = false;

            String errorString = "";
            int i = 0;
            // collect the SMRY tab messages
            for (i = 0; i < mResponse.getAppMessages().size(); i++) {
                if (mResponse.getAppMessages().get(i).getField() != null && mResponse.getAppMessages().get(i).getField().equalsIgnoreCase("SMRY")) {
                    errorString = errorString + mResponse.getAppMessages().get(i).getShortDesc() + "\n";
                }
            }


            // SAVE_NOT_ALLOWED takes priority over the other messages
            for (i = 0; i < mResponse.getAppMessages().size(); i++) {
                if (mResponse.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")) {
                    isValidation = true;
                    if (isButtonSubmit) {
                        errorString = errorString + "Validation errors exist. Submit is not allowed. Please review and make changes.";
                    } else {
                        errorString = errorString + mResponse.getAppMessages().get(i).getShortDesc().toString();
                    }
                    MainActivity.isTryAgainPressed = false;
                    break;
                }
            }


            // The second pass runs only when nothing was collected above. It stops at the first
            // Validation, Application, DEVICE_BLOCKED or failure message.
            if (errorString.equals("")) {
                for (i = 0; i < mResponse.getAppMessages().size(); i++) {
                    // Validation messages count only when the save failed. On success they fall
                    // through to the success dialog.
                    if (!isSuccess && mResponse.getAppMessages().get(i).getMessageType().getType() != null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Validation")) {
                        isValidation = true;
                        errorString = mResponse.getAppMessages().get(i).getShortDesc().toString();
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (mResponse.getAppMessages().get(i).getMessageType().getType() != null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Application")) {

                        MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(i).getShortDesc().toString());
                        MainActivity.isTryAgainPressed = false;
                        break;
                    } else if (mResponse.getAppMessages().get(i).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                        handleDeviceBlock(jsonString);
                        break;
                    }
                    // On success the loop does not break. isButtonSubmit is cleared after the
                    // first success dialog, so any later message in the same loop shows "Saved
                    // Successfully".
                    if (!isSuccess) {
                        MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(i).getShortDesc().toString());
                        break;
                    } else {
                        if (isButtonSubmit) {
                            isButtonSubmit = false;
                            MizeUtil.showDialog(MainActivity.getInstance(), "Submitted Successfully");
                        } else {
                            MizeUtil.showDialog(MainActivity.getInstance(), "Saved Successfully");
                        }
                    }
                }
            }

            // Clearing the flag here means a later try-again saves instead of resubmitting.
            if (isValidation) {
                isButtonSubmit = false;
                MizeUtil.showDialog(MainActivity.getInstance(), errorString);
            }
        } else {
            // A null response, or one with no messages, always produces this generic dialog.
            MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");
        }
    }

    /**
     * Parses the raw response again and looks only at its first message. If parsing fails or there
     * is no short description, nothing is shown.
     */
    public void handleDeviceBlock(String jsonString) {
        Meta mResponse = null;
        try {
            mResponse = new Gson().fromJson(jsonString, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size()>0 &&
                mResponse.getAppMessages().get(0).getShortDesc() != null) {

            if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                showTryAgainDialog(MainActivity.getInstance());
            }else {
                MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
            }
        }}

    /**
     * Shows at most one device-block dialog at a time. While the field is non-null, further calls
     * do nothing.
     */
    public void showTryAgainDialog(Activity activity) {
        if (device_block_alertDialog == null) {
            device_block_alertDialog = new AlertDialog.Builder(activity).create();

            String title = activity.getResources().getString(R.string.deactivation_title);
            // A localized label, when one exists, replaces the bundled resource text. The same
            // rule applies to the message and the button below.
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null)
                title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            device_block_alertDialog.setTitle(title);

            String msg = activity.getResources().getString(R.string.deactivation_msg);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)
                msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            device_block_alertDialog.setMessage(msg);
            // The dialog cannot be dismissed by cancelling, so the user can leave it only through
            // Try Again.
            device_block_alertDialog.setCancelable(false);
            device_block_alertDialog.setCanceledOnTouchOutside(false);


            String tryAgain = activity.getResources().getString(R.string.Label_TRYAGAIN);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN)) != null)
                tryAgain = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN));
            device_block_alertDialog.setButton2(tryAgain, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The field is cleared so that a later block can build and show a new dialog.
                    device_block_alertDialog.dismiss();
                    device_block_alertDialog = null;
                    // Repeats the interrupted action: a submit if one was in progress, otherwise
                    // saveForm(0).
                    if (isButtonSubmit) {
                        handleSubmitButton();
                    } else {
                        saveForm(0);
                    }
                }
            });

            if (device_block_alertDialog != null) {
                device_block_alertDialog.show();
            }
        }
    }

    /**
     * The flag must be set before changeStatus, because the save it starts is reported through
     * showAppMsgError, which reads it.
     */
    public void handleSubmitButton() {

        isButtonSubmit = true;
        changeStatus(STATUS_PENDING);

    }

    /**
     * For the "bluestar" client, approval first goes through OTP verification instead of changing
     * the status directly.
     */
    protected void handleApproveButton() {
        isButtonSubmit = true;
        if (Utils.getInstance().isAClient("bluestar")) {
            startOTPActivity();
        } else {
            changeStatus(STATUS_APPROVED);
        }

    }

    /**
     * Returns up to two normalized numbers, primary before alternate. The list is empty when the
     * form, owner or contact is missing.
     */
    private ArrayList<String> getCustomerPhoneNumbers() {

        ArrayList<String> updPhneNumList = new ArrayList<>();

        if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getOwnerContact() != null) {
            if (inspectionForm.getEquipmentOwner().getOwnerContact().getPhone() != null) {
                updPhneNumList.add(CommonUtilities.getInstance().updatedMobileNumber(inspectionForm.getEquipmentOwner().getOwnerContact().getPhone()));
            }
            if (inspectionForm.getEquipmentOwner().getOwnerContact().getAlternatePhone() != null) {
                updPhneNumList.add(CommonUtilities.getInstance().updatedMobileNumber(inspectionForm.getEquipmentOwner().getOwnerContact().getAlternatePhone()));
            }
        }

        return updPhneNumList;
    }

    /**
     * The entity id comes from the main activity's form, not from the local inspectionForm field.
     */
    public void startOTPActivity() {


        Bundle otpBundle = new Bundle();
        otpBundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        otpBundle.putString("functionCode", "ChecklistComplete");
        otpBundle.putLong("entityId", MainActivity.getMainActivityInstance().getInspectionForm().getId());
        otpBundle.putString("entityName", "InspectionForm");

        Intent otpIntent = new Intent(activityInstanceFroOTP, OTPNewActivity.class);
        otpIntent.putExtras(otpBundle);

        // When the OTP host is a FormTableViewActivity, that activity starts OTP and receives the
        // 24449 result. Otherwise the result comes back to this fragment, so both must check the
        // same request code.
        if (activityInstanceFroOTP instanceof FormTableViewActivity) {
            activityInstanceFroOTP.startActivityForResult(otpIntent, 24449);
        } else {
            startActivityForResult(otpIntent, 24449);
        }

    }
    /**
     * @param status
     *          - changeStatus changing inspectionForm Status
     */
    protected void changeStatus(String status) {
        // If the local form is null, neither copy gets the new status, but the save still runs.
        if (inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(status);
        }
        // Bluestar approvals save with mode 2. Every other status change uses mode 1.
        if (Utils.getInstance().isAClient("bluestar") && status.equalsIgnoreCase(STATUS_APPROVED)) {
            saveForm(2);
        } else {
            saveForm(1);
        }
    }




} // end FormDefinitionFragment
