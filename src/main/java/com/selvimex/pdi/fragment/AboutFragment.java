/*
 * Builds the About screen. It reads the app's package version, fills label strings from
 * localization and takes label colours from branding. It puts all of these into an HTML template
 * and shows the result in one TextView. onCreateView runs these steps in a fixed order, because
 * designTemplate reads the fields that the package lookup, displayLocaleLabels and
 * getBrandingProperties fill in. The inner ImageGetter resolves the images named in the template.
 * onResume and onPause switch the action bar to standard navigation and back, sharing the saved
 * mode through navMode.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.branding.MZAboutBrandProperties;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.util.Calendar;

public class AboutFragment extends Fragment {

	// Activity
	private MizeUtil.NavigateToTabFragmentListener mCallback;

	
	// Variables	
	protected String build = "Build:";
	protected String version = "Version:";
	protected String copyright = "&copy; Copyright";
	protected String mize = "Mize";
	protected String inc = "Inc.";
	protected String allRightsReserved = "All Rights Reserved.";
	protected String poweredBy = "Powered by";
	protected String imgAppIcon = null;
	protected String imgMizeIcon = null;
	/**
	 * Colours from branding, trimmed and placed as they are in the font color attributes of the
	 * template; they stay null when branding gives none.
	 */
	protected String buildLabelColor = null;
	protected String poweredByLabelColor = null;
	/**
	 * Action bar navigation mode, captured in onResume and put back in onPause.
	 */
	protected int navMode;

	// View variables	
	private TextView txtAbout;

	// Branding
	protected MZAboutBrandProperties mzAboutBrandProperties = new MZAboutBrandProperties();


	protected int year;
	protected String aboutHtmlStr;
	/**
	 * Null when the package lookup fails; designTemplate then leaves formattedHtmlContent unset.
	 */
	protected PackageInfo pInfo;
	protected String formattedHtmlContent = null;

	
	// Events
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
	    View v = inflater.inflate(R.layout.about_layout, container, false);
	    
	    // Must run before getBrandingProperties, which reads the object it sets.
	    initBrandPropertiesObject();
				
		try {
			// Flags 0 request the basic package info, which includes the versionCode and
			// versionName that designTemplate reads.
			pInfo = MainActivity.getInstance().getPackageManager().getPackageInfo(MainActivity.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Get current year
		year = Calendar.getInstance().get(Calendar.YEAR);
		
		// Display localized data
		displayLocaleLabels();
		
		// Get brandProperties
		getBrandingProperties();
		
		// Design html template
		designTemplate();
		
		txtAbout = (TextView) v.findViewById(R.id.txtAbout);
		// ImageGetter turns each img src of the template into a drawable; the null third argument
		// means no handler for unknown tags.
		txtAbout.setText(Html.fromHtml(formattedHtmlContent, new ImageGetter(), null));
		
	    return v;
	}
	

	@Override
	public void onResume() {
		super.onResume();

		// Saves the current mode before forcing standard navigation, so onPause can restore
		// whatever mode was active before.
		navMode = MainActivity.getInstance().getActionBar().getNavigationMode();
		MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}


	@Override
	public void onPause() {
		super.onPause();

		MainActivity.getInstance().getActionBar().setNavigationMode(navMode);
	}


	// Methods
	private void initBrandPropertiesObject() {
		// Branding is looked up with the fully qualified class name as a string key, and the
		// result is cast to that class.
		this.mzAboutBrandProperties = (MZAboutBrandProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZAboutBrandProperties");

		// A default object keeps the later getters from being called on null.
		if(this.mzAboutBrandProperties == null){
			this.mzAboutBrandProperties = new MZAboutBrandProperties();
		}
	}

	
	private void displayLocaleLabels() {
		// Set the action bar's title
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_About)) != null) {
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_About)));
		}
		else {
			MainActivity.getInstance().setTitle(getResources().getString(R.string.about));
		}
		
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Build)) != null) {
			this.build = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Build));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version)) != null) {
			this.version = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version));
		}		
		if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Copyright)) != null) {
			this.copyright = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Copyright));
		}
		else {
			this.copyright = getResources().getString(R.string.copy_right);
		}
		if(LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Rights_Reserved)) != null) {
			this.allRightsReserved = LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Rights_Reserved));
		}		
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Powered_By)) != null) {
			this.poweredBy = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Powered_By));
		}		
	}
	
	
	private void getBrandingProperties() {

		if(this.mzAboutBrandProperties != null) {
			if (this.mzAboutBrandProperties.getAppImageName() != null) {
				this.imgAppIcon = this.mzAboutBrandProperties.getAppImageName();
			}
			
			if (this.mzAboutBrandProperties.getMizeImageName() != null) {
				this.imgMizeIcon = this.mzAboutBrandProperties.getMizeImageName();
			}
			
			if (this.mzAboutBrandProperties.getBuildLabelColor() != null && this.mzAboutBrandProperties.getBuildLabelColor() != null) {
				this.buildLabelColor = this.mzAboutBrandProperties.getBuildLabelColor().trim();
			}
			
			if (this.mzAboutBrandProperties.getMizeImageName() != null && this.mzAboutBrandProperties.getPoweredByLabelColor() != null) {
				this.poweredByLabelColor = this.mzAboutBrandProperties.getPoweredByLabelColor().trim();
			}
		}
	}
	

	protected void designTemplate() {

		// Placeholders are wrapped in percent signs so none matches inside another: %BUILD% cannot
		// match in %BUILD_NUMBER% because an underscore follows BUILD there, so the order of the
		// replacements does not matter.
		aboutHtmlStr = "<body><br><br><div><img src=\"company_logo\"><br><br><br><big>%LABEL_VERSION% %VERSION%<br><font color="
				+ "\""
				+ buildLabelColor
				+ "\"> %BUILD% %BUILD_NUMBER% </font></big></div><br>%LABEL_COPYRIGHT% <br>%RIGHTS_RESERVED%<br><br><br><br><br><div><font color="
				+ "\"" + poweredByLabelColor + "\"> %LABEL_POWEREDBY%</font><br>" + "<img src=\"mize_logo\"></div>"
				+ "</body>";

		if (pInfo != null) {
			// Worked example with default labels: versionCode 42 and versionName 3.1.7 give
			// "Version: 42.0" on one line and "Build: 3.1.7" below it. Prefixing "" turns a null
			// label into the text "null" instead of passing null to replaceAll.
			formattedHtmlContent = aboutHtmlStr.replaceAll("%LABEL_VERSION%", "" + version)
					.replaceAll("%VERSION%", pInfo.versionCode + ".0").replaceAll("%BUILD%", "" + build).replaceAll("%BUILD_NUMBER%", "" + pInfo.versionName)
					.replaceAll("%LABEL_COPYRIGHT%", "" + copyright).replaceAll("%RIGHTS_RESERVED%", "" + allRightsReserved)
					.replaceAll("%LABEL_POWEREDBY%", "" + poweredBy);

		}
	}

	
	/**
	 * Html.fromHtml calls this for each img tag with its src value; only the two names used in the
	 * template are known, and any other source returns null.
	 */
	private class ImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;

			int resId;

			if (source.trim().equals("company_logo")) {
				resId = R.drawable.company_logo;
			}
			else if (source.trim().equals("mize_logo")) {
				resId = R.drawable.mize_logo;
			} else {
				return null;
			}

			// The resource becomes the single level-0 entry of a LevelListDrawable, which starts
			// at level 0, so that image is the one drawn.
			LevelListDrawable levelListDrawable = new LevelListDrawable();
			Drawable empty = getResources().getDrawable(resId);
			levelListDrawable.addLevel(0, 0, empty);
			// Html draws an image within its drawable bounds, so without setting them to the
			// intrinsic size the logo would take no space.
			levelListDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

			drawable = levelListDrawable;

			return drawable;
		}
	}
}
