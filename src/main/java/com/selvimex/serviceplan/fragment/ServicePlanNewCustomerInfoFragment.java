/*
 * Sets up the customer info step of a new service plan, taking over the activity's shared action
 * bar views in the same way as the coverage step. It applies the icon font to the arrows and step
 * dots and wires step navigation. The previous arrow opens the attachments step and the next arrow
 * opens the coverage step, each as a fresh fragment through NavigationHandler, so this step sits
 * between those two.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

public class ServicePlanNewCustomerInfoFragment extends Fragment {

	TextView tv_cc_home_section_name;
	private TextView leftArrow, rightArrow, circle_Indicator1,
			circle_Indicator2, circle_Indicator3, circle_Indicator4,
			circle_Indicator5;
	private Spinner brandSpinner;

	private ServicePlan servicePlan = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.service_plan_new_customer_info, container, false);

		// Static activity views: the listeners set here replace those of whichever step was shown
		// before, and stay in place until the next step sets its own.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img
				.setText(R.string.SP_ICON_LEFT_ARROW);
		ServicePlanNewActivity.text_back_arrow_img
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The back arrow goes to the plan summary fragment, as it does from the
						// coverage step.
						NewServicePlanSummeryFragment planInfo = new NewServicePlanSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								ServicePlanNewCustomerInfoFragment.this
										.getFragmentManager(),
								ServicePlanNewCustomerInfoFragment.this
										.getFragmentManager()
										.beginTransaction(), planInfo);

					}
				});

		ServicePlanNewActivity.text_actionbar_title
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps on the title are forwarded to the action bar spinner.
						ServicePlanNewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});

		// The icon TextViews must get this font to render with it; the font is loaded from assets
		// again on each view creation.
		final Typeface typeFace = Typeface.createFromAsset(
				this.getActivity().getAssets(), "fonts/ccmize.ttf");

		setHasOptionsMenu(true);

		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(typeFace);

		brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);

		circle_Indicator1 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);

		// Each arrow builds a new fragment instance rather than reusing one.
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ServicePlanNewAttachmentsInfoFragment attachInfo = new ServicePlanNewAttachmentsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(),
						ServicePlanNewCustomerInfoFragment.this
								.getFragmentManager(),

						ServicePlanNewCustomerInfoFragment.this
								.getFragmentManager().beginTransaction(),
						attachInfo);
			}

		});

		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The coverage step opened here reads its plan from the shared ServicePlanDetails
				// singleton, not from this fragment.
				ServicePlanNewCoverageInfoFragment coverage_info = new ServicePlanNewCoverageInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(),
						ServicePlanNewCustomerInfoFragment.this
								.getFragmentManager(),
						ServicePlanNewCustomerInfoFragment.this
								.getFragmentManager().beginTransaction(),
						coverage_info);

			}
		});
		return view;
	}

}
