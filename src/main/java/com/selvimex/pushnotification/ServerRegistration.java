package com.selvimex.pushnotification;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class ServerRegistration implements AsyncTaskListener, PushNotificationConstants {

    ServerRegistrationListener serverRegistrationListener;

    public ServerRegistration(ServerRegistrationListener serverRegistrationListener) {
        this.serverRegistrationListener = serverRegistrationListener;
    }

    public void registerTokenWithServer(final Activity context, final String deviceToken, final String deviceUID, final String deviceOS) {

        if (context != null && deviceToken != null && deviceUID != null && deviceOS != null) {

            String postData = getConstructedPostData(deviceToken, deviceUID, deviceOS);
            Bundle bundle = new Bundle();
            bundle.putString(POST_DATA, postData);
            ServerRegistrationManager serverRegistrationManager = new ServerRegistrationManager(context, bundle, this);
            serverRegistrationManager.execute();
        }
    }

    private String getConstructedPostData(String deviceToken, String deviceUID, String deviceOS){
        String postData ="{\"deviceKey\":\""+deviceToken+"\",\"deviceUID\":\""+deviceUID+"\",\"deviceOS\":\""+deviceOS+"\"}";
        return postData;
    }

    @Override
    public void OnTaskStarted() {
        serverRegistrationListener.onServerRegistrationStarted();
    }

    @Override
    public void OnTaskInProgress(int progressCompleted) {
        serverRegistrationListener.onServerRegistrationInProgress();
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        serverRegistrationListener.onServerRegistrationCompleted(mizeResponse);
    }

}
