package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the new registration info screen. It handles localised labels,
 * the operation icons, the business entity contact lookup, the selected contact
 * details and the client-side validation messages.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

  /**
   * These validation messages are shown or hidden by displayClientSideValidationMessages according
   * to clientsidevalidateMap.
   */
  TextView registrationTypesValidation, invoiceBECodeValidation, invoiceBETypeCodeValidation;
    private TextView txt_EmailValue, txtFirstNameValue, txtLastNameValue, txtPhoneValue;
    private Button btnSaveForm;
    private EditText edit_name;
    private TextView txt_add_icon, txt_edit_icon, txt_remove_icon, txt_search_icon, registration_txt_sales_rep;
    /**
     * Maps a field key to true when that field passed validation;
     * displayClientSideValidationMessages reads it.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    private LinearLayout ll_contact_phone, ll_contact_lastname, ll_contact_firstname, ll_contact_email, ll_contact_details;
    /**
     * May be null. Only the icon methods check it; the contact and lookup methods use it directly.
     */
    ProductRegistration productRegistration;

    // Display localised, screen-specific labels by looking up each resource id.
    public void displayLocaleLabels(View v) {

        TextView txt_crtDate = (TextView) v.findViewById(R.id.registration_txt_crtDate);
        TextView txt_updDate = (TextView) v.findViewById(R.id.registration_txt_updDate);
        TextView registration_newStatus_txt = (TextView) v.findViewById(R.id.registration_newStatus_txt);
        TextView registerTypeLbl = (TextView) v.findViewById(R.id.registration_txt_register_type);
        TextView registerDateLbl = (TextView) v.findViewById(R.id.registration_txt_register_date);
        TextView purchaseLocationTypeLbl = (TextView) v
                .findViewById(R.id.registration_txt_purchase_location_type);
        TextView purchaseLocationNoLbl = (TextView) v
                .findViewById(R.id.registration_txt_purchase_location_no);
        TextView purchaseLocNameLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_locName);
        TextView purchaseDateLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_date);
        TextView purchasePriceLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_price);
        TextView purchaseOrderLbl = (TextView) v.findViewById(R.id.registration_txt_purchase_order_no);
        TextView customerDeliveryDateLbl = (TextView) v
                .findViewById(R.id.registration_txt_customer_delivery_date);
        TextView referenceNoLbl = (TextView) v.findViewById(R.id.registration_txt_reference_no);
        TextView salesPersonLbl = (TextView) v.findViewById(R.id.registration_txt_sales_person);
        TextView applicationLbl = (TextView) v.findViewById(R.id.registration_txt_application);
        TextView industryLbl = (TextView) v.findViewById(R.id.registration_txt_industry);
        TextView attachmentLbl = (TextView) v.findViewById(R.id.registration_txt_attachments);
        TextView commentsLbl = (TextView) v.findViewById(R.id.registration_txt_comments);
        TextView reqLabel = (TextView) v.findViewById(R.id.registration_txt_mandatory_field);
        TextView usageLbl = (TextView) v.findViewById(R.id.registration_txt_usage);
        TextView uomLbl = (TextView) v.findViewById(R.id.registration_txt_uom);

        // Each label is changed only when a localised value exists; otherwise the text from the
        // layout stays. The helper is called twice per label.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)) != null) {
            txt_crtDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)) != null) {
            txt_updDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            // btnSaveForm and registration_txt_sales_rep are fields rather than lookups in v, so
            // they must be bound before this method runs.
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.sales_rep_loc_label)) != null) {
            registration_txt_sales_rep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.sales_rep_loc_label)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {

            reqLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));

        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)) != null) {
            registerTypeLbl
                    .setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                            getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null) {
            registerDateLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null) {
            purchaseLocationTypeLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null) {
            purchaseLocationNoLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)) != null) {
            purchaseDateLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)) != null) {
            purchasePriceLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)));
        }
        // The purchase order label stays unlocalised whenever the feature checked here is included
        // for the activity.
        if (!AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)) != null) {
                purchaseOrderLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                        getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)));
            }
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)) != null) {
            customerDeliveryDateLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null) {
            referenceNoLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)) != null) {
            salesPersonLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)) != null) {
            applicationLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)) != null) {
            industryLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
            attachmentLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
            commentsLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)) != null) {
            purchaseLocNameLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_USAGE)) != null) {
            usageLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_USAGE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
            uomLbl.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.REGISTRATION_LABEL_NEW_STATUS)) != null) {
            registration_newStatus_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.REGISTRATION_LABEL_NEW_STATUS)));
        }

    }

    /**
     * 
     * enableAddSearchOpertaionIcons Method hides the Edit and Remove icons
     * and shows the Add icon next to the Search icon.
     *
     * @return void.
     */
    private void enableAddSearchOpertaionIcons() {
        // Icons change only when the status code is present and is neither "Pending" nor
        // "Deleted", ignoring case. With a null registration or status, the icons keep their
        // current state.
        if (productRegistration != null && productRegistration.getStatusCode() != null
                && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")
                && !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
            // The casts require the icons' parent to be a RelativeLayout; any other parent throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_search_icon
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txt_add_icon
                    .getLayoutParams();
            // The right-edge rule moves from the search icon to the add icon. Where search then
            // sits depends on its remaining rules in the layout.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_icon.setVisibility(View.VISIBLE);
            txt_edit_icon.setVisibility(View.GONE);
            txt_remove_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * disableAllOpertaionIcons Method will disable all Operation icons like
     * Add,Remove,Edit and Search Icons
     *
     * @return void.
     */
    private void disableAllOpertaionIcons() {
        // Unlike the other icon methods, this one ignores the registration status and also hides
        // the search icon.
        txt_remove_icon.setVisibility(View.GONE);
        txt_add_icon.setVisibility(View.GONE);
        txt_edit_icon.setVisibility(View.GONE);
        txt_search_icon.setVisibility(View.GONE);
    }

    /**
     * 
     * enableAllOpertaionIcons Method will Enable the Add, Remove and Edit
     * Operation icons.
     *
     * @return void.
     */
    private void enableAllOpertaionIcons() {
        // This uses the same status gate as enableAddSearchOpertaionIcons. The search icon's
        // visibility is never set here.
        if (productRegistration != null && productRegistration.getStatusCode() != null
                && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")
                && !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_search_icon
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txt_add_icon
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_remove_icon
                    .getLayoutParams();
            // Only the remove icon keeps the right-edge rule, so Search and Add are positioned by
            // their other rules relative to it.
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            txt_remove_icon.setVisibility(View.VISIBLE);
            txt_add_icon.setVisibility(View.VISIBLE);
            txt_edit_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 
     * enableOnlySearchIcon Method will display only search icon.
     *
     * @return void.
     */
    private void enableOnlySearchIcon() {
        // This uses the same status gate. Only the search icon gains the right-edge rule, and its
        // own visibility is left as it was, so it stays hidden after disableAllOpertaionIcons.
        if (productRegistration != null && productRegistration.getStatusCode() != null
                && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")
                && !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_search_icon
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_icon.setVisibility(View.GONE);
            txt_add_icon.setVisibility(View.GONE);
            txt_edit_icon.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * searchBusinessEntityContactsLookup method will make search request and
     * start the look up activity with the specific JSON file.
     *
     * @return void.
     */
    private void searchBusinessEntityContactsLookup() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("search_text");
            // The text typed in edit_name is matched with "CONTAINS" against the lookup's search
            // text.
            requestAttribute.setValue(edit_name.getText().toString());
            requestAttribute.setCondition("CONTAINS");
            attributes.add(requestAttribute);

            SearchRequestAttribute requestAttributeBETYPE = new SearchRequestAttribute();
            requestAttributeBETYPE.setName("master_BeTypeCode");
            // The invoice business entity type and code from the registration are sent with the
            // "IN" condition, restricting contacts to that entity.
            requestAttributeBETYPE.setValue(productRegistration.getInvoiceBETypeCode());
            requestAttributeBETYPE.setCondition("IN");
            attributes.add(requestAttributeBETYPE);

            SearchRequestAttribute requestAttributeBECode = new SearchRequestAttribute();
            requestAttributeBECode.setName("master_BeCode");
            requestAttributeBECode.setValue(productRegistration.getInvoiceBECode());
            requestAttributeBECode.setCondition("IN");
            attributes.add(requestAttributeBECode);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            // The current container id is stored as the sub-container before the lookup activity
            // starts.
            RegistrationSpecs.getInstance().setSubContainerID(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    RegistrationSpecs.getInstance().getContainerID());
            Intent i = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "registration.db");
            // A Bundle carries only simple values, so the request is serialised to a JSON string
            // with Gson.
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString(
                    "json_name",
                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "reg_business_entity_contact_lookup.json"));
            mBundle.putString("sb_img_font",
                    RegistrationSpecs.getInstance().getActivityInstance().
                            getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name",
                    RegistrationSpecs.getInstance().getActivityInstance().
                            getResources().getString(R.string.title_activity_registration));
            i.putExtras(mBundle);
            // The result comes back to this fragment's onActivityResult with request code 1028.
            // Any handler there must compare against this same value.
            startActivityForResult(i, 1028);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * enableAddreessLayout Method will display details of selected Contact.
     *
     * @return void.
     */
    private void enableAddreessLayout() {
    // productRegistration is not null-checked here. A row is only ever made visible and filled; a
    // field that is null leaves its row's visibility and earlier text as they were.
    if (productRegistration.getInvoiceBEContact() != null) {
        ll_contact_details.setVisibility(View.VISIBLE);
            EntityContact tempEntityContact = productRegistration.getInvoiceBEContact();
            if (tempEntityContact.getEmail() != null) {
                ll_contact_email.setVisibility(View.VISIBLE);
                // The " : " prefix separates the value from its label in the same row.
                txt_EmailValue.setText(" : " + tempEntityContact.getEmail());
            }
            if (tempEntityContact.getFirstName() != null) {
                ll_contact_firstname.setVisibility(View.VISIBLE);
                txtFirstNameValue.setText(" : " + tempEntityContact.getFirstName());
            }
            if (tempEntityContact.getLastName() != null) {
                ll_contact_lastname.setVisibility(View.VISIBLE);
                txtLastNameValue.setText(" : " + tempEntityContact.getLastName());
            }
            if (tempEntityContact.getPhone() != null) {
                ll_contact_phone.setVisibility(View.VISIBLE);
                String phondExt = "";
                if (tempEntityContact.getPhoneExt() != null) {
                    // The extension goes before the number with a dash, e.g. extension "12" and
                    // phone "5550100" give " : 12-5550100". A null extension adds nothing.
                    phondExt = tempEntityContact.getPhoneExt() + "-";
                }
                txtPhoneValue.setText(" : " + phondExt + tempEntityContact.getPhone());
            }
        }
}

    /**
     * 
     * removeSelectedContact method will just remove selected business contact.
     *
     * @return void.
     */
    private void removeSelectedContact() {
        if (productRegistration.getInvoiceBEContact() != null) {
            // The contact is replaced with an empty EntityContact rather than null, so the null
            // checks on getInvoiceBEContact() still pass afterwards and enableAddreessLayout would
            // make the details layout visible again.
            productRegistration.setInvoiceBEContact(new EntityContact());
            // Neither code is null-checked and this call is outside any try, so a null type or
            // code throws here. The match is case-insensitive, so "Dealer" also counts; a dealer
            // with a non-empty code gets Add plus Search, and anything else gets Search only.
            if (productRegistration.getInvoiceBETypeCode().equalsIgnoreCase("dealer")
                    && !productRegistration.getInvoiceBECode().equals("")) {
                enableAddSearchOpertaionIcons();
            } else {
                enableOnlySearchIcon();
            }
            // The row texts are cleared, but the individual row visibilities stay set. They are
            // hidden only through the parent ll_contact_details.
            txt_EmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            ll_contact_details.setVisibility(View.GONE);

        }

    }
    
    /**
     * 
     * displayClientSideValidationMessages Method will show client side validation
     * messages for required fields of Registration screen.
     *
     * @return void.
     */
    private void displayClientSideValidationMessages() {

        // The message texts are set on every call, whether or not the map says they should be
        // shown.
        registrationTypesValidation.setText(LocalizationHelper.getInstance().getLocaleMessage(
                RegistrationSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.local_label_registration_type_required),
                RegistrationSpecs
                        .getInstance()
                        .getActivityInstance()
                        .getResources()
                        .getString(
                                R.string.productRegistration_registrationType)));
        // The same resource string is used both as the message key and as its argument.
        invoiceBETypeCodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(
                RegistrationSpecs
                        .getInstance()
                        .getActivityInstance()
                        .getResources()
                        .getString(
                                R.string.productRegistration_invoiceBETypeCode),
                RegistrationSpecs
                        .getInstance()
                        .getActivityInstance().getResources()
                        .getString(
                                R.string.productRegistration_invoiceBETypeCode)));
        invoiceBECodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(
                RegistrationSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.productRegistration_invoiceBECode),
                RegistrationSpecs.getInstance().getActivityInstance().getResources()
                        .getString(R.string.productRegistration_invoiceBECode)));
        // A null or empty map leaves every message's visibility unchanged. A key that is absent
        // also leaves its message as it was.
        if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
            if (clientsidevalidateMap.containsKey("productRegistration_registrationType")) {
                // The null check stops a null Boolean from being unboxed. The message is hidden
                // only when the value is true; false or null shows it.
                if (clientsidevalidateMap.get("productRegistration_registrationType") != null
                        && clientsidevalidateMap
                                .get("productRegistration_registrationType")) {
                    registrationTypesValidation.setVisibility(View.GONE);
                } else {
                    registrationTypesValidation.setVisibility(View.VISIBLE);
                }

            }
            if (clientsidevalidateMap.containsKey("productRegistration_invoiceBETypeCode")) {
                if (clientsidevalidateMap.get("productRegistration_invoiceBETypeCode") != null
                        && clientsidevalidateMap
                                .get("productRegistration_invoiceBETypeCode")) {
                    invoiceBETypeCodeValidation.setVisibility(View.GONE);
                } else {
                    invoiceBETypeCodeValidation.setVisibility(View.VISIBLE);
                }

            }
            if (clientsidevalidateMap.containsKey("productRegistration_invoiceBECode")) {
                if (clientsidevalidateMap.get("productRegistration_invoiceBECode") != null
                        && clientsidevalidateMap
                                .get("productRegistration_invoiceBECode")) {
                    invoiceBECodeValidation.setVisibility(View.GONE);
                } else {
                    invoiceBECodeValidation.setVisibility(View.VISIBLE);
                }

            }
        }

    }

}
