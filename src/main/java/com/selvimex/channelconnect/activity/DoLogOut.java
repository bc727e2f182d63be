/*
 * Signs the user out of the app and resets local session state afterwards. A single shared
 * instance starts a LogoutTask with itself as the listener. When the server answers,
 * onDoLogoutService either runs the success cleanup or shows the server's messages in a dialog.
 * The success path can also deregister the device's push token and then navigates to the login
 * screen or a home screen. All of the work uses the activity returned by
 * ChannelConnectActivity.getInstance(), so that activity must exist when logout runs.
 */
package com.selvimex.channelconnect.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerService;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.calendar.ServiceCalendarDataSource;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.logouttask.LogoutTask;
import com.selvimex.logouttask.LogoutTaskListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.ServerDeRegistration;
import com.selvimex.pushnotification.ServerDeRegistrationListener;

public class DoLogOut implements LogoutTaskListener,ServerDeRegistrationListener
{
    /**
     * Set by outside code; when true, handleLogoutSuccess clears user data an extra time and then
     * resets the flag to false.
     */
    public boolean isTryAgainPressed = false;
    /**
     * The instance is created eagerly, and the private constructor keeps every caller on this one
     * object.
     */
    private static DoLogOut ourInstance = new DoLogOut();

    public static DoLogOut getInstance() {
        return ourInstance;
    }

