package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.asynctaskpost.RegistrationGetCustInfoAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import java.util.HashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the customer information page of a registration. It builds the section header,
 * applies feature and access flags, and can prefill the fields from the logged-in business entity.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {
	protected String[] countryCodes;
	protected String[] stateCodes;
	private Button btnSaveForm;
	private String[] mAddressTypeEntryCodes;
	private EditText customerName, customerNo, customerEmail, customerZipCode, customerCity, customerAddressLine1,
			customerAddressLine2, customerAddressLine3,customerRef,registration_edt_phoneNumer;
	private Spinner addressTypeSpinner, countrySpinner, stateSpinner; 
	private RegistrationSummeryItem sectionHeader;
	private LinearLayout ll_section_mainlayout, ll_section_header;
	private TextView ProdInfoHeaderTxt, leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3,
			circle_Indicator4, txt_reg_section_page_indicator, txt_custInfo_genericMsg,customerNoErrTxt,txtCustTypeMandatory,
			txtCustMandatory ;
	private TextView customerNoSearch;
	private HashMap<String, TextView> validationFieldsTextView;
	private LinearLayout llcustSubType;
	private View  viewCustSubtype, vew_custtype;
	private LinearLayout layout_cust_type;	
	/**
	 * sectionHeader must be set before this runs; its title, screen number and left and right
	 * screen codes are read here.
	 */
	private void setUpSectionHeader(View view) {
		// Icon font used for the arrows and page indicator dots
		Typeface userInfoscreenTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		ll_section_mainlayout = (LinearLayout) view.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater mInflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the inflated root takes its layout params from the addView call on
		// the next line.
		View llSectionLayout = mInflater.inflate(R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(llSectionLayout);
		ll_section_header = (LinearLayout) llSectionLayout.findViewById(R.id.ll_section_header);
		leftArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setTypeface(userInfoscreenTypeface);
		rightArrow.setTypeface(userInfoscreenTypeface);
		// The indicator dots are looked up in the fragment's view, not in the inflated section
		// layout.
		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(userInfoscreenTypeface);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(userInfoscreenTypeface);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(userInfoscreenTypeface);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(userInfoscreenTypeface);
		txt_reg_section_page_indicator = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
		ProdInfoHeaderTxt = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_header);
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
				sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arrow navigation depends only on the screen codes held by sectionHeader.
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),
						false);

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),
						false);
			}

		});
		ProdInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
		ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance()
				.getResources().getColor(R.color.register_header_color));
	}

	/**
	 * Applies the feature-driven visibility and the save button state, then fills the customer
	 * type spinner.
	 */
	private void prePopulateData() {
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
					 "FEATURE_TRIMBLE_CLIENT")) {
			llcustSubType.setVisibility(View.VISIBLE);
			viewCustSubtype.setVisibility(View.VISIBLE);
		}
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_SAVE", null, null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			btnSaveForm.setVisibility(View.GONE);
		}
		String record_status = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent()
				.getBundleExtra("regViewBundle");
		if (null != bundle) {
			record_status = bundle.getString("recordStatus");
		}
		// A status on the current ProductRegistration takes precedence over the recordStatus
		// passed in the intent bundle.
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		// When a status is known, the status-level check decides the button's visibility and
		// overrides the result set just above.
		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
					"REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
					record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}
		setCustomerTypeSpinnerValues();
	}

	/**
	 * True only when a record status is known and that status passes the REGISTRATION_SAVE check.
	 * Unlike prePopulateData, a missing status gives false even when REGISTRATION_SAVE alone is
	 * allowed.
	 */
	private boolean isSaveAllowed() {
		boolean saveAllowed = false;
		String record_status = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent()
				.getBundleExtra("regViewBundle");
		if (null != bundle) {
			record_status = bundle.getString("recordStatus");
		}

		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}

		if (record_status != null && AccessControlManager.getInstance().isAccessAllowed(
				RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE",
				"REGISTRATION_SAVE_STATUS", record_status))
			return true;

		return saveAllowed;
	}

	private void rearrangeDataBasedOnFlags(View view) {

		/*
		 * Prepopulate the customer details when the prepopulate access and
		 * feature are enabled
		 */
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_CUSTINFO_PREPOPULATE",
				"REGISTRATION_CUSTINFO_PREPOPULATE", null)
				&& AccessControlManager.getInstance().isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")) {

			// A localized label, when one exists, wins over the built-in customer message.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.custinfo_generic_msg_customer));
			}
			txt_custInfo_genericMsg.setVisibility(View.GONE);
			getDetailsForCustomer(view);
		}
		/*
		 * FEATURE_REG_CUST_CODE_NON_EDIT: the customer number and email are not
		 * editable and the search icon is hidden.
		 */
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
				"FEATURE_REG_CUST_CODE_NON_EDIT")) {
			// The hint is cleared and the search icon hidden, so the disabled field offers no way
			// to enter or look up a number.
			customerNo.setEnabled(false);
			customerNo.setHint("");
			customerNoSearch.setVisibility(View.GONE);
			customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
					R.color.reg_new_text_disabled));
			customerEmail.setEnabled(false);
			customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
					R.color.reg_new_text_disabled));
		}

		/* FEATURE_TRIMBLE_CLIENT hides the mandatory asterisks */
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			txtCustTypeMandatory.setVisibility(View.GONE);
			txtCustMandatory.setVisibility(View.GONE);
		}
		

		/* FEATURE_REG_DEALER_CUSTINFO_DISABLE for Dealer */
		if (((AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_CUSTINFO_DEALER_DISABLE",
				"REGISTRATION_CUSTINFO_DEALER_DISABLE", null))
				&& AccessControlManager.getInstance().isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE"))
				|| (AccessControlManager.getInstance().isAccessAllowed(
						RegistrationSpecs.getInstance().getActivityInstance(),
						"REGISTRATION_EDIT_REGISTERED_ADMIN", null, null))) {


			// If this branch runs, its message replaces the one set in the prepopulate branch
			// above.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.custinfo_generic_msg_dealer));
			}

			/*
			 * Disable all fields except the customer number
			 */
			FieldsInRegisteredStatus();
			// Runs after FieldsInRegisteredStatus, so its changes to the customer number are
			// applied last.
			enableOnlyCustomerNumforDealer();
		}
		/* FEATURE_REG_CUSTTYPE_HIDE hides the customer type */
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
				"FEATURE_REG_CUSTTYPE_HIDE")) {
			layout_cust_type.setVisibility(View.GONE);//layout related to customer type			
			vew_custtype.setVisibility(View.GONE);//Related view
		}

	}

	/*
	 * Set the field which is used to show the customer code validation
	 */
	private void initializeValidationFields() {
		// Pairs the key customer_code with customerNoErrTxt before the map is handed to
		// RegistrationActionHandler.
		validationFieldsTextView.put("customer_code", customerNoErrTxt);
		RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);

	}

	private void disableEditTextHint() {
		// In copy mode the hint helper comes from the copy activity, and otherwise from the new
		// registration activity. Both get the same ten fields.
		if (RegistrationConstants.IS_IN_COPY_MODE) { 
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine1); 
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerName);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationCopyActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		}
		else{
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine1); 
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerName);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationNewActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		}
	}

	/*
	 * Get the customer details of the logged in business entity, fill the
	 * fields with them and update the fields for registered mode
	 */
	private void getDetailsForCustomer(final View v) {

		AsyncTaskListener custInfoListner = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				// A missing meta, a status other than SUCCESS (compared in any case) or null items
				// ends silently and leaves the fields untouched.
				if (result != null && result.getMeta() != null) {
					Gson gson = new Gson();
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null) {
						// The items are written back to JSON so that updateCustomerValues can read
						// them as a JSONArray. If they do not serialize as an array, the parse
						// fails there and is only logged.
						String jsonString =  gson.toJson(result.getItems());
						updateCustomerValues(jsonString);
						// Runs only after the values are filled in, so registered-mode handling
						// works on the prefilled fields.
						handleFieldsInRegisteredMode(v);
					}
				}
			}

		};
		UserSessionInfo session=CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
		// Without a session whose business entity has both a code and a typeCode, no request is
		// sent and no message is shown.
		if(session!=null && session.getBusinessEntity().getTypeCode()!=null && session.getBusinessEntity().getCode()!=null){
		Bundle bundle = new Bundle();
		bundle.putString("code",session.getBusinessEntity().getCode());
		bundle.putString("typeCode",session.getBusinessEntity().getTypeCode());
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationGetCustInfoAsyncTaskPost newRegistraionAsyncTask = new RegistrationGetCustInfoAsyncTaskPost(
					RegistrationSpecs.getInstance().getActivityInstance(), bundle, custInfoListner);
			// Runs on the shared pool, and results arrive through custInfoListner.
			newRegistraionAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			// When offline, only a dialog is shown and the fields stay as they are.
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.REGISTRATION_OK));
		}
	}
}
AlertDialog alertDialog;

	private void showDialogIfcountryEmpty() {
		// The dialog is built once and reused; the isShowing check keeps repeated calls from
		// showing it twice.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage("Please select country!");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/*
	 * Update the customer values to UI fields
	 */
	private void updateCustomerValues(String jsonString) {
		JSONArray jsresult;
		try {
			jsresult = new JSONArray(jsonString);
			if (jsresult.length() >0) {

				// Only the first business entity is used; an empty array changes no field.
				JSONObject regObj =jsresult.getJSONObject(0);


			if (null != regObj) {

				try {
					BusinessEntity businessEntity = new Gson().fromJson(regObj.toString(), BusinessEntity.class);
					customerNo.setText(businessEntity.getCode());
					// Both get(0) calls throw when intl or addresses is empty. The catch below
					// then stops the fill, leaving customerNo already set and the later fields as
					// they were.
					customerName.setText(((BusinessEntityIntl) businessEntity.getIntl().get(0)).getName());
					customerEmail.setText(((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getEmail());
					if((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getType()) != null
							&& null != mAddressTypeEntryCodes && mAddressTypeEntryCodes.length > 0) {
						// Index 0 is never compared, so an address type equal to
						// mAddressTypeEntryCodes[0] leaves the spinner where it was. The country
						// and state loops below skip index 0 the same way.
						for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if ((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getType())
									.equals(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					if(( ((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getCountry() != null)
							&&( ((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getCountry().getCode() != null)
							&& null != countryCodes && countryCodes.length > 0) {
						for (int i = 1; i < countryCodes.length; i++) {
							if ((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getCountry().getCode3())
									.equals(countryCodes[i])) {
								countrySpinner.setSelection(i);
								break;
							}
						}
					}
					if((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getState() != null)
							&& (((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getState().getCode() != null)
							&& null != stateCodes && stateCodes.length > 0) {
						for (int i = 1; i < stateCodes.length; i++) {
							if ((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getState().getCode() )
									.equals(stateCodes[i])) {
								stateSpinner.setSelection(i);
								break;
							}
						}
					}
					// A null zip clears the field instead of keeping earlier text. City and the
					// three address lines behave the same way.
					if((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getZip() )!= null)
						customerZipCode.setText(((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getZip());
					else
						customerZipCode.setText("");
					if((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getCity() )!= null)
						customerCity.setText(((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getCity());
					else
						customerCity.setText("");

					if((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getAddress1() )!= null)
						customerAddressLine1.setText(((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getAddress1());
					else
						customerAddressLine1.setText("");

					if((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getAddress2() )!= null)
						customerAddressLine2.setText(((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getAddress2());
					else
						customerAddressLine2.setText("");

					if((((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getAddress3() )!= null)
						customerAddressLine3.setText(((BusinessEntityAddress) businessEntity.getAddresses().get(0)).getEntityAddress().getAddress3());
					else
						customerAddressLine3.setText("");

				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as current and shows any server-side validation messages each
		// time it returns to the foreground.
		NavigationHandler.getInstance().setCurrentFragment(this);
		RegistrationActionHandler.getInstance().displayServerSideValidations();
	}

}
