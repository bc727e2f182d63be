package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Requestor information screen: shows primary and alternate contact details,
 * builds the section header and menu handling, and launches the requestor
 * lookup search.
 */
public class SupportNewRequestorInformationFragment extends Fragment {
    private LinearLayout ll_contact_firstname, ll_contact_lastname, ll_contact_mobile, ll_contact_email, ll_contact_details, ll_contact_phone, ll_prefContactMethod, ll_contact_firstname_alt, ll_contact_lastname_alt, ll_contact_mobile_alt, ll_contact_email_alt, ll_contact_details_alt, ll_contact_phone_alt, ll_prefContactMethod_alt;
    private TextView txt_contact_search_alt, txt_add_address_icon_alt, txt_edit_address_icon_alt, txt_remove_address_icon_alt;
    TextView txt_edit_address_icon;
    TextView txt_remove_address_icon;
    TextView txtMobileValue, txtFirstNameValue, txtLastNameValue, txtEmailValue, txtPhoneValue, txprefContactMethodValue;
    private TextView txtMobileValue_alt, txtFirstNameValue_alt, txtLastNameValue_alt, txtEmailValue_alt, txtPhoneValue_alt, txprefContactMethodValue_alt;
    EditText requestorNoEditTxt;
    Spinner requestorTypeSpinner;
    private ServiceEntity serviceEntity;
    private SupportSummaryDomain sectionHeader;
    private ActionBarSpinner tv_spinner;
    TextView tv_cc_home_section_name, requestorInfoHeader;
    private SupportSummaryDomain actionBarInfo;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON;
    /**
     * Defaults to false, so rows use the " : " prefixed, separate-name layout unless this is set
     * before the contact rows are filled.
     */
    boolean isTRIMBLE_Client = false;

