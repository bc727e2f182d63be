/*
 * Shows the registration details of one service plan and links them to the plan's other section
 * screens. onCreateView inflates the layout and looks up the views. It then sets up the
 * ServicePlanViewActivity action bar widgets, which are static and shared by every section
 * fragment. Next it reads the plan from the ServicePlanDetails singleton, builds the section
 * spinner, fills the values from the plan's first product, and applies branding last. The order
 * matters: setUpActionBarData fills dropDownItems before the spinner reads it, and
 * initBrandPropertiesObject must run before applyBranding.
 */
package com.selvimex.serviceplan.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.domain.branding.MZServicePlanBrandProperties;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

/**
 * Fragment showing the registration information of a viewed service plan.
 */

public class ServicePlanViewRegistrationInfoFragment extends Fragment {

	/**
	 * Value views that show the plan data; the txt* views below are their labels, and branding
	 * styles the two groups separately.
	 */
	private TextView registrationTypeValue;
	private TextView registrationDateValue;
	private TextView purchaseDateValue;
	private TextView purchaseOrderValue;
	private TextView customerDeliveryDateValue;
	private TextView regNoValue;
	private TextView regStatusValue;
	private TextView txtRegistrationNo;
	private TextView txtRegistrationType;
	private TextView txtRegistrationStatus;
	private TextView txtRegistrationDate;
	private TextView txtCustDeliveryDate;
	private TextView txtPurchaseOrder;
	private TextView txtPurchaseDate;
	private TextView txtShipDate;

	private TextView purchaseLocationValue;
	private TextView purchasePriceValue;
	private TextView purchaseLocationTypeValue;
	private TextView purchaseLocationNameValue;
	private TextView shipDateValue;
	/**
	 * Spinner entries, rebuilt from dropDownItems each time the spinner is set up; the same list
	 * object is handed to the adapter.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Starts as a default instance so it is never null before initBrandPropertiesObject replaces
	 * it with the configured properties.
	 */
	public MZServicePlanBrandProperties mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
	
	private ActionBarSpinner tv_spinner;
	private TextView regInfoHeaderTxt;
	

	/**
	 * Section titles in spinner order; the index of each title must match the CHILD_POSITION
	 * constants below.
	 */
	String[] dropDownItems;

	/**
	 * Plan whose first product supplies every value shown; read from the ServicePlanDetails
	 * singleton in onCreateView.
	 */
	private ServicePlan servicePlan;

	private TextView leftArrow, rightArrow;
	TextView regSectionName;

	/**
	 * Spinner positions mapped to section screens, for example position 1 is "Registration
	 * Information" in dropDownItems and position 6 is "Attachments".
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_PLANINFORMATION = 2;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
	final int CHILD_POSITION_COMMENTS = 5;
	final int CHILD_POSITION_ATTACHMENTS = 6;

	/**
	 * Method to setup the Registration Info fragment view
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.service_plan_view_registration_details, container,
				false);
		// Must run before the arrows get their typeface, since leftArrow and rightArrow are null
		// until they are looked up here.
		initializeViews(view);

		// The arrow TextViews draw their icons as glyphs from this asset font; applyBranding may
		// later change the icon text.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		// Fills dropDownItems, which addingRegistrationChildSpinner iterates, so this call has to
		// come first.
		setUpActionBarData();
		setHasOptionsMenu(true);
		// The plan is not passed in as an argument; whatever was last stored in the singleton is
		// what gets displayed.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);

		addingRegistrationChildSpinner(view);

		// The arrows step through the section order: previous is Product Information (position 0),
		// next is Plan Information (position 2).
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ServicePlanViewProductInfoFragment spViewProductInfoFragment = new ServicePlanViewProductInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewProductInfoFragment);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ServicePlanViewPlanInfoFragment spViewPlanInfoFragment = new ServicePlanViewPlanInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewPlanInfoFragment);
			}
		});

		// Runs after servicePlan is assigned above; with no plan the value views keep their layout
		// text.
		displayRegistrationDetails();
		// Loads branding into mzServicePlanBrandProperties, which applyBranding reads right after.
		initBrandPropertiesObject();
		applyBranding();
		return view;
	}

	/**
	 * Method to initialize the fragment views
	 */

