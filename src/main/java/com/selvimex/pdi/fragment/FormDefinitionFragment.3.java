package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Fragment that applies the server's reply to a save or submit of an inspection form, updating
 * MainActivity's shared form state, the local DB copy and the Save/Submit/Approve/NeedInfo/Reject
 * menu items. Every handler catches all exceptions, so a reply missing "meta" or "items" stops
 * processing partway without reaching the caller.
 */
public class FormDefinitionFragment extends Fragment
{
	/**
	 * Static, so one value is shared by every instance. It holds the status from before the latest
	 * reply and is used to roll the status back or to detect an unchanged status.
	 */
	public static String master_status = "";
	public Activity activityInstanceFroOTP;
	public int childIndex;
	private Dialog feedbackAlertDialog;
	public int groupIndex;
	public String inspFormStatus;
	InspectionForm inspectionForm;
	private String loginUser;
	private MenuItem mApproveMenu;
	protected Form mForm;
	private MenuItem mNeedInfoMenu;
	private MenuItem mRejectMenu;
	private MenuItem mSaveMenu;
	private MenuItem mSubmitMenu;
	protected boolean isButtonSubmit = false;
	
	/*
	 * @param isSuccess: server returned success or failure response
	 * @param jsonString: JSON response from the server
	 */

	public void handleSaveFormDefinitionResult1(boolean isSuccess, String jsonString)
	{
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

                    // A literal "null" string is treated like a missing name, and the status code
                    // is localized instead.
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
						MainActivity.getMainActivityInstance().saveFormToDB(formItem, true);
						// saveMetaToDB
						Meta meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
						if(meta != null && formItem[0].getId() != null)
							MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
					}
					inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

					// The status is compared with master_status before master_status is updated.
					// An unchanged status after a submit means the submit did not take effect.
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
						// master_status only moves forward here, after the comparison above.
						// Reordering these steps would make every submit look unchanged.
						inspFormStatus = formItem[0].getInspectionStatus();
						master_status = inspFormStatus;
						showHeader(displayActionBarTitle());
						showOrHideSubmitButton();
						// fill the form fragment after UI creation
						mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
						// Cached catalogs are cleared before the questions and fields are rebuilt
						// from the new form definition.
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
							// Once submitted, the form is no longer kept locally.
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
				// On failure the in-memory status reverts to master_status, and the matching DB
				// copy (by id, ignoring case) is rewritten with MainActivity's form status.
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
	 * Equivalent to actionType 0, a plain save.
	 */
	public void handleSaveFormDefinitionResult( boolean isSuccess, String jsonString ){
		handleSaveFormDefinitionResult( isSuccess, jsonString, 0 );
	}

