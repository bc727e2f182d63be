package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import java.util.List;

import models.UserSessionInfo;

/**
 * Customer information step of product registration. It handles customer number and reference
 * lookup, customer type, address and contact actions, and feature-flag driven layout.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private Button btnSaveForm;
    private UserSessionInfo userSessionInfo;
    private RegistrationHelper registrationHelper;
    ProductRegistration productRegistration;
    /**
     * Entry codes for the customer type spinner, one per spinner position.
     */
    private String[] mCustomerTypeEntryCodes; // Customer Type entry code array

    protected int mPdiPageIndex;
    private String mSearchType;

    private LinearLayout layout_custNum;

    private Spinner customerTypeSpinner;
    private Spinner customerSubTypeSpinner;
    private Spinner localeSpinner;
    private Spinner addressTypeSpinner;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private RegistrationSummeryItem sectionHeader;

    private EditText customerNo;
    private EditText customerRef;
    private TextView txt_customer_info_icon;

    /** Address action icons **/
    private TextView removeAddressIcon;
    private TextView editAddressIcon;
    private TextView addAddressIcon;
    private TextView ref_removeAddressIcon;
    private TextView ref_editAddressIcon;
    private TextView ref_addAddressIcon;
    /** End address action icons **/


    private LinearLayout layoutCustomerAddress;
    private LinearLayout layoutCustomerName;
    private TextView custmr_cntct_validation;

    /** will display the TextView for Customer search icon  **/
    private TextView customerNoSearch;
    /** will display the TextView for Customer Reference search icon  **/
    private TextView customerRefSearch;
    /** will display the TextView for Customer Type **/
    private TextView customerTypeSinnerIcon;

    /** will display the TextView for Customer sub Type **/
    private TextView customerSubTypeSinnerIcon;

    /** will display the TextView for locale **/
    private TextView localeSpinnerIcon;

    /** will display the TextView for AddressType **/
    private TextView addressTypeSpinnerIcon;

    /** will display the TextView for CountryType **/
    private TextView countrySpinnerIcon;

    /** will display the TextView for stateType  **/
    private TextView stateSpinnerIcon;

    private LinearLayout ll_main_custmr_cntct;

    private TextView custmr_contact_search,custmr_contact_add,custmr_contact_edit,custmr_contact_remove;

    private RegistrationSummeryItem actionBarInfo;
    private int prevVisibleItem;
    LinearLayout phoneLayout;
    EditText reg_phone_ext_value;
    LinearLayout phoneTypeSpinnerLayout;
    View phoneSpinnerBorder;
    private EditText registration_edt_phoneNumer;
    View viewphonetrimble;

    /**
     * Builds the view, binds data, then wires listeners. Feature-dependent visibility is applied
     * last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.registration_new_customer_info, container, false);

        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("customer_infomation",null);
        setUpActionBar();
        // Views are bound before the section header and validation fields are set up, since those
        // steps run after intializeView.
        intializeView(view);
        setUpSectionHeader(view);
        initializeValidationFields();

        // The registration and session info are loaded before prePopulateData and setUpData run,
        // and before any listener below can read productRegistration.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

        setHasOptionsMenu(true);

        prePopulateData();
        setUpData();
        rearrangeDataBasedOnFlags(view);

        // The organization type cross-reference list is kept on the RegistrationSpecs singleton
        // and requested only while it is null. The MizeResponse callback leaves it unset, so a
        // later onCreateView requests it again.
        if(RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList()==null) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {


                @Override
                public void onEntityXrefCompleted(MizeResponse response) {

                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXrefResultsList) {

                    RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXrefResultsList);
                }
            };
            registrationHelper.doXrefServiceforUserOrganizationTypeValues(entityXrefListener);
        }


        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSaveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveRegistrationForm();

            }
        });

        txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer 360 opens only when the loaded customer has both an id and a code. Both
                // are passed as strings under CUSTOMER_ID and CUSTOMER_REF.
                if (productRegistration != null && productRegistration.getCustomer() !=null && productRegistration.getCustomer().getId()!= null && productRegistration.getCustomer().getCode() != null) {
                    Intent custmerIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), Customer360ViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CUSTOMER_ID", String.valueOf(productRegistration.getCustomer().getId()));
                    bundle.putString("CUSTOMER_REF", String.valueOf(productRegistration.getCustomer().getCode()));

                    custmerIntent.putExtras(bundle);
                    RegistrationSpecs.getInstance().getActivityInstance().startActivity(custmerIntent);
                }
            }
        });

        /** STATE SPINNER TOUCH LISTENER: requires a country to be selected first **/
        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Position 0 of the country spinner is treated as "no country selected". The state
                // list depends on the country, so the user is prompted instead.
                if (countrySpinner.getSelectedItemPosition() == 0)
                {
                    showDialogIfcountryEmpty();
                }
                else
                {
                    stateSpinner.performClick();
                }
                // Returning true consumes every touch on the state spinner, so its dropdown never
                // opens on its own. It opens only through performClick, and only once a country is
                // chosen.
                return true;
            }
        });

        customerNoSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSearchType = "Customer Number";
                // Each new search restarts paging at page 1 and resets the remembered scroll
                // position.
                mPdiPageIndex = 1; /** search starts from the first page **/
                prevVisibleItem = 0;
                getCustomerNumber(mPdiPageIndex);
            }
        });

        customerRefSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With the client feature and admin edit access, reference search also needs a
                // non-empty invoice business entity type code. Otherwise the tap does nothing.
                // Without that feature or access, search always runs.
                if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") &&
                AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_EDIT_REGISTERED_ADMIN",null,null)){

                    if(productRegistration.getInvoiceBETypeCode()!=null && !productRegistration.getInvoiceBETypeCode().isEmpty()) {
                        mSearchType = "Customer Reference";
                        mPdiPageIndex = 1; /** search starts from the first page **/
                        prevVisibleItem = 0;
                        getCustomerReference(mPdiPageIndex);
                    }
                }else{
                    mSearchType = "Customer Reference";
                    mPdiPageIndex = 1; /** search starts from the first page **/
                    prevVisibleItem = 0;
                    getCustomerReference(mPdiPageIndex);
                }
            }
        });

        customerTypeSinnerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customerTypeSpinner.performClick();
            }
        });

        removeAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCustomerAddress();
            }
        });
        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomerDetailsInEditMode();
            }
        });
        addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewCustomer();
            }
        });

        ref_removeAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCustomerAddress();
            }
        });

        ref_editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomerDetailsInEditMode();
            }
        });

        ref_addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCustomer();
            }
        });

        custmr_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact search needs a non-empty customer reference. Without one, the validation
                // message is shown and no search runs.
                if(customerRef!=null && customerRef.getText()!=null && customerRef.getText().toString()!=null && !customerRef.getText().toString().isEmpty()){
                    custmr_cntct_validation.setVisibility(View.GONE);
                    searchBusinessEntityContactsLookup();
                }else{
                    custmr_cntct_validation.setVisibility(View.VISIBLE);
                }
            }
        });

        custmr_contact_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationHelper.createNewCustomerContact();
            }
        });
        custmr_contact_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationHelper.retrieveContact(true);
            }
        });

        custmr_contact_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCustomerContactAddress();
            }
        });

        customerSubTypeSinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerSubTypeSpinner.performClick();
            }
        });

        localeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localeSpinner.performClick();
            }
        });

        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressTypeSpinner.performClick();
            }
        });

        countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countrySpinner.performClick();
            }
        });

        stateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same country check as the state spinner's touch listener, so the icon cannot
                // open the state list before a country is picked.
                if (countrySpinner.getSelectedItemPosition() == 0)
                {
                    showDialogIfcountryEmpty();
                }
                else
                {
                    stateSpinner.performClick();
                }
            }
        });

        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), customerNo, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String customerNoToSearch) {

                if(customerNoToSearch.length() !=0) {
                    // mCustomerTypeEntryCodes is indexed by spinner position, so the array must
                    // line up with the spinner entries. Position 0 and blank entry codes count as
                    // no customer type, and no lookup runs for them.
                    if ((customerTypeSpinner.getSelectedItemPosition() > 0) && (!mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].trim().equalsIgnoreCase(""))
                            && customerNo.getText() != null && customerNo.getText().toString().trim().length() != 0 && productRegistration!=null) {
                        if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getCode() != null) {

                            // The lookup runs only when the typed number differs from the loaded
                            // customer's code, ignoring case. Retyping the same code keeps the
                            // current customer.
                            if (!productRegistration.getCustomer().getCode().equalsIgnoreCase(customerNoToSearch)) {
                                txt_customer_info_icon.setVisibility(View.GONE);
                                getCustomerDetailsUsingCustCode();
                            }
                        } else {
                            txt_customer_info_icon.setVisibility(View.GONE);
                            getCustomerDetailsUsingCustCode();
                        }
                    }
                }
                else
                    txt_customer_info_icon.setVisibility(View.GONE);
            }

        },3500,false);


        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), customerRef, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String customerNoToSearch) {

                if(customerNoToSearch.length() !=0) {
                    if (customerRef.getText() != null && customerRef.getText().toString().trim().length() != 0 && productRegistration!=null) {
                        if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null) {

                            // The reference is compared with the loaded customer's business entity
                            // reference. The lookup is skipped when they match, ignoring case.
                            if (!productRegistration.getCustomer().getBusinessEntityReference().equalsIgnoreCase(customerNoToSearch)) {
                                getCustomerDetailsUsingCustCode();
                            }
                        } else {
                            getCustomerDetailsUsingCustCode();
                        }
                    }
                }

            }

        },3500,false);


        initBrandPropertiesObject();
        applyBranding(view);

        displayLocaleLabels(view);

        // Edit-mode handling is skipped while the related-edit new mode flag is set.
        if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE){
            checkForEditMode(view);
        }
        // This listener is attached only after prePopulateData, setUpData and checkForEditMode.
        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Icons depend on the selected type. If the type allows adding, all icons show
                // when it matches the loaded customer's type, otherwise only add and search. If it
                // does not allow adding, only search shows. Unlike the number watcher, position 0
                // is passed through here.
                if (registrationHelper.isCustomerCanAdd(mCustomerTypeEntryCodes[position])) {
                    if (productRegistration != null &&  productRegistration.getCustomer()!=null && productRegistration.getCustomer().getTypeCode()!= null  && mCustomerTypeEntryCodes.length > 0 && mCustomerTypeEntryCodes[position] != null && productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[position])) {
                        enableAllOpertaionIcons();
                    } else {
                        enableAddSearchOpertaionIcons();
                    }
                } else {
                    enableOnlySearchIcon();
                }

                // A blank type code or an empty customer number hides the name and address
                // sections instead of looking a customer up.
                if (!mCustomerTypeEntryCodes[position].trim().equalsIgnoreCase("") && customerNo.getText() != null && customerNo.getText().toString().trim().length() != 0) {
                    if (productRegistration != null) {
                        if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getTypeCode() != null) {
                            // The customer is fetched again only when the selected type differs
                            // from the loaded customer's type (trimmed, ignoring case).
                            if (!productRegistration.getCustomer().getTypeCode().trim().equalsIgnoreCase(mCustomerTypeEntryCodes[position].trim())) {
                                getCustomerDetailsUsingCustCode();
                            }

                        } else
                            getCustomerDetailsUsingCustCode();
                    }

                } else {
                    layoutCustomerName.setVisibility(View.GONE); /** hide customer name **/
                    layoutCustomerAddress.setVisibility(View.GONE); /** hide customer address  **/
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The customer contact section is shown only when this feature is included.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")){
            ll_main_custmr_cntct.setVisibility(View.VISIBLE);
        }
        // This feature hides the whole customer number row.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_DISABLE_CUSTOMER_CODE_LAYOUT")){
            layout_custNum.setVisibility(View.GONE);
        }

        disableEditTextHint();

        // With the client feature, the extension and phone type inputs are hidden and the phone
        // number field takes the full row width.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){

            reg_phone_ext_value.setVisibility(View.GONE);
            phoneTypeSpinnerLayout.setVisibility(View.GONE);
            phoneSpinnerBorder.setVisibility(View.GONE);

            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so these margins are not scaled by screen density.
            param1.setMargins(0,20,10,10);
            phoneLayout.setLayoutParams(param1);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0F);
            registration_edt_phoneNumer.setLayoutParams(param);
            // A null background removes the field's default underline.
            registration_edt_phoneNumer.setBackground(null);
            viewphonetrimble.setVisibility(View.VISIBLE);

        }
        // Runs after every feature-flag visibility change above, so it sees the final layout
        // state.
        showFieldsBasedOnScreenData();


        return view;
    }

}
