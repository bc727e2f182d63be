/*
 * Adapts the shared inspection section list for one inspection workflow. It keeps the form status
 * in sync across screens, builds the action bar title from that status, and shows the options menu
 * only while the form can still be edited. It also applies the server's answer to a save or submit
 * and handles losing the network or a blocked device. State is shared through the MainActivity
 * singleton and static fields such as FormDefinitionFragment.master_status and isEdited.
 * handleSubmitButton raises isButtonSubmit, and handleSaveFormDefinitionResult reads that flag to
 * tell a submit from a plain save.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Inherits the section list behaviour and overrides the hooks for status display, menu visibility,
 * offline handling, landing navigation and save/submit results.
 */
public class AgcoExpandableListFragment extends ExpandableListFragment {

	/**
	 * Holds the no-internet dialog while it is shown; null means none is open. gotoOnline uses
	 * this to avoid stacking a second dialog and to dismiss the first one when the connection
	 * returns.
	 */
	public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is enabled first; showOrHideSubmitButton may then turn it off again for a
        // read-only status.
        setHasOptionsMenu(true);
        // showOrHideSubmitButton calls equals on getFormStatus() without a null check, so it is
        // only reached once a status exists.
        if (MainActivity.getMainActivityInstance().getFormStatus() != null) {
            showOrHideSubmitButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void updateFormDefFragmentStatus() {
        // Records which fragment is active in the shared application context.
        ApplicationContext.mFragmentName = "EXP_LIST_FRAGMENT";

        // First case: another screen left a non-empty status that differs from the current one.
        // The new status becomes the current status, its localized name when one exists, and the
        // form's status. The static value is then cleared and the sections are redrawn.
        if (FormDefinitionFragment.master_status != null && !FormDefinitionFragment.master_status.equals("") && !FormDefinitionFragment.master_status.equals(MainActivity.getMainActivityInstance().getFormStatus())) {
            displayActionBarTitle(FormDefinitionFragment.master_status);
            MainActivity.getMainActivityInstance().setFormStatus(FormDefinitionFragment.master_status);
            String statusName = FormDefinitionFragment.master_status;
            // Falls back to the raw status code when no localized label exists, so the status name
            // is never replaced by null.
            if (LocalizationHelper.getLabelDisplayValue(statusName) != null) {
                statusName = LocalizationHelper.getLabelDisplayValue(statusName);
            }
            MainActivity.getMainActivityInstance().setFormStatusName(statusName);
            inspectionForm.setInspectionStatus(FormDefinitionFragment.master_status);
            // Clearing the handed-over status to "" makes the next call fall through to the final
            // else branch, unless another screen sets a new one.
            FormDefinitionFragment.master_status = "";
            showOrHideSubmitButton();
            ExpandableListFragment.isEdited = false;
            // Redraws the section groups so that fields reflect whether the new status allows
            // editing.
            displaySectionGroups();
        } else if (FormDefinitionFragment.master_status != null && (FormDefinitionFragment.master_status.equals("Pending") || FormDefinitionFragment.master_status.equals("Submitted") ||
                FormDefinitionFragment.master_status.equalsIgnoreCase("InReview"))) {
            // Second case: the handed-over status equals the current one but is Pending, Submitted
            // or InReview (only InReview is matched ignoring case). The same refresh is still
            // applied so the menu and sections are locked.
            displayActionBarTitle(FormDefinitionFragment.master_status);
            MainActivity.getMainActivityInstance().setFormStatus(FormDefinitionFragment.master_status);

            String statusName = FormDefinitionFragment.master_status;
            if (LocalizationHelper.getLabelDisplayValue(statusName) != null) {
                statusName = LocalizationHelper.getLabelDisplayValue(statusName);
            }
            MainActivity.getMainActivityInstance().setFormStatusName(statusName);

            inspectionForm.setInspectionStatus(FormDefinitionFragment.master_status);
            FormDefinitionFragment.master_status = "";
            showOrHideSubmitButton();
            ExpandableListFragment.isEdited = false;
            displaySectionGroups();
        } else {
            // Nothing was handed over, so only the title is refreshed from the stored status name.
            displayActionBarTitle(MainActivity.getMainActivityInstance().getFormStatusName());
        }
    }

    @Override
    public InspectionInfoFragment getInspectionInfoFragment() {
        // Supplies the workflow-specific info fragment wherever the base class asks for one.
        return new AgcoInspectionInfoFragment();
    }

    @Override
    public void showHeader(String formName, String inspStatus) {
        // inspStatus must not be null, because toLowerCase is called before any null check. A
        // pending form is titled as submitted; for example "pending" becomes "<code> Submitted",
        // or "<code>" followed by the catalog's display value for "Submitted" when one exists.
        if (inspStatus.toLowerCase().equals("pending")) {
            inspStatus = "Submitted";
        }
        // The title is chosen in order: catalog display value, then the draft label, then the
        // literal "Submitted-InReview" for InReview, then the raw status text.
        if (LocalizationHelper.getCatalogDisplayValue(inspStatus) != null) {
            MainActivity.getInstance().setTitle(master_InspectionCode + " " + LocalizationHelper.getCatalogDisplayValue(inspStatus));
        } else if (inspStatus != null && inspStatus.equals(MainActivity.getInstance().getString(R.string.Label_DRAFT))) {
            MainActivity.getInstance().setTitle(master_InspectionCode + " " + LocalizationHelper.getCatalogDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DRAFT)));
        } else if (inspStatus != null && inspStatus.equalsIgnoreCase("InReview")) {
            MainActivity.getInstance().setTitle(master_InspectionCode + " Submitted-InReview");
        } else {

            MainActivity.getInstance().setTitle(master_InspectionCode + " " + inspStatus);
        }


    }

    @Override
    public void showOrHideSubmitButton() {
        // The base class runs first, and its menu decision is then overridden here.
        super.showOrHideSubmitButton();
        // While the current status is Pending, Submitted or InReview, the menu stays only if the
        // loaded form's own status is not one of those three. For example, current "Submitted"
        // with a form status of "Draft" keeps the menu. If the form or its status is null the menu
        // is hidden, and any other current status shows it.
        if (MainActivity.getMainActivityInstance().getFormStatus().equals("Pending") || MainActivity.getMainActivityInstance().getFormStatus().equals("Submitted") ||
                MainActivity.getMainActivityInstance().getFormStatus().equals("InReview")) {
            if (MainActivity.getMainActivityInstance().getInspectionForm() != null
                    && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null
                    && !MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Pending") &&
                    !MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Submitted") &&
                    !MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("InReview") ) {
                setHasOptionsMenu(true);
            } else {
                setHasOptionsMenu(false);
            }
        } else {
            setHasOptionsMenu(true);
        }
    }



    @Override
    public void gotoOnline() {
        // When back online, the offline dialog is dismissed and nulled so a later disconnect can
        // raise a fresh one, and menu visibility is evaluated again.
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            showOrHideSubmitButton();
        } else {
            // Inside this else branch the first clause is already true, so the submit item is
            // hidden whenever there is no connection.
            if (!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular)) {
                mSubmitMenu.setVisible(false);
            }
            // The download screen gets no offline dialog from here.
            if (!MainActivity.getMainActivityInstance().getScreenName().equalsIgnoreCase("download_screen")) {
                // The null check keeps to at most one offline dialog at a time.
                if (alertDialog == null) {

                    alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
                    String strYes = getResources().getString(R.string.ok);
                    // The dialog cannot be cancelled, so the OK button, which leaves the form, is
                    // the only way out.
                    alertDialog.setCancelable(false);
                    // Uses the localized no-connection text when it exists and is non-empty, and
                    // otherwise the built-in string resource.
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals(""))
                        alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
                    else
                        alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // returns to the landing screen
                            alertDialog.dismiss();
                            // Switches the action bar back to standard navigation, removing this
                            // screen's tab or list navigation, before the landing fragment
                            // replaces it.
                            MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                            AgcoLandingFragment newFragment = new AgcoLandingFragment();
                            MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                        }
                    });
                    alertDialog.show();

                }

            }
        }
    }

    @Override
    public void navigateToLandingScreen() {
        // Same route as the offline dialog's OK button: reset the action bar navigation, then open
        // the landing fragment.
        MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        AgcoLandingFragment newFragment = new AgcoLandingFragment();
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
    }

    @Override
    public void handleSubmitButton() {
        // The flag is set before the status change so that the result handler treats the server
        // reply as a submit rather than a save.
        isButtonSubmit = true;
        changeStatus("Pending");
    }

    @Override
    public void setReadyToSyncStatus(MenuItem item) {
        // Hides the completed menu item; the item passed in is not used.
        mCompletedMenu.setVisible(false);
    }

    @Override
    public void handleSaveFormDefinitionResult(boolean isSuccess, String jsonString) {
        // Any parse or null error in this block is caught and only printed, so state changed
        // before the failure is kept as it is.
        try {
            if (isSuccess) { // success
                // The reply is expected to hold a "meta" object and an "items" array of forms; the
                // first item is the form that was just sent.
                Meta mResponse = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                InspectionForm[] tempInspectionFormObj = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);

                String tempStatus ="";
                // tempStatus starts as "" so that the trim and compare below work even when no
                // item or status came back.
                if(tempInspectionFormObj!=null && tempInspectionFormObj.length>0)
                	if(tempInspectionFormObj[0].getInspectionStatus()!=null)
                		tempStatus=tempInspectionFormObj[0].getInspectionStatus();
                // A submit answered with app messages counts as rejected by validation, unless the
                // returned status is InReview. The messages are shown, the flag is cleared and the
                // form's status goes back to the current status.
                if(isButtonSubmit && (mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) && !tempStatus.trim().equalsIgnoreCase("InReview"))
                {
                	  isButtonSubmit = false;
	                showAppMsgError(mResponse,new JSONObject(jsonString).get("meta").toString());
	                inspectionForm.setInspectionStatus( MainActivity.getMainActivityInstance().getFormStatus());

                }
                else{
                // Reparses the items; the code expects at least one form here and makes it the
                // activity's current form.
                InspectionForm[] formItem = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
                    MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);

                if (formItem != null && formItem[0] != null) {
                    // The local copy is overwritten only when this form already exists in the
                    // database; its meta is stored under the same id.
                    InspectionForm[] dbForm = MainActivity.getMainActivityInstance().getForm(formItem[0].getId().toString());
                    if (dbForm != null) {
                        MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);
                        Meta mMeta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                        if (mMeta != null && mMeta != null && formItem[0].getId() != null) {
                            MainActivity.getMainActivityInstance().saveMetaToDB(mMeta, formItem[0].getId().toString());
                        }

                    }
                }
                // Points this fragment at the form the activity now holds, so later steps read the
                // server's version.
                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                // A submit whose returned status still equals the status from before the submit is
                // treated as failed. The localized failure message is shown when available, and
                // otherwise the default text.
                if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(MainActivity.getMainActivityInstance().getFormStatus())&&isButtonSubmit){
                	if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)) != null && !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)).equals("")) {
                		MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Msg_Submit_Failed)));
                	} else {
                		MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.submit_failed));
                	}

                }else{
                	//Save pressed or Form without errors
                	  MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
                      if (formItem[0].getInspectionStatusName() != null && !formItem[0].getInspectionStatusName().equals("null")) {
                          MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatusName());
                      } else {
                          String statusName = formItem[0].getInspectionStatus();
                          if (LocalizationHelper.getLabelDisplayValue(statusName) != null) {
                              statusName = LocalizationHelper.getLabelDisplayValue(statusName);
                          }
                          MainActivity.getMainActivityInstance().setFormStatusName(statusName);
                      }
                    // The handed-over status receives the display name, while mast_stat keeps the
                    // raw status code.
                    FormDefinitionFragment.master_status = formItem[0].getInspectionStatusName();
                    mast_stat = formItem[0].getInspectionStatus();
                    displayActionBarTitle(formItem[0].getInspectionStatus());
                    showOrHideSubmitButton();
                    displaySectionGroups();
                	//submit success
                	if(isButtonSubmit){
                		//Do Submit actions
                		isButtonSubmit = false;
                        // After a successful submit the form is locked: edits are cleared, the
                        // option spinner is reset, the menu is hidden and a success toast is
                        // shown.
                        displayActionBarTitle(formItem[0].getInspectionStatus());
                        isEdited = false;
                        NewInspectionFormFragment.isNewFormCreated = true;
                        moreOptionSpinner.setSelection(0);
                        setHasOptionsMenu(false);
                        if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)) != null) {
        					MizeUtil.showToast(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Submit_Success)));
        				} else {
        					MizeUtil.showToast(MainActivity.getInstance(), getResources().getString(R.string.submitted_success));
        				}
                        // The submitted form's local copy is removed from the database by its id.
                        MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());
                        }
		                else{
		                	//Save Success
		                	isEdited = false;
		                    // A plain save clears the edit flag and confirms the save with an
		                    // alert.
		                    showSuccessAlert(); //to display success message when Save button is clicked.
		                }
                }
                }
            } else {
                // Failure path: the form, mast_stat and every stored copy with the same id go back
                // to the current status, and the server's messages are then shown.
                Meta mResponse = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                isButtonSubmit=false;
                inspectionForm.setInspectionStatus( MainActivity.getMainActivityInstance().getFormStatus());
                mast_stat = MainActivity.getMainActivityInstance().getFormStatus();
                ArrayList<InspectionForm[]> dbForms = MainActivity.getMainActivityInstance().getForms();
                if (dbForms != null && dbForms.size() > 0) {
                    for (int i = 0; i < dbForms.size(); i++) {
                        // Ids are compared as strings, ignoring case, and entries without an id
                        // are skipped.
                        if (dbForms.get(i)[0].getId() != null && inspectionForm.getId() != null && dbForms.get(i)[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())) {
                            dbForms.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
                            MainActivity.getMainActivityInstance().saveFormToDB(dbForms.get(i), true);
                        }
                    }
                }
                showAppMsgError(mResponse, new JSONObject(jsonString).get("meta").toString());
            }
        } catch (Exception e) {
            System.out.println("Exception in handle save and submit: " + e.getMessage());
        }
    }

    @Override
    public void handleDeviceBlockForSave(Meta response, String jsonString) {
        // Here the whole JSON string is read as a Meta, unlike the save handler, which reads a
        // nested "meta" object; a syntax error leaves resp null and nothing is shown.
        Meta resp = null;
        try {
            resp = new Gson().fromJson(jsonString, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Only the first app message is used, and it must carry a short description.
        if (resp != null && resp.getAppMessages() != null && resp.getAppMessages().size() > 0 && resp.getAppMessages().get(0).getShortDesc() != null) {
            // A DEVICE_BLOCKED code opens the blocked-device alert; any other code shows its short
            // description in a plain dialog.
            if (resp.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                showTryAgainDialog(MainActivity.getInstance(), resp);
            } else {
                MizeUtil.showDialog(MainActivity.getInstance(), resp.getAppMessages().get(0).getShortDesc());
            }
        }
    }

    /**
     * Each text starts from a string resource and is replaced by its localized label when one
     * exists. The message then has the server's short description added on a new line; for
     * example, "<blocked message>\n<shortDesc>".
     */
    public void showTryAgainDialog(Activity activity, Meta resp) {
        String title = "";
        String msg = "";
        String strOk = "";
        if (activity != null && resp != null && resp.getAppMessages() != null && resp.getAppMessages().size() > 0 && resp.getAppMessages().get(0).getShortDesc() != null) {
            title = activity.getResources().getString(R.string.deactivation_title);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
                title = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Title));
            }
            msg = activity.getResources().getString(R.string.deactivation_msg);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
                msg = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_Device_Blocked_Msg));
            }
            strOk = activity.getResources().getString(R.string.Label_OK);
            if (LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK)) != null) {
                strOk = LocalizationHelper.getLabelDisplayValue(activity.getResources().getString(R.string.Label_OK));
            }
            msg = msg + "\n" + resp.getAppMessages().get(0).getShortDesc();
            // The composed message is passed both as the message argument and as the fourth
            // argument.
            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), msg, title, msg, strOk);
        }
    }
}
