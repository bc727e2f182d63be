/*
 * Shows the coverage entitlements of the shared service plan's first product as a list with a
 * total amount footer, and opens a description screen for a tapped entry. onCreateView sets up the
 * activity's static action bar views, reads the plan from ServicePlanDetails, binds the views,
 * wires the arrows and then fills the list. initializeViews must run before the arrow typefaces
 * are set and before displayAllCoverageList, because both use the fields it assigns. The static
 * instance field points at the latest created fragment until that fragment's view is destroyed.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanCoverageListAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

public class ServicePlanViewCoverageInfoFragment extends Fragment{
	
	private ServicePlanCoverageListAdapter adapter;
	private ListView coverageListView;
	private ServicePlan servicePlan;
	
	private TextView leftArrow;
	private TextView rightArrow;
	/**
	 * Holds the most recently created fragment. It is null before the first onCreateView, and
	 * it is cleared again when that fragment's view is destroyed.
	 */
	public static ServicePlanViewCoverageInfoFragment instance;
	
	/**
	 * Returns the static field as it is, so callers get null before any view is created or after
	 * that fragment's onDestroyView.
	 */
	public static ServicePlanViewCoverageInfoFragment getInstance()
	{
		return instance;
	}
	
	@Override
	public void onDestroyView() {
		// The identity check stops an older fragment from clearing instance when a newer fragment
		// has already replaced it in its own onCreateView.
		if (instance == this) {
			instance = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Assigned first so getInstance already returns this fragment during the rest of view
		// creation.
		instance = this;
		/** Setting a font face */
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View view = inflater.inflate(R.layout.service_plan_view_coverage_details, container, false);
		
		/** Setting a title to the action bar */
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		
		ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
		
		/** Getting the plan number of the service plan record from intent data */
		String objectId = getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber");        
		// Requires the starting intent to carry a "spViewBundle" extra; without it getBundleExtra
		// returns null and the chain above throws.
		ServicePlanViewActivity.text_actionbar_Record_id.setText(objectId);
		
		/** Changing the icon from drawer to back arrow */
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		
		 // Replaces any listener an earlier screen set on the shared back arrow, so while this
		 // screen is shown the arrow leads to the summary.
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
					
					// Forwards taps on the title area to the spinner, so they open its dropdown.
					ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
			
		/** Fetch the service plan from ServicePlanDetails */
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		
		/** Initializing the views */
		initializeViews(view);
		
		/** Setting the font to the arrow image views */ 
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		
		// The left arrow opens the customer info screen.
		leftArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/** navigate to previous screen when the left arrow image view is clicked*/
				ServicePlanViewCustomerInfoFragment spViewCustomerInfoFragment = new ServicePlanViewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
		    			getFragmentManager(),
		    			getFragmentManager().beginTransaction(),
		    			spViewCustomerInfoFragment);
			}
		});
		
		// The right arrow gets an empty listener, so taps on it have no effect on this screen.
		rightArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/** Do nothing when the right arrow is clicked */
				
			}
		});
		
		// Tells the fragment manager that this fragment contributes to the options menu.
		setHasOptionsMenu(true);
		
		/** Displaying the records */
		displayAllCoverageList();
		
		return view;
	} 
	
	/** Method to initialize the views */
	private void initializeViews(View view)
	{
		// The arrow ids are the same ones the customer info layout uses.
		leftArrow = (TextView)view.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView)view.findViewById(R.id.sp_image_arrow_next);

		coverageListView = (ListView)view.findViewById(R.id.coverageList);
	}

	/** Method to display the records */
	private void displayAllCoverageList()
	{
		try
		{
			// Only the first product is read; the checks short-circuit, so the product list is
			// known to be non-null before get(0).
			if(servicePlan != null && servicePlan.getServicePlanProducts() != null && servicePlan.getServicePlanProducts().get(0).getEntitlements() != null)
			{
				// With three entitlements the list shows three rows plus the footer; with none, no
				// footer is added and no adapter is set.
				if(servicePlan.getServicePlanProducts().get(0).getEntitlements().size() > 0)
				{
					adapter = new ServicePlanCoverageListAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), servicePlan.getServicePlanProducts().get(0).getEntitlements());

					TextView totalAmtTxt = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
					
					if(servicePlan.getServicePlanAmount() != null)
					{
						// The two literals give "Total Amt" followed by two spaces, e.g. "Total
						// Amt  250.00"; when the amount object is null the footer is still added
						// but has no text.
						totalAmtTxt.setText("Total Amt "+" "+servicePlan.getServicePlanAmount().getTotalAmount());
					}
					
					totalAmtTxt.setGravity(Gravity.END);
					// setPadding takes pixels, while setTextSize(17) below is in scaled pixels.
					totalAmtTxt.setPadding(0, 8, 20, 5);
					totalAmtTxt.setTextSize(17);
					totalAmtTxt.setTextColor(getResources().getColor(R.color.sp_label_value_color));
					
					// Makes the footer clickable so its own listener receives the tap.
					totalAmtTxt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							/** Consumes footer clicks so they are not treated as list item clicks */
						}
					});
					
					// The footer is added before setAdapter; older Android versions only accept
					// footers added before an adapter is set.
					coverageListView.addFooterView(totalAmtTxt);
					coverageListView.setAdapter(adapter);
				}
			}
		}
		catch(Exception e)
		{
			// Any exception here, for example get(0) on an empty product list, is printed and the
			// list stays without an adapter; the item listener below is still attached.
			e.printStackTrace();
		}
		
		// The list has no header, so position i maps directly to entitlement i.
		coverageListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				/**
				 * Creating the bundle and putting the item details into the bundle.
				 */
				Bundle bundle = new Bundle();
				
				try
				{
					// The Long policy id is turned into a string, and a null id becomes an empty
					// string, so the key is always present; duration is handled the same way
					// below.
					if(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getPolicyId() != null)
					bundle.putString("policyId", Long.toString(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getPolicyId()));
					else
						bundle.putString("policyId", "");
					
				// These string fields are copied unchanged and may be null.
				bundle.putString("coverageType",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getTermType());
				bundle.putString("coverageNum",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getTermCode());
				bundle.putString("coverageName",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getTermName());
				if(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getDuration() != null)
					bundle.putString("duration",Integer.toString(servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getDuration()));
				else
					bundle.putString("duration","");
				bundle.putString("durationUOM",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getDurationUOM());
				bundle.putString("startDate",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getStartDate());
				bundle.putString("endDate",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getEndDate());
				
				bundle.putString("usageFrom",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getUsageFromValue1());
				bundle.putString("usageTo",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getUsageToValue1());
				bundle.putString("UOM",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntityEntitlement().getUsageUOM1());
				
				// netPrice is taken from the requested amount and listPrice from the adjusted
				// amount.
				bundle.putString("netPrice",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntitlementAmount().getRequestedAmount());
				bundle.putString("listPrice",servicePlan.getServicePlanProducts().get(0).getEntitlements().get(position).getEntitlementAmount().getAdjustedAmount());
				
				
				}
				catch(Exception e)
				{
					// If any lookup throws, the bundle keeps only the keys put before the failure,
					// and navigation still goes ahead with it.
					e.printStackTrace();
				}
				
				/** Navigating to ServicePlanViewCoverageDescFragment with data passed in bundle*/
				ServicePlanViewCoverageDescFragment coverageDescFragment = new ServicePlanViewCoverageDescFragment();
				// This overload receives the bundle as its last argument, for the description
				// fragment to read.
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						coverageDescFragment , bundle);
				
				
			}
		});
}
}
