/*
 * Keeps one process-wide set of parts catalog settings: the activity and fragment container that
 * navigation targets, separate main, sub and serial-scan activity/container pairs, a typeface and
 * the catalog properties. One of the two init methods must run first. Both point the current and
 * main pairs at the given activity and container, load the font and properties, and start loading
 * localized labels and five default catalogs through LocalizationHelper. Only
 * initPartsCatalogSpecs also resets the action bar and opens the first fragment. moveToFragment
 * uses whatever current pair is set at call time, so setContainer_ID redirects later navigation.
 */
package com.selvimex.partscatalog.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.CommonUtilities;
import com.selvimex.GetLocalizationCatalogListener;
import com.selvimex.GetLocalizationLabelListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.parts.PartsCatalogOverViewFragment;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.fragments.PartsCatalogGetStartFragment;
import com.selvimex.partscatalog.fragments.PartsCatalogHomeFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PartsCatalogSpecs 
{
	/**
	 * Current navigation target. moveToFragment reads this id together with activityInstance, and
	 * setContainer_ID replaces both at once, so the two must stay a matched pair.
	 */
	public int container_ID = 0;
	public Activity activityInstance = null;
	
	/**
	 * Within this class only the two init methods write this, so it still holds the init container
	 * after setContainer_ID moves the current target elsewhere.
	 */
	public int mainContainer_ID = 0;
	public Activity mainActivityInstance = null;
	
	/**
	 * Stored and returned for other screens; no method in this class navigates with this pair.
	 */
	public int subContainer_ID = 0;
	public Activity subActivityInstance = null;
	
	/**
	 * Like the sub pair, this is only stored and returned here, and is set through
	 * setSerialScanContainer_ID.
	 */
	public Activity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;
	
	//List of labelCodes that need to be loaded through the localization helper....
	List<String> labelCodes = new ArrayList<String>();
	/**
	 * Catalog names requested in initCommonFeatures, in the order getDefaultCatalogNames lists
	 * them.
	 */
	private String CATALOG1 = "PartType";
	private String CATALOG2 = "PartSupplier";
	private String CATALOG3 = "PartKitPriceMethod";
	private String CATALOG4 = "PartKitType";
	private String CATALOG5 = "SubstituteCodeType";
	
	/**
	 * Filled by either init method through CommonUtilities and stays null until one of them runs.
	 */
	public Properties parts_catalog_properties;
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null, but every field
	 * keeps its default until an init method runs.
	 */
	private static PartsCatalogSpecs instance = new PartsCatalogSpecs();
	
	public static PartsCatalogSpecs getInstance() {
		return instance;
	}
	/**
	 * Rebuilt from the app assets on each init call, replacing any earlier instance.
	 */
	public Typeface typeFace;
	PartsCatalogHomeFragment pcHomeFragment;
	/**
	 * Entry point when the catalog becomes the active screen. It sets up the shared state, then
	 * opens the first fragment with the given bundle.
	 */
	public void initPartsCatalogSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle)
	{
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;
		// Both this line and the next read activityInstance, so the assignments above must come
		// first.
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
		parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsCatalogSpecs.this.getActivityInstance(), "parts_catalog.properties");
		// Clears any tabs a previous screen left on the action bar and switches it back to
		// standard navigation.
		context.getActionBar().removeAllTabs();
		context.getActionBar().setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
		// Label and catalog loading is started before navigation, and nothing here waits for
		// either to finish.
		initCommonFeatures(context);
		// PartsSpecs.newUI picks the first screen: true opens the overview fragment, false opens
		// the get-started fragment.
		if(PartsSpecs.newUI){
			moveToFragment(new PartsCatalogOverViewFragment(),bundle);
		}else{
			moveToFragment(new PartsCatalogGetStartFragment(), bundle);
		}
	}
	/**
	 * Runs the same state setup as initPartsCatalogSpecs but leaves the action bar and the current
	 * content as they are. The caller decides what to show next.
	 */
	public void initPartsCatalogSpecsFromOtherSB(Activity context, int container_ID)
	{
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
		parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsCatalogSpecs.this.getActivityInstance(), "parts_catalog.properties");
		initCommonFeatures(context);
		
	}
	public Activity getActivityInstance() {
		return activityInstance;
	}
	public int getContainerID() {
		return container_ID;
	}

	/**
	 * Hands the fragment to NavigationHandler for the current container. Any exception is caught
	 * and printed, so the caller gets no signal. For example, before any init or setContainer_ID
	 * call, activityInstance is null, the fragment manager lookup throws, and no navigation
	 * happens.
	 */
	public void moveToFragment(Fragment fragment)
	{
		try
		{
			NavigationHandler navigationHandler =  NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getActivityInstance().getFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(PartsCatalogSpecs.this.getContainerID(), getActivityInstance().getFragmentManager(), fragmentTransaction, fragment);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Same as the one-argument form, but also passes params to NavigationHandler with the
	 * fragment.
	 */
	public void moveToFragment(Fragment fragment, Bundle params)
	{
		try
		{
			NavigationHandler navigationHandler =  NavigationHandler.getInstance();
			FragmentTransaction fragmentTransaction = getActivityInstance().getFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(PartsCatalogSpecs.this.getContainerID(), getActivityInstance().getFragmentManager(), fragmentTransaction, fragment, params);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds labelCodes, then asks LocalizationHelper for those labels and for the default
	 * catalogs. Both listeners are empty, so this class takes no action when either load starts or
	 * completes.
	 */
	private void initCommonFeatures(Activity activity)
	{
		// The return value is ignored. The call matters because it replaces the labelCodes field
		// that the next statement passes on.
		getLabelCodes(PartsCatalogSpecs.this.getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(activity, "labels", labelCodes, new GetLocalizationLabelListener()
		{

			@Override
			public void OnLocalizationLabelTaskStarted() 
			{

			}

			@Override
			public void OnLocalizationLabelTaskCompleted() 
			{


			}
			
		});
		LocalizationHelper.getInstance().getAppCatalogs(activity, getDefaultCatalogNames(), new GetLocalizationCatalogListener()
		{

			@Override
			public void OnLocalizationCatalogTaskStarted() 
			{

			}

			@Override
			public void OnLocalizationCatalogTaskCompleted() 
			{

			}
			
		});
	}
	
	/**
	 * Builds a new list of 43 resource strings and also stores it in labelCodes, so every call
	 * discards the previous list.
	 */
	protected List<String> getLabelCodes(Activity activity)
	{
		labelCodes = new ArrayList<String>();
		labelCodes.add(activity.getResources().getString(R.string.LABEL_PARTS_CATALOG));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_RECENTLY_VIEWED));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_CHOOSE_A_SERVICE));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_GET_STARTED));
		labelCodes.add(activity.getResources().getString(R.string.Label_Myproducts));
		labelCodes.add(activity.getResources().getString(R.string.LABEL_SCAN_BARCODE));
		labelCodes.add(activity.getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER));
		labelCodes.add(activity.getResources().getString(R.string.lclpartcode));
		labelCodes.add(activity.getResources().getString(R.string.lclpartname));
		labelCodes.add(activity.getResources().getString(R.string.lclpart));
		labelCodes.add(activity.getResources().getString(R.string.lclquantity));
		labelCodes.add(activity.getResources().getString(R.string.lclparttype));
		labelCodes.add(activity.getResources().getString(R.string.lcluom));
		labelCodes.add(activity.getResources().getString(R.string.lclisserializable));
		labelCodes.add(activity.getResources().getString(R.string.lclisreturnable));
		labelCodes.add(activity.getResources().getString(R.string.lclisactive));
		labelCodes.add(activity.getResources().getString(R.string.lcliskit));
		labelCodes.add(activity.getResources().getString(R.string.lclcurrency));
		labelCodes.add(activity.getResources().getString(R.string.lclstartdate));
		labelCodes.add(activity.getResources().getString(R.string.lclenddate));
		labelCodes.add(activity.getResources().getString(R.string.lclunitprice));
		labelCodes.add(activity.getResources().getString(R.string.lclnetprice));
		labelCodes.add(activity.getResources().getString(R.string.lcllistprice));
		labelCodes.add(activity.getResources().getString(R.string.lclcode));
		labelCodes.add(activity.getResources().getString(R.string.lclvalue));
		labelCodes.add(activity.getResources().getString(R.string.lclserialnumber));
		labelCodes.add(activity.getResources().getString(R.string.lcltype));
		labelCodes.add(activity.getResources().getString(R.string.lclsuppliernum));
		labelCodes.add(activity.getResources().getString(R.string.lclsuppliername));
		labelCodes.add(activity.getResources().getString(R.string.lcloldpartnum));
		labelCodes.add(activity.getResources().getString(R.string.lclnewpartnum));
		labelCodes.add(activity.getResources().getString(R.string.lclfamilycode));
		labelCodes.add(activity.getResources().getString(R.string.lclsubstcode));
		labelCodes.add(activity.getResources().getString(R.string.lclsubstdate));
		labelCodes.add(activity.getResources().getString(R.string.lclendate));
		labelCodes.add(activity.getResources().getString(R.string.lclsequencenum));
		labelCodes.add(activity.getResources().getString(R.string.lclitemcat));
		labelCodes.add(activity.getResources().getString(R.string.lclcomponentcode));
		labelCodes.add(activity.getResources().getString(R.string.lclname));
		labelCodes.add(activity.getResources().getString(R.string.lclpartkittype));
		labelCodes.add(activity.getResources().getString(R.string.lclpricemethod));
		labelCodes.add(activity.getResources().getString(R.string.lclcomments));
		labelCodes.add(activity.getResources().getString(R.string.lclattachments));
		return labelCodes;
	}
	
	/**
	 * Redirects moveToFragment to another activity and container; the main pair is left as it was.
	 */
	public void setContainer_ID(Activity context, int container_ID)
	{
		this.container_ID = container_ID;
		this.activityInstance = context;
		
	}
	
	/**
	 * Only records the pair for getSubActivityInstance and getSubContainer_ID; navigation still
	 * uses the current pair.
	 */
	public void setSubContainer_ID(Activity activity, int subContainerID)
	{
		this.subActivityInstance = activity;
		this.subContainer_ID = subContainerID;
	}
	
	public Activity getSubActivityInstance()
	{
		return this.subActivityInstance;
	}
	
	public int getSubContainer_ID()
	{
		return this.subContainer_ID;
	}
	
	public Activity getMainActivityInstance()
	{
		return this.mainActivityInstance;
	}
	
	public int getMainContainer_ID()
	{
		return this.mainContainer_ID;
	}
	
	public int getSerialScanContainer_ID() {
		return serialScanContainer_ID;
	}
	public void setSerialScanContainer_ID(Activity activity, int subContainerID) {
		this.serialScanActivityInstance = activity;
		this.serialScanContainer_ID = subContainerID;
	}

	public Activity getSerialScanActivityInstance() {
		return serialScanActivityInstance;
	}

	/**
	 * Opens the parts_catalog properties through ServiceManager on every call, separately from
	 * parts_catalog_properties. Returns null if the file cannot be opened, yields no properties,
	 * or lacks the key.
	 */
	public String getServiceProperties(Activity context, String serviceKey) {
		String serviceUrl = null;
		InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(
				context, "parts_catalog");

		if (inputStream != null) {
			Properties push_notifications_service_properties = ServiceManager
					.getInstance().getServiceProperties(inputStream);
			if (push_notifications_service_properties != null) {
				serviceUrl = push_notifications_service_properties
						.getProperty(serviceKey);
			}
		}
		return serviceUrl;
	}
	
	/**
	 * Returns a fresh list on each call, so a caller can change it without affecting later
	 * requests.
	 */
	private List<String> getDefaultCatalogNames()
	{
		List<String> catalogNames = new ArrayList<String>();
		catalogNames.add(CATALOG1);	
		catalogNames.add(CATALOG2);
		catalogNames.add(CATALOG3);
		catalogNames.add(CATALOG4);
		catalogNames.add(CATALOG5);				
		return catalogNames;
	}
	
	
}
