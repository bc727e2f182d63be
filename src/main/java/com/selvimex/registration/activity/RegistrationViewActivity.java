/*
 * Shows one product registration record in a fragment container under a custom action bar that
 * holds a title, the record id, a lock icon and a spinner of registration sections. onCreate sets
 * the theme and, when the launch bundle asks for it, sets up shared RegistrationSpecs state. It
 * then stores this instance statically, builds the action bar, registers the container id, loads
 * RegistrationViewFragment and applies branding. The options menu is relabelled from the
 * localization cache, and each item is shown or hidden by AccessControlManager checks against the
 * record status. onResume claims the container id and onPause hands it back to the sub activity,
 * while onDestroy releases the entity lock unless the flow is moving to edit.
 */
package com.selvimex.registration.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarParentSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.fragment.RegistrationViewFragment;

public class RegistrationViewActivity extends Activity {
	/**
	 * These static views are assigned only in setUpActionBar, so reading them before this
	 * activity's onCreate gives null, and a newer instance overwrites the views of an older one.
	 */
	public static TextView text_actionbar_title, text_actionbar_Record_id, text_back_arrow_img, text_lock_icon;

	public static ActionBar actionBar;
	public static TextView text_up_spinner_img, text_down_spinner_img;
	public static LinearLayout layout_spinner, layout_up_spinner, titleLayout;
	/**
	 * Set in onCreate before super.onCreate, so getInstance returns null until the first activity
	 * is created and afterwards returns the latest one.
	 */
	private static RegistrationViewActivity activityinstance;
	public static ActionBarSpinner spinnerDropdownActionbar;
	/**
	 * Starts as a default object so applyBranding has something to read; initBrandPropertiesObject
	 * replaces it.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	public boolean isSelfAcquiredEntityLock = false;
	/**
	 * Set true by updateEntityLock; onCreateOptionsMenu then hides the edit item.
	 */
	public boolean isOutsideEntityLock = false;
	/**
	 * When true, onDestroy skips releasing the entity lock.
	 */
	public boolean IS_MOVING_TO_EDIT = false;
	public String entityLockedToken = null;
	public EntityLock entityLockInfo = null;

	public static RegistrationViewActivity getInstance() {
		return activityinstance;
	}

	/**
	 * Requires setUpActionBar to have run, since text_actionbar_title is assigned there.
	 */
	public static void displayLocaleLabels(String actionBarTitleLabel) {
		text_actionbar_title.setText(actionBarTitleLabel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Request the action bar feature before the content is set
		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		// The theme is set before super.onCreate and setContentView so the inflated layout and
		// action bar pick it up.
		setAppTheme();
		checkAndInitializeCommonProps();

		// Must precede setUpActionBar, which reaches the action bar through getInstance().
		activityinstance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_new);

		// Normal screen ==> must show top menu.
		CommonUtilities.getInstance().supportOptionsMenu(this);

		// The action bar views must exist before applyBranding styles text_actionbar_title. The
		// container id must be registered before moveToFragment, which reads it back from
		// RegistrationSpecs.
		setUpActionBar();
		// set container id to New Registration Main Fragment
		RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
		// move to New Registration Main Fragment
		moveToFragment(new RegistrationViewFragment());

		// Initialize the branding specific properties, if any
		this.initBrandPropertiesObject();

		// Apply Branding Now
		this.applyBranding();

	}

