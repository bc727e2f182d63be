package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegistrationStateAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

/**
 * Form for a registration's customer data. Every spinner has a parallel array, so the spinner
 * position indexes both the shown name and the stored code: countryNames with countryCodes, and
 * stateNames with stateCodes. Slot 0 of the country and state arrays is always a blank
 * placeholder.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {
	ProductRegistration productRegistration;

	ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;

	Spinner phoneTypeSpinner;

	private Spinner addressTypeSpinner;

	private Spinner countrySpinner;

	private Spinner localeSpinner;

	protected String[] countryNames;

	protected String[] countryCodes;

	protected String[] stateNames;

	protected String[] stateCodes;

	private Spinner stateSpinner;

	private Spinner customerTypeSpinner;
	private Spinner customerSubTypeSpinner;

	private Locale[] localeList;

	private String[] mCustomerTypeEntryCodes;

	private String[] mCustomerSubTypeEntryCodes;

	private String[] mAddressTypeEntryCodes;

	EditText reg_phone_ext_value;

	private EditText registration_edt_phoneNumer;

	private EditText customerNo,customerName,customerRef,customerEmail,customerAddressLine1,customerAddressLine2,customerAddressLine3,customerCity,customerZipCode;

	private LinearLayout layoutCustomerName;
	private LinearLayout layoutCustomerAddress;

	private TextView customerNoErrTxt,customerBETypeCode,customerBECode,customerAddress_address1,customerAddress_city,customerAddress_type ,customerAddress_zip;
	private TextView txtCustomerAddress;
	private TextView txt_customer_info_icon;

	/**
	 * Function to update the country spinner
	 *
	 * @param jsonString
	 */
	private void updateCountry(String jsonString) {
		try {
			Country[] country = new Gson().fromJson(jsonString, Country[].class);

			// Each array is one longer than the result so slot 0 can stay blank. For example, 3
			// countries give arrays of length 4, and the real entries sit at positions 1 to 3.
			countryNames = new String[country.length + 1];
			countryCodes = new String[country.length + 1];
			countryNames[0] = "";
			countryCodes[0] = "";
			for (int i = 0; i < country.length; i++) {
				countryNames[i + 1] = country[i].getName();
				countryCodes[i + 1] = country[i].getCode3();
			}
            setAdapterForCountrySpinner();
			// When exactly one country comes back, it is preselected at position 1. Otherwise the
			// blank entry stays selected, so no state lookup code is available until the user
			// picks one.
			if (country.length != 1) {
				countrySpinner.setSelection(0);
			} else {
				countrySpinner.setSelection(1);
			}

			// Select the country stored on the registration's customer address, if any
            if(productRegistration != null && productRegistration.getCustomerAddress() != null && productRegistration.getCustomerAddress().getCountry() != null && countryCodes != null && countryCodes.length > 0){
                    // The loop starts at 1 to skip the blank slot. Codes are compared ignoring
                    // case. A match replaces the default selection made above.
                    for(int i = 1;i<countryCodes.length;i++){
                        if(productRegistration.getCustomerAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])){
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected void setAdapterForCountrySpinner() {
        try{
            // An empty or missing list becomes one blank entry, so the adapter always has an array
            // to show.
            if(countryNames == null || countryNames.length== 0){
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> countryArrayAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner, countryNames);
            countrySpinner.setAdapter(countryArrayAdapter);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the states for the selected country. When the blank country is selected its code is
     * "", and no request is sent.
     */
    private void getStates() {
		AsyncTaskListener stateListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percent) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null) {
						if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
							// The items are turned back into JSON so that updateState can parse
							// them as State[].
							String jsonString = gson.toJson(mizeResponse.getItems());
							// The status is compared ignoring case. Any status other than SUCCESS,
							// or an empty item list, resets the states to a single blank entry. A
							// null response leaves the current states unchanged.
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								updateState(jsonString);
							} else  {
								updateStateOnFailure();
							}
						}else{
							updateStateOnFailure();
						}
				}
			}
		};
		// This relies on countryCodes staying parallel to the adapter that
		// setAdapterForCountrySpinner installed.
		String CountryCode = countryCodes[countrySpinner.getSelectedItemPosition()];
		// The locale in the request body is fixed. Only the country code changes between requests.
		String jsonobj =  "{\"code3\":\""+CountryCode+"\","+"\"intls\""+":"+"[{\"locale\""+":"+"{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";
		Bundle b = new Bundle();
		b.putString("STATE_VALUES", jsonobj);
		if (!CountryCode.equals("")) {
			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				new RegistrationStateAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance() , b,stateListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(
						RegistrationSpecs.getInstance().activityInstance,
						null,
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
    }

	/**
	 * Leaves one blank state, so a later save stores an empty state code and name rather than a
	 * stale entry.
	 */
	private void updateStateOnFailure() {
		try{
			stateNames = new String[1];
			stateCodes = new String[1];
			stateNames[0] = "";
			stateCodes[0] = "";
			setAdapterForStateSpinner();
			stateSpinner.setSelection(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fills the states the same way updateCountry fills the countries: a blank slot 0, position 1
	 * preselected when there is exactly one state, then the registration's saved state code if it
	 * matches.
	 */
	private void updateState(String jsonString) {
		try
		{
			State[] state = new Gson().fromJson(jsonString, State[].class);
			stateNames = new String[state.length + 1];
			stateCodes = new String[state.length + 1];
			stateNames[0] = "";
			stateCodes[0] = "";
			for (int i = 0; i < state.length; i++) {
				stateNames[i + 1] = state[i].getName();
				stateCodes[i + 1] = state[i].getCode();
			}
            setAdapterForStateSpinner();
			if (state.length != 1) {
				stateSpinner.setSelection(0);
			} else {
				stateSpinner.setSelection(1);
			}
			if (productRegistration.getCustomerAddress().getState() != null) {
				if (stateCodes != null && stateCodes.length > 0) {
					// The loop starts at 1 to skip the blank slot.
					for (int i = 1; i < stateCodes.length; i++) {
						if (productRegistration.getCustomerAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {
							stateSpinner.setSelection(i);
							break;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setAdapterForStateSpinner() {
		try{
			if(stateNames == null || stateNames.length == 0){
				stateNames = new String[1];
				stateNames[0] = "";
			}
			ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.registration_custom_spinner, stateNames);
			stateSpinner.setAdapter(stateArrayAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Shows all app messages in one dialog, one short description per line, each followed by a
     * newline. Nothing is shown when meta is null or has no messages.
     */
    public void handleFailureData(ResponseMeta meta) {
		try {
			if (meta != null) {

				if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
					String metaStr = "";
					for (int i = 0; i < meta.getAppMessages().size(); i++) {
						metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
					}
					CommonUtilities.getInstance().showDialog(
							RegistrationSpecs.getInstance().getActivityInstance(),
							null,
							RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
							metaStr,
							RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
				}
			}
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Only the code NO_RESULTS_FOUND reveals the customer number error. The loop stops at the
	  * first match.
	  */
	 public void showErrMsg(ResponseMeta meta) {
			try {
				if (meta != null) {

					if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
						for (int j = 0; j < meta.getAppMessages().size(); j++) {
							if (meta.getAppMessages().get(j).getCode().equalsIgnoreCase("NO_RESULTS_FOUND") ) {
								customerNoErrTxt.setVisibility(View.VISIBLE);
								break;
							}
						}
	
					}
				}
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Copies the form fields into productRegistration. Nothing happens when it is null. A missing
	 * customer address is created first, so the address setters below always have a target.
	 */
	private void saveRegistrationData(){
		try {
				if (productRegistration != null) {
					if (productRegistration.getCustomerAddress() == null){
						EntityAddress entityAddress = new EntityAddress();
						productRegistration.setCustomerAddress(entityAddress);
					}
		                  
					// Spinner positions index the entry-code arrays directly, so each array must
					// match its adapter item for item.
					String typeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
					String subTypeCode = mCustomerSubTypeEntryCodes[customerSubTypeSpinner.getSelectedItemPosition()];
					if (typeCode != null) {
						productRegistration.setCustomerBETypeCode(typeCode);
					}
					if (subTypeCode != null) {
						productRegistration.setCustomerBESubTypeCode(subTypeCode);
					}
					if (customerNo.getText() != null) {
						productRegistration.setCustomerBECode(customerNo.getText().toString());
					}
					if (customerRef.getText() != null) {
						productRegistration.setDealerCustomerReference(customerRef.getText().toString());
					}
					if(customerEmail.getText() != null && productRegistration.getCustomerAddress() != null){
						productRegistration.getCustomerAddress().setEmail(customerEmail.getText().toString());
					}
					if (localeSpinner.getSelectedItem() != null && localeSpinner.getSelectedItemPosition() < (localeList.length-1)) {
						productRegistration
								.setCustomerBELocale(localeList[localeSpinner.getSelectedItemPosition()]);
					}
					if (addressTypeSpinner.getSelectedItem() != null && addressTypeSpinner.getSelectedItem().toString() != null) {
						productRegistration.getCustomerAddress().setType(mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
					}
					
					if (customerAddressLine1.getText() != null)
						productRegistration.getCustomerAddress().setAddress1(
								customerAddressLine1.getText().toString());
					if (customerAddressLine2.getText() != null)
						productRegistration.getCustomerAddress().setAddress2(
								customerAddressLine2.getText().toString());
					if (customerAddressLine3.getText() != null)
						productRegistration.getCustomerAddress().setAddress3(
								customerAddressLine3.getText().toString());
					if (customerCity.getText() != null)
						productRegistration.getCustomerAddress().setCity(
								customerCity.getText().toString());
	
					if (customerZipCode.getText() != null)
						productRegistration.getCustomerAddress().setZip(
								customerZipCode.getText().toString());
					
					// When the blank placeholder is selected, the stored country gets an empty
					// code and name.
					if(countrySpinner.getSelectedItem() !=  null){
						Country country = new Country();
						country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
						country.setName(countryNames[countrySpinner.getSelectedItemPosition()]);
						productRegistration.getCustomerAddress().setCountry(country);
					}
					if(stateSpinner.getSelectedItem() != null){
						State state = new State();
						state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
						state.setName(stateNames[stateSpinner.getSelectedItemPosition()]);
						productRegistration.getCustomerAddress().setState(state);
					}
	
					productRegistration.setCustomerAddress(productRegistration.getCustomerAddress());
					
					if (localeSpinner.getSelectedItem() != null) {
						productRegistration
								.setCustomerBELocale(localeList[localeSpinner.getSelectedItemPosition()-1]);
					}
                    // Phone data is written only when the address already has a phone list. An
                    // empty list gets one new phone, and only the first phone is ever edited.
                    if(productRegistration.getCustomerAddress() != null && productRegistration.getCustomerAddress().getAddressPhones() != null) {
	                    if(productRegistration.getCustomerAddress().getAddressPhones().size() == 0) {
	                    	EntityAddressPhone entityAddressPhone  = new EntityAddressPhone();
	                    	productRegistration.getCustomerAddress().getAddressPhones().add(entityAddressPhone);
	                    }
		        		if (registration_edt_phoneNumer.getText().toString() != null) {
		            		productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneValue(registration_edt_phoneNumer.getText().toString());
		                }
		        		// The selected spinner position is used as an index into the phone type
		        		// catalog list.
		        		if(phoneTypeSpinner.getSelectedItem() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size()>0  && phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode() != null ) {
		            		  productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());
		        		}
		        		if(reg_phone_ext_value.getText() != null) {
		            		productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneExt(reg_phone_ext_value.getText().toString());
		        		}
                    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (CommonUtilities.getInstance() != null) {
			CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance());
		}
	}

	/**
	 * Save, submit, delete, print, email, register and copy always report the item as handled.
	 * Stolen, replace and transfer report it only when a registration exists; otherwise control
	 * reaches return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					String ProductRegistrationId = String.valueOf(productRegistration.getId());
					RegistrationActionHandler.getInstance().confirmDelete(ProductRegistrationId);
				}
			}
			return true;
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("entityId",String.valueOf(productRegistration.getId()));
					bundle.putString("entityType","ProductRegistration");
					// The PDF is requested by entity id and entity type together.
					bundle.putString("serviceUrl","/generate/pdf");
					new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(),bundle).execute();
				}
			}
			return true;
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
				}
			}
			return true;
		}else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
			return true;
		} else if(item.getItemId() == R.id.register_stolen) {
			if(productRegistration != null) {
				 RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_replace) {
			if(productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_transfer) {
			if(productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_reopen ){
			if(productRegistration != null ) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
			}
		}else if(item.getItemId() == R.id.register_copy) {
			if(productRegistration != null) {
				if (productRegistration.getId() != null) {
					String ProductRegistrationId = String.valueOf(productRegistration.getId());
					RegistrationActionHandler.getInstance().openInCopyMode(ProductRegistrationId);
				}
			}
			return true;
        }
		return false;
	}

	/**
	 * Save first refreshes the customer type selection and looks up the customer by code, and only
	 * then validates. Submit and register validate without these two steps.
	 */
	private void saveRegistrationForm() {
		setCustomerTypeSpinnerSelection();
		getCustomerDetailsUsingCustCode();
		clearFieldErrorMessages();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		}
	}

	private void submitRegistrationForm() {
		clearFieldErrorMessages();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);
		}
	}

	private void registerRegistrationForm() {
		clearFieldErrorMessages();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);
		}
	}

	/**
	 * Hides every inline error label, so that only errors from the coming validation are visible.
	 */
	private void clearFieldErrorMessages() {
		customerNoErrTxt.setVisibility(View.GONE);
		customerBETypeCode.setVisibility(View.GONE);
		customerBECode.setVisibility(View.GONE);
		customerAddress_address1.setVisibility(View.GONE);
		customerAddress_city.setVisibility(View.GONE);
		customerAddress_type.setVisibility(View.GONE);
		customerAddress_zip.setVisibility(View.GONE);
	}

	/**
	 * Fills the form from the registration's customer. The Customer 360 icon appears only when the
	 * customer has an id and that feature is included.
	 */
	public void setUpData() {
		try {
			
			if (productRegistration != null) {
				if (productRegistration.getCustomer() != null) {
					setCustomerTypeSpinnerSelection();
					if(productRegistration.getCustomer().getId() != null && AccessControlManager
							.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360")){
						txt_customer_info_icon.setVisibility(View.VISIBLE);	
					}
					if (productRegistration.getCustomer().getTypeCode() != null) {
						if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {

							// Index 0 is skipped, as in the other lookups.
							for (int i = 1; i< mCustomerTypeEntryCodes.length;i++) {
								if (productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[i])) {
									customerTypeSpinner.setSelection(i);
									break;
								}
							}
						}
					}
					if (productRegistration.getCustomer().getCode() != null) {
						customerNo.setText(productRegistration.getCustomer().getCode());
					}

					// Only the first localized name is shown. A present name also enables the
					// operation icons.
					if (productRegistration.getCustomer().getIntl() != null
							&& productRegistration.getCustomer().getIntl().size() != 0) {
						if(productRegistration.getCustomer().getIntl().get(0).getName()!=null) {
							enableAllOpertaionIcons();
							if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
								layoutCustomerName.setVisibility(View.GONE);
							}else {
								layoutCustomerName.setVisibility(View.VISIBLE);
							}
								customerName.setText(productRegistration.getCustomer().getIntl().get(0).getName());
							
						}
					}
					if (productRegistration.getCustomer().getBusinessEntityReference() != null) {
						customerRef.setText(productRegistration.getCustomer().getBusinessEntityReference());
					}
					// Only the customer's first address is shown, as text.
					if (productRegistration.getCustomer().getAddresses() != null
							&& productRegistration.getCustomer().getAddresses().size() != 0
							&& productRegistration.getCustomer().getAddresses().get(0).getEntityAddress() != null) {
	                    layoutCustomerAddress.setVisibility(View.VISIBLE);
						txtCustomerAddress.setText(getFullAddressAsTxt(productRegistration.getCustomer().getAddresses().get(0).getEntityAddress()));
					}
				}
			}

			// The contact layout has three modes. With a contact, all icons are shown. With a
			// customer reference but no contact, add and search are shown. Otherwise only search
			// is shown.
			if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
				 if(productRegistration != null && productRegistration.getCustomerBEContact() != null) {
                			enableCustomerContactAddreessLayout();
                			enableAllOpertaionIconsForCustomerContact();
                	}else if(productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null){
    					enableAddSearchOpertaionIconsForCustomerContact();
                	}else{
    					enableOnlySearchIconForCustomerContact();
                	}
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
