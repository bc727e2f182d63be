/*
 * Adapts the shared floating navigation drawer for this app. It connects the drawer toggle to the
 * activity's options menu and reads the label of a tapped menu row. It sends a tapped group
 * position to a fragment or to an external store page, and it loads the menu definition as JSON
 * from bundled assets. The asset that is loaded and the positions that are handled both depend on
 * whether the main activity reports an internet connection, so the two JSON files and the two
 * position tables must stay in step. Shared state lives in the inherited drawer fields and in
 * static flags on ApplicationContext.
 */
package com.selvimex.pdi.agco;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.AboutFragment;
import com.selvimex.pdi.fragment.AppSettingsFragment;
import com.selvimex.pdi.fragment.DownloadFragment;

import java.io.IOException;
import java.io.InputStream;

public class AgcoFloatingMenuHelper extends FloatingMenuHelper {


    public AgcoFloatingMenuHelper(Activity activity, View v){
        super(activity, v);
    }

    @Override
    public void displayLeftNavigationDrawer(Activity activity, View v){

        // Overwrites the activity and view given at construction, so the drawer setup and the
        // toggle callbacks below use the ones passed to this call.
        mActivity = activity;
        mView = v;

        // Runs before mDrawerLayout is first used in the lines below.
        initializeDrawer();

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // The toggle shows nav_icon, and each of its callbacks refreshes the options menu so menu
        // items can react to the drawer's state.
        mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, R.drawable.nav_icon, R.string.drawer_open, R.string.drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                FloatingMenuHelper.mDrawerLayout.closeDrawer(FloatingMenuHelper.mLeftDrawerList);
                mActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                FloatingMenuHelper.mDrawerLayout.openDrawer(FloatingMenuHelper.mLeftDrawerList);
                mActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Branding is applied only after the drawer listener is attached.
        setBrandingToFloatingMenu();
    }

    @Override
    public String getOption(View view,String option) {
        // Assumes the row is a LinearLayout whose second child is also a LinearLayout. Any other
        // layout throws ClassCastException here.
        LinearLayout childLinearLayout = (LinearLayout) ((LinearLayout) view).getChildAt(1);
        int childCount_row = childLinearLayout.getChildCount();
        // Every TextView overwrites the result, so the last one wins. For example, children
        // (ImageView, TextView "Home") yield "Home". With no TextView, the option argument is
        // returned unchanged.
        for (int i = 0; i < childCount_row; i++) {
            View childView = childLinearLayout.getChildAt(i);
            if (childView instanceof TextView) {
                TextView mTextField = (TextView) childView;
                option = mTextField.getText().toString();
            }
        }
        return option;
    }

    @Override
    public void navigateToGroupScreens(String groupTitle, int groupPostion) {

        // When online, positions 0, 1, 2, 3, 13, 14 and 15 are handled. When offline, only 0, 1
        // and 2 are handled, and 2 then means About instead of the PDI tabs. Any other position
        // does nothing and leaves the drawer open.
        if(MainActivity.getMainActivityInstance().connectedToInternet()) {
            if (groupPostion == 0) {
                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
                closeNavigationDrawer();
            }
            if (groupPostion == 1) {
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    ApplicationContext.isTabSelected = true;
                    MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    // The match ignores case. For example, a TYPECODE of "Dealer_Admin" opens tab
                    // 2, and any value without "dealer" opens tab 1.
                    if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
                        MainActivity.getMainActivityInstance().navigateToTabFragment(2);
                    } else {
                        MainActivity.getMainActivityInstance().navigateToTabFragment(1);
                    }

                } else {
                    MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    DownloadFragment newFragment = MainActivity.getMainActivityInstance().getDownloadFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                }
                closeNavigationDrawer();
            }
            if (groupPostion == 2) {

                // The static category and the tab flag are set before tab 0 is shown, so they are
                // already in place when it appears.
                ApplicationContext.formCategory = "PDI";
                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                ApplicationContext.isTabSelected = true;
                MainActivity.getMainActivityInstance().navigateToTabFragment(0);
                closeNavigationDrawer();

            }
            if (groupPostion == 3) {
                try {
                    // The store listing opens only when the companion app is missing. If the app
                    // is installed, nothing is launched but the drawer still closes. NEW_TASK lets
                    // the external store activity start in its own task.
                    if(!MainActivity.getMainActivityInstance().isAppInstalled("com.agcocorp.BooksToGo")) {
                        Intent openConfig = new Intent(Intent.ACTION_VIEW);
                        openConfig.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.agcocorp.BooksToGo"));
                        openConfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.getInstance().startActivity(openConfig);
                    }
                    closeNavigationDrawer();
                } catch (Exception ex) {
                    // A failure is only logged. Because closeNavigationDrawer comes after
                    // startActivity, the drawer stays open when the launch throws.
                    ex.printStackTrace();
                }


            }
            // The settings, help and about screens all clear isTabSelected because they are shown
            // outside the tab navigation. These checks exclude one another, so their order has no
            // effect.
            if (groupPostion == 13) {
                ApplicationContext.isTabSelected = false;
                AppSettingsFragment newFragment = MainActivity.getMainActivityInstance().getAppSettingsFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                closeNavigationDrawer();
            }
            if (groupPostion == 15) {
                ApplicationContext.isTabSelected = false;
                HelpFragment newFragment = new HelpFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                closeNavigationDrawer();
            }
            if (groupPostion == 14) {
                ApplicationContext.isTabSelected = false;
                AboutFragment newFragment = MainActivity.getMainActivityInstance().getAboutFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                closeNavigationDrawer();
            }
        }else{
            if (groupPostion == 0) {
                MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                MainActivity.getMainActivityInstance().navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
                closeNavigationDrawer();
            }
            if (groupPostion == 1) {
                // The connection is checked again here. While still offline this leads to the
                // Download screen. Unlike the online branch, isTabSelected is not set on the tab
                // path.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
                        MainActivity.getMainActivityInstance().navigateToTabFragment(2);
                    } else {
                        MainActivity.getMainActivityInstance().navigateToTabFragment(1);
                    }

                } else {
                    MainActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    DownloadFragment newFragment = MainActivity.getMainActivityInstance().getDownloadFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                }
                closeNavigationDrawer();
            }
            if (groupPostion == 2) {

                AboutFragment newFragment = MainActivity.getMainActivityInstance().getAboutFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                closeNavigationDrawer();
            }
        }

    }

    @Override
    public String loadJSONFromAssets() {
        String json = null;
        InputStream is;
        int size;
        byte[] buffer;

        try {
            // This choice must match the position table in navigateToGroupScreens: nav.json lists
            // the online entries and offline_nav.json the offline ones.
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                is = mActivity.getAssets().open("nav.json");
            } else {
                is = mActivity.getAssets().open("offline_nav.json");
            }
            // The buffer is sized from available() and filled by a single read call. The bytes are
            // then decoded as UTF-8.
            size = is.available();
            buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

            return json;
        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers receive null when the asset cannot be opened or read, so they must handle a
            // missing menu definition.
            return null;
        }
    }
}
