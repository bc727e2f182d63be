/*
 * Shows global or lookup search results by placing a keyword-search fragment in its own container.
 * That fragment gets the launching intent's extras plus a flag derived from the search type. While
 * this activity is in the foreground it claims the shared service plan container. On pause it
 * hands the container back to the sub or main activity, depending on the search type. A static
 * reference exposes the live instance to other code.
 */
package com.selvimex.serviceplan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.serviceplan.fragment.ServicePlanSearchKeyWordsFragment;

public class ServicePlanGlobalSearchResultDisplayActivity extends Activity 
	
{
	private ServicePlanDataBaseHelper mydbhelper;
	Bundle extras;
	/**
	 * Set in onCreate and cleared in onDestroy, so it points to the most recently created instance
	 * while that one lives.
	 */
	public static ServicePlanGlobalSearchResultDisplayActivity spGlobalSearchResultDisplayActivity;
	
	public static ServicePlanGlobalSearchResultDisplayActivity getSPGlobalSearchResultDisplayActivityInstance()
	{
		return spGlobalSearchResultDisplayActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
			super.onCreate(savedInstanceState);
			// The theme must be set before setContentView so the inflated views use it.
			setAppTheme();
			setContentView(R.layout.service_plan_global_search_result_activity);	
			spGlobalSearchResultDisplayActivity = this;
			// Exposed through getMydbhelper, and a new helper is created for each instance.
			mydbhelper=new ServicePlanDataBaseHelper(this);
			ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this, R.id.display_result);
			ActionBar actionBar = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getActionBar();
			actionBar.setCustomView(R.layout.service_plan_search_actionbar_in_keywords);
			extras = getIntent().getExtras();
			if (extras != null) 
			{
				// Example: type_of_search "lookup_search" puts go_to_results 1, and any other
				// value puts 0. The flag is written into the same extras bundle that becomes the
				// fragment's arguments.
				if (extras.getString("type_of_search").equals("lookup_search")) 
				{
					extras.putInt("go_to_results", 1);
				}
				else 
				{
					extras.putInt("go_to_results", 0);
				}
				ServicePlanSearchKeyWordsFragment serachKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
				serachKeyWordsFragment.setArguments(extras);
				// replace removes whatever fragment already sits in display_result.
				getFragmentManager().beginTransaction().replace(R.id.display_result, serachKeyWordsFragment).commit();	
			}
	}

	public ServicePlanDataBaseHelper getMydbhelper() 
	{
		return mydbhelper;
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points here, so destroying an older instance does not
		// wipe a newer one.
		if (spGlobalSearchResultDisplayActivity == this) {
			spGlobalSearchResultDisplayActivity = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();	
		// No extras means no search type, so there is no container to restore
		if (extras == null) 
		{
			return;
		}
		// A search type other than these two leaves the container as it is.
		if (extras.getString("type_of_search").equals("lookup_search")) 
		{
			ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer());
		} 
		else if (extras.getString("type_of_search").equals("global_search")) 
		{
			ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		AccessControlManager accessControlManager = AccessControlManager.getInstance();
		boolean forceEnablePortrait = accessControlManager.isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT");
		if (forceEnablePortrait == true) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		
		// Reclaims the shared container each time this screen returns to the foreground, which
		// undoes the hand-back done in onPause.
		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this, R.id.display_result);
		
	}
	
	private void setAppTheme() 
	{
		setTheme(R.style.BlueActionBarTheme);
	}
}
