package com.selvimex.pushnotification;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class ServerDeRegistration implements AsyncTaskListener, PushNotificationConstants {

    ServerDeRegistrationListener serverDeRegistrationListener;

    public ServerDeRegistration(ServerDeRegistrationListener serverDeRegistrationListener) {
        this.serverDeRegistrationListener = serverDeRegistrationListener;
    }

    public void deRegisterTokenWithServer(final Activity context, final String deviceToken, final String deviceUID, final String deviceOS) {

        if (context != null && deviceToken != null && deviceUID != null && deviceOS != null) {

            String postData = getConstructedPostData(deviceToken, deviceUID, deviceOS);
            Bundle bundle = new Bundle();
            bundle.putString(POST_DATA, postData);
            ServerDeRegistrationManager serverDeRegistrationManager = new ServerDeRegistrationManager(context, bundle, this);
            serverDeRegistrationManager.execute();
        }
    }

    private String getConstructedPostData(String deviceToken, String deviceUID, String deviceOS){
        String postData ="{\"deviceKey\":\""+deviceToken+"\",\"deviceUID\":\""+deviceUID+"\",\"deviceOS\":\""+deviceOS+"\"}";
        return postData;
    }

    @Override
    public void OnTaskStarted() {
        serverDeRegistrationListener.onServerDeRegistrationStarted();
    }

    @Override
    public void OnTaskInProgress(int progressCompleted) {
        serverDeRegistrationListener.onServerDeRegistrationInProgress();
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        serverDeRegistrationListener.onServerDeRegistrationCompleted(mizeResponse);
    }

}
