/*
 * Builds the registration-info step of the new service plan form: it inflates the layout, applies
 * an icon font to the arrow, star, dot-indicator and calendar text views, and prefills the
 * registration and purchase dates with today's date in the locale format. The left and right
 * arrows, the section header's child spinner and the activity's back arrow each replace the
 * container fragment through NavigationHandler. Each calendar icon stores a target in the shared
 * static DATE_FLAG and then shows DatePickerFragment. That dialog opens at the shared static
 * calendar's date, writes the picked date into the matching EditText found through the activity,
 * and then resets the flag and the calendar.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.catalog.CatalogItem;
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
import java.util.Calendar;
import java.util.Date;

public class ServicePlanNewRegistrationInfoFragment extends Fragment{

	/**
	 * Codes that tell onDateSet which EditText receives the picked date; 0 in DATE_FLAG means no
	 * target, and then nothing is written.
	 */
	private static final int REGISTRATION_DATE_FLAG = 1;
	private static final int CUSTOMER_DELIVERY_DATE_FLAG = 2;
	private static final int PURCHASE_DATE_FLAG = 3;
	private static final int SHIP_DATE_FLAG = 4; 

	/**
	 * Static so the static nested DatePickerFragment can read it without an outer instance; it
	 * holds the date the dialog opens at and is moved back to today after every pick.
	 */
	private static final Calendar calendar = Calendar.getInstance();
	/**
	 * Written by a calendar icon click just before the dialog is shown and read once in onDateSet;
	 * being static, the most recent click decides the target.
	 */
	private static int DATE_FLAG = 0;

	private Typeface typeFace;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView purchasedateStar;
	private TextView registrationDateImageView;
	private EditText registrationDateEditText;

	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;

	private Button btnSave;
	private Button btnNext;
	private View view9;
	private Spinner registrationTypesSpinner;
	private TextView registrationTpyesImageView;

	private EditText purchaseDate;
	private TextView purchaseDateCalanderIcon;

	private EditText shipDate;
	private TextView shipDateIcon;

	private EditText cusDeliveryDate;
	private TextView customerDeliveryDateIcon;
	
	private String[] productRegistrationTypeNames;
	private String[] productRegistrationTypeCodes;
	private String[] purchaseLocationTypeNames;
	private String[] purchaseLocationTypeCodes;
	private String[] registrationIndustryTypeNames;
	private String[] registrationIndustryTypeCodes;
	private String[] registrationApplicationTypeNames;
	private String[] registrationApplicationTypeCodes;


	private CatalogItem[] catalogItems;
	
	private Button btnSaveForm;
	private EditText purchasePriceValue;
	private EditText purchaseOrderValue; 
	private EditText salesPersonValue;
	private LinearLayout purhaseLocationType;
	private LinearLayout purhaseLocationNo;
	private LinearLayout purhaseLocationName;	
	private LinearLayout purchasePrice;
	private LinearLayout purchaseOrderNo;
	private LinearLayout customershipDate;
	private LinearLayout customerDeliverDate; 
	private String[] regRelatedStatus;
	private LinearLayout llregrelStatus;
	private TextView attachmentInfoHeaderTxt;
	String[] dropDownItems;
	/**
	 * Rebuilt from dropDownItems on every onCreateView; it is the list the child spinner adapter
	 * displays, so its positions are the ones passed to goToChildFragments.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	ServicePlanNewGoToChild serviceplanGotoChild;
	private Fragment selectedFragment;
	
	TextView tv_cc_home_section_name;
	private ActionBarSpinner  tv_spinner;
	
	ServicePlan servicePlanFormObj = new ServicePlan();
	ServicePlan productServicePlan = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sp_new_registration_info, container, false);
		// The current plan comes from the ServicePlanDetails singleton, not from fragment
		// arguments.
		productServicePlan = ServicePlanDetails.getInstance().getServicePlan();
		// The arrow, star, dot and calendar TextViews show glyphs from this asset font, so each
		// one gets setTypeface after lookup.
		typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		setHasOptionsMenu(true);
		serviceplanGotoChild=new ServicePlanNewGoToChild();
		// Must be filled before addingServicePlanChildSpinner runs at the end of this method,
		// which copies it into filteredData.
		dropDownItems=serviceplanGotoChild.getChildDropDown();
	    
		leftArrow=(TextView)view.findViewById(R.id.registration_image_arrow_prev);
		leftArrow.setTypeface(typeFace);

		rightArrow=(TextView)view.findViewById(R.id.registration_image_arrow_next);
		rightArrow.setTypeface(typeFace);

		purchasedateStar=(TextView)view.findViewById(R.id.purchase_Date_star);
		purchasedateStar.setTypeface(typeFace);		

		registrationDateImageView=(TextView)view.findViewById(R.id.regDateCalanderIcon);
		registrationDateImageView.setTypeface(typeFace);

		btnSaveForm=(Button)view.findViewById(R.id.button_new_reg_info_save);

		registrationDateEditText=(EditText)view.findViewById(R.id.registrationDateEditText);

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


		registrationTypesSpinner=(Spinner)view.findViewById(R.id.registrationTypesSpinner);
		registrationTpyesImageView=(TextView)view.findViewById(R.id.registrationTpyesImageView);
		purchaseDateCalanderIcon=(TextView)view.findViewById(R.id.purchaseDateCalanderIcon);
		shipDateIcon=(TextView)view.findViewById(R.id.shipDateIcon);
		tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);
		
		// In any of the three related-plan modes the step label is replaced with the
		// SP_INNER_PAGE_LABEL_NO_2_OF_7 string; otherwise the layout's own text stays.
		if(ServicePlanConstants.IS_RELATED_EDIT_EDIT_MODE || ServicePlanConstants.IS_RELATED_EDIT_NEW_MODE || ServicePlanConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
			tv_cc_home_section_name.setText(R.string.SP_INNER_PAGE_LABEL_NO_2_OF_7);
		}
		customerDeliveryDateIcon=(TextView)view.findViewById(R.id.customerDeliveryDateIcon);

		registrationTpyesImageView.setTypeface(typeFace);
		purchaseDateCalanderIcon.setTypeface(typeFace);
		shipDateIcon.setTypeface(typeFace);
		customerDeliveryDateIcon.setTypeface(typeFace);

		// Today's date is formatted with the locale format DateFormatManager derives from the
		// activity held by ServicePlanSpecs, the same format onDateSet uses, so both sources give
		// matching text.
		registrationDateEditText.setText(DateFormatManager.getDateFormatForLocale(ServicePlanSpecs.getServicePlanSpecsInstance().
				getActivityInstance()).format(new Date()));

		btnSave=(Button)view.findViewById(R.id.button_save);
		btnNext=(Button)view.findViewById(R.id.button_next);

		purchaseDate=(EditText)view.findViewById(R.id.purchaseDateEditText);
		purchaseDate.setText(DateFormatManager.getDateFormatForLocale(ServicePlanSpecs.getServicePlanSpecsInstance().
				getActivityInstance()).format(new Date()));

		shipDate=(EditText)view.findViewById(R.id.shipDateValue);
		// The ship date cannot be typed; it is filled only by onDateSet, since setText still works
		// on a disabled field.
		shipDate.setEnabled(false);


		cusDeliveryDate=(EditText)view.findViewById(R.id.customerDeliveryDateValue);						

		purchaseOrderValue=(EditText)view.findViewById(R.id.purchaseOrderValue);
		customerDeliverDate=(LinearLayout)view.findViewById(R.id.layout_cus_delivery_date);
		customershipDate= (LinearLayout)view.findViewById(R.id.layout_shipdate);
		purchaseOrderNo=(LinearLayout)view.findViewById(R.id.layout_purchase_order_no);
		customerDeliverDate=(LinearLayout)view.findViewById(R.id.layout_cus_delivery_date);

		// Each tap builds a new fragment instance and swaps it into the container id held by
		// ServicePlanSpecs.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ServicePlanNewProductInfoFragment productInfo= new ServicePlanNewProductInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
						getFragmentManager(), getFragmentManager().beginTransaction(), productInfo);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ServicePlanNewPlanFragment planFragment=new ServicePlanNewPlanFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), 
						getFragmentManager(), getFragmentManager().beginTransaction(), planFragment);    			}
		});

		registrationDateImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The flag has to be set before show(), because onDateSet reads it only after the
				// user confirms a date.
				DATE_FLAG = REGISTRATION_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		purchaseDateCalanderIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				DATE_FLAG = PURCHASE_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		shipDateIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				DATE_FLAG = SHIP_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		customerDeliveryDateIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				DATE_FLAG = CUSTOMER_DELIVERY_DATE_FLAG;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});    			

		registrationTypesSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {   				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnSaveForm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) { 
				
			}
		});
		
		// The form-level save button stays hidden on this step.
		btnSaveForm.setVisibility(View.GONE);
		
		if(!ServicePlanConstants.IS_RELATED_EDIT_NEW_MODE){
			
		} 
		
		// Rewires the activity's shared action-bar views first, then builds this fragment's own
		// child-section spinner.
		DisplayParentNavigationSpinner();
		addingServicePlanChildSpinner(view);
		return view;
	}

	private void addingServicePlanChildSpinner(View view) {
		
		


		// Cleared first because filteredData lives as long as the fragment instance; without this,
		// each new view would append the items again.
		filteredData.clear();
		for (int i = 0; i < dropDownItems.length; i++) {
			filteredData.add(dropDownItems[i]);

		}

		attachmentInfoHeaderTxt = (TextView) view.findViewById(R.id.registration_txt_register_info);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sp_dropdown);

		// A tap on the section header opens the child spinner as if the spinner itself were
		// tapped.
		attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				tv_spinner.performClick();

			}
		});


		// Adapter over the child section names
		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(getActivity(),
				filteredData);

		tv_spinner.setAdapter(adapterSpinner);
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int position, long id) {

				// The selected position is mapped to a fragment by ServicePlanNewGoToChild, so the
				// order of dropDownItems must match the order that method expects.
				selectedFragment=serviceplanGotoChild.goToChildFragments(position); 
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().
						getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(),selectedFragment);

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	
	/**
	 * Returns the text after the last dot, or "" when there is no dot, the dot is the first
	 * character or the dot is last. Example: "report.pdf" gives i = 6 and length 10, so the result
	 * is "pdf"; ".profile" and "a." both give "". A null argument throws NullPointerException.
	 */
	public static String getFileExtension(String f) {
		String ext = "";
		int i = f.lastIndexOf(".");

		if (i > 0 &&  i < f.length() - 1) {
			ext = f.substring(i + 1);
		}
		return ext;
	}

	/**
	 * Works on static views of ServicePlanNewActivity, so the activity must have assigned them
	 * before this fragment creates its view; each call replaces the listeners that other fragments
	 * set on them.
	 */
	private void DisplayParentNavigationSpinner() {

		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		
		// From this step, the back arrow always leads to the summary fragment.
		ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewServicePlanSummeryFragment registrationInfo=new NewServicePlanSummeryFragment();
				NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs. 
						getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager()
						.beginTransaction(), registrationInfo);

			}
		});
		
		// A tap on the title opens the activity's action-bar dropdown.
		ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
			}
		});

	}

	/**
	 * Static nested dialog that holds no reference to the outer fragment; its only inputs are the
	 * static calendar and DATE_FLAG, and it reaches the form fields through the activity.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState){
			// Calendar.MONTH is zero-based, and DatePickerDialog also takes a zero-based month, so
			// the value is passed on unchanged.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// The dialog's context is the activity stored in ServicePlanSpecs, not this fragment's
			// getActivity().
			return new DatePickerDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, this, year, month, day);
		}

		/**
		 * The picked date is stored into the shared calendar with the zero-based month as given,
		 * then formatted in the same locale format used for the prefilled dates.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DATE, day);
			String dateString=DateFormatManager.getDateFormatForLocale(ServicePlanSpecs.getServicePlanSpecsInstance().
					getActivityInstance()).format(calendar.getTime());

			// Fields are found by id in the activity's view hierarchy, so the registration layout
			// must still be attached there when the date is set.
			if(DATE_FLAG==REGISTRATION_DATE_FLAG){
				EditText registrationDate=(EditText)getActivity().findViewById(R.id.registrationDateEditText);						
				registrationDate.setText(dateString);	
			}else if(DATE_FLAG==CUSTOMER_DELIVERY_DATE_FLAG){
				EditText cusDeliveryDate=(EditText)getActivity().findViewById(R.id.customerDeliveryDateValue);						
				cusDeliveryDate.setText(dateString);
			}else if(DATE_FLAG==PURCHASE_DATE_FLAG){
				EditText purchaseDate=(EditText)getActivity().findViewById(R.id.purchaseDateEditText);						
				purchaseDate.setText(dateString);
			}else if(DATE_FLAG==SHIP_DATE_FLAG){
				EditText shipDate=(EditText)getActivity().findViewById(R.id.shipDateValue);						
				shipDate.setText(dateString);
			}
			
			// Clearing the flag means a later onDateSet without a new icon click writes to no
			// field.
			DATE_FLAG = 0;
			setCurrentDate(); 
		} 
		
		/**
		 * Puts year, month and day back to today, so the next dialog opens at today rather than at
		 * the last pick; the time of day is left as it is.
		 */
		private void setCurrentDate(){
			calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
			calendar.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		}
	}
}
