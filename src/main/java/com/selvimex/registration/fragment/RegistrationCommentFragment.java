/*
 * Builds and drives the comments section of the product registration form on Android. onCreateView
 * inflates the layout, then sets up the action bar and section header, loads the shared
 * ProductRegistration, fills the external-comment list, applies access rules, branding and
 * localized labels, and finally applies the screen-data visibility rules. Typed comment text is
 * stored through RegistrationActionHandler.saveCommentTemporarly whenever the user leaves the
 * screen or saves, and onResume puts it back into the box. Save, submit, register, status changes,
 * copy, delete, email and PDF actions all go through RegistrationActionHandler. Mode flags in
 * RegistrationConstants are static and shared across screens, and they decide the action bar, the
 * spinner and whether the comment box can be edited.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.adapter.RegistrationNewCommentAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class RegistrationCommentFragment.
 */
public class RegistrationCommentFragment extends Fragment implements RegConstants{

	/** The ll_section_mainlayout. */
	private LinearLayout ll_section_mainlayout;
	
	/** The ll_section_header. */
	private LinearLayout ll_section_header;
	
	/** The comment_add_layout. */
	private LinearLayout comment_add_layout;
	
	/** The comment value. */
	private EditText commentValue;
	
	/** The btn save form. */
	private Button btnSaveForm;
	
	/** The tv spinner. */
	private ActionBarSpinner tv_spinner;
	
	/** The registration helper. */
	private RegistrationHelper registrationHelper;
	
	/** The action bar info. */
	private RegistrationSummeryItem actionBarInfo;
	
	/** The section header. */
	private RegistrationSummeryItem sectionHeader;
	
	/** The page indicator and the section dot indicators. */
	private TextView txt_reg_section_page_indicator,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
	
	/** The section header text. */
	private TextView ProdInfoHeaderTxt;
	
	/** The comments. */
	List<EntityComment> comments;
	
	/** The comments list view. */
	ListView commentsListView;
	
	/** The left arrow. */
	private TextView leftArrow;
	
	/** The right arrow. */
	private TextView rightArrow;
	
	/** The product registration. */
	ProductRegistration productRegistration;
	
	/** The register info header txt. */
	TextView tv_cc_home_section_name, registerInfoHeaderTxt;
	
	/** The external comment layout. */
	private LinearLayout externalCommentLayout;
	
	/** The hint text for the number of characters. */
	TextView text_hint_no_characters;
	
	/** The typeFace. */
	private Typeface typeFace;
	
	/** The external list. */
	List<EntityComment> externalList;
	
	/** The mz registration brand props. */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	  
	/** The registration form obj. */
	ProductRegistration registrationFormObj = new ProductRegistration();

