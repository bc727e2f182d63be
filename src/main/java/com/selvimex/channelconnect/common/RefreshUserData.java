/*
 * Refreshes the signed-in user's session data and then hands control to ChannelConnectActivity.
 * updateUserInfo reads the stored user ID from the USER_PREF preferences, loads the service
 * endpoints from an asset and fetches the user details on the shared thread pool. A successful
 * reply stores the user's role names as the privilege list and as a role preference. The
 * date-format, locale and app-property handlers save their results to preferences or the
 * localization store, and several of them end by starting ChannelConnectActivity with any push
 * payload passed along and finishing the current activity. Every callback uses the activity stored
 * by updateUserInfo, so that method must be called before any of them.
 */
package com.selvimex.channelconnect.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.appproperties.AppPropertiesTask;
import com.selvimex.appproperties.AppPropertiesTaskListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.GetUserDetailsAsyncTaskPost;
import com.selvimex.channelconnect.asynctaskpost.GetLocaleListAsyncTaskPost;
import com.selvimex.dateformat.RetreiveDateFormatListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.Role;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserData implements RetreiveDateFormatListener,
        PushNotificationConstants {
    /**
     * Filled from USER_PREF in updateUserInfo; it is an empty string when no ID is stored.
     */
    private String userId = null;
    /**
     * Every later callback reads this activity's intent, starts the next screen from it and
     * finishes it, so it stays null until updateUserInfo runs.
     */
    private Activity context;

    @SuppressWarnings("deprecation")
    public void updateUserInfo(Activity context) {

        this.context = context;

        SharedPreferences preferences = context.getSharedPreferences(
                "USER_PREF", android.content.Context.MODE_PRIVATE);
        userId = preferences.getString("ID", "");

        // A missing ID defaults to an empty string, and an ID made only of whitespace also counts
        // as absent, so in both cases no request is sent.
        if ((userId != null) && (userId.trim().length() > 0)) {

            try {

                // The endpoints must be loaded before the request is built. If the asset cannot be
                // opened, the error is printed and the request is still sent.
                CommonUtilities.getInstance().loadServiceProperties(
                        context.getAssets().open(
                                "registration_services.properties"),
                        context);

            } catch (IOException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);

            AsyncTaskListener userDeatailsListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int status) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // A null response is ignored, so neither handler runs and no navigation
                    // happens.
                    if (mizeResponse != null) {

                        Gson gson = new Gson();

                        // The status is compared without regard to case, so "success" also counts;
                        // any other status goes to the failure path, which navigates.
                        if (mizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            handleGetUserDetailsSuccess(gson.toJson(mizeResponse
                                    .getItems()));

                        } else {
                            handleGetUserDetailsFailure(gson.toJson(mizeResponse
                                    .getMeta()));
                        }
                    }
                }
            };

            // The task runs on the shared THREAD_POOL executor, and its reply arrives through
            // userDeatailsListener above.
            new GetUserDetailsAsyncTaskPost(context, bundle,
                    userDeatailsListener, true).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        } else {

            // With no stored ID the refresh is skipped. If the user is also not logged in, control
            // goes straight to ChannelConnectActivity and this activity closes; otherwise nothing
            // happens here.
            if (!CommonUtilities.getInstance().isLogeedin(context)) {

                onUserDataRefreshed();
                context.finish();
            }

        }

    }

    private void handleGetUserDetailsFailure(String jsonString) {
        onUserDataRefreshFailed();
    }

    /**
     * Only the first user in the returned array is read. An empty array, a parse error or an error
     * inside setUserRoles lands in the catch, which only logs. On success the roles are saved but
     * no screen is started from this path.
     */
    private void handleGetUserDetailsSuccess(String jsonString) {
        try {

            JSONArray users = new JSONArray(jsonString);
            String userJsonStr = users.getJSONObject(0).toString();
            setUserRoles(new Gson().fromJson(userJsonStr, UserSessionInfo.class));

        } catch (Exception e) {
            Log.e(" @@Roleset - relogin ", "FAILED");
        }

    }

    /**
     * Each role name becomes a privilege string, kept in order in the shared
     * accessablePrivilegesList, and a set of the same names without duplicates is saved under
     * ROLESET. For example, roles A, B, A give the list [A, B, A] and a two-name set. A null role
     * list throws here, and the caller's catch absorbs it.
     */
    private void setUserRoles(UserSessionInfo userInfo) {
        // SET ROLES - START
        if (userInfo != null) {
            String userJsonStr = new Gson().toJson(userInfo);

            List<Role> roles = userInfo.getRoles();
            List<String> listOfPrivileges = new LinkedList<String>();
            for (int i = 0; i < roles.size(); i++) {

                listOfPrivileges.add(roles.get(i).getName());

                if (roles.get(i).getName().equals("InspectionForm_User_Save")) {
                }
                if (roles.get(i).getName().equals("InspectionForm_Save")) {
                }
            }

            CommonUtilities.getInstance().accessablePrivilegesList = listOfPrivileges;

            Set<String> accessableRolesSet = new HashSet<String>(
                    CommonUtilities.getInstance().accessablePrivilegesList);

            AccessControlManager.getInstance().saveRolePreference(context,
                    "ROLESET", accessableRolesSet);

            Log.e("@@lee_Roleset", accessableRolesSet.toString());

        }
        // SET ROLES - END

    }

    @Override
    public void onDateFormatTaskStarted() {
    }

    /**
     * The items are serialized before the status check and passed to whichever handler runs; a
     * null response does nothing.
     */
    @Override
    public void OnDateFormatTaskCompleted(MizeResponse mizeResponse) {

        if (mizeResponse != null) {

            Gson gson = new Gson();

            String jsonString = gson.toJson(mizeResponse.getItems());

            if (mizeResponse.getMeta().getStatus()
                    .equalsIgnoreCase("SUCCESS")) {
                handleDateFormatSuccess(jsonString);

            } else {
                handleDateFormatFailure(jsonString);
            }

        }
    }

    private void handleDateFormatFailure(String jsonString) {
        onUserDataRefreshFailed();
    }

    /**
     * Copies any JSON_PUSH_EXTRA from the current intent, so a pending push payload reaches
     * ChannelConnectActivity, and then finishes this activity so that going back does not return
     * to it. Both branches start the same intent and differ only in whether the extra is copied.
     */
    public void onUserDataRefreshFailed() {
        Intent i = new Intent(context, ChannelConnectActivity.class);
        if (context.getIntent().getStringExtra("JSON_PUSH_EXTRA") != null) {
            i.putExtra("JSON_PUSH_EXTRA", context.getIntent().getStringExtra("JSON_PUSH_EXTRA"));
            context.startActivity(i);
        } else {
            context.startActivity(i);
        }
        context.finish();

    }

    /**
     * Performs the same navigation as onUserDataRefreshFailed, so the screen that opens does not
     * show whether the refresh succeeded.
     */
    public void onUserDataRefreshed() {
        Intent i = new Intent(context, ChannelConnectActivity.class);
        if (context.getIntent().getStringExtra("JSON_PUSH_EXTRA") != null) {
            i.putExtra("JSON_PUSH_EXTRA", context.getIntent().getStringExtra("JSON_PUSH_EXTRA"));
            context.startActivity(i);
        } else {
            context.startActivity(i);
        }
        context.finish();
    }

    /**
     * Saves the parsed formats as a list under DATE_FORMATS. A null JSON string or a null parse
     * result skips the save, but the method still reaches the push-feature check.
     */
    private void handleDateFormatSuccess(String jsonString) {
        DateFormat[] dateFormatList = null;

        if (jsonString != null) {
            Gson gson = new Gson();
            dateFormatList = gson
                    .fromJson(jsonString, DateFormat[].class);
        }

        if (dateFormatList != null) {

            ArrayList<DateFormat> dateFormats = new ArrayList<DateFormat>();

            for (int i = 0; i < dateFormatList.length; i++) {
                dateFormats.add(dateFormatList[i]);
            }

            CommonUtilities.getInstance().saveDatePreference(context,
                    "DATE_FORMATS", dateFormats);
        }

        // When FEATURE_PUSH_NOTIFICATION is included, this method ends without navigating.
        if (!AccessControlManager.getInstance().isFeatureIncluded(context,
                "FEATURE_PUSH_NOTIFICATION")) {
            onUserDataRefreshed();
        }
    }

    /**
     * Requests the locale list and stores it for UserId through the localization datasource. A
     * success status with null items is treated as a failure and navigates; a non-success status
     * or a null response does nothing.
     */
    protected void getLocaleList(final String UserId) {
        AsyncTaskListener localeListListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int status) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String localesListJsonString = gson
                                    .toJson(mizeResponse.getItems());
                            saveUserLocales(UserId, localesListJsonString);
                        } else {
                            String jsonString = gson.toJson(mizeResponse
                                    .getMeta());
                            handleLocaleListFailure(jsonString);
                        }
                    }
                }
            }
        };

        new GetLocaleListAsyncTaskPost(context, null, localeListListener, true)
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    private void handleLocaleListFailure(String jsonString) {
        onUserDataRefreshFailed();
    }

    private void saveUserLocales(String UserId, String localesListJsonString) {
        LocalizationHelper.getInstance().datasource.setUserLocales(UserId,
                localesListJsonString);
    }

    /**
     * Fetches the app properties. On success they are saved first and navigation follows; a null
     * response, meta or status is ignored, and no navigation happens.
     */
    private void retrieveAppProperties() {
        AppPropertiesTaskListener appPropertiesTaskListener = new AppPropertiesTaskListener() {
            @Override
            public void onRetrieveAppProperties(MizeResponse mizeResponse) {

                if (mizeResponse != null && mizeResponse.getMeta() != null
                        && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase(
                            "SUCCESS")) {

                        saveAppProperties(mizeResponse);
                        onUserDataRefreshed();

                    } else {
                        handleAppPropertiesFailure(mizeResponse.getMeta());
                    }
                }
            }

        };

        new AppPropertiesTask(appPropertiesTaskListener)
                .getAppProperties(context, null, true);
    }

    /**
     * Only the first element of the items array is used. It is saved whole under app_properties,
     * and when its clientProperties.enableAlerts is present, that value also sets the shared
     * alertsEnabled flag.
     */
    private void saveAppProperties(MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getItems() != null) {

            Gson gson = new Gson();

            String appPropertiesJsonStr = gson.toJson(mizeResponse.getItems());

            if (appPropertiesJsonStr != null) {
                try {
                    JSONObject appProperties = null;
                    JSONArray jsonArray = new JSONArray(appPropertiesJsonStr);
                    if (jsonArray != null && jsonArray.length() > 0) {

                        appProperties = jsonArray.getJSONObject(0);

                        if (appProperties != null) {
                            if (getEnableAlerts(appProperties) != null) {
                                CommonUtilities.getInstance().alertsEnabled = getEnableAlerts(appProperties);
                            }
                        }
                        if (appProperties != null) {
                            CommonUtilities.getInstance().savePreference(
                                    context, "app_properties",
                                    appProperties.toString());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A missing clientProperties or enableAlerts key makes getJSONObject or getString throw. The
     * exception is caught and null is returned, so the caller leaves alertsEnabled unchanged.
     */
    private String getEnableAlerts(JSONObject appProperties) {
        try {
            if (appProperties.getJSONObject("clientProperties") != null && appProperties.getJSONObject("clientProperties").getString("enableAlerts") != null) {
                return appProperties.getJSONObject("clientProperties").getString("enableAlerts");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the short description of every app message into one dialog, one per line; for example,
     * messages X and Y give "X\nY\n". Navigation then follows whether or not a dialog was shown.
     */
    private void handleAppPropertiesFailure(ResponseMeta responseMeta) {

        if (responseMeta != null) {

            if (responseMeta != null && responseMeta.getAppMessages() != null
                    && responseMeta.getAppMessages().size() > 0) {

                String errorMsg = "";

                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    errorMsg += responseMeta.getAppMessages().get(i)
                            .getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(context, null,
                        context.getString(R.string.info), errorMsg,
                        context.getString(R.string.ok));
            }

        }

        onUserDataRefreshFailed();
    }

}
