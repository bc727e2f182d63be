/*
 * Hosts the Customer 360 screen: onCreate applies branding, loads localized labels, builds a
 * custom action bar and a bottom bar of icon buttons, then shows the search fragment in the
 * content frame. The order in onCreate matters: the typeface and label codes must be ready before
 * the action bar and bottom bar use them, and the bottom bar views must be looked up before their
 * click listeners are attached. Bottom bar buttons and the notification view open other screens
 * through SBNavUtils. Fragments are swapped through NavigationHandler into one container, and back
 * presses finish the activity when the search or overview fragment is showing.
 */
package com.selvimex.customer360.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.customer360.R;
import com.selvimex.customer360.fragment.Customer360SearchFragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Customer360Activity extends Activity {

    /**
     * Set at the start of onCreate and returned by getInstance, so listeners and other callers
     * reach the most recently created instance rather than a captured reference.
     */
    private static Customer360Activity activityInstance;
    public Typeface typeFace = null;
    // common objects
    public static TextView text_actionbar_title;
    public Button bottom_bar_calendar_icon;
    public Button bottom_bar_homeIcon;
    public Button btm_bar_customer360_icon;
    public FrameLayout frameLayout_content_frame;
    public LinearLayout ll_dots;
    public FrameLayout ll_indicator;
    public TextView badge_layout_txt_number;
    public View notification_view;
    public ProgressBar notifications_badge_progress;
    public ProgressBar bottomBar_notification_badge_progress;
    public TextView bottomBar_notification_bell_img;
    public static TextView text_back_arrow_img;
    public Properties custInfoProperties;
    public Button btm_bar_indirect_time_icon;
    public Button btm_bar_product360_icon;
    public View bottomBarLayout;
    private BusinessEntity businessEntityObj = null;
    /**
     * Filled by getLabelCodes during onCreate and passed to LocalizationHelper to load display
     * values for these codes.
     */
    List<String> labelCodes = new ArrayList<String>();

    public static Customer360Activity getInstance() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that getInstance already returns this activity for
        // every call made later in onCreate.
        activityInstance = this;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // The theme is applied before setContentView so the inflated layout and action bar take on
        // the branded style.
        setAppTheme();
        setContentView(R.layout.activity_customer360);

        // Loaded before createActionBar and initializeBottomBarViews because both set this icon
        // font on their views.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // Builds labelCodes before the label request on the next line; the returned list is
        // ignored because the method also stores it in the field.
        getLabelCodes(activityInstance);
        // Load the display labels for the label codes
        LocalizationHelper.getInstance().getApplicationLabels(activityInstance, "labels", labelCodes);

        // Runs after the labels are requested because createActionBar calls setActionTitle, which
        // reads the localized title.
        createActionBar();

        custInfoProperties = CommonUtilities.getInstance().getServiceProperties(activityInstance, "customer360_services.properties");

        // Must run before the listeners below, which dereference the button fields it assigns.
        initializeBottomBarViews();

        bottom_bar_homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SBNavUtils().launchChannelConnectActivity(activityInstance);
            }
        });

        btm_bar_product360_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putString("CURRENT_SB_NAME", "Product 360");
                bundle.putString("CURRENT_SB_SRC", "sb_product_information");
                bundle.putBoolean("IS_FROM_PROD_INFO", false);
                new SBNavUtils().openProductInfoSearchActivity(getInstance(), bundle);
            }
        });

        notification_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SBNavUtils().launchPushNotificationActivity(getInstance());
            }
        });
        btm_bar_indirect_time_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SBNavUtils().launchServiceOverviewActivity(getInstance());

            }
        });


        // Shows the search fragment as the first content once all views and listeners are in
        // place.
        moveToSearchFragment();

    }

    public void moveToSearchFragment() {
        moveToFragment(new Customer360SearchFragment());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced only when the feature is included; otherwise the orientation
        // requested earlier is left unchanged.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected ActionBar createActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Inflated with no parent, then installed as the action bar's custom view below.
        View customViewActionBar = mInflater.inflate(R.layout.customer360_custom_actionbar, null);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        // Called only after text_actionbar_title is assigned on the line above, since
        // setActionTitle writes to that field.
        setActionTitle();
        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.back_arrow_icon);
        text_back_arrow_img.setTypeface(typeFace);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // finish is followed by overridePendingTransition so the exit slides in the
                // opposite direction to the entry animation set in onCreate.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        CXBranding.getInstance().setActionBarColor(this,customViewActionBar);
        CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
        CXBranding.getInstance().setActionBarTitleColor(this,text_back_arrow_img);
        return actionBar;
    }

    public void setActionTitle() {

        // The title is replaced only when a localized display value exists; otherwise the text
        // from the layout stays.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_360)) != null)
            text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_360)));
    }

    /**
     * Looks up the bottom bar buttons inside bottom_bar_layout, applies the icon font and brand
     * color, and prepares the notification bell with its count badge hidden.
     */
    private void initializeBottomBarViews() {

        notification_view = findViewById(R.id.common_btm_bar_notification_icon);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        bottom_bar_homeIcon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_home_icon);
        btm_bar_customer360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_customer360_icon);
        btm_bar_product360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_product360_icon);
        bottom_bar_calendar_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_calendar_icon);
        btm_bar_indirect_time_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_indirect_time_icon);
        // The calendar icon gets the icon font here but is not passed to setIconForBottomBar
        // below, so its text size is left as the layout sets it.
        bottom_bar_calendar_icon.setTypeface(typeFace);
        btm_bar_customer360_icon.setTypeface(typeFace);
        btm_bar_product360_icon.setTypeface(typeFace);
        btm_bar_indirect_time_icon.setTypeface(typeFace);
        notification_view.setVisibility(View.VISIBLE);
        FrameLayout badgeCountBtn = (FrameLayout) notification_view.findViewById(R.id.badge_layout_count);
        // The badge count stays hidden; only the bell icon of the notification view is shown.
        badgeCountBtn.setVisibility(View.GONE);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottom_bar_homeIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottom_bar_calendar_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_customer360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_product360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_indirect_time_icon);

        badge_layout_txt_number = (TextView) notification_view.findViewById(R.id.badge_layout_txt_number);
        bottomBar_notification_badge_progress = (ProgressBar) notification_view.findViewById(R.id.badge_layout_progress);
        bottomBar_notification_bell_img = (TextView) notification_view.findViewById(R.id.badge_layout_txt_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottomBar_notification_bell_img);

        // The bell glyph comes from a string resource and only renders as an icon with the icon
        // font applied on the next steps.
        bottomBar_notification_bell_img.setText(R.string.notification_bell);

        setIconForBottomBar(bottomBar_notification_bell_img);
        setIconForBottomBar(bottom_bar_homeIcon);
        setIconForBottomBar(btm_bar_customer360_icon);
        setIconForBottomBar(btm_bar_product360_icon);
        setIconForBottomBar(btm_bar_indirect_time_icon);
    }

    /**
     * Accepts Button as well as TextView because Button extends TextView; setTextSize with a
     * single number uses scaled pixels, so 20 means 20sp.
     */
    private void setIconForBottomBar(TextView tv) {
        tv.setTypeface(typeFace);
        tv.setTextSize(20);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
    }

    /**
     * Navigate to the Fragment with the specified fragment container
     *
     * @param fragment
     */
    public void moveToFragment(Fragment fragment) {

        // Any failure while navigating is printed and swallowed, so the current fragment simply
        // stays on screen.
        try {

            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Every fragment is placed into the same content_frame_customer360 container.
            navigationHandler.navigateToFragment(
                    R.id.content_frame_customer360,
                    getFragmentManager(), fragmentTransaction, fragment);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Navigate to the Fragment with the specified fragment container
     *
     * @param fragment
     * @param bundle
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {

        try {

            // Same as the single-argument version, but also passes the bundle to
            // NavigationHandler.
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(
                    R.id.content_frame_customer360,
                    getFragmentManager(), fragmentTransaction, fragment, bundle);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments are found by tag: the search fragment by its class name and the overview
        // fragment by a literal class-name string, so each tag must match the one
        // NavigationHandler used when adding it.
        if ((getFragmentManager().findFragmentByTag(Customer360SearchFragment.class.getName()) != null && getFragmentManager().findFragmentByTag(Customer360SearchFragment.class.getName()).isVisible() ) ||
            (getFragmentManager().findFragmentByTag("com.selvimex.customer360.fragment.CustomerOverviewFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.customer360.fragment.CustomerOverviewFragment").isVisible())) {
        // if the search or overview fragment is visible, back press finishes the activity
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            // For any other fragment the default handling runs, which pops the back stack or
            // finishes when it is empty, with the same reverse slide.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }


    }

    /**
     * Replaces labelCodes with a new list of five label codes, the first being the action bar
     * title code, and returns it.
     */
    protected List<String> getLabelCodes(Activity activity) {

        labelCodes = new ArrayList<String>();
        labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_360));
        labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CUST_REF));
        labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CUST_NAME));
        labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_SEARCH));
        labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_HINT_CHOOSE));

        return labelCodes;
    }

}
