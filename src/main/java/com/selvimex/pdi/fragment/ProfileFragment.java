/*
 * Shows the signed-in user's profile (name, email, first phone and a multi-line first address)
 * with branded fonts, colours and icons and localized labels. onCreateView binds the views,
 * applies branding, reads the user id from the "USER_PREF" preferences and starts
 * GetUserDetailsAsyncTaskPost. The task's result comes back as a broadcast, not a return value;
 * the receiver that catches it is registered only between onResume and onPause.
 * handleUserDetailsResult then parses the payload into user and profileInfo and fills the views,
 * or shows the server's messages as a dialog or a device-block alert. onPause sets reloadUser when
 * no user has arrived yet, so the next onResume fetches again.
 */
package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.GetUserDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

	private TextView username;
	private TextView phoneTitle;
	private TextView phoneValue;
	private TextView emailTitle;
	private TextView emailValue;
	private TextView addressTitle;
	private TextView addressValue;
	private TextView changePasswordTextView;

	private ImageView changePasswordIcon;
	private ImageView editIcon;

	protected LinearLayout editLayout;
	private LinearLayout changePasswordLayout;
	protected LinearLayout pwdLayout;
	private Button editButton;
	/**
	 * Stays null until onCreateView reads it from preferences with an empty-string default.
	 */
	private String userId = null;
	private User user;
	/**
	 * JSON of the first parsed user, handed to ChangeProfileFragment under the key "profileInfo";
	 * null until a successful result has been handled.
	 */
	private String profileInfo;
	/**
	 * Default instance so branding calls have an object; initBrandPropertiesObject replaces it in
	 * onCreateView.
	 */
	private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();

	private AlertDialog device_block_alertDialog;
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	/**
	 * Set in onPause when user is still null and cleared in onResume, which then calls getUser
	 * again.
	 */
	private boolean reloadUser = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Reads the success flag (false when missing) and the payload from the user-details broadcast.
	 * Any exception, such as an intent with a null action, is caught and printed so a bad
	 * broadcast cannot crash the screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("com.selvimex.pdi.get_user_details_return_intent")) {
					handleUserDetailsResult(intent.getBooleanExtra("com.selvimex.pdi.get_user_details_success_value", false), intent.getStringExtra("com.selvimex.pdi.get_user_details_return_value"));
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
	};


	/**
	 * Accepts either an object holding an "items" array or a bare array. If reading "items"
	 * throws, str keeps the raw string and Gson parses that as User[]. For example,
	 * {"items":[{...}]} becomes "[{...}]" and its first element is used. An empty array makes the
	 * index throw; that is caught and printed and the views keep their text. A failure with a null
	 * payload shows nothing.
	 */
	protected void handleUserDetailsResult(boolean isSuccess, String jsonString) {
		if (isSuccess) {
			try {
				MainActivity.isTryAgainPressed = false;
				String str = jsonString;
				System.out.println("Final Str is : "+str);
				try{
					str = new JSONObject(jsonString).get("items").toString();
				}catch(JSONException e){
					e.printStackTrace();
				}
				User[] userInfoArray = new Gson().fromJson(str, User[].class);
				// profileInfo is serialized from the same element assigned to user, so the edit
				// screen receives what this screen shows.
				profileInfo = new Gson().toJson(userInfoArray[0]);
				user = userInfoArray[0];
				updateProfileData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (jsonString != null) {
			displayFailureMessage(jsonString);
		}

	}

	/**
	 * The caller passes only non-null payloads. If the first app message has code DEVICE_BLOCKED
	 * (case-insensitive), handling moves to the device-block alert. Otherwise every shortDesc is
	 * joined with a newline after each one, so "A" and "B" give "A\nB\n". A response with no
	 * messages shows nothing.
	 */
	private void displayFailureMessage(String jsonString) {
		String msg = "";
		Meta mResponse = new Gson().fromJson(jsonString, Meta.class);
		if (mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {
			if (mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
				handleDeviceBlock(mResponse);
			} else {
				for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
					msg += mResponse.getAppMessages().get(i).getShortDesc() + "\n";
				}
				MainActivity.isTryAgainPressed = false;
				MizeUtil.showDialog(MainActivity.getInstance(), msg);
			}
		}
	}

	/**
	 * When called from displayFailureMessage, the first code is already DEVICE_BLOCKED, so the
	 * alert branch runs. Title, message and OK caption each use the resource string unless
	 * LocalizationHelper returns a non-null label for the matching key.
	 */
	private void handleDeviceBlock(Meta mResponse) {
		if (mResponse != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {
			if (mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

				if (mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {

					String title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
					if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
						title = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
					}
					String msg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
					if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
						msg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
					}

					String strOk = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
					if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null) {
						strOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
					}

					// The localized explanation comes first, then the server's own short
					// description on a new line.
					String blockMsg = msg + "\n" + mResponse.getAppMessages().get(0).getShortDesc();
					CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);
				}
			} else {
				MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
			}
		}

	}

	/**
	 * Name and email are set only when the user has a profile object. Phone and address come from
	 * the first entry of addresses. Fields that are missing leave the view's earlier text in place
	 * rather than clearing it.
	 */
	private void updateProfileData() {
		if (user.getUserProfile() != null) {
			username.setText(user.getName());
			emailValue.setText(user.getEmail());
		}
		if (user.getAddresses() != null && user.getAddresses().size() != 0) {
			if (user.getAddresses().get(0).getEntityAddress() != null && user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null && user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0 && user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null) {
				phoneValue.setText(user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
			}
			if (user.getAddresses().get(0).getEntityAddress() != null) {
				String localeAddress = "Address";
				if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address)) != null) {
					localeAddress = LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address));			
				}
				// The address type is prefixed to the localized word, e.g. type "Home" gives "Home
				// Address".
				addressTitle.setText(user.getAddresses().get(0).getEntityAddress().getType() + " "+ localeAddress);
				// Lines are added in the order address1, address2, address3, country, state, city,
				// zip, and null or empty parts are skipped. Every line but zip ends with a
				// newline. For example, address1 "1 Main St", city "Springfield" and zip "12345"
				// give "1 Main St\nSpringfield\n12345".
				String address = "";
				if (user.getAddresses().get(0).getEntityAddress().getAddress1() != null && !user.getAddresses().get(0).getEntityAddress().getAddress1().equals("")) {
					address += user.getAddresses().get(0).getEntityAddress().getAddress1() + "\n";
				}
				if (user.getAddresses().get(0).getEntityAddress().getAddress2() != null && !user.getAddresses().get(0).getEntityAddress().getAddress2().equals("")) {
					address += user.getAddresses().get(0).getEntityAddress().getAddress2() + "\n";
				}
				if (user.getAddresses().get(0).getEntityAddress().getAddress3() != null && !user.getAddresses().get(0).getEntityAddress().getAddress3().equals("")) {
					address += user.getAddresses().get(0).getEntityAddress().getAddress3() + "\n";
				}
				if (user.getAddresses().get(0).getEntityAddress().getCountry() != null && user.getAddresses().get(0).getEntityAddress().getCountry().getName() != null && !user.getAddresses().get(0).getEntityAddress().getCountry().getName().equals("")) {
					address += user.getAddresses().get(0).getEntityAddress().getCountry().getName() + "\n";
				}
				if (user.getAddresses().get(0).getEntityAddress().getState() != null && user.getAddresses().get(0).getEntityAddress().getState().getName() != null && !user.getAddresses().get(0).getEntityAddress().getState().getName().equals("")) {
					address += user.getAddresses().get(0).getEntityAddress().getState().getName() + "\n";
				}
				if (user.getAddresses().get(0).getEntityAddress().getCity() != null && !user.getAddresses().get(0).getEntityAddress().getCity().equals("")) {
					address += user.getAddresses().get(0).getEntityAddress().getCity() + "\n";
				}
				if (user.getAddresses().get(0).getEntityAddress().getZip() != null && !user.getAddresses().get(0).getEntityAddress().getZip().equals("")) {
					address += user.getAddresses().get(0).getEntityAddress().getZip();
				}
				addressValue.setText(address);
			}

		}
	}

	/**
	 * The order matters: brand properties are loaded before the views are found, and branding is
	 * applied only after all the views it styles are bound. Labels are localized after the fetch
	 * is started.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.profile_layout, container, false);
		// Must run before ApplyBrandingToProfile, which reads these properties.
		initBrandPropertiesObject();
		changePasswordLayout = (LinearLayout) v.findViewById(R.id.changePasswordLayout);
		editButton = (Button) v.findViewById(R.id.editButton);	
		username = (TextView) v.findViewById(R.id.username);
		phoneValue = (TextView) v.findViewById(R.id.phoneValue);
		phoneTitle = (TextView) v.findViewById(R.id.phoneTitle);
		emailTitle = (TextView) v.findViewById(R.id.emailTitle);
		emailValue = (TextView) v.findViewById(R.id.emailValue);
		addressTitle = (TextView) v.findViewById(R.id.addressTitle);
		addressValue = (TextView) v.findViewById(R.id.addressValue);
		changePasswordTextView =  (TextView) v.findViewById(R.id.changePasswordTextView);
		pwdLayout =  (LinearLayout) v.findViewById(R.id.pwdLayout);

		editIcon =  (ImageView) v.findViewById(R.id.editIcon);
		changePasswordIcon =  (ImageView) v.findViewById(R.id.changePasswordIcon);
		ApplyBrandingToProfile();
		changePasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePasswordFragment newFragment = new ChangePasswordFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, null);
			}
		});
		editLayout = (LinearLayout) v.findViewById(R.id.editLayout);
		// Tapping anywhere in the edit row is forwarded to the edit button, so both routes share
		// one navigation path.
		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editButton.performClick();

			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeProfileFragment newFragment = new ChangeProfileFragment();
				Bundle bundle = new Bundle();
				// profileInfo may still be null here if the user details have not arrived yet.
				bundle.putString("profileInfo", profileInfo);
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
			}
		});

		// The user id comes from the "ID" key of the private "USER_PREF" preferences.
		SharedPreferences sPrefs = MainActivity.getInstance().getSharedPreferences("USER_PREF", Activity.MODE_PRIVATE);
		userId = sPrefs.getString("ID", "");

		getUser();

		displayLocaleLabels();
		// When the cloud config's tenant code is "kcma" (any case), the change-password and edit
		// sections are hidden.
		if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")){
			if(pwdLayout != null){
				pwdLayout.setVisibility(View.GONE);
			}
			editLayout.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Runs the request on MizeAsyncTask.THREAD_POOL. The outcome reaches this fragment only
	 * through the receiver, so it is lost while the receiver is unregistered.
	 */
	protected void getUser() {
		if (userId != null) {
			GetUserDetailsAsyncTaskPost user = new GetUserDetailsAsyncTaskPost(MainActivity.getInstance(), userId);
			user.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Label views (phone, email, address titles and the change-password caption) get the label
	 * font size. Value views get the value size and colour. The username gets the value font size
	 * but no colour. The change-password caption's colour comes from the button caption colour
	 * instead.
	 */
	private void ApplyBrandingToProfile(){
		BrandingHelper.setFontSizeToTextView(username, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(phoneTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(phoneValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(emailTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(emailValue, mzProfileBrandProperties.getProfileValueFontSize()); 
		BrandingHelper.setFontSizeToTextView(addressTitle, mzProfileBrandProperties.getProfileLblFontSize());
		BrandingHelper.setFontSizeToTextView(addressValue, mzProfileBrandProperties.getProfileValueFontSize());
		BrandingHelper.setFontSizeToTextView(changePasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
		

		BrandingHelper.setTextColorToTextViewText(phoneTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(emailTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(addressTitle, mzProfileBrandProperties.getProfileLblColor());
		BrandingHelper.setTextColorToTextViewText(phoneValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(emailValue, mzProfileBrandProperties.getProfileValueColor());
		BrandingHelper.setTextColorToTextViewText(addressValue, mzProfileBrandProperties.getProfileValueColor());
		
		BrandingHelper.changeBrandIcon(editIcon, mzProfileBrandProperties.getEditIconName());
		BrandingHelper.changeBrandIcon(changePasswordIcon, mzProfileBrandProperties.getChangePwdIconName());
		BrandingHelper.setTextColorToTextViewText(changePasswordTextView, mzProfileBrandProperties.getChangePwdBtnCaptionColor());
		BrandingHelper.setLayoutBgColor(pwdLayout, mzProfileBrandProperties.getChangePwdBtnBgColor());
		
		
	}

	/**
	 * Registers the receiver before any refetch, so the broadcast from that fetch can be received.
	 */
	@Override
	public void onResume() {
		MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
		//For the standard ActionBar use the following:	
		MainActivity.getInstance().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		registerBR();	
		if (reloadUser) {
			reloadUser = false;
			getUser();
		}
		//To hide or show the actionbar items with dynamic creation of the actionbar items
		MainActivity.getInstance().invalidateOptionsMenu();

		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterBR();
		// A fetch that had not delivered a user by the time of the pause is repeated on the next
		// resume.
		reloadUser = (user == null);
		super.onPause();
		//Restore tab navigation on the action bar when leaving this page.
		MainActivity.getInstance().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
	}

	private void registerBR() {
		MainActivity.getInstance().registerReceiver(receiver, new IntentFilter("com.selvimex.pdi.get_user_details_return_intent"));
	}

	/**
	 * unregisterReceiver throws if the receiver is not registered; the catch keeps onPause from
	 * failing in that case.
	 */
	private void unregisterBR() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title falls back to R.string.profile when no localized label exists. The other labels
	 * are replaced only when a localized value is non-null and otherwise keep their layout text.
	 */
	private void displayLocaleLabels() {

		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)) != null) {
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)));			
		} else {
			MainActivity.getInstance().setTitle(getResources().getString(R.string.profile));
		}
		
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)) != null) {
			phoneTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null) {
			emailTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)) != null) {
			changePasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Edit)) != null) {
			editButton.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Edit)));
		}
	}

	/**
	 * Looks up the profile brand properties by their fully qualified class name.
	 */
	private void initBrandPropertiesObject(){
		// This method retrieves the Brand property from Manager
		mzProfileBrandProperties = (MZProfileBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
		// Falls back to a default instance so the branding calls never receive null properties.
		if(mzProfileBrandProperties == null){
			mzProfileBrandProperties = new MZProfileBrandProperties();
		}

	}
}
