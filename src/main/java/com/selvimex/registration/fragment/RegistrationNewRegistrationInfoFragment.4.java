package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import java.util.Date;

/**
 * This fragment holds the widgets of the new registration info screen and its section header, with
 * the left and right arrows and the screen dropdown. sectionHeader and actionBarInfo must be
 * assigned before setUpSectionHeader runs.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

    private ActionBarSpinner tv_spinner;
    private EditText edit_name;
    private Button btnNext,btnSave,btnSaveForm;
    private TextView txt_add_icon,txt_edit_icon,txt_remove_icon,txt_search_icon,
            txt_sales_rep_search_icon,ProdInfoHeaderTxt, relatedStatusValue,purchaseLocName,
            purchaseLocNameValue;
    private TextView txtFirstNameValue,txtLastNameValue,txt_EmailValue,txtPhoneValue;
    TextView registrationTypesValidation;
    private LinearLayout ll_purchase_location_contact_address;
    private TextView txt_reg_section_page_indicator;
    private EditText purchaseLocationEditText;
    private EditText purchaseDate;
    private EditText registrationDateEditText;
    private Spinner registrationTypesSpinner, purchaseLocationTypesSpinner;
    private EditText usageEditText;
    private EditText registration_edittxt_sales_rep;
    private RegistrationSummeryItem sectionHeader;
    private RegistrationSummeryItem actionBarInfo;
    private LinearLayout ll_section_mainlayout;
    private LinearLayout ll_section_header;
    View view8,view6,viewLast, view_reg;
    private View view9;
    private EditText referenceNumber,purchaseOrderValue;
    private EditText usageValue;
    private EditText salesPersonValue;
    private EditText purchasePriceValue;
    private LinearLayout regi_attachments_layout,regi_comments_layout,regi_sales_rep_Layout;
    private LinearLayout llregrelStatusTxt, purLocSpinnerLayout, purLocSearchLayout,
            registarion_newstatus_ll,reg_type_layout,regi_sales_person_layout;
    private TextView purchasedateStar;
    private Spinner purLocSpinner;
    private TextView purLocSpinnerIcon, rightArrow, leftArrow;
    private LinearLayout layout_regDate, layout_cust_del_date,date_waranty,customerDeliverDate, purhaseLocationName,layout_warStartdate,
            purhaseLocationType, purhaseLocationNo, purchasePrice, purchaseOrderNo,regi_reference_no_layout;
    private TextView purchaseLoactionTypesIcon,purchaseLocationSearch,registrationTpyesImageView,
            purchaseDateCalanderIcon,customerDeliveryDateIcon,registrationTpyesSpinnerIcon,
            registrationDateImageView;
    private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
    private TextView createdDateValue,updatedDateValue;
    TextView purchaseDateValidation;
    private TextView uomSpinnerArrow,registration_txt_sales_rep,registrationSalesRep;
    private TextView invoiceNumber;
    private LinearLayout registrationUOMLayout, registrationUsageLayout,regi_application_layout,regi_industry_layout;
    private LinearLayout layoutnewValue, layoutNew,ll_contact_details,
            ll_contact_email,ll_contact_firstname,ll_contact_lastname,ll_contact_phone;
    private TextView registration_newStatus_SpinnerImage;
    private EditText cusDeliveryDate;
    private Spinner registration_newStaus_spinner,uomSpinner;

    TextView invoiceNumberValidation;
    TextView invoiceBETypeCodeValidation;
    TextView invoiceBECodeValidation;
    private LinearLayout reg_crtDate_layout;
    private LinearLayout reg_updDate_layout;

    /**
     * Binds the widgets of the registration info layout and sets their defaults. getActivity()
     * must be non-null, so the fragment must be attached. Any id missing from the layout makes
     * findViewById return null, and the setTypeface calls below then throw.
     */
    private void intializeview(View rootView) {
        // Typeface.createFromAsset throws a RuntimeException if the font asset cannot be loaded.
        // The font is applied to the icon and arrow TextViews below.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        view8 = (View) rootView.findViewById(R.id.view8);
        purchasedateStar = (TextView) rootView.findViewById(R.id.purchase_Date_star);
        purchasedateStar.setTypeface(font);
        registrationDateImageView = (TextView) rootView.findViewById(R.id.regDateCalanderIcon);
        registrationDateImageView.setTypeface(font);
        btnSaveForm = (Button) rootView.findViewById(R.id.button_new_reg_info_save);


        registrationDateEditText = (EditText) rootView.findViewById(R.id.registrationDateEditText);

        usageEditText = (EditText) rootView.findViewById(R.id.registration_edittxt_usage);

        // usageValue uses the same id as usageEditText, so both fields point to one EditText. Text
        // set through either one shows in the same field.
        usageValue = (EditText) rootView.findViewById(R.id.registration_edittxt_usage);
        uomSpinnerArrow = (TextView) rootView.findViewById(R.id.registration_text_uom);
        uomSpinnerArrow.setTypeface(font);
        uomSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_uom);
        registrationTypesSpinner = (Spinner) rootView.findViewById(R.id.registrationTypesSpinner);
        purchaseLocationTypesSpinner = (Spinner) rootView.findViewById(R.id.purchaseLocationTypesSpinner);
        registrationTpyesImageView = (TextView) rootView.findViewById(R.id.registrationTpyesImageView);
        purchaseLoactionTypesIcon = (TextView) rootView.findViewById(R.id.purchaseLoactionTypesIcon);
        purchaseLocationSearch = (TextView) rootView.findViewById(R.id.purchaseLocationSearch);
        purchaseLocationEditText = (EditText) rootView.findViewById(R.id.purchaseLocationEditText);
        purchaseDateCalanderIcon = (TextView) rootView.findViewById(R.id.purchaseDateCalanderIcon);
        registrationUsageLayout = (LinearLayout) rootView.findViewById(R.id.registrationUsageLayout);
        registrationUOMLayout = (LinearLayout) rootView.findViewById(R.id.registrationUOMLayout);
        relatedStatusValue = (TextView) rootView.findViewById(R.id.regrelStatusValue);
        registrationTpyesSpinnerIcon = (TextView) rootView.findViewById(R.id.registrationTpyesSpinnerIcon);

        purchaseLocName = (TextView) rootView.findViewById(R.id.registration_txt_purchase_locName);
        purchaseLocNameValue = (TextView) rootView.findViewById(R.id.registration_txt_purchase_locNameValue);
        view_reg = (View) rootView.findViewById(R.id.view_reg);
        layout_warStartdate = (LinearLayout) rootView.findViewById(R.id.layout_warStartdate);


        setPurLocNameFieldsDisabled(rootView);

        invoiceBETypeCodeValidation =(TextView)rootView.findViewById(R.id.invoiceBETypeCode);
        invoiceBECodeValidation =(TextView)rootView.findViewById(R.id.invoiceBECode);

        customerDeliveryDateIcon = (TextView) rootView.findViewById(R.id.customerDeliveryDateIcon);

        registrationTpyesImageView.setTypeface(font);
        purchaseLoactionTypesIcon.setTypeface(font);
        purchaseLocationSearch.setTypeface(font);
        purchaseDateCalanderIcon.setTypeface(font);
        registrationTpyesSpinnerIcon.setTypeface(font);
        customerDeliveryDateIcon.setTypeface(font);
        // The registration date defaults to today, formatted for the locale of the activity held
        // by RegistrationSpecs, not getActivity(). The value is taken once, when the views are
        // bound.
        registrationDateEditText.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        btnSave = (Button) rootView.findViewById(R.id.button_save);
        btnNext = (Button) rootView.findViewById(R.id.button_next);
        purchaseDate = (EditText) rootView.findViewById(R.id.purchaseDateEditText);
        // The purchase date gets the same default of today, in the same locale format.
        purchaseDate.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        cusDeliveryDate = (EditText) rootView.findViewById(R.id.customerDeliveryDateValue);
        referenceNumber = (EditText) rootView.findViewById(R.id.referenceNumber);
        salesPersonValue = (EditText) rootView.findViewById(R.id.salesPersonValue);
        purchasePriceValue = (EditText) rootView.findViewById(R.id.purchasePriceValue);
        purchaseOrderValue = (EditText) rootView.findViewById(R.id.purchaseOrderValue);
        registration_edittxt_sales_rep = (EditText) rootView.findViewById(R.id.registration_edittxt_sales_rep);
        createdDateValue = (TextView) rootView.findViewById(R.id.registration_txt_crtDateValue);
        updatedDateValue = (TextView) rootView.findViewById(R.id.registration_txt_updDateValue);
        invoiceNumber = (TextView) rootView.findViewById(R.id.invoiceNumber);
        // invoiceNumberValidation uses the same id as invoiceNumber, so both fields hold one view.
        // Any text or visibility change made through either one affects the other.
        invoiceNumberValidation = (TextView) rootView.findViewById(R.id.invoiceNumber);
        purchaseDateValidation = (TextView) rootView.findViewById(R.id.purchaseDateValidation);

        purhaseLocationName = (LinearLayout) rootView.findViewById(R.id.layout_purchase_loc_name);
        purhaseLocationType = (LinearLayout) rootView.findViewById(R.id.layout_purchase_loc_type);

        purhaseLocationNo = (LinearLayout) rootView.findViewById(R.id.layout_purchase_loc_no);
        purchasePrice = (LinearLayout) rootView.findViewById(R.id.layout_purchase_price);
        purchaseOrderNo = (LinearLayout) rootView.findViewById(R.id.layout_purchase_order_no);

        customerDeliverDate = (LinearLayout) rootView.findViewById(R.id.layout_cus_delivery_date);

        llregrelStatusTxt = (LinearLayout) rootView.findViewById(R.id.ll_regrelStatusTxt);

        view9 = (View) rootView.findViewById(R.id.view9);
        purLocSpinnerLayout = (LinearLayout) rootView.findViewById(R.id.purLocSpinnerLayout);
        purLocSpinner = (Spinner) rootView.findViewById(R.id.purLocSpinner);
        purLocSpinnerIcon = (TextView) rootView.findViewById(R.id.purLocSpinnerIcon);
        purLocSpinnerIcon.setTypeface(font);
        purLocSearchLayout = (LinearLayout) rootView.findViewById(R.id.purLocSearchLayout);
        registarion_newstatus_ll =(LinearLayout) rootView.findViewById(R.id.ll_registarion_newstatus);
        registration_newStatus_SpinnerImage = (TextView) rootView.findViewById(R.id.registration_newStatus_SpinnerImage);
        registration_newStatus_SpinnerImage.setTypeface(font);

        registration_newStaus_spinner = (Spinner) rootView.findViewById(R.id.registration_newStaus_spinner);

        layout_regDate =(LinearLayout) rootView.findViewById(R.id.layout_regDate);
        layout_cust_del_date =(LinearLayout) rootView.findViewById(R.id.layout_cust_del_date);
        date_waranty= (LinearLayout) rootView.findViewById(R.id.date_waranty);
        view6 =(View) rootView.findViewById(R.id.view6);
        viewLast =(View) rootView.findViewById(R.id.viewLast);
        layoutNew =(LinearLayout) rootView.findViewById(R.id.layoutNew);
        layoutnewValue = (LinearLayout) rootView.findViewById(R.id.layoutnewValue);

        edit_name = (EditText) rootView.findViewById(R.id.edit_loc_contact);
        txt_search_icon = (TextView) rootView.findViewById(R.id.txt_contact_search_icon);
        txt_search_icon.setTypeface(font);
        txt_add_icon = (TextView) rootView.findViewById(R.id.txt_add_contact_icon);
        txt_add_icon.setTypeface(font);

        txt_edit_icon = (TextView) rootView.findViewById(R.id.txt_edit_contact_icon);
        txt_edit_icon.setTypeface(font);

        txt_remove_icon = (TextView) rootView.findViewById(R.id.txt_remove_contact_icon);
        txt_remove_icon.setTypeface(font);

        txt_EmailValue = (TextView) rootView.findViewById(R.id.txt_contact_EmailValue);
        txtFirstNameValue = (TextView) rootView.findViewById(R.id.txt_contact_FirstNameValue);
        txtLastNameValue = (TextView) rootView.findViewById(R.id.txt_contact_LastNameValue);
        txtPhoneValue = (TextView) rootView.findViewById(R.id.txt_contact_PhoneValue);

        registration_txt_sales_rep = (TextView) rootView.findViewById(R.id.registration_txt_sales_rep);
        txt_sales_rep_search_icon = (TextView) rootView.findViewById(R.id.txt_sales_rep_search_icon);
        registrationSalesRep  = (TextView) rootView.findViewById(R.id.registrationSalesRep);
        txt_sales_rep_search_icon.setTypeface(font);



        registrationTypesValidation = (TextView) rootView.findViewById(R.id.registrationTypesValidation);

        ll_purchase_location_contact_address =(LinearLayout) rootView.findViewById(R.id.ll_purchase_location_contact_address);

        reg_type_layout=(LinearLayout) rootView.findViewById(R.id.reg_type_layout);

        regi_comments_layout =(LinearLayout) rootView.findViewById(R.id.regi_comments_layout);

        regi_sales_rep_Layout=(LinearLayout) rootView.findViewById(R.id.regi_sales_rep_Layout);

        regi_attachments_layout =(LinearLayout) rootView.findViewById(R.id.regi_attachments_layout);
        regi_industry_layout =(LinearLayout) rootView.findViewById(R.id.regi_industry_layout);
        regi_application_layout =(LinearLayout) rootView.findViewById(R.id.regi_application_layout);
        reg_updDate_layout =(LinearLayout) rootView.findViewById(R.id.reg_updDate_layout);
        reg_crtDate_layout =(LinearLayout) rootView.findViewById(R.id.reg_crtDate_layout);
        regi_sales_person_layout = (LinearLayout)rootView.findViewById(R.id.regi_sales_person_layout);
        regi_reference_no_layout = (LinearLayout)rootView.findViewById(R.id.regi_reference_no_layout);

        ll_contact_details = (LinearLayout)rootView.findViewById(R.id.ll_contact_details);
        ll_contact_email =(LinearLayout)rootView.findViewById(R.id.ll_contact_email);
        ll_contact_firstname =(LinearLayout)rootView.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname =(LinearLayout)rootView.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone =(LinearLayout)rootView.findViewById(R.id.ll_contact_phone);


        // Show the purchase location contact inline unless it has its own screen
        if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance()
                        .getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
            // This branch only ever shows the contact block. When the feature is included, the
            // block keeps whatever visibility the layout gives it.
            ll_purchase_location_contact_address.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sets up the Registration Information section header.
     */
    private void setUpSectionHeader(View v) {
        // The font is loaded again here because this method does not use the instance from
        // intializeview.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        ll_section_mainlayout = (LinearLayout) v.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater  mInflater = (LayoutInflater)RegistrationSpecs.getInstance().getActivityInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout_width and layout_height of the inflated
        // root. addView then gives the header the default LinearLayout parameters. Each call adds
        // another header, so running this twice shows two.
        View registrationSectionLayout = mInflater.inflate(R.layout.registration_section_layout,null);
        ll_section_mainlayout.addView(registrationSectionLayout);

        ll_section_header = (LinearLayout) registrationSectionLayout.findViewById(R.id.ll_section_header);
        leftArrow = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);

        // This lookup is done on v, not on registrationSectionLayout. After the addView above, v's
        // tree also contains the inflated header, so the dots may be found in either layout.
        circle_Indicator1 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_1);
        // Loading Font Face
        circle_Indicator1.setTypeface(font);

        circle_Indicator2 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_2);
        // Loading Font Face
        circle_Indicator2.setTypeface(font);

        circle_Indicator3 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_3);
        // Loading Font Face
        circle_Indicator3.setTypeface(font);

        circle_Indicator4 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_4);
        // Loading Font Face
        circle_Indicator4.setTypeface(font);

        circle_Indicator5 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_5);
        // Loading Font Face
        circle_Indicator5.setTypeface(font);

        txt_reg_section_page_indicator = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = (TextView) registrationSectionLayout.findViewById(R.id.txt_reg_section_header);
        // sectionHeader must be set before this method runs, or this line throws a
        // NullPointerException. The title is resolved through LocalizationHelper using the item's
        // locale code and title.
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        setPurchaseLocationTypeSpinnerValues();



        /*
         * Go to the left screen.
         */
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen code is read from sectionHeader when clicked, not when the
                // listener is attached. Replacing sectionHeader later changes where the arrow
                // leads.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });

        /*
         * Go to the right screen.
         */
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like the left arrow, this reads its code from sectionHeader at click time.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });

        // This must run after ProdInfoHeaderTxt is bound above, because the spinner setup attaches
        // a click listener to it. Moving the call earlier would throw a NullPointerException.
        settingSectionHeaderSpinner(registrationSectionLayout);

    }

    /**
     * 1. Open the ActionBarSpinner by a click on the section title.
     * 2. Set the RegistrationActionBarChildSpinnerAdapter for the Spinner.
     * 3. Attach a listener to the Spinner that goes to the selected screen.
    */

    private void  settingSectionHeaderSpinner(View v){
        // The dropdown comes from the inflated section layout, not from the fragment root.
        tv_spinner = (ActionBarSpinner)v.findViewById(R.id.spinner_reg_section_dropdown);
        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner has no visible trigger of its own here, so tapping the title opens
                // it.
                tv_spinner.performClick();
            }
        });
        // actionBarInfo must be non-null here. Its summary items become the dropdown entries, and
        // the same list is read again on each selection.
        RegistrationActionBarChildSpinnerAdapter adapterSpinner =
                new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(),
                        actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapterSpinner);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Navigation is skipped when the list, the item or its code is null. The cast
                // means every element must be a RegistrationSummeryItem, or a ClassCastException
                // is thrown. The position is read against the list current at selection time.
                if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().get(position)!=null &&
                        ((RegistrationSummeryItem) actionBarInfo.getSummeryItems().get(position)).getCode()!=null  ) {
                    RegistrationActionHandler.getInstance().goToFragment(((RegistrationSummeryItem) actionBarInfo.getSummeryItems()
                            .get(position)).getCode(), false);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
