package com.selvimex.channelconnect.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the action bar, bottom bar, bottom sheet and both navigation drawers. Helpers reach it
 * through the static instance.
 */
public class ChannelConnectActivity extends Activity implements Constants,
        PushNotificationConstants {

    /**
     * Shared with helpers and read by initializeBottomBarViews; it must be set before views are
     * initialized.
     */
    private static ChannelConnectActivity activityinstance;
    public Button bottom_bar_homeIcon;
    public View notification_view;
    public FrameLayout ll_indicator;
    public FrameLayout frameLayout_content_frame;
    public Button bottom_bar_calendar_icon, btm_bar_customer360_icon;
    public Button btm_bar_product360_icon, btm_bar_indirect_time_icon;
    public View bottomBarLayout;
    public boolean showRightDrawer;
    public MenuanimatonHelper drawerArrowDrawable;
    public TextView txtActionBarTitleView;
    public ImageView actionbar_client_logo;
    public ImageView txtActionBar_appicon, txtActionBarImage;
    public TextView rightNavbtn;
    private float offset;
    private boolean flipped;
    public LinearLayout ll_dots;
    public Typeface typeface_images;
    public BottomSheetBehavior sheetBehavior;
    public Intent shareIntentData = null;
    private LinearLayout layoutBottomSheet;
    public boolean isCustomHome = false;

    // To change data Accroding to Selected SB in Home Pager
    public void updateHomeNLeftNav() {
        // Both the left menu and the home grid refresh only under FEATURE_CC_UPGRADED. The grid is
        // skipped when HomeFragment has no instance.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_CC_UPGRADED")) {
            NavigationMenuHelper.getInstance().updateLeftMenu();

            // Updating Home Page Tiles Data
            if (HomeFragment.getInstance() != null)
                HomeFragment.getInstance().updateHomeGrid();
        }
    }

    public void setDrawerLockMode(DrawerLayout drawer, int lockMode, View drawerView) {
        // A null drawer or view makes this a no-op, so callers can pass helper fields before they
        // are set.
        if (drawer != null && drawerView != null)
            drawer.setDrawerLockMode(lockMode, drawerView);
    }

    /**
     * Always returns null.
     */
    public Fragment getOrganizationFragment() {
        return null;
    }

    private void setupBottomsheetViews() {
        CoordinatorLayout bottomSheetRootLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        layoutBottomSheet = (LinearLayout) bottomSheetRootLayout.findViewById(R.id.bottom_sheet_options);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        TextView bs_sds = (TextView) findViewById(R.id.bottomsheet_SDS);
        TextView bs_competitor = (TextView) findViewById(R.id.bottomsheet_Compitetor);
        TextView selectForm = (TextView) findViewById(R.id.bottomsheet_select);
        TextView bottomsheet_Cancel = (TextView) findViewById(R.id.bottomsheet_Cancel);
        selectForm.setText(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Select_from, R.string.select_form));
        bs_competitor.setText(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_COMPETITOR, R.string.competitor_Form));
        bs_sds.setText(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_SDS, R.string.sds_Form));
        bottomsheet_Cancel.setText(LocalizationHelper.getInstance().getLocaleString(this, R.string.Label_Cancel, R.string.cancel));
        // Resets the inspection source each time the bottom sheet is set up.
        InspectionSpecs.getInstance().selectedSrc = "SB_INSPECTION";

        bottomsheet_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        bs_competitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGlobalSearch("COMPETITOR");
                CDBOfflineDataHolder.getInstance().setWeberSelectedFormType("COMPETITOR");
            }
        });

        bs_sds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGlobalSearch("SDS");
                CDBOfflineDataHolder.getInstance().setWeberSelectedFormType("SDS");
            }
        });
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Any slide reported while the state is still EXPANDED snaps the sheet back to
                // COLLAPSED.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    private String getActionBarTitle() {
        String mTitle;

        // The selected SB item name is used only on the home screen with FEATURE_OVERVIEW and only
        // when that name is non-null. Every other case falls back to
        // NavigationMenuHelper.mSelectedItemName.
        if (isHomeScreenVisible()
                && AccessControlManager.getInstance()
                .isFeatureIncluded(this, "FEATURE_OVERVIEW")) {
            NavMenu navmenu = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
            if (navmenu != null && navmenu.getItemName() != null) {
                mTitle = navmenu.getItemName();
            } else {
                // The returned instance is unused; only the static field is read afterwards.
                NavigationMenuHelper.getInstance();
                mTitle = NavigationMenuHelper.mSelectedItemName;
            }
        } else {
            NavigationMenuHelper.getInstance();
            mTitle = NavigationMenuHelper.mSelectedItemName;
        }

        return mTitle;
    }

    private void initializeBottomBarViews() {
        frameLayout_content_frame = (FrameLayout) findViewById(R.id.content_frame);
        notification_view = (View) findViewById(R.id.btm_bar_notification_icon);
        ll_indicator = (FrameLayout) findViewById(R.id.ll_indicators);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        bottomBarLayout = (View) findViewById(R.id.bottom_bar_layout);
        // The bottom bar starts hidden; other code must make it visible.
        bottomBarLayout.setVisibility(View.GONE);
        bottom_bar_homeIcon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_home_icon);
        bottom_bar_calendar_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_calendar_icon);
        bottom_bar_calendar_icon.setTypeface(typeface_images);
        btm_bar_customer360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_customer360_icon);
        btm_bar_indirect_time_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_indirect_time_icon);
        btm_bar_product360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_product360_icon);
        btm_bar_customer360_icon.setTypeface(typeface_images);
        btm_bar_product360_icon.setTypeface(typeface_images);
        btm_bar_indirect_time_icon.setTypeface(typeface_images);
        rightNavbtn = (TextView) findViewById(R.id.txt_right_nav_bulb);

        // getGroupName must return non-null here. Technicians with SHOW_TECH_DASHBOARD get no
        // right-nav button or indicator dots.
        if (CommonUtilities.getInstance().getGroupName(ChannelConnectActivity.getInstance()).equalsIgnoreCase("technician") && AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "SHOW_TECH_DASHBOARD")) {
            rightNavbtn.setVisibility(View.GONE);
            ll_dots.setVisibility(View.GONE);
        }
        // Passes the static instance, so it must already be assigned before this runs. The right
        // drawer is then locked closed until showOrHideRightNavMenu unlocks it.
        RightNavigationMenuHelper.getInstance().displayRightNavigationDrawer(activityinstance, findViewById(R.id.right_nav_content).getRootView(), showRightDrawer);
        getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                RightNavigationMenuHelper.getInstance().rightNavView);
    }

    /**
     * Bolds the title and locks the right drawer for FEATURE_TRIMBLE_CLIENT. It then picks logo or
     * title when FEATURE_CLIENT_IMG_ACTIONBAR is included.
     */
    public void checkIfTrimble() {
        if (AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            // Set the typeface as BOLD
            ChannelConnectActivity.getInstance().txtActionBarTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    RightNavigationMenuHelper.getInstance().rightNavView);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(
                ChannelConnectActivity.getInstance(), "FEATURE_CLIENT_IMG_ACTIONBAR")) {
            // Display the Client Logo
            if (!isHomeScreenVisible() &&
                    !NavigationMenuHelper.getInstance().mDrawerLayout.isDrawerOpen(NavigationMenuHelper.getInstance().leftNavView)) {
                hideClientImageOnActionBar();
            } else {
                setClientImageOnactionBar();
            }
        }
    }
    /**
     * Shows the title, title image and app icon and hides the client logo. This is the reverse of
     * setClientImageOnactionBar.
     */
    public void hideClientImageOnActionBar() {
        txtActionBarTitleView.setVisibility(View.VISIBLE);
        txtActionBarImage.setVisibility(View.VISIBLE);
        actionbar_client_logo.setVisibility(View.GONE);
        txtActionBar_appicon.setVisibility(View.VISIBLE);

        // Without a branding icon the app icon keeps whatever image it already had.
        if (CXBranding.getInstance().getBrandingObj() != null &&
                CXBranding.getInstance().getBrandingObj().getNavAndroidIcon() != null) // Load the Android Icon From CS - If exists
            Glide.with(this).load(CXBranding.getInstance().getBrandingObj().getNavAndroidIcon()).override(120, 120).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.channelconnect_icon).into(txtActionBar_appicon);
    }

    public void setClientImageOnactionBar() {
        txtActionBarTitleView.setVisibility(View.GONE);
        actionbar_client_logo.setImageResource(R.drawable.action_bar_client_image);
        actionbar_client_logo.setVisibility(View.VISIBLE);
        txtActionBar_appicon.setVisibility(View.GONE);
    }

    public void checkForShareFeature(Intent intent) {
        try {
            // Cleared on every call, whether or not the intent is a share.
            shareIntentData = null;
            final String intent_action = intent.getAction();

            if (intent_action != null && intent_action.equalsIgnoreCase(Intent.ACTION_SEND)) {
                Uri path_uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                String url = intent.getStringExtra(Intent.EXTRA_TEXT);

                if (path_uri == null && url != null) {
                    // Called from Text file // create a Dummy file & launch the ADD attachment screen
                    try {
                        String fileName = FileUtils.getRandomString(12) + ".txt";
                        String filePath = getFilesDir().getPath().toString() + "/" + fileName;
                        File file = new File(filePath);
                        // FileWriter replaces any existing content, so a name clash leaves only
                        // the new "CLOUD " line in the file.
                        if (!file.exists())
                            file.createNewFile();

                        String content = "CLOUD " + url;
                        FileWriter writer = new FileWriter(file);
                        writer.append(content);
                        writer.flush();
                        writer.close();
                        Intent intent_global_attachment_activity = new Intent(this, GlobalAttachmentsCommentsActivity.class);
                        intent_global_attachment_activity.putExtra("SHARE_FILE_PATH", "file://" + file.getPath());
                        intent_global_attachment_activity.putExtra("isFromShare", true);
                        startActivity(intent_global_attachment_activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Called from Other Apps/Files // launch the ADD attachment screen
                    System.out.println("kim File Ext: " + FileUtils.getExtension(path_uri.toString()));
                    Intent intent_global_attachment_activity = new Intent(this, GlobalAttachmentsCommentsActivity.class);
                    intent_global_attachment_activity.putExtra("SHARE_FILE_PATH", path_uri.toString());
                    intent_global_attachment_activity.putExtra("isFromShare", true);
                    startActivity(intent_global_attachment_activity);
                }
            }
        } catch (Exception ex) {
            System.out.println("kim exception in getting action: " + ex);
        }
    }

    public void setDrawerAnimation(float slideOffset) {
        offset = slideOffset;
        CommonUtilities.getInstance();
        // Runs on every drawer slide step, so the keyboard is hidden as soon as a drawer starts
        // moving.
        CommonUtilities.hideSoftKeyboard(this);
        // The flip state changes only near the ends of the slide, so in-between offsets keep the
        // last state. For example, 0.996 sets flipped, 0.004 clears it, and 0.5 leaves it as it
        // was.
        if (slideOffset >= 0.995) {
            flipped = true;
            drawerArrowDrawable.setFlip(flipped);
        } else if (slideOffset <= 0.005) {
            flipped = false;
            drawerArrowDrawable.setFlip(flipped);
        }
        drawerArrowDrawable.setParameter(offset);
    }
    // To Check Login Status
    public void checkLoginStatus(boolean isFirstLaunch, boolean isLoginWithScanner, boolean loggedin) {
        // Being logged in takes priority. When not logged in and not on first launch, no fragment
        // is shown.
        if (loggedin) {
            moveToFragment(getHomeFragment());
        } else if (isFirstLaunch && !isLoginWithScanner) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            moveToFragment(getLoginFragment());
        } else if (isFirstLaunch && isLoginWithScanner) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            moveToFragment(getLoginWithScanFragment());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can change whether tabs are embedded, so the reflective call is repeated after
        // every configuration change.
        forceActionBarTabsToStayBelow();
    }

    public void forceActionBarTabsToStayBelow() {
        try {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            // getDeclaredMethod looks only at the concrete action bar class and not its
            // superclasses. setHasEmbeddedTabs(false) keeps navigation tabs on their own row under
            // the bar. Any failure, such as the method being absent, is swallowed and the bar
            // keeps its default layout.
            Method method = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", new Class[]{boolean.class});
            method.setAccessible(true);
            method.invoke(actionBar, false);
        } catch (Exception e) {
        }
    }


    // Check existence of app permissions and load the dialog
    private void loadPermissions(String perm, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when no rationale is due. If a rationale should be shown,
            // this method does nothing.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                ActivityCompat.requestPermissions(this, new String[]{perm}, requestCode);
            }
        }
    }

    // Check & Request App Permissions - At a time
    private void checkAndRequestPermissions() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Stays -1 when REMOVE_ACTION_CALL is included, so CALL_PHONE is then never checked.
        int callPermissionCheck = -1;
        if (!AccessControlManager.getInstance().isFeatureIncluded(this, "REMOVE_ACTION_CALL"))
            callPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int writeExtStorePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int coarseLocPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int readExtStorePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (writeExtStorePermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (fineLocPermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseLocPermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (readExtStorePermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (recordPermissionCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        if (!AccessControlManager.getInstance().isFeatureIncluded(this, "REMOVE_ACTION_CALL"))
            if (callPermissionCheck > -1 && callPermissionCheck != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        if (!listPermissionsNeeded.isEmpty()) {
            // All missing permissions are asked for in one dialog under request code 1. Nothing is
            // requested when everything is already granted.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }

    }


    public void showOrHideRightNavMenu() {
        // A missing config source counts as enabled, so the indicator is hidden only when a config
        // source explicitly disables it.
        if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && !CXBranding.getInstance().getCxCloudConfigSource().isEnableHomeScreenIndicator()) {
            ll_indicator.setVisibility(View.GONE);
        } else {
            ll_indicator.setVisibility(View.VISIBLE);
        }

        // The drawer is locked closed when the config disables announcements or showRightDrawer is
        // false. With no config source only showRightDrawer decides.
        if ((CXBranding.getInstance().getCxCloudConfigSource() != null && !CXBranding.getInstance().getCxCloudConfigSource().isEnableAnnouncementDrawer()) || !showRightDrawer) {
            RightNavigationMenuHelper.getInstance().mRightDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            rightNavbtn.setVisibility(View.GONE);
        } else {
            RightNavigationMenuHelper.getInstance().mRightDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            rightNavbtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the flag; nothing here reads it.
     */
    public void setPagerHome(boolean status) {
        isCustomHome = status;
    }
}
