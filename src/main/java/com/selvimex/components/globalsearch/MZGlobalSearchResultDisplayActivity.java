/*
 * Hosts the global search result screen with the same setup as the search activity: a branded
 * action bar, a database helper for mz_inbox_database.db, and an MZSearchKeyWordsFragment in
 * display_result built from the adjusted launch extras. Unlike that activity, it reads no
 * entityName or launch_sb_name. Its showDetails only logs, so selecting a result here opens
 * nothing.
 */
package com.selvimex.components.globalsearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.couchbase.lite.util.Log;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class MZGlobalSearchResultDisplayActivity extends Activity{

	public ProgressDialog prDialog;
	/**
	 * Latest live instance, set in onCreate and onResume and cleared in onDestroy only when it
	 * still points to the instance being destroyed; null before the first onCreate.
	 */
	public static MZGlobalSearchResultDisplayActivity mzGlobalSearchResultDisplayActivity = null;
	private MZDatabaseHelper dbHelper;
	Bundle extras;

	public static MZGlobalSearchResultDisplayActivity getMZGlobalSearchResultDisplayActivityInstance() {
		return mzGlobalSearchResultDisplayActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Assigned before setAppTheme, which fetches the activity back through the static getter.
		mzGlobalSearchResultDisplayActivity = this;
		prDialog = new ProgressDialog(this);
		setAppTheme();
		setContentView(R.layout.mz_global_search_result_activity);
		dbHelper = new MZDatabaseHelper(this, "mz_inbox_database.db");

		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.mz_actionbar_in_keywords);
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		Button button_scan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
		Button button = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		Button button_clear_txt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		TextView btnResultSkip = (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);

		CXBranding.getInstance().setActionBarBackArrowColor(this, back_arrow);
		CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
		CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
		CXBranding.getInstance().setActionBarBackArrowColor(this, btnResultSkip);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

		Intent intent = getIntent();
		extras = intent.getExtras();
		if (extras != null) {
			// lookup_search gives go_to_results 1 and anything else gives 0; the flag reaches the
			// fragment in its arguments, since the edited bundle is a copy of the intent's extras.
			if(extras.getString("type_of_search").equals("lookup_search")) {
				extras.putInt("go_to_results",1);
			} else {
				extras.putInt("go_to_results", 0);
			}
			if(extras.containsKey("serialNum")){
				extras.putString("serialNum",getIntent().getStringExtra("serialNum"));
			}
			// The four selection keys are rewritten only as a group, when all four are present in
			// the extras.
			if(extras.containsKey("SELECTED_CUST_REF")&&extras.containsKey("SELECTED_ATTR_NAME")
					&&extras.containsKey("SELECTED_ATTR_TYPE")&&extras.containsKey("SELECTED_ATTR_TYPE_VAL")){
				extras.putString("SELECTED_CUST_REF",getIntent().getStringExtra("SELECTED_CUST_REF"));
				extras.putString("SELECTED_ATTR_NAME",getIntent().getStringExtra("SELECTED_ATTR_NAME"));
				extras.putString("SELECTED_ATTR_TYPE",getIntent().getStringExtra("SELECTED_ATTR_TYPE"));
				extras.putString("SELECTED_ATTR_TYPE_VAL",getIntent().getStringExtra("SELECTED_ATTR_TYPE_VAL"));
			}
			MZSearchKeyWordsFragment searchKeyWordsFragment = new MZSearchKeyWordsFragment();
			searchKeyWordsFragment.setArguments(extras);
			// replace swaps out any fragment already in display_result instead of stacking a
			// second one.
			getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
		}
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(getMZGlobalSearchResultDisplayActivityInstance(),R.style.BlueActionBarTheme);
	}

	public MZDatabaseHelper getMZDbHelper() {
		return dbHelper;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken back on resume, as another instance's onDestroy may have cleared it.
		mzGlobalSearchResultDisplayActivity = this;
		// Portrait is forced only when FEATURE_FORCE_ENABLE_PORTRAIT is included; otherwise
		// orientation is untouched.
		if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer instance registered by its own onCreate or onResume.
		if (mzGlobalSearchResultDisplayActivity == this) {
			mzGlobalSearchResultDisplayActivity = null;
		}
		super.onDestroy();
	}

	public void showDetails(HomeList itemSelected) {
		// Logs under tag MZGL and returns; the selected item is not used.
		Log.e("MZGL","showdetails");
	}
}
