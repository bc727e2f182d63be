/*
 * Shows the app settings screen: rows for language selection, email notification and profile, each
 * with a localized label, and branded icons, colours and font sizes on the first two rows.
 * onCreateView finds the views and wires the language row to open the language selection screen.
 * It then applies labels and branding, and both steps need the views already found. While the
 * screen is shown, the action bar uses standard navigation and the new-item action is hidden;
 * leaving the screen switches the bar to tabs mode. Branding comes from the activity's brand
 * manager, with a default object when none is registered.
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

public class AppSettingsFragment extends Fragment {
	
	// Activity
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	
	
	// Variables
	protected boolean isAppLabelsDownloaded = false;
	protected Label[] mLabels;
	/**
	 * Navigation mode held as text, recorded only on the first onResume while it is still null;
	 * later resumes keep that first value.
	 */
	protected String navMode;
	/**
	 * Set to true when the language row is tapped; nothing here resets it.
	 */
	protected boolean isNext = false;
	

	// Views
	private LinearLayout layLangSelection;
	protected LinearLayout layEmailNotification;
	/**
	 * Hidden again on every resume.
	 */
	protected LinearLayout layProfile;
	private TextView txtProfile;
	private TextView txtLangSelection;
	private TextView txtEmailNotification;
	private ImageView languageSelectionImageView;
	private ImageView emailNotificationImageView;
	
	
	// Branding
	private MZSettingsBrandProperties mzSettingsBrandProperties = new MZSettingsBrandProperties();
	
	
	// Events
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
	    View v = inflater.inflate(R.layout.app_settings_layout, container, false);
	    
	    // Must run before ApplyBrandingToAppSettings, which reads the properties this sets.
	    initBrandPropertiesObject();
	    
		layLangSelection = (LinearLayout) v.findViewById(R.id.layLangSelection);
		layEmailNotification = (LinearLayout) v.findViewById(R.id.layEmailNotification);
		layProfile = (LinearLayout) v.findViewById(R.id.layProfile);
		txtProfile = (TextView) v.findViewById(R.id.txtProfile);
		txtLangSelection = (TextView) v.findViewById(R.id.txtLangSelection);
		txtEmailNotification = (TextView) v.findViewById(R.id.txtEmailNotification);
		
		languageSelectionImageView = (ImageView) v.findViewById(R.id.languageSelectionImageView);
		emailNotificationImageView = (ImageView) v.findViewById(R.id.emailNotificationImageView);
		
		// Tapping the language row forces standard navigation first, then asks the activity to
		// show its language selection fragment with no extra arguments.
		layLangSelection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isNext = true;
				
				MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				
				// Navigate to the language selection fragment
				LanguageSelectionFragment newFragment = MainActivity.getMainActivityInstance().getLanguageSelectionFragment();
					
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, null);
			}
		});

		// Display localized data
		displayLocaleLabels();
		
		// Runs after the view lookups above, since every helper call takes one of those views.
		ApplyBrandingToAppSettings();

	    return v;
	}
	
	/**
	 * Icons, font size, text colour and background all come from the same branding object; the
	 * profile row gets none of these.
	 */
	private void ApplyBrandingToAppSettings(){
		BrandingHelper.changeBrandIcon(languageSelectionImageView, mzSettingsBrandProperties.getLanguageSelectionImageName());
		BrandingHelper.changeBrandIcon(emailNotificationImageView, mzSettingsBrandProperties.getEmailNotificationImageName());
		BrandingHelper.setFontSizeToTextView(txtLangSelection, mzSettingsBrandProperties.getLabelFontSize());
		BrandingHelper.setFontSizeToTextView(txtEmailNotification, mzSettingsBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtLangSelection, mzSettingsBrandProperties.getLabelFontColor());
		BrandingHelper.setTextColorToTextViewText(txtEmailNotification, mzSettingsBrandProperties.getLabelFontColor());
		BrandingHelper.setLayoutBgColor(layLangSelection, mzSettingsBrandProperties.getBackgroundColor());
		BrandingHelper.setLayoutBgColor(layEmailNotification, mzSettingsBrandProperties.getBackgroundColor());
	}


	// Methods
	@Override
	public void onResume() {
		
		// Recording only while null keeps the mode seen before this screen changed it, even across
		// several resumes.
		if (navMode == null) {
			navMode = "" + MainActivity.getInstance().getActionBar().getNavigationMode();
		}

		// Hides the new-item action; invalidateOptionsMenu makes the activity rebuild its menu so
		// the flag takes effect now, and BrandsListFragment sets the flag back to true on its own
		// resume.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		MainActivity.getInstance().invalidateOptionsMenu();
				
		// The profile row is hidden each time the screen returns to the front, whatever visibility
		// its layout declares.
		layProfile.setVisibility(View.GONE);

		MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		// super.onResume runs last, after all the action bar and menu changes.
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		// Switches to tabs mode on leaving, not to the recorded navMode.
		MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		super.onPause();
	}
	
	
	/**
	 * Title and profile fall back to string resources when localization has no value; the language
	 * and email labels then keep the text from the layout.
	 */
	private void displayLocaleLabels() {
		
		// Set the action bar's title
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_App_Settings)) != null) {
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_App_Settings)));
		}
		else {
			MainActivity.getInstance().setTitle(getResources().getString(R.string.appSettings));
		}
		
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Lang_Selection)) != null) {
			txtLangSelection.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Lang_Selection)));
		}
		
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email_Notification)) != null) {
			txtEmailNotification.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email_Notification)));
		}
		
		
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)) != null) {
			txtProfile.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)));
		}
		else {
			txtProfile.setText(getResources().getString(R.string.profile));
		}
	}
	
	private void initBrandPropertiesObject() {
		// Looks up branding by the class name string; a null result is replaced by defaults so the
		// getters in ApplyBrandingToAppSettings always have an object.
		this.mzSettingsBrandProperties = (MZSettingsBrandProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSettingsBrandProperties");

		if(this.mzSettingsBrandProperties == null){
			this.mzSettingsBrandProperties = new MZSettingsBrandProperties();
		}
	}
}
