package com.selvimex.pushnotification;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Properties;

public class ServerDeRegistrationManager extends AsyncTaskManager implements PushNotificationConstants {
    public Properties push_notifications_service_properties;

    Activity context;

    /**
     * Creates an instance of ServerDeRegistrationManager. Call
     * {@link #execute(Void...)} to begin the task.
     *
     * @param activity        Required
     * @param bundle          Required
     * @param asyncTaskListener Required
     */
    public ServerDeRegistrationManager(Activity activity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(activity, bundle, asyncTaskListener);
        this.context = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnTaskStarted();
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
        listener.OnTaskCompleted(mizeResponse);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse<FormItem> mizeDomain = null;
        String deRegisterDevicePostStr = bundle.getString(POST_DATA);
        try {

            String strService = PushNotificationHandler.getInstance().getServiceProperties(context, PUSH_NOTIFICATION_SERVICE_DEVICE_DE_REGISTER_KEY);
            if (strService != null) {
                MZNetworkResponse httpResponse = ServiceManager.getInstance().getNetworkResponse(strService, REQUEST_METHOD_POST, null, deRegisterDevicePostStr);
                JSONParser<FormItem> mizeJSONParser = new JSONParser<>();
                mizeDomain = mizeJSONParser.covertJsonToDomain(httpResponse.getData());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeDomain;
    }
}
