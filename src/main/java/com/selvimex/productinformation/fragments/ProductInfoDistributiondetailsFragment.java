/*
 * Shows the responsible business entity (type code, code and name) of the product registration
 * held by ProductInformationViewActivity. onCreateView binds the views, reads the registration
 * from the activity's utilities, and sets the section counter. It then lets checkModeAndDisplay
 * decide which rows are visible, fills the values, wires the paging arrows and back arrow, and
 * swaps in localized labels. The order matters: initializeViews and the three row lookups must run
 * before the visibility and display steps that use them. The right arrow goes directly to the
 * warranty detail fragment rather than through the parent's next-section logic.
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

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInfoConstatns;

import models.UserSessionInfo;

public class ProductInfoDistributiondetailsFragment extends Fragment {
    /**
     * The three *Value views hold the responsible business entity's type code, code and name,
     * despite the purchase-location names.
     */
    private TextView purchaseLocationTypeValue;
    private TextView purchaseLocationNameValue;
    private TextView purchaseLocationValue;
    private TextView leftArrow;
    private TextView rightArrow;
    TextView tv_cc_home_section_name;
    private ProductRegistration productRegistration;
    private ProductSerial productSerial;

    /**
     * Row containers, hidden as whole rows in related-view mode instead of label by label.
     */
    private LinearLayout purhaseLocationName, purhaseLocationType, purhaseLocationNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_info_distribution_info_detail, container, false);
        initializeViews(view);
        // The bundled font asset is loaded on every view creation and applied only to the two
        // arrow TextViews.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        // Data comes from the activity's shared utilities, not from this fragment's arguments; a
        // null registration is tolerated later by displayRegistrationDetails.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();

        // Required so onOptionsItemSelected receives the obsolete and stolen menu items.
        setHasOptionsMenu(true);

        purhaseLocationName = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_name);
        purhaseLocationType = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_type);
        purhaseLocationNo = (LinearLayout) view.findViewById(R.id.layout_purchase_loc_no);

        // The counter reads like "2 of 6": the parent's position for this section, then the size
        // of its header list.
        tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(
                ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner)) + " of " + ProductInformationViewFragment.getInstance().listDataHeader.size());
        // Must follow the row lookups above, because related-view mode hides those containers.
        checkModeAndDisplay(view);
        displayRegistrationDetails();

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment.getInstance().moveToPrevFragment(
                        ProductInformationViewActivity.getInstance().getString(R.string.Responsible_Distribution_Partner));
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity intent's "regViewBundle" extra becomes the warranty fragment's
                // arguments; getBundleExtra yields null if the intent lacks it.
                ProductInformationWarrantyDetailFragment registrationWarrantyDetailFragment = new ProductInformationWarrantyDetailFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_product_information, getFragmentManager(),
                        getFragmentManager().beginTransaction(), registrationWarrantyDetailFragment,
                        (ProductInformationViewActivity.getInstance().getIntent().getBundleExtra("regViewBundle")));
            }
        });

        // Label text is swapped after the visibility decisions and does not affect them.
        displayLocaleLabels(view);

        // The back arrow is a static view shared by the activity, so each fragment that sets it
        // replaces the previous listener and the last one set wins.
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(),
                        getFragmentManager().beginTransaction(), productInformationViewFragment);
            }
        });
        return view;
    }

    /**
     * The outcome depends on two checks. Without REGISTRATION_SALES_ORDER access, all six views
     * are hidden. With access but without the FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER
     * feature, they are also hidden. With both, they are shown only when the session's business
     * entity code matches the serial's ship code, ignoring case; for example, "abc" against "ABC"
     * shows them.
     */
    private void checkPrivilegeForDistributionInfo(View view) {
        TextView purchaseLocationNameTxt = (TextView) view.findViewById(R.id.purchaseLocationName);
        TextView purchaseLocationTxt = (TextView) view.findViewById(R.id.purchaseLocation);
        TextView purchaseLocationTypeTxt = (TextView) view.findViewById(R.id.purchaseLocationType);

        if (AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_SALES_ORDER", null, null)) {

            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER")) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ProductInformationViewActivity.getInstance());
                // If any code in this chain is null, no visibility is changed and the layout's own
                // defaults remain.
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null &&
                        productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getShipBECode() != null) {
                    if (userSessionInfo.getBusinessEntity().getCode()
                            .equalsIgnoreCase(productRegistration.getProductSerial().getShipBECode())) {
                        purchaseLocationNameTxt.setVisibility(View.VISIBLE);
                        purchaseLocationTxt.setVisibility(View.VISIBLE);
                        purchaseLocationTypeTxt.setVisibility(View.VISIBLE);
                        purchaseLocationNameValue.setVisibility(View.VISIBLE);
                        purchaseLocationValue.setVisibility(View.VISIBLE);
                        purchaseLocationTypeValue.setVisibility(View.VISIBLE);
                    } else {
                        purchaseLocationNameTxt.setVisibility(View.GONE);
                        purchaseLocationTxt.setVisibility(View.GONE);
                        purchaseLocationTypeTxt.setVisibility(View.GONE);
                        purchaseLocationNameValue.setVisibility(View.GONE);
                        purchaseLocationValue.setVisibility(View.GONE);
                        purchaseLocationTypeValue.setVisibility(View.GONE);
                    }
                }
            } else {
                purchaseLocationNameTxt.setVisibility(View.GONE);
                purchaseLocationTxt.setVisibility(View.GONE);
                purchaseLocationTypeTxt.setVisibility(View.GONE);
                purchaseLocationNameValue.setVisibility(View.GONE);
                purchaseLocationValue.setVisibility(View.GONE);
                purchaseLocationTypeValue.setVisibility(View.GONE);
            }

        } else {
            purchaseLocationNameTxt.setVisibility(View.GONE);
            purchaseLocationTxt.setVisibility(View.GONE);
            purchaseLocationTypeTxt.setVisibility(View.GONE);
            purchaseLocationNameValue.setVisibility(View.GONE);
            purchaseLocationValue.setVisibility(View.GONE);
            purchaseLocationTypeValue.setVisibility(View.GONE);
        }

    }

    /**
     * The static related-view flag is read only when the view is created; in that mode the
     * privilege check is skipped entirely.
     */
    private void checkModeAndDisplay(View view) {
        if (ProductInfoConstatns.IS_RELATED_VIEW_MODE) {
            purhaseLocationType.setVisibility(View.GONE);
            purhaseLocationName.setVisibility(View.GONE);
            purhaseLocationNo.setVisibility(View.GONE);
        } else {
            checkPrivilegeForDistributionInfo(view);
        }
    }

    /**
     * Values are filled even when their views are hidden. The serial is not null-checked, so a
     * registration without one throws; the exception is caught and printed, and the layout text
     * stays.
     */
    private void displayRegistrationDetails() {
        try {
            if (productRegistration != null) {

                purchaseLocationTypeValue.setText(productRegistration.getProductSerial().getResponsibleBETypeCode());
                purchaseLocationValue.setText(productRegistration.getProductSerial().getResponsibleBECode());
                purchaseLocationNameValue.setText(productRegistration.getProductSerial().getResponsibleBEName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before any other step in onCreateView, since all of them use these fields.
     */
    private void initializeViews(View view) {
        purchaseLocationTypeValue = (TextView) view.findViewById(R.id.purchaseLocationTypeValue);
        purchaseLocationValue = (TextView) view.findViewById(R.id.purchaseLocationValue);
        purchaseLocationNameValue = (TextView) view.findViewById(R.id.purchaseLocationNameValue);
        leftArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.prod_info_image_arrow_next);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
    }

    /**
     * Each label is replaced only when the localization helper returns non-null for its key;
     * otherwise the layout's text stays. The purchaseLocation label uses the LOCATION_NO key.
     */
    public void displayLocaleLabels(View view) {
        TextView purchaseLocationTypeTxt = (TextView) view.findViewById(R.id.purchaseLocationType);
        TextView purchaseLocationTxt = (TextView) view.findViewById(R.id.purchaseLocation);
        TextView purchaseLocationNameTxt = (TextView) view.findViewById(R.id.purchaseLocationName);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE))!=null)
        purchaseLocationTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO))!=null)
        purchaseLocationTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME))!=null)
        purchaseLocationNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME)));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the navigation handler each time it returns to the
        // foreground.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    /**
     * The two report items hand off to the activity's confirmObsolete and confirmStolen. Returning
     * false in every case leaves the event unconsumed, so normal menu processing continues.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();

        } else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        return false;
    }
}
