/*
 * Shows and edits the signed-in user's profile: login id, email, device id, organization type and
 * code, email opt-out, permanent and transient locale, and brand. When the feature flag that
 * reveals the internal-name field is on, the screen is filled from the cached session and the name
 * field can be edited; otherwise the user is fetched from the server and the screen is filled in
 * the task callback. The spinner and toggle listeners write choices straight into the shared
 * mUser. Save posts all of mUser as a permanent update, while Apply posts only the transient
 * locale id and brand code. After a successful Save or Apply, locale codes go to preferences, the
 * cache is reloaded and the localized labels are redrawn. Both locale spinners map positions to
 * localesList, so that list must be loaded before any selection means anything.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.GetUserDetailsAsyncTaskPost;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.asynctaskpost.SaveUserProfileAsyncTaskPost;
import com.selvimex.channelconnect.common.CouchDBUpdate;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZUserProfileBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.Locale;
import com.selvimex.domain.user.TransientBrand;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in onCreateView, and every other method that touches a view or mUser assumes
 * that binding has already run. On the server path mUser stays null until the user fetch succeeds.
 */
public class UserProfileFragment extends Fragment implements Constants {

	private TextView txtUserIdTitle;
	private TextView txtUserIdValue;	
	private TextView txtDeviceIdTitle;
	private TextView txtDeviceIdValue;
	private TextView txtEmailTitle;
	private TextView txtEmailValue;
	private TextView txtOrgTypeTitle;
	private TextView txtOrgTypeValue;
	private TextView txtOrgTitle;
	private TextView txtOrgValue;
	private TextView txtEmailOptTitle;
	private TextView txtEmailOptValue;
	private TextView txtLocaleTitle;
	private TextView txtTransientLocaleTitle;
	private TextView txtBrandTitle;
	
	/**
	 * These icon-font text views sit beside the spinners and the toggle; onCreateView gives them
	 * the ccmize.ttf typeface.
	 */
	private TextView brandDropdown;
	private TextView transLocaleDropdown;
	private TextView localeDropdown;
	public TextView etNameValue_close_btn;
	
	private Typeface typeFace;
	
	/**
	 * Working copy of the profile. Listeners change it in place and savePermanantLocale serializes
	 * all of it, so anything set here is sent on Save. It is null until the server fetch succeeds
	 * or displayProfileData builds one from the session.
	 */
	private User mUser;
	/**
	 * Read from USER_PREF in onCreateView with an empty-string default, so getUser, which only
	 * checks for null, still sends a request when no ID is stored.
	 */
	private String userId = null;
	/**
	 * These flag values are compared with the profile's email opt-out value and written back into
	 * it.
	 */
	private String YES = "Y";
	private String NO = "N";
	private LinearLayout ll_email;
	private LinearLayout ll_local_name;

	/**
	 * Local mirror of the opt-out flag that decides the toggle text; updateProfileData sets it
	 * from the profile and each tap flips it.
	 */
	private String isEmailOpt = NO;
	private Spinner spinnerLocale;
	private Spinner spinnerTransientLocale;
	private Spinner spinnerBrand;
	/**
	 * brandsArray and brandCodesArray are parallel lists built in updateProfileData: entry i of
	 * each belongs to the same brand and to spinner position i.
	 */
	private List<String> brandsArray;
	private List<String> brandCodesArray;
	/**
	 * Locales the user may pick, parsed from the localization datasource. Both locale spinners
	 * share it, so a position in either spinner is an index into this array.
	 */
	private Locale[] localesList;
	/**
	 * Resolved when the fragment is constructed, so ProfileNewActivity.getInstance() must already
	 * return a live activity at that moment.
	 */
	private InputMethodManager imm = (InputMethodManager) ProfileNewActivity.getInstance().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
	/**
	 * Default instance until initBrandPropertiesObject swaps in the branded one.
	 */
	private MZUserProfileBrandProperties mzUserProfileBrandProperties= new MZUserProfileBrandProperties();
	private AlertDialog device_block_alertDialog;
	/**
	 * Session snapshot read in onCreateView. The name-field path builds mUser from it, and
	 * updateTransientLocalePreferences writes the applied locale back into it before saving it as
	 * USER_SESSION_INFO.
	 */
	private UserSessionInfo userSessionInfo;
	public TextView txtNameTitle;
	public EditText etNameValue;
	public TextView txtNameValidation;
	private String profileInfo;

