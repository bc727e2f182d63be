/*
 * Builds the comments step of the new service plan screens: it inflates the layout, renders the
 * two arrows and five dot indicators in an icon font from the app assets, and wires each control
 * to swap fragments in the shared container through NavigationHandler. The left arrow opens the
 * purchase location/contact fragment, and the right arrow opens the attachments fragment. A
 * dropdown lists the child sections supplied by ServicePlanNewGoToChild, and picking one opens the
 * fragment that class returns for that position. The activity's static action bar views are also
 * reconfigured here, so they must already exist when onCreateView runs.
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

public class ServicePlanNewCommentsInfoFragment extends Fragment{
	/**
	 * Holds the fragment that ServicePlanNewGoToChild returned for the last dropdown position; it
	 * is set only inside the spinner listener.
	 */
	private Fragment selectedFragment;
	/**
	 * Read from the shared ServicePlanDetails singleton each time the view is created.
	 */
	private ServicePlan servicePlan = null;
	
	/* For the Action Bar DropDownMenu - Spinner  */
	private ActionBarSpinner tv_spinner;
	/**
	 * Raw section names from ServicePlanNewGoToChild; they are copied into filteredData, which is
	 * the list the adapter actually holds.
	 */
	String[] dropDownItems;
	ArrayList<String> filteredData = new ArrayList<String>();
	ServicePlanNewGoToChild serviceplanGotoChild;
	TextView tv_cc_home_section_name;
	
	/* Field declarations */
	private TextView circle_Indicator1 = null;
	private TextView circle_Indicator2 = null;
	private TextView circle_Indicator3 = null;
	private TextView circle_Indicator4 = null;
	private TextView circle_Indicator5 = null;
	private TextView leftArrow = null;
	private TextView rightArrow = null;
	private Spinner brandSpinner;
	 private TextView attachmentInfoHeaderTxt;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.service_plan_new_comments_info,
				container, false);
		
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		
		// The arrow and dot TextViews draw with this asset font, so their text is shown as glyphs
		// from it.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		setHasOptionsMenu(true);
		
		/* This is for ActionBar Spinner List */
		serviceplanGotoChild = new ServicePlanNewGoToChild(); 
		// Must be filled before addingServicePlanChildSpinner runs, because that method iterates
		// this array and a null value would throw there.
		dropDownItems = serviceplanGotoChild.getChildDropDown();
		
		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		
		brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);
		
		/* This is for Circles */
		circle_Indicator1=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5=(TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);
		
		
		// Replaces the current fragment in the shared container with a new purchase
		// location/contact fragment each time it is clicked.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ServicePlanNewPurchaseLocContactInfoFragment purLocInfo = new ServicePlanNewPurchaseLocContactInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
						getFragmentManager(), 
						getFragmentManager().beginTransaction(), 
						purLocInfo);
				
			}
		});
		
		// Same navigation pattern as the left arrow, but it moves forward to a new attachments
		// fragment.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ServicePlanNewAttachmentsInfoFragment attachments_info = new ServicePlanNewAttachmentsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
						getFragmentManager(), 
						getFragmentManager().beginTransaction(), 
						attachments_info);
		
			}
		});
		
		// The activity's views are set up before the local spinner, and both calls need the
		// inflated view or activity fields to be non-null.
		DisplayParentNavigationSpinner();
		addingServicePlanChildSpinner(view);
		
		return view;
	}
	
	/**
	 * Fills the child spinner and navigates to the chosen child fragment.
	 * 
	 */
	private void addingServicePlanChildSpinner(View view) {
		// Clearing first keeps entries from doubling when onCreateView runs again on the same
		// fragment instance, for example when returning from the back stack.
		filteredData.clear();
		for (int dropDownItemPosition = 0; dropDownItemPosition < dropDownItems.length; dropDownItemPosition++) {
			filteredData.add(dropDownItems[dropDownItemPosition]);
		}

		// Action bar Spinner
		attachmentInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_comments_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sp_dropdown);
		
		// Taps on the header text are forwarded to the hidden dropdown, so the whole header
		// behaves as the spinner's trigger.
		attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	tv_spinner.performClick();
            }
        });
		
		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(
				getActivity(), filteredData);
		tv_spinner.setAdapter(adapterSpinner);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// The selected position is mapped to a child fragment by ServicePlanNewGoToChild,
				// and that fragment is then placed in the shared container.
				selectedFragment = serviceplanGotoChild.goToChildFragments(pos);
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(), selectedFragment);
			}
			
			// No navigation happens when the selection is cleared.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	
	private void DisplayParentNavigationSpinner(){

		// These are static views of the activity that other fragments also change; the coverage
		// description fragment hides this layout, so each fragment must set them again when it is
		// created.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		// Setting the listener replaces any back-arrow handler left by the previous fragment, so
		// here back always leads to a new summary fragment.
		ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				NewServicePlanSummeryFragment registrationInfo = new NewServicePlanSummeryFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(),
						registrationInfo);
			}});
		
		// Tapping the activity title opens the activity-level dropdown, just as the local header
		// opens the child spinner.
		ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
			}});

	}

}
