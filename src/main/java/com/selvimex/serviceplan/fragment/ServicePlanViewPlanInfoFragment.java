/*
 * Shows the "Plan Information" page for the service plan held by ServicePlanDetails, filling value
 * text views with the plan's type, source, amount, purchase location, order number and dates.
 * onCreateView sets up the host activity's static action bar views and finds this layout's views.
 * It wires the previous and next arrows and a child spinner that can jump to any of seven
 * sections, then fills the values, loads branding properties and styles the views with them. The
 * order matters: views must be found before the arrow font, the plan values and branding are
 * applied, and branding properties must be loaded before applyBranding runs.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.domain.branding.MZServicePlanBrandProperties;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanViewPlanInfoFragment extends Fragment {

    /**
     * Value views for the plan fields; filled by displayPlanDetails and styled by the label-value
     * branding properties.
     */
    private TextView typeValue;
    private TextView sourceValue;
    private TextView totalAmtValue;
    private TextView purchaseLocTypeValue;
    private TextView purchaseLocNoValue;
    private TextView purchaseLocNameValue;
    private TextView purchaseOrderNoValue;
    private TextView purchaseDateValue;
    private TextView effectiveDateValue;
    /**
     * Previous and next arrows; they get the asset font and the arrow branding, and their click
     * handlers go to the registration and additional information sections.
     */
    private TextView leftArrow, rightArrow;
    /**
     * Read from ServicePlanDetails at each onCreateView; may be null, in which case
     * displayPlanDetails leaves the value views untouched.
     */
    private ServicePlan servicePlan;
    /**
     * Styled with the page-number branding properties, though its text is never set here.
     */
    private TextView planSectionName;
    /**
     * Found in addingRegistrationChildSpinner, not initializeViews, so applyBranding depends on
     * that method having run first.
     */
    private TextView planInfoHeaderTxt;

    /**
     * Caption views beside the values; only styled by the label branding properties, never given
     * text here.
     */
    private TextView txtPlanType;
    private TextView txtSource;
    private TextView txtTotalAmt;
    private TextView txtPurchaseLocType;
    private TextView txtPurchaseLocNo;
    private TextView txtPurchaseLocName;
    private TextView txtPurchaseOrderNo;
    private TextView txtPurchaseDate;
    private TextView txtEffectiveDate;


    // for child action bar spinner
    ArrayList<String> filteredData = new ArrayList<String>();
    /**
     * Section spinner inside this layout; its position maps to a section through the
     * CHILD_POSITION constants.
     */
    private ActionBarSpinner tv_spinner;
    /**
     * The order of these labels must match the CHILD_POSITION constants, because
     * goToChildFragments turns the picked position straight into a section.
     */
    String[] dropDownItems;
    /**
     * Replaced in initBrandPropertiesObject; the instance created here is only used if
     * applyBranding is called before that.
     */
    public MZServicePlanBrandProperties mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
    /**
     * Points at the most recently created view of this fragment. It is assigned in
     * onCreateView and cleared in onDestroyView, so it is null until the first view is built and
     * once that view is destroyed.
     */
    public static ServicePlanViewPlanInfoFragment instance;

    /**
     * Spinner positions of the sections: for example position 2, "Plan Information", opens a new
     * instance of this fragment.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_PLANINFORMATION = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;


    /**
     * Returns the fragment whose view was built most recently, or null before any view exists or
     * after that view is destroyed.
     */
    public static ServicePlanViewPlanInfoFragment getInstance() {

        return instance;
    }

    /**
     * Clears the static reference only when it still points at this fragment, so a newer instance
     * that has already set itself is not cleared by an older one's teardown.
     */
    @Override
    public void onDestroyView() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the page and also reconfigures the shared action bar views of
     * ServicePlanViewActivity, so those static fields must already be set by the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        instance = this;
        // Font loaded from the app assets; it is set on both arrows once initializeViews has found
        // them.
        final Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View view = inflater.inflate(R.layout.service_plan_view_plan_details, container, false);
        // Shows the title and record-id views that other screens of the activity may have hidden.
        ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
        // The record id is the "planNumber" string of the intent's "spViewBundle" extra; if that
        // extra is missing, getBundleExtra returns null and the getString call throws.
        ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);

        // The back arrow always leads to the summary fragment, whichever section was reached
        // before.
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),
                        spViewSummaryFragment);
            }

        });

        // Tapping anywhere on the title layout opens the activity's own dropdown, as if the
        // spinner itself had been tapped.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
            }
        });


        // Rebuilt on every onCreateView and copied into filteredData by
        // addingRegistrationChildSpinner.
        dropDownItems = new String[]{
                "Product Information", "Registration Information", "Plan Information",
                "Additional Information", "Purchase Location Contact", "Comments",
                "Attachments"
        };

        // Takes the plan held by ServicePlanDetails right now; later changes to that holder are
        // not shown until the view is rebuilt.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        // Must run before the arrow font lines below, because leftArrow and rightArrow are only
        // assigned here.
        initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);

        // Also assigns planInfoHeaderTxt, which applyBranding styles, so this call has to stay
        // ahead of applyBranding.
        addingRegistrationChildSpinner(view);
        // Previous arrow goes to registration information, the section at position 1, one before
        // this page.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewRegistrationInfoFragment spViewRegFragment = new ServicePlanViewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewRegFragment);
            }
        });

        // Next arrow goes to additional information, the section at position 3, one after this
        // page.
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewAdditionalInfoFragment spViewAddInfo = new ServicePlanViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewAddInfo);
            }
        });

        setHasOptionsMenu(true);
        // Values are filled before branding so styling applies to views that already hold their
        // text.
        displayPlanDetails();
        // Branding properties must be loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding();
        return view;
    }

    /**
     * Fills the spinner data and wires the header and spinner. filteredData is cleared first so
     * that rebuilding the view does not append a second copy of the seven labels.
     */
    private void addingRegistrationChildSpinner(View view) {

        filteredData.clear();
        for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }
        planInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_plan_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_dropdown);

        // Tapping the section header opens the spinner's list.
        planInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_spinner.performClick();
            }
        });

        // The adapter shares filteredData, so it must be filled before this line.
        ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);
        // This listener fires even when the already selected position is picked again; choosing
        // "Plan Information" while on it therefore opens a fresh copy of this fragment.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                goToChildFragments(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps a spinner position to a new section fragment and navigates to it in the container given
     * by ServicePlanSpecs, passing an empty bundle. For example, position 4 opens the purchase
     * location contact page; a position outside 0 to 6 matches no case and does nothing.
     */
    private void goToChildFragments(int childPosition) {
        Bundle bundle = new Bundle();
        switch (childPosition) {
            case CHILD_POSITION_PRODUCTINFORMATION:
                ServicePlanViewProductInfoFragment spViewProdInfo = new ServicePlanViewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewProdInfo, bundle);
                break;
            case CHILD_POSITION_REGISTRATIONINFORMATION:
                ServicePlanViewRegistrationInfoFragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewRegInfo, bundle);
                break;
            case CHILD_POSITION_PLANINFORMATION:
                ServicePlanViewPlanInfoFragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewPlanInfo, bundle);
                break;
            case CHILD_POSITION_ADDITIONALINFORMATION:
                ServicePlanViewAdditionalInfoFragment spViewAdditionalInfo = new ServicePlanViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewAdditionalInfo, bundle);
                break;
            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                ServicePlanViewPurchaseLocFragment spViewPurchaseloc = new ServicePlanViewPurchaseLocFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewPurchaseloc, bundle);
                break;
            case CHILD_POSITION_COMMENTS:
                ServicePlanViewCommentsFragment spViewComments = new ServicePlanViewCommentsFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewComments, bundle);
                break;

            case CHILD_POSITION_ATTACHMENTS:
                ServicePlanViewAttachmentFragment spViewAttachments = new ServicePlanViewAttachmentFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),

                        spViewAttachments, bundle);
                break;
        }
    }

    /**
     * Finds the nine value views, the nine caption views, both arrows and the section name view in
     * the inflated layout. Each field here must be set before displayPlanDetails and applyBranding
     * use it.
     */
    private void initializeViews(View view) {
        typeValue = (TextView) view.findViewById(R.id.typeValue);
        sourceValue = (TextView) view.findViewById(R.id.sourceValue);
        totalAmtValue = (TextView) view.findViewById(R.id.totalAmtValue);
        purchaseLocTypeValue = (TextView) view.findViewById(R.id.purchaseLocTypeValue);
        purchaseLocNoValue = (TextView) view.findViewById(R.id.purchaseLocNoValue);
        purchaseLocNameValue = (TextView) view.findViewById(R.id.purchaseLocNameValue);
        purchaseOrderNoValue = (TextView) view.findViewById(R.id.purchaseOrderNoValue);
        purchaseDateValue = (TextView) view.findViewById(R.id.spPurchaseDateValue);
        effectiveDateValue = (TextView) view.findViewById(R.id.effectiveDateValue);
        leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
        planSectionName = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

        txtPlanType = (TextView) view.findViewById(R.id.type);
        txtSource = (TextView) view.findViewById(R.id.source);
        txtTotalAmt = (TextView) view.findViewById(R.id.totalAmt);
        txtPurchaseLocType = (TextView) view.findViewById(R.id.purchaseLocType);
        txtPurchaseLocNo = (TextView) view.findViewById(R.id.purchaseLocNo);
        txtPurchaseLocName = (TextView) view.findViewById(R.id.purchaseLocName);
        txtPurchaseOrderNo = (TextView) view.findViewById(R.id.purchaseOrderNo);
        txtPurchaseDate = (TextView) view.findViewById(R.id.spPurchaseDate);
        txtEffectiveDate = (TextView) view.findViewById(R.id.effectiveDate);


    }

    /**
     * Copies plan fields into the value views. The total amount is set only when the amount object
     * is non-null, so a plan without it keeps the layout's default text. Any exception is printed
     * and swallowed, so the fields after the failing line stay unset and the page still opens.
     */
    private void displayPlanDetails() {
        try {
            if (servicePlan != null) {

                typeValue.setText(servicePlan.getType());
                sourceValue.setText(servicePlan.getPurchaseSource());

                if (servicePlan.getServicePlanAmount() != null) {
                    totalAmtValue.setText(servicePlan.getServicePlanAmount().getTotalAmount());
                }

                purchaseLocTypeValue.setText(servicePlan.getInvoiceBETypeCode());
                purchaseLocNoValue.setText(servicePlan.getInvoiceBECode());
                purchaseLocNameValue.setText(servicePlan.getInvoiceBEName());
                purchaseOrderNoValue.setText(servicePlan.getInvoiceNumber());
                purchaseDateValue.setText(servicePlan.getPurchaseDate());
                effectiveDateValue.setText(servicePlan.getEffectiveDate());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the branding object by its fully qualified class name through the shared brand
     * manager; when none is registered, an empty properties object is used instead, so
     * applyBranding never gets null from here.
     */
    private void initBrandPropertiesObject() {
        mzServicePlanBrandProperties = (MZServicePlanBrandProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager.getBrandingProperties(
                "com.selvimex.domain.branding.MZServicePlanBrandProperties");
        if (mzServicePlanBrandProperties == null) {
            mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
        }
    }

    /**
     * Applies each branding property only when it is non-null and not an empty string; otherwise
     * the layout's own style is kept. Colors go through Color.parseColor, which throws
     * IllegalArgumentException on an unrecognized string, and sizes through Float.parseFloat,
     * which throws NumberFormatException on non-numeric text; neither is caught here, so a bad
     * value ends onCreateView with that exception. setTextSize(float) uses scaled pixels, so "14"
     * gives 14sp.
     */
    public void applyBranding() {
        if (mzServicePlanBrandProperties != null) {
            // The icon string and the activity from ServicePlanSpecs are handed to BrandingHelper,
            // which sets the left arrow's icon.
            if (mzServicePlanBrandProperties.getLeftArrowFontImg() != null && !mzServicePlanBrandProperties.getLeftArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzServicePlanBrandProperties.getLeftArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }
            // One shared arrow color is used for both arrows, so the same check is repeated for
            // the right arrow below.
            if (mzServicePlanBrandProperties.getArrowFontImgColor() != null
                    && !mzServicePlanBrandProperties.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }
            if (mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }
            // Right arrow icon set the same way as the left one, from its own property.
            if (mzServicePlanBrandProperties.getRightArrowFontImg() != null && !mzServicePlanBrandProperties.getRightArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzServicePlanBrandProperties.getRightArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }
            if (mzServicePlanBrandProperties.getArrowFontImgColor() != null
                    && !mzServicePlanBrandProperties.getArrowFontImgColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }
            if (mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }

            // Header styling needs planInfoHeaderTxt, which is only set by
            // addingRegistrationChildSpinner.
            if (mzServicePlanBrandProperties.getInfoHeaderTextColor() != null
                    && !mzServicePlanBrandProperties.getInfoHeaderTextColor().equals("")) {
                planInfoHeaderTxt.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getInfoHeaderTextColor()));
            }

            if (mzServicePlanBrandProperties.getInfoHeaderTextSize() != null && !mzServicePlanBrandProperties.getInfoHeaderTextSize().equals("")) {
                planInfoHeaderTxt.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getInfoHeaderTextSize()));
            }
            // The page-number properties style the section name view.
            if (mzServicePlanBrandProperties.getPageNoTextColor() != null && !mzServicePlanBrandProperties.getPageNoTextColor().equals("")) {
                planSectionName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getPageNoTextColor()));
            }
            if (mzServicePlanBrandProperties.getPageNoTextSize() != null && !mzServicePlanBrandProperties.getPageNoTextSize().equals("")) {
                planSectionName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getPageNoTextSize()));
            }
            // One label color is applied to all nine caption views, parsing the same string once
            // per view.
            if (mzServicePlanBrandProperties.getLabelTextColor() != null && !mzServicePlanBrandProperties.getLabelTextColor().equals("")) {
                txtPlanType.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtSource.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtTotalAmt.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseLocType.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseLocNo.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseLocName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseOrderNo.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtEffectiveDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
            }
            // One label size is applied to all nine caption views; for example "16" makes each
            // caption 16sp.
            if (mzServicePlanBrandProperties.getLabelTextSize() != null && !mzServicePlanBrandProperties.getLabelTextSize().equals("")) {
                txtPlanType.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtSource.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtTotalAmt.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseLocType.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseLocNo.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseLocName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseOrderNo.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtEffectiveDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
            }

            // One value color is applied to all nine value views, including total amount even when
            // its text was never set.
            if (mzServicePlanBrandProperties.getLabelValueTextColor() != null && !mzServicePlanBrandProperties.getLabelValueTextColor().equals("")) {
                typeValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                sourceValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                totalAmtValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseLocTypeValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseLocNoValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseLocNameValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseOrderNoValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                effectiveDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
            }
            // One value size is applied to all nine value views, parsed from the same string for
            // each view.
            if (mzServicePlanBrandProperties.getLabelValueTextSize() != null && !mzServicePlanBrandProperties.getLabelValueTextSize().equals("")) {
                typeValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                sourceValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                totalAmtValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseLocTypeValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseLocNoValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseLocNameValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseOrderNoValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                effectiveDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
            }
        }

    }
}
