/*
 * Builds the plan-information step of a multi-step new service plan form and handles navigation
 * out of it. onCreateView inflates the layout, binds the spinners, date fields and icon text
 * views, and wires click handlers that move to the previous step, the next step, or whichever step
 * is picked in a child drop-down. It also takes over shared views on ServicePlanNewActivity, so
 * that the back arrow goes to the summary screen and the title opens the activity's spinner. The
 * two calendar icons open DatePickerFragment, which reads a static flag to decide which date field
 * receives the picked date and shares one static Calendar with this class.
 */
package com.selvimex.serviceplan.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * @Description - Fragment - This Class holds the Functionality for each
 *              spinner - Based on the User option in Actionbar Spinner it will
 *              take them To respective tabs and Screens
 */
public class ServicePlanNewPlanFragment extends Fragment {

	/**
	 * Holds the fragment returned by ServicePlanNewGoToChild for the last child spinner position,
	 * just before it is navigated to.
	 */
	private Fragment selectedFragment;

	/**
	 * Static so that the nested static DatePickerFragment can reach it. It seeds the picker's
	 * initial date and briefly holds the picked date, then setCurrentDate resets it to today.
	 */
	private static final Calendar calendar = Calendar.getInstance();
	/**
	 * Tells onDateSet which field to fill: PURCHASE_DATE_FLAG or EFFECTIVE_DATE_FLAG, set by the
	 * icon click. Zero means no field. It is static and shared by every instance, so only one
	 * pending target is kept at a time.
	 */
	private static int DATE_FLAG = 0;
	private static final int PURCHASE_DATE_FLAG = 1;
	private static final int EFFECTIVE_DATE_FLAG = 2;

	ServicePlan servicePlanFormObj = new ServicePlan();

	private TextView leftArrow;
	private TextView rightArrow;
	private TextView sourceImageView;
	private TextView typesImageView;
	private EditText purchaseDateEditText;
	private EditText effectiveDateEditText;

	private TextView purchaseDateImageView;
	private TextView effectiveDateImageView;

