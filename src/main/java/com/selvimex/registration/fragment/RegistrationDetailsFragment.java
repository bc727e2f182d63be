/*
 * Shows one product registration's registration and purchase details in a read-only Android
 * fragment, and wires up the shared action bar and a section header used to move between
 * registration screens. onCreateView runs everything in a fixed order. It looks up the group and
 * section header objects, sets up the host activity's action bar, binds views and builds the
 * section header. It then reads the current registration from the ProductRegistrationDetails
 * singleton, fills the value fields, and applies branding, localized labels and feature-flag
 * visibility. The static RegistrationConstants.IS_RELATED_VIEW_MODE flag picks which activity's
 * static action bar views are used and which rows stay visible. Menu actions pass the
 * registration's id, or the object itself, to the RegistrationActionHandler singleton.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.common.RegistrationUIHandler;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/**
 * Implementing RegConstants makes that interface's constants usable here without qualification.
 * Every view reference below is a field filled by initializeViews or setUpSectionHeader, so each
 * one is null until onCreateView has run those steps.
 */
public class RegistrationDetailsFragment extends Fragment implements RegConstants
{
    private TextView registrationTypeValue;
    private TextView registrationDateValue;
    private TextView purchaseLocationTypeValue;
    private TextView purchaseLocationValue;
    private TextView purchaseDateValue;
    private TextView purchasePriceValue;
    private TextView purchaseOrderValue;
    private TextView customerDeliveryDateValue;
    private TextView purchaseLocationNameValue;
    private TextView usageValue;
    private TextView uomValue;
    /**
     * Set twice: first from the detail layout in initializeViews, then overwritten by the section
     * header's arrow in setUpSectionHeader. applyBranding runs after both, so it styles the header
     * arrows.
     */
    private TextView leftArrow;
    private TextView rightArrow;
    private LinearLayout mainLayout;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private TextView txt_reg_section_page_indicator;
    private ActionBarSpinner tv_spinner;
    private TextView registrationInfoHeaderTxt;
    private LinearLayout customerDeliverDate;
    private LinearLayout customershipDate;
    private RegistrationHelper registrationHelper;
    /**
     * Section-level header for this screen; its title, left/right screen codes and screen number
     * drive the section header and the arrow navigation.
     */
    private RegistrationSummeryItem sectionHeader;
    /**
     * Group-level header; its summary items feed the child spinner, and when that list is
     * non-empty its title becomes the action bar title.
     */
    private RegistrationSummeryItem actionBarInfo;
    /**
     * Registration being shown, read from the ProductRegistrationDetails singleton in
     * onCreateView; null means no values are filled and no menu action runs.
     */
    private ProductRegistration productRegistration;
    ProductRegistration registrationFormObj = new ProductRegistration();
    private LinearLayout purhaseLocationName;
    private LinearLayout purhaseLocationType;
    private LinearLayout purhaseLocationNo;
    private LinearLayout purchasePrice;
    private LinearLayout purchaseOrderNo;
    private LinearLayout regRelstatus;
    private TextView registrationStatusValue;
    private TextView registrationStatusTxt;
    private LinearLayout layout_uom;
    private LinearLayout layout_usage;
    private LinearLayout layout_regDate;
    private LinearLayout layout_warStartdate;
    private LinearLayout ll_header_reg_view_reg_details;
    private LinearLayout layout_be_contact_address;
    private boolean showInwebView = true;
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject by the brand
     * manager's properties when they exist.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, so the fragment framework adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.registration_reg_info_detail, container, false);
        registrationHelper = new RegistrationHelper();
        // Both lookups use the same group key; passing null as the second argument yields the
        // group-level object, while the second call asks for this screen's own section.
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "registration_information");

        // Runs before initializeViews because it only touches the host activity's static views and
        // the two header objects set just above, not this fragment's layout.
        setUpActionBar();
        // Must precede setUpSectionHeader, which adds the header into
        // ll_header_reg_view_reg_details found here.
        initializeViews(view);
        setUpSectionHeader();

        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        setHasOptionsMenu(true);
        // Runs after productRegistration is read; all of its field writes are skipped when that
        // value is null.
        displayRegistrationDetails(view);

        // Branding must be loaded before applyBranding, or the default properties object would be
        // applied instead.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        // Kept last so its GONE settings win over any visibility set earlier, such as the status
        // row displayRegistrationDetails makes visible in related mode.
        featureFlagCheck();
        return view;
    }

    /**
     * Fills the host activity's action bar, whose views are static fields on the activity class.
     * The title comes from the group header when it has at least one summary item, otherwise from
     * the section header. Example: a group with an empty item list falls to the else branch, so
     * sectionHeader must be non-null there.
     */
    private void setUpActionBarData()
    {
        String actionBarTitle;
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0)
        {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else
        {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }
        // The mode flag is global static state, so it must already be set by whoever opened this
        // screen before the fragment is created.
        if (RegistrationConstants.IS_RELATED_VIEW_MODE)
        {
            RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
            // Related mode shows the related id from the "regRelBundle" extra that the related
            // screen is started with, while the other branch shows the product number.
            RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // In both modes the back arrow swaps in a fresh RegistrationViewFragment in the
            // container id held by RegistrationSpecs, instead of popping the back stack.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                }
            });

            // Tapping anywhere on the title area opens the action bar dropdown by simulating a
            // click on it.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else
        {
            // View mode makes the title and record id visible explicitly, and sets the title
            // through the activity's displayLocaleLabels rather than by setting the text directly.
            RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
            RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);

                }
            });

            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }
    }


    /**
     * Builds the section header's dropdown of sibling screens from the group header's summary
     * items. It must run after setUpSectionHeader has found registrationInfoHeaderTxt and
     * tv_spinner, and it needs a non-null actionBarInfo.
     */
    private void addingRegistrationChildSpinner()
    {

        // Tapping the header text opens the dropdown, so the title acts as the spinner's trigger.
        registrationInfoHeaderTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tv_spinner.performClick();
            }
        });

        RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapterSpinner);
        // Registered through the spinner's own listener method rather than the standard
        // setOnItemSelectedListener, so its callback behavior is whatever ActionBarSpinner
        // defines.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Navigation happens only when the list, the selected item and its code are all
                // non-null; otherwise the selection does nothing.
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(position) != null && actionBarInfo.getSummeryItems().get(position).getCode() != null)
                {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /*
     * Summary:Methode for Displaying Registration Details in Details View
     */
    private void displayRegistrationDetails(View v)
    {
        // All lookups below sit in one try block, so an exception part way through leaves the
        // remaining fields at their layout defaults; it is only printed, not shown to the user.
        try
        {
            if (productRegistration != null)
            {
                //Displaying AddressLayout
                if (!(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")))
                {
                    layout_be_contact_address.setVisibility(View.VISIBLE);
                    RegistrationUIHandler registrationUIHandler = new RegistrationUIHandler();
                    registrationUIHandler.beAddressLayoutWithDetailsInViewMode(productRegistration, v);

                }


                // Each value is written only when non-null, so a missing value keeps whatever text
                // the layout declares.
                if (productRegistration.getRegistrationType() != null)
                {
                    //setting registration Type
                    registrationTypeValue.setText(productRegistration.getRegistrationType());

                }
                if (productRegistration.getRegistrationDate() != null)
                {
                    //setting Registration Date
                    registrationDateValue.setText(productRegistration.getRegistrationDate());

                }
                // Type is shown as a display name looked up from its code under
                // "PurchaseLocationType", not as the raw code. If the registration has no code,
                // the product serial's code is used instead.
                if (productRegistration.getInvoiceBETypeCode() != null)
                {
                    //setting Purchase Location Type
                    purchaseLocationTypeValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("PurchaseLocationType", productRegistration.getInvoiceBETypeCode()));

                } else if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getInvoiceBETypeCode() != null)
                {
                    purchaseLocationTypeValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("PurchaseLocationType", productRegistration.getProductSerial().getInvoiceBETypeCode()));
                }

                // Unlike the type and name, the location number also treats an empty string as
                // missing. Example: registration code "" with serial code "X1" shows "X1";
                // registration code "A7" shows "A7" whatever the serial holds.
                if (productRegistration.getInvoiceBECode() != null && !productRegistration.getInvoiceBECode().isEmpty())
                {
                    //setting Purchase Location No
                    purchaseLocationValue.setText(productRegistration.getInvoiceBECode());

                } else if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getInvoiceBECode() != null && !productRegistration.getProductSerial().getInvoiceBECode().isEmpty())
                {
                    purchaseLocationValue.setText(productRegistration.getProductSerial().getInvoiceBECode());
                }
                // The name falls back to the product serial only when the registration's name is
                // null; an empty name is shown as empty.
                if (productRegistration.getInvoiceBEName() != null)
                {
                    //setting Purchase Location Name
                    purchaseLocationNameValue.setText(productRegistration.getInvoiceBEName());

                } else if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getInvoiceBEName() != null)
                {
                    purchaseLocationNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
                }
                if (productRegistration.getPurchaseDate() != null)
                {
                    //setting Purchase Date
                    purchaseDateValue.setText(productRegistration.getPurchaseDate());

                }
                if (productRegistration.getInvoiceNumber() != null)
                {
                    //setting Purchase Order
                    purchaseOrderValue.setText(productRegistration.getInvoiceNumber());

                }
                if (productRegistration.getPurchasePrice() != null)
                {
                    //setting Purchase Price
                    purchasePriceValue.setText(productRegistration.getPurchasePrice());

                }
                if (productRegistration.getCustomerDeliveryDate() != null)
                {
                    //setting Customer Delivery Date
                    customerDeliveryDateValue.setText(productRegistration.getCustomerDeliveryDate());

                }
                if (productRegistration.getUsageValue1() != null)
                {
                    //setting usage value
                    usageValue.setText(productRegistration.getUsageValue1());
                }
                if (productRegistration.getUsageUOM1() != null)
                {
                    //setting UOM value
                    uomValue.setText(productRegistration.getUsageUOM1());
                }
                // The status row is made visible in related mode even when the status code is
                // null, in which case it shows the layout's default value text.
                if (RegistrationConstants.IS_RELATED_VIEW_MODE)
                {
                    if (productRegistration.getStatusCode() != null)
                    {
                        registrationStatusValue.setText(productRegistration.getStatusCode());
                    }
                    regRelstatus.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns true for the four registration actions and false for anything else. The result of
     * super.onOptionsItemSelected is ignored. Delete, edit and copy report handled even when the
     * registration or its id is null and nothing runs. Transfer puts its null checks in the branch
     * condition, so a null registration falls through to the else branch and returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.register_delete)
        {
            if (productRegistration != null)
            {
                if (productRegistration.getId() != null)
                {
                    // The id is converted with String.valueOf because the handler takes string
                    // ids.
                    String id = String.valueOf(productRegistration.getId());
                    RegistrationActionHandler.getInstance().confirmDelete(id);
                }
            }

        } else if (item.getItemId() == R.id.register_edit)
        {

            if (productRegistration != null)
            {
                if (productRegistration.getId() != null)
                {
                    // Sets the global edit-mode flag before opening the editor, so code reading
                    // that flag sees edit mode from the start; the 2 passed along is the same
                    // argument given for transfer below.
                    RegistrationConstants.IS_IN_EDIT_MODE = true;
                    String id = String.valueOf(productRegistration.getId());
                    RegistrationActionHandler.getInstance().openInEditMode(id, 2);
                }
            }

        } else if (item.getItemId() == R.id.register_copy)
        {

            if (productRegistration != null)
            {
                if (productRegistration.getId() != null)
                {
                    String id = String.valueOf(productRegistration.getId());
                    RegistrationActionHandler.getInstance().openInCopyMode(id);
                }
            }

        } else if (item.getItemId() == R.id.register_transfer && productRegistration != null && productRegistration.getId() != null)
        {
            // Transfer receives the whole registration object rather than its id.
            RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 2);

        } else
        {
            handled = false;
        }
        return handled;
    }


    /**
     * Binds the detail layout's views into fields; it must run on the freshly inflated view before
     * any method that writes to these fields. leftArrow and rightArrow bound here are later
     * replaced by the section header's arrows.
     */
    private void initializeViews(View view)
    {
        registrationTypeValue = (TextView) view.findViewById(R.id.registrationTypeValue);
        registrationDateValue = (TextView) view.findViewById(R.id.registrationDateValue);
        purchaseLocationTypeValue = (TextView) view.findViewById(R.id.purchaseLocationTypeValue);
        purchaseLocationValue = (TextView) view.findViewById(R.id.purchaseLocationValue);
        purchaseDateValue = (TextView) view.findViewById(R.id.purchaseDateValue);
        purchasePriceValue = (TextView) view.findViewById(R.id.purchasePriceValue);
        purchaseOrderValue = (TextView) view.findViewById(R.id.purchaseOrderValue);
        customerDeliveryDateValue = (TextView) view.findViewById(R.id.customerDeliveryDateValue);
        purchaseLocationNameValue = (TextView) view.findViewById(R.id.purchaseLocationNameValue);
        usageValue = (TextView) view.findViewById(R.id.reg_productdetails_usagevalue);
        uomValue = (TextView) view.findViewById(R.id.reg_productdetails_UOMvalue);
        leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
        customerDeliverDate = (LinearLayout) view.findViewById(R.id.layout_cus_delivery_date);
        customershipDate = (LinearLayout) view.findViewById(R.id.layout_shipdate);
        purhaseLocationName = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_name);
        purhaseLocationType = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_type);
        purhaseLocationNo = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_no);
        purchasePrice = (LinearLayout) view.findViewById(R.id.layout_purchase_price);
        purchaseOrderNo = (LinearLayout) view.findViewById(R.id.layout_purchase_order_no);
        customerDeliverDate = (LinearLayout) view.findViewById(R.id.layout_cus_delivery_date);
        regRelstatus = (LinearLayout) view.findViewById(R.id.regRelstatus);
        registrationStatusTxt = (TextView) view.findViewById(R.id.registrationStatusTxt);
        registrationStatusValue = (TextView) view.findViewById(R.id.registrationStatusValue);
        layout_usage = (LinearLayout) view.findViewById(R.id.layout_usage);
        layout_uom = (LinearLayout) view.findViewById(R.id.layout_uom);
        layout_regDate = (LinearLayout) view.findViewById(R.id.layout_regDate);
        layout_warStartdate = (LinearLayout) view.findViewById(R.id.layout_warStartdate);
        ll_header_reg_view_reg_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_reg_details);
        layout_be_contact_address = (LinearLayout) view.findViewById(R.id.layout_be_contact_address);
    }

    /**
     * The brand manager looks up properties by the fully qualified class name string, and the
     * result is cast to this type. After this method the field is non-null, because a missing
     * entry is replaced by a default instance.
     */
    private void initBrandPropertiesObject()
    {
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null)
        {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each style is applied only when its property is non-null and non-empty, so absent values
     * keep the layout's styles. Colors go through Color.parseColor, which accepts forms like
     * "#RRGGBB" and throws IllegalArgumentException otherwise. Sizes go through Float.parseFloat,
     * which throws NumberFormatException on bad text. Nothing here catches either exception.
     * TextView.setTextSize(float) uses sp units, so "14" gives 14sp.
     */
    public void applyBranding(View v)
    {
        if (mzRegistrationBrandProps != null)
        {
            // leftArrow here is the section header's arrow, because setUpSectionHeader replaced
            // the field before this method runs.
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !(mzRegistrationBrandProps.getLeftArrowFontImg().equals("")))
            {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !(mzRegistrationBrandProps.getArrowFontImgColor().equals("")))
            {
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !(mzRegistrationBrandProps.getArrowFontImgSize().equals("")))
            {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !(mzRegistrationBrandProps.getRightArrowFontImg().equals("")))
            {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !(mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")))
            {
                registrationInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !(mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")))
            {
                registrationInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }
            // Label views are looked up again from the root view instead of being kept as fields;
            // they must exist in the inflated layout or the style calls below fail with a null
            // reference.
            TextView registrationTypeTxt = (TextView) v.findViewById(R.id.registrationType);
            TextView purchaseOrderTxt = (TextView) v.findViewById(R.id.purchaseOrder);
            TextView purchaseDateTxt = (TextView) v.findViewById(R.id.purchaseDate);
            TextView purchaseLocationTxt = (TextView) v.findViewById(R.id.purchaseLocation);
            TextView purchasePriceTxt = (TextView) v.findViewById(R.id.purchasePrice);
            TextView customerDeliveryDateTxt = (TextView) v.findViewById(R.id.customerDeliveryDate);
            TextView reg_productdetails_usageTxt = (TextView) v.findViewById(R.id.reg_productdetails_usage);
            TextView reg_productdetails_UOMTxt = (TextView) v.findViewById(R.id.reg_productdetails_UOM);
            // Same view id as the uomValue field, so this local and that field refer to one view.
            TextView reg_productdetails_UOMvalue = (TextView) v.findViewById(R.id.reg_productdetails_UOMvalue);
            TextView purchaseLocationNameTxt = (TextView) v.findViewById(R.id.purchaseLocationName);
            TextView registrationStatusTxt = (TextView) v.findViewById(R.id.registrationStatusTxt);

            TextView registrationDateTxt = (TextView) v.findViewById(R.id.registrationDate);
            TextView purchaseLocationTypeTxt = (TextView) v.findViewById(R.id.purchaseLocationType);
            // Label colors and sizes cover the same twelve labels, including the status label that
            // is only visible in related mode.
            if (mzRegistrationBrandProps.getInfoLabelTextColor() != null && !(mzRegistrationBrandProps.getInfoLabelTextColor().equals("")))
            {
                registrationTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                registrationDateTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                purchaseLocationTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                purchaseLocationTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                purchaseDateTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                purchasePriceTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                purchaseOrderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                customerDeliveryDateTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                reg_productdetails_usageTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                reg_productdetails_UOMTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                purchaseLocationNameTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                registrationStatusTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
            }

            if (mzRegistrationBrandProps.getInfoLabelTextSize() != null && !(mzRegistrationBrandProps.getInfoLabelTextSize().equals("")))
            {
                registrationTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                registrationDateTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                purchaseLocationTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                purchaseLocationTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                purchaseDateTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                purchasePriceTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                purchaseOrderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                customerDeliveryDateTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                reg_productdetails_usageTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                reg_productdetails_UOMTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                purchaseLocationNameTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                registrationStatusTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
            }

            // Value colors and sizes are applied to every value field, including ones
            // featureFlagCheck may later hide.
            if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null && !(mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")))
            {
                registrationTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                purchasePriceValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                purchaseOrderValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                purchaseDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                purchaseLocationValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                customerDeliveryDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                registrationStatusValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                usageValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                reg_productdetails_UOMvalue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                purchaseLocationNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));

                registrationDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                purchaseLocationTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null && !(mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")))
            {
                registrationTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                purchaseLocationNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                registrationStatusValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                reg_productdetails_UOMvalue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                usageValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                customerDeliveryDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                purchaseOrderValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                purchasePriceValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                purchaseDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                purchaseLocationValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                registrationDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                purchaseLocationTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }
        }
    }

    /**
     * Replaces each label's layout text with a localized display value. The lookup key is the text
     * of the matching string resource, and a label is changed only when the lookup returns
     * non-null. Each lookup is made twice, once for the check and once for the text.
     */
    public void displayLocaleLabels(View v)
    {
        TextView registrationTypeTxt = (TextView) v.findViewById(R.id.registrationType);
        TextView registrationDateTxt = (TextView) v.findViewById(R.id.registrationDate);
        TextView purchaseLocationTypeTxt = (TextView) v.findViewById(R.id.purchaseLocationType);
        TextView purchaseLocationTxt = (TextView) v.findViewById(R.id.purchaseLocation);
        TextView purchaseDateTxt = (TextView) v.findViewById(R.id.purchaseDate);
        TextView purchasePriceTxt = (TextView) v.findViewById(R.id.purchasePrice);
        TextView purchaseOrderTxt = (TextView) v.findViewById(R.id.purchaseOrder);
        TextView customerDeliveryDateTxt = (TextView) v.findViewById(R.id.customerDeliveryDate);
        TextView reg_productdetails_usageTxt = (TextView) v.findViewById(R.id.reg_productdetails_usage);
        TextView reg_productdetails_UOMTxt = (TextView) v.findViewById(R.id.reg_productdetails_UOM);
        TextView registrationStatusTxt = (TextView) v.findViewById(R.id.registrationStatusTxt);
        TextView purchaseLocationNameTxt = (TextView) v.findViewById(R.id.purchaseLocationName);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)) != null)
        {
            registrationTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null)
        {
            registrationDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null)
        {
            purchaseLocationTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null)
        {
            purchaseLocationTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)) != null)
        {
            purchaseDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)) != null)
        {
            purchasePriceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE)));
        }
        // The purchase-order label is localized only when the client feature flag is not included;
        // with the flag included it keeps its layout text.
        if (!(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")))
        {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)) != null)
            {
                purchaseOrderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER)));
            }
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)) != null)
        {
            customerDeliveryDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE)) != null)
        {
            reg_productdetails_usageTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_USAGE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)) != null)
        {
            reg_productdetails_UOMTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)) != null)
        {
            purchaseLocationNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)) != null)
        {
            registrationStatusTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATUS)));
        }
    }

    /**
     * Runs in both modes; the spinner visibility call always goes through
     * RegistrationViewActivity's instance, after the mode-specific setup in setUpActionBarData.
     */
    private void setUpActionBar()
    {
        setUpActionBarData();
        RegistrationViewActivity.getInstance().setSpinnerVisibility();
    }

    /**
     * Builds the section header from its own layout and appends it to
     * ll_header_reg_view_reg_details, so initializeViews must already have run. The arrows
     * navigate to the section's left and right screen codes, and the header text shows the
     * localized section title.
     */
    private void setUpSectionHeader()
    {
        // Loaded from the app's assets on each call; the arrows and the five dot indicators use
        // this font so their text renders in it.
        Typeface fontTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied until addView below attaches it with default parameters.
        View section_header_view = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout, null);

        // These assignments overwrite the arrow fields set in initializeViews, making the header
        // arrows the ones that get click handlers and branding.
        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
            }
        });
        circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        registrationInfoHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_reg_section_header);
        registrationInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
        tv_spinner = (ActionBarSpinner) section_header_view.findViewById(R.id.spinner_reg_section_dropdown);

        leftArrow.setTypeface(fontTypeFace);
        rightArrow.setTypeface(fontTypeFace);
        circle_Indicator1.setTypeface(fontTypeFace);
        circle_Indicator2.setTypeface(fontTypeFace);
        circle_Indicator3.setTypeface(fontTypeFace);
        circle_Indicator4.setTypeface(fontTypeFace);
        circle_Indicator5.setTypeface(fontTypeFace);
        // Called only after registrationInfoHeaderTxt and tv_spinner are assigned above, since the
        // spinner setup uses both.
        addingRegistrationChildSpinner();
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        ll_header_reg_view_reg_details.addView(section_header_view);
    }

    /**
     * Hides rows based on feature flags and on the related-view mode; several checks can hide the
     * same row. Example: the purchase price row is hidden either by the client feature flag or by
     * related mode. Hidden rows may still hold values written by displayRegistrationDetails.
     */
    private void featureFlagCheck()
    {
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
        {
            layout_uom.setVisibility(View.GONE);
            layout_usage.setVisibility(View.GONE);
            purchasePrice.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_REGDATE_HIDE"))
        {
            layout_regDate.setVisibility(View.GONE);
            customerDeliverDate.setVisibility(View.GONE);
        }
        // The warranty start date row is hidden only when the flag is included and the screen is
        // in related mode together.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_REL_WTSTDATE_HIDE") && RegistrationConstants.IS_RELATED_VIEW_MODE)
        {
            layout_warStartdate.setVisibility(View.GONE);
        }
        // Related mode hides every purchase-location and purchase row, plus the customer delivery
        // date, leaving registration fields and the status row.
        if (RegistrationConstants.IS_RELATED_VIEW_MODE)
        {
            purhaseLocationType.setVisibility(View.GONE);
            purhaseLocationName.setVisibility(View.GONE);
            purhaseLocationNo.setVisibility(View.GONE);
            purchasePrice.setVisibility(View.GONE);
            purchaseOrderNo.setVisibility(View.GONE);
            customerDeliverDate.setVisibility(View.GONE);
        }

    }

}
