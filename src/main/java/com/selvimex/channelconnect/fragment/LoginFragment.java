/*
 * Runs the sign-in screen: it sets up the form, checks what was typed, stores the credentials,
 * signs the user in and, once app data has loaded, moves on to the home fragment. onCreateView
 * locks both drawers, hides the bars, wires the links and buttons, applies branding and uses
 * feature flags to show or hide optional controls. proceedWithLogin either checks credentials
 * offline against stored preferences, or rewrites USER_PREF and starts either LoginTask, whose
 * result arrives in onDoSignInTask, or the three-step SSO chain doLoginWithSSO, generateST,
 * loginWithSSO. Both success handlers end in downloadAppData, which leads to movetoHomeFragment
 * either through LoadingAppDataActivity and onActivityResult or through a ResultReceiver. The
 * progressDialog field is shared by the SSO chain, the downloads and closeProgressDialog, and the
 * three error views are shared by every validation and failure handler.
 */
package com.selvimex.channelconnect.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.genericform.ApplicationContext;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.appproperties.AppPropertiesTask;
import com.selvimex.appproperties.AppPropertiesTaskListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.LoadingAppDataActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.channelconnect.asynctaskpost.GenerateSTAsyncTaskPost;
import com.selvimex.channelconnect.asynctaskpost.GenerateTGTAsyncTaskPost;
import com.selvimex.channelconnect.asynctaskpost.GetLocaleListAsyncTaskPost;
import com.selvimex.channelconnect.asynctaskpost.LoginWithSSOAsyncTaskPost;
import com.selvimex.channelconnect.common.AppDataHolder;
import com.selvimex.dateformat.RetreiveDateFormatListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.branding.MZLoginBCProperties;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.logintask.LoginTask;
import com.selvimex.logintask.LoginTaskListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import models.SSOUserSessionInfo;
import models.UserSessionInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date-format and login-task listener callbacks: LoginTask results arrive in
 * onDoSignInTask and date-format results arrive in OnDateFormatTaskCompleted.
 */
public class LoginFragment extends Fragment implements RetreiveDateFormatListener, LoginTaskListener {
	
	private Button btn_create_acc;
	/**
	 * Shared by showProgressDialog, the back-link download and downloadAppData; each of these
	 * replaces the reference, so closeProgressDialog can only dismiss the dialog that was assigned
	 * last.
	 */
	private ProgressDialog progressDialog;
	Typeface typeFace;
	private CheckBox rememberPwdCheckbox;
	/**
	 * These view fields are assigned in onCreateView and stay null until it has run, so the login
	 * and failure handlers depend on that setup having finished.
	 */
	public TextView userImage, pwdImage, txt_back,txtMize,txt_mize_hyperlink;
	public ImageView loginLogo;
	public EditText edEmail, edPassword;
	private Button loginBtn;
	public TextView forgotpasswordlink, accesscodelink;
	private SharedPreferences user_preferences;
	public TextView txtErrorMessage, txtendErrorMessage,txtcenterErrorMessage;
	public Header[] location;
	/**
	 * Passed to handleSSOLoginFailure to choose the fallback message when the server response has
	 * no usable app message.
	 */
	public final int TGT_ERROR = 0;
	public final int ST_ERROR = 1;
	public final int SSO_ERROR = 2;
	//Hyper link
	CustomTextHyperlinkSpannable customSpannable;
	/**
	 * Replaced in onCreateView by the branding manager's result, which may be null; applyBranding
	 * treats null as "keep the layout defaults".
	 */
	public MZLoginBCProperties mzLoginBCProps = new MZLoginBCProperties();
	private boolean mNetworkActive = false;
	
