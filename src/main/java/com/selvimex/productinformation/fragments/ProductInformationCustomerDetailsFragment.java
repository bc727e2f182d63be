/*
 * Fragment that shows one product's customer details (type, code, reference, name, preferred
 * address and contact person) as one page in a set of product-information pages. onCreateView
 * drives everything: it binds the views, copies the product registration and product serial from
 * the hosting activity's shared helper, wires the toolbar back arrow and the previous/next arrows,
 * applies localized labels, fills the values, shows the page position, and finally hides rows
 * listed in branding screen data. A feature-access flag decides where the values come from: the
 * registration's customer plus the registration's own serial, or the standalone product serial.
 * The hosting activity and the paging ProductInformationViewFragment are reached through their
 * static getInstance accessors, so both must exist before this view is created.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationCustomerDetailsFragment extends Fragment {
    /**
     * Label for the customer-type row; it is kept as a field, unlike most labels, because it is
     * hidden together with customerTypeValue by the client check in initializeViews and by the
     * screen-data rule in hideFieldsBasedOnScreenData.
     */
    private TextView customerType;
    private TextView customerTypeValue;
    private TextView customerSubtypeValue;
    private TextView customerValue;
    private TextView customerRefValue;
    private TextView emailValue;
    private TextView customerNameValue;
    private TextView customerAddressValue;
    private TextView localeValue;
    private TextView addressTypeValue;
    private TextView address1Value;
    private TextView address2Value;
    private TextView address3Value;
    private TextView cityValue;
    private TextView zipcodeValue;
    private TextView countryValue;
    private TextView stateValue;
    /**
     * Copied from the activity's productInformationUtils in onCreateView and read later by the
     * detail fillers and by the Customer360 click listener; either may be null, and the fillers
     * test for that before use.
     */
    ProductRegistration productRegistration;
    ProductSerial productSerial;
    /**
     * Previous/next page arrows; they are TextViews drawn with an icon font, so the glyph comes
     * from the typeface set in onCreateView rather than from an image.
     */
    private TextView leftArrow;
    private TextView rightArrow;
    /**
     * Shows the "position of total" text built at the end of onCreateView.
     */
    TextView tv_cc_home_section_name;
    public static String fragmentName = "customerDetailsScreen";
    /**
     * Set on every onCreateView, so it always points to the fragment whose view was created last.
     * It is cleared when that fragment is destroyed.
     */
    public static ProductInformationCustomerDetailsFragment instance;

    /**
     * Customer-number label and value; they are bound here and written by displayCustomerDetails.
     */
    private TextView customerNumber;
    private TextView customer;
    private TextView customerNumberValue;

    String productNumber;

    /**
     * Contact block that setCustomerDetailsFromSerial hides before filling anything, so it stays
     * hidden on the serial-only path.
     */
    private LinearLayout ll_conatct_details;
    /**
     * Wrapper and per-field rows of the contact person; the fillers set a row VISIBLE only when
     * its value is non-null and set the wrapper VISIBLE only if at least one field was found, and
     * they never set any of them GONE.
     */
    private LinearLayout ll_custmr_contact_details, ll_custmr_contact_email,
            ll_custmr_contact_firstname, ll_custmr_contact_lastname,
            ll_custmr_contact_phone;

    private TextView txt_custmr_contact_EmailField,
            txt_custmr_contact_FirstNameField,
            txt_custmr_contact_lastNameField, txt_custmr_contact_phoneField;

    private TextView txt_custmr_contact_EmailValue,
            txt_custmr_contact_FirstNameValue,
            txt_custmr_contact_lastNameValue, txt_custmr_contact_phoneValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned first so that code reached from later steps already sees this fragment through
        // the static reference.
        instance = this;
        // Loaded from the app assets for each created view; the arrows below need it to render
        // their icon glyphs.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // The inflated view is not attached here (attachToRoot false); the framework attaches the
        // returned view to the container.
        View view = inflater.inflate(R.layout.product_info_view_customer_detail, container, false);
        // Must run before any step below, because every later step writes to fields that are null
        // until this binds them.
        initializeViews(view);

        // Without this call the framework does not route menu selections to onOptionsItemSelected,
        // so the obsolete and stolen actions would do nothing on this page.
        setHasOptionsMenu(true);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);


        // Both values are read once per created view; a change in the activity's helper after this
        // point is not reflected until the view is created again.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
        // The back arrow lives on the activity and is static, so whichever page was created last
        // owns its click listener; this one replaces the content frame with a new
        // ProductInformationViewFragment instead of popping the back stack.
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment ProductInformationViewFragment = new ProductInformationViewFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), ProductInformationViewFragment);
            }
        });

        // The same section-title string is passed to moveToPrevFragment, moveToNextFragment and
        // getCurrentFragPosition, so all three calls identify this page by that title; changing
        // the string resource changes how the pager finds this page.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));
            }
        });
        // Labels are set before values; setLocaleLabels only touches label views, so the order
        // does not affect the values written by setCustomerDetails.
        setLocaleLabels(view);
        setCustomerDetails();
        // Concatenates the pager's reported position with the number of section headers; for
        // example, a returned position of 3 and five headers give the text "3 of 5".
        tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity
                .getInstance()
                .getString(R.string.Customer_Information)) + " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());
        // The download button is shared by the activity's pages and is hidden while this page is
        // shown.
        ProductInformationViewActivity.btn_download.setVisibility(View.GONE);


        // Tapping the customer code opens the Customer360 view
        if (productSerial != null && productSerial.getCustomer() != null && productSerial.getCustomer().getCode() != null &&
                AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(),
                        "FEATURE_CUSTOMER360")) {

            // The code is recolored and made clickable only when the serial carries a customer
            // code and the Customer360 feature is enabled; in other cases customerValue stays
            // plain text with no listener. The check reads productSerial even when the values on
            // screen came from the registration.
            customerValue.setTextColor(ProductInformationViewActivity.getInstance().getResources().getColor(R.color.CC_Text_Heading_Color));

            customerValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The customer id and code are read from productSerial at tap time, not when
                    // the listener is attached.
                    SBNavUtils sbNavUtils = new SBNavUtils();

                    Bundle mBundle = new Bundle();
                    // The id is converted with String.valueOf, so a numeric id of 42 is passed as
                    // "42"; the code goes under CUSTOMER_REF as it stands.
                    mBundle.putString("CUSTOMER_ID", String.valueOf(productSerial.getCustomer().getId()));
                    mBundle.putString("CUSTOMER_REF", productSerial.getCustomer().getCode());

                    sbNavUtils.openCustomer360View(ProductInformationViewActivity.getInstance(), mBundle);
                }
            });
        }

        // Runs last so that its GONE settings win over any visibility set earlier in onCreateView
        // or in the fillers.
        hideFieldsBasedOnScreenData();
        return view;

    }

    /**
     * Reads the branding screen data as a JSON string, takes the nested JSON string under
     * "Product360Information_Hide_Fields", and walks its "Screen_Customerinfo" array of field
     * codes. Only the code "CUST_TYP" has an effect: it hides the customer-type label and value;
     * every other code falls to the default case and is ignored. For example, an array
     * ["CUST_TYP","OTHER"] hides one row and leaves the rest.
     */
    private void hideFieldsBasedOnScreenData() {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                // The screen data is parsed again on every call, so a branding update is picked up
                // the next time this view is created.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());

                // JSONObject.getString throws JSONException when the key is absent, so a missing
                // section leaves the catch below to end the method with nothing hidden.
                if (jsonObjectScreenData != null && jsonObjectScreenData.getString("Product360Information_Hide_Fields") != null) {
                    JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("Product360Information_Hide_Fields"));

                    if (jsonObjectSBReg != null && jsonObjectSBReg.getJSONArray("Screen_Customerinfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBReg.getJSONArray("Screen_Customerinfo");

                        if (jsonArrayPrdInfo != null) {

                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                // Each array element is turned into a string with toString, so a
                                // non-string element is compared by its text form and simply
                                // matches no case.
                                String strLabelCode = jsonArrayPrdInfo.get(count).toString();

                                switch (strLabelCode) {
                                    case "CUST_TYP":
                                        customerType.setVisibility(View.GONE);
                                        customerTypeValue.setVisibility(View.GONE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }

            }

        } catch (JSONException e) {
            // A malformed or incomplete configuration is only printed; the screen keeps every
            // field visible.
            e.printStackTrace();
        }
    }


    /**
     * Binds every view reference used by this fragment from the inflated layout; it must run
     * before any method that writes to these fields. The customer-type row is hidden here for one
     * client configuration, and hideFieldsBasedOnScreenData may hide it again later for a
     * different reason.
     */
    private void initializeViews(View view) {
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        customerTypeValue = (TextView) view.findViewById(R.id.customerTypeValue);
        customerType = (TextView) view.findViewById(R.id.customerType);
        // Hidden immediately after binding, before any value is written; the row stays hidden even
        // though setCustomerDetails still writes text into it.
        if (Utils.getInstance().isAClient("hp")) {
            customerType.setVisibility(View.GONE);
            customerTypeValue.setVisibility(View.GONE);
        }
        customerSubtypeValue = (TextView) view.findViewById(R.id.customerSubtypeValue);
        customerValue = (TextView) view.findViewById(R.id.customerValue);
        customer = (TextView) view.findViewById(R.id.customer);
        customerRefValue = (TextView) view.findViewById(R.id.customerRefValue);
        emailValue = (TextView) view.findViewById(R.id.emailValue);
        customerNameValue = (TextView) view.findViewById(R.id.customerNameValue);
        customerAddressValue = (TextView) view.findViewById(R.id.customerAddressValue);
        localeValue = (TextView) view.findViewById(R.id.localeValue);
        addressTypeValue = (TextView) view.findViewById(R.id.addressTypeValue);
        address1Value = (TextView) view.findViewById(R.id.address1Value);
        address2Value = (TextView) view.findViewById(R.id.address2Value);
        address3Value = (TextView) view.findViewById(R.id.address3Value);
        cityValue = (TextView) view.findViewById(R.id.cityValue);
        zipcodeValue = (TextView) view.findViewById(R.id.zipcodeValue);
        countryValue = (TextView) view.findViewById(R.id.countryValue);
        stateValue = (TextView) view.findViewById(R.id.stateValue);
        customerNumber = (TextView) view.findViewById(R.id.customerNumber);
        customerNumberValue = (TextView) view.findViewById(R.id.customerNumberValue);
        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);

        ll_conatct_details = (LinearLayout) view
                .findViewById(R.id.ll_conatct_details);

        ll_custmr_contact_details = (LinearLayout) view
                .findViewById(R.id.ll_custmr_contact_details);

        ll_custmr_contact_email = (LinearLayout) view
                .findViewById(R.id.ll_custmr_contact_email);
        ll_custmr_contact_firstname = (LinearLayout) view
                .findViewById(R.id.ll_custmr_contact_firstname);
        ll_custmr_contact_lastname = (LinearLayout) view
                .findViewById(R.id.ll_custmr_contact_lastname);
        ll_custmr_contact_phone = (LinearLayout) view
                .findViewById(R.id.ll_custmr_contact_phone);

        txt_custmr_contact_EmailField = (TextView) view
                .findViewById(R.id.txt_custmr_contact_EmailField);
        txt_custmr_contact_EmailValue = (TextView) view
                .findViewById(R.id.txt_custmr_contact_EmailValue);
        txt_custmr_contact_FirstNameField = (TextView) view
                .findViewById(R.id.txt_custmr_contact_FirstNameField);
        txt_custmr_contact_FirstNameValue = (TextView) view
                .findViewById(R.id.txt_custmr_contact_FirstNameValue);
        txt_custmr_contact_lastNameField = (TextView) view
                .findViewById(R.id.txt_custmr_contact_lastNameField);
        txt_custmr_contact_lastNameValue = (TextView) view
                .findViewById(R.id.txt_custmr_contact_lastNameValue);
        txt_custmr_contact_phoneField = (TextView) view
                .findViewById(R.id.txt_custmr_contact_phoneField);
        txt_custmr_contact_phoneValue = (TextView) view
                .findViewById(R.id.txt_custmr_contact_phoneValue);

    }

    /**
     * Chooses the data source by the feature flag checked first. With the flag on, type, code,
     * reference and name come from the registration's customer, while the preferred address and
     * contact person come from the registration's own product serial; with the flag off,
     * setCustomerDetailsFromSerial takes everything from the fragment's productSerial. Any
     * exception is caught and printed, so a failure midway leaves the fields written so far in
     * place and the rest at their layout defaults.
     */
    private void setCustomerDetails() {

        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                if (productRegistration != null) {
                    if (productRegistration.getCustomer() != null) {
                        if (productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getTypeCode() != null) {
                            // The type code is turned into a display name through the activity's
                            // catalog under "RegistrationCustomerType"; when the code is null the
                            // value view keeps its layout text.
                            customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productRegistration.getCustomer().getTypeCode()));
                        }

                        // Code and business-entity reference are written without a null check;
                        // TextView.setText with null shows an empty field.
                        customerValue.setText(productRegistration.getCustomer().getCode());
                        customerRefValue.setText(productRegistration.getCustomer().getBusinessEntityReference());
                        // Only the first international entry is used for the name; when the list
                        // is null, empty, or its first name is null, the name view is left
                        // unchanged.
                        if (productRegistration.getCustomer().getIntl() != null && productRegistration.getCustomer().getIntl().size() != 0 && productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                            customerNameValue.setText(productRegistration.getCustomer().getIntl().get(0).getName());
                        }
                    }


                    // Address and contact come from the registration's own serial, not from the
                    // fragment's productSerial field.
                    if (productRegistration.getProductSerial() != null) {
                        if (productRegistration.getProductSerial().getCustomer() != null && productRegistration.getProductSerial().getCustomer().getAddresses() != null && productRegistration.getProductSerial().getCustomer().getAddresses().size() > 0) {
                            // Picks the first address whose preferred flag equals "Y" in any
                            // letter case and that has an entity address; a preferred entry
                            // without an entity address is passed over and the search goes on.
                            // When no entry qualifies, the address view is left unchanged.
                            for (int i = 0; i < productRegistration.getProductSerial().getCustomer().getAddresses().size(); i++) {
                                // An address with a null preferred flag is skipped.
                                if (productRegistration.getProductSerial().getCustomer().getAddresses().get(i) != null && "Y".equalsIgnoreCase(productRegistration.getProductSerial().getCustomer().getAddresses().get(i).getIsPreferred())) {
                                    if (productRegistration.getProductSerial().getCustomer().getAddresses().get(i).getEntityAddress() != null) {
                                        // The break stops at the first match, so with two
                                        // preferred addresses only the earlier one in the list is
                                        // shown.
                                        customerAddressValue.setText(getFullAddress(productRegistration.getProductSerial().getCustomer().getAddresses().get(i).getEntityAddress()));
                                        break;
                                    }
                                }
                            }
                        }

                        // Each non-null contact field reveals its own row; the wrapper is revealed
                        // if any field, including the extension alone, was non-null.
                        if (productRegistration.getProductSerial().getCustomerBEContact() != null) {
                            boolean isContactDetailsEnabled = false;
                            String extn = "";
                            if (productRegistration.getProductSerial().getCustomerBEContact().getEmail() != null) {
                                isContactDetailsEnabled = true;
                                ll_custmr_contact_email.setVisibility(View.VISIBLE);
                                txt_custmr_contact_EmailValue
                                        .setText(productRegistration.getProductSerial().getCustomerBEContact().getEmail());
                            }
                            if (productRegistration.getProductSerial().getCustomerBEContact().getFirstName() != null) {
                                isContactDetailsEnabled = true;
                                ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
                                txt_custmr_contact_FirstNameValue
                                        .setText(productRegistration.getProductSerial().getCustomerBEContact().getFirstName());
                            }
                            if (productRegistration.getProductSerial().getCustomerBEContact().getLastName() != null) {
                                isContactDetailsEnabled = true;
                                ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
                                txt_custmr_contact_lastNameValue
                                        .setText(productRegistration.getProductSerial().getCustomerBEContact().getLastName());
                            }
                            if (productRegistration.getProductSerial().getCustomerBEContact().getPhoneExt() != null) {
                                isContactDetailsEnabled = true;
                                // The extension is only stored here and is shown solely as a
                                // prefix of the phone; for example, extension "12" and phone
                                // "555-0100" give "12 - 555-0100". With an extension but no phone,
                                // no phone row appears although the wrapper still becomes visible.
                                extn = productRegistration.getProductSerial().getCustomerBEContact().getPhoneExt() + " - ";
                            }
                            if (productRegistration.getProductSerial().getCustomerBEContact().getPhone() != null) {
                                isContactDetailsEnabled = true;
                                ll_custmr_contact_phone.setVisibility(View.VISIBLE);
                                txt_custmr_contact_phoneValue
                                        .setText(extn
                                                + productRegistration.getProductSerial().getCustomerBEContact().getPhone());
                            }

                            if (isContactDetailsEnabled) {
                                ll_custmr_contact_details.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                setCustomerDetailsFromSerial();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fills the same views as the flag branch of setCustomerDetails, but takes the customer,
     * preferred address and contact person all from the fragment's productSerial. The outer
     * contact block is hidden first, even when productSerial is null. Exceptions are caught and
     * printed like in setCustomerDetails.
     */
    private void setCustomerDetailsFromSerial() {
        try {
            ll_conatct_details.setVisibility(View.GONE);
            if (productSerial != null) {
                if (productSerial.getCustomer() != null) {
                    if (productSerial.getCustomer() != null && productSerial.getCustomer().getTypeCode() != null) {
                        customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productSerial.getCustomer().getTypeCode()));
                    }

                    // Same rules as the registration branch: code and reference are written as
                    // they are, and the name comes only from the first international entry.
                    customerValue.setText(productSerial.getCustomer().getCode());
                    customerRefValue.setText(productSerial.getCustomer().getBusinessEntityReference());
                    if (productSerial.getCustomer().getIntl() != null && productSerial.getCustomer().getIntl().size() != 0 && productSerial.getCustomer().getIntl().get(0).getName() != null) {
                        customerNameValue.setText(productSerial.getCustomer().getIntl().get(0).getName());
                    }
                }

                if (productSerial != null) {
                    if (productSerial.getCustomer() != null && productSerial.getCustomer().getAddresses() != null && productSerial.getCustomer().getAddresses().size() > 0) {
                        // Same selection as in setCustomerDetails: the first entry with preferred
                        // flag "Y" (any case) that has an entity address wins, and later preferred
                        // entries are ignored.
                        for (int i = 0; i < productSerial.getCustomer().getAddresses().size(); i++) {
                            // An address with a null preferred flag is skipped.
                            if (productSerial.getCustomer().getAddresses().get(i) != null && "Y".equalsIgnoreCase(productSerial.getCustomer().getAddresses().get(i).getIsPreferred())) {
                                if (productSerial.getCustomer().getAddresses().get(i).getEntityAddress() != null) {
                                    customerAddressValue.setText(getFullAddress(productSerial.getCustomer().getAddresses().get(i).getEntityAddress()));
                                    break;
                                }
                            }
                        }
                    }

                    // Phone and extension are joined the same way as in setCustomerDetails, with
                    // the extension and " - " placed before the number.
                    if (productSerial.getCustomerBEContact() != null) {
                        boolean isContactDetailsEnabled = false;
                        String extn = "";
                        if (productSerial.getCustomerBEContact().getEmail() != null) {
                            isContactDetailsEnabled = true;
                            ll_custmr_contact_email.setVisibility(View.VISIBLE);
                            txt_custmr_contact_EmailValue
                                    .setText(productSerial.getCustomerBEContact().getEmail());
                        }
                        if (productSerial.getCustomerBEContact().getFirstName() != null) {
                            isContactDetailsEnabled = true;
                            ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
                            txt_custmr_contact_FirstNameValue
                                    .setText(productSerial.getCustomerBEContact().getFirstName());
                        }
                        if (productSerial.getCustomerBEContact().getLastName() != null) {
                            isContactDetailsEnabled = true;
                            ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
                            txt_custmr_contact_lastNameValue
                                    .setText(productSerial.getCustomerBEContact().getLastName());
                        }
                        if (productSerial.getCustomerBEContact().getPhoneExt() != null) {
                            isContactDetailsEnabled = true;
                            extn = productSerial.getCustomerBEContact().getPhoneExt() + " - ";
                        }
                        if (productSerial.getCustomerBEContact().getPhone() != null) {
                            isContactDetailsEnabled = true;
                            ll_custmr_contact_phone.setVisibility(View.VISIBLE);
                            txt_custmr_contact_phoneValue
                                    .setText(extn
                                            + productSerial.getCustomerBEContact().getPhone());
                        }

                        if (isContactDetailsEnabled) {
                            ll_custmr_contact_details.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void displayCustomerDetails() {
        try {
            if (productRegistration != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productRegistration.getCustomerBETypeCode()));

                    customerValue.setText(productRegistration.getCustomerBECode());
                    customerRefValue.setText(productRegistration.getDealerCustomerReference());
                    customerNameValue.setText(productRegistration.getCustomerBEName());
                    customerSubtypeValue.setText(productRegistration.getCustomerBESubTypeCode());

                    if (productRegistration.getDealerCustomerReference() != null)
                        customerNumberValue.setText(productRegistration.getDealerCustomerReference());

                    if (productRegistration.getCustomerAddress() != null) {
                        emailValue.setText(productRegistration.getCustomerAddress().getEmail());
                        address1Value.setText(getFullAddressAsTxt(productRegistration.getCustomerAddress()));
                        address2Value.setText(productRegistration.getCustomerAddress().getAddress2());
                        address3Value.setText(productRegistration.getCustomerAddress().getAddress3());
                        cityValue.setText(productRegistration.getCustomerAddress().getCity());
                        zipcodeValue.setText(productRegistration.getCustomerAddress().getZip());
                        addressTypeValue.setText(productRegistration.getCustomerAddress().getType());
                        if (productRegistration.getCustomerAddress().getCountry() != null)
                            countryValue.setText(productRegistration.getCustomerAddress().getCountry().getName());
                        if (productRegistration.getCustomerAddress().getState() != null)
                            stateValue.setText(productRegistration.getCustomerAddress().getState().getName());
                    }
                    if (productRegistration.getLocale() != null)
                        localeValue.setText(productRegistration.getLocale().getName());
                } else {
                    customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productSerial.getCustomer().getTypeCode()));
                    customerValue.setText(productSerial.getCustomer().getCode());
                    customerRefValue.setText(productSerial.getCustomer().getBusinessEntityReference());
                    customerNameValue.setText(productSerial.getCustomer().getName());
                    customerSubtypeValue.setText(productSerial.getCustomer().getSubTypeCode());

                    if (productSerial.getCustomer().getBusinessEntityReference() != null)
                        customerNumberValue.setText(productSerial.getCustomer().getBusinessEntityReference());

                    if (productSerial.getCustomer().getAddresses() != null &&
                            productSerial.getCustomer().getAddresses().size() > 0 && productSerial.getCustomer().getAddresses().get(0) != null
                            && productSerial.getCustomer().getAddresses().get(0).getEntityAddress() != null) {

                        emailValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getEmail());
                        address1Value.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getAddress1());
                        address2Value.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getAddress2());
                        address3Value.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getAddress3());
                        cityValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getCity());
                        zipcodeValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getZip());
                        addressTypeValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getType());
                        if (productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getCountry() != null)
                            countryValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getCountry().getName());
                        if (productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getState() != null)
                            stateValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getState().getName());
                    }

                    if (productRegistration.getLocale() != null)
                        localeValue.setText(productRegistration.getLocale().getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the address into text, skipping any part that is null or blank after trimming. Street
     * lines each end in a newline, city and state each end in ", ", zip ends in a newline, and the
     * country is appended last with nothing after it. For example, address1 "1 Main St", city
     * "Springfield", state "IL", zip "62701", country "US" give "1 Main St\nSpringfield, IL,
     * 62701\nUS".
     */
    private String getFullAddressAsTxt(EntityAddress customerAddress) {
        String addr = "";
        if (customerAddress.getAddress1() != null && customerAddress.getAddress1().toString().trim().length() > 0) {
            addr += customerAddress.getAddress1() + "\n";
        }
        if (customerAddress.getAddress2() != null && customerAddress.getAddress2().toString().trim().length() > 0) {
            addr += customerAddress.getAddress2() + "\n";
        }
        if (customerAddress.getAddress3() != null && customerAddress.getAddress3().toString().trim().length() > 0) {
            addr += customerAddress.getAddress3() + "\n";
        }
        if (customerAddress.getCity() != null && customerAddress.getCity().toString().trim().length() > 0) {
            addr += customerAddress.getCity() + ", ";
        }
        if (customerAddress.getState() != null && customerAddress.getState().getName() != null && customerAddress.getState().getName().trim().length() > 0) {
            addr += customerAddress.getState().getName() + ", ";
        }
        if (customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0) {
            addr += customerAddress.getZip() + "\n";
        }
        if (customerAddress.getCountry() != null && customerAddress.getCountry().getName() != null && customerAddress.getCountry().getName().trim().length() > 0) {
            addr += customerAddress.getCountry().getName();
        }
        return addr;
    }

    /**
     * Replaces each label's layout text with the localized display value for the key read from
     * string resources, but only when LocalizationHelper returns non-null for it; a key with no
     * localized value leaves the text from the layout. The header and the details caption share
     * one key. Any exception is printed and stops the remaining labels from being set.
     */
    public void setLocaleLabels(View v) {
        try {
            TextView customerInfoHeaderTxt = (TextView) v.findViewById(R.id.prod_info_txt_customer_info_header);
            TextView customerDetailsTxt = (TextView) v.findViewById(R.id.prod_info_txt_customer_details);
            TextView customerTypeTxt = (TextView) v.findViewById(R.id.customerType);
            TextView customerTxt = (TextView) v.findViewById(R.id.customer);
            TextView customerRefTxt = (TextView) v.findViewById(R.id.customerRef);
            TextView customerNameTxt = (TextView) v.findViewById(R.id.customerName);
            TextView customerAddress = (TextView) v.findViewById(R.id.customerAddress);

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)) != null) {
                customerDetailsTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
                customerInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null) {
                customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null) {
                customerTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.customer_ref)) != null) {
                customerRefTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.customer_ref)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null) {
                customerNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void displayLocaleLabels(View v) {
        TextView customerInfoHeaderTxt = (TextView) v.findViewById(R.id.prod_info_txt_customer_info_header);
        TextView customerDetailsTxt = (TextView) v.findViewById(R.id.prod_info_txt_customer_details);
        TextView customerTypeTxt = (TextView) v.findViewById(R.id.customerType);
        TextView customerSubTypeTxt = (TextView) v.findViewById(R.id.customerSubtype);
        TextView customerTxt = (TextView) v.findViewById(R.id.customer);
        TextView customerRefTxt = (TextView) v.findViewById(R.id.customerRef);
        TextView emailTxt = (TextView) v.findViewById(R.id.email);
        TextView customerNameTxt = (TextView) v.findViewById(R.id.customerName);
        TextView localeTxt = (TextView) v.findViewById(R.id.locale);
        TextView customerAddressTxt = (TextView) v.findViewById(R.id.registration_txt_customer_address_header);
        TextView addressTypeTxt = (TextView) v.findViewById(R.id.addressType);
        TextView address1Txt = (TextView) v.findViewById(R.id.address1);
        TextView address2Txt = (TextView) v.findViewById(R.id.address2);
        TextView address3Txt = (TextView) v.findViewById(R.id.address3);
        TextView cityTxt = (TextView) v.findViewById(R.id.city);
        TextView zipcodeTxt = (TextView) v.findViewById(R.id.zipcode);
        TextView countryTxt = (TextView) v.findViewById(R.id.country);
        TextView stateTxt = (TextView) v.findViewById(R.id.state);


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)) != null) {
            customerDetailsTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
            customerInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null) {
            customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE)) != null) {
            customerSubTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null) {
            customerTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.label_customer_ref)) != null) {
            customerRefTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.label_customer_ref)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null) {
            emailTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null) {
            customerNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)) != null) {
            localeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS)) != null) {
            customerAddressTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)) != null) {
            addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
        }
        address1Txt.setText(getResources().getString(R.string.Address));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)) != null) {
            address2Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)) != null) {
            address3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)) != null) {
            cityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)) != null) {
            zipcodeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)) != null) {
            countryTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)) != null) {
            stateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
        }
    }

    /**
     * Builds a multi-line address for the preferred-address view, in this order: street lines,
     * then city, state and zip, then country, then email, then one entry per phone. Blank or null
     * parts are skipped. A null address yields an empty string. Because the try is inside and the
     * return is outside, an exception midway still returns the text built up to that point.
     */
    public String getFullAddress(EntityAddress entityAddress) {

        StringBuilder addr = new StringBuilder();
        if (entityAddress != null) {
            try {

                if (entityAddress.getAddress1() != null && entityAddress.getAddress1().toString().trim().length() > 0) {
                    addr.append(entityAddress.getAddress1() + "\n");
                }
                if (entityAddress.getAddress2() != null && entityAddress.getAddress2().toString().trim().length() > 0) {
                    addr.append(entityAddress.getAddress2() + "\n");
                }
                if (entityAddress.getAddress3() != null && entityAddress.getAddress3().toString().trim().length() > 0) {
                    addr.append(entityAddress.getAddress3() + "\n");
                }
                if (entityAddress.getCity() != null && entityAddress.getCity().toString().trim().length() > 0) {
                    // City and state end in ", " and zip in a newline, so city "Springfield",
                    // state "IL", zip "62701" produce the line "Springfield, IL, 62701".
                    addr.append(entityAddress.getCity() + ", ");
                }
                if (entityAddress.getState() != null && entityAddress.getState().getName() != null && entityAddress.getState().getName().trim().length() > 0) {
                    addr.append(entityAddress.getState().getName() + ", ");
                }
                if (entityAddress.getZip() != null && entityAddress.getZip().toString().trim().length() > 0) {
                    addr.append(entityAddress.getZip() + "\n");
                }

                if (entityAddress.getCountry() != null && entityAddress.getCountry().getName() != null && entityAddress.getCountry().getName().trim().length() > 0) {
                    // Unlike getFullAddressAsTxt, country and email each end in a newline here, so
                    // the phone entries start on their own line.
                    addr.append(entityAddress.getCountry().getName() + "\n");

                }

                if (entityAddress.getEmail() != null && entityAddress.getEmail().toString().trim().length() > 0) {
                    addr.append(entityAddress.getEmail() + "\n");

                }
                // Each phone adds "type: ", then "value X ", then "ext" and a newline, each part
                // only when non-null; for example, type "Work", value "555-0100", ext "12" add
                // "Work: 555-0100 X 12\n". Without an extension no newline is written, so the next
                // phone continues on the same line.
                for (int i = 0; i < entityAddress.getAddressPhones().size(); i++) {

                    if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && entityAddress.getAddressPhones().get(i).getPhoneType() != null) {
                        addr.append(entityAddress.getAddressPhones().get(i).getPhoneType() + ": ");
                    }
                    if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && entityAddress.getAddressPhones().get(i).getPhoneValue() != null) {
                        addr.append(entityAddress.getAddressPhones().get(i).getPhoneValue() + " X ");
                    }
                    if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && entityAddress.getAddressPhones().get(i).getPhoneExt() != null) {
                        addr.append(entityAddress.getAddressPhones().get(i).getPhoneExt() + "\n");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return addr.toString();
    }

    @Override
    public void onResume() {
        // Registers this page with NavigationHandler on every resume, so returning to it from
        // another screen makes it the current fragment again.
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    @Override
    public void onDestroy() {
        // The identity check keeps the reference when an older fragment is destroyed after a newer
        // one has already taken over the static field in its onCreateView.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both report actions are handed to the hosting activity's confirmation methods; the two
        // ids are tested separately, and only the matching one runs.
        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        }
        if (item.getItemId() == R.id.product_report_stolen) {

            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        // Returns false for every item, including the two handled above, so the framework keeps
        // offering the selection to other handlers.
        return false;
    }
}
