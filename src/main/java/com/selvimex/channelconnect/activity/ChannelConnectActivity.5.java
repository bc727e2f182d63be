package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.AboutFragment;
import com.selvimex.channelconnect.fragment.CartCheckoutFragment;
import com.selvimex.channelconnect.fragment.ChangePasswordFragment;
import com.selvimex.channelconnect.fragment.ContactUsFragment;
import com.selvimex.channelconnect.fragment.CustomHomeFragment;
import com.selvimex.channelconnect.fragment.CustomQuickViewFragment;
import com.selvimex.channelconnect.fragment.ForgotPasswordFragment;
import com.selvimex.channelconnect.fragment.HelpFragment;
import com.selvimex.channelconnect.fragment.HelpOptionsFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.fragment.LoginFragment;
import com.selvimex.channelconnect.fragment.LoginwithQRCodeFragment;
import com.selvimex.channelconnect.fragment.ProfileFragment;
import com.selvimex.channelconnect.fragment.ProfileListFragment;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.channelconnect.fragment.UserFeedbackFragment;
import com.selvimex.channelconnect.fragment.UserProfileFragment;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.locator.fragment.LocatorHelpFragment;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.fragment.LanguageSelectionFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationHandler;
import net.hockeyapp.android.UpdateManager;

/**
 * Channel connect activity, which acts as a launch pad for the activities.
 */
public class ChannelConnectActivity extends Activity implements Constants, PushNotificationConstants {
    private static ChannelConnectActivity activityinstance;
    public TextView txt_notification_badge = null;

    public ProgressBar notifications_badge_progress;
    private TextView txt_notification_bell_img = null;
    public Typeface typeface_images;
    public int notification_badge_number = 0;

