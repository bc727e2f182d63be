package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.RelatedInspectionListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment {
    public Activity _activity;
    public View v;
    /**
     * Static, so every instance shares one formatter; each onCreateView replaces it with the
     * format for the current locale.
     */
    private static SimpleDateFormat outputFormat = null;
    private String inspectionStatus;

    public EditText tvSerialNumberValue;
    public TextView tvErrorSerialReportPending;
    public LinearLayout layoutErrSerialReportSubmitted;
    public ImageView imgScanBarcode;
    public AlertDialog alertDialog;
    public Button btnRelatedInspection;
    public Handler controlsHandler;

    public String homeListsString;

    private InspectionForm inspectionForm;
    private String tempSerialNumber;
    private MenuItem mSubmitMenu;

    public void loadScreen() {

        // Online, any open offline dialog is dismissed and its reference cleared, so a later
        // offline call can build a new one.
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            showOrHideSubmitButton();
            imgScanBarcode.setVisibility(View.VISIBLE);
            getModel(tvSerialNumberValue.getText().toString());
        }
        else {


            if ((!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular))
                    && (mSubmitMenu != null)) {
                mSubmitMenu.setVisible(false);
            }
            // On the download screen no offline dialog is shown.
            if (!MainActivity.getMainActivityInstance().getScreenName()
                    .equalsIgnoreCase("download_screen")) {
                // Reusing the existing dialog keeps repeated offline calls from stacking dialogs.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
                    String strYes = getResources().getString(R.string.ok);
                    alertDialog.setTitle("Info");
                    alertDialog.setCancelable(false);
                    //Setting Dialog Message
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals("")) {
                        alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
                    } else {
                        alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
                    }
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK leaves this screen and goes back to the landing fragment in
                            // standard navigation mode.
                            alertDialog.dismiss();
                            imgScanBarcode.setVisibility(View.VISIBLE);
                            MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                            AgcoLandingFragment newFragment = new AgcoLandingFragment();
                            MainActivity.getMainActivityInstance()
                                    .navigateToTabFragment(newFragment);
                        }
                    });
                    alertDialog.show();
                }
            }
        }


    }

    public void handleDeviceBlock(String inputString) {

        Meta metaInputJSON = null;
        // Malformed JSON is only logged; metaInputJSON stays null and nothing is shown.
        try {
            Gson gson = new Gson();
            metaInputJSON = gson.fromJson(inputString, Meta.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

        if (metaInputJSON != null && (metaInputJSON.getAppMessages() != null) && (metaInputJSON.getAppMessages().size() > 0) &&
                (metaInputJSON.getAppMessages().get(0).getShortDesc() != null)) {
            // The code is matched without regard to case; DEVICE_BLOCKED gets the try-again
            // dialog, any other code a plain dialog with its short description.
            if (metaInputJSON.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                showTryAgainDialog(MainActivity.getInstance(), metaInputJSON);
            }
            else {
                MizeUtil.showDialog(MainActivity.getInstance(),metaInputJSON.getAppMessages().get(0).getShortDesc());
            }
        }
    }

    /**
     * Does nothing unless the first app message has a short description.
     */
    public void showTryAgainDialog(Activity activity, Meta metaInputJSON) {
        if (activity != null && metaInputJSON != null && (metaInputJSON.getAppMessages() != null) && (metaInputJSON.getAppMessages().size() > 0) &&
                (metaInputJSON.getAppMessages().get(0).getShortDesc() != null)) {
            String title = activity.getResources().getString(R.string.deactivation_title);
            // Here a non-null localized value replaces the resource default even when it is empty,
            // unlike the no-internet message.
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
                title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            }

            String message = activity.getResources().getString(R.string.deactivation_msg);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
                message = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            }

            String ok = activity.getResources().getString(R.string.Label_OK);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null) {
                ok = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK));
            }

            // The server's short description is added on a new line below the localized message,
            // and the combined text is passed as both message arguments.
            message = message + "\n" + metaInputJSON.getAppMessages().get(0).getShortDesc();

            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),
                                                               message,
                                                               title,
                                                               message,
                                                               ok);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        _activity = MainActivity.getInstance();
        v = inflater.inflate(R.layout.agco_new_inspection,
                container, false);
        System.out.println("sam....onCreateView");
        displayLocalizationLabels(v);

        // display only date according to locale date format.
        String currentLocaleId = MainActivity.getMainActivityInstance()
                .getPreference("LOCALE_ID");
        String dateFormat = null;
        List<DateFormat> dateForma = MainActivity.getMainActivityInstance()
                .getDatePreference("DATE_FORMATS");
        ArrayList<DateFormat> dateFormatList = new ArrayList<DateFormat>(
                dateForma);
        if (dateFormatList != null && dateFormatList.size() > 0) {
            for (int i = 0; i < dateFormatList.size(); i++) {
                // The locale id is turned into a string so it can be compared with the stored
                // LOCALE_ID preference.
                String localeId = "" + dateFormatList.get(i).getLocale().getId();
                if (localeId.equals(currentLocaleId)
                        && dateFormatList.get(i).getFormatType() != null
                        && dateFormatList.get(i).getFormatType()
                        .equalsIgnoreCase("Date")) {
                    // The loop does not break, so when several entries match the locale and the
                    // Date type, the last one wins.
                    dateFormat = dateFormatList.get(i).getFormatValue();
                }
            }
        }
        // An empty or missing locale format falls back to MM-dd-yyyy.
        if (dateFormat != null && !dateFormat.equals("")) {
            outputFormat = new SimpleDateFormat(dateFormat);
        } else {
            outputFormat = new SimpleDateFormat("MM-dd-yyyy");
        }

        // A non-negative index means a serial number was picked on the serial list and must be
        // applied once.
        if (AgcoNewInspectionFormFragment.mSelectedSerialIndex >= 0) {
            if (AgcoSerialNumberFragment.mSerialList!=null && AgcoSerialNumberFragment.mSerialList.get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue()!=null) {
                tvSerialNumberValue.setText(AgcoSerialNumberFragment.mSerialList
                                                    .get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue());
                getModel(tvSerialNumberValue.getText().toString());
            }
            // Resetting to -1 stops the same selection from being applied again the next time the
            // view is created.
            AgcoNewInspectionFormFragment.mSelectedSerialIndex = -1;
        }

        init();
        setMandatoryFields(v);
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if ((inspectionForm != null)) {
            inspectionStatus = inspectionForm.getInspectionStatus();
            //This is to hide or show "Report Pending"/ "Report Submitted" label.
            if (inspectionForm.getExtension() != null && inspectionForm.getExtension().getExtn04Value() != null) {
                // Extn04Value "N" shows the pending label and "Y" the submitted layout; any other
                // value changes neither.
                if (inspectionForm.getExtension().getExtn04Value().trim().equals("N")) {
                    tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                    layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                } else if (inspectionForm.getExtension().getExtn04Value().trim().equals("Y")) {
                    tvErrorSerialReportPending.setVisibility(View.GONE);
                    layoutErrSerialReportSubmitted.setVisibility(View.VISIBLE);

                    // Get the submitted error report serial number.
                    if (inspectionForm.getInspectionEquipments()!=null &&
                            inspectionForm.getInspectionEquipments().size()>0 && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial()!=null) {
                        // The serial number is stored on the activity, not in this fragment's own
                        // tempSerialNumber.
                        MainActivity.getMainActivityInstance().tempSerialNumber = inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim();
                    }
                }
            } else {
                // Without the extension value, the pending label shows only when the first
                // equipment has no non-blank model.
                if (inspectionForm.getInspectionEquipments()!=null && inspectionForm.getInspectionEquipments().size()>0 &&
                        inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentModel().trim().length() > 0) {
                    tvErrorSerialReportPending.setVisibility(View.GONE);
                    layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                } else {
                    tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                    layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                }
            }
        }

        // The status match is case-sensitive; Submitted, Pending and InReview forms are read-only
        // and lose their options menu.
        if (inspectionStatus != null && (inspectionStatus.equals("Submitted") || inspectionStatus.equals("Pending") || inspectionStatus.equals
                ("InReview"))) {
            setDisableFields(v);

            setHasOptionsMenu(false);
        }

        showOrHideSaveButton();
        retrieveAppMessages();

        controlsHandler.sendEmptyMessage(0);

        if ((inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 &&
                inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim().length() > 0)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
                checkForOtherInspectionType(inspectionForm);
            }
        } else {
            btnRelatedInspection.setVisibility(View.GONE);
        }

        btnRelatedInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeListsString != null) {
                    // The result replaces homeListsString, so each later click runs
                    // addOtherInspectionToList again on the already updated string.
                    homeListsString = addOtherInspectionToList(homeListsString);
                    RelatedInspectionListFragment relatedInspectionListFragment = new RelatedInspectionListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("JSON_STRING", homeListsString);
                    NewInspectionDataHandler.getInstance().setRelatedInspBundle(bundle);
                    MainActivity.getMainActivityInstance().navigateToTabFragment(relatedInspectionListFragment);
                } else {
                    // With no current form, an empty one is copied, so the new inspection keeps a
                    // null type.
                    InspectionForm inspectionForm = MainActivity.getMainActivityInstance()
                            .getInspectionForm();
                    if (inspectionForm == null) {
                        inspectionForm = new InspectionForm();
                    }
                    String inspectionFormString = new Gson().toJson(inspectionForm);
                    // copy the current form to a new object so the original one is not changed
                    InspectionForm inspectionFormObj = new Gson()
                            .fromJson(inspectionFormString, InspectionForm.class);
                    // Only CUSTOMER_DELIVERY and ARRIVAL_CONDITION swap to each other; any other
                    // type, or a null one, is copied unchanged.
                    if (inspectionFormObj.getInspectionType() != null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY")) {
                        inspectionFormObj.setInspectionType("ARRIVAL_CONDITION");
                    } else if (inspectionFormObj.getInspectionType() != null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION")) {
                        inspectionFormObj.setInspectionType("CUSTOMER_DELIVERY");
                    }
                    // The copy becomes a new Draft with no id, inspection code or form code, so
                    // saving it makes a separate inspection instead of overwriting the current
                    // one.
                    inspectionFormObj.setInspectionStatus("Draft");
                    //id should be removed;
                    inspectionFormObj.setId(null);
                    //inspection code should be empty;
                    inspectionFormObj.setInspectionCode(null);
                    // The form instance and definition are created when missing, so the form code
                    // can always be cleared.
                    FormInstance fm = inspectionFormObj.getFormInstance();
                    if (fm == null) {
                        fm = new FormInstance();
                        inspectionFormObj.setFormInstance(fm);
                    }
                    FormDefinition formDefinition = fm.getFormDefinition();
                    if (formDefinition == null) {
                        formDefinition = new FormDefinition();
                        fm.setFormDefinition(formDefinition);
                    }

                    //form code should be emptied;
                    formDefinition.setFormCode(null);
                    inspectionFormString = new Gson().toJson(inspectionFormObj);
                    NewInspectionFormFragment newInspectionFormFragment = MainActivity
                            .getMainActivityInstance().getNewInspectionFormFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_OTHER_INSPECTION", true);
                    bundle.putString("JSON_STRING", inspectionFormString);
                    // The new form reaches the next fragment through the NewInspectionDataHandler
                    // singleton, not through fragment arguments.
                    NewInspectionDataHandler.getInstance().setBundle(bundle);
                    MainActivity.getMainActivityInstance()
                            .navigateToTabFragment(newInspectionFormFragment);
                }
            }
        });

        tvErrorSerialReportPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddAttachmentDialog();
            }
        });

        // This runs after the serial-number check above, so it sets the final visibility: with
        // SHOW_TWO_PART_INSPECTION on, the button shows even when the form has no equipment
        // serial.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
            btnRelatedInspection.setVisibility(View.VISIBLE);
        } else {
            btnRelatedInspection.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Walks the whole view tree depth first and sets the root as well as every descendant.
     */
    private void enableDisableView(View view, boolean enabled) {

        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }
}
