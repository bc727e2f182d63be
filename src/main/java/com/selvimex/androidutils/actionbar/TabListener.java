/*
 * Swaps one fragment into a container when its action-bar tab is selected or reselected, and
 * removes it when the tab is unselected. Before each swap it pops the whole back stack. It records
 * in two static flags whether the selected fragment's toString contains given class-name text. The
 * flags are shared by every instance, so they reflect only the most recently selected tab.
 */
package com.selvimex.androidutils.actionbar;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

public class TabListener implements ActionBar.TabListener {
    /**
     * Rewritten on every onTabSelected, so both flags are false after selecting any tab whose
     * fragment text matches neither check.
     */
    public static boolean BASE_PDI = false;
    public static boolean MY_PDI = false;

    private Fragment fragment;
    private int container_ID;
    private FragmentManager fragmentManager;
    private DrawerLayout customDrawerLayout = null;
    private ExpandableListView customLeftDrawerList = null;

    public TabListener(Fragment fragment, FragmentManager fragmentManager, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.container_ID = container_ID;
        this.customDrawerLayout=mDrawerLayout;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // With a null name and POP_BACK_STACK_INCLUSIVE, every back-stack entry is popped, so the
        // tab's fragment replaces a cleared stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.replace(container_ID, fragment);

        // Matches on the text of fragment.toString(), so a renamed fragment class would no longer
        // set the flag.
        if(fragment !=null && fragment.toString().contains("BasePdiListFragment")){
            BASE_PDI = true;
        }
        else{
            BASE_PDI = false;
        }

        if(fragment !=null && fragment.toString().contains("AgcoPdiListFragment")){
            MY_PDI = true;
        }
        else{
            MY_PDI = false;
        }

        //handling the drawer close
        closeCustomDrawer();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Only removes the fragment. The next selection adds it again through replace.
        ft.remove(fragment);
        //handling the drawer close
        closeCustomDrawer();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.replace(container_ID, fragment);
        //handling the drawer close
        closeCustomDrawer();
    }

    public void closeCustomDrawer(){

    }

}
