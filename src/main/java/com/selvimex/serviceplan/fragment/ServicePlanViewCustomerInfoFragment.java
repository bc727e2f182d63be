package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

/**
 * Customer section of the service plan view. The left arrow leads to the attachments screen and
 * the right arrow to coverage info.
 */
public class ServicePlanViewCustomerInfoFragment extends Fragment{

	private ServicePlan servicePlan;
	private TextView leftArrow;
	private TextView rightArrow;
	
	private TextView customerTypeValue;
	private TextView customerNoValue;
	private TextView customerRefNoValue;
	private TextView customerEmailValue;
	private TextView customerSubTypeValue;
	private TextView customerNameValue;
	private TextView localValue;
	private TextView addressTypeValue;
	private TextView addressLine1Value;
	private TextView addressLine2Value;
	private TextView addressLine3Value;
	private TextView cityValue;
	private TextView zipCodeValue;
	private TextView countryValue;
	private TextView stateValue;
	private TextView phoneValue;
	/**
	 * Holds the most recently created fragment. It is null before the first onCreateView, and
	 * it is cleared again when that fragment is destroyed.
	 */
	public static ServicePlanViewCustomerInfoFragment instance;
	
	public static ServicePlanViewCustomerInfoFragment getInstance()
	{
		return instance;
	}
	
	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/** Assigning this to the static variable instance */
		instance = this;
		
		/** Setting a font face */
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		final View view = inflater.inflate(R.layout.service_plan_view_customer_details, container, false);

		/** Setting a title to the action bar */
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

		ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);

		/** Getting the plan number of the service plan record from intent data */
		String objectId = getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber");        
		// The launching intent must carry the "spViewBundle" bundle; without it onCreateView
		// throws before a view is returned.
		ServicePlanViewActivity.text_actionbar_Record_id.setText(objectId);

		/** Changing the icon from drawer to back arrow */
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);

		// The activity's action bar views are static and shared, so each view fragment replaces
		// these listeners, and the last one created decides where the back arrow goes.
		ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				/** Navigate back to the summary screen */
				ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewSummaryFragment);
			}
		});

		/** Listening to the event when the title text view in the action bar is clicked */
		ServicePlanViewActivity.titleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Forwards taps on the title area to the action bar spinner.
				ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
			}
		});

		/** Fetch the service plan from ServicePlanDetails */
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();

		/** Initializing the views */
		initializeViews(view);

		/** Setting the font to the arrow image views */ 
		leftArrow.setTypeface(typeFace);
		// Must come after initializeViews, which assigns both arrow fields.
		rightArrow.setTypeface(typeFace);

		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				/** navigate to the attachments screen*/
				ServicePlanViewAttachmentFragment spViewAttachFragment = new  ServicePlanViewAttachmentFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewAttachFragment);
			}
		});

		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ServicePlanViewCoverageInfoFragment spCoverageDetailsFragment = new ServicePlanViewCoverageInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spCoverageDetailsFragment);       
			}
		});

		// Opts this fragment into the activity's options menu callbacks.
		setHasOptionsMenu(true);

		/** Displaying the details */
		displayCustomerDetails();

		return view;
	} 

	/** Method to initialize the views */
	private void initializeViews(View view)
	{
		leftArrow = (TextView)view.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView)view.findViewById(R.id.sp_image_arrow_next);
		customerTypeValue = (TextView)view.findViewById(R.id.customerTypeValue);
		customerNoValue = (TextView)view.findViewById(R.id.customerNoValue);
		customerRefNoValue = (TextView)view.findViewById(R.id.customerRefNoValue);
		customerEmailValue = (TextView)view.findViewById(R.id.customerEmailValue);
		customerSubTypeValue = (TextView)view.findViewById(R.id.customerSubTypeValue);
		customerNameValue = (TextView)view.findViewById(R.id.customerNameValue);
		localValue = (TextView)view.findViewById(R.id.localValue);
		addressTypeValue = (TextView)view.findViewById(R.id.addressTypeValue);
		addressLine1Value = (TextView)view.findViewById(R.id.addressLine1Value);
		addressLine2Value = (TextView)view.findViewById(R.id.addressLine2Value);
		addressLine3Value = (TextView)view.findViewById(R.id.addressLine3Value);
		cityValue = (TextView)view.findViewById(R.id.cityValue);
		zipCodeValue = (TextView)view.findViewById(R.id.zipCodeValue);
		countryValue = (TextView)view.findViewById(R.id.countryValue);
		stateValue = (TextView)view.findViewById(R.id.stateValue);
		phoneValue = (TextView)view.findViewById(R.id.phoneValue);
	}

	/** Placeholder for displaying the customer details; no values are set yet */
	private void displayCustomerDetails()
	{
		try
		{
			ServicePlan servicePlan = this.servicePlan;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
