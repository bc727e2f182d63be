/*
 * Shows one page of an inspection form. It renders the fields of the selected section group and
 * section, or of a flat form, through an embedded FormFragment, steps between sections and single
 * questions with arrows and a spinner, and builds the options menu from client, tenant, role and
 * status rules. Saves run from saveForm or saveForm1 into handleSaveFormDefinitionResult, which
 * adopts the server copy, rebuilds the validation map and redraws. Every status change goes
 * through changeStatus with isButtonSubmit set. The working InspectionForm and validation response
 * live on MainActivity, and navigation indexes ExpandableListFragment.sectionGroup, so both must
 * describe the same form.
 */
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
import android.os.Build;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;
import com.couchbase.lite.Document;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import models.UserSessionInfo;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import org.json.JSONObject;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.pdi.form.FormLeftNavigationHelper;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import com.selvimex.domain.form.Section;
import android.os.AsyncTask;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.InspConstants;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import org.json.JSONException;
import android.os.Handler;
import com.selvimex.common.FloatingMenuHelper;
import android.content.IntentFilter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ApplicationContext;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.SectionGroup;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bumptech.glide.Glide;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import java.util.Iterator;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import android.view.ContextThemeWrapper;
import com.selvimex.deviceintegrations.seek_thermal.SeekThermalCapture;

public class FormDefinitionFragment extends Fragment {


    static Button btnDate;

    /**
     * Set to true by every status-changing action (submit, approve, reject, need info, reopen)
     * before changeStatus runs. The result handlers, showAppMsgError, showSuccessAlert and the
     * device-block try-again read it to tell a status change from a plain save. The handlers set
     * it back to false once a reply has been handled, so each change is reported once.
     */
    protected boolean isButtonSubmit = false;

    /**
     * Index of the section inside the current section group. With groupIndex it selects both
     * ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex) and the
     * matching section of mForm, so the two lists must have the same shape. It starts from the
     * childPosition argument and the arrow handlers change it.
     */
    public int childIndex;

    private LinearLayout mainLayout;

    private LinearLayout topLayout;

    public TextView textTitle;

    public TextView subTitle;

    public LinearLayout mainFormLayout;

    public LinearLayout fieldGroupsLayout;

    /**
     * Position of the current question inside the section when single-question mode is on. It is
     * the spinner's selection and the index into listItems that setFields renders. The arrow
     * handlers set it to 0 or to the last index when they cross into another section.
     */
    public int fieldGroupIndex = 0;

    public TextView tvSpinner;

    public LinearLayout fieldGroupTextLayout;

    public TextView fieldGroupSpinnerArrow;

    public TextView tvSpinnerArrow;
    private MySpinner fieldGroupSpinner;

    /**
     * Read from the fragment arguments. The menu privilege checks need it to be non-null before
     * they show copy, delete or approve, and formCompletion passes it as the key of the offline
     * save.
     */
    public String master_id;

    public String master_InspectionCode;

    protected String mID;

    /**
     * Running counter for renumbering the field ids of dynamic instances. setFields starts it at
     * the last id found in the form, and each getUpdatedFieldIds step increments it before
     * assigning, so instance ids continue after the template's.
     */
    public int instanceStartRepeatableId = 0;

    /**
     * Gates the database write in saveFormData on the online path. It starts true, but when the
     * fragment has arguments onCreateView replaces it with the overwrite argument, which defaults
     * to false.
     */
    protected boolean mOverwrite = true;

    public MZBrandCommon mzBrandCommon = new MZBrandCommon();

    /**
     * currQuestion mirrors fieldGroupIndex after setQuestionsCount and totalQuestions is the
     * spinner's item count; completedCount and totalCount hold the field totals left by the
     * progress calculation.
     */
    public int currQuestion = 0;
    public int totalQuestions = 0;
    public int completedCount;
    public int totalCount;
    /**
     * Loading dialog created in onCreateView. The arrow handlers show it again before each redraw,
     * and it is handed to FormFragment.init together with the fields.
     */
    public ProgressDialog progressBar;
    public Map<Integer, List<Field>> quesMap = new HashMap<Integer, List<Field>>();
    /**
     * Static status shared by the result handlers: the three-argument handler stores the form's
     * status display name here, and the older handler puts inspectionForm back to this value when
     * a save fails or a submit returns messages.
     */
    public static String master_status = "";
    /**
     * Questions of the current section for single-question mode: one inner list per top-level
     * field, rebuilt by setQuestionsList.
     */
    public List<List<Field>> listItems = new ArrayList<List<Field>>();
    public int quesIndex = 0;
    public int groupIndex;
    /**
     * Parallel lists built by setQuestions: one label per top-level field and, at the same index,
     * "true" or "false" telling the spinner adapter whether that field has a validation message.
     */
    public List<String> questionArray = new ArrayList<String>();
    public List<String> questionStatus = new ArrayList<String>();
    public SpinnerAdapter adapter;


    /**
     * Lookup field waiting for a standard-job search result. It is set through
     * setCurLookupClassObj before handleLookup starts the search and cleared once the 3567 result
     * has been applied.
     */
    private FormLookupSearch curLookupClassObj;

    /**
     * Static, so it outlives any one fragment; onCreateView resets it to -1 each time a new view
     * is built.
     */
    public static int sectionGroupIndex = -1;
    public static boolean isLeftMenuCalled = false;

    public ToggleButton notApplyBtn;

    private LinearLayout imgLeftArrow;
    public TextView imgLeftArrowIcon;
    private LinearLayout imgRightArrow;
    public TextView imgRightArrowIcon;
    private BitmapManager bitmapManager;
    private ImageView imgSignature;
    /**
     * Direction codes passed to checkAttachement and showTwoButtonDialog: OPTION_RIGHT moves
     * forward through the form and OPTION_LEFT moves back.
     */
    public int OPTION_RIGHT = 0;
    public int OPTION_LEFT = 1;

    /**
     * Signature view that started a capture. onActivityResult hands it the 1947 result and then
     * drops it, so each capture result is delivered once.
     */
    private FormSignatureViewInsp currentSignView;
    public AlertDialog alertDialog;

    /**
     * Rating chosen in the feedback dialog. 0 means no rating, which fails the Complete button's
     * check.
     */
    private float starRating;
    /**
     * Renderer for the field widgets: setFields calls init on it with the chosen field list,
     * layouts, status and position, then getCatalogs.
     */
    private FormFragment activity = new FormFragment() {
    };
    private Typeface typeFace;

    /**
     * Form definition being rendered. It is read again from MainActivity's inspection form on
     * create, on resume and after each successful save.
     */
    protected Form mForm;

    /**
     * The menu items are null until onCreateOptionsMenu finds them; the visibility helpers either
     * check mSaveMenu for null or run inside a try, so an early call only prints a trace.
     */
    private MenuItem mApproveMenu;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;
    private MenuItem mRejectMenu;
    private MenuItem mNeedInfoMenu;
    public MenuItem mCompletedMenu;
    private MenuItem mReOpenMenu;

    private LinearLayout resultLayout;
    /**
     * User type code from the TYPECODE preference; the menu rules compare it with "dealer" to
     * limit a dealer to save and submit.
     */
    private String loginUser;

    private Dialog feedbackAlertDialog;


    /**
     * Status codes as the server sends them. Both "NeedInfo" and "Need Info" occur, and most menu
     * rules below accept either spelling.
     */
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
    /**
     * Receives the results of the thermal-capture and measurement activities;
     * addSubFormToTemplateField sets it just before it launches one.
     */
    DeviceSelectionListener deviceSelectionListener;
    private AlertDialog device_block_alertDialog;
    private AlertDialog exitConfirmationDialog;
    /**
     * Hosting activity, captured in onCreateView and onResume. The OTP, signature and feedback
     * screens are started from it, and when it is a FormTableViewActivity the results go to that
     * activity instead of this fragment.
     */
    public Activity activityInstanceFroOTP;
    /**
     * Working reference to the inspection form. Most methods read it again from MainActivity
     * before use, and a successful save points both this field and MainActivity at the server's
     * copy.
     */
    InspectionForm inspectionForm;
    // Status most recently passed to changeStatus, repeated by the device-block try-again.
    private String pendingActionStatus = STATUS_PENDING;

