/*
 * Shows and edits the header of one inspection form: requestor details, inspection type, machine
 * category, form name, product serial with model lookup, usage, contacts and comments. The
 * fragment works on the InspectionForm held by MainActivity, fills its views in setInfo and
 * rebuilds the requestor, equipment and comment parts from them when saving. Serial lookups,
 * category fetches and saves run as async posts whose replies arrive as broadcasts to one receiver
 * registered in onResume and removed in onPause. The inspection status decides which fields and
 * menu items stay usable; missing-serial reports with a photo and a related-inspection search also
 * start here.
 */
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
import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.pdi.fragment.RelatedInspectionListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.view.KeyEvent;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.agco.web.GetModelAsyncTaskPost;
import com.selvimex.pdi.agco.web.ReportMissingSerialAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.io.File;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.DatePicker;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Locale;
import com.selvimex.pdi.web.CategoriesAsyncTaskPost;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import java.text.ParseException;
import java.util.Date;
import models.UserSessionInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.pdi.web.GetInspectionTypeAsyncTaskPost;

public class AgcoInspectionInfoFragment extends InspectionInfoFragment {

	/**
	 * Static, so the static date picker dialog can write to it; init points it at the field of the
	 * most recently created view, and the save routine reads the date text from it.
	 */
	public static TextView tvInspectionDateValue;
	/**
	 * Set in onCreateView from the user's locale date format and read by the static getDate, so
	 * getDate needs onCreateView to have run first.
	 */
	private static SimpleDateFormat outputFormat = null;
	public static boolean flag_ocr = false;
	/**
	 * The MainActivity instance, used as the context for the attachment upload and the
	 * missing-serial report task.
	 */
	public Activity _activity;
	/**
	 * Offline notice built by loadScreen; it stays non-null while shown so repeated connectivity
	 * broadcasts do not build a second dialog, and it is cleared once the connection returns.
	 */
	public AlertDialog alertDialog;
	public Button btnRelatedInspection;
	/**
	 * Missing-serial attachment dialog built by showAddAttachmentDialog; the report task's success
	 * handler dismisses it, so it must exist whenever a report is sent.
	 */
	Dialog dialog;
	public Spinner formNameSpinner;
	/**
	 * Camera output Uri set when request code 0 returns and read by perform_crop as the image to
	 * crop.
	 */
	private Uri imageFileUri;
	public ImageView imgScanBarcode;
	/**
	 * The form being edited. It is taken from MainActivity in onCreateView and reassigned from
	 * MainActivity or from server replies after saves and reports; the save routine writes the
	 * view contents into it.
	 */
	private InspectionForm inspectionForm;
	/**
	 * Status the fragment treats as current: read from the loaded form and replaced only when a
	 * save reply carries a changed status. A submit leaves it at the old value, which lets the
	 * reply handler tell a refused submit from an accepted one.
	 */
	private String inspectionStatus;
	public Spinner inspectionTypeSpinner;
	public LinearLayout layoutErrSerialReportSubmitted;
	public LinearLayout layoutPdiNumber;
	public LinearLayout layoutVersionNo;
	private String loginUser;
	/**
	 * The menu items are found in onCreateOptionsMenu and stay null until then; the visibility
	 * helpers catch the resulting exceptions when they run earlier.
	 */
	private MenuItem mApproveMenu;
	public MenuItem mCompletedMenu;
	private Uri mCropImagedUri;
	private MenuItem mNeedInfoMenu;
	private MenuItem mRejectMenu;
	private MenuItem mSaveMenu;
	private MenuItem mSubmitMenu;
	/**
	 * Parallel arrays for the inspection type spinner; the same index in both names one type.
	 * Filled from the form type reply with an empty entry at index 0, or offline with the form's
	 * own type code in both.
	 */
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
	/**
	 * Name of an app-private file that is deleted and then handed, with the cropped image path, to
	 * the process task after a crop returns.
	 */
	private String resultUrl = "result.txt";
	/**
	 * Parsed items of the last successful model lookup; updateData reads only element 0 and its
	 * first equipment.
	 */
	private ModelDomain[] modelDomain = null;
	/**
	 * Manufacturing location code from the last lookup or from the form's mfgLocationCode
	 * attribute; saved back as that attribute and used to find the location name in the
	 * ManufactLocation catalog. The receiver empties it before each successful lookup is applied.
	 */
	private String manufactureLocationCode = "";
	public AlertDialog device_block_alertDialog = null;
	private boolean isSave = false;
	/**
	 * True from the Submit menu until the save reply is handled; the reply handler uses it to
	 * choose between submit and plain-save handling, and the save routine uses it to send status
	 * Pending.
	 */
	protected boolean isButtonSubmit = false;
	/**
	 * Categories parsed from the MACHINE_TYPES preference; getMachineTypeAdapter parses the
	 * preference again on every call.
	 */
	private CategoryItem[] pdiList = null;
	/**
	 * Category code matched to the form's equipment category by getMachineTypeAdapter; while it is
	 * null the lookup request and the saved equipment carry no category.
	 */
	private String mMachineTypeCode = null;
	/**
	 * Codes and display names for the unit spinner, index-aligned with its positions; the save
	 * reads uomCodes at the selected position, so both must be built by setInfo before any save.
	 */
	private String[] uomCodes = null;
	private String[] uomNames = null;
	/**
	 * Set in onPause and cleared in onResume. While true the save routine only hands the rebuilt
	 * form to MainActivity and neither posts it nor stores it locally.
	 */
	private boolean isBackPressed = false;
	/**
	 * Status to fall back to when a save or submit fails; captured from MainActivity during each
	 * save and updated from successful replies.
	 */
	private String formStatus = "";
	public boolean isSerial = false;
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON;
	/**
	 * JSON list of related inspections from the last successful related search, or null when the
	 * search found none; null makes the related button start a new form of the paired type instead
	 * of opening the list.
	 */
	public String homeListsString;
	/**
	 * Result of the last successful attachment upload; the missing-serial Submit button does
	 * nothing until it holds a generated file name, and failed uploads reset it to null.
	 */
	public MZUploadFile uploadFile;
	private String tempSerialNumber;
	/**
	 * One receiver instance for the model, save, category and connectivity broadcasts, created
	 * once so the same object can be registered on resume and unregistered on pause.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Handler on the thread that creates the fragment; onCreateView sends it an empty message so
	 * the disabling runs after the view setup has finished.
	 */
	public Handler controlsHandler;
	/**
	 * Maps the text "R.id." plus a server field key to its error label; refilled by
	 * getErrorLabelView on each lookup.
	 */
	Map<String, TextView> errorLabelMap;

