package com.selvimex.pushnotification.notificationscount;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of NotificationsCountTask.
 */
public interface NotificationsCountTaskListener {

	void onNotificationsCountTaskStarted();

	void onNotificationsCountTaskProgress();

	void onNotificationsCountTaskCompleted(MizeResponse mizeResponse);
}
