package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the requester part of a new support request: requester type and number,
 * requester contact, alternate contact, a contact extension code and shipping address. Selections
 * made in other screens come back through onActivityResult and are written into serviceEntity.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

    Spinner requestorTypeSpinner;
    Spinner requestorNoSpinner;
    EditText requestorNoEditTxt;
    TextView txtRequestorContact;
    EditText et_contact_criteria;
    TextView txtEmailValue;
    TextView txtFirstNameValue;
    TextView txtLastNameValue;
    TextView txtPhoneValue;
    TextView txt_contact_search;
    TextView txtPhoneField;
    private TextView txtRequestorAlternateContact;
    private TextView requestorTypeTxt;
    TextView requestorNoTxt;
    TextView txtprefContactMethod;
    TextView txtMobileField;
    TextView txprefContactMethodValue;
    TextView txtMobileValue;
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView nameTxt;
    TextView requestorNoSpinnerIcon;
    TextView nameValue;
    TextView addressValue;
    TextView requestorNoSearchIcon;
    TextView requestorTypeSpinnerIcon;
    Button btnSave;
    Button btnSubmit;

    TextView requestorTypeValidation;
    TextView requestorCodeValidation;
    TextView requestorContactvalidation;
    private LinearLayout requestorSpinnerLayout;
    private LinearLayout reqNoSearchLayout;
    TextView tv_cc_home_section_name;
    private ServiceEntity serviceEntity;
    EditText et_shipping_address_criteria;
    TextView txtShippingAddress;
    TextView shippingAddressValidation;
    TextView shippingAddressValue;
    TextView txt_shipping_address_search;
    TextView txt_remove_address_icon;
    TextView txt_edit_address_icon;
    TextView txt_add_address_icon;
    private TextView txt_contact_search_alt;

    private LinearLayout ll_contact_details;
    private LinearLayout ll_contact_email;
    private LinearLayout ll_contact_firstname;
    private LinearLayout ll_contact_lastname;
    private LinearLayout ll_contact_phone;
    private LinearLayout ll_contact_details_alt;
    private LinearLayout ll_contact_email_alt;
    private LinearLayout ll_contact_firstname_alt;
    private LinearLayout ll_contact_lastname_alt;
    private LinearLayout ll_contact_phone_alt;

    private TextView txtEmailValue_alt;
    private TextView txtFirstNameValue_alt;
    private TextView txtLastNameValue_alt;
    private TextView txtPhoneField_alt;
    private TextView txtPhoneValue_alt;
    private TextView txt_remove_address_icon_alt;
    private TextView txt_edit_address_icon_alt;
    private TextView txt_add_address_icon_alt;
    private TextView et_contact_criteria_alt;

    private LinearLayout ll_alternate_contact;
    RelativeLayout rl_requester_contact_tools;
    private RelativeLayout rl_requester_contact_tools_alt;
    private LinearLayout ll_shippingAddress;
    private LinearLayout ll_shipping_address_et;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_base_save_layout;

    private LinearLayout requestorNoSearchLayout;
    private LinearLayout ll_requistortype;

    private LinearLayout ll_requester_contact_extension_extn02Code;

    private TextView txtMobileValue_alt;
    private TextView txprefContactMethodValue_alt;
    private TextView txtprefContactMethod_alt;

    TextView requestorNoSearchClearIcon;
    TextView shipping_add_et_close_btn;

    private LinearLayout ll_contact;
    private LinearLayout ll_requestor_name;
    private LinearLayout ll_requestor_address;

    private LinearLayout ll_contact_mobile;
    private LinearLayout ll_contact_mobile_alt;

    private LinearLayout ll_prefContactMethod;
    private LinearLayout ll_prefContactMethod_alt;

    TextView contact_extn02Code_et_close_btn;
    TextView contact_extn02Code_requestorNoSearchIcon;

    EditText et_requester_contact_extn02Code_value;

    TextView requester_contact_extn02Code_mandatory;
    TextView requester_contact_extn02Code_field;
    TextView contact_extn02CodeValidation;

    /**
     * Each request code has its own independent if rather than an else-if chain, so every branch
     * is checked on every call. A new code must be distinct from 1023, 1026, 1031, 2017, 31012,
     * 31013 and 31113, or two branches will run for the same result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selected requester number arrives as JSON under "item_selected". It is applied to
        // the view first, so the details lookup that follows sees the new selection.
        if (requestCode == 1023 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setLocationNoSelectionUpdate(item);
            // The feature flag decides where requester details come from. When it is on, a service
            // call is made; when it is off, getRequestorDetails is used. Only one of the two runs.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                doRequesterInfoServiceCallForRequesterdetails();
            } else {
                getRequestorDetails();
            }
        }
        // Requester contact picked from a list. The false flag here separates this path from the
        // 2017 path, which passes true to the same method.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactDetails(item, false);
        }

        if (requestCode == 1031 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactExtn02Code(item);
        }

        if (requestCode == 31012 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getShppingAdressDetails(item);
        }
        // Unlike the "item_selected" branches, this one requires both a non-null Intent and the
        // "business_entity_conact" extra before parsing. The key spelling must match exactly what
        // the sending screen puts.
        if (requestCode == 31013 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("business_entity_conact") != null) {
            BusinessEntityContact businessEntityContact = new Gson().fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
            ServiceEntityRequester tempServiceEntityRequester = null;
            if (serviceEntity != null && serviceEntity.getRequester() != null) {
                tempServiceEntityRequester = serviceEntity.getRequester();
            } else {
                tempServiceEntityRequester = new ServiceEntityRequester();
            }
            EntityContact tempRequestorEntityContact = null;
            if (tempServiceEntityRequester.getContact() != null) {
                tempRequestorEntityContact = tempServiceEntityRequester.getContact();
            } else {
                tempRequestorEntityContact = new EntityContact();
            }

            // The returned contact replaces the requester contact on serviceEntity only when the
            // parsed object and its inner contact are both present. Otherwise the model and the
            // icons are left as they were.
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                EntityContact tempEntityContact = businessEntityContact.getEntityContact();
                // This writes through serviceEntity.getRequester(), so serviceEntity and its
                // requester must already exist when this result arrives.
                serviceEntity.getRequester().setContact(tempEntityContact);
                // The contact is set before the view refresh, so the enable methods read the new
                // contact.
                enableSelectedAddress();
                enableAllOpertaionIcons();
            }
        }
        // Alternate contact result. It follows the same extra-key and null rules as the requester
        // contact branch above.
        if (requestCode == 31113 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("business_entity_conact") != null) {
            BusinessEntityContact businessEntityContact = new Gson().fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
            ServiceEntityParty tempServiceEntityParty = null;
            // Only the first party is reused. When the list is missing or empty, a new party is
            // created instead.
            if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0) {
                tempServiceEntityParty = serviceEntity.getParties().get(0);
            } else {
                tempServiceEntityParty = new ServiceEntityParty();
            }
            // A fresh list is built on every result, and it holds only the one party. setParties
            // therefore drops any other parties that serviceEntity held before.
            List<ServiceEntityParty> partiesList = new ArrayList<ServiceEntityParty>();
            EntityContact tempPartyEntityContact = null;
            if (tempServiceEntityParty.getPartyContact() != null) {
                tempPartyEntityContact = tempServiceEntityParty.getPartyContact();
            } else {
                tempPartyEntityContact = new EntityContact();
            }

            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                EntityContact tempEntityContact = businessEntityContact.getEntityContact();
                // Category and type are set each time, so a reused first party is relabelled as
                // the alternate contact even if it held something else before.
                tempServiceEntityParty.setPartyCategory("SRRequesterAlternateContact");
                tempServiceEntityParty.setPartyType("SREdaxRequestorAlternateContact");
                tempServiceEntityParty.setPartyContact(tempEntityContact);
                partiesList.add(tempServiceEntityParty);
                serviceEntity.setParties(partiesList);
                enableSelectedAltenateAddress();
                enableAllOpertaionIconsForAltContact();
            }
        }
        // Same flow as 1026, but passes true to getContactDetails.
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactDetails(item, true);
        }
    }

    /**
     * Binds every view from the inflated layout and applies the shared SupportSpecs typeface to
     * the icon views. This must run before any method that reads these fields; the unbound fields
     * stay null until then.
     */
    private void initializeViews(View view) {

        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_requistortype = (LinearLayout) view.findViewById(R.id.ll_requistortype);

        reqNoSearchLayout = (LinearLayout) view.findViewById(R.id.reqNoSearchLayout);
        requestorSpinnerLayout = (LinearLayout) view.findViewById(R.id.requestorSpinnerLayout);
        requestorNoSpinner = (Spinner) view.findViewById(R.id.requestorNoSpinner);
        requestorNoSpinnerIcon = (TextView) view.findViewById(R.id.requestorNoSpinnerIcon);
        requestorNoSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinner = (Spinner) view.findViewById(R.id.requestorTypeSpinner);
        requestorNoEditTxt = (EditText) view.findViewById(R.id.requestorNoEditTxt);
        txtRequestorContact = (TextView) view.findViewById(R.id.txtRequestorContact);

        nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        nameValue = (TextView) view.findViewById(R.id.nameValue);
        addressValue = (TextView) view.findViewById(R.id.addressValue);

        requestorNoSearchIcon = (TextView) view.findViewById(R.id.requestorNoSearchIcon);
        requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinnerIcon = (TextView) view.findViewById(R.id.requestorTypeSpinnerIcon);
        requestorTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        // Two layouts carry a save button. The flag picks which one becomes btnSave, so every
        // later use of btnSave, including branding, acts on the chosen one.
        if (AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) view.findViewById(R.id.btnSave);
        }
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        // Branding colour is applied after btnSave is resolved, so it lands on the button actually
        // in use.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

        requestorTypeValidation = (TextView) view.findViewById(R.id.requestorTypeValidation);
        requestorCodeValidation = (TextView) view.findViewById(R.id.requestorCodeValidation);
        requestorContactvalidation = (TextView) view.findViewById(R.id.requestorContactvalidation);

        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        txt_remove_address_icon = (TextView) view.findViewById(R.id.txt_remove_address_icon);
        txt_remove_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_edit_address_icon = (TextView) view.findViewById(R.id.txt_edit_address_icon);
        txt_edit_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_add_address_icon = (TextView) view.findViewById(R.id.txt_add_address_icon);
        txt_add_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_contact_search = (TextView) view.findViewById(R.id.txt_contact_search);
        txt_contact_search.setTypeface(SupportSpecs.getInstance().typeFace);

        rl_requester_contact_tools = (RelativeLayout) view.findViewById(R.id.rl_requester_contact_tools);

        txt_remove_address_icon_alt = (TextView) view.findViewById(R.id.txt_remove_address_icon_alt);
        txt_remove_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_edit_address_icon_alt = (TextView) view.findViewById(R.id.txt_edit_address_icon_alt);
        txt_edit_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_add_address_icon_alt = (TextView) view.findViewById(R.id.txt_add_address_icon_alt);
        txt_add_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_contact_search_alt = (TextView) view.findViewById(R.id.txt_contact_search_alt);
        txt_contact_search_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        rl_requester_contact_tools_alt = (RelativeLayout) view.findViewById(R.id.rl_requester_contact_tools_alt);

        ll_contact_details = (LinearLayout) view.findViewById(R.id.ll_contact_details);
        ll_contact_email = (LinearLayout) view.findViewById(R.id.ll_contact_email);
        ll_contact_firstname = (LinearLayout) view.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname = (LinearLayout) view.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone = (LinearLayout) view.findViewById(R.id.ll_contact_phone);

        ll_contact_details_alt = (LinearLayout) view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_email_alt = (LinearLayout) view.findViewById(R.id.ll_contact_email_alt);
        ll_contact_firstname_alt = (LinearLayout) view.findViewById(R.id.ll_contact_firstname_alt);
        ll_contact_lastname_alt = (LinearLayout) view.findViewById(R.id.ll_contact_lastname_alt);
        ll_contact_phone_alt = (LinearLayout) view.findViewById(R.id.ll_contact_phone_alt);

        txtEmailValue = (TextView) view.findViewById(R.id.txtEmailValue);
        txtFirstNameValue = (TextView) view.findViewById(R.id.txtFirstNameValue);
        txtLastNameValue = (TextView) view.findViewById(R.id.txtLastNameValue);
        txtPhoneField = (TextView) view.findViewById(R.id.txtPhoneField);
        txtPhoneValue = (TextView) view.findViewById(R.id.txtPhoneValue);
        et_contact_criteria = (EditText) view.findViewById(R.id.et_contact_criteria);

        et_contact_criteria_alt = (EditText) view.findViewById(R.id.et_contact_criteria_alt);

        txtEmailValue_alt = (TextView) view.findViewById(R.id.txtEmailValue_alt);
        txtFirstNameValue_alt = (TextView) view.findViewById(R.id.txtFirstNameValue_alt);
        txtLastNameValue_alt = (TextView) view.findViewById(R.id.txtLastNameValue_alt);
        txtPhoneField_alt = (TextView) view.findViewById(R.id.txtPhoneField_alt);
        txtPhoneValue_alt = (TextView) view.findViewById(R.id.txtPhoneValue_alt);

        ll_shippingAddress = (LinearLayout) view.findViewById(R.id.ll_shippingAddress);
        ll_shipping_address_et = (LinearLayout) view.findViewById(R.id.ll_shipping_address_et);
        txtShippingAddress = (TextView) view.findViewById(R.id.txtShippingAddress);
        txt_shipping_address_search = (TextView) view.findViewById(R.id.txt_shipping_address_search);
        txt_shipping_address_search.setTypeface(SupportSpecs.getInstance().typeFace);
        et_shipping_address_criteria = (EditText) view.findViewById(R.id.et_shipping_address_criteria);

        shippingAddressValidation = (TextView) view.findViewById(R.id.shippingAddressValidation);

        shippingAddressValue = (TextView) view.findViewById(R.id.shippingAddressValue);
        shipping_add_et_close_btn = (TextView) view.findViewById(R.id.shipping_add_et_close_btn);


        requestorNoSearchClearIcon = (TextView) view.findViewById(R.id.requestorNoSearchClearIcon);
        requestorNoSearchClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
        requestorNoSearchLayout = (LinearLayout) view.findViewById(R.id.requestorNoSearchLayout);

        ll_requestor_name = (LinearLayout) view.findViewById(R.id.ll_requestor_name);
        ll_requestor_address = (LinearLayout) view.findViewById(R.id.ll_requestor_address);
        ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
        ll_alternate_contact = (LinearLayout) view.findViewById(R.id.ll_alternate_contact);
        ll_contact_details_alt = (LinearLayout) view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_mobile = (LinearLayout) view.findViewById(R.id.ll_contact_mobile);
        ll_contact_mobile_alt = (LinearLayout) view.findViewById(R.id.ll_contact_mobile_alt);
        ll_prefContactMethod = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod);
        ll_prefContactMethod_alt = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod_alt);

        requestorTypeTxt = (TextView) view.findViewById(R.id.requestorTypeTxt);
        requestorNoTxt = (TextView) view.findViewById(R.id.requestorNoTxt);
        txtMobileField = (TextView) view.findViewById(R.id.txtMobileField);
        txtprefContactMethod = (TextView) view.findViewById(R.id.txtprefContactMethod);
        txprefContactMethodValue = (TextView) view.findViewById(R.id.txprefContactMethodValue);

        txtprefContactMethod_alt = (TextView) view.findViewById(R.id.txtprefContactMethod_alt);
        txprefContactMethodValue_alt = (TextView) view.findViewById(R.id.txprefContactMethodValue_alt);

        txtMobileValue = (TextView) view.findViewById(R.id.txtMobileValue);
        txtMobileValue_alt = (TextView) view.findViewById(R.id.txtMobileValue_alt);

        contact_extn02Code_et_close_btn = (TextView) view.findViewById(R.id.contact_extn02Code_et_close_btn);
        contact_extn02Code_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        contact_extn02Code_requestorNoSearchIcon = (TextView) view.findViewById(R.id.contact_extn02Code_requestorNoSearchIcon);
        contact_extn02Code_requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requester_contact_extn02Code_mandatory = (TextView) view.findViewById(R.id.requester_contact_extn02Code_mandatory);
        requester_contact_extn02Code_field = (TextView) view.findViewById(R.id.requester_contact_extn02Code_field);
        contact_extn02CodeValidation = (TextView) view.findViewById(R.id.contact_extn02CodeValidation);
        et_requester_contact_extn02Code_value = (EditText) view.findViewById(R.id.et_requester_contact_extn02Code_value);
        ll_requester_contact_extension_extn02Code = (LinearLayout) view.findViewById(R.id.ll_requester_contact_extension_extn02Code);
        txtRequestorAlternateContact = (TextView) view.findViewById(R.id.txtRequestorAlternateContact);

        // The layout's own text for the alternate contact label stays unless localization returns
        // a non-null value for the key.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)) != null) {
            txtRequestorAlternateContact.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)));
        }

        // Each close button is wired to its EditText here, after both views have been found.
        Typeface typeFace = SupportSpecs.getInstance().typeFace;
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_shipping_address_criteria, shipping_add_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_requester_contact_extn02Code_value, contact_extn02Code_et_close_btn, typeFace);
    }
}
