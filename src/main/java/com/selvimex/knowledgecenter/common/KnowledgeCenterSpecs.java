/*
 * Keeps the knowledge center's screen state in one singleton that is created when the class loads:
 * the hosting activity, the fragment container id, the smart block source and name, service
 * properties, branding and the resolved search entity name. An init method must run first, because
 * almost every other method reads the stored activity and item source back through getInstance().
 * Each init stores the activity and container, registers the label codes with LocalizationHelper,
 * resolves the entity name and caches the common localized messages. It then either starts a
 * search activity or places the home or summary list fragment in the container. After that,
 * fragment swaps, quick searches and publication downloads go through the same stored activity, so
 * each new init call overwrites what the previous caller set.
 */
package com.selvimex.knowledgecenter.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.DownloadService;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.OwnerSupportActivity;
import com.selvimex.knowledgecenter.fragment.KCSummeryListFragment;
import com.selvimex.knowledgecenter.fragment.KnowledgeCenterHomeFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

/**
 * Singleton Class for Specific Support Center. This class holds information
 * which are generic for Knowledge Center , like Activity Instance, Container Id
 * 
 */

public class KnowledgeCenterSpecs
{
	/**
	 * Container view id that moveToFragment and moveToSummaryFragment place fragments into. Every
	 * init method sets it, and so does setContainerID, so later it can differ from
	 * mainContainer_ID.
	 */
	public int container_ID = 0;
	/**
	 * Built eagerly when the class loads, so getInstance never returns null, and every caller
	 * shares all the state below.
	 */
	private static KnowledgeCenterSpecs instance = new KnowledgeCenterSpecs();

	/**
	 * Activity used for resources, assets, the fragment manager and starting other activities. It
	 * is null until an init method or setContainerID runs, and most methods here dereference it
	 * without a check.
	 */
	public Activity activityInstance = null;
	/**
	 * Holds the container id given to the init methods. setContainerID leaves it alone, so
	 * getMainContainer still returns the init value after container_ID has moved.
	 */
	public int mainContainer_ID = 0;
	/**
	 * Activity from the last init call, left unchanged by setContainerID. setEntiityName and
	 * getSmartBlockTTFFontName read their properties and resources through it instead of
	 * activityInstance.
	 */
	public Activity mainActivityInstance = null;

	/**
	 * Set only through setSerialScanContainerID and kept apart from activityInstance, so moving
	 * the serial scan screen does not change where the other methods look for resources.
	 */
	public Activity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;

	/**
	 * Fetched once when the singleton is built. getMZBranding feeds it the kc_brand.properties
	 * asset before asking it for the branding properties.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	/**
	 * Holds the result of getMZBranding, stored by every init method except initForGlobalSearch.
	 * It is null when the branding asset is missing.
	 */
	public MZBrandCommon branding = null;

	/**
	 * Both fragments are created afresh by the init methods that pick a start-up view. The
	 * quick-search variants then forward the search text to one of them.
	 */
	KCSummeryListFragment kcSummeryListFragment;
	KnowledgeCenterHomeFragment kcHomeFragment;

	/**
	 * Loaded from the kc_services.properties file by each init method except initForGlobalSearch,
	 * which keeps whatever an earlier init loaded.
	 */
	public Properties kc_service_properties;

	/**
	 * smart block Src
	 */
	public String itemSrc = null;
	
	/**
	 * ITEM NAME;
	 */
	public String smartBlockName = null;

	/**
	 * Replaced with a new list on each getLabelCodes call. The init methods hand it to
	 * LocalizationHelper.getApplicationLabels right after it is refilled.
	 */
	List<String> labelCodes = new ArrayList<String>();

	/**
	 * Set by setEntiityName from the item source. When no branch there matches, it keeps its
	 * previous value, starting from null.
	 */
	public String entiityName = null;

	/**
	 * Private constructor. There is only one instance of the
	 * KnowledgeCenterSpecs.
	 */
	private KnowledgeCenterSpecs()
	{
		// Exists only to defeat instantiation.
	}

