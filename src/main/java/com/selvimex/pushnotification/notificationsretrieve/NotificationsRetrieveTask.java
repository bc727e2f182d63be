/*
 * Adapts AsyncTaskListener callbacks to a NotificationsRetrieveTaskListener. getNotifications
 * starts a NotificationsRetrieveTaskManager with this object as its listener, and each callback is
 * forwarded, including the progress value.
 */
package com.selvimex.pushnotification.notificationsretrieve;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class NotificationsRetrieveTask implements AsyncTaskListener{

    NotificationsRetrieveTaskListener notificationsRetrieveTaskListener;

    public NotificationsRetrieveTask(NotificationsRetrieveTaskListener notificationsRetrieveTaskListener) {
        this.notificationsRetrieveTaskListener = notificationsRetrieveTaskListener;
    }

    /**
     * The bundle must carry the request JSON under NOTIFICATION_LIST. A new manager is built on
     * each call.
     */
    public void getNotifications(Activity activity, Bundle inputBundle) {
        NotificationsRetrieveTaskManager notificationsRetrieveTaskManager = new NotificationsRetrieveTaskManager(activity, inputBundle, this);
        notificationsRetrieveTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        notificationsRetrieveTaskListener.onNotificationsRetrieveTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progress) {
        notificationsRetrieveTaskListener.onNotificationsRetrieveTaskProgress(progress);
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        notificationsRetrieveTaskListener.onNotificationsRetrieveTaskCompleted(mizeResponse);
    }
}
