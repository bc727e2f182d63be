/*
 * Hosts KCSearchKeyWordsFragment in R.id.display_result and passes it the launching intent's
 * extras as arguments, after adding a go_to_results flag. The activity registers itself in a
 * static field read by getInstance. In onCreate and onResume it points the KnowledgeCenterSpecs
 * container at its own display_result; for a global_search it hands the container back to the main
 * activity on pause. Branding is applied to the theme and to the action bar's custom buttons
 * before the fragment is added.
 */
package com.selvimex.knowledgecenter.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.knowledgecenter.fragment.KCSearchKeyWordsFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class GlobalSearchResultDisplayActivity extends Activity {

	Bundle extras;
	
	/**
	 * Holds the most recently created instance. It is null until the first onCreate and after that instance is destroyed.
	 */
	public static GlobalSearchResultDisplayActivity globalSearchResultDisplayActivity;
	/**
	 * Created in onCreate and exposed through getMyDBHelper; it is null before onCreate runs.
	 */
	private KCDataBaseHelper mydbhelper;

	/*
	 * Product Filter
	 */
	private boolean isProductFilterDone;

	public static GlobalSearchResultDisplayActivity getInstance() {
		return globalSearchResultDisplayActivity;
	}

	private void setAppTheme() {
		// getInstance returns this only because onCreate assigns the static field before calling
		// setAppTheme, so that order must be kept.
		CXBranding.getInstance().setAppTheme(getInstance(), R.style.BlueActionBarTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		globalSearchResultDisplayActivity = this;

		setAppTheme();

		setContentView(R.layout.activity_global_search_result_disaplay);
		mydbhelper = new KCDataBaseHelper(this);

		KnowledgeCenterSpecs.getInstance().setContainerID(this, R.id.display_result);

		/*
		 * Setting the Action Bar Custom View and Title
		 */
		ActionBar actionBar = KnowledgeCenterSpecs.getInstance().getActivityInstance().getActionBar();
		// The action bar is taken from the activity that KnowledgeCenterSpecs reports, which may
		// not be this one.
		actionBar.setCustomView(R.layout.kc_search_actionbar_in_keywords_fragment);

		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		Button button_refine_search_icon = (Button) actionBar.getCustomView().findViewById(R.id.button_refine_search_icon);
		Button button_scan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
		Button button_favourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		Button button_clear_txt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		
		CXBranding.getInstance().setActionBarTitleColor(this, back_arrow);
		CXBranding.getInstance().setActionBarTitleColor(this, button_favourite);
		CXBranding.getInstance().setActionBarTitleColor(this, button_refine_search_icon);
		CXBranding.getInstance().setActionBarTitleColor(this, button_scan);
		CXBranding.getInstance().setActionBarTitleColor(this, button_clear_txt);
		CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
		

		/*
		 * Get the Extras
		 */
		extras = getIntent().getExtras();
		if(extras != null) {

			// A "lookup_search" sets go_to_results to 1 and any other type sets it to 0. The flag
			// is written into the same bundle that becomes the fragment's arguments.
			if(extras.getString("type_of_search").equals("lookup_search"))
				extras.putInt("go_to_results", 1);
			else
				extras.putInt("go_to_results", 0);

			/*
			 * Product Filter
			 */
			isProductFilterDone = extras.getBoolean("PRODUCTFILTER_DONE");
			// Global search setup runs only when the flag is present and true.
			if(extras.containsKey("isFromGlobalSearch") && extras.getBoolean("isFromGlobalSearch")) {
				KnowledgeCenterSpecs.getInstance().initForGlobalSearch(this, "sb_knowledge_center");
			}

			KCSearchKeyWordsFragment search_frag = new KCSearchKeyWordsFragment();
			search_frag.setArguments(extras);

			getFragmentManager().beginTransaction().replace(R.id.display_result, search_frag).commit();
		}
	}

	public KCDataBaseHelper getMyDBHelper() {
		return mydbhelper;
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only if it still points to this instance, so a newer instance
		// created before this one is destroyed stays registered.
		if(globalSearchResultDisplayActivity == this)
			globalSearchResultDisplayActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The constant-first equals tolerates a missing type_of_search. Control of the container
		// goes back to the main activity, and onResume takes it back.
		if(extras != null && "global_search".equals(extras.getString("type_of_search"))) {
			KnowledgeCenterSpecs.getInstance().setContainerID(
					KnowledgeCenterSpecs.getInstance().getMainActivityInstance(), 
					KnowledgeCenterSpecs.getInstance().getMainContainer());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		/*
		 * For Force Enable Portrait
		 */
		if(AccessControlManager.getInstance().isFeatureIncluded(
												KnowledgeCenterSpecs.getInstance().getActivityInstance(), 
												"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			// Portrait is forced on every resume while the feature is included; otherwise the
			// orientation is left as it is.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
				
		KnowledgeCenterSpecs.getInstance().setContainerID(this, R.id.display_result);
	}
}
