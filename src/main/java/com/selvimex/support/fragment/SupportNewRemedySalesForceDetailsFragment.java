/*
 * Shows a list of the extension records held by the current service entity in
 * SupportProductDetails, under a section header and action bar built from section-header objects
 * that SupportHelper supplies. onCreateView inflates the layout and binds the views. When the
 * entity has an entity code it loads two header objects, and it sets up the action bar and section
 * header only if both exist. It then wires the arrow buttons and fills the list. Most header and
 * navigation work runs only while the access-control feature
 * "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" is included. Tapping a row opens a ticket
 * description fragment, and menu actions pass the entity to SupportActionHandler.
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
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportSalesForceTicketListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewRemedySalesForceDetailsFragment extends Fragment {

	/**
	 * Built in setData over the entity's extension list and left null when that list is null or
	 * empty.
	 */
	private SupportSalesForceTicketListAdapter adapter;
	private ListView salesForceTicketList;
	/**
	 * Header for the "remedy_salesforce_ticket_details" screen under "resolution", supplying the
	 * header title, screen number and left/right screen codes; while it is null, header setup and
	 * arrow navigation are skipped.
	 */
	private SupportSummaryDomain sectionHeader;
	TextView leftArrowIcon, rightArrowIcon;
	private TextView tv_cc_home_section_name, headerTitle;
	private ActionBarSpinner tv_spinner;
	private ServiceEntity serviceEntity;
	/**
	 * Top-level "resolution" header, requested with a null sub-code; its summary items, when
	 * present, fill the spinner and decide which title the action bar shows.
	 */
	private SupportSummaryDomain actionBarInfo;
	private SupportHelper supportHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(
				R.layout.support_new_remedy_salesforce_details, container,
				false);

		initializeViews(rootView);

		// The entity is read from the shared SupportProductDetails each time the view is created,
		// so the list reflects whatever entity it holds at that moment.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Header objects are requested only when an entity code is present; on a first creation
		// without one, both fields stay null and the setup below is skipped.
		if (serviceEntity.getEntityCode() != null) {

			// GET SECTION HEADER
			sectionHeader = supportHelper.getSectionHeaderObject(
					"resolution",
					"remedy_salesforce_ticket_details");

			actionBarInfo = supportHelper.getSectionHeaderObject("resolution",
					null);

		}
		// SET UP ACTION BAR
		if (sectionHeader != null && actionBarInfo != null) {
			setUpActionBar();
			setUpSectionHeader(rootView);
		}
		// The feature flag and sectionHeader are checked on every click, so a tap does nothing
		// when either condition fails.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")
						&& sectionHeader != null)
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getLeftScreenCode(), false);
			}
		});
		// Same checks as the left arrow, but it navigates to the header's right screen code.
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TO BE CALLED TO LOAD NEXT FRAGMENT DYNAMICALLY BASED ON
				// CONFIGURATION
				if (AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")
						&& sectionHeader != null)
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getRightScreenCode(), false);
			}
		});

		// Needed so that onOptionsItemSelected receives the menu actions handled below.
		setHasOptionsMenu(true);
		// Runs after initializeViews because it uses salesForceTicketList.
		setData();
		return rootView;
	}

	/**
	 * Must run before any other method here, since every view field is assigned only in this
	 * method; the arrow text is drawn with the shared typeface from SupportSpecs.
	 */
	private void initializeViews(View v) {
		leftArrowIcon = (TextView) v
				.findViewById(R.id.su_new_expense_sumr_leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) v
				.findViewById(R.id.su_new_expense_sumr_rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_spinner = (ActionBarSpinner) v.findViewById(R.id.spinner_dropdown);
		headerTitle = (TextView) v.findViewById(R.id.expensSummaryInfoHeader);
		tv_cc_home_section_name = (TextView) v
				.findViewById(R.id.tv_cc_home_section_name);
		salesForceTicketList = (ListView) v
				.findViewById(R.id.salesForceTicketList);
	}

	private void setUpActionBar() {
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			// The title source depends on the summary items: with, say, three items the action bar
			// shows actionBarInfo's localized title, and with none it shows sectionHeader's.
			String title = "";
			if (actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0) {
				title = LocalizationHelper.getInstance().getLocaleString(
						actionBarInfo.getLocaleCodeForTitle(),
						actionBarInfo.getTitle());
			} else {
				title = LocalizationHelper.getInstance().getLocaleString(
						sectionHeader.getLocaleCodeForTitle(),
						sectionHeader.getTitle());
			}
			// The static copy-mode flag chooses which host activity's static action bar views are
			// changed; both branches perform the same steps on their own activity.
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.setActionBarTitle(title);
				SupportCopyActivity.text_actionbar_title.setVisibility(View.VISIBLE);
				SupportCopyActivity.getInstance().actionBarSpinnerIcon
						.setVisibility(View.VISIBLE);
				SupportCopyActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				// The back arrow always leads to the "summery" screen code, whichever screen came
				// before.
				SupportCopyActivity.backArrowIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance()
										.goToFragment(
												"summery",
												false);
							}
						});

				// Tapping the title opens the activity's action bar spinner by simulating a click
				// on it.
				SupportCopyActivity.text_actionbar_title
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportCopyActivity.actionBarSpinner
										.performClick();
							}
						});
			} else {
				SupportNewActivity.setActionBarTitle(title);
				SupportNewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
				SupportNewActivity.getInstance().actionBarSpinnerIcon
						.setVisibility(View.VISIBLE);
				SupportNewActivity.actionBarSpinnerLayout
						.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon
						.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportActionHandler.getInstance()
										.goToFragment(
												"summery",
												false);
							}
						});

				SupportNewActivity.text_actionbar_title
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SupportNewActivity.actionBarSpinner
										.performClick();
							}
						});
			}
		}
	}

	/**
	 * SET DETAILS FOR SECTION HEADER
	 * 
	 * @param view
	 */
	private void setUpSectionHeader(View view) {
		// Without the feature flag, the header views keep whatever the layout defines.
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

			headerTitle.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(),
							sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// When summary items exist, the spinner is shown and tapping the header title opens
			// it; choosing position 2, for example, navigates to the code of
			// getSummeryItems().get(2).
			if (actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);

				headerTitle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				tv_spinner
						.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parentView,
									View selectedItemView, int position, long id) {
								SupportActionHandler.getInstance().goToFragment(
										actionBarInfo.getSummeryItems()
												.get(position).getCode(), false);

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parentView) {
							}

						});
			} else {
				// Without summary items, the spinner is hidden and all compound drawables are
				// removed from the header title.
				tv_spinner.setVisibility(View.GONE);
				headerTitle.setCompoundDrawables(null, null, null, null);

			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The fragment is registered as current on every resume, after which server-side
		// validation results are displayed.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause() {
		super.onPause();
		assignValuesToGlobalReference();

	}

	private void assignValuesToGlobalReference() {

	}

	private void setData() {

		try {
			// An adapter is attached only for a non-empty extension list; any exception thrown
			// while building it is printed and swallowed, so the click listener below is still
			// installed.
			if (serviceEntity != null && serviceEntity.getExtensionList() != null
					&& serviceEntity.getExtensionList().size() != 0) {
				adapter = new SupportSalesForceTicketListAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						serviceEntity.getExtensionList());
				salesForceTicketList.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		salesForceTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// The clicked row's position goes under "SELECTED_POSITION" in one bundle, which
				// is set as the new fragment's arguments and is also passed to navigateToFragment.
				Bundle b = new Bundle();
				b.putInt("SELECTED_POSITION", position);
				SupportNewSalesForceTicketDescFragment objSupportNewSalesForceTicketDescFragment = new SupportNewSalesForceTicketDescFragment();
				objSupportNewSalesForceTicketDescFragment.setArguments(b);

				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						objSupportNewSalesForceTicketDescFragment, b);

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; this method decides the return value itself.
		super.onOptionsItemSelected(item);

		/**
		 * SAVE DATA
		 */
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			// PERFORM CLIENT SIDE VALIDATION
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			} else {
				return false;
			}

		}
		/**
		 * SUBMIT DATA
		 */
		else if (item.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			// PERFORM CLIENT SIDE VALIDATION
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			} else
				return false;
		}
		/**
		 * CREATE SERVICE ORDER
		 */
		else if (item.getItemId() == R.id.support_create_so) {
			// Service order and claim creation receive the entity held in this fragment's field
			// and then fall through to return false.
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);

		}
		/**
		 * CREATE CLAIM
		 */
		else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);

		}

		/**
		 * COPY ACTION
		 */
		else if (item.getItemId() == R.id.support_copy) {

			// Copy reads the entity again from SupportProductDetails and stores it as the
			// temporary entity before opening copy mode.
			SupportActionHandler.getInstance().setTempServiceEntity(
					SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();

		}
		/**
		 * DELETE DATA
		 */
		else if (item.getItemId() == R.id.support_delete) {
			// Delete and reopen also pass the entity freshly read from SupportProductDetails, not
			// the field.
			SupportActionHandler
					.getInstance()
					.confirmDelete(
							SupportProductDetails.getInstance()
									.getServiceEntity());

		}
		/**
		 * REOPEN DATA
		 */
		else if (item.getItemId() == R.id.support_reopen) {
			SupportActionHandler
					.getInstance()
					.confirmReOpen(
							SupportProductDetails.getInstance()
									.getServiceEntity());

		}

		// Every path except a successful save or submit returns false, including the actions
		// handled above.
		return false;
	}
}
