/*
 * Backs the inspection form screen: it decides which save and submit menu items show, based on the
 * user's type code, the form's status and the network. It posts the form as JSON through an async
 * task and handles the reply in handleSaveFormDefinitionResult. That handler updates
 * MainActivity's form, meta, local database copy, title, menu and messages. isButtonSubmit marks a
 * submit in flight from handleSubmitButton until a reply is handled. master_status holds the
 * status before the submit, so a failed submit can restore it. onResume must run before saving,
 * because it caches inspectionForm, loginUser and master_status; static helpers report attachments
 * that have a name but no URL yet.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.web.NewSaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONObject;

public class AgcoFormDefinitionFragment extends FormDefinitionFragment {

	/**
	 * Rebuilt on each call to getOfflineFormProgress: the number of fields summed over every
	 * section of the form.
	 */
	public int totalCount;
	/**
	 * Set at the end of getOfflineFormProgress: completed fields plus any section groups counted
	 * as completed when marked not applicable.
	 */
	public int completedCount;
	public AlertDialog alertDialog;
	private String loginUser;
	public MenuItem mCompletedMenu;
	/**
	 * Set to true by handleSubmitButton and read by saveForm, which then forces status "Pending".
	 * handleSaveFormDefinitionResult clears it on every path that reaches a decision, so a later
	 * plain save is not treated as a submit.
	 */
	protected boolean isButtonSubmit = false;
	/**
	 * Cached from MainActivity in onResume and refreshed after replies; saveForm hands this object
	 * back to MainActivity before serializing, so it must not be null when saving.
	 */
	InspectionForm inspectionForm;
	private static ArrayList<Integer> imgIndex;
	private MenuItem mSaveMenu;
	private MenuItem mSubmitMenu;
	private MenuItem mApproveMenu;
	private MenuItem mRejectMenu;
	private MenuItem mNeedInfoMenu;
	private FormFragment activity = new FormFragment() {
	};

	/**
	 * Receives the save-result broadcast. The success extra defaults to false, so a broadcast
	 * without it goes down the failure branch. Any exception, such as a null action, is printed
	 * and ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(
						"com.selvimex.pdi.save_form_definition_return_intent"))
				{
					boolean mFormDefinitionFlag = intent.getBooleanExtra(
							"com.selvimex.pdi.save_form_definition_success_value",
							false);
					String String_obj = intent
							.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");

					handleSaveFormDefinitionResult(mFormDefinitionFlag,
								String_obj);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	private AlertDialog device_block_alertDialog;

	/**
	 * Handles a save or submit reply whose JSON has "meta" and "items" keys. On success it stores
	 * the meta and the first returned form, then chooses among three outcomes: app messages on a
	 * submit, a submit the server did not move off master_status, or an accepted save or submit.
	 * On failure it restores master_status, updates stored copies and shows the messages. Any
	 * exception, such as a missing key or a null reply, ends the method with no message.
	 */
	@Override
	public void handleSaveFormDefinitionResult(boolean success,
								String returnString) {

		try {
		 if(success)
		 {
			Meta mResponse = null;
			mResponse = new Gson().fromJson(new JSONObject(
							returnString).get("meta").toString(),
									Meta.class);
			MainActivity.getMainActivityInstance().setMetaData(mResponse);
			
			InspectionForm[] tempInspectionFormObj=null;									
			tempInspectionFormObj = new Gson().fromJson(new JSONObject(
					returnString).get("items").toString(),
					InspectionForm[].class);	
						
						
			String tempStatus="";
			
			// tempStatus stays "" when items is empty or the status is null, so the "InReview"
			// test below cannot match in that case.
			if (tempInspectionFormObj != null && tempInspectionFormObj.length > 0 && tempInspectionFormObj[0].getInspectionStatus()!=null ) {									
			
				tempStatus=tempInspectionFormObj[0].getInspectionStatus();
			
			}
			
			// Example: on a submit, a reply with one app message and status "Pending" takes this
			// branch and shows the error. The same reply with status "InReview" goes on as a
			// normal result.
			if
			(isButtonSubmit
					&& mResponse.getAppMessages()!=null
					&& mResponse.getAppMessages().size()>0
					&&! tempStatus.trim().equalsIgnoreCase("InReview"))
			{
				isButtonSubmit=false;
				showAppMsgError(mResponse,
						new JSONObject(returnString).get("meta")
								.toString());
				// The local form has already been set to "Pending" by changeStatus, so it is put
				// back to the status it had before the submit.
				inspectionForm = MainActivity
						.getMainActivityInstance()
						.getInspectionForm();
				inspectionForm.setInspectionStatus
				(master_status);
				return;
			} 	
			// Indexing formItem[0] on the next line throws for an empty items array. The outer
			// catch then ends the method, so nothing below runs.
			InspectionForm[] formItem = null;																		
			formItem = new Gson().fromJson(new JSONObject(
				returnString).get("items").toString(),
					InspectionForm[].class);
			
			MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);

			// The reply is written to the local database only when a copy with the same id string
			// is already stored there, and the meta is saved under that id.
			if (formItem != null && formItem[0] != null && MainActivity.getMainActivityInstance().getForm(formItem[0].getId().toString())!=null ) {
				MainActivity.getMainActivityInstance().saveFormToDB(
						formItem, true);
				Meta meta = new Gson().fromJson(new JSONObject(returnString).get("meta").toString(),Meta.class);
				if (meta != null && formItem[0].getId()!=null) {
					MainActivity.getMainActivityInstance().saveMetaToDB(meta, formItem[0].getId().toString());
				}
							
			}
															
			inspectionForm = MainActivity
					.getMainActivityInstance()
					.getInspectionForm();
			// master_status is the status from before the submit. Example: master_status "Draft";
			// submit sets "Pending"; the reply comes back "Draft", so the submit counts as failed.
			// A reply of "Pending" takes the else branch instead.
			if
			(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(master_status)
					&& isButtonSubmit)	
			{
				isButtonSubmit = false;
				// The localized failure text is used only when it is non-null and non-empty;
				// otherwise the dialog shows only the title string.
				if(
						LocalizationHelper.getLabelDisplayValue(getResources()
								.getString(R.string.Msg_Submit_Failed))!=null &&	!LocalizationHelper.getLabelDisplayValue(getResources()
										.getString(R.string.Msg_Submit_Failed)).equals("") )
				{
				 MizeUtil
				.showDialog(
						MainActivity.getInstance(),
						getResources()
								.getString(
										R.string.submit_failed),
										LocalizationHelper.getLabelDisplayValue(getResources()
												.getString(R.string.Msg_Submit_Failed))
										);
				}
				else
				{
					MizeUtil
					.showDialog(
							MainActivity.getInstance(),
							getResources()
									.getString(
											R.string.submit_failed)
					
											
											);
				}
			
			}
			
			else
			{
			// The reply's status becomes the new baseline, so a later failed submit restores to it
			// instead of to the older value.
			inspFormStatus = formItem[0].getInspectionStatus();
			master_status = inspFormStatus;
			displayActionBarTitle(inspFormStatus);
			showOrHideSubmitButton();
			
						
			// mForm is reloaded from the form just stored in MainActivity, so the fields set below
			// reflect the server's copy.
			mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
			
			// The static catalogs shared through FormFragment are emptied before the questions and
			// fields for the current group and child indexes are set again.
			FormFragment.catalogs.clear();														
			
			
			setQuestions(groupIndex,childIndex);
			setFields(groupIndex, childIndex);
						
						
						if (isButtonSubmit) {
							isButtonSubmit = false;
							displayActionBarTitle(inspFormStatus);
							ExpandableListFragment.isEdited=false;
							NewInspectionFormFragment.isNewFormCreated=true;
							MainActivity.getMainActivityInstance().setFormStatus(master_status);
							// Hides the options menu once the form has been submitted, so save and
							// submit cannot be pressed again.
							setHasOptionsMenu(false);
							if(LocalizationHelper.getMessageDisplayValue(getResources()
									.getString(R.string.Msg_Form_Submit_Success))!=null)
							{
								MizeUtil
								.showToast(MainActivity.getInstance(),
								LocalizationHelper.getMessageDisplayValue(getResources()
										.getString(R.string.Msg_Form_Submit_Success)));
							}
							else
							{
								MizeUtil
								.showToast(
										MainActivity.getInstance(),
										getResources()
												.getString(
														R.string.submitted_success));
							}
							// After a successful submit, the local copy stored under this form's
							// id is deleted.
							MainActivity.getMainActivityInstance()
							.deleteFormFromDB(
									formItem[0].getId()
											.toString());
							
							mForm = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
						} else {
							ExpandableListFragment.isEdited=false;
							// A plain save shows the success alert; its OK button calls
							// navigateToLandingScreen.
							showSuccessAlert();
						}
			}
			
			
						}
						else
						{
							// Failure branch: the meta is parsed from the reply in the same way,
							// for its app messages.
							Meta mResponse = null;
							mResponse = new Gson().fromJson(new JSONObject(
											returnString).get("meta").toString(),
													Meta.class);
							isButtonSubmit = false;
							
							inspectionForm.setInspectionStatus(
									master_status);

							// Each stored entry is an array whose first form is matched to the
							// current form by id, ignoring case. Every match gets MainActivity's
							// current form status and is saved again with the synced flag true.
							ArrayList<InspectionForm[]> dbFormsList = MainActivity
									.getMainActivityInstance()
									.getForms();
							if (dbFormsList != null && dbFormsList.size() > 0) {
								for (int i = 0; i < dbFormsList.size(); i++) {
									if ((dbFormsList.get(i)[0].getId() != null)
											&& (inspectionForm.getId() != null)
											&& (dbFormsList.get(i)[0].getId()
													.toString()
													.equalsIgnoreCase(
															inspectionForm.getId()
																	.toString()))) {
										dbFormsList
												.get(i)[0]
												.setInspectionStatus(
														MainActivity
																.getMainActivityInstance()
																.getFormStatus());
										MainActivity.getMainActivityInstance().saveFormToDB(dbFormsList.get(i), true);
									}
								}
							}
						
							if (mResponse != null
									&& returnString != null) {
								showAppMsgError(mResponse,
										new JSONObject(returnString).get("meta").toString());
							} 
						
							 
						}
				} catch (Exception e) {
				}
			
	}

	/**
	 * Walks the view tree depth first. Views whose exact class is TextView keep their state, while
	 * subclasses such as buttons are still toggled, because the test compares class names, not
	 * types. Children of every ViewGroup are visited whether or not the group itself was changed.
	 */
	private void enableDisableView(View view, boolean enabled) {

		if (!view.getClass().getName().equals("android.widget.TextView")) {
			view.setEnabled(enabled);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * Stores the reply's app messages on the validation response, then shows one dialog for them.
	 * The caller must pass a non-null mResponse.
	 */
	protected void showAppMsgError(Meta mResponse,String returnString) {
		 
		// The validation response from MainActivity must be non-null. Its error map is updated in
		// place and then set back.
		ValidateResponse valid = MainActivity.getMainActivityInstance().getValidationResponse();
		Map<String, String> tempList = valid.getAppErrorMessages();
		
		// Keys are the field key turned into a string, so a null key becomes "null". A later
		// message with the same key overwrites the earlier text.
		for(int i =0;mResponse.getAppMessages()!=null && i<mResponse.getAppMessages().size();i++) {
				tempList.put(mResponse.getAppMessages().get(i).getFieldKey()+"", mResponse.getAppMessages().get(i).getShortDesc());
			
		}
		valid.setAppErrorMessages(tempList);
		valid.setAppMessages(mResponse.getAppMessages());
		MainActivity.getMainActivityInstance().setValidationResponse(valid);
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		
		if (mResponse != null && mResponse.getAppMessages() != null ) {
			String errorString = ""; boolean isValidation = false;
			// A message with code "SAVE_NOT_ALLOWED" takes priority: the first one found supplies
			// the dialog text, and the message types below are not checked.
			for (int i=0;i < mResponse.getAppMessages().size(); i++) {
				if (mResponse.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")){
					isValidation = true;
					errorString = mResponse.getAppMessages().get(i).getShortDesc().toString();
					break;
				}
			}

			if (errorString.equals("")){
				// only the first message decides how the error is shown
				int i = 0;
				if (i < mResponse.getAppMessages().size()) {

					// Example: messages [Application "x", Validation "y"] show only "x" in a plain
					// dialog. A first message whose type is null or anything else goes to
					// handleDeviceBlock with the raw meta JSON.
					if (mResponse.getAppMessages().get(i).getMessageType().getType()!=null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Validation") ) {
						isValidation = true;
						errorString = mResponse.getAppMessages().get(i).getShortDesc().toString();
					}else if(mResponse.getAppMessages().get(i).getMessageType().getType()!=null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Application")) {
						
						MizeUtil
						.showDialog(
								MainActivity.getInstance(),
								mResponse.getAppMessages().get(i).getShortDesc().toString());
						
					}
					else {			 
					 
						handleDeviceBlock(returnString);							
						
					}
				}
				
			}
			// At most one dialog comes from here for SAVE_NOT_ALLOWED or Validation. An
			// Application message has already shown its own dialog above.
			if (isValidation) {
				MizeUtil
				.showDialog(
						MainActivity.getInstance(),
						errorString);
				}
		} 	
	}
	
	/**
	 * Takes the meta JSON text, not the full reply. If parsing fails, the error is printed,
	 * mResponse stays null and nothing is shown. Only the first app message is used, and only when
	 * its short description is non-null.
	 */
	@Override
	public void handleDeviceBlock(String returnString)
	{
		Meta mResponse = null;			
		
		try {
			mResponse = new Gson().fromJson(returnString,
					Meta.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (
		(mResponse != null)
		&& (mResponse.getAppMessages() !=null)
		&& (mResponse.getAppMessages().size() >0)
		&& (mResponse.getAppMessages().get(0).getShortDesc()!=null)
		) {
			
			// The code comparison ignores case, so "device_blocked" also opens the blocked-device
			// alert; any other code shows the short description in a plain dialog.
			if (mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) 
			{
			
				
				showTryAgainDialog(MainActivity.getInstance(),mResponse);
			}
			else 
			{
					MizeUtil
				.showDialog(
						MainActivity.getInstance(),
						mResponse.getAppMessages().get(0).getShortDesc());
				
			}
		}
		
	}
	
	/**
	 * The activity argument is used only to read resources; the alert itself is shown on
	 * MainActivity.getInstance(). Nothing is shown when the response has no first message with a
	 * short description.
	 */
	public void showTryAgainDialog(final Activity activity,
	 Meta resp) {
		
		if (activity !=null && resp!=null
		&& (resp.getAppMessages() !=null)
		&& resp.getAppMessages().size()>0 && 
		(resp.getAppMessages().get(0).getShortDesc()!=null)
		) {
			String title = activity.getResources().getString(R.string.deactivation_title);
			// Each localized label replaces its resource default whenever it is non-null, even if
			// it is empty.
			if( LocalizationHelper.getLabelDisplayValue(activity.getResources()
							.getString(R.string.Label_Device_Blocked_Title))!=null) 
			{
								 title=LocalizationHelper.getLabelDisplayValue(activity.getResources()
										.getString(R.string.Label_Device_Blocked_Title));

			}
							 
								String msg = activity.getResources().getString(R.string.deactivation_msg);
							 if( LocalizationHelper.getLabelDisplayValue(activity.getResources()
										.getString(R.string.Label_Device_Blocked_Msg))!=null)
							 {

								 msg=LocalizationHelper.getLabelDisplayValue(activity.getResources()
											.getString(R.string.Label_Device_Blocked_Msg));

								}
							 
							 String strOk = activity.getResources().getString(R.string.Label_OK);
							 if( LocalizationHelper.getLabelDisplayValue(activity.getResources()
										.getString(R.string.Label_OK))!=null)
							 {

								 strOk=LocalizationHelper.getLabelDisplayValue(activity.getResources()
											.getString(R.string.Label_OK));

								}
							 // Example: base message "m" and server text "s" give "m\ns". That
							 // combined string is passed in both message positions of
							 // showDeviceBlockAlert.
							 String blockMsg=msg+"\n"+resp.getAppMessages().get(0).getShortDesc();
							 CommonUtilities.getInstance()
							 .showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);
							 
							
			}
		
	}

	@Override
	protected void showSuccessAlert() {
		
		// A local dialog that shadows the alertDialog field, so the no-internet dialog kept in
		// gotoOnline is unaffected.
		final AlertDialog alertDialog = new AlertDialog.Builder(
				MainActivity.getInstance()).create();
		String strYes = getResources().getString(R.string.ok);
		alertDialog.setTitle("Info");
		if(LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_Form_Saved_Success))!=null &&
				!LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_Form_Saved_Success)).equals("")
				)
		{
		alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_Form_Saved_Success)));
				
				
		}
		else
		{
			alertDialog.setMessage(getResources().getString(
					R.string.save_success));
		}
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					// navigateToLandingScreen has an empty body in this class, so OK only closes
					// the dialog.
					navigateToLandingScreen();
				}
			});
			
			alertDialog.show();
		}

		
	 

	@Override
	public void navigateToLandingScreen() {


	
	}
	
	

	/**
	 * Applies the same visibility matrix as showOrHideMenu but uses the cached loginUser. Any
	 * exception, such as a null loginUser or a menu item not yet inflated, is caught, and the menu
	 * stays as it was.
	 */
	@Override
	public void showOrHideSubmitButton() {
	try
	{
		
		if(loginUser.equals("dealer"))
		{
			// Dealers can save and submit only in "Draft", "NeedInfo" or "Need Info"; every other
			// status hides both items.
			if(inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info"))
			{
				mSaveMenu
						.setVisible(true);
				mSubmitMenu
						.setVisible(true);
			}
		
			else
			{
				mSaveMenu
						.setVisible(false);
				mSubmitMenu
						.setVisible(false);
			}
			
		}
		else
		{
			if(inspFormStatus.equals("Draft") || inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info"))
			{
				mSaveMenu
						.setVisible(true);
				mSubmitMenu
						.setVisible(true);
			}
			else
			{
				// Other users can still save a "Pending" form but not submit it; any other status
				// hides both items.
				if(inspFormStatus.equals("Pending"))
				{
					mSaveMenu
							.setVisible(true);
					mSubmitMenu
							.setVisible(false);
				}
				else
				{
					mSaveMenu
					.setVisible(false);
			mSubmitMenu
					.setVisible(false);
				}
			}
		}
	
		// Submit is hidden when offline, or when cellular use needs a notice that has not been
		// accepted. Example: connected, notice required and isDownloadOKWithCellular false hides
		// submit.
		if(!MainActivity.getMainActivityInstance().connectedToInternet() || ((NetworkDetector.isCellularNetworkNotificationRequired())&&!MainActivity.isDownloadOKWithCellular))
		{
			mSubmitMenu.setVisible(false);
		}
	}
	
	catch (Exception e) {
		
	}

	}

	public void displayActionBarTitle(String status) {
		// showHeader ignores its first argument, so the title is built only from the inspection
		// code and the status.
		String formName =MainActivity.getInstance().getResources().getString(R.string.app_name);
		showHeader(formName, getHeaderStatus(status));
	}	
	
	/**
	 * Throws on a null status. Example: "PENDING" becomes "Submitted" and "inreview" becomes
	 * "Submitted-InReview"; the title is the inspection code, a space, then that text.
	 */
	public void showHeader(String formname,String status)
	{
		String inspStatus=status;
		if(status.toLowerCase().equals("pending")){
			inspStatus="Submitted";
		}else if(status.equalsIgnoreCase("InReview")){
			inspStatus="Submitted-InReview";
		}
		
		MainActivity.getInstance().setTitle(
		 master_InspectionCode
			 
			 + " "
			 + inspStatus);
					
		
	}
	
	/**
	 * Returns the catalog display value for the status when one exists. Otherwise "InReview",
	 * ignoring case, becomes "Submitted-InReview". Example: "Draft" with no catalog entry comes
	 * back as "Draft".
	 */
	public String getHeaderStatus(String status)
	{
		String inspStatus=status;


		String title=MainActivity.getInstance().getResources().getString(R.string.app_name);
		if(LocalizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.Label_Inspection))!=null)
		{
			title=LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Inspection));
		}
		if(inspStatus!=null && LocalizationHelper.getCatalogDisplayValue(status)!=null)
		{			
		inspStatus=LocalizationHelper.getCatalogDisplayValue(status);	

		}
		else if(inspStatus!=null
		&& LocalizationHelper.getCatalogDisplayValue(status)==null
		&& (!status.toLowerCase().equals("pending")) 
		&& status.equalsIgnoreCase("InReview") ){			
			inspStatus="Submitted-InReview";
		}
		
			return inspStatus;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	
	/**
	 * Example: MainActivity status "Pending" with the form's own status "Draft" keeps the menu. If
	 * both are "Pending", the menu is hidden; a null form or form status also hides it. Any
	 * MainActivity status outside the three keeps the menu.
	 */
	public void showHideSubmitButton(){
		if (MainActivity.getMainActivityInstance().getFormStatus().equals("Pending")
		|| MainActivity.getMainActivityInstance().getFormStatus().equals("Submitted")  
		|| MainActivity.getMainActivityInstance().getFormStatus().equals("InReview")){
			if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null 
					&& !MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Pending") 
					&& !MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("Submitted")
					&& !MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals("InReview")){
				setHasOptionsMenu(true);
			}else{
				setHasOptionsMenu(false);
			}
			 
		}else{
			setHasOptionsMenu(true);
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The type code, cached form and master_status must be loaded here, before a save or the
		// menu checks read them; a null form throws on the next line.
		loginUser=MainActivity.getMainActivityInstance().getPreference("TYPECODE");
		inspectionForm=MainActivity.getMainActivityInstance().getInspectionForm();
		master_status= inspectionForm.getInspectionStatus();
		showHideSubmitButton();
		// registerBR has an empty body.
		registerBR();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that is printed and ignored.
		unregisterBR();
	}
	
	private void registerBR() {

	}
	
	private void unregisterBR() {

		try {
			
					
			MainActivity.getInstance().unregisterReceiver(receiver);
		
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Online: the no-internet dialog is dismissed and cleared, then the menu, questions and fields
	 * are refreshed. Offline: submit is hidden and, outside "download_screen", a dialog that
	 * cannot be cancelled is shown. The null check on alertDialog keeps it to one at a time.
	 */
	@Override
	public void gotoOnline() {
		if(MainActivity.getMainActivityInstance().connectedToInternet())
		{
			
			if(alertDialog!=null)
			{
				alertDialog.dismiss();
				alertDialog=null;
			}
			showOrHideMenu();
			setQuestions(groupIndex,childIndex);
			setFields(groupIndex, childIndex);
		}
		else
		{
			if(!MainActivity.getMainActivityInstance().connectedToInternet() || ((NetworkDetector.isCellularNetworkNotificationRequired())&&!MainActivity.isDownloadOKWithCellular))
			{
				mSubmitMenu.setVisible(false);
			}
			if(!MainActivity.getMainActivityInstance().getScreenName().equalsIgnoreCase("download_screen"))
			{
				if(alertDialog==null)
				{
					alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
					String strYes = getResources().getString(R.string.ok);
					alertDialog.setCancelable(false);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
							.getString(R.string.Msg_NoInternetConn))!=null &&
							!LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
							.getString(R.string.Msg_NoInternetConn)).equals(""))
					{
						alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources()
								.getString(R.string.Msg_NoInternetConn)));
					}
					else
					{
						alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
					}
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							// OK resets the action bar to standard navigation and replaces the
							// screen with the landing fragment.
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
	
	/**
	 * A "pending" status, ignoring case, is rewritten to "Submitted" both here and in
	 * MainActivity's form status before the title is built. A status with no catalog value that is
	 * null throws at the trim.
	 */
	@Override
	public void showHeader(String formCategory) {
		if(inspFormStatus!=null && inspFormStatus.toLowerCase().equals("pending")){
			inspFormStatus = "Submitted";
			MainActivity.getMainActivityInstance().setFormStatus("Submitted");
		}
		if(LocalizationHelper.getCatalogDisplayValue(inspFormStatus)!=null)
		{
			MainActivity.getInstance().setTitle(
					 ExpandableListFragment.master_InspectionCode
					 
					 + " "
			 		+ LocalizationHelper.getCatalogDisplayValue(inspFormStatus));
		}
		else if (inspFormStatus.trim().equalsIgnoreCase("InReview")) 
		{
			MainActivity.getInstance().setTitle(
					 ExpandableListFragment.master_InspectionCode
					 
					 + " "
			 		+ "Submitted-InReview");
		}
		else
		{
		MainActivity.getInstance().setTitle(
				 ExpandableListFragment.master_InspectionCode
						
						+ " "
				 		+ inspFormStatus
				 		);
		}
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
		// Clearing first stops repeated calls from stacking duplicate items from the inflated
		// menu.
		menu1.clear();

		MainActivity.getInstance().getMenuInflater().inflate(R.menu.inspection_save_menu, menu1);
		
			mSaveMenu = menu1.findItem(R.id.saveItem);
		mSubmitMenu = menu1.findItem(R.id.submit);

		mCompletedMenu = menu1.findItem(R.id.completed);
		mApproveMenu = menu1.findItem(R.id.approve);
		// Approve, reject, need-info, inspect, copy, delete and create-quote are always hidden on
		// this screen; only the print items depend on a feature.
		mApproveMenu.setVisible(false);
		mRejectMenu = menu1.findItem(R.id.reject);
		mRejectMenu.setVisible(false);
		mNeedInfoMenu = menu1.findItem(R.id.needInfo);
		mNeedInfoMenu.setVisible(false);
		
		
		
		MenuItem inspectMenu = menu1.findItem(R.id.inspectItem);
		MenuItem copyInspectionMenu = menu1.findItem(R.id.copy);
		MenuItem deleteMenuItem = menu1.findItem(R.id.delete);
		MenuItem item_create_quote = menu1.findItem(R.id.createQuote);
		final MenuItem item_print_pdf =  menu1.findItem(R.id.printPdf);
		final MenuItem item_print_blank_pdf = menu1.findItem(R.id.printBlankPdf);

		AccessControlManager manager = AccessControlManager.getInstance();
		InspectionSpecs.getInstance();
        // Both print items follow the single "FEATURE_PRINT_PDF" access check.
        if ( manager.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_PRINT_PDF")) {
            item_print_pdf.setVisible(true);
            item_print_blank_pdf.setVisible(true);
        } else {
            item_print_pdf.setVisible(false);
            item_print_blank_pdf.setVisible(false);
        }
		
		
		inspectMenu.setVisible(false);
		copyInspectionMenu.setVisible(false);
		deleteMenuItem.setVisible(false);
		item_create_quote.setVisible(false);
		
		displayLocaleLabels();	
		
		// Before onResume has set the type code and a status exists, the items keep their inflated
		// visibility and only the network rule below applies.
		if (loginUser != null && inspFormStatus != null) {
			showOrHideMenu();
		}
		if(!MainActivity.getMainActivityInstance().connectedToInternet() || ((NetworkDetector.isCellularNetworkNotificationRequired())&&!MainActivity.isDownloadOKWithCellular))
		{
			mSubmitMenu.setVisible(false);
		}
	
		
			
		setReadyToSyncStatus(mCompletedMenu);
	}

	@Override
	public void setReadyToSyncStatus(MenuItem item) {

		// Ignores its argument and always hides the completed item kept in mCompletedMenu.
		mCompletedMenu.setVisible(false);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The parent's result is discarded; this method's return value is decided only by the item
		// ids below.
		super.onOptionsItemSelected(item);
		boolean retVal = true;
		
		 if(item.getItemId()==R.id.saveItem)
		{
			 FloatingMenuHelper.closeNavigationDrawer();
			// Operation type 0 is a plain save; submit reaches saveForm with 1 through
			// handleSubmitButton and changeStatus.
			saveForm(0);
		}
		else if(item.getItemId()==R.id.submit)
		{
			handleSubmitButton();
		}
		else if (item.getItemId() == R.id.printPdf) {
            // Printing needs a saved form id; without one the tap does nothing but still returns
            // true.
            if (inspectionForm.getId() != null) {
                Bundle formBundle = new Bundle();
                formBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                formBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), formBundle, false);
            }
        }else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm.getId() != null) {
                Bundle formBundle = new Bundle();
                formBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                formBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                // The blank variant sends the same request with the extra flag set to true.
                formBundle.putBoolean("printBlankPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), formBundle, false);
            }
        }

		else	
		retVal = false;

		return retVal;
	}
	
	
	@Override
	public void handleSubmitButton() {
		 // The flag must be set before changeStatus, because saveForm reads it to force "Pending"
		 // and the reply handler reads it to choose the submit outcomes.
		 isButtonSubmit=true;
		changeStatus("Pending");
	}
	
	@Override
	protected void changeStatus(String status) {
		if (inspectionForm != null) {
			inspectionForm.setInspectionStatus(status);
		}
		saveForm(1);
	}
	
	/**
	 * Without localized values, the titles from the inflated menu stay. These calls need the menu
	 * items, so they run after inflation.
	 */
	@Override
	protected void displayLocaleLabels() {
		if (LocalizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.Label_Save)) != null) {
			mSaveMenu.setTitle(LocalizationHelper
					.getLabelDisplayValue(getResources().getString(
							R.string.Label_Save)));
		}

		if (LocalizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.Label_Submit)) != null) {
			mSubmitMenu.setTitle(LocalizationHelper
					.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(
							R.string.Label_Submit)));
		}



		
	}
	

	@Override
	protected void showOrHideMenu() {
		try {

			// Re-reads the type code on every call. Example: a non-dealer with "Pending" sees save
			// only, while a dealer with "Pending" sees neither item. Exceptions leave the menu
			// unchanged.
			loginUser = MainActivity.getMainActivityInstance().getPreference(
					"TYPECODE");

			if (loginUser.equals("dealer")) {
				if (inspFormStatus.equals("Draft")
						|| inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				} else {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}
			} else {

				if (inspFormStatus.equals("Draft")
						|| inspFormStatus.equals("NeedInfo") || inspFormStatus.equals("Need Info")) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				}

				else {
					if (inspFormStatus.equals("Pending")) {
						mSaveMenu.setVisible(true);
						mSubmitMenu.setVisible(false);
					} else {
						mSaveMenu.setVisible(false);
						mSubmitMenu.setVisible(false);
					}
				}
			}

			if (!MainActivity.getMainActivityInstance().connectedToInternet()|| ((NetworkDetector.isCellularNetworkNotificationRequired())&&!MainActivity.isDownloadOKWithCellular)) {

				mSubmitMenu.setVisible(false);
			}

		} catch (Exception e) {
			
		}
	}
	
	
	@Override
	public void saveForm(int operationType) {
		// The session's transient locale, when present, wins over the regular locale; its id,
		// language, country and name are copied onto the form's locale.
		CommonUtilities instance = CommonUtilities.getInstance();
		InspectionSpecs.getInstance();
		UserSessionInfo userSessionInfo = instance.getUserSessionInfo(InspectionSpecs.activityInstance);
		if (userSessionInfo.getTransientLocale() != null) {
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

		if (isButtonSubmit) {
			MainActivity.getMainActivityInstance().getInspectionForm().setInspectionStatus("Pending");
		}
		// The locale and "Pending" changes above are made on the form MainActivity held; they
		// reach the JSON only when that form and the cached inspectionForm are the same object.
		MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
		String stringObj = new Gson().toJson(MainActivity.getMainActivityInstance().getInspectionForm());
		// Posts when connected and on wifi, or no cellular notification is required, or cellular
		// use is allowed. Any other state takes the offline branch.
		if (MainActivity.getMainActivityInstance().connectedToInternet() && (!NetworkDetector.isCellularNetworkNotificationRequired() || MainActivity.isDownloadOKWithCellular || NetworkDetector.isWifi) ) {
			stringObj = MainActivity.getMainActivityInstance().getSupportedJson(stringObj);
			 
			// If this second connectivity check fails, nothing is posted and no message appears,
			// but progress and the local save below still run.
			if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
				NewSaveFormDefinitionAsyncTaskPost foSaveFormDefinitionAsyncTaskPost = new NewSaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), stringObj, operationType) {
					// Both branches forward the same values, so handleSaveFormDefinitionResult
					// receives every result, successful or not, with the task's success flag.
					@Override
					public void onPostExecute(String jsonString)
					{
						progress.dismiss();
						
						if (checkForSuccess()) {
							handleSaveFormDefinitionResult(mSuccess, mReturnString);
						} else {
							handleSaveFormDefinitionResult(mSuccess, mReturnString);
						}
					}
				};
				foSaveFormDefinitionAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		} else { // Offline
			// Offline saves only clear the edited flag and show the saved toast; no reply handling
			// or status change follows.
			ExpandableListFragment.isEdited = false;
			if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null
					&& !LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)).equals("")) {
				Toast.makeText(MainActivity.getInstance(), LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
			}
		}
		// Runs on both paths, right after the post is started and before any reply, so the stored
		// copy carries the locally computed progress.
		inspectionForm.getFormInstance().setProgress(getOfflineFormProgress());
		saveFormData(inspectionForm);
		
	}
	
	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public int getCompletedCount() {
		return completedCount;
	}

	@Override
	public void setCompletedCount(int completedCount) {
		this.completedCount = completedCount;
	}
	
	/**
	 * Example: 7 completed of 9 fields gives floor(700 / 9) = 77.0. With a total of zero, the
	 * double division gives NaN for zero completed or Infinity otherwise. Section groups counted
	 * through isCheckSectionGroupNA add to completed but never to the total, so the result can
	 * exceed 100.
	 */
	@Override
	protected double getOfflineFormProgress() {
		setTotalCount(0);
		setCompletedCount(0);
		int completedCount = 0;
		FormProgressRules formprogress = new FormProgressRules(getActivity());
		for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().size(); i++) {
			FormProgressResponse res = formprogress
					.getSectionGroupCount(inspectionForm.getFormInstance()
							.getFormDefinition().getForm().getSectionGroups()
							.get(i));
			if (res.isCheckSectionGroupNA()) 
				completedCount += res.getTotalCompletedSectionGroups();
			
			for (int j = 0; j < inspectionForm.getFormInstance()
					.getFormDefinition().getForm().getSectionGroups().get(i)
					.getSections().size(); j++) {
				// A section whose counts throw is printed and skipped, so it adds to neither
				// count.
				try {
					FormProgressResponse toatalCountres = formprogress.getFieldsCount(inspectionForm.getFormInstance()
									.getFormDefinition().getForm().getSectionGroups().get(i).getSections().get(j));
					// add the section's total number of fields
					setTotalCount(getTotalCount() + toatalCountres.getTotalFields());
					// add the section's completed (edited) fields
					completedCount += toatalCountres.getCompletedFields();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}

		setCompletedCount(completedCount);
		double progress = Math.floor((double) getCompletedCount() * 100 / (double) getTotalCount());
		return progress;
	}
	
	/**
	 * isSynced is true when the device is connected at save time. The form is written only when a
	 * copy with the same id is already stored and mOverwrite is true; the id must be non-null. The
	 * validation response is stored alongside when one exists.
	 */
	private void saveFormData(InspectionForm inspectionForm) {
		boolean isSynced = false;
		InspectionForm[] tmpInspectionFormArr = new InspectionForm[1];
		tmpInspectionFormArr[0] = inspectionForm;
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			isSynced = true;
		}
		if (MainActivity.getMainActivityInstance().getForm(
				inspectionForm.getId().toString()) != null) {
			if (mOverwrite) {
				MainActivity.getMainActivityInstance()
						.saveFormToDB(tmpInspectionFormArr, isSynced);

				if (MainActivity.getMainActivityInstance()
						.getValidationResponse() != null)
					MainActivity
							.getMainActivityInstance()
							.saveValidationResponseToDB(
									tmpInspectionFormArr,
									MainActivity.getMainActivityInstance()
											.getValidationResponse());

			}
		}
	}
	
	
	public static boolean attachmentsInQueue(InspectionForm inspectionForm)
	{
		
		// True when getNextAttachment finds an attachment with a name and no URL in any section.
		if(getNextAttachment(inspectionForm) >=0)
			return true;
				
			return false;
		
	}
	
	/**
	 * Looks for an attachment of the form that has a name but no URL yet.
	 * 
	 * @param inspectionForm
	 *            the form whose attachments are checked
	 * @return a non-negative value if such an attachment exists, -1
	 *         otherwise or when the fields cannot be read.
	 */
	public static int getNextAttachment(InspectionForm inspectionForm) {

			// Scans every section of every group and returns as soon as it finds a match, so the
			// value is a flag rather than a position in the form.
			for (int i = 0; i < inspectionForm.getFormInstance()
					.getFormDefinition().getForm().getSectionGroups().size(); i++) {
				for (int j = 0; j < inspectionForm.getFormInstance()
						.getFormDefinition().getForm().getSectionGroups()
						.get(i).getSections().size(); j++) {

					List<Field> fieldData = inspectionForm.getFormInstance()
							.getFormDefinition().getForm().getSectionGroups()
							.get(i).getSections().get(j).getFields();

				try {

					// Each pass over z rescans the direct attachments of every field, then only
					// the child fields of field z.
					for (int z = 0; z < fieldData.size(); z++) {
						for (Field fieldobj : fieldData) {
							if (fieldobj.getAttachments() != null) {

								List<Attachments> attachment = fieldobj
										.getAttachments();

								for (Attachments attach : attachment) {
									if ((attach.getName() != null)
											&& attach.getUrl() == null) {
										
										// A direct attachment with a name and no URL returns 1,
										// whichever field it belongs to.
										return 1;
									}
								}

							}
							// Child attachments return k, the child's index within field z's list,
							// so 0 is a possible result. The attachment lists of child fields must
							// be non-null.
							for (int k = 0; k < fieldData.get(z).getFieldList()
									.size(); k++) {
								for (int m = 0; m < fieldData.get(z)
										.getFieldList().get(k).getAttachments()
										.size(); m++) {
									if(fieldData.get(z).getFieldList().get(k).getAttachments().get(m).getUrl()==null)
									{
									
									String genFileName = fieldData.get(z).getFieldList().get(k).getAttachments().get(m).getName();
									// Printed for every child attachment without a URL, including
									// those whose name is null.
									System.out.println("Offline Image" + genFileName);
									if(genFileName!=null)
									{
							
										
										return k;
									}
									}
								}

							}

						}
					}
				} catch (Exception e) {
					// Any exception in a section ends the whole search with -1, even if later
					// sections hold pending attachments.
					return -1;
				}
				}
			}
		// Reached only when no section has a named attachment without a URL.
		return -1;
	}
	

}
