/*
 * Holds the shared state of the IOT flow in one eagerly created singleton and drives its fragment
 * navigation. initIOTSpecs must run first: it records the host activity and container, resets the
 * action bar, and fills AppGlobals with layout params, empty debug lists and the device, control
 * box and store URLs read from iot_services.properties. It then seeds the TGT preference, loads
 * branding and shows activation screen 1. Each navigate method replaces the container's content
 * with a fresh fragment through NavigationHandler, and setContainerID can later repoint the target
 * while the main fields keep what init recorded.
 */
package com.selvimex.iot.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.iot.fragment.IOTWebviewUrlFragment;
import com.selvimex.iot.fragment.SNM940ActivationFragment_1;
import com.selvimex.iot.fragment.SNM940ActivationFragment_2;
import com.selvimex.iot.fragment.SNM940ActivationFragment_3;
import com.selvimex.iot.fragment.SNM940ActivationFragment_4;
import com.selvimex.iot.fragment.SNM940ActivationFragment_5;
import com.selvimex.iot.fragment.SNM940ActivationFragment_6;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class IOTSpecs {

	//Objects required for IOT Activity
	public int container_ID;
	/**
	 * Every navigation uses this activity's fragment manager; it is null until initIOTSpecs or
	 * setContainerID runs, so navigating earlier throws NullPointerException.
	 */
	public Activity activityInstance;

	// Declaring NavDrawer
	public DrawerLayout mDrawerLayout;
	/**
	 * Stored as given; IOTActivity passes null for both drawer fields.
	 */
	public ExpandableListView mLeftDrawerList;

	public Bundle resultArguments;

	public Typeface typeFace;

	// IOT Specs instance
	private static IOTSpecs instance = new IOTSpecs();

	/**
	 * Runs once, when the class loads; brandManager is taken here, but branding is loaded only in
	 * initIOTSpecs because reading it needs an activity's assets.
	 */
	private IOTSpecs() {
		container_ID = 0;
		activityInstance = null;

		//Branding
		brandManager = BrandingFactory.getBrandingManager();
		branding = null;

		subContainer_ID = 0;
		subActivityInstance = null;

		mainActivityInstance = null;
		mainContainer_ID = 0;
	}

	public static IOTSpecs getInstance() {
		return instance;
	}

	/**
	 * Changes only the current target; mainActivityInstance and mainContainer_ID keep what
	 * initIOTSpecs set.
	 */
	public void setContainerID(Activity activityInstance,int id) {
		this.container_ID= id;
		this.activityInstance = activityInstance;
	}

	public int getContainerID() {
		return this.container_ID;
	}

	public void initIOTSpecs(Activity activityInstance,int id, DrawerLayout drawerlayout, ExpandableListView drawerlistview) {
		this.container_ID= id;
		this.mainContainer_ID = id;
		// activityInstance must be assigned before the action bar calls below, which go through
		// it.
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;

		//Reset the action bar navigation
		this.activityInstance.getActionBar().removeAllTabs();
		this.activityInstance.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Initializing NavDrawer
		this.mDrawerLayout = drawerlayout;
		this.mLeftDrawerList = drawerlistview;

		// Initialize AppGlobals
		AppGlobals.activity = getActivityInstance();
		// These come from the activity just stored, so they change only when initIOTSpecs runs
		// again, not on setContainerID.
		AppGlobals.ctx = getActivityInstance().getBaseContext();

		AppGlobals.lpww = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AppGlobals.lpwf = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		AppGlobals.lpfw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AppGlobals.lpff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// Fresh empty debug lists on each init, so entries from an earlier run are dropped.
		AppGlobals.debugsearchtype = new ArrayList<String>();
		AppGlobals.debugrequesturl = new ArrayList<String>();
		AppGlobals.debugrequestmethod = new ArrayList<String>();
		AppGlobals.debugrequestheaders = new ArrayList<String>();
		AppGlobals.debugquerystringparameters = new ArrayList<String>();
		AppGlobals.debugrequestpayload = new ArrayList<String>();
		AppGlobals.debugrequestresponse = new ArrayList<String>();

		// The device, its control box and the store are where iot_services.properties points.
		Properties iot = CommonUtilities.getInstance().getServiceProperties(activityInstance, "iot_services.properties");
		AppGlobals.actual_ip = iot.getProperty("SNM940_URL");
		// Each device URL is the SNM940_URL value with a path appended, so a missing property
		// yields URLs that begin with the text null.
		AppGlobals.SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING = AppGlobals.actual_ip + "/telematics/request?get=DeviceNo";
		AppGlobals.SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING = AppGlobals.actual_ip + "/telematics/request?get=CellID";
		AppGlobals.SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING = iot.getProperty("CONTROL_BOX_URL") + "/__Status.json";
		AppGlobals.SNM940_INTERNAL_CONTROL_BOX_OPTION_KEY_POST_STRING = iot.getProperty("CONTROL_BOX_URL") + "/__OptionKey";
		AppGlobals.istore_prod = iot.getProperty("ISTORE_URL");
		// Both store activation URLs are ISTORE_URL plus the same login page, differing only in
		// the cf value.
		AppGlobals.tcc_istore_url = AppGlobals.istore_prod + "/OA_HTML/CAcdLogin.jsp?sso_app=istore_two&cf=TCCActivation";
		AppGlobals.vl_istore_url = AppGlobals.istore_prod + "/OA_HTML/CAcdLogin.jsp?sso_app=istore_two&cf=VLActivation";
		// A user signed in without SSO has no ticket-granting ticket of his own: the store's sign-on
		// one is where iot_services.properties points.
		if (CommonUtilities.getInstance().getPreference(activityInstance, "TGT").isEmpty()) {
			CommonUtilities.getInstance().savePreference(activityInstance, "TGT", iot.getProperty("TGT_URL"));
		}

		// Loaded after AppGlobals, from the activity stored above; it may be null.
		branding = getMZBranding();

		SNM940ActivationFragment_1 screen_1_fragment = new SNM940ActivationFragment_1();
		NavigationHandler.getInstance().navigateToFragment(IOTSpecs.getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_1_fragment, null);
	}

	public Activity getActivityInstance() {
		return this.activityInstance;
	}

	/**
	 * Each navigate method builds a new fragment, so a revisited screen starts from a fresh
	 * instance; container and fragment manager are read at call time from the current target.
	 */
	public void navigateToSNM1() {

		SNM940ActivationFragment_1 screen_1_fragment = new SNM940ActivationFragment_1();
		NavigationHandler.getInstance().navigateToFragment(getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_1_fragment, null);
	}

	/**
	 * The bundle travels with the fragment to NavigationHandler; screens without a parameter pass
	 * null.
	 */
	public void navigateToSNM2(Bundle bundle) {

		SNM940ActivationFragment_2 screen_2_fragment = new SNM940ActivationFragment_2();
		NavigationHandler.getInstance().navigateToFragment(getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_2_fragment,bundle );
	}

	public void navigateToSNM3() {

		SNM940ActivationFragment_3 screen_3_fragment = new SNM940ActivationFragment_3();
		NavigationHandler.getInstance().navigateToFragment(getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_3_fragment, null);
	}

	public void navigateToSNM4() {

		SNM940ActivationFragment_4 screen_4_fragment = new SNM940ActivationFragment_4();
		NavigationHandler.getInstance().navigateToFragment(getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_4_fragment, null);
	}

	public void navigateToSNM5(Bundle bundle) {

		SNM940ActivationFragment_5 screen_5_fragment = new SNM940ActivationFragment_5();
		NavigationHandler.getInstance().navigateToFragment(getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_5_fragment, bundle);
	}

	public void navigateToSNM6() {

		SNM940ActivationFragment_6 screen_6_fragment = new SNM940ActivationFragment_6();
		NavigationHandler.getInstance().navigateToFragment(getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_6_fragment, null);
	}

	public void navigateToWebview(Bundle bundle) {

		IOTWebviewUrlFragment screen_6_fragment = new IOTWebviewUrlFragment();
		NavigationHandler.getInstance().navigateToFragment(getInstance().getContainerID(), getActivityInstance().getFragmentManager(), getActivityInstance().getFragmentManager().beginTransaction(),screen_6_fragment, bundle);
	}

	/**
	 * The constructor sets these to null and 0; within this class, only initIOTSpecs assigns the
	 * main pair.
	 */
	public Activity subActivityInstance;
	public Activity mainActivityInstance;
	public int subContainer_ID;
	public int mainContainer_ID;

	public MZBrandingManager brandManager;
	public MZBrandCommon branding;

	/**
	 * Loads locator_brand.properties from the current activity's assets into brandManager and
	 * returns its MZBrandCommon properties. A missing asset returns null at once, while any other
	 * read error is printed and the properties are still requested. The stream is closed in
	 * finally.
	 */
	public <T extends MZBrandCommon> T getMZBranding() {

		AssetManager assetManager = getActivityInstance().getAssets();
		T brandProperties= null;
		InputStream is = null;
		try {
			is = assetManager.open("locator_brand.properties");

			brandManager.init(is);
		} catch (FileNotFoundException e1) {
			return brandProperties;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The cast is unchecked, so a T other than the stored type fails with ClassCastException
		// only where the caller assigns the result.
		brandProperties= (T) brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
		return brandProperties;
	}

}