	/**
	 * All setup after the drawer and bar changes sits in one try block, so an exception is logged
	 * and the inflated view is still returned, possibly with some listeners or fields not set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.cc_login, container, false);
		// Sets the ISLOGINWITHSCANNER preference back to false every time this screen is built.
		CommonUtilities.getInstance().savePreference(
				ChannelConnectActivity.getInstance(), "ISLOGINWITHSCANNER",
				false);
		ApplicationContext.isLocaleDataCached = false;

		// lock navigation bar (1 = locked closed)
		ChannelConnectActivity.getInstance().setDrawerLockMode(
				NavigationMenuHelper.getInstance().mDrawerLayout,
				1,
				NavigationMenuHelper.getInstance().leftNavView);
		// The right drawer is locked as well as the left, so neither side menu can be opened from
		// the login screen; a successful login unlocks only the left one.
		ChannelConnectActivity.getInstance().setDrawerLockMode(
				RightNavigationMenuHelper.getInstance().mRightDrawerLayout,
				1,
				RightNavigationMenuHelper.getInstance().rightNavView);

		// hide bottom bar
		if (ChannelConnectActivity.getInstance().bottomBarLayout != null) {
			// ll_indicator is hidden only when bottomBarLayout exists, because both sit inside the
			// same null check.
			ChannelConnectActivity.getInstance().bottomBarLayout
					.setVisibility(View.GONE);
			ChannelConnectActivity.getInstance().ll_indicator
					.setVisibility(View.GONE);
		}
		try {	
			  mNetworkActive = false;
				ChannelConnectActivity.getInstance().getActionBar().hide();
				// The two icon labels use the activity's icon typeface, so their text is drawn as
				// glyphs, and bringToFront raises each one above its siblings in the parent
				// layout.
				userImage = ((TextView) v.findViewById(R.id.tv_userName));
				userImage.setTypeface(ChannelConnectActivity.getInstance()
								.typeface_images);
				userImage.bringToFront();
				pwdImage = ((TextView) v.findViewById(R.id.tv_password));
				pwdImage.setTypeface(ChannelConnectActivity.getInstance()
								.typeface_images);
				pwdImage.bringToFront();
				
				// With this client feature flag on, two header labels act as tabs: the first opens
				// the scan-login fragment and the second navigates to the login fragment again.
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
							"FEATURE_AGCO_CLIENT")){
					TextView txt_codeLogin=((TextView) v.findViewById(R.id.tv_ccpartone));
					TextView txt_userLogin=((TextView) v.findViewById(R.id.tv_ccparttwo));
					txt_codeLogin.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							ChannelConnectActivity.getInstance().moveBidirectionalFragment(ChannelConnectActivity.getInstance().getLoginWithScanFragment());
						}
					});
					
					txt_userLogin.setClickable(false);
					txt_userLogin.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
								ChannelConnectActivity.getInstance().moveBidirectionalFragment(ChannelConnectActivity.getInstance().getLoginFragment());
						}
					});
			   
				}	
				// The password field's id is et_reg_mail_id; proceedWithLogin and onPause pass the
				// same ids to hideSoftKeyboard.
				edEmail = (EditText)v.findViewById(R.id.et_userName);
				edPassword = (EditText)v.findViewById(R.id.et_reg_mail_id);
				
				//Hyper Link 
				// powered-by link 
				txtMize = (TextView) v.findViewById(R.id.txt_hyperlink_to_Mize);
				txt_mize_hyperlink = (TextView) v.findViewById(R.id.txt_mize_hyperlink);
				// The powered-by text becomes a spannable, and a clickable span is applied further
				// down over a character range read from resources.
				String text = getResources().getString(R.string.copyrightsdesc3);
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
				// onClick is overridden, so a tap opens the in-app WebViewActivity with a title
				// extra instead of handing the link to an external handler.
				customSpannable = new CustomTextHyperlinkSpannable(
						"http://vendor.example/", R.color.powered_by_text_color_in_login){
					@Override
					public void onClick(View widget) {
							Intent intent_eula_web = new Intent(ChannelConnectActivity.getInstance(),
									WebViewActivity.class);
							intent_eula_web.putExtra("ACCESS_URL", "http://vendor.example/");
							intent_eula_web.putExtra("WEBVIEW_TITLE", "vendor");
							startActivity(intent_eula_web);
					}
				};
				// Font set for image to display
				typeFace = Typeface.createFromAsset(getActivity().getAssets(),
						"fonts/ccmize.ttf");
				
				txt_back = ((TextView) v.findViewById(R.id.txt_back));
				txt_back.setTypeface(typeFace);
				// With no else branch, the back link keeps its layout visibility when this flag is
				// absent.
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), 
						"FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN"))
					txt_back.setVisibility(View.VISIBLE);
				// The back link opens the home screen without signing in; if app properties have
				// not been loaded yet, the full app cache is downloaded first.
				txt_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (AppPropertiesHolder.getInstance()
								.getAppProperties() == null) { // If app properties are null, proceed with App properties and locale data download.
							progressDialog = ChannelConnectActivity
									.getInstance().setUIForProgressDialog();
							if (progressDialog != null)
								if (!ChannelConnectActivity.getInstance()
										.isFinishing()) {
									progressDialog.show();
								}
							
							// Built with a Handler on the thread that runs the click, which is the
							// UI thread, so onReceiveResult can update the dialog and change
							// fragments directly.
							ResultReceiver resultReceiver = new ResultReceiver(
									new Handler()) {
								@Override
								protected void onReceiveResult(int resultCode,
										Bundle resultData) {
									super.onReceiveResult(resultCode,
											resultData);

									if (resultData != null) {
										if (resultData.containsKey("intent_service_result")
												&& resultData.getString("intent_service_result") != null) {
										}

										if (resultData.containsKey("REQUEST_NAME")
												&& resultData.getString("REQUEST_NAME") != null) {
											// Each progress callback names the request that is
											// downloading, so the dialog text follows the queue.
											progressDialog.setMessage("Downloading "+ resultData.getString("REQUEST_NAME")+"...");
										}


										// Bundle.getInt returns 0 when the key is missing, so a
										// result without the count also ends the wait. With counts
										// 3, 2, 1, 0, only the last callback dismisses the dialog
										// and navigates.
										int waitingIntentCount = resultData
												.getInt("waitingIntentCount");
										if (waitingIntentCount == 0) {
											if (progressDialog != null
													&& progressDialog
															.isShowing()) {
												progressDialog.dismiss();
											}
											// The labels are marked as loaded and the common texts
											// are read again before the home screen is shown, so
											// the home screen shows the downloaded labels.
											ChannelConnectActivity.getInstance().isLocalLabelsLoaded=true;
											// Before proceeding re-initialize the localization helper  so that the label changes is reflected across the app.
											ChannelConnectActivity.getInstance().getAllCommonLocalizedText();
											moveToFragment(ChannelConnectActivity.getInstance().getHomeFragment());
											// unlock navigation bar (0 = unlocked)
											ChannelConnectActivity
													.getInstance()
													.setDrawerLockMode(
															NavigationMenuHelper
																	.getInstance().mDrawerLayout,
															0,
															NavigationMenuHelper
																	.getInstance().leftNavView);
										}

									}

								}
							};
							// Starts the download; every progress update and the final update come
							// back through the receiver above.
							AppDataHolder.downloadCompleteAppCache(
									ChannelConnectActivity.getInstance(),
									resultReceiver);

						}else{
							// Properties are already cached, so the home screen opens at once;
							// only the left drawer is unlocked, and the right one stays locked.
							moveToFragment(ChannelConnectActivity.getInstance().getHomeFragment());
							// unlock navigation bar (0 = unlocked)
							ChannelConnectActivity
									.getInstance()
									.setDrawerLockMode(
											NavigationMenuHelper
													.getInstance().mDrawerLayout,
											0,
											NavigationMenuHelper
													.getInstance().leftNavView);
						}
					}
				});
				// Both bounds are parsed from string resources, so a non-numeric value throws
				// NumberFormatException, which the outer catch handles, skipping the rest of
				// setup. With bounds 10 and 20, characters 10 to 19 become the link, because the
				// end index is exclusive.
				final int FROM_TEXT_LENGHT = Integer.parseInt(getResources().getString(R.string.FROM_TEXT_LENGHT));
				final int TO_TEXT_LENGHT = Integer.parseInt(getResources().getString(R.string.TO_TEXT_LENGHT));
				stringBuilder.setSpan(customSpannable,FROM_TEXT_LENGHT , TO_TEXT_LENGHT ,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				txt_mize_hyperlink.setText(stringBuilder, TextView.BufferType.SPANNABLE);
				// LinkMovementMethod is what passes taps to the span; without it the clickable
				// span would never receive onClick.
				txt_mize_hyperlink.setMovementMethod(LinkMovementMethod.getInstance());

				// Must run before any listener can fire, because validation and the failure
				// handlers write to these three views.
				initErrorField(v);
				// hasFocus is ignored, so every focus change on the email field styles the email
				// field and its icon as active and the password pair as inactive; the password
				// listener does the opposite.
				edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						userImage.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().
								getColor(R.color.CC_nav_list_icon_Color));
						pwdImage.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().
								getColor(R.color.CC_Border_Color));
						edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.cc_edittext_highlight));
						edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_black_border));

					}
				});
				edPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						pwdImage.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().
								getColor(R.color.CC_nav_list_icon_Color));
						userImage.setBackgroundColor(ChannelConnectActivity.getInstance().getResources().
								getColor(R.color.CC_Border_Color));
						edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_black_border));
						edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.cc_edittext_highlight));

					}
				});
				
				// setAllCaps(false) keeps the button label in the case given in resources.
				loginBtn = (Button) v.findViewById(R.id.btn_login);
				loginBtn.setAllCaps(false);
				btn_create_acc = (Button) v.findViewById(R.id.btn_create_acc);
				forgotpasswordlink = (TextView)v.findViewById(R.id.tv_forgotpwd_link);
				accesscodelink = (TextView)v.findViewById(R.id.tv_accesscode_link);

				// Forgot-password looks for a target in this order: the branding URL if the
				// branding object, its login section and the URL all exist; otherwise a fixed page
				// when a client flag is set; otherwise the in-app forget-password fragment.
				forgotpasswordlink.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (CXBranding.getInstance().getBrandingObj()!=null && CXBranding.getInstance().getBrandingObj().getLogin()!=null && CXBranding.getInstance().getBrandingObj().getLogin().getForgetPasswordUrl()!=null) {
								Intent intent_forgot_pwd_web = new Intent(ChannelConnectActivity.getInstance(),
										WebViewActivity.class);
								intent_forgot_pwd_web.putExtra("ACCESS_URL", CXBranding.getInstance().getBrandingObj().getLogin().getForgetPasswordUrl());
								intent_forgot_pwd_web.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance()
										.getResources().getString(R.string.forgot_pwd_title));
								startActivity(intent_forgot_pwd_web);
							} else {
								// Set the default url if CX branding is not applied.
								if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
										"FEATURE_TRIMBLE_CLIENT")) {
									Intent intent_forgot_pwd_web = new Intent(ChannelConnectActivity.getInstance(),
											WebViewActivity.class);
									intent_forgot_pwd_web.putExtra("ACCESS_URL", "https://support.customer.example/services/Accounts/forgotpassword");
									intent_forgot_pwd_web.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance()
											.getResources().getString(R.string.forgot_pwd_title));
									startActivity(intent_forgot_pwd_web);
								}else{
									ChannelConnectActivity.getInstance().moveBidirectionalFragment(ChannelConnectActivity.getInstance().getForgetPasswordFragment());
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

				});
				
				// The access-code link opens the same scan-login fragment as the code-login tab.
				accesscodelink.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ChannelConnectActivity.getInstance().moveBidirectionalFragment(ChannelConnectActivity.getInstance().getLoginWithScanFragment());
							}
						});

				// Create-account opens a fixed registration page in WebViewActivity, with the
				// title taken from resources.
				btn_create_acc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent_free_acc_web = new Intent(ChannelConnectActivity.getInstance(),
								WebViewActivity.class);
						intent_free_acc_web.putExtra("ACCESS_URL", "https://support.customer.example/services/Accounts/register");
						intent_free_acc_web.putExtra("WEBVIEW_TITLE", ChannelConnectActivity.getInstance()
								.getResources().getString(R.string.create_free_account_title));
						startActivity(intent_free_acc_web);
					}

				});

				// The branding manager is looked up by the fully qualified class name and the
				// result is cast; it may return null, and applyBranding accepts null.
				mzLoginBCProps = (MZLoginBCProperties) ChannelConnectActivity
						.getInstance().brandManager
						.getBrandingProperties("com.selvimex.domain.branding.MZLoginBCProperties");
				// Has its own try block, so an invalid color string from Color.parseColor, or a
				// button background that is not a GradientDrawable, does not stop the listeners
				// and feature flags below from being set up.
				try {
					applyBranding(v, mzLoginBCProps);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The Done action on the password field submits the form; returning false lets the
				// default handling of the action run as well.
				edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {

							proceedWithLogin(edEmail.getText().toString(), edPassword.getText().toString());
						}
						return false;
					}
				});
				
				// The centre error is cleared after proceedWithLogin returns; network results
				// arrive later and can set it again.
				loginBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						proceedWithLogin(edEmail.getText().toString(),
								edPassword.getText().toString());
						txtcenterErrorMessage.setText("");
					}

				});

				// The checkbox is restored from REMEMBER_PASSWORD in USER_PREF, the same
				// preference file that the online branch of proceedWithLogin rewrites.
				rememberPwdCheckbox = (CheckBox) v
						.findViewById(R.id.remember_pwd_checkbox);
				SharedPreferences preferences = ChannelConnectActivity
						.getInstance().getSharedPreferences("USER_PREF",
								Context.MODE_PRIVATE);
				boolean isRememberPwd = preferences.getBoolean(
						"REMEMBER_PASSWORD", false);
				rememberPwdCheckbox.setChecked(isRememberPwd);

				// Each flag sets both visibility states explicitly, so the layout defaults have no
				// effect on these controls.
				RelativeLayout remeberPwdLayout = (RelativeLayout) v
						.findViewById(R.id.remember_password_layout);
				if (AccessControlManager.getInstance().isFeatureIncluded(
						ChannelConnectActivity.getInstance(),
						"FEATURE_LOGIN_REMEMBER_PWD")) {
					remeberPwdLayout.setVisibility(View.VISIBLE);
				} else {
					remeberPwdLayout.setVisibility(View.GONE);
				}

				if (AccessControlManager.getInstance().isFeatureIncluded(
						ChannelConnectActivity.getInstance(),
						"FEATURE_LOGIN_ACCESS_CODE")) {
					accesscodelink.setVisibility(View.VISIBLE);
				} else {
					accesscodelink.setVisibility(View.GONE);
				}
				// These two flags work the other way round: when the flag is present, the control
				// is hidden.
				if (AccessControlManager.getInstance().isFeatureIncluded(
						ChannelConnectActivity.getInstance(),
						"FEATURE_HIDE_FORGOT_PWD")) {
					forgotpasswordlink.setVisibility(View.GONE);
				} else {
					forgotpasswordlink.setVisibility(View.VISIBLE);
				}
				if (AccessControlManager.getInstance().isFeatureIncluded(
						ChannelConnectActivity.getInstance(),
						"FEATURE_HIDE_CREATE_FREE_ACC")) {
					btn_create_acc.setVisibility(View.GONE);
				} else {
					btn_create_acc.setVisibility(View.VISIBLE);
				}

		} catch (Exception e) {
			Log.e("" + String.valueOf(LoginFragment.class), "" + e.toString());
			e.printStackTrace();
		}
	

		return v;
	}

	

	/**
	 * Called from onResume and from both success handlers; it needs the edit text fields that
	 * onCreateView assigns.
	 */
	public void clearLoginFields() {
		edEmail.setText("");
		edPassword.setText("");
	}

