/*
 * Runs the additional-information page of a product registration form. It builds the page and
 * fills four dropdowns from locally stored catalogs. It copies the ProductRegistration returned by
 * ProductRegistrationDetails into the fields, and copies the fields back into that object on
 * pause, on navigation and before save, submit or register. onCreateView fixes the setup order:
 * action bar and section header, catalog adapters, access and feature checks, branding, restoring
 * stored values, status-based locking, and finally screen-data visibility, where each later step
 * can override the visibility or enabled state an earlier one set. Mode flags in
 * RegistrationConstants pick which host activity's static widgets are wired, and
 * AccessControlManager checks decide which rows, buttons and edits are allowed. The email field
 * can be filled from a lookup activity that is started for a result and answered in
 * onActivityResult.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by one of three activities (new, copy or related), chosen by the RegistrationConstants
 * mode flags. It reaches their static views directly, so the chosen activity must already have
 * built those views when onCreateView runs.
 */
public class RegistrationNewAdditionalInformation extends Fragment implements RegConstants {

	private LinearLayout ll_section_mainlayout, ll_section_header;
	TextView tv_cc_home_section_name;
	private Spinner applicationTypesSpinner;
	private Spinner industryTypesSpinner;
	private Spinner fleetTypesSpinner;
	private Spinner used_as_TypesSpinner;
	private TextView txt_reg_section_page_indicator;
	private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
	/**
	 * Page index for the email lookup; the search icon resets it to 1 before each lookup and
	 * passes it to doEmailLookupProcess as its parameter.
	 */
	protected int mPdiPageIndex = 1;
	private Button btnSaveForm;
	private Typeface typeFace;

	/**
	 * Static, so one map is shared by every instance of this fragment for the life of the process.
	 */
	public static HashMap<String, String> attchmentsMap = new HashMap<String, String>();
	private RegistrationHelper registrationHelper;

	/**
	 * Both are built at the start of onCreateView and dereferenced by most setup methods:
	 * sectionHeader holds this page's title, screen number and neighbour codes, and actionBarInfo
	 * holds the group's summary items.
	 */
	private RegistrationSummeryItem sectionHeader, actionBarInfo;
	/**
	 * Filled only by handleCatalogSuccess and kept as the last parsed catalog array.
	 */
	private CatalogItem[] catalogItems;
	private TextView applicationTypeSpinnerIcon;
	private TextView industryTypesSpinnerIcon;
	private TextView fleetTypesSpinnerIcon;
	private TextView used_as_TypesSpinnerIcon;

	private EditText referenceNumber;
	private EditText salesPersonValue;
	private LinearLayout layout_applicaion;
	private LinearLayout ll_used_as_spinner;
	private LinearLayout layoutFleet;
	private LinearLayout ll_email;
	private TextView emailField;
	private EditText emailValue; 
	private TextView emailValueSearchIcon;

	private LinearLayout reg_crtDate_layout;
	private LinearLayout reg_updDate_layout;
	private LinearLayout reg_industry_layout;
	private TextView createdDateValue;
	private TextView updatedDateValue;

	private LinearLayout reg_reference_no_layout;
	private LinearLayout salesPerson_layout;

	private TextView leftArrow, rightArrow;

	// define layout fields for branding
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private TextView ProdInfoHeaderTxt;
	private TextView additionalInfoHeaderTxt;
	/**
	 * Set in onCreateView from the ProductRegistrationDetails singleton; saveRegistrationData and
	 * processSlectedEmail write into whatever object that call returned.
	 */
	ProductRegistration productRegistration = null;

	/**
	 * Parallel arrays where index 0 of both is a blank entry meaning nothing chosen, and index i+1
	 * holds catalog entry i, so a spinner position maps straight to a code. Entries (A, Alpha) and
	 * (B, Beta) give codes {"", "A", "B"} and names {"", "Alpha", "Beta"}, and position 2 saves
	 * "B".
	 */
	private String[] registrationApplicationTypeCodes;
	private String[] registrationApplicationTypeNames;

	private String[] registrationIndustryTypeCodes;
	private String[] registrationIndustryTypeNames;

	/**
	 * Built from the same catalog name as the application-type arrays; the chosen fleet code is
	 * stored in the registration's application field, not a field of its own.
	 */
	private String[] registrationFleetTypeCodes;
	private String[] registrationFleetTypeNames;

	/**
	 * Same blank-first layout as the other pairs, built from the ProductUsedAs catalog.
	 */
	private String[] registrationUsedAsCodes;
	private String[] registrationUsedAsNames;
	
	private ActionBarSpinner tv_spinner;
	ProductRegistration registrationFormObj = new ProductRegistration();
	ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Resolved in a field initializer, so RegistrationSpecs must already hold an activity when
	 * this fragment is constructed; getActivity() is not usable here because the fragment is not
	 * attached yet.
	 */
	InputMethodManager imm = (InputMethodManager) RegistrationSpecs.getInstance()
			.getActivityInstance()
			.getSystemService(Context.INPUT_METHOD_SERVICE);

