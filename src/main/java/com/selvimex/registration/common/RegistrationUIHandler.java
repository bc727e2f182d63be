/*
 * Fills the contact part of a registration's location-details view from the invoice business
 * entity contact, for display only. Email, first name, last name and phone each have a row that is
 * made visible only when its value is non-null. Rows are never hidden here, so their starting
 * visibility comes from the layout.
 */
package com.selvimex.registration.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;

/**
 * This is a helper class accepting bussiness logic related to RegistrationUI operations.
 */
public class RegistrationUIHandler {

    public void beAddressLayoutWithDetailsInViewMode(ProductRegistration productRegistration, View ll_registration_location_details)
    {
        // Does nothing if either the view or the registration is null.
        if((ll_registration_location_details != null) && (productRegistration != null))
        {

            LinearLayout ll_contact_details = (LinearLayout) ll_registration_location_details.findViewById(R.id.ll_contact_details);
            LinearLayout ll_contact_email = (LinearLayout) ll_registration_location_details.findViewById(R.id.ll_contact_email);
            LinearLayout ll_contact_firstname = (LinearLayout) ll_registration_location_details.findViewById(R.id.ll_contact_firstname);
            LinearLayout ll_contact_lastname = (LinearLayout) ll_registration_location_details.findViewById(R.id.ll_contact_lastname);
            LinearLayout ll_contact_phone = (LinearLayout) ll_registration_location_details.findViewById(R.id.ll_contact_phone);

            TextView txt_EmailValue = (TextView) ll_registration_location_details.findViewById(R.id.txt_contact_EmailValue);
            TextView txtFirstNameValue = (TextView) ll_registration_location_details.findViewById(R.id.txt_contact_FirstNameValue);
            TextView txtLastNameValue = (TextView) ll_registration_location_details.findViewById(R.id.txt_contact_LastNameValue);
            TextView txtPhoneValue = (TextView) ll_registration_location_details.findViewById(R.id.txt_contact_PhoneValue);


            // Only the invoice contact is shown; with none, the whole contact block keeps the
            // visibility the layout gave it.
            if (productRegistration.getInvoiceBEContact() != null) {
                ll_contact_details.setVisibility(View.VISIBLE);
                EntityContact tempEntityContact = productRegistration.getInvoiceBEContact();
                if (tempEntityContact.getEmail() != null) {
                    ll_contact_email.setVisibility(View.VISIBLE);
                    // Each value is shown after a " : " separator.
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
                    // An extension is placed before the number with a dash: extension "12" and
                    // phone "5550100" show " : 12-5550100". Without an extension only the number
                    // follows the separator, and with no phone the row stays as the layout set it
                    // even if an extension exists.
                    txtPhoneValue.setText(" : " + ((tempEntityContact.getPhoneExt() != null) ? tempEntityContact.getPhoneExt() + "-" : "") + tempEntityContact.getPhone());
                }

            }
        }

    }
}
