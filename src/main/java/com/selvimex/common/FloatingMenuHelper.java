/*
 * Builds and drives the app's left navigation drawer. All state sits in static fields shared by
 * every instance and the static methods. displayLeftNavigationDrawer must run first, because
 * initializeDrawer there finds the drawer and list views, parses the menu from the asset nav.json
 * with Gson and gets its adapter from MainActivity. Group taps on items without a sub menu are
 * sent by position to navigateToGroupScreens, and child taps go to navigateToChildScreens; both
 * then close the drawer. setBrandingToFloatingMenu applies a background colour from the brand
 * manager, and enable/disableFloatingMenu lock or unlock the drawer and its action-bar indicator.
 */
package com.selvimex.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.branding.MZFloatingMenuBrandProperties;
import com.selvimex.domain.common.NavigationObject;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.NavItemsExpandableListAdapter;
import com.selvimex.pdi.fragment.AboutFragment;
import com.selvimex.pdi.fragment.AppSettingsFragment;
import com.selvimex.pdi.fragment.ProfileFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FloatingMenuHelper 
{
	protected static Activity mActivity;
	protected static View mView;
	public static  DrawerLayout mDrawerLayout;
	public static ActionBarDrawerToggle mDrawerToggle;
	public static ExpandableListView mLeftDrawerList  = null;
	public static NavItemsExpandableListAdapter mFloatingMenuAdapter;
	public static MZFloatingMenuBrandProperties mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();
	/**
	 * Position of the last tapped group, 0 until a group is tapped. It is stored statically so
	 * that it holds across instances.
	 */
	public static int mSelectedItem = 0;
	
	
	public static int getLeftNavSelctedItem() {
		return mSelectedItem;
	}

	public static void setLeftNavSelctedItem(int aSelectedItem) {
		mSelectedItem = aSelectedItem;
	}

	/**
	 * The constructor writes the static fields, so the most recently created instance sets the
	 * activity and view that every static method uses.
	 */
	public FloatingMenuHelper(Activity aActivity,View aView)
	{
		this.mActivity = aActivity;
		this.mView = aView;
	}

	public static void closeNavigationDrawer()
	{
		if(mDrawerLayout!=null)
			mDrawerLayout.closeDrawer(mLeftDrawerList);
	}


	public void displayLeftNavigationDrawer(Activity aActivity,View aView)
	{	
		this.mActivity = aActivity;
		this.mView = aView;
		initializeDrawer();
		// This must follow initializeDrawer, which is where mDrawerLayout is assigned.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,GravityCompat.START);
		mDrawerToggle = new ActionBarDrawerToggle(mActivity,mDrawerLayout, R.drawable.floating_menu_icon, R.string.drawer_open,R.string.drawer_close) 
		{
			public void onDrawerClosed(View view) 
			{
				super.onDrawerClosed(view);
				mDrawerLayout.closeDrawer(mLeftDrawerList);
				mActivity.invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) 
			{
				super.onDrawerOpened(drawerView);
				mDrawerLayout.openDrawer(mLeftDrawerList);
				mActivity.invalidateOptionsMenu();
			}
		};

		// The toggle is registered as the drawer listener, so the open and close callbacks above
		// run and refresh the options menu.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// This runs last because it sets the colour on mLeftDrawerList, which initializeDrawer has
		// only just found.
		setBrandingToFloatingMenu();
	}

	protected void  initializeDrawer() 
	{
		final String json = loadJSONFromAssets();

		mDrawerLayout = (DrawerLayout)mView.findViewById(R.id.drawer_layout);
		mLeftDrawerList = (ExpandableListView)mView.findViewById(R.id.left_drawer);
	
		Gson gson = new Gson();
		// navObj is captured by the group-click listener, which reads each group's sub menu from
		// it.
		final NavigationObject navObj = gson.fromJson(json, NavigationObject.class);

		// Set the adapter for the list view
		mFloatingMenuAdapter=MainActivity.getMainActivityInstance().getNavItemsExpandableListAdapter(mActivity,navObj);

		mLeftDrawerList.setAdapter(mFloatingMenuAdapter);
		// set onGroupClickListener event for the parent items
		mLeftDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override

			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) 
			{
				// The position is stored before the adapter refresh so that the redrawn list can
				// mark the tapped group.
				setLeftNavSelctedItem(groupPosition);
				mFloatingMenuAdapter.notifyDataSetChanged();
				// Groups that have a sub menu fall through and return false, so ExpandableListView
				// expands or collapses them as usual. Groups without one navigate, and returning
				// true consumes the tap.
				int size = navObj.getNavItems().getLeftMenu().get(groupPosition).getSubMenu()!=null ? navObj.getNavItems().getLeftMenu().get(groupPosition).getSubMenu().size() : 0;
				String option="";
				boolean b=false;
				// groups without a sub menu navigate directly
				if(size==0)
				{	
					option = getOption(v, option);
					navigateToGroupScreens(option,groupPosition);
					b=true;
				}
					return b;
			}
		});

		// set onChildClickListener event for the child items
		mLeftDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {



				navigateToChildScreens(childPosition);

				return true;
			}
		});

		// Enabling action bar app icon and behaving it as toggle button
		mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Expects v to be a LinearLayout whose child at index 1 is also a LinearLayout. It returns the
	 * text of the last TextView in that inner layout, or the passed-in option if the inner layout
	 * holds no TextView.
	 */
	public String getOption(View v, String option) {
		LinearLayout innerLinear = (LinearLayout)((LinearLayout)v).getChildAt(1);
		int count = innerLinear.getChildCount();
		for(int i =0 ;i<count ;i++)
		{
			View child1 = innerLinear.getChildAt(i);
			if(child1 instanceof TextView)
				option = ((TextView)child1).getText().toString();
		}
		return option;
	}

	/**
	 * Menu positions are fixed. 0 goes home in standard mode. 1 and 2 set the smart-block flag,
	 * set the form category to "PDI" or "InspectionForm" and open tab 0 in tabs mode. 3 only sets
	 * the flag. 4 to 9 open base.url in a browser. 10 to 12 open the profile, settings and about
	 * fragments. 13 logs out. Any other position only closes the drawer.
	 */
	public void navigateToGroupScreens(String option,
			int groupPosition) {
		if(groupPosition==0)
		{

			MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
		}

		if(groupPosition==1)
		{
			ApplicationContext.IsSmartBlockSelected = true;
			ApplicationContext.formCategory = "PDI";
			MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			MainActivity.getMainActivityInstance().navigateToTabFragment(0);
			
			
		}

		if(groupPosition==2)
		{

			ApplicationContext.IsSmartBlockSelected = true;
			ApplicationContext.formCategory = "InspectionForm";
			MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			MainActivity.getMainActivityInstance().navigateToTabFragment(0);
		}

		if(groupPosition==3)
			ApplicationContext.IsSmartBlockSelected = true;

		if(groupPosition == 4 || groupPosition ==5 || groupPosition == 6|| groupPosition == 7|| groupPosition == 8|| groupPosition == 9)
		{
			
			// If services.properties cannot be opened or read, the error is printed and
			// generalProperties stays empty, so getProperty returns null.
			Properties generalProperties =  new Properties();
			InputStream in = null;
			try{
				AssetManager assetManager = MainActivity.getInstance().getAssets(); 
				in = assetManager.open("services.properties");

				generalProperties.load(in);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The stream is closed in finally whether the load succeeded or not, and a failed
				// close is only printed.
				if (in != null)
					try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			String url = generalProperties.getProperty("base.url");
			
			Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			MainActivity.getInstance().startActivity(browserIntent);

		}
		if(groupPosition == 10)
		{
			ProfileFragment newFragment = MainActivity.getMainActivityInstance().getProfileFragment();
			MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);

		}

		if(groupPosition == 11)
		{
			AppSettingsFragment newFragment = MainActivity.getMainActivityInstance().getAppSettingsFragment();
			MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
		}

		if(groupPosition == 12)
		{
			AboutFragment newFragment = MainActivity.getMainActivityInstance().getAboutFragment();
			MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
		}

		if(groupPosition == 13)
		{
			MainActivity.getMainActivityInstance().doLogout();
		}

		closeNavigationDrawer();
	}

	/**
	 * Only child index 0 does anything, opening tab 0 whatever its group, but the drawer is closed
	 * for every child tap.
	 */
	private static void navigateToChildScreens(int item)
	{

		if(item==0)
			MainActivity.getMainActivityInstance().navigateToTabFragment(0);
		closeNavigationDrawer();
	}



	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On
	 * IOException it returns null, and that null goes on to the Gson parse.
	 */
	public String loadJSONFromAssets() {
		String json = null;
		try {

			InputStream is = mActivity.getAssets().open("nav.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");


		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	public static void disableFloatingMenu()
	{
		// Points mActivity at MainActivity before use, so this works even if no instance has been
		// created yet.
		mActivity = MainActivity.getInstance();
		mActivity.getActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getActionBar().setDisplayUseLogoEnabled(false);
		if(mDrawerToggle != null )
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		if(mDrawerLayout!= null)
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
	}


	/**
	 * Unlike disableFloatingMenu, this relies on mActivity having been set already by the
	 * constructor, by displayLeftNavigationDrawer or by disableFloatingMenu.
	 */
	public static void enableFloatingMenu()
	{ 
		mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getActionBar().setDisplayUseLogoEnabled(true);
		if(mDrawerToggle != null )
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		if(mDrawerLayout!=null)
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}


	public static void setBrandingToFloatingMenu()
	{
		// The properties are looked up by the fully qualified class name as a string. A null
		// result is replaced below by a default object, which keeps the null check on the colour
		// meaningful.
		mzFloatingMenuBrandProperties = (MZFloatingMenuBrandProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZFloatingMenuBrandProperties");
		if(mzFloatingMenuBrandProperties==null)
		{
		
		mzFloatingMenuBrandProperties = new MZFloatingMenuBrandProperties();
		}

		if(mzFloatingMenuBrandProperties.getBackgroundColor() != null)
			mLeftDrawerList.setBackgroundColor(Color.parseColor(mzFloatingMenuBrandProperties.getBackgroundColor().trim()));
	}
}
