/*
 * Shows the part details of the first service request of the current service entity as read-only
 * label and value rows, with arrows and a spinner for moving to neighbouring sections.
 * onCreateView reads shared singletons, builds the header objects, sets up the activity's action
 * bar, binds the views and wires navigation, then fills values, applies branding, localizes labels
 * and hides admin-only rows, in that order. Navigation has two modes, chosen by the
 * "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" feature: with it, targets come from header objects
 * as screen codes; without it, fixed fragment classes or the action handler's child item map are
 * used. State is shared with SupportViewActivity through its static views and with other screens
 * through singletons.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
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

import java.util.Iterator;
import java.util.List;

/**
 * Read-only screen for one section of a service record; the record comes from
 * SupportProductDetails when the view is created, not when the fragment is constructed.
 */
public class SupportViewRequestCasualPartInfoFragment extends Fragment implements
		Constants {

	/**
	 * Value cells filled from the first service request; the service-part and condition-code
	 * values at the end of this group have no matching label field and get no branding.
	 */
	private TextView text_req_causal_part_value;
	private TextView text_req_compont_code_value;
	private TextView text_req_position_code_value;
	private TextView text_req_causal_part_name_value;
	private TextView text_req_compont_name_value;
	private TextView text_req_position_name_value;
	private TextView text_req_tread_code_value;
	private TextView text_req_causal_part_serial_value;
	private TextView text_is_service_part_value;
	private TextView text_part_cond_code_value;

	/**
	 * Icon font from SupportSpecs; the arrow TextViews draw their glyphs with it, so it must be
	 * loaded before initializeViews runs.
	 */
	Typeface typeFace;
	/**
	 * Header object for the "service" section as a whole (null child); supplies the action bar
	 * title and the spinner's summary items.
	 */
	private SupportSummaryDomain actionBarInfo;
	/**
	 * Header object for this screen's own section; supplies left and right screen codes, the
	 * header title and the screen number.
	 */
	private SupportSummaryDomain sectionHeader;
	private TextView rightArrow;
	private TextView leftArrow;
	/**
	 * Captured once per view creation; onResume does not reload it, so a changed entity shows only
	 * after the view is rebuilt.
	 */
	ServiceEntity serviceEntity;
	private TextView prodInfoHeaderTxt;
	private ActionBarSpinner tv_spinner;
	private TextView tv_cc_home_section_name;

	/**
	 * Starts as a default instance and is replaced by initBrandPropertiesObject before
	 * applyBranding reads it.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	private TextView text_req_causal_part;
	private TextView text_req_causal_part_name;
	private TextView text_req_causal_part_serial;
	private TextView text_req_compont_code;
	private TextView text_req_compont_name;
	private TextView text_req_position_code;
	private TextView text_req_position_name;
	private TextView text_req_tread_code;
	private SupportHelper supportHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.support_view_request_casual_info,
				container, false);
		typeFace = SupportSpecs.getInstance().typeFace;
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Both header objects must exist before initializeActionBar and
		// addingSupportRequestChildSpinner run, since both read them when the feature is on.
		actionBarInfo = supportHelper.getSectionHeaderObject(
				"service", null);
		sectionHeader = supportHelper.getSectionHeaderObject(
				"service",
				"casual_part_information");

		initializeActionBar();
		// Views are bound here, before any listener is set on the arrows; swapping this with the
		// listener code would dereference null fields.
		initializeViews(view);
		addingSupportRequestChildSpinner(view);
		// The feature check runs on each click, not once at creation, so the mode in force at tap
		// time decides the target.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getRightScreenCode(), true);
				} else {

					// Without the feature, the next section is always the customer info fragment,
					// whatever the section header says.
					SupportViewCustomerInfoFragment supportViewCustomerInfoFragment = new SupportViewCustomerInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							supportViewCustomerInfoFragment);

				}
			}
		});

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(
							sectionHeader.getLeftScreenCode(), true);
				} else {

					// Without the feature, the previous section is always the complaint info
					// fragment.
					SupportViewRequestComplainttInfoFragment supportRequestInfoDetailsFragment = new SupportViewRequestComplainttInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							supportRequestInfoDetailsFragment);

				}
			}
		});
		// Values are filled before branding and labels; displayLocaleLabels runs after
		// addingSupportRequestChildSpinner, so a found localized header label replaces the section
		// header title set there.
		displayInitializedViewValues();
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// Needed for onOptionsItemSelected below to receive the activity's menu items.
		setHasOptionsMenu(true);

		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		// Runs last so the visibility it sets is not undone by the earlier setup steps.
		checkFieldsToDisplayForAdmin();
		return view;
	}

	/**
	 * Hides both the tread code label and its value for users without the "SUPPORT_IS_ADMIN"
	 * privilege, so no orphan label stays on screen; admins keep the visibility from the layout.
	 */
	private void checkFieldsToDisplayForAdmin() {

		if (!AccessControlManager.getInstance().isAccessAllowed(
				SupportViewActivity.getInstance(), "SUPPORT_IS_ADMIN",
				null, null)) {
			text_req_tread_code_value.setVisibility(View.GONE);
			text_req_tread_code.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes to static views owned by SupportViewActivity, which other screens also change, so
	 * each fragment that shows the bar must reset title, record id, spinner and back arrow itself.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
				getResources().getString(R.string.SUPPORT_SERVICE));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);

		// Only with the feature is the title replaced by the localized header title; otherwise the
		// string set by setActionBarTitleAndSubTitle stays.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			SupportViewActivity.text_actionbar_title
					.setText(LocalizationHelper.getInstance().getLocaleString(
							actionBarInfo.getLocaleCodeForTitle(),
							actionBarInfo.getTitle()));
		}
		// Replaces any earlier back-arrow listener, so the most recently created fragment decides
		// where back goes; here it always returns to SupportViewFragment.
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
		// Tapping anywhere on the title area opens the action bar dropdown as if the dropdown
		// itself was tapped.
		SupportViewActivity.titleLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SupportViewActivity.spinnerDropdownActionbar
								.performClick();

					}
				});

	}

	/**
	 * Every id must exist in support_view_request_casual_info as a TextView; findViewById returns
	 * null for a missing id and the next call on that field throws. bringToFront keeps the arrows
	 * drawn above overlapping siblings.
	 */
	private void initializeViews(View view) {
		leftArrow = (TextView) view
				.findViewById(R.id.support_request_image_arrow4_prev);
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		rightArrow = (TextView) view
				.findViewById(R.id.support_request_image_arrow4_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		text_req_causal_part = (TextView) view
				.findViewById(R.id.text_suppport_request_causal_part);
		text_req_causal_part_name = (TextView) view
				.findViewById(R.id.text_suppport_request_causal_part_name);
		text_req_causal_part_serial = (TextView) view
				.findViewById(R.id.text_suppport_request_causal_part_serial);
		text_req_compont_code = (TextView) view
				.findViewById(R.id.text_suppport_request_compont_code);
		text_req_compont_name = (TextView) view
				.findViewById(R.id.text_suppport_request_compont_name);
		text_req_position_code = (TextView) view
				.findViewById(R.id.text_suppport_request_position_code);
		text_req_position_name = (TextView) view
				.findViewById(R.id.text_suppport_request_position_name);
		text_req_tread_code = (TextView) view
				.findViewById(R.id.text_suppport_request_tread_code);
		text_req_causal_part_value = (TextView) view
				.findViewById(R.id.text_suppport_request_causal_part_value);
		text_req_causal_part_name_value = (TextView) view
				.findViewById(R.id.text_suppport_request_causal_part_name_value);
		text_req_causal_part_serial_value = (TextView) view
				.findViewById(R.id.text_suppport_request_causal_part_serial_value);
		text_req_compont_code_value = (TextView) view
				.findViewById(R.id.text_suppport_request_compont_code_value);
		text_req_compont_name_value = (TextView) view
				.findViewById(R.id.text_suppport_request_compont_name_value);
		text_req_position_code_value = (TextView) view
				.findViewById(R.id.text_suppport_request_position_code_value);
		text_req_position_name_value = (TextView) view
				.findViewById(R.id.text_suppport_request_position_name_value);
		text_req_tread_code_value = (TextView) view
				.findViewById(R.id.text_suppport_request_tread_code_value);
		text_is_service_part_value = (TextView) view
				.findViewById(R.id.text_is_service_part_value);
		text_part_cond_code_value = (TextView) view
				.findViewById(R.id.text_part_cond_code_value);

	}

	/**
	 * Sets up the section header and its dropdown; tapping the header text opens the spinner, so
	 * the header acts as the spinner's visible face.
	 */
	private void addingSupportRequestChildSpinner(View view) {
		prodInfoHeaderTxt = (TextView) view
				.findViewById(R.id.txt_support_request_causal_info_header);
		tv_cc_home_section_name = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name);
		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_sup_requestDropdown);

		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();

			}
		});

		// With the feature, spinner items are the summary items of the "service" header; selecting
		// index i navigates to the code of item i. For items [A, B, C], choosing index 1 calls
		// goToFragment with B's code.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(),
							sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

			if (actionBarInfo.getSummeryItems() != null
					&& actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);
				// The even-if-unchanged listener fires when the already selected item is picked
				// again, so reselecting still navigates.
				tv_spinner
						.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {

								SupportActionHandler
										.getInstance()
										.goToFragment(
												actionBarInfo.getSummeryItems()
														.get(position)
														.getCode(), true);

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});
			} else {
				// With no summary items the spinner is hidden and the header's compound drawables
				// are cleared, so no dropdown indicator stays beside the title.
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		} else {
			// Without the feature, the adapter is built from the "service" entry of the child
			// items map only when the map is non-empty and that entry exists; otherwise the
			// spinner keeps whatever adapter the layout gave it.
			if (SupportActionHandler.getInstance().getChildItemsMap() != null
					&& SupportActionHandler.getInstance().getChildItemsMap()
							.size() > 0
					&& SupportActionHandler
							.getInstance()
							.getChildItemsMap()
							.get("service") != null) {
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						SupportActionHandler
								.getInstance()
								.getChildItemsMap()
								.get("service"));
				tv_spinner.setAdapter(adapterSpinner);
			}

			// This listener is set in every case and reads the map again at selection time, so it
			// uses the "service" list as it is when the user picks.
			tv_spinner
					.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							SupportActionHandler
									.getInstance()
									.goToFragment(
											SupportActionHandler
													.getInstance()
													.getChildItemsMap()
													.get("service")
													.get(position).getCode(),
											true);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		}

	}

	/**
	 * Registers this fragment as current on each resume, since another fragment may have taken
	 * that slot, and re-shows the activity's spinner indicator.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img
				.setVisibility(View.VISIBLE);
	}

	/**
	 * The superclass result is ignored. Edit and copy return true; delete, print and any other
	 * item return false, the first two after starting their action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean handled = true;
		if (item.getItemId() == R.id.support_edit) {
			// The static edit-mode flag is set before leaving, so the opened editor starts in edit
			// mode at the "casual_part_information" section.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(
					"casual_part_information");
		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
		} else {
			if (item.getItemId() == R.id.support_delete) {
				// Delete and print fetch the entity from SupportProductDetails again instead of
				// using the field captured in onCreateView.
				SupportActionHandler.getInstance().confirmDelete(
						SupportProductDetails.getInstance().getServiceEntity());
			} else if (item.getItemId() == R.id.support_print_pdf) {
				SupportActionHandler.getInstance().printPdf(
						SupportProductDetails.getInstance().getServiceEntity());
			}
			handled = false;
		}
		return handled;
	}

	/**
	 * Only the first service request is shown; if the entity is null, has no requests, or its
	 * first request is null, every value view keeps its layout text. Each null field is shown as
	 * an empty string.
	 */
	private void displayInitializedViewValues() {
		if (serviceEntity != null) {
			if (serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null) {

				text_is_service_part_value.setText(serviceEntity
						.getServiceRequests().get(0).getIsSrvcPart() != null ? serviceEntity
						.getServiceRequests().get(0).getIsSrvcPart() : "");
				text_req_causal_part_value
						.setText(serviceEntity.getServiceRequests().get(0)
								.getServicePartCode() != null ? serviceEntity
								.getServiceRequests().get(0)
								.getServicePartCode() : "");
				text_req_causal_part_name_value
						.setText(serviceEntity.getServiceRequests().get(0)
								.getServicePartName() != null ? serviceEntity
								.getServiceRequests().get(0)
								.getServicePartName() : "");
				text_req_causal_part_serial_value
						.setText(serviceEntity.getServiceRequests().get(0)
								.getServicePartSerial() != null ? serviceEntity
								.getServiceRequests().get(0)
								.getServicePartSerial() : "");
				text_req_compont_code_value.setText(serviceEntity
						.getServiceRequests().get(0)
						.getServicePartStructureCode() != null ? serviceEntity
						.getServiceRequests().get(0)
						.getServicePartStructureCode() : "");
				text_req_compont_name_value.setText(serviceEntity
						.getServiceRequests().get(0)
						.getServicePartStructureName() != null ? serviceEntity
						.getServiceRequests().get(0)
						.getServicePartStructureName() : "");
				text_req_position_code_value.setText(serviceEntity
						.getServiceRequests().get(0).getServicePartPstnCode() != null ? serviceEntity
						.getServiceRequests().get(0).getServicePartPstnCode()
						: "");
				text_req_position_name_value.setText(serviceEntity
						.getServiceRequests().get(0).getServicePartPstnName() != null ? serviceEntity
						.getServiceRequests().get(0).getServicePartPstnName()
						: "");
				// The condition code is shown by its name from the "TechnicianFailureCode"
				// catalog; a null code is passed as an empty string.
				text_part_cond_code_value
						.setText(CatalogUtils.getInstance()
								.getNameFromCatalog(
										SupportViewActivity.getInstance(),
										"TechnicianFailureCode",
										serviceEntity.getServiceRequests()
												.get(0).getSrvcPartConditionCode() != null ? serviceEntity
												.getServiceRequests().get(0)
												.getSrvcPartConditionCode()
												: ""));

				// The tread code is shown by name from the "TreadComponentCode" catalogs; only the
				// entries of the first catalog returned are searched.
				List<CatalogItem> treadCatalogListFromDB = LocalizationHelper
						.getInstance()
						.datasource
						.getCatalogs(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								"TreadComponentCode");

				if (treadCatalogListFromDB != null
						&& treadCatalogListFromDB.size() != 0
						&& treadCatalogListFromDB.get(0) != null) {
					Iterator<CatalogEntryCaches> iterator = treadCatalogListFromDB
							.get(0).getCatalogEntryCaches().iterator();
					if (iterator != null) {
						while (iterator.hasNext()) {
							CatalogEntryCaches catalogEntry = iterator.next();
							// Matching ignores case, so a request code "ab" matches an entry "AB".
							// The loop does not stop at a match, so when several entries match the
							// last one wins; with no match or a null request code the view keeps
							// its layout text.
							if (catalogEntry.getEntryCode().equalsIgnoreCase(
									serviceEntity.getServiceRequests().get(0)
											.getTreadStrCode())) {

								text_req_tread_code_value.setText(catalogEntry
										.getEntryName());

							}
						}
					}
				}

			}
		}
	}

	/**
	 * Branding is looked up by the fully qualified class name string; a null result falls back to
	 * a default instance so applyBranding always gets an object.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Each property is applied only when it is non-null and non-empty, leaving the layout's style
	 * otherwise. Colors go through Color.parseColor, which throws for strings it cannot read;
	 * sizes go through Float.parseFloat and setTextSize, so "14" becomes 14sp.
	 */
	public void applyBranding(View v) {
		if (mzSupportBrandProps != null) {
			if (mzSupportBrandProps.getLeftArrowFontImg() != null
					&& !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
				BrandingHelper
						.getInstance()
						.changeBrandIcon(
								leftArrow,
								mzSupportBrandProps.getLeftArrowFontImg(),
								SupportSpecs.getInstance()
										.getActivityInstance());
			}
			// One color and one size property serve both arrows, so left and right arrows always
			// match.
			if (mzSupportBrandProps.getArrowFontImgColor() != null
					&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps
						.getArrowFontImgColor()));

			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null
					&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getArrowFontImgSize()));
			}

			if (mzSupportBrandProps.getRightArrowFontImg() != null
					&& !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
				BrandingHelper
						.getInstance()
						.changeBrandIcon(
								rightArrow,
								mzSupportBrandProps.getRightArrowFontImg(),
								SupportSpecs.getInstance()
										.getActivityInstance());
			}
			if (mzSupportBrandProps.getArrowFontImgColor() != null
					&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps
						.getArrowFontImgColor()));

			}
			if (mzSupportBrandProps.getArrowFontImgSize() != null
					&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps
						.getArrowFontImgSize()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextColor() != null
					&& !mzSupportBrandProps.getInformationHeaderTextColor()
							.equals("")) {
				prodInfoHeaderTxt
						.setTextColor(Color
								.parseColor(mzSupportBrandProps
										.getInformationHeaderTextColor()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextSize() != null
					&& !mzSupportBrandProps.getInformationHeaderTextSize()
							.equals("")) {
				prodInfoHeaderTxt.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInformationHeaderTextSize()));
			}

			// Label size and color apply to the eight label fields; the service-part and
			// condition-code values are not styled by any property here.
			if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleTxtSize()
							.equals("")) {
				text_req_causal_part.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_req_causal_part_name.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_req_causal_part_serial.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_req_compont_code.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_req_compont_name.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_req_position_code.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_req_position_name.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
				text_req_tread_code.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleTxtColor()
							.equals("")) {
				text_req_causal_part.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_req_causal_part_name.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_req_causal_part_serial.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_req_compont_code.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_req_compont_name.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_req_position_code.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_req_position_name.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
				text_req_tread_code.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleTxtColor()));
			}

			// Value size and color apply to the eight value fields that have labels.
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()
							.equals("")) {
				text_req_causal_part_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_req_causal_part_name_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_req_causal_part_serial_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_req_compont_code_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_req_compont_name_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_req_position_code_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_req_position_name_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));
				text_req_tread_code_value.setTextSize(Float
						.parseFloat(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtSize()));

			}
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null
					&& !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()
							.equals("")) {
				text_req_causal_part_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_req_causal_part_name_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_req_causal_part_serial_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_req_compont_code_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_req_compont_name_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_req_position_code_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_req_position_name_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
				text_req_tread_code_value.setTextColor(Color
						.parseColor(mzSupportBrandProps
								.getInbxProdIdTitleValueTxtColor()));
			}

		}
	}

	/**
	 * Each label is replaced only when its localized value, looked up by the resource string used
	 * as key, is non-null; otherwise the layout text stays.
	 */
	public void displayLocaleLabels(View v) {
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION)) != null) {
			prodInfoHeaderTxt
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART)) != null) {
			text_req_causal_part.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER)) != null) {
			text_req_causal_part_serial.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE)) != null) {
			text_req_compont_code.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE)) != null) {
			text_req_position_code.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE)));
		}
		// One "name" label is shared by the part, component and position name rows, so all three
		// show the same localized text.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null) {
			text_req_causal_part_name.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_NAME)));
			text_req_compont_name.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_NAME)));
			text_req_position_name.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_NAME)));
		}
	}
}
