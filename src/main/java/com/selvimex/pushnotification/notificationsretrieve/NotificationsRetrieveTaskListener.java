package com.selvimex.pushnotification.notificationsretrieve;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of NotificationsRetrieveTask.
 */
public interface NotificationsRetrieveTaskListener {

	void onNotificationsRetrieveTaskStarted();

	void onNotificationsRetrieveTaskProgress(int progress);

	void onNotificationsRetrieveTaskCompleted(MizeResponse mizeResponse);
}
