/*
 * Builds the settings menu with four rows (app settings, profile, about and logout) and routes
 * each tap through MainActivity. onCreateView loads the brand properties first, binds the views
 * and wires the clicks. It then sets localized labels and applies branding to the rows. onResume
 * saves the action bar's navigation mode and forces standard mode; onPause puts the saved mode
 * back, so the two calls work as a pair.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZSettingsBrandProperties;
import com.selvimex.domain.localization.Label;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class SettingsFragment extends Fragment {

	private LinearLayout layAbout, layAppSettings;
	public LinearLayout layLogout, layProfile;
	private ImageView appSettingsImageView, profileImageView, 
									aboutImageView, logoutImageView;
	public TextView txtLogout, txtAbout;
	private TextView txtAppSettings, txtProfile;
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	protected Label[] mLabels;
	/**
	 * Action bar navigation mode saved in onResume and restored in onPause.
	 */
	protected int navMode;
	protected boolean isAppLabelsDownloaded = false;
	/**
	 * Starts as a default object. initBrandPropertiesObject replaces it and never leaves it null.
	 */
	private MZSettingsBrandProperties mzSettingsBrandProperties = new MZSettingsBrandProperties();

	public SettingsFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.settings_layout, container, false);
		
		// Must run before ApplyBrandingToSettings below, which reads this object.
		initBrandPropertiesObject();
		
		layAppSettings = (LinearLayout) v.findViewById(R.id.layAppSettings);
		layProfile = (LinearLayout) v.findViewById(R.id.layProfile);
		layAbout = (LinearLayout) v.findViewById(R.id.layAbout);
		layLogout = (LinearLayout) v.findViewById(R.id.layLogout);
		
		txtAppSettings = (TextView) v.findViewById(R.id.txtAppSettings);
		txtProfile = (TextView) v.findViewById(R.id.txtProfile);
		txtAbout = (TextView) v.findViewById(R.id.txtAbout);
		txtLogout = (TextView) v.findViewById(R.id.txtLogout);

		appSettingsImageView = (ImageView) v.findViewById(R.id.appSettingsImageView);
		profileImageView = (ImageView) v.findViewById(R.id.profileImageView);
		aboutImageView = (ImageView) v.findViewById(R.id.aboutImageView);
		logoutImageView = (ImageView) v.findViewById(R.id.logoutImageView);

		layAppSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettingsFragment newFragment = new AppSettingsFragment();
				// App settings and profile each navigate to a newly created fragment.
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, null);
			}
		});

		layProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileFragment newFragment = new ProfileFragment();
				 
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, null);
			}
		});
		
		layAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// About reuses the fragment kept by MainActivity instead of creating a new one.
				AboutFragment newFragment = MainActivity.getMainActivityInstance().getAboutFragment();
					
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, null);
			}
		});

		layLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout is left entirely to MainActivity.doLogout.
				MainActivity.getMainActivityInstance().doLogout();
			}
		});
		
		// Runs after the views are found, because it writes into the row text views.
		displayLocaleLabels();
		
		// Branding is applied last, after labels, so it styles the final texts.
		ApplyBrandingToSettings();
		
		return v;
	}

	///////////////////////////////////////// BRANDING ///////////////////////////////////////////
	
	private void ApplyBrandingToSettings(){

		//IMAGES
		BrandingHelper.changeBrandIcon(appSettingsImageView, mzSettingsBrandProperties.getAppSettingsImageName());
		// Each row gets its own icon name from the brand properties. The font size, font colour
		// and background that follow are the same for all four rows.
		BrandingHelper.changeBrandIcon(profileImageView, mzSettingsBrandProperties.getProfileImageName());
		BrandingHelper.changeBrandIcon(aboutImageView, mzSettingsBrandProperties.getAboutImageName());
		BrandingHelper.changeBrandIcon(logoutImageView, mzSettingsBrandProperties.getLogoutImageName());

		//SET FONT SIZE TO TEXT
		BrandingHelper.setFontSizeToTextView(txtAppSettings, mzSettingsBrandProperties.getLabelFontSize());
		BrandingHelper.setFontSizeToTextView(txtAbout, mzSettingsBrandProperties.getLabelFontSize());
		BrandingHelper.setFontSizeToTextView(txtLogout, mzSettingsBrandProperties.getLabelFontSize());
		BrandingHelper.setFontSizeToTextView(txtProfile, mzSettingsBrandProperties.getLabelFontSize());

		//SET FONT COLOR
		BrandingHelper.setTextColorToTextViewText(txtAppSettings, mzSettingsBrandProperties.getLabelFontColor());
		BrandingHelper.setTextColorToTextViewText(txtAbout, mzSettingsBrandProperties.getLabelFontColor());
		BrandingHelper.setTextColorToTextViewText(txtLogout, mzSettingsBrandProperties.getLabelFontColor());
		BrandingHelper.setTextColorToTextViewText(txtProfile, mzSettingsBrandProperties.getLabelFontColor());

		//SET BACKGROUND COLOR
		BrandingHelper.setLayoutBgColor(layAppSettings, mzSettingsBrandProperties.getBackgroundColor());
		BrandingHelper.setLayoutBgColor(layAbout, mzSettingsBrandProperties.getBackgroundColor());
		BrandingHelper.setLayoutBgColor(layLogout, mzSettingsBrandProperties.getBackgroundColor());
		BrandingHelper.setLayoutBgColor(layProfile, mzSettingsBrandProperties.getBackgroundColor());
	}
	
	///////////////////////////////////////// END BRANDING //////////////////////////////////////
	
	@Override
	public void onResume() {

		// The current mode is read before it is overwritten, so onPause can restore whatever the
		// previous screen used.
		navMode = MainActivity.getInstance().getActionBar().getNavigationMode();
		// 0 is the standard navigation mode
		MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);


		// Hides the new-item action, and invalidateOptionsMenu rebuilds the menu without it.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		

		// Restores the mode saved in onResume, after super.onPause.
		MainActivity.getInstance().getActionBar().setNavigationMode(navMode);
	}

	private void displayLocaleLabels(){

		// The title falls back to the settings string when no localized label exists. The rows
		// below keep their layout text when the lookup gives null.
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Settings)) != null)
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Settings)));
		else
			MainActivity.getInstance().setTitle(getResources().getString(R.string.settings));


		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_App_Settings)) != null)
			txtAppSettings.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_App_Settings)));

		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)) != null)
			txtProfile.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)));

		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Logout)) != null)
			txtLogout.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Logout)));

	}
	
	private void initBrandPropertiesObject(){
		// Looks the properties up by class name and casts the result.
		mzSettingsBrandProperties = (MZSettingsBrandProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties(MZSettingsBrandProperties.class.getName());
		if(mzSettingsBrandProperties==null){
			// With no branding entry, the defaults are used, so the getters in
			// ApplyBrandingToSettings are never called on null.
			mzSettingsBrandProperties = new MZSettingsBrandProperties();
		}
	}
}