    // Reacts to the connectivity and save-result broadcasts
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity change: the camera flag ends up false in either case, but gotoOnline
            // runs only when no camera capture was in progress.
            if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                if (!FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                    gotoOnline();
                }
                if (FormAttachmentsView.isCameraSelected) {
                    FormAttachmentsView.isCameraSelected = false;
                }
            }
            // Save results arrive by broadcast only for this tenant, matching the filter
            // registerBR installs for it; the success flag and the raw reply go to the
            // two-argument handler, which uses actionType 0.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")
                    && intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
                handleSaveFormDefinitionResult(intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false),
                        intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object"));
            }
        }
    };


    /**
     * Called by a signature widget before it starts its capture, so the 1947 result can be routed
     * back to it.
     */
    public void setCurrentSignView(FormSignatureViewInsp currentSignView) {
        this.currentSignView = currentSignView;
    }


    /**
     * Last fragment whose view was created; onCreateView assigns it, and the 1950 result branch
     * calls onResume on it.
     */
    public static FormDefinitionFragment instance;

    public static FormDefinitionFragment getInstance() {
        return instance;
    }

    /**
     * Turns a server reply's app messages into user feedback. First every message is merged into
     * the shared validation map; then the dialog text is chosen: SMRY messages and a
     * SAVE_NOT_ALLOWED message are combined, otherwise the first validation, application or
     * device-blocked message decides. A null reply, or one without messages, shows a fixed text.
     */
    protected void showAppMsgError(Meta mResponse, String jsonString, boolean isSuccess) {

        // The validation response must already exist on MainActivity. New entries are put into the
        // map its getAppErrorMessages returns, and the map, the messages and the response are all
        // stored back.
        ValidateResponse valid = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> tempList = valid.getAppErrorMessages();

        if (mResponse != null && mResponse.getAppMessages() != null) {

            for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
                String fieldKey = mResponse.getAppMessages().get(i).getFieldKey();

                // Field keys may be compound; only the part after the last dash is used, so
                // "12-34-567" is stored under "567". isErrorExists compares that key with a field
                // id.
                if (mResponse.getAppMessages().get(i).getFieldKey() != null && mResponse.getAppMessages().get(i).getFieldKey().contains("-")) {
                    String[] strKeys = mResponse.getAppMessages().get(i).getFieldKey().split("-");
                    fieldKey = strKeys[strKeys.length - 1];
                }

                // A later message for the same key replaces the earlier description.
                tempList.put("" + fieldKey, mResponse.getAppMessages().get(i).getShortDesc());

            }
            valid.setAppErrorMessages(tempList);
            valid.setAppMessages(mResponse.getAppMessages());
            MainActivity.getMainActivityInstance().setValidationResponse(valid);
        }

        // Read again so the handlers called below see the form MainActivity holds after the merge.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (mResponse != null && mResponse.getAppMessages() != null) {
            boolean isValidation = false;

            String errorString = "";
            int i = 0;
            // collect the SMRY tab messages
            for (i = 0; i < mResponse.getAppMessages().size(); i++) {
                // SMRY messages belong to the summary; all of them are collected, one per line,
                // before anything else is decided.
                if (mResponse.getAppMessages().get(i).getField() != null && mResponse.getAppMessages().get(i).getField().equalsIgnoreCase("SMRY")) {
                    errorString = errorString + mResponse.getAppMessages().get(i).getShortDesc() + "\n";
                }
            }


            // SAVE_NOT_ALLOWED takes priority over the other messages
            for (i = 0; i < mResponse.getAppMessages().size(); i++) {
                // The first SAVE_NOT_ALLOWED message is appended after any SMRY lines. For a
                // status change a fixed sentence replaces its own text, and the try-again flag is
                // cleared so no retry follows.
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


            // Only when neither step above produced text does the first deciding message count.
            // Example: a failed save whose first message is of type Validation shows that message;
            // an Application message is shown even on success.
            if (errorString.equals("")) {
                for (i = 0; i < mResponse.getAppMessages().size(); i++) {
                    // Validation messages count as errors only when isSuccess is false; in a
                    // successful reply they fall through to the success text below.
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
                    // A message of any other type on a failed reply is shown as it is. On success
                    // a fixed submitted or saved text is shown instead, and the submit flag is
                    // cleared when the submitted text is used.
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

            // isValidation is set by both the SAVE_NOT_ALLOWED and the Validation cases; the
            // collected text is shown once here and the submit flag cleared.
            if (isValidation) {
                isButtonSubmit = false;
                MizeUtil.showDialog(MainActivity.getInstance(), errorString);
            }
        } else {
            // Reached when the reply has no meta or no message list.
            MizeUtil.showDialog(MainActivity.getInstance(), "SAVE NOT ALLOWED");
        }
    }

    /**
     * Parses the reply's meta again and looks only at its first message. If parsing fails or there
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
     * Builds the device-blocked dialog only when none exists, so repeated blocked replies do not
     * stack dialogs; the field is set to null on click so a later block can show it again. The
     * dialog cannot be cancelled or dismissed by touch, leaving try-again as its only button.
     */
    public void showTryAgainDialog(Activity activity) {
        if (device_block_alertDialog == null) {
            device_block_alertDialog = new AlertDialog.Builder(activity).create();

            // Each text takes the localized label when the lookup returns non-null and otherwise
            // the bundled string resource.
            String title = activity.getResources().getString(R.string.deactivation_title);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null)
                title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            device_block_alertDialog.setTitle(title);

            String msg = activity.getResources().getString(R.string.deactivation_msg);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)
                msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            device_block_alertDialog.setMessage(msg);
            device_block_alertDialog.setCancelable(false);
            device_block_alertDialog.setCanceledOnTouchOutside(false);


            String tryAgain = activity.getResources().getString(R.string.Label_TRYAGAIN);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN)) != null)
                tryAgain = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_TRYAGAIN));
            device_block_alertDialog.setButton2(tryAgain, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    device_block_alertDialog.dismiss();
                    device_block_alertDialog = null;
                    // Repeats the interrupted action: the last status change if one was in
                    // progress, otherwise saveForm(0).
                    if (isButtonSubmit) {
                        changeStatus(pendingActionStatus);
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
     * Submit: flags a status change and asks for Pending; changeStatus then saves with actionType
     * 1.
     */
    public void handleSubmitButton() {

        isButtonSubmit = true;
        changeStatus(STATUS_PENDING);

    }

    /**
     * Approve: for the client checked here approval first passes an OTP check; its OK result opens
     * the feedback dialog, whose Complete button calls changeStatus("Approved"). Other clients
     * change the status at once.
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
     * Collects the owner contact's phone and alternate phone, each normalised by
     * updatedMobileNumber. The list is empty when the form, owner or contact is missing and has at
     * most two entries.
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
     * Starts the OTP screen for the checklist-complete function on the current form. The form must
     * have an id, because putLong unboxes it. When the host is a FormTableViewActivity that
     * activity starts it and receives the 24449 result; otherwise the fragment starts it and its
     * own onActivityResult opens the feedback dialog.
     */
    public void startOTPActivity() {


        Bundle otpBundle = new Bundle();
        otpBundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        otpBundle.putString("functionCode", "ChecklistComplete");
        otpBundle.putLong("entityId", MainActivity.getMainActivityInstance().getInspectionForm().getId());
        otpBundle.putString("entityName", "InspectionForm");

        Intent otpIntent = new Intent(activityInstanceFroOTP, OTPNewActivity.class);
        otpIntent.putExtras(otpBundle);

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
        pendingActionStatus = status;
        // The status goes to both the local reference and MainActivity's form, because saveForm
        // serialises MainActivity's copy while the progress update lands on the local one.
        if (inspectionForm != null) {
            inspectionForm.setInspectionStatus(status);
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(status);
        }
        // Approval for the client checked here saves with actionType 2, which selects the
        // completed message in showSuccessAlert; every other change uses 1, the submitted message.
        if (Utils.getInstance().isAClient("bluestar") && status.equalsIgnoreCase(STATUS_APPROVED)) {
            saveForm(2);
        } else {
            saveForm(1);
        }
    }

    /**
     * Full-screen feedback form shown after a successful OTP check. It collects employee id and
     * name, a star rating, a customer signature and remarks, and on Complete stores them in the
     * form extension and approves. Any previous instance is dismissed first. Back and the close
     * icon only dismiss; otherwise handleSaveFormDefinitionResult dismisses it once the approval
     * reply arrives.
     */
    private void showUserFeedbackScreen() {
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
        // Signature capture uses request code 2017; onActivityResult decodes the result into
        // imgSignature, uploads it and adds it to the form's attachments.
        editSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityInstanceFroOTP, MZSignatureActivity.class);
                if (activityInstanceFroOTP instanceof FormTableViewActivity) {
                    activityInstanceFroOTP.startActivityForResult(intent, 2017);
                } else {
                    startActivityForResult(intent, 2017);
                }
            }
        });
        // Clearing resets both the bar and starRating, so the rating check fails again until a new
        // rating is chosen.
        txt_rating_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingBar.setRating(0);
                starRating =0;
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                starRating = rating;
            }
        });
        // All three checks run, so every problem is reported in one dialog, one per line. Example:
        // no rating and empty remarks with a signature present gives "Rating is required" followed
        // by "Remarks required" on the next line.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String remarks = et_remarks.getText().toString();
                    boolean isValidFeedBack = true;
                    StringBuilder errorMsg = new StringBuilder();
                    if (starRating==0) {
                        isValidFeedBack = false;
                        errorMsg.append("Rating is required");
                    }
                    // The signature check looks at the form's attachment list, which the 2017
                    // upload extends, not at the image shown in the dialog.
                    if (!CommonUtilities.getInstance().isSignatureAttached(inspectionForm.getAttachments())) {
                        isValidFeedBack = false;
                        if (errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Signature cannot be empty");
                        } else {
                            errorMsg.append("\nSignature cannot be empty");
                        }
                    }
                    if (remarks == null || remarks != null && remarks.isEmpty()) {
                        isValidFeedBack = false;
                        if (errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Remarks required");
                        } else {
                            errorMsg.append("\nRemarks required");
                        }
                    }
                    // The feedback goes into the form extension, created when absent: name in
                    // Extn06Code, id in Extn05Code, remarks in Extn09Code, and the rating cast to
                    // long in Extn01Long, so 3.5 stars is stored as 3.
                    if (isValidFeedBack) {
                        EntityExtension entityExtension = inspectionForm.getExtension();
                        if (entityExtension == null) {
                            entityExtension = new EntityExtension();
                        }
                        entityExtension.setExtn06Code(employeeName.getText().toString());
                        entityExtension.setExtn05Code(employeeId.getText().toString());
                        entityExtension.setExtn01Long((long) starRating);
                        entityExtension.setExtn09Code(remarks);
                        inspectionForm.setExtension(entityExtension);
                        // Approval then runs through changeStatus, which saves with actionType 2
                        // when its client check passes.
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
        // Back closes the dialog without approving; returning true consumes the key event.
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
     * Save path for the tenant that receives results by broadcast. MainActivity's form is replaced
     * with the local reference before it is serialised. Online on an allowed network the JSON goes
     * to SaveFormDefinitionAsyncTaskPost with the action type; otherwise only a saved toast
     * appears. In both cases progress is recomputed and the form written to the local database.
     */
    public void saveForm1(int actionType) {

        if (isButtonSubmit) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        String inspectionFormJsonStr = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());

        // Online and either cellular that needs no notice or that the user has allowed, or Wi-Fi.
        if (MainActivity.getMainActivityInstance().connectedToInternet() && (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular || NetworkDetector.isWifi)) {
            inspectionFormJsonStr = MainActivity.getMainActivityInstance().getSupportedJson(inspectionFormJsonStr);
            // No callback is handed to the task; this fragment handles a save result only when the
            // save-result broadcast reaches the receiver.
            new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), inspectionFormJsonStr, actionType).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        } else {
            // Offline, the edit flag is cleared and a saved toast shown, because the local write
            // below is the whole save; the localized message is used unless it is null or empty.
            ExpandableListFragment.isEdited = false;

            if (LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) != null && !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
                Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.getInstance(), getActivity().getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }

        }
        // Progress is computed from the local reference's answers just before the local write, so
        // the stored copy carries the current percentage.
        inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        saveFormData(inspectionForm);

    }

    /**
     * Main save path. It copies the session locale onto MainActivity's form, forces Pending on a
     * flagged status change when the client feature flag is on and, when online, posts the JSON
     * through NewSaveFormDefinitionAsyncTaskPost, whose listener calls
     * handleSaveFormDefinitionResult. The progress update and local database write at the end run
     * at once, before any reply, and also when offline.
     */
    public void saveForm(int actionType) {
        CommonUtilities commonUtilities = CommonUtilities.getInstance();
        InspectionSpecs inspectionSpecs = InspectionSpecs.getInstance();
        UserSessionInfo userSessionInfo = commonUtilities.getUserSessionInfo(inspectionSpecs.getActivityInstance());
        // A transient session locale, when set, takes precedence over the user's stored locale;
        // nothing changes when the form has no locale object.
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getLocale() != null) {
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
        // With this feature flag a flagged status change is always sent as Pending, whatever
        // status changeStatus wrote.
        if (accessControlManager.isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && isButtonSubmit) {
            MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
        }
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {

            // This local variable hides the field of the same name inside the online branch; it is
            // MainActivity's copy that is adjusted and sent.
            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            // An empty or missing inspector is filled with the session user's name before sending.
            if (inspectionForm.getInspectedBy() == null || (inspectionForm.getInspectedBy() != null && inspectionForm.getInspectedBy().isEmpty())) {
                inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());
            }
            // A form stored locally as new is sent without an id.
            if (MainActivity.getMainActivityInstance().isCouchEnabled && inspectionForm.getId() != null) {
                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(inspectionForm.getId()), InspectionSpecs.getInstance().selectedSrc);

                Boolean isNewForm;
                if (document != null) {
                    if (document.getProperty("isNewForm") != null) {
                        isNewForm = (boolean) document.getProperty("isNewForm");
                        if (isNewForm) {
                            inspectionForm.setId(null);
                        }
                    }
                }
            }
            String inspectionFormJsonStr = new Gson().toJson(inspectionForm);

            // The JSON passes through getSupportedJson after the id adjustment, so the server
            // receives the adjusted form.
            inspectionFormJsonStr = MainActivity.getMainActivityInstance().getSupportedJson(inspectionFormJsonStr);
            // Connectivity is checked a second time through ConnectionManager; if this check fails
            // nothing is posted and no message appears, while the local write after the branch
            // still runs.
            if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance())) {
                // The edit flag is cleared when the post starts, before the outcome is known.
                ExpandableListFragment.isEdited = false;
                AsyncTaskListener UploadTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int Progress) {

                    }

                    // Only a meta status of SUCCESS counts as success. The whole response is
                    // serialised again with Gson so the handler can read its meta and items keys
                    // as JSON. Only the success call passes actionType; a failure uses the
                    // two-argument overload.
                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        String respose = new Gson().toJson(response);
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
        // The progress is set on the field's form, while the form written on the next line is
        // MainActivity's; the stored percentage matches only when both refer to the same object.
        this.inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
        saveFormData(MainActivity.getMainActivityInstance().getInspectionForm());
    }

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
     * Writes the form to the local database. Offline on the new-inspection or work-queue screen it
     * always saves with the flag true. Otherwise it saves only a form that has an id while
     * mOverwrite is set, with the flag true only on an allowed network, and stores the current
     * validation response beside it.
     */
    private void saveFormData(InspectionForm form) {
        InspectionForm forms[] = new InspectionForm[1];
        forms[0] = form;
        if (!MainActivity.getMainActivityInstance().connectedToInternet() && (ExpandableListFragment.getInstance().mScreenName.equals("NEW_INSPECTION") || ExpandableListFragment.getInstance().mScreenName.equals("WORK_QUEUE"))) {

            if (MainActivity.getMainActivityInstance().getOfflineNewInspectionSyncStausById(master_id) == 0) {
            }

            MainActivity.getMainActivityInstance().saveFormToDB(forms, true);
        } else {

            boolean isNetWorkConnected = false;
            // Same rule as in saveForm1: cellular with no notice needed or allowed, or Wi-Fi.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular || NetworkDetector.isWifi)) {
                isNetWorkConnected = true;
            }
            if (form.getId() != null && mOverwrite) {

                // Forms without an id are not written on this path.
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
     * Percentage of answered fields over all sections, computed locally with FormProgressRules and
     * floored: 7 answered of 9 gives 77.0. It also leaves the totals in totalCount and
     * completedCount. A section whose count throws is skipped and adds nothing to either total.
     */
    protected double getOfflineFormProgress() {

        setTotalCount(0);
        setCompletedCount(0);
        int temp = 0;
        int total_comp = 0;
        FormProgressRules formProgressRules = new FormProgressRules(getActivity());
        // Every level from the form instance down to its section-group list must be present;
        // otherwise both counts stay 0.
        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
                inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null) {
            for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
                FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i));
                if (formProgressResponse.isCheckSectionGroupNA()) {
                    temp = temp + formProgressResponse.getTotalCompletedSectionGroups();
                }
                for (int k = 0; k < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); k++) {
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
        // Multiplying by 100.0 makes the division floating point, so the integer counts are not
        // truncated before flooring.
        return ((Math.floor((getCompletedCount() * 100.0) / getTotalCount())));
    }

    /**
     * Alternative progress count. It counts the sections of ExpandableListFragment.sectionGroups
     * while taking the loop bounds from inspectionForm, so both must hold the same structure. For
     * the tenant checked below completed means answered fields; otherwise a group reported as NA
     * adds its completed-group count and every other group adds its answered fields.
     */
    protected double getOfflineFormProgress1() {

        setTotalCount(0);
        setCompletedCount(0);
        int temp = 0;
        int total_comp = 0;
        FormProgressRules formProgressRules = new FormProgressRules(InspectionFormActivity.getInstance());
        for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
            FormProgressResponse formProgressResponse = formProgressRules.getSectionGroupCount(ExpandableListFragment.getInstance().sectionGroups.get(i));
            if (formProgressResponse.isCheckSectionGroupNA()) {
                temp = temp + formProgressResponse.getTotalCompletedSectionGroups();
            }
            for (int k = 0; k < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); k++) {
                try {
                    FormProgressResponse formProgressResponse2 = formProgressRules.getFieldsCount(ExpandableListFragment.getInstance().sectionGroups.get(i).getSections().get(k));


                    setTotalCount(getTotalCount() + formProgressResponse2.getTotalFields());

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
            // Example for the second rule: one group reported as NA with a count of 1 plus one
            // normal group with 4 answered fields gives a completed count of 5.
            setCompletedCount(temp);
        }
        System.out.println("getCompletedCount(): " + getCompletedCount());
        System.out.println("getTotalCount()(): " + getTotalCount());
        return ((Math.floor((getCompletedCount() * 100.0) / getTotalCount())));
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }
	/**
	 * Status code of the displayed form; taken from the arguments and the form on create,
	 * refreshed on resume and from each server reply.
	 */
	public String inspFormStatus;
	
	/*
	 * @param isSuccess: server returned success or failure response
	 * @param jsonString: JSON response from the server
	 */

	public void handleSaveFormDefinitionResult1(boolean isSuccess, String jsonString)
	{
		// Older result handler. On success it reads meta first: a submit answered with messages
		// shows them and puts the status back to master_status. Otherwise it adopts items[0],
		// stores it locally when a copy exists, and either reports a failed submit or refreshes
		// the header, menu and fields. Any exception is dropped without a message.
		try
		{
			if(isSuccess)
			{
				// decode meta tag and save app messages
				Meta mResponse = new Gson().fromJson(
						new JSONObject(jsonString).get("meta").toString(),
						Meta.class);
				MainActivity.getMainActivityInstance().setMetaData(mResponse);

				// show app messages, in case of submit
				if(isButtonSubmit && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0)
				{
					// The flag is cleared before showAppMsgError runs, so a SAVE_NOT_ALLOWED
					// message shows its own description rather than the submit sentence.
					isButtonSubmit = false;
					showAppMsgError(mResponse, new JSONObject(jsonString).get("meta").toString(), isSuccess);
					inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
					inspectionForm.setInspectionStatus(master_status);
				}
				else
				{
					// decode items tag
					InspectionForm []formItem = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
					MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
                    MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());

                    // A status name that is null or the text "null" falls back to the localized
                    // label for the status code, or to the code itself.
                    if(formItem[0].getInspectionStatusName() != null && !formItem[0].getInspectionStatusName().equals("null")){
                        MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatusName());
                    }
                    else{
                        String statusName = formItem[0].getInspectionStatus();
                        if(LocalizationHelper.getLabelDisplayValue(statusName) != null) {
                            statusName = LocalizationHelper.getLabelDisplayValue(statusName);
                        }

                        MainActivity.getMainActivityInstance().setFormStatusName(statusName);
                    }


					// save to DB if the form is already stored locally
					if(formItem != null && formItem[0] != null && MainActivity.getMainActivityInstance().getForm(formItem[0].getId().toString()) != null)
					{
						// The server copy and its meta are written locally only when the form was
						// already stored under that id.
						MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);
						// saveMetaToDB
						Meta meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
						if(meta != null && formItem[0].getId() != null)
							MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
					}
					inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

					// A submit that comes back with the status still equal to master_status has
					// not changed the status, and a submit-failed dialog is shown with the
					// localized text when available.
					if((MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(master_status)) && isButtonSubmit)
					{

						if(LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_Submit_Failed)) !=null && !LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Msg_Submit_Failed)).equals(""))
						{
							MizeUtil.showDialog(MainActivity.getInstance(), getActivity().getResources().getString(
									R.string.submit_failed),LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(
									R.string.Msg_Submit_Failed)));
						}
						else
						{
							MizeUtil.showDialog(MainActivity.getInstance(), getActivity().getResources().getString(
									R.string.submit_failed));
						}
					}
					else
					{
						inspFormStatus = formItem[0].getInspectionStatus();
						master_status = inspFormStatus;
						showHeader(displayActionBarTitle());
						showOrHideSubmitButton();
						// fill the form fragment after UI creation
						mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
						// Cached catalogs are dropped before redrawing, so the fields load them
						// again for the server's form.
						FormFragment.catalogs.clear();
						setQuestions(groupIndex, childIndex);
						setFields(groupIndex, childIndex);
						
						if(isButtonSubmit)
						{
							isButtonSubmit = false;
							showHeader(displayActionBarTitle());

							ExpandableListFragment.isEdited = false;
							NewInspectionFormFragment.isNewFormCreated = true;
							MainActivity.getMainActivityInstance().setFormStatus(master_status);
							setHasOptionsMenu( false );

							if(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Submit_Success)) != null)
							{
								MizeUtil.showToast(MainActivity.getInstance(),
										LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Submit_Success)));
							}
							else
							{
								MizeUtil.showToast(MainActivity
										.getInstance(), getActivity().getResources().getString(
										R.string.submitted_success));
							}
							// A submitted form is removed from the local database after the
							// success toast.
							MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());
							mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();

						}
						else
						{
							ExpandableListFragment.isEdited = false;
							showSuccessAlert();
						}
						
					}
				}
			}
			else // failure
			{
				// decode meta alone and show in UI
				Meta mResponse = new Gson().fromJson(
						new JSONObject(jsonString).toString(),
						Meta.class);
				// The status goes back to master_status, and every stored copy with the same id is
				// rewritten with MainActivity's status, so the database does not keep the
				// attempted one.
				inspectionForm.setInspectionStatus(master_status);
				 ArrayList<InspectionForm[]> dbFormsList = MainActivity.getMainActivityInstance().getForms();
				 if (dbFormsList!=null && dbFormsList.size() > 0) {
					 for (int i = 0; i < dbFormsList.size(); i++) {
						 if(dbFormsList.get(i)[0].getId()!=null &&  inspectionForm.getId()!=null && dbFormsList.get(i)[0].getId()
								.toString().equalsIgnoreCase(inspectionForm.getId().toString())){
							 dbFormsList.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
							 MainActivity.getMainActivityInstance().saveFormToDB(dbFormsList.get(i), true);
							 
						 }
					 }
				 }
				showAppMsgError(mResponse, jsonString, isSuccess);
			}
		}
		catch(Exception e){}
	}

	/**
	 * Two-argument form used by the broadcast receiver and by saveForm's failure path. actionType
	 * 0 makes showSuccessAlert show the saved text, because the handler clears isButtonSubmit
	 * before the alert.
	 */
	public void handleSaveFormDefinitionResult( boolean isSuccess, String jsonString ){
		handleSaveFormDefinitionResult( isSuccess, jsonString, 0 );
	}

	/**
	 * Result handler for saveForm and, with actionType 0, for the broadcast path. On success the
	 * server's form from items[0] replaces the working form, its status and name refresh the
	 * header, menu and the current fragment's FORM_STATUS argument, the validation map is rebuilt
	 * from meta, and a submitted form leaves the local database. On failure the server's status is
	 * applied and showAppMsgError explains. The feedback dialog closes either way.
	 */
	public void handleSaveFormDefinitionResult(boolean isSuccess, String jsonString, int actionType)
	{
		try
		{
			if(isSuccess)
			{
				// A successful reply ends any device-block retry cycle.
				MainActivity.isTryAgainPressed=false;
				// decode items tag
				InspectionForm []formItem = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
				MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());	
				// A status name that is null or the text "null" falls back to the localized label
				// for the status code, or to the code itself when no label exists.
				if(formItem[0].getInspectionStatusName() != null && !formItem[0].getInspectionStatusName().equals("null")){
					MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatusName());
				}
				else{
					String statusName = formItem[0].getInspectionStatus();
					if(LocalizationHelper.getLabelDisplayValue(statusName) != null) {
						statusName = LocalizationHelper.getLabelDisplayValue(statusName);
					}
					MainActivity.getMainActivityInstance().setFormStatusName(statusName);
				}
				
				inspectionForm = formItem[0];
				
				// The form code and version number are copied into the temp fields before the form
				// is stored.
				if(formItem[0].getFormInstance() != null && formItem[0].getFormInstance().getFormDefinition() != null) {
					if(formItem[0].getFormInstance().getFormDefinition().getFormCode() != null)
						formItem[0].getFormInstance().getFormDefinition().setTempFormCode(formItem[0].getFormInstance().getFormDefinition().getFormCode());
					if(formItem[0].getFormInstance().getFormDefinition().getVersionNumber() != null)
						formItem[0].getFormInstance().getFormDefinition().setTempVersionNumber(formItem[0].getFormInstance().getFormDefinition().getVersionNumber());
				}
				
				if(formItem != null && formItem.length > 0) {
					// The Gson round trip builds a separate FormInstance, so later edits to the
					// working form do not change the copy handed to InspectionActionHandler.
					InspectionActionHandler.getInstance().setExistingFormInstance(new Gson().fromJson(new Gson().toJson(formItem[0].getFormInstance()), FormInstance.class));
				}	
				// master_status takes the display name here, while inspFormStatus keeps the code.
				master_status= MainActivity.getMainActivityInstance().getFormStatusName();
				inspFormStatus = formItem[0].getInspectionStatus();
                ExpandableListFragment.getInstance().mast_stat = formItem[0].getInspectionStatusName();
				ExpandableListFragment.master_InspectionCode = formItem[0].getInspectionCode();
				showHeader(displayActionBarTitle());		                	
				showOrHideSubmitButton();		
				MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
				// save to DB if the form is already stored locally
				if(formItem != null && formItem[0] != null && MainActivity.getMainActivityInstance().getForm(formItem[0].getId().toString()) != null)
				{
					MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);			
					System.out.println("saveformtodb --> handleSaveFormDefinitionResult") ;			
					// saveMetaToDB
					Meta meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
					if(meta != null && formItem[0].getId() != null)
						MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
				}
				
				
				// The validation map is rebuilt from this reply alone with the same last-dash key
				// rule as showAppMsgError, so messages from earlier replies are dropped; a reply
				// without a message list leaves the previous response in place.
				Meta meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
				ValidateResponse valid = new ValidateResponse();
				Map<String, String> tempList = new HashMap<String, String>();
				if(meta.getAppMessages() != null)
				{
					for (int i=0; i<meta.getAppMessages().size(); i++)
					{

						String fieldKey = meta.getAppMessages().get(i).getFieldKey();
						if(meta.getAppMessages().get(i).getFieldKey() !=null && meta.getAppMessages().get(i).getFieldKey().contains("-")) {
							String []strKeys = meta.getAppMessages().get(i).getFieldKey().split("-");
							fieldKey = strKeys[strKeys.length-1];
						}
						tempList.put("" + fieldKey, meta.getAppMessages().get(i).getShortDesc());

					}        
					
					valid.setAppErrorMessages(tempList);
					valid.setAppMessages(meta.getAppMessages());        
					MainActivity.getMainActivityInstance().setValidationResponse(valid);
				}
				// For a status change the flag is cleared here, before showSuccessAlert, so the
				// alert text depends on actionType alone: 1 gives the submitted text, 2 the
				// completed text for the client checked there, 0 the saved text.
				if(isButtonSubmit)
				{
					isButtonSubmit = false;
					showHeader(displayActionBarTitle());

					ExpandableListFragment.isEdited = false;
					NewInspectionFormFragment.isNewFormCreated = true;

					// A submitted form is dropped from the local store, and both activities
					// rebuild their menus for the new status.
					MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());

			    	InspectionFormActivity.getInstance().invalidateOptionsMenu();
			    	InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
			    	
				}	
				else
				{
					ExpandableListFragment.isEdited = false;
				}				
				
				showSuccessAlert(actionType);
				inspFormStatus = formItem[0].getInspectionStatus();
				if(formItem != null && formItem[0] != null && formItem[0].getInspectionStatus() != null) {
					// The new status is written into the current fragment's arguments, so a
					// recreated fragment starts from it. A nested field-group host refreshes that
					// fragment through NavigationHandler; otherwise this fragment redraws the
					// current section from MainActivity's form.
					Bundle bundle = NavigationHandler.getInstance().getCurrentFragment().getArguments();
					if(bundle != null)
						bundle.putString("FORM_STATUS", inspFormStatus);
					if(InspectionSpecs.getActivityInstance() != null && InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity)
						NavigationHandler.getInstance().refreshFragment(
								InspectionSpecs.getActivityInstance().getFragmentManager(), InspectionSpecs.getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
					else
					
					{
						inspFormStatus = formItem[0].getInspectionStatus();
						mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm(); // the fields write into the stored copy the next save sends
						setQuestions(groupIndex, childIndex);
						setFields(groupIndex, childIndex);
					}
				
				}
			}
			else // failure
			{
				// decode meta and items and show in UI
				JSONObject jsonObject = new JSONObject(jsonString);
				// The reply must carry both meta and items; JSONObject.get throws for a missing
				// key, and the catch at the end only prints the trace.
				if(jsonObject != null) {
					Meta mResponse = new Gson().fromJson(
							jsonObject.get("meta").toString(),
							Meta.class);					
					InspectionForm []formItem = new Gson().fromJson(jsonObject.get("items").toString(), InspectionForm[].class);					
					if(formItem != null && formItem.length > 0) {
						// The server's status goes to MainActivity's form and is then copied to
						// the local reference, replacing the status changeStatus wrote.
						MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
						MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(formItem[0].getInspectionStatus());
					}
					inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());	
					ExpandableListFragment.getInstance().mast_stat = inspectionForm.getInspectionStatusName();
					showAppMsgError(mResponse, jsonObject.get("meta").toString(), false);					
				}
			}
			
			// The feedback dialog closes after any reply, and a FormTableViewActivity host is
			// finished along with it.
			if(feedbackAlertDialog != null && feedbackAlertDialog.isShowing()) {
				feedbackAlertDialog.dismiss();
				
				if(activityInstanceFroOTP instanceof FormTableViewActivity) {					
					activityInstanceFroOTP.finish();
				}			
			}
			InspectionSpecs.getInstance();
	    	InspectionSpecs.getActivityInstance().invalidateOptionsMenu(); 
	   	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Older menu rule based on inspFormStatus: Draft or either NeedInfo spelling shows save and
	 * submit for anyone, other users keep only save at Pending, and submit is hidden offline or on
	 * cellular without permission. Any failure, such as unset menu items, is ignored.
	 */
	public void showOrHideSubmitButton1()
	{
		try
		{
			
			if(loginUser.equals("dealer"))
			{
				if(inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info") )
				{
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				}
				else
				{
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}
			}
			else
			{
				if(inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info") )
				{
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				}
				else
				{
					if(inspFormStatus.equals("Pending"))
					{
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(false);
					}
					else
					{
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
					}
				}
			}
			
			// Submit needs a connection and, on cellular that requires notice, the user's
			// permission.
			if((MainActivity.getMainActivityInstance().connectedToInternet() == false) || 
					(NetworkDetector.isCellularNetworkNotificationRequired() && (MainActivity.isDownloadOKWithCellular != true)))
			{
				
				mSubmitMenu.setVisible(false);
			}
		}
		catch(Exception e)
		{

		}
	}

    /**
     * Variant of the rule above that reads loginUser again first and accepts only the NeedInfo
     * spelling.
     */
    protected void showOrHideMenu1()
    {
        try
        {
            loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
            // hide submit button
            if(loginUser.equals("dealer"))
            {
                if(inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo"))
                {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);
                }
                else
                {
                    mSaveMenu.setVisible(false);
                    mSubmitMenu.setVisible(false);
                }
            }
            else
            {
                if(inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo"))
                {
                    mSaveMenu.setVisible(true);
                    mSubmitMenu.setVisible(true);

                }
                else
                {
                    if(inspFormStatus.equals("Pending"))
                    {
                        mSaveMenu.setVisible(true);
                        mSubmitMenu.setVisible(false);

                    }
                    else
                    {
                        mSaveMenu.setVisible(false);
                        mSubmitMenu.setVisible(false);

                    }
                }

            }

            if((MainActivity.getMainActivityInstance().connectedToInternet() == false) || 
                    (NetworkDetector.isCellularNetworkNotificationRequired() && (MainActivity.isDownloadOKWithCellular != true)))
            {
                mSubmitMenu.setVisible(false);
            }
        }
        catch (Exception e)
        {
        }
    }
	
	/**
	 * Sets action visibility from the form status. The tenant checked first delegates to
	 * showOrHideMenu; the others use the status of MainActivity's form, falling back to
	 * getFormStatus when the form or its status is missing.
	 */
	public void showOrHideSubmitButton()
	{
		try
		{
			if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				showOrHideMenu();
			}
			else {
				// hide submit button
				String inspFormStatus = null;
								
				if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null)
					inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
				else
					inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
				
				if(loginUser.equals("dealer"))
				{
					// Dealers may only save and submit, and only in Draft or NeedInfo; the review
					// actions stay hidden. The mSaveMenu check skips the update while the menu
					// does not exist yet.
					if((inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info"))  && mSaveMenu != null )
					{
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);						
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
												
					}
					else
					{
						if(mSaveMenu != null) {
							mSaveMenu.setVisible(false);
							mSubmitMenu.setVisible(false);						
							mApproveMenu.setVisible(false);
							mNeedInfoMenu.setVisible(false);
							mRejectMenu.setVisible(false);
						}
					}
				}
				else
				{
					if(inspFormStatus.equals("Draft") || (inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info") )  && mSaveMenu != null )
					{
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(true);						
						mApproveMenu.setVisible(false);
						mNeedInfoMenu.setVisible(false);
						mRejectMenu.setVisible(false);
						
					}
					else
					{
						// At Pending non-dealers keep save and get the review actions (approve,
						// need info, reject); any other status hides everything.
						if(inspFormStatus.equals("Pending")  && mSaveMenu != null )
						{
							mSaveMenu.setVisible(true);
							mSubmitMenu.setVisible(false);						
							mApproveMenu.setVisible(true);
							mNeedInfoMenu.setVisible(true);
							mRejectMenu.setVisible(true);
							
						}
						else
						{
							if(mSaveMenu != null) {
								mSaveMenu.setVisible(false);
								mSubmitMenu.setVisible(false);						
								mApproveMenu.setVisible(false);
								mNeedInfoMenu.setVisible(false);
								mRejectMenu.setVisible(false);
							}							
						}
					}			
				}
				
				// Offline, submit and the review actions are hidden whatever the status; save
				// keeps the state set above.
				if(MainActivity.getMainActivityInstance().connectedToInternet() == false && mSaveMenu != null ) 
				{
					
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
	 * Used by the older result handler; actionType 0 gives the saved text unless a status change
	 * is still flagged.
	 */
	protected void showSuccessAlert()
	{
		showSuccessAlert(0);
	}
	
	/**
	 * Shows the outcome of a save on the InspectionSpecs activity as a non-cancellable dialog
	 * whose OK closes it and calls navigateToLandingScreen.
	 */
	protected void showSuccessAlert(int actionType)
	{
		InspectionSpecs.getInstance();
		final Activity activityInstance = InspectionSpecs.getActivityInstance();
		final AlertDialog alertDialog = new AlertDialog.Builder(activityInstance).create();
		
		final String strYes = getActivity().getResources().getString(R.string.ok);
		
		alertDialog.setTitle("Info");
		alertDialog.setCancelable(false);
		
		// The saved text is used only while no status change is flagged and actionType is not 1.
		// Example: actionType 2 for the client checked here gives the completed text, while
		// actionType 1 always gives the submitted text.
		if(!isButtonSubmit && actionType != 1) 
		{
			// client-specific message when the inspection is completed
			if(actionType == 2 && Utils.getInstance().isAClient("bluestar")) {
				alertDialog.setMessage(getActivity().getResources().getString(R.string.completed_success));
			}
			else {
				// Localized texts are used only when non-null and non-empty; otherwise the bundled
				// string resource applies.
				if(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)) !=null && !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
					alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Saved_Success)));
				}
				else {
					alertDialog.setMessage(getActivity().getResources().getString(R.string.save_success));
				}
				
			}
		}
		else
		{
			if(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Submit_Success)) !=null && !LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Submit_Success)).equals("")) {
				alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Submit_Success)));
			}
			else {
				alertDialog.setMessage(getActivity().getResources().getString(R.string.submitted_success));
			}
			
		}			
		alertDialog.setButton(Dialog.BUTTON1, strYes, new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.dismiss();
				navigateToLandingScreen();
			}
		}); 
		alertDialog.show();			 
	}
	
	public void navigateToLandingScreen(){
		
	}
	public String inspFormStatusName;
	/**
	 * Re-evaluates the menu when connectivity returns, for the tenant whose menu depends on the
	 * connection through showOrHideMenu; other tenants are not touched.
	 */
	public void gotoOnline() {
		if((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))){
			showOrHideMenu();
		}
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.pdi_form_definitiont, container, false);
		instance = this;
		activityInstanceFroOTP = getActivity();
		FormAttachmentsView.isCameraSelected = false;
		sectionGroupIndex = -1;

		InspectionFormActivity.getInstance().formDefinitionFragment = this;
		loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		inspectionForm= MainActivity.getMainActivityInstance().getInspectionForm();

		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		// The left navigation menu is rebuilt on the hosting activity's root view each time the
		// page is created.
		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(InspectionFormActivity.getInstance(), InspectionFormActivity.getInstance().frameView.getRootView(), null);
		try {

			// Arguments give the starting section, the overwrite flag, ids, status and inspection
			// code; a failure while reading them is printed and setup continues with what was
			// read.
			if (getArguments()!= null) {
				try {
					groupIndex = getArguments().getInt("groupPosition");
					childIndex = getArguments().getInt("childPosition");
					// Defaults to false when the key is missing, unlike the field's initial true.
					mOverwrite = getArguments().getBoolean("overwrite", false);
					mID = getArguments().getString("id");
					master_id = getArguments().getString("master_id");
					inspFormStatus = getArguments().getString("inspFormStatus");
					inspFormStatusName = getArguments().getString("inspFormStatusName");
					master_InspectionCode = getArguments().getString("master_InspectionCode");
					mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The form's own status replaces the argument value. If the form is null this throws,
			// and the catch at the end only dismisses the progress dialog.
			inspFormStatus = inspectionForm.getInspectionStatus();

			mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
			mainFormLayout = (LinearLayout) v.findViewById(R.id.mainFormLayout);

			imgLeftArrowIcon = (TextView) v.findViewById(R.id.imgLeftArrowIcon);
			// The arrow and spinner icons are glyphs of the bundled icon font, so each of these
			// views takes the same typeface.
			imgLeftArrowIcon.setTypeface(typeface);
			imgRightArrowIcon = (TextView) v.findViewById(R.id.imgRightArrowIcon);
			imgRightArrowIcon.setTypeface(typeface);

			// Pages opened from the form builder get no options menu.
			if(InspectionFormActivity.getInstance().isFromFormBuilder){
				setHasOptionsMenu(false);
			}else{
				setHasOptionsMenu(true);
			}

			textTitle = (TextView) v.findViewById(R.id.textTitle);
			subTitle = (TextView) v.findViewById(R.id.subTitle);
			imgLeftArrow = (LinearLayout) v.findViewById(R.id.imgleftArrow);
			topLayout = (LinearLayout) v.findViewById(R.id.topLayout);
			imgRightArrow = (LinearLayout) v.findViewById(R.id.imgRightArrow);
			fieldGroupsLayout = (LinearLayout) v.findViewById(R.id.fieldGroupsLayout);
			fieldGroupSpinner = (MySpinner) v.findViewById(R.id.fieldGroupSpinner);
			fieldGroupSpinner.setFragment(this);
			fieldGroupSpinnerArrow = (TextView) v.findViewById(R.id.fieldGroupSpinnerArrowIcon);
			fieldGroupSpinnerArrow.setTypeface(typeface);
			fieldGroupTextLayout = (LinearLayout)v.findViewById(R.id.fieldGroupTextLayout);

			notApplyBtn = (ToggleButton) v.findViewById(R.id.notApplyBtn);

			tvSpinner = (TextView) v.findViewById(R.id.tvSpinner);
			// Tapping the "n of m" text swaps it for the spinner, rebuilds the question list so
			// the error marks are current, and opens the dropdown at once.
			tvSpinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex,childIndex);
					fieldGroupSpinner.performClick();
				}
			});
			tvSpinnerArrow = (TextView) v.findViewById(R.id.tvSpinnerArrowIcon);
			tvSpinnerArrow.setTypeface(typeface);
			// The arrow icon beside the counter text does the same as tapping the text.
			tvSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fieldGroupTextLayout.setVisibility(View.GONE);
					fieldGroupsLayout.setVisibility(View.VISIBLE);
					fieldGroupSpinner.setAdapter(adapter);
					setQuestions(groupIndex, childIndex);
					fieldGroupSpinner.performClick();
				}
			});
			fieldGroupSpinnerArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fieldGroupSpinner.performClick();
				}
			});


			fieldGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
										   int pos, long arg3) {
					// Reselecting the current position only refreshes labels and the counter; a
					// new position also moves fieldGroupIndex, updates the arrows and redraws that
					// question.
					if (fieldGroupIndex == pos) {
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
					} else {
						fieldGroupIndex = pos;
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
						updateLeftRightArrows();
						setFields(groupIndex, childIndex);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					setQuestions(groupIndex, childIndex);
					setQuestionsCount();
				}

			});
			// On finger-up the question list is rebuilt and the counter reset; returning true
			// marks that event as consumed, so the spinner's own touch handling does not receive
			// it.
			fieldGroupSpinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isTouch = false;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						isTouch = true;
						setQuestions(groupIndex, childIndex);
						setQuestionsCount();
					}
					return isTouch;
				}
			});

			// Any earlier dialog reference is dropped, and a new indeterminate, non-cancellable
			// progress dialog is shown on MainActivity with the custom progress layout.
			if(progressBar!=null){

				progressBar = null;
			}

			progressBar = ProgressDialog.show(MainActivity.getInstance(), null, null, true, false);
			progressBar.setContentView(R.layout.progress);

			TextView bar = (TextView) progressBar.findViewById(R.id.txtLoading);

			if(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait))!=null)
			{
				bar.setText(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));
			}

			// Three form shapes are handled: section groups get navigation arrows, a flat field
			// list hides the top bar, sections alone need no setup here; anything else counts as
			// no form.
			if((inspectionForm !=null && inspectionForm.getFormInstance()!= null && inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups()!= null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0))
			{
				// Arrow visibility is computed from ExpandableListFragment.sectionGroup, not from
				// this form, so that list must already hold this form's groups. Example: with 3
				// groups, starting in the last section of group index 2 in multi-question mode
				// hides the right arrow.
				int groupLen=	ExpandableListFragment.sectionGroup.size();
				int childLen= ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
				int fieldsLen= ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();

				// Single-question end: last group, last section and last question of that section.
				if(groupIndex==groupLen-1 && childIndex==childLen-1 && fieldGroupIndex==fieldsLen-1)
				{
					imgRightArrow.setVisibility(View.INVISIBLE);
				}
				// In multi-question mode a section is one page, so the last section of the last
				// group hides the right arrow whatever the question index.
				if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("false")){
					if (groupIndex==groupLen-1 && childIndex==childLen-1)
						imgRightArrow.setVisibility(View.INVISIBLE);
				}

				if(groupIndex==0 && childIndex==0)
				{
					imgLeftArrow.setVisibility(View.INVISIBLE);
				}

				// Both arrows go through checkAttachement, which may ask about a missing mandatory
				// attachment before moving.
				imgLeftArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkAttachement(OPTION_LEFT);
					}
				});

				imgRightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkAttachement(OPTION_RIGHT);
					}
				});
			}
			else if((inspectionForm !=null && inspectionForm.getFormInstance()!= null && inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getFields() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size() > 0))
			{
				topLayout.setVisibility(View.GONE);
			}
			else if((inspectionForm !=null && inspectionForm.getFormInstance()!= null && inspectionForm.getFormInstance().getFormDefinition() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm() != null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSections()!= null
					&& inspectionForm.getFormInstance().getFormDefinition().getForm().getSections().size() > 0))
			{
				// sections without groups: nothing to set up here
			}
			else
			{
				// No renderable form: the progress dialog is closed, menu and arrows removed and a
				// short toast shown.
				if(progressBar!=null)
					progressBar.dismiss();
				setHasOptionsMenu(false);
				imgLeftArrow.setVisibility(View.INVISIBLE);
				imgRightArrow.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.getInstance(),"No Form Available", Toast.LENGTH_SHORT).show();
			}
			// Toggling N/A marks the form edited, stores Y or N as the section's skiprules,
			// revalidates every nested field of the section with the helper chosen by the client
			// feature flag, and refreshes the N/A flags that checkAttachement reads.
			notApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExpandableListFragment.isEdited = true;
					if(notApplyBtn.isChecked()){
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("Y");
					}else{
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).setSkiprules("N");
					}
					List<Field> _fieldList = getAllSectionFields(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex));
					if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")) {
						AgcoValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, _fieldList);
					} else {
						ValidationHelper.validateForm(InspectionSpecs.getInstance().getActivityInstance(), mForm, _fieldList);
					}
					ExpandableListFragment.getInstance().showProgress();

					setNAFlagStatus(mForm,groupIndex,childIndex);
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On a setup failure only the progress dialog is closed; the view is still returned.
			if(progressBar!=null) {
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
		}

		// For these two clients cellular data is treated as already allowed, which lets the
		// network checks in saveForm1, saveFormData and the menu rules pass on cellular.
		if(Utils.getInstance().isAClient("bluestar"))
		{
			MainActivity.isDownloadOKWithCellular=true;
		}
		if(Utils.getInstance().isAClient("lp")){
			MainActivity.isDownloadOKWithCellular=true;
		}
		return v;

	}

	/**
	 * Moves in the given direction unless a visible attachment field in the current section
	 * carries a validation message, in which case showTwoButtonDialog asks first. The check is
	 * skipped when the section or its group is marked N/A. The finally block moves whenever no
	 * dialog was shown, including after an exception.
	 */
	public void checkAttachement(final int option){
		boolean isfound = false;
		try {
			int count = -1;
			Map<String, String> _appMesagesMap = MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages();
			if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {
				/* show the dialog only for the first flagged attachment field */
				for(int i = 0; i < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size(); i++) {

					for(int j = 0; j < ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().size(); j++) {
						// count is a running index over all nested fields of the section, matching
						// the keys of FormFragment.attachmentLayout. Example: with top fields
						// holding 3 and 2 nested fields, the first nested field of the second top
						// field has index 3.
						count++;

						if(_appMesagesMap.get("" + ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getId())!=null)
							if(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(i).getFieldList().get(j).getType().toLowerCase().equals("attachment")){
								if(FormFragment.attachmentLayout.get((count)) != null)
									if(FormFragment.attachmentLayout.get((count)).getVisibility() == 0){
										isfound = true;
										showTwoButtonDialog(option);
										break;
									}
							}

					}
					// Together with the inner break, this stops both loops at the first match.
					if(isfound)
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(!isfound){
				if (option == OPTION_RIGHT)
					handleRightArrow();
				else if (option == OPTION_LEFT)
					handleLeftArrow();
			}
		}
	}

	/**
	 * Warns about a missing mandatory attachment and lets the user move on anyway. strOk holds the
	 * positive label and strNext the negative one. Going right the positive button reads Next and
	 * moves while the negative reads OK and stays; going left the negative reads Previous and
	 * moves while the positive reads OK and stays.
	 */
	private void showTwoButtonDialog(final int option) {
		final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
		String strOk = "", strNext = "";
		if(option == OPTION_RIGHT) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_NEXT))!=null) {
				strOk = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_NEXT));
			} else {
				strOk = getActivity().getResources().getString(R.string.next);
			}

			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK))!=null) {
				strNext = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK));
			} else {
				strNext = getActivity().getResources().getString(R.string.ok);
			}
		} else if(option == OPTION_LEFT) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PREV))!=null) {
				strNext = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PREV));
			} else {
				strNext = getActivity().getResources().getString(R.string.previous);
			}

			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_OK))!=null) {
				strOk = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OK));
			} else {
				strOk = getActivity().getResources().getString(R.string.ok);
			}
		}

		String title;
		String desc;
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN))!=null) {
			title = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN));
		} else {
			title = MainActivity.getInstance().getResources().getString(R.string.attachment_man_title);
		}

		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO))!=null) {
			desc = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO));
		} else {
			desc = MainActivity.getInstance().getResources().getString(R.string.attachment_man_info);
		}
		alertDialog.setTitle(title);
		alertDialog.setMessage(desc);
		// The AlertDialog closes itself after either button, so only the moving branch needs a
		// call of its own.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE ,strOk, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(option == OPTION_RIGHT)
					handleRightArrow();
				else if (option == OPTION_LEFT)
					alertDialog.dismiss();
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					if(option == OPTION_RIGHT)
						alertDialog.dismiss();
					else if (option == OPTION_LEFT)
						handleLeftArrow();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Recomputes arrow visibility after the spinner jumps to another question; the left arrow
	 * hides only at the first question of the first section of the first group.
	 */
	public void updateLeftRightArrows() {

		int fieldGroupLen = getFieldGroupLength();
		int groupLen = ExpandableListFragment.sectionGroup.size();
		int childLen = ExpandableListFragment.sectionGroup
				.get(groupIndex).getSections().size();
		int noOfQuestions = ExpandableListFragment.sectionGroup
				.get(groupIndex).getSections().get(childIndex).getFields()
				.size();

		if (groupIndex == 0 && childIndex == 0
				&& ((fieldGroupLen == 1) || fieldGroupIndex == 0)) {
			imgLeftArrow.setVisibility(View.INVISIBLE);
		} else {
			imgLeftArrow.setVisibility(View.VISIBLE);
		}
		if (groupIndex == groupLen - 1 && childIndex == childLen - 1
				&& ((fieldGroupLen == fieldGroupLen) || fieldGroupIndex == fieldGroupLen)) {

			// At the last section of the last group the right arrow hides when fieldGroupIndex is
			// the section's last top-level field.
			if (fieldGroupIndex == noOfQuestions - 1)
				imgRightArrow.setVisibility(View.INVISIBLE);

			else
				imgRightArrow.setVisibility(View.VISIBLE);

		} else {
			imgRightArrow.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the position as "n of m", with m at least 1. Example: fieldGroupIndex 2 of 5 questions
	 * shows "3 of 5". The counter row is hidden in multi-question mode, and the spinner row is
	 * always collapsed back.
	 */
	public void setQuestionsCount() {
		currQuestion = fieldGroupIndex;
		if (totalQuestions > 0) {
			tvSpinner.setText((currQuestion + 1) + " of " + (totalQuestions));
		} else {
			tvSpinner.setText((currQuestion + 1) + " of " + 1);
		}
		if (MainActivity.getMainActivityInstance().isSingleQuestion
				.toLowerCase().equals("false")) {
			fieldGroupTextLayout.setVisibility(View.GONE);
		} else {
			fieldGroupTextLayout.setVisibility(View.VISIBLE);
		}

		fieldGroupsLayout.setVisibility(View.GONE);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (Utils.getInstance().isAClient("bluestar")) {
			MainActivity.getInstance().getMenuInflater().inflate(R.menu.bs_insp_menu, menu);
			enableBlueStarMenuOptions(menu);
		} else {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance()
					.getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance()
					.getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
				// The review items start hidden; showOrHideMenu reveals them by status, and it
				// runs only once both the login type and the status are known.
				MainActivity.getInstance().getMenuInflater().inflate(R.menu.save_menu_new, menu);

				mSaveMenu = menu.findItem(R.id.saveItem);
				mSubmitMenu = menu.findItem(R.id.submit);
				mApproveMenu = menu.findItem(R.id.approve);
				mRejectMenu = menu.findItem(R.id.reject);
				mNeedInfoMenu = menu.findItem(R.id.needInfo);
				mCompletedMenu = menu.findItem(R.id.completed);
				mCompletedMenu = menu.findItem(R.id.completed);
				mApproveMenu = menu.findItem(R.id.approve);
				mApproveMenu.setVisible(false);
				mRejectMenu = menu.findItem(R.id.reject);
				mRejectMenu.setVisible(false);
				mNeedInfoMenu = menu.findItem(R.id.needInfo);
				mNeedInfoMenu.setVisible(false);
				mReOpenMenu = menu.findItem(R.id.reopen);
				mReOpenMenu.setVisible(false);

				displayLocaleLabels();


				if (loginUser != null && inspFormStatus != null) {
					showOrHideMenu();
				}
				// Submit also needs a connection and, on cellular that requires notice, the user's
				// permission.
				if (!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
					mSubmitMenu.setVisible(false);
				}

				// Runs after showOrHideMenu, so the Completed item ends hidden in this branch.
				setReadyToSyncStatus(mCompletedMenu);
			} else {
				// The menu is cleared before inflating, so items from an earlier call are not
				// kept.
				menu.clear();

				MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu);
				mSaveMenu = menu.findItem(R.id.saveItem);
				mSubmitMenu = menu.findItem(R.id.submit);
				mApproveMenu = menu.findItem(R.id.approve);
				mRejectMenu = menu.findItem(R.id.reject);
				mNeedInfoMenu = menu.findItem(R.id.needInfo);
				mCompletedMenu = menu.findItem(R.id.completed);

				// For this client an instant-help action is shown that opens a web page through
				// ACTION_VIEW.
				if (Utils.getInstance().isAClient("hp")) {
					final MenuItem item_menu_instant_help = menu.findItem(R.id.item_menu_instant_help);
					item_menu_instant_help.setVisible(true);
					TextView txtInstantHelp = (TextView) item_menu_instant_help
							.getActionView();
					txtInstantHelp.setText(getActivity()
							.getResources().getString(R.string.instnt_help_icon));
					txtInstantHelp.setTextColor(getActivity().getResources()
							.getColor(R.color.white));
					txtInstantHelp.setTypeface(InspectionSpecs.getInstance().typeFace);
					txtInstantHelp.setMovementMethod(new ScrollingMovementMethod());
					txtInstantHelp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev.support.example/open/team_page"));
							startActivity(intent);
						}
					});
				}

				final MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
				CXBranding.getInstance().setOverFlowMenuIcon(InspectionSpecs.getActivityInstance(), item_overflow_menu_icon);

				MenuItem item_inspect = menu.findItem(R.id.inspectItem);

				item_inspect.setVisible(false);
				// A role JSON, when present, decides the actions by function code and status; the
				// form source chooses the PDI or the Inspection rules.
				if (Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getActivityInstance()) != null) {
					if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
						enablePDIOptionMenusBasedOnFunctions(menu);
					} else {
						enableInspOptionMenusBasedOnFunctions(menu);
					}
				} else {
					// Without a role JSON the client feature flag hides inspect, copy and delete;
					// otherwise access checks by status decide copy and delete.
					if (AccessControlManager.getInstance().isFeatureIncluded(
							MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
						MenuItem item_copy = menu.findItem(R.id.copy);
						MenuItem item_delete = menu.findItem(R.id.delete);

						item_inspect.setVisible(false);
						item_copy.setVisible(false);
						item_delete.setVisible(false);


					} else {
						if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
							checkPrivilegesForPDI(menu);
						} else {
							checkPrivilegesForInspection(menu);
						}

					}

					MenuItem item_download = menu.findItem(R.id.download);
					MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
					MenuItem printFullForm = menu.findItem(R.id.printFullForm);
					MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
					MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
					MenuItem item_createQuote = menu.findItem(R.id.createQuote);
					MenuItem item_createSO = menu.findItem(R.id.createSO);
					MenuItem item_createClaim = menu.findItem(R.id.createClaim);
					MenuItem item_delete = menu.findItem(R.id.delete);
					MenuItem item_copy = menu.findItem(R.id.copy);
					MenuItem item_reject = menu.findItem(R.id.reject);
					MenuItem item_needInfo = menu.findItem(R.id.needInfo);

					// Print items need a saved form (non-null id) and the print feature; download
					// is hidden in every case.
					if (MainActivity.getMainActivityInstance().getInspectionForm() != null
							&& MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
						if (AccessControlManager.getInstance().isFeatureIncluded(
								InspectionSpecs.getActivityInstance(),
								"FEATURE_PRINT_PDF")) {

							item_download.setVisible(false);
							item_print_pdf.setVisible(true);
							item_print_blank_pdf.setVisible(true);
						} else {
							item_download.setVisible(false);
							item_print_pdf.setVisible(false);
							item_print_blank_pdf.setVisible(false);
						}
					} else {
						item_download.setVisible(false);
						item_print_pdf.setVisible(false);
						item_print_blank_pdf.setVisible(false);
					}

					// For the inspection source the create actions are shown when no tenant is
					// configured; the listed tenants hide them, two of them hiding further items,
					// and other tenants keep the inflated defaults.
					if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
						if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding
								.getInstance().getCxCloudConfigSource().getTenantCode() != null)) {
							if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
									.equalsIgnoreCase("csmd")) {
								item_createQuote.setVisible(false);
								item_createSO.setVisible(false);
								item_createClaim.setVisible(false);
							} else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
								item_createQuote.setVisible(false);
								item_createSO.setVisible(false);
								item_createClaim.setVisible(false);
							} else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("hp")) {
								item_createQuote.setVisible(false);
								item_createClaim.setVisible(false);
								item_createSO.setVisible(false);
								item_copy.setVisible(false);
								item_delete.setVisible(false);
								printFilterForm.setVisible(false);
								printFullForm.setVisible(false);
							} else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
									.equalsIgnoreCase("BLUESTAR")) {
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
						// Filtered and full print are shown for any saved inspection, except for
						// the client checked here.
						if (MainActivity.getMainActivityInstance().getInspectionForm() != null
								&& MainActivity.getMainActivityInstance().getInspectionForm()
								.getId() != null) {
							if (Utils.getInstance().isAClient("hp")) {
								printFilterForm.setVisible(false);
								printFullForm.setVisible(false);
							} else {
								printFilterForm.setVisible(true);
								printFullForm.setVisible(true);
							}
						}
					} else {
						item_createQuote.setVisible(false);
						item_createSO.setVisible(false);
						item_createClaim.setVisible(false);
					}

					// The fields are looked up again from the same menu before the status rules
					// run.
					mSaveMenu = menu.findItem(R.id.saveItem);
					mSubmitMenu = menu.findItem(R.id.submit);
					mApproveMenu = menu.findItem(R.id.approve);
					mRejectMenu = menu.findItem(R.id.reject);
					mNeedInfoMenu = menu.findItem(R.id.needInfo);
					mCompletedMenu = menu.findItem(R.id.completed);

					displayLocaleLabels();

					if (loginUser != null && MainActivity.getMainActivityInstance().getFormStatus() != null) {
						showOrHideMenu();
					}


					// Approve is shown only when access is allowed for the current inspection status.
					if ((master_id != null) && (inspectionForm != null && inspectionForm.getInspectionStatus() != null)) {
						if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_APPROVE", "INSP_APPROVE_STATUS", inspectionForm.getInspectionStatus())) {
							mApproveMenu.setVisible(true);
						} else {
							mApproveMenu.setVisible(false);
						}
					} else {
						mApproveMenu.setVisible(false);
					}

					// When another user holds the entity lock, save and submit are hidden after
					// the status rules.
					if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
						if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
							mSaveMenu.setVisible(false);
							mSubmitMenu.setVisible(false);
						}
					}
					setReadyToSyncStatus(mCompletedMenu);
				}
			}
			// Offline, save is forced visible and every server-only action hidden; this runs after
			// all branches and overrides them.
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
				mSaveMenu.setVisible(true);
				menu.findItem(R.id.download).setVisible(false);
				menu.findItem(R.id.printFilterForm).setVisible(false);
				menu.findItem(R.id.printFullForm).setVisible(false);
				menu.findItem(R.id.printPdf).setVisible(false);
				menu.findItem(R.id.printBlankPdf).setVisible(false);
				menu.findItem(R.id.createQuote).setVisible(false);
				menu.findItem(R.id.createSO).setVisible(false);
				menu.findItem(R.id.createClaim).setVisible(false);
				menu.findItem(R.id.copy).setVisible(false);
				menu.findItem(R.id.delete).setVisible(false);
			}

			if (Utils.getInstance().isAClient("lp")) {
				menu.findItem(R.id.printFullForm).setVisible(false);
			}

			// A form without an id has not been stored on the server, so the create actions and
			// submit are hidden.
			if (inspectionForm != null && (inspectionForm.getId() == null)) {
				menu.findItem(R.id.createQuote).setVisible(false);
				menu.findItem(R.id.createSO).setVisible(false);
				menu.findItem(R.id.createClaim).setVisible(false);
				mSubmitMenu.setVisible(false);

			}
			// Weber client specific menu options
			if (Utils.getInstance().isAClient("weber")) {
				final MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
				item_overflow_menu_icon.setVisible(false);

				MenuItem new_form = menu.findItem(R.id.new_form);
				//If current form is not SDS Form,then enable new SDS Form,otherwise Enable Competitor Form.
				if (inspectionForm != null && inspectionForm.getInspectionType().contains("SDS")) {
					new_form.setTitle("Competitor");
				} else {
					new_form.setTitle("SDS");
				}
				// The click creates the form type shown in the title, so an SDS form offers a
				// Competitor form and the reverse; returning false lets normal menu handling
				// continue.
				new_form.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getTitle().toString().contains("SDS")) {
							createNewForm("SDS");
						} else {
							createNewForm("Competitor");
						}
						InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
						return false;
					}
				});

				// Save and submit use custom action views drawn with the icon font, so their taps
				// go through these listeners instead of onOptionsItemSelected.
				final MenuItem item_save = menu.findItem(R.id.saveItem);
				View save_view = item_save.getActionView();
				TextView save = (TextView) save_view.findViewById(R.id.btn_save);
				save.setTypeface(typeface);
				save.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_save));

				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ExpandableListFragment.isNewInspect=false;
						saveForm(0);
					}
				});

				final MenuItem item_submit = menu.findItem(R.id.submit);
				View submit_view = item_submit.getActionView();
				TextView submit = (TextView) submit_view.findViewById(R.id.btn_save);
				submit.setTypeface(typeface);
				submit.setText(InspectionSpecs.getActivityInstance().getResources().getString(R.string.icon_submit));
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Submit asks first; Yes runs handleApproveButton, the same action
						// onOptionsItemSelected uses for submit for this client, and No does
						// nothing.
						CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), null, "Info", "Do want to Submit the Form..?", "Yes", "No", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								handleApproveButton();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				});

				// An approved form can no longer be saved or submitted.
				if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Approved")) {
					item_submit.setVisible(false);
					item_save.setVisible(false);
				}
				item_overflow_menu_icon.setVisible(true);
			}

			// Hide most menu options for BlueStar and Weber clients
			if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding
					.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource()
					.getTenantCode().equalsIgnoreCase("BLUESTAR") || Utils.getInstance().isAClient("weber")) {
				MenuItem item_download = menu.findItem(R.id.download);
				MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
				MenuItem printFullForm = menu.findItem(R.id.printFullForm);
				MenuItem item_inspectItem = menu.findItem(R.id.inspectItem);
				MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
				MenuItem item_createQuote = menu.findItem(R.id.createQuote);
				MenuItem item_createSO = menu.findItem(R.id.createSO);
				MenuItem item_createClaim = menu.findItem(R.id.createClaim);
				MenuItem item_delete = menu.findItem(R.id.delete);
				MenuItem item_copy = menu.findItem(R.id.copy);
				MenuItem item_reject = menu.findItem(R.id.reject);
				MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
				MenuItem item_needInfo = menu.findItem(R.id.needInfo);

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
				// For the second client, PDF printing comes back only when online and the form has
				// an id.
				if (ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getActivityInstance()) && (Utils.getInstance().isAClient("weber") && (MainActivity.getMainActivityInstance().getInspectionForm() != null
						&& MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))) {
					item_print_blank_pdf.setVisible(true);
					item_print_pdf.setVisible(true);
				}
			}
		}
	}

	/**
	 * Switches to a new form of the given type. An approved form switches at once; otherwise the
	 * user is asked to submit first, and declining switches without submitting.
	 */
	private void createNewForm(String formType) {
		// Use the hosting inspection activity when present, otherwise this fragment's activity
		Activity activity = (InspectionSpecs.getActivityInstance() instanceof InspectionFormActivity ||
				InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity)
				? (InspectionSpecs.getActivityInstance()) : (getActivity());
		if (inspectionForm != null && inspectionForm.getInspectionStatus() != null &&
				inspectionForm.getInspectionStatus().equalsIgnoreCase("approved")) {
			openNewForm(activity, formType);
		} else {
			//Alert dialog: Info-> "Do you want to Submit the Form?"
			CommonUtilities.getInstance().showDialog(activity, null, getString(R.string.info), "Do you want to Submit the Form?", "Yes", "No",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Submit when online, otherwise save locally
							if (CommonUtilities.getInstance().isInternetAvailable(getActivity())) {
								handleApproveButton();
							} else {
								saveForm(0);
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openNewForm(activity, formType);
						}
					});
		}
	}

    /**
     * Opens a new form of the selected type. Online, a held entity lock is released first and the
     * switch happens when the release task completes; offline, a form definition cached in the
     * local database is opened instead, or a not-applicable message is shown.
     */
    private void openNewForm(final Activity activity, final String selectedForm){
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            if(MainActivity.getMainActivityInstance().entityLockedToken!=null){
                // release the held entity lock before opening the new form
                Bundle args = new Bundle();
                JSONObject jObject = new JSONObject();
                try {
                    // The release request names the entity by id, category and code and carries
                    // the token MainActivity holds.
                    jObject.put("entityId", inspectionForm.getId());
                    jObject.put("entityType", inspectionForm.getFormCategory());
                    jObject.put("entityCode", "" + inspectionForm.getInspectionCode());

                    JSONObject entityLockInfoAttr = new JSONObject();
                    entityLockInfoAttr.put("holdLock", "Y");

                    jObject.put("entityLockInfo", entityLockInfoAttr);
                    jObject.put("lockToken", MainActivity.getMainActivityInstance().entityLockedToken);

                    args.putString("URL", "/entitylock/release");

                    new EntityLockAsyncTaskPost(MainActivity.getInstance(), jObject.toString(), args, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            MainActivity.getMainActivityInstance().isSelfAcquiredEntityLock = false;
                            MainActivity.getMainActivityInstance().isOutsideEntityLock = false;
                            MainActivity.getMainActivityInstance().entityLockedToken = null;
                            MainActivity.getMainActivityInstance().entityLockInfo = null;

                            moveToNewForm(activity, selectedForm);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                moveToNewForm(activity, selectedForm);
            }

        }
        else {
            // offline: open the form definition cached locally
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(inspectionForm.getRequestor().getCode()+"_"+selectedForm, "channelpartner_forms");
            // The cached document's key is the requestor code and the form type joined by an
            // underscore, in the channelpartner_forms source; its entityData string goes to the
            // new activity and the current one finishes.
            if(doc!=null){
                Bundle args = new Bundle();
                // This local String hides the inspectionForm field inside the block.
                String inspectionForm = (String) doc.getProperty("entityData");
                args.putBoolean("DOWNLOADD_FORM_DEF", true);
                MainActivity.getMainActivityInstance().setInspectionForm(null);
                args.putString("InspectionForm", inspectionForm);
                SBNavUtils sbWrapperManager = new SBNavUtils();
                sbWrapperManager.openNewActivity(getActivity(), "SB_INSPECTION", args);
                InspectionSpecs.getInstance();
                InspectionSpecs.getActivityInstance().finish();
            }else{
                CommonUtilities commonUtilities = CommonUtilities.getInstance();
                InspectionSpecs.getInstance();
                Activity activityInstance = InspectionSpecs.getActivityInstance();
                com.selvimex.androidutils.localization.LocalizationHelper localizationHelper = com.selvimex.androidutils.localization.LocalizationHelper.getInstance();
                InspectionSpecs.getInstance();
                commonUtilities.showDialog(activityInstance, null, "Info", localizationHelper.getLocaleMessageString(InspectionSpecs.getActivityInstance().getResources().getString(R.string.msg_label_form_not_applicable), "Form not applicable"), "ok");
            }
        }
    }

    /**
     * Requests the applicable form of the chosen type for the same requestor. The request is a
     * minimal Draft InspectionForm carrying the requestor type and code and two extension codes,
     * so the current form must have a requestor and an extension. The service path and body are
     * passed to the new activity and the current one finishes.
     */
    private void moveToNewForm(Activity activity, String selectedForm){
        if(inspectionForm!=null && selectedForm!=null && !selectedForm.isEmpty()){
            InspectionForm tempInsp = new InspectionForm();
            tempInsp.setFormInstance(new FormInstance());
            tempInsp.setFormCategory("InspectionForm");
            tempInsp.setInspectionStatus("Draft");
            tempInsp.setInspectionType(selectedForm);
            InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();
            inspectionFormRequestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            inspectionFormRequestor.setCode(inspectionForm.getRequestor().getCode());
            tempInsp.setRequestor(inspectionFormRequestor);

            EntityExtension entityExtension = new EntityExtension();
            entityExtension.setExtn02Code(inspectionForm.getExtension().getExtn02Code());
            entityExtension.setExtn01Code(inspectionForm.getExtension().getExtn01Code());
            tempInsp.setExtension(entityExtension);

            Bundle args = new Bundle();
            args.putBoolean("DOWNLOADD_FORM_DEF", true);
            args.putString("URL", "/inspectionForm/applicableForm");
            args.putString("postString", new Gson().toJson(tempInsp));
            MainActivity.getMainActivityInstance().setInspectionForm(null);
            SBNavUtils sbWrapperManager = new SBNavUtils();
            sbWrapperManager.openNewActivity(activity, "SB_INSPECTION", args);
            activity.finish();
        }
    }
    /**
     * Menu rules for the client checked in onCreateOptionsMenu. When no one else holds the lock,
     * Draft allows save and submit, and Pending allows the approve item plus save for the company
     * group. Print is shown whenever the status is known.
     */
    private void enableBlueStarMenuOptions(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_completed = menu.findItem(R.id.approve);
        MenuItem item_print_checklist = menu.findItem(R.id.printPdf);

        if(inspectionForm!=null && inspectionForm.getInspectionStatus()!=null){
            if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft"))){
                item_save.setVisible(true);
                item_submit.setVisible(true);
            }

            if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending"))){
                if(isAdmin()){
                    item_save.setVisible(true);
                }
                item_completed.setVisible(true);
            }
            item_print_checklist.setVisible(true);
        }
    }
    private boolean isTechnician(){
        return (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("technician"));
    }
    private boolean isDealer(){
        return (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("dealer"));
    }
    /**
     * The company group of the inspection source counts as admin here.
     */
    private boolean isAdmin(){
        return (Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company"));
    }
    private boolean isInEditMode(){
        if(!MainActivity.getMainActivityInstance().isOutsideEntityLock && inspectionForm.getInspectionStatus()!=null){
            if(inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft") || inspectionForm.getInspectionStatus().equalsIgnoreCase("NeedInfo")){
                return true;
            }
            else if(Utils.getInstance().getGroupName(InspectionSpecs.getInstance().getActivityInstance(), "SB_INSPECTION").equalsIgnoreCase("company") && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")){
                return true;
            }else
                return false;
        }
        return false;
    }
    /**
     * Role-driven menu for the PDI source. Every item starts hidden; each action is then enabled
     * when the role JSON grants its function code for the current status. Server actions also need
     * a stored form (id above 0) and a connection, changes need the form not to be view-only, and
     * Completed appears only offline.
     */
    private void enablePDIOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspectionForm1 = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isNetworkAvailable = ConnectionManager.getInstance().isInternetAvailable(InspectionSpecs.getInstance().getActivityInstance());
        String featureJsonStr = Utils.getInstance().getMenuOptionsRolesJson(InspectionSpecs.getInstance().getActivityInstance());
        // IS_ADMIN is itself a function code, checked against the current status like the others.
        boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "IS_ADMIN", inspectionForm1.getInspectionStatus());
        boolean isViewOnly = determineIsViewOnly(featureJsonStr, inspectionForm1.getInspectionStatus(), isAdmin);
        boolean isSaveAllowed = Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "SAVE", inspectionForm1.getInspectionStatus());

        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);
        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem createClaim = menu.findItem(R.id.createClaim);

        item_createSO.setVisible(false);
        createClaim.setVisible(false);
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

        if(inspectionForm1!=null && inspectionForm1.getInspectionStatus()!=null){
            if (inspectionForm1.getId() != null && inspectionForm1.getId() > 0) {
                if (isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "COPY", inspectionForm1.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "NEED_INFO", inspectionForm1.getInspectionStatus())) {
                    item_needInfo.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "RJCT", inspectionForm1.getInspectionStatus())) {
                    item_reject.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "DELETE", inspectionForm1.getInspectionStatus())) {
                    item_delete.setVisible(true);
                }
                if (isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "CREATE_QUOTE", inspectionForm1.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "APPR", inspectionForm1.getInspectionStatus())) {
                    item_approve.setVisible(true);
                }
                if (isNetworkAvailable && !isViewOnly && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "SUBMIT", inspectionForm1.getInspectionStatus())) {
                    item_submit.setVisible(true);
                }
                if (isNetworkAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }
            }

            // Save needs neither an id nor a connection: a role with SAVE, or an admin at Pending,
            // may save unless the form is view-only.
            if (!isViewOnly && (isSaveAllowed || (isAdmin && inspectionForm1.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }

            if (!isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(InspectionSpecs.getInstance().getActivityInstance(), featureJsonStr, "PDI", "CMPLTD", inspectionForm1.getInspectionStatus())) {
                item_completed.setVisible(true);
            }
        }
    }
    /**
     * Same scheme as the PDI version for the Inspection source, with these differences: copy needs
     * no connection, filtered print appears for any stored form, create-quote is decided by the
     * edit-mode flag and tenant, and some tenants hide more.
     */
    private void enableInspOptionMenusBasedOnFunctions(Menu menu) {
        InspectionForm inspectionForm1 = MainActivity.getMainActivityInstance().getInspectionForm();
        boolean isNetworkAvailable = ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance());
        String featureJsonStr = Utils.getInstance().getMenuOptionsRolesJson(MainActivity.getInstance());
        boolean isAdmin = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "IS_ADMIN", inspectionForm1.getInspectionStatus());
        boolean isViewOnly = determineIsViewOnly(featureJsonStr, inspectionForm1.getInspectionStatus(), isAdmin);
        boolean isSaveAllowed = Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "SAVE", inspectionForm1.getInspectionStatus());

        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_approve = menu.findItem(R.id.approve);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_completed = menu.findItem(R.id.completed);
        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem item_createClaim = menu.findItem(R.id.createClaim);
        MenuItem printFilterForm = menu.findItem(R.id.printFilterForm);
        MenuItem printFullForm = menu.findItem(R.id.printFullForm);

        item_createSO.setVisible(false);
        item_createClaim.setVisible(false);
        printFilterForm.setVisible(false);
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

        if (inspectionForm1 != null && inspectionForm1.getInspectionStatus() != null) {
            if (inspectionForm1.getId() != null && inspectionForm1.getId() > 0) {

                if(MainActivity.getMainActivityInstance().getInspectionForm()!=null && MainActivity.getMainActivityInstance().getInspectionForm().getId()!=null){
                    printFilterForm.setVisible(true);
                }

                if (Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "COPY", inspectionForm1.getInspectionStatus())) {
                    item_copy.setVisible(true);
                }

                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "NEED_INFO", inspectionForm1.getInspectionStatus())) {
                        item_needInfo.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "RJCT", inspectionForm1.getInspectionStatus())) {
                        item_reject.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "DELETE", inspectionForm1.getInspectionStatus())) {
                        item_delete.setVisible(true);
                    }

                }

                if (isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "CREATE_QUOTE", inspectionForm1.getInspectionStatus())) {
                    item_createQuote.setVisible(true);
                }

                // This overrides the role result above: create-quote shows only in edit mode for
                // the inspection source, and never for the tenant checked here.
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") && InspConstants.IS_IT_IN_EDIT_MODE == true){
                    if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                        item_createQuote.setVisible(false);
                    }else {
                        item_createQuote.setVisible(true);
                    }
                }else {
                    item_createQuote.setVisible(false);
                }

                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "APPR", inspectionForm1.getInspectionStatus())) {
                        item_approve.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    if (!isViewOnly && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "SUBMIT", inspectionForm1.getInspectionStatus())) {
                        item_submit.setVisible(true);
                    }

                }
                if (isNetworkAvailable) {
                    item_download.setVisible(false);
                    item_print_pdf.setVisible(true);
                    item_print_blank_pdf.setVisible(true);
                }

            }
            if (!isViewOnly && (isSaveAllowed || (isAdmin && inspectionForm1.getInspectionStatus().equalsIgnoreCase("Pending")))) {
                item_save.setVisible(true);
            }

            if (!isNetworkAvailable && Utils.getInstance().isMenuOptionEnabled(MainActivity.getInstance(), featureJsonStr, "Inspection", "CMPLTD", inspectionForm1.getInspectionStatus())) {
                item_completed.setVisible(true);
            }

            // tenant-specific overrides
            if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null){
                if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")){
                    item_copy.setVisible(false);
                    item_delete.setVisible(false);
                }
                else if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")){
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
            }
        }
    }

    /**
     * Decides whether the form can only be viewed. Approved, Deleted and Rejected are always
     * view-only; a role with IS_USER may edit only Draft and NeedInfo; a role with neither IS_USER
     * nor the admin privilege may edit nothing. Example: IS_USER at Pending is view-only, while an
     * admin without IS_USER at Pending may edit.
     */
    private boolean determineIsViewOnly(String role, String inspectionStatus, boolean hasInspectionHandlingPrivilege) {
        boolean isViewOnly = false;
        boolean isUserMenuOptionEnabled = Utils.getInstance().isMenuOptionEnabled(
                InspectionSpecs.getInstance().getActivityInstance(), role, InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS") ? "PDI" : "Inspection", "IS_USER", inspectionStatus);

        if (inspectionStatus.equalsIgnoreCase("Approved") ||
                inspectionStatus.equalsIgnoreCase("Deleted") ||
                inspectionStatus.equalsIgnoreCase("Rejected")) {
            isViewOnly = true;
        } else if (isUserMenuOptionEnabled && !inspectionStatus.equalsIgnoreCase("NeedInfo") && !inspectionStatus.equalsIgnoreCase("Draft")) {
            isViewOnly = true;
        } else if(!hasInspectionHandlingPrivilege && !isUserMenuOptionEnabled) {
            isViewOnly = true;
        }

        return isViewOnly;
    }
    /**
     * Copy and delete for the PDI source follow access checks by status and need master_id and a
     * known status.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus()))
                item_copy.setVisible(true);
            else
                item_copy.setVisible(false);
        } else {
            item_copy.setVisible(false);
        }

        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }
        } else {
            item_delete.setVisible(false);
        }
    }

    /**
     * Copy and delete for the Inspection source follow the matching access checks; two tenants
     * then hide more items.
     */
    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_filter_pdf = menu.findItem(R.id.printFilterForm);
        MenuItem item_print_full_pdf = menu.findItem(R.id.printFullForm);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem item_createClaim = menu.findItem(R.id.createClaim);
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_inspect = menu.findItem(R.id.inspectItem);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);

        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }
        } else {
            item_copy.setVisible(false);
        }

        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }
        } else {
            item_delete.setVisible(false);
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
                item_copy.setVisible(false);
                item_delete.setVisible(false);
            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
                item_delete.setVisible(false);
                item_download.setVisible(false);
                item_copy.setVisible(false);
                item_createQuote.setVisible(false);
                item_createSO.setVisible(false);
                item_createClaim.setVisible(false);
                item_print_full_pdf.setVisible(false);
                item_print_blank_pdf.setVisible(false);
                item_print_filter_pdf.setVisible(false);
                item_reject.setVisible(false);
                item_needInfo.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (item.getItemId() == R.id.saveItem) {

                FloatingMenuHelper.closeNavigationDrawer();
                // The navigation drawer is closed before saving.
                saveForm1(0);
                return true;
            } else if (item.getItemId() == R.id.submit) {
                handleSubmitButton();
                return true;
            }
        } else {
            if (item.getItemId() == R.id.saveItem) {

                FloatingMenuHelper.closeNavigationDrawer();
                ExpandableListFragment.isNewInspect = false;
                saveForm(0);
                return true;
            } else if (item.getItemId() == R.id.submit) {
                // For this client the submit item runs the approve flow.
                if (Utils.getInstance().isAClient("weber")) {
                    handleApproveButton();
                    return true;
                } else {
                    handleSubmitButton();
                    return true;
                }
            } else if (item.getItemId() == R.id.approve) {
                handleApproveButton();
                return true;
            } else if (item.getItemId() == R.id.reject) {
                showConfirmationDialog("Reject");
                return true;
            } else if (item.getItemId() == R.id.needInfo) {
                showConfirmationDialog("Need Info");
                return true;
            } else if (item.getItemId() == R.id.completed) {

                // Completed toggles the ready-to-sync state of the offline copy.
                formCompletion(item);
                return true;
            } else if (item.getItemId() == R.id.reopen) {
                handleReOpenButton();
                return true;
            } else if (item.getItemId() == R.id.copy) {
                InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
                return true;
            } else if (item.getItemId() == R.id.delete) {
                InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
                return true;
            } else if (item.getItemId() == R.id.download) {
                InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
                return true;
            } else if (item.getItemId() == R.id.printPdf) {
                // All print variants call /inspectionForm/generatePdf; the printBlankPdf,
                // filterPdf and fullPdf flags in the bundle choose the variant.
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    InspectionActionHandler.getInstance().formPrintPdf(InspectionSpecs.getActivityInstance(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.printBlankPdf) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf(InspectionSpecs.getActivityInstance(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.printFilterForm) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", false);
                    bundle.putBoolean("filterPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.printFullForm) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", false);
                    bundle.putBoolean("filterPdf", false);
                    bundle.putBoolean("fullPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.createQuote) {
                if (inspectionForm != null) {
                    if (inspectionForm.getId() != null) {
                        InspectionActionHandler.getInstance().createQuote(inspectionForm);
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.createSO) {
                if (inspectionForm != null) {
                    if (inspectionForm.getId() != null) {
                        InspectionActionHandler.getInstance().createSO(inspectionForm, false);
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.createClaim) {
                if (inspectionForm != null) {
                    if (inspectionForm.getId() != null) {
                        InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs last in both general menu branches, so the Completed item ends hidden there whatever
     * the status rules set.
     */
    public void setReadyToSyncStatus(MenuItem item) {
        mCompletedMenu.setVisible(false);
    }

    /**
     * Replaces the save and submit titles with localized labels when they exist; both menu items
     * must already be found.
     */
    protected void displayLocaleLabels() {

        if(
                LocalizationHelper.getLabelDisplayValue(
                        MainActivity.getInstance().getResources().getString(R.string.Label_Save)) != null) {

            mSaveMenu.setTitle(
                    LocalizationHelper.getLabelDisplayValue(
                            MainActivity.getInstance().getResources().getString(R.string.Label_Save)));
        }

        if(
                LocalizationHelper.getLabelDisplayValue(
                        MainActivity.getInstance().getResources().getString(R.string.Label_Submit)) != null) {

            mSubmitMenu.setTitle(
                    LocalizationHelper.getLabelDisplayValue(
                            MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }

    }

    /**
     * Moves one step back and redraws. In single-question mode it steps to the previous question,
     * else to the last question of the previous section, else to the last section and question of
     * the previous group; at the very first question nothing moves. In multi-question mode it
     * steps by section only.
     */
    private void handleLeftArrow() {

        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        if(ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
            if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                if (fieldGroupIndex > 0) {
                    fieldGroupIndex--;
                } else if (fieldGroupIndex == 0) {
                    if (childIndex > 0) {
                        childIndex--;
                        // childIndex changes before getFieldGroupLength is called, so the length
                        // is that of the new section. Example: going back from question 0 of a
                        // section into one with 4 questions lands on index 3.
                        fieldGroupIndex = getFieldGroupLength() - 1;
                    } else if (childIndex == 0) {
                        if (groupIndex > 0) {
                            groupIndex--;
                            childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                            fieldGroupIndex = getFieldGroupLength() - 1;
                        }
                    }
                }
                int fieldGroupCount = getFieldGroupLength();
                setQuestions(groupIndex, childIndex);
                fieldGroupSpinner.setSelection(fieldGroupIndex);
                setQuestionsCount();
                // The left arrow hides once the first question of the first section is reached.
                if(groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }else {
                if (childIndex > 0) {
                    childIndex--;
                } else if (groupIndex > 0) {
                    groupIndex--;
                    childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                }
                if (groupIndex == 0 && childIndex == 0) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The progress dialog is shown from a posted Runnable, so it appears only after this
        // method, including setFields, has returned.
        final Handler progressBarHandler = new Handler();
        progressBarHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    /**
     * Mirror of handleLeftArrow: next question, else first question of the next section, else
     * first section of the next group; at the end nothing moves.
     */
    private void handleRightArrow()

    {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        if(ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            int groupCount = ExpandableListFragment.sectionGroup.size();
            int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
            if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                int fieldGroupCount = getFieldGroupLength();
                if (fieldGroupIndex < fieldGroupCount - 1) {
                    fieldGroupIndex++;
                } else if (childIndex < childCount - 1) {
                    childIndex++;
                    // The counts are refreshed for the section just entered, so the end check
                    // below compares against it. Example: in a last section with 4 questions,
                    // reaching index 3 hides the right arrow.
                    fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;
                } else if (groupIndex < groupCount - 1) {
                    groupIndex++;
                    childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;
                    fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;
                }
                setQuestions(groupIndex, childIndex);
                fieldGroupSpinner.setSelection(fieldGroupIndex);
                setQuestionsCount();
                if (groupIndex == groupCount - 1 && childIndex == childCount - 1 && fieldGroupIndex == fieldGroupCount - 1) {
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }
            }else {
                if (childIndex < childCount - 1) {
                    childIndex++;
                } else if (groupIndex < groupCount - 1) {
                    groupIndex++;
                    childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;
                }
                if (groupIndex == groupCount - 1 && childIndex == childCount - 1) {
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
        final Handler progressBarHandler = new Handler();
        progressBarHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    /**
     * Tells the caller whether a previous page exists: false at the first section, and in
     * single-question mode only at its first question.
     */
    public boolean movePreviousScreen() {
        if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
            int fieldGroupCount = getFieldGroupLength();
            if(groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)){
                return false;
            }
        }else {
            if (groupIndex == 0 && childIndex == 0) {
                return false;
            }
        }
        return true;
    }

    // Number of field groups in the current section, or of question pages when the field is not a group
    private int getFieldGroupLength() {
        int fieldgroupLength = 0;
        // Either branch yields the number of top-level fields of the current section: directly
        // from ExpandableListFragment when the current field is a field group, otherwise from
        // mForm through listItems, which holds one list per field. The indices must be valid,
        // since the type check reads the field at fieldGroupIndex.
        if(ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null &&
                ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null &&
                ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")){
            fieldgroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
        } else {
            setQuestionsList(groupIndex, childIndex);
            fieldgroupLength = listItems.size();
        }
        return fieldgroupLength;
    }

	/**
	 * Sets the action bar title. The tenant checked first shows the app name, the master id and
	 * the status name, spelling NeedInfo as Need Info; the others show the given name, the
	 * inspection code and the catalog name of the status, or the raw status when the catalog has
	 * none. Nothing is set when the form or its status is missing.
	 */
	public void showHeader(String formDisplayName) {
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			if(MainActivity.getMainActivityInstance().getFormStatusName().equalsIgnoreCase("NeedInfo")){
				InspectionFormActivity.getInstance().setActionBarTitle(getResources().getString(R.string.kcma_app_name)+" # "+ExpandableListFragment.mast_id+" Need Info");
			}else {
				InspectionFormActivity.getInstance().setActionBarTitle(getActivity().getResources().getString(R.string.kcma_app_name)+" # "+ExpandableListFragment.mast_id+" "+MainActivity.getMainActivityInstance().getFormStatusName());

			}
		}else {
			if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
				String statusName = CatalogUtils.getInstance().getNameFromCatalog(InspectionFormActivity.getInstance(), "InspectionStatus", inspectionForm.getInspectionStatus());
				if (statusName != null)
					InspectionFormActivity.getInstance().setActionBarTitle(formDisplayName + " # " + ExpandableListFragment.master_InspectionCode + " " + statusName);
				else
					InspectionFormActivity.getInstance().setActionBarTitle(formDisplayName + " # " + ExpandableListFragment.master_InspectionCode + " " + inspectionForm.getInspectionStatus());
			}
		}
	}

	/**
	 * Chooses the page label from the source: the PDI label for SB_FORMS, the inspection label for
	 * SB_INSPECTION with the app name as fallback, and an empty string for any other source.
	 */
	public String displayActionBarTitle(){
		String formDisplayName = "";
		if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI))!=null)
			formDisplayName = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_PDI));
			else
				formDisplayName = MainActivity.getInstance().getResources().getString(R.string.Label_PDI);
		} else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Inspection))!=null)
			formDisplayName = LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Inspection));
			else
				formDisplayName = MainActivity.getInstance().getResources().getString(R.string.app_name);
		}
		return  formDisplayName;
	}

	/**
	 * Refreshes the page on return. Unless an attachment result has just come back, the form is
	 * read again from MainActivity, the static widget maps of FormFragment and FormAttachmentsView
	 * are replaced and the current section redrawn. It then clears that flag, registers the
	 * fragment for navigation, sets the title, and registers the receiver that onPause removes.
	 */
	public void onResume() {
		super.onResume();
		activityInstanceFroOTP=getActivity();
		// When an attachment activity has just delivered a result, the form is not read again and
		// nothing is redrawn here.
		if(!FormAttachmentsView.isOnActivityResultCalled) {
			inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		}
		if(!FormAttachmentsView.isOnActivityResultCalled&&inspectionForm!=null&&inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null &&
				inspectionForm.getFormInstance().getFormDefinition().getForm() != null &&
				inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups() != null &&
				inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size() > 0) {
	if(inspectionForm.getInspectionStatus()!=null){
		inspFormStatus = inspectionForm.getInspectionStatus();
	}
			// Fresh maps replace the ones filled by the previous drawing before setFields draws
			// again.
			FormFragment.imagesLayout = new HashMap<>();
			FormFragment.attachmentLayout = new HashMap<>();
			FormAttachmentsView.sectionImagesLayout = new HashMap<>();
			FormAttachmentsView.isRemoveAllWidgets = true;
			mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
			setQuestions(groupIndex,childIndex);
			setFields(groupIndex,childIndex);
			InspectionFormActivity.getInstance().invalidateOptionsMenu();

		}else if(!FormAttachmentsView.isOnActivityResultCalled && inspectionForm != null &&inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition()!=null && inspectionForm.getFormInstance().getFormDefinition().getForm()!=null &&
                inspectionForm.getFormInstance().getFormDefinition().getForm().getFields()!=null&& inspectionForm.getFormInstance().getFormDefinition().getForm().getFields().size()>0 ) {
			if(inspectionForm.getInspectionStatus()!=null){
				inspFormStatus = inspectionForm.getInspectionStatus();
			}
			FormFragment.imagesLayout = new HashMap<>();
			FormFragment.attachmentLayout = new HashMap<>();
			FormAttachmentsView.sectionImagesLayout = new HashMap<>();
			FormAttachmentsView.isRemoveAllWidgets = true;
			mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
			setQuestions(groupIndex,childIndex);
			setFields(groupIndex,childIndex);
			InspectionFormActivity.getInstance().invalidateOptionsMenu();

		}
		// Cleared here, so only the resume directly after an attachment result is skipped.
		FormAttachmentsView.isOnActivityResultCalled = false;
		ApplicationContext.mFragmentName = "FORM_DEF_FRAGMENT";
		NavigationHandler.getInstance().setCurrentFragment(this);
		
		showHeader(displayActionBarTitle());
		registerBR();
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		// For this client a Pending form cannot have its sections toggled N/A.
		if(Utils.getInstance().isAClient("csmd")) {
			if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending")) {
				notApplyBtn.setEnabled(false);
			}
		}
      
        // The inspection template is loaded from assets into MainActivity only while its field
        // mapping is unset; a parse failure is printed and ignored.
        try {
            if(MainActivity.getMainActivityInstance().getJsonObjectInspectionFormFieldMapping() == null){
                    String strInspectionTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),"inspection_template_domain.json");
                    MainActivity.getMainActivityInstance().setStrInspectionFormTemplate(strInspectionTemplate);
                    JSONObject jsonObject = new JSONObject(strInspectionTemplate);
                    MainActivity.getMainActivityInstance().setJsonObjInspectionFormTemplate(jsonObject);
            }

        }catch (Exception e){e.printStackTrace();}

		// This tenant also refreshes the login type and master_status and registers again;
		// registerBR unregisters first, so one registration remains.
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			master_status = inspectionForm.getInspectionStatus();
			if(InspectionFormActivity.getInstance().isFromFormBuilder){
				setHasOptionsMenu(false);
			}else {
				setHasOptionsMenu(true);
			}
			registerBR();
		}
	}
	/**
	 * Shows the fields of the selected section, or of the whole form when it has no section groups.
	 *
	 */
	public void setFields(int groupPos, int childPos) {
		
		List<Field> fields = null;

		// With section groups, single-question mode renders the whole section when the current
		// field is a field group, or the single question that listItems holds at fieldGroupIndex;
		// multi-question mode renders the whole section. The titles come from the first localized
		// name of the group and section labels.
		if(mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {

			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
				fieldGroupTextLayout.setVisibility(View.VISIBLE);

				if(ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType()!=null &&
						ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")){
					fields = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields();
				}else{
					setQuestionsList(groupPos, childPos);
					fields=listItems.get(fieldGroupIndex);

				}

			}else{
				fieldGroupTextLayout.setVisibility(View.GONE);
				fields = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields();
			}

			if(mForm.getSectionGroups().get(groupPos).getLabel() != null && mForm.getSectionGroups().get(groupPos).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupPos).getLabel().getIntl().size() > 0 &&
					mForm.getSectionGroups().get(groupPos).getLabel().getIntl().get(0).getName() != null){
				textTitle.setText(mForm.getSectionGroups().get(groupPos).getLabel().getIntl().get(0).getName().toString());
			}else{
				textTitle.setText("");
			}

			if(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel() != null &&
					mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl() != null &&
					mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl().size() > 0 &&
					mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl().get(0).getName() != null){
				subTitle.setText(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getLabel().getIntl().get(0).getName().toString());
			}else{
				subTitle.setText("");
			}

			// The N/A flags and toggle are refreshed before the old widgets are removed and
			// FormFragment draws the new list.
			setNAFlagStatus(mForm, groupPos, childPos);
			checkForNotApplicableBtn();
			mainLayout.removeAllViews();
			activity.init(getActivity(), fields, mForm, mainLayout, fieldGroupsLayout,inspFormStatus,progressBar, groupIndex,childIndex,fieldGroupIndex);
			activity.getCatalogs();

		}
		else if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0){

			// Flat form: fields marked isdynamic or Add, except tables, are replaced by their
			// instances, so each instance is drawn as its own field.
			if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
				fieldGroupTextLayout.setVisibility(View.VISIBLE);
				fields = mForm.getFields();
				if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0){

					List<Field> fields1 = new ArrayList<Field>();
					for(int count = 0;count<mForm.getFields().size();count++){
						if(mForm.getFields().get(count).getAttrs() != null && !mForm.getFields().get(count).getType().equalsIgnoreCase("table") &&
								isDynamicAddEnabled(mForm.getFields().get(count).getAttrs())) {
							fields1.addAll(mForm.getFields().get(count).getInstance());

						}else {
							fields1.add(mForm.getFields().get(count));
						}
					}
					fields = fields1;

				}
			}
			else {
				fieldGroupTextLayout.setVisibility(View.GONE);

				fields = mForm.getFields();
				// Expand dynamic fields into their instances
				if(mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0){
					List<Field> fields1 = new ArrayList<Field>();
					for(int count = 0;count<mForm.getFields().size();count++){
						if(mForm.getFields().get(count).getAttrs() != null && !mForm.getFields().get(count).getType().equalsIgnoreCase("table") &&
								isDynamicAddEnabled(mForm.getFields().get(count).getAttrs())) {

							// A dynamic section-group field is kept in step with the form's
							// equipment list: instances whose mapKey matches no equipment serial
							// are removed, and one instance is added for each equipment entry
							// beyond the current instance count.
							Field field = mForm.getFields().get(count);
							if(field.getType().equalsIgnoreCase("sectiongroup") && isDynamicEnabled(field.getAttrs())){
								if(field.getInstance()!=null && field.getInstance().size()>0 &&
										MainActivity.getMainActivityInstance().getInspectionForm()!=null &&
										MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()!=null &&
										MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size()>0){

									boolean instanceRemovedOrAdded = false;
									for (int i = 0; i < field.getInstance().size(); i++) {
										Field instDynamicField = field.getInstance().get(i);
										boolean isExist = isInstanceExist(instDynamicField.getMapKey());


										// Once an instance has been removed, each later instance
										// that still matches is passed again to
										// FormFragment.addSectionGroupField with its index,
										// labelled SKU# and its position for the client checked
										// here, or by equipment serial otherwise.
										if (instanceRemovedOrAdded && isExist) {
											if(Utils.getInstance().isAClient("LP")){
												FormFragment.addSectionGroupField(mForm, field, "SKU# " + (i+1), field.getInstance().get(i).getMapKey(), i);
											}else {
												String equName = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i).getEquipmentSerial();
												FormFragment.addSectionGroupField(mForm, field, equName, equName, i);
											}

										}

										if (!isExist) {
											if(instDynamicField.getMapKey()!=null) {
												field.getInstance().remove(instDynamicField);
												// Stepping i back revisits the element that moved
												// into the removed slot.
												i--;
												instanceRemovedOrAdded = true;
											}
										}
									}


									int equipmentSize = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().size();
									// Missing instances start at the current instance count, so
									// with 2 instances and 4 equipment entries indices 2 and 3 are
									// added.
									for (int i = field.getInstance().size(); i < equipmentSize; i++) {

										if(Utils.getInstance().isAClient("LP")){


											// For this client the new key is the previous
											// instance's numeric mapKey plus one, and that number
											// is also written as the equipment's serial. Example:
											// previous key "2" at i 3 gives key "3" and label SKU#
											// 4. A non-numeric key makes parseInt throw.
											String equName = field.getInstance().get(i - 1).getMapKey();
											if (equName == null) {
												equName = "";
											} else {
												equName = Integer.parseInt(field.getInstance().get(i - 1).getMapKey()) + 1 + "";
												if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i)!=null) {
													InspectionFormEquipment eq = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i);
													eq.setEquipmentSerial(equName);
												}
											}
												FormFragment.addSectionGroupField(mForm, field, "SKU# "+(i+1), equName, -1);
										}else {
											String equName = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments().get(i).getEquipmentSerial();
											FormFragment.addSectionGroupField(mForm, field, equName, equName, -1);
										}
									}

									// The instance ids are then renumbered, starting after the
									// last id in the form, found by descending into the last
									// field.
									instanceStartRepeatableId = getLastFieldIdFromFormFields(mForm.getFields().get(mForm.getFields().size() - 1));
									getUpdatedFieldIds(mForm.getFields().get(count).getInstance(), instanceStartRepeatableId);

								}
							}
							fields1.addAll(mForm.getFields().get(count).getInstance());

						}else if(mForm.getFields().get(count).getAttrs() != null && !mForm.getFields().get(count).getType().equalsIgnoreCase("table") &&
								isFieldAddEnabled(mForm.getFields().get(count).getAttrs())) {
							fields1.addAll(mForm.getFields().get(count).getInstance());

						}else {
							fields1.add(mForm.getFields().get(count));
						}
					}
					fields = fields1;

				}
			}

			mainLayout.removeAllViews();
			// This path draws on the InspectionSpecs activity and refreshes its menu.
			activity.init(InspectionSpecs.getActivityInstance(), fields, mForm, mainLayout, fieldGroupsLayout,inspFormStatus,progressBar, groupIndex,childIndex,fieldGroupIndex);
			activity.getCatalogs();
			InspectionSpecs.getActivityInstance().invalidateOptionsMenu();

		}

		
	}


	/**
	 * True when some equipment's serial equals the given key, ignoring case; a null or empty key
	 * or serial never matches.
	 */
	public boolean isInstanceExist(String serailNumber){
		boolean isInstanceExist = false;
		for(InspectionFormEquipment equipment :MainActivity.getMainActivityInstance().getInspectionForm().getInspectionEquipments()){
			if(equipment.getEquipmentSerial()!=null && !equipment.getEquipmentSerial().isEmpty() &&
					serailNumber!=null && !serailNumber.isEmpty() &&
					serailNumber.equalsIgnoreCase(equipment.getEquipmentSerial())){
				isInstanceExist = true;
				break;
			}
		}
		return isInstanceExist;
	}

	/**
	 * True when any attribute is isdynamic=Y or Add=Y, with names and values compared ignoring
	 * case.
	 */
	private boolean isDynamicAddEnabled(List<FieldProperties> attributesList ){
		boolean isDynamic = false;
		for(int att = 0 ;att<attributesList.size();att++){
			if(attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y") ||
				attributesList.get(att).getName().equalsIgnoreCase("Add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")		){
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}

	/**
	 * Only isdynamic=Y counts here.
	 */
	private boolean isDynamicEnabled(List<FieldProperties> attributesList ){
		boolean isDynamic = false;
		for(int att = 0 ;att<attributesList.size();att++){
			if(attributesList.get(att).getName().equalsIgnoreCase("isdynamic") && attributesList.get(att).getValue().equalsIgnoreCase("Y")){
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}

	/**
	 * Only Add=Y counts here.
	 */
	private boolean isFieldAddEnabled(List<FieldProperties> attributesList ){
		boolean isDynamic = false;
		for(int att = 0 ;att<attributesList.size();att++){
			if(attributesList.get(att).getName().equalsIgnoreCase("Add") && attributesList.get(att).getValue().equalsIgnoreCase("Y")){
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}


	public void updateList(int position) {
		mainLayout.removeViewAt(position);
		resultLayout.setVisibility(View.VISIBLE);
		mainLayout.addView(resultLayout, position);
	}
	
	/**
	 * Hides the keyboard and removes the receiver registered in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance().hideSoftKeyboard(InspectionFormActivity.getInstance());
		unregisterBR();
	}

	// Register Broadcast Reciever
	private void registerBR() {
		// Any earlier registration is removed first, so repeated calls leave one. The tenant that
		// gets save results by broadcast listens only for those; all others listen only for
		// connectivity.
		unregisterBR();
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null
				&&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
			registerAppReceiver(new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));

		}else {
			registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));
		}
	}

	/**
	 * From API 33 the receiver is registered as not exported, so only this app's broadcasts reach
	 * it. Below 33 the flag does not exist, so the receiver asks for the app's own signature
	 * permission instead, which other apps do not hold.
	 */
	private void registerAppReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MainActivity.getInstance().registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			MainActivity.getInstance().registerReceiver(receiver, filter,
					MainActivity.getInstance().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	// Un-Register Broadcast Reciever
	private void unregisterBR() {
		// unregisterReceiver throws for a receiver that is not registered; catching it lets the
		// first registration, or a second onPause, go on with only a printed trace.
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Adding for questions mapping
	private void setQuestionsList (int groupPos, int childPos){

		// Each top-level field becomes its own one-element list, so fields a, b, c give [[a], [b],
		// [c]] and listItems.get(fieldGroupIndex) is one question. The list stays empty when the
		// form has no groups or the section no fields.
		listItems = new ArrayList<>();

		if(mForm!=null &&mForm.getSectionGroups()!=null&&mForm.getSectionGroups().size()>0 && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields()!=null && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size()>0){
			List<Field> tempList = new ArrayList<Field>();
			for(int j=0; j<mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size(); j++){
				tempList.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(j));
				listItems.add(tempList);
				tempList = new ArrayList<Field>();
			}
		}
	}

    //Builds the question labels and error states of the selected section and fills the spinner
    public void setQuestions(int groupPos, int childPos) {
        // Both lists are rebuilt from scratch, one entry per top-level field, in field order.
        questionArray.clear();
        questionStatus.clear();

        if (mForm != null && mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {

            for (int i = 0; i < mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().size(); i++) {

                boolean isEachFieldHasError = false;

                // Instruction and field-group entries carry nested fields, so the entry is marked
                // when any nested field has a message; any other field is marked by its own id.
                if (mForm != null && mForm.getSectionGroups() != null
                        && mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getType().equals("instruction") ||
                        mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getType().equals("fieldGroup")) {
                    if (mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    int fieldListSize = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getFieldList().size();

                    for (int j = 0; j < fieldListSize; j++) {
                        Field field = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getFieldList().get(j);

                        if (isErrorExists(field)) {
                            isEachFieldHasError = true;
                            break;
                        } else {
                            isEachFieldHasError = false;
                        }
                    }
                } else {

                    if (mForm != null && mForm.getSectionGroups() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getSectionGroups().get(groupPos).getSections().get(childPos).getFields().get(i);
                    if (isErrorExists(field)) {
                        isEachFieldHasError = true;
                    } else
                        isEachFieldHasError = false;
                }

                if (isEachFieldHasError) {
                    questionStatus.add("true");
                } else
                    questionStatus.add("false");

            }

            // The lists are copied into String arrays for the adapter; totalQuestions follows the
            // adapter count, and the counter text uses currQuestion as setQuestionsCount last left
            // it.
            if (questionArray != null && questionArray.size() > 0) {
                Object[] mStringArray = questionArray.toArray();
                Object[] mStatusArray = questionStatus.toArray();

                String mStringArray1[] = new String[questionArray.size()];
                String mStatusArray1[] = new String[questionStatus.size()];

                for (int ind = 0; ind < mStringArray.length; ind++) {
                    mStringArray1[ind] = (String) mStringArray[ind];
                    mStatusArray1[ind] = (String) mStatusArray[ind];
                }

                adapter = new SpinnerAdapter(MainActivity.getInstance(), mStringArray1, mStatusArray1);

                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText(String.valueOf(currQuestion + 1) + " of " + totalQuestions);
            }
        } else if (mForm != null && mForm.getFields() != null && mForm.getFields().size() > 0) {

            // Flat forms use the same rules over the form's own field list.
            for (int i = 0; i < mForm.getFields().size(); i++) {
                boolean isEachFieldHasError = false;

                if (mForm != null && mForm.getFields() != null &&
                        mForm.getFields().get(i).getType().equals("instruction")
                        || mForm.getFields().get(i).getType().equals("fieldGroup")) {
                    if (mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    int fieldListSize = mForm.getFields().get(i).getFieldList().size();

                    for (int j = 0; j < fieldListSize; j++) {
                        Field field = mForm.getFields().get(i).getFieldList().get(j);
                        if (isErrorExists(field)) {
                            isEachFieldHasError = true;
                            break;
                        } else {
                            isEachFieldHasError = false;
                        }
                    }
                } else {

                    if (mForm.getFields().get(i).getLabel() != null && mForm.getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getFields().get(i).getLabel().getIntl().size() > 0 && mForm.getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getFields().get(i);
                    if (isErrorExists(field)) {
                        isEachFieldHasError = true;
                    } else
                        isEachFieldHasError = false;
                }

                if (isEachFieldHasError) {
                    questionStatus.add("true");
                } else
                    questionStatus.add("false");
            }

            if (questionArray != null && questionArray.size() > 0) {
                Object[] mStringArray = questionArray.toArray();
                Object[] mStatusArray = questionStatus.toArray();

                String mStringArray1[] = new String[questionArray.size()];
                String mStatusArray1[] = new String[questionStatus.size()];

                for (int ind = 0; ind < mStringArray.length; ind++) {
                    mStringArray1[ind] = (String) mStringArray[ind];
                    mStatusArray1[ind] = (String) mStatusArray[ind];
                }

                adapter = new SpinnerAdapter(MainActivity.getInstance(), mStringArray1, mStatusArray1);

                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText(String.valueOf(currQuestion + 1) + " of " + totalQuestions);
            }

        } else if (mForm != null && mForm.getSections() != null && mForm.getSections().size() > 0) {

            // A form with sections only uses childPos as the section index.
            for (int i = 0; i < mForm.getSections().get(childPos).getFields().size(); i++) {
                boolean isEachFieldHasError = false;

                if (mForm.getSections().get(childPos).getFields().get(i).getType().equals("instruction") ||
                        mForm.getSections().get(childPos).getFields().get(i).getType().equals("fieldGroup")) {
                    if (mForm.getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    int fieldListSize = mForm.getSections().get(childPos).getFields().get(i).getFieldList().size();

                    for (int j = 0; j < fieldListSize; j++) {
                        Field field = mForm.getSections().get(childPos).getFields().get(i).getFieldList().get(j);
                        if (isErrorExists(field)) {
                            isEachFieldHasError = true;
                            break;
                        } else {
                            isEachFieldHasError = false;
                        }
                    }
                } else {

                    if (mForm.getSections().get(childPos).getFields().get(i).getLabel() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl() != null &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().size() > 0 &&
                            mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName() != null) {

                        questionArray.add(mForm.getSections().get(childPos).getFields().get(i).getLabel().getIntl().get(0).getName().toString());
                    } else {
                        questionArray.add("");
                    }

                    Field field = mForm.getSections().get(childPos).getFields().get(i);
                    if (isErrorExists(field)) {
                        isEachFieldHasError = true;
                    } else
                        isEachFieldHasError = false;
                }

                if (isEachFieldHasError) {
                    questionStatus.add("true");
                } else
                    questionStatus.add("false");
            }

            if (questionArray != null && questionArray.size() > 0) {
                Object[] mStringArray = questionArray.toArray();
                Object[] mStatusArray = questionStatus.toArray();

                String mStringArray1[] = new String[questionArray.size()];
                String mStatusArray1[] = new String[questionStatus.size()];

                for (int ind = 0; ind < mStringArray.length; ind++) {
                    mStringArray1[ind] = (String) mStringArray[ind];
                    mStatusArray1[ind] = (String) mStatusArray[ind];
                }

                adapter = new SpinnerAdapter(MainActivity.getInstance(), mStringArray1, mStatusArray1);

                fieldGroupSpinner.setAdapter(adapter);
                totalQuestions = adapter.getCount();
                tvSpinner.setText(String.valueOf(currQuestion + 1) + " of " + totalQuestions);
            }

        }
    }

    //Checks whether the field group at index i is skipped or holds data
    protected boolean getValidateData(Section section, int i, boolean isHasData) {

        // The group counts as answered when it is skipped, a checkbox is Y, or a non-empty catalog
        // or text answer is followed by a field that isErrorField passes or that has attachments.
        // The loop breaks on the first positive field, so otherwise the last field checked
        // decides, and the incoming isHasData is overwritten. Example: catalog "OK" followed by a
        // photo field with no message gives true.
        for (int j = 0; j < section.getFields().get(i).getFieldList().size(); j++) {

            Field field = section.getFields().get(i).getFieldList().get(j);

            if (section.getFields().get(i).getSkiprules() != null && section.getFields().get(i).getSkiprules().equals("Y")) {
                isHasData = true;
                break;
            } else if (field.getValue() != null) {

                if (field.getType().equals("checkbox") && field.getValue().equals("Y")) {
                    isHasData = true;
                    break;
                } else if (field.getType().equals("catalog") && !field.getValue().equals("") && section.getFields().get(i).getFieldList().size() > j + 1) {
                    Field nextfield = section.getFields().get(i).getFieldList().get(j + 1);

                    if (isErrorField(nextfield)) {
                        isHasData = true;
                        break;
                    } else {
                        if (nextfield.getAttachments() != null && nextfield.getAttachments().size() > 0) {
                            isHasData = true;
                            break;
                        } else
                            isHasData = false;
                    }
                } else if (field.getType().equals("text") && !field.getValue().equals("")) {

                    if (section.getFields().get(i).getFieldList().size() > j + 1) {
                        Field nextfield = section.getFields().get(i).getFieldList().get(j + 1);
                        if (isErrorField(nextfield)) {
                            isHasData = true;
                            break;
                        } else {
                            if (nextfield.getAttachments() != null && nextfield.getAttachments().size() > 0) {
                                isHasData = true;
                                break;
                            } else
                                isHasData = false;
                        }
                    } else
                        isHasData = false;
                } else
                    isHasData = false;

            } else {
                if (field.getSkiprules() != null && field.getSkiprules().equals("Y")) {
                    isHasData = true;
                    break;
                } else {
                    isHasData = false;
                }
            }
        }
        return isHasData;
    }

    //Returns false when the field has an error message, true otherwise
    protected boolean isErrorField(Field field) {
        boolean isHasData = false;
        boolean isVeifiedAppMsgs = false;
        // The validation response must exist; field ids are compared as strings with the map keys.
        for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
            isVeifiedAppMsgs = true;

            String fieldkey = entry.getKey();
            if (String.valueOf(field.getId()).equals(fieldkey)) {
                return isHasData;
            }
        }
        if (isVeifiedAppMsgs) {
            if (!isHasData) {
                isHasData = true;
            }
        } else {
            isHasData = true;
        }

        return isHasData;
    }

    //To fetch field error
    private boolean isErrorExists(Field field) {
        // True when the field's id, as a string, is a key of the validation map; no response or no
        // map means no error. Keys are stored after their last dash, so a message keyed
        // "12-34-567" marks field 567.
        boolean isError = false;

        if (MainActivity.getMainActivityInstance().getValidationResponse() != null &&
                MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String fieldkey = entry.getKey();
                if (String.valueOf(field.getId()).equals(fieldkey)) {
                    isError = true;
                    break;
                }
            }
        }

        return isError;
    }

    //Set Section and Group status for N\A
    private void setNAFlagStatus(Form form, int groupPos, int childPos) {
        // Handle Section Group NA Action
        if (form.getSectionGroups().get(groupPos).getSkiprules() != null && form.getSectionGroups().get(groupPos).getSkiprules().equals("Y"))
            MainActivity.getMainActivityInstance().setParentNAFlag(true);
        else
            MainActivity.getMainActivityInstance().setParentNAFlag(false);

        //Handle Section NA Action
        if (form.getSectionGroups().get(groupPos).getSections().get(childPos).getSkiprules() != null &&
                form.getSectionGroups().get(groupPos).getSections().get(childPos).getSkiprules().equals("Y"))
            MainActivity.getMainActivityInstance().setNAFlag(true);
        else
            MainActivity.getMainActivityInstance().setNAFlag(false);
    }

    //Opens the standard job lookup search
    public void handleLookup(String searchTxt) {
        try {

            // The search asks for active standard jobs whose text contains searchTxt, using the
            // local lookup database and the list layout from assets; the source picks the screen
            // name shown.
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(searchTxt);
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);
            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("master_EntityStatus");
            attribute1.setValue("Active");
            attribute1.setCondition("EQ");
            attributes.add(attribute1);
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("StandardJob");
            Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("dbName", "insp_lookup.db");
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), "insp_standard_job_list.json"));
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
            }
            intent.putExtras(mBundle);
            // Started from the InspectionSpecs activity with request code 3567; the 3567 branch of
            // onActivityResult applies the result when it is delivered to this fragment.
            InspectionSpecs.getInstance().getActivityInstance().startActivityForResult(intent, 3567);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by a lookup field before handleLookup, so the selected code can be written back to
     * it.
     */
    public void setCurLookupClassObj(FormLookupSearch curLookupClassObj) {
        this.curLookupClassObj = curLookupClassObj;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3567) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String type = data.getStringExtra("item_selected");
                    Gson gson = new Gson();
                    HomeList homeList = gson.fromJson(type, HomeList.class);
                    if (homeList != null && curLookupClassObj != null) {
                        Attributes[] attributes = homeList.getAttributes();
                        String Code = null;
                        // The selected item's attributes are scanned for master_EntityCode; if it
                        // appears more than once the last one wins. The lookup target is released
                        // even when no code was found.
                        for (int i = 0; i < attributes.length; i++) {
                            String name = attributes[i].getName();
                            String value = attributes[i].getValue();
                            switch (name) {
                                case "master_EntityCode":
                                    Code = value;
                                    break;
                            }
                        }
                        if (Code != null) {
                            curLookupClassObj.setValue(Code);
                        }
                        curLookupClassObj = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 1947) {
            if (resultCode == Activity.RESULT_OK && currentSignView != null) {
                currentSignView.onActivityResult(requestCode, resultCode, data);
                currentSignView = null;
            }
        } else if (requestCode == 1948) {
            try {
                // 1948 redraws the current section so its widgets and error marks match the form.
                setQuestions(groupIndex, childIndex);
                setFields(groupIndex, childIndex);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else if(requestCode == 1950)
        {
            try {
                // 1950 calls onResume on the static instance directly, repeating the reload
                // without a lifecycle change.
                instance.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       else if (requestCode == 24449) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // 24449 counts only with RESULT_OK; the feedback dialog then completes the
                    // approval.
                    showUserFeedbackScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
       else if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    byte[] bytesFile = data.getByteArrayExtra("imageBytes");
                    bitmapManager = new BitmapManager(activityInstanceFroOTP);
                    // The captured image is shown at once, then uploaded as a jpg named
                    // CustomerSignatureImage.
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
                                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            // From a SUCCESS reply the first item is read as
                                            // MZUploadFile and turned into a CustomerSignature
                                            // attachment named after the generated file's
                                            // extension: a generated name ending in .jpg gives
                                            // CustomerSignatureImage.jpg. It is added to the
                                            // form's attachments, or becomes the first entry of a
                                            // new list.
                                            if (response.getItems() != null) {
                                                jsonValue = gson.toJson(response.getItems());
                                                JSONArray Jarray = new JSONArray(jsonValue);
                                                JSONObject jobject = Jarray.getJSONObject(0);
                                                jsonValue = jobject.toString();
                                                MZUploadFile mzUploadFile = gson.fromJson(jsonValue, MZUploadFile.class);
                                                EntityAttachment entityAttachment = new EntityAttachment();
                                                entityAttachment.setUrl(mzUploadFile.getGeneratedFileName());
                                                String ext = FilenameUtils.getExtension(mzUploadFile.getGeneratedFileName());
                                                entityAttachment.setName("CustomerSignatureImage" + "." + ext);
                                                entityAttachment.setType("CustomerSignature");
                                                entityAttachmentList.add(entityAttachment);
                                                if(inspectionForm.getAttachments()!=null)
                                                {
                                                    inspectionForm.getAttachments().add(entityAttachment);
                                                }
                                                else
                                                {
                                                    inspectionForm.setAttachments(entityAttachmentList);
                                                }
                                                // The bytes are also copied locally under the
                                                // encoded file name, and the view loads the image
                                                // from the server's attachment URL built from the
                                                // attachment name and that encoded name.
                                                String indirect = CommonUtilities.getInstance().getEncodedFileName(mzUploadFile.getGeneratedFileName());
                                                bitmapManager.copyInputStreamToFile(activityInstanceFroOTP, bytesFile, indirect);
                                                String fileDisplayUrl = CommonUtilities.getInstance().getBaseURL(activityInstanceFroOTP) + "/attachment/file";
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
                // Thermal results go to the listener set by addSubFormToTemplateField; this code
                // is handled only with RESULT_OK, and the readings are also printed.
                if(deviceSelectionListener!=null)
                {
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
                // For the three measurement codes a cancelled or failed result is still passed to
                // the listener, as null.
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
            // Unmatched codes are forwarded with their data unchanged.
            ExpandableListFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Scales the decoded signature to the view's measured size when the view has been laid out,
     * otherwise shows it unscaled.
     */
    private void updateSignature(byte[] bytesFile) {
        Bitmap mBitmap = BitmapFactory.decodeByteArray(bytesFile, 0, bytesFile.length);
        if (imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0)
            imgSignature.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, imgSignature.getMeasuredWidth(), imgSignature.getMeasuredHeight(), false));
        else
            imgSignature.setImageBitmap(mBitmap);
    }

    /**
     * True when getNextAttachment finds any attachment that still lacks a URL.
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
     * a null field list on the way down, also gives -1.
     */
    public static int getNextAttachment(InspectionForm formInstance) {
                        /* If we've gone through all fields, return -1 */
        try {
            for (int i = 0; i < formInstance.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
                for (int subIdx = 0; subIdx < formInstance.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().size(); subIdx++) {
                    List<Field> fields = formInstance.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(subIdx).getFields();
                    for (int fieldIdx = 0; fieldIdx < fields.size(); fieldIdx++) {
                        // For each field index every field of the section is checked again, while
                        // the nested check applies to the field at fieldIdx.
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
                                for (int urlIndex = 0; fields.get(fieldIdx).getFieldList().get(typeIndex).getAttachments() != null && urlIndex < fields.get(fieldIdx).getFieldList().get(typeIndex).getAttachments().size(); urlIndex++) {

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
    * Main status-to-menu rule. For the tenant checked first it reads getFormStatus and also covers
    * ReOpen and Approved; for the others it reads the form's status and applies the dealer rule,
    * the Pending review rule and, for one client, access checks. Any failure, such as menus not
    * yet found, is only printed.
    */
   protected void showOrHideMenu()
   {
        try{
        loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
        String inspFormStatus = "";
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))
        {
            inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
            // Dealers see save and submit in Draft, either NeedInfo spelling or ReOpen, and
            // nothing in any other status.
            if(loginUser.equals("dealer")) {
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
                // Other users: Draft allows save and submit; NeedInfo adds approve; Pending allows
                // save and the three review actions; Approved allows need info and reopen; ReOpen
                // allows approve only.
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
            // Completed stays hidden for this tenant in both cases; offline also hides submit, the
            // review actions and reopen.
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
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                inspFormStatus = MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus();
            } else {
                inspFormStatus = MainActivity.getMainActivityInstance().getFormStatus();
            }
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
            // For this client save follows the INSP_SAVE access check, with the company group also
            // allowed at Pending, and approve needs both a stored form and the INSP_APPROVE check.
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
            // Completed appears only when offline or on cellular without permission, and then
            // submit and the review actions are hidden.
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
     * Asks before Reject or Need Info; Yes runs the matching handler and No only closes. The texts
     * fall back to string resources when no localized label exists.
     */
    protected void showConfirmationDialog(String option) {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String msg = "";
        String yes = getActivity().getResources().getString(R.string.yes);
        String no = getActivity().getResources().getString(R.string.no);

        if (option.equals("Reject")) {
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
    /**
     * Reject, need info and reopen each flag a status change and save it through changeStatus with
     * actionType 1.
     */
    protected void handleRejectButton() {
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
     * Toggles the Completed item and saves the offline copy with the matching ready-to-sync flag.
     * Example: while the title reads Completed a tap renames it Not Completed and saves with
     * readyToSync true; the next tap reverses both.
     */
    protected void formCompletion(MenuItem item) {
        boolean readyToSync = false;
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
    /**
     * Asks whether to save before leaving. Yes saves with saveForm(0) and stays on the page; No
     * leaves without saving, through the summary update when that feature is on, through the
     * entity-lock operation when a token is held, or by finishing the activity with a slide.
     */
    public void showDialogOnBackPress()
    {

        if(Utils.getInstance().isAClient("HP")){
            // One client gets a themed dialog and a third Cancel button that only closes it.
            exitConfirmationDialog= new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getInstance() , R.style.customizedDailouge)).create();
        } else{
            exitConfirmationDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        }

        String strFormModified=getActivity().getResources().getString(R.string.frm_modified);
        String strWntToSave=getActivity().getResources().getString(R.string.wntToSave);
        String strYes=getActivity().getResources().getString(R.string.yes);
        String strCancel=getActivity().getResources().getString(R.string.cancel);
        String strNo=getActivity().getResources().getString(R.string.No);

        if(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Modified))!=null){
            strFormModified=LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_Form_Modified));
        }
        if(LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_WntToSave))!=null){
            strWntToSave=LocalizationHelper.getMessageDisplayValue(getActivity().getResources().getString(R.string.Msg_WntToSave));
        }
        if(LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES))!=null){
            strYes=LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_YES));
        }
        if(LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Cancel))!=null){
            strCancel=LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Cancel));
        }
        if(LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Locale_Label_No))!=null){
            strNo=LocalizationHelper.getLabelDisplayValue(getActivity().getResources().getString(R.string.Locale_Label_No));
        }

        exitConfirmationDialog.setTitle(strFormModified);
        exitConfirmationDialog.setMessage(strWntToSave);
        exitConfirmationDialog.setButton(DialogInterface.BUTTON_POSITIVE,strYes, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                exitConfirmationDialog.dismiss();
                ExpandableListFragment.isEdited = false;
                saveForm(0);
            }
        });
        exitConfirmationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strNo, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {

                    exitConfirmationDialog.dismiss();
                    ExpandableListFragment.isEdited = false;

                    if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")){
                        InspectionFormActivity.getInstance().updateSummeryFormObject();
                        InspectionFormActivity.getInstance().finish();
                        InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left,
                                R.anim.slide_to_right);
                    } else if(MainActivity.getMainActivityInstance().entityLockedToken != null && !MainActivity.getMainActivityInstance().entityLockedToken.isEmpty()){
                        //Below we have to pass though its false, because we don't want to relaunch form from here just update the entity object.
                        InspectionFormActivity.getInstance().performEntityLockOperation(false, true, MainActivity.getMainActivityInstance().getInspectionForm(), MainActivity.getMainActivityInstance().entityLockedToken, true);
                    } else{
                        InspectionFormActivity.getInstance().finish();
                        InspectionFormActivity.getInstance().overridePendingTransition(R.anim.slide_from_left,
                                R.anim.slide_to_right);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        if(Utils.getInstance().isAClient("HP")){
            exitConfirmationDialog.setButton(AlertDialog.BUTTON_NEUTRAL, strCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitConfirmationDialog.dismiss();
                }
            });
        }
        exitConfirmationDialog.show();
    }
    /**
     * Shows the N/A toggle only for sections whose canskiprules is Y. It is set unchecked and then
     * checked when the section's skiprules is Y, so it shows the stored state of each section.
     */
    private void checkForNotApplicableBtn()
    {
        if (ExpandableListFragment.sectionGroup!=null && ExpandableListFragment.sectionGroup.size()>0 && ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.get(groupIndex) != null &&
                ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null && ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size()>0 &&
                ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex)
                        .getCanskiprules() != null && ExpandableListFragment.sectionGroup
                .get(groupIndex).getSections().get(childIndex).getCanskiprules()
                .equals("Y")) {
            notApplyBtn.setVisibility(View.VISIBLE);
            notApplyBtn.setChecked(false);
            if (ExpandableListFragment.sectionGroup.get(groupIndex)
                    .getSections().get(childIndex).getSkiprules() != null
                    && ExpandableListFragment.sectionGroup.get(groupIndex)
                    .getSections().get(childIndex).getSkiprules()
                    .equals("Y")) {
                notApplyBtn.setChecked(true);
            }
        } else {
            notApplyBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Flattens the nested field lists of a section; the top-level entries themselves are not
     * included. Example: top fields with 3 and 2 nested fields give 5. Every top field must have a
     * non-null field list.
     */
    public List<Field> getAllSectionFields(Section section)
    {
        List<Field> tempFields = new ArrayList<>();

        for (int ind = 0; ind < section.getFields().size(); ind++)
        {
            for (int j = 0; j < section.getFields().get(ind).getFieldList().size(); j++)
            {
                tempFields.add(section.getFields().get(ind).getFieldList().get(j));
            }

        }
        return tempFields;
    }

    /**
     * Starts an external capture for a sub-form code, for one client only: thermal capture with
     * 20021, or air-quality, noise or vibration measurement in an external package with 8991, 8993
     * and 8994. The listener is stored first, so onActivityResult can pass the reading to it.
     */
    public void addSubFormToTemplateField(Field fieldTemplate, List<Field> subFormFieldList, String selectedFormCode, Activity activity, Form mForm, DeviceSelectionListener listener)
    {
        deviceSelectionListener = listener;
        if(Utils.getInstance().isAClient("HP")){

            /*For SEEK THERMAL Capture*/
            if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seekThermal")))
            {
                Intent tempIntent = new Intent(activity,SeekThermalCapture.class);
                activity.startActivityForResult(tempIntent, 20021);

            } else if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seAirQuality"))) {
                Intent serviceIntent = new Intent();
                serviceIntent.setPackage("com.hsp.measurement");
                serviceIntent.setAction("com.hsp.measurement.ui.airquality");
                activity.startActivityForResult(serviceIntent, 8991);
            } else if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seNoiseMeter"))) {
                Intent serviceIntent = new Intent();
                serviceIntent.setPackage("com.hsp.measurement");
                serviceIntent.setAction("com.hsp.measurement.ui.noisemeter");
                activity.startActivityForResult(serviceIntent, 8993);
            } else if(activity!=null && (selectedFormCode!=null && selectedFormCode.equalsIgnoreCase("seVibrationMeter"))) {
                Intent serviceIntent = new Intent();
                serviceIntent.setPackage("com.hsp.measurement");
                serviceIntent.setAction("com.hsp.measurement.ui.vibrationtest");
                activity.startActivityForResult(serviceIntent, 8994);
            }
        }
    }

    /**
     * Returns the id of the last field, descending recursively into nested field lists.
     * @param lastField
     * @return
     */
    private int getLastFieldIdFromFormFields(Field lastField)
    {
        int lastFieldId = -1;
        // A field with nested fields yields the deepest last id, a leaf its own id unless that is
        // -1, and null gives -1. Example: a last group whose list ends with a row holding fields
        // 12 and 13 gives 13.
        if(lastField != null && lastField.getFieldList() != null && lastField.getFieldList().size() > 0)
            lastFieldId = getLastFieldIdFields(lastField.getFieldList());
        else if(lastField != null && (lastField.getId() != -1) )
            lastFieldId = lastField.getId();

        return lastFieldId;
    }

    /**
     * It can recursively get last field and id as well
     * @param fieldList
     * @return
     */
    private int getLastFieldIdFields(List<Field> fieldList)
    {
        // Follows the last element down while it has nested fields; a null or empty list gives -1.
        int lastFieldId = -1;
        if(fieldList != null && fieldList.size() > 0)
        {
            //Check for last added field is part of complex structure or not and how it's properties are defined
            if(fieldList.get(fieldList.size() - 1) != null && fieldList.get(fieldList.size() - 1).getFieldList() != null && fieldList.get(fieldList.size() - 1).getFieldList().size() > 0)
                lastFieldId = getLastFieldIdFields(fieldList.get(fieldList.size() - 1).getFieldList());
            else
                lastFieldId = fieldList.get(fieldList.size() - 1).getId();
        }

        return lastFieldId;
    }

    /**
     * It can be recursively
     * @param fieldList
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int prevId)
    {
        // Assigns consecutive ids in pre-order: each field takes the next counter value before its
        // nested fields or instances. Example: with the counter at 40, [A with children B and C,
        // then D] becomes A 41, B 42, C 43, D 44. Data tables hand their children to the
        // three-argument form; prevId is passed along unchanged.
        if(fieldList != null && fieldList.size() > 0)
        {
            for(Field instanceField : fieldList)
            {
                if(instanceField != null)
                {
                    if (instanceField.getType().equalsIgnoreCase("table") && FormFragment.getTableType(instanceField.getAttrs()).equalsIgnoreCase("dataTable")) {
                        instanceStartRepeatableId = instanceStartRepeatableId + 1;
                        instanceField.setId(instanceStartRepeatableId);

                        if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                            getUpdatedFieldIds(instanceField.getFieldList(), prevId, "dataTable");
                        else if (instanceField.getInstance() != null && instanceField.getInstance().size()>0)
                            getUpdatedFieldIds(instanceField.getInstance(), prevId, "dataTable");

                    } else {
                        instanceStartRepeatableId = instanceStartRepeatableId + 1;
                        instanceField.setId(instanceStartRepeatableId);

                        if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                            getUpdatedFieldIds(instanceField.getFieldList(), prevId);
                        else if (instanceField.getInstance() != null && instanceField.getInstance().size()>0)
                            getUpdatedFieldIds(instanceField.getInstance(), prevId);
                    }
                }
            }
        }
    }

    /**
     * It can be recursively
     * @param fieldList
     */
    private void getUpdatedFieldIds(List<Field> fieldList, int prevId, String tableType)
    {
        if(fieldList != null && fieldList.size() > 0)
        {
            // Rows with instances take global ids and recurse; template rows take local ids 1, 2
            // and so on within this list, and their cells are numbered from 1 by
            // getUpdatedRowFieldIds. Example: two template rows of three cells give rows 1 and 2,
            // each with cells 1 to 3.
            int tableRowIds = 1;
            for(Field instanceField : fieldList)
            {
                if(instanceField != null){
                    if (instanceField.getType().equalsIgnoreCase("row")) {
                        if (instanceField.getInstance() != null && instanceField.getInstance().size() > 0) {
                            instanceStartRepeatableId = instanceStartRepeatableId + 1;
                            instanceField.setId(instanceStartRepeatableId);

                            if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                                getUpdatedFieldIds(instanceField.getFieldList(), prevId, "dataTable");
                            getUpdatedFieldIds(instanceField.getInstance(), prevId, "dataTable");
                        } else {
                            instanceField.setId(tableRowIds);
                            tableRowIds++;
                            getUpdatedRowFieldIds(instanceField.getFieldList(), 1);
                        }
                    } else {
                        // Any other field takes a global id, and its children return to the
                        // two-argument form.
                        instanceStartRepeatableId = instanceStartRepeatableId + 1;
                        instanceField.setId(instanceStartRepeatableId);

                        if (instanceField.getFieldList() != null && instanceField.getFieldList().size() > 0)
                            getUpdatedFieldIds(instanceField.getFieldList(), prevId);
                        else if (instanceField.getInstance() != null && instanceField.getInstance().size() > 0)
                            getUpdatedFieldIds(instanceField.getInstance(), prevId);
                    }

                }
            }
        }
    }
    /**
     * Numbers the fields upward from prevId; null entries are skipped and do not use a number.
     */
    private void getUpdatedRowFieldIds(List<Field> fieldList, int prevId)
    {
        if(fieldList != null && fieldList.size() > 0)
        {
            for(Field instanceField : fieldList)
            {
                if(instanceField != null){
                    instanceField.setId(prevId);
                    prevId = prevId + 1;
                }
            }
        }
    }




} // end FormDefinitionFragment