	/**
	 * Finds the session user's id, asks the localization datasource for that user's locales as a
	 * JSON string, and passes the string to displayLocaleList. Any exception, including a missing
	 * session, is dropped, which leaves localesList and the spinners unchanged.
	 */
	protected void getLocaleListBaseOnUser() {
		try {
			UserSessionInfo userInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);
			String localesStr = LocalizationHelper.getInstance().datasource.getUserLocales(userInfo.getId());
			displayLocaleList(localesStr);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Parses the JSON into Locale objects and binds one adapter of their names to both spinners,
	 * so position i in either spinner is localesList[i]. Gson returns null for a null string, so a
	 * missing list binds no adapter, and parse errors are only printed.
	 */
	private void displayLocaleList(String localesStr) {
		try {
			Gson gson = new Gson();
			localesList = gson.fromJson(localesStr, Locale[].class);
			String[]localeName = null;

			if (localesList!=null) {
				localeName = new String[localesList.length];

				for (int loop = 0; loop < localesList.length; loop++) {
					localeName[loop] = localesList[loop].getName();
				}
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, localeName);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerLocale.setAdapter(dataAdapter);
				// The two spinners share one adapter, which keeps them index-aligned with
				// localesList. Binding an adapter lets Android report an initial selection to the
				// listeners, and that copies the first locale into mUser when mUser exists.
				spinnerTransientLocale.setAdapter(dataAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View v = inflater.inflate(R.layout.user_profile_layout, container, false);
		// The action bar title is set before the layout views are bound, because it lives on the
		// activity and not on this layout.
		setScreenName();
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
		// Returns an empty string, not null, when no ID is stored, so the null check in getUser
		// does not stop the request.
		userId = ChannelConnectActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("ID", "");

		
		// The icon font is loaded from assets and used for the dropdown arrows, the opt-out toggle
		// and the clear button of the name field.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		brandDropdown = (TextView) v.findViewById(R.id.brandDropdown);
		transLocaleDropdown = (TextView) v.findViewById(R.id.transLocaleDropdown);
		localeDropdown = (TextView) v.findViewById(R.id.localeDropdown);
		txtEmailOptValue = (TextView) v.findViewById(R.id.txtEmailOptValue);
		brandDropdown.setTypeface(typeFace);
		transLocaleDropdown.setTypeface(typeFace);
		localeDropdown.setTypeface(typeFace);
		txtEmailOptValue.setTypeface(typeFace);

		txtUserIdTitle = (TextView) v.findViewById(R.id.txtUserIdTitle);
		txtUserIdValue = (TextView) v.findViewById(R.id.txtUserIdValue);
		txtDeviceIdTitle = (TextView) v.findViewById(R.id.txtDeviceIdTitle);
		txtDeviceIdValue = (TextView) v.findViewById(R.id.txtDeviceIdValue);
		txtEmailTitle = (TextView) v.findViewById(R.id.txtEmailTitle);
		txtEmailValue = (TextView) v.findViewById(R.id.txtEmailValue);
		txtOrgTypeTitle = (TextView) v.findViewById(R.id.txtOrgTypeTitle);
		txtOrgTypeValue = (TextView) v.findViewById(R.id.txtOrgTypeValue);
		txtOrgTitle = (TextView) v.findViewById(R.id.txtOrgTitle);
		txtOrgValue = (TextView) v.findViewById(R.id.txtOrgValue);
		txtEmailOptTitle = (TextView) v.findViewById(R.id.txtEmailOptTitle);
		txtLocaleTitle = (TextView) v.findViewById(R.id.txtLocaleTitle);
		spinnerLocale = (Spinner) v.findViewById(R.id.spinnerLocale);
		txtTransientLocaleTitle = (TextView) v.findViewById(R.id.txtTransientLocaleTitle);
		spinnerTransientLocale = (Spinner) v.findViewById(R.id.spinnerTransientLocale);
		txtBrandTitle = (TextView) v.findViewById(R.id.txtBrandTitle);
		spinnerBrand = (Spinner) v.findViewById(R.id.spinnerBrand);
		
		LinearLayout ll_locale_spinner = (LinearLayout) v.findViewById(R.id.ll_locale_spinner);
		LinearLayout layoutOrgTitle = (LinearLayout) v.findViewById(R.id.layoutOrgTitle);
		LinearLayout layoutOrgTypeTitle = (LinearLayout) v.findViewById(R.id.layoutOrgTypeTitle);
		LinearLayout layoutEmailOptTitle = (LinearLayout) v.findViewById(R.id.layoutEmailOptTitle);
		LinearLayout layoutBrandTitle = (LinearLayout) v.findViewById(R.id.layoutBrandTitle);
		ll_email = (LinearLayout) v.findViewById(R.id.ll_email);
		ll_local_name = (LinearLayout) v.findViewById(R.id.ll_local_name);
		etNameValue = (EditText) v.findViewById(R.id.etNameValue);
		txtNameValidation = (TextView) v.findViewById(R.id.txtNameValidation);
		txtNameTitle = (TextView) v.findViewById(R.id.txtNameTitle);
		etNameValue_close_btn = (TextView) v.findViewById(R.id.etNameValue_close_btn);

		// With this flag the internal name row is shown, filled with the stored name, and given a
		// clear button that uses the icon font.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			ll_local_name.setVisibility(View.VISIBLE);
			etNameValue.setVisibility(View.VISIBLE);
			etNameValue.setText(CommonUtilities.getInstance().getIntenalNameForApp(ProfileNewActivity.getInstance()));
			EditTextClearWatcher.getInstance().clearEditTextWithButton(etNameValue, etNameValue_close_btn, typeFace);
		}


		// All five checks read the same FEATURE_HIDE_PROFILE_ORG_TITLE flag, so the locale row and
		// the organization, organization type, opt-out and brand rows are always hidden or shown
		// together.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE")) {
			ll_locale_spinner.setVisibility(View.GONE);
		}else{
			ll_locale_spinner.setVisibility(View.VISIBLE);
		}

		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE")) {
			layoutOrgTitle.setVisibility(View.GONE);
		}else{
			layoutOrgTitle.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE")) {
			layoutOrgTypeTitle.setVisibility(View.GONE);
		}else{
			layoutOrgTypeTitle.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE")) {
			layoutEmailOptTitle.setVisibility(View.GONE);
		}else{
			layoutEmailOptTitle.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE")) {
			layoutBrandTitle.setVisibility(View.GONE);
		}else{
			layoutBrandTitle.setVisibility(View.VISIBLE);
		}
		// This must come after every view is bound, because it writes the title views and the name
		// field hint.
		displayLocaleLabels();
		ProfileNewActivity.getInstance();
		// In name-field mode the screen cannot be left until a non-empty internal name has been
		// stored. The check reads the saved name, not the text field, so typing a name without
		// pressing Apply still blocks the way back.
		ProfileNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
					if(CommonUtilities.getInstance().getIntenalNameForApp(ProfileNewActivity.getInstance()).isEmpty()) {
						displayUserNameValidation();
					}else{
						txtNameValidation.setVisibility(View.GONE);
						// The keyboard is hidden before finishing so it does not linger over the
						// screen underneath.
						imm.hideSoftInputFromWindow(ProfileNewActivity.text_back_arrow_img.getWindowToken(),0);
						ProfileNewActivity.getInstance().finish();
					}
				}else{
					ProfileNewActivity.getInstance().finish();
				}
			}
		});
		txtEmailOptValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// isEmailOpt mirrors the profile's opt-out flag. The change is only local until
				// Save sends the whole mUser. A tap before mUser is loaded is ignored.
				if (mUser == null) {
					return;
				}
				// Worked example: a profile loaded with opt-out Y shows the on text; one tap sets
				// isEmailOpt and the profile flag to N and shows the off text, and a second tap
				// restores Y.
				if (isEmailOpt.equalsIgnoreCase(YES)) {
					isEmailOpt = NO;
					mUser.getUserProfile().setEmailOptOut(NO);
					txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
				} else {
					isEmailOpt = YES;
					mUser.getUserProfile().setEmailOptOut(YES);
					txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_on));
				}
			}
		});
		
		// Copies the chosen Locale object into the user profile, so Save sends it as the permanent
		// locale. A selection made while mUser or its profile is null is dropped.
		spinnerLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {	
				// position indexes localesList directly, because the spinner's adapter was built
				// from that array in the same order.
				if (localesList!=null && localesList.length>0 && position>=0) {
					if(mUser!=null && mUser.getUserProfile()!=null){
						mUser.getUserProfile().setLocale(localesList[position]);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// Sets the transient locale whose id Apply sends. A selection made before mUser exists is
		// dropped.
		spinnerTransientLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				if (localesList!=null && localesList.length>0 && position>=0) {
					if(mUser!=null){
						mUser.setTransientLocale(localesList[position]);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			
			}
		});
		// Maps the spinner position to a brand code through brandCodesArray, which shares the
		// spinner's order.
		spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				if (brandsArray!=null && brandsArray.size()>0 && position>=0) {
					if(mUser!=null){
						// An existing transient brand gets the new code, and that code is written
						// to the BRAND_CODE preference right away. A newly created TransientBrand
						// lives only in mUser, and no preference is written for it.
						if(mUser.getTransientBrand()!=null){
							mUser.getTransientBrand().setCode(brandCodesArray.get(position));
							CommonUtilities.getInstance().savePreference(getActivity(), "BRAND_CODE", mUser.getTransientBrand().getCode());
						}else{
							TransientBrand tBrand = new TransientBrand();
							tBrand.setCode(brandCodesArray.get(position));
							mUser.setTransientBrand(tBrand);
						}
					}				
				}			
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


		// Needed so that onCreateOptionsMenu is called and the Save and Apply items appear.
		setHasOptionsMenu(true);
		// Branding has to be loaded first, because ApplyBrandingToProfile reads its sizes and
		// colours.
		initBrandPropertiesObject();
		ApplyBrandingToProfile();
		// Name-field mode takes its data from the cached session and makes no server call here.
		// The locale list is loaded first so displayProfileData can select the transient locale by
		// index. The other mode fetches the user and fills the screen in the callback.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			ll_email.setVisibility(View.GONE);
			getLocaleListBaseOnUser();
			displayProfileData();
		} else {
			getUser();
		}
		return v;
	}
	/**
	 *  Initiate brand properties object to apply branding details
	 */
	private void initBrandPropertiesObject() {
		// Branding is looked up by the fully qualified class name. A null result falls back to a
		// default instance, so the later getters always have an object to read from.
		this.mzUserProfileBrandProperties = (MZUserProfileBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZUserProfileBrandProperties");
		if(this.mzUserProfileBrandProperties == null){
			this.mzUserProfileBrandProperties = new MZUserProfileBrandProperties();
		}
	}
	/**
	 * Apply user profile screen controller specific branding details from branding properties.
	 */
	private void ApplyBrandingToProfile() {
		
		BrandingHelper.setFontSizeToTextView(txtUserIdTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtUserIdTitle, mzUserProfileBrandProperties.getLabelFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtUserIdValue, mzUserProfileBrandProperties.getValueFontSize());
		BrandingHelper.setTextColorToTextViewText(txtUserIdValue, mzUserProfileBrandProperties.getValueFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtDeviceIdTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtDeviceIdTitle, mzUserProfileBrandProperties.getLabelFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtDeviceIdValue, mzUserProfileBrandProperties.getValueFontSize());
		BrandingHelper.setTextColorToTextViewText(txtDeviceIdValue, mzUserProfileBrandProperties.getValueFontColor());

		BrandingHelper.setFontSizeToTextView(txtNameTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtNameTitle, mzUserProfileBrandProperties.getLabelFontColor());

		BrandingHelper.setFontSizeToTextView(txtEmailTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtEmailTitle, mzUserProfileBrandProperties.getLabelFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtEmailValue, mzUserProfileBrandProperties.getValueFontSize());
		BrandingHelper.setTextColorToTextViewText(txtEmailValue, mzUserProfileBrandProperties.getValueFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtOrgTypeTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtOrgTypeTitle, mzUserProfileBrandProperties.getLabelFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtOrgTypeValue, mzUserProfileBrandProperties.getValueFontSize());
		BrandingHelper.setTextColorToTextViewText(txtOrgTypeValue, mzUserProfileBrandProperties.getValueFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtOrgTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtOrgTitle, mzUserProfileBrandProperties.getLabelFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtOrgValue, mzUserProfileBrandProperties.getValueFontSize());
		BrandingHelper.setTextColorToTextViewText(txtOrgValue, mzUserProfileBrandProperties.getValueFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtEmailOptTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtEmailOptTitle, mzUserProfileBrandProperties.getLabelFontColor());
		
		// These three titles keep the label font size but take the value font colour, unlike the
		// other titles.
		BrandingHelper.setFontSizeToTextView(txtLocaleTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtLocaleTitle, mzUserProfileBrandProperties.getValueFontColor());
		
		BrandingHelper.setFontSizeToTextView(txtTransientLocaleTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtTransientLocaleTitle, mzUserProfileBrandProperties.getValueFontColor());

		BrandingHelper.setFontSizeToTextView(txtBrandTitle, mzUserProfileBrandProperties.getLabelFontSize());
		BrandingHelper.setTextColorToTextViewText(txtBrandTitle, mzUserProfileBrandProperties.getValueFontColor());
		
	}

	/***
	 * Get User data from server
	 */
	protected void getUser() {
		// The request Bundle carries the user id and the /user service path. The listener runs
		// when the task finishes, and a null response is ignored.
		if(userId!=null){
			final Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putString("serviceUrl", "/user");
			AsyncTaskListener userDeatailsListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					if (mizeResponse != null) {
						Gson gson = new Gson();
						// A SUCCESS status with items goes to handleGetUserDetailsSuccess; any
						// other status sends the serialized meta to handleFailureMessage.
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {							
							if (mizeResponse.getItems() != null) {
								// The items are turned back into JSON so
								// handleGetUserDetailsSuccess can parse them as a User array.
								String jsonUsrStr = gson.toJson(mizeResponse.getItems());
								handleGetUserDetailsSuccess(jsonUsrStr);

							}
						} else {
							String jsonStr = gson.toJson(mizeResponse.getMeta());
							handleFailureMessage(jsonStr);

						}
					}
				}
			};
			// The task runs on the shared thread pool executor rather than the default serial one.
			new GetUserDetailsAsyncTaskPost(ProfileNewActivity.getInstance(), bundle, userDeatailsListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
		}		
	}


	/***
	 *     Handle Response After Get user Details
	 * @param jsonUsrStr Users Json Data.
	 */
	private void handleGetUserDetailsSuccess(String jsonUsrStr) {
		if (jsonUsrStr!=null) {
			Gson gson = new Gson();
			try {
				User[]usersArray = gson.fromJson(jsonUsrStr, User[].class);
				if (usersArray != null && usersArray.length > 0) {
					// Only the first user is used. mUser is set before the locale list loads, and
					// the list has to exist before updateProfileData selects spinner entries by
					// index.
					mUser = usersArray[0];
					getLocaleListBaseOnUser();
					updateProfileData(usersArray[0]);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *     Update profile fragment with data.
	 * @param user Updated Logged in User object.
	 */
	private void updateProfileData(User user) {
		// The device id comes from the main activity's DEVICE_UUID preference; the view keeps its
		// layout text when the preference is null.
		if(MainActivity.getMainActivityInstance().getPreference("DEVICE_UUID")!=null){
			txtDeviceIdValue.setText(MainActivity.getMainActivityInstance().getPreference("DEVICE_UUID"));
		}
		if (user.getUserProfile()!=null) {
			txtUserIdValue.setText(user.getLoginId());
			txtEmailValue.setText(user.getEmail());
			// Only an exact Y shows the on state; any other value shows off and sets isEmailOpt to
			// N.
			if (user.getUserProfile().getEmailOptOut().equals(YES)) {
				isEmailOpt = YES;
				txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_on)); 
			}else {
				isEmailOpt = NO;
				txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
			}
			if (user.getUserProfile().getLocale()!=null && localesList!=null) {
				// Every locale is scanned without stopping, so if ids repeat, the last match
				// becomes the selection.
				for (int loop = 0; loop < localesList.length; loop++) {
					if (localesList[loop].getId() == user.getUserProfile().getLocale().getId()) {						
						spinnerLocale.setSelection(loop);
					}
				}
			}
		}
		// This runs outside the profile null check, so the transient locale is selected even when
		// the user has no profile.
		if (user.getTransientLocale()!=null && localesList!=null) {
			for (int loop = 0; loop < localesList.length; loop++) {
				if (localesList[loop].getId() == user.getTransientLocale().getId()) {						
					spinnerTransientLocale.setSelection(loop);
				}
			}
		}
		if (user.getBusinessEntity()!=null) {
			// getNameFromCatalog returns the code itself when no entry matches, so the view shows
			// either the catalog name or the raw type code.
			if(user.getBusinessEntity().getTypeCode() != null && getNameFromCatalog("UserOrganizationType", user.getBusinessEntity().getTypeCode()) !=null ) {
				txtOrgTypeValue.setText(getNameFromCatalog("UserOrganizationType", user.getBusinessEntity().getTypeCode()));
			} 	

			if(user.getBusinessEntity().getCode() != null) {
				txtOrgValue.setText(user.getBusinessEntity().getCode());
			}
		}
		// Brands without a first localized name are skipped, and brandIndexes records the original
		// index of each brand kept. For example, brands [A, B with no name, C] give spinner
		// entries [A, C] and brandIndexes [0, 2].
		brandCodesArray = new ArrayList<String>();
		List<Integer> brandIndexes = new ArrayList<Integer>();
		brandsArray = new ArrayList<String>();
		if (user.getUserBrands() != null) {
			for (int i = 0; i < user.getUserBrands().size(); i++) {
				if(user.getUserBrands().get(i).getIntls().length > 0 && user.getUserBrands().get(i).getIntls()[0].getName() != null) {
					brandCodesArray.add(user.getUserBrands().get(i).getCode());
					brandIndexes.add(i);
					brandsArray.add(user.getUserBrands().get(i).getIntls()[0].getName());
				}
			}
		}
		if (user.getUserBrands()!=null) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, brandsArray);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBrand.setAdapter(dataAdapter);
			// The first brand flagged Y becomes the selection, mapped through brandIndexes: in the
			// example above, original index 2 becomes spinner position 1. A default brand that was
			// skipped is not selected, but its code is still saved as BRAND_CODE.
			if(user.getUserBrands() != null && user.getUserBrands().size() > 0) {
				for (int i = 0; i < user.getUserBrands().size(); i++) {
					if(user.getUserBrands().get(i) != null && user.getUserBrands().get(i).getIsDefault() != null) {
						if(user.getUserBrands().get(i).getIsDefault().equalsIgnoreCase("Y")){
							int pos = brandIndexes.indexOf(i);
							if (pos >= 0) {
								spinnerBrand.setSelection(pos);
							}
							CommonUtilities.getInstance().savePreference(getActivity(), "BRAND_CODE", user.getUserBrands().get(i).getCode());
							break;
						}
					}
				}

			}			
		}
	}
	
	/**
	 * Joins every app message's short description, each followed by a newline, and shows them in
	 * one dialog. A meta with no messages shows nothing.
	 */
	private void handleFailureMessage(String jsonStr) {
		String message = "";
		Gson gson1 = new Gson();
		Meta meta = gson1.fromJson(jsonStr, Meta.class);

		if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				message += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}

			CommonUtilities.getInstance().showDialog(ProfileNewActivity.getInstance(),"", "", message, "OK");	
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// In name-field mode, destroying the fragment also finishes the profile activity and moves
		// the main activity to its home fragment.
		if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			ProfileNewActivity.getInstance().finish();
			ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getHomeFragment());
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)	{
		this.getActivity().getMenuInflater().inflate(R.menu.user_menu, menu); 	
		MenuItem mSaveMenu = menu.findItem(R.id.saveItem);
		final MenuItem item_overflow_menu_icon = menu.findItem(R.id.item_overflow_menu_icon);
		CXBranding.getInstance().setOverFlowMenuIcon(getActivity(), item_overflow_menu_icon);
		// The Save and Apply titles are replaced only when a localized label exists; otherwise the
		// titles from the menu resource stay.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Save))!=null)
			mSaveMenu.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
		MenuItem applyMenu = menu.findItem(R.id.applyItem);
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Apply))!=null)
			applyMenu.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Apply)));

		// In name-field mode Save is hidden and Apply is always in the action bar, so only the
		// transient update can be reached.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			mSaveMenu.setVisible(false);
			applyMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		super.onOptionsItemSelected(item);		
		// Returns true for Save and Apply so the event counts as handled, and false for any other
		// item.
		boolean saveDone = true;
		switch (item.getItemId()) {
			case R.id.saveItem:
				savePermanantLocale();
				break;
			case R.id.applyItem:
				saveTransientLocaleService();
				break; 
			default:
				saveDone = false;
				break;
		}
		return saveDone;
	}
	/***
	 * Save Action after UserProfile Updation
	 */
	public void savePermanantLocale() {

		AsyncTaskListener saveUserProfileListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// On success the first server message is shown, or a default text when there is
				// none. The permanent locale codes are then saved and the localized data reloaded;
				// a null response does nothing.
				if (mizeResponse != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0 && mizeResponse.getMeta().getAppMessages().get(0) != null && mizeResponse.getMeta().getAppMessages().get(0).getShortDesc() != null) 
						{
							CommonUtilities.getInstance().showDialog(getActivity(),"Success", "Info", mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), "Ok");	
						} else {
							CommonUtilities.getInstance().showDialog(getActivity(),"Success", "Info", "Saved Successfully", "Ok");
						}
						updatePermanatLocalePreferences();
						refreshLocalizationData();						
					} else {
						String jsonStr = gson.toJson(mizeResponse.getMeta());
						handleFailureMessage(jsonStr);
					}
				}
			}			
		};

		Gson gson = new Gson();
		// All of mUser is serialized, including the spinner and toggle choices. Gson writes the
		// JSON literal null when mUser is null.
		String json = gson.toJson(mUser);
		Bundle bundle = new Bundle();
		bundle.putString("USER_OBJ", json);
		
		// The mode string PERMANANT tells the task this is the full-profile save; Apply passes
		// TEMP with a smaller payload.
		new SaveUserProfileAsyncTaskPost(getActivity(), "PERMANANT", bundle, saveUserProfileListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}
	
	/***
	 * Save Action for UserProfile TransientLocale Updation
	 */
	public void saveTransientLocaleService() {
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			// The name must be visible and non-blank; otherwise the validation text is shown and
			// nothing is sent.
			if (!isInternalUserNameValid()) {
				String txtNameValidationLocale = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.name_validation_locale,  R.string.name_validation);
				txtNameValidation.setText(txtNameValidationLocale);
				txtNameValidation.setVisibility(View.VISIBLE);
				return;
			} else {
				txtNameValidation.setVisibility(View.GONE);
			}
			// The name is stored before the request, so it stays stored even if the server call
			// then fails.
			CommonUtilities.getInstance().saveIntenalNameForApp(ProfileNewActivity.getInstance(), etNameValue.getText().toString());

			// With the USE_COUCHDB feature, the database name is rebuilt to include the new
			// internal name.
			if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB"))
				CouchDBUpdate.getInstance().UpdateCDBName(ProfileNewActivity.getInstance(),getupdatedCouchDBName());
			imm.hideSoftInputFromWindow(etNameValue.getWindowToken(),0);
		}
		// Only the transient locale id and the transient brand code are sent, and the brand is an
		// empty string when there is none. With a null mUser the object stays empty, but the
		// request is still made.
		JSONObject transitObj = new JSONObject();
		try {
			if (mUser!=null) {
				transitObj.put("transientLocale", mUser.getTransientLocale().getId());
				if (mUser.getTransientBrand()!=null && mUser.getTransientBrand().getCode()!=null)
					transitObj.put("transientBrand", mUser.getTransientBrand().getCode());
				else
					transitObj.put("transientBrand", "");
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		AsyncTaskListener saveUserProfileListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0 && mizeResponse.getMeta().getAppMessages().get(0) != null && mizeResponse.getMeta().getAppMessages().get(0).getShortDesc() != null) 
						{
							CommonUtilities.getInstance().showDialog(getActivity(),"Success", "Info", mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), "Ok");	
						} else {
							CommonUtilities.getInstance().showDialog(getActivity(),"Success", "Info", "Applied Successfully", "Ok");
						}
						// Unlike Save, success here writes the transient locale's codes and id,
						// then reloads the localized data.
						updateTransientLocalePreferences();				
						refreshLocalizationData();
					} else {
						String jsonStr = gson.toJson(mizeResponse.getMeta());
						handleFailureMessage(jsonStr);
					}
				}
			}			
		};
		Bundle bundle = new Bundle();
		bundle.putString("USER_OBJ", transitObj.toString());
		new SaveUserProfileAsyncTaskPost(getActivity(), "TEMP", bundle, saveUserProfileListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

	/**
	 * Called after a successful Save. It writes the permanent locale's language and country codes
	 * and skips null ones, so earlier values stay in place.
	 */
	private void updatePermanatLocalePreferences() {
		if (mUser.getUserProfile().getLocale()!=null) {
			if (mUser.getUserProfile().getLocale().getLanguageCode()!=null) {
				CommonUtilities.getInstance().savePreference(getActivity(), "LANG_CODE", mUser.getUserProfile().getLocale().getLanguageCode());
			}
			if (mUser.getUserProfile().getLocale().getCountryCode()!=null) {
				CommonUtilities.getInstance().savePreference(getActivity(), "COUNTRY_CODE", mUser.getUserProfile().getLocale().getCountryCode());
			}
		}		
	}

	/**
	 * Called after a successful Apply. It uses the same LANG_CODE and COUNTRY_CODE keys as Save,
	 * so the last successful action wins. LOCALE_ID is written only for a non-zero id.
	 */
	private void updateTransientLocalePreferences() {
		if (mUser.getTransientLocale()!=null) {
			if (mUser.getTransientLocale().getLanguageCode() != null) {
				CommonUtilities.getInstance().savePreference(getActivity(), "LANG_CODE", mUser.getTransientLocale().getLanguageCode());
			}
			if (mUser.getTransientLocale().getCountryCode() != null) {
				CommonUtilities.getInstance().savePreference(getActivity(), "COUNTRY_CODE", mUser.getTransientLocale().getCountryCode());
			}
			if (mUser.getTransientLocale().getId() != 0) {
				CommonUtilities.getInstance().savePreference(getActivity(), "LOCALE_ID", mUser.getTransientLocale().getId()+"");
			}
			// In name-field mode the session snapshot is updated too, with its transient locale
			// created if missing. It is saved as JSON under USER_SESSION_INFO, so the next
			// displayProfileData and loadUserFromSharedPref see the applied locale. The id is
			// stored as a string and parsed back to an int there.
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				if (mUser.getTransientLocale().getId() != 0 && userSessionInfo != null) {
					if (userSessionInfo.getTransientLocale() == null) {
						userSessionInfo.setTransientLocale(new com.selvimex.domain.common.Locale());
					}
					userSessionInfo.getTransientLocale().setId(String.valueOf(mUser.getTransientLocale().getId()));
					userSessionInfo.getTransientLocale().setCountryCode(mUser.getTransientLocale().getCountryCode());
					userSessionInfo.getTransientLocale().setName(mUser.getTransientLocale().getName());
					userSessionInfo.getTransientLocale().setLanguageCode(mUser.getTransientLocale().getLanguageCode());
					userSessionInfo.getTransientLocale().setIsActive(mUser.getTransientLocale().getIsActive());
					String prefTxt = new Gson().toJson(userSessionInfo);
					CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "USER_SESSION_INFO", prefTxt);
				}
			}
		}
	}

	/**
	 * Each title is replaced only when the localization lookup returns a value; otherwise the
	 * layout text stays. The method ends by retitling the screen and invalidating the options
	 * menu, so Save and Apply pick up new labels after refreshLocalizationData.
	 */
	private void displayLocaleLabels() {
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_UserId)))!=null)
			txtUserIdTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_UserId)));
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Device_Uid)))!=null)
			txtDeviceIdTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Device_Uid)));
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Email)))!=null)
			txtEmailTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Email)));	
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_OrgType)))!=null)
			txtOrgTypeTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OrgType)));	
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Organization)))!=null)
			txtOrgTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Organization)));
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Locale)))!=null)
			txtLocaleTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Locale)));
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Brand)))!=null)
			txtBrandTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Brand)));
		String localeTxtNameTitle = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.username_locale_lable,  R.string.username);
		txtNameTitle.setText(localeTxtNameTitle);
		String enterNameHintLocale = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER,  R.string.name_hint);
		etNameValue.setHint(enterNameHintLocale);
		setScreenName();
		getActivity().invalidateOptionsMenu();
	}	

	private void setScreenName() {
		// When no localized title exists, the literal text User Profile is used.
		if( (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_UserProfile)))!=null)
			ProfileNewActivity.text_actionbar_title.setText((LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_UserProfile))));
		else
		ProfileNewActivity.text_actionbar_title.setText("User Profile");

	}	
	
	private void refreshLocalizationData() {
		// The cached local data is reloaded before the labels are redrawn, so the redraw reads
		// from the reloaded cache.
		CacheHandler.getInstance().initializeLocalData(getActivity());
		displayLocaleLabels();			
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void addBackKeyListener(View view) {
		// The view must be focusable and focused to receive key events. Back is acted on at key
		// release, where it finishes the activity and is consumed; every other key returns false
		// and falls through.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean backKeyPressed = true;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
				} else
					backKeyPressed = false;
				return backKeyPressed;
			}
		});
	}

	private void displayProfileData() {
		try {
			if (userSessionInfo != null) {
				txtUserIdValue.setText(userSessionInfo.getLoginId());
				txtEmailValue.setText(userSessionInfo.getEmail());
				// The session's transient locale id is preferred and the permanent locale id is
				// used next; both are strings parsed to int. A non-numeric id throws into the
				// catch and skips the rest, including building mUser.
				if (userSessionInfo.getTransientLocale() != null && userSessionInfo.getTransientLocale().getId() != null) {
					setTransientLocaleSpinnerValue(Integer.parseInt(userSessionInfo.getTransientLocale().getId()));
				} else if (userSessionInfo.getLocale() != null && userSessionInfo.getLocale().getId() != null) {
					setTransientLocaleSpinnerValue(Integer.parseInt(userSessionInfo.getLocale().getId()));
				}
			}
			if (CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()) != null)
				txtDeviceIdValue.setText(CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()));
			// mUser is built after the spinner selection, from the same session snapshot.
			mUser = loadUserFromSharedPref(userSessionInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	private User loadUserFromSharedPref(UserSessionInfo userSessionInfo) {
		// Builds a partial User with only a transient locale, a transient brand and the session's
		// profile. With a session, a Locale and a TransientBrand are always set, so Apply can read
		// them, but their fields stay unset when the session lacks them. A null session returns an
		// empty User.
		User user = new User();
		if (userSessionInfo != null) {
			Locale locale = new Locale();
			if (userSessionInfo.getTransientLocale() != null) {
				if (userSessionInfo.getTransientLocale().getId() != null) {
					locale.setId(Integer.parseInt(userSessionInfo.getTransientLocale().getId()));
				}
				if (userSessionInfo.getTransientLocale().getCountryCode() != null) {
					locale.setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
				}
				if (userSessionInfo.getTransientLocale().getName() != null) {
					locale.setName(userSessionInfo.getTransientLocale().getName());
				}
				if (userSessionInfo.getTransientLocale().getIsActive() != null) {
					locale.setIsActive(userSessionInfo.getTransientLocale().getIsActive());
				}
				if (userSessionInfo.getTransientLocale().getLanguageCode() != null) {
					locale.setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
				}
			}
			user.setTransientLocale(locale);
			TransientBrand transientBrand = new TransientBrand();
			if (userSessionInfo.getTransientBrand() != null && userSessionInfo.getTransientBrand().getCode() != null) {
				transientBrand.setCode(userSessionInfo.getTransientBrand().getCode());
			}
			user.setTransientBrand(transientBrand);
			user.setUserProfile(userSessionInfo.getUserProfile());

		}
		return user;
	}

	private void setTransientLocaleSpinnerValue(int localeId) {
		// Selects the first locale with the given id and stops. An unknown id or an empty list
		// leaves the selection as it is.
		if (localesList != null && localesList.length > 0) {
			for (int loop = 0; loop < localesList.length; loop++) {
				if (localesList[loop].getId() == localeId) {
					spinnerTransientLocale.setSelection(loop);
					return;
				}
			}
		}
	}
	private String getNameFromCatalog(String mCatalog, String name){
		List<CatalogItem> catalogList = null;
		List<CatalogEntryCaches> catalogEntryCaches = null;
		// Only the first catalog returned under this name is searched.
		catalogList = LocalizationHelper.getInstance().datasource.getCatalogs(ChannelConnectActivity.getInstance(), mCatalog);
		if(catalogList!=null &&catalogList.size() != 0) {
			catalogEntryCaches = catalogList.get(0).getCatalogEntryCaches();			
		}

		if(catalogEntryCaches!=null){
			for (int loop = 0; loop < catalogEntryCaches.size(); loop++) {
				// Codes are matched case-insensitively. If the code has an entry, that entry's
				// name is returned; a code without an entry is returned unchanged.
				if (catalogEntryCaches.get(loop).getEntryCode().equalsIgnoreCase(name)) {
					return catalogEntryCaches.get(loop).getEntryName();
				}
			}
		}
		return name;
	}

	public boolean isInternalUserNameValid() {
		// A hidden field counts as invalid, and so does text made only of whitespace.
		return etNameValue != null && etNameValue.getVisibility() == View.VISIBLE
				&& etNameValue.getText() != null && !etNameValue.getText().toString().trim().isEmpty();
	}

	public void displayUserNameValidation() {
		String txtNameValidationLocale;
		// The back arrow calls this when no name has been stored. A name that is typed but not yet
		// applied shows the REQUIRED_SELECT text; an empty or blank field shows the name
		// validation text.
		if(isInternalUserNameValid()) {
			txtNameValidationLocale = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.REQUIRED_SELECT_LOCALE, R.string.REQUIRED_SELECT);
			txtNameValidation.setText(txtNameValidationLocale);
		} else {
			txtNameValidationLocale = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.name_validation_locale, R.string.name_validation);
			txtNameValidation.setText(txtNameValidationLocale);
		}
		txtNameValidation.setVisibility(View.VISIBLE);
	}

	public String getupdatedCouchDBName() {
		String base_instance = CommonUtilities.getInstance().getBaseInstance(ProfileNewActivity.getInstance());
		// Joins base instance, login id, tenant id, business entity code and internal name with
		// underscores, with the last two passed through getCouchDBSupportedName, and formats the
		// result. For example, b, u, 7, E and N give b_u_7_E_N before those conversions. Returns
		// null when there is no session or no base instance.
		if (userSessionInfo != null && base_instance != null) {
			return CouchDBUpdate.getInstance().getFormatedString(base_instance + "_" + userSessionInfo.getLoginId() + "_"
					+ userSessionInfo.getTenant().getId() + "_" + CommonUtilities.getInstance().getCouchDBSupportedName(userSessionInfo.getBusinessEntity().getCode())
					+ "_" + CommonUtilities.getInstance().getCouchDBSupportedName(CommonUtilities.getInstance().getIntenalNameForApp(ProfileNewActivity.getInstance())));
		}
		return null;

	}
}
