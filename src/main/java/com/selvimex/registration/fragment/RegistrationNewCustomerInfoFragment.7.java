package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.CustomerData;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.CustomerDetailsAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationSpecs;
import java.util.List;

import models.UserSessionInfo;

/**
 * This fragment collects new-customer details for a product registration. It loads three catalog
 * dropdowns, looks up the customer by the entered number, and shows or hides the name and address
 * sections based on the result.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

	// Code and Name are parallel arrays describing the catalog dropdowns.
	private String[] mCustomerTypeEntryCodes;
	private String[] mCustomerTypeEntryNames;

	private String[] mCustomerSubTypeEntryCodes;
	private String[] mCustomerSubTypeEntryNames;

	private String[] mAddressTypeEntryCodes;
	private String[] mAddressTypeEntryNames;

	private EditText customerNo;
	private EditText customerRef;

	private TextView customerNoErrTxt;

	private Spinner customerTypeSpinner;
	private Spinner customerSubTypeSpinner;
	private Spinner addressTypeSpinner;

	private LinearLayout layoutCustomerAddress;
	private LinearLayout layoutCustomerName;

	private TextView customerTypeSinnerIcon;

	/**
	 * This is read when building the related business entity in getCustomerReferenceData, so it
	 * must be set before that method runs.
	 */
	ProductRegistration productRegistration;

	// --- Catalog loading: each "entry" is flattened into parallel code/name
	// arrays (index 0 is a blank placeholder), then bound to its spinner. ---
	private void setCustomerTypeSpinnerValues() {
		List<CatalogEntryCaches> customerTypeEntryCaches = null;
		List<CatalogItem> customerTypeCaches = null;
		try {
			customerTypeCaches = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"RegistrationCustomerType");

			if (customerTypeCaches != null && customerTypeCaches.size() != 0) {
				// Only the first catalog item's entries are used, even if the lookup returns
				// several.
				customerTypeEntryCaches = customerTypeCaches.get(0).getCatalogEntryCaches();
			}
			// Sizes are one more than the entry count, because index 0 holds the blank
			// placeholder. For example, 3 entries give arrays of length 4.
			mCustomerTypeEntryCodes = new String[customerTypeEntryCaches.size() + 1];
			mCustomerTypeEntryNames = new String[customerTypeEntryCaches.size() + 1];
			mCustomerTypeEntryCodes[0] = "";
			mCustomerTypeEntryNames[0] = "";

			for (int i = 0; i < customerTypeEntryCaches.size(); i++) {
				mCustomerTypeEntryCodes[i + 1] = customerTypeEntryCaches.get(i).getEntryCode();
				mCustomerTypeEntryNames[i + 1] = customerTypeEntryCaches.get(i).getEntryName();
			}

			setAdapterForCustomerType();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void setCustomerSubTypeSpinnerValues() {
		List<CatalogEntryCaches> customerSubTypeEntryCaches = null;
		List<CatalogItem> customerSubTypeCaches = null;
		try {
			customerSubTypeCaches = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"CustomerSubType");

			if (customerSubTypeCaches != null && customerSubTypeCaches.size() != 0) {
				customerSubTypeEntryCaches = customerSubTypeCaches.get(0).getCatalogEntryCaches();
			}
			mCustomerSubTypeEntryCodes = new String[customerSubTypeEntryCaches.size() + 1];
			mCustomerSubTypeEntryNames = new String[customerSubTypeEntryCaches.size() + 1];
			mCustomerSubTypeEntryCodes[0] = "";
			mCustomerSubTypeEntryNames[0] = "";

			for (int i = 0; i < customerSubTypeEntryCaches.size(); i++) {
				mCustomerSubTypeEntryCodes[i + 1] = customerSubTypeEntryCaches.get(i).getEntryCode();
				mCustomerSubTypeEntryNames[i + 1] = customerSubTypeEntryCaches.get(i).getEntryName();
			}

			setAdapterForCustomerSubType();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void setAdapterForCustomerType() {
		try {
			// When the names were never loaded, the adapter gets a single blank entry so that it
			// never receives a null array.
			if (mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length == 0) {
				mCustomerTypeEntryNames = new String[1];
				mCustomerTypeEntryNames[0] = "";
			}
			ArrayAdapter<String> customerTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerTypeEntryNames);
			customerTypeSpinner.setAdapter(customerTypeSpinnerAdapter);
			
			if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_DEFAULT")){
				
				// When several codes equal "Customer" (case ignored), the last match stays
				// selected, because the loop never breaks. If none match, the spinner keeps its
				// current selection but is still locked below.
				for (int i = 0; i < mCustomerTypeEntryCodes.length; i++){
					// With only the placeholder present (length 1), no selection is attempted.
					if (mCustomerTypeEntryCodes.length > 1){
						if(mCustomerTypeEntryCodes[i].equalsIgnoreCase("Customer")){
							customerTypeSpinner.setSelection(i);
						}
					}
					
					
				}
				// Locking the spinner and hiding its icon stops the user from changing the
				// defaulted type.
				customerTypeSpinner.setEnabled(false);
				customerTypeSinnerIcon.setVisibility(View.GONE);
			}
			else{
				 // Position 0 is the blank placeholder, so no type starts out selected.
				 customerTypeSpinner.setSelection(0);
			 }
			
			if (CXBranding.getInstance().getCxCloudConfigSource()!=null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null){				
				// This tenant check runs after the feature-flag branch, so for this tenant it
				// overrides the selection and lock chosen above, even when the flag is off.
				if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
					for (int i = 0; i < mCustomerTypeEntryCodes.length; i++){
						if (mCustomerTypeEntryCodes.length > 1){
							if(mCustomerTypeEntryCodes[i].equalsIgnoreCase("Customer")){
								customerTypeSpinner.setSelection(i);
							}
						}								
					}
					customerTypeSpinner.setEnabled(false);
					customerTypeSinnerIcon.setVisibility(View.GONE);
				}						
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapterForCustomerSubType() {
		try {
			if (mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length == 0) {
				mCustomerSubTypeEntryNames = new String[1];
				mCustomerSubTypeEntryNames[0] = "";
			}
			ArrayAdapter<String> customerSubTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerSubTypeEntryNames);
			customerSubTypeSpinner.setAdapter(customerSubTypeSpinnerAdapter);
			// Position 1 is the first real catalog entry after the blank placeholder.
			customerSubTypeSpinner.setSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAddressTypeSpinnerValues() {
		List<CatalogEntryCaches> addressTypeEntryCaches = null;
		List<CatalogItem> addressTypeCaches = null;
		try {
			addressTypeCaches = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"AddressType");

			if (addressTypeCaches != null && addressTypeCaches.size() != 0) {
				addressTypeEntryCaches = addressTypeCaches.get(0).getCatalogEntryCaches();
			}
			mAddressTypeEntryCodes = new String[addressTypeEntryCaches.size() + 1];
			mAddressTypeEntryNames = new String[addressTypeEntryCaches.size() + 1];
			mAddressTypeEntryCodes[0] = "";
			mAddressTypeEntryNames[0] = "";

			for (int i = 0; i < addressTypeEntryCaches.size(); i++) {
				mAddressTypeEntryCodes[i + 1] = addressTypeEntryCaches.get(i).getEntryCode();
				mAddressTypeEntryNames[i + 1] = addressTypeEntryCaches.get(i).getEntryName();
			}

			setAdapterForAddressType();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void setAdapterForAddressType() {
		try {
			if (mAddressTypeEntryNames == null || mAddressTypeEntryNames.length == 0) {
				mAddressTypeEntryNames = new String[1];
				mAddressTypeEntryNames[0] = "";
			}
			ArrayAdapter<String> addressTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mAddressTypeEntryNames);
			addressTypeSpinner.setAdapter(addressTypeSpinnerAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --- Customer lookups: the request is posted as JSON and the result
	// toggles the customer name and address sections. ---
	private void getCustomerDetailsUsingCustCode() {
		try {
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
			CustomerData customerDetails = new CustomerData();

			BusinessEntity businessEntity = new BusinessEntity();
				// The selected position indexes the code array directly. This works because the
				// adapter's name array has the same leading blank at index 0. With the blank
				// selected, no type code is set on the request.
				if(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]!=null && 
									 !mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty())
				businessEntity.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);

			businessEntity.setCode(customerNo.getText().toString());
			businessEntity.setBusinessEntityReference(customerRef.getText().toString());

			businessEntity.setSource("ProductRegistration");
			
			businessEntity.setIsActive("Y");
			// The new entity takes its intl value from the logged-in user's business entity and is
			// parented to that entity.
			businessEntity.setIntl(userSessionInfo.getBusinessEntity().getIntl());
			
			BusinessEntity from = userSessionInfo.getBusinessEntity();
			businessEntity.setParentBE(from);

			BusinessEntityAttribute beAttributes = new BusinessEntityAttribute();
			beAttributes.setIsPromoted("N");
			beAttributes.setIsServiceProvider("N");

			businessEntity.setBeAttribute(beAttributes);

			// The entity is sent as JSON under the same "CUSTOMER_DETAILS" key that
			// getCustomerReferenceData uses, so both lookups share one result handler.
			String jsonObjStr = new Gson().toJson(businessEntity);
			Bundle bundle = new Bundle();
			bundle.putString("CUSTOMER_DETAILS", jsonObjStr);

			getCustomerDetails(bundle);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getCustomerReferenceData() {
		try {

			CustomerData body = new CustomerData();
			BusinessEntity bebody = new BusinessEntity();
							

			// When the dropdown has no usable code, the type code comes from the session. It is
			// only set when the session's business entity has a code.
			if(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]!=null && 
			 !mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty()){
				bebody.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);    // From UI Drop Down
			}
			else {
				UserSessionInfo sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
				if (sessionInfo != null && sessionInfo.getBusinessEntity() != null && sessionInfo.getBusinessEntity().getCode() != null) {
					bebody.setTypeCode(sessionInfo.getTypeCode());
				}
			}
			
			bebody.setCode(customerNo.getText().toString());
			
			
			BusinessEntity relatedbebody = new BusinessEntity();

			// With no invoice business entity on the registration, the request falls back to a
			// fixed dealer code and a "dealer" type. productRegistration must be assigned before
			// this runs.
			if (productRegistration.getInvoiceBECode() != null) {
				relatedbebody.setCode(productRegistration.getInvoiceBECode());
			} else {
				relatedbebody.setCode("MIZEDEALER");
			}

			if (productRegistration.getInvoiceBETypeCode() != null) {
				relatedbebody.setTypeCode(productRegistration.getInvoiceBETypeCode());
			} else {
				relatedbebody.setTypeCode("dealer");
			}

			body.setBusinessEntity(bebody);
			body.setRelatedBusinessEntity(relatedbebody);
			body.setReferenceNumber(null);
			body.setSource("ProductRegistration");		

			String jsonobjStr = new Gson().toJson(body);
			Bundle b = new Bundle();
			b.putString("CUSTOMER_DETAILS", jsonobjStr);

			getCustomerDetails(b);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null bundle sends nothing and gives no feedback.
	 */
	protected void getCustomerDetails(Bundle data) {
		if (data != null) {
			AsyncTaskListener getCustomerDetails = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				// Only a SUCCESS status with a non-empty item list reveals the name and address
				// sections. SUCCESS with no items hides both sections. Any other status goes to
				// handleFailureData. A null response, meta or status does nothing at all.
				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					Gson gson = new Gson();
					String strObj = null;
					try {
						if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									strObj = gson.toJson(mizeResponse.getItems());
									if (strObj != null) {
										handleOnSuccessCustomerDetails(strObj);
										
										// Even on success, any app message in the meta marks the
										// customer number as invalid. The shown text is always the
										// same localized string, not the server's message.
										if (mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
											customerNoErrTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.valid_custmr_code_rqrd, R.string.valid_custmr_code_rqrd));
											
											customerNoErrTxt.setVisibility(View.VISIBLE);
										} else {
											customerNoErrTxt.setVisibility(View.GONE);
										}
										
										// Only the first pending server validation keyed
										// "customer_code" is removed, because the loop breaks
										// right after removal. This keeps the index shift caused
										// by remove from skipping entries.
										List<AppMessage> serverValidationsList = RegistrationActionHandler.getInstance().getAppMessages();
										for (int i = 0; i < serverValidationsList.size(); i++) {
											AppMessage serverSideAppMessage = serverValidationsList.get(i);
											if (serverSideAppMessage!=null && serverSideAppMessage.getFieldKey()!=null && 
													serverSideAppMessage.getFieldKey().equalsIgnoreCase("customer_code")) {
												serverValidationsList.remove(i);
												break;
											}
										}
										if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
											layoutCustomerName.setVisibility(View.GONE);
										} else {
											layoutCustomerName.setVisibility(View.VISIBLE);
										}
										layoutCustomerAddress.setVisibility(View.VISIBLE);
										 enableAllOpertaionIcons();
										// This return skips the empty-result branch below.
										return;
									}
								} else {
									setTempDataToObj();

									showErrMsg(mizeResponse.getMeta());
									layoutCustomerName.setVisibility(View.GONE);
									layoutCustomerAddress.setVisibility(View.GONE);
									enableAddSearchOpertaionIcons();
								}

							} else {
								handleFailureData(mizeResponse.getMeta());									
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Without connectivity only an info dialog is shown, and no request is queued for
			// later.
			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				new CustomerDetailsAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), data, getCustomerDetails).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}

		}
	}

}
