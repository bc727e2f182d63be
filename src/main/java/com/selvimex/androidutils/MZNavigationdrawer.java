/*
 * Builds an activity's entire content view from a drawer layout with left and right slide-out
 * panels around a central frame, then lets callers fill, lock, unlock and close each panel. The
 * constructor inflates the layout, gives the central frame the caller's container id, sets it as
 * the activity content and then wires views and listeners in initNavgationDrawer. At start only
 * the right panel is locked closed, and both open icons are hidden; the add and enable methods
 * unlock a panel and show its icon, and the remove and disable methods lock it again. Each panel
 * has a companion close icon that the listeners show while the panel is open or sliding and hide
 * once it closes.
 */
package com.selvimex.androidutils;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MZNavigationdrawer {

    DrawerLayout drawerLayout;
    /**
     * The content views receive caller-supplied panel views, while the llmain views are the drawer
     * children themselves, compared by identity in the drawer listener to tell which side moved.
     */
    LinearLayout leftnavContentView, rightnavContentView, leftnavllmain, rightnavllmain, rightnavbtnlayout, leftnavbtnlayout;
    TextView leftNavIcon, rightNavIcon, txtrightouticon, txtleftouticon;
    FrameLayout frame_settingIcon;

    /**
     * Icon font loaded from the app assets and applied to all four icon TextViews.
     */
    private Typeface typeface;
    View addingView;
    boolean isRequired;
    LayoutInflater mzInfalter;
    Activity activity;
    Fragment fragment;

    /**
     * containerId replaces the id of the inflated central FrameLayout, so fragment transactions
     * that name containerId are placed in this frame; activity is dereferenced at once for its
     * inflater and assets.
     */
    public MZNavigationdrawer(Activity activity, Fragment fragment, View addingView, int containerId) {

        this.activity = activity;
        this.fragment = fragment;
        this.addingView = addingView;
        this.isRequired = isRequired;
        mzInfalter = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // Typeface.createFromAsset throws when the font asset cannot be found, so construction
        // fails without it.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        View contentView = mzInfalter.inflate(R.layout.mznavdrawer_layout, null);

        LinearLayout containerll = (LinearLayout) contentView.findViewById(R.id.containerll);
        containerll.removeAllViews();
        View view = mzInfalter.inflate(R.layout.mzcontainerframe_layout, null);
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.result);
        // The new id should be unique in the activity's hierarchy, or lookups by containerId may
        // find another view.
        fl.setId(containerId);
        containerll.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerll.addView(fl, lp);
        // The drawer layout replaces whatever content the activity had before.
        activity.setContentView(contentView);
        if (activity != null)
            initNavgationDrawer(contentView);
    }

    /**
     * Looks up every drawer view in the inflated tree and stores it in fields, so it must run
     * before any public method, all of which read these fields.
     */
    private void initNavgationDrawer(View view) {
        drawerLayout = (DrawerLayout) view.findViewById(R.id.utildrawer_layout);

        rightnavContentView = (LinearLayout) view.findViewById(R.id.rightnavContentView);
        rightnavllmain = (LinearLayout) view.findViewById(R.id.rightnavllmain);
        leftnavContentView = (LinearLayout) view.findViewById(R.id.leftnavContentView);
        leftnavllmain = (LinearLayout) view.findViewById(R.id.leftnavllmain);

        frame_settingIcon = (FrameLayout) view.findViewById(R.id.frame_settingIcon);
        rightNavIcon = (TextView) view.findViewById(R.id.txt_right_nav_icon);
        txtrightouticon = (TextView) view.findViewById(R.id.txtrightouticon);
        rightnavbtnlayout = (LinearLayout) view.findViewById(R.id.rightnavbtnlayout);
        rightNavIcon.setTypeface(typeface);
        txtrightouticon.setTypeface(typeface);
        leftNavIcon = (TextView) view.findViewById(R.id.txt_left_nav_icon);
        leftNavIcon.setTypeface(typeface);
        txtleftouticon = (TextView) view.findViewById(R.id.txtleftouticon);
        txtleftouticon.setTypeface(typeface);
        leftnavbtnlayout = (LinearLayout) view.findViewById(R.id.leftnavbtnlayout);

        // Open icons open their side and show the matching close icon at once, without waiting for
        // the slide callbacks.
        leftNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
                txtleftouticon.setVisibility(view.VISIBLE);
            }
        });

        rightNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerLayout.openDrawer(Gravity.END);
                txtrightouticon.setVisibility(view.VISIBLE);
            }
        });

        // Both the close icon and the panel's button layout close the right drawer and hide its
        // close icon; the left side mirrors this below.
        txtrightouticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.END);
                txtrightouticon.setVisibility(view.GONE);

            }
        });

        rightnavbtnlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.END);
                txtrightouticon.setVisibility(view.GONE);

            }
        });

        leftnavbtnlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                txtleftouticon.setVisibility(view.GONE);

            }
        });

        txtleftouticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
                txtleftouticon.setVisibility(view.GONE);

            }
        });

        // Keeps the close icons in step with drags as well as button presses, replacing any
        // listener set earlier on this DrawerLayout.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // The tiny threshold treats any visible movement as open; at offset 0, fully
                // closed, nothing changes here and onDrawerClosed does the hiding.
                if (slideOffset >= 0.001) {
                    if (drawerView == rightnavllmain) {
                        txtrightouticon.setVisibility(View.VISIBLE);
                    }
                }
                if (slideOffset >= 0.001) {
                    if (drawerView == leftnavllmain) {
                        txtleftouticon.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onDrawerClosed(View view) {
                if (view == rightnavllmain) {
                    txtrightouticon.setVisibility(view.GONE);
                } else if (view == leftnavllmain) {
                    txtleftouticon.setVisibility(view.GONE);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == rightnavllmain) {
                    txtrightouticon.setVisibility(View.VISIBLE);
                } else if (drawerView == leftnavllmain) {
                    txtleftouticon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerStateChanged(int state) {
                super.onDrawerStateChanged(state);
            }
        });

        // Only the right panel is locked here; the left panel keeps the DrawerLayout's default
        // lock mode until a lock call targets it.
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightnavllmain);
            frame_settingIcon.setVisibility(view.GONE);
        }


        // Both open icons start hidden until an add or enable call shows them.
        rightNavIcon.setVisibility(View.GONE);
        leftNavIcon.setVisibility(View.GONE);
    }

    /**
     * Unlocks the right panel, sets its shadow and shows its open icon; a null view keeps the
     * current panel content, and nothing happens if the drawer or the setting frame was not found.
     */
    public void addRightNavDrawer(View view) {
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            drawerLayout.setDrawerLockMode(drawerLayout.LOCK_MODE_UNLOCKED, rightnavllmain);
            frame_settingIcon.setVisibility(view.VISIBLE);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
            rightNavIcon.setVisibility(View.VISIBLE);
            if (view != null) {
                // Earlier content is removed first, so the panel holds one caller view at a time.
                rightnavContentView.removeAllViews();
                rightnavContentView.addView(view);
            }
        }
    }

    /**
     * Panel content stays in place, so enableRightNavDrawer can unlock the same panel again later.
     */
    public void removeRightNavDrawer() {
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            drawerLayout.setDrawerLockMode(drawerLayout.LOCK_MODE_LOCKED_CLOSED, rightnavllmain);
            frame_settingIcon.setVisibility(View.GONE);

        }
    }

    public void addLeftNavDrawer(View view) {
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftnavllmain);
            frame_settingIcon.setVisibility(view.VISIBLE);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            leftNavIcon.setVisibility(View.VISIBLE);
            if ((view != null) && leftnavContentView != null) {
                // A view still attached to another parent is detached first, because
                // ViewGroup.addView throws for a child that already has a parent.
                if (((ViewGroup) view.getParent()) != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                leftnavContentView.removeAllViews();
                leftnavContentView.addView(view);
            }
        }
    }

    public void removeLeftNavDrawer() {
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftnavllmain);
            frame_settingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the add and remove methods these have no null check, so they rely on
     * initNavgationDrawer having found the drawer and close icons.
     */
    public void closeLeftDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
        txtleftouticon.setVisibility(View.GONE);
    }

    public void closeRightDrawer() {
        drawerLayout.closeDrawer(Gravity.END);
        txtrightouticon.setVisibility(View.GONE);

    }

    /**
     * Unlocks the left panel only when it already holds content from addLeftNavDrawer; an empty
     * panel keeps its current lock mode.
     */
    public void enableLeftNavDrawer() {
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            if (leftnavContentView.getChildCount() > 0) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftnavllmain);
                frame_settingIcon.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
                leftNavIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike the left variant, this unlocks whether or not the right panel has content.
     */
    public void enableRightNavDrawer() {
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightnavllmain);
            frame_settingIcon.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
            rightNavIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same effect as removeRightNavDrawer.
     */
    public void disableRighttNavDrawer() {
        if ((drawerLayout != null) && (frame_settingIcon != null)) {
            drawerLayout.setDrawerLockMode(drawerLayout.LOCK_MODE_LOCKED_CLOSED, rightnavllmain);
            frame_settingIcon.setVisibility(View.GONE);
        }
    }
}