	/**
	 * The centre message view has the id txtendErrorMessage1 and is the one used for generic
	 * failures and cleared by the login button.
	 */
	protected void initErrorField(View v) {
		txtErrorMessage = (TextView) v.findViewById(R.id.txtErrorMessage);
		txtendErrorMessage = (TextView) v.findViewById(R.id.txtendErrorMessage);
		txtcenterErrorMessage = (TextView) v.findViewById(R.id.txtendErrorMessage1);
	}

	/**
	 * Returns true when either field is empty. For example, "a" and "" gives true and shows only
	 * the password message; when both fields are filled, the two field-level messages are hidden
	 * and false is returned.
	 */
	public boolean areLoginCredentialsEmpty(String username, String password) {
		boolean loginCredentialsEmpty = false;
		if (username.length() > 0 && password.length() > 0) {
			txtErrorMessage.setVisibility(View.GONE);
			txtendErrorMessage.setVisibility(View.GONE);

		} else {
			loginCredentialsEmpty = true;
			displayErrorMessage(username, password);
		}
		return loginCredentialsEmpty;
	}

	/**
	 * Each empty field gets its own message and a red border, and an empty pair shows both. Fields
	 * that are filled keep their current background.
	 */
	public void displayErrorMessage (String username, String password)  {
		String errorMsg = "Please enter ";
		if (username.equalsIgnoreCase("")) {
				txtErrorMessage.setVisibility(View.VISIBLE);
				txtcenterErrorMessage.setVisibility(View.GONE);
			edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
			txtErrorMessage.setText(errorMsg+"Email/User Id");
		}

		if (password.equalsIgnoreCase("")) {
			txtendErrorMessage.setVisibility(View.VISIBLE);
			txtcenterErrorMessage.setVisibility(View.GONE);
			edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
			txtendErrorMessage.setText(errorMsg+"Password ");
		}

	}