	/**
	 * Only one bundle is inspected: regRelBundle if present, otherwise regViewBundle.
	 * RegistrationSpecs is pointed at this activity and initialized only when that bundle's
	 * FROM_NAV_UTILS flag is true. If regRelBundle exists with the flag false, regViewBundle is
	 * not consulted at all.
	 */
	private void checkAndInitializeCommonProps() {

		// Check if this activity is opened from the PendingEvents in Navigation
		// Utils
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("regRelBundle");
		if (bundle != null) {

			boolean is_FROM_NAV_UTILS = bundle.getBoolean("FROM_NAV_UTILS", false);

			if (is_FROM_NAV_UTILS) {

				// Automatically Initialize all the common properties once
				RegistrationSpecs.getInstance().activityInstance = this;
				RegistrationSpecs.getInstance().mainActivityInstance = this;
				RegistrationSpecs.getInstance().initCommonFeatures(this);
			}
		}
		else {

			// check for registration view bundle
			bundle = getIntent().getBundleExtra("regViewBundle");
			if (bundle != null) {

				boolean is_FROM_NAV_UTILS = bundle.getBoolean("FROM_NAV_UTILS", false);

				if (is_FROM_NAV_UTILS) {

					// Automatically Initialize all the common properties once
					RegistrationSpecs.getInstance().activityInstance = this;
					RegistrationSpecs.getInstance().mainActivityInstance = this;
					RegistrationSpecs.getInstance().initCommonFeatures(this);
				}
			}
		}

	}

