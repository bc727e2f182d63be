package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.product.CustomerAdresses;
import com.selvimex.domain.product.CustomerDetails;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedEntities;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

/**
 * Fills the new-customer form from a customer lookup response and keeps the chosen address on
 * productRegistration. Spinner positions are matched to the code arrays held in the fields below.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants{

	private EditText customerRef;
	private EditText customerName;
	private EditText customerEmail;
	private EditText customerAddressLine1;
	private EditText customerAddressLine2;
	private EditText customerAddressLine3;
	private EditText customerCity;
	private EditText customerZipCode;

	private Spinner countrySpinner;
	private Spinner customerSubTypeSpinner;
	private Spinner addressTypeSpinner;
	private Spinner localeSpinner;
	Spinner phoneTypeSpinner;
	private EditText registration_edt_phoneNumer;
	EditText reg_phone_ext_value;
	ProductRegistration productRegistration;
	/**
	 * Index i matches countrySpinner position i. Lookups compare from index 1 on, so entry 0 is
	 * never matched.
	 */
	protected String[] countryCodes;
	ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
	/**
	 * localeSpinner positions run one ahead of this array. localeList[0] is spinner position 1,
	 * and position 0 is not backed by any entry here.
	 */
	private Locale[] localeList;
	/**
	 * Index i matches addressTypeSpinner position i. As with countryCodes, index 0 is never
	 * compared.
	 */
	private String[] mAddressTypeEntryCodes;
    /**
     * Index i matches customerSubTypeSpinner position i. Unlike the arrays above, every index is
     * compared, including 0.
     */
    private String []mCustomerSubTypeEntryCodes;

	/**
	 * Parses the response as a JSON array of BusinessEntity and uses only the first element. A
	 * null or empty array leaves the form unchanged. The customer reference comes from the
	 * entity's own reference field.
	 */
	private void handleCustomerDetailsSuccessBase(String response) {
        try {
            Gson gson = new Gson();
            BusinessEntity[] details = gson.fromJson(response, BusinessEntity[].class);
            if(details !=null && details.length > 0){
				// This runs before any of the null checks below. Every later step reads the first
				// address of the first entity.
				productRegistration.setCustomerAddress(details[0].getAddresses().get(0).getEntityAddress());
				if(details[0].getBusinessEntityReference() !=null) {
					customerRef.setText(details[0].getBusinessEntityReference());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getEmail() != null) {
					customerEmail.setText(details[0].getAddresses().get(0).getEntityAddress().getEmail());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress1() != null) {
					customerAddressLine1.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress1());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress2() != null) {
					customerAddressLine2.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress2());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddress3() != null) {
					customerAddressLine3.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress3());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getType() != null
						&& this.mAddressTypeEntryCodes != null && this.mAddressTypeEntryCodes.length > 0) {
					// Address type codes are compared case-sensitively, while sub-type and phone
					// type codes below ignore case. No match leaves the current selection as it
					// is.
					for (int i = 1; i < this.mAddressTypeEntryCodes.length; i++) {
						if (details[0].getAddresses().get(0).getEntityAddress().getType().equals(this.mAddressTypeEntryCodes[i])) {
							addressTypeSpinner.setSelection(i);
							break;
						}
					}
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getCity() != null) {
					customerCity.setText(details[0].getAddresses().get(0).getEntityAddress().getCity());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getZip() != null) {
					customerZipCode.setText(details[0].getAddresses().get(0).getEntityAddress().getZip());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null
						&& details[0].getSubTypeCode() != null
						&& this.mCustomerSubTypeEntryCodes != null
						&& this.mCustomerSubTypeEntryCodes.length > 0) {
					// Starts at 0, so the first sub-type can be selected, unlike the address type
					// and country lookups.
					for (int i = 0; i < this.mCustomerSubTypeEntryCodes.length; i++) {
						if (details[0].getSubTypeCode().equalsIgnoreCase(this.mCustomerSubTypeEntryCodes[i])) {
							customerSubTypeSpinner.setSelection(i);
							break;
						}
					}
				}
				if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode() != null && countryCodes !=null && countryCodes.length>0){
					// The country is matched by its three-letter code3 value against countryCodes.
					for(int i=1;i<countryCodes.length;i++){
						if(details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3().equals(countryCodes[i])){
							countrySpinner.setSelection(i);
							break;
						}
					}
				}

				// The state has no field on the form. It is only written to the address held by
				// productRegistration, and both code and name are copied.
				if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null &&
						details[0].getAddresses().get(0).getEntityAddress().getState() != null &&
						details[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null){
					// Overwrites the state on whatever getCustomerAddress() returns, which is the
					// address passed in at the top of this method.
					productRegistration.getCustomerAddress().getState().setCode(details[0].getAddresses().get(0).getEntityAddress().getState().getCode());
					productRegistration.getCustomerAddress().getState().setName(details[0].getAddresses().get(0).getEntityAddress().getState().getName());
				}

				// Only the first Intl entry supplies the name and locale.
				if (details[0].getIntl() !=null && details[0].getIntl().get(0) !=null) {

					if (details[0].getIntl().get(0).getName() != null) {
						customerName.setText(details[0].getIntl().get(0).getName());
					}
					if (details[0].getIntl().get(0).getLocale() != null
							&& details[0].getIntl().get(0).getLocale().getCountryCode() != null
							&& localeList !=null && localeList.length>0) {
						for(int i=0;i<localeList.length;i++){
					       if(details[0].getIntl().get(0).getLocale().getCountryCode().equals(localeList[i].getCountryCode())){
					    	   // The +1 offset maps list index to spinner position. For example, a
					    	   // match at localeList[2] selects position 3.
					    	   localeSpinner.setSelection(i+1);
					    	   break;
					       }
						}
					}

				}
				// When this feature is included, the phone type, number and extension fields are
				// left untouched.
				if (!AccessControlManager.getInstance().isFeatureIncluded(
				            RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				// Only the first phone of the first address is used. Any further phones in the
				// response are ignored.
				if(details[0].getAddresses() != null && details[0].getAddresses().size() > 0 && details[0].getAddresses().get(0) !=null &&
						details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones() !=null &&
						details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0 && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0) !=null){
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType() != null &&
							phoneTypeCatalogEntryCacheses !=null && phoneTypeCatalogEntryCacheses.size() > 0){
						// Unlike the locale lookup, catalog index i is used directly as the
						// spinner position, with no offset.
						for(int i=0;i<phoneTypeCatalogEntryCacheses.size();i++){
							if(phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType())){
								phoneTypeSpinner.setSelection(i);
								break;
							}
						}
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() !=null){
						registration_edt_phoneNumer.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt() !=null){
						reg_phone_ext_value.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt());
					}

				}
				}
			}
        } catch (Exception e)
        {
            // Any exception stops the fill-in at that step. Fields set before it keep their new
            // values, and later ones keep their old values. Nothing is reported to the user.
            e.printStackTrace();
        }
    }
	
	/**
	 * Same fill-in as handleCustomerDetailsSuccessBase, but the response is parsed as
	 * CustomerDetails. The customer reference is taken from the first related entity's reference
	 * number, not from a reference on the entity itself.
	 */
	private void handleCustomerDetailsSuccess(String response) {
        try {
            Gson gson = new Gson();
            CustomerDetails[] details = gson.fromJson(response, CustomerDetails[].class);
            if(details !=null && details.length > 0){
				// As in the other handler, this runs before the address checks, and every later
				// step reads the first address.
				productRegistration.setCustomerAddress(details[0].getAddresses().get(0).getEntityAddress());
				// The reference is filled only when the first related entity exists and has a
				// reference number.
				if(details[0].getRelatedEntities() !=null && details[0].getRelatedEntities().get(0) !=null
						&& details[0].getRelatedEntities().get(0).getReferenceNumber() !=null) {
					customerRef.setText(details[0].getRelatedEntities().get(0).getReferenceNumber());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getEmail() != null) {
					customerEmail.setText(details[0].getAddresses().get(0).getEntityAddress().getEmail());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress1() != null) {
					customerAddressLine1.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress1());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress2() != null) {
					customerAddressLine2.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress2());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddress3() != null) {
					customerAddressLine3.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress3());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getType() != null
						&& this.mAddressTypeEntryCodes != null && this.mAddressTypeEntryCodes.length > 0) {
					// Index 0 is skipped and the comparison is case-sensitive, the same as in the
					// other handler.
					for (int i = 1; i < this.mAddressTypeEntryCodes.length; i++) {
						if (details[0].getAddresses().get(0).getEntityAddress().getType().equals(this.mAddressTypeEntryCodes[i])) {
							addressTypeSpinner.setSelection(i);
							break;
						}
					}
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getCity() != null) {
					customerCity.setText(details[0].getAddresses().get(0).getEntityAddress().getCity());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getZip() != null) {
					customerZipCode.setText(details[0].getAddresses().get(0).getEntityAddress().getZip());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null
						&& details[0].getSubTypeCode() != null
						&& this.mCustomerSubTypeEntryCodes != null
						&& this.mCustomerSubTypeEntryCodes.length > 0) {
					for (int i = 0; i < this.mCustomerSubTypeEntryCodes.length; i++) {
						if (details[0].getSubTypeCode().equalsIgnoreCase(this.mCustomerSubTypeEntryCodes[i])) {
							customerSubTypeSpinner.setSelection(i);
							break;
						}
					}
				}
				if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode() != null && countryCodes !=null && countryCodes.length>0){
					// Compares code3 from index 1, the same as in the other handler.
					for(int i=1;i<countryCodes.length;i++){
						 if(details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3().equals(countryCodes[i])){
							 countrySpinner.setSelection(i);
							 break;
						 }
					}
				}

				 if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null &&
						 details[0].getAddresses().get(0).getEntityAddress().getState() != null &&
						 details[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null){
					productRegistration.getCustomerAddress().getState().setCode(details[0].getAddresses().get(0).getEntityAddress().getState().getCode());
					productRegistration.getCustomerAddress().getState().setName(details[0].getAddresses().get(0).getEntityAddress().getState().getName());
				 }

				if (details[0].getIntl() !=null && details[0].getIntl().get(0) !=null) {

					if (details[0].getIntl().get(0).getName() != null) {
						customerName.setText(details[0].getIntl().get(0).getName());
					}
					if (details[0].getIntl().get(0).getLocale() != null
							&& details[0].getIntl().get(0).getLocale().getCountryCode() != null
							&& localeList !=null && localeList.length>0) {
						for(int i=0;i<localeList.length;i++){
					       if(details[0].getIntl().get(0).getLocale().getCountryCode().equals(localeList[i].getCountryCode())){
					    	   // Spinner position is localeList index plus one.
					    	   localeSpinner.setSelection(i+1);
					    	   break;
					       }
						}
					}

				}
				// Phone fields are filled only when this feature is not included, the same as in
				// the other handler.
				if (!AccessControlManager.getInstance().isFeatureIncluded(
				            RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				if(details[0].getAddresses() != null && details[0].getAddresses().size() > 0 && details[0].getAddresses().get(0) !=null &&
						details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones() !=null &&
						details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0 && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0) !=null){
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType() != null &&
							phoneTypeCatalogEntryCacheses !=null && phoneTypeCatalogEntryCacheses.size() > 0){
						for(int i=0;i<phoneTypeCatalogEntryCacheses.size();i++){
							if(phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType())){
								phoneTypeSpinner.setSelection(i);
								break;
							}
						}
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() !=null){
						registration_edt_phoneNumer.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt() !=null){
						reg_phone_ext_value.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt());
					}

				}
				}
			}
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
	private void handleCustomerNoFailure(
			String response) {
		
	}

	/**
	 * Builds a multi-line text version of an address. Any part that is null or only whitespace is
	 * left out. A null address ends in the catch below and returns an empty string.
	 */
	private String getFullAddressAsTxt(EntityAddress customerAddress) {
		StringBuilder addr = new StringBuilder();
		try {

			if (customerAddress.getAddress1() != null
					&& customerAddress.getAddress1().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getAddress1() + "\n");
			}

			if (customerAddress.getAddress2() != null
					&& customerAddress.getAddress2().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getAddress2() + "\n");
			}

			if (customerAddress.getAddress3() != null
					&& customerAddress.getAddress3().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getAddress3() + "\n");
			}

			if (customerAddress.getCity() != null
					&& customerAddress.getCity().toString().trim().length() > 0) {
				// City, state and zip share one line. For example, city "Springfield", state
				// "Ohio" and zip "45501" give "Springfield, Ohio, 45501" followed by a newline. If
				// the zip is absent, that line ends with ", ", and the country follows on the same
				// line.
				addr.append(customerAddress.getCity() + ", ");
			}
			
			if (customerAddress.getState() != null
					&& customerAddress.getState().getName() != null
					&& customerAddress.getState().getName().trim().length()>0) {
				addr.append(customerAddress.getState().getName()+", ");
			}
			if (customerAddress.getZip() != null
					&& customerAddress.getZip().toString().trim().length() > 0) {
				addr.append(customerAddress.getZip() + "\n");
			}
			if (customerAddress.getCountry() != null
					&& customerAddress.getCountry().getName() != null
					&& customerAddress.getCountry().getName().trim().length()>0) {
				addr.append(customerAddress.getCountry().getName()+"\n");
			}

			if (customerAddress.getEmail() != null
					&& customerAddress.getEmail().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getEmail() + "\n");
			}
			
			
			// Each phone is written as "type: value", with " X ext" and a newline added only when
			// an extension is present. For example, type "Work", value "5550100" and ext "12" give
			// "Work: 5550100 X 12".
			if (customerAddress.getAddressPhones() != null
					&& customerAddress.getAddressPhones().size() > 0) {
				for (int i = 0; i < customerAddress.getAddressPhones().size(); i++) {
					// Every step checks the element itself for null, so a null phone in the list
					// adds nothing.
					if (customerAddress.getAddressPhones().get(i) != null
							&& customerAddress.getAddressPhones().get(i)
									.getPhoneType() != null) {
						addr.append(customerAddress.getAddressPhones().get(i)
								.getPhoneType()
								+ ": ");
					}
					if (customerAddress.getAddressPhones().get(i) != null
							&& customerAddress.getAddressPhones().get(i)
									.getPhoneValue() != null) {
						addr.append(customerAddress.getAddressPhones().get(i)
								.getPhoneValue());
					}
					if (customerAddress.getAddressPhones().get(i) != null
							&& customerAddress.getAddressPhones().get(i)
									.getPhoneExt() != null) {
						addr.append(" X "
								+ customerAddress.getAddressPhones().get(i)
										.getPhoneExt() + "\n");
					}
				}
			}

			
		} catch (Exception e) {

			// Anything appended before an exception is still returned, so the caller can receive
			// partial text.
			e.printStackTrace();
		}

		return addr.toString();

	}
}
