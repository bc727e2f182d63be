/*
 * Hosts the service overview screen. It applies the branded theme, builds a custom action bar and
 * a bottom navigation bar drawn with the bundled icon font, then gives its content frame to
 * ServiceSpecs with source sb_service so the overview fragment is loaded. Bottom bar clicks launch
 * other screens through SBNavUtils, passing the static instance rather than the enclosing
 * activity. The font must be loaded before createActionBar and initializeBottomBarViews run, since
 * both apply it. Back handling finishes the activity when the overview fragment is visible and
 * otherwise defers to the default back handling.
 */
package com.selvimex.service;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.SBNavUtils;

public class ServiceOverviewActivity extends Activity{
    /**
     * Stays null until onCreate loads the font asset; the action bar and bottom bar setup both
     * read it afterwards.
     */
    public Typeface typeFace = null;
    TextView text_actionbar_title,text_back_arrow_img;
    public TextView bottomBar_notification_bell_img,badge_layout_txt_number;
    public View notification_view,bottomBarLayout;
    public Button bottom_bar_homeIcon,bottom_bar_calendar_icon,btm_bar_indirect_time_icon,btm_bar_product360_icon,btm_bar_customer360_icon;
    public ProgressBar notifications_badge_progress,bottomBar_notification_badge_progress;
    public LinearLayout ll_dots;

    /**
     * Holds the most recently created instance until it is destroyed. The click listeners below navigate from
     * getInstance(), not from the enclosing activity.
     */
    static ServiceOverviewActivity instance;

    public static ServiceOverviewActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so getInstance already returns this activity while it is
        // being created.
        instance = this;
        super.onCreate(savedInstanceState);
        // Entry slide; every exit path plays the reverse pair, slide_from_left and slide_to_right.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setAppTheme();
        setContentView(R.layout.activity_service_overview_layout);
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        initializeBottomBarViews();

        // The calendar and indirect-time buttons are only styled and get no click listener here.
        bottom_bar_homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SBNavUtils().launchChannelConnectActivity(ServiceOverviewActivity.getInstance());
            }
        });
        btm_bar_product360_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Product 360 is opened with a fixed SB name and source and with IS_FROM_PROD_INFO
                // false.
                bundle.putString("CURRENT_SB_NAME", "Product 360");
                bundle.putString("CURRENT_SB_SRC", "sb_product_information");
                bundle.putBoolean("IS_FROM_PROD_INFO", false);
                new SBNavUtils().openProductInfoSearchActivity(ServiceOverviewActivity.getInstance(), bundle);

            }
        });
        notification_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SBNavUtils().launchPushNotificationActivity(ServiceOverviewActivity.getInstance());
            }
        });
        btm_bar_customer360_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Customer 360 is opened with an empty SB name and source.
                bundle.putString("CURRENT_SB_NAME","");
                bundle.putString("CURRENT_SB_SRC","");
                new SBNavUtils().openCustomer360SearchActivity(ServiceOverviewActivity.getInstance(), bundle);
            }
        });
        /*replace the existing content frame with the ServiceOverview fragment*/
        Bundle bundle = new Bundle();
        bundle.putString("SELECTED_SB_SRC","sb_service");
        // The bundle carries SELECTED_SB_SRC. When FEATURE_OVERVIEW is included,
        // initNewServiceSpecs adds selected_smartBlox_src to this same bundle. It also records
        // content_frame_service_overview as the container for later fragment switches.
        // "sb_service" matches neither module constant there, so only the overview fragment can
        // load.
        ServiceSpecs.getInstance().initNewServiceSpecs(this,R.id.content_frame_service_overview,"sb_service",bundle);
    }

    /**
     * Hides the default home, title and up displays and shows the common_action_bar layout
     * instead. getActionBar must return non-null, so the theme from setAppTheme has to provide an
     * action bar.
     */
    protected ActionBar createActionBar() {
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View customViewActionBar = mInflater.inflate(R.layout.common_action_bar, null);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_common_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText("Service");
        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.common_close_icon);
        // The close icon is a font glyph, so typeFace must already be loaded when this runs.
        text_back_arrow_img.setTypeface(typeFace);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        /*
         * Click listener for back arrow in actionBar.
        */
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen with the same reverse slide that the back button uses.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        CXBranding.getInstance().setActionBarColor(this,customViewActionBar);
        CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
        CXBranding.getInstance().setActionBarTitleColor(this,text_back_arrow_img);
        return actionBar;
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,com.selvimex.androidutils.R.style.BlueActionBarTheme);
    }

    /**
     * Finds the bottom bar buttons inside bottom_bar_layout and the notification widgets inside
     * common_btm_bar_notification_icon. It then applies the icon font and branding colour and
     * hides the badge count frame. Every id must exist in the layout, because results are used
     * without null checks.
     */
    private void initializeBottomBarViews() {
        notification_view = findViewById(R.id.common_btm_bar_notification_icon);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        bottom_bar_homeIcon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_home_icon);
        btm_bar_customer360_icon =   (Button) bottomBarLayout.findViewById(R.id.btm_bar_customer360_icon);
        btm_bar_product360_icon = 	(Button) bottomBarLayout.findViewById(R.id.btm_bar_product360_icon);
        bottom_bar_calendar_icon = (Button)bottomBarLayout.findViewById(R.id.btm_bar_calendar_icon);
        btm_bar_indirect_time_icon = 	(Button) bottomBarLayout.findViewById(R.id.btm_bar_indirect_time_icon);

        bottom_bar_calendar_icon.setTypeface(typeFace);
        btm_bar_customer360_icon.setTypeface(typeFace);
        btm_bar_product360_icon.setTypeface(typeFace);
        btm_bar_indirect_time_icon.setTypeface(typeFace);

        notification_view.setVisibility(View.VISIBLE);
        FrameLayout badge_layout = (FrameLayout) notification_view.findViewById(R.id.badge_layout_count);
        badge_layout.setVisibility(View.GONE);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottom_bar_homeIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottom_bar_calendar_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_customer360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_product360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_indirect_time_icon);

        badge_layout_txt_number = (TextView) notification_view.findViewById(R.id.badge_layout_txt_number);
        bottomBar_notification_badge_progress = (ProgressBar) notification_view.findViewById(R.id.badge_layout_progress);
        bottomBar_notification_bell_img = (TextView) notification_view.findViewById(R.id.badge_layout_txt_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottomBar_notification_bell_img);

        // The bell text is a glyph resource that only renders as an icon once setIconForBottomBar
        // applies the font.
        bottomBar_notification_bell_img.setText(R.string.notification_bell);
        setIconForBottomBar(bottomBar_notification_bell_img);
        setIconForBottomBar(bottom_bar_homeIcon);
        setIconForBottomBar(btm_bar_customer360_icon);
        setIconForBottomBar(btm_bar_product360_icon);
        setIconForBottomBar(btm_bar_indirect_time_icon);

    }

    /**
     * Applies the icon font and a 20sp text size. Button extends TextView, so the bottom bar
     * buttons can be passed here as well.
     */
    private void setIconForBottomBar(TextView tv) {
        tv.setTypeface(typeFace);
        tv.setTextSize(20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this activity, so destroying an
        // older instance does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Finds the overview fragment by its class name used as tag. When it is present and
        // visible, back closes the activity. Otherwise the default handling runs, such as popping
        // a fragment shown above it.
        if (getFragmentManager().findFragmentByTag("com.selvimex.service.ServiceOverviewFragment") != null &&
                getFragmentManager().findFragmentByTag("com.selvimex.service.ServiceOverviewFragment").isVisible()) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
}