	private ActionBarSpinner tv_spinner;
	ServicePlanNewGoToChild serviceplanGotoChild;
	/**
	 * Rebuilt from dropDownItems each time addingServicePlanChildSpinner runs, then handed to the
	 * child spinner adapter.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private ServicePlan servicePlan = null;
	String[] dropDownItems;
	TextView tv_cc_home_section_name;

	private TextView attachmentInfoHeaderTxt;
	private TextView purLocationTypeImageView;

	private Spinner sourceSpinner;
	private Spinner typesSpinner;
	private Spinner brandSpinner;
	private Spinner purLocationTypeSpinner;
	private Spinner purLocationSpinner;

	private TextView purLocationImageView;


	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.service_plan_new_plan_info, container, false);

		// Reads the plan from the ServicePlanDetails singleton, so this step works on the same
		// plan object as the rest of the flow rather than a fresh one.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();

		// Using title type face
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		// Menu overridden
		setHasOptionsMenu(true);

		//View Implementation
		serviceplanGotoChild = new ServicePlanNewGoToChild();

		// Must be loaded before addingServicePlanChildSpinner runs, because that method loops over
		// this array.
		dropDownItems = serviceplanGotoChild.getChildDropDown();

		// The arrows, calendar icons, dot indicators and image labels are TextViews drawn in the
		// asset font loaded above, so each one needs the typeface set.
		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(typeFace);

		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(typeFace);

		brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);
		
		purchaseDateEditText = (EditText) view.findViewById(R.id.purchaseDateEditText);

		purchaseDateImageView = (TextView) view.findViewById(R.id.purDateCalanderIcon);
		purchaseDateImageView.setTypeface(typeFace);

		effectiveDateEditText = (EditText) view.findViewById(R.id.effectiveDateEditText);

		effectiveDateImageView = (TextView) view.findViewById(R.id.effDateCalanderIcon);
		effectiveDateImageView.setTypeface(typeFace);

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
		
		typesSpinner = (Spinner) view.findViewById(R.id.typeSpinner);
		
		typesImageView = (TextView) view.findViewById(R.id.sp_txt_type_image);
		typesImageView.setTypeface(typeFace);
		
		sourceSpinner = (Spinner) view.findViewById(R.id.sourceSpinner);
		
		sourceImageView = (TextView) view.findViewById(R.id.sp_txt_source_image);
		sourceImageView.setTypeface(typeFace);

		purLocationTypeSpinner = (Spinner) view.findViewById(R.id.purchaselocationtypeSpinner);
		
		purLocationTypeImageView = (TextView) view.findViewById(R.id.sp_txt_purchase_location_type_image);
		purLocationTypeImageView.setTypeface(typeFace);

		purLocationSpinner = (Spinner) view.findViewById(R.id.purchaselocationnoSpinner);

		purLocationImageView = (TextView) view.findViewById(R.id.sp_txt_purchase_location_image);
		purLocationImageView.setTypeface(typeFace);

		// Logic For Left Arrow
		leftArrow.setOnClickListener(new View.OnClickListener() {
			// Replaces the content of the shared container with a new registration information
			// fragment, the previous step.
			public void onClick(View v) {

				// Setting up object instance of Registration Information
				ServicePlanNewRegistrationInfoFragment regInfo = new ServicePlanNewRegistrationInfoFragment();

				// Navigating to Previous Page i.e. Registration Information
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(),
						(Fragment) regInfo);

			}
		});

		// Logic for Right Arrow
		rightArrow.setOnClickListener(new View.OnClickListener() {
			// Moves forward by replacing the container content with a new additional information
			// fragment.
			public void onClick(View v) {

				// Setting up instance for Add Info
				ServicePlanNewAdditionalInfoFragment additional_info = new ServicePlanNewAdditionalInfoFragment();

				// Going to Next page i.e. Additional Information
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(),
						(Fragment) additional_info);

			}
		});

		// Calling the Date Picker Dialog for Purchase date ImageView
		purchaseDateImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag has to be set before the dialog is shown, because onDateSet reads it
				// only when the user confirms a date.
				DATE_FLAG = PURCHASE_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		// Calling the Date Picker Dialog for Effective date ImageView
		effectiveDateImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DATE_FLAG = EFFECTIVE_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		// The activity-level views are set up first, then the child spinner inside this fragment's
		// layout.
		DisplayParentNavigationSpinner();

		addingServicePlanChildSpinner(view);

		return view;
	}

	// This Method displays the Child Navigation Spinner
	private void addingServicePlanChildSpinner(View view) {
		// Clearing first stops the items from repeating when the view is created again, for
		// example on return to this step.
		filteredData.clear();
		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}

		attachmentInfoHeaderTxt = (TextView) view
				.findViewById(R.id.sp_txt_plan_info_header);

		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_sp_dropdown);

		attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the section header opens the child drop-down as if the spinner had been
				// tapped.
				tv_spinner.performClick();
			}
		});

		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(
				getActivity(), filteredData);

		tv_spinner.setAdapter(adapterSpinner);

		// This listener fires even when the user re-selects the item already shown. Picking the
		// current position still navigates, and the position is turned into a target fragment by
		// goToChildFragments.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				selectedFragment = serviceplanGotoChild
						.goToChildFragments(position);

				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(),
						selectedFragment);

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/*
	 * Method to Display Parent Navigation Spinner
	 */
	private void DisplayParentNavigationSpinner() {

		// Uses static views exposed by ServicePlanNewActivity. That activity must have set them
		// before this fragment's view is created, or these calls fail on null.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);

		ServicePlanNewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					// The activity's back arrow leaves the form steps and returns to a new summary
					// fragment in the same container.
					public void onClick(View v) {
						NewServicePlanSummeryFragment registrationInfo = new NewServicePlanSummeryFragment();

						// Navigating back to the Summary Fragment
						NavigationHandler.getInstance().navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								(Fragment) registrationInfo);


					}
				});

		ServicePlanNewActivity.text_actionbar_title
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Tapping the action bar title opens the activity's drop-down, just as the
						// section header does for the child spinner.
						ServicePlanNewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});
	}

	// DATE Picker using Calendar Picker

	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		/**
		 * Seeds the dialog from the shared calendar. Because setCurrentDate runs after each pick,
		 * this is normally today's date. The dialog is tied to the activity held by
		 * ServicePlanSpecs, not to this fragment's getActivity.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the shared calendar's date as the default date in the picker
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(ServicePlanSpecs
					.getServicePlanSpecsInstance().activityInstance, this,
					year, month, day);
		}

		/**
		 * The month from the picker is zero-based, and so is Calendar.MONTH, so it is stored with
		 * no offset. A month value of 0 from the picker stays 0, which is January in the calendar.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			// Formats the picked date with the locale-aware format that DateFormatManager gives
			// for the activity, so the text shown follows the device's date style.
			String date = DateFormatManager.getDateFormatForLocale(ServicePlanSpecs
					.getServicePlanSpecsInstance().getActivityInstance()).format(calendar.getTime());

			if (DATE_FLAG == PURCHASE_DATE_FLAG) {
				// This static nested class has no link to the outer fragment's fields, so it looks
				// the field up by id in the activity's view tree. This works only while the plan
				// info layout is attached.
				EditText editText = (EditText) getActivity().findViewById(
						R.id.purchaseDateEditText);
				editText.setText(date);
			}

			if (DATE_FLAG == EFFECTIVE_DATE_FLAG) {
				EditText editText = (EditText) getActivity().findViewById(
						R.id.effectiveDateEditText);
				editText.setText(date);
			}

			// Resetting to zero means a later date callback with no icon tapped first fills
			// neither field.
			DATE_FLAG = 0;
			setCurrentDate();

		}

		/**
		 * Sets only year, month and day back to today and leaves the time-of-day fields as they
		 * were. The next dialog then opens on today's date instead of the last date picked.
		 */
		private void setCurrentDate() {
			calendar.set(Calendar.YEAR, Calendar.getInstance()
					.get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, Calendar.getInstance().get(
					Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(
					Calendar.DAY_OF_MONTH));
		}
	}
}
