/*
 * Customizes the shared channel activity for this app: it applies branding colors to the action
 * bar and title, chooses which home, login or organization fragment to show, routes back presses
 * by which tagged fragment is visible, and asks a search service whether an app update exists. The
 * static instance is stored in onCreate before super.onCreate, so code the parent runs during
 * creation can already reach it through getInstance. The isUpdateSelected flag links the update
 * flow to fragment choice: the update and re-login dialogs set it and log out, and the next
 * getHomeFragment or getLoginFragment call returns the organization fragment once and clears it.
 * Branding comes from the parent's branding object and from a config JSON cached in shared
 * preferences; when the cached JSON exists it is applied after the branding object and overrides
 * its colors.
 */
package com.selvimex.kubota;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.channelconnect.fragment.CustomHomeFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.domain.cxcloudconfig.UpdateAppDetails;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.kubota.fragment.CXCloudLoginFragment;
import com.selvimex.kubota.fragment.OrganizationFragment;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class CxCloudActivity extends ChannelConnectActivity {

	/**
	 * Most recently created instance; getInstance returns null until the first onCreate has run.
	 */
	private static CxCloudActivity activityinstance;
	public boolean isDemoOrgSelected = false;
	/**
	 * Set to true by the Logout and Update Now buttons just before logging out, and cleared by
	 * whichever of getHomeFragment or getLoginFragment runs next.
	 */
	boolean isUpdateSelected = false;
	
	/*********************************************************************************************************************************************
	 * Method : onCreate
	 * Description : On create state of activity
	 **********************************************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that getInstance already returns this activity while
		// the parent's creation code runs.
		activityinstance = this;
		super.onCreate(savedInstanceState);
	}
	
	/*********************************************************************************************************************************************
	 * Method : getInstance
	 * Description : To get CxCloudActivity Instance.
	 **********************************************************************************************************************************************/
	public static CxCloudActivity getInstance()
	{
		return activityinstance;
	}


	/*********************************************************************************************************************************************
	 * Method : setAppTheme
	 * Description : To set application theme
	 **********************************************************************************************************************************************/
	@Override
	public void setAppTheme(){
		// A null branding object selects the default blue theme branch below.
		branding = getMZBranding();
		if(branding != null){
			try {
				// The theme is set before any colors are read, so the action bar styling below is
				// applied on top of this theme.
				setTheme(R.style.BaseActionBarTheme);
				
				MainActivity.getMainActivityInstance().isSingleQuestion = branding.getIsSingleQuestion();
				VOCMainActivity.getMainActivityInstance().isSingleQuestion = branding.getIsSingleQuestion();

				// A malformed hex color makes parseColor throw NumberFormatException, which is
				// caught below and logged; the theme stays set but the action bar keeps its
				// default background.
				int ncolor= Color.parseColor(branding.getNavBarColor());
				Color.parseColor(branding.getFontColor());
				
				ColorDrawable colorDrawable= new ColorDrawable(ncolor);
				
				// The action bar is null under themes without one, so both drawables are applied
				// only when it exists.
				if(getActionBar() != null) {
					getActionBar().setBackgroundDrawable(colorDrawable);
					getActionBar().setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
				}
			} catch(NumberFormatException nfe) {
				Log.e(CxCloudActivity.class+"", "no valid colors "+nfe.getMessage());
				nfe.printStackTrace();
			}	
		} else {
			setTheme(R.style.BlueActionBarTheme);
			getResources().getColor(R.color.status_bar_color);
			getResources().getColor(R.color.CC_Text_Heading_Color);
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_blue_cx));
			getActionBar().setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));
		}
		
		// The cached cloud config is read from the private CX_CLOUD_USER_PREF file; a missing key
		// yields null and leaves the branding set above as the final look.
		SharedPreferences userPreferences = getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", MODE_PRIVATE);	
		String strCXCloudConfigJson = userPreferences.getString("CX_CLOUD_CONFIG_JSON", null);
		
		// When cached config exists, the base theme is re-applied through CXBranding and then the
		// config's colors replace the ones set earlier in this method.
		if(strCXCloudConfigJson != null)
		{
			CXBranding.getInstance().setAppTheme(this,R.style.BaseActionBarTheme);
			setActionBarBGandTitleColor(strCXCloudConfigJson);
		}

	}
	
	/**
	 * Parses the cached search response, takes its first hit's _source, maps it to the typed
	 * config, then applies the nav bar color, the tab colors and the title text color. Any
	 * exception is printed and swallowed, so some of these can already be applied when a later
	 * step fails, for example the background set but the title color not.
	 */
	private void setActionBarBGandTitleColor(String strCXCloudConfigJson)
	{
		
		if ((strCXCloudConfigJson != null))
		{
			try
			{
				Hits cxConfigHitsObj = null;
				CXCloudConfigSource cxCloudConfigSource = null;
				
				// A null or empty hit list, or a null first hit, leaves the action bar untouched.
				ArrayList<Hits> cxCloudHitsArray = CommonUtilities.getInstance().getHitsObj(strCXCloudConfigJson);
				if (cxCloudHitsArray != null && cxCloudHitsArray.size() > 0 && cxCloudHitsArray.get(0) != null)
		    	{
		    		cxConfigHitsObj = cxCloudHitsArray.get(0); /* Get first value in the array */
		    		if (cxConfigHitsObj.get_source() != null)
		    		{
		    			/* Convert the config source object to json format and then set it to appropriate domain object */
		    			Gson gson = new Gson();
		    			// Serializing the hit's _source and parsing it again turns whatever object
		    			// the hit carries into a CXCloudConfigSource with typed getters.
		    			String cxCloudConfigJson = gson.toJson(cxConfigHitsObj.get_source());
		    			cxCloudConfigSource = gson.fromJson(cxCloudConfigJson, CXCloudConfigSource.class);
		    				
		    			if ((cxCloudConfigSource != null) && cxCloudConfigSource.getBranding() != null )
						{
		    				// Null and empty color strings are skipped because parseColor would
		    				// throw on them.
		    				if ((cxCloudConfigSource.getBranding().getNavBarColor()!= null ) && !cxCloudConfigSource.getBranding().getNavBarColor().isEmpty()) {

		    					int ncolor= Color.parseColor(cxCloudConfigSource.getBranding().getNavBarColor());
		    					ColorDrawable colorDrawable= new ColorDrawable(ncolor);
		    					if(getActionBar() != null) {
		    						getActionBar().setBackgroundDrawable(colorDrawable);
		    						// Tab colors are refreshed only after a new background is set,
		    						// and only while the action bar exists.
		    						CXBranding.getInstance().setTabColors(this,getActionBar(), null, null);
		    					}
			    					
		    				}
							
							// The title view is the parent's field and is checked for null because
							// this method can run before the title view is in place.
							if ((cxCloudConfigSource.getBranding().getNavTitle() != null ) && (cxCloudConfigSource.getBranding().getNavTitle().getTextColor() != null) && (txtActionBarTitleView != null))
							{
								txtActionBarTitleView.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getNavTitle().getTextColor()));
							}
						}
		    		}
		    	}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			} 
		}
		
	}
	
	/*********************************************************************************************************************************************
	 * Method : setTitle
	 * Description : To set action bar Title to the specified  CharSequence.
	 **********************************************************************************************************************************************/
	@Override
	public void setTitle(CharSequence title) {
		// A null title is ignored entirely: no color update, no text change and no menu
		// invalidation.
		if(title != null)
		{
			SharedPreferences userPreferences = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", MODE_PRIVATE);	
    		String strCXCloudConfigJson = userPreferences.getString("CX_CLOUD_CONFIG_JSON", null);
    		
    		// Cached config wins: the branding object's title color is used only when no cached
    		// JSON exists and that color is a non-empty string.
    		if(strCXCloudConfigJson != null)
    			setActionBarBGandTitleColor(strCXCloudConfigJson);  
			else if (branding!= null && branding.getNavBarTitleColor()!=null && !branding.getNavBarTitleColor().equals(""))
				txtActionBarTitleView.setTextColor(Color.parseColor(branding.getNavBarTitleColor()));	
			
			txtActionBarTitleView.setText(title); //Set title to action bar
			// Invalidating after the text change makes the options menu rebuild for the screen now
			// shown.
			invalidateOptionsMenu();  //Mark that Option Menu state should be invalidated.
		}
	}

	/*********************************************************************************************************************************************
	 * Method : onBackPressed
	 * Description : To handle back press events.
	 **********************************************************************************************************************************************/
	@Override
	public void onBackPressed() {
		// If either the left or the right drawer is visible, the press only closes drawers; the
		// right layout may be null, so it is checked before closing.
		if ((NavigationMenuHelper.getInstance().leftNavView != null && NavigationMenuHelper.getInstance().mDrawerLayout.isDrawerVisible(NavigationMenuHelper.getInstance().leftNavView)) || (RightNavigationMenuHelper.getInstance().mRightDrawerLayout != null && RightNavigationMenuHelper.getInstance().mRightDrawerLayout.isDrawerVisible(RightNavigationMenuHelper.getInstance().rightNavView))) {
			NavigationMenuHelper.getInstance().mDrawerLayout.closeDrawers();
			if (RightNavigationMenuHelper.getInstance().mRightDrawerLayout != null)
				RightNavigationMenuHelper.getInstance().mRightDrawerLayout.closeDrawers();
		} else {
			//Changes for exit the app from back button.
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			// Entry screens (organization, both homes and both logins): back either returns to
			// home under the condition below or finishes the activity.
			if((getFragmentManager().findFragmentByTag("com.selvimex.kubota.fragment.OrganizationFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.kubota.fragment.OrganizationFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment").isVisible()) 
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomHomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomHomeFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.LoginFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.LoginFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.kubota.fragment.CXCloudLoginFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.kubota.fragment.CXCloudLoginFragment").isVisible())){

				// Returns home only when the inherited login-button flag is set and the cloud
				// config allows features without login; for example, a user who opened login from
				// home without signing in goes back to home instead of exiting.
				if( isTrimbleLoginbtnPressed && ((CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasWithOutLoginFeatures()))){
					
					
					Fragment homeFragment= null;			
					// isCustomHome picks the home type; a live singleton instance is reused,
					// otherwise getHomeFragment builds one, which can itself be the organization
					// fragment while isUpdateSelected is set.
					if(isCustomHome) {
						if(CustomHomeFragment.getInstance() != null) {
							homeFragment = CustomHomeFragment.getInstance();
						} else {
							homeFragment = ChannelConnectActivity.getInstance().getHomeFragment();
						}
					} else {
						if(HomeFragment.getInstance() != null) {
							homeFragment = HomeFragment.getInstance();
						} else {
							homeFragment = ChannelConnectActivity.getInstance().getHomeFragment();
						}
					}
					
					ChannelConnectActivity.getInstance().moveToFragment(homeFragment);
					// The transaction is committed and executed at once so the home fragment is in
					// place before the flag is reset.
					navigationHandler.commitAndExecutePendingTrans(getFragmentManager(), getFragmentManager().beginTransaction());
					// Clearing the flag means the next back press on an entry screen finishes the
					// activity.
					isTrimbleLoginbtnPressed = false;
				}else{
					finish();
				}
			}
			else if((getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.ProfileListFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.ProfileListFragment").isVisible()) 
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HelpOptionsFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HelpOptionsFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.QuickViewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.QuickViewFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomQuickViewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomQuickViewFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.service.servicequote.ServiceQuoteInboxFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.service.servicequote.ServiceQuoteInboxFragment").isVisible())) {
				// These top-level screens always go back to home, whatever the back stack holds.
				checkHomeFragmentInstance(navigationHandler);
			}else if (getFragmentManager().getBackStackEntryCount() > 0) {
				
				Log.e("CCA", "count is > 0");
				
				// With a non-empty back stack, these module start screens jump to home instead of
				// popping one entry.
				if((getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.schematics.fragments.SchematicsGetStartedFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.schematics.fragments.SchematicsGetStartedFragment").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.iot.fragment.SNM940ActivationFragment_1") != null && getFragmentManager().findFragmentByTag("com.selvimex.iot.fragment.SNM940ActivationFragment_1").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationWorkQueueFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationWorkQueueFragment").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderInboxFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderInboxFragment").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderDashboardFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderDashboardFragment").isVisible())
							|| (getFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.ServiceOrderInboxFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.service.serviceorder.ServiceOrderInboxFragment").isVisible())){	
						checkHomeFragmentInstance(navigationHandler);
				}else{
					// Any other screen gets the default behavior, which pops the fragment back
					// stack.
					super.onBackPressed();
				}
			}else {				
				// Empty back stack: the inherited isFrmQV flag decides whether back goes to the
				// quick view or to home.
				Log.e("CCA", "count is 0 "+isFrmQV);				
				if(isFrmQV){
					checkQuickViewFragmentInstance(navigationHandler);
				} else {
					checkHomeFragmentInstance(navigationHandler);
				}					
			}
		}
	}
	
	/*********************************************************************************************************************************************
	 * Method : getOrganizationFragment
	 * Description : To replace Organization fragment to current activity.
	 **********************************************************************************************************************************************/
	@Override
	public Fragment getOrganizationFragment() {
		// Tabs from the previous screen are removed and standard navigation mode restored so they
		// do not carry over; a new fragment is built on every call.
		getActionBar().removeAllTabs();
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		Fragment frag = new OrganizationFragment();
		return frag;
	}
	
	/*********************************************************************************************************************************************
	 * Method : getHomeFragment
	 * Description : To replace Home fragment to current activity.
	 **********************************************************************************************************************************************/
	@Override
	public Fragment getHomeFragment() {
		// Same action bar reset as for the organization fragment, done before choosing which home
		// to build.
		getActionBar().removeAllTabs();
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		Fragment frag = null;
		// One-shot redirect after an update or re-login logout: the organization fragment is
		// returned once and the flag is cleared.
		if(isUpdateSelected) {
			frag = getOrganizationFragment();
			isUpdateSelected = false;
		} else if (!isTechnicianLoggedIn() && CommonUtilities.getInstance().isLogeedin(ChannelConnectActivity.getInstance()) && AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_CC_BASE") || isCustomHome) {
			frag = new CustomHomeFragment();
		} else {
			frag = new HomeFragment();
		}
		return frag;
	}
	
	/*********************************************************************************************************************************************
	 * Method : getLoginFragment
	 * Description : To replace Login fragment to current activity.
	 **********************************************************************************************************************************************/
	@Override
	public Fragment getLoginFragment() {
		Fragment frag = null;
		// Same one-shot redirect as in getHomeFragment, so whichever of the two runs first
		// consumes the flag.
		if(isUpdateSelected) {
			frag = getOrganizationFragment();
			isUpdateSelected = false;
		}else {
			frag = new CXCloudLoginFragment();
		}
		return frag;
	}

	/*********************************************************************************************************************************************
	 * Method : getUpdatedAppDetails
	 * Description : To get updated application details to show update dialog.
	 **********************************************************************************************************************************************/
	@Override
	public void getUpdatedAppDetails() {
		try {
			// Only the completion callback acts; start and progress events are ignored.
			ElasticRespListener updatedAppsJsonCallback = new ElasticRespListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(String response) {

					// A null response means no dialog at all.
					if(response != null) {
						try {
							JSONObject hitsJSObj = new JSONObject(response);
							// The response must have the shape {"hits":{"hits":[...]}}; a missing
							// key throws JSONException, which the catch below prints without
							// showing anything.
							JSONArray hitsJSArr = hitsJSObj.getJSONObject("hits").getJSONArray("hits");
							
							if(hitsJSArr != null && hitsJSArr.length() > 0) {
								// Only the first hit's _source is used as the update description.
								JSONObject updateAppDetailsJSONObj =  hitsJSArr.getJSONObject(0).getJSONObject("_source");
								UpdateAppDetails updateAppDetailsObj = new Gson().fromJson(updateAppDetailsJSONObj.toString(), UpdateAppDetails.class);
								
								if(updateAppDetailsObj != null) {
									
									// Below the minimum supported version the update is mandatory;
									// otherwise an available update gets the optional dialog;
									// otherwise, if the stored version code is lower than the
									// server's, the re-login dialog shows and the version code is
									// saved again. For example, a stored code of 10 against a
									// server versionCode of 12, with neither update check firing,
									// shows the re-login dialog.
									if(isAppSupportMinVersion(updateAppDetailsObj)) {
										if(isUpdateAvailable(updateAppDetailsObj)) {
											showUpdateAppDialog(updateAppDetailsObj, false);
										} else if  (CommonUtilities.getInstance().getAppVersionCode(CxCloudActivity.getInstance()) < updateAppDetailsObj.getVersionCode()) {
											showUpdateReLoginDialog(CxCloudActivity.getInstance());
											CommonUtilities.getInstance().saveAppVersionCode(CxCloudActivity.getInstance());
										}
									} else {
										showUpdateAppDialog(updateAppDetailsObj, true);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			// The app code from appversion.properties is the only query parameter sent.
			Properties appVersionDetailsProperties = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "appversion.properties");
			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("appCode", appVersionDetailsProperties.getProperty("APP_CODE"));
			
			Properties elasticSearchDetailsProperties = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.getInstance(), "elasticsearch_details.properties");
			// Without a full URL or the search properties file nothing is queried and no dialog
			// can appear.
			if(getFullURL() != null && elasticSearchDetailsProperties != null) {
				
				String userName = elasticSearchDetailsProperties.getProperty("ELASTIC_API_USERNAME");
				String password = elasticSearchDetailsProperties.getProperty("ELASTIC_API_PASSWORD");
				
				// A stored version code of zero is saved and the query is skipped for this call,
				// so the server is only asked once a nonzero code exists.
				if(CommonUtilities.getInstance().getAppVersionCode(this) == 0) {
					CommonUtilities.getInstance().saveAppVersionCode(this);
				} else {
					ElasticSearchHandler.getInstance().getData(ChannelConnectActivity.getInstance(), getFullURL(), "search", false, -1, 
							userName, password, queryParams, updatedAppsJsonCallback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-cancelable dialog whose only button logs out; setting isUpdateSelected first makes the
	 * next home or login fragment request return the organization fragment.
	 */
	public void showUpdateReLoginDialog(Context context){
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setMessage(R.string.update_re_login_msg);
		builder1.setCancelable(false);
		builder1.setPositiveButton("Logout",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Set before doLogOut so any fragment requested during logout already sees the
				// flag.
				isUpdateSelected = true;
				NavigationMenuHelper.getInstance().doLogOut();
				dialog.cancel();
			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();
	}
	
	/*********************************************************************************************************************************************
	 * Method : showUpdateAppDialog
	 * Description : To display update application details.
	 **********************************************************************************************************************************************/
	@Override
	public void showUpdateAppDialog(final UpdateAppDetails updateAppDetails, boolean isMandatoryUpdate) {
		// The dialog uses the MainActivity instance as its context, not this activity.
		final Dialog dialog = new Dialog(MainActivity.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back can close the optional dialog, but a touch outside never does; the mandatory case
		// turns cancelation off below.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.update_app_layout);
		Button btnRemindLater = (Button) dialog.findViewById(R.id.btnRemindLater);
		Button btnUpdateNow = (Button) dialog.findViewById(R.id.btnUpdateNow);
		Button btnexit = (Button) dialog.findViewById(R.id.btnexit);
		
		TextView txtVersionNoVal = (TextView) dialog.findViewById(R.id.txtVersionNoVal);
		TextView txtFeaturesAdded = (TextView) dialog.findViewById(R.id.txtFeaturesAdded);
		
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitleName);
		TextView txtNewFeatureTitle = (TextView) dialog.findViewById(R.id.txtNewFeatureTitle);
		TextView txtMandatoryHint = (TextView) dialog.findViewById(R.id.txtMandatoryHint);
		
		ImageView app_icon = (ImageView) dialog.findViewById(R.id.app_icon);
		
		if(updateAppDetails != null) {
			try {
				txtVersionNoVal.setText(updateAppDetails.getVersionName());
				// Each label uses the server-supplied localized text when available and falls back
				// to the app's own string resource.
				txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getTitle(),getResources().getString(R.string.NEW_UPDATE_AVAIL)));
				btnRemindLater.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getRemindMeButton(),getResources().getString(R.string.REMIND_LATER)));
				btnUpdateNow.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getUpdateNowButton(),getResources().getString(R.string.UPDATE_NOW)));
				txtNewFeatureTitle.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getDescName(),getResources().getString(R.string.WHATS_NEW)));
				
				// Null features give a size of zero, so the feature text stays empty.
				int size = updateAppDetails.getNewFeatures() != null ? updateAppDetails.getNewFeatures().size() : 0;
				StringBuilder text = new StringBuilder();
				
				for(int i=0; i<size; i++) {
					
					if(updateAppDetails.getNewFeatures().get(i).getFeature() != null) {
						
						// Null feature entries are skipped; for example, features "A", null, "B"
						// produce ". A\n. B\n".
						text.append(". ").append(updateAppDetails.getNewFeatures().get(i).getFeature()).append('\n');
					}
				}
				
				txtFeaturesAdded.setText(text.toString());
				
				// The icon comes from this app's own package info; a lookup failure lands in the
				// general catch and leaves the default image.
				final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				Drawable icon = pInfo.applicationInfo.loadIcon(getPackageManager());
				app_icon.setImageDrawable(icon);
				
				// Mandatory mode: the dialog cannot be canceled, Remind Later is hidden, and the
				// hint and exit button are shown, so the user must update or exit.
				if(isMandatoryUpdate) {
					dialog.setCancelable(false);

					if(updateAppDetails.getMinSupportedVersion() != null) {
						txtMandatoryHint.setText(LocalizationHelper.getInstance().getLocaleString(updateAppDetails.getMinSupportedVersion().getMandatoryHint(),getResources().getString(R.string.MANDATORY_HINT)));
					}
					
					txtMandatoryHint.setVisibility(View.VISIBLE);
					btnRemindLater.setVisibility(View.GONE);
					btnexit.setVisibility(View.VISIBLE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Exit finishes the activity through the static instance rather than just closing the
		// dialog.
		btnexit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CxCloudActivity.getInstance().finish();
			}
		});

		btnRemindLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only dismisses; nothing is recorded here, so the next update check can show the
				// dialog again.
				dialog.dismiss();
			}
		});

		btnUpdateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Logs out with the update flag set before sending the user to the store, so
				// returning to the app leads to the organization screen; the dialog itself is not
				// dismissed here.
				isUpdateSelected = true;
				NavigationMenuHelper.getInstance().doLogOut();
				
				// Store builds first try the store app's market scheme and fall back to the web
				// store page when no activity handles it; other builds open the store URL given by
				// the server.
				if(updateAppDetails.isStoreBuild()) {
					final String appPackageName = CxCloudActivity.this.getPackageName(); // getPackageName() from Context or Activity object
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateAppDetails.getStoreUrl())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});

		// A transparent window background lets the layout's own background shape show instead of
		// the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
}