	/**
	 * Creates the receiver and the handler once per fragment instance; neither is registered or
	 * used until onResume and onCreateView.
	 */
	public AgcoInspectionInfoFragment() {
		LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "support_lookup_search_product_serial.json";
		homeListsString = null;
		uploadFile = null;
		tempSerialNumber = null;
		/* Handles the results of model lookup, form save, connectivity and category requests */
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Model lookup reply. The missing-serial labels are updated from the reply's
				// messages first, whether or not the lookup succeeded.
				if(intent.getAction().equals("com.selvimex.pdi.get_model_others_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_model_others_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.get_model_others_return_object");
					enableDisableOFMissingSerialErrorMsg(jsonString);
					if(success) {
						// Cleared so updateData takes the location code only from this reply; a
						// reply without an mfgLocationCode attribute leaves it empty instead of
						// keeping the previous serial's code.
						manufactureLocationCode = "";
						updateData(jsonString);
					}else {
						// A failed lookup blanks model, location and date, and
						// checkForRelatedInspection(null) resets the form's first equipment to the
						// typed serial with no model or location before the error is shown.
						tvModelNumberValue.setText("");
						tvManufacturingLocationValue.setText("");
						tvDateOfManufacturingValue.setText("");
						checkForRelatedInspection(null);
						handleDeviceBlock(jsonString);
					}
				}else if(intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {
					// Save or submit reply; all status, menu and message handling happens in
					// handleSaveFormDefinitionResult.
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
					handleSaveFormDefinitionResult(success, jsonString);
				}else if(intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
					// Connectivity change: loadScreen either clears the offline notice and repeats
					// the lookup, or shows the notice.
					loadScreen();
				}else if(intent.getAction().equals("com.selvimex.pdi.get_categories_return_intent")) {
					boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_categories_success_value", false);
					String jsonString = intent.getStringExtra("com.selvimex.pdi.get_categories_return_object");
					if(success) {
						// The fetched list is cached in the MACHINE_TYPES preference, so later
						// resumes build the spinner from it without another request;
						// getMachineTypeAdapter then parses that same preference.
						MainActivity.getMainActivityInstance().savePreference("MACHINE_TYPES", jsonString);
						pdiList = new Gson().fromJson(jsonString, CategoryItem[].class);
						ArrayAdapter<String> machineTypeAdapter = getMachineTypeAdapter();
						machineTypeSpinner.setAdapter(machineTypeAdapter);
						// The machine type is shown but never edited here; setInfo then fills the
						// rest of the form.
						machineTypeSpinner.setEnabled(false);
						setInfo();
					}else {
						// A failed category fetch shows the reply's first message, or the
						// blocked-device alert.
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
				// Dealer users lose editing already at Pending; other users keep Pending editable
				// and lose it only at Approved, Rejected, Deleted, Submitted or InReview. Any
				// exception, for example a null status, is printed and leaves the controls as they
				// are.
				try {
					if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer")
							&& inspectionStatus.equals("Pending")) {
						// Every child of mainLayout is disabled recursively, which also reaches
						// the spinners and buttons that setDisableFields leaves alone.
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
	 * used. A failure payload's "meta" object is parsed as a Meta. Any exception is swallowed.
	 */
	public void handleSaveFormDefinitionResult(boolean isSuccess,
			String jsonString) {  
		
		try {

			if(isSuccess) {

				// meta carries the app messages that decide below whether a submit is treated as
				// refused.
				JSONObject resObj = new JSONObject(jsonString);
				Object meta = resObj.get("meta");
				Gson gson = new Gson();
				Meta mResponse = gson.fromJson(meta.toString(), Meta.class);

				JSONObject resObjForm = new JSONObject(jsonString);
				Object items = resObjForm.get("items");				
				gson = new Gson();
				// Only element 0 of the returned forms is used from here on.
				InspectionForm[] formItem = gson.fromJson(items.toString(),InspectionForm[].class);

				// MainActivity's status is set to the returned status before any branch runs; the
				// refused-submit branches later overwrite it again.
				MainActivity.getMainActivityInstance().setFormStatus(formItem[0].getInspectionStatus());
				if(formItem != null && formItem.length > 0) {
					if(formItem[0].getInspectionEquipments() != null && formItem[0].getInspectionEquipments().size() > 0) {
					}
				}

				// The server's status name is used unless it is null or the literal text "null";
				// otherwise the status code's localized label is used, or the bare code when no
				// label exists.
				if(formItem[0].getInspectionStatusName() != null  && !formItem[0].getInspectionStatusName().equals("null")) {

					MainActivity.getMainActivityInstance().setFormStatusName(formItem[0].getInspectionStatusName());

				} else {			
					String statusName = formItem[0].getInspectionStatus();

					if(LocalizationHelper.getLabelDisplayValue(statusName) != null)
						statusName = LocalizationHelper.getLabelDisplayValue(statusName);
					MainActivity.getMainActivityInstance().setFormStatusName(statusName);
				}
				// formStatus now holds the returned status, which the refused-submit branch below
				// writes back into the form.
				formStatus = formItem[0].getInspectionStatus();
				if(formItem[0]!=null) {
					// The returned form becomes MainActivity's form and is stored locally through
					// saveFormData before the status checks.
					MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
					if(MainActivity.getMainActivityInstance().getInspectionForm()!=null)
						saveFormData(MainActivity.getMainActivityInstance().getInspectionForm());
				}

				// tempStatus stays empty when the reply has no status, so the InReview test below
				// is false and only the message count decides.
				String tempStatus = "";
				if(formItem != null && formItem.length > 0 && formItem[0].getInspectionStatus() != null)
					tempStatus = formItem[0].getInspectionStatus();

				// A submit reply with app messages counts as refused unless the server moved the
				// form to InReview. The messages are shown and the working form gets back
				// inspectionStatus, the status from before the submit; for example a Draft form
				// stays Draft.
				if(isButtonSubmit && mResponse.getAppMessages() != null && mResponse.getAppMessages().size()>0 && !tempStatus.trim().equalsIgnoreCase("InReview")) {
					isButtonSubmit = false;
					retrieveAppMessages();
					showAppMsgError(mResponse,resObjForm.get("meta").toString());
					inspectionForm.setInspectionStatus(inspectionStatus);
				}else {
					// From here the returned form is the working form.
					inspectionForm= MainActivity.getMainActivityInstance().getInspectionForm();
					// Submitting but getting back the same status as before means the server did
					// not advance it; the localized Submit Failed text is shown when it exists and
					// is not empty, the generic one otherwise.
					if(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus().equals(inspectionStatus) && isButtonSubmit) {

						if(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Msg_Submit_Failed)) != null && !LocalizationHelper.getLabelDisplayValue(getResources()
									.getString(R.string.Msg_Submit_Failed)).equals(""))
							
								MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.submit_failed), LocalizationHelper.getLabelDisplayValue(getResources()
									.getString(R.string.Msg_Submit_Failed)));
							else
								MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.submit_failed));
						// Both the form and MainActivity fall back to formStatus.
						inspectionForm.setInspectionStatus(formStatus);
						MainActivity.getMainActivityInstance().setFormStatus(formStatus);
					}else {
						// The returned status is accepted: title, menu visibility, stored metadata
						// and error labels are refreshed from it.
						inspectionStatus =formItem[0].getInspectionStatus(); 

						MainActivity.getMainActivityInstance().setFormStatus(inspectionStatus);
						displayActionBarTitle(inspectionStatus);

						showOrHideSubmitButton();
						MainActivity.getMainActivityInstance().setMetaData(mResponse);
						retrieveAppMessages();
						// Accepted submit: the edited and new-form flags and the shared master
						// status are updated, the options menu is removed, and a localized or
						// default success toast is shown.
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

							// The locally stored copy with this id is deleted once the submit is
							// accepted.
							MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());
							if(inspectionStatus!=null) {
								// Submitted, Pending and InReview lock the editable fields and
								// show the PDI number when the form has a reference.
								if(inspectionStatus.equals("Submitted") || inspectionStatus.equals("Pending")  || inspectionStatus.equals("InReview")) { 
									setDisableFields(v);
									setHasOptionsMenu(false);
									showPdiNumber();								
								}
							}

						}else {					
							// Plain save: clears the edited flag, hides the New, Inspect and Save
							// actions through MainActivity's fields and shows the success alert.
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

				// Failure reply: only the meta object is read. The submit flag is cleared and the
				// form and MainActivity fall back to formStatus, the status captured when the save
				// started.
				Gson gson = new Gson();
				Meta mResponse = gson.fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
				/* Change the status back to original status */

				isButtonSubmit = false;
				inspectionForm.setInspectionStatus(formStatus);
				MainActivity.getMainActivityInstance().setFormStatus(formStatus);
				// Each locally stored form whose first element has this form's id, compared as
				// text ignoring case, gets the restored status and is stored again; entries
				// without an id are skipped.
				ArrayList<InspectionForm[]> dbFormsList = MainActivity.getMainActivityInstance().getForms();

				if(dbFormsList!=null && dbFormsList.size()>0) {
					for(int i=0;i<dbFormsList.size();i++) {
						if(dbFormsList.get(i)[0].getId()!= null && inspectionForm.getId()!=null)
							if(dbFormsList.get(i)[0].getId().toString().equalsIgnoreCase(inspectionForm.getId().toString())){
								dbFormsList.get(i)[0].setInspectionStatus(MainActivity.getMainActivityInstance().getFormStatus());
								MainActivity.getMainActivityInstance().saveFormToDB(dbFormsList.get(i),true);
							}
					}}
				// The failure's messages are merged into the validation state and shown.
				showAppMsgError(mResponse,new JSONObject(jsonString).get("meta").toString());
			}

		} catch (Exception e) {
		}
	}	
	/**
	 * Merges the reply's messages into the shared ValidateResponse by field key, redraws the error
	 * labels, and then shows one dialog. A SAVE_NOT_ALLOWED message anywhere in the list wins;
	 * otherwise the first message's type decides: Validation and Application show its text, and
	 * any other or missing type goes to handleDeviceBlock with the meta JSON.
	 */
	protected void showAppMsgError(Meta mResponse,String jsonString) {

		ValidateResponse valid = MainActivity.getMainActivityInstance().getValidationResponse();
		Map<String,String> tempList=valid.getAppErrorMessages();
		int i;
		for(i=0;i<mResponse.getAppMessages().size();i++) { 
			// The field key is joined with an empty string, so a null key is stored under the text
			// "null"; a later message with the same key replaces the earlier one.
			tempList.put(mResponse.getAppMessages().get(i).getFieldKey()+"",mResponse.getAppMessages().get(i).getShortDesc());
		}
		valid.setAppErrorMessages(tempList);
		valid.setAppMessages(mResponse.getAppMessages());
		MainActivity.getMainActivityInstance().setValidationResponse(valid);
		// The labels are redrawn before any dialog opens, so they already show the new errors
		// behind it.
		retrieveAppMessages();
		// The working form is read again from MainActivity, which the success branch of the reply
		// handler has already replaced.
		inspectionForm=MainActivity.getMainActivityInstance().getInspectionForm();

		if(mResponse != null && mResponse.getAppMessages()!=null) {
			boolean isValidation = false;
			String errorString = "";
			for(i=0;i<mResponse.getAppMessages().size();i++) {
				// The search stops at the first SAVE_NOT_ALLOWED message, whose text becomes the
				// dialog text.
				if(mResponse.getAppMessages().get(i).getCode().equals("SAVE_NOT_ALLOWED")) {
					isValidation = true;
					errorString =  mResponse.getAppMessages().get(i).getShortDesc().toString();
					break;
				}
			}
			if(errorString.equals("")) {
				/* Only the first message decides how the error is shown */
				i=0;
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
	 * Removes INVALID_MODEL messages, and messages with no code, from the shared validation
	 * response and redraws the labels. The error map is only added to here, so an entry a removed
	 * message put there stays in the map; its label is no longer shown because the labels are
	 * driven by the message list.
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

	/**
	 * Sets the action bar title for a status through getHeaderStatus and showHeader.
	 */
	public void displayActionBarTitle(String status){
		String formName = MainActivity.getInstance().getResources().getString(R.string.app_name);
		showHeader(formName, getHeaderStatus(status));


	}
	/**
	 * Maps a status code to header text: the catalog display value when one exists, otherwise
	 * "Pending" in any case becomes "Submitted" and "InReview" becomes "Submitted-InReview"; other
	 * codes pass through unchanged and null stays null.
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
	 * Applies the same mapping once more to text that may already be mapped, so for example
	 * "Submitted" is looked up in the catalog a second time, and then sets the title.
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

		// The title is the inherited inspection code, a space and the status text; for example
		// code X1 with status Pending gives "X1 Submitted" when the catalog has no entry for
		// either.
		MainActivity.getInstance().setTitle(master_InspectionCode + " " + inspStatus);

	}

	/**
	 * Sets Save and Submit visibility from the user type and status. Draft and NeedInfo, with or
	 * without a space, show both; for non-dealer users Pending shows Save only; anything else
	 * hides both. Without internet Submit is hidden. Exceptions, such as menus not yet created,
	 * are ignored.
	 */
	public void showOrHideSubmitButton() {
		try {
			// loginUser is refreshed here; onCreateOptionsMenu applies status-based visibility
			// only once it is set.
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
			if(!MainActivity.getMainActivityInstance().connectedToInternet())
				mSubmitMenu.setVisible(false);
		}catch(Exception e) {

		}
	}

    /**
     * Reacts to a connectivity change. Online it drops the offline notice, refreshes the menu,
     * shows the scan button and repeats the model lookup for the current serial text. Offline it
     * hides Submit and, unless the download screen is showing, opens one non-cancelable notice.
     */
    public void loadScreen() {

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


            // Inside this branch the connection test is already false, so Submit is hidden
            // whenever the menu exists.
            if ((!MainActivity.getMainActivityInstance().connectedToInternet() || (NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular))
                    && (mSubmitMenu != null)) {
                mSubmitMenu.setVisible(false);
            }
            if (!MainActivity.getMainActivityInstance().getScreenName()
                    .equalsIgnoreCase("download_screen")) {
                // Only one notice is built; further offline broadcasts find it non-null and do
                // nothing.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
                    String strYes = getResources().getString(R.string.ok);
                    alertDialog.setTitle("Info");
                    alertDialog.setCancelable(false);
                    //Setting Dialog Message
                    if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)) != null && !LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)).equals("")) {
                        // The localized no-connection message is used when present and not empty,
                        // the resource text otherwise.
                        alertDialog.setMessage(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
                    } else {
                        alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.internetconnection_info));
                    }
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK leaves this screen: the action bar goes back to standard
                            // navigation and the landing fragment opens.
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

    /**
     * Parses the whole string as a Meta object, so the message list must sit at the top level of
     * the JSON. Only the first message is used: code DEVICE_BLOCKED opens the blocked-device
     * alert, any other code a plain dialog with its short text. Malformed JSON is logged and
     * nothing is shown.
     */
    public void handleDeviceBlock(String inputString) {

        Meta metaInputJSON = null;
        try {
            Gson gson = new Gson();
            metaInputJSON = gson.fromJson(inputString, Meta.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

        if (metaInputJSON != null && (metaInputJSON.getAppMessages() != null) && (metaInputJSON.getAppMessages().size() > 0) &&
                (metaInputJSON.getAppMessages().get(0).getShortDesc() != null)) {
            if (metaInputJSON.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                showTryAgainDialog(MainActivity.getInstance(), metaInputJSON);
            }
            else {
                MizeUtil.showDialog(MainActivity.getInstance(),metaInputJSON.getAppMessages().get(0).getShortDesc());
            }
        }
    }

    /**
     * Builds the blocked-device alert. Title, message and button text each use the localized label
     * when one exists, else the resource string, and the first app message's short text is
     * appended to the message on a new line. Nothing happens without an activity or without a
     * first message that has text.
     */
    public void showTryAgainDialog(Activity activity, Meta metaInputJSON) {
        if (activity != null && metaInputJSON != null && (metaInputJSON.getAppMessages() != null) && (metaInputJSON.getAppMessages().size() > 0) &&
                (metaInputJSON.getAppMessages().get(0).getShortDesc() != null)) {
            String title = activity.getResources().getString(R.string.deactivation_title);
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

            // The combined message is passed twice to the alert helper, in both text positions.
            message = message + "\n" + metaInputJSON.getAppMessages().get(0).getShortDesc();

            CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),
                                                               message,
                                                               title,
                                                               message,
                                                               ok);
        }
    }

    /**
     * Builds the view and loads the form into it. Order matters: labels are localized before
     * setMandatoryFields appends stars to them, init binds the field references used by everything
     * after it, and the status is read before fields are locked and menus chosen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        _activity = MainActivity.getInstance();
        v = inflater.inflate(R.layout.agco_new_inspection,
                container, false);
        System.out.println("sam....onCreateView");
        // Must run before setMandatoryFields, which rebuilds each mandatory label from its current
        // text plus a star; localizing afterwards would replace the text and drop the star.
        displayLocalizationLabels(v);

        // display only date according to locale date format.
        String currentLocaleId = MainActivity.getMainActivityInstance()
                .getPreference("LOCALE_ID");
        // The pattern chosen is the one whose locale id equals the LOCALE_ID preference and whose
        // type is Date; the loop does not stop at a match, so the last matching entry wins.
        String dateFormat = null;
        List<DateFormat> dateForma = MainActivity.getMainActivityInstance()
                .getDatePreference("DATE_FORMATS");
        ArrayList<DateFormat> dateFormatList = new ArrayList<DateFormat>(
                dateForma);
        if (dateFormatList != null && dateFormatList.size() > 0) {
            for (int i = 0; i < dateFormatList.size(); i++) {
                // The locale id is turned into text so it can be compared with the preference
                // string.
                String localeId = "" + dateFormatList.get(i).getLocale().getId();
                if (localeId.equals(currentLocaleId)
                        && dateFormatList.get(i).getFormatType() != null
                        && dateFormatList.get(i).getFormatType()
                        .equalsIgnoreCase("Date")) {
                    dateFormat = dateFormatList.get(i).getFormatValue();
                }
            }
        }
        // An absent or empty pattern falls back to MM-dd-yyyy, the same pattern the date picker
        // builds before getDate reformats it.
        if (dateFormat != null && !dateFormat.equals("")) {
            outputFormat = new SimpleDateFormat(dateFormat);
        } else {
            outputFormat = new SimpleDateFormat("MM-dd-yyyy");
        }

        // A non-negative index means a serial was chosen on the serial list screen; the value of
        // that row's attribute at index 1 becomes the serial text and is looked up. The index is
        // reset to -1 so the choice is applied only once.
        if (AgcoNewInspectionFormFragment.mSelectedSerialIndex >= 0) {
            if (AgcoSerialNumberFragment.mSerialList!=null && AgcoSerialNumberFragment.mSerialList.get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue()!=null) {
                tvSerialNumberValue.setText(AgcoSerialNumberFragment.mSerialList
                                                    .get(AgcoNewInspectionFormFragment.mSelectedSerialIndex).getAttributes()[1].getValue());
                getModel(tvSerialNumberValue.getText().toString());
            }
            AgcoNewInspectionFormFragment.mSelectedSerialIndex = -1;
        }

        // init binds every field reference, so code touching the fields must come after it.
        init();
        setMandatoryFields(v);
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if ((inspectionForm != null)) {
            inspectionStatus = inspectionForm.getInspectionStatus();
            //This is to hide or show "Report Pending"/ "Report Submitted" label.
            if (inspectionForm.getExtension() != null && inspectionForm.getExtension().getExtn04Value() != null) {
                // Extn04 records the missing-serial report: N shows the report link, Y shows the
                // reported label.
                if (inspectionForm.getExtension().getExtn04Value().trim().equals("N")) {
                    tvErrorSerialReportPending.setVisibility(View.VISIBLE);
                    layoutErrSerialReportSubmitted.setVisibility(View.GONE);
                } else if (inspectionForm.getExtension().getExtn04Value().trim().equals("Y")) {
                    tvErrorSerialReportPending.setVisibility(View.GONE);
                    layoutErrSerialReportSubmitted.setVisibility(View.VISIBLE);

                    // Get the submitted error report serial number.
                    if (inspectionForm.getInspectionEquipments()!=null &&
                            inspectionForm.getInspectionEquipments().size()>0 && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial()!=null) {
                        // On Y the reported serial is kept in MainActivity.tempSerialNumber; a
                        // later INVALID_PRODUCT_SERIAL reply shows the reported label only while
                        // the typed serial still matches it.
                        MainActivity.getMainActivityInstance().tempSerialNumber = inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim();
                    }
                }
            } else {
                // Without an Extn04 value the link is hidden when the first equipment has a
                // non-blank model, and shown when it has none or there is no equipment.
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

        // These statuses lock the editable inputs and remove the options menu.
        if (inspectionStatus != null && (inspectionStatus.equals("Submitted") || inspectionStatus.equals("Pending") || inspectionStatus.equals
                ("InReview"))) {
            setDisableFields(v);

            setHasOptionsMenu(false);
        }

        // The options menu is offered only for Draft; the superclass decision runs first inside
        // this call.
        showOrHideSaveButton();
        // Draws any stored validation messages for this tab.
        retrieveAppMessages();

        // The general disabling is queued on the handler, so it runs after this method returns and
        // the view is in place.
        controlsHandler.sendEmptyMessage(0);

        // The related-inspection search runs only when the first equipment has a non-blank serial
        // and the two-part feature is on; without a serial the button is hidden here.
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
                    // A known related list first gets an entry for the paired type when every
                    // listed inspection has the current type, then opens in the related list
                    // screen.
                    homeListsString = addOtherInspectionToList(homeListsString);
                    RelatedInspectionListFragment relatedInspectionListFragment = new RelatedInspectionListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("JSON_STRING", homeListsString);
                    NewInspectionDataHandler.getInstance().setRelatedInspBundle(bundle);
                    MainActivity.getMainActivityInstance().navigateToTabFragment(relatedInspectionListFragment);
                } else {
                    // No list known: a new form of the paired inspection type is started from the
                    // current form's data.
                    InspectionForm inspectionForm = MainActivity.getMainActivityInstance()
                            .getInspectionForm();
                    if (inspectionForm == null) {
                        inspectionForm = new InspectionForm();
                    }
                    String inspectionFormString = new Gson().toJson(inspectionForm);
                    // copy the current form to a new object so the original one is not changed
                    InspectionForm inspectionFormObj = new Gson()
                            .fromJson(inspectionFormString, InspectionForm.class);
                    // Swaps CUSTOMER_DELIVERY and ARRIVAL_CONDITION; any other type is carried
                    // over unchanged.
                    if (inspectionFormObj.getInspectionType() != null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY")) {
                        inspectionFormObj.setInspectionType("ARRIVAL_CONDITION");
                    } else if (inspectionFormObj.getInspectionType() != null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION")) {
                        inspectionFormObj.setInspectionType("CUSTOMER_DELIVERY");
                    }
                    // The new form starts as Draft.
                    inspectionFormObj.setInspectionStatus("Draft");
                    //id should be removed;
                    inspectionFormObj.setId(null);
                    //inspection code should be empty;
                    inspectionFormObj.setInspectionCode(null);
                    // Missing instance or definition objects are created so the form code can be
                    // cleared below.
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
                    // The prepared form travels as JSON in a bundle flagged
                    // IS_FROM_OTHER_INSPECTION, through NewInspectionDataHandler, to the new-form
                    // fragment.
                    inspectionFormString = new Gson().toJson(inspectionFormObj);
                    NewInspectionFormFragment newInspectionFormFragment = MainActivity
                            .getMainActivityInstance().getNewInspectionFormFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_OTHER_INSPECTION", true);
                    bundle.putString("JSON_STRING", inspectionFormString);
                    NewInspectionDataHandler.getInstance().setBundle(bundle);
                    MainActivity.getMainActivityInstance()
                            .navigateToTabFragment(newInspectionFormFragment);
                }
            }
        });

        // The report-pending link opens the attachment dialog for a missing-serial report.
        tvErrorSerialReportPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddAttachmentDialog();
            }
        });

        // Runs after the serial check above and sets visibility from the feature alone, so with
        // the feature on the button shows even without a serial; a later search reply sets its
        // text.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
            btnRelatedInspection.setVisibility(View.VISIBLE);
        } else {
            btnRelatedInspection.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Sets the enabled state on the view and, for a view group, on every descendant, depth first.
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

	// Sets the localized text of each field label, followed by a colon
	public void displayLocalizationLabels(View v)
	{
		// Each label keeps its layout text when no localized value exists; otherwise the localized
		// text plus a colon replaces it.
		TextView tvDealerCode = (TextView) v.findViewById(R.id.tvDealerCode);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation)) != null)
		{
			tvDealerCode.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspLocation)) + ":");
		}
		TextView tvDealerAddress = (TextView) v.findViewById(R.id.tvDealerAddress);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Dealer_Name)) != null)
		{
			tvDealerAddress.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Dealer_Name)) + ":");
		}
		TextView tvPhoneNumber = (TextView) v.findViewById(R.id.tvPhoneNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)) != null)
		{
			tvPhoneNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Phone)) + ":");
		}
		TextView tvRegion = (TextView) v.findViewById(R.id.tvRegion);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Region)) != null)
		{
			tvRegion.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Region)) + ":");
		}
		TextView tvPdiNumber = (TextView) v.findViewById(R.id.tvPdiNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI_Number)) != null)
		{
			tvPdiNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_PDI_Number)) + ":");
		}
		TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_FormType)) != null)
		{
			tvInspectionType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_FormType)) + ":");
		}
		TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category)) != null)
		{
			tvMachineType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Category)) + ":");
		}
		TextView tvInspectionDate = (TextView) v.findViewById(R.id.tvInspectionDate);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate)) != null)
		{
			tvInspectionDate.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectionDate)) + ":");
		}
		TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Form_Name)) != null)
		{
			tvFormName.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Form_Name)) + ":");
		}
		TextView tvSerialNumber = (TextView) v.findViewById(R.id.tvSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial)) != null)
		{
			tvSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_ProductSerial)) + ":");
		}
		TextView tvModelNumber = (TextView) v.findViewById(R.id.tvModelNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model)) != null)
		{
			tvModelNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Model)) + ":");
		}
		TextView tvEngineSerialNumber = (TextView) v.findViewById(R.id.tvEngineSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Engine_Serial_Number)) != null)
		{
			tvEngineSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Engine_Serial_Number)) + ":");
		}
		TextView tvManufacturingLocation = (TextView) v.findViewById(R.id.tvManufacturingLocation);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Manufacture_Location)) != null)
		{
			tvManufacturingLocation.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Manufacture_Location)) + ":");
		}
		TextView tvDateOfManufacturing = (TextView) v.findViewById(R.id.tvDateOfManufacturing);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Date_of_Manufacture)) != null)
		{
			tvDateOfManufacturing.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Date_of_Manufacture)) + ":");
		}
		TextView tvUnitOfMeasure = (TextView) v.findViewById(R.id.tvUnitOfMeasure);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Unit_of_Measure)) != null)
		{
			tvUnitOfMeasure.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Unit_of_Measure)) + ":");
		}
		TextView tvMachineUsage = (TextView) v.findViewById(R.id.tvMachineUsage);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Machine_Usage)) != null)
		{
			tvMachineUsage.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Machine_Usage)) + ":");
		}
		TextView tvContact = (TextView) v.findViewById(R.id.tvContact);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null)
		{
			tvContact.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerContact)) + ":");
		}
		TextView tvEmail = (TextView) v.findViewById(R.id.tvEmail);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null)
		{
			tvEmail.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerMail)) + ":");
		}
		TextView tvPDIInspector = (TextView) v.findViewById(R.id.tvPDIInspector);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null)
		{
			tvPDIInspector.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectedBy)) + ":");
		}
		TextView textComments = (TextView) v.findViewById(R.id.textComments);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_External_Comments)) != null)
		{
			textComments.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_External_Comments)) + ":");
		}
		TextView tvVersionNumber = (TextView) v.findViewById(R.id.tvVersionNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version)) != null)
		{
			tvVersionNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Version)) + ":");
		}
	}

	// Marks the mandatory labels with a red star and hides the spinner arrows
	@SuppressWarnings("deprecation")
	public void setMandatoryFields(View v)
	{
		// The label's current plain text plus this markup is parsed as HTML, so an ampersand or
		// angle bracket in a localized label is read as markup.
		String star = "<font color='#EE0000'>*</font>";
		TextView view = (TextView) v.findViewById(R.id.tvInspectionDate);
		TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
		tvInspectionType.setText(Html.fromHtml(tvInspectionType.getText().toString() + star));
		TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
		tvMachineType.setText(Html.fromHtml(tvMachineType.getText().toString() + star));
		TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
		tvFormName.setText(Html.fromHtml(tvFormName.getText().toString() + star));
		// All three of these spinners are disabled elsewhere in this fragment, and their arrows
		// are hidden here.
		Button inspectionTypeSpinnerArrow = (Button) v.findViewById(R.id.inspectionTypeSpinnerArrow);
		inspectionTypeSpinnerArrow.setVisibility(View.GONE);
		Button machineTypeSpinnerArrow = (Button) v.findViewById(R.id.machineTypeSpinnerArrow);
		machineTypeSpinnerArrow.setVisibility(View.GONE);
		Button formNameSpinnerArrow = (Button) v.findViewById(R.id.formNameSpinnerArrow);
		formNameSpinnerArrow.setVisibility(View.GONE);
	}

	/**
	 * Disables the inputs a user can change: date, engine serial, unit, usage, contact, email,
	 * comments, serial, scan button and inspector, and hides the unit arrow. The inspection type,
	 * machine type and form name spinners are disabled elsewhere and are not touched.
	 */
	public void setDisableFields(View v)
	{
		tvInspectionDateValue.setEnabled(false);
		tvEngineSerialNumberValue.setEnabled(false);
		unitOfMeasureSpinner.setEnabled(false);
		tvMachineUsageValue.setEnabled(false);
		tvContactValue.setEnabled(false);
		tvEmailValue.setEnabled(false);
		tvComments.setEnabled(false);
		tvSerialNumberValue.setEnabled(false);
		imgScanBarcode.setEnabled(false);
		unitOfMeasureSpinnerArrow.setEnabled(false);
		tvPDIInspectorValue.setEnabled(false);
		unitOfMeasureSpinnerArrow.setVisibility(View.GONE);
	}
	  
    public void updateUI() {
	}
		
	/**
	 * Binds all field references from v and attaches the serial listeners. A serial can start a
	 * model lookup three ways: a focus change, the keyboard action and the text watcher; each
	 * needs internet and a non-empty serial, and the focus and watcher paths skip the lookup when
	 * the text equals the form's stored serial.
	 */
	@SuppressWarnings("deprecation")
	public void init() 
	{
		// Get ccmize font for shown icons
		Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		
		layoutPdiNumber = (LinearLayout) v.findViewById(R.id.layoutPdiNumber);		
		tvPdiNumberValue = (TextView) v.findViewById(R.id.tvPdiNumberValue);
		tvDealerCodeValue = (TextView) v.findViewById(R.id.tvDealerCodeValue);
		tvDealerAddressValue = (TextView) v.findViewById(R.id.tvDealerAddressValue);
		tvPhoneNumberValue = (TextView) v.findViewById(R.id.tvPhoneNumberValue);
		tvRegionValue = (TextView) v.findViewById(R.id.tvRegionValue);
		tvInspectionDateValue = (TextView) v.findViewById(R.id.tvInspectionDateValue);
		tvModelNumberValue = (TextView) v.findViewById(R.id.tvModelNumberValue);
		tvManufacturingLocationValue = (TextView) v.findViewById(R.id.tvManufacturingLocationValue);
		tvDateOfManufacturingValue = (TextView) v.findViewById(R.id.tvDateOfManufacturingValue);

		tvErrorSerialReportPending = (TextView) v.findViewById(R.id.tvErrorReportPending);
		// Underlined so the pending-report text reads as a link; its click is set in onCreateView.
		tvErrorSerialReportPending.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvErrorSerialReportSubmitted = (TextView) v.findViewById(R.id.tvErrorReportSubmitted);
                tvErrorSerialReportSubmittedIcon = (TextView) v.findViewById(R.id.tvErrorReportSubmittedIcon);
                // The icon font loaded from the app's assets above is applied to the
                // reported-serial icon.
                tvErrorSerialReportSubmittedIcon.setTypeface(typeFace);
		layoutErrSerialReportSubmitted = (LinearLayout) v.findViewById(R.id.layoutErrorReportSubmitted);
		
		
		layoutVersionNo = (LinearLayout) v.findViewById(R.id.layoutVersionNo);
		// The version row is always shown on this screen.
		layoutVersionNo.setVisibility(View.VISIBLE);


		tvVersionNumberValue = (TextView) v.findViewById(R.id.tvVersionNumberValue);

		// Spinners
		inspectionTypeSpinner = (Spinner) v.findViewById(R.id.inspectionTypeSpinner);
		machineTypeSpinner = (Spinner) v.findViewById(R.id.machineTypeSpinner);
		formNameSpinner = (Spinner) v.findViewById(R.id.formNameSpinner);

		unitOfMeasureSpinner = (Spinner) v.findViewById(R.id.unitOfMeasureSpinner);
		unitOfMeasureSpinnerArrow = (Button) v.findViewById(R.id.unitOfMeasureSpinnerArrow);
		unitOfMeasureSpinnerArrow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The arrow button only opens the unit spinner.
				unitOfMeasureSpinner.performClick();
			}
		});

		// Edit texts
		tvSerialNumberValue = (EditText) v.findViewById(R.id.tvSerialNumberValue);
		tvEngineSerialNumberValue = (EditText) v.findViewById(R.id.tvEngineSerialNumberValue);

		tvMachineUsageValue = (EditText) v.findViewById(R.id.tvMachineUsageValue);
		tvContactValue = (EditText) v.findViewById(R.id.tvContactValue);
		tvEmailValue = (EditText) v.findViewById(R.id.tvEmailValue);
		tvPDIInspectorValue = (EditText) v.findViewById(R.id.tvPDIInspectorValue);
		tvComments = (TextView) v.findViewById(R.id.tvComments);
		btnRelatedInspection = (Button) v.findViewById(R.id.btnRelatedInspection);
		
		// Both report labels keep their layout text when no localized label exists.
		String strErrorReportPending = LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Report_Missing_Serial_No));
		if(strErrorReportPending!=null)
		{
			tvErrorSerialReportPending.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Report_Missing_Serial_No)));
		}

		String strErrorReportSubmitted = LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Reported_Missing_Serial));
		if(strErrorReportSubmitted!=null)
		{
			tvErrorSerialReportSubmitted.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Reported_Missing_Serial)));
		}

		tvSerialNumberValue.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// The listener runs on both gaining and losing focus, since hasFocus is not
				// checked.
				if(MainActivity.getMainActivityInstance().connectedToInternet())
				{
					String query = ((TextView) v).getText().toString();

					if ((tvSerialNumberValue.getText() != null)
							&& (tvSerialNumberValue.getText().toString().length() != 0)) 
					{
						MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
	
						// The comparison needs a stored serial; a form without equipment or
						// without a serial always looks the text up.
						if ((inspectionForm != null)
								&& (inspectionForm.getInspectionEquipments() != null)
								&& (inspectionForm.getInspectionEquipments().size() > 0)
								&& (inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null)) 
						{
							String formSerial = inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial().trim();
	
							// Look up the model only when the serial differs from the form's
							if (!formSerial.equals(query.trim())) 
							{
								getModel(query);
	
							}
						} 
						else 
						{
							getModel(query);
						}
	
					}
				}
			}
		});

		// Listen to keyboard "Enter" click
		tvSerialNumberValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Offline the action is reported as not handled, so the keyboard's default
				// handling applies; online it is always consumed, even with empty text.
				boolean handled = false;
				if(MainActivity.getMainActivityInstance().connectedToInternet())
				{
					String query = v.getText().toString();

					if (tvSerialNumberValue.getText().toString().length() != 0) {

						MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);

						getModel(query);

					}

					handled = true;
				}
				return handled;
			}

		});

		// Listen to serial number text changes
		new EditTextWatcher(MainActivity
				.getInstance(), tvSerialNumberValue,
				new EditTextChangeListener() {
					@Override
					public void OnEditTextChanged(String string) {
						// Same rules as the focus listener: internet, non-empty text, and a lookup
						// only when the text differs from the form's stored serial after trimming.
						if ((string.length() != 0)
								&& MainActivity.getMainActivityInstance().connectedToInternet()) {

							MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);

							if ((inspectionForm != null)
									&& (inspectionForm
											.getInspectionEquipments() != null)
									&& (inspectionForm
											.getInspectionEquipments().size() > 0)
									&& (inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null)) {
								String formSerial = inspectionForm
										.getInspectionEquipments().get(0)
										.getEquipmentSerial().trim();

								if (!formSerial.equals(string.trim())) {

									getModel(string);

								}
							} else {

								getModel(string);

							}
						}
					}
				}, 1500, false);

		// Scan button visibility reflects connectivity when init runs; loadScreen shows it again
		// when the connection returns.
		imgScanBarcode = (ImageView) v.findViewById(R.id.imgScanBarcode);
		if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())){

			imgScanBarcode.setVisibility(View.VISIBLE);

		}else{
			imgScanBarcode.setVisibility(View.INVISIBLE);
		}
		imgScanBarcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MainActivity.getMainActivityInstance().connectedToInternet())
				{
					Bundle bundle = new Bundle();
					if (tvSerialNumberValue.getText().toString()!= null){
						bundle.putString("SERIAL", tvSerialNumberValue.getText().toString());
					}else{
						bundle.putString("SERIAL", "");
					}
					isSerial = true;

					// Opens the serial lookup search; its pick returns to onActivityResult with
					// request code 1004.
					getProductSerialNumber(1);
				}
			}
		});
	}
	
	/**
	 * Writes the value the process task left in its static Serialvalue field into the serial
	 * field, found through the activity's view tree rather than this fragment's view.
	 */
	@Override
	public void updateResults(String serialvalue) {
		EditText edtSerialNumber = (EditText) MainActivity.getInstance().findViewById(R.id.tvSerialNumberValue);
		edtSerialNumber.setText(AgcoAsyncProcessTask.Serialvalue);
	}

    /**
     * Builds and posts the model lookup request: the form's inspection type and one equipment with
     * the serial field's current text, brand, the matched category when known, three empty
     * attributes and an empty owner with empty address, state and country. The serial sent is the
     * text field's content.
     */
    private void getModel(String lSerialNumber){

        // inspectionForm must be set before any lookup, since its inspection type goes into the
        // request.
        String selectedInspectionType = inspectionForm.getInspectionType();

        JsonObject mainObj = new JsonObject();
        mainObj.addProperty("inspectionType",selectedInspectionType);
        JsonArray inspectionEquipments = new JsonArray();
        JsonObject inspectionEquimentObj = new JsonObject();
        inspectionEquimentObj.addProperty("equipmentSerial",tvSerialNumberValue.getText().toString());
        inspectionEquimentObj.addProperty("equipmentModel","");
        inspectionEquimentObj.addProperty("equipmentBrand","AGCO");
        inspectionEquimentObj.addProperty("equipmentName","");
        // The category is sent only after getMachineTypeAdapter has matched one.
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
        // The request runs on the shared thread pool executor.
        new GetModelAsyncTaskPost(MainActivity.getInstance(),mainObj.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * Applies a successful lookup: parses items into modelDomain, reads its first item's first
     * equipment for model, date of manufacture and location code, resolves the location name,
     * updates the form through checkForRelatedInspection and shows the reply's messages. Any
     * exception, such as an empty items array, stops it silently and leaves the fields partly
     * updated.
     */
    private void updateData(String result) {

        try {
            String dom = null;
            modelDomain = new Gson().fromJson(new JSONObject(result).get("items").toString(), ModelDomain[].class);
            if (modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial() != null && !modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial().equals("null")) {
            }
            System.out.println("result: " + modelDomain[0].getMfgLocationName());
            // The model text is used unless it is null or the literal text "null".
            if (modelDomain[0].getInspectionEquipments()[0].getEquipmentModel() != null && !modelDomain[0].getInspectionEquipments()[0].getEquipmentModel().equals("null")) {
                tvModelNumberValue.setText(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel());
            } else {
                tvModelNumberValue.setText("");

            }
            // The first attribute coded dateOfMFG gives the date; if none exists dom stays null
            // and the date field is cleared.
            for(int i=0;i<modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++) {

                if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("dateOfMFG")) {

                    dom = modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();

                    break;
                }
            }
            // The first attribute coded mfgLocationCode sets the location code; without one the
            // receiver's empty reset value remains.
            for(int i=0;i<modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length;i++) {

                if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("mfgLocationCode")) {

                    manufactureLocationCode = modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();

                    break;
                }

            }

            if (manufactureLocationCode != null && (!manufactureLocationCode.equals(""))) {
                List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"ManufactLocation");
                if(labelsFromDB != null && labelsFromDB.size() >0 ) {
                    int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                    // Each non-matching entry clears the field before the next one is checked, and
                    // a match stops the loop, so the field ends with the matched name or empty.
                    // For entries A and B and code B: the first pass clears, the second writes B's
                    // name.
                    for (int i = 0; i < size; i++) {
                        if (labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)) {
                            tvManufacturingLocationValue.setText(labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                            break;
                        }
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
            // Copies serial, model and location code into the form's first equipment and may start
            // the related search.
            checkForRelatedInspection(modelDomain);
            // Any app messages in a successful reply are shown as information.
            showDialog(result);

        } catch (Exception e) {
        }
    }

    /**
     * Joins the short text of every app message in the reply's meta, one per line, into one
     * information dialog; no messages means no dialog, and parse errors are logged.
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
     * Sets the missing-serial labels and Extn04 from a lookup reply's messages. Scanning in order,
     * each message before the first INVALID_PRODUCT_SERIAL hides both labels; at that message the
     * reported label is shown with Y when MainActivity.tempSerialNumber equals the typed serial,
     * otherwise the link with N, and the scan stops. No messages at all set Extn04 to null and
     * hide both; a null reply changes nothing.
     */
    public void enableDisableOFMissingSerialErrorMsg(String result) {

        if (result != null) {
                try {

                    Meta mResponse = new Gson().fromJson(new JSONObject(result).get("meta").toString(), Meta.class);
                    if(mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {

                        for(int i = 0 ; i < mResponse.getAppMessages().size(); i++) {


                        if(mResponse.getAppMessages().get(i).getCode() != null && mResponse.getAppMessages().get(i).getCode().equalsIgnoreCase("INVALID_PRODUCT_SERIAL")) {

                            if(inspectionForm != null && inspectionForm.getExtension() != null && inspectionForm.getExtension().getExtn04Value() != null) {

                                // The N and Y branches decide the same way: serials are compared
                                // ignoring case and outer spaces, so typed "ab1 " against stored
                                // "AB1" counts as reported.
                                if(inspectionForm.getExtension().getExtn04Value().trim().equals("N")) {


                                    String ss = "";
                                    if(tvSerialNumberValue.getText() != null) {
                                        ss = tvSerialNumberValue.getText().toString();
                                    }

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
                                // With no Extn04 value on the form the link is offered and N
                                // recorded.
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
     * Writes Extn04 on the working form, creating the extension when it is absent; does nothing
     * without a form.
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

    /**
     * Uri of the fixed camera output file.
     */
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
            // null is returned when the picture directory cannot be created.
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // Create a media file name


        File mediaFile;
        // A fixed name, so every call returns the same file and each capture replaces the previous
        // one.
        String mImageName = "image.jpg";

        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + mImageName);


        return mediaFile;
    }
    /**
     * Dispatches on request code: 0 crops the fixed camera file, 2 hands the cropped file to the
     * process task, 1004 applies the serial lookup choice, and 10001 fetches and uploads a picked
     * or captured attachment. Codes 0 and 2 act without checking resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Crops the file at the fixed camera output path.
        if (requestCode == 0) {
            imageFileUri = getOutputMediaFileUri();
            perform_crop(imageFileUri);
        }

        else if (requestCode == 2) {
            // mCropImagedUri was set by perform_crop before it started the crop with this code.
            imageFilePath = mCropImagedUri.getPath();
            try {
                // Any old result file is removed first; a failure to delete is ignored.
                MainActivity.getInstance().deleteFile(resultUrl);
            } catch (Exception e) {
            }
            new AgcoAsyncProcessTask(this, "Edit")
                    .execute(imageFilePath, resultUrl);
        }
        // Serial lookup result; the picked item arrives as HomeList JSON in the item_selected
        // extra.
        if(requestCode == 1004) {

            String jsonString = null;


            if (resultCode == Activity.RESULT_OK) {
                //CAll webservice

                jsonString =  data.getStringExtra("item_selected");

                HomeList homeListItem = new Gson().fromJson(jsonString, HomeList.class);

                // Only the web service lookup variant applies the pick, then the model lookup runs
                // for the new serial.
                if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

                    setSerialSelectionUpdateForWebServiceLookup(homeListItem);
                    getModel(tvSerialNumberValue.getText().toString());
                }

            } if(resultCode == Activity.RESULT_CANCELED) {

                // Cancelling the lookup still repeats the model lookup when a serial is already
                // typed.
                if (tvSerialNumberValue.getText() != null && tvSerialNumberValue.getText().toString().trim().length() > 0) {
                    getModel(tvSerialNumberValue.getText().toString());
                }

            }



        }
        // An attachment result with data is read from that data; without data the photo Uri the
        // attachment manager prepared is read instead.
        if(requestCode == 10001 && resultCode == Activity.RESULT_OK) {

            if(data != null) {

                AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data, new AttachmentListener(){

                    @Override
                    public void onAttachmentFetchingStarted() {

                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {

                            // Files whose reported size is 50.0 or more, in the units getFileSize
                            // returns, are refused with a warning and not uploaded.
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
     * Uploads the file through BitmapManager and records the result in uploadFile and the dialog's
     * name label. On SUCCESS the first returned item becomes uploadFile and the label shows the
     * given name with the generated file's extension, so name photo and generated x.jpg give
     * photo.jpg. Failures and exceptions clear both; a reply without a status also shows the
     * upload failure toast.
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
                                // A SUCCESS reply without items leaves uploadFile and the label as
                                // they were.
                                if (result.getItems() != null) {


                                    String res = gson.toJson(result.getItems());


                                    JSONArray jsonArray = new JSONArray(res);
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
                                // Failure replies that carry a status go to the shared failure
                                // handler.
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
     * Posts the form, as encoded JSON under INSPECTION_FORM_OBJ, to report a missing serial. On
     * SUCCESS with items the first returned form replaces the working form and MainActivity's, a
     * localized or default confirmation is shown, the attachment dialog is closed and the fragment
     * refreshed. Other statuses go to the shared failure handler; a null form sends nothing.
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
                                            inspectionForm = inspForms[0];
                                            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                                        }

                                        String successMsg = "Missing Serial Report Mail sent successfully";
                                        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Missing_Serial_Report_Sent)) != null) {
                                            successMsg = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Missing_Serial_Report_Sent));
                                        }


                                        CommonUtilities.getInstance().showDialog(InspectionSpecs.getInstance().getActivityInstance(), successMsg, InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.info), successMsg, InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ok));
                                        // The dialog field is set by showAddAttachmentDialog,
                                        // whose Submit button is where this call starts.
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
	
	/**
	 * Date picker opened from the inspection date field at today's date. onDateSet pads month and
	 * day to two digits, builds month-day-year text, reformats it through getDate into the locale
	 * pattern and writes it into the static date field; for example month index 2 and day 5 give
	 * "03-05-" followed by the year.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			DecimalFormat mFormat = new DecimalFormat("00");
			mFormat.format(Double.valueOf(year));

			// month+1 because picker months count from 0.
			String strDate = mFormat.format(Double.valueOf(Integer.toString(month+1)))+"-"+mFormat.format(Double.valueOf(Integer.toString(day)))+"-"+Integer.toString(year);

			strDate = getDate(strDate);
			tvInspectionDateValue.setText(strDate);
		}
	}
	
	/**
	 * Starts the platform crop activity on imageFileUri with a 1:1 aspect, 200 by 100 output and
	 * scaling, writing into a new CROP_ file instead of returning data; the result comes back with
	 * request code 2. Returns false when imageFileUri is null or when starting fails, for example
	 * with no crop activity installed, which also shows a toast.
	 */
	public boolean perform_crop(Uri fileUri){
		// take care of exceptions
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			boolean flag = true;
    		if (imageFileUri != null) {
    			Intent cropIntent = new Intent("com.android.camera.action.CROP");
				// indicate image type and Uri
				cropIntent.setDataAndType(imageFileUri, "image/*");

				// set crop properties
				cropIntent.putExtra("crop", "true");
				// indicate aspect of desired crop
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				// indicate output X and Y
				cropIntent.putExtra("scale", true);//This is needed to scale the image
				cropIntent.putExtra("outputX", 200);
				cropIntent.putExtra("outputY", 100);
				// retrieve data on return
				cropIntent.putExtra("return-data", false);
		        // The output file is created empty first and its Uri kept in mCropImagedUri for
		        // the result handler.
		        File f = createNewFile("CROP_");
		        try {
		            f.createNewFile();
		        } catch (IOException ex) {
		            Log.e("io", ex.getMessage());
		        }
		        mCropImagedUri = Uri.fromFile(f);
		        
		        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
		        startActivityForResult(cropIntent, 2);
			
			} else {
				flag = false;
			}
    		
    		return flag;
		}
		// respond to users whose devices do not support the crop action
		catch (Exception anfe) {
			// display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
	}
	
    /**
     * Returns a file in the mypics folder of external storage named prefix, current milliseconds
     * and .jpg; a null or empty prefix becomes IMG_. An existing file with that name is deleted
     * and recreated empty; otherwise the file is not created here.
     */
    private File createNewFile(String prefix){
    	if(prefix==null || "".equalsIgnoreCase(prefix)){
    		prefix="IMG_";
    	}
    	File newfile;   
    	File sdDir = new File(Environment.getExternalStorageDirectory()+"/mypics/");    
    	if(!sdDir.exists()){  
    		// mkdir creates only the last folder; a failure is not reported, only success is
    		// logged.
    		if(sdDir.mkdir()){
    			Log.d(MainActivity.getInstance().getClass().getName(), sdDir.getAbsolutePath() +" directory created");
    		}
    	}
		File image = new File(sdDir, prefix + System.currentTimeMillis()+ ".jpg"); 
		if(image.exists()){
			image.delete();
			try {
				image.createNewFile();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		newfile = image;
    	return newfile;
    }
	
	/**
	 * Fills every header view from the working form. It expects a requestor and at least one
	 * equipment with an attribute list, and ends by fetching form types and building the form name
	 * and unit spinners. Online the caller has already set the machine type spinner; offline it is
	 * set here.
	 */
	public void setInfo() {
		if(this.inspectionForm!=null){

			tvDealerCodeValue.setText(this.inspectionForm.getRequestor().getCode());
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String address = null;
			String name = null;
			if(this.inspectionForm!=null && this.inspectionForm.getRequestor()!=null)
			{
				// The dealer name, or empty for null or the text "null", goes on its own red line
				// ahead of the black address.
				name = this.inspectionForm.getRequestor().getName();
				if(name==null || name.trim().equals("null"))
				{
					name = "";
				}
				name += "\n";

				SpannableString str1= new SpannableString(name);
				str1.setSpan(new ForegroundColorSpan(Color.RED), 0, name.length(), 0);
				builder.append(str1);
			}
			// Address lines are joined with line breaks, and state and zip with commas: address1
			// A, city C, state S and zip Z give A, a line break, then "C, S, Z".
			if(this.inspectionForm!=null && this.inspectionForm.getRequestor()!=null && this.inspectionForm.getRequestor().getRequestorAddress()!=null){
			if(this.inspectionForm.getRequestor().getRequestorAddress().getAddress1()!=null)
				address = this.inspectionForm.getRequestor().getRequestorAddress().getAddress1();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getAddress2()!=null)
            	address += "\n" +this.inspectionForm.getRequestor().getRequestorAddress().getAddress2();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getCity()!=null)
            	address += "\n" +this.inspectionForm.getRequestor().getRequestorAddress().getCity();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getState()!=null && this.inspectionForm.getRequestor().getRequestorAddress().getState().getName()!=null)
            	address += ", " +this.inspectionForm.getRequestor().getRequestorAddress().getState().getName();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getZip()!=null)
            	address += ", " +this.inspectionForm.getRequestor().getRequestorAddress().getZip();
            if(this.inspectionForm.getRequestor().getRequestorAddress().getCountry()!=null && this.inspectionForm.getRequestor().getRequestorAddress().getCountry().getName()!=null)
            	address += "\n" +this.inspectionForm.getRequestor().getRequestorAddress().getCountry().getName();
            
            // Only the first phone number is shown.
            if(this.inspectionForm.getRequestor().getRequestorAddress().getAddressPhones()!=null && this.inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size()>0){
            	tvPhoneNumberValue.setText(this.inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
			}
            // The business entity's region code is shown as its name from the first Region catalog
            // item; with no region the field is cleared, and with no matching entry it keeps its
            // text.
            if(this.inspectionForm.getRequestor().getBusinessEntity()!=null && this.inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion()!=null){
            	List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "Region");
            	if(catalogItems!=null){
            		int size = catalogItems.get(0).getCatalogEntryCaches().size();
            		for(int i=0;i<size;i++){
            			if(catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(this.inspectionForm.getRequestor().getBusinessEntity().getBeAttribute().getRegion())){
            				tvRegionValue.setText(catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryName());
            				break;
            				}
            		}
            	}
            }else 
            	tvRegionValue.setText("");
			}
			if(address!=null || name!=null){
				if(address==null || address.equals("null")){
					address = "";
				}
				SpannableString str2 = new SpannableString(address);
				str2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, address.length(), 0);
				builder.append(str2);
			tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
			}
			// The date is shown as stored; tapping it opens the picker.
			tvInspectionDateValue.setText(this.inspectionForm.getInspectionDate());
			tvInspectionDateValue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					DialogFragment newFragment = new DatePickerFragment();
					newFragment.show(getFragmentManager(), "timePicker");
				}
			});


			// The model comes from the first equipment; the location code and date come from its
			// attributes by code.
			tvModelNumberValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());

			for(int i = 0;i<this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size();i++) {
				if (this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
					manufactureLocationCode = this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;
				}
			}


			// The location name comes from the ManufactLocation catalog; without a code the field
			// is cleared, without a matching entry it keeps its text.
			if(manufactureLocationCode!=null && !manufactureLocationCode.equals("")) {

				List<CatalogItem> catalogItems = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");
				if (catalogItems != null && catalogItems.size() > 0) {

					int size = catalogItems.get(0).getCatalogEntryCaches().size();
					for (int i = 0; i < size; i++) {
						if (catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)) {
							tvManufacturingLocationValue.setText(catalogItems.get(0).getCatalogEntryCaches().get(i).getEntryName());
							break;
						}
					}

				}
			}else{
                tvManufacturingLocationValue.setText("");
            }
			tvSerialNumberValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
			
			// The engine serial is kept in the first equipment's Extn01.
			if(this.inspectionForm.getInspectionEquipments().get(0)!=null && this.inspectionForm.getInspectionEquipments().get(0).getExtension()!=null && this.inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value()!=null){
				tvEngineSerialNumberValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value());
			}
			
			tvMachineUsageValue.setText(this.inspectionForm.getInspectionEquipments().get(0).getUsage());
			
			if(this.inspectionForm.getRequestor()!=null && this.inspectionForm.getRequestor().getRequestorContact()!=null && this.inspectionForm.getRequestor().getRequestorContact().getContactName()!=null)
				tvContactValue.setText(this.inspectionForm.getRequestor().getRequestorContact().getContactName());
			if(this.inspectionForm.getRequestor()!=null && this.inspectionForm.getRequestor().getRequestorContact()!=null && this.inspectionForm.getRequestor().getRequestorContact().getEmail()!=null)
				tvEmailValue.setText(this.inspectionForm.getRequestor().getRequestorContact().getEmail());
			if(this.inspectionForm.getInspectedBy()!=null)
				tvPDIInspectorValue.setText(this.inspectionForm.getInspectedBy());

			// dom defaults to empty; a dateOfMFG attribute with a null value leaves the field
			// unchanged.
			String dom = "";
			for(int i = 0;i<this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size();i++) {
				if (this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("dateOfMFG")) {
					dom = this.inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeValue();
					break;

				}
			}
			
			if(dom!=null){
				tvDateOfManufacturingValue.setText(dom);
			}
			
			// Fetches or builds the inspection type spinner.
			getFormTypeBasedonFormCategory();
			
			if(!(NetworkDetector.isOnline &&MainActivity.getMainActivityInstance().connectedToInternet())){
				ArrayAdapter<String> dataAdapter=getMachineTypeAdapter();
				machineTypeSpinner.setAdapter(dataAdapter);
				machineTypeSpinner.setEnabled(false);	
			}
	        
	        // The form name and unit spinners are rebuilt on every call; of the two only the unit
	        // spinner stays enabled.
	        ArrayAdapter<String> dataAdapter=getFormNameAdapter();
			formNameSpinner.setAdapter(dataAdapter);
			formNameSpinner.setEnabled(false);			
			
			dataAdapter=getUOMAdapter();
			unitOfMeasureSpinner.setAdapter(dataAdapter);
			if(dataAdapter!=null && dataAdapter.getCount()>0) {
				for(int j=0;j<dataAdapter.getCount();j++){
					// Selects the position whose code equals the equipment's unit. The loop does
					// not stop, so the last match wins; with no match the spinner keeps its first
					// position, the empty entry when the catalog exists.
					if(this.inspectionForm.getInspectionEquipments().get(0).getUom()!=null && this.inspectionForm.getInspectionEquipments().get(0).getUom().equals(uomCodes[j])){
						unitOfMeasureSpinner.setSelection(j);
					}
				}
			}


			// Only the last comment in the list is shown.
			if(this.inspectionForm.getComments()!=null && this.inspectionForm.getComments().size()>0 && this.inspectionForm.getComments().get(this.inspectionForm.getComments().size()-1).getComments()!=null)
				tvComments.setText(this.inspectionForm.getComments().get(this.inspectionForm.getComments().size() -1).getComments());
			
			if(this.inspectionForm.getFormInstance()!=null && this.inspectionForm.getFormInstance().getFormDefinition()!=null && this.inspectionForm.getFormInstance().getFormDefinition().getVersionNumber()!=null){				
				tvVersionNumberValue.setText(this.inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
			}
			showPdiNumber();

		}
	}

	/**
	 * For Pending or Submitted forms, shows the inspection reference as the PDI number when the
	 * utility's not-null check accepts it and hides the row otherwise; other statuses leave the
	 * row as it was.
	 */
	private void showPdiNumber() {
		if(inspectionForm.getInspectionStatus()!=null && (inspectionForm.getInspectionStatus().equalsIgnoreCase("Pending") || inspectionForm.getInspectionStatus().equalsIgnoreCase("Submitted"))){
			if(MizeUtil.isNotNull(inspectionForm.getInspectionReference())){
				tvPdiNumberValue.setText(inspectionForm.getInspectionReference());
				layoutPdiNumber.setVisibility(View.VISIBLE);
			}else layoutPdiNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the shared error map into the inherited appMesagesMap and redraws the labels; with no
	 * shared response nothing is redrawn and the map keeps its old contents.
	 */
	private void retrieveAppMessages(){
		ValidateResponse validationResponse=null;
		if(MainActivity.getMainActivityInstance().getValidationResponse()!=null){
			validationResponse=MainActivity.getMainActivityInstance().getValidationResponse() ;
			appMesagesMap =validationResponse.getAppErrorMessages();
		}
		displayValidationMessages(validationResponse);
	}
	
	/**
	 * Clears every error label, then for each message whose field is inspectionTab shows the map's
	 * text for its key on the matching label, or hides that label when the map has no text.
	 * Messages for other tabs and keys without a label are ignored.
	 */
	private void displayValidationMessages(ValidateResponse validationResponse){		
		if(validationResponse!=null){
			clearAllErrorLabels();
			String fieldKey;
		    TextView validationLabel;
			String validationMessage;
			for(int i=0;validationResponse.getAppMessages()!=null && i< validationResponse.getAppMessages().size() ; i++){
				if(isInspectionTab(validationResponse,i)){
					//check whether field is available in appmessage
					 fieldKey=validationResponse.getAppMessages().get(i).getFieldKey();
					 validationLabel= getErrorLabelView(fieldKey);
					 // The text comes from the map, not from the message, so the last message
					 // stored under a key decides what its label shows.
					 validationMessage= appMesagesMap.get(fieldKey);
					if(validationLabel !=null && validationMessage!=null){
						 validationLabel.setText(validationMessage);
						 validationLabel.setVisibility(View.VISIBLE);
					}else if(validationLabel !=null ){
						validationLabel.setText("");
						validationLabel.setVisibility(View.GONE);
					}
				}
			}
		}	
	}

	@Override
	public void getCountries() {
	}
	
	/**
	 * True only when the message's field equals inspectionTab ignoring case; a null field gives
	 * false.
	 */
	private boolean isInspectionTab(ValidateResponse validationResponse,int i){		
		return validationResponse.getAppMessages().get(i).getField()!=null ? validationResponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab"):false;	
		
	}

	/**
	 * Resolves a server field key to its error label. Keys are the text "R.id." plus the field
	 * key, not resource ids: inspectionDate maps to the date label. Attribute indexes 1 and 2
	 * match the order the save writes them, location code then date of manufacture. A null key
	 * finds nothing.
	 */
	private TextView getErrorLabelView(String fieldKey){
		if(fieldKey!=null){
			errorLabelMap.put("R.id.inspectionType",(TextView)v.findViewById(R.id.tvErrorInspectionType));
			errorLabelMap.put("R.id.inspectionDate",(TextView)v.findViewById(R.id.tvErrorInspectionDate));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory",(TextView)v.findViewById(R.id.tvErrorMachineType));
			errorLabelMap.put("R.id.formInstance_formDefinition_formCode",(TextView)v.findViewById(R.id.tvErrorFormName));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial",(TextView)v.findViewById(R.id.tvErrorSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel",(TextView)v.findViewById(R.id.tvErrorModelNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_engineSerial",(TextView)v.findViewById(R.id.tvErrorEngineSerialNumber));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageUOM1",(TextView)v.findViewById(R.id.tvErrorUnitOfMeasure));
			errorLabelMap.put("R.id.inspectionEquipments_0_usageValue1",(TextView)v.findViewById(R.id.tvErrorMachineUsage));

			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_1_attributeValue",(TextView)v.findViewById(R.id.tvErrorManufactureLocation));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentAttributes_2_attributeValue",(TextView)v.findViewById(R.id.tvErrorManufactureDate));


			errorLabelMap.put("R.id.requestor_requestorContact_contactName",(TextView)v.findViewById(R.id.tvErrorContact));
			errorLabelMap.put("R.id.requestor_requestorContact_email",(TextView)v.findViewById(R.id.tvErrorEmail));
			errorLabelMap.put("R.id.inspectedBy",(TextView)v.findViewById(R.id.tvErrorPDIInspectorValue));
		}
		return errorLabelMap.get("R.id."+fieldKey);
	}
	

	/**
	 * Empties and hides every error label that getErrorLabelView can return, each found again from
	 * the view.
	 */
	public void clearAllErrorLabels(){
		TextView inspectionType =(TextView)v.findViewById(R.id.tvErrorInspectionType);
		clearView(inspectionType);
		TextView inspectionDate =(TextView)v.findViewById(R.id.tvErrorInspectionDate);
		clearView(inspectionDate);
		TextView inspectionEquipments_0_equipmentCategory =(TextView)v.findViewById(R.id.tvErrorMachineType);
		clearView(inspectionEquipments_0_equipmentCategory);
		TextView formInstance_formDefinition_formCode =(TextView)v.findViewById(R.id.tvErrorFormName);
		clearView(formInstance_formDefinition_formCode);
		TextView inspectionEquipments_0_equipmentSerial =(TextView)v.findViewById(R.id.tvErrorSerialNumber);
		clearView(inspectionEquipments_0_equipmentSerial);
		TextView inspectionEquipments_0_equipmentModel =(TextView)v.findViewById(R.id.tvErrorModelNumber);
		clearView(inspectionEquipments_0_equipmentModel);
		TextView inspectionEquipments_0_engineSerial =(TextView)v.findViewById(R.id.tvErrorEngineSerialNumber);
		clearView(inspectionEquipments_0_engineSerial);
		TextView inspectionEquipments_0_uom =(TextView)v.findViewById(R.id.tvErrorUnitOfMeasure);
		clearView(inspectionEquipments_0_uom);
		TextView inspectionEquipments_0_usage =(TextView)v.findViewById(R.id.tvErrorMachineUsage);
		clearView(inspectionEquipments_0_usage);

		TextView inspectionEquipments_0_equipmentAttributes_1_attributeValue =(TextView)v.findViewById(R.id.tvErrorManufactureLocation);
		clearView(inspectionEquipments_0_equipmentAttributes_1_attributeValue);
		TextView inspectionEquipments_0_equipmentAttributes_2_attributeValue =(TextView)v.findViewById(R.id.tvErrorManufactureDate);
		clearView(inspectionEquipments_0_equipmentAttributes_2_attributeValue);


		TextView requestor_requestorContact_contactName =(TextView)v.findViewById(R.id.tvErrorContact);
		clearView(requestor_requestorContact_contactName);
		TextView requestor_requestorContact_email =(TextView)v.findViewById(R.id.tvErrorEmail);
		clearView(requestor_requestorContact_email);
		TextView requestor_requestorInspected_By =(TextView)v.findViewById(R.id.tvErrorPDIInspectorValue);
		clearView(requestor_requestorInspected_By);
		
	}
	 
	 public void clearView(TextView textView) {
			textView.setText("");
	    	textView.setVisibility(View.GONE);
	 }
		
	 private ArrayAdapter<String> getInspectionTypeAdapter() {
			
			String[] inspectionType = new String[1];
			if (inspectionForm.getInspectionType() != null) {
		  	  
				List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource
				.getCatalogs(MainActivity.getInstance(), "InspectionType");
				if (labelsFromDB != null && labelsFromDB.size() > 0) {
					int size = labelsFromDB.get(0).getCatalogEntryCaches()
							.size();
					for (int i = 0; i < size; i++) {
						if (labelsFromDB.get(0).getCatalogEntryCaches().get(i)
								.getEntryCode()
								.equals(inspectionForm.getInspectionType())) {
							inspectionType[0] = labelsFromDB.get(0)
									.getCatalogEntryCaches().get(i).getEntryName();
							break;
						}
					}
				}
			} else
			{
				inspectionType[0] = "";
			}
			if (inspectionType[0] == null) {
				inspectionType[0] = "";
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.simple_spinner_item_small,
					inspectionType);
			return adapter;
		}

	 /**
	  * Fills the inspection type spinner. Online it posts a FormType cross-reference request in
	  * the user's language and country with two criteria, form category and user organization
	  * type, and builds the spinner from the reply; offline it shows the form's own type code as
	  * the only entry. The spinner ends disabled in both cases.
	  */
	 private void getFormTypeBasedonFormCategory()
		{
		    if (NetworkDetector.isOnline && MainActivity.getMainActivityInstance().connectedToInternet()) {
			EntityXRefRequest entityRefObj = new EntityXRefRequest();
			entityRefObj.setType("FormType");
			entityRefObj.setIsActive("Y");

			// Missing language or country preferences are sent as empty strings.
			SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

			// get and set the locale for the server call
			String languageCode = prefs.getString("LANG_CODE", "");
			String countryCode = prefs.getString("COUNTRY_CODE", "");

			Locale locale = new Locale();
			locale.setLanguageCode(languageCode);
			locale.setCountryCode(countryCode);
			entityRefObj.setLocale(locale);

			CriteriaList[] criteriaList = new CriteriaList[2];
			CriteriaList formCategoryCriteria = new CriteriaList();
			formCategoryCriteria.setType("FormCategory");
			// The form category is AdvancedInspection for the advanced-inspection source and PDI
			// otherwise.
			if (InspectionSpecs.getInstance().selectedSrc
					.equalsIgnoreCase("SB_ADVANCED_INSPECTION"))
				formCategoryCriteria.setValue("AdvancedInspection");
			else
				formCategoryCriteria.setValue("PDI");
			criteriaList[0] = formCategoryCriteria;            
			CriteriaList userOrgCriteria = new CriteriaList();
			userOrgCriteria.setType("UserOrganizationType");
			// Without a TYPECODE preference the organization criterion is sent with no value.
			if (MainActivity.getMainActivityInstance().getPreference("TYPECODE") != null) {
				userOrgCriteria.setValue(MainActivity.getMainActivityInstance()
						.getPreference("TYPECODE"));
			}
			criteriaList[1] = userOrgCriteria;

			entityRefObj.setCriteriaList(criteriaList);

			String entityXRefJsonStr = new Gson().toJson(entityRefObj);
			if (ConnectionManager.getInstance().isInternetAvailable(
					MainActivity.getInstance())) {
				
					new GetFormTypeAsyncTaskPost(MainActivity.getInstance(),
						entityXRefJsonStr) {
					public void onPostExecute(String jsonString) {
						String mReturnString = this.mReturnString;
						if (checkForSuccess())
						{
							try {
								// The task's progress dialog is closed here only on success.
								progress.dismiss();
								JSONObject jsonObj = new JSONObject(mReturnString);
								// get the items element from the json object
								String itemsCategoryStr = jsonObj.get("items")
										.toString();
								EntityXRefResultList[] entityXRefResultList = new Gson()
										.fromJson(itemsCategoryStr,
												EntityXRefResultList[].class);


								String resultListStr = new Gson()
										.toJson(entityXRefResultList[0].getResultList());

								// Names and codes get an empty entry at index 0, shifting results
								// by one: results A and B give names empty, A, B, and a form type
								// equal to B's code selects position 2.
								if (resultListStr != null && resultListStr.length() > 0){
									int size = entityXRefResultList[0].getResultList().length;
									mTypeCatalogEntryNames = new String [size+1];
									mTypeCatalogEntryCodes = new String [size+1];
									mTypeCatalogEntryNames[0] = "";
									mTypeCatalogEntryCodes[0] = "";
									for (int i = 0; i < size; i++)
									{
										
										mTypeCatalogEntryNames[i+1] = entityXRefResultList[0].getResultList()[i].getName();
										mTypeCatalogEntryCodes[i+1] = entityXRefResultList[0].getResultList()[i].getCode();
									}
									setAdapterForInspectionTypeSpinner();
									
									if (inspectionForm != null && inspectionForm.getInspectionType() != null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length > 0){
										for (int i = 0; i < mTypeCatalogEntryCodes.length; i++)
										{
											if (mTypeCatalogEntryCodes[i] != null && 
													mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType())){
												inspectionTypeSpinner.setSelection(i);
												break;
											}
										}
									}
									inspectionTypeSpinner.setEnabled(false);
									
								}	
							} catch (Exception e) {
							}
						}
						else
						{
							// A failed reply shows its first message or the blocked-device alert.
							handleDeviceBlock(mReturnString);
						}
					} }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
			
		    } else
		    {
		    	// Offline the type code doubles as its display name.
		    	if (inspectionForm != null && inspectionForm.getInspectionType() != null){
		    		mTypeCatalogEntryCodes = new String[1];
		    		mTypeCatalogEntryNames = new String[1];
		    		mTypeCatalogEntryCodes[0] = inspectionForm.getInspectionType();
		    		mTypeCatalogEntryNames[0] = inspectionForm.getInspectionType();
		    		setAdapterForInspectionTypeSpinner();
		    		inspectionTypeSpinner.setSelection(0);
		    		inspectionTypeSpinner.setEnabled(false);
		    	}
		    }
		}
	 
	 /**
	  * Uses the names array for both the closed spinner and its drop-down; nothing happens while
	  * it is null.
	  */
	 private void setAdapterForInspectionTypeSpinner()
		{
			if (mTypeCatalogEntryNames != null)
			{
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.simple_spinner_item_small, 
						mTypeCatalogEntryNames);
				dataAdapter.setDropDownViewResource(R.layout.simple_spinner_item_small);
				inspectionTypeSpinner.setAdapter(dataAdapter);
			}
		}

	/**
	 * Builds a one-entry adapter holding the machine type of the form's first equipment. It parses
	 * the MACHINE_TYPES preference again, matches the equipment category against each category
	 * code ignoring case, and shows the first localized name, or the code when the name is empty
	 * but a description exists. The loop does not stop, so the last match wins; it also sets
	 * mMachineTypeCode, and no match gives an empty entry.
	 */
	private ArrayAdapter<String> getMachineTypeAdapter() {
		String[] machineType = new String[1];
		String jsonString = MainActivity.getMainActivityInstance().getPreference(
				"MACHINE_TYPES");
		
		pdiList = new Gson().fromJson(jsonString,
				CategoryItem[].class);
		if (pdiList != null) {
			for (int i = 0; i < pdiList.length; i++) {
				if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getName() != null &&
						!pdiList[i].getIntls()[0].getName().equals("")){
					if (inspectionForm !=null && inspectionForm.getInspectionEquipments() !=null
							&& inspectionForm.getInspectionEquipments().size() > 0 &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode()))
					{
						machineType[0] = pdiList[i].getIntls()[0].getName();
						mMachineTypeCode = pdiList[i].getCategoryCode();
				
					}
				}
				else if (pdiList[i].getIntls()[0] != null && pdiList[i].getIntls()[0].getDescription() != null &&
						!pdiList[i].getIntls()[0].getDescription().equals("")){
					if (inspectionForm !=null && inspectionForm.getInspectionEquipments() !=null
							&& inspectionForm.getInspectionEquipments().size() > 0 &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null &&
							inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(pdiList[i].getCategoryCode()))
					{
						machineType[0] = pdiList[i].getCategoryCode();
						mMachineTypeCode = pdiList[i].getCategoryCode();
						
					}
				}
			}
		}

		if (machineType[0] == null) {
			machineType[0] = "";
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainActivity.getInstance(), R.layout.simple_spinner_item_small,
				machineType);
		return adapter;
	}

	/**
	 * Builds a one-entry adapter with the form definition's name for the user's locale, falling
	 * back to the name for locale id 1. LOCALE_ID is parsed as an integer and turned back into
	 * text, so a preference of "007" matches locale id "7", and a non-numeric preference throws.
	 */
	private ArrayAdapter<String> getFormNameAdapter() {
		String[] formName = new String[1];
		int localeId = Integer.parseInt(MainActivity
				.getMainActivityInstance().getPreference("LOCALE_ID"));
		
		for (int i = 0; i < inspectionForm.getFormInstance().getFormDefinition().getIntls().size(); i++) {
			if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null
		    		&& inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0  
		    		&& inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale() != null
		    		&& inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getLocale().getId().equals(Integer.toString(localeId))) 
		    {
		    	formName[0] = inspectionForm.getFormInstance().getFormDefinition().getIntls().get(i).getName();
		    	break;
		    }
		}
		if (formName[0] == null) {
			for (int i = 0; i < inspectionForm.getFormInstance()
					.getFormDefinition().getIntls().size(); i++) {
				if (inspectionForm.getFormInstance().getFormDefinition()
						.getIntls() != null
						&& inspectionForm.getFormInstance().getFormDefinition()
								.getIntls().size() > 0
						&& inspectionForm.getFormInstance().getFormDefinition()
								.getIntls().get(i).getLocale() != null
						&& inspectionForm.getFormInstance().getFormDefinition()
								.getIntls().get(i).getLocale().getId()
								.equals(Integer.toString(1))) {
					formName[0] = inspectionForm.getFormInstance()
							.getFormDefinition().getIntls().get(i).getName();
					break;
				}
			}
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainActivity.getInstance(), R.layout.simple_spinner_item_small,
				formName);
		return adapter;
	}
	
	/**
	 * Builds the unit spinner and its code and name arrays. From the UOM_Odometer catalog both
	 * arrays get an empty entry at 0 followed by each entry, so catalog entries X and Y give
	 * positions empty, X, Y. Without the catalog the form's own unit code is the only entry and
	 * serves as its name too.
	 */
	private ArrayAdapter<String> getUOMAdapter() {
			
			List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource
					.getCatalogs(MainActivity.getInstance(), "UOM_Odometer");
			if (labelsFromDB != null && labelsFromDB.size() > 0) {
				int size = labelsFromDB.get(0).getCatalogEntryCaches()
						.size();
				uomCodes = new String[size+1];
				uomNames = new String[size+1];
				uomCodes[0] = "";
				uomNames[0] = "";
				for (int i = 0; i < size; i++) {
					uomCodes[i+1] = labelsFromDB.get(0).getCatalogEntryCaches().get(i)
							.getEntryCode();
					uomNames[i+1] = labelsFromDB.get(0).getCatalogEntryCaches().get(i)
							.getEntryName();
				}
			}
			else
			{
				uomCodes = new String[1];
				uomNames = new String[1];
				uomCodes[0] = inspectionForm.getInspectionEquipments().get(0).getUom();
				uomNames[0] = inspectionForm.getInspectionEquipments().get(0).getUom(); 
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.simple_spinner_item_small,
					uomNames);
			return adapter;
		}

	
	/**
	 * Registers the receiver, clears isBackPressed so saves post again, makes this the current
	 * fragment, hides the New action and sets the title from the stored status name. It fills the
	 * form at once only when both the online flag and the connection check say offline; otherwise
	 * it first makes sure machine categories are available.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		registerBR();
		isBackPressed = false;
		 System.out.println("jack....onResume");
			NavigationHandler.getInstance().setCurrentFragment(this);
			MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		
			// The status name, not the code, is passed here; the header helpers map it the same
			// way.
			displayActionBarTitle(MainActivity.getMainActivityInstance()
					.getFormStatusName());
			
			// The keyboard is hidden when a serial is already present.
			if (tvSerialNumberValue != null && tvSerialNumberValue.getText().toString() != null 
					&& !tvSerialNumberValue.getText().toString().equals(""))
			{
				MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
			}
				if (!NetworkDetector.isOnline && !MainActivity.getMainActivityInstance().connectedToInternet()){
						setInfo();
			
			} else {
				getAgcoCategories();
			}

	}
	/**
	 * Uses the cached MACHINE_TYPES categories when present, building the spinner and filling the
	 * form at once; otherwise it requests page 0 of the categories and the receiver does the same
	 * when the reply arrives.
	 */
	private void getAgcoCategories()
	{
		String jsonString = MainActivity.getMainActivityInstance()
				.getPreference("MACHINE_TYPES");
		if (jsonString != null && !jsonString.equals("")) {
			ArrayAdapter<String> machineTypeAdapter = getMachineTypeAdapter();
			machineTypeSpinner.setAdapter(machineTypeAdapter);
			machineTypeSpinner.setEnabled(false);
			setInfo();
		}
		else
		{
	        Bundle bundle = new Bundle();
	        bundle.putString("pageIndex", "0");
			//The results come back through the registered broadcast receiver
	        new CategoriesAsyncTaskPost(MainActivity.getInstance(), bundle).executeOnExecutor(
	                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
		
	}
	/*
	 * Show the options menu only while the inspection is still a draft.
	 */

	@Override
	public void showOrHideSaveButton() {
		// The superclass decision runs first, so this override's choice is the one that stays.
		super.showOrHideSaveButton();

		if (inspectionStatus != null && inspectionStatus.equals("Draft"))
		{
			setHasOptionsMenu(true);
		}
		else
		{
			setHasOptionsMenu(false);
			
		}

	}

	/**
	 * The same receiver is registered four times, one action per filter; the single
	 * unregisterReceiver call in unregisterBR removes all of them.
	 */
	@Override
	public void registerBR() {
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_categories_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.save_form_definition_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_model_others_return_intent"));
		registerAppReceiver(new IntentFilter("com.selvimex.pdi.get_network_connectivity_return_intent"));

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
			// With a null scheduler the receiver runs on the main thread, so onReceive can update
			// views directly.
			MainActivity.getInstance().registerReceiver(receiver, filter,
					MainActivity.getInstance().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws; that is logged and ignored, so a
	 * pause without a matching registration is tolerated.
	 */
	@Override
	public void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes a stored barcode: the barcode preference is read and then cleared in both
	 * preference stores, so it is used once. A barcode replaces the serial text; without one, and
	 * when nothing was scanned, the serial is cleared and restored from the form's first
	 * equipment.
	 */
	public void checkBarcode()
	{
	    // isScanned is inherited; while it is false the serial field starts empty.
	    if (!isScanned)
	    	tvSerialNumberValue.setText("");
	    SharedPreferences app_preferences = MainActivity.getInstance().getSharedPreferences("MIZE_PREF_1", Context.MODE_PRIVATE);
	    String barcodeString = app_preferences.getString("barcode", "");
	    SharedPreferences.Editor editor = app_preferences.edit();
	    editor.putString("barcode", null);
	    editor.commit();
	    MainActivity.getMainActivityInstance().savePreference("barcode", null);
	    if (barcodeString != null && barcodeString.length() > 0)
	    {
           	tvSerialNumberValue.setText(barcodeString);
	    }
	    else 
	    if (!isScanned && inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null){
    		tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
    	}
	    
	}


	/**
	 * Removes this class's and the superclass's receivers, hides the keyboard for each text field
	 * and saves. isBackPressed is set first, so this save only passes the rebuilt form to
	 * MainActivity and sends nothing.
	 */
	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();
		super.unregisterBR();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEngineSerialNumberValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvMachineUsageValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvContactValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvEmailValue);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvComments);
		isBackPressed = true;
		saveAgcoInfo(0);

	}



  /**
   * Inflates the save menu and keeps references to Save, Submit and Completed. Inspect, copy,
   * delete, quote, approve, reject and need-info are hidden, the print items follow
   * FEATURE_PRINT_PDF, and Completed is hidden at the end. Status-based Save and Submit visibility
   * is applied only once loginUser and inspectionStatus are known.
   */
  @Override
  public void onCreateOptionsMenu(final Menu menu,
    final MenuInflater inflater) {
   MainActivity.getInstance().getMenuInflater()
     .inflate(R.menu.inspection_save_menu, menu);
   mSaveMenu = menu.findItem(R.id.saveItem);
   mSubmitMenu = menu.findItem(R.id.submit);
   
   
    MenuItem item_inspect = menu.findItem(R.id.inspectItem);
    MenuItem item_copy = menu.findItem(R.id.copy);
    MenuItem item_delete = menu.findItem(R.id.delete);
    MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
    MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
    MenuItem item_createQuote = menu.findItem(R.id.createQuote);

    item_inspect.setVisible(false);
    item_copy.setVisible(false);
    item_delete.setVisible(false);
    item_createQuote.setVisible(false);
    // && binds tighter than ||: Submit is hidden when offline, or when a cellular notice is
    // required and cellular downloads are not allowed.
    if (!MainActivity.getMainActivityInstance().connectedToInternet() || NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) {
    	mSubmitMenu.setVisible(false);
    }
    
    
    mCompletedMenu = menu.findItem(R.id.completed);
    mApproveMenu = menu.findItem(R.id.approve);
    mApproveMenu.setVisible(false);
    mRejectMenu = menu.findItem(R.id.reject);
    mRejectMenu.setVisible(false);
    mNeedInfoMenu = menu.findItem(R.id.needInfo);
    mNeedInfoMenu.setVisible(false);

    if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "FEATURE_PRINT_PDF")){
    	item_print_pdf.setVisible(true);
        item_print_blank_pdf.setVisible(true);
    }
    else
    {
    	item_print_pdf.setVisible(false);
        item_print_blank_pdf.setVisible(false);
    }
    
    displayLocaleLabels();
   // In this class loginUser is set only by showOrHideSubmitButton and showOrHideMenu.
   if (loginUser != null && inspectionStatus != null){
		   showOrHideMenu();

   }
   
   setReadyToSyncStatus(mCompletedMenu);

  }
  
  /**
   * Hides the Completed item held in mCompletedMenu.
   */
  public void setReadyToSyncStatus(MenuItem item)
	{
	  	mCompletedMenu.setVisible(false);
	}
	
	/**
	 * Same visibility rules as showOrHideSubmitButton, except that only NeedInfo without a space
	 * counts as editable; TYPECODE is read again on each call and exceptions are ignored.
	 */
	protected void showOrHideMenu()
	{
		try
		{
			
			
			loginUser = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			if (loginUser.equals("dealer"))
			{
				if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo"))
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
				
				if (inspectionStatus.equals("Draft") || inspectionStatus.equals("NeedInfo"))
				{
					mSaveMenu.setVisible(true);
					mSubmitMenu.setVisible(true);
					
				}
				else if (inspectionStatus.equals("Pending"))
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
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
		    	mSubmitMenu.setVisible(false);
		    }
			
		}
		catch (Exception ex){}
	}

    /**
     * Localized Save and Submit titles replace the menu defaults when available.
     */
    protected void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null)
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null)
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
    }

    /**
     * Handles Save, Submit and the two print items after the superclass handler; other items
     * return false. Printing needs a form id, so on a form without one nothing happens; the blank
     * print differs only by the printBlankPdf flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean itemSelected = true;
        if(item.getItemId() == R.id.saveItem) {
            FloatingMenuHelper.closeNavigationDrawer();
            // Action type 0 is a plain save; 1 is used for submit.
            saveAgcoInfo(0);
        } else if (item.getItemId() == R.id.submit) {
            handleSubmitButton();
        }else if (item.getItemId()== R.id.printPdf){
            if (inspectionForm.getId()!=null) {
                Bundle bundle= new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),bundle,false);
            }
        }else if (item.getItemId() == R.id.printBlankPdf){
            if (inspectionForm.getId()!=null) {
                Bundle bundle= new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),bundle,false);
            }
        }else{
            itemSelected = false;
        }

        return itemSelected;
    }

    /**
     * Flags a submit before saving, so the save routine sends Pending and the reply handler
     * applies the submit rules.
     */
    public void handleSubmitButton(){
        isButtonSubmit = true;
        changeStatus("Pending");
    }

    /**
     * Sets the status on the form and saves with action type 1. The save routine then overwrites
     * the status with its own choice: Pending while isButtonSubmit is set, inspectionStatus
     * otherwise.
     */
    protected void changeStatus(String status) {

        if(inspectionForm != null){

            inspectionForm.setInspectionStatus(status);

        }
        saveAgcoInfo(1);
    }

    /**
     * Rebuilds the form from the views and saves it. It sets status, date, inspector, requestor,
     * one equipment and one comment on the working form, copies the user's locale, and then posts
     * it, stores it locally, or only hands it to MainActivity while pausing. The working form, its
     * form instance, definition and requestor, and the unit arrays must all exist before it runs.
     */
    private void saveAgcoInfo(int actionType) {
        // Submitting sends Pending; any other save sends inspectionStatus, whatever status
        // changeStatus put on the form.
        String tempInspStatus = inspectionStatus;
        if(isButtonSubmit && actionType == 1)
            tempInspStatus = "Pending";
        String formCode = "";
        String formVersionNumer = "";
        // The form code and version are read from the form's current definition.
        int formIndex = formNameSpinner.getSelectedItemPosition();
        if (inspectionForm != null) {

            if (formIndex == 0 || inspectionForm.getFormInstance().getFormDefinition().getFormCode().equals("")) {

                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                formVersionNumer = inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            } else {

                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                formVersionNumer = inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            }
        }

        String brand = "";
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() != null) {
            brand = inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand();
        }

        // The date is taken as displayed: the stored text or a picked date in the locale pattern.
        String dateString = AgcoInspectionInfoFragment.tvInspectionDateValue.getText().toString();
        inspectionForm.setInspectionType(inspectionForm.getInspectionType());
        // The form category is sent as PDI.
        inspectionForm.setFormCategory("PDI");
        inspectionForm.setInspectionStatus(tempInspStatus);
        inspectionForm.setId(inspectionForm.getId());
        inspectionForm.setInspectionDate(dateString);

        if (tvPDIInspectorValue != null && tvPDIInspectorValue.getText().toString() != null) {
            inspectionForm.setInspectedBy(tvPDIInspectorValue.getText().toString());
        } else {
            inspectionForm.setInspectedBy("");
        }

        FormInstance instance = new FormInstance();
        FormDefinition definition= new FormDefinition();
        definition.setFormCode(formCode);

        Form mform = new Form();
        mform.setId(inspectionForm.getFormInstance().getFormDefinition().getForm().getId());
        mform.setSectionGroups(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups());

        definition.setForm(mform);

        definition.setVersionNumber(formVersionNumer);
        instance.setFormDefinition(definition);
        inspectionForm.setFormInstance(inspectionForm.getFormInstance());
        // A new requestor replaces the old one. Code, type and name are copied only when TYPECODE
        // in lower case contains dealer; contact name and email come from the fields, trimmed, and
        // are set only when not empty.
        InspectionFormRequestor requestor = new InspectionFormRequestor();
        if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
            requestor.setCode(inspectionForm.getRequestor().getCode());
            requestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            requestor.setName(inspectionForm.getRequestor().getName());
        }
        EntityContact ec = new EntityContact();

        if (tvEmailValue.getText().toString().length() > 0)
            ec.setEmail(tvEmailValue.getText().toString().trim());
        if (tvContactValue.getText().toString().length() > 0)
            ec.setContactName(tvContactValue.getText().toString().trim());

        requestor.setRequestorContact(ec);
        EntityAddress ea = new EntityAddress();

        ea.setType("");

        // Address fields are copied one by one from the old requestor address. A country object is
        // added whenever an old address exists, a state only when the old address has one, and
        // only the first phone is kept; without an old address the new requestor has none.
        if (inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorAddress() != null) {

            if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() !=null ){
                ea.setAddress1(inspectionForm.getRequestor().getRequestorAddress().getAddress1());
            }

           if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() !=null ){
                ea.setAddress2(inspectionForm.getRequestor().getRequestorAddress().getAddress2());
            }

            if  (inspectionForm.getRequestor().getRequestorAddress().getZip() !=null ){
                ea.setZip(inspectionForm.getRequestor().getRequestorAddress().getZip());
            }

            if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null ){
                ea.setCity(inspectionForm.getRequestor().getRequestorAddress().getCity());
            }

            Country country= new Country();
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null ){
                country.setCode(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode());
            }

            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null ){
                country.setName(inspectionForm.getRequestor().getRequestorAddress().getCountry().getName());
            }

            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null ){
                country.setCode3(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode3());
            }

            ea.setCountry(country);

            State state;

            if (inspectionForm.getRequestor().getRequestorAddress().getState() != null ){
                state=new State();
                state.setName(inspectionForm.getRequestor().getRequestorAddress().getState().getName());
                state.setCode(inspectionForm.getRequestor().getRequestorAddress().getState().getCode());
                ea.setState(state);
            }
            if (inspectionForm.getRequestor().getRequestorAddress().getAddressPhones()!= null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size()>0 && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0)!= null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue() != null ){
                List<EntityAddressPhone> entityAddressPhone= new ArrayList<>();
                EntityAddressPhone entityAddressPhoneObj= new EntityAddressPhone();
                entityAddressPhoneObj.setPhoneValue(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
                entityAddressPhone.add(entityAddressPhoneObj);

                ea.setAddressPhones(entityAddressPhone);
            }

            requestor.setRequestorAddress(ea);
        }

        inspectionForm.setRequestor(requestor);

        // The equipment list is replaced by one new equipment, so values the old equipment held
        // beyond those set here are not sent.
        List<InspectionFormEquipment> inspectionEquipments = new ArrayList<>();

        InspectionFormEquipment equipment = new InspectionFormEquipment();
        equipment.setEquipmentBrand(brand);
        if(mMachineTypeCode != null)
            equipment.setEquipmentCategory(mMachineTypeCode);
        equipment.setEquipmentModel(tvModelNumberValue.getText().toString());
        equipment.setEquipmentSerial(tvSerialNumberValue.getText().toString());

        Extension extension = new Extension();
        extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());
        equipment.setExtension(extension);

        // The spinner position indexes uomCodes directly; in the catalog case position 0 is the
        // empty entry.
        equipment.setUom(uomCodes[unitOfMeasureSpinner.getSelectedItemPosition()]);
        equipment.setUsage(tvMachineUsageValue.getText().toString());

        // Attributes are written in a fixed order, model code, location code, date of manufacture,
        // which the error label keys with attribute indexes 1 and 2 follow.
        List<InspectionFormEquipmentAttribute> equipmentAttributes = new ArrayList<>();

        InspectionFormEquipmentAttribute equipmentAttributesObj1 = new InspectionFormEquipmentAttribute();

        equipmentAttributesObj1.setAttributeCode("warrantyModelCode");
        equipmentAttributesObj1.setAttributeValue(tvModelNumberValue.getText().toString());

        InspectionFormEquipmentAttribute equipmentAttributesObj2 = new InspectionFormEquipmentAttribute();

        equipmentAttributesObj2.setAttributeCode("mfgLocationCode");
        equipmentAttributesObj2.setAttributeValue(manufactureLocationCode);

        InspectionFormEquipmentAttribute equipmentAttributesObj3 = new InspectionFormEquipmentAttribute();

        equipmentAttributesObj3.setAttributeCode("dateOfMFG");
        equipmentAttributesObj3.setAttributeValue(tvDateOfManufacturingValue.getText().toString());

        equipmentAttributes.add(equipmentAttributesObj1);
        equipmentAttributes.add(equipmentAttributesObj2);
        equipmentAttributes.add(equipmentAttributesObj3);

        equipment.setEquipmentAttributes(equipmentAttributes);
        inspectionEquipments.add(equipment);
        inspectionForm.setInspectionEquipments(inspectionEquipments);

        // Comments are replaced by one External comment from the field; older comments are not
        // sent back.
        List<EntityComment> comments = new ArrayList<>();

        EntityComment com1 = new EntityComment();

        com1.setCommentType("External");
        com1.setComments(tvComments.getText().toString());
        comments.add(com1);
        inspectionForm.setComments(comments);

        new Gson().toJson(inspectionForm);

        // formStatus is captured here so a failed reply can restore it.
        formStatus = MainActivity.getMainActivityInstance().getFormStatus();
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.activityInstance);
        // The transient locale wins over the user's locale; its values are copied into the form's
        // existing Locale object, which must not be null.
        if(userSessionInfo.getTransientLocale() != null){
            inspectionForm.getLocale().setId(userSessionInfo.getTransientLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getTransientLocale().getName());
        }else {
            inspectionForm.getLocale().setId(userSessionInfo.getLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getLocale().getName());
        }

        // Posting needs a connection plus either WiFi or an allowed cellular connection; for
        // example online on cellular with no notice required and no WiFi, the form is stored
        // locally instead and the saved toast shown.
        if (!isBackPressed) {
            if (MainActivity.getMainActivityInstance().connectedToInternet() && ((NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {
                // actionType is passed on to the request together with the form JSON.
                SaveFormDefinitionAsyncTaskPost request = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), new Gson().toJson(inspectionForm), actionType);
                request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            } else {

                saveFormData(inspectionForm);
                if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null)
                {
                    Toast.makeText(MainActivity.getInstance(),LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        }else {
            // While pausing, the rebuilt form is only stored in MainActivity.
            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        }

    }

    @Override
    public void saveFormData(InspectionForm inspectionForm) {

        super.saveFormData(inspectionForm);
    }

    /**
     * Parses month-day-year text and formats it with the locale pattern set in onCreateView;
     * returns null when the text does not parse.
     */
    public static String getDate(String inputDate){

        String outputDate=null;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");

        try {
            Date date2 = format.parse(inputDate);
            outputDate = AgcoInspectionInfoFragment.outputFormat.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    /**
     * Opens the serial lookup search screen and waits for its result with request code 1004. With
     * the client feature on, the search carries eleven named attributes, the serial text,
     * requestor type PDI and the rest empty or null, and uses the web service lookup entity;
     * otherwise it carries none and uses ProductSerialLookup. The bundle also names the result
     * layout JSON, database, result limit, changed attribute and header text and icon for the
     * current source.
     */
    private void getProductSerialNumber(int pageIndex) {
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("serialNumber");
            requestAttribute.setValue(tvSerialNumberValue.getText().toString());
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("regionCode");
            requestAttribute.setValue("");
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("contractCode");
            requestAttribute.setValue("");
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("dealerCode");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("warrantyProductCode");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("warrantyModelCode");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("customerName");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("customerCity");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("customerState");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("requestorTypeX0020");
            requestAttribute.setValue("PDI");
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("supportLocation");
            requestAttribute.setValue("");
            attributes.add(requestAttribute);
        }

        searchRequest.setAttributes(attributes);
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        } else if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.activityInstance, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
            searchRequest.setEntityName("ProductSerialLookup");
        } else {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Intent intent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            // The result count limit is passed as the text 50 only when that restriction feature
            // is on.
            mBundle.putString("totalCountRestricted", "50");
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT"))
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "support_lookup_search_product_serial.json"));

        mBundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
            mBundle.putString("sb_name", getResources().getString(R.string.adv_insp));
            mBundle.putString("sb_img_font", getResources().getString(R.string.sb_adv_inspection));
        }
        else{
            mBundle.putString("sb_name", getResources().getString(R.string.PDI));
            mBundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1004);
    }

    /**
     * Takes the serialNumber attribute of the picked item, the last one if several and empty if
     * none, into the serial field and, trimmed, into the form's first equipment.
     */
    public void setSerialSelectionUpdateForWebServiceLookup(HomeList homeListItem) {
        Attributes[] attributesArray = homeListItem.getAttributes();
        String productSerialNumberText = "";
        String strAttributeName = "";
        String strAttributeValue = "";

        for (int i = 0; i < attributesArray.length; i++) {
            strAttributeName = attributesArray[i].getName();
            strAttributeValue = attributesArray[i].getValue();

            switch (strAttributeName) {
                case "serialNumber":
                    productSerialNumberText = strAttributeValue;
                    break;
                case "warrantyModelCode":
                    break;
                case "contractCodeDescription":
                    break;
                default:
                    break;
            }
        }
        tvSerialNumberValue.setText(productSerialNumberText);
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
            inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
        }
    }

    /**
     * Adds an entry for the related inspection type (taken from the InspectionType catalog) to the given
     * home list JSON when the list holds no inspection of a type other than the current one.
     * */
    public String addOtherInspectionToList (String jsonString) {
        String InspectionListString = jsonString;
        try {
            Gson gson = new Gson();
            // A null or empty list yields an empty list, which then always gets the paired entry
            // below.
            HomeList[] homeListArray = gson.fromJson(InspectionListString, HomeList[].class);
            List<HomeList> homeLists = new ArrayList<>();
            if(homeListArray != null && homeListArray.length>0) {
                for (int i = 0; i < homeListArray.length; i++) {
                    homeLists.add(homeListArray[i]);
                }
            }

            // Checking if Inspection Found is same as selected from screen.
            boolean flag = false;
            // flag turns true at the first listed inspection whose master_InspectionType differs
            // from the current type ignoring case; an entry without that attribute counts as
            // different unless the current type is empty.
            for (int i =0; i< homeLists.size();i++){
                Attributes[] attributes = homeLists.get(i).getAttributes();
                String master_InspectionTypeCode = "";
                for (int j = 0; j< attributes.length;j++) {
                    String name = attributes[j].getName();
                    String value = attributes[j].getValue();
                    switch (name) {
                        case "master_InspectionType":
                            master_InspectionTypeCode = value;
                            break;
                        default:
                            break;
                    }
                }
                if(!inspectionForm.getInspectionType().equalsIgnoreCase(master_InspectionTypeCode)){
                    flag = true;
                    break;
                }
            }

            // When every listed inspection has the current type, one entry with the paired type's
            // code and catalog name is appended: for a CUSTOMER_DELIVERY form, ARRIVAL_CONDITION
            // and its name. For any other current type, or a catalog without the partner, the
            // entry is appended with both values unset.
            if(!flag) {
                ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCrashes = new ArrayList<>();
                List<CatalogItem> catalogListFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");
                if (catalogListFromDB == null || catalogListFromDB.size() == 0) {
                } else {
                    inspTypeCatalogEntryCrashes.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
                }

                HomeList homeList = new HomeList();
                Attributes attributes[] = new Attributes[2];
                Attributes attributes1 = new Attributes();
                Attributes attributes2 = new Attributes();

                attributes1.setName("master_InspectionType");
                attributes2.setName("master_InspectionTypeName");
                for (int i = 0; i < inspTypeCatalogEntryCrashes.size(); i++) {
                    if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && inspTypeCatalogEntryCrashes.get(i).getEntryCode().equals("ARRIVAL_CONDITION")) {
                        attributes1.setValue("ARRIVAL_CONDITION");
                        attributes2.setValue(inspTypeCatalogEntryCrashes.get(i).getEntryName());
                        break;
                    } else if (inspectionForm.getInspectionType() != null && inspectionForm.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && inspTypeCatalogEntryCrashes.get(i).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                        attributes1.setValue("CUSTOMER_DELIVERY");
                        attributes2.setValue(inspTypeCatalogEntryCrashes.get(i).getEntryName());
                        break;
                    }
                }

                attributes[0] = attributes1;
                attributes[1] = attributes2;

                homeList.setAttributes(attributes);
                homeLists.add(homeList);
            }
            // On any exception the input string is returned unchanged.
            InspectionListString = gson.toJson(homeLists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return InspectionListString;
    }

    /**
     * This method is used to find the number for other inspection type.
     * */
    private void checkForOtherInspectionType (InspectionForm inspectionFormObj) {
        // On SUCCESS the items become homeListsString and, with the feature on, the button reads
        // Related Inspection with the total record count in brackets. Any other status clears the
        // list and labels the button with the paired type's catalog name.
        AsyncTaskListener inspectionTypeListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int position) {}

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            homeListsString = new Gson().toJson(mizeResponse.getItems());
                            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")){
                                btnRelatedInspection.setVisibility(View.VISIBLE);
                                btnRelatedInspection.setText("Related Inspection ("+ mizeResponse.getMeta().getTotalRecords() +")");
                            }

                        } else { // Form Not Found

                            homeListsString = null;
                            InspectionForm inspectionFormRef = MainActivity.getMainActivityInstance().getInspectionForm();
                            if (inspectionFormRef.getInspectionType() != null) {
                                List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "InspectionType");

                                if (labelsFromDB == null || labelsFromDB.size() == 0) {
                                } else {
                                    int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                                    for (int i = 0; i < size; i++) {
                                        if (inspectionFormRef.getInspectionType() != null && inspectionFormRef.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY") && labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("ARRIVAL_CONDITION")) {
                                            btnRelatedInspection.setText("Related Inspection - "+ labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                            break;
                                        } else if (inspectionFormRef.getInspectionType() != null && inspectionFormRef.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION") && labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals("CUSTOMER_DELIVERY")) {
                                            btnRelatedInspection.setText("Related Inspection - " + labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        };
        if (inspectionFormObj.getInspectionEquipments() != null &&
                inspectionFormObj.getInspectionEquipments().size()>0 &&
                inspectionFormObj.getInspectionEquipments().get(0) != null) {
            InspectionFormEquipment inspectionFormEquipment = inspectionFormObj.getInspectionEquipments().get(0);

            String jsonobj = null;
            try {
                // Entity name to search in
                String entityName = ApplicationContext.formCategory;

                // Request json object
                JSONObject mainObj = new JSONObject();

                // JSONArray to save multiple attributes that has to be send to search
                JSONArray mainAttributes = new JSONArray();

                // Add entry for equipment model
                JSONObject attributesValue = new JSONObject();

                // The criteria are joined with and: same model, same serial, same manufacturing
                // location name, and a different id.
                attributesValue.put("name", "equipment_equipmentModel");
                attributesValue.put("value", inspectionFormEquipment.getEquipmentModel());
                attributesValue.put("type", "STRING");
                attributesValue.put("condition", "EQ");
                attributesValue.put("criteriaCondition", "and");
                mainAttributes.put(attributesValue);


                // Add entry for equipment serial
                JSONObject attributesValue1 = new JSONObject();

                attributesValue1.put("name", "equipment_equipmentSerial");
                attributesValue1.put("value", inspectionFormEquipment.getEquipmentSerial());
                attributesValue1.put("type", "STRING");
                attributesValue1.put("condition", "EQ");
                attributesValue1.put("criteriaCondition", "and");

                mainAttributes.put(attributesValue1);

                String manufacturingLocationCode = null;
                String manufacturingLocationName = null;

                // Any failure while building the request is caught and leaves jsonobj null, which
                // is still passed on below.
                for (int i = 0; inspectionFormEquipment.getEquipmentAttributes() != null && i < inspectionFormEquipment.getEquipmentAttributes().size(); i++) {
                    if (inspectionFormEquipment.getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) { // Manufacturing Location
                        manufacturingLocationCode = inspectionFormEquipment.getEquipmentAttributes().get(i).getAttributeValue();
                        break;
                    }
                }

                // Get value from catalog
                if (manufacturingLocationCode != null && !manufacturingLocationCode.trim().equals("")) {
                    // The location name is looked up in the ManufactLocation catalog; no code or
                    // no match sends an empty name.
                    List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");
                    if (labelsFromDB == null || labelsFromDB.size() == 0) {
                    } else {
                        int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                        for (int i = 0; i < size; i++) {
                            if (labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufacturingLocationCode)) {
                                manufacturingLocationName = labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName();
                                break;
                            }
                        }
                    }
                }

                // Add entry for manufacturing location name
                JSONObject attributesValue2 = new JSONObject();

                attributesValue2.put("name", "equipment_MFGLocationName");
                if (manufacturingLocationName != null)
                    attributesValue2.put("value", manufacturingLocationName);
                else
                    attributesValue2.put("value", "");
                attributesValue2.put("type", "STRING");
                attributesValue2.put("condition", "EQ");
                attributesValue2.put("criteriaCondition", "and");
                mainAttributes.put(attributesValue2);

                // Add entry which inspection you want to exclude from result set
                JSONObject attributesValue3 = new JSONObject();
                attributesValue3.put("name", "master_Id");
                attributesValue3.put("value", inspectionFormObj.getId());
                attributesValue3.put("type", "");
                attributesValue3.put("condition", "EQN");
                attributesValue3.put("criteriaCondition", "and");
                mainAttributes.put(attributesValue3);


                mainObj.put("entityName", entityName);
                mainObj.put("pageIndex", 1);
                mainObj.put("pageSize", 0);
                mainObj.put("attributes", mainAttributes);

                jsonobj = mainObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The JSON passes through MainActivity.getSupportedJson before posting, and the
            // request is sent only with internet.
            jsonobj = MainActivity.getMainActivityInstance().getSupportedJson(jsonobj);
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {

                // Create bundle and pass json object to the Async Task class.
                Bundle bundle = new Bundle();
                bundle.putString("JSON_STRING", jsonobj);

                new GetInspectionTypeAsyncTaskPost(MainActivity.getInstance(), bundle, inspectionTypeListener)
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }
    }

    /**
     * Writes a lookup's outcome into the working form's first equipment and, with the two-part
     * feature, starts the related search. null resets: serial from the field, empty model and a
     * cleared mfgLocationCode attribute. Otherwise serial and model come from the lookup's first
     * equipment and manufactureLocationCode goes into an existing mfgLocationCode attribute, which
     * is not added when missing. Without a form a new one holding only the typed serial is made;
     * exceptions are logged.
     */
    public void checkForRelatedInspection (ModelDomain[] modelDomain) {
        try {
            if (modelDomain == null) { // reset

                (inspectionForm.getInspectionEquipments().get(0)).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
                inspectionForm.getInspectionEquipments().get(0).setEquipmentModel("");

                for (int i = 0; i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
                    if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
                        inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).setAttributeValue("");
                        break;
                    }
                }

            } else {

                if (inspectionForm != null) {
                    if (inspectionForm.getInspectionEquipments() == null) {
                        inspectionForm.setInspectionEquipments(new ArrayList<InspectionFormEquipment>());
                    }

                    // An empty list or a null first element is replaced by a new equipment so the
                    // copy below has a target.
                    if (inspectionForm.getInspectionEquipments().isEmpty()) {
                        inspectionForm.getInspectionEquipments().add(new InspectionFormEquipment());
                    } else if (inspectionForm.getInspectionEquipments().get(0) == null) {
                        inspectionForm.getInspectionEquipments().set(0, new InspectionFormEquipment());
                    }
                    inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(modelDomain[0].getInspectionEquipments()[0].getEquipmentSerial());
                    inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(modelDomain[0].getInspectionEquipments()[0].getEquipmentModel());

                    for (int i = 0; inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes() != null && i < inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size(); i++) {
                        if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).getAttributeCode().equals("mfgLocationCode")) {
                            inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().get(i).setAttributeValue(manufactureLocationCode);
                            break;
                        }
                    }
                } else {

                    inspectionForm = new InspectionForm();
                    List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<>();
                    InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
                    inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
                    inspectionFormEquipments.add(inspectionFormEquipment);
                    inspectionForm.setInspectionEquipments(inspectionFormEquipments);
                }
            }

            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(), "SHOW_TWO_PART_INSPECTION")) {
                checkForOtherInspectionType(inspectionForm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the missing-serial report dialog. Back cancels it but outside taps do not, and its
     * texts are localized when labels exist. Browse picks an attachment with request code 10001,
     * whose upload fills the name label; Submit records Extn04 Y and the uploaded file name in
     * Extn05 and posts the report; both close controls only dismiss it.
     */
    public void showAddAttachmentDialog() {
            dialog = new Dialog(MainActivity.getInstance());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

            dialog.setContentView(R.layout.add_attachment_layout);
            Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        TextView closeImg = (TextView) dialog.findViewById(R.id.dialogCloseIcon);
            closeImg.setTypeface(typeFace);


            Button btnFindAttachment = (Button) dialog.findViewById(R.id.btnFindAttachment);
            Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
            Button btnClose = (Button) dialog.findViewById(R.id.btnClose);

            // tvImageName is rebound to this dialog's label, which the upload listener writes to.
            tvImageName = (TextView) dialog.findViewById(R.id.tvImageName);

            //Report Missing Serial
            TextView txtSearchHint = (TextView) dialog.findViewById(R.id.txtSearchHint);
            TextView insp_edit_attachments = (TextView) dialog.findViewById(R.id.insp_edit_attachments);

            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial))!=null){
                txtSearchHint.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Report_Missing_Serial)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture))!=null){
                insp_edit_attachments.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Please_Take_Picture)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse))!=null){
                btnFindAttachment.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Browse)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit))!=null){
                btnSubmit.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)));
            }
            if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close))!=null){
                btnClose.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Close)));
            }

            btnFindAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(AttachmentManager.getInstance().getImageAttachment(_activity, false), 10001);

                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a form or a successful upload, Submit does nothing.
                    if (inspectionForm != null && uploadFile != null && uploadFile.getGeneratedFileName() != null) {
                        //set extn
                        EntityExtension extension;
                        if (inspectionForm.getExtension() != null) {
                            extension = inspectionForm.getExtension();
                        } else {
                            extension = new EntityExtension();
                        }
                        extension.setExtn04Value("Y");
                        extension.setExtn05Value(uploadFile.getGeneratedFileName().trim());
                        inspectionForm.setExtension(extension);

                        doReportMissingSerialCall(inspectionForm);
                    }
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
    }
}
