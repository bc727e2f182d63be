/*
 * Shows the tickets held in the current service entity's extension list, with arrow, spinner and
 * action-bar navigation around them. onCreateView reads the entity from the SupportProductDetails
 * singleton and fetches two header objects from SupportHelper. It then binds the views, which must
 * happen before the header setup and the arrow listeners because both use the bound fields. Arrow
 * and header-spinner navigation work only when the feature
 * "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" is included. Tapping a row opens a description
 * fragment for that position, and the options menu handles edit, copy and delete.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportSalesForceTicketListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportViewRemedySalesForceDetailsFragment extends Fragment {

	

	/**
	 * Filled by displayInformation from the entity's extension list, so each row position matches
	 * the index in that list.
	 */
	private ListView salesForceTicketList;
	private TextView headerTitle;
	private SupportSalesForceTicketListAdapter adapter;
	private ActionBarSpinner tv_spinner;
	private TextView tv_cc_home_section_name;
	/**
	 * Header for this section, keyed by "resolution" and "remedy_salesforce_ticket_details"; it
	 * supplies the header title, the screen number and the left and right screen codes used by the
	 * arrows.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Fetched with a null section code; its title goes to the action bar and its summary items
	 * fill the section spinner.
	 */
	private SupportSummaryDomain actionBarInfo;
	TextView leftArrowIcon, rightArrowIcon;
	boolean isTRIMBLE_Client=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.support_view_remedy_salesforce_details, container, false);
		isTRIMBLE_Client=AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance()
						.getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT");
		
		// The entity is read once here, and the action bar and ticket list use this copy of the
		// reference; delete in onOptionsItemSelected fetches it again from the singleton.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		supportHelper = new SupportHelper();

		// get salesforce ticket section header
		sectionHeader = supportHelper.getSectionHeaderObject("resolution","remedy_salesforce_ticket_details");
		
		// get actionbar summery information
		actionBarInfo = supportHelper.getSectionHeaderObject("resolution",null);
		// Must run before setUpSectionHeader and the listener setup below, which write to
		// tv_cc_home_section_name and the arrow fields and would fail on null views otherwise.
		initializeViews(view);
		setUpSectionHeader(view);
		initializeActionBar();

		// When the navigation feature is not included, tapping the arrow does nothing.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getLeftScreenCode(), true);

			}
		});

		// Same feature check as the left arrow, but navigates to the header's right screen code.
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getRightScreenCode(), true);
			}
		});
		
		// Needed so that menu taps reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		displayInformation();

		return view;

	}
	
	/**
	 * Binds the header text and section spinner, and fills them from the header objects only when
	 * the navigation feature is included; otherwise they keep their layout defaults.
	 */
	public void setUpSectionHeader(View view) {
		TextView  prodInfoHeaderTxt = (TextView) view.findViewById(R.id.remedySaledforceInfoHeader);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown_remedysalesforce);
		// Makes the header text open the spinner's dropdown, so the text works as the spinner's
		// trigger.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();									
			}
		});
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// The spinner is shown only when there is at least one summary item; with a null or
			// empty list it is hidden and all drawables are removed from the header text.
			if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner=new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The selected position indexes the same list given to the adapter, so
						// position 2 navigates to the code of the third summary item.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),
								true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
			}else{
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		}

	}

	/**
	 * Configures views held in static fields of SupportViewActivity, so these settings are shared
	 * with any other screen that uses the same action bar.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);

		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow always shows a new SupportViewFragment in the container given by
				// SupportSpecs.
				SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
						.getContainer_ID(), getFragmentManager(),
						getFragmentManager().beginTransaction(), supportViewFragment);
			}
		});

		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere on the title layout opens the activity's action-bar spinner.
				SupportViewActivity.spinnerDropdownActionbar.performClick();
				
			}
		});

		if (AccessControlManager.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper
					.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),
							actionBarInfo.getTitle()));

		// The record id is written only when both the entity and its code are non-null; otherwise
		// the view keeps its earlier text.
		if(serviceEntity!= null && serviceEntity.getEntityCode()!=null)
			SupportViewActivity.text_actionbar_Record_id.setText(serviceEntity.getEntityCode());
	}

	private void initializeViews(View view) {
		leftArrowIcon = (TextView) view.findViewById(R.id.su_view_remedysales_leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		rightArrowIcon = (TextView) view.findViewById(R.id.su_new_remedysales_rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		tv_spinner=(ActionBarSpinner)view.findViewById(R.id.spinner_dropdown_remedysalesforce);
		headerTitle = (TextView) view.findViewById(R.id.remedySaledforceInfoHeader);
		
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name_remedysalesforce);
		salesForceTicketList = (ListView) view.findViewById(R.id.salesForceTicketList);
	}

	/**
	 * Sets an adapter only for a non-empty extension list, so a null or empty list leaves the list
	 * view without an adapter. Any exception while building the adapter is printed and swallowed,
	 * and the row listener is still attached.
	 */
	private void displayInformation() {
		try {
			if(serviceEntity!=null && serviceEntity.getExtensionList()!=null && serviceEntity.getExtensionList().size()!=0) {
				adapter = new SupportSalesForceTicketListAdapter(SupportSpecs
						.getInstance().getActivityInstance(),serviceEntity.getExtensionList());
				salesForceTicketList.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		salesForceTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int clickedPosition, long id) {
				// move to a screen to show full description.
				Bundle bundle = new Bundle();
				// The clicked row position is passed under "SELECTED_POSITION"; it matches the
				// index in the extension list shown by the adapter.
				bundle.putInt("SELECTED_POSITION", clickedPosition);
				SupportViewSalesForceTicketDescFragment supportViewSalesForceTicketDescFragment = new SupportViewSalesForceTicketDescFragment();
				supportViewSalesForceTicketDescFragment.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager().beginTransaction(),
						supportViewSalesForceTicketDescFragment);
			}
		});
		
	}
	
	private SupportHelper supportHelper;

	private ServiceEntity serviceEntity;

	/**
	 * Returns true for edit and copy. It returns false for delete and for any other item, even
	 * though delete still starts its confirmation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if(item.getItemId() == R.id.support_edit){
			// Sets the global edit flag before opening the edit screen with this section's code.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("remedy_salesforce_ticket_details");
		}else if(item.getItemId() == R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
		}else{
			if(item.getItemId() == R.id.support_delete){
				// Passes the entity read again from the singleton, not the field cached in
				// onCreateView.
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}
			return false;
		}
		return true;
	}
}