    private void enableAddSearchOpertaionIconsForAltContact() {
        RelativeLayout.LayoutParams alternate_Search_Params = (RelativeLayout.LayoutParams) txt_contact_search_alt.getLayoutParams();
        RelativeLayout.LayoutParams alternate_add_params = (RelativeLayout.LayoutParams) txt_add_address_icon_alt.getLayoutParams();
        // The search icon gives up the right edge to the add icon. This layout change happens
        // whatever the entity status is; only visibility depends on status.
        alternate_Search_Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alternate_add_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Icons change only while the status is neither "Resolved" nor "Pending", compared without
        // regard to case. Otherwise their current visibility is kept.
        if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending"))) {
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.GONE);
            txt_remove_address_icon_alt.setVisibility(View.GONE);
        }
    }

    private void enableAllOpertaionIconsForAltContact() {
        RelativeLayout.LayoutParams alternate_add_params = (RelativeLayout.LayoutParams) txt_add_address_icon_alt.getLayoutParams();
        RelativeLayout.LayoutParams alternate_remove_params = (RelativeLayout.LayoutParams) txt_remove_address_icon_alt.getLayoutParams();
        RelativeLayout.LayoutParams alternate_edit_params = (RelativeLayout.LayoutParams) txt_contact_search_alt.getLayoutParams();
        // With all operations available, the remove icon takes the right edge and the search and
        // add icons lose it.
        alternate_remove_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alternate_edit_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alternate_add_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending"))) {
            txt_remove_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.VISIBLE);
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
        }
    }

    private void enableSelectedAddress() {
        EntityContact tempEntityContact;

        if (serviceEntity != null) {
            // Without a requester contact nothing is touched, so the rows and the details block
            // keep whatever state they already had.
            if (serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null) {
                tempEntityContact = serviceEntity.getRequester().getContact();
                // Email, phones and preferred method are hidden when null or empty. First and last
                // names are checked only for null, so an empty name still shows its row.
                if (tempEntityContact.getEmail() != null && !tempEntityContact.getEmail().isEmpty()) {
                    ll_contact_email.setVisibility(View.VISIBLE);
                    // For the Trimble client the email is shown without the " : " prefix used by
                    // the other rows.
                    if (isTRIMBLE_Client) {
                        txtEmailValue.setText(tempEntityContact.getEmail());
                    } else {
                        txtEmailValue.setText(" : " + tempEntityContact.getEmail());
                    }

                } else {
                    ll_contact_email.setVisibility(View.GONE);
                }
                if (tempEntityContact.getAlternatePhone() != null && !tempEntityContact.getAlternatePhone().isEmpty()) {
                    ll_contact_mobile.setVisibility(View.VISIBLE);
                    if (tempEntityContact.getAlternatePhoneExt() != null && !tempEntityContact.getAlternatePhoneExt().isEmpty()) {
                        // The extension is added after two spaces with a localized label, for
                        // example " : 5550100  <ext label> : 12".
                        txtMobileValue.setText(" : " + tempEntityContact.getAlternatePhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getAlternatePhoneExt());
                    } else {
                        txtMobileValue.setText(" : " + tempEntityContact.getAlternatePhone());
                    }

                } else {
                    ll_contact_mobile.setVisibility(View.GONE);
                }
                if (tempEntityContact.getPreferredContactMethod() != null && !tempEntityContact.getPreferredContactMethod().isEmpty()) {
                    ll_prefContactMethod.setVisibility(View.VISIBLE);
                    txprefContactMethodValue.setText(" : " + tempEntityContact.getPreferredContactMethod());
                } else {
                    ll_prefContactMethod.setVisibility(View.GONE);
                }
                if (isTRIMBLE_Client) {
                    // For the Trimble client both names share the first-name row and the last-name
                    // row is hidden. A first name of "Ann" with a null last name shows "Ann ".
                    if (tempEntityContact.getFirstName() != null || tempEntityContact.getLastName() != null) {
                        ll_contact_firstname.setVisibility(View.VISIBLE);
                        ll_contact_lastname.setVisibility(View.GONE);
                        String tempName = (tempEntityContact.getFirstName() != null ? tempEntityContact.getFirstName() + " " : "") + (tempEntityContact.getLastName() != null ? tempEntityContact.getLastName() : "");
                        txtFirstNameValue.setText(tempName);
                    }
                } else {
                    // These rows are only ever shown here, never hidden. A row made visible for an
                    // earlier contact stays visible if the new contact has a null name.
                    if (tempEntityContact.getFirstName() != null) {
                        ll_contact_firstname.setVisibility(View.VISIBLE);
                        txtFirstNameValue.setText(" : " + tempEntityContact.getFirstName());
                    }
                    if (tempEntityContact.getLastName() != null) {
                        ll_contact_lastname.setVisibility(View.VISIBLE);
                        txtLastNameValue.setText(" : " + tempEntityContact.getLastName());
                    }
                }

                if (tempEntityContact.getPhone() != null && !tempEntityContact.getPhone().isEmpty()) {
                    ll_contact_phone.setVisibility(View.VISIBLE);
                    if (tempEntityContact.getPhoneExt() != null && !tempEntityContact.getPhoneExt().isEmpty()) {
                        txtPhoneValue.setText(" : " + tempEntityContact.getPhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getPhoneExt());
                    } else {
                        txtPhoneValue.setText(" : " + tempEntityContact.getPhone());
                    }

                } else {
                    ll_contact_phone.setVisibility(View.GONE);
                }

                // setOnClickListener replaces any earlier listener, so calling this method again
                // does not stack handlers.
                txt_edit_address_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retrieveContact();
                    }
                });

                txt_remove_address_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSelectedContact();

                    }
                });
                // The details block is shown only after every row has been set up for this
                // contact.
                ll_contact_details.setVisibility(View.VISIBLE);
            }
        }

    }

    private void enableSelectedAltenateAddress() {
        if (serviceEntity != null) {

            // Only the first party is used as the alternate contact. Any further parties are
            // ignored.
            if (serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0 && serviceEntity.getParties().get(0) != null) {
                ServiceEntityParty serviceEntityParty = serviceEntity.getParties().get(0);

                if (serviceEntityParty.getPartyContact() != null) {
                    EntityContact tempEntityContact = serviceEntityParty.getPartyContact();
                    if (tempEntityContact.getEmail() != null && !tempEntityContact.getEmail().isEmpty()) {
                        ll_contact_email_alt.setVisibility(View.VISIBLE);
                        txtEmailValue_alt.setText(" : " + tempEntityContact.getEmail());
                    } else {
                        ll_contact_email_alt.setVisibility(View.GONE);
                    }
                    if (tempEntityContact.getAlternatePhone() != null && !tempEntityContact.getAlternatePhone().isEmpty()) {
                        ll_contact_mobile_alt.setVisibility(View.VISIBLE);
                        if (tempEntityContact.getAlternatePhoneExt() != null && !tempEntityContact.getAlternatePhoneExt().isEmpty()) {
                            txtMobileValue_alt.setText(" : " + tempEntityContact.getAlternatePhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getAlternatePhoneExt());
                        } else {
                            txtMobileValue_alt.setText(" : " + tempEntityContact.getAlternatePhone());
                        }
                    } else {
                        ll_contact_mobile_alt.setVisibility(View.GONE);
                    }
                    if (tempEntityContact.getPreferredContactMethod() != null && !tempEntityContact.getPreferredContactMethod().isEmpty()) {
                        ll_prefContactMethod_alt.setVisibility(View.VISIBLE);
                        txprefContactMethodValue_alt.setText(" : " + tempEntityContact.getPreferredContactMethod());
                    } else {
                        ll_prefContactMethod_alt.setVisibility(View.GONE);
                    }
                    // The alternate contact has no Trimble variant. Names always use the " : "
                    // prefix and separate rows, and these rows are only shown here, never hidden.
                    if (tempEntityContact.getFirstName() != null) {
                        ll_contact_firstname_alt.setVisibility(View.VISIBLE);
                        txtFirstNameValue_alt.setText(" : " + tempEntityContact.getFirstName());
                    }
                    if (tempEntityContact.getLastName() != null) {
                        ll_contact_lastname_alt.setVisibility(View.VISIBLE);
                        txtLastNameValue_alt.setText(" : " + tempEntityContact.getLastName());
                    }
                    if (tempEntityContact.getPhone() != null && !tempEntityContact.getPhone().isEmpty()) {
                        ll_contact_phone_alt.setVisibility(View.VISIBLE);
                        if (tempEntityContact.getPhoneExt() != null && !tempEntityContact.getPhoneExt().isEmpty()) {
                            txtPhoneValue_alt.setText(" : " + tempEntityContact.getPhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getPhoneExt());
                        } else {
                            txtPhoneValue_alt.setText(" : " + tempEntityContact.getPhone());
                        }
                    } else {
                        ll_contact_phone_alt.setVisibility(View.GONE);
                    }

                    txt_edit_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retrieveAlternateContact();
                        }
                    });

                    txt_remove_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSelectedAlternateContact();

                        }
                    });
                    ll_contact_details_alt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering as the current fragment on every resume lets navigation handling target this
        // screen after returning from another one.
        NavigationHandler.getInstance().setCurrentFragment(this);
        // Validation messages are shown again because the views may have been rebuilt since the
        // last save or submit attempt.
        displayClientSideValidationMessages();
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        // Writing the field values back on pause keeps edits in the shared entity when the user
        // moves to another section or leaves the screen.
        assignValuesToGlobalReference();
    }

    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        requestorInfoHeader = (TextView) view.findViewById(R.id.requestorInformationHeader);
        // The feature flag picks the source of navigation items. When on, the header and spinner
        // come from sectionHeader and actionBarInfo. When off, they come from the child items map
        // under the "request" key.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            requestorInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            // tv_cc_home_section_name is not assigned in this method, so it must already be bound
            // before this call.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);

                // This listener also fires when the user picks the item that is already selected,
                // so re-choosing the current section still navigates. The position indexes the
                // same summary list that the adapter was built from.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                // With no summary items there is nothing to drop down, so the header loses its
                // compound drawables and gets no tap listener.
                requestorInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapterSpinner);
            }
            // Unlike the flagged branch, this listener is attached even when no "request" items
            // were found and no adapter was set.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is resolved against the "request" list at selection time, not
                    // against a copy taken when the adapter was built.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and submit return true only when client-side validation passed. Every other item
        // returns false, including those that were handled.
        super.onOptionsItemSelected(item);
        boolean isValid = true;
        if (item.getItemId() == R.id.support_save) {
            // The screen's values are copied into the entity before validation so that the check
            // and the save see the user's latest edits.
            assignValuesToGlobalReference();
            isValid = SupportActionHandler.getInstance().clientSideValidation();
            if (isValid) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                displayClientSideValidationMessages();
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            isValid = SupportActionHandler.getInstance().clientSideValidation();
            if (isValid) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                displayClientSideValidationMessages();
            }
        } else {
            if (item.getItemId() == R.id.support_create_so) {
                SupportActionHandler.getInstance().createServiceOrder(serviceEntity);

            } else if (item.getItemId() == R.id.support_create_sq) {
                SupportActionHandler.getInstance().createServiceQuote(serviceEntity);

            } else if (item.getItemId() == R.id.support_create_claim) {
                SupportActionHandler.getInstance().createClaim(serviceEntity);

            } else if (item.getItemId() == R.id.support_create_po) {
                SupportActionHandler.getInstance().requestGeneratePartsOrder();

            } else if (item.getItemId() == R.id.support_create_return) {
                SupportActionHandler.getInstance().requestGeneratePartsReturn();

            } else if (item.getItemId() == R.id.support_copy) {
                // Copy, delete, reopen and print act on the entity held by SupportProductDetails,
                // not on this fragment's serviceEntity field.
                SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                SupportActionHandler.getInstance().openInCopyMode();

            } else if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

            } else if (item.getItemId() == R.id.support_reopen) {
                SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());

            } else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            }
            isValid = false;
        }

        return isValid;
    }
    /*
    TO get requestor No lookup search
     */

    protected void getRequestorNumber(int pageIndex) {

        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> lstSearchAttributes;
            lstSearchAttributes = new ArrayList<>();
            SearchRequestAttribute searchAttribute;
            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setName("search_text");
            searchAttribute.setValue(requestorNoEditTxt.getText().toString());
            searchAttribute.setCondition("CONTAINS");
            lstSearchAttributes.add(searchAttribute);


            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setName("master_TypeCode");
            // With no type catalog loaded, the type attribute is still added with condition IN but
            // no value is set on it.
            if (reqTypeCatalogEntryCacheses != null) {
                // An empty entry code stands for every requestor type. The loop starts at index 1
                // and joins each later entry's code with commas, so entries 1..3 with codes A, B,
                // C give "A,B,C".
                String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (locationType.equalsIgnoreCase("")) {
                    // an empty code means "all types": join every other entry's code
                    String codes = "";
                    if (reqTypeCatalogEntryCacheses.size() > 1) {
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        // Drops the trailing comma from the last append. The size > 1 check
                        // guarantees at least one code was appended, so the string is never empty
                        // here.
                        codes = codes.substring(0, codes.length() - 1);
                    }
                    searchAttribute.setValue(codes);
                } else {

                    searchAttribute.setValue(locationType);
                }
            }
            searchAttribute.setCondition("IN");
            lstSearchAttributes.add(searchAttribute);

            // The business entity attribute is added only when this feature is included. The "*"
            // value with condition RANGE is passed through exactly as written.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_ADD_MASTER_BUSINESS_ENTITY_REFERENCE_ATTRIBUTE")) {
                searchAttribute = new SearchRequestAttribute();
                searchAttribute.setName("master_BusinessEntityReference");
                searchAttribute.setValue("*");
                searchAttribute.setCondition("RANGE");
                lstSearchAttributes.add(searchAttribute);
            }

            searchRequest.setAttributes(lstSearchAttributes);
            searchRequest.setEntityName("BusinessEntityLookup");

            // The sub-container ID is set to the current container ID before the lookup activity
            // starts.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            Intent lookupSearchResult = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            // The asset named by LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON is read and passed to the
            // result screen as its JSON content.
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            lookupSearchResult.putExtras(mBundle);
            // The lookup result comes back through this fragment's onActivityResult with request
            // code 1023, so any handler must check for the same number.
            startActivityForResult(lookupSearchResult, 1023);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