    private DoLogOut() {
    }
    public void doLogout() {
        try {
            Bundle bundle = new Bundle();
            // The result comes back later through onDoLogoutService; this method only starts the
            // request.
            new LogoutTask(this).onDoSignout(
                    ChannelConnectActivity.getInstance(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the server confirms logout, in this order: push deregistration, clearing app
     * properties and session fields, stopping GPS and clearing the calendar table, then
     * navigation. Any exception in the outer block skips the remaining steps and goes to the
     * fallback navigation in the catch.
     */
    private void handleLogoutSuccess() {
        try {
            // Push cleanup needs the push feature, the notification retrieve privilege and enabled
            // alerts; if any of these is missing the notification count is left unchanged.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    ChannelConnectActivity.getInstance(),
                    "FEATURE_PUSH_NOTIFICATION")
                    && AccessControlManager
                    .getInstance()
                    .isAccessAllowed(
                            ChannelConnectActivity.getInstance(),
                            "NOTIFICATIONS_RETRIEVE",
                            null, null)) {
                if (CommonUtilities.getInstance().isAlertsEnabled(
                        ChannelConnectActivity.getInstance())) {
                    // Reloads the stored registration ID so that the token sent to the server for
                    // deregistration is the current one.
                    PushNotificationHandler
                            .getInstance().GCMRegisteredID = PushNotificationHandler
                            .getInstance().getGCMRegisteredID(
                                    ChannelConnectActivity.getInstance());
                    // Deregistration is asynchronous; its completion callback clears user data
                    // again.
                    new ServerDeRegistration(DoLogOut.this)
                            .deRegisterTokenWithServer(
                                    ChannelConnectActivity
                                            .getInstance(),
                                    PushNotificationHandler
                                            .getInstance().GCMRegisteredID,
                                    CommonUtilities
                                            .getDeviceUID(ChannelConnectActivity
                                                    .getInstance()), "android");
                    PushNotificationHandler.getInstance();
                    PushNotificationHandler.notificationsCount = "0";
                }

            }

            // These steps reset the signed-in state in memory and in preferences, so later screens
            // see the user as logged out.
            AppPropertiesHolder.getInstance().setAppProperties(null);
            if (DoLogOut.getInstance().isTryAgainPressed) {
                CommonUtilities.getInstance().clearUserData(
                        ChannelConnectActivity.getInstance());
                DoLogOut.getInstance().isTryAgainPressed = false;
            }
            ChannelConnectActivity.getInstance().invalidateOptionsMenu();
            CommonUtilities.getInstance().savePreference(
                    ChannelConnectActivity.getInstance(),
                    "LOGGEDIN", false);
            AccessControlManager.rolePreferences = null;
            CommonUtilities.userSessionInfo = null;
            CommonUtilities.hasLoggedInValue = false;
            CommonUtilities.getInstance().clearUserData(
                    ChannelConnectActivity.getInstance());

            // The GPS and calendar cleanup has its own try block, so a failure there still lets
            // navigation run.
            try {
                // The tracker is stopped only if its service is running.
                if (CommonUtilities.getInstance().isMyServiceRunning(
                        ChannelConnectActivity.getInstance(),
                        GPSTrackerService.class)) {
                    GPSHandler.getInstance().stopGPSTracker(
                            ChannelConnectActivity.getInstance());
                }
                ServiceCalendarDataSource datasource = new ServiceCalendarDataSource(
                        ChannelConnectActivity.getInstance());
                datasource.open();
                datasource.clearTable();
                datasource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With this feature the home screen is loaded and refreshed first, and only then is
            // the login fragment shown.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    ChannelConnectActivity.getInstance(),
                    "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                try {
                    NavigationHandler navigationHandler = NavigationHandler
                            .getInstance();
                    Fragment fragment = null;
                    // The shared HomeFragment is used only when it exists and the activity is not
                    // set for a custom home; otherwise the activity supplies its own home
                    // fragment.
                    if (HomeFragment.getInstance() != null
                            && !ChannelConnectActivity.getInstance().isCustomHome) {
                        fragment = HomeFragment.getInstance();
                    } else {
                        fragment = ChannelConnectActivity.getInstance()
                                .getHomeFragment();
                    }
                    FragmentTransaction transaction = ChannelConnectActivity
                            .getInstance().getFragmentManager()
                            .beginTransaction();
                    navigationHandler.navigateToFragment(R.id.content_frame,
                            ChannelConnectActivity.getInstance()
                                    .getFragmentManager(), transaction,
                            fragment);
                    NavigationHandler
                            .getInstance()
                            .refreshFragment(
                                    ChannelConnectActivity.getInstance()
                                            .getFragmentManager(),
                                    ChannelConnectActivity.getInstance()
                                            .getFragmentManager()
                                            .beginTransaction(), fragment);
                    ChannelConnectActivity.getInstance().disablePageViewer();
                    ChannelConnectActivity.getInstance()
                            .moveToFragment(
                                    ChannelConnectActivity.getInstance()
                                            .getLoginFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ChannelConnectActivity.getInstance().moveToFragment(
                        ChannelConnectActivity.getInstance().getLoginFragment());
            }
        } catch (Exception e) {
            // Fallback when the cleanup above throws: Trimble clients are sent to the home
            // fragment and everyone else to the login fragment.
            Log.e(ChannelConnectActivity.class + "", e.toString() + "");
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    ChannelConnectActivity.getInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                try {
                    NavigationHandler navigationHandler = NavigationHandler
                            .getInstance();
                    FragmentTransaction transaction = ChannelConnectActivity
                            .getInstance().getFragmentManager()
                            .beginTransaction();
                    navigationHandler.navigateToFragment(R.id.content_frame,
                            ChannelConnectActivity.getInstance()
                                    .getFragmentManager(), transaction,
                            ChannelConnectActivity.getInstance()
                                    .getHomeFragment(), true);
                    NavigationHandler
                            .getInstance()
                            .refreshFragment(
                                    ChannelConnectActivity.getInstance()
                                            .getFragmentManager(),
                                    ChannelConnectActivity.getInstance()
                                            .getFragmentManager()
                                            .beginTransaction(),
                                    ChannelConnectActivity.getInstance()
                                            .getHomeFragment(), true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                ChannelConnectActivity.getInstance().moveToFragment(
                        ChannelConnectActivity.getInstance().getLoginFragment());
            }
        }
    }

    /**
     * Logout counts as successful only when the response and its meta are present and the status
     * equals SUCCESS, ignoring case. A null meta gives no cleanup and no dialog, only the log
     * line.
     */
    @Override
    public void onDoLogoutService(MizeResponse mizeResponse) {
        boolean isLogout = false;
        if(mizeResponse != null) {
            ResponseMeta meta = mizeResponse.getMeta();
            if (null != meta) {
                if(meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                    isLogout = true;
                    DoLogOut.getInstance().handleLogoutSuccess();
                    // These reset the product filter, hint and global filter state, so the next
                    // user starts without the previous user's choices.
                    CommonUtilities.getInstance().savePreference(
                            ChannelConnectActivity.getInstance(),
                            "ISPRODUCTFILTERDATASAVED", false);
                    CommonUtilities.getInstance().savePreference(
                            ChannelConnectActivity.getInstance(),
                            "ISKNOWLEDGECENTERHINTSHOWN", false);
                    GlobalFilterDetails.getInstance().setGlobalFilterModel(null);
                    CommonUtilities.getInstance().savePreference(
                            ChannelConnectActivity
                                    .getInstance(),
                            "GLOBAL_FILTER_MODEL",
                            "");
                } else {
                    DoLogOut.getInstance().handleFailureData(meta);
                }
            }
            Log.d("" + String.valueOf(DoLogOut.class), " isLogout:" + isLogout);
        } else {
            Log.d("" + String.valueOf(DoLogOut.class), "mizeResponse is null on the process of logout please check net connecction");
        }
    }

    /**
     * Joins the short description of every app message, each followed by a newline. For example,
     * messages "A" and "B" give "A\nB\n". No dialog is shown when meta is null or has no messages.
     */
    public void handleFailureData(ResponseMeta meta)
    {
        try {
            if (null != meta && meta.getAppMessages() != null
                    && meta.getAppMessages()
                    .size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size();
                     i++) {
                    metaStr = metaStr
                            + meta.getAppMessages()
                            .get(i)
                            .getShortDesc() + "\n";
                }
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                ChannelConnectActivity
                                        .getInstance(),
                                null,
                                ChannelConnectActivity
                                        .getInstance()
                                        .getString(
                                                R.string.SUPPORT_INFO),
                                metaStr,
                                ChannelConnectActivity
                                        .getInstance()
                                        .getString(
                                                R.string.SUPPORT_OK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServerDeRegistrationStarted() {

    }

    @Override
    public void onServerDeRegistrationInProgress() {

    }

    /**
     * Clears user data once the server has handled deregistration of the push token.
     */
    @Override
    public void onServerDeRegistrationCompleted(MizeResponse mizeResponse){
        CommonUtilities.getInstance().clearUserData(
                ChannelConnectActivity.getInstance());
    }
}
