package com.selvimex.pushnotification.notificationsreadunread;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of NotificationsReadUnReadTask.
 */
public interface NotificationsReadUnReadTaskListener {

	void onNotificationsReadUnReadTaskStarted();

	void onNotificationsReadUnReadTaskProgress();

	void onNotificationsReadUnReadTaskCompleted(MizeResponse mizeResponse);
}
