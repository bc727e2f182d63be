/*
 * Shows a list of locales, lets the user pick one, and saves that choice both to the server and to
 * local preferences. onCreateView starts a locale fetch. The results of that fetch and of the
 * later calls arrive as broadcasts to one receiver, which is registered in onResume and removed in
 * onPause. The save button fetches the cached user details, sets the chosen locale and rebuilt
 * groups on them, and posts them. On success the fragment stores LOCALE_ID, LANG_CODE and
 * COUNTRY_CODE and requests the app catalogs again. mLocaleId, mUserLocale and the two code maps
 * are the state shared across these steps.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZSettingsBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.localization.Locale;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.Group;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.LanguagesListAdapter;
import com.selvimex.pdi.web.GetCachedUserDetailsAsyncTaskPost;
import com.selvimex.pdi.web.GetDateFormatAsyncTaskPost;
import com.selvimex.pdi.web.GetLocaleAsyncTaskPost;
import com.selvimex.pdi.web.SaveLocaleAsyncTaskPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanguageSelectionFragment extends Fragment {
	private LanguagesListAdapter adapter;
	private ListView listLanguages;
	protected TextView menuButtonSave;
	/**
	 * ID of the chosen locale; it starts from the stored LOCALE_ID and is written back to
	 * preferences only after a successful save.
	 */
	public int mLocaleId;
	protected Label[] mLabels;
	protected boolean isAppMessagesDownloaded = false;
	protected boolean isAppLabelsDownloaded = false;
	/**
	 * Locale ID to country code, filled from the fetched locale list and read after a save;
	 * languageCodeMap below works the same way for language codes.
	 */
	private Map<Integer, String> countryCodeMap = new HashMap<Integer, String>();
	private Map<Integer, String> languageCodeMap = new HashMap<Integer, String>();
	private MZSettingsBrandProperties mzSettingsBrandProperties = new MZSettingsBrandProperties();
	/**
	 * Locale chosen in the list; while it is null, saving leaves the profile's existing locale
	 * unchanged.
	 */
	protected Locale mUserLocale = null;
	private String loggerTag = getClass().getName();

	public void showSuccessAlert() {
		// Uses the localized saved-success message as the dialog body when one exists; otherwise
		// only the plain resource title is shown.
		if (LocalizationHelper
				.getMessageDisplayValue(getResources().getString(
						R.string.Msg_Form_Saved_Success)) != null) {
			MizeUtil.showDialog(
					MainActivity.getInstance(),
					getResources().getString(R.string.save_success),
					LocalizationHelper.getMessageDisplayValue(getResources()
							.getString(R.string.Msg_Form_Saved_Success)));
		} else {
			MizeUtil.showDialog(MainActivity.getInstance(), getResources()
					.getString(R.string.save_success));
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The options menu is needed so that onCreateOptionsMenu can add the save button.
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.languages_layout, container, false);
		// Brand properties must be loaded before setBrandingToLanguageSelection and before the
		// receiver builds the adapter, since both read them.
		initBrandPropertiesObject();
		// The list view must be found before the locale reply arrives, because the receiver
		// attaches the adapter to it.
		listLanguages = (ListView) v.findViewById(R.id.listLanguages);
		// Gives mLocaleId its starting value from the stored preference, so a save without a new
		// pick keeps the current ID.
		setLocaleValue();
		GetLocaleAsyncTaskPost lTask = new GetLocaleAsyncTaskPost(
				MainActivity.getInstance());
		lTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		displayLocaleLabels();
		setBrandingToLanguageSelection();
		return v;
	}

	private void setBrandingToLanguageSelection() {
		try {
			// A blank colour leaves the list with its layout background.
			if (!BrandingHelper.isEmptyOrNull(mzSettingsBrandProperties
					.getBackgroundColor())) {
				// Color.parseColor throws IllegalArgumentException for an unknown colour string;
				// both catch blocks log it, so a bad brand value never breaks view creation.
				listLanguages.setBackgroundColor(Color
						.parseColor(mzSettingsBrandProperties
								.getBackgroundColor()));
			}
		} catch (NumberFormatException nfe) {
			Log.e(loggerTag, nfe.getMessage(), nfe);
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage(), e);
		}
	}
	

	/**
	 * Gets the Locale ID from SharedPreference and assigns to mLocaleId
	 */
	private void setLocaleValue() {
		SharedPreferences preferences = MainActivity.getInstance().getSharedPreferences("USER_PREF", MainActivity.getInstance().MODE_PRIVATE);
		
		if (preferences.getString("LOCALE_ID", "") != null
				&& preferences.getString("LOCALE_ID", "") != "") {
			// Integer.parseInt throws NumberFormatException if the stored value is not a number.
			mLocaleId = Integer.parseInt(preferences.getString("LOCALE_ID", ""));
		}
	}
	
	

	/**
	 * Gets the users details (forms the request and starts the Async call).
	 */
	public void getUserDetails() {
		final SharedPreferences preferences = MainActivity.getInstance()
				.getSharedPreferences("USER_PREF",
						MainActivity.getInstance().MODE_PRIVATE);

		preferences.getString("ID", "");
		// Only starts the request; the user details come back in the receiver's get_user_details
		// branch, which then calls saveUserLocale.
		GetCachedUserDetailsAsyncTaskPost lTask = new GetCachedUserDetailsAsyncTaskPost(
				MainActivity.getInstance());

		lTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * Saves the user's locale by constructing Groups object
	 * 
	 * @param userDetails
	 *            the user information that has been retrieved from the previous
	 *            call
	 */
	public void saveUserLocale(User userDetails) {
		if (mUserLocale != null)
			userDetails.getUserProfile().setLocale(mUserLocale);

		// Each user group entry gets a fresh Group holding the same id and name as its
		// getUserGroup() value. For example, two entries with groups 5 and 9 end up with new Group
		// objects carrying 5 and 9.
		for (int i = 0; i < userDetails.getUserGroups().size(); i++) {
			Group tempGroups = new Group();
			// If an entry has no user group, the new Group is still set, with its id and name left
			// unset.
			if (userDetails.getUserGroups().get(i) != null && userDetails.getUserGroups().get(i).getUserGroup() != null) {
				tempGroups.setId(userDetails.getUserGroups().get(i)
						.getUserGroup().getId());
				tempGroups.setName(userDetails.getUserGroups().get(i)
						.getUserGroup().getName());
			}
			userDetails.getUserGroups().get(i).setGroup(tempGroups);
		}

		// The changed user object is posted as a whole, so the locale and the rebuilt groups are
		// sent together.
		saveLocaleService(userDetails);
	}

	/**
	 * Starts the async call that saves the user's locale
	 * 
	 * @param userDetails
	 *            the user information that has been retrieved from the previous
	 *            call
	 */
	public void saveLocaleService(User userDetails) {
		SaveLocaleAsyncTaskPost lTask = new SaveLocaleAsyncTaskPost(
				MainActivity.getInstance(), userDetails,
				"permanant_locale_save");
		lTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * Adds the save button to the action bar with the respective icon, text and
	 * onclick-action
	 * 
	 * @param menu
	 *            the menu
	 * @param inflater
	 *            the inflater for menu
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Menu menu1 = menu;
		// Inflates with the activity's own menu inflater rather than the inflater parameter.
		MainActivity.getInstance().getMenuInflater()
				.inflate(R.menu.save_header_menu, menu1);
		View v = menu1.findItem(R.id.saveItem).getActionView();

		menuButtonSave = (TextView) v.findViewById(R.id.btn_save);
		// The localized Save label replaces the layout text only when one exists.
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Save)) != null) {
			menuButtonSave
					.setText(LocalizationHelper.getLabelDisplayValue(getResources()
							.getString(R.string.Label_Save)));
		}
		setMenuTile();
		// Clicking Save starts the chain getUserDetails, then the user-details broadcast, then
		// saveUserLocale, then saveLocaleService, then the save-locale broadcast.
		menuButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserDetails();
			}
		});
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),
				menuButtonSave);
	}

	/**
	 * Sets mLocaleId, which stores the value of the ID of the locale that has
	 * been selected by the user
	 * 
	 * @param id
	 *            the ID of the selected locale
	 */
	public void setSelectedLocaleId(int id) {
		mLocaleId = id;
	}

	/**
	 * Receives the selected Locale chosen by the user
	 * 
	 * @param locale
	 *            the Locale selected
	 */
	public void setSelectedLocale(Locale locale) {
		mUserLocale = locale;
	}

	@Override
	public void onResume() {
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		setHasOptionsMenu(true);
		// Invalidating forces onCreateOptionsMenu to run again, so the save button is shown after
		// the flag above is cleared.
		MainActivity.getInstance().invalidateOptionsMenu();
		super.onResume();
		MainActivity.getInstance().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Registering here and unregistering in onPause means that broadcasts arriving while the
		// fragment is paused are not handled.
		registerBR();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Switches the action bar back to tabs while this screen is away, reversing what onResume
		// set.
		MainActivity
				.getInstance()
				.getActionBar()
				.setNavigationMode(
						ActionBar.NAVIGATION_MODE_TABS);
		unregisterBR();
		setHasOptionsMenu(false);

	}

	// Empty hook; subclasses may override to change the menu title
	public void setMenuTile() {

	}

	/**
	 * Registers Broadcast Receiver
	 */
	protected void registerBR() {
		// Registers the same receiver once per action. onReceive branches on the action string,
		// and actions without a matching branch are ignored.
		registerLocalReceiver(new IntentFilter(
				"com.selvimex.pdi.get_locale_return_intent"));
		registerLocalReceiver(new IntentFilter(
				"com.selvimex.pdi.get_user_details_return_intent"));
		registerLocalReceiver(new IntentFilter(
				"com.selvimex.pdi.save_locale_return_intent"));
		registerLocalReceiver(new IntentFilter(
				"com.selvimex.pdi.catalog_refresh_return_intent"));
		registerLocalReceiver(new IntentFilter(
				"com.selvimex.pdi.retrieve_app_labels_return_intent"));
		registerLocalReceiver(new IntentFilter(
				"com.selvimex.pdi.get_date_format_return_intent"));
		

	}

	private void registerLocalReceiver(IntentFilter filter) {
		// From API 33 (TIRAMISU), registering a receiver for non-system broadcasts needs an export
		// flag; RECEIVER_NOT_EXPORTED stops other apps from sending to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MainActivity.getInstance().registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			MainActivity.getInstance().registerReceiver(receiver, filter);
		}
	}

	/**
	 * Unregisters Broadcast Receiver
	 */
	private void unregisterBR() {
		try {
			// One unregisterReceiver call removes every filter registered for this receiver. An
			// exception, such as an IllegalArgumentException when the receiver is not registered,
			// is printed rather than thrown.
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.selvimex.pdi.get_locale_return_intent")) {

				boolean status = intent.getBooleanExtra(
						"com.selvimex.pdi.get_locale_success_value", false);
				String json_values = intent
						.getStringExtra("com.selvimex.pdi.get_locale_return_value");

				if (status) {
					// The reply is a JSON array of locales; a null result leaves the list empty
					// and the code maps unchanged.
					Locale[] mLocale = new Gson().fromJson(json_values,
							Locale[].class);
					if (mLocale != null) {
						// The fragment itself is passed to the adapter; this fragment is where
						// setSelectedLocaleId and setSelectedLocale are defined.
						adapter = new LanguagesListAdapter(
								MainActivity.getInstance(), mLocale,
								listLanguages, LanguageSelectionFragment.this, mzSettingsBrandProperties);
						listLanguages.setAdapter(adapter);
						saveCountryLanguageData(mLocale);
					}
					
				} else {
					// On failure the server's Meta is shown, and the fragment then leaves the
					// screen by pressing back.
					Meta mResponse = new Gson().fromJson(json_values, Meta.class);
					if (mResponse != null) {
						displayFailureMessage(mResponse);
						MainActivity.getInstance().onBackPressed();
					}
					
				}
			} else if (intent
					.getAction()
					.equals("com.selvimex.pdi.save_locale_return_intent")) {
				boolean status = intent
						.getBooleanExtra(
								"com.selvimex.pdi.save_locale_success_value",
								false);
				String json_values = intent
						.getStringExtra("com.selvimex.pdi.save_locale_return_value");

				if (status) {
					showSuccessAlert();

					// Only after a successful save is mLocaleId stored, as a string, under
					// LOCALE_ID.
					MainActivity.getMainActivityInstance().savePreference(
							"LOCALE_ID", mLocaleId + "");
					updateLocalePreferences();
					// Marks app messages as not downloaded before catalogs are requested again.
					LocalizationHelper.isAppMessagesDownloaded = false;
					LocalizationHelper.getAppCatalogs(MainActivity
							.getInstance());
				} else {
					Meta mResponse = new Gson().fromJson(json_values, Meta.class);
					if (mResponse != null) {
						displayFailureMessage(mResponse);
					}					
				}
			} else if (intent
					.getAction()
					.equals("com.selvimex.pdi.get_user_details_return_intent")) {
				boolean status = intent
						.getBooleanExtra(
								"com.selvimex.pdi.get_user_details_success_value",
								false);
				String json_values = intent
						.getStringExtra("com.selvimex.pdi.get_user_details_return_value");

				if (status) {
					User[] userDetails = new Gson().fromJson(json_values,
							User[].class);
					// Only the first user in the array is saved; an empty or null array does
					// nothing.
					if (userDetails != null && userDetails.length > 0 && userDetails[0] != null) {
						saveUserLocale(userDetails[0]);
					}
					
				}  else {
					Meta mResponse = new Gson().fromJson(json_values, Meta.class);
					if (mResponse != null) {
						displayFailureMessage(mResponse);
					}
					
				}
			} else if (intent
					.getAction()
					.equals("com.selvimex.pdi.get_date_format_return_intent")) {
			
				boolean status = intent.getBooleanExtra("com.selvimex.pdi.get_date_format_success_value",false);
				
				// A failed date-format reply is ignored; there is no failure branch here.
				if(status){
					DateFormat[] mDateFormatValues = null;
					String mDateFormatJson  = intent
							.getStringExtra("com.selvimex.pdi.get_date_format_return_values");				
				
					if(mDateFormatJson !=null)
						mDateFormatValues = new Gson().fromJson(mDateFormatJson, DateFormat[].class);
						
					if(mDateFormatValues !=null){
						// Copies the parsed array into a list, because that is what
						// saveDatePreference receives under DATE_FORMATS.
						ArrayList dateFormatList = new ArrayList<DateFormat>();
						for(int i =0;i< mDateFormatValues.length;i++){
							dateFormatList.add(mDateFormatValues[i]);
						}
						MainActivity.getMainActivityInstance().saveDatePreference("DATE_FORMATS", dateFormatList);
					}
				}
			} 
			
			
		}

		/**
		 * Update country code and language code
		 * */
		private void updateLocalePreferences() {
			String countryCode = null;
			String languageCode = null;
			// Linear scans that compare each key with mLocaleId after unboxing. If no entry
			// matches, null is stored. For example, with countryCodeMap {3: "US"} and mLocaleId 3,
			// COUNTRY_CODE becomes "US".
			for (Map.Entry<Integer, String> entry : countryCodeMap.entrySet()) {
				if (entry.getKey() == mLocaleId)
					countryCode = entry.getValue();
			}

			for (Map.Entry<Integer, String> entry : languageCodeMap.entrySet()) {
				if (entry.getKey() == mLocaleId)
					languageCode = entry.getValue();
			}

			MainActivity.getMainActivityInstance().savePreference(
					"LANG_CODE", languageCode);
			MainActivity.getMainActivityInstance().savePreference(
					"COUNTRY_CODE", countryCode);
		}

		/**
		 * Saves country code and language code of each Locale to the
		 * corresponding maps
		 *
		 * @param mLocale
		 * 			Locale array
		 */
		private void saveCountryLanguageData(Locale[] mLocale) {
			// Locales with a null code are left out of that map, so a later lookup for them stores
			// null. A duplicate ID keeps the code of the last locale with that ID.
			for (int i = 0; i < mLocale.length; i++) {
				if (mLocale[i].getCountryCode() != null)
					countryCodeMap.put(mLocale[i].getId(),
							mLocale[i].getCountryCode());
				if (mLocale[i].getLanguageCode() != null)
					languageCodeMap.put(mLocale[i].getId(),
							mLocale[i].getLanguageCode());
			}
		}
	};

	/**
	 * Display failure message
	 * */
	private void displayFailureMessage(Meta mResponse) {
		// "FAILURE" is shown only when Meta has neither app messages nor errors.
		String errorMsg = "FAILURE";
		// App messages take precedence over errors. Each short description is followed by a
		// newline, so messages "A" and "B" give "A\nB\n".
		if(mResponse.getAppMessages() !=null && mResponse.getAppMessages().size() > 0) {
			errorMsg = "";
			for(int i = 0;i<mResponse.getAppMessages().size();i++) {
				errorMsg = errorMsg + mResponse.getAppMessages().get(i).getShortDesc() + "\n";
			}			
		}else
			if(mResponse.getErrors() !=null && mResponse.getErrors().size() > 0) {
				errorMsg = "";
				for(int i = 0;i<mResponse.getErrors().size();i++) {
					errorMsg = errorMsg + mResponse.getErrors().get(i).getMessage() + "\n";
				}			
			}
		MizeUtil.showDialog(MainActivity.getInstance(), errorMsg);
	}

	private void displayLocaleLabels() {
		// The title uses the localized label when LocalizationHelper has one, and falls back to
		// the resource string otherwise.
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(
				R.string.Label_Lang_Selection)) != null) {
			MainActivity
					.getInstance()
					.setTitle(
							LocalizationHelper.getLabelDisplayValue(getResources()
									.getString(R.string.Label_Lang_Selection)));
		} else {
			MainActivity.getInstance().setTitle(
					getResources().getString(R.string.lang_selection));
		}
	}

	private void initBrandPropertiesObject() {
		// Loads the brand properties registered under this class name from the activity's brand
		// manager.
		mzSettingsBrandProperties = (MZSettingsBrandProperties) MainActivity
				.getMainActivityInstance().brandManager.getBrandingProperties(
						MZSettingsBrandProperties.class.getName());
		if(mzSettingsBrandProperties == null){
			// A null result is replaced with a default object, so later getters are never called
			// on null.
			mzSettingsBrandProperties = new MZSettingsBrandProperties();
		}
		
	}
	
	/**
	 * Gets the Date format from server (forms the request and starts the Async call)
	 */
	
	public void getDateFormat() {
			// Its reply is handled by the receiver's get_date_format branch, which stores the
			// formats under DATE_FORMATS.
			GetDateFormatAsyncTaskPost lTask = new GetDateFormatAsyncTaskPost(MainActivity.getInstance());
			lTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	
}