	/**
	 * Needs loginBtn, userImage and pwdImage to be assigned already, which the order of calls in
	 * onCreateView guarantees. A null properties object leaves every default in place, and each
	 * override applies only when its value is non-empty.
	 */
	public void applyBranding(View v,
			MZLoginBCProperties mzLoginBCProps) {

		if (mzLoginBCProps != null) {
			
			// The button background must be a GradientDrawable; its color is changed in place and
			// the drawable is not replaced.
			GradientDrawable bgShape = (GradientDrawable) loginBtn.getBackground();
			if (mzLoginBCProps.getSignInBtnColor() != null && !mzLoginBCProps.getSignInBtnColor().equals("")) { // set color dynamically to Login button.
				int color1 = Color.parseColor(mzLoginBCProps.getSignInBtnColor());
				bgShape.setColor(color1);
			}
			
			loginLogo = (ImageView) v.findViewById(R.id.imageViewcclogo);

			// The icon labels are set to white text before any branded icon or background color is
			// applied.
			userImage.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
			pwdImage.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
			if (mzLoginBCProps.getUserNameImageName() != null
					&& !mzLoginBCProps.getUserNameImageName().equals("")) {
				BrandingHelper.changeBrandIcon(this.userImage, mzLoginBCProps.getUserNameImageName());

			}
			if (mzLoginBCProps.getPasswordImageName() != null
					&& !mzLoginBCProps.getPasswordImageName().equals("")) {
				BrandingHelper.changeBrandIcon(this.pwdImage, mzLoginBCProps.getPasswordImageName());
			}
			if (mzLoginBCProps.getUserNameImageBgColor() != null
					&&  !mzLoginBCProps.getUserNameImageBgColor().equals("")) {
				this.userImage.setBackgroundColor(Color.parseColor(mzLoginBCProps.getUserNameImageBgColor()));
			}
			if (mzLoginBCProps.getPasswordImageBgColor() != null
					&&  !mzLoginBCProps.getPasswordImageBgColor().equals("")) {
				this.pwdImage.setBackgroundColor(Color.parseColor(mzLoginBCProps.getPasswordImageBgColor()));
			}
		}
	}