	/**
	 * The steps run in a fixed order because several depend on earlier ones. The two header
	 * objects must exist before setUpActionBar and setUpSectionHeader read them, and
	 * prePopulateData must build the adapters and code arrays before setRegistrationData can
	 * select stored values. Each later visibility step overrides earlier ones, so checkForEditMode
	 * and showFieldsBasedOnScreenData set the final state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_new_additional_information, container, false);
		registrationHelper = new RegistrationHelper();
		// The object built with a null second argument is the one whose summary items feed the
		// action bar title and the section dropdown; the next call gives this page's own entry
		// with its title, screen number and left and right screen codes.
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);

		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group","additional_information");
		setUpActionBar();

		intializeView(view);
		setUpSectionHeader(view);
		// Read after the views exist and before prePopulateData; nothing earlier in this method
		// touches it.
		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

		// Needed so the host passes menu actions to this fragment's onOptionsItemSelected.
		setHasOptionsMenu(true);
		prePopulateData(view);
		rearrangeDataBasedOnFlags();
		// The icon TextViews use the bundled icon font and only open their spinner's dropdown; no
		// click listener is set on the used-as icon.
		applicationTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				applicationTypesSpinner.performClick();
			}
		});

		industryTypesSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				industryTypesSpinner.performClick();
			}
		});

		fleetTypesSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fleetTypesSpinner.performClick();
			}
		});
		
		// Hides the soft keyboard so the lookup activity opens without it, then starts the lookup
		// from page 1.
		emailValueSearchIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				imm.hideSoftInputFromWindow(
						emailValueSearchIcon.getWindowToken(), 0);
				mPdiPageIndex = 1;
				doEmailLookupProcess(mPdiPageIndex);

			}
		});

		// The button and the save menu item both go through saveRegistrationForm, so both copy and
		// validate before saving.
		btnSaveForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				saveRegistrationForm();
			}
		});

		// initBrandPropertiesObject must run first: it replaces the field's default object with
		// the configured branding, or an empty one if none is configured, and applyBranding reads
		// that object.
		initBrandPropertiesObject();
		applyBranding(view);
		// Runs after the catalog adapters exist so stored codes can be matched to spinner
		// positions; for a record with a positive id it also replaces the created date that
		// prePopulateData set to today.
		setRegistrationData();
		// Display Mobile Locale Labels
		displayLocaleLabels(view);

		// Display Fields Based On Feature flags and access settings
		displayFieldsBaseOnFeatureFlagsandConditions();

		// In related-edit new mode the status-based locking is skipped and the fields stay as set
		// above.
		if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
			checkForEditMode(view);
		}
		disableEditTextHint();

		// Last, so when screen data is configured it decides the final visibility of every row,
		// including the email row that the feature checks above may have shown.
		showFieldsBasedOnScreenData();

		return view;
	}

	/**
	 * This method displays the fields based on Screen Data
	 */
	private void showFieldsBasedOnScreenData() {
		try {
			// With no screen data nothing changes and the rows keep their earlier visibility. With
			// screen data, all nine rows are hidden first, and only the created-date and
			// updated-date rows can be switched back on by the list below; other label codes in
			// the list have no effect.
			if (CXBranding.getInstance().getScreenDataJson()!=null) {

				reg_reference_no_layout.setVisibility(View.GONE);
				salesPerson_layout.setVisibility(View.GONE);
				layout_applicaion.setVisibility(View.GONE);
				layoutFleet.setVisibility(View.GONE);
				reg_industry_layout.setVisibility(View.GONE);
				reg_updDate_layout.setVisibility(View.GONE);
				ll_used_as_spinner.setVisibility(View.GONE);
				reg_crtDate_layout.setVisibility(View.GONE);
				ll_email.setVisibility(View.GONE);

				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());

				// JSONObject.getString and getJSONArray throw JSONException for a missing key
				// instead of returning null, so when the registration section or its list is
				// absent the catch below runs and every row stays hidden.
				if (jsonObjectScreenData != null && jsonObjectScreenData.getString("SB_Registration") != null) {

					// The section value is read as text and parsed again as its own JSONObject
					// before the list is taken from it.
					JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("SB_Registration"));

					if (jsonObjectSBReg != null && jsonObjectSBReg.getJSONArray("Screen_Additional_Information") != null) {

						JSONArray jsonArrayPrdInfo = jsonObjectSBReg
								.getJSONArray("Screen_Additional_Information");

						if (jsonArrayPrdInfo != null) {

							// Each entry is read with toString and must match a case label
							// exactly; for example ["UPDATED_DATE"] shows only the updated-date
							// row.
							for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
								String strLabelCode = jsonArrayPrdInfo.get(count).toString();
								switch (strLabelCode) {

								case "CREATED_DATE":
									reg_crtDate_layout.setVisibility(View.VISIBLE);
									break;

								case "UPDATED_DATE":
									reg_updDate_layout.setVisibility(View.VISIBLE);
									break;

								default:
									break;
								}

							}

						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the lookup search screen to pick an email
	 *
	 */
	private void doEmailLookupProcess(int pageIndex) {
		// Stores the current container as the sub container so onActivityResult can restore it
		// when the lookup returns.
		RegistrationSpecs.getInstance().setSubContainerID(getActivity(),
				RegistrationSpecs.getInstance().getContainerID());
		// Copies this page into the registration before another activity comes to the front.
		saveRegistrationData();
		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute attribute = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
		attribute.setName("search_text");
		// The current email text, or an empty string when there is none, becomes the search_text
		// value with a CONTAINS condition.
		attribute.setValue((emailValue.getText() != null && emailValue.getText()
				.toString() != null) ? emailValue.getText().toString() : "");
		attribute.setCondition("CONTAINS");
		attributes.add(attribute);
		// The entity name comes from the registration entity properties under the key
		// product_registration_email, and the whole request is serialized with Gson into the
		// extras.
		searchRequest
		.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties
				.getProperty("product_registration_email"));
		searchRequest.setAttributes(attributes);
		searchRequest.setFilterCriteria("NONE");

		searchRequest.setLoginRequires(true);
		Intent intent = new Intent(RegistrationSpecs.getInstance()
				.getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		// The lookup activity reads these keys; json_name carries the text that
		// getJsonFromLoaddedAssets returns for the lookup-label asset constant.
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("json_name",
				CommonUtilities
				.getInstance()
				.getJsonFromLoaddedAssets(
						RegistrationSpecs.getInstance()
						.getActivityInstance(),
						RegistrationConstants.LABEL_LOOKUP_REGISTER_EMAIL_JSON));
		mBundle.putString("dbName", "registration.db");
		mBundle.putString("sb_img_font", RegistrationSpecs.getInstance()
				.getActivityInstance().getResources()
				.getString(R.string.REGISTRATION_SQUARE_IMAGE));
		mBundle.putString("sb_name", "REGISTRATION");
		intent.putExtras(mBundle);
		// Request code 1013 must match the value onActivityResult checks.
		startActivityForResult(intent, 1013);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, before the request code is checked, and restores the container ID
		// that doEmailLookupProcess saved as the sub container.
		RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationSpecs.getInstance().getSubContainer());
		/**
		 * will get item selected from lookup value help and then set respective
		 * data to fragment.
		 */
		if (requestCode == 1013) {
			// A cancelled lookup leaves the email unchanged; an OK result carries the chosen row
			// as JSON under item_selected, which Gson turns back into a HomeList.
			if (resultCode == Activity.RESULT_OK) {
				Gson gson = new Gson();
				HomeList homeListItem = gson.fromJson(
						data.getStringExtra("item_selected"), HomeList.class);
				processSlectedEmail(homeListItem);
			}
		}
	}

	/**
	 * this method will get selected item and then set selected value.
	 * 
	 * @param homeListItem
	 */
	private void processSlectedEmail(HomeList homeListItem) {
		Attributes[] attributes = homeListItem.getAttributes();
		String emailResult  = "";
		// Only the attribute named master_Email supplies a value, and the registration and the
		// field are written on every pass, so they end with the last master_Email value seen, or
		// an empty string if none is present. For attributes [name, master_Email=x, phone] the
		// writes are "", then x, then x again.
		for (int i = 0; i < attributes.length; i++) {
			String name = attributes[i].getName();
			String value = attributes[i].getValue();

			switch (name) {
			case "master_Email":
				emailResult = value;
				break;

			default:
				break;
			}
			productRegistration.setEmail(emailResult);
			emailValue.setText(emailResult);
		}

	}

	/**
	 * This Method used to display the fields based on Feature flags and access
	 * settings
	 */

	private void displayFieldsBaseOnFeatureFlagsandConditions() {
		// Does nothing unless the SSO email feature is included. View and edit are separate
		// permissions: view access only shows the row, while edit access sets the search hint,
		// enables the field and shows the lookup icon. Neither branch hides anything, so without
		// access the row and field keep their layout defaults.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_ENABLE_SSO_EMAIL")) {

			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
							.getActivityInstance(),
							"REGISTRATION_SSO_EMAIL", null, null))
				ll_email.setVisibility(View.VISIBLE);

			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
							.getActivityInstance(),
							"REGISTRATION_SSO_EMAIL_EDIT", null, null)) {
				emailValue.setHint(RegistrationSpecs.getInstance()
						.getMainActivityInstance().getResources()
						.getString(R.string.EDIT_SEARCH_HINT));
				
				emailValue.setEnabled(true);
				emailValueSearchIcon.setVisibility(View.VISIBLE);

				} 

		}
	}

	private void setUpActionBar() {
		// The group title is used when the group object has at least one summary item, otherwise
		// the page's own title; both go through LocalizationHelper with the locale code and the
		// fallback title.
		String title = "";
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null
				&& actionBarInfo.getSummeryItems().size() > 0) {
			title = LocalizationHelper.getInstance().getLocaleString(
					actionBarInfo.getLocaleCodeForTitle(),
					actionBarInfo.getTitle());
		} else {
			title =LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());

		}

		// Related modes wire RegistrationRelatedActivity's static views, copy mode wires
		// RegistrationCopyActivity's, and every other case wires RegistrationNewActivity's.
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE
				|| RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
				|| RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			// In the two new-form related modes the down-arrow spinner is shown and the up layout
			// hidden; the edit-edit mode leaves those alone and only shows the up-arrow image
			// below.
			if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM
					|| RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
				RegistrationRelatedActivity.layout_spinner
				.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.text_down_spinner_img
				.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.layout_up_spinner
				.setVisibility(View.GONE);
			}

			RegistrationRelatedActivity.text_up_spinner_img
			.setVisibility(View.VISIBLE);
			// The title text goes on RegistrationNewActivity's static title view even in related
			// mode, while the click listener further down goes on RegistrationRelatedActivity's
			// title view.
			RegistrationNewActivity.text_actionbar_title.setText( title);
			RegistrationRelatedActivity.text_back_arrow_img
			.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity.displayLocaleLabels(title);

			// Back in related mode saves and opens the summary fragment without touching the back
			// stack, unlike the copy and new branches.
			RegistrationRelatedActivity.text_back_arrow_img
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveRegistrationData();
					NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();

					NavigationHandler.getInstance().navigateToFragment(
							RegistrationSpecs.getInstance().getContainerID(),
							getFragmentManager(), getFragmentManager()
							.beginTransaction(), registrationInfo);
				}
			});
			// Tapping the title opens the related activity's action bar dropdown.
			RegistrationRelatedActivity.text_actionbar_title
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RegistrationRelatedActivity.spinnerDropdownActionbar
					.performClick();

				}
			});
		} else {

			if (RegistrationConstants.IS_IN_COPY_MODE) {
				RegistrationCopyActivity.getInstance().setSpinnerVisibility();

				RegistrationCopyActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);

				RegistrationCopyActivity.displayLocaleLabels(title);

				RegistrationCopyActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveRegistrationData();
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();

						// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE removes every
						// back-stack entry before the summary fragment is shown.
						getFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);

						NavigationHandler.getInstance()
						.navigateToFragment(
								RegistrationSpecs.getInstance()
								.getContainerID(),
								getFragmentManager(),
								getFragmentManager()
								.beginTransaction(),
								registrationInfo);

					}
				});

			} else {
				RegistrationNewActivity.getInstance().setSpinnerVisibility();

				RegistrationNewActivity.text_back_arrow_img
				.setText(R.string.icon_left_arrow);

				RegistrationNewActivity.displayLocaleLabels(title);

				RegistrationNewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveRegistrationData();
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
						getFragmentManager().popBackStack(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler.getInstance()
						.navigateToFragment(
								RegistrationSpecs.getInstance()
								.getContainerID(),
								getFragmentManager(),
								getFragmentManager()
								.beginTransaction(),
								registrationInfo);
					}
				});
			}
		}
	}

	/**
	 * Only finds views and sets the icon font on the icon TextViews. It must run before any
	 * listener or branding call, because those all dereference these fields. The font is loaded
	 * into a local variable here and again in setUpSectionHeader.
	 */
	private void intializeView(View view) {
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		applicationTypeSpinnerIcon = (TextView) view
				.findViewById(R.id.registrationTpyesSpinnerIcon);
		applicationTypeSpinnerIcon.setTypeface(typeFace);

		btnSaveForm = (Button) view
				.findViewById(R.id.button_new_reg_additional_info_save);

		applicationTypesSpinner = (Spinner) view
				.findViewById(R.id.applicationTypesSpinner);
		industryTypesSpinner = (Spinner) view
				.findViewById(R.id.industryTypesSpinner);
		fleetTypesSpinner = (Spinner) view.findViewById(R.id.fleetTypesSpinner);
		used_as_TypesSpinner = (Spinner) view.findViewById(R.id.used_as_TypesSpinner);

		// Icons
		used_as_TypesSpinnerIcon = (TextView) view.findViewById(R.id.used_as_TypesSpinnerIcon);
		used_as_TypesSpinnerIcon.setTypeface(typeFace);
		industryTypesSpinnerIcon = (TextView) view
				.findViewById(R.id.industryTypesSpinnerIcon);
		industryTypesSpinnerIcon.setTypeface(typeFace);

		fleetTypesSpinnerIcon = (TextView) view.findViewById(R.id.fleetTypesSpinnerIcon);
		fleetTypesSpinnerIcon.setTypeface(typeFace);
		referenceNumber = (EditText) view.findViewById(R.id.referenceNumber);
		salesPersonValue = (EditText) view.findViewById(R.id.salesPersonValue);

		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		createdDateValue = (TextView) view.findViewById(R.id.registration_txt_crtDateValue);
		updatedDateValue = (TextView) view.findViewById(R.id.registration_txt_updDateValue);
		layout_applicaion = (LinearLayout) view.findViewById(R.id.layout_applicaion);
		ll_used_as_spinner = (LinearLayout) view.findViewById(R.id.ll_used_as_spinner);
		layoutFleet = (LinearLayout) view.findViewById(R.id.layoutFleet);
		reg_industry_layout = (LinearLayout) view.findViewById(R.id.reg_industry_layout);
		reg_updDate_layout = (LinearLayout) view.findViewById(R.id.reg_updDate_layout);
		reg_crtDate_layout = (LinearLayout) view.findViewById(R.id.reg_crtDate_layout);
		reg_reference_no_layout = (LinearLayout) view.findViewById(R.id.reg_reference_no_layout);
		salesPerson_layout = (LinearLayout) view.findViewById(R.id.salesPerson_layout);
		ll_email = (LinearLayout) view.findViewById(R.id.ll_email);
		emailField = (TextView) view.findViewById(R.id.emailField);
		emailValue = (EditText) view.findViewById(R.id.emailValue);
		emailValueSearchIcon = (TextView) view.findViewById(R.id.emailValueSearchIcon);
		emailValueSearchIcon.setTypeface(typeFace);
	}

	private void setUpSectionHeader(View view) {

		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		ll_section_mainlayout = (LinearLayout) view
				.findViewById(R.id.ll_section_mainlayout);

		LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared section header layout is inflated without a parent and then added to this
		// page's container.
		View llSectionLayout  = inflater.inflate(R.layout.registration_section_layout, null);

		// Adding it before the lookups lets the view.findViewById calls for the dot indicators
		// below search the inserted header as well as the page.
		ll_section_mainlayout.addView(llSectionLayout);

		ll_section_header = (LinearLayout) llSectionLayout.findViewById(R.id.ll_section_header);

		leftArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		// circle indicator1
		circle_Indicator1 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);

		// circle indicator2
		circle_Indicator2 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);

		// circle indicator3
		circle_Indicator3 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);

		// circle indicator4
		circle_Indicator4 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);

		// circle indicator5
		circle_Indicator5 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);

		txt_reg_section_page_indicator = (TextView) llSectionLayout
				.findViewById(R.id.txt_reg_section_page_indicator);

		ProdInfoHeaderTxt = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_header);

		// The header shows the localized page title, and the indicator shows the screen number
		// from the same section object.
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

		// Left saves this page before going to the previous screen code; the right arrow goes to
		// the next code without calling saveRegistrationData first.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRegistrationData();
				RegistrationActionHandler.getInstance()
				.goToFragment(
						sectionHeader.getLeftScreenCode(),
						false);

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance()
				.goToFragment(
						sectionHeader.getRightScreenCode(),
						false);
			}
		});

		// Needs ProdInfoHeaderTxt, so it must stay after that view is found.
		settingSectionHeaderSpinner(view);

	}

	private void prePopulateData(View view) {
		// Today's date goes in first as the created date; setRegistrationData later replaces it
		// with the stored date for records that have an id.
		setCurrentDate();
		// Each call builds its code and name arrays from the local catalog database and sets its
		// spinner adapter, catching its own exceptions, so one missing catalog does not stop the
		// others.
		setRegistrationApplicationTypeSpinnerValues();
		setRegistrationIndustryTypeSpinnerValues();
		setDealerFleetTypeSpinnerValues();
		setUsedAsSpinnerValues();
		// Hiding the used-as row pairs with saveRegistrationData, which checks the same feature
		// and then skips copying the used-as code.
		if ( AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_DISABLE_USED_AS_SPINNER")) {
			ll_used_as_spinner.setVisibility(View.GONE);
		}
		// The date values are greyed as read-only; applyBranding can recolour them later.
		createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));

		// Unlike setUpActionBar, this splits only between the copy and new activities, so related
		// modes call the new activity's method.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance()
			.setActionBarSpinnerVisibility();
		} else {
			RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
		}

	}

	private void rearrangeDataBasedOnFlags() {
		// The save button is first shown or hidden by the plain save permission.
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_SAVE", null,
				null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			btnSaveForm.setVisibility(View.GONE);
		}
		// The status comes from the intent's regViewBundle if present, but a status code on the
		// loaded registration takes precedence; a bundle status of Pending with a registration
		// status of Registered checks Registered.
		String record_status = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			record_status = bundle.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}

		// When a status is known, the status-qualified permission alone decides the button and
		// replaces the first result.
		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"REGISTRATION_SAVE",
					"REGISTRATION_SAVE_STATUS",
					record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}
		
		// Feature flags then hide rows: the application row when its hide feature is on, and the
		// fleet row unless the fleet client feature is on.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_ADDINFO_APP_HIDE")){
			layout_applicaion.setVisibility(View.GONE);
		}
		if (!(AccessControlManager.getInstance().isFeatureIncluded(
				RegistrationSpecs.getInstance().getActivityInstance(),
				"FEATURE_TRIMBLE_CLIENT")))
			layoutFleet.setVisibility(View.GONE);
	}

	/**
	 * Disable the Hint which will we be shown on click.
	 */

	private void disableEditTextHint() {
		// Delegates to the host activity for both text fields; related modes go to the new
		// activity, as in prePopulateData.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(referenceNumber);
			RegistrationCopyActivity.getInstance().disableEditTextHint(salesPersonValue);

		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(referenceNumber);
			RegistrationNewActivity.getInstance().disableEditTextHint(salesPersonValue);
		}

	}

	/**
	 * It gives current date
	 */
	protected void setCurrentDate() {
		// Formats the current clock time with the locale format from DateFormatManager; the text
		// is only displayed and is not written to the registration.
		SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance);
		String date = sdf.format(System.currentTimeMillis());
		createdDateValue.setText(date);
	}

	/**
	 * This Method used to set the spinner in Section Header
	 */
	private void settingSectionHeaderSpinner(View view) {
		// Tapping the header text opens this dropdown, which lists the group's summary items.
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_section_dropdown);

		ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		
		// actionBarInfo must be non-null here; its summary items are both the adapter data and the
		// source of the codes read in onItemSelected.
		RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());

		tv_spinner.setAdapter(adapterSpinner);
		// Registered with ActionBarSpinner's own listener method; each selected item that has a
		// non-null code is passed to goToFragment.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (actionBarInfo.getSummeryItems()!=null &&actionBarInfo.getSummeryItems().get(position) != null&& actionBarInfo.getSummeryItems().get(position).getCode() != null) {

					RegistrationActionHandler.getInstance()
					.goToFragment(
							actionBarInfo.getSummeryItems().get(position).getCode(),
							false);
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
		// Each time the page comes to the front it records itself as the current fragment with
		// NavigationHandler.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	private void setRegistrationApplicationTypeSpinnerValues() {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			List<CatalogItem> catalogListFromDB = LocalizationHelper
					.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance()
							.getActivityInstance(),
							"RegistrationApplicationType");

			// Only the first catalog returned is used. If the list is null or empty,
			// catalogEntryCaches stays null, the size call below throws, the catch prints the
			// trace, and the arrays and adapter stay unchanged.
			if (catalogListFromDB != null) {
				if (catalogListFromDB.size() != 0) {
					catalogEntryCaches = catalogListFromDB.get(0)
							.getCatalogEntryCaches();
				}
			}

			// One extra slot holds the blank entry at index 0; entry i is stored at i+1, so three
			// entries give arrays of length 4.
			registrationApplicationTypeCodes = new String[catalogEntryCaches
			                                              .size() + 1];
			registrationApplicationTypeNames = new String[catalogEntryCaches
			                                              .size() + 1];
			registrationApplicationTypeCodes[0] = "";
			registrationApplicationTypeNames[0] = "";
			for (int index = 0; index < catalogEntryCaches.size(); index++) {
				registrationApplicationTypeCodes[index + 1] = catalogEntryCaches
						.get(index).getEntryCode();
				registrationApplicationTypeNames[index + 1] = catalogEntryCaches
						.get(index).getEntryName();
			}
			setAdapterForRegistrationApplicationType();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setAdapterForRegistrationApplicationType() {
		try {
			// Falls back to a single blank name so the adapter always has an item. The code array
			// is not touched, so after this fallback the codes can be null while names holds one
			// entry; saveRegistrationData checks the codes for null.
			if (registrationApplicationTypeNames == null
					|| registrationApplicationTypeNames.length == 0) {

				registrationApplicationTypeNames = new String[1];
				registrationApplicationTypeNames[0] = "";
			}
			// The adapter wraps the names array itself, so a spinner position is also the index
			// into the parallel code array.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					registrationApplicationTypeNames);
			

			applicationTypesSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setRegistrationIndustryTypeSpinnerValues() {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			List<CatalogItem> catalogListFromDB = LocalizationHelper
					.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance()
							.getActivityInstance(), "ProductIndustry");

			// Same pattern as the application type, using the ProductIndustry catalog; the server
			// path in handleCatalogSuccess fills the same arrays from the RegistrationIndustryType
			// catalog instead.
			if (catalogListFromDB != null) {
				if (catalogListFromDB.size() != 0) {
					catalogEntryCaches = catalogListFromDB.get(0)
							.getCatalogEntryCaches();
				}
			}

			registrationIndustryTypeCodes = new String[catalogEntryCaches
			                                           .size() + 1];
			registrationIndustryTypeNames = new String[catalogEntryCaches
			                                           .size() + 1];
			registrationIndustryTypeCodes[0] = "";
			registrationIndustryTypeNames[0] = "";
			for (int index = 0; index < catalogEntryCaches.size(); index++) {
				registrationIndustryTypeCodes[index + 1] = catalogEntryCaches
						.get(index).getEntryCode();
				registrationIndustryTypeNames[index + 1] = catalogEntryCaches
						.get(index).getEntryName();
			}
			setAdapterForIndustryType();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setDealerFleetTypeSpinnerValues() {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			// Reads RegistrationApplicationType, the same catalog as the application spinner, so
			// the two spinners list the same entries.
			List<CatalogItem> catalogListFromDB = LocalizationHelper
					.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance()
							.getActivityInstance(),
							"RegistrationApplicationType");

			if (catalogListFromDB != null) {
				if (catalogListFromDB.size() != 0) {
					catalogEntryCaches = catalogListFromDB.get(0)
							.getCatalogEntryCaches();
				}
			}

			registrationFleetTypeNames = new String[catalogEntryCaches
			                                        .size() + 1];
			registrationFleetTypeCodes = new String[catalogEntryCaches
			                                        .size() + 1];
			registrationFleetTypeCodes[0] = "";
			registrationFleetTypeNames[0] = "";
			for (int index = 0; index < catalogEntryCaches.size(); index++) {
				registrationFleetTypeCodes[index + 1] = catalogEntryCaches
						.get(index).getEntryCode();
				registrationFleetTypeNames[index + 1] = catalogEntryCaches
						.get(index).getEntryName();
			}
			setAdapterForFleetType();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setUsedAsSpinnerValues() {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			List<CatalogItem> catalogListFromDB = LocalizationHelper
					.getInstance().datasource
					.getCatalogs(RegistrationSpecs.getInstance()
							.getActivityInstance(),
							"ProductUsedAs");

			// Same blank-first pattern, using the ProductUsedAs catalog.
			if (catalogListFromDB != null) {
				if (catalogListFromDB.size() != 0) {
					catalogEntryCaches = catalogListFromDB.get(0)
							.getCatalogEntryCaches();
				}
			}

			registrationUsedAsNames = new String[catalogEntryCaches
			                                       .size() + 1];
			
			registrationUsedAsCodes = new String[catalogEntryCaches
			                                        .size() + 1];
			registrationUsedAsCodes[0] = "";
			registrationUsedAsNames[0] = "";
			for (int index = 0; index < catalogEntryCaches.size(); index++) {
				registrationUsedAsCodes[index + 1] = catalogEntryCaches
						.get(index).getEntryCode();
				registrationUsedAsNames[index + 1] = catalogEntryCaches
						.get(index).getEntryName();
				
			}
			setAdapterForUsedAs();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setAdapterForFleetType() {
		try {
			if (registrationFleetTypeNames == null
					|| registrationFleetTypeNames.length == 0) {

				registrationFleetTypeNames = new String[1];
				registrationFleetTypeNames[0] = "";
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					registrationFleetTypeNames);
			fleetTypesSpinner.setAdapter(adapter);
			// Preselects position 1, the first real catalog entry rather than the blank;
			// setRegistrationData may move it to the stored code afterwards.
			fleetTypesSpinner.setSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void setAdapterForUsedAs() {
		try {
			if (registrationUsedAsNames == null
					|| registrationUsedAsNames.length == 0) {

				registrationUsedAsNames = new String[1];
				registrationUsedAsNames[0] = "";
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					registrationUsedAsNames);
			used_as_TypesSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setAdapterForIndustryType() {
		try {

			if (registrationIndustryTypeNames == null
					|| registrationIndustryTypeNames.length == 0) {

				registrationIndustryTypeNames = new String[1];
				registrationIndustryTypeNames[0] = "";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					registrationIndustryTypeNames);
			industryTypesSpinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void saveRegistrationData() {
		try {
			// Copies the page into the registration and does nothing when there is none.
			// Everything runs in one try, so an exception partway stops the remaining copies and
			// keeps those already made.
			if (productRegistration != null) {

				// Text fields are copied as typed, including empty strings.
				if (referenceNumber.getText() != null) {
					productRegistration.setRegistrationRef(referenceNumber
							.getText().toString());
				}

				if (salesPersonValue.getText() != null) {
					productRegistration.setSalesPerson(salesPersonValue
							.getText().toString());
				}

				// The spinner position indexes the parallel code array directly, so position 0
				// stores the blank code; for codes {"", "A", "B"} position 1 stores "A".
				if (applicationTypesSpinner.getSelectedItem() != null
						&& registrationApplicationTypeCodes != null) {
					productRegistration
					.setRegistrationApplication(registrationApplicationTypeCodes[applicationTypesSpinner
					                                                             .getSelectedItemPosition()]);
				}
				
				// Used-as is copied only when its spinner is not disabled by feature; this check
				// passes RegistrationNewActivity's instance as the context in every mode.
				if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationNewActivity.getInstance(),"REG_DISABLE_USED_AS_SPINNER")) { 					
					if (used_as_TypesSpinner.getSelectedItemPosition() >= 0 && registrationUsedAsCodes != null) {
						productRegistration
								.setUsedAs(registrationUsedAsCodes[used_as_TypesSpinner
										.getSelectedItemPosition()]);
					}	
				}
				
				// getSelectedItemPosition returns AdapterView.INVALID_POSITION (-1) when nothing
				// is selected, which the >= 0 test skips.
				if (industryTypesSpinner.getSelectedItemPosition() >= 0&& registrationIndustryTypeCodes != null) {
						productRegistration
						.setIndustry(registrationIndustryTypeCodes[industryTypesSpinner.getSelectedItemPosition()]);
				}

				// With the fleet client feature on, the fleet code overwrites the application code
				// set above, so the fleet choice ends up in that field.
				if (fleetTypesSpinner.getSelectedItem().toString() != null && registrationFleetTypeCodes != null) {
					if (AccessControlManager.getInstance()
							.isFeatureIncluded(
									RegistrationSpecs.getInstance().getActivityInstance(),
									"FEATURE_TRIMBLE_CLIENT")) {
						productRegistration
						.setRegistrationApplication(registrationFleetTypeCodes[fleetTypesSpinner
						                                                       .getSelectedItemPosition()]);
					}
				}

				productRegistration.setProductSerial(productRegistration
						.getProductSerial());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getCatalogs() {
		// The listener ignores start and progress. On completion it needs a response with items,
		// serializes those items back to JSON and routes on the meta status: SUCCESS in any letter
		// case goes to handleCatalogSuccess, anything else to handleCatalogFailure.
		AsyncTaskListener registrationTypesListner = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					String jsonString = gson.toJson(mizeResponse.getItems());
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						handleCatalogSuccess(jsonString);
					} else {
						handleCatalogFailure(jsonString);
					}
				}
			}
		};

		// Builds a request that lists two catalog names and serializes it into the
		// REGISTRATION_CATALOGS extra; setting the list after each add stores the same list object
		// both times.
		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

		List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();

		CatalogNames catalog = new CatalogNames();
		catalog.setCatalogName("RegistrationApplicationType");
		catalogNames.add(catalog);
		catalogNamesArray.setCatalogNames(catalogNames);

		CatalogNames catalog1 = new CatalogNames();
		catalog1.setCatalogName("RegistrationIndustryType");
		catalogNames.add(catalog1);
		catalogNamesArray.setCatalogNames(catalogNames);

		String jsonobj = new Gson().toJson(catalogNamesArray);
		Bundle bundle = new Bundle();
		bundle.putString("REGISTRATION_CATALOGS", jsonobj);

		// The post runs on AsyncTaskManager's thread pool only when a connection is available;
		// otherwise an info dialog with the network message is shown and nothing is fetched.
		if (ConnectionManager.getInstance().isInternetAvailable(
				RegistrationSpecs.getInstance().getActivityInstance())) {
			new RegistrationCatalogsAsyncTaskPost(getActivity(), bundle,
					registrationTypesListner).executeOnExecutor(
							AsyncTaskManager.THREAD_POOL, new Void[0]);
		} else {

			CommonUtilities.getInstance().showDialog(
					RegistrationSpecs.getInstance().activityInstance, null,
							RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.REGISTRATION_INFO),
							RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.Label_netWorkMsg),
							RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.REGISTRATION_OK));
		}

	}

	/**
	 * Parses the text as Meta and shows the short description of the first app message; a parse
	 * error or a missing message list ends in the catch blocks and no dialog appears.
	 */
	private void handleCatalogFailure(String jsonString) {
		try {
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			if ((meta != null) && (meta.getAppMessages().size() > 0)) {

				CommonUtilities.getInstance().showDialog(
						RegistrationSpecs.getInstance().activityInstance, null,
								RegistrationSpecs.getInstance().activityInstance
								.getString(R.string.REGISTRATION_INFO),
								meta.getAppMessages().get(0).getShortDesc(),
								RegistrationSpecs.getInstance().activityInstance
								.getString(R.string.REGISTRATION_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each catalog in the response rebuilds its spinner by name, and unknown names are ignored.
	 * setRegistrationData runs afterwards because a new adapter resets the spinner's selection, so
	 * the stored codes have to be matched against the new arrays.
	 */
	private void handleCatalogSuccess(String jsonString) {
		try {
			catalogItems = new Gson().fromJson(jsonString, CatalogItem[].class);
			if (catalogItems != null) {
				for (int item = 0; item < catalogItems.length; item++) {
					switch (catalogItems[item].getCatalogName()) {
					case "RegistrationApplicationType":
						setAdapterForRegistrationApplicationTypes(catalogItems[item]
								.getCatalogEntryCaches());
						break;

					case "RegistrationIndustryType":
						setAdapterForRegistrationIndustryTypes(catalogItems[item]
								.getCatalogEntryCaches());
						break;
					}
				}
			}

			setRegistrationData();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setRegistrationData() {
		try {
			if (productRegistration != null) {
				// Each stored code is compared case-insensitively with the codes from index 1
				// upward, and the first match selects that position; a blank or unknown code
				// leaves the spinner where it was. For codes {"", "A", "B"} a stored "b" selects
				// position 2.
				if (productRegistration.getIndustry() != null
						&& registrationIndustryTypeCodes != null
						&& registrationIndustryTypeCodes.length > 0) {
					for (int index = 1; index < registrationIndustryTypeCodes.length; index++) {
						if (productRegistration.getIndustry()
								.equalsIgnoreCase(registrationIndustryTypeCodes[index])) {
							industryTypesSpinner.setSelection(index);
							break;
						}
					}
				}
				
				// Used-as is restored the same way, and saveRegistrationData reads it back through
				// getSelectedItemPosition.
				if (productRegistration.getUsedAS() != null && registrationUsedAsCodes != null&& registrationUsedAsCodes.length > 0) {
					for (int index = 1; index < registrationUsedAsCodes.length; index++) {
						if (productRegistration.getUsedAS()
								.equalsIgnoreCase(registrationUsedAsCodes[index])) {
							used_as_TypesSpinner.setSelection(index);
							break;
						}
					}
				}

				// The application field is also matched against the fleet codes, because
				// saveRegistrationData may have stored a fleet code there.
				if (productRegistration.getRegistrationApplication() != null && registrationFleetTypeCodes != null && registrationFleetTypeCodes.length > 0) {
					for (int index = 1; index < registrationFleetTypeCodes.length; index++) {
						if (productRegistration.getRegistrationApplication()
								.equalsIgnoreCase(registrationFleetTypeCodes[index])) {
							fleetTypesSpinner.setSelection(index);
							break;
						}
					}
				}

				// Reference and sales person are written only when stored; a null keeps whatever
				// the field already holds.
				if (productRegistration.getRegistrationRef() != null) {
					referenceNumber.setText(productRegistration
							.getRegistrationRef());
				}

				if (productRegistration.getSalesPerson() != null) {
					salesPersonValue.setText(productRegistration
							.getSalesPerson());
				}

				if (productRegistration.getRegistrationApplication() != null
						&& registrationApplicationTypeCodes != null
						&& registrationApplicationTypeCodes.length > 0) {

					for (int index = 1; index < registrationApplicationTypeCodes.length; index++) {

						if (productRegistration
								.getRegistrationApplication()
								.equalsIgnoreCase(
										registrationApplicationTypeCodes[index])) {
							applicationTypesSpinner.setSelection(index);
							break;

						}

					}
				}

				// A null email clears the field instead of keeping earlier text.
				emailValue
				.setText((productRegistration.getEmail() != null) ? productRegistration
				.getEmail() : "");
			}

			// The stored created date is shown only for a record with a positive id; a record
			// without one shows today's date again.
			if (productRegistration != null
					&& productRegistration.getCreatedDate() != null) {
				if (productRegistration.getId() != null
						&& productRegistration.getId() > 0) {
					createdDateValue.setText(productRegistration
							.getCreatedDate());
				} else {
					setCurrentDate();
				}
			}

			if (productRegistration.getUpdatedDate() != null) {
				updatedDateValue.setText(productRegistration.getUpdatedDate());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null list leaves the existing arrays and adapter alone. Unlike the database path, this
	 * adapter uses the medium simple spinner item layout.
	 */
	private void setAdapterForRegistrationApplicationTypes(
			List<CatalogEntryCaches> entryCaches) {
		if (entryCaches != null) {
			try {
				registrationApplicationTypeCodes = new String[entryCaches
				                                              .size() + 1];
				registrationApplicationTypeNames = new String[entryCaches
				                                              .size() + 1];
				registrationApplicationTypeCodes[0] = "";
				registrationApplicationTypeNames[0] = "";

				for (int index = 0; index < entryCaches.size(); index++) {
					registrationApplicationTypeCodes[index + 1] = entryCaches
							.get(index).getEntryCode();
					registrationApplicationTypeNames[index + 1] = entryCaches
							.get(index).getEntryName();
				}

				if (registrationApplicationTypeNames == null
						|| registrationApplicationTypeNames.length == 0) {
					registrationApplicationTypeNames = new String[1];
					registrationApplicationTypeNames[0] = "";
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						R.layout.registration_simple_spinner_item_medium,
						registrationApplicationTypeNames);
				applicationTypesSpinner.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same steps as the application-type version, for the industry arrays and spinner.
	 */
	private void setAdapterForRegistrationIndustryTypes(
			List<CatalogEntryCaches> entryCaches) {
		if (entryCaches != null) {
			try {
				registrationIndustryTypeCodes = new String[entryCaches.size() + 1];
				registrationIndustryTypeNames = new String[entryCaches.size() + 1];
				registrationIndustryTypeCodes[0] = "";
				registrationIndustryTypeNames[0] = "";

				for (int index = 0; index < entryCaches.size(); index++) {
					registrationIndustryTypeCodes[index + 1] = entryCaches
							.get(index).getEntryCode();
					registrationIndustryTypeNames[index + 1] = entryCaches
							.get(index).getEntryName();
				}

				if (registrationIndustryTypeNames == null
						|| registrationIndustryTypeNames.length == 0) {
					registrationIndustryTypeNames = new String[1];
					registrationIndustryTypeNames[0] = "";
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						R.layout.registration_simple_spinner_item_medium,
						registrationIndustryTypeNames);
				industryTypesSpinner.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause means the registration holds this page's values whenever it stops being
		// in front; the keyboard is hidden as the page leaves.
		saveRegistrationData();
		CommonUtilities.getInstance();
		CommonUtilities.hideSoftKeyboard(getActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Returns true for a handled item. Delete, email, PDF and copy act only on a record with
		// an id, but still report the item as handled when the id is missing. Stolen, replace and
		// transfer need only a registration and return false without one, as do unknown items.
		boolean isMenuItemSelected = true;
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
		} else if (item.getItemId() == R.id.register_delete) {
			if (productRegistration != null
					&& productRegistration.getId()!=null) {
				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance()
				.confirmDelete(id);
			}
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null
					&& productRegistration.getId()!=null) {
				RegistrationActionHandler.getInstance().openNewEmail(
						productRegistration);
			}
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null
					&& productRegistration.getId()!=null) {
				// The PDF request names the record id, the entity type ProductRegistration and the
				// generate service path, and runs on AsyncTask's default executor.
				Bundle bundle = new Bundle();
				bundle.putString("entityId",
						String.valueOf(productRegistration.getId()));
				bundle.putString("entityType", "ProductRegistration");
				bundle.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance()
						.getActivityInstance(), bundle)
				.execute(new Void[0]);
			}
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
		} else if (item.getItemId() == R.id.register_stolen) {
			if (productRegistration != null) {

				RegistrationActionHandler.getInstance()
				.changeStatusToStolen(productRegistration);
			} else {
				isMenuItemSelected = false;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {

				RegistrationActionHandler.getInstance()
				.changeStatusToReplace(productRegistration);
			} else {
				isMenuItemSelected = false;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {

				RegistrationActionHandler.getInstance()
				.changeStatusToTransfer(productRegistration);
			} else {
				isMenuItemSelected = false;
			}
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null
					&& productRegistration.getId()!=null) {
				String id = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance()
				.openInCopyMode(id);
			}
		} else {
			isMenuItemSelected = false;
		}
		return isMenuItemSelected;
	}

	/**
	 * Copies the page first so validation and saving both see current values; nothing is saved
	 * when client-side validation fails.
	 */
	private void saveRegistrationForm() {
		saveRegistrationData();

		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess())

			RegistrationActionHandler.getInstance().saveData(
					productRegistration);
	}

	/**
	 * Same copy-then-validate order, ending in submitData.
	 */
	private void submitRegistrationForm() {
		saveRegistrationData();

		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess())
			RegistrationActionHandler.getInstance().submitData(
					productRegistration);

	}

	/**
	 * Same copy-then-validate order, ending in registerData.
	 */
	private void registerRegistrationForm() {
		saveRegistrationData();

		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess())
			RegistrationActionHandler.getInstance().registerData(
					productRegistration);

	}

	private void checkForEditMode(View v) {
		// Locking applies only in edit mode or on a new form. A Registered status locks fields by
		// user type, Pending or Deleted locks a fixed set, and any other status leaves the fields
		// editable. The local registration here comes from the same singleton call as the field.
		if (RegistrationConstants.IS_IN_EDIT_MODE
				|| RegistrationConstants.IS_IT_NEW_FORM) {
			// these fields should not be editable
			// reference
			// application
			// industry
			ProductRegistration productRegistration = ProductRegistrationDetails
					.getInstance().getProductRegistration();
			if (productRegistration != null
					&& productRegistration.getStatusCode() != null) {
				if (productRegistration.getStatusCode()
						.equalsIgnoreCase("Registered")) {
					handleFieldsInRegisteredMode(v);
				} else if (productRegistration.getStatusCode().equalsIgnoreCase(
						"Pending")
						|| productRegistration.getStatusCode()
						.equalsIgnoreCase("Deleted")) {
					handleFieldsInPendingMode(v);
				}
			}
		}
	}

	private void handleFieldsInPendingMode(View v) {
		// The save button is hidden, then shown again only if the status-qualified save permission
		// allows this status.
		btnSaveForm.setVisibility(View.GONE);
		String record_status = null;
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance()
				.getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance()
					.getProductRegistration().getStatusCode();
		}

		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"REGISTRATION_SAVE",
					"REGISTRATION_SAVE_STATUS",
					record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}

		// Reference, application, industry, fleet and used-as are locked. The dropdown icons are
		// made INVISIBLE so their rows keep their space, except the used-as icon, which is GONE.
		// Sales person and email stay editable.
		referenceNumber.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		referenceNumber.setEnabled(false);
		applicationTypesSpinner.setEnabled(false);
		applicationTypeSpinnerIcon.setVisibility(View.INVISIBLE);
		industryTypesSpinner.setEnabled(false);
		industryTypesSpinnerIcon.setVisibility(View.INVISIBLE);
		createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		fleetTypesSpinner.setEnabled(false);
		fleetTypesSpinnerIcon.setVisibility(View.INVISIBLE);
		used_as_TypesSpinner.setEnabled(false);
		used_as_TypesSpinnerIcon.setVisibility(View.GONE);
	}

	private void handleFieldsInRegisteredMode(View v) {
		// Used-as is locked in every registered case, before any permission check.
		used_as_TypesSpinner.setEnabled(false);
		used_as_TypesSpinnerIcon.setEnabled(false);
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(
				RegistrationSpecs.getInstance().getActivityInstance());
		// Without edit-registered permission everything is locked. With it, a company user, judged
		// by their own type code or their business entity's, gets the full lock and then the
		// reference and industry fields back. A dealer gets them back only when the business
		// entity code matches the serial's responsible entity code, case-insensitively; otherwise
		// the full lock stays.
		if (AccessControlManager.getInstance().isAccessAllowed(
				RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_EDIT_REGISTERED",
				null, null)) {

			if ((userSessionInfo != null
					&& userSessionInfo.getTypeCode() != null && userSessionInfo
					.getTypeCode().equalsIgnoreCase("company"))
					|| (userSessionInfo != null
					&& userSessionInfo.getBusinessEntity() != null
					&& userSessionInfo.getBusinessEntity()
					.getTypeCode() != null && userSessionInfo
					.getBusinessEntity().getTypeCode()
					.equalsIgnoreCase("company"))) {
				// Re-enabling restores only the enabled state and the industry icon; the grey text
				// colour that fieldsInRegisteredMode set on the reference field stays.
				fieldsInRegisteredMode();
				referenceNumber.setEnabled(true);
				industryTypesSpinner.setEnabled(true);
				industryTypesSpinnerIcon.setVisibility(View.VISIBLE);
			} else if (((userSessionInfo != null
					&& userSessionInfo.getTypeCode() != null && userSessionInfo
					.getTypeCode().equalsIgnoreCase("dealer")) || (userSessionInfo != null
					&& userSessionInfo.getBusinessEntity() != null
					&& userSessionInfo.getBusinessEntity()
					.getTypeCode() != null && userSessionInfo
					.getBusinessEntity().getTypeCode()
					.equalsIgnoreCase("dealer")))
					&& (productRegistration != null
					&& productRegistration.getProductSerial() != null
					&& productRegistration.getProductSerial()
					.getResponsibleBECode() != null
					&& userSessionInfo != null
					&& userSessionInfo.getBusinessEntity() != null && userSessionInfo
					.getBusinessEntity().getCode() != null)) {
				// Reached only when every dealer code above is present. A user who is neither
				// company nor dealer, or a dealer missing one of those codes, falls through both
				// branches and gets no lock beyond used-as.
				if (userSessionInfo.getBusinessEntity().getCode()
						.equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {
					fieldsInRegisteredMode();
					referenceNumber.setEnabled(true);
					industryTypesSpinner.setEnabled(true);
					industryTypesSpinnerIcon.setVisibility(View.VISIBLE);
				} else {
					fieldsInRegisteredMode();
				}
			}
		} else {
			fieldsInRegisteredMode();
		}

	}

	/**
	 * Applies the same lock as pending mode to reference, application, industry and fleet, and
	 * also disables email; it does not touch the used-as spinner or the save button.
	 */
	private void fieldsInRegisteredMode() {
		referenceNumber.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		referenceNumber.setEnabled(false);
		applicationTypesSpinner.setEnabled(false);
		applicationTypeSpinnerIcon.setVisibility(View.INVISIBLE);
		industryTypesSpinner.setEnabled(false);
		industryTypesSpinnerIcon.setVisibility(View.INVISIBLE);
		createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		fleetTypesSpinner.setEnabled(false);
		fleetTypesSpinnerIcon.setVisibility(View.INVISIBLE);
		disableEmailEditField();
	}

	/**
	 * It disables the email edit field
	 */
	private void disableEmailEditField() {
		// Clears the hint set by the edit permission, stops typing, hides the lookup icon and
		// greys the text.
		emailValue.setHint("");
		emailValue.setEnabled(false);
        emailValueSearchIcon.setVisibility(View.GONE);
        emailValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));		
	}

	/**
	 * This Method used set the Brand Object and if condition to avoid the null
	 * pointer exception
	 */
	private void initBrandPropertiesObject() {
		// Looked up by fully qualified class name and cast; the empty fallback gives applyBranding
		// a non-null object to read.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	/**
	 * This Method used to apply branding to the text
	 * 
	 */
	public void applyBranding(View v) {
		// A property is applied only when it is non-null and not empty, so an unset property
		// leaves the layout's own style. Colour values must be strings Color.parseColor accepts,
		// such as #RRGGBB, and sizes must parse as floats, which setTextSize reads as scaled
		// pixels.
		if (mzRegistrationBrandProps != null) {

			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals(
							"")) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}

			// Both arrows share one colour property and one size property, while each arrow has
			// its own icon property.
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals(
							"")) {
				leftArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals(
							"")) {
				leftArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals(
							"")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}

			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals(
							"")) {
				rightArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals(
							"")) {
				rightArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));
			}

			// The header takes its colour from the product-information property but its size from
			// the new-information property.
			if (mzRegistrationBrandProps
					.getProductInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps
					.getProductInformationHeaderTextColor()
					.equals("")) {

				ProdInfoHeaderTxt
				.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getProductInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps
					.getNewInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps
					.getNewInformationHeaderTextSize().equals("")) {

				ProdInfoHeaderTxt
				.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInformationHeaderTextSize()));
			}

			// Labels are looked up from the page view passed in and are not kept as fields.
			TextView mandatoryFieldText = (TextView) v
					.findViewById(R.id.registration_txt_mandatory_field);
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextColor()
					.equals("")) {
				mandatoryFieldText
				.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getMandatoryFieldTextColor()));
			}

			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize()
					.equals("")) {
				mandatoryFieldText
				.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getMandatoryFieldTextSize()));
			}

			TextView referenceNoText = (TextView) v
					.findViewById(R.id.registration_txt_reference_no);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				referenceNoText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				referenceNoText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}

			// Value fields take the value colour, while labels take the label colour and size.
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor()
					.equals("")) {
				referenceNumber.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelValueTextColor()));
			}

			TextView salesPersonText = (TextView) v
					.findViewById(R.id.registration_txt_sales_person);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				salesPersonText
				.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				salesPersonText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor()
					.equals("")) {
				salesPersonValue.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelValueTextColor()));
			}

			TextView applicationText = (TextView) v
					.findViewById(R.id.registration_txt_application);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				applicationText
				.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				applicationText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}

			TextView industryText = (TextView) v
					.findViewById(R.id.registration_txt_industry);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				industryText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				industryText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}
			
			TextView registration_txt_dealerfleet = (TextView) v
					.findViewById(R.id.registration_txt_dealerfleet);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				registration_txt_dealerfleet.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				registration_txt_dealerfleet.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}

			TextView createdDateTxt = (TextView) v
					.findViewById(R.id.registration_txt_crtDate);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				createdDateTxt.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				createdDateTxt.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}

			TextView updatedDateTxt = (TextView) v
					.findViewById(R.id.registration_txt_updDate);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
					.equals("")) {
				updatedDateTxt.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
					.equals("")) {
				updatedDateTxt.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			}

			TextView updatedDateValueText = (TextView) v
					.findViewById(R.id.registration_txt_updDateValue);

			// Date values use the separate info value colour and size. This can override the grey
			// set in prePopulateData, and the status locking that runs after branding greys them
			// again.
			if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextColor()
					.equals("")) {
				updatedDateValueText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));
			}
			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextSize()
					.equals("")) {
				updatedDateValueText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
			}

			TextView createdDateValueText = (TextView) v
					.findViewById(R.id.registration_txt_crtDateValue);
			if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextColor()
					.equals("")) {
				createdDateValueText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInfoLabelValueTextColor()));

			}
			if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelValueTextSize()
					.equals("")) {
				createdDateValueText.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInfoLabelValueTextSize()));
			}

			// Only the industry dropdown icon is branded; the other spinner icons keep the plain
			// font glyph.
			if (mzRegistrationBrandProps.getDropdownFontImgName() != null
					&& !mzRegistrationBrandProps.getDropdownFontImgName()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(
						industryTypesSpinnerIcon,
						mzRegistrationBrandProps.getDropdownFontImgName());
			}
			if (mzRegistrationBrandProps.getFontImgColor() != null
					&& !mzRegistrationBrandProps.getFontImgColor().equals("")) {
				industryTypesSpinnerIcon.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getFontImgColor()));

			}
			if (mzRegistrationBrandProps.getFontImgSize() != null
					&& !mzRegistrationBrandProps.getFontImgSize().equals("")) {
				industryTypesSpinnerIcon.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps.getFontImgSize()));

			}

			// All five dots get the same icon and size; dot 3 alone takes the highlight colour and
			// the rest take the normal dot colour.
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator1
				.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColor()));

			}

			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator1.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator2
				.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColor()));

			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator2.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")) {
				circle_Indicator3
				.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColorHighlite()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator3.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator4
				.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColor()));

			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator4.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage()
					.equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5,
						mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator5
				.setTextColor(Color.parseColor(mzRegistrationBrandProps
						.getDotsFontImageColor()));

			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator5.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}
			/*
			 * brand button text color and text size
			 */
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
				btnSaveForm.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getRegButtonTextColor()));
			}

			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				btnSaveForm.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getRegButtonTextSize()));
			}
		}
		
		// The button colour is applied whether or not any brand property was set.
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
		
	}

	/**
	 * Display the mobile Locale Labels
	 */
	public void displayLocaleLabels(View v) {

		// Each label's resource string is used as a key into LocalizationHelper's display values;
		// a label is replaced only when a value exists, otherwise it keeps the layout's text.
		TextView referenceNoText = (TextView) v
				.findViewById(R.id.registration_txt_reference_no);

		TextView salesPersonText = (TextView) v
				.findViewById(R.id.registration_txt_sales_person);

		TextView applicationText = (TextView) v
				.findViewById(R.id.registration_txt_application);

		TextView industryText = (TextView) v
				.findViewById(R.id.registration_txt_industry);
		
		TextView requiredText = (TextView) v
				.findViewById(R.id.registration_txt_mandatory_field);

		TextView createdDateTxt = (TextView) v
				.findViewById(R.id.registration_txt_crtDate);

		TextView updatedDateTxt = (TextView) v
				.findViewById(R.id.registration_txt_updDate);
		
		TextView registration_txt_dealerfleet = (TextView) v
				.findViewById(R.id.registration_txt_dealerfleet);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
			btnSaveForm
			.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
							.getString(
									R.string.REGISTRATION_LABEL_SAVE)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
			requiredText
			.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
							.getString(
									R.string.REGISTRATION_LABEL_REQUIRED)));
		}
		
		

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null) {
			referenceNoText
			.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
							.getString(
									R.string.REGISTRATION_LABEL_REFERENCE_NO)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.REGISTRATION_LABEL_SALES_PERSON)) != null) {
			salesPersonText
			.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
							.getString(
									R.string.REGISTRATION_LABEL_SALES_PERSON)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.REGISTRATION_LABEL_APPLICATION)) != null) {
			applicationText
			.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources()
							.getString(
									R.string.REGISTRATION_LABEL_APPLICATION)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)) != null) {
			industryText.setText(LocalizationHelper
					.getInstance().getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_INDUSTRY)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)) != null) {
			createdDateTxt.setText(LocalizationHelper
					.getInstance().getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_CRT_DATE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)) != null) {
			updatedDateTxt.setText(LocalizationHelper
					.getInstance().getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_UPD_DATE)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_FLEET)) != null) {
			// The fleet label follows the same rule even when rearrangeDataBasedOnFlags has hidden
			// the fleet row.
			registration_txt_dealerfleet.setText(LocalizationHelper
					.getInstance().getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_FLEET)));
		}

	}

}