	private void initializeViews(View view) {
		// Value views, filled by displayRegistrationDetails and styled by the label-value branding
		// properties.
		registrationTypeValue = (TextView) view
				.findViewById(R.id.registrationTypeValue);
		registrationDateValue = (TextView) view
				.findViewById(R.id.registrationDateValue);
		purchaseDateValue = (TextView) view
				.findViewById(R.id.purchaseDateValue);
		purchaseOrderValue = (TextView) view
				.findViewById(R.id.purchaseOrderValue);
		customerDeliveryDateValue = (TextView) view
				.findViewById(R.id.customerDeliveryDateValue);
		regNoValue = (TextView) view.findViewById(R.id.registrationNoValue);
		regStatusValue = (TextView) view
				.findViewById(R.id.registrationStatusValue);
		shipDateValue = (TextView) view.findViewById(R.id.shipDateValue);
		// Previous and next section arrows, which are TextViews that render font glyphs.
		leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);

		// Section name view, styled with the page-number branding properties.
		regSectionName = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		
		// Label views, styled with the label branding properties.
		txtRegistrationNo = (TextView) view.findViewById(R.id.registrationNo);
		txtRegistrationType = (TextView) view
				.findViewById(R.id.registrationType);
		txtRegistrationStatus = (TextView) view
				.findViewById(R.id.registrationStatus);
		txtRegistrationDate = (TextView) view
				.findViewById(R.id.registrationDate);
		txtCustDeliveryDate = (TextView) view
				.findViewById(R.id.customerDeliveryDate);
		txtPurchaseOrder = (TextView) view.findViewById(R.id.purchaseOrder);
		txtPurchaseDate = (TextView) view.findViewById(R.id.purchaseDate);
		txtShipDate = (TextView) view.findViewById(R.id.shipDate);
	}

	/**
	 * Method Populates the Registration Details from the first product of the
	 * ServicePlan object to the corresponding text views
	 */

	private void displayRegistrationDetails() {
		try {
			// A null plan, a null product list or an empty product list skips every assignment;
			// only product index 0 is ever read.
			if (servicePlan != null
					&& servicePlan.getServicePlanProducts() != null
					&& servicePlan.getServicePlanProducts().size() > 0) {

				// Only the registration id is null-checked, because calling toString on it would
				// throw; the other getters already return values that setText takes directly.
				if (servicePlan.getServicePlanProducts().get(0)
						.getProductRegistrationId() != null)
					regNoValue.setText(servicePlan.getServicePlanProducts()
							.get(0).getProductRegistrationId().toString());
				registrationTypeValue.setText(servicePlan
						.getServicePlanProducts().get(0).getRegistrationType());

				regStatusValue.setText(servicePlan.getServicePlanProducts()
						.get(0).getRegistrationStatus());

				registrationDateValue.setText(servicePlan
						.getServicePlanProducts().get(0).getRegistrationDate());

				customerDeliveryDateValue.setText(servicePlan
						.getServicePlanProducts().get(0)
						.getCustomerDeliveryDate());

				// Purchase order is blanked on every call and is never taken from the plan.
				purchaseOrderValue.setText("");

				purchaseDateValue.setText(servicePlan.getServicePlanProducts()
						.get(0).getRegistrationPurchaseDate());

				shipDateValue.setText(servicePlan.getServicePlanProducts()
						.get(0).getSerialShipDate());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to set up various action bar field for this fragment
	 */

	private void setUpActionBarData() {
		// Order must match the CHILD_POSITION constants, because goToChildFragments switches on
		// the selected index.
		dropDownItems = new String[] { "Product Information",
				"Registration Information", "Plan Information",
				"Additional Information", "Purchase Location Contact",
				"Comments", "Attachments" };
		// These action bar views are static on ServicePlanViewActivity, so each section fragment
		// sets them up again when it is created.
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id
				.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_title
				.setText(R.string.SP_ACTIVITY_TITLE);
		// The record id comes from the launching intent's "spViewBundle" extra; if that bundle is
		// missing, getBundleExtra returns null and the uncaught NullPointerException fails
		// onCreateView.
		ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity()
				.getIntent().getBundleExtra("spViewBundle")
				.getString("planNumber"));
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);

		ServicePlanViewActivity.text_back_arrow_img
				.setText(R.string.SP_ICON_LEFT_ARROW);
		// The listener replaces the one set by the previous section fragment; the back arrow
		// always returns to the summary fragment.
		ServicePlanViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								ServicePlanSpecs
										.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								spViewSummaryFragment);
					}
				});

		// Tapping the title area opens the activity's dropdown by simulating a click on it.
		ServicePlanViewActivity.titleLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ServicePlanViewActivity.spinnerDropdownActionbar
								.performClick();

					}
				});
	}

	/**
	 * Method to set up the child spinner listing the sections of the view
	 */

	private void addingRegistrationChildSpinner(View view) {
		// Clearing first stops the titles from being added twice when onCreateView runs again on
		// the same instance, for example after the fragment returns from the back stack.
		filteredData.clear();

		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {

			filteredData.add(dropDownItems[spinnerItemPosition]);

		}

		regInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_reg_info_header);
		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_reg_dropdown);
		
		// Tapping the header text opens the spinner, so the header works as its visible trigger.
		regInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();				
			}
		});

		
		ServicePlanActionBarChildSpinnerAdapter adapterSpinner = new ServicePlanActionBarChildSpinnerAdapter(
				getActivity(), filteredData);
		tv_spinner.setAdapter(adapterSpinner);
		// This listener also fires when the same position is picked again, so choosing
		// "Registration Information" loads a new instance of this fragment.
		tv_spinner
				.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						goToChildFragments(position);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * Method to navigate to the section fragment at the given spinner position
	 */

	private void goToChildFragments(int childPosition) {

		// The same empty Bundle goes to whichever section is opened; no plan data travels through
		// it.
		Bundle bundle = new Bundle();
		// Each case creates a new fragment instance and puts it in the container that
		// ServicePlanSpecs supplies.
		switch (childPosition) {
		case CHILD_POSITION_PRODUCTINFORMATION:
			ServicePlanViewProductInfoFragment spViewProdInfo = new ServicePlanViewProductInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewProdInfo,
					bundle);
			break;
		// Choosing this fragment's own section rebuilds it, which re-reads the plan and re-applies
		// branding.
		case CHILD_POSITION_REGISTRATIONINFORMATION:
			ServicePlanViewRegistrationInfoFragment spViewRegInfo = new ServicePlanViewRegistrationInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewRegInfo,
					bundle);

			break;
		case CHILD_POSITION_PLANINFORMATION:
			ServicePlanViewPlanInfoFragment spViewPlanInfo = new ServicePlanViewPlanInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewPlanInfo,
					bundle);

			break;
		case CHILD_POSITION_ADDITIONALINFORMATION:
			ServicePlanViewAdditionalInfoFragment spViewAdditionalInfo = new ServicePlanViewAdditionalInfoFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(),
					spViewAdditionalInfo, bundle);

			break;
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			ServicePlanViewPurchaseLocFragment spViewPurchaseloc = new ServicePlanViewPurchaseLocFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewPurchaseloc,
					bundle);

			break;
		case CHILD_POSITION_COMMENTS:
			ServicePlanViewCommentsFragment spViewComments = new ServicePlanViewCommentsFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewComments,
					bundle);

			break;
		case CHILD_POSITION_ATTACHMENTS:
			ServicePlanViewAttachmentFragment spViewAttachments = new ServicePlanViewAttachmentFragment();
			NavigationHandler.getInstance().navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance()
							.getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), spViewAttachments,
					bundle);

			break;
		// Positions outside 0 to 6 are ignored and the current screen stays.
		default:
			break;
		}

	}

	private void initBrandPropertiesObject() {

		// Properties are looked up by the fully qualified class name string and cast, so the
		// string must name the MZServicePlanBrandProperties type.
		mzServicePlanBrandProperties = (MZServicePlanBrandProperties) ServicePlanSpecs
				.getServicePlanSpecsInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZServicePlanBrandProperties");
		// Falls back to an empty default object, so applyBranding always gets a non-null instance
		// and skips every setting whose value is null or empty.
		if (mzServicePlanBrandProperties == null) {
			mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
		}
	}
	/**
	 * Each property is applied only when it is non-null and non-empty; otherwise the view keeps
	 * its layout styling. Colors go through Color.parseColor (for example "#FF0000" gives red) and
	 * sizes through Float.parseFloat (for example "16" gives 16 sp). A value that cannot be parsed
	 * throws, and nothing here catches it.
	 */
	public void applyBranding() {
		// When called from onCreateView this is always true, because initBrandPropertiesObject
		// never leaves the field null.
		if (mzServicePlanBrandProperties != null) {			
			if (mzServicePlanBrandProperties.getLeftArrowFontImg() != null
					&& !mzServicePlanBrandProperties.getLeftArrowFontImg()
							.equals("")) {
				// Passes the branded icon value and the activity from ServicePlanSpecs to
				// BrandingHelper, which updates the left arrow.
				BrandingHelper.getInstance().changeBrandIcon(leftArrow,
						mzServicePlanBrandProperties.getLeftArrowFontImg(),
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getActivityInstance());
			}
			// One arrow color property is shared by both arrows; it is applied here for the left
			// arrow and again below for the right.
			if (mzServicePlanBrandProperties.getArrowFontImgColor() != null
					&& !mzServicePlanBrandProperties.getArrowFontImgColor()
							.equals("")) {
				leftArrow.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getArrowFontImgColor()));
			}
			// One size property is shared by both arrows; setTextSize(float) reads the parsed
			// number as sp.
			if (mzServicePlanBrandProperties.getArrowFontImgSize() != null
					&& !mzServicePlanBrandProperties.getArrowFontImgSize()
							.equals("")) {
				leftArrow
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getArrowFontImgSize()));
			}
			// Same as the left arrow, but with its own icon property.
			if (mzServicePlanBrandProperties.getRightArrowFontImg() != null
					&& !mzServicePlanBrandProperties.getRightArrowFontImg()
							.equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(rightArrow,
						mzServicePlanBrandProperties.getRightArrowFontImg(),
						ServicePlanSpecs.getServicePlanSpecsInstance()
								.getActivityInstance());
			}
			if (mzServicePlanBrandProperties.getArrowFontImgColor() != null
					&& !mzServicePlanBrandProperties.getArrowFontImgColor()
							.equals("")) {
				rightArrow.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getArrowFontImgColor()));
			}
			if (mzServicePlanBrandProperties.getArrowFontImgSize() != null
					&& !mzServicePlanBrandProperties.getArrowFontImgSize()
							.equals("")) {
				rightArrow
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getArrowFontImgSize()));
			}
			// Header color and size apply only to regInfoHeaderTxt, which is assigned in
			// addingRegistrationChildSpinner, so that method must have run first.
			if (mzServicePlanBrandProperties.getInfoHeaderTextColor() != null
					&& !mzServicePlanBrandProperties.getInfoHeaderTextColor()
							.equals("")) {
				regInfoHeaderTxt.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getInfoHeaderTextColor()));
			}
			if (mzServicePlanBrandProperties.getInfoHeaderTextSize() != null
					&& !mzServicePlanBrandProperties.getInfoHeaderTextSize()
							.equals("")) {
				regInfoHeaderTxt
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getInfoHeaderTextSize()));
			}
			// The page-number properties style the section name view.
			if (mzServicePlanBrandProperties.getPageNoTextColor() != null
					&& !mzServicePlanBrandProperties.getPageNoTextColor()
							.equals("")) {
				regSectionName.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getPageNoTextColor()));
			}
			if (mzServicePlanBrandProperties.getPageNoTextSize() != null
					&& !mzServicePlanBrandProperties.getPageNoTextSize()
							.equals("")) {
				regSectionName
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getPageNoTextSize()));
			}
			// One label color goes to all eight label views so they stay uniform.
			if (mzServicePlanBrandProperties.getLabelTextColor() != null
					&& !mzServicePlanBrandProperties.getLabelTextColor()
							.equals("")) {
				txtRegistrationNo.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
				txtRegistrationType.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
				txtRegistrationStatus.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
				txtRegistrationDate.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
				txtCustDeliveryDate.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
				txtPurchaseOrder.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
				txtPurchaseDate.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
				txtShipDate.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelTextColor()));
			}
			// One label size goes to all eight label views; each view parses the same string
			// again.
			if (mzServicePlanBrandProperties.getLabelTextSize() != null
					&& !mzServicePlanBrandProperties.getLabelTextSize()
							.equals("")) {
				txtRegistrationNo
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelTextSize()));
				txtRegistrationType
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelTextSize()));
				txtRegistrationStatus
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelTextSize()));
				txtRegistrationDate
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelTextSize()));
				txtCustDeliveryDate.setTextSize(Float
						.parseFloat(mzServicePlanBrandProperties
								.getLabelTextSize()));
				txtPurchaseOrder
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelTextSize()));
				txtPurchaseDate
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelTextSize()));
				txtShipDate
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelTextSize()));
			}
			
			// One value color goes to all eight value views filled by displayRegistrationDetails.
			if (mzServicePlanBrandProperties.getLabelValueTextColor() != null
					&& !mzServicePlanBrandProperties.getLabelValueTextColor()
							.equals("")) {
				registrationTypeValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
				registrationDateValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
				purchaseDateValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
				purchaseOrderValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
				customerDeliveryDateValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
				regNoValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
				regStatusValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
				shipDateValue.setTextColor(Color
						.parseColor(mzServicePlanBrandProperties
								.getLabelValueTextColor()));
			}
			// One value size goes to all eight value views, for example "14" gives 14 sp on each.
			if (mzServicePlanBrandProperties.getLabelValueTextSize() != null
					&& !mzServicePlanBrandProperties.getLabelValueTextSize()
							.equals("")) {
				registrationTypeValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
				registrationDateValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
				purchaseDateValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
				purchaseOrderValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
				customerDeliveryDateValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
				regNoValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
				regStatusValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
				shipDateValue
						.setTextSize(Float
								.parseFloat(mzServicePlanBrandProperties
										.getLabelValueTextSize()));
			}
			

		}
	}

}
