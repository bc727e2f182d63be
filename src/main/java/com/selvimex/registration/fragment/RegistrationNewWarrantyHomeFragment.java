/*
 * Shows the warranty entitlements of the current product registration as a list inside the
 * registration flow, with a section header that has left and right arrows, a save button, a
 * new-record button and an options menu. onCreateView builds the section data from
 * RegistrationHelper and sets up the action bar for whichever static mode flag is active: related
 * edit, copy or new. It then loads the shared ProductRegistration from ProductRegistrationDetails,
 * sets button visibility from access rights and record status, wires the listeners, and finally
 * applies branding and localized labels. Tapping a row or the new button stores the chosen index
 * in the static warrantyItemNo and opens RegistrationNewWarrantyInfoFragment. Menu actions go to
 * the RegistrationActionHandler singleton, and save, submit and register run only after
 * client-side validation passes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationNewWarrantyListAdapter;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewWarrantyHomeFragment extends Fragment implements RegConstants {

	private Button saveRegForm;
	private Button newRecord;
	ListView listView;
	ProductRegistration productRegistration;
	/**
	 * Holds -1 when the info page is opened for a new entry, or else the list position of the
	 * tapped entitlement. Because it is static and public, the value is shared by every instance
	 * and can be read from other classes.
	 */
	public static int warrantyItemNo = -1;
	private LinearLayout ll_section_mainlayout;
	private LinearLayout ll_section_header;
	TextView leftArrow;
	TextView rightArrow;
	private TextView indicator;
	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
			circle_Indicator4;
	private TextView ProdInfoHeaderTxt;
	private TextView txt_reg_section_page_indicator;
	private RegistrationHelper registrationHelper;
	private RegistrationSummeryItem actionBarInfo;
	private RegistrationSummeryItem sectionHeader;

	/**
	 * Starts as a default object and is replaced in initBrandPropertiesObject. A null lookup
	 * result falls back to a fresh default, so applyBranding always has an object to read.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	/**
	 * Returns true only when clientProperties.autoDetermineRegistrationPolicy matches "true"
	 * ignoring case. For example "TRUE" gives true, while "yes" or a missing key gives false. A
	 * missing clientProperties object throws JSONException, which is caught, so the result stays
	 * false.
	 */
	public static boolean isAutoDetermine() {
		boolean isAutoDetremine = false;
		CommonUtilities commonUtilities = CommonUtilities.getInstance();

		JSONObject appPropertiesObj = commonUtilities
				.getAppProperties(RegistrationSpecs.getInstance()
						.getActivityInstance());

		// With no app properties at all, the lookup is skipped and the method still falls through
		// to the spinner update below.
		if (appPropertiesObj != null) {
			try {
				JSONObject clientPropertiesobj = appPropertiesObj
						.getJSONObject("clientProperties");
				if (clientPropertiesobj
						.has("autoDetermineRegistrationPolicy")
						&& clientPropertiesobj
								.getString("autoDetermineRegistrationPolicy") != null) {
					if (clientPropertiesobj.getString(
							"autoDetermineRegistrationPolicy").equalsIgnoreCase(
							"true")) {
						isAutoDetremine = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		// Runs on every call, whatever the policy value, so each call to this method also
		// refreshes the action bar spinner of the copy activity or the new activity.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
		} else {
			RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
		}
		return isAutoDetremine;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.registration_new_warranty_home,
				container, false);

		registrationHelper = new RegistrationHelper();
		// actionBarInfo and sectionHeader are built from the same "warranty_information" key.
		// actionBarInfo supplies the title only when it has summary items; otherwise
		// setUpActionBar uses sectionHeader.
		actionBarInfo = registrationHelper.getSectionHeaderObject(
				"warranty_information", null);
		sectionHeader = registrationHelper.getSectionHeaderObject(
				"warranty_information", null);
		// Must run after both header objects exist, because the title is read from them.
		// intializeViews comes before setUpSectionHeader and the listener wiring, since those
		// steps use the button and list fields it fills in.
		setUpActionBar();
		intializeViews(view);
		setUpSectionHeader(view);
		// To make the Action bar to display the options menu
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		// By this line productRegistration has been loaded, and rearrangeDataBasedOnFlags just
		// below reads it for the Pending/Deleted check. setHasOptionsMenu lets
		// onOptionsItemSelected receive this fragment's menu clicks.
		setHasOptionsMenu(true);
		// Show or hide the buttons based on access rights and flags
		rearrangeDataBasedOnFlags(view);
		// Every save path goes through saveRegistrationForm, so the data is validated before it is
		// handed to the action handler.
		saveRegForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// send the data to the handler
				saveRegistrationForm();

			}
		});

		newRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Based on the click, new warranty info page will pop up
				warrantyItemNo = -1;
				// warrantyItemNo was reset to -1 just before this, and no bundle is passed, so the
				// info page opens without a selected entitlement.
				Fragment newWarrantyInfoFragment = new RegistrationNewWarrantyInfoFragment();

				NavigationHandler
						.getInstance()
						.navigateToFragment(
								RegistrationSpecs.getInstance().getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								newWarrantyInfoFragment);

			}
		});

		// The adapter is bound only when the entitlement list is non-null and non-empty. If the
		// list is null or empty, the ListView has no adapter and shows no rows.
		if (productRegistration != null
				&& productRegistration.getEntitlements() != null
				&& productRegistration.getEntitlements() != null
				&& productRegistration.getEntitlements().size() > 0) {

			List<ProductRegistrationEntitlement> warrantList = productRegistration
					.getEntitlements();
			setAdapterForWarrantyList(warrantList);

		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes directly into productRegistration.getEntitlements(), the
				// same list given to the adapter, so a row's position matches its entitlement
				// index. For example, the third row gives position 2 and entitlement 2.
				warrantyItemNo = position;
				Fragment newWarrantyInfoFragment = new RegistrationNewWarrantyInfoFragment();
				Bundle policyDetailsBundle = new Bundle();
				String policyNumber = productRegistration.getEntitlements()
						.get(position).getEntityEntitlement().getPolicyCode();
				// A null policy code becomes an empty string, so the bundle always carries the
				// "Policy Number" key.
				if (policyNumber != null) {
					policyDetailsBundle.putString("Policy Number", policyNumber);
				} else {
					policyDetailsBundle.putString("Policy Number", "");
				}
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								RegistrationSpecs.getInstance().getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								newWarrantyInfoFragment, policyDetailsBundle);

			}
		});

		saveRegForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// For saving the data
				saveRegistrationForm();

			}
		});
		// Branding and labels are applied last because they use the arrows, indicators and buttons
		// found by intializeViews and setUpSectionHeader.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		return view;
	}

	/**
	 * Chooses the title, then configures the host activity matching the static mode flags, checked
	 * in order: related modes first, then copy mode, then new. In every branch the back arrow
	 * leads to NewRegistrationSummeryFragment.
	 */
	private void setUpActionBar() {
		String actionBarTitle = "";
		// Uses actionBarInfo only when it has at least one summary item; otherwise it falls back
		// to sectionHeader. In both cases the locale code is tried with the raw title as the
		// second argument.
		if ((actionBarInfo != null)
				&& (actionBarInfo.getSummeryItems() != null)
				&& (actionBarInfo.getSummeryItems().size() > 0)) {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
					actionBarInfo.getLocaleCodeForTitle(),
					actionBarInfo.getTitle());

		} else {
			actionBarTitle = LocalizationHelper.getInstance().getLocaleString(
					sectionHeader.getLocaleCodeForTitle(),
					sectionHeader.getTitle());
		}
		// In related modes the spinner is hidden and the up image is shown. For the two new-form
		// variants the spinner layout is shown again with the down image, and the up layout is
		// hidden. With only IS_RELATED_EDIT_EDIT_MODE set, the spinner stays GONE.
		if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
				|| RegistrationConstants.IS_RELATED_EDIT_NEW_MODE
				|| RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
			RegistrationRelatedActivity.layout_spinner
					.setVisibility(View.GONE);
			RegistrationRelatedActivity.text_up_spinner_img
					.setVisibility(View.VISIBLE);
			if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM
					|| RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
				RegistrationRelatedActivity.layout_spinner
						.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.text_down_spinner_img
						.setVisibility(View.VISIBLE);
				RegistrationRelatedActivity.layout_up_spinner
						.setVisibility(View.GONE);
			}
			RegistrationRelatedActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationRelatedActivity
					.displayLocaleLabels(actionBarTitle);
			RegistrationRelatedActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// Unlike the copy and new branches, this one navigates to the summary
							// without clearing the back stack first.
							Fragment registrationInfo = new NewRegistrationSummeryFragment();
							NavigationHandler
									.getInstance()
									.navigateToFragment(
											RegistrationSpecs.getInstance()
													.getContainerID(),
											getFragmentManager(),
											getFragmentManager()
													.beginTransaction(),
											registrationInfo);

						}
					});
			RegistrationRelatedActivity.titleLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Tapping the title opens the action bar spinner's dropdown by
							// simulating a click on it.
							RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
						}
					});

		} else if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().setSpinnerVisibility();
			RegistrationCopyActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);
			RegistrationCopyActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							Fragment registrationInfo = new NewRegistrationSummeryFragment();
							// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every
							// back stack entry, so the summary becomes the base and back does not
							// return to this page.
							getFragmentManager().popBackStack(null,
									FragmentManager.POP_BACK_STACK_INCLUSIVE);
							NavigationHandler
									.getInstance()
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
			// Same flow as the copy branch, but driven through RegistrationNewActivity's static
			// views and instance.
			RegistrationNewActivity.getInstance().setSpinnerVisibility();
			RegistrationNewActivity.text_back_arrow_img
					.setText(R.string.icon_left_arrow);
			RegistrationNewActivity.displayLocaleLabels(actionBarTitle);
			RegistrationNewActivity.text_back_arrow_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							Fragment registrationInfo = new NewRegistrationSummeryFragment();
							getFragmentManager().popBackStack(null,
									FragmentManager.POP_BACK_STACK_INCLUSIVE);
							NavigationHandler
									.getInstance()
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

	/**
	 * Fills the three fields that onCreateView, rearrangeDataBasedOnFlags and applyBranding use
	 * afterwards, so it must run before any of them.
	 */
	private void intializeViews(View view) {
		newRecord = (Button) view.findViewById(R.id.newRecord);
		saveRegForm = (Button) view.findViewById(R.id.saveRecord);
		listView = (ListView) view.findViewById(R.id.warrantyListView);
	}

	/**
	 * Inflates registration_section_layout with no parent and adds it to ll_section_mainlayout.
	 * The arrows, header text and page indicator are looked up in that inflated section, while the
	 * four dot indicators come from the fragment's own layout. Each arrow passes its left or right
	 * screen code, with false, to RegistrationActionHandler.goToFragment.
	 */
	private void setUpSectionHeader(View view) {
		// The arrows and dots are set in this asset font, so their text is drawn as glyphs from
		// it, and changeBrandIcon later swaps which glyph appears.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		ll_section_mainlayout = (LinearLayout) view
				.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater inflater = (LayoutInflater) RegistrationSpecs
				.getInstance().getActivityInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ll_section_lay = inflater.inflate(
				R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(ll_section_lay);
		this.ll_section_header = (LinearLayout) ll_section_lay
				.findViewById(R.id.ll_section_header);
		this.leftArrow = (TextView) ll_section_lay
				.findViewById(R.id.txt_reg_section_leftarrow);
		this.rightArrow = (TextView) ll_section_lay
				.findViewById(R.id.txt_reg_section_rightarrow);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		circle_Indicator1 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4 = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);

		this.txt_reg_section_page_indicator = (TextView) ll_section_lay
				.findViewById(R.id.txt_reg_section_page_indicator);

		this.ProdInfoHeaderTxt = (TextView) ll_section_lay
				.findViewById(R.id.txt_reg_section_header);
		// The section header shows the same localized title that setUpActionBar falls back to.
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLocaleString(sectionHeader.getLocaleCodeForTitle(),
						sectionHeader.getTitle()));

		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getLeftScreenCode(), false);
			}

		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(
						sectionHeader.getRightScreenCode(), false);
			}
		});

		// Clears any left, top, right or bottom drawables the layout gave the header text, leaving
		// only its text.
		ProdInfoHeaderTxt.setCompoundDrawables(null, null, null, null);

		// The header color comes from the activity's resources rather than from the branding
		// properties.
		ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance()
				.getActivityInstance().getResources()
				.getColor(R.color.register_header_color));
	}

	/**
	 * Decides save visibility in stages, where each later stage can override an earlier one. The
	 * first stage checks general REGISTRATION_SAVE access. The second checks status-specific
	 * access when a status is known. The last hides save for Pending or Deleted records. For
	 * example, full access with status "Pending" first shows save and then hides it. The new
	 * button is hidden when auto-determine is on.
	 */
	private void rearrangeDataBasedOnFlags(View view) {

		if (AccessControlManager
				.getInstance()
				.isAccessAllowed(
						RegistrationSpecs.getInstance().getActivityInstance(),
						"REGISTRATION_SAVE", null, null)) {
			saveRegForm.setVisibility(View.VISIBLE);

		} else {
			saveRegForm.setVisibility(View.GONE);
		}

		String record_status = null;
		// The "regViewBundle" extra on the activity's intent supplies a fallback status when the
		// registration itself has none.
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance()
				.getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			record_status = bundle.getString("recordStatus");
		}

		// A status code on the loaded registration takes precedence over the status taken from the
		// intent bundle.
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance()
						.getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance()
					.getProductRegistration().getStatusCode();

		}

		// With no known status, the result of the general access check above is kept.
		if (record_status != null) {
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							"REGISTRATION_SAVE",
							"REGISTRATION_SAVE_STATUS",
							record_status)) {
				saveRegForm.setVisibility(View.VISIBLE);

			} else {
				saveRegForm.setVisibility(View.GONE);
			}
		}
		// isAutoDetermine also updates the activity's action bar spinner as a side effect, so
		// calling it here changes more than the new button.
		if (isAutoDetermine()) {
			newRecord.setVisibility(View.GONE);
		} else {
			newRecord.setVisibility(View.VISIBLE);
		}

		if (productRegistration != null
				&& productRegistration.getStatusCode() != null) {
			// The comparison ignores case, so "pending" or "DELETED" also hide save, even when
			// access control allowed it above.
			if ((productRegistration.getStatusCode()
					.equalsIgnoreCase("Pending"))
					|| (productRegistration.getStatusCode()
							.equalsIgnoreCase("Deleted"))) {
				saveRegForm.setVisibility(View.GONE);

			}

		}

	}

	private void initBrandPropertiesObject() {
		// Branding properties are looked up by the fully qualified class name string and cast to
		// MZRegistrationBrandProperties.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	/**
	 * Takes a raw List and builds the adapter with the activity held by RegistrationSpecs rather
	 * than this fragment's own activity.
	 */
	private void setAdapterForWarrantyList(List warrantList) {
		final RegistrationNewWarrantyListAdapter listViewAdapter = new RegistrationNewWarrantyListAdapter(
				RegistrationSpecs.getInstance().getActivityInstance(), warrantList);

		listView.setAdapter(listViewAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Registers this fragment as the navigation handler's current fragment each time it
		// becomes visible again.
		NavigationHandler.getInstance().setCurrentFragment(this);

		// Only in related edit-edit mode, and only when the registration has an id, is that id
		// shown in the related activity's action bar.
		if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
				&& productRegistration != null
				&& productRegistration.getId() != null) {

			String regid = productRegistration.getId().toString();
			RegistrationRelatedActivity.text_actionbar_Record_id.setText(regid);
		}
	}

	/**
	 * Returns true when the item is handled here. It returns false for unknown ids, and for
	 * stolen, replace, transfer or reopen when productRegistration is null. Delete, email, PDF and
	 * copy still return true when the registration or its id is missing, even though they then do
	 * nothing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean isActionSelected = true;
		// The superclass result is ignored; the return value is decided only by the branches
		// below.
		super.onOptionsItemSelected(menuItem);
		if (menuItem.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
		} else if (menuItem.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
		} else if (menuItem.getItemId() == R.id.register_delete) {
			if (productRegistration != null
					&& productRegistration.getId() != null) {
				String productRegistrationId = String
						.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(
						productRegistrationId);
			}
		} else if (menuItem.getItemId() == R.id.register_email) {
			if (productRegistration != null
					&& productRegistration.getId() != null) {

				RegistrationActionHandler.getInstance().openNewEmail(
						productRegistration);
			}
		} else if (menuItem.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null
					&& productRegistration.getId() != null) {
				// The PDF request carries the entity id, the entity type "ProductRegistration" and
				// the "/generate/pdf" path, and is run as an async task with the activity held by
				// RegistrationSpecs.
				Bundle pdfInfo = new Bundle();
				pdfInfo.putString("entityId",
						String.valueOf(productRegistration.getId()));
				pdfInfo.putString("entityType", "ProductRegistration");
				pdfInfo.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance()
						.getActivityInstance(), pdfInfo).execute();
			}
		} else if (menuItem.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
		} else if (menuItem.getItemId() == R.id.register_stolen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(
						productRegistration);
				return isActionSelected;
			}
			isActionSelected = false;
		} else if (menuItem.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(
						productRegistration);
				return isActionSelected;
			}
			isActionSelected = false;
		} else if (menuItem.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(
						productRegistration);
				return isActionSelected;
			}
			isActionSelected = false;
		} else if (menuItem.getItemId() == R.id.register_reopen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(
						productRegistration);
				return isActionSelected;
			}
			isActionSelected = false;
		} else if (menuItem.getItemId() == R.id.register_copy) {
			if (productRegistration != null
					&& productRegistration.getId() != null) {
				String productRegistrationId = String
						.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(
						productRegistrationId);
				return isActionSelected;
			}
		} else {
			isActionSelected = false;
		}
		return isActionSelected;
	}

	/**
	 * Saves only when RegistrationActionHandler reports that client-side validation passed;
	 * otherwise nothing happens here. submitRegistrationForm and registerRegistrationForm below
	 * follow the same rule.
	 */
	private void saveRegistrationForm() {
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {

			RegistrationActionHandler.getInstance().saveData(
					productRegistration);
		}
	}

	private void submitRegistrationForm() {
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {

			RegistrationActionHandler.getInstance().submitData(
					productRegistration);
		}
	}

	private void registerRegistrationForm() {
		if (RegistrationActionHandler.getInstance()
				.isClientSideValidationSuccess()) {

			RegistrationActionHandler.getInstance().registerData(
					productRegistration);
		}
	}

	/**
	 * Each branding value is applied only when it is non-null and non-empty. Colors go through
	 * Color.parseColor, which throws IllegalArgumentException on an unknown format, and sizes go
	 * through Float.parseFloat, which throws NumberFormatException on non-numeric text. Button
	 * colors from CXBranding are applied even when the properties object is null.
	 */
	public void applyBranding(View parentView) {
		if (mzRegistrationBrandProps != null) {

			// Left Arrow
			if ((mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps
					.getLeftArrowFontImg().equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(this.leftArrow,
						mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			if ((mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps
					.getArrowFontImgColor().equals(""))) {
				this.leftArrow.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getArrowFontImgColor()));
			}
			if ((mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps
					.getArrowFontImgSize().equals(""))) {
				this.leftArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));
			}

			// Right Arrow
			if ((mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps
					.getRightArrowFontImg().equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(this.rightArrow,
						mzRegistrationBrandProps.getRightArrowFontImg());
			}

			// In related modes the right arrow takes the deactive color; in other modes it takes
			// the normal arrow color, the same as the left arrow.
			if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE
					|| RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
					|| RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
				if ((mzRegistrationBrandProps
						.getDeactiveArrowFontImgColor() != null && !mzRegistrationBrandProps
						.getDeactiveArrowFontImgColor().equals(""))) {
					this.rightArrow
							.setTextColor(Color
									.parseColor(mzRegistrationBrandProps
											.getDeactiveArrowFontImgColor()));
				}
			} else {
				if ((mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps
						.getArrowFontImgColor().equals(""))) {
					this.rightArrow.setTextColor(Color
							.parseColor(mzRegistrationBrandProps
									.getArrowFontImgColor()));
				}
			}

			if ((mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps
					.getArrowFontImgSize().equals(""))) {
				this.rightArrow.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getArrowFontImgSize()));
			}

			TextView lbl_registration_txt_prod_info_header = (TextView) parentView
					.findViewById(R.id.registration_txt_warranty_info_header);
			
			
			if ((mzRegistrationBrandProps
					.getNewInformationHeaderTextColor() != null && !mzRegistrationBrandProps
					.getNewInformationHeaderTextColor().equals(""))) {
				// The section header text declared in setUpSectionHeader, not the looked-up
				// TextView above, receives the header color and size.
				this.ProdInfoHeaderTxt.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInformationHeaderTextColor()));
			}
			if ((mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps
					.getNewInformationHeaderTextSize().equals(""))) {
				this.ProdInfoHeaderTxt.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInformationHeaderTextSize()));
			}
			
			
			
			// Both buttons share the same text color and size properties, so branding changes them
			// together.
			if ((mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps
					.getRegButtonTextColor().equals(""))) {
				this.newRecord.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getRegButtonTextColor()));
			}

			if ((mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps
					.getRegButtonTextSize().equals(""))) {
				this.newRecord.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getRegButtonTextSize()));
			}
			if ((mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps
					.getRegButtonTextColor().equals(""))) {
				this.saveRegForm.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getRegButtonTextColor()));
			}

			if ((mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps
					.getRegButtonTextSize().equals(""))) {
				this.saveRegForm.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getRegButtonTextSize()));
			}
			if ((mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps
					.getDotsFontImage().equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(
						this.circle_Indicator1,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if ((mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps
					.getDotsFontImageColor().equals(""))) {
				this.circle_Indicator1.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getDotsFontImageColor()));
			}

			if ((mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps
					.getDotsFontImageSize().equals(""))) {
				this.circle_Indicator1.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}

			if ((mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps
					.getDotsFontImage().equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(
						this.circle_Indicator2,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if ((mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps
					.getDotsFontImageColor().equals(""))) {
				this.circle_Indicator2.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getDotsFontImageColor()));
			}

			if ((mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps
					.getDotsFontImageSize().equals(""))) {
				this.circle_Indicator2.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}

			if ((mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps
					.getDotsFontImage().equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(
						this.circle_Indicator3,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			// The third dot uses the highlight color, while dots 1, 2 and 4 use the normal dot
			// color, which marks this page as the third section.
			if ((mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !mzRegistrationBrandProps
					.getDotsFontImageColorHighlite().equals(""))) {
				this.circle_Indicator3
						.setTextColor(Color
								.parseColor(mzRegistrationBrandProps
										.getDotsFontImageColorHighlite()));
			}

			if ((mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps
					.getDotsFontImageSize().equals(""))) {
				this.circle_Indicator3.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}

			if ((mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps
					.getDotsFontImage().equals(""))) {
				RegistrationBrandingHelper.changeBrandIcon(
						this.circle_Indicator4,
						mzRegistrationBrandProps.getDotsFontImage());
			}

			if ((mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps
					.getDotsFontImageColor().equals(""))) {
				this.circle_Indicator4.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getDotsFontImageColor()));
			}

			if ((mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps
					.getDotsFontImageSize().equals(""))) {
				this.circle_Indicator4.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getDotsFontImageSize()));
			}
		}
		// CXBranding then sets the colors of both buttons, after the property-based styling above.
		CXBranding
				.getInstance()
				.setButtonColor(
						RegistrationSpecs.getInstance().getActivityInstance(),
						saveRegForm);
		CXBranding
		.getInstance()
		.setButtonColor(RegistrationSpecs.getInstance()
				.getActivityInstance(), newRecord);
	}

	/**
	 * Looks up a display value for the label key stored in REGISTRATION_LABEL_SAVE. The save
	 * button's text is replaced only when a value is found; otherwise the layout's text stays.
	 */
	public void displayLocaleLabels(View parentView) {

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
			saveRegForm
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_SAVE)));
		}
		
		
	}
}
