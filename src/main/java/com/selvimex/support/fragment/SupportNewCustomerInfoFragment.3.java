package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

/**
 * Customer-information form built on the framework android.app.Fragment. Every widget is held in a
 * field and looked up by id in initializeViews.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

	TextView leftArrowIcon;

	TextView rightArrowIcon;

	TextView tv_cc_home_section_name;
	TextView customerTypeSpinnerIcon;
	
	TextView customerNoSearchIcon;

	TextView cusRefSearchIcon;

	TextView cusInfoIcon;

	TextView cusSubTypeSpinnerIcon;

	TextView localeSpinnerIcon;

	TextView addressTypeSpinnerIcon;

	TextView countrySpinnerIcon;

	TextView stateSpinnerIcon;

	Spinner customerTypeSpinner;

	Spinner customerSubTypeSpinner;

	Spinner localeSpinner;
	
	Spinner addressTypeSpinner;

	Spinner countrySpinner;

	Spinner stateSpinner;

	Button btnSave;

	Button btnSubmit;

	EditText customerNoEditTxt;

	EditText cusRefEditTxt;

	EditText customerEmail;

	EditText customerName;

	EditText customerAddressLine1;

	EditText customerAddressLine2;

	EditText customerAddressLine3;

	EditText customerCity;

	EditText customerZipCode;

	LinearLayout customerNoLayout;

	TextView su_cust_info_header;

	TextView mandatoryFieldTxt;

	TextView su_new_txt_customer_info;

	TextView customerTypeTxt;

	TextView customerNoTxt;

	TextView custmrName;

	TextView cusRefNoTxt;

	TextView cusSubtype;

	TextView su_new_txt_email;

	TextView su_new_txt_customer_name;

	TextView localeTxt;

	TextView su_new_txt_address_info;

	TextView addressTypeTxt;

	TextView addressLine1Txt;

	TextView addressLineTxt2;

	TextView addressLine3Txt;

	TextView cittTxt;

	TextView su_new_txt_zip_code;

	TextView su_new_text_country;

	TextView su_new_txt_state_provision;

	TextView customerValidation;

	TextView customerRefValidation;

	TextView phoneTypeSpinnerIcon;

	TextView phoneTxt;

	Spinner phoneTypeSpinner;

	EditText phoneEditText;

	EditText phoneExtEditText;

	LinearLayout ll_customre_type;

	LinearLayout ll_cutomer_reference;

	LinearLayout ll_customer_email;

	LinearLayout ll_locale;

	LinearLayout ll_customer_address_heading;

	LinearLayout ll_customer_address_type;

	TextView tv_static_message;

	private RelativeLayout rl_customerId_tools;

	LinearLayout ll_customer_contact_details;

	LinearLayout ll_customer_contact_name;

	TextView customerId;

	TextView txtcustmrAddrssValue;

	TextView custmrNameValue;

	TextView customerIdValidation;

	TextView txt_custmerid_search;

	TextView txt_add_custmerid_icon;
	
	TextView txt_edit_custmerid_address_icon;
	
	TextView txt_remove_custmerid_icon;
	
	EditText et_customer_id_criteria;
	
	TextView txt_custmer_360;
	
	LinearLayout ll_customerId;

	LinearLayout ll_save_submit;
	
	LinearLayout ll_base_save_layout;
	
	TextView txt_remove_custmerref_icon;

	/**
	 * Supplies the localized title and screen number shown when section-header navigation is
	 * enabled. It is not assigned anywhere in this file.
	 */
	private SupportSummaryDomain sectionHeader;

	LinearLayout ll_cus_info;
	
	TextView linkMTPCaseInfo;

	TextView linkMTPCaseTxt;
	
	TextView partnerCRMCaseTxt;
	
	EditText linkMTPCaseEditTxt;
	
	EditText partnerCRMCaseValue;
	
	LinearLayout ll_linkmtpcase;
	
	TextView linkMTPCaseSearchIcon;
	
	TextView partner_crm_et_close_btn;

	TextView link_mtp_et_close_btn;

	
	/**
	 * Binds every view field from the inflated layout and applies the shared SupportSpecs typeface
	 * to the icon TextViews. Each setTypeface call dereferences the result of findViewById
	 * immediately. An id missing from the layout therefore fails here with a NullPointerException
	 * rather than later.
	 */
	private void initializeViews(View view) {
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);

		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

		customerTypeSpinnerIcon = (TextView) view.findViewById(R.id.customerTypeSpinnerIcon);

		customerTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		// The field name differs from its layout id, customerSearchIcon. Search by the id when
		// tracing this view in the layout.
		customerNoSearchIcon = (TextView) view.findViewById(R.id.customerSearchIcon);

		customerNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		cusRefSearchIcon = (TextView) view.findViewById(R.id.cusRefSearchIcon);

		cusRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		txt_remove_custmerref_icon = (TextView) view.findViewById(R.id.txt_remove_custmerref_icon);

		txt_remove_custmerref_icon.setTypeface(SupportSpecs.getInstance().typeFace);

		cusInfoIcon = (TextView) view.findViewById(R.id.cusInfoIcon);

		cusInfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		cusSubTypeSpinnerIcon = (TextView) view.findViewById(R.id.cusSubTypeSpinnerIcon);

		cusSubTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		localeSpinnerIcon = (TextView) view.findViewById(R.id.localeSpinnerIcon);

		localeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		addressTypeSpinnerIcon = (TextView) view.findViewById(R.id.addressTypeSpinnerIcon);

		addressTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		countrySpinnerIcon = (TextView) view.findViewById(R.id.countrySpinnerIcon);

		countrySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		stateSpinnerIcon = (TextView) view.findViewById(R.id.stateSpinnerIcon);

		stateSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		customerNoEditTxt = (EditText) view.findViewById(R.id.customerNoEditTxt);

		customerTypeSpinner = (Spinner) view.findViewById(R.id.customerTypeSpinner);

		// Bound from the id cusSubTypeSpinner, not from a name matching the field.
		customerSubTypeSpinner = (Spinner) view.findViewById(R.id.cusSubTypeSpinner);

		addressTypeSpinner = (Spinner) view.findViewById(R.id.addressTypeSpinner);

		countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);

		stateSpinner = (Spinner) view.findViewById(R.id.stateSpinner);
		
		localeSpinner = (Spinner) view.findViewById(R.id.localeSpinner);
		
		cusRefEditTxt = (EditText) view.findViewById(R.id.cusRefEditTxt);

		customerEmail = (EditText) view.findViewById(R.id.customerEmail);

		customerName = (EditText) view.findViewById(R.id.customerName);

		customerAddressLine1 = (EditText) view.findViewById(R.id.customerAddressLine1);

		customerAddressLine2 = (EditText) view.findViewById(R.id.customerAddressLine2);

		customerAddressLine3 = (EditText) view.findViewById(R.id.customerAddressLine3);

		customerCity = (EditText) view.findViewById(R.id.customerCity);

		customerZipCode = (EditText) view.findViewById(R.id.customerZipCode);

		// The feature flag decides which of two save buttons in the layout becomes btnSave. The
		// other one is never bound here, so listeners or visibility changes applied through
		// btnSave reach only the chosen button. Both ids must exist in the inflated layout.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			btnSave = (Button) view.findViewById(R.id.btnSave2);

		}
		else {
			btnSave = (Button) view.findViewById(R.id.btnSave);

		}

		// Submit has a single id and does not depend on the save/submit layout flag.
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

		customerNoLayout = (LinearLayout) view.findViewById(R.id.customerNoLayout);

		// This field is backed by the id su_cust_info_txt_prod_info_header. setUpSectionHeader
		// writes the section title into it.
		su_cust_info_header = (TextView) view.findViewById(R.id.su_cust_info_txt_prod_info_header);

		mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);

		su_new_txt_customer_info = (TextView) view.findViewById(R.id.su_new_txt_customer_info);

		customerTypeTxt = (TextView) view.findViewById(R.id.customerTypeTxt);

		customerNoTxt = (TextView) view.findViewById(R.id.customerNoTxt);

		custmrName = (TextView) view.findViewById(R.id.custmrName);

		cusRefNoTxt = (TextView) view.findViewById(R.id.cusRefNoTxt);

		cusSubtype = (TextView) view.findViewById(R.id.cusSubtype);

		su_new_txt_email = (TextView) view.findViewById(R.id.su_new_txt_email);

		su_new_txt_customer_name = (TextView) view.findViewById(R.id.su_new_txt_customer_name);

		localeTxt = (TextView) view.findViewById(R.id.localeTxt);

		su_new_txt_address_info = (TextView) view.findViewById(R.id.su_new_txt_address_info);

		addressTypeTxt = (TextView) view.findViewById(R.id.addressTypeTxt);

		addressLine1Txt = (TextView) view.findViewById(R.id.addressLine1Txt);

		// The field name puts the number last, while the id addressLine2Txt does not.
		addressLineTxt2 = (TextView) view.findViewById(R.id.addressLine2Txt);

		addressLine3Txt = (TextView) view.findViewById(R.id.addressLine3Txt);

		cittTxt = (TextView) view.findViewById(R.id.cittTxt);

		su_new_txt_zip_code = (TextView) view.findViewById(R.id.su_new_txt_zip_code);

		su_new_text_country = (TextView) view.findViewById(R.id.su_new_text_country);

		su_new_txt_state_provision = (TextView) view.findViewById(R.id.su_new_txt_state_provision);

		customerValidation = (TextView) view.findViewById(R.id.customerValidation);

		customerRefValidation = (TextView) view.findViewById(R.id.customerRefValidation);

		phoneTypeSpinnerIcon = (TextView) view.findViewById(R.id.phoneTypeSpinnerIcon);

		phoneTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);

		phoneEditText = (EditText) view.findViewById(R.id.phoneEditTxt);

		phoneTypeSpinner = (Spinner) view.findViewById(R.id.phoneTypeSpinner);

		// Bound from custPhoneExtEditText. This extension field has no close button pairing below.
		phoneExtEditText = (EditText) view.findViewById(R.id.custPhoneExtEditText);

		et_customer_id_criteria = (EditText)  view.findViewById(R.id.et_customer_id_criteria);

		txt_custmerid_search = (TextView) view.findViewById(R.id.txt_custmerid_search);

		txt_custmerid_search.setTypeface(SupportSpecs.getInstance().typeFace);

		txt_add_custmerid_icon = (TextView) view.findViewById(R.id.txt_add_custmerid_icon);

		txt_add_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

		txt_edit_custmerid_address_icon = (TextView) view.findViewById(R.id.txt_edit_custmerid_address_icon);

		txt_edit_custmerid_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		txt_remove_custmerid_icon = (TextView) view.findViewById(R.id.txt_remove_custmerid_icon);

		txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

		// These close buttons stay local. After this method they are reachable only through the
		// EditTextClearWatcher pairings below. Each field passed to the watcher has to be bound
		// before its pairing call.
		TextView customerNo_et_close_btn = (TextView) view.findViewById(R.id.customerNo_et_close_btn);

		TextView cusRef_et_close_btn = (TextView) view.findViewById(R.id.cusRef_et_close_btn);

		TextView customerEmail_et_close_btn = (TextView) view.findViewById(R.id.customerEmail_et_close_btn);

		TextView custName_et_close_btn = (TextView) view.findViewById(R.id.custName_et_close_btn);

		TextView cust_adress_l1_et_close_btn = (TextView) view.findViewById(R.id.cust_adress_l1_et_close_btn);

		TextView cust_adres_l2_et_close_btn = (TextView) view.findViewById(R.id.cust_adres_l2_et_close_btn);

		TextView cust_adress_l3_et_close_btn = (TextView) view.findViewById(R.id.cust_adress_l3_et_close_btn);

		TextView cust_city_et_close_btn = (TextView) view.findViewById(R.id.cust_city_et_close_btn);

		TextView customer_zipcode_et_close_btn = (TextView) view.findViewById(R.id.customer_zipcode_et_close_btn);

		TextView phone_et_close_btn = (TextView) view.findViewById(R.id.phone_et_close_btn);

		TextView customerId_et_close_btn = (TextView) view.findViewById(R.id.customerId_et_close_btn);

		// Each call pairs one input field with its close button and gives the button the
		// SupportSpecs typeface. None of the close buttons gets a separate setTypeface call.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(cusRefEditTxt, cusRef_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine1, cust_adress_l1_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine2, cust_adres_l2_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine3, cust_adress_l3_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerCity, cust_city_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerEmail, customerEmail_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerName, custName_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerNoEditTxt, customerNo_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerZipCode, customer_zipcode_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditText, phone_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_customer_id_criteria, customerId_et_close_btn, SupportSpecs.getInstance().typeFace);

		ll_customre_type = (LinearLayout) view.findViewById(R.id.ll_customre_type);
		ll_cutomer_reference = (LinearLayout) view.findViewById(R.id.ll_cutomer_reference);
		
		ll_customerId = (LinearLayout) view.findViewById(R.id.ll_customerId);

		ll_customer_email = (LinearLayout) view.findViewById(R.id.ll_customer_email);

		ll_locale = (LinearLayout) view.findViewById(R.id.ll_locale);

		ll_customer_address_heading = (LinearLayout) view.findViewById(R.id.ll_customer_address_heading);

		ll_customer_address_type = (LinearLayout) view.findViewById(R.id.ll_customer_address_type);

		tv_static_message = (TextView) view.findViewById(R.id.tv_static_message);

		rl_customerId_tools = (RelativeLayout) view.findViewById(R.id.rl_customerId_tools);
		
		ll_customer_contact_details = (LinearLayout) view.findViewById(R.id.ll_customer_contact_details);

		ll_customer_contact_name= (LinearLayout) view.findViewById(R.id.ll_customer_contact_name);

		customerId= (TextView) view.findViewById(R.id.customerId);

		txtcustmrAddrssValue = (TextView) view.findViewById(R.id.txtcustmrAddrssValue);

		custmrNameValue = (TextView) view.findViewById(R.id.custmrNameValue);
		
		customerIdValidation = (TextView)  view.findViewById(R.id.customerIdValidation);

		ll_save_submit= (LinearLayout)  view.findViewById(R.id.ll_save_submit);
		
		ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
		
		ll_cus_info= (LinearLayout)  view.findViewById(R.id.ll_cus_info);
		
		linkMTPCaseInfo = (TextView)  view.findViewById(R.id.linkMTPCaseInfo);
		
		linkMTPCaseSearchIcon = (TextView)  view.findViewById(R.id.linkMTPCaseSearchIcon);
		
		linkMTPCaseSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
	
		partnerCRMCaseTxt = (TextView)  view.findViewById(R.id.partnerCRMCaseTxt);

		linkMTPCaseTxt = (TextView)  view.findViewById(R.id.linkMTPCaseTxt);
		
		partner_crm_et_close_btn = (TextView)  view.findViewById(R.id.partner_crm_et_close_btn);

		link_mtp_et_close_btn = (TextView)  view.findViewById(R.id.link_mtp_et_close_btn);

		partnerCRMCaseValue = (EditText)  view.findViewById(R.id.partnerCRMCaseValue);
		
		linkMTPCaseEditTxt = (EditText)  view.findViewById(R.id.linkMTPCaseEditTxt);

		// Both fields were bound just above. These pairings must stay after those lookups, or the
		// watcher receives a null field.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue, partner_crm_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt, link_mtp_et_close_btn, SupportSpecs.getInstance().typeFace);
	
		ll_linkmtpcase= (LinearLayout)  view.findViewById(R.id.ll_linkmtpcase);

		txt_custmer_360= (TextView)  view.findViewById(R.id.txt_custmer_360);
		
		txt_custmer_360.setTypeface(SupportSpecs.getInstance().typeFace);
	}

	

	/**
	 * Does nothing unless the section-header feature is enabled for the current activity. In that
	 * case sectionHeader must already be assigned, or the first dereference throws a
	 * NullPointerException. The header views used here are bound in initializeViews, so that
	 * method must run first.
	 */
	private void setUpSectionHeader(View view) {
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
	// Set section title and screen number from the Section header object
			su_cust_info_header.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
		}
	}
}
