/*
 * Adapts the generic AsyncTaskListener callbacks to a NotificationsReadUnReadTaskListener.
 * markNotificationsReadUnRead starts a NotificationsReadUnReadTaskManager with this object as its
 * listener, and each callback forwards to the matching read/unread method.
 */
package com.selvimex.pushnotification.notificationsreadunread;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.notificationrequest.NotificationsReadUnRead;

public class NotificationsReadUnReadTask implements AsyncTaskListener {

	NotificationsReadUnReadTaskListener notificationsReadUnReadTaskListener;

	public NotificationsReadUnReadTask(
			NotificationsReadUnReadTaskListener notificationsReadUnReadTaskListener) {
		this.notificationsReadUnReadTaskListener = notificationsReadUnReadTaskListener;
	}

	public void markNotificationsReadUnRead(Activity activity,
			Bundle inputBundle, NotificationsReadUnRead notificationsReadUnRead) {
		// Each call builds a new manager, so one task object can start several requests that all
		// report to the same listener.
		NotificationsReadUnReadTaskManager notificationsReadUnReadTaskManager = new NotificationsReadUnReadTaskManager(
				activity, inputBundle, this, notificationsReadUnRead);
		notificationsReadUnReadTaskManager.execute();
	}

	@Override
	public void OnTaskStarted() {
		notificationsReadUnReadTaskListener
				.onNotificationsReadUnReadTaskStarted();
	}

	@Override
	public void OnTaskInProgress(int progress) {
		// The progress value is dropped because the target callback takes no argument.
		notificationsReadUnReadTaskListener
				.onNotificationsReadUnReadTaskProgress();

	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		notificationsReadUnReadTaskListener
				.onNotificationsReadUnReadTaskCompleted(mizeResponse);
	}
}
