/*
 * Shows the dealer and customer signature images of the current product registration in a
 * read-only screen, with the shared action bar and a section header for moving between
 * registration screens. onCreateView runs a fixed sequence: it loads the header descriptors, fills
 * the host activity's action bar, builds the section header with its arrows and dropdown, loads
 * each signature image by attachment type, and then applies optional brand styling. The
 * registration record comes from the ProductRegistrationDetails singleton and is read again by the
 * options menu handler to delete, edit, copy or transfer it. Action bar views are static fields of
 * RegistrationViewActivity or RegistrationRelatedActivity, chosen by
 * RegistrationConstants.IS_RELATED_VIEW_MODE.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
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
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.List;

public class RegistrationViewSignatureDetails extends Fragment implements RegConstants {
    private TextView attachmentDetailsHeaderTxt;
    /**
     * actionBarInfo describes the whole registration information group and supplies the dropdown
     * items; sectionHeader describes only the signatures screen and supplies its title, page
     * number and left and right screen codes.
     */
    private RegistrationSummeryItem actionBarInfo, sectionHeader;
    private RegistrationHelper registrationHelper;
    /**
     * initializeViews sets these from the fragment layout, but setUpSectionHeader then points them
     * at the section header's arrows, so branding and clicks act on the header copies.
     */
    private TextView leftArrow, rightArrow;
    private ImageView imgcstmrSignaure, imgDlrSignaure;
    private ProductRegistration productRegistration;
    /**
     * The default instance is replaced in initBrandPropertiesObject, which also guarantees that
     * applyBranding never sees null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private LinearLayout ll_header_reg_view_attachment_details;
    private ActionBarSpinner tv_spinner;
    TextView txt_reg_section_page_indicator;
ProductRegistration registrationFormObj=new ProductRegistration();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: the header descriptors must exist before the action bar and
        // section header read them, initializeViews must find the header container before
        // setUpSectionHeader adds to it, and branding needs the header text view created by
        // setUpSectionHeader.
        View view = inflater.inflate(R.layout.registration_view_signatures, container, false);
        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "signatures");
        setHasOptionsMenu(true);
        setUpActionBar();
        initializeViews(view);
        setUpSectionHeader();
        // The record must be fetched before the signature calls, because setSignatureFromDomain
        // dereferences it without a null check.
        productRegistration= ProductRegistrationDetails.getInstance().getProductRegistration();
            setSignatureFromDomain(imgDlrSignaure, "DealerSignature");
            setSignatureFromDomain(imgcstmrSignaure, "CustomerSignature");
            initBrandPropertiesObject();
         applyBranding();
         displayLocaleLabels(view);
        return view;
    }

    /**
     * Scans the record's attachments and loads the first one whose type matches signatureType,
     * ignoring case, so a type of "dealersignature" still matches "DealerSignature". If nothing
     * matches, or the list is null or empty, the ImageView is left as the layout defines it.
     */
    private void setSignatureFromDomain(ImageView imgSignature, String signatureType) {

        List<EntityAttachment> attachments=productRegistration.getAttachments();
        if(attachments!=null&&attachments.size()>0){
            for(int i=0;i<attachments.size();i++){
                // A null or blank type skips every attachment, so nothing is loaded.
                if (signatureType == null || (signatureType.trim().isEmpty())) {
                    continue;
                } else {
                    if(attachments.get(i) != null && attachments.get(i).getType() != null && attachments.get(i).getType().equalsIgnoreCase(signatureType)){
                        String fileName = attachments.get(i).getName();
                        String generatedFileName = attachments.get(i).getUrl();
                        // The stored name and generated name are sent as query parameters, with
                        // Uri.encode escaping them; for example, "my sig.png" becomes
                        // "my%20sig.png", so spaces and ampersands cannot break the query string.
                        String loadURL = CommonUtilities.getInstance().getBaseURL(RegistrationSpecs.getInstance().getActivityInstance()) + "/attachment/file?fileName=" + Uri.encode(fileName) + "&generatedFileName=" + Uri.encode(generatedFileName);
                        Glide.with(RegistrationSpecs.getInstance().getActivityInstance()).load(loadURL).into(imgSignature);
                        // Stopping here means that if several attachments have the same type, only
                        // the first is shown.
                        break;}
                    }
                }
            }
        }

    /**
     * The title comes from the group descriptor when it has dropdown items, and otherwise from
     * this screen's own descriptor. The intent must carry the bundle extra expected by the active
     * mode, or the record id lookup below fails.
     */
    private void setUpActionBarData() {
        String actionBarTitle;
        if (actionBarInfo == null || actionBarInfo.getSummeryItems() == null || actionBarInfo.getSummeryItems().size() <= 0) {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        } else {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        }
        // Related view mode writes into RegistrationRelatedActivity's static views, and the record
        // id comes from "relatedId". Otherwise RegistrationViewActivity's views are used with
        // "productNumber", read from the "regRelBundle" and "regViewBundle" extras respectively.
        if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
            RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    // The back arrow replaces this screen with a new RegistrationViewFragment in
                    // the container that RegistrationSpecs reports.
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                }
            });
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the title area opens the activity's action bar dropdown.
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else {
            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
            RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                }
            });
            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }
    }

    /**
     * Wires the section header dropdown: tapping the header text opens it, and choosing an item
     * navigates to that item's screen code. The adapter and the handler both read actionBarInfo's
     * summary items, so a position always indexes the same list that the adapter shows.
     */
    private void addingRegistrationChildSpinner() {
        attachmentDetailsHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapterSpinner);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items with no code are ignored, so selecting them keeps the user on this screen.
                if(actionBarInfo.getSummeryItems()!=null&&actionBarInfo.getSummeryItems().get(position)!=null&&
                        actionBarInfo.getSummeryItems().get(position).getCode()!=null){
                RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
            }}

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Each menu action acts only when the record and its id are present. Delete, edit and copy
     * report the event as handled even when the id is missing, whereas transfer returns true only
     * when it actually runs, and otherwise falls through to false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }
            return true;
        } else if (item.getItemId() == R.id.register_edit) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The global edit flag is set before the editor opens, so screens shown afterwards
                // can see that they are in edit mode.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String id = String.valueOf(productRegistration.getId());
                // Passes the id as text with the fixed value 12.
                RegistrationActionHandler.getInstance().openInEditMode(id, 12);
            }
            return true;
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
            return true;
        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // The feature flag picks which value is passed with the record: 6 when the flag is
                // included and 5 when it is not.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
                    RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 6);
                } else {
                    RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 5);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only the signature images and the header container are used afterwards from these lookups;
     * the arrow fields are reassigned later in setUpSectionHeader.
     */
    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.registration_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
        imgDlrSignaure = (ImageView) view.findViewById(R.id.imgDlrSignaure);
        imgcstmrSignaure = (ImageView) view.findViewById(R.id.imgcstmrSignaure);
        ll_header_reg_view_attachment_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_attachment_details);
    }

    private void initBrandPropertiesObject() {
        // The brand manager is looked up by the properties class name, and a missing entry falls
        // back to an empty properties object.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZRegistrationBrandProperties.class.getName());
        if ( mzRegistrationBrandProps  == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }
    /**
     * Each brand property is applied only when it is present and not empty, so any unset value
     * leaves the layout default in place. Colour strings go through Color.parseColor, for example
     * "#FF0000", which throws IllegalArgumentException on an unrecognised format. Size strings go
     * through Float.parseFloat, so "18" sets 18 scaled pixels and text that is not a number throws
     * NumberFormatException.
     */
    public void applyBranding() {
        if ( mzRegistrationBrandProps  != null) {
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                // A single colour and a single size apply to both arrows, while the left and right
                // icons are branded separately.
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());

            }
            if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")) {
                // Only the section header title is styled here; the signature images are not
                // affected by branding.
                attachmentDetailsHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps
                        .getInformationHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
                attachmentDetailsHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }
        }

    }

    public void displayLocaleLabels(View v) {
        TextView dealerName=(TextView)v.findViewById(R.id.reference);
    }

    /**
     * Fills the action bar for whichever mode is active, then calls setSpinnerVisibility on the
     * RegistrationViewActivity instance, which runs in both modes.
     */
    private void setUpActionBar() {
        setUpActionBarData();
        RegistrationViewActivity.getInstance().setSpinnerVisibility();
    }

    /**
     * Builds the section header from its own layout and adds it to the container found in
     * initializeViews. It sets the arrows' navigation, the title, the page number and the
     * dropdown, and applies the icon font to the arrows and the five page dots.
     */
    private void setUpSectionHeader() {
        final Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // The view is inflated with no parent and only becomes visible after the addView call at
        // the end of this method.
        View section_header_view = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater().inflate(R.layout.registration_section_layout, null);

        leftArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation targets come from this screen's descriptor, so the order of screens
                // is set by that data rather than by this class.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
            }
        });
        circle_Indicator1 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        attachmentDetailsHeaderTxt = (TextView) section_header_view.findViewById(R.id.txt_reg_section_header);
        attachmentDetailsHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator = (TextView) section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        // tv_spinner has to be assigned before addingRegistrationChildSpinner runs, because that
        // method sets the dropdown's adapter and listener.
        tv_spinner = (ActionBarSpinner) section_header_view.findViewById(R.id.spinner_reg_section_dropdown);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // This runs after attachmentDetailsHeaderTxt is assigned, because the method attaches a
        // click listener to it.
        addingRegistrationChildSpinner();
        ll_header_reg_view_attachment_details.addView(section_header_view);
    }

}
