/*
 * Shows the details of one coverage line, taken entirely from the fragment's arguments: type,
 * number, name, duration, dates, usage range and prices. onCreateView binds the text views first,
 * and then displayCoverageDesc fills them. It also reconfigures the host activity's shared action
 * bar so that back returns to ServicePlanViewCoverageInfoFragment. Without arguments the fields
 * keep their layout defaults and the action bar is left as the previous screen set it.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

public class ServicePlanViewCoverageDescFragment extends Fragment {

    /**
     * Follows the same live-view reference pattern as the other plan screens: set in onCreateView,
     * and cleared in onDestroyView only while it still refers to this fragment.
     */
    public static ServicePlanViewCoverageDescFragment instance;

    private TextView coverageTypeValue;
    private TextView coverageNumValue;
    private TextView coverageNameValue;
    private TextView durationValue;
    private TextView startDateValue;
    private TextView endDateValue;
    private TextView usageValue;
    private TextView netPriceValue;
    private TextView listPriceValue;
    private ServicePlan servicePlan;


    public static ServicePlanViewCoverageDescFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroyView() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        instance = this;
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View view = inflater.inflate(R.layout.service_plan_view_coverage_desc, container, false);
        setHasOptionsMenu(true);
        // Views are bound before displayCoverageDesc, which writes into all of them.
        initializeViews(view);
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        displayCoverageDesc();
        
        return view;
    }
    
    private void initializeViews(View view){
        coverageTypeValue = (TextView) view.findViewById(R.id.spCoverageTypeValue);
        coverageNumValue = (TextView) view.findViewById(R.id.spCoverageNoValue);
        coverageNameValue = (TextView) view.findViewById(R.id.spCoverageNameValue);
        durationValue = (TextView) view.findViewById(R.id.spDurationValue);
        startDateValue = (TextView) view.findViewById(R.id.spStartDateValue);
        endDateValue = (TextView) view.findViewById(R.id.spEndDateValue);
        usageValue = (TextView) view.findViewById(R.id.spUsageValue);
        netPriceValue = (TextView) view.findViewById(R.id.spNetPriceValue);
        listPriceValue = (TextView) view.findViewById(R.id.spListPriceValue);
    }

    private void displayCoverageDesc() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // The title is hidden and the spinner is made invisible, which keeps its space in
                // the action bar. The record id area shows the "policyId" argument instead of a
                // plan number.
                ServicePlanViewActivity.text_actionbar_title.setVisibility(View.GONE);
                ServicePlanViewActivity.layout_spinner.setVisibility(View.INVISIBLE);
                ServicePlanViewActivity.text_actionbar_Record_id.setText(bundle
                        .getString("policyId"));
                ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
                ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment spViewCoverageInfoFragment = new ServicePlanViewCoverageInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs
                                .getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), spViewCoverageInfoFragment);

                    }
                });
                
                coverageTypeValue.setText(bundle.getString("coverageType"));
                coverageNumValue.setText(bundle.getString("coverageNum"));
                // Name, duration, UOM and usage parts use a "" default so the joined strings never
                // contain "null". The other keys are set exactly as Bundle.getString returns them.
                coverageNameValue.setText(bundle.getString("coverageName",""));
                // For duration "12" and durationUOM "Months" this shows "12 Months". If both are
                // missing it shows a single space.
                durationValue.setText(bundle.getString("duration","")
                        + " " + bundle.getString("durationUOM",""));
                startDateValue.setText(bundle.getString("startDate"));
                endDateValue.setText(bundle.getString("endDate"));
                // For usageFrom "0", usageTo "5000" and UOM "Miles" the text is "0 - 5000" with
                // "Miles" on a second line. With all three missing it is " - " followed by an
                // empty second line.
                usageValue.setText(bundle.getString("usageFrom","") + " - " + bundle.getString("usageTo","") + "\n" + bundle.getString("UOM",""));
                netPriceValue.setText(bundle.getString("netPrice"));
                listPriceValue.setText(bundle.getString("listPrice"));
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
