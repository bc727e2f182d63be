/*
 * Shows a help screen with a custom action bar holding a bold title and a back arrow drawn in an
 * asset font. The title comes from the headerTitle extra or defaults to Locator Help. The arrow
 * finishes the activity, and tapping a layout row opens a web address in whatever app the system
 * picks. moveToFragment places a LocatorHelpFragment in container_locator_help. The two action bar
 * views live in static fields, which onDestroy clears only when they still belong to this
 * instance's action bar.
 */
package com.selvimex.locator.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.fragment.LocatorHelpFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class LocatorHelpActivity extends Activity implements Constants {

	/**
	 * Static, so they outlive one instance and a later instance overwrites them, which is why
	 * onDestroy checks ownership before clearing.
	 */
	public static TextView text_back_arrow_img, text_actionbar_title;
	public TextView txt_trimble_web;
	private LinearLayout ll_trimble_wc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAppTheme();
		setContentView(R.layout.activity_locator_help);

		// Loaded from the assets folder on each onCreate and applied only to the back arrow.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/ccmize.ttf");

		// turn off the default title
		ActionBar actionBar = this.getActionBar();

		// Hides the default home icon, title and up arrow so only the custom view added below is
		// visible.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// inflate the custom action bar from xml
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated with no parent, so it is not attached here; setCustomView adds it to the bar
		// afterwards.
		View customViewActionBar = mInflater.inflate(
				R.layout.locator_help_actionbar_custom, null);

		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.text_locator_actionbar_title);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);

		// custom "back" button
		text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(R.id.text_locator_actionbar_back_arrow);
		// The arrow is a string resource shown in the asset font set on the next line.
		text_back_arrow_img.setText(R.string.arrow_left8);
		text_back_arrow_img.setTypeface(typeFace);

		// show the custom action bar view
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		
		  //apply color formatting to appropriate items
		    CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
			CXBranding.getInstance().setActionBarTitleColor(this,text_back_arrow_img);
			CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txt_trimble_web = (TextView) findViewById(R.id.txt_trimble_web_regional_sc);
		ll_trimble_wc = (LinearLayout) findViewById(R.id.ll_trimble_regional_sc);

		ll_trimble_wc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_VIEW with a parsed web address asks the system to choose an app that can
				// open it.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://locator.example/locator"));
				startActivity(intent);
			}
		});

		// Set header to the explicit title passed via bundle. Default to
		// "Locator Help" if not provided.
		String _temp_header_title = "Locator Help";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extras Bundle or a null headerTitle keeps the default title.
			if (bundle.getString("headerTitle") != null) {
				_temp_header_title = bundle.getString("headerTitle");
			}

		}

		text_actionbar_title.setText(_temp_header_title);

		LocatorHelpFragment locatorHelpFragment = new LocatorHelpFragment();
		moveToFragment(locatorHelpFragment);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AccessControlManager.getInstance().isFeatureIncluded(
				LocatorSpecs.getInstance().getActivityInstance(),
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop the static views only when they still belong to this instance.
		ActionBar actionBar = getActionBar();
		View customView = actionBar != null ? actionBar.getCustomView() : null;
		// Comparing the title view found in this bar with the static field shows whether a newer
		// instance has already replaced the statics; if it has, they are left alone.
		if (customView != null
				&& customView.findViewById(R.id.text_locator_actionbar_title) == text_actionbar_title) {
			text_actionbar_title = null;
			text_back_arrow_img = null;
		}
	}

	private void setAppTheme() {
		// Apply the app specific theme
		CXBranding.getInstance().setAppTheme(this,
				R.style.BlueActionBarTheme);

	}

	/**
	 * Places the given fragment in container_locator_help without arguments; any exception is
	 * printed and the container stays as it was.
	 */
	public void moveToFragment(Fragment mFragmentname) {
		try {
			NavigationHandler _nav_handler = NavigationHandler.getInstance();
			FragmentTransaction _ft = getFragmentManager().beginTransaction();
			_nav_handler.navigateToFragment(R.id.container_locator_help,
					getFragmentManager(), _ft, mFragmentname);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super may only pop a fragment back stack entry, so finish closes the activity in every
		// case.
		finish();
	}

}
