/*
 * Shows one product registration's additional information (reference, sales person, application,
 * industry, used-as, dates, dealer/fleet and email) as read-only text, plus a section header for
 * moving between registration screens. onCreateView runs a fixed sequence. It builds header data
 * with RegistrationHelper and wires the hosting activity's action bar. It then finds the views and
 * attaches the section header, reads the shared ProductRegistration from the
 * ProductRegistrationDetails singleton and fills the value views. Branding, localized labels and
 * feature flags are applied last, on top of that content. Options-menu actions pass the loaded
 * record, or its id as a string, to RegistrationActionHandler.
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
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/**
 * Static views and flags of RegistrationViewActivity, RegistrationRelatedActivity and
 * RegistrationConstants are shared with those classes. Whatever this fragment sets on them stays
 * after it is replaced.
 */
public class RegistrationViewAdditionalInfoFragment extends Fragment implements RegConstants {

	/**
	 * Group-level header for "registration_information_group". Its summary items are the entries
	 * of the section dropdown and decide which title the action bar shows.
	 */
	private RegistrationSummeryItem actionBarInfo;
	/**
	 * Entry for the "additional_information" screen inside the group. It supplies the header
	 * title, the screen number, and the screen codes the left and right arrows open.
	 */
	private RegistrationSummeryItem sectionHeader;
	/**
	 * Dropdown inside the section header; it is opened by tapping the header text rather than
	 * directly.
	 */
	private ActionBarSpinner tv_spinner;
	private RegistrationHelper registrationHelper;
	ProductRegistration registrationFormObj = new ProductRegistration();

	/**
	 * Value views are found in initializeViews. used_as_field is the exception: only applyBranding
	 * assigns it, so it stays null until then.
	 */
	private TextView application, applicationValue, industryValue,
			referenceValue, salesPersonValue, createdDateValue,
			updatedDateValue, txtdealerfleet, txtdealerfleetValue, emailField,
			emailValue, used_as_field, used_as_value;

