/*
 * Runs the first tab of an inspection form. It inflates the info layout and fills the header,
 * product, dealer and customer controls from the InspectionForm held by MainActivity. On save it
 * writes the edited values back into that same object. Customer, customer-reference and
 * product-serial lookups serialize a search request with Gson and open a list fragment whose
 * target is this fragment with request code 2, 3 or 1; onResume reads the chosen row back from
 * that fragment's static list. Countries, states, customer details and save results arrive later
 * through one BroadcastReceiver, registered in onResume and unregistered in onPause. Catalog
 * spinners use parallel code and name arrays with an empty slot 0, so a spinner position indexes
 * both arrays directly.
 */
package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.AsyncProcessTask;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import com.selvimex.pdi.web.CustomerDetailAsyncTaskPost;
import com.selvimex.pdi.web.GetCountriesAsyncTaskPost;
import com.selvimex.pdi.web.GetStatesAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inspection info Fragment
 */
public class InspectionInfoFragment extends Fragment implements OnTouchListener,TextWatcher {
	
	public static boolean isScanned = false;
	/**
	 * Group and field captions. displayLocaleLabels may replace their text with localized labels,
	 * and applyBrandingToInspectInfo colors and sizes the group titles.
	 */
	private TextView customerInfoTitle,customerAddressTitle;
	private TextView prodInfoTitle,inspecDetailsTitle,locationInfoTitle,dealerInfoTitle,inspectionLocationType,inspectionLocationCode,brandTitle,categoryTitle,modelTitle,productSerialTitle,typeTitle,inpsectionFormTitle,inspectionDateTitle,inspectedByTitle,dealerContactTitle,dealerMailTitle,customerTypeTitle,customerNumberTitle,refNumberTitle,customerEmailTitle,subTypeTitle,customerNameTitle,addressTypeTitle,addressLine1Title,addressLine2Title,addressLine3Title,cityTitle,zipCodeTitle,countryTitle,stateTitle;
	public View v;
	protected LinearLayout mainLayout;
	private TextView inspectionLocationTextView,inspectionLocationNumberTextView;
	private TextView brandTextView,categoryTextView,modelTextView;
	private EditText productSerailEditText;
	private TextView typeTextView,formTextView;
	private TextView inspectionDateTextView;
	private EditText inspectedByEditText,dealerContactTextView,dealerMailTextView;
	private Spinner customerTypeSpinner,subTypeSpinner,addressTypeSpinner,countrySpinner,stateSpinner;
	private EditText customerNumEditText,refNumEditText,customerNameEditText,addressLine1EditText,addressLine2EditText,addressLine3EditText,cityEditText,countryEditText;
	private EditText stateEditText,zipCodeEditText,customerEmailEditText;
	private LinearLayout countryLayout,stateLayout;
	/**
	 * Starts as a default instance so its getters can be called, then setBrandingToInspectionInfo
	 * replaces it in onCreateView before getComponents reads the scan icon name from it.
	 */
	private MZNewInspectBrandProperties mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
	private AlertDialog device_block_alertDialog;
	/**
	 * Copied from the form in onCreateView and compared with fixed status strings by
	 * controlsHandler and showOrHideSaveButton. It stays null when MainActivity holds no form;
	 * both callers catch the resulting exception, so nothing is locked and the menu stays as last
	 * set.
	 */
	private String inspectionStatus;
	private String loggerTag = getClass().getName();
	/**
	 * Records the last touched field: 1 serial, 2 date, 3 inspected by, 4 dealer phone, 5 dealer
	 * mail, 6 customer number or reference. onTextChanged uses it to clear the matching validation
	 * label, and the starting value 0 clears nothing.
	 */
	private int isFieldEdited =0;
	/**
	 * The same object MainActivity returns from getInspectionForm; saveInfo changes it in place
	 * before it is serialized or stored.
	 */
	private InspectionForm inspectionForm;
	/**
	 * Maps a validation field key to its message text. It is taken from the validation response
	 * and read by displayValidationMessages.
	 */
	public Map<String,String> appMesagesMap;
	public String master_InspectionCode;
	/**
	 * Shows a one-button confirmation on the activity instance. Each text comes from
	 * LocalizationHelper and falls back to the bundled resource string when the lookup returns
	 * null or an empty string.
	 */
	protected void showSuccessAlert() {
		final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
				MainActivity.getInstance()).create();
		String strYes;
		// A localized value is used only when it is non-null and non-empty; otherwise the raw
		// Label_OK resource text is the button caption.
		if (LocalizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.Label_OK)) != null
				&& !LocalizationHelper.getLabelDisplayValue(
						getResources().getString(R.string.Label_OK))
				.equals("")) {
			strYes = LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_OK));
		} else {
			strYes = getResources().getString(R.string.Label_OK);
		}
		alertDialog.setTitle("Info");
		if (LocalizationHelper.getMessageDisplayValue(getResources()
				.getString(R.string.Msg_Form_Saved_Success)) != null
				&& !LocalizationHelper.getMessageDisplayValue(
						getResources().getString(
								R.string.Msg_Form_Saved_Success)).equals("")) {
			alertDialog
			.setMessage(LocalizationHelper
					.getMessageDisplayValue(getResources()
							.getString(
									R.string.Msg_Form_Saved_Success)));
		} else {
			alertDialog.setMessage(getResources().getString(
					R.string.save_success));
		}

		// The only button just dismisses the dialog; the save-success handling in the receiver has
		// already run before this dialog is shown.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		// Showing Alert Message
		alertDialog.show();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters below. Branding is loaded before getComponents, which reads the scan icon
		// name. getComponents binds the views that every later step uses. The three catalog
		// spinners are filled before setHeaderInformation, because that method restores saved
		// selections by searching their code arrays.
		super.onCreateView(inflater, container, savedInstanceState);
		v = inflater.inflate(R.layout.inspection_form_info, container, false);
		setBrandingToInspectionInfo();
		// The stored user type decides in showOrHideSaveButton whether a dealer may save; it must
		// be read before that call.
		loginUser = MainActivity.getMainActivityInstance().getPreference(
				"TYPECODE");
		// The save menu is off by default; showOrHideSaveButton turns it on only for editable
		// statuses.
		setHasOptionsMenu(false);
		mainLayout = (LinearLayout) v.findViewById(R.id.mainHeaderLayout);
		getComponents();

		applyBrandingToInspectInfo();

		// Arguments are optional; without them master_InspectionCode keeps its null default.
		if (getArguments() != null) {
			master_InspectionCode = getArguments().getString(
					"master_InspectionCode");
		}
		// A null form leaves inspectionStatus null and makes setHeaderInformation skip all field
		// filling.
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		if (inspectionForm!=null) {
			inspectionStatus = inspectionForm.getInspectionStatus();
		}
		// Sending an empty message queues the lock check on the handler's thread instead of
		// running it now, so it runs only after onCreateView has finished building the view tree.
		controlsHandler.sendEmptyMessage(0);
		showOrHideSaveButton();
		retrieveAppMessages();
		editInfo();
		setCustomerTypeSpinnerValues();
		setSubTypeSpinnerValues();
		setAddressTypeSpinnerValues();

		// Pressing the keyboard's search action in the customer number field starts a customer
		// search with the typed text and hides the keyboard first.
		customerNumEditText
		.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; any other action returns false so the
				// EditText keeps its default behavior.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					MainActivity.getMainActivityInstance().hideSoftKeyboard(
							R.id.customerNumEditText);
					String query = v.getText().toString();
					getCustomerNumbers(query);				
					handled = true;
				}
				return handled;
			}
		});

		// Same pattern for the reference field, but it opens the relational reference search
		// instead of the customer list.
		refNumEditText
		.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					MainActivity.getMainActivityInstance().hideSoftKeyboard(
							R.id.refNumEditText);
					String query = v.getText().toString();
					getCustomerRef(query);					
					handled = true;
				}
				return handled;
			}
		});

		// The flag starts true, so the first view built by this instance asks the server for
		// countries when online, and the flag is then cleared. Later views built by the same
		// instance reuse the arrays already held. If the first pass is offline, nothing is fetched
		// and the flag is still cleared; checkForNetwork has already hidden the country spinner in
		// that case.
		if (isCountriesListAvailable) {
			if(NetworkDetector.isOnline){
				getCountries();
			}
			isCountriesListAvailable = false;
		} else {
			// Set Adapter for Countries Spinner
			setAdapterForCountriesSpinner();
		}

		// Every selection, including setSelection calls made by this code, requests the states for
		// the chosen country; getStates sends nothing for the blank first entry.
		countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				getStates();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		setHeaderInformation();
		return v;
	}


	/**
	 * Parses the failure JSON as Meta. When the first app message has code DEVICE_BLOCKED it hands
	 * off to handleDeviceBlock; otherwise it joins all short descriptions one per line, so
	 * messages A and B give "A\nB\n". A response without app messages shows nothing.
	 */
	private void displayFailureMessage(String jsonString) {

		String msg = "";
		final Gson gson = new Gson();

		final Meta mResponse = gson.fromJson(jsonString, Meta.class);

		if(mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0){
			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase(
					"DEVICE_BLOCKED")){
				handleDeviceBlock(mResponse);
			} else {
				for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
					msg += mResponse.getAppMessages().get(i).getShortDesc() + "\n";
				}
				// The activity's retry flag is reset before showing the error dialog.
				MainActivity.isTryAgainPressed = false;
				MizeUtil.showDialog(MainActivity.getInstance(), msg);
			}
		}
	}

	/**
	 * Shows the blocked-device alert with a title, body and OK text taken from resources and
	 * replaced by the localized label whenever the lookup is non-null; empty strings are not
	 * filtered here. A first message with any other code is shown as a plain dialog with its short
	 * description.
	 */
	private void handleDeviceBlock(Meta mResponse) {
		if(mResponse != null && mResponse.getAppMessages().size() > 0  && mResponse.getAppMessages().get(0).getShortDesc() != null){
			if(mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase(
					"DEVICE_BLOCKED")){

				if(mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null ){
					// Each of the three texts starts from the bundled resource and is overwritten
					// only by a non-null localized label.
					String title = MainActivity.getInstance()
							.getResources()
							.getString(R.string.deactivation_title);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity
							.getInstance()
							.getResources()
							.getString(R.string.Label_Device_Blocked_Title))!=null){
						title =LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_Device_Blocked_Title));
					}
					String msg = MainActivity.getInstance()
							.getResources()
							.getString(
									R.string.deactivation_msg);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity
							.getInstance()
							.getResources()
							.getString(R.string.Label_Device_Blocked_Msg))!=null){
						msg =LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_Device_Blocked_Msg));
					}
					String strOK = MainActivity.getInstance()
							.getResources()
							.getString(
									R.string.Label_OK);
					if(LocalizationHelper.getLabelDisplayValue(MainActivity
							.getInstance()
							.getResources()
							.getString(R.string.Label_OK))!=null){
						strOK =LocalizationHelper.getLabelDisplayValue(MainActivity
								.getInstance()
								.getResources()
								.getString(R.string.Label_OK));
					}
					msg += "\n" + mResponse.getAppMessages().get(0).getShortDesc();//get Server Appliction message and append in msg
					CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(),msg,title,msg,strOK);
				}       

			} else {
				MizeUtil.showDialog(MainActivity.getInstance(),
						mResponse.getAppMessages().get(0).getShortDesc());
			}
		}
	}


	/**
	 * Navigates to the info fragment instance kept by MainActivity, which need not be this
	 * instance.
	 */
	protected void reOpenInspectionInfoPage() {

		// Get an instance of InspectionForm Fragment
		InspectionInfoFragment formFragment = MainActivity
				.getMainActivityInstance().getInspectionInfoFragment();

		// Navigate to InspectionForm Fragment
		MainActivity.getMainActivityInstance().navigateToTabFragment(
				formFragment);
	}

	private String loginUser;

	/**
	 * Sends the country list request. The locale comes from USER_PREF, with missing keys becoming
	 * empty strings; LANG_CODE en and COUNTRY_CODE US give
	 * {"intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}. The reply arrives as the
	 * get_countries broadcast handled by receiver.
	 */
	public void getCountries() {

		SharedPreferences pref = MainActivity.getInstance()
				.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

		String jsonobj = "{\"intls\":[" + "{" + "\"locale\":{"
				+ "\"languageCode\":" + "\""
				+ pref.getString("LANG_CODE", "") + "\"," + "\"countryCode\":"
				+ "\"" + pref.getString("COUNTRY_CODE", "") + "\""
				+ "}}]}";
		GetCountriesAsyncTaskPost getCountriesAsyncTaskPost = new GetCountriesAsyncTaskPost(
				MainActivity.getInstance(), jsonobj);
		// Runs on the shared MizeAsyncTask pool so it can overlap with the other lookup tasks
		// instead of waiting in a serial queue.
		getCountriesAsyncTaskPost
		.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * Binds the country names to the spinner. If no list has arrived yet, both arrays get a single
	 * blank entry so positions and code lookups still work; selecting position 0 fires the
	 * listener, then updateCountry moves to the form's saved country when it is in the list.
	 */
	private void setAdapterForCountriesSpinner() {
		if (countryNames == null || countryNames.length == 0) {

			countryNames = new String[1];
			countryNames[0] = "";
		}
		if (countryCodes == null || countryCodes.length == 0) {

			countryCodes = new String[1];
			countryCodes[0] = "";
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				MainActivity.getInstance(), R.layout.spinner_item,
				countryNames);
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		countrySpinner.setAdapter(dataAdapter);

		countrySpinner.setSelection(0);
		updateCountry();
	}

	/**
	 * Selects the spinner row whose code3 equals the country on the form's equipment owner
	 * address. If no row matches, the current selection stays.
	 */
	private void updateCountry() {
		if (inspectionForm != null) {
			InspectionFormEquipmentOwner inspectionformEquipmentOwner=inspectionForm.getEquipmentOwner();
			if(inspectionformEquipmentOwner!=null && inspectionformEquipmentOwner.getOwnerAddress()!=null && inspectionformEquipmentOwner.getOwnerAddress().getCountry()!=null){
				String code=inspectionformEquipmentOwner.getOwnerAddress().getCountry().getCode3();
				if(code!=null){
					for(int i=0;i<countryCodes.length;i++){
						if(code.equals(countryCodes[i])){
							countrySpinner.setSelection(i);
							break;
						}
					}
				}
			} 
		}
	}

	/**
	 * One receiver serves every action registered in registerBR and dispatches on the intent
	 * action string. Each branch reads a success flag and a JSON string from that action's extras.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.selvimex.pdi.save_form_definition_return_intent")) {

				// A missing extra counts as failure.
				boolean success = intent.getBooleanExtra(
						"com.selvimex.pdi.save_form_definition_success_value",
						false);
				String jsonString = intent
						.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");

				if (success) {

					// The saved form comes back under "items"; its first element replaces the
					// activity's form. Parse errors are only printed, and the success alert and
					// flag changes still follow.
					try {
						InspectionForm[] formItem;
						final Gson gson = new Gson();
						final JSONObject fileJSONObject = new JSONObject(
								jsonString);
						formItem = gson.fromJson(fileJSONObject.get("items")
								.toString(), InspectionForm[].class);
						if(formItem[0]!= null){
							MainActivity.getMainActivityInstance().setInspectionForm(formItem[0]);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// After a successful save the activity's new, inspect and save actions are
					// turned off.
					showSuccessAlert();
					MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
					MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
					MainActivity.getMainActivityInstance().fields.mShowSave = false;
				} else {
					// A save failure without a body shows nothing, unlike the states and
					// customer-detail branches, which fall back to a network error.
					if (jsonString != null) {
						displayFailureMessage(jsonString);
					}
				}
			} else if (intent.getAction().equals(
					"com.selvimex.pdi.get_countries_return_intent")) {

				boolean getCountriesSuccess = intent.getBooleanExtra(
						"com.selvimex.pdi.get_countries_success_value", false);
				String jsonString = intent
						.getStringExtra("com.selvimex.pdi.get_countries_return_values");

				if (getCountriesSuccess) {
					Country[] mCountries = null;
					Gson gson = new Gson();
					mCountries = gson.fromJson(jsonString, Country[].class);

					// Arrays are one longer than the response, with a blank first slot; three
					// countries give four entries, and spinner position i maps to countryCodes[i],
					// so position 0 means no country.
					countryNames = new String[mCountries.length + 1];
					countryCodes = new String[mCountries.length + 1];

					countryNames[0] = "";
					countryCodes[0] = "";

					for (int i = 0; i < mCountries.length; i++) {
						countryNames[i + 1] = mCountries[i].getName();
						// Countries are keyed by their three-letter code, the same field
						// updateCountry and saveInfo use.
						countryCodes[i + 1] = mCountries[i].getCode3();
					}
					// Set Adapter for Countries Spinner
					setAdapterForCountriesSpinner();
				} else {
					if (jsonString != null) {
						displayFailureMessage(jsonString);
					}
				}

			} else if (intent.getAction().equals(
					"com.selvimex.pdi.get_states_return_intent")) {

				boolean getStatesSuccess = intent.getBooleanExtra(
						"com.selvimex.pdi.get_states_success_value", false);
				String jsonString = intent
						.getStringExtra("com.selvimex.pdi.get_states_return_values");

				if (getStatesSuccess) {
					State[] mStates = null;
					Gson gson = new Gson();
					mStates = gson.fromJson(jsonString, State[].class);

					// Same blank-first layout as countries, keyed by State.getCode;
					// setAdapterForStatesSpinner then rebinds the state spinner.
					stateNames = new String[mStates.length + 1];
					stateCodes = new String[mStates.length + 1];

					stateNames[0] = "";
					stateCodes[0] = "";

					for (int i = 0; i < mStates.length; i++) {
						stateNames[i + 1] = mStates[i].getName();
						stateCodes[i + 1] = mStates[i].getCode();
					}
					//Set adapter for States Spinner
					setAdapterForStatesSpinner();
				} else {
					if (jsonString != null) {
						displayFailureMessage(jsonString);
					} else {

						// A null body with failure is treated as a connectivity problem.
						MizeUtil.displayNetworkError(MainActivity.getInstance());
					}
				}
			} else if (intent.getAction().equals(
					"com.selvimex.pdi.get_customer_details_return_intent")) {

				boolean getCustonerDetailsSuccess = intent.getBooleanExtra(
						"com.selvimex.pdi.get_customer_details_success_value",
						false);
				String jsonString = intent
						.getStringExtra("com.selvimex.pdi.get_customer_details_return_object");

				if (getCustonerDetailsSuccess) {
					BusinessEntity[] mBusinessEntities = null;
					Gson gson = new Gson();
					mBusinessEntities = gson.fromJson(jsonString,
							BusinessEntity[].class);

					// Only the first returned business entity fills the form; an empty or null
					// result leaves the controls untouched.
					if (mBusinessEntities != null
							&& mBusinessEntities.length != 0) {
						updateCustomerInfo(mBusinessEntities[0]);
					}
				} else {
					if (jsonString != null) {
						displayFailureMessage(jsonString);
					} else {

						MizeUtil.displayNetworkError(MainActivity.getInstance());
					}
				}
			}
		}
	};


	/**
	 * Requests the states of the selected country. The body carries the country code3 plus the
	 * USER_PREF locale. Position 0 holds an empty code, so no request is sent until a real country
	 * is chosen.
	 */
	private void getStates() {
		SharedPreferences pref = MainActivity.getInstance()
				.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

		// countryCodes must already be set, which setAdapterForCountriesSpinner guarantees before
		// the spinner can fire this.
		String countryCode = countryCodes[countrySpinner.getSelectedItemPosition()];

		String jsonobj = "{\"code3\":" + "\"" + countryCode + "\"," + "\"intls\":["
				+ "{" + "\"locale\":{" + "\"languageCode\":" + "\""
				+ pref.getString("LANG_CODE", "") + "\","
				+ "\"countryCode\":" + "\""
				+ pref.getString("COUNTRY_CODE", "") + "\"" + "}}]}";

		if (!countryCode.equals("")) {
			// Get States based on selected country
			GetStatesAsyncTaskPost getStatesAsyncTaskPost = new GetStatesAsyncTaskPost(
					MainActivity.getInstance(), jsonobj);
			getStatesAsyncTaskPost
			.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Rebinds the state spinner. After selecting the blank row it first restores the state saved
	 * on the form, then, if a customer was just picked, applies that customer's state, which wins
	 * because it runs last. The flag is cleared afterward so later country changes do not reapply
	 * the customer's state.
	 */
	protected void setAdapterForStatesSpinner() {
		// Guarantees a single blank entry so the adapter and saveInfo always have position 0 to
		// read.
		if (stateNames == null) {
			stateNames = new String[1];
			stateNames[0] = "";
		}
		if (stateCodes == null || stateCodes.length == 0) {
			stateCodes = new String[1];
			stateCodes[0] = "";
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				MainActivity.getInstance(), R.layout.spinner_item,
				stateNames);
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		stateSpinner.setAdapter(dataAdapter);

		stateSpinner.setSelection(0);
		//Update State 
		updateState();
		//Set State Based on selected Customer
		if (!stateCode.equals("") && isCusSelected==true) {
			for(int i=0; i<stateCodes.length; i++){
				if(stateCode.equals(stateCodes[i])){
					stateSpinner.setSelection(i);
					break;
				}
			}	
		}
		isCusSelected = false;
	}


	/**
	 * Selects the state whose code equals the one on the form owner's address; with no match the
	 * blank row stays.
	 */
	private void updateState() {
		if (inspectionForm != null) {
			InspectionFormEquipmentOwner inspectionformEquipmentOwner=inspectionForm.getEquipmentOwner();
			if(inspectionformEquipmentOwner!=null && inspectionformEquipmentOwner.getOwnerAddress()!=null && inspectionformEquipmentOwner.getOwnerAddress().getState()!=null){
				String code=inspectionformEquipmentOwner.getOwnerAddress().getState().getCode();
				if(code!=null){
					for(int i=0;i<stateCodes.length;i++){
						if(code.equals(stateCodes[i])){
							stateSpinner.setSelection(i);
							break;
						}
					}
				}
			} 
		}
	}


	/**
	 * Copies the first customer record into the controls. Spinners are matched by code against
	 * their code arrays: a null code resets to the blank row, and an unmatched code leaves the
	 * current row. Address fields come from the first address entry, and the name from the first
	 * intl entry.
	 */
	private void updateCustomerInfo(BusinessEntity businessEntity) {

		customerNumEditText.setText(businessEntity.getCode());
		String customerTypeCode = businessEntity.getTypeCode();
		if (customerTypeCode != null) {
			for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
				if (customerTypeCode.equals(mCustomerTypeEntryCodes[i])) {
					customerTypeSpinner.setSelection(i);
					break;
				}
			}
		} else {
			customerTypeSpinner.setSelection(0);
		}
		if ((businessEntity.getRelatedEntities() != null && businessEntity
				.getRelatedEntities().size() != 0)
				&& businessEntity.getRelatedEntities().get(0)
				.getReferenceNumber() != null) {
			// The reference field changes only when the first related entity carries a reference
			// number; otherwise the typed value stays.
			refNumEditText.setText(businessEntity.getRelatedEntities().get(0)
					.getReferenceNumber());
		}
		String subTypeCode = businessEntity.getSubTypeCode();
		if (subTypeCode != null) {
			for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
				if (subTypeCode.equals(mCustomerSubTypeEntryCodes[i])) {
					subTypeSpinner.setSelection(i);
					break;
				}
			}
		} else {
			subTypeSpinner.setSelection(0);
		}
		List<BusinessEntityAddress> businessEntityAddress = businessEntity
				.getAddresses();
		if (businessEntityAddress != null
				&& businessEntityAddress.size() != 0
				&& businessEntityAddress.get(0) != null
				&& businessEntityAddress.get(0).getEntityAddress()!=null) {
			String addressTypeCode = businessEntityAddress.get(0)
					.getEntityAddress().getType();
			if (addressTypeCode != null) {
				for (int i = 0; i < mAddressTypeEntryCodes.length; i++) {
					if (addressTypeCode.equals(mAddressTypeEntryCodes[i])) {
						addressTypeSpinner.setSelection(i);
						break;
					}
				}
			} else {
				addressTypeSpinner.setSelection(0);
			}
			customerEmailEditText.setText(businessEntityAddress.get(0).getEntityAddress().getEmail());
			addressLine1EditText.setText(businessEntityAddress.get(0)
					.getEntityAddress().getAddress1());
			addressLine2EditText.setText(businessEntityAddress.get(0)
					.getEntityAddress().getAddress2());
			addressLine3EditText.setText(businessEntityAddress.get(0)
					.getEntityAddress().getAddress3());
			cityEditText
			.setText(businessEntityAddress.get(0).getEntityAddress().getCity());
			zipCodeEditText
			.setText(businessEntityAddress.get(0).getEntityAddress().getZip());
			if (businessEntityAddress.get(0).getEntityAddress().getCountry() != null) {
				String countryCode = businessEntityAddress.get(0)
						.getEntityAddress().getCountry().getCode3();

				if (countryCode != null) {
					// Spinner does not call onItemSelected when setSelection repeats the current
					// position, so the states are fetched by hand in that case; otherwise the
					// state list would not reload and the customer's state could not be applied.
					for (int i = 0; i < countryCodes.length; i++) {
						if (countryCode.equals(countryCodes[i])) {
							if (countrySpinner.getSelectedItemPosition() == i) {
								getStates();
							}
							countrySpinner.setSelection(i);
							break;
						}
					}
				} else {
					countrySpinner.setSelection(0);
				}
			}
			// Kept for setAdapterForStatesSpinner, which applies it once the states reply for the
			// new country arrives.
			if (businessEntityAddress.get(0).getEntityAddress().getState() != null) {
				stateCode = businessEntityAddress.get(0)
						.getEntityAddress().getState().getCode();
			}
		} else {
			// With no usable address, the sub type, address type, address lines, city, zip and
			// country are reset to blank.
			subTypeSpinner.setSelection(0);
			addressTypeSpinner.setSelection(0);
			addressLine1EditText.setText(""); 
			addressLine2EditText.setText(""); 
			addressLine3EditText.setText(""); 
			cityEditText.setText("");
			zipCodeEditText.setText("");
			countrySpinner.setSelection(0);	
		}
		List<BusinessEntityIntl> businessEntityIntls = businessEntity.getIntl();
		if (businessEntityIntls != null && businessEntityIntls.size() != 0
				&& businessEntityIntls.get(0) != null) {
			customerNameEditText.setText(businessEntityIntls.get(0).getName());
		}
	}

	/**
	 * Searches active relational business entities whose text contains the query and that belong
	 * to the requestor loaded by setHeaderInformation (mCode, mTypeCode, both empty when there was
	 * no requestor). Page 0 holds at most 20 rows. The request is passed as JSON to
	 * CustomerRefFragment with request code 3, which onResume routes to onCustomerRefResult.
	 */
	protected void getCustomerRef(String query) {

		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> listAttribute = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute mSearchAttrib = new SearchRequestAttribute();
			mSearchAttrib.setName("search_text");
			mSearchAttrib.setValue(query);
			mSearchAttrib.setCondition("CONTAINS");

			listAttribute.add(mSearchAttrib);

			SearchRequestAttribute mSearchAttrib2 = new SearchRequestAttribute();
			mSearchAttrib2.setName("master_IsActive");
			mSearchAttrib2.setValue("Y");
			mSearchAttrib2.setCondition("CONTAINS");

			listAttribute.add(mSearchAttrib2);


			SearchRequestAttribute mSearchAttrib3 = new SearchRequestAttribute();
			mSearchAttrib3.setName("rel_BeCode");
			mSearchAttrib3.setValue(mCode);
			mSearchAttrib3.setCondition("EQ");

			listAttribute.add(mSearchAttrib3);

			SearchRequestAttribute mSearchAttrib4 = new SearchRequestAttribute();
			mSearchAttrib4.setName("rel_BeTypeCode");
			mSearchAttrib4.setValue(mTypeCode);
			mSearchAttrib4.setCondition("EQ");

			listAttribute.add(mSearchAttrib4);

			searchRequest.setAttributes(listAttribute);
			searchRequest.setEntityName("RelationalBusinessEntity");
			searchRequest.setPageIndex(0L);
			searchRequest.setPageSize(20);

			SearchMeta mSearchMeta = new SearchMeta();
			List<SearchResponseAttribute> listResponseAttribute = new ArrayList<SearchResponseAttribute>();
			mSearchMeta.setAttributes(listResponseAttribute);

			searchRequest.setResultDefn(mSearchMeta);

		} catch (Exception ie) {
			ie.printStackTrace();
		}

		final Gson gson = new Gson();
		String jsonobj = gson.toJson(searchRequest);


		CustomerRefFragment newFragment = new CustomerRefFragment();
		newFragment.setTargetFragment(this, 3);
		Bundle b = new Bundle();
		b.putString("com.selvimex.pdi.get_customer_ref_return_object", jsonobj);

		MainActivity.getMainActivityInstance().navigateToTabFragment(
				newFragment, b);

	}

	/**
	 * Searches business entities whose text contains the query, restricted with IN to the customer
	 * type chosen in the spinner; the blank row sends an empty type. Request code 2 routes the
	 * selection to onCustomerNumberResult.
	 */
	protected void getCustomerNumbers(String query) {
		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> listAttribute = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute mSearchAttrib = new SearchRequestAttribute();
			mSearchAttrib.setName("search_text");
			mSearchAttrib.setValue(query);
			mSearchAttrib.setCondition("CONTAINS");
			listAttribute.add(mSearchAttrib);

			SearchRequestAttribute mSearchAttrib2 = new SearchRequestAttribute();
			mSearchAttrib2.setName("master_TypeCode");
			mSearchAttrib2
			.setValue(mCustomerTypeEntryCodes[customerTypeSpinner
			                                  .getSelectedItemPosition()]);
			mSearchAttrib2.setCondition("IN");
			listAttribute.add(mSearchAttrib2);

			searchRequest.setAttributes(listAttribute);
			searchRequest.setEntityName("BusinessEntity");
			searchRequest.setFilterCriteria("NONE");
			searchRequest.setPageIndex(0L);
			searchRequest.setPageSize(20);

			SearchMeta mSearchMeta = new SearchMeta();
			List<SearchResponseAttribute> listResponseAttribute = new ArrayList<SearchResponseAttribute>();
			mSearchMeta.setAttributes(listResponseAttribute);

			searchRequest.setResultDefn(mSearchMeta);

		} catch (Exception ie) {
			ie.printStackTrace();
		}

		final Gson gson = new Gson();
		String jsonobj = gson.toJson(searchRequest);

		CustomerListFragment newFragment = new CustomerListFragment();
		newFragment.setTargetFragment(this, 2);

		Bundle b = new Bundle();
		b.putString("com.selvimex.pdi.get_customers_return_object", jsonobj);
		MainActivity.getMainActivityInstance().navigateToTabFragment(
				newFragment, b);
	}

	/**
	 * Loads the AddressType catalog from the local datasource and takes the entries of its first
	 * item. Two entries give codes {"", c1, c2} and names {"", n1, n2}. A missing catalog leaves
	 * entryCaches null; the exception is logged, and the arrays and adapter stay unset.
	 */
	private void setAddressTypeSpinnerValues() {
		List<CatalogEntryCaches> entryCaches = null;
		try{
			List<CatalogItem> companyNames = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"AddressType");
			if(companyNames!=null && companyNames.size()!=0){
				entryCaches = companyNames.get(0).getCatalogEntryCaches();
			}


			mAddressTypeEntryCodes = new String[entryCaches.size() + 1];
			mAddressTypeEntryNames = new String[entryCaches.size() + 1];

			mAddressTypeEntryCodes[0] = "";
			mAddressTypeEntryNames[0] = "";

			for (int i = 0; i < entryCaches.size(); i++) {
				mAddressTypeEntryCodes[i + 1] = entryCaches.get(i).getEntryCode();
				mAddressTypeEntryNames[i + 1] = entryCaches.get(i).getEntryName();
			}

			setAdapterForAddressTypeSpinner();

		}catch(Exception e){
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	/**
	 * Binds the address type names and selects the blank row.
	 */
	private void setAdapterForAddressTypeSpinner() {
		try{
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.spinner_item,
					mAddressTypeEntryNames);
			dataAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			addressTypeSpinner.setAdapter(dataAdapter);

			addressTypeSpinner.setSelection(0);

		}catch(Exception e){
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	/**
	 * Same construction as the address types, from the CustomerSubType catalog.
	 */
	private void setSubTypeSpinnerValues() {
		List<CatalogEntryCaches> entryCaches = null;
		try{
			List<CatalogItem> companyNames = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"CustomerSubType");
			if(companyNames!=null && companyNames.size()!=0){
				entryCaches = companyNames.get(0).getCatalogEntryCaches();
			}


			mCustomerSubTypeEntryCodes = new String[entryCaches.size() + 1];
			mCustomerSubTypeEntryNames = new String[entryCaches.size() + 1];

			mCustomerSubTypeEntryCodes[0] = "";
			mCustomerSubTypeEntryNames[0] = "";

			for (int i = 0; i < entryCaches.size(); i++) {
				mCustomerSubTypeEntryCodes[i + 1] = entryCaches.get(i).getEntryCode();
				mCustomerSubTypeEntryNames[i + 1] = entryCaches.get(i).getEntryName();
			}

			setAdapterForCustomerSubTypeSpinner();

		}catch(Exception e){
			Log.e(loggerTag, e.getMessage(), e);
		}
	}


	/**
	 * Same construction, from the InspectionFormCustomerType catalog; its codes also feed the
	 * customer search filter and saveInfo.
	 */
	private void setCustomerTypeSpinnerValues() {
		List<CatalogEntryCaches> entryCaches = null;
		try{
			List<CatalogItem> companyNames = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(),"InspectionFormCustomerType");
			if(companyNames!=null && companyNames.size()!=0){
				entryCaches = companyNames.get(0).getCatalogEntryCaches();
			}


			mCustomerTypeEntryCodes = new String[entryCaches.size() + 1];
			mCustomerTypeEntryNames = new String[entryCaches.size() + 1];

			mCustomerTypeEntryCodes[0] = "";
			mCustomerTypeEntryNames[0] = "";

			for (int i = 0; i < entryCaches.size(); i++) {
				mCustomerTypeEntryCodes[i + 1] = entryCaches.get(i).getEntryCode();
				mCustomerTypeEntryNames[i + 1] = entryCaches.get(i).getEntryName();
			}

			setAdapterForCustomerTypeSpinner();

		}catch(Exception e){
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	private void setAdapterForCustomerSubTypeSpinner() {
		try{
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.spinner_item,
					mCustomerSubTypeEntryNames);
			dataAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			subTypeSpinner.setAdapter(dataAdapter);

			subTypeSpinner.setSelection(0);

		}catch(Exception e){
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	/**
	 * Unlike the other two adapters this does not call setSelection, so the row is left to the
	 * spinner's default after setAdapter.
	 */
	private void setAdapterForCustomerTypeSpinner() {
		try{
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					MainActivity.getInstance(), R.layout.spinner_item,
					mCustomerTypeEntryNames);
			dataAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			customerTypeSpinner.setAdapter(dataAdapter);
		}catch(Exception e){
			Log.e(loggerTag, e.getMessage(), e);
		}
	}


	/**
	 * Locks the form by disabling every view under mainLayout, recursively. It locks when the
	 * stored user type is dealer and the status is Pending, and for any user when the status is
	 * Approved, Rejected or Deleted. Any exception, such as a null status, is printed and nothing
	 * is locked.
	 */
	public Handler controlsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (MainActivity.getMainActivityInstance()
						.getPreference("TYPECODE").equals("dealer")
						&& inspectionStatus.equals("Pending")) {
					for (int i = 0; i < mainLayout.getChildCount(); i++) {
						View child = mainLayout.getChildAt(i);
						enableDisableView(child, false);
					}

				} else {
					if (inspectionStatus.equals("Approved")
							|| inspectionStatus.equals("Rejected")
							|| inspectionStatus.equals("Deleted")) {
						for (int i = 0; i < mainLayout.getChildCount(); i++) {
							View child = mainLayout.getChildAt(i);
							enableDisableView(child, false);
						}
					}
				}
			} catch (Exception ie) {
				ie.printStackTrace();

			}
		}
	};

	/**
	 * Turns the fragment's save menu on or off by status. Draft, NeedInfo and "Need Info" allow
	 * saving for everyone; Pending allows it only for non-dealers; every other status hides it. A
	 * null user type or status throws, is logged, and leaves the menu off as set in onCreateView.
	 */
	public void showOrHideSaveButton() {
		try{
			if (loginUser.equals("dealer")) {
				if (inspectionStatus.equals("Draft")
						|| inspectionStatus.equals("NeedInfo")
						||inspectionStatus.equals("Need Info")) {
					setHasOptionsMenu(true);

				} else {
					setHasOptionsMenu(false);
				}
			} else {
				if (inspectionStatus.equals("Draft")
						|| inspectionStatus.equals("NeedInfo")||inspectionStatus.equals("Need Info")) {
					setHasOptionsMenu(true);

				} else {
					if (inspectionStatus.equals("Pending")) {

						setHasOptionsMenu(true);
					} else {
						setHasOptionsMenu(false);
					}
				}
			}
		}catch(Exception e){
			Log.e(loggerTag, e.getMessage(), e);
		}
	}


	/**
	 * Binds the views and wires the listeners that drive validation-label clearing: touch
	 * listeners set isFieldEdited, and text watchers call onTextChanged. Serial search and barcode
	 * scanning are wired only when online.
	 */
	private void getComponents() {

		customerInfoTitle = (TextView)v.findViewById(R.id.customerInfoTitle);
		customerAddressTitle = (TextView)v.findViewById(R.id.customerAddressTitle);

		phoneListView =(ListView)v.findViewById(R.id.phone_list);
		inspectionLocationTextView = (TextView) v
				.findViewById(R.id.inspectionLocationTextView);
		inspectionLocationNumberTextView = (TextView) v
				.findViewById(R.id.inspectionLocationNumberTextView);
		inspectionLocationNameTextView = (TextView) v
				.findViewById(R.id.addr_City);


		brandTextView = (TextView) v.findViewById(R.id.brandTextView);
		categoryTextView = (TextView) v.findViewById(R.id.categoryTextView);
		modelTextView = (TextView) v.findViewById(R.id.modelTextView);
		productSerailEditText = (EditText) v.findViewById(R.id.serialNumberEditText);
		typeTextView = (TextView) v.findViewById(R.id.typeTextView);
		formTextView = (TextView) v.findViewById(R.id.formTextView);
		inspectionDateTextView = (TextView) v
				.findViewById(R.id.inspectionDateText);
		inspectedByEditText = (EditText) v.findViewById(R.id.inspectedByEditText);
		dealerContactTextView = (EditText) v
				.findViewById(R.id.dealerContactEditText);
		dealerMailTextView = (EditText) v.findViewById(R.id.dealerMailEditText);

		prodInfoTitle = (TextView) v.findViewById(R.id.prodInfoTitle);
		inspecDetailsTitle = (TextView) v.findViewById(R.id.inspecDetailsTitle);
		locationInfoTitle = (TextView) v.findViewById(R.id.locationInfoTitle);
		dealerInfoTitle = (TextView) v.findViewById(R.id.dealerInfoTitle);
		inspectionLocationType = (TextView) v.findViewById(R.id.inspectionLocationType);
		inspectionLocationCode = (TextView) v.findViewById(R.id.inspectionLocationCode);
		brandTitle = (TextView) v.findViewById(R.id.brandTitle);
		categoryTitle = (TextView) v.findViewById(R.id.categoryTitle);
		modelTitle = (TextView) v.findViewById(R.id.modelTitle);
		productSerialTitle = (TextView) v.findViewById(R.id.productSerialTitle);
		typeTitle = (TextView) v.findViewById(R.id.typeTitle);
		inpsectionFormTitle = (TextView) v.findViewById(R.id.inpsectionFormTitle);
		inspectionDateTitle = (TextView) v.findViewById(R.id.inspectionDateTitle);
		inspectedByTitle = (TextView) v.findViewById(R.id.inspectedByTitle);
		dealerContactTitle = (TextView) v.findViewById(R.id.dealerContactTitle);
		dealerMailTitle = (TextView) v.findViewById(R.id.dealerMailTitle);
		customerTypeTitle = (TextView) v.findViewById(R.id.customerTypeTitle);
		customerNumberTitle = (TextView) v.findViewById(R.id.customerNumberTitle);
		refNumberTitle = (TextView) v.findViewById(R.id.refNumberTitle);
		customerEmailTitle = (TextView) v.findViewById(R.id.customerEmailTitle);
		subTypeTitle = (TextView) v.findViewById(R.id.subTypeTitle);
		customerNameTitle  = (TextView) v.findViewById(R.id.customerNameTitle);
		addressTypeTitle = (TextView) v.findViewById(R.id.addressTypeTitle);
		addressLine1Title = (TextView) v.findViewById(R.id.addressLine1Title);
		addressLine2Title = (TextView) v.findViewById(R.id.addressLine2Title);
		addressLine3Title = (TextView) v.findViewById(R.id.addressLine3Title);
		cityTitle = (TextView) v.findViewById(R.id.cityTitle);
		zipCodeTitle = (TextView) v.findViewById(R.id.zipCodeTitle);
		countryTitle = (TextView) v.findViewById(R.id.countryTitle);
		stateTitle = (TextView) v.findViewById(R.id.stateTitle);

		customerTypeSpinner = (Spinner) v.findViewById(R.id.customerTypeSpinner);
		subTypeSpinner = (Spinner) v.findViewById(R.id.subTypeSpinner);
		addressTypeSpinner = (Spinner) v.findViewById(R.id.addressTypeSpinner);
		customerNumEditText = (EditText) v
				.findViewById(R.id.customerNumEditText);
		refNumEditText = (EditText) v.findViewById(R.id.refNumEditText);
		customerNameEditText = (EditText) v.findViewById(R.id.customerNameEditText);
		addressLine1EditText = (EditText) v
				.findViewById(R.id.addressLine1EditText);
		addressLine2EditText = (EditText) v
				.findViewById(R.id.addressLine2EditText);
		addressLine3EditText = (EditText) v
				.findViewById(R.id.addressLine3EditText);
		cityEditText = (EditText) v.findViewById(R.id.cityEditText);
		zipCodeEditText = (EditText) v.findViewById(R.id.zipCodeEditText);
		customerEmailEditText =(EditText) v.findViewById(R.id.customerEmailEditText);

		countryLayout = (LinearLayout) v.findViewById(R.id.countryLayout);
		countrySpinner = (Spinner) v.findViewById(R.id.countrySpinner);
		countryEditText = (EditText) v.findViewById(R.id.countryEditText);
		stateLayout = (LinearLayout) v.findViewById(R.id.stateLayout);
		stateSpinner = (Spinner) v.findViewById(R.id.stateSpinner);
		stateEditText = (EditText) v.findViewById(R.id.stateEditText);
		ImageView imgScanBarcode = (ImageView) v
				.findViewById(R.id.imgScanBarcode);
		// Runs after the country and state views are bound, because it toggles their visibility.
		checkForNetwork();


		inspectionDateTextView.setOnTouchListener(this);
		inspectedByEditText.setOnTouchListener(this);
		dealerContactTextView.setOnTouchListener(this);
		dealerMailTextView.setOnTouchListener(this);
		customerNumEditText.setOnTouchListener(this);
		refNumEditText.setOnTouchListener(this);
		inspectionDateTextView.addTextChangedListener(this);
		inspectedByEditText.addTextChangedListener(this);
		dealerContactTextView.addTextChangedListener(this);
		dealerMailTextView.addTextChangedListener(this);

		// Offline there is no serial search or scanner; the serial field stays plain text entry.
		if (NetworkDetector.isOnline) {
			productSerailEditText.setOnTouchListener(this);
			productSerailEditText.addTextChangedListener(this);
			productSerailEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			productSerailEditText
			.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						String query = v.getText().toString();
						getProductSerial(query);
						handled = true;
					}
					return handled;
				}
			});
			// The scanner icon is shown only when online and uses the branded image name. The scan
			// result is not read here; checkBarcode, run in onResume, puts any barcode left in
			// shared preferences into the serial field.
			imgScanBarcode.setVisibility(View.VISIBLE);
			BrandingHelper.changeBrandIcon(imgScanBarcode, mzNewInspectBrandProperties.getSerialScanImgName());
			imgScanBarcode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.getInstance(),
							CameraTestActivity.class);
					startActivity(intent);
				}
			});
		} else {
			imgScanBarcode.setVisibility(View.GONE);
		}

	}

	/**
	 * Online, country and state are chosen from spinners; offline, the spinner layouts are hidden
	 * and free-text fields are shown instead.
	 */
	private void checkForNetwork() {

		if (NetworkDetector.isOnline) {
			countryLayout.setVisibility(View.VISIBLE);
			stateLayout.setVisibility(View.VISIBLE);
			countryEditText.setVisibility(View.GONE);
			stateEditText.setVisibility(View.GONE);
		} else {
			countryLayout.setVisibility(View.GONE);
			stateLayout.setVisibility(View.GONE);
			countryEditText.setVisibility(View.VISIBLE);
			stateEditText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives the six group titles the branded group title color and font size.
	 */
	private void applyBrandingToInspectInfo() {
		// Inspection tab title color - first tab
		BrandingHelper.setTextColorToTextViewText(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
		BrandingHelper.setTextColorToTextViewText(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
		BrandingHelper.setTextColorToTextViewText(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
		BrandingHelper.setTextColorToTextViewText(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
		BrandingHelper.setTextColorToTextViewText(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());
		BrandingHelper.setTextColorToTextViewText(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleColor());


		// Inspection tab header font size - first tab
		BrandingHelper.setFontSizeToTextView(prodInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
		BrandingHelper.setFontSizeToTextView(locationInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
		BrandingHelper.setFontSizeToTextView(dealerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
		BrandingHelper.setFontSizeToTextView(inspecDetailsTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
		BrandingHelper.setFontSizeToTextView(customerInfoTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());
		BrandingHelper.setFontSizeToTextView(customerAddressTitle, mzNewInspectBrandProperties.getInspectGroupTitleFontSize());

	}


	/**
	 * Filled by getErrorLabelView and read by removeValidationMessage, so labels can be cleared
	 * only after at least one validation lookup has filled this map.
	 */
	Map<String,TextView> errorLabelMap = new HashMap<String,TextView>();
	/**
	 * Without a validation response in MainActivity, appMesagesMap stays unset and
	 * displayValidationMessages returns at once.
	 */
	private void retrieveAppMessages(){
		ValidateResponse mValidateResponse = null;
		if(MainActivity.getMainActivityInstance().getValidationResponse() != null){
			mValidateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
			appMesagesMap = mValidateResponse.getAppErrorMessages();
		}
		displayValidationMessages(mValidateResponse);

	}
	/**
	 * For each validation message on the inspection tab, finds the error label named "R.id." plus
	 * its field key. It shows the text that appMesagesMap holds for that key, and hides the label
	 * when no text exists; messages whose key has no label here are skipped.
	 */
	private void displayValidationMessages(ValidateResponse mValidateResponse) {
		if(mValidateResponse != null){
			for(int i = 0; mValidateResponse.getAppMessages()!=null && i < mValidateResponse.getAppMessages().size(); i++){
				if(isInspectionTab(mValidateResponse, i)){
					String fieldKey = mValidateResponse.getAppMessages().get(i).getFieldKey(); 
					TextView errLabel = getErrorLabelView(fieldKey);
					String errMessage = appMesagesMap.get(fieldKey);
					if(errLabel != null && errMessage != null){
						errLabel.setText(errMessage);
						errLabel.setVisibility(View.VISIBLE);
					} else if(errLabel != null) {
						errLabel.setText("");
						errLabel.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * A message without a field name does not belong to this tab; the match ignores case.
	 */
	private boolean isInspectionTab(ValidateResponse mValidateResponse, int i) {
		return mValidateResponse.getAppMessages().get(i).getField()!=null?mValidateResponse.getAppMessages().get(i).getField().equalsIgnoreCase("inspectionTab"):false;
	}

	/**
	 * Puts all thirteen known labels into the map on each call with a non-null key; the repeated
	 * puts just overwrite the same entries. The key "inspectedBy" becomes "R.id.inspectedBy" and
	 * returns the label view with that id. A null key skips the refresh and looks up "R.id.null",
	 * which is not among these keys.
	 */
	private TextView getErrorLabelView(String fieldKey) {
		if(fieldKey != null){
			errorLabelMap.put("R.id.requestor_typeCode", (TextView) v.findViewById(R.id.requestor_typeCode));
			errorLabelMap.put("R.id.requestor_code", (TextView) v.findViewById(R.id.requestor_code));
			errorLabelMap.put("R.id.inspectionType", (TextView) v.findViewById(R.id.inspectionType));
			errorLabelMap.put("R.id.formInstance_formDefinition_formCode", (TextView) v.findViewById(R.id.formInstance_formDefinition_formCode));
			errorLabelMap.put("R.id.inspectionDate", (TextView) v.findViewById(R.id.inspectionDate));
			errorLabelMap.put("R.id.inspectedBy", (TextView) v.findViewById(R.id.inspectedBy));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentBrand", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentBrand));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentCategory));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentModel));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentSerial));
			errorLabelMap.put("R.id.requestor_requestorContact_phone", (TextView) v.findViewById(R.id.requestor_requestorContact_phone));
			errorLabelMap.put("R.id.requestor_requestorContact_email", (TextView) v.findViewById(R.id.requestor_requestorContact_email));
			errorLabelMap.put("R.id.inspectionEquipments_0_equipmentOwner_code", (TextView) v.findViewById(R.id.inspectionEquipments_0_equipmentOwner_code));
		}

		return errorLabelMap.get("R.id."+fieldKey);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inflates with the activity's inflater. The save button is the menu item's action view,
		// so its text, color and click come from the TextView inside it.
		MainActivity.getInstance().getMenuInflater()
		.inflate(R.menu.save_header_menu, menu);

		View v = menu.findItem(R.id.saveItem)
				.getActionView();
		TextView buttonSave = (TextView) v.findViewById(R.id.btn_save);
		buttonSave.setTextColor(getResources().getColor(R.color.white));
		if( LocalizationHelper.getLabelDisplayValue(getResources()
				.getString(R.string.Label_Save))!=null){
			buttonSave.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Save)));
		}
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonSave);

		buttonSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 0 is passed unchanged to SaveFormDefinitionAsyncTaskPost.
				saveInfo(0);
			}
		});
	}

	/**
	 * Sets the view first, then recurses depth-first through every descendant, so a whole section
	 * toggles at once.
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

	/**
	 * Copies every control into inspectionForm in place, then posts it when connected or stores it
	 * locally when not. The form and its requestor must already exist. Missing contact, owner,
	 * address, state and country objects are created. Spinner positions index the blank-first code
	 * arrays, so an unselected spinner saves an empty code.
	 */
	public void saveInfo(int type) {
		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.serialNumberEditText);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.dealerContactEditText);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.dealerMailEditText);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.inspectedByEditText);

		inspectionForm.setInspectionDate(inspectionDateTextView.getText()
				.toString());
		inspectionForm.setInspectedBy(inspectedByEditText.getText().toString());

		InspectionFormRequestor requestor = inspectionForm.getRequestor();
		EntityContact requestorContact = requestor.getRequestorContact();
		if (requestorContact == null) {
			requestorContact = new EntityContact();
		}
		
		requestorContact.setEmail(dealerMailTextView.getText().toString());
		requestorContact.setPhone(dealerContactTextView.getText().toString());

		requestor.setRequestorContact(requestorContact);
		inspectionForm.setRequestor(requestor);

		// The first equipment entry receives the serial; when the list is empty a new equipment
		// object is created for it.
		List<InspectionFormEquipment> listEquipments = inspectionForm.getInspectionEquipments();
		if(listEquipments == null){
			listEquipments = new ArrayList<InspectionFormEquipment> ();
		}
		InspectionFormEquipment inspectionformEquip =null;
		if(listEquipments.size()!=0){
			inspectionformEquip = listEquipments.get(0); 
		}else{
			inspectionformEquip = new InspectionFormEquipment();
		}
		inspectionformEquip.setEquipmentSerial(productSerailEditText.getText()
				.toString());
		InspectionFormEquipmentOwner customer = inspectionForm.getEquipmentOwner();
		if (customer == null) {
			customer = new InspectionFormEquipmentOwner();
		}
		customer.setCode(customerNumEditText.getText().toString());
		customer.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner
		                                             .getSelectedItemPosition()]);
		customer.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinner
		                                                   .getSelectedItemPosition()]);
		customer.setName(customerNameEditText.getText().toString());
		customer.setOwnerReference(refNumEditText.getText().toString());

		EntityAddress customerAddress = customer.getOwnerAddress();
		if (customerAddress == null) {
			customerAddress = new EntityAddress();
		}
		
		customerAddress
		.setType(mAddressTypeEntryCodes[addressTypeSpinner
		                                .getSelectedItemPosition()]);
		customerAddress.setAddress1(addressLine1EditText.getText().toString());
		customerAddress.setAddress2(addressLine2EditText.getText().toString());
		customerAddress.setAddress3(addressLine3EditText.getText().toString());
		customerAddress.setCity(cityEditText.getText().toString());
		customerAddress.setZip(zipCodeEditText.getText().toString());
		customerAddress.setEmail(customerEmailEditText.getText().toString());
		State state =customerAddress.getState();
		if(state ==null){
			state = new State();
		}
		// State and country codes change only when their lists have loaded; otherwise the existing
		// or new object keeps its current code.
		if (stateCodes!=null) {
			state.setCode(stateCodes[stateSpinner
			                         .getSelectedItemPosition()]);
		}
		Country country =customerAddress.getCountry();
		if(country ==null){
			country = new Country();
		}
		if (countryCodes!=null) {
			country.setCode3(countryCodes[countrySpinner
			                              .getSelectedItemPosition()]);
		}
		//Address Phones
		customerAddress.setAddressPhones(getEntityAddressPhones());


		customerAddress.setState(state);
		customerAddress.setCountry(country);
		customer.setOwnerAddress(customerAddress);
		inspectionForm.setEquipmentOwner(customer);
		CommonUtilities instance = CommonUtilities.getInstance();
		InspectionSpecs.getInstance();

		UserSessionInfo userSessionInfo = instance
				.getUserSessionInfo(InspectionSpecs.activityInstance);
		// A transient session locale, when set, overrides the user's default locale on the saved
		// form; all four locale fields are copied from the same source.
		if (userSessionInfo.getTransientLocale() != null) {
			inspectionForm.getLocale().setId(
					userSessionInfo.getTransientLocale().getId());
			inspectionForm.getLocale().setLanguageCode(
					userSessionInfo.getTransientLocale().getLanguageCode());
			inspectionForm.getLocale().setCountryCode(
					userSessionInfo.getTransientLocale().getCountryCode());
			inspectionForm.getLocale().setName(
					userSessionInfo.getTransientLocale().getName());
		} else {
			inspectionForm.getLocale().setId(
					userSessionInfo.getLocale().getId());
			inspectionForm.getLocale().setLanguageCode(
					userSessionInfo.getLocale().getLanguageCode());
			inspectionForm.getLocale().setCountryCode(
					userSessionInfo.getLocale().getCountryCode());
			inspectionForm.getLocale().setName(
					userSessionInfo.getLocale().getName());
		}
		// The server reply comes back as the save_form_definition broadcast, which updates the
		// activity's form and shows the alert.
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			String jsonData = new Gson().toJson(inspectionForm);

			jsonData = MainActivity.getMainActivityInstance()
					.getSupportedJson(jsonData);

			SaveFormDefinitionAsyncTaskPost saveFormDefinitionAsyncTaskPost = new SaveFormDefinitionAsyncTaskPost(
					MainActivity.getInstance(), jsonData, type);

			saveFormDefinitionAsyncTaskPost
			.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		} else {
			// The offline path gives immediate feedback with a toast instead of the dialog, using
			// the localized text when non-null and non-empty.
			saveFormData(inspectionForm);

			if (LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Msg_Form_Saved_Success)) != null
					&& !LocalizationHelper.getLabelDisplayValue(
							getResources().getString(
									R.string.Msg_Form_Saved_Success)).equals(
											"")) {
				Toast.makeText(
						MainActivity.getInstance(),
						LocalizationHelper.getLabelDisplayValue(getResources()
								.getString(R.string.Msg_Form_Saved_Success)),
								Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MainActivity.getInstance(),
						getResources().getString(R.string.save_success),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Marks the form unsynced, or synced if a connection is present at this moment, and writes it
	 * through saveFormToDB as a one-element array. The write happens only when getForm finds a
	 * stored form with the same id; otherwise nothing is stored.
	 */
	public void saveFormData(InspectionForm inspectionForm) {
		int i = 0;
		InspectionForm[] inspectionFormArr = new InspectionForm[1];
		inspectionForm.setSyncStatus(false);
		boolean saveAsSynced = false;
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			saveAsSynced = true;
			inspectionForm.setSyncStatus(true);
		}
		inspectionFormArr[i] = inspectionForm;

		if (MainActivity.getMainActivityInstance().getForm(
				inspectionForm.getId().toString()) != null) {
			MainActivity.getMainActivityInstance().saveFormToDB(inspectionFormArr,
					saveAsSynced);

		}

	}

	/**
	 * Switches the activity to edit mode (edit action hidden, save shown) and refreshes the menu.
	 * It makes the four free-text fields editable and opens a date picker on today when the date
	 * is tapped.
	 */
	public void editInfo() {

		MainActivity.getMainActivityInstance().fields.mShowEdit = false;
		MainActivity.getMainActivityInstance().fields.mShowSave = true;
		MainActivity.getInstance().invalidateOptionsMenu();

		productSerailEditText.setEnabled(true);
		productSerailEditText.setCursorVisible(true);
		productSerailEditText.setClickable(true);
		productSerailEditText.setFocusable(true);
		productSerailEditText.setFocusableInTouchMode(true);

		inspectedByEditText.setEnabled(true);
		inspectedByEditText.setCursorVisible(true);
		inspectedByEditText.setClickable(true);
		inspectedByEditText.setFocusable(true);
		inspectedByEditText.setFocusableInTouchMode(true);

		dealerContactTextView.setEnabled(true);
		dealerContactTextView.setCursorVisible(true);
		dealerContactTextView.setClickable(true);
		dealerContactTextView.setFocusable(true);
		dealerContactTextView.setFocusableInTouchMode(true);

		dealerMailTextView.setEnabled(true);
		dealerMailTextView.setCursorVisible(true);
		dealerMailTextView.setClickable(true);
		dealerMailTextView.setFocusable(true);
		dealerMailTextView.setFocusableInTouchMode(true);

		inspectionDateTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A dialog, not an anonymous DialogFragment, which the fragment manager refuses.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(MainActivity.getInstance(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// DatePicker months start at 0, hence the +1; month 0 and day 5 produce
						// "1-5-" followed by the year, in month-day-year order.
						inspectionDateTextView.setText((month + 1) + "-"
								+ day + "-" + year);
						// Marks the date as the last edited field, so later text changes clear the
						// date validation label.
						isFieldEdited = 2;
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	/**
	 * Fills every section from the form. It needs a non-null form instance and at least one
	 * equipment entry. Spinner rows are restored by looking up saved codes in the catalog arrays,
	 * so those arrays must be loaded first. The requestor's code and type are kept in mCode and
	 * mTypeCode for the reference search and the customer detail request.
	 */
	private void setHeaderInformation() {
		if (inspectionForm != null) {
			displayLocaleLabels();
			inspectionDateTextView.setText(inspectionForm.getInspectionDate());
			inspectionDateTextView.setEnabled(true);
			inspectedByEditText.setText(inspectionForm.getInspectedBy());
			typeTextView.setText(inspectionForm.getInspectionType());
			if(inspectionForm.getFormInstance().getFormDefinition()!= null){
				formTextView.setText(inspectionForm.getFormInstance()
						.getFormDefinition().getFormCode());
			}

			InspectionFormEquipment inspectionformEquip = inspectionForm
					.getInspectionEquipments().get(0);
			if (inspectionformEquip != null) {
				brandTextView.setText(inspectionformEquip.getEquipmentBrand());
				categoryTextView.setText(inspectionformEquip
						.getEquipmentCategory());
				modelTextView.setText(inspectionformEquip.getEquipmentModel());
				productSerailEditText.setText(inspectionformEquip
						.getEquipmentSerial());
			}

			InspectionFormEquipmentOwner inspectionformEquipmentOwner= inspectionForm.getEquipmentOwner();
			if(inspectionformEquipmentOwner!=null){
				String customerType = inspectionformEquipmentOwner.getTypeCode();
				// Only this lookup guards against missing catalog arrays; the address type and sub
				// type lookups below assume they were loaded.
				if (customerType != null && mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {
					for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
						if (customerType.equals(mCustomerTypeEntryCodes[i])) {
							customerTypeSpinner.setSelection(i);
							break;
						}
					}
				}

				customerNumEditText.setText(inspectionformEquipmentOwner
						.getCode());
				refNumEditText.setText(inspectionformEquipmentOwner
						.getOwnerReference());

				if (inspectionformEquipmentOwner.getOwnerAddress() != null) {
					customerEmailEditText.setText(inspectionformEquipmentOwner.getOwnerAddress().getEmail());
					if (inspectionformEquipmentOwner.getOwnerAddress().getType() != null) {
						String addressType = inspectionformEquipmentOwner
								.getOwnerAddress().getType();
						for (int i = 0; i < mAddressTypeEntryCodes.length; i++) {
							if (addressType.equals(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					addressLine1EditText.setText(inspectionformEquipmentOwner
							.getOwnerAddress().getAddress1());
					addressLine2EditText.setText(inspectionformEquipmentOwner
							.getOwnerAddress().getAddress2());
					addressLine3EditText.setText(inspectionformEquipmentOwner
							.getOwnerAddress().getAddress3());
					cityEditText.setText(inspectionformEquipmentOwner
							.getOwnerAddress().getCity());
					zipCodeEditText.setText(inspectionformEquipmentOwner
							.getOwnerAddress().getZip());
					
					if(inspectionformEquipmentOwner.getOwnerAddress().getAddressPhones()!= null){
						// The adapter gets this fragment, whose adapterViewMap
						// getEntityAddressPhones reads back on save; the list is then resized by
						// NewInspectionFormFragment.setListViewHeightBasedOnChildren.
						PhoneNumbersAdapter<InspectionInfoFragment> phoneValues = null;
						phoneValues = new PhoneNumbersAdapter<InspectionInfoFragment>(MainActivity.getInstance(), InspectionInfoFragment.this,"info",inspectionformEquipmentOwner.getOwnerAddress().getAddressPhones());
						phoneListView.setAdapter(phoneValues);
						NewInspectionFormFragment.setListViewHeightBasedOnChildren(phoneListView);
					}
				}

				String typeCode = inspectionformEquipmentOwner.getSubTypeCode();
				if (typeCode != null) {
					for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
						if (typeCode.equals(mCustomerSubTypeEntryCodes[i])) {
							subTypeSpinner.setSelection(i);
							break;
						}
					}
				}
				customerNameEditText.setText(inspectionformEquipmentOwner.getName());
			}


			InspectionFormRequestor requestor = inspectionForm.getRequestor();
			if(requestor != null){
				if(requestor.getName()!=null && !requestor.getName().equals("")){
					// An empty requestor name hides the name view instead of showing a blank line.
					inspectionLocationNameTextView.setText(requestor.getName());
				}else{
					inspectionLocationNameTextView.setVisibility(View.GONE);
				}
				mTypeCode = requestor.getTypeCode();
				mCode = requestor.getCode();
				// The location type is shown by its catalog name, not its raw code.
				inspectionLocationTextView.setText(CatalogUtils.getInstance()
						.getNameFromCatalog(
								MainActivity.getInstance(),
								"InspectionLocationType", requestor.getTypeCode()));
				inspectionLocationNumberTextView.setText(requestor.getCode());
				if (requestor.getRequestorContact() != null) {
					dealerContactTextView.setText(requestor
							.getRequestorContact().getPhone());
					dealerMailTextView
					.setText(requestor.getRequestorContact().getEmail());
				}
			}

		}

	}
	//Display Locale Labels API
	private void displayLocaleLabels() {
		// Runs only when localized labels have been loaded. Each caption is replaced when its
		// lookup is non-null and otherwise keeps the layout text; the customer type caption reuses
		// Label_Type.
		if (ApplicationContext.localeLabelsMap!=null && ApplicationContext.localeLabelsMap.size()>0) {
			//Product Information
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PrdInfo))!=null ){
				prodInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_PrdInfo)));	
			}
			//Inspection detail
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspDetails))!=null ){
				inspecDetailsTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspDetails)));	
			}
			//Inspection Location Type
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocationType))!=null ){
				inspectionLocationType.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocationType)));	
			}
			//Inspection Location Code
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation))!=null ){
				inspectionLocationCode.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspLocation)));	
			}
			//Brand
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Brand))!=null ){
				brandTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Brand)));	
			}
			//Model
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model))!=null ){
				modelTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Model)));	
			}

			//Category
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category))!=null ){
				categoryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Category)));	
			}

			//Product Serial
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial))!=null ){
				productSerialTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ProductSerial)));	
			}

			//Type
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type))!=null ){
				typeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));	
			}
			//Form 
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionForm))!=null ){
				inpsectionFormTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionForm)));	
			}

			//Inspection Date
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate))!=null ){
				inspectionDateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectionDate)));	
			}

			//Inspected By
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy))!=null ){
				inspectedByTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_InspectedBy)));	
			}

			//Dealer Contact
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact))!=null ){
				dealerContactTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerContact)));	
			}

			//Dealer Mail
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail))!=null ){
				dealerMailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_DealerMail)));	
			}

			//Customer Information
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Info))!=null ){
				customerInfoTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Info)));	
			}

			//Customer Address
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Address))!=null ){
				customerAddressTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Address)));	
			}

			//Customer Type
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Type))!=null ){
				customerTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Type)));	
			}

			//Customer Number
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Customer_Num))!=null ){
				customerNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Customer_Num)));	
			}

			//Ref
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Ref))!=null ){
				refNumberTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Ref)));	
			}

			//Email
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email))!=null ){
				customerEmailTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Email)));	
			}

			//Sub Type
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Sub_Type))!=null ){
				subTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Sub_Type)));	
			}

			//Name
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Name))!=null ){
				customerNameTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Name)));	
			}

			//Address Type
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Type))!=null ){
				addressTypeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Type)));	
			}

			//Address Line1
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line1))!=null ){
				addressLine1Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line1)));	
			}

			//Address Line2
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line2))!=null ){
				addressLine2Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line2)));	
			}

			//Address Line3
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address_Line3))!=null ){
				addressLine3Title.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Address_Line3)));	
			}

			//City
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_City))!=null ){
				cityTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_City)));	
			}

			//ZIP Code
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ZIP_Code))!=null ){
				zipCodeTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_ZIP_Code)));	
			}

			//country
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Country))!=null ){
				countryTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Country)));	
			}

			//State
			if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_State))!=null ){
				stateTitle.setText(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_State)));	
			}


		}
	}

	@Override
	public void onResume() {
		// checkBarcode runs first so a barcode scanned while away fills the serial field before
		// anything else reads it.
		super.onResume();

		checkBarcode();


		// The activity's shared menu flags are cleared on every resume; this fragment's own save
		// button is governed by setHasOptionsMenu.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
		MainActivity.getMainActivityInstance().fields.mShowSave = false;
		MainActivity.getInstance().invalidateOptionsMenu();

		// The target fragment's request code picks the handler: 1 serial, 2 customer number, 3
		// customer reference, matching the codes given to setTargetFragment in getProductSerial,
		// getCustomerNumbers and getCustomerRef. The index passed on is this fragment's own target
		// request code.
		Fragment targetFragment = getTargetFragment();
		if (targetFragment != null) {

			if (targetFragment.getTargetRequestCode() == 1) {
				int selectedIndex = this.getTargetRequestCode();
				onProductSerialResult(selectedIndex);
			}

			if (targetFragment.getTargetRequestCode() == 2) {
				int selectedIndex = this.getTargetRequestCode();
				onCustomerNumberResult(selectedIndex);
			}
			
			if (targetFragment.getTargetRequestCode() == 3) {
				int selectedIndex = this.getTargetRequestCode();
				onCustomerRefResult(selectedIndex);
			}
		}
		// Registered last and removed in onPause, so broadcasts reach this fragment only while it
		// is resumed.
		registerBR();
	}

	/**
	 * Applies a chosen customer reference. It takes master_Code, master_TypeName and
	 * rel_BeReference from the row's attributes (the last occurrence wins), selects the customer
	 * type by display name, fills both fields and requests the full customer details.
	 * isCusSelected is set first so the state from those details is applied when the states list
	 * arrives. Exceptions, such as an index outside the list, are logged.
	 */
	private void onCustomerRefResult(int selectedIndex) {
		isCusSelected = true;
		try {

			if (CustomerRefFragment.mCustomerRefList.get(selectedIndex) != null) {
				HomeList homeList = CustomerRefFragment.mCustomerRefList
						.get(selectedIndex);
				Attributes[] mCustomerRefAttributes = homeList.getAttributes();
				String code = "";
				for (int i = 0; i < mCustomerRefAttributes.length; i++) {

					String name = mCustomerRefAttributes[i].getName();
					String value = mCustomerRefAttributes[i].getValue();
					switch (name) {
					case "master_Code":
						code = value;
						break;
					}

				}

				String customerTypeName = "";
				for (int i = 0; i < mCustomerRefAttributes.length; i++) {

					String name = mCustomerRefAttributes[i].getName();
					String value = mCustomerRefAttributes[i].getValue();
					switch (name) {
					case "master_TypeName":
						customerTypeName = value;
						break;
					}

				}

				// The search starts at 1 to skip the blank name; an unknown type name leaves the
				// spinner where it was.
				for(int i=1;i<mCustomerTypeEntryNames.length;i++){
					if(customerTypeName.equals(mCustomerTypeEntryNames[i])){
						customerTypeSpinner.setSelection(i);
						break;
					}
				}

				String custNumRef = "";
				for (int i = 0; i < mCustomerRefAttributes.length; i++) {

					String name = mCustomerRefAttributes[i].getName();
					String value = mCustomerRefAttributes[i].getValue();
					switch (name) {
					case "rel_BeReference":
						custNumRef = value;
						break;
					}

				}
				customerNumEditText.setText(code);
				refNumEditText.setText(custNumRef);
				// The type name, not the code, goes into the request's typeCode.
				getCustomerDetails(customerTypeName, code,custNumRef);
			}
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	@Override
	public void onPause() {
		// The receiver is removed on every pause, so replies that arrive while paused are dropped.
		super.onPause();

		unregisterBR();
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getMainActivityInstance().fields.mShowInspectAction = false;
		MainActivity.getMainActivityInstance().fields.mShowSave = false;
		MainActivity.getInstance().invalidateOptionsMenu();

	}

	/**
	 * Registers the one receiver for five actions; the call order does not matter because each
	 * action is dispatched by its string.
	 */
	public void registerBR() {
		registerAppReceiver(
				new IntentFilter(
						"com.selvimex.pdi.save_form_definition_return_intent"));
		registerAppReceiver(
				new IntentFilter(
						"com.selvimex.pdi.get_product_serial_return_intent"));
		registerAppReceiver(
				new IntentFilter("com.selvimex.pdi.get_countries_return_intent"));
		registerAppReceiver(
				new IntentFilter("com.selvimex.pdi.get_states_return_intent"));
		
		registerAppReceiver(
				new IntentFilter("com.selvimex.pdi.get_customer_details_return_intent"));

	}

	/**
	 * The receiver is registered at runtime, so on API 33 and above it gets the
	 * RECEIVER_NOT_EXPORTED flag, which keeps broadcasts from other apps out. Older versions ask
	 * for the app's own signature permission instead, which other apps do not hold. The same
	 * receiver object is registered once per filter, and a single unregisterReceiver call in
	 * unregisterBR removes all of them.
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

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that exception is caught and printed.
	 */
	public void unregisterBR() {
		try {
			if (receiver != null)
				MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records which field is being touched so the shared TextWatcher knows whose validation label
	 * to clear. It returns false so the touch still reaches the view's normal focus and click
	 * handling.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int viewId = view.getId();
		if (viewId == R.id.serialNumberEditText) {
			isFieldEdited =1;
		} else if (viewId == R.id.inspectionDateText) {
			isFieldEdited =2;
		} else if (viewId == R.id.inspectedByEditText) {
			isFieldEdited =3;
		} else if (viewId == R.id.dealerContactEditText) {
			isFieldEdited =4;
		} else if (viewId == R.id.dealerMailEditText) {
			isFieldEdited =5;
		} else if (viewId == R.id.customerNumEditText
				|| viewId == R.id.refNumEditText) {
			isFieldEdited =6;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * One watcher serves several fields and cannot tell which one changed, so it clears the label
	 * of the field last marked in isFieldEdited. Text set by code also passes through here, but
	 * while the value is 0 nothing is cleared.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(isFieldEdited ==1){
			removeValidationMessage("R.id.inspectionEquipments_0_equipmentSerial");
		}if(isFieldEdited ==2){
			removeValidationMessage("R.id.inspectionDate");
		}if(isFieldEdited ==3){
			removeValidationMessage("R.id.inspectedBy");
		}if(isFieldEdited ==4){
			removeValidationMessage("R.id.requestor_requestorContact_phone");
		}if(isFieldEdited ==5){
			removeValidationMessage("R.id.requestor_requestorContact_email");
		}if(isFieldEdited ==6){
			removeValidationMessage("R.id.inspectionEquipments_0_equipmentOwner_code");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * The id must be the "R.id."-prefixed key used by getErrorLabelView; an unknown key or an
	 * empty map does nothing.
	 */
	private void removeValidationMessage(String id){
		TextView errLabel = errorLabelMap.get(id);
		if(errLabel != null) {
			errLabel.setText("");
			errLabel.setVisibility(View.GONE);
		}

	}

	/**
	 * The state code of the last customer picked, set by updateCustomerInfo and applied in
	 * setAdapterForStatesSpinner.
	 */
	private String stateCode = "";
	/**
	 * True from a customer selection until the next state list is bound.
	 */
	private boolean isCusSelected = false;

	/**
	 * Same flow as onCustomerRefResult without a reference: takes master_Code and master_TypeName
	 * from the chosen row, selects the type by name, and requests the details with an empty
	 * reference number.
	 */
	private void onCustomerNumberResult(int selectedIndex) {
		isCusSelected = true;
		try {

			if (CustomerListFragment.mCustomersList.get(selectedIndex) != null) {
				HomeList homeList = CustomerListFragment.mCustomersList
						.get(selectedIndex);
				Attributes[] mCustomerAttributes = homeList.getAttributes();
				String custNum = "";
				for (int i = 0; i < mCustomerAttributes.length; i++) {

					String name = mCustomerAttributes[i].getName();
					String value = mCustomerAttributes[i].getValue();
					switch (name) {
					case "master_Code":
						custNum = value;
						break;
					}

				}

				String customerTypeName = "";
				for (int i = 0; i < mCustomerAttributes.length; i++) {

					String name = mCustomerAttributes[i].getName();
					String value = mCustomerAttributes[i].getValue();
					switch (name) {
					case "master_TypeName":
						customerTypeName = value;
						break;
					}

				}

				for(int i=1;i<mCustomerTypeEntryNames.length;i++){
					if(customerTypeName.equals(mCustomerTypeEntryNames[i])){
						customerTypeSpinner.setSelection(i);
						break;
					}
				}

				customerNumEditText.setText(custNum);
				getCustomerDetails(customerTypeName, custNum,"");
			}
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}

	/**
	 * The requestor's type and code, set by setHeaderInformation; both stay empty when the form
	 * has no requestor.
	 */
	private String mTypeCode = "";
	private String mCode = "";



	/**
	 * Requests full customer details by concatenating JSON: the customer type name and number, the
	 * related requestor (mTypeCode, mCode), the reference number and the fixed source
	 * ProductRegistration. With an empty reference it sends "referenceNumber":"". The reply
	 * arrives as the get_customer_details broadcast and is applied by updateCustomerInfo.
	 */
	private void getCustomerDetails(String customerTypeName, String customerNum, String refNum) {

				String jsonobj =
						"{\"businessEntity\":{\"typeCode\":"
								+ "\"" + customerTypeName +"\",\"code\":" +"\""+customerNum  +
								"\"},\"relatedBusinessEntity\":{\"typeCode\":"+"\""+mTypeCode+"\"," +
								"\"code\":"+"\""+mCode+"\"},\"referenceNumber\":\""+refNum+"\","
								+ "\"source\":\"ProductRegistration\"}";


		CustomerDetailAsyncTaskPost customerDetailAsyncTaskPost = new CustomerDetailAsyncTaskPost(
				MainActivity.getInstance(), jsonobj);

		customerDetailAsyncTaskPost
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	}


	/**
	 * Searches product serials whose text contains the query, restricted to the brand and model
	 * shown in the product section. Request code 1 routes the pick to onProductSerialResult
	 * through onResume.
	 */
	private void getProductSerial(String query) {
		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> listAttribute = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute mSearchAttrib = new SearchRequestAttribute();
			mSearchAttrib.setName("search_text");
			mSearchAttrib.setValue(query);
			mSearchAttrib.setCondition("CONTAINS");
			listAttribute.add(mSearchAttrib);

			SearchRequestAttribute mSearchAttrib1 = new SearchRequestAttribute();
			mSearchAttrib1.setName("master_BrandName");
			mSearchAttrib1.setValue(brandTextView.getText().toString());
			mSearchAttrib1.setCondition("IN");
			listAttribute.add(mSearchAttrib1);

			SearchRequestAttribute mSearchAttrib2 = new SearchRequestAttribute();
			mSearchAttrib2.setName("master_Model");
			mSearchAttrib2.setValue(modelTextView.getText().toString());
			mSearchAttrib2.setCondition("IN");
			listAttribute.add(mSearchAttrib2);

			searchRequest.setAttributes(listAttribute);
			searchRequest.setEntityName("ProductSerial");
			searchRequest.setPageIndex(0L);
			searchRequest.setPageSize(20);

			SearchMeta mSearchMeta = new SearchMeta();
			List<SearchResponseAttribute> listResponseAttribute = new ArrayList<SearchResponseAttribute>();
			mSearchMeta.setAttributes(listResponseAttribute);

			searchRequest.setResultDefn(mSearchMeta);

		} catch (Exception ie) {
			ie.printStackTrace();
		}

		Gson gson = new Gson();
		String jsonobj = gson.toJson(searchRequest);
		gson = new Gson();
		jsonobj = gson.toJson(searchRequest);



		SerialListFragment newFragment = new SerialListFragment();
		Bundle b = new Bundle();
		newFragment.setTargetFragment(this, 1);
		b.putString("com.selvimex.pdi.get_product_serial_return_object", jsonobj);
		MainActivity.getMainActivityInstance().navigateToTabFragment(
				newFragment, b);
	}

	/**
	 * A negative index means nothing was chosen. Otherwise the serial field takes the row's
	 * master_ProductSerial value.
	 */
	public void onProductSerialResult(int selectedIndex) {

		int mSelectedSerialIndex = selectedIndex;

		if (mSelectedSerialIndex >= 0) {
			HomeList homeList = SerialListFragment.mSerialList
					.get(mSelectedSerialIndex);
			Attributes[] mCustomerAttributes = homeList.getAttributes();
			String custNum = "";
			for (int i = 0; i < mCustomerAttributes.length; i++) {

				String name = mCustomerAttributes[i].getName();
				String value = mCustomerAttributes[i].getValue();
				switch (name) {
				case "master_ProductSerial":
					custNum = value;
					productSerailEditText.setText(custNum);
					break;
				}
			}
		}
	}


	/**
	 * Reads the barcode and clears it both in the preference file and through savePreference, so a
	 * scan fills the field once and does not come back on the next resume. An absent or empty
	 * value leaves the field alone.
	 */
	private void checkBarcode() {

		SharedPreferences app_preferences = MainActivity.getInstance()
				.getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);

		String barcode = app_preferences.getString("barcode", "");

		Editor editor = app_preferences.edit();
		editor.putString("barcode", null);
		editor.commit();
		MainActivity.getMainActivityInstance().savePreference("barcode", null);

		if (barcode != null && barcode.length() > 0) {
			productSerailEditText.setText(barcode);
		}
	}

	// Builds the address phones from the phone list rows (0 = type spinner, 1 = number, 2 = extension)
	private List<EntityAddressPhone> getEntityAddressPhones() {
		// One phone object is built per entry in the view map, with slots missing from a row left
		// unset. Rows follow HashMap iteration order, which the map contract does not tie to row
		// number.
		List<EntityAddressPhone> result = new ArrayList<EntityAddressPhone>();

		if (getViewMap() != null) {
			for (Map.Entry<Integer, HashMap<Integer, View>> viewMaps : getViewMap()
					.entrySet()) {

				System.out.println("Key = " + viewMaps.getKey() + ", Value = "
						+ viewMaps.getValue());

				EntityAddressPhone phone= new EntityAddressPhone();
				for (Map.Entry<Integer, View> views : viewMaps.getValue()
						.entrySet()) {

					if (views.getKey() == 0) {

						Spinner editText = (Spinner) views.getValue();

						// The spinner position indexes the adapter's shared phone type code array.
						phone.setPhoneType(PhoneNumbersAdapter
								.mPhoneTypeEntryCodes[editText
								                      .getSelectedItemPosition()]);
					}
					if (views.getKey() == 1) {

						EditText editText = (EditText) views.getValue();

						phone.setPhoneValue(editText.getText().toString());
					}
					if (views.getKey() == 2) {

						EditText editText = (EditText) views.getValue();

						phone.setPhoneExt(editText.getText()
								.toString());
					}
				}
				result.add(phone);
			}
		}
		return result;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 starts cropping the captured image, and the crop returns here with code
		// 2. Code 2 deletes the previous result file, then runs AsyncProcessTask on the cropped
		// image path and that result file name.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			imageFileUri = getOutputMediaFileUri();
			perform_crop(imageFileUri);

		} else if (requestCode == 2) {
			imageFilePath = mCropImagedUri.getPath();

			try {
				MainActivity.getInstance().deleteFile(resultUrl);
			} catch (Exception r) {
			}
			EditText ed = (EditText) MainActivity.getInstance().findViewById(
					R.id.serialNumber);
			new AsyncProcessTask(this, "Edit")
			.execute(new String[] { imageFilePath, resultUrl });
		}
	}

	/**
	 * The text comes from the static AsyncProcessTask.Serialvalue.
	 */
	public void updateResults(String serialvalue) {

		productSerailEditText.setText(AsyncProcessTask.Serialvalue);
	}

	/**
	 * Wraps the fixed capture file in a file Uri.
	 */
	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Always names the file image.jpg in a subfolder of the public Pictures directory, so each
	 * capture replaces the last. Returns null when the folder is missing and cannot be created.
	 */
	private static File getOutputMediaFile() {
		File imagesFolder = new File(
				Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Trimble");

		if (!imagesFolder.exists()) {
			if (!imagesFolder.mkdirs()) {
				return null;
			}
		}

		File image = new File(imagesFolder.getPath() + File.separator
				+ "image.jpg");
		return image;
	}




	/**
	 * Starts the system crop activity on imageFileUri with a 1:1 ratio and a 200 by 100 output,
	 * written to a new file instead of returned in the intent. Returns true once started. If no
	 * image Uri exists it returns false, and any exception, such as no activity handling the crop
	 * action, shows a toast and returns false.
	 */
	public boolean perform_crop(Uri imageUri) {

		boolean result;

		try {
			if (imageFileUri != null) {
				Intent performcrop = new Intent("com.android.camera.action.CROP");
				performcrop.setDataAndType(imageFileUri, "image/*");
				performcrop.putExtra("crop", "true");
				performcrop.putExtra("aspectX", 1);
				performcrop.putExtra("aspectY", 1);
				performcrop.putExtra("scale", true);
				performcrop.putExtra("outputX", 200);
				performcrop.putExtra("outputY", 100);
				performcrop.putExtra("return-data", false);
				File file = createNewFile("CROP_");
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e("io", e.getMessage());
				}
				mCropImagedUri = Uri.fromFile(file);
				performcrop.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
				// Request code 2 routes the crop result to the second branch of onActivityResult.
				startActivityForResult(performcrop, 2);
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(MainActivity.getInstance(),
					errorMessage, Toast.LENGTH_SHORT);
			toast.show();
			result = false;
		}

		return result;
	}


	/**
	 * Builds a unique file in a mypics folder on external storage, named prefix, current
	 * milliseconds and .jpg; prefix CROP_ at 1000 ms gives CROP_1000.jpg. A null or empty prefix
	 * becomes IMG_. An existing file of that name is deleted and recreated empty.
	 */
	private File createNewFile(String prefix) {
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		File newDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/mypics/");
		if (!newDirectory.exists()) {
			if (newDirectory.mkdir()) {
				Log.d(MainActivity.getInstance().getClass().getName(),
						newDirectory.getAbsolutePath() + " directory created");
			}
		}
		File file = new File(newDirectory, (prefix + System.currentTimeMillis()
				+ ".jpg"));
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}


	/**
	 * Looks up branding by the properties class name and falls back to default properties when
	 * none is configured, so later getters never run on null.
	 */
	public void setBrandingToInspectionInfo(){
		mzNewInspectBrandProperties = (MZNewInspectBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZNewInspectBrandProperties");

		if(mzNewInspectBrandProperties==null){
			mzNewInspectBrandProperties = new MZNewInspectBrandProperties();
		}
	}

	public HashMap<Integer, HashMap<Integer, View>> getViewMap() {
		return adapterViewMap;
	}
	/**
	 * Outer key is a phone row, inner key is the slot (0 type spinner, 1 number, 2 extension);
	 * read back by getEntityAddressPhones.
	 */
	public HashMap<Integer, HashMap<Integer, View>> adapterViewMap = new HashMap<Integer, HashMap<Integer, View>>();


	private TextView inspectionLocationNameTextView;

	/**
	 * Uri of the captured image, set in onActivityResult and read by perform_crop.
	 */
	private Uri imageFileUri;
	private String imageFilePath = null;
	private String[] mAddressTypeEntryNames;
	/**
	 * Output Uri of the crop, whose path is handed to AsyncProcessTask when the crop returns.
	 */
	private Uri mCropImagedUri;
	/**
	 * File name passed to AsyncProcessTask and deleted before each new run.
	 */
	private String resultUrl = "result.txt";
	/**
	 * Parallel country arrays with a blank slot 0, rebuilt from each countries reply and indexed
	 * by spinner position.
	 */
	private String[] countryCodes;
	private String[] countryNames;
	/**
	 * True until the first onCreateView of this instance decides whether to fetch countries.
	 */
	private boolean isCountriesListAvailable = true;
	/**
	 * Parallel state arrays with a blank slot 0, rebuilt from each states reply.
	 */
	private String[] stateCodes;
	private String[] stateNames;
	/**
	 * Customer type codes and names from the catalog, blank first; codes are matched when loading
	 * and saving, names when applying a search result.
	 */
	private String[] mCustomerTypeEntryCodes;
	private String[] mCustomerTypeEntryNames;
	private String[] mCustomerSubTypeEntryNames;
	private String[] mCustomerSubTypeEntryCodes;
	private String[] mAddressTypeEntryCodes;
	private ListView  phoneListView;

}
