/*
 * Shows the additional-information page of one service plan: it fills the reference, currency,
 * created date and updated date from the plan held by ServicePlanDetails, and wires navigation to
 * the other pages. onCreateView publishes this object as the static instance and points the
 * activity's shared static action-bar views at this page. It then finds the views, builds a
 * seven-item section spinner and fills the fields, in that order. A spinner selection index is
 * mapped by goToChildFragments to a new fragment, while the left and right arrows step to the
 * plan-information and purchase-location pages. The static instance is cleared in onDestroyView
 * only while it still refers to this object.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanViewAdditionalInfoFragment extends Fragment {
    private TextView leftArrow, rightArrow, referenceNoValue, currencyValue, createDateValue, updatedDateValue;
    private ServicePlan servicePlan;
    private ActionBarSpinner tv_spinner;
    private TextView addInfoHeaderTxt;
    /**
     * Kept as a field, so it outlives a single view; addingRegistrationChildSpinner clears it
     * before refilling it for that reason.
     */
    ArrayList<String> filteredData = new ArrayList<String>();
    String[] dropDownItems;
    /**
     * Set in onCreateView and reset in onDestroyView, so getInstance returns null before the first
     * view is created and after this fragment's view is destroyed.
     */
    public static ServicePlanViewAdditionalInfoFragment instance;
    /**
     * These indexes must match the order of dropDownItems, because the spinner reports a position
     * and goToChildFragments switches on it. Reordering one without the other sends a selection to
     * the wrong page.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_PLANINFORMATION = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;


    public static ServicePlanViewAdditionalInfoFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroyView() {
        // Clears the reference only if it still names this object, so that a reference set by
        // another instance whose view was created later is not wiped out.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before any view work, so getInstance already returns this fragment while the
        // view is being built.
        instance = this;
        // The font is applied only to the two arrow TextViews, and only after initializeViews has
        // found them.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        View view = inflater.inflate(R.layout.service_plan_view_additional_details, container, false);
        // These views are static fields of the activity, shared with the other plan pages. Each
        // page resets their text and click listeners, so the last page created owns them.
        ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
        // The launching intent must carry a bundle extra named spViewBundle; otherwise getString
        // is called on a null reference and view creation throws.
        ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra
                ("spViewBundle").getString("planNumber"));
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        // Replaces any earlier listener on the shared back arrow, so from this page it always
        // opens a new summary fragment.
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
                         NavigationHandler.getInstance().navigateToFragment(
                                ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                                getFragmentManager().beginTransaction(), spViewSummaryFragment);
                    }
                });
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title opens the activity's own dropdown, not the section spinner of
                // this page.
                ServicePlanViewActivity.spinnerDropdownActionbar.performClick();

            }
        });

        // The order here is the order of the CHILD_POSITION constants; for example "Comments" sits
        // at index 5, which is CHILD_POSITION_COMMENTS.
        dropDownItems = new String[]{"Product Information", "Registration Information", "Plan Information", "Additional Information", "Purchase Location Contact",
                "Comments", "Attachments"};
        // Read before displayAddInfoDetails runs; a null plan leaves the fields as the layout
        // defines them.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        // Must run before the typeface calls and before displayAddInfoDetails, since both use the
        // views found here.
        initializeViews(view);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        addingRegistrationChildSpinner(view);
        // The left arrow always goes to plan information, the section before this one in
        // dropDownItems, and the right arrow to the purchase-location page, the one after it.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewPlanInfoFragment spViewPlanInfoFragment = new ServicePlanViewPlanInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewPlanInfoFragment);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanViewPurchaseLocFragment spViewPurchaseLocFrag = new ServicePlanViewPurchaseLocFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewPurchaseLocFrag);
            }
        });
        setHasOptionsMenu(true);
        // Fills the fields last, once the plan has been read and the views have been found.
        displayAddInfoDetails();
        return view;
    }

    /*
 * It sets values for spinner drop down
 */
    private void addingRegistrationChildSpinner(View view) {
        // Clearing first means that when a view is created again on the same fragment, the list
        // still holds seven items instead of fourteen.
        filteredData.clear();
        for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }
        addInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_add_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_dropdown);
        addInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens the page's own spinner, so the header acts as the
                // spinner's visible label.
                tv_spinner.performClick();
            }
        });
        ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);

        // This listener comes from ActionBarSpinner rather than the platform Spinner. Each
        // selection, including position 3 (this page), is passed straight to goToChildFragments.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int childPosition, long id) {
                goToChildFragments(childPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /*
     * This method will navigate to other views based on selection from child spinner
     */
    private void goToChildFragments(int childPosition) {
        // The same empty Bundle is passed to whichever fragment is chosen.
        Bundle bundle = new Bundle();
        // A position outside 0 to 6 matches no case, and nothing happens. Position 3 builds a
        // fresh copy of this fragment, which sets itself as the new static instance.
        switch (childPosition) {
            case CHILD_POSITION_PRODUCTINFORMATION:
                ServicePlanViewProductInfoFragment spViewProdInfo = new ServicePlanViewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewProdInfo, bundle);
                break;
            case CHILD_POSITION_REGISTRATIONINFORMATION:
                ServicePlanViewRegistrationInfoFragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewRegInfo, bundle);
                break;
            case CHILD_POSITION_PLANINFORMATION:
                ServicePlanViewPlanInfoFragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewPlanInfo, bundle);
                break;
            case CHILD_POSITION_ADDITIONALINFORMATION:
                ServicePlanViewAdditionalInfoFragment spViewAdditionalInfo = new ServicePlanViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewAdditionalInfo, bundle);
                break;
            case CHILD_POSITION_PURCHASE_LOC_CONTACT:
                ServicePlanViewPurchaseLocFragment spViewPurchaseloc = new ServicePlanViewPurchaseLocFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewPurchaseloc, bundle);
                break;
            case CHILD_POSITION_COMMENTS:
                ServicePlanViewCommentsFragment spViewComments = new ServicePlanViewCommentsFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewComments, bundle);
                break;
            case CHILD_POSITION_ATTACHMENTS:
                ServicePlanViewAttachmentFragment spViewAttachments = new ServicePlanViewAttachmentFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), spViewAttachments, bundle);
                break;
        }
    }

    /*
     * This initializes the leftArrow, rightArrow, referenceNoValue, currencyValue, createDateValue and updatedDateValue
     * views
     */
    private void initializeViews(View view) {
        // The arrows are TextViews, not images, so they can take the asset typeface and draw text
        // glyphs.
        leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
        referenceNoValue = (TextView) view.findViewById(R.id.referenceNoValue);
        currencyValue = (TextView) view.findViewById(R.id.currencyValue);
        createDateValue = (TextView) view.findViewById(R.id.createdDateValue);
        updatedDateValue = (TextView) view.findViewById(R.id.updatedDateValue);

    }

    private void displayAddInfoDetails() {
        // If a setter throws, the trace is printed and the error is swallowed. Fields filled
        // before the failing call keep their new text, and the rest keep their old text.
        try {
            if (servicePlan != null) {
                referenceNoValue.setText(servicePlan.getReference());
                currencyValue.setText(servicePlan.getCurrencyCode());
                createDateValue.setText(servicePlan.getCreatedDate());
                updatedDateValue.setText(servicePlan.getUpdatedDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
