package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer information screen for support service entities.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

    Spinner customerTypeSpinner, customerSubTypeSpinner, localeSpinner, addressTypeSpinner, countrySpinner, stateSpinner;
    private ServiceEntity serviceEntity;

    private SupportSummaryDomain sectionHeader;

    EditText customerNoEditTxt, customerName, customerEmail, customerAddressLine1, customerAddressLine2, customerAddressLine3;
    TextView custmrNameValue;
    EditText customerCity, customerZipCode;
    TextView customerTypeSpinnerIcon, customerNoSearchIcon, cusSubTypeSpinnerIcon, localeSpinnerIcon, addressTypeSpinnerIcon, countrySpinnerIcon, stateSpinnerIcon;


    EditText cusRefEditTxt;
    LinearLayout ll_customer_contact_name, ll_customer_contact_details;
    EditText linkMTPCaseEditTxt;
    EditText et_customer_id_criteria;

    EditText partnerCRMCaseValue;

    TextView txtcustmrAddrssValue;

    /**
     * Selects which set of status rules checkForEditMode and handleFieldsBasedOnStatus apply.
     */
    private boolean isTRIMBLE_Client = false;
    /**
     * Set to true by checkForEditMode just before fields are locked. It is read only to decide
     * whether the labels are greyed.
     */
    private boolean isDisabledTextColor = false;

    /**
     * Checked in setData before enabling all operation icons when the customer name is shown in
     * the address field.
     */
    private boolean isCustomerCanAddEditDelete = false;

    private SupportSummaryDomain actionBarInfo;


    private void setUpActionBar()
    {
        // The feature flag decides both the title source and where the back arrow leads. With it,
        // the back arrow goes to the "summery" fragment through the action handler. Without it, a
        // new SupportNewSummeryFragment is placed in the container.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            String sectionTitle = "";
            // The title comes from actionBarInfo when it has summary items, otherwise from
            // sectionHeader. actionBarInfo must be non-null on this path.
            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0)
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
            else
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
            // Copy mode and new mode keep separate static action bar views, so the same wiring is
            // repeated on whichever activity is active.
            if(SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(sectionTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                // Tapping the title opens the section spinner, the same as tapping the spinner
                // itself.
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(sectionTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }else{
            if(SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                // Without the feature flag the title is always the fixed customer string, whatever
                // the section header holds.
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));

                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragButtons = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragButtons);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));

                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragButtons = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragButtons);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment is registered as current before server-side validation messages are shown.
        NavigationHandler.getInstance().setCurrentFragment(this);

        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        // Runs the same copy step as save and submit, after the keyboard is hidden, so leaving the
        // screen also passes through it.
        assignValuesToGlobalReference();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean handled = true;
        // Only save or submit that passes client-side validation returns true. Every other item
        // returns false, including the ones acted on below.
        if (item.getItemId() == R.id.support_save) {
            // The copy step runs before validation, so validation sees what was just copied. If
            // validation fails, nothing is saved or submitted.
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                // The refresh flag is set before the save or submit call starts.
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else
                handled = false;

        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else
                handled = false;

        } else {
            // These items act on the entity but still end with handled set to false.
            if (item.getItemId() == R.id.support_create_so) {
                SupportActionHandler.getInstance().createServiceOrder(serviceEntity);

            }else if (item.getItemId() == R.id.support_create_sq) {
                SupportActionHandler.getInstance().createServiceQuote(serviceEntity);

            }else if (item.getItemId() == R.id.support_create_claim) {
                SupportActionHandler.getInstance().createClaim(serviceEntity);

            }else if (item.getItemId() == R.id.support_create_po) {
                SupportActionHandler.getInstance().requestGeneratePartsOrder();

            }else if (item.getItemId() == R.id.support_create_return) {
                SupportActionHandler.getInstance().requestGeneratePartsReturn();

            }else if (item.getItemId() == R.id.support_copy) {
                // Copy, delete, reopen and print act on the entity held by SupportProductDetails,
                // not on this fragment's serviceEntity.
                SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                SupportActionHandler.getInstance().openInCopyMode();

            }else if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

            }else if (item.getItemId() == R.id.support_reopen) {
                SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());

            }else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());

            }
            handled=false;
        }

        return handled;
    }

    private void checkForEditMode(View view) {

        // Fields are locked only in edit mode or during a submit action, and only when the entity
        // and its status are present. A new entity stays editable.
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (isTRIMBLE_Client) {
                // Under the client flag only Draft and Additional Info Required keep the fields
                // editable. Status is compared case-insensitively.
                if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))
                {
                    // The flag must be set before handleFieldsBasedOnStatus runs, because that
                    // method greys the labels only when the flag is true.
                    isDisabledTextColor = true;
                    handleFieldsBasedOnStatus(view);
                }
            } else {
                // Java binds && tighter than ||, so this reads as (status is neither Draft nor
                // NeedInfo) OR (locked by another user). A record locked by someone else is made
                // read-only even in Draft or NeedInfo. Under the client flag no lock check is
                // made.
                if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                       || SupportActionHandler.getInstance().lockedByOtherUser) {
                    isDisabledTextColor = true;
                    handleFieldsBasedOnStatus(view);
                }
            }
        }
    }

    private void handleFieldsBasedOnStatus(View view) {

        TextView customerTypeTxt = view.findViewById(R.id.customerTypeTxt);
        TextView customerNoTxt = view.findViewById(R.id.customerNoTxt);
        TextView cusRefNoTxt = view.findViewById(R.id.cusRefNoTxt);
        TextView cusSubtype = view.findViewById(R.id.cusSubtype);
        TextView su_new_txt_email = view.findViewById(R.id.su_new_txt_email);
        TextView su_new_txt_customer_name = view.findViewById(R.id.su_new_txt_customer_name);
        TextView localeTxt = view.findViewById(R.id.localeTxt);
        TextView addressTypeTxt = view.findViewById(R.id.addressTypeTxt);
        TextView addressLine1Txt = view.findViewById(R.id.addressLine1Txt);
        TextView addressLine2Txt = view.findViewById(R.id.addressLine2Txt);
        TextView addressLine3Txt = view.findViewById(R.id.addressLine3Txt);
        TextView cityTxt = view.findViewById(R.id.cittTxt);
        TextView su_new_txt_zip_code = view.findViewById(R.id.su_new_txt_zip_code);
        TextView su_new_text_country = view.findViewById(R.id.su_new_text_country);
        TextView su_new_txt_state_provision = view.findViewById(R.id.su_new_txt_state_provision);

        // Customer type and number are disabled whatever the status, and their icons are removed
        // so they cannot be opened.
        customerTypeSpinner.setEnabled(false);
        customerTypeSpinnerIcon.setVisibility(View.GONE);
        customerNoEditTxt.setEnabled(false);
        customerNoSearchIcon.setVisibility(View.GONE);

        // Only the customer reference field depends on status here. Under the client flag it is
        // locked for the listed statuses, and Resolved counts only when the category is not
        // SupportRequest. Without the flag the reference, BE code and name are always locked once
        // this method runs.
        if (isTRIMBLE_Client) {
            if ((!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest") && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved"))
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Denied")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Expired")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Approved")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")) {

                    nonEditableCustRefField();
            }
        } else {

            nonEditableCustRefField();
            nonEditableCustBECode();
            nonEditableCustName();
        }
        // Greying is only visual. The controls below are disabled whether or not this block runs.
        if(isDisabledTextColor){
//Customer type
            customerTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer type
//Customer No
            customerNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer No
            customerNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer No
//Customer Subtype
            cusSubtype.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer Subtype

//Customer email
            su_new_txt_email.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerEmail.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

//Customer name
            su_new_txt_customer_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//locale
            localeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//locale

//Address type
            addressTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Address type

//address line1
            addressLine1Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//address line2
            addressLine2Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//address line3
            addressLine3Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

//city
            cityTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerCity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//zip code
            su_new_txt_zip_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerZipCode.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//Country
            su_new_text_country.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//state
            su_new_txt_state_provision.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        // From here every remaining customer and address control is disabled on every call, along
        // with the link case and partner CRM fields.
        customerSubTypeSpinner.setEnabled(false);
        cusSubTypeSpinnerIcon.setVisibility(View.GONE);

        customerEmail.setEnabled(false);

        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.GONE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.GONE);

        customerAddressLine1.setEnabled(false);
        customerAddressLine2.setEnabled(false);
        customerAddressLine3.setEnabled(false);

        customerCity.setEnabled(false);
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.GONE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.GONE);
        nonEditableLinkMTPCaseField();
        nonEditablePartnerCRMField();
    }

    private void setData() {
        try {
            if (serviceEntity != null) {
                // Only the first service request and its first product are read. Any further
                // requests or products are ignored.
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                    if (serviceEntityRequest != null && serviceEntityRequest.getProduct().size() > 0) {

                        ServiceEntityRequestProduct product = serviceEntityRequest.getProduct().get(0);
                        if (product != null) {
                            cusRefEditTxt.setText(product.getCustomerBEReference());
                            custmrNameValue.setText(product.getCustomerBEName());
                            et_customer_id_criteria.setText(product.getCustomerBECode());

                            // Enable the customer edit or search icon
                            enableToolBoxOfCustomerAndAddress(product.getCustomerAddress());

                            if(product.getCustomerBEName()!=null)
                            {
                                // With this feature the contact-name row is hidden and the name
                                // moves into the address field. That happens only when there is no
                                // address, and only then are all operation icons enabled, if the
                                // user may add, edit and delete.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS"))
                                {
                                    ll_customer_contact_name.setVisibility(View.GONE);
                                    // Contact name is hidden, so the customer name is shown in the address field
                                    if (product.getCustomerAddress() == null && product.getCustomerBEName() != null){
                                        txtcustmrAddrssValue.setText(product.getCustomerBEName());
                                        if(isCustomerCanAddEditDelete)
                                        {
                                            enableAllOpertaionIcons();
                                        }
                                    }

                                }else {
                                    ll_customer_contact_name.setVisibility(View.VISIBLE);
                                }
                                // custmrNameValue is set here a second time, and was already set
                                // above. This call also makes it visible, which happens only for a
                                // non-null name.
                                custmrNameValue.setVisibility(View.VISIBLE);
                                custmrNameValue.setText(product.getCustomerBEName());
                            }

                            // This only ever shows the details block. An empty or null name leaves
                            // the block as it was and never hides it.
                            if(product.getCustomerBEName()!=null && !product.getCustomerBEName().isEmpty()){
                                ll_customer_contact_details.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
                // Null values are skipped, so these fields keep whatever text they already had.
                if (serviceEntity.getEntityReference() != null) {
                    partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                }
                if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                    linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address goes onto the first product of the first request. When the request, the product
     * list or the product is missing, a new local object takes its place, and the address is set
     * on that.
     */
    private void assignEntityAddressToGlobalReference(EntityAddress entityAddress) {
        if (serviceEntity != null) {
            ServiceEntityRequest serviceEntityRequest = null;
            // The request list itself must be non-null. Only an empty list or a null first entry
            // falls back to a new request.
            if (serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null)
                serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
            else
                serviceEntityRequest = new ServiceEntityRequest();
            List<ServiceEntityRequestProduct> productList = null;
            if (serviceEntityRequest.getProduct() != null)
                productList = serviceEntityRequest.getProduct();
            else
                productList = new ArrayList<ServiceEntityRequestProduct>();
            ServiceEntityRequestProduct product = null;
            if (productList != null && productList.size() > 0)
                product = productList.get(0);
            else
                product = new ServiceEntityRequestProduct();
            product.setCustomerAddress(entityAddress);

        }
    }
}
