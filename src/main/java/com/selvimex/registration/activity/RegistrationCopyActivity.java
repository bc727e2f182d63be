/*
 * Runs the screen for copying or editing a product registration inside one fragment container,
 * under a custom action bar whose spinner jumps between registration sections. onCreate picks the
 * dropdown sections from access-control checks, builds and brands the action bar, wires the
 * listeners, then opens the summary fragment or the page named by the "Edit_page_Number" extra.
 * The current registration lives in the shared ProductRegistrationDetails singleton: onPause keeps
 * a reference to it, and onResume puts it back and turns on copy mode when it has an id. Static
 * view fields and a static instance let other classes reach the action bar while this activity is
 * registered, and onDestroy clears them, resets copy mode, swaps in
 * RegistrationConstants.tempProductRegistration and clears several RegistrationActionHandler
 * flags. Options menu actions are shown or hidden by privileges checked against the registration's
 * status code.
 */
package com.selvimex.registration.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegNewPurchaseLocationContactFragment;
import com.selvimex.registration.fragment.RegistrationCommentFragment;
import com.selvimex.registration.fragment.RegistrationNewAdditionalInformation;
import com.selvimex.registration.fragment.RegistrationNewAttachmentInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewCustomerInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRegistrationInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyInfoFragment;

import java.util.ArrayList;

/**
 * Implements the constant interfaces Constants, Access_Control_Key_Constants and RegConstants so
 * their constants can be used unqualified. Most action bar views are static so that static helpers
 * such as displayLocaleLabels can reach them without an activity reference.
 */
