package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Inspection info screen. It reacts to broadcast results for model lookup, form save, connectivity
 * and categories, and locks or unlocks controls and menu items according to the inspection status
 * and the user type.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

	public static TextView tvInspectionDateValue;
	private static SimpleDateFormat outputFormat = null;
	public static boolean flag_ocr = false;
	public Activity _activity;
	public AlertDialog alertDialog;
	public Button btnRelatedInspection;
	Dialog dialog;
	public Spinner formNameSpinner;
	private Uri imageFileUri;
	public ImageView imgScanBarcode;
	private InspectionForm inspectionForm;
	private String inspectionStatus;
	public Spinner inspectionTypeSpinner;
	public LinearLayout layoutErrSerialReportSubmitted;
	public LinearLayout layoutPdiNumber;
	public LinearLayout layoutVersionNo;
	private String loginUser;
	private MenuItem mApproveMenu;
	public MenuItem mCompletedMenu;
	private Uri mCropImagedUri;
	private MenuItem mNeedInfoMenu;
	private MenuItem mRejectMenu;
	private MenuItem mSaveMenu;
	private MenuItem mSubmitMenu;
	private String[] mTypeCatalogEntryCodes;
	private String[] mTypeCatalogEntryNames;
	public Spinner machineTypeSpinner;
	public TextView tvComments;
	public EditText tvContactValue;
	public TextView tvDateOfManufacturingValue;
	public TextView tvDealerAddressValue;
	public TextView tvDealerCodeValue;
	public EditText tvEmailValue;
	public EditText tvEngineSerialNumberValue;
	public TextView tvErrorSerialReportPending;
	public TextView tvErrorSerialReportSubmitted;
	public TextView tvErrorSerialReportSubmittedIcon;
	private TextView tvImageName;
	public EditText tvMachineUsageValue;
	public TextView tvManufacturingLocationValue;
	public TextView tvModelNumberValue;
	public EditText tvPDIInspectorValue;
	public TextView tvPdiNumberValue;
	public TextView tvPhoneNumberValue;
	public TextView tvRegionValue;
	public EditText tvSerialNumberValue;
	public TextView tvVersionNumberValue;
	public Spinner unitOfMeasureSpinner;
	public Button unitOfMeasureSpinnerArrow;
	public View v;
	private String imageFilePath = null;
	private String resultUrl = "result.txt";
	private ModelDomain[] modelDomain = null;
	private String manufactureLocationCode = "";
	public AlertDialog device_block_alertDialog = null;
	private boolean isSave = false;
	protected boolean isButtonSubmit = false;
	private CategoryItem[] pdiList = null;
	private String mMachineTypeCode = null;
	private String[] uomCodes = null;
	private String[] uomNames = null;
	private boolean isBackPressed = false;
	private String formStatus = "";
	public boolean isSerial = false;
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON;
	public String homeListsString;
	public MZUploadFile uploadFile;
	private String tempSerialNumber;
	private BroadcastReceiver receiver;
	public Handler controlsHandler;
	Map<String, TextView> errorLabelMap;

	public AgcoInspectionInfoFragment() {
		LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
		homeListsString = null;
		uploadFile = null;
		tempSerialNumber = null;
		/* Handles the results of model lookup, form save, connectivity and category requests */
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each result action carries a boolean success extra and a JSON payload extra
				// under its own keys.
				if(intent.getAction().equals("com.selvimex.pdi.get_model_others_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_model_others_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.get_model_others_return_object");
					// Runs before the success check, so the missing-serial message is refreshed on
					// both outcomes.
					enableDisableOFMissingSerialErrorMsg(jsonString);
					if(success) {
						// Cleared before the new lookup result is applied.
						manufactureLocationCode = "";
						updateData(jsonString);
					}else {
						// On a failed lookup, model, location and manufacturing date are blanked
						// and the related-inspection check runs with null.
						tvModelNumberValue.setText("");
						tvManufacturingLocationValue.setText("");
						tvDateOfManufacturingValue.setText("");
						checkForRelatedInspection(null);
						handleDeviceBlock(jsonString);
					}
				}else if(intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
					handleSaveFormDefinitionResult(success, jsonString);
				}else if(intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
					loadScreen();
				}else if(intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
					if(success) {
						// The raw category JSON is stored under MACHINE_TYPES before it is parsed.
						MainActivity.getMainActivityInstance().savePreference("MACHINE_TYPES", jsonString);
						pdiList = new Gson().fromJson(jsonString, CategoryItem[].class);
						ArrayAdapter<String> machineTypeAdapter = getMachineTypeAdapter();
						machineTypeSpinner.setAdapter(machineTypeAdapter);
						// The spinner is filled but stays disabled. setInfo runs only after the
						// adapter is in place.
						machineTypeSpinner.setEnabled(false);
						setInfo();
					}else {
						handleDeviceBlock(jsonString);
					}
				}else if(intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
					loadScreen();
				}
			}
		};
		/* Disables the form controls when the inspection can no longer be edited */
		controlsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A dealer with a Pending form, or any user with an Approved, Rejected,
					// Deleted, Submitted or InReview form, gets every control locked. A null
					// status or preference ends in the catch and leaves the controls unchanged.
					if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer")
							&& inspectionStatus.equals("Pending")) {
						// Only the direct children of mainLayout are visited. enableDisableView is
						// handed each one.
						for(int i=0;i<mainLayout.getChildCount();i++) {
							View child = mainLayout.getChildAt(i);
							enableDisableView(child, false);
						}
					}else if(inspectionStatus.equals("Approved")
							|| inspectionStatus.equals("Rejected")
							|| inspectionStatus.equals("Deleted")
							|| inspectionStatus.equals("Submitted")
							|| inspectionStatus.equals("InReview")) {
						for(int i=0;i<mainLayout.getChildCount();i++) {
							View child = mainLayout.getChildAt(i);
							enableDisableView(child, false);
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		errorLabelMap = new HashMap<>();
	}

	/**
	 * A success payload holds a "meta" object and an "items" array, and only the first item is
	 * used. A failure payload is parsed as a Meta as a whole. Any exception is swallowed.
	 */
	public void handleSaveFormDefinitionResult(boolean isSuccess,
			String jsonString) {  
		
		try {

			if(isSuccess) {

				JSONObject resObj = new JSONObject(jsonString);
				Object meta = resObj.get("meta");
				Gson gson = new Gson();
				Meta mResponse = gson.fromJson(meta.toString(), Meta.class);

				JSONObject resObjForm = new JSONObject(jsonString);
				Object items = resObjForm.get("items");				
				gson = new Gson();
				InspectionForm[] formItem = gson.fromJson(items.toString(),InspectionForm[].class);

				MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
				if(formItem != null && formItem.length > 0) {
					if(formItem[0].getInspectionEquipments() != null && formItem[0].getInspectionEquipments().size() > 0) {
					}
				}

				// The literal string "null" counts as a missing name. The fallback is the
				// localized label of the status code, or the raw code when no label exists.
				if(formItem[0].getInspectionStatusName() != null  && !formItem[0].getInspectionStatusName().equals("null")) {

					MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatusName());

				} else {			
					String statusName = formItem[0].getInspectionStatus();

					if(LocalizationHelper.getLabelDisplayValue(statusName) != null)
						statusName = LocalizationHelper.getLabelDisplayValue(statusName);
					MainActivity.getMainActivityInstance().setFormStatusName(statusName);
				}
				// Holds the server's status so a later failed save can restore it.
				formStatus = formItem[0].getInspectionStatus();
				if(formItem[0]!=null) {
					MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
					if(MainActivity.getMainActivityInstance().getInspectionForm()!=null)
						saveFormData(MainActivity.getMainActivityInstance().getInspectionForm());
				}

				// Defaults to "" so the trim and compare below never run on null.
				String tempStatus = "";
				if(formItem != null && formItem.length > 0 && formItem[0].getInspectionStatus() != null)
					tempStatus = formItem[0].getInspectionStatus();

				// A submit that returns app messages counts as rejected, unless the server moved
				// the form to InReview. The messages are shown and the local form goes back to its
				// pre-submit status.
				if(isButtonSubmit && mResponse.getAppMessages() != null && mResponse.getAppMessages().size()>0 && !tempStatus.trim().equalsIgnoreCase("InReview")) {
					isButtonSubmit = false;
					retrieveAppMessages();
					showAppMsgError(mResponse,resObjForm.get("meta").toString());
					inspectionForm.setInspectionStatus(inspectionStatus);
				}else {
					inspectionForm= MainActivity.getMainActivityInstance().getInspectionForm();
					// If the server status still equals the status from before the submit, the
					// submit did not take effect.
					if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(inspectionStatus) && isButtonSubmit) {

						// The localized text is used only when it is non-null and non-empty.
						// Otherwise the plain resource text is shown.
						if(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Msg_Submit_Failed)) != null && !LocalizationHelper.getLabelDisplayValue(getResources()
									.getString(R.string.Msg_Submit_Failed)).equals(""))
							
								MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.submit_failed), LocalizationHelper.getLabelDisplayValue(getResources()
									.getString(R.string.Msg_Submit_Failed)));
							else
								MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.submit_failed));
						inspectionForm.setInspectionStatus(formStatus);
						MainActivity.getMainActivityInstance().setFormStatus(formStatus);
					}else {
						inspectionStatus =formItem[0].getInspectionStatus(); 

						MainActivity.getMainActivityInstance().setFormStatus(inspectionStatus);
						displayActionBarTitle(inspectionStatus);

						showOrHideSubmitButton();
						MainActivity.getMainActivityInstance().setMetaData(mResponse);
						retrieveAppMessages();
						// Submit path: clears the edited flag, marks a new form as created, sets
						// master_status, hides the options menu and removes the local DB copy.
						if(isButtonSubmit ) {
							isButtonSubmit = false;
							displayActionBarTitle(inspectionStatus);
							ExpandableListFragment.isEdited = false;
							NewInspectionFormFragment.isNewFormCreated = true;
							MainActivity.getMainActivityInstance().setFormStatus(inspectionStatus);						
							FormDefinitionFragment.master_status = inspectionStatus;
							MainActivity.getMainActivityInstance().setFormStatus(inspectionStatus);
							setHasOptionsMenu(false);

							if(LocalizationHelper.getMessageDisplayValue(getResources()
									.getString(R.string.Msg_Form_Submit_Success))!=null)
								MizeUtil.showToast(MainActivity.getInstance(),LocalizationHelper.getMessageDisplayValue(getResources()
										.getString(R.string.Msg_Form_Submit_Success)));
							else
								MizeUtil.showToast(MainActivity.getInstance(),getResources().getString(R.string.submitted_success));

							MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());
							if(inspectionStatus!=null) {
								// These statuses end editing: fields are disabled and the PDI
								// number is shown.
								if(inspectionStatus.equals("Submitted") || inspectionStatus.equals("Pending")  || inspectionStatus.equals("InReview")) { 
									setDisableFields(v);
									setHasOptionsMenu(false);
									showPdiNumber();								
								}
							}

						}else {					
							// Plain save path: the New, Inspect and Save actions are hidden before
							// the success alert.
							ExpandableListFragment.isEdited = false;
							MainActivity.getMainActivityInstance().setMetaData(mResponse);
							retrieveAppMessages();
							MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
							MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
							MainActivity.getMainActivityInstance().fields.mShowSave = false;
							showSuccessAlert();			
						}
					}
				}
			}else {

				Gson gson = new Gson();
				Meta mResponse = gson.fromJson(new JSONObject(jsonString).toString(), Meta.class);
				/* Change the status back to original status */

				isButtonSubmit = false;
				inspectionForm.setInspectionStatus(formStatus);
				MainActivity.getMainActivityInstance().setFormStatus(formStatus);
				ArrayList<InspectionForm[]> dbFormsList = MainActivity.getMainActivityInstance().getForms();

				if(dbFormsList!=null && dbFormsList.size()>0) {
					for(int i=0;i<dbFormsList.size();i++) {
						// Entries with a null id are skipped. Ids are matched as strings, ignoring
						// case, and every match is saved with the restored status.
						if(dbFormsList.get(i)[0].getId()!= null && inspectionForm.getId()!=null)
							if(dbFormsList.get(i)[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())){
								dbFormsList.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
								MainActivity.getMainActivityInstance().saveFormToDB(dbFormsList.get(i),true);
							}
					}}
				showAppMsgError(mResponse,jsonString);
			}

		} catch (Exception e) {
		}
	}	
	/**
	 * Merges the server messages into the stored error map, keyed by field key. A later message
	 * with the same key overwrites an earlier one, and a null key is stored as "null" by the
	 * string concatenation.
	 */
	protected void showAppMsgError(Meta mResponse,String jsonString) {

		ValidateResponse valid = MainActivity.getMainActivityInstance().getValidationResponse();
		Map<String,String> tempList=valid.getAppErrorMessages();
		int i;
		for(i=0;i<mResponse.getAppMessages().size();i++) { 
			tempList.put(mResponse.getAppMessages().get(i).getFieldKey()+"",mResponse.getAppMessages().get(i).getShortDesc());
		}
		valid.setAppErrorMessages(tempList);
		valid.setAppMessages(mResponse.getAppMessages());
		MainActivity.getMainActivityInstance().setValidationResponse(valid);
		retrieveAppMessages();
		inspectionForm=MainActivity.getMainActivityInstance().getInspectionForm();

		if(mResponse != null && mResponse.getAppMessages()!=null) {
			boolean isValidation = false;
			String errorString = "";
			// SAVE_NOT_ALLOWED wins over every other message, and the first one found is shown.
			for(i=0;i<mResponse.getAppMessages().size();i++) {
				if(mResponse.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")) {
					isValidation = true;
					errorString =  mResponse.getAppMessages().get(i).getShortDesc().toString();
					break;
				}
			}
			if(errorString.equals("")) {
				/* Only the first message decides how the error is shown */
				i=0;
				// An empty list shows nothing. A Validation type is shown after this block, an
				// Application type is shown at once, and any other or null type goes to
				// handleDeviceBlock with the raw JSON.
				if(i<mResponse.getAppMessages().size()) {
					if(mResponse.getAppMessages().get(i).getMessageType().getType()!=null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Validation")) {
						isValidation = true;
						errorString =  mResponse.getAppMessages().get(i).getShortDesc().toString();
					}else if(mResponse.getAppMessages().get(i).getMessageType().getType()!=null && mResponse.getAppMessages().get(i).getMessageType().getType().equals("Application")) {
						MizeUtil.showDialog(MainActivity.getInstance(),mResponse.getAppMessages().get(i).getShortDesc().toString());
					}else
						handleDeviceBlock(jsonString); 
				}
			}
			if(isValidation) {
				MizeUtil.showDialog(MainActivity.getInstance(),errorString);
			}
		}
	}

	/**
	 * Rebuilds the stored message list without INVALID_MODEL messages and without messages whose
	 * code is null.
	 */
	public void modifyAppMessage() {
		try {		

			ValidateResponse validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
			List<AppMessage> tempAppMessages=new ArrayList<AppMessage>();
			if(validateResponse!=null){

				Map<String,String> tempList=validateResponse.getAppErrorMessages();
				for(int i=0;i<validateResponse.getAppMessages().size();i++) { 
					if(validateResponse.getAppMessages().get(i).getCode() != null && !(validateResponse.getAppMessages().get(i).getCode().equalsIgnoreCase("INVALID_MODEL"))){
						tempList.put(validateResponse.getAppMessages().get(i).getFieldKey()+"",validateResponse.getAppMessages().get(i).getShortDesc());
						tempAppMessages.add(validateResponse.getAppMessages().get(i));
					}
				}

				validateResponse.setAppErrorMessages(tempList);
				validateResponse.setAppMessages(tempAppMessages);
				MainActivity.getMainActivityInstance().setValidationResponse(validateResponse);
				retrieveAppMessages();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void displayActionBarTitle(String status){
		String formName = MainActivity.getInstance().getResources().getString(R.string.app_name);
		showHeader(formName, getHeaderStatus(status));


	}
	/**
	 * A catalog display value wins. Without one, "pending" in any case becomes "Submitted" and
	 * "InReview" becomes "Submitted-InReview". Other values pass through unchanged, and null is
	 * returned as null.
	 */
	public String getHeaderStatus(String status) {
		String inspStatus = status;
		String inspHeaderLabel =	MainActivity.getInstance().getResources().getString(R.string.app_name);

		if(LocalizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.Label_Inspection)) != null)
			inspHeaderLabel = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Inspection));

		if(status!=null && LocalizationHelper.getCatalogDisplayValue(status) !=null) {
			inspStatus=LocalizationHelper.getCatalogDisplayValue(status);
		}else if(status!=null && LocalizationHelper.getCatalogDisplayValue(status) ==null) { 
			if(status.toLowerCase().equals("pending")) {
				inspStatus = "Submitted";
			}else if(status.equalsIgnoreCase("InReview")){
				inspStatus = "Submitted-InReview";
			}
		}
		return inspStatus;
	}

	/**
	 * The same mapping runs again on the value passed in, so a raw code and an already mapped
	 * status both end up as display text.
	 */
	public void showHeader(String formName, String inspStatus) {

		if(inspStatus!=null && LocalizationHelper.getCatalogDisplayValue(inspStatus) !=null) {
			inspStatus=LocalizationHelper.getCatalogDisplayValue(inspStatus);
		}else if(inspStatus!=null && LocalizationHelper.getCatalogDisplayValue(inspStatus) ==null) { 
			if(inspStatus.toLowerCase().equals("pending")) {
				inspStatus = "Submitted";
			}else if(inspStatus.trim().equalsIgnoreCase("InReview")){
				inspStatus = "Submitted-InReview";
			}
		}		

		// For example, code "A1" with status "Pending" and no catalog entry gives the title "A1
		// Submitted". A null status appears as "null".
		MainActivity.getInstance().setTitle(master_InspectionCode + " " + inspStatus);

	}

	/**
	 * Dealers see Save and Submit only for Draft, NeedInfo or "Need Info". Other users see the
	 * same, and also Save alone for Pending. Any exception leaves the visibility as it was.
	 */
	public void showOrHideSubmitButton() {
		try {
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			if(loginUser.equals("dealer")) {
				if(inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo")
						|| inspectionStatus.equals("Need Info")) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				}else {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}
			}else {
				if(inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo")
						|| inspectionStatus.equals("Need Info")) {
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
				}else if(inspectionStatus.equals("Pending")){
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(false);
				}else {
					mSaveMenu.setVisible(false);
					mSubmitMenu.setVisible(false);
				}			

			}
			// Checked last, so being offline always hides Submit, whatever the role and status.
			if(!MainActivity.getMainActivityInstance().connectedToInternet())
				mSubmitMenu.setVisible(false);
		}catch(Exception e) {

		}
	}
}
