/*
 * Runs a registration screen for a related record. It replaces the default action bar with an
 * inflated custom view (title, record id, arrow glyphs and a dropdown spinner) and stores those
 * views in static fields that other classes read and write. Choosing a spinner entry turns a group
 * item from RegistrationActionHandler into a code and hands it back to that handler to navigate.
 * Mode flags in RegistrationConstants pick the first fragment, the options menu, and the title
 * layout. RegistrationSpecs gets this activity's container on create and resume and the
 * sub-activity's on pause, and onDestroy resets the mode flags and static views.
 */
package com.selvimex.registration.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegistrationNewProductInfoFragment;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;
import com.selvimex.registration.fragment.RegistrationNewWarrantyHomeFragment;
import com.selvimex.registration.fragment.RegistrationProductDetailsFragment;
import com.selvimex.registration.fragment.RegistrationViewFragment;
import com.selvimex.registration.fragment.RegistrationWarrantyDetailFragment;

import java.util.ArrayList;

public class RegistrationRelatedActivity extends Activity {
	
	/**
	 * Positions handled by goToChildFragments; they follow the order of dropDownItems, where
	 * "Registration" is 0 and "Warranty" is 1.
	 */
	final int CHILD_POSITION_REGISTRATION	= 0;
	
	final int CHILD_POSITION_WARRANTY		= 1;
	
	/**
	 * Set first in onCreate and cleared in onDestroy only if it still points at that instance, so
	 * a newer instance created before the old one is destroyed keeps its reference.
	 */
	private static RegistrationRelatedActivity activityinstance;  //set the activity instance
	
	/**
	 * The static view fields are bound in onCreate from the custom action bar view. They are null
	 * before that and after the current instance is destroyed, so static callers such as
	 * displayLocaleLabels need a live instance.
	 */
	public static TextView text_actionbar_title;
	
	public static TextView text_actionbar_Record_id;
	
	public static TextView text_back_arrow_img;
	
	public static ActionBar actionBar;
	
	public static TextView text_down_spinner_img;
	
	public static TextView text_up_spinner_img;
	
	public static LinearLayout layout_spinner;
	
	public static LinearLayout titleLayout;
	
	public static  LinearLayout layout_up_spinner;
	