	/**
	 * Acts only when both spinner layouts are visible. It then shows the up arrow and makes a tap
	 * on the title open the spinner through performClick. It never hides anything, and each call
	 * replaces the title's click listener.
	 */
	public void setSpinnerVisibility() {
		if (layout_spinner.getVisibility() == View.VISIBLE && layout_up_spinner.getVisibility() == View.VISIBLE) {
			text_up_spinner_img.setVisibility(View.VISIBLE);
			titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					spinnerDropdownActionbar.performClick();
				}
			});

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		// The menu is cleared first so that rebuilding after invalidateOptionsMenu does not stack
		// duplicate items.
		getMenuInflater().inflate(R.menu.registration_view_menu, menu);

		// Changing labels of Menu options to support DynamicLabels
		displayLocaleLabelsOptionMenuItems(menu);
		// check Menu Item Value
		checkPrivileges(menu);

		// This runs after checkPrivileges, so a lock held elsewhere hides edit even when the
		// privilege check made it visible.
		if (isOutsideEntityLock) {
			menu.findItem(R.id.register_edit).setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * All the options menu labels are by static. To support DynamicLabel,
	 * labels will be read from local cache
	 * 
	 * @param menu
	 */
	private void displayLocaleLabelsOptionMenuItems(Menu menu) {
		// Each title is looked up through its resource string as the key and replaced only when
		// the cache returns non-null; otherwise the title from the menu XML stays.
		MenuItem item_copy = menu.findItem(R.id.register_copy);
		MenuItem item_edit = menu.findItem(R.id.register_edit);
		MenuItem item_delete = menu.findItem(R.id.register_delete);
		MenuItem item_stolen = menu.findItem(R.id.registerview_stolen);
		MenuItem item_replace = menu.findItem(R.id.registerview_replace);
		MenuItem item_transfer = menu.findItem(R.id.register_transfer);

		// 1. Copy
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null)
			item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_COPY)));

		// 2. Delete
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_DELETE)) != null)
			item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_DELETE)));

		// 3. Edit
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)) != null)
			item_edit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT)));

		// 4. Stolen
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null)
			item_stolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));

		// 5. Replace
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null)
			item_replace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));

		// 6. Transfer
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null)
			item_transfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));


	}

	/**
	 * In related view mode the status comes from regRelBundle's relatedIdStatus. Otherwise the
	 * loaded ProductRegistration's status code wins, and regViewBundle's recordStatus is the
	 * fallback. With no activity instance in RegistrationSpecs, the status stays the empty string
	 * and the checks still run with it.
	 */
	private void checkPrivileges(Menu menu) {

		//1.get record status
		String statusCode = "";
		if(RegistrationConstants.IS_RELATED_VIEW_MODE){
			if( RegistrationSpecs.getInstance().getActivityInstance() != null){
				Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regRelBundle");
				if(bundle != null){
					statusCode =bundle.getString("relatedIdStatus");	
				}	
			}
		}else{
			if( RegistrationSpecs.getInstance().getActivityInstance() != null){
				Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
				if(ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() !=null){
				statusCode = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
				}else if(bundle != null){
				statusCode = bundle.getString("recordStatus");	
				}	
			}
		}
		// statusCode is null only when a bundle lacked its key; then every item keeps its
		// visibility from the menu XML.
		if(statusCode != null){
			MenuItem item_edit = menu.findItem(R.id.register_edit);
			MenuItem item_copy = menu.findItem(R.id.register_copy);
			MenuItem item_delete = menu.findItem(R.id.register_delete);
			MenuItem item_stolen = menu.findItem(R.id.registerview_stolen);
			MenuItem item_replace = menu.findItem(R.id.registerview_replace);
			MenuItem item_transfer = menu.findItem(R.id.register_transfer);

			//2. Edit
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT","REGISTRATION_EDIT_STATUS", statusCode)){
				item_edit.setVisible(true);
				//check for Registered Status edit(Approved case)
				if(statusCode.equalsIgnoreCase("Registered")){
					if(!AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null))
					{
						item_edit.setVisible(false);
					}
					else
						item_edit.setVisible(true);
				}
			}else{
				item_edit.setVisible(false);
			}
			//3. Copy
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE","REGISTRATION_COPY_STATUS", statusCode)){
				item_copy.setVisible(true);
			}else{
				item_copy.setVisible(false);
			}
			//4. Delete
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DELETE","REGISTRATION_DELETE_STATUS", statusCode)){
				item_delete.setVisible(true);
			}else{
				item_delete.setVisible(false);
			}
			//5. Stolen
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_STOLEN","REGISTRATION_STOLEN_STATUS", statusCode)){
				item_stolen.setVisible(true);
			}else{
				item_stolen.setVisible(false);
			}
			//6. Replace
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REPLACE","REGISTRATION_REPLACED_STATUS", statusCode)){
				item_replace.setVisible(true);
			}else{
				item_replace.setVisible(false);
			}
			//7. Transfer
			if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_TRANSFER","REGISTRATION_TRANSFERRED_STATUS", statusCode)){
				item_transfer.setVisible(true);
			}else{
				item_transfer.setVisible(false);
			}

		}

	}

	/**
	 * Portrait is forced when the feature is included for the activity instance held by
	 * RegistrationSpecs. The container id is claimed again on every resume because onPause hands
	 * it away, and the global view-mode flag is set true.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Force the orientation to PORTRAIT if the FEATURE has been set in
		// AccessControlMgr
		if (AccessControlManager.getInstance().isFeatureIncluded(
				RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT"))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		RegistrationSpecs.getInstance().setContainerID(this, R.id.content_frame_new_registration);
		RegistrationConstants.IS_IN_VIEW_MODE = true;
	}

	/**
	 * Called before super.onCreate, where the theme can still take effect.
	 */
	private void setAppTheme() {

		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarThemeReg);

	}

	/**
	 * Returns the container to the sub activity so fragments it navigates to go into its own
	 * frame; onResume reclaims it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Hand the container back to the sub activity
		RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSubActivityInstance(),
				RegistrationSpecs.getInstance().getSubContainer());
	}

	/**
	 * Passes productNumber from the intent's top-level extras, not from regViewBundle, into the
	 * new fragment, which goes into the current container id. Any exception, including one from an
	 * intent with no extras, is only printed, and the fragment is then not shown.
	 */
	public void moveToFragment(Fragment fragmentOrChild) {
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			Bundle b = new Bundle();
			b.putString("productNumber", getIntent().getExtras().getString("productNumber"));
			navigationHandler.navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
					getFragmentManager(), fragmentTransaction, fragmentOrChild, b);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The branding manager is queried by fully qualified class name; if nothing is registered, a
	 * default object is used so later reads have a non-null target.
	 */
	private void initBrandPropertiesObject() {
		this.mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if (mzRegistrationBrandProps == null)
			this.mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	}

	/**
	 * Color and size are applied only when set and non-empty. Color.parseColor accepts forms such
	 * as #RRGGBB and throws on anything else, and the size is parsed as a float in sp, so "18"
	 * gives 18sp.
	 */
	public void applyBranding() {
		if (mzRegistrationBrandProps == null)
			return;

		if (mzRegistrationBrandProps.getspinnerActionBarTextColor() != null
				&& !mzRegistrationBrandProps.getspinnerActionBarTextColor().equals(""))
			text_actionbar_title.setTextColor(Color.parseColor(mzRegistrationBrandProps
					.getspinnerActionBarTextColor()));

		if (mzRegistrationBrandProps.getspinnerActionBarTextSize() != null
				&& !mzRegistrationBrandProps.getspinnerActionBarTextSize().equals(""))
			text_actionbar_title.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getspinnerActionBarTextSize()));

		// Apply the branded title color to the action bar title
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);

	}

	/**
	 * Hides the default home and title, then inflates a custom view and binds the static view
	 * fields. It fills in the record id and title, wires the section spinner and brands the views.
	 * The custom view is installed on the action bar last.
	 */
	private void setUpActionBar() {

		// Fill Action Bar with customised view to achieve button click event.
		ActionBar actionBar = RegistrationViewActivity.getInstance().getActionBar();
		if (actionBar != null) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}

		LayoutInflater mInflater = LayoutInflater.from(this);
		// The font asset is applied to the arrow, dropdown and lock text views so their icon
		// strings render as glyphs.
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");

		View customViewActionBar = mInflater.inflate(R.layout.new_registration_actionbar_custom, null);
		text_down_spinner_img = (TextView) customViewActionBar
				.findViewById(R.id.registration_submodules_dropdown_img);
		text_down_spinner_img.setTypeface(typeFace);
		text_up_spinner_img = (TextView) customViewActionBar.findViewById(R.id.registration_submodules_dropdown_img1);
		text_up_spinner_img.setTypeface(typeFace);
		text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
		text_actionbar_Record_id = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
		// The record id is filled only from regViewBundle, but the view is made visible either
		// way.
		Bundle bd = getIntent().getBundleExtra("regViewBundle");
		if (bd != null)
			text_actionbar_Record_id.setText(getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
		text_actionbar_Record_id.setVisibility(View.VISIBLE);
		layout_spinner = (LinearLayout) customViewActionBar
				.findViewById(R.id.layout_spinner_registration_submodules);
		layout_up_spinner = (LinearLayout) customViewActionBar.findViewById(R.id.ll_recordIdSpinner);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)) != null)
			text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
		text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
		text_back_arrow_img.setText(R.string.icon_left_arrow);
		text_back_arrow_img.setTypeface(typeFace);
		text_lock_icon = (TextView) customViewActionBar.findViewById(R.id.text_lock_icon);
		text_lock_icon.setTypeface(typeFace);
		titleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
		spinnerDropdownActionbar = (ActionBarSpinner) customViewActionBar
				.findViewById(R.id.new_registration_Spinner_in_actionbar);

		// The adapter is built from the same prepareRegistrationGroupItems list the listener below
		// indexes by position, so spinner positions line up with groups.
		setActionBarSpinnerData();
		spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

				// The code is taken from the group at the selected position: its first summary
				// item's code if it has summary items, else the group's own code. For example, a
				// group with children A and B yields A's code, and a group with none yields its
				// own. An empty list leaves the code null and nothing happens.
				String actionBarChildCode = null;
				// Use the first child's code if the group has children, else the group's own code
				if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems() != null
						&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().size() > 0
						&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position) != null) {

					if (RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position)
							.getSummeryItems() != null
							&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position)
									.getSummeryItems().size() > 0
							&& RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(position)
									.getSummeryItems().get(0) != null)
						actionBarChildCode = RegistrationActionHandler.getInstance()
								.prepareRegistrationGroupItems().get(position).getSummeryItems().get(0).getCode();

					else
						actionBarChildCode = RegistrationActionHandler.getInstance()
								.prepareRegistrationGroupItems().get(position).getCode();

				}
				if (actionBarChildCode != null)
					RegistrationActionHandler.getInstance().goToActionBarChildFragments(actionBarChildCode, true);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}



		});

		// Arrows share the back-arrow color, and the id and title share the title color.
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);

		CXBranding.getInstance().setActionBarBackArrowColor(this, text_down_spinner_img);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_up_spinner_img);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_Record_id);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

		// setDisplayShowCustomEnabled(true) is needed for the custom view to appear in place of
		// the hidden default title.
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	private void setActionBarSpinnerData() {

		RegistrationActionBarParentSpinnerAdapter adapterSpinner = new RegistrationActionBarParentSpinnerAdapter(
				RegistrationViewActivity.this, RegistrationActionHandler.getInstance()
						.prepareRegistrationGroupItems());

		spinnerDropdownActionbar.setAdapter(adapterSpinner);
		// Forces a redraw so the new adapter's items appear.
		spinnerDropdownActionbar.invalidate();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards only when the result is OK and all three inbox extras are present; otherwise
		// nothing is started.
		if (resultCode == RESULT_OK) {
			if (data.hasExtra("SELECTED_INBOX_NAME") == false || data.hasExtra("SELECTED_INBOX_SRC") == false
					|| data.hasExtra("SELECTED_SB_OPT") == false) {
				return;
			}

			String activityNameToOpenIfInForeground = Utils.getInstance().getIntentProperty(
					RegistrationViewActivity.getInstance(), "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
			if (activityNameToOpenIfInForeground != null) {
				// The activity name from the intent property is used as the intent action, limited
				// to this app's package.
				Intent intent2B = new Intent(activityNameToOpenIfInForeground);
				intent2B.setPackage(RegistrationViewActivity.getInstance().getPackageName());

				// setFlags replaces any existing flags, so the addFlags call after it must stay
				// second to keep no-animation along with the task flags.
				intent2B.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent2B.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent2B.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
				intent2B.putExtra("SELECTED_INBOX_NAME", "INBOX");
				String serialNum = data.getStringExtra("SELECTED_SERIAL_NUM");
				// The inbox name is always INBOX, and a missing serial number becomes an empty
				// string.
				intent2B.putExtra("SELECTED_SERIAL_NUM", serialNum != null ? serialNum.trim() : "");
				intent2B.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());
				startActivity(intent2B);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The lock is released with the token held by RegistrationActionHandler, before
		// super.onDestroy. Moving to edit skips this so the lock carries over.
		if(!IS_MOVING_TO_EDIT)
		{
			Log.i(this.getClass().getName(), "Releasing Entity Lock");
			RegistrationActionHandler
			.getInstance()
			.performEntityLockOperation(
					false,
					true,
					ProductRegistrationDetails.getInstance().getProductRegistration(),
					RegistrationActionHandler.getInstance().entityLockedToken,
					true);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		
		// With one or zero back-stack entries the activity finishes instead of popping, so the
		// first fragment is never removed to leave an empty container; with 2 entries one is
		// popped.
		int count = getFragmentManager().getBackStackEntryCount();
		if (count <= 1) {
			finish();	
		}else{
			 super.onBackPressed();
		}
		
	}
	
	/**
	 * Marks the record as locked elsewhere by showing the lock icon and setting the flag here and
	 * in RegistrationActionHandler. invalidateOptionsMenu then rebuilds the menu, and
	 * onCreateOptionsMenu hides edit.
	 */
	public void updateEntityLock()
	{
		text_lock_icon.setVisibility(View.VISIBLE);
		RegistrationActionHandler.getInstance().isOutsideEntityLock=true;
		isOutsideEntityLock = true;
		this.invalidateOptionsMenu();
		
	}

}
