package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.os.Bundle;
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
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.asynctaskpost.RegChildBusinessEntityAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegRelatedStatusAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import java.util.HashMap;
import java.util.LinkedHashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase and registration section of the registration form. Which rows show depends on the
 * static mode flags in RegistrationConstants and on feature and access checks.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {
	private String[] purchaseLocationTypeNames;
	private String[] purchaseLocationTypeCodes;
	private String[] childBusinessEntityCodes;
	private String[] childBusinessEntityTypesCodes;
	private UserSessionInfo userSessionInfo;
	private TextView relatedStatusValue;
	private LinearLayout layout_warStartdate;
	private RegistrationHelper registrationHelper;
	ProductRegistration productRegistration;
	private EditText purchaseOrderValue;
	private EditText purchasePriceValue;
	private EditText salesPersonValue;
	private EditText referenceNumber;
	private EditText usageValue;
	private Spinner purchaseLocationTypesSpinner;
	private EditText purchaseLocationEditText;
	private Spinner purLocSpinner;
	private Button btnSaveForm;
	private TextView purchaseLocNameValue;
	private EditText usageEditText;
	private LinearLayout purhaseLocationName;
	private LinearLayout purhaseLocationType;
	private LinearLayout purhaseLocationNo;
	private LinearLayout purchasePrice;
	private LinearLayout purchaseOrderNo;
	private TextView purchasedateStar;
	private TextView purchaseLoactionTypesIcon;
	LinkedHashMap linkedHashMap;
	private LinearLayout layoutNew;
	private LinearLayout layoutnewValue;

	private HashMap<String, TextView> validationFieldsTextView;
	private LinearLayout purLocSpinnerLayout;
	private LinearLayout purLocSearchLayout;
	private LinearLayout layout_regDate;
	private LinearLayout date_waranty;
	private LinearLayout customerDeliverDate;
	private LinearLayout layout_cust_del_date;
	View view6;
	View view8;
	View viewLast;
	View view_reg;
	private LinearLayout registarion_newstatus_ll;
	private LinearLayout llregrelStatusTxt;
	private TextView purLocSpinnerIcon;

	
	TextView invoiceBETypeCodeValidation;
	TextView invoiceBECodeValidation;
	TextView purchaseDateValidation;
	TextView invoiceNumberValidation;
	TextView registrationTypesValidation;
	private LinearLayout registrationUsageLayout;
	private LinearLayout registrationUOMLayout;
	
	private void prePopulateData(View view){
		// In edit mode these rows always show, even with the Trimble feature.
		if(AccessControlManager.getInstance().
				isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") && 
				!RegistrationConstants.IS_IN_EDIT_MODE){
			layoutNew.setVisibility(View.GONE);
			layoutnewValue.setVisibility(View.GONE);
		}else{
			layoutNew.setVisibility(View.VISIBLE);
			layoutnewValue.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().
				isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
		}
		setPurLocNameFieldsDisabled(view);
		this.getUOMCatalogValues();
		setRegistrationTypeSpinnerValues();
		// The related-status spinner is filled and shown only in the related modes.
		if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
		getrelatedRegStatusSpinnerValues();
		registarion_newstatus_ll.setVisibility(View.VISIBLE);
		}
		setPurchaseLocationTypeSpinnerValues();
		// The status handlers run after the related fields are hidden. The comparison ignores
		// case, and a status matching none of them keeps the hidden layout.
		if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			hideTheFieldsInRelated(view);
			llregrelStatusTxt.setVisibility(View.VISIBLE);
			TextView registrationNewStatus = (TextView) view.findViewById(R.id.registration_newStatus_txt);
			registrationNewStatus.setText("New Status");
			ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
			if (productRegistration != null && productRegistration.getStatusCode() != null) {
				relatedStatusValue.setText(productRegistration.getStatusCode().toString());

				if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") || productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
					handleFieldsInDraftMode(view);

				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
					handleFieldsInStolenMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
					handleFieldsInReplaceMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
					handleFieldsInRegisteredMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending") || productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
					handleFieldsInPendingMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Rejected")) {
					handleFieldsInRejectedMode(view);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase("Transferred")) {
					handleFieldsInTransferredMode(view);
				}

			}

		}

		if (AccessControlManager.getInstance()
				.isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
			this.btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			this.btnSaveForm.setVisibility(View.GONE);
		}

		String record_status = null;
		Bundle extras = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (extras != null) {
			record_status = extras.getString("recordStatus");
		}
		// A status on the loaded registration overrides the one passed in the "regViewBundle"
		// extras.
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		// When no status is known from either source, the plain REGISTRATION_SAVE result above
		// stands. Otherwise the status-specific check decides, so it must run after that one.
		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
					record_status)) {
				this.btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				this.btnSaveForm.setVisibility(View.GONE);
			}
		}
		if (userSessionInfo != null) {
			BusinessEntity company = userSessionInfo.getCompany();
			if (company != null && company.getTypeCode() != null) {

				// Every user whose company type is not "company" gets the search layout instead of
				// the spinner. A "Customer" additionally gets the type spinner locked and, without
				// the Trimble feature, the fields prefilled from the registration.
				if (!company.getTypeCode().equalsIgnoreCase("company")) {
					if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
							"FEATURE_REGISTRATION_SHOW_LOOKUP_SEARCH_FOR_CUSTOMER")) {
						if (company.getTypeCode().equalsIgnoreCase("Customer")) {
							this.purLocSpinnerLayout.setVisibility(View.GONE);
							this.purLocSearchLayout.setVisibility(View.VISIBLE);
							this.purchaseLocationTypesSpinner.setEnabled(false);
							this.purchaseLoactionTypesIcon.setVisibility(View.GONE);
							if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
							setDistributionDetailsforCustomer();
						}
						}else {
							this.purLocSpinnerLayout.setVisibility(View.GONE);
							this.purLocSearchLayout.setVisibility(View.VISIBLE);
						}
					} else {
						this.purLocSpinnerLayout.setVisibility(View.GONE);
						this.purLocSearchLayout.setVisibility(View.VISIBLE);
					}

				}
				
				// getTypeCode is non-null here because of the enclosing check.
				if(AccessControlManager.getInstance()
				.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") && 
				AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)  && company.getTypeCode().equalsIgnoreCase("company")){
				this.purLocSpinnerLayout.setVisibility(View.GONE);
				this.purLocSearchLayout.setVisibility(View.VISIBLE);
				this.purchaseLocationTypesSpinner.setEnabled(false);
				this.purchaseLoactionTypesIcon.setVisibility(View.GONE);
				}
				
			}
		}
	}

	/**
	 * Copy mode talks to the copy activity's instance, and every other mode talks to the
	 * new-registration activity's instance.
	 */
	private void rearrangeDataBasedOnFlags(View view) {
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
		} else {
			RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_USAGE")) {
			registrationUsageLayout.setVisibility(View.GONE);
		} else {
			registrationUsageLayout.setVisibility(View.VISIBLE);
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_UNIT_OF_MEASUREMENT")) {
			registrationUOMLayout.setVisibility(View.GONE);
		} else {
			registrationUOMLayout.setVisibility(View.VISIBLE);
		}
		// view8 is also hidden below when the related warranty start date is hidden.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
			purchasePrice.setVisibility(View.GONE);
			view8.setVisibility(View.GONE);
		}
		
		setPurLocNameFieldsDisabled(view);
		
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_REGDATE_HIDE")){
		layout_regDate.setVisibility(View.GONE);
		view_reg.setVisibility(View.GONE);
		layout_cust_del_date.setVisibility(View.GONE);
		view6.setVisibility(View.GONE);
		viewLast.setVisibility(View.GONE);
		}
		
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_REG_REL_WTSTDATE_HIDE") &&
				RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
			layout_warStartdate.setVisibility(View.GONE);
			view8.setVisibility(View.GONE);
			date_waranty.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Maps each field identifier to the TextView that shows its error, and hands the map to
	 * RegistrationActionHandler.
	 */
	private void initializeValidationFields() {
		validationFieldsTextView.put("productRegistration_registrationType", registrationTypesValidation);
		validationFieldsTextView.put("productRegistration_invoiceBETypeCode", invoiceBETypeCodeValidation);
		validationFieldsTextView.put("productRegistration_invoiceBECode", invoiceBECodeValidation);
		validationFieldsTextView.put("purchaseDate", purchaseDateValidation);
		validationFieldsTextView.put("invoiceNumber", invoiceNumberValidation);
		RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);
	}

	private void setDistributionDetailsforCustomer(){
			// Any exception, such as a null invoice type code, is printed and skips the remaining
			// prefill steps, including the location code.
			try {
				if(productRegistration!=null && productRegistration.getProductSerial()!=null){
					if(productRegistration.getProductSerial().getInvoiceBEName()!=null){
						purchaseLocNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
						purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
					}
					if(purchaseLocationTypeNames!= null && purchaseLocationTypeNames.length>0){
						// The search starts at 1, so entry 0 is never matched.
						for(int index =1; index<purchaseLocationTypeNames.length;index++){
							if(productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeNames[index])){
								purchaseLocationTypesSpinner.setSelection(index);
								break;
							}
						}
					}
					purchaseLocationEditText.setText(productRegistration.getProductSerial().getInvoiceBECode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	
	}

	/**
	 * Applies the same six fields to whichever activity hosts the form.
	 */
	private void disableEditTextHint() {
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(usageEditText);

			RegistrationCopyActivity.getInstance().disableEditTextHint(purchaseOrderValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(purchasePriceValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(salesPersonValue);
			RegistrationCopyActivity.getInstance().disableEditTextHint(referenceNumber);
			RegistrationCopyActivity.getInstance().disableEditTextHint(usageValue);

		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(usageEditText);

			RegistrationNewActivity.getInstance().disableEditTextHint(purchaseOrderValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(purchasePriceValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(salesPersonValue);
			RegistrationNewActivity.getInstance().disableEditTextHint(referenceNumber);
			RegistrationNewActivity.getInstance().disableEditTextHint(usageValue);

		}

	}

	/**
	 * Related and edit forms all hide the purchase-location, price, order and delivery rows.
	 */
	private void displayEditMode(View v) {
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			this.hideTheFieldsInRelated(v);
		}
	}

	private void clearFieldErrorMessages() {
		invoiceBETypeCodeValidation.setVisibility(View.GONE);
		invoiceBECodeValidation.setVisibility(View.GONE);
	}

	/**
	 * The local view6 shadows the field of the same name, so this hides the view found in v. Each
	 * id must exist in v or setVisibility throws.
	 */
	private void hideTheFieldsInRelated(View v) {
		purhaseLocationType.setVisibility(View.GONE);
		purhaseLocationName.setVisibility(View.GONE);
		purhaseLocationNo.setVisibility(View.GONE);
		purchasePrice.setVisibility(View.GONE);
		purchaseOrderNo.setVisibility(View.GONE);
		customerDeliverDate.setVisibility(View.GONE);
		purchasedateStar.setVisibility(View.GONE);
		View view1 = v.findViewById(R.id.view1);
		View view2 = v.findViewById(R.id.view2);
		View view3 = v.findViewById(R.id.view3);
		View view4 = v.findViewById(R.id.view4);
		View view5 = v.findViewById(R.id.view5);
		View view6 = v.findViewById(R.id.view6);
		View view7 = v.findViewById(R.id.view7);
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		view3.setVisibility(View.GONE);
		view4.setVisibility(View.GONE);
		view5.setVisibility(View.GONE);
		view6.setVisibility(View.GONE);
		view7.setVisibility(View.GONE);
	}

	/**
	 * Loads the child business entities of the user's company into the purchase-location spinner.
	 * Nothing is requested without the company's code and type code, and offline only a dialog is
	 * shown.
	 */
	private void getPurchaseLocationSpinnerValues() {
		AsyncTaskListener purLocSpinnerAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progressPercentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Only a SUCCESS response with items is used. Other responses are dropped without
				// any message.
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
						// The items are turned back into JSON and parsed as BusinessEntity[] to
						// get typed objects.
						String jsonArray = gson.toJson(mizeResponse.getItems());
						if (jsonArray != null) {
							BusinessEntity[] businessEntity = gson.fromJson(jsonArray, BusinessEntity[].class);
							handleChildBusinessEntity(businessEntity);
						}
					}
				}

			}
		};
		if (userSessionInfo != null) {

			BusinessEntity company = userSessionInfo.getCompany();

			if (company != null && company.getTypeCode() != null && company.getCode() != null) {
				Bundle extras = new Bundle();
				extras.putString("code", company.getCode());
				extras.putString("typeCode", company.getTypeCode());
				if (!ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {

					CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
							RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
							RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
							RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
					return;
				}

				RegChildBusinessEntityAsyncTaskPost regChildBusinessEntityAsyncTaskPost = new RegChildBusinessEntityAsyncTaskPost(
						RegistrationSpecs.getInstance().getActivityInstance(), extras, purLocSpinnerAsyncTaskListener);
				regChildBusinessEntityAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

			}
		}

	}

	/**
	 * Requests the allowed status transitions for a ProductRegistration. Non-success responses go
	 * to handleFailureData, and offline shows a dialog and sends nothing.
	 */
	private void getrelatedRegStatusSpinnerValues() {
		AsyncTaskListener RegStatusSpinnerValuesAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progressPercentage) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							String jsonArray = gson.toJson(mizeResponse.getItems());
							if (jsonArray != null) {
								JSONObject regObj = null;
								try {
									// Only the first returned object is read. An empty array
									// throws JSONException, which is printed and leaves the status
									// spinner unset.
									regObj = new JSONArray(jsonArray).getJSONObject(0);
									RelatedStatusList relstatus = gson.fromJson(regObj.toString(), RelatedStatusList.class);
									if (!RegistrationConstants.IS_IN_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
										setRegistrationStatusTypeSpinnerValues(relstatus);
									} else {
										setRegistrationNewStatusTypeSpinnerValues(relstatus);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					} else {
						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}

				}

			}
		};

		Bundle extras = new Bundle();
		extras.putString("entityType", "ProductRegistration");
		// New forms ask for transitions from "Draft". The edit modes use the productRegistration
		// field, which must already be set there or getStatusCode throws.
		if (!RegistrationConstants.IS_IN_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			extras.putString("currentStatus", "Draft");
		} else {
			extras.putString("currentStatus", productRegistration.getStatusCode());
		}
		if (!ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {

			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			return;
		}

		RegRelatedStatusAsyncTaskPost regRelatedStatusAsyncTaskPost = new RegRelatedStatusAsyncTaskPost(
				RegistrationSpecs.getInstance().getActivityInstance(), extras, RegStatusSpinnerValuesAsyncTaskListener);
		regRelatedStatusAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}

	/**
	 * Both arrays are one longer than the response, with an empty string at index 0 as the blank
	 * entry. For example, 3 entities give arrays of length 4 with the codes at indexes 1 to 3.
	 */
	private void handleChildBusinessEntity(BusinessEntity[] businessEntity) {
		if (businessEntity != null) {
			childBusinessEntityCodes = new String[businessEntity.length + 1];
			childBusinessEntityTypesCodes = new String[businessEntity.length + 1];
			childBusinessEntityCodes[0] = "";
			childBusinessEntityTypesCodes[0] = "";
			for (int i = 0; i < businessEntity.length; i++) {
				childBusinessEntityCodes[i + 1] = businessEntity[i].getCode();
				childBusinessEntityTypesCodes[i + 1] = businessEntity[i].getTypeCode();
			}

			linkedHashMap = registrationHelper.getLocTypeRelatedLocNumbersMap(childBusinessEntityCodes, childBusinessEntityTypesCodes);

			// With the blank type (position 0) selected, the list falls back to the type at index
			// 1, so purchaseLocationTypeCodes must have at least two entries by then.
			if (purchaseLocationTypeCodes != null) {
				if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
					setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
				} else if (purchaseLocationTypesSpinner.getSelectedItemPosition() == 0) {
					if(purchaseLocationTypeCodes[1]!=null){
						setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
					}
				}
			}
			// If at least one real entity came back, the first one (index 1) is preselected. For
			// that feature the choice is also locked.
			if(childBusinessEntityCodes.length>=2){
				purLocSpinner.setSelection(1);
				if(AccessControlManager.getInstance().
						isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){
					purLocSpinnerIcon.setVisibility(View.GONE);
					purLocSpinner.setEnabled(false);
				}
			}
		}
	}

}
