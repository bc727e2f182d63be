/*
 * Shows the results of a location search by copying the search parameters from the intent extras
 * into public fields and showing the locator type as the action bar title. Those values are
 * rebuilt into a fresh Bundle, stored in LocatorSpecs as the location result arguments and passed
 * to one fragment. NavigationHandler places that fragment in the container registered at the start
 * of onCreate. srcFragment chooses the fragment: LocatorHelpFragment for LocatorHelpFragment,
 * LocationDetailsFragment for OverViewFragment, and LocationsMapViewFragment otherwise. onResume
 * claims LocatorSpecs' container again, and onDestroy returns it to the stored sub activity and
 * sub container.
 */
package com.selvimex.locator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.fragment.LocationDetailsFragment;
import com.selvimex.locator.fragment.LocationsMapViewFragment;
import com.selvimex.locator.fragment.LocatorHelpFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class LocationsResultActivity extends Activity {

	/**
	 * Static reference to the latest created instance; getActivityInstance returns it even though
	 * that getter is an instance method.
	 */
	public static LocationsResultActivity activityInstance;
	/**
	 * Defaults used when no extras arrive; they are copied into the outgoing Bundle unchanged, so
	 * actionBarTitle then stays Locator and both coordinates stay 0.0.
	 */
	public String srcFragment = "";
	public String actionBarTitle = "Locator";
	public String resultLocation = "";
	public String searchedLocation = "";
	public String selectedCategory = "";
	public String selected_res_location = "";
	public double enteredLattitude = 0.0, enteredLongtitude = 0.0;

	Bundle extras;

	public LocationsResultActivity getActivityInstance() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		setAppTheme();
		setContentView(R.layout.locations_result_activity);
		// Registered before the fragment choice below, because navigateToFragment reads this
		// container back through getContainerID.
		LocatorSpecs.getInstance().setContainerID(this,
				R.id.display_location_result);

		extras = getIntent().getExtras();

		if (extras != null) {
			srcFragment = extras.getString("srcFragment");
			actionBarTitle = extras.getString("typeOfLocator");
			resultLocation = extras.getString("resultLocations");
			searchedLocation = extras.getString("searched_location");
			// Coordinates arrive as strings and are parsed to doubles; a string that is not a
			// number makes parseDouble throw NumberFormatException.
			enteredLattitude = Double.parseDouble(extras
					.getString("searched_lattitude"));
			enteredLongtitude = Double.parseDouble(extras
					.getString("searched_longitude"));

			// These two keys use an empty-string default, so a missing key yields an empty string
			// instead of null.
			selectedCategory = extras.getString("selectedCategory","");
			selected_res_location = extras.getString("selected_res_location","");

		}

		ActionBar actionBar = LocatorSpecs.getInstance()
				.getActivityInstance().getActionBar();
		actionBar.setCustomView(R.layout.location_result_action_bar);

		TextView back_arrow = (TextView) actionBar.getCustomView()
				.findViewById(R.id.btn_res_locator_back_arrow);
		back_arrow.setTypeface(LocatorSpecs.getInstance().typeFace);
		// Moves the arrow above its sibling views in the custom bar layout's drawing order.
		back_arrow.bringToFront();
		TextView txt_res_locator_header = (TextView) actionBar.getCustomView()
				.findViewById(R.id.txt_res_locator_header);
		txt_res_locator_header.setText(actionBarTitle);

		// setDisplayOptions with a single flag replaces every other display option, so only the
		// custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		

		// GUI Action bar theme setup
		CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
		CXBranding.getInstance().setActionBarTitleColor(this,
				txt_res_locator_header);
		CXBranding.getInstance()
				.setActionBarColor(this, actionBar.getCustomView());

		Bundle bd = new Bundle();
		bd.putString("srcFragment", srcFragment);
		bd.putString("typeOfLocator", actionBarTitle);
		bd.putString("resultLocations", resultLocation);
		bd.putString("searched_location", searchedLocation);
		// Coordinates go back as text through string concatenation, so a parsed 12.5 becomes 12.5
		// again and an unset value becomes 0.0.
		bd.putString("searched_lattitude", "" + enteredLattitude);
		bd.putString("searched_longitude", "" + enteredLongtitude);
		bd.putString("selectedCategory", selectedCategory);
		bd.putString("selected_res_location", selected_res_location);

		// The same arguments are kept in LocatorSpecs so they can be read again there after this
		// Bundle is handed to the fragment.
		LocatorSpecs.getInstance().setLocationResultArguments(bd);

		FragmentTransaction ft = this.getFragmentManager().beginTransaction();

		// Matching ignores case, so overviewfragment also picks the details fragment; any other
		// value, including an empty string, falls through to the map.
		if (!srcFragment.equals("")
				&& srcFragment.equalsIgnoreCase("LocatorHelpFragment")) {

			LocatorHelpFragment result = new LocatorHelpFragment();
			NavigationHandler.getInstance().navigateToFragment(
					LocatorSpecs.getInstance().getContainerID(),
					getFragmentManager(), ft, result, bd);

		} else if (!srcFragment.equals("")
				&& (srcFragment.equalsIgnoreCase("OverViewFragment"))) {
			LocationDetailsFragment result = new LocationDetailsFragment();
			NavigationHandler.getInstance().navigateToFragment(
					LocatorSpecs.getInstance().getContainerID(),
					getFragmentManager(), ft, result, bd);

		} else {
			LocationsMapViewFragment locationMap = new LocationsMapViewFragment();
			NavigationHandler.getInstance().navigateToFragment(
					LocatorSpecs.getInstance().getContainerID(),
					getFragmentManager(), ft, locationMap, bd);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// force portrait based on access control
		if (AccessControlManager.getInstance().isFeatureIncluded(
				LocatorSpecs.getInstance().getActivityInstance(),
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		LocatorSpecs.getInstance().setContainerID(this,
				R.id.display_location_result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocatorSpecs.getInstance().setContainerID(
				LocatorSpecs.getInstance().getSubActivityInstance(),
				LocatorSpecs.getInstance().getSubContainer());
	}

	private void setAppTheme() {
		// Apply the app specific theme
		CXBranding.getInstance().setAppTheme(this,
				R.style.BlueActionBarTheme);

	}
}
