/*
 * Hosts the product information search screen: on creation it applies branding, loads the
 * registration service properties, builds a custom action bar and a bottom navigation bar, then
 * places a search fragment into the content frame. A static reference to the running instance lets
 * the bottom bar listeners, and any other code, reach the activity and the product registration
 * and serial objects it holds. Setup order matters: the theme comes before the content view, the
 * content view comes before any view lookup, and the icon typeface must exist before the bars are
 * styled. Back navigation either closes the activity or defers to the framework, and each closing
 * path plays the mirrored slide animation.
 */
package com.selvimex.productinformation.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.fragments.ProductInformationSearchFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A plain framework Activity, so it works with the framework fragment manager and the framework
 * action bar rather than support library versions.
 */
public class ProductInformationSearchActivity extends Activity   {




    /**
     * Bottom bar view references are filled by initializeBottomBarViews during onCreate; reading
     * them before that gives null.
     */
    public View bottomBarLayout;
    public Button bottom_bar_homeIcon;
    public Button bottom_bar_calendar_icon;
    public TextView bottomBar_notification_bell_img;
    public Button btm_bar_customer360_icon;
    public View notification_view;
    public ProgressBar notifications_badge_progress;
    public TextView badge_layout_txt_number;
    public ProgressBar bottomBar_notification_badge_progress;
    public Button btm_bar_indirect_time_icon;
    public Button btm_bar_product360_icon;

    /**
     * Set at the very start of onCreate and not cleared anywhere in this class, so getInstance
     * returns the most recently created instance, or null if none has been created yet.
     */
    private static ProductInformationSearchActivity activityinstance = null;

    public static ProductInformationSearchActivity getInstance() {
        return activityinstance;
    }

    /**
     * Registration and serial objects kept at activity level; both start as null and change only
     * through the setters at the end of the class.
     */
    private ProductRegistration productRegistrationObj = null;
    private ProductSerial productSerial = null;


    /**
     * Assigned by initCommonFeatures only when the service manager returns a stream; otherwise it
     * stays null.
     */
    public  Properties prod_info_service_properties;

    /**
     * Icon font loaded from assets in onCreate; all bottom bar buttons and the action bar back
     * arrow are given this typeface, so it has to be created before those views are styled.
     */
    public Typeface typeFace = null;

    /**
     * Replaced wholesale by getLabelCodes on each call rather than appended to.
     */
    List<String> labelCodes = new ArrayList<String>();

    /** Called when the activity is first created. */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Stored first so that getInstance already returns this activity when the click listeners
        // below and anything else created during setup ask for it.
        activityinstance = ProductInformationSearchActivity.this;
        super.onCreate(savedInstanceState);
        // Enter animation; every closing path in this class uses the mirrored pair slide_from_left
        // and slide_to_right.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // The theme has to be applied before setContentView, and the action bar that
        // createActionBar customises comes from this theme.
        setAppTheme();
        // Service properties are loaded before any view work; failures there are only printed, so
        // setup continues without them.
        initCommonFeatures(ProductInformationSearchActivity.this);
        setContentView(R.layout.product_information_activity_layout);
        // Must come before initializeBottomBarViews and createActionBar, which both apply this
        // typeface; moving it later would style those views with a null typeface.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        createActionBar();
        getLabelCodes(ProductInformationSearchActivity.this);
        // Arguments for the search fragment; the IS_FROM_PROD_INFO flag is copied from the
        // launching intent and is false when the extra is absent.
        Bundle bun= new Bundle();
        bun.putString("","");
        bun.putBoolean("IS_FROM_PROD_INFO", getIntent().getBooleanExtra("IS_FROM_PROD_INFO",false));

