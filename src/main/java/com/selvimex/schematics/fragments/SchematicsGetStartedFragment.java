/*
 * Builds the schematics start screen: a single keyword field with a search control, plus a
 * global-search icon in the action bar menu. onCreateView inflates the layout and loads a custom
 * font from the activity's assets. It wires both the icon click and the keyboard search action to
 * performQuickSearch, and an access-control feature flag decides how the icon looks.
 * performQuickSearch and the menu icon both launch result activities through intents built on the
 * shared activity held by SchematicsSpecs. onCreateOptionsMenu builds the menu and uses the font
 * loaded in onCreateView.
 */
package com.selvimex.schematics.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.schematics.R;
import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.common.SchematicsSpecs;

/**
 *  This class is used to show the initial search page to user even before browsing. This search is a quick search with given 1 keyword only
 *  
 */
public class SchematicsGetStartedFragment extends Fragment{
	public EditText searchKeyword;
	public TextView txtSearchIcon;
	TextView globalSearchIcon ,schematics_logo,txt_heading; 
	/**
	 * Loaded in each onCreateView and shared by the logo, the search icon and the menu icon;
	 * onCreateOptionsMenu expects it to be set already.
	 */
	Typeface typeFace;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.fragment_schematics_get_started, container,false);
		typeFace =Typeface.createFromAsset(SchematicsSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		// Without this the framework would not call onCreateOptionsMenu, so the global-search icon
		// would never appear.
		setHasOptionsMenu(true);
		txtSearchIcon = (TextView) view.findViewById(R.id.kc_search_icon);
		searchKeyword=(EditText) view.findViewById(R.id.kc_search_value); 
		schematics_logo=(TextView) view.findViewById(R.id.schematics_logo);
		schematics_logo.setTypeface(typeFace);
		txt_heading=(TextView) view.findViewById(R.id.txt_heading);
		txtSearchIcon.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				performQuickSearch();
			}
		});
		searchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
			// Only the keyboard's search action starts a search; other actions such as done or
			// next fall through to the default branch.
			switch (actionId) { 
			case EditorInfo.IME_ACTION_SEARCH:
				performQuickSearch();
				break; 
			default:
				break;
			}
			// Returning false leaves the action unconsumed, so the keyboard still applies its
			// default handling after the search is started.
			return false;
			}
		});
		// When the feature is absent, the icon shows a string resource drawn in the asset font on
		// a white background; when it is present, it shows a localized Go label instead.
		if(!com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FEATURE_USE_GO_BUTTON_IN_KO"))
		{
			txtSearchIcon.setText(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_GLOBAL_SEARCH_IMAGE)); 
			txtSearchIcon.setTypeface(typeFace);
			txtSearchIcon.setBackgroundColor(SchematicsSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
		}
		else
		{
			txtSearchIcon.setText(setLocalizationToString(R.string.KC_LABEL_GO, R.string.KC_BUTTON_GO));
		}
		return view;
	} 
	
	/**
	 * This method perform the search when user clicks on search button or the search key in virtual keyboard 
	 */
	public void performQuickSearch(){ 
		// Trimmed, so surrounding spaces are dropped; an empty field still starts a search with an
		// empty search_text.
		String keyword=searchKeyword.getText().toString().trim();
		CommonUtilities.getInstance().hideSoftKeyboard(SchematicsSpecs.getInstance().getActivityInstance());
		Intent intent = new Intent(SchematicsSpecs.getInstance().getActivityInstance(),SchematicsGlobalResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "global_search");
		// The menu icon's search sends neither this flag nor any search text, so these two extras
		// are what set the two launches apart.
		mBundle.putBoolean("IS_QUICK_SEARCH", true);
		mBundle.putString("search_text", keyword);
		intent.putExtras(mBundle);
		startActivity(intent); 
	}
	
	private String setLocalizationToString(int  localizationLabel,int inCaseFailureString) {
		String localizationString;
		// The label resource's string is used as the key into LocalizationHelper; when the lookup
		// returns null, as with an unmapped KC_LABEL_GO, the method returns the fallback resource
		// string instead, such as KC_BUTTON_GO.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(localizationLabel))!= null){
			localizationString = LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(localizationLabel));
		}else{
			localizationString =SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(inCaseFailureString); 
		}
		return localizationString;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){ 
		MenuInflater menuInflater = inflater;
			menuInflater.inflate(R.menu.schematics_menu, menu);
		// The global_search item must carry an action view that is a LinearLayout containing
		// text_search_icon, or these casts and lookups fail.
		LinearLayout badgeLayout = (LinearLayout)menu.findItem(R.id.global_search).getActionView();
		globalSearchIcon = (TextView)badgeLayout.findViewById(R.id.text_search_icon);
		globalSearchIcon.setTypeface(typeFace);
		globalSearchIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { 
				// With the smart-block feature enabled, the icon opens the shared global search
				// scoped to enhanced schematics; otherwise it opens the schematics results screen
				// with no keyword.
				if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
					Intent intent = new Intent(getActivity(),GlobalSearchResultDisplayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("selectedSmartBlock", "SB_ENHANCED_SCHEMATICS");
					mBundle.putString("type_of_search", "global_search");
					intent.putExtras(mBundle);
					// The smart block is set both in the extras and on this static field before
					// the activity starts.
					GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_ENHANCED_SCHEMATICS";	
					startActivity(intent);
					
				}else{
					Intent intent = new Intent(SchematicsSpecs.getInstance().getActivityInstance(),SchematicsGlobalResultDisplayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("type_of_search", "global_search");
					intent.putExtras(mBundle);
					startActivity(intent); 
				} 
			} 
		});
		// Branding is applied after the font and click handler are set on the icon.
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
		}

}