	/**
	 * On create view.
	 * 
	 * @param inflater
	 *            the inflater
	 * @param container
	 *            the container
	 * @param savedInstanceState
	 *            the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated detached (attachToRoot false), and the fragment manager attaches it
		// to the container.
		View view = inflater.inflate(R.layout.registration_comment, container,
				false);

		// Creating an instance for Registration Helper Class
		registrationHelper = new RegistrationHelper();
		// This API Will give Section Header information in
		// RegistrationSummeryItem Object for Drop down & Left & Right Arrow data
		actionBarInfo = registrationHelper.getSectionHeaderObject(
				"registration_information_group", null);
		// actionBarInfo, read with a null sub-code, supplies the list behind the section spinner.
		// sectionHeader, read with the "comments" code, supplies this screen's title, its screen
		// number and the codes that the left and right arrows go to.
		sectionHeader = registrationHelper.getSectionHeaderObject(
				"registration_information_group", "comments");
		
		setUpActionBar();
		// Register the views
		intializeViews(view);
		// Method for setting Section header.
		setUpSectionHeader(view);

		// The registration comes from the ProductRegistrationDetails singleton that the other
		// registration screens share. prePopulateData and the later steps dereference it, so it
		// must be read before they run.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		// Enables onOptionsItemSelected, which routes save, submit, delete and the status actions.
		setHasOptionsMenu(true);

		prePopulateData();
		// Runs after prePopulateData and before checkForEditMode(view), because checkForEditMode
		// can hide the save button again for Pending, Stolen or Deleted records.
		rearrangeDataBasedOnFlags();
		// On click of save button the form will be saved.
		btnSaveForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The on-screen save button and the save menu item use the same path.
				saveRegistrationForm();
			}
		});
		// The branding properties must be loaded before applyBranding reads them. When the brand
		// manager returns null, a default object is used instead.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// This View overload applies status-based editing rules. It is a different method from the
		// no-argument checkForEditMode that onResume calls.
		checkForEditMode(view);
		commentsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View v, int position, long id) {
						// Rows map one-to-one onto externalList, because the adapter was built
						// from that list. A tap opens the description screen only when the tapped
						// external comment exists and has non-null text.
						if (externalList != null && externalList.size() > 0
								&& externalList.size() >= position
								&& externalList.get(position) != null
								&& externalList.get(position).getComments() != null) {
							Bundle b = new Bundle();
							b.putString("commentBy", externalList
									.get(position).getCreatedByUser());
							b.putString("commentDesc", externalList
									.get(position).getComments());
							b.putString("commentDate", externalList
									.get(position).getCreatedDate());
							// The type label is a fixed string, because this list only holds
							// comments whose type is "External".
							b.putString("comment_type", "External Comments");
							NavigationHandler.getInstance().navigateToFragment(
									RegistrationSpecs.getInstance()
											.getContainerID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									new RegistrationNewCommentDescriptionFragment(),
									b);
						}
					}
				});
		// Runs last, so the screen-data rules override the external-list visibility that
		// setAdapterForCommentsList may have set. Later, onResume can make that list visible again
		// in edit mode.
		showFieldsBasedOnScreenData();
		return view;
	}
	
	private void showFieldsBasedOnScreenData() {
		try {
			// Without screen-data JSON, the layouts keep whatever visibility the earlier steps
			// gave them. With it, both are hidden first and only the label codes listed for the
			// screen show them again.
			if (CXBranding.getInstance().getScreenDataJson() != null) {
				comment_add_layout.setVisibility(View.GONE);
				externalCommentLayout.setVisibility(View.GONE);
				JSONObject jsonObjectScreenData = new JSONObject(CXBranding
						.getInstance().getScreenDataJson());
				// With org.json, a missing "SB_Registration" key or "Screen_Comments" array throws
				// JSONException. The exception is caught below, so both layouts stay hidden in
				// that case.
				if (jsonObjectScreenData != null
						&& jsonObjectScreenData.getString("SB_Registration") != null) {
					JSONObject jsonObjectSBReg = new JSONObject(
							jsonObjectScreenData.getString("SB_Registration"));
					if (jsonObjectSBReg != null
							&& jsonObjectSBReg.getJSONArray("Screen_Comments") != null) {
						JSONArray jsonArrayPrdInfo = jsonObjectSBReg
								.getJSONArray("Screen_Comments");
						if (jsonArrayPrdInfo != null) {
							for (int count = 0; count < jsonArrayPrdInfo
									.length(); count++) {
								JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo
										.getJSONObject(count);
								if (jsonObjectCodeAndStatus != null
										&& jsonObjectCodeAndStatus
												.get("labelCode") != null) {
									String strLabelCode = jsonObjectCodeAndStatus
											.get("labelCode").toString();
									// Codes other than the two handled here are ignored. For
									// example, an array holding only {"labelCode":"EXTERNAL_CMNT"}
									// shows the external list and leaves the add-comment box
									// hidden.
									switch (strLabelCode) {
									case "ADD_CMNT":
										comment_add_layout
												.setVisibility(View.VISIBLE);
										// The box is shown in both branches. isFieldEditable,
										// given the activity, this field's JSON entry and the
										// registration, only decides whether the user can type in
										// it.
										if (RegistrationSpecs
												.getInstance()
												.isFieldEditable(
														RegistrationSpecs
																.getInstance()
																.getActivityInstance(),
														jsonObjectCodeAndStatus,
														productRegistration)) {
											commentValue.setEnabled(true);
											commentValue
													.setVisibility(View.VISIBLE);
										} else {
											commentValue.setEnabled(false);
											commentValue
													.setVisibility(View.VISIBLE);
										}
										break;
									case "EXTERNAL_CMNT":
										externalCommentLayout
												.setVisibility(View.VISIBLE);
										break;
									}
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
	 * Sets the up action bar.
	 */
	private void setUpActionBar() {
		// The title comes from the group header when it has summary items. Otherwise it falls back
		// to the comments section header. Both are resolved through LocalizationHelper using a
		// locale code and a default title.
		String actionBarTitle=null;
		if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
					actionBarInfo.getLocaleCodeForTitle(),
					actionBarInfo.getTitle());
		}else{
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
					sectionHeader.getLocaleCodeForTitle(),
					sectionHeader.getTitle());
		}
		// IS_RELATED_EDIT_EDIT_MODE check if it is for the Edit Screen related
		// edit option.
		if ((RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE
				|| RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM)) {
			// In the two "new" related modes, the spinner layout and its down-arrow icon are shown
			// and the up layout is hidden. The up-arrow icon is shown for all three related modes.
			if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
				RegistrationRelatedActivity.layout_spinner
						.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.text_down_spinner_img
						.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.layout_up_spinner
						.setVisibility(View.GONE);
			}
			RegistrationRelatedActivity.text_up_spinner_img
					.setVisibility(View.VISIBLE);
			// Set text to actionbar textview
			RegistrationRelatedActivity.text_actionbar_title
					.setText(R.string.registration);
			// Textview back arrow image
			RegistrationRelatedActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			// Calling a static function call to set data to
			// textview
			RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);
			// onclick of back arrow navigate to registration summary
			// screen.
			RegistrationRelatedActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// In related mode, back goes to the registration summary without
							// clearing the back stack, unlike the copy and new flows below.
							NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
							NavigationHandler.getInstance().navigateToFragment(
									RegistrationSpecs.getInstance()
											.getContainerID(),
									getFragmentManager(),
									getFragmentManager().beginTransaction(),
									registrationInfo);
						}
					});
			// onclick of spinner to navigate particular screen based on
			// screen name
			RegistrationRelatedActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap on the title area opens the action-bar spinner, so the whole
							// title works as the dropdown trigger.
							RegistrationRelatedActivity.spinnerDropdownActionbar
									.performClick();
						}
					});
		} else {
			/**
			 * This is for new Registration flow. Recall the activity to get the
			 * instance since the xml of the activity contains spinner of new
			 * registration
			 */
			if (RegistrationConstants.IS_IN_COPY_MODE) {
				// Copy mode uses RegistrationCopyActivity for the spinner, title and hint
				// handling, and in every other way mirrors the new-registration branch below.
				RegistrationCopyActivity.getInstance().setSpinnerVisibility();
				RegistrationCopyActivity.text_back_arrow_img
						.setText(R.string.icon_left_arrow);
				RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);
				RegistrationCopyActivity.text_back_arrow_img
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
								// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE
								// removes every back-stack entry before the summary is shown, so
								// going back from the summary does not return into the form
								// sections.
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
				RegistrationCopyActivity.getInstance().disableEditTextHint(
						commentValue);
			} else {
				RegistrationNewActivity.getInstance().setSpinnerVisibility();
				RegistrationNewActivity.text_back_arrow_img
						.setText(R.string.icon_left_arrow);
				RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
				RegistrationNewActivity.text_back_arrow_img
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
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
				RegistrationNewActivity.getInstance().disableEditTextHint(
						commentValue);
			}
		}
	}

	/**
	 * Intialize views.
	 * 
	 * @param view
	 *            the view
	 */
	private void intializeViews(View view) {
		// A fresh list each time the view is built, so setAdapterForCommentsList appends external
		// comments into an empty list rather than onto ones from an earlier view.
		externalList = new ArrayList<EntityComment>();
		Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		btnSaveForm = (Button) view.findViewById(R.id.saveForm);
		commentValue = (EditText) view.findViewById(R.id.commentValue);
		commentsListView = (ListView) view.findViewById(R.id.commentsListView);
		externalCommentLayout = (LinearLayout) view
				.findViewById(R.id.commentsListViewLayout);
		comment_add_layout = (LinearLayout) view.findViewById(R.id.comment_add_layout);
		text_hint_no_characters = (TextView) view.findViewById(R.id.text_hint_no_characters);
	}

	/**
	 * Sets the up section header.
	 * 
	 * @param view
	 *            the new up section header
	 */
	private void setUpSectionHeader(View view) {
		// The icon font from assets is applied to the arrow and dot text views, whose text is
		// drawn as glyphs from this font.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		
		ll_section_mainlayout = (LinearLayout) view
				.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The section bar is inflated with no parent and then added to ll_section_mainlayout. Its
		// arrows, spinner, title and page indicator are looked up inside this inflated view.
		View llSectionLayout = inflater.inflate(
				R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(llSectionLayout);

		ll_section_header = (LinearLayout) llSectionLayout
				.findViewById(R.id.ll_section_header);
		leftArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		// The five dot indicators are looked up in the fragment's root view, not in the inflated
		// section bar.
		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
		circle_Indicator5.setTypeface(typeFace);
		txt_reg_section_page_indicator = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
		ProdInfoHeaderTxt = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_header);
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
				sectionHeader.getLocaleCodeForTitle(),
				sectionHeader.getTitle()));
		// getScreenNumber supplies the page indicator text directly, such as a position label for
		// this section.
		txt_reg_section_page_indicator
				.setText(sectionHeader.getScreenNumber());
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before moving to the neighbouring section, any non-blank trimmed text is stored
				// so that onResume can put it back when the user returns. Blank input is not
				// stored.
				if (commentValue != null
						&& !commentValue.getText().toString().trim().isEmpty()) {
					RegistrationActionHandler
							.getInstance()
							.saveCommentTemporarly(
									commentValue.getText().toString().trim());
				}
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getLeftScreenCode(), false);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentValue != null
						&& !commentValue.getText().toString().trim().isEmpty()) {
					RegistrationActionHandler
							.getInstance()
							.saveCommentTemporarly(
									commentValue.getText().toString().trim());
				}
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getRightScreenCode(), false);
			}
		});
		// setting the adapter to ActionBarSpinner Object
		settingSectionHeaderSpinner(llSectionLayout);

	}

	/**
	 * Setting section header spinner.
	 * 
	 * @param view
	 *            the view
	 */
	private void settingSectionHeaderSpinner(View view) {
		// The spinner sits inside the inflated section bar, so this is given llSectionLayout and
		// not the fragment root.
		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_reg_section_dropdown);
		ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the header text opens the spinner, so the title works as the dropdown
				// trigger.
				tv_spinner.performClick();
			}
		});
		// Setting the Data to the Adapter
		RegistrationActionBarChildSpinnerAdapter adapterSpinner = new RegistrationActionBarChildSpinnerAdapter(
				RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
		// The spinner lists actionBarInfo's summary items, and a selected position indexes the
		// same list to find the screen code to go to.
		tv_spinner.setAdapter(adapterSpinner);
		tv_spinner
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Navigation happens only when the selected item and its code are
						// non-null. goToFragment receives the code with false, the same argument
						// the arrows pass.
						if (actionBarInfo.getSummeryItems() != null
								&& actionBarInfo.getSummeryItems().get(position) != null
								&& actionBarInfo.getSummeryItems().get(position)
										.getCode() != null) {
							RegistrationActionHandler.getInstance()
									.goToFragment(
											actionBarInfo.getSummeryItems()
													.get(position).getCode(),
											false);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Method to pre populate the data in the registration fragment.
	 */
	private void prePopulateData() {
		// The external-comment adapter is filled here. showFieldsBasedOnScreenData may hide that
		// list again later in onCreateView.
		setAdapterForCommentsList(productRegistration.getComments());
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(
					commentValue);
			RegistrationCopyActivity.getInstance()
					.setActionBarSpinnerVisibility();
		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(
					commentValue);
			RegistrationNewActivity.getInstance()
					.setActionBarSpinnerVisibility();
		}
	}

	/**
	 * Method to rearrange data based on flags.
	 */
	private void rearrangeDataBasedOnFlags() {

		// When the "FEATURE_TRIMBLE_CLIENT" feature is included, the character-count hint below
		// the comment box is hidden.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			text_hint_no_characters.setVisibility(View.GONE);
		}
		
		// First pass: the save button follows the general REGISTRATION_SAVE privilege, with no
		// status given.
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		}
		else{
			btnSaveForm.setVisibility(View.GONE);
		}
		
		String record_status = null;
		// The status comes first from the launching intent's "regViewBundle" extra. A non-null
		// status code on the shared registration then takes precedence. For example, a bundle
		// status "Draft" and a registration status "Pending" leave record_status as "Pending".
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			record_status = bundle.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) { 
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (record_status != null) {			
			// Second pass, run only when a status is known: the save privilege is checked against
			// that status, and the result overrides the first pass.
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			}
			else{
				btnSaveForm.setVisibility(View.GONE);
			}
		}
		

	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		// Leaving the screen, for example when another section replaces it, stores non-blank
		// trimmed text so it can be put back on return, and closes the soft keyboard.
		super.onPause();
		if (commentValue != null && !commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
		}
		CommonUtilities.getInstance().hideSoftKeyboard(
				RegistrationSpecs.getInstance().getActivityInstance());
	}

	/**
	 * The typed text is stored and the box is cleared before validation. saveData then persists
	 * the registration only when isClientSideValidationSuccess passes.
	 */
	private void saveRegistrationForm() {
		if (commentValue != null && !commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
			commentValue.setText("");
		}
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(
					productRegistration);
			// IS_COMMENT_SAVED is a shared static flag. It is consumed and reset here so that a
			// later onResume does not clear the box a second time.
			if(RegistrationConstants.IS_COMMENT_SAVED){
				commentValue.setText("");
				RegistrationConstants.IS_COMMENT_SAVED=false;
			}
		}
	}

	/**
	 * Follows the same steps as saveRegistrationForm, but the final call is submitData.
	 */
	private void submitRegistrationForm() {
		if (commentValue != null && !commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
			commentValue.setText("");
		}
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(
					productRegistration);
			if(RegistrationConstants.IS_COMMENT_SAVED){
				commentValue.setText("");
				RegistrationConstants.IS_COMMENT_SAVED=false;
			}
		}
	}
	
	/**
	 * Follows the same steps as saveRegistrationForm, but the final call is registerData.
	 */
	private void registerRegistrationForm() {
		if (commentValue != null && !commentValue.getText().toString().trim().isEmpty()) {
			RegistrationActionHandler.getInstance().saveCommentTemporarly(commentValue.getText().toString().trim());
			commentValue.setText("");
		}
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(
					productRegistration);
			if(RegistrationConstants.IS_COMMENT_SAVED){
				commentValue.setText("");
				RegistrationConstants.IS_COMMENT_SAVED=false;
			}
		}
	}

	private void setAdapterForCommentsList(List<EntityComment> comments) {
		try {
			// A null or empty list leaves the adapter unset and the external layout's visibility
			// unchanged.
			if (comments != null && comments.size() > 0) {
				for (int i = 0; i < comments.size(); i++) {
					// The type check is case-insensitive, so "external" and "EXTERNAL" both match.
					// A comment with a null type throws here, the catch below swallows it, and no
					// adapter is set.
					if (comments.get(i).getCommentType()
							.equalsIgnoreCase("External")) {
						// The element is read from productRegistration's list at the same index.
						// This matches the parameter because prePopulateData passes that same
						// list.
						externalList.add(productRegistration.getComments()
								.get(i));
					}
				}
				RegistrationNewCommentAdapter adapter = new RegistrationNewCommentAdapter(
						RegistrationSpecs.getInstance().getActivityInstance(), externalList);
				commentsListView.setAdapter(adapter);
				// The external list is made visible only when at least one comment was processed.
				// Screen-data rules applied later can hide it again.
				externalCommentLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one with NavigationHandler, which tracks the
		// visible fragment.
		NavigationHandler.getInstance().setCurrentFragment(this);
		// After a successful save elsewhere, the box is cleared and the flag is reset so that the
		// clearing happens once.
		if(RegistrationConstants.IS_COMMENT_SAVED){ 
			commentValue.setText("");
			RegistrationConstants.IS_COMMENT_SAVED=false;
		}
		// Restores text stored by saveCommentTemporarly, for example after the arrows or onPause,
		// so a draft typed before moving to another section shows up again.
		if (RegistrationActionHandler.tempProductRegistrationComment != null && RegistrationActionHandler.tempProductRegistrationComment.getComments() != null) {
			commentValue.setText(RegistrationActionHandler.tempProductRegistrationComment.getComments().toString());
		}

		try{
			if(productRegistration!=null){
				// comments holds the registration's list when it has entries. Otherwise it holds a
				// new empty list, so later code can add to it without a null check.
				if (productRegistration.getComments() != null && productRegistration.getComments().size() > 0 && !RegistrationConstants.IS_COMMENT_SAVED) {
					comments = productRegistration.getComments();
				} else {
					comments = new ArrayList<EntityComment>();
				}
				if(commentsListView!=null){
					// Asks the list to refresh from its adapter. The adapter itself still holds
					// externalList.
					commentsListView.deferNotifyDataSetChanged();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// In edit mode, the external comments list is forced visible each time the fragment
		// resumes.
		checkForEditMode();
	}

	/**
	 * Unlike the private View overload, this one only affects external-list visibility, and only
	 * when IS_IN_EDIT_MODE is set.
	 */
	public void checkForEditMode() {
		if (RegistrationConstants.IS_IN_EDIT_MODE) {
			externalCommentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void saveRegistrationData() {
		try {
			if (commentValue.getText().toString() != null
					&& !commentValue.getText().toString()
							.equalsIgnoreCase("")) {
				EntityComment entityComment = new EntityComment();
				entityComment.setComments(commentValue.getText().toString());
				entityComment.setCommentType("External");
				comments.add(entityComment);
				productRegistration.setComments(comments);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setRegistrationData() {
		try {
			if (productRegistration.getComments().size() > 0) {
				commentValue.setText(productRegistration.getComments().get(0)
						.getComments());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ActionBar Overridden Methods to save form & deleting form and Menu
	 * related etc.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		// Known item ids return true after their action, and unknown ids fall through to false.
		// Delete, email, PDF and copy also return true when there is no saved registration id and
		// nothing happens.
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
		}
		else if (item.getItemId() == R.id.register_delete) {
			// Delete, email, PDF and copy need a persisted registration, which means a non-null
			// id.
			if (productRegistration != null && productRegistration.getId() != null) {
				String id1 = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id1);
			}
		}
		else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null && productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}
		}
		else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null && productRegistration.getId() != null) {
				// The PDF task is given the entity id, the fixed entity type "ProductRegistration"
				// and the "/generate/pdf" service path, and runs asynchronously.
				Bundle bundle = new Bundle();
				bundle.putString("entityId", String.valueOf(productRegistration.getId()));
				bundle.putString("entityType", "ProductRegistration");
				bundle.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle).execute();
			}
		}
		else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
		}
		else if (item.getItemId() == R.id.register_stolen) {
			// Each status-change action returns false when there is no registration, which tells
			// the framework the selection was not handled.
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
				return true;
			}
			return false;
		}
		else if (item.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(
						productRegistration);
				return true;
			}
			return false;
		}
		else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(
						productRegistration);
				return true;
			}
			return false;
		}
		else if (item.getItemId() == R.id.register_reopen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(
						productRegistration);
				return true;
			}
			return false;
		}
		else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String id1 = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(id1);
			}
		}
		else {
			return false;
		}
		return true;
	}
	private void initBrandPropertiesObject() {
		// The brand manager looks up properties by fully qualified class name, and the result is
		// cast to the registration branding type.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		// The fallback to a default object means applyBranding always has a non-null object.
		// Properties left null then leave the layout's own styling in place.
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}
	private void checkForEditMode(View v) {
		
		// This local variable shadows the field and reads the registration again from the shared
		// singleton.
		ProductRegistration productRegistration = ProductRegistrationDetails
				.getInstance().getProductRegistration();
		// Status rules apply only in edit mode or on a new form. Other modes keep the state set by
		// rearrangeDataBasedOnFlags.
		if (RegistrationConstants.IS_IN_EDIT_MODE
				|| RegistrationConstants.IS_IT_NEW_FORM) {

			if (productRegistration != null
					&& productRegistration.getStatusCode() != null) {
				// Status matching ignores case, so "registered" also goes to the registered-mode
				// rules.
				if (productRegistration.getStatusCode().equalsIgnoreCase(
						"Registered")) {
					handleFieldsInRegisteredMode(v);
				}
				// Pending, Stolen and Deleted all lock the comment box. Any other status, apart
				// from Registered, leaves the fields unchanged.
				if (productRegistration.getStatusCode().equalsIgnoreCase(
						"Pending")
						|| productRegistration.getStatusCode()
								.equalsIgnoreCase("Stolen")
						|| productRegistration.getStatusCode()
								.equalsIgnoreCase("Deleted")) {
					handleFieldsInPendingMode(v);
				}
			}
		}
	}
	private void handleFieldsInPendingMode(View v) {
		// The box is locked and the save button hidden first. The status-specific save privilege
		// below can show the button again, so save may still be possible even though typing is
		// disabled.
		setCommentsDisabled(v);
		btnSaveForm.setVisibility(View.GONE);
		String record_status = null;
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) { 
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (record_status != null) {			
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			}
			else{
				btnSaveForm.setVisibility(View.GONE);
			}
		}
	}   
	private void handleFieldsInRegisteredMode(View v) {
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
		// Without the "REGISTRATION_EDIT_REGISTERED" privilege, the box is disabled. With it, a
		// user whose own type or business-entity type is "company" can edit any registered record.
		if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)){
			if ((userSessionInfo != null 
					&& userSessionInfo.getTypeCode() != null
					&& userSessionInfo.getTypeCode().equalsIgnoreCase("company")) 
					|| (userSessionInfo != null 
					&& userSessionInfo.getBusinessEntity() != null
					&& userSessionInfo.getBusinessEntity().getTypeCode() != null
					&& userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) {
				commentValue.setEnabled(true);
			}
			else if (((userSessionInfo != null 
					&& userSessionInfo.getTypeCode() != null
					&& userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) 
					|| (userSessionInfo != null 
					&& userSessionInfo.getBusinessEntity() != null
					&& userSessionInfo.getBusinessEntity().getTypeCode() != null
					&& userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer"))) 
					&& (productRegistration != null && productRegistration.getProductSerial() != null 
					&& productRegistration.getProductSerial().getResponsibleBECode() != null
					&& userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null)
					) {
				if (userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {
					commentValue.setEnabled(true);
				} else {
					setCommentsDisabled(v);
				}
			}
		}
		else {
			setCommentsDisabled(v);
		}
	}
	private void setCommentsDisabled(View v) {
		// Disabling also switches to the disabled text colour, so the locked state is visible. The
		// View argument is not read.
		commentValue.setEnabled(false);
		commentValue.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
	}  
	/**
	 * Apply branding.
	 *
	 * @param v
	 *            the base view
	 */
	public void applyBranding(View v) {
		// Each branded value is applied only when non-null and non-empty. Colours go through
		// Color.parseColor and sizes through Float.parseFloat, and both throw on a badly formatted
		// value.
		if (mzRegistrationBrandProps != null) {
			if (mzRegistrationBrandProps.getLeftArrowFontImg() != null
					&& !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				// Both arrows share one colour and one size property, and each arrow takes its own
				// icon property.
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			if (mzRegistrationBrandProps.getRightArrowFontImg() != null
					&& !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			if (mzRegistrationBrandProps.getArrowFontImgColor() != null
					&& !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			if (mzRegistrationBrandProps.getArrowFontImgSize() != null
					&& !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}

			// Branding for Product Information Header text
			if (mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null
					&& !mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals("")) {
				ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
			}
			if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null
					&& !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
			}

			TextView mandatoryFieldText = (TextView) v.findViewById(R.id.registration_txt_mandatory_field);
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals("")) {
				mandatoryFieldText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
			}
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals("")) {
				mandatoryFieldText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
			}

			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
			}
			// Dot 4 takes the highlight colour while dots 1, 2, 3 and 5 take the regular dot
			// colour. All five share the same icon and size.
			if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")) {
				circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			if (mzRegistrationBrandProps.getDotsFontImage() != null
					&& !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5, mzRegistrationBrandProps.getDotsFontImage());
			}
			if (mzRegistrationBrandProps.getDotsFontImageColor() != null
					&& !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
				circle_Indicator5.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (mzRegistrationBrandProps.getDotsFontImageSize() != null
					&& !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
				circle_Indicator5.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}

			// branding for the Save button
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
				// The save button's text colour and size are set here, and CXBranding styles the
				// button after the optional properties are applied.
				btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
				btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
			}

			// branding for label and Value text colors
			TextView view = (TextView)v.findViewById(R.id.registration_txt_addcomments_lablel);
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
				commentValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}

			TextView commentsHintText = (TextView)v.findViewById(R.id.text_hint_no_characters);
			if (mzRegistrationBrandProps.getCommentsHintTextColor() != null
					&& !mzRegistrationBrandProps.getCommentsHintTextColor().equals("")) {
				commentsHintText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCommentsHintTextColor()));
			}
			if (mzRegistrationBrandProps.getCommentsHintTextSize() != null
					&& !mzRegistrationBrandProps.getCommentsHintTextSize().equals("")) {
				commentsHintText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCommentsHintTextSize()));
			}

			TextView view1 = (TextView)v.findViewById(R.id.text_registration_new_comments_external);
		}
		// This runs even when mzRegistrationBrandProps is null, so the save button always gets the
		// CXBranding colour.
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
	}
	public void displayLocaleLabels(View v) {
		
		TextView view = (TextView)v.findViewById(R.id.registration_txt_addcomments_lablel);
		TextView requiredText = (TextView)v.findViewById(R.id.registration_txt_mandatory_field);
		TextView externalText = (TextView)v.findViewById(R.id.text_registration_new_comments_external);
		// Each label key is read from string resources and resolved through LocalizationHelper. A
		// label is replaced only when the lookup returns non-null, so otherwise the layout's
		// default text stays.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
			btnSaveForm
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_SAVE)));

		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
			requiredText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REQUIRED)));

		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL)) != null) {
			externalText
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_EXTERNAL)));

		}
	 }
}
