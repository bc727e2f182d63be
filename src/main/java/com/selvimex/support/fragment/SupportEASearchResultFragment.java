/*
 * Adapts the generic entity-activity search result screen for the support module. It first loads
 * the current service entity and two section-header descriptors. When the
 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is on, it fills the action bar and section
 * header with localized titles and wires the arrows, title taps and a child spinner to
 * SupportActionHandler navigation. initializeRequiredValuesForSectionHeaderInSmartBlockLevel must
 * run before the action bar and header setup, because both read actionBarInfo and sectionHeader.
 * Menu items are dispatched to SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

public class SupportEASearchResultFragment extends EASearchResultFragment {
	/**
	 * Assigned in initializeViews, so it is null before that call and setUpSectionHeader depends
	 * on it.
	 */
	public ActionBarSpinner ea_activity_spinner_dropdown;

	/**
	 * Both come from the same "entity_activity" lookup; actionBarInfo's summary items decide the
	 * title source and whether the spinner is shown.
	 */
	private SupportSummaryDomain actionBarInfo, sectionHeader;
	/**
	 * Captured once at initialization; save, submit and the create actions use this reference,
	 * while copy, delete and print fetch the entity again from SupportProductDetails.
	 */
	private ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	HashMap<String,TextView> validateMap;
	private  HashMap<String, Boolean> clientsidevalidateMap;


	@Override
	public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {
			// Made visible whether or not the navigation feature is enabled.
			include_section_info.setVisibility(View.VISIBLE);
			serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			supportHelper=new SupportHelper();
			actionBarInfo = supportHelper.getSectionHeaderObject("entity_activity",null);
			sectionHeader = supportHelper.getSectionHeaderObject("entity_activity",null);
	}


	@Override
	public void initializeViews(View view) {
		super.initializeViews(view);
		ea_activity_spinner_dropdown = (ActionBarSpinner)view.findViewById(R.id.ea_activity_spinner_dropdown);
	}

	@Override
	public void setUpActionBarForSmartBlockLevel() {

		super.setUpActionBarForSmartBlockLevel();
		// With the feature off, only the superclass action bar setup applies.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			String actionBarTitle = "";
			// With, say, three summary items the action bar takes actionBarInfo's title; with a
			// null or empty list it takes sectionHeader's title.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			} else {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}

			// The static copy-mode flag picks which activity's static action bar views get
			// configured; both branches otherwise do the same work.
			if (SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.setActionBarTitle(actionBarTitle);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				// Back always returns to the "summery" fragment, passing false as goToFragment's
				// second argument.
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SupportActionHandler.getInstance().goToFragment("summery",false);
					}
				});
				// Tapping the title opens the activity's spinner programmatically, so the title
				// acts as its trigger.
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			} else{
				SupportNewActivity.setActionBarTitle(actionBarTitle);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SupportActionHandler.getInstance().goToFragment("summery",false);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}


		}
	}

	@Override
	public void setUpSectionHeader() {
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			// The header name is localized from the locale code and title, and the screen number
			// comes from the same descriptor.
			ea_activity_section_name.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			ea_activity_section_number.setText(sectionHeader.getScreenNumber());

			ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The feature is checked again at click time, so it must still be included for
					// the arrow to navigate.
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
						SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);
					}
				}
			});

			ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
						SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);
					}
				}
			});

			// The spinner is only populated when there are summary items; otherwise it is hidden
			// and the section name's compound drawables are cleared.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				ea_activity_spinner_dropdown.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				ea_activity_spinner_dropdown.setAdapter(adapterSpinner);
				// This listener fires even when the same entry is picked again, so reselecting
				// still navigates; position indexes the summary list, e.g. position 2 goes to the
				// third item's code.
				ea_activity_spinner_dropdown.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else {
				ea_activity_spinner_dropdown.setVisibility(View.GONE);
				ea_activity_section_name.setCompoundDrawables(null, null, null, null);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here, not at creation, makes this fragment the current one whenever it
		// returns to the foreground.
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Points the container at the sub-activity and its sub-container ID.
		SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Only save (when validation passes) and submit report the item as handled
		boolean isClientValidationSuccuss = false;
	      
	       // The superclass runs first and its return value is ignored; the result comes only from
	       // the branches below.
	       super.onOptionsItemSelected(item);
	       if (item.getItemId() == R.id.support_save)
	       {
	    	   // The refresh flag is set before saveData, and saving is skipped entirely when
	    	   // client validation fails.
	    	   isClientValidationSuccuss = SupportActionHandler.getInstance().clientSideValidation();
		       if (isClientValidationSuccuss)
		       {
		    	   SupportActionHandler.getInstance().setRefreshSavedFragment(true);
		    	   SupportActionHandler.getInstance().saveData(serviceEntity);
		       } 
	       } 
	       else if (item.getItemId() == R.id.support_submit)
	       {
	    	   // Submit skips client-side validation and always reports true.
	    	   isClientValidationSuccuss = true;
	    	   SupportActionHandler.getInstance().submitData(serviceEntity);
	       } 
	       else if (item.getItemId() == R.id.support_copy)
	       {
				// The current entity is stored as the temporary entity before copy mode opens.
				SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
	    	    SupportActionHandler.getInstance().openInCopyMode();
	       } 
	       else if (item.getItemId() == R.id.support_delete)
	       {
	    	   SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
	       } 
	       else if (item.getItemId() == R.id.support_print_pdf)
	       {
	    	   SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
	       }
			else if(item.getItemId() == R.id.support_create_so){
	    	   SupportActionHandler.getInstance().createServiceOrder(serviceEntity);

			}
			else if(item.getItemId() == R.id.support_create_sq){
				SupportActionHandler.getInstance().createServiceQuote(serviceEntity);

			}
			else if(item.getItemId() == R.id.support_create_claim){
				SupportActionHandler.getInstance().createClaim(serviceEntity);

			}
			else if(item.getItemId() == R.id.support_create_po){
				// Parts order and return requests take no entity argument, unlike the other create
				// actions.
				SupportActionHandler.getInstance().requestGeneratePartsOrder();

			}
			else if(item.getItemId() == R.id.support_create_return){
				SupportActionHandler.getInstance().requestGeneratePartsReturn();

			}
	       // Every item other than save and submit, and a save that fails validation, returns
	       // false even when an action ran.
	       return isClientValidationSuccuss;
	}
	
}