	/**
	 * Initialize the knowledge center specification.
	 */
	public void initForGlobalSearch(Activity activity, String smart_block_Name)
	{
		// The smart block name argument is stored as itemSrc, so setEntiityName and later quick
		// searches branch on it. Unlike the other init methods, this one loads neither service
		// properties nor branding, shows no fragment and leaves both container ids unchanged.
		this.itemSrc = smart_block_Name;
		this.mainActivityInstance = activity;
		this.activityInstance = activity;
		// The activity parameter is stored as activityInstance, so these calls use the activity
		// passed in.
		getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		// getLabelCodes must run first so that labelCodes holds the current codes when they are
		// passed to getApplicationLabels.
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		// Runs after itemSrc is stored because setEntiityName calls equalsIgnoreCase on it. A null
		// smart block name would throw there.
		setEntiityName();

		// get Common special text
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
	}

	/**
	 * Get singleton instance of KnowledgeCenterSpecs.
	 * 
	 * @return The instance of KnowledgeCenterSpecs.
	 */
	public static KnowledgeCenterSpecs getInstance()
	{
		return instance;
	}

	/**
	 * Initialize the knowledge center specification.
	 */
	public void initKnowledgeCenterSpecs(	Activity activity,
											final int container_ID,
											DrawerLayout mDrawerLayout,
											ExpandableListView mLeftDrawerList,
											Bundle bundle)
	{
		// Both container fields and both activity fields start out equal here. Later
		// setContainerID calls move only container_ID and activityInstance.
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activity;
		this.mainActivityInstance = activity;
		// bundle must be non-null and should carry item_src, because setEntiityName and the
		// start-up branch below call equalsIgnoreCase on the stored value.
		this.itemSrc = bundle.getString("item_src");
		this.smartBlockName = bundle.getString("item_name");
		// The activity argument is already stored, so getActivityInstance returns it for the
		// properties lookup and for every call below.
		kc_service_properties = CommonUtilities.getInstance().getServiceProperties(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "kc_services.properties");
		getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		// The entity name is resolved only after the labels are registered and itemSrc is set from
		// the bundle.
		setEntiityName();

		// get Common special text
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
		// Branding comes after the activity is stored because getMZBranding opens its asset
		// through getActivityInstance.
		this.branding = getMZBranding();

		// Clear and hide navigation mode tabs
		activity.getActionBar().removeAllTabs();
		// Tabs are removed before the bar switches to standard mode, so tabs left by an earlier
		// screen on the shared action bar do not stay visible.
		activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// New fragment objects are made on every init, replacing any kept from a previous run of
		// the singleton.
		kcHomeFragment = new KnowledgeCenterHomeFragment();
		kcSummeryListFragment = new KCSummeryListFragment();

		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT"))
		{
			// With the client feature flag on, no fragment is placed at all. performQuickSearch
			// with an empty query opens the result or owner support activity straight away.
			performQuickSearch("");
		}
		else// Normal case kc_summery
		{
			/**
			 * Start up view based on Smart Block name
			 */
			if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP"))
			{
				// The comparison ignores case. For example, item_src sb_workshopmanuals opens the
				// summary list, while sb_Faults opens the home fragment.
				if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))// special case
				{
					moveToFragment(kcSummeryListFragment);
				}
				else // normal case
				{
					moveToFragment(kcHomeFragment);
				}
			}
			else
			// normal start up
			{
				// Without the summary start-up feature, every source starts on the home fragment.
				moveToFragment(kcHomeFragment);
			}
			/**
			 * End start up view based on Smart Block name
			 */

		}

	}

	/**
	 * Repeats the setup of the bundle form of initKnowledgeCenterSpecs but creates no fragments,
	 * so kcHomeFragment and kcSummeryListFragment keep whatever an earlier init made. It always
	 * ends by handing off to performQuickSearch.
	 */
	public void initGuidedSolutionSpecs(	Activity activity,
											final int container_ID,
											DrawerLayout mDrawerLayout,
											ExpandableListView mLeftDrawerList,
											Bundle bundle)
	{
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activity;
		this.mainActivityInstance = activity;
		this.itemSrc = bundle.getString("item_src");
		this.smartBlockName = bundle.getString("item_name");
		kc_service_properties = CommonUtilities.getInstance().getServiceProperties(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "kc_services.properties");
		getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		setEntiityName();

		// get Common special text
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
		this.branding = getMZBranding();

		// Clear and hide navigation mode tabs
		activity.getActionBar().removeAllTabs();
		activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// An empty query is passed. For the SB_OWNER_GUIDE source the owner support activity opens
		// instead of the search results.
		performQuickSearch("");

	}

	/**
	 * Initialize the knowledge center specification.
	 */
	public void initKnowledgeCenterSpecs(	Activity activity,
											final int container_ID,
											DrawerLayout mDrawerLayout,
											ExpandableListView mLeftDrawerList)
	{
		// No bundle is read, so itemSrc and smartBlockName keep values from an earlier init or
		// initForGlobalSearch. The start-up branch below therefore needs itemSrc already set
		// whenever the summary start-up feature is on.
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activity;
		this.mainActivityInstance = activity;

		kc_service_properties = CommonUtilities.getInstance().getServiceProperties(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "kc_services.properties");
		getLabelCodes(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		// Unlike the bundle form, this one does not call setEntiityName, so entiityName stays as
		// it was last resolved.
		LocalizationHelper.getInstance().getApplicationLabels(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		// get Common special text
		KnowledgeCenterSpecs.getInstance().getAllCommonLocalizedText();
		this.branding = getMZBranding();

		// Clear and hide navigation mode tabs
		activity.getActionBar().removeAllTabs();
		activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		kcHomeFragment = new KnowledgeCenterHomeFragment();
		kcSummeryListFragment = new KCSummeryListFragment();

		/**
		 * Start up view based on Smart Block name
		 */
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP"))
		{
			// The same rule as the bundle form: only the operator and workshop manual sources open
			// the summary list, in any letter case.
			if((KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) || (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")))// special case
			{
				moveToFragment(kcSummeryListFragment);
			}
			else // normal case
			{
				moveToFragment(kcHomeFragment);
			}
		}
		else // normal start up
		{
			moveToFragment(kcHomeFragment);
		}
		// End start up view based on Smart Block name

	}

	/**
	 * Initialize the knowledge center specification.
	 * 
	 */
	public void initKnowledgeCenterSpecsAndQuickSearch(	Activity activity,
														final int container_ID,
														DrawerLayout mDrawerLayout,
														ExpandableListView mLeftDrawerList,
														String searchText)
	{
		// The text always goes to kcHomeFragment, whichever fragment the init placed in the
		// container. The init creates that fragment before choosing a view, so it is set here.
		initKnowledgeCenterSpecs(activity, container_ID, mDrawerLayout, mLeftDrawerList);
		if(kcHomeFragment != null)
		{
			kcHomeFragment.performQuickSearch(searchText);
		}

	}

	/**
	 * Initialize the knowledge center specification.
	 * 
	 */
	public void initKnowledgeCenterSpecsAndQuickSearch(	Activity activity,
														final int container_ID,
														DrawerLayout mDrawerLayout,
														ExpandableListView mLeftDrawerList,
														String searchText,
														Bundle bundle)
	{
		// With the client feature flag on, the bundle form has already started the search activity
		// with an empty query. The text below is still forwarded to one of the fragments it
		// created.
		initKnowledgeCenterSpecs(activity, container_ID, mDrawerLayout, mLeftDrawerList, bundle);
		/**
		 * Start up view based on Smart Block name
		 */
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP"))
		{
			// Repeats the start-up choice of the init so the search text reaches the fragment that
			// was shown. For example, SB_OPERATORMANUALS with the feature on sends it to
			// kcSummeryListFragment.
			if((KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) || (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")))// special case
			{
				if(kcSummeryListFragment != null)
				{
					kcSummeryListFragment.performQuickSearch(searchText);
				}
			}
			else // normal case
			{
				if(kcHomeFragment != null)
				{
					kcHomeFragment.performQuickSearch(searchText);
				}
			}
		}
		else // normal start up
		{
			if(kcHomeFragment != null)
			{
				kcHomeFragment.performQuickSearch(searchText);
			}
		}
		// End start up view based on Smart Block name

	}

	/**
	 * get the container ID
	 */
	public int getContainerID()
	{
		return container_ID;
	}

	/**
	 * get the activity instance
	 */
	public Activity getActivityInstance()
	{
		return activityInstance;
	}

	/**
	 * set the container ID
	 */
	public void setContainerID(Activity activity, final int container_ID)
	{
		// Moves only the current container and activity. mainContainer_ID and mainActivityInstance
		// keep their init values, and later moveToFragment calls target the new container.
		this.container_ID = container_ID;
		this.activityInstance = activity;
	}

	/**
	 * set serial scan container ID
	 */
	public void setSerialScanContainerID(Activity activity, final int subContainerID)
	{
		// Touches only the serial scan pair; container_ID and activityInstance stay as they were.
		this.serialScanActivityInstance = activity;
		this.serialScanContainer_ID = subContainerID;
	}

	/**
	 * get the serial scan activity instance
	 */
	public Activity getSerialScanActivityInstance()
	{
		return serialScanActivityInstance;
	}

	/**
	 * get the serial scan container
	 */
	public int getSerialScanContainer()
	{
		return serialScanContainer_ID;
	}

	/**
	 * get the main activity instance
	 */
	public Activity getMainActivityInstance()
	{
		return mainActivityInstance;
	}

	/**
	 * get the main container ID
	 */
	public int getMainContainer()
	{
		return mainContainer_ID;
	}

	/**
	 * get smart block src name
	 */
	public String getItemSrc()
	{
		return itemSrc;
	}

	/**
	 * get smart block name (like KB,FAULTS...etc)
	 */
	public String getSmartBlockName()
	{
		return smartBlockName;
	}

	/**
	 * Begins a transaction on the stored activity's fragment manager and lets NavigationHandler
	 * show the fragment in container_ID, passing itemSrc along with it. Any exception, including
	 * one from a null activity, is printed and swallowed, so callers cannot tell whether the swap
	 * happened.
	 */
	public void moveToFragment(Fragment fragment)
	{
		try
		{
			/**
			 * Simply loading a new fragment
			 */
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction transaction = KnowledgeCenterSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction();

			navigationHandler.navigateExistingFragmentWithDifferentSmartBlock(	KnowledgeCenterSpecs.getInstance().getContainerID(),
																				KnowledgeCenterSpecs.getInstance().getActivityInstance().getFragmentManager(),
																				transaction,
																				fragment,
																				KnowledgeCenterSpecs.getInstance().getItemSrc());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * common method to switch to next view. This does not exit code
	 * 
	 */
	public void moveToSummaryFragment(Fragment fragment)
	{
		// Follows the same steps as moveToFragment but calls navigateToFragment, which takes no
		// item source. Failures are printed and not rethrown.
		try
		{
			/**
			 * Simply loading a new fragment
			 */
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction transaction = KnowledgeCenterSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction();

			navigationHandler.navigateToFragment(	KnowledgeCenterSpecs.getInstance().getContainerID(),
													KnowledgeCenterSpecs.getInstance().getActivityInstance().getFragmentManager(),
													transaction,
													fragment);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * get the knowledge center branding
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getMZBranding()
	{
		// Needs a stored activity for its assets, so it can only run after an init has set
		// activityInstance.
		AssetManager am = KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets();
		// read the properties from the asset...
		InputStream inputStream;
		MZBrandCommon mzBranding = null;
		try
		{
			inputStream = am.open("kc_brand.properties");
			brandManager.initKnowledgeCenterBranding(inputStream);
		}
		catch(FileNotFoundException e)
		{
			// A missing kc_brand.properties returns null at once, without asking brandManager, so
			// the init stores null in branding.
			return (T) mzBranding;
		}
		catch(IOException e)
		{
			// Any other read error is only printed, and the code still goes on to request the
			// properties from brandManager below.
			e.printStackTrace();
		}
		// The unchecked cast lets a caller assign the result to any MZBrandCommon subtype. If the
		// subtype does not match, the ClassCastException appears at the caller's assignment, not
		// here.
		mzBranding = (MZBrandCommon) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
		return (T) mzBranding;
	}

	/**
	 * Get label codes
	 * 
	 */
	protected List<String> getLabelCodes(Activity activity)
	{
		/**
		 * Get application component specific labels
		 */
		labelCodes = new ArrayList<String>();

		/* KNOWLEDGE CENTER */
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_GET_STARTED));
		// Each entry is the string resource's value, not its id. The list is what
		// LocalizationHelper receives as label codes; entries follow this order and are not
		// deduplicated.
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_QUICK_SEARCH));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECENTLY_VIEWED));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_ENTER_SEARCH_CRITERIA));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_HIDE_SUMMARY));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_START_TYPING));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SCAN_BARCODE));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY));

		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_CLEAR));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_OK));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_CANCEL));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_YES));

		// Feed Back pop up
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_RATE_THE_RESULTS));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_DESCRIPTION));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_EMAIL_ADDRESS));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_HELPFUL));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_NOT_HELPFUL));
		labelCodes.add(activity.getResources().getString(R.string.FEEDBACK_LABEL_SUBMIT));

		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_GO));

		// These KC_COMMON and KC_LOCAL codes, with KC_LABEL_OK, are the ones
		// getAllCommonLocalizedText looks up, so their display values are registered before it
		// runs.
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN));
		labelCodes.add(activity.getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER));
		labelCodes.add(activity.getResources().getString(R.string.KC_LOCAL_LABEL_INFO));

		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Operator_Manuals));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Workshop_Manuals));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Fault_Codes));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_serviceBulletin));
		labelCodes.add(activity.getResources().getString(R.string.KC_Label_Assembly_Instructions));

		labelCodes.add(activity.getResources().getString(R.string.locale_label_brand));
		labelCodes.add(activity.getResources().getString(R.string.locale_label_type));
		labelCodes.add(activity.getResources().getString(R.string.locale_languages));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_TOPICS));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LANGUAGE_CODE));

		labelCodes.add(activity.getResources().getString(R.string.label_kc_hint_search_publications));
		labelCodes.add(activity.getResources().getString(R.string.label_common_publication_ids));

		labelCodes.add(activity.getResources().getString(R.string.locale_label_open));

		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_ENERGY_GUIDES));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_OWNER_GUIDE));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_FLASH));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_NEWS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_TIPS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_TECH_DATA_SHEET));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_TRAINING));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_VIDEOS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_WIRE_DIAGRAMS));
		labelCodes.add(activity.getResources().getString(R.string.KC_LABEL_SERVICE_MANUALS));

		// Returns the same list that is now held in labelCodes. The init methods ignore the return
		// value and read the field.
		return labelCodes;
	}

	/**
	 * Get All common localized text
	 * 
	 */
	public void getAllCommonLocalizedText()
	{
		String pleasewait_text = null;
		// Each message uses the localized display value for its label code when LocalizationHelper
		// has one, and otherwise a bundled fallback resource. For example, with no value for the
		// loading code, KC_COMMON_TXT_LOADING_PLS_WAIT is used.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT)) != null)
		{
			pleasewait_text = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_LOADING_PLS_WT));
		}
		else
		{
			pleasewait_text = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_TXT_LOADING_PLS_WAIT);
		}

		String Label_info_text = null;
		// The info label follows the same pattern, falling back to KC_INFO.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LOCAL_LABEL_INFO)) != null)
		{
			Label_info_text = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LOCAL_LABEL_INFO));
		}
		else
		{
			Label_info_text = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_INFO);
		}

		String plzcheck_inet_con_text = null;
		// The connection message falls back to KC_COMMON_PLZ_CK_INET_CONN_TXT when no display
		// value exists.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN)) != null)
		{
			plzcheck_inet_con_text = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN));
		}
		else
		{
			plzcheck_inet_con_text = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_PLZ_CK_INET_CONN_TXT);
		}

		String ok_text = null;
		// The OK text falls back to KC_COMMON_LABEL_OK_TEXT.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_OK)) != null)
		{
			ok_text = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_OK));
		}
		else
		{
			ok_text = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_LABEL_OK_TEXT);
		}

		String cant_connect_server_text = null;
		// The server message falls back to KC_COMMON_TXT_CANT_CONNECT_TO_SERVER.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER)) != null)
		{
			cant_connect_server_text = LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_CANT_CONNECT_TO_SERVER));
		}
		else
		{
			cant_connect_server_text = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_COMMON_TXT_CANT_CONNECT_TO_SERVER);
		}

		// All five values are written to the shared LocalizationCommonMessages only after every
		// lookup. This needs getApplicationLabels to have run first, as it does in each init, or
		// every message takes its fallback.
		LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(pleasewait_text);
		LocalizationCommonMessages.getInstance().setLocalised_info_text(Label_info_text);
		LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(plzcheck_inet_con_text);
		LocalizationCommonMessages.getInstance().setLocalised_ok(ok_text);
		LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(cant_connect_server_text);
	}

	public String getEntiityName()
	{
		return entiityName;
	}

	/**
	 * set entity name based on the smart block src
	 */

	public void setEntiityName()
	{
		// This key is shared by the generic per-source property files. The client sources below
		// use their own keys within one file instead.
		String requiredKey = "searchentity";

		// With this feature on, CouchbaseHandler maps entities to smart block names before the
		// lookup. startDownloadingRecord later asks the same handler for a type by the entity name
		// set here.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "USE_COUCHDB"))
		{
			CouchbaseHandler.getInstance().mapEntitiesAndSBNames(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		}

		// Under the client feature flag only the listed client sources are matched. Any other
		// source, such as sb_Faults, falls through without setting entiityName, which keeps its
		// previous value.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ELECTROLUX_CLIENT"))
		{
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_ENERGY_GUIDES"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_engine_guides");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
			{
				// SB_KNOWLEDGE_CENTER reads the same file and key in both the client branch and
				// the generic branch.
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", requiredKey);
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_internal_service_flashes");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OWNER_GUIDE"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_owner_guide");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_product_specification_sheets");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_FLASH"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_service_flash");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_MANUALS"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_service_manuals");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_NEWS"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_service_news");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SERVICE_TIPS"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_service_tips");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TECH_DATA_SHEET"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_tech_data_sheet");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TRAINING"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_training");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_USER_INTERFACE_GUIDES"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_user_interface_guides");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_user_interface_instructions");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WIRE_DIAGRAMS"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_wire_diagrams");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_VIDEOS"))
			{
				entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "electrolux_kc_entity_type.properties", "searchentity_videos");
			}

		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults"))
		{
			// Example: item_src sb_Faults, in any case, reads the searchentity key from
			// fault_codes_entity_type.properties through the main activity.
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "fault_codes_entity_type.properties", requiredKey);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", requiredKey);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_GUIDED_SOLUTIONS"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "guided_solutions_entity_type.properties", requiredKey);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SR_KO"))
		{
			// The short SB_ codes from here on all read knowledge_entity_type.properties, each
			// with its own key built from the code in lower case. For example, SB_DM reads
			// searchentity_dm.
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_sr_ko");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_DM"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_dm");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_FRS"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_frs");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_SDB"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_sdb");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_B"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_b");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_DT"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_dt");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KESN"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_kesn");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_M"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_m");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_MKT"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_mkt");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_MSI"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_msi");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_P"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_p");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_TF"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity_tf");
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS"))
		{
			// The operator manual, service bulletin, workshop manual and assembly instruction
			// sources each read their own file with the shared searchentity key.
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "operator_manual_entity_type.properties", requiredKey);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "service_bulletins_entity_type.properties", requiredKey);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "workshop_manual_entity_type.properties", requiredKey);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions"))
		{
			entiityName = CommonUtilities.getInstance().getPropertyValueFromProperties(getMainActivityInstance(), "assembly_instructions_entity_type.properties", requiredKey);
		}
	}

	/**
	 * get selected smart block locale code based on SB Name
	 * 
	 * @return selected smart block name
	 */
	public String getSmartBlockLocaleCode()
	{
		// This local shadows the smartBlockName field, which stays unchanged. The method returns
		// null for any source outside the six listed, and it reads resources through
		// activityInstance, not the main activity.
		String smartBlockName = null;

		if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults"))
		{
			smartBlockName = activityInstance.getResources().getString(R.string.KC_Label_Fault_Codes);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
		{
			smartBlockName = activityInstance.getResources().getString(R.string.KC_Label_KNOWLEDGE_CNTR);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS"))
		{
			smartBlockName = activityInstance.getResources().getString(R.string.KC_Label_Operator_Manuals);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins"))
		{
			smartBlockName = activityInstance.getResources().getString(R.string.KC_Label_serviceBulletin);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))
		{
			smartBlockName = activityInstance.getResources().getString(R.string.KC_Label_Workshop_Manuals);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions"))
		{
			smartBlockName = activityInstance.getResources().getString(R.string.KC_Label_Assembly_Instructions);
		}

		return smartBlockName;
	}

	/**
	 * get TTF font name of the selected smart block based on SB Name
	 * 
	 * @return font name of the selected smart block
	 */
	public String getSmartBlockTTFFontName()
	{
		// Starts with the KC_SB_KNOWLEDGE value, so an unmatched source such as SB_DM gets the
		// knowledge center font name rather than null. Resources are read through
		// mainActivityInstance.
		String smartBlockName = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_KNOWLEDGE);

		if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults"))
		{
			smartBlockName = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_FAULTS);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))
		{
			smartBlockName = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_KNOWLEDGE);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS"))
		{
			smartBlockName = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_OPERATORMANUALS);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins"))
		{
			smartBlockName = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_SERVICEBULLETINS);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))
		{
			smartBlockName = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_WORKSHOPMANUALS);
		}
		else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions"))
		{
			smartBlockName = KnowledgeCenterSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.KC_SB_ASSEMBLY_INSTRUCTIONS);
		}

		return smartBlockName;
	}

	/**
	 * perform quick search
	 * 
	 */
	public void performQuickSearch(String keyText)
	{
		// Start Search result Activity

		// special case
		if(itemSrc.equalsIgnoreCase("SB_OWNER_GUIDE"))
		{
			// The owner guide source ignores keyText and starts OwnerSupportActivity with no
			// extras. itemSrc must already be set, since the comparison above is called on it.
			Intent i = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), OwnerSupportActivity.class);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(i);
		}
		else
		{
			// Every other source starts GlobalSearchResultDisplayActivity with type_of_search set
			// to global_search, IS_QUICK_SEARCH set to true and the raw text. The text may be
			// empty, which is how the init methods call it.
			Intent i = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), GlobalSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "global_search");
			mBundle.putBoolean("IS_QUICK_SEARCH", true);
			mBundle.putString("search_text", keyText);
			i.putExtras(mBundle);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(i);
		}
	}

	/**
	 * Start download the publication
	 * 
	 * @param selectedRecord
	 * @param indexUrl
	 * @param commonFilesOnly
	 * @param updateListener
	 */
	public void startDownloadingRecord(final DashboardRecord selectedRecord,
									   final String indexUrl,
									   final boolean commonFilesOnly,
									   final UpdateListener updateListener)
	{
		// Nothing happens when either the index URL or the record is null; no dialog appears and
		// updateListener is never called.
		if((indexUrl != null) && (selectedRecord != null))
		{

			Dialog finalDialog = null;

			// set the custom dialog components - text, image and button
			Typeface typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

			// A progress dialog is built only for full downloads. With commonFilesOnly the
			// download runs with no dialog and finalDialog stays null.
			if(!commonFilesOnly)
			{
				final Dialog dialog = new Dialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The dialog cannot be cancelled, so the back key cannot dismiss it and the close
				// label below is the only way out before completion.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.custom_progress_dialog);
				dialog.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);

				TextView closeButton = (TextView) dialog.findViewById(R.id.custm_progress_close);
				TextView barCount = (TextView) dialog.findViewById(R.id.custm_progress_bar_count);
				TextView custm_progress_msg = (TextView) dialog.findViewById(R.id.custm_progress_msg);
				ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.custm_progress_bar);

				closeButton.setTypeface(typeFace);
				// getLocaleString is given the resource value and an English default as its two
				// arguments.
				custm_progress_msg.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.Label_downloading_pls_wait), "Downloading Please Wait"));

				final Dialog finalDialog1 = dialog;
				closeButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						// Close dismisses the dialog first. It then stops the download service
						// only when DownloadHtmlManager holds one and the system lists that
						// service class as running.
						finalDialog1.dismiss();
						// Stop the service

						DownloadService mDownloadService = DownloadHtmlManager.getInstance().getDownloadService();
						if(mDownloadService != null)
						{

							boolean isServiceRunning = isServiceRunning(DownloadService.class);

							if(isServiceRunning)
							{
								mDownloadService.forceStopService();
							}
						}
					}
				});

				finalDialog = dialog;

			}
			// finalDialog is reassigned above, so it is copied to a final local that the anonymous
			// listener below may capture.
			final Dialog finalDialog2 = finalDialog;

			CommonUtilities commonUtilities = CommonUtilities.getInstance();
			UserSessionInfo userSessionInfo = commonUtilities.getUserSessionInfo(activityInstance);
			String locale_languageCode = userSessionInfo.getLocale().getLanguageCode2();
			String locale_countryCode = userSessionInfo.getLocale().getCountryCode2();

			// The download name joins the record's series publications with the session locale;
			// see getFormattedFilename for the exact form.
			String seriesPub = getFormattedFilename(selectedRecord.getSeriesPublications());
			// The type comes from CouchbaseHandler by the entity name resolved in setEntiityName,
			// so the current source's init must have run first.
			String type = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());

			// The listener below carries download events back to the stored activity. Passing null
			// for two of the arguments is left to DownloadHtmlManager to handle.
			DownloadHtmlManager.getInstance().download(	KnowledgeCenterSpecs.getInstance().getActivityInstance(),
														selectedRecord.getSeriesName(),
														type,
														seriesPub,
														indexUrl,
														selectedRecord.getBrandName(),
														null,
														selectedRecord.getMachineType(),
														selectedRecord.getPublicationID(),
														null,
														commonFilesOnly,
														new DownloadListener()
														{

															@Override
															public void onDownloadStarted()
															{
																// Showing the dialog is posted to the activity's UI
																// thread, so the callback thread does not touch the
																// view. For commonFilesOnly there is nothing to
																// show.
																KnowledgeCenterSpecs.getInstance().getActivityInstance().runOnUiThread(new Runnable()
																{

																	@Override
																	public void run()
																	{
																		if(finalDialog2 != null)
																		{
																			finalDialog2.show();

																		}
																	}
																});

															}

															@Override
															public void onDownloadProgress(Integer progress)
															{
																KnowledgeCenterSpecs.getInstance().getActivityInstance().runOnUiThread(new Runnable()
																{

																	@Override
																	public void run()
																	{
																		if(finalDialog2 != null)
																		{

																		}

																	}
																});

															}

															@Override
															public boolean onDownloadCompleted(boolean isSuccess, Object results)
															{
																if(isSuccess)
																{

																	System.out.println("SAMMMM...DOWNLD FINISH....... :)");

																}

																// On completion the dialog is dismissed whether or
																// not the download succeeded, and then the results
																// go to updateListener when one was given.
																if(finalDialog2 != null)
																{
																	if(finalDialog2.isShowing())
																	{
																		finalDialog2.dismiss();
																	}
																}

																if(updateListener != null)
																{
																	updateListener.updateFinished(results);
																}

																return false;
															}
														});

		}

	}

	/**
	 * Check the given class is running or not
	 * 
	 * @param serviceClass
	 * @return
	 */
	public boolean isServiceRunning(Class<?> serviceClass)
	{
		// Checks every running service the system reports, using Integer.MAX_VALUE as the limit.
		// It compares fully qualified class names and returns true on the first match, false if
		// none match.
		ActivityManager manager = (ActivityManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if(serviceClass.getName().equals(service.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Append the user locale to the given name, replace '/' and ',' with '_'
	 * and remove all spaces.
	 * 
	 * @param filename
	 * @return
	 */
	private String getFormattedFilename(String filename)
	{
		CommonUtilities commonUtilities = CommonUtilities.getInstance();
		// Reads the locale of the session held for the stored activity, so an init must have set
		// activityInstance beforehand.
		UserSessionInfo userSessionInfo = commonUtilities.getUserSessionInfo(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		String locale_languageCode = userSessionInfo.getLocale().getLanguageCode2();
		String locale_countryCode = userSessionInfo.getLocale().getCountryCode2();

		// Example: publications "A/B, C" with language en and country US give "A/B, C || en_US",
		// then "A_B_ C || en_US", and finally "A_B_C||en_US". A null filename appears as the text
		// null, because that is how string concatenation renders null.
		String formattedfileName = filename + " || " + locale_languageCode + "_" + locale_countryCode;

		// Slashes and commas become underscores before the spaces are stripped. For example, "A,
		// B" first becomes "A_ B" and then "A_B", not "A__B".
		formattedfileName = formattedfileName.replaceAll("[/,]", "_");
		// Using trim(), no leading and trailing spaces
		formattedfileName = formattedfileName.trim();
		// Using replace(), no middle spaces
		formattedfileName = formattedfileName.replace(" ", "");

		return formattedfileName;
	}

}
