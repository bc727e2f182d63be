package com.selvimex.pushnotification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.selvimex.CommonUtilities;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.urbanairship.UAirship;

import java.io.InputStream;
import java.util.Properties;

/**
 * Class for handling PushNotification related logic.
 */
public class PushNotificationHandler implements PushNotificationConstants {

    private static PushNotificationHandler pushNotificationHandler = new PushNotificationHandler();
    public String GCMRegisteredID = null;
    public static String notificationsCount = null;
    public static int deletedNotificationsCount = 0;
    public static String enableAlerts = null;
    public static String deleteIds = "";

    private PushNotificationHandler() {
        pushNotificationHandler = this;
    }

    public static PushNotificationHandler getInstance() {
        return pushNotificationHandler;
    }

    public void getChannelID(Application application, GCMRegistrationListener listener) {
        UAirship.takeOff(application);
        listener.OnGCMRegistrationTaskSuccess(UAirship.shared().getPushManager().getChannelId());
    }

    public static String getDeleteIds() {
        return deleteIds;
    }

    public static void setDeleteIds(String deleteIds) {
        PushNotificationHandler.deleteIds = deleteIds;
    }

    public String getSavedUAChannelID() {
        return UAirship.shared().getPushManager().getChannelId();
    }

    public void doTakeOff(Application application) {
        UAirship.takeOff(application);

    }

    public void saveGCMRegisteredID(Activity context, String registeredID) {
        GCMRegisteredID = registeredID;
        CommonUtilities.getInstance().savePreference(context, PUSH_NOTIFICATION_PREF, registeredID);
    }

    public String getGCMRegisteredID(Activity context) {
        GCMRegisteredID = CommonUtilities.getInstance().getPreference(context, PUSH_NOTIFICATION_PREF);
        return ((GCMRegisteredID == null || GCMRegisteredID.isEmpty()
                || GCMRegisteredID.length() < 1) ? null : GCMRegisteredID);
    }

    /**
     * method for GCM Device registration. This method will be run an async task
     * by invoking GCM Api calls
     */
    public void RegisterWithGCM(Context Context, String Sender_ID, GCMRegistrationListener listener) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Context);
        if (resultCode == ConnectionResult.SUCCESS) {
            new GCMRegistrationTask(Context, Sender_ID, listener).execute();
        } else {
            listener.OnGCMRegistrationTaskFailure(new ConnectionResult(resultCode).toString());
        }
    }

    // Gcm Registration tasks
    private class GCMRegistrationTask extends AsyncTask<Void, Void, String> {
        GCMRegistrationListener listener;
        Context context;
        String sender_ID;

        private GCMRegistrationTask(Context Context, String Sender_ID,
                                    GCMRegistrationListener GCMregisterationListener) {
            listener = GCMregisterationListener;
            context = Context;
            sender_ID = Sender_ID;
        }

        @Override
        protected String doInBackground(Void... unUsed) {
            String registrationID = null;
            listener.OnGCMRegistrationTaskRunning();
            try {
                if (AccessControlManager.getInstance().isFeatureIncluded((Activity)context, "FEATURE_USE_DEPRECATED_GCM_REGISTER")) {
                    GoogleCloudMessaging cloudMessaging = GoogleCloudMessaging.getInstance(context);
                    registrationID = cloudMessaging.register(sender_ID);
                } else {
                    registrationID = GCMRegisteredID = InstanceID.getInstance(context).getToken(sender_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                }
            } catch (Exception e) {
                listener.OnGCMRegistrationTaskFailure("Exception while Device Registering with GCM");
            }
            return registrationID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.OnGCMRegistrationTaskStarted();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            listener.OnGCMRegistrationTaskSuccess(result);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            listener.OnGCMRegistrationTaskFailure("Interrupted while Device is connecting to GCM..");
        }

    }

    public String getServiceProperties(final Activity context, final String serviceKey){
        String strUpdatedService = null;

        // Loading PushNotification Service individual properties
        InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(context, PUSH_NOTIFICATION_SERVICE_PROPERTIES_NAME);

        if (inputStream != null) {
            // Getting PushNotification Properties
            Properties push_notifications_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            if (push_notifications_service_properties != null) {
                strUpdatedService = push_notifications_service_properties.getProperty(serviceKey);
            }
        }
        return strUpdatedService;
    }
}