	/**
	 * actionType is passed through to showSuccessAlert. There, 1 shows the submit message, and 2
	 * shows the completed message for the "bluestar" client. Other values show the save message.
	 */
	public void handleSaveFormDefinitionResult(boolean isSuccess, String jsonString, int actionType)
	{
		try
		{
			if(isSuccess)
			{
				MainActivity.isTryAgainPressed=false;
				// decode items tag
				InspectionForm []formItem = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
				MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());	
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
				
				if(formItem[0].getFormInstance() != null && formItem[0].getFormInstance().getFormDefinition() != null) {
					// formCode and versionNumber are copied into their temp fields only when
					// present, so null values never overwrite earlier temp values.
					if(formItem[0].getFormInstance().getFormDefinition().getFormCode() != null)
						formItem[0].getFormInstance().getFormDefinition().setTempFormCode(formItem[0].getFormInstance().getFormDefinition().getFormCode());
					if(formItem[0].getFormInstance().getFormDefinition().getVersionNumber() != null)
						formItem[0].getFormInstance().getFormDefinition().setTempVersionNumber(formItem[0].getFormInstance().getFormDefinition().getVersionNumber());
				}
				
				if(formItem != null && formItem.length > 0) {
					// A Gson round trip gives the action handler a separate FormInstance object,
					// so later changes to formItem[0] do not reach it.
					InspectionActionHandler.getInstance().setExistingFormInstance(new Gson().fromJson(new Gson().toJson(formItem[0].getFormInstance()), FormInstance.class));
				}	
				// On this path master_status holds the status name from MainActivity, while
				// handleSaveFormDefinitionResult1 stores the status code.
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
				
				
				Meta meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
				ValidateResponse valid = new ValidateResponse();
				Map<String, String> tempList = new HashMap<String, String>();
				// The validation response is replaced only when the reply has app messages.
				// Otherwise the previous one remains.
				if(meta.getAppMessages() != null)
				{
					for (int i=0; i<meta.getAppMessages().size(); i++)
					{

						// A hyphenated key keeps only its last segment, e.g. "grp-2-odometer"
						// becomes "odometer". A null key is stored as "null". A later message with
						// the same key overwrites an earlier one.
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
				// A submit removes the local copy and refreshes both activities' option menus so
				// the menus reflect the new status.
				if(isButtonSubmit)
				{
					isButtonSubmit = false;
					showHeader(displayActionBarTitle());

					ExpandableListFragment.isEdited = false;
					NewInspectionFormFragment.isNewFormCreated = true;

					MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());

			    	InspectionFormActivity.getInstance().invalidateOptionsMenu();
			    	InspectionSpecs.getActivityInstance().invalidateOptionsMenu();
			    	
				}	
				else
				{
					ExpandableListFragment.isEdited = false;
				}				
				
				// isButtonSubmit has already been cleared above, so the message here depends on
				// actionType alone.
				showSuccessAlert(actionType);
				inspFormStatus = formItem[0].getInspectionStatus();
				if(formItem != null && formItem[0] != null && formItem[0].getInspectionStatus() != null) {
					// The new status is written into the current fragment's arguments, so a
					// refreshed fragment reads the updated status.
					Bundle bundle = NavigationHandler.getInstance().getCurrentFragment().getArguments();
					if(bundle != null)
						bundle.putString("FORM_STATUS", inspFormStatus);
					// Inside a nested field group activity the whole fragment is refreshed.
					// Elsewhere the questions and fields are rebuilt in place.
					if(InspectionSpecs.getActivityInstance() != null && InspectionSpecs.getActivityInstance() instanceof FormNestedFieldGroupActivity)
						NavigationHandler.getInstance().refreshFragment(
								InspectionSpecs.getActivityInstance().getFragmentManager(), InspectionSpecs.getActivityInstance().getFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
					else
					
					{
						inspFormStatus = formItem[0].getInspectionStatus();
						setQuestions(groupIndex, childIndex);
						setFields(groupIndex, childIndex);
					}
				
				}
			}
			else // failure
			{
				// decode meta and items and show in UI
				JSONObject jsonObject = new JSONObject(jsonString);
				if(jsonObject != null) {
					Meta mResponse = new Gson().fromJson(
							jsonObject.get("meta").toString(),
							Meta.class);					
					InspectionForm []formItem = new Gson().fromJson(jsonObject.get("items").toString(), InspectionForm[].class);					
					if(formItem != null && formItem.length > 0) {
						// The status from "items" is applied only when the array is non-empty.
						// Otherwise inspectionForm gets whatever status MainActivity already had.
						MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
						MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus(formItem[0].getInspectionStatus());
					}
					inspectionForm.setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());	
					ExpandableListFragment.getInstance().mast_stat = inspectionForm.getInspectionStatusName();
					showAppMsgError(mResponse, jsonString, false);					
				}
			}
			
			// Runs after both success and failure. An open feedback dialog is closed, and a table
			// view activity is finished with it.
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
	 * Dealers may save and submit only in Draft or Need Info. Other users may also save, but not
	 * submit, in Pending. Submit is hidden offline, and on cellular unless cellular downloads are
	 * allowed.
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
     * Same rules as showOrHideSubmitButton1, but it reloads loginUser from preferences and accepts
     * only "NeedInfo", not "Need Info".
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
	 * The "kcma" tenant uses showOrHideMenu. Other tenants use the rules below, where Pending also
	 * exposes Approve, NeedInfo and Reject for non-dealers.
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
					// mSaveMenu being null means the menu has not been created yet. The other
					// items are assumed to exist whenever it does.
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
				
				// Offline keeps Save but hides every action that needs the server. Unlike the
				// other variants, the cellular setting is not checked here.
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

	
	protected void showSuccessAlert()
	{
		showSuccessAlert(0);
	}
	
	/**
	 * The dialog is attached to the InspectionSpecs activity, not this fragment's own activity.
	 */
	protected void showSuccessAlert(int actionType)
	{
		InspectionSpecs.getInstance();
		final Activity activityInstance = InspectionSpecs.getActivityInstance();
		final AlertDialog alertDialog = new AlertDialog.Builder(activityInstance).create();
		
		final String strYes = getActivity().getResources().getString(R.string.ok);
		
		alertDialog.setTitle("Info");
		// Not cancelable, so OK is the only way to close the dialog and move on.
		alertDialog.setCancelable(false);
		
		// actionType 1 or a pending submit shows the submit message. A localized message is used
		// only when it is neither null nor empty. Otherwise the bundled string is shown.
		if(!isButtonSubmit && actionType != 1) 
		{
			// client-specific message when the inspection is completed
			if(actionType == 2 && Utils.getInstance().isAClient("bluestar")) {
				alertDialog.setMessage(getActivity().getResources().getString(R.string.completed_success));
			}
			else {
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
	
	/**
	 * Empty in this class, so OK only dismisses the dialog unless a subclass overrides this.
	 */
	public void navigateToLandingScreen(){
		
	}

}