public class RegistrationCopyActivity extends Activity implements
		Constants, Access_Control_Key_Constants, RegConstants {

	public static ActionBar actionBar;
	 /**
	  * Set in onCreate and again in each onResume. onDestroy clears it only while it still points
	  * to the activity being destroyed, so a newer instance's registration survives an older
	  * instance's teardown.
	  */
	 private static RegistrationCopyActivity activityinstance;
	 /**
	  * Dropdown found inside the custom action bar view. Its adapter is rebuilt by
	  * setActionBarSpinnerData, and selecting an item navigates through RegistrationActionHandler.
	  * It is null after onDestroy of the registered instance.
	  */
	 public static ActionBarSpinner spinnerDropdownActionbar;
	public static TextView text_actionbar_title;
	public static TextView text_actionbar_Record_id;
	public static TextView text_back_arrow_img;
	public static LinearLayout layout_spinner;
	public static LinearLayout layout_up_spinner;
	public static TextView text_up_spinner_img;
	public static TextView text_down_spinner_img;
	public static LinearLayout titleLayout;
	/**
	 * Section labels chosen in onCreate from access checks: four, three or two entries depending
	 * on the related feature, edit mode and customer login. They are copied into filteredData.
	 */
	String[] dropDownItems;
	public static ActionBarSpinner tv_spinner;
	View customViewActionBar;
	public static TextView headerTitle, rightArrow, leftArrow, header_spinnerIcon,
	fragmentCount;
	Typeface typeFace;
	/**
	 * Positions used by the switches in goToChildFragments and goToRelatedChildFragments.
	 * PARENT_POSITION_RELATED_WARRANTY has the same value (1) as PARENT_POSITION_CUSTOMER, but the
	 * two appear in separate switches, so they never collide.
	 */
	final int PARENT_POSITION_REGISTRATION = 0;
	final int PARENT_POSITION_CUSTOMER = 1;
	final int PARENT_POSITION_WARRANTY = 2;
	final int PARENT_POSITION_RELATED_WARRANTY = 1;
	final int PARENT_POSITION_RELATED = 3;
	/**
	 * Reference taken from the singleton in onPause and pushed back into it in onResume. It stays
	 * null until the first pause, so the first onResume leaves the singleton untouched.
	 */
	ProductRegistration tempRegistrationFormObj;
	/**
	 * Starts as a default instance; initBrandPropertiesObject replaces it and falls back to a new
	 * default, so it is non-null when applyBranding runs.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	public ProductRegistration getTempRegistrationFormObj() {
		return tempRegistrationFormObj;
	}

	public void setTempRegistrationFormObj(
			ProductRegistration tempRegistrationFormObj) {
		this.tempRegistrationFormObj = tempRegistrationFormObj;
	}

	/**
	 * Returns null before the first onCreate and after the registered instance is destroyed, so
	 * callers must check the result.
	 */
	public static RegistrationCopyActivity getInstance() {

		return activityinstance;
	}


	/**
	 * Static because it writes to the static title views, so it must only be called after
	 * initActionBarViews has filled them and before onDestroy clears them. The record id text is
	 * set only when the registration has an id; otherwise it keeps whatever it showed before.
	 */
	public static void displayLocaleLabels(String actionBarTitleLabel) {
		ProductRegistration productRegistration = ProductRegistrationDetails
				.getInstance().getProductRegistration();

		if ((productRegistration != null)
				&& (productRegistration.getId() != null)) {

			text_actionbar_title.setText(actionBarTitleLabel);
			text_actionbar_Record_id
			.setText(productRegistration.getId().toString());

		} else {
			text_actionbar_title.setText(actionBarTitleLabel);
		}

	}

	/**
	 * Runs after onCreate and after every return to the screen. Re-running initActionBarViews
	 * finds the views again and rebuilds the spinner adapter from freshly prepared group items.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		RegistrationCopyActivity.activityinstance=this;
		initActionBarViews(); 
		// Restore the registration object saved in onPause
		if(getTempRegistrationFormObj() != null){			
			ProductRegistrationDetails.getInstance().setProductRegistration(getTempRegistrationFormObj());
		}

		// An existing registration id means a record is being copied
		if ((ProductRegistrationDetails.getInstance().getProductRegistration() != null)
				&& (ProductRegistrationDetails.getInstance()
						.getProductRegistration().getId() != null)) {
			// This only ever turns copy mode on; onDestroy is the place that turns it off again.
			RegistrationConstants.IS_IN_COPY_MODE = true;
		}
		if(AccessControlManager.getInstance()
				.isFeatureIncluded(
						RegistrationSpecs.getInstance()
						.getActivityInstance(),
						"FEATURE_FORCE_ENABLE_PORTRAIT")){

			// When the feature flag is off, nothing here changes the requested orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	

		}

		// Repeated on every resume so that later navigateToFragment calls, which read
		// getContainerID, target this activity's frame.
		RegistrationSpecs.getInstance().setContainerID(RegistrationCopyActivity.this, R.id.content_frame_new_registration_copy);
	}

	/**
	 * Holds a copy of dropDownItems, filled once in onCreate in the same order.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();

	@Override
	public void onBackPressed() {

		// With one or zero back-stack entries the activity finishes instead of leaving an empty
		// container. super.onBackPressed is then skipped.
		if (getFragmentManager().getBackStackEntryCount() <= 1){
			finish();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Assigned before super.onCreate, so getInstance already returns this activity during the
		// rest of creation.
		RegistrationCopyActivity.activityinstance=this;
		super.onCreate(savedInstanceState);

		// The theme is applied before setContentView, because Android applies a theme only to
		// views inflated after it is set.
		setAppTheme();
		setContentView(R.layout.activity_registration_copy);
		CommonUtilities.getInstance().supportOptionsMenu(this);
		
		// The container and the sub-container are registered with the same frame id, so both kinds
		// of navigation use content_frame_new_registration_copy.
		RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration_copy);
		RegistrationSpecs.getInstance().setSubContainerID(this, R.id.content_frame_new_registration_copy);
		// Label selection works like this. With related access and the related feature, related
		// edit mode gives Registration and Warranty, and otherwise all four sections. Without
		// them, the customer-hiding feature plus a logged-in customer gives two sections, and any
		// other case gives Registration, Customer and Warranty.
		if(AccessControlManager
				.getInstance()
				.isAccessAllowed(
						RegistrationSpecs.getInstance()
								.getActivityInstance(),
						"REGISTRATION_RELATED", null, null)
				&& AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								RegistrationSpecs.getInstance()
										.getActivityInstance(),
								"FEATURE_REGISTRATION_RELATED")){

			if(RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
				dropDownItems = new String[] { "Registration", "Warranty" };
			}
			else{
				dropDownItems = new String[] { "Registration", "Customer", "Warranty", "Related" };
			}

		}else if (AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						RegistrationSpecs.getInstance()
								.getActivityInstance(),
								"REG_HIDE_CUSTMR_SECTN_FOR_CSTMR")	
				&& RegistrationActionHandler
						.getInstance()
						.isCustomerLoggedIn()) {
			dropDownItems = new String[] { "Registration", "Warranty" };
		} else {
			dropDownItems = new String[] { "Registration", "Customer", "Warranty" };
		}
		// Icon font for the arrow and cross glyphs. It must be loaded before initActionBarViews,
		// which applies typeFace to those views.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		for (int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}

		// Action bar with a custom view
		ActionBar actionBar = getActionBar();
		// The built-in home, title and up affordances are turned off so that only the custom view
		// inflated below is shown.
		actionBar.setDisplayShowHomeEnabled(false); 
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		
		// Inflated with no parent and kept in a field; it must exist before initActionBarViews,
		// which does nothing while customViewActionBar is null.
		customViewActionBar = mInflater.inflate(R.layout.new_registration_actionbar_custom, null);
		initActionBarViews();	
		text_up_spinner_img.setVisibility(View.VISIBLE);
		// The back arrow view shows a cross glyph from the icon font, and its click handler below
		// finishes the activity.
		text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
		
		// Branding properties must be loaded before applyBranding reads them, and applyBranding
		// also needs text_actionbar_title, which initActionBarViews has just set.
		initBrandPropertiesObject();
		applyBranding();
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_down_spinner_img);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_up_spinner_img);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		// The custom view is attached only after branding, so it appears already styled.
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		// Maps a spinner position to a navigation code. The code is that of the first summary item
		// of the group at that position, or the group's own code when it has no summary items.
		spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(

				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// For example, a group at position 2 with summary items A and B yields A's
						// code, and a group with an empty summary list yields its own code. If the
						// group list is null or empty, the code stays null and nothing is
						// navigated.
						String actionBarChildCode = null;
						if((RegistrationActionHandler.getInstance().prepareRegistrationGroupItems()!=null) 
								&& (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size()>0) && (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position)!=null)){

							if((RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems()!=null) 
									&& (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().size()>0) && (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0)!=null)){
								actionBarChildCode = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getSummeryItems().get(0).getCode();
							}
							else{
								actionBarChildCode = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position).getCode();
							}
						}

						if(actionBarChildCode!=null){
							RegistrationActionHandler.getInstance().goToActionBarChildFragments(actionBarChildCode,false);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Tapping the title area opens the spinner's dropdown, so the whole title acts as the
		// section picker.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinnerDropdownActionbar.performClick();
			}

		});
		// The cross icon finishes the activity at once, whatever the back stack holds, unlike
		// onBackPressed, which pops fragments first.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// With no extra the page number defaults to 0, which shows the summary fragment.
		moveToFragment(getNewRegistrationSummeryFragment(), getIntent().getIntExtra("Edit_page_Number",0)); // Navigation to a fragment according to the field entered in edit mode
	}

	/**
	 * Re-binds every static action bar view from customViewActionBar and then rebuilds the spinner
	 * adapter and reapplies branding colours. It does nothing when the custom view has not been
	 * inflated yet.
	 */
	private void initActionBarViews() {
		if(customViewActionBar != null) {
			titleLayout = (LinearLayout) customViewActionBar
				    		.findViewById(R.id.layout_Record_id_title);
			text_down_spinner_img = (TextView)customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img);  
			text_down_spinner_img.setTypeface(typeFace);
			text_up_spinner_img =(TextView)customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img1); 
			text_up_spinner_img.setTypeface(typeFace);
			text_actionbar_Record_id = (TextView) customViewActionBar
					.findViewById(R.id.text_Record_id);
			text_actionbar_title = (TextView) customViewActionBar
					.findViewById(R.id.text_new_reg_actionbar_title);
			layout_spinner = (LinearLayout) customViewActionBar
					.findViewById(R.id.layout_spinner_registration_submodules);
			layout_up_spinner = (LinearLayout) customViewActionBar
					.findViewById(R.id.ll_recordIdSpinner);

			text_back_arrow_img = (TextView) customViewActionBar
					.findViewById(R.id.text_registration_cross2_Image);
			text_back_arrow_img.setTypeface(typeFace);

			spinnerDropdownActionbar = (ActionBarSpinner) customViewActionBar
					.findViewById(R.id.new_registration_Spinner_in_actionbar);


			setActionBarSpinnerData();	
			CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
			CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
			CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);
			CXBranding.getInstance().setActionBarBackArrowColor(this, text_down_spinner_img);
			CXBranding.getInstance().setActionBarBackArrowColor(this, text_up_spinner_img);
			CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		}
	}

	/**
	 * Each call creates a new adapter from prepareRegistrationGroupItems. The selection listener
	 * indexes the same list by position, so both calls must return the groups in the same order.
	 */
	public void setActionBarSpinnerData() {

		RegistrationActionBarParentSpinnerAdapter adapterSpinner = new RegistrationActionBarParentSpinnerAdapter(
				this, RegistrationActionHandler.getInstance().prepareRegistrationGroupItems());
		spinnerDropdownActionbar.setAdapter(adapterSpinner);
		spinnerDropdownActionbar.invalidate();

	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
	}

	/**
	 * The second check runs last and decides the down arrow. For example, if the title and record
	 * id are visible but the registration has no id, the down arrow ends up VISIBLE even though
	 * the first block hid it.
	 */
	public void setActionBarSpinnerVisibility() {
		//below specifies the record id text view in action bar, show in edit page and invisible in  new page.
		if ((text_actionbar_title.getVisibility() == View.VISIBLE)
				&& (text_actionbar_Record_id.getVisibility() == View.VISIBLE)) {
			text_up_spinner_img.setVisibility(View.VISIBLE);
			text_down_spinner_img.setVisibility(View.GONE);
		}

		if((ProductRegistrationDetails.getInstance()!=null) && (ProductRegistrationDetails.getInstance().getProductRegistration()!=null) && ProductRegistrationDetails.getInstance().getProductRegistration().getId()!=null){
			text_down_spinner_img.setVisibility(View.GONE);
		}else{
			text_down_spinner_img.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the hint only for a field that is disabled and empty. A null field or an enabled one
	 * is left unchanged.
	 */
	public void disableEditTextHint(EditText editText)
	{

		if (editText!=null && editText.isEnabled()==false && editText.getText().toString().isEmpty())
			editText.setHint("");
	}

	/**
	 * Always shows the spinner layout. The record id row appears and the down arrow is hidden only
	 * when the registration has an id; otherwise it is the reverse. The title click listener is
	 * attached again here.
	 */
	public void setSpinnerVisibility(){
		layout_spinner.setVisibility(View.VISIBLE);
		if((ProductRegistrationDetails.getInstance()!=null) && (ProductRegistrationDetails.getInstance().getProductRegistration()!=null) && ProductRegistrationDetails.getInstance().getProductRegistration().getId()!=null){
			layout_up_spinner.setVisibility(View.VISIBLE);
			text_down_spinner_img.setVisibility(View.GONE);
		}else{
			layout_up_spinner.setVisibility(View.GONE);
			text_down_spinner_img.setVisibility(View.VISIBLE);
		}
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinnerDropdownActionbar.performClick();
			}

		});
	}



	/**
	 * Serialized with Gson into the "registration_form" argument by goToChildFragments and
	 * goToRelatedChildFragments, so the target fragments receive it as JSON rather than as the
	 * object.
	 */
	ProductRegistration registrationFormObj = new ProductRegistration();

	/**
	 * Each case serializes registrationFormObj, sets the bundle as the fragment's arguments and
	 * also passes it to navigateToFragment. Positions outside 0 to 3 do nothing.
	 */
	private void goToChildFragments(int childPosition){
		Bundle bundle = new Bundle();	
		switch (childPosition) {
		case PARENT_POSITION_REGISTRATION:
			RegistrationNewProductInfoFragment regNewFragment = new RegistrationNewProductInfoFragment();
			String regStr = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form",regStr );
			regNewFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
							  getFragmentManager().beginTransaction(), (Fragment)regNewFragment, bundle);
			break;
		case PARENT_POSITION_CUSTOMER:
			// Under the same customer-hiding condition used in onCreate, the Customer position
			// opens the warranty home fragment instead of customer info.
			if (AccessControlManager
					.getInstance()
					.isFeatureIncluded(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							"REG_HIDE_CUSTMR_SECTN_FOR_CSTMR")	
					&& RegistrationActionHandler
							.getInstance()
							.isCustomerLoggedIn()) {
				RegistrationNewWarrantyHomeFragment regNewWarrantyDetails = new RegistrationNewWarrantyHomeFragment();
				String regStr1 = new Gson().toJson(registrationFormObj);
				bundle.putString("registration_form",regStr1 );
				regNewWarrantyDetails.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(), (Fragment)regNewWarrantyDetails, bundle);
			} else {
				RegistrationNewCustomerInfoFragment regNewCustomerDetails = new RegistrationNewCustomerInfoFragment();
				String regStr2 = new Gson().toJson(registrationFormObj);
				bundle.putString("registration_form",regStr2 );
				regNewCustomerDetails.setArguments(bundle);
				NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
						getFragmentManager().beginTransaction(), (Fragment)regNewCustomerDetails, bundle);

			}
			break;
		case PARENT_POSITION_WARRANTY:
			RegistrationNewWarrantyHomeFragment regNewWarrantyDetails = new RegistrationNewWarrantyHomeFragment();
			String regStr1 = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form",regStr1 );
			regNewWarrantyDetails.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)regNewWarrantyDetails, bundle);
			break;

		case PARENT_POSITION_RELATED:
			RegistrationNewRelatedHomeFragment regNewRelatedFragment = new RegistrationNewRelatedHomeFragment();
			String regStr3 = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form",regStr3 );
			regNewRelatedFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)regNewRelatedFragment, bundle);
			break;
		}
	}


	/**
	 * Only the Registration (0) and related Warranty (1) positions are handled; any other position
	 * leaves the screen as it is.
	 */
	private void goToRelatedChildFragments(int childPosition){
		Bundle bundle = new Bundle();	
		switch (childPosition) {
		case PARENT_POSITION_REGISTRATION:
			RegistrationNewProductInfoFragment regNewFragment = new RegistrationNewProductInfoFragment();
			String regStr = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form",regStr );
			regNewFragment.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)regNewFragment, bundle);
			break;
		case PARENT_POSITION_RELATED_WARRANTY:
			RegistrationNewWarrantyHomeFragment regNewWarrantyDetails = new RegistrationNewWarrantyHomeFragment();
			String regStr1 = new Gson().toJson(registrationFormObj);
			bundle.putString("registration_form",regStr1 );
			regNewWarrantyDetails.setArguments(bundle);
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)regNewWarrantyDetails, bundle);
			break;
		}
	}

	/**
	 * Page map: 0 shows the passed fragment, 1 product info, 2 registration info, 3 additional
	 * info, 7 customer info, 8 warranty home, 9 related home and 10 warranty info. Unlike the goTo
	 * methods, these fragments are created without arguments. Any exception is printed and the
	 * current screen stays.
	 */
	public void moveToFragment(Fragment fragment , int page_edit){    // Navigates to the fragment for the page that was opened in edit mode
	    try{
		 switch (page_edit) {
		case 0:
		NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
				  getFragmentManager().beginTransaction(), fragment);
			break;
		case 1:
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
									getFragmentManager().beginTransaction(), (Fragment) new RegistrationNewProductInfoFragment());
			break;
		case 2:
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewRegistrationInfoFragment());
							break;
		case 3:
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewAdditionalInformation());
				break;
		// Pages 4 to 6 shift with the separate purchase-location screen feature. With it, 4 is the
		// contact page, 5 comments and 6 attachments; without it, 4 is comments, 5 attachments and
		// 6 opens nothing.
		case 4:
			if (AccessControlManager.getInstance()
				      .isFeatureIncluded(
				        RegistrationSpecs.getInstance().getActivityInstance(),
				        "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
				 NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(), (Fragment)new RegNewPurchaseLocationContactFragment());
			}else{
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(), (Fragment)new RegistrationCommentFragment());
			}
			break;
		case 5:
			if (AccessControlManager.getInstance()
					.isFeatureIncluded(
							RegistrationSpecs.getInstance().getActivityInstance(),
                             "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
                        
               NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					        getFragmentManager().beginTransaction(), (Fragment)new RegistrationCommentFragment());
				}else{
                       
               NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					    getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewAttachmentInfoFragment());
					        	
				}
				break;			
		case 6:
			if (AccessControlManager.getInstance()
				      .isFeatureIncluded(
				        RegistrationSpecs.getInstance().getActivityInstance(),
				        "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
                         
                   NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					        getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewAttachmentInfoFragment());
				}
				break;
		case 7:
			 NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewCustomerInfoFragment());
			break;
		case 8:
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
							getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewWarrantyHomeFragment());
			break;
		case 9:
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewRelatedHomeFragment());
			break;
		case 10:
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
					getFragmentManager().beginTransaction(), (Fragment)new RegistrationNewWarrantyInfoFragment());
			break;
		default:
			break;
		}
	 }catch (Exception e) {
		e.printStackTrace();
	}
}
	/**
	 * Returns a new summary fragment on each call; no instance is cached.
	 */
	public NewRegistrationSummeryFragment getNewRegistrationSummeryFragment() {
		return new NewRegistrationSummeryFragment();
	}
	
	/**
	 * Looks the branding properties up by class name and casts the result to
	 * MZRegistrationBrandProperties.
	 */
	private void initBrandPropertiesObject() {
		
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.
									getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");			
			// Fall back to default properties when none are found
			if(mzRegistrationBrandProps==null)
				mzRegistrationBrandProps = new MZRegistrationBrandProperties();		
	}
	
	/*
	 * Applying Branding Properties
	 */
	public void applyBranding() {
		
		// Edit mode outside copy mode uses the spinner action bar colour and size; every other
		// case uses the plain action bar values. A null or empty value keeps the view's default.
		// Color.parseColor throws IllegalArgumentException on a malformed colour, and
		// Float.parseFloat throws NumberFormatException on bad text. For example, "#FFFFFF" and
		// "18" give white text at 18 sp.
		if(mzRegistrationBrandProps!=null) {
			
			// When this runs from onCreate, IS_IN_COPY_MODE still holds its value from before this
			// activity's first onResume, because onResume runs after onCreate.
			if((RegistrationConstants.IS_IN_EDIT_MODE) && (!RegistrationConstants.IS_IN_COPY_MODE)) {
											
				if(mzRegistrationBrandProps.getspinnerActionBarTextColor()!=null && !mzRegistrationBrandProps.getspinnerActionBarTextColor().equals(""))
					text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getspinnerActionBarTextColor()));
									
				if(mzRegistrationBrandProps.getspinnerActionBarTextSize()!=null && !mzRegistrationBrandProps.getspinnerActionBarTextSize().equals(""))
					text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));															
			}
			else {
				
				if(mzRegistrationBrandProps.getActionBarTextColor()!=null && !mzRegistrationBrandProps.getActionBarTextColor().equals(""))
					text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps.getActionBarTextColor()));
				
				if(mzRegistrationBrandProps.getActionBarTextSize()!=null && !mzRegistrationBrandProps.getActionBarTextSize().equals(""))
					text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getActionBarTextSize()));												
			}						
		}
	}
	
	/**
	 * Keeps a reference to the current registration so that onResume can put it back into the
	 * singleton.
	 */
	@Override
	protected void onPause() {		
		super.onPause();		
		this.setTempRegistrationFormObj(ProductRegistrationDetails.getInstance().getProductRegistration());		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views are cleared only when this is still the registered instance, so they do
		// not hold destroyed views.
		if (activityinstance == this) {
			activityinstance = null;
			spinnerDropdownActionbar = null;
			text_actionbar_title = null;
			text_actionbar_Record_id = null;
			text_back_arrow_img = null;
			layout_spinner = null;
			layout_up_spinner = null;
			text_up_spinner_img = null;
			text_down_spinner_img = null;
			titleLayout = null;
		}
		// Copy mode always ends with this activity, whichever branch runs below.
		RegistrationConstants.IS_IN_COPY_MODE = false;
		// Outside view mode, edit mode is switched on. In both branches the shared registration is
		// replaced by RegistrationConstants.tempProductRegistration.
		if(!RegistrationConstants.IS_IN_VIEW_MODE){
			RegistrationConstants.IS_IN_EDIT_MODE = true;
			if (RegistrationConstants.IS_IN_EDIT_MODE) {
				ProductRegistrationDetails.getInstance()
				.setProductRegistration(RegistrationConstants.tempProductRegistration);
			}

		}else{

			ProductRegistrationDetails.getInstance()
			.setProductRegistration(RegistrationConstants.tempProductRegistration);

		}
		
		// Clears the invoice id, lock flags, serial flags and lock info so that later registration
		// screens do not inherit them from this one.
		RegistrationActionHandler.getInstance().setInvoiceBEId(null);
		RegistrationActionHandler.getInstance().isOutsideEntityLock=false;
		RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock=false;
		RegistrationActionHandler.getInstance().isOriginalSerialExist=false;
		RegistrationActionHandler.getInstance().isParentSerialExist=false;
		RegistrationActionHandler.getInstance().entityLockInfo= null;
		
	}

	/**
	 * The menu is cleared before inflating so that rebuilding it does not duplicate items. Labels
	 * are set first and privileges then decide visibility.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		menu.clear();
		getMenuInflater().inflate(R.menu.registration_new_menu, menu);
		displayLocaleLabelsOptionMenuItems(menu);
		checkPrivileges(menu);				
		
		//apply Over Flow Menu Branding
		MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
		CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);								
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Each title is replaced only when a localized value exists for the resource string used as
	 * the key; otherwise the title from the menu resource stays.
	 */
	private void displayLocaleLabelsOptionMenuItems(Menu menu) {
		MenuItem item_save = menu
				.findItem(R.id.registration_save);
		MenuItem item_submit = menu
				.findItem(R.id.register_submit);
		MenuItem item_stolen = menu
				.findItem(R.id.register_stolen);
		MenuItem item_replace = menu
				.findItem(R.id.register_replace);
		MenuItem item_transfer = menu
				.findItem(R.id.register_transfer);
		MenuItem item_reopen = menu
				.findItem(R.id.register_reopen);
		MenuItem item_copy = menu
				.findItem(R.id.register_copy);
		MenuItem item_register = menu
				.findItem(R.id.registration_register);
		MenuItem register_delete = menu
				.findItem(R.id.register_delete);
		MenuItem register_print_pdf = menu
				.findItem(R.id.register_print_pdf);
		MenuItem register_email = menu
				.findItem(R.id.register_email);
		
		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    					.getString(
    							R.string.LOCALE_LABEL_DELETE)) != null){
    		
			register_delete.setTitle(LocalizationHelper
        			.getInstance()
        			.getLabelDisplayValue(
        					getResources()
        							.getString(
        									R.string.LOCALE_LABEL_DELETE)));
    		}
		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    					.getString(
    							R.string.local_label_print_pdf)) != null){
			register_print_pdf.setTitle(LocalizationHelper
        			.getInstance()
        			.getLabelDisplayValue(
        					getResources()
        							.getString(
        									R.string.local_label_print_pdf)));
    		}
		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    					.getString(
    							R.string.LOCALE_LABEL_EMAIl)) != null){
        		
        		register_email.setTitle(LocalizationHelper
            			.getInstance()
            			.getLabelDisplayValue(
            					getResources()
            							.getString(
            									R.string.LOCALE_LABEL_EMAIl)));
        }
		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    					.getString(
    							R.string.local_label_register)) != null){
    		item_register.setTitle(LocalizationHelper
    				.getInstance()
        			.getLabelDisplayValue(
        					getResources().getString(
        							R.string.local_label_register)));
    		}

		if(LocalizationHelper
        			.getInstance()
        			.getLabelDisplayValue(
        					getResources()
        							.getString(
        									R.string.REGISTRATION_LABEL_SAVE)) != null){
        		item_save.setTitle(LocalizationHelper
    				.getInstance()
    			.getLabelDisplayValue(
    					getResources().getString(
    							R.string.REGISTRATION_LABEL_SAVE)));
        		}

		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    							.getString(
    									R.string.REGISTRATION_LABEL_SUBMIT)) != null){
    		item_submit.setTitle(LocalizationHelper
				.getInstance()
			.getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_SUBMIT)));
    		}

		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    							.getString(
    									R.string.REGISTRATION_LABEL_STOLEN)) != null){
    		item_stolen.setTitle(LocalizationHelper
				.getInstance()
			.getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_STOLEN)));
    		}

		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    							.getString(
    									R.string.REGISTRATION_LABEL_REPLACE)) != null){
    		item_replace.setTitle(LocalizationHelper
				.getInstance()
			.getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_REPLACE)));
    		}
		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    							.getString(
    									R.string.REGISTRATION_LABEL_TRANSFER)) != null){
    	item_transfer.setTitle(LocalizationHelper
				.getInstance()
			.getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_TRANSFER)));
    		}

		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    							.getString(
    									R.string.REGISTRATION_LABEL_REOPEN)) != null){
    		item_reopen.setTitle(LocalizationHelper
				.getInstance()
			.getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_REOPEN)));
    		}

		if(LocalizationHelper
    			.getInstance()
    			.getLabelDisplayValue(
    					getResources()
    							.getString(
    									R.string.REGISTRATION_LABEL_COPY)) != null){
    		item_copy.setTitle(LocalizationHelper
				.getInstance()
			.getLabelDisplayValue(
					getResources().getString(
							R.string.REGISTRATION_LABEL_COPY)));
    		}
		
	}
	
	/**
	 * Register starts hidden. Every other item is changed only when the registration and its
	 * status code exist; otherwise the visibility from the menu resource stands. Each check passes
	 * the action privilege, a status-list key and the current status code.
	 */
	private void checkPrivileges(Menu menu) {
		MenuItem item_save = menu
				.findItem(R.id.registration_save);
		MenuItem item_submit = menu
				.findItem(R.id.register_submit);
		MenuItem item_stolen = menu
				.findItem(R.id.register_stolen);
		MenuItem item_replace = menu
				.findItem(R.id.register_replace);
		MenuItem item_transfer = menu
				.findItem(R.id.register_transfer);
		MenuItem item_reopen = menu
				.findItem(R.id.register_reopen);
		MenuItem item_copy = menu
				.findItem(R.id.register_copy);
		MenuItem item_register = menu
				.findItem(R.id.registration_register);
		item_register.setVisible(false);
		MenuItem register_delete = menu
				.findItem(R.id.register_delete);
		MenuItem register_print_pdf = menu
				.findItem(R.id.register_print_pdf);
		MenuItem register_email = menu
				.findItem(R.id.register_email);
		ProductRegistration productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();

		if (productRegistration!=null && productRegistration.getStatusCode()!=null ) {
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_SAVE",
									"REGISTRATION_SAVE_STATUS",
									productRegistration
									.getStatusCode())) {
				item_save.setVisible(true);
			} else {
				item_save.setVisible(false);
			}
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_SUBMIT",
									"REGISTRATION_SUBMIT_STATUS",
									productRegistration
									.getStatusCode())) {
				item_submit.setVisible(true);
			} else {
				item_submit.setVisible(false);
			}
			// Delete, print PDF and email are touched only for records that have an id. PDF and
			// email are then shown without a privilege check.
			if(productRegistration.getId() != null){
				if (AccessControlManager
						.getInstance()
						.isAccessAllowed(
								RegistrationSpecs.getInstance()
										.getActivityInstance(),
										"REGISTRATION_DELETE",
										"REGISTRATION_DELETE_STATUS",
										productRegistration
										.getStatusCode())) {
					register_delete.setVisible(true);
				} else {
					register_delete.setVisible(false);
				}
				register_print_pdf.setVisible(true);
				register_email.setVisible(true);
			}
			// The register action is considered only when the cloud config enables it; otherwise
			// it stays hidden from the earlier setVisible(false).
			if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isEnableRegisterButtonInRegistration()){
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_REGISTER",
									"REGISTRATION_REGISTER_STATUS",
									productRegistration
									.getStatusCode())) {
				item_register.setVisible(true);
			} else {
				item_register.setVisible(false);
			}
			}
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_STOLEN",
									"REGISTRATION_STOLEN_STATUS",
									productRegistration
									.getStatusCode())) {
				item_stolen.setVisible(true);
			} else {
				item_stolen.setVisible(false);
			}
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_REPLACE",
									"REGISTRATION_REPLACED_STATUS",
									productRegistration
									.getStatusCode())) {
				item_replace.setVisible(true);
			} else {
				item_replace.setVisible(false);
			}
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_TRANSFER",
									"REGISTRATION_TRANSFERRED_STATUS",
									productRegistration
									.getStatusCode())) {
				item_transfer.setVisible(true);
			} else {
				item_transfer.setVisible(false);
			}

			// Reopen needs the save privilege checked against the reopened-status key and also the
			// reopen feature flag.
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_SAVE",
									"REGISTRATION_REOPNED_STATUS",
									productRegistration
									.getStatusCode())
									&&
									(AccessControlManager
											.getInstance()
											.isFeatureIncluded(
													RegistrationSpecs
													.getInstance()
													.getActivityInstance(),
													"FEATURE_REGISTRATION_REOPEN_OPTION"))) {
				item_reopen.setVisible(true);
			} else {
				item_reopen.setVisible(false);
			}

			// Copy needs the save privilege checked against the copy-status key and a registration
			// that already has an id.
			if (AccessControlManager
					.getInstance()
					.isAccessAllowed(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
									"REGISTRATION_SAVE",
									"REGISTRATION_COPY_STATUS",
									productRegistration
									.getStatusCode())
									&&
									productRegistration.getId()!=null) {
				item_copy.setVisible(true);
			} else {
				item_copy.setVisible(false);
			}

		}
	}
}
