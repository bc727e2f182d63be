/*
 * Shows the additional-information step of a new service plan and moves between the neighbouring
 * steps. The left arrow opens the plan fragment and the right arrow opens the purchase location
 * contact fragment, matching their order in the summary list. onCreateView applies the icon font
 * from assets to the arrows, the five dot indicators and the currency label, fills a child spinner
 * from ServicePlanNewGoToChild's drop-down items, and reconfigures the static action bar views on
 * ServicePlanNewActivity. Each move replaces this fragment with a newly created one through
 * NavigationHandler, in the container ID from ServicePlanSpecs.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class ServicePlanNewAdditionalInfoFragment extends Fragment {

	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private Spinner brandSpinner;
	private Spinner currencySpinner;
	private TextView attachmentInfoHeaderTxt;
	private ActionBarSpinner tv_spinner;
	private TextView currencyImageView;
	
	/**
	 * Holds the fragment most recently returned for a spinner selection, which is passed straight
	 * to NavigationHandler.
	 */
	private Fragment selectedFragment;
	ServicePlanNewGoToChild serviceplanGotoChild ;
	String[] dropDownItems; 
	/**
	 * This list belongs to the fragment object, which can outlive its view, so it is cleared
	 * before each refill.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	TextView tv_cc_home_section_name;
	
	ServicePlan servicePlanFormObj = new ServicePlan();
	private ServicePlan servicePlan = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_plan_new_addinfo_info,
				container, false);
		
		// The plan is read from the ServicePlanDetails singleton each time the view is created, so
		// it reflects whatever that singleton holds at that moment.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();

		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		setHasOptionsMenu(true);
		serviceplanGotoChild= new ServicePlanNewGoToChild();
		// These items feed the child spinner, and their positions are the indexes later handed
		// back to goToChildFragments.
		dropDownItems=serviceplanGotoChild.getChildDropDown();
		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(typeFace);

		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(typeFace);

		brandSpinner=(Spinner) view.findViewById(R.id.brandSpinner);
		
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

		circle_Indicator5 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);
		
		currencySpinner=(Spinner) view.findViewById(R.id.currencySpinner);
		
		currencyImageView = (TextView) view.findViewById(R.id.sp_txt_currency_image);
		currencyImageView.setTypeface(typeFace);

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The previous step is the plan screen, one position before additional information
				// in the summary's PLAN list.
				ServicePlanNewPlanFragment planInfo = new ServicePlanNewPlanFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
										getFragmentManager(),
										getFragmentManager()
										.beginTransaction(),
										planInfo);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next step is purchase location contact, one position after additional
				// information in the summary's PLAN list.
				ServicePlanNewPurchaseLocContactInfoFragment purchaseLoc_info = new ServicePlanNewPurchaseLocContactInfoFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
										getFragmentManager(),
										getFragmentManager()
										.beginTransaction(),
										purchaseLoc_info);
			}
		});
		
		// The action bar is reconfigured before the child spinner is wired, and both must happen
		// before the view is returned.
		DisplayParentNavigationSpinner();
		addingServicePlanChildSpinner(view);
		return view;
	}
	
	private void addingServicePlanChildSpinner(View view) {
		// Without the clear, a second onCreateView on the same fragment would append the items
		// again; for example, seven items would become fourteen.
		filteredData.clear();
		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}
		attachmentInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_additional_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sp_dropdown);
		
		attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the header text opens the child spinner, so the header acts as the
				// spinner's visible trigger.
				tv_spinner.performClick();			
			}
		});
		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
		tv_spinner.setAdapter(adapterSpinner);	
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener( new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes filteredData, which is a straight copy of dropDownItems, so
				// it maps one-to-one onto what ServicePlanNewGoToChild returns.
				selectedFragment=serviceplanGotoChild.goToChildFragments(position);
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), selectedFragment);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
	}
	
	/*
	 * handles the parent navigation spinner functionality
	 */
	private void DisplayParentNavigationSpinner() {
		// Makes the activity's parent spinner visible, undoing the summary fragment, which hides
		// it.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);

		ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);

		ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The back arrow builds a fresh summary fragment rather than popping the back
				// stack, so the summary's list and action bar setup run again.
				NewServicePlanSummeryFragment registrationInfo = new NewServicePlanSummeryFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						registrationInfo);
			}
		});

		ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the action bar title opens the activity's drop-down spinner, replacing
				// the empty listener that the summary screen installs.
				ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}

}
