/*
 * Shared helper singleton for an Android app. It shows alert dialogs and toasts, keeps login,
 * session, locale, date-format and app-property data as strings and booleans in the "USER_PREF"
 * shared preferences, and derives roles, user groups and brands from the stored session JSON. It
 * also builds service and search URLs from bundled property assets and formats or encodes text,
 * times, addresses and phone numbers. saveUserInfo or saveSSOUserInfo must run before the session,
 * role, group and brand lookups, because those parse the JSON stored under "USER_SESSION_INFO".
 * State shared across calls includes the static session and login caches, the single tracked
 * dialog, and public flags held on the one instance.
 */
package com.selvimex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.Role;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.SSOUserSessionInfo;
import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtilities implements Constants {

	/**
	 * Process-wide cache of the parsed session, filled lazily by getUserSessionInfo and
	 * isRoleAvailable from the stored JSON. saveUserInfo and saveSSOUserInfo write only the
	 * preference and do not touch this cache, so it keeps whatever was parsed first.
	 */
	public static UserSessionInfo userSessionInfo = null;
	/**
	 * Together with isLoggedIn, this caches the stored "LOGGEDIN" flag after isLogeedin first
	 * reads it. Once hasLoggedInValue is true, later preference writes or clearUserData do not
	 * change what isLogeedin returns.
	 */
	public static boolean hasLoggedInValue = false;
	public static boolean isLoggedIn = false;
	
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object and its
	 * instance fields act as app-wide state.
	 */
	private static CommonUtilities commonUtilities = new CommonUtilities();
	
	
	// As we needed the list of accessable privileges list in the whole app as
	// illustrated bellow
	public List<String> accessablePrivilegesList;

	// ===========================================================
	// Constructors
	// ===========================================================

	private CommonUtilities() {
	}

	/**
	 * Every caller shares one instance, so fields such as dialog, alertsEnabled, bannerMap and the
	 * flags below are seen by the whole app.
	 */
	public static CommonUtilities getInstance() {
		return commonUtilities;
	}

	/**
	 * To hide soft keyboard from the current focus
	 * 
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// Any failure while looking up the input service or the focus is caught and only printed,
		// so callers never see an exception from this method.
		try {
			// With no focused view there is no window token to hide from, and the call does
			// nothing.
			if(activity!=null && activity.getCurrentFocus() != null){
				if((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE) != null)
					((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * While we are invoking or using for the popup with id i.e for login
	 * 
	 * @param activity
	 * @param id
	 */
	public static void hideSoftKeyboard(Activity activity, int id) {
		// This uses the window token of the view with the given id instead of the current focus.
		// If that view is missing, nothing happens, and a null activity ends in the catch below.
		try {
			if(activity.findViewById(id) != null){
				if((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE) != null)
					((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.findViewById(id).getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Two-button variant that builds the dialog through getAlertDialog and passes both labels and
	 * both listeners. It shows the dialog only when the activity is still running.
	 */
	public void showDialog(Activity context, String alternateMsg, String title,	String stringMsg, String button_ok, String btn2_str, OnClickListener ok_clickListener, OnClickListener btn2_clicklistener) {
		// A message equal to "Please check internet connection", or one containing "There is no
		// Internet Connection" (both ignoring case), is replaced by a short toast with the
		// localised connectivity text, and no dialog is built.
		if ((stringMsg != null && stringMsg.equalsIgnoreCase("Please check internet connection")) || (stringMsg != null && stringMsg.toLowerCase().contains("There is no Internet Connection".toLowerCase())) ) {
			Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),Toast.LENGTH_SHORT).show();
		} else {
			// getAlertDialog also stores the new dialog in the shared dialog field, replacing any
			// reference to an earlier one.
			AlertDialog dialog = getAlertDialog(context, title, stringMsg, alternateMsg, button_ok, btn2_str, ok_clickListener, btn2_clicklistener);
			if(dialog != null) {
				if(!dialog.isShowing()) {
					// Showing a dialog on a finishing activity can fail, so the dialog is shown
					// only while the activity is still alive.
					if(!context.isFinishing()) {
						try {
							dialog.show();
						} catch (Exception ex) {
							// If show still throws, the message falls back to a toast, so the user
							// sees the text either way.
							System.out.println("com.selvimex.CommonUtilities.java exception: "+ex.toString());
							ex.printStackTrace();
							Toast.makeText(context, stringMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * One-button variant: it passes null for the second label and listener, so getAlertDialog adds
	 * no second button.
	 */
	public void showDialog (Activity context, String alternateMsg, String title, String stringMsg ,String button_ok, OnClickListener ok_clickListener ){
		if ((stringMsg != null && stringMsg.equalsIgnoreCase("Please check internet connection")) || (stringMsg != null && stringMsg.toLowerCase().contains("There is no Internet Connection".toLowerCase())) ) {
			Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog dialog = getAlertDialog(context, title, stringMsg, alternateMsg, button_ok, null, ok_clickListener, null);
			if(dialog != null) {
				if(!dialog.isShowing()) {
					if(!context.isFinishing()) {
						try {
							dialog.show();
						} catch (Exception ex) {
							System.out.println("com.selvimex.CommonUtilities.java exception: "+ex.toString());
							ex.printStackTrace();
							Toast.makeText(context, stringMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Dialog used only by showDeviceBlockAlert. That method reuses it while it is non-null and its
	 * button clears it.
	 */
	AlertDialog alertDialog;
	/**
	 * The most recent dialog built by getAlertDialog, the 5-argument showDialog or the map
	 * variant. Button handlers compare against and then clear this field, so only one dialog is
	 * tracked at a time.
	 */
	public AlertDialog dialog;
	/**
	 * Builds, but does not show, a non-cancelable dialog. The title is localised when it reads
	 * "info" and the OK label when it reads "ok". The first button runs the caller's listener, and
	 * a second button is added only for a non-empty label.
	 */
	private AlertDialog getAlertDialog(Activity context, String title, String stringMsg, String alternateMsg, String button_ok, String btn2str, OnClickListener ok_clickListener, final OnClickListener btn2_clicklistner ){
		this.dialog = null;
		if( this.dialog == null){
			this.dialog = (new AlertDialog.Builder(context)).create();
			// Touches outside the dialog and the back key cannot close it, so it closes only
			// through one of its buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		} 
		String strOk,localised_info_label,localised_ok_label;
		
		// When the title is "info" (ignoring case) and a localised info text exists, that text
		// replaces the title, as in the other overloads.
		String strTitle = (title != null && title.equalsIgnoreCase("info") && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null)? localised_info_label = LocalizationCommonMessages.getInstance().getLocalised_info_text() : title;
		dialog.setTitle(strTitle);
		// stringMsg wins. alternateMsg is shown only when stringMsg is null, and an empty
		// stringMsg still counts as present.
		if ( stringMsg != null) 
			dialog.setMessage(stringMsg);
		else 
			dialog.setMessage(alternateMsg);
		// Localised only for the exact label "ok" (ignoring case). For example, "OK" becomes the
		// localised OK text, while "Retry" stays "Retry". A null label stays null.
		strOk = (button_ok != null && button_ok.equalsIgnoreCase("ok") && LocalizationCommonMessages.getInstance().getLocalised_ok() != null) ?  localised_ok_label = LocalizationCommonMessages.getInstance().getLocalised_ok() : button_ok;
		final OnClickListener btnListener = ok_clickListener;
		dialog.setButton(strOk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The caller's listener runs only while the shared dialog field still points to a
				// showing dialog. If another dialog was built since, the check looks at that newer
				// one. The listener receives a null view.
				if ( CommonUtilities.this.dialog != null && CommonUtilities.this.dialog.isShowing() ) {
					if ( btnListener != null ) 
						btnListener.onClick(null);
				}
				// The field is cleared after every click, so a later button press on the same
				// dialog finds null and skips the listener.
				CommonUtilities.this.dialog = null;
			}
		});
		// A null or empty second label means the dialog gets no second button, as the one-button
		// showDialog relies on.
		if (btn2str!=null && !btn2str.isEmpty()){
			dialog.setButton2(btn2str, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ( CommonUtilities.this.dialog != null && CommonUtilities.this.dialog.isShowing() ) {
						if ( btn2_clicklistner != null ){ 
							btn2_clicklistner.onClick(null);
							CommonUtilities.this.dialog.dismiss();
						}
					}
					CommonUtilities.this.dialog = null;
				}
			});
		}
		return dialog;
	}
	
	/*Shows the pop
	 * @param alternateMsg = In case "stringMsg" is NULL, then this message is shown instead of "stringMsg" 
	 * @param title=  Can be INFO or ERROR etc
	 * @param stringMsg = Message code mapped in the properties file
	 * @param button_ok = To check if the title requested is fiven
	 */
	public void showDialog (Activity context, String alternateMsg, String title, String stringMsg, String button_ok) {
		// Unlike the listener variants, this one builds its own dialog inline. Its only button
		// just dismisses the dialog and clears the shared field.
		if( (stringMsg != null && stringMsg.equalsIgnoreCase("Please check internet connection")) || (stringMsg != null &&  stringMsg.toLowerCase().contains("There is no Internet Connection".toLowerCase()))) {
			Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),Toast.LENGTH_SHORT).show();
		} else {
			String localised_info_label;
			// The title becomes the localised info text only when it equals "info" (ignoring case)
			// and that text exists. Any other title is shown unchanged.
			String strTitle = (title != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null)? 
									title.equalsIgnoreCase("info") ? localised_info_label = LocalizationCommonMessages.getInstance().getLocalised_info_text() : title : title;
			String strOk, localised_ok_label;
			// The label is the localised OK text whenever button_ok is non-null and a localised
			// text exists, whatever button_ok says, so "Close" would also show the localised OK.
			// Otherwise the label is the literal "OK".
			strOk = (button_ok != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null) ?  localised_ok_label = LocalizationCommonMessages.getInstance().getLocalised_ok() : "OK";
			dialog = null; 
			if( dialog == null) {
				dialog = (new AlertDialog.Builder(context)).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
			dialog.setTitle(strTitle);
			
			if ( stringMsg != null) 
				dialog.setMessage(stringMsg);
			else 
				dialog.setMessage(alternateMsg);
			
			// Dismissal only happens when the shared field still refers to a showing dialog, and
			// the field is cleared either way.
			dialog.setButton(strOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ( CommonUtilities.this.dialog != null && CommonUtilities.this.dialog.isShowing() ) { 
						CommonUtilities.this.dialog.dismiss();
					}
					CommonUtilities.this.dialog = null;
				}
			});
			
			if(dialog != null) {
				if(!dialog.isShowing()) {
					if(!context.isFinishing()) {
						try {
							dialog.show();
						} catch (Exception ex) {
							System.out.println("com.selvimex.CommonUtilities.java exception: "+ex.toString());
							ex.printStackTrace();
							Toast.makeText(context, stringMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows every message in the map as one dialog, with no check for connectivity text. The title
	 * and OK label follow the same rules as the 5-argument showDialog.
	 */
	public void showDialog (Activity context, String alternateMsg, String title, Map<String, AppMessage> curErrMsgMap, String button_ok, OnClickListener ok_clickListener) {
		String localised_info_label;
		String strTitle = (title != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null)? 
								title.equalsIgnoreCase("info") ? localised_info_label = LocalizationCommonMessages.getInstance().getLocalised_info_text() : title : title;
		String strOk, localised_ok_label;
		strOk = (button_ok != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null) ?  localised_ok_label = LocalizationCommonMessages.getInstance().getLocalised_ok() : "OK";
		final OnClickListener btnListener = ok_clickListener;
		dialog = null;
		if( dialog == null) {
			dialog = (new AlertDialog.Builder(context)).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		dialog.setTitle(strTitle);
		// Each entry contributes its short description followed by a newline. The lines follow the
		// map's own iteration order, so a HashMap from createErrorMsgMap gives no fixed order.
		if (curErrMsgMap != null){ 
			StringBuilder stringMsg = new StringBuilder();
			for (String key : curErrMsgMap.keySet()) {
				stringMsg.append(curErrMsgMap.get(key).getShortDesc()+"\n");
			}
			dialog.setMessage(stringMsg);
		} else 
			dialog.setMessage(alternateMsg);
		dialog.setButton(strOk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This listener runs only if one was given. With a null listener the handler skips
				// the dismiss call and just clears the field.
				if ( CommonUtilities.this.dialog != null && CommonUtilities.this.dialog.isShowing() && btnListener != null) { 
					btnListener.onClick(null);
					CommonUtilities.this.dialog.dismiss();
				}
				CommonUtilities.this.dialog = null;
			}
		});
		if(dialog != null) {
			if(!dialog.isShowing()) {
				if(!context.isFinishing()) {
					try {
						dialog.show();
					} catch (Exception ex) {
						System.out.println("com.selvimex.CommonUtilities.java exception: "+ex.toString());
						ex.printStackTrace();
						// The fallback toast uses alternateMsg, because this variant has no single
						// message string.
						Toast.makeText(context, alternateMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Fetch the query parameters from the targeted url
	 * @param urlString
	 * @return
	 */
	public static Map<String, String> splitQuery(String urlString) {
		// Returns the decoded query parameters in the order they appear, or null on any failure.
		// For the query a=1&b=x%20y the result is {a=1, b=x y}. If a key repeats, the later value
		// replaces the earlier one but keeps the first position.
		Map<String, String> query_pairs = null;
		String query = null;
		try {
			URL url = new URL(urlString);
			query_pairs = new LinkedHashMap<String, String>();
			query = url.getQuery();
			// A URL without a query makes getQuery return null. The split then throws, and the
			// catch turns the whole result into null.
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				// A pair with no '=' gives an index of -1, and substring then throws, so one such
				// pair makes the whole method return null.
				query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			}
		} catch (Exception e){
			 query_pairs = null;
		}
		return query_pairs;
	}
	
	
	/**
	 * Text longer than 30 characters is cut to its first 29 characters plus "...". A 40-character
	 * comment therefore becomes 32 characters, while a 30-character one is returned unchanged. The
	 * argument must not be null.
	 */
	public static String getFormattedCommentData(String originalComment){
		String formattedComment;
		if (originalComment.length()>30){
			formattedComment= originalComment.substring(0, 29)+"...";
		}else{
			formattedComment = originalComment;
		}
		return formattedComment;
		
		
	}
	/**
	 * Fetches the file extension from the selected file name
	 * @param fileName
	 * @return
	 */
	public static String getFileExtension(String fileName) {
		// Returns the text after the last dot, or "" when there is no dot or the only dot is
		// first. For example, "report.pdf" gives "pdf", "a.tar.gz" gives "gz", ".profile" gives
		// "", and "name." gives "".
		return ((fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)? fileName.substring(fileName.lastIndexOf(".") + 1) : "");		 
	}
	/**
	 * Generated the device uid which is used in mobile devices
	 * @param activity
	 * @return
	 */
	public static String getDeviceUID(Activity activity) {
		// Generates an upper-case random UUID the first time and stores it in its own preference
		// file. Later calls return the stored value, and clearUserData does not remove it because
		// it clears only "USER_PREF".
		String deviceUID = null;
		SharedPreferences device_preferences = activity.getSharedPreferences("DEVICE_UID_PREF", Context.MODE_PRIVATE);
		if(device_preferences.getString("DEVICE_UUID", null) == null) {	
			deviceUID = UUID.randomUUID().toString().toUpperCase();
			SharedPreferences.Editor editor = device_preferences.edit();
			editor.putString("DEVICE_UUID", deviceUID);
			editor.commit();
		} else {
			deviceUID = device_preferences.getString("DEVICE_UUID", null);
		}
		return deviceUID;
	}
	/**
	 * Retrieves the url from the given properties file in the assets
	 * @param propertyFilename
	 * @param URLTAG
	 * @param context
	 * @return
	 */
	public static String getURLFromProperties(final String propertyFilename, final String URLTAG, final Context context) {
		// Read errors are swallowed, so a missing asset or a missing key both give null.
		Properties properties = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(propertyFilename);
			properties.load(inputStream);
		} catch (IOException e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return properties.getProperty(URLTAG);
	}
	/**
	 * Converts dp's to pixels
	 * @param dp
	 * @param context
	 * @return
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // One dp is one pixel at 160 dpi. For example, 10 dp at 480 dpi gives 10 × 3 = 30 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	/**
	 * Initialize the required service properties to the service properties manager which is used while making service interactions
	 * @param inputStream
	 * @param context
	 */
	public void loadServiceProperties(InputStream inputStream, Context context) {
		try {
			// Initialisation is handed to the network manager. Any exception is logged and
			// swallowed, so the caller cannot tell whether it succeeded.
			NetworkFactory.getNetworkManager().init(inputStream, context);
		} catch (Exception e) {
			Log.e("" + CommonUtilities.class, "Exception:" + e.toString());
			e.printStackTrace();
		}
	}
	
	public void showKeyboardPopUp(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			// toggleSoftInput flips the current state, so calling this while the keyboard is
			// showing hides it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	    
	}
	
	/**
	 * Every savePreference overload writes to "USER_PREF" with commit, which writes synchronously
	 * before returning. This is the file that getPreference, clearUserData and the session readers
	 * use.
	 */
	public void savePreference(Activity activity, String name, String value) {
		SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public void savePreference(Context context, String name, String value) {
		SharedPreferences user_preferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	/**
	 * The list is stored as Gson JSON text under the given name. getDatePreference reads it back
	 * as DateFormat entries, so the list must hold objects that Gson can map to that type.
	 */
	public void saveDatePreference(Activity activity, String name, ArrayList values) {
		SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(values);
		editor.putString(name, json);
		editor.commit();
	}
	
	public void saveDatePreference(Context activity, String name, ArrayList values) {
		SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(values);
		editor.putString(name, json);
		editor.commit();
	}
	
	public void savePreference(Activity activity, String name, boolean value) {
		SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	public void savePreference(Context context, String name, boolean value) {
		SharedPreferences user_preferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	/**
	 * Returns the stored string, "" when it is missing or when the context or name is null, and
	 * never null.
	 */
	public String getPreference(Context activity, String name) {
		String result = "";
		if(activity !=null && name !=null){
			SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			if(user_preferences!=null){
				// A missing key gives "" rather than null, which is why callers such as
				// getUserSessionInfo and getAppProperties test for empty text.
				result = user_preferences.getString(name, "");
			}
			
			// Fallback defaults apply only when nothing is stored and isLogeedin reports no login.
			if( (result == null || result.isEmpty()) && !isLogeedin(activity)) {
				if(name == "LANG_CODE") result = "eng";
				if(name == "COUNTRY_CODE") result = "USA";
			}
		}
		
		return result;
	}
	
	public boolean isLogeedin( Context activity) {
		// Reads the preference once and caches it. Later calls return the cached value even after
		// saveUserInfo sets "LOGGEDIN" or clearUserData removes it.
		if ( !hasLoggedInValue ) {
			SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			isLoggedIn = user_preferences.getBoolean("LOGGEDIN", false);
			hasLoggedInValue = true;
		}
		
		return isLoggedIn;
	}
	
	public boolean getPreferenceBoolean(Context activity, String name) {
		boolean result = false;
			SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			// A missing key or null name gives false. A null context is not checked and throws
			// here.
			result= user_preferences.getBoolean(name, false);
		
		return result;
	}
	
	/**
	 * Returns a fresh, mutable list of the stored formats, or null when nothing is stored, the
	 * JSON is empty or holds no entries, or parsing fails.
	 */
	public List<DateFormat> getDatePreference(Activity activity, String name) {
		List<DateFormat> returnList = null;
		try {
			SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			String values = user_preferences.getString(name, "");
			Gson gson = new Gson();
			// Gson returns null for the "" that getString gives on a missing key, so that case
			// falls through to a null result without an exception.
			DateFormat[] items = gson.fromJson(values, DateFormat[].class);
			
			if( items != null && items.length > 0 ){
				List<DateFormat> list = Arrays.asList(items);
				returnList = new ArrayList<DateFormat>( list );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnList;
	}
	
	public List<DateFormat> getDatePreference(Context activity, String name) {
		List<DateFormat> returnList = null;
		try {
			SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			String values = user_preferences.getString(name, "");
			Gson gson = new Gson();
			DateFormat[] items = gson.fromJson(values, DateFormat[].class);
			
			if( items != null && items.length > 0 ){
				List<DateFormat> list = Arrays.asList(items);
				returnList = new ArrayList<DateFormat>( list );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return returnList;
	}
	
	/**
	 * Chooses a pattern in three steps. First it looks for a stored DATE_FORMATS entry whose
	 * locale id equals the LOCALE_ID preference and whose name matches dateFormatType, ignoring
	 * case. Next it tries the client property default for Date, DateTime, Decimal or Number. Last
	 * it falls back to "MM-dd-yyyy HH:mm:ss".
	 */
	public SimpleDateFormat getDateFormat(final Activity activity, final String dateFormatType) {
		String localeId = getPreference(activity, "LOCALE_ID");
		String formatValue = null;
		SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		List<DateFormat> dateFormat = getDatePreference(activity, "DATE_FORMATS");
		String tempLocale = null;
		// Both later steps sit inside this check. With no stored formats or a null type, the
		// hard-coded default is returned even when client properties have a default.
		if (dateFormat!=null && dateFormatType!=null){
			List<DateFormat> tempDateFormat = dateFormat;
			ArrayList<DateFormat> tempArrayList = new ArrayList<DateFormat>(tempDateFormat);
			if (tempArrayList!=null && tempArrayList.size()>0 ){
				for (int i=0; i<tempArrayList.size(); i++){
					if(tempArrayList.get(i)!=null){
						tempLocale = tempArrayList.get(i).getLocale().getId()+ "";
						// The locale id is compared as text, because the stored locale id is
						// appended to "" before the comparison. The first matching entry wins and
						// the loop stops.
						if (tempLocale!=null && tempLocale.equals(localeId) && tempArrayList.get(i).getFormatName()!=null && tempArrayList.get(i).getFormatName().equalsIgnoreCase(dateFormatType)){
							formatValue= tempArrayList.get(i).getFormatValue();
							outputFormat = new SimpleDateFormat(formatValue);
							break;
						}
					}
				}
			}
			
			// Client property defaults are consulted only when no stored entry matched and the
			// properties holder has client properties loaded.
			if(formatValue == null && AppPropertiesHolder.getInstance() != null && AppPropertiesHolder.getInstance().getAppProperties() != null && AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null){
				if(dateFormatType != null){
					if(dateFormatType.equalsIgnoreCase("Date")){
						formatValue = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat() != null ? AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateFormat() : null;
					} else if(dateFormatType.equalsIgnoreCase("DateTime")){
						formatValue = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateTimeFormat() != null ? AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDateTimeFormat() : null;
					} else if(dateFormatType.equalsIgnoreCase("Decimal")){
						formatValue = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDecimalFormat() != null ? AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultDecimalFormat() : null;
					} else if(dateFormatType.equalsIgnoreCase("Number")){
						formatValue = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultNumberFormat() != null ? AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultNumberFormat() : null;
					}
				}
				if(formatValue != null){
					outputFormat = new SimpleDateFormat(formatValue);
				}
			}
		
		}
		// A pattern string that SimpleDateFormat rejects throws from the constructor above, and
		// that exception is not caught here.
		return outputFormat;
	}
	
	public SimpleDateFormat getDefaultDateFormat(){
		return new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
	}
	
	public SimpleDateFormat getDefaultDateFormatOfUser(Activity context){
		return DateFormatManager.getDateFormatForLocale(context);
	}
	
	public SimpleDateFormat getDefaultDateTimeFormatOfUser(Activity context){
		return DateFormatManager.getDateTimeFormatForLocale(context);
	}
	
	public SimpleDateFormat getUserSessionDateTimeFormat(Context context){
		// The session, its user preference and its date-time pattern must all be present. The
		// pattern is applied with the device's default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(getUserSessionInfo(context).getUserPreference().getDateTimeFormat(), Locale.getDefault());
		return dateFormat;
	}
	
	/**
	 * Both strings are parsed with the pattern getDateFormat picks for the given type. A null or
	 * empty second date means now. A parse failure is printed and gives false, as does a null or
	 * empty first date.
	 */
	public boolean isDateExpired(Activity activity, String format, String datestr1, String datestr2 ){
		boolean flag = false;
		SimpleDateFormat mSDF = getDateFormat(activity, format);
		
		Date date1, date2;
		
		try {
			if(datestr2 == null || (datestr2 != null && datestr2.isEmpty()) ){
				Date currentDate = new Date();
				date2 = currentDate;
			} else {
				date2 = mSDF.parse(datestr2);
			}
			
			if(datestr1 != null && !datestr1.isEmpty()){
				date1 = mSDF.parse(datestr1);
				// Expired when the first date lies at least one whole day after the second one.
				
				long days = (date1.getTime() - date2.getTime()) / DateUtils.DAY_IN_MILLIS;
				// The day count is truncated toward zero. A first date 2 days later gives 2 and
				// true, while one 23 hours later gives 0 and false.
				if(days > 0 )
					flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * Resets the user data in the shared preference once the user logged out of the system
	 * @param activity
	 */
	public void clearUserData(Activity activity) {
		// Removes every key in "USER_PREF" (session, login flag, locale, app properties, cookie,
		// version code). The static caches userSessionInfo and isLoggedIn keep their values.
		SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		editor.clear();		
		editor.commit();
	}
	
	/**
	 * Stores the logged-in session. The whole object goes in as JSON along with individual keys
	 * read elsewhere, the role names go in memory, and the default brand goes in as two more
	 * preferences. The session must have roles, locale, company with at least one intl entry,
	 * tenant and brands, because each is dereferenced without a null check.
	 */
	public void saveUserInfo(Activity activity, UserSessionInfo info){
		if ( info != null ) {
			
			Gson gson = new Gson();
			String userSessionInfo = gson.toJson(info);
		
			String user = null;
			List<Role> roles = info.getRoles();
			
			//As we needed the list of accessable privileges list in the whole app as illustrated bellow
			List<String> listOfPrivileges = new LinkedList<>();
			// TYPECODE ends up as whichever of the two inspection roles comes last in the list.
			// For example, [InspectionForm_Save, InspectionForm_User_Save] gives "dealer". With
			// neither role present it stays null.
			for (int i = 0; i < roles.size(); i++) {
				listOfPrivileges.add(roles.get(i).getName());
				if(roles.get(i).getName().equals("InspectionForm_User_Save")){
					user="dealer";
				}
				if(roles.get(i).getName().equals("InspectionForm_Save")){
					user="admin";
				}
			}		
			// Only this in-memory list gets the privilege names. It is not persisted, so it is
			// empty after a restart until a save method runs again.
			accessablePrivilegesList = listOfPrivileges;
		    
			
			SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = user_preferences.edit();
			editor.putString("ID", info.getId());
			editor.putString("LOGIN_ID", info.getLoginId());
			editor.putString("LOCALE_ID", info.getLocale().getId());
			// This writes the stored flag. isLogeedin reads it only if it has not already cached a
			// value.
			editor.putBoolean("LOGGEDIN", true);			
			editor.putString("CODE", info.getCompany().getCode());
			// A null TYPECODE is written when neither inspection role is present.
			editor.putString("TYPECODE", user);
			editor.putString("LOGIN_USER", info.getName());
			editor.putString("LOGIN_USER_EMAIL", info.getEmail());
			
			//for getting user organisation name
			editor.putString("USER_LOCATION_NAME", info.getCompany().getIntl().get(0).getName());
			
			editor.putString("LANG_CODE", info.getLocale().getLanguageCode());
			editor.putString("COUNTRY_CODE", info.getLocale().getCountryCode());
			editor.putString("TENANT_ID", (info.getTenant().getId()+"").trim());
			
			editor.putBoolean("ISLOGINWITHSCANNER", false);
			
			//to store user session information in to local DB
			editor.putString("USER_SESSION_INFO", userSessionInfo);
			editor.commit();
			
			//To capture user brand details from user session info and store in user pro. 
			List<UserBrand> userBrnds = info.getUserBrands();
			// Only the first brand whose isDefault is "Y" (ignoring case) is saved, using the name
			// from its first intl entry. Both values go through savePreference into the same file.
			for(UserBrand brand: userBrnds){
				if(brand!=null && brand.getIsDefault()!=null && brand.getIsDefault().equalsIgnoreCase("Y")){
					savePreference(activity,"USER_DEFAULT_BRAND", brand.getIntls()[0].getName());
					savePreference(activity,"USER_DEFAULT_BRAND_CODE",brand.getCode());
					break;
				}
			}
			
			
		}
	}
	
	/**
	 * Prefers the tenant's tenantId and falls back to the business entity's tenantId. It returns
	 * null when there is no session or neither value is present.
	 */
	public Long getTenantId(Context context){
		Long tenantId = null;
		
		if( getUserSessionInfo(context)!= null && getUserSessionInfo(context).getTenant() != null && getUserSessionInfo(context).getTenant().getTenantId() != null )
			tenantId = getUserSessionInfo(context).getTenant().getTenantId();
		else if(getUserSessionInfo(context)!= null && getUserSessionInfo(context).getBusinessEntity() != null && getUserSessionInfo(context).getBusinessEntity().getTenantId() != null  )
			tenantId = getUserSessionInfo(context).getBusinessEntity().getTenantId();
		
		return tenantId;
	}
	
	
	
	/**
	 * @param activity
	 * @return
	 */
	public UserSessionInfo getUserSessionInfo(Context activity){
		// Uses the static cache when set. Otherwise it parses the stored JSON. A missing
		// preference is "", which Gson turns into null, so the cache stays null and the next call
		// tries again.
		if( userSessionInfo  == null ){
			System.out.println("sam userSessionInfo........");
			String result = getPreference(activity, "USER_SESSION_INFO");
			
			if( result != null){
				Gson gson = new Gson();
				// The stored JSON may have been written by saveSSOUserInfo, in which case it is
				// read here through the UserSessionInfo shape.
				userSessionInfo = gson.fromJson(result, UserSessionInfo.class);
				
				return userSessionInfo;
				
			}
		}
		
		
		
		return userSessionInfo;
	}
	
	/**
	 * @param roleString
	 * @param activity
	 * @return
	 */
	public boolean isRoleAvailable(String roleString, Context activity) {

		// Loads the session the same way as getUserSessionInfo. It is true only when a role name
		// equals roleString ignoring case, and false when no session is stored.
		boolean retVal = false;
		
		if( userSessionInfo  == null ) {
			String result = getPreference(activity, "USER_SESSION_INFO");

			if (result != null) {
				Gson gson = new Gson();
				userSessionInfo = gson.fromJson(result, UserSessionInfo.class);
			}
		}
	
		if ( userSessionInfo != null ) {
			List<Role> roleList = userSessionInfo.getRoles();
			for (Role curRole : roleList) {
				// getRoles is iterated directly, so a stored session must have a role list. A role
				// with a null name would throw here.
				if (curRole.getName().equalsIgnoreCase(roleString)) {
					retVal = true;
					break;
				}
			}
		}
		
		return retVal;
	}
	
	//Reads a client property value by its key from the stored app properties
	public String getAppPropertiesValueByUsingKey(Activity activity, String code) {
		String value = null;
		try{
			// Every failure, including no stored app properties, a missing "clientProperties"
			// object or a missing key, is caught and gives null.
			JSONObject clientPropertiesobj= getAppProperties(activity).getJSONObject("clientProperties");
			if(clientPropertiesobj.has(code) && clientPropertiesobj.getString(code)!= null){
				value = clientPropertiesobj.getString(code);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Parses the JSON stored under "app_properties". Nothing stored, or text that is not valid
	 * JSON, gives null.
	 */
	public JSONObject getAppProperties(Activity activity) {
		String result = getPreference(activity, "app_properties");
		JSONObject appProperties = null;
		if(result!=null && !result.isEmpty()){
			try {
				appProperties = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return appProperties;
	}
	
	
	
	/**
	 * saveSSOUserInfo()
	 *
	 * @param activity
	 * @param info
	 *            Stores the SSO user's session information in the shared preferences
	 */
	public void saveSSOUserInfo(Activity activity, SSOUserSessionInfo info) {
		// Same stored keys as saveUserInfo, plus an admin flag. This variant does not save the
		// default brand preferences.
		if (info != null) {

			Gson gson = new Gson();
			String userSessionInfo = gson.toJson(info);

			String user = null;
			List<Role> roles = info.getRoles();

			// As we needed the list of accessable privileges list in the
			// whole app as illustrated bellow
			List<String> listOfPrivileges = new LinkedList<>();
			// Unlike saveUserInfo, the first InspectionForm role decides TYPECODE.
			// accessablePrivilegesList holds all the roles.
			for (int i = 0; i < roles.size(); i++) {
				listOfPrivileges.add(roles.get(i).getName());
				if (user == null && roles.get(i).getName().equals("InspectionForm_User_Save")) {
					user = "dealer";
				}
				if (user == null && roles.get(i).getName().equals("InspectionForm_Save")) {
					user = "admin";
				}
			}
			accessablePrivilegesList = listOfPrivileges;

			SharedPreferences user_preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = user_preferences.edit();
			
			//Flags whether the SSO account has the Trimble IStore activation admin role
			for(int count=0;count<info.getRoles().size();count++)
			{
				// The flag ends as "Y" if any role has this exact name and "N" otherwise. With an
				// empty role list the key is not written at all and any earlier value remains.
				if(info.getRoles().get(count).getName().equals("TrimbleIStoreActivation_Admin"))
				{
					editor.putString("IS_TRIMBLE_ADMIN", "Y");
					break;
				}
				else
				{
					editor.putString("IS_TRIMBLE_ADMIN", "N");
				}
			}
			editor.putString("ID", info.getId());
			editor.putString("LOGIN_ID", info.getLoginId());
			editor.putString("LOCALE_ID", info.getLocale().getId());
			editor.putBoolean("LOGGEDIN", true);
			editor.putString("CODE", info.getCompany().getCode());
			editor.putString("TYPECODE", user);
			editor.putString("LOGIN_USER", info.getName());
			editor.putString("LOGIN_USER_EMAIL", info.getEmail());

			// for getting user organisation name
			editor.putString("USER_LOCATION_NAME", info.getCompany().getIntl().get(0).getName());

			editor.putString("LANG_CODE", info.getLocale().getLanguageCode());
			editor.putString("COUNTRY_CODE", info.getLocale().getCountryCode());
			editor.putString("TENANT_ID", (info.getTenant().getId() + "").trim());

			editor.putBoolean("ISLOGINWITHSCANNER", false);

			// to store user session information in to local DB
			editor.putString("USER_SESSION_INFO", userSessionInfo);
			editor.commit();

		}
	}

	/**
	 * Reads the stored JSON on every call and caches nothing. An empty preference gives null.
	 */
	public SSOUserSessionInfo getSSOUserSessionInfo(Activity activity) {
		SSOUserSessionInfo userSessionInfo = null;
		String result = getPreference(activity, "USER_SESSION_INFO");
		if( result != null){
			Gson gson = new Gson();
			userSessionInfo = gson.fromJson(result, SSOUserSessionInfo.class); 
		}
		return userSessionInfo;
	}

	public void supportOptionsMenu(Activity context) {
		try {
			// Uses reflection to set the private static sHasPermanentMenuKey field of
			// ViewConfiguration to false, so the configuration reports no hardware menu key.
			ViewConfiguration config = ViewConfiguration.get(context);
			// If the field does not exist on the running platform, the exception is caught and
			// printed and nothing changes.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Check for the internet availability
	 * @param activity
	 * @return
	 */
	public boolean isInternetAvailable(Context activity) {
		// True as soon as any network reported by getAllNetworkInfo is in the CONNECTED state. It
		// is false when there is no connectivity service or no connected network.
		ConnectivityManager connectivity = (ConnectivityManager) 
			activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
		  NetworkInfo[] info = connectivity.getAllNetworkInfo();
		  if (info != null)
		    for (int i = 0; i < info.length; i++)
		      if (info[i].getState() == NetworkInfo.State.CONNECTED)
		      {
		        return true;
		      }
		 
		}
		return false;
	}
		
	/**
	 * 
	 * @param activity
	 * @param title
	 * @return
	 */
	public AlertDialog getDialog(Activity activity, String title){
		// Returns an unshown dialog with only a title and a "Cancel" button that dismisses it. The
		// caller adds content and calls show.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(title);		
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		
		AlertDialog dialog = dialogBuilder.create();
		return dialog;
	} 
	
	
	/**
	 * getSupportedJson()
	 *
	 * @param json
	 *            Method to check for incompatible characters and replace them with whitespace
	 * @return String
	 */
	public String getSupportedJson(String json) {
		// Every character above 0xA0 and below 0xFF is replaced with a space. 0xA0 and 0xFF
		// themselves, and anything beyond 0xFF, are kept.
		char ch;
		for (int i = 0; i < json.length(); i++) {
			ch = json.charAt(i);
			// The replace changes all copies of the character at once, so a later copy is already
			// a space when the loop reaches it.
			if ((ch > 0xa0) && (ch < 0xff)) {
				json = json.replace(ch,' ');
			}
		}
		return json;
	}
	/**
	 * getEncodedJson()
	 *
	 * @param _json
	 *            Method to return the json string with characters between 0xA0 and 0xFF URL encoded.
	 * @return String
	 */	
	public String getEncodedJson(final String _json) {
		// Uses the same character range as getSupportedJson but URL-encodes each character as
		// UTF-8 instead of blanking it. For example, 'é' becomes "%C3%A9".
		String json = _json;
		char ch;
		for (int i = 0; i < json.length(); i++) {
			ch = json.charAt(i);
			if ((ch > 0xa0) && (ch < 0xff)) {
				try {
					// The inserted escape is plain ASCII, so the loop, which keeps walking the
					// lengthened string, never re-encodes it.
					json = json.replace(ch + "", URLEncoder.encode(ch + "", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}
	
	/**
	 * 
	 * @param camera_file_name
	 * @return
	 */
	public String getEncodedFileName(final String camera_file_name) {
		String file_name = camera_file_name;
		try {
			// Uses form encoding, so a space becomes "+" and "/" becomes "%2F". On any failure the
			// name is returned unchanged.
			file_name = URLEncoder.encode(camera_file_name, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return file_name;
	}
	
	/**
	 * This method is for replacing special characters to URL Encoded
	 * @param file_name
	 * @return
	 */
	public String getEncodedSchematicsFileName(final String file_name) {
		// Encodes '%' first as "%25", and then characters above 0xA0 or in 0x21–0x2E other than
		// '&', never touching '%' again. For example, "a#b.pdf" becomes "a%23b.pdf".
		String file_name_to_return = file_name;
		char ch;
		String charArray = null;
		// Encoding '%' before the loop lets the loop skip '%' (0x25), so the escapes it inserts
		// are not encoded a second time.
		if(file_name.contains("%")) {
			 try {
				 file_name_to_return = file_name_to_return.replace("%", URLEncoder.encode("%", "UTF-8"));
			 } catch (UnsupportedEncodingException e) {
				 e.printStackTrace();
			 }
		}
		
		// A space (0x20) is below the range and stays as it is. Each character in the range is
		// replaced everywhere in the name at once.
		for(int i = 0; i < file_name_to_return.length(); i++) {
			ch = file_name_to_return.charAt(i);
			if(charArray != null) {
				
				for(int j=0; j< charArray.length(); j++){  
					char chStored = charArray.charAt(j);
					if(ch!=chStored) {
						// charArray collects characters already encoded. A character is encoded
						// here only when it differs from a stored one.
						if((ch > 0xa0 || (ch > 0x20 && ch < 0x2F && ch != 0x26 )) && ch != 0x25) {
							try {
								charArray = charArray + ch;
								file_name_to_return = file_name_to_return.replace(ch+"", URLEncoder.encode(ch+"", "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				// The first character in the range found starts the record of encoded characters.
				if((ch > 0xa0 || (ch > 0x20 && ch < 0x2F && ch != 0x26 )) && ch != 0x25) {
					try {
						charArray = ch+"";
						file_name_to_return = file_name_to_return.replace(ch+"", URLEncoder.encode(ch+"", "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file_name_to_return;
	}
	
	/**
	 * getEncodedURL(String _URL)
	 * 
	 * @param _URL
	 * @return
	 */
	public String getEncodedURL(final String _URL) {
		String m_URL = _URL;
		try {
			// Form-encodes the whole string, so ':' and '/' are escaped too. If encoding fails the
			// input is returned unchanged.
			m_URL = URLEncoder.encode(_URL, "UTF-8");
		} catch (Exception ex) {
		}
		return m_URL;
	}
	
	public String getJsonFromLoaddedAssets(Context activity , String assetFileName){
			String jsonformat = "";
			if(assetFileName!=null && !assetFileName.equals("")){
		        try {
		            // The asset is read in one read call into a buffer sized by available() and
		            // decoded as UTF-8. A null or empty name, or any error, gives "".
		            InputStream is = activity.getAssets().open(assetFileName);
		            int size = is.available();	            
		            byte[] buffer = new byte[size];	            
		            is.read(buffer);	            
		            is.close();	           
		            jsonformat = new String(buffer, "UTF-8");
		            
		        } catch (Exception e) {
		            e.printStackTrace();
		           
		        }
			}
			return jsonformat;
		}
	
		public JSONObject getJsonObject(String jsonString){
			JSONObject jsonobject = null;
			try{
			// Invalid or null input is printed and gives null, which getHitsObj checks for.
			jsonobject = new JSONObject(jsonString);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return jsonobject;
		}
		
		public Properties getServiceProperties(Context activity , String serviceFileName){
			Properties serviceProperties = new Properties();
			if(serviceFileName!=null && !serviceFileName.equals("")){
				try {					
					// Only assets at the root of the assets folder are found. A name not listed
					// there gives an empty Properties rather than null.
					if(Arrays.asList(activity.getResources().getAssets().list("")).contains(serviceFileName)){
						 InputStream is= activity.getAssets().open(serviceFileName);
						 try {
					        serviceProperties.load(is);
						 } finally {
							 is.close();
						 }
				        }
					
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while listing or loading gives null, unlike a missing file, which
					// gives an empty object.
					serviceProperties = null;
				}
			}
			return serviceProperties;
		}
		
		public String getPropertyValueFromProperties(Context activity , String serviceFileName, String property_key){
			String popertyValue="";
			Properties properties = CommonUtilities.getInstance().getServiceProperties(activity, serviceFileName);
			if(properties!=null){
				// A missing key or unreadable file gives "", never null.
				popertyValue = properties.getProperty(property_key,"") ;
			}
			return popertyValue;
		}
		
		/**
		 * The selected instance's base URL, when set, always wins over the asset value.
		 */
		public String getBaseURL(Context activity){
	    	//Base url comes from the baseurl.properties asset unless an instance is selected
			return (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() != null) ? CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() : getServiceProperties(activity,"baseurl.properties").getProperty("base.url");
		}
		
		/**
		 * The value is read from the asset on every call, with no caching.
		 */
		public String getTenantCode(Context activity){
	    	//Tenant code comes from the baseurl.properties asset
			return getServiceProperties(activity, "baseurl.properties").getProperty("tenantCode");
		}
		
		/**
		 * The Activity and Context overloads do the same thing.
		 */
		public String getBaseInstance(Activity activity){
	    	//Base instance comes from the baseurl.properties asset unless an instance is selected
			return (CXCloudSelectedInstance.getInstance().getSelectedInstanceName() != null) ? CXCloudSelectedInstance.getInstance().getSelectedInstanceName() :  getServiceProperties(activity, "baseurl.properties").getProperty("base_instance");
		}
		
		public String getBaseInstance(Context activity){
	    	//Base instance comes from the baseurl.properties asset unless an instance is selected
			return (CXCloudSelectedInstance.getInstance().getSelectedInstanceName() != null) ? CXCloudSelectedInstance.getInstance().getSelectedInstanceName() :  getServiceProperties(activity, "baseurl.properties").getProperty("base_instance");
		}
		
		public void viewDirectionsInNative(String sourcceAddress, String destinationAddress, Activity activity){
	    	// Builds a maps web URL with URI-encoded, trimmed start and end addresses and starts
	    	// an ACTION_VIEW intent. Both addresses must be non-null.
	    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	    	Uri.parse("http://maps.google.com/maps?saddr="+Uri.encode(sourcceAddress.trim())+"&daddr="+Uri.encode(destinationAddress.trim())));
	    	activity.startActivity(intent);
	    }
		
		public String getAppCookie(Activity activity) {
			String cookie = "";
			SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			if(prefs!=null){
				cookie = prefs.getString("app_cookie", "");
				String temp_cookie = "Cookie: ";
				// A stored value such as "Cookie: a=b" is returned as "a=b". Values without that
				// prefix are returned as they are, and a missing key gives "".
				if(cookie.startsWith(temp_cookie)){
					cookie = cookie.substring(temp_cookie.length());
				}
			}
			return cookie;
		}
		
		
		/**
		 * Set by isAlertsEnabled and kept across calls. When a later call finds no enableAlerts
		 * value, the earlier one still decides the result.
		 */
		public String alertsEnabled = null;
		
		/**
		 * True only when the client property enableAlerts reads "yes" (ignoring case). Bad JSON
		 * gives false.
		 */
		public boolean isAlertsEnabled(Activity context) {
			boolean result = false;
			try {
				JSONObject jsonObject = CommonUtilities.getInstance().getAppProperties(context);
				if (jsonObject != null) {
					Gson gson = new Gson();
					AppProperties	appProperties = gson.fromJson(jsonObject.toString(), AppProperties.class);
					if (appProperties != null
							&& appProperties.getClientProperties() != null
							&& appProperties.getClientProperties()
									.getEnableAlerts() != null) {
						// Only a non-null value overwrites the shared field, which is why an
						// earlier result can carry over.
						alertsEnabled = appProperties.getClientProperties()
								.getEnableAlerts();
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return result;
			}
			// Any text other than "yes", such as "Y" or "true", counts as disabled.
			if (alertsEnabled != null && alertsEnabled.equalsIgnoreCase("yes"))
				result = true;

			return result;
		}
		
		public AppProperties getAppPropertiesObject(Activity context) {
			AppProperties appProperties = null;
			try {
				JSONObject jsonObject = CommonUtilities.getInstance().getAppProperties(context);
				if (jsonObject != null) {
					Gson gson = new Gson();
					appProperties = gson.fromJson(jsonObject.toString(), AppProperties.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appProperties;
		}
		
		
		public boolean isAlertsAutoDelete(Activity context) {
			// This local shadows the shared field, so unlike isAlertsEnabled no value carries over
			// between calls.
			String alertsEnabled = null;
			boolean result = false;
			try {
				JSONObject jsonObject = CommonUtilities.getInstance().getAppProperties(context);
				if (jsonObject != null) {
					Gson gson = new Gson();
					AppProperties appProperties = gson.fromJson(jsonObject.toString(), AppProperties.class);
					if (appProperties != null
							&& appProperties.getClientProperties() != null
							&& appProperties.getClientProperties()
									.getAlertAutoDelete() != null) {
						alertsEnabled = appProperties.getClientProperties().getAlertAutoDelete();
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return result;
			}
			if (alertsEnabled != null && alertsEnabled.equalsIgnoreCase("yes"))
				result = true;

			return result;
		}
		
		/**
		 * Returns false for a null activity, missing properties, bad JSON, or any value other than
		 * "yes".
		 */
		public boolean isEnableShareInActivity(Activity context){
			boolean flag = false;
			if(context!=null){
				try {
					JSONObject jsonObject = CommonUtilities.getInstance().getAppProperties(context);
					if (jsonObject != null) {
						Gson gson = new Gson();
						AppProperties appProperties = gson.fromJson(jsonObject.toString(), AppProperties.class);
						if (appProperties != null
								&& appProperties.getClientProperties() != null
								&& appProperties.getClientProperties().getEnableShareInActivity() != null
								&& appProperties.getClientProperties().getEnableShareInActivity().equalsIgnoreCase("yes")) {
									flag = true;
						}
					}
				}catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}
		
		
		/**
		 * 
		 * @param activity
		 * @param alternateMsg
		 * @param title
		 * @param stringMsg
		 * @param button_ok
		 */
		public void showDeviceBlockAlert (Activity activity, String alternateMsg, String title, String stringMsg ,String button_ok  ) {
			// Reuses the earlier dialog while it is still referenced, resetting its title, message
			// and button each time. It shows immediately, with no isFinishing check.
			if (alertDialog == null)
				alertDialog= (new AlertDialog.Builder(activity)).create();
			alertDialog.setTitle(title);
			
			if ( stringMsg != null) 
				alertDialog.setMessage(stringMsg);
			else 
				alertDialog.setMessage(alternateMsg);
			String strOk;
			strOk = button_ok;
			alertDialog.setButton(strOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing the field makes the next call build a new dialog.
					alertDialog.dismiss();
					alertDialog = null;
				}
			});
			alertDialog.show();
			
			if ( !alertDialog.isShowing() )
				alertDialog.show();
		}
		
		/**
		 * @param context
		 *
		 */
		public void saveAppVersionCode(Context context) {

			SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			try {
				// Stores the manifest version code. A lookup failure stores 0, and any exception
				// while saving is swallowed.
				int versionCode = getVersionCodeFromManifest(context);
				prefs.edit().putInt("APP_VERSION_CODE", versionCode).commit();
			} catch (Exception e) {
			}
		}
		
		public int getAppVersionCode(Context context) {
			int value = 0;
			SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			// 0 means no code was ever saved, or it was cleared by clearUserData.
			value = prefs.getInt("APP_VERSION_CODE",0);
			return value;
		}
		
		public void saveIntenalNameForApp(Context context, String ineternalName){
			SharedPreferences user_preferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			try {
				SharedPreferences.Editor editor = user_preferences.edit();
				editor.putString("USE_NAME_INTERNALLY", ineternalName);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public String getIntenalNameForApp(Context context){
			String appName = null;
			SharedPreferences user_preferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			appName = user_preferences.getString("USE_NAME_INTERNALLY", "");
			return appName;
		}
		
		
		/**
		 *  split with quoted string using pattern 
		 * @param mSearckKey
		 * @return
		 */
		public String[] getSearchKeyTokensArray(String mSearckKey){
			List<String> list = new ArrayList<String>();
			// Each token is either a double-quoted phrase, with its quotes kept, or a run of
			// non-space characters. For example, red "big car" x gives [red, "big car", x].
			Matcher matcher = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(mSearckKey);
			while (matcher.find())
				list.add(matcher.group(1));
			
			String[] splitted = new String[list.size()];
			
			for(int i=0; i< list.size(); i++){
				splitted[i] = list.get(i);
			}
			return splitted;
		}
		
		/**
		 * Matches brandName against each brand's first intl name, ignoring case. With no break,
		 * the last matching brand's code wins, and no match gives null.
		 */
		public String getBrandCode(String brandName, Activity activity){
			UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(activity);
			List <UserBrand> brandsList=userSessionInfo.getUserBrands();
			String selecctedBrandCode = null;
			for(int i=0;i<brandsList.size();i++){
				// Brands with no intl entries are skipped rather than indexed.
				if( brandsList.get(i).getIntls()!=null && brandsList.get(i).getIntls().length != 0 &&  brandName.equalsIgnoreCase(brandsList.get(i).getIntls()[0].getName())){
					selecctedBrandCode=brandsList.get(i).getCode();
				}	
			}	
			return selecctedBrandCode;
		}
		
		/**
		 * The last brand marked "Y" wins, and null is returned when none is marked.
		 */
		public UserBrand getDefaultUserBrand(Activity activity){
			UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(activity);
			List <UserBrand> brandsList=userSessionInfo.getUserBrands();
			UserBrand defaultUserBrand = null;
			for(int i=0;i<brandsList.size();i++){
				if( brandsList.get(i) != null && brandsList.get(i).getIsDefault() != null && brandsList.get(i).getIsDefault().equalsIgnoreCase("Y") ){
					defaultUserBrand = brandsList.get(i);
				}	
			}	
			return defaultUserBrand;
		}
		
		/**
		 * Returns the first brand whose code equals brandCode ignoring case. It returns null when
		 * brandCode is null or nothing matches.
		 */
		public UserBrand getUserBrand(Activity activity, String brandCode){
			UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(activity);
			List <UserBrand> brandsList=userSessionInfo.getUserBrands();
			UserBrand userBrand = null;
			for(int i=0;i<brandsList.size();i++){
				if( brandCode !=null && brandsList.get(i) != null && brandsList.get(i).getCode().equalsIgnoreCase( brandCode ) ){
					userBrand = brandsList.get(i);
					break;
				}	
			}	
			return userBrand;
		}
		
		
		
		/**
		 * Returns the index of the first brand with that code. A missing code also returns 0, so 0
		 * alone does not show that the first brand matched.
		 */
		public Integer getPositionOfUserBrand(Activity activity, String brandCode){
			UserSessionInfo userSessionInfo=CommonUtilities.getInstance().getUserSessionInfo(activity);
			List <UserBrand> brandsList=userSessionInfo.getUserBrands();
			int pos = 0;
			for(int i=0;i<brandsList.size();i++){
				if( brandCode !=null && brandsList.get(i) != null && brandsList.get(i).getCode().equalsIgnoreCase( brandCode ) ){
					pos = i;
					break;
				}	
			}	
			return pos;
		}
		
		
		
		/**
		 * Returns the short description of the first message whose field key matches ignoring
		 * case, or "" when none does. The list must not be null.
		 */
		public String getShortDescriptionMesg(List<AppMessage> appMessages,String feildKey)
		{
			String shortDescMesg ="";
			for (Iterator appMesagaeIterator = appMessages.listIterator(); appMesagaeIterator != null && appMesagaeIterator.hasNext();) 
			{
				AppMessage appMessage = (AppMessage) appMesagaeIterator.next();
				if(appMessage !=null && appMessage.getFieldKey() != null &&  appMessage.getFieldKey().equalsIgnoreCase(feildKey) )
				{	
					shortDescMesg = appMessage.getShortDesc() ;
					break;
				}
			}
			return shortDescMesg;
		}
		/**
		 * Removes only the first message with a matching field key through the iterator, so the
		 * list must be modifiable. It returns true if one was removed.
		 */
		public boolean removeAndUpdateSelectedFeildKeyFromServerSideValidation(List<AppMessage> appMessages,String feildKey)
		{
			boolean removed = false;
			if(appMessages!=null)
			{
				for (Iterator appMesagaeIterator = appMessages.listIterator(); appMesagaeIterator != null &&  appMesagaeIterator.hasNext();) 
				{
					AppMessage appMessage = (AppMessage) appMesagaeIterator.next();
					if(appMessage !=null && appMessage.getFieldKey() != null && appMessage.getFieldKey().equalsIgnoreCase(feildKey))
					{	
						appMesagaeIterator.remove();
						removed = true;
						break;
					}
				}
			}
			return removed;
		
		}
		
		/**
		 * Collects the field key of each non-null message in list order, including null keys and
		 * duplicates. A null list gives null.
		 */
		public ArrayList getListOfappMessagesfieldKeys(List<AppMessage> appMessages){
			ArrayList<String> fieldKeysList = null;
			if(appMessages!=null)
			{
				fieldKeysList = new ArrayList<String>();
				for (Iterator appMesagaeIterator = appMessages.listIterator(); appMesagaeIterator != null &&  appMesagaeIterator.hasNext();) 
				{
					AppMessage appMessage = (AppMessage) appMesagaeIterator.next();
					if(appMessage !=null)
					{	
						fieldKeysList.add(appMessage.getFieldKey());
					}
				}
			}
			return fieldKeysList;
		}
		
		/**
		 * The limits are in pixels and pixels per second: a fling counts only if it moves more
		 * than 70 px sideways, stays within 250 px vertically and is faster than 150 px/s.
		 */
		private int SWIPE_MIN_DISTANCE = 70;
		private int SWIPE_MAX_OFF_PATH = 250;
		private int SWIPE_THRESHOLD_VELOCITY = 150;
		
		public void handleSwipeOnFragment(final Activity mzActivity, final View fragmentView, final View leftArrow, final View rightArrow) {
			final GestureDetector gesture= new GestureDetector(mzActivity, new GestureDetector.SimpleOnGestureListener() {
				@Override
		        public boolean onDown(MotionEvent e) {
		            // Returning true from onDown lets the detector keep the gesture, so that
		            // onFling is delivered.
		            return true;
		        }

		        @Override
		        public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
		            try {
		                // A fling that drifts more than 250 px vertically is treated as a scroll,
		                // not a swipe.
		                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
		                    return false;
		                }
		                // right to left swipe
		                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		                {
		                	// A right-to-left fling, for example from x=300 to x=200 (100 px),
		                	// presses the right arrow. The reverse direction presses the left
		                	// arrow.
		                	rightArrow.performClick();
		                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		                	leftArrow.performClick();
		                }
		            } catch (Exception e) {
			             // nothing
			        }
		            // The arrow click is the only effect. The parent's return value is passed
		            // through.
		            return super.onFling(e1, e2, velocityX, velocityY);
		        }
		    });
			   
			    fragmentView.setOnTouchListener(new OnTouchListener() {
			    
			    @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            gesture.onTouchEvent(event);
		            // Returning true means this view consumes every touch it receives, and every
		            // one of them goes to the detector.
		            return true;
		        }
			});
		}
		
		public String getCouchDBSupportedName(String strName) {
			String couchDBName = null;
			if(strName!=null && !strName.isEmpty()){
				// Keeps only ASCII letters and digits and lowercases them. For example, "My
				// Shop-1" gives "myshop1". Null or empty input gives null, and input with no
				// letters or digits gives "".
				String alphaNumericStr = strName.replaceAll("[^A-Za-z0-9]", "");
				couchDBName = alphaNumericStr.toLowerCase();
			}
			return couchDBName;
		}
		
		
		
		
		/**
		 * @param in
		 * @return
		 */
		public String readStream(InputStream in) {
			BufferedReader reader = null;
			StringBuffer response = new StringBuffer();
			try {
				reader = new BufferedReader(new InputStreamReader(in));
				String line = "";
				// Lines are joined with no separator, so "a\nb" is returned as "ab". Decoding uses
				// the platform default charset, and a read error returns what was read so far.
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return response.toString();
		}
	
	//common function for the elastic queries to convert the map object to a query string
		public StringBuilder addElasticQueryParameters(final Map<String, String> queryParametersMap){
			// Builds "key:value" terms joined by "%20AND%20". Spaces become %20 and double quotes
			// %22. For example, {status=open, type=a b} gives "status:open%20AND%20type:a%20b".
			StringBuilder queryParameters = new StringBuilder("");
			int postition =1;
			int sizeOfMap = queryParametersMap.size();
			for (Map.Entry<String, String> entry : queryParametersMap.entrySet() ) {
				if (entry != null && entry.getKey() != null && entry.getValue() != null ) {					
					// Both key and value are trimmed before encoding, so inner spaces become %20
					// and the outer ones are dropped.
					String key = (entry.getKey().trim().replaceAll(" ", "%20") + ":" + entry.getValue().trim().replaceAll(" ", "%20"));
					key=key.replaceAll("\"", "%22");
					
					// The separator is left off only for the entry in the last map position.
					if (postition != sizeOfMap) {
						key += "%20AND%20";
					}
								
					queryParameters.append(key);
				}
				postition++;
			}	
			return queryParameters;
		}
	
		
		
		//common function for the elastic queries to convert the map object to a query string
		public StringBuilder addElasticQueryParameters(final Map<String, String> queryParametersMap, int size){
			StringBuilder queryParameters = new StringBuilder("");
			int postition =1;
			int sizeOfMap = queryParametersMap.size();
			for (Map.Entry<String, String> entry : queryParametersMap.entrySet() ) {
				if (entry != null && entry.getKey() != null && entry.getValue() != null ) {					
					String key = (entry.getKey().trim().replaceAll(" ", "%20") + ":" + entry.getValue().trim().replaceAll(" ", "%20"));
					key=key.replaceAll("\"", "%22");
					
					if (postition != sizeOfMap) {
						key += "%20AND%20";
					}
								
					queryParameters.append(key);
				}
				postition++;
			}	
			// Same query as the one-argument version, followed by "&size=" and the size. For
			// example, size 20 adds "&size=20".
			queryParameters.append("&size=" + size);
			return queryParameters;
		}
		
		public String getUserOrganizationType(Activity activity){
			String organizationType=null;
			try{
	    			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);
	    			
					if (userSessionInfo != null && userSessionInfo.getCompany() != null
							&& userSessionInfo.getCompany().getTypeCode() != null) {						
							// "admin" only when the company type code is "company" (ignoring
							// case). Every other case, including errors, gives null.
							if (userSessionInfo.getCompany().getTypeCode().equalsIgnoreCase("company"))
								organizationType = "admin";
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			return organizationType;
		}
		
					
			/**
			 * Parses the response, takes the "hits" object and then its inner "hits" array, and
			 * maps each entry to Hits with Gson. A null or empty array, a missing key or invalid
			 * JSON gives null.
			 */
			public ArrayList<Hits> getHitsObj(String strElasticJson){
				if (strElasticJson != null) {
					try {
						JSONObject cxCloudConfigHitsJson =  CommonUtilities.getInstance().getJsonObject(strElasticJson);
						if (cxCloudConfigHitsJson != null) {
							// JSONObject.get throws JSONException for a missing key, which the
							// catch below turns into null.
							JSONObject cxCloudConfigHitsJsonObj = (JSONObject) cxCloudConfigHitsJson.get("hits");
							JSONArray cxCloudHitsJsonArray = null;
							if (cxCloudConfigHitsJsonObj != null) {
								cxCloudHitsJsonArray = (JSONArray) cxCloudConfigHitsJsonObj.get("hits");
								if (cxCloudHitsJsonArray != null && cxCloudHitsJsonArray.length() > 0) {
									if (cxCloudHitsJsonArray.getJSONObject(0) != null) {
										Gson gson = new Gson();
										ArrayList<Hits> list = new ArrayList<Hits>();
										for(int i=0;i<cxCloudHitsJsonArray.length();i++){
											Hits hitsObj = gson.fromJson(cxCloudHitsJsonArray.getJSONObject(i).toString(), Hits.class);	
											list.add(hitsObj);
										}
										// The list keeps the order of the array.
										return list;										
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				}
				return null;
			}
			public boolean isMyServiceRunning(Activity activity,Class<?> serviceClass) {
				ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				// Compares the given class name with each running service's component class name.
				// It is true on the first match.
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					if (serviceClass.getName().equals(service.service.getClassName())) {
						return true;
					}
				}
				return false;
			}			
					
			public String getGroupName(Context context){
				String dealerRoleStr = "Claim_User_Save";
				String adminRoleStr = "Claim_Save";
				String customerRoleStr = "Claim_Customer_Save";
				String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";
				// Starts as "customer", and each later role check overrides the earlier one. The
				// order of precedence is company (Claim_Save) over technician over dealer over
				// customer. A user with both Claim_User_Save and Claim_Save gives "company".
				String userGroupType = "customer";
				
				// Each check goes through isRoleAvailable, which ignores case and loads the stored
				// session if it is not cached.
				if(CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, context))
					userGroupType = "customer";
				if(CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, context))
					userGroupType = "dealer";
				if(CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, context))
					userGroupType = "technician";
				if(CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, context))
					userGroupType = "company";
				
				return userGroupType;
			}
		
			public String getGroupName(Context context , String sbName){
				String dealerRoleStr = "Claim_User_Save";
				String adminRoleStr = "Claim_Save";
				String customerRoleStr = "Claim_Customer_Save";
				String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";
				String userGroupType = "customer";
				String salesRepRoleStr="";
				
				if(sbName!=null && !sbName.isEmpty()){
					// Only these role strings change per name. An unknown or empty name keeps the
					// claim roles, and the technician role is the same for every name.
					switch (sbName) {
					case "SERVICE_ORDER":;
						dealerRoleStr = "ServiceOrder_User_Save";
						adminRoleStr = "ServiceOrder_Save";
						customerRoleStr = "ServiceOrder_Customer_Save";	
						break;
						case "SERVICE_QUOTE":
							dealerRoleStr = "ServiceQuote_User_Save";
							adminRoleStr = "ServiceQuote_Save";
							customerRoleStr = "ServiceQuote_Customer_Save";	
							break;	
						case "SB_WARRANTY":
							dealerRoleStr = "Claim_User_Save";
							adminRoleStr = "Claim_Save";
							customerRoleStr = "Claim_Customer_Save";
							break;
						case "SB_REGISTRATION":
							dealerRoleStr = "ProductRegistration_User_Save";
							adminRoleStr = "ProductRegistration_Save";
							customerRoleStr = "ProductRegistration_Customer_Save";
							break;
						case "SB_INSPECTION":
							dealerRoleStr = "InspectionForm_User_Save";
							adminRoleStr = "InspectionForm_Save";
							customerRoleStr = "InspectionForm_Customer_Save";
							salesRepRoleStr="SalesRep_View";
							break;
						default:
							break;
					}
				}
				
				if(CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, context))
					userGroupType = "customer";
				if(CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, context))
					userGroupType = "dealer";
				 if(CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, context))
				   userGroupType = "technician";
				if(CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, context))
					userGroupType = "company";
				// For SB_INSPECTION a user with SalesRep_View becomes "sales Rep" whatever the
				// other roles are. For other names the empty role string matches only a role with
				// an empty name.
				if(CommonUtilities.getInstance().isRoleAvailable(salesRepRoleStr, context))
					userGroupType = "sales Rep";
				
				return userGroupType;
			}
		/**
		 * Both start as "" rather than null and are only changed through the setters below.
		 */
		private String locationJobType = "",locationJobCode = "";
		
		public String getLocationJobType() {
			return locationJobType;
		}

		public void setLocationJobType(String jobType) {
			this.locationJobType = jobType;
		}

		public String getLocationJobCode() {
			return locationJobCode;
		}
		
		public void setLocationJobCode(String jobCode) {
			this.locationJobCode = jobCode;
		}
		
		/**
		 * Plain public flags on the shared instance. Nothing in this class reads them.
		 */
		public boolean isFromCalendar = false; 
		 
		public boolean IS_SCANNED_SSO = false;
		
		public boolean isFromQRCodeLogin = false;
		
		public boolean isRedirectedFromSB = false;
		
		public boolean hideProgressBar = false;
		
		public boolean isFromGlobalInbox = false;
		
		public boolean isPartner360 = false;

		
		public int getVersionCodeFromManifest(Context context) {
			// 0 is returned when the package cannot be found.
			int versionCode = 0;
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if(packageInfo != null) {
					versionCode = packageInfo.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}
		
		public String getVersionNameFromManifest(Context context) {
			String versionName = null;
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if(packageInfo != null) {
					versionName = packageInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionName;
		}
		//To check the editability of field Based on user type and status code	
		public boolean isFieldEditable(Context context,JSONObject jsonObjectCodeAndStatus,String CurrentState,String recordId ) {
			boolean isEditable = false;
			try {
					// JSONObject.get throws when "editableFor" is missing, and the catch below
					// returns false.
					if(jsonObjectCodeAndStatus.get("editableFor")!= null){
						JSONArray editableJsonArray = jsonObjectCodeAndStatus
								.getJSONArray("editableFor");
						if (editableJsonArray != null
								&& editableJsonArray.length() > 0) {
							for (int count = 0; count < editableJsonArray.length(); count++) {
								JSONObject editableJsonArrayJSONObject = editableJsonArray
										.getJSONObject(count);
								// Compares each entry's "user" with the group from the no-name
								// getGroupName, ignoring case. This decides which roles can edit.
								if (editableJsonArrayJSONObject.get("user") != null && CommonUtilities
										.getInstance().getGroupName(context).equalsIgnoreCase(editableJsonArrayJSONObject.get("user").toString())) {
									if (editableJsonArrayJSONObject.get("statusCodes") != null) {
										JSONArray jsonStatusArray = editableJsonArrayJSONObject.getJSONArray("statusCodes");
										// Each entry of statusCodes is compared whole with the
										// status, ignoring case.
										if (ActionsHelper.containsStatus(jsonStatusArray, CurrentState))
											isEditable = true;
										// The loop ends at the first entry for this user that has
										// statusCodes, whether or not the status matched, so later
										// entries for the same user are never checked.
										break;
									}									
								}
							}
						}
					}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			return isEditable;
		}
		//To check field visibility
		public boolean isFieldVisible(Context context,String screenDataJson,String SBName,String screenName, String labelCode){
			boolean isVisible = false;		
			try {
				// Looks in screenDataJson under SBName and then the screenName array for an entry
				// whose labelCode equals labelCode ignoring case. Invalid JSON or a missing key is
				// caught and gives false.
				JSONObject jsonObjectScreenData = new JSONObject(screenDataJson);
				if (jsonObjectScreenData != null
						&& jsonObjectScreenData.getString(SBName) != null) {
					JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString(SBName));
					if (jsonObjectSBReg != null
							&& jsonObjectSBReg.getJSONArray(screenName) != null) {
						JSONArray jsonArrayPrdInfo = jsonObjectSBReg
								.getJSONArray(screenName);
						if (jsonArrayPrdInfo != null) {
							for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
								JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo
										.getJSONObject(count);
								if(jsonObjectCodeAndStatus!=null){
									if (jsonObjectCodeAndStatus.get("labelCode") != null ) {
										String strLabelCode =jsonObjectCodeAndStatus.get("labelCode").toString();
										// Returns on the first match. Reaching the end of the
										// array without a match returns false.
										if (labelCode!=null && strLabelCode != null  && labelCode.equalsIgnoreCase(strLabelCode))
											return true;
									}
								}
							}
						}
				
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		return isVisible;
		
		}
		
		/**
		 * Shows only the first app message that has both a code and a short description, through
		 * the 5-argument showDialog with the "Info" title. It does nothing if no message
		 * qualifies.
		 */
		public void showFailureDialog(MizeResponse mizeResponse, Activity context) {
				if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
					for (int msgIndex = 0; msgIndex < mizeResponse.getMeta().getAppMessages().size(); msgIndex++) {
						if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getCode() != null
								&& mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc() != null) {
							String blockMsg = mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc();
							// The "Info" title is swapped for the localised info text, and because
							// "OK" is non-null the button gets the localised OK text when one
							// exists.
							CommonUtilities.getInstance().showDialog(context, null, "Info", blockMsg, "OK");
							return;
						}
					}
				}
		}
		public void showFailureDialog(MizeResponse mizeResponse, Activity context, OnClickListener listener) {
			// Unlike the two-argument version, this one does not check mizeResponse or its meta
			// for null. A listener, when given, runs when the OK button is pressed.
			if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
				for (int msgIndex = 0; msgIndex < mizeResponse.getMeta().getAppMessages().size(); msgIndex++) {
					if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getCode() != null
							&& mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc() != null) {
						String blockMsg = mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc();
						if(listener!=null)
							CommonUtilities.getInstance().showDialog(context, null, "Info", blockMsg, "OK", listener);
						else
							CommonUtilities.getInstance().showDialog(context, null, "Info", blockMsg, "OK");
						return;
					}
				}
			}
		}
		
		/**
		 * Returns the same message that showFailureDialog would show, or null when none has both a
		 * code and a short description.
		 */
		public String getErrorMsgs(MizeResponse mizeResponse) {
				if(mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
					for (int msgIndex = 0; msgIndex < mizeResponse.getMeta().getAppMessages().size(); msgIndex++) {
						if (mizeResponse.getMeta().getAppMessages().get(msgIndex).getCode() != null
								&& mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc() != null) {
							String blockMsg = mizeResponse.getMeta().getAppMessages().get(msgIndex).getShortDesc();
							return blockMsg;
						}
					}
				}
				return null;
		}
		
		// Builds a map of the app messages keyed by their trimmed field keys
		public Map<String, AppMessage> createErrorMsgMap(List<AppMessage> appMessagesList) {
			Map<String, AppMessage> errorMsgMap = null;
			if (appMessagesList != null) {
				errorMsgMap = new HashMap<String, AppMessage>();
				for (AppMessage appMessage : appMessagesList) {
					// Messages with a null or empty field key are skipped. Keys are trimmed, so "
					// name" and "name" collide and the later message wins.
					if (appMessage.getFieldKey() != null && !appMessage.getFieldKey().isEmpty())
						errorMsgMap.put(appMessage.getFieldKey().trim(), appMessage);
				}
			}
			return errorMsgMap;
		}
		
		public ClientMeta clientMeta[];
		
		/**
		 * The array is returned as it is stored, not copied.
		 */
		public ClientMeta[] getClientMeta() {
			return clientMeta;
		}

		public void setClientMeta(ClientMeta[] clientMeta) {
			this.clientMeta = clientMeta;
		}
		
		//Map holds the "isNew" flags per label code
		Map<String, Boolean> bannerMap = new HashMap<String, Boolean>();

		public Map<String, Boolean> getBannerMap() {
			return bannerMap;
		}

		public void setBannerMap(Map<String, Boolean> bannerMap) {
			this.bannerMap = bannerMap;
		}
		
		public boolean isNewSmartBlock(Context context, String labelCode) {
			boolean result = false;
			if (labelCode != null) {
				Map<String, Boolean> newTagMap = CommonUtilities.getInstance().getBannerMap();
				// A missing label or a null label code gives false.
				if (newTagMap != null && newTagMap.containsKey(labelCode))
					result = newTagMap.get(labelCode);
			}
			return result;
		}
		
		public boolean isPhoneNumber(String phnValue){
			boolean flag = false;
			String onlyNumberRegex = "[0-9]+";
			// Accepts 7 to 10 characters, all ASCII digits. For example, "9876543" is accepted,
			// but "12345" and "+919876543210" are not.
			if(phnValue!=null && !phnValue.trim().isEmpty() && phnValue.length()>6 && phnValue.length()<11 && phnValue.matches(onlyNumberRegex)){
				flag = true;
			}
			return flag;
		}
		
		public static boolean isNumeric(String str)
		{
		  // After trimming, an optional minus followed by digits. For example, " -12 " is numeric,
		  // while "1.5", "" and null are not.
		  return str != null && !str.trim().isEmpty() ? str.trim().matches("-?\\d+(\\d+)?") : false; 
		}
		
		public String getTimeFromSecs(long seconds) {
			int sec = (int) seconds;
			int min = (sec / 60) % 60 ;
			int hours = (sec / 60) / 60 ;
			int secs = sec % 60 ;

			
			// For example, 3725 s gives hours 1, min 2 and secs 5, so "01 h 2 min 5 sec". 125 s
			// gives "02 min 5 sec". Zero or negative gives "0". Only the hour part in the first
			// case, and the minute part in the second, are padded to two digits.
			return seconds <= 0  ? "0" : hours == 0 ? ( getMinutesFromSeconds(seconds) + " min " + secs + " sec" ) : ( getHoursFromSeconds(seconds)  +" h " + min + " min " + secs + " sec");
		}
		
		public String getDisplayTimeFromSec(final Long totalTime) {
			final int seconds = totalTime.intValue();
			final int hours = seconds / 3600;
			final int minutes = (seconds % 3600) / 60;
			new DecimalFormat("00");

			// For example, 3600 s gives "1 h 00 min", 5400 s gives "1 h 30 min" and 1800 s gives
			// "00 h 30 min". Seconds are dropped and the hours are not zero-padded.
			return (hours == 1 && minutes == 0) ? hours + " h 00 min" : (hours >= 1) ? (minutes == 0 ? hours + " h 00 min" : hours + " h " + minutes + " min") : "00 h " + minutes + " min";
		}
		
		/**
		 * Whole hours, zero-padded to at least two digits. 3725 s gives "01".
		 */
		public String getHoursFromSeconds(final Long totalTime) {
			final int seconds = totalTime.intValue();
			final int hours = seconds / 3600;
			DecimalFormat formatter = new DecimalFormat("00");

			return formatter.format(hours);
		}
		
		public String getMinutesFromSeconds(final Long totalTime) {
			final int seconds = totalTime.intValue();
			final int minutes = (seconds % 3600) / 60;
			DecimalFormat formatter = new DecimalFormat("00");

			return formatter.format(minutes);
		}
		
		public String getMeridianTimeAsString(final String selectedTime) {
			String stringedTime = null;
			if(selectedTime != null)
				try {
					// Converts 24-hour "HH:mm:ss" text to 12-hour "hh:mm a". For example,
					// "14:05:00" gives "02:05 PM", with the marker text taken from the default
					// locale. Null or unparsable input gives null.
					SimpleDateFormat nonMeridianFormat = new SimpleDateFormat("HH:mm:ss");
					Date dateObj = nonMeridianFormat.parse(selectedTime);
					stringedTime = (new SimpleDateFormat("hh:mm a")).format(dateObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return stringedTime;
		}
		
		public String getNonMeridianTimeAsString(String selectedTime) {
			String stringedTime = null;
			try {
				SimpleDateFormat nonMeridianFormat = new SimpleDateFormat("HH:mm:ss");
				SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
				// The reverse of getMeridianTimeAsString. "02:05 PM" gives "14:05:00", and
				// unparsable input gives null.
				Date date = parseFormat.parse(selectedTime);
				stringedTime = nonMeridianFormat.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return stringedTime;
		}
		
		public static HashMap<String, String> getDateTimeIndividually(Activity context, String existingDate) {

			HashMap<String, String> resultMap = null;
			System.out.println(" existingDate: " + existingDate);
			if (existingDate != null && !existingDate.trim().isEmpty()) {
				try {
					// The input must match the user's DateTime pattern from getDateFormat.
					// Otherwise the parse throws and the result is null.
					SimpleDateFormat userBasedDateFormat = CommonUtilities.getInstance().getDateFormat(context, "DateTime");
					Date date = userBasedDateFormat.parse(existingDate);
					String userBasedDateTimeStr = userBasedDateFormat.format(date);
						
					// The date is re-formatted as "MM-dd-yyyy HH:mm:ss", so the result always uses
					// that layout whatever the user's pattern.
					SimpleDateFormat defaultDateFormat = CommonUtilities.getInstance().getDefaultDateFormat();
					String defaultDateAsString = defaultDateFormat.format(date);						

					// Splitting at the first space gives "dt" as MM-dd-yyyy and "tm" as HH:mm:ss.
					String onlyDate = defaultDateAsString.substring(0,defaultDateAsString.indexOf(" "));
					String onlyTime = defaultDateAsString.substring(defaultDateAsString.indexOf(" ") + 1);

					resultMap = new HashMap<String, String>();
					resultMap.put("dt", onlyDate);
					resultMap.put("tm", onlyTime);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return resultMap;
		}	

		
		public boolean validEmail(String str_newEmail) {
			Pattern pattern;
			Matcher matcher;
			String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
					+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(str_newEmail);
			return matcher.matches();
		}
		
		public String updatedMobileNumber(String inPhone) {
		    // Input that is already 13 characters and starts with "+91" is returned unchanged.
		    // Anything else gets "+91" in front, so "9876543210" becomes "+919876543210".
		    String outPhone = inPhone;

		    // Must be 13 characters, starting with '+91'
		    if (!((inPhone.length() == 13) && (inPhone.startsWith("+91")))) {
		        // Attempt to correct phone number
		        if (inPhone.length() ==  10) {                   // 0123456789
		        	outPhone = "+91" + inPhone;
		        } else {
		        	outPhone = "+91" + inPhone;
		        }
		    }
		    return outPhone;
		}
		
		public boolean isSignatureAttached(List<EntityAttachment> attachments) {
			
			if( attachments !=null && attachments.size() > 0 ){
				for( EntityAttachment entityAttachment: attachments ){
					// True on the first attachment of type "CustomerSignature" (ignoring case). A
					// null or empty list gives false.
					if( entityAttachment !=null && entityAttachment.getType() !=null && entityAttachment.getType().equalsIgnoreCase("CustomerSignature")){
						return true;
					}
				}
			}
			return false;
		}
		
		
		public String getEntityAddressAsString(EntityAddress tempEntityAddress) {
			String address;
			StringBuilder stringBuilder = new StringBuilder();
			// Builds lines in this order: address lines, "city," "state," zip, country, email and
			// phones. It skips each null or empty part and returns "" for a null address.
			if (tempEntityAddress != null) {
				stringBuilder.append((tempEntityAddress.getAddress1() != null && !tempEntityAddress.getAddress1().isEmpty()) ? tempEntityAddress.getAddress1() + "\n" : "");
				stringBuilder.append((tempEntityAddress.getAddress2() != null && !tempEntityAddress.getAddress2().isEmpty()) ? tempEntityAddress.getAddress2() + "\n" : "");
				stringBuilder.append((tempEntityAddress.getAddress3() != null && !tempEntityAddress.getAddress3().isEmpty()) ? tempEntityAddress.getAddress3() + "\n" : "");				
				// City and state end with a comma and no newline, so they share one line with the
				// zip.
				stringBuilder.append((tempEntityAddress.getCity() != null && !tempEntityAddress.getCity().isEmpty()) ? tempEntityAddress.getCity() + "," : "");
				if (tempEntityAddress.getState() != null) {
					stringBuilder.append((tempEntityAddress.getState().getName() != null && !tempEntityAddress.getState().getName().isEmpty()) ? tempEntityAddress.getState().getName() +  "," : "");
				}
				stringBuilder.append((tempEntityAddress.getZip() != null && !tempEntityAddress.getZip().isEmpty()) ? tempEntityAddress.getZip() + "\n" : "");				
				if (tempEntityAddress.getCountry() != null) {
					stringBuilder.append((tempEntityAddress.getCountry().getName() != null && !tempEntityAddress.getCountry().getName().isEmpty()) ? tempEntityAddress.getCountry().getName() + "\n" : "");
				}
				stringBuilder.append((tempEntityAddress.getEmail() != null && !tempEntityAddress.getEmail().isEmpty()) ? tempEntityAddress.getEmail() + "\n" : "");
				if (tempEntityAddress.getAddressPhones() != null && tempEntityAddress.getAddressPhones().size() > 0) {					
					String tempPhoneValue = "";
					for (int i = 0; i < tempEntityAddress.getAddressPhones().size(); i++) {
						EntityAddressPhone tempEntityAddressPhone = tempEntityAddress.getAddressPhones().get(i);

						// Each phone becomes "type : value", plus " X ext" when there is an
						// extension, and then a newline. For example, Work, 555, ext 12 gives
						// "Work : 555 X 12".
						tempPhoneValue = (i == 0) ? (tempEntityAddressPhone.getPhoneType() != null && !tempEntityAddressPhone.getPhoneType().isEmpty()) ? tempEntityAddressPhone.getPhoneType() + " : " : "" : tempPhoneValue + ((tempEntityAddressPhone.getPhoneType() != null && !tempEntityAddressPhone.getPhoneType().isEmpty()) ? tempEntityAddressPhone.getPhoneType() + " : " : "");
						tempPhoneValue = tempPhoneValue + ((tempEntityAddressPhone.getPhoneValue() != null && !tempEntityAddressPhone.getPhoneValue().isEmpty()) ? tempEntityAddressPhone.getPhoneValue() : "");
						tempPhoneValue = tempPhoneValue	+ ((tempEntityAddressPhone.getPhoneExt() != null && !tempEntityAddressPhone.getPhoneExt().isEmpty()) ?	" X " + tempEntityAddressPhone.getPhoneExt() + "\n" : "\n");

					}
					// The phone block gets one more newline, so the text ends with a blank line
					// after the phones.
					stringBuilder.append((!tempPhoneValue.isEmpty()) ? tempPhoneValue + "\n" : "");
				}
			}
			address = stringBuilder.toString();
			return address;
		}
		
		/**
		 * @param object
		 * @param keyOrValueToRemove
		 * @return
		 * @throws JSONException
		 * //Method for removing key value pairs matching the given key or value
		 */

		public Object removeObjectFromJson(Object object, String keyOrValueToRemove) throws JSONException {
			if (object instanceof JSONArray) {
				final JSONArray array = (JSONArray) object;
				for (int i = 0; i < array.length(); i++) {
					removeObjectFromJson(array.get(i), keyOrValueToRemove);
				}
			} else if (object instanceof JSONObject) {
				final JSONObject json = (JSONObject) object;
				// Works on a snapshot of the key names, so removing keys while looping does not
				// disturb the loop. It changes the object in place and returns the same object.
				final JSONArray names = json.names();
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						final String key = names.getString(i);
						// A key equal to the target ignoring case, or a value equal to the target
						// string, removes the whole pair. For example, removing "tmp" from
						// {"a":{"tmp":1},"b":"tmp"} gives {"a":{}}.
						if(key.equalsIgnoreCase(keyOrValueToRemove)){
							json.remove(key);
						} else if((json.opt(key) != null) && json.opt(key).equals(keyOrValueToRemove)) {
							json.remove(key);
						} else {
							removeObjectFromJson(json.get(key), keyOrValueToRemove);
						}
					}
				}
			}
			return object;
		}
		
		
		public Object removeObjectFromJson(Object object, List<String> keysOrValuesToRemove) throws JSONException {
			if (object instanceof JSONArray) {
				final JSONArray array = (JSONArray) object;
				for (int i = 0; i < array.length(); i++) {
					removeObjectFromJson(array.get(i), keysOrValuesToRemove);
				}
			} else if (object instanceof JSONObject) {
				final JSONObject json = (JSONObject) object;
				final JSONArray names = json.names();
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						final String key = names.getString(i);
						// Here the key match is exact and case-sensitive, unlike the single-string
						// version.
						if(keysOrValuesToRemove.contains(key)){
							json.remove(key);
						} else if(json.opt(key) != null && keysOrValuesToRemove.contains(json.opt(key))) {
							json.remove(key);
						} else {
							removeObjectFromJson(json.get(key), keysOrValuesToRemove);
						}
					}
				}
			}
			return object;
		}
		
		
		/**
		 * @param object
		 * @param keyToRemove
		 * @param containsValue
		 * @return
		 * @throws JSONException
		 * //Method for removing key value pairs based on the contains value check
		 */

		public Object removeObjectFromJson(Object object, String keyToRemove, String containsValue) throws JSONException {
			if (object instanceof JSONArray) {
				final JSONArray array = (JSONArray) object;
				for (int i = 0; i < array.length(); i++) {
					removeObjectFromJson(array.get(i), keyToRemove, containsValue);
				}
			} else if (object instanceof JSONObject) {
				final JSONObject json = (JSONObject) object;
				final JSONArray names = json.names();
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						final String key = names.getString(i);
						if(key.equalsIgnoreCase(keyToRemove) && json.opt(key) != null && json.opt(key).toString().contains(containsValue)){
							json.remove(key);
						} else {
							removeObjectFromJson(json.get(key), keyToRemove, containsValue);
						}
					}
				}
			}
			return object;
		}
		
		
		public String getInboxElasticUrl(final Activity activity, final String sbName) {
			Properties SUPPORT_META_PROPERTIES = new Properties();
			InputStream urlInputStream;
			String inboxElasticURL;
			String ELASTIC_INBOX_SERVICE_URL = null;
			try {
				urlInputStream = activity.getAssets().open("elastic_meta_urls.properties");
				SUPPORT_META_PROPERTIES.load(urlInputStream);

				String ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
				ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
				String ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
				String ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

				// The URL is the asset's base URL followed by the inbox template with its
				// placeholders filled in. A missing property throws NullPointerException, which
				// the IOException catch does not handle.
				inboxElasticURL = ELASTIC_BASE_URL.trim()	+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, activity, sbName).trim();

				urlInputStream.close();
			} catch (IOException exception) {
				// If the properties asset cannot be read, this fixed base URL and inbox template are
				// used instead.
				String ELASTIC_BASE_URL = "https://elastic.example:9243/";
				ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
				inboxElasticURL = ELASTIC_BASE_URL.trim()+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, activity, sbName).trim();
			}
			return inboxElasticURL;
		}
	
		private String updateElasticInboxUrl(String inURL, Activity activity, String sbName) {
			String inIC;
			// Requires a stored session with a tenant. The tenant id is appended to "", so a
			// missing id becomes the text "null".
			String tenantId = getInstance().getUserSessionInfo(activity).getTenant().getTenantId() + "";
			String installationCode = getInstallationCode(activity);
			// Replaces %IC%, %TID% and %SBN% with the installation code, the tenant id and sbName.
			// For example, code "ccdev", tenant 42 and SB_WARRANTY give
			// "...installationCode:ccdev%20AND%20tenantId:42%20AND%20sbName:SB_WARRANTY".
			inIC = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", sbName);
			return inIC;
		}
		
		public String getInstallationCode(final Context activityInstance) {
			String outStr = getInstance().getPropertyValueFromProperties(activityInstance,"baseurl.properties", "installation_code");
			
			try{
				// A selected instance's installation code overrides the asset value. Any failure
				// here keeps the asset value read above.
				if (CXCloudSelectedInstance.getInstance().getSelectedInstallationCode() != null) 
					outStr = CXCloudSelectedInstance.getInstance().getSelectedInstallationCode();
				else 
					outStr = getInstance().getPropertyValueFromProperties(activityInstance, "baseurl.properties", "installation_code");
			}catch(Exception ex){}
			
			// Short names are expanded: "dev" becomes "ccdev" and "test" becomes "cctest",
			// ignoring case and surrounding spaces. Other values are returned unchanged.
			if (outStr.trim().equalsIgnoreCase("dev"))
				outStr = "ccdev";
			else if (outStr.trim().equalsIgnoreCase("test"))
				outStr = "cctest";
			return outStr;
		}
		/**
		 * 
		 * @param activity
		 * @param textView
		 * @param type
		 * @param email
		 * email , phone and address for particular tenant will be handled with this method
		 */
		public void handleCommonAppIntents(final Activity activity, final TextView textView,final String type , final String email){
			if(email != null && !email.isEmpty() ) {
				// The whole text becomes one clickable span. Nothing happens for a null or empty
				// value, and the text view is left as it was.
				SpannableString snstr = new SpannableString(email );
				ClickableSpan Span = new ClickableSpan() {
					
					  @Override
					  public void onClick(View tv) {
						  try{
							  // For "email", an ACTION_SEND chooser is opened with the value as
							  // recipient. For "phone", the dialer is opened with a tel: URI and
							  // no call is placed. For "address", a map is opened. Other types do
							  // nothing when clicked.
							  if(type.equalsIgnoreCase("email")){
								  Intent intent=new Intent(Intent.ACTION_SEND);
								  String[] recipients={email};
							      intent.setType("plain/text");
							      intent.putExtra(Intent.EXTRA_EMAIL,recipients);
							      activity.startActivity(Intent.createChooser(intent, ""));
							  }
							  else if(type.equalsIgnoreCase("phone")){
								  Intent callIntent = new Intent(Intent.ACTION_DIAL);
								  callIntent.setData(Uri.parse("tel:"+email));
								  activity.startActivity(callIntent);
							  }else if(type.equalsIgnoreCase("address")){
								  try {
									    // The address is URI-encoded into a geo: query and sent to
									    // one maps package.
									    Uri mIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(email));
									    Intent mapIntent = new Intent(Intent.ACTION_VIEW, mIntentUri);
									    mapIntent.setPackage("com.google.android.apps.maps");
									    activity.startActivity(mapIntent);
									} catch (ActivityNotFoundException ex) {
									    // If that package is not installed, the same address opens
									    // as a maps web URL in the browser instead.
									    Intent your_browser_intent = new Intent(Intent.ACTION_VIEW,
									            Uri.parse("http://maps.google.com/maps?"+Uri.encode(email)));
									    activity.startActivity(your_browser_intent);
									}
							  }
						  }catch(Exception e){
							 e.printStackTrace();
						  }
					  }
					 @Override
					 public void updateDrawState(TextPaint ds) {
						 super.updateDrawState(ds);
						 ds.setColor(Color.BLUE);
						 ds.setUnderlineText(true);
						 // Links are blue and underlined, except addresses, which are blue with no
						 // underline.
						 if(type.equalsIgnoreCase("address")){
						 ds.setUnderlineText(false);
						 }
					  }
				};
				// The span covers the full text, from 0 to its length.
				snstr.setSpan(Span, 0, snstr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(snstr);
				// Without LinkMovementMethod the text view would not pass taps to the
				// ClickableSpan, and onClick would never run.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
							
			}
		}

}
