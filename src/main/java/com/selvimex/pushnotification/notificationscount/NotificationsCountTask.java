/*
 * Adapts the generic AsyncTaskListener callbacks to a NotificationsCountTaskListener.
 * getNotificationsCount starts a NotificationsCountManager with this object as its listener, and
 * each callback forwards to the matching count-specific method.
 */
package com.selvimex.pushnotification.notificationscount;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;

public class NotificationsCountTask implements AsyncTaskListener {

	NotificationsCountTaskListener notificationsCountTaskListener;

	public NotificationsCountTask(
			NotificationsCountTaskListener notificationsCountTaskListener) {
		this.notificationsCountTaskListener = notificationsCountTaskListener;
	}

	public void getNotificationsCount(Activity activity, Bundle inputBundle,
			NotificationEntityName notificationEntityName) {
		NotificationsCountManager notificationsCountManager = new NotificationsCountManager(
				activity, inputBundle, this, notificationEntityName);
		// Each call builds a new manager, so one task object can start several requests that all
		// report to the same listener.
		notificationsCountManager.execute();
	}

	@Override
	public void OnTaskStarted() {
		notificationsCountTaskListener.onNotificationsCountTaskStarted();
	}

	@Override
	public void OnTaskInProgress(int progress) {
		// The progress value is dropped because the target callback takes no argument.
		notificationsCountTaskListener.onNotificationsCountTaskProgress();
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		notificationsCountTaskListener
				.onNotificationsCountTaskCompleted(mizeResponse);
	}
}
