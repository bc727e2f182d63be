package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.genericform.VOCMainActivity;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.CustomHomeFragment;
import com.selvimex.channelconnect.fragment.CustomQuickViewFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.common.HandleActionBar;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.voicesupport.VoiceSupport;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import models.UserSessionInfo;

import net.hockeyapp.android.CrashManager;

/**
 * Main channel connect activity. Handles back-press navigation, fragment routing for
 * home and quick view, crash reporting, theme and branding setup, and action bar view wiring.
 */
public class ChannelConnectActivity extends Activity implements Constants, PushNotificationConstants {

	public boolean 					isHomeElasticDataDownloaded = false;

	/**
	 * This is static, so the flag is shared across activity instances. It is read on an empty back
	 * stack and cleared after moving to quick view.
	 */
	public static boolean isFrmQV = false;
	public MZBrandingManager 	   			brandManager = BrandingFactory.getBrandingManager();
	public MZBrandCommon		   			branding = null;
	public TextView 						txtActionBarTitleView;
	public static Button                    button_login;
	public ImageView 						txtActionBarImage;
	public ImageView 						actionbar_client_logo;
	/**
	 * This is static. It is cleared after back press returns to home from the home or login
	 * screen.
	 */
	public static boolean 					isTrimbleLoginbtnPressed = false;
	public View 							searchView;
	public LinearLayout					ll_schedule;
	public TextView 						scheduleTime;
	public TextView 						scheduleTimeDropDown;
	public Typeface 						typeface_images;
	public ImageView txtActionBar_appicon;
	public TextView indicator_dot1;
	public TextView indicator_dot2;
	public boolean isCustomHome = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterConnectivityReciever();
		
		VoiceSupport.StopTextToSpeech();
		isHomeElasticDataDownloaded = false;
		// The client meta and banner map cached in the shared CommonUtilities instance are cleared
		// so they do not outlive this activity.
		CommonUtilities.getInstance().setClientMeta(null);
		CommonUtilities.getInstance().setBannerMap(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The scanner login preference is reset to false every time the activity stops.
		CommonUtilities.getInstance().savePreference(getInstance(), "ISLOGINWITHSCANNER", false);
	}
	

