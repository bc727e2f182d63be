/*
 * Shows the list of inbox categories a user may open, and hands the chosen one back to the calling
 * screen as an activity result. onCreate applies branding before the layout is inflated, builds a
 * custom action bar, and loads category entries from JSON. Customers get the full list. Other
 * users get only the entries that pass per-category permission checks. A tap on a row calls
 * launchSeletedOptionInSB, which puts the entry's source and name in the result Intent and
 * finishes. The back arrow, the Back key and a row tap all close the screen with the same reverse
 * slide animation.
 */
package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.InboxItemsAdapter;
import com.selvimex.common.AccessContoller;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.syncengine.SyncHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends Activity implements Constants, Access_Control_Key_Constants {
	Typeface typeFace;
	/**
	 * Passed in by the caller as the currently shown category's name and source.
	 */
	private String prevSBName, prevSBSrc;
	/**
	 * sbListAll holds every entry parsed from JSON; sbListAllowed is the subset shown and indexed
	 * by row position, so both must stay in step with the adapter.
	 */
	ArrayList<Map<String, String>> sbListAllowed, sbListAll;
	private ListView sbListView;
	private JSONObject sbNamesJson;
	InboxItemsAdapter adapter;
	public static final String INBOX_COUNT_ATTR = "_InboxCount";
	ResultAttribute[] resultAttr;
	private MyDataBaseHelper mydbhelper;
	public static final int INBOX_REQUESTCODE = 234;
	public ImageView txtActionBar_appicon;
	public TextView txtActionBarTitleView;
	public ImageView txtActionBarImage;
	public Typeface typeface_images;
	public static Button button_login;
	public static TextView text_actionbar_title, text_back_arrow_img;
	public MZBrandingManager brandManager = BrandingFactory
			.getBrandingManager();
	public MZBrandCommon branding = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Get the branding details from brand.properties */
		setAppTheme();
		getActionBar().setHomeButtonEnabled(false);
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left); 
		setContentView(R.layout.inbox_layout);

		// The icon font has to be loaded before createActionBar, because the back-arrow glyph uses
		// it.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		createActionBar();
		prevSBName = getIntent().getStringExtra("CURRENT_SB_NAME");
		prevSBSrc = getIntent().getStringExtra("CURRENT_SB_SRC");
		sbListView = (ListView) findViewById(R.id.inbox_sb_listview);
		UserSessionInfo sessionInfo = CommonUtilities.getInstance()
				.getUserSessionInfo(InboxActivity.this);
		// A session whose business entity type code is "customer" (case-insensitive) skips the
		// permission filter; any missing session, entity or code takes the filtered path.
		if (sessionInfo != null
				&& sessionInfo.getBusinessEntity() != null
				&& sessionInfo.getBusinessEntity().getTypeCode() != null
				&& sessionInfo.getBusinessEntity().getTypeCode()
						.equalsIgnoreCase("customer")) {
			/* Inbox items will not allow any special filter */
			sbListAll = loadAllSBListFromJSON("myitems.json");
			// Both fields point at the same list object, not at a copy.
			sbListAllowed = sbListAll;
		} else {
			/* Inbox items will depend on ACL selection */
			sbListAll = loadAllSBListFromJSON("inboxitems.json");
			sbListAllowed = getAllowedList(sbListAll);
		}
		mydbhelper = new MyDataBaseHelper(InboxActivity.this);
		// If the JSON load or the filter yields null, no adapter or click listener is set and the
		// list stays empty.
		if (sbListAllowed != null) {
			adapter = new InboxItemsAdapter(InboxActivity.this, sbListAllowed,
					mydbhelper, typeFace);
			sbListView.setAdapter(adapter);
			sbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position indexes sbListAllowed directly, which matches the list
					// given to the adapter.
					handleInboxClickForSB(sbListAllowed.get(position));
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AccessControlManager.getInstance().isFeatureIncluded(
				InboxActivity.this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			// Only applied while the feature flag is on; nothing here restores the previous
			// orientation.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // force portrait layout
		}
		// Cleared on every resume, so the flag never stays set while this screen is in front.
		CommonUtilities.getInstance().isFromGlobalInbox = false;
	}

	@Override
	protected void onDestroy() {
		// These static fields are set in createActionBar and cleared here so they do not keep
		// views from a destroyed instance.
		text_actionbar_title = null;
		text_back_arrow_img = null;
		super.onDestroy();
	}

	private void handleInboxClickForSB(Map<String, String> sbMapItem) {
		// Both values come from the map built in loadAllSBListFromJSON, keyed "itemSrc" and
		// "itemName".
		launchSeletedOptionInSB(sbMapItem.get("itemSrc"),
				sbMapItem.get("itemName"));
	}

	/**
	 * Ends this screen with RESULT_OK and returns the entry as SELECTED_INBOX_SRC and
	 * SELECTED_INBOX_NAME extras; the transition override after finish gives the reverse slide.
	 */
	public void launchSeletedOptionInSB(String launchItemSrc, String launchName) {
		Intent data = new Intent();
		data.putExtra("SELECTED_INBOX_SRC", launchItemSrc);
		data.putExtra("SELECTED_INBOX_NAME", launchName);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	/**
	 * Keeps input order and drops entries with no "itemSrc" key or a failed checkACL. Null or
	 * empty input returns null, not an empty list. Example: three entries where only the second
	 * passes gives a one-element list.
	 */
	private ArrayList<Map<String, String>> getAllowedList(
			ArrayList<Map<String, String>> inList) {
		ArrayList<Map<String, String>> allowedList = null;
		if (inList != null && inList.size() > 0) {
			allowedList = new ArrayList<Map<String, String>>();
			for (int in = 0; in < inList.size(); in++) {
				if (inList.get(in).containsKey("itemSrc")
						&& checkACL(inList.get(in).get("itemSrc"))) {
					allowedList.add(inList.get(in));
				}
			}
		}
		return allowedList;
	}

	/**
	 * Maps each known source (matched case-insensitively) to an inbox permission key and asks
	 * ActionsHelper whether it is enabled. Any source not listed here returns false.
	 */
	private boolean checkACL(String itemSrc) {
		boolean isAllowed = false;
		// Registration passes if either the standard or the tech variant of the key is enabled.
		if (itemSrc.equalsIgnoreCase("SB_REGISTRATION")) {
			if (ActionsHelper.getInstance().isInboxEnabled(
					InboxActivity.this, "INBOX-REGN")
					|| ActionsHelper.getInstance().isInboxEnabled(
							InboxActivity.this, "INBOX-REGN-TECH")) {
				isAllowed = true;
			}
		} else if (itemSrc.equalsIgnoreCase("SB_SUPPORT")) {
			isAllowed = ActionsHelper.getInstance().isInboxEnabled(
					InboxActivity.this, "INBOX-PRD_SPRT");
		} else if (itemSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			isAllowed = ActionsHelper.getInstance().isInboxEnabled(
					InboxActivity.this, "INBOX-PARTS_SPRT");
		} else if (itemSrc.equalsIgnoreCase("SB_FORMS")) {
			isAllowed = ActionsHelper.getInstance().isInboxEnabled(
					InboxActivity.this, "INBOX-PDI");
		} else if (itemSrc.equalsIgnoreCase("SB_INSPECTION")) {
			isAllowed = ActionsHelper.getInstance().isInboxEnabled(
					InboxActivity.this, "INBOX-INSP");
		} else if (itemSrc.equalsIgnoreCase("SB_SERVICE_PLAN")) {
			isAllowed = ActionsHelper.getInstance().isInboxEnabled(
					InboxActivity.this, "INBOX-SRVCPLAN");
		} else if (itemSrc.equalsIgnoreCase("SB_PARTS_ORDER")) {
			// For one specific client this source is checked through AccessContoller by its own
			// name instead of an inbox key.
			if (Utils.getInstance().isAClient("Bluestar"))
				isAllowed = AccessContoller.getInstance().checkACL(
						InboxActivity.this, "SB_PARTS_ORDER");
			else
				isAllowed = ActionsHelper.getInstance().isInboxEnabled(
						InboxActivity.this, "INBOX-PRTSODR");
		} else if (itemSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
			// The first key that has client metadata decides the answer; if neither key has
			// metadata, the item is refused.
			if (SyncHandler.getInstance().getSBClientMetaData(
					InboxActivity.this, "INBOX-SO") != null) {
				isAllowed = ActionsHelper.getInstance().isInboxEnabled(
						InboxActivity.this, "INBOX-SO");
			} else if (SyncHandler.getInstance().getSBClientMetaData(
					InboxActivity.this, "INBOX-SO-TECHQUEUE") != null) {
				isAllowed = ActionsHelper.getInstance().isInboxEnabled(
						InboxActivity.this, "INBOX-SO-TECHQUEUE");
			}
		} else if (itemSrc.equalsIgnoreCase("SB_RETURNS")) {
			if (Utils.getInstance().isAClient("Bluestar"))
				isAllowed = AccessContoller.getInstance().checkACL(
						InboxActivity.this, "SB_RETURNS");
			else
				isAllowed = ActionsHelper.getInstance().isInboxEnabled(
						InboxActivity.this, "INBOX-RMA");
		} else if (itemSrc.equalsIgnoreCase("SB_WARRANTY")) {
			// Same pattern as service orders: the primary claims key is used when its metadata
			// exists, otherwise the distributor key, otherwise false.
			if (SyncHandler.getInstance().getSBClientMetaData(
					InboxActivity.this, "INBOX-CLMS") != null) {
				isAllowed = ActionsHelper.getInstance().isInboxEnabled(
						InboxActivity.this, "INBOX-CLMS");
			} else if (SyncHandler.getInstance().getSBClientMetaData(
					InboxActivity.this, "INBOX-DISTRIBUTOR-CLMS") != null) {
				isAllowed = ActionsHelper.getInstance().isInboxEnabled(
						InboxActivity.this, "INBOX-DISTRIBUTOR-CLMS");
			}
		} else if (itemSrc.equalsIgnoreCase("SB_SERVICE_QUOTE")) {
			isAllowed = ActionsHelper.getInstance().isInboxEnabled(
					InboxActivity.this, "INBOX-SOQUOTE");
		}
		return isAllowed;
	}

	/*
	 * Loads all SmartBlox inbox items from json; returns null if none or on parse errors
	 */
	private ArrayList<Map<String, String>> loadAllSBListFromJSON(
			String inboxJSONFileName) {
		String navJson;
		ArrayList<Map<String, String>> retList = new ArrayList<Map<String, String>>();
		Map<String, String> sbMapItem = new HashMap<String, String>();
		try {
			JSONArray sbArrNames = null;
			// When navigation data from the elastic source is available, it takes priority and the
			// file name argument is ignored. That data is read from its "SmartBlox" array instead
			// of "inboxItems".
			if (NavigationMenuHelper.getInstance().isNavDataFromElastic()
					&& NavigationMenuHelper.getInstance().ElasticNavData != null) {
				navJson = NavigationMenuHelper.getInstance().ElasticNavData;
				JSONObject sbNamesJson = new JSONObject(navJson);
				sbArrNames = sbNamesJson.getJSONArray("SmartBlox");
			} else {
				navJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						ChannelConnectActivity.getInstance(),
						inboxJSONFileName);
				JSONObject sbNamesJson = new JSONObject(navJson);
				sbArrNames = sbNamesJson
						.getJSONArray("inboxItems");
			}

			// An empty array returns null. A missing array key or any entry lacking itemName or
			// itemSrc throws JSONException, which also turns the whole result into null.
			if (sbArrNames != null && sbArrNames.length() > 0) {
				for (int in = 0; in < sbArrNames.length(); in++) {
					// A fresh map is needed for each entry; reusing one map would make every list
					// element the same object.
					sbMapItem = new HashMap<String, String>();
					JSONObject sbObject = new JSONObject(sbArrNames.get(in)
							.toString());
					sbMapItem.put("itemName",
							sbObject.getString("itemName"));
					sbMapItem.put("itemSrc",
							sbObject.getString("itemSrc"));
					retList.add(sbMapItem);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return retList;
	}

	/* Branding */

	private void setAppTheme() {
		branding = getMZBranding();
		if (branding != null) {
			try {
				this.setTheme(R.style.BaseActionBarTheme);
				// parseColor throws IllegalArgumentException for malformed strings, which the
				// catch below logs, leaving the theme as set just above.
				int backgroundColor = Color.parseColor(branding.getNavBarColor());
				int textColor = Color.parseColor(branding.getFontColor());
				ColorDrawable d = new ColorDrawable(backgroundColor);
				// With this feature flag on, the branded action bar background and the CXBranding
				// theme are both skipped.
				if(!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
					getActionBar().setBackgroundDrawable(d);
					CXBranding.getInstance().setAppTheme(this,
							R.style.BaseActionBarTheme);
				}
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				Log.e("" + ChannelConnectActivity.class,
						"no valid colors " + e.getMessage());
				e.printStackTrace();
			}
		} else {
			// Reached when getMZBranding returns null, for example when brand.properties is absent
			// from the assets.
			CXBranding.getInstance().setAppTheme(this,
					R.style.BlueActionBarTheme);
		}
	}

	/**
	 * Initialises the branding manager from the brand.properties asset and returns its common
	 * branding object cast to the caller's type. A missing file returns null right away. Other I/O
	 * errors are only printed, and the properties are still requested.
	 */
	public <T extends MZBrandCommon> T getMZBranding() {
		brandManager = BrandingFactory.getBrandingManager();
		AssetManager assetManager = getAssets();
		InputStream brandingPropertyStream = null;
		MZBrandCommon brandingObj = null;
		try {
			brandingPropertyStream = assetManager.open("brand.properties");
			brandManager.init(brandingPropertyStream);
		} catch (FileNotFoundException fe) {
			return (T) brandingObj;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the asset stream is released on both the success and the error
			// paths.
			if (brandingPropertyStream != null) {
				try {
					brandingPropertyStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		brandingObj = (MZBrandCommon) brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
		return (T) brandingObj;
	}

	/**
	 * Replaces the default home, title and up views with an inflated custom layout holding a
	 * localized title and a font-glyph back arrow. The static title and arrow fields are assigned
	 * here and cleared in onDestroy.
	 */
	protected ActionBar createActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customViewActionBar = mInflater.inflate(
				R.layout.profile_actionbar_custom, null);
		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.text_new_reg_actionbar_title);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);
			/* Localize Inbox Title*/
			text_actionbar_title
					.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LABEL_INBOX), getResources().getString(R.string.Inbox)));
		text_back_arrow_img = (TextView) customViewActionBar
				.findViewById(R.id.text_registration_cross2_Image);
		text_back_arrow_img.setText(R.string.arrow_left8);
		text_back_arrow_img.setTypeface(typeFace);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		// The back arrow closes without setting a result, unlike a row tap, which returns
		// RESULT_OK with extras.
		text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);
			}
		});
		return actionBar;
	}

	@Override
	public void setTitle(CharSequence actionBarTitle) {
		getActionBar().setTitle(actionBarTitle);
		if (actionBarTitle != null) {

			// The branded title colour is applied only when branding loaded and the colour string
			// is non-null and non-empty.
			if (null != branding && null != branding.getNavBarTitleColor()
					&& !branding.getNavBarTitleColor().equals("")) {
				txtActionBarTitleView
						.setTextColor(Color.parseColor(branding
								.getNavBarTitleColor()));
			}
			txtActionBarTitleView.setText(actionBarTitle);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Matches the reverse slide used when the screen is closed by a row tap or the back arrow.
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

	}
}