        final ProductInformationSearchFragment productInformationSearchFragment = new ProductInformationSearchFragment();
        productInformationSearchFragment.setArguments(bun);
        // Must run before the listeners are attached, because it assigns the button fields they
        // are set on; attaching them first would throw a NullPointerException.
        initializeBottomBarViews();
        bottom_bar_homeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The home button hands navigation to SBNavUtils, passing the stored instance as
                // the starting activity.
                new SBNavUtils().launchChannelConnectActivity(activityinstance);
            }
        });
        btm_bar_customer360_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each click builds a fresh bundle in which both CURRENT_SB_NAME and
                // CURRENT_SB_SRC are empty strings.
                Bundle bun = new Bundle();
                bun.putString("CURRENT_SB_NAME", "");
                bun.putString("CURRENT_SB_SRC", "");
                new SBNavUtils().openCustomer360SearchActivity(ProductInformationSearchActivity.getInstance(), bun);
            }
        });
        // The listener sits on the whole notification view, so a tap anywhere on it, badge or
        // bell, opens the push notification screen.
        notification_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new SBNavUtils().launchPushNotificationActivity(ProductInformationSearchActivity.getInstance());
            }
        });
        // The indirect time button opens the service overview screen through SBNavUtils.
        btm_bar_indirect_time_icon.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                new SBNavUtils().launchServiceOverviewActivity(ProductInformationSearchActivity.getInstance());
            }
        });
        // Called last, so the fragment is placed only after the action bar and bottom bar exist
        // and have listeners.
        moveToFragment(productInformationSearchFragment);




    }

    /**
     * Static view references assigned in createActionBar each time it runs, so they point at the
     * views of the most recently created instance.
     */
    public static TextView text_actionbar_title;
    public static ActionBar actionBar;
    public static TextView text_actionbar_Record_id;
    public static TextView text_back_arrow_img;


    /**
     * Looks up the bottom bar views inside bottom_bar_layout, gives them the icon font and
     * branding colours, and hides the badge count frame. Requires setContentView to have run and
     * typeFace to be loaded.
     */
    private void initializeBottomBarViews() {
        notification_view = findViewById(R.id.common_btm_bar_notification_icon);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        bottom_bar_homeIcon = (Button)bottomBarLayout.findViewById(R.id.btm_bar_home_icon);
        btm_bar_customer360_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_customer360_icon);
        btm_bar_indirect_time_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_indirect_time_icon);
        btm_bar_product360_icon =(Button) bottomBarLayout.findViewById(R.id.btm_bar_product360_icon);
        bottom_bar_calendar_icon = (Button) bottomBarLayout.findViewById(R.id.btm_bar_calendar_icon);
        // The badge count frame is found inside the notification view, not the whole layout;
        // hiding it means no count is drawn on the notification icon.
        FrameLayout frameLayout = (FrameLayout)notification_view.findViewById(R.id.badge_layout_count);
        frameLayout.setVisibility(View.GONE);
        bottom_bar_calendar_icon.setTypeface(typeFace);
        btm_bar_customer360_icon.setTypeface(typeFace);
        btm_bar_product360_icon.setTypeface(typeFace);
        btm_bar_indirect_time_icon.setTypeface(typeFace);

        // The notification view is made visible explicitly, whatever visibility the layout
        // declares for it.
        notification_view.setVisibility(View.VISIBLE);

        CXBranding.getInstance().setActionBarBackArrowColor(this,bottomBar_notification_bell_img);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottom_bar_homeIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,bottom_bar_calendar_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_customer360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_product360_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btm_bar_indirect_time_icon);

        // These lookups are relative to notification_view, so the ids only need to be unique
        // within that view.
        badge_layout_txt_number = (TextView) notification_view.findViewById(R.id.badge_layout_txt_number);
        bottomBar_notification_badge_progress = (ProgressBar) notification_view.findViewById(R.id.badge_layout_progress);
        bottomBar_notification_bell_img = (TextView) notification_view.findViewById(R.id.badge_layout_txt_icon);
        bottomBar_notification_bell_img.setText(R.string.notification_bell);

        // The calendar button is not passed here; it received the typeface above but keeps the
        // text size from its layout, while the others get the fixed size.
        setIconForBottomBar(bottomBar_notification_bell_img);
        setIconForBottomBar(bottom_bar_homeIcon);
        setIconForBottomBar(btm_bar_customer360_icon);
        setIconForBottomBar(btm_bar_product360_icon);
        setIconForBottomBar(btm_bar_indirect_time_icon);
    }

    /**
     * Applies the icon font and a size of 20; setTextSize with a single float argument uses scaled
     * pixels, so the icons follow the user's font scale setting.
     */
    private void setIconForBottomBar(TextView tv) {
        tv.setTypeface(typeFace);
        tv.setTextSize(20f);
    }


    /**
     * Replaces the standard action bar content with an inflated custom view: the built-in home,
     * title and up elements are switched off, then the custom title and back arrow are styled and
     * wired. Relies on the theme from setAppTheme supplying an action bar, since getActionBar
     * returns null otherwise.
     */
    protected ActionBar createActionBar() {

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent; setCustomView below is what attaches it to the action bar.
        View customViewActionBar = mInflater.inflate(
                R.layout.product_info_actionbar_custom,
                null);


        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_prod_info_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        // Prefers the localized display value for the product 360 label code; when the
        // localization helper has no value and returns null, the bundled product 360 string is
        // used instead. The lookup runs twice, once for the check and once for the text.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.product_360_loc_label)) != null){
            text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.product_360_loc_label)));
        }else {
            text_actionbar_title.setText(this.getResources().getString(R.string.product_360_label));
        }

        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_prod_info_cross2_Image);
        // The back arrow is a glyph string drawn with the icon font set on the next line, not an
        // image.
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeFace);

        // Branding colours are applied to the custom view and its children before it is attached,
        // and they stay with those views once setCustomView adds them.
        CXBranding.getInstance().setActionBarBackArrowColor(this,text_back_arrow_img);
        CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);


        actionBar.setCustomView(customViewActionBar);
        // Without this flag the custom view set above would not be displayed.
        actionBar.setDisplayShowCustomEnabled(true);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the activity directly instead of going through
                // onBackPressed, so any fragment back stack entries are discarded rather than
                // popped one at a time.
                ProductInformationSearchActivity.this.finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        // The local actionBar is returned to the caller; onCreate ignores the returned value.
        return actionBar;
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Portrait lock is requested on every resume when FEATURE_FORCE_ENABLE_PORTRAIT is
        // included for this context; otherwise the current orientation request is left untouched.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    private void setAppTheme() {
        // Theme choice is delegated to the branding manager, with BlueActionBarTheme2 passed as
        // the style resource.
        CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
    }

    protected void onPause() {
        super.onPause();

    }

    /**
     * This method will move the user to desired fragment
     *
     * @param nextFragment
     */
    public void moveToFragment(Fragment nextFragment) {
        // Any exception from the navigation handler or transaction is printed and swallowed, so
        // callers get no signal of a failed navigation and the activity keeps running.
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // content_frame_product_information is the container the fragment goes into; a fresh
            // transaction is handed over with the fragment manager.
            navigationHandler.navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), fragmentTransaction, nextFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method loads the registration service properties used by this
     * project.
     *
     * @param context
     */
    public void initCommonFeatures(final Activity context) {

        // Stream from the service manager for registration_services; a null result only skips
        // setting prod_info_service_properties and does not stop the next step.
        final InputStream prod_info_service_inputStream = ServiceManager.getInstance().loadPropertiesFile(context, "registration_services");

        if (prod_info_service_inputStream != null) {
            prod_info_service_properties = ServiceManager.getInstance().getServiceProperties(prod_info_service_inputStream);
        }
        try {
            // Separately from the step above, the registration_services.properties asset is opened
            // and handed to CommonUtilities; a missing asset raises IOException, which is printed
            // and then ignored.
            CommonUtilities.getInstance().loadServiceProperties(context.getAssets().open("registration_services.properties"), context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // The search fragment is looked up by a tag equal to its fully qualified class name. When
        // it exists and is visible, the activity closes with the reverse slide; otherwise the
        // framework handles back, which pops a fragment back stack entry if there is one and
        // finishes the activity if not.
        if (getFragmentManager().findFragmentByTag("com.selvimex.productinformation.fragments.ProductInformationSearchFragment" )!= null &&
                getFragmentManager().findFragmentByTag("com.selvimex.productinformation.fragments.ProductInformationSearchFragment" ).isVisible()){
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

    }

    /**
     * Resolves registration label resource strings into a new list, stores it in labelCodes and
     * returns it; onCreate calls it only for that stored list. Entries keep the order of the adds,
     * and a resource added twice appears twice, so code that reads by position depends on this
     * exact sequence.
     */
    protected List<String> getLabelCodes(Activity activity) {
        labelCodes = new ArrayList<String>();

        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INBOX));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADVANCE_SEARCH));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_IMPORT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RECORDS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_MODEL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BRAND));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL));
        labelCodes.add(activity.getResources().getString(R.string.PRODINFO_LABEL_REGISTRATION_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
        labelCodes.add(activity.getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EMAIl));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCALE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CITY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_START_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_END_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UOM));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DRAFT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RELATED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SAVE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STOLEN));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REPLACE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PHONE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REOPEN));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PENDING));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COPY));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETED));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATUS));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ENTITY_NUMBER));
        labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));
        return labelCodes;
    }

    /**
     * Returns null until setProductRegistrationObj has been called.
     */
    public ProductRegistration getProductRegistrationObj() {
        return productRegistrationObj;
    }

    /**
     * Stores the reference as given, null included; later calls overwrite earlier ones.
     */
    public void setProductRegistrationObj(
            ProductRegistration productRegistrationObj) {
        this.productRegistrationObj = productRegistrationObj;
    }

    /**
     * Returns null until setProductSerialObject has been called; the accessor names differ from
     * the field name productSerial.
     */
    public ProductSerial getProductSerialObject() {
        return productSerial;
    }

    /**
     * Stores the reference as given, null included; later calls overwrite earlier ones.
     */
    public void setProductSerialObject(ProductSerial productSerial) {
        this.productSerial = productSerial;
    }



}