	/**
	 * Starts as a default instance and is replaced in onCreate by initBrandPropertiesObject, which
	 * is never left null.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps =  new MZRegistrationBrandProperties();
	
	public static ActionBarSpinner spinnerDropdownActionbar;
	
	String[] dropDownItems = { "Registration", "Warranty"};

	/**
	 * onCreate copies both dropDownItems labels into this list in order, so a fresh instance holds
	 * two entries.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	
	public static RegistrationRelatedActivity getInstance() {
		return activityinstance;
	}
	
	/**
	 * The label is shown only when related-edit-edit mode is off and either edit mode is off or
	 * related-edit-new mode is on. For example, with IS_IN_EDIT_MODE true and both related flags
	 * false, the else branch runs and the title shows the current registration's id instead of the
	 * label.
	 */
	public static void displayLocaleLabels(String actionBarTitleLabel) {
		if(!RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE && (!RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE)) {
			text_actionbar_title.setText(actionBarTitleLabel);
		}else {
			// When there is no current registration or it has no id yet, the title is left as it
			// was. The id goes to this screen's own title view, never to the form's under it.
			ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
			if(productRegistration != null && productRegistration.getId()!= null){
				text_actionbar_title.setText(productRegistration.getId().toString());	
			}
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else so that code run during setup, such as checkModeandDisplay
		// calling getInstance().getIntent(), finds this instance.
		activityinstance = this;
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout and action bar pick it up.
		setAppTheme();
		
		setContentView(R.layout.activity_registration_new);
		CommonUtilities.getInstance().supportOptionsMenu(this);
		


		// This local variable hides the static actionBar field, so the lines below configure only
		// the activity's own action bar.
		final ActionBar actionBar = getActionBar();
		// hide the default home, title and up arrow; a custom view is used instead
        actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The font is applied to the arrow and dropdown text views, whose string-resource text is
		// drawn in it.
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
		
		View customViewActionBar = mInflater.inflate(R.layout.new_registration_actionbar_custom, null);
		
		
		// loop to fill data array from dropDownItems array
		for(int spinnerItemPosition = 0; spinnerItemPosition < dropDownItems.length; spinnerItemPosition++) {
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}
		
		
		// The custom view only appears once custom display is also enabled on the next line.
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		
		
		// The adapter is built from the group items list. The selection listener below calls
		// prepareRegistrationGroupItems again, so its positions only match if that call returns
		// the items in the same order.
		RegistrationActionBarParentSpinnerAdapter adapterSpinner = new RegistrationActionBarParentSpinnerAdapter(this,
				RegistrationActionHandler.getInstance().prepareRegistrationGroupItems());
		
		text_down_spinner_img = (TextView) customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img);
		text_down_spinner_img.setTypeface(typeFace);
		
		text_up_spinner_img = (TextView) customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img1);
		text_up_spinner_img.setTypeface(typeFace);
		
		
		text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
		text_actionbar_Record_id = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
		layout_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.layout_spinner_registration_submodules);
		text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
		titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
		layout_up_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.ll_recordIdSpinner);
		
		text_back_arrow_img.setTypeface(typeFace);
		
		// Set Custom adapter to merge actionbar title with
		// spinner choices
		spinnerDropdownActionbar = (ActionBarSpinner) customViewActionBar.findViewById(R.id.new_registration_Spinner_in_actionbar);
		// Tapping anywhere on the title area opens the spinner's dropdown, as if the spinner
		// itself were tapped.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spinnerDropdownActionbar.performClick();
				
			}
		});
		spinnerDropdownActionbar.setAdapter(adapterSpinner);
	
		
		// set item click listener for spinner
		spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stays null when the group list is null or empty or its entry at this position is
				// null. In that case nothing is navigated.
				String actionBarChildCode = null;
				
				if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems() != null
						&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size() > 0
						&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position) != null) {

					// A group with at least one summary item navigates by the code of its first
					// summary item; otherwise it uses the group's own code. For example, a group
					// whose summary items are [A, B] navigates to A's code, and a group with an
					// empty summary list navigates to its own code.
					if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position)
							.getSummeryItems() != null
							&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position)
									.getSummeryItems().size() > 0
							&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position)
									.getSummeryItems().get(0) != null) {

						actionBarChildCode = RegistrationActionHandler.getInstance()
								.prepareRegistrationGroupItems().get(position).getSummeryItems().get(0).getCode();

					} else {

						actionBarChildCode = RegistrationActionHandler.getInstance().prepareRegistrationGroupItems()
								.get(position).getCode();
					}

				}

				if (actionBarChildCode != null) {

					RegistrationActionHandler.getInstance().goToActionBarChildFragments(actionBarChildCode, false);

				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// The container has to be registered before moveToFragment, which reads it back from
		// RegistrationSpecs.
		RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
		
		// View mode starts on the read-only RegistrationViewFragment; every other mode starts on
		// the summary fragment.
		if(RegistrationConstants.IS_RELATED_VIEW_MODE){
			moveToFragment(new RegistrationViewFragment());
		}else{
			moveToFragment(new NewRegistrationSummeryFragment());
		}
		
		
		// The order matters. Branding sets the title colour and size first, and
		// checkModeandDisplay then sets the new-mode title to a fixed 20sp, so in new mode only
		// the branded colour survives.
		initBrandPropertiesObject();
		applyBranding();
		checkModeandDisplay();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The menu is cleared on every call, so in view mode it stays empty and no save or status
		// actions are offered.
		menu.clear();
		if(!RegistrationConstants.IS_RELATED_VIEW_MODE){
			getMenuInflater().inflate(R.menu.registration_new_menu, menu);
			// Visibility is decided before the overflow icon and localized titles are applied to
			// the same items.
			checkPrivileges(menu);
			final MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
			CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);
			displayLocaleLabelsOptionMenuItems(menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Each item takes the localized label for its resource key when LocalizationHelper returns
	 * one; a null result keeps the title from the menu XML.
	 */
	private void displayLocaleLabelsOptionMenuItems(Menu menu) {
		if(!RegistrationConstants.IS_RELATED_VIEW_MODE){
			MenuItem item_save= menu.findItem(R.id.registration_save);
			MenuItem item_submit=menu.findItem(R.id.register_submit);
			MenuItem item_stolen=menu.findItem(R.id.register_stolen);
			MenuItem item_replace=menu.findItem(R.id.register_replace);
			MenuItem item_transfer=menu.findItem(R.id.register_transfer);
			MenuItem item_reopen=menu.findItem(R.id.register_reopen);
			MenuItem item_copy=menu.findItem(R.id.register_copy);
		 
		
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE))!=null){
					item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
				}
						
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT))!=null){
				item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
				}
				
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN))!=null){
				item_stolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
				}
			
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE))!=null){
				item_replace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
				}
			
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER))!=null){
				item_transfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
				}
			
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN))!=null){
				item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
				}
			
				if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY))!=null){
				item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
				}
		  }
			
	}

	
	
	/**
	 * to check the privileges menu item
	 * 
	 */
	
	private void checkPrivileges(Menu menu){
		
		// Any exception is printed and swallowed, so items already handled keep their new
		// visibility and the rest keep their XML defaults.
		try {
			if(!RegistrationConstants.IS_RELATED_VIEW_MODE){
				
				MenuItem item_save = menu.findItem(R.id.registration_save);
				MenuItem item_submit = menu.findItem(R.id.register_submit);
				MenuItem item_stolen = menu.findItem(R.id.register_stolen);
				MenuItem item_replace = menu.findItem(R.id.register_replace);
				MenuItem item_transfer = menu.findItem(R.id.register_transfer);
				MenuItem item_reopen = menu.findItem(R.id.register_reopen);
				MenuItem item_copy = menu.findItem(R.id.register_copy);
				ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
				// Without a current registration or a status code, no visibility is changed and
				// every item keeps its XML default.
				if(productRegistration != null && productRegistration.getStatusCode() != null){
					// Each item is shown only when AccessControlManager allows its privilege for
					// the registration's current status. Submit is checked against
					// REGISTRATION_SUBMIT; the others are checked against REGISTRATION_SAVE, each
					// with its own status key.
					if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", productRegistration.getStatusCode())){
						item_save.setVisible(true);
					}else{
						item_save.setVisible(false);
					}
					
					if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SUBMIT", "REGISTRATION_SUBMIT_STATUS", productRegistration.getStatusCode())){
						item_submit.setVisible(true);
					}else{
						item_submit.setVisible(false);
					}
					
					if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_STOLEN_STATUS", productRegistration.getStatusCode())){
						item_stolen.setVisible(true);
					}else{
						item_stolen.setVisible(false);
					}
					
					if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_REPLACED_STATUS", productRegistration.getStatusCode())){
						item_replace.setVisible(true);
					}else{
						item_replace.setVisible(false);
					}
					
					if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_TRANSFERRED_STATUS", productRegistration.getStatusCode())){
						item_transfer.setVisible(true);
					}else{
						item_transfer.setVisible(false);
					}
					
					// Reopen also requires the FEATURE_REGISTRATION_REOPEN_OPTION feature to be
					// included.
					if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_REOPNED_STATUS", productRegistration.getStatusCode()) && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_REOPEN_OPTION")){
						item_reopen.setVisible(true);
					}else{
						item_reopen.setVisible(false);
					}
					
					// Copy is offered only for a registration that already has an id.
					if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", productRegistration.getStatusCode()) && (productRegistration.getId() != null)){
						item_copy.setVisible(true);
					}else{
						item_copy.setVisible(false);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Used to check the mode of the activity whether it is view/edit mode or new mode
	 * and set up the action bar title, record id and spinner accordingly.
	 */
		public void checkModeandDisplay()
		{
			// View mode and related-edit-edit mode show the related record's id in place of the
			// title. The launching intent must carry a "regRelBundle" bundle extra, and its
			// "relatedId" string is displayed.
			if(RegistrationConstants.IS_RELATED_VIEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE){
				
				text_actionbar_Record_id.setVisibility(View.VISIBLE);
				text_actionbar_Record_id.setText(RegistrationRelatedActivity.getInstance().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
				text_actionbar_title.setVisibility(View.GONE);
				// The title is hidden here but still gets text, so it holds a value if another
				// branch makes it visible again.
				text_actionbar_title.setText(R.string.title_activity_registration);
				text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
			}else {
			// New mode hides the record id, shows a bold 20sp "new registration" title, and hides
			// the spinner layout, so no child switching is offered.
			text_actionbar_Record_id.setVisibility(View.GONE);
			text_actionbar_title.setVisibility(View.VISIBLE);
			text_actionbar_title.setText(R.string.new_registration);
			text_actionbar_title.setTextSize(20f);
			text_actionbar_title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
			layout_spinner.setVisibility(View.GONE);
			}
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the feature is included, the screen is locked to portrait on every resume.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance()
				, "FEATURE_FORCE_ENABLE_PORTRAIT")){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set screen to portrait
			}
       // onPause hands the container to the sub-activity, so this call gives it back whenever this
       // screen returns to the foreground; otherwise moveToFragment would target the
       // sub-activity's container.
       RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
	}
	
	
	@SuppressWarnings("deprecation")
	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Reapplies the branded title colour and size to the shared title view; in new mode the
		// title keeps the fixed 20sp size that checkModeandDisplay gives it.
		applyBranding();
		// This is the same new-mode test as checkModeandDisplay, so the fixed size is restored
		// after branding only where that method set it.
		if(!(RegistrationConstants.IS_RELATED_VIEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)){
			text_actionbar_title.setTextSize(20f);
		}
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		// While this screen is paused, fragment navigation through RegistrationSpecs targets the
		// sub-activity's container.
		RegistrationSpecs.getInstance().setContainerID
		(RegistrationSpecs.getInstance().getSubActivityInstance(),
				RegistrationSpecs.getInstance().getSubContainer());
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared mode flags and the related item position are reset so the next screen does
		// not inherit this one's mode; a later launch must set them again.
		RegistrationActionHandler.tempProductRegistrationComment  = null;
		RegistrationConstants.IS_RELATED_VIEW_MODE					= false;
		RegistrationConstants.IS_RELATED_EDIT_NEW_MODE				= false;
		RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE				= false;
		RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM       = false;
		RegistrationNewRelatedHomeFragment.relatedItemPosition		= -1;
		if(activityinstance == this){
			activityinstance			= null;
			text_actionbar_title		= null;
			text_actionbar_Record_id	= null;
			text_back_arrow_img			= null;
			actionBar					= null;
			text_down_spinner_img		= null;
			text_up_spinner_img			= null;
			layout_spinner				= null;
			titleLayout					= null;
			layout_up_spinner			= null;
			spinnerDropdownActionbar	= null;
		}
		// The registration held by the related home fragment is put back as the shared current
		// registration, so screens using ProductRegistrationDetails see it again after this one
		// closes.
		if(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj != null){
			ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationNewRelatedHomeFragment.mainProductRegistrationObj);
		}
	}
	
	/**
	 * Opens a new transaction and lets NavigationHandler place the fragment in the container
	 * currently registered with RegistrationSpecs. Failures are printed and swallowed, leaving the
	 * current fragment in place.
	 */
	public void moveToFragment(Fragment fragment){
		try {
			NavigationHandler navigationHandler         = NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction 	= getFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),fragmentTransaction, fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Go to child fragments based on the child position
	 * 
	 * */
	
	private void goToChildFragments(int childPosition){
			 // View mode opens the read-only detail fragment for each child, and other modes open
			 // the editable one. Any position other than 0 or 1 does nothing.
			 switch (childPosition) {
	            case CHILD_POSITION_REGISTRATION:
	            	
	            	    if(RegistrationConstants.IS_RELATED_VIEW_MODE)
	            		{
	            		
	            		RegistrationProductDetailsFragment regViewFragment = new RegistrationProductDetailsFragment();
	    					
	    					// Each navigation begins its own transaction from the fragment manager
	    					// and passes it to NavigationHandler along with the registered
	    					// container.
	    					NavigationHandler.getInstance().navigateToFragment(
	    							RegistrationSpecs.getInstance().getContainerID(),
	    							getFragmentManager(), getFragmentManager()
	    									.beginTransaction(), regViewFragment);
	            	
	            		}else{
	    					RegistrationNewProductInfoFragment regNewProductinfoFragment = new RegistrationNewProductInfoFragment();
	    					NavigationHandler.getInstance().navigateToFragment(
	    							RegistrationSpecs.getInstance().getContainerID(),
	    							getFragmentManager(), getFragmentManager()
	    									.beginTransaction(), regNewProductinfoFragment);
	    			}
	               break;

	           case CHILD_POSITION_WARRANTY:
	        	   
	        	   if(RegistrationConstants.IS_RELATED_VIEW_MODE)
	       		{
	        		   RegistrationWarrantyDetailFragment regViewWarrantyDetails = new RegistrationWarrantyDetailFragment();
	       			
	       			NavigationHandler.getInstance().navigateToFragment(
	       					RegistrationSpecs.getInstance().getContainerID(),
	   							getFragmentManager(), getFragmentManager()
	   									.beginTransaction(), regViewWarrantyDetails);
	       	
	       		}else{
	        	   
	        	   RegistrationNewWarrantyHomeFragment registrationNewWarrantyHomeFragment = new RegistrationNewWarrantyHomeFragment();
	        	   
	        	   NavigationHandler.getInstance().navigateToFragment(
	        			   RegistrationSpecs.getInstance().getContainerID(),
	           					getFragmentManager(), getFragmentManager()
	           							.beginTransaction(), registrationNewWarrantyHomeFragment); 

	        	    }

	               break;

			}
	
	}
	
	
	/**
	 *  get branded instance for textview for actionbar  
	 */
	private void initBrandPropertiesObject() {
		// The properties are looked up by the fully qualified class name. When no entry exists, a
		// default instance is used so applyBranding can run without a null check failing.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}
	
	/**
	 * Colour and size are each applied only when the branded value is non-null and non-empty. The
	 * colour must be a string Color.parseColor accepts, such as "#FF0000", and the size a number,
	 * such as "18", which becomes 18sp.
	 */
	public void applyBranding() {
		if (mzRegistrationBrandProps != null) {
			if (mzRegistrationBrandProps.getspinnerActionBarTextColor() != null
					&& !mzRegistrationBrandProps.getspinnerActionBarTextColor().equals("")) {
				text_actionbar_title.setTextColor(Color
						.parseColor(mzRegistrationBrandProps.getspinnerActionBarTextColor()));
			}

			if (mzRegistrationBrandProps.getspinnerActionBarTextSize() != null
					&& !mzRegistrationBrandProps.getspinnerActionBarTextSize().equals("")) {
				text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));
				
			}
		}
	}
	
	
}
