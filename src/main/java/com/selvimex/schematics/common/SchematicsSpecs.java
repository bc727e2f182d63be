/*
 * A process-wide singleton holding the schematics module's shared state. It keeps the activity and
 * container id used for fragment navigation, separate main, sub and serial-scan activity and
 * container pairs, the typeface, the loaded properties and the database helper.
 * initSchematicsSpecs or initCommonFeatures must run first; until then the activity and the helper
 * are null, and navigation or database use fails. setContainer_ID later retargets navigation while
 * leaving the main pair unchanged.
 */
package com.selvimex.schematics.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.schematics.R;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;
import com.selvimex.schematics.fragments.SchematicsGetStartedFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SchematicsSpecs {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static SchematicsSpecs instance=new SchematicsSpecs();
	/**
	 * container_ID and activityInstance are the current navigation target. The main pair keeps the
	 * values from the last initCommonFeatures call.
	 */
	public int container_ID = 0;
	public Activity activityInstance = null;
	public int mainContainer_ID = 0;
	public Activity mainActivityInstance = null;
	public int subContainer_ID = 0;
	public Activity subActivityInstance = null;
	public Typeface typeFace;
	public Activity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;
	public Properties parts_catalog_properties;
	List<String> labelCodes = new ArrayList<String>();
	SchematicsGetStartedFragment pcHomeFragment;
	private SchematicsDataBaseHelper schematicsDataBaseHelper;
	
	public static SchematicsSpecs getInstance(){
		return instance;
	}
	
	/**
	 * Sets up the shared state and then shows the get-started fragment in the given container.
	 */
	public void initSchematicsSpecs(Activity activity,int containerId,DrawerLayout mDrawerLayout, 
			ExpandableListView mLeftDrawerList) {
		initCommonFeatures(activity, containerId);
		pcHomeFragment = new SchematicsGetStartedFragment();
    	moveToFragment(pcHomeFragment);
	}
	
	public void initCommonFeatures(Activity activity,int containerId){
		this.container_ID = containerId;
		this.mainContainer_ID = containerId;
		this.activityInstance = activity;
		this.mainActivityInstance = activity;
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(),
		"fonts/ccmize.ttf");
		// getInstance returns this same object, so the activity used here is the one stored just
		// above.
		parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(SchematicsSpecs.getInstance().getActivityInstance(),"schematics.properties");
		labelCodes=getLabelCodes(SchematicsSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(SchematicsSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		// A new database helper replaces the previous one on every initialisation, and JsHandler
		// later takes it from here.
		schematicsDataBaseHelper = new SchematicsDataBaseHelper(activity,SchematicsConstants.PARTS_CATALOG_GLOBAL_SEARCH_DBNAME);
		// The action bar is reset before initSchematicsSpecs shows its first fragment.
		activity.getActionBar().removeAllTabs(); // Remove all existing tabs in actionbar
		activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);  // Set navigation mode to Standard
	}
	
	public Activity getActivityInstance()
	{
		return activityInstance;
	}
	
	public int getContainerID()
	{
		return container_ID;
	}
	/**
	 * Reads the target container and activity at call time, so the result depends on the most
	 * recent setContainer_ID or init call. Any exception, such as a null activity before init, is
	 * printed and swallowed, so a failed navigation is silent.
	 */
	public void moveToFragment(Fragment nextFragment){
		try{
			NavigationHandler navHandler = NavigationHandler.getInstance();
			FragmentTransaction ft = SchematicsSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction();
			navHandler.navigateToFragment(SchematicsSpecs.getInstance().getContainerID(), 
					SchematicsSpecs.getInstance().getActivityInstance().getFragmentManager(), ft, nextFragment);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public SchematicsDataBaseHelper getSchematicsDataBaseHelper() {
		return schematicsDataBaseHelper;
	}
	
	/**
	 * Same as the overload above, but passes the bundle through to the navigation handler for the
	 * new fragment.
	 */
	public void moveToFragment(Fragment nextFragment,Bundle bundle){
		try{
			NavigationHandler navHandler = NavigationHandler.getInstance();
			FragmentTransaction ft = SchematicsSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction();
			navHandler.navigateToFragment(SchematicsSpecs.getInstance().getContainerID(), 
					SchematicsSpecs.getInstance().getActivityInstance().getFragmentManager(), ft, nextFragment,bundle);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Rebuilds the list and also overwrites the field on every call. The six codes are read from
	 * string resources and then handed to LocalizationHelper in initCommonFeatures.
	 */
	protected List<String> getLabelCodes(Activity context) {
		labelCodes = new ArrayList<String>();
		labelCodes.add(context.getResources().getString(
				R.string.LABEL_RECENTLY_VIEWED));
		labelCodes.add(context.getResources().getString(
				R.string.LABEL_CHOOSE_A_SERVICE));
		labelCodes.add(context.getResources().getString(
				R.string.LABEL_GET_STARTED));
		labelCodes.add(context.getResources().getString(R.string.Label_Myproducts));
		labelCodes.add(context.getResources().getString(R.string.LABEL_SCAN_BARCODE));
		labelCodes.add(context.getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER));
		return labelCodes;
	}
	
	/**
	 * Changes only the navigation target and reloads the typeface from the new activity.
	 * getMainActivityInstance still returns the activity from init.
	 */
	public void setContainer_ID(Activity activity, int container_ID) {
		this.container_ID = container_ID;
		this.activityInstance = activity;
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(),
		"fonts/ccmize.ttf");
	}
	
	/**
	 * The sub and serial-scan pairs are stored only for their getters; no method in this class
	 * reads them.
	 */
	public void setSubContainer_ID(Activity activity, int subContainerID) {
		subActivityInstance = activity;
		subContainer_ID = subContainerID;
	}

	public Activity getSubActivityInstance() {
		return subActivityInstance;
	}

	public int getSubContainer_ID() {
		return subContainer_ID;
	}
	
	public Activity getMainActivityInstance() {
		return mainActivityInstance;
	}

	public int getMainContainer_ID() {
		return mainContainer_ID;
	}
	
	public int getSerialScanContainer_ID() {
		return serialScanContainer_ID;
	}

	public void setSerialScanContainer_ID(Activity activity, int subContainerID) {
		serialScanActivityInstance = activity;
		serialScanContainer_ID = subContainerID;
	}

	public Activity getSerialScanActivityInstance() {
		return serialScanActivityInstance;
	}
	
	/**
	 * Reloads the schematics properties through ServiceManager on each call instead of using
	 * parts_catalog_properties. It returns null when the stream or the properties are missing, or
	 * when the key is absent. For example, SchematicsDetailsTaskManager passes
	 * PARTS_CATALOG_PART_DETAILS_URL to get its POST URL.
	 */
	public String getServiceProperties(Activity activity,String serviceType) {
		String serviceURL = null;
		InputStream push_notifications_service_properties_InputStream = ServiceManager
				.getInstance().loadPropertiesFile(activity, "schematics");
		if (push_notifications_service_properties_InputStream != null) {
			Properties push_notifications_service_properties = ServiceManager
					.getInstance().getServiceProperties(
							push_notifications_service_properties_InputStream);
			if (push_notifications_service_properties != null) {
				serviceURL = push_notifications_service_properties
						.getProperty(serviceType);
			}
		}

		return serviceURL;
	}
}