	@Override
	public void onBackPressed() {
		CommonUtilities commonUtilities = CommonUtilities.getInstance();
		boolean isLogedIn = commonUtilities.isLogeedin(this);
		UserSessionInfo userInfo = commonUtilities.getUserSessionInfo(ChannelConnectActivity.this);
		boolean isCustomerLogin = false;
		// This counts as a customer login only when the business entity type code equals
		// "customer" ignoring case. Any null in the chain means not a customer.
		if(userInfo != null && userInfo.getBusinessEntity() != null && userInfo.getBusinessEntity().getTypeCode() != null && userInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
			isCustomerLogin = true;
		}
		
		// If either drawer is open, back only closes the drawers and no navigation happens. Both
		// drawers are closed even when only one is visible.
		if((NavigationMenuHelper.getInstance().leftNavView != null && NavigationMenuHelper.getInstance().mDrawerLayout.isDrawerVisible(NavigationMenuHelper.getInstance().leftNavView))
				|| (RightNavigationMenuHelper.getInstance().mRightDrawerLayout != null && RightNavigationMenuHelper.getInstance().mRightDrawerLayout.isDrawerVisible(RightNavigationMenuHelper.getInstance().rightNavView))){
			
			NavigationMenuHelper.getInstance().mDrawerLayout.closeDrawers();
			RightNavigationMenuHelper.getInstance().mRightDrawerLayout.closeDrawers();
		}else{

			
			NavigationHandler obj = NavigationHandler.getInstance();
			boolean isOverView = AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_OVERVIEW");
			// The global inbox flag is cleared before routing home, so the next back press takes
			// the normal path.
			if (CommonUtilities.getInstance().isFromGlobalInbox) {
				CommonUtilities.getInstance().isFromGlobalInbox = false;
				checkHomeFragmentInstance(obj);
			}else   if ((getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment").isVisible()) || 
					 (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomHomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomHomeFragment").isVisible())
				     || (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomeDownloadFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomeDownloadFragment").isVisible()) || (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.LoginFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.LoginFragment").isVisible())) {
				// From home or login, back finishes the activity unless the login button flag is
				// set. In that case it returns to the home fragment and clears the flag.
				if(isTrimbleLoginbtnPressed) {
					Fragment fragment = null;
					if(isCustomHome) {
						if(CustomHomeFragment.getInstance() != null) {
							fragment  = CustomHomeFragment.getInstance();
						}else {
							fragment = getInstance().getHomeFragment();
						}
					} else {
						if(HomeFragment.getInstance() != null ) {
							fragment  = HomeFragment.getInstance();
						}else {
							fragment = getInstance().getHomeFragment();
						}
					}
					getInstance().moveToFragment(fragment);
					obj.commitAndExecutePendingTrans(getFragmentManager(), getFragmentManager().beginTransaction());
					ChannelConnectActivity.isTrimbleLoginbtnPressed = false;
				}else {
					 finish();

				}
			} else if ((getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.ProfileListFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.ProfileListFragment").isVisible()) 
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HelpOptionsFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HelpOptionsFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.QuickViewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.QuickViewFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomQuickViewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CustomQuickViewFragment").isVisible())
					|| (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment").isVisible())
					|| ( getFragmentManager().findFragmentByTag("com.selvimex.service.ServiceOverviewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.service.ServiceOverviewFragment").isVisible()) 
					|| ( getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.OverViewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.OverViewFragment").isVisible()) 
					|| ( getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CartCheckoutFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.CartCheckoutFragment").isVisible()) 
					) {
				// These top-level screens always return to home, whatever the back stack holds.
				checkHomeFragmentInstance(obj);
			} else if (getFragmentManager().getBackStackEntryCount() > 0) {
				Log.e("CCA", "count is > 0");
				if ((getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.SBDownloadsFragment").isVisible())
						|| (getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment").isVisible()) 
						|| (getFragmentManager().findFragmentByTag("com.selvimex.schematics.fragments.SchematicsGetStartedFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.schematics.fragments.SchematicsGetStartedFragment").isVisible()) 
						|| (getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KCSummeryListFragment" + KnowledgeCenterSpecs.getInstance().getItemSrc()) != null && getFragmentManager().findFragmentByTag("com.selvimex.knowledgecenter.fragment.KCSummeryListFragment" + KnowledgeCenterSpecs.getInstance().getItemSrc()).isVisible())
						|| (getFragmentManager().findFragmentByTag("com.selvimex.iot.fragment.SNM940ActivationFragment_1") != null && getFragmentManager().findFragmentByTag("com.selvimex.iot.fragment.SNM940ActivationFragment_1").isVisible())
						|| (!isOverView && getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationWorkQueueFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationWorkQueueFragment").isVisible())
						|| (getFragmentManager().findFragmentByTag("com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment").isVisible())
						|| (!isOverView && getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderInboxFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderInboxFragment").isVisible()) 
						|| (getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderDashboardFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.partsorder.fragments.PartsOrderDashboardFragment").isVisible()) 
						|| (getFragmentManager().findFragmentByTag("com.selvimex.warrantyclaims.fragment.WarrantyOverviewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.warrantyclaims.fragment.WarrantyOverviewFragment").isVisible())
						|| (!isOverView && getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationInboxFragmentMeta") != null && getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationInboxFragmentMeta").isVisible())
						|| (getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationDashboardFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.RegistrationDashboardFragment").isVisible())
						|| (getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspOverviewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.InspOverviewFragment").isVisible())
						|| (getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.WorkQueueFragmentMeta") != null && getFragmentManager().findFragmentByTag("com.selvimex.pdi.fragment.WorkQueueFragmentMeta").isVisible()))
					{
						checkHomeFragmentInstance(obj);
					} else if((!isCustomerLogin && isLogedIn)
							|| ((getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.BulkRegistrationGetStartedPage") == null || !getFragmentManager().findFragmentByTag("com.selvimex.registration.fragment.BulkRegistrationGetStartedPage").isVisible())
							&& (getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportNewFragment") == null || !getFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportNewFragment").isVisible())
							&& (!Utils.getInstance().isAClient("KEA") || getFragmentManager().findFragmentByTag("com.selvimex.locator.fragment.ServiceLocatorFragment") == null || !getFragmentManager().findFragmentByTag("com.selvimex.locator.fragment.ServiceLocatorFragment").isVisible()))) {
						super.onBackPressed();
					} else {
						checkHomeFragmentInstance(obj);
					}
			} else {
				// With an empty back stack, back goes to quick view only when isFrmQV is set and
				// to home otherwise.
				Log.e("CCA", "count is 0 " + isFrmQV);
				if(isFrmQV) {
					 checkQuickViewFragmentInstance(obj);
				}else {
					checkHomeFragmentInstance(obj);
				}
				
			}
		}
	}

	
	public void checkForCrashes() {
		// The crash manager id is read from hockeyapp.properties on each call.
		String appIdent = CommonUtilities.getInstance().getServiceProperties(ChannelConnectActivity.this,"hockeyapp.properties").getProperty("HOCKEYAPP_ID");
	    CrashManager.register(getInstance(), appIdent);
	  }


	public void initChannelConnectSpecs() {
		try {
				// The font and the service properties share one try, so a failure to load the font
				// also skips loading the service properties.
				typeface_images = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
				CommonUtilities.getInstance().loadServiceProperties(getAssets().open("channelconnect_services.properties"), this);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	

	public void checkQuickViewFragmentInstance(NavigationHandler obj) {
		
		// This local shadows the isCustomHome field and comes from the FEATURE_CC_UPGRADED
		// feature. The field is read only by onBackPressed when the login button flag is set.
		boolean isCustomHome = AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED");
		Fragment fragment = null;
		if(isCustomHome) {
			if(CustomQuickViewFragment.getInstance() != null) {
				fragment  = CustomQuickViewFragment.getInstance();
			}else {
				fragment = getInstance().getQuickViewFragment();
			}
		} else {
			if(QuickViewFragment.getInstance() != null) {
				fragment  = QuickViewFragment.getInstance();
			}else {
				fragment = getInstance().getQuickViewFragment();
			}
		}
		
		// Tabs are removed and standard mode is restored because createActionBar switches the bar
		// to tab mode.
		getActionBar().removeAllTabs();
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		setSelectedHome(true);

		getInstance().moveToFragment(fragment);
		showOrHideRightNavMenu();
		obj.commitAndExecutePendingTrans(getInstance().getFragmentManager(), getInstance().getFragmentManager().beginTransaction());
		// The flag is cleared so that the next empty-stack back press goes to home rather than
		// quick view.
		isFrmQV = false;
	
	}
	
	/**
	 * Check the instance of current fragment if not then move to the Home Fragment
	 * @param obj
	 */
	public void checkHomeFragmentInstance(NavigationHandler obj) {
		
		// This local shadows the isCustomHome field and is driven by FEATURE_CC_UPGRADED, so the
		// home variant here can differ from the one onBackPressed picks from the field.
		boolean isCustomHome = AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED");
		Fragment fragment = null;
		if(isCustomHome) {
			if(CustomHomeFragment.getInstance() != null) {
				fragment  = CustomHomeFragment.getInstance();
			}else {
				fragment = getInstance().getHomeFragment();
			}
		} else {
			if(HomeFragment.getInstance() != null && !isCustomHome) {
				fragment  = HomeFragment.getInstance();
			}else {
				fragment = getInstance().getHomeFragment();
			}
		}
		getActionBar().removeAllTabs();
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		getInstance().moveToFragment(fragment);
		showOrHideRightNavMenu();
		setSelectedHome(true);
		obj.commitAndExecutePendingTrans(getInstance().getFragmentManager(), getInstance().getFragmentManager().beginTransaction());
	}
	

		/*****************Application Theme Settings****************/
		public void setAppTheme(){
			   
				branding  = getMZBranding();
				 
				if(branding != null){
					   
				      try{
				    	  setTheme(R.style.BaseActionBarTheme);
				    	  
				    	  // The single-question flag is copied before any colour parsing, so an
				    	  // invalid colour cannot skip it.
				    	  MainActivity.getMainActivityInstance().isSingleQuestion= branding.getIsSingleQuestion();
				    	  VOCMainActivity.getMainActivityInstance().isSingleQuestion= branding.getIsSingleQuestion();

				    	  int statusColor = Color.parseColor(branding.getNavBarColor());
				    	  Color.parseColor(branding.getFontColor());
				    	  new ColorDrawable(statusColor);
				    	
				    	}catch(NumberFormatException nme){
				    		Log.e("" + ChannelConnectActivity.class, "no valid colors " + nme.getMessage());
				    		nme.printStackTrace();
				    	}
				 }else {		
				       setTheme(R.style.BlueActionBarTheme);
				       getResources().getColor(R.color.status_bar_color);
				       getResources().getColor(R.color.CC_Text_Heading_Color);
				       
		          }

	
		   }

		@SuppressWarnings("unchecked")
		public <T extends MZBrandCommon> T getMZBranding(){
			   
			// Each call replaces the brandManager field with a fresh factory result.
			brandManager =  BrandingFactory.getBrandingManager();
			 
		     AssetManager assetManager = getAssets();
		     InputStream open;
		     
		     T  mzbranding  = null;
		     
		     try {
		         open = assetManager.open("brand.properties");
				 brandManager.init(open);
		     } catch (FileNotFoundException e) {
		    	// A missing brand.properties returns null, which makes setAppTheme fall back to
		    	// BlueActionBarTheme. Other IO errors are only logged, and the properties are
		    	// still read from the manager.
		    	return  (T) mzbranding ;
		     }
		          catch (IOException e) {
					e.printStackTrace();
				}
		    
		     // The same manager instance is shared with MainActivity.
		     MainActivity.getMainActivityInstance().brandManager = brandManager;
		     // This is an unchecked cast. A caller that asks for a subtype the manager did not
		     // build fails with ClassCastException where the result is assigned.
		     mzbranding = (T) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
		     
		 	 return (T) mzbranding;
		  }
		
		
		/*****************End Application Theme Settings****************/
		/**
		 * Create custom action bar if required.
		 */

		protected ActionBar createActionBar() {
			ActionBar mActionBar = getActionBar();
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
			mActionBar.setDisplayUseLogoEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);

			boolean isTablet = getResources().getBoolean(R.bool.isTablet);

			if(isTablet){
				mActionBar.setDisplayShowHomeEnabled(false);
				// This clears DISPLAY_SHOW_CUSTOM on tablets. The
				// setDisplayShowCustomEnabled(true) call below must stay after it, or the custom
				// view would be hidden on tablets.
				getActionBar().setDisplayOptions(0,ActionBar.DISPLAY_SHOW_CUSTOM);

			}else{
				mActionBar.setDisplayShowHomeEnabled(true);
				// On phones the home icon and its parent are hidden so that only the custom view
				// shows.
				View homeIcon = (View) findViewById(android.R.id.home);
				((View) homeIcon.getParent()).setVisibility(View.GONE);
				homeIcon.setVisibility(View.GONE);
			}
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setHomeButtonEnabled(false);
			mActionBar.setCustomView(R.layout.nav_drawer_icon_layout);

			View actionbarview = getActionBar().getCustomView();
			initializeActionBarViews(actionbarview);
			// The dots are looked up on the activity, which works only after setCustomView has
			// attached the layout.
			indicator_dot1 = (TextView) findViewById(R.id.indicator_dot1);
			indicator_dot2 = (TextView) findViewById(R.id.indicator_dot2);
			return mActionBar;
		}
		
		/**
		 * Initialize all action bar views.
		 * @param v
		 */
		public void initializeActionBarViews(View v){

			txtActionBarTitleView = (TextView)v.findViewById(R.id.txtActionBarTitle);
			txtActionBarTitleView.setText(R.string.app_name);
			// The title size is stored as a string resource and parsed here, so a non-numeric
			// value throws NumberFormatException.
			txtActionBarTitleView.setTextSize(Float.parseFloat(getResources().getString(R.string.ACTIONBAR_TITLE_TEXTSIZE)));

			txtActionBarImage = (ImageView)v.findViewById(R.id.txtActionBarImage);
			txtActionBar_appicon = (ImageView)v.findViewById(R.id.iv_app_icon);
			actionbar_client_logo = (ImageView)v.findViewById(R.id.iv_client_logo);
			button_login = (Button)v.findViewById(R.id.button_login);
			searchView = (View)v.findViewById(R.id.search_layout);
			ll_schedule = (LinearLayout) v.findViewById(R.id.ll_schedule);
			scheduleTime = (TextView) v.findViewById(R.id.scheduleTime);
			scheduleTimeDropDown = (TextView) v.findViewById(R.id.scheduleTimeDropDown);
			// This relies on initChannelConnectSpecs having run first. Until then typeface_images
			// is null and the view keeps the default typeface.
			scheduleTimeDropDown.setTypeface(typeface_images);
			// Other screens reach the title and search views through HandleActionBar, so these
			// must be registered before any setTitle call.
			HandleActionBar.getInstance().setActionBarTitleTextView(txtActionBarTitleView);
			HandleActionBar.getInstance().setSearchView(searchView);
		}
		
		
		
		@Override
		public void setTitle(CharSequence title) {
			// A null title leaves the text unchanged, but the action bar colour is still applied
			// below.
			if (title != null) {
				// The branded title colour is applied only when it is non-empty. An unparseable
				// value throws IllegalArgumentException from Color.parseColor, which is not caught
				// here.
				if (branding != null && branding.getNavBarTitleColor() != null && !branding.getNavBarTitleColor().equals("")) {
					txtActionBarTitleView.setTextColor(Color.parseColor(branding.getNavBarTitleColor()));
				}
				  txtActionBarTitleView.setText(title);
				  invalidateOptionsMenu();	
			}
			CXBranding.getInstance().setActionBarColor(this, txtActionBarTitleView);
		};

}
