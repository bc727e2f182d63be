/*
 * Adapts the generic AsyncTaskListener callbacks to a NotificationsDeleteTaskListner.
 * deleteNotifications starts a NotificationsDeleteTaskManager with this object as its listener,
 * and each callback forwards to the matching delete-specific method.
 */
package com.selvimex.pushnotification.notificationsdelete;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;

public class NotificationsDeleteTask implements AsyncTaskListener {

	NotificationsDeleteTaskListner notificationsDeleteTaskListner;

	public NotificationsDeleteTask(
			NotificationsDeleteTaskListner notificationsDeleteTaskListner) {
		this.notificationsDeleteTaskListner = notificationsDeleteTaskListner;
	}

	public void deleteNotifications(Activity activity, Bundle inputBundle,
			NotificationsDeleteList notificationsDeleteList) {
		// Each call builds a new manager, so several deletes can be started from one task object
		// and all report to the same listener.
		NotificationsDeleteTaskManager notificationsReadUnReadTaskManager = new NotificationsDeleteTaskManager(
				activity, inputBundle, this, notificationsDeleteList);
		notificationsReadUnReadTaskManager.execute();
	}

	@Override
	public void OnTaskStarted() {
		notificationsDeleteTaskListner.onNotificationsDeleteTaskStarted();
	}

	@Override
	public void OnTaskInProgress(int progress) {
		// The progress value is dropped because the target callback takes no argument.
		notificationsDeleteTaskListner.onNotificationsDeleteTaskProgress();
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		notificationsDeleteTaskListner
				.onNotificationsDeleteTaskCompleted(mizeResponse);
	}
}