	/**
	 * Hides the keyboard and the field-level errors, validates the input and then branches on
	 * connectivity: offline, it compares the input with stored credentials; online, it saves the
	 * credentials and starts the SSO or the plain login.
	 */
	protected void proceedWithLogin(String username, String password) {


		CommonUtilities.getInstance().hideSoftKeyboard(
				ChannelConnectActivity.getInstance(), R.id.et_userName);
		CommonUtilities.getInstance().hideSoftKeyboard(
				ChannelConnectActivity.getInstance(), R.id.et_reg_mail_id);
		txtErrorMessage.setVisibility(View.GONE);
		txtendErrorMessage.setVisibility(View.GONE);

		boolean isEmpty = areLoginCredentialsEmpty(username,
				password);

		if (!isEmpty) {

			if (!ConnectionManager.getInstance().isInternetAvailable(
					ChannelConnectActivity.getInstance())) {

				// Offline, the input is compared with the USER_NAME and PASSWORD preferences read
				// through CommonUtilities; a match only sets LOGGEDIN to true and does not
				// navigate here.
				String oldUsername = CommonUtilities.getInstance()
						.getPreference(ChannelConnectActivity.getInstance(),
								"USER_NAME");
				String oldPassword = CommonUtilities.getInstance()
						.getPreference(ChannelConnectActivity.getInstance(),
								"PASSWORD");
				if (username != null && password != null && oldUsername != null
						&& oldPassword != null) {
					if (username.equals(oldUsername)
							&& password.equals(oldPassword)) {
						CommonUtilities.getInstance().savePreference(
								ChannelConnectActivity.getInstance(),
								"LOGGEDIN", true);
					} else {
						CommonUtilities
								.getInstance()
								.showDialog(
										ChannelConnectActivity.getInstance(),
										ChannelConnectActivity
												.getInstance()
												.getResources()
												.getString(
														R.string.internetconnection_nocredentials),
										ChannelConnectActivity
												.getInstance()
												.getResources()
												.getString(
														R.string.info),
										"Please check internet connection",
										"OK");

					}
				} else {
					// When no stored credentials exist, a localized no-connection dialog is shown;
					// each string falls back to a default resource.
					CommonUtilities
							.getInstance()
							.showDialog(
									ChannelConnectActivity.getInstance(),
									LocalizationHelper
											.getInstance()
											.getLocaleString(
													ChannelConnectActivity
															.getInstance(),
													R.string.Msg_NoInternetConn,
													R.string.internetconnection_info),
									LocalizationHelper
											.getInstance()
											.getLocaleString(
													ChannelConnectActivity
															.getInstance(),
													R.string.Label_INFO,
													R.string.info),
									ChannelConnectActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.internetconnection_info),
									LocalizationHelper
											.getInstance()
											.getLocaleString(
													ChannelConnectActivity
															.getInstance(),
													R.string.Label_OK,
													R.string.COMMON_LABEL_OK_TEXT));
				}

			} else {

				// The whole USER_PREF file is cleared before the new values are written, so any
				// other keys in it, REMEMBER_PASSWORD included, are dropped on every online login.
				user_preferences = ChannelConnectActivity.getInstance()
						.getSharedPreferences(
								"USER_PREF",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = user_preferences.edit();
				editor.clear();
				editor.commit();

				// Save the credentials in the user preferences.
				if (AccessControlManager.getInstance().isFeatureIncluded(
						ChannelConnectActivity.getInstance(),
						"FEATURE_LOGIN_REMEMBER_PWD")) {
					if (rememberPwdCheckbox.isChecked()) {
						editor.putString("USER_NAME",
								username);
						editor.putString("PASSWORD",
								password);
						editor.putBoolean(
								"REMEMBER_PASSWORD",
								true);
						editor.commit();
					} else {
						editor.putString("USER_NAME",
								username);
						editor.remove("PASSWORD");
						editor.putBoolean(
								"REMEMBER_PASSWORD",
								false);
						editor.commit();
					}
				} else {
					editor.putString("USER_NAME",
							username);
					editor.putString("PASSWORD",
							password);
					editor.commit();
				}
				// FEATURE_LOGIN_SSO selects the three-step SSO chain; otherwise the single
				// LoginTask request is used.
				if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
					"FEATURE_LOGIN_SSO")){
					doLoginWithSSO(username,password);
				}else {
					doLogin(username, password);
				}
			}

		}
	}

	/**
	 * Sends the login id, the password, the device UID, the OS name and the model in one bundle.
	 * The UID is also stored in ChannelConnectActivity.deviceUUID, which the success handler saves
	 * as DEVICE_UUID. LoginTask reports its result through onDoSignInTask.
	 */
	public void doLogin(String username, String password) {

		Bundle bundle = new Bundle();
		bundle.putString("loginId", username);
		bundle.putString("password",password);
		String deviceuid = CommonUtilities.getDeviceUID(ChannelConnectActivity
				.getInstance());
		ChannelConnectActivity.deviceUUID = deviceuid;
		String hour;
		String minute;
		int date = Calendar.getInstance().get(Calendar.DATE);
		int day = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		minute = String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
		String second = String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
		String currentdate = String.valueOf(year) +String.valueOf(day) +String.valueOf(date) +hour +minute+second;
		bundle.putString("deviceUID", deviceuid);
		bundle.putString("deviceOS", "Android");
		bundle.putString("deviceName", Build.MODEL);

		LoginTask loginTask = new LoginTask(this);
		loginTask.onDoLogin(getActivity(), bundle);
	}

	/**
	 * The first SSO step: a progress dialog opens when the task starts, and on success the first
	 * response item is saved as the TGT preference and passed to generateST. This path does not
	 * assign ChannelConnectActivity.deviceUUID itself.
	 */
	public void doLoginWithSSO(String username, String password) {
		AsyncTaskListener generateTGTListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				showProgressDialog();
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "TGT", mizeResponse.getItems().get(0).toString());
					generateST(mizeResponse.getItems().get(0).toString());
				}else{
					closeProgressDialog();
					// A null response passes null JSON, so handleSSOLoginFailure shows the
					// Login_error fallback selected by TGT_ERROR.
					handleSSOLoginFailure(mizeResponse != null ? gson.toJson(mizeResponse.getMeta()) : null, TGT_ERROR);
				}
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("username",username);
		bundle.putString("password",password);
		GenerateTGTAsyncTaskPost generateTGTAsyncTaskPost = new GenerateTGTAsyncTaskPost(getActivity(), bundle, generateTGTListener);
		generateTGTAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * The second SSO step: it sends the TGT value as location and a service URL read from the
	 * IOT_SSO_ST_URL key of the bundled baseurl.properties, which is null if the asset or the key
	 * is missing.
	 */
	public void generateST(String location) {
		AsyncTaskListener generateSTListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null) {
					if (mizeResponse != null && mizeResponse.getItems() != null) {
						// The first item is passed to loginWithSSO as the ticket and is also
						// stored as the TICKET preference.
						loginWithSSO(mizeResponse.getItems().get(0).toString());
						CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "TICKET", mizeResponse.getItems().get(0).toString());
					} else {
						closeProgressDialog();
						handleSSOLoginFailure(gson.toJson(mizeResponse.getMeta()), ST_ERROR);
					}
				} else {
					closeProgressDialog();
					handleSSOLoginFailure(null, ST_ERROR);
				}
			}
		};
		Bundle bundle = new Bundle();
		String uriString = getURLFromProperties("baseurl.properties", "IOT_SSO_ST_URL", ChannelConnectActivity.getInstance());
		bundle.putString("service", uriString);
		bundle.putString("location", location);
		GenerateSTAsyncTaskPost generateSTAsyncTaskPost = new GenerateSTAsyncTaskPost(getActivity(), bundle, generateSTListener);
		generateSTAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * The final SSO step: the progress dialog stays open on success and is closed later by
	 * downloadAppData or movetoHomeFragment; parse errors and missing items close it and report
	 * SSO_ERROR.
	 */
	public void loginWithSSO(String ticket) {
		AsyncTaskListener loginWithSSOListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null) {
					if (mizeResponse != null && mizeResponse.getItems() != null) {
						try {
							// The items list is serialized with Gson and reparsed with org.json so
							// that element 0 can be passed on as a standalone JSON object string.
							String temp = new Gson().toJson(mizeResponse.getItems());
							JSONArray array = new JSONArray(temp);
							JSONObject jsonObject = array.getJSONObject(0);
							String json = jsonObject.toString();
							SSOUserSessionInfo sessionInfo = new Gson().fromJson(json, SSOUserSessionInfo.class);
							handleSSOLoginSuccess(json);
						}catch (Exception e){
							System.out.println(e);
							closeProgressDialog();
							handleSSOLoginFailure(null, SSO_ERROR);
						}
					}else{
						closeProgressDialog();
						handleSSOLoginFailure(gson.toJson(mizeResponse.getMeta()), SSO_ERROR);
					}
				} else {
					closeProgressDialog();
					handleSSOLoginFailure(null, SSO_ERROR);
				}
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("ticket", ticket);
		LoginWithSSOAsyncTaskPost loginWithSSOAsyncTaskPost = new LoginWithSSOAsyncTaskPost(getActivity(), bundle, loginWithSSOListener);
		loginWithSSOAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * Hides the keyboard for both fields whenever the fragment pauses, so it does not stay open
	 * over the next screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance().hideSoftKeyboard(
				ChannelConnectActivity.getInstance(), R.id.et_userName);
		CommonUtilities.getInstance().hideSoftKeyboard(
				ChannelConnectActivity.getInstance(), R.id.et_reg_mail_id);
	}

	/**
	 * Clears the fields on every resume, so coming back to this screen never shows earlier input,
	 * and resets the activity's isHomeElasticDataDownloaded flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ChannelConnectActivity.getInstance().getActionBar().hide();
		ChannelConnectActivity.getInstance().isHomeElasticDataDownloaded=false;
		clearLoginFields();
	}



	/**
	 * Removes the three cart keys from this fragment's arguments after movetoHomeFragment has
	 * copied them to the home fragment, so a later login does not forward them again.
	 */
	public void clearCartBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			try {
				if (bundle.containsKey("FROM_CART")) {
					bundle.remove("FROM_CART");
				}
				if (bundle.containsKey("PICK_LIST_JSON")) {
					bundle.remove("PICK_LIST_JSON");
				}
				if (bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART")) {
					bundle.remove("IS_FROM_WITHOUT_LOGIN_CART");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * json is a serialized meta object. Its first app message's short description goes to the
	 * lower message view; without one, the centre view shows a string chosen by ERROR_CODE. An
	 * unknown code makes the centre view visible without changing its text. Both fields get red
	 * borders in every branch.
	 */
	private void handleSSOLoginFailure(String json, int ERROR_CODE){
		try {
			if(json!=null) {
				Meta mResponse = new Gson().fromJson(json, Meta.class);
				if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {
					txtErrorMessage.setVisibility(View.GONE);
					txtendErrorMessage.setVisibility(View.VISIBLE);
					txtendErrorMessage.setText(mResponse.getAppMessages().get(0).getShortDesc());
					edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
					edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
				} else {
					txtErrorMessage.setVisibility(View.GONE);
					txtendErrorMessage.setVisibility(View.GONE);
					txtcenterErrorMessage.setVisibility(View.VISIBLE);
					if(ERROR_CODE == TGT_ERROR) {
						txtcenterErrorMessage.setText(R.string.Login_error);
					}else if(ERROR_CODE == ST_ERROR){
						txtcenterErrorMessage.setText(R.string.ST_ERROR);
					}else if(ERROR_CODE == SSO_ERROR){
						txtcenterErrorMessage.setText(R.string.SSO_ERROR);
					}
					edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
					edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
				}
			}else{
				txtErrorMessage.setVisibility(View.GONE);
				txtendErrorMessage.setVisibility(View.GONE);
				txtcenterErrorMessage.setVisibility(View.VISIBLE);
				if(ERROR_CODE == TGT_ERROR) {
					txtcenterErrorMessage.setText(R.string.Login_error);
				}else if(ERROR_CODE == ST_ERROR){
					txtcenterErrorMessage.setText(R.string.ST_ERROR);
				}else if(ERROR_CODE == SSO_ERROR){
					txtcenterErrorMessage.setText(R.string.SSO_ERROR);
				}
				edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
				edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result of LoginTask: on a SUCCESS status the items (the user session) go to
	 * handleLoginSuccess, else the meta (its app messages) to handleLoginFailure. A null response
	 * shows a generic error dialog.
	 */
	@Override
	public void onDoSignInTask(MizeResponse mizeResponse) {
		// A response whose meta is null counts as a failure, so the null meta is serialized and
		// handleLoginFailure falls back to Login_error.
		if (mizeResponse != null) {
			if (mizeResponse.getMeta() != null && "SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
				handleLoginSuccess(new Gson().toJson(mizeResponse.getItems()));
			} else {
				handleLoginFailure(new Gson().toJson(mizeResponse.getMeta()));
			}
		} else {
			CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "", "Info",
					ChannelConnectActivity.getInstance().getResources().getString(R.string.ST_ERROR), "ok");
		}
	}

	/**
	 * Works like the SSO failure handler, except that the fallback message is always Login_error,
	 * whatever the cause.
	 */
	public void handleLoginFailure(String json) {
		try {
			Meta mResponse = new Gson().fromJson(json, Meta.class);
			if(mResponse!=null && mResponse.getAppMessages()!=null && mResponse.getAppMessages().size()>0 && mResponse.getAppMessages().get(0).getShortDesc() != null ){
				txtErrorMessage.setVisibility(View.GONE);
				txtendErrorMessage.setVisibility(View.VISIBLE);
				txtendErrorMessage.setText(mResponse.getAppMessages().get(0).getShortDesc());
				edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
				edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
			} else{
				txtErrorMessage.setVisibility(View.GONE);
				txtendErrorMessage.setVisibility(View.GONE);
				txtcenterErrorMessage.setVisibility(View.VISIBLE);
				txtcenterErrorMessage.setText(R.string.Login_error);
				edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
				edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Order matters: the left drawer is unlocked and the form is cleared, then the first item of
	 * the JSON array is parsed as the session, saved, used for the display name, roles are stored
	 * and the device UID is saved. downloadAppData runs last. Any exception is logged, and the app
	 * stays on this screen.
	 */
	public void handleLoginSuccess(String json) {
		try {
			ChannelConnectActivity.getInstance().getActionBar().hide();
			// unlock navigation bar (0 = unlocked)
			ChannelConnectActivity.getInstance().setDrawerLockMode(
					NavigationMenuHelper.getInstance().mDrawerLayout,
					0,
					NavigationMenuHelper.getInstance().leftNavView);

			clearLoginFields();
			txtErrorMessage.setVisibility(View.GONE);
			txtendErrorMessage.setVisibility(View.GONE);
			CommonUtilities.hasLoggedInValue = false;
			JSONArray array = new JSONArray(json);
			JSONObject jsonObject = array.getJSONObject(0);
			String userSessionInfoJson = jsonObject.toString();
			UserSessionInfo userSessionInfo = new Gson().fromJson(
					userSessionInfoJson, UserSessionInfo.class);
			// save the user info
			CommonUtilities.getInstance().saveUserInfo(
					ChannelConnectActivity.getInstance(), userSessionInfo);
			if (userSessionInfo != null && userSessionInfo.getUserProfile() != null) {
				// The display name joins the first name and a space with the last name, skipping
				// null parts and trimming. For example, "Ana" and null gives "Ana", and null and
				// "Li" gives "Li".
				StringBuilder localName = new StringBuilder();
				localName.append(userSessionInfo.getUserProfile().getFirstName() != null ? userSessionInfo.getUserProfile().getFirstName() + " "  : "");
				localName.append(userSessionInfo.getUserProfile().getLastName() != null ? userSessionInfo.getUserProfile().getLastName() : "");
				CommonUtilities.getInstance().saveIntenalNameForApp(
						ChannelConnectActivity.getInstance(), localName.toString().trim());
			}

			// Save the roles in the SharedPreferences.
			Set<String> accessableRolesSet = new HashSet(CommonUtilities.getInstance().accessablePrivilegesList);
			Log.e("@@Roleset",accessableRolesSet.toString());
			AccessControlManager.getInstance().saveRolePreference(ChannelConnectActivity.getInstance(),"ROLESET",accessableRolesSet);

			CommonUtilities.getInstance().savePreference
					(ChannelConnectActivity.getInstance(), "DEVICE_UUID", ChannelConnectActivity.deviceUUID);

			downloadAppData();
				
		} catch (Exception ex) {

			Log.e("" + String.valueOf(LoginFragment.class), "Excception:"
					+ ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * With LOADING_INTERMEDIATE_SCREEN, a separate activity does the loading and onActivityResult
	 * picks up request code 11111. Otherwise the SSO dialog is closed, a new one is shown and the
	 * cache download reports through the receiver.
	 */
	protected void downloadAppData() {
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "LOADING_INTERMEDIATE_SCREEN")) {
			Intent intent = new Intent(getActivity(),LoadingAppDataActivity.class);
			// request code checked in onActivityResult
			startActivityForResult(intent, 11111);
		}else {
			closeProgressDialog();
			progressDialog = ChannelConnectActivity
					.getInstance().setUIForProgressDialog();
			if (progressDialog != null)
				if (!ChannelConnectActivity.getInstance()
						.isFinishing()) {
					progressDialog.show();
				}

			ResultReceiver resultReceiver = new ResultReceiver(
					new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode,
											   Bundle resultData) {
					super.onReceiveResult(resultCode,
							resultData);

					if (resultData != null) {
						if (resultData.containsKey("intent_service_result")
								&& resultData.getString("intent_service_result") != null) {
						}

						if (resultData.containsKey("REQUEST_NAME")
								&& resultData.getString("REQUEST_NAME") != null) {
							progressDialog.setMessage("Downloading "+ resultData.getString("REQUEST_NAME")+"...");
						}


						// A missing count reads as 0, so a result bundle without it also finishes
						// the wait and navigates.
						int waitingIntentCount = resultData
								.getInt("waitingIntentCount");
						if (waitingIntentCount == 0) {
							if (progressDialog != null
									&& progressDialog
									.isShowing()) {
								progressDialog.dismiss();
							}
							ChannelConnectActivity.getInstance().isLocalLabelsLoaded=true;
							// Here the navigation runs before the common texts are reloaded;
							// movetoHomeFragment also closes the progress dialog.
							movetoHomeFragment();
							// Before proceeding re-initialize the localization helper  so that the label changes is reflected across the app.
							ChannelConnectActivity.getInstance().getAllCommonLocalizedText();
						}

					}

				}
			};
			AppDataHolder.downloadCompleteAppCache(
					ChannelConnectActivity.getInstance(),
					resultReceiver);
		}
	}


	/**
	 * Fetches the app properties: SUCCESS saves them and any other status shows their messages.
	 * With FEATURE_PUSH_NOTIFICATION on, the home screen opens whatever the outcome, including a
	 * null response.
	 */
	public void retrieveAppProperties(){
		AppPropertiesTaskListener appPropertiesTaskListener = new AppPropertiesTaskListener() {
			@Override
			public void onRetrieveAppProperties(MizeResponse mizeResponse) {
				if (mizeResponse != null) {
					if(mizeResponse!=null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							saveAppProperties(mizeResponse);
						} else  {
							handleAppPropertiesFailure(mizeResponse.getMeta());
						}
					}
				}
				if(AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
						"FEATURE_PUSH_NOTIFICATION")){
					movetoHomeFragment();
				}


			}
		};
		AppPropertiesTask appPropertiesTask = new AppPropertiesTask(appPropertiesTaskListener);
		appPropertiesTask.getAppProperties(ChannelConnectActivity.getInstance(), null);
	}

	/**
	 * Sets standard navigation mode, then opens the home screen. When the arguments mark the
	 * sign-in-from-cart flow, the home fragment gets a copy of the three cart keys (missing ones
	 * read as false or null) and those keys are then removed here. Any exception falls back to a
	 * plain home screen. The progress dialog is closed at the end.
	 */
	public void movetoHomeFragment() {
		ChannelConnectActivity.getInstance().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		Bundle bundle = getArguments();
		if (bundle != null
				&& bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART")
				&& bundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
			try {
				boolean FROM_CART = bundle.getBoolean("FROM_CART");
				String PICK_LIST_JSON = bundle.getString("PICK_LIST_JSON");
				boolean IS_FROM_WITHOUT_LOGIN_CART = bundle
						.getBoolean("IS_FROM_WITHOUT_LOGIN_CART");
				Bundle data = new Bundle();
				data.putBoolean("FROM_CART", FROM_CART);
				data.putString("PICK_LIST_JSON", PICK_LIST_JSON);
				data.putBoolean("IS_FROM_WITHOUT_LOGIN_CART",
						IS_FROM_WITHOUT_LOGIN_CART);
				Fragment fragment = ChannelConnectActivity.getInstance()
						.getHomeFragment();
				fragment.setArguments(data);
				ChannelConnectActivity.getInstance().moveToFragment(fragment, 1);
				clearCartBundle();
			} catch (Exception e) {
				e.printStackTrace();
				ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getHomeFragment());
			}

		} else {
			ChannelConnectActivity.getInstance().moveToFragment(
					ChannelConnectActivity.getInstance().getHomeFragment());
		}


		closeProgressDialog();
	}

	/**
	 * Takes the first item of the response, copies its enableAlerts value when present, places the
	 * parsed AppProperties in AppPropertiesHolder and stores the raw JSON under app_properties. An
	 * empty item list stores nothing.
	 */
	private void saveAppProperties(MizeResponse mizeResponse) {
		if (mizeResponse != null && mizeResponse.getItems() != null) {
			Gson gson = new Gson();
			String jsonString = gson.toJson(mizeResponse.getItems());

			JSONObject appProperties = null;
			if (jsonString != null) {
				try {
					JSONArray jsonArray = new JSONArray(jsonString);
					if (jsonArray != null && jsonArray.length() > 0){
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						if(jsonObject != null && getEnableAlerts(jsonObject) !=null){
							CommonUtilities.getInstance().alertsEnabled =  getEnableAlerts(jsonObject);
						}
						appProperties = jsonObject;
						AppProperties appProps = new Gson().fromJson(jsonObject.toString(), AppProperties.class);
						AppPropertiesHolder.getInstance()
								.setAppProperties(appProps);
					}
					if(appProperties != null)
						CommonUtilities.getInstance().savePreference(
								ChannelConnectActivity.getInstance(),
								"app_properties", appProperties.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		}
	}

	/**
	 * org.json's getJSONObject and getString throw when a key is missing instead of returning
	 * null, so a missing clientProperties or enableAlerts ends in the catch, and null is returned.
	 */
	private String getEnableAlerts(JSONObject jsonObject) {
		String enableAlerts = null;

		try {
			if(jsonObject.getJSONObject("clientProperties")!=null &&  jsonObject.getJSONObject("clientProperties").getString("enableAlerts")!=null ) {
				enableAlerts = jsonObject.getJSONObject("clientProperties").getString("enableAlerts");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return enableAlerts;
	}



	/**
	 * Joins every short description and ends each with a newline, so "A" and "B" become "A\nB\n";
	 * a null description adds the text "null". Nothing is shown when there are no messages.
	 */
	private void handleAppPropertiesFailure(ResponseMeta meta) {
		if (meta != null) {
			if(meta!=null && meta.getAppMessages()!=null && meta.getAppMessages().size()>0){
				String metaStr = "";
				for(int i = 0; i< meta.getAppMessages().size(); i++){
					metaStr = metaStr+meta.getAppMessages().get(i).getShortDesc()+"\n";
				}
				CommonUtilities.getInstance().showDialog(
						getActivity(), null,
						ChannelConnectActivity.getInstance().getString(
								R.string.info),
								metaStr,
								ChannelConnectActivity.getInstance().getString(R.string.ok)
				);
		
			}	
		}

	}

	/**
	 * Unlike handleLoginSuccess, it receives a single JSON object, not an array, and does not
	 * unlock the drawer, hide the action bar or save a display name before saving the roles and
	 * the device UID and downloading app data.
	 */
	private void handleSSOLoginSuccess(String json) {
		try {
			clearLoginFields();
			txtErrorMessage.setVisibility(View.GONE);
			txtendErrorMessage.setVisibility(View.GONE);
			CommonUtilities.hasLoggedInValue = false;
			SSOUserSessionInfo userInfo = new Gson().fromJson(json, SSOUserSessionInfo.class);
			// save the user info
			CommonUtilities.getInstance().saveSSOUserInfo(
					ChannelConnectActivity.getInstance(), userInfo);

			// Save the roles in the SharedPreferences.
			Set<String> accessableRolesSet = new HashSet(CommonUtilities.getInstance().accessablePrivilegesList);
			AccessControlManager.getInstance().saveRolePreference(ChannelConnectActivity.getInstance(),"ROLESET",accessableRolesSet);

			CommonUtilities.getInstance().savePreference
					(ChannelConnectActivity.getInstance(), "DEVICE_UUID", ChannelConnectActivity.deviceUUID);

			downloadAppData();

		} catch (Exception ex) {

			Log.e("" + String.valueOf(LoginFragment.class), "Excception:"
					+ ex.toString());
			ex.printStackTrace();
		}
	}




	@Override
	public void onDateFormatTaskStarted() {

	}

	/**
	 * Items are serialized first and then routed by the status of the meta object; a null response
	 * is ignored.
	 */
	@Override
	public void OnDateFormatTaskCompleted(MizeResponse mizeResponse) {
		if (mizeResponse != null) {
			Gson gson = new Gson();
			String json = gson.toJson(mizeResponse.getItems());
			if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
				handleDateFormatSuccess(json);
			} else {
				handleDateFormatFailure(json);
			}
		}

	}

	/**
	 * Marks both fields red and shows Login_error in the lower message view, but still continues
	 * to the home screen.
	 */
	private void handleDateFormatFailure(String json) {
		edEmail.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
		edPassword.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
		txtendErrorMessage.setText(ChannelConnectActivity.getInstance().getString(R.string.Login_error));
		txtendErrorMessage.setVisibility(View.VISIBLE);

		movetoHomeFragment();
	}

	/**
	 * Saves the parsed formats under DATE_FORMATS when parsing gives an array. The home screen
	 * opens here only when FEATURE_PUSH_NOTIFICATION is off; when it is on, retrieveAppProperties
	 * opens it.
	 */
	private void handleDateFormatSuccess(String json) {
		DateFormat[] formats = null;
		if (json != null) {
			formats = new Gson().fromJson(json, DateFormat[].class);

		}

		ArrayList<DateFormat> formatList = null;
		if (formats != null) {
			formatList = new ArrayList<DateFormat>();
			for (int i = 0; i < formats.length; i++) {
				formatList.add(formats[i]);
			}
			CommonUtilities.getInstance().saveDatePreference(
					ChannelConnectActivity.getInstance(),
					"DATE_FORMATS", formatList);
		}
		if(!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(),
				"FEATURE_PUSH_NOTIFICATION")){
			movetoHomeFragment();
		}


	}

	/**
	 * Fetches the locale list and stores it for UserId only when the status is SUCCESS and items
	 * exist; in every other case nothing is stored.
	 */
	protected void getLocaleList(final String UserId) {

		AsyncTaskListener localeListListener = new AsyncTaskListener() {

			public void OnTaskStarted() {

			};

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {

							final String localesListJsonString = gson.toJson(mizeResponse.getItems());
							saveUserLocales(UserId,localesListJsonString);
						} else {
							gson.toJson(mizeResponse.getMeta());
						}
					}

				}
			}
		};

		GetLocaleListAsyncTaskPost localeListAsyncTaskPost = new GetLocaleListAsyncTaskPost(
				ChannelConnectActivity.getInstance(), null, localeListListener);
		localeListAsyncTaskPost.executeOnExecutor(
				MizeAsyncTask.THREAD_POOL, new Void[0]);

	}

	private void saveUserLocales(String userId,String localesStr) {
		LocalizationHelper.getInstance().datasource.setUserLocales(userId,localesStr);
	}

	/**
	 * Gson returns null for null or empty input, so getId then throws; callers must pass a real
	 * session JSON object.
	 */
	public String getUserId(String userJson) {
		UserSessionInfo userInfo = new Gson().fromJson(userJson, UserSessionInfo.class);
		return userInfo.getId();
	}

	/**
	 * Replaces the content_frame container through NavigationHandler; exceptions, such as a null
	 * fragment manager when the fragment is detached, are only printed.
	 */
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(R.id.content_frame,fragmentManager,fragmentTransaction,fragment);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new HomeFragment on every call and needs an attached activity to reset the action
	 * bar's navigation mode.
	 */
	public HomeFragment getHomeFragment() {
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		HomeFragment homeFragment = new HomeFragment();
		return homeFragment;
	}

	/**
	 * Shows a non-cancelable spinner and replaces the field without dismissing any dialog that was
	 * shown before.
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(ChannelConnectActivity.getInstance());
		progressDialog.setMessage("Loading Please wait...");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Dismisses only the dialog currently in the field, and only while it is showing, so repeated
	 * calls do nothing.
	 */
	public void closeProgressDialog() {
		if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

		}
	}

	/**
	 * Reads a properties file from the app's assets; a missing file or missing key returns null,
	 * and the stream is closed even if loading fails.
	 */
	private String getURLFromProperties(String propertyFilename, String URLTAG, Context context){
		Properties properties = new Properties();
		try {
			InputStream inputStream = context.getAssets().open(propertyFilename);
			try {
				properties.load(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			// a missing file leaves the property unset
		}
		return properties.getProperty(URLTAG);
	}

	/**
	 * Request code 11111 comes from downloadAppData; resultCode is not checked, so any result from
	 * the loading activity, a cancel included, leads to the home screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  switch(requestCode) {
	    case 11111:
			//Load intent service loader screen
	    	ChannelConnectActivity.getInstance().isLocalLabelsLoaded=true;
			movetoHomeFragment();
			// Before proceeding re-initialize the localization helper  so that the label changes is reflected across the app.
			ChannelConnectActivity.getInstance().getAllCommonLocalizedText();
			break;
		default:
			break;
	  }
	}
}
