/*
 * Builds the product-information step of the new service-plan form. onCreateView inflates the
 * layout, binds its widgets and applies an asset font to the arrow, search, scan, unit and
 * step-dot text views. It then wires the click handlers and finishes with the activity action bar
 * and the child dropdown. Every screen change goes through NavigationHandler.navigateToFragment,
 * using the container id from ServicePlanSpecs and a new transaction from this fragment's manager.
 * The left arrow and the activity back arrow open NewServicePlanSummeryFragment, and the right
 * arrow opens ServicePlanNewRegistrationInfoFragment. The child dropdown opens whichever fragment
 * ServicePlanNewGoToChild returns for the picked position.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanConstants;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanNewProductInfoFragment extends Fragment {
    /**
     * Unit-of-measure picker; it has no visible trigger of its own and is opened when
     * uomSpinnerArrow is tapped.
     */
    private Spinner uomSpinner;
    private TextView uomSpinnerArrow;
    TextView tv_cc_home_section_name;
    private Button btnSave;
    private Button btnNext;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView registration_txt_brand_type;
    /**
     * Brand picker, opened when the registration_txt_brand_type label is tapped.
     */
    private Spinner brandSpinner;
    private EditText categoriesEditText;
    private EditText modelEditText;
    private EditText productSerialEditText;
    private TextView productSerialSearch;
    private TextView categoriesSearch;
    private TextView modelSearch;
    private TextView productSerialScan;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private Button btnSaveForm;
    private EditText usageEditText;
    private EditText usageValue;

    @Nullable
    ServicePlan servicePlanFormObj = new ServicePlan();
    /**
     * Plan held by the ServicePlanDetails singleton; it stays null until onCreateView reads it.
     */
    private ServicePlan servicePlan = null;
     private TextView attachmentInfoHeaderTxt;
    private Fragment selectedFragment;
    /**
     * Provides both the dropdown labels and the position-to-fragment mapping, so list positions
     * and goToChildFragments indexes describe the same entries.
     */
    ServicePlanNewGoToChild serviceplanGotoChild;
    private ActionBarSpinner tv_spinner;
    /**
     * Backing list handed to the child dropdown adapter; it is rebuilt on every view creation.
     */
    ArrayList<String> filteredData = new ArrayList<>();
    EditText parentModelEditText;
    EditText parentSerialEditText;
    /**
     * Labels from getChildDropDown; it must be set before addingServicePlanChildSpinner, which
     * reads its length.
     */
    String[] dropDownItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.service_plan_new_product_info, container, false);

        // The plan is read again each time the view is created, so it reflects whatever the
        // singleton holds at that moment.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();

        // The typeface is loaded once per view creation and reused for every icon-style text view
        // below.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        setHasOptionsMenu(true);
        serviceplanGotoChild = new ServicePlanNewGoToChild();
        // This runs before addingServicePlanChildSpinner at the end of onCreateView, which loops
        // over the array and would fail if it were still unset.
        dropDownItems = serviceplanGotoChild.getChildDropDown();
        leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
        leftArrow.setTypeface(typeFace);

        rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
        rightArrow.setTypeface(typeFace);

        brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);

        registration_txt_brand_type = (TextView) view.findViewById(R.id.sp_txt_brand_type);
        registration_txt_brand_type.setTypeface(typeFace);


        categoriesEditText = (EditText)view.findViewById(R.id.categoriesEditText);
        categoriesSearch = (TextView) view.findViewById(R.id.categoriesSearch);
        categoriesSearch.setTypeface(typeFace);

        usageEditText = (EditText) view.findViewById(R.id.sp_edittxt_usage);

        modelEditText = (EditText)view.findViewById(R.id.modelEditText);

        btnSaveForm = (Button) view.findViewById(R.id.button_new_sp_product_info_save);

        modelSearch = (TextView) view.findViewById(R.id.modelSearch);
        modelSearch.setTypeface(typeFace);

        productSerialEditText = (EditText)view.findViewById(R.id.productSerialEditText);

        productSerialSearch = (TextView) view.findViewById(R.id.productSerialSearch);
        productSerialSearch.setTypeface(typeFace);

        productSerialScan = (TextView) view.findViewById(R.id.productSerialScan);
        productSerialScan.setTypeface(typeFace);

        uomSpinnerArrow = (TextView) view.findViewById(R.id.sp_text_uom);
        uomSpinnerArrow.setTypeface(typeFace);

        uomSpinner = (Spinner) view.findViewById(R.id.sp_spinner_uom);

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
        btnNext = (Button) view.findViewById(R.id.button_next);

        usageValue = (EditText) view.findViewById(R.id.sp_edittxt_usage);

        btnSaveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        parentModelEditText=(EditText)view.findViewById(R.id.sp_edittext_parent_model);
        parentSerialEditText=(EditText)view.findViewById(R.id.sp_edittext_parent_serial);


        tv_cc_home_section_name = (TextView)view.findViewById(R.id.tv_cc_home_section_name);

        // If any of the three static mode flags is set, the header gets the one-of-four step
        // label; otherwise the text from the layout stays.
        if((ServicePlanConstants.IS_RELATED_EDIT_EDIT_MODE) || (ServicePlanConstants.IS_RELATED_EDIT_NEW_MODE)
                 || (ServicePlanConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM))
        {
            tv_cc_home_section_name.setText(R.string.REGISTRATION_PAGE_LABEL_NO_1_OF_4);
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewServicePlanSummeryFragment registrationsummary = new NewServicePlanSummeryFragment();

                // Replaces the content of the shared container with the summary screen, using a
                // transaction started from this fragment's manager.
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        ServicePlanNewProductInfoFragment.this.getFragmentManager(),
                        ServicePlanNewProductInfoFragment.this.getFragmentManager().beginTransaction(),
                        registrationsummary);

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ServicePlanNewRegistrationInfoFragment registrationInfo  = new ServicePlanNewRegistrationInfoFragment();

                // Moves forward to the registration-info step, using the same container and
                // fragment manager as the back navigation.
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        ServicePlanNewProductInfoFragment.this.getFragmentManager(),
                        ServicePlanNewProductInfoFragment.this.getFragmentManager().beginTransaction(),
                        registrationInfo);

            }
        });

        categoriesSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        modelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        productSerialSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



            }
        });


        registration_txt_brand_type.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tapping the text label opens the brand spinner's dropdown, so the label acts as
                // the spinner's visible trigger.
                brandSpinner.performClick();
            }
        });

        uomSpinnerArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The arrow text view acts as the trigger for the unit spinner in the same way.
                uomSpinner.performClick();
            }
        });

        productSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        productSerialEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the loss of focus matters here, and the null and isEmpty guards keep an
                // empty serial from reaching the inner block.
                if(!hasFocus) {
                    if (null != productSerialEditText.getText()) {
                        if (!productSerialEditText.getText().toString().isEmpty()) {

                        }
                    }
                }
            }
        });

       // These two calls come last because the child dropdown needs dropDownItems and the inflated
       // view to be ready.
       DisplayParentNavigationSpinner();
        addingServicePlanChildSpinner(view);

        return view;
    }

    /**
     * Copies the dropdown labels into filteredData and makes a tap on the section header open the
     * custom spinner. It then gives the spinner an adapter over that list and navigates to the
     * fragment that matches any chosen position.
     */
    private void addingServicePlanChildSpinner(View view) {

        // The list is cleared before it is filled, so a second onCreateView does not add the
        // labels twice; with three labels, for example, the list stays at three entries instead of
        // six.
        filteredData.clear();

        for(int spinnerItemPosition=0; spinnerItemPosition<dropDownItems.length; spinnerItemPosition++)
        {
            filteredData.add(dropDownItems[spinnerItemPosition]);
        }

        /** Getting a reference to the SPINNER the view */
        attachmentInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_prod_info_header);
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

                // The adapter position goes straight to goToChildFragments; this works because
                // filteredData keeps the order of getChildDropDown.
                selectedFragment =  serviceplanGotoChild.goToChildFragments(position);

                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        ServicePlanNewProductInfoFragment.this.getFragmentManager(),
                        ServicePlanNewProductInfoFragment.this.getFragmentManager().beginTransaction(),
                        selectedFragment);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets up static views that belong to ServicePlanNewActivity: it shows the spinner layout,
     * sets the back-arrow icon text and points the back arrow at the summary screen. Because
     * setOnClickListener replaces any earlier listener, the views end up with the handlers set
     * here.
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
                                ServicePlanNewProductInfoFragment.this.getFragmentManager(),
                                ServicePlanNewProductInfoFragment.this.getFragmentManager().beginTransaction(),
                                registrationInfo);
                    }

                });

        ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the action bar title opens the activity's dropdown, so the title acts as
                // its trigger.
                ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
            }
        });

    }
}
