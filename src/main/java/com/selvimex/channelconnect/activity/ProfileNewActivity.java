/*
 * Hosts one of several profile-menu screens, chosen by the "profile_key" intent extra and shown in
 * a single content frame under a branded custom action bar with a back arrow. onCreate records the
 * running instance in a static field and builds the bar. It then asks ChannelConnectActivity for
 * the matching fragment and passes it to moveToFragment. The back arrow and the system back button
 * both close the screen with a left-slide animation. Under one feature flag, system back can
 * instead keep the screen open and trigger the profile fragment's user-name validation.
 */
package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.UserProfileFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class ProfileNewActivity extends Activity implements Constants {
	/**
	 * Holds the current activity for getInstance(); onDestroy clears it only while it still points
	 * at the instance being destroyed.
	 */
	private static ProfileNewActivity activityinstance;
	public static ActionBar actionBar;
	public static TextView text_actionbar_title, text_back_arrow_img;

	public static ProfileNewActivity getInstance() {
		return activityinstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first, before super.onCreate, so the getInstance().moveToFragment calls at the end
		// of onCreate resolve to this activity.
		activityinstance = this;
		super.onCreate(savedInstanceState);
		setAppTheme();
		// Entering slides in from the right; both close paths use the mirrored pair
		// slide_from_left and slide_to_right.
		overridePendingTransition(R.anim.slide_from_right,
				R.anim.slide_to_left);

		setContentView(com.selvimex.channelconnect.R.layout.activity_profile_new);

		// Icon font: the back-arrow TextView draws the arrow_left8 string as a glyph of this font
		// rather than as an image.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/ccmize.ttf");
		ActionBar actionBar = getActionBar();
		// The standard home, title and up items are turned off so that only the custom view
		// inflated below appears in the bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		// Inflated with no parent; it is attached by setCustomView only after the branding colors
		// have been applied to it.
		View customViewActionBar = mInflater.inflate(
				com.selvimex.channelconnect.R.layout.profile_actionbar_custom,
				null);
		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(com.selvimex.channelconnect.R.id.text_new_reg_actionbar_title);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);

		text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(com.selvimex.channelconnect.R.id.text_registration_cross2_Image);
		text_back_arrow_img.setText(com.selvimex.channelconnect.R.string.arrow_left8);
		text_back_arrow_img.setTypeface(typeFace);
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				text_back_arrow_img);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses any open soft keyboard, using the arrow's window token, before the
				// window closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						text_back_arrow_img.getWindowToken(), 0);

				finish();
				ProfileNewActivity.this.overridePendingTransition(
						R.anim.slide_from_left, R.anim.slide_to_right);

			}
		});

		// The intent must carry "profile_key", because equalsIgnoreCase is called on it directly
		// and a missing extra throws here. Matching ignores case, so "help" selects the Help
		// screen. A key that matches none of the six labels leaves the content frame empty.
		String fragmentNameId = getIntent().getStringExtra("profile_key");
		if (fragmentNameId.equalsIgnoreCase("Change Password")) {
			getInstance()
					.moveToFragment(
							ChannelConnectActivity.getInstance()
									.getChangePasswordFragment());
		} else if (fragmentNameId.equalsIgnoreCase("Feedback")) {
			getInstance()
					.moveToFragment(
							ChannelConnectActivity.getInstance()
									.getUserFeedbackFragment());
		} else if (fragmentNameId.equalsIgnoreCase("User Profile")) {
			getInstance().moveToFragment(
					ChannelConnectActivity.getInstance()
							.getUserProfileFragment());
		}

		// This is a second, independent chain; since all six labels differ, at most one
		// moveToFragment call runs across both chains.
		if (fragmentNameId.equalsIgnoreCase("Help")) {
			getInstance().moveToFragment(
					ChannelConnectActivity.getInstance().getHelpFragment());
		} else if (fragmentNameId.equalsIgnoreCase("Contact Us")) {
			getInstance().moveToFragment(
					ChannelConnectActivity.getInstance()
							.getContactUsFragment());
		} else if (fragmentNameId.equalsIgnoreCase("About")) {
			getInstance().moveToFragment(
					ChannelConnectActivity.getInstance().getAboutFragment());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The portrait lock is reapplied on every resume while the feature is included; otherwise
		// the orientation is left unchanged.
		if (AccessControlManager.getInstance().isFeatureIncluded(this,
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static references; this check keeps an
		// older instance's destruction from nulling them.
		if (activityinstance == this) {
			activityinstance = null;
			actionBar = null;
			text_actionbar_title = null;
			text_back_arrow_img = null;
		}
		super.onDestroy();
	}

	private void setAppTheme() {
		// Runs before setContentView in onCreate, so the theme is in place when the layout is
		// inflated.
		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
	}

	/**
	 * Builds a new transaction and hands it, together with the fragment manager and the
	 * content_frame_new_profile container, to NavigationHandler. Any exception is printed and
	 * swallowed, so the caller gets no signal of failure.
	 */
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler navigationHandler = NavigationHandler
					.getInstance();
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			navigationHandler.navigateToFragment(
					R.id.content_frame_new_profile, getFragmentManager(),
					fragmentTransaction, fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {

		// The flag is checked against ChannelConnectActivity's instance, not against this
		// activity.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				ChannelConnectActivity.getInstance(),
				"FEATURE_AGCO_CLIENT")) {

			// With the flag on and an empty internal app name, back never closes the screen. It
			// only triggers the user-name validation of the profile fragment, found by its
			// class-name tag, and does nothing if that fragment or its validation view is absent.
			if (CommonUtilities.getInstance().getIntenalNameForApp(this)
					.isEmpty()) {

				UserProfileFragment fragment = (UserProfileFragment) getFragmentManager()
						.findFragmentByTag(
								UserProfileFragment.class.getName());

				if (fragment != null) {
					if (fragment.txtNameValidation != null) {
						fragment.displayUserNameValidation();

					}
				}
			} else {
				finish();
				overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);
			}

		} else {
			// Without the flag, back always closes with the same slide-out as the arrow.
			finish();
			overridePendingTransition(R.anim.slide_from_left,
					R.anim.slide_to_right);
		}
	}
}