    /**
     * Gets display Json for Saas configuration file
     */
    public String getScreenDataJson() {
        // Stays null unless the tenant code is "csmd" or "edax" (case-insensitive). It is also
        // null when the cloud config source or its tenant code is null.
        String jsondatastring = null;
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            jsondatastring = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getInstance(), "screen_data_csmd.json");
        }
        // The two checks are independent rather than else-if. A tenant code can match at most one
        // of them, so the order has no effect on the result.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            jsondatastring = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getInstance(), "screen_data_edax.json");
        }
        return jsondatastring;
    }

    /**
     * Returns true only for the "technician" group (case-insensitive) with SHOW_TECH_DASHBOARD
     * included. Each true result also calls disablePageViewer(), so this is not a pure query.
     */
    public boolean isTechnicianLoggedIn() {
        boolean isTech = false;
        if (CommonUtilities.getInstance().getGroupName(getInstance()).equalsIgnoreCase("technician") && AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "SHOW_TECH_DASHBOARD")) {
            disablePageViewer();
            isTech = true;
        }
        return isTech;
    }

    public Fragment getHomeFragment() {
        getActionBar().removeAllTabs();//hiding inbox titles
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Fragment fragment;
        // && binds tighter than ||, so FEATURE_CC_UPGRADED alone selects CustomHomeFragment; the
        // technician, login and FEATURE_CC_BASE checks only matter when that feature is absent.
        // isTechnicianLoggedIn() runs first and may call disablePageViewer() as a side effect.
        if (!isTechnicianLoggedIn() && CommonUtilities.getInstance().isLogeedin(getInstance()) && AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_CC_BASE") || AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_CC_UPGRADED")) {
            fragment = new CustomHomeFragment();
        } else {
            fragment = new HomeFragment();
        }
        return fragment;
    }

    public Fragment getQuickViewFragment() {
        Fragment fragment;
        getActionBar().removeAllTabs();//hiding inbox titles
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_CC_UPGRADED")) {
            fragment = new CustomQuickViewFragment();
        } else {
            fragment = new QuickViewFragment();
        }
        return fragment;
    }

    public Fragment getLoginFragment() {
        return new LoginFragment();
    }

    public LoginwithQRCodeFragment getLoginWithScanFragment() {
        return new LoginwithQRCodeFragment();
    }

    public LanguageSelectionFragment getLanguageSelectionFragment() {
        return new LanguageSelectionFragment();
    }

    public ForgotPasswordFragment getForgetPasswordFragment() {
        return new ForgotPasswordFragment();
    }

    public ProfileListFragment getProfileListFragment() {
        return new ProfileListFragment();
    }

    public HelpOptionsFragment getHelpOptionsFragment() {
        return new HelpOptionsFragment();
    }

    public LocatorHelpFragment getLocatorHelpFragment() {
        return new LocatorHelpFragment();
    }

    public HelpFragment getHelpFragment() {
        return new HelpFragment();
    }

    public ContactUsFragment getContactUsFragment() {
        return new ContactUsFragment();
    }

    public AboutFragment getAboutFragment() {
        return new AboutFragment();
    }

    public ProfileFragment getProfileFragment() {
        return new ProfileFragment();
    }

    public Fragment getUserProfileFragment() {
        return new UserProfileFragment();
    }

    public ChangePasswordFragment getChangePasswordFragment() {
        return new ChangePasswordFragment();
    }

    public UserFeedbackFragment getUserFeedbackFragment() {
        return new UserFeedbackFragment();
    }

    /**
     * Returns the string to upper or lower case.
     *
     * @return String
     */
    public String getUpperOrLowerCaseValue(String srcstring, boolean flag) {
        // A null srcstring throws NullPointerException. The no-argument toUpperCase/toLowerCase
        // use the default locale, so the result can depend on the device language. Example:
        // ("abc", true) gives "ABC".
        String targetstring = new String(srcstring);
        if (flag) {
            targetstring = targetstring.toUpperCase();
        } else {
            targetstring = targetstring.toLowerCase();
        }
        return targetstring;
    }

    /**
     * Returns true if the wi-fi network is enabled in device.
     *
     * @return True if wi-fi adapter is enabled.
     */
    public boolean isWiFiEnabled() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(ChannelConnectActivity.CONNECTIVITY_SERVICE);
        // The result is true only when Wi-Fi is connected, not when the adapter is merely switched
        // on.
        NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Returns true if the data network is enabled in device.
     *
     * @return True if data network adapter is enabled.
     */
    public boolean isCellularNetworkEnabled() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(ChannelConnectActivity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo returns null on devices without a mobile radio, and in that case this
        // returns false.
        return netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Opens SQLite Database for communicating with local database.
     */
    private void setupDB() {
        try {
            // This uses the static activityinstance, so that field must already be set. Any
            // failure is only printed, which can leave the datasource assigned but not open.
            LocalizationHelper.getInstance().datasource = new DataSource(activityinstance);
            LocalizationHelper.getInstance().datasource.open();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Used to check latest version of the product on server
     */
    protected void checkForUpdates() {
        UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so that re-creating it does not add duplicate items. It is
        // stored on MainActivity before inflation because setMenu() and initializeMenuOptions()
        // work on that stored menu.
        menu.clear();
        MainActivity.getMainActivityInstance().fields.mOptionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MainActivity.getMainActivityInstance().setMenu(), MainActivity.getMainActivityInstance().fields.mOptionsMenu);
        MainActivity.getMainActivityInstance().initializeMenuOptions();
        // The bell is added only when push notifications are included, retrieval is allowed, and
        // the icon is enabled for all smart blocks.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_PUSH_NOTIFICATION") &&
                (AccessControlManager.getInstance().isAccessAllowed(this, "NOTIFICATIONS_RETRIEVE", null, null)
                        && (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB")))) {
            ShowNotificationIcon(inflater, menu);
        }
        return true;
    }

    public void showSearchAndLiveIconsInHome(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.global_search_live_icon_menu, menu);

        View cc_global_serch_icon = menu.findItem(R.id.global_search_icon).getActionView();

        TextView cc_searchIcon = (TextView) cc_global_serch_icon.findViewById(R.id.text_search_icon);
        cc_searchIcon.setTextSize(15);

        // The search icon is shown only when the device is online, FEATURE_CC_UPGRADED is included
        // and a user is logged in. Otherwise it is GONE.
        if (ConnectionManager.getInstance().isInternetAvailable(this) && AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_CC_UPGRADED") && CommonUtilities.getInstance().isLogeedin(getInstance())) {
            cc_searchIcon.setVisibility(View.VISIBLE);
        } else {
            cc_searchIcon.setVisibility(View.GONE);
        }
        cc_searchIcon.setTypeface(typeface_images);
        cc_searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent globalsearchactivityintent = new Intent(ChannelConnectActivity.this, GlobalSearchResultDisplayActivity.class);
                Bundle mBundle = new Bundle();
                // HP clients have the service order smart block preselected in the static field
                // before the search activity starts.
                if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FEATURE_HP_CLIENT")) {
                    GlobalSearchResultDisplayActivity.selectedSmartBlock = "SB_SERVICE_ORDER";
                }
                mBundle.putString("type_of_search", "global_search");
                globalsearchactivityintent.putExtras(mBundle);
                startActivity(globalsearchactivityintent);
            }
        });
        TextView cc_live_support_icon = (TextView) cc_global_serch_icon.findViewById(R.id.text_live_support_icon);
        CXBranding.getInstance().setActionBarBackArrowColor(this, cc_searchIcon);

        CXBranding.getInstance().setActionBarBackArrowColor(this, cc_live_support_icon);
        CXBranding.getInstance().setActionBarColor(this, cc_global_serch_icon);
    }

    public void ShowNotificationIcon(MenuInflater inflater, Menu menu) {
        // The badge views are assigned only when alerts are enabled. If they are not,
        // txt_notification_badge and notifications_badge_progress keep their previous values,
        // which may be null.
        if (CommonUtilities.getInstance().isAlertsEnabled(getInstance())) {
            inflater.inflate(R.menu.notification_menu, menu);
            View menu_notification_view = menu.findItem(R.id.notificationBadge).getActionView();
            txt_notification_badge = (TextView) menu_notification_view.findViewById(R.id.notification_badge_number);
            notifications_badge_progress = (ProgressBar) menu_notification_view.findViewById(R.id.notifications_badge_progress);
            txt_notification_bell_img = (TextView) menu_notification_view.findViewById(R.id.txt_notification_bell);
            txt_notification_bell_img.setTypeface(typeface_images);
            CXBranding.getInstance().setActionBarBackArrowColor(this, txt_notification_bell_img);

            // When no count is known, the badge keeps the text from the layout.
            if (PushNotificationHandler.getInstance().notificationsCount != null) {
                txt_notification_badge.setText(PushNotificationHandler.getInstance().notificationsCount);
            }
            menu_notification_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenNotificationActivity();
                }
            });
        }
    }

    public void OpenNotificationActivity() {
        Intent intent_pushnotify_activity = new Intent(getInstance(), PushNotificationListActivity.class);
        // Request code 1234 must match the branch in onActivityResult that opens the record from
        // NOTIFICATION_DATA.
        startActivityForResult(intent_pushnotify_activity, 1234);
    }

    public void updateNotificationCountCount(int new_notification_number) {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        MainActivity.getMainActivityInstance().compareOptions(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first so the framework can deliver the result to fragments before the
        // activity-level codes are handled.
        super.onActivityResult(requestCode, resultCode, data);
        //handle req/results which will only done using this ChannelConnectActivity
        if (requestCode == 234) {
            // Both inbox extras must be present before they are read and trimmed. Without
            // RESULT_OK nothing is launched.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC")) {
                //get the name and the src of the inbox
                String inboxName = data.getStringExtra("SELECTED_INBOX_NAME");
                String inboxSrc = data.getStringExtra("SELECTED_INBOX_SRC");
                launchInboxForSelectedSB(inboxSrc.trim(), inboxName.trim());
            }
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                SmartBlockHandler smartBlockHandler = new SmartBlockHandler(getInstance());
                smartBlockHandler.openRecordWithOutInbox(data.getStringExtra("NOTIFICATION_DATA"));
            }
        } else if (requestCode == 1323) {
            getInstance().moveToFragment(getInstance().getHomeFragment());
            NavigationHandler.getInstance().commitAndExecutePendingTrans(getFragmentManager(), getFragmentManager().beginTransaction());
        }  else if (requestCode == 3456) {//open for selected serial number
            //get the block, name and the src of the inbox
            if (resultCode == Activity.RESULT_OK && data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC") && data.hasExtra("SELECTED_SB_OPT") && data.hasExtra("SELECTED_SERIAL_NUM")) {
                // SELECTED_SB_OPT chooses the action: "INBOX" opens the existing inbox and "NEW"
                // creates a record. Any other value is ignored.
                if (data.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {//for open action
                    launchInboxForSelectedSB(data.getStringExtra("SELECTED_INBOX_SRC").trim(), data.getStringExtra("SELECTED_INBOX_NAME").trim(), data.getStringExtra("SELECTED_SERIAL_NUM").trim());
                } else if (data.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {//for new action
                    launchNewFromProduct360(data.getStringExtra("SELECTED_INBOX_SRC").trim(), "NEW", data.getStringExtra("SELECTED_INBOX_NAME").trim(), data.getStringExtra("SELECTED_SERIAL_NUM").trim());
                }
            }
        } else if (requestCode == 9999) {//open for selected customer
            //get the block, name and the src of the inbox
            if (resultCode == Activity.RESULT_OK && data.hasExtra("SELECTED_INBOX_NAME") && data.hasExtra("SELECTED_INBOX_SRC") && data.hasExtra("SELECTED_SB_OPT") && data.hasExtra("SELECTED_CUST_REF") && data.hasExtra("SELECTED_ATTR_NAME") && data.hasExtra("SELECTED_ATTR_TYPE") && data.hasExtra("SELECTED_ATTR_TYPE_VAL") && data.hasExtra("SELECTED_ENTITY_NAME")) {
                if (data.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("INBOX")) {//for open action
                    launchInboxFromCustomer360(data.getStringExtra("SELECTED_INBOX_SRC").trim(), data.getStringExtra("SELECTED_INBOX_NAME").trim(), data.getStringExtra("SELECTED_CUST_REF").trim(), data.getStringExtra("SELECTED_ATTR_NAME").trim(), data.getStringExtra("SELECTED_ATTR_TYPE").trim(), data.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(), data.getStringExtra("SELECTED_ENTITY_NAME").trim());
                } else if (data.getStringExtra("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {//for new action
                    launchNewFromCustomer360(data.getStringExtra("SELECTED_INBOX_SRC").trim(), data.getStringExtra("SELECTED_CUST_REF").trim(), data.getStringExtra("SELECTED_ATTR_NAME").trim(), data.getStringExtra("SELECTED_ATTR_TYPE").trim(), data.getStringExtra("SELECTED_ATTR_TYPE_VAL").trim(), data.getStringExtra("BUSINESS_ENTITY_OBJ"));
                }
            }
        } else if (requestCode == 3000) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_IT_FROM_INSPECT", true);
                bundle.putBoolean("isCompleted_required", false);
                bundle.putString("screenName", "WORK_QUEUE");
                // The product id and status fields go into the bundle only when the inspection
                // status is set. The id is added only when it is non-null as well, so the launched
                // form must cope with either key being missing.
                if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus() != null) {
                    if (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
                        bundle.putString("product_id", MainActivity.getMainActivityInstance().getInspectionForm().getId().toString());
                    }
                    bundle.putString("item_status_name", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    bundle.putString("master_UpdatedDate", MainActivity.getMainActivityInstance().getInspectionForm().getUpdatedDate());
                    bundle.putString("master_InspectionCode", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionCode());
                    MainActivity.getMainActivityInstance().setFormStatus(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    MainActivity.getMainActivityInstance().setFormStatusName(MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                }
                // The sub container is set before InspectionFormActivity starts, so the form sees
                // R.id.content_frame as its container.
                InspectionSpecs.getInstance().setSubContainer_ID(this, R.id.content_frame);
                Intent inspectionintent = new Intent(this, InspectionFormActivity.class);
                inspectionintent.putExtras(bundle);
                startActivity(inspectionintent);
            }
        } else if (requestCode == 9988) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle mBundle = data.getExtras();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.content_frame, getFragmentManager(), fragmentTransaction, new CartCheckoutFragment(), mBundle);
            }
        } else {
            FormAttachmentsView formAttachmentsView = new FormAttachmentsView(this);
            formAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
