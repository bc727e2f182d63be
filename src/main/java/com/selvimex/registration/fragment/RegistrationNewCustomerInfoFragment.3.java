package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants{
	private Button btnSaveForm;
	private RegistrationSummeryItem sectionHeader;
	private RegistrationSummeryItem actionBarInfo;
	private TextView removeAddressIcon;
	private TextView editAddressIcon;
	private TextView addAddressIcon;
	private TextView txt_customer_info_icon;
	private TextView ref_removeAddressIcon;
	private TextView ref_editAddressIcon;
	private TextView ref_addAddressIcon;
	private TextView localeSpinnerIcon;
	private TextView customerTypeSinnerIcon;
	private TextView customerSubTypeSinnerIcon;
	private TextView addressTypeSpinnerIcon;
	private TextView countrySpinnerIcon;
	private TextView stateSpinnerIcon;
	private TextView customerNoSearch;
	private TextView customerRefSearch;
	TextView phoneTypeSpinnerIcon;
	Spinner phoneTypeSpinner;
	private Spinner localeSpinner;
	private Spinner customerTypeSpinner;
	private Spinner customerSubTypeSpinner;
	private Spinner addressTypeSpinner;
	private Spinner countrySpinner;
	private Spinner stateSpinner;
	private EditText customerName;
	private EditText customerEmail;
	private EditText customerAddressLine1;
	private EditText customerAddressLine2;
	private EditText customerAddressLine3;
	private EditText customerCity;
	private EditText customerZipCode;
	private EditText customerNo;
	private EditText customerRef;
	private TextView txt_custInfo_genericMsg;
	private EditText et_custmr_contact_number;
	private TextView customerNoErrTxt;
	ProductRegistration productRegistration;
	private TextView txtCustomerAddress;
	private TextView customerBETypeCode;
	private TextView customerBECode;
	private TextView customerAddress_address1;
	private TextView customerAddress_type;
	private TextView customerAddress_city;
	private TextView customerAddress_zip;
	EditText reg_phone_ext_value;
	private EditText registration_edt_phoneNumer;

	private TextView custmr_contact_EmailValue;
	private TextView custmr_contact_FirstNameValue;
	private TextView custmr_contact_LastNameValue;
	private TextView custmr_contact_PhoneValue;
	private TextView custmr_contact_remove;
	private TextView custmr_contact_edit;
	private TextView custmr_contact_add;
	private TextView custmr_contact_search;
	private TextView custmr_cntct_validation;

	private LinearLayout ll_main_custmr_cntct;
	private LinearLayout ll_custmr_contact_details;
	private LinearLayout ll_custmr_contact_email;
	private LinearLayout ll_custmr_contact_firstname;
	private LinearLayout ll_custmr_contact_lastname;
	private LinearLayout ll_custmr_contact_phone;

	View phoneSpinnerBorder;
	LinearLayout phoneTypeSpinnerLayout;
	LinearLayout phoneLayout;
	View viewphonetrimble;

	private LinearLayout llcustSubType;
	private View viewCustSubtype;
	private LinearLayout layoutCustomerName;
	private LinearLayout reg_customer_ref_no_layout;
	private LinearLayout layoutCustomerAddress;
	private LinearLayout layout_cust_type;
	private LinearLayout layout_custNum;
	private TextView txtCustTypeMandatory;
	private TextView txtCustMandatory;
	private View vew_custtype;
	private View view_custNum;

	//Show/Hide fields based on screen data
	private void showFieldsBasedOnScreenData() {
		// Sections are hidden first and re-shown one label at a time, so a JSONException thrown
		// partway leaves every section not yet reached hidden. getString, getJSONArray,
		// getJSONObject and get all throw on a missing key rather than returning null.
		try {
			// The add-address icon follows isSaveAllowed() only when the branding config exists
			// and asks for it. Otherwise its layout default stays. The CUST_NO case below can
			// still override this, because it runs later.
			if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
				if (isSaveAllowed()) {
					addAddressIcon.setVisibility(View.VISIBLE);
				} else {
					addAddressIcon.setVisibility(View.GONE);
				}

			}
			// With no screen data nothing is hidden, and every section keeps its layout
			// visibility.
			if(CXBranding.getInstance().getScreenDataJson()!= null) {

				//Hiding all the sections and Check one by one what is configured
				layout_cust_type.setVisibility(View.GONE);
				vew_custtype.setVisibility(View.GONE);
				layout_custNum.setVisibility(View.GONE);
				layoutCustomerName.setVisibility(View.GONE);
				reg_customer_ref_no_layout.setVisibility(View.GONE);
				layoutCustomerAddress.setVisibility(View.GONE);
				// No case below re-shows ll_main_custmr_cntct or vew_custtype. Whenever screen
				// data is present, both stay GONE.
				ll_main_custmr_cntct.setVisibility(View.GONE);

				// Screen data is held as a JSON string and parsed on every call.
				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if (jsonObjectScreenData != null) {
					if (jsonObjectScreenData.getString("SB_Registration") != null) {
						// getString returns the text of a nested object too, so this re-parse
						// works whether SB_Registration is stored as an object or as a JSON
						// string.
						JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("SB_Registration"));
						if (jsonObjectSBReg != null) {
							if (jsonObjectSBReg.getJSONArray("Screen_Customer_Information") != null) {
								JSONArray jsonArrayPrdInfo = jsonObjectSBReg.getJSONArray("Screen_Customer_Information");
								if (jsonArrayPrdInfo != null) {
									// Each entry switches one section on by its labelCode, and
									// unknown codes are ignored. If a code appears twice, the
									// later entry's editability wins, since each case overwrites
									// enabled and visibility state.
									for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
										JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
										if (jsonObjectCodeAndStatus != null) {
											// An entry without labelCode throws here and ends the
											// loop, so later entries are never applied.
											if (jsonObjectCodeAndStatus.get("labelCode") != null) {
												String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
												switch (strLabelCode) {
													case "CUST_TYP":
														layout_cust_type.setVisibility(View.VISIBLE);
														// Both branches leave the customer type spinner and
														// its icon enabled and visible. The editability
														// result does not change this section.
														if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
															//enabling fields
															customerTypeSpinner.setEnabled(true);
															customerTypeSinnerIcon.setEnabled(true);
															customerTypeSinnerIcon.setVisibility(View.VISIBLE);
															customerTypeSpinner.setVisibility(View.VISIBLE);

														} else {
															customerTypeSpinner.setEnabled(true);
															customerTypeSinnerIcon.setEnabled(true);
															customerTypeSinnerIcon.setVisibility(View.VISIBLE);
															customerTypeSpinner.setVisibility(View.VISIBLE);
														}
														break;

													case "CUST_NO":
														layout_custNum.setVisibility(View.VISIBLE);
														// When editable, the address icons are only enabled
														// and keep the visibility set earlier. When
														// read-only, the number stays visible but disabled,
														// and search and all three address icons are hidden.
														if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
															//enabling fields
															customerNo.setEnabled(true);
															customerNoSearch.setEnabled(true);
															addAddressIcon.setEnabled(true);
															editAddressIcon.setEnabled(true);
															removeAddressIcon.setEnabled(true);
															customerNo.setVisibility(View.VISIBLE);
															customerNoSearch.setVisibility(View.VISIBLE);
														} else {
															//disabling fields
															customerNo.setEnabled(false);
															customerNo.setVisibility(View.VISIBLE);
															customerNoSearch.setVisibility(View.GONE);
															addAddressIcon.setVisibility(View.GONE);
															editAddressIcon.setVisibility(View.GONE);
															removeAddressIcon.setVisibility(View.GONE);
														}

														break;

													case "NM":
														// Name is shown only if the registration's customer
														// has at least one intl entry and the first one has
														// a name. A configured NM label with no name leaves
														// the section hidden.
														if (productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getIntl() != null && productRegistration.getCustomer().getIntl().size() != 0 && ((BusinessEntityIntl) productRegistration.getCustomer().getIntl().get(0)).getName() != null) {
															layoutCustomerName.setVisibility(View.VISIBLE);
														}
														break;

													case "CUST_REF_NO":
														reg_customer_ref_no_layout.setVisibility(View.VISIBLE);
														if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
															//enabling fields
															customerRef.setEnabled(true);
															customerRefSearch.setEnabled(true);
															customerRef.setVisibility(View.VISIBLE);
															customerRefSearch.setVisibility(View.VISIBLE);
														} else {
															//disabling fields
															customerRef.setEnabled(false);
															customerRef.setVisibility(View.VISIBLE);
															customerRefSearch.setVisibility(View.GONE);
														}
														break;

													case "ADR":
														// Address is shown only if the first customer
														// address carries an entity address. Later addresses
														// are not consulted.
														if (productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getAddresses() != null && productRegistration.getCustomer().getAddresses().size() != 0 && ((BusinessEntityAddress) productRegistration.getCustomer().getAddresses().get(0)).getEntityAddress() != null) {
															layoutCustomerAddress.setVisibility(View.VISIBLE);
															txtCustomerAddress.setVisibility(View.VISIBLE);
														}
														break;

													default:
														break;
												}
											}
										}
									}
								}
							}
						}
					}
					}
				}
	} catch (JSONException e) {
		// The failure is only printed, and the screen keeps whatever visibility was applied before
		// the exception.
		e.printStackTrace();
	}
}

		/**
		 * Sets the host activity's title and back arrow for this screen.
		 */
		private void setUpActionBar() {
			String actionBarTitle;
			if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				// actionBarInfo supplies the title only when it has at least one summary item.
				// Otherwise sectionHeader is used and must be non-null.
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			} else {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}

			// The static copy-mode flag picks which activity singleton is driven. That activity's
			// getInstance() and static back-arrow view must already be set.
			if (RegistrationConstants.IS_IN_COPY_MODE) {
				RegistrationCopyActivity.getInstance().setSpinnerVisibility();
				RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);

				RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
						// Popping the whole back stack inclusively before opening the summary
						// means back from the summary does not return to this screen.
						getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
					}
				});
				RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
			} else {
				RegistrationNewActivity.getInstance().setSpinnerVisibility();
				RegistrationNewActivity.displayLocaleLabels(actionBarTitle);

				RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
						getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
					}
				});
				RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
			}
	}

	/**
	 * Binds every view field. It must run before showFieldsBasedOnScreenData or setUpActionBar,
	 * which dereference these fields. Each id must exist in the inflated layout, because most
	 * lookups are followed directly by setTypeface.
	 */
	private void intializeView(View view) {
		// The icon glyphs on the TextViews below render only with this font. Here it is loaded
		// once per call and shared by all of them.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// Fields this method never assigns, such as localeSpinner's icon font users,
		// sectionHeader, actionBarInfo and productRegistration, must be set elsewhere before use.
		btnSaveForm = (Button) view.findViewById(R.id.button_new_reg_customer_info_save);
		localeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_locale);
		customerTypeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_customer_type);
		customerSubTypeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_customer_subtype);
		txtCustomerAddress = (TextView) view.findViewById(R.id.customerAddress);
		
		removeAddressIcon = (TextView) view.findViewById(R.id.txt_remove_address_icon);
		removeAddressIcon.setTypeface(typeFace);
		
		editAddressIcon = (TextView) view.findViewById(R.id.txt_edit_address_icon);
		editAddressIcon.setTypeface(typeFace);
		
		addAddressIcon = (TextView) view.findViewById(R.id.txt_add_address_icon);
		addAddressIcon.setTypeface(typeFace);
		
		txt_customer_info_icon = (TextView) view.findViewById(R.id.txt_customer_info_icon);
		txt_customer_info_icon.setTypeface(typeFace);
		
		ref_removeAddressIcon = (TextView) view.findViewById(R.id.txt_ref_remove_address_icon);
		ref_removeAddressIcon.setTypeface(typeFace);
		
		ref_editAddressIcon = (TextView) view.findViewById(R.id.txt_ref_edit_address_icon);
		ref_editAddressIcon.setTypeface(typeFace);
		
		ref_addAddressIcon = (TextView) view.findViewById(R.id.txt_ref_add_address_icon);
		ref_addAddressIcon.setTypeface(typeFace);
		
		addressTypeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_address_type);
		countrySpinner = (Spinner) view.findViewById(R.id.registration_spinner_country);
		stateSpinner = (Spinner) view.findViewById(R.id.registration_spinner_state);
		// phoneTypeSpinner and its related phone views are package-private, unlike most fields, so
		// other classes in this package can reach them.
		phoneTypeSpinner = (Spinner) view.findViewById(R.id.reg_phoneTypeSpinner);
		
		customerTypeSinnerIcon = (TextView) view.findViewById(R.id.registration_txt_customer_type);
		customerTypeSinnerIcon.setTypeface(typeFace);
		
		customerSubTypeSinnerIcon = (TextView) view.findViewById(R.id.registration_txt_customer_subtype);
		customerSubTypeSinnerIcon.setTypeface(typeFace);
		
		localeSpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_locale);
		localeSpinnerIcon.setTypeface(typeFace);
		
		addressTypeSpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_address_type);
		addressTypeSpinnerIcon.setTypeface(typeFace);
		
		countrySpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_country);
		countrySpinnerIcon.setTypeface(typeFace);

		stateSpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_state);
		stateSpinnerIcon.setTypeface(typeFace);

		phoneTypeSpinnerIcon = (TextView) view.findViewById(R.id.reg_phoneTypeSpinnerIcon);
		phoneTypeSpinnerIcon.setTypeface(typeFace);


		customerEmail =  (EditText) view.findViewById(R.id.customerEmail);
		customerName = (EditText) view.findViewById(R.id.customerName);
		customerAddressLine1 = (EditText) view.findViewById(R.id.customerAddressLine1);
		customerAddressLine2 = (EditText) view.findViewById(R.id.customerAddressLine2);
		customerAddressLine3 = (EditText) view.findViewById(R.id.customerAddressLine3);
		customerCity =  (EditText) view.findViewById(R.id.customerCity);
		customerZipCode = (EditText) view.findViewById(R.id.customerZipCode);
		registration_edt_phoneNumer = (EditText) view.findViewById(R.id.registration_edt_phoneNumer);
		llcustSubType = (LinearLayout) view.findViewById(R.id.llcustSubType);
		viewCustSubtype = view.findViewById(R.id.viewCustSubtype);
		customerBETypeCode = (TextView)view.findViewById(R.id.customerBETypeCode);
		// customerNoErrTxt is bound to the customer_code view.
		customerNoErrTxt = (TextView)view.findViewById(R.id.customer_code);
		customerBECode = (TextView)view.findViewById(R.id.customerBECode);
		customerAddress_address1 = (TextView)view.findViewById(R.id.customerAddress_address1);
		customerAddress_city = (TextView)view.findViewById(R.id.customerAddress_city);
		customerAddress_type = (TextView)view.findViewById(R.id.customerAddress_type);
		customerAddress_zip = (TextView)view.findViewById(R.id.customerAddress_zip);

		txtCustTypeMandatory = (TextView)view.findViewById(R.id.txtCustTypeMandatory);
		txtCustMandatory = (TextView)view.findViewById(R.id.txtCustMandatory);
		layout_cust_type = (LinearLayout)view.findViewById(R.id.layout_cust_type);
		layout_custNum = (LinearLayout)view.findViewById(R.id.layout_custNum);
		view_custNum = view.findViewById(R.id.view_custNum);
		vew_custtype = view.findViewById(R.id.vew_custtype);
		txt_custInfo_genericMsg = (TextView) view.findViewById(R.id.txt_custInfo_genericMsg);

		// customerNo and customerRef are plain EditTexts. The CUST_NO and CUST_REF_NO cases toggle
		// them between editable and read-only.
		customerNo = (EditText) view.findViewById(R.id.registration_edittxt_customer_no);
		customerNoSearch = (TextView) view.findViewById(R.id.registration_img_customer_search);
		customerNoSearch.setTypeface(typeFace);

		customerRef = (EditText) view.findViewById(R.id.registration_edittext_customer_ref);
		customerRefSearch = (TextView) view.findViewById(R.id.registration_img_customer_ref);
		customerRefSearch.setTypeface(typeFace);

		reg_phone_ext_value = (EditText) view.findViewById(R.id.reg_phone_ext_value);
		phoneLayout = (LinearLayout) view.findViewById(R.id.phoneLayout);
		phoneTypeSpinnerLayout = (LinearLayout) view.findViewById(R.id.phoneTypeSpinnerLayout);
		layoutCustomerName = (LinearLayout)view.findViewById(R.id.layoutCustomerName);
		reg_customer_ref_no_layout = (LinearLayout)view.findViewById(R.id.reg_customer_ref_no_layout);
		layoutCustomerAddress = (LinearLayout)view.findViewById(R.id.layoutCustomerAddress);

		phoneSpinnerBorder = view.findViewById(R.id.phoneSpinnerBorder);
		viewphonetrimble = view.findViewById(R.id.viewphonetrimble);

		ll_main_custmr_cntct = (LinearLayout)view.findViewById(R.id.ll_main_custmr_cntct);
		ll_custmr_contact_details = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_details);
		ll_custmr_contact_email = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_email);
		ll_custmr_contact_firstname = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_firstname);
		ll_custmr_contact_lastname = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_lastname);
		ll_custmr_contact_phone = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_phone);

		custmr_contact_EmailValue = (TextView)view.findViewById(R.id.txt_custmr_contact_EmailValue);
		custmr_contact_FirstNameValue = (TextView)view.findViewById(R.id.txt_custmr_contact_FirstNameValue);
		custmr_contact_LastNameValue = (TextView)view.findViewById(R.id.txt_custmr_contact_LastNameValue);
		custmr_contact_PhoneValue = (TextView)view.findViewById(R.id.txt_custmr_contact_PhoneValue);

		custmr_contact_remove = (TextView)view.findViewById(R.id.txt_remove_custmr_contact_icon);
		custmr_contact_remove.setTypeface(typeFace);
		custmr_contact_edit = (TextView)view.findViewById(R.id.txt_edit_custmr_contact_icon);
		custmr_contact_edit.setTypeface(typeFace);
		custmr_contact_add = (TextView)view.findViewById(R.id.txt_add_custmr_contact_icon);
		custmr_contact_add.setTypeface(typeFace);
		custmr_contact_search = (TextView)view.findViewById(R.id.txt_contact_custmr_search_icon);
		custmr_contact_search.setTypeface(typeFace);

		et_custmr_contact_number = (EditText) view.findViewById(R.id.edit_custmr_contact_number);
		custmr_cntct_validation = (TextView)view.findViewById(R.id.custmr_cntct_validation);
	}

}
