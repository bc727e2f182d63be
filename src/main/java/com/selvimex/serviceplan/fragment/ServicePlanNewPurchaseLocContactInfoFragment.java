/*
 * Builds the purchase-location and contact step of the new service-plan form. onCreateView
 * inflates the layout, reads the shared plan and the child dropdown labels, binds the widgets and
 * applies an asset font to the arrows, step dots and icon text views. Every screen change goes
 * through NavigationHandler.navigateToFragment, using the container id from ServicePlanSpecs and a
 * new transaction from this fragment's manager. The left arrow goes back to
 * ServicePlanNewAdditionalInfoFragment and the right arrow goes on to
 * ServicePlanNewCommentsInfoFragment. The activity back arrow opens NewServicePlanSummeryFragment,
 * and the child dropdown opens the fragment ServicePlanNewGoToChild returns for the chosen
 * position.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanNewPurchaseLocContactInfoFragment extends Fragment {

    private Spinner brandSpinner;
    private Spinner contactTypeSpinner;
    private Spinner departmentSpinner;
    private Button btnSave;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView contactTypeImageView;
    private TextView departmentImageView;
    TextView emailSearch;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    ServicePlan servicePlanFormObj = new ServicePlan();
    /**
     * Plan taken from the ServicePlanDetails singleton on each onCreateView; it is null before the
     * first call.
     */
    private ServicePlan servicePlan = null;
    TextView tv_cc_home_section_name;
    private TextView attachmentInfoHeaderTxt;
    private ActionBarSpinner tv_spinner;
    /**
     * Supplies both the dropdown labels and the fragment for each position, which keeps labels and
     * targets in step.
     */
    ServicePlanNewGoToChild serviceplanGotoChild;
    private Fragment selectedFragment;
    /**
     * Adapter data for the child dropdown, rebuilt from dropDownItems each time the view is
     * created.
     */
    ArrayList<String> filteredData = new ArrayList<>();
    /**
     * This must be filled before addingServicePlanChildSpinner runs, because that method loops
     * over its length.
     */
    String[] dropDownItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_plan_new_purc_location_info, container, false);

        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        serviceplanGotoChild=new ServicePlanNewGoToChild();
        // The labels are fetched before any widget setup, so they are ready when the dropdown is
        // built at the end of onCreateView.
        dropDownItems=serviceplanGotoChild.getChildDropDown();

        // The font is loaded once here and shared by every icon-style text view in this layout.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // This lets the fragment take part in the hosting activity's options menu callbacks.
        setHasOptionsMenu(true);

        leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
        leftArrow.setTypeface(typeFace);

        rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
        rightArrow.setTypeface(typeFace);

        brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);

        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);

        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);

        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);

        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);

        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeFace);


        btnSave = (Button) view.findViewById(R.id.button_save);

        contactTypeSpinner = (Spinner) view.findViewById(R.id.contacttypeSpinner);
        // The contact-type and department icon text views use the shared font; they get no click
        // handlers here.
        contactTypeImageView = (TextView) view.findViewById(R.id.sp_txt_contacttype_image);
        contactTypeImageView.setTypeface(typeFace);

        departmentSpinner = (Spinner) view.findViewById(R.id.departmentSpinner);
        departmentImageView = (TextView) view.findViewById(R.id.sp_txt_department_image);
        departmentImageView.setTypeface(typeFace);

        emailSearch = (TextView) view.findViewById(R.id.emailSearch);
        emailSearch.setTypeface(typeFace);


        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanNewAdditionalInfoFragment addInfo = new ServicePlanNewAdditionalInfoFragment();

                // Goes back one step by swapping the shared container to the additional-info
                // screen.
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager(),
                        ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager().beginTransaction(),
                        addInfo);

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServicePlanNewCommentsInfoFragment comments_info  = new ServicePlanNewCommentsInfoFragment();

                // Goes forward one step to the comments screen through the same container and
                // fragment manager.
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager(),
                        ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager().beginTransaction(),
                        comments_info);

            }
        });


        // These calls run last, once the view is inflated and dropDownItems is set, since the
        // child dropdown depends on both.
        DisplayParentNavigationSpinner();
        addingServicePlanChildSpinner(view);

        return view;
    }

    /**
     * Copies the labels into filteredData and lets a tap on the purchase-info header open the
     * custom spinner. It then attaches the adapter and navigates to the fragment mapped to any
     * chosen position.
     */
    private void addingServicePlanChildSpinner(View view) {

        // Clearing first keeps repeated view creations from piling up duplicates; for example,
        // four labels stay four entries instead of growing to eight.
        filteredData.clear();

        for(int spinnerItemPosition=0; spinnerItemPosition<dropDownItems.length; spinnerItemPosition++)
        {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }

        /** Getting a reference to the SPINNER the view */
        attachmentInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_purchase_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sp_dropdown);

        /** Setting a click listener for the custom SPINNER the view */
        attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Show the spinner when the header is clicked
                tv_spinner.performClick();

            }
        });

        // Filling the spinner adapter with the child dropdown items
        ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapterSpinner);

        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as the goToChildFragments index, which relies on
                // filteredData keeping the order of getChildDropDown.
                selectedFragment =  serviceplanGotoChild.goToChildFragments(position);

                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager(),
                        ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager().beginTransaction(),
                        selectedFragment);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the activity's static spinner layout and sets the back-arrow icon text and its handler
     * to the summary screen. It also makes the title open the action bar dropdown, replacing any
     * listeners set earlier on these shared views.
     */
    private void DisplayParentNavigationSpinner() {

        ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);

        ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);


        ServicePlanNewActivity.text_back_arrow_img
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        NewServicePlanSummeryFragment registrationInfo = new NewServicePlanSummeryFragment();

                        NavigationHandler.getInstance().navigateToFragment(
                                ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                                ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager(),
                                ServicePlanNewPurchaseLocContactInfoFragment.this.getFragmentManager().beginTransaction(),
                                registrationInfo);

                    }

                });

        ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action bar title acts as the trigger for the activity's dropdown.
                ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
            }
        });

    }


}
