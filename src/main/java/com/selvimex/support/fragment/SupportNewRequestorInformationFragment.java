package com.selvimex.support.fragment;

import android.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

// Requestor information screen of the support flow.
public class SupportNewRequestorInformationFragment extends Fragment {


    /**
     * Static and final, so every instance shares this one fixed value, and nothing can reassign
     * it.
     */
    private static final String ORGANIZATION_TYPE = "company";
    private SupportHelper supportHelper;
    TextView tv_cc_home_section_name ;
    private UserSessionInfo userSessionInfo;
    private ActionBarSpinner tv_spinner;
    private BusinessEntity[]childBusinessEntityArray;
    private ServiceEntity serviceEntity;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    private HashMap<String, Boolean> clientsidevalidateMap;
    HashMap<String,TextView>validateMap;
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private LinearLayout ll_base_save_layout,ll_save_submit,ll_contact_details,ll_contact,ll_requistortype,reqNoSearchLayout,requestorNoSearchLayout,
            requestorSpinnerLayout,ll_requestor_address,ll_shippingAddress,ll_requestor_name,ll_requester_contact_extension_extn02Code,ll_contact_firstname,ll_contact_lastname,
            ll_contact_phone,ll_contact_mobile,ll_contact_email,ll_prefContactMethod,ll_shipping_address_et;
    TextView txtRequestorContact,txtShippingAddress,txtPhoneField,txtMobileField, txt_contact_search,txt_shipping_address_search,txt_add_address_icon,txt_remove_address_icon,txt_edit_address_icon,requester_contact_extn02Code_field,requester_contact_extn02Code_mandatory
            ,requestorNoTxt,requestorInfoHeader,nameTxt;
    private TextView requestorTypeTxt;
    private String[] childBusinessEntityCodes;
    private String [] childBusinessEntityTypesCodes;
    private String [] childBusinessEntityNames;
    Spinner requestorTypeSpinner,requestorNoSpinner;
    EditText requestorNoEditTxt;
    /**
     * These lookup file names are instance finals, not static, so each fragment holds its own copy
     * of the same constant names.
     */
    public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "support_lookup_search_requester_contact.json";
    public final String LABEL_LOOKUP_SHIPPING_ADDRESS_JSON = "support_lookup_search_shipping_address.json";
    TextView requestorCodeValidation,requestorContactvalidation,requestorTypeValidation,shippingAddressValidation,nameValue,addressValue,contact_extn02CodeValidation,shippingAddressValue;
    TextView requestorTypeSpinnerIcon,requestorNoSpinnerIcon,requestorNoSearchIcon,requestorNoSearchClearIcon,rightArrowIcon,leftArrowIcon,contact_extn02Code_requestorNoSearchIcon,contact_extn02Code_et_close_btn,shipping_add_et_close_btn;
    Button btnSave,btnSubmit;
    RelativeLayout rl_requester_contact_tools;
    EditText et_contact_criteria,et_requester_contact_extn02Code_value,et_shipping_address_criteria;
    TextView txtPhoneValue,txtMobileValue,txtEmailValue,txprefContactMethodValue,txtLastNameValue,txtFirstNameValue;
    TextView txtprefContactMethod;
    /**
     * Unlike the two lookup names above, this field is not final, so its value can differ from the
     * literal shown here by the time it is read.
     */
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON = "support_lookup_search_customer.json";
    /**
     * The page index counts from 1, not 0.
     */
    protected int mPdiPageIndex = 1;



    /////Alternate_contact////

    private LinearLayout ll_contact_details_alt,ll_contact_firstname_alt,ll_contact_lastname_alt,ll_alternate_contact,ll_contact_email_alt,ll_prefContactMethod_alt
            ,ll_contact_phone_alt,ll_contact_mobile_alt;
    private TextView txtRequestorAlternateContact;
    private TextView txtPhoneField_alt,txt_contact_search_alt,txt_add_address_icon_alt,txt_remove_address_icon_alt;
    private TextView txtPhoneValue_alt,txtMobileValue_alt,txtEmailValue_alt,txprefContactMethodValue_alt,txtLastNameValue_alt,txtFirstNameValue_alt;
    private TextView txtprefContactMethod_alt;
    private TextView et_contact_criteria_alt;
    private TextView txt_edit_address_icon_alt;
    RelativeLayout rl_requester_contact_tools_alt;
    /**
     * Each flag starts false and each color code starts at 0, the defaults until something assigns
     * them. The general flag and color come first, then the pair for the requestor type spinner,
     * then the pair for the requestor number spinner.
     */
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforrequestorTypeSpinner = false;
    boolean isNonEditableCatalogforrequestorNoSpinner = false;
    int nonEditableColorCode = 0;
    int nonEditableColorCodeforRequestorTypeSpinner = 0;
    int nonEditableColorCodeforrequestorNoSpinner = 0;
    boolean isTRIMBLE_Client = false;
    /**
     * Starts as an empty string rather than null before any search type is chosen.
     */
    private String mSearchType = "";
    private int prevVisibleItem = 0;

}
