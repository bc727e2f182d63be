/*
 * Shows the purchase location contact of the current service plan on a read-only screen and lets
 * the user move to the other plan sections. onCreateView fills in the shared action bar of
 * ServicePlanViewActivity and takes the plan from ServicePlanDetails. It then binds the views,
 * wires the back, previous and next arrows and the section dropdown, and finally writes the
 * contact fields. Every navigation goes through NavigationHandler into the container ID supplied
 * by ServicePlanSpecs. A static instance field exposes the live fragment; it is set when the view
 * is built and cleared when that same view is destroyed.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanViewPurchaseLocFragment extends Fragment {
	/**
	 * Refers to the fragment whose view was built last; getInstance returns null before any view
	 * is built or after that view is destroyed.
	 */
	public static ServicePlanViewPurchaseLocFragment instance;
	private TextView leftArrow, rightArrow;
	private TextView contactTypeValue, emailValue, firstNameValue,
			lastNameValue, departmentValue, phoneNoValue;
	private ActionBarSpinner tv_spinner;
	private TextView purLocInfoHeaderTxt;
	String[] dropDownItems;
	ArrayList<String> filteredData = new ArrayList<String>();
	private ServicePlan sp;
	/**
	 * These values index into dropDownItems as built in onCreateView, so their order must match
	 * that array; for example, 4 is "Purchase Location Contact".
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_PLANINFORMATION = 2;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
	final int CHILD_POSITION_COMMENTS = 5;
	final int CHILD_POSITION_ATTACHMENTS = 6;

	public static ServicePlanViewPurchaseLocFragment getInstance() {
		return instance;
	}

	@Override
	public void onDestroyView() {
		// The reference is cleared only while this fragment is still the registered one. A newer
		// fragment that already replaced it in onCreateView is therefore not wiped when the older
		// view is torn down.
		if (instance == this) {
			instance = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered before the view is built, so getInstance returns this fragment as soon as its
		// view starts to exist.
		instance = this;

		// This font is applied only to the previous and next arrow TextViews further below.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		View view = inflater.inflate(R.layout.service_plan_view_purchase_loc,
				container, false);

		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id
				.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_title
				.setText(R.string.SP_ACTIVITY_TITLE);
		// The record id comes from the "planNumber" entry of the "spViewBundle" extra on the
		// activity's intent; this call chain assumes that bundle is present.
		ServicePlanViewActivity.text_actionbar_Record_id
				.setText(getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_back_arrow_img
				.setText(R.string.SP_ICON_LEFT_ARROW);
		// The back arrow always returns to the summary screen, whichever section was shown before.
		ServicePlanViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								ServicePlanViewPurchaseLocFragment.this
										.getFragmentManager(),
								ServicePlanViewPurchaseLocFragment.this
										.getFragmentManager()
										.beginTransaction(),
								spViewSummaryFragment);
					}
				});

		// Tapping the title area opens the activity-level dropdown by simulating a click on it.
		ServicePlanViewActivity.titleLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ServicePlanViewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});

		// Section labels in a fixed order; positions 0 to 6 match the CHILD_POSITION constants
		// used by goToChildFragments.
		dropDownItems = new String[] { "Product Information",
				"Registration Information", "Plan Information",
				"Additional Information",
				"Purchase Location Contact", "Comments", "Attachments" };
		// The plan is read once here, and displayPurchaseLocDetails works from this reference.
		sp = ServicePlanDetails.getInstance().getServicePlan();
		// Must run before the typeface and listener calls below, which need leftArrow and
		// rightArrow to be set.
		initializeViews(view);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		// Drop down for switching between the plan's sections
		addingRegistrationChildSpinner(view);
		// The previous arrow leads to Additional Information, the entry just before this section
		// in dropDownItems.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ServicePlanViewAdditionalInfoFragment spViewAddInfoFragment = new ServicePlanViewAdditionalInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(),
						ServicePlanViewPurchaseLocFragment.this
								.getFragmentManager(),
						ServicePlanViewPurchaseLocFragment.this
								.getFragmentManager().beginTransaction(),
						spViewAddInfoFragment);
			}

		});

		// The next arrow leads to Comments, the entry just after this section in dropDownItems.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ServicePlanViewCommentsFragment spViewCommentsFrag = new ServicePlanViewCommentsFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(),
						ServicePlanViewPurchaseLocFragment.this
								.getFragmentManager(),
						ServicePlanViewPurchaseLocFragment.this
								.getFragmentManager().beginTransaction(),
						spViewCommentsFrag);
			}

		});
		setHasOptionsMenu(true);
		// Runs after initializeViews because it writes into the value TextViews that method finds.
		displayPurchaseLocDetails();
		return view;
	}

	/**
	 * Copies dropDownItems into filteredData, then attaches the adapter and the selection listener
	 * to the spinner in this layout. The list is cleared first, so rebuilding the view does not
	 * append the seven labels a second time.
	 */
	private void addingRegistrationChildSpinner(View view) {

		filteredData.clear();
		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}

		purLocInfoHeaderTxt = (TextView) view
				.findViewById(R.id.sp_txt_purchase_loc_info_header);
		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_reg_dropdown);

		// Tapping the section header opens the spinner as well.
		purLocInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(
				getActivity(), filteredData);
		tv_spinner.setAdapter(adapterSpinner);
		// Every call to onItemSelected navigates. Choosing position 4 replaces this screen with a
		// new instance of this same fragment class.
		tv_spinner
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						goToChildFragments(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * Maps a dropdown position to a new section fragment and navigates to it, passing an empty
	 * Bundle. A position outside 0 to 6 matches no case, so nothing happens.
	 */
	private void goToChildFragments(int childPosition) {
		Bundle bundle = new Bundle();
		switch (childPosition) {
		case CHILD_POSITION_PRODUCTINFORMATION:
			ServicePlanViewProductInfoFragment spViewProdInfo = new ServicePlanViewProductInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewProdInfo,
					bundle);
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			ServicePlanViewRegistrationInfoFragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewRegInfo,
					bundle);
			break;
		case CHILD_POSITION_PLANINFORMATION:
			ServicePlanViewPlanInfoFragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewPlanInfo,
					bundle);
			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:
			ServicePlanViewAdditionalInfoFragment spViewAdditionalInfo = new ServicePlanViewAdditionalInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(),
					spViewAdditionalInfo, bundle);
			break;
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			ServicePlanViewPurchaseLocFragment spViewPurchaseloc = new ServicePlanViewPurchaseLocFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewPurchaseloc,
					bundle);
			break;

		case CHILD_POSITION_COMMENTS:
			ServicePlanViewCommentsFragment spViewComments = new ServicePlanViewCommentsFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewComments,
					bundle);
			break;
		case CHILD_POSITION_ATTACHMENTS:
			ServicePlanViewAttachmentFragment spViewAttachments = new ServicePlanViewAttachmentFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewAttachments,
					bundle);
			break;

		}
	}

	/**
	 * Finds the two arrows and the six contact value TextViews. Every later setter depends on
	 * these fields being set here.
	 */
	private void initializeViews(View view) {
		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
		contactTypeValue = (TextView) view.findViewById(R.id.contactTypeValue);
		emailValue = (TextView) view.findViewById(R.id.emailValue);
		firstNameValue = (TextView) view.findViewById(R.id.firstNameValue);
		lastNameValue = (TextView) view.findViewById(R.id.lastNameValue);
		departmentValue = (TextView) view.findViewById(R.id.departmentValue);
		phoneNoValue = (TextView) view.findViewById(R.id.phoneNoValue);

	}

	/**
	 * Writes the plan's invoice BE contact into the six value fields. If the plan or its contact
	 * is null, the fields keep what the layout gives them. Any exception is printed rather than
	 * rethrown, so the screen still appears.
	 */
	private void displayPurchaseLocDetails() {
		try {
			if (null != sp) {
				if (null != sp.getInvoiceBEContact()) {

					contactTypeValue.setText(sp.getInvoiceBEContact()
							.getContactType());
					emailValue.setText(sp.getInvoiceBEContact().getEmail());
					firstNameValue.setText(sp.getInvoiceBEContact()
							.getFirstName());
					lastNameValue.setText(sp.getInvoiceBEContact()
							.getLastName());
					departmentValue.setText(sp.getInvoiceBEContact()
							.getDepartment());
					phoneNoValue.setText(sp.getInvoiceBEContact().getPhone());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