	/**
	 * The views from here to the page indicator belong to the inflated section header layout, not
	 * to this fragment's own layout.
	 */
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private TextView circle_Indicator5;
	private TextView additionalInfoHeaderTxt;
	private TextView txt_reg_section_page_indicator;
	/**
	 * Same instance the ProductRegistrationDetails singleton holds, not a copy made here. When it
	 * is null every value view keeps its layout text and no menu action runs.
	 */
	private ProductRegistration productRegistration;
	private LinearLayout ll_email, ll_header_reg_view_addtnl_details;
	/**
	 * Replaced by initBrandPropertiesObject. The default instance here only matters if branding is
	 * applied before that call.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.registration_view_additional_info_detail, container,
				false);
		registrationHelper = new RegistrationHelper();
		// A null second argument asks for the group itself, while the call below names the section
		// within it.
		actionBarInfo = registrationHelper.getSectionHeaderObject(
				"registration_information_group", null);

		sectionHeader = registrationHelper.getSectionHeaderObject(
				"registration_information_group",
				"additional_information");

		// Needs actionBarInfo and sectionHeader set above, since the title is chosen from them.
		setUpActionBar();
		// Without this the menu items below never reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		// Must run before setUpSectionHeader, which adds the header into
		// ll_header_reg_view_addtnl_details found here.
		initializeViews(view);
		setUpSectionHeader();

		// Read after the header is built. Values shown are whatever the singleton holds at this
		// moment; they are not refreshed in onResume.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		displayAdditionalInfoDetails();
		// Branding must come after setUpSectionHeader because it styles the arrows and header text
		// created there.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// Must stay after applyBranding, which is where used_as_field gets assigned; called
		// earlier, hiding the used-as row would hit a null view.
		featureFlagCheck();

		return view;
	}

	/**
	 * The title is the group's title when the group has at least one summary item (for example 4
	 * items gives the group title), otherwise the section's own title. sectionHeader must be
	 * non-null for the fallback.
	 */
	private void setUpActionBarData() {
		String actionBarTitle;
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

		// Related view mode shows the "relatedId" extra as the record id. Normal mode shows
		// "productNumber", read from the "regRelBundle" and "regViewBundle" extras respectively,
		// which must be present on the launching intent.
		if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
			// The dropdown layout, title and record id are all made visible because another screen
			// may have hidden them on the shared static views.
			RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title
					.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_Record_id
					.setVisibility(View.VISIBLE);
			RegistrationRelatedActivity.text_actionbar_title
					.setText(actionBarTitle);
			RegistrationRelatedActivity.text_actionbar_Record_id
					.setText(getActivity().getIntent()
							.getBundleExtra("regRelBundle")
							.getString("relatedId"));
			// The back arrow replaces this fragment with a new RegistrationViewFragment in the
			// container id from RegistrationSpecs. The fragment manager is looked up when the
			// click happens, not when the listener is set.
			RegistrationRelatedActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
							NavigationHandler
									.getInstance()
									.navigateToFragment(
											RegistrationSpecs.getInstance().getContainerID(),
											getFragmentManager(),
											getFragmentManager()
													.beginTransaction(),
											registrationViewFragment);
						}
					});
			// Tapping anywhere on the title area forwards a click to the activity's dropdown, so
			// it opens as if the spinner itself was touched.
			RegistrationRelatedActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							RegistrationRelatedActivity.spinnerDropdownActionbar
									.performClick();
						}
					});

		} else {
			RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_title
					.setVisibility(View.VISIBLE);
			RegistrationViewActivity.text_actionbar_Record_id
					.setVisibility(View.VISIBLE);
			// The title goes through the activity's displayLocaleLabels helper instead of a direct
			// setText as in the related branch.
			RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
			RegistrationViewActivity.text_actionbar_Record_id
					.setText(getActivity().getIntent()
							.getBundleExtra("regViewBundle")
							.getString("productNumber"));
			RegistrationViewActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationViewActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
							NavigationHandler
									.getInstance()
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
	 * Requires tv_spinner and additionalInfoHeaderTxt from setUpSectionHeader and a non-null
	 * actionBarInfo, whose summary items become the adapter's data.
	 */
	private void addingRegistrationChildSpinner() {

		// The header text acts as the visible trigger for the spinner.
		additionalInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		/* Add data to the list. */
		RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(
				RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
		tv_spinner.setAdapter(adapterSpinner);
		tv_spinner
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// Navigation happens only for an entry whose list, item and code are all
						// non-null. Any other pick is ignored and the current screen stays.
						if (actionBarInfo.getSummeryItems() != null
								&& actionBarInfo.getSummeryItems().get(
										position) != null
								&& actionBarInfo.getSummeryItems()
										.get(position).getCode() != null) {


								// Passes the selected item's code with the same true flag the
								// arrow handlers use.
								RegistrationActionHandler
										.getInstance()
										.goToFragment(
												actionBarInfo.getSummeryItems()
														.get(position)
														.getCode(), true);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Delete, edit and copy need a loaded record with a non-null id. Without one they do nothing
	 * but still return true, so the event counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null
					&& productRegistration.getId() != null) {
				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id);
			}
		} else if (item.getItemId() == R.id.register_edit) {
			if (productRegistration != null
					&& productRegistration.getId() != null) {
				// The global edit flag is set before openInEditMode, so code reached from that
				// call sees edit mode already on.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String id = String.valueOf(productRegistration.getId());

				RegistrationActionHandler.getInstance().openInEditMode(id,
						3);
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
			// Transfer passes the whole registration object rather than its id string.
			RegistrationActionHandler.getInstance()
					.changeStatusToTransferFromView(productRegistration,
							3);
		} else
			return false;

		return true;
	}

	/**
	 * Each field is written only when non-null, so a missing field leaves the layout's default
	 * text in place.
	 */
	private void displayAdditionalInfoDetails() {
		if (productRegistration != null) {
			
			if (productRegistration.getRegistrationRef() != null) {
				referenceValue.setText(productRegistration
						.getRegistrationRef());
			}
			if (productRegistration.getSalesPerson() != null) {
				salesPersonValue.setText(productRegistration.getSalesPerson());
			}
			if (productRegistration.getRegistrationApplication() != null) {
				// The application code is shown as its display name from the
				// "RegistrationApplicationType" lookup. When no name is found the view keeps its
				// default text.
				if(RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationApplicationType", productRegistration.getRegistrationApplication()) != null)
				applicationValue.setText(RegistrationActionHandler
						.getInstance().getNameBasedOnCode(
								"RegistrationApplicationType",
								productRegistration.getRegistrationApplication()));
			}
			
			
			if (productRegistration.getIndustry() != null) {
				// Industry and used-as codes are turned into names through their own lookup types.
				// The result is passed to setText without a null check.
				industryValue.setText(RegistrationActionHandler.getInstance()
						.getNameBasedOnCode(
								"ProductIndustry",
								productRegistration.getIndustry()));
			}
			
			if (productRegistration.getUsedAS() != null) {
				used_as_value.setText(RegistrationActionHandler.getInstance()
						.getNameBasedOnCode(
								"ProductUsedAs",
								productRegistration.getUsedAS()));
			}
			
			if (productRegistration.getCreatedDate() != null) {
				createdDateValue.setText(productRegistration.getCreatedDate());
			}
			if (productRegistration.getUpdatedDate() != null) {
				updatedDateValue.setText(productRegistration.getUpdatedDate());
			}

			// The dealer/fleet value shows the raw application code, not the looked-up name used
			// for applicationValue above.
			if (productRegistration.getRegistrationApplication() != null) {
				txtdealerfleetValue.setText(productRegistration
						.getRegistrationApplication());
			}
			
			if(productRegistration.getEmail() != null)
			{
				emailValue.setText(productRegistration.getEmail());
			}
		}
	}

	/**
	 * Finds only views of the fragment's own layout. The header views come from setUpSectionHeader
	 * and used_as_field from applyBranding.
	 */
	private void initializeViews(View view) {
		application = (TextView) view.findViewById(R.id.application);
		referenceValue = (TextView) view.findViewById(R.id.referenceValue);
		salesPersonValue = (TextView) view.findViewById(R.id.salesPersonValue);
		applicationValue = (TextView) view.findViewById(R.id.applicationValue);
		industryValue = (TextView) view.findViewById(R.id.industrytypeValue);
		used_as_value = (TextView) view.findViewById(R.id.used_as_value);
		createdDateValue = (TextView) view.findViewById(R.id.createdDateValue);
		updatedDateValue = (TextView) view.findViewById(R.id.updatedDateValue);
		txtdealerfleet = (TextView) view.findViewById(R.id.txtdealerfleet);
		txtdealerfleetValue = (TextView) view
				.findViewById(R.id.txtdealerfleetValue);

		emailValue = (TextView) view.findViewById(R.id.emailValue_view);
		emailField = (TextView) view.findViewById(R.id.emailField_view);
		
		ll_header_reg_view_addtnl_details = (LinearLayout) view
				.findViewById(R.id.ll_header_reg_view_addtnl_details);
		
		// Visibility of the email row is changed only in featureFlagCheck, and only to visible;
		// otherwise the layout's setting stays.
		ll_email = (LinearLayout) view.findViewById(R.id.ll_email_view);
	}
	
	private void initBrandPropertiesObject() {

		// Brand properties are looked up by this class's fully qualified name and cast to it.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZRegistrationBrandProperties.class.getName());
		// A missing entry falls back to a fresh instance, so applyBranding can call its getters
		// instead of branching on null.
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	/**
	 * Each property is applied only when its string is non-null and non-empty. Colors go through
	 * Color.parseColor, which throws IllegalArgumentException on a format it does not accept.
	 * Sizes go through Float.parseFloat, which throws NumberFormatException. For example "#FF0000"
	 * and "14" give red text at 14 scaled pixels, the unit TextView.setTextSize(float) uses.
	 */
	public void applyBranding(View v) {

		if (mzRegistrationBrandProps != null) {

			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
				// Icon properties replace the arrow glyphs through RegistrationBrandingHelper,
				// while the color and size properties apply to both arrows at once.
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}
			
			if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")) {
				additionalInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getInformationHeaderTextColor()));
			}
			
			if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps.getInformationHeaderTextSize()
							.equals("")) {
				additionalInfoHeaderTxt.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
			}

			// Label views are found again in v rather than kept as fields; only used_as_field is
			// stored, for later use in featureFlagCheck.
			TextView referenceText = (TextView) v.findViewById(R.id.reference);
			TextView salesPersonText = (TextView) v
					.findViewById(R.id.salesPerson);
			TextView applicationText = (TextView) v
					.findViewById(R.id.application);
			TextView industryTypeText = (TextView) v
					.findViewById(R.id.industryType);
			used_as_field = (TextView) v.findViewById(R.id.used_as);
			TextView createdDateText = (TextView) v
					.findViewById(R.id.createdDate);
			TextView updatedDateText = (TextView) v
					.findViewById(R.id.updatedDate);
			 TextView txtdealerfleetTxt = (TextView)
			 v.findViewById(R.id.txtdealerfleet);

			// One label color is applied to all label views in this block, including the email
			// label found in initializeViews.
			if (mzRegistrationBrandProps.getInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
				referenceText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				salesPersonText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				applicationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				used_as_field.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				createdDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				updatedDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				txtdealerfleetTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
				emailField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			}

			if (mzRegistrationBrandProps.getInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
				referenceText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				salesPersonText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				applicationText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				industryTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				used_as_field.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				createdDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				updatedDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				txtdealerfleetTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
				emailField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
			}

			// The local txtdealerfleetValue shadows the field of the same name but finds the same
			// view id, so both point at one view.
			TextView referenceValueText = (TextView) v
					.findViewById(R.id.referenceValue);
			TextView salesPersonValueText = (TextView) v
					.findViewById(R.id.salesPersonValue);
			TextView applicationValueText = (TextView) v
					.findViewById(R.id.applicationValue);
			TextView industrytypeValueText = (TextView) v
					.findViewById(R.id.industrytypeValue);
			TextView createdDateTextValueText = (TextView) v
					.findViewById(R.id.createdDateValue);
			TextView updatedDateValueText = (TextView) v
					.findViewById(R.id.updatedDateValue);
			TextView txtdealerfleetValue = (TextView) v
					.findViewById(R.id.txtdealerfleetValue);

			// This value color also covers used_as_value and emailValue from the fields, as well
			// as industryTypeText.
			if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextColor()
							.equals("")) {
				referenceValueText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				salesPersonValueText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				applicationValueText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				industrytypeValueText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				createdDateTextValueText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				updatedDateValueText
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				txtdealerfleetValue
						.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				used_as_value
				.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				industryTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
				emailValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
			}

			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextSize()
							.equals("")) {
				referenceValueText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				salesPersonValueText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				applicationValueText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				industrytypeValueText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				createdDateTextValueText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				updatedDateValueText
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				txtdealerfleetValue
						.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				used_as_value
				.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
				emailValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
			}

		}
	}

	/**
	 * Each resource string is a key for LocalizationHelper. The localized text replaces a label
	 * only when a non-null value comes back, otherwise the label keeps its layout text.
	 */
	public void displayLocaleLabels(View v) {
		TextView referenceTxt = (TextView) v.findViewById(R.id.reference);
		TextView salesPersonTxt = (TextView) v.findViewById(R.id.salesPerson);
		TextView applicationTxt = (TextView) v.findViewById(R.id.application);
		TextView industryTypeTxt = (TextView) v
				.findViewById(R.id.industryType);
		TextView createdDateTxt = (TextView) v.findViewById(R.id.createdDate);
		TextView updatedDateTxt = (TextView) v.findViewById(R.id.updatedDate);

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null) {
			referenceTxt.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_REFERENCE_NO)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_SALES_PERSON)) != null) {
			salesPersonTxt.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_SALES_PERSON)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_APPLICATION)) != null) {
			applicationTxt.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_APPLICATION)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_INDUSTRY)) != null) {
			industryTypeTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_INDUSTRY)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_CRT_DATE)) != null) {
			createdDateTxt.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_CRT_DATE)));
		}
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_UPD_DATE)) != null) {
			updatedDateTxt.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_UPD_DATE)));
		}
	}

	/**
	 * Spinner visibility is always set through RegistrationViewActivity's instance, even in
	 * related view mode.
	 */
	private void setUpActionBar() {
		setUpActionBarData();
		RegistrationViewActivity.getInstance().setSpinnerVisibility();
	}
	
	private void setUpSectionHeader() {
		// The font from the app's assets is applied to the arrows and dots, which display glyphs
		// from that font.
		Typeface typeFace = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/ccmize.ttf");

		// Inflated through the activity's inflater with no parent, and attached to the fragment's
		// header container only at the end of this method.
		View section_header_view = RegistrationSpecs.getInstance().getActivityInstance()
				.getLayoutInflater()
				.inflate(R.layout.registration_section_layout, null);
		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);


		// The arrows open the neighbouring screens named by the section's left and right screen
		// codes.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 RegistrationActionHandler.getInstance().goToFragment(
						 sectionHeader.getLeftScreenCode(), true);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getRightScreenCode(), true);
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

		additionalInfoHeaderTxt = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_header);

		additionalInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLocaleString(sectionHeader.getLocaleCodeForTitle(),
						sectionHeader.getTitle()));


		txt_reg_section_page_indicator = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_page_indicator);
		// Shows the section's screen number in the header.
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

		// Must follow the lookups above, which assign the spinner and header text it wires up.
		addingRegistrationChildSpinner();
		// Added last, after every header view is set up and wired.
		ll_header_reg_view_addtnl_details.addView(section_header_view);
	}
	
	/**
	 * The three checks below are independent of one another, and each acts on views assigned in
	 * earlier steps of onCreateView.
	 */
	private void featureFlagCheck()
	{
		// When this feature is included, both the application label and its value are hidden.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_ADDINFO_APP_HIDE"))
		{
			applicationValue.setVisibility(View.GONE);
			application.setVisibility(View.GONE);
		}

		// The dealer/fleet row and the used-as row are exclusive: without this feature the
		// dealer/fleet pair is hidden, with it the used-as pair is hidden.
		if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
		{
			txtdealerfleet.setVisibility(View.GONE);
			txtdealerfleetValue.setVisibility(View.GONE);
		}
		else
		{
			used_as_value.setVisibility(View.GONE);
			used_as_field.setVisibility(View.GONE);
		}
		// The email row is shown only when the feature is included and access to the email
		// permission is allowed. If either check fails, the row keeps its visibility from the
		// layout.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_ENABLE_SSO_EMAIL") && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SSO_EMAIL", null, null))
		{
			ll_email.setVisibility(View.VISIBLE);
		}
		
	}

}
