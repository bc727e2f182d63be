/*
 * Shows, read-only, the invoice business-entity contact of the current product registration:
 * contact type, email, first and last name, department and phone, plus an address block filled by
 * RegistrationUIHandler. onCreateView fixes the order of work. It loads two section-header
 * records, fills the host activity's action bar, finds the views, builds and attaches the section
 * header, reads the registration from the ProductRegistrationDetails singleton, fills the values,
 * loads and applies branding, and then localizes the labels. Menu items and header controls hand
 * the registration id or a screen code to RegistrationActionHandler. State is shared through
 * static views on the two host activities and static flags in RegistrationConstants.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.common.RegistrationUIHandler;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.List;

public class RegViewPurchaseLocationContactFragment extends Fragment
		implements RegConstants {

	ProductRegistration registrationFormObj = new ProductRegistration();
	/**
	 * Group-level header record. Its summary items feed the section spinner, and its title is the
	 * preferred action-bar title.
	 */
	private RegistrationSummeryItem actionBarInfo;
	/**
	 * Header record for this screen. It supplies the section title, the page-indicator text and
	 * the screen codes used by the left and right arrows.
	 */
	private RegistrationSummeryItem sectionHeader;
	private RegistrationHelper registrationHelper;
	private LinearLayout ll_header_reg_view_purchase_loc_details;
	private TextView purchaseLocationConatactHeaderTxt,
			txt_reg_section_page_indicator, leftArrow, rightArrow,
			circle_Indicator1, circle_Indicator2, circle_Indicator3,
			circle_Indicator4, circle_Indicator5;
	private ActionBarSpinner tv_spinner;
	/**
	 * Set in onCreateView from the ProductRegistrationDetails singleton. It stays null until then,
	 * and every use below checks it for null first.
	 */
	private ProductRegistration productRegistration;

	/**
	 * Value views found in initializeViews, filled by displayPurLocationContactDetails and styled
	 * by applyBranding.
	 */
	private TextView contactTypeValue, emailValue, firstNameValue,
			lastNameValue, departmentValue, phoneValue;

	/** For branding properties **/
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment returns it and the
		// framework attaches it to the container.
		View view = inflater.inflate(
				R.layout.reg_view_purchase_location_contact, container, false);
		registrationHelper = new RegistrationHelper();
		// Called with no screen code, so the record covers the whole group; the call below asks
		// for this screen's own entry.
		actionBarInfo = registrationHelper.getSectionHeaderObject(
				"registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject(
				"registration_information_group",
				"purchase_location_contact");
		// Can run before any view is found because it only uses the two header records and the
		// static action-bar views of the host activity.
		setUpActionBar();
		// Without this the fragment's onOptionsItemSelected is not called for the delete, edit,
		// copy and transfer items.
		setHasOptionsMenu(true);

		// Must come before setUpSectionHeader, which appends the header to the LinearLayout found
		// here.
		initializeViews(view);
		setUpSectionHeader();

		// Must be read before the values are filled; onOptionsItemSelected also uses this field
		// later.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		displayPurLocationContactDetails(view);
		// Branding is loaded just before it is applied. applyBranding also styles the arrows and
		// header text created in setUpSectionHeader, so that call must come earlier.
		initBrandPropertiesObject();
		applyBranding(view);
		// Runs last so that localized label text replaces the text from the layout.
		displayLocaleLabels(view);
		return view;
	}

	private void initializeViews(View view) {

		contactTypeValue = (TextView) view.findViewById(R.id.contactTypeValue);
		emailValue = (TextView) view.findViewById(R.id.emailValue);
		firstNameValue = (TextView) view.findViewById(R.id.firstNameValue);
		lastNameValue = (TextView) view.findViewById(R.id.lastNameValue);
		departmentValue = (TextView) view.findViewById(R.id.departmentValue);
		phoneValue = (TextView) view.findViewById(R.id.phoneValue);

		ll_header_reg_view_purchase_loc_details = (LinearLayout) view
				.findViewById(R.id.ll_header_reg_view_purchase_loc_details);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the super call is ignored; this method decides its own return value.
		super.onOptionsItemSelected(item);
		// Delete, edit and copy report the item as handled even when there is no registration or
		// id, and in that case they do nothing. Transfer puts its null checks in the branch test
		// itself, so without an id it falls through to return false.
		if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null
					&& productRegistration.getId() != null) {
				String id;
				id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id);
			}
		} else if (item.getItemId() == R.id.register_edit) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {
				// The shared edit-mode flag is raised before the handler opens the record.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String id;
				id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(id, 4);
			}
		} else if (item.getItemId() == R.id.register_copy) {

			if (productRegistration != null
					&& productRegistration.getId() != null) {

				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(id);
			}
		} else if (item.getItemId() == R.id.register_transfer
				&& productRegistration != null
				&& productRegistration.getId() != null) {
			RegistrationActionHandler.getInstance()
					.changeStatusToTransfer(productRegistration);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Needs tv_spinner, purchaseLocationConatactHeaderTxt and actionBarInfo to be set already,
	 * which is why setUpSectionHeader calls it only after finding those views. A tap on the header
	 * title opens the hidden spinner, and picking an entry navigates to that entry's screen code.
	 */
	private void addingRegistrationChildSpinner() {

		purchaseLocationConatactHeaderTxt
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
		// The adapter and the selection handler use the same summary-item list, so a position
		// reported by the spinner indexes that list directly.
		RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(
				RegistrationSpecs.getInstance().getActivityInstance(),
				actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(adapterSpinner);
		// The listener is registered through ActionBarSpinner's own setter, not the standard
		// setOnItemSelectedListener.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Navigation happens only when the list, the chosen entry and its code are all
				// non-null; otherwise the selection is ignored.
				if (actionBarInfo.getSummeryItems() != null
						&& actionBarInfo.getSummeryItems().get(position) != null
						&& actionBarInfo.getSummeryItems().get(position)
								.getCode() != null) {
					RegistrationActionHandler.getInstance().goToFragment(
							actionBarInfo.getSummeryItems().get(position)
									.getCode(),true);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Picks the title: when the group record has at least one summary item its title is used, and
	 * otherwise this section's title is used. It then configures one of two host activities,
	 * chosen by the static related-view flag. In both modes the record id shown next to the title
	 * comes from an intent bundle extra, which must be present or getString is called on null.
	 */
	private void setUpActionBarData() {
		String actionBarTitle = null;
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
		// In related-view mode the static views of RegistrationRelatedActivity are used. The id
		// comes from the "regRelBundle" extra under "relatedId", and the title is set directly.
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

			RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
			
			RegistrationRelatedActivity.text_actionbar_Record_id
					.setText(getActivity().getIntent().getBundleExtra(
							"regRelBundle").getString("relatedId"));
			
			RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// The back arrow replaces this screen with a new RegistrationViewFragment in the
			// container that RegistrationSpecs reports.
			RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							registrationViewFragment);
				}
			});
			// A tap anywhere on the title area opens the activity's action-bar dropdown.
			RegistrationRelatedActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RegistrationRelatedActivity.spinnerDropdownActionbar
									.performClick();
						}
					});
		} else {
			// In normal view mode the id comes from the "regViewBundle" extra under
			// "productNumber", and the title is handed to
			// RegistrationViewActivity.displayLocaleLabels instead of being set directly.
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);

			RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

			RegistrationViewActivity.displayLocaleLabels(actionBarTitle);

			RegistrationViewActivity.text_actionbar_Record_id
					.setText(getActivity().getIntent().getBundleExtra(
							"regViewBundle").getString("productNumber"));

			RegistrationViewActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationViewActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
							NavigationHandler.getInstance()
									.navigateToFragment(
											RegistrationSpecs.getInstance()
													.getContainerID(),
											getFragmentManager(),
											getFragmentManager()
													.beginTransaction(),
											registrationViewFragment);
						}
					});
			RegistrationViewActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RegistrationViewActivity.spinnerDropdownActionbar
									.performClick();
						}
					});
		}
	}

	/**
	 * Does nothing when there is no registration or no invoice contact, so the layout's own text
	 * stays in place. Each value view is set only when its field is non-null, so a missing field
	 * also leaves the layout text.
	 */
	private void displayPurLocationContactDetails(View v) {
		if (productRegistration != null
				&& productRegistration.getInvoiceBEContact() != null) {
			// The address part of the screen is filled by RegistrationUIHandler from the same
			// registration and root view.
			RegistrationUIHandler registrationUIHandler = new RegistrationUIHandler();
			registrationUIHandler.beAddressLayoutWithDetailsInViewMode(
					productRegistration, v);

			if (productRegistration.getInvoiceBEContact().getContactType() != null) {
				contactTypeValue.setText(productRegistration
						.getInvoiceBEContact().getContactType());
			}

			if (productRegistration.getInvoiceBEContact().getEmail() != null) {
				emailValue.setText(productRegistration.getInvoiceBEContact()
						.getEmail());
			}

			if (productRegistration.getInvoiceBEContact().getFirstName() != null) {
				firstNameValue.setText(productRegistration
						.getInvoiceBEContact().getFirstName());
			}

			if (productRegistration.getInvoiceBEContact().getLastName() != null) {
				lastNameValue.setText(productRegistration.getInvoiceBEContact()
						.getLastName());
			}

			if (productRegistration.getInvoiceBEContact().getDepartment() != null) {
				// An empty department code is skipped. A non-empty code is turned into its catalog
				// name, and because getNameFromCatalog returns the code itself when nothing
				// matches, an unknown code is shown as it is.
				if (productRegistration.getInvoiceBEContact().getDepartment() != null
						&& !productRegistration.getInvoiceBEContact()
								.getDepartment().isEmpty()
						&& getNameFromCatalog(
								"BusinessEntityDepartmentType",
								productRegistration.getInvoiceBEContact()
										.getDepartment()) != null) {
					departmentValue
							.setText(getNameFromCatalog(
									"BusinessEntityDepartmentType",
									productRegistration.getInvoiceBEContact()
											.getDepartment()));
				}
			}

			// When this access-control feature is included, only the phone number is shown and any
			// extension is ignored.
			if (AccessControlManager
					.getInstance()
					.isFeatureIncluded(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							"FEATURE_TRIMBLE_CLIENT")) {

				if (productRegistration.getInvoiceBEContact().getPhone() != null) {
					phoneValue.setText(productRegistration
							.getInvoiceBEContact().getPhone());
				}

			} else {
				// Otherwise an extension is joined with " X ". For example, phone "555-0100" with
				// extension "12" shows "555-0100 X 12", and with a null extension it shows
				// "555-0100".
				if (productRegistration.getInvoiceBEContact().getPhone() != null
						&& productRegistration.getInvoiceBEContact()
								.getPhoneExt() != null) {
					phoneValue.setText(productRegistration.getInvoiceBEContact()
							.getPhone()
							+ " X "
							+ productRegistration.getInvoiceBEContact()
									.getPhoneExt());
				} else if (productRegistration.getInvoiceBEContact().getPhone() != null) {
					phoneValue.setText(productRegistration.getInvoiceBEContact()
							.getPhone());
				}
			}
		}
	}

	/**
	 * Looks up catalogs by name through the localization datasource and reads only the entries of
	 * the first catalog returned. It compares each entry code with keyName ignoring case and
	 * returns the first match's entry name. With no catalog, an empty list or no match, keyName
	 * comes back unchanged. For example, key "sales" matching an entry with code "SALES" returns
	 * that entry's name.
	 */
	private String getNameFromCatalog(String catalogName, String keyName) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource
				.getCatalogs(RegistrationSpecs.getInstance()
						.getActivityInstance(), catalogName);
		if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
			catalogEntryCaches = catalogListFromDB.get(0)
					.getCatalogEntryCaches();
		}
		if (catalogEntryCaches != null) {
			for (int in = 0; in < catalogEntryCaches.size(); in++) {
				if (catalogEntryCaches.get(in).getEntryCode()
						.equalsIgnoreCase(keyName)) {
					keyName = catalogEntryCaches.get(in).getEntryName();
					break;
				}
			}
		}
		return keyName;
	}

	/**************************************************************************************
	 **** This method is used to initialize the brand properties object *******
	 **************************************************************************************/
	private void initBrandPropertiesObject() {

		// Properties are looked up by the fully qualified class name and cast to the registration
		// branding type.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		// If branding file is not present or failed to load default properties

		if (mzRegistrationBrandProps == null) {
			// The default instance means mzRegistrationBrandProps is never null after this method,
			// so applyBranding's null check always passes on this path.
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}

	/**************************************************************************************
	 **** This method is used to apply the branding for display screen
	 * labels/values/buttons *******
	 **************************************************************************************/
	public void applyBranding(View v) {
		// Each branding value is applied only when it is non-null and not empty, so unset values
		// keep the layout styling. Colors go through Color.parseColor, which accepts forms such as
		// "#336699" and throws IllegalArgumentException on text it cannot read. Sizes go through
		// Float.parseFloat, which throws NumberFormatException on bad text; setTextSize(float)
		// reads them as sp, so "14" becomes 14sp.
		if (mzRegistrationBrandProps != null) {

			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !(mzRegistrationBrandProps.getLeftArrowFontImg()
							.equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}

			// One color value and one size value style both arrows, while the left and right icons
			// are set separately.
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !(mzRegistrationBrandProps.getArrowFontImgColor()
							.equals(""))) {
				leftArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
				rightArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
			}

			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !(mzRegistrationBrandProps.getArrowFontImgSize()
							.equals(""))) {
				leftArrow
						.setTextSize(Float
								.parseFloat(mzRegistrationBrandProps
										.getArrowFontImgSize()));
				rightArrow
						.setTextSize(Float
								.parseFloat(mzRegistrationBrandProps
										.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !(mzRegistrationBrandProps.getRightArrowFontImg()
							.equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}

			// The header text view is the one created in setUpSectionHeader, so that method must
			// have run before this one.
			if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null
					&& !(mzRegistrationBrandProps
							.getInformationHeaderTextColor().equals(""))) {
				purchaseLocationConatactHeaderTxt.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInformationHeaderTextColor()));
			}

			if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null
					&& !(mzRegistrationBrandProps.getInformationHeaderTextSize()
							.equals(""))) {
				purchaseLocationConatactHeaderTxt.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInformationHeaderTextSize()));
			}

			// Label views are not kept as fields, so they are looked up again here from the
			// fragment's root view.
			TextView contactTypeLabel = (TextView) v
					.findViewById(R.id.contactTypeLabel);
			TextView emailLabel = (TextView) v.findViewById(R.id.emailLabel);
			TextView firstNameLabel = (TextView) v
					.findViewById(R.id.firstNameLabel);
			TextView lastNameLabel = (TextView) v
					.findViewById(R.id.lastNameLabel);
			TextView departmentLabel = (TextView) v
					.findViewById(R.id.departmentLabel);
			TextView phoneLabel = (TextView) v.findViewById(R.id.phoneLabel);

			if (mzRegistrationBrandProps.getInfoLabelTextColor() != null
					&& !(mzRegistrationBrandProps.getInfoLabelTextColor()
							.equals(""))) {
				contactTypeLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelTextColor()));
				emailLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelTextColor()));
				firstNameLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelTextColor()));
				lastNameLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelTextColor()));
				departmentLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelTextColor()));
				phoneLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelTextColor()));

			}

			if (mzRegistrationBrandProps.getInfoLabelTextSize() != null
					&& !(mzRegistrationBrandProps.getInfoLabelTextSize()
							.equals(""))) {
				contactTypeLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelTextSize()));
				emailLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize()));
				firstNameLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelTextSize()));
				lastNameLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelTextSize()));
				departmentLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelTextSize()));
				phoneLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps
						.getInfoLabelTextSize()));
			}

			if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
					&& !(mzRegistrationBrandProps.getInfoLabelValueTextColor()
							.equals(""))) {
				contactTypeValue.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));
				emailValue.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));
				firstNameValue.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));
				lastNameValue.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));
				departmentValue.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));
				phoneValue.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));
			}

			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !(mzRegistrationBrandProps.getInfoLabelValueTextSize()
							.equals(""))) {
				contactTypeValue.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
				emailValue.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
				firstNameValue.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
				lastNameValue.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
				departmentValue.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
				phoneValue.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
			}

		}
	}

	/**************************************************************************************
	 **** This method is used to apply the locale values for display screen
	 * labels ****
	 **************************************************************************************/
	public void displayLocaleLabels(View v) {

		// Each resource string serves as a lookup key. A label is replaced only when
		// LocalizationHelper returns a non-null display value for that key, so labels without a
		// localized value keep their layout text. Each lookup is made twice, once to test and once
		// to set.
		TextView contactTypeLabel = (TextView) v
				.findViewById(R.id.contactTypeLabel);
		TextView emailLabel = (TextView) v.findViewById(R.id.emailLabel);
		TextView firstNameLabel = (TextView) v
				.findViewById(R.id.firstNameLabel);
		TextView lastNameLabel = (TextView) v.findViewById(R.id.lastNameLabel);
		TextView departmentLabel = (TextView) v
				.findViewById(R.id.departmentLabel);
		TextView phoneLabel = (TextView) v.findViewById(R.id.phoneLabel);

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_CONTACT_TYPE)) != null) {
			contactTypeLabel.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
									.getString(
											R.string.REGISTRATION_LABEL_CONTACT_TYPE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_EMAIl)) != null) {
			emailLabel.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_EMAIl)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_FST_NAME)) != null) {
			firstNameLabel
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_FST_NAME)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_LST_NAME)) != null) {
			lastNameLabel
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_LST_NAME)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_DEPARTMENT)) != null) {
			departmentLabel
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_DEPARTMENT)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PHONE)) != null) {
			phoneLabel.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_PHONE)));
		}

	}

	/**
	 * Fills the title and the record id first. The spinner-visibility call then goes to
	 * RegistrationViewActivity's instance in both view modes.
	 */
	private void setUpActionBar() {
		setUpActionBarData();
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}

	@SuppressWarnings("deprecation")
	private void setUpSectionHeader() {
		// The asset font is applied to the arrows and dots below. createFromAsset throws if the
		// asset cannot be loaded.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// The header is inflated with no parent and attached explicitly at the end of this method.
		View section_header_view = RegistrationSpecs.getInstance()
				.getActivityInstance().getLayoutInflater()
				.inflate(R.layout.registration_section_layout, null);
		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);
		// The arrows move to the neighbouring screens named by this section's left and right
		// screen codes.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getLeftScreenCode(),true);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getRightScreenCode(),true);
			}
		});
		

		circle_Indicator1 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		purchaseLocationConatactHeaderTxt = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_header);
		purchaseLocationConatactHeaderTxt.setText(LocalizationHelper
				.getInstance().getLocaleString(
						sectionHeader.getLocaleCodeForTitle(),
						sectionHeader.getTitle()));
		txt_reg_section_page_indicator = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_page_indicator);
		// The page indicator shows the screen number exactly as the header record provides it.
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		tv_spinner = (ActionBarSpinner) section_header_view
				.findViewById(R.id.spinner_reg_section_dropdown);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		// Spinner wiring must come after tv_spinner and the header text view are assigned above,
		// because it uses both.
		addingRegistrationChildSpinner();
		ll_header_reg_view_purchase_loc_details.addView(section_header_view);
	}
}
