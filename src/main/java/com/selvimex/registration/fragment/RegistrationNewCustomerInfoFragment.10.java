package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Customer information form of a product registration: fills the form from the
 * product registration, restricts it according to the registration status and
 * loads the phone type and brand property data.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements
		RegConstants {

	/**
	 * Each code array lines up index by index with the positions of its spinner. Index 0 is never
	 * matched by the selection loops in this class.
	 */
	private String[] mCustomerTypeEntryCodes, mAddressTypeEntryCodes,
        mCustomerSubTypeEntryCodes;
    protected String[] countryCodes;
    protected String[] stateCodes;
    /**
     * localeList is offset by one from localeSpinner. localeList[0] appears at spinner position 1.
     */
    private Locale[] localeList;
	private Spinner customerTypeSpinner;
    private Spinner customerSubTypeSpinner;
    private EditText customerNo;
    private EditText customerRef;
    private EditText customerName;
    private Spinner localeSpinner;
    private Spinner addressTypeSpinner;
    private EditText customerAddressLine1;
    private EditText customerAddressLine2;
    private EditText customerAddressLine3;
    private EditText customerCity;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private EditText customerZipCode;
	private EditText customerEmail;
	private EditText registration_edt_phoneNumer;
    private TextView customerTypeSinnerIcon;
    private TextView customerSubTypeSinnerIcon;
    private TextView localeSpinnerIcon;
    private TextView addressTypeSpinnerIcon;
    private TextView countrySpinnerIcon;
    private TextView stateSpinnerIcon;
    private TextView editAddressIcon;
    private TextView customerNoSearch;
    private TextView customerRefSearch;
	ProductRegistration productRegistration;
	private Button btnSaveForm;

    public MZRegistrationBrandProperties mzRegistrationBrandProps;

    Spinner phoneTypeSpinner;
    EditText reg_phone_ext_value;
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;

    /**
     * Position i in mCustomerTypeEntryCodes is position i in customerTypeSpinner. The loop starts
     * at 1, so the entry at index 0 can never be selected from a type code. The match is
     * case-sensitive.
     */
    private void setCustomerTypeSpinnerSelection() {
		if (productRegistration != null
				&& productRegistration.getCustomer() != null
				&& productRegistration.getCustomer().getTypeCode() != null
				&& mCustomerTypeEntryCodes != null
				&& mCustomerTypeEntryCodes.length > 0) {
			for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
				if (productRegistration.getCustomer().getTypeCode()
						.equals(mCustomerTypeEntryCodes[i])) {
					customerTypeSpinner.setSelection(i);
					break;
				}
			}
		}
	}

    /**
     * Copies the registration into the form. A field is written only when its value is non-null,
     * so null values keep whatever the view already shows. Any exception is printed and stops the
     * remaining fields. Fields already filled keep their values.
     */
    private void setRegistrationData() {
		try {
			// code to update data in edit registration
			if (productRegistration != null) {
				// This index is shared by the lookups below, and each loop resets it.
				int i = 0;

				if (productRegistration.getCustomerBETypeCode() != null
						&& mCustomerTypeEntryCodes != null
						&& mCustomerTypeEntryCodes.length > 0) {
					for (i = 1; i < mCustomerTypeEntryCodes.length; i++) {
						if (productRegistration.getCustomerBETypeCode().equals(
								mCustomerTypeEntryCodes[i])) {
							customerTypeSpinner.setSelection(i);
							break;
						}
					}
				}

                if (productRegistration.getCustomerBESubTypeCode() != null
                        && mCustomerSubTypeEntryCodes != null
                        && mCustomerSubTypeEntryCodes.length > 0) {
                    for (i = 1; i < mCustomerSubTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomerBESubTypeCode().equals(
                                mCustomerSubTypeEntryCodes[i])) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                // When both the prepopulate privilege and the feature are granted, the customer
                // number shows the dealer customer reference, the same value as customerRef below.
                // Otherwise it shows the customer business entity code.
                if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_PREPOPULATE", "REGISTRATION_CUSTINFO_PREPOPULATE", null)
                        && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")){
                    if(productRegistration.getDealerCustomerReference() != null) {
                        customerNo.setText(productRegistration
                                .getDealerCustomerReference());
                    }

                }else {
                    if (productRegistration.getCustomerBECode() != null) {
                        customerNo.setText(productRegistration
                                .getCustomerBECode());
                    }
                }

                if (productRegistration.getDealerCustomerReference() != null) {
                    customerRef.setText(productRegistration
                            .getDealerCustomerReference());
                }

                if (productRegistration.getCustomerBEName() != null) {
					customerName.setText(productRegistration
							.getCustomerBEName());
				}

				if (productRegistration.getCustomerBELocale() != null
						&& localeList != null && localeList.length > 0) {

					// Unlike the other lookups, this loop starts at 0 and selects i + 1 because of
					// the spinner's leading entry. A match on localeList[2] selects position 3.
					// Country codes are compared without regard to case. A locale with a null
					// country code throws and ends the fill.
					for (i = 0; i < localeList.length; i++) {
						if (productRegistration
								.getCustomerBELocale()
								.getCountryCode()
								.equalsIgnoreCase(
										localeList[i].getCountryCode())) {
							localeSpinner.setSelection(i + 1);
							break;
						}
					}
				}

				if (productRegistration.getCustomerAddress() != null) {

					if (productRegistration.getCustomerAddress().getEmail() != null) {
						customerEmail.setText(productRegistration
								.getCustomerAddress().getEmail());
					}

					// Address types are compared without regard to case. Country code3 and state
					// code below are compared case-sensitively.
					if (productRegistration.getCustomerAddress().getType() != null
							&& mAddressTypeEntryCodes != null
							&& mAddressTypeEntryCodes.length > 0) {
						for (i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if (productRegistration
									.getCustomerAddress()
									.getType()
									.equalsIgnoreCase(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					if (productRegistration.getCustomerAddress().getAddress1() != null) {
						customerAddressLine1.setText(productRegistration
								.getCustomerAddress().getAddress1());
					}

					if (productRegistration.getCustomerAddress().getAddress2() != null) {
						customerAddressLine2.setText(productRegistration
								.getCustomerAddress().getAddress2());
					}

					if (productRegistration.getCustomerAddress().getAddress3() != null) {
						customerAddressLine3.setText(productRegistration
								.getCustomerAddress().getAddress3());
					}

					if (productRegistration.getCustomerAddress().getCity() != null) {
						customerCity.setText(productRegistration
								.getCustomerAddress().getCity());
					}

					if (productRegistration.getCustomerAddress().getZip() != null) {
						customerZipCode.setText(productRegistration
								.getCustomerAddress().getZip());
					}

                    if(productRegistration.getCustomerAddress() != null
                            && productRegistration.getCustomerAddress().getCountry() != null
                            && productRegistration.getCustomerAddress().getCountry().getCode3() != null
                            && countryCodes != null && countryCodes.length > 0) {
                        for (i = 1; i < countryCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getCountry().getCode3()
                                    .equals(countryCodes[i])) {
                                countrySpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    if(productRegistration.getCustomerAddress().getState() != null && productRegistration.getCustomerAddress().getState().getCode() != null
                            && stateCodes != null && stateCodes.length > 0){
                        for(i=1; i< stateCodes.length; i++){
                            if(productRegistration.getCustomerAddress().getState().getCode().equals(stateCodes[i])){
                                stateSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    // Only the first phone of the address is shown. An element that is not an
                    // EntityAddressPhone throws on the cast and ends the fill.
                    if (productRegistration
                            .getCustomerAddress()
                            .getAddressPhones() != null
                            && productRegistration
                            .getCustomerAddress()
                            .getAddressPhones().size() > 0  && productRegistration
                            .getCustomerAddress()
                            .getAddressPhones().get(0) != null) {

                        if (((EntityAddressPhone) productRegistration
                                .getCustomerAddress()
                                .getAddressPhones().get(0))
                                .getPhoneValue() != null) {
                            registration_edt_phoneNumer
                                    .setText(((EntityAddressPhone) productRegistration
                                            .getCustomerAddress()
                                            .getAddressPhones().get(0))
                                            .getPhoneValue());
                        }

                        // The phone type is selected only if setPhoneTypeSpinnerValues() has
                        // already filled phoneTypeCatalogEntryCacheses. Run before it, this step
                        // is skipped.
                        if (((EntityAddressPhone) productRegistration
                                .getCustomerAddress()
                                .getAddressPhones().get(0))
                                .getPhoneType() != null
                                && phoneTypeCatalogEntryCacheses != null
                                && phoneTypeCatalogEntryCacheses.size() > 0) {

                            for (int j = 0; j < phoneTypeCatalogEntryCacheses
                                    .size(); j++) {

                                if (phoneTypeCatalogEntryCacheses.get(j)
                                        .getEntryCode() != null
                                        && phoneTypeCatalogEntryCacheses
                                        .get(j)
                                        .getEntryCode()
                                        .equalsIgnoreCase(
                                                ((EntityAddressPhone) productRegistration
                                                        .getCustomerAddress()
                                                        .getAddressPhones()
                                                        .get(0))
                                                        .getPhoneType())) {
                                    // Position j is valid because the spinner's adapter is built
                                    // on this same list, including the entries added by
                                    // addEmptyValues. The loop therefore starts at 0.
                                    phoneTypeSpinner.setSelection(j);
                                    break;
                                }

                            }

                        }
                        if (((EntityAddressPhone) productRegistration
                                .getCustomerAddress()
                                .getAddressPhones().get(0))
                                .getPhoneExt() != null) {
                            reg_phone_ext_value
                                    .setText(((EntityAddressPhone) productRegistration
                                            .getCustomerAddress()
                                            .getAddressPhones().get(0))
                                            .getPhoneExt());
                        }
                    }
				}
			}
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
	// restricts the form according to the status of the registration being edited
    private void checkForEditMode(View v) {
        // The form is restricted only in edit mode or for a new form, and only for the statuses
        // "Registered" and "Pending", matched without regard to case. Any other status, or a
        // missing status, leaves every field editable.
        if (RegistrationConstants.IS_IN_EDIT_MODE
                || RegistrationConstants.IS_IT_NEW_FORM) {
            // This local reads the registration held by ProductRegistrationDetails and shadows the
            // fragment's productRegistration field. The status check uses this one, while the
            // dealer check in handleFieldsInRegisteredMode uses the field.
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (productRegistration != null && productRegistration.getStatusCode() != null){
                if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
                    handleFieldsInRegisteredMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    handleFieldsInPendingMode(v);
                }
            }
        }
    }

    private void handleFieldsInPendingMode(View v) {
        // Save is hidden first. It is shown again only when the user may save at the current
        // status, so a null status keeps it hidden.
        btnSaveForm.setVisibility(View.GONE);

        String record_status = null;
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
            record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (record_status != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
                    record_status)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }

        // Pending mode leaves the sub-type spinner and the phone extension as they are. It ends
        // with disableAllOpertaionIcons() rather than disableEditTextHint().
        customerTypeSpinner.setEnabled(false);
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

		customerNo.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);

        editAddressIcon.setVisibility(View.INVISIBLE);

		customerRef.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);

        customerEmail.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

		customerName.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);

        disableAllOpertaionIcons();
    }

    /**
     * Locks a registered registration. How much stays editable depends on the
     * REGISTRATION_EDIT_REGISTERED privilege and on whether the user is a dealer or a company.
     */
    private void handleFieldsInRegisteredMode(View v){
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

        if (AccessControlManager.getInstance().isAccessAllowed(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_EDIT_REGISTERED", null, null)) {
            // A user counts as a dealer if either the session's own type code or its business
            // entity's type code is "dealer", compared without regard to case. The same rule
            // defines a company user below.
            if ((userSessionInfo != null
                    && userSessionInfo.getTypeCode() != null && userSessionInfo
                    .getTypeCode()
                    .equalsIgnoreCase("dealer"))
                    || (userSessionInfo != null
                    && userSessionInfo.getBusinessEntity()
                    .getTypeCode() != null && userSessionInfo
                    .getBusinessEntity().getTypeCode()
                    .equalsIgnoreCase("dealer"))) {

                // If any of these values is null, nothing is locked for a dealer. The whole form
                // stays editable.
                if (productRegistration != null
                        && productRegistration.getProductSerial() != null
                        && productRegistration.getProductSerial().getResponsibleBECode() != null
                        && userSessionInfo != null
                        && userSessionInfo.getBusinessEntity() != null
                        && userSessionInfo.getBusinessEntity().getCode() != null) {
                    // the dealer responsible for the serial may still change the customer reference
                    if (userSessionInfo.getBusinessEntity().getCode()
                            .equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {
                        // The reference must be re-enabled after FieldsInRegisteredStatus(),
                        // because that call disables it. Reversing the order would leave it
                        // locked. Its text keeps the disabled colour.
                        FieldsInRegisteredStatus();
                        customerRef.setEnabled(true);
                        customerRefSearch.setVisibility(View.VISIBLE);
                    } else {
                        FieldsInRegisteredStatus();
                    }
                }

            } else {
                // A user who is neither a dealer nor a company, but holds
                // REGISTRATION_EDIT_REGISTERED, gets no restriction at all.
                if ((userSessionInfo != null
                        && userSessionInfo.getTypeCode() != null && userSessionInfo
                        .getTypeCode()
                        .equalsIgnoreCase("company"))
                        || (userSessionInfo != null
                        && userSessionInfo.getBusinessEntity()
                        .getTypeCode() != null && userSessionInfo
                        .getBusinessEntity().getTypeCode()
                        .equalsIgnoreCase("company"))) {
                    FieldsInRegisteredStatus();
                    customerRef.setEnabled(true);
                    customerRefSearch.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without REGISTRATION_EDIT_REGISTERED, every customer field is locked for any user
            // type.
            FieldsInRegisteredStatus();
        }
    }

    /**
     * Only the first "PhoneType" catalog returned is used. An empty or null result still yields
     * the list produced by addEmptyValues. On an exception the spinner keeps its previous adapter,
     * and the list may be left partly built.
     */
    private void setPhoneTypeSpinnerValues() {
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> phoneTypeCatalog = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", RegistrationSpecs.getInstance().getActivityInstance());

            if (phoneTypeCatalog != null && phoneTypeCatalog.size() != 0) {
                phoneTypeCatalogEntryCacheses.addAll(phoneTypeCatalog
                        .get(0).getCatalogEntryCaches());
            }
            // The returned list replaces the field. The adapter and the lookup in
            // setRegistrationData must both use this result so that positions agree.
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);

            CatalogAdapter catalogAdapter = new CatalogAdapter(RegistrationSpecs.getInstance().getActivityInstance(),
                    phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locks every customer field in the same way for both registered-mode outcomes. For each text
     * field it sets the disabled colour, then disables it and hides its icon. Callers that want
     * the reference editable must re-enable it afterwards.
     */
    private void FieldsInRegisteredStatus(){
        customerTypeSpinner.setEnabled(false);
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerSubTypeSpinner.setEnabled(false);
        customerSubTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerNo.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);

        customerRef.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);

        customerEmail.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

        customerName.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);

        disableEditTextHint();
    }

    /**
     * Does nothing unless both the REGISTRATION_CUSTINFO_DEALER_DISABLE privilege and the
     * FEATURE_REG_DEALER_CUSTINFO_DISABLE feature are granted.
     */
    private void enableOnlyCustomerNumforDealer() {
        if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_DEALER_DISABLE", "REGISTRATION_CUSTINFO_DEALER_DISABLE", null)
                && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE")){

            if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)
                    && (productRegistration.getInvoiceBETypeCode() != null && !productRegistration
                    .getInvoiceBETypeCode().isEmpty())) {
                // The reference becomes editable with its search icon shown, while keeping the
                // disabled text colour.
                customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                                R.color.reg_new_text_disabled));
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);
            }else{
                customerRef.setTextColor(Utils.getInstance().getColor(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        R.color.reg_new_text_disabled));
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Falls back to a default MZRegistrationBrandProperties, so mzRegistrationBrandProps is never
     * null after this call.
     */
    private void initBrandPropertiesObject(){
        mzRegistrationBrandProps = (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if(mzRegistrationBrandProps == null){
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

}
