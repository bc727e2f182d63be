/*
 * Shows one coverage's details from the fragment arguments and, in new-coverage mode, adds a
 * generated entitlement to the first product of the shared service plan. onCreateView records
 * itself in the static instance field, reads the NEWCOVERAGEADDING flag, binds the views, fetches
 * the plan from ServicePlanDetails, and then fills the fields through displayCoverageDesc. The
 * save button either goes straight back to the coverage info fragment or first calls
 * _saveNewCoverageList and then goes back. Arguments must be set before the fragment is shown,
 * because onCreateView reads them without a null check.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanAmount;
import com.selvimex.domain.serviceplan.ServicePlanEntitlement;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;
import java.util.Arrays;

public class ServicePlanNewCoverageDescFragment extends Fragment{

	private int pos = 0;
	private Spinner coverageTypeValue ;
	private Spinner coverageNumValue ;
	private Spinner listPriceValue ;
	private Button button_new_sp_save ;
	private EditText coverageNameValue ;
	private EditText durationValue ;
	private EditText startDateValue ;
	private EditText endDateValue ;
	private EditText usageValue ;
	private EditText netPriceValue ;
	private ServicePlan servicePlan ;
	/**
	 * Chooses what save does; it stays false when the argument is absent, and save then only
	 * navigates back.
	 */
	private boolean newCoverageFlag = false;
	
	
	/**
	 * Points at the fragment whose view is currently alive, and is null when no such view exists.
	 */
	public static ServicePlanNewCoverageDescFragment instance;
	
	public static ServicePlanNewCoverageDescFragment getInstance() {
	    return instance;
	}

	@Override
	public void onDestroyView() {
		// The instance is cleared only if it still points here, so that when a newer fragment has
		// already set it, destroying this older view leaves the newer reference intact.
		if (instance == this) {
			instance = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Assigned first, so getInstance returns this fragment even during the rest of view
		// creation.
		instance = this;
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		View view = inflater.inflate(R.layout.service_plan_new_coverage_desc,container, false);
		setHasOptionsMenu(true);
		
		Bundle extras = getArguments();
		newCoverageFlag = extras.getBoolean("NEWCOVERAGEADDING",false);
		System.out.println("new Coverage boolean = "+newCoverageFlag);
		extras.getInt("COVERAGELISTSIZE");
		
		// Views must be bound before displayCoverageDesc runs, since that method writes into these
		// fields.
		initializeViews(view);
		
		// The save handler later mutates this same shared plan object, which is how the change
		// reaches the coverage info fragment.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		
		displayCoverageDesc();
		
		return view;	
	}

	private void initializeViews(View view) {
		
		coverageTypeValue =  (Spinner) view.findViewById(R.id.spinnerSpCoverageTypeValue);
		
		coverageNumValue =  (Spinner) view.findViewById(R.id.spinnerSpCoverageNoValue);
		
		coverageNameValue = 	(EditText) view.findViewById(R.id.spCoverageNameValue);
		durationValue = 		(EditText) view.findViewById(R.id.spDurationValue);
		startDateValue = 		(EditText) view.findViewById(R.id.spStartDateValue);
		endDateValue = 	 		(EditText) view.findViewById(R.id.spEndDateValue);
		usageValue = 	 		(EditText) view.findViewById(R.id.spUsageValue);
		netPriceValue = 		(EditText) view.findViewById(R.id.spNetPriceValue);
		
		
		listPriceValue = 		(Spinner) view.findViewById(R.id.spinnerSpListPriceValue);
		
		button_new_sp_save = (Button) view.findViewById(R.id.button_new_sp_save);
		button_new_sp_save.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// In normal mode save behaves like a back action; only in new-coverage mode does
				// it change the plan.
				if(!newCoverageFlag){
					ServicePlanNewCoverageInfoFragment spNewCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
							getFragmentManager(), 
							getFragmentManager().beginTransaction(), 
							spNewCoverageInfoFragment);
				}else{
					_saveNewCoverageList();
				}
			}});
		
	}
	
	private void _saveNewCoverageList() {
		
		System.out.println("newCoverageFlag = "+newCoverageFlag);
		
		// This size is used as the numbering suffix and as the insert index, so the add below
		// appends at the end. For example, with 2 existing entries the new one is "coverage list
		// 2", "code 2", adjusted amount "002", at index 2. It needs at least one product; a product
		// without an entitlement list gets an empty one.
		if (servicePlan.getServicePlanProducts().get(0).getEntitlements() == null)
			servicePlan.getServicePlanProducts().get(0).setEntitlements(new ArrayList<ServicePlanEntitlement>());
		int newCoverageListSize = servicePlan.getServicePlanProducts().get(0)
				.getEntitlements().size();
		
		// The requested amount is fixed; the adjusted amount is padded only by prefixing, so size
		// 2 gives "002" and size 12 gives "0012".
		ServicePlanAmount apamt = new ServicePlanAmount();
		
		// Every entitlement field is set from fixed values; nothing typed into the EditTexts is
		// read here.
		EntityEntitlement ee = new EntityEntitlement();
		ee.setTermName("coverage list "+newCoverageListSize);
		
		ee.setTermCode("code "+newCoverageListSize);
		ee.setTermType("Build");
		ee.setDurationUOM("duruom");
		ee.setStartDate("8/02/2016");
		ee.setEndDate("9/02/2016");
		
		ee.setUsageFromValue1("usesfromvalue1");
		ee.setUsageToValue1("usestovalue1");
		ee.setUsageUOM1("UOM1");
		ee.setDuration(30);
		
		apamt.setRequestedAmount("333");
		apamt.setAdjustedAmount("00"+newCoverageListSize);
		
		
		ServicePlanEntitlement espEntitlement = new ServicePlanEntitlement();
		espEntitlement.setEntityEntitlement(ee);
		espEntitlement.setEntitlementAmount(apamt);
		
		ServicePlanProduct spProduct = new ServicePlanProduct();
		spProduct.setEntitlements(Arrays.asList(espEntitlement));
		
		// Inserting at index equal to the current size is an append; the list must support add, or
		// this call throws.
		servicePlan.getServicePlanProducts().get(0)
		.getEntitlements().add(newCoverageListSize, espEntitlement);
		
			
			// Navigation happens after the insert, so the coverage info fragment is created once
			// the new entry is already in the list.
			ServicePlanNewCoverageInfoFragment spNewCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
					getFragmentManager(), 
					getFragmentManager().beginTransaction(), 
					spNewCoverageInfoFragment);
	}
	
	private void displayCoverageDesc() {
		
		Bundle bundle = getArguments();
		// Unlike onCreateView, this step tolerates missing arguments and then leaves the fields
		// and action bar untouched.
		if(bundle != null){
			try{

				// The title is hidden and the dropdown made invisible while a single coverage is
				// shown; the comments fragment makes the dropdown visible again.
				ServicePlanNewActivity.text_actionbar_title.setVisibility(View.GONE);
				ServicePlanNewActivity.layout_spinner.setVisibility(View.INVISIBLE);
                // While this screen is showing, back always returns to a new coverage info
                // fragment, replacing whatever handler the previous fragment installed.
                ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener(){
	    			@Override
	    			public void onClick(View v) {
	    	    			
	    				ServicePlanNewCoverageInfoFragment spNewCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
	    				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
	    						getFragmentManager(), 
	    						getFragmentManager().beginTransaction(), 
	    						spNewCoverageInfoFragment);
	    		}});
                
				// Defaults of "" keep concatenation from producing the text "null"; for example,
				// duration "30" with durationUOM "Days" shows "30 Days", and with both missing it
				// shows a single space.
				coverageNameValue.setText(bundle.getString("coverageName", ""));
				durationValue.setText(bundle.getString("duration", "")+" "+bundle.getString("durationUOM", ""));
				startDateValue.setText(bundle.getString("startDate"));
				endDateValue.setText(bundle.getString("endDate"));
				// Usage is shown as "from - to" with the unit on a second line; the result is "1 -
				// 5\nUOM1" when those are the argument values.
				usageValue.setText(bundle.getString("usageFrom", "")+" - "+bundle.getString("usageTo", "")+"\n"+bundle.getString("UOM", ""));
				netPriceValue.setText(bundle.getString("netPrice"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
