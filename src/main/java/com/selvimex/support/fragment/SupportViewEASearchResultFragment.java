/*
 * Shows entity-activity search results inside the support view screen and adds its own section
 * header, action bar and options menu. initializeRequiredValuesForSectionHeaderInSmartBlockLevel
 * loads the service entity and two section-header objects. setUpSectionHeader dereferences those
 * objects, so it needs that method to have run first. The action bar setup writes to static views
 * held by SupportViewActivity, so changes there show on whatever screen the activity is showing.
 * Header arrows, spinner picks and menu items all send navigation or record actions through the
 * SupportActionHandler singleton.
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
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

public class SupportViewEASearchResultFragment extends EASearchResultFragment {
	private ServiceEntity serviceEntity;

	/**
	 * sectionHeader supplies the title, screen number and arrow targets, while actionBarInfo
	 * supplies the spinner items; both are null until the section-header initializer runs.
	 */
	private SupportSummaryDomain sectionHeader, actionBarInfo;
	private HashMap<String, Boolean> clientsidevalidateMap;
	/**
	 * Bound in initializeViews and used by setUpSectionHeader, which fails if views were not
	 * initialized before it.
	 */
	public ActionBarSpinner ea_activity_spinner_dropdown;
	private SupportHelper supportHelper;
	HashMap<String, TextView> validateMap;
	@Override
	public void initializeRequiredValuesForSectionHeaderInSmartBlockLevel() {
		include_section_info.setVisibility(View.VISIBLE);

		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		supportHelper = new SupportHelper();

		// Both header objects come from the same "entity_activity" key with a null second
		// argument.
		actionBarInfo = supportHelper.getSectionHeaderObject("entity_activity",
				null);
		sectionHeader = supportHelper.getSectionHeaderObject("entity_activity",
				null);

	}

	@Override
	public void initializeViews(View lview) {
		super.initializeViews(lview);
		// Looked up in the layout passed in, after the base class has bound its own views.
		ea_activity_spinner_dropdown = ((ActionBarSpinner) lview
				.findViewById(R.id.ea_activity_spinner_dropdown));
	}

	@Override
	public void setUpActionBarForSmartBlockLevel() {
		super.setUpActionBarForSmartBlockLevel();
		// These are static fields, so the visibility set here persists on the shared activity
		// action bar.
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

		SupportViewActivity
				.getInstance()
				.setActionBarTitleAndSubTitle(
						SupportSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(R.string.SUPPORT_ENTITY_ACTIVITY));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);
		// Each tap builds a fresh SupportViewFragment and swaps it into the container given by
		// SupportSpecs, using a new transaction.
		SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						SupportViewFragment supportViewFragment = new SupportViewFragment();
						NavigationHandler
								.getInstance()
								.navigateToFragment(
										SupportSpecs.getInstance()
												.getContainer_ID(),
										getFragmentManager(),
										getFragmentManager()
												.beginTransaction(),
										supportViewFragment);
					}
				});
		// Tapping anywhere on the title forwards a click to the action bar spinner, so the whole
		// title opens the dropdown.
		SupportViewActivity.titleLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SupportViewActivity.spinnerDropdownActionbar
								.performClick();

					}
				});

	}

	@Override
	public void setUpSectionHeader() {

		// Everything in the header is set up only when this feature is enabled; otherwise labels,
		// arrows and spinner keep whatever state the base class left.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			ea_activity_section_name.setText(LocalizationHelper.getInstance()
					.getLocaleString(
							sectionHeader.getLocaleCodeForTitle(),
							sectionHeader.getTitle()));
			ea_activity_section_number.setText(sectionHeader
					.getScreenNumber());
			ea_leftArrowIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The feature is checked again at click time, so arrows do nothing if the
					// feature is off when tapped.
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
						// Arrows pass true to goToFragment, while spinner selection passes false.
						SupportActionHandler
								.getInstance()
								.goToFragment(
										sectionHeader.getLeftScreenCode(), true);
					}
				}
			});

			ea_rightArrowIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AccessControlManager.getInstance().isFeatureIncluded(
							SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
						SupportActionHandler
								.getInstance()
								.goToFragment(
										sectionHeader.getRightScreenCode(),
										true);
					}
				}
			});

			// A null or empty summary list hides the spinner and removes all compound drawables
			// from the section name.
			if (actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0) {
				ea_activity_spinner_dropdown.setVisibility(View.VISIBLE);

				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						actionBarInfo.getSummeryItems());
				ea_activity_spinner_dropdown.setAdapter(adapterSpinner);
				// This listener also fires when the already selected item is picked again, so
				// reselecting still navigates; position indexes the summary list, e.g. position 2
				// goes to the third item's code.
				ea_activity_spinner_dropdown
						.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								SupportActionHandler.getInstance()
										.goToFragment(
												actionBarInfo
														.getSummeryItems()
														.get(position)
														.getCode(), false);

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});

			} else {
				ea_activity_spinner_dropdown.setVisibility(View.GONE);
				ea_activity_section_name
						.setCompoundDrawables(null, null, null, null);

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this fragment as current on every resume, so returning to it restores it as
		// NavigationHandler's current fragment.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img
				.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The result is true only for edit and copy; delete, print and unknown ids return false,
		// and the base class's return value is ignored.
		boolean isSupportItemSelected = true;
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_edit) {
			// The global edit flag is set before moving to the new activity.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(
					"entity_activity");
		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
		} else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(
					SupportProductDetails.getInstance().getServiceEntity());
			isSupportItemSelected = false;

		} else if (item.getItemId() == R.id.support_print_pdf) {

			SupportActionHandler.getInstance().printPdf(
					(SupportProductDetails.getInstance().getServiceEntity()));
			isSupportItemSelected = false;
		} else {
			isSupportItemSelected = false;
		}

		return isSupportItemSelected;
	}

}
