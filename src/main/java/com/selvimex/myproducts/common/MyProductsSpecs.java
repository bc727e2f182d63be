/*
 * Holds process-wide state for the My Products screens: the activity and container id that
 * fragments are placed into. initMyProductsSpecs records these as both the current and the main
 * pair, and resets the action bar to standard mode with no tabs. It also copies the pair into
 * RegistrationSpecs, flags RegistrationSpecs as called from My Products, and shows a new
 * RegistrationWorkQueueFragment. moveToFragment always uses the current pair; setContainerID can
 * redirect that pair while the main pair keeps its original values.
 */
package com.selvimex.myproducts.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;

public class MyProductsSpecs {
	/**
	 * The current target, changed by setContainerID; the main fields below change only in
	 * initMyProductsSpecs.
	 */
	public int container_ID = 0;
	public Activity activityInstance = null;
	public int mainContainer_ID = 0;
	public Activity mainActivityInstance = null;

	/**
	 * Eagerly created and shared by every caller; it keeps a static reference to the last activity
	 * it was given.
	 */
	private static MyProductsSpecs instance = new MyProductsSpecs();

	public static MyProductsSpecs getInstance() {
		return instance;
	}

	private MyProductsSpecs() {
	}

	public void initMyProductsSpecs(Activity activityInstance, int container_ID,
			DrawerLayout mDrawerLayout_reg,
			ExpandableListView mDrawerList_reg) {
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		
		// The activity must have an action bar, since its tabs and navigation mode are reset
		// unconditionally.
		activityInstance.getActionBar().removeAllTabs();
		activityInstance.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		RegistrationSpecs.getInstance().setContainerID(activityInstance, container_ID);
		RegistrationSpecs.getInstance().mainContainer_ID = container_ID;
		RegistrationSpecs.getInstance().mainActivityInstance = activityInstance;
		
		RegistrationSpecs.getInstance().initCommonFeatures(activityInstance);
		RegistrationSpecs.getInstance().setCallingFromMyProductsSB(true);
		
		// This runs last because moveToFragment reads the container and activity stored above.
		moveToFragment(getRegistrationWorkQueueFragment());
	}

	public int getContainerID() {
		return container_ID;
	}

	public Activity getActivityInstance() {
		return activityInstance;
	}

	/**
	 * Only the current pair changes; getMainActivityInstance and getMainContainer keep the values
	 * from initMyProductsSpecs.
	 */
	public void setContainerID(Activity instance, int container_ID) {
		this.container_ID = container_ID;
		this.activityInstance = instance;
	}

	public Activity getMainActivityInstance() {
		return mainActivityInstance;
	}

	public int getMainContainer() {
		return mainContainer_ID;
	}

	public void moveToFragment(Fragment fragment){
		try{
			NavigationHandler fragmentManagerHelper = NavigationHandler.getInstance();
			FragmentTransaction transaction = getActivityInstance().getFragmentManager().beginTransaction();
			fragmentManagerHelper.navigateToFragment(getContainerID(), getActivityInstance().getFragmentManager(), transaction, fragment);
		} catch (Exception e) {
			// Any failure, including one caused by no activity being set yet, is printed and
			// swallowed, leaving the screen unchanged.
			e.printStackTrace();
		}
	}
	
	public RegistrationWorkQueueFragment getRegistrationWorkQueueFragment(){
		// Each call returns a fresh fragment, so navigating again does not reuse an earlier
		// instance.
		RegistrationWorkQueueFragment workQueueFragment = new RegistrationWorkQueueFragment();
		return workQueueFragment;
	}
}
