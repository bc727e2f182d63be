/*
 * Builds custom views for framework ActionBar tabs and attaches them to an action bar. A typical
 * sequence is setDefaultActionBarSettings, then one of the setTabTextAndIcon overloads, then
 * setTabListenerForSB, then addTabsToActionBar. Each setTabTextAndIcon overload creates a new tab
 * only when actionBar and title are non-null. Otherwise it returns the tab it was given.
 */
package com.selvimex.androidutils.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;

import java.util.List;

/**
 * CustomActionBarSettings: This class consists of a bunch of methods
 * to create action bar with fragments.
 */
public class CustomActionBarSettings {

    /**
     * set default setting
     *
     * @param actionBar
     */
    public void setDefaultActionBarSettings(ActionBar actionBar) {
        // Hides the title and switches to tab navigation, so tabs added later appear as tabs.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    /**
     * Inflates layout without a parent, sets the text and the background resource, and uses the
     * view with id layout_ID inside it as the tab's custom view. The incoming tab is replaced, not
     * modified.
     */
    public ActionBar.Tab setTabTextAndIcon(Activity context, ActionBar actionBar, ActionBar.Tab tab, int layout, int layout_ID, int textView,
                                           int image_view, String title, int image_resID) {
        if (actionBar != null && title != null) {
            final LayoutInflater inflater = context.getLayoutInflater();
            // With a null parent, the layout's root gets no layout params from XML. The Typeface
            // overload sets them explicitly.
            View view = inflater.inflate(layout, null);
            ImageView img = (ImageView) view.findViewById(image_view);
            TextView txt = (TextView) view.findViewById(textView);
            txt.setText(title);
            img.setBackgroundResource(image_resID);
            tab = actionBar.newTab().setCustomView(view.findViewById(layout_ID));
        }
        return tab;
    }

    /**
     * Here the icon is a TextView showing the string image_resID in the given typeface, not an
     * image resource. The inflated root must be a LinearLayout, or the cast fails.
     */
    public ActionBar.Tab setTabTextAndIcon(Activity context, ActionBar actionBar, ActionBar.Tab tab, int layout, int layout_ID, int textView,
                                           int image_view, String title, String image_resID, Typeface typeface) {
        if (actionBar != null && title != null) {
            final LayoutInflater inflater = context.getLayoutInflater();
            LinearLayout view = (LinearLayout) inflater.inflate(layout, null);
            // MATCH_PARENT in both directions with zero margins, applied because inflating with a
            // null parent left the root without params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
            TextView img = (TextView) view.findViewById(image_view);
            TextView txt = (TextView) view.findViewById(textView);
            txt.setText(title);
            img.setText(image_resID);
            img.setTypeface(typeface);
            tab = actionBar.newTab().setCustomView(view.findViewById(layout_ID));
            // Branding colours are applied after the tab exists, because setTabIndicatorColor
            // needs the new tab.
            CXBranding.getInstance().setTabColors(context, actionBar, txt, img);
            CXBranding.getInstance().setTabIndicatorColor(context,tab);
        }
        return tab;
    }

    /**
     * Same as the first overload but takes a ready Drawable. View.setBackground needs API 16 or
     * later.
     */
    public ActionBar.Tab setTabTextAndIcon(Activity context, ActionBar actionBar, ActionBar.Tab tab, int layout, int layout_ID, int textView,
                                           int image_view, String title, Drawable drawable) {
        if (actionBar != null && title != null) {
            final LayoutInflater inflater = context.getLayoutInflater();
            View view = inflater.inflate(layout, null);
            ImageView img = (ImageView) view.findViewById(image_view);
            TextView txt = (TextView) view.findViewById(textView);
            txt.setText(title);
            img.setBackground(drawable);
            tab = actionBar.newTab().setCustomView(view.findViewById(layout_ID));
        }
        return tab;

    }



    /**
     * Wraps the fragment in a TabListener bound to container_ID. A null tab or fragment returns
     * tab unchanged.
     */
    public ActionBar.Tab setTabListenerForSB(ActionBar.Tab tab, FragmentManager manager, Fragment fragment, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
        if (tab != null && fragment != null) {
            tab = tab.setTabListener(new TabListener(fragment, manager, container_ID, mDrawerLayout, mLeftDrawerList));
        }
        return tab;
    }

    public void addTabsToActionBar(ActionBar actionBar, ActionBar.Tab tab) {
        if (actionBar != null && tab != null)
        {
            actionBar.addTab(tab);
        }
    }

    /**
     * Adds the tabs in list order and skips null entries.
     */
    public void addTabsToActionBar(ActionBar actionBar, List<ActionBar.Tab> tabs)
    {
        if (actionBar != null && tabs != null)
        {
            for (ActionBar.Tab tab : tabs) {
                if (tab != null)
                    actionBar.addTab(tab);
            }
        }
    }

}
