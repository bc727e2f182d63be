/*
 * Hosts a keyword search screen by pointing the shared LocatorSpecs container at its own layout,
 * styling a custom action bar and handing its intent extras to a SearchKeyWordsFragment. Before
 * the fragment is added, extras whose type_of_search is lookup_search get go_to_results set to 1,
 * and any other value gets 0. The lifecycle methods keep LocatorSpecs' container in step with this
 * screen. onResume claims it again, while onPause (for lookup searches only) and onDestroy hand it
 * back to the sub activity and sub container that LocatorSpecs holds.
 */
package com.selvimex.locator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.locator.fragment.SearchKeyWordsFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class GlobalSearchResultDisplayActivity extends Activity {

	/**
	 * Static handle to the most recently created instance, returned by getInstance.
	 */
	public static GlobalSearchResultDisplayActivity globalSearchResultDisplayActivity;
	Bundle extras;
	private MyDataBaseHelper mydbhelper;

	public static GlobalSearchResultDisplayActivity getInstance() {
		return globalSearchResultDisplayActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setAppTheme, which passes getInstance() rather than this; moved later,
		// the theme call would receive null or an older instance.
		globalSearchResultDisplayActivity = this;
		setAppTheme();
		setContentView(R.layout.activity_global_search_result_disaplay);
		mydbhelper=new MyDataBaseHelper(this);
		LocatorSpecs.getInstance().setContainerID(this,
				R.id.display_result);
		
		// The action bar is taken from the activity that LocatorSpecs reports, not looked up on
		// this activity directly.
		ActionBar actionBar = LocatorSpecs.getInstance()
				.getActivityInstance().getActionBar();
		actionBar.setCustomView(R.layout.search_actionbar_in_keywords_fragment);
		
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(
				R.id.back_arrow);
		Button button_scan = (Button) actionBar.getCustomView().findViewById(
				R.id.button_scan);

		Button button_favourite = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_favourite);
		
		Button button_clear_txt = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		
		 // Each of the four buttons gets the branded arrow color, then the whole custom view gets
		 // the bar color.
		 CXBranding.getInstance().setActionBarBackArrowColor(this,back_arrow);
		 CXBranding.getInstance().setActionBarBackArrowColor(this,button_scan);
		 CXBranding.getInstance().setActionBarBackArrowColor(this,button_clear_txt);
		 CXBranding.getInstance().setActionBarBackArrowColor(this,button_favourite);
          CXBranding.getInstance().setActionBarColor(this,actionBar.getCustomView());

		extras = getIntent().getExtras();

		if (extras != null) {
			
			if(extras.getString("type_of_search").equals("lookup_search"))
			{
				// The flag goes into the same extras Bundle that becomes the fragment's arguments,
				// so lookup_search reaches the fragment as go_to_results 1.
				extras.putInt("go_to_results",1);
			}
			else
			{
				extras.putInt("go_to_results",0);
			}
			SearchKeyWordsFragment myObj = new SearchKeyWordsFragment();
			myObj.setArguments(extras);
			// replace drops any fragment already in display_result, and no back stack entry is
			// added, so back leaves the activity.
			getFragmentManager().beginTransaction()
					.replace(R.id.display_result, myObj).commit();
		}
	}

	public MyDataBaseHelper getMydbhelper() {
		return mydbhelper;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The constant-first equals keeps a missing type_of_search from failing here; only lookup
		// searches give the container back on pause.
		if(extras != null && "lookup_search".equals(extras.getString("type_of_search")))
		{
			LocatorSpecs.getInstance().setContainerID(
					LocatorSpecs.getInstance().getSubActivityInstance(),
					LocatorSpecs.getInstance().getSubContainer());
		}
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

		// Reclaims the shared container each time the screen returns, undoing the handoff made in
		// onPause.
		LocatorSpecs.getInstance().setContainerID(this,
				R.id.display_result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocatorSpecs.getInstance().setContainerID(
				LocatorSpecs.getInstance().getSubActivityInstance(),
				LocatorSpecs.getInstance().getSubContainer());
	}
	
	private void setAppTheme()
	{
		// Apply the app specific theme
		CXBranding.getInstance().setAppTheme(
				GlobalSearchResultDisplayActivity.getInstance(), R.style.BlueActionBarTheme);

	}

}
