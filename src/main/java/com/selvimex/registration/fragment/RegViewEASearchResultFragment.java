/*
 * Shows one section of a product registration in view mode, on top of the entity-activity
 * search-result screen, by overriding its setup hooks.
 * initializeRequiredValuesForSectionHeaderInSmartBlockLevel builds the two header objects.
 * setUpActionBarData and setUpSectionHeader then read those objects, and they use sectionHeader
 * without a null check, so it must be set first. The action bar is drawn into static views of
 * either RegistrationRelatedActivity or RegistrationViewActivity, chosen by global mode flags in
 * RegistrationConstants. Menu actions pass the id of the registration captured in initializeViews
 * on to RegistrationActionHandler.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/**
 * This is fragment for displaying section wise in the View mode.
 */
public class RegViewEASearchResultFragment extends EASearchResultFragment {
	/**
	 * Supplies the action bar title only when it holds at least one summary item; otherwise the
	 * title comes from sectionHeader.
	 */
	private RegistrationSummeryItem actionBarInfo;
	private RegistrationHelper registrationHelper;
	/**
	 * Source of the section name, screen number and the left and right screen codes that the arrow
	 * buttons navigate to.
	 */
	private RegistrationSummeryItem sectionHeader;
	/**
	 * Null until initializeViews runs; every menu action is skipped while it or its id is null.
	 */
	ProductRegistration productRegistration;

	/** Shows the section header and loads its values for smartblocks */
	@Override
	public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {
		include_section_info.setVisibility(View.VISIBLE);
		// A new helper and fresh header objects are created on every call, replacing whatever an
		// earlier call built.
		registrationHelper = new RegistrationHelper();
		actionBarInfo = registrationHelper.getSectionHeaderObject(
				"entity_activity", null);
		sectionHeader = registrationHelper.getSectionHeaderObject(
				"entity_activity", null);
	}

	/**
	 * This method initializes all the views from EA search results fragment
	 * and loads the current product registration.
	 */
	@Override
	public void initializeViews(View v) {
		super.initializeViews(v);
		// The registration is captured here once, and the menu handlers act on this captured
		// reference.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
	}

	/**
	 * This is to update layout default layout of action bar.
	 */
	@Override
	public void setUpActionBarForSmartBlockLevel() {
		super.setUpActionBarForSmartBlockLevel();
		setUpActionBarData();
		// Runs after the base layout and the title data are in place, and in both the related and
		// the plain view mode.
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}

	/** Method to set up data for action bar */
	private void setUpActionBarData() {
		String actionBarTitle;

		// Example: if actionBarInfo exists but its summary list is empty, the else branch runs and
		// takes the title from sectionHeader, which therefore must not be null.
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
				&& actionBarInfo.getSummeryItems().size() > 0) {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
					actionBarInfo.getLocaleCodeForTitle(),
					actionBarInfo.getTitle());
		} else {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
					sectionHeader.getLocaleCodeForTitle(),
					sectionHeader.getTitle());
		}

		/**
		 * In Related view mode or Related edit mode the action bar of the
		 * related activity is used
		 */

		if (RegistrationConstants.IS_RELATED_VIEW_MODE
				|| RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
			RegistrationRelatedActivity.text_actionbar_title
					.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_Record_id
					.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title
					.setText(actionBarTitle);
			// The related id comes from the "regRelBundle" extra of the launching intent; without
			// it the record-id label keeps whatever text it already had.
			Bundle bundle = getActivity().getIntent().getBundleExtra(
					"regRelBundle");
			if (bundle != null) {
				// related id is shown as the record id
				RegistrationRelatedActivity.text_actionbar_Record_id
						.setText(bundle.getString("relatedId"));
			}
			RegistrationRelatedActivity.text_up_spinner_img
					.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			// Back navigation replaces the current fragment with a new RegistrationViewFragment in
			// the container id supplied by RegistrationSpecs.
			RegistrationRelatedActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
							NavigationHandler.getInstance().navigateToFragment(
									RegistrationSpecs.getInstance()
											.getContainerID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									registrationViewFragment);
						}
					});
			// A tap anywhere on the title area opens the section dropdown by simulating a click on
			// the spinner.
			RegistrationRelatedActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							RegistrationRelatedActivity.spinnerDropdownActionbar
									.performClick();
						}
					});
		} else {
			RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			// Reads productNumber from the "regViewBundle" extra with no null check, so the view
			// activity must be started with that bundle.
			RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
			RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// Same back navigation as in the related branch, but wired to the view activity's
			// arrow.
			RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), registrationViewFragment);
				}
			});
			RegistrationViewActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							RegistrationViewActivity.spinnerDropdownActionbar
									.performClick();
						}
					});
		}

	}

	@Override
	public void setUpSectionHeader() {
		ea_activity_section_name.setText(LocalizationHelper.getInstance()
				.getLocaleString(sectionHeader.getLocaleCodeForTitle(),
						sectionHeader.getTitle()));
		// The header colour comes from the resources of the activity held by RegistrationSpecs,
		// not from this fragment's own context.
		ea_activity_section_name.setTextColor(RegistrationSpecs.getInstance()
				.getActivityInstance().getResources()
				.getColor(R.color.reg_section_header_color));
		ea_activity_section_number.setText(sectionHeader.getScreenNumber());

		/** On Click Listener for Left Arrow Button */
		ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The screen codes are read when the arrow is tapped, so a later change to
				// sectionHeader affects where the arrows lead.
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getLeftScreenCode(), true);
			}
		});

		/** On Click Listener for Right Arrow Button */
		ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getRightScreenCode(), true);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume, so NavigationHandler tracks this fragment again after a
		// return from the back stack.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; the return value is decided entirely by the branches
		// below.
		super.onOptionsItemSelected(item);
		boolean response = true;

		if (item.getItemId() == R.id.register_delete) {

			// The numeric id is turned into a string because the action handler takes record ids
			// as strings.
			if (productRegistration != null
					&& productRegistration.getId() != null) {
				String recordID = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(recordID);
			}

		} else if (item.getItemId() == R.id.register_edit) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				// Calls the controller from Actionbar for Edit mode
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String recordID = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(
						recordID, 11);
			}

		} else if (item.getItemId() == R.id.register_copy) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				// Calls the controller from Actionbar for Copy mode
				String recordID = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(
								recordID);
			}
		} else if (item.getItemId() == R.id.register_transfer
				&& productRegistration != null
				&& productRegistration.getId() != null) {
			// Unlike the other actions, transfer hands over the whole registration object rather
			// than its id.
			RegistrationActionHandler.getInstance()
					.changeStatusToTransferFromView(productRegistration, 1);
		} else {
			// Delete, edit and copy report the item as handled even when no registration is
			// loaded. Transfer without a registration falls through to here and returns false.
			response = false;
		}
		return response;
	}

}
